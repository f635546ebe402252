/*
 * Adds view handling to EditPointGradeFragment through the AndroidAnnotations notifier. During
 * onCreate the fragment registers itself as a view-changed listener. onCreateView inflates
 * fragment_edit_grade unless the superclass already returned a view. onViewCreated then fires
 * onViewChanged, which binds lvAddGrades, hooks the save, delete and cancel buttons to the
 * parent's handlers and finally calls setupUI. It also holds a class-keyed bean map and a builder
 * that sets the arguments.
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

public final class EditPointGradeFragment_
    extends EditPointGradeFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Root view searched by internalFindViewById. It is null before onCreateView and after
     * onDestroyView, and lookups then return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in only while init_ and super.onCreate run, so the
        // registration lands on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public  <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container, because the fragment manager adds the
            // returned view itself.
            contentView_ = inflater.inflate(R.layout.fragment_edit_grade, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops the list reference along with the root so neither outlives the view.
        lvAddGrades = null;
    }

    @SuppressWarnings({
        "unchecked",
        "deprecation"
    })
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated and triggers onViewChanged on the listener registered in
        // onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> type) {
        // Returns null for any type never stored with putBean.
        return ((T) beans_.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvAddGrades = ((ListView) hasViews.internalFindViewById(R.id.lv_add_grades));
        View view_btn_save = hasViews.internalFindViewById(R.id.btn_save);
        View view_btn_delete = hasViews.internalFindViewById(R.id.btn_delete);
        View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        // Each button is optional; one missing from the layout is simply left without a listener.
        if (view_btn_save!= null) {
            view_btn_save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onEditButtonClicked();
                }
            }
            );
        }
        if (view_btn_delete!= null) {
            view_btn_delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDeleteButtonClicked();
                }
            }
            );
        }
        if (view_btn_cancel!= null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCancelButtonClicked();
                }
            }
            );
        }
        // Runs last, once lvAddGrades is bound.
        setupUI();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EditPointGradeFragment_.FragmentBuilder_, EditPointGradeFragment> {


        @Override
        public EditPointGradeFragment build() {
            EditPointGradeFragment_ fragment_ = new EditPointGradeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
