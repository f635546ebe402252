/*
 * Extends BatchAddStandardGradeFragment to tie the fragment lifecycle to view binding, clicks and
 * threads. onCreate registers this fragment with a private notifier. onViewCreated fires that
 * notifier, and onViewChanged then binds the views, including btnAdd, hooks the cancel and add
 * buttons and calls afterViews. saveGrades moves the inherited save and validated grade creation
 * onto a background thread, and onGradeSaved returns the completion step to the UI thread.
 * onDestroyView clears the root and the bound fields.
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

public final class BatchAddStandardGradeFragment_
        extends BatchAddStandardGradeFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Holds the root view between onCreateView and onDestroyView; every lookup through
     * internalFindViewById searches only this view.
     */
    private View contentView_;


    /**
     * Private notifier: it is current only during onCreate, when init_ registers this fragment on
     * it, and it is fired once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-instance bean store keyed by class, backing getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current for the registration in init_, then puts the
        // previous one back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view exists or after it is destroyed; the button null checks in
        // onViewChanged depend on this.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the batch grades layout only if the parent supplies no view; false keeps the
        // inflater from attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_batch_add_grades, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs first, so the parent can still use the fields during its own
        // teardown.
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
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, so binding happens only once the view hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; a class with no stored bean yields null.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds each field by id with a cast to the layout's view type; an id missing from the
        // view gives null.
        ctfhGrades = ((CustomTableFixHeaders) hasViews.internalFindViewById(R.id.tfh_grades));
        llGradesSettings = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_grades_settings));
        spinCategory = ((Spinner) hasViews.internalFindViewById(R.id.spin_detail));
        etComment = ((EditText) hasViews.internalFindViewById(R.id.et_detail));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tv_detail));
        vgProgressOverlay = ((ViewGroup) hasViews.internalFindViewById(R.id.vg_progress_overlay));
        llCategory = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_category));
        llComment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        cbShowInGrades = ((CheckBox) hasViews.internalFindViewById(R.id.cb_show_in_grades));
        // btnAdd is a field of this class hierarchy, so it is bound here and its listener is
        // attached only when it was found.
        btnAdd = ((Button) hasViews.internalFindViewById(R.id.btn_add));
        View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        if (view_btn_cancel != null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchAddStandardGradeFragment_.this.onCancelClicked();
                }
            });
        }
        if (btnAdd != null) {
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchAddStandardGradeFragment_.this.onAddClicked();
                }
            });
        }
        // afterViews runs after all bindings and listeners are in place; the parent's afterViews
        // needs the details to load the student list.
        afterViews();
    }

    @Override
    void onGradeSaved() {
        // With zero delay, the inherited onGradeSaved runs on the UI thread even though saveGrades
        // calls it from a background thread; that method hides the progress and finishes the
        // activity.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BatchAddStandardGradeFragment_.super.onGradeSaved();
            }
        }, 0);
    }

    @Override
    void saveGrades() {
        // The inherited save is called from a background task. onAddClicked calls it only after
        // validation, so the grade creation loop runs off the main thread. Throwables are passed
        // to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    BatchAddStandardGradeFragment_.super.saveGrades();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BatchAddStandardGradeFragment>
    {


        @Override
        public BatchAddStandardGradeFragment build() {
            // Builds this subclass and gives it the builder's argument bundle.
            BatchAddStandardGradeFragment_ fragment_ = new BatchAddStandardGradeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
