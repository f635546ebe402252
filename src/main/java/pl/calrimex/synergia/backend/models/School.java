package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import pl.calrimex.synergia.backend.networking.models.RestSchool;

/**
 * Class represents unique School with all relevant
 * preferences for the Calrimex Synergia service.
 */
@Table(name = "Schools")
public class School extends BaseModelClass
{
    /**
     * Only one school is held: the first row of the table.
     */
    private static School mSchool = null;  // Cache for currently held School object

    @Column (name = "SchoolId")     public long id = -1;
    @Column (name = "Name")         public String name = null;
    @Column (name = "Town")         public String town = null;
    @Column (name = "SchoolYear")   public int schoolYear = -1;
    /**
     * Stays true when the reply has no service block.
     */
    @Column (name = "IsSynergy")    public boolean isSynergy = true;
    @Column (name = "Url")          public String serviceUrl = null;
    @Column (name = "LessonRange")  public Unit.LessonRangeList range = null;
    /**
     * Not stored in the DB. It is built from range on first use and kept afterwards.
     */
    private Unit.LessonRange[] mLessonsRange = null;  // Deserialized lesson range for fast access

    public Unit.LessonRange[] getLessonsRangeTable()
    {
        // No lesson range was received, so there is no table.
        if (range == null) return null;
        if (mLessonsRange == null)
        {
            int size = range.size();
            mLessonsRange = new Unit.LessonRange[size];
            for (int i = 0; i < size; i++)
            {
                mLessonsRange[i] = range.get(i);
            }
        }
        return mLessonsRange;
    }


    //------------------------------------------------------------------------------------------
    //
    // PUBLIC METHODS: School / School object creation/updating + getters
    //
    //------------------------------------------------------------------------------------------

    /**
     * Creates an local School object based on the REST Service RestSchool response.
     * @param receivedSchool School object received from the REST service
     * @return fully initialized School object ready to use
     */
    public static School fromRest(RestSchool receivedSchool)
    {
        // Builds the object only; nothing is saved here.
        School loadedSchool = new School();
        loadedSchool.id = receivedSchool.id;
        loadedSchool.name = receivedSchool.name;
        loadedSchool.town = receivedSchool.town;
        loadedSchool.schoolYear = receivedSchool.schoolYear;
        // Without a service block, isSynergy keeps true and serviceUrl stays null.
        if (receivedSchool.service != null)
        {
            loadedSchool.isSynergy = receivedSchool.service.isSynergy;
            loadedSchool.serviceUrl = receivedSchool.service.url;
        }
        // A missing lessonRange leaves range null, so getLessonsRangeTable() returns null.
        if (receivedSchool.lessonRange != null)
        {
            loadedSchool.range = new Unit.LessonRangeList();
            int size = receivedSchool.lessonRange.size();
            for (int i = 0; i < size; i++)
            {
                pl.calrimex.synergia.backend.networking.models.Unit.LessonRange lessonFromRest = receivedSchool.lessonRange.get(i);
                Unit.LessonRange entity = new Unit.LessonRange();
                // Both the raw values and their string forms are kept.
                entity.from = lessonFromRest.rawFrom;
                entity.to = lessonFromRest.rawTo;
                entity.strFrom = lessonFromRest.from;
                entity.strTo = lessonFromRest.to;
                loadedSchool.range.add(entity);
            }
        }
        return loadedSchool;
    }

    /**
     * Gets currently cached School class object that holds
     * current School information - if such object exists.
     *
     * Note: If School info doesn't exist yet, such method
     * will immediately return 'null' !
     *
     * @return School class object holding current School info
     */
    public static School getCurrentSchool()
    {
        // A null result is not cached, so the DB is queried again on the next call.
        if (mSchool == null)
            mSchool = new Select().from(School.class).executeSingle();
        return mSchool;
    }

    public static Unit.LessonRange[] getCurrentSchoolLessonsRange()
    {
        School school = getCurrentSchool();
        return school == null ? null : school.getLessonsRangeTable();
    }

    /**
     * Clearing the School class object from cache and DB
     */
    public static void clearCache()
    {
        // The cache is dropped before the rows, so the next getCurrentSchool() reads the now-empty
        // table.
        mSchool = null;
        new Delete().from(School.class).execute();
    }

}
