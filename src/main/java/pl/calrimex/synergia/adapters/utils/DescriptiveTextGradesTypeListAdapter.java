/*
 * Renders each string item of a dialog list as one text row from the option dialog item layout,
 * cut to a single line with an ellipsis at the end.
 */
package pl.calrimex.synergia.adapters.utils;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tooploox.libs.dialogs.adapters.BaseItemListAdapter;

import pl.calrimex.synergia.R;

public class DescriptiveTextGradesTypeListAdapter extends BaseItemListAdapter<String> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // Only a freshly inflated row is set to one line with end ellipsis; a recycled convertView
        // is reused as it is.
        if(view == null) {
            view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.option_dialog_item, parent, false);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }

        view.setText(getItem(position));

        return view;
    }
}
