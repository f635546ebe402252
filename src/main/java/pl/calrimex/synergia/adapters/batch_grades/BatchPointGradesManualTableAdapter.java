/*
 * Extends the text grades table so editable cells take decimal point values, optionally checked
 * against a min–max range. Error messages are stored per student id and shown on each field
 * through setError when cells are bound. Checks run when a field loses focus, for all grades in
 * isValid, and again when setValidationParams changes the bounds. When validation is false, no
 * error is ever recorded.
 */
package pl.calrimex.synergia.adapters.batch_grades;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.collection.LongSparseArray;

import java.util.List;
import java.util.Map;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.view.TableEditText;

public class BatchPointGradesManualTableAdapter extends BatchTextGradesTableAdapter
        implements IPointGradesValidationTableAdapter {
    private final boolean validation;
    /**
     * Keyed by student id; a missing entry means the grade currently has no error.
     */
    private LongSparseArray<CharSequence> validationErrors = new LongSparseArray<>();
    private double minValue;

    @Override
    public void setValidationParams(double minValue, double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        validationErrors.clear();
        if (!validation) return;
        final Resources res = inflater.getContext().getResources();

        for (Map.Entry<Long, BatchTextGradesTableAdapter.BatchTextGrade> entry : grades
                .entrySet()) {
            String value = entry.getValue().value;
            try {
                Double d = Double.valueOf(value);
                if (d < minValue || d > maxValue) {
                    validationErrors.put(entry.getKey(), res
                            .getString(R.string.err_valid_value_out_of_range, minValue, maxValue));
                }
            } catch (NumberFormatException e) {
                if (value != null && value.length() > 0) {
                    validationErrors.put(entry.getKey(), res
                            .getString(R.string.err_valid_value_not_a_number));
                }
            }
        }
        // Rebinds every cell so the new error state is shown on the fields.
        notifyDataSetChanged();
    }

    private double maxValue;

    /**
     * The parent constructor takes students before lessonDetails.
     */
    public BatchPointGradesManualTableAdapter(Context context, LessonDetails lessonDetails, List<User.Display> students, double minValue, double maxValue, boolean validation) {
        super(context, students, lessonDetails);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.validation = validation;
    }

    @Override
    public boolean isValid() {
        if (validation) {
            return validate();
        } else {
            return true;
        }
    }

    /**
     * Rebuilds the error for every grade and returns false if any grade has one. It refreshes the
     * table only when at least one message changed.
     */
    private boolean validate() {
        Resources res = inflater.getContext().getResources();
        boolean result = true;
        boolean shouldNotify = false;
        for (Map.Entry<Long, BatchTextGradesTableAdapter.BatchTextGrade> entry : grades
                .entrySet()) {
            Long studentId = entry.getKey();
            CharSequence previousError = validationErrors.get(studentId);
            CharSequence s = validateGrade(entry.getValue().getValue(), res);

            // TextUtils.equals treats two nulls as equal, so going from no error to no error does
            // not count as a change.
            if (!TextUtils.equals(previousError, s)) {
                shouldNotify = true;
            }
            if (s == null) {
                validationErrors.delete(studentId);
            } else {
                validationErrors.put(studentId, s);
                result = false;
            }
        }
        if (shouldNotify) notifyDataSetChanged();
        return result;
    }

    @Override
    protected void updateEditGradeField(int row, int column, TableEditText etGrade) {
        super.updateEditGradeField(row, column, etGrade);
        // Asks for a numeric keyboard that allows a decimal point.
        etGrade.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final User student = students.get(row).getUser();
        etGrade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss, the typed text is checked. If its error changed, focus goes back
                // to the field and the table is rebound to show it.
                if (!hasFocus && validation) {
                    final EditText et = (EditText) v;
                    final String value = et.getText().toString();
                    final Resources res = inflater.getContext().getResources();
                    CharSequence previousError = validationErrors.get(student.id);
                    CharSequence s = validateGrade(value, res);
                    if (s != null) {
                        validationErrors.put(student.id, s);
                    } else {
                        validationErrors.delete(student.id);
                    }
                    if (!TextUtils.equals(previousError, s)) {
                        v.requestFocus();
                        notifyDataSetChanged();
                    }
                }
            }
        });

        // Applies the stored error only when it differs from the one already shown, which avoids
        // repeated focus requests on every bind.
        CharSequence error = validationErrors.get(student.id);
        if (!TextUtils.equals(etGrade.getError(), error)) {
            etGrade.setError(error);
            etGrade.requestFocus();
            etGrade.invalidate();
        }
    }

    /**
     * Returns an error message, or null if the value is acceptable. With a range of 1 to 6, "7"
     * gives the range message with both bounds, "4.5" gives null, and "" throws
     * NumberFormatException but is empty, so it also gives null.
     */
    private CharSequence validateGrade(String value, Resources res) {
        try {
            Double d = Double.valueOf(value);
            if (d < minValue || d > maxValue) {
                return res
                        .getString(R.string.err_valid_value_out_of_range, minValue, maxValue);
            }
        } catch (NumberFormatException e) {
            if (value != null && value.length() > 0) {
                return res.getString(R.string.err_valid_value_not_a_number);
            }
        }
        return null;
    }

}
