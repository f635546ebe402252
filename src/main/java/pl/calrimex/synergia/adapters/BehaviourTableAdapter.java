/*
 * Adapts behaviour grades to a table with a fixed header row and a fixed first column. Each row is
 * a student, sorted by register number. The five data columns show starting points, point grades,
 * the system proposal, the proposed grade and the final grade. The constructor and refreshData
 * group the incoming grade lists into maps keyed by user id, and getBodyCell reads those maps as
 * it binds each cell for the semester picked by firstSemester. getItemViewType maps each (row,
 * column) pair to a CellType ordinal, and getView uses that ordinal to pick the builder that
 * inflates or reuses a view. A button in the first header collapses the student column to bare
 * register numbers by flipping a shared flag and redrawing; clicks on student cells and point
 * grades go to OnGradeTableClickListener.
 */
package pl.calrimex.synergia.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.BehaviourGrade;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.helpers.FirstColumnStateListener;

public class BehaviourTableAdapter extends BaseTableAdapter {

    /**
     * Row index the table passes for the fixed header row. getItemViewType treats only this value
     * as a header; every other row is a position in the sorted students list.
     */
    private final static int HEADER_INDEX = -1;
    private static final String GRADES_SEPARATOR = ", ";

    /**
     * One constant per cell layout and role. The ordinal serves as the view type, so a recycled
     * view is only handed back to a builder of the same kind, and that keeps the casts and tag
     * lookups in the builders valid. A new constant changes getViewTypeCount by itself but also
     * needs a case in getView and getItemViewType.
     */
    private enum CellType {
        HEADER_STUDENT_COLL,
        HEADER_STUDENT_EXP,
        HEADER_START_POINTS,
        HEADER_POINT_GRADES,
        HEADER_MID_YEAR_GRADE,
        HEADER_MID_YEAR_GRADE2,
        HEADER_FINAL_GRADE,
        CONTENT_STUDENT_EXP,
        CONTENT_START_POINTS,
        CONTENT_POINT_GRADES,
        CONTENT_MID_YEAR_GRADE,
        CONTENT_MID_YEAR_GRADE2,
        CONTENT_FINAL_GRADE,
        CONTENT_STUDENT_COLL;


        /**
         * Cached because values() returns a fresh array copy on every call, and getView indexes it
         * once per bound cell.
         */
        public static final CellType[] values = CellType.values();
    }

    /**
     * Table counts and column indices
     */
    private final int STANDARD_ROW_COUNT = 1;
    /**
     * Counts data columns 0 to 4 only; the student column at index -1 is the fixed column and is
     * not part of this count.
     */
    private final int STANDARD_COLUMN_COUNT = 5;
    /**
     * -1 is the index of the fixed first column, the same sentinel HEADER_INDEX uses for rows.
     */
    private final int STUDENT_COLUMN_IDX = -1;
    private final int STARTING_POINT_COLUMN_IDX = 0;
    private final int POINTS_COLUMN_IDX = 1;
    private final int SUM_COLUMN_IDX = 1;
    private final int MIDYEAR_COLUMN_IDX = 2;
    private final int MIDYEAR2_COLUMN_IDX = 3;
    private final int FINAL_COLUMN_IDX = 4;


    private SparseArray<Drawable> categoriesHeaderBackground = new SparseArray<>();
    /**
     * Row r of the table is students.get(r), so each per-row lookup in the builders goes through
     * this sorted list, and the maps below are keyed by each entry's user id.
     */
    private List<User.Display> students;
    /**
     * Keyed by student.getUser().id. prepareGrades puts a list, possibly empty, for every student
     * in students, so a get for a displayed row never returns null.
     */
    private Map<Long, List<BehaviourGrade.Point>> studentsPointGrades = new HashMap<>();
    private Map<Long, List<BehaviourGrade>> studentsGrades = new HashMap<>();
    /**
     * Holds at most one proposal per student. A student with no matching proposal has no key, so
     * get returns null and the mid-year column stays blank.
     */
    private Map<Long, BehaviourGrade.SystemProposal> studentsProposalGrades = new HashMap<>();
    /**
     * Display density factor used by getHeight to turn dp into pixels.
     */
    private final float density;
    private int strokeSize;
    private int strokeColor;

    private final LayoutInflater inflater;
    private final LessonDetails lessonDetails;
    /**
     * Starts false, so the table first shows the expanded student column. getItemViewType and
     * getFirstColumnWidth read it on every query, so flipping it changes both the layout and the
     * width of column -1.
     */
    protected boolean firstColumnCollapsed = false;
    /**
     * Shared by the collapse button of the expanded header and the expand button of the collapsed
     * header, so one toggle drives both states. notifyDataSetChanged makes the table ask for types
     * and widths again; without it the old layout would stay on screen even though the flag
     * changed.
     */
    private View.OnClickListener onExpCollapseBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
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
    /**
     * Column Width
     */
    private final int firstColumnWidth;
    private final int startPointColumnWidth;
    private final int standardColumnWidth;
    private final int statsColumnWidth;
    private final int midYearColumnWidth;
    private FirstColumnStateListener firstColumnStateListener;
    private boolean firstSemester;
    private OnGradeTableClickListener onGradeTableClickListener;

    /**
     * Resolves sizes once, then builds the per-student maps. prepareStudents must run before the
     * three grade methods, because each of them loops over the sorted students list to decide
     * which keys exist.
     */
    public BehaviourTableAdapter(final Context context,
                                 final LessonDetails lessonDetails,
                                 final Collection<User.Display> students,
                                 final List<BehaviourGrade.Point> pointsGrades,
                                 final List<BehaviourGrade> behaviourGrades,
                                 final List<BehaviourGrade.SystemProposal> systemProposalGrades,
                                 final OnGradeTableClickListener onGradeTableClickListener,
                                 boolean firstSemester,
                                 FirstColumnStateListener firstColumnStateListener) {
        Resources res = context.getResources();
        // Stored so getHeight can convert its fixed 40 dp on each call without reading the
        // resources again.
        density = res.getDisplayMetrics().density;
        firstColumnWidth = res.getDimensionPixelSize(R.dimen.grades_behaviour_student_column_width);
        startPointColumnWidth = res.getDimensionPixelOffset(R.dimen.grades_starting_point_width);
        standardColumnWidth = res.getDimensionPixelSize(R.dimen.grades_behaviour_column_width);
        statsColumnWidth = res.getDimensionPixelSize(R.dimen.grades_behaviour_summary_width);
        midYearColumnWidth = res.getDimensionPixelSize(R.dimen.grades_behaviour_summary_long_width);
        strokeSize = res.getDimensionPixelSize(R.dimen.divider_size);
        strokeColor = res.getColor(R.color.grey_400);

        this.lessonDetails = lessonDetails;
        this.firstColumnStateListener = firstColumnStateListener;
        this.inflater = LayoutInflater.from(context);
        // Order matters: the grade maps are built from this.students, which this call replaces.
        prepareStudents(students);
        prepareGrades(pointsGrades);
        prepareMajorGrades(behaviourGrades);
        prepareProposalGrades(systemProposalGrades);

        this.onGradeTableClickListener = onGradeTableClickListener;
        this.firstSemester = firstSemester;
    }

    /**
     * Full refresh that replaces the students and all three grade sources. The prepare methods do
     * not read firstSemester; the builders read it when notifyDataSetChanged redraws the cells.
     */
    public void refreshData(final List<User.Display> students, final List<BehaviourGrade.Point> pointsGrades,
                            final List<BehaviourGrade> behaviourGrades,
                            final List<BehaviourGrade.SystemProposal> systemProposalGrades,
                            boolean firstSemester) {
        this.firstSemester = firstSemester;
        prepareStudents(students);
        prepareGrades(pointsGrades);
        prepareMajorGrades(behaviourGrades);
        prepareProposalGrades(systemProposalGrades);
        notifyDataSetChanged();
    }

    /**
     * Partial refresh that keeps the current students and point grades. The major and proposal
     * maps are rebuilt against the existing sorted list, so grades for students not already in the
     * table are dropped.
     */
    public void refreshData(final List<BehaviourGrade> behaviourGrades, final List<BehaviourGrade.SystemProposal> systemProposalGrades) {
        prepareMajorGrades(behaviourGrades);
        prepareProposalGrades(systemProposalGrades);
        notifyDataSetChanged();
    }

    @Override
    public int getRowCount() {
        // The header row is not counted. The table asks for rows 0 to size-1, plus -1 for the
        // header.
        return students.size();
    }

    @Override
    public int getColumnCount() {
        return STANDARD_COLUMN_COUNT;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // The same ordinal that getItemViewType returns for this cell, so convertView, when not
        // null, was built earlier for this same CellType.
        CellType cellType = CellType.values[getItemViewType(row, column)];
        // Bundles the arguments for builders that take a ViewInfo. The two header student cells
        // and the collapsed student cell receive the raw arguments instead.
        ViewInfo info = new ViewInfo(row, column, convertView, parent);

        switch (cellType) {
            case HEADER_STUDENT_EXP:
                convertView = getFirstHeaderCellExp(convertView, parent);
                break;
            case HEADER_STUDENT_COLL:
                convertView = getFirstHeaderCellColl(convertView, parent);
                break;
            case HEADER_START_POINTS:
                convertView = getStartingPointsHeaderCell(info);
                break;
            case HEADER_POINT_GRADES:
                convertView = getPointGradesHeaderCell(info);
                break;
            case HEADER_MID_YEAR_GRADE:
                convertView = getMidYearHeaderCell(info);
                break;
            case HEADER_MID_YEAR_GRADE2:
                convertView = getMidYear2HeaderCell(info);
                break;
            case HEADER_FINAL_GRADE:
                convertView = getFinalGradeHeaderCell(info);
                break;
            case CONTENT_STUDENT_EXP:
                convertView = getStudentCell(info);
                break;
            case CONTENT_STUDENT_COLL:
                convertView = getUsersVerticalHeaderColl(row, column, convertView, parent);
                break;
            case CONTENT_START_POINTS:
                convertView = getStartingPointsCell(info);
                break;
            case CONTENT_POINT_GRADES:
                convertView = getPointGradesCell(info);
                break;
            case CONTENT_MID_YEAR_GRADE:
                convertView = getMidYearCell(info);
                break;
            case CONTENT_MID_YEAR_GRADE2:
                convertView = getMidYearCell(info);
                break;
            case CONTENT_FINAL_GRADE:
                convertView = getFinalGradeCell(info);
                break;
            // Reached only if a CellType constant has no case above.
            default:
                throw new RuntimeException("No getView() for type: " + cellType.toString());
        }

        return convertView;
    }

    @Override
    public int getWidth(int column) {
        // Example: column 3 falls into the midYearColumnWidth branch; column -1 gives the
        // collapsed or expanded width, depending on firstColumnCollapsed.
        if (column == STUDENT_COLUMN_IDX)
            return getFirstColumnWidth();
        if (column == STARTING_POINT_COLUMN_IDX)
            return this.startPointColumnWidth;
        if (column == POINTS_COLUMN_IDX)
            return this.standardColumnWidth;
        if (column == MIDYEAR_COLUMN_IDX || column == MIDYEAR2_COLUMN_IDX || column == FINAL_COLUMN_IDX)
            return this.midYearColumnWidth;
        return this.statsColumnWidth;
    }

    @Override
    public int getHeight(int i) {
        // 40 dp rounded to pixels for every row, header included; for example, density 2.0 gives
        // 80 and density 1.5 gives 60.
        return Math.round(40 * density);
    }

    @Override
    public int getItemViewType(int row, int column) {
        if (row == HEADER_INDEX) {
            if (column == STUDENT_COLUMN_IDX) {
                return firstColumnCollapsed ? CellType.HEADER_STUDENT_COLL.ordinal() : CellType.HEADER_STUDENT_EXP.ordinal();
            } else if (column == STARTING_POINT_COLUMN_IDX) {
                return CellType.HEADER_START_POINTS.ordinal();
            } else if (column == POINTS_COLUMN_IDX) {
                return CellType.HEADER_POINT_GRADES.ordinal();
            } else if (column == MIDYEAR_COLUMN_IDX) {
                return CellType.HEADER_MID_YEAR_GRADE.ordinal();
            } else if (column == MIDYEAR2_COLUMN_IDX) {
                return CellType.HEADER_MID_YEAR_GRADE2.ordinal();
            } else if (column == FINAL_COLUMN_IDX) {
                return CellType.HEADER_FINAL_GRADE.ordinal();
            } else {
                throw new IllegalArgumentException("Wrong column number " + Integer.toString(column));
            }
        } else {
            if (column == STUDENT_COLUMN_IDX) {
                return firstColumnCollapsed ? CellType.CONTENT_STUDENT_COLL.ordinal() : CellType.CONTENT_STUDENT_EXP.ordinal();
            } else if (column == STARTING_POINT_COLUMN_IDX) {
                return CellType.CONTENT_START_POINTS.ordinal();
            } else if (column == POINTS_COLUMN_IDX) {
                return CellType.CONTENT_POINT_GRADES.ordinal();
            } else if (column == MIDYEAR_COLUMN_IDX) {
                return CellType.CONTENT_MID_YEAR_GRADE.ordinal();
            } else if (column == MIDYEAR2_COLUMN_IDX) {
                return CellType.CONTENT_MID_YEAR_GRADE2.ordinal();
            } else if (column == FINAL_COLUMN_IDX) {
                return CellType.CONTENT_FINAL_GRADE.ordinal();
            } else {
                throw new IllegalArgumentException("Wrong column number " + Integer.toString(column));
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return; here that is all 14 constants, since
        // each constant is returned for some cell.
        return CellType.values.length;
    }

    private void prepareStudents(Collection<User.Display> students) {
        // Sort students by register number
        this.students = new ArrayList<>(students);
        Collections.sort(this.students, new Comparator<User.Display>() {
            @Override
            public int compare(User.Display lhd, User.Display rhd) {
                // Ascending order; register numbers 3, 1, 2 become rows 0, 1, 2 holding numbers 1,
                // 2, 3.
                return lhd.getRegisterNumber() - rhd.getRegisterNumber();
            }
        });
    }

    /**
     * Scans the whole grade list once per student, so the cost is students times grades. Grades
     * whose studentId matches no displayed student are dropped, and every student gets a list,
     * possibly empty.
     */
    private void prepareMajorGrades(List<BehaviourGrade> behaviourGrades) {
        // Cleared first so that a refresh leaves no entries from a previous call.
        if (studentsGrades.size() > 0)
            studentsGrades.clear();

        for (User.Display student : students) {
            long studentId = student.getUser().id;
            List<BehaviourGrade> grades = new ArrayList<>();
            for (BehaviourGrade grade : behaviourGrades) {
                if (grade.studentId == studentId) {
                    grades.add(grade);
                }
            }
            studentsGrades.put(studentId, grades);
        }
    }

    private void prepareProposalGrades(List<BehaviourGrade.SystemProposal> behaviourGrades) {
        // Only the first proposal of each student is kept
        if (studentsProposalGrades.size() > 0)
            studentsProposalGrades.clear();

        for (User.Display student : students) {
            long studentId = student.getUser().id;
            // The break stops at the first match, so when the input holds several proposals for
            // one student, its order decides which one is shown.
            for (BehaviourGrade.SystemProposal grade : behaviourGrades) {
                if (grade.studentId == studentId) {
                    studentsProposalGrades.put(studentId, grade);
                    break;
                }
            }
        }
    }

    /**
     * Same grouping as prepareMajorGrades, but it matches on grade.getStudent().id rather than a
     * studentId field.
     */
    private void prepareGrades(List<BehaviourGrade.Point> pointsGrades) {
        studentsPointGrades.clear();
        for (User.Display student : students) {
            long studentId = student.getUser().id;
            List<BehaviourGrade.Point> grades = new ArrayList<>();
            for (BehaviourGrade.Point grade : pointsGrades) {
                if (grade.getStudent().id == studentId) {
                    grades.add(grade);
                }
            }

            studentsPointGrades.put(studentId, grades);
        }
    }

    private View getStudentHeaderCell(final ViewInfo viewData) {
        return getHeader(viewData.row, viewData.column,
                viewData.convertView, viewData.parent, R.string.behaviour_student_header_title,
                R.drawable.bg_tv_gray_bot);
    }

    private View getStartingPointsHeaderCell(final ViewInfo viewData) {
        return getHeader(viewData.row, viewData.column,
                viewData.convertView, viewData.parent, R.string.behaviour_starting_points_header_title,
                R.drawable.bg_tv_gray_bot);

    }

    private View getPointGradesHeaderCell(final ViewInfo viewData) {
        return getHeader(viewData.row, viewData.column,
                viewData.convertView, viewData.parent, R.string.behaviour_points_header_title,
                R.drawable.bg_tv_gray_bot);
    }

    private View getSumHeaderCell(final ViewInfo viewData) {
        return getHeader(viewData.row, viewData.column,
                viewData.convertView, viewData.parent, R.string.behaviour_sum_header_title,
                R.drawable.bg_tv_gray_bot);
    }

    private View getMidYearHeaderCell(final ViewInfo viewData) {
        return getHeader(viewData.row, viewData.column,
                viewData.convertView, viewData.parent, R.string.behaviour_middle_year_header_title,
                R.drawable.bg_tv_gray_bot);
    }

    private View getMidYear2HeaderCell(final ViewInfo viewData) {
        return getHeader(viewData.row, viewData.column,
                viewData.convertView, viewData.parent, R.string.behaviour_middle_year2_header_title,
                R.drawable.bg_tv_gray_bot);
    }

    /**
     * The title is chosen from firstSemester on every bind, so refreshData with a new semester
     * relabels this header once the table redraws.
     */
    private View getFinalGradeHeaderCell(final ViewInfo viewData) {
        return getHeader(viewData.row, viewData.column,
                viewData.convertView, viewData.parent, firstSemester ? R.string.behaviour_final_middle_year_header_title : R.string.behaviour_final_year_header_title,
                R.drawable.bg_tv_gray_bot);
    }

    /**
     * Like the other content builders, this passes null text, so getBodyCell fills the cell from
     * the maps according to the column.
     */
    private View getStartingPointsCell(final ViewInfo viewData) {
        return getBodyCell(viewData.row, viewData.column,
                viewData.convertView, viewData.parent, null);
    }

    private View getPointGradesCell(final ViewInfo viewData) {
        return getBodyCell(viewData.row, viewData.column,
                viewData.convertView, viewData.parent, null);
    }

    private View getSumCell(final ViewInfo viewData) {
        return getBodyCell(viewData.row, viewData.column,
                viewData.convertView, viewData.parent, null);
    }

    private View getMidYearCell(final ViewInfo viewData) {
        return getBodyCell(viewData.row, viewData.column,
                viewData.convertView, viewData.parent, null);
    }

    private View getFinalGradeCell(final ViewInfo viewData) {
        return getBodyCell(viewData.row, viewData.column,
                viewData.convertView, viewData.parent, null);
    }

    /**
     * Binds one data cell. With null text it looks up the row's student and that student's entries
     * in the three maps, then fills the cell according to the column; non-null text is shown as
     * is. Each branch sets the text because the view may be recycled from another row.
     */
    private View getBodyCell(int row, int column, View convertView, ViewGroup parent, String text) {
        TextView tvGrades;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_behaviour_body, parent, false);
        }
        // Looked up on each bind, since this layout stores no holder tag.
        tvGrades = (TextView) convertView.findViewById(R.id.tv_grades);

        if (text == null) {
            final User.Display student = students.get(row);
            long studentId = student.getUser().id;
            final List<BehaviourGrade.Point> pointsGrades = studentsPointGrades.get(studentId);
            final List<BehaviourGrade> majorGrades = studentsGrades.get(studentId);
            final BehaviourGrade.SystemProposal proposal = studentsProposalGrades.get(studentId);

            // unit() may be null, in which case the starting-points cell is left blank.
            final Unit unit = student.getUser().unit();

            if (column == STARTING_POINT_COLUMN_IDX) {
                if (unit != null) {
                    int point;
                    if (firstSemester) {
                        point = unit.startingBehaviourPointsSemester1;
                    } else {
                        point = unit.startingBehaviourPointsSemester2;
                    }
                    // Integer.MIN_VALUE marks "no starting points" and shows as blank; a value of
                    // 20 shows as "20".
                    if (point == Integer.MIN_VALUE)
                        tvGrades.setText("");
                    else
                        tvGrades.setText(String.format("%d", point));
                }
                else
                    tvGrades.setText("");
            } else if (column == POINTS_COLUMN_IDX) {
                StringBuilder gradesText = new StringBuilder();
                for (BehaviourGrade.Point grade : pointsGrades) {
                    // Semester filter: in the first semester only semester-1 grades pass;
                    // otherwise every grade whose semester is not 1 passes.
                    if ((grade.semester == 1) != firstSemester)
                        continue;

                    if (gradesText.length() > 0) {
                        gradesText.append(GRADES_SEPARATOR);
                    }
                    // The short name is used when present, otherwise the value; two kept grades
                    // with short names A and B give "A, B".
                    gradesText.append(grade.shortName == null ? grade.value : grade.shortName);
                }
                tvGrades.setText(gradesText.toString());
                // A click is wired only when something is shown. The listener receives the
                // student's whole point list from every semester, not just the grades shown in the
                // cell.
                if (gradesText.length() > 0) {
                    tvGrades.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onGradeTableClickListener.onShowGrades(student.getUser(), pointsGrades);
                        }
                    });
                } else {
                    // Cleared explicitly because a recycled view may still carry another student's
                    // listener.
                    tvGrades.setOnClickListener(null);
                }
                tvGrades.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            } else if (column == MIDYEAR_COLUMN_IDX) {
                String textToSet = "";
                BehaviourGrade.Type gradeType = null;
                // This column reads the system proposal. It stays blank when the student has no
                // proposal or when the proposal has no type for the current semester.
                if (proposal != null) {
                    if (firstSemester) {
                        gradeType = proposal.getTypeForSemester1();
                    } else {
                        gradeType = proposal.getTypeForSemester2();
                    }
                    if (gradeType != null)
                        textToSet = gradeType.name;
                }
                tvGrades.setText(textToSet);
            } else if (column == MIDYEAR2_COLUMN_IDX) {
                String textToSet = "";
                BehaviourGrade.Type gradeType = null;
                // majorGrades is not null here, because prepareMajorGrades stores a list for every
                // student in students. The semester test matches the point column: outside the
                // first semester, any semester other than 1 counts.
                for (final BehaviourGrade grade : majorGrades) {
                    // Find the proposal grade of the current semester
                    if ((grade.semester == 1) == firstSemester && grade.isProposal) {
                        gradeType = grade.getType();
                        break;
                    }
                }
                if (gradeType != null) {
                    textToSet = gradeType.name;
                }
                tvGrades.setText(textToSet);
            } else if (column == FINAL_COLUMN_IDX) {
                String textToSet = "";
                BehaviourGrade.Type gradeType = null;
                // Unlike the proposal column, this one matches the exact semester number, so a
                // grade whose semester is neither 1 nor 2 never shows here.
                int semesterToSearch = firstSemester ? 1 : 2;

                // Find the final (non-proposal) grade
                for (final BehaviourGrade grade : majorGrades) {
                    if (grade.semester == semesterToSearch && !grade.isProposal) {
                        gradeType = grade.getType();
                        break;
                    }
                }
                if (gradeType != null) {
                    textToSet = gradeType.name;
                }
                tvGrades.setText(textToSet);
            }
        } else {
            tvGrades.setText(text);
        }
        // Stripes by row parity: row 0 white, row 1 light grey, and so on. The background is set
        // on every bind so recycled views take the right shade.
        if (row % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.bg_tv_white);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_tv_gray_light);
        }
        return convertView;
    }

    /**
     * Expanded student cell. On the first inflate the child views are stored as tags keyed by
     * their ids, so later binds skip findViewById. The method writes viewData.convertView so it
     * can return the inflated view.
     */
    private View getStudentCell(final ViewInfo viewData) {
        if (viewData.convertView == null) {
            viewData.convertView = inflater.inflate(R.layout.item_grades_student_header_exp, viewData.parent, false);
            viewData.convertView.setTag(R.id.tv_student_name, viewData.convertView.findViewById(R.id.tv_student_name));
            viewData.convertView.setTag(R.id.tv_add_grade, viewData.convertView.findViewById(R.id.tv_add_grade));
        }

        final User.Display student = students.get(viewData.row);
        TextView tvStudentName = (TextView) viewData.convertView.getTag(R.id.tv_student_name);
        TextView tvAddGrade = (TextView) viewData.convertView.getTag(R.id.tv_add_grade);
        // A new listener on each bind, so the click captures this row's student rather than the
        // row the view was first built for.
        tvAddGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGradeTableClickListener.onAddGrade(student.getUser());
            }
        });

        // Register number, a dot, then the user's description, as in "7. " followed by the
        // description.
        tvStudentName.setText(String.format("%d. %s", student.getRegisterNumber(), student.getUser().description()));
        // Crossed-out state is checked against the lesson's day. Both branches set the colour, the
        // strike flag and the button visibility, so a view recycled from a crossed-out row does
        // not keep its style.
        if (student.isCrossedOut(lessonDetails.day())) {
            setCrossedStyle(tvStudentName);
            // INVISIBLE rather than GONE keeps the button's space, so names stay aligned across
            // rows.
            tvAddGrade.setVisibility(View.INVISIBLE);
        } else {
            setStandardStyle(tvStudentName);
            tvAddGrade.setVisibility(View.VISIBLE);
        }

        return viewData.convertView;
    }

    private void setCrossedStyle(final TextView textView) {
        int textFlags = textView.getPaintFlags();
        // Bitwise OR adds the strike-through flag and keeps any other paint flags already set.
        textView.setPaintFlags(textFlags | Paint.STRIKE_THRU_TEXT_FLAG);
        textView.setTextColor(textView.getResources().getColor(R.color.grey_500));
    }

    private void setStandardStyle(final TextView textView) {
        textView.setTextColor(textView.getResources().getColor(R.color.standard_student));
        int textFlags = textView.getPaintFlags();
        // AND with the complement clears only the strike-through flag.
        textView.setPaintFlags(textFlags & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Reuses or inflates a header view. The cast requires the root of item_behaviour_header to be
     * a TextView; title is a string resource id, not literal text.
     */
    private View getHeader(int row, int column, View convertView, ViewGroup parent, int title, int background) {
        TextView tvHeader;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_behaviour_header, parent, false);
        }
        tvHeader = (TextView) convertView;
        tvHeader.setText(title);
        convertView.setBackgroundResource(background);
        return convertView;
    }

    /**
     * Expanded first header. Its holder is stored as the view tag at inflate time, the add-grade
     * control is hidden in the header, and the collapse button gets the shared toggle.
     */
    protected View getFirstHeaderCellExp(View convertView, ViewGroup parent) {
        FirstHeaderColumnExpandedHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grades_header_first_exp, parent, false);
            convertView.setTag(new FirstHeaderColumnExpandedHolder(convertView));
        }

        holder = (FirstHeaderColumnExpandedHolder) convertView.getTag();
        holder.getTvAddGrade().setVisibility(View.GONE);
        holder.getCollapseBtn().setOnClickListener(onExpCollapseBtnClickListener);

        return convertView;
    }

    /**
     * Collapsed counterpart of getFirstHeaderCellExp: same holder pattern, hidden add-grade
     * control, and the expand button gets the same shared toggle.
     */
    protected View getFirstHeaderCellColl(View convertView, ViewGroup parent) {
        FirstHeaderColumnCollapsedHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grades_header_first_coll, parent, false);
            convertView.setTag(new FirstHeaderColumnCollapsedHolder(convertView));
        }
        holder = (FirstHeaderColumnCollapsedHolder) convertView.getTag();
        holder.getAddGrade().setVisibility(View.GONE);
        holder.getExpBtn().setOnClickListener(onExpCollapseBtnClickListener);
        return convertView;
    }

    /**
     * Collapsed student cell that shows only the register number, as in "7."; its add-grade
     * control still forwards to onAddGrade with this row's student.
     */
    private View getUsersVerticalHeaderColl(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grades_student_header_coll, parent, false);
            convertView.setTag(R.id.tv_student_register_nr, convertView.findViewById(R.id.tv_student_register_nr));
            convertView.setTag(R.id.tv_add_grade, convertView.findViewById(R.id.tv_add_grade));
        }
        final User.Display student = students.get(row);
        TextView tvStudentRegNr = (TextView) convertView.getTag(R.id.tv_student_register_nr);
        TextView tvAddGrade = (TextView) convertView.getTag(R.id.tv_add_grade);
        tvAddGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGradeTableClickListener.onAddGrade(student.getUser());
            }
        });
        tvStudentRegNr.setText(String.format("%d.", student.getRegisterNumber()));
        return convertView;
    }

    /**
     * Read on each call because the result depends on firstColumnCollapsed, which the header
     * button can flip at any time.
     */
    private int getFirstColumnWidth() {
        Resources res = inflater.getContext().getResources();
        final int resourceId;
        if (firstColumnCollapsed) {
            resourceId = R.dimen.grades_first_column_width_collapsed;
        } else {
            resourceId = R.dimen.grades_first_column_width;
        }
        return res.getDimensionPixelSize(resourceId);
    }

    /**
     * Mutable holder; builders may replace convertView with a newly inflated view and return it.
     */
    private class ViewInfo {
        public int row;
        public int column;
        public View convertView;
        public ViewGroup parent;

        public ViewInfo(int row, int column, View convertView, ViewGroup parent) {
            this.row = row;
            this.column = column;
            this.convertView = convertView;
            this.parent = parent;
        }
    }

    /**
     * onAddGrade comes from both student-cell variants, and onShowGrades from a non-empty
     * point-grades cell. Both are called without a null check, so the listener passed in must be
     * non-null before those cells are clicked.
     */
    public interface OnGradeTableClickListener {

        void onAddGrade(User user);

        void onShowGrades(User user, List<BehaviourGrade.Point> grades);
    }
}
