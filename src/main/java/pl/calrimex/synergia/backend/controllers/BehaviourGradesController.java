/*
 * Stores behaviour grades from the REST service and reads them back for a set of students. Rest
 * records are mapped onto BehaviourGrade rows in updateFromRest and matched through the GradeId
 * column, using the id from getRestIdFieldStringValue. The class also holds static instances of
 * the point and proposal controllers.
 */
package pl.calrimex.synergia.backend.controllers;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.backend.models.BehaviourGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.networking.models.RestBehaviourGrades;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.backend.utils.LongArray;
import pl.calrimex.synergia.logger.Logger;

public class BehaviourGradesController extends BaseController<BehaviourGrade, RestBehaviourGrades> {

    /**
     * Created when the class loads and shared by every caller through these static fields.
     */
    public static BehaviourGradesPointController Points = new BehaviourGradesPointController();
    public static BehaviourGradesSystemProposalsController Proposals = new BehaviourGradesSystemProposalsController();

    public BehaviourGradesController() {
        // Rows are matched to rest records by the GradeId column, read as a string (id type 2).
        super(BehaviourGrade.class, "GradeId", 2);
    }

    /**
     * Builds an SQL IN list from the students' ids. The first and last characters of LongArray's
     * text form are dropped as brackets, and the rest is spliced into the where clause; if that
     * text is "[3, 7]", the clause becomes StudentId IN (3, 7). A null or empty list skips the
     * query and returns an empty list. Rows flagged __toDelete are not filtered out here.
     */
    public List<BehaviourGrade> getAllForStudents(List<User> students) {
        List<BehaviourGrade> result = null;
        if (students != null && !students.isEmpty()) {
            String ids = LongArray.newFromListOfUsers(students).toString();
            ids = ids.substring(1, ids.length() - 1);
            From query = new Select().from(getTableClass()).where("StudentId IN (" + ids.toString() + ")");
            result = query.execute();
            Logger.d(mTag, "Final SQL: [  %s  ]", query.toSql());
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Same query as getAllForStudents, with ids taken from display users.
     */
    public List<BehaviourGrade> getAllForDisplayStudents(List<User.Display> students) {
        List<BehaviourGrade> result = null;
        if (students != null && !students.isEmpty()) {
            String ids = LongArray.newFromListOfDisplayUsers(students).toString();
            ids = ids.substring(1, ids.length() - 1);
            From query = new Select().from(getTableClass()).where("StudentId IN (" + ids + ")");
            result = query.execute();
            Logger.d(mTag, "Final SQL: [  %s  ]", query.toSql());
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    @Override
    public void updateFromRest(Object dbModel, Object restModel) {
        if (restModel != null && restModel instanceof RestBehaviourGrades
                && dbModel != null && dbModel instanceof BehaviourGrade) {
            RestBehaviourGrades restMBehaviorModel = (RestBehaviourGrades) restModel;
            BehaviourGrade dbBehaviorModel = (BehaviourGrade) dbModel;

            if (restMBehaviorModel.student != null) {
                dbBehaviorModel.studentId = restMBehaviorModel.student.id;
            }
            if (restMBehaviorModel.type != null) {
                dbBehaviorModel.gradeTypeId = restMBehaviorModel.type.id;
            }
            if (restMBehaviorModel.teacher != null) {
                dbBehaviorModel.teacherId = restMBehaviorModel.teacher.id;
            }
            dbBehaviorModel.isProposal = restMBehaviorModel.isProposal != null && restMBehaviorModel.isProposal.equals("1");
            dbBehaviorModel.semester = restMBehaviorModel.semester;

            if (restMBehaviorModel.addDate != null) {
                dbBehaviorModel.addDate = DateUtils.stringToDate(restMBehaviorModel.addDate);
            }
        }
    }

    @Override
    public String getRestIdFieldStringValue(Object bmc) {
        if (bmc != null && (bmc instanceof RestBehaviourGrades)) {
            RestBehaviourGrades cast = (RestBehaviourGrades) bmc;
            return cast.id;
        }
        return null;
    }
}
