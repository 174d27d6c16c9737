/*
 * Preference screen that loads its hierarchy, wires each preference to its listener, resets
 * settings to their defaults and drives the consent dialogs opened from it. Settings live in three
 * places: the WordStore, the shared preferences the screen shows, and RatingActivity's statics.
 * resetAll writes all three so they agree.
 */
package ru.teldezo.wtword;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The settings screen, from res/xml/prefs.xml. Each preference gets its listener here; a change of
 * word language or board size sets settingsChanged, so First draws a new board on return.
 */
public class prefs extends PreferenceActivity {
    WordStore store;
    SharedPreferences sharedPrefs;
    DialogFragment gdprDialog;
    DialogFragment helpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        store = new WordStore(this);
        store.open();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Loaded before the findPreference calls, which need the inflated hierarchy.
        addPreferencesFromResource(R.xml.prefs);
        findPreference("word_lang").setOnPreferenceChangeListener(new WordLangChangeListener(this));
        findPreference("desk_size").setOnPreferenceChangeListener(new DeskSizeChangeListener(this));
        findPreference("fwmod").setOnPreferenceClickListener(new FwModPrefClickListener(this));
        findPreference("fwhide").setOnPreferenceClickListener(new FwHidePrefClickListener(this));
        findPreference("gdpr_q").setOnPreferenceClickListener(new GdprPrefClickListener(this));
        findPreference("gdpr_text").setOnPreferenceClickListener(new GdprContinueTextListener(this));
        findPreference("gdpr_history").setOnPreferenceClickListener(new HistoryPrefClickListener(this));
        findPreference("reset").setOnPreferenceClickListener(new ActionPrefClickListener(this));
    }

    /**
     * Puts this screen's settings back to the values of a first launch, and shows it anew.
     */
    public void resetAll() {
        // Store codes and shown values pair up: word_lang "1" is the first entry of game_lang_arr,
        // desk_size "2" the second of sett_desk_size_arr, fwmod "2" the unchecked box and fwhide
        // "1" the checked one.
        store.setSetting("word_lang", "1");
        store.setSetting("desk_size", "2");
        store.setSetting("fwmod", "2");
        store.setSetting("fwhide", "1");
        sharedPrefs.edit()
                .putString("word_lang", getResources().getStringArray(R.array.game_lang_arr)[0])
                .putString("desk_size", getResources().getStringArray(R.array.sett_desk_size_arr)[1])
                .putBoolean("fwmod", false)
                .putBoolean("fwhide", true)
                .putString("lang", "default")
                .commit();
        // The statics take the same defaults, so code reading them sees the reset at once.
        RatingActivity.wordLang = 1;
        RatingActivity.deskSize = 2;
        RatingActivity.isListInRows = false;
        RatingActivity.isHideSolved = true;
        // Makes First draw a new board on return, as a change of language or size does.
        RatingActivity.settingsChanged = 1;
        // Rebuilds the screen so the preferences show the reset values.
        recreate();
    }

    /**
     * The answer of a consent dialog opened here: kept in the history (except for the stage 10
     * text), then stage 1 leads to 2 on yes, and 2 to 3 on either answer.
     */
    public void handleGdprDialog(Integer agreed) {
        try {
            // Stage 10 only shows text, so its answer is not recorded.
            if (RatingActivity.gdprStage != 10) {
                First.addGdprHistory(store, RatingActivity.gdprStage, agreed);
            }
            // Stage 1 goes on only with a yes (agreed 1), stage 2 with any answer, and any other
            // stage stops here. A yes at stage 1 sets interestAds to 0 and opens stage 2; at stage
            // 2, interestAds becomes 1 only for a yes, then stage 3 opens.
            if ((RatingActivity.gdprStage == 1 && agreed == 1) || RatingActivity.gdprStage == 2) {
                RatingActivity.interestAds = (RatingActivity.gdprStage == 2 && agreed == 1) ? 1 : 0;
                RatingActivity.gdprStage++;
                // Marks the dialog as opened from here; ConsentCheckRunnable sets 0 for the one it
                // opens over First.
                RatingActivity.gdprHost = 1;
                gdprDialog = new GdprDialog();
                gdprDialog.setCancelable(false);
                gdprDialog.show(getFragmentManager(), "dlg_gdpr");
            }
        } catch (Exception ex) {
            // Failures are only recorded in the "log" setting.
            store.setSetting("log", "pref_gdpr_ex.0." + ex.toString());
        }
    }
}
