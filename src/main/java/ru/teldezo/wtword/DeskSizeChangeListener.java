/*
 * Turns a chosen desk-size label into a 1-based number and stores that number in the WordStore
 * settings. The label itself goes to shared preferences, and RatingActivity.settingsChanged is set
 * to flag the change.
 */
package ru.teldezo.wtword;

import android.content.SharedPreferences;
import android.preference.Preference;

class DeskSizeChangeListener implements Preference.OnPreferenceChangeListener {
        final prefs prefs;

        DeskSizeChangeListener(prefs prefs)
        {
            this.prefs = prefs;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Integer positionIndex = 0;
            String[] summaries = prefs.getResources().getStringArray(R.array.sett_desk_size_arr);

            // The whole array is scanned, so a repeated label keeps its last match. A value that
            // matches no label leaves index 0, which gives size 1.
            for (int i = 0; i < summaries.length; i++) {
                if (summaries[i].equals(newValue)) {
                    positionIndex = i;
                }
            }

            // For example, the third label is index 2, so deskSize becomes 3 and "3" is stored
            // under "desk_size".
            RatingActivity.deskSize = positionIndex + 1;
            prefs.store.setSetting("desk_size", "" + RatingActivity.deskSize);

            SharedPreferences.Editor editor = prefs.sharedPrefs.edit();
            editor.putString("desk_size", summaries[positionIndex]);
            editor.commit();
            RatingActivity.settingsChanged = 1;
            return true;
        }
}
