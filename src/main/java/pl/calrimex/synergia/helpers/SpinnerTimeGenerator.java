/*
 * Builds spinner choices for a unit: lesson numbers from its first lesson to its last, and start
 * and end times stepping by TIME_INTERVAL_MIN across those lessons. Call invoke before the
 * getters, which return null until then.
 */
package pl.calrimex.synergia.helpers;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.backend.models.Unit;

public class SpinnerTimeGenerator {

    private List<Integer> startSpinnerData;
    private Unit unit;
    private List<Integer> fromTimeSpinner;
    private List<Integer> toTimeSpinner;
    protected static final int TIME_INTERVAL_MIN = 5;

    public SpinnerTimeGenerator(Unit unit) {
        this.unit = unit;
    }

    public List<Integer> getStartSpinnerData() {
        return startSpinnerData;
    }

    public List<Integer> getFromTimeSpinner() {
        return fromTimeSpinner;
    }

    public List<Integer> getToTimeSpinner() {
        return toTimeSpinner;
    }

    public SpinnerTimeGenerator invoke() {
        int startingLessonNo = unit.getStartingLessonNo();
        int endingLessonNo = unit.getEndingLessonNo();

        startSpinnerData = new ArrayList<>(endingLessonNo - startingLessonNo);
        fromTimeSpinner = new ArrayList<>(endingLessonNo - startingLessonNo);
        toTimeSpinner = new ArrayList<>(endingLessonNo - startingLessonNo);

        // Both ends are inclusive, so lessons 1 to 3 give 1, 2 and 3.
        for (int i = startingLessonNo; i <= endingLessonNo; i++) {
            startSpinnerData.add(i);
        }

        Unit.LessonRange startLessonsRange = unit.getLessonRangeForLessonNo(startingLessonNo);
        Unit.LessonRange endLessonsRange = unit.getLessonRangeForLessonNo(endingLessonNo);

        for (int i = startLessonsRange.from; i <= endLessonsRange.to; i += TIME_INTERVAL_MIN) {
            // Each start time needs a later end in the list, so the last step is left out of the
            // starts: a range from 480 to 490 gives starts 480 and 485 and ends 480, 485 and 490.
            if (i + TIME_INTERVAL_MIN <= endLessonsRange.to) {
                fromTimeSpinner.add(i);
            }
            toTimeSpinner.add(i);
        }
        return this;
    }
}
