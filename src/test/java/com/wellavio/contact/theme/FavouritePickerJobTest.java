package com.wellavio.contact.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellavio.contact.theme.pro.app.skin.ContactHelper;
import com.wellavio.contact.theme.pro.app.skin.FavouriteActivity;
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

/** Job 7: the favourites picker: ticks, filter, select all, OK, Cancel and the scroll header. */
@RunWith(RobolectricTestRunner.class)
public class FavouritePickerJobTest {

	private FavouriteActivity picker;
	private ListView list;

	@Before
	public void setUp() {
		Device.start();
		Device.seed();
		Device.mainScreen(AppStart.launcherIntent());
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
		row.findViewById(R.id.chkfavContacts).performClick();
		return row;
	}

	@Test
	public void okStarsExactlyTheTickedRows() {
		assertEquals("bob brown", ((TextView) tick(0).findViewById(R.id.txtfavContactName)).getText().toString());
		View carol = tick(1);
		carol.findViewById(R.id.chkfavContacts).performClick();

		picker.findViewById(R.id.btnok).performClick();

		assertTrue(picker.isFinishing());
		assertEquals(List.of("Alice Adams", "Bob Brown"), starred());
		assertTrue(AppState.names.contains("Bob Brown"));
	}

	@Test
	public void filterSelectAllAndHeader() {
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScroll(list, 2, 1, 4);
		assertEquals("B", ((TextView) picker.findViewById(R.id.favheaderTextSegment)).getText().toString());

		((EditText) picker.findViewById(R.id.editText1)).setText("CAR");
		assertEquals(1, list.getCount());
		View row = Device.row(list, 0);
		assertEquals("Carol Clark", ((TextView) row.findViewById(R.id.txtfavContactName)).getText().toString());
		assertEquals("5550200", ((TextView) row.findViewById(R.id.txtfavContactNumber)).getText().toString());
		assertEquals("C", ((TextView) row.findViewById(R.id.favheaderSegment)).getText().toString());
		ImageView photo = (ImageView) row.findViewById(R.id.ImgfavContactimg);
		Device.idleUntil(() -> photo.getDrawable() != null);
		assertTrue(photo.getDrawable() != null);

		picker.findViewById(R.id.btnSelectAll).performClick();
		picker.findViewById(R.id.btnSelectAll).performClick();
		assertFalse(AppState.themeListeners.get(3).isSelected());
		picker.findViewById(R.id.btnSelectAll).performClick();
		picker.findViewById(R.id.btnok).performClick();
		assertEquals(List.of("Alice Adams", "Carol Clark"), starred());

		FavouriteActivity cancelled = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
		cancelled.findViewById(R.id.btncancel).performClick();
		assertTrue(cancelled.isFinishing());
	}
}
