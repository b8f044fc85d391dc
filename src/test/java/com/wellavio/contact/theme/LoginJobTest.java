/*
 * Follows the first start and the sign-in path. Unlike Device.mainScreen, the first test sets no
 * preference, so launching the main screen finishes it and starts LoginActivity; that intent is
 * then used to build the login screen, whose ad view, +1 button, Share and Skip are checked, and a
 * second launch goes straight to the main screen. Analytics is checked through Robolectric's
 * captured log, by tag and message. Device.start clears the Facebook session, so the second test
 * begins signed out.
 */
package com.wellavio.contact.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import com.facebook.Session;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;
import com.wellavio.contact.theme.pro.app.skin.ContactMainScreen;
import com.wellavio.contact.theme.pro.app.skin.LoginActivity;
import com.wellavio.contact.theme.pro.app.skin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The login screen on first start, Skip, Share, the sign-in button, ads and analytics. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@Before
	public void setUp() {
		Device.start();
		Device.seed();
	}

	/**
	 * Only INFO entries whose message matches exactly count; other levels under the same tag are
	 * ignored.
	 */
	private boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.type == Log.INFO && item.msg.equals(message))
				return true;
		return false;
	}

	@Test
	public void firstStartShowsLoginOnceAndItsButtonsWork() {
		ActivityController<ContactMainScreen> first = Robolectric.buildActivity(ContactMainScreen.class,
				AppStart.launcherIntent()).create();
		// The main screen finishes during create on a first start, before it is ever shown.
		assertTrue(first.get().isFinishing());
		Intent login = Device.nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login).setup();
		LoginActivity activity = controller.get();
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertTrue(activity.findViewById(R.id.plus_one_small_button) instanceof PlusOneButton);
		// setup runs create through resume, by which the analytics session has been logged as
		// started.
		assertTrue(logged("FlurryAgent", "session started"));

		activity.findViewById(R.id.share).performClick();
		Intent chooser = Device.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT; its text must hold the store
		// link built from this package name.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.contains("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));

		activity.findViewById(R.id.skip).performClick();
		assertEquals(ContactMainScreen.class.getName(), Device.nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// The session is logged as ended only after the controller has stopped and destroyed the
		// screen.
		assertTrue(logged("FlurryAgent", "session ended"));

		// A second launch goes to the main screen.
		ActivityController<ContactMainScreen> second = Robolectric.buildActivity(ContactMainScreen.class,
				AppStart.launcherIntent()).create();
		// After the first run, the same launch neither finishes nor starts another activity.
		assertFalse(second.get().isFinishing());
		assertNull(Device.nextStarted());
	}

	@Test
	public void signInReachesMainScreenOnceSessionHasPublishPermission() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(Session.getActiveSession());

		activity.findViewById(R.id.authButton).performClick();

		// After the click the active session holds the publish permission, and the screen moves on
		// to the main screen.
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		assertEquals(ContactMainScreen.class.getName(), Device.nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// Already signed in: the login screen passes straight on.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With a session already active, setup alone starts the main screen and finishes the login
		// screen.
		assertTrue(again.isFinishing());
	}
}
