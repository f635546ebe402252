/*
 * Binds an educator calendar task and its task type, with list wrappers for the
 * EducatorCalendarTasks and EducatorCalendarTasksTypes reply keys. Pointer fields start at shared
 * NULL pointer constants and the users list starts empty, so a task created in code or read
 * without those keys holds non-null values there.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestEducatorTask extends BaseModelClass
{
    @JsonProperty("Id") public long id = -1;
    /**
     * These defaults are not null, so NON_NULL does not drop them, and a new task writes its
     * Educator, Type, Student and Class keys with the NULL pointers unless they are replaced.
     */
    @JsonProperty("Educator") public User.Pointer educator = User.Pointer.NULL;
    @JsonProperty("Type") public Type.Pointer type = Type.Pointer.NULL;
    @JsonProperty("Description") public String description = null;
    @JsonProperty("Done") public boolean done = false;
    @JsonProperty("TimeStart") public String timeStart = null;
    @JsonProperty("TimeEnd") public String timeEnd = null;
    @JsonProperty("Student") public User.Pointer student = User.Pointer.NULL;
    @JsonProperty("Class") public Class.Pointer clazz = Class.Pointer.NULL;
    /**
     * Each task gets its own empty ArrayList, so users can be added without a null check when the
     * Users key was absent.
     */
    @JsonProperty("Users") public java.util.List<User.Pointer> users = new ArrayList<>();

    @JsonIgnoreProperties(ignoreUnknown=true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Type extends BaseModelClass
    {
        @JsonProperty("Id") public long id = -1;
        @JsonProperty("TaskName") public String taskName = null;
        @JsonProperty("Educator") public User.Pointer educator = User.Pointer.NULL;

        public static class Reply
        {
            @JsonIgnoreProperties(ignoreUnknown=true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class List extends BaseModelClassWithResources
            {
                @JsonProperty("EducatorCalendarTasksTypes") public java.util.List<Type> records = null;
            }
        }

        public static class Pointer extends BasePointerClass<Type>
        {
            /**
             * A single shared instance, so every task read without a Type key holds this same
             * object.
             */
            public static Pointer NULL = new Pointer();
        }
    }

    ////// NOTE: helper structure for getting list of models
    public static class Reply
    {
        @JsonIgnoreProperties(ignoreUnknown=true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class List extends BaseModelClassWithResources
        {
            @JsonProperty("EducatorCalendarTasks") public java.util.List<RestEducatorTask> records = null;
        }

    }
}
