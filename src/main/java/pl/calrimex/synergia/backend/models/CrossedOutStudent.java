package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;

/**
 * Record informing that student with id {StudentId} starting from {DateFrom} and ending {DateTo}
 * does not belong to class.
 * In other words: the period of time when student is excluded from class specified by virtual class
 * or standard class that student {Student} belongs. So only date range is important and any other
 * info is related to that date-range.
 */
@Table(name = "CrossedOutStudents")
public class CrossedOutStudent extends BaseModelClass {
    /**
     * Column name for the entry id, exposed so other code can query by it.
     */
    public static final String ID_FIELD_NAME = "CrossedEntryId";
    public static final int ID_FIELD_TYPE = 1;

    @Column(name = ID_FIELD_NAME)
    public long id = -1;

    @Column(name = "StudentId")
    public long studentId = -1;

    @Column(name = "VirtualClassId")
    public long virtualClassId = -1;

    @Column(name = "DateFrom")
    public Date dateFrom = null;

    @Column(name = "DateTo")
    public Date dateTo = null;

    public User getStudent() {
        if (studentId == -1) {
            return null;
        }

        return User.getUser(studentId);
    }

    /**
     * Any virtual class id other than -1 marks a virtual-class exclusion, whatever studentId
     * holds.
     */
    public boolean isForVirtualClass() {
        return virtualClassId != -1;
    }

    /**
     * A standard-class exclusion needs a student and no virtual class. With both ids -1, neither
     * predicate is true.
     */
    public boolean isForStandardClass() {
        return virtualClassId == -1 && studentId != -1;
    }

    public VirtualClass getVirtualClass() {
        if (isForStandardClass()) {
            return null;
        }

        return VirtualClass.getWithId(virtualClassId);
    }

    /**
     * The standard class is reached only through the student's classId. Null when the student
     * cannot be loaded.
     */
    public Class getStandardClass() {
        final User student = getStudent();

        if (isForStandardClass() && student != null) {
            return Class.getClassWithId(student.classId);
        }

        return null;
    }

    public Date getStartDate() {
        return dateFrom;
    }

    public Date getEndDate() {
        return dateTo;
    }

    public boolean isCoveringDate(final Date date) {
        return DateUtils.inRange(date, getStartDate(), getEndDate());
    }

    /**
     * Only sets crossedOut to true and saves the student; nothing here ever clears it. Does
     * nothing when the student is missing.
     */
    public void updateStudentModelAccordingly() {
        final User student = getStudent();

        if (student == null) {
            return;
        }

        student.crossedOut = true;
        DatabaseUtils.save(student);
    }
}
