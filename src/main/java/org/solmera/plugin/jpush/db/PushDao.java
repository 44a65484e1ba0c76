/*
 * Stores push notification records in the MARKET table. A record is matched by the pair of action
 * type and notification id, so insertOrUpdate overwrites an existing row with the same pair
 * instead of adding a duplicate. Readers fetch all rows of one action type and then delete them by
 * type. createTableSQL supplies the schema used by VKSQLiteOpenHelper. The BLANK columns are
 * created but are never read or written here.
 */
package org.solmera.plugin.jpush.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.solmera.plugin.jpush.push.PushModel;

public class PushDao extends AbsDao<PushModel> {

    private static final String TABLE_NAME = "MARKET";

    private static final String COLUMN_NAME_ACTION_TYPE = "TYPE";
    private static final String COLUMN_NAME_MSG_ID = "MSG_ID";
    private static final String COLUMN_NAME_NOTIFICATION_ID = "NOTIFICATION_ID";
    private static final String COLUMN_NAME_CONTENT_TITLE = "CONTENT_TITLE";
    private static final String COLUMN_NAME_EXTRA = "EXTRA";
    private static final String COLUMN_NAME_ID = "_id";
    private static final String COLUMN_NAME_ALERT = "ALERT";
    private static final String COLUMN_NAME_ALERT_TYPE = "ALERT_TYPE";

    private static final String COLUMN_NAME_BLANK1 = "BLANK1";
    private static final String COLUMN_NAME_BLANK2 = "BLANK2";
    private static final String COLUMN_NAME_BLANK3 = "BLANK3";
    private static final String COLUMN_NAME_BLANK4 = "BLANK4";
    private static final String COLUMN_NAME_BLANK5 = "BLANK5";

    /**
     * update and isExist bind the arguments in the order action type, then notification id. SQLite
     * applies the columns' INTEGER affinity to these text arguments, so "7" matches 7.
     */
    private final String DEFAULT_WHERE = COLUMN_NAME_ACTION_TYPE + " = ? AND " + COLUMN_NAME_NOTIFICATION_ID + " = ?";

    public PushDao(Context context) {
        super(context, TABLE_NAME);
    }

    /**
     * 进行数据更新
     */
    @Override
    public long update(PushModel entity) {
        synchronized (mDatabaseSync) {
            try {
                db = helper.getWritableDatabase();
                // Returns the number of rows changed. If several rows share the same pair, all of
                // them are overwritten. For example, type 1 with id 7 binds {"1","7"}.
                return db.update(TABLE_NAME, getContentValues(entity), DEFAULT_WHERE
                        , new String[]{String.valueOf(entity.getActionType()), String.valueOf(entity.getNotificationId())});
            } finally {
                closeDB();
            }
        }
    }

    @Override
    public boolean isExist(PushModel entity) {
        synchronized (mDatabaseSync) {
            int num = 0;
            Cursor cursor = null;
            try {
                db = helper.getReadableDatabase();
                // Only _id is selected, because the row count is the only thing used.
                cursor = db.query(
                        TABLE_NAME,
                        new String[]{COLUMN_NAME_ID},
                        DEFAULT_WHERE,
                        new String[]{String.valueOf(entity.getActionType()), String.valueOf(entity.getNotificationId())}, null, null, null);
                num = cursor.getCount();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeDB();
            }
            return num > 0;
        }
    }

    public List<PushModel> queryAllNotificationByActionType(int actionType) {
        synchronized (mDatabaseSync) {
            Cursor cursor = null;
            try {
                db = helper.getReadableDatabase();
                // A null projection returns every column, which getEntity needs to find its column
                // indexes.
                cursor = db.query(
                        TABLE_NAME,
                        null,
                        COLUMN_NAME_ACTION_TYPE + " = ?",
                        new String[]{String.valueOf(actionType)}, null, null, null);
                // Returns an empty list when no rows match, never null.
                List<PushModel> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    PushModel model = getEntity(cursor);
                    if (model != null) {
                        list.add(model);
                    }
                }
                return list;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeDB();
            }
        }
    }

    @Override
    public List<PushModel> queryAll() {
        synchronized (mDatabaseSync) {
            Cursor cursor = null;
            try {
                db = helper.getReadableDatabase();
                cursor = db.query(
                        TABLE_NAME,
                        null, null, null, null, null, null);
                List<PushModel> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    PushModel model = getEntity(cursor);
                    if (model != null) {
                        list.add(model);
                    }
                }
                return list;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeDB();
            }
        }

    }

    public void deleteAllNotificationByActionType(int actionType) {
        synchronized (mDatabaseSync) {
            try {
                db = helper.getWritableDatabase();
                // Removes every row with this action type, not only the rows a previous query
                // returned.
                db.delete(TABLE_NAME, COLUMN_NAME_ACTION_TYPE + " = ?", new String[]{String.valueOf(actionType)});
            } finally {
                closeDB();
            }
        }
    }

    /**
     * 需要被调用的地方去具体实现
     */
    @Override
    public PushModel getEntity(Cursor cursor) {
        // The cursor must contain all seven mapped columns, because getColumnIndex returns -1 for
        // a missing column. _id and the BLANK columns are not copied into the model.
        PushModel entity = new PushModel();
        entity.setActionType(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ACTION_TYPE)));
        entity.setNotificationId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_NOTIFICATION_ID)));
        entity.setContentTitle(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CONTENT_TITLE)));
        entity.setMsgId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MSG_ID)));
        entity.setExtra(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_EXTRA)));
        entity.setAlert(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT)));
        entity.setAlertType(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALERT_TYPE)));
        return entity;
    }

    /**
     *
     * 将PushModel里的值放到ContentValues中
     * */
    @Override
    public ContentValues getContentValues(PushModel entity) {
        // _id is left out, so an insert gets a new autoincrement id and an update keeps the
        // existing one.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ACTION_TYPE, entity.getActionType());
        values.put(COLUMN_NAME_NOTIFICATION_ID, entity.getNotificationId());
        values.put(COLUMN_NAME_CONTENT_TITLE, entity.getContentTitle());
        values.put(COLUMN_NAME_MSG_ID, entity.getMsgId());
        values.put(COLUMN_NAME_EXTRA, entity.getExtra());
        values.put(COLUMN_NAME_ALERT, entity.getAlert());
        values.put(COLUMN_NAME_ALERT_TYPE, entity.getAlertType());
        return values;
    }

    public static String createTableSQL() {
        // IF NOT EXISTS makes running this statement again harmless when the table already exists.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + //
                COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + //
                COLUMN_NAME_ACTION_TYPE + " INTEGER," + //
                COLUMN_NAME_NOTIFICATION_ID + " INTEGER," + //
                COLUMN_NAME_CONTENT_TITLE + " TEXT," + //
                COLUMN_NAME_MSG_ID + " TEXT," +
                COLUMN_NAME_EXTRA + " TEXT," + //
                COLUMN_NAME_ALERT + " TEXT," + //
                COLUMN_NAME_ALERT_TYPE + " TEXT," +
                COLUMN_NAME_BLANK1 + " TEXT," +
                COLUMN_NAME_BLANK2 + " TEXT," +
                COLUMN_NAME_BLANK3 + " TEXT," +
                COLUMN_NAME_BLANK4 + " TEXT," +
                COLUMN_NAME_BLANK5 + " TEXT);";
    }

    @Override
    public List<PushModel> query(int account) {
        return null;
    }
}
