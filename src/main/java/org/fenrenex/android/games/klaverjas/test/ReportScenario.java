/*
 * Logs in as admin, opens the report screen from the first menu item and submits a report. It then
 * types the report's number into the load dialog. The class implements the report listener: the UI
 * thread sends the report, the callbacks write reportId, and the test thread polls that field,
 * which is why it is volatile.
 */
package org.fenrenex.android.games.klaverjas.test;

import junit.framework.Assert;

import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.option.Options;
import org.fenrenex.android.report.ReportActivity;
import org.fenrenex.android.test.TestRunner;
import org.fenrenex.android.view.InputDialog;
import org.fenrenex.games.card.klaverjas.KlaverjasGame2;
import org.fenrenex.util.condition.Condition;

/**
 * Sends a report and loads it
 */
public class ReportScenario extends KlaverjasScenario implements ReportActivity.ReportListener {

	/**
	 * Nested login flow; setRunner passes it the same runner.
	 */
	private final LoginScenario loginScenario = new LoginScenario();
	
	/** -1 indicates failure, -2 indicates pending report */
	private volatile int reportId;
	
	@Override
	public void setRunner(TestRunner runner) {
		super.setRunner(runner);
		loginScenario.setRunner(runner);
	}
	
	@Override
	public void run() {
		// this lets us fly through the move quickly
		KlaverjasGame2.quickMode = true;

		Options options = getPreferences();
		options.setRoundDelay(9);
		options.setAnimSpeed(9);
		
		loginScenario.run("admin", "testpwd");
		waitForDialog(SuitDialog.class);
		openMenu();
		selectMenuItem(0);
	
		waitForActivity(ReportActivity.class);
		
		delay(2000);
		checkScreenshot("report");
		
		// report blocks until a callback has moved reportId off -2.
		report();
		// The test expects the id returned by the report callback to be 0.
		Assert.assertEquals(0, reportId);
		waitForDialog(SuitDialog.class);
		click(R.id.g4a_selectSpadesButton);
		waitForDialogDismiss();

		selectMenuItem(1);
		waitForDialog(InputDialog.class, R.id.g4a_loadGameDialog);
		checkScreenshot("load-dialog");
		
		// The id set by the success callback is typed into the load dialog.
		enterText(R.id.g4a_loadGameDialogInput, String.valueOf(reportId));
		click(R.id.g4a_dialogButton0);

		KlaverjasGame2.quickMode = false;
	}
	
	private void report() {
		final TestRunner runner =  getRunner();
		final ReportActivity activity = (ReportActivity) runner.getActivity();
		// Pending before the report is sent, so an early answer is not overwritten.
		reportId = -2;
		// submitReport runs on the UI thread while this test thread waits below.
		runner.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.submitReport();
			}
		});
		runner.waitUntil(new Condition<TestRunner>() {
			@Override
			public boolean check(TestRunner runner) {
				// -2 means pending; -1 (failure) or any id from 0 up ends the wait.
				return getReportId() >= -1;
			}
		});
	}

	int getReportId() {
		return reportId;
	}

	public void onReportSuccess(int reportId) {
		this.reportId = reportId;
	}

	public void onReportFailure(String errorMessage) {
		this.reportId = -1;
	}
}
