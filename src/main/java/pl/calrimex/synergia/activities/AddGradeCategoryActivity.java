/*
 * Collects the settings for a new grade category and stores it. afterViews fills the color, weight
 * and scale spinners and sets both dates to today. Date labels keep the chosen Date in their tag,
 * and the assignments list keeps the chosen lessons in its tag; those tags are the state shared by
 * the click handlers, the dialogs and onBtnAddClicked. Lessons come either from
 * LessonMultiChoiceDialogFragment through onSelected or, when the for-all checkbox is set, from
 * getAllocations. onBtnAddClicked validates the names, passes everything to
 * StandardGrade.Category.newCategory and closes the screen.
 */
package pl.calrimex.synergia.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseFragmentActivity;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.utils.ViewColorsUtil;
import pl.calrimex.synergia.backend.models.Color;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.dialogs.DatePickerFragment;
import pl.calrimex.synergia.dialogs.LessonMultiChoiceDialogFragment;

public class AddGradeCategoryActivity extends BaseFragmentActivity implements
        DatePickerDialog.OnDateSetListener, LessonMultiChoiceDialogFragment.OnLessonsSelectedListener {
    private static final String TAG = "AddGradeCategoryAct";

    Spinner spinColors;

    RadioGroup rgCountInAverage;

    Spinner spinWeight;

    TextView tvAnnouncementDate;

    TextView tvRealizationDate;

    EditText etCategoryName;

    EditText etShortName;

    Spinner spinGradeScale;

    CheckBox cbObligationary;

    Button btnPickAllocations;

    CheckBox cbForAllAllocations;

    LinearLayout llAssignmentsList;

    LessonDetails lessonDetails;

    /**
     * Display format only, day.month.year; the Date itself lives in each label's tag, so the text
     * is never parsed back.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");


    public static Intent prepareIntent(Context packageContext, LessonDetails details) {
        AddGradeCategoryActivity_.IntentBuilder_ builder =
                new AddGradeCategoryActivity_.IntentBuilder_(packageContext);
        builder.lessonDetails(details);
        return builder.get();
    }

    @Override
    public void onSelected(List<Lesson> selectedLessons) {
        List<Lesson> prev = (List<Lesson>) llAssignmentsList.getTag();
        // The row count check lets a list equal to the tag still rebuild after rows were cleared:
        // with three lessons tagged and the for-all box checked, there are 0 rows, so unchecking
        // passes the same list, 3 differs from 0, and the rows are redrawn.
        if (selectedLessons == null || (selectedLessons.equals(prev) && selectedLessons.size() == llAssignmentsList.getChildCount())) {
            return;
        }
        llAssignmentsList.setTag(selectedLessons);
        llAssignmentsList.removeAllViews();
        for (Lesson lesson : selectedLessons) {
            TextView tv = new TextView(this);
            tv.setTextAppearance(this, R.style.TextAppearance_AppCompat_Medium);
            tv.setText(lesson.allocationDescription());
            llAssignmentsList.addView(tv);
        }
        // Picking specific lessons turns off for-all; a resulting call to
        // onCheckedChangedForAllAllocations(false) passes the same tag list, which the early
        // return above ignores because rows and list size already agree.
        if (cbForAllAllocations.isChecked())
            cbForAllAllocations.setChecked(false);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // set keeps the current time of day, so stored dates carry the moment of picking rather
        // than midnight.
        c.set(year, month, day);

        // The tag holds the label id that onDateClicked handed to the dialog, which tells which of
        // the two dates was picked.
        int viewId = (int) view.getTag(R.id.date_picker_target_id);
        if (viewId == R.id.tv_announcement_date) {
            setDate(tvAnnouncementDate, c.getTime());
        } else if (viewId == R.id.tv_realization_date) {
            setDate(tvRealizationDate, c.getTime());
        } else {
            Log.e(TAG, "Unable to find correct caller ID object");
        }
    }

    private void setupColors() {
        List<Color> colors = Color.getAll();
        ColorAdapter adapter = new ColorAdapter(this, android.R.layout.simple_spinner_item, colors);
        spinColors.setAdapter(adapter);
    }

    private void setupWeights() {
        // Weights 1 to 10; the spinner holds Integer items, which onBtnAddClicked unboxes.
        List<Integer> weights = new ArrayList<>(10);
        for (int i = 1; i <= 10; i++)
            weights.add(i);
        ArrayAdapter<Integer> weightAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, weights);
        weightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinWeight.setAdapter(weightAdapter);
    }

    private void setupGradeScales() {
        // Copied, so inserting the placeholder leaves the list returned by getAll untouched.
        List<StandardGrade.Scale> scales = new ArrayList<>(StandardGrade.Scale.getAll());
        StandardGrade.Scale emptyScale = new StandardGrade.Scale();
        // The placeholder with id -1 sits first and is the default, so leaving it selected passes
        // scale id -1 to newCategory.
        emptyScale.id = -1;
        emptyScale.name = getString(R.string.empty_grade_scale_name);
        scales.add(0, emptyScale);
        ArrayAdapter<StandardGrade.Scale> scaleAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, scales);
        scaleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinGradeScale.setAdapter(scaleAdapter);
    }

    private void setupDates() {
        Date now = new Date();
        setDate(tvAnnouncementDate, now);
        setDate(tvRealizationDate, now);
    }

    private List<Lesson> getAllocations() {
        List<Lesson> allocations = Lesson.getForTeacher(User.getLoggedUser());
        // Iterator.remove allows dropping entries during the loop without
        // ConcurrentModificationException; the list from getForTeacher is changed in place.
        Iterator<Lesson> iterator = allocations.iterator();
        while (iterator.hasNext()) {
            Lesson lesson = iterator.next();
            // Drops lessons without a positive class or teacher id, lessons whose subject has a
            // descriptive grade category, and block lessons; a lesson whose subject is null is
            // kept.
            if (lesson.classId <= 0 || lesson.teacherId <= 0) {
                iterator.remove();
            } else {
                if (lesson.subject() != null && lesson.subject().descriptiveGradeCategoryId != -1) {
                    iterator.remove();
                } else if (lesson.subject() != null && lesson.subject().isBlockLesson) {
                    iterator.remove();
                }
            }
        }
        return allocations;
    }

    private void setDate(TextView tv, Date date) {
        tv.setText(sdf.format(date));
        // The tag Date is what onDateClicked and onBtnAddClicked read, so every date change must
        // go through here to keep text and tag in step.
        tv.setTag(date);
    }

    private boolean validate(TextView tv, int errorMsgResId) {
        // A blank field gets the error text and stops the add; a filled field has any earlier
        // error cleared.
        if (tv.getText().toString().length() == 0) {
            tv.setError(getString(errorMsgResId));
            return false;
        } else {
            tv.setError(null);
            return true;
        }
    }

    void onBtnAddClicked() {
        if (!validate(etCategoryName, R.string.err_valid_empty_category_name))
            return;

        if (!validate(etShortName, R.string.err_valid_empty_category_short_name))
            return;

        String name = etCategoryName.getText().toString();
        String shortName = etShortName.getText().toString();
        // Checks run in order and the first failure stops, for example a 7-character short name is
        // rejected before any database query; short name, then name, must not exactly match a
        // stored category.
        if (shortName.length() > 6) {
            etShortName.setError(getString(R.string.err_valid_category_sc_max_len));
            return;
        } else if (name.length() > 70) {
            etCategoryName.setError(getString(R.string.err_valid_category_max_len));
            return;
        } else if (new Select().from(StandardGrade.Category.class).where("ShortName = ?", shortName).count() > 0) {
            etShortName.setError(getString(R.string.err_valid_category_sc_in_use));
            return;
        } else if (new Select().from(StandardGrade.Category.class).where("Name = ?", name).count() > 0) {
            etCategoryName.setError(getString(R.string.err_valid_category_in_use));
            return;
        }

        long colorId = ((Color) spinColors.getSelectedItem()).id;
        boolean countInAverage = rgCountInAverage.getCheckedRadioButtonId() == R.id.rb_yes;
        boolean isObligatory = cbObligationary.isChecked();
        // Unboxing cast; the weight spinner holds the Integer values from setupWeights.
        int weight = (int) spinWeight.getSelectedItem();
        List<Long> allocationIds = new ArrayList<>();
        List<Lesson> allocations = null;
        // With for-all unchecked, the tag is null if nothing was ever picked, which leaves the id
        // list empty.
        if (!cbForAllAllocations.isChecked())
            allocations = (List<Lesson>) llAssignmentsList.getTag();
        else {
            allocations = getAllocations();
        }
        if (allocations != null && allocations.size() > 0) {
            for (Lesson l : allocations) {
                allocationIds.add(l.id);
            }
        }
        long scaleId = ((StandardGrade.Scale) spinGradeScale.getSelectedItem()).id;

        // Realization date comes before announcement date in this call; both are the Date tags set
        // by setDate.
        StandardGrade.Category.newCategory(name, shortName, colorId, countInAverage, isObligatory, weight,
                (Date) tvRealizationDate.getTag(), (Date) tvAnnouncementDate.getTag(), allocationIds, scaleId);
        finish();
    }

    void onDateClicked(View v) {
        // The dialog starts at the Date in the clicked label's tag and is given the label id,
        // which onDateSet uses to choose the target.
        DatePickerFragment dialog = DatePickerFragment.newInstance(
                ((Date) v.getTag()).getTime(), v.getId());
        dialog.show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    void onBtnCancelClicked() {
        finish();
    }

    void onCheckedChangedForAllAllocations(CompoundButton v, boolean value) {
        // Checking hides the rows but keeps the tag, so unchecking restores the earlier selection
        // through onSelected.
        if (value) {
            llAssignmentsList.removeAllViews();
        } else {
            onSelected((List<Lesson>) llAssignmentsList.getTag());
        }
    }

    void afterViews() {
        setupColors();
        setupWeights();
        setupGradeScales();
        setupDates();
    }

    void onPickAllocationsClicked() {
        // When for-all is on the dialog opens with nothing preselected; otherwise it gets the
        // previous selection from the tag, which may be null.
        LessonMultiChoiceDialogFragment dialog = (LessonMultiChoiceDialogFragment) LessonMultiChoiceDialogFragment.newInstance(
                getAllocations(),
                cbForAllAllocations.isChecked() ? Collections.<Lesson>emptyList() :
                        (List<Lesson>) llAssignmentsList.getTag()
        );
        dialog.show(getSupportFragmentManager(), LessonMultiChoiceDialogFragment.TAG);
    }

    @Override
    public void onSelectionCancelled() {

    }

    /**
     * Spinner adapter that paints each row with its color's rgb value.
     */
    private static class ColorAdapter extends ArrayAdapter<Color> {

        public ColorAdapter(Context context, int resource, List<Color> objects) {
            super(context, resource, objects);
            super.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Color color = getItem(position);
            // getView also inflates the drop-down layout, so the closed spinner shows the same
            // colored row as the open list.
            View v = super.getDropDownView(position, convertView, parent);
            ViewColorsUtil.setViewBackground(v,
                    ViewColorsUtil.createColorDrawable(color.rgb, 0, 0));
            // The text color is chosen against the row's rgb so the label stays readable on the
            // background.
            ViewColorsUtil.setAppropriateTextColor((TextView) v, color.rgb);
            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            Color color = getItem(position);
            View v = super.getDropDownView(position, convertView, parent);
            ViewColorsUtil.setViewBackground(v,
                    ViewColorsUtil.createColorDrawable(color.rgb, 0, 0));
            ViewColorsUtil.setAppropriateTextColor((TextView) v, color.rgb);
            return v;
        }
    }
}
