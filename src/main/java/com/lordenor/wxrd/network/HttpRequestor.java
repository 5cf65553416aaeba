/*
 * Blocking GET and form POST helpers over HttpURLConnection that return the response body as one
 * string. All settings live in static fields, so the instance setters change behaviour for every
 * caller in the process. A proxy is used only when both host and port are set, and timeouts are
 * applied only when not null. Any response code of 300 or more throws an Exception without reading
 * the body.
 */
package com.lordenor.wxrd.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpRequestor {

	/**
	 * Null means the URLConnection default is left in place.
	 */
	private static Integer connectTimeout = null;
	private static Integer readTimeout = null;
	private static String proxyHost = null;
	private static Integer proxyPort = null;
	/**
	 * Used for the Accept-Charset header and for URL-encoding POST parameters. The response
	 * readers use the platform default charset instead.
	 */
	private static String charset = "utf-8";

	/**
	 * No request method is set, so HttpURLConnection sends a GET. Lines are joined without
	 * separators, so a body of "a\nb" returns "ab".
	 */
	public static String httpGet(String url) throws Exception {
		URL realUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) openConnection(realUrl);
		applyTimeouts(conn);
		conn.setRequestProperty("Accept-Charset", charset);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		StringBuffer sb = new StringBuffer();
		InputStreamReader isr = null;
		BufferedReader br = null;
		InputStream is = null;
		// getResponseCode performs the request; codes below 300 (including 1xx) are treated as
		// success.
		int responseCode = conn.getResponseCode();
		if (responseCode < 300) {
			try {
				is = conn.getInputStream();
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			} finally {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}

				if (is != null) {
					is.close();
				}
			}
		} else {
			throw new Exception("HTTP Request is not success, Response code is " + responseCode);
		}
		return sb.toString();
	}

	/**
	 * 通过拼接的方式构造请求内容，实现参数传输以及普通表单提交
	 * 
	 * @param url
	 *            Service net address
	 * @param params
	 *            input parameters
	 * @return The result of POST request
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	public static String httpPost(String url, Map params) throws Exception {
		StringBuffer result = new StringBuffer();
		BufferedReader in = null;
		OutputStream os = null;
		OutputStreamWriter osw = null;
		InputStream is = null;
		InputStreamReader isr = null;
		// 构建请求参数
		StringBuffer sb = new StringBuffer();
		// Keys must be Strings, and non-null values must be Strings too. A null value gives
		// "key=". Keys and values are URL-encoded in the charset, and pairs are joined with &.
		if (params != null) {
			Iterator it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String param = "";
				if (params.get(key) != null) {
					param = (String) params.get(key);
				}
				// Example: {"q":"a b","x":null} yields "q=a+b&x=" (pair order follows the map's
				// iteration). No & follows the last pair.
				sb.append(URLEncoder.encode(key, charset)).append("=").append(URLEncoder.encode(param, charset));
				if (it.hasNext()) {
					sb.append("&");
				}
			}
		}

		// 创建URL链接
		URL _url = new URL(url);

		// 创建HTTP链接
		HttpURLConnection conn = (HttpURLConnection) openConnection(_url);
		// 设置请求超时时间
		conn.setConnectTimeout(5 * 1000);
		// Runs after the fixed 5-second connect timeout, so a configured connectTimeout replaces
		// it.
		applyTimeouts(conn);

		// 设置POST的方式提交
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");

		conn.setRequestProperty("Accept-Charset", charset);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			// The body is already URL-encoded ASCII, so the writer's default charset does not
			// change its bytes.
			os = conn.getOutputStream();
			osw = new OutputStreamWriter(os);
			osw.write(sb.toString());
			osw.flush();

			int responseCode = conn.getResponseCode();
			if (responseCode < 300) {
				is = conn.getInputStream();
				isr = new InputStreamReader(is);
				in = new BufferedReader(isr);
				String line = null;
				while ((line = in.readLine()) != null) {
					result.append(line);
				}
			} else {
				// Thrown inside the try, so the finally block still closes the output stream.
				throw new Exception("HTTP Request is not success, Response code is " + responseCode);
			}
		} finally {
			if (osw != null) {
				osw.close();
			}
			if (os != null) {
				os.close();
			}
			if (in != null) {
				in.close();
			}
			if (isr != null) {
				isr.close();
			}
			if (is != null) {
				is.close();
			}
		}
		return result.toString();
	}

	/**
	 * 根据设置的代理生成URLConnection
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	private static URLConnection openConnection(URL url) throws IOException {
		URLConnection uc = null;
		if (proxyHost != null && proxyPort != null) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
			uc = url.openConnection(proxy);
		} else {
			uc = url.openConnection();
		}
		return uc;
	}

	/**
	 * 设置HTTP连接超时时间，单位毫秒
	 * 
	 * @param conn
	 */
	private static void applyTimeouts(URLConnection conn) {
		if (connectTimeout != null) {
			conn.setConnectTimeout(connectTimeout);
		}
		if (readTimeout != null) {
			conn.setReadTimeout(readTimeout);
		}
	}

	/**
	 * Instance accessors over static fields: a setter called on any instance changes the value for
	 * all static requests.
	 */
	public Integer getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(Integer connectTimeout) {
		HttpRequestor.connectTimeout = connectTimeout;
	}

	public Integer getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(Integer readTimeout) {
		HttpRequestor.readTimeout = readTimeout;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		HttpRequestor.proxyHost = proxyHost;
	}

	public Integer getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(Integer proxyPort) {
		HttpRequestor.proxyPort = proxyPort;
	}

	public String getCharset() {
		return charset;
	}

	/**
	 * An unsupported charset name makes httpPost throw from URLEncoder.encode, but only when there
	 * is at least one parameter.
	 */
	public void setCharset(String charset) {
		HttpRequestor.charset = charset;
	}

}
