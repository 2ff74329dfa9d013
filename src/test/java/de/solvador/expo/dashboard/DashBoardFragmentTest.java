/*
 * Seeds the database with two favourites, one event dated today and five high scores, stores the
 * user's own score in preferences, then opens the dashboard from the drawer and reads its three
 * pagers. rows collects the chosen row texts across every pager page and sorts them, so page order
 * does not matter. touch sends a down and up pair to a pager and returns the fragment that
 * content_frame holds afterwards. The second test seeds nothing and checks the placeholder texts.
 */
package de.solvador.expo.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.TestApp;
import de.solvador.expo.customviews.CustomViewPager;
import de.solvador.expo.data.database.DataBase;
import de.solvador.expo.favourites.FavouritesListFragment;
import de.solvador.expo.highfive.HighFiveMenuFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashBoardFragmentTest {

	private MainActivity mActivity;

	private View showDashboard() {
		ListView drawer = mActivity.findViewById(R.id.left_drawer);
		// Drawer position 0 is the dashboard; no row view is needed for this click.
		drawer.performItemClick(null, 0, 0);
		TestApp.idle();
		return mActivity.getSupportFragmentManager().findFragmentByTag("dashboard_tag").getView();
	}

	/** Touch down and up at nearly the same spot (a tap) or dx apart (a swipe). */
	private Fragment touch(View root, int pagerId, float dx) {
		View pager = root.findViewById(pagerId);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// The up event comes 80 ms later, dx to the right and 2 px lower, so even a tap is not
		// perfectly still.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100 + dx, 52, 0));
		TestApp.idle();
		return mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Texts of the given rows on all pages of a pager, sorted. */
	private static List<String> rows(View root, int pagerId, int... rowIds) {
		ViewGroup pager = root.findViewById(pagerId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			for (int id : rowIds) {
				// Every page child must contain each given id as a TextView, or the lookup or cast
				// fails.
				rows.add(((TextView) pager.getChildAt(i).findViewById(id)).getText().toString());
			}
		}
		// Sorted so the assertion ignores page order; an empty slot on a page sorts first as "".
		Collections.sort(rows);
		return rows;
	}

	@Test
	public void dashboardShowsTodayAndOpensItsScreens() throws Exception {
		mActivity = TestApp.start(true);
		DataBase db = new DataBase(mActivity);
		db.open(true);
		db.addFavourite(12, "Muster GmbH", null, false);
		// The last argument marks a university, whose second line shows a fixed study link instead
		// of the exhibitor's job page.
		db.addFavourite(14, "Hochschule Südstadt", null, true);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The c field is today's date, so the event appears among today's program items.
		db.addEvents(new JSONArray("[{\"i\":901,\"e\":12,\"f\":\"Muster GmbH\",\"w\":\"ass_actions\",\"a\":\"ShowBühne\","
				+ "\"l\":\"Roboter live\",\"t\":\"Show\",\"c\":\"" + today + "\",\"v\":\"13:15:00\",\"d\":30,\"p\":\"Halle 7\"}]"));
		// its own five scores, whatever other tests submitted to the shared stand-in
		ReflectionHelpers.callInstanceMethod(db, "clearTable", ClassParameter.from(String.class, "highscores"));
		// With three scores per page, page 1 holds places 1 to 3 and page 2 holds 4, 5 and one
		// empty slot.
		for (int score : new int[] {9876, 12345, 15234, 18120, 21005}) {
			db.addHighScore(new JSONObject().put("af", score));
		}
		db.close();
		// 12345 equals the second score, so that row gets the "(Ich)" marker.
		mActivity.getSharedPreferences("ideenexpo", 0).edit().putInt("highscore", 12345).commit();

		View root = showDashboard();
		// 2026 is after the start on 04.07.2015 09:00, so the dashboard shows, not the countdown
		assertEquals(View.GONE, root.findViewById(R.id.countdownView).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.dashboardView).getVisibility());
		assertEquals("[Hochschule Südstadt, Muster GmbH, http://www.studieren-in-niedersachsen.de, "
				+ "www.careers.example/anbieter_angebote.php?anbieter=12]",
				rows(root, R.id.favourites_pager, android.R.id.text1, android.R.id.text2).toString());
		// Two indicator dots for two favourites pages, one favourite per page.
		assertEquals(2, ((ViewGroup) root.findViewById(R.id.favourites_pagerindicator)).getChildCount());
		assertEquals("[13:15, ShowBühne, Roboter live]",
				rows(root, R.id.exponats_pager, android.R.id.text1, android.R.id.text2).toString());
		// five scores: three on page 1, two on page 2, the own one marked
		assertEquals("[, 1. Platz 9.876 Sek., 2. Platz 12.345 Sek. (Ich), 3. Platz 15.234 Sek., "
				+ "4. Platz 18.120 Sek., 5. Platz 21.005 Sek.]",
				rows(root, R.id.highscore_pager, R.id.highscore1, R.id.highscore2, R.id.highscore3).toString());
		assertEquals(2, ((ViewGroup) root.findViewById(R.id.highscore_pagerindicator)).getChildCount());

		// a swipe and a tap on today's events open nothing
		assertTrue(touch(root, R.id.favourites_pager, 60) instanceof DashBoardFragment);
		assertTrue(touch(root, R.id.exponats_pager, 0) instanceof DashBoardFragment);
		assertTrue(touch(root, R.id.favourites_pager, 5) instanceof FavouritesListFragment);
		assertEquals("Merkliste", mActivity.getCustomTitle().toString());

		root = showDashboard();
		// A tap on the high-score pager opens the High Five menu.
		assertTrue(touch(root, R.id.highscore_pager, 0) instanceof HighFiveMenuFragment);
		assertEquals("High Five", mActivity.getCustomTitle().toString());
	}

	@Test
	public void emptyPagersShowPlaceholders() {
		mActivity = TestApp.start(true);
		View root = showDashboard();
		ViewGroup favourites = root.findViewById(R.id.favourites_pager);
		assertEquals(1, favourites.getChildCount());
		assertEquals("Deine Merkliste ist noch leer.", ((TextView) favourites.getChildAt(0)).getText().toString());
		// Tapping the empty placeholder opens nothing.
		assertTrue(touch(root, R.id.favourites_pager, 0) instanceof DashBoardFragment);
		ViewGroup events = root.findViewById(R.id.exponats_pager);
		assertEquals("Heute gibt es keine Programmpunkte.", ((TextView) events.getChildAt(0)).getText().toString());
	}
}
