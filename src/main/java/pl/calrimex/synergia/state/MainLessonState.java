/*
 * Lists the lesson screens. Each constant builds its own fragment through that fragment's static
 * newInstance and reports that fragment's title resource. Only ATTENDANCE and GRADES read the
 * FragmentConfiguration, and they use its flags to pick between two fragments. forOrdinal maps a
 * stored ordinal back to a constant through a cached values array, so the declaration order of the
 * constants is part of that mapping.
 */
package pl.calrimex.synergia.state;

import androidx.fragment.app.Fragment;

import pl.calrimex.synergia.fragments.main_lesson.AnnouncementsFragment;
import pl.calrimex.synergia.fragments.main_lesson.AttendanceFragment;
import pl.calrimex.synergia.fragments.main_lesson.BehaviourFragment;
import pl.calrimex.synergia.fragments.main_lesson.BlockLessonAttendanceFragment;
import pl.calrimex.synergia.fragments.main_lesson.CalendarFragment;
import pl.calrimex.synergia.fragments.main_lesson.DescriptiveGradesFragment;
import pl.calrimex.synergia.fragments.main_lesson.GradesFragment;
import pl.calrimex.synergia.fragments.main_lesson.HomeworkFragment;
import pl.calrimex.synergia.fragments.main_lesson.LessonSummaryFragment;
import pl.calrimex.synergia.fragments.main_lesson.NotesFragment;
import pl.calrimex.synergia.fragments.main_lesson.ScheduleFragment;

public enum MainLessonState {

	SUMMARY {
		@Override
		public Fragment newFragment(FragmentConfiguration config) {
			return LessonSummaryFragment.newInstance();
		}

		public int fragmentTitleResource() {
			return LessonSummaryFragment.titleResource();
		}
	},
	CALENDAR {
		@Override
		public Fragment newFragment(FragmentConfiguration config) {
			return CalendarFragment.newInstance();
		}

		public int fragmentTitleResource() {
			return CalendarFragment.titleResource();
		}
	},
	SCHEDULE {
		@Override
		public Fragment newFragment(FragmentConfiguration config) {
			return ScheduleFragment.newInstance();
		}

		public int fragmentTitleResource() {
			return ScheduleFragment.titleResource();
		}
	},
	ANNOUNCEMENTS {
		@Override
		public Fragment newFragment(FragmentConfiguration config) {
			return AnnouncementsFragment.newInstance();
		}

		public int fragmentTitleResource() {
			return AnnouncementsFragment.titleResource();
		}
	},
	ATTENDANCE {
		@Override
		public Fragment newFragment(FragmentConfiguration config) {
			// A block lesson gets BlockLessonAttendanceFragment, but fragmentTitleResource below
			// returns the AttendanceFragment title for both fragments.
			if (config.isBlockLesson())
				return BlockLessonAttendanceFragment.newInstance();
			else
				return AttendanceFragment.newInstance();
		}

		public int fragmentTitleResource() {
			return AttendanceFragment.titleResource();
		}
	},
	GRADES {
		@Override
		public Fragment newFragment(FragmentConfiguration config) {
			// Either flag alone selects DescriptiveGradesFragment, so a block lesson with
			// descriptiveGrades false still gets it; GradesFragment is used only when both flags
			// are false.
			if(config.isBlockLesson() || config.hasDescriptiveGrades()){
				return DescriptiveGradesFragment.newInstance();
			} else
				return GradesFragment.newInstance();
		}

		// Returns the GradesFragment title even when newFragment built DescriptiveGradesFragment.
		public int fragmentTitleResource() {
			return GradesFragment.titleResource();
		}
	},
	BEHAVIOUR {
		@Override
		public Fragment newFragment(FragmentConfiguration config) {
			return BehaviourFragment.newInstance();
		}

		public int fragmentTitleResource() {
			return BehaviourFragment.titleResource();
		}
	},
	HOMEWORK {
		@Override
		public Fragment newFragment(FragmentConfiguration config) {
			return HomeworkFragment.newInstance();
		}

		public int fragmentTitleResource() {
			return HomeworkFragment.titleResource();
		}
	},

	NOTES {
		@Override
		public Fragment newFragment(FragmentConfiguration config) {
			return NotesFragment.newInstance();
		}

		public int fragmentTitleResource() {
			return NotesFragment.titleResource();
		}
	};

	/**
	 * Filled once when the class loads, so forOrdinal does not pay for the copy that values()
	 * makes on each call; callers share this one array, so it must not be modified.
	 */
	public static MainLessonState[] values = MainLessonState.values();

	/**
	 * Inverse of ordinal(): for example, 2 gives SCHEDULE. An ordinal outside 0 to 8 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static MainLessonState forOrdinal(int ordinal) {
		return MainLessonState.values[ordinal];
	}

	/**
	 * Every constant overrides this; only ATTENDANCE and GRADES use the config argument.
	 */
	public abstract Fragment newFragment(FragmentConfiguration config);

	public abstract int fragmentTitleResource();
}
