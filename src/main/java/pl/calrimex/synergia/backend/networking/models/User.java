/*
 * Jackson model of a user: names, flags, register number, and pointers to the user's class and
 * unit. Reply.Single reads one user from "User" and Reply.List reads many from "Users".
 */
package pl.calrimex.synergia.backend.networking.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class User extends BaseModelClass {

	public static class Reply {

		@JsonIgnoreProperties(ignoreUnknown = true)
		@JsonInclude(JsonInclude.Include.NON_NULL)
		public static class Single extends BaseModelClassWithResources {
			@JsonProperty("User")
			public User user = null;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		@JsonInclude(JsonInclude.Include.NON_NULL)
		public static class List extends BaseModelClassWithResources {
			@JsonProperty("Users")
			public java.util.List<User> users = null;
		}

	}

	public static class Pointer extends BasePointerClass<User> {
		/**
		 * One shared Pointer built with the no-argument constructor, usable where a non-null
		 * placeholder is needed.
		 */
		public static final Pointer NULL = new Pointer();
	}

	@JsonProperty("FirstName") public String firstName = "";
	@JsonProperty("LastName") public String lastName = "";

	@JsonProperty("IsSchoolAdministrator") public boolean isSchoolAdministrator = false;

	/**
	 * -1 is kept when "ClassRegisterNumber" is absent.
	 */
	@JsonProperty("ClassRegisterNumber") public int classNumber = -1;
	/**
	 * Named clazz because class is a Java keyword; Class.Pointer is this package's Class model,
	 * not java.lang.Class.
	 */
	@JsonProperty("Class") public Class.Pointer clazz = null;
	@JsonProperty("Unit") public Unit.Pointer unit = null;
	@JsonProperty("IsPedagogue") public boolean isPedagogue = false;

}
