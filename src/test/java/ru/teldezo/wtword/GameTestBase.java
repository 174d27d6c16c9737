/*
 * Base class for the game's Robolectric tests. It resets the shared statics before each test,
 * launches First through ActivityController, answers its start dialogs and plays words by
 * dispatching touch events at the cell centres. The word and cell helpers read the board through
 * First's statics and RatingActivity.cacheMap, and drag mirrors RootTouchListener's coordinate
 * mapping, so the two must change together. Every activity launched is torn down after its test.
 */
package ru.teldezo.wtword;

import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launches First as the launcher does and plays it with the finger, for the tests of the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h640dp-xhdpi")
public abstract class GameTestBase {
    /**
     * Every controller launched in a test, so closeAll can tear them all down.
     */
    final List<ActivityController<First>> launched = new ArrayList<>();

    @Before
    public void resetSharedState() {
        // The statics outlive an activity, as they do in the app's process; each test is a new
        // install.
        RatingActivity.winShown = 0;
        RatingActivity.settingsChanged = 0;
        // Moves the server address away from the default for the tests; ratingUrl keeps the value
        // it got when RatingActivity loaded.
        RatingActivity.tvUrl = "http://127.0.0.1:9/";
    }

    @After
    public void closeAll() {
        for (ActivityController<First> controller : launched) {
            // Walks each controller through its remaining lifecycle, so nothing launched outlives
            // its test.
            controller.pause().stop().destroy();
        }
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs whatever falls due, so
        // delayed messages fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, in real time too, until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep each, 10 s in all; the real sleep gives other
        // threads time to run between idles.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the test if the condition still does not hold.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Launches First and lets it lay the board out (messages 7 and 8). */
    First launch() {
        // setup() runs create, start and resume, then makes the activity visible.
        ActivityController<First> controller = Robolectric.buildActivity(First.class).setup();
        launched.add(controller);
        // 1.6 s of looper time, so the delayed layout messages run before the test goes on.
        idle(1600);
        return controller.get();
    }

    /** A first launch, with the word language chosen (1 Russian, 2 English) and the rules closed. */
    First launchWithBoard(int language) {
        First first = launch();
        // Answers the language question in dialogExtra: but_dcl1 for 1, but_dcl2 for any other
        // value.
        first.dialogExtra.getDialog().findViewById(language == 1 ? R.id.but_dcl1 : R.id.but_dcl2).performClick();
        idle(100);
        // Closes the rules dialog so later touches reach the board.
        first.dlg_help.dismiss();
        idle(100);
        return first;
    }

    /**
     * Clicks a view in a shown dialog, lets 100 ms of looper time pass and returns the view.
     */
    static View clickIn(DialogFragment dialog, int id) {
        View view = dialog.getDialog().findViewById(id);
        view.performClick();
        idle(100);
        return view;
    }

    /** The letters of word number n (1-based, the order of the word list). */
    static String word(int n) {
        // n counts in the key iteration order of cacheMap, which must match the order of
        // First.firstCells for cellsOf to work.
        return String.join("", RatingActivity.cacheMap.get(new ArrayList<>(RatingActivity.cacheMap.keySet()).get(n - 1)));
    }

    /** The cells of word number n on the board, first letter first. */
    static List<Integer> cellsOf(First first, int n) {
        String word = word(n);
        int size = first.cellCount;
        // The first cell of word n, from First.firstCells at index n - 1.
        int start = (Integer) First.firstCells.get(n - 1);
        // Row and column steps for the eight directions: down, right, the two diagonals going
        // down, then their reverses.
        int[][] steps = {{1, 0}, {0, 1}, {1, 1}, {1, -1}, {-1, 0}, {0, -1}, {-1, -1}, {-1, 1}};
        for (int[] step : steps) {
            List<Integer> cells = new ArrayList<>();
            int row = (start - 1) / size, col = (start - 1) % size;
            // Walks at most word-length cells and stops at the board's edge, so a path that leaves
            // the board reads too few letters to match.
            for (int i = 0; i < word.length() && row >= 0 && row < size && col >= 0 && col < size; i++) {
                // Back to a 1-based id; with size 5, row 1 and column 1 give cell 7.
                cells.add(row * size + col + 1);
                row += step[0];
                col += step[1];
            }
            StringBuilder read = new StringBuilder();
            for (int cell : cells) {
                read.append(First.boardLetters.get(cell - 1));
            }
            // The first direction that spells the word wins.
            if (read.toString().equals(word)) {
                return cells;
            }
        }
        // null when no direction spells the word.
        return null;
    }

    static void solveAll(First first) {
        // Drags every word in turn, from 1 to the size of cacheMap.
        for (int n = 1; n <= RatingActivity.cacheMap.size(); n++) {
            drag(first, cellsOf(first, n));
        }
    }

    /** The centre of a cell on the screen, as the finger touches it. */
    static float[] center(First first, int cell) {
        // Adds statusBarTop and dropImage's top, the reverse of what RootTouchListener subtracts
        // and adds, so the touch lands in the middle of the cell.
        return new float[]{First.cellLefts.get(cell - 1) + first.cellSize / 2f,
                first.statusBarTop + first.dropImage.getTop() + First.cellTops.get(cell - 1) + first.cellSize / 2f};
    }

    /** Drags a finger over the cells given, from the first to the last, and lifts it. */
    static void drag(First first, List<Integer> cells) {
        // Sent to the decor view, the root of the window.
        View root = first.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.size(); i++) {
            float[] at = center(first, cells.get(i));
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // One event per cell, 10 ms apart, all with the same down time, so they form one
            // gesture.
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, at[0], at[1], 0));
        }
        float[] at = center(first, cells.get(cells.size() - 1));
        // The up comes at the last cell, 500 ms after the down; then 50 ms of looper time run what
        // the gesture posted.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, at[0], at[1], 0));
        idle(50);
    }
}
