/*
 * Tests how the Back key and activity recreation move between layouts and which field values
 * survive. Back leads from Result and Events to Find with its fields kept, from the register form
 * to Login, and from Login to a confirmation that kills the process. recreate keeps the Find
 * fields and the current result page, while a finish by the user clears the saved state.
 */
package UKSC.co.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

public class BackAndStateTest extends AppTestBase {
	static void pressBack(main app) {
		// The key goes straight to onKeyDown rather than through view dispatch, and the idle then
		// runs the layout changes it posts.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backFromResultAndEventsRestoresFind() throws Exception {
		main app = FindTest.search("Plumbers", "Ace");
		pressBack(app);
		assertEquals("Find", main._currentlayout);
		assertEquals("Plumbers", app._find.getText());
		assertEquals("Ace", app._company.getText());
		// The category suggestion list must stay hidden after going back.
		assertFalse(app._listviewcat.getObject().isShown());
		app.findViewById(R.id.buttonevents).performClick();
		waitFor(() -> main._currentlayout.equals("Events"));
		pressBack(app);
		assertEquals("Find", main._currentlayout);
		assertEquals("Plumbers", app._find.getText());
	}

	@Test
	public void backFromRegisterFormReturnsToLogin() throws Exception {
		main app = RegisterTest.openForm("", "");
		pressBack(app);
		assertEquals("Login", main._currentlayout);
		assertTrue(app._buttonlogin.getObject().isShown());
	}

	@Test
	public void backOnLoginAsksAndYesExits() throws Exception {
		main app = startApp();
		answerYes();
		pressBack(app);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void findFieldsAndResultPageSurviveRecreate() throws Exception {
		main app = login("alice", "secret1");
		app._find.setText("Plumbers");
		app._location.setText("Leeds");
		controller.recreate();
		// idleFor advances the looper clock by 100 ms so that delayed posts inside that window
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		app = main.mostCurrent;
		assertEquals("Plumbers", app._find.getText());
		assertEquals("Leeds", app._location.getText());

		app._buttonfind.getObject().performClick();
		waitFor(() -> main._currentlayout.equals("Result"));
		main result = app;
		waitFor(() -> result._reslabel.getText().equals("Displaying 144"));
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		main recreated = main.mostCurrent;
		// The recreated activity fills its list asynchronously, so the test waits for the 4 rows.
		waitFor(() -> recreated._listview1.getObject().getCount() == 4);
		assertEquals("Result", main._currentlayout);
		assertEquals("Ace Plumbing", FindTest.line(recreated._listview1.getObject(), 0, 0));
	}

	@Test
	public void userClosedPauseResetsTheState() throws Exception {
		main app = login("alice", "secret1");
		app._find.setText("Bakers");
		// finish comes before the pause so the pause counts as a user close and the saved state is
		// reset; the new activity is built without startApp, so process globals such as the Find
		// layout remain and only the fields come back empty.
		app.finish();
		controller.pause().stop().destroy();
		main again = Robolectric.buildActivity(main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Find", main._currentlayout);
		assertEquals("", again._find.getText());
	}
}
