/*
 * Feeds an ExpandableListView with lesson summary groups. summarables holds one item list per
 * group, and groupDescriptions holds the matching group descriptor at the same index, so both
 * lists must have the same length. Each group row shows the descriptor's name and, when the
 * descriptor allows it, an add button that reports the group to the OnAddNewSummarable listener. A
 * group with no items whose descriptor has an empty view gets one placeholder child. getChildType,
 * getChildrenCount, getChild and getChildView all use the same test, so this placeholder is
 * counted, typed and drawn consistently.
 */
package pl.calrimex.synergia.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.summary.Summarable;
import pl.calrimex.synergia.fragments.main_lesson.LessonSummaryFragment;

public class SummarableAdapter extends BaseExpandableListAdapter {

    Context context;
    List<List<Summarable>> summarables;
    List<LessonSummaryFragment.SummarableGroup> groupDescriptions;
    OnAddNewSummarable onAddNewSummarableListener;

    /**
     * Shared by every adapter instance; formats dates as two-digit day, month and year, followed
     * by the Polish short weekday name in parentheses.
     */
    static final SimpleDateFormat sdf  = new SimpleDateFormat("dd.MM.yy (EE)", new Locale("pl"));

    /**
     * Child view types reported to the list for recycling; they must stay between 0 and
     * MAX_CHILD_TYPE_COUNT - 1, which is why getChildTypeCount returns 2.
     */
    private static final int EMPTY_CHILD_TYPE = 0;
    private static final int STANDARD_CHILD_TYPE = 1;
    private static final int MAX_CHILD_TYPE_COUNT = 2;
    private static final int EMPTY_VIEW_COUNT = 1;

    private final LayoutInflater inflater;

    public SummarableAdapter(Activity context, OnAddNewSummarable onAddNewSummarableListener, List<List<Summarable>> summarables, List<LessonSummaryFragment.SummarableGroup> groupDescriptions) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.summarables = summarables;
        this.groupDescriptions = groupDescriptions;
        this.onAddNewSummarableListener = onAddNewSummarableListener;
    }
    @Override
    public int getGroupCount() {
        return summarables.size();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The placeholder type depends only on the group, so the single child at position 0 of
        // such a group gets EMPTY_CHILD_TYPE. A group that is empty and has no empty view is typed
        // standard but reports no children, so it is never asked for one.
        if(summarables.get(groupPosition).size() == 0 && getGroup(groupPosition).hasEmptyView()){
            return EMPTY_CHILD_TYPE;
        }
        else {
            return STANDARD_CHILD_TYPE;
        }
    }

    @Override
    public int getChildTypeCount() {
        return MAX_CHILD_TYPE_COUNT;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = summarables.get(groupPosition).size();
        if(size == 0 && getGroup(groupPosition).hasEmptyView()){
            //Create at least one view telling user that there is no data.
            return EMPTY_VIEW_COUNT;
        }
        // Returns 0 for an empty group whose descriptor has no empty view, so that group expands
        // to nothing.
        return size;
    }

    @Override
    public LessonSummaryFragment.SummarableGroup getGroup(int groupPosition) {
        return groupDescriptions.get(groupPosition);
    }

    @Override
    public Summarable getChild(int groupPosition, int childPosition) {
        // Returns null for the placeholder child, so callers must not use the result while the
        // group is showing its empty view.
        if(getChildType(groupPosition, childPosition) == STANDARD_CHILD_TYPE) {
            return summarables.get(groupPosition).get(childPosition);
        }
        else{
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one number, e.g. group 2, child 5 gives 2005.
        return groupPosition * 1000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // The subviews found here are cached as tags keyed by their own ids, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.summarable_group_item, parent, false);
            convertView.setTag(R.id.tv_group_title, convertView.findViewById(R.id.tv_group_title));
            convertView.setTag(R.id.ib_add_homework,convertView.findViewById(R.id.ib_add_homework));

        }

        final TextView tvHomeworkTitle = (TextView) convertView.getTag(R.id.tv_group_title);
        final ImageButton ibAddHomework = (ImageButton) convertView.getTag(R.id.ib_add_homework);
        final LessonSummaryFragment.SummarableGroup group = getGroup(groupPosition);
        tvHomeworkTitle.setText(group.getName());

        if(group.isShowAddButton()) {
            ibAddHomework.setVisibility(View.VISIBLE);
            // A new listener is set on every bind because a recycled row can be reused for a
            // different group; it captures the group of this call.
            ibAddHomework.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onAddNewSummarableListener != null){
                        onAddNewSummarableListener.onAddNewClicked(group);
                    }
                }
            });
            // Keeps the button inside the row from taking focus, so taps on the rest of the row
            // still reach the group for expanding and collapsing.
            ibAddHomework.setFocusable(false);
        }
        else{
            // The button must be hidden explicitly because a recycled row may come from a group
            // that showed it.
            ibAddHomework.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        int childType = getChildType(groupPosition, childPosition);

        // Views of the two types are never mixed, because the list recycles convertView per type
        // reported by getChildType.
        if(childType != EMPTY_CHILD_TYPE){
            return getStandardChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }
        else{
            return getEmptyChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }
    }


    private View getStandardChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.summarable_child_item, parent, false);

            convertView.setTag(R.id.tv_date,convertView.findViewById(R.id.tv_date));
            convertView.setTag(R.id.tv_topic, convertView.findViewById(R.id.tv_topic));

        }

        final TextView tvDate = (TextView) convertView.getTag(R.id.tv_date);
        final TextView tvTopic = (TextView) convertView.getTag(R.id.tv_topic);


        Summarable summarable = getChild(groupPosition, childPosition);

        // Items without a date hide the date field. Dated items set it visible again because rows
        // are recycled.
        if(summarable.getDate() != null) {
            tvDate.setText(sdf.format(summarable.getDate()));
            tvDate.setVisibility(View.VISIBLE);
        }
        else{
            tvDate.setVisibility(View.GONE);
        }

        tvTopic.setText(summarable.getDescription());

        return convertView;
    }



    private View getEmptyChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.summarable_empty_view_item, parent, false);

        }

        // The empty-view layout's root must itself be a TextView, since the view is cast directly.
        final TextView tvInfo = (TextView)convertView;

        LessonSummaryFragment.SummarableGroup group = getGroup(groupPosition);

        String hasEmptyViewText = group.getEmptyViewText();

        tvInfo.setText(hasEmptyViewText);

        return convertView;


    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getCombinedChildId(long groupPosition, long childPosition) {
        // Uses the same formula as getChildId with the top bit set, so it never equals a group id.
        return 0x8000000000000000L | (groupPosition * 1000 + childPosition);
    }




    @Override
    public long getCombinedGroupId(long groupId) {
        return groupId;
    }


    @Override
    public boolean isEmpty() {
        // True only when there are no groups; groups that exist but hold no items still count as
        // content.
        return summarables.isEmpty();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public boolean areAllItemsEnabled() {
        // Tells the list that some rows may be disabled, so it asks isChildSelectable per item
        // instead of treating all rows as enabled.
        return false;
    }

    /**
     * Callback for a group header's add button; it receives the descriptor of the group whose
     * button was pressed.
     */
    public interface OnAddNewSummarable{
        void onAddNewClicked(LessonSummaryFragment.SummarableGroup summarableGroup);
    }
}
