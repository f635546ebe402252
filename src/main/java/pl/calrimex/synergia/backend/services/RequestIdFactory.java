/*
 * Hands out ids 1, 2, 3 and so on, one per call, under a lock.
 */
package pl.calrimex.synergia.backend.services;

public class RequestIdFactory {
    private static long current_id = 1;
    private static Object mutex = new Integer(0);

    public static long nextId() {
        synchronized (mutex) {
            return current_id++;
        }
    }
}
