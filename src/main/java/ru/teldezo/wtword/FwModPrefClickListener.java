/*
 * When the preference is clicked, copies the "fwmod" checkbox from shared preferences (default
 * true) into RatingActivity.isListInRows. It then saves the same value in the WordStore as "1"
 * when true or "2" when false, and reports the click as handled.
 */
package ru.teldezo.wtword;

import android.preference.Preference;

class FwModPrefClickListener implements Preference.OnPreferenceClickListener {

    final prefs prefs;

        FwModPrefClickListener(prefs prefs)
        {
            this.prefs = prefs;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
                RatingActivity.isListInRows = prefs.sharedPrefs.getBoolean("fwmod",true);
                if (RatingActivity.isListInRows) {
                    prefs.store.setSetting("fwmod", "1");
                } else {
                    prefs.store.setSetting("fwmod", "2");
                }
                return true;
        }
}
