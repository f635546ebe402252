package pl.calrimex.synergia.backend.networking;

/**
 * One REST call that Profiler times: subclasses make the call in operation(); run() adds up how
 * long it took until reset().
 */
public abstract class ApiOperationRunner {

    private long elapsedTime = 0;

    protected abstract void operation();

    public void run() {
        long started = System.currentTimeMillis();
        operation();
        elapsedTime += System.currentTimeMillis() - started;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void reset() {
        elapsedTime = 0;
    }
}
