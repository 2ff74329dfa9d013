/*
 * Drives the photo wall section under Robolectric. It opens the wall from the drawer menu and
 * checks the web view's loading and link handling. A photo is taken through a capture intent that
 * the test answers itself, then decorated by simulated touches and uploaded, and the upload is
 * checked against what TestApp.SERVER received and serves. Further tests walk the first-run
 * tutorial and the failure and discard dialogs. The helpers act on a view and then run
 * TestApp.idle, so posted work and fragment transactions have finished before each assertion;
 * dialog checks always read the dialog shown last.
 */
package de.solvador.expo.photowall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.TestApp;
import de.solvador.expo.customviews.DraggableItemsImageView;
import de.solvador.expo.customviews.TutorialView;
import de.solvador.expo.utils.Constants;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoWallTest {

	private static MainActivity openWall() {
		MainActivity activity = TestApp.start(true);
		ListView menu = activity.findViewById(R.id.left_drawer);
		// Position and id 6 of the left drawer list select the photo wall.
		menu.performItemClick(null, 6, 6);
		TestApp.idle();
		return activity;
	}

	private static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void press(int button) {
		// getButton only returns a button once the latest dialog has been shown.
		dialog().getButton(button).performClick();
		TestApp.idle();
	}

	/** Takes a photo as the camera app would, answering the app's capture intent with a written JPEG. */
	private static PhotoWallEditFragment takePhoto(MainActivity activity) throws Exception {
		ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
		// Registering an activity for ACTION_IMAGE_CAPTURE with the default category lets the
		// app's capture intent resolve, so the button starts it for result.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
		shown(activity).getView().findViewById(R.id.takePhotoButton).performClick();
		// The same intent is later passed to receiveResult, so the result is matched to the
		// request the app made.
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File file = PhotoWallFragment.getTempFile(activity);
		// The app has to name its temp file as EXTRA_OUTPUT, since that is where the photo is
		// written next.
		assertEquals(Uri.fromFile(file), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// A 400 by 300 single-colour image is written as JPEG at quality 90 into the file the
		// capture was told to use.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data intent, so the app has to read the photo from the temp file.
		shadowOf(activity).receiveResult(capture, MainActivity.RESULT_OK, null);
		TestApp.idle();
		return (PhotoWallEditFragment) activity.getSupportFragmentManager().findFragmentByTag("photowall_edit");
	}

	/** A touch with one finger per x, y pair. */
	private static void touch(View view, int action, float... xy) {
		// Values come in x, y pairs, so five values would give two fingers, the last value dropped
		// by integer division.
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers.length];
		for (int i = 0; i < fingers.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			// Pointer ids run 0, 1, ... in argument order, matching the pointer indices used in
			// the two-finger actions.
			fingers[i].id = i;
			fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Each event gets now as both down and event time; the two 1s are x and y precision, and
		// the remaining zeros fill meta state, button state, device, edge flags, source and flags.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers.length, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		TestApp.idle();
	}

	private static void tap(View root, float x, float y) {
		touch(root, MotionEvent.ACTION_DOWN, x, y);
		touch(root, MotionEvent.ACTION_UP, x, y);
	}

	/** The centre of a view in root's coordinates. */
	private static float[] centre(View root, View view) {
		int[] r = new int[2], v = new int[2];
		root.getLocationInWindow(r);
		view.getLocationInWindow(v);
		// Subtracting root's window position turns the view's position into root coordinates; for
		// root at (0, 50) and an 80 by 40 view at (100, 250), the result is (140, 220).
		return new float[] { v[0] - r[0] + view.getWidth() / 2f, v[1] - r[1] + view.getHeight() / 2f };
	}

	/** Lets time pass frame by frame, drawing each as the screen would, so the drawer can slide. */
	private static void frames(View root) {
		// An off-screen canvas the size of root receives each drawn frame.
		Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			// 40 steps of 20 ms advance the clock by 800 ms, and drawing after each step lets
			// animations that advance while drawing move on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			root.draw(frame);
		}
	}

	@Test
	public void wallLoadsAndOpensPhoto() {
		MainActivity activity = openWall();
		WebView wall = shown(activity).getView().findViewById(R.id.webView);
		assertEquals(Constants.SERVER_URL_PHOTOWALL, shadowOf(wall).getLastLoadedUrl());
		WebViewClient client = shadowOf(wall).getWebViewClient();
		// Robolectric's web view loads nothing, so the client's callbacks are called by hand.
		client.onPageFinished(wall, Constants.SERVER_URL_PHOTOWALL);
		assertEquals(View.VISIBLE, wall.getVisibility());
		// A failed load shows the error button instead, a new load hides it again.
		View error = shown(activity).getView().findViewById(R.id.errorLabel);
		client.onPageStarted(wall, Constants.SERVER_URL_PHOTOWALL, null);
		client.onReceivedError(wall, WebViewClient.ERROR_CONNECT, "offline", Constants.SERVER_URL_PHOTOWALL);
		// An error reported between start and finish must win over the finished callback.
		client.onPageFinished(wall, Constants.SERVER_URL_PHOTOWALL);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertNotEquals(View.VISIBLE, wall.getVisibility());
		client.onPageStarted(wall, Constants.SERVER_URL_PHOTOWALL, null);
		assertNotEquals(View.VISIBLE, error.getVisibility());

		// Only the wall's own pages load in the view.
		assertFalse(client.shouldOverrideUrlLoading(wall, Constants.SERVER_URL_PHOTOWALL + "?e=7"));
		assertTrue(client.shouldOverrideUrlLoading(wall, "http://elsewhere.example/"));
		// The part after the photowall scheme becomes the e argument of the details fragment,
		// which loads the wall URL with ?e=7.
		client.shouldOverrideUrlLoading(wall, "photowall:7");
		TestApp.idle();
		Fragment details = shown(activity);
		assertTrue(details instanceof PhotoWallDetailsFragment);
		assertEquals("7", details.getArguments().getString("e"));
		assertEquals(Constants.SERVER_URL_PHOTOWALL + "?e=7", shadowOf((WebView) ((ViewGroup) details.getView()).getChildAt(0)).getLastLoadedUrl());
		activity.onBackPressed();
		TestApp.idle();
		assertTrue(shown(activity) instanceof PhotoWallFragment);
	}

	@Test
	public void photoDecoratedAndUploaded() throws Exception {
		// Marking the tutorial as seen keeps the tour from catching the touches below.
		TestApp.context().getSharedPreferences("ideenexpo", Context.MODE_PRIVATE).edit().putBoolean("tutorial_photowall", true).commit();
		MainActivity activity = openWall();
		PhotoWallEditFragment editor = takePhoto(activity);
		assertTrue(editor.isVisible());
		View root = editor.getView();
		DrawerLayout drawer = root.findViewById(R.id.drawer_layout);
		ListView icons = root.findViewById(R.id.photowall_icons_drawer);
		// A swipe from the left edge opens the icon drawer.
		touch(drawer, MotionEvent.ACTION_DOWN, 2, 300);
		for (int dx = 20; dx <= 400; dx += 20) {
			touch(drawer, MotionEvent.ACTION_MOVE, 2 + dx, 300);
		}
		touch(drawer, MotionEvent.ACTION_UP, 402, 300);
		frames(root);
		assertTrue(drawer.isDrawerOpen(icons));
		// Picks the icon at position 4, which adds one draggable placed at the view's centre.
		icons.performItemClick(null, 4, 0);
		TestApp.idle();
		DraggableItemsImageView dragView = root.findViewById(R.id.dragView);
		assertEquals(1, dragView.getDraggables().size());
		DraggableItemsImageView.DraggableImage icon = dragView.getDraggables().get(0);
		// The int division runs before the float conversion, so an odd width rounds down; the 0.5
		// tolerance below absorbs that.
		float x = dragView.getWidth() / 2, y = dragView.getHeight() / 2;
		assertEquals(x, icon.x, 0.5f);
		touch(dragView, MotionEvent.ACTION_DOWN, x, y);
		touch(dragView, MotionEvent.ACTION_MOVE, x + 30, y + 40);
		touch(dragView, MotionEvent.ACTION_UP, x + 30, y + 40);
		// The icon must move by the same 30 and 40 px as the finger.
		assertEquals(x + 30, icon.x, 0.5f);
		assertEquals(y + 40, icon.y, 0.5f);

		root.findViewById(R.id.buttonSave).performClick();
		// Save opens the consent dialog; the positive button accepts it and starts the upload.
		press(DialogInterface.BUTTON_POSITIVE);
		long end = System.currentTimeMillis() + 20000;
		// The upload finishes off the main thread, so this polls for up to 20 seconds while the
		// wait dialog is still the latest.
		while (shadowOf(dialog()).getTitle().toString().equals("Bitte warten") && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			TestApp.idle();
		}
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Das Foto wurde zur Überprüfung"));
		// The newest upload is the photo just sent, and the count n is also the number the wall
		// uses for it in the links checked below.
		int n = TestApp.SERVER.uploads().size();
		byte[] png = TestApp.SERVER.uploads().get(n - 1);
		Bitmap uploaded = BitmapFactory.decodeByteArray(png, 0, png.length);
		// Cropped to the editor's aspect, 640 px wide, the icon drawn where it was dragged.
		float toUpload = 640f / dragView.getWidth();
		assertEquals(640, uploaded.getWidth());
		assertEquals(dragView.getHeight() * toUpload, uploaded.getHeight(), 1);
		// Comparing a pixel near the bottom-left corner of the single-colour photo with the pixel
		// under the moved icon shows that the icon was drawn there.
		assertNotEquals(uploaded.getPixel(5, uploaded.getHeight() - 5), uploaded.getPixel((int) ((x + 30) * toUpload), (int) ((y + 40) * toUpload)));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(shown(activity) instanceof PhotoWallFragment);
		// The wall links the photo, its details page shows it.
		assertTrue(fetch(Constants.SERVER_URL_PHOTOWALL).contains("href=\"photowall:" + n + "\""));
		// The details page embeds the uploaded bytes as Base64, so the exact upload must appear in
		// it.
		assertTrue(fetch(Constants.SERVER_URL_PHOTOWALL + "?e=" + n).contains(Base64.getEncoder().encodeToString(png)));
	}

	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The first time the editor walks through the tour, step by step as the user follows it, and leaves the editor usable. */
	@Test
	public void tutorialWalksThroughToSave() throws Exception {
		MainActivity activity = openWall();
		View root = takePhoto(activity).getView();
		TutorialView tutorial = root.findViewById(R.id.tutorialView);
		DrawerLayout drawer = root.findViewById(R.id.drawer_layout);
		ListView icons = root.findViewById(R.id.photowall_icons_drawer);
		DraggableItemsImageView dragView = root.findViewById(R.id.dragView);
		// Frames first, so the tutorial is laid out and visible before any tap.
		frames(root);
		assertEquals(View.VISIBLE, tutorial.getVisibility());
		float[] plus = centre(root, root.findViewById(R.id.buttonAdd));
		// Tapping the + moves the tour to step 1 and adds an icon.
		tap(root, plus[0], plus[1]);
		assertEquals(1, tutorial.getStep());
		assertEquals(1, dragView.getDraggables().size());
		frames(root);
		// Drag the icon from the middle.
		float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
		touch(root, MotionEvent.ACTION_DOWN, x, y);
		touch(root, MotionEvent.ACTION_MOVE, x + 20, y + 60);
		touch(root, MotionEvent.ACTION_UP, x + 20, y + 60);
		// The one drag takes the tour from step 1 to step 3.
		assertEquals(3, tutorial.getStep());
		// Turn it with two fingers.
		x += 20;
		y += 60;
		touch(root, MotionEvent.ACTION_DOWN, x, y);
		// The pointer index is shifted into the action's index bits, so ACTION_POINTER_DOWN adds
		// the second finger, 100 px to the right of the first.
		touch(root, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, x + 100, y);
		// The second finger swings around the first, which changes the angle between them and so
		// the icon's rotation.
		touch(root, MotionEvent.ACTION_MOVE, x, y, x + 90, y + 40);
		touch(root, MotionEvent.ACTION_MOVE, x, y, x + 80, y + 60);
		touch(root, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, x + 80, y + 60);
		touch(root, MotionEvent.ACTION_UP, x, y);
		assertEquals(5, tutorial.getStep());
		assertNotEquals(0f, dragView.getDraggables().get(0).rotation, 0.01f);
		// Hold it until the delete control shows.
		touch(root, MotionEvent.ACTION_DOWN, x, y);
		// Advancing the looper by one second while the finger rests keeps it down past the
		// long-press delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(root, MotionEvent.ACTION_UP, x, y);
		assertEquals(6, tutorial.getStep());
		// Two taps in the corner step through the last tour screens; afterwards the tutorial flag
		// is stored, the drawer is unlocked and the tutorial view is removed.
		tap(root, 10, 10);
		tap(root, 10, 10);
		assertTrue(TestApp.context().getSharedPreferences("ideenexpo", Context.MODE_PRIVATE).getBoolean("tutorial_photowall", false));
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(icons));
		assertEquals(null, tutorial.getParent());

		// The first tap closes the icon drawer that the tour opened, the next one reaches Save.
		float[] save = centre(root, root.findViewById(R.id.buttonSave));
		tap(root, save[0], save[1]);
		frames(root);
		assertFalse(drawer.isDrawerOpen(icons));
		tap(root, save[0], save[1]);
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Hiermit bin ich einverstanden"));
		press(DialogInterface.BUTTON_NEGATIVE);
		// The + opens the icon drawer, as in the tour.
		tap(root, plus[0], plus[1]);
		frames(root);
		assertTrue(drawer.isDrawerOpen(icons));
	}

	@Test
	public void failuresAndLeaving() throws Exception {
		MainActivity activity = openWall();
		PhotoWallFragment.getTempFile(activity).delete();
		// With the temp file deleted, a successful capture result has no photo, and the app shows
		// an error dialog instead of the editor.
		activity.onActivityResult(PhotoWallFragment.REQUEST_IMAGE_CAPTURE, MainActivity.RESULT_OK, null);
		assertEquals("Foto Gruß Box", shadowOf(dialog()).getTitle().toString());

		PhotoWallEditFragment editor = takePhoto(activity);
		// The stand-in's refusal (ExpoServer.upload) and a transport error both offer a retry.
		editor.requestSuccess(null, new JSONObject("{\"status\":\"error\",\"statusCode\":403}"));
		TestApp.idle();
		assertEquals("Das Foto konnte nicht an den Server übermittelt werden.", shadowOf(dialog()).getMessage().toString());
		// The positive button retries, which reopens the consent dialog.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Hiermit bin ich einverstanden"));
		press(DialogInterface.BUTTON_NEGATIVE);

		activity.onBackPressed();
		// Back in the editor asks before discarding the photo; the negative button keeps the
		// editor and the positive one returns to the wall.
		assertEquals("Möchtest du das Foto wirklich verwerfen?", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(editor.isVisible());
		activity.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shown(activity) instanceof PhotoWallFragment);

		editor = takePhoto(activity);
		// A transport failure also offers a retry; declining it removes the editor and returns to
		// the wall.
		editor.requestOffline(null);
		TestApp.idle();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(editor.isAdded());
		assertTrue(shown(activity) instanceof PhotoWallFragment);
	}
}
