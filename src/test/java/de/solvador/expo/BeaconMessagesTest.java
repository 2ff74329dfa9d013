/*
 * Drives MainActivity's beacon handling under Robolectric. Each test accepts the beacon consent
 * dialog or answers the Bluetooth enable request, and then feeds BeaconDevice scans directly into
 * the activity's beaconManager. It checks the shown notifications, the favourites table and the
 * preferences. scan resets lastBeaconProcessingTime before each batch so no batch is skipped for
 * timing, and it idles the main looper before the assertions run.
 */
package de.solvador.expo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.kontakt.sdk.android.device.BeaconDevice;
import com.kontakt.sdk.android.manager.BeaconManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.UUID;

import de.solvador.expo.data.FavouritesListEntry;
import de.solvador.expo.data.database.DataBase;

@RunWith(RobolectricTestRunner.class)
public class BeaconMessagesTest {

	/**
	 * Beacons with this UUID are the only ones expected to act; a random UUID is ignored.
	 */
	private static final UUID EXPO = UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D");

	private SharedPreferences prefs;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		prefs = TestApp.context().getSharedPreferences("ideenexpo", Context.MODE_PRIVATE);
		notifications = (NotificationManager) TestApp.context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Both tests run with the device reporting Bluetooth LE support.
		shadowOf(TestApp.context().getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
	}

	/** After "Ja" a near beacon adds its exhibitor to the favourites and notifies once a day; far, foreign and switched-off scans do nothing. */
	@Test
	public void nearBeaconNotifiesOncePerDay() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		MainActivity activity = TestApp.start(true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Beacons", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertTrue(prefs.getBoolean("beacons_bg_asked", false) && prefs.getBoolean("beacons_bg", false));
		// A second settings change must not show the consent dialog again once it has been
		// answered.
		activity.beaconsSettingsChanged();
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

		// None of these three scans may notify or add a favourite: the first beacon is at 3.0, the
		// second has a foreign UUID, and the third is at 0.0.
		scan(activity, new BeaconDevice(EXPO, 100, 1, 3.0), new BeaconDevice(UUID.randomUUID(), 100, 1, 1.0),
				new BeaconDevice(EXPO, 100, 1, 0.0));
		assertEquals(0, shadowOf(notifications).size());
		assertTrue(favourites().isEmpty());

		// A note the user saved on the exhibitor stays when the beacon adds it again.
		DataBase db = new DataBase(TestApp.context());
		db.open(true);
		db.addFavourite(12, "Muster GmbH", "Roboterarm ansehen", false);
		db.close();
		// Clears close-guard errors left by the direct DataBase use, so the later check sees only
		// cursors leaked by the beacon lookups.
		ShadowCloseGuard.reset();
		// At 2.0 the expo beacon counts as near, unlike the 3.0 scan above.
		scan(activity, new BeaconDevice(EXPO, 100, 1, 2.0));
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Muster GmbH", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Willkommen bei der Muster GmbH! Schau dir unseren Roboterarm an.",
				shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Re-adding the exhibitor keeps a single row for id 12 with its saved note.
		assertEquals(1, favourites().size());
		assertEquals(12, favourites().get(0).exhibitorID);
		assertEquals("Roboterarm ansehen", favourites().get(0).notice);

		notifications.cancelAll();
		// The same beacon after the notification is cleared stays silent, because of the
		// once-per-day rule.
		scan(activity, new BeaconDevice(EXPO, 100, 1, 1.0));
		assertEquals(0, shadowOf(notifications).size());
		// the lookups, found and not found, left no cursor open
		assertEquals("[]", ShadowCloseGuard.getErrors().toString());

		// commit, not apply, so the value is stored before beaconsSettingsChanged reads it.
		prefs.edit().putBoolean("beacons", false).commit();
		activity.beaconsSettingsChanged();
		// Switching beacons off sets the manager field back to null.
		assertNull(ReflectionHelpers.getField(activity, "beaconManager"));
	}

	/** With Bluetooth off the app asks to switch it on, and not again after the answer. */
	@Test
	public void bluetoothOffIsAskedOnce() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		MainActivity activity = TestApp.start(true);
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
		// Cancelling still counts as an answer, so the request is not repeated.
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		activity.beaconsSettingsChanged();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private static void scan(MainActivity activity, BeaconDevice... beacons) {
		// Set through reflection so the activity does not drop this batch as too soon after the
		// previous one.
		ReflectionHelpers.setField(activity, "lastBeaconProcessingTime", 0L);
		BeaconManager manager = ReflectionHelpers.getField(activity, "beaconManager");
		manager.scanFound(beacons);
		TestApp.idle();
	}

	private static List<FavouritesListEntry> favourites() {
		return new DataBase(TestApp.context()).getFavouritesList();
	}
}
