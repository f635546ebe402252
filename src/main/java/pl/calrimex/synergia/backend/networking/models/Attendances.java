/*
 * Jackson models for attendance records and the replies that carry them. Attendances maps one
 * record with a string id. It links its lesson, student, grade card, trip, type and adding user
 * through pointer objects that hold an id and a url. Reply wraps either a list of records or the
 * single saved record, together with resource links. Type describes an attendance kind with its
 * ordering and display colour, while GradeCard and Trip only provide typed pointers. Unknown JSON
 * properties are ignored, and null fields are left out when writing.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Attendances extends BaseModelClassStringId {

	/**
	 * Each linked object arrives as a pointer whose value field is ignored by Jackson, so it stays
	 * null unless code assigns it.
	 */
	@JsonProperty("Lesson")       public Lesson.Pointer   lesson     = null;
    @JsonProperty("Student")      public User.Pointer     student    = null;
    @JsonProperty("GradeCard")    public GradeCard.Pointer gradeCard = null;
    @JsonProperty("Trip")         public Trip.Pointer     trip       = null;
	/**
	 * Date goes through Jackson's Date handling, while AddDate stays the raw string from the
	 * reply.
	 */
	@JsonProperty("Date")         public Date             date       = null;
	@JsonProperty("AddDate")      public String           addDate    = null;
    /**
     * -1 marks a number the reply did not supply; NON_NULL skips only nulls, so the -1 is still
     * written out.
     */
    @JsonProperty("LessonNo")     public int              lessonNo   = -1;
    @JsonProperty("Semester")     public int              semesterNo = -1;
	@JsonProperty("Type")         public Type.Pointer     type       = null;
	@JsonProperty("AddedBy")      public User.Pointer     addedBy    = null;
	/**
	 * Defaults to empty, not null, so it is serialized even when unset.
	 */
	@JsonProperty("Comment")      public String           comment   = "";

	public static class Reply {
        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class List extends BaseModelClassWithResources {
            @JsonProperty("Attendances")   public java.util.List<Attendances>  attendances = null;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class SaveReply extends BaseModelClassWithResources {
            /**
             * The single record a save returns, under the Attendance key.
             */
            @JsonProperty("Attendance")   public Attendances  savedOne = null;
        }
    }

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class Pointer      extends BasePointerClassWithStringId<Attendances> {}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class Type extends BaseModelClass {
		@JsonProperty("Name")	       public String    name = "";
		@JsonProperty("Short")         public String    shortName = "";
		/**
		 * True when the reply omits Standard; the same holds for false in isPresenceKind and -1 in
		 * order.
		 */
		@JsonProperty("Standard")      public boolean   isStandard = true;
		@JsonProperty("ColorRGB")      public String    rgb = null;
		/**
		 * Inside Type, Pointer resolves to the nested Type.Pointer, so this links to another Type
		 * and not to an attendance record.
		 */
		@JsonProperty("StandardType")  public Pointer   parentType = null;
		@JsonProperty("IsPresenceKind")public boolean   isPresenceKind = false;
		@JsonProperty("Order")         public int 		order = -1;
		/**
		 * An object link to a Color, kept alongside the ColorRGB string in rgb; either may be
		 * null.
		 */
		@JsonProperty("Color")         public Color.Pointer customRgb	= null; //direct link to color

        public static class Reply {
            @JsonIgnoreProperties(ignoreUnknown = true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class List extends BaseModelClassWithResources {
                @JsonProperty("Types")   public java.util.List<Type>  types = null;
            }
        }

		@JsonIgnoreProperties(ignoreUnknown = true)
		@JsonInclude(JsonInclude.Include.NON_NULL)
		public static class Pointer      extends BasePointerClass<Type> {}
	}

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class GradeCard extends BaseModelClass {
        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class Pointer      extends BasePointerClass<GradeCard> {}
    }

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class Trip extends BaseModelClass {
		@JsonIgnoreProperties(ignoreUnknown = true)
		@JsonInclude(JsonInclude.Include.NON_NULL)
		public static class Pointer      extends BasePointerClass<Trip> {}
	}
}
