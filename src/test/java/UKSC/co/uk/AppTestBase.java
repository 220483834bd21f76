/*
 * Shared Robolectric base for tests of the main activity. One DirectoryServer is kept for the
 * whole run, and its address is published through the server.url system property. startApp
 * rebuilds the app's process state and activity, and the helpers drive the UI while idling the
 * main looper so that work posted to it runs.
 */
package UKSC.co.uk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;


import directoryserver.DirectoryServer;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static DirectoryServer server;
	static ActivityController<main> controller;

	@BeforeClass
	public static void startServer() throws Exception {
		// The static server is created once per JVM and reused by every test class; later calls
		// only reset server.url, which LoginTest relies on after changing it.
		if (server == null)
			server = new DirectoryServer(0, "target/aapt/resources.ap_");
		System.setProperty("server.url", "http://127.0.0.1:" + server.port() + "/");
	}

	// starts the app as in a new process: its process globals run again and the activity is created
	static main startApp() throws Exception {
		// A fixed ANDROID_ID makes every run see the same device id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// Resetting isFirst and the process globals of main and statemanager mimics a fresh
		// process; statemanager's map returns to null, so its file is read again.
		main.isFirst = true;
		main._process_globals();
		statemanager._process_globals();
		controller = Robolectric.buildActivity(main.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 10 s, idling the looper on each pass so that results posted
		// to the main thread can arrive.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static main login(String user, String password) throws Exception {
		main app = startApp();
		app._username.setText(user);
		app._password.setText(password);
		app._buttonlogin.getObject().performClick();
		// Waits for the Find layout, so a refused login ends in the timeout assertion.
		waitFor(() -> main._currentlayout.equals("Find"));
		return main.mostCurrent;
	}

	// answers the next modal dialog with Yes once it shows
	static void answerYes() {
		int button = DialogInterface.BUTTON_POSITIVE;
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// Re-posts itself until a dialog shows a visible positive button, and it never
				// gives up; it must be armed before the action that opens the dialog.
				if (dialog != null && dialog.isShowing() && dialog.getButton(button).getVisibility() == View.VISIBLE)
					dialog.getButton(button).performClick();
				else
					handler.post(this);
			}
		});
	}
}
