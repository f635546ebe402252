/*
 * Jackson models for homework assignments: the assignment, its own Categories type, Reply wrappers
 * for save and list responses, and a Pointer type. An assignment refers to its teacher, students,
 * category, virtual class and lesson only through pointers. Unknown JSON keys are ignored on read,
 * and null fields are left out on write.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestHomeWorkAssignments extends BaseModelClass
{
	@JsonProperty("Id")
	public long id = -1;

	@JsonProperty("Teacher")
	public User.Pointer teacher = null;

	/**
	 * The singular Student key carries a list, bound here as students.
	 */
	@JsonProperty("Student")
	public java.util.List<User.Pointer> students = null;

	@JsonProperty("Date")
	public Date date = null;

	@JsonProperty("DueDate")
	public Date dueDate = null;

	/**
	 * Text and topic start empty rather than null, so NON_NULL still writes them when they are
	 * unset.
	 */
	@JsonProperty("Text")
	public String text = "";

	@JsonProperty("Topic")
	public String topic = "";

	/**
	 * Categories resolves to the nested RestHomeWorkAssignments.Categories, not to the grade
	 * categories in RestGrades.
	 */
	@JsonProperty("Category")
	public Categories.Pointer category = null;

	@JsonProperty("VirtualClass")
	public VirtualClass.Pointer virtualClass = null;

	@JsonProperty("Lesson")
	public Lesson.Pointer lesson = null;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Categories extends BaseModelClass
	{
		@JsonProperty("Id")
		public long id = -1;

		@JsonProperty("Teacher")
		public User.Pointer teacher = null;

		@JsonProperty("CategoryName")
		public String categoryName = null;

		public static class Reply
		{
			@JsonInclude(JsonInclude.Include.NON_NULL)
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class List extends BaseModelClassWithResources
			{
				@JsonProperty("Categories")
				public java.util.List<Categories> records = null;
			}
		}

		/**
		 * Typed reference to an assignment category, the type held by the category field above.
		 */
		public static class Pointer extends BasePointerClass<Categories>
		{

		}
	}

	public static class Reply
	{
		@JsonInclude(JsonInclude.Include.NON_NULL)
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class SaveReply extends BaseModelClass
		{
			@JsonProperty("HomeWorkAssignment")
			public RestHomeWorkAssignments savedOne = null;
		}

		@JsonInclude(JsonInclude.Include.NON_NULL)
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class List extends BaseModelClassWithResources
		{
			@JsonProperty("HomeWorkAssignments")
			public java.util.List<RestHomeWorkAssignments> records = null;

		}
	}

	public static class Pointer extends BasePointerClass<RestHomeWorkAssignments>
	{
	}
}
