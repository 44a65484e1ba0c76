/*
 * Opens wx_frame.db at version 1 and creates PushDao's table when the database file is first
 * created. Each DAO constructs its own instance of this helper.
 */
package org.solmera.plugin.jpush.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VKSQLiteOpenHelper extends SQLiteOpenHelper {

    public final static String DATABASE_NAME = "wx_frame.db";

    private static final int DATABASE_VERSION = 1;
    private static final int DATABASE_VERSION_INIT = 1;

    public VKSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when no database file exists yet. onUpgrade is empty, so an existing
        // table is never changed here.
        db.execSQL(PushDao.createTableSQL());
    }

}
