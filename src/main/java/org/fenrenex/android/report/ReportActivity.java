package org.fenrenex.android.report;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.function.Consumer;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.test.TestRunner;

/**
 * Reports the game in progress to the game server, with the player's words about it. The game
 * can be reviewed in a replay first. Whoever listens is told the report's id, or why it failed.
 */
public class ReportActivity extends FenreNexActivity {

	/**
	 * Hears the outcome of a report.
	 */
	public interface ReportListener {
		void onReportSuccess(int reportId);

		void onReportFailure(String errorMessage);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	private KlaverjasApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (KlaverjasApplication) getApplication();
		setContentView(R.layout.g4a_report);
		findViewById(R.id.g4a_reportSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitReport();
			}
		});
		findViewById(R.id.g4a_reportReviewGame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new android.content.Intent(ReportActivity.this, ReplayActivity.class));
			}
		});
		findViewById(R.id.g4a_cancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Sends the report. The server's answer arrives as a message on the UI thread and the user is
	 * told the report's id, or why it failed; on success the game screen comes back.
	 */
	public void submitReport() {
		String text = ((EditText) findViewById(R.id.g4a_reportText)).getText().toString();
		GameRecord game = application.getReport();
		Runnable answer;
		try {
			int id = application.getServer().storeGame(
					new GameRecord(game.getOptions(), game.getSeed(), game.getMoves(), text));
			answer = new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ReportActivity.this, getString(R.string.reportSent, id), Toast.LENGTH_LONG).show();
					tell(new Consumer<ReportListener>() {
						@Override
						public void accept(ReportListener listener) {
							listener.onReportSuccess(id);
						}
					});
					finish();
				}
			};
		} catch (RuntimeException e) {
			answer = new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ReportActivity.this, getString(R.string.reportFailed, e.getMessage()),
							Toast.LENGTH_LONG).show();
					tell(new Consumer<ReportListener>() {
						@Override
						public void accept(ReportListener listener) {
							listener.onReportFailure(String.valueOf(e.getMessage()));
						}
					});
				}
			};
		}
		handler.post(answer);
	}

	/**
	 * The scenario driving the app, if any, is who listens.
	 */
	private void tell(Consumer<ReportListener> message) {
		TestRunner runner = application.getRunner();
		if (runner != null && runner.getScenario() instanceof ReportListener)
			message.accept((ReportListener) runner.getScenario());
	}
}
