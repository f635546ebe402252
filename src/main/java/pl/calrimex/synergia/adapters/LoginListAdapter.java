/*
 * Lists saved application users on the login screen, each row showing the user's description, an
 * optional school name and a delete button. A tap on delete only calls OnUserRemoveListener with
 * the user and its position. The row leaves the list only when remove is called. addAll, setData
 * and remove each change the held list and then redraw.
 */
package pl.calrimex.synergia.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.models.ApplicationUser;

public class LoginListAdapter extends BaseAdapter{
    final LayoutInflater inflater;
    /**
     * Held by reference, so changes made to it elsewhere appear only after a redraw; null counts
     * as an empty list.
     */
    List<ApplicationUser> data;
    OnUserRemoveListener listener;

    public LoginListAdapter(LayoutInflater inflater, List<ApplicationUser> users, final OnUserRemoveListener onUserRemoveListener) {
        data = users;
        this.inflater = inflater;
        this.listener = onUserRemoveListener;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public ApplicationUser getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ApplicationUser item = getItem(i);
        // Position captured at bind time and passed to the listener; each redraw binds it again,
        // so it follows additions and removals.
        final int index = i;
        LoginUserHolder holder;

        if(convertView != null) {
            holder = (LoginUserHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.login_listitem, viewGroup, false);
            holder = new LoginUserHolder();
            holder.tvUsername = (TextView)convertView.findViewById(R.id.tv_username_item);
            holder.deleteButton = (Button)convertView.findViewById(R.id.iv_delete);
            holder.tvSchoolname = (TextView)convertView.findViewById(R.id.tv_school_name);

            convertView.setTag(holder);
        }

        holder.tvUsername.setText(item.description);
        // The school line is set to GONE when the name is null or empty, so it takes no space. A
        // recycled row gets its visibility set either way.
        if(!TextUtils.isEmpty(item.schoolName)) {
            holder.tvSchoolname.setVisibility(View.VISIBLE);
            holder.tvSchoolname.setText(item.schoolName);
        } else
            holder.tvSchoolname.setVisibility(View.GONE);

        // Replaced on every bind, so a recycled row's button refers to the user it now shows. A
        // null listener makes the tap do nothing.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onUserRemove(item, index);
            }
        });

        return convertView;
    }

    public void addAll(List<ApplicationUser> items) {
        if(data == null) {
            // A null list is first replaced by a new one sized for the incoming items, so addAll
            // works before any data was set.
            data = new ArrayList<>(items.size());
        }
        data.addAll(items);

        notifyDataSetChanged();
    }

    public void setData(List<ApplicationUser> users) {
        data = users;

        notifyDataSetChanged();
    }

    public void remove(int position) {
        // The int argument selects List.remove by index, not by object. The list must be non-null
        // and the position in range.
        data.remove(position);

        notifyDataSetChanged();
    }

    private class LoginUserHolder {
        TextView tvUsername;
        TextView tvSchoolname;
        Button deleteButton;
    }

    public interface OnUserRemoveListener {
        void onUserRemove(ApplicationUser user, int position);
    }
}
