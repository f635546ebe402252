/*
 * Downloads educator tasks in a single request and, when the reply exists with no request code,
 * returns a Runnable that replaces the educator-task controller cache with its records; otherwise
 * it returns null.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.networking.models.RestEducatorTask;

public class EducatorTasksSyncOperation extends SynchronizationOperation {
  @Override
  public Runnable sync() throws Exception {
    final RestEducatorTask.Reply.List reply = Synchronization.client().getEducatorTasks();
    if (reply != null && reply.requestCode == null) {
      return new Runnable() {
        @Override public void run() {
          Controllers.EducatorTasks.setNewCache(reply.records);
        }
      };
    } else return null;
  }
}
