/*
 * Wraps the app's SQLite database. Each word method uses table "wordsen" when lang is "en" and
 * "words" for any other value. Each word row keeps its letters space-separated in dat, their count
 * in bc, and a counter in ri. Settings are key/value rows keyed by cod with the value in p. Log
 * entries occupy keys log1..log10 and are written by setSetting, read by getLogs and blanked by
 * clearLogs. open must run before any method that queries, since db is assigned only there.
 */
package ru.teldezo.wtword;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class WordStore {
    private final Context context;

    private StoreHelper helper;
    private SQLiteDatabase db;
    /**
     * Shared by every write. Each write clears it before filling it, so keys left from an earlier
     * call never reach an insert or update.
     */
    ContentValues values = new ContentValues();

    public WordStore(Context context)
    {   this.context=context;
    }
    public Integer getWordCount(String lang)
    {
        String wordSuffix = "";
        if(lang.equals("en"))
        {   wordSuffix="en";
        }

        Integer count = 0;
        // Counts rows by running a full-table query and taking the cursor's row count.
        Cursor cursor = db.query("words"+wordSuffix, null, null, null, null, null, null);
        count= cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }
    // returns the first word of the category that is not in the cache, otherwise an empty string
    public String findUnlearnedWord(Integer cat, String lang)
    {
        String wordSuffix = "";
        if(lang.equals("en"))
        {   wordSuffix="en";
        }
        String res = "";
        try {
            Integer da = 0;
            List<String> rowWordList = new ArrayList<String>();
            // Only rows whose bc equals cat are read, ordered by ascending ri, so the lowest
            // counter is checked first.
            Cursor cursor = db.query("words"+wordSuffix, null, "bc='" + cat + "'", null, null, null, "ri");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    da = 0;
                    String joinedWord = "";
                    // Words are compared with spaces removed: dat "c a t" becomes "cat". Each
                    // cacheMap entry, read at keys 1 through size(), has its parts joined the same
                    // way, so an entry ["c","a","t"] matches and marks the word as cached.
                    String[] splitWord = cursor.getString(cursor.getColumnIndex("dat")).split(" ");
                    for (int j = 0; j < splitWord.length; j++) {
                        joinedWord += splitWord[j];
                    }
                    for (int ii = 0; ii < RatingActivity.cacheMap.size(); ii++) {
                        rowWordList = new ArrayList<String>(RatingActivity.cacheMap.get(ii + 1)); // parts of each cached entry
                        String bufString = "";
                        for (int j = 0; j < rowWordList.size(); j++) {
                            bufString += rowWordList.get(j);

                        }
                        if (bufString.equals(joinedWord)) {
                            da = 1;
                            break;
                        }
                    }
                    // The first row with no cached match returns its raw dat, spaces kept. If
                    // every row matches, res stays "". An exception is logged with prefix "dbsgw."
                    // and also yields "".
                    if (da == 0) {
                        res = cursor.getString(cursor.getColumnIndex("dat"));
                        break;
                    } else
                    {cursor.moveToNext();
                    }
                }
            } else {
                res = "";
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            setSetting("log", "dbsgw." + ex.toString());
        }
        return  res;
    }
    // открываем подключение
    public void open(){
        // Opens "set.db" at version 1. getWritableDatabase creates the file and runs
        // StoreHelper.onCreate when it is new.
        helper =new StoreHelper(WordStore.this, context, "set.db", null, 1);
        db =helper.getWritableDatabase();  // Create or open
    }

    public void incrementWordCounter(String word, String lang)
    {   String wordSuffix = "";
        if(lang.equals("en"))
        {   wordSuffix="en";
        }
        // ri is read from the first row whose dat equals word, incremented, and written to every
        // row with that dat. A missing word computes ri 1, but the update then changes no rows.
        Integer ri = 0;
        Cursor cursor = db.query("words"+wordSuffix, null, "dat=?", new String[]{word}, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ri = cursor.getInt(cursor.getColumnIndex("ri"));
        }
        ri++;
        values.clear();
        values.put("ri", ri);
        db.update("words"+wordSuffix, values, "dat=?", new String[]{word});

        if (cursor != null) {
            cursor.close();
        }
    }
    /**
     * Adds a word, given as its letters separated by spaces, with bc its length and ri 0, unless
     * the table holds it already. Returns whether it was added.
     */
    public boolean addWord(String word, String lang)
    {   String wordSuffix = "";
        if(lang.equals("en"))
        {   wordSuffix="en";
        }
        // The duplicate check is an exact match on dat, with word bound as a query argument.
        Cursor cursor = db.query("words"+wordSuffix, null, "dat=?", new String[]{word}, null, null, null);
        boolean isNew = cursor.getCount() == 0;
        cursor.close();
        if (isNew) {
            values.clear();
            // For example, "c a t" splits into 3 parts, so bc is 3.
            values.put("bc", word.split(" ").length);
            values.put("ri", 0);
            values.put("dat", word);
            db.insert("words"+wordSuffix, null, values);
        }
        return isNew;
    }
    public String getSetting(String key)
    {
        // Returns p of the first row whose cod equals key. It returns "" when no row exists, so a
        // missing key and an empty value look alike to callers.
        String setval = "";
        Cursor cursor = db.query("settings", null, "cod='" + key+ "'", null, null, null, null);
        if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                setval = cursor.getString(cursor.getColumnIndex("p"));
            }
        if (cursor != null) {
            cursor.close();
        }
        return setval;
    }
    public void close() {
        if (helper != null) helper.close();
    }
    public void setSetting(String key, String value)
    {   values.clear();

        // Any key other than "log" is upserted: a row is inserted when missing and then updated
        // anyway, so the value lands in every row with that cod.
        if(key.equals("log"))
        {   try {
                // A log value is prefixed with the SDK level and "name.code" version, then written
                // to the first of log1..log10 that is missing or has an empty value. When all ten
                // hold text the entry is dropped, and exceptions on this path are swallowed.
                String prefix = "sdk=" + Build.VERSION.SDK_INT + " pv=" + RatingActivity.appVersionName + "." + RatingActivity.versionCode + " ";
                value = prefix + value;
                // log entries go into the first free slot of log1..log10
                for (int i = 1; i < 11; i++) {
                    String keyPart = key + i;
                    Cursor cursor = null;
                    try {
                        if (cursor != null) {
                            cursor.close();
                        }
                        cursor = db.query("settings", null, "cod='" + keyPart + "'", null, null, null, null);
                        if (cursor.getCount() == 0) {
                            values.clear();
                            values.put("cod", keyPart);
                            values.put("p", value);
                            db.insert("settings", null, values);
                            break;
                        } else {
                            cursor.moveToFirst();
                            String ccc = cursor.getString(cursor.getColumnIndex("p"));
                            if (ccc.equals("")) {
                                values.clear();
                                values.put("p", value);
                                db.update("settings", values, "cod='" + keyPart + "'", null);
                                break;
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }catch (Exception ex)
            { }
        }
        else {

            Cursor cursor = db.query("settings", null, "cod='" + key + "'", null, null, null, null);
            if (cursor.getCount() == 0) {

                values.clear();
                values.put("cod", key);
                values.put("p", value);
                db.insert("settings", null, values);

            }
            if (cursor != null) {
                cursor.close();
            }

            values.clear();
            values.put("p", value);
            db.update("settings", values, "cod='" + key + "'", null);
        }
    }
    /**
     * Creates wordsen with the same schema as StoreHelper.onCreate, and IF NOT EXISTS makes a
     * repeat call change nothing.
     */
    public void createWordsEnTable()
    {db.execSQL("CREATE TABLE IF NOT EXISTS wordsen" +
                                  " (_id integer primary key autoincrement," +
                                    "bc" +
                            " integer,ri integer,dat text);");



    }
    /**
     * Blanks p for log1..log10 instead of deleting the rows. Since setSetting reuses empty rows,
     * the next log entry lands in log1 again. Slots never created stay absent.
     */
    public void clearLogs()
    {
        values.clear();
        for (int i = 1; i < 11; i++) {

            values.clear();
            values.put("p", "") ;
            db.update("settings", values, "cod='" +  "log" +i + "'", null);}
    }

    /**
     * Joins the non-empty values of log1..log10 in slot order, each followed by "\n", and returns
     * "" when none hold text. A key is read only when exactly one row has it.
     */
    public String getLogs(){
        String log = "";

        for (int i = 1; i < 11; i++) {

            String key = "log" + i;
            Cursor cursor = db.query("settings", null, "cod='" + key + "'", null, null, null, null);
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                String ccc = cursor.getString(cursor.getColumnIndex("p"));
                if (!ccc.equals("")) {
                    log += cursor.getString(cursor.getColumnIndex("p")) + "\n";
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return  log;
    }
}
