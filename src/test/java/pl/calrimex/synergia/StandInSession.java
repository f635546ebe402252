package pl.calrimex.synergia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pl.calrimex.synergia.activities.AuthActivity;
import pl.calrimex.synergia.activities.MainLessonActivity;
import pl.calrimex.synergia.activities.ScheduleActivity;
import pl.calrimex.synergia.activities.ScheduleActivity_;
import pl.calrimex.synergia.adapters.data.DateInterval;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.DataRetrievedEvent;
import pl.calrimex.synergia.backend.models.ResourcesToSaveOnServer;
import pl.calrimex.synergia.fragments.schedule.SchedulePickFragment;
import pl.calrimex.synergia.settings.RunTimeSettings;
import pl.calrimex.synergia.state.MainLessonState;
import pl.calrimex.synergia.stubserver.SchoolRegisterServer;

/**
 * The job tests' start: the stand-in server (stubs/server) with the app's server setting pointed at
 * it, and the teacher signed in through the app's own sign-in: AuthActivity takes the code from the
 * stand-in page's redirect, CalrimexRestService exchanges it, stores Me and runs the first
 * synchronization into the database. Then the schedule, and a lesson's screen opened from it.
 */
public final class StandInSession {

    /** The screen the app's grids are laid out for: @Config(qualifiers = StandInSession.TABLET). */
    public static final String TABLET = "w1024dp-h768dp";

    public static SchoolRegisterServer server;

    /** Starts the stand-in (in place of the last test's) and points the app's server setting at it. */
    public static void start() throws IOException {
        if (server != null)
            server.stop();
        server = new SchoolRegisterServer();
        RunTimeSettings.Server.rootUrl.set(server.start());
    }

    /**
     * Signs in on the stand-in's authorization page, as the teacher does in AuthActivity's WebView;
     * the address that the page sends the WebView to (with ?code=), or null for wrong credentials.
     */
    public static String redirectAfterSignIn(String login, String password) throws IOException {
        String root = RunTimeSettings.Server.rootUrl.value();
        HttpURLConnection page = (HttpURLConnection) new URL(root + SchoolRegisterServer.AUTHORIZE_PATH).openConnection();
        page.setInstanceFollowRedirects(false);
        page.setDoOutput(true);
        page.getOutputStream().write(("Login=" + login + "&Password=" + password).getBytes(StandardCharsets.UTF_8));
        String location = page.getHeaderField("Location");
        return location == null ? null : root + location;
    }

    /** AuthActivity's WebView following the stand-in's redirect: a page that its client does not take over finishes loading. */
    public static void loadInto(AuthActivity auth, String url) {
        WebView webView = auth.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        if (!client.shouldOverrideUrlLoading(webView, url)) client.onPageFinished(webView, url);
    }

    /** Builds and shows the manifest's launcher activity, as the app's start does. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return show(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** From the login screen, the teacher signs in on the stand-in's page that its button opens, and the result goes back. */
    public static void signInThroughPage(Activity login) throws IOException {
        login.findViewById(R.id.logWithCA).performClick();
        AuthActivity auth = (AuthActivity) started(login);
        loadInto(auth, redirectAfterSignIn("teacher", "teacher1"));
        idleUntil(auth::isFinishing);
        deliverResult(auth, login);
    }

    /** The stand-in started and the teacher signed in with the first synchronization done, in full. */
    public static void signInTeacher() throws IOException {
        start();
        signIn();
    }

    /** The teacher signed in on the started stand-in (as set up by the test) with the first synchronization done. */
    public static void signIn() throws IOException {
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class).setup();
        loadInto(auth.get(), redirectAfterSignIn("teacher", "teacher1"));
        idleUntil(() -> auth.get().isFinishing() && fullSync() != null);
        assertTrue("the first synchronization", fullSync().success);
        auth.pause().stop().destroy();
    }

    private static DataRetrievedEvent.OfflineCacheFull fullSync() {
        return CalrimexEventBus.getLocalDataEventBus().getStickyEvent(DataRetrievedEvent.OfflineCacheFull.class);
    }

    /** The schedule, as a sign-in opens it, once its first timetable is shown. */
    public static ScheduleActivity openSchedule() {
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity_.class).setup().get();
        idleUntil(() -> grid(schedule).getCurrentDateInterval() != null);
        return schedule;
    }

    /** Clicks the schedule's previous or next date button (its id) and waits for that date's lessons. */
    public static void stepDate(ScheduleActivity schedule, int button) {
        DateInterval shown = grid(schedule).getCurrentDateInterval();
        schedule.findViewById(button).performClick();
        idleUntil(() -> !shown.equals(grid(schedule).getCurrentDateInterval()));
    }

    private static SchedulePickFragment grid(ScheduleActivity schedule) {
        return (SchedulePickFragment) schedule.getSupportFragmentManager().findFragmentById(R.id.fragment_schedule_pick);
    }

    /**
     * The day cells (0 is the shown week's first day) of a lesson number's row in the schedule's
     * grid, laid out on a TABLET.
     */
    public static List<View> lessonCells(ScheduleActivity schedule, int lessonNo) {
        ViewGroup rows = schedule.findViewById(R.id.slv_schedule_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            List<View> cells = new ArrayList<>();
            for (int day = 1; day < row.getChildCount(); day++)
                cells.add(row.getChildAt(day));
            if (((TextView) row.getChildAt(0)).getText().toString().startsWith(lessonNo + "\n"))
                return cells;
        }
        throw new AssertionError("no lesson " + lessonNo + " in the schedule");
    }

    /** Clicks the lesson in a cell of the schedule's grid and opens the screen that the schedule starts for it. */
    public static Activity openLesson(ScheduleActivity schedule, int lessonNo, int day) {
        View cell = lessonCells(schedule, lessonNo).get(day);
        while (!cell.hasOnClickListeners())
            cell = ((ViewGroup) cell).getChildAt(0);
        cell.performClick();
        idleUntil(() -> shadowOf(schedule).peekNextStartedActivity() != null);
        return started(schedule);
    }

    /** Skips a lesson's topic screen (its form or its details) to the lesson screen that it opens. */
    public static ActivityController<MainLessonActivity> skipToLesson(Activity topic) {
        topic.findViewById(R.id.btn_skip).performClick();
        idleUntil(() -> shadowOf(topic).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainLessonActivity.class, shadowOf(topic).getNextStartedActivity()).setup();
    }

    /** The teacher signed in, the schedule stepped back a week and that week's lesson (number, day) opened past its topic. */
    public static ActivityController<MainLessonActivity> openLastWeeksLesson(int lessonNo, int day) throws IOException {
        signInTeacher();
        ScheduleActivity schedule = openSchedule();
        stepDate(schedule, R.id.ib_previous_date);
        Activity details = openLesson(schedule, lessonNo, day);
        return skipToLesson(details);
    }

    /** Types the topic on a lesson's topic form, presses a start button (its id) and shows the lesson screen that it starts. */
    public static Activity startLesson(Activity topic, String text, int button) {
        ((EditText) topic.findViewById(R.id.et_suggested_topic)).setText(text);
        topic.findViewById(button).performClick();
        idleUntil(() -> shadowOf(topic).peekNextStartedActivity() != null);
        return started(topic);
    }

    /** Clicks a tab of the lesson screen's sliding tabs. */
    public static void clickTab(Activity lesson, MainLessonState tab) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) lesson.findViewById(R.id.sliding_tabs)).getChildAt(0);
        tabs.getChildAt(tab.ordinal()).performClick();
    }

    /** Builds and shows the activity that the given one started last. */
    public static Activity started(Activity from) {
        return show(shadowOf(from).getNextStartedActivity());
    }

    private static Activity show(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the button or entry and shows the screen that it starts. */
    public static Activity open(Activity from, View button) {
        button.performClick();
        Activity next = started(from);
        shown();
        return next;
    }

    /** Lets the shown screens lay out what changed. */
    public static void shown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Hands a finished activity's result to the one that started it, as Android does. */
    public static void deliverResult(Activity finished, Activity starter) {
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown views under the given one, in drawing order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** The texts of the dialog last shown. */
    public static List<String> dialogTexts() {
        return visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Once the save queue has sent everything, the records that the stand-in holds. */
    public static List<JsonNode> sent(String resource) {
        idleUntil(() -> ResourcesToSaveOnServer.getCount() == 0);
        return server.records(resource);
    }

    /** Waits for the stand-in to hold so many records of a resource, and gives them. */
    public static List<JsonNode> onStandIn(String resource, int count) {
        idleUntil(() -> server.records(resource).size() == count);
        return server.records(resource);
    }

    /** The stand-in's last record of a resource. */
    public static JsonNode lastRecord(String resource) {
        List<JsonNode> records = server.records(resource);
        return records.get(records.size() - 1);
    }

    /** The call's answer, run on a thread of its own as the save queue's worker runs it. */
    public static boolean offMainThread(BooleanSupplier call) throws InterruptedException {
        boolean[] answer = {true};
        Thread worker = new Thread(() -> answer[0] = call.getAsBoolean());
        worker.start();
        worker.join();
        return answer[0];
    }

    /** Runs the main thread's work while the app's background requests go on, until done (at most 20 s). */
    public static void idleUntil(BooleanSupplier done) {
        waitUntil(done, Duration.ZERO);
    }

    /** As idleUntil, with the main thread's clock following the time that passes, so that animations end. */
    public static void runUntil(BooleanSupplier done) {
        waitUntil(done, Duration.ofMillis(50));
    }

    /** Runs the screen, drawn as its frames come, so that the tabs' pager scrolls, until done. */
    public static void runUntil(Activity lesson, BooleanSupplier done) {
        View screen = lesson.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        runUntil(() -> {
            screen.draw(canvas);
            return done.getAsBoolean();
        });
    }

    private static void waitUntil(BooleanSupplier done, Duration step) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
