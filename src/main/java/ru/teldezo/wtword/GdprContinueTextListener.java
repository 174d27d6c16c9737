/*
 * Opens a new GdprDialog from the settings screen and keeps it in prefs.gdprDialog. The dialog is
 * shown with tag "dlg_gdpr" through prefs' fragment manager. Any exception is written to the "log"
 * setting with prefix "pref_gdpr_cont_text.0.", and false is returned either way.
 */
package ru.teldezo.wtword;

import android.preference.Preference;

class GdprContinueTextListener implements Preference.OnPreferenceClickListener {
    final prefs prefs;

    GdprContinueTextListener(prefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            RatingActivity.gdprHost = 1;
            // Same dialog as GdprPrefClickListener, but gdprStage is 10 and the dialog stays
            // cancelable.
            RatingActivity.gdprStage = 10;
            prefs.gdprDialog = new GdprDialog();
            prefs.gdprDialog.show(prefs.getFragmentManager(), "dlg_gdpr");
        } catch (Exception ex) {
            prefs.store.setSetting("log", "pref_gdpr_cont_text.0." + ex.toString());
        }
        return false;
    }
}
