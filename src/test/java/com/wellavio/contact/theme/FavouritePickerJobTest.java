/*
 * Exercises the favourites picker after the main screen has loaded the seeded contacts. Only the
 * unstarred contacts are listed, so setup waits for two rows, Bob then Carol; ticks are made by
 * clicking the check box of a freshly bound row. OK's result is checked by reloading contacts
 * through ContactHelper.loadContacts and keeping those whose names are in AppState.names, which
 * the picker updates. The last test drives ImageLoader directly and times its posts by watching
 * whether the main looper has pending work.
 */
package com.wellavio.contact.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellavio.contact.theme.pro.app.skin.ContactHelper;
import com.wellavio.contact.theme.pro.app.skin.FavouriteActivity;
import com.wellavio.contact.theme.pro.app.skin.ImageLoader;
import com.wellavio.contact.theme.pro.app.skin.R;
import com.wellavio.contact.theme.shared.AppState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The favourites picker: ticks, filter, select all, OK, Cancel and the scroll header. */
@RunWith(RobolectricTestRunner.class)
public class FavouritePickerJobTest {

	private FavouriteActivity picker;
	private ListView list;

	@Before
	public void setUp() {
		Device.start();
		Device.seed();
		Device.mainScreen(AppStart.launcherIntent());
		// The main screen is opened first and left loaded, and the picker is built on the same
		// process state.
		picker = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
		list = (ListView) picker.findViewById(R.id.favouritelistview);
		Device.idleUntil(() -> list.getCount() == 2);
	}

	private List<String> starred() {
		List<String> names = new ArrayList<String>();
		for (com.wellavio.contact.theme.contacts.ContactItem contact : ContactHelper
				.loadContacts(RuntimeEnvironment.getApplication()))
			if (AppState.names.contains(contact.getName()) && !names.contains(contact.getName()))
				names.add(contact.getName());
		return names;
	}

	private View tick(int position) {
		View row = Device.row(list, position);
		// The tick is kept outside the row view, as the filter test shows, so binding a new row
		// for it does not lose it; the row is returned for further checks.
		row.findViewById(R.id.chkfavContacts).performClick();
		return row;
	}

	@Test
	public void okStarsExactlyTheTickedRows() {
		assertEquals("Bob Brown", ((TextView) tick(0).findViewById(R.id.txtfavContactName)).getText().toString());
		View carol = tick(1);
		// A second click unticks Carol, so only Bob is left ticked.
		carol.findViewById(R.id.chkfavContacts).performClick();

		picker.findViewById(R.id.btnok).performClick();

		assertTrue(picker.isFinishing());
		// Alice was starred by the seed and stays so; of the ticked rows only Bob is added.
		assertEquals(List.of("Alice Adams", "Bob Brown"), starred());
		assertTrue(AppState.names.contains("Bob Brown"));
	}

	@Test
	public void filterSelectAllAndHeader() {
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// Bob, then Carol: the unstarred contacts' rows.
		scroll.onScroll(list, 1, 1, 2);
		assertEquals("C", ((TextView) picker.findViewById(R.id.favheaderTextSegment)).getText().toString());

		EditText filter = (EditText) picker.findViewById(R.id.editText1);
		// The filter applies at once and ignores case: "CAR" keeps only Carol.
		filter.setText("CAR");
		assertEquals(1, list.getCount());
		View row = Device.row(list, 0);
		assertEquals("Carol Clark", ((TextView) row.findViewById(R.id.txtfavContactName)).getText().toString());
		assertEquals("5550200", ((TextView) row.findViewById(R.id.txtfavContactNumber)).getText().toString());
		assertEquals("C", ((TextView) row.findViewById(R.id.favheaderSegment)).getText().toString());
		ImageView photo = (ImageView) row.findViewById(R.id.ImgfavContactimg);
		// The photo is decoded off the main thread and painted through a post, so the looper is
		// run until it appears.
		Device.idleUntil(() -> photo.getDrawable() != null);
		assertTrue(photo.getDrawable() != null);
		// A ticked contact shows ticked in the list of the next filter.
		row.findViewById(R.id.chkfavContacts).performClick();
		filter.setText("CA");
		assertTrue(((CheckBox) Device.row(list, 0).findViewById(R.id.chkfavContacts)).isChecked());

		// Bob and Carol: all selected, then Bob unticked, and only Carol is saved.
		filter.setText("R");
		picker.findViewById(R.id.btnSelectAll).performClick();
		// Select all toggles: the second press clears the selection it made, which the cache entry
		// shows.
		picker.findViewById(R.id.btnSelectAll).performClick();
		assertFalse(AppState.contactCache.get(3).isSelected());
		picker.findViewById(R.id.btnSelectAll).performClick();
		tick(0);
		picker.findViewById(R.id.btnok).performClick();
		assertEquals(List.of("Alice Adams", "Carol Clark"), starred());

		// A new picker's Cancel only finishes it; the stars saved above are not checked again.
		FavouriteActivity cancelled = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
		cancelled.findViewById(R.id.btncancel).performClick();
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void aPhotoLoadedForAViewSinceRecycledIsNotPainted() throws InterruptedException {
		ImageLoader loader = new ImageLoader(picker, (byte) 2);
		ImageView bobs = new ImageView(picker);
		ImageView recycled = new ImageView(picker);
		loader.display(AppState.contactCache.get(2), bobs);
		Device.idleUntil(() -> bobs.getDrawable() != null);

		loader.display(AppState.contactCache.get(0), recycled);
		// The wait ends as soon as the main looper has work pending, that is, once the load for
		// entry 0 has posted its result but before it runs.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(10);
		// The recycled view is rebound to entry 2 before entry 0's result is painted; sharing the
		// very same bitmap as the first view proves that result was dropped.
		loader.display(AppState.contactCache.get(2), recycled);
		Device.idleUntil(() -> true);
		assertSame(((BitmapDrawable) bobs.getDrawable()).getBitmap(),
				((BitmapDrawable) recycled.getDrawable()).getBitmap());
	}
}
