/*
 * Shows teaching program topics in an expandable list whose adapter is built from realizations and
 * topics, and hands the topic the user taps back to the hosting activity. newInstance stores the
 * topics, the currently set topic and the realizations as serializable arguments. onCreate reads
 * them back, and onCreateView builds the adapter from them and preselects the current topic when
 * the adapter lists it. A tap on a child calls the activity, which must implement
 * OnTopicSelectedListener, and then dismisses the dialog.
 */
package pl.calrimex.synergia.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.TeachingProgramTopicsAdapter;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.TeachingProgramTopic;
import pl.calrimex.synergia.logger.Logger;

public class TeachingProgramTopicsDialogFragment extends DialogFragment {

    public static final String TAG = TeachingProgramTopicsDialogFragment.class.getSimpleName();
    private static final String TOPICS_ARRAY_ARG = "topics_array";
    private static final String SELECTED_TOPIC_ARG = "selected_topic";
    private static final String RELIZATIONS_ARG = "realizations";

    private OnTopicSelectedListener topicSelectedListener;
    private List<TeachingProgramTopic> teachingProgramTopics;
    private TeachingProgramTopic currentlySetTopic;
    private List<Realization> realizations;

    /**
     * The framework re-creates fragments through this public no-argument constructor, which is why
     * all input goes through the arguments Bundle.
     */
    public TeachingProgramTopicsDialogFragment() {

    }

    /**
     * Values are stored as arguments so they survive re-creation of the fragment.
     */
    public static DialogFragment newInstance(ArrayList<Realization> realizations, TeachingProgramTopic[] topics, TeachingProgramTopic selectedTopic) {
        DialogFragment dialogFragment = new TeachingProgramTopicsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(TOPICS_ARRAY_ARG, topics);
        args.putSerializable(SELECTED_TOPIC_ARG, selectedTopic);
        args.putSerializable(RELIZATIONS_ARG, realizations);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TeachingProgramTopic[] topics = (TeachingProgramTopic[]) getArguments().getSerializable(TOPICS_ARRAY_ARG);
        // Arrays.asList gives a fixed-size list backed by the array; the topics argument must be
        // present, because a null array throws here.
        teachingProgramTopics = Arrays.asList(topics);
        currentlySetTopic = (TeachingProgramTopic) getArguments().getSerializable(SELECTED_TOPIC_ARG);
        realizations = (List<Realization>) getArguments().getSerializable(RELIZATIONS_ARG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View groupView = inflater.inflate(R.layout.dialog_teaching_program_topics, container, false);
        ExpandableListView expandableListView = groupView.findViewById(R.id.elv_topics);
        final TeachingProgramTopicsAdapter topicsAdapter = new TeachingProgramTopicsAdapter(getActivity(), realizations, teachingProgramTopics, currentlySetTopic);
        expandableListView.setAdapter(topicsAdapter);
        expandableListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child is fetched from the adapter by position and cast, so the adapter's
                // children must be TeachingProgramTopic objects.
                TeachingProgramTopic topic = (TeachingProgramTopic)parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                if(topicSelectedListener!=null) {
                    topicSelectedListener.onTopicSelected(topic);
                    dismiss();
                    return true;
                }
                // Returning false when no listener is attached leaves the click unconsumed and the
                // dialog open.
                return false;
            }
        });
        Logger.d(TAG, "Selected GROUP=%d, Selected ITEM=%d", topicsAdapter.getPreselectedGroupId(), topicsAdapter.getPreselectedItemId());
        // Preselection runs only when the adapter's topics contain the current topic; the
        // preselected group and item indices are then used as list positions, expanding that group
        // and selecting the child.
        if(topicsAdapter.getTopics().contains(currentlySetTopic)) {
            expandableListView.expandGroup(topicsAdapter.getPreselectedGroupId(), true);
            expandableListView.setSelectedChild(topicsAdapter.getPreselectedGroupId(), topicsAdapter.getPreselectedItemId(), true);
        }
        return groupView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title comes from a string resource, not from the arguments.
        dialog.setTitle(R.string.teaching_program_topics_dialog_title);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the interface, the error is only logged and the
            // listener stays null, so taps on topics are not consumed.
            topicSelectedListener = (OnTopicSelectedListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "Enclosing activity should implement OnTopicSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding the detached activity, and later
        // clicks then return false.
        topicSelectedListener = null;
    }

    public interface OnTopicSelectedListener {
        void onTopicSelected(TeachingProgramTopic topic);
    }
}
