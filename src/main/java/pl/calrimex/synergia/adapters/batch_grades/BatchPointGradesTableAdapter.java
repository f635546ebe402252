/*
 * Backs an editable table for entering point grades for a lesson's students in one batch. Each
 * student row has a text cell showing the chosen value, followed by one toggle cell per grade
 * dictionary entry. Selections live in the grades map keyed by student id. Picker clicks add,
 * replace or remove an entry and then call notifyDataSetChanged, so every cell is rebound from
 * that map. When validation is on, picker cells whose dictionary value doesn't parse or falls
 * outside minValue to maxValue are disabled, and setValidationParams purges stored grades that no
 * longer fit.
 */
package pl.calrimex.synergia.adapters.batch_grades;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.PointGrade.Dictionary;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.User.Display;
import pl.calrimex.synergia.view.TableEditText;

public class BatchPointGradesTableAdapter extends BaseBatchGradesTableAdapter implements IPointGradesValidationTableAdapter {
    private final int gradeFieldColWidth;
    private final int gradePickerColWidth;
    private static final int GRADE_FIELD_COUNT = 1;

    /**
     * When false, the range is still stored, but neither picker cells nor stored grades are
     * checked against it.
     */
    private boolean validate;
    private double minValue;
    private double maxValue;

    /**
     * Selected grade per student id; a student with no entry has no grade. The grade field and the
     * picker cells both read from this map on every bind.
     */
    private Map<Long, BatchPointGrade> grades = new HashMap<Long, BatchPointGrade>();
    /**
     * May be null, in which case the table has only the grade field column.
     */
    private List<Dictionary> gradeDictionaries;

    public BatchPointGradesTableAdapter(Context ctx, LessonDetails lessonDetails, List<Display> students,
            List<Dictionary> gradeDictionaries, double minValue, double maxValue, boolean validate) {

        super(ctx, lessonDetails, students);
        Resources res = ctx.getResources();
        this.gradeFieldColWidth = res.getDimensionPixelSize(R.dimen.batch_grade_field_width);
        this.gradePickerColWidth = res.getDimensionPixelSize(R.dimen.batch_grade_picker_width);

        this.gradeDictionaries = gradeDictionaries;
        this.validate = validate;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }


    @Override
    public int getColumnCount() {
        // Example: three dictionaries give 1 + 3 = 4 columns, with the grade field at 0 and
        // pickers at 1 to 3.
        return gradeDictionaries != null ? GRADE_FIELD_COUNT + gradeDictionaries.size() : GRADE_FIELD_COUNT;
    }

    @Override
    public View getView(int row, int col, View v, ViewGroup parent) {
        // The cell type is resolved from the unshifted row so the fake header is found at row 0.
        // Only afterwards is row shifted, so that, for example, table row 1 reads students.get(0).
        CellType type = CellType.VALUES[getItemViewType(row, col)];

        /*
        Reduce rows by 1 if header visible
         */
        if (hasFakeHeader) {
            row--;
        }

        switch(type) {
            case HOR_HEADER:
                return new View(parent.getContext());
            case STUDENT:
                return getStudentView(row, v, parent);
            case GRADE_FIELD:
                return getGradeFieldView(row, v, parent);
            case GRADE_PICKER_CELL:
                return getGradePickerCell(row, col, v, parent);
            case GRADE_EDIT_FIELD:
                return getGradeEditFieldView(row, col, v, parent);
            case FAKE_HEADER_TYPE:
            	return getFakeHeader(v, parent);
            default:
                throw new RuntimeException("No view available for type: " + type.toString()); 
        }
    }

    @Override
    public void setValidationParams(double minValue, double maxValue) {
    	// The bounds are stored before the validate check so picker cells use them on their next
    	// bind. With validation off, stored grades are left untouched and no refresh is requested.
    	this.minValue = minValue;
    	this.maxValue = maxValue;
        if (!validate) {
        	return;
        }
    	// Entries are removed through the iterator while walking the map. Example with range 1 to
    	// 10: "5" stays, while "12", "abc" and any null value are dropped.
    	Iterator<Entry<Long, BatchPointGrade>> iter = grades.entrySet().iterator();
    	while (iter.hasNext()) {
    		Entry<Long, BatchPointGrade> entry = iter.next();
    		String gValue = entry.getValue().value;

    		if (gValue == null) {
    			iter.remove();
    		} else {
    			try {
    				Double value = Double.valueOf(gValue);
					if (value < minValue || value > maxValue) {
    					iter.remove();
    				}
    			} catch (NumberFormatException exc) {
    				iter.remove();
    			}
    		}
    	}
    	// Rebinds all cells so the grade fields and checked pickers match the purged map.
    	notifyDataSetChanged();
    }

    @Override
    public int getWidth(int col) {
        // Column 0 always gets the grade field width; picker columns get the picker width.
        if (col == HEADER_INDEX) {
            return studentColWidth;
        } else if (col == 0 || gradeDictionaries == null) {
            return gradeFieldColWidth;
        } else if (col <= gradeDictionaries.size()) {
            return gradePickerColWidth;
        } else {
            // Reached for any column past the last picker.
            throw new RuntimeException(String.format("No valid width can be returned for column: %d", col));
        }
    }

    @Override
    public int getItemViewType(int row, int col) {
        // Rows are tested before columns, so every cell in the header and fake-header rows gets a
        // header type whatever its column.
        if (row == HEADER_INDEX) {
            return CellType.HOR_HEADER.ordinal();
        } else if (row == 0 && hasFakeHeader) {
        	return CellType.FAKE_HEADER_TYPE.ordinal();
        }
        
        if (col == HEADER_INDEX) {
            return CellType.STUDENT.ordinal();
        } else if (col == 0) {
            return CellType.GRADE_FIELD.ordinal();
        } else if (col <= gradeDictionaries.size()) {
            return CellType.GRADE_PICKER_CELL.ordinal();
        } else {
            throw new InvalidParameterException(String.format("No layout available for: col: %d row: %d", col, row));
        }
    }

    @Override
    public int getViewTypeCount() {
        return CellType.VALUES.length;
    }

    @Override
    public Map<Long, ? extends IBatchGrade> getStudentGrades() {
        return grades;
    }

    private enum CellType {
        HOR_HEADER,
        STUDENT,
        GRADE_FIELD,
        GRADE_PICKER_CELL,
        GRADE_EDIT_FIELD,
        FAKE_HEADER_TYPE;

        public static final CellType[] VALUES = values();
    }
    
    private Dictionary getDictionary(int col) {
        // Column 0 is the grade field, so column 1 maps to the first dictionary.
        return gradeDictionaries.get(col - 1);
    }
    
    private View getGradePickerCell(int row, int col, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.item_batch_grade_picker, parent, false);
        }

        final CheckedTextView iv = (CheckedTextView) v;

        final Display display = this.students.get(row);
        final User student = display.getUser();
        final BatchPointGrade grade = grades.get(student.id);
        final Dictionary dictionary = getDictionary(col);

        // Stays true when validation is off, so only the crossed-out check below can disable the
        // cell.
        boolean inRange = true;
        if (validate) {
        	boolean enabled = false;
            try {
                // A dictionary value that doesn't parse as a number leaves the cell disabled.
                final double value = Double.parseDouble(dictionary.value);
                if (value >= minValue && value <= maxValue) {
                	enabled = true;
                }
            } catch (NumberFormatException exc) {}
            iv.setEnabled(enabled);
            inRange = enabled;
        }

        iv.setText(dictionary.name);

        if (grade != null && grade.dictionary.equals(dictionary)) {
        	iv.setChecked(true);
        } else {
        	iv.setChecked(false);
        }
        
        // The listener captures grade and dictionary as they were at bind time. Each click ends
        // with notifyDataSetChanged, which rebinds the cell with fresh values.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (grade != null) {
                    // Clicking another entry for a student who already has a grade switches it in
                    // place. Clicking the entry already selected clears the student's grade.
                    if (grade.dictionary == null || grade.dictionary.id != dictionary.id) {
                        grade.dictionary = dictionary;
                        grade.value = dictionary.value;
                    } else {
                        BatchPointGradesTableAdapter.this.grades.remove(student.id);
                    }
                } else {
                    grades.put(student.id, new BatchPointGrade(dictionary));
                }
                notifyDataSetChanged();
            }
        });

        // The cell is usable only when the student isn't crossed out for the lesson's day and its
        // value is in range.
        v.setEnabled(!display.isCrossedOut(lessonDetails.day()) && inRange);
        iv.setEnabled(!display.isCrossedOut(lessonDetails.day()) && inRange);

        return v;
    }

    @Override
    protected void updateGradeField(int row, TextView tv) {
        final Display display = this.students.get(row);
        final User student = display.getUser();

        final BatchPointGrade grade = grades.get(student.id);

        if (grade != null) {
                // Shows the dictionary's value when one is set, otherwise the stored raw value.
                tv.setText(grade.getValue());
        } else {
            tv.setText("");

        }
        tv.setEnabled(!display.isCrossedOut(lessonDetails.day()));
    }

    @Override
    protected void updateEditGradeField(int row, int col, TableEditText editText) {
        super.updateEditGradeField(row, col, editText);
        editText.setEnabled(!students.get(row).isCrossedOut(lessonDetails.day()));
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * One student's point grade: the chosen dictionary entry plus its value, copied when the grade
     * is created.
     */
    public static class BatchPointGrade implements IBatchGrade {
        Dictionary dictionary;
        String value;

        /**
         * The dictionary must be non-null because its value is read here.
         */
        public BatchPointGrade(Dictionary dictionary){
            this.dictionary = dictionary;
            this.value = dictionary.value;
        }

        public String getValue() {
            if(dictionary != null){
                return dictionary.value;
            } else return this.value;
        }

        public String getName() {
            if(dictionary != null){
                return dictionary.name;
            } else return this.value;
        }
        /**
         * Returns -1 when no dictionary is set.
         */
        public long getDictId() {
            if(dictionary != null)
                return dictionary.id;
            else return -1;
        }
    }
}
