/*
 * Subclass that wires the layout into FailuresReportActivity through the annotations notifier.
 * onCreate installs its own notifier so that init_ registers this activity as the listener, then
 * puts the previous notifier back once the base onCreate is done, and only then sets
 * activity_failures_report. Setting the content fires onViewChanged, which reads the views by id
 * and attaches the three click handlers.
 */
package pl.calrimex.synergia.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;

/**
 * Binds the report's views and buttons into FailuresReportActivity, then sizes the window and
 * loads the failures. Started from the failures notification; reads no extras.
 */
public final class FailuresReportActivity_
    extends FailuresReportActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, and every setContentView overload notifies it, so the
     * binding reruns whenever the content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier installed before. It is kept so it can be
        // reinstated, and the registration in init_ lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set only after the base onCreate, so onViewChanged runs at this call and finds the
        // finished activity.
        setContentView(R.layout.activity_failures_report);
    }

    /**
     * Lets onViewChanged look up views through the HasViews interface; it returns null when the id
     * is not in the layout.
     */
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
     * A field stays null when the layout lacks its id, and a click handler is attached only to a
     * view that was found.
     */
    public void onViewChanged(HasViews hasViews) {
        btnExport = ((Button) hasViews.internalFindViewById(R.id.btn_export));
        btnClear = ((Button) hasViews.internalFindViewById(R.id.btn_clear));
        listView = ((ListView) hasViews.internalFindViewById(R.id.list_view));
        overlayNoItems = ((RelativeLayout) hasViews.internalFindViewById(R.id.overlay_no_items));
        mProgressLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.progress_overlay));
        // The cancel button has no field; it is looked up only to attach its handler.
        View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
        if (btnExport!= null) {
            btnExport.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FailuresReportActivity_.this.saveReport();
                }

            }
            );
        }
        if (btnClear!= null) {
            btnClear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FailuresReportActivity_.this.clearReports();
                }

            }
            );
        }
        if (view_btn_cancel!= null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FailuresReportActivity_.this.closeFailureReport();
                }

            }
            );
        }
        // Called last, so every view above is bound before the list is filled.
        setWindowSize();
        refreshFailures();
    }
}
