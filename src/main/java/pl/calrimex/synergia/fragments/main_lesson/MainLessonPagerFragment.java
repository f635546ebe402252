/*
 * Hosts the main lesson screen as a tab pager with one page per MainLessonState, and keeps a
 * MainLessonStateMachine in step with the page the user selects. The initial state travels in the
 * fragment arguments from newInstance. The attached activity supplies lesson details, which
 * onAttach turns into a FragmentConfiguration. onViewCreated then builds the machine, the pager
 * adapter and the tabs. Page positions, state ordinals and trigger ordinals are used
 * interchangeably, so all three enum orders must agree. The fragment also serves schedule
 * fragments as their configuration and progress provider, and it forwards activity results to its
 * child pages.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.interfaces.LessonDetailsProvider;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.HomeWorkAssignment;
import pl.calrimex.synergia.fragments.main_lesson.interfaces.StateChangeable;
import pl.calrimex.synergia.fragments.schedule.BaseScheduleFragment;
import pl.calrimex.synergia.logger.Logger;
import pl.calrimex.synergia.state.FragmentConfiguration;
import pl.calrimex.synergia.state.MainLessonState;
import pl.calrimex.synergia.state.MainLessonStateMachine;
import pl.calrimex.synergia.state.MainLessonTrigger;
import pl.calrimex.synergia.view.SlidingTabLayout;

public class MainLessonPagerFragment extends Fragment implements StateChangeable,
		BaseScheduleFragment.ConfigurationProvider, BaseScheduleFragment.ProgressController{
	/**
	 * Bundle key under which newInstance stores the initial MainLessonState and onViewCreated
	 * reads it back.
	 */
	private final static String INIT_STATE_EXTRA = "init_state_extra";
	public final static String TAG = "MainLessonPagerFragment";

	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;

	/**
	 * Set in onAttach from the host activity and cleared in onDetach, so it is only usable while
	 * the fragment is attached.
	 */
	private LessonDetailsProvider lessonDetailsProvider;
	/**
	 * Built in onAttach from the lesson details and handed to each page fragment the adapter
	 * creates. onAttach runs before onViewCreated, so the configuration exists before any page is
	 * built, and onDetach sets it back to null.
	 */
	@SuppressWarnings("FieldCanBeLocal")
	private FragmentConfiguration pageFragmentConfiguration;

	/**
	 * Created anew in every onViewCreated from the argument state, so a recreated view restarts
	 * the machine from the initial state and not from the last selected page.
	 */
	private MainLessonStateMachine mainLessonStateMachine;

	/**
	 * Returned unchanged by getColumnCount to schedule fragments that use this fragment as their
	 * ConfigurationProvider.
	 */
	private int scheduleColumnCount = 7;

	/**
	 * Use this to create the fragment: onViewCreated reads and casts this argument, and it fails
	 * if the fragment was created without it.
	 */
	public static  Fragment newInstance(MainLessonState initialState){
		Fragment f =  new MainLessonPagerFragment();
		Bundle args = new Bundle();
		args.putSerializable(INIT_STATE_EXTRA,  initialState);
		f.setArguments(args);
		return f;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_lesson_pager, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		final Serializable serializable = getArguments().getSerializable(INIT_STATE_EXTRA);
		MainLessonState state  = (MainLessonState) serializable;
		// The machine starts in the initial state and receives its transitions before the pager
		// exists, so it is ready before any page selection can fire a trigger.
		mainLessonStateMachine = new MainLessonStateMachine(state);
		configureStateMachine();

		// The adapter uses the child fragment manager, so the page fragments belong to this
		// fragment, and onActivityResult finds them there.
		mViewPager.setAdapter(new CustomFragmentPagerAdapter(getChildFragmentManager()));

		mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.sliding_tab_item, R.id.sliding_tab_text);
		mSlidingTabLayout.setViewPager(mViewPager);
		mSlidingTabLayout.setSmoothScrollingEnabled(true);

		mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.green_500));
		mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.purple_500));

		// The page index equals the state ordinal because the adapter maps position n to
		// MainLessonState.values[n]; a state with ordinal 2 opens the third tab. This runs before
		// the listener below is set, so the initial selection fires no trigger, which is correct
		// because the machine already starts in that state.
		mViewPager.setCurrentItem(state.ordinal());

		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

			@Override
			public void onPageSelected(int position) {
				// The page index is turned into a trigger purely by ordinal. Selecting page 3
				// fires the fourth MainLessonTrigger constant, which must be the GOTO_ trigger for
				// the fourth state, or the machine lands on a different state than the visible
				// page.
				final MainLessonTrigger trigger = MainLessonTrigger.values()[position];
				mainLessonStateMachine.fire(trigger);
				try {
					final MainLessonState mainLessonState = mainLessonStateMachine.getState();
					Logger.d(TAG, "Machine State: %s", mainLessonState);
					// Only the HOMEWORK state runs the homework-assignment check, with the host
					// activity passed in.
					if (mainLessonState == MainLessonState.HOMEWORK) {
						HomeWorkAssignment.canAddHomeWorkAssignments(getActivity());
					}
				} catch (Exception e) {
					// Errors from reading the state or from the homework check are logged here and
					// do not propagate out of the listener.
					Logger.e(TAG, "Unable to get machine state", e);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) { }
		});
	}

	/**
	 * Maps pager positions one-to-one onto MainLessonState.values; each position yields that
	 * state's fragment, built with the shared page configuration, plus its title resource. As an
	 * inner class, it reads the outer fragment's configuration at the moment a page is created.
	 * FragmentPagerAdapter keeps created pages in the child fragment manager, so getItem runs only
	 * when a page's fragment is not already there.
	 */
	class CustomFragmentPagerAdapter extends FragmentPagerAdapter {

		public CustomFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			MainLessonState mainLessonState = MainLessonState.values[position];
			return mainLessonState.newFragment(pageFragmentConfiguration);
		}

		@Override
		public CharSequence getPageTitle(int position) {
            MainLessonState mainLessonState = MainLessonState.values[position];
            int titleId = mainLessonState.fragmentTitleResource();
			return getString(titleId);
		}

		@Override
		public int getCount() {
            // The page count equals the number of states, so every position is a valid index into
            // values.
            return MainLessonState.values.length;
		}
	}

	@Override
	public int getColumnCount() {
		return scheduleColumnCount;
	}

	/**
	 * Registers a fully connected graph: each of the nine states permits a GOTO_ trigger to each
	 * of the other eight, and none permits its own trigger, so any tab is reachable from any other
	 * in one step. Adding a state means adding a permit to every existing block and writing a new
	 * block for that state.
	 */
	private void configureStateMachine() {
		try {
			mainLessonStateMachine.configure(MainLessonState.SUMMARY)
					.permit(MainLessonTrigger.GOTO_CALENDAR, MainLessonState.CALENDAR)
                    .permit(MainLessonTrigger.GOTO_SCHEDULE, MainLessonState.SCHEDULE)
                    .permit(MainLessonTrigger.GOTO_ANNOUNCEMENTS, MainLessonState.ANNOUNCEMENTS)
					.permit(MainLessonTrigger.GOTO_ATTENDANCE, MainLessonState.ATTENDANCE)
					.permit(MainLessonTrigger.GOTO_GRADES, MainLessonState.GRADES)
					.permit(MainLessonTrigger.GOTO_BEHAVIOUR, MainLessonState.BEHAVIOUR)
					.permit(MainLessonTrigger.GOTO_HOMEWORK, MainLessonState.HOMEWORK)
					.permit(MainLessonTrigger.GOTO_NOTES, MainLessonState.NOTES);

			mainLessonStateMachine.configure(MainLessonState.CALENDAR)
					.permit(MainLessonTrigger.GOTO_SUMMARY, MainLessonState.SUMMARY)
					.permit(MainLessonTrigger.GOTO_SCHEDULE, MainLessonState.SCHEDULE)
                    .permit(MainLessonTrigger.GOTO_ANNOUNCEMENTS, MainLessonState.ANNOUNCEMENTS)
                    .permit(MainLessonTrigger.GOTO_ATTENDANCE, MainLessonState.ATTENDANCE)
					.permit(MainLessonTrigger.GOTO_GRADES, MainLessonState.GRADES)
					.permit(MainLessonTrigger.GOTO_BEHAVIOUR, MainLessonState.BEHAVIOUR)
					.permit(MainLessonTrigger.GOTO_HOMEWORK, MainLessonState.HOMEWORK)
					.permit(MainLessonTrigger.GOTO_NOTES, MainLessonState.NOTES);

			mainLessonStateMachine.configure(MainLessonState.SCHEDULE)
					.permit(MainLessonTrigger.GOTO_SUMMARY, MainLessonState.SUMMARY)
					.permit(MainLessonTrigger.GOTO_CALENDAR, MainLessonState.CALENDAR)
					.permit(MainLessonTrigger.GOTO_ANNOUNCEMENTS, MainLessonState.ANNOUNCEMENTS)
					.permit(MainLessonTrigger.GOTO_ATTENDANCE, MainLessonState.ATTENDANCE)
					.permit(MainLessonTrigger.GOTO_GRADES, MainLessonState.GRADES)
					.permit(MainLessonTrigger.GOTO_BEHAVIOUR, MainLessonState.BEHAVIOUR)
					.permit(MainLessonTrigger.GOTO_HOMEWORK, MainLessonState.HOMEWORK)
					.permit(MainLessonTrigger.GOTO_NOTES, MainLessonState.NOTES);

			mainLessonStateMachine.configure(MainLessonState.ANNOUNCEMENTS)
					.permit(MainLessonTrigger.GOTO_SUMMARY, MainLessonState.SUMMARY)
					.permit(MainLessonTrigger.GOTO_CALENDAR, MainLessonState.CALENDAR)
					.permit(MainLessonTrigger.GOTO_SCHEDULE, MainLessonState.SCHEDULE)
					.permit(MainLessonTrigger.GOTO_ATTENDANCE, MainLessonState.ATTENDANCE)
					.permit(MainLessonTrigger.GOTO_GRADES, MainLessonState.GRADES)
					.permit(MainLessonTrigger.GOTO_BEHAVIOUR, MainLessonState.BEHAVIOUR)
					.permit(MainLessonTrigger.GOTO_HOMEWORK, MainLessonState.HOMEWORK)
					.permit(MainLessonTrigger.GOTO_NOTES, MainLessonState.NOTES);

			mainLessonStateMachine.configure(MainLessonState.ATTENDANCE)
					.permit(MainLessonTrigger.GOTO_SUMMARY, MainLessonState.SUMMARY)
					.permit(MainLessonTrigger.GOTO_CALENDAR, MainLessonState.CALENDAR)
					.permit(MainLessonTrigger.GOTO_SCHEDULE, MainLessonState.SCHEDULE)
					.permit(MainLessonTrigger.GOTO_ANNOUNCEMENTS, MainLessonState.ANNOUNCEMENTS)
					.permit(MainLessonTrigger.GOTO_GRADES, MainLessonState.GRADES)
					.permit(MainLessonTrigger.GOTO_BEHAVIOUR, MainLessonState.BEHAVIOUR)
					.permit(MainLessonTrigger.GOTO_HOMEWORK, MainLessonState.HOMEWORK)
					.permit(MainLessonTrigger.GOTO_NOTES, MainLessonState.NOTES);

			mainLessonStateMachine.configure(MainLessonState.GRADES)
					.permit(MainLessonTrigger.GOTO_SUMMARY, MainLessonState.SUMMARY)
					.permit(MainLessonTrigger.GOTO_CALENDAR, MainLessonState.CALENDAR)
					.permit(MainLessonTrigger.GOTO_SCHEDULE, MainLessonState.SCHEDULE)
					.permit(MainLessonTrigger.GOTO_ANNOUNCEMENTS, MainLessonState.ANNOUNCEMENTS)
					.permit(MainLessonTrigger.GOTO_ATTENDANCE, MainLessonState.ATTENDANCE)
					.permit(MainLessonTrigger.GOTO_BEHAVIOUR, MainLessonState.BEHAVIOUR)
					.permit(MainLessonTrigger.GOTO_HOMEWORK, MainLessonState.HOMEWORK)
					.permit(MainLessonTrigger.GOTO_NOTES, MainLessonState.NOTES);

			mainLessonStateMachine.configure(MainLessonState.BEHAVIOUR)
					.permit(MainLessonTrigger.GOTO_SUMMARY, MainLessonState.SUMMARY)
					.permit(MainLessonTrigger.GOTO_CALENDAR, MainLessonState.CALENDAR)
					.permit(MainLessonTrigger.GOTO_SCHEDULE, MainLessonState.SCHEDULE)
					.permit(MainLessonTrigger.GOTO_ANNOUNCEMENTS, MainLessonState.ANNOUNCEMENTS)
					.permit(MainLessonTrigger.GOTO_ATTENDANCE, MainLessonState.ATTENDANCE)
					.permit(MainLessonTrigger.GOTO_GRADES, MainLessonState.GRADES)
					.permit(MainLessonTrigger.GOTO_HOMEWORK, MainLessonState.HOMEWORK)
					.permit(MainLessonTrigger.GOTO_NOTES, MainLessonState.NOTES);

			mainLessonStateMachine.configure(MainLessonState.HOMEWORK)
					.permit(MainLessonTrigger.GOTO_SUMMARY, MainLessonState.SUMMARY)
					.permit(MainLessonTrigger.GOTO_CALENDAR, MainLessonState.CALENDAR)
					.permit(MainLessonTrigger.GOTO_SCHEDULE, MainLessonState.SCHEDULE)
					.permit(MainLessonTrigger.GOTO_ANNOUNCEMENTS, MainLessonState.ANNOUNCEMENTS)
					.permit(MainLessonTrigger.GOTO_ATTENDANCE, MainLessonState.ATTENDANCE)
					.permit(MainLessonTrigger.GOTO_GRADES, MainLessonState.GRADES)
					.permit(MainLessonTrigger.GOTO_BEHAVIOUR, MainLessonState.BEHAVIOUR)
					.permit(MainLessonTrigger.GOTO_NOTES, MainLessonState.NOTES);

			mainLessonStateMachine.configure(MainLessonState.NOTES)
					.permit(MainLessonTrigger.GOTO_SUMMARY, MainLessonState.SUMMARY)
					.permit(MainLessonTrigger.GOTO_CALENDAR, MainLessonState.CALENDAR)
					.permit(MainLessonTrigger.GOTO_SCHEDULE, MainLessonState.SCHEDULE)
					.permit(MainLessonTrigger.GOTO_ANNOUNCEMENTS, MainLessonState.ANNOUNCEMENTS)
					.permit(MainLessonTrigger.GOTO_ATTENDANCE, MainLessonState.ATTENDANCE)
					.permit(MainLessonTrigger.GOTO_GRADES, MainLessonState.GRADES)
					.permit(MainLessonTrigger.GOTO_BEHAVIOUR, MainLessonState.BEHAVIOUR)
					.permit(MainLessonTrigger.GOTO_HOMEWORK, MainLessonState.HOMEWORK);
		} catch (Exception e) {
			// If any call throws, the error is logged and the remaining configure blocks are
			// skipped, which leaves the machine only partly configured.
			Logger.e(TAG, "Unable to properly setup state machine", e);
		}
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
		try {
			// The host activity must implement LessonDetailsProvider. Otherwise the cast fails,
			// the cause is logged and the exception is rethrown, so attaching fails.
			lessonDetailsProvider = (LessonDetailsProvider) activity;
		}catch (ClassCastException e){
			Log.e(TAG, "Activity using this fragment should implement LessonDetailsProvider interface");
			throw e;
		}
        // The details are read once per attach, so the page configuration reflects the lesson's
        // block-lesson and descriptive-grades flags as they are at that moment.
        LessonDetails details = lessonDetailsProvider.getDetails();

		pageFragmentConfiguration = new FragmentConfiguration(details.isBlockLesson());
		pageFragmentConfiguration.setDescriptiveGrades(details.hasDescriptiveGrades());
    }

    @Override
    public void onDetach() {
		// Both references drop the link to the activity's data and must be set again by onAttach
		// before the adapter builds any more pages.
		lessonDetailsProvider = null;
		pageFragmentConfiguration = null;
		super.onDetach();
    }

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results delivered to this fragment reach every child page, so a page such as
		// NotesFragment can react to them.
		for(Fragment f:getChildFragmentManager().getFragments()){
			if(f!=this){
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean isOfflineCacheFull() {
		// Always reports the offline cache as not full.
		return false;
	}

	@Override
	public void changeTo(MainLessonState state){
		// This only moves the pager to the state's page by ordinal and fires no trigger directly.
		mViewPager.setCurrentItem(state.ordinal());
	}

	@Override
	public void hideProgress() {

	}

	@Override
	public void showProgress(final int secondsDuration) {

	}
}
