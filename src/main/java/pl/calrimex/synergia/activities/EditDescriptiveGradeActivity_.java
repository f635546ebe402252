/*
 * Wires EditDescriptiveGradeActivity through the AndroidAnnotations API. It reads six optional
 * extras into inherited fields and binds the date label, the spinners and the comment box once the
 * content view is set. It then attaches click handlers for add, cancel, date, save and delete, and
 * finally calls afterViews. onCreate registers this activity on its own notifier and injects
 * extras before the parent's onCreate, restores the prior notifier, and only then sets the layout,
 * whose override fires onViewChanged. The nested IntentBuilder_ writes the same keys that
 * injectExtras_ reads.
 */
package pl.calrimex.synergia.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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

public final class EditDescriptiveGradeActivity_
    extends EditDescriptiveGradeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys link the builder setters to injectExtras_; each is read only when present.
     */
    public final static String LESSON_DETAILS_EXTRA = "lessonDetails";
    public final static String SELECTED_STUDENT_ID_EXTRA = "selectedStudentId";
    public final static String SUBJECT_ID_EXTRA = "subjectId";
    public final static String LESSON_ID_EXTRA = "lessonId";
    public final static String DESCRIPTIVE_GRADE_INTERNAL_ID_EXTRA = "descriptiveGradeInternalId";
    public final static String SKILL_ID_EXTRA = "skillId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class; a second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before init_, so the registration there lands on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Extras are already in the fields when the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that later registrations elsewhere do not reach this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent's onCreate fires onViewChanged, which binds views
        // and calls afterViews.
        setContentView(R.layout.activity_edit_descriptive_grade);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast chosen by the caller's T; a wrong type fails at the call site.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies afterwards, so a later call rebinds all views and
        // listeners and reruns afterViews.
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
     * The three factories differ only in which caller the builder remembers for startForResult.
     */
    public static EditDescriptiveGradeActivity_.IntentBuilder_ intent(Context context) {
        return new EditDescriptiveGradeActivity_.IntentBuilder_(context);
    }

    public static EditDescriptiveGradeActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new EditDescriptiveGradeActivity_.IntentBuilder_(supportFragment);
    }

    public static EditDescriptiveGradeActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new EditDescriptiveGradeActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null when nothing is stored for the class.
        return ((T) beans_ .get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // tvDate is kept in a field and also receives the date click handler below.
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tv_date));
        spinSkills = ((Spinner) hasViews.internalFindViewById(R.id.spin_skills));
        editTextGradeComment = ((EditText) hasViews.internalFindViewById(R.id.et_grade_comment));
        spinStudents = ((Spinner) hasViews.internalFindViewById(R.id.spin_students));
        spinGradeScale = ((Spinner) hasViews.internalFindViewById(R.id.spin_grade_scale));
        spinPhrases = ((Spinner) hasViews.internalFindViewById(R.id.spin_phrases));
        // The four buttons are needed only to attach listeners, so they are not stored.
        View view_add = hasViews.internalFindViewById(R.id.btn_add);
        View view_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        View view_save = hasViews.internalFindViewById(R.id.btn_save);
        View view_delete = hasViews.internalFindViewById(R.id.btn_delete);
        // Each handler is attached only when its view exists in the layout; a layout without one
        // of these ids simply has no such action.
        if (view_add!= null) {
            view_add.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Delegates to the inherited add handler.
                    EditDescriptiveGradeActivity_.this.onAddButtonClicked();
                }

            }
            );
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditDescriptiveGradeActivity_.this.onCancelButtonClicked();
                }

            }
            );
        }
        if (tvDate!= null) {
            tvDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditDescriptiveGradeActivity_.this.onDateClicked();
                }

            }
            );
        }
        if (view_save!= null) {
            view_save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Dispatches virtually, so the edit screen's override updates the loaded grade
                    // instead of adding a new one.
                    EditDescriptiveGradeActivity_.this.onSaveButtonClicked();
                }

            }
            );
        }
        if (view_delete!= null) {
            view_delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Calls the override that deletes the loaded grade and closes the screen.
                    EditDescriptiveGradeActivity_.this.onDeleteButtonClicked();
                }

            }
            );
        }
        // Runs last, after every view field and listener is in place.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key keeps the field's current value; for example,
            // descriptiveGradeInternalId stays -1 when it is not passed.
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
                lessonDetails = ((LessonDetails) extras_.getSerializable(LESSON_DETAILS_EXTRA));
            }
            if (extras_.containsKey(SELECTED_STUDENT_ID_EXTRA)) {
                selectedStudentId = extras_.getLong(SELECTED_STUDENT_ID_EXTRA);
            }
            // When this id is not -1, afterViews later replaces subjectId, selectedStudentId and
            // lessonId with the grade's values. If the extras carry subjectId 5 and the grade's
            // subjectId is 7, then 7 is used.
            if (extras_.containsKey(DESCRIPTIVE_GRADE_INTERNAL_ID_EXTRA)) {
                descriptiveGradeInternalId = extras_.getLong(DESCRIPTIVE_GRADE_INTERNAL_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects extras from the new intent without rerunning afterViews, so the loaded grade
        // is not reloaded.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Chained builder; at most one fragment field is set, depending on the constructor used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditDescriptiveGradeActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, EditDescriptiveGradeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EditDescriptiveGradeActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), EditDescriptiveGradeActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, platform fragment, Activity context, and
            // otherwise startActivity, which ignores requestCode so no result is returned.
            if (fragmentSupport_ == null) {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            } else {
                // lastOptions is not passed on this path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the matching key and returns the builder.
         */
        public EditDescriptiveGradeActivity_ .IntentBuilder_ subjectId(long subjectId) {
            return ((EditDescriptiveGradeActivity_ .IntentBuilder_) super.extra(SUBJECT_ID_EXTRA, subjectId));
        }

        public EditDescriptiveGradeActivity_ .IntentBuilder_ lessonId(long lessonId) {
            return ((EditDescriptiveGradeActivity_ .IntentBuilder_) super.extra(LESSON_ID_EXTRA, lessonId));
        }

        public EditDescriptiveGradeActivity_ .IntentBuilder_ skillId(long skillId) {
            return ((EditDescriptiveGradeActivity_ .IntentBuilder_) super.extra(SKILL_ID_EXTRA, skillId));
        }

        public EditDescriptiveGradeActivity_ .IntentBuilder_ lessonDetails(LessonDetails lessonDetails) {
            return ((EditDescriptiveGradeActivity_ .IntentBuilder_) super.extra(LESSON_DETAILS_EXTRA, lessonDetails));
        }

        public EditDescriptiveGradeActivity_ .IntentBuilder_ selectedStudentId(long selectedStudentId) {
            return ((EditDescriptiveGradeActivity_ .IntentBuilder_) super.extra(SELECTED_STUDENT_ID_EXTRA, selectedStudentId));
        }

        /**
         * prepareIntent in the parent uses only this setter.
         */
        public EditDescriptiveGradeActivity_ .IntentBuilder_ descriptiveGradeInternalId(long descriptiveGradeInternalId) {
            return ((EditDescriptiveGradeActivity_ .IntentBuilder_) super.extra(DESCRIPTIVE_GRADE_INTERNAL_ID_EXTRA, descriptiveGradeInternalId));
        }

    }

}
