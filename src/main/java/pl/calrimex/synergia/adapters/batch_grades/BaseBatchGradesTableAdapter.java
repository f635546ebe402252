/*
 * Base for fixed-header table adapters in which each row is one student, sorted by register
 * number. It builds the student name cell, with strike-through for students crossed out on the
 * lesson day, plus read-only and editable grade cells with alternating backgrounds. Subclasses
 * supply the grades map and fill the grade cells. An optional fake header adds one extra row whose
 * height is set separately.
 */
package pl.calrimex.synergia.adapters.batch_grades;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.view.TableEditText;

public abstract class BaseBatchGradesTableAdapter extends BaseTableAdapter {
	protected static final int THERE_IS_ONLY_ONE = 1;
	/**
	 * Row index passed for the table's header row. getHeight gives it zero height.
	 */
	protected static final int HEADER_INDEX = -1;
	protected static final int FIRST_DATA_INDEX = 0;

	protected final LessonDetails lessonDetails;
	protected final int height;
	protected int studentColWidth;
	protected List<User.Display> students;
	protected final LayoutInflater inflater;
	/**
	 * Once setFakeHeaderHeight is called, this stays true, and row 0 uses fakeHeaderHeight.
	 */
	protected boolean hasFakeHeader = false;
	protected int fakeHeaderHeight = 0;

	public BaseBatchGradesTableAdapter(Context context, LessonDetails lessonDetails,
									   List<User.Display> students) {
		inflater = LayoutInflater.from(context);

		this.lessonDetails = lessonDetails;
		final Resources res = context.getResources();
		studentColWidth = res.getDimensionPixelSize(R.dimen.batch_grade_student_width);
		height = res.getDimensionPixelSize(R.dimen.batch_grade_row_height);

		// Sorts a copy, so the caller's list keeps its order.
		this.students = new ArrayList<>(students);
		Collections.sort(this.students, new Comparator<User.Display>() {
			@Override
			public int compare(User.Display lhs, User.Display rhs) {
				// Ascending by register number: 3 against 7 gives -4, so number 3 comes first.
				return lhs.getRegisterNumber() - rhs.getRegisterNumber();
			}
		});
	}

	public abstract Map<Long, ? extends IBatchGrade> getStudentGrades();

	public void setFakeHeaderHeight(int fakeHeaderHeight) {
		this.fakeHeaderHeight = fakeHeaderHeight;
		hasFakeHeader = true;
	}

	@Override
	public int getRowCount() {
		// With a fake header, 20 students give 21 rows.
		return hasFakeHeader ? students.size() + THERE_IS_ONLY_ONE : students.size();
	}

	@Override
	public int getHeight(int row) {
		if (row == HEADER_INDEX) {
			return 0;
		} else if (row == FIRST_DATA_INDEX && hasFakeHeader) {
			return fakeHeaderHeight;
		} else {
			return height;
		}
	}

	/**
	 * Indexes students directly by row and writes "number. description", for example register 5
	 * gives "5. " followed by the user's description.
	 */
	protected View getStudentView(int row, View recycled, ViewGroup parent) {
		final TextView studentTv;
		if (recycled == null) {
			recycled = inflater.inflate(R.layout.item_batch_student, parent, false);
		}
		studentTv = (TextView) recycled;

		final User.Display student = students.get(row);

		studentTv.setText(String.format("%d. %s", student.getRegisterNumber(), student
				.getUser().description()));

		// A student crossed out on the lesson day is shown struck through in grey.
		if (student.isCrossedOut(lessonDetails.day())) {
			setCrossedStyle(studentTv);
		} else {
			setStandardStyle(studentTv);
		}
		return recycled;
	}

	private void setCrossedStyle(TextView studentTv) {
		studentTv.setPaintFlags(studentTv.getPaintFlags() | Paint
						.STRIKE_THRU_TEXT_FLAG);
		studentTv.setTextColor(studentTv.getResources().getColor(R.color.grey_500));
	}

	/**
	 * Both styles set colour and flags explicitly, so a recycled view loses the strike-through
	 * left by a previous row.
	 */
	private void setStandardStyle(TextView studentTv) {
		studentTv.setTextColor(Color.BLACK);
		studentTv.setPaintFlags(studentTv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
	}

	protected View getGradeFieldView(int row, View recycled, ViewGroup parent) {
		if (recycled == null) {
			recycled = inflater.inflate(R.layout.item_batch_grade_field, parent, false);
		}

		updateViewBackground(row, recycled);
		final TextView tvGrade = (TextView) recycled;
		updateGradeField(row, tvGrade);
		// Grade cells of crossed-out students are disabled.
		recycled.setEnabled(!students.get(row).isCrossedOut(lessonDetails.day()));
		return recycled;
	}

	protected abstract void updateGradeField(int row, TextView view);

	protected View getGradeEditFieldView(int row, int column, View recycled, ViewGroup parent) {
		if (recycled == null) {
			recycled = inflater.inflate(R.layout.item_batch_edit_grade_field, parent, false);
			// Caches the inner edit field as a tag, so recycled views skip findViewById.
			recycled.setTag(R.id.et_grade, recycled.findViewById(R.id.et_grade));
		}

		updateViewBackground(row, recycled);
		final TableEditText etGrade = (TableEditText) recycled.getTag(R.id.et_grade);
		updateEditGradeField(row, column, etGrade);
		return recycled;
	}

	/**
	 * Empty hook; subclasses override it to bind editable cells.
	 */
	protected void updateEditGradeField(int row, int column, TableEditText etGrade) {}

	/**
	 * The fake header is an empty View; only its row height matters.
	 */
	protected View getFakeHeader(View recycled, ViewGroup parent) {
		return recycled == null ? new View(parent.getContext()) : recycled;
	}

	/**
	 * Even rows get a white background and odd rows light grey, so row 0 is white and row 1 is
	 * grey.
	 */
	protected void updateViewBackground(int row, View recycled) {
		if (row % 2 == 0)
			recycled.setBackgroundResource(R.drawable.bg_tv_white);
		else
			recycled.setBackgroundResource(R.drawable.bg_tv_gray_light);
	}

	/**
	 * Grade of a single student, as returned by {@link #getStudentGrades()}.
	 */
	public interface IBatchGrade {
		String getValue();
	}
}
