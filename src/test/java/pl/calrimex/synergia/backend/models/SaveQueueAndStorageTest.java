/*
 * Checks what the local database keeps for the save queue, the failures report and lesson
 * realizations, read back through the app's own queries. setUp turns automatic synchronization
 * off, so nothing leaves the queue unless a test runs the processor. It also fills the class,
 * user, subject and lesson caches and signs in the teacher. The first test queues a new category
 * and a grade in it, lets the queue processor fail against a server that never answers, and reads
 * the failure entries. The second loads linked realizations and checks how they combine into
 * blocks.
 */
package pl.calrimex.synergia.backend.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.calrimex.synergia.backend.models.RestReplies.reply;

import android.os.Looper;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.controllers.FailuresController;
import pl.calrimex.synergia.backend.events.SynchronizationStatusChangedEvent;
import pl.calrimex.synergia.backend.networking.SaveRequestQueueProcessor;
import pl.calrimex.synergia.backend.networking.models.Realizations;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.settings.RunTimeSettings;

/**
 * What the database keeps for the save queue, the failures report and the lesson realizations,
 * read back through the app's own queries. Class 10 has lesson 7, taught by the signed-in teacher 100.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveQueueAndStorageTest {

    @Before
    public void setUp() throws Exception {
        RunTimeSettings.General.autoSynchronization.set(false);
        Class.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Class.Reply.List.class,
                "{'Classes':[{'Id':10,'Number':3,'Symbol':'b'}]}").classes);
        RestReplies.users("{'Id':100,'FirstName':'Jan','LastName':'Kowalski'},{'Id':101,'FirstName':'Anna','LastName':'Nowak'},"
                + "{'Id':200,'FirstName':'Adam','LastName':'Lis','Class':{'Id':10},'ClassRegisterNumber':1}");
        // Signs in teacher 100, whom lesson 7 names as its teacher.
        RestReplies.me();
        Subject.setCache(reply(pl.calrimex.synergia.backend.networking.models.Subject.Reply.List.class,
                "{'Subjects':[{'Id':3,'Name':'Matematyka'}]}").subjects);
        Lesson.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Lesson.Reply.List.class,
                "{'Lessons':[{'Id':7,'Class':{'Id':10},'Subject':{'Id':3},'Teacher':{'Id':100}}]}").lessons);
    }

    @Test
    public void changesTheServerNeverTakesAreTriedInTurnThenReportedNewestFirst() throws Exception {
        // nothing answers on this machine's port 9
        RunTimeSettings.Server.rootUrl.set("http://127.0.0.1:9");
        // A token and an expiry one hour (3600000 ms) ahead are stored before the queue is
        // processed.
        RunTimeSettings.Authentication.accessToken.set("A1");
        RunTimeSettings.Authentication.expires.set(new Date(System.currentTimeMillis() + 3600000));
        StandardGrade.Category project = StandardGrade.Category.newCategory("Projekt", "pr", -1, true, false, 2,
                DateUtils.stringToDate("2024-11-10"), DateUtils.stringToDate("2024-11-01"), Arrays.asList(7L), -1);
        // the grade is given a moment later
        Thread.sleep(5);
        // The 5 ms sleep gives the grade a later creation time than the category. The queue's
        // oldest-first order and the report's newest-first order below both rely on it.
        StandardGrade grade = StandardGrade.newGrade(DateUtils.stringToDate("2024-11-05"), 7, 200, project.getId(), "5", null);
        // the queue sends the oldest change first: the category, which the grade waits for
        assertEquals(StandardGrade.Category.class.getName(), ResourcesToSaveOnServer.getNext().className);
        // There are two rows, one for the category and one for the grade. A null comment queues
        // nothing more.
        assertEquals(2, ResourcesToSaveOnServer.getCount());

        // process only starts the work, so the status reads WORKING right after the call.
        SaveRequestQueueProcessor.process();
        assertEquals(SynchronizationStatusChangedEvent.Status.WORKING, SynchronizationStatusChangedEvent.getCurrentStatus());
        // Polls at most 1000 times with 20 ms sleeps (about 20 s), idling the Robolectric main
        // looper each round so posted work runs, until the status turns CLEAR.
        for (int i = 0; i < 1000 && SynchronizationStatusChangedEvent.getCurrentStatus() != SynchronizationStatusChangedEvent.Status.CLEAR; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Every request failed, yet the queue ends empty. Each change is kept as a failure
        // instead, and the grade row is marked failedOnSave.
        assertEquals(0, ResourcesToSaveOnServer.getCount());
        assertTrue(StandardGrade.getWithInternalId(grade.getId()).failedOnSave);
        assertEquals(2, FailuresController.getCurrentFailuresCount());
        FailuresController.Query report = Controllers.Failures.queryForAll();
        assertEquals(2, report.count);
        List<SavingFailures> failures = report.getFailures();
        // The report lists the later-created grade first, and it resolves the grade's student to a
        // description through the users cache.
        assertEquals(StandardGrade.class.getName(), failures.get(0).originalClassName);
        assertEquals("Adam Lis", failures.get(0).studentDescription);
        assertEquals(StandardGrade.Category.class.getName(), failures.get(1).originalClassName);
        // The category failure's created date equals the category's creation time to the
        // millisecond.
        assertEquals(project.createdAt.getTime(), failures.get(1).createdDate.getMillis());

        // Clearing the queried report empties both the counter and a fresh query.
        Controllers.Failures.clear(report);
        assertEquals(0, FailuresController.getCurrentFailuresCount());
        assertEquals(0, Controllers.Failures.queryForAll().count);
    }

    @Test
    public void connectedRealizationsMergeIntoOneBlockKeepingTheirTeachersAndSkills() throws Exception {
        // Realization 31 links to 32 and 33b, whose lesson numbers 4 and 5 follow its own 3.
        // Realization 40 has no links field at all.
        Realization.setCache(reply(Realizations.Reply.List.class, "{'Realizations':["
                + "{'Id':'31','Lesson':{'Id':7},'LessonNo':3,'SupportTeachers':[{'Id':101},{'Id':100}],'ImplementedSkills':[{'Id':'s1'},{'Id':'s2'}],"
                + "'ConnectedRealizations':[{'Id':'32'},{'Id':'33b'}]},"
                + "{'Id':'32','Lesson':{'Id':7},'LessonNo':4,'SupportTeachers':[],'ConnectedRealizations':[],'ImplementedSkills':[]},"
                + "{'Id':'33b','Lesson':{'Id':7},'LessonNo':5,'ConnectedRealizations':[]},"
                + "{'Id':'40','Lesson':{'Id':7},'LessonNo':7}]}").records);

        List<Realization> main = Realization.getAllMainRealizations();
        // Only 31 and 40 count as main realizations, because 32 and 33b are children of 31.
        assertEquals(2, main.size());
        Realization block = Realization.getWithId("31");
        assertEquals(3, block.getStartLessonNo());
        // The block runs from lesson 3 of 31 to lesson 5 of its last connected realization, 33b.
        assertEquals(5, block.getEndLessonNo());
        assertEquals(2, block.getConnectedRealizations().size());
        // Support teachers keep the reply's order, 101 then 100, and each is resolved through the
        // users cache.
        assertEquals("Anna Nowak", block.supportTeachers().get(0).description());
        assertEquals("Jan Kowalski", block.supportTeachers().get(1).description());
        assertEquals(Arrays.asList("s1", "s2"), block.implementedSkills);
        Realization child = Realization.getWithId("32");
        // A child keeps its own empty teacher and skill lists and does not take the block's.
        assertTrue(child.isChild);
        assertTrue(child.supportTeachers.isEmpty());
        assertTrue(child.implementedSkills.isEmpty());
        // When the reply omits ConnectedRealizations, the list stays null rather than empty, and
        // the realization is not a child.
        assertNull(Realization.getWithId("40").connectedRealizations);
        assertFalse(Realization.getWithId("40").isChild);
    }
}
