/*
 * Robolectric tests of the block-puzzle screen, reached from the unlocked home through GamesNav.
 * The tests do not rely on randomly dealt pieces. deal sets the board, hand and counters through
 * the activity's setters, drop acts through real touch events on the board view, and state is read
 * back through getters or reflected fields. Dialog lookups and coin values come from WheelTest's
 * static helpers, so both game tests share one GameWheelSelection store. The cases are line
 * clearing, the revive when no piece fits, the daily coin cap, the first-game-of-day dialog and
 * saving the board on stop.
 */
package com.ralvotix.quicknote.games;

import static com.ralvotix.quicknote.games.WheelTest.click;
import static com.ralvotix.quicknote.games.WheelTest.gws;
import static com.ralvotix.quicknote.games.WheelTest.idle;
import static com.ralvotix.quicknote.games.WheelTest.shown;
import static com.ralvotix.quicknote.games.WheelTest.today;
import static com.ralvotix.quicknote.games.WheelTest.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.blockpuzzle.ActivityBlockPuzzle;
import com.ralvotix.quicknote.activities.vault.dialog.PlayBlockDialog;
import com.ralvotix.quicknote.activities.vault.dialog.WinCoinsDialog;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BlockPuzzleTest {

    /**
     * Each test gets a freshly unlocked home, whose game buttons GamesNav.open taps.
     */
    @Before
    public void unlock() {
        GamesNav.unlock();
    }

    /**
     * The one-cell piece. 8 is the value deal lists for it in setRandom, and the revive test finds
     * that same value on the board after a drop.
     */
    static final int[][] DOT = {{8, 0, 0}, {0, 0, 0}, {0, 0, 0}};
    /**
     * A full 3×3 piece, used where the tray must hold a piece that cannot fit.
     */
    static final int[][] SQUARE = {{3, 3, 3}, {3, 3, 3}, {3, 3, 3}};
    /**
     * An empty tray slot. deal compares its argument against this very array by identity.
     */
    static final int[][] NONE = new int[3][3];

    /**
     * The controller of the last opened game, kept so a test can pause and stop it.
     */
    static ActivityController<? extends Activity> game;

    static ActivityBlockPuzzle start() {
        game = GamesNav.open(ActivityBlockPuzzle.class);
        return (ActivityBlockPuzzle) game.get();
    }

    static ActivityBlockPuzzle open() {
        ActivityBlockPuzzle a = start();
        // The first game of a day opens PlayBlockDialog. open dismisses it with ok so touches
        // reach the board, while start leaves it showing for tests that check it.
        PlayBlockDialog hello = shown(a, PlayBlockDialog.class);
        if (hello != null) click(hello, R.id.ok_btn);
        return a;
    }

    static View board(ActivityBlockPuzzle a) {
        // The first child of android.R.id.content is taken as the board view that receives touches
        // and is drawn.
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void draw(ActivityBlockPuzzle a) {
        View v = board(a);
        // Math.max keeps the bitmap at least 1×1, since createBitmap throws for a zero width or
        // height, as a view not yet laid out has.
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    static int[][] copy(int[][] rows) {
        // A deep copy: cloning only the outer array would still share the row arrays.
        int[][] copy = new int[rows.length][];
        for (int i = 0; i < rows.length; i++) copy[i] = rows[i].clone();
        return copy;
    }

    /**
     * Board and hand: piece 0 is a single cell, piece 1 (if given) waits in the tray. The game
     * writes into the pieces it is dealt, so it gets copies.
     */
    static void deal(ActivityBlockPuzzle a, int[][] cards, int[][] second) {
        // The board and its temp twin get separate arrays, so a write to one does not show in the
        // other.
        int[][] temps = copy(cards);
        // Checked before copying, because copy returns a new array and an identity test against
        // NONE could never hold afterwards.
        boolean one = second == NONE;
        second = copy(second);
        a.setCards(cards);
        a.setTemps(temps);
        int[][] dot = copy(DOT);
        int[][] none = copy(NONE);
        // The same arrays are set both in the models array and in the three per-slot setters, so
        // both hold identical pieces.
        a.setModels(new int[][][]{dot, second, none});
        a.setModelOne(dot);
        a.setModelTwo(second);
        a.setModelThree(none);
        // The value each slot's piece cells hold: 8 for the dot, 3 for the square when present, 0
        // for empty.
        a.setRandom(new int[]{8, one ? 0 : 3, 0});
        // Set to 1 exactly for the slots that hold a piece.
        a.setModelFree(new int[]{1, one ? 0 : 1, 0});
        a.setCount(one ? 1 : 2);
    }

    /** Drags piece 0 from the tray onto board cell (col, row). */
    static void drop(ActivityBlockPuzzle a, int col, int row) {
        float cell = ReflectionHelpers.getField(a, "rectPixLength");
        float startX = ReflectionHelpers.getField(a, "startX");
        float startY = ReflectionHelpers.getField(a, "startY");
        // The touch starts at the center of the dot's cell, at its current tray position.
        float x0 = a.getModelX()[0] + cell / 2, y0 = a.getModelY()[0] + cell / 2;
        // The first move counts twice and lifts the piece 200 px above the finger.
        float x1 = x0 + (startX + col * cell - a.getModelX()[0]) / 2;
        float y1 = y0 + (startY + row * cell + 200 - a.getModelY()[0]) / 2;
        View v = board(a);
        long t = SystemClock.uptimeMillis();
        // Down, one move and up, 50 ms apart. The up event at x1, y1 releases the piece where the
        // move left it.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        // Draws once after the gesture, as a frame would.
        draw(a);
    }

    @Test
    public void placingThePieceClearsTheFullRowAndScores() {
        ActivityBlockPuzzle a = open();
        int[][] cards = new int[10][10];
        // cards is indexed [col][row]. Columns 0 to 8 of the bottom row 9 are filled, so a dot at
        // (9, 9) completes the row.
        for (int col = 0; col < 9; col++) cards[col][9] = 5;
        deal(a, cards, NONE);
        drop(a, 9, 9);
        assertEquals(11, a.getScore());
        // After the clear, each of the ten cells of row 9 is 0 again.
        for (int col = 0; col < 10; col++) assertEquals(0, a.getCards()[col][9]);
    }

    @Test
    public void reviveAfterAWatchedAdDealsNewPiecesAndPlayGoesOn() {
        ActivityBlockPuzzle a = open();
        // a checkerboard: the single cell fits, the square left in the tray never does
        int[][] cards = new int[10][10];
        // Cells where col + row is even hold 5. No 3×3 area is ever free, so the square cannot
        // fit, while (1, 0) and (1, 2) are empty because 1 + 0 and 1 + 2 are odd.
        for (int col = 0; col < 10; col++) for (int row = 0; row < 10; row++) cards[col][row] = (col + row) % 2 == 0 ? 5 : 0;
        deal(a, cards, SQUARE);
        drop(a, 1, 0);
        idle(0);
        // Once the dot is placed, only the unplaceable square remains and the revive dialog
        // appears. It is a platform fragment, so it is found through getFragmentManager() under
        // the empty tag, not through shown().
        DialogFragment revive = (DialogFragment) a.getFragmentManager().findFragmentByTag("");
        revive.getView().findViewById(R.id.reviveButton).performClick();
        idle(0);
        // Reviving deals a full hand: three dots replace the square.
        assertEquals(3, a.getCount());
        for (int k = 0; k < 3; k++) assertArrayEquals(DOT, a.getModels()[k]);
        drop(a, 1, 2);
        // Play continues: the count drops from 3 to 2 and cell (1, 2) takes the dot's value 8.
        assertEquals(2, a.getCount());
        assertEquals(8, a.getCards()[1][2]);
    }

    @Test
    public void roundEndPaysScoreUpToTheDailyCap() {
        gws().AddGameValue(gws().TOTAL_COINS, 1000, today());
        // 1000 coins in total and 450 already earned from this game today, both dated today.
        gws().AddGameValue(gws().BLOCK_DAILY_COINS, 450, today());
        ActivityBlockPuzzle a = open();
        // With a daily record dated today, no first-game dialog appears.
        assertNull(shown(a, PlayBlockDialog.class));
        a.setScore(120);
        // pause, then a new game ends the round
        float x = ReflectionHelpers.getField(a, "pausePositionX");
        float y = ReflectionHelpers.getField(a, "pausePositionY");
        long t = SystemClock.uptimeMillis();
        // The pause control is hit by a touch just inside its stored position, +1 px each way.
        board(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 1, y + 1, 0));
        idle(0);
        DialogFragment pause = (DialogFragment) a.getFragmentManager().findFragmentByTag("");
        // The pause dialog is also a platform fragment. Its reset button starts a new game, which
        // ends the round and pays out.
        pause.getView().findViewById(R.id.resetButton).performClick();
        WinCoinsDialog win = shown(a, WinCoinsDialog.class);
        // The score is 120, but only 50 is paid: 450 + 50 brings the daily counter to 500, and the
        // total rises from 1000 to 1050.
        assertEquals("+50", ((TextView) win.getDialog().findViewById(R.id.coinsQuantity)).getText().toString());
        click(win, R.id.ok_btn);
        assertEquals(1050, value(gws().TOTAL_COINS));
        assertEquals(500, value(gws().BLOCK_DAILY_COINS));
    }

    @Test
    public void firstGameOfADayShowsPlayBlockDialogAndKeepsWheelCoins() {
        gws().AddGameValue(gws().TOTAL_COINS, 300, today());
        ActivityBlockPuzzle a = start();
        assertNotNull(shown(a, PlayBlockDialog.class));
        // The first-game dialog leaves the other coins alone: the 300 total stays 300.
        assertEquals(300, value(gws().TOTAL_COINS));
        a.finish();

        ActivityBlockPuzzle again = start();
        // A second start on the same day shows no dialog.
        assertNull(shown(again, PlayBlockDialog.class));
        again.finish();

        String yesterday = TimeUtils.formatTimestamp(System.currentTimeMillis() - 24 * 3600 * 1000L, TimeUtils.time_format);
        // A daily record dated yesterday makes the next start a new day. The dialog shows again
        // and the daily counter goes from 200 to 0.
        gws().AddGameValue(gws().BLOCK_DAILY_COINS, 200, yesterday);
        ActivityBlockPuzzle nextDay = start();
        assertNotNull(shown(nextDay, PlayBlockDialog.class));
        assertEquals(0, value(gws().BLOCK_DAILY_COINS));
    }

    @Test
    public void boardIsSavedOnStopAndRestored() {
        ActivityBlockPuzzle a = open();
        int[][] cards = new int[10][10];
        cards[0][0] = 4;
        cards[5][5] = 8;
        deal(a, cards, SQUARE);
        a.setScore(7);
        // Pausing and stopping the controller saves the board. open() then starts a new activity
        // that must read it back.
        game.pause().stop();

        ActivityBlockPuzzle again = open();
        // The board, the score of 7, the count of 2 and the square in slot 1 all come back.
        for (int i = 0; i < 10; i++) assertArrayEquals(cards[i], again.getCards()[i]);
        assertEquals(7, again.getScore());
        assertEquals(2, again.getCount());
        assertArrayEquals(SQUARE, again.getModels()[1]);
    }
}
