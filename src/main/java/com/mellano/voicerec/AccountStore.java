package com.mellano.voicerec;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** The e-mail accounts: a SQLite table whose column order is the row layout EmailMonitor reads. */
class AccountStore extends SQLiteOpenHelper {

    AccountStore(Context context) {
        super(context, "accounts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, email_address TEXT,"
                + " password TEXT, server_type TEXT, user_name TEXT, host TEXT, security TEXT, port TEXT,"
                + " folder TEXT, smtp_host TEXT, smtp_port TEXT, smtp_security TEXT, handling_mode TEXT,"
                + " signature TEXT, contacts_only TEXT, last_checked TEXT, enabled TEXT, check_interval TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS accounts");
        onCreate(db);
    }

    /** Every account row matching where ("" for all) as String[] in column order. */
    ArrayList getAccounts(String where, String[] args) {
        ArrayList rows = DeviceUtils.readRows(getReadableDatabase().query("accounts", null,
                "".equals(where) ? null : where, args, null, null, "_id"));
        close();
        return rows;
    }
}
