/*
 * All form calls go through post, which encodes the map, sends it with a fresh DefaultHttpClient
 * and returns the body only on status 200. requestMethod and requestJson parse that body as a
 * JSONArray or JSONObject. A network error, a non-200 status or an unparsable body all end as
 * null, so every caller must null-check. getUrlImage fetches images separately through
 * HttpURLConnection.
 */
package com.example.citiescheap.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表单请求：UTF-8 POST，超时 Tools.timeout；无可用结果时返回 null
 */
public class HttpUtils {

	public static JSONArray requestMethod(String url, Map<String, String> params) {
		try {
			// Any exception, including a body that is not a JSON array or no body at all, is
			// caught and becomes null.
			return new JSONArray(post(url, params));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Shortcut for single-field forms: ("userid", id) posts userid=id.
	 */
	public static JSONArray requestMethod(String url, String key, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		return requestMethod(url, params);
	}

	public static JSONObject requestJson(String url, Map<String, String> params) {
		try {
			return new JSONObject(post(url, params));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Delegates unchanged to requestJson and shares its null-on-failure result.
	 */
	public static JSONObject getPrepayInfo(String url, Map<String, String> params) {
		return requestJson(url, params);
	}

	/**
	 * 下载图片；rgb565 为 true 时按 RGB_565 解码以省内存
	 */
	public static Bitmap getUrlImage(String url, boolean rgb565) {
		// Declared outside the try so finally can close the stream and disconnect whichever of
		// them was opened.
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Tools.timeout);
			conn.setReadTimeout(Tools.timeout);
			is = conn.getInputStream();
			BitmapFactory.Options opt = new BitmapFactory.Options();
			if (rgb565) {
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
			}
			// decodeStream returns null for data it cannot decode, so a null result means either a
			// network failure or data that is not an image.
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
			is.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String post(String url, Map<String, String> params) throws Exception {
		HttpPost post = new HttpPost(url);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// A null map sends an empty form.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		// Values are percent-encoded as UTF-8 so non-ASCII text reaches the server intact.
		post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
		// A new client is created per call, and finally shuts down its connection manager so
		// sockets are released even when execute throws.
		DefaultHttpClient client = new DefaultHttpClient();
		// CONNECTION_TIMEOUT bounds connecting and SO_TIMEOUT bounds each wait for data, both in
		// milliseconds.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
		try {
			HttpResponse response = client.execute(post);
			// A non-200 status returns null instead of the error body, and the JSON callers turn
			// that into a null result.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
