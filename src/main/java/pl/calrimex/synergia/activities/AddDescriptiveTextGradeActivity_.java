/*
 * Binds the form activity to its layout, views and intent extras. In onCreate it makes its own
 * view-change notifier the current one, registers itself and copies the extras into fields before
 * the parent's onCreate runs. It then restores the previous notifier and sets the layout. Each
 * setContentView call fires onViewChanged, which looks up the views into the inherited fields and
 * forwards clicks to the add, cancel and date handlers. IntentBuilder_ writes extras under the
 * same keys that injectExtras_ reads, and a class-keyed map holds beans.
 */
package pl.calrimex.synergia.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public final class AddDescriptiveTextGradeActivity_
        extends AddDescriptiveTextGradeActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it gathers listeners registered while it is the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * One bean per class; putBean with the same class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * These keys link IntentBuilder_ and injectExtras_; renaming one side stops that extra
     * arriving.
     */
    public static final String SUBJECT_ID_EXTRA = "subjectId";
    public static final String LESSON_ID_EXTRA = "lessonId";
    public static final String SKILL_ID_EXTRA = "skillId";
    public static final String LESSON_DETAILS_EXTRA = "lessonDetails";
    public static final String SELECTED_STUDENT_ID_EXTRA = "selectedStudentId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the static current notifier so the registration in init_ attaches to this
        // instance. Extras are injected before super.onCreate, so the fields already hold their
        // values when the parent runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the previous notifier so later registrations elsewhere do not reach this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the restore. It triggers onViewChanged, so the view fields are bound before
        // onResume runs.
        setContentView(R.layout.activity_add_descriptive_text_grade);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the caller
        // assigns it.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so fields and listeners follow whichever view
        // tree is current.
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
     * Three entry points cover a Context, a platform fragment and a support fragment; the choice
     * decides how startForResult launches.
     */
    public static AddDescriptiveTextGradeActivity_.IntentBuilder_ intent(Context context) {
        return new AddDescriptiveTextGradeActivity_.IntentBuilder_(context);
    }

    public static AddDescriptiveTextGradeActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AddDescriptiveTextGradeActivity_.IntentBuilder_(fragment);
    }

    public static AddDescriptiveTextGradeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AddDescriptiveTextGradeActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout leave the matching field null.
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tv_date));
        spinSkills = ((Spinner) hasViews.internalFindViewById(R.id.spin_skills));
        editTextGradeComment = ((EditText) hasViews.internalFindViewById(R.id.et_grade_comment));
        spinStudents = ((Spinner) hasViews.internalFindViewById(R.id.spin_students));
        textGradeScale = ((EditText) hasViews.internalFindViewById(R.id.text_grade_scale));
        View view_btn_add = hasViews.internalFindViewById(R.id.btn_add);
        View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        // The null checks let a layout without these buttons bind without throwing.
        if (view_btn_add!= null) {
            view_btn_add.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddDescriptiveTextGradeActivity_.this.onAddButtonClicked();
                }
            });
        }
        if (view_btn_cancel!= null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddDescriptiveTextGradeActivity_.this.onCancelButtonClicked();
                }
            });
        }
        // Checked after tvDate is assigned above, so it tests the view just looked up.
        if (tvDate!= null) {
            tvDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddDescriptiveTextGradeActivity_.this.onDateClicked();
                }
            });
        }
    }

    private void injectExtras_() {
        // Keys absent from the extras leave their fields unchanged. Example: with no
        // selectedStudentId extra on a fresh instance, the field keeps the long default of 0.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SUBJECT_ID_EXTRA)) {
                subjectId = extras_.getLong(SUBJECT_ID_EXTRA);
            }
            if (extras_.containsKey(LESSON_ID_EXTRA)) {
                lessonId = extras_.getLong(LESSON_ID_EXTRA);
            }
            if (extras_.containsKey(SKILL_ID_EXTRA)) {
                skillId = extras_.getLong(SKILL_ID_EXTRA);
            }
            if (extras_.containsKey(LESSON_DETAILS_EXTRA)) {
                // Read back with getSerializable and cast; another stored type would throw
                // ClassCastException.
                lessonDetails = ((LessonDetails) extras_.getSerializable(LESSON_DETAILS_EXTRA));
            }
            if (extras_.containsKey(SELECTED_STUDENT_ID_EXTRA)) {
                selectedStudentId = extras_.getLong(SELECTED_STUDENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so the fields follow the new intent. Keys the new intent lacks keep
        // their old values.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<AddDescriptiveTextGradeActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the constructor used; both null means launching from
         * the context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddDescriptiveTextGradeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The launch context is the fragment's activity.
            super(fragment.getActivity(), AddDescriptiveTextGradeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddDescriptiveTextGradeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then platform fragment, then an Activity context.
            // A plain Context starts with startActivity and ignores the request code. The
            // support-fragment path does not pass lastOptions.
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
            // The returned starter wraps the context.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the shared key and returns the builder, so calls
         * chain as prepareIntent does.
         */
        public AddDescriptiveTextGradeActivity_.IntentBuilder_ subjectId(long subjectId) {
            return ((AddDescriptiveTextGradeActivity_.IntentBuilder_) super.extra(SUBJECT_ID_EXTRA, subjectId));
        }

        public AddDescriptiveTextGradeActivity_.IntentBuilder_ lessonId(long lessonId) {
            return ((AddDescriptiveTextGradeActivity_.IntentBuilder_) super.extra(LESSON_ID_EXTRA, lessonId));
        }

        public AddDescriptiveTextGradeActivity_.IntentBuilder_ skillId(long skillId) {
            return ((AddDescriptiveTextGradeActivity_.IntentBuilder_) super.extra(SKILL_ID_EXTRA, skillId));
        }

        public AddDescriptiveTextGradeActivity_.IntentBuilder_ lessonDetails(LessonDetails lessonDetails) {
            return ((AddDescriptiveTextGradeActivity_.IntentBuilder_) super.extra(LESSON_DETAILS_EXTRA, lessonDetails));
        }

        public AddDescriptiveTextGradeActivity_.IntentBuilder_ selectedStudentId(long selectedStudentId) {
            return ((AddDescriptiveTextGradeActivity_.IntentBuilder_) super.extra(SELECTED_STUDENT_ID_EXTRA, selectedStudentId));
        }

    }

}
