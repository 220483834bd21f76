/*
 * Tests the update check made at start against the test server. When latestInfo names a higher
 * version and notes, the app offers the update, downloads the file and starts an install intent
 * for a package archive whose bytes must match the served file. With the published info, the
 * updater reaches _ok_webver and no dialog stays open.
 */
package UKSC.co.uk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends AppTestBase {
	@Test
	public void higherVersionOffersUpdateDownloadsAndInstalls() throws Exception {
		String published = server.latestInfo;
		// latestInfo holds the version on its first line and the notes after it; the finally block
		// restores it for other tests.
		server.latestInfo = "1.5\nBetter search.";
		try {
			// Armed before startApp because the dialog appears during start-up.
			answerYes();
			main app = startApp();
			waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(Files.readAllBytes(Paths.get("target/aapt/resources.ap_")), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
			// The dialog's message must begin with the notes.
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Better search."));
		} finally {
			server.latestInfo = published;
		}
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		main app = startApp();
		waitFor(() -> app._appupdater._getstatus() == app._appupdater._ok_webver);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
