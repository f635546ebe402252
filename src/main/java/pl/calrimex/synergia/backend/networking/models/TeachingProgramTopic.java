/*
 * Maps a teaching-program topic from JSON: order, topic text, description, group and hours, plus
 * skill references and implemented subject areas. Each subject area holds a subject pointer,
 * content and minutes. Both classes extend BaseModelEmptyClass.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TeachingProgramTopic extends BaseModelEmptyClass {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SubjectArea extends BaseModelEmptyClass {
        @JsonProperty("Subject")
        public Subject.Pointer subject = null;

        @JsonProperty("Content")
        public String content = null;

        /**
         * minutes stays -1 when its key is absent.
         */
        @JsonProperty("Minutes")
        public int minutes = -1;
    }

    @JsonProperty("Id")
    public int id = -1;

    @JsonProperty("Order")
    public int order = 0;

    @JsonProperty("Topic")
    public String topic = "";

    @JsonProperty("Description")
    public String description = "";

    @JsonProperty("Group")
    public String group = "";

    @JsonProperty("Hours")
    public int hours = 0;

    /**
     * Starts as an empty ArrayList, so a missing key gives an empty list, while subjectAreas below
     * stays null. An explicit JSON null still replaces the list with null.
     */
    @JsonProperty("ImplementedSkills")
    public List<RestImplementedSkill.Pointer> implementedSkills = new ArrayList<>();

    @JsonProperty("TopicOfTheDay")
    public String topicOfTheDay = null;

    @JsonProperty("ImplementedContent")
    public String implementedContent = null;

    @JsonProperty("ImplementedSubjectAreas")
    public List<SubjectArea> subjectAreas = null;
}
