/*
 * Holds one teaching-program topic converted from a server reply, together with its implemented
 * skills and subject areas. fromRest copies the scalar fields and builds the nested lists, and
 * TopicList.fromRest converts a whole reply list. Identity is the numeric id alone, through equals
 * and hashCode, so topics from separate conversions compare equal. getLessonsSpent counts the
 * realizations that point at this id.
 */
package pl.calrimex.synergia.backend.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.backend.networking.models.RestImplementedSkill;
import pl.calrimex.synergia.backend.utils.JsonTypeSerializer;

/**
 * One topic of a teaching program. Lessons and virtual classes keep their topics as a JSON column
 * (TopicList); topics also travel in Bundles, hence Serializable.
 */
public class TeachingProgramTopic implements Serializable {
    /**
     * -1 until filled from a reply.
     */
    public int id = -1;
    public int order = 0;
    public String topic = "";
    public String group = "";
    public int hours = 0;
    public String topicOfTheDay = null;
    public String implementedContent = null;
    public List<ImplementedSkill> implementedSkills = new ArrayList<>();
    /**
     * Stays null when the reply has no areas list, unlike implementedSkills, which starts empty,
     * so readers must check for null.
     */
    public List<SubjectArea> implementedSubjectAreas = null;

    /**
     * How many of the given realizations were spent on this topic.
     */
    public int getLessonsSpent(List<Realization> realizations) {
        int spent = 0;
        // realizations must not be null; for example, three realizations whose
        // teachingProgramTopic equals this id give 3.
        for (Realization realization : realizations) {
            if (realization.teachingProgramTopic == id) spent++;
        }
        return spent;
    }

    public static TeachingProgramTopic fromRest(pl.calrimex.synergia.backend.networking.models.TeachingProgramTopic rest) {
        TeachingProgramTopic t = new TeachingProgramTopic();

        t.id = rest.id;
        t.order = rest.order;
        t.topic = rest.topic;
        t.group = rest.group;
        t.hours = rest.hours;
        t.topicOfTheDay = rest.topicOfTheDay;
        t.implementedContent = rest.implementedContent;

        // A missing skills list leaves the default empty list.
        if (rest.implementedSkills != null) {
            for (RestImplementedSkill.Pointer skill : rest.implementedSkills) {
                t.implementedSkills.add(ImplementedSkill.newFromRest(skill));
            }
        }

        if (rest.subjectAreas != null) {
            t.implementedSubjectAreas = new ArrayList<>();
            for (pl.calrimex.synergia.backend.networking.models.TeachingProgramTopic.SubjectArea area : rest.subjectAreas) {
                SubjectArea a = new SubjectArea();
                // An area without a subject keeps subjectId -1.
                if (area.subject != null) a.subjectId = area.subject.id;
                a.content = area.content;
                t.implementedSubjectAreas.add(a);
            }
        }

        return t;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared, so two topics with the same id but different text are equal.
        return o instanceof TeachingProgramTopic && ((TeachingProgramTopic) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals.
        return id;
    }

    public static class SubjectArea implements Serializable {
        public long subjectId = -1;
        public String content = null;
    }

    /**
     * A null REST list gives an empty one.
     */
    public static class TopicList extends ArrayList<TeachingProgramTopic> {
        public static TopicList fromRest(List<pl.calrimex.synergia.backend.networking.models.TeachingProgramTopic> rest) {
            TopicList topics = new TopicList();
            // A null reply gives an empty list rather than null.
            if (rest != null) {
                for (pl.calrimex.synergia.backend.networking.models.TeachingProgramTopic t : rest) {
                    topics.add(TeachingProgramTopic.fromRest(t));
                }
            }
            return topics;
        }

        public static class Serializer extends JsonTypeSerializer {
            public Serializer() {
                super(TopicList.class);
            }
        }
    }
}
