/*
 * Connects a schedule fragment to the AndroidAnnotations runtime. It supplies the layout, binds
 * the widgets and date buttons, and runs some superclass methods on a chosen thread. In onCreate
 * the fragment registers itself on its own notifier, and onViewCreated fires that notifier, so
 * binding happens in onViewChanged once the root view exists. Date ranges move across threads:
 * onResume calls generateDateRanges, which runs in the background, and its result reaches
 * configureDateSpinner on the UI thread.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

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
import pl.calrimex.synergia.adapters.data.DateInterval;
import pl.calrimex.synergia.adapters.data.rows.BaseRow;
import pl.calrimex.synergia.backend.models.timetable.Timetable;
import pl.calrimex.synergia.view.ScheduleListView;

public final class ScheduleFragment_
  extends ScheduleFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Root returned from onCreateView; internalFindViewById searches only inside it, and
   * onDestroyView clears it.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Beans keyed by class; a second putBean for the same class replaces the first, and getBean
   * gives null for a class never put.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only around init_ so its registration lands on
    // onViewChangedNotifier_; the previous notifier is then restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the superclass is used first; fragment_schedule is inflated only when that is
    // null, with attachToRoot false so the framework attaches it.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_schedule, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the root and bound widgets releases the old view hierarchy while the fragment lives
    // on; they are bound again on the next onViewCreated.
    contentView_ = null;
    slvScheduleList = null;
    llHeaderRow = null;
    spinDate = null;
    ibNextDate = null;
    ibPreviousDate = null;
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

  @SuppressWarnings({
      "unchecked"
  })
  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    // Before onCreateView or after onDestroyView every lookup yields null, which the null checks
    // in onViewChanged then skip.
    if (view == null) {
      return null;
    }
    return (T) view.findViewById(id);
  }

  @SuppressWarnings({
      "unchecked"
  })
  @Override
  public <T> T getBean(Class<T> beanType) {
    return (T) beans_.get(beanType);
  }

  @Override
  public <T> void putBean(Class<T> beanType, T bean) {
    beans_.put(beanType, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    slvScheduleList = ((ScheduleListView) hasViews.internalFindViewById(R.id.slv_schedule_list));
    llHeaderRow = ((LinearLayout) hasViews.internalFindViewById(R.id.include_header_schedule));
    spinDate = ((Spinner) hasViews.internalFindViewById(R.id.spin_date));
    ibNextDate = ((ImageButton) hasViews.internalFindViewById(R.id.ib_next_date));
    ibPreviousDate = ((ImageButton) hasViews.internalFindViewById(R.id.ib_previous_date));
    if (ibNextDate != null) {
      ibNextDate.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ScheduleFragment_.this.onNextDateClicked();
        }
      }
      );
    }
    if (ibPreviousDate != null) {
      ibPreviousDate.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          ScheduleFragment_.this.onPreviousDateClicked();
        }
      }
      );
    }
    // Runs after all widget fields are assigned, so the header setup sees the bound views.
    setupHeaderRow();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, ScheduleFragment>
  {


    @Override
    public ScheduleFragment build() {
      // Builds the concrete subclass so the view binding and thread routing here apply, then hands
      // over the builder's arguments.
      ScheduleFragment_ fragment_ = new ScheduleFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

  @Override
  protected void updateListData(final List<BaseRow> data, final DateInterval dateInterval) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ScheduleFragment_.super.updateListData(data, dateInterval);
      }

    }
    , 0);
  }

  @Override
  protected void showFatalErrorToast(final int stringResId) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ScheduleFragment_.super.showFatalErrorToast(stringResId);
      }

    }
    , 0);
  }

  @Override
  protected void configureDateSpinner(final List<DateInterval> datesList, final int initSelection) {
    // Called from generateDateRanges on a background thread, so the spinner adapter and selection
    // are set here on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ScheduleFragment_.super.configureDateSpinner(datesList, initSelection);
      }

    }
    , 0);
  }

  @Override
  public void prepareDataForDisplay(final Timetable timetables, final DateInterval dateInterval) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        // Any Throwable from the superclass goes to the default uncaught-exception handler instead
        // of ending silently inside the executor.
        try {
          ScheduleFragment_.super.prepareDataForDisplay(timetables, dateInterval);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
        }
      }

    }
    );
  }

  @Override
  protected void generateDateRanges(final int dataColumnsCount) {
    // Date-range generation runs off the main thread, and its result is passed on through
    // configureDateSpinner. Failures are reported as in prepareDataForDisplay.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ScheduleFragment_.super.generateDateRanges(dataColumnsCount);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
        }
      }

    }
    );
  }

}
