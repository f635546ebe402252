/*
 * Builds the model behind a students-by-categories grades table: a grid of cell kinds decides, for
 * each position, which view getView builds. Rows are a header row, one row per student, then one
 * summary row for each enabled average type. Columns are the first column, one per category, an
 * add-category column, then the average and final-grade columns chosen from the averages settings.
 * calculateAverageColumnIndices must run before calculateCellTypes, because the column count
 * depends on its list, and notifyDataSetChanged rebuilds the grid each time. Body cells read
 * averages from the averages cache and final grades from studentStatsGrades, and clicks go to the
 * grade-table click listener.
 */
package pl.calrimex.synergia.adapters.grades;

import android.app.Activity;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.controllers.AverageGradesController;
import pl.calrimex.synergia.backend.models.AverageGrade;
import pl.calrimex.synergia.backend.models.GradeType;
import pl.calrimex.synergia.backend.models.IGradeCategory;
import pl.calrimex.synergia.backend.models.IGradeDisplay;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.SemesterFinalCategories;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.helpers.FirstColumnStateListener;

/**
 * Table positions use -1 for the header row and for the first column, so every lookup into the
 * cell grid adds 1 to both indices.
 */
public class GradesTableAdapter extends BaseGradesTableAdapter {
    /**
     * Marker for "no average"; a cached average that is itself -1 is shown the same way as a
     * missing one.
     */
    private static final int INVALID_AVERAGE_GRADE = -1;

    /**
     * Each constant's ordinal is handed out as the view type, so getView can map a type number
     * back to its constant through the cached values array.
     */
    private enum CellType {
        HV_HEADER_EXP,
        USER_VERT_HEADER_EXP,
        BODY,
        CATEGORY_HEADER,
        NEW_CATEGORY_HEADER,
        STATS_SUMMARY_HEADER_STANDARD,
        STATS_SUMMARY_HEADER_POINTS,
        AVG_STATS_HEADER,
        SCORE_STATS_HEADER,
        MIDYEAR_STATS_HEADER,
        MIDYEAR_POINT_STATS_HEADER,
        AVG_YEAR_STATS_HEADER,
        SCORE_YEAR_STATS_HEADER,
        ANNUAL_STATS_HEADER,
        ANNUAL_POINT_STATS_HEADER,
        BODY_STATS,
        BODY_SUMMARY_STATS_STANDARD,
        BODY_SUMMARY_STATS_POINT,
        HV_HEADER_COLL,
        USER_VERT_HEADER_COL;

        /**
         * values() returns a new array on every call, so one copy is kept for the lookup done on
         * each getView.
         */
        public static final CellType[] values = values();

        /**
         * True for the header kinds of point-based columns: the term and full-year point averages,
         * both point proposition columns, and the point summary row header.
         */
        public static boolean isPointAverage(CellType type) {
            switch (type) {
                case SCORE_STATS_HEADER:
                case MIDYEAR_POINT_STATS_HEADER:
                case STATS_SUMMARY_HEADER_POINTS:
                case SCORE_YEAR_STATS_HEADER:
                case ANNUAL_POINT_STATS_HEADER:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Grid indexed [row + 1][column + 1]; row 0 and column 0 hold the header cells, and it is
     * rebuilt from the current students, categories and settings by calculateCellTypes.
     */
    private CellType[][] cellTypes;
    private final int STANDARD_COLUMN_COUNT = 1;

    /**
     * Its fields are private but are read directly by the outer adapter: the two flags add the
     * standard or point average columns and summary rows, and isFirstSemester picks semester 1 or
     * 2 values and drops the full-year columns.
     */
    public static class AveragesSetting {
        private boolean standardEnabled;
        private boolean pointEnabled;
        private boolean isFirstSemester;

        public AveragesSetting(boolean standardEnabled, boolean pointEnabled, boolean isFirstSemester) {
            this.standardEnabled = standardEnabled;
            this.pointEnabled = pointEnabled;
            this.isFirstSemester = isFirstSemester;
        }
    }

    AveragesSetting averagesSetting;
    /**
     * Width of the single add-category column, which sits right after the last category.
     */
    private final int newCategoryColumnWidth;
    /**
     * Width shared by every column to the right of the add-category column.
     */
    private final int statsColumnWidth;
    /**
     * Ordered kinds of the columns after the add-category column; its position k maps to table
     * column categories.size() + 1 + k.
     */
    private List<CellType> averagesHeader = new ArrayList<>();
    /**
     * Supplies the categories that an "add grade" link creates a grade in when a final-grade cell
     * is empty.
     */
    private SemesterFinalCategories semesterFinalCategories;
    private AverageGradesController.AllAveragesCache allAverages;

    public GradesTableAdapter(Activity activity, LessonDetails lessonDetails, Collection<User.Display> students,
                              Collection<IGradeCategory> categories, List<IGradeDisplay> grades,
                              AveragesSetting averagesSetting, AverageGradesController.AllAveragesCache allAverages,
                              OnGradeTableClickListener onGradeTableClickListener, SemesterFinalCategories semesterFinalCategories,
                              FirstColumnStateListener firstColumnStateListener) {
        // The base class is given the collections, and its students, categories and inflater
        // fields are read throughout.
        super(activity, lessonDetails, students, categories, grades, onGradeTableClickListener);
        setFirstColumnStateListener(firstColumnStateListener);
        this.semesterFinalCategories = semesterFinalCategories;
        this.averagesSetting = averagesSetting;
        Resources resources = activity.getResources();
        newCategoryColumnWidth = resources.getDimensionPixelSize(R.dimen.grades_new_category_column_width);
        statsColumnWidth = resources.getDimensionPixelSize(R.dimen.grades_stats_column_width);

        this.averagesSetting = averagesSetting;
        this.allAverages = allAverages;

        // The average columns must be known first, since calculateCellTypes sizes the grid from
        // averagesHeader.
        calculateAverageColumnIndices();
        calculateCellTypes();
    }

    /**
     * Settings and the average column list are refreshed before the data, and the grid is rebuilt
     * only in notifyDataSetChanged, after students, categories and grades are all in place.
     */
    public void refreshData(List<User.Display> students, Set<IGradeCategory> categories, List<IGradeDisplay> grades,
                            AveragesSetting averagesSetting, AverageGradesController.AllAveragesCache allAverages,
                            SemesterFinalCategories semesterFinalCategories) {
        this.semesterFinalCategories = semesterFinalCategories;
        this.averagesSetting = averagesSetting;
        this.allAverages = allAverages;
        calculateAverageColumnIndices();
        // The set is copied into a list because cells reach categories by position.
        this.categories = new ArrayList<>(categories);
        prepareCategories();
        prepareStudents(students);
        prepareGrades(grades);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding here keeps the grid's size in step with data changed through any path before
        // the table asks for counts or types.
        calculateCellTypes();
        super.notifyDataSetChanged();
    }

    @Override
    public int getRowCount() {
        // The header row is not counted, since the table reaches it as row -1.
        return cellTypes.length - 1;
    }

    @Override
    public int getColumnCount() {
        // The first column is not counted, since the table reaches it as column -1.
        return cellTypes[0].length - 1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // The stored ordinal is turned back into the kind that picks the view builder.
        CellType type = CellType.values[getItemViewType(row, column)];
        View view;

        switch (type) {
            case HV_HEADER_COLL:
                view = getFirstHeaderCellColl(convertView, parent);
                break;
            case HV_HEADER_EXP:
                view = getFirstHeaderCellExp(convertView, parent);
                break;
            case AVG_STATS_HEADER:
                view = getAvgStatsHeader(row, column, convertView, parent);
                break;
            case SCORE_STATS_HEADER:
                view = getScoreStatsHeader(row, column, convertView, parent);
                break;
            case MIDYEAR_STATS_HEADER:
                view = getMidYearStatsHeader(row, column, convertView, parent);
                break;
            case MIDYEAR_POINT_STATS_HEADER:
                view = getMidYearPointsHeader(row, column, convertView, parent);
                break;
            case USER_VERT_HEADER_EXP:
                view = getUsersVerticalHeaderExp(row, column, convertView, parent);
                break;
            case USER_VERT_HEADER_COL:
                view = getUsersVerticalHeaderColl(row, column, convertView, parent);
                break;
            case CATEGORY_HEADER:
                view = getCategoryHeader(row, column, convertView, parent);
                break;
            case NEW_CATEGORY_HEADER:
                view = getNewCategoryHeader(row, column, convertView, parent);
                break;
            case STATS_SUMMARY_HEADER_STANDARD:
                view = getSummaryHeaderStandard(convertView, parent);
                break;
            case STATS_SUMMARY_HEADER_POINTS:
                view = getSummaryHeaderPoints(row, column, convertView, parent);
                break;
            case AVG_YEAR_STATS_HEADER:
                view = getAvgYearHeaderPoints(row, column, convertView, parent);
                break;
            case SCORE_YEAR_STATS_HEADER:
                view = getScoreYearHeaderPoints(row, column, convertView, parent);
                break;
            case ANNUAL_STATS_HEADER:
                view = getAnnualHeaderPoints(row, column, convertView, parent);
                break;
            case ANNUAL_POINT_STATS_HEADER:
                view = getAnnualPointYearHeaderPoints(row, column, convertView, parent);
                break;
            case BODY:
                view = getBody(row, column, convertView, parent);
                break;
            case BODY_STATS:
                view = getStatsBody(row, column, convertView, parent);
                break;
            case BODY_SUMMARY_STATS_STANDARD:
                view = getSummaryStatsBody(row, column, convertView, parent, GradeType.STANDARD);
                break;
            case BODY_SUMMARY_STATS_POINT:
                view = getSummaryStatsBody(row, column, convertView, parent, GradeType.POINT);
                break;
            default:
                // Reached only for a kind that has no case above.
                throw new RuntimeException("No getView() for type: " + type.toString());
        }

        return view;
    }

    @Override
    public int getWidth(int i) {
        // Column -1 is the first column.
        if (i < 0) {
            return getFirstColumnWidth();
        }
        // Columns 0 to categories.size() - 1 are the category columns.
        if (i < categories.size()) {
            return standardColumnWidth;
        }
        // The add-category column; for example, with 3 categories it is column 3 and the stats
        // columns start at 4.
        if (i == categories.size()) {
            return newCategoryColumnWidth;
        }
        return statsColumnWidth;
    }

    @Override
    public int getItemViewType(int i, int i1) {
        // Shifts the table's -1-based indices into the grid; for example, the first column header
        // (-1, -1) reads cellTypes[0][0].
        return cellTypes[i + 1][i1 + 1].ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return CellType.values.length;
    }

    private View getMidYearPointsHeader(int row, int column, View convertView, ViewGroup parent) {
        // Each header kind is the same stats header cell with its own text and background.
        return getStatsHeader(row, column, convertView, parent, R.string.grades_midyear_points_header, R.drawable.bg_tv_gray);
    }

    private View getMidYearStatsHeader(int row, int column, View convertView, ViewGroup parent) {
        return getStatsHeader(row, column, convertView, parent, R.string.grades_midyear_header, R.drawable.bg_tv_gray_bot);
    }

    private View getScoreStatsHeader(int row, int column, View convertView, ViewGroup parent) {
        return getStatsHeader(row, column, convertView, parent, R.string.grades_score_header, R.drawable.bg_tv_gray_bot);
    }

    private View getAvgStatsHeader(int row, int column, View convertView, ViewGroup parent) {
        return getStatsHeader(row, column, convertView, parent, R.string.grades_avg_header, R.drawable.bg_tv_gray_bot);
    }

    private View getAnnualPointYearHeaderPoints(int row, int column, View convertView, ViewGroup parent) {
        return getStatsHeader(row, column, convertView, parent, R.string.annual_point_header, R.drawable.bg_tv_gray_bot);
    }

    private View getAnnualHeaderPoints(int row, int column, View convertView, ViewGroup parent) {
        return getStatsHeader(row, column, convertView, parent, R.string.annual_header, R.drawable.bg_tv_gray_bot);
    }

    private View getScoreYearHeaderPoints(int row, int column, View convertView, ViewGroup parent) {
        return getStatsHeader(row, column, convertView, parent, R.string.score_year_header, R.drawable.bg_tv_gray_bot);
    }

    private View getAvgYearHeaderPoints(int row, int column, View convertView, ViewGroup parent) {
        return getStatsHeader(row, column, convertView, parent, R.string.avg_year_header, R.drawable.bg_tv_gray_bot);
    }

    /**
     * Cached as the view tag so recycled stats cells skip the view lookups.
     */
    public static class StatsBodyHolder {
        private final TextView averageTv;
        private final TextView addGradeTv;

        public StatsBodyHolder(View view) {
            averageTv = (TextView) view.findViewById(R.id.tv_first_header_top);
            addGradeTv = (TextView) view.findViewById(R.id.tv_add_grade);
        }

        public TextView getAverageTv() {
            return averageTv;
        }

        public TextView getAddGradeTv() {
            return addGradeTv;
        }
    }

    /**
     * A new cell is inflated and tagged with its holder only when there is nothing to reuse; the
     * content is always rewritten by updateStatsBody.
     */
    private View getStatsBody(final int row, final int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grades_stats_body, parent, false);
            convertView.setTag(new StatsBodyHolder(convertView));
        }
        updateStatsBody(row, column, convertView);
        return convertView;
    }

    private void updateStatsBody(final int row, final int column, View convertView) {
        final StatsBodyHolder holder = (StatsBodyHolder) convertView.getTag();
        TextView averageTv = holder.getAverageTv();
        // Recycled cells may still carry the add link and click listener of another student or
        // column, so both are cleared before this cell is filled.
        holder.addGradeTv.setVisibility(View.GONE);
        averageTv.setOnClickListener(null);

        // Column categories.size() is the add-category column, which has no per-student value, so
        // it only shows the placeholder.
        if (column <= categories.size()) {
            averageTv.setText(R.string.grades_new_category_stats_placeholder);
            return;
        }

        final User student = students.get(row).getUser();
        // For example, with 3 categories, column 4 gives index 4 - (3 + 1) = 0, the first kind in
        // averagesHeader.
        CellType type = getHeaderTypeForAverage(column); // find the x header


        // A student with no final grades gets an empty array, so every final-grade column falls
        // through to the add-link or placeholder path.
        SparseArray<IGradeDisplay> grades = studentStatsGrades.get(student.id);
        if (grades == null)
            grades = new SparseArray<>();
        // average is filled only by the average columns and displayValue only by the final-grade
        // columns, which sets which branch below renders the cell.
        float average = INVALID_AVERAGE_GRADE;
        IGradeDisplay displayAverage = null;
        String displayValue = null;
        boolean isDisplayGrade = false;
        switch (type)
        {
            case AVG_STATS_HEADER:
            {
                // The cache is keyed by the student id cast to int; a student without an entry
                // keeps the -1 marker.
                AverageGrade avg = allAverages.getStandardAveragesPerStudent().get((int) student.id);
                if (avg != null) {
                    if (averagesSetting.isFirstSemester) {
                        average = avg.semester1;
                    }
                    else {
                        average = avg.semester2;
                    }
                }
                break;
            }
            case SCORE_STATS_HEADER:
            {
                AverageGrade avg = allAverages.getPointAveragesPerStudent().get((int) student.id);
                if (avg != null) {
                    if (averagesSetting.isFirstSemester) {
                        average = avg.semester1;
                    }
                    else {
                        average = avg.semester2;
                    }
                }
                break;
            }
            case MIDYEAR_STATS_HEADER:
            {
                // Key 1 of the student's final-grade array feeds this column; when it is empty and
                // a semester category exists, an add link opens grade entry in that category.
                displayAverage = grades.get(1);
                if (displayAverage == null) {
                    if (semesterFinalCategories.getSemesterCategory() != null) {
                        holder.addGradeTv.setVisibility(View.VISIBLE);
                        holder.addGradeTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onGradeTableClickListener.onAddGrade(student, semesterFinalCategories.getSemesterCategory());
                            }
                        });
                    }
                }
                else {
                    displayValue = displayAverage.getDisplayValue();
                    isDisplayGrade = true;
                }
                break;
            }
            case MIDYEAR_POINT_STATS_HEADER:
            {
                // Same flow as the column above, but with key 0 and the semester proposition
                // category.
                displayAverage = grades.get(0);
                if (displayAverage == null) {
                    if (semesterFinalCategories.getSemesterPropositionCategory() != null) {
                        holder.addGradeTv.setVisibility(View.VISIBLE);
                        holder.addGradeTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onGradeTableClickListener.onAddGrade(student, semesterFinalCategories.getSemesterPropositionCategory());
                            }
                        });
                    }
                }
                else {
                    displayValue = displayAverage.getDisplayValue();
                    isDisplayGrade = true;
                }
                break;
            }
            case AVG_YEAR_STATS_HEADER:
            {
                // Full-year columns exist only in the second semester, so they read fullYear
                // whatever the flag.
                AverageGrade avg = allAverages.getStandardAveragesPerStudent().get((int) student.id);
                if (avg != null) {
                    average = avg.fullYear;
                }
                break;
            }
            case SCORE_YEAR_STATS_HEADER:
            {
                AverageGrade avg = allAverages.getPointAveragesPerStudent().get((int) student.id);
                if (avg != null) {
                    average = avg.fullYear;
                }
                break;
            }
            case ANNUAL_STATS_HEADER:
            {
                // Key 3 feeds this column, with the final category as the target of the add link.
                displayAverage = grades.get(3);
                if (displayAverage == null) {
                    if (semesterFinalCategories.getFinalCategory() != null) {
                        holder.addGradeTv.setVisibility(View.VISIBLE);
                        holder.addGradeTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onGradeTableClickListener.onAddGrade(student, semesterFinalCategories.getFinalCategory());
                            }
                        });
                    }
                }
                else {
                    displayValue = displayAverage.getDisplayValue();
                    isDisplayGrade = true;
                }
                break;
            }
            case ANNUAL_POINT_STATS_HEADER:
            {
                // Key 2 feeds this column, with the final proposition category as the target of
                // the add link.
                displayAverage = grades.get(2);
                if (displayAverage == null) {
                    if (semesterFinalCategories.getFinalPropositionCategory() != null) {
                        holder.addGradeTv.setVisibility(View.VISIBLE);
                        holder.addGradeTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onGradeTableClickListener.onAddGrade(student, semesterFinalCategories.getFinalPropositionCategory());
                            }
                        });
                    }
                }
                else {
                    displayValue = displayAverage.getDisplayValue();
                    isDisplayGrade = true;
                }
                break;
            }
        }

        // An average wins over a grade; for example, 4.5 is shown as "4.5" by Float.toString.
        if (average != INVALID_AVERAGE_GRADE)
            averageTv.setText(Float.toString(average));
        else if (displayValue != null) {
            averageTv.setText(displayValue);
            if (isDisplayGrade) {
                // A grade cell opens that single grade, in its own category, when its text is
                // tapped.
                IGradeDisplay finalSemGrade = displayAverage;
                averageTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onGradeTableClickListener.onShowGrades(student, finalSemGrade.getCategory(), Arrays.asList(finalSemGrade));
                    }
                });
            }
        } else {
            // With neither value, a visible add link leaves the text blank; otherwise the
            // placeholder shows.
            if (holder.addGradeTv.getVisibility() == View.VISIBLE)
                averageTv.setText("");
            else
                averageTv.setText(R.string.grades_new_category_stats_placeholder);
        }
    }

    /**
     * Reuses the standard summary header cell for inflation and recycling, then replaces its text
     * with the points version.
     */
    private View getSummaryHeaderPoints(int row, int column, View convertView, ViewGroup parent) {
        TextView pointsHeader = (TextView) getSummaryHeaderStandard(convertView, parent);
        if (firstColumnCollapsed) {
            pointsHeader.setText(R.string.grades_summary_points_coll);
        }
        else {
            pointsHeader.setText(R.string.grades_summary_points_exp);
        }
        return pointsHeader;
    }

    private View getSummaryHeaderStandard(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grades_stats_sum_header, parent, false);
        }
        // The layout's root must be a TextView, since the reused or inflated view is cast
        // directly.
        TextView tvView = (TextView) convertView;
        if (firstColumnCollapsed) {
            tvView.setText(R.string.grades_summary_standard_coll);
        }
        else {
            tvView.setText(R.string.grades_summary_standard_exp);
        }
        return convertView;
    }

    /**
     * Fills a summary row cell: for a category column it shows "grade count / average", and every
     * other column gets the placeholder.
     */
    private View getSummaryStatsBody(int row, int column, View convertView, ViewGroup parent, GradeType type) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grades_stats_sum_body, parent, false);
        }

        TextView valueTv = (TextView) convertView;

        // The add-category column has no category behind it.
        if (column == categories.size()) {
            valueTv.setText(R.string.grades_new_category_stats_placeholder);
        }
        else if (column < categories.size()) {
            IGradeCategory category = categories.get(column);

            float average;
            AverageGrade averageGrade = null;
            // A row's averages are of its own kind of category, whose ids may match the other kind's.
            if (type == GradeType.POINT && category instanceof PointGrade.Category) {
                averageGrade = allAverages.getPointAveragesPerCategory().get((int) category.id());
            }
            else if (type == GradeType.STANDARD && category instanceof StandardGrade.Category) {
                averageGrade = allAverages.getStandardAveragesPerCategory().get((int)category.id());
            }
            // Counted for this row's grade type, so one category can show a count in one summary
            // row and the placeholder in the other.
            int gradesCount = getGradesCountForCategoryAndType(category, type);

            // Placeholder when there is no average and the category either does not count toward
            // the average or has no grades of this type.
            if (averageGrade == null && (!category.countToAverage() || gradesCount == 0)) {
                valueTv.setText(R.string.grades_new_category_stats_placeholder);
            }
            else if (averageGrade == null && category.countToAverage()){
                valueTv.setText(String.format("%d / -", gradesCount));
            }
            else {
                // Only a non-null average can reach this branch, because the two branches above
                // take every null case.
                if (averagesSetting.isFirstSemester)
                    average = averageGrade.semester1;
                else
                    average = averageGrade.semester2;
                if (average != INVALID_AVERAGE_GRADE) {
                    // For example, 5 grades averaging 4.25 show "5 / 4.25"; the decimal separator
                    // follows the default locale.
                    valueTv.setText(String.format("%d / %.2f", gradesCount, average));
                }
                else {
                    valueTv.setText(R.string.grades_new_category_stats_placeholder);
                }
            }
        }
        else {
            valueTv.setText(R.string.grades_new_category_stats_placeholder);
        }


        return convertView;
    }

    private View getNewCategoryHeader(int row, int column, View convertView, ViewGroup parent) {
        // Built as a stats header, then recoloured and made to start adding a category when
        // tapped.
        TextView addCategoryTv = (TextView) getStatsHeader(row, column, convertView, parent, R.string.grades_new_category_header, R.drawable.bg_tv_gray);
        addCategoryTv.setTextColor(inflater.getContext().getResources().getColor(R.color.grey_900));
        addCategoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGradeTableClickListener.onAddGradeCategory();
            }
        });
        return addCategoryTv;
    }

    /**
     * Shared by all stats header kinds: the reused or inflated TextView has its text and
     * background replaced each time.
     */
    private View getStatsHeader(int row, int column, View convertView, ViewGroup parent, int textResId, int drawableResId) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grades_stats_header, parent, false);
        }
        TextView statsHeaderTv = (TextView) convertView;
        statsHeaderTv.setText(textResId);
        convertView.setBackgroundResource(drawableResId);
        return convertView;
    }

    /**
     * The list is cleared first, so calling this again after a settings change does not add
     * columns twice.
     */
    private void calculateAverageColumnIndices() {
        averagesHeader.clear();

        if (averagesSetting.standardEnabled) {
            averagesHeader.add(CellType.AVG_STATS_HEADER);
        }
        if (averagesSetting.pointEnabled) {
            averagesHeader.add(CellType.SCORE_STATS_HEADER);
        }
        // The two semester columns are always present, points proposition before the semester
        // grade.
        averagesHeader.add(CellType.MIDYEAR_POINT_STATS_HEADER);
        averagesHeader.add(CellType.MIDYEAR_STATS_HEADER);
        // Full-year averages and the two annual columns appear only in the second semester; for
        // example, with both averages on this gives 8 columns in all, against 4 in the first
        // semester.
        if (!averagesSetting.isFirstSemester) {
            if (averagesSetting.standardEnabled) {
                averagesHeader.add(CellType.AVG_YEAR_STATS_HEADER);
            }
            if (averagesSetting.pointEnabled) {
                averagesHeader.add(CellType.SCORE_YEAR_STATS_HEADER);
            }
            averagesHeader.add(CellType.ANNUAL_POINT_STATS_HEADER);
            averagesHeader.add(CellType.ANNUAL_STATS_HEADER);
        }
    }

    /**
     * Fills every grid position from the current students, categories and averagesHeader.
     */
    private void calculateCellTypes() {
        int averageTypes = 0;
        if (averagesSetting.standardEnabled) averageTypes++;
        if (averagesSetting.pointEnabled) averageTypes++;

        // One row per student, one summary row per enabled average type, plus the header row; for
        // example, 20 students with both types on give 23 rows.
        int rows =  students.size() + averageTypes + 1;
        // Categories, average columns, the add-category column and the first column; for example,
        // 3 categories and 8 average columns give 13.
        int columns = categories.size() + averagesHeader.size() + 1 + 1;

        cellTypes = (CellType[][]) Array.newInstance(CellType.class, rows, columns);

        // The corner cell and the student header cells follow the first column's collapsed or
        // expanded state.
        cellTypes[0][0] = firstColumnCollapsed ? CellType.HV_HEADER_COLL : CellType.HV_HEADER_EXP;

        for (int i = 1; i <= categories.size(); i++) {
            cellTypes[0][i] = CellType.CATEGORY_HEADER;
        }

        // The add-category header sits right after the last category header.
        cellTypes[0][categories.size()+1] = CellType.NEW_CATEGORY_HEADER;

        // Grid column i is table column i - 1, which getHeaderTypeForAverage turns into an
        // averagesHeader position.
        for (int i = categories.size() + 2; i < cellTypes[0].length; i++) {
            cellTypes[0][i] = getHeaderTypeForAverage(i-1);
        }

        for (int i = 1; i <= students.size(); i++) {
            cellTypes[i][0] = firstColumnCollapsed ? CellType.USER_VERT_HEADER_COL : CellType.USER_VERT_HEADER_EXP;
        }

        // The standard summary row comes first when enabled.
        if (averagesSetting.standardEnabled) {
            cellTypes[students.size()+1][0] = CellType.STATS_SUMMARY_HEADER_STANDARD;
        }
        if (averagesSetting.pointEnabled) {
            // The point summary row is the last row: after the standard one when both are on, or
            // right after the students when only points are on.
            cellTypes[students.size() + averageTypes][0] = CellType.STATS_SUMMARY_HEADER_POINTS;
        }

        // Each cell is classed by the student and category ranges: student rows get grade cells
        // under categories and stats cells from the add-category column on, and summary rows get a
        // summary kind across their whole width.
        for (int i = 1; i < cellTypes.length; i++) {
            for (int j = 1; j < cellTypes[0].length; j++) {
                if (i <= students.size() && j <= categories.size()) {
                    cellTypes[i][j] = CellType.BODY;
                }
                if (j > categories.size() && i <= students.size()) { // to include new category column on the left of avg
                    cellTypes[i][j] = CellType.BODY_STATS;
                }
                if (i > students.size()) {
                    if (i == students.size() + 1) {
                        // The first summary row is standard only if standard averages are on;
                        // otherwise it is the point row.
                        cellTypes[i][j] = averagesSetting.standardEnabled ? CellType.BODY_SUMMARY_STATS_STANDARD : CellType.BODY_SUMMARY_STATS_POINT;
                    }
                    if (i == students.size() + 2) {
                        cellTypes[i][j] = CellType.BODY_SUMMARY_STATS_POINT;
                    }
                }
            }
        }
    }

    /**
     * Maps a table column index (0-based, without the first column) to its average column kind; it
     * is only valid for columns after the add-category column, where the index is 0 or more.
     */
    private CellType getHeaderTypeForAverage(int absoluteIndex) {
        int index = absoluteIndex - (categories.size() + 1);
        return averagesHeader.get(index);
    }
}
