/*
 * Shows a read-only summary of one lesson realization and lets the user either edit it or skip
 * ahead to the lesson summary. Each onResume reloads the realization by the id in the launch
 * intent, builds the detail rows and registers for local data events; onPause unregisters.
 * Skipping shows a progress overlay and asks the offline cache to refresh the lesson or virtual
 * class, remembering the request id. When the matching OfflineCacheLesson event arrives, the
 * summary screen opens and this one closes, while a successful edit result is passed back to the
 * caller with the realization id.
 */
package pl.calrimex.synergia.activities.details;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.EditRealizationActivity;
import pl.calrimex.synergia.activities.MainLessonActivity;
import pl.calrimex.synergia.activities.details.base.BaseDetailsActivity;
import pl.calrimex.synergia.adapters.data.wrappers.FormRelizationLessonDetails;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.data.wrappers.allocations.LessonWrapper;
import pl.calrimex.synergia.adapters.data.wrappers.allocations.VirtualClassWrapper;
import pl.calrimex.synergia.backend.CalrimexRestService;
import pl.calrimex.synergia.backend.events.DataRetrievedEvent;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.Subject;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.state.MainLessonState;

public class RealizationDetailsActivity extends BaseDetailsActivity {

    /**
     * Key under which newActivity stores the id that onResume reads back.
     */
    final private static String REALIZATION_EXTRA = "realization_extra";
    /**
     * Request code that pairs onEditButtonClicked with the check in onActivityResult.
     */
    final private static int EDIT_REALIZATION_REQUEST_CODE = 1;

    LessonDetails details;
    Realization realization;
    /**
     * Id of the pending cache request. It is -1 until triggerPostLessonSync sets it, and events
     * whose requestId differs are ignored.
     */
    private long reqId = -1;

    Button btnEdit;
    Button btnSkip;
    View progressOverlay;

    public static Intent newActivity(Context ctx, Realization realization) {
        // The intent targets RealizationDetailsActivity_, not this class.
        Intent i = new Intent(ctx, RealizationDetailsActivity_.class);
        i.putExtra(REALIZATION_EXTRA, realization.getId());
        return i;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rows are rebuilt from scratch on every resume, so changes saved elsewhere show up when
        // the user returns.
        List<BaseDetailsActivity.Detail> details_list = new ArrayList<>();

        // A missing extra yields -1, which is passed unchanged to the lookup.
        realization = Realization.getWithInternalId(getIntent().getLongExtra(REALIZATION_EXTRA, -1));
        // The wrapper chosen here supplies the class, subject and teacher names for the
        // educational row, and is later handed to the summary screen.
        if (realization.virtualClassId > -1) {
            details = new VirtualClassWrapper(realization.virtualClass());
        } else {
            details = new LessonWrapper(realization.lesson());
        }

        details_list.add(new BaseDetailsActivity.Detail(getString(R.string.tv_date_title), sdf.format(realization.date)));

        Subject theSubj = null;
        String lesKind = getString(R.string.lesson_kind_standard);

        // The plain lesson gives the subject only when there is no substitution. A substitution
        // wins over both lesson and virtual class and also switches the lesson-kind label. If no
        // branch matches, theSubj stays null and the standard topic title is used.
        if (realization.lessonId > -1 && realization.substitutionId <= -1) {
            theSubj = realization.lesson().subject();
        } else if (realization.substitutionId > -1) {
            theSubj = realization.substitution().getSubject();
            lesKind = getString(R.string.lesson_kind_substitution);
        } else if (realization.virtualClassId > -1) {
            theSubj = realization.virtualClass().subject();
        }

        String educationalInfo = String.format("%s, %s, %s", details.getClassName(), details.getSubjectName(), details.teacherName());
        details_list.add(new BaseDetailsActivity.Detail(getString(R.string.tv_educational_activities), educationalInfo));
        details_list.add(new BaseDetailsActivity.Detail(getString(R.string.tv_lesson_kind), lesKind));
        details_list.add(new BaseDetailsActivity.Detail(getString(R.string.tv_lesson_number), String.valueOf(realization.lessonNo)));

        // Support teacher descriptions are joined with ", ", so teachers A and B give "A, B". With
        // none, or a null list, the lesson_support_teachers string is shown instead.
        StringBuilder stringBuilder = new StringBuilder();
        if (realization.supportTeachers() != null) {
            for (User supportTeacher : realization.supportTeachers()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(supportTeacher.description());
            }
        }
        if (stringBuilder.length() == 0) {
            stringBuilder.append(getString(R.string.lesson_support_teachers));
        }

        details_list.add(new BaseDetailsActivity.Detail(getString(R.string.tv_supporting_teacher), stringBuilder.toString()));


        String topicTitle = getString(R.string.tv_topic_title);
        // Subjects whose descriptiveGradeCategoryId equals 2 get the content-style topic title;
        // all others, and a null subject, get the plain one.
        if (theSubj != null && theSubj.descriptiveGradeCategoryId == 2) {
            topicTitle = getString(R.string.tv_topic_content_title);
        }
        details_list.add(new Detail(topicTitle, realization.topic));

        // Holds up to two lines, one per enabled flag, separated by a newline. With both flags
        // off, the row value is an empty string.
        StringBuilder realizationParametersBuilder = new StringBuilder();

        if (realization.countInRPN) {
            realizationParametersBuilder.append(getString(R.string.cb_lesson_part_of_core_curriculum));
        }

        if (realization.countInStatistics) {
            if (realizationParametersBuilder.length() > 0) {
                realizationParametersBuilder.append("\n");
            }
            realizationParametersBuilder.append(getString(R.string.cb_include_realization_to_stats));
        }

        details_list.add(new Detail(getString(R.string.tv_realization_parameters), realizationParametersBuilder.toString()));

        setListData(details_list);

        // Trip realizations cannot be edited from this screen.
        if (realization.isTrip) {
            btnEdit.setEnabled(false);
        } else {
            btnEdit.setEnabled(true);
        }

        // Registered only between onResume and onPause, so the cache event is handled only while
        // this screen is in front.
        CalrimexEventBus.getLocalDataEventBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CalrimexEventBus.getLocalDataEventBus().unregister(this);
    }

    protected void onEditButtonClicked() {
        // The result comes back to onActivityResult under EDIT_REALIZATION_REQUEST_CODE.
        Intent i = EditRealizationActivity.prepareIntentForResult(this, realization.getId());
        startActivityForResult(i, EDIT_REALIZATION_REQUEST_CODE);
    }

    protected void skipAndSeeLessonSummary() {
        triggerPostLessonSync();
    }

    // Refreshes the offline cache for the lesson; the summary opens once the matching event arrives.
    private void triggerPostLessonSync() {
        // Both lookups run, but only the one matching isVirtualClass is sent to the cache.
        final LessonDetails lessonDetails = realization.getLessonDetailsAdapter();
        Lesson lesson = Lesson.getWithId(lessonDetails.lessonId());
        VirtualClass theVClass = VirtualClass.getWithId(lessonDetails.virtualClassId());
        // The overlay stays visible until the matching event arrives and hides it.
        showOverlay();
        if(lessonDetails.isVirtualClass()) {
            reqId = CalrimexRestService.OfflineCache.updateForVirtualClass(theVClass, realization.date, realization.lessonNo);
        }
        else {
            reqId = CalrimexRestService.OfflineCache.updateForLesson(lesson, realization.date, realization.lessonNo);
        }
    }

    public void onEventMainThread(DataRetrievedEvent.OfflineCacheLesson event) {
        // Only the response to this screen's own request proceeds.
        if (event.requestId == reqId) {
            Intent intent = new Intent(this, MainLessonActivity.class);
            // The summary screen receives the wrapper built in onResume, the lesson number range
            // and date, an initial pager state of SUMMARY, and a one-element array holding this
            // realization's id.
            FormRelizationLessonDetails formDetails = new FormRelizationLessonDetails(details, realization.lessonNo, realization.lessonNoTo, realization.date);
            intent.putExtra("lesson_details", formDetails);
            intent.putExtra("init_pager_state_extra", MainLessonState.SUMMARY);
            intent.putExtra("realizations_extra", new long[] {realization.getId()});
            // REORDER_TO_FRONT brings an existing MainLessonActivity forward instead of stacking a
            // new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            hideOverlay();
            startActivity(intent);
            // This screen is removed once the summary is launched.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful edit closes this screen; on any other result it stays open and
        // onResume rebuilds the rows.
        if (requestCode == EDIT_REALIZATION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Intent returnIntent = new Intent();
                // Passes the edited realization's id back so the caller can refresh it.
                returnIntent.putExtra("realization-id-extra", realization.getId());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    protected void showOverlay() {
        progressOverlay.setVisibility(View.VISIBLE);
    }

    protected void hideOverlay() {
        progressOverlay.setVisibility(View.GONE);
    }
}
