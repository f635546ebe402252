package pl.calrimex.synergia.backend.services;

/**
 * Implement this to pass the loaded data to it.
 * There is no failure callback.
 */
public interface DataLoaderListener<D> {

    /**
     * Called with the loaded data; no call reports a failed load.
     */
    void onDataLoaded(D loadedData);
}
