/*
 * Maps a point-based grade record from JSON and back with Jackson, along with the lookup records
 * it refers to: grade categories, their count modes and count types, comments and dictionary
 * entries. Relations are held as Pointer types rather than as embedded objects, so a grade names
 * its lesson, subject, student, category, dictionary entry and author without carrying them. Each
 * record type has Reply envelopes whose one field sits under a fixed JSON key, so a body such as
 * {"Grades": [...]} fills Reply.List.data. Unknown keys are skipped while reading, and null fields
 * are left out while writing.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A missing JSON key leaves the field initialiser in place, so reference fields stay null and
 * semester stays 0. NON_NULL drops only null values, so the primitive semester is always written,
 * even when it is 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestPointGrades extends BaseModelClass {

    /**
     * Typed reference to a point grade. It declares no members of its own, so everything it holds
     * comes from BasePointerClass.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Pointer extends BasePointerClass<RestPointGrades> {

    }

    @JsonProperty("Lesson")
    public pl.calrimex.synergia.backend.networking.models.Lesson.Pointer lesson = null;

    @JsonProperty("Subject")
    public pl.calrimex.synergia.backend.networking.models.Subject.Pointer subject = null;

    @JsonProperty("Student")
    public pl.calrimex.synergia.backend.networking.models.User.Pointer student = null;

    /**
     * Categories and Dictionaries resolve to the nested types declared further down in this class.
     */
    @JsonProperty("Category")
    public Categories.Pointer category = null;

    @JsonProperty("Dictionary")
    public Dictionaries.Pointer dictionary = null;

    @JsonProperty("AddedBy")
    public User.Pointer addedBy = null;

    /**
     * Grade and GradeValue are both kept as raw strings, and nothing here parses GradeValue into a
     * number.
     */
    @JsonProperty("Grade")
    public String grade = null;

    @JsonProperty("GradeValue")
    public String gradeValue = null;

    /**
     * Date and AddDate stay as unparsed text, unlike the java.util.Date fields of other models in
     * this package.
     */
    @JsonProperty("Date")
    public String date = null;

    @JsonProperty("AddDate")
    public String addDate = null;

    @JsonProperty("Semester")
    public int semester = 0;

    /**
     * Holds comment references only. A null list means the key was absent, which is not the same
     * as an empty JSON array.
     */
    @JsonProperty("Comments")
    public java.util.List<Comments.Pointer> comments = null;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Categories extends BaseModelClass {
        @JsonProperty("Teacher")
        public User.Pointer teacher = null;

        @JsonProperty("Color")
        public Color.Pointer color = null;

        @JsonProperty("Name")
        public String name = null;

        /**
         * ValueFrom and ValueTo land in minValue and maxValue. Each stays -1 when its key is
         * absent, so a -1 can be either a value the server sent or no key at all.
         */
        @JsonProperty("ValueFrom")
        public double minValue = -1;

        @JsonProperty("ValueTo")
        public double maxValue = -1;

        @JsonProperty("Short")
        public String shortName = null;

        @JsonProperty("AnnouncementDate")
        public String announcemendDate = null;

        @JsonProperty("RealizationDate")
        public String realizationDate = null;

        /**
         * Defaults are: counted in the average, not obligatory, weight 1. Because primitives are
         * never null, these are written back even when unchanged.
         */
        @JsonProperty("CountToTheAverage")
        public boolean countToTheAverage = true;

        @JsonProperty("ObligationToPerform")
        public boolean obligatory = false;

        @JsonProperty("Weight")
        public int weight = 1;

        @JsonProperty("CountToPotMode")
        public CountToPotModes.Pointer countToPotMode = null;

        @JsonProperty("GradeCountType")
        public GradeCountTypes.Pointer gradeCountType = null;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Pointer extends BasePointerClass<Categories> {

        }

        /**
         * Reply is only a namespace. Its envelopes read {"Categories": {...}} into Single,
         * {"Categories": [...]} into List and {"Category": {...}} into SaveReply; Single uses the
         * plural key.
         */
        public static class Reply {

            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Single extends BaseModelClass {

                @JsonProperty("Categories")
                public Categories item = null;

            }

            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class List extends BaseModelClass {

                @JsonProperty("Categories")
                public java.util.List<Categories> data = null;

            }

            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class SaveReply extends BaseModelClass {

                @JsonProperty("Category")
                public Categories savedOne = null;

            }

        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class CountToPotModes extends BaseModelClass {
            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Pointer extends BasePointerClass<CountToPotModes> {

            }

            @JsonProperty("Name")
            public String name = null;

            @JsonProperty("TypeOfCountRequired")
            public boolean typeOfCountRequired = false;

            /**
             * Single reads the key CountToPotMode, while List reads CountToPotModes.
             */
            public static class Reply {

                @JsonInclude(JsonInclude.Include.NON_NULL)
                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class Single extends BaseModelClass {

                    @JsonProperty("CountToPotMode")
                    public CountToPotModes item = null;

                }

                @JsonInclude(JsonInclude.Include.NON_NULL)
                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class List extends BaseModelClass {

                    @JsonProperty("CountToPotModes")
                    public java.util.List<CountToPotModes> data = null;

                }

            }

        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class GradeCountTypes extends BaseModelClass {
            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Pointer extends BasePointerClass<GradeCountTypes> {

            }

            @JsonProperty("Name")
            public String name = null;

            public static class Reply {

                @JsonInclude(JsonInclude.Include.NON_NULL)
                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class Single extends BaseModelClass {

                    @JsonProperty("GradeCountType")
                    public GradeCountTypes item = null;

                }

                @JsonInclude(JsonInclude.Include.NON_NULL)
                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class List extends BaseModelClass {

                    @JsonProperty("GradeCountTypes")
                    public java.util.List<GradeCountTypes> data = null;

                }

            }

        }

    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Comments extends BaseModelClass {
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Pointer extends BasePointerClass<Comments> {

        }

        @JsonProperty("AddedBy")
        public User.Pointer addedBy = null;

        @JsonProperty("Grade")
        public RestPointGrades.Pointer grade = null;

        @JsonProperty("Text")
        public String text = null;

        public static class Reply {

            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Single extends BaseModelClass {

                @JsonProperty("Comment")
                public Comments comment = null;

            }

            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class List extends BaseModelClass {

                @JsonProperty("Comments")
                public java.util.List<Comments> data = null;

            }

            /**
             * Unlike the Single and List envelopes, SaveReply extends BaseModelClassWithResources
             * and so carries whatever that base adds. The saved comment comes under the key
             * Comment.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class SaveReply extends BaseModelClassWithResources {

                @JsonProperty("Comment")
                public Comments savedOne = null;


            }

        }

    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Dictionaries extends BaseModelClass {

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Pointer extends BasePointerClass<Dictionaries> {

        }

        @JsonProperty("Name")
        public String name = null;

        @JsonProperty("Value")
        public String value = null;

        @JsonProperty("Unit")
        public Unit.Pointer unit = null;

        public static class Reply {

            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Single extends BaseModelClass {

                @JsonProperty("Dictionary")
                public Dictionaries item = null;

            }

            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class List extends BaseModelClass {

                @JsonProperty("Dictionaries")
                public java.util.List<Dictionaries> data = null;

            }

        }

    }


    /**
     * Envelopes for grade replies: Single and List read the keys Grade and Grades. SaveReply also
     * reads Grade but extends BaseModelClassWithResources.
     */
    public static class Reply {

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Single extends BaseModelClass {

            @JsonProperty("Grade")
            public RestPointGrades item = null;

        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class List extends BaseModelClass {

            @JsonProperty("Grades")
            public java.util.List<RestPointGrades> data = null;

        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class SaveReply extends BaseModelClassWithResources {

            @JsonProperty("Grade")
            public RestPointGrades savedOne = null;

        }

    }

}
