/*
 * Shows the about screen and routes help requests through a logger service. A help or submit-log
 * tap either asks LoggerServiceManager to submit the log, when file logging is on, or opens a help
 * email at once. Submission state reaches updateView in two ways: through the manager's listener
 * when the service binds, and through EventLoggingProcessStateChanged on the UI event bus while
 * the screen is resumed. updateView shows the overlay while the log is sending, and on success or
 * error it opens the help email and hides the overlay.
 */
package pl.calrimex.synergia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseFragmentActivity;
import pl.calrimex.synergia.backend.events.EventLoggingProcessStateChanged;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.services.logger.LoggerServiceManager;
import pl.calrimex.synergia.dialogs.CrashHandlerDialogFragment;
import pl.calrimex.synergia.fragments.AboutFragment;
import pl.calrimex.synergia.helpers.LoggerUiHelper;
import pl.calrimex.synergia.settings.RunTimeSettings;

public class AboutActivity extends BaseFragmentActivity implements AboutFragment.Parent, CrashHandlerDialogFragment.Parent {

	/** Set when the app opens this screen after a crash: it then offers to send the log. */
	public static final String CRASHED = "crashed";

	/**
	 * Assigned by AboutActivity_.onViewChanged once the layout is set; showProgress and
	 * hideProgress depend on it.
	 */
	public View mProgressBar;

	private LoggerServiceManager mLoggerServiceManager;

	/**
	 * updateView does nothing while the service is unbound, so the state is read again here once
	 * the binding completes.
	 */
	private LoggerServiceManager.Listener mListener = new LoggerServiceManager.Listener() {
		@Override
		public void onServiceConnected() {
			updateView();
		}
	};

	/**
	 * show activity
	 * @param context app context
	 */
	public static void show(Context context) {
		// Starts AboutActivity_, the subclass that sets the layout and assigns mProgressBar.
		context.startActivity(new Intent(context, AboutActivity_.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoggerServiceManager = new LoggerServiceManager(this, mListener);
		// The dialog is shown only on a fresh start. After recreation savedInstanceState is
		// non-null and the fragment manager restores the dialog itself, so it does not appear
		// twice.
		if (savedInstanceState == null && getIntent().getBooleanExtra(CRASHED, false))
			new CrashHandlerDialogFragment().show(getSupportFragmentManager(), null);
	}

	@Override
	public void onSubmitLogBtnClicked() {
		mLoggerServiceManager.submitLog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is undone in onPause, so bus events arrive only while the screen is
		// resumed; the updateView call below catches any state change made while paused.
		CalrimexEventBus.getUiEventBus().register(this);
		mLoggerServiceManager.onResume();
		updateView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CalrimexEventBus.getUiEventBus().unregister(this);
		mLoggerServiceManager.onPause();
	}

	public void onEvent(EventLoggingProcessStateChanged loggingProcessStateChanged) {
		updateView();
	}

	void setupActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.title_activity_about);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
	}

	private void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
	}
	private void hideProgress() {
		mProgressBar.setVisibility(View.GONE);
	}


	@Override
	public void onHelpBtnClicked() {
		if (RunTimeSettings.General.fileLogging.value()) {
			// logging enabled, submit log
			mLoggerServiceManager.submitLog();

		} else {
			// no logging
			LoggerUiHelper.sendHelpEmail(this);
		}
	}

	/**
	 * On SUBMIT_LOG_SUCCESS the help email carries getLogErrorCode(), and on SUBMIT_LOG_ERROR it
	 * is sent without one. Both cases call onLogSubmitted after the email is offered.
	 * SUBMIT_LOG_PROGRESS only shows the overlay.
	 */
	private void updateView() {
		if(mLoggerServiceManager.isBound()) {
			switch(mLoggerServiceManager.getState()) {
				case SUBMIT_LOG_ERROR:
					LoggerUiHelper.sendHelpEmail(this);
					hideProgress();
					mLoggerServiceManager.onLogSubmitted();
					break;

				case SUBMIT_LOG_SUCCESS:
					LoggerUiHelper.sendHelpEmail(this, mLoggerServiceManager.getLogErrorCode());
					hideProgress();
					mLoggerServiceManager.onLogSubmitted();
					break;

				case SUBMIT_LOG_PROGRESS:
					showProgress();
					break;

				case INITIAL:
					hideProgress();
					break;

				default:
					break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home arrow closes the screen; other items go to the superclass.
		switch(item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
