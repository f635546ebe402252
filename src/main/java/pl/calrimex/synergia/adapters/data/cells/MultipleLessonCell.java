/*
 * Renders one lesson hour that holds several timetable items as a stack of rows: one row per
 * standard entry, plus one per substitution returned by
 * substitutionsAddingNewContentForSignedTeacher. createCellContent inflates that many row layouts
 * into the cell root and tags the root with a Holder that wraps each row in an ItemHolder.
 * reloadData rebuilds the rows whenever their count no longer matches getSize. It then binds the
 * displayed standard entries, then the displayed substitutions, into consecutive rows and hides
 * the rows left over. The realization and attendance flags for each row come from the same
 * lessonHourEntry that supplies the items.
 */
package pl.calrimex.synergia.adapters.data.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.ReadWritableDateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.schedule.SubstitutionWrapper;
import pl.calrimex.synergia.adapters.data.wrappers.schedule.TimetableEntryWrapper;
import pl.calrimex.synergia.backend.models.Substitution;
import pl.calrimex.synergia.backend.models.TimetableEntry;
import pl.calrimex.synergia.backend.models.timetable.LessonHourEntry;
import pl.calrimex.synergia.backend.models.timetable.LessonTimetableEntryDetails;
import pl.calrimex.synergia.backend.models.timetable.SubstitutionTimetableEntryDetails;
import pl.calrimex.synergia.backend.models.timetable.TimetableEntryDetails;
import pl.calrimex.synergia.logger.Logger;

public class MultipleLessonCell extends BaseLessonCell<MultipleLessonCell.Holder> {

    /**
     * Row layout that createCellContent inflates once per item; it is read only at inflation time,
     * so a subclass can replace it in its constructor before any view is built.
     */
    protected int entryLayout;
    /**
     * Type id returned both by the cell and by its Holder through getType.
     */
    private static final int TYPE = 3;
    /**
     * Source of both item lists and of the realization and attendance flags, looked up per lesson
     * or per virtual class.
     */
    private LessonHourEntry lessonHourEntry;

    public MultipleLessonCell(LessonHourEntry lessonHourEntry) {
        super(R.layout.lesson_multiple_cell);
        this.lessonHourEntry = lessonHourEntry;

        entryLayout = R.layout.lesson_multiple_cell_entry;
    }

    @Override
    protected Holder createHolder(View v) {
        return new Holder(v);
    }

    /**
     * Binds the current items to the holder's rows in order, standard entries before
     * substitutions. An item whose wrapper says it should not be displayed takes no row, so later
     * items move up.
     */
    @Override
    protected void reloadData(Holder holder, ReadWritableDateTime dateTime) {
        final int size = getSize();
        // A recycled holder may have been built for a lesson hour with a different item count.
        // createCellContent replaces all rows with getSize() fresh ones, and the call recurses on
        // the new holder, which then has the matching count and takes the else branch.
        if (holder.itemHolders.size() != size) {//Initialize proper content
            View root = createCellContent(holder.root);
            reloadData(getHolder(root), dateTime);
        } else {
            final List<TimetableEntry> entries = getStandardEntries();
            // Index of the next unbound row; after both loops it equals the number of rows
            // actually bound.
            int entryWrapperIndex = 0;
            for (int i = 0; i < entries.size(); i++, entryWrapperIndex++) {
                final TimetableEntryWrapper wrapper = new TimetableEntryWrapper(lessonHourEntry);
                // The row is fetched before the display check; a hidden item leaves this same row
                // for the next item.
                final Holder.ItemHolder childHolder = holder.itemHolders.get(entryWrapperIndex);
                wrapper.setData(entries.get(i));

                if (wrapper.shouldBeDisplayed()) {
                    boolean isTopicSet, isAttendanceSet;

                    // Lessons and virtual classes are identified by different ids, so the flags
                    // come from the matching pair of lessonHourEntry queries.
                    if (wrapper.isLesson()) {
                        isTopicSet = lessonHourEntry.isRealizationFilledForLesson(wrapper.lessonId());
                        isAttendanceSet = lessonHourEntry.isAttendanceFilledForLesson(wrapper.lessonId());
                    } else {
                        isTopicSet = lessonHourEntry.isRealizationFilledForVc(wrapper.virtualClassId());
                        isAttendanceSet = lessonHourEntry.isAttendanceFilledForVc(wrapper.virtualClassId());
                    }

                    TimetableEntryDetails details = new LessonTimetableEntryDetails(wrapper, isAttendanceSet, isTopicSet);
                    reloadItemData(childHolder, details, dateTime);
                } else {
                    // Cancels the loop's increment so the next displayed item reuses this row.
                    entryWrapperIndex--;
                }
            }

            // Substitutions continue in the rows after the standard entries and follow the same
            // row-reuse rule.
            final List<Substitution> substitutions = getSubstitutions();
            for (int i = 0; i < substitutions.size(); i++, entryWrapperIndex++) {
                final SubstitutionWrapper wrapper = new SubstitutionWrapper(lessonHourEntry);
                final Holder.ItemHolder childHolder = holder.itemHolders.get(entryWrapperIndex);
                wrapper.setData(substitutions.get(i));

                if (wrapper.shouldBeDisplayed()) {
                    boolean isTopicSet, isAttendanceSet;

                    if (wrapper.isLesson()) {
                        isTopicSet = lessonHourEntry.isRealizationFilledForLesson(wrapper.lessonId());
                        isAttendanceSet = lessonHourEntry.isAttendanceFilledForLesson(wrapper.lessonId());
                    } else {
                        isTopicSet = lessonHourEntry.isRealizationFilledForVc(wrapper.virtualClassId());
                        isAttendanceSet = lessonHourEntry.isAttendanceFilledForVc(wrapper.virtualClassId());
                    }

                    TimetableEntryDetails details = new SubstitutionTimetableEntryDetails(wrapper, isAttendanceSet, isTopicSet);
                    reloadItemData(childHolder, details, dateTime);
                } else {
                    entryWrapperIndex--;
                }
            }

            // Hook for subclasses; it receives the count of bound rows, which is also the index of
            // the first unused row.
            reloadAdditionalData(holder, dateTime, entryWrapperIndex);

            // Hidden entries leave the last rows unbound, so they are hidden.
            final int boundRows = holder.itemHolders.size() - (entries.size() + substitutions.size() - entryWrapperIndex);
            // With 3 standard entries, one of them hidden, and 1 shown substitution,
            // entryWrapperIndex ends at 3 and boundRows = 4 - (4 - 3) = 3, so rows 0 to 2 show and
            // row 3 is GONE.
            for (int i = 0; i < holder.itemHolders.size(); i++) {
                holder.itemHolders.get(i).itemRoot.setVisibility(i < boundRows ? View.VISIBLE : View.GONE);
                // Every divider is reset to visible because a recycled row may still be INVISIBLE
                // from an earlier binding in which it was the last row.
                holder.itemHolders.get(i).vDivider.setVisibility(View.VISIBLE);
            }

            // Hides the divider under the last bound row. The check skips a cell with no bound rows.
            if (boundRows - 1 >= 0) {
                // INVISIBLE keeps the divider's space in the layout, unlike GONE.
                holder.itemHolders.get(boundRows - 1).vDivider.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Row count for the cell. It must cover getStandardEntries plus getSubstitutions, because
     * reloadData fetches a row for every item it iterates, and a smaller count would push the row
     * index out of range.
     */
    @Override
    public int getSize() {
        return lessonHourEntry.standardEntries.size() + lessonHourEntry.substitutionsAddingNewContentForSignedTeacher().size();
    }

    /**
     * Standard entries are bound first; a subclass that overrides this or getSubstitutions must
     * keep getSize in step with the two lists.
     */
    protected List<TimetableEntry> getStandardEntries() {
        return lessonHourEntry.standardEntries;
    }

    protected List<Substitution> getSubstitutions() {
        return lessonHourEntry.substitutionsAddingNewContentForSignedTeacher();
    }

    protected void reloadAdditionalData(Holder holder, ReadWritableDateTime dateTime, int finalItemIndex) {
        // By default do nothing, so that extending classes can customise
    }

    /**
     * Fills one row from the details: the additional-info badge, the optional attendance and topic
     * markers, the virtual-class mark, and the class and subject text, which is struck through
     * when isStrikethrough is true. It also sets a click handler that passes the lesson details to
     * cellClickListener.
     */
    protected void reloadItemData(final Holder.ItemHolder holder, final TimetableEntryDetails timetableEntryDetails, ReadWritableDateTime dateTime) {
        if (timetableEntryDetails.hasAdditionalInfo()) {
            holder.tvAdditionalInfo.setVisibility(View.VISIBLE);
            holder.tvAdditionalInfo.setText(timetableEntryDetails.getAdditionalInfo());

            // The badge is red or green according to isAdditionalInfoRed; the exact drawable also
            // depends on dateTime through getRedBg or getGreenBg.
            int bgDrawable = timetableEntryDetails.isAdditionalInfoRed() ? getRedBg(dateTime) : getGreenBg(dateTime);
            holder.tvAdditionalInfo.setBackgroundResource(bgDrawable);
        } else {
            holder.tvAdditionalInfo.setVisibility(View.GONE);
        }

        // Markers are optional in the row layout. Both must exist for either to be updated;
        // otherwise they keep the GONE state that ItemHolder set.
        if (holder.tvAttendanceMarker != null && holder.tvTopicMarker != null) {
            holder.tvAttendanceMarker.setVisibility(timetableEntryDetails.hasFilledAttendance() ? View.VISIBLE : View.GONE);
            holder.tvTopicMarker.setVisibility(timetableEntryDetails.hasFilledRealization() ? View.VISIBLE : View.GONE);
        }

        if (holder.vcMark != null) {
            holder.vcMark.setVisibility(timetableEntryDetails.getLessonDetails().isVirtualClass() ? View.VISIBLE : View.GONE);
        }

        boolean isRemoved = timetableEntryDetails.isStrikethrough();
        holder.tvClassName.setText(timetableEntryDetails.getSpannedClassName(isRemoved));
        holder.tvLesson.setText(timetableEntryDetails.getSpannedSubjectName(isRemoved));

        // Each bind replaces the previous listener, so a recycled row reports its current item;
        // the details object is captured when the listener is created.
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cellClickListener.onCellClicked(v, timetableEntryDetails.getLessonDetails());
            }
        });
    }

    /**
     * Inflates the cell's own layoutId rather than the layoutResource argument, does not attach it
     * to parent, and fills it with rows.
     */
    @Override
    public View getView(Context context, ViewGroup parent, int layoutResource, ReadWritableDateTime dateTime) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, parent, false);
        return createCellContent(v);
    }

    protected View createCellContent(ViewGroup root) {
        // Clears the rows of a previous build so that afterwards the child count equals getSize(),
        // which Holder relies on to map children to ItemHolders.
        if (root.getChildCount() > 0) {
            root.removeAllViews();
        }

        LayoutInflater inflater = LayoutInflater.from(root.getContext());

        int entriesCount = getSize();

        for (int i = 0; i < entriesCount; i++) {
            // Inflating with root as the parent attaches each row to root in order.
            inflater.inflate(entryLayout, root);
        }

        // The new Holder replaces any earlier tag, so later lookups see the rebuilt rows.
        root.setTag(createHolder(root));

        return root;
    }

    @Override
    protected int getType() {
        return TYPE;
    }

    /**
     * Holds the cell root and one ItemHolder per child row, in child order, which is the order in
     * which reloadData binds items.
     */
    protected static class Holder implements TypedHolder {
        ViewGroup root;
        List<ItemHolder> itemHolders;

        Holder(View v) {
            // Every child of root is cast to ViewGroup, so each row layout needs a ViewGroup root.
            // If v is not a ViewGroup, only a debug message is logged, and root and itemHolders
            // stay null.
            if (v instanceof ViewGroup) {
                ViewGroup root = (ViewGroup) v;
                this.root = root;
                final int count = root.getChildCount();
                itemHolders = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    itemHolders.add(new ItemHolder((ViewGroup) root.getChildAt(i)));
                }
            } else {
                Logger.d("MultipleLessonCell", "Unable to cast view to ViewGroup");
            }
        }

        @Override
        public int getType() {
            return TYPE;
        }

        /**
         * Caches the views of one row. Class name, subject, additional info and divider are used
         * on every bind; the topic and attendance markers and the virtual-class mark are optional
         * and start hidden.
         */
        protected final static class ItemHolder {
            protected final ViewGroup itemRoot;

            protected final TextView tvClassName, tvLesson, tvAdditionalInfo;
            private final TextView tvTopicMarker, tvAttendanceMarker;
            protected final View vcMark;
            protected final View vDivider;

            ItemHolder(ViewGroup root) {
                this.itemRoot = root;
                this.tvAdditionalInfo = (TextView) root.findViewById(R.id.tv_additional_info);
                tvClassName = (TextView) root.findViewById(R.id.tv_class_name);
                tvLesson = (TextView) root.findViewById(R.id.tv_lesson);
                tvTopicMarker = (TextView) root.findViewById(R.id.tv_topic_marker);
                tvAttendanceMarker = (TextView) root.findViewById(R.id.tv_attendance_marker);
                vcMark = root.findViewById(R.id.tv_vc_mark);
                if(tvTopicMarker != null) tvTopicMarker.setVisibility(View.GONE);
                if(tvAttendanceMarker != null )tvAttendanceMarker.setVisibility(View.GONE);
                if (vcMark != null) vcMark.setVisibility(View.GONE);
                vDivider = root.findViewById(R.id.v_divider);
            }
        }

    }

}
