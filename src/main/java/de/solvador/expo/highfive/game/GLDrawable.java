package de.solvador.expo.highfive.game;

import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad of width x height, centred at (x, y, 0). The renderer binds the texture; draw
 * only tints and draws.
 */
public class GLDrawable {

	/**
	 * Set and bound by the renderer; draw never binds it.
	 */
	public int textureID;

	private float mX, mY;
	private boolean mMirrored;
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTextureBuffer;

	// Single-player hand, centred
	public GLDrawable() {
		this(1.0f, 1.0f);
	}

	public GLDrawable(float width, float height) {
		// Half extents: the default 1 x 1 quad spans -0.5 to 0.5 on both axes.
		float w = width / 2, h = height / 2;
		// Triangle strip: bottom-left, bottom-right, top-left, top-right as seen on screen.
		// The camera looks along +z, so screen-right is world -x.
		mVertexBuffer = toBuffer(new float[] { w, -h, 0, -w, -h, 0, w, h, 0, -w, h, 0 });
		// Bitmap row 0 (v = 0) is the top edge, column 0 (u = 0) the left edge.
		mTextureBuffer = toBuffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });
	}

	private static FloatBuffer toBuffer(float[] values) {
		// 4 bytes per float. The GL pointer calls read from a direct buffer in native byte order.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		// Rewinds so GL starts at the first value rather than after the last put.
		buffer.position(0);
		return buffer;
	}

	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
	}

	// Turned by 180 degrees, so the top hand faces the opposite edge
	public void setMirrored() {
		mMirrored = true;
	}

	public void draw(GL10 gl, int argbColor) {
		// The colour multiplies the texture under the default modulate mode. 0xFFFFFFFF draws it
		// unchanged.
		gl.glColor4f(Color.red(argbColor) / 255f, Color.green(argbColor) / 255f,
				Color.blue(argbColor) / 255f, Color.alpha(argbColor) / 255f);

		// Push and pop keep this translation and rotation out of later draws.
		gl.glPushMatrix();
		gl.glTranslatef(mX, mY, 0);
		if (mMirrored) {
			// Applied after the translation, so the quad turns about its own centre.
			gl.glRotatef(180f, 0, 0, 1);
		}

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glPopMatrix();
	}
}
