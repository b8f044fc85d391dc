/*
 * Calls ContactHelper directly against the seeded providers and checks the results through names
 * and numbers, which flatten items to comparable strings. As these asserts show, the seed has a
 * starred Alice Adams with two numbers (5550001 and 5550002), Bob Brown at 5550100 and Carol Clark
 * at 5550200. It also has one call each with 5550001, 5550100 and 5559999.
 */
package com.wellavio.contact.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.CallLog.Calls;

import com.wellavio.contact.theme.contacts.ContactItem;
import com.wellavio.contact.theme.pro.app.skin.CallLogEntry;
import com.wellavio.contact.theme.pro.app.skin.ContactHelper;
import com.wellavio.contact.theme.shared.AppState;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules in ContactHelper that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ContactHelperRulesTest {

	private Context context;

	@Before
	public void setUp() {
		Device.start();
		Device.seed();
		context = RuntimeEnvironment.getApplication();
	}

	private static List<String> names(List<ContactItem> contacts) {
		List<String> names = new ArrayList<String>();
		for (ContactItem contact : contacts)
			names.add(contact.getName() + " " + contact.getNumber());
		return names;
	}

	private static List<String> numbers(List<CallLogEntry> entries) {
		List<String> numbers = new ArrayList<String>();
		for (CallLogEntry entry : entries)
			numbers.add(entry.getNumber());
		return numbers;
	}

	@Test
	public void formatDurationSwitchesToHoursAtOneHour() {
		// 3599 stays in minutes as 59:59. 36069 is 10 hours with 69 seconds left, since 36069 / 60
		// % 60 = 601 % 60 = 1 and 36069 % 60 = 9, which gives 10:01:09.
		assertEquals("0:00", ContactHelper.formatDuration(0));
		assertEquals("59:59", ContactHelper.formatDuration(3599));
		assertEquals("1:00:00", ContactHelper.formatDuration(3600));
		assertEquals("10:01:09", ContactHelper.formatDuration(36069));
	}

	@Test
	public void filterContactsNarrowsPreviousAndAlwaysReturnsAFreshVector() {
		Vector<ContactItem> all = ContactHelper.loadContacts(context);
		// Case is ignored: AR is lower-cased to ar, which only carol clark contains, and all still
		// holds its four items.
		Vector<ContactItem> ar = ContactHelper.filterContacts("AR", all, null);
		assertEquals(List.of("Carol Clark 5550200"), names(ar));
		assertEquals(4, all.size());

		Vector<ContactItem> withinA = ContactHelper.filterContacts("a", all, null);
		// Both of Alice's rows match a, and so does Carol.
		assertEquals(3, withinA.size());
		// Given a previous result, only it is searched: Bob has a "b" but no "a".
		assertEquals(List.of("Bob Brown 5550100"), names(ContactHelper.filterContacts("b", all, null)));
		assertEquals(0, ContactHelper.filterContacts("b", all, withinA).size());
		Vector<ContactItem> narrowed = ContactHelper.filterContacts("ad", all, withinA);
		// The text ad narrows withinA to Alice's two rows, kept in their original order.
		assertEquals(List.of("Alice Adams 5550001", "Alice Adams 5550002"), names(narrowed));
		assertNotSame(withinA, narrowed);
		// Even an empty text, which every name contains, returns a new Vector rather than all
		// itself.
		assertNotSame(all, ContactHelper.filterContacts("", all, null));
	}

	@Test
	public void starAndUnstarKeepNamesInStep() {
		Vector<ContactItem> all = ContactHelper.loadContacts(context);
		// loadContacts rebuilt names from the starred rows, and Alice's two phone rows add her
		// name only once.
		assertEquals(List.of("Alice Adams"), AppState.names);
		// Index 2 is Bob, who comes after Alice's two rows in name order.
		ContactItem bob = all.get(2);

		assertTrue(ContactHelper.saveContacts(context, new Vector<ContactItem>(List.of(bob))));
		assertTrue(ContactHelper.isFavourite(bob));
		// setStarred appends the name, so Bob comes after Alice.
		assertEquals(List.of("Alice Adams", "Bob Brown"), AppState.names);

		assertTrue(ContactHelper.removeFavourite(context, all.get(0)));
		// all.get(1) is Alice's second number on the same contact, as the delete test below shows,
		// so unstarring all.get(0) unstars it too.
		assertFalse(ContactHelper.isFavourite(all.get(1)));
		assertEquals(List.of("Bob Brown"), AppState.names);
		assertEquals(List.of("5550100"), numbers(ContactHelper.loadFavorites(context)));

		// A contact that is gone is not starred, and saveContacts says so.
		ContactItem gone = new ContactItem();
		gone.setId("999");
		gone.setName("Gone");
		// saveContacts is false as soon as one update matches no row, here id 999, even though
		// Bob's update succeeds.
		assertFalse(ContactHelper.saveContacts(context, new Vector<ContactItem>(List.of(bob, gone))));
		assertFalse(AppState.names.contains("Gone"));
	}

	@Test
	public void deletesTouchOnlyTheirOwnRows() {
		// Adds a newer call for 5550100, so that number appears twice in the log, while
		// loadRecents keeps only its newest call.
		Device.call("5550100", "Bob Brown", 1, 10, Calls.MISSED_TYPE);
		assertEquals(List.of("5550100", "5550001", "5550100", "5559999"),
				numbers(ContactHelper.loadCallLogs(context)));
		assertEquals(List.of("5550100", "5550001", "5559999"), numbers(ContactHelper.loadRecents(context)));

		assertTrue(ContactHelper.deleteCallLog(context, "5550100"));
		// The second delete finds no rows and returns false.
		assertFalse(ContactHelper.deleteCallLog(context, "5550100"));
		assertEquals(List.of("5550001", "5559999"), numbers(ContactHelper.loadCallLogs(context)));

		// A second Bob Brown with another number shows that deleteContact only removes the contact
		// whose name and number both match.
		Device.contact("Bob Brown", false, false, "5550300");
		// The name does not match the number, so nothing is deleted.
		ContactHelper.deleteContact(context, "5550100", "Carol Clark");
		ContactHelper.deleteContact(context, "5550100", "Bob Brown");
		assertEquals(List.of("Alice Adams 5550001", "Alice Adams 5550002", "Bob Brown 5550300",
				"Carol Clark 5550200"), names(ContactHelper.loadContacts(context)));
		// Deleting by one of Alice's numbers removes both of her rows, because they belong to one
		// contact.
		ContactHelper.deleteContact(context, "5550001", "Alice Adams");
		assertEquals(List.of("Bob Brown 5550300", "Carol Clark 5550200"),
				names(ContactHelper.loadContacts(context)));
	}
}
