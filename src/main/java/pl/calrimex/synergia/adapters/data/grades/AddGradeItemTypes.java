/*
 * Row kinds; each row's getType returns one ordinal of these.
 */
package pl.calrimex.synergia.adapters.data.grades;

public enum AddGradeItemTypes {
    USER_DETAILS, GRADE, DATE, CATEGORY, COMMENT, VISIBILITY
}
