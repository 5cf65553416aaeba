/*
 * Represents a category channel and converts it to and from database rows through DbInterface.
 * getContentValues builds a row to store, and getDatas turns a cursor's rows into objects.
 * toChannelItem copies the fields into a ChannelItem stamped with the current time.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.lordenor.wxrd.util.RunUtils;

import java.util.ArrayList;

public class ClassificationSpot implements DbInterface<ClassificationSpot> {
    public String id;
    public String name;
    public String sname;
    public String pic;// 频道图片路径
    public int is_use;
    public int sort;
    public int status;

    public ClassificationSpot() {
    }

    /**
     * Shortcut for a channel known only by id and short name; status defaults to 1, and the other
     * fields stay null or 0.
     */
    public ClassificationSpot(String id, String sname, int is_use) {
        this.id = id;
        this.sname = sname;
        this.is_use = is_use;
        this.status = 1;
    }

    public ClassificationSpot(String id, String name, String sname, String pic, int is_use, int sort, int status) {
        super();
        this.id = id;
        this.name = name;
        this.sname = sname;
        this.pic = pic;
        this.is_use = is_use;
        this.sort = sort;
        this.status = status;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // The stored name column takes sname, not name; is_use becomes a boolean that is true only
        // when it equals 1; ut stamps the write time in milliseconds.
        cv.put("catid", id);
        cv.put("name", sname);
        cv.put("is_useruse", is_use == 1);
        cv.put("position", sort);
        cv.put("ut", System.currentTimeMillis());
        cv.put("pic", pic);
        return cv;
    }

    @Override
    public ArrayList<ClassificationSpot> getDatas(final Cursor mCursor) {
        // Stays null when no cursor is given, so callers get null rather than an empty list.
        ArrayList<ClassificationSpot> clsList = null;
        if (mCursor != null) {
            clsList = new ArrayList<ClassificationSpot>();
            ClassificationSpot cls;
            while (mCursor.moveToNext()) {
                // Reads by column position, 0 to 6, as id, name, sname, pic, is_use, sort and
                // status, so the query must return its columns in that order.
                cls = new ClassificationSpot(mCursor.getString(0), mCursor.getString(1), mCursor.getString(2), mCursor.getString(3), mCursor.getInt(4), mCursor.getInt(5), mCursor.getInt(6));
                clsList.add(cls);
            }
            // The cursor is closed on another thread after all rows are copied, so the caller must
            // not use it after this returns.
            RunUtils.runAsync(new Runnable() {
                @Override
                public void run() {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
            });
        }
        return clsList;
    }

    public ChannelItem toChannelItem() {
        ChannelItem cli = new ChannelItem();
        // Parses the string id, so a non-numeric or null id throws NumberFormatException.
        cli.id = Integer.valueOf(this.id);
        cli.name = this.sname;
        cli.sort = this.sort;
        cli.pic = this.pic;
        cli.ut = System.currentTimeMillis();
        return cli;
    }
}
