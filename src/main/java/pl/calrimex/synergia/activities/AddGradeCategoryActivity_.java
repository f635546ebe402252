/*
 * Extends AddGradeCategoryActivity with the AndroidAnnotations wiring. It copies the lesson
 * details extra from the launching intent into the inherited lessonDetails field, inflates the
 * add-grade-category layout, binds the form's views to inherited fields and routes their clicks
 * and check changes to the parent's handler methods. During onCreate the instance registers itself
 * with its own view-change notifier. Every later setContentView call fires that notifier, which
 * runs onViewChanged to look up views and then afterViews. The nested IntentBuilder_ builds the
 * intent that starts this activity, using the same extra key that injectExtras_ reads back.
 */
package pl.calrimex.synergia.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;

public final class AddGradeCategoryActivity_
    extends AddGradeCategoryActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key used by IntentBuilder_.lessonDetails when writing and by injectExtras_ when
     * reading; both sides must use the same string or the field stays unset.
     */
    public final static String LESSON_DETAILS_EXTRA = "lessonDetails";
    /**
     * Notifier owned by this instance; onViewChanged is registered on it during onCreate, and each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, holding at most one object per class key.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current static one so that the registration inside
        // init_ attaches to it. The previous notifier is restored once the parent's onCreate has
        // run, so listeners registered later do not end up on this notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees the injected
        // lessonDetails extra.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState) ;
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires the notifier, which binds the views and calls afterViews;
        // view fields stay null until this line has run.
        setContentView(R.layout.activity_add_grade_category);
    }

    /**
     * Unchecked cast: the caller's target type decides T, and a mismatch with the real view class
     * surfaces as a ClassCastException where the result is assigned.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies only after the parent has set the content, so onViewChanged finds the new
        // views; the other two overloads follow the same order.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching this activity from a Context, a platform fragment or an AndroidX
     * fragment; the choice decides which object startForResult uses.
     */
    public static AddGradeCategoryActivity_.IntentBuilder_ intent(Context context) {
        return new AddGradeCategoryActivity_.IntentBuilder_(context);
    }

    public static AddGradeCategoryActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AddGradeCategoryActivity_.IntentBuilder_(fragment);
    }

    public static AddGradeCategoryActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AddGradeCategoryActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when nothing was stored for clazz; the cast is unchecked.
     */
    public<T > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    /**
     * A second call with the same class replaces the earlier bean.
     */
    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Called through the notifier after each setContentView. Any id missing from the current
     * layout yields a null field, and each listener below is attached only when its view was
     * found.
     */
    public void onViewChanged(HasViews hasViews) {
        etCategoryName = ((EditText) hasViews.internalFindViewById(R.id.et_category_name));
        etShortName = ((EditText) hasViews.internalFindViewById(R.id.et_short_name));
        spinColors = ((Spinner) hasViews.internalFindViewById(R.id.spin_colors));
        spinWeight = ((Spinner) hasViews.internalFindViewById(R.id.spin_weight));
        spinGradeScale = ((Spinner) hasViews.internalFindViewById(R.id.spin_grade_scale));
        rgCountInAverage = ((RadioGroup) hasViews.internalFindViewById(R.id.rg_count_in_average));
        tvAnnouncementDate = ((TextView) hasViews.internalFindViewById(R.id.tv_announcement_date));
        tvRealizationDate = ((TextView) hasViews.internalFindViewById(R.id.tv_realization_date));
        cbForAllAllocations = ((CheckBox) hasViews.internalFindViewById(R.id.cb_for_all_allocations));
        btnPickAllocations = ((Button) hasViews.internalFindViewById(R.id.btn_pick_allocations));
        cbObligationary = ((CheckBox) hasViews.internalFindViewById(R.id.cb_obligationary));
        llAssignmentsList = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_assignments_list));
        {
            // The add and cancel buttons are not kept in fields; they are looked up here only to
            // attach their click handlers.
            View view = hasViews.internalFindViewById(R.id.btn_add);
            View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddGradeCategoryActivity_.this.onBtnAddClicked();
                    }

                }
                );
            }
            if (tvAnnouncementDate!= null) {
                tvAnnouncementDate.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Both date fields share onDateClicked and pass the clicked view, so the
                        // handler can tell the announcement date from the realization date.
                        AddGradeCategoryActivity_.this.onDateClicked(view);
                    }

                }
                );
            }
            if (tvRealizationDate!= null) {
                tvRealizationDate.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddGradeCategoryActivity_.this.onDateClicked(view);
                    }

                }
                );
            }
            if (view_btn_cancel!= null) {
                view_btn_cancel.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddGradeCategoryActivity_.this.onBtnCancelClicked();
                    }

                }
                );
            }
            if (btnPickAllocations!= null) {
                btnPickAllocations.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddGradeCategoryActivity_.this.onPickAllocationsClicked();
                    }

                }
                );
            }
            if (cbForAllAllocations!= null) {
                cbForAllAllocations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Forwards the checkbox and its new state to the parent handler; the
                        // listener fires on user taps and also on programmatic setChecked calls.
                        AddGradeCategoryActivity_.this.onCheckedChangedForAllAllocations(buttonView, isChecked);
                    }

                }
                );
            }
        }
        // Runs last, after every view field is bound and every listener attached, even if some
        // lookups returned null.
        afterViews();
    }

    /**
     * Overwrites lessonDetails only when the key is present; with no extras or no key the field
     * keeps its previous value, which is null on first creation.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(LESSON_DETAILS_EXTRA)) {
                lessonDetails = ((LessonDetails) extras_.getSerializable(LESSON_DETAILS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects so that a new intent's extras replace the old ones; a key absent from the new
        // intent leaves the earlier value in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddGradeCategoryActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddGradeCategoryActivity_ .class);
        }

        /**
         * Uses the fragment's host activity as the context and keeps the fragment so that a result
         * is delivered back to it.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), AddGradeCategoryActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddGradeCategoryActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context) ;
        }

        /**
         * Stores the details as an extra under LESSON_DETAILS_EXTRA; injectExtras_ reads it back
         * with getSerializable.
         */
        public AddGradeCategoryActivity_ .IntentBuilder_ lessonDetails(LessonDetails lessonDetails) {
            return super.extra(LESSON_DETAILS_EXTRA, lessonDetails);
        }

    }

}
