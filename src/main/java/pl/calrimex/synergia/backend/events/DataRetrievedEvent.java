/*
 * Groups the event types for retrieved data. Each nested class is named after the model it
 * carries. It holds either a single item or, through a nested List class, a java.util.List of
 * items, together with the request id it answers. The nested names shadow the models and
 * java.util.List, so those types are written with full package names. ServiceError carries a
 * RestClientException instead of data. The OfflineCache classes carry a content string or the id
 * of a lesson or virtual class.
 */
package pl.calrimex.synergia.backend.events;

import java.util.Date;

import org.springframework.web.client.RestClientException;

import pl.calrimex.synergia.backend.models.SchoolsNotice;

public class DataRetrievedEvent {
	
	/**
	 * The private constructor means only the nested event classes are used, never this container.
	 */
	private DataRetrievedEvent(){}
	
	public static class ApplicationUser extends BaseEventClass<pl.calrimex.synergia.backend.models.ApplicationUser> {
		/**
		 * List extends BaseEventClass directly rather than ApplicationUser, so a subscriber to
		 * single-user events does not also receive list events.
		 */
		public static class List extends BaseEventClass<java.util.List<pl.calrimex.synergia.backend.models.ApplicationUser>>{
			public List(long rid, java.util.List<pl.calrimex.synergia.backend.models.ApplicationUser> l) {
				super(rid, l);
			}
		}
		
		public ApplicationUser(long rid, pl.calrimex.synergia.backend.models.ApplicationUser l) {
			super(rid, l);
		}
	}

	/**
	 * FreeDays only groups three list events, one each for the School, Teacher and Class free-day
	 * models.
	 */
	public static class FreeDays {
		public static class School {
			public static class List extends BaseEventClass<java.util.List<pl.calrimex.synergia.backend.models.FreeDays.School>> {
				public List(long rid, java.util.List<pl.calrimex.synergia.backend.models.FreeDays.School> l) {
					super(rid, l);
				}
			}
		}
		public static class Teacher {
			public static class List extends BaseEventClass<java.util.List<pl.calrimex.synergia.backend.models.FreeDays.Teacher>> {
				public List(long rid, java.util.List<pl.calrimex.synergia.backend.models.FreeDays.Teacher> l) {
					super(rid, l);
				}
			}
		}
		public static class Class {
			public static class List extends BaseEventClass<java.util.List<pl.calrimex.synergia.backend.models.FreeDays.Class>> {
				public List(long rid, java.util.List<pl.calrimex.synergia.backend.models.FreeDays.Class> l) {
					super(rid, l);
				}
			}
		}
	}

	public static class Class {
		public static class List extends BaseEventClass<java.util.List<pl.calrimex.synergia.backend.models.Class>>{
			public List(long rid, java.util.List<pl.calrimex.synergia.backend.models.Class> l) {
				super(rid, l);
			}
		}
	}

	public static class Unit extends BaseEventClass<pl.calrimex.synergia.backend.models.Unit> {
		public static class List extends BaseEventClass<java.util.List<pl.calrimex.synergia.backend.models.Unit>>{
			public List(long rid, java.util.List<pl.calrimex.synergia.backend.models.Unit> l) {
				super(rid, l);
			}
		}
		
		public Unit(long rid, pl.calrimex.synergia.backend.models.Unit oa) {
			super(rid, oa);
		}
	}
	
	/**
	 * SchoolsNotices carries its list directly, with no nested List class.
	 */
	public static class SchoolsNotices extends BaseEventClass<java.util.List<SchoolsNotice>> {
		public SchoolsNotices(long rid, java.util.List<SchoolsNotice> l) {
			super(rid, l);
		}
	}
	
	public static class Lesson extends BaseEventClass<pl.calrimex.synergia.backend.models.Lesson> {
		public static class List extends BaseEventClass<java.util.List<pl.calrimex.synergia.backend.models.Lesson>>{
			public List(long rid, java.util.List<pl.calrimex.synergia.backend.models.Lesson> l) {
				super(rid, l);
			}
		}
		
		public Lesson(long rid, pl.calrimex.synergia.backend.models.Lesson l) {
			super(rid, l);
		}
	}
	
	public static class Me extends BaseEventClass<pl.calrimex.synergia.backend.models.Me>{
		public Me(long rid, pl.calrimex.synergia.backend.models.Me m) {
			super(rid, m);
		}
	}
	
	public static class User extends BaseEventClass<pl.calrimex.synergia.backend.models.User>{
		public static class List extends BaseEventClass<java.util.List<pl.calrimex.synergia.backend.models.User>>{
			public List(long rid, java.util.List<pl.calrimex.synergia.backend.models.User> l) {
				super(rid, l);
			}
		}
		public User(long rid, pl.calrimex.synergia.backend.models.User u) {
			super(rid, u);
		}
	}
	
	/**
	 * The request id is fixed at -1, so this error is not tied to any particular request.
	 */
	public static class ServiceError extends BaseEventClass<RestClientException>{		
		public ServiceError(RestClientException e) {
			super(-1, e);
		}
	}
	
	/**
	 * errorCode starts as NO_ERROR (0). A poster can set NO_LESSON_RANGES (1) after construction.
	 */
	public static class OfflineCache extends BaseEventClass<String> {	
		public final static int NO_ERROR = 0;
		public final static int NO_LESSON_RANGES = 1;
		
		public int errorCode = NO_ERROR;
		
		public OfflineCache(long rid, String content){
			super(rid, content);
		}
	}
	
	public static class OfflineCacheFull extends BaseEventClass<String> {
		public OfflineCacheFull(long rid, String content){
			super(rid, content);
		}
	}
	
	/**
	 * As a subclass, this event also reaches subscribers of OfflineCacheLesson whenever the bus
	 * delivers events to supertypes, which greenrobot EventBus does by default.
	 */
	public static class OfflineCachePreLesson extends OfflineCacheLesson{
		public OfflineCachePreLesson(long requestId, long lessonid, long vclassid, Date date, int lessonNo) {
			super(requestId, lessonid, vclassid, date, lessonNo);
		}
	}
	
	public static class OfflineCacheLesson extends BaseEventClass<Long> {
		/**
		 * The value -1 marks an id or lesson number as not given.
		 */
		public long lessonId = -1;
		public long virtualClassId = -1;
		public Date date = null;
		public int lessonNo = -1;
		
		public OfflineCacheLesson(long requestId, long lessonid, long vclassid, Date date, int lessonNo){
			// The payload is lessonid unless it is -1, in which case it is vclassid. For example,
			// (lessonid 12, vclassid 7) gives 12, and (lessonid -1, vclassid 7) gives 7.
			super(requestId, lessonid != -1 ? lessonid : vclassid);
			this.lessonId = lessonid;
			this.virtualClassId = vclassid;
			this.date = date;
			this.lessonNo = lessonNo;
		}
	}
}
