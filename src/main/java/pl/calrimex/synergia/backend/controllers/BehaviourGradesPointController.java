/*
 * Creates, stores and queries behaviour points; their comments go through a shared static comment
 * controller. Rest points are mapped onto rows matched by the PointId column. Local points are
 * built by createNewGrade, and addNew passes them to the base queueing logic along with each
 * attached comment.
 */
package pl.calrimex.synergia.backend.controllers;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.models.BehaviourGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.networking.models.RestBehaviourGrades;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.backend.utils.LongArray;

public class BehaviourGradesPointController extends BaseController<BehaviourGrade.Point, RestBehaviourGrades.Points> {

    /**
     * Shared static comment controller, used by createNewGrade and addNew.
     */
    public static BehaviourGradesPointCommentController Comments = new BehaviourGradesPointCommentController();

    public BehaviourGradesPointController() {
        super(BehaviourGrade.Point.class, "PointId", 2);
    }

    /**
     * Saves the point first so it has a local id before a comment is built from it. Null or empty
     * text adds no comment, and createNewComment only constructs the comment object.
     */
    public BehaviourGrade.Point createNewGrade(BehaviourGrade.Point.Category category, User studentUser,
                                               Date date, int value, String commentText, int semester) {
        BehaviourGrade.Point result = new BehaviourGrade.Point(category, studentUser, date, value, semester);
        result.save();
        if (commentText != null && !commentText.isEmpty()) {
            Comments.createNewComment(result, commentText);
        }
        return result;
    }

    /**
     * Turns the users into a comma-separated id string by dropping the first and last characters
     * of LongArray's text form.
     */
    public List<BehaviourGrade.Point> getAllForStudents(List<User> students) {
        LongArray ids = LongArray.newFromListOfUsers(students);
        String idsAsStr = ids.toString();
        //stripping brackets from the String representation of array
        idsAsStr = idsAsStr.substring(1, idsAsStr.length() - 1);
        return getAllForStudentIds(idsAsStr);
    }

    public List<BehaviourGrade.Point> getAllForDisplayStudents(List<User.Display> students) {
        LongArray ids = LongArray.newFromListOfDisplayUsers(students);
        String idsAsStr = ids.toString();
        //stripping brackets from the String representation of array
        idsAsStr = idsAsStr.substring(1, idsAsStr.length() - 1);
        return getAllForStudentIds(idsAsStr);
    }

    /**
     * Returns only rows not flagged __toDelete. A null or empty id string skips the query and
     * gives an empty list; for example, if an empty user list prints as "[]", stripping leaves ""
     * and no query runs.
     */
    private List<BehaviourGrade.Point> getAllForStudentIds(String commaSeparatedStudentsIds) {
        List<BehaviourGrade.Point> result = null;
        if (commaSeparatedStudentsIds != null && !commaSeparatedStudentsIds.isEmpty()) {
            result = new Select()
                    .from(getTableClass())
                    .where("StudentId IN (" + commaSeparatedStudentsIds + ")")
                    .where("__toDelete=0")
                    .execute();
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    @Override
    public BehaviourGrade.Point addNew(BehaviourGrade.Point bmc) {
        BehaviourGrade.Point result = super.addNew(bmc);
        for (BehaviourGrade.Point.Comment comment : bmc.getComments()) {
            Comments.addNew(comment);
        }
        return result;
    }

    @Override
    public void updateFromRest(Object dbModel, Object restModel) {
        if (restModel != null && restModel instanceof RestBehaviourGrades.Points
                && dbModel != null && dbModel instanceof BehaviourGrade.Point) {
            RestBehaviourGrades.Points restMBehaviorModel = (RestBehaviourGrades.Points) restModel;
            BehaviourGrade.Point dbBehaviorModel = (BehaviourGrade.Point) dbModel;

            dbBehaviorModel.id = restMBehaviorModel.id;
            if (restMBehaviorModel.category != null) {
                dbBehaviorModel.categoryId = ((RestBehaviourGrades.Points.Categories.Pointer) (restMBehaviorModel.category)).id;
            }
            if (restMBehaviorModel.student != null) {
                dbBehaviorModel.studentId = restMBehaviorModel.student.id;
            }
            if (restMBehaviorModel.data != null) {
                dbBehaviorModel.date = DateUtils.stringToDate(restMBehaviorModel.data);
            }
            dbBehaviorModel.value = restMBehaviorModel.value;
            if (restMBehaviorModel.shortName != null) {
                dbBehaviorModel.shortName = restMBehaviorModel.shortName;
            }
            if (restMBehaviorModel.addedBy != null) {
                dbBehaviorModel.teacherId = restMBehaviorModel.addedBy.id;
            }
            dbBehaviorModel.semester = restMBehaviorModel.semester;
        }
    }

    @Override
    public String getRestIdFieldStringValue(Object bmc) {
        if (bmc != null && (bmc instanceof RestBehaviourGrades.Points)) {
            RestBehaviourGrades.Points cast = (RestBehaviourGrades.Points) bmc;
            return cast.id;
        }
        return null;
    }
}
