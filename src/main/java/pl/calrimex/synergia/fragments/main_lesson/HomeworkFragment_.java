/*
 * Subclass of HomeworkFragment that looks up its views, attaches their click handlers and moves
 * chosen methods onto a thread. onCreate registers the fragment as view listener on its own
 * notifier. onViewCreated then fires onViewChanged, which fills the view fields, wires the buttons
 * and calls setupHeaderRow. prepareDataForDisplay and generateDateRanges run the superclass code
 * on the background executor. updateListData, configureDateSpinner and showFatalErrorToast post
 * theirs to the UI thread, so background work can hand results back through them. View fields are
 * only valid between onViewCreated and onDestroyView.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.DateInterval;
import pl.calrimex.synergia.adapters.data.rows.BaseRow;
import pl.calrimex.synergia.backend.models.timetable.Timetable;
import pl.calrimex.synergia.view.ScheduleListView;

/**
 * Binds the homework screen's views and click handlers by resource id, then sets up the header
 * row. The marked methods are moved between the background and UI thread. The screen has the
 * same views as the calendar, so it uses the calendar's layout.
 */
public final class HomeworkFragment_ extends HomeworkFragment implements HasViews, OnViewChangedListener {
	
	/**
	 * Owned by this fragment; init_ registers the fragment on it, and onViewCreated is the only
	 * place that notifies it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private View contentView_;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this fragment's notifier current so that init_ registers on it. The previous one
		// is restored afterwards, so any outer notifier that was current is left as it was.
		OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier_);
	}
	
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Gives null before onCreateView or after onDestroyView, so the casts in onViewChanged
		// yield null fields instead of failing.
		return (T) (contentView_ == null ? null : contentView_.findViewById(id));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// The superclass's view is kept when it builds one; the layout is inflated only as a
		// fallback, not attached, since the fragment manager adds it.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_calendar, container, false);
		}
		return contentView_;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A fragment can outlive its view, so every view field is cleared to avoid holding the
		// destroyed hierarchy.
		contentView_ = null;
		slvScheduleList = null;
		llHeaderRow = null;
		spinDate = null;
		ibNextDate = null;
		ibPreviousDate = null;
		ibAdd = null;
	}
	
	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the superclass's onViewCreated, so the view lookups below see the finished
		// view.
		onViewChangedNotifier_.notifyViewChanged(this);
	}
	
	@Override
	public void onViewChanged(HasViews hasViews) {
		slvScheduleList = (ScheduleListView) hasViews.internalFindViewById(R.id.slv_schedule_list);
		llHeaderRow = (LinearLayout) hasViews.internalFindViewById(R.id.include_header_schedule);
		spinDate = (Spinner) hasViews.internalFindViewById(R.id.spin_date);
		ibNextDate = (ImageButton) hasViews.internalFindViewById(R.id.ib_next_date);
		ibPreviousDate = (ImageButton) hasViews.internalFindViewById(R.id.ib_previous_date);
		ibAdd = (ImageButton) hasViews.internalFindViewById(R.id.ib_add);
		
		// A button missing from the layout leaves its field null, and no handler is attached for
		// it.
		if (ibNextDate != null) {
			ibNextDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					HomeworkFragment_.this.onNextDateClicked();
				}
			});
		}
		if (ibPreviousDate != null) {
			ibPreviousDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					HomeworkFragment_.this.onPreviousDateClicked();
				}
			});
		}
		if (ibAdd != null) {
			ibAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					HomeworkFragment_.this.onAddHomeworkButtonClicked();
				}
			});
		}
		// Called last, once every view field has been assigned.
		setupHeaderRow();
	}
	
	@Override
	protected void updateListData(List<BaseRow> data, DateInterval period) {
		// The superclass method runs on the UI thread with no delay, as it touches views while
		// callers may be on a background thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				HomeworkFragment_.super.updateListData(data, period);
			}
		}, 0L);
	}
	
	@Override
	protected void showFatalErrorToast(int resId) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				HomeworkFragment_.super.showFatalErrorToast(resId);
			}
		}, 0L);
	}
	
	@Override
	protected void configureDateSpinner(List<DateInterval> dateIntervals, int bestPosition) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				HomeworkFragment_.super.configureDateSpinner(dateIntervals, bestPosition);
			}
		}, 0L);
	}
	
	@Override
	public void prepareDataForDisplay(final Timetable week, final DateInterval period) {
		// The superclass work runs on the background executor; a throwable is passed to the
		// default uncaught handler rather than lost inside the task.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					HomeworkFragment_.super.prepareDataForDisplay(week, period);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
	
	@Override
	protected void generateDateRanges(final int position) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					HomeworkFragment_.super.generateDateRanges(position);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
