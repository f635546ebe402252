/*
 * Stores and reads behaviour grade system proposals through the shared BaseController machinery.
 * Two lookups turn a list of users into their ids and select the rows whose StudentId is among
 * them. Each lookup gives back an empty list rather than null when no users are passed.
 * updateFromRest copies the semester 1 and semester 2 type ids and the student id from a REST
 * object onto a local model. The controller reports that it has no id field, and asking it for a
 * REST id string throws.
 */
package pl.calrimex.synergia.backend.controllers;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.backend.models.BehaviourGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.networking.models.RestBehaviourGrades;
import pl.calrimex.synergia.backend.utils.LongArray;

public class BehaviourGradesSystemProposalsController extends BaseController<BehaviourGrade.SystemProposal, RestBehaviourGrades.SystemProposals> {

    public BehaviourGradesSystemProposalsController() {
        super(BehaviourGrade.SystemProposal.class, BehaviourGrade.SystemProposal.ID_FIELD_NAME, 2);
    }

    public List<BehaviourGrade.SystemProposal> getAllForStudents(List<User> users) {
        List<BehaviourGrade.SystemProposal> res = null;
        if (users != null && !users.isEmpty()) {
            // The substring below drops the first and last character of this text, and what
            // remains is placed directly inside the IN (...) clause.
            String sb = LongArray.newFromListOfUsers(users).toString();
            res = new Select()
                    .from(getTableClass())
                    .where("StudentId IN (" + sb.substring(1, sb.length() - 1) + ")")
                    .execute();
        }
        // A null or empty users list, or a null query result, yields a new empty list, so callers
        // can iterate without a null check.
        return res == null ? new ArrayList<BehaviourGrade.SystemProposal>() : res;
    }

    /**
     * Does the same as getAllForStudents, but takes the lighter User.Display entries.
     */
    public List<BehaviourGrade.SystemProposal> getAllForDisplayStudents(List<User.Display> users) {
        List<BehaviourGrade.SystemProposal> res = null;
        if (users != null && !users.isEmpty()) {
            String sb = LongArray.newFromListOfDisplayUsers(users).toString();
            res = new Select()
                    .from(getTableClass())
                    .where("StudentId IN (" + sb.substring(1, sb.length() - 1) + ")")
                    .execute();
        }
        return res == null ? new ArrayList<BehaviourGrade.SystemProposal>() : res;
    }

    @Override
    public void updateFromRest(Object model, Object rest) {
        // Objects of any other type leave the model untouched.
        if (rest != null && rest instanceof RestBehaviourGrades.SystemProposals) {
            if (model != null && model instanceof BehaviourGrade.SystemProposal) {
                // cast rest to currentRestGrade
                RestBehaviourGrades.SystemProposals currentRestGrade = ((RestBehaviourGrades.SystemProposals) rest);
                // cast model to currentGrade
                BehaviourGrade.SystemProposal currentGrade = ((BehaviourGrade.SystemProposal) model);
                // assign all properties pertaining to currentGrade

                if (currentRestGrade.typeSem1 != null) {
                    // Each field is copied only when its REST source is present, so a missing type
                    // or student keeps the value the model already had.
                    currentGrade.semester1 = currentRestGrade.typeSem1.id;
                }
                if (currentRestGrade.typeSem2 != null) {
                    currentGrade.semester2 = currentRestGrade.typeSem2.id;
                }
                if (currentRestGrade.student != null) {
                    currentGrade.studentId = currentRestGrade.student.id;
                }
            }
        }
    }

    @Override
    public boolean hasIdField() {
        return false;
    }

    @Override
    public String getRestIdFieldStringValue(Object rest) {
        // This always throws, because hasIdField reports false for this controller.
        throw new UnsupportedOperationException("SystemBehaviour doesn't have ID field!");
    }

}
