/*
 * Stores a timed task, which its type field marks as either opening an app or downloading and
 * installing one, in the timed-task table, and can be passed between components as a Parcelable.
 * getContentValues and getLists map all twelve fields to and from the table, and save and delete
 * pass the object to DbHelper. writeToParcel and the Parcel constructor copy the same twelve
 * fields in the same order as getLists.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;

import java.util.ArrayList;

/**
 * 定时执行任务实体类
 */
public class TimedTaskInDb implements Parcelable, DbData<TimedTaskInDb> {
    /**
     * 执行任务的Id
     */
    public long id;
    /**
     * 任务的别名
     */
    public String task_name;
    /**
     * 用户登录的唯一标示
     */
    public String uid;
    /**
     * 执行任务的名字
     */
    public String package_name;
    public String apk_url;
    public String icon_url;
    /**
     * 定时执行任务的时间
     */
    public long task_time;
    /**
     * 本地创建定时任务的时间
     */
    public long create_time;
    /**
     * 任务的状态 0 成功 1失败
     */
    public int status;
    /**
     * 任务的类型 0 定时执行打开app 1 定时执行下载并安装app
     */
    public int type;
    /**
     * 1 已完成 0 未完成
     */
    public int is_complete;
    /**
     * 任务花费时间 秒
     */
    public int spendTime;

    /**
     * Sets every field except is_complete and spendTime, which start at 0, meaning not completed
     * and no time spent according to their field comments.
     */
    public TimedTaskInDb(long id, String task_name, String uid, String package_name, String apk_url, String icon_url, long task_time, long create_time, int status, int type) {
        this.id = id;
        this.task_name = task_name;
        this.uid = uid;
        this.package_name = package_name;
        this.apk_url = apk_url;
        this.icon_url = icon_url;
        this.task_time = task_time;
        this.create_time = create_time;
        this.status = status;
        this.type = type;
    }

    public TimedTaskInDb() {
    }

    @Override
    public Uri getUri() {
        return MyTable.URI_TIMED_TASK;
    }

    @Override
    public String[] getSelection() {
        return MyTable.TIMED_TASK_COLUMNS;
    }

    @Override
    public ContentValues getContentValues() {
        // Writes all twelve fields under their own column names, including id, so the stored row
        // carries the same id as the object.
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("task_name", task_name);
        values.put("uid", uid);
        values.put("package_name", package_name);
        values.put("apk_url", apk_url);
        values.put("icon_url", icon_url);
        values.put("task_time", task_time);
        values.put("create_time", create_time);
        values.put("status", status);
        values.put("is_complete", is_complete);
        values.put("spendTime", spendTime);
        values.put("type", type);
        return values;
    }

    @Override
    public ArrayList<TimedTaskInDb> getLists(String condition, String[] selectionArgs, String sortOrder) {
        ArrayList<TimedTaskInDb> list = new ArrayList<TimedTaskInDb>();
        // Columns are read by index as id, task_name, uid, package_name, apk_url, icon_url,
        // task_time, create_time, status, is_complete, spendTime, type, so the column array must
        // list them in that order. A null cursor returns an empty list, not null.
        Cursor cursor = App.getAppResolver().query(getUri(), getSelection(), condition, selectionArgs, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TimedTaskInDb item = new TimedTaskInDb();
                item.id = cursor.getLong(0);
                item.task_name = cursor.getString(1);
                item.uid = cursor.getString(2);
                item.package_name = cursor.getString(3);
                item.apk_url = cursor.getString(4);
                item.icon_url = cursor.getString(5);
                item.task_time = cursor.getLong(6);
                item.create_time = cursor.getLong(7);
                item.status = cursor.getInt(8);
                item.is_complete = cursor.getInt(9);
                item.spendTime = cursor.getInt(10);
                item.type = cursor.getInt(11);
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    public void save() {
        // Delegates the insert-or-update to DbHelper.upsert with this object as the data source.
        DbHelper.upsert(this);
    }

    public void delete(String condition, String[] selectionArgs) {
        // Delegates deletion to DbHelper.delete3, passing this object and the caller's where
        // clause and arguments; which rows go depends on the condition given.
        DbHelper.delete3(this, condition, selectionArgs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, task_name, uid, package_name, apk_url, icon_url, task_time,
        // create_time, status, is_complete, spendTime, type; the Parcel constructor must read in
        // exactly this order or later fields get shifted values.
        dest.writeLong(this.id);
        dest.writeString(this.task_name);
        dest.writeString(this.uid);
        dest.writeString(this.package_name);
        dest.writeString(this.apk_url);
        dest.writeString(this.icon_url);
        dest.writeLong(this.task_time);
        dest.writeLong(this.create_time);
        dest.writeInt(this.status);
        dest.writeInt(this.is_complete);
        dest.writeInt(this.spendTime);
        dest.writeInt(this.type);
    }

    protected TimedTaskInDb(Parcel in) {
        this.id = in.readLong();
        this.task_name = in.readString();
        this.uid = in.readString();
        this.package_name = in.readString();
        this.apk_url = in.readString();
        this.icon_url = in.readString();
        this.task_time = in.readLong();
        this.create_time = in.readLong();
        this.status = in.readInt();
        this.is_complete = in.readInt();
        this.spendTime = in.readInt();
        this.type = in.readInt();
    }

    /**
     * Creator that Android uses to rebuild tasks from a Parcel and to allocate arrays of them.
     */
    public static final Creator<TimedTaskInDb> CREATOR = new Creator<TimedTaskInDb>() {
        @Override
        public TimedTaskInDb createFromParcel(Parcel source) {
            return new TimedTaskInDb(source);
        }

        @Override
        public TimedTaskInDb[] newArray(int size) {
            return new TimedTaskInDb[size];
        }
    };

}
