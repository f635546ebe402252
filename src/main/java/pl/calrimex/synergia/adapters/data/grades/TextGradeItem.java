/*
 * Grade row entered as text: base edit-text behaviour with the grade title, reporting the same
 * GRADE type as GradeSpinnerItem.
 */
package pl.calrimex.synergia.adapters.data.grades;

import android.content.Context;
import android.view.View;

import pl.calrimex.synergia.R;

public class TextGradeItem extends BaseEditTextItem {
    public TextGradeItem(){}
    public TextGradeItem(String textValue){
        super(textValue);
    }

    @Override
    protected void updateView(Context c, View v, ViewHolder h) {
        h.tvTitle.setText(R.string.grade_title);
    }

    @Override
    public int getType() {
        return AddGradeItemTypes.GRADE.ordinal();
    }
}
