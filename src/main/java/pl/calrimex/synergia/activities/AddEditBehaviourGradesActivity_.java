/*
 * Connects AddEditBehaviourGradesActivity to the AndroidAnnotations runtime and supplies the
 * intent builder used to start it. onCreate reads the intent extras into the base fields before
 * super.onCreate, then sets the layout. Every setContentView variant notifies onViewChanged, which
 * binds the widgets, attaches the four button handlers and finally calls setupUI. As a result,
 * setupUI runs after the extras are injected and the views are bound. IntentBuilder_ writes the
 * extras under the same keys that injectExtras_ reads.
 */
package pl.calrimex.synergia.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;

public final class AddEditBehaviourGradesActivity_ extends AddEditBehaviourGradesActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys; the builder and injectExtras_ use the same literal strings.
     */
    public static final String DETAILS_EXTRA = "details";
    public static final String GRADE_ID_EXTRA = "gradeId";
    public static final String SEMESTER_EXTRA = "semester";
    public static final String USER_ID_EXTRA = "userId";

    /**
     * Collects the view-change listeners registered while this activity is being created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bean instances keyed by their class and filled by putBean; getBean returns null for a class
     * that was never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so listeners registered during init_ and
        // super.onCreate go to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the fields hold their intent values before
        // any base-class code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which leads to onViewChanged and setupUI.
        setContentView(R.layout.activity_add_behaviour_grades);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view whose type differs from the caller's target fails with
        // ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so replacing the layout rebinds the fields and
        // reruns setupUI.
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

    public static AddEditBehaviourGradesActivity_.IntentBuilder_ intent(Context context) {
        return new AddEditBehaviourGradesActivity_.IntentBuilder_(context);
    }

    public static AddEditBehaviourGradesActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AddEditBehaviourGradesActivity_.IntentBuilder_(fragment);
    }

    public static AddEditBehaviourGradesActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AddEditBehaviourGradesActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound by layout id. An id missing from the layout leaves its field null, and
        // the listener blocks below skip null buttons.
        tvHeaderTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_header_title));
        spStudent = ((Spinner) hasViews.internalFindViewById(R.id.sp_student));
        spCategory = ((Spinner) hasViews.internalFindViewById(R.id.sp_category));
        etValue = ((EditText) hasViews.internalFindViewById(R.id.et_value));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tv_date));
        tvDateError = ((EditText) hasViews.internalFindViewById(R.id.tv_date_error));
        tvComment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        btnAdd = ((Button) hasViews.internalFindViewById(R.id.btn_add));
        btnEdit = ((Button) hasViews.internalFindViewById(R.id.btn_edit));
        btnDelete = ((Button) hasViews.internalFindViewById(R.id.btn_delete));
        btnCancel = ((Button) hasViews.internalFindViewById(R.id.btn_cancel));
        if (btnCancel!= null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddEditBehaviourGradesActivity_.this.onCancelClicked();
                }
            });
        }
        if (btnAdd!= null) {
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddEditBehaviourGradesActivity_.this.onAddNewClicked();
                }
            });
        }
        if (btnEdit!= null) {
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddEditBehaviourGradesActivity_.this.onEditClicked();
                }
            });
        }
        if (btnDelete!= null) {
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddEditBehaviourGradesActivity_.this.onDeleteClicked();
                }
            });
        }
        // Runs last, so every field bound above is available to the setup steps.
        setupUI();
    }

    private void injectExtras_() {
        // Only keys present in the extras overwrite fields; a missing gradeId keeps -1, and the
        // screen opens in add mode.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("userId")) {
                userId = extras_.getLong("userId");
            }
            if (extras_.containsKey("semester")) {
                semester = extras_.getInt("semester");
            }
            if (extras_.containsKey("details")) {
                // details travels as a Serializable and is cast back to LessonDetails.
                details = ((LessonDetails) extras_.getSerializable("details"));
            }
            if (extras_.containsKey("gradeId")) {
                gradeId = extras_.getLong("gradeId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent overwrites the injected fields, but the UI is not rebuilt here.
        injectExtras_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddEditBehaviourGradesActivity_.IntentBuilder_>
    {

        /**
         * The matching constructor sets at most one of these two fragment fields; startForResult
         * checks them in order.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddEditBehaviourGradesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context for building the intent.
            super(fragment.getActivity(), AddEditBehaviourGradesActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddEditBehaviourGradesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment, then platform fragment, then an Activity context
            // with a request code. A plain Context falls back to startActivity, which delivers no
            // result. The support fragment path does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public AddEditBehaviourGradesActivity_.IntentBuilder_ userId(long userId) {
            // Each setter stores its value under the key that injectExtras_ reads back.
            return super.extra("userId", userId);
        }

        public AddEditBehaviourGradesActivity_.IntentBuilder_ semester(int semester) {
            return super.extra("semester", semester);
        }

        public AddEditBehaviourGradesActivity_.IntentBuilder_ details(LessonDetails details) {
            return super.extra("details", details);
        }

        public AddEditBehaviourGradesActivity_.IntentBuilder_ gradeId(long gradeId) {
            return super.extra("gradeId", gradeId);
        }

    }

}
