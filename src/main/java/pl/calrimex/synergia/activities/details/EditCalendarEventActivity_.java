/*
 * Connects the calendar-event editing screen to the AndroidAnnotations runtime. It reads launch
 * extras into the superclass fields, binds layout views and click handlers once a content view is
 * set, and offers a fluent builder for the launching Intent. During onCreate this activity's own
 * notifier is made current just long enough for init_ to register the activity as a listener. Each
 * setContentView overload then fires that notifier, which calls onViewChanged to look up views and
 * finally call setupUi. Extras are injected before super.onCreate and again whenever setIntent
 * replaces the intent.
 */
package pl.calrimex.synergia.activities.details;

import android.app.Activity;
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

public final class EditCalendarEventActivity_
    extends EditCalendarEventActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys written by the IntentBuilder_ setters and read back by injectExtras_. Both sides
     * use these constants, so the two stay paired even if a string value changes.
     */
    public final static String UNIT_ID_EXTRA = "unit-id-extra";
    public final static String CLASS_ID_EXTRA = "aClass-id-extra";
    public final static String VIRTUAL_CLASS_ID_EXTRA = "virtual-class-id-extra";
    public final static String INIT_LESSON_NO_EXTRA = "init-lesson-no-extra";
    public final static String INIT_DATE_EXTRA = "init-date-extra";
    public final static String INTERNAL_CALENDAR_EVENT_ID_EXTRA = "internal-calendar-event-id-extra";
    /**
     * Per-activity notifier: only listeners registered while it is the current notifier, which
     * happens inside onCreate, are told when the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds beans keyed by their class for getBean and putBean; it starts empty, so getBean
     * returns null for any class not put first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registration in init_ land on
        // onViewChangedNotifier_. The previous notifier is restored right after super.onCreate, so
        // other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the extra-backed fields are already set when the
        // superclass's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views are bound only here, after super.onCreate has returned, so the superclass must not
        // use view fields inside its onCreate. This call triggers onViewChanged and, through it,
        // setupUi.
        setContentView(R.layout.activity_edit_calendar_event);
    }

    /**
     * Lookup hook through which onViewChanged finds views; it delegates to Activity.findViewById,
     * which gives null for an id not in the current layout.
     */
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the view is installed, so calling any setContentView again
        // re-binds every view field, re-attaches listeners and re-runs setupUi.
        super.setContentView(layoutResID);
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

    /**
     * Entry points for building the launch intent. The Context form starts from any context, while
     * the fragment forms let startForResult deliver the result back to that fragment.
     */
    public static EditCalendarEventActivity_ .IntentBuilder_ intent(Context context) {
        return new EditCalendarEventActivity_ .IntentBuilder_(context);
    }

    public static EditCalendarEventActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new EditCalendarEventActivity_ .IntentBuilder_(fragment);
    }

    public static EditCalendarEventActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new EditCalendarEventActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // The casts assume the view types in activity_edit_calendar_event; a view of another type
        // under the same id would throw ClassCastException here. Views that are absent come back
        // null, and their fields stay null.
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
        // These three buttons are not kept in fields; they are looked up only to attach click
        // handlers.
        View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        View view_btn_save = hasViews.internalFindViewById(R.id.btn_save);
        View view_btn_delete = hasViews.internalFindViewById(R.id.btn_delete);
        // Each listener is attached only when its view exists in the layout, so a layout without
        // one of these ids simply loses that action.
        if (btnAddNew!= null) {
            btnAddNew.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditCalendarEventActivity_.this.onBtnAddNewClicked();
                }

            }
            );
        }
        if (btnOk!= null) {
            btnOk.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditCalendarEventActivity_.this.onBtnOkClicked();
                }

            }
            );
        }
        if (view_btn_cancel!= null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditCalendarEventActivity_.this.onBtnCancelClicked();
                }

            }
            );
        }
        if (tvDate!= null) {
            tvDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditCalendarEventActivity_.this.onDateClicked();
                }

            }
            );
        }
        if (view_btn_save!= null) {
            view_btn_save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditCalendarEventActivity_.this.onSaveButtonClicked();
                }

            }
            );
        }
        if (view_btn_delete!= null) {
            view_btn_delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditCalendarEventActivity_.this.onDeleteButtonClicked();
                }

            }
            );
        }
        // setupUi runs last, after every field and listener is in place, so it may use all of
        // them.
        setupUi();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps the value the superclass gave it.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each field is set only when its key is present, so an omitted extra leaves the
            // superclass default rather than zero. For example, an intent carrying only
            // INIT_DATE_EXTRA changes initDate alone.
            if (extras_.containsKey(UNIT_ID_EXTRA)) {
                unitId = (extras_.getLong(UNIT_ID_EXTRA));
            }
            if (extras_.containsKey(CLASS_ID_EXTRA)) {
                classId = (extras_.getLong(CLASS_ID_EXTRA));
            }
            if (extras_.containsKey(VIRTUAL_CLASS_ID_EXTRA)) {
                virtualClassId = (extras_.getLong(VIRTUAL_CLASS_ID_EXTRA));
            }
            if (extras_.containsKey(INIT_LESSON_NO_EXTRA)) {
                initLessonNo = (extras_.getInt(INIT_LESSON_NO_EXTRA));
            }
            if (extras_.containsKey(INIT_DATE_EXTRA)) {
                // The date travels as a Serializable, matching how the initDate builder setter
                // stores it.
                initDate = ((Date) extras_.getSerializable(INIT_DATE_EXTRA));
            }
            if (extras_.containsKey(INTERNAL_CALENDAR_EVENT_ID_EXTRA)) {
                internalCalendarEventId = (extras_.getLong(INTERNAL_CALENDAR_EVENT_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras keeps the fields in line with a replacement intent. Fields whose keys
        // the new intent lacks keep their earlier values.
        injectExtras_();
    }

    /**
     * Builds the launch intent for this screen; the setters below chain because each returns the
     * builder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditCalendarEventActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditCalendarEventActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), EditCalendarEventActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EditCalendarEventActivity_.class);
            fragmentSupport_ = fragment;
        }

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
                        // A non-Activity context cannot receive a result, so the request code is
                        // dropped and the screen is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain post-launch calls on the same context.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key that injectExtras_ reads, with the same type:
         * long here, int for initLessonNo, Serializable for initDate.
         */
        public EditCalendarEventActivity_ .IntentBuilder_ unitId(long unitId) {
            return super.extra(UNIT_ID_EXTRA, unitId);
        }

        public EditCalendarEventActivity_ .IntentBuilder_ classId(long classId) {
            return super.extra(CLASS_ID_EXTRA, classId);
        }

        public EditCalendarEventActivity_ .IntentBuilder_ virtualClassId(long virtualClassId) {
            return super.extra(VIRTUAL_CLASS_ID_EXTRA, virtualClassId);
        }

        public EditCalendarEventActivity_ .IntentBuilder_ initLessonNo(int initLessonNo) {
            return super.extra(INIT_LESSON_NO_EXTRA, initLessonNo);
        }

        public EditCalendarEventActivity_ .IntentBuilder_ initDate(Date initDate) {
            return super.extra(INIT_DATE_EXTRA, initDate);
        }

        public EditCalendarEventActivity_ .IntentBuilder_ internalCalendarEventId(long internalCalendarEventId) {
            return super.extra(INTERNAL_CALENDAR_EVENT_ID_EXTRA, internalCalendarEventId);
        }

    }

}
