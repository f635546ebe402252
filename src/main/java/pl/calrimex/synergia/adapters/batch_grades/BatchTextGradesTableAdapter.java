/*
 * Drives a table in which each student gets one free-text grade cell, and keeps typed grades in a
 * map keyed by student id. getItemViewType picks a cell kind from the column and row, and getView
 * builds that cell. updateEditGradeField binds an edit cell to one student's stored text and
 * attaches a listener that writes edits back into the map. getStudentGrades returns that same map,
 * so it reflects every edit made so far, with blank entries removed.
 */
package pl.calrimex.synergia.adapters.batch_grades;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.view.TableEditText;

public class BatchTextGradesTableAdapter extends BaseBatchGradesTableAdapter {
    private final int gradeFieldColWidth;
    private final LessonDetails lessonDetails;
    /**
     * Holds only non-blank, trimmed grades; a student with no entry here has no grade.
     */
    protected Map<Long, BatchTextGrade> grades;

    public BatchTextGradesTableAdapter(Context context, List<User.Display> students, LessonDetails lessonDetails) {
        super(context, lessonDetails, students);
        grades = new HashMap<>();
        Resources resources = context.getResources();
        // Replaces the student column width inherited from the base class with this adapter's own
        // dimension.
        studentColWidth = resources.getDimensionPixelSize(R.dimen.batch_text_grade_student_width);
        gradeFieldColWidth = resources.getDimensionPixelSize(R.dimen.batch_text_grade_field_width);
        this.lessonDetails = lessonDetails;
    }

    @Override
    public Map<Long, ? extends IBatchGrade> getStudentGrades() {
        return grades;
    }

    @Override
    protected void updateGradeField(int row, TextView gradeCell) {

    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public View getView(int col, int row, View view, ViewGroup parent) {
        // The cell kind is read from the unshifted column, so the fake-header check in
        // getItemViewType still sees column 0.
        CellType cellType = CellType.values[getItemViewType(col, row)];
        // With a fake header in front, later columns are shifted down by one, and the shifted
        // index is what the student and edit-field builders receive.
        if (hasFakeHeader) col--;
        switch (cellType) {
            case HOR_HEADER:
                return new View(parent.getContext());
            case STUDENT:
                return getStudentView(col, view, parent);
            case GRADE_EDIT_FIELD:
                return getGradeEditFieldView(col, row, view, parent);
            case FAKE_HEADER_TYPE: {
                return getFakeHeader(view, parent);
            }
            default:
                throw new RuntimeException("No view available for type: " + cellType.toString());
        }
    }

    @Override
    public int getWidth(int col) {
        // Any column other than the header index and column 0 throws, which matches the single
        // grade column from getColumnCount.
        if (col == HEADER_INDEX) return studentColWidth;
        else if (col == 0) return gradeFieldColWidth;
        throw new RuntimeException(String.format("No valid width can be returned for column: %d", col));
    }

    @Override
    public int getItemViewType(int col, int row) {
        if (col == HEADER_INDEX) {
            return CellType.HOR_HEADER.ordinal();
        } else if (col == 0 && hasFakeHeader) return CellType.FAKE_HEADER_TYPE.ordinal();
        else if (row == HEADER_INDEX) {
            return CellType.STUDENT.ordinal();
        } else if (row == 0) {
            return CellType.GRADE_EDIT_FIELD.ordinal();
        }
        throw new InvalidParameterException(String.format("No layout available for: col: %d row: %d", row, col));
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of CellType constants, because every ordinal that getItemViewType
        // returns is used as a view type.
        return CellType.values.length;
    }

    @Override
    protected void updateEditGradeField(int col, int row, TableEditText cellText) {
        super.updateEditGradeField(col, row, cellText);

        User.Display display = students.get(col);
        User student = display.getUser();
        BatchTextGrade grade = grades.get(student.id);

        // The watcher is cleared before setText, so writing this student's stored text into a
        // recycled cell does not reach a listener left from an earlier binding.
        cellText.clearTextWatcher();
        if (grade != null) {
            cellText.setText(grade.getValue());
        } else {
            cellText.setText("");
        }
        // Every student but the last gets a Next action and the last gets Done; with three
        // students, columns 0 and 1 show Next and column 2 shows Done.
        if (col < students.size() - 1) {
            cellText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else
            cellText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Attached only after the text is set, so this listener does not see the rebinding itself.
        cellText.setOnTextChangedListener(getTextChangeListener(student));
        // Students crossed out for the lesson's day get a disabled field, so no grade can be typed
        // for them.
        cellText.setEnabled(!display.isCrossedOut(lessonDetails.day()));
    }

    protected TableEditText.OnTextChangedListener getTextChangeListener(final User student) {
        return new TableEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(TableEditText view, CharSequence s) {
                BatchTextGrade grade = grades.get(student.id);
                // Trimming means "  5 " is stored as "5", and whitespace-only input counts as
                // empty.
                String newText = s != null ? s.toString().trim() : "";
                // Four cases: no grade and non-empty text adds a grade; an existing grade and
                // non-empty text updates it in place; an existing grade and empty text removes it;
                // no grade and empty text does nothing.
                if (grade == null && newText != null && newText.length() > 0) {
                    grades.put(student.id, new BatchTextGrade(newText));
                } else if (grade != null) {
                    if (s != null && newText.length() > 0) {
                        grade.value = newText;
                    } else {
                        grades.remove(student.id);
                    }
                }
            }
        };
    }

    private enum CellType {
        HOR_HEADER, STUDENT, GRADE_EDIT_FIELD, FAKE_HEADER_TYPE;
        /**
         * Cached once because each values() call returns a new array; getView indexes it by the
         * ordinal from getItemViewType.
         */
        public static final CellType values[] = values();//do not call values many times
    }

    protected static class BatchTextGrade implements IBatchGrade {
        /**
         * Mutable so the text listener can update an existing grade without replacing the map
         * entry.
         */
        protected String value;

        public BatchTextGrade(String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }
    }

}
