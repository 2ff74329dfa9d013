/*
 * Exercises the synchronization run under Robolectric, with the test class itself as the listener
 * whose callback stores the reported result in mFinished. Before each test the static database
 * handle and the service singleton are cleared. Each test then starts runs through getInstance and
 * simulates elapsed time by rewriting the service's last upload time. Results are read from shared
 * preferences, table row counts, the hall plan file and the latest dialog. A test must set
 * mFinished back to null before starting a run it awaits with finished, because finished stops as
 * soon as the field is non-null.
 */
package de.solvador.expo.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import de.solvador.expo.MainActivity;
import de.solvador.expo.TestApp;
import de.solvador.expo.data.database.DataBase;
import de.solvador.expo.server.ExpoServer;
import de.solvador.expo.utils.Tools;

@RunWith(RobolectricTestRunner.class)
public class SynchronizationServiceTest implements SynchronizationServiceListener {
	/**
	 * Boxed so that null can mean no run has reported yet; true and false are the values handed to
	 * synchronizationFinished.
	 */
	private Boolean mFinished;

	@Override
	public void synchronizationFinished(boolean updated) {
		mFinished = updated;
	}

	@Before
	public void cleanStart() {
		// The app keeps one static database handle; drop the one of an earlier test.
		if (ReflectionHelpers.getStaticField(DataBase.class, "_dataBase") != null) new DataBase(TestApp.context()).closeTotal();
		// With the singleton cleared, the next getInstance builds a fresh service instead of
		// reusing the previous test's running flag and upload time.
		ReflectionHelpers.setStaticField(SynchronizationService.class, "mInstance", null);
	}

	@Test
	public void startSyncsEveryStepIntoDatabaseAndPlanFile() throws Exception {
		// No wait follows, so the assertions below rely on the run started with the activity
		// having ended by the time start returns.
		MainActivity activity = TestApp.start(true);

		assertTrue(prefs().getString("ag", "").startsWith("dev-"));
		assertEquals("1", prefs().getString("version", null));
		assertEquals(4, count("exhibitors"));
		assertEquals(6, count("exhibits"));
		assertEquals(6, count("events"));
		assertEquals(4, count("jobs"));
		assertEquals(3, count("beacons"));
		assertTrue(new DataBase(activity).getHighscores().contains(9876));
		// The stored plan must equal the bundled resource byte for byte.
		assertArrayEquals(ExpoServer.class.getResourceAsStream("hallplan.png").readAllBytes(), Files.readAllBytes(Tools.getHallplanFile(activity).toPath()));
		// The progress dialog shown during the run must be closed again once it ends.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void laterRunsAreThrottledAndSkipCurrentPlanAndFreshDictionary() throws Exception {
		MainActivity activity = TestApp.start(true);
		File plan = Tools.getHallplanFile(activity);
		plan.delete();

		// Within 10 minutes: the run ends at once, without a request.
		SynchronizationService sync = SynchronizationService.getInstance(activity, this);
		// False is already set right after getInstance returns, so a throttled run reports
		// synchronously without touching the looper.
		assertEquals(false, mFinished);
		assertFalse((Boolean) ReflectionHelpers.getField(sync, "_isRunning"));

		// 10 minutes later: the chain runs, but the plan (version 2) is current and the
		// dictionary younger than 12 hours.
		tenMinutesLater(sync);
		prefs().edit().remove("version").commit();
		// Emptying the table lets the count below show that the highscore step still ran while the
		// plan download was skipped.
		execute("DELETE FROM highscores");
		mFinished = null;
		SynchronizationService.getInstance(activity, this);
		assertEquals(false, finished());
		// The deleted plan stays missing, which shows that no download took place.
		assertFalse(plan.exists());
		assertTrue(count("highscores") >= 5);
	}

	@Test
	public void registersFirstAndSubmitsPendingHighscore() throws Exception {
		// A pending score of 30000 is flagged for upload while no device id is stored, so the run
		// must register before it can submit.
		prefs().edit().putInt("highscore", 30000).putBoolean("highscore_needsync", true).commit();
		SynchronizationService sync = SynchronizationService.getInstance(TestApp.context(), this);
		assertEquals(true, finished());
		assertTrue(prefs().getString("ag", "").startsWith("dev-"));
		// The stand-in took the score and sends it back with the highscores.
		assertTrue(new DataBase(TestApp.context()).getHighscores().contains(30000));

		// A register answer without a device id fails.
		prefs().edit().remove("ag").commit();
		tenMinutesLater(sync);
		mFinished = null;
		// Passing a response straight to requestSuccess checks the register step's handling
		// without sending a request.
		sync.requestSuccess(new RegisterRequest(), new JSONObject("{\"statusCode\":200}"));
		assertEquals(false, mFinished);
		assertNull(prefs().getString("ag", null));
	}

	@Test
	public void failedStepEndsRunAndNextRunStarts() throws Exception {
		MainActivity activity = TestApp.start(true);
		// Takes the singleton that start created, so its clock can be shifted and its fields read.
		SynchronizationService sync = ReflectionHelpers.getStaticField(SynchronizationService.class, "mInstance");

		// statusCode 403: the stand-in rejects data from a device it does not know.
		prefs().edit().putString("ag", "dev-0").putInt("highscore", 30000).putBoolean("highscore_needsync", true).commit();
		tenMinutesLater(sync);
		execute("DELETE FROM highscores");
		SynchronizationService.getInstance(activity, this);
		// The dialog is checked before finished pumps the looper; once the failed run ends, it is
		// closed again.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(false, finished());
		// The run stopped at the rejected step, so the emptied highscores table was not refilled.
		assertEquals(0, count("highscores"));
		assertFalse((Boolean) ReflectionHelpers.getField(sync, "_isRunning"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Plan host down: the download fails, so the new plan is not taken as current.
		File plan = Tools.getHallplanFile(activity);
		plan.delete();
		// Binding port 0 gets a free port from the system; closing it at once leaves a local port
		// nothing listens on, so the download cannot connect.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		mFinished = null;
		// The service's own request object is read by reflection, so the response reaches
		// requestSuccess as the answer to the plan request.
		sync.requestSuccess(ReflectionHelpers.<HallplanRequest>getField(sync, "mHallplanRequest"),
				new JSONObject("{\"statusCode\":200,\"data\":{\"version\":3,\"url\":\"http://127.0.0.1:" + socket.getLocalPort() + "/hallplan.png\"}}"));
		assertEquals(false, finished());

		// A later run starts: registers again, fetches the plan.
		prefs().edit().remove("ag").remove("highscore_needsync").commit();
		tenMinutesLater(sync);
		mFinished = null;
		SynchronizationService.getInstance(activity, this);
		assertEquals(false, finished());
		// Using dev-0 as the default makes the check fail both for a missing id and for an
		// unchanged one, so it passes only for a freshly registered id.
		assertFalse("dev-0".equals(prefs().getString("ag", "dev-0")));
		// Version 3 was not stored as current, so this run downloaded the plan again.
		assertTrue(plan.exists());
	}

	private static SharedPreferences prefs() {
		return TestApp.context().getSharedPreferences("ideenexpo", Context.MODE_PRIVATE);
	}

	private static void tenMinutesLater(SynchronizationService sync) {
		// 600001 ms puts the last upload 10 minutes and 1 ms in the past, just beyond the
		// 10-minute throttle.
		ReflectionHelpers.setField(sync, "_lastUploadTime", System.currentTimeMillis() - 600001);
	}

	private static long count(String table) {
		DataBase db = new DataBase(TestApp.context());
		db.open(false);
		return db.compileStatement("SELECT COUNT(*) FROM " + table).simpleQueryForLong();
	}

	private static void execute(String sql) {
		DataBase db = new DataBase(TestApp.context());
		db.open(true);
		db.compileStatement(sql).execute();
	}

	/** Runs the main looper until the run reports its end. */
	private Boolean finished() throws InterruptedException {
		// At most 1500 rounds with 20 ms sleeps, about 30 seconds plus idle time; returns whatever
		// mFinished holds, null if the run never reported.
		for (int i = 0; i < 1500 && mFinished == null; i++) {
			TestApp.idle();
			Thread.sleep(20);
		}
		return mFinished;
	}
}
