/*
 * Maps a JSON record that pairs a Date with a LessonNo array of per-lesson details, each holding a
 * lesson number and nested Lesson and VirtualClass objects that carry just an Id. Reply.List wraps
 * these records under the FilledByTeacher key. Unknown JSON keys are skipped. The toString methods
 * nest, so printing a record prints each LessonDetails and, through it, each Lesson and
 * VirtualClass.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilledByTeacher extends BaseModelClass {
    @JsonProperty("Date")
    public Date date = null;

    /**
     * The outer LessonNo key carries an array of detail objects, while inside each detail the same
     * key is a plain int.
     */
    @JsonProperty("LessonNo")
    public java.util.List<LessonDetails> lessonNumbers = null;

    @Override
    public String toString() {
        return "FilledByTeacher{" +
                "date=" + date +
                ", lessonNumbers=" + lessonNumbers +
                '}';
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LessonDetails {

        @JsonProperty("LessonNo")
        public int lessonNo;
        /**
         * Lesson and VirtualClass here resolve to the nested classes below, not to the
         * package-level Lesson and VirtualClass models, because member types shadow them.
         */
        @JsonProperty("Lesson")
        public Lesson lesson;
        @JsonProperty("VirtualClass")
        public VirtualClass virtualClass;

        @Override
        public String toString() {
            return "LessonDetails{" +
                    "lessonNo=" + lessonNo +
                    ", lesson=" + lesson +
                    ", virtualClass=" + virtualClass +
                    '}';
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class VirtualClass {
            @JsonProperty("Id")
            public long virtualClassId;

            @Override
            public String toString() {
                return "VirtualClass{" +
                        "virtualClassId=" + virtualClassId +
                        '}';
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Lesson {
            @JsonProperty("Id")
            public long lessonId;

            @Override
            public String toString() {
                return "Lesson{" +
                        "lessonId=" + lessonId +
                        '}';
            }
        }
    }

    public static class Reply {
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class List extends BaseModelClass {
            /**
             * Fully qualified because inside this class the simple name List means the class
             * itself.
             */
            @JsonProperty("FilledByTeacher")
            public java.util.List<FilledByTeacher> records = null;

            @Override
            public String toString() {
                return "List{" +
                        "records=" + records +
                        '}';
            }
        }

    }
}
