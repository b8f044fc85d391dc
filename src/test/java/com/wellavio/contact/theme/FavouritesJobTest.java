/*
 * Opens the favourites tab of the seeded main screen and checks the grid of starred contacts.
 * Device.openTab clicks the tab and runs the main looper until the grid reports two items, Alice's
 * tile and the add tile. Each assertion reads a freshly bound view from the grid's adapter, and
 * started activities are read back through Device.nextStarted.
 */
package com.wellavio.contact.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.contact.theme.pro.app.skin.ContactMainScreen;
import com.wellavio.contact.theme.pro.app.skin.FavouriteActivity;
import com.wellavio.contact.theme.pro.app.skin.NewcontactdetailActivity;
import com.wellavio.contact.theme.pro.app.skin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The grid of starred contacts, its count, details and the add tile. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest {

	private ContactMainScreen activity;
	private GridView grid;

	@Before
	public void setUp() {
		Device.start();
		Device.seed();
		activity = Device.mainScreen(AppStart.launcherIntent()).get();
		grid = Device.openTab(activity, R.id.btnFavourites, R.id.gridAddFavourites, 2);
	}

	@Test
	public void starredContactsWithPhotosCountAndAddTile() {
		// Alice, once for her two numbers, then the add tile, which the count leaves out.
		assertEquals(2, grid.getCount());
		assertEquals("(1)", ((TextView) activity.findViewById(R.id.txtcontactcount)).getText().toString());
		ImageView photo = (ImageView) Device.row(grid, 0).findViewById(R.id.imgfavcontactphoto);
		assertEquals("Alice Adams",
				((TextView) Device.row(grid, 0).findViewById(R.id.txtviewcontactname)).getText().toString());
		// A photo not built from the caller_avtar resource means the PNG stored with Alice's
		// contact was used.
		assertNotEquals(R.drawable.caller_avtar, shadowOf(photo.getDrawable()).getCreatedFromResId());

		grid.performItemClick(Device.row(grid, 0), 0, 0);
		Intent details = Device.nextStarted();
		assertEquals(NewcontactdetailActivity.class.getName(), details.getComponent().getClassName());
		// The details intent carries a bundle named "id_bundle" holding the contact's "Unique_id".
		assertNotNull(details.getBundleExtra("id_bundle").getString("Unique_id"));

		// The add tile answers a tap on its photo view itself, opening the picker.
		Device.row(grid, 1).findViewById(R.id.imgfavcontactphoto).performClick();
		assertEquals(FavouriteActivity.class.getName(), Device.nextStarted().getComponent().getClassName());

		// The add tile's view, reused for Alice, leaves a tap on her photo to the grid.
		View reused = grid.getAdapter().getView(0, Device.row(grid, 1), grid);
		// performClick returns false when no click listener is set, so rebinding removed the add
		// tile's listener.
		assertFalse(reused.findViewById(R.id.imgfavcontactphoto).performClick());
		assertNull(Device.nextStarted());
	}
}
