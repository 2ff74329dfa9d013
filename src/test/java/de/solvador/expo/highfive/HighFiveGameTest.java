/*
 * Plays the High Five reaction game in its two modes. In single player, a tutorial is followed by
 * a countdown, colour steps up to a target colour and a slap whose time is stored. In split
 * screen, a false start by the top player disqualifies only that player. Time is advanced on the
 * main looper in 100 ms steps. Private fields are read by reflection to find when the target
 * colour is up. Results are checked in the shown texts, the "ideenexpo" preferences and the
 * highscores in the database.
 */
package de.solvador.expo.highfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.TestApp;
import de.solvador.expo.data.database.DataBase;
import de.solvador.expo.highfive.game.HighFiveGameFragment;

@RunWith(RobolectricTestRunner.class)
public class HighFiveGameTest {
	private MainActivity activity;
	private HighFiveGameFragment game;

	/** Starts the app and picks a mode in the High Five menu (drawer item 5). */
	private void open(int button) {
		activity = TestApp.start(true);
		activity.selectItem(MainActivity.NAVIGATION_HIGHFIVE);
		TestApp.idle();
		activity.findViewById(button).performClick();
		TestApp.idle();
		game = (HighFiveGameFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	/** Lets the game's delayed steps run, in small steps as each one schedules the next. */
	private static void wait(int ms) {
		// The wait is rounded up to whole 100 ms steps: wait(150) advances 200 ms, and wait(0)
		// advances nothing.
		for (int t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private int[] colorMap() {
		// mColorMap holds the colour steps. Its last entry is the target colour, as the first test
		// asserts.
		return ReflectionHelpers.getField(game, "mColorMap");
	}

	/** Runs the colour steps until the hand shows the target colour, then lets real time pass: the game times with System.currentTimeMillis(). */
	private void untilTarget() throws InterruptedException {
		// mColorIndex counts through the colour map. The loop waits until it reaches the last
		// index.
		while ((Integer) ReflectionHelpers.getField(game, "mColorIndex") < colorMap().length - 1) {
			wait(100);
		}
		Thread.sleep(30);
	}

	private void slap(int hand) {
		// Only a down event is sent, and that is enough for a slap.
		view(hand).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("ideenexpo", 0);
	}

	private int shownMillis(int id) {
		String time = text(id);
		assertTrue(time, time.matches("Zeit: \\d[.,]\\d{3} Sek."));
		// "Zeit: 1,234 Sek." loses all non-digits and gives 1234 ms. The pattern allows a single
		// digit before the separator, so times stay under 10 s.
		return Integer.parseInt(time.replaceAll("\\D", ""));
	}

	@Test
	public void singlePlayerTutorialCountdownAndNewBestTime() throws InterruptedException {
		open(R.id.highfive_button_singleplayer);
		// Game mode 0 is single player.
		assertEquals(0, game.getArguments().getInt("game_mode"));
		wait(100);
		View tutorial = view(R.id.tutorialView);
		assertEquals(View.VISIBLE, tutorial.getVisibility());
		tutorial.performClick();
		// Dismissing the tutorial stores tutorial_highfive. The next test presets that flag to
		// skip the tutorial.
		assertTrue(prefs().getBoolean("tutorial_highfive", false));

		assertEquals("Jetzt starten", text(R.id.button));
		view(R.id.button).performClick();
		List<String> countdown = new ArrayList<String>();
		// The countdown text is sampled four times, one second apart.
		for (int i = 0; i < 4; i++) {
			countdown.add(text(R.id.countdown));
			wait(1000);
		}
		// The first two samples both read 3.
		assertEquals(Arrays.asList("3", "3", "2", "1"), countdown);
		int target = colorMap()[colorMap().length - 1];
		// The countdown's background shows the target colour before the round starts.
		assertEquals(target, ((ColorDrawable) view(R.id.countdown).getBackground()).getColor());
		untilTarget();
		assertEquals(new PorterDuffColorFilter(target, PorterDuff.Mode.MULTIPLY), ((ImageView) view(R.id.hand)).getColorFilter());
		slap(R.id.hand);
		int millis = shownMillis(R.id.timeViewBottom);
		// A first time becomes the highscore and is flagged for syncing.
		assertEquals(millis, prefs().getInt("highscore", -1));
		assertTrue(prefs().getBoolean("highscore_needsync", false));
		wait(1000);
		assertEquals("Wiederholen", text(R.id.button));
		// Once the end screen is up, the time is also stored in the database.
		assertTrue(new DataBase(activity).getHighscores().contains(millis));
	}

	@Test
	public void singlePlayerIgnoresCountdownTapsEndsOnEarlyTapAndKeepsTheBestTime() throws InterruptedException {
		// A stored best of 1 ms cannot be beaten by a real slap, and the tutorial is marked as
		// already seen.
		TestApp.context().getSharedPreferences("ideenexpo", 0).edit().putBoolean("tutorial_highfive", true).putInt("highscore", 1).commit();
		open(R.id.highfive_button_singleplayer);
		wait(100);
		assertEquals(View.GONE, view(R.id.tutorialView).getVisibility());
		view(R.id.button).performClick();
		slap(R.id.hand);
		// A slap during the countdown is ignored and leaves the text empty.
		assertEquals("", text(R.id.timeViewBottom));
		wait(4000);
		slap(R.id.hand);
		// After the countdown, but before the target colour, a slap ends the round as a miss.
		assertEquals("Leider falsch. Probiere es noch einmal!", text(R.id.timeViewBottom));
		wait(4000);
		// The miss resets the colour index to 0 and offers a repeat.
		assertEquals(0, (int) (Integer) ReflectionHelpers.getField(game, "mColorIndex"));
		assertEquals("Wiederholen", text(R.id.button));

		view(R.id.button).performClick();
		wait(4000);
		untilTarget();
		slap(R.id.hand);
		shownMillis(R.id.timeViewBottom);
		assertEquals(1, prefs().getInt("highscore", -1));
		// A slower time leaves the highscore and its sync flag untouched.
		assertFalse(prefs().getBoolean("highscore_needsync", false));
		// leaving before the end screen (1 s later) still files the best time
		activity.onBackPressed();
		wait(1000);
		// Even though the player left early, the best time is stored.
		assertTrue(new DataBase(activity).getHighscores().contains(1));
	}

	@Test
	public void splitScreenFalseStartDisqualifiesTopPlayerAndBottomPlayerScores() throws InterruptedException {
		open(R.id.highfive_button_splitscreen);
		// Game mode 1 is split screen, with hand2 belonging to the top player.
		assertEquals(1, game.getArguments().getInt("game_mode"));
		view(R.id.button).performClick();
		wait(4000);
		slap(R.id.hand2);
		assertEquals("Leider falsch. Probiere es noch einmal!", text(R.id.timeViewTop));
		untilTarget();
		slap(R.id.hand2);
		assertEquals("Leider falsch. Probiere es noch einmal!", text(R.id.timeViewTop));
		// The top player's disqualification leaves the bottom player's text empty.
		assertEquals("", text(R.id.timeViewBottom));
		slap(R.id.hand);
		// The bottom player's slap after the target colour sets the highscore.
		assertEquals(shownMillis(R.id.timeViewBottom), prefs().getInt("highscore", -1));
		// The result text carries styling spans, not plain text.
		assertTrue(((TextView) view(R.id.timeViewBottom)).getText() instanceof Spanned);
		wait(1000);
		assertEquals("Wiederholen", text(R.id.button));
	}
}
