/*
 * Concrete activity that is actually launched. It builds launch intents, copies their extras into
 * the parent's fields, finds the views, attaches click listeners and then calls setupUi. onCreate
 * installs this activity's OnViewChangedNotifier while init_ registers the listener and injects
 * the extras, then restores the previous notifier. setContentView then notifies, which runs
 * onViewChanged, so the extras are in place before the views are bound and setupUi runs last.
 * IntentBuilder_ writes each extra under the same key that injectExtras_ reads.
 */
package pl.calrimex.synergia.activities.details;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.view.CustomSpinner;

public final class AddCalendarEventActivity_ extends AddCalendarEventActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys must match the parent's private constants, because the parent's prepareIntent
     * writes the extras through IntentBuilder_ using these names.
     */
    public static final String UNIT_ID_EXTRA = "unit-id-extra";
    public static final String CLASS_ID_EXTRA = "aClass-id-extra";
    public static final String VIRTUAL_CLASS_ID_EXTRA = "virtual-class-id-extra";
    public static final String INIT_LESSON_NO_EXTRA = "init-lesson-no-extra";
    public static final String INIT_DATE_EXTRA = "init-date-extra";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap ensures registerOnViewChangedListener in init_ attaches this activity to its
        // own notifier. The previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds the views and calls setupUi.
        setContentView(pl.calrimex.synergia.R.layout.activity_add_calendar_event);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // it is assigned, not here.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies the listener, so a second call binds the views
        // again and runs setupUi again.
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

    public static AddCalendarEventActivity_.IntentBuilder_ intent(Context context) {
        return new AddCalendarEventActivity_.IntentBuilder_(context);
    }

    public static AddCalendarEventActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AddCalendarEventActivity_.IntentBuilder_(fragment);
    }

    public static AddCalendarEventActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AddCalendarEventActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Beans are keyed by class; an unknown key returns null.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // lvDetails, btnOk, btnAddNew and tvHeaderTitle are fields inherited from
        // BaseDetailsActivity.
        lvDetails = ((ListView) hasViews.internalFindViewById(R.id.lv_details));
        btnOk = ((Button) hasViews.internalFindViewById(R.id.btn_ok));
        btnAddNew = ((Button) hasViews.internalFindViewById(R.id.btn_add_new));
        tvHeaderTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_header_title));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tv_date));
        spinLessonNo = ((CustomSpinner) hasViews.internalFindViewById(R.id.spin_lesson_no));
        spinTimeSpanFrom = ((CustomSpinner) hasViews.internalFindViewById(R.id.spin_timespan_from));
        spinTimeSpanTo = ((CustomSpinner) hasViews.internalFindViewById(R.id.spin_timespan_to));
        rbLessonNo = ((RadioButton) hasViews.internalFindViewById(R.id.rb_lesson_no));
        rbTimeSpan = ((RadioButton) hasViews.internalFindViewById(R.id.rb_timespan));
        spinCategories = ((Spinner) hasViews.internalFindViewById(R.id.spin_categories));
        etDescription = ((EditText) hasViews.internalFindViewById(R.id.et_description));
        View btnCancel = hasViews.internalFindViewById(R.id.btn_cancel);

        // Each listener is attached only if the layout contains that view, so a layout without one
        // of these ids gets no listener for it.
        if (btnAddNew != null) {
            btnAddNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCalendarEventActivity_.this.onBtnAddNewClicked();
                }
            });
        }
        if (btnOk != null) {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCalendarEventActivity_.this.onBtnOkClicked();
                }
            });
        }
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCalendarEventActivity_.this.onBtnCancelClicked();
                }
            });
        }
        if (tvDate != null) {
            tvDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCalendarEventActivity_.this.onDateClicked();
                }
            });
        }
        // Runs last, so setupUi sees every bound view and the injected extras.
        setupUi();
    }

    private void injectExtras_() {
        // Keys missing from the extras leave the parent's defaults of -1 and null in place.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(UNIT_ID_EXTRA)) {
                unitId = extras_.getLong(UNIT_ID_EXTRA);
            }
            if (extras_.containsKey(CLASS_ID_EXTRA)) {
                classId = extras_.getLong(CLASS_ID_EXTRA);
            }
            if (extras_.containsKey(VIRTUAL_CLASS_ID_EXTRA)) {
                virtualClassId = extras_.getLong(VIRTUAL_CLASS_ID_EXTRA);
            }
            if (extras_.containsKey(INIT_LESSON_NO_EXTRA)) {
                initLessonNo = extras_.getInt(INIT_LESSON_NO_EXTRA);
            }
            if (extras_.containsKey(INIT_DATE_EXTRA)) {
                // The Date travels as a Serializable extra and is cast back here.
                initDate = ((Date) extras_.getSerializable(INIT_DATE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes the fields, but setupUi is not rerun, so the form keeps what it
        // already shows.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddCalendarEventActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddCalendarEventActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), AddCalendarEventActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddCalendarEventActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the support fragment, then the platform fragment, then an Activity context.
         * Any other context can only use startActivity, so no result is delivered. The support
         * fragment call does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key injectExtras_ reads: longs for the ids, an
         * int for the lesson position and a Serializable Date.
         */
        public AddCalendarEventActivity_.IntentBuilder_ unitId(long unitId) {
            return super.extra(UNIT_ID_EXTRA, unitId);
        }

        public AddCalendarEventActivity_.IntentBuilder_ classId(long classId) {
            return super.extra(CLASS_ID_EXTRA, classId);
        }

        public AddCalendarEventActivity_.IntentBuilder_ virtualClassId(long virtualClassId) {
            return super.extra(VIRTUAL_CLASS_ID_EXTRA, virtualClassId);
        }

        public AddCalendarEventActivity_.IntentBuilder_ initLessonNo(int initLessonNo) {
            return super.extra(INIT_LESSON_NO_EXTRA, initLessonNo);
        }

        public AddCalendarEventActivity_.IntentBuilder_ initDate(Date initDate) {
            return super.extra(INIT_DATE_EXTRA, initDate);
        }

    }

}
