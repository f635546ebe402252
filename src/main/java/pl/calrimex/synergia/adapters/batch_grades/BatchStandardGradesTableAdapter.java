/*
 * Backs a batch table for entering standard grades. Each student row holds a free-text grade field
 * with autocomplete, one toggle per standard grade type, an empty spacer cell and one toggle per
 * modifier ("+" and "-"). Each student's grade is kept as raw text in the grades map keyed by
 * student id. Typing, type clicks and modifier clicks all rewrite that entry, and clicks call
 * notifyDataSetChanged so every cell rebinds from it. GradeContainer works out the base type and
 * modifier of a stored string by testing candidate strings with StandardGrade.Type.isGradeAllowed,
 * which decides which toggles are shown checked or enabled.
 */
package pl.calrimex.synergia.adapters.batch_grades;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.SimpleGradeType;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.StandardGrade.Type;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.User.Display;
import pl.calrimex.synergia.helpers.SimpleTextWatcher;
import pl.calrimex.synergia.view.TableAutoCompleteTextView;

public class BatchStandardGradesTableAdapter extends BaseBatchGradesTableAdapter {
    private final int gradeFieldColWidth;

    private final int spacerWidth;
    private final int modifierWidth;

    private static final int GRADE_FIELD_COUNT = 1;
    private static final int SPACER_COUNT = 1;

    private final int gradePickerWidth;
    /**
     * Raw grade text per student id, possibly ending in a modifier. An entry may hold partial or
     * disallowed text while its field is being edited.
     */
    private Map<Long, GradeContainer> grades = new HashMap<Long, GradeContainer>();

    private List<StandardGrade.Type> standardTypes;
    /**
     * Fixed order, PLUS then MINUS, which is also the order of the modifier columns.
     */
    private List<Modifier> modifiers = Arrays.asList(Modifier.values());

    /**
     * A single adapter is shared by every row's grade field; its suggestions are copied into a new
     * list at construction.
     */
    private ArrayAdapter<? extends SimpleGradeType> autocompleteAdapter;

    public BatchStandardGradesTableAdapter(Context ctx, LessonDetails lessonDetails, List<Display> students, List<? extends SimpleGradeType> suggestions,
                                           List<StandardGrade.Type> gradeTypes) {
        super(ctx, lessonDetails, students);
        Resources res = ctx.getResources();

        // The text field here gets half of the batch_grade_field_width dimension.
        this.gradeFieldColWidth = res.getDimensionPixelSize(R.dimen.batch_grade_field_width) / 2;
        this.gradePickerWidth = res.getDimensionPixelSize(R.dimen.batch_grade_picker_width);

        this.spacerWidth = res.getDimensionPixelSize(R.dimen.batch_spacer_width);
        this.modifierWidth = res.getDimensionPixelSize(R.dimen.batch_modifier_width);

        // The type list is copied, and this copy fixes the type columns.
        standardTypes = new ArrayList<StandardGrade.Type>(gradeTypes);

        autocompleteAdapter = new ArrayAdapter<SimpleGradeType>(ctx, android.R.layout.simple_spinner_item, new ArrayList<SimpleGradeType>(suggestions));
        autocompleteAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
    }

    @Override
    public int getColumnCount() {
        // Example with six types: 1 + 1 + 6 + 2 = 10 columns. The field is at 0, types at 1 to 6,
        // the spacer at 7 and the modifiers at 8 and 9.
        return GRADE_FIELD_COUNT + SPACER_COUNT + standardTypes.size() + modifiers.size();
    }

    @Override
    public View getView(int row, int col, View v, ViewGroup parent) {
        // The type is taken from the unshifted row so the fake header is found at row 0. Row is
        // then shifted so it indexes students.
        CellType type = CellType.values[getItemViewType(row, col)];

        if (hasFakeHeader) {
            row--;
        }

        switch (type) {
            case HOR_HEADER:
                return new View(parent.getContext());
            case STUDENT:
                return getStudentView(row, v, parent);
            case GRADE_FIELD:
                return getGradeFieldView(row, v, parent);
            case GRADE_PICKER_CELL:
                return getGradePickerCell(row, col, v, parent);
            case FAKE_HEADER_TYPE:
                return getFakeHeader(v, parent);

            case SPACER_FIELD:
                return getSpacerField(row, v, parent);
            case MODIFIER:
                return getModifierField(row, col, v, parent);
            default:
                throw new RuntimeException("No view available for type: " + type.toString());
        }
    }

    @Override
    public int getWidth(int col) {
        // The tests run in order, and each range check relies on the earlier ones. With six types,
        // col 7 fails the picker test and gets the spacer width, cols 8 and 9 get the modifier
        // width, and col 10 throws.
        if (col == HEADER_INDEX) {
            return studentColWidth;
        } else if (col == GRADE_FIELD_COUNT - 1) {
            return gradeFieldColWidth;
        } else if (col <= standardTypes.size()) {
            return gradePickerWidth;
        } else if (col <= standardTypes.size() + SPACER_COUNT) {
            return spacerWidth;
        } else if (col > standardTypes.size() + SPACER_COUNT + modifiers.size()) {
            throw new RuntimeException(String.format("No valid width can be returned for column: %d", col));
        } else {
            return modifierWidth;
        }
    }

    @Override
    public int getItemViewType(int row, int col) {
        // Rows are checked first, so header and fake-header rows ignore the column. The column
        // ranges then match getWidth.
        if (row == HEADER_INDEX) {
            return CellType.HOR_HEADER.ordinal();
        } else if (row == 0 && hasFakeHeader) {
            return CellType.FAKE_HEADER_TYPE.ordinal();
        }

        if (col == HEADER_INDEX) {
            return CellType.STUDENT.ordinal();
        } else if (col == GRADE_FIELD_COUNT - 1) {
            return CellType.GRADE_FIELD.ordinal();
        } else if (col <= standardTypes.size()) {
            return CellType.GRADE_PICKER_CELL.ordinal();
        } else if (col <= standardTypes.size() + SPACER_COUNT) {
            return CellType.SPACER_FIELD.ordinal();
        } else if (col > standardTypes.size() + SPACER_COUNT + modifiers.size()) {
            throw new InvalidParameterException(String.format("No layout available for: col: %d row: %d", col, row));
        } else {
            return CellType.MODIFIER.ordinal();
        }
    }

    @Override
    public int getViewTypeCount() {
        return CellType.values.length;
    }

    @Override
    public Map<Long, ? extends IBatchGrade> getStudentGrades() {
        return grades;
    }

    /**
     * Wraps one student's raw grade text and answers questions about its modifier by testing
     * strings with StandardGrade.Type.isGradeAllowed.
     */
    private static class GradeContainer implements IBatchGrade {

        private final String value;

        public GradeContainer(String value) {
            this.value = value;
        }

        public Type getTypeWithoutModifications() {
            return Type.getForGradeValue(getValueWithoutModifications());
        }

        public boolean hasModifier(Modifier modifier) {
            // Uses the last occurrence of the symbol and counts it as a modifier only if the text
            // before it is an allowed grade. Example: "4+" with PLUS splits at index 1 and counts
            // as modified if "4" is allowed.
            int index = value.lastIndexOf(modifier.toString());
            if (index != -1) {
                final String typeWithoutModifier = value.substring(0, index);
                return StandardGrade.Type.isGradeAllowed(typeWithoutModifier);
            } else {
                return false;
            }
        }

        public String getWithoutModifier(Modifier modifier) {
            if (hasModifier(modifier)) {
                int index = value.lastIndexOf(modifier.toString());
                return value.substring(0, index);
            } else {
                // Callers must check hasModifier first or handle this exception.
                throw new IllegalArgumentException("This grade isn't modified");
            }
        }

        public boolean canBeModified(Modifier modifier) {
            // Example: "4" can take PLUS only if "4+" is an allowed grade.
            return StandardGrade.Type.isGradeAllowed(value + modifier.toString());
        }

        public String getModified(Modifier modifier) {
            if (canBeModified(modifier)) {
                return value + modifier.toString();
            } else {
                throw new IllegalArgumentException("This grade can not be modified");
            }
        }

        private String getValueWithoutModifications() {
            // Strips at most one modifier, trying PLUS before MINUS. Text without a modifier is
            // returned unchanged.
            for (Modifier m : Modifier.values()) {
                if (hasModifier(m)) {
                    return getWithoutModifier(m);
                }
            }
            return value;
        }

        /**
         * True only when the whole text is exactly "+" or "-", that is, a bare modifier stored as
         * the grade.
         */
        public boolean isModifier() {
            for (Modifier m : Modifier.values()) {
                if (value.equals(m.toString())) {
                    return true;
                }
            }
            return false;
        }

        public String getValue() {
            return value;
        }
    }

    private enum CellType {
        HOR_HEADER,
        STUDENT,
        GRADE_FIELD,
        SPACER_FIELD,
        GRADE_PICKER_CELL,
        MODIFIER,
        FAKE_HEADER_TYPE;

        public static final CellType[] values = values();
    }

    private enum Modifier {
        PLUS {
            @Override
            public String toString() {
                return "+";
            }
        },
        MINUS {
            @Override
            public String toString() {
                return "-";
            }
        };

        /**
         * Decides whether a modifier toggle may be used for a student with no grade, where a click
         * stores the bare symbol.
         */
        public boolean isAllowedAsGrade() {
            return StandardGrade.Type.isGradeAllowed(toString());
        }
    }

    private Type getType(int col) {
        // Column 0 is the grade field, so column 1 maps to the first type.
        return standardTypes.get(col - GRADE_FIELD_COUNT);
    }

    private Modifier getModifier(int col) {
        // Example with six types: column 8 gives index 0 (PLUS) and column 9 gives index 1
        // (MINUS). Any other column gives null.
        int index = col - GRADE_FIELD_COUNT - SPACER_COUNT - standardTypes.size();
        if (index >= 0 && index < modifiers.size()) {
            return modifiers.get(index);
        }
        return null;
    }

    @Override
    public void updateGradeField(final int row, TextView tv) {
        final User student = this.students.get(row).getUser();

        final TableAutoCompleteTextView tv1 = (TableAutoCompleteTextView) tv;

        // The watcher is removed before setText. A recycled view still carries the previous
        // binding's watcher, which would write this row's text into another student's entry.
        tv1.setTextWatcher(null);

        final GradeContainer grade = grades.get(student.id);

        if (grade != null) {
            tv.setText(grade.getValue());
        } else {
            tv.setText("");

        }

        tv1.setEnabled(true);

        // The adapter is set only when it differs, so it isn't reset on every rebind.
        if (tv1.getAdapter() != autocompleteAdapter)
            tv1.setAdapter(autocompleteAdapter);

        tv1.setTextWatcher(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Every text change stores the raw text, even partial or disallowed input. No
                // refresh is requested here; the toggles update once focus leaves the field.
                grades.put(student.id, new GradeContainer(s.toString()));
            }
        });

        tv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss, text that isn't an allowed grade is discarded. The table is then
                // rebound so the toggles match the final value.
                if (!hasFocus) {
                    GradeContainer grade = grades.get(student.id);
                    if (grade != null && !StandardGrade.Type.isGradeAllowed(grade.value)) {
                        grades.remove(student.id);
                    }
                    notifyDataSetChanged();

                }
            }
        });
    }

    private View getModifierField(final int row, final int col, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.item_batch_grade_picker, parent, false);
        }
        final CheckedTextView modifierField = (CheckedTextView) v;

        final Display display = this.students.get(row);
        final User student = display.getUser();

        final GradeContainer grade = grades.get(student.id);
        final Modifier modifier = getModifier(col);

        modifierField.setText(modifier.toString());

        if (grade != null) {
            // A grade that is exactly this symbol is also shown as checked.
            if (grade.hasModifier(modifier) || grade.value.equals(modifier.toString())) {
                modifierField.setChecked(true);
                modifierField.setEnabled(true);
            } else {
                modifierField.setChecked(false);
                // An unchecked modifier can be used when it can be appended to the grade. It can
                // also be used when the grade is the other bare modifier, which a click replaces.
                if (grade.canBeModified(modifier) || grade.isModifier()) {
                    modifierField.setEnabled(true);
                } else {
                    modifierField.setEnabled(false);
                }
            }
        } else { // grade == null
            modifierField.setChecked(false);
            // With no grade, the toggle works only if the bare symbol is an allowed grade.
            if (modifier.isAllowedAsGrade()) {
                modifierField.setEnabled(true);
            } else {
                modifierField.setEnabled(false);
            }
        }

        modifierField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (grade != null) {
                    // A checked toggle clears a bare-symbol grade or strips the modifier, so "4+"
                    // becomes "4". An unchecked one appends the symbol when allowed, so "4"
                    // becomes "4+"; otherwise it replaces the grade with the bare symbol.
                    if (modifierField.isChecked()) {
                        if (grade.value.equals(modifier.toString())) {
                            grades.remove(student.id);
                        } else {
                            grades.put(student.id, new GradeContainer(grade.getWithoutModifier(modifier)));
                        }
                    } else {
                        if (grade.canBeModified(modifier)) {
                            grades.put(student.id, new GradeContainer(grade.getModified(modifier)));
                        } else {
                            grades.put(student.id, new GradeContainer(modifier.toString()));
                        }
                    }
                } else {
                    grades.put(student.id, new GradeContainer(modifier.toString()));
                }
                notifyDataSetChanged();
            }
        });

        final boolean originalEnabled = modifierField.isEnabled();
        // Combines the state decided above with the crossed-out check, so a crossed-out student's
        // toggle is always disabled.
        modifierField.setEnabled(originalEnabled & !display.isCrossedOut(lessonDetails.day()));
        return v;
    }

    private View getSpacerField(int row, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.item_batch_spacer_field, parent, false);
        }
        // Row styling for the spacer is left to the base class's updateViewBackground.
        updateViewBackground(row, v);

        return v;
    }

    private View getGradePickerCell(int row, int col, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.item_batch_grade_picker, parent, false);
        }
        final Display display = this.students.get(row);
        final User student = display.getUser();
        final GradeContainer grade = grades.get(student.id);
        final Type type = getType(col);

        final CheckedTextView iv = (CheckedTextView) v;
        iv.setText(type.getName());
        iv.setEnabled(true);

        // The modifier is stripped before comparing, so a grade with a modifier still checks its
        // base type's cell.
        if (grade != null && type.equals(grade.getTypeWithoutModifications())) {
            iv.setChecked(true);
        } else {
            iv.setChecked(false);
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (grade != null) {
                    // Clicking the checked type clears the whole grade, including any modifier.
                    // Clicking another type replaces the grade with that type's plain value and
                    // drops the modifier.
                    if (type.equals(grade.getTypeWithoutModifications())) {
                        grades.remove(student.id);
                    } else {
                        grades.put(student.id, new GradeContainer(type.getValue()));
                    }
                } else {
                    grades.put(student.id, new GradeContainer(type.getValue()));
                }
                notifyDataSetChanged();
            }
        });

        final boolean originalEnabled = iv.isEnabled();
        // Type cells are enabled for every student except those crossed out on the lesson's day.
        iv.setEnabled(originalEnabled & !display.isCrossedOut(lessonDetails.day()));
        return v;
    }

}
