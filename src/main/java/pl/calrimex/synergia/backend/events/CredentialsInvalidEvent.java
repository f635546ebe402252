/*
 * Describes an invalid-credentials event. It holds the previous login value, which may be null,
 * and whether relogging succeeded, which stays false until reloggingSuccessfull sets it. It also
 * holds a public oldApplication flag and a public flag-string constant.
 */
package pl.calrimex.synergia.backend.events;

public class CredentialsInvalidEvent {
	public final static String OLD_VERSION = "pl.calrimex.edziennik.FLAGS.OLD_VERSION_OF_APPLICATION";

	private final Long mPreviousLogin;
	private boolean mSuccesfullyRelogged = false;
	public boolean oldApplication = false;
	
	public CredentialsInvalidEvent(Long previousLogin){
		mPreviousLogin = previousLogin;
	}
	
	public Long getPreviousLogin(){
		return mPreviousLogin;
	}
	
	public boolean hasRelogged(){
		return mSuccesfullyRelogged;
	}
	
	public void reloggingSuccessfull(boolean item){
		mSuccesfullyRelogged = item;
	}

	@Override
	public String toString() {
		return "CredentialsInvalidEvent{" +
				"mPreviousLogin=" + mPreviousLogin +
				", mSuccesfullyRelogged=" + mSuccesfullyRelogged +
				", oldApplication=" + oldApplication +
				'}';
	}
}
