/*
 * Dialog fragment that asks a yes-or-no question naming the hint count. It keeps the answer in
 * result through its button listeners and passes it to First when it closes. The WordStore opened
 * when the view is built serves only the error log and is closed on dismissal.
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

/**
 * Asks whether to spend a hint. result is 1 for yes, 2 for no, 0 when closed otherwise; it goes to
 * First.handleDdnResult on dismissal.
 */
public class ResultDialog extends DialogFragment {
    Integer result = 0;
    TextView questionText;
    Button yesButton;
    Button noButton;
    WordStore store;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.dlg_ddn, null);
        try {
            // Reset for each new view, so closing without a press always reports 0.
            result = 0;
            store = new WordStore(getActivity());
            store.open();
            questionText = (TextView) v.findViewById(R.id.ddn_text);
            // hintsLeft is read once, when the view is built, and goes into the help_ask text.
            questionText.setText(getResources().getString(R.string.help_ask, RatingActivity.hintsLeft));
            yesButton = (Button) v.findViewById(R.id.ddn_yes);
            yesButton.setOnClickListener(new PositiveButtonListener(this));
            noButton = (Button) v.findViewById(R.id.ddn_no);
            noButton.setOnClickListener(new NegativeButtonListener(this));
        } catch (Exception e) {
            store.setSetting("log", "dlg_ddn_cre.0." + e.toString());
        }
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            First act = (First) getActivity();
            // Unlike MenuDialog, the result is handed over even when it is 0, so First also hears
            // of a close without an answer.
            if (act != null && !act.isFinishing()) act.handleDdnResult(result);
        } catch (Exception ex) {
            store.setSetting("log", "dlg_ddn_dis.0." + ex.toString());
        }
        // Closed after the hand-over, even when it threw.
        store.close();
    }
}
