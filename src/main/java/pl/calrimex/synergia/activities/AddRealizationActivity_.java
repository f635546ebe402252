/*
 * Subclass of AddRealizationActivity that reads its launch extra, binds its views and click
 * handlers, and builds intents that start it. onCreate installs this instance's view-change
 * notifier, registers itself and reads the realization id, runs the superclass setup, then
 * restores the previous notifier and sets the layout. Any setContentView call then fires
 * onViewChanged, which looks up each view field, attaches click listeners and finally calls
 * afterViews. IntentBuilder_ puts the realization id under REALIZATION_ID_EXTRA and launches the
 * activity from a context, a platform fragment or an AndroidX fragment.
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

public final class AddRealizationActivity_
    extends AddRealizationActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; it is made current only during init_, so the listener
     * registered there is tied to this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Intent extra key shared by injectExtras_, which reads it, and IntentBuilder_.realizationId,
     * which writes it; both sides must use the same string.
     */
    public final static String REALIZATION_ID_EXTRA = "realization_extra";
    /**
     * Per-activity bean store keyed by class, holding one bean per class; a later putBean for the
     * same class replaces the earlier bean.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registration in init_ lands on it;
        // the previous notifier is kept and restored after the superclass setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so realizationId is already set when the parent's onCreate
        // reads it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields stay null until this call, because it goes through the setContentView
        // override below, which triggers onViewChanged.
        setContentView(R.layout.activity_add_realization);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Registers this activity as a view-change listener on the current notifier, then copies the
     * intent extras into fields.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant calls the superclass first, so the new views exist, and then
     * notifies listeners so every view field is rebound to the new layout.
     */
    @Override
    public void setContentView(int layoutResID) {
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
     * Entry point for callers: for example, intent(context).realizationId(42).startForResult(code)
     * stores 42 under REALIZATION_ID_EXTRA before launching.
     */
    public static AddRealizationActivity_.IntentBuilder_ intent(Context context) {
        return new AddRealizationActivity_.IntentBuilder_(context);
    }

    public static AddRealizationActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AddRealizationActivity_.IntentBuilder_(supportFragment);
    }

    public static AddRealizationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AddRealizationActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast from the map; returns null when no bean of that class has been stored.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the current content view; an id the layout does not
        // contain leaves its field null.
        tvDate = hasViews.internalFindViewById(R.id.tv_date);
        tvLesson = hasViews.internalFindViewById(R.id.tv_lesson);
        rgLessonKind = hasViews.internalFindViewById(R.id.rg_lesson_kind);
        rbLessonKindStandard = hasViews.internalFindViewById(R.id.rb_lesson_kind_standard);
        rbLessonKindSubstitution = hasViews.internalFindViewById(R.id.rb_lesson_kind_substitution);
        rbLessonKindForOtherTeacher = hasViews.internalFindViewById(R.id.rb_lesson_kind_for_other_teacher);
        spinLessonNoStart = hasViews.internalFindViewById(R.id.spin_lesson_no_start);
        spinLessonNoEnd = hasViews.internalFindViewById(R.id.spin_lesson_no_end);
        llTeacherPicker = hasViews.internalFindViewById(R.id.ll_teacher_picker);
        tvSupportingTeacherTitle = hasViews.internalFindViewById(R.id.tv_supporting_teacher);
        spinTeacher = hasViews.internalFindViewById(R.id.spin_teacher);
        tvSuggestedTopics = hasViews.internalFindViewById(R.id.tv_suggested_topics);
        etSuggestedTopic = hasViews.internalFindViewById(R.id.et_suggested_topic);
        btnSuggestTopic = hasViews.internalFindViewById(R.id.btn_suggest);
        tvSuggestedTitle = hasViews.internalFindViewById(R.id.tv_topic_title);
        topicContent = hasViews.internalFindViewById(R.id.topic_content);
        topicProgressBar = hasViews.internalFindViewById(R.id.topic_progressbar);
        areaContent = hasViews.internalFindViewById(R.id.content_area);
        etContent = hasViews.internalFindViewById(R.id.et_content);
        llPreviousTopics = hasViews.internalFindViewById(R.id.ll_previous_topics);
        cbIncludeRealizationInStats = hasViews.internalFindViewById(R.id.cb_include_realization_to_stats);
        cbIsPartOfCoreCurriculum = hasViews.internalFindViewById(R.id.cb_lesson_part_of_core_curriculum);
        llTypeOfClasses = hasViews.internalFindViewById(R.id.ll_type_of_classes);
        llTypeOfDays = hasViews.internalFindViewById(R.id.ll_type_of_days);
        spinTypeOfClasses = hasViews.internalFindViewById(R.id.spin_type_of_classes);
        spinTypeOfDays = hasViews.internalFindViewById(R.id.spin_type_of_days);
        vProgressOverlay = hasViews.internalFindViewById(R.id.progress_overlay);
        tvProgressBarMessage = hasViews.internalFindViewById(R.id.tv_pb_message);
        btnStart = hasViews.internalFindViewById(R.id.btn_start_lesson);
        btnSkipInEditMode = hasViews.internalFindViewById(R.id.btn_skip_in_edit_mode);
        screenSwitcher = hasViews.internalFindViewById(R.id.screenSwitcher);
        btnStartAndCheckAttendances = hasViews.internalFindViewById(R.id.btn_start_lesson_and_check_attendance);
        btnBack = hasViews.internalFindViewById(R.id.btn_back);
        btnCancel = hasViews.internalFindViewById(R.id.btn_cancel);
        llButtons = hasViews.internalFindViewById(R.id.ll_buttons);
        llButtonsPortrait = hasViews.internalFindViewById(R.id.ll_buttons_portrait);
        llButtonsBottomPortrait = hasViews.internalFindViewById(R.id.ll_buttons_bottom_portrait);
        tvUsedTime = hasViews.internalFindViewById(R.id.text_used_time);
        tvAvailableTime = hasViews.internalFindViewById(R.id.text_available_time);
        tvFreeTime = hasViews.internalFindViewById(R.id.text_free_time);
        pbUsedTime = hasViews.internalFindViewById(R.id.progress_bar);
        topicListView = hasViews.internalFindViewById(R.id.list_view);
        firstScree = hasViews.internalFindViewById(R.id.first_screen);
        secondScreen = hasViews.internalFindViewById(R.id.second_screen);
        tvHeaderTitle = hasViews.internalFindViewById(R.id.tv_header_title);
        btnSkip = hasViews.internalFindViewById(R.id.btn_skip);
        // Listeners are attached only to views that were found, so a layout without one of these
        // controls skips that control and does not fail.
        if (btnBack!= null) {
            btnBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    moveToOtherScreen();
                }

            }
            );
        }
        if (tvDate!= null) {
            tvDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDateClicked();
                }

            }
            );
        }
        if (btnSuggestTopic!= null) {
            btnSuggestTopic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSuggestButtonClicked();
                }

            }
            );
        }
        if (btnStartAndCheckAttendances!= null) {
            btnStartAndCheckAttendances.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // btnStartAndCheckAttendances, btnStart and btnSkip all call onButtonClicked
                    // and pass the clicked view as the argument.
                    onButtonClicked(view);
                }

            }
            );
        }
        if (btnStart!= null) {
            btnStart.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onButtonClicked(view);
                }

            }
            );
        }
        if (btnSkip!= null) {
            btnSkip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onButtonClicked(view);
                }

            }
            );
        }
        if (btnSkipInEditMode!= null) {
            btnSkipInEditMode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    skipInEditPreviewMode(view);
                }

            }
            );
        }
        if (btnCancel!= null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCancelClicked();
                }

            }
            );
        }
        // Called last, so afterViews runs after every field above is assigned and every listener
        // is attached.
        afterViews();
    }

    /**
     * Copies the realization id from the intent when the key is present; without extras or without
     * the key, realizationId keeps its current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(REALIZATION_ID_EXTRA)) {
                realizationId = ((long) extras_.getLong(REALIZATION_ID_EXTRA));
            }
        }
    }

    /**
     * Reads the extras again whenever the intent is replaced, so realizationId follows the newest
     * intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder for the intent that opens this activity; it remembers which kind of caller
     * created it so that startForResult can launch from that caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddRealizationActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on the constructor used;
         * startForResult checks them to decide which component launches the activity.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddRealizationActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context, so the fragment must be attached; an
         * unattached fragment's getActivity returns null.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddRealizationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddRealizationActivity_.class);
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
            return new PostActivityStarter(context);
        }

        /**
         * Stores the id as a long extra under REALIZATION_ID_EXTRA, which injectExtras_ reads back
         * when the activity starts.
         */
        public AddRealizationActivity_.IntentBuilder_ realizationId(long realizationId) {
            return super.extra(REALIZATION_ID_EXTRA, realizationId);
        }

    }

}
