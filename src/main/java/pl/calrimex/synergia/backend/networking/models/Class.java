/*
 * Jackson model of a school class with its number, symbol, school-year dates, tutor and unit, plus
 * a Pointer type and a list reply. Its long Id hides the field of the same name in BaseModelClass.
 * Pointer.NULL gives one shared empty pointer.
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Class extends BaseModelClassWithResources {

		/**
		 * -1 marks an id the reply did not supply, and -1 in number likewise.
		 */
		@JsonProperty("Id") 		public long 			   id				= -1L;
		@JsonProperty("Number") 	public int 				   number			= -1;
		@JsonProperty("Symbol") 	public String  			   symbol			= "";
		/**
		 * The school-year dates go through Jackson's Date handling and stay null when absent.
		 */
		@JsonProperty("BeginSchoolYear")public Date            beginSchoolYear  = null;
		@JsonProperty("EndFirstSemester")public Date           endFirstSemester = null;
		@JsonProperty("EndSchoolYear")   public Date           endSchoolYear    = null;
		@JsonProperty("ClassTutor") 	 public User.Pointer   classTutor	    = null;
		@JsonProperty("Unit") 	         public Unit.Pointer   unit	            = null;

	public static class Pointer extends BasePointerClass<Class> {
			/**
			 * A single shared instance with id -1 and a null url; its fields are public and
			 * mutable, so a change to it is seen everywhere it is used.
			 */
			public static final Pointer NULL = new Pointer();
		}

	public static class Reply {
		/**
		 * Classes LIST reply.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		@JsonInclude(JsonInclude.Include.NON_NULL)
		public static class List extends BaseModelClassWithResources {
			/**
			 * The list of classes under the Classes key, null when the reply has none.
			 */
			@JsonProperty("Classes")   public java.util.List<Class>  classes = null;
		}
	}
}
