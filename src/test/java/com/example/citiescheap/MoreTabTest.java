/*
 * Robolectric tests of the More tab and of screens opened outside the main tabs: scan, cache,
 * update check and download, help, about, logout, push routing, chat, the two map test screens,
 * and both picture carousels. Push messages are simulated by opening the push screen with a JSON
 * extra, whose tag, contentTag, extras and type decide which detail screen is started. The
 * carousel test builds both widgets in a bare activity and checks the picture and dot colours
 * before and after a fling.
 */
package com.example.citiescheap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.custom.view.fanzhuan.PictrueFanye;
import com.custom.view.putong.PictureDanRuDanChu;
import com.example.citiescheap.Activity.HuoDongDetails;
import com.example.citiescheap.Activity.MainActivity;
import com.example.citiescheap.Activity.MessageLiaoTian;
import com.example.citiescheap.Activity.OrderDetailsActivity;
import com.example.citiescheap.Activity.OrderSrdzDetailsActivity;
import com.example.citiescheap.Activity.TestBaiDuMapActivity;
import com.example.citiescheap.Activity.TestPoiActivity;
import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Activity.TongCitys.CityCourierDetailDD;
import com.example.citiescheap.Utils.Tools;
import com.example.jpush.TestActivity;
import com.wyy.twodimcode.CaptureActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
	@Before
	public void setUp() {
		// The old backend is stopped first, so AppHost.backend() runs with nothing left over from
		// an earlier test.
		backend.Backend.stop();
		AppHost.backend();
	}

	/**
	 * Clicks the fifth bottom tab, settles, and returns the view of fragment 5.
	 */
	static View more(MainActivity main) {
		main.findViewById(R.id.Imag_Main_Botm_5).performClick();
		AppHost.settle(300);
		return Tools.fragments.get(5).getView();
	}

	/**
	 * Clicks the view with that id and returns the activity that host starts within 3000 ms.
	 */
	static Activity tap(View v, int id, Activity host) {
		v.findViewById(id).performClick();
		return AppHost.next(host, 3000);
	}

	/**
	 * The title and alert are fixed, and only the JSON in the extra changes between calls.
	 */
	static Activity push(String extra) {
		return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("jpush.title", "系统消息")
				.putExtra("jpush.alert", "欢迎使用").putExtra("jpush.extra", extra));
	}

	// scan, clear cache, update check, pay help, about us, log out (then bottles ask to log in)
	@Test
	public void moreMenu() {
		AppHost.login("zhangsan", "123456");
		MainActivity main = StartNavTest.home();
		View m = more(main);
		Activity a = tap(m, R.id.Relative_More_Sao, main);
		assertTrue(a instanceof CaptureActivity);
		// CaptureActivity opens but reports that it has no usable camera.
		assertTrue(AppHost.texts(a).contains("没有可用的摄像头"));
		m.findViewById(R.id.Relative_More_Huancun).performClick();
		AppHost.settle(1500);
		// The toast must show the cleared size with two decimals, as in "清除数据12.34KB".
		assertTrue(ShadowToast.getTextOfLatestToast().matches("清除数据\\d+\\.\\d\\dKB"));
		m.findViewById(R.id.Relative_More_Update).performClick();
		assertTrue(AppHost.waitForToast("当前已是最新版本", 5000));
		a = tap(m, R.id.Relative_More_Help, main);
		assertTrue(AppHost.texts(a).contains("支付帮助"));
		a.findViewById(R.id.Imag_More_PayHelp_back).performClick();
		assertTrue(a.isFinishing());
		a = tap(m, R.id.Relative_More_Our, main);
		assertTrue(AppHost.waitForText(a, "客服电话：0537-2345000", 10000));

		// Logging out empties userid in the "userInfo" preferences. A second logout only says the
		// user is not logged in, and the bottle entry asks to log in.
		m.findViewById(R.id.Relative_More_ZhuXiao).performClick();
		assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("", main.getSharedPreferences("userInfo", 0).getString("userid", ""));
		m.findViewById(R.id.Relative_More_ZhuXiao).performClick();
		assertEquals("未登录！", ShadowToast.getTextOfLatestToast());
		m.findViewById(R.id.Relative_More_Reng).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未登陆,确定要登陆吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.next(main, 3000) instanceof EntryActivity);
	}

	/**
	 * Clicks update, waits one second, checks that the offer names version 2.0, and returns the
	 * dialog for the caller to answer.
	 */
	static AlertDialog offer(View m) {
		m.findViewById(R.id.Relative_More_Update).performClick();
		AppHost.settle(1000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 2.0，是否下载更新？", shadowOf(d).getMessage().toString());
		return d;
	}

	// a newer version is offered; its download opens the installer, a failed one says so
	@Test
	public void updateDownloads() {
		MainActivity main = StartNavTest.home();
		// Raising the stored android versionCode to 2 makes the app offer an update, and the
		// 20000-byte app.apk gives the download something to fetch.
		backend.Backend.set(backend.Backend.one("version", "type", "android"), "versionCode", "2", "versionName", "2.0");
		backend.Backend.files.put("app.apk", new byte[20000]);
		View m = more(main);
		offer(m).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent in = null;
		// Polls up to 50 rounds of 100 ms for the installer intent, which must carry the APK MIME
		// type.
		for (int k = 0; k < 50 && (in = shadowOf(main).getNextStartedActivity()) == null; k++)
			AppHost.settle(100);
		assertEquals("application/vnd.android.package-archive", in.getType());
		// With the file removed, accepting the offer again must end in the failure toast.
		backend.Backend.files.remove("app.apk");
		offer(m).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitForToast("下载失败", 5000));
	}

	// an opened push names an order or an activity; that detail screen shows it
	@Test
	public void pushOpensDetail() {
		AppHost.login("zhangsan", "123456");
		// tag 0 with type 商品 opens the order screen with int tag 1; the push screen finishes
		// itself after forwarding.
		Activity p = push("{\"tag\":\"0\",\"contentTag\":\"0\",\"extras\":\"20161001\",\"type\":\"商品\"}");
		assertTrue(p.isFinishing());
		Activity o = AppHost.next(p, 3000);
		assertTrue(o instanceof OrderDetailsActivity);
		assertEquals(1, o.getIntent().getIntExtra("tag", 0));
		assertTrue(AppHost.waitForText(o, "老济宁火锅", 10000));
		// tag 1 opens the activity details screen for id 1.
		p = push("{\"tag\":\"1\",\"contentTag\":\"0\",\"extras\":\"1\",\"type\":\"\"}");
		o = AppHost.next(p, 3000);
		assertTrue(o instanceof HuoDongDetails);
		assertTrue(AppHost.waitForText(o, "微山湖骑行", 10000));
	}

	// private and courier orders go to their own screens; a plain push shows its text
	@Test
	public void pushKinds() {
		// contentTag 1 with type 私人订制 goes to the private order screen with tag 2; an empty type
		// with extras T1003 goes to the courier order screen, with the id passed as DDid.
		Activity p = push("{\"tag\":\"0\",\"contentTag\":\"1\",\"extras\":\"S1001\",\"type\":\"私人订制\"}");
		Intent in = shadowOf(p).getNextStartedActivity();
		assertEquals(OrderSrdzDetailsActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(2, in.getIntExtra("tag", 0));
		in = shadowOf(push("{\"tag\":\"0\",\"contentTag\":\"0\",\"extras\":\"T1003\",\"type\":\"\"}")).getNextStartedActivity();
		assertEquals(CityCourierDetailDD.class.getName(), in.getComponent().getClassName());
		assertEquals("T1003", in.getStringExtra("DDid"));
		// An empty JSON object starts nothing; the push screen stays open and shows the title and
		// the alert on separate lines.
		p = push("{}");
		assertFalse(p.isFinishing());
		assertTrue(AppHost.texts(p).contains("系统消息\n欢迎使用"));
	}

	// the chat screen opens and its back closes it
	@Test
	public void chat() {
		Activity a = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MessageLiaoTian.class));
		assertTrue(AppHost.texts(a).contains("聊天"));
		a.findViewById(R.id.Imag_My_LiaoTian_back).performClick();
		assertTrue(a.isFinishing());
	}

	// the navigation test reports the engine's start; the POI test searches hotels around the located place
	@Test
	public void mapTests() {
		// External storage is reported as mounted before the navigation test screen opens; the
		// screen then shows the key-check toast followed by the engine-failure toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppHost.open(new Intent(RuntimeEnvironment.getApplication(), TestBaiDuMapActivity.class));
		assertTrue(ShadowToast.showedToast("key校验失败, 授权失败"));
		assertEquals("百度导航引擎初始化失败", ShadowToast.getTextOfLatestToast());

		Activity a = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), TestPoiActivity.class));
		a.findViewById(R.id.startPoiBtn).performClick();
		AppHost.settle(300);
		// The POI search is started as an intent whose data URI carries the query, the location
		// and the radius.
		Uri u = shadowOf(a).getNextStartedActivity().getData();
		assertEquals("酒店", u.getQueryParameter("query"));
		assertEquals("35.415,116.587", u.getQueryParameter("location"));
		assertEquals("10000", u.getQueryParameter("radius"));
	}

	static int color(View v) {
		// This cast assumes the background is a ColorDrawable, which holds for both the carousel
		// image and its dots in this test.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	static MotionEvent at(int x) {
		// A move event at x with y fixed at 50, which the fling calls use as their start and end
		// points.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 50, 0);
	}

	// both carousels show the first picture with dots, turn on a fling, and report clicks
	@Test
	public void carousels() {
		// A bare activity hosts both carousels, each in its own image view with a row of dots
		// below it.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(a);
		root.setOrientation(LinearLayout.VERTICAL);
		a.setContentView(root);
		List<Integer> pics = Arrays.asList(android.R.color.holo_red_dark, android.R.color.holo_green_dark, android.R.color.holo_blue_dark);
		int red = a.getResources().getColor(pics.get(0)), green = a.getResources().getColor(pics.get(1)),
				dot = a.getResources().getColor(R.color.textpopred), off = a.getResources().getColor(R.color.textqianhui);
		// A one-element array lets the anonymous listeners record the reported position.
		final int[] clicked = { -1 };
		for (int k = 0; k < 2; k++) {
			ImageView iv = new ImageView(a);
			LinearLayout dots = new LinearLayout(a);
			root.addView(iv, new LinearLayout.LayoutParams(200, 100));
			root.addView(dots, new LinearLayout.LayoutParams(200, 20));
			PictrueFanye f = null;
			PictureDanRuDanChu g = null;
			if (k == 0) {
				f = new PictrueFanye(a, iv, pics, dots, R.color.textqianhui, R.color.textpopred);
				f.startFanye();
				f.setMyOnItemClickListener(new PictrueFanye.MyOnItemClickListener() {
					public void onClick(int position) {
						clicked[0] = position;
					}
				});
			} else {
				g = new PictureDanRuDanChu(a, iv, pics, dots, R.color.textqianhui, R.color.textpopred);
				g.startFanye();
				g.setMyOnItemClickListener(new PictureDanRuDanChu.MyOnItemClickListenerPu() {
					public void onClick(int position) {
						clicked[0] = position;
					}
				});
			}
			assertEquals(red, color(iv));
			assertEquals(3, dots.getChildCount());
			assertEquals(dot, color(dots.getChildAt(0)));
			// A fling from x 150 to x 20 with velocity -1000 moves to the next picture: green, dot
			// 1 on and dot 0 off.
			if (f != null)
				f.onFling(at(150), at(20), -1000, 0);
			else
				g.onFling(at(150), at(20), -1000, 0);
			// The two carousels get different settle times, 1500 ms and 2600 ms, before the second
			// picture is checked.
			AppHost.settle(k == 0 ? 1500 : 2600);
			assertEquals(green, color(iv));
			assertEquals(dot, color(dots.getChildAt(1)));
			assertEquals(off, color(dots.getChildAt(0)));
			iv.performClick();
			// A click on the image reports the current position, which is 1 after the fling.
			assertEquals(1, clicked[0]);
			// Stopping the timer keeps this carousel from turning while the next one is tested.
			if (f != null)
				f.stopTimer();
			else
				g.stopTimer();
		}
	}
}
