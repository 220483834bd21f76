/*
 * Tests the Find and Result layouts after logging in as alice: category suggestions while typing,
 * the paged result list, paging by button and by swipe, calling on a long click, and closing. line
 * reads one TextView of a list row, search logs in and runs a search, and swipe synthesizes a
 * horizontal gesture on a view.
 */
package UKSC.co.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class FindTest extends AppTestBase {
	static String line(ListView list, int row, int line) {
		// Builds the row through the adapter with no recycled view; child 0 is the title and child
		// 1 is the multi-line detail.
		return ((TextView) ((ViewGroup) list.getAdapter().getView(row, null, list)).getChildAt(line)).getText().toString();
	}

	static main search(String category, String company) throws Exception {
		main app = login("alice", "secret1");
		app._find.setText(category);
		app._company.setText(company);
		app._buttonfind.getObject().performClick();
		// Also waits for a non-empty label, because the layout switches before the count is shown.
		waitFor(() -> main._currentlayout.equals("Result") && app._reslabel.getText().length() > 0);
		return app;
	}

	static void waitForLabel(main app, String label) throws InterruptedException {
		waitFor(() -> app._reslabel.getText().equals(label));
	}

	@Test
	public void typingSuggestsPrefixAndInnerMatchesAndTapFillsFind() throws Exception {
		main app = login("alice", "secret1");
		ListView list = app._listviewcat.getObject();
		// setText fires the change listener at once, so the list is checked without idling: "plu"
		// matches the start of Plumbers, and "centr" matches inside Garden Centres.
		app._find.setText("plu");
		assertTrue(list.isShown());
		assertEquals(1, list.getCount());
		assertEquals("Plumbers", line(list, 0, 0));
		app._find.setText("centr");
		assertEquals(1, list.getCount());
		assertEquals("Garden Centres", line(list, 0, 0));
		// Tapping a suggestion copies it into the find field and hides the list.
		list.performItemClick(null, 0, 0);
		assertEquals("Garden Centres", app._find.getText());
		assertFalse(list.isShown());
		// Going through "x" first makes the clearing a real change; an empty field hides the list.
		app._find.setText("x");
		app._find.setText("");
		assertFalse(list.isShown());
		app._find.setText("bak");
		assertTrue(list.isShown());
		// The keyboard's Done action also hides the list.
		app._find.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(list.isShown());
	}

	@Test
	public void searchShowsTwoLineListingsLabelAndButtons() throws Exception {
		main app = search("Plumbers", "");
		ListView list = app._listview1.getObject();
		assertEquals(5, list.getCount());
		assertEquals("Ace Plumbing", line(list, 0, 0));
		// The detail joins the address parts with ", " and puts the phone, mobile, web and email
		// on their own lines; missing parts are left out, as in row 3, which has only a phone.
		assertEquals("1 High Street, Leeds, West Yorkshire, LS1 1AA\n0113 100 0001\nwww.aceplumbing.example\ninfo@aceplumbing.example", line(list, 0, 1));
		assertEquals("2 Mill Lane, Unit 4, Leeds, West Yorkshire, LS2 2BB\n0113 100 0002\n07700 900002\nwww.boltpipes.example\nhello@boltpipes.example", line(list, 1, 1));
		assertEquals("4 Dale View, Harrogate, North Yorkshire, HG1 4DD\n01423 100004", line(list, 3, 1));
		// The label joins the first row, the last row and the total with nothing between: 1, 5,
		// 12, five rows per page.
		waitForLabel(app, "Displaying 1512");
		assertFalse(app._buttonprev.getVisible());
		assertTrue(app._buttonnext.getVisible());

		// A search with no match shows "No Results" and hides both paging buttons.
		app = search("", "No Such Company");
		waitForLabel(app, "No Results");
		assertFalse(app._buttonprev.getVisible());
		assertFalse(app._buttonnext.getVisible());
	}

	@Test
	public void nextPrevAndSwipePageThroughResults() throws Exception {
		main app = search("Plumbers", "");
		waitForLabel(app, "Displaying 1512");
		app._buttonnext.getObject().performClick();
		// Page 2 covers rows 6 to 10; page 3 covers rows 11 and 12, shows 2 rows and hides Next.
		waitForLabel(app, "Displaying 61012");
		assertTrue(app._buttonprev.getVisible());
		assertTrue(app._buttonnext.getVisible());
		assertEquals("Flow Right", line(app._listview1.getObject(), 0, 0));

		// A leftward swipe (x from 250 to 50) pages forward, and the reverse swipe pages back.
		swipe(app._paneltransparent.getObject(), 250, 50);
		waitForLabel(app, "Displaying 111212");
		assertTrue(app._buttonprev.getVisible());
		assertFalse(app._buttonnext.getVisible());
		assertEquals(2, app._listview1.getObject().getCount());

		swipe(app._paneltransparent.getObject(), 50, 250);
		waitForLabel(app, "Displaying 61012");
		app._buttonprev.getObject().performClick();
		waitForLabel(app, "Displaying 1512");
	}

	static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// DOWN at fromX, then five MOVE events 20 ms apart, each a fifth of the way (steps of 40
		// for 250 to 50), then UP at 120 ms, all at y 100.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void longClickCallsTheTelephoneElseTheMobile() throws Exception {
		main app = search("Plumbers", "");
		ListView list = app._listview1.getObject();
		// Each long click asks for confirmation, so answerYes is armed before it.
		answerYes();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0113 100 0001", call.getDataString());
		answerYes();
		// Row 2 has no landline, so the call uses its mobile.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		assertEquals("tel:07700 900003", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void closeReturnsToFind() throws Exception {
		main app = search("Plumbers", "");
		app._buttonclose.getObject().performClick();
		assertEquals("Find", main._currentlayout);
		assertTrue(app._buttonfind.getObject().isShown());
	}
}
