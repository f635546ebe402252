/*
 * Fills a spinner with lessons, each labelled by its subject name. The closed view takes the
 * superclass's view, which must be a TextView, and makes its text black and centred. updateContent
 * writes the lesson's subject name into the given TextView.
 */
package pl.calrimex.synergia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.calrimex.synergia.adapters.base.BaseSpinnerAdapter;
import pl.calrimex.synergia.backend.models.Lesson;

public class SubjectAreasAdapter extends BaseSpinnerAdapter<Lesson> {
    public SubjectAreasAdapter(Context context, List<Lesson> lessons) {
        super(context, lessons);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        TextView tv = (TextView)super.getView(position, contentView, viewGroup);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);

        return tv;
    }

    @Override
    protected TextView updateContent(int position, TextView tv) {
        final Lesson lesson = getItem(position);
        tv.setText(lesson.subject().name);

        return tv;
    }
}
