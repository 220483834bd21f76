/*
 * Checks the first screen: the Login layout with the username field and login button shown, a
 * masked password field and portrait orientation requested.
 */
package UKSC.co.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.text.method.PasswordTransformationMethod;

import org.junit.Test;

public class StartTest extends AppTestBase {
	@Test
	public void startShowsLoginWithMaskedPasswordInPortrait() throws Exception {
		main app = startApp();
		assertEquals("Login", main._currentlayout);
		assertTrue(app._username.getObject().isShown());
		assertTrue(app._buttonlogin.getObject().isShown());
		assertTrue(app._password.getObject().getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
	}
}
