/*
 * Turns a chosen word-language label into a 1-based number and stores that number in the WordStore
 * settings under "word_lang". The label itself goes to shared preferences, and
 * RatingActivity.settingsChanged is set.
 */
package ru.teldezo.wtword;

import android.content.SharedPreferences;
import android.preference.Preference;

class WordLangChangeListener implements Preference.OnPreferenceChangeListener {
        final prefs prefs;

        WordLangChangeListener(prefs prefs)
        {
            this.prefs = prefs;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Integer positionIndex = 0;
            String[] summaries = prefs.getResources().getStringArray(R.array.game_lang_arr);

            // The full scan keeps the last matching label. A value matching none leaves index 0,
            // so wordLang falls back to 1.
            for (int i = 0; i < summaries.length; i++) {
                if (summaries[i].equals(newValue)) {
                    positionIndex = i;
                }
            }

            // For example, picking the second label gives index 1, so wordLang becomes 2 and "2"
            // is stored.
            RatingActivity.wordLang = positionIndex + 1;
            prefs.store.setSetting("word_lang", "" + RatingActivity.wordLang);

            SharedPreferences.Editor editor = prefs.sharedPrefs.edit();
            editor.putString("word_lang", summaries[positionIndex]);
            editor.commit();
            RatingActivity.settingsChanged = 1;
            return true;
        }
}
