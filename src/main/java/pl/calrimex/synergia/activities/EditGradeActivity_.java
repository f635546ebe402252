/*
 * Adds launch wiring to the grade editor. injectExtras_ copies the grade id, grade class and
 * lesson details out of the intent, and onCreate inflates the layout. The resulting view-change
 * notice calls afterViews, which loads the grade and adds its fragment. Extras are read in init_
 * before super.onCreate, so they are in place when afterViews needs them. IntentBuilder_ writes
 * the same three keys and starts the editor from a context or from either kind of fragment.
 */
package pl.calrimex.synergia.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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

public final class EditGradeActivity_ extends EditGradeActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These are the same strings as the parent's private key constants, so both classes name the
     * same extras.
     */
    public static final String GRADE_ID_EXTRA = "edit-grade-activity-grade-extra";
    public static final String GRADE_CLASS_EXTRA = "edit-grade-activity-grade-class-extra";
    public static final String LESSON_DETAILS_EXTRA = "edit-grade-activity-lesson-details-extra";
    /**
     * Installed globally during onCreate so that the registration in init_ lands on this notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier only while init_ and super.onCreate run, then restores
        // the old one.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Fires onViewChanged, and with it afterViews, after the parent has already created its
        // stats manager.
        setContentView(R.layout.activity_edit_grades);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Both steps run before super.onCreate, so gradeId, gradeClass and lessonDetails are set
        // well before setContentView triggers afterViews, which needs them.
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so a second setContentView runs afterViews again, which reloads
        // the grade and adds another editor fragment.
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

    public static EditGradeActivity_.IntentBuilder_ intent(Context context) {
        return new EditGradeActivity_.IntentBuilder_(context);
    }

    public static EditGradeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EditGradeActivity_.IntentBuilder_(fragment);
    }

    public static EditGradeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new EditGradeActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was put for that class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(GRADE_ID_EXTRA)) {
                // Read as a Serializable and cast: gradeId travels as a boxed Long, and since a
                // Class object is also Serializable, the concrete model class is carried in the
                // intent this way.
                gradeId = ((Long) extras_.getSerializable(GRADE_ID_EXTRA));
            }
            if (extras_.containsKey(GRADE_CLASS_EXTRA)) {
                gradeClass = ((Class) extras_.getSerializable(GRADE_CLASS_EXTRA));
            }
            if (extras_.containsKey(LESSON_DETAILS_EXTRA)) {
                // A value of another type under this key throws ClassCastException at this cast.
                lessonDetails = ((LessonDetails) extras_.getSerializable(LESSON_DETAILS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps the fields in step with a new intent, and keys the new intent lacks keep their old
        // values. afterViews is not rerun, so a grade that is already loaded stays as it was.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This layout binds no view fields, so the only work here is afterViews.
        afterViews();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<EditGradeActivity_.IntentBuilder_> {

        /**
         * Set only by the matching fragment constructor; decides where startForResult sends the
         * result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditGradeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EditGradeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EditGradeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the platform fragment, then an Activity context;
            // any other context starts the editor without a result, and requestCode is ignored.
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
         * Takes a boxed Long, which injectExtras_ reads back with getSerializable; each setter
         * returns the builder for chaining.
         */
        public EditGradeActivity_.IntentBuilder_ gradeId(Long gradeId) {
            return super.extra(GRADE_ID_EXTRA, gradeId);
        }

        public EditGradeActivity_.IntentBuilder_ gradeClass(Class gradeClass) {
            return super.extra(GRADE_CLASS_EXTRA, gradeClass);
        }

        public EditGradeActivity_.IntentBuilder_ lessonDetails(LessonDetails lessonDetails) {
            return super.extra(LESSON_DETAILS_EXTRA, lessonDetails);
        }
    }
}
