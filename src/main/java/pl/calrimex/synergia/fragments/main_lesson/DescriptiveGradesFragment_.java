/*
 * Binds DescriptiveGradesFragment through AndroidAnnotations. During onCreate it registers with
 * its own notifier, and once the view exists onViewChanged looks up the grades table, both
 * semester radio buttons and the subject spinner by id and wires the buttons to the inherited
 * onCheckedChanged. onCreateView uses the parent's view and inflates fragment_descriptive_grades
 * only if that view is null. onDestroyView clears every bound reference. A builder creates
 * instances that carry arguments.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;

public final class DescriptiveGradesFragment_
        extends DescriptiveGradesFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that the registration in init_ goes to this fragment's own
        // notifier. The previous one is put back afterwards so that other components are not
        // affected.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null, so the bound fields are
        // null too.
        return (contentView_ == null) ? null :
                (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated only when the parent class supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_descriptive_grades, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the old view hierarchy be freed while the fragment
        // instance stays alive. The next view creation binds them again.
        super.onDestroyView();
        contentView_ = null;
        tfhGrades = null;
        rbFirstSemester = null;
        rbSecondSemester = null;
        spinSubjectAreas = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires onViewChanged after the view exists, so the fields are bound before onResume
        // uses the spinner and the table.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Beans are keyed by class, and a class that was never stored gives null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tfhGrades = (TableFixHeaders) hasViews.internalFindViewById(R.id.tfh_grades);
        rbFirstSemester = (RadioButton) hasViews.internalFindViewById(R.id.rb_semester_1);
        rbSecondSemester = (RadioButton) hasViews.internalFindViewById(R.id.rb_semester_2);
        spinSubjectAreas = (Spinner) hasViews.internalFindViewById(R.id.spin_subject_areas);

        // The null checks let a layout without a radio button still bind. Both buttons pass only
        // themselves to onCheckedChanged, and the checked flag is not used.
        if (rbFirstSemester != null) {
            rbFirstSemester.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    DescriptiveGradesFragment_.this.onCheckedChanged(compoundButton);
                }
            });
        }
        if (rbSecondSemester != null) {
            rbSecondSemester.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    DescriptiveGradesFragment_.this.onCheckedChanged(compoundButton);
                }
            });
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DescriptiveGradesFragment> {

        @Override
        public DescriptiveGradesFragment build() {
            // The arguments collected by the builder are set on a new subclass instance, so the
            // views get bound.
            DescriptiveGradesFragment_ fragment_ = new DescriptiveGradesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
