/*
 * Stores frequency-control data in the StoreFactory's SQLite tables: a request counter per key and
 * dimension that each save overwrites, and an insert-only impression log read back by day, hour or
 * latest. Impression queries put the dimension into the WHERE clause as a column name and bind
 * only the values, so dimension must be one of the impression table's columns. All database access
 * runs under the instance lock. getInstance replaces the shared instance whenever a different
 * factory is passed.
 */
package com.velvatra.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvatra.core.cache.FreqRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 频控记录读写. 曝光查询的维度就是曝光表的列名: app, network_id, format, network_format, placement_id, source_id
 */
public class RecordStore {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RecordStore instance;

    public final StoreFactory factory;

    public RecordStore(StoreFactory factory) {
        this.factory = factory;
    }

    public static RecordStore getInstance(StoreFactory factory) {
        // Compares by identity. Passing another StoreFactory swaps in a new shared instance, while
        // code still holding the old instance keeps the old factory.
        if (instance == null || instance.factory != factory) {
            synchronized (RecordStore.class) {
                if (instance == null || instance.factory != factory) {
                    instance = new RecordStore(factory);
                }
            }
        }
        return instance;
    }

    public synchronized void saveRequestRecord(String key, String dimension, int count, long time) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("dimension", dimension);
        values.put("count", count);
        values.put("time", time);
        // The table's (key, dimension) primary key plus CONFLICT_REPLACE means each save
        // overwrites the previous count and time instead of adding a row.
        factory.getWritableDatabase().insertWithOnConflict(StoreFactory.TABLE_REQUEST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized FreqRecord getRequestRecord(String key, String dimension) {
        Cursor cursor = factory.getReadableDatabase().query(StoreFactory.TABLE_REQUEST, new String[]{"count", "time"},
                "key = ? AND dimension = ?", new String[]{key, dimension}, null, null, null);
        try {
            // The projection puts count at index 0 and time at index 1, and they are handed to
            // FreqRecord in the order time, count. Only the first row is read; no match gives
            // null.
            return cursor.moveToFirst() ? new FreqRecord("1", key, dimension, cursor.getLong(1), cursor.getInt(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized void saveImpRecord(FreqRecord record) {
        ContentValues values = new ContentValues();
        values.put("app", record.appKey);
        values.put("network_id", record.networkId);
        values.put("format", record.format);
        values.put("network_format", record.networkFormat);
        values.put("placement_id", record.placementId);
        values.put("source_id", record.sourceId);
        values.put("month", record.month);
        values.put("day", record.day);
        values.put("hour", record.hour);
        values.put("time", record.time);
        // Plain insert with no key, so every impression becomes a new row.
        factory.getWritableDatabase().insert(StoreFactory.TABLE_IMP, null, values);
    }

    /**
     * 今天的曝光
     */
    public List<FreqRecord> getDayImpRecords(String key, String dimension) {
        Calendar now = Calendar.getInstance();
        // month and day come from the current Calendar. For example, 5 March gives month "3" and
        // day "5", which are bound against the table's INTEGER columns.
        return queryImp(dimension + " = ? AND month = ? AND day = ?", new String[]{key, month(now), day(now)}, null);
    }

    /**
     * 当前小时的曝光
     */
    public List<FreqRecord> getHourImpRecords(String key, String dimension) {
        Calendar now = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, so 14:30 matches rows with hour 14.
        return queryImp(dimension + " = ? AND month = ? AND day = ? AND hour = ?",
                new String[]{key, month(now), day(now), String.valueOf(now.get(Calendar.HOUR_OF_DAY))}, null);
    }

    public FreqRecord getLatestImpRecord(String key, String dimension) {
        // queryImp orders by time DESC, so the limit of "1" returns the newest row for the key. No
        // rows gives null.
        List<FreqRecord> records = queryImp(dimension + " = ?", new String[]{key}, "1");
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * 删除不是当前月、日的曝光记录
     */
    public synchronized void clearExpired(String month, String day) {
        // parseInt normalizes the values, so month "03" and day "05" keep only rows with month 3
        // and day 5. A non-numeric argument throws NumberFormatException before anything is
        // deleted.
        factory.getWritableDatabase().delete(StoreFactory.TABLE_IMP, "month != ? OR day != ?",
                new String[]{String.valueOf(Integer.parseInt(month)), String.valueOf(Integer.parseInt(day))});
    }

    /**
     * The public impression getters are not synchronized themselves; this lock covers their query.
     * Cursor indexes follow the projection order, and rows come back newest first.
     */
    private synchronized List<FreqRecord> queryImp(String selection, String[] args, String limit) {
        List<FreqRecord> records = new ArrayList<>();
        Cursor cursor = factory.getReadableDatabase().query(StoreFactory.TABLE_IMP,
                new String[]{"app", "network_id", "format", "network_format", "placement_id", "source_id", "month", "day", "hour", "time"},
                selection, args, null, null, "time DESC", limit);
        try {
            while (cursor.moveToNext()) {
                records.add(new FreqRecord("2", cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getLong(9)));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    private static String month(Calendar now) {
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
        return String.valueOf(now.get(Calendar.MONTH) + 1);
    }

    private static String day(Calendar now) {
        return String.valueOf(now.get(Calendar.DAY_OF_MONTH));
    }
}
