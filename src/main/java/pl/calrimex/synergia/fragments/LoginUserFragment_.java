/*
 * Subclass of LoginUserFragment that inflates the user login layout, binds its own and inherited
 * view fields, and wires the buttons. onCreate makes this fragment's notifier current only long
 * enough for init_ to register on it, then restores the previous one. onViewCreated later fires
 * that notifier, which runs onViewChanged. That method looks up every view, routes the OK button
 * to onOkClicked and the cancel button to onCancelClicked, and only then calls afterViews.
 * onDestroyView clears all view references, and the builder returns this subclass with the
 * supplied arguments.
 */
package pl.calrimex.synergia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;

public final class LoginUserFragment_
    extends LoginUserFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the previous notifier so it can be restored after init_ registers this fragment on
        // its own one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Null when no content view exists, so lookups made before creation or after destruction
        // give null.
        return ((T)(contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_login_user only when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login_user, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Fields inherited from the base login fragment are cleared together with this class's own
        // fields, so no destroyed view is held.
        tvProgressBarMessage = null;
        llErrorLayout = null;
        tvErrorMsg = null;
        cancel = null;
        tvUsername = null;
        tvSchoolName = null;
        etPassword = null;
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

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> key) {
        // Null for a class never stored through putBean.
        return ((T) beans_.get(key));
    }

    @Override
    public<T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvProgressBarMessage = hasViews.internalFindViewById(R.id.tv_pb_message);
        llErrorLayout = hasViews.internalFindViewById(R.id.ll_error);
        tvErrorMsg = hasViews.internalFindViewById(R.id.tv_error_msg);
        cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        tvUsername = hasViews.internalFindViewById(R.id.tv_username);
        tvSchoolName = hasViews.internalFindViewById(R.id.tv_school_name);
        etPassword = hasViews.internalFindViewById(R.id.et_password);
        // The OK button is kept only as a local, since nothing but its click listener needs it.
        View view_ = hasViews.internalFindViewById(R.id.btn_ok);
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOkClicked();
                }

            }
            );
        }
        // Cancel is also kept as a field, so the click is wired only when the layout contains it.
        if (cancel!= null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClicked();
                }

            }
            );
        }
        // Runs last because afterViews dereferences tvSchoolName and etPassword without null
        // checks.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LoginUserFragment>
    {


        @Override
        public LoginUserFragment build() {
            // Creates this subclass so view binding and afterViews happen, and passes along the
            // builder's arguments.
            LoginUserFragment_ fragment_ = new LoginUserFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
