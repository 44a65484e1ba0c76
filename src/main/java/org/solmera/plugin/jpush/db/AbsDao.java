/*
 * Base class for a DAO backed by a single SQLite table opened through VKSQLiteOpenHelper.
 * Subclasses supply the existence check, the update, and the mapping between rows and entities.
 * Every operation takes mDatabaseSync, opens the shared db field, and closes it in a finally
 * block.
 */
package org.solmera.plugin.jpush.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class AbsDao<T> {

    protected final String tableName;
    /**
     * Guards the single db field that every operation reuses. Subclass operations lock on it as
     * well.
     */
    protected final Object mDatabaseSync = new Object();
    protected VKSQLiteOpenHelper helper;
    protected SQLiteDatabase db;

    public AbsDao(Context context, String tableName) {
        helper = new VKSQLiteOpenHelper(context);
        this.tableName = tableName;
    }

    public abstract boolean isExist(T entity);

    public abstract long update(T entity);

    public long insertOrUpdate(T entity) {
        synchronized (mDatabaseSync) {
            try {
                // isExist and update each open and close the database themselves. Java monitors
                // are reentrant, so taking the lock again inside them does not deadlock. This path
                // returns update's count of changed rows instead of an insert row id.
                if (isExist(entity)) {
                    return update(entity);
                }
                db = helper.getWritableDatabase();
                // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
                return db.insert(tableName, null, getContentValues(entity));
            } finally {
                closeDB();
            }
        }
    }

    public void insertList(List<T> list) {
        synchronized (mDatabaseSync) {
            // Holding the lock for the whole loop stops other threads from interleaving their
            // writes with the list. Each element still opens and closes the database on its own.
            for (int i = 0; i < list.size(); i++) {
                insertOrUpdate(list.get(i));
            }
        }
    }

    public abstract List<T> queryAll();

    public abstract List<T> query(int account);

    public void deleteAll() {
        synchronized (mDatabaseSync) {
            try {
                db = helper.getWritableDatabase();
                // A null where clause deletes every row in the table.
                db.delete(tableName, null, null);
            } finally {
                closeDB();
            }
        }
    }

    /**
     * 需要被调用的地方去具体实现
     */
    public abstract T getEntity(Cursor cursor);

    public abstract ContentValues getContentValues(T entity);

    public void closeDB() {
        if (db != null) {
            db.close();
            // Setting db to null makes a second closeDB call do nothing.
            db = null;
        }
    }

}
