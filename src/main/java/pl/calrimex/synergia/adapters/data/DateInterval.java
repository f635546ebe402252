/*
 * Wraps a Joda Interval for display and exposes its start and end as Date or DateTime. The getters
 * and both string forms check for a null interval, which only setInterval can introduce. When it
 * is null, the string forms fall back to a localized no-data text.
 */
package pl.calrimex.synergia.adapters.data;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import pl.calrimex.synergia.CalrimexApplication;
import pl.calrimex.synergia.R;

public class DateInterval {

    private static final DateTimeFormatter START_FORMATTER = DateTimeFormat.forPattern("d");
    private static final DateTimeFormatter END_FORMATTER = DateTimeFormat.forPattern("d MMMM yyyy");
    private static final DateTimeFormatter SHORT_END_FORMATTER = DateTimeFormat.forPattern("d.MM.yy");
    private Interval interval;

    /**
     * Different types of Objects can be used as argument.
     * For example:
     * If a String is used then it should be in the parsable (by DateTimeParser) format:
     * yyyy-mm-dd/yyyy-mm-dd
     *
     * @param object object that can be parsed to represent a period of time; f.e. String [yyyy-mm-dd/yyyy-mm-dd]
     */
    public DateInterval(Object object) {
        // Joda's Interval(Object) converts the argument through its registered converters, so an
        // unsupported type or unparseable text makes this constructor throw.
        interval = new Interval(object);
    }

    public Interval getInterval() {
        return interval;
    }

    public void setInterval(Interval interval) {
        this.interval = interval;
    }

    public Date getStart() {
        return interval != null ? interval.getStart().toDate() : null;
    }

    public Date getEnd() {
        return interval != null ? interval.getEnd().toDate() : null;
    }

    public DateTime getStartDT() {
        return interval != null ? interval.getStart() : null;
    }

    public DateTime getEndDT() {
        return interval != null ? interval.getEnd() : null;
    }

    @Override
    public String toString() {
        if (interval != null) {
            // The start shows only its day of month, while the end shows the day, full month name
            // and year, so the month and year printed are those of the end.
            return String.format("%s - %s", interval.getStart().toString(START_FORMATTER), interval.getEnd().toString(END_FORMATTER));
        } else {
            return CalrimexApplication.getContext().getString(R.string.txt_no_data);
        }
    }

    public String getShortInterval() {
        if (interval != null) {
            // Same layout, except that the end is shown as day, two-digit month and two-digit
            // year.
            return String.format("%s - %s", interval.getStart().toString(START_FORMATTER), interval.getEnd().toString(SHORT_END_FORMATTER));
        } else {
            return CalrimexApplication.getContext().getString(R.string.txt_no_data);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DateInterval that = (DateInterval) o;

        // Equal only when the wrapped Joda intervals are equal, which compares their start and end
        // instants and their chronology.
        if (!interval.equals(that.interval)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return interval.hashCode();
    }
}
