/*
 * Adapts a fixed-header table so a teacher can record each student's attendance for one lesson,
 * with one row per student and one column per attendance type. The constructor sorts the students,
 * splits attendance types into standard and custom, and loads prior attendance, notes and trip
 * flags into maps keyed by user id. `getItemViewType` decides each cell's kind from its row and
 * column, and `getView` routes the cell to the matching builder. Click handlers, popup menus and a
 * note dialog edit the maps and then call `notifyDataSetChanged`, so every count, colour and label
 * is redrawn from the maps. The collapse button switches the first column between its wide and
 * narrow layouts.
 */
package pl.calrimex.synergia.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.LongSparseArray;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.utils.ViewColorsUtil;
import pl.calrimex.synergia.backend.models.Attendance;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.helpers.FirstColumnStateListener;

/**
 * Key feature: we store -1 column and row so the visible starting data
 * position is 0,0 (column, row) and from above it is interpreted that way.
 * This naturally leads to -1,-1 for headers (first cell in top-left corner)
 */
public class AttendanceTableAdapter extends BaseTableAdapter {

    private final int FIRST_COLUMN_WIDTH = 140;
    private final static int STANDARD_COLUMN_WIDTH = 50;
    private final static int LAST_ATTENDANCE_WIDTH = 75;

    /**
     * Callback raised by `removeAttendanceForStudent`, which runs whenever a student's attendance
     * type is cleared through a cell, a menu choice or a header reset.
     */
    public interface Listener {
        void onAttendanceTypeRemoved(User.Display user);
    }

    /** Cell types/view types for specific views inside the table */
    private enum CellType {
        /**
         * The table library reuses a recycled view only for cells of the same type, so each layout
         * below needs its own constant. The `_COLL` variants are used while the first column is
         * collapsed.
         */
        HV_HEADER,
        HV_HEADER_COLL,
        HOR_HEADER,
        VER_HEADER,
        VER_HEADER_COLL,
        HOR_HEADER_CUSTOM_ATTENDANCE,
        BODY_SPINNER,
        BODY_NOTES,
        HOR_HEADER_NOTES,
        BODY;

        /**
         * `values()` returns a new array on each call, so it is cached once here and indexed by
         * ordinal in `getView` and `getViewTypeCount`.
         */
        public static CellType[] values;

        static {
            values = CellType.values();
        }
    }

    /**
     * Screen density, used to turn the dp widths and heights into pixels.
     */
    private final float density;
    private final int strokeWidth;
    private final Listener listener;
    private LayoutInflater inflater;
    /**
     * Students sorted by register number, so a body row index is an index into this list.
     */
    List<User.Display> students;
    List<Attendance.Type> attendanceTypes;
    List<Attendance.Type> standardTypes;
    List<Attendance.Type> customTypes;
    /**
     * Number of columns after the standard types: 2 when a custom-type spinner column is needed,
     * otherwise 1 for the notes column alone.
     */
    private final int MIN_COLUMN_COUNT;
    /**
     * Header colour used for the custom column while no custom type has been picked from its
     * header menu.
     */
    private static final int CUSTOM_TYPE_COLOR = 0x807998;
    private final LessonDetails lessonDetails;

    // cached background drawables, keyed by color
    SparseArray<Drawable> headerBackgroundDrawables = new SparseArray<>();
    SparseArray<Drawable> bodyBackgroundDrawables = new SparseArray<>();


    private boolean firstColumnCollapsed = false;
    private FirstColumnStateListener firstColumnStateListener;

    /**
     * The current attendance type for each student, keyed by user id, so a student holds at most
     * one type at a time. A missing entry means no attendance is set.
     */
    LongSparseArray<Attendance.Type> studentIdToAttendance = new LongSparseArray<>();
    /**
     * Holds only non-empty notes. An empty dialog result removes the entry.
     */
    LongSparseArray<String> studentIdToNote = new LongSparseArray<>();
    /**
     * Set only by the custom column's header menu. It decides the header's label and colour and is
     * cleared again by its "--" entry.
     */
    Attendance.Type lastCustomAttendancePicked = null;

    /**
     * Created once in the constructor and shared by every body cell. Each one reads the row index
     * from the clicked view's tags, so a recycled cell needs no new listener.
     */
    View.OnClickListener bodyClickListener = null;
    View.OnClickListener bodyNoteClickListener = null;
    View.OnClickListener bodySpinnerClickListener = null;

    /**
     * True when the student's loaded attendance is a trip. Such students are skipped by bulk
     * changes and cell clicks, and their cells are greyed or disabled. A missing entry counts as
     * false.
     */
    private LongSparseArray<Boolean> isTripAttendanceMap = new LongSparseArray<>();

    /**
     * Builds all state up front. The maps filled here are the only source the cell builders read.
     */
    public AttendanceTableAdapter(Context context, LessonDetails lessonDetails, List<User.Display> students,
               List<Attendance> attendances, Listener listener, FirstColumnStateListener stateListener) {
        this.listener = listener;
        this.lessonDetails = lessonDetails;
        this.firstColumnStateListener = stateListener;
        inflater = LayoutInflater.from(context);
        density = context.getResources().getDisplayMetrics().density;
        strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.divider_size);

        // A null or empty list becomes an empty immutable list, which gives a table with zero body
        // rows.
        if (students == null || students.isEmpty()) {
            this.students = Collections.emptyList();
        } else  {
            this.students = students;
        }

        // Sorts the list that was passed in, in place, so the caller's list changes order too.
        // Rows then follow ascending register numbers.
        Collections.sort(this.students, new Comparator<User.Display>() {
            @Override
            public int compare(User.Display lhs, User.Display rhs) {
                return lhs.getRegisterNumber() - rhs.getRegisterNumber();
            }
        });

        this.attendanceTypes = Attendance.Type.getAll();
        standardTypes = new ArrayList<Attendance.Type>();
        customTypes = new ArrayList<Attendance.Type>();

        // Each type goes into exactly one of the two lists, based on `isStandard`.
        for (Attendance.Type at : this.attendanceTypes) {

            if (at.isStandard) {
                standardTypes.add(at);
            } else {
                customTypes.add(at);
            }
        }

        // Only the standard types are sorted, by their `order` field. Custom types keep the order
        // returned by `getAll` and appear in the popup menus in that order.
        Collections.sort(standardTypes, new Comparator<Attendance.Type>() {
            @Override
            public int compare(Attendance.Type lhs, Attendance.Type rhs) {
                return lhs.order - rhs.order;
            }
        });

        // For example, 4 standard and 2 custom types give 4 + 2 = 6 columns: 0-3 standard, 4
        // spinner, 5 notes. With no custom types there are 4 + 1 = 5 columns, and column 4 is
        // notes.
        MIN_COLUMN_COUNT = customTypes.size() > 0 ? 2 : 1;
        bodyClickListener = getBodyClickListener();
        bodyNoteClickListener = getBodyNoteClickListener();
        bodySpinnerClickListener = getBodySpinnerClickListner();

        // Without prior attendances the maps stay empty, and every student starts with no type and
        // no note.
        if (attendances == null) return;

        // `put` overwrites, so if two attendances name the same student, the later one in the list
        // wins for type and trip flag. An empty comment leaves any earlier note in place.
        for (Attendance attendance : attendances) {
            long studentId = attendance.student().id;
            studentIdToAttendance.put(studentId, attendance.type());
            // The trip flag is derived only from whether the attendance id contains the letter
            // "t".
            isTripAttendanceMap.put(studentId, attendance.id.contains("t"));
            if (attendance.comment != null && attendance.comment.length() > 0) {
                studentIdToNote.put(studentId, attendance.comment);
            }
        }
    }

    /**
     * Returns null when the student has no attendance type set.
     */
    public Attendance.Type attendanceTypeForStudentId(long id) {
        return studentIdToAttendance.get(id);
    }

    /**
     * Returns null when the student has no note. Stored notes are never empty.
     */
    public String commentForStudentId(long id) {
        return studentIdToNote.get(id);
    }

    /**
     * Counts body rows only. The header row is row -1 and is not included.
     */
    @Override
    public int getRowCount() {
        return students.size();
    }

    /**
     * Counts data columns only. The first column, at index -1, holds the student names and is not
     * included.
     */
    @Override
    public int getColumnCount() {
        return standardTypes.size() + MIN_COLUMN_COUNT;
    }

    /**
     * The ordinal returned by `getItemViewType` indexes back into the cached enum values, so the
     * cell type and the recycled view's layout always agree.
     */
    @Override
    public View getView(final int row, final int column, View convertView, ViewGroup parent) {
        CellType cellType = CellType.values[getItemViewType(row, column)];
        switch (cellType) {
            case HV_HEADER:
                return getFirstHeaderCell(row, column, convertView, parent);
            case HV_HEADER_COLL:
                return getFirstHeaderCellColl(row, column, convertView, parent);
            case HOR_HEADER:
                return getHorizontalHeader(row, column, convertView, parent);
            case HOR_HEADER_CUSTOM_ATTENDANCE:
                return getHorizontalHeaderCustomAttendance(row, column, convertView, parent);
            case HOR_HEADER_NOTES:
                return getHorizontalHeaderNotes(row, column, convertView, parent);
            case VER_HEADER:
                return getVerticalHeader(row, column, convertView, parent);
            case VER_HEADER_COLL:
                return getUsersVerticalHeaderColl(row, column, convertView, parent);
            case BODY_SPINNER:
                return getBodySpinner(row, column, convertView, parent);
            case BODY:
                return getBody(row, column, convertView, parent);
            case BODY_NOTES:
                return getBodyNotes(row, column, convertView, parent);
            default:
                throw new RuntimeException("something went wrong");
        }
    }

    /**
     * Column -1 takes the first-column dimension. Standard columns are 50dp and the trailing
     * spinner and notes columns are 75dp. At density 2.0 that is 100 px and 150 px.
     */
    @Override
    public int getWidth(int column) {
        if (column < 0) {
            return getFirstColumnWidth();
        }
        return Math.round((column < standardTypes.size() ? STANDARD_COLUMN_WIDTH : LAST_ATTENDANCE_WIDTH) * density);
    }

    @Override
    public int getHeight(int row) {
        // 90 is the height of the table's horizontal header
        return Math.round((row == -1 ? 90 : 60) * density);
    }

    /**
     * Cell kinds by position: row and column both -1 is the corner, row -1 is a column header,
     * column -1 is a student name, and anything else is a body cell.
     */
    @Override
    public int getItemViewType(int row, int column) {
        CellType cellType;

        if (row == -1 && column == -1) {
            cellType = firstColumnCollapsed ? CellType.HV_HEADER_COLL : CellType.HV_HEADER;
        } else if (row == -1) {
            cellType = CellType.HOR_HEADER;
            // The check for the last column runs second, so it overrides. With no custom types,
            // column `standardTypes.size()` is also the last one and becomes the notes header, not
            // the spinner.
            if (column == standardTypes.size()) {
                cellType = CellType.HOR_HEADER_CUSTOM_ATTENDANCE;
            }
            if (column == getColumnCount() - 1) {
                cellType = CellType.HOR_HEADER_NOTES;
            }
        } else if (column == -1) {
            // The collapsed state is read on every call, so toggling it and notifying makes the
            // table rebuild the first column with the other layouts.
            cellType = firstColumnCollapsed ? CellType.VER_HEADER_COLL : CellType.VER_HEADER;
        }
        else {
            cellType = CellType.BODY;
            // Same precedence as the header row: the notes check wins when there is no spinner
            // column.
            if (column == standardTypes.size()) {
                cellType = CellType.BODY_SPINNER;
            }
            if (column == getColumnCount() - 1) {
                cellType = CellType.BODY_NOTES;
            }
        }

        return cellType.ordinal();
    }

    /**
     * Ten cell types, one per `CellType` constant.
     */
    @Override
    public int getViewTypeCount() {
        return CellType.values.length;
    }

    // TODO: kinda long method, needs refactoring into multiple smaller ones
    private View.OnClickListener getBodyNoteClickListener() {
        // Opens a dialog pre-filled with the student's current note. The student is resolved from
        // the row tag when the cell is clicked, not when the listener is created.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final User.Display student = students.get((int)v.getTag(R.id.row_idx));

                final String note = studentIdToNote.get(student.getUser().id);
                final EditText input = new EditText(inflater.getContext());
                input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (note != null) {
                    input.setText(note);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(inflater.getContext());
                builder.setTitle(R.string.attendance_hor_header_note)
                        .setMessage(R.string.attendance_note_d_message)
                        .setView(input)
                        .setNegativeButton(R.string.d_btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.d_btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Non-empty text replaces the note. Empty text deletes an existing
                                // note. Both change the map and trigger a redraw; an empty result
                                // with no prior note changes nothing.
                                String result = input.getText().toString();
                                User user = student.getUser();

                                // allow only to make one note per student
                                if (result != null && result.length() > 0) {
                                    studentIdToNote.put(user.id, result);
                                    notifyDataSetChanged();
                                } else {
                                    if (studentIdToNote.get(user.id) != null) {
                                        studentIdToNote.remove(user.id);
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                builder.create().show();
            }
        };
    }


    private View.OnClickListener getBodySpinnerClickListner()  {
        // Attached to the spinner cell's text view, which carries the row tag. The menu built by
        // `getCustomTypesPopup` lists "--" first, then each custom type's short name.
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final User.Display student = students.get((int) v.getTag(R.id.row_idx));
                PopupMenu menu = getCustomTypesPopup(v);
                menu.setOnMenuItemClickListener(
                    new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Menu items are matched back to types by title. The type lookup runs
                            // before the "--" check, so a custom type whose short name is "--"
                            // would be treated as that type.
                            Attendance.Type type = getCustomTypeForName(item.getTitle());
                            User user = student.getUser();

                            if (type != null) {

                                Attendance.Type existingStudentType = studentIdToAttendance.get(user.id);
                                // Choosing the type the student already has works as a toggle and
                                // clears it. Any other custom type replaces whatever type the
                                // student had, standard or custom.
                                if (existingStudentType != null && existingStudentType.equals(type)) {
                                    removeAttendanceForStudent(student);
                                } else {
                                    studentIdToAttendance.put(user.id, type);
                                }
                            } else if (item.getTitle().equals("--")) {
                                removeAttendanceForStudent(student);
                            } else {
                                // An unrecognised title is reported as not handled, and nothing is
                                // redrawn.
                                return false;
                            }

                            notifyDataSetChanged();
                            return true;
                        }
                    }
                );
                menu.show();
            }
        };
    }

    /**
     * Recycled views keep their holder in the default tag. The collapse listener is attached on
     * every bind, so a reused view always points at this adapter's toggle.
     */
    private View getFirstHeaderCell(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_table_header_first, parent, false);
            FirstHeaderColumnExpandedHolder holder = new FirstHeaderColumnExpandedHolder(convertView);
            convertView.setTag(holder);
        }
        FirstHeaderColumnExpandedHolder holder = (FirstHeaderColumnExpandedHolder) convertView.getTag();
        holder.getCollapseBtn().setOnClickListener(onExpCollapseBtnClickListener);

        return convertView;
    }

    private View getFirstHeaderCellColl(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_table_header_first_coll, parent, false);
            FirstHeaderColumnCollapsedHolder holder = new FirstHeaderColumnCollapsedHolder(convertView);
            convertView.setTag(holder);
        }

        FirstHeaderColumnCollapsedHolder holder = (FirstHeaderColumnCollapsedHolder) convertView.getTag();
        holder.getExpBtn().setOnClickListener(onExpCollapseBtnClickListener);

        return convertView;
    }

    /**
     * Header for one standard type. Its label and colour come from the type, and its count shows
     * how many students currently have that type.
     */
    private View getHorizontalHeader(int row, int column, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_table_header, parent, false);
            convertView.setTag(R.id.tv_attendance_type, convertView.findViewById(R.id.tv_attendance_type));
            convertView.setTag(R.id.tv_count, convertView.findViewById(R.id.tv_count));
        }

        final TextView tv = (TextView) convertView.getTag(R.id.tv_attendance_type);
        final TextView countTv = (TextView) convertView.getTag(R.id.tv_count);
        final Attendance.Type type = getAttendanceType(column);
        String shortName = type.shortName;
        int typeColor = type.color;

        ViewColorsUtil.setViewBackground(tv, headerBackgroundForColor(typeColor));

        tv.setText(shortName);
        ViewColorsUtil.setAppropriateTextColor(tv, typeColor);
        // Clicking a column header assigns its type to every student who is not crossed out for
        // the lesson day and not on a trip.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reset everybody to this state
                // TODO: process with effort

                for (User.Display student : students) {
                    if (!student.isCrossedOut(lessonDetails.day())) {
                        if (isTripAttendanceMap.get(student.getUser().id) == null || !isTripAttendanceMap.get(student.getUser().id)) {
                            studentIdToAttendance.put(student.getUser().id, type);
                        }
                    }
                }

                notifyDataSetChanged();
            }
        });
        // The count is recomputed from the map on each bind. The redraw after any edit keeps it
        // current.
        countTv.setText(String.valueOf(countStudentsWithType(type)));
        return convertView;
    }

    // returns count of students with given type
    private int countStudentsWithType(Attendance.Type type) {
        int count = 0;

        if (type == null) return count;

        for (User.Display student : students) {
            if (type.equals(studentIdToAttendance.get(student.getUser().id))) {
                count++;
            }
        }

        return count;
    }

    // returns count of students with any custom attendance type
    private int countStudentsWithCustomTypes() {
        int count = 0;

        for (User.Display student : students) {
            Attendance.Type type = studentIdToAttendance.get(student.getUser().id);

            if (type != null) {
                if (!type.isStandard) {
                    count++;
                }
            }
        }

        return count;
    }

    private View getHorizontalHeaderCustomAttendance(int row, int column, View convertView, final ViewGroup parent) {
        // The click listener in this block is set only for a freshly inflated view; the text,
        // colours and count below are refreshed on every bind.
        if (convertView == null) {
            // The view is looked up again below for every bind, so only the count view is cached
            // as a keyed tag.
            convertView = inflater.inflate(R.layout.item_table_spinner_header, parent, false);
            convertView.setTag(R.id.tv_count, convertView.findViewById(R.id.tv_count));

            final View layout = convertView.findViewById(R.id.fl_background);
            final TextView tv = (TextView) convertView.findViewById(R.id.tv_attendance);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu menu = getCustomTypesPopup(tv);
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            Attendance.Type type = getCustomTypeForName(menuItem.getTitle());

                            boolean changed = false;

                            // Applies the picked custom type to every eligible student not already
                            // holding it. `changed` stays false when every eligible student
                            // already has it, which skips the redraw.
                            if (type != null) {
                                for (User.Display student : students) {
                                    // TODO: realize why it was done this way and try to improve it,
                                    // it may be improved by overriding isEnabled
                                    if (!student.isCrossedOut(lessonDetails.day())
                                            && !type.equals(studentIdToAttendance.get(student.getUser().id))
                                                && (isTripAttendanceMap.get(student.getUser().id) == null
                                                        || !isTripAttendanceMap.get(student.getUser().id))) {
                                                    studentIdToAttendance.put(student.getUser().id, type);
                                                    changed = true;
                                    }

                                }
                                // Recorded even when nothing changed, so the header shows the
                                // picked type's label and colour from then on.
                                lastCustomAttendancePicked = type;

                            } else if (menuItem.getTitle().equals("--")) {
                                // "--" clears the whole attendance of each eligible student,
                                // whether standard or custom. The removal listener fires for each
                                // such student, even one who had no type set.
                                for (User.Display student : students) {
                                    if (!student.isCrossedOut(lessonDetails.day()) && (isTripAttendanceMap.get(student.getUser().id) == null ||
                                                                    !isTripAttendanceMap.get(student.getUser().id))) {
                                        removeAttendanceForStudent(student);
                                    }
                                }
                                lastCustomAttendancePicked = null;
                                changed = true;
                            } else {
                                return false;
                            }

                            if (changed) {
                                notifyDataSetChanged();
                            }
                            return true;
                        }
                    });
                    menu.show();
                }
            });
            // Saves the layout's initial label as the default tag so the header can return to it
            // when no custom type is picked.
            convertView.setTag(tv.getText());
        }

        final View layout = convertView.findViewById(R.id.fl_background);
        final TextView tv = (TextView) convertView.findViewById(R.id.tv_attendance);
        // The header's label and colour follow the last bulk pick, falling back to the saved label
        // and the fixed custom colour.
        if (lastCustomAttendancePicked == null) {
            tv.setText((CharSequence) convertView.getTag());
            ViewColorsUtil.setViewBackground(layout, headerBackgroundForColor(CUSTOM_TYPE_COLOR));
            ViewColorsUtil.setAppropriateTextColor(tv, CUSTOM_TYPE_COLOR);
        } else {
            tv.setText(lastCustomAttendancePicked.shortName);
            ViewColorsUtil.setViewBackground(layout, headerBackgroundForColor(lastCustomAttendancePicked.color));
            ViewColorsUtil.setAppropriateTextColor(tv, lastCustomAttendancePicked.color);
        }

        final TextView countTv = (TextView) convertView.getTag(R.id.tv_count);
        // Shows how many students hold any custom type, whatever was last picked.
        countTv.setText(String.valueOf(countStudentsWithCustomTypes()));
        return convertView;
    }

    /**
     * The single path that clears a type. It removes the map entry and then notifies the listener,
     * and it leaves the student's note in place.
     */
    private void removeAttendanceForStudent(User.Display student) {
        studentIdToAttendance.remove(student.getUser().id);
        listener.onAttendanceTypeRemoved(student);
    }

    /**
     * Builds a fresh menu on each open, anchored to the given view, with "--" as the clear entry
     * and one item per custom type, labelled by its short name.
     */
    private PopupMenu getCustomTypesPopup(View view) {
        PopupMenu menu = new PopupMenu(inflater.getContext(), view);
        Menu root = menu.getMenu();
        root.add("--");
        for (Attendance.Type type : customTypes) {
            String name = type.shortName;
            root.add(name);
        }
        return menu;
    }

    /**
     * Returns null for a null name or when no custom type's short name equals it. Callers treat
     * null as "--" or as an unknown item.
     */
    private Attendance.Type getCustomTypeForName(CharSequence name) {
        if (name == null) return null;

        for (Attendance.Type type : customTypes) {
            if (name.equals(type.shortName)) {
                return type;
            }
        }

        return null;
    }

    /**
     * Reuses the standard header layout, with a fixed grey colour and the note title. Its count
     * line reports present students.
     */
    private View getHorizontalHeaderNotes(int row, int column, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_table_header, parent, false);
            convertView.setTag(R.id.tv_attendance_type, convertView.findViewById(R.id.tv_attendance_type));
            convertView.setTag(R.id.tv_count, convertView.findViewById(R.id.tv_count));
        }

        final TextView tv = (TextView) convertView.getTag(R.id.tv_attendance_type);
        tv.setText(R.string.attendance_hor_header_note);
        int typeColor = inflater.getContext().getResources().getColor(R.color.grey_50);
        ViewColorsUtil.setViewBackground(tv, headerBackgroundForColor(typeColor));
        ViewColorsUtil.setAppropriateTextColor(tv, typeColor);
        TextView countTv = ((TextView) convertView.getTag(R.id.tv_count));
        // disable bold
        countTv.setTypeface(null, Typeface.NORMAL);
        countTv.setText(inflater.getContext().getString(R.string.attendance_present_sum, countPresentStudents()));
        return convertView;
    }

    /**
     * Counts students whose current type has `isPresenceKind` set. Students without a type are not
     * counted.
     */
    private int countPresentStudents() {
        int count = 0;

        for (User.Display student : students) {
            Attendance.Type type = studentIdToAttendance.get(student.getUser().id);

            if (type != null && type.isPresenceKind) {
                count++;
            }
        }

        return count;
    }


    /**
     * Label is "register number. description". Both styles set colour and paint flags explicitly,
     * because a recycled view may still carry the strike-through from another student.
     */
    private View getVerticalHeader(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_table_first, parent, false);
            convertView.setTag(convertView.findViewById(android.R.id.text1));
        }

        final TextView tv = (TextView) convertView.getTag();
        User.Display student = students.get(row);
        tv.setText(String.format(Locale.US, "%d. %s", student.getRegisterNumber(), student.getUser().description()));

        if (student.isCrossedOut(lessonDetails.day())) {
            setCrossedStyle(tv);
        } else {
            setStandardStyle(tv);
        }

        // Runs after the styling above, so a trip student gets grey text and an extra line with a
        // fixed label, whatever their crossed-out state.
        if (isTripAttendanceMap.get(student.getUser().id) != null && isTripAttendanceMap.get(student.getUser().id)) {
            tv.setTextColor(tv.getResources().getColor(R.color.grey_500));
            tv.setText(String.format(Locale.US, "%d. %s", student.getRegisterNumber(),
                    student.getUser().description()) + "\n" + "(Wycieczka)");
        }

        return convertView;
    }

    /**
     * The collapsed name column shows only "N." and hides the two other views of this layout.
     */
    private View getUsersVerticalHeaderColl(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grades_student_header_coll, parent, false);
            convertView.setTag(R.id.tv_student_register_nr, convertView.findViewById(R.id.tv_student_register_nr));
            convertView.setTag(R.id.tv_add_grade, convertView.findViewById(R.id.tv_add_grade));
            convertView.setTag(R.id.v_divider, convertView.findViewById(R.id.v_divider));
            // Stores the layout's original text colours as the default tag so a recycled view can
            // be returned from trip grey to normal.
            convertView.setTag(((TextView) convertView.findViewById(R.id.tv_student_register_nr)).getTextColors());
        }


        User.Display student = students.get(row);
        TextView tv = (TextView) convertView.getTag(R.id.tv_student_register_nr);
        TextView tvAddGrade = (TextView) convertView.getTag(R.id.tv_add_grade);
        View divider = (View) convertView.getTag(R.id.v_divider);

        tvAddGrade.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        tv.setText(String.format("%d.", student.getRegisterNumber()));

        if (isTripAttendanceMap.get(student.getUser().id) != null && isTripAttendanceMap.get(student.getUser().id)) {
            tv.setTextColor(tv.getResources().getColor(R.color.grey_500));
        } else {
            tv.setTextColor((ColorStateList) convertView.getTag());
        }

        return convertView;
    }


    /**
     * Used for students crossed out on the lesson day: adds the strike-through flag and greys the
     * text.
     */
    private void setCrossedStyle(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        textView.setTextColor(textView.getResources().getColor(R.color.grey_500));
    }

    /**
     * Clears only the strike-through bit from the paint flags, leaving all others as they are.
     */
    private void setStandardStyle(TextView textView) {
        textView.setTextColor(Color.BLACK);
        textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }

    /**
     * One cell per student and standard type. It always shows the type's short name, and only the
     * cell matching the student's current type is filled with that type's colour.
     */
    private View getBody(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_table, parent, false);
            convertView.setTag(convertView.findViewById(android.R.id.text1));
        }

        Attendance.Type type = getAttendanceType(column);
        User.Display student = students.get(row);
        // The row and column tags are refreshed on every bind, because `bodyClickListener` reads
        // them at click time to find the student and type.
        convertView.setTag(R.id.row_idx, row);
        convertView.setTag(R.id.column_idx, column);
        convertView.setOnClickListener(bodyClickListener);
        TextView tv = (TextView) convertView.getTag();
        String shortName = type.shortName;
        tv.setText(shortName);

        Attendance.Type studentType = studentIdToAttendance.get(student.getUser().id);
        if (type.equals(studentType)) {
            ViewColorsUtil.setViewBackground(convertView, bodyBackgroundForColor(type.color));
            ViewColorsUtil.setAppropriateTextColor(tv, type.color);
        } else {
            // A cell that does not match is drawn as grey and stroked, including when the student
            // has no type at all.
            convertView.setBackgroundResource(R.drawable.bg_cell_gray_stroked);
            tv.setTextColor(inflater.getContext().getResources().getColor(R.color.grey_400));
        }

        // Re-enabled on each bind, so crossed-out and trip students can still receive clicks here.
        // The click handler itself skips trip students.
        convertView.setEnabled(true);
        return convertView;
    }

    private View getBodySpinner(int row, int column, View convertView, ViewGroup parent)  {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_table_spinner, parent, false);
            convertView.setTag(R.id.tv_attendance, convertView.findViewById(R.id.tv_attendance));
            // Saves the layout's placeholder label as the default tag to show when the student has
            // no custom type.
            convertView.setTag(((TextView) convertView.findViewById(R.id.tv_attendance)).getText());
        }

        User.Display student = students.get(row);
        Attendance.Type type = studentIdToAttendance.get(student.getUser().id);
        TextView tv = (TextView) convertView.getTag(R.id.tv_attendance);
        // The tags go on the text view, because that is the view the spinner listener is attached
        // to and reads from.
        tv.setTag(R.id.column_idx, column);
        tv.setTag(R.id.row_idx, row);
        tv.setOnClickListener(bodySpinnerClickListener);

        // A standard type, or no type at all, is shown as the placeholder. Only a type held in
        // `customTypes` gets its short name and colour.
        if (type == null || !customTypes.contains(type)) {
            tv.setText((CharSequence) convertView.getTag());
            convertView.setBackgroundResource(R.drawable.bg_cell_gray_stroked);
            tv.setTextColor(inflater.getContext().getResources().getColor(R.color.grey_400));
        } else {
            tv.setText(type.shortName);
            ViewColorsUtil.setViewBackground(convertView, bodyBackgroundForColor(type.color));
            ViewColorsUtil.setAppropriateTextColor(tv, type.color);
        }

        // Disabling the text view stops its clicks, so crossed-out and trip students cannot open
        // the menu. Header bulk actions also skip them.
        tv.setEnabled(!student.isCrossedOut(lessonDetails.day()));
        if (isTripAttendanceMap.get(student.getUser().id) != null && isTripAttendanceMap.get(student.getUser().id)) {
            tv.setEnabled(false);
        }

        convertView.setEnabled(true);
        return convertView;
    }

    /**
     * Shows the student's note or a placeholder string. A tap opens the note dialog, and a long
     * press deletes the note.
     */
    private View getBodyNotes(int row, int column, View convertView, ViewGroup parent)  {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_table_notes, parent, false);
            convertView.setTag(R.id.tv_note_content, convertView.findViewById(R.id.tv_note_content));
        }

        TextView tv = (TextView) convertView.getTag(R.id.tv_note_content);
        User.Display student = students.get(row);
        final String note = studentIdToNote.get(student.getUser().id);

        if (note != null) {
            tv.setText(note);
        } else {
            tv.setText(R.string.cross_string);
        }

        convertView.setTag(R.id.column_idx, column);
        convertView.setTag(R.id.row_idx, row);
        convertView.setOnClickListener(bodyNoteClickListener);
        // long click removes the existing note
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (note != null) {
                    studentIdToNote.remove(student.getUser().id);
                    notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });

        // A student without an attendance type gets a disabled, blank cell, so notes can only be
        // added to students who have a type.
        if (studentIdToAttendance.get(student.getUser().id) == null) {
            // no attendance, so no note can be added
            convertView.setEnabled(false);
            tv.setText("");
        } else {
            convertView.setEnabled(!student.isCrossedOut(lessonDetails.day()));
        }

        // Runs after the branch above, so a crossed-out student with no note shows blank text
        // instead of the placeholder.
        if (student.isCrossedOut(lessonDetails.day()) && note == null) {
            tv.setText("");
        }

        // Trip students can never edit notes, even when they have a type.
        if (isTripAttendanceMap.get(student.getUser().id) != null && isTripAttendanceMap.get(student.getUser().id)) {
            convertView.setEnabled(false);
        }

        return convertView;
    }

    /**
     * Maps a column to its standard type. Column -1 and the trailing spinner and notes columns
     * give null.
     */
    private Attendance.Type getAttendanceType(int column) {
        if (column < 0) return null;
        return column < standardTypes.size() ? standardTypes.get(column) : null;
    }

    /**
     * Toggles one standard type for the student in the clicked row. Clicking their current type
     * clears it, and any other cell sets its type. Trip students are left unchanged, but the table
     * is still redrawn.
     */
    View.OnClickListener getBodyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer rowIdx = (Integer) view.getTag(R.id.row_idx);
                Integer colIdx = (Integer) view.getTag(R.id.column_idx);
                Attendance.Type type = getAttendanceType(colIdx);
                User.Display student = students.get(rowIdx);
                User user = student.getUser();

                Attendance.Type existingAttendance = studentIdToAttendance.get(user.id);

                if (existingAttendance != null && existingAttendance.equals(type)) {
                    if (isTripAttendanceMap.get(user.id) == null || !isTripAttendanceMap.get(user.id)) {
                        removeAttendanceForStudent(students.get(rowIdx));
                    }
                } else {
                    if (isTripAttendanceMap.get(user.id) == null || !isTripAttendanceMap.get(user.id)) {
                        studentIdToAttendance.put(user.id, type);
                    }
                }

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up or creates a drawable for the colour in the header cache, passing the grey_200
     * colour and 1 along to `ViewColorsUtil`.
     */
    Drawable headerBackgroundForColor(int color) {
        return ViewColorsUtil.drawableForColor(color, inflater.getContext().getResources()
                .getColor(R.color.grey_200), 1, headerBackgroundDrawables);
    }


    /**
     * Same as the header version, but uses the separate body cache.
     */
    Drawable bodyBackgroundForColor(int color) {
        return ViewColorsUtil.drawableForColor(color, inflater.getContext().getResources()
                .getColor(R.color.grey_200), 1, bodyBackgroundDrawables);
    }

    /**
     * Width in pixels for column -1, chosen from one of two dimension resources by the collapsed
     * flag. It is read again on every layout pass.
     */
    private int getFirstColumnWidth() {
        return inflater.getContext().getResources().getDimensionPixelSize(firstColumnCollapsed ?
                R.dimen.grades_first_column_width_collapsed : R.dimen.grades_first_column_width);
    }

    /**
     * Shared by the corner cell's expand and collapse buttons. It flips the flag, tells the
     * optional state listener which way it went, and redraws so `getItemViewType` and
     * `getFirstColumnWidth` pick up the new state.
     */
    private View.OnClickListener onExpCollapseBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!firstColumnCollapsed) {
                firstColumnCollapsed = true;
                if (firstColumnStateListener != null) firstColumnStateListener.onFirstColumnCollapsed();
            } else {
                firstColumnCollapsed = false;
                if (firstColumnStateListener != null) firstColumnStateListener.onFirstColumnExpanded();
            }

            notifyDataSetChanged();
        }
    };
}
