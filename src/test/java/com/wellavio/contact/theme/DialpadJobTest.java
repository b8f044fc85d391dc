/*
 * Drives the main screen's dialpad tab on the seeded data: each test resets process state with
 * Device.start, adds three contacts and three calls, opens the main screen from the launcher
 * intent and waits until the dialpad list shows the call log. Keys are pressed through their
 * buttons' click handlers, and because the search result reaches the list through a loader, press
 * then runs the main looper until the list's count matches. Calls and messages the screen starts
 * are read back, oldest first, through Device.nextStarted.
 */
package com.wellavio.contact.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellavio.contact.theme.contacts.DialpadFragment;
import com.wellavio.contact.theme.pro.app.skin.ContactMainScreen;
import com.wellavio.contact.theme.pro.app.skin.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The dialpad's keys, call and message, and its list of calls or T9 matches. */
@RunWith(RobolectricTestRunner.class)
public class DialpadJobTest {

	private ContactMainScreen activity;
	private ListView list;
	private EditText number;

	@Before
	public void setUp() {
		Device.start();
		Device.seed();
		activity = Device.mainScreen(AppStart.launcherIntent()).get();
		list = (ListView) activity.findViewById(R.id.numbadListView);
		number = (EditText) activity.findViewById(R.id.edittxtDialNumber);
		// The list fills only once its loader delivers on the main looper, so setup waits for the
		// first row; with the seed that is the three calls.
		Device.idleUntil(() -> list.getCount() > 0);
	}

	/** Presses the keys, then waits for the list to hold the rows expected. */
	private void press(int rows, int... keys) {
		// Called with no keys, press only waits, which the tests use after deletes or taps that
		// change the list.
		for (int key : keys)
			activity.findViewById(key).performClick();
		Device.idleUntil(() -> list.getCount() == rows);
	}

	private String rowName(int position) {
		// The row is bound fresh through the adapter, so its name can be read without the list
		// ever laying out children.
		return ((TextView) Device.row(list, position).findViewById(R.id.txtlogContactName)).getText().toString();
	}

	@Test
	public void keysTypeAndSearchAndCallsStart() {
		assertEquals(3, list.getCount());
		assertEquals("Alice Adams", rowName(0));
		// A row tapped before a typed digit's search arrives is the call-log row shown.
		activity.findViewById(R.id.imgbtnTwo).performClick();
		list.performItemClick(null, 0, 0);
		assertEquals("tel:5550001", Device.nextStarted().getDataString());

		// "25*#" spells no name and sits in no number, so the list empties to zero rows.
		press(0, R.id.imgbtnTwo, R.id.imgbtnFive, R.id.imgbtnAstr, R.id.imgbtnHash);
		assertEquals("25*#", number.getText().toString());
		// Each delete drops the last character: "25*#" loses "#" and then "*", leaving "25".
		activity.findViewById(R.id.imgbtnDelText).performClick();
		activity.findViewById(R.id.imgbtnDelText).performClick();
		// "25" spells "Al..": Alice's two numbers.
		press(2);
		assertEquals(2, list.getCount());
		assertEquals("Alice Adams", rowName(0));

		// Call and message use the typed text, "25", not any row in the list.
		activity.findViewById(R.id.imgbtnCall).performClick();
		Intent call = Device.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:25", call.getDataString());
		activity.findViewById(R.id.imgbtnMesg).performClick();
		assertEquals("sms:25", Device.nextStarted().getDataString());

		// Tapping a match calls that row's number, Alice's first (mobile) one, and clears the
		// field, so the list goes back to the three calls.
		list.performItemClick(Device.row(list, 0), 0, 0);
		assertEquals("tel:5550001", Device.nextStarted().getDataString());
		press(3);
		assertEquals("", number.getText().toString());
		assertEquals(3, list.getCount());

		press(0, R.id.imgbtnNine);
		// A long press on delete empties the whole field at once, not one character.
		activity.findViewById(R.id.imgbtnDelText).performLongClick();
		assertEquals("", number.getText().toString());
	}

	@Test
	public void scrollingHidesTheKeypadAndTheFieldBringsItBack() {
		View keypad = activity.findViewById(R.id.mainlinearlayout);
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertEquals(View.GONE, keypad.getVisibility());

		number.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, keypad.getVisibility());
	}

	@Test
	public void t9PatternMatchesNamesByKeypadLettersAndNumbersAnywhere() {
		DialpadFragment dialpad = (DialpadFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		dialpad.searchText = "7+x";
		CursorLoader loader = (CursorLoader) dialpad.onCreateLoader(1, null);
		assertArrayEquals(new String[] { "[7pqrsPQRS]+[xX]*", "%7+x%" }, loader.getSelectionArgs());

		// "0100" is no name, but sits inside Bob's number.
		press(1, R.id.imgbtnZero, R.id.imgbtnOne, R.id.imgbtnZero, R.id.imgbtnZero);
		assertEquals(1, list.getCount());
		assertEquals("Bob Brown", rowName(0));
		// "2" matches A, B and C: every phone row.
		activity.findViewById(R.id.imgbtnDelText).performLongClick();
		press(4, R.id.imgbtnTwo);
		assertEquals(4, list.getCount());
	}
}
