/*
 * Shows one card per student in a RecyclerView. Each card has the count of public notes over all
 * notes, plus buttons to add a note or open the student's notes. Both buttons start an activity
 * for result from the constructor's context, which must therefore be an Activity. The results come
 * back to that activity's onActivityResult with request code 455 for adding and 465 for viewing.
 * setModels swaps the list without notifying, so the caller must trigger a refresh afterwards.
 */
package pl.calrimex.synergia.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.AddEditNoteActivity_;
import pl.calrimex.synergia.activities.UserNotesActivity;
import pl.calrimex.synergia.activities.UserNotesActivity_;
import pl.calrimex.synergia.backend.models.Note;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.UserNote;

public class StudentNotesAdapter extends RecyclerView.Adapter<StudentNotesAdapter.ViewHolder> {

    private List<UserNote> models;
    private Context context;

    public StudentNotesAdapter(List<UserNote> models, Context c) {
        this.models = models;
        context = c;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_note_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentNotesAdapter.ViewHolder holder, int position) {
        User.Display user = models.get(position).getUser();
        // The cast needs the notes list to be an ArrayList at run time; any other List type throws
        // ClassCastException here.
        ArrayList<Note> notes = (ArrayList<Note>) models.get(position).getNotes();
        int pubNotesCount = 0;
        // Counts public notes, so 2 public notes out of 5 give the label '2/5'.
        for (Note note : notes)
            if (note.isPublic) pubNotesCount++;

        String notesCount = pubNotesCount + "/" + notes.size();
        holder.notesCount.setText(notesCount);
        // INVISIBLE rather than GONE keeps the button's space in the layout when a student has no
        // notes.
        if (notes.size() == 0)
            holder.showNotesButton.setVisibility(View.INVISIBLE);
        else
            holder.showNotesButton.setVisibility(View.VISIBLE);
        holder.studentName.setText(user.description());
        // The student goes under the key "STUDENT", and request code 455 marks the add-note
        // result.
        holder.addNoteButton.setOnClickListener((l)->{
            Intent addNoteIntent = new Intent(context, AddEditNoteActivity_.class);
            addNoteIntent.putExtra("STUDENT", user);
            ((Activity)context).startActivityForResult(addNoteIntent, 455);
        });
        // Passes the student and that student's full notes list; request code 465 marks this
        // result.
        holder.showNotesButton.setOnClickListener((l)->{
            Intent userNotesIntent = new Intent(context, UserNotesActivity_.class);
            userNotesIntent.putExtra(UserNotesActivity.STUDENT, user);
            userNotesIntent.putExtra(UserNotesActivity.NOTES, notes);
            ((Activity)context).startActivityForResult(userNotesIntent, 465);

        });
    }

    @Override
    public int getItemCount() {
        // models must be non-null, since there is no empty-list fallback.
        return models.size();
    }

    public void setModels(List<UserNote> models) {
        // No notify call happens here, so callers must call notifyDataSetChanged, or a range
        // notify, after swapping the list.
        this.models = models;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView studentName;
        TextView notesCount;
        ImageButton addNoteButton;
        Button showNotesButton;
        public ViewHolder(View v) {
            super(v);
            studentName = v.findViewById(R.id.student_name);
            notesCount = v.findViewById(R.id.notes_count);
            addNoteButton = v.findViewById(R.id.add_note);
            showNotesButton = v.findViewById(R.id.show_notes);
        }
    }


}
