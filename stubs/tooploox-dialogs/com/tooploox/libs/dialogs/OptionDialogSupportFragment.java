/*
 * Stand-in for com.tooploox.libs.dialogs.OptionDialogSupportFragment, which is not served: a
 * dialog with a title and a list of options drawn by an adapter class (T the items, A the
 * adapter). A tap on an option reports it and closes the dialog; cancelling reports nothing
 * selected. The report goes to the listener set on the dialog, else to the parent fragment, else
 * to the activity, whichever implements OnOptionDialogItemClickListener.
 */
package com.tooploox.libs.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tooploox.libs.dialogs.adapters.BaseItemListAdapter;

import java.util.ArrayList;

public class OptionDialogSupportFragment<T, A extends BaseItemListAdapter<T>> extends DialogFragment {
    public static final String TAG = "OptionDialogSupportFragment";

    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEMS = "items";
    private static final String ARG_ADAPTER_CLASS = "itemsAdapterClass";

    public interface OnOptionDialogItemClickListener<T> {
        void onItemSelected(T item);

        void onNothingSelected();
    }

    private OnOptionDialogItemClickListener<T> listener;

    public void setOptionDialogItemClickedListener(OnOptionDialogItemClickListener<T> listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final A adapter;
        try {
            adapter = ((Class<A>) args.getSerializable(ARG_ADAPTER_CLASS)).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        adapter.setItems((ArrayList<T>) args.getSerializable(ARG_ITEMS));
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OnOptionDialogItemClickListener<T> target = target();
                        if (target != null) {
                            target.onItemSelected(adapter.getItem(which));
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        OnOptionDialogItemClickListener<T> target = target();
        if (target != null) {
            target.onNothingSelected();
        }
    }

    @SuppressWarnings("unchecked")
    private OnOptionDialogItemClickListener<T> target() {
        if (listener != null) {
            return listener;
        }
        if (getParentFragment() instanceof OnOptionDialogItemClickListener) {
            return (OnOptionDialogItemClickListener<T>) getParentFragment();
        }
        if (getActivity() instanceof OnOptionDialogItemClickListener) {
            return (OnOptionDialogItemClickListener<T>) getActivity();
        }
        return null;
    }

    public static class ParamsBuilder<T, A extends BaseItemListAdapter<T>> {
        private final Bundle args = new Bundle();

        public ParamsBuilder<T, A> title(String title) {
            args.putString(ARG_TITLE, title);
            return this;
        }

        /**
         * The items travel in the arguments, so they must be Serializable.
         */
        public ParamsBuilder<T, A> items(ArrayList<T> items) {
            args.putSerializable(ARG_ITEMS, items);
            return this;
        }

        public ParamsBuilder<T, A> itemsAdapterClass(Class<A> adapterClass) {
            args.putSerializable(ARG_ADAPTER_CLASS, adapterClass);
            return this;
        }

        public Bundle create() {
            return new Bundle(args);
        }
    }
}
