/*
 * Groups teaching program topics by their group name for an ExpandableListView and colors each
 * topic row by how many lessons have already been spent on it. The constructor does this work
 * once: it buckets topics in first-seen order, then asks each topic for its lesson count against
 * the given realization list and caches the result in a map that getChildView reads. A preselected
 * topic is located by linear search through the groups and drawn highlighted, overriding the usage
 * colors. The nested group class holds the topics of one group, plus the name and order taken from
 * its first topic.
 */
package pl.calrimex.synergia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.TeachingProgramTopic;

/**
 * Teaching Program Topics. I use ExpandableListAdapter to group topics.
 */
public class TeachingProgramTopicsAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<TeachingProgramTopic> topics;
    private final List<TeachingProgramGroup> groupedTopics;
    /**
     * Lesson count per topic, computed once in the constructor and not refreshed if the
     * realizations change later; lookups depend on the topic's equals and hashCode.
     */
    private final Map<TeachingProgramTopic, Integer> topicsLessonsSpentMap;
    /**
     * Header text shown for topics whose group name is null or empty.
     */
    private static final String NON_NAMED_GROUP_DESCRIPTION = "Dostępne tematy";
    private TeachingProgramTopic preselectedTopic;

    public TeachingProgramTopicsAdapter(Context ctx, List<Realization> realizationList, List<TeachingProgramTopic> topics, TeachingProgramTopic preselectedTopic) {
        this.context = ctx;
        inflater = LayoutInflater.from(context);

        this.topics = topics;
        this.preselectedTopic = preselectedTopic;

        //Group topics
        Map<String, TeachingProgramGroup> groups = new LinkedHashMap<>();
        TeachingProgramGroup group;
        String groupName;
        // LinkedHashMap keeps groups in the order their first topic appears, and a null group name
        // is a valid key, so ungrouped topics gather in one group. Example: topics in groups A, B,
        // A give group A with two topics, then group B.
        for (TeachingProgramTopic topic : topics) {
            groupName = topic.group;
            group = groups.get(groupName);
            if (group == null) {
                group = new TeachingProgramGroup(topic);
                groups.put(groupName, group);
            } else {
                group.add(topic);
            }
        }

        // Copies the groups out in insertion order; indexes in this list are the group positions
        // the list view uses.
        groupedTopics = new ArrayList<>(groups.size());
        for (Map.Entry<String, TeachingProgramGroup> entry : groups.entrySet()) {
            group = entry.getValue();
            groupedTopics.add(group);
        }

        topicsLessonsSpentMap = new HashMap<>();
        // Each topic's count comes from getLessonsSpent over the whole realization list; topics
        // that compare equal share one map entry.
        for (TeachingProgramTopic topic : topics) {
            topicsLessonsSpentMap.put(topic, topic.getLessonsSpent(realizationList));
        }
    }

    /**
     * Returns the position of the first group containing a topic equal to the preselected one, or
     * -1 when none matches. For example, if it is the third topic of the second group, this
     * returns 1.
     */
    public int getPreselectedGroupId(){
        for(int i = 0; i < groupedTopics.size(); i++){
            int itemCount = groupedTopics.get(i).size();
            for(int k = 0; k < itemCount; k++){
                if(groupedTopics.get(i).get(k).equals(preselectedTopic)){
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Same scan as getPreselectedGroupId but returns the index inside the group, 2 in that
     * example, or -1. The two results together locate the row.
     */
    public int getPreselectedItemId(){
        for(int i = 0; i < groupedTopics.size(); i++){
            int itemCount = groupedTopics.get(i).size();
            for(int k = 0; k < itemCount; k++){
                if(groupedTopics.get(i).get(k).equals(preselectedTopic)){
                    return k;
                }
            }
        }
        return -1;
    }

    @Override
    public int getGroupCount() {
        return groupedTopics.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupedTopics.get(groupPosition).size();
    }

    @Override
    public TeachingProgramGroup getGroup(int groupPosition) {
        return groupedTopics.get(groupPosition);
    }

    @Override
    public TeachingProgramTopic getChild(int groupPosition, int childPosition) {
        return groupedTopics.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Uses the topic's own id rather than its position.
        return groupedTopics.get(groupPosition).get(childPosition).id;
    }

    @Override
    public boolean hasStableIds() {
        return false;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.elv_tpt_group_item, parent, false);
        }

        TeachingProgramGroup group = getGroup(groupPosition);
        // The group layout's root must be a TextView, since the view is cast directly.
        TextView textView = (TextView) convertView;
        String groupName = group.name;
        textView.setText(groupName == null || groupName.isEmpty() ? NON_NAMED_GROUP_DESCRIPTION : groupName);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.elv_tpt_list_item, parent, false);
        }

        TeachingProgramTopic topic = getChild(groupPosition, childPosition);
        TextView textView = (TextView) convertView;

        String topicName = topic.topic;
        // An empty or missing topic text falls back to the topic of the day when that is set;
        // otherwise the text stays null or empty.
        if((topicName == null || topicName.isEmpty()) && topic.topicOfTheDay != null){
            topicName = topic.topicOfTheDay;
        }

        textView.setText(topicName);
        // Unboxes the cached count, so every topic shown here needs an entry in the map; the
        // constructor adds one for every topic it was given.
        int realizationsCounter = topicsLessonsSpentMap.get(topic);

        // Text color is set before the preselection check so that the highlight can override it.
        // Both branches also set the background because rows are recycled and may still carry the
        // highlight.
        textView.setTextColor(getTopicFontColor(topic, realizationsCounter));

        if(topic.equals(preselectedTopic)){
            textView.setBackgroundResource(R.color.light_blue_500);
            textView.setTextColor(Color.WHITE);
        }
        else {
            textView.setBackgroundColor(getTopicBgColor(topic, realizationsCounter));
        }

        return convertView;
    }

    /**
     * Picks the background from three states: 0 lessons means unused, fewer lessons than planned
     * hours means in progress, and anything else means done. With 3 planned hours, 0 gives blue
     * grey, 2 gives yellow, and 3 or 5 give green.
     */
    public int getTopicBgColor(TeachingProgramTopic topic, int realizationsCounter){
        if (realizationsCounter == 0) {
            //Not used
            return context.getResources().getColor(R.color.blue_gray_800);
        }
        else if (topic.hours > realizationsCounter) {
             //In progres
            return context.getResources().getColor(R.color.yellow_800);
        }
        else {
            //Done
            return context.getResources().getColor(R.color.green_acccent_700);
        }

    }

    /**
     * Uses the same three states as getTopicBgColor but only two colors: white text for unused
     * topics, black for in-progress and done ones.
     */
    public int getTopicFontColor(TeachingProgramTopic topic, int realizationsCounter){
        if (realizationsCounter == 0) {
            //Not used
            return context.getResources().getColor(android.R.color.white);
        }
        else if (topic.hours > realizationsCounter) {
            //In progress
            return context.getResources().getColor(android.R.color.black);
        }
        else {
            //Done
            return context.getResources().getColor(android.R.color.black);
        }
    }

    /**
     * Returns the list passed to the constructor, in its given order rather than grouped.
     */
    public List<TeachingProgramTopic> getTopics() {
        return topics;
    }

    /**
     * Class for grouping TeachingProgramTopics
     */
    private static class TeachingProgramGroup implements Comparable<TeachingProgramGroup> {
        /**
         * Name and order come from the group's first topic; topics added later with add are not
         * checked against them.
         */
        String name;
        int order;
        List<TeachingProgramTopic> topics;

        public TeachingProgramGroup(TeachingProgramTopic topic) {
            this.name = topic.group;
            this.order = topic.order;
            this.topics = new ArrayList<>();
            this.topics.add(topic);
        }

        public int size() {
            return topics.size();
        }

        public void add(TeachingProgramTopic topic) {
            topics.add(topic);
        }

        /**
         * Checks only the upper bound, to give a descriptive message; a negative index is left to
         * the underlying list, which throws as well.
         */
        public TeachingProgramTopic get(int pos) {
            if (pos >= size()) {
                throw new IndexOutOfBoundsException(String.format("Asking for TeachingProgramTopic with index: %d, when size of array is: %d", pos, size()));
            }
            return topics.get(pos);
        }

        @Deprecated
        @Override
        public int compareTo(TeachingProgramGroup another) {
            // Orders groups by ascending order value, e.g. order 2 against 5 gives -3.
            return order - another.order;
        }

        @Deprecated
        private static class TeachingProgramTopicComparator implements Comparator<TeachingProgramTopic> {

            /**
             * Collator compares topic text by the rules of the device's default locale rather than
             * by raw character codes.
             */
            private static Collator collator = Collator.getInstance(Locale.getDefault());

            @Deprecated
            @Override
            public int compare(TeachingProgramTopic o1, TeachingProgramTopic o2) {
                return collator.compare(o1.topic, o2.topic);
            }
        }

        @Deprecated
        Comparator<TeachingProgramTopic> comparator;

        @Deprecated
        public void sort() {
            // The comparator is created lazily on the first sort and reused afterwards.
            if (this.comparator == null)
                this.comparator = new TeachingProgramTopicComparator();

            Collections.sort(this.topics, this.comparator);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TeachingProgramGroup that = (TeachingProgramGroup) o;

            // Groups are equal when both order and name match, the same two fields hashCode
            // combines, so equal groups hash alike.
            if (order != that.order) return false;
            if (!name.equals(that.name)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = name.hashCode();
            result = 31 * result + order;
            return result;
        }
    }
}
