/*
 * Builds the grades table for a lesson or virtual class and sends table actions to the add,
 * batch-add and edit grade screens. onResume picks the class and day from the lesson details,
 * configures semesters and subscribes to the statistics event bus, so each grade-statistics update
 * rebuilds the table; onPause unsubscribes. setupTable waits for the statistics manager, then
 * queries standard, point and text grades for the selected semester and folds improvement chains
 * into grouped displays. It then either creates the table adapter or refreshes the existing one.
 * onDestroyView drops the adapter, so the next view gets a new one.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.AddGradeCategoryActivity;
import pl.calrimex.synergia.activities.AddGradesActivity;
import pl.calrimex.synergia.activities.BatchAddGradesActivity;
import pl.calrimex.synergia.activities.EditGradeActivity;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.grades.GradesTableAdapter;
import pl.calrimex.synergia.backend.controllers.AverageGradesController;
import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.controllers.GradeQuery;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.models.BaseGradeClass;
import pl.calrimex.synergia.backend.models.GroupGradeDisplay;
import pl.calrimex.synergia.backend.models.IGrade;
import pl.calrimex.synergia.backend.models.IGradeCategory;
import pl.calrimex.synergia.backend.models.IGradeDisplay;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.SemesterFinalCategories;
import pl.calrimex.synergia.backend.models.SimpleGradeDisplay;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.TextGrade;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.services.DataLoaderListener;
import pl.calrimex.synergia.backend.services.StatisticsUpdaterService;
import pl.calrimex.synergia.fragments.grades.add.AddGradesPagerState;
import pl.calrimex.synergia.fragments.grades.batch.BatchAddGradesPagerState;
import pl.calrimex.synergia.fragments.main_lesson.base.BaseGradesFragment;
import pl.calrimex.synergia.helpers.FirstColumnStateListener;
import pl.calrimex.synergia.logger.Logger;

/**
 * Fragment that displays the grades table for the current lesson or virtual class.
 */
public class GradesFragment extends BaseGradesFragment<GradesTableAdapter> {
    /**
     * Index of the sub-lesson whose class stands for a virtual class in onResume.
     */
    private static final int FIRST_ITEM = 0;
    private static final String TAG = "GradesFragment";

    /**
     * Lets the table's first column width follow its state: dynamic adjustment is on while the
     * column is expanded and off while it is collapsed. It is handed to the adapter only when the
     * adapter is first created.
     */
    private FirstColumnStateListener firstColumnStateListener;

    {
        this.firstColumnStateListener = new FirstColumnStateListener() {
            @Override
            public void onFirstColumnCollapsed() {
                tfhGrades.setAdjustFirstColumnWidthDynamically(false);
            }

            @Override
            public void onFirstColumnExpanded() {
                tfhGrades.setAdjustFirstColumnWidthDynamically(true);
            }
        };
    }

    /**
     * Returns the GradesFragment_ subclass, whose onViewChanged assigns tfhGrades and the semester
     * radio buttons that this class relies on.
     */
    public static GradesFragment newInstance() {
        return new GradesFragment_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so grade-statistics events reach onEvent only
        // while the fragment is resumed.
        CalrimexEventBus.getStatisticsEventBus().register(this);

        LessonDetails lessonDetails = lessonDetailsProvider.getDetails();

        pl.calrimex.synergia.backend.models.Class clazz;
        if (lessonDetails.isLesson()) {
            clazz = lessonDetails.getLesson().clazz();
        } else {
            // For a virtual class, the class comes from its first sub-lesson. This throws if
            // subLessons is empty.
            clazz = lessonDetails.getVirtualClass().subLessons().get(FIRST_ITEM).clazz();
        }

        // With no day in the details, today's date is used, so configureSemesters always receives
        // a date.
        Date day = lessonDetails.day();
        if (day == null) {
            day = new Date();
        }

        configureSemesters(clazz, day);
    }

    @Override
    public void onPause() {
        super.onPause();
        CalrimexEventBus.getStatisticsEventBus().unregister(this);
    }

    /**
     * Called through the statistics event bus after grade statistics change. It re-runs the whole
     * query and the table build or refresh.
     */
    public void onEvent(StatisticsUpdaterService.GradeStatsUpdatedEvent updatedEvent) {
        setupTable();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter belongs to the destroyed table view. Clearing it makes setupTable build and
        // attach a new adapter instead of refreshing one whose view is gone.
        gradesTableAdapter = null;
    }

    @Override
    public void onAddGrade(User student, IGradeCategory category) {
        // A null category maps to -1, meaning no preset category, and the check below treats it
        // like a standard category.
        long categoryId = category != null ? category.id() : -1L;
        Intent i = null;

        // Standard categories and the no-category case open the standard add page, and point
        // categories open the points page. Any other category type only shows a toast and starts
        // nothing.
        if (category instanceof StandardGrade.Category || categoryId == -1L) {
            i = AddGradesActivity.prepareIntent(getActivity(), student.id,
                    categoryId, lessonDetailsProvider.getDetails(), AddGradesPagerState.STANDARD);
        } else if (category instanceof PointGrade.Category) {
            i = AddGradesActivity.prepareIntent(getActivity(), student.id,
                    categoryId, lessonDetailsProvider.getDetails(), AddGradesPagerState.POINTS);
        } else {
            Toast.makeText(getActivity(), R.string.toast_add_grade_with_given_type_unable, Toast.LENGTH_SHORT).show();
            return;
        }

        startActivity(i);
    }

    @Override
    public void onAddGradeCategory() {
        Intent i = AddGradeCategoryActivity.prepareIntent(getActivity(), lessonDetailsProvider.getDetails());
        startActivity(i);
    }

    @Override
    public void onBatchAddGrade(IGradeCategory category) {
        // Any category that is not a point category, null included, opens the batch screen on the
        // standard page.
        BatchAddGradesPagerState pagerState = category instanceof PointGrade.Category ?
                BatchAddGradesPagerState.POINTS : BatchAddGradesPagerState.STANDARD;
        Intent i = BatchAddGradesActivity.prepareIntent(getActivity(), category,
                lessonDetailsProvider.getDetails(), pagerState);
        startActivity(i);
    }

    @Override
    public void onItemSelected(IGrade grade) {
        Intent intent = EditGradeActivity.prepareIntent(getActivity(), grade,
                lessonDetailsProvider.getDetails());
        startActivity(intent);
    }

    @Override
    protected void setupTable() {
        // The table is built only once the statistics manager calls back. The Boolean it passes
        // says whether averages exist and gates both average columns below.
        lessonDetailsProvider.getStatsUpdateManager().
                gradesStatisticsUpdated(new DataLoaderListener<Boolean>() {
                    @Override
                    public void onDataLoaded(Boolean hasAverages) {
                        Logger.d(TAG, "Querying grades: setupTable().");
                        LessonDetails details = lessonDetailsProvider.getDetails();

                        List<User.Display> students = details.students();
                        // Three queries, one per grade type, each limited to the current lesson or
                        // virtual class and to the selected semester.
                        List<IGrade> standardGrades = getGrades(StandardGrade.class, details);
                        List<IGrade> pointGrades = getGrades(PointGrade.class, details);
                        List<IGrade> textGrades = getGrades(TextGrade.class, details);
                        Logger.d(TAG, "standard.count=%d, point.count=%d, text.count=%d", standardGrades.size(),
                                pointGrades.size(), textGrades.size());
                        // The full list of standard categories is wrapped in
                        // SemesterFinalCategories and passed to the adapter, both on create and on
                        // refresh.
                        List<StandardGrade.Category> semesterFinalCategories = StandardGrade.Category.getAll();
                        // An insertion-ordered set, so each category appears once and keeps the
                        // order in which the grades first use it.
                        Set<IGradeCategory> categories = new LinkedHashSet<>();

                        // Point and text grades are appended to the list returned for standard
                        // grades, which therefore holds all three types before grouping.
                        standardGrades.addAll(pointGrades);
                        standardGrades.addAll(textGrades);
                        List<IGradeDisplay> grades = prepareGrades(standardGrades);
                        // Only displays whose isStandardGradeType() is true add their category to
                        // the set.
                        for (IGradeDisplay grade : grades) {
                            if (grade.isStandardGradeType()) {
                                categories.add(grade.getCategory());
                            }
                        }

                        Unit unit = details.getUnit();
                        // Standard averages show only when the unit enables standard grades and
                        // averages exist, and point averages work the same way. The third flag is
                        // true only for the first semester.
                        GradesTableAdapter.AveragesSetting averagesSetting = new GradesTableAdapter.AveragesSetting(
                                unit.standardGradesEnabled && hasAverages,
                                unit.pointGradesEnabled && hasAverages,
                                semester == Semester.FIRST);
                        AverageGradesController.AllAveragesCache allAveragesCache = Controllers.Grades.Average.getAverages();

                        // The first run after a view is created attaches a new adapter to the
                        // table; later runs reuse it through refreshData.
                        if (gradesTableAdapter == null) {
                            gradesTableAdapter = new GradesTableAdapter(getActivity(), details, students,
                                    categories, grades, averagesSetting, allAveragesCache,
                                    GradesFragment.this, new SemesterFinalCategories(semesterFinalCategories),
                                    firstColumnStateListener);
                            tfhGrades.setAdapter(gradesTableAdapter);
                        } else {
                            gradesTableAdapter.refreshData(students, categories, grades,
                                    averagesSetting, allAveragesCache, new SemesterFinalCategories(semesterFinalCategories));
                        }
                    }
                });
    }

    /**
     * Turns the flat grade list into display rows and hides every grade that another grade points
     * back to. Example: A(id 1), B(id 2, previous 1, improvement) and C(id 3, previous 2,
     * improvement) give previousIds {1, 2}. A and B are skipped, and C becomes a group display
     * holding B and then A.
     */
    private List<IGradeDisplay> prepareGrades(List<IGrade> grades) {
        List<IGradeDisplay> ready = new ArrayList<>();
        Set<Long> previousIds = new HashSet<>();

        for (IGrade grade : grades) {
            // -1 marks a grade with no predecessor.
            if (grade.getPreviousGradeId() != -1L) {
                previousIds.add(grade.getPreviousGradeId());
            }
        }

        for (IGrade grade : grades) {
            if (!previousIds.contains(grade.getResourceId())) {
                // A replaced grade is hidden even when its successor is not an improvement; in
                // that case the successor becomes a simple display.
                if (grade.isImprovement()) {
                    ready.add(new GroupGradeDisplay(grade, findImprovedGrades(grades, grade)));
                } else {
                    ready.add(new SimpleGradeDisplay(grade));
                }
            }
        }

        return ready;
    }

    /**
     * Follows previous-grade links from improvedGrade back through the list and returns the chain
     * nearest first. Each step takes the first grade whose resource id matches and stops scanning.
     * A link to an id that is not in the list ends the chain there.
     */
    private List<IGrade> findImprovedGrades(List<IGrade> grades, IGrade improvedGrade) {
        if (improvedGrade.getPreviousGradeId() == -1L) {
            return new ArrayList<>();
        }

        List<IGrade> result = new ArrayList<>();

        for (IGrade grade : grades) {
            if (grade.getResourceId() == improvedGrade.getPreviousGradeId()) {
                result.add(grade);
                result.addAll(findImprovedGrades(grades, grade));
                break;
            }
        }

        return result;
    }

    /**
     * Chooses the lesson or virtual-class filter from the details and limits the results to the
     * current semester's value.
     */
    List<IGrade> getGrades(Class<? extends BaseGradeClass> type,
                           LessonDetails lessonDetails) {
        GradeQuery query = new GradeQuery(type);
        if (lessonDetails.isLesson()) {
            query.forLesson(lessonDetails.getLesson());
        } else {
            query.forVirtualClass(lessonDetails.getVirtualClass());
        }
        query.forSemester(semester.getValue());
        return query.execute();
    }
}
