/*
 * Each test starts from Device's seeded providers, launches the main screen and opens the call-log
 * tab. The helpers read a row's text or its icon's resource name, and drive the long-press menu by
 * option index. The tests check the order, durations and icons of the three seeded calls, the tap
 * and menu actions, and how deleting an unknown number reaches AppState's lists. They also check
 * the type filters with their status counts, and that destroying a screen holding a
 * CallLogFragment added without a container throws nothing.
 */
package com.wellavio.contact.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellavio.contact.theme.contacts.CallLogFragment;
import com.wellavio.contact.theme.pro.app.skin.ContactMainScreen;
import com.wellavio.contact.theme.pro.app.skin.NewcontactdetailActivity;
import com.wellavio.contact.theme.pro.app.skin.R;
import com.wellavio.contact.theme.shared.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The call log, its filters, and its tap and long-press actions. */
@RunWith(RobolectricTestRunner.class)
public class CallLogJobTest {

	private ActivityController<ContactMainScreen> controller;
	private ContactMainScreen activity;
	private ListView list;

	@Before
	public void setUp() {
		Device.start();
		Device.seed();
		controller = Device.mainScreen(AppStart.launcherIntent());
		activity = controller.get();
		// The 3 is the seeded call count, the same one the status line asserts below as All
		// Calls(3).
		list = Device.openTab(activity, R.id.btnCallLog, R.id.calllogView, 3);
	}

	private String status() {
		return ((TextView) activity.findViewById(R.id.logstatustxt)).getText().toString();
	}

	private String row(int position, int viewId) {
		return ((TextView) Device.row(list, position).findViewById(viewId)).getText().toString();
	}

	private String icon(int position) {
		ImageView icon = (ImageView) Device.row(list, position).findViewById(R.id.ImgCallLog);
		// Gives the name of the resource the drawable was made from, such as incomingcall_icon, so
		// icons are compared by name rather than by id.
		return activity.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Opens the long-press menu for a row, then picks an option by its index in the list of the
	 * latest dialog.
	 */
	private void longPress(int position, int option) {
		list.getOnItemLongClickListener().onItemLongClick(list, Device.row(list, position), position, 0);
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.generallistview);
		options.performItemClick(null, option, option);
	}

	@Test
	public void newestFirstWithIconsAndActions() {
		// The rows run newest first. Alice's incoming call of 65 seconds shows 1:05, and Bob's
		// outgoing call of 3725 seconds shows 1:02:05, since 3725 is at least 3600. The number
		// 5559999 matches no contact and shows bare.
		assertEquals("All Calls(3)", status());
		assertEquals("Alice Adams", row(0, R.id.txtlogContactName));
		assertEquals("1:05", row(0, R.id.txtlogContactDuration));
		assertEquals("incomingcall_icon", icon(0));
		assertEquals("Bob Brown", row(1, R.id.txtlogContactName));
		assertEquals("1:02:05", row(1, R.id.txtlogContactDuration));
		assertEquals("outgoingcall_icon", icon(1));
		assertEquals("5559999", row(2, R.id.txtlogContactName));
		assertEquals("missedcall_icon", icon(2));

		// Tapping row 1, which is Bob, dials his number.
		list.performItemClick(Device.row(list, 1), 1, 0);
		assertEquals("tel:5550100", Device.nextStarted().getDataString());

		// Option 3 is See contact, which opens the details screen for the row's contact.
		longPress(0, 3);
		assertEquals(NewcontactdetailActivity.class.getName(), Device.nextStarted().getComponent().getClassName());

		// An unknown number offers no "See contact"; deleting it reloads the list and AppState.
		list.getOnItemLongClickListener().onItemLongClick(list, Device.row(list, 2), 2, 0);
		// A number with no contact gets only three options, so See contact, the fourth, is left
		// out.
		assertEquals(3, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.generallistview)).getCount());
		// Option 2 deletes, but only after the positive button of the confirm dialog is pressed.
		longPress(2, 2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idleUntil(() -> list.getCount() == 2);
		assertEquals("All Calls(2)", status());
		// All three AppState lists are reloaded after the delete, not only the one on screen.
		assertEquals(2, AppState.callLogs.size());
		assertEquals(2, AppState.recents.size());
		assertEquals(2, AppState.favorites.size());
	}

	@Test
	public void filtersShowOneTypeWithItsCount() {
		activity.findViewById(R.id.btnMissed).performClick();
		Device.idleUntil(() -> list.getCount() == 1);
		assertEquals("Missed Calls(1)", status());
		assertEquals("5559999", row(0, R.id.txtlogContactName));
		// A call log made later starts with All Calls, as its title says.
		ContactMainScreen next = Device.mainScreen(AppStart.launcherIntent()).get();
		assertEquals(3, Device.openTab(next, R.id.btnCallLog, R.id.calllogView, 3).getCount());

		activity.findViewById(R.id.btnIncoming).performClick();
		// The wait is on the status prefix because the row count stays at 1 when switching from
		// Missed to Incoming.
		Device.idleUntil(() -> status().startsWith("Incoming"));
		assertEquals("Incoming Calls(1)", status());
		assertEquals("Alice Adams", row(0, R.id.txtlogContactName));

		activity.findViewById(R.id.btnOutgoing).performClick();
		Device.idleUntil(() -> status().startsWith("Outgoing"));
		assertEquals("Outgoing Calls(1)", status());
		assertEquals("Bob Brown", row(0, R.id.txtlogContactName));

		activity.findViewById(R.id.btnAll).performClick();
		Device.idleUntil(() -> list.getCount() == 3);
		assertEquals("All Calls(3)", status());
	}

	@Test
	public void aCallLogGivenNoContainerGoesWithItsScreen() {
		// commitNow attaches the fragment synchronously, so it is in place before the screen is
		// torn down.
		activity.getSupportFragmentManager().beginTransaction().add(new CallLogFragment(), "log").commitNow();
		controller.pause().stop().destroy();
	}
}
