/*
 * Dialog that collects one menu code and passes it to First once it closes. MenuChoiceListener
 * records the code, and onDismiss hands it over through handOver, which ReviewDialog overrides to
 * reuse the same flow for its own buttons. The WordStore opened when the view is built serves the
 * error log and is closed on dismissal.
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

/**
 * The main menu: buttons menu_b1..menu_b10 stand for First.handleMainMenu's codes 1..10. The code
 * pressed is handed over on dismissal (handOver); closing without a press hands nothing.
 */
public class MenuDialog extends DialogFragment {
    Integer choice = 0;
    WordStore store;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.dlg_menu, null);
        try {
            // Reset each time the view is built, so a press from an earlier showing is not handed
            // over.
            choice = 0;
            store = new WordStore(getActivity());
            store.open();
            for (int i = 1; i <= 10; i++) {
                // Buttons are found by name, menu_b1 to menu_b10; if one is missing, findViewById
                // gives null, the catch logs it and the buttons after it get no listener.
                int buttonId = getResources().getIdentifier("menu_b" + i, "id", getActivity().getPackageName());
                v.findViewById(buttonId).setOnClickListener(new MenuChoiceListener(this, i));
            }
        } catch (Exception e) {
            store.setSetting("log", "dlg_menu_cre.0." + e.toString());
        }
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            First act = (First) getActivity();
            // A dismissal without a press leaves choice 0 and hands nothing over; a finishing or
            // detached activity gets nothing either.
            if (choice > 0 && act != null && !act.isFinishing()) handOver(act);
        } catch (Exception ex) {
            store.setSetting("log", "dlg_menu_dis.0." + ex.toString());
        }
        // Closed after the hand-over, even when it threw.
        store.close();
    }

    /**
     * Hook for subclasses; it runs only with choice above 0.
     */
    void handOver(First act) {
        act.handleMainMenu(choice);
    }
}
