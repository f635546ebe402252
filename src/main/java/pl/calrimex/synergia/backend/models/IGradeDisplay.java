/*
 * Contract for a displayable grade entry of one student that wraps a collection of IGrade objects,
 * adding display values, category, stats order and per-type counts.
 */
package pl.calrimex.synergia.backend.models;

import java.util.Collection;

public interface IGradeDisplay {
    public User getStudent();

    public String getDisplayValue();

    public String getShortValue();

    public Collection<? extends IGrade> getGrades();

    public IGradeCategory getCategory();

    public int getStatsOrderNumber();

    public int getTypeCount(GradeType type);

    public boolean isStandardGradeType();
}
