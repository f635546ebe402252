/*
 * Free-text comment row: the base edit-text behaviour with the comment title and the COMMENT type,
 * starting empty or with given text.
 */
package pl.calrimex.synergia.adapters.data.grades;

import android.content.Context;
import android.view.View;

import pl.calrimex.synergia.R;

public class CommentGradeItem extends BaseEditTextItem{
    public CommentGradeItem() {
        super();
    }

    public CommentGradeItem(String textValue) {
        super(textValue);
    }

    @Override
    public int getType() {
        return AddGradeItemTypes.COMMENT.ordinal();
    }

    @Override
    protected void updateView(Context c, View v, ViewHolder h) {
        // Runs on each bind, after the text and error are set.
        h.tvTitle.setText(R.string.grades_comment_title);
    }
}
