/*
 * Tests the registration form, which the register button opens from Login in the ScrollView
 * layout, carrying over the typed username and password. A new user registers, confirms the
 * dialog, returns to Login and logs in. Mismatched passwords or an empty name are refused with a
 * toast, and the form's text survives recreate. A taken username keeps the form once the dialog is
 * dismissed.
 */
package UKSC.co.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {
	static main openForm(String user, String password) throws Exception {
		main app = startApp();
		app._username.setText(user);
		app._password.setText(password);
		app.findViewById(R.id.registerbutton).performClick();
		assertEquals("ScrollView", main._currentlayout);
		return app;
	}

	@Test
	public void newUserRegistersThenLogsIn() throws Exception {
		main app = openForm("dave", "pass123");
		assertEquals("dave", app._editrusername.getText());
		assertEquals("pass123", app._editrpassword.getText());
		app._editrname.setText("Dave Brown");
		app._editremail.setText("dave@example.com");
		app._editrvpassword.setText("pass123");
		// Idling lays the form out so getTop is meaningful; focusing the field then scrolls to 50
		// px above it.
		shadowOf(Looper.getMainLooper()).idle();
		app._editrusername.getObject().requestFocus();
		assertEquals(app._editrusername.getTop() - 50, app._rscrollview.getObject().getScrollY());
		// Armed before the click, since the dialog opens after the server answers.
		answerYes();
		app.findViewById(R.id.buttonregister).performClick();
		waitFor(() -> main._currentlayout.equals("Login"));
		assertTrue(ShadowAlertDialog.getShownDialogs().size() > 0);
		app._username.setText("dave");
		app._password.setText("pass123");
		app._buttonlogin.getObject().performClick();
		waitFor(() -> main._currentlayout.equals("Find"));
	}

	@Test
	public void mismatchedPasswordsPostNothing() throws Exception {
		main app = openForm("erin", "one");
		app._editrname.setText("Erin");
		app._editremail.setText("erin@example.com");
		app._editrvpassword.setText("two");
		app.findViewById(R.id.buttonregister).performClick();
		assertEquals("Passwords don't match", ShadowToast.getTextOfLatestToast());
		app._editrname.setText("");
		app.findViewById(R.id.buttonregister).performClick();
		// The name check comes before the password comparison: the passwords still differ, yet the
		// name message shows.
		assertEquals("Please enter your Name", ShadowToast.getTextOfLatestToast());
		assertEquals("ScrollView", main._currentlayout);
		controller.recreate();
		assertEquals("erin@example.com", main.mostCurrent._editremail.getText());
	}

	@Test
	public void takenUsernameKeepsTheForm() throws Exception {
		main app = openForm("alice", "x");
		app._editrname.setText("Alice Again");
		app._editremail.setText("a@example.com");
		app._editrvpassword.setText("x");
		answerYes();
		app.findViewById(R.id.buttonregister).performClick();
		// Waits until the answered dialog has closed before checking that the form is still shown.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("ScrollView", main._currentlayout);
		assertTrue(app._editrname.getObject().isShown());
	}
}
