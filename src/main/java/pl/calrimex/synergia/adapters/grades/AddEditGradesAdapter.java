/*
 * Backs a list of grade-entry rows of differing kinds. Each row inflates its own layout, and
 * binding is delegated to the item together with any error text looked up in a sparse map.
 * setError and clearError change that map and trigger a redraw through notifyDataSetChanged.
 */
package pl.calrimex.synergia.adapters.grades;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import pl.calrimex.synergia.adapters.data.grades.AddGradeItem;
import pl.calrimex.synergia.adapters.data.grades.AddGradeItemTypes;

public class AddEditGradesAdapter extends BaseAdapter {

    private Context context;
    private List<AddGradeItem> items;
    private SparseArray<String> errorMessages = new SparseArray<>();

    public AddEditGradesAdapter(Context context, List<AddGradeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public AddGradeItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Item types must lie between 0 and getViewTypeCount() minus one. The list recycles views per
     * type, so a reused convertView already has this item's layout and is only re-bound.
     */
    @Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}

    @Override
    public int getViewTypeCount() {
        return AddGradeItemTypes.values().length;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        final AddGradeItem item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(item.getLayoutRes(), parent, false);
        }

        String errorMessage = errorMessages.get(getItemViewType(position));

        item.bind(context, convertView, errorMessage);
        return convertView;
	}

	/**
	 * Replaces any earlier message stored under the same key.
	 */
	public void setError(int position, String message){
        errorMessages.put(position, message);
        this.notifyDataSetChanged();
    }

    /**
     * Removing an absent key does nothing, but the list still redraws.
     */
    public void clearError(int position) {
        errorMessages.remove(position);
        this.notifyDataSetChanged();
    }
}
