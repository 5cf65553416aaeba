/*
 * Wraps an xUtils request callback so that every result is first handed to the wrapped callback
 * and then, when RecordManager is enabled, saved as a NetInfo row in DbTable.URI_NET. The saved
 * URL is rebuilt from the NetConfig and the parameter values, and getParamsFromUrl splits that URL
 * back into comma-joined name and value strings for the record. Failures are also passed to
 * RecordManager.recordException before they are saved.
 */
package com.lordenor.wxrd.record.listener;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.solvatia.core.control.preference.config.NetConfig;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.record.RecordManager;
import com.lordenor.wxrd.record.db.DbTable;
import com.lordenor.wxrd.record.model.NetInfo;
import com.lordenor.wxrd.util.Loger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拦截请求结果的监听器
 */
public class RecordRequestCallBack<T> extends RequestCallBack<T> {

	private Context mContext;
	private final RequestCallBack<T> mCallback;
	private final NetConfig mConfig;
	/**
	 * Matched by index to config.hosts when the URL is rebuilt; an entry that is null or whose
	 * text is "-1" is left out of the URL.
	 */
	private final Object[] mParamsValue;

	/**
	 * context is required because every result is saved through it; callBack may be null, in which
	 * case only the recording happens.
	 */
	public RecordRequestCallBack(Context context, NetConfig config, Object[] paramsValue, RequestCallBack<T> callBack) {
		if (null == context) {
			throw new NullPointerException("context is Null!");
		}
		this.mContext = context;
		this.mConfig = config;
		this.mParamsValue = paramsValue;
		this.mCallback = callBack;
	}

	/**
	 * 从URL中解析出参数
	 */
	private Pair<String, String> getParamsFromUrl(final String url) {
		Pair<String, String> result = null;
		if (!TextUtils.isEmpty(url)) {
			// Only the text after the first '?' is parsed; for example "p?a=1&b=2" gives names
			// "a,b" and values "1,2".
			String[] split = url.split("\\?");
			if (1 < split.length) {// 防止没有参数的URL
				String[] nameAndValue = split[1].split("\\&");
				if (null != nameAndValue) {
					StringBuilder names = new StringBuilder();
					StringBuilder values = new StringBuilder();
					for (int i = 0; i < nameAndValue.length; i++) {
						String[] split2 = nameAndValue[i].split("\\=");
						// A piece with no '=' or an empty value, such as "a=", splits into one
						// part and is skipped.
						if (1 < split2.length) {
							names.append(split2[0] + ",");
							values.append(split2[1] + ",");
						}
					}
					// Drops the trailing comma appended after the last kept pair.
					names.deleteCharAt(names.length() - 1);
					values.deleteCharAt(values.length() - 1);
					result = new Pair<String, String>(names.toString(), values.toString());
				}
			}
		}
		return result;
	}

	private String getRequestUrl(final NetConfig config) {
		// Each kept parameter is appended as name=value& directly after config.protocol, so
		// getParamsFromUrl finds parameters only if the protocol text contains a '?'.
		String url = new String(config.protocol);
		if (null != config) {
			final String[] params = config.hosts;
			if (null != params && null != mParamsValue) {
				for (int i = 0, length = mParamsValue.length; i < length; i++) {
					if (mParamsValue[i] != null && mParamsValue[i] != null && !"-1".equals(mParamsValue[i].toString()))
						url += params[i] + "=" + mParamsValue[i].toString() + "&";
				}
			}
		}
		// uid and phone_code are always appended last, so the rebuilt URL carries these two pairs
		// even when no parameter value is kept.
		url += "uid=" + PrefernceUtils.getInt(2) + "&";
		url += "phone_code=" + App.getDid();
		return url;
	}

	/**
	 * success is 1 when called from onSuccess and 0 from onFailure; nothing is built or stored
	 * while RecordManager is disabled.
	 */
	private void insertResult(int success, String result) {
		RecordManager recordManager = RecordManager.getInstance();
		if (recordManager.isEnabled()) {
			final String requestUrl = getRequestUrl(mConfig);

			final Pair<String, String> pair = getParamsFromUrl(requestUrl);
			// The date column holds month and day only, so March 7 becomes "03:07"; the full time
			// is in the millisecond timestamp passed first.
			final String date = new SimpleDateFormat("MM:dd").format(new Date(System.currentTimeMillis()));
			final NetInfo netInfo = new NetInfo(System.currentTimeMillis(), mConfig.name, mConfig.host, success, mConfig.path, requestUrl,
					pair != null ? pair.first : null, pair != null ? pair.second : null, date, result);
			recordManager.save(mContext, DbTable.URI_NET, netInfo);
			Loger.debug("请求成功url:" + requestUrl);
		}

	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// The wrapped callback sees the failure before the exception and the record are written.
		if (null != mCallback) {
			mCallback.onFailure(error, msg);
		}
		RecordManager.getInstance().recordException(mContext, 3, error);
		insertResult(0, msg);
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
		if (null != mCallback) {
			mCallback.onSuccess(responseInfo);
		}
		T result = responseInfo.result;
		// The saved result is the response body's toString().
		insertResult(1, result.toString());
	}
}
