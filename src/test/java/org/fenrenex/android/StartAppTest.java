package org.fenrenex.android;

import static org.junit.Assert.assertTrue;

import java.io.File;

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
		new AppHost().run(new Start());
		assertTrue(new File("target/screenshots/Start/welcome.png").exists());
	}

	static class Start extends Scenario {
		@Override
		public void run() {
			waitForDialog(WelcomeDialog.class);
			checkScreenshot("welcome");
		}
	}
}
