/*
 * Runs a reaction game in which, after a 3-2-1 countdown, the target colour appears in the
 * countdown area and the hand cycles through random colours until it takes on that target colour,
 * and the player must high-five it at that moment. The button calls startCountDown, which resets
 * the round in prepareGame and starts a chain of setGameStep calls, each scheduling the next
 * through mButton.postDelayed. Touches on a hand view reach gotHighFive and then checkHighFive,
 * which read mPlayerReactionTimeStampStart to decide whether a touch is ignored, too early or
 * timed. In split screen two players share the round and the first valid hit is saved as score.
 */
package de.solvador.expo.highfive.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import de.solvador.expo.R;
import de.solvador.expo.customviews.AbchackHandView;
import de.solvador.expo.customviews.AbchackListener;
import de.solvador.expo.customviews.TutorialView;
import de.solvador.expo.data.database.DataBase;
import de.solvador.expo.utils.Tools;

import java.util.Random;

public class HighFiveGameFragment extends Fragment implements TutorialView.TutorialViewListener {
    public final static int GAMEMODE_SINGLEPLAYER = 0;
    public final static int GAMEMODE_SPLITSCREEN = 1;
    public final static String EXTRA_GAMEMODE = "game_mode";
    /**
     * GAME_BEFORE_INPUT is a step number for setGameStep, while GAME_COUNTDOWN and GAME_OVER are
     * values of mPlayerReactionTimeStampStart; both are not above GAME_OVER, so gotHighFive
     * ignores touches in either state.
     */
    private final static int GAME_BEFORE_INPUT = 0;
    private final static int GAME_COUNTDOWN = -2;

    private final static int GAME_OVER = -1;

    private final static int[] COLORS = new int[] {
        Tools.orangeNavbarColor(),
        Tools.redColor(),
        Tools.blueColor(),
        Tools.greenColor(),
        Tools.greenDarkColor(),
        Tools.yellowColor(),
        Tools.purpleColor(),
        Tools.pinkColor(),
        Tools.cyanColor(),
        Tools.darkGreyColor(),
    };

    private int mGameMode = GAMEMODE_SINGLEPLAYER;

    // Game state
    int mColorIndex = 0;
    private int mCountOfPlayers = 1;
    /**
     * Per-player result: 0 means no touch yet, -1 means too early, and a positive value is the
     * reaction time in ms; it is resized to mCountOfPlayers in onCreateView and prepareGame.
     */
    private int[] mPlayerReactionTimes = new int[mCountOfPlayers];
    // Save time of color change at this point
    private long mPlayerReactionTimeStampStart;
    /**
     * Sequence of hand colours for one round; only the last entry is the target colour.
     */
    int[] mColorMap;

    // Views
    AbchackHandView mHandView, mHandView2 = null;
    TextView mCountdownView;
    /**
     * Index 0 is the bottom player and index 1 the top player, matching mPlayerReactionTimes.
     */
    TextView[] mTimeViews, mNameViews;
    TutorialView mTutorialView;
    Button mButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize the arguments.
        Bundle extras = getArguments();
        if(extras != null) {
            mGameMode = extras.getInt(EXTRA_GAMEMODE, GAMEMODE_SINGLEPLAYER);
        }


        // Both hands share this listener, and handNumber tells gotHighFive which player touched.
        AbchackListener abchackListener = new AbchackListener() {
            @Override
            public void abgechackt(AbchackHandView hand) {
                gotHighFive(hand.handNumber);
            }
        };

        View rootView;
        if(mGameMode == GAMEMODE_SPLITSCREEN) {
            rootView = inflater.inflate(R.layout.highfive_game_split, container, false);
            mCountOfPlayers = 2;
            mPlayerReactionTimes = new int[mCountOfPlayers];

            mTimeViews = new TextView[] {
                    (TextView) rootView.findViewById(R.id.timeViewBottom),
                    (TextView) rootView.findViewById(R.id.timeViewTop)
            };
            // The top player faces the other way, so their label and hand are turned upside down.
            mTimeViews[1].setRotation(180);

            mHandView2 = (AbchackHandView) rootView.findViewById(R.id.hand2);
            mHandView2.setRotation(180);
            // gotHighFive maps any index other than 0 to player 1, so this hand counts for the top
            // player.
            mHandView2.handNumber = 2;
            mHandView2.setAbchackListener(abchackListener);
        }
        else {
            rootView = inflater.inflate(R.layout.highfive_game, container, false);
            mTimeViews = new TextView[] {
                    (TextView) rootView.findViewById(R.id.timeViewBottom)
            };
        }

        // This map only tints the hand before the first round and colours the tutorial;
        // prepareGame builds a new one for every round.
        mColorMap = buildColorMap();

        mHandView = (AbchackHandView)rootView.findViewById(R.id.hand);
        setColor(mColorMap[0]);
        mHandView.setAbchackListener(abchackListener);

        // TextViews
        mCountdownView = (TextView)rootView.findViewById(R.id.countdown);


        // Buttons
        mButton = (Button) rootView.findViewById(R.id.button);
        setButtonStart();

        // Touches are ignored until a countdown has run through step 4 and set this to 0.
        mPlayerReactionTimeStampStart = GAME_OVER;

        // Show tutorial if it wasn't seen yet
        if(mGameMode != GAMEMODE_SPLITSCREEN &&
           !getActivity().getSharedPreferences("ideenexpo", Context.MODE_PRIVATE).getBoolean("tutorial_highfive", false)) {
            mTutorialView = (TutorialView) rootView.findViewById(R.id.tutorialView);
            mTutorialView.setTutorialViewListener(this);
            // The delay lets layout run first, because showTutorial reads the hand's bounds, which
            // are 0 before layout.
            mTutorialView.postDelayed(new Runnable() {
                public void run() {
                    showTutorial();
                }
            }, 100);
        }
        return rootView;
    }


    private void setButtonStart() {
        setText(mButton, "Jetzt starten");
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the countdown
                startCountDown();
            }
        });
    }


    private void setButtonRunning() {
        setText(mButton, "Los geht's!");
        // Removing the listener stops a second tap from starting another, overlapping setGameStep
        // chain while a round runs.
        mButton.setOnClickListener(null);
    }


    private void setButtonRestart() {
        setText(mButton, "Wiederholen");
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the countdown
                startCountDown();
            }
        });
    }


    private static int getRandomColor(Random random) {
        return COLORS[random.nextInt(COLORS.length)];
    }


    public void setColorMap(int[] colorMap) {
        mColorMap = colorMap;
    }


    public static int[] buildColorMap() {
        Random rand = new Random();

        // Build the target color
        int targetColor = getRandomColor(rand);

        // Length is 4 to 9; for example, nextInt returning 2 gives 6 entries, which are 5 random
        // colours followed by the target.
        int[] map = new int[4 + rand.nextInt(6)];
        int lastColor = targetColor;
        for (int i = 0; i < map.length - 1; i++) {
            int color = getRandomColor(rand);
            // lastColor starts as the target, so every entry differs from the target and from the
            // one before it; each step therefore changes the visible colour, and the target only
            // appears at the end.
            while(color == targetColor || color == lastColor) {
                color = getRandomColor(rand);
            }
            map[i] = color;
            lastColor = color;
        }

        // Last color is always the target color
        map[map.length - 1] = targetColor;
        return map;
    }


    private void setColor(int color) {
        // MULTIPLY tints the hand image with the colour; in split screen both hands always show
        // the same colour.
        mHandView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        if (mHandView2 != null) {
            mHandView2.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        }
    }


    private void setText(final TextView view, final String text) {
        view.setText(text);
    }


    private void setText(final TextView view, final Spanned text) {
        view.setText(text);
    }


    private void fadeIn(final View view, final int duration) {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        // Without fill-after the view would jump back to its previous alpha when the animation
        // ends.
        anim.setFillAfter(true);
        anim.setDuration(duration);
        view.startAnimation(anim);
    }


    private void saveScore(int score) {
        // Only keep the best (lowest) score
        SharedPreferences prefs = getActivity().getSharedPreferences("ideenexpo", Context.MODE_PRIVATE);
        int saved = prefs.getInt("highscore", -1);
        // -1 means no score was stored yet; with 420 saved, a new 380 is written while 450 is
        // dropped, and each write also sets highscore_needsync.
        if(saved==-1 || score<saved) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("highscore", score);
            editor.putBoolean("highscore_needsync", true);
            editor.commit();
        }
    }


    public void prepareGame() {
        mPlayerReactionTimeStampStart = GAME_OVER;

        for(TextView view : mTimeViews) {
            view.setText("");
        }
        mPlayerReactionTimes = new int[mCountOfPlayers];
        mColorIndex = 0;
        mColorMap = buildColorMap();
    }


    public void startCountDown() {
        prepareGame();

        setButtonRunning();
        mCountdownView.setVisibility(View.INVISIBLE);
        setText(mCountdownView, "3");

        // Show countdown
        mCountdownView.setBackgroundColor(Color.WHITE);
        // Keeps touches ignored for the whole countdown, since prepareGame had set GAME_OVER.
        mPlayerReactionTimeStampStart = GAME_COUNTDOWN;
        setGameStep(GAME_BEFORE_INPUT);
    }


    public void showEndgame() {
        // Runs a second after the result, when the fragment may be left already (getActivity() null)
        DataBase dataBase = new DataBase(mButton.getContext());
        dataBase.addHighScoreFromPrefs(mButton.getContext());

        setButtonRestart();
    }


    public void showResults(int playerIndex, boolean endgame) {
        fadeIn(mTimeViews[playerIndex], 300);
        if (endgame) {
            // The restart button and the database update come one second after the time fades in.
            mButton.postDelayed(
                    new Runnable() {
                        public void run() {
                            showEndgame();
                        }
                    }, 1000);
        }
    }


    private int getTimeToWait(int step) {
        // Countdown steps 0 to 3 wait 1000 ms; from step 4 on the wait is random, 500 to 3499 ms,
        // so the moment of the next colour change can't be predicted.
        if(step >= 4) {
            return new Random().nextInt(3000) + 500;
        }
        return 1000;
    }


    /**
     * Step 0 fades in the countdown, steps 1 to 3 show a number, step 4 opens input and shows the
     * target, and each later step moves the hand one colour on. With a 5-colour map, steps 5 to 8
     * show indices 1 to 4, and step 8 shows the target, records the start time and ends the chain.
     */
    public void setGameStep(final int step) {
        boolean hasNextStep = false;
        if (step == GAME_BEFORE_INPUT) {
            // Countdown not started yet -> Show "3"
            fadeIn(mCountdownView, 300);
            mCountdownView.setVisibility(View.VISIBLE);
            hasNextStep = true;
        }
        else if (step < 4) {
            // Countdown started but not finished
            setText(mCountdownView, "" + (4 - step));
            hasNextStep = true;
        }
        else if (step == 4) {
            // Show target color
            mPlayerReactionTimeStampStart = 0;
            setText(mCountdownView, "");
            mCountdownView.setBackgroundColor(mColorMap[mColorMap.length - 1]);
            setColor(mColorMap[0]);
            hasNextStep = true;
        }
        else {
            // Countdown is over and recoloring started
            if(mPlayerReactionTimeStampStart == 0 && mColorIndex < mColorMap.length - 1) {
                mColorIndex++;
                if (mColorIndex == mColorMap.length - 1) {
                    // Record time when we switch to target color and require next abchack
                    mPlayerReactionTimeStampStart = System.currentTimeMillis();
                }
                else {
                    hasNextStep = true;
                }
                setColor(mColorMap[mColorIndex]);
            }
        }

        if(hasNextStep) {
            long waitMilliSeconds = getTimeToWait(step);
            mButton.postDelayed(new Runnable() {
                public void run() {
                    setGameStep(step + 1);
                }
            }, waitMilliSeconds);
        }
    }


    public void gotHighFive(int index) {
        // Touches during the countdown (-2) or outside a round (-1) are dropped.
        if (mPlayerReactionTimeStampStart > GAME_OVER) {
            if (mGameMode == GAMEMODE_SPLITSCREEN) {
                // Multiplayer
                if(index == 0) {
                    // Handview 1
                    checkHighFive(true, 0);
                }
                else {
                    // Handview 2
                    checkHighFive(true, 1);
                }
            }
            else {
                // Single player
                checkHighFive(false, 0);
            }
        }
    }

    private void checkHighFive(boolean multiplayer, int playerIndex) {
        // Check if player is allowed to abchack at the moment
        if(mPlayerReactionTimes[playerIndex]!=0) {
            // Each player can only abchack once
            return;
        }

        // Check if players are finished
        boolean otherFinished = true, otherDisqualified = false;
        for(int i=0;i<mPlayerReactionTimes.length;i++) {
            if(i!=playerIndex) {
                if (mPlayerReactionTimes[i] == 0) {
                    otherFinished = false;
                    break;
                } else if (mPlayerReactionTimes[i] == -1) {
                    otherDisqualified = true;
                    break;
                }
            }
        }

        // 0 means the target colour is not on the hand yet.
        if(mPlayerReactionTimeStampStart == 0) {
            // Too early slap -> Game over
            mPlayerReactionTimes[playerIndex] = -1;
            setText(mTimeViews[playerIndex], "Leider falsch. Probiere es noch einmal!");
        }
        else {
            // Abchack hit!
            mPlayerReactionTimes[playerIndex] = (int)(System.currentTimeMillis() - mPlayerReactionTimeStampStart);
            // The first player to hit in split screen takes the else branch and has their time
            // saved in bold; the second hitter only sees their plain time.
            if(multiplayer && otherFinished && !otherDisqualified) {
                // Final time of other player is known, present results
                setText(mTimeViews[playerIndex], "Zeit: " + String.format("%.03f Sek.", (float)mPlayerReactionTimes[playerIndex] / 1000f));
            }
            else {
                // Save the score
                saveScore(mPlayerReactionTimes[playerIndex]);

                // Show the time in bold
                Spanned time = Html.fromHtml(
                        "<b>Zeit: " + String.format("%.03f", (float)mPlayerReactionTimes[playerIndex] / 1000f) + " Sek.</b>"
                );
                setText(mTimeViews[playerIndex], time);
            }
        }

        // Setting GAME_OVER blocks further touches and stops the colour chain at its next step.
        if(otherFinished) {
            mPlayerReactionTimeStampStart = GAME_OVER;
            showResults(playerIndex, true);
        }
    }


    private void showTutorial() {
        // The tutorial previews the target colour in the countdown area.
        mTutorialView.clear();

        // Set background to next target color
        mCountdownView.setBackgroundColor(mColorMap[mColorMap.length - 1]);
        mCountdownView.setText("");
        mCountdownView.setVisibility(View.VISIBLE);

        int padding = Tools.dp(10, getActivity());
        int radius = Tools.dp(100, getActivity());
        mTutorialView.addFocusForView(mCountdownView, padding, 0);

        // Set focus to abchack area
        int l = mHandView.getLeft();
        int t = mHandView.getTop();
        int r = mHandView.getRight();
        int b = mHandView.getBottom();
        // Centres a 100 dp circle on the hand; for example, left 0 and right 400 give x = 200.
        mTutorialView.addFocus(l+(r-l)/2, t+(b-t)/2, radius, 0);

        mTutorialView.setVisibility(View.VISIBLE);
    }

    /*
     * TutorialViewListener implementation
     */

    @Override
    public void onTutorialDismissed() {
        // Hide countdown
        mCountdownView.setVisibility(View.INVISIBLE);

        // Save the tutorial shown
        SharedPreferences preferences = getActivity().getSharedPreferences("ideenexpo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("tutorial_highfive", true);
        editor.commit();
    }


    @Override
    public void onTutorialStepChanged(int tutorialStep) {
    }


    @Override
    public boolean onTutorialShouldTouchOutsideFocusAreas(TutorialView view, int tutorialStep) {
        return true;
    }


    @Override
    public boolean onInterceptTouchEvent(TutorialView view, MotionEvent event, int tutorialStep) {
        return false;
    }
}
