/*
 * Drives the version check and the download. checkUpdate fetches GetAppVersion on a worker thread
 * and compares its versionCode with the installed one. A newer version opens a dialog on the
 * handler's thread; every other outcome sends the continue message. Choosing to update streams the
 * file to update.apk in the external files directory on another thread, then starts the installer.
 * Toasts are skipped when the context is WelcomeActivity.
 */
package com.example.citiescheap.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.example.citiescheap.Activity.WelcomeActivity;
import com.example.citiescheap.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 版本检查：有新版本时提示下载（进度以 what 40000000、arg1 百分比报给 handler），
 * 否则或放弃时发 what 30000000 让启动继续
 */
public class UpdateManager {
	private Context context;
	private Handler handler;

	public UpdateManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray ja = HttpUtils.requestMethod(context.getString(R.string.service) + "GetAppVersion", "type", "android");
				try {
					// A null result throws on getJSONObject, and an empty array throws
					// JSONException; the catch handles both like any other failure.
					final JSONObject jo = ja.getJSONObject(0);
					int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					// optInt gives 0 when versionCode is missing, so an incomplete reply never
					// triggers an update.
					if (jo.optInt("versionCode") > current) {
						// The dialog is shown on the handler's thread. The worker returns without
						// sending the continue message because the dialog's buttons decide what
						// happens next.
						handler.post(new Runnable() {
							public void run() {
								showDialog(jo.optString("versionName"), jo.optString("url"));
							}
						});
						return;
					}
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							if (!(context instanceof WelcomeActivity)) {
								Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
							}
							handler.sendEmptyMessage(30000000);
						}
					});
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						if (!(context instanceof WelcomeActivity)) {
							Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						}
						handler.sendEmptyMessage(30000000);
					}
				});
			}
		}).start();
	}

	/**
	 * The dialog cannot be cancelled, so Back cannot dismiss it; the user must take either the
	 * download path or the continue path.
	 */
	private void showDialog(String versionName, final String url) {
		new AlertDialog.Builder(context).setTitle("软件更新").setMessage("发现新版本 " + versionName + "，是否下载更新？")
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download(url);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(30000000);
					}
				}).show();
	}

	private void download(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					// getContentLength is -1 when the server sends no length; percent then stays 0
					// until the final forced 100.
					int total = conn.getContentLength(), count = 0, len, last = -1;
					is = conn.getInputStream();
					final File apk = new File(context.getExternalFilesDir(null), "update.apk");
					fos = new FileOutputStream(apk);
					byte[] buf = new byte[4096];
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						count += len;
						// The long multiply avoids int overflow on large files: total 2,000,000
						// and count 500,000 give 25.
						int percent = total > 0 ? (int) (count * 100L / total) : 0;
						// A message is sent only when the percentage changes, not once per 4 KB
						// buffer.
						if (percent != last) {
							last = percent;
							handler.sendMessage(handler.obtainMessage(40000000, percent, 0));
						}
					}
					// Closed before the installer is launched so the file is complete on disk.
					fos.close();
					is.close();
					// Ensures the handler always sees 100, for example when the length was unknown
					// and percent stayed 0.
					if (last != 100) {
						handler.sendMessage(handler.obtainMessage(40000000, 100, 0));
					}
					handler.post(new Runnable() {
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// NEW_TASK lets startActivity work even when the context is not an
							// Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(30000000);
						}
					});
				} finally {
					// Closes again here to cover the exception path; a failure from closing a
					// second time is ignored.
					try {
						if (fos != null) fos.close();
					} catch (Exception e) {
					}
					try {
						if (is != null) is.close();
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}
}
