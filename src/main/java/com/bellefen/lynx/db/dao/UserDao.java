/*
 * Singleton access to the user table, built on the database opened by AbsDao. It reads, inserts,
 * deletes and updates rows by account. Each method returns null or false instead of touching the
 * database when the shared handle is null.
 */
package com.bellefen.lynx.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bellefen.lynx.common.bean.User;

public class UserDao extends AbsDao {

    private static UserDao _instance = null;
    /**
     * Empty array used only as the lock object for getInstance.
     */
    private final static byte[] LOCKED = new byte[0];

    private UserDao() {
    }

    /**
     * The outer null check avoids locking once the instance exists; the inner one stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static UserDao getInstance() {
        if (_instance == null) {
            synchronized (LOCKED) {
                if (_instance == null) {
                    _instance = new UserDao();
                }
            }
        }
        return _instance;
    }

    /**
     * With no WHERE or ORDER BY the query returns all rows, and only the first is read; an empty
     * table or a null db yields null.
     */
    public User getUser() {
        User user = null;
        if (db == null)
            return user;

        String sql = "select * from user";
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                user = new User();

                if (cursor.moveToFirst()) {
                    user.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                    user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    user.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                }
            }

            cursor.close();
        }
        return user;
    }

    /**
     * Insert returns -1 on failure, for example a duplicate account breaking the UNIQUE
     * constraint, which makes this return false.
     */
    public boolean saveUser(User user) {
        boolean result = false;
        if (user == null || db == null)
            return result;

        ContentValues cv = new ContentValues();
        cv.put("account", user.getAccount());
        cv.put("password", user.getPassword());
        cv.put("status", user.getStatus());

        long rowId = db.insert("user", null, cv);

        if (rowId != -1) {
            result = true;
        }

        return result;
    }

    /**
     * Account is unique, so at most one row can match; true means exactly that one row was
     * removed.
     */
    public boolean delUser(User user) {
        boolean result = false;
        if (user == null || db == null)
            return result;

        int count = db.delete("user", "account=?", new String[] {user.getAccount()});
        if (count == 1) {
            result = true;
        }
        return result;
    }

    /**
     * Removes every row but returns true only when exactly one was deleted: 0 rows gives false,
     * and so do 2 rows even though both are gone.
     */
    public boolean delUser() {
        boolean result = false;

        if (db != null) {
            int count = db.delete("user", null, null);
            if (count == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Update returns the count of changed rows, so an unknown account gives 0, which is not -1 and
     * still yields true.
     */
    public boolean updateUserStatus(User user) {
        boolean result = false;

        if (user == null || db == null) {
            return result;
        }

        ContentValues values = new ContentValues(1);
        values.put("status", user.getStatus());
        int rowCount = db.update("user", values, "account=?", new String[] {user.getAccount()});
        if (rowCount != -1) {
            result = true;
        }
        return result;
    }
}
