/*
 * Maps UserInfo to the single user table column for column, and every value is stored as text.
 */
package com.ralretix.app.greendao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralretix.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The one logged-in user in the local database: save replaces the row, load reads it back, clear
 * removes it.
 */
public class UserDao {

    /**
     * Delete and insert run in one transaction. If anything throws before
     * setTransactionSuccessful, endTransaction in finally rolls back and the previous row stays.
     */
    public static void save(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("token", user.getToken());
        values.put("phone", user.getPhone());
        values.put("availableBalance", user.getAvailableBalance());
        values.put("balance", user.getBalance());
        values.put("headPortrait", user.getHeadPortrait());
        values.put("promotionCode", user.getPromotionCode());
        values.put("serialCode", user.getSerialCode());
        SQLiteDatabase db = GreenDaoManager.getInstance().getDatabase();
        db.beginTransaction();
        try {
            db.delete("user", null, null);
            db.insert("user", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns every row, which is normally zero or one because save clears the table first. An
     * empty list means no user is saved.
     */
    public static List<UserInfo> load() {
        List<UserInfo> users = new ArrayList<>();
        Cursor cursor = GreenDaoManager.getInstance().getDatabase().query("user", null, null, null,
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                UserInfo user = new UserInfo();
                // Columns are read by name, so their order in the CREATE statement does not
                // matter.
                user.setId(cursor.getString(cursor.getColumnIndex("id")));
                user.setToken(cursor.getString(cursor.getColumnIndex("token")));
                user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                user.setAvailableBalance(cursor.getString(cursor.getColumnIndex("availableBalance")));
                user.setBalance(cursor.getString(cursor.getColumnIndex("balance")));
                user.setHeadPortrait(cursor.getString(cursor.getColumnIndex("headPortrait")));
                user.setPromotionCode(cursor.getString(cursor.getColumnIndex("promotionCode")));
                user.setSerialCode(cursor.getString(cursor.getColumnIndex("serialCode")));
                users.add(user);
            }
        } finally {
            // Closed in finally, so an exception while reading cannot leak the cursor.
            cursor.close();
        }
        return users;
    }

    /**
     * Runs outside a transaction and deletes every row, so the next load returns an empty list.
     */
    public static void clear() {
        GreenDaoManager.getInstance().getDatabase().delete("user", null, null);
    }
}
