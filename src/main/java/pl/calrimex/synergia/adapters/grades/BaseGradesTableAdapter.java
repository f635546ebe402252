/*
 * Builds the data and cell views for a fixed-header grade table in which rows are students ordered
 * by register number and columns are grade categories ordered by order number, then by name. The
 * constructor and refreshData both run prepareCategories, prepareStudents and prepareGrades in
 * that order, because prepareGrades walks the already filtered and sorted lists to build each
 * student's per-category GradeList and to measure row heights. The protected cell-view methods
 * read those maps and send taps to OnGradeTableClickListener. The first-column expand/collapse
 * button flips firstColumnCollapsed, which changes getFirstColumnWidth, tells the optional
 * FirstColumnStateListener and redraws the table.
 */
package pl.calrimex.synergia.adapters.grades;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.FirstHeaderColumnCollapsedHolder;
import pl.calrimex.synergia.adapters.FirstHeaderColumnExpandedHolder;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.utils.ViewColorsUtil;
import pl.calrimex.synergia.backend.models.GradeType;
import pl.calrimex.synergia.backend.models.IGradeCategory;
import pl.calrimex.synergia.backend.models.IGradeDisplay;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.helpers.FirstColumnStateListener;
import pl.calrimex.synergia.utils.UiUtils;

public abstract class BaseGradesTableAdapter extends BaseTableAdapter {

    /**
     * Index that getWidth and getHeight treat as the header: column -1 gets the first-column width
     * and row -1 gets headerRowHeight.
     */
    protected static final int HEADER_INDEX = -1;
    /**
     * Joins the short values of one cell's grades, so three grades a, b, c show as "a, b, c".
     */
    protected static final String GRADES_SEPARATOR = ", ";

    protected final OnGradeTableClickListener onGradeTableClickListener;
    protected final LessonDetails lessonDetails;

    /**
     * Pixel sizes read once from dimension resources in the constructor.
     */
    protected final int headerRowHeight, standardRowHeight;
    /**
     * standardColumnWidth is also the width budget used when measuring cell text in prepareGrades.
     */
    protected int standardColumnWidth, strokeSize, strokeColor;

    protected LayoutInflater inflater;
    protected List<IGradeCategory> categories;
    /**
     * Sorted by register number in prepareStudents; a table row index is an index into this list.
     */
    protected List<User.Display> students;

    /**
     * Maps student id to category (a standard and a point one may share an id) to its grades.
     */
    protected Map<Long, Map<IGradeCategory, GradeList>> studentCategoryGrades = new HashMap<>();
    /**
     * Per student, the non-standard grades keyed by getStatsOrderNumber; a later grade with the
     * same order number replaces an earlier one.
     */
    protected Map<Long, SparseArray<IGradeDisplay>> studentStatsGrades = new HashMap<>();
    /**
     * Pixel height per student row: the tallest measured grade text over all categories, never
     * below standardRowHeight.
     */
    protected Map<Long, Integer> rowHeights = new HashMap<>();//id użytkownika -> wysokość wiersza
    /**
     * Cache handed to ViewColorsUtil.drawableForColor by getCategoryBackground.
     */
    private SparseArray<Drawable> categoriesHeaderBackground = new SparseArray<>();

    /**
     * Flipped by onExpCollapseBtnClickListener; chooses the first-column width resource.
     */
    protected boolean firstColumnCollapsed = false;
    private FirstColumnStateListener firstColumnStateListener;

    /**
     * Holds one cell's grades together with their joined text, so measuring in prepareGrades and
     * drawing in getBody use the same string.
     */
    private static class GradeList {
        List<IGradeDisplay> grades;
        String gradesDisplay;

        private GradeList(List<IGradeDisplay> grades) {
            this.grades = grades;

            StringBuilder sb = new StringBuilder();

            for (IGradeDisplay item : grades) {
                // The separator goes only before the second and later items; an empty list yields
                // an empty string.
                if (sb.length() > 0) {
                    sb.append(GRADES_SEPARATOR);
                }

                sb.append(item.getShortValue());
            }

            gradesDisplay = sb.toString();
        }
    }

    /**
     * Kept for resources, for building toasts and for the window used to position them.
     */
    private final Activity context;
    /**
     * Last name toast, cancelled before a new one is shown so quick taps replace it instead of
     * queueing.
     */
    private Toast nameToast;

    protected BaseGradesTableAdapter(Activity context, LessonDetails lessonDetails, Collection<User.Display> users,
                                     Collection<IGradeCategory> categories,
                                     List<? extends IGradeDisplay> grades,
                                     OnGradeTableClickListener onGradeTableClickListener) {
        Resources resources = context.getResources();

        this.context = context;
        this.standardColumnWidth = resources.getDimensionPixelSize(R.dimen.grades_standard_column_width);
        headerRowHeight = resources.getDimensionPixelSize(R.dimen.grades_header_column_height);
        standardRowHeight = resources.getDimensionPixelSize(R.dimen.grades_standard_column_height);
        strokeSize = resources.getDimensionPixelSize(R.dimen.divider_size);
        strokeColor = resources.getColor(R.color.grey_200);
        inflater = LayoutInflater.from(context);
        // Copied into a new list because prepareCategories removes and sorts in place.
        this.categories = new ArrayList<>(categories);
        this.onGradeTableClickListener = onGradeTableClickListener;
        this.lessonDetails = lessonDetails;

        // Order matters: prepareGrades needs inflater, standardColumnWidth, the cleaned categories
        // and the sorted students, all set above.
        prepareCategories();

        prepareStudents(users);

        prepareGrades(grades);
    }

    /**
     * Resolved on each call, so after a toggle and notifyDataSetChanged the table picks up the new
     * width.
     */
    protected int getFirstColumnWidth() {
        return context.getResources().getDimensionPixelSize(
                firstColumnCollapsed
                        ? R.dimen.grades_first_column_width_collapsed
                        : R.dimen.grades_first_column_width);
    }

    /**
     * Drops null and nameless categories first, since the comparator below calls getName on both
     * sides.
     */
    protected void prepareCategories() {
        for (Iterator<IGradeCategory> iter = categories.iterator(); iter.hasNext(); ) {
            IGradeCategory category = iter.next();
            if (category == null || category.getName() == null) {
                iter.remove();
            }
        }

        Collections.sort(categories, new Comparator<IGradeCategory>() {
            @Override
            public int compare(IGradeCategory lhs, IGradeCategory rhs) {
                // Ascending by order number; ties fall back to a case-insensitive name compare, so
                // "homework" sorts before "Tests" when both have order 1.
                int diff = lhs.getOrderNumber() - rhs.getOrderNumber();
                if (diff != 0) {
                    return diff;
                }

                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
    }

    protected void prepareStudents(Collection<User.Display> users) {
        students = new ArrayList<>(users);

        //Sort
        Collections.sort(students, new Comparator<User.Display>() {
            @Override
            public int compare(User.Display lhs, User.Display rhs) {
                // Ascending register number; Collections.sort is stable, so students with equal
                // numbers keep their input order.
                return lhs.getRegisterNumber() - rhs.getRegisterNumber();
            }
        });
    }

    /**
     * Rebuilds studentCategoryGrades, studentStatsGrades and rowHeights from the full grade list.
     */
    protected void prepareGrades(List<? extends IGradeDisplay> grades) {
        // The maps are emptied because refreshData rebuilds them on the same adapter.
        rowHeights.clear();
        if (studentCategoryGrades.size() > 0) {
            studentCategoryGrades.clear();
        }

        if (studentStatsGrades.size() > 0) {
            studentStatsGrades.clear();
        }

        //Prepare grades
        View body = inflater.inflate(R.layout.item_grades_body, null);
        TextView tvBody = (TextView) body.findViewById(R.id.tv_grades);
        TextView tvAdd = (TextView) body.findViewById(R.id.tv_add_grade);
        // The add button's natural width is measured so that this space can be taken out of the
        // text width below.
        tvAdd.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        for (User.Display user : students) {
            final long userId = user.getUser().id;
            final Map<IGradeCategory, GradeList> grades2 = new HashMap<>();
            List<IGradeDisplay> filteredGrades;

            //Grades statistics
            for (IGradeDisplay grade : grades) {
                if (!grade.isStandardGradeType()) {
                    long userId2 = grade.getStudent().id;
                    if (studentStatsGrades.get(userId2) == null) {
                        studentStatsGrades.put(userId2, new SparseArray<IGradeDisplay>());
                    }

                    studentStatsGrades.get(userId2).put(grade.getStatsOrderNumber(), grade);
                }
            }

            for (IGradeCategory category : categories) {
                if (category == null) {
                    continue;
                }

                //Filter grades by category
                filteredGrades = new ArrayList<>();
                // A grade goes into a cell only if it is of standard type, has a category, belongs
                // to this student, and its category matches by both id and concrete class; the
                // class check keeps equal-id categories of different kinds apart.
                for (IGradeDisplay series : grades) {
                    if (series.isStandardGradeType()
                            && series.getCategory() != null
                            && series.getStudent().id == userId
                            && series.getCategory().id() == category.id()
                            && series.getCategory().getClass().equals(category.getClass())) {
                        filteredGrades.add(series);
                    }
                }

                GradeList gradeList = new GradeList(filteredGrades);
                // Keyed by the category instance from categories, the same instances getBody and
                // getGradesCountForCategoryAndType later look up.
                grades2.put(category, gradeList);

                tvBody.setText(gradeList.gradesDisplay);
                // The text may use at most the column width minus horizontal padding minus the add
                // button width, e.g. 100 − 8 − 8 − 24 = 60 px, with unlimited height so it wraps
                // into as many lines as needed.
                tvBody.measure(View.MeasureSpec.makeMeasureSpec(standardColumnWidth - tvBody.getPaddingLeft() - tvBody.getPaddingRight() - tvAdd.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                int newHeightProposal = tvBody.getMeasuredHeight();
                Integer tmp = rowHeights.get(userId);
                if (tmp == null) {
                    tmp = 0;
                }

                // Keeps the running maximum for the row: a previous 48, a measured 30 and a
                // standard 40 give 48.
                int areRowHeight = Math.max(tmp, Math.max(newHeightProposal, standardRowHeight));
                rowHeights.put(userId, areRowHeight);
            }

            studentCategoryGrades.put(userId, grades2);
        }
    }

    @Override
    public int getRowCount() {
        // Zero rows until students has been set.
        return students != null ? students.size() : 0;
    }

    @Override
    public int getColumnCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public int getWidth(int column) {
        if (column == HEADER_INDEX) {
            return getFirstColumnWidth();
        }

        return standardColumnWidth;
    }

    /**
     * Header row has a fixed height; student rows use the measured height, falling back to
     * standardRowHeight when the row is out of range or was never measured.
     */
    @Override
    public int getHeight(int row) {
        if (row == HEADER_INDEX) {
            return headerRowHeight;
        }

        if (row >= 0 && row < students.size()) {
            long studentId = students.get(row).getUser().id;
            if (rowHeights.containsKey(studentId)) {
                return rowHeights.get(studentId);
            }
        }

        return standardRowHeight;
    }

    /**
     * Same preparation sequence as the constructor, then a redraw; the category set's iteration
     * order does not matter because prepareCategories re-sorts it.
     */
    protected void refreshData(List<User.Display> pupils, Set<IGradeCategory> usedCategories, List<? extends IGradeDisplay> grades) {
        this.categories = new ArrayList<>(usedCategories);
        prepareCategories();

        prepareStudents(pupils);

        prepareGrades(grades);

        notifyDataSetChanged();
    }

    /**
     * Receives every tap from the table; a null category in onAddGrade or onBatchAddGrade means no
     * category was chosen.
     */
    public interface OnGradeTableClickListener {
        void onAddGrade(User student, IGradeCategory category);

        void onShowGrades(User student, IGradeCategory category, List<IGradeDisplay> gradesDisplay);

        void onAddGradeCategory();

        void onBatchAddGrade(IGradeCategory category);
    }

    /**
     * One shared instance serves both first-header variants, so either button toggles the same
     * state; notifyDataSetChanged makes the table ask getWidth again.
     */
    private View.OnClickListener onExpCollapseBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!firstColumnCollapsed) {
                firstColumnCollapsed = true;

                if (firstColumnStateListener != null) {
                    firstColumnStateListener.onFirstColumnCollapsed();
                }
            } else {
                firstColumnCollapsed = false;

                if (firstColumnStateListener != null) {
                    firstColumnStateListener.onFirstColumnExpanded();
                }
            }

            notifyDataSetChanged();
        }
    };

    /* Getters */

    /**
     * Pierwsza komórka nagłówka (wersja rozwinięta): przycisk wystawienia oceny bez wskazanej kategorii
     * oraz przycisk zwinięcia pierwszej kolumny.
     */
    protected View getFirstHeaderCellExp(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grades_header_first_exp, parent, false);
            convertView.setTag(new FirstHeaderColumnExpandedHolder(convertView));
        }

        FirstHeaderColumnExpandedHolder holder = (FirstHeaderColumnExpandedHolder) convertView.getTag();
        // Listeners are set on every bind because convertView may be recycled; null asks for a
        // batch add without a category.
        holder.getTvAddGrade().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGradeTableClickListener.onBatchAddGrade(null);
            }
        });

        holder.getCollapseBtn().setOnClickListener(onExpCollapseBtnClickListener);

        return convertView;
    }

    protected View getFirstHeaderCellColl(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grades_header_first_coll, parent, false);
            convertView.setTag(new FirstHeaderColumnCollapsedHolder(convertView));
        }

        // Collapsed variant of the first header cell, wired the same way as the expanded one.
        FirstHeaderColumnCollapsedHolder holder = (FirstHeaderColumnCollapsedHolder) convertView.getTag();
        holder.getAddGrade().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGradeTableClickListener.onBatchAddGrade(null);
            }
        });

        holder.getExpBtn().setOnClickListener(onExpCollapseBtnClickListener);

        return convertView;
    }

    protected View getCategoryHeader(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grades_cat_header, parent, false);
            // Child views are cached as tags keyed by their ids, so a recycled view skips
            // findViewById.
            convertView.setTag(R.id.tv_first_header_top, convertView.findViewById(R.id.tv_first_header_top));
            convertView.setTag(R.id.tv_add_grade, convertView.findViewById(R.id.tv_add_grade));
        }

        final IGradeCategory category = categories.get(column);
        TextView tvCategory = (TextView) convertView.getTag(R.id.tv_first_header_top);
        tvCategory.setText(category.getName());
        // A category without a color is drawn on white, and the text color is picked to read
        // against whichever background color was used.
        if (category.getColor() != null) {
            int colorRgb = category.getColor().rgb;
            ViewColorsUtil.setViewBackground(convertView, getCategoryBackground(colorRgb));

            ViewColorsUtil.setAppropriateTextColor(tvCategory, colorRgb);
        } else {
            ViewColorsUtil.setViewBackground(convertView, getCategoryBackground(Color.WHITE));
            ViewColorsUtil.setAppropriateTextColor(tvCategory, Color.WHITE);
        }


        //Add grade button
        View addGrade = (View) convertView.getTag(R.id.tv_add_grade);
        addGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGradeTableClickListener.onBatchAddGrade(category);
            }
        });
        // INVISIBLE rather than GONE, so fake-category headers keep the same layout as the rest.
        addGrade.setVisibility(category.isFakeCategory() ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }

    /**
     * Both branches set the style and the listener, because a recycled view may still carry a
     * crossed-out or clickable state from another student.
     */
    private void prepareStudentViews(final User.Display user, final TextView tvStudentName, View tvAddGrade) {
        // Crossed-out status is checked against the lesson's day, so the same student may look
        // different for another lesson.
        if (user.isCrossedOut(lessonDetails.day())) {
            setCrossedStyle(tvStudentName);
            tvAddGrade.setOnClickListener(null);
        } else {
            setStandardStyle(tvStudentName);
            tvAddGrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGradeTableClickListener.onAddGrade(user.getUser(), null);
                }
            });
        }
    }

    protected View getUsersVerticalHeaderExp(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grades_student_header_exp, parent, false);
            convertView.setTag(R.id.tv_student_name, convertView.findViewById(R.id.tv_student_name));
            convertView.setTag(R.id.tv_add_grade, convertView.findViewById(R.id.tv_add_grade));
        }

        final User.Display user = students.get(row);
        TextView tvStudentName = (TextView) convertView.getTag(R.id.tv_student_name);
        TextView tvAddGrade = (TextView) convertView.getTag(R.id.tv_add_grade);

        // Shows register number and description, e.g. register 7 gives "7. " followed by the
        // description.
        tvStudentName.setText(String.format("%d. %s", user.getRegisterNumber(), user.getUser().description()));

        prepareStudentViews(user, tvStudentName, tvAddGrade);

        return convertView;
    }

    /**
     * Collapsed variant showing only the register number; the full description is shown in a toast
     * on tap.
     */
    protected View getUsersVerticalHeaderColl(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grades_student_header_coll, parent, false);
            convertView.setTag(R.id.tv_student_register_nr, convertView.findViewById(R.id.tv_student_register_nr));
            convertView.setTag(R.id.tv_add_grade, convertView.findViewById(R.id.tv_add_grade));
        }

        final User.Display user = students.get(row);
        final TextView tvStudentName = (TextView) convertView.getTag(R.id.tv_student_register_nr);
        final TextView tvAddGrade = (TextView) convertView.getTag(R.id.tv_add_grade);

        tvStudentName.setText(String.format("%d.", user.getRegisterNumber()));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nameToast != null) {
                    nameToast.cancel();
                }
                nameToast = Toast.makeText(context, user.getUser().description(), Toast.LENGTH_SHORT);
                // The toast is placed relative to the register-number view within the activity
                // window.
                UiUtils.positionToast(nameToast, tvStudentName, context.getWindow(), 0, 0);
                nameToast.show();
            }
        });

        prepareStudentViews(user, tvStudentName, tvAddGrade);

        return convertView;
    }

    private void setCrossedStyle(TextView tvStudentName) {
        // Bitwise OR adds strike-through without clearing other paint flags; setStandardStyle
        // clears only that bit with AND NOT.
        tvStudentName.setPaintFlags(tvStudentName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvStudentName.setTextColor(tvStudentName.getResources().getColor(R.color.grey_500));
    }

    private void setStandardStyle(TextView tvStudentName) {
        tvStudentName.setTextColor(tvStudentName.getResources().getColor(R.color.standard_student));
        tvStudentName.setPaintFlags(tvStudentName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }

    /**
     * Draws one grade cell from the prebuilt GradeList; a missing entry leaves the text empty and
     * the cell not clickable for showing grades.
     */
    protected View getBody(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grades_body, parent, false);
            convertView.setTag(R.id.tv_grades, convertView.findViewById(R.id.tv_grades));
            convertView.setTag(R.id.tv_add_grade, convertView.findViewById(R.id.tv_add_grade));
        }

        final TextView tvGrades = (TextView) convertView.getTag(R.id.tv_grades);
        final TextView tvAddGrade = (TextView) convertView.getTag(R.id.tv_add_grade);

        final User.Display user = students.get(row);
        final IGradeCategory category = categories.get(column);
        String grades = "";
        GradeList gradeList = getGradeList(user.getUser().id, category);
        List<IGradeDisplay> shownGrades = null;
        if (gradeList != null) {
            grades = gradeList.gradesDisplay;
            shownGrades = gradeList.grades;
        }

        tvGrades.setText(grades);
        // Tapping the text opens the grades only for a non-fake category with at least one grade;
        // otherwise the listener is cleared so a recycled view does not keep the previous cell's
        // action.
        if (!category.isFakeCategory() && shownGrades != null && shownGrades.size() > 0) //Cannot show grades from "Fake" category
        {
            final List<IGradeDisplay> finalShownSeries = shownGrades;
            tvGrades.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGradeTableClickListener.onShowGrades(user.getUser(), category, finalShownSeries);
                }
            });
        } else {
            tvGrades.setOnClickListener(null);
        }

        tvAddGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGradeTableClickListener.onAddGrade(user.getUser(), category);
            }
        });

        // Alternating stripes: even rows white, odd rows light gray, with fake categories forced
        // back to white just below.
        if (row % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.bg_tv_white);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_tv_gray_light);
        }

        //Set "Fake" category background as always white
        if (category.isFakeCategory()) {
            convertView.setBackgroundResource(R.drawable.bg_tv_white);
        }

        //Hide "Add grade" button if student's crossed out or category is "Fake"
        if (user.isCrossedOut(lessonDetails.day()) || category.isFakeCategory()) {
            tvAddGrade.setVisibility(View.INVISIBLE);
        } else {
            tvAddGrade.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Returns null when the student has no map or the category has no entry.
     */
    private GradeList getGradeList(Long studentId, IGradeCategory category) {
        Map<IGradeCategory, GradeList> grades = studentCategoryGrades.get(studentId);
        if (grades != null) {
            return grades.get(category);
        }

        return null;
    }

    public void setFirstColumnStateListener(FirstColumnStateListener firstColumnStateListener) {
        this.firstColumnStateListener = firstColumnStateListener;
    }

    /**
     * Gets number of grades from given category and specified grade type
     *
     * @param category  - IGradeCategory
     * @param gradeType - type of grade
     * @return number of grades from this category and of specified type
     */
    protected int getGradesCountForCategoryAndType(IGradeCategory category, GradeType gradeType) {
        // Adds getTypeCount over every grade of every student in this category, so two students
        // with 2 and 3 matching grades give 5.
        int grades = 0;
        for (User.Display user : students) {
            GradeList gradeList = getGradeList(user.getUser().id, category);
            if (gradeList != null) {
                for (IGradeDisplay grade : gradeList.grades) {
                    grades += grade.getTypeCount(gradeType);
                }
            }
        }
        return grades;
    }

    protected Drawable getCategoryBackground(int colorRgb) {
        // Uses the shared stroke color with a stroke width of 1 and reuses the header background
        // cache.
        return ViewColorsUtil.drawableForColor(colorRgb, strokeColor, 1, categoriesHeaderBackground);
    }
}
