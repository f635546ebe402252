/*
 * Concrete activity class used at runtime: it injects the realization id from the intent extras,
 * inflates the edit layout, binds every view field and click handler, and then calls afterViews.
 * onCreate registers the activity on its own view-change notifier, so the notification fired by
 * setContentView reaches onViewChanged. onViewChanged assigns the fields before afterViews reads
 * them. IntentBuilder_ creates the starting intent with the id under REALIZATION_ID_EXTRA. It
 * starts the activity from a support fragment, a platform fragment or a context, in that order of
 * preference.
 */
package pl.calrimex.synergia.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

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

public final class EditRealizationActivity_
    extends EditRealizationActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; the listener registered in init_ goes to it, and each setContentView
     * variant fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean map backing BeanHolder; getBean returns null for a class that was never
     * put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one only around init_ and
        // super.onCreate, so registerOnViewChangedListener attaches this activity to its own
        // notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so realizationId is already injected when the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView comes last; its override notifies onViewChanged, which binds the views
        // and finally runs afterViews.
        setContentView(R.layout.activity_edit_realization);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look views up through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies listeners after inflating, so the views are rebound
        // whichever variant is called.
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
     * Starts a builder whose intent targets this class, so the id extra is injected on launch.
     */
    public static EditRealizationActivity_.IntentBuilder_ intent(Context context) {
        return new EditRealizationActivity_.IntentBuilder_(context);
    }

    public static EditRealizationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EditRealizationActivity_.IntentBuilder_(fragment);
    }

    public static EditRealizationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new EditRealizationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Extra key holding the internal id of the realization to edit.
     */
    public final static String REALIZATION_ID_EXTRA = "realization_extra";

    /**
     * Looks up each view by id and assigns it to the inherited fields; a view absent from the
     * layout leaves its field null, and click listeners are attached only to views that were
     * found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tv_date));
        tvLesson = ((TextView) hasViews.internalFindViewById(R.id.tv_lesson));
        rgLessonKind = ((RadioGroup) hasViews.internalFindViewById(R.id.rg_lesson_kind));
        rbLessonKindStandard = ((RadioButton) hasViews.internalFindViewById(R.id.rb_lesson_kind_standard));
        rbLessonKindSubstitution = ((RadioButton) hasViews.internalFindViewById(R.id.rb_lesson_kind_substitution));
        rbLessonKindForOtherTeacher = ((RadioButton) hasViews.internalFindViewById(R.id.rb_lesson_kind_for_other_teacher));
        spinLessonNoStart = ((Spinner) hasViews.internalFindViewById(R.id.spin_lesson_no_start));
        spinLessonNoEnd = ((Spinner) hasViews.internalFindViewById(R.id.spin_lesson_no_end));
        llTeacherPicker = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_teacher_picker));
        tvSupportingTeacherTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_supporting_teacher));
        spinTeacher = ((Spinner) hasViews.internalFindViewById(R.id.spin_teacher));
        tvSuggestedTopics = ((TextView) hasViews.internalFindViewById(R.id.tv_suggested_topics));
        etSuggestedTopic = ((EditText) hasViews.internalFindViewById(R.id.et_suggested_topic));
        btnSuggestTopic = ((Button) hasViews.internalFindViewById(R.id.btn_suggest));
        tvSuggestedTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_topic_title));
        topicContent = hasViews.internalFindViewById(R.id.topic_content);
        topicProgressBar = hasViews.internalFindViewById(R.id.topic_progressbar);
        areaContent = ((LinearLayout) hasViews.internalFindViewById(R.id.content_area));
        etContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        llPreviousTopics = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_previous_topics));
        cbIncludeRealizationInStats = ((CheckBox) hasViews.internalFindViewById(R.id.cb_include_realization_to_stats));
        cbIsPartOfCoreCurriculum = ((CheckBox) hasViews.internalFindViewById(R.id.cb_lesson_part_of_core_curriculum));
        llTypeOfClasses = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type_of_classes));
        llTypeOfDays = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type_of_days));
        spinTypeOfClasses = ((Spinner) hasViews.internalFindViewById(R.id.spin_type_of_classes));
        spinTypeOfDays = ((Spinner) hasViews.internalFindViewById(R.id.spin_type_of_days));
        vProgressOverlay = hasViews.internalFindViewById(R.id.progress_overlay);
        tvProgressBarMessage = ((TextView) hasViews.internalFindViewById(R.id.tv_pb_message));
        btnStart = ((Button) hasViews.internalFindViewById(R.id.btn_start_lesson));
        btnSkipInEditMode = ((Button) hasViews.internalFindViewById(R.id.btn_skip_in_edit_mode));
        screenSwitcher = ((ViewSwitcher) hasViews.internalFindViewById(R.id.screenSwitcher));
        btnStartAndCheckAttendances = ((Button) hasViews.internalFindViewById(R.id.btn_start_lesson_and_check_attendance));
        btnBack = ((Button) hasViews.internalFindViewById(R.id.btn_back));
        btnCancel = ((Button) hasViews.internalFindViewById(R.id.btn_cancel));
        llButtons = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_buttons));
        llButtonsPortrait = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_buttons_portrait));
        llButtonsBottomPortrait = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_buttons_bottom_portrait));
        tvUsedTime = ((TextView) hasViews.internalFindViewById(R.id.text_used_time));
        tvAvailableTime = ((TextView) hasViews.internalFindViewById(R.id.text_available_time));
        tvFreeTime = ((TextView) hasViews.internalFindViewById(R.id.text_free_time));
        pbUsedTime = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_bar));
        topicListView = ((ListView) hasViews.internalFindViewById(R.id.list_view));
        firstScree = ((FrameLayout) hasViews.internalFindViewById(R.id.first_screen));
        secondScreen = ((FrameLayout) hasViews.internalFindViewById(R.id.second_screen));
        tvHeaderTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_header_title));
        btnSkip = ((Button) hasViews.internalFindViewById(R.id.btn_skip));
        // The save button is needed only for its click listener, so it stays a local variable
        // rather than a field.
        View view_btn_save = hasViews.internalFindViewById(R.id.btn_save);
        if (btnBack!= null) {
            btnBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditRealizationActivity_.this.moveToOtherScreen();
                }


            });
        }
        if (tvDate!= null) {
            tvDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditRealizationActivity_.this.onDateClicked();
                }


            });
        }
        if (btnCancel!= null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditRealizationActivity_.this.onCancelButtonClicked();
                }


            });
        }
        if (view_btn_save!= null) {
            view_btn_save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Save routes to onEditButtonClicked, which compares, stores and closes.
                    EditRealizationActivity_.this.onEditButtonClicked();
                }


            });
        }
        if (btnSuggestTopic!= null) {
            btnSuggestTopic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditRealizationActivity_.this.onSuggestButtonClicked();
                }


            });
        }
        // btnSuggest aliases the same view as btnSuggestTopic and must be set before afterViews,
        // which may hide it.
        btnSuggest = ((Button) btnSuggestTopic);
        // afterViews runs last, once every field and listener is in place.
        afterViews();
    }

    private void injectExtras_() {
        // Without extras or without the key, realizationId keeps whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(REALIZATION_ID_EXTRA)) {
                realizationId = extras_.getLong(REALIZATION_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds the intent for this activity and remembers which fragment, if any, must start it so
     * the result returns to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditRealizationActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditRealizationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context that creates the intent.
            super(fragment.getActivity(), EditRealizationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EditRealizationActivity_.class);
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
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Sets the internal id of the realization to edit.
         */
        public EditRealizationActivity_.IntentBuilder_ realizationId(long realizationId) {
            // Same key as REALIZATION_ID_EXTRA, which injectExtras_ reads when the activity
            // starts.
            return super.extra("realization_extra", realizationId);
        }

    }

}
