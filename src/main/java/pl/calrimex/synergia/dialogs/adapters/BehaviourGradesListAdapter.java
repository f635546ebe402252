/*
 * Turns each behaviour-grade point into one single-line, end-ellipsized text row for a list
 * dialog. The row shows the short name, or the numeric value when there is no short name, followed
 * by a parenthesised part with the date, the category name if present and the first comment if
 * present. A passed-in convertView is reused as the TextView, and the dialog item layout is
 * inflated only when none is given.
 */
package pl.calrimex.synergia.dialogs.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tooploox.libs.dialogs.adapters.BaseItemListAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.models.BehaviourGrade;

public class BehaviourGradesListAdapter extends BaseItemListAdapter<BehaviourGrade.Point> {

    /**
     * One day.month.year formatter shared by every adapter instance and used for each row's date.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.option_dialog_item, parent, false);
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }

        BehaviourGrade.Point point = getItem(position);

        final StringBuilder sb = new StringBuilder();
        // With no short name and a value of 3, the row starts "3   (" followed by the formatted
        // date.
        sb.append(point.shortName == null ? String.format("%d", point.value) : point.shortName);
        sb.append(String.format("   (%s,", sdf.format(point.date)));

        if (point.getCategory() != null && point.getCategory().name != null)
            sb.append(String.format(" %s", point.getCategory().name));

        final List<BehaviourGrade.Point.Comment> comments = point.getComments();

        // Only the first comment is shown, even when a point has several.
        if (comments != null && comments.size() > 0)
            sb.append(String.format(", %s", comments.get(0).text));

        sb.append(")");
        tv.setText(sb.toString());

        return tv;
    }
}
