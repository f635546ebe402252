/*
 * Event types for saved data: a signal that the save queue became empty or non-empty, and a saved
 * Me model.
 */
package pl.calrimex.synergia.backend.events;

public class DataSavedEvent {
	private DataSavedEvent(){}
	
	public static class SaveQueueContentChanged extends BaseEventClass<Boolean>{
		public boolean isEmpty = false;
		public SaveQueueContentChanged(Boolean val) {
			super(-1, val);
			// TRUE means the queue is non-empty, so nonEmptyEvent has isEmpty false. These events
			// always report success.
			isEmpty = !val;
			success = true;
		}
		
		public static SaveQueueContentChanged nonEmptyEvent(){
			return new SaveQueueContentChanged(Boolean.TRUE);
		}
		public static SaveQueueContentChanged emptyEvent(){
			return new SaveQueueContentChanged(Boolean.FALSE);
		}
	}
	
	public static class Me extends BaseEventClass<pl.calrimex.synergia.backend.models.Me>{
		public Me(long rid, pl.calrimex.synergia.backend.models.Me m) {
			super(rid, m);
		}
	}
}
