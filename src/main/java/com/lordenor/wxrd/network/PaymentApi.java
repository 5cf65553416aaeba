/*
 * Requests payment details with a GET through a shared xUtils client and passes the raw response
 * to the caller's callback.
 */
package com.lordenor.wxrd.network;

import android.util.Pair;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 旧版收益明细接口: GET /app/payment_details?uid=..(带公共参数), 返回的json原样交给回调
 */
public class PaymentApi {
	private static final HttpUtils http = new HttpUtils();

	public static void getPaymentDetails(String uid, RequestCallBack<String> callback) {
		ArrayList<Pair<String, String>> params = NetUtils.buildDefaultParams();
		// Walks backwards so that removing an entry doesn't shift the indices still to visit. With
		// [a, uid, b], only index 1 is removed; adding the given uid then leaves exactly one uid.
		for (int i = params.size() - 1; i >= 0; i--) {
			if ("uid".equals(params.get(i).first)) {
				params.remove(i);
			}
		}
		params.add(new Pair<String, String>("uid", uid));
		String url = NetUtils.appendParams(NetUtils.resolveDefaultUrl("/app/payment_details"), params);
		http.send(HttpRequest.HttpMethod.GET, url, null, callback);
	}
}
