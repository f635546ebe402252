/*
 * Extends BatchAddPointGradeFragment to tie the fragment lifecycle to view binding, click handling
 * and threading. onCreate registers this fragment with its own notifier. onCreateView keeps the
 * parent's view or inflates fragment_batch_add_grades. onViewCreated fires the notifier, and
 * onViewChanged then binds every view field, attaches the cancel and add click handlers and calls
 * afterViews. saveGrades runs the inherited save on a background thread, and onGradesSaved posts
 * the inherited completion back to the UI thread. onDestroyView drops the root and every bound
 * view so none outlive the torn-down hierarchy.
 */
package pl.calrimex.synergia.fragments.grades.batch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.view.CustomTableFixHeaders;

public final class BatchAddPointGradeFragment_
        extends BatchAddPointGradeFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Root view, set in onCreateView and cleared in onDestroyView; internalFindViewById searches
     * only inside it.
     */
    private View contentView_;


    /**
     * Notifier owned by this instance; onCreate makes it current long enough for init_ to register
     * this fragment, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans stored by class for getBean and putBean; one instance per class, and a second put for
     * the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the current notifier so that registerOnViewChangedListener in
        // init_ attaches this fragment to onViewChangedNotifier_. Restoring the previous notifier
        // afterwards leaves other registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null instead of failing before onCreateView or after onDestroyView, which is why
        // onViewChanged checks the buttons for null.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; the layout is inflated only when the parent returns null,
        // and attachToRoot is false because the fragment manager attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_batch_add_grades, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared only after super.onDestroyView returns, so they are still set while
        // the parent's teardown runs.
        super.onDestroyView();
        contentView_ = null;
        ctfhGrades = null;
        llGradesSettings = null;
        spinCategory = null;
        etComment = null;
        tvDate = null;
        vgProgressOverlay = null;
        llCategory = null;
        llComment = null;
        cbShowInGrades = null;
        btnAdd = null;
        rlMainLayout = null;
        tvDisabled = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so that onViewChanged, which binds fields and calls
        // afterViews, sees a fully created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is cast to the type its id has in the layout; an id that is not in the
        // inflated view leaves its field null.
        ctfhGrades = ((CustomTableFixHeaders) hasViews.internalFindViewById(R.id.tfh_grades));
        llGradesSettings = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_grades_settings));
        spinCategory = ((Spinner) hasViews.internalFindViewById(R.id.spin_detail));
        etComment = ((EditText) hasViews.internalFindViewById(R.id.et_detail));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tv_detail));
        vgProgressOverlay = ((ViewGroup) hasViews.internalFindViewById(R.id.vg_progress_overlay));
        llCategory = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_category));
        llComment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        cbShowInGrades = ((CheckBox) hasViews.internalFindViewById(R.id.cb_show_in_grades));
        btnAdd = ((Button) hasViews.internalFindViewById(R.id.btn_add));
        rlMainLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_layout));
        tvDisabled = ((TextView) hasViews.internalFindViewById(R.id.disabled_overlay));
        // The cancel button is kept only as a local, because its listener is the only use made of
        // it.
        View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        if (view_btn_cancel != null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchAddPointGradeFragment_.this.onCancelClicked();
                }
            });
        }
        if (btnAdd != null) {
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchAddPointGradeFragment_.this.onAddClicked();
                }
            });
        }
        // Called last, so afterViews can rely on every field being bound and both click handlers
        // being attached.
        afterViews();
    }

    @Override
    void onGradesSaved() {
        // Posts the inherited onGradesSaved to the UI thread with zero delay, so it runs on the
        // main thread even when the background save below calls it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BatchAddPointGradeFragment_.super.onGradesSaved();
            }
        }, 0);
    }

    @Override
    void saveGrades() {
        // Runs the inherited save on a background thread with an empty id, no delay and no serial
        // queue. Any Throwable is handed to the default uncaught exception handler, so a failed
        // save is reported there rather than lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    BatchAddPointGradeFragment_.super.saveGrades();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BatchAddPointGradeFragment>
    {


        @Override
        public BatchAddPointGradeFragment build() {
            // Creates this subclass rather than the parent class, so the build result gets the
            // lifecycle wiring above, and passes on the arguments collected by the builder.
            BatchAddPointGradeFragment_ fragment_ = new BatchAddPointGradeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
