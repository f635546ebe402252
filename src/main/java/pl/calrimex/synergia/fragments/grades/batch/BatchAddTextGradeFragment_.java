/*
 * Extends BatchAddTextGradeFragment to tie the fragment lifecycle to view binding, clicks and
 * threads. onCreate registers this fragment with its own notifier, and onViewCreated fires it.
 * onViewChanged then binds the view fields, hooks the cancel and add buttons and calls afterViews,
 * which hides the comment row. saveGrades runs the inherited text grade save on a background
 * thread, and onGradesSaved returns to the UI thread to hide the progress and finish the activity.
 * onDestroyView nulls the root and the bound fields.
 */
package pl.calrimex.synergia.fragments.grades.batch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class BatchAddTextGradeFragment_
        extends BatchAddTextGradeFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Root of the fragment's views for as long as they exist; internalFindViewById looks only
     * inside it.
     */
    private View contentView_;


    /**
     * This fragment's own notifier; onCreate makes it current while init_ registers this fragment,
     * and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans keyed by class; putBean for a class already present overwrites the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for the registration and restores the previous one
        // after super.onCreate, leaving other registrations unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView or after onDestroyView, so onViewChanged guards both buttons.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the shared batch grades layout, unattached, when the parent
        // returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_batch_add_grades, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing comes after super.onDestroyView, so the fields are still set while the parent
        // tears down.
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
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so binding in onViewChanged sees the created
        // hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that has no stored bean.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is cast to the view type it has in the layout; an id that is absent leaves its
        // field null.
        ctfhGrades = ((CustomTableFixHeaders) hasViews.internalFindViewById(R.id.tfh_grades));
        llGradesSettings = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_grades_settings));
        spinCategory = ((Spinner) hasViews.internalFindViewById(R.id.spin_detail));
        etComment = ((EditText) hasViews.internalFindViewById(R.id.et_detail));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tv_detail));
        vgProgressOverlay = ((ViewGroup) hasViews.internalFindViewById(R.id.vg_progress_overlay));
        llCategory = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_category));
        llComment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        cbShowInGrades = ((CheckBox) hasViews.internalFindViewById(R.id.cb_show_in_grades));
        View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        // The add button is held only as a local, since only its listener is needed here.
        View view_btn_add = hasViews.internalFindViewById(R.id.btn_add);
        if (view_btn_cancel != null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchAddTextGradeFragment_.this.onCancelClicked();
                }
            });
        }
        if (view_btn_add != null) {
            view_btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchAddTextGradeFragment_.this.onAddClicked();
                }
            });
        }
        // Runs after binding and listeners, so the visibility changes in afterViews have the
        // comment row and checkbox to work on.
        afterViews();
    }

    @Override
    void onGradesSaved() {
        // Posts the inherited onGradesSaved with zero delay, so hiding the progress and finishing
        // the activity happen on the UI thread after the background save.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BatchAddTextGradeFragment_.super.onGradesSaved();
            }
        }, 0);
    }

    @Override
    void saveGrades() {
        // Runs the inherited save on a background thread, so the TextGrade creation loop runs off
        // the main thread. Throwables go to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    BatchAddTextGradeFragment_.super.saveGrades();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BatchAddTextGradeFragment>
    {


        @Override
        public BatchAddTextGradeFragment build() {
            // Creates this subclass so the lifecycle wiring applies, and sets the builder's
            // arguments on it.
            BatchAddTextGradeFragment_ fragment_ = new BatchAddTextGradeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
