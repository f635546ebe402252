package pl.calrimex.synergia.backend.models;

/**
 * Interface to be implemented by classes from Calrimex Synergia domain
 * if we want them to support save/delete operation via REST Service.
 */
public interface RestSavingFunctionality
{
    /**
     * Method to be called ONLY from the save request queue and shouldn't
     * be called directly by user.
     * @return true if save operation succeeded, false otherwise
     */
    public boolean saveToRest();
}
