/*
 * Defines the schema of the record SQLite database and static helpers that read and write it
 * through the ContentResolver using DbTable URIs. A fresh database gets net and exception in
 * onCreate, then runs the same fall-through steps as onUpgrade to add open and event, so new
 * installs and upgraded ones end with the same tables. Reads hand the cursor to the bean's
 * parseCursor. Writes either insert directly with insert3, or query the selection first and update
 * when a row matches, else insert: saveOrUpdate does this on the caller's thread, saveAsync on the
 * RxJava io scheduler with its callback on the main thread.
 */
package com.lordenor.wxrd.record.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.record.listener.DbInterface;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class RecordDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "record";
    private static final int DB_VERSION = 3;

    public RecordDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE net(_id INTEGER PRIMARY KEY,id TEXT,ct LONG,name TEXT,action TEXT,status TEXT,method TEXT,url TEXT,url_params TEXT,url_values TEXT,day TEXT,info TEXT)");
        db.execSQL("CREATE TABLE exception(_id INTEGER PRIMARY KEY,type Integer,title TEXT,info TEXT,version TEXT,model TEXT,system_version TEXT,ct LONG)");
        // SQLiteOpenHelper has not set a version yet during onCreate, so this passes 0 and every
        // upgrade step runs.
        onUpgrade(db, db.getVersion(), DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through, so each old version runs every later step: from 0 or 1 open and
        // event are created and tag is added, from 2 only tag is added, from 3 nothing runs.
        switch (oldVersion) {
            case 0:
            case 1:
                db.execSQL("CREATE TABLE open(_id INTEGER PRIMARY KEY,id Integer,ct LONG,last_ct LONG)");
                db.execSQL("CREATE TABLE event(_id INTEGER PRIMARY KEY,id Integer,ct LONG,info TEXT,remark TEXT,type INTEGER)");
            case 2:
                db.execSQL("ALTER TABLE event ADD COLUMN tag TEXT");
            default:
                break;
        }
        db.setVersion(newVersion);
    }

    public static <T extends DbInterface<T>> ArrayList<T> query2(final Context context, final Uri uri, final T bean, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        if (context == null)
            return null;
        // The context only gates the call; the query uses the application context, and the cursor
        // is handed to parseCursor without being closed here.
        final Cursor cursor = App.getAppContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        return bean.parseCursor(cursor);
    }

    /**
     * Works like query2, but takes varargs selection arguments and passes no sort order.
     */
    public static <T extends DbInterface<T>> ArrayList<T> query3(final Context context, final Uri uri, final T bean, final String[] projection, final String selection, final String... selectionArgs) {
        ArrayList<T> arrayList = null;
        if (context != null) {
            final Cursor cursor = App.getAppContext().getContentResolver().query(uri, projection, selection, selectionArgs, null);
            arrayList = bean.parseCursor(cursor);
        }
        return arrayList;
    }

    public static <T extends DbInterface<T>> void saveOrUpdate(final Context context, final T bean, final Uri uri, final String selection, final String... selectionArgs) {
        if (context == null)
            return;
        try {
            ContentResolver resolver = context.getContentResolver();
            final Cursor cursor = resolver.query(uri, null, selection, selectionArgs, null);
            // Any row matching the selection decides update over insert, e.g. selection "id=?"
            // with {"7"} updates when a row with id 7 exists and inserts otherwise.
            boolean isUpdate = cursor != null && cursor.moveToFirst();
            // The cursor is closed through RunUtils.runSafely before the write starts.
            RunUtils.runSafely(() -> closeCursor(cursor));
            if (isUpdate) {
                resolver.update(uri, bean.toContentValues(), selection, selectionArgs);
            } else {
                resolver.insert(uri, bean.toContentValues());
            }
        } catch (SQLiteFullException e) {
            ToastUtils.showToast(App.getStr(R.string.disk_is_full));
        } catch (Exception e) {
            Loger.recordInfo(e.getMessage());
        }
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static <T extends DbData<T>> void saveAsync(T data, String selection, String[]  selectionArgs, Action0 action0){
        // subscribeOn runs the upsert on the io scheduler and observeOn delivers completion, and
        // so action0, on the main thread; no items are emitted, so the onNext handler does
        // nothing.
        Observable.create(o ->  upsertData(data, selection, selectionArgs, (Subscriber) o)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> ignore(o), e -> handleError(e), () -> callAction(action0));
    }

    /**
     * Catches nothing, so a failure here skips onCompleted and action0 never runs.
     */
    static void upsertData(DbData data, String selection, String[] selectionArgs, Subscriber subscriber){
        Uri uri = data.getUri();
        ContentResolver contentResolver = App.getAppResolver();
        Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, null);
        if(cursor != null && cursor.moveToFirst()){
            contentResolver.update(uri, data.getContentValues(), selection, selectionArgs);
            cursor.close();
        }else{
            closeCursor(cursor);
            contentResolver.insert(uri, data.getContentValues());
        }
        subscriber.onCompleted();
    }

    private static void ignore(Object o){

    }
    private static void handleError(Throwable e){
        // Called on the main thread because of observeOn, which lets it show the disk-full toast.
        if(e instanceof SQLiteFullException){
            ToastUtils.showToast(App.getStr(R.string.disk_is_full));
        }else{
            e.printStackTrace();
            Loger.recordInfo(e.getMessage());
        }
    }

    private static void callAction(Action0 action0){
        // A null action0 is allowed and simply skipped.
        if(action0 != null){
            action0.call();
        }

    }
    /**
     * Does no lookup first, so saving the same bean twice adds two rows; a null context skips the
     * write.
     */
    public static <T extends DbInterface<T>> void insert3(final Context context, final T bean, final Uri uri) {
        if (context != null)
            context.getContentResolver().insert(uri, bean.toContentValues());
    }
}
