/*
 * Runs a reaction game on an OpenGL surface. After a countdown, the scene is tinted through a
 * random sequence of colors, one per second, and each player's touch is timed from the moment the
 * last color appears. The render thread moves the game forward through onDrawFrame, while touches
 * arrive through gotHighFive. Both share mPlayerReactionTimeStampStart, which holds a negative
 * state marker, zero, or the timestamp of the final color. Setup must run as setGameMode,
 * setRootView, then prepareGame, and the mode must be set before the surface is created, because
 * the player count decides which drawables exist.
 */
package de.solvador.expo.highfive.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import de.solvador.expo.R;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class HighFiveGLRenderer implements GLSurfaceView.Renderer {

	/**
	 * These three values are stored in mPlayerReactionTimeStampStart, not mGameMode; any value
	 * above GAME_BEFORE_INPUT is the millisecond timestamp at which the final color was shown.
	 */
	private static final int GAME_COUNTDOWN = -2;
	private static final int GAME_OVER = -1;
	private static final int GAME_BEFORE_INPUT = 0;
	/**
	 * Holds HighFiveGameActivityGL.GAMEMODE_SINGLEPLAYER or GAMEMODE_SPLITSCREEN; setRootView and
	 * gotHighFive branch on it.
	 */
	int mGameMode;

	public interface HighFiveGLRendererHandler {
		void gotHighFive(long time);
	}

	private static final int[] COLORS = new int[] { Color.RED, Color.BLUE,
			Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA };

	/**
	 * Milliseconds between countdown ticks and between color steps, measured against
	 * mLastColorTimeStamp.
	 */
	private static final int TIME_PER_COLOR = 1000;
	private HighFiveGLRendererHandler mRendererHandler;
	ArrayList<GLDrawable> mDrawables;
	int mColorIndex = 0;

	Button mButton;
	TextView mCountdownView;
	TextView[] mTimeViews;

	/**
	 * Time of the last countdown tick or color step; countdown steps set it one second ahead, so
	 * together with TIME_PER_COLOR each number stays about two seconds.
	 */
	private long mLastColorTimeStamp;
	private long mPlayerReactionTimeStampStart;

	private int mCountOfPlayers = 1;
	/**
	 * Per player: 0 means no touch yet, -1 a false start, anything else the reaction time in ms;
	 * its length here is 1 because field initializers run in order.
	 */
	private int[] mPlayerReactionTimes = new int[mCountOfPlayers];
	int mCountDown = 3;

	/**
	 * Surface height in pixels from onSurfaceChanged, used to split touches between the two
	 * players.
	 */
	int mScreenHeight = 0;
	TextView[] mNameViews;

	private final int TEXTURES_COUNT = 3;
	private int[] textures = new int[TEXTURES_COUNT];

	int[] mColorMap;

	public HighFiveGLRenderer(HighFiveGLRendererHandler handler) {
		mRendererHandler = handler;
	}

	/**
	 * Must run before setRootView and onSurfaceCreated, since both read the mode or the player
	 * count set here.
	 */
	public void setGameMode(int gameMode) {
		mGameMode = gameMode;

		if (mGameMode == HighFiveGameActivityGL.GAMEMODE_SPLITSCREEN) {
			mCountOfPlayers = 2;
			mPlayerReactionTimes = new int[mCountOfPlayers];
		}
	}

	/**
	 * Views are matched by tag, so the tags set on the time views must equal the player strings
	 * passed in.
	 */
	public void setTime(String player, long time) {
		for (TextView timeView : mTimeViews) {
			if (timeView.getTag().equals(player)) {
				timeView.setText(time + " Sek");
			}
		}
	}

	public void setRootView(View rootView) {
		mButton = (Button) rootView.findViewById(R.id.button);

		// Index 0 is the bottom view and index 1 the top one, matching the player IDs chosen in
		// gotHighFive; the top text is rotated for the player facing the other way.
		if (mGameMode == HighFiveGameActivityGL.GAMEMODE_SPLITSCREEN) {
			mTimeViews = new TextView[] {
					(TextView) rootView.findViewById(R.id.timeViewBottom),
					(TextView) rootView.findViewById(R.id.timeViewTop) };
			mTimeViews[1].setRotation(180f);
		} else {

			mTimeViews = new TextView[] { (TextView) rootView
					.findViewById(R.id.timeViewTop) };
		}

		mCountdownView = (TextView) rootView.findViewById(R.id.countdown);
	
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D); // Enable texture mapping
		gl.glShadeModel(GL10.GL_SMOOTH);

		// blending for transparency
		gl.glEnable(GL10.GL_BLEND);
		// Source colors are added unscaled, which suits the premultiplied alpha that Android
		// bitmaps carry.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glClearDepthf(1.0f);

		// The handler must also be a Context, as the activity is, or this cast fails.
		loadGLTexture(gl, (Context) mRendererHandler);

		// Drawing follows list order: the full background first, then one hand per player.
		mDrawables = new ArrayList<GLDrawable>();
		GLDrawable screen = new GLDrawable(2.0f, 4.0f);
		screen.textureID = textures[1];
		mDrawables.add(screen);

		if (mCountOfPlayers == 2) {
			GLDrawable bottom = new GLDrawable(0.6f, 0.6f);
			bottom.textureID = textures[0];
			// In splitscreen the hands sit near the bottom and top edges, and the top one is
			// mirrored for the opposite player.
			bottom.setPosition(0, -0.8f);
			mDrawables.add(bottom);

			GLDrawable top = new GLDrawable(0.6f, 0.6f);
			top.textureID = textures[0];
			top.setPosition(0, 0.8f);
			top.setMirrored();
			mDrawables.add(top);

		} else {

			GLDrawable hand = new GLDrawable();
			hand.textureID = textures[0];
			mDrawables.add(hand);
		}

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		updateGame(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);

		final float ratio = (float) width / height;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 20.0f, ratio,
				0.1f, 1000.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Kept for gotHighFive, which compares the touch y against half of it.
		mScreenHeight = height;
	}

	public void loadGLTexture(GL10 gl, Context context) {
		// Three names are generated; the hand image goes to slot 0 and the background to slot 1.
		gl.glGenTextures(TEXTURES_COUNT, textures, 0); // Get texture identifiers

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.hand);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]); // Bind it to texture
															// 2D
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		bitmap.recycle(); // We are done bitmap, so it can be cleared here

		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.background_highfive);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]); // Bind it to texture
															// 2D
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		bitmap.recycle(); // We are done bitmap, so it can be cleared here
	}

	public void prepareGame() {

		// Parks the state at GAME_OVER so touches are ignored until startGame moves it to the
		// countdown.
		mPlayerReactionTimeStampStart = GAME_OVER;

		for (TextView timeView : mTimeViews) {
			timeView.setText("");
		}

		mPlayerReactionTimes = new int[mCountOfPlayers];
		mColorIndex = 0;
		// A fresh random sequence each round, replacing any map set earlier.
		mColorMap = buildColorMap();
	}

	public void startGame() {
		mButton.setVisibility(View.GONE);

		prepareGame();
		// Starts at 4 because each tick decrements before showing, so the screen shows 3, 2, 1.
		mCountDown = 4;
		// One second ahead plus TIME_PER_COLOR means the first tick comes about two seconds after
		// the button press.
		mLastColorTimeStamp = System.currentTimeMillis() + 1000;
		mPlayerReactionTimeStampStart = GAME_COUNTDOWN;
	}

	/**
	 * updateGame runs on the GL render thread, so view changes are posted to the view's own
	 * thread.
	 */
	private void setText(final TextView view, final String text) {
		view.post(new Runnable() {
			@Override
			public void run() {
				view.setText(text);
			}
		});
	}

	private void startScaleAnimation(final TextView view) {
		view.post(new Runnable() {
			@Override
			public void run() {
				Animation scaleAnimation = new ScaleAnimation(2f, 0.5f, 2f,
						0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f,
						ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);

				scaleAnimation.setFillAfter(true);
				scaleAnimation.setDuration(800);
				view.startAnimation(scaleAnimation);
			}
		});
	}

	private void updateGame(GL10 gl) {
		if (mPlayerReactionTimeStampStart == GAME_COUNTDOWN
				&& System.currentTimeMillis() - mLastColorTimeStamp > TIME_PER_COLOR) {
			mCountDown--;

			// Ticks go 4→3, 3→2 and 2→1, each showing the number, and 1→0 clears it and starts the
			// color phase. The last tick does not move mLastColorTimeStamp, so the first color
			// step follows on the next frame.
			if (mCountDown <= 0) {
				mPlayerReactionTimeStampStart = GAME_BEFORE_INPUT;
				setText(mCountdownView, "");

			} else {

				startScaleAnimation(mCountdownView);
				setText(mCountdownView, mCountDown + "");

				mLastColorTimeStamp = System.currentTimeMillis() + 1000;
			}
		} else if (mPlayerReactionTimeStampStart == GAME_BEFORE_INPUT
				&& System.currentTimeMillis() - mLastColorTimeStamp > TIME_PER_COLOR) {
			mLastColorTimeStamp = System.currentTimeMillis();
			// The index stops at the last entry. Reaching it records the start time, so touches
			// from then on are timed and earlier ones count as false starts.
			if (mColorIndex < mColorMap.length - 1) {
				mColorIndex++;
				if (mColorIndex == mColorMap.length - 1) {
					mPlayerReactionTimeStampStart = System.currentTimeMillis();
				}
			}
		}
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		GLU.gluLookAt(gl, 0.0f, 0.0f, -10.0f, // eye is at (0,0,-10)
				0, 0, 0, // center is at (0,0,0)
				0.0f, 1.0f, 0.0f); // up is in the positive Y direction

		// Binding name 0 clears any texture; each element then binds its own when it differs from
		// the previous one.
		int lastTextureID = 0;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, lastTextureID);

		// The first drawable, the background, is drawn in REPLACE mode, where the texture ignores
		// the current color. Every later drawable uses MODULATE, where the texture is multiplied
		// by that color.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_REPLACE);

		for (GLDrawable element : mDrawables) {

			if (lastTextureID != element.textureID) {
				lastTextureID = element.textureID;
				gl.glBindTexture(GL10.GL_TEXTURE_2D, lastTextureID);
			}
			element.draw(gl, mColorMap[mColorIndex]);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
					GL10.GL_MODULATE);

		}
	}

	private static int getRandomColor(Random rand) {
		return COLORS[rand.nextInt(COLORS.length)];
	}

	public void setColorMap(int[] colorMap) {
		mColorMap = colorMap;

	}

	/**
	 * The length is 4 to 9, and only the last entry is the final color; each earlier entry differs
	 * from both the final color and its predecessor. With six colors, at least four candidates
	 * remain on each pick, so the retry loop ends. Example with final RED and length 5: BLUE,
	 * GREEN, BLUE, CYAN, RED.
	 */
	public static int[] buildColorMap() {
		Random rand = new Random();
		int finalColor = getRandomColor(rand);
		int[] colorMap = new int[rand.nextInt(6) + 4];

		int lastColor = finalColor;

		// choose random color that differs from the final color and the
		// previous color, put it into the color map
		for (int i = 0; i < colorMap.length - 1; i++) {
			int color = getRandomColor(rand);
			while (color == finalColor || color == lastColor) {
				color = getRandomColor(rand);
			}
			colorMap[i] = color;
			lastColor = color;
		}

		colorMap[colorMap.length - 1] = finalColor;

		return colorMap;
	}

	public void gotHighFive(float x, float y) {
		// Ignores touches in GAME_OVER and GAME_COUNTDOWN, which are both at or below -1.
		if (mPlayerReactionTimeStampStart <= GAME_OVER) {
			return;
		}

		if (mGameMode == HighFiveGameActivityGL.GAMEMODE_SPLITSCREEN) {
			// Uses the integer half of the height; on a 1920 pixel surface, y 1000 goes to the
			// bottom player 0 and y 900 to the top player 1.
			if (y > mScreenHeight / 2) {
				checkHighFive(0);
			} else {
				checkHighFive(1);

			}
		} else {
			checkHighFive(0);
		}
	}

	private void checkHighFive(int playerID) {

		// Only each player's first touch counts.
		if (mPlayerReactionTimes[playerID] != 0)
			return;

		if (mPlayerReactionTimeStampStart == GAME_BEFORE_INPUT) {
			mPlayerReactionTimes[playerID] = -1;
			setText(mTimeViews[playerID],
					"Du wurdest wegen einem Fehlstart disqualifiziert");
		} else {
			mPlayerReactionTimes[playerID] = (int) (System.currentTimeMillis() - mPlayerReactionTimeStampStart);
			setText(mTimeViews[playerID], mPlayerReactionTimes[playerID]
					+ " milliseconds");
		}

		// The round ends once every player has a nonzero entry, and the button then reappears for
		// another round.
		for (int i = 0; i < mPlayerReactionTimes.length; i++) {
			if (mPlayerReactionTimes[i] == 0) {
				return;
			}
		}

		mPlayerReactionTimeStampStart = GAME_OVER;
		mButton.setVisibility(View.VISIBLE);

	}
}
