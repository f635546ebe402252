/*
 * Row contract: bind data and an error text to a view, supply its holder, type number and layout.
 */
package pl.calrimex.synergia.adapters.data.grades;

import android.content.Context;
import android.view.View;

public interface AddGradeItem<E> {

    public void  bind(Context c, View v, String error);
    public E getHolder(View v);
    public int getType();
    public int getLayoutRes();
}
