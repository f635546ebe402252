/*
 * Extends the text-grade edit fragment with its view lifecycle. It inflates fragment_edit_grade
 * when the parent returns no view, then binds the list view and the save, delete and cancel
 * buttons, whose clicks go to the parent's handlers. onCreate registers this fragment with its own
 * OnViewChangedNotifier. onViewCreated then fires that notifier, which calls onViewChanged; this
 * binds the views and finally calls setupUI. The class also keeps a per-class bean map and offers
 * a builder that creates this subclass.
 */
package pl.calrimex.synergia.fragments.grades.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;

public final class EditTextGradeFragment_
    extends EditTextGradeFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Owned by this instance, and fired only from onViewCreated, so onViewChanged runs once per
     * created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class. getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registerOnViewChangedListener in init_ registers with whichever notifier is
        // current, so this fragment's notifier is swapped in around it. The previous notifier is
        // restored afterwards so other registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is null
        // then.
        return ((T) contentView_ == null?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class takes precedence, and the layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_edit_grade, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields makes lookups return null and drops the list view reference once
        // the view is gone. A later onCreateView and onViewCreated rebind them.
        contentView_ = null;
        lvAddGrades = null;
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

    public<T extends Object> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each button is optional. A missing id leaves that button without a listener instead of
        // throwing.
        lvAddGrades = ((ListView) hasViews.internalFindViewById(R.id.lv_add_grades));
        View view_btnSave = hasViews.internalFindViewById(R.id.btn_save);
        View view_btnDelete = hasViews.internalFindViewById(R.id.btn_delete);
        View view_btnCancel = hasViews.internalFindViewById(R.id.btn_cancel);
        if (view_btnSave!= null) {
            view_btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditTextGradeFragment_.this.onEditButtonClicked();
                }
            });
        }
        if (view_btnDelete!= null) {
            view_btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditTextGradeFragment_.this.onDeleteButtonClicked();
                }
            });
        }
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditTextGradeFragment_.this.onCancelButtonClicked();
                }
            });
        }
        // Called after the list view and listeners are bound.
        setupUI();
    }

    /**
     * Creates this subclass with the builder's arguments. Unlike newInstance, it does not put a
     * grade id into them.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EditTextGradeFragment>
    {


        @Override
        public EditTextGradeFragment build() {
            EditTextGradeFragment_ fragment_ = new EditTextGradeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
