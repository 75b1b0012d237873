/*
 * Opens the app's SQLite database through SQLiteOpenHelper using the DBConfig name and version,
 * and creates the user table when the database file is first created.
 */
package com.bellefen.lynx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";

    public DBHelper(Context context) {
        super(context, DBConfig.DB_NAME, null, DBConfig.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "---> onCreate");

        createAccountTable(db);
    }

    /**
     * Only logs, so raising DB_VERSION changes no schema and existing tables keep their old
     * layout.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion);

    }

    /**
     * Account is UNIQUE and NOT NULL, so inserting a second row with the same account fails;
     * status defaults to 0 when an insert omits it.
     */
    private void createAccountTable(SQLiteDatabase db) {
        Log.i(TAG, "createAccountTable ---> ");
        // status 默认为0
        db.execSQL("CREATE TABLE " + "user" + "(" + "account" + " TEXT NOT NULL UNIQUE, " + "password"
                + " TEXT NOT NULL, " + "status" + " INTEGER DEFAULT 0" + ")");
    }
}
