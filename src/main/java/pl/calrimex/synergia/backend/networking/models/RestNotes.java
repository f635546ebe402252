/*
 * Jackson models for notes about a student: the note with its student, teacher, date, positive and
 * public markers, text and category, plus a nested Categories type, Reply wrappers and a Pointer
 * type. The related people and the category are referenced by pointer. Unknown JSON keys are
 * ignored, and null fields are skipped on write.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestNotes extends BaseModelClass
{
	@JsonProperty("Id")
	public long id = -1;

	@JsonProperty("Student")
	public User.Pointer student = null;

	@JsonProperty("Teacher")
	public User.Pointer teacher = null;

	@JsonProperty("Date")
	public Date date = null;

	/**
	 * Positive binds to an int rather than a boolean and stays 0 when the key is absent; as a
	 * primitive it is written despite NON_NULL.
	 */
	@JsonProperty("Positive")
	public int isPositive = 0;

	@JsonProperty("Public")
	public boolean isPublic = false;

	@JsonProperty("Text")
	public String text = null;

	/**
	 * Categories here is RestNotes.Categories, separate from the grade and homework category
	 * types.
	 */
	@JsonProperty("Category")
	public Categories.Pointer category = null;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Categories extends BaseModelClass
	{
		@JsonProperty("Id")
		public long id = -1;

		@JsonProperty("CategoryName")
		public String categoryName = null;

		public static class Reply
		{
			@JsonInclude(JsonInclude.Include.NON_NULL)
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class List extends BaseModelClass
			{
				@JsonProperty("Categories")
				public java.util.List<Categories> records = null;
			}
		}

		@JsonInclude(JsonInclude.Include.NON_NULL)
		@JsonIgnoreProperties(ignoreUnknown = true)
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
			@JsonProperty("Note")
			public RestNotes savedOne = null;
		}

		@JsonInclude(JsonInclude.Include.NON_NULL)
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class List extends BaseModelClass
		{
			@JsonProperty("Notes")
			public java.util.List<RestNotes> records = null;
		}
	}

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Pointer extends BasePointerClass<RestNotes>
	{
	}
}
