/*
 * Read-only row naming a user: bind puts a fixed title and the user's description into two
 * TextViews, ignores the error text and writes nothing back.
 */
package pl.calrimex.synergia.adapters.data.grades;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.models.User;

public class UserDetailsGradeItem extends BaseAddGradeItem<UserDetailsGradeItem.ViewHolder> {

    /**
     * Set once in the constructor; the row has no setter.
     */
    private User user;

    public UserDetailsGradeItem(User user){
        this.user = user;
    }

    @Override
    public int getType() {
        return AddGradeItemTypes.USER_DETAILS.ordinal();
    }

    @Override
    public void bind(Context c, View v, String error) {

        ViewHolder holder = getHolder(v);

        holder.tvTitle.setText(c.getString(R.string.grades_hv_name_title));
        // user must be non-null; description() is called again on every bind.
        holder.tvDetail.setText(user.description());
    }

    @Override
    protected ViewHolder newHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.detail_list_item;
    }

    protected static class ViewHolder{
        TextView tvTitle;
        TextView tvDetail;

        ViewHolder(View convertView){
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
        }
    }
}
