package com.lordenor.wxrd.record.db;

import android.net.Uri;

public class DbTable {
    public static final String ID_COLUMN = "id";
    public static final String TABLE_NET = "net";
    public static final String TABLE_EXCEPTION = "exception";
    public static final String TABLE_EVENT = "event";
    public static final String TABLE_OPEN = "open";
    /**
     * Every URI below is built on this authority, and RecordProvider registers its table paths
     * under the same value.
     */
    public static final String AUTHORITY = "com.quavanor.record";
    public static final Uri URI_ID = Uri.parse("content://" + AUTHORITY + "/" + ID_COLUMN);
    public static final Uri URI_NET = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NET);
    public static final Uri URI_EXCEPTION = Uri.parse("content://" + AUTHORITY + "/" + TABLE_EXCEPTION);
    public static final Uri URI_EVENT = Uri.parse("content://" + AUTHORITY + "/" + TABLE_EVENT);
    public static final Uri URI_OPEN = Uri.parse("content://" + AUTHORITY + "/" + TABLE_OPEN);
    public static String[] COLUMNS_ID = new String[]{"_id", ID_COLUMN, "ct", "last_ct"};
    public static String[] COLUMNS_NET = new String[]{"_id", "ct", "name", "action", "status", "method", "url", "url_params", "url_values", "day", "info"};
    public static String[] COLUMNS_EXCEPTION = new String[]{"_id", "type", "title", "info", "version", "model", "system_version", "ct"};
    /**
     * Includes tag, the column RecordDb adds to the event table in the upgrade step that runs from
     * version 2.
     */
    public static String[] COLUMNS_EVENT = new String[]{"_id", ID_COLUMN, "ct", "type", "info", "remark", "tag"};
    public static String[] COLUMNS_OPEN = new String[]{"_id", ID_COLUMN, "ct", "last_ct"};
}
