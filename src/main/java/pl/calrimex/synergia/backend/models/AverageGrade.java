/*
 * Holds average grades for semester 1, semester 2 and the full year, linked by ids to a student, a
 * grade category, a lesson and a virtual class, where -1 means not set. Linked objects are fetched
 * lazily and kept through weak references, so they are looked up again after being collected.
 * gradeType, set through setType, decides whether the category is looked up among standard or
 * point grade categories.
 */
package pl.calrimex.synergia.backend.models;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.ref.WeakReference;

@Table(name = "AverageGrades")
public class AverageGrade extends BaseModelClass {
    public static final int ID_FIELD_TYPE = 0; // int

    /**
     * These constants name the columns used in the annotations below.
     */
    public static final String STUDENT_COLUMN_NAME = "StudentId"; // long
    public static final String CATEGORY_TYPE_COLUMN_NAME = "GradeType"; // int
    public static final String CATEGORY_COLUMN_NAME = "CategoryId"; //long

    @Column(name = CATEGORY_TYPE_COLUMN_NAME)
    public int gradeType = CATEGORY_TYPE_NONE;
    /**
     * -1 means no value, which is what hasSemester1Value and its siblings test for.
     */
    @Column(name = "Semester1")
    public float semester1 = -1;
    @Column(name = "Semester2")
    public float semester2 = -1;
    @Column(name = "FullYear")
    public float fullYear = -1;
    @Column(name = STUDENT_COLUMN_NAME)
    public long studentId = -1;
    @Column(name = CATEGORY_COLUMN_NAME)
    public long categoryId = -1;
    @Column(name = "LessonId")
    public long lessonId = -1;
    @Column(name = "VirtualClassId")
    public long vcId = -1;


    public static final int CATEGORY_TYPE_NONE = 0;
    public static final int CATEGORY_TYPE_STDANDARD = 1;
    public static final int CATEGORY_TYPE_POINT = 2;

    /**
     * Weak references let the cached objects be collected. Each getter reloads when get() returns
     * null, which also happens after a lookup that found nothing.
     */
    private WeakReference<IGradeCategory> mCateogory = new WeakReference<>(null);
    private WeakReference<Lesson> mLesson = new WeakReference<>(null);
    private WeakReference<VirtualClass> mVc = new WeakReference<>(null);
    private WeakReference<User> mStudent = new WeakReference<>(null);

    public User getStudent() {
        if (this.studentId == -1) {
            return null;
        }

        if (this.mStudent.get() == null) {
            User s = User.getUser(this.studentId);
            this.mStudent = new WeakReference<>(s);
        }

        return this.mStudent.get();
    }

    /**
     * Chooses the lookup by gradeType; with CATEGORY_TYPE_NONE neither branch runs and null is
     * returned.
     */
    public IGradeCategory getCategory() {
        if (this.categoryId == -1) {
            return null;
        }

        if (this.mCateogory.get() == null) {
            if (this.isForStandardGrades()) {
                this.mCateogory = new WeakReference<IGradeCategory>(StandardGrade.Category.getWithId(this.categoryId));
            } else if (this.isForPointGrades()) {
                this.mCateogory = new WeakReference<IGradeCategory>(PointGrade.Category.getWithId(this.categoryId));
            }
        }

        return this.mCateogory.get();
    }

    public Lesson getLesson() {
        if (this.lessonId == -1) {
            return null;
        }

        if (this.mLesson.get() == null) {
            Lesson l = Lesson.getWithId(this.lessonId);
            this.mLesson = new WeakReference<>(l);
        }

        return this.mLesson.get();
    }

    public VirtualClass getVirtualClass() {
        if (this.vcId == -1) {
            return null;
        }

        if (this.mVc.get() == null) {
            VirtualClass vc = VirtualClass.getWithId(this.vcId);
            this.mVc = new WeakReference<>(vc);
        }

        return this.mVc.get();
    }

    /**
     * Requires both a category id and the matching grade type.
     */
    public boolean isForStandardGrades() {
        return (this.categoryId != -1 && this.gradeType == CATEGORY_TYPE_STDANDARD);
    }

    public boolean isForPointGrades() {
        return (this.categoryId != -1 && this.gradeType == CATEGORY_TYPE_POINT);
    }

    public boolean isForLesson() {
        return this.lessonId != -1;
    }

    public boolean isForVirtualClass() {
        return this.vcId != -1;
    }

    public boolean isForStudent() {
        return this.studentId != -1;
    }

    public boolean isForCategory() {
        return this.categoryId != -1;
    }

    public boolean hasSemester1Value() {
        return this.semester1 != -1;
    }

    public boolean hasSemester2Value() {
        return this.semester2 != -1;
    }

    public boolean hasFullYearValue() {
        return this.fullYear != -1;
    }

    /**
     * Any other grade class leaves gradeType unchanged; returns this for chaining.
     */
    public AverageGrade setType(@NonNull java.lang.Class<? extends BaseGradeClass> baseGrade) {
        if(baseGrade.equals(StandardGrade.class)) {
            this.gradeType = CATEGORY_TYPE_STDANDARD;
        } else if (baseGrade.equals(PointGrade.class)){
            this.gradeType = CATEGORY_TYPE_POINT;
        }
        return this;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        // Any type other than standard, including none, is labelled PointGrade here.
        return String.format(
                "Sem1=[%f], Sem2=[%f], Year=[%f], Type=[%s (id=%d)], StudId=[%d], CatId=[%d], LesId=[%d], VcId=[%d]",
                this.semester1,
                this.semester2,
                this.fullYear,
                this.gradeType == CATEGORY_TYPE_STDANDARD ? "StandardGrade" : "PointGrade",
                this.gradeType,
                this.studentId,
                this.categoryId,
                this.lessonId,
                this.vcId
        );
    }
}
