package ru.teldezo.wtword;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Asks for a review: rate (1), later (2) or never (3). The answer goes to First.handleStartResult
 * on dismissal, only when a button was pressed.
 */
public class ReviewDialog extends DialogFragment {
    Integer choice = 0;
    WordStore store;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View v = inflater.inflate(R.layout.dlg_otziv, null);
        try {
            choice = 0;
            store = new WordStore(getActivity());
            store.open();
            v.findViewById(R.id.otz_rate).setOnClickListener(new ReviewChoiceListener(this, 1));
            v.findViewById(R.id.otz_later).setOnClickListener(new ReviewChoiceListener(this, 2));
            v.findViewById(R.id.otz_never).setOnClickListener(new ReviewChoiceListener(this, 3));
        } catch (Exception e) {
            store.setSetting("log", "dlg_otz_cre.0." + e.toString());
        }
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            First act = (First) getActivity();
            if (choice > 0 && act != null && !act.isFinishing()) act.handleStartResult(choice);
        } catch (Exception ex) {
            store.setSetting("log", "dlg_otz_dis.0." + ex.toString());
        }
    }
}
