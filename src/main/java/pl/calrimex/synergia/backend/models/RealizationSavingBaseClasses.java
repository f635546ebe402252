/*
 * Request bodies that Jackson serializes when saving lesson realizations: a block covering a range
 * of lesson numbers, a single standard lesson, and an extramural variant that extends the standard
 * one. Each class uses NON_DEFAULT inclusion, so any field still at its initial null or -1 is left
 * out of the JSON.
 */
package pl.calrimex.synergia.backend.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import pl.calrimex.synergia.backend.utils.LongArray;

public class RealizationSavingBaseClasses
{

    // SAVINGS STRUCTURES:

    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public static class SaveBlockStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass
    {
        public String date = null;
        /**
         * A block sends both ends of its range, e.g. lessonNoFrom 3 and lessonNoTo 4; if
         * lessonNoTo stays -1, only the start is written.
         */
        public int lessonNoFrom = -1;
        public int lessonNoTo = -1;
        public long lesson  = -1;
        public String implementedContent = null;
        public long substitution = -1;
        /**
         * Because the default is -1, a value of 0 is still sent, while leaving it at -1 drops the
         * key entirely.
         */
        public int  countInStatistics = -1;
        public int  countInRPN = -1;
        public LongArray supportTeachers = null;
        public long teachingProgramTopic = -1;
        public List<pl.calrimex.synergia.backend.networking.models.BaseModelClass> implementedSubjectAreas = null;
        public String topicOfTheDay = null;
        public List<String> implementedSkills = null;
    }

    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public static class SaveStandardStructure extends pl.calrimex.synergia.backend.networking.models.BaseModelClass
    {
        public String date = null;
        public int lessonNo = -1;
        public long lesson  = -1;
        /**
         * The Java field is virtualClassId, but it is written under the JSON name virtualClass.
         */
        @JsonProperty("virtualClass") public long virtualClassId = -1;
        public String topic = null;
        public long substitution = -1;
        public int  countInStatistics = -1;
        public int  countInRPN = -1;
        public LongArray supportTeachers = null;
        public long teachingProgramTopic = -1;
        public List<String> implementedSkills = null;
    }

    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public static class SaveExtramuralStructure extends SaveStandardStructure
    {
        public long typeOfClasses = -1;
        public long typeOfDays = -1;
    }




}
