/*
 * Checked failure of a synchronization run; NoLessonRanges marks lesson ranges still unset after
 * pre-schedule synchronization.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

public class SynchronizationException extends Exception {
    public SynchronizationException(String message) {
        super(message);
    }

    public SynchronizationException() {
    }

    public static class NoLessonRanges extends SynchronizationException {

    }
}
