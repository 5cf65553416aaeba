/*
 * Sends a blocking form POST over one shared OkHttp client and returns the response body as a
 * string.
 */
package com.lordenor.wxrd.network;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * 同步请求, 须在子线程调用
 */
public class HttpUtils {
	/**
	 * Created once and reused by every call, so connections can be shared between requests.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient();

	/**
	 * 以表单 POST 到 url, 返回应答正文; 非 2xx 时抛出 IOException
	 */
	public static String post(String url, Map<String, String> params) throws IOException {
		FormEncodingBuilder form = new FormEncodingBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Entries with a null value are skipped, not sent as empty fields.
			if (entry.getValue() != null) form.add(entry.getKey(), entry.getValue());
		}
		Response response = CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).execute();
		if (!response.isSuccessful()) throw new IOException("Non-Code:" + response.code());
		// Reads the whole body into memory as one string.
		return response.body().string();
	}
}
