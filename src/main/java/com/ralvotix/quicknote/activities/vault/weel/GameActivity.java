/*
 * Runs a daily prize-wheel screen where the player holds a button to charge a power bar, then
 * releases it to spin an eight-slot wheel and collect coins or a surprise, next to a seven-day
 * check-in row that pays extra coins. onCreate builds the views and handlers, then addGameParams
 * resets the daily spin allowance and works out the check-in state from the dates stored through
 * GameWheelSelection. A press starts a background thread that feeds the power bar through a
 * Handler. Release calls startSpinner, which picks the slot and animates the wheel while a Timer
 * samples its angle for ticks, and onAnimationEnd shows the prize dialog and spends one spin.
 * Dialogs are handed dialogDismissHandler, whose messages reach addCoins and updateCoins to store
 * the new total and raise the level, while the flags gameAvailable, charging and isGame keep spins
 * one at a time.
 */
package com.ralvotix.quicknote.activities.vault.weel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.instacart.library.truetime.TrueTime;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.blockpuzzle.SessionTimeTrack;
import com.ralvotix.quicknote.activities.vault.browser.NetworkState;
import com.ralvotix.quicknote.activities.vault.database.GameWheelSelection;
import com.ralvotix.quicknote.activities.vault.dialog.CheckDayDialog;
import com.ralvotix.quicknote.activities.vault.dialog.CheckSuccessDayDialog;
import com.ralvotix.quicknote.activities.vault.dialog.NoNetworkDialog;
import com.ralvotix.quicknote.activities.vault.dialog.NoSpinsDialog;
import com.ralvotix.quicknote.activities.vault.dialog.WinCoinsDialog;
import com.ralvotix.quicknote.activities.vault.dialog.WinSurpriseDialog;
import com.ralvotix.quicknote.activities.vault.dialog.WinSurpriseOpenDialog;
import com.ralvotix.quicknote.activities.vault.models.GameWheelModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.AnimationUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TimeLookup;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;
import com.ralvotix.quicknote.activities.vault.weel.shop.ShopActivity;
import com.ralvotix.quicknote.activities.vault.weel.util.MyRotateAnimation;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the listener of each spin animation, so onAnimationEnd is the single place
 * where every spin is closed, the timer stopped and the prize shown.
 */
public class GameActivity extends BaseActivity implements Animation.AnimationListener, AdManagerIronSource.AdManagerRewarded {
    private static final float D_TO_R = 0.017453292f;
    private ImageView imagePointer;
    /**
     * Final wheel angle in degrees for the current spin, written by getPrizeIndex and read when
     * startSpinner builds the rotation. It is cumulative, not reduced to 0–359: count 40 with a
     * random 137 gives 2400 + 137 = 2537.
     */
    float endAngle = 0;
    /**
     * Power level written by the charging thread and read on the UI thread by startSpinner. Each
     * step adds 2, so it runs 0, 2, 4 … 98; reaching 100 sets it to 1, after which it runs 3, 5 …
     * 99 and wraps from 101 back to 1.
     */
    private int count = 0;
    private TextView spin_chance;
    private ImageView imageShop;
    private TextView coinsCount;
    private TextView coinsCountAnim;
    private ConstraintLayout whatch_ads_constr;
    private ConstraintLayout constr_days_checked;
    private ImageView img_day_1;
    private ImageView img_day_2;
    private ImageView img_day_3;
    private ImageView img_day_4;
    private ImageView img_day_5;
    private ImageView img_day_6;
    private ImageView img_day_7;
    private ImageView img_day_checked_1;
    private ImageView img_day_checked_2;
    private ImageView img_day_checked_3;
    private ImageView img_day_checked_4;
    private ImageView img_day_checked_5;
    private ImageView img_day_checked_6;
    private ImageView img_day_checked_7;
    private TextView day_1_tv;
    private TextView day_2_tv;
    private TextView day_3_tv;
    private TextView day_4_tv;
    private TextView day_5_tv;
    private TextView day_6_tv;
    private TextView day_7_tv;

    /**
     * Cached copies of the stored totals, assigned only by getCoins and getSpinChanses, so each
     * write to storage is followed by a reload to keep the screen and store in step.
     */
    int coins;
    int spins;

    Context context;

    /**
     * True from startSpinner until onAnimationEnd; onBackPressed does nothing while it is set.
     */
    private boolean isGame;

    /**
     * Both are derived from count in startSpinner; mSpinDegrees is also the base that
     * getPrizeIndex adds its random angle to.
     */
    private long mSpinDuration;
    private float mSpinDegrees;

    private SessionTimeTrack sessionTimeTrack;

    /**
     * Daily check-in rewards indexed by the number of days already checked: index 0 pays 20 coins
     * for the first day, index 6 pays 200 for the seventh, as read by dayChecked.
     */
    public int[] coinsArray = {20, 50, 80, 120, 150, 180, 200};

    /**
     * One entry per wheel slot. Its length of 8 fixes the 45 degree slot width in getPrizeIndex;
     * slots the resource array does not fill stay null, and onAnimationEnd shows no dialog for a
     * null slot.
     */
    private Integer[] prize_value = new Integer[8];

    /**
     * Set to null in onDestroy, which is why every play call checks it before use.
     */
    private SoundPool sp;
    private int soundIdTick;
    private int soundIdSurpriseOpen;
    private int soundIdWin;

    /**
     * Previous sampled wheel angle modulo 45, compared by animateHandler to spot the moment the
     * wheel enters a new sector.
     */
    private float lastRotation = 0;

    public AdManagerIronSource adManagerIronSource;

    @Override
    public void onRewarded() {

    }

    /**
     * Hold-to-charge, release-to-spin control for the power button: ACTION_DOWN starts a counting
     * thread, ACTION_UP stops it and starts the spin with the count reached.
     */
    private class PowerTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // Network is checked before charging starts; without it only the no-network
                    // dialog is shown and count is not reset.
                    if (NetworkState.connectionAvailable(GameActivity.this)) {
                        charging=true;
                        count = 0;
                        powerButton.setImageResource(R.drawable.ic_go_button_pressed);
                        // The loop sleeps 5 ms per step, so it runs off the UI thread, and each
                        // value is posted through handler because only the UI thread may update
                        // the ProgressBar.
                        new Thread(new Runnable() {
                            public void run() {
                                // spins is checked once when the thread starts. The loop also
                                // stops when gameAvailable is false, so pressing during a running
                                // spin does not charge the bar.
                                if (spins > 0) {
                                    while (charging && gameAvailable) {
                                        count = count + 2;
                                        // Example: 98 + 2 = 100 meets the limit and becomes 1, so
                                        // the bar drops to its start.
                                        if (count >= 100) {
                                            count = 1;
                                        }
                                        Message msg = new Message();
                                        msg.arg1 = count;
                                        handler.sendMessage(msg);
                                        try {
                                            Thread.sleep(5);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    NoSpinsDialog dialog = NoSpinsDialog.newInstance(R.layout.dialog_no_spins, GameActivity.this);
                                    dialog.show(getSupportFragmentManager(), "dialogWarning");
                                }
                            }
                        }).start();
                    } else {
                        NoNetworkDialog dialog = NoNetworkDialog.newInstance(R.layout.dialog_no_network, GameActivity.this);
                        dialog.show(getSupportFragmentManager(), "dialogWarning");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (NetworkState.connectionAvailable(GameActivity.this)) {
                        powerButton.setImageResource(R.drawable.ic_go_button);
                        // Clearing charging ends the charging loop in the background thread.
                        charging=false;
                        // A spin starts only when none is running and spins remain; gameAvailable
                        // is cleared right after, so further presses cannot start another spin
                        // until onAnimationEnd sets it back.
                        if (gameAvailable && spins > 0) {
                            startSpinner();
                            gameAvailable=false;
                        }
                    }
                    break;
                // Other actions, such as ACTION_MOVE, return false and are not consumed.
                default:
                    return false;
            }
            return true;
        }
    }

    private String TAG = GameActivity.class.getCanonicalName();
    /**
     * Written on the UI thread by the touch listener and polled by the charging thread to end its
     * loop.
     */
    private boolean charging;
    /**
     * Starts true so the first press can spin; cleared while a spin runs and set again in
     * onAnimationEnd and onNewIntent.
     */
    private boolean gameAvailable=true;

    /**
     * Created in setContent on the UI thread; carries power values from the charging thread to the
     * ProgressBar.
     */
    private Handler handler;
    /**
     * Passed to the win and check-in dialogs; every message it receives credits msg.arg1 coins
     * through addCoins.
     */
    public Handler dialogDismissHandler;
    private ProgressBar progressBar;
    private ImageView pointerImageView;
    /**
     * Receives wheel angles from the Timer thread so that pointer tilt and tick sounds run on the
     * UI thread.
     */
    private Handler animateHandler;

    /**
     * Created anew for each spin in startSpinner and cancelled in onAnimationEnd.
     */
    private Timer timer;
    private TimerTask timerTask;

    private ImageView imageRays;
    private ImageView powerButton;
    private ImageView backButton;
    /**
     * Slot chosen in startSpinner and read in onAnimationEnd to pick the prize value and dialog.
     */
    private int prizeIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContent must run before addGameParams, because addGameParams renders the day row and
        // shows dialogs using views bound in setContent. An exception in any step skips the steps
        // after it and is only logged.
        super.onCreate(savedInstanceState);
        try{
            setContent();
            addGameParams();
            new TimeLookup().execute();
        } catch(Exception e){
            Log.d("SetContent exeption: ",e.toString());
        }
        // Assigned after the try block, so it is set even when setup fails.
        context = this ;
    }

    /**
     * Inflates the layout, binds views, attaches listeners and creates the three Handlers, then
     * loads prize values and sounds. It has to run on the UI thread, because Handler(Callback)
     * binds to the Looper of the thread that creates it.
     */
    public void setContent() {
        setContentView(R.layout.activity_game);
        sessionTimeTrack = new SessionTimeTrack();
        imagePointer=findViewById(R.id.imagePointer);
        imageRays=findViewById(R.id.imageRays);
        imageShop=findViewById(R.id.imageShop);
        coinsCountAnim=findViewById(R.id.coinsCountAnim);
        spin_chance=findViewById(R.id.spin_chance);
        coinsCount=findViewById(R.id.coinsCount);
        progressBar= findViewById(R.id.powerBar);
        whatch_ads_constr=findViewById(R.id.whatch_ads_constr);
        constr_days_checked=findViewById(R.id.constr_days_checked);
        img_day_1=findViewById(R.id.img_day_1);
        img_day_2=findViewById(R.id.img_day_2);
        img_day_3=findViewById(R.id.img_day_3);
        img_day_4=findViewById(R.id.img_day_4);
        img_day_5=findViewById(R.id.img_day_5);
        img_day_6=findViewById(R.id.img_day_6);
        img_day_7=findViewById(R.id.img_day_7);
        img_day_checked_1=findViewById(R.id.img_day_checked);
        img_day_checked_2=findViewById(R.id.img_day_checked_2);
        img_day_checked_3=findViewById(R.id.img_day_checked_3);
        img_day_checked_4=findViewById(R.id.img_day_checked_4);
        img_day_checked_5=findViewById(R.id.img_day_checked_5);
        img_day_checked_6=findViewById(R.id.img_day_checked_6);
        img_day_checked_7=findViewById(R.id.img_day_checked_7);
        day_1_tv=findViewById(R.id.day_1_tv);
        day_2_tv=findViewById(R.id.day_2_tv);
        day_3_tv=findViewById(R.id.day_3_tv);
        day_4_tv=findViewById(R.id.day_4_tv);
        day_5_tv=findViewById(R.id.day_5_tv);
        day_6_tv=findViewById(R.id.day_6_tv);
        day_7_tv=findViewById(R.id.day_7_tv);
        // A maximum of 100 matches the limit at which the charging loop wraps count.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress));
        powerButton=findViewById(R.id.powerButton);
        backButton=findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interstitial is shown first and the back navigation runs in its completion
                // Runnable; onBackPressed still refuses while a spin is running.
                AdManagerIronSource.getInstance(GameActivity.this).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onBackPressed();
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                    }
                }, "game_act", "game_act");
            }
        });
        imageShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop opens only with a network connection; otherwise the no-network dialog
                // is shown.
                if (NetworkState.connectionAvailable(GameActivity.this)) {
                    startActivity(new Intent(GameActivity.this, ShopActivity.class));
                } else {
                    NoNetworkDialog dialog = NoNetworkDialog.newInstance(R.layout.dialog_no_network, GameActivity.this);
                    dialog.show(getSupportFragmentManager(), "dialogWarning");
                }
            }
        });
        whatch_ads_constr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a rewarded ad completes, the Runnable opens the surprise dialog with
                // onHummderCoin true, which fixes the reward at 100 coins.
                AdManagerIronSource adManagerIronSource = AdManagerIronSource.getInstance(GameActivity.this, GameActivity.this);
                adManagerIronSource.showRewarded(new Runnable() {
                    @Override
                    public void run() {
                        showWinSurprizeOpenDialog(true);
                    }
                }, true);
            }
        });
        powerButton.setOnTouchListener(new PowerTouchListener());
        pointerImageView=findViewById(R.id.imageWheel);

        adManagerIronSource = AdManagerIronSource.getInstance(GameActivity.this, this);

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                progressBar.setProgress(msg.arg1);
                return false;
            }
        });

        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                addCoins(msg.arg1);
                return false;
            }
        });

        // ticks the pointer each time the wheel passes into a new 45 degree sector
        animateHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Example: samples 130 then 185 give remainders 40 and 5; 40 > 5 means a 45 degree
                // boundary was crossed between samples, so the pointer ticks.
                float rotation = (msg.arg1 % 45);
                if (lastRotation > rotation) {
                    if (sp != null && SharedPref.getSoundGame()) {
                        sp.play(soundIdTick, 1, 1, 0, 0, 1);
                    }
                    // The pointer tilts by -10 for one sample and returns to 0 on the next sample
                    // that crosses no boundary.
                    imagePointer.setRotation(-10);
                } else {
                    imagePointer.setRotation(0);
                }
                lastRotation = rotation;
                return false;
            }
        });

        // Prize values must be loaded before initData, and sounds before any spin plays them.
        load_Prize_Values();

        initSound();
        initData();
    }

    /**
     * Shows a floating "+amount" label, and one second later animates the counter from the old to
     * the new total, stores it and re-renders the day row.
     */
    public void addCoins(int amount) {
        coinsCountAnim.setVisibility(View.VISIBLE);
        coinsCountAnim.setText("+" + amount);
        AnimationUtils.getInstance().slideUp(coinsCountAnim);
        // The 1000 ms delay lets the slide-up finish before the counter moves. The Runnable reads
        // coins when it runs, and updateCoins reloads coins through getCoins afterwards.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                coinsCountAnim.setVisibility(View.INVISIBLE);
                AnimationUtils.getInstance().animateTextView(coins, coins + amount, coinsCount);
                AnimationUtils.getInstance().scaleSomeTimesAnim(coinsCount, 1.2f);
                updateCoins(coins + amount);
                // The day row is redrawn after each credit, because a check-in claim is also paid
                // through this method and changes the stored day count.
                Cursor cur = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
                int game_value = GameWheelSelection.getInstance().getGameValue(cur);
                animateDayToCheck(game_value);
            }
        }, 1000);
    }

    /**
     * Copies the resource integers into prize_value slot by slot. The resource must hold at most 8
     * values, or the copy throws ArrayIndexOutOfBoundsException; with fewer, the rest stay null.
     */
    private void load_Prize_Values() {
        int[] game_gift_value = getResources().getIntArray(R.array.game_gift_value);
        for(int i =0; i<game_gift_value.length; i++){
            prize_value[i] = game_gift_value[i];
        }
    }

    private void initSound() {
        // API 21 and later use SoundPool.Builder; older versions use the constructor with the
        // music stream.
        if(Build.VERSION.SDK_INT >= 21 ) {
            this.sp = new SoundPool.Builder().setMaxStreams(10).build();
        }
        else {
            this.sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        }
        // Sound file names come from string resources and are opened from assets. An IOException
        // on one load skips the loads after it and is only printed, leaving those sound ids at 0.
        try {
            soundIdSurpriseOpen = sp.load(getAssets().openFd(getString(R.string.loser_sound)), 1);
            soundIdTick = sp.load(getAssets().openFd(getString(R.string.tick_sound)), 1);
            soundIdWin = sp.load(getAssets().openFd(getString(R.string.winning_sound)), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        prize_value = Arrays.asList(prize_value).toArray(prize_value);
        initWheel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Bringing the existing activity back with a new intent re-enables spinning.
        gameAvailable = true;
    }

    private void initWheel() {
    }

    /**
     * Turns the charge level into spin length, picks the slot, starts the rotation and schedules
     * angle sampling. With count 0, for a release before the thread's first step, mSpinDegrees is
     * 0, the duration is 0 and the end angle is only the random part.
     */
    private void startSpinner() {
        isGame = true;
        initWheel();
        // Example: count 20 gives 1200 degrees and
        // 6 * 1200 = 7200 ms; count 40 gives 2400 degrees and 4 * 2400 = 9600 ms.
        mSpinDegrees = count * 60;
        mSpinDuration = (long) (6 * mSpinDegrees);
        // Duration jumps down at the threshold: count 28 gives 1680 degrees and 6 * 1680 = 10080
        // ms, while count 30 gives 1800 degrees and only 4 * 1800 = 7200 ms.
        if (count >= 30) {
            mSpinDuration = (long) (4 * mSpinDegrees);
        }
        // getPrizeIndex must run before the animation is built, because it sets `endAngle`, the angle
        // the animation ends on.
        prizeIndex = getPrizeIndex();
        // Slot 7 triggers one redraw, so it still comes up with chance 1/8 * 1/8 = 1/64. The
        // redraw also overwrites endAngle, so the wheel stops on the angle matching the final
        // index.
        if (prizeIndex == 7) {
            prizeIndex = getPrizeIndex();
        }
        // Rotates from 0 to endAngle around the view's centre, using pivots of 0.5 relative to
        // itself.
        final MyRotateAnimation rotateAnim = new MyRotateAnimation(0.0f, endAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // Deceleration makes the wheel slow toward the end, so the sampled ticks grow farther
        // apart.
        rotateAnim.setInterpolator(new DecelerateInterpolator());

        rotateAnim.setRepeatCount(0);
        rotateAnim.setDuration(mSpinDuration);

        rotateAnim.setAnimationListener(this);
        // Fill-after keeps the wheel resting at endAngle after the animation instead of snapping
        // back to 0.
        rotateAnim.setFillAfter(true);
        pointerImageView.startAnimation(rotateAnim);

        // Runs every 50 ms on the Timer's own thread, starting at once, and posts the current
        // angle to animateHandler rather than touching views itself.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.arg1 = (int) rotateAnim.getDegrees();
                animateHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, 0, 50);
    }

    /**
     * Maps a random end angle to a wheel slot, and sets `endAngle` to that angle as a side effect. Each
     * slot is 360 / 8 = 45 degrees wide. Example: spin degrees 1200 plus random 100 gives endAngle =
     * 1300, and 1300 / 45 = 28, then 28 % 8 = 4.
     */
    public int getPrizeIndex() {
        int sideOfPrize = 360 / prize_value.length;
        // Random integer from 0 to 359. Any 360 consecutive end angles contain exactly 45 angles
        // per slot, so each index has chance 1/8 whatever mSpinDegrees is.
        int random = (int) Math.floor(Math.random() * 360);
        endAngle = mSpinDegrees + random;
        int result = (int) (endAngle / sideOfPrize);
        result = result % prize_value.length;
        return result;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Logs one play event per finished spin before the prize handling.
        FirebaseEventConstants.getInstance().log_WheelPlay_Count_Event();

        // Sampling stops first, so no tick plays after the wheel has stopped; the pointer is then
        // straightened.
        timerTask.cancel();
        timer.cancel();
        timer.purge();
        imagePointer.setRotation(0);

        // Re-enabled before the dialogs are shown, so the next press can charge while a dialog is
        // open.
        gameAvailable=true;
        if (prize_value[prizeIndex] != null) {
            if (sp != null && SharedPref.getSoundGame()) {
                sp.play(soundIdWin, 1, 1, 0, 0, 1);
            }
            // Slot 5 opens the surprise dialog, which is not handed dialogDismissHandler; every
            // other slot opens the coins dialog, which is.
            if (prizeIndex == 5) {
                WinSurpriseDialog dialog = WinSurpriseDialog.newInstance(R.layout.dialog_win_superprize, prize_value[prizeIndex], this);
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), "dialogWarning");
            } else {
                winCoinsDialog = WinCoinsDialog.newInstance(R.layout.dialog_win_coins, prize_value[prizeIndex], this, dialogDismissHandler);
                winCoinsDialog.setCancelable(false);
                winCoinsDialog.show(getSupportFragmentManager(), "dialogWarning");
            }
        }

        // spins holds the value last loaded by getSpinChanses. Example: 10 stored spins become 9,
        // then the count is reloaded and redisplayed.
        updateSpinChanses(spins - 1);
        isGame = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onDestroy() {
        // The pool is released and nulled so that later sound calls skip playback.
        if (sp != null) {
            sp.release();
            sp = null;
        }

        if (sessionTimeTrack != null) {
            // Session time is recorded under the key "WHEEL_SESSION_TIME" before the tracker is
            // dropped.
            sessionTimeTrack.trackSessionTime(this, "WHEEL_SESSION_TIME");
        }
        sessionTimeTrack = null;

        // The ad manager is notified of destruction here and again on every onPause.
        AdManagerIronSource.getInstance(GameActivity.this, this).onDestroy();

        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad manager is told the screen resumed.
        AdManagerIronSource.getInstance(GameActivity.this).onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The banner is attached on each start.
        banner_container = findViewById(R.id.banner_container);
        AdManagerIronSource.getInstance(GameActivity.this).addBaner(banner_container, GameActivity.this);
        // Spins and coins are reloaded on each start, so values written while the activity was
        // stopped are shown.
        getSpinChanses();
        getCoins();
        coinsCountAnim.setVisibility(View.INVISIBLE);
        // The rays spin continuously; the power button pulses only while spins remain, and
        // getSpinChanses stops the pulse at 0.
        AnimationUtils.getInstance().rotationAnim(imageRays, 1.2f, 10000);
        if (spins > 0) {
            AnimationUtils.getInstance().scaleAnim(powerButton, 0.8f);
        }
        AnimationUtils.getInstance().scaleAnim(imageShop, 0.8f);
    }

    @Override
    protected void onPause() {
        Log.e("tag", "onPause");
        super.onPause();
        AdManagerIronSource.getInstance(GameActivity.this).onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true; leaving happens in the interstitial's
        // callback through onBackPressed, which still refuses during a spin.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AdManagerIronSource.getInstance(GameActivity.this).showInterstitial(new Runnable() {
                @Override
                public void run() {
                    try {
                        onBackPressed();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            }, "game_act", "game_act");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while isGame is set, so a spin cannot be abandoned mid-rotation.
        if (!isGame) {
            super.onBackPressed();
        }
    }

    /**
     * Reads today's spin count from storage into spins, stops the button pulse when none remain
     * and updates the label.
     */
    public void getSpinChanses() {
        Cursor cur = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().SPINS_FOR_TODAY);
        spins = GameWheelSelection.getInstance().getGameValue(cur);
        if (spins == 0) {
            powerButton.clearAnimation();
        }
        spin_chance.setText(getString(R.string.spin_chance_value, spins));
    }

    public void updateSpinChanses(int spinsLeft) {
        // Values below 0 are not stored. Example: spins 0 at the end of a spin gives -1, so
        // nothing is written and no reload happens.
        if (spinsLeft > -1) {
            GameWheelSelection.getInstance().updateSpins(spinsLeft);
            getSpinChanses();
        }
    }

    /**
     * Reloads the stored coin total into coins and the counter text.
     */
    public void getCoins() {
        Cursor cur = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
        coins = GameWheelSelection.getInstance().getGameValue(cur);
        coinsCount.setText(String.valueOf(coins));
    }

    /**
     * Stores the new total, then raises the stored level when the total falls in a band above the
     * current level, logging the band's lower bound once. Example: total 1200 with stored level 1
     * is in the 1000–2000 band, so level becomes 3 and 1000 is logged; level 2 is skipped.
     */
    public void updateCoins(int total){
        GameWheelSelection.getInstance().updateCoins(total);
        Cursor cur_skin_level = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().GAME_LEVEL);
        int adGameLevel = GameWheelSelection.getInstance().getGameValue(cur_skin_level);
        // Bounds are strict, so a total exactly on a bound such as 500 or 1000 matches no band.
        // Totals up to 500 and from 200000 upward leave the level unchanged.
        if (total > 500 && total < 1000) {
            if (adGameLevel < 2) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 2,
                        TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEventConstants.getInstance().log_Win_Coins_Event(500);
            }
        } else if (total > 1000 && total < 2000) {
            if (adGameLevel < 3) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 3,
                        TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEventConstants.getInstance().log_Win_Coins_Event(1000);
            }
        } else if (total > 2000 && total < 5000) {
            if (adGameLevel < 4) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 4,
                        TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEventConstants.getInstance().log_Win_Coins_Event(2000);
            }
        } else if (total > 5000 && total < 10000) {
            if (adGameLevel < 5) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 5,
                        TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEventConstants.getInstance().log_Win_Coins_Event(5000);
            }
        } else if (total > 10000 && total < 20000) {
            if (adGameLevel < 6) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 6,
                        TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEventConstants.getInstance().log_Win_Coins_Event(10000);
            }
        } else if (total > 20000 && total < 30000) {
            if (adGameLevel < 7) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 7,
                        TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEventConstants.getInstance().log_Win_Coins_Event(20000);
            }
        } else if (total > 30000 && total < 50000) {
            if (adGameLevel < 8) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 8,
                        TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEventConstants.getInstance().log_Win_Coins_Event(30000);
            }
        } else if (total > 50000 && total < 100000) {
            if (adGameLevel < 9) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 9,
                        TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEventConstants.getInstance().log_Win_Coins_Event(50000);
            }
        } else if (total > 100000 && total < 200000) {
            if (adGameLevel < 10) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 10,
                        TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEventConstants.getInstance().log_Win_Coins_Event(100000);
            }
        }
        // Reloads coins so the cached value matches what was just stored.
        getCoins();
    }

    /**
     * Opens the surprise reward dialog on the UI thread, so it can be called from any thread, for
     * example from an ad callback.
     */
    public void showWinSurprizeOpenDialog(boolean onHummderCoin) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onResume();
                    Random random = new Random();
                    // nextInt(201) returns 0 to 200, so the amount is 50 to 250; with
                    // onHummderCoin true it is always 100.
                    int coins = 50 + random.nextInt(201);
                    if (onHummderCoin) coins = 100;
                    // The dialog credits the coins it shows through dialogDismissHandler when OK
                    // is pressed.
                    winSurpriseOpenDialog = WinSurpriseOpenDialog.newInstance(R.layout.dialog_win_superprize_open, coins, GameActivity.this, dialogDismissHandler);
                    winSurpriseOpenDialog.setCancelable(false);
                    if (!winSurpriseOpenDialog.isVisible()) {
                        winSurpriseOpenDialog.show(getSupportFragmentManager(), "dialogWarning");
                        if (sp != null && SharedPref.getSoundGame()) {
                            sp.play(soundIdSurpriseOpen, 1, 1, 0, 0, 1);
                        }
                    }
                } catch (Exception e ) {
                    Log.d( TAG, e.toString() );
                }
            }
        });
    }

    /**
     * Runs the daily bookkeeping on each creation, dating entries with TrueTime.now().
     */
    public void addGameParams() {
        try {
            Cursor cur = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().SPINS_FOR_TODAY);
            // An existing spins row means setup has run before.
            if (cur.getCount() > 0) {
                GameWheelModel gameWheelModel = new GameWheelModel(cur);
                Date dateSAVE = TimeUtils.stringToDate(gameWheelModel.game_wheel_date, TimeUtils.time_format);
                // Spins return to 10 only when the stored date is not today, so reopening the
                // screen on the same day keeps the remaining count.
                if (!TimeUtils.isDateToday(dateSAVE.getTime())) {
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().SPINS_FOR_TODAY, 10,
                            TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                }
                Cursor cur1 = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
                if (cur1.getCount() > 0) {
                    String date = GameWheelSelection.getInstance().getGameDate(cur1);
                    Date dateDAY = TimeUtils.stringToDate(date, TimeUtils.time_format);
                    int game_value = GameWheelSelection.getInstance().getGameValue(cur1);
                    // Last claim yesterday keeps the streak and offers the next day. Older than
                    // yesterday restarts it through setupDaysChecked. Today only redraws the row
                    // without offering a claim.
                    if (TimeUtils.isYesterday(dateDAY.getTime())) {
                        checkDay(game_value);
                    } else {
                        if (!TimeUtils.isDateToday(dateDAY.getTime())) {
                            setupDaysChecked();
                        } else {
                            animateDayToCheck(game_value);
                        }
                    }
                } else {
                    // A spins row without a check-in row starts the streak at day 0.
                    checkDay(0);
                }
            } else {
                // First run: creates 10 spins, a zero coin row, level 1 and a fresh streak.
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().SPINS_FOR_TODAY, 10,
                        TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                Cursor cur_coins = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
                // The coin row is created only when missing, so an existing balance is kept.
                if (cur_coins != null && cur_coins.getCount() == 0)
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().TOTAL_COINS, 0,
                            TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 1,
                        TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                setupDaysChecked();
            }
        } catch (Exception e) {
            // Any failure, for instance a date or time lookup, starts TimeLookup again and is only
            // logged, leaving the bookkeeping undone for this creation.
            new TimeLookup().execute();
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Resets the streak to 0, dated one day before TrueTime.now(), so animate finds a date that is
     * not today and day 1 is offered at once.
     */
    public void setupDaysChecked(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TrueTime.now()); // sets calendar time/date
        calendar.add(Calendar.DATE, -1); // goes back one day
        Date date = calendar.getTime();
        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DAYS_CHECKED, 0,
                TimeUtils.formatTimestamp(date.getTime(), TimeUtils.time_format));
        checkDay(0);
    }

    /**
     * Offers today's check-in with the dialog and redraws the row for daysChecked.
     */
    public void checkDay(int daysChecked){
        // A finished week of 7 restarts the streak instead of showing the dialog; setupDaysChecked
        // then calls back here with 0.
        if(daysChecked == 7){
            setupDaysChecked();
            return;
        }
        CheckDayDialog dialog = CheckDayDialog.newInstance(R.layout.dialog_check_day, daysChecked, this, dialogDismissHandler);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "dialogWarning");
        animateDayToCheck(daysChecked);
    }

    /**
     * For a value n from 0 to 7, marks days 1 to n as checked, stops their animations and, if the
     * last claim was not today, spins day n + 1 to show it can be claimed. With 7 no day spins;
     * values outside 0–7 change nothing.
     */
    public void animateDayToCheck(int game_value) {
        Cursor cur = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
        String date_string = GameWheelSelection.getInstance().getGameDate(cur);
        Date date_today = TimeUtils.stringToDate(date_string, TimeUtils.time_format);
        switch (game_value) {
            case 0: {
                animate(date_today, img_day_1);
                break;
            }
            case 1: {
                img_day_1.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                animate(date_today, img_day_2);
                break;
            }
            case 2: {
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                animate(date_today, img_day_3);
                break;
            }
            case 3: {
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                animate(date_today, img_day_4);
                break;
            }
            case 4: {
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                animate(date_today, img_day_5);
                break;
            }
            case 5: {
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                animate(date_today, img_day_6);
                break;
            }
            case 6: {
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                img_day_6.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                day_6_tv.setVisibility(View.GONE);
                img_day_checked_6.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                img_day_6.clearAnimation();
                animate(date_today, img_day_7);
                break;
            }
            case 7: {
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                img_day_6.setImageResource(R.drawable.day_checked);
                img_day_7.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                day_6_tv.setVisibility(View.GONE);
                img_day_checked_6.setVisibility(View.VISIBLE);
                day_7_tv.setVisibility(View.GONE);
                img_day_checked_7.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                img_day_6.clearAnimation();
                img_day_7.clearAnimation();
                break;
            }
        }
    }

    /**
     * The day spins only when a stored date exists and it is not today, so one claim per calendar
     * day is signalled.
     */
    public void animate(Date date_today, ImageView day){
        if(date_today != null) {
            if (!TimeUtils.isDateToday(date_today.getTime())) {
                AnimationUtils.getInstance().rotationAnim(day, 1.2f, 2000);
            }
        }
    }

    /**
     * Handles a tap on a day image; only the next unclaimed day responds, and only if the last
     * claim was not today. Day 1 skips the date test, since a fresh streak is dated yesterday.
     */
    public void checkDayOnclick(View view){
        Cursor cur = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
        int game_value = GameWheelSelection.getInstance().getGameValue(cur);
        Cursor cur1 = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
        String date_string = GameWheelSelection.getInstance().getGameDate(cur1);
        Date date_today = TimeUtils.stringToDate(date_string, TimeUtils.time_format);
        // Example: stored value 3 with last claim yesterday; tapping day 4 claims it, while
        // tapping day 5, or day 4 again the same day, does nothing.
        switch (view.getId()){
            case R.id.img_day_1: {
                if(game_value == 0){
                    dayChecked(game_value);
                }
                break;
            }
            case R.id.img_day_2: {
                if(game_value == 1 && !TimeUtils.isDateToday(date_today.getTime())){
                    dayChecked(game_value);
                }
                break;
            }
            case R.id.img_day_3: {
                if(game_value == 2 && !TimeUtils.isDateToday(date_today.getTime())){
                    dayChecked(game_value);
                }
                break;
            }
            case R.id.img_day_4: {
                if(game_value == 3 && !TimeUtils.isDateToday(date_today.getTime())){
                    dayChecked(game_value);
                }
                break;
            }
            case R.id.img_day_5: {
                if(game_value == 4 && !TimeUtils.isDateToday(date_today.getTime())){
                    dayChecked(game_value);
                }
                break;
            }
            case R.id.img_day_6: {
                if(game_value == 5 && !TimeUtils.isDateToday(date_today.getTime())){
                    dayChecked(game_value);
                }
                break;
            }
            case R.id.img_day_7: {
                if(game_value == 6 && !TimeUtils.isDateToday(date_today.getTime())){
                    dayChecked(game_value);
                }
                break;
            }
        }
    }

    /**
     * Records a claim and shows the reward dialog; without network it shows the no-network dialog
     * and stores nothing.
     */
    public void dayChecked(int game_value) {
        if (NetworkState.connectionAvailable(this)) {
            if (sp != null && SharedPref.getSoundGame()) {
                sp.play(soundIdWin, 1, 1, 0, 0, 1);
            }
            FirebaseEventConstants.getInstance().log_Checked_Days_Event(String.valueOf(game_value));

            // checkDayOnclick passes 0 to 6, so the stored value always advances here. Example:
            // claiming day 4 stores 3 + 1 = 4 dated now.
            if(game_value < 7){
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DAYS_CHECKED, game_value + 1,
                        TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
            }else{
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DAYS_CHECKED, 0,
                        TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
            }
            // The reward is coinsArray at the pre-claim value, so day 4 pays coinsArray[3] = 120;
            // it is credited when the dialog sends its message to dialogDismissHandler.
            CheckSuccessDayDialog dialog = CheckSuccessDayDialog.newInstance(R.layout.dialog_check_day_success,
                    coinsArray[game_value], this, dialogDismissHandler);
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "dialogWarning");
        } else {
            NoNetworkDialog dialog = NoNetworkDialog.newInstance(R.layout.dialog_no_network, this);
            dialog.show(getSupportFragmentManager(), "dialogWarning");
        }
    }

    /**
     * Holds the last coins dialog opened by onAnimationEnd.
     */
    WinCoinsDialog winCoinsDialog;

    /**
     * Holds the last surprise dialog opened by showWinSurprizeOpenDialog.
     */
    WinSurpriseOpenDialog winSurpriseOpenDialog;
}
