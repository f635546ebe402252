/*
 * Maps behaviour grades and their related data: the grade record with its type, teacher, proposal
 * flag and semester; grade types; per-semester system proposals; and point entries with their
 * categories and comments. Each of these has Reply classes that read a single object or a list
 * from a fixed key, and most have a pointer type. Several replies share keys: Grade and Grades
 * appear both in the outer Reply and in Points.Reply. The class the caller deserializes into
 * therefore decides whether a payload becomes a behaviour grade or a point entry.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import pl.calrimex.synergia.backend.networking.utils.ToStringConverter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestBehaviourGrades
        extends BaseModelClassStringId {
    /**
     * These are String constants, so comparisons with isProposal need equals rather than ==.
     */
    public static final String IS_PROPOSAL_ESTMATION = "1";
    public static final String IS_PROPOSAL_NORMAL = "0";
    /**
     * Jackson passes the raw Id value through ToStringConverter before storing it, which lets the
     * field be declared as a String.
     */
    @JsonProperty("Id")
    @JsonDeserialize(converter = ToStringConverter.class)
    public String id = "";
    @JsonProperty("Student")
    public User.Pointer student = null;
    @JsonProperty("GradeType")
    public Types.Pointer type = null;
    @JsonProperty("Teacher")
    public User.Pointer teacher = null;
    /**
     * Kept as the raw string from the IsProposal key rather than as a boolean; null when the key
     * is absent.
     */
    @JsonProperty("IsProposal")
    public String isProposal = null;
    /**
     * 0 when Semester is absent; as a primitive it is always serialized.
     */
    @JsonProperty("Semester")
    public int semester = 0;
    /**
     * Kept as text, so no date parsing happens here; callers that need a Date must parse it
     * themselves.
     */
    @JsonProperty("AddedDate")
    public String addDate = null;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Types extends BaseModelClass {
        @JsonProperty("Name")
        public String name = null;

        public static class Reply {
            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Single extends BaseModelClass {
                /**
                 * The singular Type key holds one record; the List reply below reads the plural
                 * Types.
                 */
                @JsonProperty("Type")
                public Types item = null;
            }

            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class List extends BaseModelClass {
                @JsonProperty("Types")
                public java.util.List<Types> data = null;
            }
        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Pointer extends BasePointerClass<Types> {
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Pointer extends BasePointerClassWithStringId<RestBehaviourGrades> {

        /**
         * Declared on the pointer too, so a pointer's Id also goes through ToStringConverter and
         * lands in a String.
         */
        @JsonProperty("Id")
        @JsonDeserialize(converter = ToStringConverter.class)
        public String id = "";
    }

    public static class Reply {
        /**
         * SaveReply and Single read the same Grade key into the same type, so they differ only in
         * name.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class SaveReply extends BaseModelClass {
            @JsonProperty("Grade")
            public RestBehaviourGrades savedOne = null;
        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Single extends BaseModelClass {
            @JsonProperty("Grade")
            public RestBehaviourGrades item = null;
        }


        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class List extends BaseModelClass {
            @JsonProperty("Grades")
            public java.util.List<RestBehaviourGrades> data = null;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SystemProposals extends BaseModelClass {
        /**
         * Both semester types point at Types, the same type list that the grade record's GradeType
         * uses.
         */
        @JsonProperty("Semester1Type")
        public Types.Pointer typeSem1 = null;
        @JsonProperty("Semester2Type")
        public Types.Pointer typeSem2 = null;
        @JsonProperty("Student")
        public User.Pointer student = null;


        public static class Reply {
            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class List extends BaseModelClass {
                /**
                 * The key is singular but holds an array.
                 */
                @JsonProperty("SystemProposal")
                public java.util.List<SystemProposals> data = null;
            }
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Points
            extends BaseModelClassStringId {
        /**
         * Same ToStringConverter handling of Id as on the outer grade.
         */
        @JsonProperty("Id")
        @JsonDeserialize(converter = ToStringConverter.class)
        public String id = null;
        /**
         * Resolves to Points.Categories.Pointer below, not to RestGrades.Categories.
         */
        @JsonProperty("Category")
        public Categories.Pointer category = null;
        @JsonProperty("Student")
        public User.Pointer student = null;
        /**
         * The Date text is kept as a String in the field named data and is not parsed.
         */
        @JsonProperty("Date")
        public String data = null;
        /**
         * Integer.MIN_VALUE marks a missing Value, so a real 0 stays distinct from no value. It is
         * still serialized because the field is a primitive.
         */
        @JsonProperty("Value")
        public int value = Integer.MIN_VALUE;
        @JsonProperty("ShortName")
        public String shortName = null;
        @JsonProperty("AddedBy")
        public User.Pointer addedBy = null;
        @JsonProperty("Semester")
        public int semester = 0;


        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Pointer extends BasePointerClassWithStringId<Points> {

        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Categories extends BaseModelClassStringId {
            /**
             * Each category belongs to a unit through a pointer.
             */
            @JsonProperty("Unit")
            public Unit.Pointer unit = null;
            @JsonProperty("Name")
            public String name = null;
            /**
             * With both keys absent, the bounds span the whole int range, from -2147483648 to
             * 2147483647.
             */
            @JsonProperty("ValueFrom")
            public int minValue = Integer.MIN_VALUE;
            @JsonProperty("ValueTo")
            public int maxValue = Integer.MAX_VALUE;
            /**
             * Read from the Short key, while Points reads its shortName from ShortName.
             */
            @JsonProperty("Short")
            public String shortName = null;

            public static class Reply {
                @JsonInclude(JsonInclude.Include.NON_NULL)
                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class Single extends BaseModelClass {
                    @JsonProperty("Category")
                    public Categories item = null;
                }

                @JsonInclude(JsonInclude.Include.NON_NULL)
                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class List extends BaseModelClass {
                    @JsonProperty("Categories")
                    public java.util.List<Categories> data = null;
                }
            }

            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Pointer extends BasePointerClassWithStringId<Categories> {

            }
        }


        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Comments extends BaseModelClassStringId {
            @JsonProperty("Id")
            @JsonDeserialize(converter = ToStringConverter.class)
            public String id = null;
            @JsonProperty("AddedBy")
            public User.Pointer addedBy = null;
            /**
             * Links a comment to the outer behaviour grade through its pointer, not to a Points
             * entry.
             */
            @JsonProperty("Grade")
            public RestBehaviourGrades.Pointer grade = null;
            @JsonProperty("Text")
            public String text = null;


            public static class Reply {
                @JsonInclude(JsonInclude.Include.NON_NULL)
                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class SaveReply extends BaseModelClass {
                    @JsonProperty("Comment")
                    public Comments savedOne = null;
                }

                @JsonInclude(JsonInclude.Include.NON_NULL)
                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class Single extends BaseModelClass {
                    @JsonProperty("Comment")
                    public Comments item = null;
                }


                @JsonInclude(JsonInclude.Include.NON_NULL)
                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class List extends BaseModelClass {
                    /**
                     * The plural Comments key; the single and save replies use Comment.
                     */
                    @JsonProperty("Comments")
                    public java.util.List<Comments> data = null;
                }
            }

            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Pointer extends BasePointerClassWithStringId<Comments> {

            }
        }

        public static class Reply {
            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class SaveReply extends BaseModelClass {
                /**
                 * Uses the same Grade key as the outer Reply.SaveReply but is typed as Points, so
                 * the same JSON yields a point entry or a behaviour grade depending on which class
                 * it is deserialized into.
                 */
                @JsonProperty("Grade")
                public Points savedOne = null;
            }

            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Single extends BaseModelClass {
                @JsonProperty("Grade")
                public Points item = null;
            }


            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class List extends BaseModelClass {
                /**
                 * The Grades key again, here read as Points entries.
                 */
                @JsonProperty("Grades")
                public java.util.List<Points> data = null;
            }
        }
    }
}
