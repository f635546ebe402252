/*
 * Base for timetable cells: it either reuses a recycled view or inflates a fresh one, fills it
 * through subclass hooks, and sets its background by whether its day is today. refresh is the
 * entry point. A view whose tag holder reports the same type as getType is reloaded in place. Any
 * other view is replaced through createView, which inflates and tags a view and then calls refresh
 * on it again.
 */
package pl.calrimex.synergia.adapters.data.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.joda.time.ReadWritableDateTime;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.utils.DateUtils;

public abstract class BaseLessonCell<T extends TypedHolder> {
    protected int layoutId;
    protected OnCellClickListener cellClickListener;

    private int itemBackground;
    private int itemBackgroundSelected;

    protected BaseLessonCell(int layoutId) {
        this.layoutId = layoutId;
        this.itemBackground = R.drawable.bg_lesson_item;
        this.itemBackgroundSelected = R.drawable.bg_lesson_item_sel;
    }

    public void setItemBackground(int itemBackground) {
        this.itemBackground = itemBackground;
    }

    public void setItemBackgroundSelected(int itemBackgroundSelected) {
        this.itemBackgroundSelected = itemBackgroundSelected;
    }

    public void setCellClickListener(OnCellClickListener cellClickListener) {
        this.cellClickListener = cellClickListener;
    }

    public abstract int getSize();

    public View refresh(Context context, View convertView, ViewGroup parent, int col, ReadWritableDateTime day) {
        if (convertView == null || convertView.getTag() == null) {
            convertView = createView(context, parent, col, day);
        } else {
            // A recycled view from another cell kind holds the wrong holder type, so it is rebuilt
            // instead of reloaded.
            if (getHolder(convertView).getType() != getType())
                convertView = createView(context, parent, col, day);
            else
                reloadData(getHolder(convertView), day);
        }
        // Runs in both the outer call and the nested refresh from createView, so newly built views
        // get a background too.
        if (DateUtils.isToday(day)) setTodayBackground(convertView);
        else setStandardBackground(convertView);
        return convertView;
    }

    protected void setTodayBackground(View convertView) {
        convertView.setBackgroundResource(itemBackgroundSelected);
    }

    protected void setStandardBackground(View convertView) {
        convertView.setBackgroundResource(itemBackground);
    }

    public View getView(Context context, ViewGroup parent, int col, ReadWritableDateTime day) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(layoutId, parent, false);
        view.setTag(createHolder(view));
        return view;
    }

    protected int getGreenBg(ReadWritableDateTime day) {
        return DateUtils.isToday(day) ? R.drawable.bg_additional_info_green_sel : R.drawable.bg_additional_info_green;
    }

    protected int getRedBg(ReadWritableDateTime day) {
        return DateUtils.isToday(day) ? R.drawable.bg_additional_info_red_sel : R.drawable.bg_additional_info_red;
    }

    /**
     * Unchecked cast: the tag must be the holder that createHolder made for this cell kind.
     */
    protected final T getHolder(View view) {
        return (T) view.getTag();
    }

    protected View createView(Context context, ViewGroup parent, int col, ReadWritableDateTime day) {
        View view = getView(context, parent, col, day);
        // The nested refresh ends the recursion only if createHolder yields a holder whose getType
        // matches this cell's getType; otherwise refresh and createView keep calling each other.
        return refresh(context, view, parent, col, day);
    }

    protected abstract void reloadData(T holder, ReadWritableDateTime day);

    protected abstract T createHolder(View view);

    protected abstract int getType();

    public interface OnCellClickListener {
        void onCellClicked(View view, LessonDetails lessonDetails);
    }
}
