/*
 * Subclass of BlockLessonAttendanceFragment that binds its views, wires button clicks and moves
 * work between threads. onCreate registers this object on its own view-change notifier.
 * onViewCreated then fires onViewChanged, which looks up views, sets click listeners and calls
 * afterViews. The two save methods run on a background executor, and the continue methods that
 * follow a save are posted back to the UI thread. Saving therefore stays off the UI thread while
 * view changes happen on it. onDestroyView clears each bound view field.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.inqbarna.tablefixheaders.TableFixHeaders;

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

public final class BlockLessonAttendanceFragment_ extends BlockLessonAttendanceFragment implements BeanHolder, HasViews, OnViewChangedListener {
	
	/**
	 * Per-instance notifier; init_ registers this fragment on it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private View contentView_;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Installs this fragment's notifier only while init_ registers the listener, then restores
		// the previous one.
		OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier_);
	}
	
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, because lookups search only
		// the stored content view.
		return (T) (contentView_ == null ? null : contentView_.findViewById(id));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the parent's view if it returns one, otherwise inflates the block attendance
		// layout.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_block_lesson_attendance_fragment, container, false);
		}
		return contentView_;
	}
	
	@Override
	public void onDestroyView() {
		// Fields are cleared after super returns, so the parent can still reach them during its
		// own teardown, and no reference to the destroyed view tree is kept.
		super.onDestroyView();
		contentView_ = null;
		progressOverlay = null;
		tfhAttendance = null;
		vPlaceholder = null;
		rgLessons = null;
		rbWholeBlock = null;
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
	
	/**
	 * Beans are keyed by class; getBean returns null for a class never put.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getBean(Class<T> beanClass) {
		return (T) beans_.get(beanClass);
	}
	
	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}
	
	@Override
	public void onViewChanged(HasViews hasViews) {
		// A lookup may return null if the layout lacks the id; the three buttons get listeners
		// only when found.
		progressOverlay = hasViews.internalFindViewById(R.id.progress_overlay);
		tfhAttendance = (TableFixHeaders) hasViews.internalFindViewById(R.id.tfh_attendance);
		vPlaceholder = hasViews.internalFindViewById(R.id.v_placeholder);
		rgLessons = (RadioGroup) hasViews.internalFindViewById(R.id.rg_lessons);
		rbWholeBlock = (RadioButton) hasViews.internalFindViewById(R.id.rb_whole_block);
		View view_btn_attendance_accept = hasViews.internalFindViewById(R.id.btn_attendance_accept);
		View view_btn_attendance_accept_goto_grades = hasViews.internalFindViewById(R.id.btn_attendance_accept_goto_grades);
		View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
		
		if (view_btn_attendance_accept != null) {
			view_btn_attendance_accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BlockLessonAttendanceFragment_.this.onAttendanceAcceptClicked();
				}
			});
		}
		if (view_btn_attendance_accept_goto_grades != null) {
			view_btn_attendance_accept_goto_grades.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BlockLessonAttendanceFragment_.this.onAttendanceAcceptGotoGradesClicked();
				}
			});
		}
		if (view_btn_cancel != null) {
			view_btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BlockLessonAttendanceFragment_.this.onCancelClicked();
				}
			});
		}
		// afterViews runs after every field is bound, since it reads rgLessons and rbWholeBlock.
		afterViews();
	}
	
	@Override
	protected void continueOnAcceptClicked() {
		// Posted to the UI thread with no delay, because it is reached from the background save
		// and the parent hides the overlay.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				BlockLessonAttendanceFragment_.super.continueOnAcceptClicked();
			}
		}, 0L);
	}
	
	@Override
	protected void continueOnAttendanceAcceptGotoGradesClicked() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				BlockLessonAttendanceFragment_.super.continueOnAttendanceAcceptGotoGradesClicked();
			}
		}, 0L);
	}
	
	@Override
	protected void backgroundSaveAttendance() {
		// Runs the parent's save-and-continue off the UI thread. Any throwable is passed to the
		// default uncaught-exception handler rather than staying inside the executor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					BlockLessonAttendanceFragment_.super.backgroundSaveAttendance();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
	
	@Override
	protected void backgroundSaveAttendanceGotoGrades() {
		// Same background execution and error forwarding for the save that then goes to grades.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					BlockLessonAttendanceFragment_.super.backgroundSaveAttendanceGotoGrades();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
	
	/**
	 * build creates this subclass rather than the parent, so the binding and threading above
	 * apply. It also attaches the builder's arguments.
	 */
	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BlockLessonAttendanceFragment> {
		
		@Override
		public BlockLessonAttendanceFragment build() {
			BlockLessonAttendanceFragment_ fragment_ = new BlockLessonAttendanceFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
