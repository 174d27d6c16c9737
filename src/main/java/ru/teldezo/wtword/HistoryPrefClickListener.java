package ru.teldezo.wtword;

import android.preference.Preference;

class HistoryPrefClickListener implements Preference.OnPreferenceClickListener {
    final prefs prefs;

    HistoryPrefClickListener(prefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // Sets helpMode before opening help. A failure is logged instead of thrown, and the
            // click is not consumed.
            RatingActivity.helpMode = 1;
            prefs.helpDialog = new HelpDialog();
            prefs.helpDialog.show(prefs.getFragmentManager(), "dlg_help");
        } catch (Exception ex) {
            prefs.store.setSetting("log", "pref_gdpr_history.0." + ex.toString());
        }
        return false;
    }
}
