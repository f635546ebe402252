/*
 * Stores comments on behaviour points, both those loaded from the REST service and those created
 * locally, and picks out the comments that belong to one point. Rest comments are matched by the
 * CommentId column and filled in by updateFromRest. getAllForPoint loads the whole table and
 * filters it in memory.
 */
package pl.calrimex.synergia.backend.controllers;

import com.activeandroid.query.Select;

import java.util.Iterator;
import java.util.List;

import pl.calrimex.synergia.backend.models.BehaviourGrade;
import pl.calrimex.synergia.backend.networking.models.RestBehaviourGrades;

public class BehaviourGradesPointCommentController extends BaseController<BehaviourGrade.Point.Comment, RestBehaviourGrades.Points.Comments> {

    public BehaviourGradesPointCommentController() {
        super(BehaviourGrade.Point.Comment.class, "CommentId", 2);
    }

    /**
     * Loads every comment, then removes those flagged for deletion, those whose dependentId is
     * neither -1 nor the point's local id, and those whose gradeId is set but differs from the
     * point's rest id. For a point with local id 5, a comment with dependentId 5 and a null
     * gradeId is kept, while one with dependentId 9 is removed.
     */
    public List<BehaviourGrade.Point.Comment> getAllForPoint(BehaviourGrade.Point modelPoint) {
        if (modelPoint == null) {
            throw new IllegalArgumentException("point has to be different than NULL!");
        }
        // The point needs a local id to compare with each comment's dependentId below; an
        // ActiveAndroid model has none until it is saved.
        if (modelPoint.getId() == null) {
            throw new IllegalArgumentException("point has to have getId() different than NULL!");
        }
        List<BehaviourGrade.Point.Comment> list = new Select()
                .from(BehaviourGrade.Point.Comment.class)
                .execute();
        Iterator<BehaviourGrade.Point.Comment> iter = list.iterator();
        while (iter.hasNext()) {
            BehaviourGrade.Point.Comment comment = iter.next();
            if (comment.isForDeletion) {
                iter.remove();
                continue;
            }
            //keep only comments without a dependent or assigned to this point's getId()
            if (comment.dependentId != -1 && comment.dependentId != modelPoint.getId()) {
                iter.remove();
                continue;
            }

            //special case comments from backend
            if (comment.gradeId != null && !comment.gradeId.equals(modelPoint.id)) {
                iter.remove();
            }
        }
        return list;
    }

    public BehaviourGrade.Point.Comment createNewComment(BehaviourGrade.Point point, String text) {
        // Only constructs the comment object; nothing here saves it.
        return new BehaviourGrade.Point.Comment(point, text);
    }

    @Override
    public void updateFromRest(Object dbModel, Object restModel) {
        if (restModel != null && restModel instanceof RestBehaviourGrades.Points.Comments
                && dbModel != null && dbModel instanceof BehaviourGrade.Point.Comment) {
            RestBehaviourGrades.Points.Comments restComment = (RestBehaviourGrades.Points.Comments) restModel;
            BehaviourGrade.Point.Comment dbComment = (BehaviourGrade.Point.Comment) dbModel;

            dbComment.id = restComment.id;
            if (restComment.addedBy != null) {
                dbComment.teacherId = restComment.addedBy.id;
            }
            if (restComment.text != null) {
                dbComment.text = restComment.text;
            }
            if (restComment.grade != null) {
                dbComment.gradeId = restComment.grade.id;
            }
        }
    }

    @Override
    public String getRestIdFieldStringValue(Object bmc) {
        if (bmc != null && (bmc instanceof RestBehaviourGrades.Points.Comments)) {
            RestBehaviourGrades.Points.Comments cast = (RestBehaviourGrades.Points.Comments) bmc;
            return cast.id;
        }
        return null;
    }
}
