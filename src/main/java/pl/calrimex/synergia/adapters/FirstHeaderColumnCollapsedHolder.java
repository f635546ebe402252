/*
 * Caches the add and expand buttons of a collapsed first header column, looked up once from the
 * given container so callers can reach them directly.
 */
package pl.calrimex.synergia.adapters;

import android.view.View;

import pl.calrimex.synergia.R;

public class FirstHeaderColumnCollapsedHolder {
    private final View addGrade;
    private final View expBnt;

    public FirstHeaderColumnCollapsedHolder(View container) {
        addGrade = container.findViewById(R.id.btn_add);
        expBnt = container.findViewById(R.id.btn_exp);
    }

    public View getAddGrade() {
        return addGrade;
    }

    public View getExpBtn() {
        return expBnt;
    }
}
