/*
 * When the preference is clicked, reads the "fwhide" checkbox from shared preferences (default
 * true) into RatingActivity.isHideSolved. It then mirrors the value into the WordStore setting as
 * "1" for true or "2" for false and returns true.
 */
package ru.teldezo.wtword;

import android.preference.Preference;

class FwHidePrefClickListener implements Preference.OnPreferenceClickListener {

        final prefs prefs;

        FwHidePrefClickListener(prefs prefs)
        {
            this.prefs = prefs;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            RatingActivity.isHideSolved = prefs.sharedPrefs.getBoolean("fwhide",true);
            if (RatingActivity.isHideSolved) {
                prefs.store.setSetting("fwhide", "1");
            } else {
                prefs.store.setSetting("fwhide", "2");
            }
            return true;
        }
}
