/*
 * Wires BatchAddGradesActivity through the AndroidAnnotations API: it reads three extras into the
 * parent's fields, binds the tab strip and pager once the content view is set, and offers a
 * chained intent builder. onCreate makes this instance's notifier current, registers the activity
 * on it and injects extras, runs the parent's onCreate, and restores the previous notifier. Only
 * then does it set the layout, whose override notifies the listener; onViewChanged finds the views
 * and calls afterViews. A class-keyed map serves the BeanHolder interface.
 */
package pl.calrimex.synergia.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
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
import pl.calrimex.synergia.fragments.grades.batch.BatchAddGradesPagerState;
import pl.calrimex.synergia.view.SlidingTabLayout;

public final class BatchAddGradesActivity_
    extends BatchAddGradesActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectExtras_, so renaming one side alone
     * would drop that extra.
     */
    public final static String CATEGORY_ID_EXTRA = "categoryId";
    public final static String INIT_STATE_EXTRA = "initState";
    public final static String LESSON_DETAILS_EXTRA = "lessonDetails";
    /**
     * Owned by this activity; it notifies only listeners registered while it was the current
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class; putBean with the same class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before init_, because registerOnViewChangedListener adds to whichever notifier
        // is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the parent's onCreate and before the layout, so afterViews
        // already sees categoryId, initState and lessonDetails.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier, so listeners registered later by other components do not
        // land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged and therefore afterViews, after the parent's onCreate has created
        // the statistics manager.
        setContentView(R.layout.activity_batch_add_grades);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's T decides the type, so a mismatch fails with
        // ClassCastException at the call site.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the view is replaced, so calling any of them
        // again rebinds the views and runs afterViews again.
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
     * The three factories differ only in the caller they remember, which decides the result target
     * in startForResult.
     */
    public static BatchAddGradesActivity_.IntentBuilder_ intent(Context context) {
        return new BatchAddGradesActivity_.IntentBuilder_(context);
    }

    public static BatchAddGradesActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new BatchAddGradesActivity_.IntentBuilder_(supportFragment);
    }

    public static BatchAddGradesActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BatchAddGradesActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null when no bean was stored under this class.
        return ((T) beans_ .get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the current layout, and afterViews uses
        // both views without a check.
        stlTabs = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.stl_tabs));
        lvpPager = ((ViewPager) hasViews.internalFindViewById(R.id.lvp_pager));
        afterViews();
    }

    /**
     * An extra that is absent leaves its field unchanged. With no extras bundle at all, categoryId
     * stays 0 and initState and lessonDetails stay null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CATEGORY_ID_EXTRA)) {
                categoryId = extras_.getLong(CATEGORY_ID_EXTRA);
            }
            if (extras_.containsKey(INIT_STATE_EXTRA)) {
                // The enum travels as a Serializable extra and is cast back here.
                initState = ((BatchAddGradesPagerState) extras_.getSerializable(INIT_STATE_EXTRA));
            }
            if (extras_.containsKey(LESSON_DETAILS_EXTRA)) {
                lessonDetails = ((LessonDetails) extras_.getSerializable(LESSON_DETAILS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new intent but does not rerun afterViews, so the category
        // and the pager keep their earlier setup.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * At most one of the two fragment fields is set, depending on the constructor used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BatchAddGradesActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, BatchAddGradesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context that builds the intent.
            super(fragment.getActivity(), BatchAddGradesActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), BatchAddGradesActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The caller is chosen in this order: support fragment, platform fragment, Activity
            // context, and otherwise a plain startActivity. For example, a builder made from a
            // non-Activity context falls through to startActivity, which ignores requestCode, so
            // no result comes back.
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
                // This call passes no options, so lastOptions is dropped on the support-fragment
                // path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key that injectExtras_ reads back, and returns
         * the builder for chaining.
         */
        public BatchAddGradesActivity_ .IntentBuilder_ categoryId(long categoryId) {
            return ((BatchAddGradesActivity_ .IntentBuilder_) super.extra(CATEGORY_ID_EXTRA, categoryId));
        }

        public BatchAddGradesActivity_ .IntentBuilder_ initState(BatchAddGradesPagerState initState) {
            return ((BatchAddGradesActivity_ .IntentBuilder_) super.extra(INIT_STATE_EXTRA, initState));
        }

        public BatchAddGradesActivity_ .IntentBuilder_ lessonDetails(LessonDetails lessonDetails) {
            return ((BatchAddGradesActivity_ .IntentBuilder_) super.extra(LESSON_DETAILS_EXTRA, lessonDetails));
        }

    }

}
