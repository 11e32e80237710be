/*
 * Opens the frequency-control SQLite database at schema version 1 and creates its request and
 * impression tables. RecordStore does all of its reads and writes through the helper it gets from
 * here.
 */
package com.velvatra.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 频控数据库: 请求计数表与曝光记录表
 */
public class StoreFactory extends SQLiteOpenHelper {

    public static final String DB_NAME = "velvatra_freq.db";
    public static final String TABLE_REQUEST = "req_record";
    public static final String TABLE_IMP = "imp_record";

    private static volatile StoreFactory instance;

    public final Context context;

    public StoreFactory(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * 每个应用 Context 一个数据库
     */
    public static StoreFactory getInstance(Context context) {
        // Compares against the application context, so every Activity of the same app shares one
        // helper. A different application context replaces it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            synchronized (StoreFactory.class) {
                if (instance == null || instance.context != context.getApplicationContext()) {
                    instance = new StoreFactory(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key (key, dimension) is what makes RecordStore's CONFLICT_REPLACE
        // overwrite existing counters.
        db.execSQL("CREATE TABLE " + TABLE_REQUEST + " (key TEXT, dimension TEXT, count INTEGER, time INTEGER, PRIMARY KEY (key, dimension))");
        db.execSQL("CREATE TABLE " + TABLE_IMP + " (app TEXT, network_id TEXT, format TEXT, network_format TEXT, placement_id TEXT,"
                + " source_id TEXT, month INTEGER, day INTEGER, hour INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables, losing all counters and impressions, then
        // recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REQUEST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMP);
        onCreate(db);
    }
}
