package com.example.citiescheap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The host's part, as a device would do it: the backend replacement, starting screens, time passing, taps. */
public final class AppHost {
	private AppHost() {
	}

	public static void backend() {
		backend.Backend.start();
	}

	/** Lets threads, replies and timers run for about ms, the main looper keeping step with real time. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (up to ms) until the activity's window shows the text. */
	public static boolean waitForText(Activity a, String text, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (texts(a).contains(text))
				return true;
			settle(100);
		}
		return texts(a).contains(text);
	}

	/** Logs in as a user does: EntryActivity, phone/name and password typed, login tapped; waits until it closes. */
	public static Activity login(String user, String password) {
		Activity a = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				com.example.citiescheap.Activity.Account.EntryActivity.class));
		((TextView) a.findViewById(R.id.Edit_Entry_Phone)).setText(user);
		((TextView) a.findViewById(R.id.Edit_Entry_Password)).setText(password);
		a.findViewById(R.id.Text_Entry_Btn).performClick();
		for (int i = 0; i < 100 && !a.isFinishing(); i++)
			settle(100);
		return a;
	}

	/** Waits (up to ms) until the latest Toast shows the text. */
	public static boolean waitForToast(String text, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end)
			settle(100);
		return text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent);
			ctl.setup().windowFocusChanged(true);
			return (T) ctl.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits (up to ms) for the activity to start another screen, and starts it. */
	public static <T extends Activity> T next(Activity from, long ms) {
		long end = System.currentTimeMillis() + ms;
		Intent in;
		while ((in = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end)
			settle(100);
		return in == null ? null : AppHost.<T> open(in);
	}

	/** Every text shown in the window, in view order, joined by new lines. */
	public static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/** Every text shown in a view (a popup's, a dialog's), in view order, joined by new lines. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	public static List<View> find(View root, Class<?> type) {
		List<View> out = new ArrayList<View>();
		if (type.isInstance(root))
			out.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(find(((ViewGroup) root).getChildAt(i), type));
		return out;
	}

	/** Draws the activity's window into a PNG. */
	public static File screenshot(Activity a, File file) throws Exception {
		View d = a.getWindow().getDecorView();
		int w = d.getWidth() > 0 ? d.getWidth() : 480, h = d.getHeight() > 0 ? d.getHeight() : 800;
		if (d.getWidth() == 0) {
			d.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			d.layout(0, 0, w, h);
		}
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(b));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
