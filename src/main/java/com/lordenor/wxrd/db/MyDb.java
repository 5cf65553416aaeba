/*
 * Creates and migrates the app's SQLite database through SQLiteOpenHelper. onCreate builds the
 * base tables and then calls onUpgrade from the database's current version, so a new database
 * passes through every migration case starting at 0. onUpgrade enters at the case for the old
 * version, falls through each later case in order, and then stamps the new version. deleteDatabase
 * removes the whole database file by name.
 */
package com.lordenor.wxrd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordenor.wxrd.bean.ChannelItem;

import static com.lordenor.wxrd.db.MyTable.TABLE_ACTIVE_CONFIG;
import static com.lordenor.wxrd.db.MyTable.TABLE_ARTICLE;
import static com.lordenor.wxrd.db.MyTable.TABLE_COLUMN;
import static com.lordenor.wxrd.db.MyTable.TABLE_CONFIG;
import static com.lordenor.wxrd.db.MyTable.TABLE_HOTSPOT;
import static com.lordenor.wxrd.db.MyTable.TABLE_HOTSPOT_ID;
import static com.lordenor.wxrd.db.MyTable.TABLE_HOTSPOT_URI;
import static com.lordenor.wxrd.db.MyTable.TABLE_REFRESH_CHANNEL_TIME;
import static com.lordenor.wxrd.db.MyTable.TABLE_SEARCH_HISTORY;
import static com.lordenor.wxrd.db.MyTable.TABLE_SHARE_TIMES;
import static com.lordenor.wxrd.db.MyTable.TABLE_SUBSCRIBE;
import static com.lordenor.wxrd.db.MyTable.TABLE_USER;
import static com.lordenor.wxrd.db.MyTable.TABLE_ZHUANGBI_CATEGORY;

public class MyDb extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases. The new
     * step then belongs in a case labelled with the version being upgraded from.
     */
    private static final int DB_VERSION = 402;              // 数据库版本号
    /**
     * File name of the database. deleteDatabase removes the file with this same name.
     */
    private static final String DB_NAME = "weixinredian.db";// 数据库名

    public MyDb(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {

        // Hotspot rows are keyed on the pair (id, a), so a second row with the same pair
        // conflicts. Because the key is composite, _id is a plain column here, not the rowid
        // alias.
        db.execSQL("CREATE TABLE " + TABLE_HOTSPOT + "(_id INTEGER," +
                "id TEXT,a TEXT,wurl TEXT,title TEXT,catid TEXT,thumb TEXT," +
                "mid TEXT,input_time TEXT,idx TEXT,wid LONG,account_id TEXT," +
                "content TEXT,isoffline BOOLEAN DEFAULT false," +
                "account TEXT,share STRING,flag INTEGER,isext INTEGER,extra TEXT," +
                "url TEXT,position INTEGER,cat_name TEXT,ct LONG,is_read BOOLEAN DEFAULT FALSE," +
                "like_num STRING ,oid LONG,share_num STRING,cmt_num STRING,read_num STRING," +
                "behot_time LONG," +
                "PRIMARY KEY(id ,a))");

        // Initial channel table. Migration drops and rebuilds it twice, so new installs also end
        // up with the layout built in case 7.
        db.execSQL("CREATE TABLE " + TABLE_COLUMN + "(_id INTEGER PRIMARY KEY,"
                + "name TEXT NOT NULL,position INTEGER,ut LONG,catid INTEGER,"
                + "is_useruse BOOLEAN DEFAULT true)");



        db.execSQL("CREATE TABLE " + TABLE_HOTSPOT_URI + "(_id INTEGER,"
                + "id INTEGER PRIMARY KEY,pic TEXT,url TEXT,width INTEGER,"
                + "height INTEGER,class_id INTEGER,url_type TEXT,"
                + "name TEXT,link_id INTEGER,android_address TEXT)");

        db.execSQL("CREATE TABLE " + TABLE_HOTSPOT_ID + "(id INTEGER PRIMARY KEY,avatar TEXT,name TEXT,description TEXT)");

        db.execSQL("CREATE TABLE " + TABLE_ZHUANGBI_CATEGORY + "( id TEXT, title TEXT,image TEXT)");

        db.execSQL("CREATE TABLE " + TABLE_SHARE_TIMES + "(_id INTEGER PRIMARY KEY,uid LONG,articleId TEXT,ut LONG,type INTEGER)");

        // A new database reports version 0 here. onUpgrade therefore starts at case 0 and adds
        // every column and table that the statements above lack.
        onUpgrade(db, db.getVersion(), DB_VERSION);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {

        // No case has a break. Execution enters at the old version and runs every later case down
        // to default, so each step must work on the schema left by the steps before it. For
        // example, upgrading from 300 runs cases 300, 330 and 400.
        switch (oldVersion) {

            // Version 0 arrives from onCreate, and versions 0 and 1 share the first step.
            case 0:
            case 1:
                db.execSQL("ALTER TABLE " + TABLE_COLUMN
                        + " ADD COLUMN pic TEXT");

            case 2:
                // The literal table name here equals TABLE_COLUMN. Dropping the table discards its
                // rows, so the rebuilt table, keyed on catid, starts empty.
                db.execSQL("DROP TABLE column");
                db.execSQL("CREATE TABLE " + TABLE_COLUMN
                        + "(_id INTEGER ,name TEXT NOT NULL," +
                        "position INTEGER,ut LONG,catid INTEGER ," +
                        "pic TEXT,is_useruse BOOLEAN DEFAULT true," +
                        "PRIMARY KEY(catid))");
                // Subscribed accounts are keyed on id, so each id appears at most once.
                db.execSQL("CREATE TABLE " + TABLE_SUBSCRIBE + "(_id INTEGER,id TEXT," +
                        "avatar TEXT,name TEXT,catid INTEGER,account TEXT ,good_rate TEXT,description TEXT,subs TEXT,is_sub INTEGER,ut LONG," +
                        "PRIMARY KEY(id))");

            case 3:
                // Each ALTER adds one column. Running it on a table that already has that column
                // fails, which is why every step runs only for older versions.
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN ad_label TEXT");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN display_type INTEGER");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN image_type INTEGER");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN video INTEGER");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN article_type INTEGER");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN item_type INTEGER");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN ad_id INTEGER");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN source INTEGER");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN description INTEGER");
                db.execSQL("CREATE TABLE " + TABLE_ARTICLE + "(_id INTEGER PRIMARY KEY,id INTEGER,ct LONG,title TEXT,url INTEGER,source TEXT)");
                // A key-value table in which key is the primary key, so each key holds one value.
                db.execSQL("CREATE TABLE " + TABLE_CONFIG + "(key TEXT PRIMARY KEY,value TEXT)");

            case 4:
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN app_name TEXT");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN download_url TEXT");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN pkg TEXT");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN version TEXT");
            case 5:
                // IF NOT EXISTS lets this step succeed even when search_history is already
                // present.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH_HISTORY
                        + "(_id INTEGER PRIMARY KEY,ct LONG,word TEXT,type INTEGER,ut LONG)");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN date_info TEXT");
            case 6:
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER
                        + "(_id INTEGER PRIMARY KEY,uid TEXT,invite_code TEXT,is_blocked INTEGER," +
                        "is_invited INTEGER,mobile TEXT,gender TEXT,nickname TEXT,avatar TEXT," +
                        "sina_token TEXT,qq_token TEXT,wx_token INTEGER,phone_status INTEGER," +
                        "sina_status INTEGER,qq_status INTEGER,wx_status INTEGER)");

            case 7:
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN special_id TEXT");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN is_cache INTEGER");

                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN op_mark_iurl TEXT");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN op_mark TEXT");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN op_mark_icolor TEXT");

                // Second rebuild of the channel table, now keyed on id with sort, description,
                // isNew and is_use. The old rows are lost here.
                db.execSQL("DROP TABLE column");
                db.execSQL("CREATE TABLE " + TABLE_COLUMN
                        + "(_id INTEGER ,id INTEGER PRIMARY KEY,name TEXT NOT NULL," +
                        "sort INTEGER,ut LONG,pic TEXT,description TEXT," +
                        "isNew BOOLEAN,is_use BOOLEAN DEFAULT true)");

                // Seeds the emptied table with one row that ChannelItem builds from 0, "推荐" and 0.
                db.insert(TABLE_COLUMN, null, new ChannelItem(0, "推荐", 0).getContentValues());
            case 200:
                // Guard: ALTER TABLE ADD COLUMN fails on an existing column, so the three columns
                // are added only when is_recom is missing. Only is_recom is checked, so the three
                // are treated as arriving together.
                if (!DbHelper.columnExists(db, TABLE_HOTSPOT, "is_recom")) {
                    db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN catname TEXT");
                    db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN is_recom INTEGER");
                    db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN step INTEGER");
                }

            case 201:
                db.execSQL("CREATE TABLE " + TABLE_ACTIVE_CONFIG + "(_id INTEGER PRIMARY KEY," +
                        "id Integer,ct LONG,uid TEXT," +
                        "status TEXT,run_time Integer,ut LONG)");
            case 210:
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN uid INTEGER");
                // Per-channel refresh table: a text id with the ut value stored alongside it.
                db.execSQL("CREATE TABLE " + TABLE_REFRESH_CHANNEL_TIME + "(_id INTEGER PRIMARY KEY,id TEXT,ut LONG)");
            case 300:
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN video_url TEXT");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN video_time TEXT");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN avatar TEXT");
            case 330:
                // Removes every hotspot row but keeps the table and all of its columns.
                db.execSQL("DELETE FROM " + TABLE_HOTSPOT + ";");
            case 400:
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN ctype INTEGER");
                db.execSQL("ALTER TABLE " + TABLE_HOTSPOT + " ADD COLUMN video_play_type INTEGER");
            // An old version that matches no case runs no step and only gets its version stamped
            // below.
            default:
                break;
        }
        // Records newVersion in the database. This line is reached both on upgrade and when
        // onCreate calls onUpgrade.
        db.setVersion(newVersion);
    }

    public static boolean deleteDatabase(final Context context) {
        // Deletes the database file through the Context. The result is true only if the file was
        // deleted.
        return context.deleteDatabase(DB_NAME);
    }
}
