/*
 * Synchronizes homework assignments for either one lesson or one virtual class and keeps the
 * module-enabled flag in step with the server's answer. The two factories set exactly one id;
 * sync() picks the matching request, and a success returns a Runnable that replaces the assignment
 * cache. An HTTP 403 turns the module off and returns an empty Runnable, while any other client
 * error turns it back on and returns null.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import pl.calrimex.synergia.backend.models.HomeWorkAssignment;
import pl.calrimex.synergia.backend.networking.models.RestHomeWorkAssignments;
import pl.calrimex.synergia.logger.Logger;

public class HomeWorkAssignmentsSyncOperation extends SynchronizationOperation
{
    private static final String TAG = HomeWorkAssignmentsSyncOperation.class.getSimpleName();

    private final Long lessonId;
    private final Long vcId;

    public static HomeWorkAssignmentsSyncOperation createForLesson(long lessonId)
    {
        return new HomeWorkAssignmentsSyncOperation(lessonId, null);
    }

    public static HomeWorkAssignmentsSyncOperation createForVc(long vcId)
    {
        return new HomeWorkAssignmentsSyncOperation(null, vcId);
    }

    /**
     * Private so that only the factories create instances, each passing exactly one non-null id.
     */
    private HomeWorkAssignmentsSyncOperation(Long lessonId, Long vcId)
    {
        this.lessonId = lessonId;
        this.vcId = vcId;
    }

    @Override
    public Runnable sync() throws Exception {
        try{

            if(!HomeWorkAssignment.isModuleEnabled())
                HomeWorkAssignment.setModuleEnabled(true);

            final RestHomeWorkAssignments.Reply.List reply;
            // lessonId is checked first. The IllegalArgumentException is caught by the generic
            // handler below, logged, and turned into null.
            if(lessonId != null)
                reply = Synchronization.client().getAllHomeWorkAssignmentsForLesson(lessonId);
            else if(vcId != null)
                reply = Synchronization.client().getAllHomeWorkAssignmentsForVc(vcId);
            else
                throw new IllegalArgumentException("lessonId or vcId must not be null");

            // A failed reply is treated as nothing to save
            if(reply == null || reply.requestCode != null)
                return new Runnable(){

                    @Override
                    public void run() {

                    }
                };

            return new Runnable() {
                @Override
                public void run() {
                    HomeWorkAssignment.setNewCache(reply.records);
                }
            };
        }
        catch (HttpClientErrorException e)
        {
            if(e.getStatusCode() == HttpStatus.FORBIDDEN){
                HomeWorkAssignment.setModuleEnabled(false);
                Logger.d(TAG, "HomeWorkAssignments module is turned of / not enabled!");
                return new Runnable(){

                    @Override
                    public void run() {

                    }
                };
            }

            // Other client errors re-enable the module and fall through to the final null return.
            HomeWorkAssignment.setModuleEnabled(true);
        }
        catch (Exception e)
        {
            Logger.d(TAG, "HomeWorkAssignments sync failed: " + e);
            return null;
        }

        return null;
    }
}
