/*
 * Date picker dialog fragment that opens on a given moment and forwards the picked date to its
 * host activity. An optional target id, kept in the arguments, is attached to the picker view as a
 * tag, so the activity can tell which of several date fields asked for the date. Instances must be
 * made through newInstance, because onCreateDialog reads the arguments bundle without a null
 * check.
 */
package pl.calrimex.synergia.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import pl.calrimex.synergia.R;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public static final String DATE_EXTRA_MS = "date_extra_milliseconds";
    public static final String TARGET_ID_EXTRA = "target_id";
    public static final String TAG = DatePickerFragment.class.getSimpleName();

    DatePickerDialog.OnDateSetListener dateSetListener;
    int targetId;

    /**
     * Tworzy nowy dialog date pickera, i ustawia danę miliesekundę jako domyślna data. Jest to te samo co:
     * {@code DatePickerFragment.newInstance(milliseconds, -1)}
     * @param milliseconds Czas w Millisekundach która ma być ustawiona jako domyślna
     * @return Dialog
     */
    public static DatePickerFragment newInstance(long milliseconds){
        return newInstance(milliseconds, -1);
    }

    public static DatePickerFragment newInstance(long milliseconds, int targetId){
        DatePickerFragment dialog = new DatePickerFragment();
        Bundle instanceArgs = new Bundle();
        instanceArgs.putLong(DATE_EXTRA_MS, milliseconds);
        // Only positive ids are stored. With the default -1 the key is absent, and targetId keeps
        // the int default 0.
        if(targetId > 0)
            instanceArgs.putInt(TARGET_ID_EXTRA, targetId);
        dialog.setArguments(instanceArgs);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        Calendar calendar = Calendar.getInstance();
        // Without the key the calendar keeps the current time, but newInstance always sets it.
        if(arguments.containsKey(DATE_EXTRA_MS))
            calendar.setTimeInMillis(arguments.getLong(DATE_EXTRA_MS));

        if(arguments.containsKey(TARGET_ID_EXTRA))
            targetId = arguments.getInt(TARGET_ID_EXTRA);

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same numbering DatePickerDialog expects.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // If the activity does not implement the listener, the error is only logged.
            // dateSetListener then stays null, and onDateSet just warns.
            dateSetListener = (DatePickerDialog.OnDateSetListener) activity;
        }catch (ClassCastException cce){
            Log.e(TAG, "Activity using DatePickerFragment must implement DatePickerDialog.OnDateSetListener", cce);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dateSetListener = null;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if(dateSetListener != null) {
            // The tag is set before forwarding, so the listener can read it from view under
            // R.id.date_picker_target_id.
            view.setTag(R.id.date_picker_target_id, targetId);
            dateSetListener.onDateSet(view, year, month, day);
        }
        else Log.w(TAG, "dateSetListener is null!");
    }
}
