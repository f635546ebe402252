/*
 * Read-only contract for a single grade: its kind flags, semester, date, display and short values,
 * type, lesson, teacher, student, category and ids. It extends Serializable. NO_PREVIOUS_GRADE_ID
 * is the -1 constant that callers compare with getPreviousGradeId.
 */
package pl.calrimex.synergia.backend.models;

import java.io.Serializable;
import java.util.Date;

public interface IGrade extends Serializable {
    public String getComment();

    public boolean isSemester();

    public boolean isFinal();

    public boolean isProposal();

    public boolean isImprovement();

    public boolean isHidden();

    public int getSemester();

    public Date getDate();

    public String getDisplayValue();

    public String getShortValue();

    public GradeType getType();

    public Lesson getLesson();

    public User getTeacher();

    public User getStudent();

    public IGradeCategory getCategory();

    public long getResourceId();

    public long getPreviousGradeId();

    public long NO_PREVIOUS_GRADE_ID = -1;

    public int getStatsOrderNumber();

    public String toLoggingString();

    public boolean isStandardGradeType();

    public long getInternalId();
}
