package pl.calrimex.synergia.activities.base;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.grades.DescriptiveGradeSkillsAdapter;
import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.backend.models.Lesson;

/**
 * Common part of the screens that add or edit descriptive grades: the extras, the date label
 * (its tag holds the picked Date), the skills spinner of the subject and the lesson.
 */
public abstract class BaseAddDescriptiveGradesActivity extends BaseFragmentActivity implements DatePickerDialog.OnDateSetListener {

    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);

    protected long subjectId = -1;
    protected long lessonId = -1;
    protected long skillId = -1;
    protected LessonDetails lessonDetails;

    protected TextView tvDate;
    protected Spinner spinSkills;
    protected EditText editTextGradeComment;

    protected Lesson lesson;
    protected boolean edit = false;
    protected DescriptiveGradeSkillsAdapter skillsAdapter;

    /**
     * The lesson is loaded here, not in onCreate: the edit screens replace lessonId only after
     * their views are bound.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lesson = Lesson.getWithId(lessonId);
    }

    protected void setupDatePicker(Date date) {
        tvDate.setText(sdf.format(date));
        tvDate.setTag(date);
    }

    protected void setupSkillsSpinner() {
        skillsAdapter = new DescriptiveGradeSkillsAdapter(this, DescriptiveGrade.Skill.getAllForSubjectId(subjectId));
        spinSkills.setAdapter(skillsAdapter);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        setupDatePicker(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime());
    }
}
