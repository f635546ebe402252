package pl.calrimex.synergia.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An auto-complete field recycled in table cells: it holds at most one text watcher, which
 * setTextWatcher replaces (null removes it).
 */
public class TableAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private TextWatcher textWatcher;

    public TableAutoCompleteTextView(Context context) {
        super(context);
    }

    public TableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextWatcher(TextWatcher watcher) {
        if (textWatcher != null) {
            removeTextChangedListener(textWatcher);
        }
        textWatcher = watcher;
        if (watcher != null) {
            addTextChangedListener(watcher);
        }
    }
}
