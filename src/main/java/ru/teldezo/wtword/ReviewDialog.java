/*
 * Review prompt built on MenuDialog: it swaps in its own layout and three buttons, reuses the
 * parent's choice, store and dismissal logic, and routes the code to a different handler on First.
 */
package ru.teldezo.wtword;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Asks for a review: rate (1), later (2) or never (3). Like a menu of three, the answer goes to
 * First.handleStartResult on dismissal, only when a button was pressed.
 */
public class ReviewDialog extends MenuDialog {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Repeats MenuDialog's window setup, because this method replaces the parent's whole
        // rather than calling super.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.dlg_otziv, null);
        try {
            // Reset for each new view, so an earlier press is not handed over again.
            choice = 0;
            store = new WordStore(getActivity());
            store.open();
            v.findViewById(R.id.otz_rate).setOnClickListener(new MenuChoiceListener(this, 1));
            v.findViewById(R.id.otz_later).setOnClickListener(new MenuChoiceListener(this, 2));
            v.findViewById(R.id.otz_never).setOnClickListener(new MenuChoiceListener(this, 3));
        } catch (Exception e) {
            store.setSetting("log", "dlg_otz_cre.0." + e.toString());
        }
        return v;
    }

    /**
     * MenuDialog.onDismiss calls this only when choice is above 0.
     */
    @Override
    void handOver(First act) {
        act.handleStartResult(choice);
    }
}
