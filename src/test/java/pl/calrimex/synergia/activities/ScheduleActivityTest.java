package pl.calrimex.synergia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;

import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.LogoutConfirmedEvent;
import pl.calrimex.synergia.backend.models.Class;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Me;
import pl.calrimex.synergia.backend.models.School;
import pl.calrimex.synergia.backend.models.Subject;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.networking.models.RestHelp;
import pl.calrimex.synergia.settings.RunTimeSettings;

/** The teacher's schedule, the screen a sign-in opens, with its help and logout. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    /** A server reply; single quotes stand for double ones. */
    private static <T> T reply(java.lang.Class<T> type, String json) throws Exception {
        return new ObjectMapper().readValue(json.replace('\'', '"'), type);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void signedInTeacherWithOneLesson() throws Exception {
        // The timetable's own requests go to this machine, where nothing answers.
        RunTimeSettings.Server.rootUrl.set("http://127.0.0.1:9");
        Unit.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Unit.Reply.List.class,
                "{'Units':[{'Id':1,'Name':'Liceum','ShortName':'LO','LessonSettings':{'MaxLessonNumber':1},"
                        + "'LessonsRange':[{'RawFrom':420,'RawTo':465},{'RawFrom':475,'RawTo':520}]}]}").units);
        Class.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Class.Reply.List.class,
                "{'Classes':[{'Id':10,'Number':3,'Symbol':'b','Unit':{'Id':1}}]}").classes);
        User.setNewUsersCache(reply(pl.calrimex.synergia.backend.networking.models.User.Reply.List.class,
                "{'Users':[{'Id':100,'FirstName':'Jan','LastName':'Kowalski'}]}").users);
        Subject.setCache(reply(pl.calrimex.synergia.backend.networking.models.Subject.Reply.List.class,
                "{'Subjects':[{'Id':3,'Name':'Matematyka'}]}").subjects);
        Lesson.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Lesson.Reply.List.class,
                "{'Lessons':[{'Id':7,'Class':{'Id':10},'Subject':{'Id':3},'Teacher':{'Id':100}}]}").lessons);
        Me.setCurrent(reply(pl.calrimex.synergia.backend.networking.models.Me.class,
                "{'Me':{'Account':{'UserId':100,'FirstName':'Jan','LastName':'Kowalski','Login':'teacher'}}}"));
        School school = new School();
        Calendar today = Calendar.getInstance();
        school.schoolYear = today.get(Calendar.YEAR) - (today.get(Calendar.MONTH) < Calendar.SEPTEMBER ? 1 : 0);
        school.save();
    }

    private static ScheduleActivity open() {
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity_.class).setup().get();
        idle();
        return schedule;
    }

    @Test
    public void showsTheTeachersLessonsAndStepsThroughTheWeeks() {
        ScheduleActivity schedule = open();

        assertEquals("Jan Kowalski", schedule.getSupportActionBar().getTitle().toString());
        Spinner lessons = schedule.findViewById(R.id.spin_lesson);
        assertEquals(1, lessons.getCount());
        assertEquals("Matematyka", ((LessonDetails) lessons.getSelectedItem()).getSubjectName());

        Spinner weeks = schedule.findViewById(R.id.spin_date);
        weeks.setSelection(0);
        schedule.findViewById(R.id.ib_next_date).performClick();
        assertEquals(1, weeks.getSelectedItemPosition());
        schedule.findViewById(R.id.ib_previous_date).performClick();
        assertEquals(0, weeks.getSelectedItemPosition());
    }

    @Test
    public void helpShowsTheHelpTopics() throws Exception {
        Controllers.Help.setNewCache(reply(RestHelp.Reply.List.class,
                "{'Help':[{'Id':'login','Order':1,'Title':'Logowanie','Description':'Jak się zalogować'}]}").records);
        ScheduleActivity schedule = open();

        shadowOf(schedule).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(schedule).getNextStartedActivity();
        HelpActivity helpActivity = (HelpActivity) Robolectric.buildActivity(HelpActivity.class, help).setup().get();

        WebView page = (WebView) ((ViewGroup) helpActivity.findViewById(android.R.id.content)).getChildAt(0);
        String html = new String(Base64.decode(shadowOf(page).getLastLoadData().data, Base64.DEFAULT), "UTF-8");
        assertTrue(html.contains("<article id=login class=HelpTopicBlock><header class=HelpTopicBlock>Logowanie</header>"));
    }

    @Test
    public void aConfirmedLogoutDeletesTheDataAndReturnsOk() throws Exception {
        ScheduleActivity schedule = open();

        CalrimexEventBus.ReloggingEventBus.get().post(new LogoutConfirmedEvent());
        for (int i = 0; i < 100 && !schedule.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }

        assertTrue(schedule.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(schedule).getResultCode());
        assertTrue(new Select().from(Lesson.class).execute().isEmpty());
    }
}
