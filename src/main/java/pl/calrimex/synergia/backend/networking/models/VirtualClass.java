/*
 * Jackson model of a virtual class: name, number, symbol, teacher, lesson, subject, support
 * teachers, sub-lessons, students and teaching topics. Reply.Single reads one from "VirtualClass"
 * and Reply.List reads many from "VirtualClasses".
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VirtualClass extends BaseModelClass {

	public static class Reply {

		@JsonIgnoreProperties(ignoreUnknown = true)
		@JsonInclude(JsonInclude.Include.NON_NULL)
		public static class Single extends BaseModelClassWithResources {
			/**
			 * Stays null when the reply has no "VirtualClass" key.
			 */
			@JsonProperty("VirtualClass")
			public VirtualClass clazz = null;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		@JsonInclude(JsonInclude.Include.NON_NULL)
		public static class List extends BaseModelClassWithResources {
			@JsonProperty("VirtualClasses")
			public java.util.List<VirtualClass> classes = null;
		}

	}

	public static class Pointer extends BasePointerClass<VirtualClass> {}

	@JsonProperty("Name") public String name = "";
	/**
	 * -1 is kept when "Number" is absent.
	 */
	@JsonProperty("Number") public int number = -1;
	@JsonProperty("Symbol") public String symbol = "";
	@JsonProperty("Teacher") public User.Pointer teacher = null;
	@JsonProperty("Lesson") public Lesson.Pointer lesson = null;
	@JsonProperty("Subject") public Subject.Pointer subject = null;

	/**
	 * Each entry wraps a student pointer together with that student's own register number, not a
	 * plain user pointer.
	 */
	@JsonProperty("Students") public java.util.List<Student> students = null;
	@JsonProperty("SubLessons") public java.util.List<Lesson.Pointer> subLessons = null;
	@JsonProperty("SupportTeachers") public java.util.List<User.Pointer> supportTeachers = null;

	@JsonProperty("IsTemporary") public boolean isTemporary = false;
	/**
	 * Like the other lists here, stays null rather than empty when its key is missing.
	 */
	@JsonProperty("TeachingProgramTopics") public java.util.List<TeachingProgramTopic> teachingProgramTopics = null;

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class Student extends BaseModelClass {

		@JsonProperty("Student") public User.Pointer student = null;
		/**
		 * Defaults to 0 here, while User.classNumber defaults to -1 for the same JSON key.
		 */
		@JsonProperty("ClassRegisterNumber") public int classRegisterNumber = 0;

	}

}
