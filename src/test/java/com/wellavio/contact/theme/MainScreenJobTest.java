/*
 * Checks the main screen's tab bar, Back, and a DIAL intent with a tel: URI. Each tab click
 * replaces the fragment in fragment_container and swaps button images, the pressed tab showing its
 * "_onclick" drawable and the one left showing "_normal". Images are compared by the resource
 * entry name they were loaded from. Each test opens its own main screen through Device.mainScreen
 * on the seeded data.
 */
package com.wellavio.contact.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.wellavio.contact.theme.contacts.CallLogFragment;
import com.wellavio.contact.theme.contacts.ContactListFragment;
import com.wellavio.contact.theme.contacts.DialpadFragment;
import com.wellavio.contact.theme.contacts.FavouritesFragment;
import com.wellavio.contact.theme.pro.app.skin.ContactMainScreen;
import com.wellavio.contact.theme.pro.app.skin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's tabs, Back, and a tel: dial intent. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

	private ContactMainScreen activity;

	@Before
	public void setUp() {
		Device.start();
		Device.seed();
	}

	private Class<?> shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass();
	}

	private String image(int buttonId) {
		ImageButton button = (ImageButton) activity.findViewById(buttonId);
		// The shadow records the resource id the drawable was loaded from; mapping it to its entry
		// name keeps the checks free of generated ids.
		return activity.getResources().getResourceEntryName(shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	private void tab(int buttonId) {
		activity.findViewById(buttonId).performClick();
		// With a condition that holds at once, idleUntil skips its loop and idles the main looper
		// once, enough for the fragment swap to be committed.
		Device.idleUntil(() -> true);
	}

	@Test
	public void tabsSwapFragmentsAndShowWhichIsOn() {
		activity = Device.mainScreen(AppStart.launcherIntent()).get();
		assertEquals(DialpadFragment.class, shown());
		assertEquals("dialpad_onclick", image(R.id.btnNumpad));

		tab(R.id.btnContacts);
		assertEquals(ContactListFragment.class, shown());
		assertEquals("contacts_onclick", image(R.id.btnContacts));
		assertEquals("dialpad_normal", image(R.id.btnNumpad));

		tab(R.id.btnCallLog);
		assertEquals(CallLogFragment.class, shown());
		assertEquals("logs_onclick", image(R.id.btnCallLog));

		tab(R.id.btnFavourites);
		assertEquals(FavouritesFragment.class, shown());
		assertEquals("favorites_onclick", image(R.id.btnFavourites));
		assertEquals("logs_normal", image(R.id.btnCallLog));

		tab(R.id.btnNumpad);
		assertEquals(DialpadFragment.class, shown());
		assertEquals("dialpad_onclick", image(R.id.btnNumpad));

		// Back on the dialpad tab first hides the keypad, then closes the screen.
		activity.onBackPressed();
		// The first Back on the dialpad only hides the keypad; the screen stays open.
		assertEquals(View.GONE, activity.findViewById(R.id.mainlinearlayout).getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void telIntentFillsTheDialpad() {
		activity = Device.mainScreen(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5551234"))).get();
		// The number after "tel:" is put into the dial field as it stands.
		assertEquals("5551234", ((EditText) activity.findViewById(R.id.edittxtDialNumber)).getText().toString());

		// A tel: URI with no number opens an empty dialpad.
		activity = Device.mainScreen(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"))).get();
		assertEquals("", ((EditText) activity.findViewById(R.id.edittxtDialNumber)).getText().toString());
	}
}
