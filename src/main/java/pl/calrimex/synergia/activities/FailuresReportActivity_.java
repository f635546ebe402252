package pl.calrimex.synergia.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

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

/**
 * Binds the report's views and buttons into FailuresReportActivity, then sizes the window and
 * loads the failures. Started from the failures notification; reads no extras.
 */
public final class FailuresReportActivity_
    extends FailuresReportActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_failures_report);
    }

    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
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

    public static FailuresReportActivity_ .IntentBuilder_ intent(Context context) {
        return new FailuresReportActivity_ .IntentBuilder_(context);
    }

    public static FailuresReportActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FailuresReportActivity_ .IntentBuilder_(fragment);
    }

    public static FailuresReportActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new FailuresReportActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        btnExport = ((Button) hasViews.internalFindViewById(R.id.btn_export));
        btnClear = ((Button) hasViews.internalFindViewById(R.id.btn_clear));
        listView = ((ListView) hasViews.internalFindViewById(R.id.list_view));
        overlayNoItems = ((RelativeLayout) hasViews.internalFindViewById(R.id.overlay_no_items));
        mProgressLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.progress_overlay));
        View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        if (btnExport!= null) {
            btnExport.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FailuresReportActivity_.this.saveReport();
                }

            }
            );
        }
        if (btnClear!= null) {
            btnClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FailuresReportActivity_.this.clearReports();
                }

            }
            );
        }
        if (view_btn_cancel!= null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FailuresReportActivity_.this.closeFailureReport();
                }

            }
            );
        }
        // Called last, so every view above is bound before the list is filled.
        setWindowSize();
        refreshFailures();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FailuresReportActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FailuresReportActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FailuresReportActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FailuresReportActivity_.class);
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
            return new PostActivityStarter(context);
        }

    }

}
