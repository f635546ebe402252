/*
 * Puts LoginAddUserFragment's wiring into practice. During onCreate it registers itself with its
 * own view-change notifier, and it inflates fragment_login_add_user when the parent creates no
 * view. Once the view exists, it binds the inherited progress, error and cancel widgets plus the
 * login fields and header. It attaches the OK and cancel click handlers and then calls afterViews.
 * onDestroyView clears every bound reference, and the nested builder creates instances with
 * arguments.
 */
package pl.calrimex.synergia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;

public final class LoginAddUserFragment_ extends LoginAddUserFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current only while init_ registers with it, then restores
        // the previous one so the shared current notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LoginAddUserFragment_.FragmentBuilder_ builder() {
        return new LoginAddUserFragment_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after view creation and before onResume, which relies on the edit
        // texts being set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view created by a superclass is kept; only when none is returned is this fragment's
        // own layout inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login_add_user, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Includes the widgets declared in the base login fragment as well as this class's own, so
        // none are held once the view is destroyed.
        tvProgressBarMessage = null;
        llErrorLayout = null;
        tvErrorMsg = null;
        cancel = null;
        tvLoginHeaderTitle = null;
        etUserLogin = null;
        etPassword = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView or after onDestroyView, when no content view is held.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Beans are keyed by class; the cast is unchecked.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvProgressBarMessage = ((TextView) hasViews.internalFindViewById(R.id.tv_pb_message));
        llErrorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_error));
        tvErrorMsg = ((TextView) hasViews.internalFindViewById(R.id.tv_error_msg));
        cancel = ((Button) hasViews.internalFindViewById(R.id.btn_cancel));
        tvLoginHeaderTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_login_header_title));
        etUserLogin = ((EditText) hasViews.internalFindViewById(R.id.et_user_login));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.et_password));
        {
            // The OK button is not stored in a field; only its click handler is attached, and it
            // routes to onOkClicked for validation and the confirmation dialog.
            View view = hasViews.internalFindViewById(R.id.btn_ok);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginAddUserFragment_.this.onOkClicked();
                    }
                });
            }
        }
        {
            // Reuses the cancel field bound above, so a layout without that button simply gets no
            // cancel handler.
            View view = cancel;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginAddUserFragment_.this.onCancelClicked();
                    }
                });
            }
        }
        // Runs last so that the header title it sets, and whatever the base class does, find every
        // field already bound.
        afterViews();
    }

    private View contentView_;

    public static class FragmentBuilder_
        extends FragmentBuilder<LoginAddUserFragment_.FragmentBuilder_, LoginAddUserFragment>
    {


        @Override
        public LoginAddUserFragment build() {
            LoginAddUserFragment_ fragment_ = new LoginAddUserFragment_();
            // Returns this subclass so the view wiring applies; args are whatever the builder
            // collected.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
