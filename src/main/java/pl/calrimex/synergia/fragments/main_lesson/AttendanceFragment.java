/*
 * Keeps an editable table of attendance records, one per student per lesson in the lesson span,
 * and writes changes back through the Attendance model's REST calls. setupAttendanceData fills a
 * map from student id to lesson number to record, reusing stored records and creating blank ones
 * for the gaps. setupLessonTabs adds one radio tab per lesson when the span covers several
 * lessons. Adapter edits are copied into the map by saveAttendanceForLesson on each tab change and
 * on accept, after which saveAttendance deletes, updates or creates each record.
 * getCurrentAttendances supplies the base class with the rows for the selected tab.
 */
package pl.calrimex.synergia.fragments.main_lesson;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.Attendance;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.fragments.main_lesson.base.BaseAttendanceFragment;

/**
 * Fragment pozwala na wprowadzanie absencji/spóźnień/zwolnienia.
 */
public class AttendanceFragment extends BaseAttendanceFragment implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "AttendanceFragment";
    RadioGroup rgLessons;
    RadioButton rbAllLessons;
    private int currentSelectedLessonNo;
    /**
     * Student user id to lesson number to record. Every student of the details gets an entry for
     * every lesson from lessonNo to lessonToNo, and the other methods look entries up without
     * checking for absence.
     */
    private LongSparseArray<SparseArray<Attendance>> attendances;
    /**
     * Tag of the all-lessons tab, and the lesson number given to merged rows built for that tab.
     */
    private static final int ALL_LESSONS_NO = -1;

    public static Fragment newInstance() {
        return new AttendanceFragment_();
    }

    @Override
    public void afterViews() {
        // The map and the tabs are built before super.afterViews() runs, so both are ready for it.
        setupAttendanceData();
        setupLessonTabs();
        super.afterViews();
    }

    @Override
    protected void onAttendanceAcceptClicked() {
        // Adapter edits are stored and sent before the base class continues.
        saveAttendance();
        continueOnAcceptClicked();
    }

    @Override
    protected void onAttendanceAcceptGotoGradesClicked() {
        saveAttendance();
        continueOnAttendanceAcceptGotoGradesClicked();
    }

    /**
     * Pobiera, lub tworzy domyślne wartości atrybutów dla tego lekcji i uczniów.
     */
    private void setupAttendanceData() {
        attendances = new LongSparseArray<>();
        LessonDetails details = lessonDetailsProvider.getDetails();
        Date date = details.day();
        List<Attendance> existingAttendances;
        // Stored records come from the virtual class or from the lesson for that day. With
        // neither, every slot gets a fresh record.
        if (details.isVirtualClass()) {
            existingAttendances = Attendance.getAllForVirtualClassAndDate(details.getVirtualClass(), date);
        } else if (details.isLesson()) {
            existingAttendances = Attendance.getAllForLessonAndDate(details.getLesson(), date);
        } else {
            existingAttendances = Collections.emptyList();
        }

        for (User.Display student : details.students()) {
            attendances.put(student.getUser().id, new SparseArray<>());
            for (int lesson = details.lessonNo(); lesson <= details.lessonToNo(); lesson++) {
                Attendance attendance = null;
                // Linear scan in which the first record matching both student id and lesson number
                // wins.
                for (Attendance att : existingAttendances) {
                    if (att.studentId == student.getUser().id && att.lessonNo == lesson) {
                        attendance = att;
                        break;
                    }
                }
                if (attendance != null) {
                    attendances.get(student.getUser().id).put(lesson, attendance);
                } else {
                    Attendance attendanceNew = createAttendanceForStudent(student, lesson);
                    attendances.get(student.getUser().id).put(lesson, attendanceNew);
                }
            }
        }
    }

    /**
     * Builds an unsaved record that has no type and no id. It is also used with ALL_LESSONS_NO for
     * merged rows.
     */
    private Attendance createAttendanceForStudent(User.Display student, int lessonNo) {
        LessonDetails details = lessonDetailsProvider.getDetails();
        Attendance attendance = new Attendance();
        attendance.lessonNo = lessonNo;
        attendance.studentId = student.getUser().id;
        attendance.date = getDate(details);
        attendance.lessonId = getLessonIdForStudent(student);
        return attendance;
    }

    private void setupLessonTabs() {
        currentSelectedLessonNo = ALL_LESSONS_NO;
        rbAllLessons.setTag(ALL_LESSONS_NO);
        LessonDetails details = lessonDetailsProvider.getDetails();
        // Tabs are added only when the span has more than one lesson: lessons 3 to 5 give tabs
        // tagged 3, 4 and 5 beside the all-lessons tab. With a single lesson no listener is set,
        // and the fragment stays in all-lessons mode.
        if (details.lessonToNo() > details.lessonNo()) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            for (int lesson = details.lessonNo(); lesson <= details.lessonToNo(); lesson++) {
                RadioButton rdLesson = (RadioButton) inflater.inflate(R.layout.horizontal_radio_button, rgLessons, false);
                // The tabs are added in code each time, so they keep no saved view state of their
                // own.
                rdLesson.setSaveEnabled(false);
                rdLesson.setTag(lesson);
                rdLesson.setText(getString(R.string.lesson_no_attendance, lesson));
                rgLessons.addView(rdLesson);
            }
            rbAllLessons.setVisibility(View.VISIBLE);
            rgLessons.requestLayout();
            rgLessons.setOnCheckedChangeListener(this);
        }
    }

    @Override
    protected void saveAttendance() {
        // The visible tab's edits are flushed into the map first. Other tabs were already flushed
        // when the user left them.
        saveAttendanceForLesson(currentSelectedLessonNo);
        LessonDetails details = lessonDetailsProvider.getDetails();
        for (User.Display student : details.students()) {
            // Students crossed out on that day are skipped, and their records stay untouched.
            if (!student.isCrossedOut(details.day())) {
                crudAttendance(student);
            }
        }
        // Stats are refreshed only after every record has been written.
        lessonDetailsProvider.getStatsUpdateManager().updateAttendanceStats(lessonDetailsProvider.getDetails());
    }

    /**
     * For each lesson, a record whose type is null is deleted if it has an id. A record with an id
     * is compared with its stored copy and saved only when the type or the comment differs. A
     * record without an id is replaced in the map by what Attendance.newAttendance returns.
     */
    private void crudAttendance(User.Display student) {
        LessonDetails details = lessonDetailsProvider.getDetails();
        for (int lesson = details.lessonNo(); lesson <= details.lessonToNo(); lesson++) {
            Attendance att = attendances.get(student.getUser().id).get(lesson);
            // An id containing "t" skips this lesson for this student; later lessons are still processed.
            if (att.id != null && att.id.contains("t")) continue;
            String comment = att.comment;
            Attendance.Type type = att.type();
            if (comment == null) comment = "";
            if (type == null) {
                if (att.getId() != null) {
                    att.deleteFromRestService();
                }
            } else if (att.getId() != null) {
                Attendance dbValue = Attendance.getWithInternalId(att.getId());
                // A null comment counts as "": stored type 2 with comment "" against edited type 2
                // with comment null gives no save.
                if (dbValue.typeId != type.id || !comment.equals(dbValue.comment)) {
                    dbValue.typeId = type.id;
                    dbValue.comment = comment;
                    dbValue.saveToRestService();
                }
            } else {
                attendances.get(student.getUser().id).put(lesson, Attendance.newAttendance(att.date,
                        att.lessonNo, att.lessonId, att.studentId, att.typeId, att.comment));
            }
        }
    }

    @Override
    protected List<Attendance> getCurrentAttendances(LessonDetails details, Date date) {
        List<Attendance> attendances = new ArrayList<>();
        List<User.Display> students = details.students();
        int lessonNo = getCurrentTabLessonNo();
        if (lessonNo != ALL_LESSONS_NO) {
            for (User.Display student : students) {
                attendances.add(this.attendances.get(student.getUser().id).get(lessonNo));
            }
        } else {
            for (User.Display student : students) {
                boolean sameComments = true;
                boolean sameIds = true;
                // With a single lesson this loop is empty and both flags stay true, so the first
                // lesson's type and comment are copied.
                for (int i = details.lessonNo() + 1; i <= details.lessonToNo(); i++) {
                    sameComments &= sameAttendanceComments(getAttendance(student.getUser().id, details.lessonNo()), getAttendance(student.getUser().id, i));
                    sameIds &= getAttendance(student.getUser().id, details.lessonNo()).typeId == getAttendance(student.getUser().id, i).typeId;
                }
                if (sameComments || sameIds) {
                    Attendance attendance = createAttendanceForStudent(student, ALL_LESSONS_NO);
                    if (sameComments) {
                        attendance.comment = getAttendance(student.getUser().id, details.lessonNo()).comment;
                    }
                    if (sameIds) {
                        attendance.typeId = getAttendance(student.getUser().id, details.lessonNo()).typeId;
                    }
                    // The merged row carries the first lesson's record id.
                    attendance.id = getAttendance(student.getUser().id, details.lessonNo()).id;
                    attendances.add(attendance);
                }
            }
        }
        return attendances;
    }

    /**
     * Null and empty comments are treated as equal.
     */
    private boolean sameAttendanceComments(Attendance a1, Attendance a2) {
        String a1Comment = "";
        String a2Comment = "";
        if (!TextUtils.isEmpty(a1.comment)) {
            a1Comment = a1.comment;
        }
        if (!TextUtils.isEmpty(a2.comment)) {
            a2Comment = a2.comment;
        }
        return a1Comment.equals(a2Comment);
    }

    private Attendance getAttendance(long userId, int lessonNo) {
        return attendances.get(userId).get(lessonNo);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The outgoing tab's edits are saved under the old lesson number before the new one is
        // read.
        saveAttendanceForLesson(currentSelectedLessonNo);
        currentSelectedLessonNo = getCurrentTabLessonNo();
        // The table fades out, reloads when the fade ends, then fades back in, so the data swap
        // happens while the table is faded.
        Animator faceOutAnim = AnimatorInflater.loadAnimator(getActivity(), R.animator.partial_fade_out);
        faceOutAnim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        faceOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                reloadData();
                Animator animation2 = AnimatorInflater.loadAnimator(getActivity(), R.animator.partial_fade_in);
                animation2.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                animation2.setTarget(tfhAttendance);
                animation2.start();
            }
        });
        faceOutAnim.setTarget(tfhAttendance);
        faceOutAnim.start();
    }

    @Override
    protected void onAttendanceTypeRemoved(User.Display student) {
        LessonDetails details = lessonDetailsProvider.getDetails();
        // In all-lessons mode saveAttendanceForLesson writes a type only when the adapter has one.
        // A removal would therefore not reach the records unless every lesson's typeId is cleared
        // to -1 here.
        if (currentSelectedLessonNo == ALL_LESSONS_NO) {
            for (int i = details.lessonNo(); i <= details.lessonToNo(); i++) {
                getAttendance(student.getUser().id, i).typeId = -1;
            }
        }
    }

    private void saveAttendanceForLesson(int lessonNo) {
        LessonDetails details = lessonDetailsProvider.getDetails();
        // All-lessons mode copies the adapter's type and a non-empty comment into every lesson of
        // the student. A null type or an empty comment keeps the per-lesson values.
        if (lessonNo == ALL_LESSONS_NO) {
            for (User.Display student : details.students()) {
                Attendance.Type type = attendanceAdapter.attendanceTypeForStudentId(student.getUser().id);
                String comment = attendanceAdapter.commentForStudentId(student.getUser().id);
                for (int i = details.lessonNo(); i <= details.lessonToNo(); i++) {
                    Attendance attendance = attendances.get(student.getUser().id).get(i);
                    if (type != null) {
                        attendance.typeId = attendanceAdapter.attendanceTypeForStudentId(student.getUser().id).id;
                    }
                    if (!TextUtils.isEmpty(comment)) {
                        attendance.comment = comment;
                    }
                }
            }
        } else {
            // On a single-lesson tab the type is written only when non-null, but the comment is
            // always overwritten, null included.
            for (User.Display student : details.students()) {
                Attendance attendance = attendances.get(student.getUser().id).get(lessonNo);
                Attendance.Type type = attendanceAdapter.attendanceTypeForStudentId(student.getUser().id);
                if (type != null) {
                    attendance.typeId = type.id;
                }
                attendance.comment = attendanceAdapter.commentForStudentId(student.getUser().id);
            }
        }
    }

    private long getLessonIdForStudent(User.Display student) {
        LessonDetails details = lessonDetailsProvider.getDetails();
        // A virtual class resolves a separate lesson for each student; otherwise every student
        // shares the details' lesson id.
        if (!details.isVirtualClass()) {
            return details.lessonId();
        } else {
            return details.getVirtualClass().getLessonForStudent(student.getUser()).id;
        }
    }

    private int getCurrentTabLessonNo() {
        // Returns the Integer tag of the checked child, as set in setupLessonTabs. If none is
        // checked, ALL_LESSONS_NO is returned.
        for (int i = 0; i < rgLessons.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rgLessons.getChildAt(i);
            if (rb.isChecked()) {
                return (int) rb.getTag();
            }
        }
        return ALL_LESSONS_NO;
    }
}
