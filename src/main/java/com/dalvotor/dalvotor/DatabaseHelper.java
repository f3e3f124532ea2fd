/*
 * Stores the dictionary in one SQLite table, filled from a bundled tab-separated asset when the
 * database is first created. It also serves cursors over all rows, text searches and favorites.
 * Favorites are a text flag of '0' or '1' on each row: toggleFavorite writes it, and
 * getFavoriteData and getFavoriteCount read it back by comparing with '1'.
 */
package com.dalvotor.dalvotor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class DatabaseHelper extends SQLiteOpenHelper {

    private final Context context;

    public DatabaseHelper(Context context) {
        // The database is at version 1 and has no upgrade steps, so onCreate runs only when the
        // database file does not exist yet.
        super(context, "dictionary.db", null, 1);
        this.context = context;
    }

    // Columns in the order MainActivity.loadData reads them by position.
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE words (id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, meaning TEXT, "
                + "partsOfSpeech TEXT, example TEXT, isFavorite TEXT NOT NULL DEFAULT '0')");

        // The shipped words, one a line: word, meaning, part of speech and example, tab-separated.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("words.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line must split into four fields, one for each placeholder. isFavorite then
                // takes its default '0' and id takes the next autoincrement value.
                db.execSQL("INSERT INTO words (word, meaning, partsOfSpeech, example) VALUES (?, ?, ?, ?)",
                        line.split("\t"));
            }
        } catch (IOException e) {
            // onCreate cannot throw a checked exception, so a missing or unreadable asset makes
            // database creation fail this way.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getAllData() {
        return getReadableDatabase().rawQuery("SELECT * FROM words", null);
    }

    public Cursor searchData(String key) {
        // Wraps the key for a substring match on either column. For example, APPL becomes %APPL%,
        // which SQLite's LIKE matches against apple while ignoring ASCII case. An empty key gives
        // %%, which matches every non-null value.
        String pattern = "%" + key + "%";
        return getReadableDatabase().rawQuery("SELECT * FROM words WHERE word LIKE ? OR meaning LIKE ?",
                new String[]{pattern, pattern});
    }

    public Cursor getFavoriteData() {
        return getReadableDatabase().rawQuery("SELECT * FROM words WHERE isFavorite = '1'", null);
    }

    public int getFavoriteCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "words", "isFavorite = '1'");
    }

    public void toggleFavorite(int id, boolean isFavorite) {
        ContentValues values = new ContentValues();
        values.put("isFavorite", isFavorite ? "1" : "0");
        getWritableDatabase().update("words", values, "id = ?", new String[]{String.valueOf(id)});
    }
}
