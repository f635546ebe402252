/*
 * Fetches every note from the server, not scoped to a class, and replaces the Note cache with the
 * records.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import pl.calrimex.synergia.backend.models.Note;
import pl.calrimex.synergia.backend.networking.models.RestNotes;

public class NotesSyncOperation extends SynchronizationOperation
{
    @Override
    public Runnable sync() throws Exception
    {
        final RestNotes.Reply.List reply = Synchronization.client().getAllNotes();

        // A missing or error reply returns null, so nothing is written.
        if(reply == null || reply.requestCode != null)
            return null;

        return new Runnable() {
            @Override
            public void run() {
                Note.setNewCache(reply.records);
            }
        };
    }
}
