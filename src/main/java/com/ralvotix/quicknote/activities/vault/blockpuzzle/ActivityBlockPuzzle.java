/*
 * Runs a 10×10 block-placement puzzle as a full-screen activity whose single custom view both
 * draws the game and handles touch. Each batch deals three random pieces from thirteen 3×3 shapes.
 * Dragging a piece snaps it to the nearest cell and previews it there; releasing it commits it,
 * scores one point per cell and clears full rows and columns with a shrinking animation. Activity
 * fields hold the shared state: cards is the drawn board, temps its committed copy restored on
 * each drag step, and count and modelFree track which pieces remain. When no remaining piece fits,
 * a revive dialog offers an ad-rewarded batch of single cells or a reset that turns the score into
 * daily-capped coins stored through GameWheelSelection, while the board is loaded from
 * SharedPreferences in onCreate and saved in onStop.
 */
package com.ralvotix.quicknote.activities.vault.blockpuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.instacart.library.truetime.TrueTime;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.GameWheelSelection;
import com.ralvotix.quicknote.activities.vault.dialog.BlockThemeDialog;
import com.ralvotix.quicknote.activities.vault.dialog.PlayBlockDialog;
import com.ralvotix.quicknote.activities.vault.dialog.WinCoinsDialog;
import com.ralvotix.quicknote.activities.vault.models.GameWheelModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TimeLookup;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;

import java.io.IOException;
import java.util.Date;

import static com.ralvotix.quicknote.activities.vault.utils.TimeUtils.time_format;

public class ActivityBlockPuzzle extends BaseActivity implements BlockThemeDialog.ThemeChangeListener,
        AdManagerIronSource.AdManagerRewarded {

    /**
     * Created in onCreate, reported under BLOCK_SESSION_TIME in onDestroy, then set to null.
     */
    private SessionTimeTrack sessionTimeTrack;
    private static final int MAX_SOUND_POOL_STREAMS = 2;
    private static final int NORMAL_PRIORITY = 10;
    /**
     * Amount the clear animation's base size factor narrowTimes drops per frame; starting from 0.5
     * it goes below zero after 13 frames, which ends the animation.
     */
    private static final float narrowTimesX = 0.04f;
    /**
     * Extra size factor per grid step of Manhattan distance from the drop anchor (sourceX,
     * sourceY); it delays the shrink of farther cells so a clear ripples outward from where the
     * piece landed.
     */
    private static final float narrowTimesXY = 0.04f;
    private Bitmap recordCup, bitmapPause, bitmapExit, totalCoinsImg;
    private GameView2 gameView2;
    /**
     * Drawn board, indexed [column][row]: 0 is empty, 1..13 a placed piece's shape id (also its
     * colour key), and -1 a drag preview cell.
     */
    private int[][] cards = new int[10][10];
    /**
     * Committed board without preview cells; cards is restored from it before each drag step and
     * after a failed drop, and checkRemove empties full lines here first.
     */
    private int[][] temps = new int[10][10];
    /**
     * Cells removed by the last clear, keeping their old value so the shrink animation can colour
     * them; zeroed when that animation ends.
     */
    private int[][] eliminate = new int[10][10];
    /**
     * Current top-left screen position of each of the three pieces; a placed piece is parked at
     * (viewWidth, viewHeight), off-screen, so it cannot be hit.
     */
    private float[] modelX = {0, 0, 0};
    private float[] modelY = {0, 0, 0};
    /**
     * Home positions that pieces return to after a failed drop and that the deal animation slides
     * toward.
     */
    private float[] modelXInit = {0, 0, 0};
    private float[] modelYInit = {0, 0, 0};
    /**
     * Positions used only by the deal animation; x starts to the right of home and decreases each
     * frame.
     */
    private float[] modelStartAnimX = {0, 0, 0};
    private float[] modelStartAnimY = {0, 0, 0};
    /**
     * Base size factor of the clear animation, 0.5 meaning a full cell; set back to 0.5 when the
     * animation ends.
     */
    private float narrowTimes = 0.5f;
    /**
     * Index 0..2 of the piece being dragged, or -1 when none; checkWhereInModels also yields 4 and
     * 5 for the pause and exit buttons, which onTouchEvent handles and turns back into -1.
     */
    private int modelMove = -1;
    /**
     * Side margin added on short screens and the side length of one grid cell in pixels, both set
     * by initialize().
     */
    private float borderDelta, rectPixLength;
    private float startX, startY, viewWidth, viewHeight;
    private float startRectX, startRectWidth;
    /**
     * Pieces of the current batch not yet placed; 0 makes the next onDraw deal a new batch of
     * three.
     */
    private int count = 0;
    /**
     * Grid anchor (column, row) of the last successful drop, the origin of the clear ripple.
     */
    private int sourceX = 0, sourceY = 0;
    private int score;
    private int scoreHigh = 0;
    private int totalCoins = 0;
    private float preX, preY;
    /**
     * Points earned by the latest drop and clear, folded into score at the start of the next
     * onDraw.
     */
    private int addScore = 0;
    public String TAG = ActivityBlockPuzzle.class.getCanonicalName();
    /**
     * True until the first ACTION_MOVE of a drag, when the piece is lifted above the finger.
     */
    private boolean firstMove = true;
    /**
     * True while the clear animation runs in onDraw.
     */
    private boolean doRemove = false;
    /**
     * Set by reset() so the next onDraw zeroes the score and deals a fresh batch; cleared once
     * that deal is made.
     */
    private boolean doReopen = false;
    /**
     * 1 for each piece still available in the batch, 0 once placed; checkHavePlace skips any entry
     * that is not 1.
     */
    private int[] modelFree = {1, 1, 1};
    /**
     * Shapes of the three pieces as [row][column] 3×3 grids whose filled cells hold the shape id.
     * The board is [column][row], so piece cell [j][i] lands on cards[i + x][j + y].
     */
    private int[][][] models = {{{1, 1, 1}, {1, 1, 1}, {1, 1, 1}},
            {{1, 1, 1}, {1, 1, 1}, {1, 1, 1}},
            {{1, 1, 1}, {1, 1, 1}, {1, 1, 1}}};
    /**
     * Shape id 1..13 of each piece, used both to build its grid and to pick its colour.
     */
    private int[] random = new int[]{0, 0, 0};
    /**
     * Counter that makes successive clears alternate between the two clear sounds.
     */
    private int soundClearIndex;
    private int soundPutId;
    private int soundNewId;
    private int soundClear1Id;
    private int soundClear2Id;
    private int soundIdWin;
    private SoundPool soundPool;
    private int primaryColor;
    /**
     * Name of the private SharedPreferences file holding the saved game snapshot.
     */
    private final String SP_NAME = "1010";
    /**
     * Colour list from the chosen palette array, indexed by cell value + 1 in selectColor.
     */
    private int[] currentPalette;
    private SharedPreferences sharedPreferences;
    private String scoreText = "", recordText = "";
    private final int scoreTextSize = 80;
    private float textPositionX, textPositionY;
    private float exitPositionX, exitPositionY, pausePositionX, pausePositionY;
    private float recordCupWidth, recordCupHeight;
    private float recordCupX, recordCupY, scoreTextX, scoreTextY, recordTextX, recordTextY;
    /**
     * MAX_VALUE matches no real score, so the first onDraw always builds scoreText and recordText;
     * later frames rebuild them only when a value changes.
     */
    private int scorePrevious = Integer.MAX_VALUE, scoreHighPrevious = Integer.MAX_VALUE;
    private float totalCoinsPositionX, totalCoinsPositionY, totalCoinsTextX, totalCoinsTextY;
    /**
     * True while newly dealt pieces slide in from the right; onDraw draws only that animation and
     * returns early until it finishes.
     */
    private boolean startAnimation;
    /**
     * Per-frame steps of the deal animation: one cell while far from home, a fifth of a cell
     * within the last cell.
     */
    private float animDX, animSlowDX;
    /**
     * True on creation so the first deal after onCreate plays no new-pieces sound.
     */
    private boolean onCreateInit;
    private boolean saveInstanceStateInProgress = false;
    /**
     * These flags keep a second revive or pause dialog from stacking; each is cleared by its
     * dialog's click listener, and reviveDialogShown is also saved in the instance state.
     */
    private boolean reviveDialogShown;
    private boolean pauseDialogShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveInstanceStateInProgress = false;
        onCreateInit = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SharedPref.setThemeFromPreferences(this);
        //init recordCup
        int defaultCoinWidth = BitmapFactory.decodeResource(getResources(), R.drawable.ic_exit_to_app_black_mir_24dp).getWidth();

        bitmapPause = getBitmap(R.drawable.ic_pause, defaultCoinWidth, this);
        recordCup = getBitmap(R.drawable.ic_vip_30_days, (int) (bitmapPause.getWidth() * 1.5f), this);
        totalCoinsImg = getBitmap(R.drawable.ic_coin, (int) ((bitmapPause.getWidth() / 2) * 1.5f), this);

        recordCupWidth = recordCup.getWidth();
        recordCupHeight = recordCup.getHeight();
        primaryColor = SharedPref.getBlockPuzzleTextColor(this);
        //init exit button
        bitmapExit = getBitmap(R.drawable.ic_back, defaultCoinWidth / 2, this);

        // initialize() reads recordCupWidth, recordCupHeight and totalCoinsImg, so the bitmaps
        // above must exist first. The snapshot is loaded afterwards so initialize's clearing does
        // not wipe the restored board.
        initialize();
        setCurrentPalette();
        loadPuzzleSnapshot();
        // checkDailyCoins also creates dialogDismissHandler, which reset() later passes to the
        // coin dialog.
        checkDailyCoins();

        startAnimation = false;
        // The view is built after layout and palette are set, because its first onDraw uses both.
        gameView2 = new GameView2(this);

        this.setContentView(gameView2);

        sessionTimeTrack = new SessionTimeTrack();
        AdManagerIronSource.getInstance(this, this).tryToLoadAd();
        // Hardware volume keys then adjust the music stream that the SoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideBottomBar();
        // loadSounds returns early when the pool already exists, and the pool is released only in
        // onDestroy, so a resume after a pause reuses it.
        loadSounds();
        AdManagerIronSource.getInstance(this, this).onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(this, this).onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on every stop keeps the board for the next onCreate however the activity is left.
        savePuzzleSnapshot();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceStateInProgress = true;
        // Only the revive dialog's visibility goes into the bundle; the board comes back from the
        // SharedPreferences snapshot.
        outState.putBoolean("reviveDialogShown", reviveDialogShown);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        saveInstanceStateInProgress = false;
        // A recreated activity starts with reviveDialogShown false, so showReviveDialog's guard
        // lets the dialog show again.
        if (savedInstanceState.getBoolean("reviveDialogShown", false)) {
            if (gameView2 != null) {
                gameView2.showReviveDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (sessionTimeTrack != null) {
            sessionTimeTrack.trackSessionTime(this,"BLOCK_SESSION_TIME");
        }
        sessionTimeTrack = null;
        AdManagerIronSource.getInstance(this, this).onDestroy();
        releaseSounds();
        super.onDestroy();
    }

    /**
     * Created in checkDailyCoins and handed to WinCoinsDialog by reset(); a message's arg1 is read
     * as the coins won.
     */
    public Handler dialogDismissHandler;

    /**
     * The BLOCK_DAILY_COINS row holds the coins earned today and the date they were last written.
     * A date other than today resets it to 0. A missing row creates it, and TOTAL_COINS at 0 if
     * that row is missing too. Both cases show the daily dialog.
     */
    private void checkDailyCoins() {
        //check if it is the first time, (empty value) set default value if yes
        try {
            Cursor valueByName = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().BLOCK_DAILY_COINS);

            if (valueByName.getCount() > 0) {
                GameWheelModel gw = new GameWheelModel(valueByName);
                Date date = TimeUtils.stringToDate(gw.game_wheel_date, time_format);
                long timeAmount = date.getTime();
                if (!TimeUtils.isDateToday(timeAmount)) {
                    // Starts today's count at 0, stamped with the current TrueTime date, so
                    // reset()'s 500-coin daily cap starts over.
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), time_format));
                    showPlayBloskDialog();
                }
            } else {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), time_format));
                Cursor cur_coins = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
                if (cur_coins != null && cur_coins.getCount() == 0)
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().TOTAL_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), time_format));
                showPlayBloskDialog();
            }

        } catch (Exception e) {
            // Any failure in the checks above skips them for this launch: TimeLookup is started,
            // the error is only logged, and the handler below is still created.
            new TimeLookup().execute();
            Log.d(TAG, e.toString());
        }

        // Adds the coins in arg1 to both today's count and the total, e.g. daily 300 and total
        // 1200 with arg1 = 80 become 380 and 1280. modelMove is cleared so no drag is left in
        // progress, and returning false lets the Handler's own handleMessage run too.
        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int wonCoins = msg.arg1;

                Cursor currentValue = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().BLOCK_DAILY_COINS);
                int dailyCoins = GameWheelSelection.getInstance().getGameValue(currentValue);
                dailyCoins += wonCoins;

                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_DAILY_COINS,
                        dailyCoins, TimeUtils.formatTimestamp(TrueTime.now().getTime(), time_format));

                Cursor totalCoins = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
                int totalCoinsIn = GameWheelSelection.getInstance().getGameValue(totalCoins);
                totalCoinsIn += wonCoins;
                GameWheelSelection.getInstance().updateCoins(totalCoinsIn);
                modelMove = -1;
                return false;
            }
        });
    }

    public void showPlayBloskDialog() {
        PlayBlockDialog dialog = PlayBlockDialog.newInstance(R.layout.dialog_play_block_win_500coins, this);
        // Not cancelable, so it can only be closed through its own controls.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "dialogWarning");
    }

    /**
     * Lazily opens the private SP_NAME prefs file, shared with loadPuzzleSnapshot, and hands it
     * and this activity to SnapshotBlockPuzzle.
     */
    private void savePuzzleSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }
        new SnapshotBlockPuzzle().save(sharedPreferences, this);
    }

    private void loadPuzzleSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }
        new SnapshotBlockPuzzle().load(sharedPreferences, this);
    }

    @Override
    public void onThemeChanged() {
        primaryColor = SharedPref.getBlockPuzzleTextColor(this);
        if (gameView2 != null) {
            gameView2.setBackground(SharedPref.getBackgroundDrawable(this));
        }
        setCurrentPalette();
    }

    @Override
    public void onColorAccentChanged() {
        // invalidate() only schedules a redraw, so the palette updated after it still applies to
        // that frame.
        if (gameView2 != null) {
            gameView2.invalidate();
        }
        setCurrentPalette();
    }

    @Override
    public void onThemeDialogDismiss() {
        hideBottomBar();
    }

    private int[][] palettes;

    /**
     * Loads the five palette arrays once, then picks the one chosen in SharedPref; an index
     * outside 0..4 falls back to the first palette.
     */
    private void setCurrentPalette() {
        if (palettes == null) {
            palettes = new int[5][];
            palettes[0] = getResources().getIntArray(R.array.blockPalette1);
            palettes[1] = getResources().getIntArray(R.array.blockPalette2);
            palettes[2] = getResources().getIntArray(R.array.blockPalette3);
            palettes[3] = getResources().getIntArray(R.array.blockPalette4);
            palettes[4] = getResources().getIntArray(R.array.blockPalette5);
        }

        int pal = SharedPref.getPaletterIndex();
        if (pal < 0 || pal >= palettes.length) {
            pal = 0;
        }
        currentPalette = palettes[pal];
    }

    /**
     * Re-applied on resume and after each dialog closes to keep the game full-screen; the sticky
     * immersive flags exist only from KitKat on, so older devices get only FLAG_FULLSCREEN.
     */
    private void hideBottomBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    /**
     * Builds the pool once with at most two simultaneous streams. The win clip comes from an asset
     * whose file name is a string resource; if opening it fails, soundIdWin stays unset and only
     * the stack trace is printed.
     */
    private void loadSounds() {
        if (soundPool != null) {
            return;
        }
        soundPool = new SoundPool(MAX_SOUND_POOL_STREAMS, AudioManager.STREAM_MUSIC, 100);
        soundPutId = soundPool.load(this, R.raw.put_figures, 1);
        soundNewId = soundPool.load(this, R.raw.new_figures, 1);
        soundClear1Id = soundPool.load(this, R.raw.clearrow1, 1);
        soundClear2Id = soundPool.load(this, R.raw.clearrow2, 1);
        try {
            AssetFileDescriptor afd = getAssets().openFd(getString(R.string.winning_sound));
            soundIdWin = soundPool.load(afd, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseSounds() {
        if (soundPool == null) {
            return;
        }
        soundPool.release();
        soundPool = null;
    }

    private void playSoundPut() {
        playSoundId(soundPutId);
    }

    private void playSoundNew() {
        playSoundId(soundNewId);
    }

    private void playSoundClear() {
        // The counter is incremented before the test, so the first clear plays clearrow2, the
        // second clearrow1, and so on.
        soundClearIndex++;
        if (soundClearIndex % 2 == 0) {
            playSoundId(soundClear1Id);
        } else {
            playSoundId(soundClear2Id);
        }
    }

    /**
     * Does nothing before loadSounds or after releaseSounds; otherwise plays once at full volume
     * on both channels and normal rate.
     */
    private void playSoundId(int id) {
        if (soundPool == null) {
            return;
        }

        soundPool.play(
                id,
                1, 1,
                NORMAL_PRIORITY, 0, 1);
    }

    private void onReviveClick() {
        FirebaseEventConstants.trackItem("FIREBASE_BLOCK_REVIVE_CLICK");
        // showRewarded gets a callback that gives the view a revive batch; when or whether it runs
        // is decided by AdManagerIronSource.
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                if (gameView2 != null) {
                    gameView2.revive();
                }
            }
        };
        AdManagerIronSource.getInstance(this, this).showRewarded(callback, false);
    }

    @Override
    public void onRewarded() {

    }

    /**
     * Full-screen view that renders the whole game each frame and turns touches into piece moves,
     * reading and writing the activity's fields directly.
     */
    class GameView2 extends View {

        Context context;

        public GameView2(Context context) {
            super(context);
            this.context = context;
            setWillNotDraw(false);
            setBackground(SharedPref.getBackgroundDrawable(context));
        }

        /**
         * Draws the board, buttons, coin total and scores in that order. Next comes either the
         * deal animation (returning early) or a due new batch, then the three pieces and the clear
         * animation. Animations advance one step per call and keep themselves going by calling
         * invalidate().
         */
        @Override
        protected void onDraw(Canvas canvas) {
            Paint paint;
            // Points from the last drop are applied here, one frame after ACTION_UP added them.
            if (addScore != 0) {
                score = score + addScore;
                addScore = 0;
            }
            // A reset still waiting for its deal shows a zero score.
            if (doReopen) {
                score = 0;
            }
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            RectF rect;
            // Cell (i, j) sits at startX + i·rectPixLength, startY + j·rectPixLength, and the -3
            // leaves a gap between cells; e.g. with 90 px cells and startX 90, column 2 spans x
            // 270..357.
            for (int j = 0; j < 10; j++) {
                for (int i = 0; i < 10; i++) {
                    paint.setColor(selectColor(cards[i][j]));
                    rect = new RectF(
                            startX + rectPixLength * i,
                            startY + rectPixLength * j,
                            startX + rectPixLength * (i + 1) - 3,
                            startY + rectPixLength * (j + 1) - 3);
                    canvas.drawRoundRect(rect, 10, 10, paint);
                    paint.setColor(Color.GRAY);
                }
            }

            paint.setTextSize(scoreTextSize);
            paint.setTextAlign(Paint.Align.CENTER);

            canvas.drawBitmap(bitmapPause, pausePositionX, pausePositionY, paint);
            canvas.drawBitmap(bitmapExit, exitPositionX, exitPositionY, paint);

            //add score high record
            if (score > scoreHigh) {
                scoreHigh = score;
            }
            paint.setColor(primaryColor);

            // The strings are rebuilt only when a value changes, not as a new String every frame.
            if (score != scorePrevious || scoreHigh != scoreHighPrevious) {
                scorePrevious = score;
                scoreHighPrevious = scoreHigh;
                scoreText = String.valueOf(score);
                recordText = String.valueOf(scoreHigh);
            }

            //totalCoins for the game
            canvas.drawBitmap(totalCoinsImg, totalCoinsPositionX, totalCoinsPositionY, paint);
            // The total is queried from the database on every frame; a failing query is logged and
            // the rest of the frame still draws.
            try {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("Total: " + String.valueOf(GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS))), totalCoinsTextX, totalCoinsTextY, paint);
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }

            canvas.drawBitmap(recordCup, recordCupX, recordCupY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(scoreText, scoreTextX, scoreTextY, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(recordText, recordTextX, recordTextY, paint);

            paint.setColor(Color.GRAY);

            //the animation block when the blocks spawn
            if (startAnimation) {
                // Stops once piece 0 reaches home, and the frame then falls through to normal
                // drawing at modelX. E.g. with 90 px cells and home x 100, piece 0 is drawn at
                // 290, 200 and 110, the slow step takes it to 92, and the fourth frame ends the
                // animation.
                if (modelStartAnimX[0] <= modelXInit[0]) {
                    startAnimation = false;
                } else {
                    for (int k = 0; k < 3; k++) {
                        paint.setColor(selectColor(random[k]));
                        for (int j = 0; j < 3; j++) {
                            for (int i = 0; i < 3; i++) {
                                if (models[k][j][i] > 0) {
                                    rect = new RectF(
                                            modelStartAnimX[k] + rectPixLength * i,
                                            modelStartAnimY[k] + rectPixLength * j,
                                            modelStartAnimX[k] + rectPixLength * (i + 1) - 3,
                                            modelStartAnimY[k] + rectPixLength * (j + 1) - 3);
                                    canvas.drawRoundRect(rect, 10, 10, paint);
                                }
                            }
                        }
                    }
                    float dx;
                    // The step drops to a fifth of a cell once piece 0 is within one cell of home;
                    // all three pieces move by the same step.
                    if (modelStartAnimX[0] <= modelXInit[0] + rectPixLength) {
                        dx = animSlowDX;
                    } else {
                        dx = animDX;
                    }
                    modelStartAnimX[0] -= dx;
                    modelStartAnimX[1] -= dx;
                    modelStartAnimX[2] -= dx;
                    // Schedules the next step; returning skips piece and clear drawing while the
                    // pieces slide in.
                    invalidate();
                    return;
                }
            }

            boolean placeOk;
            // A batch is due when every piece has been placed or a reset asked for one.
            if (count == 0 || doReopen) {
                // Math.random() times 20, 21 or 22, truncated, gives 0..19, 0..20 or 0..21, and %
                // 13 + 1 maps it to an id 1..13 with low ids drawn more often; e.g. 15 gives 15 %
                // 13 + 1 = 3, the full 3×3 square.
                random[0] = (int) (Math.random() * 20) % 13 + 1;
                random[1] = (int) (Math.random() * 21) % 13 + 1;
                random[2] = (int) (Math.random() * 22) % 13 + 1;

                modelOne = getModel(random[0], modelOne);
                modelTwo = getModel(random[1], modelTwo);
                modelThree = getModel(random[2], modelThree);
                models[0] = modelOne;
                models[1] = modelTwo;
                models[2] = modelThree;
                for (int k = 0; k < 3; k++) {
                    modelFree[k] = 1;
                }
                // Lays the new pieces out left to right with gaps and records those spots as their
                // home positions.
                countModelStartXY_V3(modelOne, modelTwo, modelThree);
                count = 3;
                placeOk = true;
                // When none of the new pieces fits, the player is told and offered a revive; the
                // pieces are then drawn below without the deal animation.
                if (!checkHavePlace(false)) {
                    String message = getString(R.string.block_failed);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    placeOk = false;
                    doReopen = true;
                    invalidate();
                    showReviveDialog();
                }

                doReopen = false;
                if (placeOk) {
                    // The first deal after onCreate stays silent. The animation starts and this
                    // frame returns, so the pieces appear from the next frame on.
                    if (!onCreateInit) {
                        playSoundNew();
                    }
                    onCreateInit = false;
                    initStartAnimation();
                    return;
                }
            }

            // Pieces are drawn at their current, possibly dragged, positions; a placed piece has
            // an all-zero grid and draws nothing.
            for (int k = 0; k < 3; k++) {
                paint.setColor(selectColor(random[k]));
                for (int j = 0; j < 3; j++) {
                    for (int i = 0; i < 3; i++) {
                        if (models[k][j][i] > 0) {
                            rect = new RectF(
                                    modelX[k] + rectPixLength * i,
                                    modelY[k] + rectPixLength * j,
                                    modelX[k] + rectPixLength * (i + 1) - 3,
                                    modelY[k] + rectPixLength * (j + 1) - 3);
                            canvas.drawRoundRect(rect, 10, 10, paint);
                        }
                    }
                }
            }

            // A cell's size factor is narrowTimes plus 0.04 per step of Manhattan distance from
            // the drop anchor. Below 0.5 the cell is drawn as a square of half-side
            // factor·rectPixLength around its centre, otherwise full size. E.g. a cell 5 steps
            // away starts shrinking five frames later than one at the anchor, and one 13 or more
            // steps away stays full size until the animation ends.
            if (doRemove) {
                for (int i = 0; i < 10; i++) {
                    for (int j = 0; j < 10; j++) {
                        if (eliminate[i][j] > 0) {
                            paint.setColor(selectColor(eliminate[i][j]));
                            if (narrowTimes + (Math.abs(sourceX - i)
                                    + Math.abs(sourceY - j)) * narrowTimesXY < 0.5f) {
                                rect = new RectF(
                                        startX + rectPixLength * ((float) i - (narrowTimes
                                                + (Math.abs(sourceX - i) + Math.abs(sourceY - j))
                                                * narrowTimesXY) + 0.5f),
                                        startY + rectPixLength * ((float) j - (narrowTimes
                                                + (Math.abs(sourceX - i) + Math.abs(sourceY - j))
                                                * narrowTimesXY) + 0.5f),
                                        startX + rectPixLength * ((float) i + 0.5f + (narrowTimes
                                                + (Math.abs(sourceX - i) + Math.abs(sourceY - j))
                                                * narrowTimesXY)) - 3,
                                        startY + rectPixLength * ((float) j + 0.5f + (narrowTimes
                                                + (Math.abs(sourceX - i) + Math.abs(sourceY - j))
                                                * narrowTimesXY)) - 3);
                                canvas.drawRoundRect(rect, 10, 10, paint);
                            } else {
                                rect = new RectF(
                                        startX + rectPixLength * i,
                                        startY + rectPixLength * j,
                                        startX + rectPixLength * (i + 1) - 3,
                                        startY + rectPixLength * (j + 1) - 3);
                                canvas.drawRoundRect(rect, 10, 10, paint);
                            }
                        }
                    }
                }
                // After 13 steps narrowTimes is below zero, so the animation stops, returns to 0.5
                // and forgets the removed cells.
                narrowTimes = narrowTimes - narrowTimesX;
                if (narrowTimes < 0) {
                    doRemove = false;
                    narrowTimes = 0.5f;
                    for (int i = 0; i < 10; i++) {
                        for (int j = 0; j < 10; j++) {
                            eliminate[i][j] = 0;
                        }
                    }
                }
                invalidate();
            }
        }

        /**
         * ACTION_DOWN picks a piece or a button, ACTION_MOVE drags the piece and previews where it
         * would land, and ACTION_UP commits it or sends it home; every event triggers a redraw and
         * is consumed.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x;
            float y;
            x = event.getX();
            y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Buttons win over pieces: 4 opens the pause dialog and 5 closes the activity,
                    // neither starting a drag.
                    modelMove = checkWhereInModels(x, y);
                    if (modelMove == 4) {
                        doReopen = false;
                        modelMove = -1;
                        showPauseDialog();
                        return true;
                    }
                    if (modelMove == 5) {
                        doReopen = false;
                        modelMove = -1;
                        finish();
                        return true;
                    }
                    if (modelMove != -1) {
                        preX = x;
                        preY = y;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (modelMove != -1) {
                        // Restoring from temps erases the previous step's preview cells before a
                        // new preview is marked.
                        for (int i = 0; i < 10; i++) {
                            for (int j = 0; j < 10; j++) {
                                cards[i][j] = temps[i][j];
                            }
                        }
                        // On the first move the piece also jumps 200 px up so it stays visible
                        // above the finger.
                        if (firstMove) {
                            modelX[modelMove] += x - preX;
                            modelY[modelMove] += y - preY - 200;
                            firstMove = false;
                        }
                        modelX[modelMove] += x - preX;
                        modelY[modelMove] += y - preY;

                        // Snaps to the nearest column: since startX = borderDelta + rectPixLength,
                        // this is (modelX − startX) / rectPixLength plus 0.5, truncated. E.g. 90
                        // px cells, no border, modelX 310: 310 / 90 − 1 + 0.5 = 2.94, so column 2.
                        // Truncation goes toward zero, so values between −1 and 0 also give column
                        // 0.
                        int xM = (int) ((modelX[modelMove] - borderDelta) / rectPixLength - 1 + 0.5f);
                        // Same rounding for the row, measured from the board top startY.
                        int yM = (int) ((modelY[modelMove] - startY) / rectPixLength + 0.5f);
                        // Every filled cell of the piece must land inside the 10×10 board on a
                        // cell that is not occupied.
                        boolean placeOk = true;
                        for (int j = 0; j < 3; j++) {
                            for (int i = 0; i < 3; i++) {
                                if (models[modelMove][j][i] > 0) {
                                    if (i + xM >= 10 || j + yM >= 10 || yM < 0 || xM < 0
                                            || cards[i + xM][j + yM] > 0) {
                                        placeOk = false;
                                    }
                                }
                            }
                        }
                        // Only a legal spot is previewed, by marking its cells -1, which
                        // selectColor draws in the preview colour.
                        if (placeOk) {
                            for (int j = 0; j < 3; j++) {
                                for (int i = 0; i < 3; i++) {
                                    if (models[modelMove][j][i] > 0) {
                                        if (i + xM < 10 && j + yM < 10) {
                                            cards[i + xM][j + yM] = -1;
                                        }
                                    }
                                }
                            }
                        }
                        preX = x;
                        preY = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (modelMove != -1) {
                        // Recomputed from the final position with the same rounding as in
                        // ACTION_MOVE; the board may still hold this drag's preview cells, which
                        // the > 0 test treats as free.
                        int xM = (int) ((modelX[modelMove] - borderDelta) / rectPixLength - 1 + 0.5f);
                        int yM = (int) ((modelY[modelMove] - startY) / rectPixLength + 0.5f);
                        boolean placeOk = true;
                        for (int j = 0; j < 3; j++) {
                            for (int i = 0; i < 3; i++) {
                                if (models[modelMove][j][i] > 0) {
                                    if (i + xM >= 10 || i + xM < 0
                                            || j + yM >= 10 || j + yM < 0
                                            || cards[i + xM][j + yM] > 0) {
                                        placeOk = false;
                                    }
                                }
                            }
                        }
                        if (placeOk) {
                            // The anchor becomes the origin of the clear ripple.
                            sourceX = xM;
                            sourceY = yM;
                            for (int j = 0; j < 3; j++) {
                                for (int i = 0; i < 3; i++) {
                                    if (models[modelMove][j][i] > 0) {
                                        if (i + xM < 10 && j + yM < 10) {
                                            // Each placed cell takes the piece's shape id as its
                                            // colour key and earns one point, e.g. 5 points for a
                                            // five-cell corner.
                                            cards[i + xM][j + yM] = random[modelMove];
                                            addScore += 1;
                                        }
                                    }
                                }
                            }
                            // Commits the placement so the next drag and checkRemove start from
                            // it.
                            for (int i = 0; i < 10; i++) {
                                for (int j = 0; j < 10; j++) {
                                    temps[i][j] = cards[i][j];
                                }
                            }
                            // The placed piece is emptied and parked off-screen. When it was the
                            // last one, the slots go back home, and count 0 makes the next onDraw
                            // deal a new batch.
                            for (int j = 0; j < 3; j++) {
                                for (int i = 0; i < 3; i++) {
                                    models[modelMove][j][i] = 0;
                                }
                            }
                            count -= 1;
                            modelFree[modelMove] = 0;
                            modelX[modelMove] = viewWidth;
                            modelY[modelMove] = viewHeight;
                            if (count == 0) {
                                for (int k = 0; k < 3; k++) {
                                    modelX[k] = modelXInit[k];
                                    modelY[k] = modelYInit[k];
                                }
                            }

                            // checkRemove runs before checkHavePlace so cleared lines count as
                            // free space for the remaining pieces.
                            if (checkRemove()) {
                                playSoundClear();
                            } else {
                                playSoundPut();
                            }

                            // With count 0 this always passes, leaving the new batch's fit check
                            // to onDraw.
                            if (!checkHavePlace(false)) {
                                String message = getString(R.string.block_no_more);
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                FirebaseEventConstants.trackItem("FIREBASE_BLOCK_PUZZLE_GAME_END");
                                showReviveDialog();
                            }
                        } else {
                            // Illegal drop: the preview is removed and the piece returns to its
                            // home spot.
                            for (int i = 0; i < 10; i++) {
                                for (int j = 0; j < 10; j++) {
                                    cards[i][j] = temps[i][j];
                                }
                            }
                            modelX[modelMove] = modelXInit[modelMove];
                            modelY[modelMove] = modelYInit[modelMove];
                        }
                        firstMove = true;
                        modelMove = -1;
                    }
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        }

        /**
         * Ends a game: it may show an interstitial, offers coins for the score capped at 500 per
         * day, then clears the board and asks onDraw for a new batch. The dialog gets only the
         * amount; coins are stored by dialogDismissHandler, which the dialog receives.
         */
        private void reset() {
            if (AdManagerIronSource.getInstance(ActivityBlockPuzzle.this, ActivityBlockPuzzle.this).showInterstitial(null, null, null)) {
                FirebaseEventConstants.trackItem("FIREBASE_BLOCK_INTERSTITIAL");
            }

            Cursor currentValue = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().BLOCK_DAILY_COINS);
            int dailyCoins = GameWheelSelection.getInstance().getGameValue(currentValue);

            // The award is min(score, 500 − daily): daily 420 and score 130 gives 550 ≥ 501, so 80
            // coins, while score 60 gives 480 < 501, so 60. With 500 or more already earned today,
            // no dialog or sound appears.
            if (dailyCoins < 500) {
                if (score + dailyCoins < 501) {
                    int currentScore = score;
                    WinCoinsDialog dialog = WinCoinsDialog.newInstance(R.layout.dialog_win_coins, currentScore, ActivityBlockPuzzle.this, dialogDismissHandler);
                    dialog.setCancelable(false);
                    dialog.show(getSupportFragmentManager(), "dialogWarning");
                } else {
                    int currentScore = 500 - dailyCoins;
                    WinCoinsDialog dialog = WinCoinsDialog.newInstance(R.layout.dialog_win_coins, currentScore, ActivityBlockPuzzle.this, dialogDismissHandler);
                    dialog.setCancelable(false);
                    dialog.show(getSupportFragmentManager(), "dialogWarning");
                }

                if (soundPool != null) {
                    soundPool.play(soundIdWin, 1, 1, 0, 0, 1);
                }
            }
            // initialize() clears all three grids and the positions, and doReopen makes the next
            // onDraw deal fresh pieces whatever count holds.
            score = 0;
            doReopen = true;
            modelMove = -1;
            initialize();
            invalidate();
        }

        /**
         * Replaces the batch with three single cells (shape 8), which fit on any empty cell,
         * keeping board and score. countModelStartXY_V3 puts them at columns 2, 4 and 6, since
         * widths 1 + 1 + 1 plus two gaps is 5 and (10 − 5) / 2 = 2. No deal animation runs.
         */
        public void revive() {
            random[0] = 8;
            random[1] = 8;
            random[2] = 8;
            modelOne = getModel(random[0], modelOne);
            modelTwo = getModel(random[1], modelTwo);
            modelThree = getModel(random[2], modelThree);
            models[0] = modelOne;
            models[1] = modelTwo;
            models[2] = modelThree;
            for (int k = 0; k < 3; k++) {
                modelFree[k] = 1;
            }
            countModelStartXY_V3(modelOne, modelTwo, modelThree);
            playSoundNew();
            count = 3;
            doReopen = false;

            invalidate();
        }

        /**
         * The score shown includes points not yet folded in by onDraw, because this can run inside
         * ACTION_UP before the redraw. Any click other than the revive button, or a null view,
         * resets the game.
         */
        public void showReviveDialog() {
            if (reviveDialogShown) {
                return;
            }
            reviveDialogShown = true;
            DialogBlockRevive dialog = new DialogBlockRevive();
            dialog.setBestScore(scoreHigh);
            int currentScore = score;
            if (addScore != 0) {
                currentScore = currentScore + addScore;
            }
            dialog.setCurrentScore(currentScore);
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reviveDialogShown = false;
                    hideBottomBar();
                    if (v == null) {
                        reset();
                        return;
                    }
                    if (v.getId() != R.id.reviveButton) {
                        reset();
                    } else {
                        onReviveClick();
                    }
                }
            });
            dialog.show(getFragmentManager(), "");
        }

        /**
         * Reset restarts through reset(), home closes the activity and palette opens
         * BlockThemeDialog; a null view only closes the dialog.
         */
        private void showPauseDialog() {
            if (pauseDialogShown) {
                return;
            }
            pauseDialogShown = true;
            DialogBlockPause dialog = new DialogBlockPause();
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseDialogShown = false;
                    hideBottomBar();
                    if (v == null) {
                        return;
                    }
                    switch (v.getId()) {
                        case R.id.resetButton:
                            reset();
                            break;
                        case R.id.homeButton:
                            finish();
                            break;
                        case R.id.paletteButton:
                            BlockThemeDialog themeDialog = new BlockThemeDialog();
                            themeDialog.show(getFragmentManager(), "");
                            break;
                        default:
                            break;
                    }
                }
            });
            dialog.show(getFragmentManager(), "");
        }
    }

    /**
     * With a palette loaded, value v uses entry v + 1: -1 (preview) is entry 0, 0 (empty) entry 1
     * and ids 1..13 entries 2..14, and any index outside the array gives blue. The fixed switch
     * below is used only while currentPalette is null.
     */
    private int selectColor(int model) {
        int paletteIndex = model + 1;
        if (currentPalette != null) {
            if (paletteIndex < 0 || paletteIndex >= currentPalette.length) {
                return Color.BLUE;
            }
            return currentPalette[paletteIndex];
        }
        switch (model) {
            case 1:
                return Color.rgb(0xff, 0xd3, 0x9b);
            case 2:
                return Color.rgb(0x7c, 0x64, 0xe0);
            case 3:
                return Color.rgb(0x8e, 0xe9, 0xe9);
            case 4://pink
                return Color.rgb(0xf3, 0xa7, 0x94);
            case 5://green
                return Color.rgb(0xa0, 0xe7, 0xa0);
            case 6://violet
                return Color.rgb(0xd5, 0x79, 0xc6);
            case 7:
                return Color.rgb(0x8c, 0xc6, 0xc4);
            case 8:
                return Color.rgb(0xa1, 0xff, 0x91);
            case 9://light green
                return Color.rgb(0xa8, 0xe8, 0x25);
            case 10:
                return Color.rgb(0x37, 0x71, 0xba);
            case 11:
                return Color.rgb(0x6f, 0xf0, 0xf9);
            case 12:
                return Color.rgb(0xff, 0xc2, 0xcc);
            case 13:
                return Color.rgb(0x41, 0xff, 0xdd);
            case -1:
                return Color.rgb(0xcf, 0xc9, 0xcf);
            case 0:
                return Color.GRAY;
            default:
                return Color.BLUE;
        }
    }

    /**
     * Both scans read cards and empty full rows and columns in temps, so a cell on a full row and
     * a full column is removed once. Each removed cell goes to eliminate and earns a point: one
     * row is 10 points, a row plus a crossing column 19. cards is then set to temps, and the
     * doRemove flag, set when any cell is removed, is returned.
     */
    private boolean checkRemove() {
        for (int j = 0; j < 10; j++) {
            boolean all = true;
            for (int i = 0; i < 10; i++) {
                if (cards[i][j] == 0) {
                    all = false;
                }
            }
            if (all) {
                for (int i = 0; i < 10; i++) {
                    temps[i][j] = 0;
                }
            }
        }
        for (int i = 0; i < 10; i++) {
            boolean all = true;
            for (int j = 0; j < 10; j++) {
                if (cards[i][j] == 0) {
                    all = false;
                }
            }
            if (all) {
                for (int j = 0; j < 10; j++) {
                    temps[i][j] = 0;
                }
            }
        }
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                if (cards[i][j] != temps[i][j]) {
                    eliminate[i][j] = cards[i][j];
                    addScore++;
                    doRemove = true;
                }
            }
        }
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                cards[i][j] = temps[i][j];
            }
        }
        return doRemove;
    }

    /**
     * Tries every free piece at every anchor (column n, row m) and returns true at the first spot
     * where all its filled cells are on the board and not occupied; cells at -1 count as empty.
     * With count 0 it returns true at once, since a new batch is about to be dealt.
     */
    private boolean checkHavePlace(boolean update) {
        if (count == 0) {
            return true;
        }
        for (int k = 0; k < 3; k++) {
            if (modelFree[k] != 1) {
                continue;
            }
            for (int m = 0; m < 10; m++) {
                for (int n = 0; n < 10; n++) {
                    boolean ok = true;
                    for (int j = 0; j < 3; j++) {
                        for (int i = 0; i < 3; i++) {
                            if (models[k][j][i] > 0) {
                                if (i + n >= 10 || j + m >= 10 || cards[n + i][m + j] > 0) {
                                    ok = false;
                                }
                            }
                        }
                    }
                    if (ok) {
                        return true;
                    }
                }
            }
        }
        if (update) {
            initialize();
            doReopen = true;
        }
        return false;
    }

    /**
     * The same arrays as models[0..2] after each deal or revive; checkWhereInModels reads modelOne
     * and modelTwo for hit widths.
     */
    private int[][] modelOne;
    private int[][] modelTwo;
    private int[][] modelThree;

    /**
     * Hit-tests each piece against a box 3 cells tall from its top-left corner and at least 2
     * cells wide: its filled-column width for pieces 0 and 1, always 3 for piece 2. The first
     * match wins. The pause and exit buttons, tested afterwards, override a piece hit with 4 and
     * 5, and -1 means nothing was hit.
     */
    private int checkWhereInModels(float x, float y) {
        int modelWidth;
        boolean hit = false;
        int k;
        for (k = 0; k < 3; k++) {
            modelWidth = 3;
            if (k == 0 && modelOne != null) {
                modelWidth = Math.max(2, getModelBlocksWidth(modelOne));
            } else if (k == 1 && modelTwo != null) {
                modelWidth = Math.max(2, getModelBlocksWidth(modelTwo));
            }
            if (x - modelX[k] > 0
                    && x - modelX[k] < rectPixLength * modelWidth &&
                    y - modelY[k] > 0 && y - modelY[k] < rectPixLength * 3) {
                hit = true;
                break;
            }
        }
        if (!hit) {
            k = -1;
        }
        // the pause and exit buttons take precedence over a model hit
        if (x > pausePositionX && x < pausePositionX + bitmapPause.getWidth()
                && y > pausePositionY && y < pausePositionY + bitmapPause.getHeight()) {
            return 4;
        }
        if (x > exitPositionX && x < exitPositionX + bitmapExit.getWidth()
                && y > exitPositionY && y < exitPositionY + bitmapExit.getHeight()) {
            return 5;
        }
        return k;
    }

    /**
     * The board is 10 of 12 cell widths, with one cell of margin on each side, and starts a sixth
     * down the screen. If h/6 + 11w/12 exceeds 3h/4, half the excess becomes a side margin and
     * pieces sit one cell below the board; otherwise they sit at 3/4 height. E.g. 1080×1920: 320 +
     * 990 − 1440 < 0, so 90 px cells and pieces at y 1440. Score and grids are zeroed and
     * positions stored as homes; count and pieces stay.
     */
    private void initialize() {
        boolean checkSpace;
        float screenDiff;
        float screenHeight, screenWidth;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        borderDelta = 0;
        checkSpace = false;
        screenDiff = screenHeight / 6 + metrics.widthPixels / 12f * 11 - screenHeight * 3 / 4;
        if (screenDiff > 0) {
            checkSpace = true;
            borderDelta = screenDiff / 2;
        }
        // With a margin: 1080×1600 gives 266.7 + 990 − 1200 = 56.7, so borderDelta is 28.3 and
        // cells are (1080 − 56.7) / 12 ≈ 85.3 px.
        rectPixLength = (metrics.widthPixels - borderDelta * 2) / 12;
        screenWidth = metrics.widthPixels;
        viewWidth = screenWidth;
        viewHeight = screenHeight;
        startX = rectPixLength + borderDelta;
        startY = screenHeight / 6;
        startRectX = rectPixLength + borderDelta;
        startRectWidth = (screenWidth - 2 * (rectPixLength + borderDelta)) / 3;

        textPositionX = screenWidth / 2f;
        textPositionY = screenHeight / 8;
        //record image
        recordCupX = screenWidth / 2 - recordCupWidth / 2f;
        // The cup is centred above the board, half a cell over it; the score is right-aligned to
        // its left and the record left-aligned to its right, each a fifth of a cell away.
        recordCupY = screenHeight / 6 - rectPixLength / 2 - recordCupHeight;

        scoreTextX = recordCupX - rectPixLength / 5f;
        scoreTextY = screenHeight / 6 - rectPixLength / 1.55f;

        recordTextX = recordCupX + recordCupWidth + rectPixLength / 5f;
        recordTextY = scoreTextY;

        // Pause and the coin icon sit at 5/6 of the width, the exit icon near the top-left corner
        // a third of startX in.
        pausePositionX = 5 * screenWidth / 6f;
        pausePositionY = screenHeight / 13f;
        exitPositionX = startX / 3;
        exitPositionY = startX / 3;
        totalCoinsPositionY = startX / 3;
        float border = rectPixLength / 5f;
        totalCoinsPositionX = 5 * screenWidth / 6f;
        totalCoinsTextX = totalCoinsPositionX - border;
        totalCoinsTextY = totalCoinsPositionY + totalCoinsImg.getHeight() - border;

        // Default horizontal spots, replaced by countModelStartXY_V3 at each deal.
        modelX[0] = viewWidth / 7;
        modelX[1] = viewWidth * 2 / 5;
        modelX[2] = viewWidth * 2 / 3;
        if (checkSpace) {
            modelY[0] = startY + rectPixLength * 11;
            modelY[1] = startY + rectPixLength * 11;
            modelY[2] = startY + rectPixLength * 11;
        } else {
            modelY[0] = viewHeight * 3 / 4;
            modelY[1] = viewHeight * 3 / 4;
            modelY[2] = viewHeight * 3 / 4;
        }
        score = 0;
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                cards[i][j] = 0;
                temps[i][j] = 0;
                eliminate[i][j] = 0;
            }
        }
        for (int k = 0; k < 3; k++) {
            modelXInit[k] = modelX[k];
            modelYInit[k] = modelY[k];
        }
    }

    /**
     * Places each piece rectPixLength + modelXInit[0] to the right of its home, at its home
     * height, and lets onDraw slide the pieces back, a cell per frame and then a fifth of a cell
     * in the last cell.
     */
    private void initStartAnimation() {
        float anim = rectPixLength;
        float xx = anim + modelXInit[0];
        animDX = anim;
        animSlowDX = anim / 5f;

        modelStartAnimX[0] = modelXInit[0] + xx;
        modelStartAnimY[0] = modelYInit[0];
        modelStartAnimX[1] = modelXInit[1] + xx;
        modelStartAnimY[1] = modelYInit[1];
        modelStartAnimX[2] = modelXInit[2] + xx;
        modelStartAnimY[2] = modelYInit[2];
        if (gameView2 != null) {
            gameView2.invalidate();
            startAnimation = true;
        }
    }

    /**
     * Lays the three pieces out in one row with a one-cell gap between them, using filled-column
     * widths. The left margin in cells is (10 − widths − 2) / 2, raised from 0 to 1 when that
     * total is 9; e.g. widths 1, 2 and 3 give total 8 and margin 1, so the pieces start at columns
     * 1, 3 and 6. Three 3-wide pieces instead centre the middle piece on the screen. Each x
     * becomes the home position and each y returns to home.
     */
    private void countModelStartXY_V3(int[][] modelOne,
                                      int[][] modelTwo,
                                      int[][] modelThree) {
        int len1 = getModelBlocksWidth(modelOne);
        int len2 = getModelBlocksWidth(modelTwo);
        int len3 = getModelBlocksWidth(modelThree);
        int totalBlockWidth = len1 + len2 + len3;

        if (totalBlockWidth == 9) {
            modelX[1] = (viewWidth - rectPixLength * 3) / 2;
        } else {
            int total = totalBlockWidth + 2;
            int spareWidth = (10 - total) / 2;

            if (spareWidth == 0 && total == 9) {
                spareWidth = 1;
            }

            modelX[1] = startX + (len1 + spareWidth + 1) * rectPixLength;
        }

        modelXInit[1] = modelX[1];
        modelY[1] = modelYInit[1];

        modelX[0] = modelX[1] - (len1 + 1) * rectPixLength;
        modelXInit[0] = modelX[0];
        modelY[0] = modelYInit[0];

        modelX[2] = modelX[1] + (len2 + 1) * rectPixLength;
        modelXInit[2] = modelX[2];
        modelY[2] = modelYInit[2];
    }

    private void countModelStartXY_V1(int[][] modelOne,
                                      int[][] modelTwo,
                                      int[][] modelThree) {
        int len1 = getModelBlocksWidth(modelOne);
        int len2 = getModelBlocksWidth(modelTwo);
        int len3 = getModelBlocksWidth(modelThree);
        float width1 = rectPixLength * len1;
        float width2 = rectPixLength * len2;
        float width3 = rectPixLength * len3;

        if (len1 == 3 || (len1 == 2 && len2 == 3)) {
            modelX[0] = startRectX;
        } else {
            modelX[0] = startRectX + (startRectWidth - width1) / 2;
        }
        modelXInit[0] = modelX[0];

        if (len2 == 3 && len1 != 3) {
            modelX[1] = startRectX + rectPixLength * 3;
        } else {
            modelX[1] = startRectX + startRectWidth + (startRectWidth - width2) / 2;
        }
        modelXInit[1] = modelX[1];

        if (len3 == 3) {
            modelX[2] = startRectX + rectPixLength * 7;
        } else {
            modelX[2] = startRectX + startRectWidth * 2 + (startRectWidth - width3) / 2;
        }
        modelXInit[2] = modelX[2];
    }

    private void countModelStartXY_V2(int[][] modelOne,
                                      int[][] modelTwo,
                                      int[][] modelThree) {
        int len1 = getModelBlocksWidth(modelOne);
        int len2 = getModelBlocksWidth(modelTwo);
        int len3 = getModelBlocksWidth(modelThree);

        if (len2 == 3 && len1 + len3 <= 5) {
            if (len1 == 1) {
                modelX[1] = startRectX + rectPixLength * 3;
            } else {
                modelX[1] = startRectX + rectPixLength * 4;
            }
        } else if (len2 == 1 && len1 == 3 && (len3 == 1 || len3 == 2)) {
            modelX[1] = startRectX + rectPixLength * 5;
        } else if (len2 == 1) {
            modelX[1] = startRectX + rectPixLength * 4;
        } else if (len2 == 2) {
            modelX[1] = startRectX + rectPixLength * 4;
            //center
        } else {
            modelX[1] = (viewWidth - rectPixLength * 3) / 2;
        }

        modelXInit[1] = modelX[1];

        modelX[0] = modelX[1] - (len1 + 1) * rectPixLength;
        modelXInit[0] = modelX[0];

        modelX[2] = modelX[1] + (len2 + 1) * rectPixLength;
        modelXInit[2] = modelX[2];

    }

    /**
     * Counts the columns of a 3×3 piece that contain a filled cell, stopping once all three are
     * seen; filled first and last columns count as 3 even with an empty middle. E.g. shape 13
     * fills columns 0 and 1, width 2, and an emptied placed piece has width 0.
     */
    private int getModelBlocksWidth(int[][] model) {
        boolean min1 = false;
        boolean min2 = false;
        boolean min3 = false;
        int total = 0;

        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 3; i++) {
                if (!min1 && i == 0 && model[j][i] > 0) {
                    total++;
                    min1 = true;
                }
                if (!min2 && i == 1 && model[j][i] > 0) {
                    total++;
                    min2 = true;
                }
                if (!min3 && i == 2 && model[j][i] > 0) {
                    total++;
                    min3 = true;
                }
            }

            if (min1 && min2 && min3) {
                break;
            }
        }

        if (min1 && min3) {
            total = 3;
        }
        return total;
    }

    /**
     * Returns a new [row][column] 3×3 grid for shape id 1..13 whose filled cells hold the id, so
     * the id also keys the colour: 2 is a 2×2 square, 3 the full 3×3, 8 a single cell, and 10 and
     * 11 five-cell corners. Every shape touches row 0 and column 0, and any other id returns the
     * passed array unchanged.
     */
    private int[][] getModel(int rand, int[][] modelOne) {
        switch (rand) {
            case 1:
                modelOne = new int[][]{{rand, 0, 0}, {rand, rand, 0}, {0, 0, 0}};
                break;
            case 2:
                modelOne = new int[][]{{rand, rand, 0}, {rand, rand, 0}, {0, 0, 0}};
                break;
            case 3:
                modelOne = new int[][]{{rand, rand, rand}, {rand, rand, rand}, {rand, rand, rand}};
                break;
            case 4:
                modelOne = new int[][]{{rand, 0, 0}, {rand, 0, 0}, {rand, 0, 0}};
                break;
            case 5:
                modelOne = new int[][]{{rand, rand, rand}, {0, 0, 0}, {0, 0, 0}};
                break;
            case 6:
                modelOne = new int[][]{{rand, rand, 0}, {0, 0, 0}, {0, 0, 0}};
                break;
            case 7:
                modelOne = new int[][]{{rand, 0, 0}, {rand, 0, 0}, {0, 0, 0}};
                break;
            case 8:
                modelOne = new int[][]{{rand, 0, 0}, {0, 0, 0}, {0, 0, 0}};
                break;
            case 9:
                modelOne = new int[][]{{rand, rand, 0}, {rand, 0, 0}, {0, 0, 0}};
                break;
            case 10:
                modelOne = new int[][]{{rand, rand, rand}, {rand, 0, 0}, {rand, 0, 0}};
                break;
            case 11:
                modelOne = new int[][]{{rand, 0, 0}, {rand, 0, 0}, {rand, rand, rand}};
                break;
            case 12:
                modelOne = new int[][]{{rand, rand, 0}, {0, rand, 0}, {0, 0, 0}};
                break;
            case 13:
                modelOne = new int[][]{{0, rand, 0}, {rand, rand, 0}, {0, 0, 0}};
                break;
            default:
                break;
        }
        return modelOne;
    }

    /**
     * Draws the drawable into a new bitmap of the given width, scaling the height to keep the
     * intrinsic aspect ratio; e.g. a 48×24 drawable at width 96 gives ratio 2 and a 96×48 bitmap.
     * The ScaleDrawable only wraps d, and getDrawable() hands back that wrapped drawable, which is
     * drawn at the full bounds.
     */
    public static Bitmap getBitmap(int resID, int width, Activity activity) {
        int heightForWidth;
        Resources res = activity.getResources();
        Drawable d = res.getDrawable(resID);

        int widthResource = d.getIntrinsicWidth();
        int heightResource = d.getIntrinsicHeight();
        ScaleDrawable sd = new ScaleDrawable(d, 0, widthResource, heightResource);
        float ratio = (float) width / widthResource;
        heightForWidth = (int) (ratio * heightResource);

        sd.setBounds(0, 0, width, heightForWidth);
        Drawable drawable = sd.getDrawable();
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(width, heightForWidth, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, width, heightForWidth);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * These accessors expose the live fields, arrays included, by reference, so changing a
     * returned array or setting a new one alters what the view draws on its next frame.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setScoreHigh(int scoreHigh) {
        this.scoreHigh = scoreHigh;
    }

    public int getScoreHigh() {
        return scoreHigh;
    }

    /**
     * Expects three [row][column] 3×3 grids that match random and modelFree.
     */
    public void setModels(int[][][] models) {
        this.models = models;
    }

    public int[][][] getModels() {
        return models;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setRandom(int[] random) {
        this.random = random;
    }

    public int[] getRandom() {
        return random;
    }

    public void setModelX(float[] modelX) {
        this.modelX = modelX;
    }

    public float[] getModelX() {
        return modelX;
    }

    public void setModelY(float[] modelY) {
        this.modelY = modelY;
    }

    public float[] getModelY() {
        return modelY;
    }

    public void setModelXInit(float[] modelXInit) {
        this.modelXInit = modelXInit;
    }

    public float[] getModelXInit() {
        return modelXInit;
    }

    public void setModelYInit(float[] modelYInit) {
        this.modelYInit = modelYInit;
    }

    public float[] getModelYInit() {
        return modelYInit;
    }

    /**
     * cards and temps must be separate 10×10 [column][row] arrays; sharing one array would make
     * drag previews part of the committed board.
     */
    public void setCards(int[][] cards) {
        this.cards = cards;
    }

    public int[][] getCards() {
        return cards;
    }

    public void setTemps(int[][] temps) {
        this.temps = temps;
    }

    public int[][] getTemps() {
        return temps;
    }

    public void setEliminate(int[][] eliminate) {
        this.eliminate = eliminate;
    }

    public int[][] getEliminate() {
        return eliminate;
    }

    public void setModelOne(int[][] modelOne) {
        this.modelOne = modelOne;
    }

    public int[][] getModelOne() {
        return modelOne;
    }

    public void setModelTwo(int[][] modelTwo) {
        this.modelTwo = modelTwo;
    }

    public int[][] getModelTwo() {
        return modelTwo;
    }

    public void setModelThree(int[][] modelThree) {
        this.modelThree = modelThree;
    }

    public int[][] getModelThree() {
        return modelThree;
    }

    /**
     * Entries must be 1 or 0, since checkHavePlace treats anything but 1 as placed.
     */
    public void setModelFree(int[] modelFree) {
        this.modelFree = modelFree;
    }

    public int[] getModelFree() {
        return modelFree;
    }
}
