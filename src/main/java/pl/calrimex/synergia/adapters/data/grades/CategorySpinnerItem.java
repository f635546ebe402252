/*
 * Spinner row for choosing a category: replaces the base caption with the category caption and
 * reports the CATEGORY type; enabled unless told otherwise.
 */
package pl.calrimex.synergia.adapters.data.grades;

import java.util.List;

import pl.calrimex.synergia.R;

public class CategorySpinnerItem<T> extends BaseSpinnerItem<T>{
    public CategorySpinnerItem(List<T> data, T selected){
        this(data, selected, true);
    }

    public CategorySpinnerItem(List<T> data, T selected, boolean enabled) {
        super(data, selected, enabled);
        captionStringRes = R.string.tv_category_caption;
    }

    @Override
    public int getType() {
        return AddGradeItemTypes.CATEGORY.ordinal();
    }
}
