/*
 * Uses the annotations notifier sequence. onCreate installs its own OnViewChangedNotifier so that
 * init_ registers this activity, restores the previous notifier after the base onCreate, and then
 * sets activity_user_notes, which triggers onViewChanged.
 */
package pl.calrimex.synergia.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;

/**
 * Binds the layout views into UserNotesActivity's fields, then calls setupUI. The extras are read
 * by the base from getIntent().
 */
public final class UserNotesActivity_
        extends UserNotesActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * All three setContentView overloads notify it, so the binding and setupUI rerun each time the
     * content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be reinstated; any registration made in between
        // goes to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // After super.onCreate, so setupUI finds the student already read from the intent.
        setContentView(R.layout.activity_user_notes);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast to the caller's type is unchecked, so a view of the wrong type fails at the
        // caller's assignment, not here.
        return ((T) findViewById(id));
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        studentName = ((TextView) hasViews.internalFindViewById(R.id.student_name));
        notesList = ((RecyclerView) hasViews.internalFindViewById(R.id.notes_list));
        // Runs last because setupUI uses both fields bound above.
        setupUI();
    }
}
