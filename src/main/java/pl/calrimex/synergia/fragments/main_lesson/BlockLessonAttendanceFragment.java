/*
 * Shows and saves attendance for a block lesson that covers several consecutive lesson numbers. A
 * radio group lets the user pick the whole block or one single lesson. afterViews first works out
 * the lesson, the lesson range and the date. It then adds one radio button per lesson number, each
 * tagged with a BlockSubLessonContainer, and checks a default before handing over to the base
 * class. getCurrentAttendances and saveAttendance both read the checked button's tag, so that
 * choice decides whether reads and writes cover one lesson number or the whole range. Saving then
 * runs the continue methods, which refresh attendance stats and hide the progress overlay.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.Attendance;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.fragments.main_lesson.base.BaseAttendanceFragment;

public class BlockLessonAttendanceFragment extends BaseAttendanceFragment implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Assigned from the layout in the subclass's onViewChanged and cleared in its onDestroyView.
	 * The whole-block button is already the group's first child before the sub-lesson buttons are
	 * appended.
	 */
	RadioGroup rgLessons;
	RadioButton rbWholeBlock;
	/**
	 * Filled only while null, so it is built once per fragment object and kept when the view is
	 * recreated.
	 */
	private List<BlockSubLessonContainer> subLessons;
	
	private Lesson blockLesson;
	/**
	 * Inclusive first and last lesson numbers of the block. They start from the lesson details and
	 * are replaced by the first realization's values when realizations exist.
	 */
	private int lessonNo;
	private int lessonNoTo;
	/**
	 * Day used for every read and write. It is only assigned while still null, so a realization's
	 * date wins over the details' day, which wins over the current time.
	 */
	private Date date;
	
	public static Fragment newInstance() {
		return new BlockLessonAttendanceFragment_();
	}
	
	public void afterViews() {
		extractBlockSubLessons();
		
		// Each button's tag carries its container, and getSubLesson reads it back to decide what
		// to load or save.
		if(subLessons != null && !subLessons.isEmpty()) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			for(BlockSubLessonContainer subLesson : subLessons) {
				final RadioButton button = (RadioButton) inflater.inflate(R.layout.horizontal_radio_button, rgLessons, false);
				button.setTag(subLesson);
				String text = getString(R.string.lesson_no_attendance, subLesson.lessonNo);
				button.setText(text);
				rgLessons.addView(button);
			}
		}
		rgLessons.requestLayout();
		// With a single lesson number the whole-block choice adds nothing, so it is hidden and the
		// lone sub-lesson button at child index 1 is checked. Otherwise the whole-block button
		// gets a block container starting at lessonNo and becomes the default.
		if(subLessons.size() == 1) {
			rbWholeBlock.setVisibility(View.GONE);
			RadioButton firstBlock = (RadioButton) rgLessons.getChildAt(1); // "whole block" is always first element in layout
			firstBlock.setChecked(true);
		} else {
			rbWholeBlock.setTag(new BlockSubLessonContainer(blockLesson.id, lessonNo, true));
			rbWholeBlock.setChecked(true);
		}
		// The listener is attached only after the default is checked, so that initial check does
		// not start the fade-and-reload animation. super.afterViews runs last, once a checked
		// button exists for getSubLesson.
		rgLessons.setOnCheckedChangeListener(this);
		super.afterViews();
	}
	
	/**
	 * Example: details give lessons 3 to 5 and there are no realizations. The block lesson then
	 * comes from the details and containers for 3, 4 and 5 are created. The date falls back to the
	 * details' day, or to the current time if that is null.
	 */
	private void extractBlockSubLessons() {
		final LessonDetails lessonDetails = lessonDetailsProvider.getDetails();
		List<Realization> realizations = lessonDetailsProvider.getRealizations();
		lessonNo = lessonDetails.lessonNo();
		lessonNoTo = lessonDetails.lessonToNo();
		if(realizations != null && !realizations.isEmpty()) {
			final Realization firstRealization = realizations.get(0);
			blockLesson = firstRealization.lesson();
			lessonNo = firstRealization.lessonNo;
			lessonNoTo = firstRealization.lessonNoTo;
			date = firstRealization.date;
		} else {
			blockLesson = lessonDetails.getLesson();
		}
		if(subLessons == null) {
			// Capacity is the inclusive count of lesson numbers, e.g. 5 - 3 + 1 = 3.
			subLessons = new ArrayList<>(lessonNoTo - lessonNo + 1);
			for(int i = lessonNo; i <= lessonNoTo; i++) {
				subLessons.add(new BlockSubLessonContainer(blockLesson.id, i));
			}
		}
		if(date == null) {
			if(lessonDetails.day() != null) {
				date = lessonDetails.day();
			} else {
				date = new Date();
			}
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The attendance table partly fades out and the data reloads when that ends, then the
		// table fades back in. setDuration and setTarget on the set apply to both animators.
		Animator fadeOut = AnimatorInflater.loadAnimator(getActivity(), R.animator.partial_fade_out);
		fadeOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				reloadData();
			}
		});
		Animator fadeIn = AnimatorInflater.loadAnimator(getActivity(), R.animator.partial_fade_in);
		AnimatorSet set = new AnimatorSet();
		set.play(fadeOut).before(fadeIn);
		set.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
		set.setTarget(tfhAttendance);
		set.start();
	}
	
	@Override
	protected Date getDate(LessonDetails details) {
		return date;
	}
	
	@Override
	protected List<Attendance> getCurrentAttendances(LessonDetails details, Date date) {
		final BlockSubLessonContainer subLesson = getSubLesson();
		if(subLesson.isBlock) {
			return Attendance.getAllForBlockLesson(subLesson.lessonId, this.date, lessonNo, lessonNoTo);
		} else {
			return Attendance.getAllForLessonDateLessonNo(subLesson.lessonId, this.date, subLesson.lessonNo);
		}
	}
	
	@Override
	protected void onAttendanceAcceptClicked() {
		// The overlay is shown here before the save starts; the continue methods hide it again
		// after saving.
		progressOverlay.setVisibility(View.VISIBLE);
		backgroundSaveAttendance();
	}
	
	@Override
	protected void onAttendanceAcceptGotoGradesClicked() {
		progressOverlay.setVisibility(View.VISIBLE);
		backgroundSaveAttendanceGotoGrades();
	}
	
	/**
	 * Saves and then continues in one call. The subclass runs this on a background executor and
	 * posts the continue step back to the UI thread.
	 */
	protected void backgroundSaveAttendance() {
		saveAttendance();
		continueOnAcceptClicked();
	}
	
	protected void backgroundSaveAttendanceGotoGrades() {
		saveAttendance();
		continueOnAttendanceAcceptGotoGradesClicked();
	}
	
	@Override
	protected void continueOnAcceptClicked() {
		// Stats are refreshed from the current lesson details before the overlay is hidden and the
		// base class continues.
		lessonDetailsProvider.getStatsUpdateManager().updateAttendanceStats(lessonDetailsProvider.getDetails());
		progressOverlay.setVisibility(View.GONE);
		super.continueOnAcceptClicked();
	}
	
	@Override
	protected void continueOnAttendanceAcceptGotoGradesClicked() {
		lessonDetailsProvider.getStatsUpdateManager().updateAttendanceStats(lessonDetailsProvider.getDetails());
		progressOverlay.setVisibility(View.GONE);
		super.continueOnAttendanceAcceptGotoGradesClicked();
	}
	
	@Override
	protected void saveAttendance() {
		final List<User.Display> students = lessonDetailsProvider.getDetails().students();
		final BlockSubLessonContainer subLesson = getSubLesson();
		long lessonId = subLesson.lessonId;
		// This local shadows the field. It holds the selected sub-lesson's number and is used only
		// in the single-lesson branch.
		int lessonNo = subLesson.lessonNo;
		if(subLesson.isBlock) {
			handleBlockAttendanceSave(students, lessonId);
		} else {
			// Each student's stored row for the selected lesson number is looked up, then created,
			// updated or deleted to match the type and comment held by the adapter.
			for(User.Display student : students) {
				final User user = student.getUser();
				Attendance a = Attendance.getForStudentLessonDateLessonNo(user.id, lessonId, date, lessonNo);
				crudAttendance(lessonId, lessonNo, student, a, attendanceAdapter.attendanceTypeForStudentId(user.id), attendanceAdapter.commentForStudentId(user.id));
			}
		}
	}
	
	/**
	 * Applies each student's one type and comment to every lesson number of the block. Example:
	 * range 3 to 5 with two students gives six lookups and up to six create, update or delete
	 * calls.
	 */
	private void handleBlockAttendanceSave(List<User.Display> students, long lessonId) {
		for(User.Display student : students) {
			for(int lessonNo = this.lessonNo; lessonNo <= lessonNoTo; lessonNo++) {
				Attendance a = Attendance.getForStudentLessonDateLessonNo(student.getUser().id, lessonId, date, lessonNo);
				crudAttendance(lessonId, lessonNo, student, a, attendanceAdapter.attendanceTypeForStudentId(student.getUser().id), attendanceAdapter.commentForStudentId(student.getUser().id));
			}
		}
	}
	
	/**
	 * Makes one stored row match the chosen type. With no type, an existing row is deleted. With a
	 * type but no row, a row is created. An existing row is saved only if its type id or comment
	 * differs. A null comment is stored as an empty string, so null and empty count as equal and
	 * cause no update.
	 */
	private void crudAttendance(long lessonId, int n, User.Display student, Attendance forLessonAndStudent, Attendance.Type type, String comment) {
		final String dbComment = comment == null ? "" : comment;
		if(type != null) { // if this row is marked with an attendance type
			if(forLessonAndStudent != null) { // if this row exists
				if(forLessonAndStudent.typeId != type.id ||
						!dbComment.equals(forLessonAndStudent.comment)) { // if modified
					// modify
					forLessonAndStudent.typeId = type.id;
					forLessonAndStudent.comment = dbComment;
					forLessonAndStudent.saveToRestService();
				}
			} else { // if row doesn't exist
				// create
				Attendance.newAttendance(date, n, lessonId, student.getUser().id, type.id, dbComment);
			}
		} else { // this row should not exist
			if(forLessonAndStudent != null) { // if this row exists
				// delete
				forLessonAndStudent.deleteFromRestService();
			}
		}
	}
	
	/**
	 * Radio button tag: a lesson id plus either one lesson number or, with isBlock set, the first
	 * number of the whole range.
	 */
	private static class BlockSubLessonContainer {
		private final long lessonId;
		private final int lessonNo;
		private final boolean isBlock;
		
		
		private BlockSubLessonContainer(long lessonId, int lessonNo) {
			this(lessonId, lessonNo, false);
		}
		
		private BlockSubLessonContainer(long lessonId, int lessonNo, boolean block) {
			this.lessonId = lessonId;
			this.lessonNo = lessonNo;
			isBlock = block;
		}
	}
	
	/**
	 * Depends on a checked button; both branches of afterViews check one before the listener is
	 * attached.
	 */
	private BlockSubLessonContainer getSubLesson() {
		return (BlockSubLessonContainer) rgLessons.findViewById(rgLessons.getCheckedRadioButtonId()).getTag();
	}
	
}
