/*
 * Base for rows that hold one editable text value in the row object, so a recycled view can be
 * refilled from it. bind removes the holder's previous watcher, copies the stored text into the
 * EditText and attaches a new watcher that writes each edit back and clears any error. A non-null
 * error is then shown on the field in white, subclasses set the title through updateView, and the
 * EditText is kept for getEditor. getText hands the stored value to data consumers.
 */
package pl.calrimex.synergia.adapters.data.grades;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.grades.providers.TextDataProvider;
import pl.calrimex.synergia.helpers.SimpleTextWatcher;

public abstract  class  BaseEditTextItem extends BaseAddGradeItem<BaseEditTextItem.ViewHolder> implements TextDataProvider{

    protected CharSequence textValue = "";
    protected  EditText editor = null;
    protected String errorMessage = null;

    public BaseEditTextItem(){}
    public BaseEditTextItem(String textValue){
        this.textValue = textValue;
    }

    @Override
    public void bind(Context c, View v, String error) {

        final ViewHolder holder = getHolder(v);

        // The holder is reused across rows; without removing the old watcher first, the setText
        // below would fire it and overwrite the previous row's textValue with this row's text.
        if (holder.watcher != null) {
            holder.etDetails.removeTextChangedListener(holder.watcher);
        }
        holder.etDetails.setText(textValue);
        holder.etDetails.addTextChangedListener(holder.watcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textValue = s;

                // Any edit clears both the error shown on the field and the stored message.
                holder.etDetails.setError(null);
                errorMessage = null;
            }
        });

        holder.etDetails.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    textValue = v.getText();
                }
                // Returning false leaves the event unconsumed, so the IME's default handling of
                // the action still runs.
                return false;
            }
        });

        // Focus is requested so the error popup appears; the span covers the whole message, from 0
        // to its length.
        if(error != null) {
            holder.etDetails.requestFocus();
            ForegroundColorSpan fgcs = new ForegroundColorSpan(Color.WHITE);
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
            ssbuilder.setSpan(fgcs, 0, error.length(), 0);

            holder.etDetails.setError(ssbuilder);
        }

        updateView(c, v, holder);

        // Holds the EditText from the most recent bind; getEditor returns null until bind has run
        // once.
        editor =  holder.etDetails;
    }

    public EditText getEditor() {
        return editor;
    }

    protected static class ViewHolder{
        TextView tvTitle;
        EditText etDetails;
        TextWatcher watcher;

        public ViewHolder(View v) {
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            etDetails = (EditText) v.findViewById(R.id.et_detail);
        }
    }

    @Override
    protected ViewHolder newHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.edit_text_grade_item;
    }

    @Override
    public String getText() {
        return textValue.toString();
    }

    /**
     * Called at the end of every bind with the same holder, after text, listeners and error are
     * set.
     */
    protected  abstract void updateView(Context c, View v, ViewHolder h);
}
