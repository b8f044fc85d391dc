/*
 * Drives the app end to end: after Device prepares and seeds the device, launch builds each
 * activity from an intent and waits until no progress bar shows. It then prints the screen's
 * content tree and follows the next activity that screen started, as long as it stays inside this
 * package. loading, print and describe each walk the view tree recursively. print writes one line
 * per visible leaf and one per list row, and describe flattens a row's visible texts and images
 * into a single string.
 */
package com.wellavio.contact.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellavio.contact.theme.pro.app.skin.ContactMainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric, its host here, as a device would: the device's providers with
 * a few contacts and calls, two launches from the launcher, and each activity that the app asks
 * for started in turn. Prints what each started screen shows. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Device.start();
		Device.seed();
		System.out.println("== first launch");
		launch(launcherIntent());
		System.out.println("== second launch");
		// The second launch runs against the same seeded providers, so it shows how a repeat start
		// behaves.
		launch(launcherIntent());
	}

	static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), ContactMainScreen.class.getName());
	}

	/** Starts the intent's activity, then each activity of this app that it starts. */
	static void launch(Intent intent) throws ClassNotFoundException {
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		// The loop ends once a screen starts nothing, or starts an intent with no component or
		// with one in another package, as an implicit tel: intent would be.
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
			Activity activity = controller.get();
			// A screen that finishes during onCreate is destroyed without being shown, but
			// whatever it started is still followed below.
			if (activity.isFinishing()) {
				System.out.println(type.getSimpleName() + " finished in onCreate");
				controller.destroy();
			} else {
				controller.start().resume().visible();
				View root = activity.getWindow().getDecorView();
				// Waits for every visible ProgressBar to go, so that lists filled in the
				// background have their rows before they are printed.
				Device.idleUntil(() -> !loading(root));
				System.out.println(type.getSimpleName() + " shows:");
				print(root.findViewById(android.R.id.content), "  ");
			}
			// getNextStartedActivity removes the intent from the queue, so each started intent is
			// followed once.
			Intent next = shadowOf(activity).getNextStartedActivity();
			intent = next != null && next.getComponent() != null
					&& packageName.equals(next.getComponent().getPackageName()) ? next : null;
		}
	}

	static boolean loading(View view) {
		// isShown is false when the bar or any of its ancestors is hidden, so only a bar the user
		// could see counts as loading.
		if (view instanceof ProgressBar)
			return view.isShown();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (loading(((ViewGroup) view).getChildAt(i)))
					return true;
		return false;
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Lists are printed by row position up to getCount rather than by their child views, and
		// describe flattens each row onto one line.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			System.out.println(indent + name(view) + ": " + list.getCount() + " rows");
			for (int i = 0; i < list.getCount(); i++)
				System.out.println(indent + "  | " + describe(Device.row(list, i)).trim());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
		} else if (!describe(view).isEmpty()) {
			System.out.println(indent + name(view) + ": " + describe(view).trim());
		}
	}

	/** A view's text or image, or those of its visible children. */
	static String describe(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return " \"" + ((TextView) view).getText() + "\"";
		if (view instanceof ImageView) {
			Drawable drawable = ((ImageView) view).getDrawable();
			// getCreatedFromResId is not positive for a drawable that was not loaded from a
			// resource, such as a decoded contact photo, and that case prints as [photo].
			int res = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
			return drawable == null ? "" : res > 0 ? " [" + view.getResources().getResourceEntryName(res) + "]" : " [photo]";
		}
		if (view instanceof ViewGroup) {
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text.append(describe(((ViewGroup) view).getChildAt(i)));
			return text.toString();
		}
		// Any other leaf view prints its class name, so widgets without text still appear in the
		// output.
		return " (" + view.getClass().getSimpleName() + ")";
	}

	static String name(View view) {
		// A view without an id has View.NO_ID, which is -1, so its class name is used instead.
		return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId())
				: view.getClass().getSimpleName();
	}
}
