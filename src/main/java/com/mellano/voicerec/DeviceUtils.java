package com.mellano.voicerec;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Small helpers for the device: time and date text, sizes, temporary files, cursor rows. */
class DeviceUtils {

    static String formatTime(long ms) {
        return String.format("%d:%02d", ms / 60000, ms / 1000 % 60);
    }

    static int getProgressPercent(long position, long duration) {
        return (int) (position * 100 / duration);
    }

    static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** base times the display density, at most base times factor. */
    static int getScaledSize(Context context, float base, float factor) {
        return Math.round(Math.min(base * context.getResources().getDisplayMetrics().density, base * factor));
    }

    /** Writes bytes into the temporary folder on external storage and returns the file's path. */
    static String saveFile(String name, byte[] bytes) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/EVA/temp/");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getAbsolutePath();
    }

    static void deleteFilesOlderThan(String dirPath, String ext, long time) {
        for (File file : new File(dirPath).listFiles()) {
            if (file.getName().endsWith(ext) && file.lastModified() < time) {
                file.delete();
            }
        }
    }

    /** Stops the service's speech before the screen goes on. */
    static void prepare() {
        BackgroundService.instance.stopSpeaking();
    }

    /** All rows of a cursor as String[] in column order, then closes it; a null cursor (absent provider) gives none. */
    static ArrayList readRows(Cursor cursor) {
        ArrayList rows = new ArrayList();
        if (cursor == null) {
            return rows;
        }
        while (cursor.moveToNext()) {
            String[] row = new String[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = cursor.getString(i);
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }
}
