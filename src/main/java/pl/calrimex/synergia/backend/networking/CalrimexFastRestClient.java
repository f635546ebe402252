/*
 * Implements the CalrimexRestClient interface by serving many read-only endpoints itself and
 * forwarding every other call to a wrapped client given at construction. A locally served read
 * builds a new request object and calls execute on it at once. That object is either a
 * SimpleGetRequest given the expected reply class and a path, or one of the dedicated subject and
 * timetable request classes. Every write (each send and delete method, plus sendLog) and the
 * header, template and error-handler settings go to the wrapped client. The wrapped client is the
 * only state held, and nothing passes the wrapped client's configuration to the request objects
 * built here. No method catches exceptions, so failures from execute or from the wrapped client
 * reach the caller unchanged.
 */
package pl.calrimex.synergia.backend.networking;

import org.androidannotations.rest.spring.api.RestErrorHandler;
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
import pl.calrimex.synergia.backend.networking.requests.GetSubjectsRequest;
import pl.calrimex.synergia.backend.networking.requests.GetTimeTableEntriesRequest;
import pl.calrimex.synergia.backend.networking.requests.SimpleGetRequest;

/**
 * Requests not served by the request classes directly are forwarded to the wrapped CalrimexRestClient
 */
public class CalrimexFastRestClient implements CalrimexRestClient
{
    private static final String TAG = "CalrimexFastRestClient";
    /**
     * The target of every forwarded call, covering reads this class does not build itself, all
     * writes and all configuration setters. Being final, it is fixed for the lifetime of the
     * instance, so swapping the underlying client means building a new CalrimexFastRestClient.
     */
    private final CalrimexRestClient springRestClient;

    //region Constructors

    public CalrimexFastRestClient(final CalrimexRestClient springRestClient)
    {
        // The argument is stored without a null check. A null client is accepted here, and a
        // NullPointerException appears only when a forwarded method runs. Reads built from
        // SimpleGetRequest or the dedicated request classes never touch this field, so they would
        // still run.
        this.springRestClient = springRestClient;
    }

    //endregion

    @Override
    public SystemData getSystemData()
    {
        // A new SimpleGetRequest is created and executed on every call, so this class caches no
        // reply between calls. The class argument fixes the type that execute returns, here
        // SystemData itself rather than a Reply wrapper.
        return new SimpleGetRequest<>(SystemData.class, "/SystemData").execute();
    }

    @Override
    public RestSchool.Reply.Single getCurrentSchool()
    {
        // The path carries no id, yet the reply type is the Single variant, so callers get one
        // school object rather than a list. Changing the path to a list endpoint would also need a
        // List reply type.
        return new SimpleGetRequest<>(RestSchool.Reply.Single.class, "/Schools").execute();
    }

    @Override
    public RestSchoolNotices.Reply.List getSchoolsNotices()
    {
        // Served by the wrapped client, not by a locally built request. This read therefore goes
        // through that client's own template, headers and error handler, while the neighbouring
        // reads do not pass through this class's delegate.
        return springRestClient.getSchoolsNotices();
    }

    @Override
    public Me getInfoAboutMyself()
    {
        // Like getSystemData, the reply class is the model type itself, so execute returns a Me
        // object directly with no Reply wrapper to unpack.
        return new SimpleGetRequest<>(Me.class, "/Me").execute();
    }

    @Override
    public User.Reply.List getAllUsers()
    {
        // Same reply type as getTeachersOnly; the two differ only in the query string, so callers
        // can handle both results with the same code.
        return new SimpleGetRequest<>(User.Reply.List.class, "/Users").execute();
    }

    @Override
    public RestEducatorTask.Reply.List getEducatorTasks()
    {
        // Tasks and their types come from two separate paths under
        // /Educators/EducatorCalendarTasks, so a caller that needs both makes two requests in
        // either order.
        return new SimpleGetRequest<>(RestEducatorTask.Reply.List.class, "/Educators/EducatorCalendarTasks").execute();
    }

    @Override
    public RestEducatorTask.Type.Reply.List getEducatorTaskTypes()
    {
        // A nested Type.Reply.List class selects the type list, keeping it distinct from the task
        // list above even though the paths share a prefix.
        return new SimpleGetRequest<>(RestEducatorTask.Type.Reply.List.class, "/Educators/EducatorCalendarTasks/Types").execute();
    }

    @Override
    public RestCrossedOutStudent.Reply.List getCrossedStudents()
    {
        // Crossed-out students for ordinary classes. The virtual-class variant below returns the
        // same reply type, so results from both can be merged or handled alike.
        return new SimpleGetRequest<>(RestCrossedOutStudent.Reply.List.class, "/Classes/CrossedOutStudents").execute();
    }

    @Override
    public RestCrossedOutStudent.Reply.List getCrossedStudentsForVirtualClasses()
    {
        // Differs from getCrossedStudents only in the path prefix /VirtualClasses.
        return new SimpleGetRequest<>(RestCrossedOutStudent.Reply.List.class, "/VirtualClasses/CrossedOutStudents").execute();
    }

    @Override
    public User.Reply.List getTeachersOnly()
    {
        // The onlyTeachers=true parameter is part of the literal path string; the server's answer
        // is parsed into the same User.Reply.List as the unfiltered call.
        return new SimpleGetRequest<>(User.Reply.List.class, "/Users?onlyTeachers=true").execute();
    }

    @Override
    public User.Reply.Single getUserForId(final int userId)
    {
        // Single-user lookup by id is forwarded even though the user list reads are served
        // locally. The id here is an int, whereas lesson and virtual-class ids elsewhere in this
        // class are long.
        return springRestClient.getUserForId(userId);
    }

    @Override
    public Lesson.Reply.List getAllLessons()
    {
        // The columns parameter names Id, Teacher, Class, Subject and SupportTeachers in the query
        // string. getCompleteLesson below fetches one lesson by id with no such list, so callers
        // wanting more fields per lesson use that call.
        return new SimpleGetRequest<>(Lesson.Reply.List.class, "/Lessons?columns=Id,Teacher,Class,Subject,SupportTeachers").execute();
    }

    @Override
    public Lesson.Reply.Single getCompleteLesson(final long lessonId)
    {
        // %d formats the long in decimal, so lessonId 42 gives "/Lessons/42". No range check is
        // made: -7 gives "/Lessons/-7" and is still sent.
        return new SimpleGetRequest<>(Lesson.Reply.Single.class, String.format("/Lessons/%d", lessonId)).execute();
    }

    @Override
    public VirtualClass.Reply.List getAllVirtualClasses()
    {
        // The columns list here adds Name, Number, Symbol, Lesson and SubLessons to the teacher
        // and subject fields. Editing the list changes which columns are named in the request
        // while the reply type stays VirtualClass.Reply.List.
        return new SimpleGetRequest<>(VirtualClass.Reply.List.class, "/VirtualClasses?columns=Id,Name,Number,Symbol,Teacher,Lesson,Subject,SubLessons,SupportTeachers").execute();
    }

    @Override
    public VirtualClass.Reply.Single getCompleteVirtualClass(final long vcId)
    {
        // Same pattern as getCompleteLesson, only split across lines: vcId 9 yields the path
        // "/VirtualClasses/9" and a Single reply.
        return new SimpleGetRequest<>(VirtualClass.Reply.Single.class,
                String.format("/VirtualClasses/%d", vcId))
                .execute();
    }

    @Override
    public Unit.Reply.List getAllUnits()
    {
        // Units are read with no filter or columns list, so the whole endpoint reply is returned.
        return new SimpleGetRequest<>(Unit.Reply.List.class, "/Units").execute();
    }

    @Override
    public FreeDays.School.Reply.List getAllSchoolFreeDays()
    {
        // Free days come from three separate endpoints: school, class and teacher. Each has its
        // own reply type nested under FreeDays.
        return new SimpleGetRequest<>(FreeDays.School.Reply.List.class, "/SchoolFreeDays").execute();
    }

    @Override
    public FreeDays.Class.Reply.List getAllClassesFreeDays()
    {
        // Class free days have a matching types call, getClassesFreeDayTypes, and so do teacher
        // free days. This class offers no types call for school free days.
        return new SimpleGetRequest<>(FreeDays.Class.Reply.List.class, "/ClassFreeDays").execute();
    }

    @Override
    public FreeDays.Class.Type.Reply.List getClassesFreeDayTypes()
    {
        // Types are fetched separately from the free days themselves; a caller resolving a day's
        // type needs both lists.
        return new SimpleGetRequest<>(FreeDays.Class.Type.Reply.List.class, "/ClassFreeDays/Types").execute();
    }

    @Override
    public FreeDays.Teacher.Reply.List getAllTeachersFreeDays()
    {
        // Teacher free days mirror the class variant: the list here and the types in the next
        // method.
        return new SimpleGetRequest<>(FreeDays.Teacher.Reply.List.class, "/TeacherFreeDays").execute();
    }

    @Override
    public FreeDays.Teacher.Type.Reply.List getTeacherFreeDayTypes()
    {
        // Path /TeacherFreeDays/Types parallels /ClassFreeDays/Types above.
        return new SimpleGetRequest<>(FreeDays.Teacher.Type.Reply.List.class, "/TeacherFreeDays/Types").execute();
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.Class.Reply.List getAllClasses()
    {
        // The model type is named Class, so it is written fully qualified; importing it would
        // shadow java.lang.Class throughout this file.
        return new SimpleGetRequest<>(pl.calrimex.synergia.backend.networking.models.Class.Reply.List.class, "/Classes").execute();
    }

    @Override
    public Color.Reply.List getAllColors()
    {
        // Colors are forwarded to the wrapped client rather than read locally.
        return springRestClient.getAllColors();
    }

    @Override
    public Subject.Reply.List getAllSubjects()
    {
        // The subject request class takes no constructor arguments, so its path and any handling
        // of the reply are defined in GetSubjectsRequest, not here.
        return new GetSubjectsRequest().execute();
    }

    @Override
    public TimetableEntry.Reply.List getAllTimetableEntries()
    {
        // As with subjects, the timetable path and reply handling live inside
        // GetTimeTableEntriesRequest; this method only creates it and executes it.
        return new GetTimeTableEntriesRequest().execute();
    }

    @Override
    public Substitution.Type.Reply.List getAllSubstitutionTypes()
    {
        // Substitution types and substitutions are two separate reads with distinct reply types.
        return new SimpleGetRequest<>(Substitution.Type.Reply.List.class, "/Substitutions/Types").execute();
    }

    @Override
    public Substitution.Reply.List getAllSubstitutions()
    {
        // Unfiltered list of all substitutions from /Substitutions.
        return new SimpleGetRequest<>(Substitution.Reply.List.class, "/Substitutions").execute();
    }

    @Override
    public Attendances.Reply.List getAllAttendances()
    {
        // The unfiltered attendance list is served locally, while the query-filtered variant below
        // is forwarded.
        return new SimpleGetRequest<>(Attendances.Reply.List.class, "/Attendances").execute();
    }

    @Override
    public Attendances.Reply.List getAllAttendancesForQuery(final String queryParams, final String param)
    {
        // Both strings pass through unchanged. How queryParams and param combine into a request is
        // decided by the wrapped client, not here.
        return springRestClient.getAllAttendancesForQuery(queryParams, param);
    }

    @Override
    public Attendances.Reply.SaveReply sendAttendance(final BaseModelClass externalAttendance)
    {
        // The overload without an id forwards only the body; the overload below also passes a
        // String id. This class inspects neither.
        return springRestClient.sendAttendance(externalAttendance);
    }

    @Override
    public Attendances.Reply.SaveReply sendAttendance(final String attendanceId, final BaseModelClass externalAttendance)
    {
        // Attendance ids are Strings here, unlike the long ids used for homework and grade writes.
        return springRestClient.sendAttendance(attendanceId, externalAttendance);
    }

    @Override
    public Attendances.Reply.SaveReply deleteAttendance(final String attendanceId)
    {
        // Returns the same SaveReply type as the send overloads, so callers can check deletion
        // results with the same code.
        return springRestClient.deleteAttendance(attendanceId);
    }

    @Override
    public Attendances.Type.Reply.List getAllAttendanceTypes()
    {
        // Attendance types are forwarded, although the unfiltered attendance list itself is read
        // locally.
        return springRestClient.getAllAttendanceTypes();
    }

    @Override
    public Realizations.Reply.List getAllRealizations()
    {
        // The unfiltered realization list is forwarded, the reverse of attendances, where the
        // unfiltered list is local.
        return springRestClient.getAllRealizations();
    }

    @Override
    public Realizations.Reply.List getAllRealizationsForQuery(final String parameterString)
    {
        // parameterString is forwarded as given; this class neither parses nor checks it.
        return springRestClient.getAllRealizationsForQuery(parameterString);
    }

    @Override
    public Realizations.Reply.List getAllRealizationsForLesson(final long lessonId)
    {
        // Filtered by lesson in the query string: lessonId 15 gives "/Realizations?lesson=15".
        return new SimpleGetRequest<>(Realizations.Reply.List.class, String.format("/Realizations?lesson=%d", lessonId)).execute();
    }

    @Override
    public Realizations.Reply.List getAllRealizationsForVirtualClass(final long virtualClassId)
    {
        // Same endpoint filtered by virtual class instead: virtualClassId 3 gives
        // "/Realizations?virtualClass=3".
        return new SimpleGetRequest<>(Realizations.Reply.List.class, String.format("/Realizations?virtualClass=%d", virtualClassId)).execute();
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.Realizations.TypeOfClasses.Reply.List getAllRealizationTypesOfClass()
    {
        // Realization class types and day types (next method) are both forwarded.
        return springRestClient.getAllRealizationTypesOfClass();
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.Realizations.TypeOfDays.Reply.List getAllRealizationTypesOfDay()
    {
        // Day types have their own nested reply class, TypeOfDays, separate from TypeOfClasses.
        return springRestClient.getAllRealizationTypesOfDay();
    }

    @Override
    public Realizations.Reply.SaveReply sendRealization(final BaseModelClass model)
    {
        // Every realization write goes to the wrapped client; the overloads differ only in whether
        // a String id comes with the body.
        return springRestClient.sendRealization(model);
    }

    @Override
    public Realizations.Reply.SaveReply sendRealization(final String id, final BaseModelClass body)
    {
        // Argument order is id then body, and both are passed through unchanged.
        return springRestClient.sendRealization(id, body);
    }

    @Override
    public Realizations.Reply.SaveReply deleteRealization(final String id)
    {
        // Realization ids are Strings, matching the attendance writes above.
        return springRestClient.deleteRealization(id);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.Realizations.Reply.List getAllBlockRealizations()
    {
        // Block realizations are forwarded in full and reuse the Realizations reply types rather
        // than having their own.
        return springRestClient.getAllBlockRealizations();
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.Realizations.Reply.SaveReply sendBlockRealization(final BaseModelClass m)
    {
        // Block writes return Realizations.Reply.SaveReply, so results can be handled with the
        // ordinary realization write results.
        return springRestClient.sendBlockRealization(m);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.Realizations.Reply.SaveReply sendBlockRealization(final String id, final BaseModelClass m)
    {
        // The String id and body are forwarded unchanged.
        return springRestClient.sendBlockRealization(id, m);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.Realizations.Reply.SaveReply deleteBlockRealization(final String id)
    {
        // Deletion by String id, forwarded like the other block realization calls.
        return springRestClient.deleteBlockRealization(id);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestHomeWorks.Categories.Reply.List getAllHomeWorksCategories()
    {
        // Homework categories are forwarded, while the homework lists below are read locally.
        return springRestClient.getAllHomeWorksCategories();
    }

    @Override
    public RestHomeWorks.Reply.List getAllHomeWorksForVc(final long vcId)
    {
        // vcId 4 produces "/HomeWorks?virtualClass=4"; the reply type is the same as for the
        // lesson filter.
        return new SimpleGetRequest<>(RestHomeWorks.Reply.List.class, String.format("/HomeWorks?virtualClass=%d", vcId)).execute();
    }

    @Override
    public RestHomeWorks.Reply.List getAllHomeWorksForLesson(final long lessonId)
    {
        // lessonId 12 produces "/HomeWorks?lesson=12".
        return new SimpleGetRequest<>(RestHomeWorks.Reply.List.class, String.format("/HomeWorks?lesson=%d", lessonId)).execute();
    }

    @Override
    public RestHomeWorks.Reply.SaveReply sendHomeWork(final BaseModelClass m)
    {
        // Homework writes are forwarded; unlike realizations, their ids are long.
        return springRestClient.sendHomeWork(m);
    }

    @Override
    public RestHomeWorks.Reply.SaveReply sendHomeWork(final long id, final BaseModelClass m)
    {
        // The long id and body pass through unchanged.
        return springRestClient.sendHomeWork(id, m);
    }

    @Override
    public RestHomeWorks.Reply.SaveReply deleteHomeWork(final long id)
    {
        // Returns a SaveReply like the send overloads.
        return springRestClient.deleteHomeWork(id);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestHomeWorkAssignments.Categories.Reply.List getAllHomeWorkAssignmentsCategories()
    {
        // Assignment categories are forwarded, mirroring homework categories.
        return springRestClient.getAllHomeWorkAssignmentsCategories();
    }

    @Override
    public RestHomeWorkAssignments.Reply.List getAllHomeWorkAssignmentsForLesson(final long lessonId)
    {
        // Filtered by lesson: lessonId 5 gives "/HomeWorkAssignments?lesson=5".
        return new SimpleGetRequest<>(RestHomeWorkAssignments.Reply.List.class, String.format("/HomeWorkAssignments?lesson=%d", lessonId)).execute();
    }

    @Override
    public RestHomeWorkAssignments.Reply.List getAllHomeWorkAssignmentsForVc(final long vcId)
    {
        // Filtered by virtual class: vcId 5 gives "/HomeWorkAssignments?virtualClass=5".
        return new SimpleGetRequest<>(RestHomeWorkAssignments.Reply.List.class, String.format("/HomeWorkAssignments?virtualClass=%d", vcId)).execute();
    }

    @Override
    public RestHomeWorkAssignments.Reply.SaveReply sendHomeWorkAssignment(final BaseModelClass m)
    {
        // Assignment writes use long ids and are all forwarded.
        return springRestClient.sendHomeWorkAssignment(m);
    }

    @Override
    public RestHomeWorkAssignments.Reply.SaveReply sendHomeWorkAssignment(final long id, final BaseModelClass m)
    {
        // Argument order is id then body.
        return springRestClient.sendHomeWorkAssignment(id, m);
    }

    @Override
    public RestHomeWorkAssignments.Reply.SaveReply deleteHomeWorkAssignment(final long id)
    {
        // Deletion by long id, forwarded.
        return springRestClient.deleteHomeWorkAssignment(id);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestGrades.Reply.List getAllStandardGrades()
    {
        // The unfiltered standard-grade list is forwarded, while per-lesson and per-virtual-class
        // lists are built locally below.
        return springRestClient.getAllStandardGrades();
    }

    @Override
    public RestGrades.Reply.List getAllStandardGradesForLesson(final long lessonId)
    {
        // lessonId 8 gives "/Grades?lesson=8".
        return new SimpleGetRequest<>(RestGrades.Reply.List.class, String.format("/Grades?lesson=%d", lessonId)).execute();
    }

    @Override
    public RestGrades.Reply.List getAllStandardGradesForVc(final long vcId)
    {
        // vcId 8 gives "/Grades?virtualClass=8".
        return new SimpleGetRequest<>(RestGrades.Reply.List.class, String.format("/Grades?virtualClass=%d", vcId)).execute();
    }

    @Override
    public RestGrades.Categories.Reply.List getAllStandardGradeCategories()
    {
        // All grade categories are read locally, but the per-lesson and per-virtual-class category
        // lists that follow are forwarded.
        return new SimpleGetRequest<>(RestGrades.Categories.Reply.List.class, "/Grades/Categories").execute();
    }

    @Override
    public RestGrades.Categories.Reply.List getStandardGradeCategoriesForLesson(final long lessonId)
    {
        // Per-lesson categories go through the wrapped client, unlike the per-lesson grades above.
        return springRestClient.getStandardGradeCategoriesForLesson(lessonId);
    }

    @Override
    public RestGrades.Categories.Reply.List getStandardGradeCategoriesForVC(final long vcId)
    {
        // The virtual-class counterpart is also forwarded; note the method name ends in VC, not
        // Vc.
        return springRestClient.getStandardGradeCategoriesForVC(vcId);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestGrades.Comments.Reply.List getStandardGradeCommentsForLesson(final long lessonId)
    {
        // Grade comments for a lesson are read locally: lessonId 2 gives
        // "/Grades/Comments?lesson=2".
        return new SimpleGetRequest<>(RestGrades.Comments.Reply.List.class, String.format("/Grades/Comments?lesson=%d", lessonId)).execute();
    }

    @Override
    public RestGrades.Comments.Reply.List getStandardGradeCommentsForVc(final long vcId)
    {
        // The virtual-class filter uses the same comments path with the virtualClass parameter.
        return new SimpleGetRequest<>(RestGrades.Comments.Reply.List.class, String.format("/Grades/Comments?virtualClass=%d", vcId)).execute();
    }

    @Override
    public RestGrades.Scales.Reply.List getAllStandardGradeScales()
    {
        // Scales and types (next method) are forwarded.
        return springRestClient.getAllStandardGradeScales();
    }

    @Override
    public RestGrades.Types.Reply.List getAllStandardGradeTypes()
    {
        // Grade types are forwarded like scales.
        return springRestClient.getAllStandardGradeTypes();
    }

    @Override
    public RestGrades.Reply.SaveReply sendStandardGrade(final BaseModelClass m)
    {
        // Standard-grade writes, including comments and categories below, all use long ids and are
        // forwarded.
        return springRestClient.sendStandardGrade(m);
    }

    @Override
    public RestGrades.Reply.SaveReply sendStandardGrade(final long gradeId, final BaseModelClass m)
    {
        // The id comes before the body, matching the other long-id overloads.
        return springRestClient.sendStandardGrade(gradeId, m);
    }

    @Override
    public RestGrades.Reply.SaveReply deleteStandardGrade(final long gradeId)
    {
        // Deletion returns the grade SaveReply type.
        return springRestClient.deleteStandardGrade(gradeId);
    }

    @Override
    public RestGrades.Comments.Reply.SaveReply sendStandardGradeComment(final BaseModelClass m)
    {
        // Comment writes have their own SaveReply type, nested under Comments.
        return springRestClient.sendStandardGradeComment(m);
    }

    @Override
    public RestGrades.Comments.Reply.SaveReply sendStandardGradeComment(final long gradeCommentId, final BaseModelClass m)
    {
        // The comment id and body are forwarded unchanged.
        return springRestClient.sendStandardGradeComment(gradeCommentId, m);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestGrades.Comments.Reply.SaveReply deleteStandardGradeComment(final long gradeCommentId)
    {
        // Deletes a comment by long id through the wrapped client.
        return springRestClient.deleteStandardGradeComment(gradeCommentId);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestGrades.Categories.Reply.SaveReply sendStandardGradeCategory(final BaseModelClass m)
    {
        // Category writes return Categories.Reply.SaveReply.
        return springRestClient.sendStandardGradeCategory(m);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestGrades.Categories.Reply.SaveReply sendStandardGradeCategory(final long standardCategoryId, final BaseModelClass m)
    {
        // The category id comes first, then the body.
        return springRestClient.sendStandardGradeCategory(standardCategoryId, m);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestGrades.Categories.Reply.SaveReply deleteStandardGradeCategory(final long standardCategoryId)
    {
        // Category deletion is forwarded like the other standard-grade writes.
        return springRestClient.deleteStandardGradeCategory(standardCategoryId);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades.Skills.Reply.List getAllDescriptiveTextGradeSkills()
    {
        // The reply type is RestDescriptiveGrades.Skills even though the path is under
        // /DescriptiveTextGrades, so both skill reads return the same class.
        return new SimpleGetRequest<>(RestDescriptiveGrades.Skills.Reply.List.class, "/DescriptiveTextGrades/Skills").execute();
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestDescriptiveTextGrades.Reply.List getAllDescriptiveTextGrades()
    {
        // The unfiltered descriptive text grade list is forwarded; the filtered lists below are
        // local.
        return springRestClient.getAllDescriptiveTextGrades();
    }

    @Override
    public RestDescriptiveTextGrades.Reply.List getAllDescriptiveTextGradesForLesson(final long lessonId)
    {
        // lessonId 6 gives "/DescriptiveTextGrades?lesson=6".
        return new SimpleGetRequest<>(RestDescriptiveTextGrades.Reply.List.class, String.format("/DescriptiveTextGrades?lesson=%d", lessonId)).execute();
    }

    @Override
    public RestDescriptiveTextGrades.Reply.List getAllDescriptiveTextGradesForVirtualClass(final long virtualClassId)
    {
        // virtualClassId 6 gives "/DescriptiveTextGrades?virtualClass=6".
        return new SimpleGetRequest<>(RestDescriptiveTextGrades.Reply.List.class, String.format("/DescriptiveTextGrades?virtualClass=%d", virtualClassId)).execute();
    }

    @Override
    public RestDescriptiveTextGrades.Reply.SaveReply sendDescriptiveTextGrade(final BaseModelClass m)
    {
        // Descriptive text grade writes use long ids and are forwarded.
        return springRestClient.sendDescriptiveTextGrade(m);
    }

    @Override
    public RestDescriptiveTextGrades.Reply.SaveReply sendDescriptiveTextGrade(final long id, final BaseModelClass m)
    {
        // The id and body pass through unchanged.
        return springRestClient.sendDescriptiveTextGrade(id, m);
    }

    @Override
    public RestDescriptiveTextGrades.Reply.SaveReply deleteDescriptiveTextGrade(final long id)
    {
        // Deletion by long id.
        return springRestClient.deleteDescriptiveTextGrade(id);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades.Skills.Reply.List getAllDescriptiveGradeSkills()
    {
        // Same reply class as getAllDescriptiveTextGradeSkills, but read from
        // /DescriptiveGrades/Skills.
        return new SimpleGetRequest<>(RestDescriptiveGrades.Skills.Reply.List.class, "/DescriptiveGrades/Skills").execute();
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades.Phrases.Reply.List getAllDescriptiveGradePhrases()
    {
        // Phrases, types and subject competences are each a separate local read, with no filter.
        return new SimpleGetRequest<>(RestDescriptiveGrades.Phrases.Reply.List.class, "/DescriptiveGrades/Phrases").execute();
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades.Types.Reply.List getAllDescriptiveGradeTypes()
    {
        // Types come from /DescriptiveGrades/Types.
        return new SimpleGetRequest<>(RestDescriptiveGrades.Types.Reply.List.class, "/DescriptiveGrades/Types").execute();
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades.SubjectCompetences.Reply.List getAllDescriptiveGradeSubjectCompetences()
    {
        // Subject competences come from their own path and reply class.
        return new SimpleGetRequest<>(RestDescriptiveGrades.SubjectCompetences.Reply.List.class, "/DescriptiveGrades/SubjectCompetences").execute();
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades.Reply.List getAllDescriptiveGrades()
    {
        // Unlike standard grades, the unfiltered descriptive grade list is served locally.
        return new SimpleGetRequest<>(RestDescriptiveGrades.Reply.List.class, "/DescriptiveGrades").execute();
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades.Reply.SaveReply sendDescriptiveGrade(final long descriptiveGradeId, final BaseModelClass m)
    {
        // In this interface the id overload is declared before the body-only one; the forwarding
        // is the same either way.
        return springRestClient.sendDescriptiveGrade(descriptiveGradeId, m);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades.Reply.SaveReply sendDescriptiveGrade(final BaseModelClass m)
    {
        // Body-only overload, forwarded unchanged.
        return springRestClient.sendDescriptiveGrade(m);
    }

    @Override
    public pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades.Reply.SaveReply deleteDescriptiveGrade(final long descriptiveGradeId)
    {
        // Descriptive grade deletion is forwarded.
        return springRestClient.deleteDescriptiveGrade(descriptiveGradeId);
    }

    @Override
    public RestDescriptiveGrades.Comment.Reply.List getDescriptiveGradeCommentsForLesson(final long lessonId)
    {
        // lessonId 11 gives "/DescriptiveGrades/Comments?lesson=11".
        return new SimpleGetRequest<>(RestDescriptiveGrades.Comment.Reply.List.class, String.format("/DescriptiveGrades/Comments?lesson=%d", lessonId)).execute();
    }

    @Override
    public RestDescriptiveGrades.Comment.Reply.List getDescriptiveGradeCommentsForVc(final long vcId)
    {
        // vcId 11 gives "/DescriptiveGrades/Comments?virtualClass=11".
        return new SimpleGetRequest<>(RestDescriptiveGrades.Comment.Reply.List.class, String.format("/DescriptiveGrades/Comments?virtualClass=%d", vcId)).execute();
    }

    @Override
    public RestDescriptiveGrades.Comment.Reply.List getAllDescriptiveGradeComments()
    {
        // The same comments path with no query returns every descriptive grade comment.
        return new SimpleGetRequest<>(RestDescriptiveGrades.Comment.Reply.List.class, "/DescriptiveGrades/Comments").execute();
    }

    @Override
    public RestDescriptiveGrades.Comment.Reply.SaveReply sendDescriptiveGradeComment(final BaseModelClass m)
    {
        // Descriptive grade comment writes are forwarded.
        return springRestClient.sendDescriptiveGradeComment(m);
    }

    @Override
    public RestDescriptiveGrades.Comment.Reply.SaveReply sendDescriptiveGradeComment(final long id, final BaseModelClass m)
    {
        // Long id first, then body.
        return springRestClient.sendDescriptiveGradeComment(id, m);
    }

    @Override
    public RestDescriptiveGrades.Comment.Reply.SaveReply deleteDescriptiveGradeComment(final long id)
    {
        // Deletion returns the comment SaveReply.
        return springRestClient.deleteDescriptiveGradeComment(id);
    }

    @Override
    public RestPointGrades.Categories.Reply.List getAllPointGradeCategories()
    {
        // Every point-grade method from here through deletePointGradeComment delegates to the
        // wrapped client. This includes the lesson and virtual-class filtered reads, which for
        // other grade kinds are built locally.
        return springRestClient.getAllPointGradeCategories();
    }

    @Override
    public RestPointGrades.Categories.Reply.List getPointGradeCategoriesForLesson(final long lessonId)
    {
        // Per-lesson point-grade categories, forwarded.
        return springRestClient.getPointGradeCategoriesForLesson(lessonId);
    }

    @Override
    public RestPointGrades.Categories.Reply.List getPointGradeCategoriesForVC(final long vcId)
    {
        // Per-virtual-class categories; the method name ends in VC.
        return springRestClient.getPointGradeCategoriesForVC(vcId);
    }

    @Override
    public RestPointGrades.Categories.Reply.SaveReply sendPointGradeCategory(final BaseModelClass m)
    {
        // Category writes for point grades use long ids.
        return springRestClient.sendPointGradeCategory(m);
    }

    @Override
    public RestPointGrades.Categories.Reply.SaveReply sendPointGradeCategory(final long categoryId, final BaseModelClass m)
    {
        // The id and body are forwarded unchanged.
        return springRestClient.sendPointGradeCategory(categoryId, m);
    }

    @Override
    public RestPointGrades.Categories.Reply.SaveReply deletePointGradeCategory(final long categoryId)
    {
        // Category deletion by long id.
        return springRestClient.deletePointGradeCategory(categoryId);
    }

    @Override
    public RestPointGrades.Categories.CountToPotModes.Reply.List getAllPointGradeCategoryCountToPotModes()
    {
        // The mode and count-type lists are nested under Categories and forwarded.
        return springRestClient.getAllPointGradeCategoryCountToPotModes();
    }

    @Override
    public RestPointGrades.Categories.GradeCountTypes.Reply.List getAllPointGradeCategoryCountTypes()
    {
        // Count types, forwarded like the modes above.
        return springRestClient.getAllPointGradeCategoryCountTypes();
    }

    @Override
    public RestPointGrades.Comments.Reply.List getAllPointGradeCommentsForLesson(final long lessonId)
    {
        // Comment lists by lesson and by virtual class are forwarded.
        return springRestClient.getAllPointGradeCommentsForLesson(lessonId);
    }

    @Override
    public RestPointGrades.Comments.Reply.List getAllPointGradeCommentsForVc(final long vcId)
    {
        // The virtual-class comment list is forwarded.
        return springRestClient.getAllPointGradeCommentsForVc(vcId);
    }

    @Override
    public RestPointGrades.Dictionaries.Reply.List getAllPointGradeDictionaries()
    {
        // Dictionaries are forwarded.
        return springRestClient.getAllPointGradeDictionaries();
    }

    @Override
    public RestPointGrades.Reply.List getAllPointGrades()
    {
        // The unfiltered point-grade list is forwarded.
        return springRestClient.getAllPointGrades();
    }

    @Override
    public RestPointGrades.Reply.List getAllPointGradesForLesson(final long lessonId)
    {
        // Filtered by lesson through the wrapped client.
        return springRestClient.getAllPointGradesForLesson(lessonId);
    }

    @Override
    public RestPointGrades.Reply.List getAllPointGradesForVirtualClass(final long virtualClassId)
    {
        // Filtered by virtual class through the wrapped client.
        return springRestClient.getAllPointGradesForVirtualClass(virtualClassId);
    }

    @Override
    public RestPointGrades.Reply.SaveReply sendPointGrade(final BaseModelClass m)
    {
        // Point-grade writes use long ids.
        return springRestClient.sendPointGrade(m);
    }

    @Override
    public RestPointGrades.Reply.SaveReply sendPointGrade(final long pointGradeId, final BaseModelClass m)
    {
        // The id comes first, then the body.
        return springRestClient.sendPointGrade(pointGradeId, m);
    }

    @Override
    public RestPointGrades.Reply.SaveReply deletePointGrade(final long pointGradeId)
    {
        // Deletion by long id.
        return springRestClient.deletePointGrade(pointGradeId);
    }

    @Override
    public RestPointGrades.Comments.Reply.SaveReply sendPointGradeComment(final BaseModelClass m)
    {
        // Comment writes are forwarded with their own SaveReply type.
        return springRestClient.sendPointGradeComment(m);
    }

    @Override
    public RestPointGrades.Comments.Reply.SaveReply sendPointGradeComment(final long id, final BaseModelClass m)
    {
        // The comment id and body are forwarded unchanged.
        return springRestClient.sendPointGradeComment(id, m);
    }

    @Override
    public RestPointGrades.Comments.Reply.SaveReply deletePointGradeComment(final long id)
    {
        // The last point-grade call, also forwarded.
        return springRestClient.deletePointGradeComment(id);
    }

    @Override
    public RestTextGrades.Reply.List getAllTextGrades()
    {
        // The unfiltered text-grade list is forwarded, while the filtered lists below are local.
        return springRestClient.getAllTextGrades();
    }

    @Override
    public RestTextGrades.Reply.List getAllTextGradesForLesson(final long lessonId)
    {
        // lessonId 20 gives "/TextGrades?lesson=20".
        return new SimpleGetRequest<>(RestTextGrades.Reply.List.class, String.format("/TextGrades?lesson=%d", lessonId)).execute();
    }

    @Override
    public RestTextGrades.Reply.List getAllTextGradesForVirtualClass(final long virtualClassId)
    {
        // virtualClassId 20 gives "/TextGrades?virtualClass=20".
        return new SimpleGetRequest<>(RestTextGrades.Reply.List.class, String.format("/TextGrades?virtualClass=%d", virtualClassId)).execute();
    }

    @Override
    public RestTextGrades.Reply.SaveReply sendTextGrade(final BaseModelClass m)
    {
        // Text-grade writes use long ids and are forwarded.
        return springRestClient.sendTextGrade(m);
    }

    @Override
    public RestTextGrades.Reply.SaveReply sendTextGrade(final long id, final BaseModelClass m)
    {
        // The id and body are forwarded unchanged.
        return springRestClient.sendTextGrade(id, m);
    }

    @Override
    public RestTextGrades.Reply.SaveReply deleteTextGrade(final long textGradeId)
    {
        // Deletion by long id.
        return springRestClient.deleteTextGrade(textGradeId);
    }

    @Override
    public RestBehaviourGrades.Types.Reply.List getAllBehaviourGradeTypes()
    {
        // Every behaviour-grade method from here through deleteBehaviourGrades is forwarded, reads
        // included.
        return springRestClient.getAllBehaviourGradeTypes();
    }

    @Override
    public RestBehaviourGrades.SystemProposals.Reply.List getAllBehaviourSystemProposalsForLesson(final long lessonId)
    {
        // Lesson-scoped system proposals are forwarded.
        return springRestClient.getAllBehaviourSystemProposalsForLesson(lessonId);
    }

    @Override
    public RestBehaviourGrades.SystemProposals.Reply.List getAllBehaviourSystemProposalsForVirtualClass(final long vcId)
    {
        // Virtual-class-scoped proposals are forwarded.
        return springRestClient.getAllBehaviourSystemProposalsForVirtualClass(vcId);
    }

    @Override
    public RestBehaviourGrades.Points.Categories.Reply.List getAllBehaviourGradePointCategories()
    {
        // Point categories and point comments sit under the nested Points type.
        return springRestClient.getAllBehaviourGradePointCategories();
    }

    @Override
    public RestBehaviourGrades.Points.Comments.Reply.List getAllBehaviourGradePointComments()
    {
        // The point comment list is forwarded.
        return springRestClient.getAllBehaviourGradePointComments();
    }

    @Override
    public RestBehaviourGrades.Points.Comments.Reply.SaveReply sendBehaviourGradePointComments(final BaseModelClass m)
    {
        // Behaviour point comment writes use String ids, unlike behaviour grade writes, which use
        // long.
        return springRestClient.sendBehaviourGradePointComments(m);
    }

    @Override
    public RestBehaviourGrades.Points.Comments.Reply.SaveReply sendBehaviourGradePointComments(final String id, final BaseModelClass m)
    {
        // The String id and body are forwarded unchanged.
        return springRestClient.sendBehaviourGradePointComments(id, m);
    }

    @Override
    public RestBehaviourGrades.Points.Comments.Reply.SaveReply deleteBehaviourGradePointComments(final String id)
    {
        // Deletion by String id.
        return springRestClient.deleteBehaviourGradePointComments(id);
    }

    @Override
    public RestBehaviourGrades.Points.Reply.List getAllBehaviourGradePoints()
    {
        // The unfiltered behaviour point list is forwarded.
        return springRestClient.getAllBehaviourGradePoints();
    }

    @Override
    public RestBehaviourGrades.Points.Reply.List getAllBehaviourGradePointsForLesson(final long lessonId)
    {
        // Lesson filter, forwarded.
        return springRestClient.getAllBehaviourGradePointsForLesson(lessonId);
    }

    @Override
    public RestBehaviourGrades.Points.Reply.List getAllBehaviourGradePointsForVirtualClass(final long virtualClassId)
    {
        // Virtual-class filter, forwarded.
        return springRestClient.getAllBehaviourGradePointsForVirtualClass(virtualClassId);
    }

    @Override
    public RestBehaviourGrades.Points.Reply.SaveReply sendBehaviourGradePoints(final BaseModelClass m)
    {
        // Behaviour point writes use String ids.
        return springRestClient.sendBehaviourGradePoints(m);
    }

    @Override
    public RestBehaviourGrades.Points.Reply.SaveReply sendBehaviourGradePoints(final String id, final BaseModelClass m)
    {
        // The String id and body pass through unchanged.
        return springRestClient.sendBehaviourGradePoints(id, m);
    }

    @Override
    public RestBehaviourGrades.Points.Reply.SaveReply deleteBehaviourGradePoints(final String id)
    {
        // Deletion by String id.
        return springRestClient.deleteBehaviourGradePoints(id);
    }

    @Override
    public RestBehaviourGrades.Reply.List getAllBehaviourGrades()
    {
        // The behaviour grade lists use the top-level RestBehaviourGrades reply types.
        return springRestClient.getAllBehaviourGrades();
    }

    @Override
    public RestBehaviourGrades.Reply.List getAllBehaviourGradesForLesson(final long lessonId)
    {
        // Lesson filter, forwarded.
        return springRestClient.getAllBehaviourGradesForLesson(lessonId);
    }

    @Override
    public RestBehaviourGrades.Reply.List getAllBehaviourGradesForVirtualClass(final long vcId)
    {
        // Virtual-class filter, forwarded.
        return springRestClient.getAllBehaviourGradesForVirtualClass(vcId);
    }

    @Override
    public RestBehaviourGrades.Reply.SaveReply sendBehaviourGrades(final BaseModelClass m)
    {
        // Behaviour grade writes switch to long ids.
        return springRestClient.sendBehaviourGrades(m);
    }

    @Override
    public RestBehaviourGrades.Reply.SaveReply sendBehaviourGrades(final long id, final BaseModelClass m)
    {
        // The long id comes first, then the body.
        return springRestClient.sendBehaviourGrades(id, m);
    }

    @Override
    public RestBehaviourGrades.Reply.SaveReply deleteBehaviourGrades(final long id)
    {
        // The last behaviour call, deletion by long id.
        return springRestClient.deleteBehaviourGrades(id);
    }

    @Override
    public RestDuties.Reply.List getAllDuties()
    {
        // Duties are forwarded.
        return springRestClient.getAllDuties();
    }

    @Override
    public RestConferences.Reply.List getAllTeacherConferences()
    {
        // Teacher conferences are forwarded.
        return springRestClient.getAllTeacherConferences();
    }

    @Override
    public RestNotes.Categories.Reply.List getAllNoteCategories()
    {
        // Note categories are forwarded, while the note list itself is read locally below.
        return springRestClient.getAllNoteCategories();
    }

    @Override
    public RestNotes.Reply.List getAllNotes()
    {
        // All notes are read locally from /Notes, with no filter.
        return new SimpleGetRequest<>(RestNotes.Reply.List.class, "/Notes").execute();
    }

    @Override
    public RestNotes.Reply.SaveReply sendNote(final BaseModelClass note)
    {
        // Note writes are forwarded; the update overload takes a long id.
        return springRestClient.sendNote(note);
    }

    @Override
    public RestNotes.Reply.SaveReply sendNote(final long id, final BaseModelClass m)
    {
        // The id and body are forwarded unchanged.
        return springRestClient.sendNote(id, m);
    }

    @Override
    public RestNotes.Reply.SaveReply deleteNote(final long noteId)
    {
        // Deletion by long id.
        return springRestClient.deleteNote(noteId);
    }

    @Override
    public RestLuckyNumber.Reply.List getAllLuckyNumbers()
    {
        // Lucky numbers are forwarded.
        return springRestClient.getAllLuckyNumbers();
    }

    @Override
    public FilledByTeacher.Reply.List getFilledRealizationsForWeek(final int month, final int year)
    {
        // month and year are passed in that order with no range check here, so validation, if any,
        // is left to the wrapped client.
        return springRestClient.getFilledRealizationsForWeek(month, year);
    }

    @Override
    public FilledByTeacher.Reply.List getFilledAttendancesForWeek(final int month, final int year)
    {
        // Same month-then-year order as the realization variant above.
        return springRestClient.getFilledAttendancesForWeek(month, year);
    }

    @Override
    public RestStatistics.Attendances.Reply getStatisticsForAttendance(final String studentId)
    {
        // %s inserts the String as given: studentId "123" gives
        // "/Attendances/LessonsStatistics/123", and a null studentId yields the text "null" in the
        // path. The reply is a single statistics object, not a list.
        return new SimpleGetRequest<>(RestStatistics.Attendances.Reply.class, String.format("/Attendances/LessonsStatistics/%s", studentId)).execute();
    }

    @Override
    public RestHelp.Reply.List getWholeHelp()
    {
        // Help content is forwarded.
        return springRestClient.getWholeHelp();
    }

    @Override
    public RestAverageGrades.Reply.List getStudentsAveragesForLesson(final long lessonId)
    {
        // All eight average reads, covering students and categories, standard and point grades,
        // lesson and virtual class, are forwarded and share RestAverageGrades.Reply.List.
        return springRestClient.getStudentsAveragesForLesson(lessonId);
    }

    @Override
    public RestAverageGrades.Reply.List getStudentsAveragesForVirtualClass(final long vcId)
    {
        // Student averages for a virtual class.
        return springRestClient.getStudentsAveragesForVirtualClass(vcId);
    }

    @Override
    public RestAverageGrades.Reply.List getCategoriesAveragesForLesson(final long lessonId)
    {
        // Category averages for a lesson.
        return springRestClient.getCategoriesAveragesForLesson(lessonId);
    }

    @Override
    public RestAverageGrades.Reply.List getCategoriesAveragesForVirtualClass(final long vcId)
    {
        // Category averages for a virtual class.
        return springRestClient.getCategoriesAveragesForVirtualClass(vcId);
    }

    @Override
    public RestAverageGrades.Reply.List getStudentsPointAveragesForLesson(final long lessonId)
    {
        // Point-based student averages for a lesson.
        return springRestClient.getStudentsPointAveragesForLesson(lessonId);
    }

    @Override
    public RestAverageGrades.Reply.List getStudentsPointAveragesForVirtualClass(final long vcId)
    {
        // Point-based student averages for a virtual class.
        return springRestClient.getStudentsPointAveragesForVirtualClass(vcId);
    }

    @Override
    public RestAverageGrades.Reply.List getCategoriesPointAveragesForLesson(final long lessonId)
    {
        // Point-based category averages for a lesson.
        return springRestClient.getCategoriesPointAveragesForLesson(lessonId);
    }

    @Override
    public RestAverageGrades.Reply.List getCategoriesPointAveragesForVirtualClass(final long vcId)
    {
        // Point-based category averages for a virtual class.
        return springRestClient.getCategoriesPointAveragesForVirtualClass(vcId);
    }

    @Override
    public RestLogErrorCode sendLog(final ErrorLog errorLog)
    {
        // Error logs are sent through the wrapped client and return its RestLogErrorCode.
        return springRestClient.sendLog(errorLog);
    }

    @Override
    public void setHeader(final String name, final String value)
    {
        // The header is set only on the wrapped client. Requests built locally in this class are
        // given nothing but a reply class and a path, so this class passes them no header.
        springRestClient.setHeader(name, value);
    }

    @Override
    public RestTemplate getRestTemplate()
    {
        // Returns the wrapped client's template; no template is kept in this class.
        return springRestClient.getRestTemplate();
    }

    @Override
    public void setRestTemplate(final RestTemplate restTemplate)
    {
        // Replaces the template of the wrapped client only; locally built requests receive nothing
        // from this call.
        springRestClient.setRestTemplate(restTemplate);
    }

    @Override
    public void setRestErrorHandler(final RestErrorHandler restErrorHandler)
    {
        // The error handler is installed on the wrapped client only, so this class does not route
        // failures from locally built requests through it.
        springRestClient.setRestErrorHandler(restErrorHandler);
    }
}
