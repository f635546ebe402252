/*
 * Extends the note form activity with view lookup, layout binding and a builder for launch
 * intents. onCreate registers this activity with its own OnViewChangedNotifier, lets the base
 * class read its extras, then sets the layout. Every setContentView overload notifies the
 * listener, so onViewChanged assigns the view fields, attaches the date click handler and calls
 * setupUI. The nested IntentBuilder_ starts the activity from an Activity, a platform Fragment or
 * a support Fragment, and a class-keyed map backs getBean and putBean.
 */
package pl.calrimex.synergia.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;

public final class AddEditNoteActivity_
        extends AddEditNoteActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only for init_ and the base onCreate, so listeners
        // registered meanwhile land in this activity's notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate so student and note are already read when the resulting
        // onViewChanged runs setupUI.
        setContentView(R.layout.activity_add_edit_note);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException at the caller's
        // assignment, and an id not in the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change rebinds the fields and runs setupUI again, which rebuilds the
        // spinners and resets the date and form from the model.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddEditNoteActivity_.IntentBuilder_ intent(Context context) {
        return new AddEditNoteActivity_.IntentBuilder_(context);
    }

    public static AddEditNoteActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AddEditNoteActivity_.IntentBuilder_(fragment);
    }

    public static AddEditNoteActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AddEditNoteActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; the map holds one bean per class, and a
        // second put replaces the first.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before setupUI, which dereferences them.
        studentName = ((TextView) hasViews.internalFindViewById(R.id.add_note_student_name));
        datePicker = ((TextView) hasViews.internalFindViewById(R.id.date_picker));
        categoryPicker = ((Spinner) hasViews.internalFindViewById(R.id.category_picker));
        typePicker = ((Spinner) hasViews.internalFindViewById(R.id.type_picker));
        isNotePublic = ((CheckBox) hasViews.internalFindViewById(R.id.note_public_check));
        noteText = ((EditText) hasViews.internalFindViewById(R.id.note_text_input));
        addNote = ((Button) hasViews.internalFindViewById(R.id.add_note_button));
        cancel = ((Button) hasViews.internalFindViewById(R.id.cancel));
        View view_date_picker = hasViews.internalFindViewById(R.id.date_picker);
        // The click handler is attached only when the layout contains the date view.
        if (view_date_picker!= null) {
            view_date_picker.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDateClicked();
                }

            });
        }
        setupUI();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<AddEditNoteActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddEditNoteActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), AddEditNoteActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddEditNoteActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch preference: support fragment first, then platform fragment, then an Activity
            // context; the result comes back to whichever of these started the activity.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the activity is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
