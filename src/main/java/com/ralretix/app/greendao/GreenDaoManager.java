/*
 * Holds one process-wide SQLiteOpenHelper for ralretix.db at version 1. On first open it creates
 * the user table with all-text columns; UserDao reaches the database through getDatabase.
 */
package com.ralretix.app.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's local database, which holds the logged-in user.
 */
public class GreenDaoManager {
    private static final GreenDaoManager instance = new GreenDaoManager();
    private SQLiteOpenHelper helper;

    public static GreenDaoManager getInstance() {
        return instance;
    }

    /**
     * Must run before any getDatabase call, and calling it again closes the old helper first. The
     * application context keeps the singleton from holding an activity.
     */
    public void init(Context context) {
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "ralretix.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE user (id TEXT, token TEXT, phone TEXT, availableBalance TEXT,"
                        + " balance TEXT, headPortrait TEXT, promotionCode TEXT, serialCode TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Package-private. It opens or creates the file on first use, which is disk work on the
     * calling thread.
     */
    SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
