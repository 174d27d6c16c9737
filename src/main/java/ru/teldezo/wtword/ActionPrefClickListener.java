/*
 * Delegates a preference click to prefs.resetAll() and returns false, so the click is reported as
 * not consumed.
 */
package ru.teldezo.wtword;

import android.preference.Preference;

class ActionPrefClickListener implements Preference.OnPreferenceClickListener {
    final prefs prefs;

    ActionPrefClickListener(prefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        prefs.resetAll();
        return false;
    }
}
