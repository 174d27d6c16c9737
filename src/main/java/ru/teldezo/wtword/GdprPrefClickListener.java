/*
 * Shows a new GdprDialog from the settings screen, keeping the instance in prefs.gdprDialog, and
 * displays it through prefs' fragment manager under tag "dlg_gdpr". The dialog is made
 * non-cancelable before it is shown. Any exception is logged under the "log" setting with prefix
 * "pref_gdpr_action.0.", and the method always returns false.
 */
package ru.teldezo.wtword;

import android.preference.Preference;

class GdprPrefClickListener implements Preference.OnPreferenceClickListener {

    final prefs prefs;

    GdprPrefClickListener(prefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
                // Sets two fields before showing the dialog. gdprStage is 1 here; the
                // continue-text listener uses 10.
                RatingActivity.gdprHost =1;
                RatingActivity.gdprStage = 1;
                prefs.gdprDialog=new GdprDialog();
                prefs.gdprDialog.setCancelable(false);
                prefs.gdprDialog.show(prefs.getFragmentManager(), "dlg_gdpr");
        } catch (Exception ex) {
            prefs.store.setSetting("log", "pref_gdpr_action.0." + ex.toString());
        }
        return false;
    }
}
