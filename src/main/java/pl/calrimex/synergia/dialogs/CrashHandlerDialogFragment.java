/*
 * Alert dialog asking whether to submit an error log. The positive button calls the host
 * activity's onSubmitLogBtnClicked and then dismisses; the negative button only dismisses.
 */
package pl.calrimex.synergia.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import pl.calrimex.synergia.R;

public class CrashHandlerDialogFragment extends DialogFragment {


    private Parent parent;

    public interface Parent {
        void onSubmitLogBtnClicked();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Parent. Otherwise this cast throws ClassCastException
        // during attach, and nothing here catches it.
        parent = (Parent) activity;
    }

    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.crash_handler_dialog_title));
        builder.setMessage(getString(R.string.crash_handler_dialog_msg));
        builder.setPositiveButton(getString(R.string.submit_error),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // parent is set only in onAttach, so this click relies on the fragment
                        // being attached to its activity.
                        parent.onSubmitLogBtnClicked();
                        dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.btn_cancel_txt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });

        return builder.create();

    }
}
