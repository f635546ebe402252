/*
 * Row holding one boolean shown as a labelled CheckBox, with the value kept in the row so recycled
 * views show the right state. bind detaches the old change listener, syncs the box to the stored
 * value, then attaches a listener that writes user changes back; getValue exposes the current
 * value.
 */
package pl.calrimex.synergia.adapters.data.grades;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.grades.providers.BooleanDataProvider;

public class CheckBoxItem extends BaseAddGradeItem<CheckBoxItem.ViewHolder> implements BooleanDataProvider {

    /**
     * String resource id for the label, passed to setText on each bind.
     */
    private int checkboxText;
    private boolean isChecked;

    public CheckBoxItem(int checkboxText, boolean isChecked) {
        this.checkboxText = checkboxText;
        this.isChecked = isChecked;
    }

    @Override
    protected ViewHolder newHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getType() {
        // Every instance reports VISIBILITY, whatever its label.
        return AddGradeItemTypes.VISIBILITY.ordinal();
    }

    @Override
    public void bind(Context c, View v, String error) {

        ViewHolder holder = getHolder(v);
        // Removed before setChecked so a listener left from another row's bind does not copy this
        // row's value into that row.
        holder.cbDetails.setOnCheckedChangeListener(null);
        if(holder.cbDetails.isChecked() != isChecked){
            holder.cbDetails.setChecked(isChecked);
        }
        holder.cbDetails.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckBoxItem.this.isChecked = isChecked;
            }
        });
        holder.cbDetails.setText(checkboxText);
    }

    @Override
    public Boolean getValue() {
        return isChecked;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.checkbox_grade_item;
    }

    protected static class ViewHolder {
        CheckBox cbDetails;

        public ViewHolder(View v) {
            cbDetails = (CheckBox) v.findViewById(R.id.cb_detail);
        }
    }
}
