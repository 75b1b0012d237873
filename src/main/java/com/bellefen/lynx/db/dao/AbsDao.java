/*
 * Base for DAOs that lazily opens one writable database through DBHelper and keeps it in a static
 * field shared by every subclass.
 */
package com.bellefen.lynx.db.dao;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bellefen.lynx.App;
import com.bellefen.lynx.db.DBHelper;

public abstract class AbsDao {

    protected static SQLiteDatabase db = null;

    public AbsDao() {
        init();
    }

    /**
     * Runs on every construction, but only the first one opens the database; later instances reuse
     * the same handle.
     */
    private void init() {
        if (db == null) {
            DBHelper helper = new DBHelper(App.getContext());
            db = helper.getWritableDatabase();
            Log.i("AbsDao", "init ---> init SQLiteDatabase obj");
        }
    }
}
