/*
 * Opens the hall plan from the drawer and checks that the synced plan image is loaded into a
 * WebView, shown once loading reaches 100. After the image file is deleted, opening the plan again
 * must show only the error label.
 */
package de.solvador.expo.hallplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.TestApp;
import de.solvador.expo.utils.Tools;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HallPlanFragmentTest {

	private static View openHallPlan(MainActivity activity) {
		ListView drawer = activity.findViewById(R.id.left_drawer);
		// Drawer position 4 opens the hall plan, whose fragment is found by the tag
		// "hallplan_tag".
		drawer.performItemClick(null, 4, 4);
		TestApp.idle();
		return activity.getSupportFragmentManager().findFragmentByTag("hallplan_tag").getView();
	}

	@Test
	public void hallPlanShowsTheSyncedImageOrAnError() {
		MainActivity activity = TestApp.start(true);
		File plan = Tools.getHallplanFile(activity);
		// Starting with true leaves a non-empty plan file, which the first half of the test needs.
		assertTrue(plan.length() > 0);

		View root = openHallPlan(activity);
		WebView web = root.findViewById(R.id.webView);
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
		assertEquals("<img style=\"max-width:100%\" src='file://" + plan.getAbsolutePath() + "'/>", loaded.data);
		assertEquals("text/html", loaded.mimeType);
		// the page reports full progress once the image is loaded, which reveals the WebView
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.loading).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.errorLabel).getVisibility());

		// Deleting the file makes the next open take the error path.
		assertTrue(plan.delete());
		root = openHallPlan(activity);
		assertEquals(View.VISIBLE, root.findViewById(R.id.errorLabel).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.webView).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.loading).getVisibility());
	}
}
