/*
 * Robolectric tests of the core models: the server's replies are stored, then read back through
 * the models' queries. Setup caches one unit (LO), classes 3b and 3c, teachers 100 and 101,
 * students 200 and 201, and two subjects, one of them with a descriptive grade category. It also
 * caches lessons 7, 8 and 9, virtual class 5 and timetable entries 50 to 52. Each test adds the
 * replies it needs, such as full lessons or virtual classes, free days, substitutions or the
 * signed-in account. The checks cover how ids link the records to each other.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.query.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;


import pl.calrimex.synergia.backend.controllers.Controllers;

import static org.junit.Assert.assertEquals;
import static pl.calrimex.synergia.backend.utils.DateUtils.stringToDate;
import static pl.calrimex.synergia.backend.models.RestReplies.reply;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The lessons, virtual classes, free days, substitutions and signed-in teacher as the
 * synchronizations store them from the server's replies and the screens read them back.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreModelsTest {

    /**
     * Ids are kept in list order, so comparing with Arrays.equals checks the order as well.
     */
    private static long[] ids(List<Lesson> lessons) {
        long[] ids = new long[lessons.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = lessons.get(i).id;
        return ids;
    }

    @Before
    public void setUp() throws Exception {
        Unit.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Unit.Reply.List.class,
                "{'Units':[{'Id':1,'Name':'Liceum','ShortName':'LO'}]}").units);
        Class.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Class.Reply.List.class,
                "{'Classes':[{'Id':10,'Number':3,'Symbol':'b','Unit':{'Id':1}},{'Id':11,'Number':3,'Symbol':'c','Unit':{'Id':1}}]}").classes);
        RestReplies.users("{'Id':100,'FirstName':'Jan','LastName':'Kowalski'},{'Id':101,'FirstName':'Anna','LastName':'Nowak'},"
                + "{'Id':200,'FirstName':'Adam','LastName':'Lis','Class':{'Id':10},'ClassRegisterNumber':7},"
                + "{'Id':201,'FirstName':'Ewa','LastName':'Wilk','Class':{'Id':11},'ClassRegisterNumber':4}");
        Subject.setCache(reply(pl.calrimex.synergia.backend.networking.models.Subject.Reply.List.class,
                "{'Subjects':[{'Id':3,'Name':'Matematyka'},{'Id':4,'Name':'Edukacja','DescriptiveGradeCategory':{'Id':2}}]}").subjects);
        // Lesson 7 is class 10 mathematics by 100 supported by 101; lesson 8 is class 11
        // mathematics by 101; lesson 9 is class 10 "Edukacja" by 100.
        Lesson.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Lesson.Reply.List.class,
                "{'Lessons':[{'Id':7,'Class':{'Id':10},'Subject':{'Id':3},'Teacher':{'Id':100},'SupportTeachers':[{'Id':101}]},"
                        + "{'Id':8,'Class':{'Id':11},'Subject':{'Id':3},'Teacher':{'Id':101}},"
                        + "{'Id':9,'Class':{'Id':10},'Subject':{'Id':4},'Teacher':{'Id':100}}]}").lessons);
        // Virtual class 5 lists sublessons 7, 8 and 99, but no lesson 99 is cached.
        VirtualClass.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.VirtualClass.Reply.List.class,
                "{'VirtualClasses':[{'Id':5,'Name':'Fizyka','Teacher':{'Id':100},'Subject':{'Id':3},'Lesson':{'Id':7},"
                        + "'SubLessons':[{'Id':7},{'Id':8},{'Id':99}]}]}").classes);
        // Entries 50 and 51 are for lessons 7 and 8; entry 52 is for virtual class 5.
        TimetableEntry.setCache(reply(pl.calrimex.synergia.backend.networking.models.TimetableEntry.Reply.List.class,
                "{'TimetableEntries':[{'Id':50,'Lesson':{'Id':7},'DayOfTheWeek':1,'LessonNo':2},"
                        + "{'Id':51,'Lesson':{'Id':8},'DayOfTheWeek':1,'LessonNo':3},{'Id':52,'VirtualClass':{'Id':5},'DayOfTheWeek':2,'LessonNo':1}]}").entries);
    }

    @Test
    public void lessonIsStoredWithItsClassSubjectAndTopics() throws Exception {
        Lesson lesson = Lesson.getWithId(7);
        assertEquals("3b LO", lesson.clazz().shortName());
        assertEquals("Matematyka", lesson.subject().name);
        assertEquals("Jan Kowalski", lesson.teacher().description());
        assertEquals("Anna Nowak", lesson.getSupportTeachers().get(0).description());
        // The list reply carries no program topics, so the lesson has none yet.
        assertTrue(lesson.teachingProgramTopics().isEmpty());

        // the complete lesson brings its program topics, which the database keeps
        assertTrue(Lesson.update(reply(pl.calrimex.synergia.backend.networking.models.Lesson.Reply.Single.class,
                "{'Lesson':{'Id':7,'Class':{'Id':10},'TeachingProgramTopics':[{'Id':31,'Topic':'Ułamki','Hours':2,"
                        + "'ImplementedSkills':[{'Id':'s1'}],'ImplementedSubjectAreas':[{'Subject':{'Id':4},'Content':'liczenie'}]}]}}")));
        // The row is looked up by the LessonId column, which holds the server's id.
        Lesson stored = new Select().from(Lesson.class).where("LessonId = ?", 7).executeSingle();
        TeachingProgramTopic topic = stored.teachingProgramTopics().get(0);
        assertEquals("Ułamki", topic.topic);
        assertEquals("s1", topic.implementedSkills.get(0).id);
        assertEquals(4, topic.implementedSubjectAreas.get(0).subjectId);

        Realization spent = new Realization();
        spent.teachingProgramTopic = 31;
        // Only a realization whose teachingProgramTopic is 31 counts toward the topic; the empty
        // one does not, so the result is 1.
        assertEquals(1, topic.getLessonsSpent(Arrays.asList(spent, new Realization())));
    }

    @Test
    public void teacherFindsTheLessonsAndVirtualClassesTheyTeachOrSupport() {
        User jan = User.getUser(100);
        // Teacher 100 teaches lessons 7 and 9, in that order; 101 supports only 7, since teaching
        // lesson 8 is not supporting it.
        assertTrue(Arrays.equals(new long[]{7, 9}, ids(Lesson.getForTeacher(jan))));
        assertTrue(Arrays.equals(new long[]{7}, ids(Lesson.getWithSupportTeacher(User.getUser(101)))));
        // Only lesson 9 has a subject with a descriptive grade category, so it is the one
        // descriptive lesson of class 10 and teacher 100.
        assertTrue(Arrays.equals(new long[]{9}, ids(Lesson.getDescriptiveLessonsForClassAndTeacher(10, 100))));
        assertEquals(9, Lesson.getLessonForClassTeacherAndSubject(10, 100, 4).id);
        // Class 11 has no lesson by teacher 100 in subject 4, so the result is null.
        assertNull(Lesson.getLessonForClassTeacherAndSubject(11, 100, 4));
        assertEquals(5, VirtualClass.getAllForTeacher(jan).get(0).id);
        assertTrue(VirtualClass.getWithSupportTeacher(jan).isEmpty());
        // Entry 52 belongs to virtual class 5, which 100 teaches; entry 51 is lesson 8, which 101
        // teaches.
        assertTrue(TimetableEntry.getWithId(52).isForTeacher(jan));
        assertFalse(TimetableEntry.getWithId(51).isForTeacher(jan));
    }

    @Test
    public void virtualClassHasItsStudentsWithItsOwnNumbers() throws Exception {
        VirtualClass vc = VirtualClass.getWithId(5);
        // Sublesson 99 is dropped because no lesson 99 is cached, leaving 7 and 8.
        assertTrue(Arrays.equals(new long[]{7, 8}, ids(vc.subLessons())));
        assertTrue(vc.students().isEmpty());

        // students come only with the complete virtual class
        assertTrue(VirtualClass.update(reply(pl.calrimex.synergia.backend.networking.models.VirtualClass.Reply.Single.class,
                "{'VirtualClass':{'Id':5,'Students':[{'Student':{'Id':201},'ClassRegisterNumber':1},"
                        + "{'Student':{'Id':200},'ClassRegisterNumber':2},{'Student':{'Id':999},'ClassRegisterNumber':3}]}}")));
        Realization realization = new Realization();
        realization.virtualClassId = 5;
        // The list uses the virtual class's own register numbers: Ewa is 1 here, not 4, and Adam
        // is 2, not 7; student 999 is unknown and left out, so two remain.
        List<User.Display> students = User.getAllToDisplayForRealization(realization);
        assertEquals("1. Ewa Wilk", students.get(0).description());
        assertEquals("2. Adam Lis", students.get(1).description());
        assertEquals(2, students.size());

        VirtualClass stored = new Select().from(VirtualClass.class).where("ClassId = ?", 5).executeSingle();
        assertEquals(2, stored.getAllStudents().size());
        // Each student maps to the sublesson of their own class: Adam (class 10) to lesson 7, Ewa
        // (class 11) to lesson 8.
        assertEquals(7, stored.getLessonForStudent(User.getUser(200)).id);
        assertEquals(8, stored.getLessonForStudent(User.getUser(201)).id);
        // Sublesson 8 belongs to class 11, so the virtual class intersects it; no sublesson
        // belongs to class 12.
        assertTrue(stored.intersectWithClass(11));
        assertFalse(stored.intersectWithClass(12));
    }

    @Test
    public void aVirtualClassesHomeworkShowsForItsOwnSublessonsAlone() {
        HomeWork homework = new HomeWork();
        homework.vcId = 5;
        homework.date = new Date();
        homework.save();
        // Lesson 7 is a sublesson of virtual class 5, so the homework saved for that virtual class
        // shows for it.
        assertEquals(1, Controllers.Homework.getAllForLesson(Lesson.getWithId(7)).size());
        // 9 is within the virtual class's sublesson 99, but not one of them
        assertTrue(Controllers.Homework.getAllForLesson(Lesson.getWithId(9)).isEmpty());
    }

    @Test
    public void aRealizationOfALessonWithoutADescriptiveCategoryHasDescriptiveTextGradesAlone() throws Exception {
        // The unit is cached again with descriptive grades enabled.
        Unit.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.Unit.Reply.List.class,
                "{'Units':[{'Id':1,'Name':'Liceum','ShortName':'LO','GradesSettings':{'DescriptiveGradesEnabled':true}}]}").units);
        Realization realization = new Realization();
        realization.lessonId = 7;
        // Lesson 7's subject has no descriptive grade category, so it offers descriptive text
        // grades but not descriptive grades.
        assertFalse(realization.getLessonDetailsAdapter().hasDescriptiveGrades());
        assertTrue(realization.getLessonDetailsAdapter().hasDescriptiveTextGrades());
    }

    @Test
    public void freeDaysCoverTheirDaysAndLessons() throws Exception {
        // Class 10 is away from 4 to 6 March; virtual class 5 is free on 11 March for lessons 2 to
        // 3; teacher 101 is off on 5 March; unit 1 has a break from 12 to 25 February.
        FreeDays.Class.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.FreeDays.Class.Reply.List.class,
                "{'ClassFreeDays':[{'Id':1,'Class':{'Id':10},'Name':'Wycieczka','DateFrom':{d:2024-03-04 08:00},'DateTo':{d:2024-03-06 12:00}},"
                        + "{'Id':2,'VirtualClass':{'Id':5},'DateFrom':{d:2024-03-11},'DateTo':{d:2024-03-11},'LessonNoFrom':2,'LessonNoTo':3}]}").freeDays);
        FreeDays.Teacher.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.FreeDays.Teacher.Reply.List.class,
                "{'TeacherFreeDays':[{'Id':3,'Teacher':{'Id':101},'DateFrom':{d:2024-03-05},'DateTo':{d:2024-03-05}}]}").freeDays);
        FreeDays.School.setNewCache(reply(pl.calrimex.synergia.backend.networking.models.FreeDays.School.Reply.List.class,
                "{'SchoolFreeDays':[{'Id':4,'Name':'Ferie','DateFrom':{d:2024-02-12},'DateTo':{d:2024-02-25},'Units':[{'Id':1}]}]}").freeDays);

        Class b = Class.getClassWithId(10);
        // 6 March still falls within the trip, although the trip's end is given as 12:00 that day;
        // 7 March does not.
        assertEquals(1, b.freeDayForDay(stringToDate("2024-03-06")).id);
        assertNull(b.freeDayForDay(stringToDate("2024-03-07")));
        assertNull(Class.getClassWithId(11).freeDayForDay(stringToDate("2024-03-05")));
        assertEquals("3b LO", b.freeDays().get(0).getClassDescription());
        assertEquals(3, User.getUser(101).freeDayForDay(stringToDate("2024-03-05")).id);
        assertNull(User.getUser(100).freeDayForDay(stringToDate("2024-03-05")));

        // a virtual class is off with its own free days and with those of the classes it draws from
        TimetableEntry vcEntry = TimetableEntry.getWithId(52);
        // Entry 52's virtual class draws from lesson 7 of class 10, so class 10's trip applies;
        // given only its own free day, that one (id 2) is found.
        assertEquals(1, vcEntry.changingClassFreeDayFrom(FreeDays.Class.getAll()).id);
        assertEquals(2, vcEntry.changingClassFreeDayFrom(FreeDays.Class.getAll().subList(1, 2)).id);
        // Entry 51 is lesson 8 of class 11, which no class free day covers.
        assertNull(TimetableEntry.getWithId(51).changingClassFreeDayFrom(FreeDays.Class.getAll()));
        // Lesson 8 is taught by 101, so entry 51 takes that teacher's free day.
        assertEquals(101, TimetableEntry.getWithId(51).changingTeacherFreeDayFrom(FreeDays.Teacher.getAllForTeacher(User.getUser(101))).getTeacher().id);
        // Entry 51's class belongs to unit 1, so the school break of unit 1 applies to it.
        assertEquals(4, TimetableEntry.getWithId(51).changingSchoolFreeDayFrom(FreeDays.School.getAll()).id);
    }

    @Test
    public void substitutionsBelongToTheEntriesTheyChange() throws Exception {
        Substitution.Type.setCache(reply(pl.calrimex.synergia.backend.networking.models.Substitution.Type.Reply.List.class,
                "{'Types':[{'Id':1,'Name':'Zastępstwo'}]}").types);
        // Substitution 60 is linked to timetable entry 50; substitution 61 cancels lesson 8 and
        // lists no entries.
        Substitution.setCache(reply(pl.calrimex.synergia.backend.networking.models.Substitution.Reply.List.class,
                "{'Substitutions':[{'Id':60,'Teacher':{'Id':101},'Types':{'Id':1},'Lesson':{'Id':7},'LessonNo':3,'Date':{d:2024-03-05},"
                        + "'TimetableEntries':[{'TimetableEntry':{'Id':50},'Date':{d:2024-03-04}}]},"
                        + "{'Id':61,'Lesson':{'Id':8},'IsCancellation':true,'LessonNo':3,'Date':{d:2024-03-04}}]}").records);

        // Only 60 names entry 50, so entry 50 has one substitution.
        List<Substitution> changing = TimetableEntry.getWithId(50).getSubstitutions();
        assertEquals(1, changing.size());
        Substitution sub = changing.get(0);
        assertEquals("Zastępstwo", sub.getTypeDescription());
        assertEquals("Matematyka", sub.getSubjectTitle());
        assertEquals("3b LO", sub.getClassDescription());
        // Substitution 60 is connected with 101, who substitutes, and with 100, who teaches lesson
        // 7.
        assertTrue(sub.isConnectedWithTeacher(User.getUser(101)));
        assertTrue(sub.isConnectedWithTeacher(User.getUser(100)));
        // Substitution 61 is for lesson 8 of teacher 101 and names no teacher, so 100 is not
        // connected with it.
        assertFalse(Substitution.getWithId(61).isConnectedWithTeacher(User.getUser(100)));
        // Although 61 is for lesson 8, it names no timetable entry, so entry 51 gets no
        // substitutions.
        assertTrue(TimetableEntry.getWithId(51).getSubstitutions().isEmpty());

        Substitution stored = new Select().from(Substitution.class).where("SubstitutionId = ?", 61).executeSingle();
        assertTrue(stored.isCancellation);
        assertTrue(stored.entries.isEmpty());
    }

    @Test
    public void signedInTeacherIsKeptAsTheOnlyAccount() throws Exception {
        // A template for the account reply; user id, group and login are filled in by
        // String.format.
        String me = "{'Me':{'Account':{'UserId':%d,'FirstName':'Jan','LastName':'Kowalski','GroupId':%d,'Login':'%s'}}}";
        // A user in group 8 with login "uczen" may not sign in as a teacher.
        Me.setCurrent(reply(pl.calrimex.synergia.backend.networking.models.Me.class, String.format(me, 201, 8, "uczen")));
        assertFalse(Me.getCurrent().isAllowedToLoginAsATeacher());

        Me.setCurrent(reply(pl.calrimex.synergia.backend.networking.models.Me.class, String.format(me, 100, User.GROUP_TEACHERS, "jkowalski")));
        assertTrue(Me.getCurrent().isAllowedToLoginAsATeacher());
        assertEquals("Jan Kowalski", User.getLoggedUser().description());
        // After two setCurrent calls only one Me row is stored, and it holds the latest login.
        assertEquals(1, new Select().from(Me.class).count());
        assertEquals("jkowalski", new Select().from(Me.class).<Me>executeSingle().login);
    }
}
