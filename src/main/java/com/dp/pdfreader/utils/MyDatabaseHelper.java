/*
 * Holds one process-wide DaoSession over the pdfreader-db database, created on the first
 * getInstance call and reused after that.
 */
package com.dp.pdfreader.utils;

import android.content.Context;

import com.dp.pdfreader.database.DaoMaster;
import com.dp.pdfreader.database.DaoSession;

/**
 * Opens the app's database once per process and hands out its DaoSession.
 */
public class MyDatabaseHelper {
    private static final String DB_NAME = "pdfreader-db";

    private static MyDatabaseHelper instance;

    private DaoSession mSession;

    private MyDatabaseHelper(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        // getWritableDatabase runs the helper's onCreate on first use, so the tables exist before
        // the session is built.
        mSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static synchronized MyDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to whichever
            // activity asked first.
            instance = new MyDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public DaoSession getmSession() {
        return mSession;
    }
}
