/*
 * A concrete subclass of GradesFragment that supplies the layout, the view binding and the
 * semester radio-button listeners through the AndroidAnnotations support classes. onCreate puts in
 * its own notifier while init_ registers this fragment as a view-changed listener, then restores
 * the previous notifier. onViewCreated fires that notifier, and onViewChanged looks up the table
 * and both radio buttons in the inflated view. onDestroyView clears every bound view.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;

public final class GradesFragment_
  extends GradesFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only around init_ and super.onCreate, so the registration in
    // init_ lands on this fragment's notifier and not on the one that was active before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Before onCreateView or after onDestroyView there is no view, so lookups return null.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The fragment_grades layout is inflated only when the superclass returns no view of its own.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_grades, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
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
    // Triggers onViewChanged, which binds the views and the listeners once the view hierarchy
    // exists.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  /**
   * A per-fragment map from bean class to instance that backs the BeanHolder calls; getBean
   * returns null for a class that was never put.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<>();

  @SuppressWarnings("unchecked")
  @Override
  public <T>T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T>void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tfhGrades = ((TableFixHeaders) hasViews.internalFindViewById(R.id.tfh_grades));
    rbFirstSemester = ((RadioButton) hasViews.internalFindViewById(R.id.rb_semester_1));
    rbSecondSemester = ((RadioButton) hasViews.internalFindViewById(R.id.rb_semester_2));
    {
      CompoundButton view = rbFirstSemester;
      // Each radio button gets a listener only if it exists in the layout. Both listeners forward
      // to the same onCheckedChanged(CompoundButton) and drop the checked flag.
      if (view!= null) {
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            GradesFragment_.this.onCheckedChanged(compoundButton);
          }

        });
      }
    }
    {
      CompoundButton view = rbSecondSemester;
      if (view!= null) {
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            GradesFragment_.this.onCheckedChanged(compoundButton);
          }

        });
      }
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, GradesFragment> {


    @Override
    public GradesFragment build() {
      GradesFragment_ fragment_ = new GradesFragment_();
      // The arguments collected by the builder become the fragment's arguments.
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
