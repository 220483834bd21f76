/*
 * Tests the login page against the test server. Good logins for two users reach Find with the
 * category indexes built. Empty fields and bad credentials give toasts, and so do a dead server
 * and an unreadable reply. The auto-login box decides whether credentials are kept in
 * main._settings.
 */
package UKSC.co.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
	@Test
	public void goodLoginReachesFindWithCategoriesIndexed() throws Exception {
		main app = login("alice", "secret1");
		assertTrue(app._find.getObject().isShown());
		assertTrue(app._catindex.ContainsKey("plu"));
		assertTrue(app._innerindex.ContainsKey("ent"));
	}

	@Test
	public void bareHashUserLogsIn() throws Exception {
		login("bob", "hunter22");
	}

	@Test
	public void emptyFieldsWrongPasswordAndUnknownUserAreRefused() throws Exception {
		main app = startApp();
		app._buttonlogin.getObject().performClick();
		// Empty fields are refused on the spot, so the toast is read at once; refusals by the
		// server come later, hence waitForToast.
		assertEquals("Please enter your EventHub Username", ShadowToast.getTextOfLatestToast());
		app._username.setText("alice");
		app._buttonlogin.getObject().performClick();
		assertEquals("Please enter your EventHub Password", ShadowToast.getTextOfLatestToast());
		app._password.setText("wrong");
		app._buttonlogin.getObject().performClick();
		waitForToast("Incorect Username/Password");
		// Clears the last toast so the second wait cannot pass on the first one.
		ShadowToast.reset();
		app._username.setText("nobody");
		app._buttonlogin.getObject().performClick();
		waitForToast("Incorect Username/Password");
		assertEquals("Login", main._currentlayout);
	}

	@Test
	public void stoppedServerAndUndecryptableAnswerGiveTheirToasts() throws Exception {
		int closedPort;
		// Binding port 0 and closing the socket gives a port that is most likely free, so
		// connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		garbage.createContext("/", ex -> {
			// A POST gets a 200 with the 4-byte body "oops", which is not a valid reply, and any
			// other method gets a 404.
			ex.sendResponseHeaders(ex.getRequestMethod().equals("POST") ? 200 : 404, 4);
			ex.getResponseBody().write("oops".getBytes());
			ex.close();
		});
		garbage.start();
		try {
			System.setProperty("server.url", "http://127.0.0.1:" + closedPort + "/");
			main app = startApp();
			app._username.setText("alice");
			app._password.setText("secret1");
			app._buttonlogin.getObject().performClick();
			waitForToast("Internet Connection Failed");
			System.setProperty("server.url", "http://127.0.0.1:" + garbage.getAddress().getPort() + "/");
			app = startApp();
			app._username.setText("alice");
			app._password.setText("secret1");
			app._buttonlogin.getObject().performClick();
			waitForToast("Bad Responce");
			assertEquals("Login", main._currentlayout);
		} finally {
			garbage.stop(0);
			// Restores server.url for later tests; the existing server is reused because it is not
			// null.
			startServer();
		}
	}

	@Test
	public void autoLoginStoresCredentialsAndLogsInOnTheNextStart() throws Exception {
		main app = startApp();
		app._username.setText("carol");
		app._password.setText("letmein");
		app._autologin.setChecked(true);
		app._buttonlogin.getObject().performClick();
		waitFor(() -> main._currentlayout.equals("Find"));
		// With the box ticked, the credentials are stored under "Auto".
		assertTrue(main._settings._containskey("Auto"));

		// The second start fills the username and the box from the store and logs in with no
		// click.
		app = startApp();
		assertEquals("carol", app._username.getText());
		assertTrue(app._autologin.getChecked());
		waitFor(() -> main._currentlayout.equals("Find"));

	}

	@Test
	public void loginWithTheBoxUntickedEmptiesTheStore() throws Exception {
		main app = startApp();
		// Seeds an entry so the test can check that logging in with the box unticked empties the
		// store.
		main._settings._putencrypted("Auto", new Object[] {"someone"}, "key");
		app._username.setText("alice");
		app._password.setText("secret1");
		app._buttonlogin.getObject().performClick();
		waitFor(() -> main._currentlayout.equals("Find"));
		assertFalse(main._settings._containskey("Auto"));
	}
}
