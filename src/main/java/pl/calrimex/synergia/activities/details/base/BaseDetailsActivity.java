/*
 * Base for screens that show title and detail pairs in a list and close on any of the three
 * buttons unless a subclass overrides the handlers. setListData wraps a list of Detail items in
 * DetailsAdapter, which fills one detail_list_item row per item.
 */
package pl.calrimex.synergia.activities.details.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseFragmentActivity;

/**
 * Base class for activities presenting data in a list.
 */
public abstract class BaseDetailsActivity extends BaseFragmentActivity {

    /**
     * Shared by all subclasses; Locale.ENGLISH keeps the output the same whatever the device
     * language is.
     */
    protected static SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);

    protected ListView lvDetails;

    protected Button btnOk;
    protected Button btnAddNew;

    protected TextView tvHeaderTitle;

    /**
     * All three default handlers just call finish(); subclasses override them to act before
     * closing.
     */
    protected void onBtnAddNewClicked(){
        finish();
    }

    protected void onBtnOkClicked(){
        finish();
    }

    protected void onBtnCancelClicked(){
        finish();
    }

    /**
     * lvDetails must already be bound, and each call replaces the previous adapter with a new one
     * over the given list.
     */
    protected void setListData (List<Detail> details){
        DetailsAdapter adapter = new DetailsAdapter(this, details);
        lvDetails.setAdapter(adapter);
    }

    protected static class DetailsAdapter extends ArrayAdapter<Detail> {
        LayoutInflater inflater;
        public DetailsAdapter(Context context, List<Detail> objects) {
            super(context, R.layout.detail_list_item, R.id.tv_topic, objects);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused as is; only a new row is inflated, and it gets a ViewHolder
            // in its tag, so findViewById runs once per row view.
            if (view == null) {
                view = inflater.inflate(R.layout.detail_list_item, parent, false);
                view.setTag(new ViewHolder(view));
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            Detail detail = getItem(position);
            holder.tvTitle.setText(detail.title);
            holder.tvDetail.setText(detail.detail);
            return view;
        }

        private static class ViewHolder {
            TextView tvTitle, tvDetail;

            public ViewHolder(View view) {
                tvTitle = (TextView) view.findViewById(R.id.tv_title);
                tvDetail = (TextView) view.findViewById(R.id.tv_detail);
            }
        }
    }

    /**
     * The title goes to tv_title and the detail to tv_detail; toString returns the title, so any
     * default text handling of the ArrayAdapter shows the title.
     */
    public static class Detail {
        String title;
        String detail;

        public Detail(String title, String detail) {
            this.title = title;
            this.detail = detail;
        }

        @Override
        public String toString() {
            return title;
        }
    }

}
