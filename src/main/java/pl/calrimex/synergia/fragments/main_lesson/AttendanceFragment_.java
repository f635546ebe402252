/*
 * Concrete subclass created by newInstance and by the builder. It supplies the layout, binds the
 * views and buttons once the view exists, then calls afterViews. onCreate registers this object
 * with the fragment's own OnViewChangedNotifier, and onViewCreated fires that notifier, which
 * leads to onViewChanged. onDestroyView clears every view reference so none is kept past the
 * view's life.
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

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;

public final class AttendanceFragment_ extends AttendanceFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that the registration in init_ goes to this
        // fragment's notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class is used when it is non-null; fragment_attendance is
        // inflated only otherwise.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_attendance, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        progressOverlay = null;
        tfhAttendance = null;
        vPlaceholder = null;
        rgLessons = null;
        rbAllLessons = null;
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

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Beans are keyed by class, and an unknown class gives null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null. The three buttons get click
        // listeners only when they are found.
        progressOverlay = hasViews.internalFindViewById(R.id.progress_overlay);
        tfhAttendance = ((TableFixHeaders) hasViews.internalFindViewById(R.id.tfh_attendance));
        vPlaceholder = hasViews.internalFindViewById(R.id.v_placeholder);
        rgLessons = ((RadioGroup) hasViews.internalFindViewById(R.id.rg_lessons));
        rbAllLessons = ((RadioButton) hasViews.internalFindViewById(R.id.rb_all_lessons));
        View view_btn_attendance_accept = hasViews.internalFindViewById(R.id.btn_attendance_accept);
        View view_btn_attendance_accept_goto_grades = hasViews.internalFindViewById(R.id.btn_attendance_accept_goto_grades);
        View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        if (view_btn_attendance_accept != null) {
            view_btn_attendance_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AttendanceFragment_.this.onAttendanceAcceptClicked();
                }
            });
        }
        if (view_btn_attendance_accept_goto_grades != null) {
            view_btn_attendance_accept_goto_grades.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AttendanceFragment_.this.onAttendanceAcceptGotoGradesClicked();
                }
            });
        }
        if (view_btn_cancel != null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AttendanceFragment_.this.onCancelClicked();
                }
            });
        }
        // afterViews runs last, once rgLessons and rbAllLessons are bound, because setupLessonTabs
        // uses them.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_ , AttendanceFragment>
    {

        @Override
        public AttendanceFragment build() {
            // Builds the concrete subclass with the arguments collected by FragmentBuilder.
            AttendanceFragment_ fragment_ = new AttendanceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
