/*
 * Models one log upload as a four-state machine built with stateless4j. From INITIAL, SUBMIT_LOG
 * moves to SUBMIT_LOG_PROGRESS. SUBMIT_LOG_SUCCESS or SUBMIT_LOG_ERROR then leads to the matching
 * result state, and LOG_SUBMITTED returns either result to INITIAL. Entering any of the four
 * states calls the Slave, which is how the owner learns of each change.
 */
package pl.calrimex.synergia.backend.services.logger;

import com.github.oxo42.stateless4j.StateMachine;
import com.github.oxo42.stateless4j.delegates.Action;
import com.github.oxo42.stateless4j.delegates.Action2;
import com.github.oxo42.stateless4j.triggers.TriggerWithParameters1;

import pl.calrimex.synergia.logger.Logger;

public class LoggerFsm extends StateMachine<State, Trigger> {

    private static final String TAG = LoggerFsm.class.getSimpleName();

    /**
     * Receives every state-entry notification; it is set once in the constructor.
     */
    private final Slave mSlave;

    public LoggerFsm(Slave slave) {
        super(State.INITIAL);
        mSlave = slave;
        try {
            // This action only logs triggers that the current state does not permit, such as
            // SUBMIT_LOG while a submission is in progress.
            onUnhandledTrigger(new Action2<State, Trigger>() {
                @Override
                public void doIt(State state, Trigger trigger) {
                    Logger.d(TAG, "Unhandled trigger! State: %s Trigger: %s", state, trigger);
                }
            });

            configure(State.INITIAL)
                    .permit(Trigger.SUBMIT_LOG, State.SUBMIT_LOG_PROGRESS)
                    .onEntry(new Action() {
                        @Override
                        public void doIt() {
                            mSlave.onEntryNewState();
                        }
                    });
            configure(State.SUBMIT_LOG_PROGRESS)
                    .permit(Trigger.SUBMIT_LOG_SUCCESS, State.SUBMIT_LOG_SUCCESS)
                    .permit(Trigger.SUBMIT_LOG_ERROR, State.SUBMIT_LOG_ERROR)
                    .onEntry(new Action() {
                        @Override
                        public void doIt() {
                            mSlave.onEntryNewState();
                        }
                    });
            configure(State.SUBMIT_LOG_SUCCESS)
                    .permit(Trigger.LOG_SUBMITTED, State.INITIAL)
                    .onEntry(new Action() {
                        @Override
                        public void doIt() {
                            mSlave.onEntryNewState();
                        }
                    });
            configure(State.SUBMIT_LOG_ERROR)
                    .permit(Trigger.LOG_SUBMITTED, State.INITIAL)
                    .onEntry(new Action() {
                        @Override
                        public void doIt() {
                            mSlave.onEntryNewState();
                        }
                    });
        } catch (Exception e) {
            // Any exception raised while configuring is rethrown unchecked, so construction either
            // yields a fully configured machine or fails.
            throw new RuntimeException(e);
        }
    }

    /**
     * Wraps failures of a transition in RuntimeException, so callers such as LoggerService need no
     * try block.
     */
    @Override
    public void fire(Trigger trigger) {
        try {
            super.fire(trigger);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <TArg> void fire(TriggerWithParameters1<TArg, State, Trigger> trigger, TArg arg0) {
        try {
            super.fire(trigger, arg0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The callback carries no state or trigger, so the owner must query the current state itself.
     */
    public interface Slave {
        void onEntryNewState();
    }
}
