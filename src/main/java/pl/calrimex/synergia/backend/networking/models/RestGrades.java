/*
 * Jackson data-binding models for grade records exchanged as JSON: a grade plus its types, scales,
 * categories and comments. Each type has Reply wrappers for single, list or save responses and a
 * Pointer type that references one record. Records link to each other through Pointer fields
 * rather than embedding full objects. A grade holds a Categories.Pointer and a list of
 * Comments.Pointer, and a comment points back through RestGrades.Pointer. Every model ignores
 * unknown JSON keys on read and leaves out null object fields on write, while primitive fields
 * keep defaults such as -1 or false when their key is absent.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * NON_NULL drops only null object fields, so primitives like id and semester are always written;
 * an unfilled grade serializes with Id -1 and Semester -1.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestGrades extends BaseModelClass
{
	@JsonProperty("Id")
	public long id = -1;

	@JsonProperty("Lesson")
	public Lesson.Pointer lesson = null;

	@JsonProperty("Subject")
	public Subject.Pointer subject = null;

	@JsonProperty("Student")
	public User.Pointer student = null;

	@JsonProperty("Category")
	public Categories.Pointer category = null;

	@JsonProperty("AddedBy")
	public User.Pointer addedBy = null;

	@JsonProperty("Grade")
	public String grade = null;

	@JsonProperty("Date")
	public Date date = null;

	@JsonProperty("AddDate")
	public String addedDate = null;

	@JsonProperty("Semester")
	public int semester = -1;

	/**
	 * Holds only pointers; full comment records are modeled by Comments, whose Reply.List wraps
	 * them under the Comments key.
	 */
	@JsonProperty("Comments")
	public java.util.List<Comments.Pointer> comments = null;

	/**
	 * The four flags below are read from separate keys and do not depend on each other; each stays
	 * false when its key is absent.
	 */
	@JsonProperty("IsSemester")
	public boolean isSemester = false;

	@JsonProperty("IsSemesterProposition")
	public boolean isSemesterProposition = false;

	@JsonProperty("IsFinal")
	public boolean isFinal = false;

	@JsonProperty("IsFinalProposition")
	public boolean isFinalProposition = false;

	/**
	 * Inside RestGrades the bare name Pointer resolves to RestGrades.Pointer, so an improvement
	 * references another grade.
	 */
	@JsonProperty("Improvement")
	public Pointer improvement = null;

	@JsonProperty("IsConstituent")
	public boolean isConstituent = false;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Types extends BaseModelClass
	{
		@JsonProperty("Id")
		public long id = -1;

		@JsonProperty("Name")
		public String name = null;

		@JsonProperty("Value")
		public String value = null;

		/**
		 * Single wraps one type under the Type key, and List wraps several under Types.
		 */
		public static class Reply
		{
			@JsonInclude(JsonInclude.Include.NON_NULL)
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class Single extends BaseModelClassWithResources
			{
				@JsonProperty("Type")
				public Types data = null;
			}

			@JsonInclude(JsonInclude.Include.NON_NULL)
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class List extends BaseModelClassWithResources
			{
				/**
				 * Inside Reply the simple name List means the nested class itself, so the field
				 * must spell out java.util.List.
				 */
				@JsonProperty("Types")
				public java.util.List<Types> records = null;
			}

		}

		public static class Pointer extends BasePointerClass<Types>
		{
		}
	}

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Scales extends BaseModelClass
	{
		@JsonProperty("Id")
		public long id = -1;

		@JsonProperty("Name")
		public String name = null;

		/**
		 * A scale lists its types as plain strings, not as Types pointers.
		 */
		@JsonProperty("Types")
		public java.util.List<String> types = null;

		public static class Reply
		{
			@JsonInclude(JsonInclude.Include.NON_NULL)
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class List extends BaseModelClassWithResources
			{
				@JsonProperty("Scales")
				public java.util.List<Scales> records = null;
			}
		}

		public static class Pointer extends BasePointerClass<Scales>
		{
		}
	}

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Categories extends BaseModelClass
	{
		@JsonProperty("Id")
		public long id = -1;

		@JsonProperty("Teacher")
		public User.Pointer teacher = null;

		@JsonProperty("Color")
		public Color.Pointer color = null;

		@JsonProperty("Name")
		public String name = null;

		@JsonProperty("Short")
		public String shortName = null;

		@JsonProperty("Weight")
		public int weight = -1;

		/**
		 * Category JSON uses IsSemestral and IsSemestralProposition, unlike the IsSemester keys on
		 * a grade, though both bind to fields of the same names.
		 */
		@JsonProperty("IsSemestral")
		public boolean isSemester = false;

		@JsonProperty("IsSemestralProposition")
		public boolean isSemesterProposition = false;

		@JsonProperty("IsFinal")
		public boolean isFinal = false;

		@JsonProperty("IsFinalProposition")
		public boolean isFinalProposition = false;

		@JsonProperty("Scale")
		public Scales.Pointer scale = null;

		@JsonProperty("AnnouncementDate")
		public Date announcementDate = null;

		@JsonProperty("RealizationDate")
		public Date realizationDate = null;

		@JsonProperty("CountToTheAverage")
		public boolean countTOTheAverage = false;

		@JsonProperty("ObligationToPerform")
		public boolean obligationToPerform = false;

		@JsonProperty("AdultsExtramural")
		public boolean adultsExtramural = false;

		@JsonProperty("AdultsDaily")
		public boolean adultsDaily = false;

		/**
		 * Unlike the other flags this one defaults to true, so a category without a Standard key
		 * reads as standard.
		 */
		@JsonProperty("Standard")
		public boolean isStandard = true;

		@JsonProperty("ForLessons")
		public java.util.List<Lesson.Pointer> forLessons = null;

		/**
		 * Here Pointer is Categories.Pointer, so a category can reference a parent category.
		 */
		@JsonProperty("ParentCategory")
		public Pointer parentCategory = null;

		public static class Reply
		{
			@JsonInclude(JsonInclude.Include.NON_NULL)
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class SaveReply extends BaseModelClassWithResources
			{
				@JsonProperty("Category")
				public Categories savedOne = null;
			}

			@JsonInclude(JsonInclude.Include.NON_NULL)
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class List extends BaseModelClassWithResources
			{
				@JsonProperty("Categories")
				public java.util.List<Categories> records = null;
			}
		}

		public static class Pointer extends BasePointerClass<Categories>
		{
		}
	}

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Comments extends BaseModelClass
	{
		@JsonProperty("Id")
		public long id = -1;

		@JsonProperty("AddedBy")
		public User.Pointer addedBy = null;

		/**
		 * Written as RestGrades.Pointer because inside Comments the bare name Pointer would mean
		 * Comments.Pointer.
		 */
		@JsonProperty("Grade")
		public RestGrades.Pointer grade = null;

		@JsonProperty("Text")
		public String text = null;

		public static class Reply
		{
			@JsonInclude(JsonInclude.Include.NON_NULL)
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class SaveReply extends BaseModelClassWithResources
			{
				@JsonProperty("Comment")
				public Comments savedOne = null;
			}

			@JsonInclude(JsonInclude.Include.NON_NULL)
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class List extends BaseModelClassWithResources
			{
				@JsonProperty("Comments")
				public java.util.List<Comments> records = null;
			}
		}

		public static class Pointer extends BasePointerClass<Comments>
		{
		}
	}

	/**
	 * Grade responses: SaveReply holds one grade under Grade, and List holds many under Grades.
	 */
	public static class Reply
	{
		@JsonInclude(JsonInclude.Include.NON_NULL)
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class SaveReply extends BaseModelClassWithResources
		{
			@JsonProperty("Grade")
			public RestGrades savedOne = null;
		}

		@JsonInclude(JsonInclude.Include.NON_NULL)
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class List extends BaseModelClassWithResources
		{
			@JsonProperty("Grades")
			public java.util.List<RestGrades> records = null;
		}
	}

	/**
	 * Typed reference to a grade, used by RestGrades.improvement and Comments.grade.
	 */
	public static class Pointer extends BasePointerClass<RestGrades>
	{
	}
}
