/*
 * Extends BehaviourFragment with view binding and thread routing through the AndroidAnnotations
 * runtime. During onCreate it registers itself with its own notifier. onCreateView inflates
 * fragment_behaviour, and onViewCreated triggers onViewChanged, which looks up the table and radio
 * buttons and routes their check changes to onCheckedChanged. setupTable and
 * requestForNewSystemGrades go to BackgroundExecutor, while updateTableView and
 * setNetworkProgressIndicator go to UiThreadExecutor, so the base class can call UI methods from
 * its background work.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.models.BehaviourGrade;
import pl.calrimex.synergia.backend.models.User;

public final class BehaviourFragment_
        extends BehaviourFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Owned by this fragment; it is current only during onCreate, so the registration in init_
     * lands on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class, read and written through getBean and putBean.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so the swap lasts only for this
        // call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups yield null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view if it made one; otherwise inflates fragment_behaviour without
        // attaching it, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_behaviour, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the view references after the base has dropped its adapter, so nothing from the
        // destroyed hierarchy is kept.
        super.onDestroyView();
        contentView_ = null;
        tfhGrades = null;
        rbFirstSemester = null;
        rbSecondSemester = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views exist only from here on, so binding happens now rather than in onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }


    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T t) {
        beans_.put(clazz, t);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the layout lacks its id, and the listeners below are attached
        // only to buttons that were found.
        tfhGrades = hasViews.internalFindViewById(R.id.tfh_behaviour_grades);
        rbFirstSemester = hasViews.internalFindViewById(R.id.rb_semester_1);
        rbSecondSemester = hasViews.internalFindViewById(R.id.rb_semester_2);
        {
            CompoundButton view = rbFirstSemester;
            if (view != null) {
                // The boolean argument is dropped; onCheckedChanged reads the state from the
                // button itself.
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean onChecked) {
                        BehaviourFragment_.this.onCheckedChanged(compoundButton);
                    }
                });
            }
        }
        {
            CompoundButton view = rbSecondSemester;
            if (view != null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean onChecked) {
                        BehaviourFragment_.this.onCheckedChanged(compoundButton);
                    }
                });
            }
        }
    }

    @Override
    public void updateTableView(final List<User.Display> students, final List<BehaviourGrade.Point> points, final List<BehaviourGrade> majorGrades, final List<BehaviourGrade.SystemProposal> proposals, final boolean firstSemester) {
        // Hands the base method to the main thread with no delay, because the adapter and views
        // are touched there while callers such as setupTable run in the background.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BehaviourFragment_.super.updateTableView(students, points, majorGrades, proposals, firstSemester);
            }
        }, 0L);
    }

    @Override
    public void updateTableView(final List<BehaviourGrade> majorGrades, final List<BehaviourGrade.SystemProposal> proposals) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BehaviourFragment_.super.updateTableView(majorGrades, proposals);
            }
        }, 0L);
    }

    @Override
    public void setNetworkProgressIndicator(final boolean visible) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BehaviourFragment_.super.setNetworkProgressIndicator(visible);
            }
        }, 0L);
    }

    @Override
    void setupTable() {
        // Runs the base method on a background thread; any exception goes to the default uncaught
        // handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BehaviourFragment_.super.setupTable();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void requestForNewSystemGrades() {
        // Same background routing as setupTable, so the network fetches never block the main
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BehaviourFragment_.super.requestForNewSystemGrades();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BehaviourFragment> {

        @Override
        public BehaviourFragment build() {
            // Builds the subclass so the view binding and thread routing apply, giving it the
            // arguments collected by the builder.
            BehaviourFragment_ fragment_ = new BehaviourFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
