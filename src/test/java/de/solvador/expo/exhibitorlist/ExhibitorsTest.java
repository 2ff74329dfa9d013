/*
 * Drives the exhibitor list in the main activity and checks three things: the letter strip beside
 * the list, the jump from a letter to its rows, and the detail screen with its website link, job
 * offers and exhibits. Each test starts the app, opens the list through selectItem(1) and then
 * reads or taps views. Taps are a down and an up event with an idle after them. One test builds a
 * strip by hand with no labels. Another first writes extra exhibitors to the database, so their
 * first characters appear as new letters.
 */
package de.solvador.expo.exhibitorlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.HashMap;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.TestApp;
import de.solvador.expo.customviews.IndicesSelectorView;
import de.solvador.expo.data.database.DataBase;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {

	private static void open(MainActivity a) {
		a.selectItem(1);
		TestApp.idle();
	}

	private static String labels(ViewGroup indices) {
		String s = "";
		for (int i = 0; i < indices.getChildCount(); i++) s += ((TextView) indices.getChildAt(i)).getText();
		return s;
	}

	/**
	 * A down and an up at the same point and time, at x 5, count as a tap. Idling afterwards lets
	 * the tap's follow-up work finish before the caller asserts.
	 */
	private static void touch(View v, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		TestApp.idle();
	}

	/** Touches label i of n on a short list and lets its smooth scroll run frame by frame; returns the top row. */
	private static String touchLetter(ViewGroup indices, ListView list, int i, int n) {
		// The list is given room for one and a half rows, so it is shorter than its content. It
		// can then scroll far enough to bring the chosen row to the top.
		list.getLayoutParams().height = list.getChildAt(0).getHeight() * 3 / 2;
		list.requestLayout();
		TestApp.idle();
		// While the choreographer is paused, frames run only when the looper clock moves. The 50
		// steps of 20 ms below therefore play one second of the smooth scroll.
		ShadowChoreographer.setPaused(true);
		// This aims at the middle of label i when the strip is split into n equal bands. For i 2
		// of 4 on a 400 px strip, y = 400 * 5 / 8 = 250.
		touch(indices, indices.getHeight() * (2 * i + 1) / (2f * n));
		for (int f = 0; f < 50; f++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		ShadowChoreographer.setPaused(false);
		return ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void listIndexAndDetails() {
		MainActivity a = TestApp.start(true);
		open(a);
		assertEquals("Aussteller", a.getCustomTitle().toString());
		ListView list = (ListView) a.findViewById(R.id.listView);
		ViewGroup indices = (ViewGroup) a.findViewById(R.id.indicesView);
		// There are four labels, one per first letter of the names, so touchLetter gets n 4 and i
		// 2 picks M.
		assertEquals("GHMP", labels(indices));
		assertEquals("Muster GmbH", touchLetter(indices, list, 2, 4));

		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		TestApp.idle();
		View d = a.findViewById(R.id.content_frame);
		assertEquals("Muster GmbH", a.getCustomTitle().toString());
		d.findViewById(R.id.exhibitor_url).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.muster.example", web.getDataString());
		ViewGroup jobs = (ViewGroup) d.findViewById(R.id.joboffers_pager);
		String shown = "";
		// The children are read from last to first, which gives the offers in the asserted order.
		// Each offer is its two texts joined by a space and ended by a semicolon.
		for (int i = jobs.getChildCount() - 1; i >= 0; i--) shown += text(jobs.getChildAt(i), android.R.id.text1) + " " + text(jobs.getChildAt(i), android.R.id.text2) + ";";
		assertEquals("Fachinformatiker/in (Ausbildung);Mechatroniker/in (Ausbildung, Praktikum);", shown);

		// A tap near the top of the exhibits pager opens that exhibit's screen in the same content
		// frame.
		touch(d.findViewById(R.id.exponats_pager), 10);
		View e = a.findViewById(R.id.content_frame);
		assertEquals("Elektro-Rennwagen", text(e, R.id.exhibit_name));
		assertEquals("Muster GmbH", text(e, R.id.exhibit_exhibitor));
	}

	/** A list attached before the labels, and a touch on a strip without labels, do nothing. */
	@Test
	public void indexStripWithoutLabels() {
		IndicesSelectorView strip = new IndicesSelectorView(TestApp.context());
		strip.setListView(new ListView(TestApp.context()));
		strip.setIndicesMap(new HashMap<String, Integer>());
		// The layout gives the strip a 20 by 300 size, so the touch at y 50 lands inside it.
		strip.layout(0, 0, 20, 300);
		touch(strip, 50);
		// The strip's children are its labels, so an empty map leaves none even after the touch.
		assertEquals(0, strip.getChildCount());
	}

	@Test
	public void indexLettersAndUrlRows() throws Exception {
		MainActivity a = TestApp.start(true);
		DataBase db = new DataBase(a);
		db.open(true);
		String[] names = {"Ärztekammer", "3D-Druck", "apfelgut", "Übersee Logistik"};
		// The ids 90 to 93 are new entries, each with an empty string under "x".
		for (int i = 0; i < names.length; i++) db.addExhibitor(new JSONObject().put("i", 90 + i).put("l", names[i]).put("x", ""));
		db.close();
		open(a);
		ListView list = (ListView) a.findViewById(R.id.listView);
		ViewGroup indices = (ViewGroup) a.findViewById(R.id.indicesView);
		// one label per first character, upper-cased; digits first, umlauts after Z
		assertEquals("3AGHMPÄÜ", labels(indices));
		assertEquals("Ärztekammer", touchLetter(indices, list, 6, 8));

		// a URL with its scheme opens as is; without URL or jobs those rows are hidden
		list.performItemClick(null, 1, 0);
		TestApp.idle();
		a.findViewById(R.id.exhibitor_url).performClick();
		assertEquals("http://www.gruenwald.example", shadowOf(a).getNextStartedActivity().getDataString());
		// Popping the detail screen returns to the list, so the next click opens a new detail
		// screen and the lookups find its views.
		a.getSupportFragmentManager().popBackStackImmediate();
		list.performItemClick(null, 4, 0);
		TestApp.idle();
		assertEquals(View.GONE, a.findViewById(R.id.exhibitor_url_container).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.jobs_container).getVisibility());
	}
}
