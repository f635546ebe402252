/*
 * Chooses a main lesson and a list of related lessons for a lesson-details entry, and prefers the
 * first realization's data over the details themselves. Call invoke before the getters, which
 * return null until then; invoke returns this, so it can be chained with them.
 */
package pl.calrimex.synergia.helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Realization;

public class BlockLessonExtractor {
    private List<Realization> realizations;
    private LessonDetails lessonDetails;
    private Lesson lesson;
    private List<Lesson> lessons;

    public BlockLessonExtractor(List<Realization> realizations, LessonDetails lessonDetails) {
        this.realizations = realizations;
        this.lessonDetails = lessonDetails;
    }

    public Lesson getLesson() {
        return lesson;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    public BlockLessonExtractor invoke() {

        if(lessonDetails.isLesson()){
            // A non-block lesson with descriptive grades stands alone, so its list holds just that
            // one lesson.
            if(lessonDetails.hasDescriptiveGrades() && !lessonDetails.isBlockLesson()){

                if(realizations != null && !realizations.isEmpty()) {
                    lesson = realizations.get(0).lesson();
                }
                else {
                    lesson = lessonDetails.getLesson();
                }

                // Arrays.asList gives a fixed-size list, unlike the copied list in the
                // virtual-class branch.
                lessons = Arrays.asList(lesson);
            }
            else{
                if(realizations != null && !realizations.isEmpty()) {
                    Realization sampleRealization = realizations.get(0);
                    lesson = sampleRealization.lesson();
                    lessons = sampleRealization.getConnectedLessonsForThisBlockRealization();
                    // A realization with no connected lessons falls back to every descriptive
                    // lesson of the same class and teacher.
                    if(lessons == null || lessons.size() <= 0){
                        lessons = Lesson.getDescriptiveLessonsForClassAndTeacher(lesson.classId, lesson.teacherId);
                    }
                }
                else {
                    lesson = lessonDetails.getLesson();
                    lessons = Lesson.getDescriptiveLessonsForClassAndTeacher(lesson.classId, lesson.teacherId);
                }
            }
        }
        else {
            List<Lesson> connectedLessons =lessonDetails.getVirtualClass().subLessons();
            // With no sub-lessons the list is empty, and lesson keeps whatever value it already
            // had.
            if(!connectedLessons.isEmpty()) {
                lesson = connectedLessons.get(0);
            }
            lessons = new ArrayList<>(connectedLessons);
        }
        return this;
    }
}
