package pl.calrimex.synergia.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import pl.calrimex.synergia.helpers.SimpleTextWatcher;

/**
 * An edit field recycled in table cells. It keeps one text watcher, which reports to the current
 * listener only, so a recycled cell doesn't write into the row it showed before.
 */
public class TableEditText extends AppCompatEditText {

    public interface OnTextChangedListener {
        void onTextChanged(TableEditText view, CharSequence s);
    }

    private OnTextChangedListener onTextChangedListener;

    public TableEditText(Context context) {
        super(context);
        init();
    }

    public TableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(TableEditText.this, s);
                }
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        onTextChangedListener = listener;
    }

    public void clearTextWatcher() {
        onTextChangedListener = null;
    }
}
