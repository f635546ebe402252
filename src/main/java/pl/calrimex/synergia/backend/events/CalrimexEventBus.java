/*
 * Holds lazily created, process-wide EventBus instances, one per topic. Posters and subscribers of
 * a topic meet on the same bus, while different topics stay separate. Each getter checks for null,
 * locks on the class object, and checks again, so threads racing on first use do not each create a
 * bus.
 */
package pl.calrimex.synergia.backend.events;

import de.greenrobot.event.EventBus;

public class CalrimexEventBus extends EventBus {
	
	private static EventBus statisticsEventBus = null;
	
	/**
	 * The second check inside the lock stops a thread that waited for the lock from replacing a
	 * bus that another thread has just assigned.
	 */
	public static EventBus getStatisticsEventBus(){
		if(statisticsEventBus==null)
			synchronized(CalrimexEventBus.class){
				if(statisticsEventBus==null)
					statisticsEventBus=new EventBus();
			}
		
		return statisticsEventBus;
	}
	private static EventBus localDataEventBus = null;
	
	public static EventBus getLocalDataEventBus(){
		if(localDataEventBus==null)
			synchronized(CalrimexEventBus.class){
				if(localDataEventBus==null)
					localDataEventBus=new EventBus();
			}
		
		return localDataEventBus;
	}
	
	private static EventBus onlineDataEventBus = null;
	
	public static EventBus getOnlineDataEventBus(){
		if(onlineDataEventBus==null)
			synchronized(CalrimexEventBus.class){
				if(onlineDataEventBus==null)
					onlineDataEventBus=new EventBus();
			}
		
		return onlineDataEventBus;
	}
	
	private static EventBus uiEventBus = null;
	public static EventBus getUiEventBus(){
		if(uiEventBus==null)
			synchronized(CalrimexEventBus.class){
				if(uiEventBus==null)
					uiEventBus=new EventBus();
			}
		return uiEventBus;
	}

    private static EventBus authenticationEventBus = null;
    public static EventBus getAuthenticationEventBus() {
        if (authenticationEventBus == null){
            synchronized (CalrimexEventBus.class) {
                if (authenticationEventBus == null) {
                    authenticationEventBus = new EventBus();
                }
            }
        }
        return authenticationEventBus;
    }

	private static EventBus timeEventBus = null;

	public static EventBus getSystemDateEventBus() {
		if(timeEventBus==null)
			synchronized (CalrimexEventBus.class) {
				if (timeEventBus == null) {
					timeEventBus = new EventBus();
				}
			}
		return timeEventBus;
	}

	private static EventBus networkState = null;

	public static EventBus getNetworkStateEventBus() {
		if(networkState==null)
			synchronized (CalrimexEventBus.class) {
				if (networkState == null) {
					networkState = new EventBus();
				}
			}
		return networkState;
	}

	private static EventBus synchronizationQueue;

	public static EventBus getSynchronizationEventBus() {
		if (synchronizationQueue == null)
			synchronized (CalrimexEventBus.class) {
				if (synchronizationQueue == null) {
					synchronizationQueue = new EventBus();
				}
			}
		return synchronizationQueue;
	}

	/**
	 * The relogging bus registers subscribers as sticky, so a subscriber registered after a post
	 * still receives the last sticky event of each type.
	 */
	public static class ReloggingEventBus {

		private static EventBus reloggingQueue = null;

		public static EventBus get() {
			if (reloggingQueue == null) {
				synchronized (CalrimexEventBus.class) {
					if (reloggingQueue == null) {
						reloggingQueue = new EventBus();
					}
				}
			}
			return reloggingQueue;
		}

		/**
		 * The isRegistered check makes repeated calls harmless, since greenrobot EventBus throws
		 * when an object registers twice.
		 */
		public static void listen(Object act) {
			if (!ReloggingEventBus.get().isRegistered(act)) {
				ReloggingEventBus.get().registerSticky(act);
			}
		}

		/**
		 * Does nothing for an object that is not registered.
		 */
		public static void unregister(Object act) {
			if (ReloggingEventBus.get().isRegistered(act)) {
				ReloggingEventBus.get().unregister(act);
			}
		}

		/**
		 * Dropping sticky events stops later listeners from receiving an old relogging event.
		 */
		public static void clearEventBus() {
			get().removeAllStickyEvents();
		}
	}
}
