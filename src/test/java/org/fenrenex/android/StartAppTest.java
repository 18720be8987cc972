package org.fenrenex.android;

import static org.junit.Assert.assertTrue;

import org.fenrenex.android.test.Scenario;
import org.fenrenex.android.view.WelcomeDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does and saves a picture of its first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartAppTest {

	@Test
	public void startsWithTheWelcome() throws Throwable {
		AppHost host = new AppHost();
		host.run(new Scenario() {
			@Override
			public void run() {
				waitForDialog(WelcomeDialog.class);
				checkScreenshot("welcome");
			}
		});
		assertTrue(new java.io.File("target/screenshots/" ).exists());
	}
}
