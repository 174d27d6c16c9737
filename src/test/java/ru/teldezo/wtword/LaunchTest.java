/*
 * Checks how First starts under Robolectric: first with no saved state, then again after the back
 * key has saved a game. The first start is expected to build the set.db database, store the
 * default settings, make the board square and ask for the word language. The board is drawn only
 * once the language dialog is answered. The second test compares copies of the static board
 * letters and word lists taken before the back key with what the next launch restores.
 */
package ru.teldezo.wtword;

import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends GameTestBase {
    @Test
    public void firstLaunchSetsUpAsksTheLanguageAndDrawsABoardWithTheRules() {
        First first = launch();
        // The database file is created on the first start, and the English word table already
        // holds 100 entries before any board is drawn.
        assertTrue(new File(first.getApplicationInfo().dataDir + "/databases/set.db").exists());
        assertEquals(Integer.valueOf(100), first.store.getWordCount("en"));
        // desk_size "2" is the stored value that yields a 100-cell board, which cellTotal confirms
        // further down.
        assertEquals("2", first.store.getSetting("desk_size"));
        assertEquals("Русский", PreferenceManager.getDefaultSharedPreferences(first).getString("word_lang", ""));
        // Message 7 made the board square, message 8 asked for the language.
        assertEquals(first.dropImage.getWidth(), first.dropImage.getHeight());
        assertEquals(Integer.valueOf(1), first.layoutDone);
        assertTrue(first.dialogExtra instanceof LanguageDialog && first.dialogExtra.isAdded());

        // Pressing but_dcl2 stores word_lang "2", and the board is drawn from that list, which is
        // why every word below must match lower-case Latin letters.
        clickIn(first.dialogExtra, R.id.but_dcl2);
        assertEquals("2", first.store.getSetting("word_lang"));
        // Up to 25 words: a repeated draw or a word that found no place is left out.
        assertTrue(RatingActivity.cacheMap.size() > 10 && RatingActivity.cacheMap.size() <= 25);
        // Words are numbered from 1 here, and each must have a cell path on the board, as found by
        // cellsOf.
        for (int n = 1; n <= RatingActivity.cacheMap.size(); n++) {
            assertTrue(word(n).matches("[a-z]{3,7}"));
            assertNotNull("word " + word(n) + " is on the board", cellsOf(first, n));
        }
        assertEquals(Integer.valueOf(100), first.cellTotal);
        assertNotNull(((ImageView) first.findViewById(R.id.r100)).getDrawable());
        // On a first start the rules dialog follows the drawn board.
        assertTrue(first.dlg_help.isAdded());
    }

    @Test
    public void backSavesTheGameAndTheNextLaunchRestoresIt() {
        First first = launchWithBoard(1);
        // Copies are taken so that the comparison after the relaunch is made against this board as
        // it was, whatever the next launch does to the static collections.
        ArrayList<Object> letters = new ArrayList<>(First.boardLetters);
        ArrayList<List<String>> words = new ArrayList<>(RatingActivity.cacheMap.values());
        first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(first.isFinishing());
        // A non-empty last_bykvi shows the back key wrote the letters to the store before
        // finishing.
        assertFalse(first.store.getSetting("last_bykvi").isEmpty());

        First again = launch();
        assertEquals(letters, First.boardLetters);
        assertEquals(words, new ArrayList<>(RatingActivity.cacheMap.values()));
        // The restoring launch asks for no language, because the answer was stored the first time.
        assertTrue(again.getFragmentManager().findFragmentByTag("dlg_dlang") == null);
    }
}
