package de.solvador.expo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import de.solvador.expo.data.database.DataBase;
import de.solvador.expo.network.SynchronizationService;
import de.solvador.expo.server.ExpoServer;

/**
 * Test and start support: runs the expo stand-in once per Robolectric sandbox and points the app's
 * hosts at it before Constants loads, and starts MainActivity as the launcher does.
 */
public final class TestApp {
	public static final ExpoServer SERVER;
	/** The last started MainActivity's lifecycle. */
	public static ActivityController<MainActivity> controller;

	static {
		try {
			SERVER = ExpoServer.start(0);
		} catch (Exception e) {
			// A static initializer cannot throw checked exceptions, so the failure is wrapped.
			throw new IllegalStateException(e);
		}
		// These must be set before the app reads its hosts, so TestApp has to be loaded before
		// that happens.
		System.setProperty("expo.api.host", SERVER.url());
		System.setProperty("expo.photowall.host", SERVER.url());
	}

	private TestApp() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts MainActivity on a fresh app (sync singleton and shared database handle cleared), optionally with privacy accepted, and waits for the sync. */
	public static MainActivity start(boolean privacyAccepted) {
		// Clearing both statics makes each start behave like a new process; otherwise a previous
		// test's sync state and database handle would carry over.
		ReflectionHelpers.setStaticField(SynchronizationService.class, "mInstance", null);
		ReflectionHelpers.setStaticField(DataBase.class, "_dataBase", null);
		// commit writes synchronously, so onCreate already sees the value.
		context().getSharedPreferences("ideenexpo", Context.MODE_PRIVATE).edit().putBoolean("privacy", privacyAccepted).commit();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		awaitSync();
		return controller.get();
	}

	/** Runs the main looper until the current sync run has finished (background steps included). */
	public static void awaitSync() {
		long end = System.currentTimeMillis() + 30000;
		do {
			idle();
			SynchronizationService sync = ReflectionHelpers.getStaticField(SynchronizationService.class, "mInstance");
			// A null instance means no sync was started.
			if (sync == null || !(Boolean) ReflectionHelpers.getField(sync, "_isRunning")) {
				return;
			}
			try {
				// The background steps run off the main looper; the pause gives them time before
				// the looper is idled again.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("sync did not finish");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
