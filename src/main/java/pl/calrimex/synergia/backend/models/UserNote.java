/*
 * Groups notes under the one display user they belong to.
 */
package pl.calrimex.synergia.backend.models;

import java.util.ArrayList;
import java.util.List;

public class UserNote {
    private User.Display user;
    private List<Note> notes;

    public UserNote() {
        this.notes = new ArrayList<>();
    }

    public UserNote(User.Display user) {
        this();
        this.user = user;
    }

    /**
     * Keeps the given list itself, so addNote appends to the caller's list.
     */
    public UserNote(User.Display user, List<Note> notes) {
        this.user = user;
        this.notes = notes;
    }

    public User.Display getUser() {
        return user;
    }

    public List<Note> getNotes() {
        return notes;
    }

    public void setUser(User.Display user) {
        this.user = user;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public void addNote(Note note){
        this.notes.add(note);
    }
}
