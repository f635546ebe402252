/*
 * Declares the calls the app makes to the Synergia API, which its own doc says is backed by a
 * Spring RestTemplate. Read calls return typed wrappers nested in each model class, either a
 * Reply.List or a Reply.Single, and some are narrowed by a long lesson or virtual class id or by a
 * string. Each writable resource has a trio that returns that resource's SaveReply: send with only
 * a BaseModelClass body, send with an id and a body, and delete with an id. Extending
 * RestClientErrorHandling lets an error handler be attached, and the trailing methods swap or read
 * the RestTemplate and set a named header.
 */
package pl.calrimex.synergia.backend.networking;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.web.client.RestTemplate;

import pl.calrimex.synergia.backend.networking.models.Attendances;
import pl.calrimex.synergia.backend.networking.models.BaseModelClass;
import pl.calrimex.synergia.backend.networking.models.Color;
import pl.calrimex.synergia.backend.networking.models.ErrorLog;
import pl.calrimex.synergia.backend.networking.models.FilledByTeacher;
import pl.calrimex.synergia.backend.networking.models.FreeDays;
import pl.calrimex.synergia.backend.networking.models.Lesson;
import pl.calrimex.synergia.backend.networking.models.Me;
import pl.calrimex.synergia.backend.networking.models.Realizations;
import pl.calrimex.synergia.backend.networking.models.RestAverageGrades;
import pl.calrimex.synergia.backend.networking.models.RestBehaviourGrades;
import pl.calrimex.synergia.backend.networking.models.RestConferences;
import pl.calrimex.synergia.backend.networking.models.RestCrossedOutStudent;
import pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades;
import pl.calrimex.synergia.backend.networking.models.RestDescriptiveTextGrades;
import pl.calrimex.synergia.backend.networking.models.RestDuties;
import pl.calrimex.synergia.backend.networking.models.RestEducatorTask;
import pl.calrimex.synergia.backend.networking.models.RestGrades;
import pl.calrimex.synergia.backend.networking.models.RestHelp;
import pl.calrimex.synergia.backend.networking.models.RestHomeWorkAssignments;
import pl.calrimex.synergia.backend.networking.models.RestHomeWorks;
import pl.calrimex.synergia.backend.networking.models.RestLogErrorCode;
import pl.calrimex.synergia.backend.networking.models.RestLuckyNumber;
import pl.calrimex.synergia.backend.networking.models.RestNotes;
import pl.calrimex.synergia.backend.networking.models.RestPointGrades;
import pl.calrimex.synergia.backend.networking.models.RestSchool;
import pl.calrimex.synergia.backend.networking.models.RestSchoolNotices;
import pl.calrimex.synergia.backend.networking.models.RestStatistics;
import pl.calrimex.synergia.backend.networking.models.RestTextGrades;
import pl.calrimex.synergia.backend.networking.models.Subject;
import pl.calrimex.synergia.backend.networking.models.Substitution;
import pl.calrimex.synergia.backend.networking.models.SystemData;
import pl.calrimex.synergia.backend.networking.models.TimetableEntry;
import pl.calrimex.synergia.backend.networking.models.Unit;
import pl.calrimex.synergia.backend.networking.models.User;
import pl.calrimex.synergia.backend.networking.models.VirtualClass;

/**
 * REST client for the Synergia API, backed by a Spring RestTemplate.
 */
public interface CalrimexRestClient extends RestClientErrorHandling {

    ///////////////////////////////////////////////////////////////////////////
    // GET methods
    ///////////////////////////////////////////////////////////////////////////

    Me getInfoAboutMyself();

    /**
     * Get attendance
     *
     * @return {Attendances.Reply.List}
     */
    Attendances.Reply.List getAllAttendances();

    /**
     * Filtered form of getAllAttendances that takes a name and a value as plain strings instead of
     * a typed filter, so the caller picks the filter field as well as its value.
     */
    Attendances.Reply.List getAllAttendancesForQuery(String someParam, String someValue);

    /**
     * Returns the attendance types as their own list type nested under Attendances, separate from
     * the attendance entries that getAllAttendances returns.
     */
    Attendances.Type.Reply.List getAllAttendanceTypes();

    /**
     * Get all subjects
     *
     * @return {Subject.Reply.List}
     */
    Subject.Reply.List getAllSubjects();

    /**
     * Get all users
     *
     * @return {User.Reply.List}
     */
    User.Reply.List getAllUsers();

    /**
     * Get all timetable entries
     *
     * @return {TimetableEntry.Reply.List}
     */
    TimetableEntry.Reply.List getAllTimetableEntries();

    /**
     * Get homeworks for a virtual class
     *
     * @param vcId virtual class id
     * @return {RestHomeWorks.Reply.List}
     */
    RestHomeWorks.Reply.List getAllHomeWorksForVc(long vcId);

    /**
     * Same reply type as getAllHomeWorksForVc but narrowed by a lesson id; both ids are longs, so
     * passing the wrong kind of id still compiles.
     */
    RestHomeWorks.Reply.List getAllHomeWorksForLesson(long lessonId);

    /**
     * Homework categories come back in a separate list type nested under RestHomeWorks, not inside
     * the homework list.
     */
    RestHomeWorks.Categories.Reply.List getAllHomeWorksCategories();

    /**
     * Assignments mirror the homework readers above: one query per virtual class id, one per
     * lesson id, and a separate category list.
     */
    RestHomeWorkAssignments.Reply.List getAllHomeWorkAssignmentsForVc(long vcId);

    RestHomeWorkAssignments.Reply.List getAllHomeWorkAssignmentsForLesson(long lessonId);

    RestHomeWorkAssignments.Categories.Reply.List getAllHomeWorkAssignmentsCategories();

    /**
     * First of eight average queries that all return RestAverageGrades.Reply.List. They differ by
     * point or plain averages, per student or per category, and per lesson or per virtual class,
     * so only the method name tells the results apart.
     */
    RestAverageGrades.Reply.List getStudentsPointAveragesForLesson(long lessonId);

    RestAverageGrades.Reply.List getStudentsPointAveragesForVirtualClass(long classId);

    /**
     * Category point averages, the per-category counterpart of the two student point queries
     * above, keyed by a long lesson id.
     */
    RestAverageGrades.Reply.List getCategoriesPointAveragesForLesson(long lessonId);

    RestAverageGrades.Reply.List getCategoriesPointAveragesForVirtualClass(long classId);

    /**
     * The next four queries drop Point from the name but keep the same reply type and the same
     * split by student or category and by lesson or virtual class.
     */
    RestAverageGrades.Reply.List getStudentsAveragesForLesson(long lessonId);

    RestAverageGrades.Reply.List getStudentsAveragesForVirtualClass(long classId);

    RestAverageGrades.Reply.List getCategoriesAveragesForLesson(long lessonId);

    RestAverageGrades.Reply.List getCategoriesAveragesForVirtualClass(long lessonId);

    /**
     * @return List of all classes
     */
    pl.calrimex.synergia.backend.networking.models.Class.Reply.List getAllClasses();

    /**
     * @return List of all lessons
     */
    Lesson.Reply.List getAllLessons();

    /**
     * @return List of all virtual classes
     */
    VirtualClass.Reply.List getAllVirtualClasses();

    /**
     * @return single virtual class
     */
    VirtualClass.Reply.Single getCompleteVirtualClass(long classId);

    /**
     * @return single lesson
     */
    Lesson.Reply.Single getCompleteLesson(long lessonId);

    /**
     * @return List of all units
     */
    Unit.Reply.List getAllUnits();

    /**
     * @return List of all substitutions
     */
    Substitution.Reply.List getAllSubstitutions();

    /**
     * @return List of all substitution types
     */
    Substitution.Type.Reply.List getAllSubstitutionTypes();

    /**
     * @return List of all realizations
     */
    Realizations.Reply.List getAllRealizations();

    /**
     * @return List of realizations matching the query
     */
    Realizations.Reply.List getAllRealizationsForQuery(String date);

    /**
     * @return List of realizations for the lesson
     */
    Realizations.Reply.List getAllRealizationsForLesson(long lesson);

    /**
     * @return List of realizations for the virtual class
     */
    Realizations.Reply.List getAllRealizationsForVirtualClass(long vc);

    /**
     * @return List of all block realizations
     */
    Realizations.Reply.List getAllBlockRealizations();

    /**
     * @return List of all block realizations TYPES, not types for this kind of realization
     */
    Realizations.TypeOfDays.Reply.List getAllRealizationTypesOfDay();

    /**
     * @return List of all block realizations TYPES, not types for this kind of realization
     */
    Realizations.TypeOfClasses.Reply.List getAllRealizationTypesOfClass();

    /**
     * Picks a week through two int arguments rather than the date string used by
     * getAllRealizationsForQuery, and returns FilledByTeacher entries for realizations.
     */
    FilledByTeacher.Reply.List getFilledRealizationsForWeek(int yearWith, int weekWithEnd);

    /**
     * Same parameters and reply type as getFilledRealizationsForWeek; only the name separates
     * attendance results from realization results, so swapping the two calls still compiles.
     */
    FilledByTeacher.Reply.List getFilledAttendancesForWeek(int yearWith, int weekWithEnd);

    /**
     * Returns SystemData itself, not a Reply wrapper like the other readers.
     */
    SystemData getSystemData();

    /**
     * Crossed-out students come in a list; the next method returns the same type for virtual
     * classes.
     */
    RestCrossedOutStudent.Reply.List getCrossedStudents();

    RestCrossedOutStudent.Reply.List getCrossedStudentsForVirtualClasses();

    /**
     * Same User.Reply.List type as getAllUsers, narrowed by name to teachers; the type alone
     * cannot show which call produced a list.
     */
    User.Reply.List getTeachersOnly();

    /**
     * Takes an attendance id as a String and returns a single statistics reply rather than a list.
     */
    RestStatistics.Attendances.Reply getStatisticsForAttendance(String attId);

    /**
     * @return List of all colors of all elements in API
     */
    Color.Reply.List getAllColors();

    /**
     * @param id
     * @return user with id provided
     */
    User.Reply.Single getUserForId(int id);

    /**
     * @return FreeDays list
     */
    FreeDays.School.Reply.List getAllSchoolFreeDays();

    /**
     * @return FreeDays list
     */
    FreeDays.Class.Reply.List getAllClassesFreeDays();

    /**
     * @return FreeDays list
     */
    FreeDays.Teacher.Reply.List getAllTeachersFreeDays();

    /**
     * @return FreeDays types list
     */
    FreeDays.Teacher.Type.Reply.List getTeacherFreeDayTypes();

    /**
     * @return FreeDays types list
     */
    FreeDays.Class.Type.Reply.List getClassesFreeDayTypes();

    /**
     * @return TEacher Conferences list
     */
    RestConferences.Reply.List getAllTeacherConferences();

    /**
     * @return error log code
     */
    RestLogErrorCode sendLog(ErrorLog log);

    /**
     * @return current school
     */
    RestSchool.Reply.Single getCurrentSchool();

    /**
     * @return Help list
     */
    RestHelp.Reply.List getWholeHelp();

    /**
     * @return School notices list
     */
    RestSchoolNotices.Reply.List getSchoolsNotices();

    /**
     * @return List of Educator Tasks
     */
    RestEducatorTask.Reply.List getEducatorTasks();

    /**
     * @return List of Educator Tasks Types
     */
    RestEducatorTask.Type.Reply.List getEducatorTaskTypes();

    ///////////////////////////////////////////////////////////////////////////
    // SAVE methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Send attendance
     *
     * @param attendance attendance data
     * @return
     */
    Attendances.Reply.SaveReply sendAttendance(BaseModelClass attendance);

    /**
     * Id-taking overload of sendAttendance; attendance ids are Strings here, while homework, note
     * and most grade ids are longs.
     */
    Attendances.Reply.SaveReply sendAttendance(String attId, BaseModelClass attendance);

    /**
     * Deleting answers with the same SaveReply type as both send overloads, so one reply type
     * reports the outcome of all three calls.
     */
    Attendances.Reply.SaveReply deleteAttendance(String attId);

    /**
     * Send homework
     *
     * @param rawHomework data
     * @return
     */
    RestHomeWorks.Reply.SaveReply sendHomeWork(BaseModelClass rawHomework);

    /**
     * Id-taking overload of sendHomeWork. Like every send method, it takes the generic
     * BaseModelClass as the body, so the compiler does not check that a homework model is passed.
     */
    RestHomeWorks.Reply.SaveReply sendHomeWork(long hwId, BaseModelClass attendance);

    /**
     * Homework ids are longs, unlike the String ids of attendances and realizations.
     */
    RestHomeWorks.Reply.SaveReply deleteHomeWork(long hwId);

    /**
     * Send homework assignment
     *
     * @param assignment data
     * @return
     */
    RestHomeWorkAssignments.Reply.SaveReply sendHomeWorkAssignment(BaseModelClass assignment);

    /**
     * Assignment writes follow the same send, send-with-id and delete pattern as homework, with
     * long ids.
     */
    RestHomeWorkAssignments.Reply.SaveReply sendHomeWorkAssignment(long hwId, BaseModelClass assignment);

    RestHomeWorkAssignments.Reply.SaveReply deleteHomeWorkAssignment(long hwId);

    /**
     * Plain and block realizations each get their own send, send-with-id and delete methods with
     * String ids, all answering with Realizations.Reply.SaveReply. Because the types match, mixing
     * a block id into a plain call is not caught by the compiler.
     */
    Realizations.Reply.SaveReply sendRealization(BaseModelClass realization);

    Realizations.Reply.SaveReply sendBlockRealization(String brId, BaseModelClass realization);

    Realizations.Reply.SaveReply sendBlockRealization(BaseModelClass realization);

    Realizations.Reply.SaveReply sendRealization(String rId, BaseModelClass realization);

    /**
     * Block and plain deletes share the String id type and the reply type; only the method name
     * selects which kind is removed.
     */
    Realizations.Reply.SaveReply deleteBlockRealization(String brId);

    Realizations.Reply.SaveReply deleteRealization(String rId);

    /**
     * Points!
     */
    RestPointGrades.Reply.List getAllPointGrades();

    /**
     * Point grades narrowed by a long lesson id; the next method narrows by virtual class id
     * instead.
     */
    RestPointGrades.Reply.List getAllPointGradesForLesson(long lesson);

    RestPointGrades.Reply.List getAllPointGradesForVirtualClass(long vc);

    /**
     * Point grade writes use long ids and answer with RestPointGrades.Reply.SaveReply.
     */
    RestPointGrades.Reply.SaveReply sendPointGrade(BaseModelClass grade);

    RestPointGrades.Reply.SaveReply sendPointGrade(long grId, BaseModelClass grade);

    RestPointGrades.Reply.SaveReply deletePointGrade(long grId);

    /**
     * Point grade categories have their own list and their own send and delete trio below, keyed
     * by long category ids.
     */
    RestPointGrades.Categories.Reply.List getAllPointGradeCategories();

    RestPointGrades.Categories.Reply.SaveReply sendPointGradeCategory(BaseModelClass category);

    RestPointGrades.Categories.Reply.SaveReply sendPointGradeCategory(long ctId,
            BaseModelClass category);

    RestPointGrades.Categories.Reply.SaveReply deletePointGradeCategory(long ctId);

    /**
     * Categories narrowed by lesson id, followed by a virtual class variant; both return the same
     * category list type.
     */
    RestPointGrades.Categories.Reply.List getPointGradeCategoriesForLesson(long lesson);

    RestPointGrades.Categories.Reply.List getPointGradeCategoriesForVC(long vc);

    /**
     * Count types and count-to-pot modes are separate lookup lists nested under the category type,
     * and neither takes a filter.
     */
    RestPointGrades.Categories.GradeCountTypes.Reply.List getAllPointGradeCategoryCountTypes();

    RestPointGrades.Categories.CountToPotModes.Reply.List getAllPointGradeCategoryCountToPotModes();

    RestPointGrades.Dictionaries.Reply.List getAllPointGradeDictionaries();

    /**
     * Point grade comments are read per lesson or per virtual class and written through the trio
     * below with long comment ids.
     */
    RestPointGrades.Comments.Reply.List getAllPointGradeCommentsForLesson(long lessonId);

    RestPointGrades.Comments.Reply.List getAllPointGradeCommentsForVc(long vc);

    RestPointGrades.Comments.Reply.SaveReply sendPointGradeComment(BaseModelClass comment);

    RestPointGrades.Comments.Reply.SaveReply sendPointGradeComment(long cmId, BaseModelClass comment);

    RestPointGrades.Comments.Reply.SaveReply deletePointGradeComment(long cmId);

    /**
     * Behaviour
     */
    RestBehaviourGrades.Reply.List getAllBehaviourGrades();

    /**
     * Behaviour grades use the same lesson and virtual class filters as point grades, each with a
     * long id.
     */
    RestBehaviourGrades.Reply.List getAllBehaviourGradesForLesson(long lesson);

    RestBehaviourGrades.Reply.List getAllBehaviourGradesForVirtualClass(long vc);

    /**
     * Behaviour points are a separate resource with the same three read variants: all, per lesson
     * and per virtual class.
     */
    RestBehaviourGrades.Points.Reply.List getAllBehaviourGradePoints();

    RestBehaviourGrades.Points.Reply.List getAllBehaviourGradePointsForLesson(long lesson);

    RestBehaviourGrades.Points.Reply.List getAllBehaviourGradePointsForVirtualClass(long vc);

    /**
     * Behaviour grade writes take long ids, while the behaviour point and point comment writes
     * further down take Strings.
     */
    RestBehaviourGrades.Reply.SaveReply sendBehaviourGrades(BaseModelClass grade);

    RestBehaviourGrades.Reply.SaveReply sendBehaviourGrades(long grId, BaseModelClass grade);

    RestBehaviourGrades.Reply.SaveReply deleteBehaviourGrades(long grId);

    RestBehaviourGrades.Types.Reply.List getAllBehaviourGradeTypes();

    RestBehaviourGrades.Points.Categories.Reply.List getAllBehaviourGradePointCategories();

    /**
     * System proposals can only be read per lesson or per virtual class; there is no unfiltered
     * call.
     */
    RestBehaviourGrades.SystemProposals.Reply.List getAllBehaviourSystemProposalsForLesson(long lesson);

    RestBehaviourGrades.SystemProposals.Reply.List getAllBehaviourSystemProposalsForVirtualClass(long vc);

    RestBehaviourGrades.Points.Reply.SaveReply sendBehaviourGradePoints(BaseModelClass points);

    /**
     * Behaviour point ids are Strings, unlike the long ids of behaviour grades.
     */
    RestBehaviourGrades.Points.Reply.SaveReply sendBehaviourGradePoints(String bpId, BaseModelClass points);

    RestBehaviourGrades.Points.Reply.SaveReply deleteBehaviourGradePoints(String bpdId);

    RestBehaviourGrades.Points.Comments.Reply.List getAllBehaviourGradePointComments();

    /**
     * Point comments are read only as one unfiltered list, but written and deleted with String
     * ids.
     */
    RestBehaviourGrades.Points.Comments.Reply.SaveReply sendBehaviourGradePointComments(BaseModelClass comments);

    RestBehaviourGrades.Points.Comments.Reply.SaveReply sendBehaviourGradePointComments(String bcId,
            BaseModelClass comments);

    RestBehaviourGrades.Points.Comments.Reply.SaveReply deleteBehaviourGradePointComments(String bcId);

    /**
     * Descriptive
     */
    RestDescriptiveGrades.Reply.List getAllDescriptiveGrades();

    /**
     * Descriptive grade writes take long ids, and the descriptive grade reads are unfiltered
     * except for the comment queries.
     */
    RestDescriptiveGrades.Reply.SaveReply sendDescriptiveGrade(BaseModelClass grade);

    RestDescriptiveGrades.Reply.SaveReply sendDescriptiveGrade(long gid, BaseModelClass grade);

    RestDescriptiveGrades.Reply.SaveReply deleteDescriptiveGrade(long gid);

    /**
     * Both skill readers return the same Skills list type; this one is for descriptive grades and
     * the next for descriptive text grades, told apart only by name.
     */
    RestDescriptiveGrades.Skills.Reply.List getAllDescriptiveGradeSkills();

    RestDescriptiveGrades.Skills.Reply.List getAllDescriptiveTextGradeSkills();

    RestDescriptiveGrades.SubjectCompetences.Reply.List getAllDescriptiveGradeSubjectCompetences();

    RestDescriptiveGrades.Types.Reply.List getAllDescriptiveGradeTypes();

    /**
     * Comments narrowed by a long id named filter: a virtual class id here and a lesson id on the
     * next call, with an unfiltered call after those.
     */
    RestDescriptiveGrades.Comment.Reply.List getDescriptiveGradeCommentsForVc(long filter);

    RestDescriptiveGrades.Comment.Reply.List getDescriptiveGradeCommentsForLesson(long filter);

    RestDescriptiveGrades.Comment.Reply.List getAllDescriptiveGradeComments();

    RestDescriptiveGrades.Phrases.Reply.List getAllDescriptiveGradePhrases();

    /**
     * Descriptive grade comments use the same send, send-with-id and delete pattern with long ids.
     */
    RestDescriptiveGrades.Comment.Reply.SaveReply sendDescriptiveGradeComment(BaseModelClass comment);

    RestDescriptiveGrades.Comment.Reply.SaveReply sendDescriptiveGradeComment(long gcid,
            BaseModelClass comment);

    RestDescriptiveGrades.Comment.Reply.SaveReply deleteDescriptiveGradeComment(long gcid);

    /**
     * Descriptive text grades are a resource of their own, separate from RestDescriptiveGrades.
     * They have reads for all, per virtual class and per lesson, plus a long-id write trio.
     */
    RestDescriptiveTextGrades.Reply.List getAllDescriptiveTextGrades();

    RestDescriptiveTextGrades.Reply.List getAllDescriptiveTextGradesForVirtualClass(long vc);

    RestDescriptiveTextGrades.Reply.List getAllDescriptiveTextGradesForLesson(long lesson);

    RestDescriptiveTextGrades.Reply.SaveReply sendDescriptiveTextGrade(BaseModelClass tg);

    RestDescriptiveTextGrades.Reply.SaveReply sendDescriptiveTextGrade(long gid, BaseModelClass tg);

    RestDescriptiveTextGrades.Reply.SaveReply deleteDescriptiveTextGrade(long gid);

    /**
     * Text grades
     */
    RestTextGrades.Reply.List getAllTextGrades();

    /**
     * Text grades repeat the layout of descriptive text grades: virtual class and lesson filters,
     * then a long-id send, send-with-id and delete.
     */
    RestTextGrades.Reply.List getAllTextGradesForVirtualClass(long vc);

    RestTextGrades.Reply.List getAllTextGradesForLesson(long lesson);

    RestTextGrades.Reply.SaveReply sendTextGrade(BaseModelClass tg);

    RestTextGrades.Reply.SaveReply sendTextGrade(long gid, BaseModelClass tg);

    RestTextGrades.Reply.SaveReply deleteTextGrade(long gid);

    /**
     * Standard grades, their categories and their comments each get readers and a long-id write
     * trio, in the same shape as point grades.
     */
    RestGrades.Reply.List getAllStandardGrades();

    RestGrades.Reply.List getAllStandardGradesForVc(long vc);

    RestGrades.Reply.List getAllStandardGradesForLesson(long lesson);

    RestGrades.Reply.SaveReply sendStandardGrade(BaseModelClass grade);

    RestGrades.Reply.SaveReply sendStandardGrade(long grId, BaseModelClass grade);

    RestGrades.Reply.SaveReply deleteStandardGrade(long grId);

    RestGrades.Categories.Reply.List getAllStandardGradeCategories();

    /**
     * Standard grade categories narrowed by a lesson id here, or by a virtual class id on the next
     * call.
     */
    RestGrades.Categories.Reply.List getStandardGradeCategoriesForLesson(long lesson);

    RestGrades.Categories.Reply.List getStandardGradeCategoriesForVC(long vc);

    RestGrades.Categories.Reply.SaveReply sendStandardGradeCategory(BaseModelClass category);

    RestGrades.Categories.Reply.SaveReply sendStandardGradeCategory(long ctId,
            BaseModelClass category);

    RestGrades.Categories.Reply.SaveReply deleteStandardGradeCategory(long ctId);

    /**
     * Types and scales are unfiltered lookup lists with no write methods here.
     */
    RestGrades.Types.Reply.List getAllStandardGradeTypes();

    RestGrades.Scales.Reply.List getAllStandardGradeScales();

    /**
     * Standard grade comments have only filtered readers, per virtual class here and per lesson
     * next; there is no unfiltered list.
     */
    RestGrades.Comments.Reply.List getStandardGradeCommentsForVc(long filter);

    RestGrades.Comments.Reply.List getStandardGradeCommentsForLesson(long filter);

    RestGrades.Comments.Reply.SaveReply sendStandardGradeComment(BaseModelClass comment);

    RestGrades.Comments.Reply.SaveReply sendStandardGradeComment(long cmId, BaseModelClass comment);

    RestGrades.Comments.Reply.SaveReply deleteStandardGradeComment(long cmId);

    ///////// Notes

    RestNotes.Reply.List getAllNotes();

    /**
     * Note writes take long note ids, and note categories come from their own unfiltered list.
     */
    RestNotes.Reply.SaveReply sendNote(BaseModelClass note);

    RestNotes.Reply.SaveReply sendNote(long noteId, BaseModelClass note);

    RestNotes.Reply.SaveReply deleteNote(long noteId);

    RestNotes.Categories.Reply.List getAllNoteCategories();

    ///////////////////////////////////////////////////////////////////////////

    RestLuckyNumber.Reply.List getAllLuckyNumbers();

    ///////////////////////////////////////////////////////////////////////////

    RestDuties.Reply.List getAllDuties();

    ///////////////////////////////////////////////////////////////////////////

    /**
     * Set rest template
     *
     * @param restTemplate
     */
    void setRestTemplate(RestTemplate restTemplate);

    /**
     * Returns rest template
     *
     * @return
     */
    RestTemplate getRestTemplate();

    /**
     * Sets header
     *
     * @param name
     * @param value
     */
    void setHeader(String name, String value);
}
