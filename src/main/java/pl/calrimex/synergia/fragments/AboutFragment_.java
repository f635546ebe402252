/*
 * Puts AboutFragment's wiring into practice. During onCreate it registers itself with its own
 * view-change notifier. It inflates fragment_preferences when the parent creates no view. Once the
 * view exists, it looks up each widget by id, attaches the help click handler and calls setupView.
 * onDestroyView clears the content view and every bound widget so none outlive the view, and the
 * nested builder creates instances carrying arguments.
 */
package pl.calrimex.synergia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;

public final class AboutFragment_ extends AboutFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily makes this instance's notifier the current one so that the registration in
        // init_ goes to it, then restores the previous notifier so the shared current one is left
        // as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AboutFragment_.FragmentBuilder_ builder() {
        return new AboutFragment_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the view exists, which is where the widget fields get
        // assigned and setupView runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass supplies no view of its own, so in practice the layout below is inflated;
        // a subclass view would take precedence.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_preferences, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields means internalFindViewById returns null and no widget is held
        // after the view is gone; they are bound again on the next onViewCreated.
        contentView_ = null;
        tvAppVersion = null;
        tvAppBuild = null;
        tvBuildType = null;
        tvBuildTypeTitle = null;
        cbFileLogging = null;
        btnHelp = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView or after onDestroyView, when no content view is held.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Beans are keyed by class; the cast is unchecked, so a value stored under a mismatched
        // key would fail only where it is used.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvAppVersion = ((TextView) hasViews.internalFindViewById(R.id.app_version));
        tvAppBuild = ((TextView) hasViews.internalFindViewById(R.id.app_build));
        tvBuildType = ((TextView) hasViews.internalFindViewById(R.id.app_type));
        tvBuildTypeTitle = ((TextView) hasViews.internalFindViewById(R.id.textView7));
        cbFileLogging = ((CheckBox) hasViews.internalFindViewById(R.id.cb_file_logging));
        btnHelp = hasViews.internalFindViewById(R.id.btn_help);
        {
            View view = btnHelp;
            // If the layout has no help button, no listener is attached and help clicks are simply
            // unavailable.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AboutFragment_.this.onHelpBtnClicked();
                    }
                });
            }
        }
        // Called last because setupView dereferences every field assigned above.
        setupView();
    }

    private View contentView_;

    public static class FragmentBuilder_
        extends FragmentBuilder<AboutFragment_.FragmentBuilder_, AboutFragment>
    {


        @Override
        public AboutFragment build() {
            // Builds this subclass rather than the base class so that the view wiring applies;
            // args are whatever the builder collected.
            AboutFragment_ fragment_ = new AboutFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
