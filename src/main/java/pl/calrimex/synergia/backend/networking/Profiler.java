/*
 * Times a set of ApiOperationRunner instances. profile runs them in turn for numberOfTries rounds
 * and adds each run's elapsed time to a per-runner total; printInfo logs each total divided by the
 * round count.
 */
package pl.calrimex.synergia.backend.networking;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.logger.Logger;

public class Profiler {

    public static final String TAG = "Profiler";
    private final int numberOfTries;
    private final ArrayList<Long> times;
    private final List<ApiOperationRunner> ops;

    public Profiler(int numberOfTries, ApiOperationRunner... runners) {
        this.numberOfTries = numberOfTries;
        this.times = new ArrayList<>();
        this.ops = new ArrayList<>();
        for (int i = 0; i < runners.length; i++) {
            ops.add(i, runners[i]);
            // Seeds a zero total for each runner so that times and ops share indexes.
            times.add(0L);
        }
    }

    public void profile() {
        for (int i = 0; i < numberOfTries; i++) {
            for (int j = 0; j < ops.size(); j++) {
                ApiOperationRunner op = ops.get(j);
                op.run();
                times.set(j, times.get(j) + op.getElapsedTime());
                op.reset();
            }
        }
    }

    public void printInfo() {
        for (int i = 0; i < ops.size(); i++) {
            // Integer mean: totals of 100, 120 and 110 over 3 tries give 330 / 3 = 110. A
            // numberOfTries of 0 throws ArithmeticException here when any runner exists.
            Logger.d(TAG, "Op: %d took: %d", i, times.get(i) / numberOfTries);
        }
    }
}
