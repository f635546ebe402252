/*
 * Hosts the editor for one existing grade. afterViews reloads the grade from the database by its
 * class and internal id, asks GradeEditViewFactory for a matching fragment and adds it to the
 * content frame; if there is none, it shows a toast and closes. The fragment then gets the
 * student, category, lesson details, lesson id and stats manager through the provider methods. A
 * StatisticsUpdaterServiceManager is created in onCreate and follows onResume and onPause.
 */
package pl.calrimex.synergia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.activeandroid.Model;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseFragmentActivity;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.IGrade;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.services.StatisticsUpdaterServiceManager;
import pl.calrimex.synergia.fragments.grades.BaseGradeFragment;
import pl.calrimex.synergia.fragments.grades.factory.GradeEditViewFactory;

public class EditGradeActivity extends BaseFragmentActivity implements BaseGradeFragment.AddEditGradeDataProvider {

    private static final String TAG = "EditGradeActivity";

    private static final String GRADE_EXTRA = "edit-grade-activity-grade-extra";
    private static final String GRADE_CLASS_EXTRA = "edit-grade-activity-grade-class-extra";
    private static final String LESSON_DETAILS_EXTRA = "edit-grade-activity-lesson-details-extra";

    /**
     * Stays null until afterViews runs; getStudent and both category getters dereference it, so
     * they must not be called earlier.
     */
    private IGrade grade;
    private StatisticsUpdaterServiceManager statsServiceManager;

    /**
     * Filled from the launch extras by the subclass; gradeClass and gradeId together identify the
     * row that Model.load reads.
     */
    protected Long gradeId;

    protected Class gradeClass;

    protected LessonDetails lessonDetails;

    public static Intent prepareIntent(Context context, IGrade grade, LessonDetails lessonDetails) {
        // Passes the grade's runtime class as well as its id, because afterViews reloads the grade
        // with Model.load(gradeClass, gradeId) and needs the concrete model class.
        return EditGradeActivity_.intent(context)
                .gradeId(grade.getInternalId())
                .gradeClass(grade.getClass()).lessonDetails(lessonDetails).get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate; the subclass inflates the layout, and so runs afterViews,
        // only once this method returns, so the manager exists before the fragment is added.
        statsServiceManager = new StatisticsUpdaterServiceManager(this);
    }

    @Override
    public User getStudent() {
        return grade.getStudent();
    }

    @Override
    public StandardGrade.Category getCategory() {
        // A category of another type, or a null one, gives null; getPointCategory does the same
        // for point grade categories.
        if (grade.getCategory() instanceof StandardGrade.Category) {
            return (StandardGrade.Category) grade.getCategory();
        } else {
            return null;
        }
    }

    @Override
    public PointGrade.Category getPointCategory() {
        if (grade.getCategory() instanceof PointGrade.Category) {
            return (PointGrade.Category) grade.getCategory();
        } else {
            return null;
        }
    }

    @Override
    public LessonDetails getDetails() {
        return lessonDetails;
    }

    @Override
    public long getLessonIdForStudent(User student) {
        // lessonDetails comes from the extras and must be set. In a virtual class each student can
        // map to a different lesson, so a student with no lesson there gets -1, and so does any
        // details object that is neither a lesson nor a virtual class.
        if (lessonDetails.isLesson()) {
            return lessonDetails.lessonId();
        } else if (lessonDetails.isVirtualClass()) {
            Lesson lesson = lessonDetails.getVirtualClass().getLessonForStudent(student);
            return lesson != null ? lesson.id : -1;
        } else {
            return -1L;
        }
    }

    protected void afterViews() {
        grade = (IGrade) Model.load(gradeClass, gradeId);
        Fragment fragment = GradeEditViewFactory.forGrade(grade);

        // No editor exists for this grade type, so the user is told and the activity closes rather
        // than showing an empty frame.
        if (fragment == null) {
            Toast.makeText(this, R.string.toast_grade_edit_disabled, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, fragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statsServiceManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        statsServiceManager.onPause();
    }

    @Override
    public StatisticsUpdaterServiceManager getStatsUpdateManager() {
        return statsServiceManager;
    }
}
