/*
 * Each test seeds the device, launches the main screen and opens the contacts tab once its four
 * rows are there. The first test checks the count label, the letter headers, typed search with its
 * highlighted match, and the details and Add intents. The second binds rows out of order through a
 * fresh ContactsCursorAdapter that shares the list's cursor. The third walks the long-press menu
 * to Message and then to a confirmed Delete.
 */
package com.wellavio.contact.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellavio.contact.theme.pro.app.skin.ContactHelper;
import com.wellavio.contact.theme.pro.app.skin.ContactMainScreen;
import com.wellavio.contact.theme.pro.app.skin.NewcontactdetailActivity;
import com.wellavio.contact.theme.pro.app.skin.R;
import com.wellavio.contact.theme.shared.AppState;
import com.wellavio.contact.theme.ui.ContactsCursorAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The contacts list, its search, count, Add, details and long-press actions. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

	private ContactMainScreen activity;
	private ListView list;

	@Before
	public void setUp() {
		Device.start();
		Device.seed();
		activity = Device.mainScreen(AppStart.launcherIntent()).get();
		list = Device.openTab(activity, R.id.btnContacts, R.id.contactlistView, 4);
	}

	private TextView row(int position, int viewId) {
		return (TextView) Device.row(list, position).findViewById(viewId);
	}

	@Test
	public void listSearchAddAndDetails() {
		assertEquals("(4)", ((TextView) activity.findViewById(R.id.txtcontactcount)).getText().toString());
		assertEquals("Alice Adams", row(0, R.id.txtContactName).getText().toString());
		assertEquals("A", row(0, R.id.headerSegment).getText().toString());
		// A letter header shows only on the first row for that letter, so row 1, Alice's second
		// number, hides it.
		assertEquals(View.GONE, row(1, R.id.headerSegment).getVisibility());
		assertEquals("Bob Brown", row(2, R.id.txtContactName).getText().toString());
		assertEquals("B", row(2, R.id.headerSegment).getText().toString());
		assertEquals("C", row(3, R.id.headerSegment).getText().toString());

		((EditText) activity.findViewById(R.id.editText1)).setText("ca");
		// The list narrows asynchronously after typing, so the test waits until only one row is
		// left.
		Device.idleUntil(() -> list.getCount() == 1);
		Spanned name = (Spanned) row(0, R.id.txtContactName).getText();
		assertEquals("Carol Clark", name.toString());
		TextAppearanceSpan highlight = name.getSpans(0, name.length(), TextAppearanceSpan.class)[0];
		// The highlight span ends at 2, the length of the typed ca, so it covers the match at the
		// start of Carol.
		assertEquals(2, name.getSpanEnd(highlight));
		// In the filtered list Carol is the first row of her letter, so her C header shows.
		assertEquals(View.VISIBLE, row(0, R.id.headerSegment).getVisibility());
		assertEquals("C", row(0, R.id.headerSegment).getText().toString());

		list.performItemClick(Device.row(list, 0), 0, 0);
		Intent details = Device.nextStarted();
		assertEquals(NewcontactdetailActivity.class.getName(), details.getComponent().getClassName());
		String carolId = details.getBundleExtra("id_bundle").getString("Unique_id");
		assertEquals("Carol Clark", AppState.contactCache.get(3).getName());
		// The id sent in the bundle is the one at Carol's index 3 in AppState.contactCache, the
		// full list, not her index 0 in the filtered list.
		assertEquals(AppState.contactCache.get(3).getId(), carolId);

		activity.findViewById(R.id.imgbtnaddcontact).performClick();
		// Add is started for a result, so its intent is read from the for-result queue.
		Intent insert = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());
	}

	@Test
	public void aLetterHeadsItsFirstRowWhicheverRowBindsFirst() {
		ContactsCursorAdapter adapter = new ContactsCursorAdapter(activity);
		// The fresh adapter reads the same cursor, so its headers come from the data and not from
		// how the list bound its rows earlier.
		adapter.swapCursor(((ContactsCursorAdapter) list.getAdapter()).getCursor());
		View second = adapter.getView(1, null, list);
		View first = adapter.getView(0, null, list);
		// Binding row 1 before row 0 still hides row 1's header and shows row 0's, so the header
		// depends on position and not on which row was bound first.
		assertEquals(View.GONE, second.findViewById(R.id.headerSegment).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.headerSegment).getVisibility());
	}

	@Test
	public void longPressOffersActionsAndDeletesAfterConfirmation() {
		list.getOnItemLongClickListener().onItemLongClick(list, Device.row(list, 2), 2, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView options = (ListView) dialog.findViewById(R.id.generallistview);
		// Bob's number belongs to a contact, so the menu has four options with See contact last.
		assertEquals(4, options.getCount());
		assertEquals("See contact", options.getItemAtPosition(3));

		// Option 1 opens a message to Bob's number.
		options.performItemClick(null, 1, 1);
		assertEquals("sms:5550100", Device.nextStarted().getDataString());

		// Each long press shows its own dialog, so the latest dialog is looked up again.
		list.getOnItemLongClickListener().onItemLongClick(list, Device.row(list, 2), 2, 0);
		options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.generallistview);
		options.performItemClick(null, 2, 2);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Only the positive button deletes, after which the list reloads to three rows.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idleUntil(() -> list.getCount() == 3);

		assertEquals(3, list.getCount());
		// Bob is gone from the provider itself, not only from the list.
		assertTrue(ContactHelper.loadContacts(RuntimeEnvironment.getApplication()).stream()
				.noneMatch(contact -> contact.getName().equals("Bob Brown")));
		// The menu dialog from the first long press is no longer showing.
		assertFalse(dialog.isShowing());
	}
}
