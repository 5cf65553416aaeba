/*
 * Subclasses get a logged failure by default; success does nothing until a subclass overrides it.
 */
package com.lordenor.wxrd.network;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lordenor.wxrd.util.Loger;

/**
 * 旧接口的请求回调: 默认成功不做事, 失败记日志; 子类覆盖后先调 super
 */
public class StringCallback<T> extends RequestCallBack<T> {

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// The exception code is appended only when an error object came with the failure.
		Loger.error(StringCallback.class, "request failed: " + msg + (null != error ? " (" + error.getExceptionCode() + ")" : ""));
	}
}
