/*
 * Connects the homework details screen to the AndroidAnnotations runtime. It binds the list,
 * header and button views once a content view is set, and provides a builder for the launching
 * Intent. onCreate makes this activity's notifier current only while init_ registers the listener
 * and super.onCreate runs, then sets the layout, which fires onViewChanged. No intent extras are
 * read, and nothing runs after the views are bound.
 */
package pl.calrimex.synergia.activities.details;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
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

public final class HomeWorkDetailsActivity_
    extends HomeWorkDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier that fires onViewChanged on each setContentView; this activity registers with it in
     * init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap routes the registration in init_ to onViewChangedNotifier_. Restoring the
        // previous notifier afterwards leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields are null until this line, so code running inside super.onCreate cannot rely
        // on them.
        setContentView(R.layout.activity_homework_details);
    }

    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Calling any of the three overloads again re-binds every field and re-attaches the click
        // listeners.
        super.setContentView(layoutResID);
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

    public static HomeWorkDetailsActivity_ .IntentBuilder_ intent(Context context) {
        return new HomeWorkDetailsActivity_ .IntentBuilder_(context);
    }

    public static HomeWorkDetailsActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new HomeWorkDetailsActivity_ .IntentBuilder_(fragment);
    }

    public static HomeWorkDetailsActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new HomeWorkDetailsActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // The fields are inherited; a view missing from activity_homework_details leaves its field
        // null, and a view of another type throws ClassCastException.
        lvDetails = ((ListView) hasViews.internalFindViewById(R.id.lv_details));
        btnOk = ((Button) hasViews.internalFindViewById(R.id.btn_ok));
        btnAddNew = ((Button) hasViews.internalFindViewById(R.id.btn_add_new));
        tvHeaderTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_header_title));
        // The cancel button is looked up only to attach its click handler and is not stored.
        View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        // Handlers are attached only to views that exist, so a layout without one of these ids
        // skips that action without error.
        if (btnAddNew!= null) {
            btnAddNew.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeWorkDetailsActivity_.this.onBtnAddNewClicked();
                }

            }
            );
        }
        if (btnOk!= null) {
            btnOk.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeWorkDetailsActivity_.this.onBtnOkClicked();
                }

            }
            );
        }
        if (view_btn_cancel!= null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeWorkDetailsActivity_.this.onBtnCancelClicked();
                }

            }
            );
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HomeWorkDetailsActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HomeWorkDetailsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), HomeWorkDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HomeWorkDetailsActivity_.class);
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
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Lets the caller chain post-launch calls on the same context.
            return new PostActivityStarter(context);
        }

    }

}
