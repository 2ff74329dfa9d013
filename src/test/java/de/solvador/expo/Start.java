/*
 * Launches MainActivity with privacy unaccepted on a 360x640 dp xhdpi screen and prints every
 * visible non-empty text in the window, then the drawer entries. It then renders the window to
 * target/start.png. If a dialog is showing, its texts are printed too, and its separate window is
 * drawn centred over a dimmed copy of the screen.
 */
package de.solvador.expo;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: launches MainActivity under Robolectric (its host) against the expo stand-in,
 * prints the texts the screen shows and writes target/start.png. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		MainActivity activity = TestApp.start(false);
		View screen = activity.getWindow().getDecorView();
		// Fetched right after launch; with privacy unaccepted this is expected to be the privacy
		// dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();

		System.out.println("== Screen: " + activity.getCustomTitle());
		print(screen);
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		System.out.println("== Drawer:");
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			System.out.println("  " + drawer.getAdapter().getItem(i));
		}
		// Native graphics mode makes draw put real pixels into this bitmap.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			System.out.println("== Dialog:");
			print(window);
			// Alpha 0x99 is about 60% black over the screen.
			canvas.drawColor(0x99000000);
			// Centres the dialog; a 1080 px wide shot with a 900 px dialog, for example, shifts it
			// right by 90.
			canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// Hidden subtrees and the drawer list are skipped; the drawer is printed separately from
		// its adapter.
		if (view.getVisibility() != View.VISIBLE || view instanceof ListView && view.getId() == R.id.left_drawer) {
			return;
		}
		// Depth-first recursion, so texts print in view-tree order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
