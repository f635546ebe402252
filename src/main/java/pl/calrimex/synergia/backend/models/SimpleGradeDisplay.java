/*
 * Shows one IGrade through IGradeDisplay by passing every question straight to that grade. The
 * protected grade field lets GroupGradeDisplay put improved grades on top of it.
 */
package pl.calrimex.synergia.backend.models;

import java.util.Collection;
import java.util.Collections;

/**
 * One grade shown on its own.
 */
public class SimpleGradeDisplay implements IGradeDisplay {
    protected final IGrade grade;

    public SimpleGradeDisplay(IGrade grade) {
        this.grade = grade;
    }

    @Override
    public User getStudent() {
        return grade.getStudent();
    }

    @Override
    public String getDisplayValue() {
        return grade.getDisplayValue();
    }

    @Override
    public String getShortValue() {
        return grade.getShortValue();
    }

    @Override
    public Collection<? extends IGrade> getGrades() {
        // An immutable one-element list.
        return Collections.singletonList(grade);
    }

    @Override
    public IGradeCategory getCategory() {
        return grade.getCategory();
    }

    @Override
    public int getStatsOrderNumber() {
        return grade.getStatsOrderNumber();
    }

    @Override
    public int getTypeCount(GradeType type) {
        // Counts over getGrades rather than over the single grade. For a group shown as "5 (3, 1)"
        // with three standard grades, getTypeCount(STANDARD) gives 3.
        int count = 0;
        for (IGrade g : getGrades()) {
            if (g.getType() == type) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean isStandardGradeType() {
        return grade.isStandardGradeType();
    }
}
