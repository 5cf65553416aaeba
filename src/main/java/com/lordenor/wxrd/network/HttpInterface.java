/*
 * Contract for an HTTP client that HttpManager creates by reflection, so each implementation needs
 * a public no-argument constructor. request reports through ResponseListener, while
 * requestWithFiles and uploadFile report through ResponseParamsListener.
 */
package com.lordenor.wxrd.network;

import android.util.Pair;

import com.lordenor.wxrd.bean.error.NetMethod;
import com.solvatia.core.control.preference.config.NetConfig;

import java.io.File;
import java.util.ArrayList;

public interface HttpInterface {

	void request(NetConfig nc, HttpManager.ResponseListener listener, Object... params);

	void requestWithFiles(NetConfig nc, HttpManager.ResponseParamsListener listener, Object[] params, File[] files);

	/**
	 * Cancellation is keyed by URL alone, so every pending call to the same URL is targeted.
	 */
	void cancel(String url);

	/**
	 * 上传文件
	 * 
	 * @param url
	 * @param file
	 * @param listener
	 */
	void uploadFile(String url, File file, HttpManager.ResponseParamsListener listener);

	/**
	 * @param requestUrl
	 * @param params
	 * @param method
	 * @param parameters
	 * @param responseListener
	 */
	void sendRequest(String requestUrl, String params, @NetMethod.Method String method, ArrayList<Pair<String, String>> parameters,
			HttpManager.ResponseResultListener responseListener);
}
