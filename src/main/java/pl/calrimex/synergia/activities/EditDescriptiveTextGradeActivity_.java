/*
 * Extends the descriptive text grade editor with AndroidAnnotations wiring. It copies the launch
 * extras into the parent's fields, inflates the layout, finds the views, hooks their clicks to the
 * parent's handlers and then calls afterViews. Control runs onCreate, init_ (register listener,
 * inject extras), super.onCreate, setContentView, notifyViewChanged, onViewChanged and afterViews,
 * so every field is filled before the parent code reads it. The nested IntentBuilder_ writes the
 * same extra keys that injectExtras_ reads and starts the activity from a context or from either
 * kind of fragment.
 */
package pl.calrimex.synergia.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public final class EditDescriptiveTextGradeActivity_ extends EditDescriptiveTextGradeActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * if one side's string changes, the field silently keeps its default.
     */
    public static final String LESSON_DETAILS_EXTRA = "lessonDetails";
    public static final String DESCRIPTIVE_GRADE_INTERNAL_ID_EXTRA = "descriptiveGradeInternalId";
    public static final String SKILL_ID_EXTRA = "skillId";
    public static final String SUBJECT_ID_EXTRA = "subjectId";
    public static final String LESSON_ID_EXTRA = "lessonId";
    public static final String SELECTED_STUDENT_ID_EXTRA = "selectedStudentId";
    /**
     * Per-instance notifier: setContentView fires it, and it calls onViewChanged on the listeners
     * registered while it was the installed notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class key; a second putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier globally so the listener registered in init_, and any
        // registered during super.onCreate, attach to it rather than to whichever notifier was
        // current before.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so later registrations elsewhere do not land on this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Inflating here fires onViewChanged, so afterViews runs inside onCreate after the
        // parent's onCreate has finished.
        setContentView(R.layout.activity_edit_descriptive_text_grade);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's target type decides it; a mismatch throws
        // ClassCastException where the result is assigned, and an unknown id yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier installed in onCreate; the extras are injected right after,
        // and both steps run before super.onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so calling any of them again rebinds the view
        // fields, replaces the listeners and runs afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for building the launch intent; for example,
     * intent(ctx).lessonId(5L).skillId(7L).get() yields an intent whose two longs injectExtras_
     * copies into lessonId and skillId.
     */
    public static EditDescriptiveTextGradeActivity_.IntentBuilder_ intent(Context context) {
        return new EditDescriptiveTextGradeActivity_.IntentBuilder_(context);
    }

    public static EditDescriptiveTextGradeActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new EditDescriptiveTextGradeActivity_.IntentBuilder_(fragment);
    }

    public static EditDescriptiveTextGradeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new EditDescriptiveTextGradeActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for that class; the cast is unchecked.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id; the field then stays null and the
        // matching listener below is skipped.
        tvDate = (TextView) hasViews.internalFindViewById(R.id.tv_date);
        spinSkills = (Spinner) hasViews.internalFindViewById(R.id.spin_skills);
        editTextGradeComment = (EditText) hasViews.internalFindViewById(R.id.et_grade_comment);
        spinStudents = (Spinner) hasViews.internalFindViewById(R.id.spin_students);
        textGradeScale = (EditText) hasViews.internalFindViewById(R.id.text_grade_scale);
        View view_btn_liczby = hasViews.internalFindViewById(R.id.btn_add);
        View view_btn_anuluj = hasViews.internalFindViewById(R.id.btn_cancel);
        View view_btn_zapisz = hasViews.internalFindViewById(R.id.btn_save);
        View view_btn_usun = hasViews.internalFindViewById(R.id.btn_delete);
        // Listeners are attached only to views that exist, and each one just forwards to the
        // parent's handler.
        if (view_btn_liczby != null) {
            view_btn_liczby.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditDescriptiveTextGradeActivity_.this.onAddButtonClicked();
                }
            });
        }
        if (view_btn_anuluj != null) {
            view_btn_anuluj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditDescriptiveTextGradeActivity_.this.onCancelButtonClicked();
                }
            });
        }
        // The date text view also acts as a button that calls onDateClicked.
        if (tvDate != null) {
            tvDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditDescriptiveTextGradeActivity_.this.onDateClicked();
                }
            });
        }
        if (view_btn_zapisz != null) {
            view_btn_zapisz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditDescriptiveTextGradeActivity_.this.onSaveButtonClicked();
                }
            });
        }
        if (view_btn_usun != null) {
            view_btn_usun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditDescriptiveTextGradeActivity_.this.onDeleteButtonClicked();
                }
            });
        }
        // Runs last, so the parent sees every field bound and every click handler in place.
        afterViews();
    }

    private void injectExtras_() {
        // When the intent carries no extras at all, every field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is copied only if present, so an absent key leaves its field untouched; for
            // example, a bundle holding only skillId=7 sets skillId to 7 and nothing else.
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
                // The Serializable is cast back to LessonDetails; a value of another type under
                // this key throws ClassCastException.
                lessonDetails = ((LessonDetails) extras_.getSerializable(LESSON_DETAILS_EXTRA));
            }
            if (extras_.containsKey(SELECTED_STUDENT_ID_EXTRA)) {
                selectedStudentId = extras_.getLong(SELECTED_STUDENT_ID_EXTRA);
            }
            if (extras_.containsKey(DESCRIPTIVE_GRADE_INTERNAL_ID_EXTRA)) {
                descriptiveGradeInternalId = extras_.getLong(DESCRIPTIVE_GRADE_INTERNAL_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent; keys missing from the new
        // intent keep the values taken from the old one.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<EditDescriptiveTextGradeActivity_.IntentBuilder_> {

        /**
         * At most one of these is set, by the matching fragment constructor; both stay null for
         * the Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditDescriptiveTextGradeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached;
            // otherwise getActivity returns null.
            super(fragment.getActivity(), EditDescriptiveTextGradeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EditDescriptiveTextGradeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses who receives the result: the support fragment first, then the platform
            // fragment, then an Activity context; any other context starts the activity without a
            // result, so requestCode is dropped.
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

        /**
         * Each setter writes under the key injectExtras_ reads and returns the builder so calls
         * can be chained.
         */
        public EditDescriptiveTextGradeActivity_.IntentBuilder_ subjectId(long subjectId) {
            return super.extra(SUBJECT_ID_EXTRA, subjectId);
        }

        public EditDescriptiveTextGradeActivity_.IntentBuilder_ lessonId(long lessonId) {
            return super.extra(LESSON_ID_EXTRA, lessonId);
        }

        public EditDescriptiveTextGradeActivity_.IntentBuilder_ skillId(long skillId) {
            return super.extra(SKILL_ID_EXTRA, skillId);
        }

        public EditDescriptiveTextGradeActivity_.IntentBuilder_ lessonDetails(LessonDetails lessonDetails) {
            return super.extra(LESSON_DETAILS_EXTRA, lessonDetails);
        }

        public EditDescriptiveTextGradeActivity_.IntentBuilder_ selectedStudentId(long selectedStudentId) {
            return super.extra(SELECTED_STUDENT_ID_EXTRA, selectedStudentId);
        }

        public EditDescriptiveTextGradeActivity_.IntentBuilder_ descriptiveGradeInternalId(long descriptiveGradeInternalId) {
            return super.extra(DESCRIPTIVE_GRADE_INTERNAL_ID_EXTRA, descriptiveGradeInternalId);
        }
    }
}
