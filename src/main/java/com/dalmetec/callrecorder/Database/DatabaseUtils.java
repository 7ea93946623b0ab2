package com.dalmetec.callrecorder.Database;

import android.content.ContentValues;

/**
 * Writes to the recordings' database.
 */
public class DatabaseUtils {

    /**
     * Stores which app a recording's file came from. The source may be null.
     */
    public static long saveNewSource(DatabaseHelper databaseHelper, String fileName, String source) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COLUMN_FILE_NAME, fileName);
        values.put(DatabaseHelper.COLUMN_SOURCE, source);
        return databaseHelper.getWritableDatabase().insert(DatabaseHelper.TABLE_SOURCES, null, values);
    }
}
