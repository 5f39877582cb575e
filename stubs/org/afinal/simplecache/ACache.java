/** Stand-in for the afinal ACache: one file per key under the app's cache dir (cacheDir/ACache). */
package org.afinal.simplecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Scanner;

/**
 * Files are named by the key's hashCode(). A missing or unreadable file reads back as null, and a
 * failed write is only printed.
 */
public class ACache {
	private File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, Bitmap value) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			value.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void put(String key, JSONArray value) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			out.write(value.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bitmap getAsBitmap(String key) {
		try {
			FileInputStream in = new FileInputStream(file(key));
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	public JSONArray getAsJSONArray(String key) {
		try {
			Scanner in = new Scanner(file(key), "UTF-8").useDelimiter("\\A");
			String text = in.next();
			in.close();
			return new JSONArray(text);
		} catch (Exception e) {
			return null;
		}
	}
}
