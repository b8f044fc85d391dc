/*
 * Builds a details screen for a starred Bob Brown, passing his id in the bundle that
 * NewcontactdetailActivity reads. It checks the fields shown, how the star toggles along with
 * AppState.names, and the Call and Message intents.
 */
package com.wellavio.contact.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.contact.theme.pro.app.skin.NewcontactdetailActivity;
import com.wellavio.contact.theme.pro.app.skin.R;
import com.wellavio.contact.theme.shared.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A contact's details, its star, Call and Message. */
@RunWith(RobolectricTestRunner.class)
public class DetailsJobTest {

	private NewcontactdetailActivity details;

	@Before
	public void setUp() {
		Device.start();
		Device.contact("Alice Adams", false, false, "5550001");
		// Device.contact returns the new contact's id, which the screen looks up by CONTACT_ID.
		String id = Device.contact("Bob Brown", true, false, "5550100");
		Bundle bundle = new Bundle();
		bundle.putString("Unique_id", id);
		Intent intent = new Intent().putExtra("id_bundle", bundle);
		// setup creates, starts, resumes and shows the screen, so its fields are filled before the
		// tests read them.
		details = Robolectric.buildActivity(NewcontactdetailActivity.class, intent).setup().get();
	}

	private String text(int viewId) {
		return ((TextView) details.findViewById(viewId)).getText().toString();
	}

	private String star() {
		ImageView star = (ImageView) details.findViewById(R.id.imgFavStar);
		// Compares the star by resource name, fav_selected or fav_normal.
		return details.getResources().getResourceEntryName(shadowOf(star.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void showsTheContactAndItsStarCallAndMessage() {
		assertEquals("Bob Brown", text(R.id.txtName));
		assertEquals("Mobile", text(R.id.txtContactType));
		assertEquals("5550100", text(R.id.txtContactNumber));
		assertEquals("fav_selected", star());

		// Each tap flips both the provider's starred flag and Bob's entry in AppState.names, so
		// two taps bring back the starting state.
		details.findViewById(R.id.imgFavStar).performClick();
		assertEquals("fav_normal", star());
		assertFalse(AppState.names.contains("Bob Brown"));
		details.findViewById(R.id.imgFavStar).performClick();
		assertEquals("fav_selected", star());
		assertTrue(AppState.names.contains("Bob Brown"));

		details.findViewById(R.id.btnCall).performClick();
		Intent call = Device.nextStarted();
		// Call dials directly with ACTION_CALL rather than opening the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());
		details.findViewById(R.id.btnMessage).performClick();
		assertEquals("sms:5550100", Device.nextStarted().getDataString());
	}
}
