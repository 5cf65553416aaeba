/*
 * Static helpers that run content-provider reads and writes on RxJava's io scheduler and, for most
 * methods, hand results or completion to callbacks on the Android main thread. Entity types
 * implementing DbData supply the Uri, the ContentValues and a getLists query. Writes follow three
 * patterns: query-then-insert-or-update, plain insert or delete, and batch bulkInsert with extra
 * column pairs stamped on every row. A separate group reads and writes key/value rows in
 * MyTable.URI_CONFIG, keyed by the "key" column. Failures are mostly printed or logged, and a
 * SQLiteFullException on the write paths shows the disk-full toast instead.
 */
package com.lordenor.wxrd.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.util.Pair;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.AppConfig;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 数据库工具
 */
public class DbHelper {

	/**
	 * Existence means the cursor has a first row; a null cursor or an empty result both deliver
	 * false to action on the main thread.
	 */
	public static void queryExists(final Uri uri, final String selection,
			final String[] selectionArgs, Action1<Boolean> action) {
		Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				ContentResolver resolver = App.getAppContext()
						.getContentResolver();
				Cursor cursor = resolver.query(uri, null, selection,
						selectionArgs, null);
				boolean isExist = cursor != null && cursor.moveToFirst();
				if (cursor != null) {
					cursor.close();
				}
				subscriber.onNext(isExist);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(action, (Action1<Throwable>) e -> logError(e));
	}

	static void logError(Throwable e) {
		e.printStackTrace();
	}

	/**
	 * Delivers the cursor's row count, or 0 when the provider returns a null cursor; errors go to
	 * RunUtils instead of being delivered to action.
	 */
	public static void countRows(final Uri uri, final String selection,
			final String[] selectionArgs, Action1<Integer> action) {
		Observable.create(new Observable.OnSubscribe<Integer>() {
			@Override
			public void call(Subscriber<? super Integer> subscriber) {
				ContentResolver resolver = App.getAppContext()
						.getContentResolver();
				Cursor cursor = resolver.query(uri, null, selection,
						selectionArgs, null);
				int count = cursor == null ? 0 : cursor.getCount();
				if (cursor != null) {
					cursor.close();
				}
				subscriber.onNext(count);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(action, (Action1<Throwable>) e -> reportError(e));
	}

	static void reportError(Throwable e) {
		RunUtils.logThrowable(e);
	}

	/**
	 * 有则更新 数据 无则插入数据
	 */
	public static <T extends DbData<T>> void upsert(final T t,
			final String selection, final String... selectionArgs) {
		upsert(t, selection, selectionArgs, null);
	}

	/**
	 * The callback runs in onCompleted on the main thread, so it fires only after a successful
	 * insert or update; on an error only handleUpsertError runs.
	 */
	public static <T extends DbData<T>> void upsert(final T t,
			final String selection, final String[] selectionArgs,
			final Action0 callback) {
		Observable.create(o -> upsertSync(t, selection, selectionArgs, o))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(o -> skipValue(o), (Action1<Throwable>) e -> handleUpsertError(e),
					() -> invokeIfPresent(callback));
	}

	/**
	 * The same selection and args are used both to probe and to update, so every row matching them
	 * is rewritten. For example, with selection "id=?" and args {"5"}, a missing row is inserted,
	 * otherwise all rows with id 5 get the new values.
	 */
	static void upsertSync(DbData data, String selection,
			String[] selectionArgs, Subscriber subscriber) {
		Uri uri = data.getUri();
		ContentResolver resolver = App.getAppResolver();
		Cursor cursor = resolver.query(uri, null, selection, selectionArgs,
				null);
		if (cursor == null || !cursor.moveToFirst()) {
			resolver.insert(uri, data.getContentValues());
			if (cursor != null) {
				cursor.close();
			}
		} else {
			resolver.update(uri, data.getContentValues(), selection,
					selectionArgs);
			cursor.close();
		}
		// Only completion is signalled, so the onNext handler passed by upsert is there just to
		// fill the subscribe signature.
		subscriber.onCompleted();
	}

	private static void skipValue(Object o) {
	}

	/**
	 * A full disk is reported to the user as a toast; any other error is printed and its message
	 * recorded through Loger.
	 */
	static void handleUpsertError(Throwable e) {
		if (e instanceof SQLiteFullException) {
			ToastUtils.showToast(App.getStr(R.string.disk_is_full));
		} else {
			e.printStackTrace();
			Loger.recordInfo(e.getMessage());
		}
	}

	private static void invokeIfPresent(Action0 callback) {
		if (callback != null) {
			callback.call();
		}
	}

	public static <T extends DbData<T>> void loadList(final T t,
			Action1<ArrayList<T>> action) {
		loadListWithError(t, null, null, null, action, null);
	}

	public static <T extends DbData<T>> void loadList(final T t,
			final String selection, Action1<ArrayList<T>> action) {
		loadListWithError(t, selection, null, null, action, null);
	}

	public static <T extends DbData<T>> void loadList(final T t,
			final String selection, final String[] selectionArgs,
			final String sortOrder, Action1<ArrayList<T>> action) {
		loadListWithError(t, selection, selectionArgs, sortOrder, action, null);
	}

	/**
	 * A null t subscribes nothing, so neither action nor onError is ever called. Otherwise t acts
	 * only as the query object whose getLists runs on the io thread, and the list arrives on the
	 * main thread.
	 */
	public static <T extends DbData<T>> void loadListWithError(final T t,
			final String selection, final String[] selectionArgs,
			final String sortOrder, Action1<ArrayList<T>> action,
			Action1<Throwable> onError) {
		if (t != null) {
			Observable.create(new Observable.OnSubscribe<ArrayList<T>>() {
				@Override
				public void call(Subscriber<? super ArrayList<T>> subscriber) {
					ArrayList<T> lists = t.getLists(selection, selectionArgs,
							sortOrder);
					subscriber.onNext(lists);
					subscriber.onCompleted();
				}
			}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(o -> deliverList(action, o),
						(Action1<Throwable>) e -> deliverError(onError, e));
		}
	}

	private static void deliverList(Action1 action, ArrayList list) {
		if (action != null) {
			action.call(list);
		}
	}

	/**
	 * The error is logged before it is forwarded, so it is recorded even when the caller passes no
	 * onError.
	 */
	private static void deliverError(Action1 action, Throwable error) {
		RunUtils.logThrowable(error);
		if (action != null) {
			action.call(error);
		}
	}

	/**
	 * Unlike loadList, no observeOn is applied, so subscribers receive the list on the io thread
	 * unless they add their own scheduler; each subscription runs the query again.
	 */
	public static <T extends DbData<T>> Observable<ArrayList<T>> observeList(
			final T t, final String selection, final String[] selectionArgs,
			final String sortOrder) {
		return Observable.create(new Observable.OnSubscribe<ArrayList<T>>() {
			@Override
			public void call(Subscriber<? super ArrayList<T>> subscriber) {
				ArrayList<T> lists = t.getLists(selection, selectionArgs,
						sortOrder);
				subscriber.onNext(lists);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * Same as delete2 without a completion callback.
	 */
	public static <T extends DbData<T>> void delete3(T t, String selection,
			String... selectionArgs) {
		delete2(t, selection, selectionArgs, null);
	}

	/**
	 * A null t does nothing; otherwise t contributes only its Uri, and the callback runs on the
	 * main thread after the delete completes.
	 */
	public static <T extends DbData<T>> void delete2(final T t,
			final String selection, final String[] selectionArgs,
			final Action0 callback) {
		if (t != null) {
			Observable.create(o -> deleteSync(t, selection, selectionArgs, o))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(o -> skipItem(o), (Action1<Throwable>) e -> logFailure(e),
						() -> invokeAction(callback));
		}
	}

	static void deleteSync(DbData item, String selection,
			String[] selectionArgs, Subscriber subscriber) {
		App.getAppResolver().delete(item.getUri(), selection, selectionArgs);
		subscriber.onCompleted();
	}

	static void skipList(List list) {
	}

	static void skipItem(Object o) {
	}

	static void logFailure(Throwable e) {
		e.printStackTrace();
	}

	static void invokeAction(Action0 callback) {
		if (callback != null) {
			callback.call();
		}
	}

	/**
	 * 插入数据
	 * 
	 * @param t
	 */
	public static <T extends DbData<T>> void upsert(final T t) {
		// Java picks upsert(T, Action0) here, because the varargs overload is considered only when
		// no fixed-arity overload fits. So this inserts without checking for an existing row.
		upsert(t, null);
	}

	/**
	 * Appends without clearing the table first and without a result callback.
	 */
	@SafeVarargs
	public static <T extends DbData<T>> void saveAll(Uri uri, List<T> list,
			Pair<String, String>... pairs) {
		saveAllAsync(uri, list, false, null, pairs);
	}

	@SafeVarargs
	public static <T extends DbData<T>> void saveAll(Uri uri, List<T> list,
			boolean isClear, Pair<String, String>... pairs) {
		saveAllAsync(uri, list, isClear, null, pairs);
	}

	/**
	 * The work runs in writeBatch on the io thread; action, when given, receives the same list
	 * instance on the main thread after bulkInsert. A null or empty list emits nothing, so action
	 * is not called.
	 */
	@SafeVarargs
	public static <T extends DbData<T>> void saveAllAsync(final Uri uri,
			final List<T> list, final boolean isClear, Action1<List<T>> action,
			final Pair<String, String>... pairs) {
		Observable.create(new Observable.OnSubscribe<List<T>>() {
			@Override
			public void call(Subscriber<? super List<T>> subscriber) {
				writeBatch(subscriber, uri, list, isClear, pairs);
			}
		}).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(action == null ? o -> skipBatch(o) : action,
					(Action1<Throwable>) e -> handleSaveError(e));
	}

	static void skipBatch(List list) {
	}

	static void handleSaveError(Throwable e) {
		if (e instanceof SQLiteFullException) {
			ToastUtils.showToast(App.getStr(R.string.disk_is_full));
		} else {
			e.printStackTrace();
		}
	}

	@SafeVarargs
	public static <T extends DbData<T>> void saveLazy(final Uri uri,
			final Func0<List<T>> func, Action1<List<T>> action,
			Pair<String, String>... pairs) {
		saveLazyAsync(uri, func, action, false, pairs);
	}

	/**
	 * Builds and inserts rows like writeBatch but never clears, and countFunc is called before
	 * bulkInsert. The emitted pair is the inserted count minus ret.first, plus ret.second. For
	 * example, 10 rows inserted and countFunc returning (4, "a") emits (6, "a"); a null countFunc
	 * emits (10, null). A null or empty list emits nothing.
	 */
	public static <T extends DbData<T>> Observable<Pair<Integer, String>> bulkInsertWithCount(
			final Uri uri, final Func0<List<T>> func,
			final Func0<Pair<Integer, String>> countFunc,
			final Pair<String, String>... pairs) {
		return Observable.create(new Observable.OnSubscribe<Pair<Integer, String>>() {
			@Override
			public void call(Subscriber<? super Pair<Integer, String>> subscriber) {
				// 开始,执行插入列表的耗时操作
				List<T> list = func.call();
				if (list == null || list.isEmpty()) {
					return;
				}

				ContentResolver resolver = App.getAppResolver();

				int size = list.size();
				int value = size;
				ContentValues[] values = new ContentValues[value];

				for (int i = 0; i < size; i++) {
					values[i] = list.get(i).getContentValues();
					// put replaces any value the entity already set for that column, so a pair
					// overrides the entity's own field on every row.
					if (pairs != null) {
						for (int j = 0; j < pairs.length; j++) {
							values[i].put(pairs[j].first, pairs[j].second);
						}
					}
				}
				// 结束,执行插入列表的耗时操作

				// 开始,执行插入数量的耗时操作
				Pair<Integer, String> ret = null;
				if (countFunc != null) {
					ret = countFunc.call();
				}
				// 结束,执行插入数量的耗时操作

				int i = resolver.bulkInsert(uri, values);
				if (ret != null) {
					subscriber.onNext(new Pair<Integer, String>(i - ret.first,
							ret.second));
				} else {
					subscriber.onNext(new Pair<Integer, String>(i, null));
				}

				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * Because func is called inside the subscription, building the list also happens on the io
	 * thread rather than on the caller's thread.
	 */
	@SafeVarargs
	public static <T extends DbData<T>> void saveLazyAsync(final Uri uri,
			final Func0<List<T>> func, Action1<List<T>> action,
			final boolean isClear, final Pair<String, String>... pairs) {
		Observable.create(new Observable.OnSubscribe<List<T>>() {
			@Override
			public void call(Subscriber<? super List<T>> subscriber) {
				List<T> list = func.call();
				writeBatch(subscriber, uri, list, isClear, pairs);
			}
		}).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(action == null ? o -> skipList(o) : action,
					(Action1<Throwable>) e -> handleBatchError(e));
	}

	static void handleBatchError(Throwable e) {
		if (e instanceof SQLiteFullException) {
			ToastUtils.showToast(App.getStr(R.string.disk_is_full));
		} else {
			e.printStackTrace();
		}
	}

	/**
	 * The null or empty check comes before the clear, so an empty list leaves the table untouched
	 * even when isClear is true.
	 */
	private static <T extends DbData<T>> void writeBatch(
			Subscriber<? super List<T>> subscriber, Uri uri, List<T> list,
			boolean isClear, Pair<String, String>... pairs) {
		if (list == null || list.isEmpty()) {
			return;
		}

		ContentResolver resolver = App.getAppResolver();

		if (isClear) {
			// A null selection is passed, so the provider is asked to remove every row under this
			// uri before the new batch goes in.
			resolver.delete(uri, null, null);
		}

		int size = list.size();
		int value = size;
		ContentValues[] values = new ContentValues[value];
		for (int i = 0; i < size; i++) {
			values[i] = list.get(i).getContentValues();
			if (pairs != null) {
				for (int j = 0; j < pairs.length; j++) {
					values[i].put(pairs[j].first, pairs[j].second);
				}
			}
		}

		// The inserted count is not checked; subscribers get back the input list, not what the
		// provider stored.
		resolver.bulkInsert(uri, values);

		subscriber.onNext(list);
		subscriber.onCompleted();
	}

	/**
	 * Despite its name, this overload always inserts, with no existence query. A null t is
	 * ignored, and the callback runs on the main thread after the insert completes.
	 */
	public static <T extends DbData<T>> void upsert(final T t,
			final Action0 callback) {
		if (t != null) {
			Observable.create(o -> insertSync(t, o)).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(o -> skipResult(o), (Action1<Throwable>) e -> logSyncError(e),
						() -> invokeSafely(callback));
		}
	}

	private static void insertSync(DbData data, Subscriber subscriber) {
		App.getAppResolver().insert(data.getUri(), data.getContentValues());
		subscriber.onCompleted();
	}

	static void skipResult(Object o) {
	}

	static void logSyncError(Throwable e) {
		e.printStackTrace();
	}

	private static void invokeSafely(Action0 callback) {
		if (callback != null) {
			callback.call();
		}
	}

	/**
	 * Runs synchronously on the calling thread, with no scheduler and no error handling, so
	 * provider exceptions reach the caller.
	 */
	public static <T extends DbData<T>> void insert2(T t) {
		if (t != null) {
			App.getAppResolver().insert(t.getUri(), t.getContentValues());
		}
	}

	public static final String INTEREST_KEY = "interest";
	public static final String UID_KEY = "uid";
	public static final String HYPERLINKS_KEY = "hyperlinks";
	public static final String STOCKS_KEY = "stocks";
	public static final String HOT_SEARCH_KEY = "hot_search";

	/**
	 * Looks up the table's row in sqlite_master and tests its stored CREATE statement with LIKE
	 * '%column%'. Any occurrence of the text in that statement counts, including inside a longer
	 * name.
	 */
	public static boolean columnExists(SQLiteDatabase database,
			String tableName, String columnName) {
		Cursor cursor = null;
		boolean isExist = false;
		try {
			cursor = database
					.rawQuery(
							"select * from sqlite_master where name = ? and sql like ?",
							new String[] { tableName,
									"%" + columnName + "%" });

			if (cursor != null && cursor.moveToFirst()) {
				isExist = true;
			}
		} catch (Exception e) {
			Loger.recordInfo("checkColumnExists..."
					+ e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return isExist;
	}

	/**
	 * Fire-and-forget: runs on the io thread with no observeOn and no callback, and the caller is
	 * not told when the write finishes.
	 */
	public static void saveConfig(final String key, final String value) {
		Observable.create(o -> writeConfig(key, value, o)).subscribeOn(Schedulers.io())
			.subscribe(o -> skipSaved(o), (Action1<Throwable>) e -> logConfigError(e));
	}

	/**
	 * Insert-or-update keyed on the "key" column. The cursor is closed after the write in both
	 * branches, including when the query returned null.
	 */
	private static void writeConfig(String key, String value, Subscriber o) {
		ContentResolver resolver = App.getAppResolver();
		AppConfig appConfig = new AppConfig(key, value);
		Uri uri = MyTable.URI_CONFIG;

		Cursor cursor = resolver.query(uri, null, "key=?", new String[] { key },
				null);

		if (cursor == null || !cursor.moveToFirst()) {
			resolver.insert(uri, appConfig.getContentValues());
		} else {
			resolver.update(uri, appConfig.getContentValues(), "key=?",
					new String[] { key });
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	static void skipSaved(Object o) {
	}

	static void logConfigError(Throwable e) {
		e.printStackTrace();
	}

	/**
	 * Deletes every config row whose key matches, on the io thread, with no completion callback.
	 */
	public static void removeConfig(final String key) {
		Observable.create(o -> deleteConfig(key, o)).subscribeOn(Schedulers.io())
			.subscribe(o -> skipRemoved(o), (Action1<Throwable>) e -> logRemoveError(e));
	}

	private static void deleteConfig(String key, Subscriber o) {
		App.getAppResolver().delete(MyTable.URI_CONFIG, "key=?",
				new String[] { key });
	}

	private static void skipRemoved(Object o) {
	}

	private static void logRemoveError(Throwable e) {
		e.printStackTrace();
	}

	/**
	 * Emits the second projected column of CONFIG_COLUMNS for the first matching row, or null when
	 * no row matches; then completes. There is no observeOn, so the value arrives on the io thread
	 * unless the caller adds one.
	 */
	public static Observable<String> queryConfig(final String key) {
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				Loger.debug("call_thread:" + Thread.currentThread().getName());
				ContentResolver resolver = App.getAppResolver();
				Cursor cursor = resolver.query(MyTable.URI_CONFIG,
						MyTable.CONFIG_COLUMNS, "key=?",
						new String[] { key }, null);
				if (cursor != null && cursor.moveToFirst()) {
					subscriber.onNext(cursor.getString(1));
					cursor.close();
				} else {
					if (cursor != null) {
						cursor.close();
					}
					subscriber.onNext(null);
				}
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io());
	}
}
