/*
 * Jackson models for homework entries: the entry with content, date, lesson number and time range,
 * a nested Categories type with name and color, Reply wrappers, and a Pointer type. Related
 * records such as the creator, class and virtual class are held as pointers. Unknown JSON keys are
 * ignored, and null fields are skipped when written.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestHomeWorks extends BaseModelClass
{
	@JsonProperty("Content")
	public String content = null;

	@JsonProperty("Date")
	public Date date = null;

	@JsonProperty("Category")
	public Categories.Pointer category = null;

	/**
	 * Boxed Integer: it stays -1 when LessonNo is absent but becomes null on an explicit JSON
	 * null, and NON_NULL then leaves it out on write.
	 */
	@JsonProperty("LessonNo")
	public Integer lessonNo = -1;

	/**
	 * Start and end times stay raw strings, unlike date, which binds to java.util.Date.
	 */
	@JsonProperty("TimeFrom")
	public String timeFrom = null;

	@JsonProperty("TimeTo")
	public String timeTo = null;

	@JsonProperty("CreatedBy")
	public User.Pointer creator = null;

	/**
	 * Class resolves to the same-package model, which hides java.lang.Class in this file; the
	 * field is named clazz because class is a keyword.
	 */
	@JsonProperty("Class")
	public Class.Pointer clazz = null;

	@JsonProperty("VirtualClass")
	public VirtualClass.Pointer virtualClass = null;

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Categories extends BaseModelClass
	{
		@JsonProperty("Name")
		public String name = null;

		@JsonProperty("Color")
		public Color.Pointer color = null;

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
			@JsonProperty("HomeWork")
			public RestHomeWorks savedOne = null;
		}

		@JsonInclude(JsonInclude.Include.NON_NULL)
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class List extends BaseModelClassWithResources
		{
			@JsonProperty("HomeWorks")
			public java.util.List<RestHomeWorks> records = null;
		}
	}

	public static class Pointer extends BasePointerClass<RestHomeWorks>
	{
	}
}
