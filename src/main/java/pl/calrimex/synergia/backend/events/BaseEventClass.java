/*
 * Common base for events: a request id, a payload, a success flag that starts false, and a
 * consumed flag that can only be set.
 */
package pl.calrimex.synergia.backend.events;

public abstract class BaseEventClass<T> {
	public long requestId;
	public T value;
	public boolean success = false;
	
	public boolean consumed = false;
	
	public boolean wasConsumed(){
		return consumed;
	}
	public void markAsConsumed(){
		consumed = true;
	}
	
	/**
	 * Subclasses must call the two-argument constructor, because this one throws.
	 */
	BaseEventClass(){
		throw new UnsupportedOperationException("Default constructor not allowed!");
	}
	
	public BaseEventClass(long rid, T val){
		requestId = rid;
		value = val;
	}
}
