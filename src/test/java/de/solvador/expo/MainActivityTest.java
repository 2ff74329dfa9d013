/*
 * Drives MainActivity through TestApp.start, which resets shared state and stores the privacy
 * preference before launch. The tests cover the first-start privacy dialog and each of its three
 * buttons. They also cover navigation to every drawer entry with its fragment tag and title, and
 * the settings panel that opens the beacon, privacy and imprint info pages and toggles beacon
 * scanning.
 */
package de.solvador.expo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import de.solvador.expo.info.InfosFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static SharedPreferences prefs() {
		return TestApp.context().getSharedPreferences("ideenexpo", Context.MODE_PRIVATE);
	}

	private static AlertDialog privacyDialog() {
		// Takes the last dialog shown; it must still be showing, so one that was already dismissed
		// fails here.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void privacyDialogOnFirstStart() {
		MainActivity activity = TestApp.start(false);
		// The neutral button opens the privacy page in a browser and leaves privacy unaccepted.
		privacyDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		TestApp.idle();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://registration.example/index.php?regname=privacy", page.getDataString());
		assertFalse(prefs().getBoolean("privacy", false));

		// Each start(false) stores privacy=false again, so every round begins with the dialog
		// unanswered.
		activity = TestApp.start(false);
		// Declining finishes the activity without storing consent.
		privacyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		assertTrue(activity.isFinishing());
		assertFalse(prefs().getBoolean("privacy", false));

		activity = TestApp.start(false);
		privacyDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertTrue(prefs().getBoolean("privacy", false));
		assertFalse(activity.isFinishing());

		// With privacy now stored as true, a fresh launch outside TestApp.start may show only
		// progress dialogs, never the privacy dialog.
		ShadowDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits for the sync started by this launch, so any dialogs it shows are recorded before
		// the check.
		TestApp.awaitSync();
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertTrue(shown instanceof ProgressDialog);
		}
	}

	@Test
	public void drawerOpensEveryScreen() {
		MainActivity activity = TestApp.start(true);
		String[] items = activity.getResources().getStringArray(R.array.navigation_items);
		// tags[i] is the fragment tag expected for drawer position i, so the order must match
		// R.array.navigation_items.
		String[] tags = { "dashboard_tag", "exhibitors_list_tag", "exhibits_list_tag", "program_tag", "hallplan_tag",
				"highfive_tag", "photowall_tag", "qr_tag", "led_tag" };
		assertEquals(9, items.length);
		ListView list = activity.findViewById(R.id.left_drawer);
		for (int i = 0; i < items.length; i++) {
			activity.mDrawerLayout.openDrawer(list);
			TestApp.idle();
			// A real row view is passed, and both position and id are i.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			TestApp.idle();
			Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			// The fragment in content_frame must be the very instance registered under the
			// expected tag.
			assertSame(tags[i], fragment, activity.getSupportFragmentManager().findFragmentByTag(tags[i]));
			assertTrue(tags[i], fragment.isVisible());
			assertEquals(items[i], activity.getCustomTitle().toString());
			assertEquals(i, list.getCheckedItemPosition());
			assertFalse(activity.mDrawerLayout.isDrawerOpen(list));
		}
		// A full slide (offset 1) shifts the content by half the drawer width, within 0.5 px; a
		// 300 px drawer, for example, moves it 150 px.
		activity.mDrawerToggle.onDrawerSlide(list, 1f);
		assertTrue(list.getWidth() > 0);
		assertEquals(list.getWidth() / 2f, activity.mContentFrame.getTranslationX(), 0.5f);
	}

	@Test
	public void settingsPanelOpensInfoPages() {
		shadowOf(TestApp.context().getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
		MainActivity activity = TestApp.start(true);
		View button = activity.getActionBar().getCustomView().findViewById(R.id.settingsButton);
		View container = activity.findViewById(R.id.settingsContainer);
		button.performClick();
		TestApp.idle();
		assertTrue(container.isSelected());
		assertEquals(View.VISIBLE, container.getVisibility());
		button.performClick();
		TestApp.idle();
		assertFalse(container.isSelected());
		button.performClick();
		// A down event on the overlay closes the open panel, just as the second button click did.
		long t = android.os.SystemClock.uptimeMillis();
		activity.findViewById(R.id.settingsOverlay).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(container.isSelected());

		// Parallel arrays: for each info page, the entry view clicked, the text resource expected
		// and the title expected.
		int[] entries = { R.id.settingsBeacons, R.id.settingsPrivacy, R.id.settingsImprint };
		int[] texts = { R.string.info_beacons, R.string.info_privacy, R.string.info_imprint };
		String[] titles = { "Beacons", "Datenschutz", "Impressum" };
		for (int i = 0; i < 3; i++) {
			button.performClick();
			activity.findViewById(entries[i]).performClick();
			TestApp.idle();
			assertFalse(container.isSelected());
			Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			assertTrue(page instanceof InfosFragment);
			assertEquals(activity.getString(texts[i]), ((TextView) page.getView().findViewById(R.id.infoText)).getText().toString());
			assertEquals(titles[i], activity.getCustomTitle().toString());
			Switch beacons = page.getView().findViewById(R.id.beaconSwitch);
			// Only the beacons page shows the switch; on the other pages it is GONE.
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, beacons.getVisibility());
			if (i == 0) {
				assertTrue(beacons.isChecked());
				assertNotNull(ReflectionHelpers.getField(activity, "beaconManager"));
				// Unchecking stores beacons=false and releases the manager; checking again
				// restores both.
				beacons.performClick();
				assertFalse(prefs().getBoolean("beacons", true));
				assertNull(ReflectionHelpers.getField(activity, "beaconManager"));
				beacons.performClick();
				assertTrue(prefs().getBoolean("beacons", false));
				assertNotNull(ReflectionHelpers.getField(activity, "beaconManager"));
			}
			// Back returns from each info page to the dashboard.
			activity.onBackPressed();
			TestApp.idle();
			assertEquals("Dashboard", activity.getCustomTitle().toString());
		}
	}
}
