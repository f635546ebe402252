/*
 * Supplies behaviour point categories to a spinner and tracks which of them is selected. A
 * selection given to the constructor or to updateCategoriesList is matched by id to an index,
 * which falls back to 0. getCategory then returns the item at that index.
 */
package pl.calrimex.synergia.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.backend.models.BehaviourGrade.Point;

/**
 * Spinner adapter for behaviour point categories that keeps track of the selected one
 */
public class BehaviourCategoriesSpinnerAdapter extends ArrayAdapter<Point.Category> {
    private static final String TAG = "BehaviourCategoriesSpinnerAdapter";
    /**
     * Zero is also the index of the first item, so a missing match and a real first choice give
     * the same index.
     */
    public static final int INVALID_INDEX = 0;
    int selectedIndex = INVALID_INDEX;
    Point.Category selected;
    final Context context;
    List<Point.Category> categories;

    public BehaviourCategoriesSpinnerAdapter(Context context, List<Point.Category> categories, Point.Category selected) {
        // The superclass gets a copy of the list; updateCategoriesList then clears it and adds the
        // given categories again, so later changes to the caller's list don't alter the items.
        super(context, android.R.layout.simple_spinner_item, new ArrayList<Point.Category>(categories));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.context = context;
        this.selected = selected;
        this.categories = categories;
        updateCategoriesList(categories, selected);
    }

    public void updateCategoriesList(List<Point.Category> categories, Point.Category selected) {
        this.categories = categories;
        clear();
        addAll(this.categories);
        if(selected != null) {
            //Keep the previous selection when none is given
            this.selected = selected;
        }
        // The index must be found before notifyDataSetChanged, so the spinner redraws with the
        // right selection.
        findSelected();
        notifyDataSetChanged();
    }

    private void findSelected() {
        if(selected == null) {
            selectedIndex = 0;
            return;
        }
        String id = selected.id;
        for (Point.Category category : categories) {
            // Null entries are skipped. With ids "1" and "2" and a selection of id "2", the index
            // is 1; a selection of id "9" gives 0.
            if(category != null && category.id.equals(id)) {
                selectedIndex = categories.indexOf(category);
                return;
            }
        }
        selectedIndex = 0;
    }

    public int selectedIndex() {
        return selectedIndex;
    }

    public Point.Category getCategory() {
        // The index was found in the categories list, but getItem reads the adapter's own copy;
        // both hold the same items after each update.
        Point.Category current = getItem(selectedIndex());
        //Sync the stored selection with the item at the selected index
        if(selected == null || selected.id != current.id) {
            // The != compares String references, so the stored selection survives only when its id
            // is the very same object as the item's id; otherwise the item at the index replaces
            // it.
            selected = current;
        }
        return selected;
    }
}
