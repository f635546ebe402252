/*
 * onCreateView inflates the list and makes a child click open that entry's screen for a result.
 * onResume reads the current lesson through the inherited lessonDetailsProvider and rebuilds three
 * row lists and three group descriptions, which the adapter pairs by index. onActivityResult swaps
 * an edited realization into the provider's list, so the next onResume shows it. The adapter calls
 * onAddNewClicked for a group that has an add button. The lists are rebuilt from the models on
 * every resume rather than kept between visits.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.details.AddCalendarEventActivity;
import pl.calrimex.synergia.activities.details.AddHomeWorkActivity;
import pl.calrimex.synergia.adapters.SummarableAdapter;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.data.wrappers.summary.CalendarEventSummary;
import pl.calrimex.synergia.adapters.data.wrappers.summary.HomeWorkSummary;
import pl.calrimex.synergia.adapters.data.wrappers.summary.RealizationSummary;
import pl.calrimex.synergia.adapters.data.wrappers.summary.Summarable;
import pl.calrimex.synergia.adapters.data.wrappers.summary.SummarableItemViewType;
import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.models.HomeWork;
import pl.calrimex.synergia.backend.models.HomeWorkAssignment;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.fragments.main_lesson.base.BaseMainLessonFragment;

/**
 * First tab of the lesson screen: the lesson's realizations, the calendar events of its day and
 * the homework due that day, one expandable group each. A row opens its details; the calendar and
 * homework groups can add a new entry.
 */
public class LessonSummaryFragment extends BaseMainLessonFragment implements SummarableAdapter.OnAddNewSummarable {

    /**
     * The rows' screens are started for a result: after an edit a realization's details return
     * its id.
     */
    private static final int SUMMARY_ROW_REQUEST_CODE = 485;

    /**
     * Set in onCreateView; the inflated layout's root is this list itself, so the layout must have
     * an ExpandableListView as its root or the cast fails.
     */
    ExpandableListView elvSummary;

    public static Fragment newInstance() {
        return new LessonSummaryFragment();
    }

    public static int titleResource() {
        return R.string.summary_fragment_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        elvSummary = (ExpandableListView) inflater.inflate(R.layout.fragment_lesson_summary, container, false);
        elvSummary.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The placeholder row of an empty group has no entry behind it.
                Summarable summarable = ((SummarableAdapter) parent.getExpandableListAdapter()).getChild(groupPosition, childPosition);
                if (summarable != null) {
                    // Started from the activity, so the result first reaches the activity's
                    // onActivityResult; this fragment's onActivityResult sees it when the activity
                    // passes it on.
                    getActivity().startActivityForResult(summarable.prepareIntent(getActivity()), SUMMARY_ROW_REQUEST_CODE);
                }
                // True consumes the click; for the placeholder row, false leaves the click to the
                // list's default handling.
                return summarable != null;
            }
        });
        return elvSummary;
    }

    /**
     * Rebuilt on every resume, so entries added or changed in the screens opened from here show.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The provider must hold the lesson details by the time the fragment resumes, since they
        // are used below without a null check.
        LessonDetails details = lessonDetailsProvider.getDetails();

        List<Summarable> realizations = new ArrayList<>();
        for (Realization realization : lessonDetailsProvider.getRealizations()) {
            // Null entries in the provider's list are skipped, so they never become rows.
            if (realization != null) {
                realizations.add(new RealizationSummary(realization));
            }
        }

        List<Summarable> calendarEvents = new ArrayList<>();
        // The calendar group is built from HomeWork models for the lesson's day, taken for the
        // virtual class when the lesson has one and for the lesson otherwise.
        List<HomeWork> homeWorks = details.isVirtualClass()
                ? Controllers.Homework.getAllForVirtualClass(details.getVirtualClass(), details.day())
                : Controllers.Homework.getAllForLesson(details.getLesson(), details.day());
        for (HomeWork homeWork : homeWorks) {
            calendarEvents.add(new CalendarEventSummary(homeWork));
        }

        List<Summarable> homeworkAssignments = new ArrayList<>();
        List<HomeWorkAssignment> assignments = details.isVirtualClass()
                ? HomeWorkAssignment.getAllFor(details.getVirtualClass(), details.day())
                : HomeWorkAssignment.getAllFor(details.getLesson(), details.day());
        for (HomeWorkAssignment assignment : assignments) {
            homeworkAssignments.add(new HomeWorkSummary(assignment));
        }

        String noData = getString(R.string.txt_no_data);
        // The groups are in the same order as the data lists passed next: realizations, calendar,
        // homework. The adapter pairs them by index, so reordering one without the other mislabels
        // the rows. Only the realization group has no add button, and every group gets the no-data
        // text for its empty view.
        List<SummarableGroup> groups = Arrays.asList(
                new SummarableGroup(SummarableItemViewType.REALIZATION, getString(R.string.realization_title), false, noData),
                new SummarableGroup(SummarableItemViewType.CALENDAR, getString(R.string.calendar_fragment_title), true, noData),
                new SummarableGroup(SummarableItemViewType.HOMEWORK, getString(R.string.homework_fragment_title), true, noData));
        elvSummary.setAdapter(new SummarableAdapter(getActivity(), this,
                Arrays.asList(realizations, calendarEvents, homeworkAssignments), groups));
        // All three groups start expanded after each rebuild.
        for (int i = 0; i < groups.size(); i++) {
            elvSummary.expandGroup(i);
        }
    }

    /**
     * The edited realization is read again in place of the lesson's copy, so the rows rebuilt in
     * onResume show the change.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancelled screen or a result without data change nothing.
        if (requestCode != SUMMARY_ROW_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null)
            return;
        // -1 when the extra is absent. A returned id of 42 replaces the entry whose id is 42 with
        // the row read again by that id.
        long id = data.getLongExtra("realization-id-extra", -1);
        List<Realization> realizations = lessonDetailsProvider.getRealizations();
        for (int i = 0; i < realizations.size(); i++) {
            if (realizations.get(i) != null && realizations.get(i).getId() == id)
                realizations.set(i, Realization.getWithInternalId(id));
        }
    }

    /**
     * As the add buttons of the calendar and homework tabs: a virtual class wins over the lesson.
     */
    @Override
    public void onAddNewClicked(SummarableGroup summarableGroup) {
        LessonDetails details = lessonDetailsProvider.getDetails();
        // -1L means the lesson has no virtual class.
        long virtualClassId = details.virtualClassId();
        if (summarableGroup.type == SummarableItemViewType.CALENDAR) {
            // Exactly one of classId and virtualClassId is set: with virtual class 7 the intent
            // gets class -1 and virtual class 7, and with none it gets the lesson's class and -1.
            long classId = virtualClassId == -1L ? details.getLesson().classId : -1L;
            startActivity(AddCalendarEventActivity.prepareIntent(getActivity(), details.getUnit().id, classId, virtualClassId));
        } else if (summarableGroup.type == SummarableItemViewType.HOMEWORK
                && HomeWorkAssignment.canAddHomeWorkAssignments(getActivity())) {
            long lessonId = virtualClassId != -1L ? -1L : details.lessonId();
            startActivity(AddHomeWorkActivity.prepareIntent(getActivity(),
                    new ArrayList<User.Display>(details.students()), lessonId, virtualClassId));
        }
    }

    /**
     * One group of the summary list; the type tells the groups apart when their add button is
     * pressed.
     */
    public static class SummarableGroup {
        final SummarableItemViewType type;
        private final String name;
        private final boolean showAddButton;
        private final String emptyViewText;

        public SummarableGroup(SummarableItemViewType type, String name, boolean showAddButton, String emptyViewText) {
            this.type = type;
            this.name = name;
            this.showAddButton = showAddButton;
            this.emptyViewText = emptyViewText;
        }

        public String getName() {
            return name;
        }

        public boolean isShowAddButton() {
            return showAddButton;
        }

        /**
         * Every group built in onResume has a text, so each shows an empty view; a null text would
         * turn the empty view off.
         */
        public boolean hasEmptyView() {
            return emptyViewText != null;
        }

        public String getEmptyViewText() {
            return emptyViewText;
        }
    }
}
