/*
 * Concrete subclass that ties the text-grade form to its layout and buttons. During onCreate it
 * temporarily installs its own view-change notifier, so that init_ registers this fragment as a
 * listener on it, and then restores the previous notifier. onCreateView inflates
 * fragment_add_grade if the parent returns no view. onViewCreated then fires the notifier, which
 * runs onViewChanged; that method looks up the list and the buttons, routes clicks to the parent's
 * handlers and calls setupUI. A class-keyed map backs getBean and putBean, and FragmentBuilder_
 * creates instances carrying the builder's arguments.
 */
package pl.calrimex.synergia.fragments.grades.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;

public final class AddTextGradeFragment_ extends AddTextGradeFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers makes the registration inside init_ land on this fragment's notifier;
        // restoring the old one afterwards leaves other registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so every lookup
        // returns null instead of failing.
        return (contentView_ == null ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent supplies no view, the shared add-grade layout is inflated; attachToRoot is
        // false because the fragment manager attaches the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_grade, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping both references keeps the destroyed view hierarchy from being held while the
        // fragment instance lives on.
        contentView_ = null;
        lvAddGrades = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired only after the parent's onViewCreated, so onViewChanged runs against a fully
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // A class with no stored bean yields null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up through the HasViews argument, which here is this fragment, so it
        // searches the current content view.
        lvAddGrades = hasViews.internalFindViewById(R.id.lv_add_grades);
        View view_btn_add = hasViews.internalFindViewById(R.id.btn_add);
        View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        // A button absent from the layout is simply left without a listener.
        if (view_btn_add != null) {
            view_btn_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddTextGradeFragment_.this.onAddClicked();
                }

            });
        }
        if (view_btn_cancel != null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddTextGradeFragment_.this.onCancelButtonClicked();
                }

            });
        }
        // setupUI is called only after lvAddGrades is assigned and the button listeners are in
        // place.
        setupUI();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AddTextGradeFragment> {

        @Override
        public AddTextGradeFragment build() {
            // The builder creates this subclass, so the view wiring above applies to fragments it
            // builds.
            AddTextGradeFragment_ fragment_ = new AddTextGradeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
