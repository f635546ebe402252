package pl.calrimex.synergia.backend.models;

/**
 * A grade value that can be picked from a list; the lists show toString().
 */
public interface SimpleGradeType {
    public String getValue();
}
