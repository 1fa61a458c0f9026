/*
 * Opens the app's writable database and one greenDAO session the first time get is called, then
 * hands the same pair to every later caller.
 */
package com.elsabex.dalong.daomanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elsabex.dalong.DaoMaster;
import com.elsabex.dalong.DaoSession;

/**
 * One database and session per process, opened from the first Context passed to get.
 */
public class DaoSessionManager {
    private static DaoSessionManager manager = null;
    private SQLiteDatabase db;
    private DaoSession daoSession;

    public static synchronized DaoSessionManager get(Context context) {
        if (manager == null)
            manager = new DaoSessionManager(context.getApplicationContext());
        return manager;
    }

    private DaoSessionManager(Context context) {
        db = new DaoMaster.OpenHelper(context, "dalong-db").getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }
}
