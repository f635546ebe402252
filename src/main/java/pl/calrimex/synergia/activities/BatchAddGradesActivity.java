/*
 * Hosts a tabbed pager for adding grades to a lesson in bulk, and answers the pager fragments'
 * queries for lesson details, the chosen grade category and the statistics updater. The subclass
 * BatchAddGradesActivity_ fills lessonDetails, categoryId and initState from intent extras, binds
 * the tab and pager views, and then calls afterViews, which resolves the category and wires the
 * pager. onCreate builds the statistics service manager before the layout is set, and onResume and
 * onPause forward to it.
 */
package pl.calrimex.synergia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseFragmentActivity;
import pl.calrimex.synergia.adapters.batch_grades.BatchAddGradesPagerAdapter;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.IGradeCategory;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.services.StatisticsUpdaterServiceManager;
import pl.calrimex.synergia.fragments.grades.batch.BaseBatchAddGradesFragment;
import pl.calrimex.synergia.fragments.grades.batch.BatchAddGradesPagerState;
import pl.calrimex.synergia.view.SlidingTabLayout;

public class BatchAddGradesActivity extends BaseFragmentActivity implements BaseBatchAddGradesFragment.BatchAddGradeDataProvider {

    LessonDetails lessonDetails;
    /**
     * Holds -1 when prepareIntent was given a null category, and 0 when the activity is started
     * without this extra.
     */
    long categoryId;
    /**
     * Decides which category kind afterViews looks up and, through its ordinal, which tab opens
     * first.
     */
    BatchAddGradesPagerState initState;

    SlidingTabLayout stlTabs;
    ViewPager lvpPager;

    /**
     * Only one of these two is set by afterViews, depending on initState; the other stays null, so
     * its getter returns null.
     */
    PointGrade.Category pointGradeCategory;
    StandardGrade.Category gradeCategory;

    private StatisticsUpdaterServiceManager statsServiceManager;

    /**
     * Builds the intent through the BatchAddGradesActivity_ builder, so extras are injected when
     * the activity starts; a null category is stored as id -1.
     */
    public static Intent prepareIntent(Context context, IGradeCategory category, LessonDetails lessonDetails, BatchAddGradesPagerState initState)
    {
        return BatchAddGradesActivity_
                .intent(context)
                .categoryId(category != null ? category.id() : -1)
                .initState(initState)
                .lessonDetails(lessonDetails)
                .get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the subclass sets the layout, so the manager exists by the time afterViews
        // builds the pager and its fragments.
        statsServiceManager = new StatisticsUpdaterServiceManager(this);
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
    public LessonDetails getDetails() {
        return lessonDetails;
    }

    @Override
    public PointGrade.Category getPointCategory() {
        return pointGradeCategory;
    }

    @Override
    public StandardGrade.Category getCategory() {
        return gradeCategory;
    }

    @Override
    public StatisticsUpdaterServiceManager getStatsUpdateManager() {
        return statsServiceManager;
    }

    void afterViews() {
        // initState must have been delivered as an extra, since it is dereferenced here. POINTS
        // selects the point category lookup, and any other state selects the standard one.
        if (initState.equals(BatchAddGradesPagerState.POINTS)) {
            pointGradeCategory = PointGrade.Category.getWithId(categoryId);
        }
        else {
            gradeCategory = StandardGrade.Category.getWithId(categoryId);
        }

        lvpPager.setAdapter(new BatchAddGradesPagerAdapter(getSupportFragmentManager(), lessonDetails));
        stlTabs.setCustomTabView(R.layout.sliding_tab_item, R.id.sliding_tab_text);
        stlTabs.setViewPager(lvpPager);
        stlTabs.setBackgroundColor(getResources().getColor(R.color.green_700));
        stlTabs.setSelectedIndicatorColors(getResources().getColor(R.color.purple_500));

        // The page index is the enum ordinal, so the adapter's page order must follow the
        // declaration order of BatchAddGradesPagerState; the first declared state opens page 0.
        lvpPager.setCurrentItem(initState.ordinal());
    }

}
