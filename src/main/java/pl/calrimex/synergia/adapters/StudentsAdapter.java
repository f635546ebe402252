/*
 * Lists students as checkable rows labelled with their register number and description. Check
 * marks are kept in a SparseBooleanArray keyed by row position. Selection calls change the marks
 * only after setEnabled(true), and each change redraws the list.
 */
package pl.calrimex.synergia.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.models.User;

public class StudentsAdapter extends ArrayAdapter<User.Display> {

    boolean enabled;
    /**
     * Holds only true entries, because unchecking deletes the key instead of storing false. Keys
     * are positions, so if the list changes the marks stay with positions, not with students.
     */
    SparseBooleanArray checkedItems = new SparseBooleanArray();
    public StudentsAdapter(Context context, List<User.Display> users) {
        super(context, R.layout.user_list_item, users);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        View v;
        if (contentView != null)
            v = contentView;
        else
            v = LayoutInflater.from(getContext()).inflate(R.layout.user_list_item, parent,false);

        User.Display user = getItem(position);

        // The row layout's root view must be a CheckedTextView for this cast.
        final CheckedTextView item = (CheckedTextView) v;
        // Register number 7 gives '7. ' followed by the user's description.
        item.setText(String.format("%d. %s", user.getRegisterNumber(), user.getUser().description()));
        item.setChecked(checkedItems.get(position, false));

        return v;
    }

    public void setEnabled(boolean enabled) {
        // Skips the redraw when the value does not change; enabled starts as false.
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public void selectAll() {
        if (!enabled) return;
        for (int i = 0; i < getCount(); i++) {
            checkedItems.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void clearSelectAll() {
        if (!enabled) return;
        checkedItems.clear();
        notifyDataSetChanged();
    }

    public void setItemChecked(int position, boolean checked) {
        if (!enabled) return;
        if (checked == false) checkedItems.delete(position);
        else checkedItems.put(position, checked);
        notifyDataSetChanged();
    }

    public boolean isItemChecked(int position) {
        return checkedItems.get(position, false);
    }

    public SparseBooleanArray getCheckedItemPositions() {
        // Returns the live internal array, so changes made to it change the adapter's marks.
        return checkedItems;
    }

}
