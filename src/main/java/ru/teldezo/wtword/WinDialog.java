/*
 * Shows the win summary and reports the player's choice back to First. onCreateView bumps a wins
 * counter and compares RatingActivity.lastResult with the stored record for deskSize, saving
 * lastResult when it matches or beats that record. It then attaches the exit, new-game and rating
 * listeners. Those listeners set result and dismiss, or start a CheckRatingTask; onDismiss then
 * hands result to First.handleWinDialog.
 */
package ru.teldezo.wtword;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class WinDialog extends DialogFragment {

    /**
     * Defaults to 1 and is reset to 1 on each view creation, so a dismissal without the exit
     * button reports 1.
     */
    Integer result = 1;
    WordStore prefs;
    TextView messageText;
    TextView subText;
    Button ratingButton;
    Button exitButton;
    Button newGameButton;
    CheckRatingTask ratingTask;
    DialogFragment ratingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogView = inflater.inflate(R.layout.dialog_win, null);
        // semLoc marks how far setup got, "0" or "1", and becomes part of the logged error, e.g.
        // "dlg_win_cre.1.<exception>".
        String semLoc = "0";
        try {
            result = 1; prefs = new WordStore(getActivity());
            prefs.open();

            messageText = (TextView) dialogView.findViewById(R.id.dw_text1);
            subText = (TextView) dialogView.findViewById(R.id.dw_text2);
            subText.setText(getResources().getString(R.string.game_more));

            String semT = "0";
            semLoc = "1";
            // Wins are counted under "wins" plus voteCount, which First.checkWin sets to 1 ("wins0"
            // is the menu's new-board count). An empty value means this is the first win.
            String winsKey = "wins" + String.valueOf(RatingActivity.voteCount);
            semT = prefs.getSetting(winsKey);
            // A stored count is incremented, e.g. "4" becomes "5"; a non-numeric value throws and
            // is logged by the catch.
            if (semT.equals("")) { prefs.setSetting(winsKey, "1"); } else {
              prefs.setSetting(winsKey, "" + (Integer.valueOf(semT) + 1) ); }
            String message = "";
            String record = "";
            // gamesCount 1 adds win_text1 and 0 adds win_text0; any other value adds neither line.
            int gamesCount = RatingActivity.voteCount;
            if (gamesCount == 1) { message = message + getResources().getString(R.string.win_text1); }
            if (gamesCount == 0) { message = message + getResources().getString(R.string.win_text0); }
            message = message + " \n" + getResources().getString(R.string.win_point1) + " " + RatingActivity.lastResult;
            // With no stored record, lastResult becomes the first record and no record line is
            // shown. A stored value equal to lastResult gives win_point3, a smaller one gives
            // win_point4, and a larger one gives "-". For example, stored 120 with lastResult 150
            // shows win_point4 and saves 150.
            semT = prefs.getSetting("rec_" + RatingActivity.deskSize);
            if (semT.equals("")) { prefs.setSetting("rec_" + RatingActivity.deskSize, "" + RatingActivity.lastResult); record = "-"; } else {
              message = message + " \n" + getResources().getString(R.string.win_point2) + " " + semT;
              if (Integer.valueOf(semT).equals(RatingActivity.lastResult)) { record = getResources().getString(R.string.win_point3); } else {
                if (Integer.valueOf(semT) < RatingActivity.lastResult) { record = getResources().getString(R.string.win_point4); }
                else { record = "-"; } } }
            if ( (!record.equals("")) && (!record.equals("-")) ) {
                message = message + " \n\n" + record; prefs.setSetting("rec_" + RatingActivity.deskSize, "" + RatingActivity.lastResult); }
            messageText.setText(message);
            exitButton = (Button) dialogView.findViewById(R.id.dw_exit_btn);
            exitButton.setOnClickListener(new ExitClickListener(this));
            newGameButton = (Button) dialogView.findViewById(R.id.dw_new_game_btn);
            newGameButton.setOnClickListener(new NewGameClickListener(this));
            ratingButton = (Button) dialogView.findViewById(R.id.dw_rating_btn);
            ratingButton.setOnClickListener(new RatingClickListener(this));
        }
        catch (Exception e) { prefs.setSetting("log", "dlg_win_cre." + semLoc + "." + e.toString()); }
        return dialogView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, including those from the exit and new-game buttons, passes result on
        // through notifyActivity.
        notifyActivity();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public void notifyActivity() {
        String semLoc = "0";
        try {
            // A null activity skips the call and logs nothing, and a finishing one is skipped too.
            // Any exception, such as a host that is not First, is logged together with semLoc.
            First activity = (First) getActivity();
            if (activity == null) { semLoc = "0_null"; }
            if (activity != null) {
              if (!activity.isFinishing()) {
                semLoc = "1";
                activity.handleWinDialog(result); } }
        } catch (Exception e) { prefs.setSetting("log", "dlg_win_ex." + semLoc + "." + e.toString()); }
    }
}
