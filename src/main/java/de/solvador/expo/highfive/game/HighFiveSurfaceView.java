/*
 * Sets up a GL surface drawn by HighFiveGLRenderer and passes the position of each finger going
 * down to the renderer's gotHighFive.
 */
package de.solvador.expo.highfive.game;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HighFiveSurfaceView extends GLSurfaceView {
    HighFiveGLRenderer mRenderer;

    public HighFiveSurfaceView(Context context) {
        super(context);
        init(context);
    }


    public HighFiveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        // Asks for 8 bits per colour and alpha channel, a 16-bit depth buffer and no stencil, with
        // a surface format to match.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        getHolder().setFormat(PixelFormat.RGBA_8888);

        // The context must implement HighFiveGLRendererHandler, or this cast throws
        // ClassCastException.
        mRenderer = new HighFiveGLRenderer((HighFiveGLRenderer.HighFiveGLRendererHandler)context);
        setRenderer(mRenderer);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Normal touch events
        if(e.getAction() == MotionEvent.ACTION_DOWN) {
            float x = e.getX();
            float y = e.getY();
            mRenderer.gotHighFive(x, y);
        }

        // Multi-touch events
        else if(e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            float x = e.getX(e.getActionIndex());
            float y = e.getY(e.getActionIndex());
            mRenderer.gotHighFive(x, y);
        }
        // Returning true keeps later events of the gesture coming, which further fingers need.
        return true;
    }
}
