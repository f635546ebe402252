/*
 * Records a resource that could not be saved to the REST service. The record is built from the
 * failing entity's FailureDetails plus its class name, and it can be shown as a date string or as
 * one semicolon-separated line.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SavingFailures extends BaseModelClass
{
    public static final String ID_FIELD_NAME = "Id";
    public static final int ID_FIELD_TYPE = 1;

    @Column (name = "CreatorId")         public Long     creatorId = -1L;
    @Column (name = "Creator")           public String   creatorDescription = "";   // Teacher for who error happened
    @Column (name = "Student")           public String   studentDescription = "";
    @Column (name = "CreatedDate")       public DateTime createdDate = null;        // Failure date
    @Column (name = "Meesage")           public String   message = "";              // Error message
    @Column (name = "TechnicalMessage")  public String   technicalMessage = "";     // Rest service message
    @Column (name = "TechnicalPLMessage") public String  technicalPLMessage = "";   // Rest service message
    @Column (name = "ClassName")         public String   originalClassName = "";    // Name of object from which failure came
    @Column (name = "ResourceName")      public String   resourceName = "";         // Resource name as seen by user (human readable)
    @Column (name = "Readed")            public boolean  readed = false;            // If user has read the failure

    /**
     * The yyyy.MM.dd pattern gives a four-digit year, then a two-digit month and day, separated by
     * dots; both createdDateAsString() and toString() use it.
     */
    private static final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy.MM.dd");

    public SavingFailures() { }

    public String createdDateAsString()
    {
        // createdDate stays null unless the constructor taking bmc sets it, and Joda's print()
        // then formats the current time instead.
        return dateFormatter.print(createdDate);
    }

    /**
     * Each field is copied from bmc.getFailureDetails(), so it holds whatever that returns, null
     * included; only originalClassName comes from bmc itself, as its fully qualified runtime class
     * name.
     */
    public SavingFailures(BaseModelClass bmc)
    {
        this();
        FailureDetails details = bmc.getFailureDetails();
        this.createdDate = details.getCreationDate();
        this.creatorId = details.getTeacherId();
        this.creatorDescription = details.getTeacherDescription();
        this.message = details.getErrorMessage();
        this.resourceName = details.getResourceDescription();
        this.technicalMessage = details.getTechnicalErrorMessage();
        this.technicalPLMessage = details.getTechnicalPLErrorMessage();
        this.studentDescription = details.getStudentDescription();
        this.originalClassName = bmc.getClass().getName();
    }

    @Override
    public String toString()
    {
        // Each record starts with a newline and ends with a semicolon, so concatenated failures
        // give one line of seven fields each; a null string field prints as "null", and creatorId,
        // technicalPLMessage and readed are not written.
        return String.format("\n%s;%s;%s;%s;%s;%s;%s;",
                dateFormatter.print(createdDate),
                resourceName,
                creatorDescription,
                studentDescription,
                message,
                technicalMessage,
                originalClassName
        );
    }
}
