/*
 * Moves data in two directions. IntentBuilder_ writes lessonId, virtualClassId, homeWorkId and
 * deadlineDate into an intent under the shared keys, and injectExtras_ reads them back into the
 * AddHomeWorkActivity fields at creation or when the intent is replaced. The view binding follows
 * the annotations notifier pattern, so onViewChanged runs each time the content is set and
 * attaches the five button handlers before afterViews.
 */
package pl.calrimex.synergia.activities.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.Date;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;

/**
 * Generated-style subclass of AddHomeWorkActivity: injects the extras and runs afterInject before
 * the base onCreate, then sets the layout, binds views and clicks and runs afterViews. The
 * portrait layout has no spin_deadline; afterViews takes the spinner from its list header.
 */
public final class AddHomeWorkActivity_
    extends AddHomeWorkActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by injectExtras_ (read) and IntentBuilder_ (write).
     */
    public final static String LESSON_ID_EXTRA = "lessonId";
    /**
     * The id keys are written as longs and read with getLong; deadlineDate travels as a
     * Serializable Date.
     */
    public final static String VIRTUAL_CLASS_ID_EXTRA = "virtualClassId";
    public final static String HOME_WORK_ID_EXTRA = "homeWorkId";
    public final static String DEADLINE_DATE_EXTRA = "deadlineDate";
    /**
     * Each instance has its own notifier, and every setContentView overload notifies it, so the
     * binding reruns whenever the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored after the base onCreate, so the registration
        // in init_ lands on this instance's notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the base onCreate, so onViewChanged and afterViews run when the extras and the
        // state from afterInject are already in place.
        setContentView(R.layout.activity_add_homework);
    }

    /**
     * Used by onViewChanged through HasViews; it returns null for an id that the current layout
     * lacks.
     */
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * afterInject runs once the extras are in the fields, so the stored assignment and the mode
     * are known before the base onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        afterInject();
    }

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
     * Entry point for callers: for example,
     * intent(ctx).lessonId(12).deadlineDate(d).startForResult(code) puts those two extras into the
     * intent and starts this class.
     */
    public static AddHomeWorkActivity_ .IntentBuilder_ intent(Context context) {
        return new AddHomeWorkActivity_ .IntentBuilder_(context);
    }

    /**
     * A handler is attached only to a button found in the current layout, so a button missing from
     * the layout leaves its action unreachable.
     */
    public void onViewChanged(HasViews hasViews) {
        lvStudents = ((ListView) hasViews.internalFindViewById(R.id.lv_students));
        spinDeadline = ((Spinner) hasViews.internalFindViewById(R.id.spin_deadline));
        tvHeaderTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_header_title));
        btnDelete = ((Button) hasViews.internalFindViewById(R.id.btn_delete));
        btnEdit = ((Button) hasViews.internalFindViewById(R.id.btn_edit));
        btnSave = ((Button) hasViews.internalFindViewById(R.id.btn_save));
        btnOk = ((Button) hasViews.internalFindViewById(R.id.btn_ok));
        btnAddNew = ((Button) hasViews.internalFindViewById(R.id.btn_add_new));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tv_date));
        tvDeadline = ((TextView) hasViews.internalFindViewById(R.id.tv_deadline));
        etAssignmentTopic = ((EditText) hasViews.internalFindViewById(R.id.et_assignment_topic));
        etAssignmentContent = ((EditText) hasViews.internalFindViewById(R.id.et_assignment_content));
        spinCategories = ((Spinner) hasViews.internalFindViewById(R.id.spin_categories));
        if (btnAddNew!= null) {
            btnAddNew.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddHomeWorkActivity_.this.onAddNewHomeworkClicked();
                }

            }
            );
        }
        if (btnOk!= null) {
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddHomeWorkActivity_.this.onOkClicked();
                }

            }
            );
        }
        if (btnEdit!= null) {
            btnEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddHomeWorkActivity_.this.switchToEditingModeWithCurrentHomework();
                }

            }
            );
        }
        if (btnDelete!= null) {
            btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddHomeWorkActivity_.this.deleteCurrentHomework();
                }

            }
            );
        }
        if (btnSave!= null) {
            btnSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddHomeWorkActivity_.this.saveChangesToCurrentHomework();
                }

            }
            );
        }
        // Called last, so afterViews sees every view field bound and every listener attached.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras at all, each field keeps its default from the base class.
        if (extras_!= null) {
            // Each key is checked before it is read, because getLong returns 0 for a missing key
            // and would overwrite the field's default. For example, an intent with only lessonId
            // 12 leaves homeWorkId untouched.
            if (extras_.containsKey(LESSON_ID_EXTRA)) {
                lessonId = (extras_.getLong(LESSON_ID_EXTRA));
            }
            if (extras_.containsKey(VIRTUAL_CLASS_ID_EXTRA)) {
                virtualClassId = (extras_.getLong(VIRTUAL_CLASS_ID_EXTRA));
            }
            if (extras_.containsKey(HOME_WORK_ID_EXTRA)) {
                homeWorkId = (extras_.getLong(HOME_WORK_ID_EXTRA));
            }
            if (extras_.containsKey(DEADLINE_DATE_EXTRA)) {
                // The cast matches what deadlineDate(Date) wrote; a missing key leaves the field
                // unchanged.
                deadlineDate = ((Date) extras_.getSerializable(DEADLINE_DATE_EXTRA));
            }
        }
    }

    /**
     * Re-reads the extras whenever the intent is replaced, so the fields follow the newest intent;
     * it does not rebind the views or rerun afterInject.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddHomeWorkActivity_ .IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, AddHomeWorkActivity_.class);
        }

        /**
         * From an Activity context, the start goes through ActivityCompat so that onActivityResult
         * receives requestCode. From any other context, it is a plain start, no result comes back
         * and requestCode is ignored.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder from super.extra, so the calls chain. A setter that is
         * never called leaves its key absent, and injectExtras_ then keeps the field's default.
         */
        public AddHomeWorkActivity_ .IntentBuilder_ lessonId(long lessonId) {
            return super.extra(LESSON_ID_EXTRA, lessonId);
        }

        public AddHomeWorkActivity_ .IntentBuilder_ virtualClassId(long virtualClassId) {
            return super.extra(VIRTUAL_CLASS_ID_EXTRA, virtualClassId);
        }

        public AddHomeWorkActivity_ .IntentBuilder_ homeWorkId(long homeWorkId) {
            return super.extra(HOME_WORK_ID_EXTRA, homeWorkId);
        }

        public AddHomeWorkActivity_ .IntentBuilder_ deadlineDate(Date deadlineDate) {
            return super.extra(DEADLINE_DATE_EXTRA, deadlineDate);
        }

    }

}
