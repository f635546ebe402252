/*
 * Checks how a SavingFailures entry is filled from a model that failed to save. The creator is
 * found by teacher id in the users cache, and fields the model does not supply fall back to fixed
 * values.
 */
package pl.calrimex.synergia.backend.models;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** What the failures report records about a change the server refused. */
@RunWith(RobolectricTestRunner.class)
public class FailureDetailsTest {

    @Test
    public void reportFallsBackForWhatTheModelDoesNotDescribe() throws Exception {
        RestReplies.users("{'Id':100,'FirstName':'Jan','LastName':'Kowalski'}");
        BehaviourGrade.Point.Comment comment = new BehaviourGrade.Point.Comment();
        comment.teacherId = 100;
        comment.text = "Brawo";
        comment.lastTechnicalError = "Status: 500";

        // The comment has no student, so the student description falls back to N/A. The technical
        // message is copied from lastTechnicalError.
        SavingFailures failure = new SavingFailures(comment);
        assertEquals("Jan Kowalski", failure.creatorDescription);
        assertEquals("Nie udało się dodać komentarza \"Brawo\" do oceny z zachowania.", failure.message);
        assertEquals("N/A", failure.studentDescription);
        assertEquals("Status: 500", failure.technicalPLMessage);

        // a model that never fails on save describes nothing
        SavingFailures none = new SavingFailures(new HelpTopic());
        // A model without failure data gives empty texts and a creator id of -1.
        assertEquals("", none.message);
        assertEquals(-1L, (long) none.creatorId);
        assertEquals("", none.technicalPLMessage);
    }
}
