/*
 * Tests the Events page and the two link buttons after a login. The page is checked through the
 * HTML last loaded into the web view: today's and later events appear with their times, Craft Fair
 * must be absent, and closing returns to Find. Each link button must start an ACTION_VIEW intent
 * for its fixed address.
 */
package UKSC.co.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class EventsTest extends AppTestBase {
	@Test
	public void eventsShowTodayAndLaterThenCloseToFind() throws Exception {
		main app = login("alice", "secret1");
		app.findViewById(R.id.buttonevents).performClick();
		waitFor(() -> main._currentlayout.equals("Events"));
		// The shadow reports only loadDataWithBaseURL calls, so the page must be loaded that way.
		String html = shadowOf(app._webview1.getObject()).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Farmers Market"));
		assertTrue(html.contains("09:00 - 13:00"));
		assertTrue(html.contains("Charity Fun Run"));
		assertFalse(html.contains("Craft Fair"));
		app._buttoneclose.getObject().performClick();
		assertEquals("Find", main._currentlayout);
	}

	@Test
	public void linkButtonsOpenTheBrowser() throws Exception {
		main app = login("alice", "secret1");
		app.findViewById(R.id.buttonadd).performClick();
		// getNextStartedActivity consumes the intent, so the next call sees the second button's
		// intent.
		Intent add = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, add.getAction());
		assertEquals("http://www.eventhub.example/add-event.html", add.getDataString());
		app.findViewById(R.id.buttonrec).performClick();
		assertEquals("http://www.eventhub.example/recommend-a-service.html", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
