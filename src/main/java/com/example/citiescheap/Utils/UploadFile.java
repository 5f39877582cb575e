/*
 * Sends an image to a URL as a hand-built multipart POST and reads back where the server stored
 * it. The body is written in three pieces: a part header naming a timestamped .jpg, the caller's
 * stream copied in 4 KB chunks, and the closing delimiter. Only on HTTP 200 is the reply read
 * whole and parsed as a JSON array whose first object holds "path". The caller's stream is read to
 * its end but not closed here.
 */
package com.example.citiescheap.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * 以 multipart/form-data 上传一张 JPEG（字段 file），返回服务器保存的路径，失败返回 null
 */
public class UploadFile {

	public static String uploadFile(String url, InputStream in) {
		String boundary = "----" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Tools.timeout);
			conn.setReadTimeout(Tools.timeout);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			byte[] buf = new byte[4096];
			int len;
			try {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
						+ System.currentTimeMillis() + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				// The closing delimiter is CRLF, "--", the boundary and a trailing "--". The
				// leading CRLF ends the image bytes so the delimiter starts a line of its own.
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// Any other status, other 2xx codes included, returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			while ((len = is.read(buf)) != -1) {
				reply.write(buf, 0, len);
			}
			is.close();
			return new JSONArray(reply.toString("UTF-8")).getJSONObject(0).getString("path");
		} catch (Exception e) {
			return null;
		}
	}
}
