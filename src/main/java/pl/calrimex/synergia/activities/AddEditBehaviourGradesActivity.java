/*
 * Adds, edits or deletes one behaviour point for a student of a lesson. setupUI picks add or edit
 * mode from gradeId and loads the existing point in edit mode. It then fills the student,
 * category, date, value and comment widgets. Picking another student refilters the categories to
 * that student's unit and can disable the action buttons. The add and edit handlers first run
 * verifyParameters, which stores the parsed value in gradeValue and the derived semester in
 * semester, and only then save through BehaviourGradesController and finish.
 */
package pl.calrimex.synergia.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseFragmentActivity;
import pl.calrimex.synergia.adapters.BehaviourCategoriesSpinnerAdapter;
import pl.calrimex.synergia.adapters.StudentsSpinnerAdapter;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.controllers.BehaviourGradesController;
import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.models.BehaviourGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.utils.DateUtils;

public class AddEditBehaviourGradesActivity extends BaseFragmentActivity implements DatePickerDialog.OnDateSetListener {
    private static final String TAG = AddEditBehaviourGradesActivity.class.getSimpleName();
    /**
     * Formats the chosen date as day.month.year for tvDate; only updateDateValue uses it.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
    LessonDetails details;
    long userId;
    int semester;
    /**
     * -1 means there is no existing point, so setupUI stays in add mode unless the extra supplies
     * another id.
     */
    long gradeId = -1;
    TextView tvHeaderTitle;
    Spinner spStudent;
    Spinner spCategory;
    EditText etValue;
    TextView tvDate;
    EditText tvDateError;
    EditText tvComment;
    Button btnAdd;
    Button btnEdit;
    Button btnDelete;
    Button btnCancel;
    /**
     * Point being edited. It stays null in add mode, and the edit and delete handlers dereference
     * it, so their buttons have to stay hidden in add mode, as setupButtons does.
     */
    BehaviourGrade.Point grade = null;
    BehaviourGrade.Point.Category category;
    /**
     * First comment of the edited point, set by setupCommentEditText; onEditClicked rewrites its
     * text.
     */
    BehaviourGrade.Point.Comment comment;
    User student;
    private User.Display selectedStudent;
    private StudentsSpinnerAdapter studentsAdapter;
    private BehaviourCategoriesSpinnerAdapter categoriesAdapter;
    DateTime date = new DateTime();
    /**
     * Last result of parseGradeValue, which is Integer.MIN_VALUE when the input was rejected; the
     * save handlers read it after verifyParameters has passed.
     */
    int gradeValue = 0;
    private Mode mode = Mode.MODE_ADD_NEW;
    private List<User.Display> students;
    private List<BehaviourGrade.Point.Category> allCategories;
    private List<BehaviourGrade.Point.Category> filteredCategories;

    public AddEditBehaviourGradesActivity() {
    }

    /**
     * Builds the launch intent through the subclass's builder so each extra lands under the key
     * that subclass reads back; pass -1 as gradeId to add a new point.
     */
    public static Intent prepareIntent(Context context, long userId, LessonDetails details, int semester, long gradeId) {
        return AddEditBehaviourGradesActivity_.intent(context).userId(userId).semester(semester).details(details).gradeId(gradeId).get();
    }

    void setupUI() {
        // Any id other than -1 switches to edit mode and preloads the point and its category so
        // the later setup steps can show its values.
        if (gradeId != -1) {
            mode = Mode.MODE_EDIT;
            BehaviourGradesController gradesController = Controllers.Grades.Behaviour;
            grade = BehaviourGradesController.Points.getWithInternalId(gradeId);
            category = grade.getCategory();
        }
        students = details.students();
        allCategories = BehaviourGrade.Point.Category.getAll();
        // Unfiltered until setupCategoriesSpinner calls updateCategoriesSpinner, which narrows it
        // to the student's unit.
        filteredCategories = allCategories;
        setupTitle();
        // setupButtons enables the buttons unconditionally, so it has to run before
        // setupCategoriesSpinner, whose empty-category check may disable them again.
        setupButtons();
        setupStudentsSpinner();
        setupCategoriesSpinner();
        setupDateSelector();
        setupValueEditText();
        setupCommentEditText();
    }

    private void setupTitle() {
        if (tvHeaderTitle == null) {
            return;
        }
        tvHeaderTitle.setText(isInEditMode() ? R.string.title_activity_edit_behaviour_grades : R.string.title_activity_add_behaviour_grades);
    }

    public boolean isInEditMode() {
        return mode == Mode.MODE_EDIT;
    }

    public User getStudent() {
        // Reloads only when nothing is cached or the cached user no longer matches userId, which
        // the student spinner updates on each selection.
        if (student == null || student.id != getStudentId()) {
            student = User.getUser(getStudentId());
        }
        return student;
    }

    private void setupButtons() {
        if (mode == Mode.MODE_ADD_NEW) {
            btnEdit.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
        } else {
            btnEdit.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.GONE);
        }
        // Re-enables all three action buttons; visibility alone decides which of them the user can
        // reach.
        gradesAllowedToBeAdded(true);
    }

    private void setupCategoriesSpinner() {
        // Filters before the adapter is built, so the adapter starts with the unit-specific list.
        updateCategoriesSpinner();
        BehaviourGrade.Point.Category category = null;
        if (isInEditMode() && grade != null) {
            category = grade.getCategory();
        }
        categoriesAdapter = new BehaviourCategoriesSpinnerAdapter(this, filteredCategories, category);
        spCategory.setAdapter(categoriesAdapter);
        // In edit mode the adapter is given the point's category, and selectedIndex places the
        // spinner on it.
        spCategory.setSelection(categoriesAdapter.selectedIndex());
        spCategory.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BehaviourGrade.Point.Category category = (BehaviourGrade.Point.Category) parent.getItemAtPosition(position);
                // A null item leaves the previously chosen category in place.
                if (category != null) {
                    AddEditBehaviourGradesActivity.this.category = category;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void updateCategoriesSpinner() {
        // Uses the current student's unit, so the list has to be rebuilt whenever the student
        // changes.
        long unitId = getStudent().unit().id;
        List<BehaviourGrade.Point.Category> cats = new ArrayList<BehaviourGrade.Point.Category>();
        for (BehaviourGrade.Point.Category cat : allCategories) {
            // unitId -1 marks a category usable in any unit; any other value has to match the
            // student's unit. Example: with categories for units -1, 5 and 7 and a student in unit
            // 5, the first two stay.
            if (cat != null && (cat.unitId == -1 || cat.unitId == unitId)) {
                cats.add(cat);
            }
        }
        filteredCategories = cats;
        // The adapter is still null on the first call from setupCategoriesSpinner; later calls
        // push the new list together with the current category for the selection.
        if (categoriesAdapter != null) {
            categoriesAdapter.updateCategoriesList(cats, category);
            spCategory.setSelection(categoriesAdapter.selectedIndex());
        }

        // An empty list shows a toast and disables add, edit and delete, so nothing can be saved
        // without a category; a non-empty list re-enables them.
        if (filteredCategories != null && filteredCategories.size() > 0) {
            gradesAllowedToBeAdded(true);
        } else {
            errorNoPointGradesForThisUnit();
        }
    }

    private void errorNoPointGradesForThisUnit() {
        Toast.makeText(this, R.string.no_behaviour_grades_for_student, Toast.LENGTH_LONG).show();
        gradesAllowedToBeAdded(false);
    }

    private void gradesAllowedToBeAdded(boolean allowed) {
        btnAdd.setEnabled(allowed);
        btnDelete.setEnabled(allowed);
        btnEdit.setEnabled(allowed);
    }

    private void setupStudentsSpinner() {
        User student = getStudent();
        // The adapter receives the student loaded from userId, so the spinner opens on that
        // student.
        studentsAdapter = new StudentsSpinnerAdapter(this, students, student);
        spStudent.setAdapter(studentsAdapter);
        spStudent.setSelection(studentsAdapter.selectedIndex());
        spStudent.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                User.Display student = (User.Display) parent.getItemAtPosition(position);
                if (student != null) {
                    // Keeps student and userId in step, so getStudent's cache stays valid and
                    // saves use the newly picked student.
                    AddEditBehaviourGradesActivity.this.student = student.getUser();
                    userId = AddEditBehaviourGradesActivity.this.student.id;
                }
                if (AddEditBehaviourGradesActivity.this.student != null) {
                    updateCategoriesSpinner();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A saved point keeps its student; only a new point may pick one.
        spStudent.setEnabled(!isInEditMode());
    }

    private void setupDateSelector() {
        if (mode == Mode.MODE_EDIT && grade != null) {
            // Edit mode starts from the saved date; add mode keeps the current time from the field
            // initializer.
            this.date = new DateTime(grade.date);
        }
        updateDateValue();
        final AddEditBehaviourGradesActivity owner = this;
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvDateError.requestFocus();
                // The activity serves as both context and callback, so onDateSet receives the
                // chosen day. DatePickerDialog counts months from 0 while DateTime counts from 1,
                // hence the minus one.
                DatePickerDialog dialog = new DatePickerDialog(
                        owner, owner,
                        date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth()
                );
                dialog.show();
            }
        });
    }

    private void setupValueEditText() {
        if (mode == Mode.MODE_ADD_NEW || grade == null) {
            return;
        }
        // In add mode the field is left empty, so the user has to type a value.
        etValue.setText(String.format("%d", grade.value));
    }

    private void setupCommentEditText() {
        if (mode == Mode.MODE_ADD_NEW || grade == null) {
            return;
        }
        List<BehaviourGrade.Point.Comment> comments = grade.getComments();
        // Only the first comment is shown and later edited.
        if (comments == null || comments.size() <= 0) {
            return;
        }
        BehaviourGrade.Point.Comment firstComment = comments.get(0);
        if (firstComment == null)
            return;
        comment = firstComment;
        tvComment.setText(comment.text);
    }

    private boolean verifyParameters() {
        // Clears errors left from an earlier attempt before checking again.
        etValue.setError(null);
        tvDateError.setError(null);
        // parseGradeValue also stores the accepted value in gradeValue, which the save handlers
        // read. The error message fills in the category name and its allowed minimum and maximum.
        if (parseGradeValue() == Integer.MIN_VALUE) {
            int color = getResources().getColor(android.R.color.white);
            String error = String.format(
                    getString(R.string.wrong_behaviour_grade_value),
                    category.name, category.minValue, category.maxValue
            );
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(color);
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
            // The span colours the whole message white.
            ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
            etValue.setError(ssbuilder);
            etValue.requestFocus();
            return false;
        }
        // Besides checking the date, this sets semester, which is saved with the point. It runs
        // only after the value has passed.
        if (!calculateProperSemesterNumber()) {
            int color = getResources().getColor(android.R.color.white);
            String error = getString(R.string.wrong_behaviour_grade_date);
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(color);
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
            ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
            tvDateError.setError(ssbuilder);
            tvDateError.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Converts the picker's zero-based month: choosing March arrives as 2 and becomes month 3,
        // at midnight.
        date = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
        updateDateValue();
    }


    public void onCancelClicked() {
        finish();
        return;
    }

    public void onAddNewClicked() {
        if (verifyParameters()) {
            BehaviourGradesController gradesController = Controllers.Grades.Behaviour;
            // gradeValue and semester were filled by verifyParameters just above.
            BehaviourGrade.Point grade = BehaviourGradesController.Points.createNewGrade(
                    category, getStudent(), date.toDate(), gradeValue, tvComment.getText().toString(), semester
            );
            // Saves locally first, then hands the point to the controller's addNew.
            grade.save();
            BehaviourGradesController.Points.addNew(grade);
            finish();
        }
    }

    public void onEditClicked() {
        if (verifyParameters()) {
            grade.categoryId = category.id;
            grade.date = date.toDate();
            grade.value = gradeValue;
            grade.semester = semester;
            grade.save();
            // The changed point is stored locally and then sent through saveToRestService.
            grade.saveToRestService();
            // An existing first comment, kept in comment by setupCommentEditText, is overwritten
            // even with empty text. When there are no comments, a new one is created only if text
            // was typed.
            if (grade.getComments() != null && grade.getComments().size() > 0) {
                comment.text = tvComment.getText().toString();
                comment.saveToRestService();
            } else if (tvComment.getText().length() > 0) {
                BehaviourGradesController behaviourGradesController = Controllers.Grades.Behaviour;
                BehaviourGradesController.Points.Comments.addNew(BehaviourGradesController.Points.Comments.createNewComment(grade, tvComment.getText().toString()));
            }
            finish();
        }
    }

    public void onDeleteClicked() {
        List<BehaviourGrade.Point.Comment> comments = grade.getComments();
        if (comments != null) {
            comments.size();
        }
        BehaviourGradesController behaviourGradesController = Controllers.Grades.Behaviour;
        // Deletes without running verifyParameters; the button is only visible in edit mode, where
        // grade is set.
        BehaviourGradesController.Points.delete(grade);
        finish();
    }

    /**
     * @return Parsuje wartość wpisaną przez użytkownika (zakres & poprawność).
     */
    private int parseGradeValue() {
        // Integer.MIN_VALUE marks a rejected value. Non-numeric text, or text outside the int
        // range, makes parseInt throw and leaves the marker in place.
        int value = Integer.MIN_VALUE;
        try {
            value = Integer.parseInt(etValue.getText().toString());
        } catch (NumberFormatException ignored) {
        }
        // The bounds are inclusive. Example: with minValue -5 and maxValue 5, input 5 passes and 6
        // becomes Integer.MIN_VALUE.
        if (value != Integer.MIN_VALUE
                && !(category.maxValue >= value && category.minValue <= value)) {
            value = Integer.MIN_VALUE;
        }
        // Assigns gradeValue as a side effect, so callers of verifyParameters can read the
        // accepted value.
        return (gradeValue = value);
    }

    /**
     * @return Sprawdza poprawność wpisanej daty oraz zapisuje do <code>semester</code> poprawny numer semestru.
     */
    private boolean calculateProperSemesterNumber() {
        User student = getStudent();
        // Without a student or its class there are no semester bounds, so the date is rejected.
        if (student == null)
            return false;
        pl.calrimex.synergia.backend.models.Class clazz = student.clazz();
        if (clazz == null)
            return false;

        Date endOfFirstSemester = clazz.endFirstSemester;
        // A date that DateUtils.before places ahead of endFirstSemester counts as semester 1, and
        // any other date as 2. This assignment happens even when the range check below fails.
        semester = DateUtils.before(date.toDate(), endOfFirstSemester) ? 1 : 2;
        // The date is valid only inside the school year from beginSchoolYear to endSchoolYear, as
        // judged by DateUtils.before and DateUtils.after.
        return !(DateUtils.before(date.toDate(), clazz.beginSchoolYear)
                || DateUtils.after(date.toDate(), clazz.endSchoolYear));
    }

    private void updateDateValue() {
        tvDate.setText(sdf.format(date.toDate()));
    }

    public LessonDetails getDetails() {
        return details;
    }

    public long getStudentId() {
        return userId;
    }

    /**
     * getDetails and getStudent on this activity have the same signatures as this interface.
     */
    public interface AddEditBehaviourDataProvider {
        LessonDetails getDetails();

        User getStudent();
    }

    private enum Mode {
        MODE_ADD_NEW, MODE_EDIT
    }

}
