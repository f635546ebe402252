package pl.calrimex.synergia.backend.models;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Describes a record that failed to reach the server; SavingFailures copies it into the failures
 * report.
 */
public interface FailureDetails {

    DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("dd.MM.yyyy");
    DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");

    DateTime getCreationDate();
    Long getTeacherId();
    String getTeacherDescription();
    String getStudentDescription();
    String getErrorMessage();
    String getTechnicalErrorMessage();
    String getTechnicalPLErrorMessage();
    String getResourceDescription();

    /**
     * Base for the models' descriptions: a record without a student reports "N/A", and the Polish
     * technical message falls back to the technical one.
     */
    abstract class FailureDetailsBase implements FailureDetails {

        @Override
        public String getStudentDescription() {
            return "N/A";
        }

        @Override
        public String getTechnicalPLErrorMessage() {
            return getTechnicalErrorMessage();
        }
    }

    /**
     * For models that never fail on save: empty texts, no teacher.
     */
    class NULL implements FailureDetails {

        @Override
        public DateTime getCreationDate() {
            return new DateTime();
        }

        @Override
        public Long getTeacherId() {
            return -1L;
        }

        @Override
        public String getTeacherDescription() {
            return "";
        }

        @Override
        public String getStudentDescription() {
            return "";
        }

        @Override
        public String getErrorMessage() {
            return "";
        }

        @Override
        public String getTechnicalErrorMessage() {
            return "";
        }

        @Override
        public String getTechnicalPLErrorMessage() {
            return "";
        }

        @Override
        public String getResourceDescription() {
            return "";
        }
    }
}
