/*
 * Immutable value pair of a year and a week number. Its equals and hashCode both use the two
 * fields, so two instances holding the same pair compare equal and hash alike, which makes the
 * class usable as a map key or set element.
 */
package pl.calrimex.synergia.backend.models.timetable;

public class FilledByTeacherParams {
    private final int mYear;
    private final int mWeekNumber;

    public FilledByTeacherParams(int year, int weekNumber) {
        mYear = year;
        mWeekNumber = weekNumber;
    }

    public int getYear() {
        return mYear;
    }

    public int getWeekNumber() {
        return mWeekNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilledByTeacherParams that = (FilledByTeacherParams) o;

        if (mYear != that.mYear) return false;
        return mWeekNumber == that.mWeekNumber;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash: for year 5 and week 2 this gives 5 * 31 + 2 = 157.
        int result = mYear;
        result = 31 * result + mWeekNumber;
        return result;
    }

    @Override
    public String toString() {
        return "FilledByTeacherParams{" +
                "mYear=" + mYear +
                ", mWeekNumber=" + mWeekNumber +
                '}';
    }
}
