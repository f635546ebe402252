package pl.calrimex.synergia.backend.models;

/**
 * The kind of a grade, as IGrade.getType() reports it.
 */
public enum GradeType {
    STANDARD,
    POINT,
    DESCRIPTIVE,
    TEXT
}
