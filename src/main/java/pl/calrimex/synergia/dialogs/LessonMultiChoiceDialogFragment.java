/*
 * Multiple-choice dialog over a list of lessons, each shown by its allocation description, that
 * reports the ticked lessons to the host activity. newInstance puts the lessons, and an optional
 * array of initially ticked positions, into the arguments. onCreate rebuilds the selection from
 * them, the item clicks keep it up to date, and OK or Cancel ends in one of the two listener
 * calls. The host activity must implement OnLessonsSelectedListener.
 */
package pl.calrimex.synergia.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.models.Lesson;

public class LessonMultiChoiceDialogFragment extends DialogFragment implements
        DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {

    private static final String LESSONS_EXTRA = "lessons_extra";
    private static final String INIT_SELECTION_EXTRA = "init_selection_extra";

    public static final String TAG = LessonMultiChoiceDialogFragment.class.getSimpleName();

    private ArrayList<Lesson> items;
    /**
     * Keys are item positions and only ticked positions are kept, so the keys are exactly the
     * current selection.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * One flag per item, passed to the dialog as the initial ticks; it is never null after
     * onCreate.
     */
    private boolean[] initSelection;
    private OnLessonsSelectedListener lessonsSelectedListener;

    public static DialogFragment newInstance(List<Lesson> lessons, List<Lesson> initiallySelectedLessons){
        DialogFragment dialog = new LessonMultiChoiceDialogFragment();
        Bundle params = new Bundle();
        params.putSerializable(LESSONS_EXTRA, new ArrayList<>(lessons));
        if(initiallySelectedLessons != null && initiallySelectedLessons.size() > 0){
            // lessons must be sorted by ascending id, because binarySearch with LessonComparator
            // finds entries by id. For example, ids [3, 7, 12] with 7 preselected set position 1.
            // Preselected lessons missing from the list give a negative pos and are skipped.
            boolean[] initSelection = new boolean[lessons.size()];
            LessonComparator lessonComparator = new LessonComparator();
            for(int i=0; i<initiallySelectedLessons.size(); i++){
                int pos = Collections.binarySearch(lessons, initiallySelectedLessons.get(i), lessonComparator);
                if(pos >= 0)
                    initSelection[pos] = true;
            }

            params.putBooleanArray(INIT_SELECTION_EXTRA, initSelection);
        }

        dialog.setArguments(params);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getArguments();
        // The unchecked cast relies on newInstance having stored an ArrayList of Lesson under this
        // key.
        items = (ArrayList<Lesson>) params.getSerializable(LESSONS_EXTRA);

        initSelection = params.getBooleanArray(INIT_SELECTION_EXTRA);
        if(initSelection != null){
            for(int i=0; i<initSelection.length; i++){
                if(initSelection[i])
                    selectedItems.put(i, true);
            }
        }
        else{
            initSelection = new boolean[items.size()];
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            lessonsSelectedListener = (OnLessonsSelectedListener) activity;
        }catch (ClassCastException cce){
            Log.e(TAG, "Implement OnLessonsSelectedListener in enclosing activity", cce);
            throw cce;
        }
    }

    @Override
    public void onDetach() {
        lessonsSelectedListener = null;
        super.onDetach();
    }

    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        CharSequence[] displayItems = new CharSequence[items.size()];
        for(int i=0; i<items.size(); i++)
            displayItems[i] = items.get(i).allocationDescription();

        builder.setMultiChoiceItems(displayItems, initSelection, this)
                .setTitle(R.string.pick_allocations)
                .setPositiveButton(R.string.d_btn_ok, this)
                .setNegativeButton(R.string.d_btn_cancel, this)
                .setCancelable(false);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int index, boolean isChecked) {
        // Unticking removes the key rather than storing false, which keeps selectedItems limited
        // to ticked positions.
        if(isChecked)
            selectedItems.put(index, true);
        else
            selectedItems.delete(index);
    }

    @Override
    public void onClick(DialogInterface dialog, int whichBtn) {
        // Any button other than the positive one, here Cancel, is reported through
        // onSelectionCancelled.
        if(whichBtn == DialogInterface.BUTTON_POSITIVE){
            // call listener
            List<Lesson> chosenLessons = new ArrayList<>(selectedItems.size());
            // SparseBooleanArray keeps its keys in ascending order, so chosen lessons come out in
            // the same order as items.
            for(int i=0; i<selectedItems.size(); i++){
                if(selectedItems.valueAt(i))
                    chosenLessons.add(items.get(selectedItems.keyAt(i)));
            }

            lessonsSelectedListener.onSelected(chosenLessons);
        }
        else lessonsSelectedListener.onSelectionCancelled();
    }

    public interface OnLessonsSelectedListener{
        void onSelected(List<Lesson> selectedLessons);
        void onSelectionCancelled();
    }

    protected static class LessonComparator implements Comparator<Lesson>{

        @Override
        public int compare(Lesson lesson, Lesson lesson2) {
            // Orders by id only, so two Lesson objects with the same id compare as equal.
            return Long.valueOf(lesson.id).compareTo(lesson2.id);
        }
    }
}
