/*
 * Runs a stateless4j state machine over MainLessonState and MainLessonTrigger and rethrows any
 * exception from firing as an unchecked RuntimeException, so callers need no try block.
 */
package pl.calrimex.synergia.state;

import com.github.oxo42.stateless4j.StateMachine;
import com.github.oxo42.stateless4j.triggers.TriggerWithParameters1;

public class MainLessonStateMachine extends
		StateMachine<MainLessonState, MainLessonTrigger> {

	public MainLessonStateMachine(MainLessonState initialState) {
		super(initialState);
	}
	
	public void fire(MainLessonTrigger trigger){
		try {
			super.fire(trigger);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Wraps triggers that carry one argument the same way.
	 */
	public <TArg0 extends Object> void fire(TriggerWithParameters1<TArg0, MainLessonState, MainLessonTrigger> trigger, TArg0 arg0){
		try {
			super.fire(trigger, arg0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
