/*
 * Extends AddGradesActivity with the AndroidAnnotations wiring. injectExtras_ copies the user id,
 * category id, lesson details and initial pager state from the launching intent into the inherited
 * fields; then the add-grades layout is inflated, the tab strip and pager are bound, and setupUI
 * runs. onCreate first registers the instance on its own view-change notifier and injects extras,
 * then lets the parent create, then inflates the layout, which fires the notifier and so
 * onViewChanged. The nested IntentBuilder_ writes the same four keys that injectExtras_ reads, and
 * chooses how to launch from the fragment or context it was built with.
 */
package pl.calrimex.synergia.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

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
import pl.calrimex.synergia.fragments.grades.add.AddGradesPagerState;
import pl.calrimex.synergia.view.SlidingTabLayout;

public final class AddGradesActivity_
    extends AddGradesActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String USER_ID_EXTRA = "userId";
    public final static String GRADE_CATEGORY_ID_EXTRA = "gradeCategoryId";
    public final static String DETAILS_EXTRA = "details";
    public final static String INIT_GRADES_PAGER_STATE_EXTRA = "initGradesPagerState";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily installs this instance's notifier so the registration in init_ lands on it,
        // then restores the previous notifier after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate and setupUI already
        // see them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState) ;
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires onViewChanged, which binds the two views and calls setupUI;
        // this happens after the parent has created statsServiceManager.
        setContentView(R.layout.activity_add_grades);
    }

    /**
     * Unchecked cast; a wrong view type fails only where the result is assigned.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the parent has set the content so the lookups find the new views. All
        // three overloads do the same, so any later setContentView call reruns setupUI.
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
     * Static entry points; the chosen source decides how startForResult launches.
     */
    public static AddGradesActivity_.IntentBuilder_ intent(Context context) {
        return new AddGradesActivity_.IntentBuilder_(context);
    }

    public static AddGradesActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AddGradesActivity_.IntentBuilder_(fragment);
    }

    public static AddGradesActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AddGradesActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class never stored; the cast is unchecked.
     */
    public<T > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Either lookup gives null when its id is absent from the layout; setupUI runs regardless.
     */
    public void onViewChanged(HasViews hasViews) {
        slidingTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.sliding_tabs));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        setupUI();
    }

    /**
     * Each key is copied only if present, so missing extras leave the fields at their previous
     * values: 0 for the ids and null for details and the pager state on first creation. For
     * example, an intent carrying only userId 42 sets userId to 42 and leaves gradeCategoryId at
     * 0.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(USER_ID_EXTRA)) {
                userId = extras_.getLong(USER_ID_EXTRA);
            }
            if (extras_.containsKey(GRADE_CATEGORY_ID_EXTRA)) {
                gradeCategoryId = extras_.getLong(GRADE_CATEGORY_ID_EXTRA);
            }
            if (extras_.containsKey(DETAILS_EXTRA)) {
                details = ((LessonDetails) extras_.getSerializable(DETAILS_EXTRA));
            }
            if (extras_.containsKey(INIT_GRADES_PAGER_STATE_EXTRA)) {
                initGradesPagerState = ((AddGradesPagerState) extras_.getSerializable(INIT_GRADES_PAGER_STATE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so a newly set intent overrides the fields, but only for keys that
        // intent carries.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddGradesActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddGradesActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Takes the fragment's host activity as the context and keeps the fragment so the
            // result returns to it.
            super(fragment.getActivity(), AddGradesActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddGradesActivity_ .class);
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
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context) ;
        }

        /**
         * Each setter stores one extra under its matching key and returns this builder for
         * chaining, as prepareIntent does.
         */
        public AddGradesActivity_ .IntentBuilder_ userId(long userId) {
            return super.extra(USER_ID_EXTRA, userId);
        }

        public AddGradesActivity_ .IntentBuilder_ gradeCategoryId(long gradeCategoryId) {
            return super.extra(GRADE_CATEGORY_ID_EXTRA, gradeCategoryId);
        }

        public AddGradesActivity_ .IntentBuilder_ details(LessonDetails details) {
            return super.extra(DETAILS_EXTRA, details);
        }

        public AddGradesActivity_ .IntentBuilder_ initGradesPagerState(AddGradesPagerState initGradesPagerState) {
            return super.extra(INIT_GRADES_PAGER_STATE_EXTRA, initGradesPagerState);
        }

    }

}
