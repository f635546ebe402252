/*
 * Shows a timetable cell as a vertical stack of calendar entries, with one inflated child per
 * entry, each using its own layout. The base refresh reuses a view when its holder reports the
 * same type. reloadData then checks that the existing children still match the entries in count
 * and layout. When they do not, createCellContent rebuilds the children and tags the container
 * with a new Holder, and the data is loaded again into that holder. reloadItemData fills the
 * texts, colours and click handling for one entry.
 */
package pl.calrimex.synergia.adapters.data.cells;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.ReadWritableDateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.cells.entries.ICalendarEntry;
import pl.calrimex.synergia.adapters.utils.ViewColorsUtil;
import pl.calrimex.synergia.backend.models.timetable.LessonHourEntry;
import pl.calrimex.synergia.logger.Logger;

public class CalendarLessonCell extends BaseLessonCell<CalendarLessonCell.Holder> {
    private static final String TAG = CalendarLessonCell.class.getSimpleName();
    /**
     * Returned by both getType and Holder.getType, which lets the base refresh reuse a view built
     * by this class.
     */
    private static final int CELL_TYPE = 4;
    protected List<ICalendarEntry> cellEntries;

    public CalendarLessonCell(LessonHourEntry lesson, List<ICalendarEntry> cellEntries) {
        super(R.layout.lesson_multiple_cell);
        // A null list becomes an empty one, so getSize and the loops never dereference null.
        if (cellEntries != null) {
            this.cellEntries = cellEntries;
        } else
            this.cellEntries = Collections.emptyList();
    }

    @Override
    public int getSize() {
        return cellEntries.size();
    }

    @Override
    protected int getType() {
        return CELL_TYPE;
    }

    @Override
    protected Holder createHolder(View view) {
        return new Holder(view);
    }

    @Override
    protected void reloadData(Holder holder, ReadWritableDateTime day) {
        int entriesSize = getSize();
        if (holder.itemHolders.size() != entriesSize) {
            // Count mismatch: rebuild the children, then reload through the holder now tagged on
            // the container, whose size matches the entries.
            reloadData(getHolder(createCellContent(holder.root)), day);
        } else {
            for (int i = 0; i < entriesSize; i++) {
                Holder.ItemHolder itemHolder = holder.itemHolders.get(i);
                ICalendarEntry entry = cellEntries.get(i);
                Integer entryLayoutId = (Integer) itemHolder.itemRoot.getTag(R.id.layout_id);
                // A child inflated from a different layout than its entry needs forces a full
                // rebuild. Because this runs inside the loop, there is at least one entry, so
                // clearing the holders makes the recursive call take the count-mismatch branch.
                if (entry.getLayoutRes() != entryLayoutId) {
                    holder.root.removeAllViews();
                    holder.itemHolders.clear();
                    reloadData(holder, day);
                    Log.e(TAG, String.format("entriesSize: %d, itemHolders: %d", entriesSize, holder.itemHolders.size()));
                    return;
                }
                reloadItemData(itemHolder, entry, day);
            }
            // Hides the divider of the last entry so that no divider follows it.
            int holdersSize = holder.itemHolders.size();
            if (holdersSize > 0) {
                holder.itemHolders.get(holdersSize - 1).vDivider.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void reloadItemData(Holder.ItemHolder itemHolder, final ICalendarEntry entry, ReadWritableDateTime day) {
        Integer textColor = null;
        // Text colour is forced only over a custom background: white when that colour counts as
        // dark, black otherwise; with no custom background the text keeps its current colour.
        if (entry.hasCustomBackgroundColor()) {
            boolean backgroundDarkColor = ViewColorsUtil.isDarkColor(entry.getBackgroundColor());
            textColor = backgroundDarkColor ? Color.WHITE : Color.BLACK;
        }
        setTextToTextView(itemHolder.tvTitle, entry.getTitle(), textColor);
        setTextToTextView(itemHolder.tvSubtitle, entry.getSubtitle(), textColor);
        setTextToTextView(itemHolder.tvTimeRange, entry.getTimeRange(), textColor);
        setTextToTextView(itemHolder.tvAdditionalInfo, entry.getAdditionalInfo(), textColor);
        
        if (entry.hasCustomBackgroundColor()) {
            ViewColorsUtil.setViewBackground(itemHolder.itemRoot,
                    entry.getBackgroundDrawable(day, itemHolder.itemRoot.getResources()));
        }
        // The listener is cleared for non-clickable entries, so a reused child does not keep a
        // handler from an earlier entry.
        if (entry.isClickable()) {
            itemHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entry.handleClick(v);
                }
            });
        } else {
            itemHolder.itemRoot.setOnClickListener(null);
        }
    }

    private void setTextToTextView(TextView textView, CharSequence text, Integer customTextColor) {
        if (textView != null) {
            // A null text hides its view with GONE; views missing from the entry's layout are
            // skipped.
            if (text != null) {
                textView.setText(text);
                if (customTextColor != null) {
                    textView.setTextColor(customTextColor);
                }
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    protected View createCellContent(ViewGroup cellMain) {
        if (cellMain.getChildCount() > 0)
            cellMain.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(cellMain.getContext());
        for (ICalendarEntry item : cellEntries) {
            final View view = inflater.inflate(item.getLayoutRes(), cellMain, false);

            // reloadData later compares this tag with each entry's layout to detect a changed
            // layout.
            view.setTag(R.id.layout_id, item.getLayoutRes());
            cellMain.addView(view);
        }
        // A fresh Holder replaces the old tag, so callers must read the holder again from the
        // container rather than keep the previous one.
        cellMain.setTag(createHolder(cellMain));
        return cellMain;
    }

    protected static class Holder implements TypedHolder {
        ViewGroup root;
        List<ItemHolder> itemHolders;

        Holder(View view) {
            // A root that is not a ViewGroup is only logged, which leaves root and itemHolders
            // null.
            if (view instanceof ViewGroup) {
                root = (ViewGroup) view;
                int childCount = root.getChildCount();
                itemHolders = new ArrayList<>(childCount);
                for (int i = 0; i < childCount; i++) {
                    View childAt = root.getChildAt(i);
                    itemHolders.add(new ItemHolder((ViewGroup) childAt));
                }
            } else Logger.d(TAG, "Unable to cast view to ViewGroup");
        }

        @Override
        public int getType() {
            return CELL_TYPE;
        }

        protected static final class ItemHolder {
            protected final ViewGroup itemRoot;
            protected final TextView tvTitle;
            protected final TextView tvSubtitle;
            protected final TextView tvTimeRange;
            protected final TextView tvAdditionalInfo;
            protected final View vDivider;

            ItemHolder(ViewGroup itemRoot) {
                // Each sub-view is looked up by id inside the child, so a layout that lacks one
                // leaves that field null.
                this.itemRoot = (ViewGroup) itemRoot.findViewById(R.id.vg_cell_root);
                this.tvTitle = (TextView) itemRoot.findViewById(R.id.tv_title);
                this.tvSubtitle = (TextView) itemRoot.findViewById(R.id.tv_subtitle);
                this.tvTimeRange = (TextView) itemRoot.findViewById(R.id.tv_time_range);
                this.tvAdditionalInfo = (TextView) itemRoot.findViewById(R.id.tv_additional_info);
                this.vDivider = itemRoot.findViewById(R.id.v_divider);
            }
        }
    }
}
