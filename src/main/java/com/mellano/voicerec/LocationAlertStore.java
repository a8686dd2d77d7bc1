package com.mellano.voicerec;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** The location alerts: a SQLite table of places (latitude, longitude, radius in metres) and the text to speak there. */
class LocationAlertStore extends SQLiteOpenHelper {

    LocationAlertStore(Context context) {
        super(context, "alerts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL,"
                + " radius REAL, text TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS alerts");
        onCreate(db);
    }

    /** Every alert as String[] {id, latitude, longitude, radius, text}. */
    ArrayList getAlerts() {
        ArrayList rows = DeviceUtils.readRows(getReadableDatabase().query("alerts",
                new String[] { "_id", "latitude", "longitude", "radius", "text" }, null, null, null, null, "_id"));
        close();
        return rows;
    }

    void remove(String id) {
        getWritableDatabase().delete("alerts", "_id = ?", new String[] { id });
        close();
    }
}
