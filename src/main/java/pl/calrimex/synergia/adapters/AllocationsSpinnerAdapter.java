/*
 * Shows each LessonDetails in a spinner as one line joining class, subject and teacher.
 */
package pl.calrimex.synergia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;

public class AllocationsSpinnerAdapter extends ArrayAdapter<LessonDetails> {
    public AllocationsSpinnerAdapter(Context context, int resource, List<LessonDetails> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs a resource whose root view is a TextView; the text the superclass set is
        // then overwritten.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        setText(getItem(position), tv);
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        setText(getItem(position), tv);
        return tv;
    }

    private void setText(LessonDetails ld, TextView tv) {
        // For class "A", subject "B" and teacher "C" the row reads "A, B, C"; getView and
        // getDropDownView share this so both show the same text.
        tv.setText(String.format("%s, %s, %s", ld.getClassName(), ld.getSubjectName(), ld.teacherName()));
    }
}
