/*
 * Stand-in for com.tooploox.libs.dialogs.adapters.GradesListAdapter, which is not served: the
 * option dialog's adapter that lists grades, one line each, e.g. "4+   (12.03.2015, Sprawdzian,
 * comment)"; a long line is cut with an ellipsis.
 */
package com.tooploox.libs.dialogs.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import pl.calrimex.synergia.backend.models.IGrade;

public class GradesListAdapter extends BaseItemListAdapter<IGrade> {

    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }

        IGrade grade = getItem(position);

        final StringBuilder sb = new StringBuilder(grade.getDisplayValue());
        sb.append(String.format("   (%s", sdf.format(grade.getDate())));
        if (grade.getCategory() != null && grade.getCategory().getName() != null)
            sb.append(String.format(", %s", grade.getCategory().getName()));
        String comment = grade.getComment();
        if (comment != null && !comment.isEmpty())
            sb.append(String.format(", %s", comment));
        sb.append(")");
        tv.setText(sb.toString());

        return tv;
    }
}
