/*
 * Connects BatchAddDescriptiveTextGradeActivity to its layout and its launch extras. onCreate
 * copies the intent extras into the inherited fields, then sets the content view. That triggers
 * onViewChanged, which binds views, attaches the Add and Cancel handlers and finally calls
 * afterViews. IntentBuilder_ writes the four keys that injectExtras_ reads, and setIntent reads
 * them again whenever the intent is replaced.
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
import android.widget.ListView;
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

public final class BatchAddDescriptiveTextGradeActivity_
        extends BatchAddDescriptiveTextGradeActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Equal to the literals used in IntentBuilder_ and injectExtras_; renaming a key means
     * changing all three places.
     */
    public static final String LESSON_DETAILS_EXTRA = "lessonDetails";
    public static final String LESSON_ID_EXTRA = "lessonId";
    public static final String SKILL_ID_EXTRA = "skillId";
    public static final String SUBJECT_ID_EXTRA = "subjectId";
    /**
     * Holds the listeners registered in init_ and notifies them each time the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this notifier so the registration in init_ reaches it, and puts the previous
        // one back after super.onCreate. Because the extras are copied first, the fields are set
        // before super.onCreate runs.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // This call fires onViewChanged, so views, handlers and afterViews are ready before
        // onResume builds the adapter.
        setContentView(R.layout.activity_batch_add_descriptive_grade);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast gives the caller's assigned type; a view of a different class throws
        // ClassCastException where it is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies after the layout is in place, so replacing the
        // content rebinds the fields.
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
     * Factories for a context, a platform fragment or a support fragment; a fragment-based builder
     * makes startForResult launch through that fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        // One bean per class key: putBean overwrites an existing entry, and getBean gives null for
        // a key never stored.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks views up in the activity layout, where a missing id leaves the field null.
        // afterViews later points tvDate and spinSkills at the header instead, while
        // editTextGradeComment keeps this binding.
        tvDate = (TextView) hasViews.internalFindViewById(R.id.tv_date);
        spinSkills = (Spinner) hasViews.internalFindViewById(R.id.spin_skills);
        editTextGradeComment = (EditText) hasViews.internalFindViewById(R.id.et_grade_comment);
        lvAddGrades = (ListView) hasViews.internalFindViewById(R.id.lv_add_grades);
        View view = hasViews.internalFindViewById(R.id.btn_add);
        View view2 = hasViews.internalFindViewById(R.id.btn_cancel);
        // Handlers are attached only to buttons the layout contains.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onAddButtonClicked();
                }
            });
        }
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onCancelButtonClicked();
                }
            });
        }
        // Called last so lvAddGrades is bound when afterViews inflates its header.
        afterViews();
    }

    private void injectExtras_() {
        // Each field is overwritten only when its key is present; a null bundle leaves every field
        // as it was.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("subjectId")) {
                subjectId = extras_.getLong("subjectId");
            }
            if (extras_.containsKey("lessonId")) {
                lessonId = extras_.getLong("lessonId");
            }
            if (extras_.containsKey("skillId")) {
                skillId = extras_.getLong("skillId");
            }
            if (extras_.containsKey("lessonDetails")) {
                // lessonDetails is read back as a Serializable and cast.
                lessonDetails = (LessonDetails) extras_.getSerializable("lessonDetails");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting after the intent is replaced keeps the fields matching the latest intent.
        injectExtras_();
    }

    /**
     * The fragment fields record which starter built the intent; each constructor fills at most
     * one.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, BatchAddDescriptiveTextGradeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BatchAddDescriptiveTextGradeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BatchAddDescriptiveTextGradeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment comes first, and its call passes no options bundle. The
            // platform fragment is next, then an Activity context. Any other context uses a plain
            // startActivity, so the request code is dropped and no result returns.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
         * Each setter adds one extra under the key injectExtras_ reads and returns the builder for
         * chaining.
         */
        public IntentBuilder_ subjectId(long subjectId) {
            return super.extra("subjectId", subjectId);
        }

        public IntentBuilder_ lessonId(long lessonId) {
            return super.extra("lessonId", lessonId);
        }

        public IntentBuilder_ skillId(long skillId) {
            return super.extra("skillId", skillId);
        }

        public IntentBuilder_ lessonDetails(LessonDetails lessonDetails) {
            return super.extra("lessonDetails", lessonDetails);
        }

    }

}
