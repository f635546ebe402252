/*
 * Wraps server calls in request objects passed to execute, grouped by area: authentication, the
 * signed-in user, and the offline cache that the schedule and lesson screens read. Each run method
 * does its network or synchronization work, records the outcome in an event and posts it on the
 * authentication or local data bus. Sticky posts stay on the bus for subscribers that register
 * later; plain posts reach only those registered at that moment. Two private helpers turn a failed
 * synchronization or realization fetch into false, so requests can fold those steps into the
 * event's success flag.
 */
package pl.calrimex.synergia.backend;

import java.util.Date;

import pl.calrimex.synergia.backend.controllers.RealizationsExtractor;
import pl.calrimex.synergia.backend.events.AuthEvent;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.events.DataRetrievedEvent;
import pl.calrimex.synergia.backend.events.RealizationCheckResultEvent;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Me;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.networking.CalrimexAuthService;
import pl.calrimex.synergia.backend.networking.models.Realizations;
import pl.calrimex.synergia.backend.networking.synchronization.ForLessonSynchronization;
import pl.calrimex.synergia.backend.networking.synchronization.ForVirtualClassSynchronization;
import pl.calrimex.synergia.backend.networking.synchronization.OnScheduleSynchronization;
import pl.calrimex.synergia.backend.networking.synchronization.PreScheduleSynchronization;
import pl.calrimex.synergia.backend.networking.synchronization.Synchronization;
import pl.calrimex.synergia.backend.networking.synchronization.SynchronizationException;
import pl.calrimex.synergia.backend.services.CalrimexRestBaseFunctionality;
import pl.calrimex.synergia.logger.Logger;
import pl.calrimex.synergia.settings.RunTimeSettings;

/**
 * The requests the screens make: each runs on the bound background service, returns its request
 * id at once and reports its result as an event carrying that id. Failures are reported with
 * success left false, never thrown, since nobody watches the worker thread.
 */
public class CalrimexRestService extends CalrimexRestBaseFunctionality {

    /**
     * Log tag for the failures these requests swallow.
     */
    private static final String TAG = "CalrimexRestService";

    protected CalrimexRestService() {
        super();
    }

    /**
     * Runs a synchronization; false when it failed.
     */
    private static boolean synchronize(Synchronization synchronization) {
        // Any exception, including each SynchronizationException subclass, is logged and turned
        // into false, so the caller only sees the boolean and cannot tell one failure kind from
        // another.
        try {
            synchronization.synchronize();
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "Synchronization failed", e);
            return false;
        }
    }

    /**
     * Fetches the realizations of the lesson, or of the virtual class when it is given, into the
     * local cache; false when they could not be fetched.
     */
    private static boolean refreshRealizations(Lesson lesson, VirtualClass virtualClass) {
        // The virtual class takes precedence: when both are given the lesson is ignored, and
        // lesson may be null only when virtualClass is set, because otherwise lesson.id is read.
        Realizations.Reply.List reply = virtualClass != null
                ? client().getAllRealizationsForVirtualClass(virtualClass.id)
                : client().getAllRealizationsForLesson(lesson.id);
        // A null reply or one with requestCode set counts as a failure, and in that case the
        // realization cache is left as it was rather than emptied.
        if (reply == null || reply.requestCode != null)
            return false;
        // The cache is replaced only after the reply passed the check above.
        Realization.setCache(reply.records);
        return true;
    }

    /**
     * Results go to the authentication bus, not the local data bus that the other groups use.
     */
    public static class Auth extends BaseRestRequesterClass {

        /**
         * Exchanges the authorization code for tokens; the sticky GotResponse tells the outcome.
         */
        public static long authenticate(final String code) {
            return execute(new CalrimexRestRequest() {
                @Override
                public void run() {
                    // Blocks on the worker thread; the response is handed to post whether or not
                    // it holds an error.
                    post(CalrimexAuthService.authenticate(code));
                }
            });
        }

        /**
         * Signs in with the typed login and password; the sticky GotResponse tells the outcome.
         */
        public static long authenticate(final String username, final String password) {
            return execute(new CalrimexRestRequest() {
                @Override
                public void run() {
                    post(CalrimexAuthService.authenticate(username, password));
                }
            });
        }

        /**
         * Any error other than NoError yields a failed event. Sticky, so a sign-in screen that
         * subscribes after the request finished still gets the outcome; the event is built from
         * the response alone, without requestId.
         */
        private static void post(CalrimexAuthService.Response response) {
            CalrimexEventBus.getAuthenticationEventBus().postSticky(
                    response.getError() == CalrimexAuthService.Response.Error.NoError
                            ? AuthEvent.GotResponse.success(response)
                            : AuthEvent.GotResponse.failed(response));
        }

        /**
         * Forgets the tokens.
         */
        public static long logout() {
            return execute(new CalrimexRestRequest() {
                @Override
                public void run() {
                    // Tokens are cleared before Logout is posted, so subscribers reacting to it
                    // already see signed-out settings; the post is not sticky, so only subscribers
                    // registered at that moment get it.
                    RunTimeSettings.Authentication.clearWholeGroup();
                    CalrimexEventBus.getAuthenticationEventBus().post(new AuthEvent.Logout());
                }
            });
        }
    }

    public static class AboutMe extends BaseRestRequesterClass {

        /**
         * Fetches and stores the signed-in user.
         */
        public static long letMeIntroduceMyself() {
            return execute(new CalrimexRestRequest() {
                @Override
                public void run() {
                    // Fully qualified because the local model Me is imported under the same simple
                    // name.
                    pl.calrimex.synergia.backend.networking.models.Me reply = client().getInfoAboutMyself();
                    // A null reply or one with requestCode set leaves me null; otherwise
                    // Me.setCurrent stores the user and returns the local model. For example, an
                    // error reply gives an event with a null user and success false.
                    Me me = reply == null || reply.requestCode != null ? null : Me.setCurrent(reply);
                    DataRetrievedEvent.Me event = new DataRetrievedEvent.Me(requestId, me);
                    event.success = me != null;
                    // Sticky, so a screen opened later can still read the signed-in user.
                    CalrimexEventBus.getLocalDataEventBus().postSticky(event);
                }
            });
        }
    }

    public static class OfflineCache extends BaseRestRequesterClass {

        /**
         * Fetches what the schedule needs (OfflineCache), then the rest of the dictionaries
         * (OfflineCacheFull); both events are sticky.
         */
        public static long update(final String login) {
            return execute(new CalrimexRestRequest() {
                @Override
                public void run() {
                    // success is set only when the pre-schedule synchronization returns normally.
                    DataRetrievedEvent.OfflineCache event = new DataRetrievedEvent.OfflineCache(requestId, login);
                    try {
                        new PreScheduleSynchronization(requestId, login).synchronize();
                        event.success = true;
                    } catch (SynchronizationException.NoLessonRanges e) {
                        event.errorCode = DataRetrievedEvent.OfflineCache.NO_LESSON_RANGES;
                    } catch (Exception e) {
                        Logger.e(TAG, "Pre schedule synchronization failed", e);
                    }
                    // Posted before the second phase and whatever its outcome, so the schedule can
                    // be shown without waiting for the remaining dictionaries.
                    CalrimexEventBus.getLocalDataEventBus().postSticky(event);
                    // After a failed first phase no OfflineCacheFull event is posted at all.
                    if (!event.success)
                        return;

                    DataRetrievedEvent.OfflineCacheFull fullEvent = new DataRetrievedEvent.OfflineCacheFull(requestId, login);
                    // A failure here does not undo the first phase, whose success was already
                    // posted.
                    fullEvent.success = synchronize(new OnScheduleSynchronization());
                    CalrimexEventBus.getLocalDataEventBus().postSticky(fullEvent);
                }
            });
        }

        public static long updateForLesson(final Lesson lesson, final Date date, final int lessonNo) {
            return execute(new CalrimexRestRequest() {
                @Override
                public void run() {
                    // The virtual class id is -1 because this request is for a lesson; posted
                    // without sticky, like the other per-lesson events.
                    DataRetrievedEvent.OfflineCacheLesson event = new DataRetrievedEvent.OfflineCacheLesson(requestId, lesson.id, -1, date, lessonNo);
                    event.success = synchronize(new ForLessonSynchronization(lesson, date, lessonNo));
                    CalrimexEventBus.getLocalDataEventBus().post(event);
                }
            });
        }

        public static long updateForVirtualClass(final VirtualClass virtualClass, final Date date, final int lessonNo) {
            return execute(new CalrimexRestRequest() {
                @Override
                public void run() {
                    // Mirrors updateForLesson with the lesson id set to -1.
                    DataRetrievedEvent.OfflineCacheLesson event = new DataRetrievedEvent.OfflineCacheLesson(requestId, -1, virtualClass.id, date, lessonNo);
                    event.success = synchronize(new ForVirtualClassSynchronization(virtualClass, date, lessonNo));
                    CalrimexEventBus.getLocalDataEventBus().post(event);
                }
            });
        }

        /**
         * Before a lesson starts: its realizations, and the complete lesson or virtual class
         * (teaching program topics, students), which the lists fetched at sign-in leave out.
         */
        public static long updatePreLesson(final Lesson lesson, final VirtualClass virtualClass, final Date date, final int lessonNo) {
            return execute(new CalrimexRestRequest() {
                @Override
                public void run() {
                    // The ids follow the precedence in refreshRealizations: with a virtual class,
                    // the lesson id is reported as -1 even when a lesson was passed.
                    DataRetrievedEvent.OfflineCachePreLesson event = new DataRetrievedEvent.OfflineCachePreLesson(requestId,
                            virtualClass == null ? lesson.id : -1, virtualClass != null ? virtualClass.id : -1, date, lessonNo);
                    try {
                        // The && short-circuits, so when the realizations cannot be fetched the
                        // complete lesson or virtual class is not requested; an exception from
                        // either step leaves success unchanged.
                        event.success = refreshRealizations(lesson, virtualClass) && (virtualClass != null
                                ? VirtualClass.update(client().getCompleteVirtualClass(virtualClass.id))
                                : Lesson.update(client().getCompleteLesson(lesson.id)));
                    } catch (Exception e) {
                        Logger.e(TAG, "Pre lesson synchronization failed", e);
                    }
                    CalrimexEventBus.getLocalDataEventBus().post(event);
                }
            });
        }

        /**
         * Looks for the realization of the lesson (or virtual class) on that date and lesson
         * number, after refreshing the realizations.
         */
        public static long checkRealizationsFor(final Date date, final int lessonNo, final Lesson lesson, final VirtualClass virtualClass) {
            return execute(new CalrimexRestRequest() {
                @Override
                public void run() {
                    // Starts without a realization; it is replaced by one carrying the realization
                    // only when one is found.
                    RealizationCheckResultEvent event = new RealizationCheckResultEvent(requestId);
                    try {
                        if (refreshRealizations(lesson, virtualClass)) {
                            RealizationsExtractor found = virtualClass != null
                                    ? new RealizationsExtractor(date, virtualClass) : new RealizationsExtractor(date, lesson);
                            // success means the check ran, found or not. For example, a refresh
                            // that works but has nothing for lessonNo gives an event without a
                            // realization and success true, while a failed refresh or an exception
                            // leaves success false.
                            if (found.realizationExists(lessonNo))
                                event = new RealizationCheckResultEvent(requestId, found.getRealization(lessonNo));
                            event.success = true;
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "Realization check failed", e);
                    }
                    // Not sticky, so only subscribers registered when the check ends receive the
                    // result.
                    CalrimexEventBus.getLocalDataEventBus().post(event);
                }
            });
        }
    }
}
