/*
 * onCreate reads the student from the STUDENT extra. setupUI is called by the subclass once
 * studentName and notesList are bound; it fills the header and builds the adapter from the NOTES
 * extra. After a note is added or edited, onActivityResult reloads the notes from storage.
 */
package pl.calrimex.synergia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.calrimex.synergia.activities.base.BaseFragmentActivity;
import pl.calrimex.synergia.adapters.UserNoteAdapter;
import pl.calrimex.synergia.backend.models.Note;
import pl.calrimex.synergia.backend.models.User;

/**
 * Lists one student's notes, newest first; each can be edited or deleted. Any change sets
 * RESULT_OK, so the notes tab recounts them.
 */
public class UserNotesActivity extends BaseFragmentActivity {

    /**
     * STUDENT holds a serialized User.Display, and NOTES holds a serialized List of Note.
     */
    public static final String STUDENT = "STUDENT";
    public static final String NOTES = "NOTES";

    TextView studentName;
    RecyclerView notesList;

    private User.Display student;
    private UserNoteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        student = (User.Display) getIntent().getSerializableExtra(STUDENT);
    }

    @SuppressWarnings("unchecked")
    void setupUI() {
        studentName.setText(student.getUser().description());
        // The cast is unchecked, so the NOTES extra must hold a List of Note.
        adapter = new UserNoteAdapter((List<Note>) getIntent().getSerializableExtra(NOTES), student, this);
        // onChanged fires on notifyDataSetChanged, including the reload in onActivityResult, so
        // any edit leaves RESULT_OK for the caller.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setResult(RESULT_OK);
            }
        });
        notesList.setLayoutManager(new LinearLayoutManager(this));
        notesList.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddEditNoteActivity.ADD_EDIT_NOTE_REQUEST && resultCode == RESULT_OK) {
            // Reloaded from the database by the student's id rather than from the extra, so the
            // list shows the saved change.
            adapter.setModels(Note.getByStudentId(student.getUser().id));
            adapter.notifyDataSetChanged();
        }
    }
}
