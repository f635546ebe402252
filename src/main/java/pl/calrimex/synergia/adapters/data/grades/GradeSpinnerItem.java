/*
 * Spinner row for grades with the base caption and the GRADE type; constructors accept lists of
 * any subtype through an unchecked cast.
 */
package pl.calrimex.synergia.adapters.data.grades;

import android.widget.ArrayAdapter;

import java.util.List;

public class GradeSpinnerItem<T> extends BaseSpinnerItem<T> {


    private ArrayAdapter<T> spinnerAdapter;

	public GradeSpinnerItem(List<? extends T> data) {
        super((List<T>) data);
    }
    public GradeSpinnerItem(List<? extends T> data, T selected){
        super((List<T>) data, selected);
    }


    @Override
    public int getType() {
        return AddGradeItemTypes.GRADE.ordinal();
    }
}
