/*
 * Concrete form of the standard-grade screen. It hooks itself into view-change notification during
 * onCreate and inflates fragment_add_grade if the parent supplies no view. It then binds the list
 * and buttons, wires the add and cancel clicks, and calls setupUI once they are bound. The
 * bindings are released again in onDestroyView.
 */
package pl.calrimex.synergia.fragments.grades.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;

public final class AddStandardGradeFragment_
    extends AddStandardGradeFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, this instance's notifier is installed as the static one so the
        // listener registration lands on it. The earlier notifier is reinstated afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Nullable
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null while no view exists, for example after onDestroyView; the button null
        // checks in onViewChanged depend on this.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // When the parent returns no view, the layout is inflated here without being attached
            // to the container.
            contentView_ = inflater.inflate(R.layout.fragment_add_grade, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing these references lets the destroyed view hierarchy go; a new view rebinds them
        // through onViewCreated.
        contentView_ = null;
        lvAddGrades = null;
        btnAdd = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged on this fragment, because the fragment registered itself in
        // init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns whatever was stored for that class in this fragment's map, or null if nothing
        // was stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvAddGrades = ((ListView) hasViews.internalFindViewById(R.id.lv_add_grades));
        btnAdd = ((Button) hasViews.internalFindViewById(R.id.btn_add));
        View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        // A button missing from the layout simply gets no click handler.
        if (btnAdd!= null) {
            btnAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddStandardGradeFragment_.this.onAddClicked();
                }
            }
            );
        }
        if (view_btn_cancel!= null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddStandardGradeFragment_.this.onCancelButtonClicked();
                }
            }
            );
        }
        // setupUI runs only after lvAddGrades has been bound, because it installs the adapter on
        // that list.
        setupUI();
    }

    /**
     * build creates this concrete subclass, applies the collected arguments and returns it as
     * AddStandardGradeFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AddStandardGradeFragment>
    {


        @Override
        public AddStandardGradeFragment build() {
            AddStandardGradeFragment_ fragment_ = new AddStandardGradeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
