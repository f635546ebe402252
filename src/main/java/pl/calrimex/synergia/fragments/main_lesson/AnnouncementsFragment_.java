/*
 * Extends the announcements fragment with its view handling and thread routing. It inflates
 * fragment_announcements when the parent returns no view, and after onViewCreated fires the
 * fragment's own notifier it binds the list, progress and empty-info views, then calls afterViews.
 * The notices event handler and both loading methods are overridden to hand the parent
 * implementation to UiThreadExecutor with no delay, so that work runs on the main thread. The
 * service-error handler is not overridden and runs as the parent defines it. A builder creates
 * this subclass with arguments.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.events.DataRetrievedEvent;

public final class AnnouncementsFragment_
    extends AnnouncementsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ uses the current notifier, so this fragment's own
        // notifier is swapped in and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no content view exists, that is before onCreateView or after
        // onDestroyView.
        return ((T) contentView_ == null?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_announcements, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // All bound views are cleared with the content view so none is kept after the view is
        // destroyed. They are bound again on the next onViewCreated.
        lvNotices = null;
        llProgress = null;
        tvNoEntries = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public<T extends Object> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // afterViews comes last because it uses lvNotices and tvNoEntries, which are only set
        // here.
        lvNotices = ((ListView) hasViews.internalFindViewById(R.id.lv_noticesView));
        llProgress = hasViews.internalFindViewById(R.id.ll_loaderProgress);
        tvNoEntries = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyNoticesInfo));
        afterViews();
    }

    /**
     * Wraps the parent handler in a Runnable for UiThreadExecutor with zero delay, so the adapter
     * update and the progress change happen on the main thread.
     */
    @Override
    public void onEventMainThread(final DataRetrievedEvent.SchoolsNotices event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AnnouncementsFragment_.super.onEventMainThread(event);
            }
        }
        , 0L);
    }

    /**
     * onResume also goes through this wrapper, so showing the progress is scheduled on the main
     * thread rather than done inline.
     */
    @Override
    public void loadingStarted() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AnnouncementsFragment_.super.loadingStarted();
            }
        }
        , 0L);
    }

    @Override
    public void loadingFinished() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AnnouncementsFragment_.super.loadingFinished();
            }
        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AnnouncementsFragment>
    {


        /**
         * Creates this subclass rather than the parent, so views are bound and the overridden
         * methods apply, and passes the builder's arguments unchanged.
         */
        @Override
        public AnnouncementsFragment build() {
            AnnouncementsFragment_ fragment_ = new AnnouncementsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
