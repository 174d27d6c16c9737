/*
 * Checks the prefs screen opened from First, and what changes once the player returns. Covered are
 * a new word language or board size, list and found-word display, the interface language at the
 * next start, reset to defaults, the GDPR consent questions by device region, and the banner
 * layout. KEYS lists the preferences in list order so that tap can click a row by position. choose
 * calls a list preference's change listener the way a pick would. comeBack walks the last launched
 * First through pause to resume, as a return from settings does.
 */
package ru.teldezo.wtword;

import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends GameTestBase {
    /**
     * tap uses the index in this array as the row position, so the order must match the rows of
     * the settings list. A key out of order taps the wrong row.
     */
    static final String[] KEYS = {"word_lang", "desk_size", "fwmod", "fwhide", "lang", "gdpr_q", "gdpr_text", "gdpr_history", "reset"};

    /** Opens the settings from First's button, as the player does. */
    static prefs openSettings(First first) {
        first.butsett_onclick(null);
        assertEquals(prefs.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        return Robolectric.buildActivity(prefs.class).setup().get();
    }

    static void tap(prefs screen, String key) {
        int position = java.util.Arrays.asList(KEYS).indexOf(key);
        shadowOf(screen.getListView()).performItemClick(position);
        idle(100);
    }

    static void choose(prefs screen, String key, String entry) {
        ListPreference preference = (ListPreference) screen.findPreference(key);
        // The entry text, for example "12x12", is passed as the new value, and the listener must
        // accept it by returning true.
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, entry));
    }

    /** Back in First from the settings. */
    void comeBack() {
        ActivityController<First> controller = launched.get(launched.size() - 1);
        // The order pause, stop, restart, start, resume is the one an activity goes through when
        // another covers it and then leaves.
        controller.pause().stop().restart().start().resume();
        idle(100);
    }

    @Test
    public void aNewWordLanguageOrBoardSizeDrawsANewBoardOnReturn() {
        First first = launchWithBoard(1);
        prefs screen = openSettings(first);
        for (String key : KEYS) {
            assertNotNull(key, screen.findPreference(key));
        }
        choose(screen, "word_lang", "English");
        choose(screen, "desk_size", "12x12");
        // "English" stores word_lang "2" and "12x12" stores desk_size "3". On return the board is
        // 12 by 12, that is 144 letters, and its words are in Latin letters.
        assertEquals("2", screen.store.getSetting("word_lang"));
        assertEquals("3", screen.store.getSetting("desk_size"));
        comeBack();
        assertEquals(Integer.valueOf(12), first.cellCount);
        assertEquals(144, First.boardLetters.size());
        assertTrue(word(1).matches("[a-z]+"));
        assertNotNull(cellsOf(first, 1));
    }

    @Test
    public void wordListInRowsAndShownFoundWordsTakeEffectOnTheNextBoard() {
        First first = launchWithBoard(1);
        prefs screen = openSettings(first);
        // Each tap flips a check preference: fwmod goes from its reset default "2" to "1", and
        // fwhide from "1" to "2".
        tap(screen, "fwmod");
        tap(screen, "fwhide");
        assertEquals("1", screen.store.getSetting("fwmod"));
        assertEquals("2", screen.store.getSetting("fwhide"));
        comeBack();
        // The settings show only on the next board, so one is drawn before the list layout and a
        // found word are checked.
        first.handleMainMenu(1);
        assertEquals(View.VISIBLE, first.scrollLayout.getVisibility());
        assertEquals(View.GONE, first.scrollLayoutVert.getVisibility());
        drag(first, cellsOf(first, 1));
        // With fwhide "2" a found word stays visible, and with fwmod "1" the list sits in
        // wlist_ll2 of the row layout.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv1).getVisibility());
        assertTrue(((View) first.findViewById(R.id.tv1).getParent()).getId() == R.id.wlist_ll2);
    }

    @Test
    public void theInterfaceLanguageIsTakenAtTheNextStartAndResetRestoresTheDefaults() {
        First first = launchWithBoard(1);
        prefs screen = openSettings(first);
        ((ListPreference) screen.findPreference("lang")).setValue("ru");
        // setValue does not call the listener; the interface language is read at the next launch,
        // which then shows the Russian menu description.
        choose(screen, "desk_size", "16x16");
        tap(screen, "fwmod");
        First again = launch();
        assertEquals("ru", RatingActivity.langCode);
        assertEquals("Меню", again.menuButton.getContentDescription());

        screen = openSettings(first);
        // Reset stores the defaults and also sets the lang and desk_size preferences and the
        // statics that First reads.
        tap(screen, "reset");
        assertEquals("1", screen.store.getSetting("word_lang"));
        assertEquals("2", screen.store.getSetting("desk_size"));
        assertEquals("2", screen.store.getSetting("fwmod"));
        assertEquals("1", screen.store.getSetting("fwhide"));
        assertEquals("default", PreferenceManager.getDefaultSharedPreferences(screen).getString("lang", ""));
        assertEquals("10x10", PreferenceManager.getDefaultSharedPreferences(screen).getString("desk_size", ""));
        assertEquals(1, RatingActivity.settingsChanged);
        assertEquals(2, RatingActivity.deskSize);
        assertFalse(RatingActivity.isListInRows);
    }

    static void answer(GdprDialog dialog, boolean yes) {
        clickIn(dialog, yes ? R.id.dgdpr_btn_da : R.id.dgdpr_btn_net);
    }

    @Test
    @Config(qualifiers = "de-rDE-w360dp-h640dp-xhdpi")
    public void aDeviceInTheEeaIsAskedTheThreeQuestionsAtStart() {
        First first = launch();
        // The German region qualifiers put the device in the EEA, so askConsent is 1 at launch.
        assertEquals(1, RatingActivity.askConsent);
        // The first question shows only after idle(4000).
        idle(4000);
        GdprDialog dialog = (GdprDialog) first.dlg_gdpr;
        assertTrue(dialog.isAdded());
        assertEquals(first.getString(R.string.gdpr_q1), dialog.questionText.getText().toString().trim());
        answer(dialog, true);
        dialog = (GdprDialog) first.dlg_gdpr;
        assertEquals(first.getString(R.string.gdpr_q2), dialog.questionText.getText().toString().trim());
        answer(dialog, true);
        dialog = (GdprDialog) first.dlg_gdpr;
        assertEquals(3, RatingActivity.gdprStage);
        assertEquals(View.VISIBLE, dialog.linkText.getVisibility());
        assertTrue(dialog.questionText.getText().toString().startsWith(first.getString(R.string.app_name)));
        answer(dialog, false);
        // The answers yes, yes, no are stored as eea_res1 "1" and eea_res3 "2", and the second
        // answer's history ends with "_1".
        assertEquals("1", first.store.getSetting("eea_res1"));
        assertEquals("2", first.store.getSetting("eea_res3"));
        assertTrue(first.store.getSetting("eea_res2_his").endsWith("_1"));

        // Answered: not asked again on a return to the game, nor at the next start, and the ads
        // are not personalised.
        first.dlg_gdpr = null;
        // dlg_gdpr is cleared so that a null after the return shows no new dialog opened. The
        // history still holds one "%"-separated entry.
        comeBack();
        idle(4500);
        assertNull(first.dlg_gdpr);
        assertEquals(1, first.store.getSetting("eea_res1_his").split("%").length);
        first = launch();
        assertEquals(0, RatingActivity.askConsent);
        // Once answered, the next start asks nothing, and the stored answers give nonPersonalAds
        // 1.
        assertEquals(1, RatingActivity.nonPersonalAds);
        first.dlg_gdpr = null;
        idle(4500);
        assertNull(first.dlg_gdpr);
    }

    @Test
    public void outsideTheEeaNothingIsAsked() {
        First first = launch();
        assertEquals(0, RatingActivity.askConsent);
        assertEquals(0, RatingActivity.nonPersonalAds);
        idle(4500);
        assertNull(first.dlg_gdpr);
    }

    @Test
    public void theConsentQuestionsTextAndHistoryFromTheSettings() {
        First first = launchWithBoard(1);
        prefs screen = openSettings(first);
        // Before any answer, the history dialog shows gdpr_no_answers.
        tap(screen, "gdpr_history");
        TextView history = screen.helpDialog.getDialog().findViewById(R.id.dh_text);
        assertTrue(history.getText().toString().contains(first.getString(R.string.gdpr_no_answers)));
        screen.helpDialog.dismiss();

        tap(screen, "gdpr_q");
        answer((GdprDialog) screen.gdprDialog, true);
        assertEquals(2, RatingActivity.gdprStage);
        answer((GdprDialog) screen.gdprDialog, false);
        assertEquals(3, RatingActivity.gdprStage);
        // From the settings, the answers yes, no, yes step gdprStage from 2 to 3 and store "1",
        // "2", "1".
        assertEquals(1, RatingActivity.gdprHost);
        answer((GdprDialog) screen.gdprDialog, true);
        assertEquals("1", screen.store.getSetting("eea_res1"));
        assertEquals("2", screen.store.getSetting("eea_res2"));
        assertEquals("1", screen.store.getSetting("eea_res3"));

        tap(screen, "gdpr_text");
        GdprDialog text = (GdprDialog) screen.gdprDialog;
        // The text entry opens stage 10 without a question. noHint shows because the last answer
        // to the second question was no.
        assertEquals(10, RatingActivity.gdprStage);
        assertTrue(text.questionText.getText().toString().startsWith(first.getString(R.string.app_name)));
        // The last answer to the second question was no, so the hint shows.
        assertEquals(View.VISIBLE, text.noHint.getVisibility());
        answer(text, true);
        // Answering in the text view adds nothing to eea_res1_his.
        assertEquals(1, screen.store.getSetting("eea_res1_his").split("%").length);

        tap(screen, "gdpr_history");
        history = screen.helpDialog.getDialog().findViewById(R.id.dh_text);
        // Now the history lists the no answer and no longer shows gdpr_no_answers.
        assertTrue(history.getText().toString().contains(": " + first.getString(R.string.gdpr_no)));
        assertFalse(history.getText().toString().contains(first.getString(R.string.gdpr_no_answers)));
    }

    @Test
    public void theBannerLoadedResizesTheLowerAreaOnce() {
        First first = launch();
        assertEquals(Integer.valueOf(1), first.adsState);
        // The board is square, so its width stands for its height. The lower list area gets the
        // full height less the board, the banner and the top buttons.
        int rest = first.fullLayout.getHeight() - first.dropImage.getWidth() - first.adLayout.getHeight() - first.topButtons.getHeight();
        assertEquals(rest, first.scrollLayout.getLayoutParams().height);
        first.scrollLayout.getLayoutParams().height = 5;
        // Message 70 sent again leaves the hand-set height of 5 in place, so the resize happens
        // only once.
        first.uiHandler.sendEmptyMessage(70);
        idle(100);
        assertEquals(5, first.scrollLayout.getLayoutParams().height);
    }
}
