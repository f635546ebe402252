/*
 * Shows saving failures taken from a controller Query, one cell per failure with date, creator,
 * resource and message. The Query is the only data source: the row count comes from its count
 * field and the rows from its failures list, so the two must agree. Replacing the Query through
 * setQuery redraws the list. Tapping a cell shows a long Toast with that failure's technical
 * message and original class name.
 */
package pl.calrimex.synergia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.controllers.FailuresController.Query;
import pl.calrimex.synergia.backend.models.SavingFailures;

public class FailuresListAdapter extends BaseAdapter {
    /**
     * Formats createdDate as year.month.day, hour:minute on a 24-hour clock.
     */
    private static final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy.MM.dd, HH:mm");
    final LayoutInflater inflater;
    /**
     * Null means no data, and getCount then reports zero rows.
     */
    Query query = null;

    public void setQuery(Query query) {
        this.query = query;
        notifyDataSetChanged();
    }

    public FailuresListAdapter(LayoutInflater inflater, Query query) {
        this.inflater = inflater;
        this.query = query;
    }

    @Override
    public int getCount() {
        return query != null ? query.count : 0;
    }

    @Override
    public SavingFailures getItem(int position) {
        // Called only for positions below getCount, so the failures list must hold at least
        // query.count entries.
        return query.getFailures().get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final SavingFailures item = getItem(i);
        FailureHolder holder;

        // A recycled cell already carries its FailureHolder as its tag, so the findViewById
        // lookups run only once per inflated cell.
        if(convertView != null) {
            holder = (FailureHolder)convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_failure_cell, viewGroup, false);
            holder = new FailureHolder();
            holder.tvDate = (TextView)convertView.findViewById(R.id.tv_date);
            holder.tvCreator = (TextView)convertView.findViewById(R.id.tv_creator);
            holder.tvResource = (TextView)convertView.findViewById(R.id.tv_resource);
            holder.tvMessage = (TextView)convertView.findViewById(R.id.tv_message);

            convertView.setTag(holder);
        }

        holder.tvDate.setText(dateFormatter.print(item.createdDate));
        holder.tvCreator.setText(item.creatorDescription);
        holder.tvResource.setText(item.resourceName);
        holder.tvMessage.setText(item.message);
        // The listener is replaced on every bind, so a recycled cell always reports the failure it
        // now shows, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = inflater.getContext();
                Toast.makeText(context,
                        context.getString(R.string.toast_technical_error, item.technicalMessage, item.originalClassName),
                        Toast.LENGTH_LONG).show();
            }
        });

        return convertView;
    }

    private class FailureHolder {
        TextView tvDate;
        TextView tvCreator;
        TextView tvResource;
        TextView tvMessage;
    }
}
