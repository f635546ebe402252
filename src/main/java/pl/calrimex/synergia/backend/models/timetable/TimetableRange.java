/*
 * Immutable, serializable pair of start and end lesson numbers. The constructor does not check
 * their order, so a start greater than the end is stored as given.
 */
package pl.calrimex.synergia.backend.models.timetable;

import java.io.Serializable;

public class TimetableRange implements Serializable {

    private final int startLessonNo;
    private final int endLessonNo;

    public TimetableRange(int startLessonNo, int endLessonNo) {
        this.startLessonNo = startLessonNo;
        this.endLessonNo = endLessonNo;
    }

    public int getStartLessonNo() {
        return startLessonNo;
    }

    public int getEndLessonNo() {
        return endLessonNo;
    }

    @Override
    public String toString() {
        return "TimetableRange{" + "startLessonNo=" + startLessonNo + ", endLessonNo=" + endLessonNo + '}';
    }
}
