/*
 * Creates the SQLite schema for WordStore when the database file is first made. It builds three
 * tables: settings holds cod/p text pairs, and words and wordsen share the same bc, ri and dat
 * columns. onUpgrade does nothing.
 */
package ru.teldezo.wtword;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class StoreHelper extends SQLiteOpenHelper {

    final WordStore owner;

    public StoreHelper(WordStore owner, Context context,  String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.owner=owner;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS turns each statement into a no-op for a table already present. The wordsen
        // definition matches WordStore.createWordsEnTable, so it does not matter which of the two
        // runs first.
        db.execSQL("CREATE TABLE IF NOT EXISTS settings ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'cod' varchar(255) NOT NULL,'p' varchar(255) NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS words" +
                " (_id integer primary key autoincrement," +
                "bc" +
                " integer,ri integer,dat text);");
        db.execSQL("CREATE TABLE IF NOT EXISTS wordsen" +
                " (_id integer primary key autoincrement," +
                "bc" +
                " integer,ri integer,dat text);");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
