/*
 * Caches the add-grade label and the collapse button of an expanded first header column, looked up
 * once from the given container. The label is cast, so that view must be a TextView.
 */
package pl.calrimex.synergia.adapters;

import android.view.View;
import android.widget.TextView;

import pl.calrimex.synergia.R;

public class FirstHeaderColumnExpandedHolder {
    private final TextView tvAddGrade;
    private final View collapseBtn;

    public FirstHeaderColumnExpandedHolder(View container) {
        tvAddGrade = (TextView) container.findViewById(R.id.tv_add_grade);
        collapseBtn = container.findViewById(R.id.btn_collapse);
    }

    public TextView getTvAddGrade() {
        return tvAddGrade;
    }

    public View getCollapseBtn() {
        return collapseBtn;
    }
}
