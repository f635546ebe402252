/*
 * Robolectric tests of what the calendar finds for a class. Setup caches classes 3b (id 10) and 3c
 * (id 11), teacher 100 and student 200 of class 10. Conferences are read back for class 10.
 * Educator tasks are queried through Controllers.EducatorTasks.newQuery, which narrows the results
 * by date window, class, user or teacher before execute.
 */
package pl.calrimex.synergia.backend.models;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.networking.models.RestConferences;
import pl.calrimex.synergia.backend.networking.models.RestEducatorTask;

import static org.junit.Assert.assertEquals;
import static pl.calrimex.synergia.backend.utils.DateUtils.stringToDate;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.calrimex.synergia.backend.models.RestReplies.reply;

/** What the calendar finds for a class on the day and lesson hour it shows. */
@RunWith(RobolectricTestRunner.class)
public class CalendarEntriesTest {

    /**
     * Class 10, the class every check is made for.
     */
    private Class clazz;

    @Before
    public void setUp() throws Exception {
        Class.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Class.Reply.List.class,
                "{'Classes':[{'Id':10,'Number':3,'Symbol':'b'},{'Id':11,'Number':3,'Symbol':'c'}]}").classes);
        RestReplies.users("{'Id':100,'FirstName':'Jan','LastName':'Kowalski'},"
                + "{'Id':200,'FirstName':'Adam','LastName':'Lis','Class':{'Id':10},'ClassRegisterNumber':7}");
        // Class 10 is the "3b" class, and the user with id 200 belongs to it.
        clazz = Class.getClassWithId(10);
    }

    @Test
    public void conferenceIsFoundOnItsDayForItsClass() throws Exception {
        TeacherConference.setNewCache(reply(RestConferences.Reply.List.class, "{'ParentTeacherConferences':["
                + "{'Id':1,'Date':{d:2025-01-16 08:00},'Name':'Zebranie','Class':{'Id':10},'Topic':'Oceny','Room':'12','Time':'17:30'},"
                + "{'Id':2,'Date':{d:2025-01-16 08:00},'Name':'Inne','Class':{'Id':11},'Time':'16:00'},"
                + "{'Id':3,'Date':{d:2025-01-17 08:00},'Name':'Bez godziny','Class':{'Id':10}}]}").records);

        // Conferences 1 and 3 belong to class 10; conference 2 is for class 11, so two are found,
        // conference 1 first.
        List<TeacherConference> conferences = TeacherConference.getConferencesForClass(clazz);
        assertEquals(2, conferences.size());
        TeacherConference conference = conferences.get(0);
        // the calendar compares the date with its day exactly
        assertEquals(stringToDate("2025-01-16"), conference.date);
        // The time "17:30" is stored in minutes: 17 * 60 + 30 = 1050.
        assertEquals(17 * 60 + 30, conference.timeMin);
        // The short name ends in a space after "3b"; no unit is cached in this setup.
        assertEquals("3b ", conference.getClazz().shortName());
        assertEquals("Oceny", TeacherConference.getWithId(1).topic);
        // Conference 3 has no Time in its reply, so its time stays null.
        assertNull(conferences.get(1).time);
    }

    @Test
    public void educatorTaskIsFoundForTheLessonHourOfItsDay() throws Exception {
        // Task types are cached first, so the task's type 3 resolves to "Rozmowa".
        Controllers.EducatorTasks.Types.setNewCache(reply(RestEducatorTask.Type.Reply.List.class,
                "{'EducatorCalendarTasksTypes':[{'Id':3,'TaskName':'Rozmowa'}]}").records);
        Controllers.EducatorTasks.setNewCache(reply(RestEducatorTask.Reply.List.class, "{'EducatorCalendarTasks':["
                + "{'Id':1,'Type':{'Id':3},'Description':'O ocenach','TimeStart':'2025-01-16 10:00:00','TimeEnd':'2025-01-16 10:30:00',"
                + "'Student':{'Id':200},'Class':{'Id':10},'Educator':{'Id':100},'Users':[{'Id':100},{'Id':200}]}]}").records);

        // The 09:50 to 10:35 window overlaps the task's 10:00 to 10:30 on the same day, and the
        // task is for class 10.
        List<EducatorCalendarTask> tasks = Controllers.EducatorTasks.newQuery()
                .intersectsDates(stringToDate("2025-01-16 09:50"), stringToDate("2025-01-16 10:35")).forClass(10).execute();
        assertEquals(1, tasks.size());
        // The task is read again by its database id, not its server id, before its links are
        // followed.
        EducatorCalendarTask task = EducatorCalendarTask.getWithInternalId(tasks.get(0).getId());
        assertEquals("Rozmowa", task.getType().getTaskName());
        assertEquals("O ocenach", task.description);
        assertEquals("Jan Kowalski", task.getEducator().description());
        assertEquals("Adam Lis", task.getStudent().description());
        assertEquals(2, task.getUsers().size());

        // the task's users are stored as "100 200": the first and the last id are found, a part of one is not
        assertEquals(1, Controllers.EducatorTasks.newQuery().withUser(100).execute().size());
        // forTeacher(200) also finds the task, though 200 is its student and not its educator.
        assertEquals(1, Controllers.EducatorTasks.newQuery().forTeacher(200).execute().size());
        assertTrue(Controllers.EducatorTasks.newQuery().withUser(20).execute().isEmpty());
        // The same hours on the next day find nothing, and so does the right day for class 11.
        assertTrue(Controllers.EducatorTasks.newQuery()
                .intersectsDates(stringToDate("2025-01-17 09:50"), stringToDate("2025-01-17 10:35")).forClass(10).execute().isEmpty());
        assertTrue(Controllers.EducatorTasks.newQuery()
                .intersectsDates(stringToDate("2025-01-16 09:50"), stringToDate("2025-01-16 10:35")).forClass(11).execute().isEmpty());
    }
}
