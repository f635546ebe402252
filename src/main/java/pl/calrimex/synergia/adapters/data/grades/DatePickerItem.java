/*
 * Row that shows a date as day.month.year text; tapping it does not open a picker itself but asks
 * an outside listener to, passing this row as the OnDateSetListener together with the current
 * date. When the picker reports a date, onDateSet stores it and the next bind shows it. The date
 * lives in the row, so recycled views are refilled from it.
 */
package pl.calrimex.synergia.adapters.data.grades;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.grades.providers.DateDataProvider;

public class DatePickerItem extends BaseAddGradeItem<DatePickerItem.ViewHolder> implements DatePickerDialog.OnDateSetListener, DateDataProvider {


    /**
     * SimpleDateFormat keeps internal state and is not thread-safe; here it is used only inside
     * bind.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

    Date date;
    OnDatePickerRequestListener datePickerRequestListener;

    View.OnClickListener onDateClicked;

    public DatePickerItem(Date date, OnDatePickerRequestListener datePickerRequestListener) {
        this.date = date;
        this.datePickerRequestListener = datePickerRequestListener;

        // Built once per row, so every bind attaches the same instance; it reads date at click
        // time, so the listener always gets the latest value.
        onDateClicked = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DatePickerItem.this.datePickerRequestListener.onDatePickerRequest(DatePickerItem.this, DatePickerItem.this.date);
            }
        };
    }

    @Override
    protected ViewHolder newHolder(View view) {
        return new ViewHolder(view);
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return this.date;
    }

    @Override
    public int getType() {
        return AddGradeItemTypes.DATE.ordinal();

    }

    @Override
    public void bind(Context c, View v, String error) {
        ViewHolder holder = getHolder(v);

        holder.tvTitle.setText(c.getString(R.string.tv_date_title));
        // date must be non-null here, since format throws on null.
        holder.tvDetail.setText(sdf.format(date));
        holder.tvDetail.setOnClickListener(onDateClicked);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Starts from the current time, so the stored date keeps the present hour, minute and
        // second; monthOfYear is 0-based like Calendar's, e.g. 0 for January.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        // Only the field changes; the shown text updates on the next bind.
        date = calendar.getTime();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.detail_date_list_item;
    }

    protected static class ViewHolder {
        TextView tvTitle;
        TextView tvDetail;

        ViewHolder(View convertView) {
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
        }
    }

    /**
     * Receives the row to use as the dialog's date callback and the date to start from.
     */
    public interface OnDatePickerRequestListener {
        void onDatePickerRequest(DatePickerDialog.OnDateSetListener listener, Date currentDate);
    }
}
