/*
 * Persists descriptive grades and their lookup data (grade types, subject competences, skills,
 * phrases, texts and comments) as ActiveAndroid tables, and builds the JSON payloads used to send
 * grades and comments to the REST service. Server data comes in through each nested fromRest, and
 * each setNewCache wipes a table and refills it inside a transaction. SubjectCompetence, Skill and
 * Text also keep a static list that, once filled, answers their lookups instead of the database.
 * Outgoing data starts at newGrade, which saves the grade locally and queues it; saveToRest later
 * creates, updates or deletes it on the server and writes back the server id. Comments are linked
 * to a grade by its server id or by its internal row id, so a comment can only sync after its
 * grade has a server id.
 */
package pl.calrimex.synergia.backend.models;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import pl.calrimex.synergia.backend.networking.CalrimexApi;
import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.logger.Logger;

@Table(name = "GradeDescriptive")
public class DescriptiveGrade extends BaseGradeClass {

    /**
     * Label for this kind of resource, returned by getResourceDescription in the failure details.
     */
    private static final String RESOURCE_DESCRIPTION = "Ocena opisowa";
    /**
     * Server-side id, separate from the internal row id returned by getId(). A value of -1 means
     * the server has not created this grade yet, which makes saveToRest send a create instead of
     * an update.
     */
    @Column(name = "GradeId", index = true)
    public long id = -1L;
    @Column(name = "LessonId")
    public long lessonId = -1L;
    private Lesson mLesson = null;
    @Column(name = "SubjectId")
    public long subjectId = -1L;
    private Subject mSubject = null;
    @Column(name = "SkillId")
    public long skillId = -1L;
    private Skill mSkill = null;
    @Column(name = "TypeId")
    public long typeId = -1L;
    /**
     * Set from Type.gradeRange in newGrade. getDisplayValue shows it when there is no usable short
     * value.
     */
    @Column(name = "Grade")
    public int grade = -1;
    /**
     * Holds the type name. getShortValue prefers it over realGradeValue.
     */
    @Column(name = "Map")
    public String map = null;
    /**
     * Holds the type value. This string, not the numeric grade, is sent as "grade" in
     * SavingStructure.
     */
    @Column(name = "RealValue")
    public String realGradeValue = null;
    @Column(name = "AddDate")
    public Date addDate = null;
    /**
     * Phrase content copied onto the grade, so display needs no Phrase lookup.
     */
    @Column(name = "Phrase")
    public String phrase = null;
    @Column(name = "PhraseId")
    public long phraseId = -1L;

    /**
     * Descriptive grades are never reported as hidden.
     */
    @Override
    public boolean isHidden() {
        return false;
    }

    /**
     * Descriptive grades are never reported as improvements.
     */
    @Override
    public boolean isImprovement() {
        return false;
    }

    /**
     * Pushes this record to the server and returns true on success. A deletion removes the local
     * row, and a first create stores the new server id. Any failure returns false or the result of
     * handleSyncError.
     */
    @Override
    public boolean saveToRest() {

        checkIfCanRunNetworkRequests();

        Logger.d("SAVING_FLOW", "DescriptiveGrade.saveToRest called");

        // The payload is built even for deletions, where it is simply not sent. Because of
        // NON_DEFAULT, fields still at -1 or null are left out of the JSON. For example, a grade
        // with no skill sends no "skill" key.
        DescriptiveGrade.SavingStructure structure = new DescriptiveGrade.SavingStructure();

        structure.lesson = this.lessonId;
        structure.student = this.studentId;
        structure.grade = this.realGradeValue;
        structure.phrase = this.phraseId;
        structure.skill = this.skillId;

        // The date is optional. When it is null, the payload carries no date.
        if (this.date != null) {
            structure.date = DateUtils.formatDateForRestService(this.date);
        }

        Logger.d("SAVING_FLOW", "DescriptiveGrade - potential data to send: %s\n", structure.toString());

        final CalrimexRestClient restClient = CalrimexApi.getClient();
        final RestDescriptiveGrades.Reply.SaveReply reply;
        try {
            // Chooses the request from isForDeletion and id. A grade marked for deletion that
            // never reached the server (id -1) gets an empty local reply, so the success branch
            // below just deletes the local row.
            if (this.isForDeletion) {
                if (this.id != -1) {
                    reply = restClient.deleteDescriptiveGrade(this.id);
                } else {
                    reply = new RestDescriptiveGrades.Reply.SaveReply();
                }
            } else {
                if (this.id == -1) {
                    reply = restClient.sendDescriptiveGrade(structure);
                } else {
                    reply = restClient.sendDescriptiveGrade(this.id, structure);
                }
            }

        } catch (Exception exc) {
            // Every exception from the client, including network errors, is handed to
            // handleSyncError, and its result is returned as-is.
            return this.handleSyncError(exc);
        }

        // Success means a non-null reply whose errorMessage is null. The empty reply built for
        // unsynced deletions counts as success.
        if (reply != null && reply.errorMessage == null) {
            if (this.isForDeletion) {
                long localId = this.getId();
                long remoteId = this.id;
                this.delete();
                Logger.d("DELETE", "DescriptiveGrade with id = %d (internal DB.id = %d) DELETED!", remoteId, localId);
            } else {
                // Only the first create writes back the server id and saves the row. Updates keep
                // their existing id, so they need no local save.
                if (this.id == -1) {
                    // savedOne is cast to the grade reply model to read the id the server
                    // assigned.
                    this.id = ((RestDescriptiveGrades) reply.savedOne).id;
                    this.save();
                }
            }
            Logger.d("SAAAAVEGE", "DescriptiveGrade inserted/updated with new id = %s (internal DB.id = %d)", this.id, this.getId());
            return true;
        } else {
            // The failure is only logged here. The record's fields are left untouched and false is
            // returned.
            Logger.d("SAAAAVEGE", "Saving to the service failed!!!! Marking record as a invalid. Error: %s", reply == null ? null : reply.errorMessage);
        }

        return false;
    }

    @Override
    public FailureDetails getFailureDetails() {
        return new FailureDetails.FailureDetailsBase() {
            @Override
            public DateTime getCreationDate() {
                return new DateTime(createdAt);
            }

            @Override
            public Long getTeacherId() {
                return teacherId;
            }

            @Override
            public String getTeacherDescription() {
                return getTeacher().description();
            }

            @Override
            public String getStudentDescription() {
                return getStudent().description();
            }

            @Override
            public String getTechnicalPLErrorMessage() {
                return lastTechnicalPLError;
            }

            @Override
            public String getErrorMessage() {

                DescriptiveGrade grade = DescriptiveGrade.this;
                // Fills the message with the grade value, the student, the subject name, the grade
                // date, the teacher, the creation date and the Polish-language technical reason,
                // in that order.
                return String.format("Nie udało się zsynchronizować oceny opisowej %s dla ucznia %s z przedmiotu %s na dzień %s. Ocena wystawiona przez nauczyciela %s w dniu %s. %s.",
                        grade.realGradeValue, this.getStudentDescription(),
                        grade.getSubject().name, dateFormatter.print(new DateTime(grade.date)),
                        this.getTeacherDescription(), dateFormatter.print(this.getCreationDate()),
                        this.getTechnicalPLErrorMessage());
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

    /**
     * Creates, saves and queues a new grade. It returns null if student, lesson, type or date is
     * null, or if both phrase and skill are null. For example, a phrase with no skill gives a
     * grade whose skillId stays -1 and whose phrase text is copied from the Phrase.
     */
    public static DescriptiveGrade newGrade(User student, Lesson lesson, Date date, Type type,
                                            Phrase p, Skill s, String comment) {

        if (student == null || lesson == null || type == null || date == null) {
            return null;
        }

        if (p == null && s == null) {
            return null;
        }

        DescriptiveGrade dg = new DescriptiveGrade();
        dg.studentId = student.id;
        dg.lessonId = lesson.id;
        // The subject comes from the lesson, not from a separate argument.
        dg.subjectId = lesson.subjectId;
        dg.typeId = type.id;
        // The numeric grade, the map and the real value are all taken from the chosen Type:
        // gradeRange, name and value respectively.
        dg.grade = type.gradeRange;
        dg.map = type.name;
        dg.realGradeValue = type.value;

        if (s != null) {
            dg.skillId = s.id;
        }
        if (p != null) {
            dg.phraseId = p.id;
            dg.phrase = p.content;
        }

        // createdAt is what the failure details later report as the creation date.
        dg.createdAt = DateUtils.localTime();
        dg.date = date;

        // The teacher and semester are derived before the first save, so the stored row already
        // carries them.
        dg.setCurrentProperTeacherId();
        dg.calculateProperSemesterNumber();

        // The grade is saved locally before it is queued, so it has an internal id. The comment
        // created below can then depend on that id even before the server assigns one.
        dg.save();
        dg.saveToRestService();

        // Null or empty comment text creates no Comment.
        if (comment != null && !comment.isEmpty()) {
            Comment.newComment(dg, comment);
        }

        return dg;
    }

    @Override
    public Lesson getLesson() {
        // Loaded once and then reused. A lessonId of -1 always yields null without a lookup.
        if (this.mLesson == null && this.lessonId != -1) {
            this.mLesson = Lesson.getWithId(this.lessonId);
        }
        return this.mLesson;
    }

    public Subject getSubject() {
        // Cached the same way as the lesson, keyed on subjectId.
        if (this.mSubject == null && this.subjectId != -1) {
            this.mSubject = Subject.getWithId(this.subjectId);
        }
        return this.mSubject;
    }

    /**
     * Unlike the lesson and subject getters, this one also reloads when the cached Skill's id no
     * longer equals skillId. Changing skillId is therefore picked up on the next call.
     */
    public Skill getSkill() {
        if ((this.mSkill == null && this.skillId != -1)
                || (this.mSkill != null && this.mSkill.id != this.skillId)) {
            this.mSkill = Skill.getWithId(this.skillId);
        }
        return this.mSkill;
    }

    @Override
    public IGradeCategory getCategory() {
        return this.getSkill();
    }

    @Override
    public int getSemester() {
        return semester;
    }

    @Override
    public String toLoggingString() {
        return String.format("%d - %s", this.grade, this.phrase);
    }

    public List<Comment> getComments() {
        // Delegates to getAllForGrade, which matches comments by server id or by dependency on
        // this row.
        return Comment.getAllForGrade(this);
    }

    @Override
    public String getComment() {
        List<Comment> comments = this.getComments();
        if (comments != null && comments.size() > 0) {
            return comments.get(0).text;
        }
        return "";
    }

    @Override
    public Date getDate() {
        return this.date;
    }

    @Override
    public String getDisplayValue() {
        StringBuilder sb = new StringBuilder();

        String shortVal = this.getShortValue();
        if (shortVal != null && !shortVal.trim().isEmpty()) {
            sb.append("(");
            sb.append(shortVal);
            sb.append(")");
        } else {
            sb.append("(");
            sb.append(this.grade);
            sb.append(")");
        }

        if (this.phrase != null && !this.phrase.trim().isEmpty()) {
            sb.append(" ");
            sb.append(this.phrase);
        }

        return sb.toString();
    }

    @Override
    public String getShortValue() {
        // Only an empty map falls through to realGradeValue. A map of " " is returned as-is, and
        // getDisplayValue then trims it and shows the numeric grade.
        if (this.map != null && !this.map.isEmpty()) {
            return this.map;
        }
        return this.realGradeValue;
    }

    @Override
    public long getInternalId() {
        return this.getId();
    }

    @Override
    public long getResourceId() {
        return this.id;
    }

    /**
     * Builds an unsaved grade from a server reply. Nested references contribute only their ids,
     * and absent references or strings keep the -1 or null defaults. The grade, semester and
     * phraseId are copied unconditionally. Date strings are parsed through DateUtils.
     */
    public static DescriptiveGrade fromRest(RestDescriptiveGrades restDescriptiveGrades) {

        DescriptiveGrade grade = new DescriptiveGrade();
        grade.id = restDescriptiveGrades.id;
        if (restDescriptiveGrades.lesson != null) {
            grade.lessonId = restDescriptiveGrades.lesson.id;
        }
        if (restDescriptiveGrades.subject != null) {
            grade.subjectId = restDescriptiveGrades.subject.id;
        }
        if (restDescriptiveGrades.student != null) {
            grade.studentId = restDescriptiveGrades.student.id;
        }
        if (restDescriptiveGrades.skill != null) {
            grade.skillId = restDescriptiveGrades.skill.id;
        }
        if (restDescriptiveGrades.addedBy != null) {
            grade.teacherId = restDescriptiveGrades.addedBy.id;
        }
        grade.grade = restDescriptiveGrades.grade;
        if (restDescriptiveGrades.map != null) {
            grade.map = restDescriptiveGrades.map;
        }
        if (restDescriptiveGrades.realGradeValue != null) {
            grade.realGradeValue = restDescriptiveGrades.realGradeValue;
        }
        if (restDescriptiveGrades.date != null) {
            grade.date = DateUtils.stringToDate(restDescriptiveGrades.date);
        }
        if (restDescriptiveGrades.addDate != null) {
            grade.addDate = DateUtils.stringToDate(restDescriptiveGrades.addDate);
        }
        grade.semester = restDescriptiveGrades.semester;
        if (restDescriptiveGrades.phrase != null) {
            grade.phrase = restDescriptiveGrades.phrase;
        }
        grade.phraseId = restDescriptiveGrades.phraseId;

        return grade;
    }

    public static DescriptiveGrade getWithId(long id) {
        // Looks up by server id (GradeId). executeSingle returns the first match or null.
        return new Select().from(DescriptiveGrade.class).where("GradeId = ?", id).executeSingle();
    }

    public static DescriptiveGrade getWithInternalId(Long id) {
        // Looks up by the internal row Id rather than the server id.
        return new Select().from(DescriptiveGrade.class).where("Id = ?", id).executeSingle();
    }

    public static List<DescriptiveGrade> getAll() {
        // Only rows whose __toDelete column is 0 are returned.
        return new Select().from(DescriptiveGrade.class).where("__toDelete=0").execute();
    }

    public static List<DescriptiveGrade> getForSubject(long subjectId) {
        // Same __toDelete filter as getAll, narrowed to one subject.
        return new Select().from(DescriptiveGrade.class).where("__toDelete=0").where("SubjectId == ?", subjectId).execute();
    }

    public static List<DescriptiveGrade> getForSubject(Long subjectId, Long lessonId, int semester) {
        // All three filters must match: subject, lesson and semester.
        return new Select().from(DescriptiveGrade.class).where("__toDelete=0").where("SubjectId = ?", subjectId).where("LessonId = ?", lessonId).and("Semester = ?", semester).execute();
    }

    public static void setNewCache(List<RestDescriptiveGrades> newGrades) {
        // A null list leaves the table untouched. The table is emptied before the transaction
        // begins. The inserts then either all commit or, if one throws, endTransaction runs
        // without setTransactionSuccessful and they are rolled back.
        if (newGrades != null) {
            //Delete the old cache even when the new list is empty
            new Delete().from(DescriptiveGrade.class).execute();
            ActiveAndroid.beginTransaction();
            try {
            for (RestDescriptiveGrades newGrade : newGrades) {
                DatabaseUtils.save(DescriptiveGrade.fromRest(newGrade));
            }
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    @Override
    public GradeType getType() {
        return GradeType.DESCRIPTIVE;
    }

    public static void clearCacheNotDirty() {
        Logger.d("~~ Cache ~~", "Clearing Not Dirty DescriptiveGrade' cache ....");
        // Delegates to the base-class helper for this table.
        clearCacheNotDirty(DescriptiveGrade.class);
    }

    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing DescriptiveGrade' cache ....");
        // Delegates to the base-class helper for this table.
        clearCache(DescriptiveGrade.class);
    }

    @Table(name = "GradeDescriptiveTypes")
    public static class Type extends BaseModelClass {

        @Column(name = "TypeId", index = true)
        public long id = -1L;
        @Column(name = "Name")
        public String name = null;
        @Column(name = "Value", index = true)
        public String value = null;
        @Column(name = "GradeRange")
        public int gradeRange = -1;
        /**
         * The flag that getAllEditable filters on.
         */
        @Column(name = "EditOnly")
        public boolean editOnly = false;

        /**
         * Builds an unsaved Type. With a null name, the id stays -1 and the name stays null.
         */
        public static Type fromRest(RestDescriptiveGrades.Types r) {

            Type type = new Type();
            // the id is derived from the name's hash
            if (r.name != null) {
                type.id = r.name.hashCode();
            }
            if (r.name != null) {
                type.name = r.name;
            }
            if (r.value != null) {
                type.value = r.value;
            }
            type.editOnly = r.editOnly;
            type.gradeRange = r.gradeRange;

            return type;
        }

        public static Type getWithId(long id) {
            return new Select().from(Type.class).where("TypeId = ?", id).executeSingle();
        }

        public static Type getWithInternalId(long id) {
            return new Select().from(Type.class).where("Id = ?", id).executeSingle();
        }

        public static Type getTypeWithValue(String value) {
            // Null or empty input returns null without querying the database.
            if (value == null || value.isEmpty()) {
                return null;
            }
            return new Select().from(Type.class).where("Value = ?", value).executeSingle();
        }

        public static List<Type> getAll() {
            return new Select().from(Type.class).execute();
        }

        public static List<Type> getAllEditable(boolean editable) {
            // Returns only the types whose EditOnly column equals the argument.
            return new Select().from(Type.class).where("EditOnly = ?", editable).execute();
        }

        public static void setNewCache(List<RestDescriptiveGrades.Types> newTypes) {
            // Same refill pattern as the grade cache: null keeps the old rows, and any other list,
            // even an empty one, replaces them.
            if (newTypes != null) {
                //Delete the old cache even when the new list is empty
                new Delete().from(Type.class).execute();
                ActiveAndroid.beginTransaction();
                try {
                for (RestDescriptiveGrades.Types newType : newTypes) {
                    DescriptiveGrade.Type type = DescriptiveGrade.Type.fromRest(newType);
                    type.save();
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        public static void clearCache() {
            Logger.d("~~ Cache ~~", "Clearing DescriptiveGrade.Type' cache ....");
            clearCache(Type.class);
        }

    }

    @Table(name = "GradeDescriptiveSubjectCompetences")
    public static class SubjectCompetence extends BaseModelClass {

        @Column(name = "SubjectCompetenceId", index = true)
        public long id = -1L;
        @Column(name = "Name")
        public String name = null;
        /**
         * Null means not loaded. getAll fills it from the database, and setNewCache fills it while
         * saving. Once filled, the id lookups search only this list and return null for ids not in
         * it, without querying the database.
         */
        private static List<SubjectCompetence> mCache = null;

        /**
         * Copies the id and name into an unsaved instance. A missing name stays null.
         */
        public static SubjectCompetence fromRest(RestDescriptiveGrades.SubjectCompetences r) {
            SubjectCompetence sc = new SubjectCompetence();
            sc.id = r.id;
            if (r.name != null) {
                sc.name = r.name;
            }
            return sc;
        }

        public static SubjectCompetence getWithId(long id) {
            // When the list has not been loaded, this falls back to a single database query.
            // Otherwise it does a linear scan by server id.
            if (mCache == null) {
                return new Select().from(SubjectCompetence.class).where("SubjectCompetenceId = ?", id).executeSingle();
            }
            for (SubjectCompetence sc : mCache) {
                if (sc.id == id) {
                    return sc;
                }
            }
            return null;
        }

        public static SubjectCompetence getWithInternalId(long id) {
            // Same as getWithId, but it matches the internal row id.
            if (mCache == null) {
                return new Select().from(SubjectCompetence.class).where("Id = ?", id).executeSingle();
            }
            for (SubjectCompetence sc : mCache) {
                if (sc.getId() == id) {
                    return sc;
                }
            }
            return null;
        }

        public static List<SubjectCompetence> getAll() {
            // The first call loads every row, and later calls return the same list object.
            if (mCache == null) {
                mCache = new Select().from(SubjectCompetence.class).execute();
            }
            return mCache;
        }

        public static void setNewCache(List<RestDescriptiveGrades.SubjectCompetences> newComps) {
            if (newComps != null) {
                // clearCache deletes all rows and resets the list before the refill. Each item is
                // then saved and appended in the same step, so the list mirrors what was written.
                clearCache();

                ActiveAndroid.beginTransaction();
                try {
                mCache = new ArrayList<SubjectCompetence>();
                for (RestDescriptiveGrades.SubjectCompetences newComp : newComps) {
                    DescriptiveGrade.SubjectCompetence comp = DescriptiveGrade.SubjectCompetence.fromRest(newComp);
                    comp.save();
                    mCache.add(comp);
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        public static void clearCache() {
            Logger.d("~~ Cache ~~", "Clearing DescriptiveGrade.SubjectCompetence' cache ....");
            // Deletes the rows directly and nulls the list, so the next getAll reloads from the
            // database.
            new Delete().from(SubjectCompetence.class).execute();
            mCache = null;
        }

        public static void clearCacheNotDirty() {
            Logger.d("~~ Cache ~~", "Clearing DescriptiveGrade.SubjectCompetence' cache not dirty ....");
            clearCacheNotDirty(SubjectCompetence.class);
        }

    }

    @Table(name = "GradeDescriptiveSkills")
    public static class Skill extends BaseModelClass implements IGradeCategory {

        /**
         * Persisted flag that isFakeCategory reports. Only getFakeCategory sets it to true.
         */
        @Column(name = "IsFakeSkill")
        public boolean isFake = false;
        @Column(name = "SkillId", index = true)
        public long id = -1L;
        @Column(name = "ColorId")
        public long colorId = -1L;
        /**
         * Lazily loaded Color for colorId. It is not persisted.
         */
        private Color mColor = null;
        @Column(name = "Name")
        public String name = null;
        @Column(name = "Weight")
        public int weight = 1;
        @Column(name = "CountToAverage")
        public boolean countToTheAverage = true;
        @Column(name = "SubjectId")
        public long subjectId = -1L;
        /**
         * Same list cache as SubjectCompetence.mCache: null until loaded, then it is the only
         * source for the id lookups.
         */
        private static List<Skill> mCache = null;

        /**
         * Returns an unsaved placeholder with the name " ", every id at -1 and isFake set to true.
         */
        public static Skill getFakeCategory() {
            Skill dummy = new Skill();
            dummy.isFake = true;
            dummy.name = " ";
            return dummy;
        }

        @Override
        public boolean isFakeCategory() {
            return this.isFake;
        }

        @Override
        public boolean countToAverage() {
            return this.countToTheAverage;
        }

        @Override
        public int getOrderNumber() {
            return -1;
        }

        @Override
        public String getShortName() {
            return null;
        }

        @Override
        public boolean isForImprovedGrades() {
            return false;
        }

        @Override
        public Color getColor() {
            // Loaded once when colorId is set. A colorId of -1 always returns null.
            if (mColor == null && colorId != -1) {
                mColor = Color.getWithId(colorId);
            }
            return mColor;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public long id() {
            return this.id;
        }

        /**
         * Builds an unsaved Skill. Missing color and subject references leave their ids at -1. The
         * weight and the average flag are copied as given.
         */
        public static Skill fromRest(RestDescriptiveGrades.Skills r) {
            Skill back = new Skill();
            back.id = r.id;

            if (r.color != null) {
                back.colorId = r.color.id;
            }
            if (r.name != null) {
                back.name = r.name;
            }
            back.weight = r.weight;
            back.countToTheAverage = r.countToTHeAverage;

            if (r.subject != null) {
                back.subjectId = r.subject.id;
            }
            return back;
        }

        public static Skill getWithId(long id) {
            // Falls back to a query only while the list is unloaded. Otherwise a skill missing
            // from the list yields null.
            if (mCache == null) {
                return new Select().from(Skill.class).where("SkillId = ?", id).executeSingle();
            }
            for (Skill skill : mCache) {
                if (skill.id == id) {
                    return skill;
                }
            }
            return null;
        }

        public static Skill getWithInternalId(long id) {
            // Same as getWithId, but it matches the internal row id.
            if (mCache == null) {
                return new Select().from(Skill.class).where("Id = ?", id).executeSingle();
            }
            for (Skill skill : mCache) {
                if (skill.getId() == id) {
                    return skill;
                }
            }
            return null;
        }

        public static List<Skill> getAll() {
            // The first call loads and keeps every skill.
            if (mCache == null) {
                mCache = new Select().from(Skill.class).execute();
            }
            return mCache;
        }

        public static List<Skill> getAllForSubject(Subject sub) {
            // A null subject returns null rather than an empty list.
            if (sub == null) {
                return null;
            }
            return getAllForSubjectId(sub.id);
        }

        public static List<Skill> getAllForSubjectId(long id) {
            // Negative ids return null, while 0 is still queried. This always queries the database
            // and ignores mCache.
            if (id < 0) {
                return null;
            }
            return new Select().from(Skill.class).where("SubjectId = ?", id).execute();
        }

        public static void setNewCache(List<RestDescriptiveGrades.Skills> newSkills) {
            if (newSkills != null) {
                // Resets the rows and the list, then rebuilds both together inside one
                // transaction.
                clearCache();

                ActiveAndroid.beginTransaction();
                try {
                mCache = new ArrayList<Skill>();
                for (RestDescriptiveGrades.Skills newSkill : newSkills) {
                    DescriptiveGrade.Skill comp = DescriptiveGrade.Skill.fromRest(newSkill);
                    comp.save();
                    mCache.add(comp);
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        public static void clearCache() {
            Logger.d("~~ Cache ~~", "Clearing DescriptiveGrade.Skill' cache ....");
            // Uses the base-class helper for the rows, then nulls the list so lookups query the
            // database again.
            clearCache(Skill.class);
            mCache = null;
        }

    }

    @Table(name = "GradeDescriptivePhrases")
    public static class Phrase extends BaseModelClass {

        @Column(name = "PhraseId", index = true)
        public long id = -1L;
        @Column(name = "Content")
        public String content = null;
        @Column(name = "ClassLevel")
        public int classLevel = -1;
        @Column(name = "GradeRange")
        public int gradeRange = -1;
        @Column(name = "SkillId")
        public long skillId = -1L;

        public Skill getSkill() {
            // There is no caching here, so each call goes through Skill.getWithId, which may read
            // Skill's static list.
            return Skill.getWithId(this.skillId);
        }

        /**
         * Builds an unsaved Phrase. A missing skill reference leaves skillId at -1.
         */
        public static Phrase fromRest(RestDescriptiveGrades.Phrases r) {
            Phrase phrase = new Phrase();
            phrase.id = r.id;
            if (r.content != null) {
                phrase.content = r.content;
            }
            phrase.classLevel = r.classLevel;
            phrase.gradeRange = r.gradeRange;
            if (r.skill != null) {
                phrase.skillId = r.skill.id;
            }
            return phrase;
        }

        public static Phrase getWithId(long id) {
            return new Select().from(Phrase.class).where("PhraseId = ?", id).executeSingle();
        }

        public static Phrase getWithInternalId(long id) {
            return new Select().from(Phrase.class).where("Id = ?", id).executeSingle();
        }

        public static List<Phrase> getAll() {
            return new Select().from(Phrase.class).execute();
        }

        public static List<Phrase> getAllForClass(Class c) {
            // A null argument returns null. Otherwise the argument's number is used as the class
            // level.
            if (c == null) {
                return null;
            }
            return getAllForClassNumber(c.number);
        }

        public static List<Phrase> getAllForClassNumber(long number) {
            // Levels of 0 or below return null without a query.
            if (number <= 0) {
                return null;
            }
            return new Select().from(Phrase.class).where("ClassLevel = ?", number).execute();
        }

        /**
         * A null skill or type skips its check. With no type, the result is always true. With a
         * type, the phrase must share its gradeRange, and that range must not be -1. For example,
         * a type with range 2 matches a phrase with range 2, but a type with range -1 matches
         * nothing.
         */
        public boolean isMatching(Skill s, Type t) {
            if (s != null && s.id != this.skillId) {
                return false;
            }

            if (t != null && t.gradeRange != this.gradeRange) {
                return false;
            }

            return t == null || t.gradeRange != -1;
        }

        public static void setNewCache(List<RestDescriptiveGrades.Phrases> newPhrases) {
            if (newPhrases != null) {
                // Clears through the base-class helper, then inserts the new phrases in one
                // transaction.
                clearCache();
                ActiveAndroid.beginTransaction();
                try {
                for (RestDescriptiveGrades.Phrases newPhrase : newPhrases) {
                    DescriptiveGrade.Phrase phrase = DescriptiveGrade.Phrase.fromRest(newPhrase);
                    phrase.save();
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        public static void clearCache() {
            Logger.d("~~ Cache ~~", "Clearing DescriptiveGrade.Phrase' cache ....");
            clearCache(Phrase.class);
        }

    }

    @Table(name = "GradeDescriptiveText")
    public static class Text extends BaseModelClass {

        @Column(name = "TextId", index = true)
        public long id = -1L;
        /**
         * Null until getAll or setNewCache fills it, after which the lookups search only this
         * list.
         */
        private static List<Text> mCache = null;

        public static Text fromRest(RestDescriptiveGrades.Text n) {
            Text text = new Text();
            text.id = n.id;
            return text;
        }

        public static Text getWithId(long id) {
            // Queries the database only while the list is unloaded.
            if (mCache == null) {
                return new Select().from(Text.class).where("TextId = ?", id).executeSingle();
            }
            for (Text text : mCache) {
                if (text.id == id) {
                    return text;
                }
            }
            return null;
        }

        public static Text getWithInternalId(long id) {
            // Same as getWithId, but it matches the internal row id.
            if (mCache == null) {
                return new Select().from(Text.class).where("Id = ?", id).executeSingle();
            }
            for (Text text : mCache) {
                if (text.getId() == id) {
                    return text;
                }
            }
            return null;
        }

        public static List<Text> getAll() {
            // The first call loads and keeps every row.
            if (mCache == null) {
                mCache = new Select().from(Text.class).execute();
            }
            return mCache;
        }

        public static void setNewCache(List<RestDescriptiveGrades.Text> texts) {
            if (texts != null) {
                // Resets the rows and the list, then rebuilds both in one transaction.
                clearCache();

                ActiveAndroid.beginTransaction();
                try {
                mCache = new ArrayList<Text>();
                for (RestDescriptiveGrades.Text newText : texts) {
                    Text text = Text.fromRest(newText);
                    text.save();
                    mCache.add(text);
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        public static void clearCache() {
            Logger.d("~~ Cache ~~", "Clearing DescriptiveGrades.Text' cache ....");
            clearCache(Text.class);
            // Nulls the list so the next lookup goes back to the database.
            mCache = null;
        }
    }

    @Table(name = "GradeDescriptiveComments")
    public static class Comment extends BaseModelClass implements RestSavingFunctionality {

        private static final String RESOURCE_DESCRIPTION = "Komentarz oceny opisowej";

        /**
         * NON_DEFAULT drops a null text or a grade of -1 from the JSON.
         */
        @JsonInclude(JsonInclude.Include.NON_DEFAULT)
        public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass {
            public String text = null;
            public long grade = -1L;
        }

        /**
         * Server id of the comment. A value of -1 means it has not been created on the server yet.
         */
        @Column(name = "CommentId", index = true)
        public long id = -1L;

        /**
         * Server id of the parent grade. fromRest fills it from the reply.
         */
        @Column(name = "GradeId", index = true)
        public long gradeId = -1L;
        @Column(name = "GradeInternalId")
        public long gradeInternalId = -1L;
        /**
         * Weak reference to the parent grade, so the grade can be garbage-collected. getGrade
         * reloads it when the reference has been cleared.
         */
        private WeakReference<DescriptiveGrade> mGrade = null;

        public WeakReference<DescriptiveGrade> getGrade() {
            // Reloads by server grade id first, then by internal grade id. If both are -1, this
            // returns null when nothing was ever cached, or the cleared reference otherwise, so
            // callers must check both the reference and get().
            if (this.mGrade == null || this.mGrade.get() == null) {
                if (this.gradeId != -1) {
                    this.mGrade = new WeakReference<>(DescriptiveGrade.getWithId(this.gradeId));
                } else if (this.gradeInternalId != -1) {
                    this.mGrade = new WeakReference<>(DescriptiveGrade.getWithInternalId(this.gradeInternalId));
                }
            }
            return this.mGrade;
        }

        @Column(name = "Text")
        public String text = "";
        @Column(name = "CreatorId")
        public long creatorId = -1L;
        private User mCreator = null;

        public User getCreator() {
            // Loaded once when creatorId is set.
            if (this.mCreator == null && this.creatorId != -1) {
                this.mCreator = User.getUser(this.creatorId);
            }
            return this.mCreator;
        }

        public static List<Comment> getAll() {
            return new Select().from(Comment.class).execute();
        }

        public static List<Comment> getAllForGrade(DescriptiveGrade grade) {
            // Matches comments by the grade's server id or by the __dependentId column holding the
            // grade's row id. The != -1 guards stop an unsynced grade (id -1) from matching every
            // comment whose GradeId is -1.
            return new

                    Select().

                    from(Comment.class).

                    where("GradeId = ? AND GradeId != -1", grade.id).

                    or("__dependentId = ? AND __dependentId != -1", grade.getId()).

                    execute();
        }

        public static Comment getWithId(long id) {
            // Looks up by the comment's server id.
            return new Select().from(Comment.class).where("CommentId = ?", id).executeSingle();
        }

        /**
         * Builds an unsaved Comment. A missing author or grade leaves its id at -1, and a missing
         * text keeps "".
         */
        public static Comment fromRest(RestDescriptiveGrades.Comment n) {
            Comment comment = new Comment();
            comment.id = n.id;
            if (n.addedBy != null) {
                comment.creatorId = n.addedBy.id;
            }
            if (n.grade != null) {
                comment.gradeId = n.grade.id;
            }
            if (n.text != null) {
                comment.text = n.text;
            }
            return comment;
        }

        public static void setNewCache(List<RestDescriptiveGrades.Comment> comments) {
            // An empty list leaves the existing comments in place. Unlike the other caches, the
            // delete runs inside the transaction, so a failed refill also restores the old rows.
            if (comments.size() > 0) {
                ActiveAndroid.beginTransaction();
                try {
                new Delete().from(Comment.class).execute();
                for (RestDescriptiveGrades.Comment newComment : comments) {
                    DescriptiveGrade.Comment comment = DescriptiveGrade.Comment.fromRest(newComment);
                    DatabaseUtils.save(comment);
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }

        public static void clearCache() {
            Logger.d("~~ Cache ~~", "Clearing DescriptiveGrade.Comments' cache ....");
        }

        /**
         * The author is the grade's teacher. The grade link is made through makeDependentOn rather
         * than gradeId, which stays -1 until the server supplies one. The comment is then queued
         * with saveToRestService.
         */
        public static Comment newComment(DescriptiveGrade grade, String text) {

            Comment c = new Comment();
            c.text = text;
            c.creatorId = grade.teacherId;
            c.makeDependentOn(grade);
            c.saveToRestService();
            return c;
        }

        public static Comment getWithInternalId(Long id) {
            return new Select().from(Comment.class).where("Id = ?", id).executeSingle();
        }

        @Override
        public boolean saveToRest() {

            // This refuses to run on the main thread. Callers go through saveToRestService
            // instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new UnsupportedOperationException("saveToRest() method cannot be called from UI thread." +
                        "It shouldn't be used by client directly. Use saveToRestService() method instead.");
            }

            Logger.d("SAVING_FLOW", "DescriptiveGrade.Comment.saveToRest called");

            DescriptiveGrade.Comment.SavingStructure structure = new DescriptiveGrade.Comment.SavingStructure();
            structure.text = this.text;
            // Finds the parent through the internal dependency id first, then through gradeId.
            DescriptiveGrade grade = DescriptiveGrade.getWithInternalId(this.dependentId);
            if (grade == null && this.gradeId != -1) {
                grade = DescriptiveGrade.getWithId(this.gradeId);
            }
            if (grade == null) {
                Logger.d("SAVING_FLOW", "Couldn't get parent resource to get proper dependency ID. class = %s, internalId = %d",
                        this.dependentOn, this.dependentId);
                return false;
            }
            // The payload needs the parent's server id. While the grade is unsynced (id -1), this
            // returns false without any request.
            if (grade.id == -1) {
                Logger.d("SAVING_FLOW", "Couldn't get parent resource ID. Most probably parent was not synced with the server yet!");
                return false;
            } else {
                structure.grade = grade.id;
            }

            Logger.d("SAVING_FLOW", "Data to update: %s\n", structure.toString());

            final CalrimexRestClient restClient = getRestClient();
            final RestDescriptiveGrades.Comment.Reply.SaveReply reply;
            try {
                // Same request choice as the grade's saveToRest. Deleting a never-synced comment
                // (id -1) succeeds locally with an empty reply.
                if (this.isForDeletion) {
                    if (this.id != -1) {
                        reply = restClient.deleteDescriptiveGradeComment(this.id);
                    } else {
                        reply = new RestDescriptiveGrades.Comment.Reply.SaveReply();
                    }
                } else {
                    if (this.id == -1) {
                        reply = restClient.sendDescriptiveGradeComment(structure);
                    } else {
                        reply = restClient.sendDescriptiveGradeComment(this.id, structure);
                    }
                }

            } catch (Exception exc) {
                // Any exception is passed to handleSyncError, and its result is returned.
                return this.handleSyncError(exc);
            }

            // Success is a non-null reply with no errorMessage. Only a first create writes back
            // the server id and saves the row.
            if (reply != null && reply.errorMessage == null) {
                if (this.isForDeletion) {
                    long localId = this.getId();
                    long remoteId = this.id;
                    this.delete();
                    Logger.d("DELETE", "DescriptiveGrade.Comment with id = %d (internal DB.id = %d) DELETED!", remoteId, localId);
                } else {
                    if (this.id == -1) {
                        this.id = ((RestDescriptiveGrades.Comment) reply.savedOne).id;
                        this.save();
                    }
                }
                Logger.d("SAVING_FLOW", "DescriptiveGrade.Comment inserted/updated with new id = %s (internal DB.id = %d)", this.id, this.getId());
                return true;
            } else {
                Logger.d("SAVING_FLOW", "Saving to the service failed!!!! Marking record as a invalid. Error: %s", reply == null ? null : reply.errorMessage);
            }

            return false;
        }

        @Override
        public FailureDetails getFailureDetails() {
            return new FailureDetails.FailureDetailsBase() {
                @Override
                public DateTime getCreationDate() {
                    return new DateTime(createdAt);
                }

                @Override
                public Long getTeacherId() {
                    return creatorId;
                }

                @Override
                public String getTeacherDescription() {
                    return getCreator().description();
                }

                @Override
                public String getTechnicalPLErrorMessage() {
                    return lastTechnicalPLError;
                }

                @Override
                public String getErrorMessage() {
                    // Fills the message with the comment text, the creator, the creation date and
                    // the Polish-language technical reason.
                    return String.format(
                            "Nie udało się zsynchronizować komentarza \"%s\" dla oceny opisowej. Komentarz dodany przez %s w dniu %s. Przyczyna błędu: %s.",
                            text, this.getTeacherDescription(), dateFormatter.print(this.getCreationDate()), this.getTechnicalPLErrorMessage()
                    );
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
    }

    /**
     * Grade payload sent by saveToRest. NON_DEFAULT omits any field still at -1 or null, such as a
     * missing skill, phrase or date.
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public static class SavingStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass {

        public long student = -1L;
        public long lesson = -1L;
        public String date = null;
        public String grade = null;
        public long phrase = -1L;
        public long skill = -1L;

    }

}
