package de.solvador.expo.highfive;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.solvador.expo.MainActivity;
import de.solvador.expo.TestApp;
import de.solvador.expo.R;

@RunWith(RobolectricTestRunner.class)
public class SpikeTest {
	@Test
	public void spike() {
		MainActivity a = TestApp.start(true);
		long t0 = System.currentTimeMillis(), u0 = SystemClock.uptimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		System.out.println("SPIKE cur " + (System.currentTimeMillis() - t0) + " up " + (SystemClock.uptimeMillis() - u0));
		a.selectItem(5);
		TestApp.idle();
		System.out.println("SPIKE frag " + a.getSupportFragmentManager().findFragmentById(R.id.content_frame));
	}
}
