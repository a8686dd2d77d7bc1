// Stand-in for Android's contacts and calendar providers (host programs): the shared part of
// ContactsProviderStub and CalendarProviderStub. Rows are given with insert(uri, values) and kept per URI path;
// query answers selections of "column op ?" or "column op literal" terms joined by AND (op: =, >=, <=, >, <)
// and a sort order "column [ASC|DESC]".
package com.mellano.voicerec.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TableProvider extends ContentProvider {
    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*(>=|<=|=|>|<)\\s*(.+?)\\s*");
    private final HashMap<String, ArrayList<ContentValues>> tables = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ArrayList<ContentValues> rows = tables.computeIfAbsent(uri.getPath(), path -> new ArrayList<>());
        rows.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (ContentValues row : tables.getOrDefault(uri.getPath(), new ArrayList<>())) {
            if (matches(row, selection, args)) {
                rows.add(row);
            }
        }
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            Comparator<ContentValues> byColumn = (a, b) -> compare(a.getAsString(order[0]), b.getAsString(order[0]));
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byColumn.reversed() : byColumn);
        }
        String[] columns = projection != null ? projection
                : rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Answers null for every URI, while the real providers give a MIME type for the URIs they
        // serve.
        return null;
    }

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        int next = 0;
        for (String term : selection.split("(?i)\\s+AND\\s+")) {
            Matcher m = TERM.matcher(term);
            if (!m.matches()) {
                // Selections beyond these simple terms throw here, where the real providers
                // evaluate the full SQL where clause.
                throw new IllegalArgumentException("stand-in provider cannot answer: " + term);
            }
            String wanted = m.group(3).equals("?") ? args[next++] : m.group(3).replace("'", "");
            String actual = row.getAsString(m.group(1));
            if (actual == null) {
                return false;
            }
            int c = compare(actual, wanted);
            boolean ok = m.group(2).equals("=") ? c == 0 : m.group(2).equals(">=") ? c >= 0
                    : m.group(2).equals("<=") ? c <= 0 : m.group(2).equals(">") ? c > 0 : c < 0;
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static int compare(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
