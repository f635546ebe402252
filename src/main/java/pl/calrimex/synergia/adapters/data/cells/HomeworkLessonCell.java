/*
 * Extends the multiple-lesson cell with homework rows: after the rows for standard entries and
 * substitutions, it adds one row per homework assignment. createCellContent inflates the rows in
 * that order, and reloadAdditionalData fills the homework rows starting from a given offset. Both
 * must therefore agree with each other and with getSize on the row order and count.
 */
package pl.calrimex.synergia.adapters.data.cells;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.List;

import org.joda.time.ReadWritableDateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.models.HomeWorkAssignment;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.models.timetable.LessonHourEntry;

public class HomeworkLessonCell extends MultipleLessonCell {
    private final List<HomeWorkAssignment> assignments;
    private final OnHomeWorkCellClickedListener onHomeWorkCellClickedListener;

    public HomeworkLessonCell(LessonHourEntry lesson, List<HomeWorkAssignment> assignments, OnHomeWorkCellClickedListener onHomeWorkCellClickedListener) {
        super(lesson);
        this.assignments = assignments;
        // The grayed entry layout is used for the timetable rows that createCellContent inflates.
        this.entryLayout = R.layout.grayed_lesson_multiple_cell_entry;
        this.onHomeWorkCellClickedListener = onHomeWorkCellClickedListener;
    }

    @Override
    public int getSize() {
        return getStandardEntries().size() + getSubstitutions().size() + assignments.size();
    }

    @Override
    protected void reloadAdditionalData(Holder holder, ReadWritableDateTime day, int offset) {
        Iterator<HomeWorkAssignment> iterator = assignments.iterator();
        while (iterator.hasNext()) {
            final HomeWorkAssignment assignment = iterator.next();
            String lesson;
            String clazz;
            // An id of -1 sends the assignment to the lesson branch; any other id reads subject
            // and name from the virtual class.
            if (assignment.getVirtualClassId() != -1) {
                VirtualClass aClass = assignment.getVirtualClass();
                lesson = aClass.subject().name;
                clazz = aClass.name();
            } else {
                Lesson aLesson = assignment.getLesson();
                lesson = aLesson.subject().name;
                // A lesson without a class gives an empty class name, so the label ends with a
                // space, e.g. "(Maths )" instead of "(Maths 2A)".
                clazz = aLesson.clazz() != null ? aLesson.clazz().shortName() : "";
            }
            // offset is the index of the first homework row and grows by one per assignment,
            // matching the order in which createCellContent inflated the rows.
            Holder.ItemHolder itemHolder = holder.itemHolders.get(offset);
            itemHolder.tvAdditionalInfo.setVisibility(View.GONE);
            itemHolder.tvLesson.setText(assignment.getText());
            itemHolder.tvClassName.setText(String.format("(%s %s)", lesson, clazz));
            itemHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at click time, so with a null listener a click does
                    // nothing.
                    if (onHomeWorkCellClickedListener != null)
                        onHomeWorkCellClickedListener.onCellClicked(v, assignment);
                }
            });
            ++offset;
        }
    }

    @Override
    protected View createCellContent(ViewGroup cellMain) {
        if (cellMain.getChildCount() > 0)
            cellMain.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(cellMain.getContext());

        int timetableSubstitutionsSize = getStandardEntries().size() + getSubstitutions().size();
        for (int i = 0; i < timetableSubstitutionsSize; i++) {
            // Inflating with a parent and no attach flag attaches each row directly to cellMain.
            inflater.inflate(entryLayout, cellMain);
        }

        for (int i = 0, size = assignments.size(); i < size; i++) {
            inflater.inflate(R.layout.homework_multiple_cell_entry, cellMain);
        }

        // The holder is built from the children just added, so its row list follows this inflation
        // order.
        cellMain.setTag(createHolder(cellMain));
        return cellMain;
    }

    public interface OnHomeWorkCellClickedListener {
        void onCellClicked(View cellRoot, HomeWorkAssignment assignment);
    }
}
