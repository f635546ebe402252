package pl.calrimex.synergia.adapters.data.grades;

import android.view.View;

/**
 * Keeps each row view's holder in the view's tag, made once by newHolder. The list recycles rows
 * only within one view type, so a recycled view comes back with a holder of this item's kind.
 * AddGradeItem is implemented raw, as the data-provider interfaces that the items also implement
 * extend it raw.
 */
@SuppressWarnings("rawtypes")
public abstract class BaseAddGradeItem<E> implements AddGradeItem {

    @Override
    @SuppressWarnings("unchecked")
    public E getHolder(View v) {
        Object holder = v.getTag();
        if (holder == null) {
            holder = newHolder(v);
            v.setTag(holder);
        }
        return (E) holder;
    }

    protected abstract E newHolder(View v);
}
