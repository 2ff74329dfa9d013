/*
 * Tests the OpenGL version of the High Five game in split-screen mode by running its renderer
 * against a recording GL10 proxy. The proxy hands out texture ids and keeps the last vertex and
 * texture-coordinate buffers. It logs selected calls and sums up each drawn quad by size and
 * orientation. One test checks the calls of a single frame. The other drives the countdown and
 * colour steps frame by frame through reflection, and checks which half of the screen scores.
 */
package de.solvador.expo.highfive.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import de.solvador.expo.R;
import de.solvador.expo.TestApp;

@RunWith(RobolectricTestRunner.class)
public class HighFiveGLTest {
	/**
	 * The proxy appends each call's name and arguments here, plus a summary line per draw.
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Slot 0 holds the last vertex buffer and slot 1 the last texture-coordinate buffer.
	 */
	private final FloatBuffer[] pointers = new FloatBuffer[2];

	/** GL10 that records the drawing calls; a drawn quad is summarised as "quad WxH", "flipped" if its texture is not upright. */
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, args) -> {
		String n = m.getName();
		if (n.equals("glGenTextures")) {
			// Texture ids are handed out as 1, 2, and so on, which is why the asserted binds use 1
			// and 2.
			for (int i = 0; i < (Integer) args[0]; i++) ((int[]) args[1])[i] = i + 1;
		} else if (n.endsWith("Pointer")) {
			// args[3] is the buffer argument of glVertexPointer and glTexCoordPointer, both of
			// which take size, type, stride and buffer.
			pointers[n.startsWith("glVertex") ? 0 : 1] = (FloatBuffer) args[3];
		} else if (n.matches("gl(BindTexture|TexEnvf|Color4f|Translatef|Rotatef|DrawArrays)")) {
			calls.add(n + Arrays.toString(args));
		}
		// The quad is read from the buffers set just before: four vertices of three floats each
		// and four coordinate pairs of two floats each.
		if (n.equals("glDrawArrays")) {
			FloatBuffer v = pointers[0], t = pointers[1];
			boolean upright = true;
			for (int i = 0; i < 4; i++) {
				// screen-right is world -x, bitmap row 0 belongs at the top (+y)
				upright &= t.get(2 * i) == (v.get(3 * i) > 0 ? 0 : 1) && t.get(2 * i + 1) == (v.get(3 * i + 1) > 0 ? 0 : 1);
			}
			// The size is twice the first vertex's absolute x and y, so a vertex at (-1, 2) gives
			// "quad 2.0x4.0".
			calls.add("quad " + 2 * Math.abs(v.get(0)) + "x" + 2 * Math.abs(v.get(1)) + (upright ? "" : " flipped"));
		}
		return null;
	});

	private HighFiveGameActivityGL start() {
		Intent intent = new Intent(TestApp.context(), HighFiveGameActivityGL.class).putExtra("game_mode", 1);
		// setup takes the activity through create, start and resume. game_mode 1 selects split
		// screen.
		return Robolectric.buildActivity(HighFiveGameActivityGL.class, intent).setup().get();
	}

	@Test
	public void splitScreenFrameDrawsBackgroundAndBothTintedHands() {
		HighFiveGLRenderer renderer = ((HighFiveSurfaceView) start().findViewById(R.id.highFiveView)).mRenderer;
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		// 0xff336699 gives 0x33/255 = 0.2, 0x66/255 = 0.4, 0x99/255 = 0.6 and alpha 1.0, which is
		// the asserted glColor4f.
		renderer.setColorMap(new int[] { 0xff336699 });
		// The calls made during surface setup are dropped, so only the frame is compared.
		calls.clear();
		renderer.onDrawFrame(gl);
		String color = "glColor4f[0.2, 0.4, 0.6, 1.0]", draw = "glDrawArrays[5, 0, 4]", modulate = "glTexEnvf[8960, 8704, 8448.0]";
		// The background (texture 2) is drawn as a full quad. The hand (texture 1) is drawn at y
		// -0.8, then again at +0.8 turned by 180 degrees for the upper player. The modulate
		// setting follows each draw.
		assertEquals(Arrays.asList("glBindTexture[3553, 0]", "glTexEnvf[8960, 8704, 7681.0]",
				"glBindTexture[3553, 2]", color, "glTranslatef[0.0, 0.0, 0.0]", draw, "quad 2.0x4.0", modulate,
				"glBindTexture[3553, 1]", color, "glTranslatef[0.0, -0.8, 0.0]", draw, "quad 0.6x0.6", modulate,
				color, "glTranslatef[0.0, 0.8, 0.0]", "glRotatef[180.0, 0.0, 0.0, 1.0]", draw, "quad 0.6x0.6", modulate), calls);
	}

	@Test
	public void touchesInLowerAndUpperHalfScoreTheirPlayerAfterTheCountdown() throws InterruptedException {
		HighFiveGameActivityGL activity = start();
		HighFiveSurfaceView view = (HighFiveSurfaceView) activity.findViewById(R.id.highFiveView);
		HighFiveGLRenderer renderer = view.mRenderer;
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		View button = activity.findViewById(R.id.button);
		TextView countdown = (TextView) activity.findViewById(R.id.countdown);
		TextView top = (TextView) activity.findViewById(R.id.timeViewTop), bottom = (TextView) activity.findViewById(R.id.timeViewBottom);
		button.performClick();
		assertEquals(View.GONE, button.getVisibility());
		// This touch in the upper half comes during the countdown, and the asserts below show it
		// had no effect.
		touch(view, 200);
		List<String> shown = new ArrayList<String>();
		// The clock state stays negative while the countdown runs, and each frame advances the
		// countdown by one.
		while (frame(renderer) < 0) {
			shown.add(countdown.getText().toString());
		}
		assertEquals(Arrays.asList("3", "2", "1"), shown);
		assertEquals("", countdown.getText().toString());
		assertEquals("", top.getText().toString());
		touch(view, 200);
		// The same upper-half touch after the countdown disqualifies the top player.
		assertEquals("Du wurdest wegen einem Fehlstart disqualifiziert", top.getText().toString());
		// The state is zero while the colour steps run. The loop stops once the reaction clock has
		// started.
		while (frame(renderer) == 0) {
		}
		assertEquals(renderer.mColorMap.length - 1, renderer.mColorIndex);
		assertEquals(View.GONE, button.getVisibility());
		// Some real time passes before the reaction touch is measured.
		Thread.sleep(30);
		// y 600 lies in the lower half of the 800 px surface, so the bottom player scores.
		touch(view, 600);
		assertTrue(bottom.getText().toString(), bottom.getText().toString().matches("\\d+ milliseconds"));
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	/** Draws a frame as if the current countdown or colour step had run out; returns the reaction clock state. */
	private long frame(HighFiveGLRenderer renderer) {
		// Setting the step's timestamp to zero makes the current countdown or colour step look
		// overdue.
		ReflectionHelpers.setField(renderer, "mLastColorTimeStamp", 0L);
		renderer.onDrawFrame(gl);
		TestApp.idle();
		return ReflectionHelpers.getField(renderer, "mPlayerReactionTimeStampStart");
	}

	private static void touch(View view, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
		TestApp.idle();
	}
}
