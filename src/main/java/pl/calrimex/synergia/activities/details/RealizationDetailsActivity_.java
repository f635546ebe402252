/*
 * Binds the views and click handlers of the realization details screen onto
 * RealizationDetailsActivity and offers builders that start it. In onCreate it installs its own
 * notifier, registers itself as listener, runs the superclass setup and then restores the previous
 * notifier. Setting the content view fires that notifier, and onViewChanged then fills the view
 * fields and routes each button to a superclass handler. The static intent methods return an
 * IntentBuilder_ that launches the screen from a Context, a framework Fragment or a support
 * Fragment.
 */
package pl.calrimex.synergia.activities.details;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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

public final class RealizationDetailsActivity_ extends RealizationDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Belongs to this instance; listeners registered while it is the current notifier are told
     * when the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class, so a second putBean for the same class replaces the first, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_, so that the registration in init_ lands on this
        // activity's notifier; restoring the previous one afterwards leaves the caller's notifier
        // as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay null until this call, because the override below triggers onViewChanged
        // only after the layout is set.
        setContentView(pl.calrimex.synergia.R.layout.activity_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the caller assigns the result.
        return (T)findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after super.setContentView ensures the views exist when onViewChanged
        // looks them up; the other two overloads follow the same order.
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

    public static RealizationDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new RealizationDetailsActivity_.IntentBuilder_(context);
    }

    public static RealizationDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RealizationDetailsActivity_.IntentBuilder_(fragment);
    }

    public static RealizationDetailsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new RealizationDetailsActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null when the layout lacks that id, which is why each listener below
        // is attached only to a non-null view.
        lvDetails = (ListView) hasViews.internalFindViewById(pl.calrimex.synergia.R.id.lv_details);
        btnOk = (Button) hasViews.internalFindViewById(pl.calrimex.synergia.R.id.btn_ok);
        btnAddNew = (Button) hasViews.internalFindViewById(pl.calrimex.synergia.R.id.btn_add_new);
        tvHeaderTitle = (TextView) hasViews.internalFindViewById(pl.calrimex.synergia.R.id.tv_header_title);
        btnEdit = (Button) hasViews.internalFindViewById(pl.calrimex.synergia.R.id.btn_edit);
        btnSkip = (Button) hasViews.internalFindViewById(pl.calrimex.synergia.R.id.btn_skip);
        progressOverlay = hasViews.internalFindViewById(pl.calrimex.synergia.R.id.progress_overlay);
        // The cancel button is only held in this local; its clicks still reach onBtnCancelClicked.
        View view_btnCancel = hasViews.internalFindViewById(pl.calrimex.synergia.R.id.btn_cancel);
        if (btnAddNew!= null) {
            btnAddNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RealizationDetailsActivity_.this.onBtnAddNewClicked();
                }
            });
        }
        if (btnOk!= null) {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RealizationDetailsActivity_.this.onBtnOkClicked();
                }
            });
        }
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RealizationDetailsActivity_.this.onBtnCancelClicked();
                }
            });
        }
        if (btnEdit!= null) {
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RealizationDetailsActivity_.this.onEditButtonClicked();
                }
            });
        }
        if (btnSkip!= null) {
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RealizationDetailsActivity_.this.skipAndSeeLessonSummary();
                }
            });
        }
    }

    /**
     * Which constructor was used decides which of the two fragment fields is set, and that in turn
     * decides how startForResult launches.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<RealizationDetailsActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RealizationDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RealizationDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RealizationDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of precedence: support fragment, then framework fragment, then an Activity
            // context, so the result goes back to whichever started it; the support fragment call
            // passes no options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive a result, so here the request code is
                        // dropped and the screen is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
