/*
 * Plays a drawn board of First by touch and checks the results. drag sends a touch path over the
 * cells that cellsOf gives for a word, so a word is found the way a player finds it. The tests
 * cover striking and covering a found word, selections that find nothing, the running timer, the
 * score with time and hints, the blinking hint star, and the win dialog with its record and win
 * counters. timesFound reads the ri count that grows each time a word is found.
 */
package ru.teldezo.wtword;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlayTest extends GameTestBase {
    /**
     * Words are stored with their letters separated by spaces, so a word is looked up as, say, "к
     * о т".
     */
    static int timesFound(First first, String dat) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(first.getDatabasePath("set.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT ri FROM words WHERE dat = ?", new String[]{dat})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void draggingAlongAWordStrikesCoversAndCountsIt() {
        First first = launchWithBoard(1);
        // split("") yields the single letters, so "cat" becomes "c a t", the stored form.
        String dat = String.join(" ", word(1).split(""));
        int before = timesFound(first, dat);
        drag(first, cellsOf(first, 1));

        // solvedFlags index 0 belongs to word 1. With the default settings the found word's list
        // entry is hidden and struck through, and both ghl1 and the ghl view numbered by the
        // word's length show.
        assertEquals(1, First.solvedFlags.get(0));
        TextView tv = first.findViewById(R.id.tv1);
        assertEquals(View.GONE, tv.getVisibility());
        assertTrue((tv.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ghl1).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(getIdOfCover(first, word(1).length())).getVisibility());
        assertEquals(before + 1, timesFound(first, dat));
        // With nothing else found, the points are the word's letters plus 50 minus the elapsed
        // seconds. For example, a 5-letter word found at 3 s gives 5 + 50 - 3 = 52.
        assertEquals(String.valueOf(word(1).length() + 50 - RatingActivity.timerSeconds), first.pointsText.getText().toString());
    }

    static int getIdOfCover(First first, int n) {
        return first.getResources().getIdentifier("ghl" + n, "id", first.getPackageName());
    }

    @Test
    public void aSelectionOffTheLineOrReversedFindsNothingAndLiftingHidesTheMarks() {
        First first = launchWithBoard(1);
        List<Integer> cells = cellsOf(first, 1);
        List<Integer> reversed = new ArrayList<>(cells);
        Collections.reverse(reversed);
        // The same cells in reverse order find nothing, and lifting the finger hides the marks
        // again.
        drag(first, reversed);
        assertEquals(0, First.solvedFlags.get(0));
        assertEquals(View.GONE, first.hl1.getVisibility());

        // Down on a cell, then a knight's move away: not a line, so nothing is marked.
        int start = (cellsOf(first, 1).get(0) - 1) % first.cellCount < 5 ? 1 : 8;
        View root = first.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, center(first, start)[0], center(first, start)[1], 0));
        int knight = start + 2 * first.cellCount + 1;
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, center(first, knight)[0], center(first, knight)[1], 0));
        assertEquals(View.GONE, first.hl1.getVisibility());
        // A straight move marks the cells while the finger is down.
        int right = start + 2;
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, center(first, right)[0], center(first, right)[1], 0));
        assertEquals(View.VISIBLE, first.hl1.getVisibility());
        assertEquals(View.VISIBLE, first.hl3.getVisibility());
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, center(first, right)[0], center(first, right)[1], 0));
        assertEquals(View.GONE, first.hl1.getVisibility());
        assertEquals(View.GONE, first.hl3.getVisibility());
        assertTrue(!First.solvedFlags.contains(1));
    }

    @Test
    public void theTimerShowsMinutesAndSecondsAndThePointsFallWithIt() throws InterruptedException {
        First first = launchWithBoard(1);
        // With nothing found, the points are minus the seconds, and the timer shows 0:0 followed
        // by the seconds while they are under 10.
        waitFor(() -> RatingActivity.timerSeconds >= 2 && first.timerText.getText().toString().equals("0:0" + RatingActivity.timerSeconds)
                && first.pointsText.getText().toString().equals(String.valueOf(-RatingActivity.timerSeconds)));
    }

    @Test
    public void theScoreCountsLettersAndWordsLessTimeAndHints() {
        First first = launchWithBoard(1);
        First.solvedFlags.set(0, 1);
        First.solvedFlags.set(1, 1);
        RatingActivity.hintsLeft = 1;
        int letters = word(1).length() + word(2).length();
        // Two found words at 70 s with hintsLeft 1 give letters + 2 * 50 - 70 - 30. For example, 5
        // + 4 letters give 9.
        assertEquals(Integer.valueOf(letters + 100 - 70 - 30), first.computeScore(70));
    }

    @Test
    public void aHintSpentBlinksTheStarOverTheFirstUnsolvedWord() throws InterruptedException {
        First first = launchWithBoard(1);
        // Word 1 is found first, so the star must go to word 2, the first unsolved one.
        drag(first, cellsOf(first, 1));
        first.but_nelp_onclick(null);
        idle(100);
        // Answering no spends nothing: hintsLeft stays 3 and no star shows.
        clickIn(first.dlg_ddn, R.id.ddn_no);
        assertEquals(3, RatingActivity.hintsLeft);
        assertEquals(View.GONE, first.specialHint.getVisibility());

        first.but_nelp_onclick(null);
        idle(100);
        // The question's text ends with the number of hints left.
        assertTrue(((TextView) first.dlg_ddn.getDialog().findViewById(R.id.ddn_text)).getText().toString().endsWith("3"));
        clickIn(first.dlg_ddn, R.id.ddn_yes);
        assertEquals(2, RatingActivity.hintsLeft);
        // firstCells index 1 holds word 2's 1-based first cell, hence cell - 1 into cellLefts and
        // cellTops. The star's top also adds the board image's top.
        int cell = (Integer) First.firstCells.get(1);
        waitFor(() -> first.specialHint.getVisibility() == View.VISIBLE);
        RelativeLayout.LayoutParams star = (RelativeLayout.LayoutParams) first.specialHint.getLayoutParams();
        assertEquals((int) First.cellLefts.get(cell - 1), star.leftMargin);
        assertEquals(first.dropImage.getTop() + First.cellTops.get(cell - 1), star.topMargin);
        // After blinking the star hides again, and voteCount counts the spent hint.
        waitFor(() -> first.specialHint.getVisibility() == View.GONE && RatingActivity.voteCount == 1);
    }

    @Test
    public void withNoHintsLeftAToastSaysSo() {
        First first = launchWithBoard(1);
        RatingActivity.hintsLeft = 0;
        first.but_nelp_onclick(null);
        idle(100);
        // With no hints left no question opens, only the help_text0 toast.
        assertNull(first.dlg_ddn);
        assertEquals(first.getString(R.string.help_text0), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findingTheLastWordOpensTheWinDialogAndNewGameDrawsANewBoard() {
        First first = launchWithBoard(1);
        // rec_2 is set very low so this result sets a record, and gp is set to 7 so the test can
        // see lastResult added to it.
        first.store.setSetting("rec_2", "-100000");
        first.store.setSetting("gp", "7");
        solveAll(first);

        assertTrue(first.dlg_win.isAdded());
        assertEquals("" + (7 + RatingActivity.lastResult), first.store.getSetting("gp"));
        assertEquals("", first.store.getSetting("last_words"));
        // A win clears the saved words and resets the timer. The message then names the result
        // with win_point1 and includes win_point4, which the next test shows missing when the
        // record stands.
        assertEquals("0:00", first.timerText.getText().toString());
        String message = ((TextView) first.dlg_win.getDialog().findViewById(R.id.dw_text1)).getText().toString();
        assertTrue(message.startsWith(first.getString(R.string.win_text1) + " \n"));
        assertTrue(message.contains(first.getString(R.string.win_point1) + " " + RatingActivity.lastResult));
        assertTrue(message.contains(first.getString(R.string.win_point4)));
        assertEquals("" + RatingActivity.lastResult, first.store.getSetting("rec_2"));
        assertEquals("1", first.store.getSetting("wins1"));
        assertEquals("", first.store.getSetting("wins0"));

        // New game from the win dialog draws other letters, clears the solved flags and resets
        // winState, and the next win brings wins1 to 2.
        List<Object> letters = new ArrayList<>(First.boardLetters);
        clickIn(first.dlg_win, R.id.dw_new_game_btn);
        assertNotEquals(letters, First.boardLetters);
        assertEquals(0, First.solvedFlags.get(0));
        assertEquals(Integer.valueOf(0), first.winState);
        solveAll(first);
        assertEquals("2", first.store.getSetting("wins1"));
        assertEquals("", first.store.getSetting("wins0"));
    }

    @Test
    public void aRecordNotBeatenIsKeptAndExitClosesTheGame() {
        First first = launchWithBoard(1);
        // A record of 100000 is not beaten, so the message shows it with win_point2, shows neither
        // win_point3 nor win_point4, and rec_2 is kept.
        first.store.setSetting("rec_2", "100000");
        solveAll(first);
        String message = ((TextView) first.dlg_win.getDialog().findViewById(R.id.dw_text1)).getText().toString();
        assertTrue(message.contains(first.getString(R.string.win_point2) + " 100000"));
        assertTrue(!message.contains(first.getString(R.string.win_point4)) && !message.contains(first.getString(R.string.win_point3)));
        assertEquals("100000", first.store.getSetting("rec_2"));
        clickIn(first.dlg_win, R.id.dw_exit_btn);
        // The exit button finishes First.
        assertTrue(first.isFinishing());
    }
}
