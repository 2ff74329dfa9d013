/*
 * Hosts the game screen. It reads the game mode from the launching intent, configures the renderer
 * of the layout's surface view in the order that renderer needs, and starts a round when
 * play-again is pressed. It also serves as the renderer's handler and as the Context from which
 * textures are loaded. Navigation hiding follows resume and pause.
 */
package de.solvador.expo.highfive.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import de.solvador.expo.R;

public class HighFiveGameActivityGL extends Activity implements
		HighFiveGLRenderer.HighFiveGLRendererHandler {
	public static final String EXTRA_GAMEMODE = "game_mode";
	public static final int GAMEMODE_SINGLEPLAYER = 0;
	public static final int GAMEMODE_SPLITSCREEN = 1;

	private HighFiveSurfaceView mGLView;
	private int mGameMode = GAMEMODE_SINGLEPLAYER;
	private int[] mColorMap;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highfive_game_gl);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Without extras or without the key, the mode stays single player.
			mGameMode = extras.getInt(EXTRA_GAMEMODE, GAMEMODE_SINGLEPLAYER);
		}

		if (mColorMap == null) {
			mColorMap = HighFiveGLRenderer.buildColorMap();
		}

		// The mode is set first, then the views, then prepareGame, since setRootView picks its
		// time views by mode and prepareGame clears them.
		mGLView = (HighFiveSurfaceView) findViewById(R.id.highFiveView);
		mGLView.mRenderer.setGameMode(mGameMode);
		mGLView.mRenderer.setColorMap(mColorMap);
		mGLView.mRenderer.setRootView(findViewById(R.id.container));
		mGLView.mRenderer.prepareGame();
		
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();

		// From KitKat on, sticky immersive mode keeps navigation hidden after swipes; from ICS up
		// to that, navigation is only hidden until the next touch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();

		// Restores the navigation bar when leaving the screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	@Override
	public void gotHighFive(long time) {

	}

	public void pressedPlayAgain(View v) {

		// Hides the button and begins the countdown of a new round.
		mGLView.mRenderer.startGame();

	}

}
