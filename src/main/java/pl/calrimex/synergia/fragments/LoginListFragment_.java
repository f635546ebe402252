/*
 * Subclass of LoginListFragment that inflates its layout, binds its views and wires their
 * listeners. In onCreate it makes its own OnViewChangedNotifier the current one so init_ registers
 * this fragment on it, then restores the previous notifier. After onCreateView supplies the
 * content view, onViewCreated fires that notifier, which calls onViewChanged. There the views are
 * looked up, row clicks go to onListItemClicked and setupList runs. onDestroyView drops the
 * content view and view references, and the nested builder returns this subclass with the given
 * arguments.
 */
package pl.calrimex.synergia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;

public final class LoginListFragment_ extends LoginListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lasts only for this call, so init_ registers on this fragment's own notifier
        // and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Gives null instead of throwing when no content view exists, for example before
        // onCreateView or after onDestroyView.
        return ((T)(contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates only when the superclass supplies no view. attachToRoot is false because the
        // fragment manager attaches the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a destroyed view tree is not held. The next onViewChanged binds fresh
        // references.
        contentView_ = null;
        lvLoginUsers = null;
        fab = null;
        this.logWithCA = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier here runs onViewChanged once the content view is in place.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> key) {
        // Returns null for a class never stored. The unchecked cast holds because putBean stores
        // each value under its own class.
        return ((T) beans_.get(key));
    }

    @Override
    public<T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvLoginUsers = hasViews.internalFindViewById(R.id.lv_login_users);
        fab = hasViews.internalFindViewById(R.id.floatingActionButton);
        logWithCA = hasViews.internalFindViewById(R.id.logWithCA);
        // Item clicks are wired only when the list exists in the layout.
        if (lvLoginUsers!= null) {
            lvLoginUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onListItemClicked(position);
                }

            }
            );
        }
        // Runs last because setupList uses lvLoginUsers, fab and logWithCA, all bound just above.
        setupList();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LoginListFragment>
    {


        @Override
        public LoginListFragment build() {
            // Builds this subclass, not the base class, so the views get bound.
            LoginListFragment_ fragment_ = new LoginListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
