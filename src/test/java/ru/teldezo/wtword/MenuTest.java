/*
 * Drives First's main menu, the about screen and the feedback form, and the review prompt that
 * comes twenty days after the first start. choose opens the menu, clicks the button named menu_b
 * followed by the code, and returns the activity Intent that the click started. A test can
 * therefore check each entry by where it leads. The feedback tests run against a local GameServer,
 * or against the default address where nothing answers, and read their results from toasts and
 * stored settings. The review test moves the stored first-start time back so that the next launch
 * shows the prompt.
 */
package ru.teldezo.wtword;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends GameTestBase {
    /**
     * The id is looked up by name, so choose(first, 5) clicks menu_b5. Robolectric returns null
     * from getNextStartedActivity when the click started no activity.
     */
    static Intent choose(First first, int code) {
        first.butmenu_onclick(null);
        idle(100);
        clickIn(first.dlg_menu, first.getResources().getIdentifier("menu_b" + code, "id", first.getPackageName()));
        return shadowOf(first).getNextStartedActivity();
    }

    @Test
    public void theMenuKeyOpensTheMenuAndNewBoardCountsItAndClearsTheSavedGame() {
        First first = launchWithBoard(1);
        // The game is saved first, so the empty last_words after New board shows that the click
        // cleared the saved game.
        first.saveGameState();
        first.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle(100);
        assertTrue(first.dlg_menu instanceof MenuDialog && first.dlg_menu.isAdded());
        List<Object> letters = new ArrayList<>(First.boardLetters);
        clickIn(first.dlg_menu, R.id.menu_b1);
        // New board adds one to wins0 and leaves wins1 empty. PlayTest shows that a won board
        // counts in wins1 instead.
        assertEquals("1", first.store.getSetting("wins0"));
        assertEquals("", first.store.getSetting("wins1"));
        assertEquals("", first.store.getSetting("last_words"));
        assertFalse(letters.equals(First.boardLetters));
    }

    @Test
    public void theMenuChoicesThatLeaveTheGameSendTheirIntents() {
        First first = launchWithBoard(1);
        // Entry 2 opens the rating page with the interface language as l, 3 the store page, 4 the
        // settings screen, 7 a share chooser whose text ends with the package id, 8 about and 10
        // the more-apps page on tvUrl.
        assertEquals(RatingActivity.ratingUrl + "?p=wtw&a=2&l=en", choose(first, 2).getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=ru.teldezo.wtword&hl=en", choose(first, 3).getDataString());
        assertEquals(prefs.class.getName(), choose(first, 4).getComponent().getClassName());
        Intent share = choose(first, 7);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=ru.teldezo.wtword"));
        assertEquals(about.class.getName(), choose(first, 8).getComponent().getClassName());
        assertEquals(RatingActivity.tvUrl + "moreapp.php?aim=1&who=wtw", choose(first, 10).getDataString());
    }

    @Test
    public void dayNightRulesAndExit() {
        First first = launchWithBoard(1);
        choose(first, 5);
        // Entry 5 toggles day_night. With "2" the night menu button shows and the points and
        // word-list texts turn White1; with "1" they go back to Black.
        assertEquals("2", first.store.getSetting("day_night"));
        assertEquals(View.VISIBLE, first.menuButtonNight.getVisibility());
        assertEquals(first.getColor(R.color.White1), first.pointsText.getCurrentTextColor());
        assertEquals(first.getColor(R.color.White1), ((TextView) first.findViewById(R.id.tv1)).getCurrentTextColor());
        choose(first, 5);
        assertEquals("1", first.store.getSetting("day_night"));
        assertEquals(first.getColor(R.color.Black), first.pointsText.getCurrentTextColor());

        // Entry 6 opens the rules with helpMode 2. The rules are dismissed before the menu is
        // opened again for entry 9, which finishes the activity.
        choose(first, 6);
        assertTrue(first.dlg_help.isAdded());
        assertEquals(2, RatingActivity.helpMode);
        first.dlg_help.dismiss();
        choose(first, 9);
        assertTrue(first.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensFeedback() {
        // The static is filled before about is built, because the about text ends with the version
        // name taken from the package info.
        RatingActivity.appVersionName = First.getAppVersionName(org.robolectric.RuntimeEnvironment.getApplication());
        about screen = Robolectric.buildActivity(about.class).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.about_text)).getText().toString().endsWith(" 3.16"));
        screen.btn_feedback_onclick(null);
        assertEquals(feedback.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills both fields, clears the toast record and presses Send, then waits for a toast. Both
     * the field check and the upload answer through a toast, and the upload's answer can come
     * later than the click.
     */
    static feedback send(String email, String message) throws InterruptedException {
        feedback form = Robolectric.buildActivity(feedback.class).setup().get();
        ((EditText) form.findViewById(R.id.e_mail)).setText(email);
        ((EditText) form.findViewById(R.id.fbtext)).setText(message);
        ShadowToast.reset();
        form.btn_send_onclick(null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return form;
    }

    @Test
    public void feedbackRefusesABadEmailOrMessageAndSendsAGoodOneWithTheLogs() throws Exception {
        GameServer server = new GameServer();
        RatingActivity.tvUrl = server.url();
        try {
            feedback form = send("ab", "Hello there");
            // A two-character email is refused with fbe_err, an empty message with the hint text
            // and a two-character message with fbt_err. None of them reaches the server, and the
            // form stays open.
            assertEquals(form.getString(R.string.fbe_err), ShadowToast.getTextOfLatestToast());
            send("name@mail.ru", "");
            assertEquals(form.getString(R.string.fbt_hint), ShadowToast.getTextOfLatestToast());
            send("name@mail.ru", "ab");
            assertEquals(form.getString(R.string.fbt_err), ShadowToast.getTextOfLatestToast());
            assertTrue(server.feedback.isEmpty());
            assertFalse(form.isFinishing());

            // A stored log is sent after the email and the message, under the logs separator line.
            // After a successful send the draft lfb and the logs are emptied and the form closes.
            form.store.setSetting("log", "something failed");
            form = send("name@mail.ru", "Hello there");
            assertEquals(form.getString(R.string.fb_send_success), ShadowToast.getTextOfLatestToast());
            assertEquals(1, server.feedback.size());
            assertTrue(server.feedback.get(0).contains("name@mail.ru\nHello there\n---------logs---------\n"));
            assertTrue(server.feedback.get(0).contains("something failed"));
            assertEquals("", form.store.getSetting("lfb"));
            assertEquals("", form.store.getLogs());
            assertTrue(form.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedSendOrCloseKeepsTheDraft() throws Exception {
        // No GameServer is started here, so the send fails with update_no_inet and the message is
        // kept as the lfb draft.
        feedback form = send("name@mail.ru", "Hello there");
        assertEquals(form.getString(R.string.update_no_inet), ShadowToast.getTextOfLatestToast());
        assertEquals("Hello there", form.store.getSetting("lfb"));

        // A new form is filled from the draft. Close stores the edited text, and the third form
        // shows that the email from the failed send is still kept.
        form = Robolectric.buildActivity(feedback.class).setup().get();
        assertEquals("Hello there", form.messageField.getText().toString());
        form.messageField.setText("Another draft");
        form.btn_close_onclick(null);
        assertTrue(form.isFinishing());
        form = Robolectric.buildActivity(feedback.class).setup().get();
        assertEquals("Another draft", form.messageField.getText().toString());
        assertEquals("name@mail.ru", form.emailField.getText().toString());
    }

    @Test
    public void twentyDaysAfterTheFirstStartTheReviewPromptComes() {
        First first = launch();
        // One day in milliseconds is 86,400,000, so 21 * day puts sstart 21 days before the start
        // of today, past the twenty-day wait.
        long day = 24L * 3600 * 1000;
        // Rate: the store page opens and no prompt comes again.
        first.store.setSetting("sstart", "" + (RatingActivity.startOfTodayMillis() - 21 * day));
        // The prompt is checked only after idle(4000), since it does not show at once on launch.
        first = launch();
        idle(4000);
        assertTrue(first.dlg_otziv instanceof ReviewDialog && first.dlg_otziv.isAdded());
        clickIn(first.dlg_otziv, R.id.otz_rate);
        // Rate stores sstart_stat "1" and opens the store page, and the next launch shows no
        // prompt.
        assertEquals("1", first.store.getSetting("sstart_stat"));
        assertTrue(shadowOf(first).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id=ru.teldezo.wtword"));
        first = launch();
        idle(4000);
        assertNull(first.dlg_otziv);

        // Later: the wait starts again from today. Never: no prompt again.
        first.store.setSetting("sstart_stat", "2");
        // sstart_stat was set back to "2" so the prompt can come again after Rate stored "1".
        first.store.setSetting("sstart", "" + (RatingActivity.startOfTodayMillis() - 21 * day));
        first = launch();
        idle(4000);
        clickIn(first.dlg_otziv, R.id.otz_later);
        assertEquals("2", first.store.getSetting("sstart_stat"));
        // Later keeps sstart_stat at "2" and restarts the wait by setting sstart to the start of
        // today.
        assertEquals("" + RatingActivity.startOfTodayMillis(), first.store.getSetting("sstart"));
        first.store.setSetting("sstart", "" + (RatingActivity.startOfTodayMillis() - 21 * day));
        first = launch();
        idle(4000);
        clickIn(first.dlg_otziv, R.id.otz_never);
        first = launch();
        idle(4000);
        // Never stores "3", and the launch after it shows no prompt even though sstart is 21 days
        // back.
        assertEquals("3", first.store.getSetting("sstart_stat"));
        assertNull(first.dlg_otziv);
    }
}
