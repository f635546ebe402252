/*
 * Base for rows that pick one value from a list through a Spinner, keeping the chosen item and its
 * index in the row object so a recycled view can be restored. The constructor copies the list;
 * bind enables or disables the spinner, sets the caption, attaches one ArrayAdapter created on the
 * first bind, restores the stored index and installs a listener that records each choice and
 * forwards it to an optional OnItemSelectedListener. setData swaps the items through that adapter,
 * so it needs a prior bind.
 */
package pl.calrimex.synergia.adapters.data.grades;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.grades.providers.SpinnerDataProvider;

public abstract class BaseSpinnerItem<E> extends BaseAddGradeItem<BaseSpinnerItem.ViewHolder> implements SpinnerDataProvider<E>{


    /**
     * Created lazily in getAdapter and reused by every later bind; setData relies on it being
     * non-null.
     */
    protected ArrayAdapter<E> spinnerAdapter;
    /**
     * Index into data restored on bind: 0 by default, -1 when the given selection is not in the
     * list.
     */
    protected int initiallySelectedIndex = 0;

    protected E selected;
    protected List<E> data;
    /**
     * Caption string resource; subclasses overwrite it in their constructor.
     */
    protected int captionStringRes = R.string.grade_title;

    /**
     * Fixed at construction and applied to the spinner on every bind.
     */
    private final boolean spinnerEnabled;


    OnItemSelectedListener<E> itemSelectedListener;

    public BaseSpinnerItem(List<E> data){
        this(data, null);
    }
    public BaseSpinnerItem(List<E> data, E selected){
        this(data, selected, true);
    }
    public BaseSpinnerItem(List<E> data, E selected, boolean spinnerEnable){
        // The adapter is built over this copy, so later changes to the caller's list do not reach
        // the spinner.
        this.data = new ArrayList<E>(data);
        this.spinnerEnabled = spinnerEnable;
        if(selected != null) {
            this.selected = selected;
            // Found with equals; if absent the index is -1 and bind skips setSelection.
            this.initiallySelectedIndex = data.indexOf(selected);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<E> l){
        itemSelectedListener = l;
    }

    @Override
    public void bind(Context c, View v, String error){

        ViewHolder holder = getHolder(v);

        holder.spinDetail.setEnabled(spinnerEnabled);
        holder.tvTitle.setText((c.getString(captionStringRes)));
        holder.spinDetail.setAdapter(getAdapter(c, data));
        // Index 0 is already the spinner's default position and a negative index means not found,
        // so only positive values are applied.
        if(initSelection() > 0){
            // Cleared so this programmatic selection is not handled by a listener left from an
            // earlier bind of the same view.
            holder.spinDetail.setOnItemSelectedListener(null);
            holder.spinDetail.setSelection(initSelection());
        }
        holder.spinDetail.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                initiallySelectedIndex = position;
                selected = (E)parent.getSelectedItem();
                // Local state is updated before forwarding, so the listener already sees the new
                // value through getSelection.
                if (itemSelectedListener != null)
                    itemSelectedListener.onItemSelected(parent, view, position, id, selected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

    }

    public E getSelection(){
        return selected;
    }

    public void  setData(List<? extends E> data){
        this.data = new ArrayList<E>(data);
        // spinnerAdapter is null until the first bind; clear and addAll refill the adapter's
        // backing list in place.
        spinnerAdapter.clear();
        spinnerAdapter.addAll(this.data);
    }

    public boolean setData(List<? extends E> data, E selected){
        boolean wereChanges = false;

        // List.equals compares element by element, so an equal list returns false and leaves the
        // selection alone; e.g. old [A, B], new [A, B, C] with C selected gives index 2 and true.
        if(this.data != null && !this.data.equals(data)){
            this.selected = selected;
            // Looked up in the new list before setData copies it.
            this.initiallySelectedIndex = data.indexOf(selected);
            setData(data);
            wereChanges = true;
        }

        return wereChanges;
    }

    protected SpinnerAdapter getAdapter(Context c, List<E> data){
        // Only the first call builds the adapter; later calls ignore the passed list and return
        // the existing one, whose contents setData maintains.
        if (spinnerAdapter == null) {
            spinnerAdapter = new ArrayAdapter<E>(c, android.R.layout.simple_spinner_item, data);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        return spinnerAdapter;
    }

    protected int initSelection(){
        return initiallySelectedIndex;
    }

    protected static class ViewHolder{
        TextView tvTitle;
        Spinner spinDetail;

        ViewHolder(View convertView){
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            spinDetail = (Spinner) convertView.findViewById(R.id.spin_detail);
        }
    }

    @Override
    protected ViewHolder newHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Same arguments as AdapterView's callback plus the chosen item already cast to E.
     */
    public static interface OnItemSelectedListener<E>{
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id, E item);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.grades_spinner_item;
    }

}
