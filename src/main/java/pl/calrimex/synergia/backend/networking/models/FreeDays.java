/*
 * Groups three JSON shapes for days off, each with a date range: school-wide entries tied to
 * units, entries for a class or virtual class, and entries for a teacher. Each shape has its own
 * Reply.List, read from a distinct key: SchoolFreeDays, ClassFreeDays or TeacherFreeDays. The
 * class and teacher shapes each define their own Type, with a pointer and a list reply. The outer
 * FreeDays holds no data and only groups these types.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class FreeDays {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class School extends BaseModelClass {
        @JsonProperty("Name")
        public String name = "";
        @JsonProperty("DateFrom")
        public Date dateFrom = null;
        @JsonProperty("DateTo")
        public Date dateTo = null;
        /**
         * Entries point at Unit records through pointers; the list is null when the Units key is
         * absent.
         */
        @JsonProperty("Units")
        public java.util.List<Unit.Pointer> units = null;

        public static class Reply {
            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class List extends BaseModelClassWithResources {
                @JsonProperty("SchoolFreeDays")
                public java.util.List<School> freeDays = null;
            }
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Class extends BaseModelClass {
        /**
         * Fully qualified because inside this class the simple name Class means FreeDays.Class
         * itself, not the package-level Class model.
         */
        @JsonProperty("Class")
        public pl.calrimex.synergia.backend.networking.models.Class.Pointer clazz = null;
        @JsonProperty("VirtualClass")
        public VirtualClass.Pointer virtualClass = null;
        @JsonProperty("Name")
        public String name = "";
        /**
         * Resolves to the nested FreeDays.Class.Type below; teacher entries use the separate
         * Teacher.Type.
         */
        @JsonProperty("Type")
        public Type.Pointer type = null;
        @JsonProperty("DateFrom")
        public Date dateFrom = null;
        @JsonProperty("DateTo")
        public Date dateTo = null;
        /**
         * -1 stays when LessonNoFrom or LessonNoTo is absent. NON_NULL only drops nulls, so an
         * unset pair is still written out as -1 and -1.
         */
        @JsonProperty("LessonNoFrom")
        public int lessonFrom = -1;
        @JsonProperty("LessonNoTo")
        public int lessonTo = -1;

        public static class Reply {
            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class List extends BaseModelClassWithResources {
                @JsonProperty("ClassFreeDays")
                public java.util.List<Class> freeDays = null;
            }
        }


        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Type extends BaseModelClass {
            @JsonProperty("Name")
            public String name = "";

            public static class Pointer extends BasePointerClass<Type> {
            }

            public static class Reply {
                public static class List extends BaseModelClassWithResources {
                    @JsonProperty("Types")
                    public java.util.List<Type> types = null;
                }
            }
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Teacher extends BaseModelClass {
        @JsonProperty("Teacher")
        public User.Pointer teacher = null;
        /**
         * Resolves to Teacher.Type.Pointer, so teacher and class entries point at different type
         * lists.
         */
        @JsonProperty("Type")
        public Type.Pointer type = null;
        @JsonProperty("DateFrom")
        public Date dateFrom = null;
        @JsonProperty("DateTo")
        public Date dateTo = null;
        /**
         * Same -1 default as the class entries: absent lesson bounds are kept and serialized as
         * -1.
         */
        @JsonProperty("LessonNoFrom")
        public int lessonFrom = -1;
        @JsonProperty("LessonNoTo")
        public int lessonTo = -1;

        public static class Reply {
            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class List extends BaseModelClassWithResources {
                @JsonProperty("TeacherFreeDays")
                public java.util.List<Teacher> freeDays = null;
            }
        }

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Type extends BaseModelClass {
            @JsonProperty("Name")
            public String name = "";

            public static class Reply {
                public static class List extends BaseModelClassWithResources {
                    /**
                     * Has no initializer, so it is null when the Types key is missing, like the
                     * other list fields.
                     */
                    @JsonProperty("Types")
                    public java.util.List<Type> types;
                }
            }

            public static class Pointer extends BasePointerClass<Type> {
            }

        }
    }
}
