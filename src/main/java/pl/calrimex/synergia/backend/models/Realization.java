/*
 * Keeps a local record of each held lesson (its day, lesson-number range, topic, the lesson or
 * virtual class it belongs to, and its teachers) as an ActiveAndroid row, and keeps that row in
 * step with the REST service. Server data comes in through setCache, which turns each item into a
 * row with fromRest and then runs mergeAdjacentRealizations to widen parent records over their
 * connected ones and flag those as children. Records made on the device go through newRealizations
 * or newBlockRealizations, which save locally and then hand off to saveToRestService. saveToRest
 * then sends a block or a non-block payload as a create, update or delete, and stores the id the
 * service returns. Related rows are loaded lazily into transient fields, which onReload clears.
 * Search filters lists in memory, and the nested classes hold the lookup tables and the subject
 * areas, which are stored as JSON.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.serializer.TypeSerializer;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import junit.framework.Assert;

import org.joda.time.DateTime;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetailsType;
import pl.calrimex.synergia.adapters.data.wrappers.allocations.LessonWrapper;
import pl.calrimex.synergia.adapters.data.wrappers.allocations.VirtualClassWrapper;
import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.networking.models.Realizations;
import pl.calrimex.synergia.backend.networking.models.RestImplementedSkill;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.backend.utils.LongArray;
import pl.calrimex.synergia.backend.utils.StringArray;
import pl.calrimex.synergia.logger.Logger;

/**
 * Persisted in the Realizations table. Fields annotated with Column are stored; the m-prefixed
 * fields are per-instance caches of related rows and are never persisted.
 */
@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
@Table(name = "Realizations")
public class Realization extends BaseModelClass implements RestSavingFunctionality {

    private static final String TAG = "RealizationModel";
    // Appended to the topic returned by getRealTopic when isTrip is set, after any placeholder has
    // been chosen.
    private static final String TRIP_REALIZATION_SUFFIX = " [wycieczka]";
    // Used by getRealTopic when neither topic nor topicOfTheDay has text and the lesson is not a
    // block lesson; the next constant covers block lessons.
    private static final String TOPIC_PLACEHOLDER = "[brak tematu]";
    private static final String TOPIC_PLACEHOLDER_BLOCK_LESSON = "[brak tematu dnia]";
    // getConnectedRealizations hands this same list instance to every caller that has no
    // connections.
    private static final List<Realization> EMPTY_ARRAY_OF_REALIZATIONS = new ArrayList<>();
    // Reported by getResourceDescription in the failure details built by getFailureDetails.
    private static final String RESOURCE_DESCRIPTION = "Realizacja lekcji";

    // Id assigned by the REST service. Null or empty means the record has not been created there
    // yet, and saveToRest then issues a create and stores the returned id here. Indexed because
    // getWithId looks rows up by it.
    @Column(name = "RealizationId", index = true)
    public String id = "";

    // -1 means no lesson. When virtualClassId is set, newRealizations stores -1 here so that only
    // one owner is recorded.
    @Column(name = "LessonId")
    public long lessonId = -1;
    private Lesson mLesson = null;

    // fromRest copies this from the lesson's subject, and newBlockRealizations sets it to true. It
    // picks the block payload in saveToRest and the block branch in isDuplicateOf.
    @Column(name = "IsBlockLesson")
    public boolean isBlockLesson = false;

    // -1 means the record belongs to a regular lesson. When set, this takes precedence over
    // lessonId in isDuplicateOf, saveToRest and forSubject.
    @Column(name = "VirtualClassId")
    public long virtualClassId = -1;

    private VirtualClass mVirtualClass = null;
    // First lesson number covered. mergeAdjacentRealizations may lower it to the smallest start of
    // any connected record.
    @Column(name = "LessonNo")
    public int lessonNo = -1;
    // Last lesson number covered. -1 means the range is just lessonNo, which getEndLessonNo falls
    // back to.
    @Column(name = "LessonNoTo")
    public int lessonNoTo = -1;

    // fromRest stores it with the time cleared. Search and isDuplicateOf compare days through
    // DateUtils.same.
    @Column(name = "Date", index = true)
    public Date date = null;

    @Column(name = "Topic")
    public String topic = null;

    @Column(name = "IsTrip")
    public boolean isTrip = false;

    // Ids of the supporting teachers. mSupporters holds the User objects resolved from them by
    // supportTeachers().
    @Column(name = "SupportedTeachers")
    public LongArray supportTeachers = null;
    private List<User> mSupporters = null;

    @Column(name = "AddedById")
    public long addedById = -1;
    private User mAddedBy = null;

    // Id of the program topic, or -1 for none. saveToRest only copies it into the payload when it
    // is not -1.
    @Column(name = "TeachingProgramTopic")
    public long teachingProgramTopic = -1;

    // Kept as a boolean here. The service sends it as the string "1" for true, and saveToRest
    // sends it back as 1 or 0; countInRPN follows the same convention.
    @Column(name = "CountInStatistics")
    public boolean countInStatistics = true;
    @Column(name = "CountInRPN")
    public boolean countInRPN = true;

    // The field name is spelled typeOd, while the column name is TypeOfClassesId. -1 means no type
    // chosen.
    @Column(name = "TypeOfClassesId")
    public long typeOdClassesId = -1;
    private TypesOfClasses mClassType = null;

    @Column(name = "TypeOfDaysId")
    public long typeOfDaysId = -1;
    private TypesOfDays mDayType = null;

    // Daily topic used mainly by block records; getRealTopic falls back to it when topic is empty.
    @Column(name = "TopicOfTheDay")
    public String topicOfTheDay = null;

    @Column(name = "ImplementedContent")
    public String implementedContent = "";

    @Column(name = "SubstitutionId")
    public long substitutionId = -1;
    private Substitution mSubstitution = null;

    // Stored in a single column as JSON through EntriesList.Serializer below. It stays null when
    // the service sends no areas.
    @Column(name = "ImplementedSubjectAreas")
    public EntriesList implementedSubjectAreas = null;

    // REST ids of records folded into this one. getAllAdjacentRealizations selects rows whose
    // column is a non-empty string, and mergeAdjacentRealizations reads them back through
    // getConnectedRealizations.
    @Column(name = "ConnectedRealizations")
    public StringArray connectedRealizations = null;

    // Set by mergeAdjacentRealizations on every record listed in another record's
    // connectedRealizations. getAllMainRealizations, and therefore the default Search, leave these
    // rows out.
    @Column(name = "IsChild")
    public boolean isChild = false;

    // Skill ids taken from the chosen program topic or from the service. Entries with null or
    // empty ids are skipped at both sources.
    @Column(name = "ImplementedSkills")
    public StringArray implementedSkills = null;


    // Loaded on first access from User and then kept until onReload clears them. Later changes to
    // enrolment are not seen before then.
    private List<User> mStudents = null;
    private List<User.Display> mStudentsToDisplay = null;

    // Looks up the lesson only once it is needed. If the lookup returns null, mLesson stays null
    // and the next call queries again.
    public Lesson lesson(){
        if(mLesson == null && lessonId != -1)
            mLesson = Lesson.getWithId(lessonId);

        return mLesson;
    }

    public VirtualClass virtualClass(){
        if(mVirtualClass == null && virtualClassId != -1)
            mVirtualClass = VirtualClass.getWithId(virtualClassId);

        return mVirtualClass;
    }

    // Together with getEndLessonNo, this gives the inclusive range used by Search and
    // mergeAdjacentRealizations.
    public int getStartLessonNo(){
        return lessonNo;
    }

    // Example: lessonNo 3 with lessonNoTo -1 gives 3, while lessonNo 3 with lessonNoTo 5 gives 5.
    public int getEndLessonNo(){
        return lessonNoTo == -1 ? lessonNo : lessonNoTo;
    }

    // Inclusive count. A range from 3 to 5 gives 5 - 3 + 1 = 3, and a single lesson gives 1.
    public int getLessonsCount(){
        return getEndLessonNo() - getStartLessonNo() + 1;
    }

    // Rebuilds the cached users when there is no cache and the id list is non-empty, or when the
    // cached list size differs from the id count. A null id list returns whatever was cached
    // before, and a first call with an empty id list returns null. Only a change in size triggers
    // a rebuild.
    public List<User> supportTeachers(){
        if(supportTeachers != null && (
                (mSupporters != null && mSupporters.size() != supportTeachers.size()) ||
                        (mSupporters == null && supportTeachers.size() > 0))
                ){
            // A fresh list replaces the old one, so callers that still hold the previous list keep
            // it unchanged.
            mSupporters = new ArrayList<>();
            for(long supporterId : supportTeachers){
                User user = User.getUser(supporterId);
                mSupporters.add(user);
            }
        }

        return mSupporters;
    }

    // Same lazy pattern as lesson(), and so are typeOfClasses, typeOfDays and substitution below:
    // -1 skips the lookup, and a null result is retried on the next call.
    public User getAddedByUser(){
        if(mAddedBy == null && addedById != -1)
            mAddedBy = User.getUser(addedById);

        return mAddedBy;
    }

    public TypesOfClasses typeOfClasses(){
        if(mClassType == null && typeOdClassesId != -1)
            mClassType = TypesOfClasses.getWithId(typeOdClassesId);

        return mClassType;
    }

    public TypesOfDays typeOfDays(){
        if(mDayType == null && typeOfDaysId != -1)
            mDayType = TypesOfDays.getWithId(typeOfDaysId);

        return mDayType;
    }

    public Substitution substitution(){
        if(mSubstitution == null && substitutionId != -1)
            mSubstitution = Substitution.getWithId(substitutionId);

        return mSubstitution;
    }

    // Null or empty ids return the shared empty list. Otherwise each call builds the list again
    // through StringArray.
    public List<Realization> getConnectedRealizations(){
        if(connectedRealizations == null || connectedRealizations.size() <= 0)
            return EMPTY_ARRAY_OF_REALIZATIONS;

        return connectedRealizations.toListOfRealizations();
    }

    // Works in this order: topic, then topicOfTheDay, then a placeholder chosen by whether the
    // lesson is a block lesson, and finally the trip suffix. Example: topic "" and topicOfTheDay
    // "Forest walk" on a trip give "Forest walk" followed by the suffix.
    public String getRealTopic(){
        String topic = this.topic;
        if(topic == null || topic.isEmpty())
            topic = topicOfTheDay;

        // The lesson is only consulted when both text fields are null or empty.
        if(topic == null || topic.isEmpty()){
            if((new LessonWrapper(lesson())).isBlockLesson())
                topic = TOPIC_PLACEHOLDER_BLOCK_LESSON;
            else
                topic = TOPIC_PLACEHOLDER;
        }

        // The suffix is added to placeholders too, so a trip without a topic still shows it.
        if(isTrip)
            topic += TRIP_REALIZATION_SUFFIX;

        return topic;
    }

    // Loaded from User once and kept until onReload. getStudentsToDisplay below uses its own
    // separate cache.
    public List<User> getStudents(){
        if(mStudents == null){
            mStudents = User.getAllForRealization(this);
        }

        return mStudents;
    }

    public List<User.Display> getStudentsToDisplay(){
        if(mStudentsToDisplay == null){
            mStudentsToDisplay = User.getAllToDisplayForRealization(this);
        }

        return mStudentsToDisplay;
    }

    // Cache of attendances for this record, filled on first call and cleared by onReload.
    private List<Attendance> mAttendances = null;
    public List<Attendance> getAttendances(){
        if(mAttendances == null){
            mAttendances = Attendance.getAllForRealization(this);
        }

        return mAttendances;
    }

    // Matches on the REST id, not the local row id. It returns the first matching row or null;
    // getWithInternalId covers local ids.
    public static Realization getWithId(String id){
        return  new Select()
                .from(Realization.class)
                .where("RealizationId = ?", id)
                .executeSingle();
    }

    public static List<Realization> getAll(){
        return new Select().from(Realization.class).execute();
    }

    // Rows that mergeAdjacentRealizations has not marked as children, so each merged group appears
    // once, through its parent.
    public static List<Realization> getAllMainRealizations(){
        return new Select()
                .distinct()
                .from(Realization.class)
                .where("IsChild == ?", false)
                .execute();
    }

    // SQL comparison with a NULL column is not true, so rows whose ConnectedRealizations column is
    // NULL are not returned, and neither are rows with an empty string.
    public static List<Realization> getAllAdjacentRealizations(){
        return new Select()
                .distinct()
                .from(Realization.class)
                .where("ConnectedRealizations != ''")
                .execute();
    }

    // Checks in this order: the same REST id, then the same local row id, then the content fields.
    // A virtual-class record matches on class, day and starting lesson number. A block record
    // matches on lesson, the lesson's teacher and class, and day, so both lessonIds must resolve
    // through lesson(). A record with neither a virtual class nor the block flag matches on
    // lesson, day and starting lesson number.
    public boolean isDuplicateOf(Realization rhs){
        if(id != null && !id.isEmpty() && id.equals(rhs.id))
            return true;

        if(getId() == rhs.getId())
            return true;

        // The branch is chosen by this record's kind alone. Only the block branch also checks that
        // rhs is of the same kind.
        if(virtualClassId != -1){
            if(virtualClassId != rhs.virtualClassId ||
                    !DateUtils.same(date, rhs.date) ||
                    lessonNo != rhs.lessonNo)
                return false;
        }else if(isBlockLesson){
            if(!rhs.isBlockLesson)
                return false;

            if(lessonId != rhs.lessonId)
                return false;

            if(lesson().teacherId != rhs.lesson().teacherId)
                return false;

            if(lesson().classId != rhs.lesson().classId)
                return false;

            if(!DateUtils.same(date, rhs.date))
                return false;
        }else{
            if(lessonId != rhs.lessonId ||
                    !DateUtils.same(date, rhs.date) ||
                    lessonNo != rhs.lessonNo)
                return false;
        }

        return true;
    }

    // Filters a list of records in memory. Each filter returns a new Search, so calls chain, for
    // example new Search().forDate(d).forLessonNo(2).getRealizations().
    public static class Search{
        private List<Realization> records = null;

        /**
         * Starts from every main record in the database; child records are excluded.
         */
        public Search(){
            records = getAllMainRealizations();
        }

        public Search(List<Realization> records){
            this.records = records;
        }

        public List<Realization> getRealizations(){
            return records;
        }

        /**
         * Inclusive on both ends against lessonNo and getEndLessonNo. Each filter builds a
         * new Search and leaves this one unchanged.
         */
        public Search forLessonNo(int number){
            List<Realization> rlzs = new ArrayList<>();
            for(Realization r : records){
                if(number >= r.lessonNo && number <= r.getEndLessonNo())
                    rlzs.add(r);
            }

            return new Search(rlzs);
        }

        /**
         * Keeps records whose range overlaps from..to. Example: from 2 to 4 keeps a record
         * spanning 4 to 6, since 2 <= 6 and 4 >= 4, but drops one spanning 5 to 6.
         */
        public Search forLessonNoFromTo(int from, int to){
            List<Realization> rlzs = new ArrayList<>();
            for(Realization r : records){
                if(from <= r.getEndLessonNo() && to >= r.lessonNo)
                    rlzs.add(r);
            }

            return new Search(rlzs);
        }

        public Search forDate(Date date){
            List<Realization> rlzs = new ArrayList<>();
            for(Realization r : records){
                if(DateUtils.same(r.date, date))
                    rlzs.add(r);
            }

            return new Search(rlzs);
        }

        /**
         * A record with a lesson is matched only through that lesson's subject. The virtual class
         * is checked only when the lesson test fails, so a record with both ids can match through
         * either one.
         */
        public Search forSubject(Subject subject){
            List<Realization> rlzs = new ArrayList<>();
            for(Realization r : records){
                if(r.lessonId != -1 && r.lesson().subjectId == subject.id){
                    rlzs.add(r);
                }else if(r.virtualClassId != -1 && r.virtualClass().subjectId == subject.id){
                    rlzs.add(r);
                }
            }

            return new Search(rlzs);
        }

        public Search forLesson(Lesson lesson){
            List<Realization> rlzs = new ArrayList<>();
            long lessonId = lesson.id;
            for(Realization r : records){
                if(r.lessonId == lessonId)
                    rlzs.add(r);
            }

            return new Search(rlzs);
        }

        public Search forVirtualClass(VirtualClass vc){
            List<Realization> rlzs = new ArrayList<>();
            long vcId = vc.id;
            for(Realization r : records){
                if(r.virtualClassId == vcId)
                    rlzs.add(r);
            }

            return new Search(rlzs);
        }

        /**
         * Returns null instead of an empty Search, so callers can test for no matches with a null
         * check.
         */
        public Search checkedForNull(){
            if(records.size() > 0)
                return this;
            else
                return null;
        }
    }

    // Clears every lazily loaded field, so the next accessor call reads the reloaded ids again
    // instead of returning related rows that no longer match.
    @Override
    protected void onReload(){
        super.onReload();

        mLesson = null;
        mVirtualClass = null;
        mAddedBy = null;
        mAttendances = null;
        mClassType = null;
        mDayType = null;
        mStudents = null;
        mStudentsToDisplay = null;
        mSubstitution = null;
        mSupporters = null;
    }

    // Builds an unsaved row from one service item. Related objects are kept only as ids, with -1
    // left where the service sends none. Setting isBlockLesson needs the lesson and its subject to
    // be in the local database already, or it stays false.
    public static Realization fromRest(Realizations object){
        Realization newOne = new Realization();
        newOne.id = object.id;


        if(object.lesson != null)
            newOne.lessonId = object.lesson.id;

        if(object.virtualClass != null)
            newOne.virtualClassId = object.virtualClass.id;

        newOne.lessonNo = object.lessonNo;
        // Every incoming record starts as a single lesson. mergeAdjacentRealizations later widens
        // parents to cover their connected records.
        newOne.lessonNoTo = object.lessonNo;

        if(object.date != null)
            newOne.date = DateUtils.clearTime(object.date);

        newOne.topic = object.topic;

        newOne.isTrip = object.isTrip;

        if(object.supportTeachers != null){
            newOne.supportTeachers = new LongArray();
            for(pl.calrimex.synergia.backend.networking.models.User.Pointer pointer : object.supportTeachers){
                newOne.supportTeachers.add(pointer.id);
            }
        }

        newOne.teachingProgramTopic = object.teachingProgramTopic;

        // Only the exact string "1" counts as true; "0", "" or any other value gives false.
        // countInRPN is handled the same way.
        newOne.countInStatistics = object.countInStatistics.equals("1");

        newOne.countInRPN = object.countInRPN.equals("1");

        if(object.typeOfClasses != null)
            newOne.typeOdClassesId = object.typeOfClasses.id;

        if(object.typeOfDay != null)
            newOne.typeOfDaysId = object.typeOfDay.id;

        newOne.implementedContent = object.implementedContent;

        newOne.topicOfTheDay = object.topicOfTheDay;

        // An empty incoming list leaves the field null instead of storing an empty JSON list.
        if(object.implementedSubjectAreas != null && object.implementedSubjectAreas.size() > 0){
            newOne.implementedSubjectAreas = new EntriesList();
            for(Realizations.SubjectArea area : object.implementedSubjectAreas){
                newOne.implementedSubjectAreas.add(SubjectAreas.fromRest(area));
            }
        }

        if(object.substitution != null)
            newOne.substitutionId = object.substitution.id;

        if(object.addedBy != null)
            newOne.addedById = object.addedBy.id;

        // lesson() also fills mLesson here, so the new object already holds its lesson.
        if(newOne.lesson() != null && newOne.lesson().subject() != null)
            newOne.isBlockLesson = newOne.lesson().subject().isBlockLesson;

        if(object.connectedRealizations != null)
            newOne.connectedRealizations = StringArray.newFromListOfRealizationPointers(object.connectedRealizations);

        // Pointers without a usable id are dropped, so the stored array can be shorter than the
        // incoming list.
        if(object.implementedSkills != null){
            newOne.implementedSkills = new StringArray();
            for(RestImplementedSkill.Pointer pointer : object.implementedSkills){
                if(pointer != null && pointer.id != null && !pointer.id.isEmpty()){
                    newOne.implementedSkills.add(pointer.id);
                }
            }
        }

        return newOne;
    }

    // Removes every row, including dirty rows that have not yet been synchronised;
    // clearCacheNotDirty keeps those.
    public static void clearCache(){
        Logger.d("~~ Cache ~~", "Clearing all realizations");
        new Delete().from(Realization.class).execute();
    }

    // A null list returns at once, without merging. An empty list leaves the table as it is but
    // still runs the merge.
    public static void setCache(List<Realizations> recordsList){
        if(recordsList == null)
            return;

        if(recordsList.size() > 0){
            // Only rows with __dirty=0 are removed, so local edits still waiting for
            // synchronisation stay. Incoming items are saved next to them, not matched against
            // them.
            new Delete().from(Realization.class).where("__dirty=0").execute();

            ActiveAndroid.beginTransaction();
            try {
            for(Realizations item : recordsList){
                DatabaseUtils.save(fromRest(item));
            }
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }

        // Runs after the transaction above has ended, so the merge sees all newly saved rows.
        mergeAdjacentRealizations();
    }

    // For each parent row with connections, stretches its lesson range to cover every connected
    // record, flags each of those as a child and saves both, all in one transaction. Example:
    // parent 3 with connected records 4 and 5 ends as 3 to 5, and records 4 and 5 leave
    // getAllMainRealizations.
    private static void mergeAdjacentRealizations(){
        List<Realization> grouped = Realization.getAllAdjacentRealizations();
        ListIterator<Realization> iterator = grouped.listIterator();
        Logger.d(TAG, "mergeAdjacentRealizations() called. Initial - Total number of adjacent realizations: %d", grouped.size());

        ActiveAndroid.beginTransaction();
        try {
        while (iterator.hasNext()){
            Realization r = iterator.next();
            if(r.isChild) //no need for processing them!:)
                continue;

            // Each child widens the range only outward. With children ending at 4 and then 5,
            // lessonNoTo becomes 4 and then 5, while a child starting at 2 would lower lessonNo to
            // 2.
            for(Realization child : r.getConnectedRealizations()){
                if(child.getEndLessonNo() > r.getEndLessonNo())
                    r.lessonNoTo = child.getEndLessonNo();

                if(child.getStartLessonNo() < r.getStartLessonNo())
                    r.lessonNo = child.getStartLessonNo();

                // Marking the child keeps it out of the default Search, so the group is listed
                // once, through its parent.
                child.isChild = true;
                DatabaseUtils.save(child);
            }
            Logger.d(TAG, "Realization(%s) for Lesson(%d -> Subject(%s) & Class(%s)): Start=%d  Ends=%d",
                    r.id, r.lessonId,
                    r.lesson() != null ? r.lesson().subject().name : null,
                    r.lesson() != null ? r.lesson().clazz().shortName() : null,
                    r.getStartLessonNo(), r.getEndLessonNo());
            Logger.d(TAG, "Realization topic: %s  --> connected realizations: %s", r.getRealTopic(), r.getConnectedRealizations().toString());
            // The parent is saved even when no connected record was found, which leaves its range
            // unchanged.
            DatabaseUtils.save(r);
        }

        ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    @Override
    public String toString() {
        return String.format("[Realization::restId=%s, dbId=%d]", id, getId());
    }

    // Removes only rows whose __dirty flag is 0.
    public static void clearCacheNotDirty() {
        Logger.d("~~ Cache ~~", "Clearing Realizations' cache ....");
        new Delete().from(Realization.class).where("__dirty=0").execute();
    }

    // Looks up the local primary key, not the REST id. internalId is unboxed, so it must not be
    // null.
    public static Realization getWithInternalId(Long internalId) {
        Logger.d("SAVING_FLOW", "Realization.getWithInternalId called");
        return  new Select()
                .from(Realization.class)
                .where("id = ?", internalId.longValue())
                .executeSingle();
    }

    // Creates one single-lesson record for each lesson number in the range. Each one is saved
    // locally, queued for the service and returned in order.
    public static List<Realization> newRealizations(Date day,
                                                    int lessonNo,
                                                    int lessonNoTo,
                                                    long lessonId,
                                                    long virtualClassId,
                                                    String topic,
                                                    long substitutionId,
                                                    boolean countInStatistics,
                                                    boolean countInRPN,
                                                    List<User> supportTeachers,
                                                    TeachingProgramTopic topicInProgram,
                                                    long typeOfClasses,
                                                    long typeOfDays
    ){
        // An end below the start, or a negative end, reduces the range to lessonNo. Example:
        // lessonNo 4 with lessonNoTo -1 becomes 4 to 4, which gives one record.
        if(lessonNoTo < lessonNo || lessonNoTo < 0)
            lessonNoTo = lessonNo;

        List<Realization> array = new ArrayList<>();
        Realization r;
        // Example: lessonNo 2 and lessonNoTo 4 give three records, numbered 2, 3 and 4, each with
        // lessonNoTo left at -1.
        for(int i = lessonNo ; i <= lessonNoTo ; i++) {

            r = new Realization();

            r.date = day;
            r.lessonNo = i;
            // When a virtual class is given, the lesson id is replaced by -1, so each record has
            // only one owner.
            r.lessonId = virtualClassId == -1 ? lessonId : -1;
            r.virtualClassId = virtualClassId;

            r.topic = topic;
            r.substitutionId = substitutionId;
            r.countInStatistics = countInStatistics;
            r.countInRPN = countInRPN;

            if (supportTeachers != null) {
                r.supportTeachers = new LongArray();
                for (User teacher : supportTeachers) {
                    r.supportTeachers.add(teacher.id);
                }
            }

            r.typeOfDaysId = typeOfDays;
            r.typeOdClassesId = typeOfClasses;
            // addedById stays -1 when no user is logged in.
            if(User.getLoggedUser() != null)
                r.addedById = User.getLoggedUser().id;

            // topicInProgram.implementedSkills is iterated directly, so it must not be null when a
            // topic is passed.
            if(topicInProgram != null){
                r.teachingProgramTopic = topicInProgram.id;
                for(ImplementedSkill impl : topicInProgram.implementedSkills){
                    if(impl != null && impl.id != null && !impl.id.isEmpty()){
                        if(r.implementedSkills == null) r.implementedSkills = new StringArray();
                        r.implementedSkills.add(impl.id);
                    }
                }
            }

            // The record is saved locally first, so it has a local row before saveToRestService is
            // called.
            r.save();
            getAll().add(r);
            r.saveToRestService();

            array.add(r);
        }

        return array;
    }

    // Unlike newRealizations, this creates one record covering the whole range, from lessonNo to
    // lessonNoTo, flagged as a block lesson. It uses implementedContent and topicOfTheDay instead
    // of a topic, and lessonNoTo is stored without clamping.
    public static List<Realization> newBlockRealizations(Date day,
                                                         int lessonNo,
                                                         int lessonNoTo,
                                                         long lessonId,
                                                         String implementedContent,
                                                         long substitutionId,
                                                         boolean countInStatistics,
                                                         boolean countInRPN,
                                                         List<User> supportTeachers,
                                                         TeachingProgramTopic topicInProgram,
                                                         List<SubjectAreas> implementedSubjectAreas,
                                                         String topicOfTheDay
    ){

        // Returned inside a one-item list, so callers can treat both factory methods the same way.
        Realization r = new Realization();

        r.isBlockLesson = true;
        r.date = day;
        r.lessonNo = lessonNo;
        // Stored as given. saveToRestBlockLesson sends it unchanged as lessonNoTo.
        r.lessonNoTo = lessonNoTo;
        r.lessonId = lessonId;

        r.implementedContent = implementedContent;
        r.substitutionId = substitutionId;
        r.countInStatistics = countInStatistics;
        r.countInRPN = countInRPN;

        if (supportTeachers != null) {
            r.supportTeachers = new LongArray();
            for (User teacher : supportTeachers) {
                r.supportTeachers.add(teacher.id);
            }
        }

        if(User.getLoggedUser() != null)
            r.addedById = User.getLoggedUser().id;

        if(implementedSubjectAreas != null)
            r.implementedSubjectAreas = new EntriesList(implementedSubjectAreas);

        r.topicOfTheDay = topicOfTheDay;

        if(topicInProgram != null){
            r.teachingProgramTopic = topicInProgram.id;
            for(ImplementedSkill impl : topicInProgram.implementedSkills){
                if(impl != null && impl.id != null && !impl.id.isEmpty()){
                    if(r.implementedSkills == null) r.implementedSkills = new StringArray();
                    r.implementedSkills.add(impl.id);
                }
            }
        }

        // Saved locally before it is handed to saveToRestService, as in newRealizations.
        r.save();
        r.saveToRestService();

        List<Realization> array = new ArrayList<>(1);
        array.add(r);

        return array;
    }

    /* ================================= Synchronization functionality ==============================================*/

    @Override
    public boolean saveToRest(){
        // Called before any payload is built or request sent.
        checkIfCanRunNetworkRequests();

        // Block records use their own payload and endpoints; everything else uses the extended
        // payload below.
        if(isBlockLesson)
            return saveToRestBlockLesson();
        else {
            Logger.d("SAVING_FLOW", "Realization.saveToRest called");
            Realization.SaveExtendedStructure data = new Realization.SaveExtendedStructure();
            if (date != null)
                data.date = DateUtils.formatDateForRestService(date);
            data.lessonNo = lessonNo;
            // A virtual class wins. The lesson id is only sent when there is no virtual class.
            if (virtualClassId != -1){
                data.virtualClassId = virtualClassId;
            }else{
                if (lessonId != -1)
                    data.lesson = lessonId;
            }
            // A null topic is sent as an empty string. Fields still at -1 are not copied into the
            // payload.
            data.topic = topic == null ? "" : topic;
            if (substitutionId != -1)
                data.substitution = substitutionId;
            if (supportTeachers != null)
                data.supportTeachers = supportTeachers;
            data.countInRPN = countInRPN ? 1 : 0;
            data.countInStatistics = countInStatistics ? 1 : 0;
            if (teachingProgramTopic != -1)
                data.teachingProgramTopic = teachingProgramTopic;
            if (typeOfDaysId != -1)
                data.typeOfDays = typeOfDaysId;
            if (typeOdClassesId != -1)
                data.typeOfClasses = typeOdClassesId;

            if (implementedSkills != null && implementedSkills.size() > 0)
                data.implementedSkills = implementedSkills;

            Logger.d("SAVING_FLOW", "Data to update: %s", data.toString());

            CalrimexRestClient api = getRestClient();

            Realizations.Reply.SaveReply reply;
            // A record flagged for deletion goes to the delete endpoint, a record without a REST
            // id is created, and any other record is updated by id. An exception from any of these
            // goes to handleSyncError, whose result is returned.
            try {
                if (isForDeletion) {
                    // never sent to the service, so only the local record has to go
                    if (id == null || id.isEmpty())
                        reply = new Realizations.Reply.SaveReply();
                    else
                        reply = api.deleteRealization(id);
                } else if (id == null || id.isEmpty()) {
                    reply = api.sendRealization(data);
                } else {
                    reply = api.sendRealization(id, data);
                }
            } catch (Exception ex) {
                return handleSyncError(ex);
            }

            // A non-null reply without errorMessage counts as success. A delete then removes the
            // local row, a create stores the new id, and an update changes nothing locally.
            if (reply != null && reply.errorMessage == null) {
                if (isForDeletion) {
                    final long localId = getId();
                    final String restId = id;
                    delete();
                    Logger.d("DELETE", "Realization with id = %s (internal DB.id = %d) DELETED!",
                            restId,
                            localId);
                } else if (id == null || id.isEmpty()) {
                    // Takes the id from savedOne, or else from the first entry of savedList. If
                    // neither is present, the id stays empty and true is still returned.
                    String insertedId = null;
                    if (reply.savedOne != null) {
                        insertedId = reply.savedOne.id;
                    } else if (reply.savedList != null && reply.savedList.size() > 0) {
                        insertedId = reply.savedList.get(0).id;
                    }

                    // Saving here stores the REST id, so the next sync is sent as an update
                    // instead of a second create.
                    if (insertedId != null) {
                        id = insertedId;
                        save();
                        Logger.d("SAAAAVEGE", "Realization inserted/updated with new id = %s (internal DB.id = %d)", id, getId());
                    }
                }
                return true;
            } else {
                // A null reply or an error message gives false. The record is kept and its local
                // row is not changed.
                Logger.d("SAAAAVEGE", "Realizations saving to the service failed!!!! Marking record as a invalid. Error: %s", reply == null ? null : reply.errorMessage);
                return false;
            }
        }
    }

    // Block counterpart of saveToRest, with the same create, update and delete rules. It sends the
    // lesson range as lessonNoFrom and lessonNoTo, implementedContent instead of topic, and the
    // subject areas.
    private boolean saveToRestBlockLesson(){
        Logger.d("SAVING_FLOW", "BlockRealization.saveToRest called");
        Realization.SaveBlockStructure data = new Realization.SaveBlockStructure();
        if(date != null)
            data.date = DateUtils.formatDateForRestService(date);
        // Both ends are sent as stored, so lessonNoTo goes out as it was saved.
        data.lessonNoFrom = lessonNo;
        data.lessonNoTo = lessonNoTo;
        if(lessonId != -1)
            data.lesson = lessonId;
        data.implementedContent = implementedContent == null ? "" : implementedContent;
        if(substitutionId != -1)
            data.substitution = substitutionId;
        if(supportTeachers != null)
            data.supportTeachers = supportTeachers;
        data.countInRPN = countInRPN ? 1 : 0;
        data.countInStatistics = countInStatistics ? 1 : 0;
        if(teachingProgramTopic != -1)
            data.teachingProgramTopic = teachingProgramTopic;
        // Copied even when it is null, unlike the optional id fields above.
        data.topicOfTheDay = topicOfTheDay;
        // Each area is converted through getSavingObject, which copies its subject, minutes and
        // content at that moment.
        if(implementedSubjectAreas != null){
            data.implementedSubjectAreas = new ArrayList<>();
            for(SubjectAreas area : implementedSubjectAreas){
                data.implementedSubjectAreas.add(area.getSavingObject());
            }
        }
        if(implementedSkills != null && implementedSkills.size() > 0)
            data.implementedSkills = implementedSkills;

        Logger.d("SAVING_FLOW", "Data to send: %s", data.toString());

        CalrimexRestClient api = getRestClient();


        Realizations.Reply.SaveReply reply = null;
        try{
            if(isForDeletion){
                // never sent to the service, so only the local record has to go
                if(id == null || id.isEmpty())
                    reply = new Realizations.Reply.SaveReply();
                else
                    reply = api.deleteBlockRealization(id);
            }
            else if(id == null || id.isEmpty()) {
                reply = api.sendBlockRealization(data);
            }
            else {
                reply = api.sendBlockRealization(id, data);
            }
        }catch (Exception ex){
            return handleSyncError(ex);
        }

        if(reply != null && reply.errorMessage == null) {
            if (isForDeletion) {
                final long localId = getId();
                final String restId = id;
                delete();
                Logger.d("DELETE", "BlockRealization with id = %s (internal DB.id = %d) DELETED!",
                        restId,
                        localId);
            } else if (id == null || id.isEmpty()) {
                String insertedId = null;
                if (reply.savedOne != null) {
                    insertedId = reply.savedOne.id;
                } else if (reply.savedList != null && reply.savedList.size() > 0){
                    insertedId = reply.savedList.get(0).id;
                }

                if (insertedId != null) {
                    id = insertedId;
                    save();
                    Logger.d("SAAAAVEGE", "BlockRealization inserted/updated with new id = \"%s\" (internal DB.id = %d)", id, getId());
                }
            }
            return true;
        }else{
            Logger.d("SAAAAVEGE", "BlockRealizations saving to the service failed!!!! Marking record as a invalid. Error: %s", reply == null ? null : reply.errorMessage);
            return false;
        }
    }

    // For a block record, finds the lesson that has this record's class and teacher and each
    // subject area's subject. Areas with no matching lesson are skipped. Non-block records return
    // null. Needs lesson() and implementedSubjectAreas to be non-null.
    public List<Lesson> getConnectedLessonsForThisBlockRealization(){
        if(!isBlockLesson)
            return null;

        List<Lesson> result = new ArrayList<>();

        long classId = lesson().classId;
        long teacherId = lesson().teacherId;

        // Example: areas for subjects 10 and 12, where only subject 10 has a lesson for this class
        // and teacher, give a one-item list.
        for(SubjectAreas area : implementedSubjectAreas){
            Lesson lesson = Lesson.getLessonForClassTeacherAndSubject(classId, teacherId, area.subjectId);
            if(lesson != null){
                result.add(lesson);
            }
        }

        return result;
    }

    public static class SaveStandardStructure extends RealizationSavingBaseClasses.SaveStandardStructure {}

    // Payload sent by saveToRest for non-block records; SaveBlockStructure below is used by
    // saveToRestBlockLesson.
    public static class SaveExtendedStructure extends RealizationSavingBaseClasses.SaveExtramuralStructure {}

    public static class SaveBlockStructure extends RealizationSavingBaseClasses.SaveBlockStructure {}

    @Override
    public FailureDetails getFailureDetails() {
        // The anonymous object reads this record's fields on each call, so it shows the record's
        // state at the time it is queried, not when it was built.
        return new FailureDetails.FailureDetailsBase(){
            @Override
            public DateTime getCreationDate() {
                return new DateTime(createdAt);
            }

            @Override
            public Long getTeacherId() {
                // Reports the logged-in user, not the user in addedById.
                return User.getLoggedUser().id;
            }

            @Override
            public String getTeacherDescription() {
                return User.getLoggedUser().description();
            }

            @Override
            public String getTechnicalPLErrorMessage() {
                return lastTechnicalPLError;
            }

            @Override
            public String getErrorMessage() {
                // Takes the subject name from the lesson, or from the virtual class when there is
                // no lesson, and leaves it empty when neither resolves.
                String subjectName = "";
                if(lesson(   ) != null){
                    subjectName = lesson().subject().name;
                }else if(virtualClass() != null){
                    subjectName = virtualClass().subject().name;
                }
                String topic = "";
                // The topic sentence is included only when topic has text; topicOfTheDay is not
                // used here.
                if(Realization.this.topic != null && !Realization.this.topic.isEmpty()){
                    topic = " Temat lekcji: "+Realization.this.topic+".";
                }

                return String.format("Nie udało się zsynchronizować realizacji na dzień %s na lekcję numer %d z przedmiotu %s.%s %s.",
                        dateFormatter.print(new DateTime(Realization.this.date)),
                        Realization.this.lessonNo,
                        subjectName,
                        topic,
                        getTechnicalPLErrorMessage());
            }

            @Override
            public String getTechnicalErrorMessage() {
                return lastTechnicalError;
            }

            @Override
            public String getResourceDescription() {
                return RESOURCE_DESCRIPTION;
            }
        };
    }

    public LessonDetails getLessonDetailsAdapter(){
        // Shows this record through the LessonDetails interface. Most methods go through
        // owner.lesson() and expect it to be non-null. getClassName and the descriptive-grade
        // checks also handle virtual classes.
        return new LessonDetails(){
            final Realization owner = Realization.this;

            @Override
            public String getClassName() {
                if(isVirtualClass())
                    return owner.virtualClass().name();

                return owner.lesson().clazz().shortName();
            }

            @Override
            public String getSubjectName() {
                return owner.lesson().subject().name;
            }

            @Override
            public Subject getSubject() {
                return owner.lesson().subject();
            }

            @Override
            public List<Realization> getRealizations() {
                // Starts from all main records and narrows them by lesson, or else by virtual
                // class. A record with neither returns every main record.
                Search search = new Search();
                if(owner.lessonId != -1)
                    search = search.forLesson(owner.lesson());
                else if(owner.virtualClassId != -1)
                    search = search.forVirtualClass(owner.virtualClass());

                return search.getRealizations();
            }

            @Override
            public Date day() {
                return owner.date;
            }

            @Override
            public int lessonNo() {
                return owner.getStartLessonNo();
            }

            @Override
            public int lessonToNo() {
                return owner.getEndLessonNo();
            }

            @Override
            public Unit getUnit() {
                return owner.lesson().clazz().unit();
            }

            @Override
            public Lesson getLesson() {
                return owner.lesson();
            }

            @Override
            public VirtualClass getVirtualClass() {
                return owner.virtualClass();
            }

            @Override
            public boolean isSubstitution() {
                return owner.substitutionId != -1;
            }

            @Override
            public List<TeachingProgramTopic> teachingProgramTopics() {
                return owner.lesson().teachingProgramTopics();
            }

            @Override
            public List<User> supportTeachers() {
                return owner.supportTeachers();
            }

            @Override
            public List<User.Display> students() {
                return owner.getStudentsToDisplay();
            }

            @Override
            public long substitutionId() {
                return owner.substitutionId;
            }

            @Override
            public boolean isVirtualClass() {
                return owner.virtualClassId != -1;
            }

            @Override
            public long virtualClassId() {
                return owner.virtualClassId;
            }

            @Override
            public boolean isLesson() {
                return owner.lessonId != -1;
            }

            @Override
            public long lessonId() {
                return owner.lessonId;
            }

            @Override
            public String teacherName() {
                return owner.lesson().teacher() != null ? owner.lesson().teacher().description() : "";
            }

            @Override
            public LessonDetailsType getType() {
                return LessonDetailsType.REALIZATION;
            }

            @Override
            public boolean isBlockLesson() {
                // Read from the lesson's subject, not from this record's isBlockLesson field.
                return owner.lesson().subject().isBlockLesson;
            }

            @Override
            public boolean hasDescriptiveGrades() {
                // A virtual class takes precedence, and the lesson is used only when
                // owner.virtualClass() returns null.
                VirtualClass vc = owner.virtualClass();
                if(vc == null)
                    return new LessonWrapper(owner.lesson()).hasDescriptiveGrades();

                return new VirtualClassWrapper(vc).hasDescriptiveGrades();
            }

            @Override
            public boolean hasDescriptiveTextGrades() {
                VirtualClass vc = owner.virtualClass();
                if(vc == null)
                    return new LessonWrapper(owner.lesson()).hasDescriptiveTextGrades();

                return new VirtualClassWrapper(vc).hasDescriptiveTextGrades();
            }

            // Free-day lookups and the additional-info flags are constant for realizations: always
            // null or false.
            @Override
            public FreeDays.Class getClassFreeDay() {
                return null;
            }

            @Override
            public FreeDays.School getSchoolFreeDay() {
                return null;
            }

            @Override
            public FreeDays.Teacher getTeacherFreeDay() {
                return null;
            }

            @Override
            public boolean hasAdditionalInfo() {
                return false;
            }

            @Override
            public boolean isAdditionalInfoRed() {
                return false;
            }
        };
    }

    // Lookup table of class types with a static in-memory list. Before getAll or setCache fills
    // the list, each lookup queries the database; after that, lookups only scan the list.
    @Table(name = "RealizationsTypesOfClasses")
    public static class TypesOfClasses extends pl.calrimex.synergia.backend.models.BaseModelClass{

        private static List<TypesOfClasses> mCache = null;

        @Column(name = "TypeId")
        public long id = -1;

        @Column(name = "Name")
        public String name = "";

        /**
         * Once the cache is filled, an id that is not in it returns null without falling back to
         * the database.
         */
        public static TypesOfClasses getWithId(long id){
            if(mCache == null){
                return new Select()
                        .from(TypesOfClasses.class)
                        .where("TypeId = ?", id)
                        .executeSingle();
            }else{
                for(TypesOfClasses t : mCache){
                    if(t.id == id)
                        return t;
                }
            }

            return null;
        }

        /**
         * The first call loads every row and keeps the list until clearCache runs.
         */
        public static List<TypesOfClasses> getAll(){
            if(mCache == null){
                mCache = new Select()
                        .from(TypesOfClasses.class)
                        .execute();
            }

            return mCache;
        }

        public static TypesOfClasses fromRest(Realizations.TypeOfClasses object){
            TypesOfClasses type = new TypesOfClasses();
            type.id = object.id;
            type.name = object.name;

            return type;
        }

        /**
         * An empty list leaves both the table and the cache as they are. Otherwise the table is
         * replaced and the cache is rebuilt with the new rows inside one transaction.
         */
        public static void setCache(List<Realizations.TypeOfClasses> recordsList){
            if(recordsList.size() > 0){
                ActiveAndroid.beginTransaction();
                try {
                // Clears the table and sets the static list to null, which the next line replaces
                // with a fresh list.
                clearCache();

                mCache = new ArrayList<>();
                TypesOfClasses r;
                for(Realizations.TypeOfClasses item : recordsList){
                    r = fromRest(item);
                    DatabaseUtils.save(r);
                    mCache.add(r);
                }

                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        public static void clearCache(){
            Logger.d("~~ Cache ~~", "Clearing Realization.TypesOfClasses' cache ....");
            mCache = null;
            new Delete().from(TypesOfClasses.class).execute();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    // Same lookup and cache pattern as TypesOfClasses, applied to day types.
    @Table(name = "RealizationsTypesOfDays")
    public static class TypesOfDays extends pl.calrimex.synergia.backend.models.BaseModelClass{

        private static List<TypesOfDays> mCache = null;

        @Column(name = "TypeId")
        public long id = -1;

        @Column(name = "Name")
        public String name = "";

        public static TypesOfDays getWithId(long id){
            if(mCache == null){
                return new Select()
                        .from(TypesOfDays.class)
                        .where("TypeId = ?", id)
                        .executeSingle();
            }else{
                for(TypesOfDays t : mCache){
                    if(t.id == id)
                        return t;
                }
            }

            return null;
        }

        public static List<TypesOfDays> getAll(){
            if(mCache == null){
                mCache = new Select()
                        .from(TypesOfDays.class)
                        .execute();
            }

            return mCache;
        }

        public static TypesOfDays fromRest(Realizations.TypeOfDays object){
            TypesOfDays type = new TypesOfDays();
            type.id = object.id;
            type.name = object.name;

            return type;
        }

        /**
         * Like TypesOfClasses.setCache, but it deletes the rows directly instead of calling
         * clearCache, so no log line is written.
         */
        public static void setCache(List<Realizations.TypeOfDays> recordsList){
            if(recordsList.size() > 0){
                ActiveAndroid.beginTransaction();
                try {
                mCache = new ArrayList<>();
                new Delete().from(TypesOfDays.class).execute();
                TypesOfDays r;
                for(Realizations.TypeOfDays item : recordsList){
                    r = fromRest(item);
                    DatabaseUtils.save(r);
                    mCache.add(r);
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        public static void clearCache(){
            Logger.d("~~ Cache ~~", "Clearing Realization.TypesOfDays' cache ....");
            mCache = null;
            new Delete().from(TypesOfDays.class).execute();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    // One subject's share of a block record. It is stored as JSON through EntriesList under the
    // names Subject, Minutes and Content, and fields still holding their default values are left
    // out of that JSON.
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public static class SubjectAreas extends pl.calrimex.synergia.backend.networking.models.BaseModelClass implements Serializable {

        /**
         * getAllForClassAndTeacher compares each subject's descriptiveGradeCategoryId against this
         * value.
         */
        public static final long EDUCATION_COMPETENCES_DESCRIPTIVE_CATEGORY_ID = 2;

        /**
         * -1 means no subject. The loaded Subject is ignored by JSON, so it is never written to
         * the column.
         */
        @JsonProperty("Subject") public long subjectId = -1;
        @JsonIgnore private Subject mSubject = null;
        @JsonProperty("Minutes") public int minutes = 0;
        @JsonProperty("Content") public String content = "";

        public SubjectAreas(){}

        public SubjectAreas(long subjectId){
            this.subjectId = subjectId;
        }

        public Subject subject(){
            if(mSubject == null && subjectId != -1L)
                mSubject = Subject.getWithId(subjectId);

            return mSubject;
        }

        /**
         * Needs a positive subject id, non-empty content and a positive number of minutes.
         * Example: subject 5 with content "x" and 0 minutes gives false.
         */
        @JsonIgnore
        public boolean isSetupCorrectly(){
            if(subjectId <= 0L)
                return false;

            return !(content == null || content.isEmpty()) && minutes > 0;
        }

        public static SubjectAreas fromRest(Realizations.SubjectArea object){
            SubjectAreas a = new SubjectAreas();
            if(object.subject != null)
                a.subjectId = object.subject.id;
            a.minutes = object.minutes;
            a.content = object.content;

            return a;
        }

        public static SubjectAreas newSubjectArea(long subjectId, int minutes, String content){
            SubjectAreas a = new SubjectAreas();
            a.subjectId = subjectId;
            a.minutes = minutes;
            a.content = content;
            a.mSubject = null;

            return a;
        }

        /**
         * Builds one empty area, with 0 minutes and empty content, for each lesson of the class
         * taught by that teacher whose subject has the category above. A missing class fails the
         * junit assertion. Two qualifying lessons with the same subject give two entries.
         */
        public static List<SubjectAreas> getAllForClassAndTeacher(long classId, long teacherId){
            Class clazz = Class.getClassWithId(classId);
            Assert.assertTrue(clazz != null);

            List<SubjectAreas> result = new ArrayList<>();
            List<Lesson> lessons = Lesson.getForClass(clazz);

            ListIterator<Lesson> it = lessons.listIterator();
            Lesson lesson;
            while (it.hasNext()){
                lesson = it.next();
                // Removes the lesson from the list that Lesson.getForClass returned, through the
                // iterator, while it is being walked.
                if(lesson.teacherId != teacherId) {
                    it.remove();
                    continue;
                }

                // Lessons whose subject cannot be loaded are dropped along with those in other
                // categories.
                if(lesson.subject() == null || lesson.subject().descriptiveGradeCategoryId != EDUCATION_COMPETENCES_DESCRIPTIVE_CATEGORY_ID) {
                    it.remove();
                }
            }

            // Only the subject id is copied, so each area loads its Subject lazily later.
            for(Lesson l : lessons){
                result.add(new SubjectAreas(l.subjectId));
            }

            return result;
        }

        @Override
        public String toString() {
            return String.format("SubjectArea(subId=%d -> subject is available = %b -> %s. minutes=%d, content: %s)",
                    subjectId,
                    subject() != null,
                    subject() != null ? subject().name : "N/A",
                    minutes,
                    content);
        }

        /**
         * The inner structure copies subject, minutes and content from its field initializers when
         * it is created, so later edits to this area do not reach an already built object.
         */
        public pl.calrimex.synergia.backend.networking.models.BaseModelClass getSavingObject(){
            return new SavingStructure();
        }

        /**
         * Payload form of an area with lowercase property names. Null content is left out of the
         * JSON.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass{
            @JsonProperty("subject") public long subject = subjectId;
            @JsonProperty("minutes") public int minutes = SubjectAreas.this.minutes;
            @JsonProperty("content") public String content = SubjectAreas.this.content;
        }
    }

    // A named list class that Jackson can read back as EntriesList.class and that the serializer
    // below can target.
    public static class EntriesList extends ArrayList<SubjectAreas> {
        public EntriesList(){}
        public EntriesList(List<SubjectAreas> list) {
            super(list);
        }

        /**
         * ActiveAndroid type serializer that stores an EntriesList in a text column as its JSON
         * form.
         */
        public static class Serializer extends TypeSerializer {
            @Override
            public java.lang.Class<?> getDeserializedType() {
                return EntriesList.class;
            }

            @Override
            public java.lang.Class<?> getSerializedType() {
                return String.class;
            }

            /**
             * Null stays null. Any error while writing also returns null, so the column is left
             * empty instead of the save failing.
             */
            @Override
            public String serialize(Object data) {
                if(data == null) {
                    return null;
                }else{
                    EntriesList array = (EntriesList) data;
                    ObjectMapper om = new ObjectMapper();
                    try {
                        String jsonResult = om.writeValueAsString(array);
                        return jsonResult;
                    }catch (Throwable ex){
                        return null;
                    }
                }
            }

            /**
             * A null column, or text that fails to parse, gives null, so implementedSubjectAreas
             * reads back as null instead of throwing.
             */
            @Override
            public EntriesList deserialize(Object data) {
                if(data == null){
                    return null;
                }else{
                    String json = (String)data;
                    ObjectMapper om = new ObjectMapper();
                    try {
                        EntriesList array = om.readValue(json, EntriesList.class);
                        return array;
                    }catch (Throwable ex){
                        return null;
                    }
                }
            }
        }
    }
}
