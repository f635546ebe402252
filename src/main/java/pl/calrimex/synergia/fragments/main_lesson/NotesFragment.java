/*
 * Shows one row per student of the current lesson, ordered by register number, with each row
 * holding that student's notes. The list is rebuilt when a matching activity result arrives.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.StudentNotesAdapter;
import pl.calrimex.synergia.backend.models.Note;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.UserNote;
import pl.calrimex.synergia.fragments.main_lesson.base.BaseMainLessonFragment;

public class NotesFragment extends BaseMainLessonFragment {

    RecyclerView studentsList;

    private StudentNotesAdapter adapter = null;

    /**
     * Returns the NotesFragment_ subclass, which binds studentsList and then calls afterViews.
     */
    public static NotesFragment newInstance() {
        return new NotesFragment_();
    }

    /**
     * Runs once studentsList is bound; it builds the rows and attaches the adapter, which
     * onActivityResult later refreshes.
     */
    public void afterViews() {
        final List<UserNote> models = getModels();
        adapter = new StudentNotesAdapter(models, getContext());
        studentsList.setLayoutManager(new LinearLayoutManager(getContext()));
        studentsList.setAdapter(adapter);
    }

    private List<UserNote> getModels() {
        final List<UserNote> result = new ArrayList<>();
        final List<User.Display> students = lessonDetailsProvider.getDetails().students();
        // Collections.sort reorders the list it is given in place; register numbers 3, 1, 2 become
        // 1, 2, 3, and the stable sort keeps ties in their existing order.
        Collections.sort(students, (first, second) -> Integer.compare(first.getRegisterNumber(), second.getRegisterNumber()));

        for (User.Display student : students) {
            final List<Note> notes = Note.getByStudentId(student.getUser().id);
            result.add(new UserNote(student, notes));
        }
        return result;
    }

    public static int titleResource() {
        return R.string.notes_fragment_title;
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request codes 455 and 465 combined with RESULT_OK reload the rows. In that case the
        // whole model list is rebuilt through getModels and replaced in the adapter.
        if ((requestCode == 455 || requestCode == 465) && resultCode == Activity.RESULT_OK) {
            adapter.setModels(getModels());
            adapter.notifyDataSetChanged();
        }
    }
}
