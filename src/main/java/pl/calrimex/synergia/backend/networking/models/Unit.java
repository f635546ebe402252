/*
 * Jackson model of a unit with its name, short name and nested settings for grades, lessons,
 * lesson time ranges and behaviour grades. Reply.List wraps a list of units read from the "Units"
 * key, and Pointer gives a typed reference to a unit. Each class skips unknown JSON keys on read
 * and leaves out null fields on write. Field initialisers are the values kept when a key is absent
 * from the JSON.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Unit extends BaseModelClass {

	/**
	 * Reply only groups response envelope classes and has no fields of its own.
	 */
	public static class Reply {

		@JsonIgnoreProperties(ignoreUnknown = true)
		@JsonInclude(JsonInclude.Include.NON_NULL)
		public static class List extends BaseModelClassWithResources {
			/**
			 * Stays null when a reply has no "Units" key, so check it before iterating.
			 */
			@JsonProperty("Units")
			public java.util.List<Unit> units = null;
		}

	}

	/**
	 * Adds no members; the Unit type argument is all that sets it apart from other pointers.
	 */
	public static class Pointer extends BasePointerClass<Unit> {}

	@JsonProperty("Name") public String name = "";
	@JsonProperty("ShortName") public String shortName = "";

	/**
	 * The nested settings objects stay null when their keys are absent, while name and shortName
	 * fall back to empty strings.
	 */
	@JsonProperty("GradesSettings") public GradesSettings gradesSettings = null;
	@JsonProperty("LessonSettings") public LessonSettings lessonSettings = null;

	@JsonProperty("LessonsRange") public java.util.List<LessonRange> lessonRanges = null;
	@JsonProperty("BehaviourGradesSettings") public BehaviourGradeSettings behaviourSettings = null;

	// <editor-fold desc="InnerClasses">

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class GradesSettings extends BaseModelClass {

		/**
		 * Standard grades, over-range point grades, tutor edits and adding any grades default to
		 * true; the other flags here default to false.
		 */
		@JsonProperty("StandardGradesEnabled")
		public boolean standardGradesEnabled = true;

		@JsonProperty("PointGradesEnabled")
		public boolean pointGradesEnabled = false;

		@JsonProperty("DescriptiveGradesEnabled")
		public boolean descriptiveGradesEnabled = false;

		@JsonProperty("ForcePointGradesDictionaries")
		public boolean forcePointGradesDictionaries = false;

		@JsonProperty("AllowOverrangePointGrades")
		public boolean allowOverrangePointGrades = true;

		@JsonProperty("AllowClassTutorEditGrades")
		public boolean allowClassTutorEditGrades = true;

		@JsonProperty("CanAddAnyGrades")
		public boolean canAddAnyGrades = true;

		/**
		 * Stays null when "Grade0Map" is missing, and NON_NULL then leaves it out on write.
		 */
		@JsonProperty("Grade0Map")
		public String zeroGradeMap = null;

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class LessonSettings extends BaseModelClass {

		@JsonProperty("AllowZeroLessonNumber")
		public boolean isZeroLessonNumberAllowed = false;

		/**
		 * If "MaxLessonNumber" is missing, 10 is kept.
		 */
		@JsonProperty("MaxLessonNumber")
		public int maximalLessonNumber = 10;

		@JsonProperty("IsExtramuralCourse")
		public boolean isExtramuralCourse = false;

		@JsonProperty("IsAdultsDaily")
		public boolean isAdultsDaily = false;

		@JsonProperty("AllowAddOtherLessons")
		public boolean addOtherLessonsAllowed = false;

		@JsonProperty("AllowAddSubstitutions")
		public boolean addSubstitutionsAllowed = false;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class LessonRange extends BaseModelClass {

		@JsonProperty("From")
		public String from = null;

		@JsonProperty("To")
		public String to = null;

		/**
		 * rawFrom and rawTo stay -1 when their keys are missing, which no sent value of -1 would
		 * be told apart from.
		 */
		@JsonProperty("RawFrom")
		public int rawFrom = -1;

		@JsonProperty("RawTo")
		public int rawTo = -1;

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class BehaviourGradeSettings extends BaseModelClass {

		@JsonProperty("StartPoints")
		public StartPoints startPoints = null;

		/**
		 * The Java name differs from the JSON key "ShowCategoriesShortcuts"; the annotation alone
		 * binds them.
		 */
		@JsonProperty("ShowCategoriesShortcuts")
		public boolean behaviourPointGradesAsShortName = false;

		@JsonIgnoreProperties(ignoreUnknown = true)
		@JsonInclude(JsonInclude.Include.NON_NULL)
		public static class StartPoints extends BaseModelClass {

			/**
			 * Integer.MIN_VALUE stays when "Semester1" is missing, so an absent value can be told
			 * apart from a sent 0.
			 */
			@JsonProperty("Semester1")
			public int startingPointsSemester1 = Integer.MIN_VALUE;

			@JsonProperty("Semester2")
			public int startingPointsSemester2 = Integer.MIN_VALUE;

		}

	}

	// </editor-fold>

}
