/*
 * Robolectric tests that drive the group-buy tab, the shake tab and the bottle screens through
 * their views and then check list texts, toasts, dialogs and backend rows. The helpers wait by
 * settling the main looper in steps: until a list's adapter reaches an exact row count, or until a
 * non-alert dialog is showing. Popups are read through the application shadow's latest popup
 * window, so each helper that reads one must be called after the click that opens it. Within a
 * test the steps depend on each other, because coupons, shares and bottles written by one step
 * change what the next step sees.
 */
package com.example.citiescheap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Activity.MainActivity;
import com.example.citiescheap.Activity.throwbott.MyBottActivity;
import com.example.citiescheap.Activity.throwbott.PickBottActivity;
import com.example.citiescheap.Activity.throwbott.ThrowActivity;
import com.example.citiescheap.Fragment.MyInfoPack.MyCoupons;
import com.example.citiescheap.Utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GroupShakeBottleTest {
	@Before
	public void setUp() {
		// Stopping first means AppHost.backend() runs only after any backend left over from an
		// earlier test has been shut down.
		backend.Backend.stop();
		AppHost.backend();
	}

	/**
	 * Settles 100 ms at a time, for at most 100 rounds, until the adapter exists and holds exactly
	 * n rows, then settles 200 ms more before asserting the count. For example, after the pull-up,
	 * rows(list, 6) waits for the second page to add one row to the first five.
	 */
	static <T extends AdapterView<?>> T rows(T v, int n) {
		for (int i = 0; i < 100 && (v.getAdapter() == null || v.getAdapter().getCount() != n); i++)
			AppHost.settle(100);
		AppHost.settle(200);
		assertEquals(n, v.getAdapter().getCount());
		return v;
	}

	/**
	 * Each row is built fresh with getView(i, null, l), so rows scrolled off screen are counted as
	 * well; a null adapter gives an empty string.
	 */
	static String all(AdapterView<?> l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
			sb.append(AppHost.texts(l.getAdapter().getView(i, null, l)));
		return sb.toString();
	}

	/**
	 * Opens the coupon list filtered by the "type" extra, waits for exactly n rows, and returns
	 * all their text joined together.
	 */
	static String coupons(Context from, int n) {
		Activity c = AppHost.open(new Intent(from, MyCoupons.class).putExtra("type", "代金券"));
		return all(rows((ListView) c.findViewById(R.id.List_MyInfo_Coupons), n));
	}

	/**
	 * Only the latest popup is returned, so a popup opened inside another one (the sub-category
	 * list) replaces its parent here.
	 */
	static View pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static String text(View root, int id) {
		return String.valueOf(((TextView) root.findViewById(id)).getText());
	}

	/**
	 * Index 2 of Tools.fragments is the fragment this test reaches after clicking the second
	 * bottom tab; it must already have a view.
	 */
	static View group(int id) {
		return Tools.fragments.get(2).getView().findViewById(id);
	}

	/**
	 * Clicks the header so that its popup opens, then taps the item at pos in that popup's lvGroup
	 * list.
	 */
	static void filter(int header, int pos) {
		group(header).performClick();
		StartNavTest.tapItem((ListView) pop().findViewById(R.id.lvGroup), pos);
	}

	/**
	 * The first y is sent as ACTION_DOWN, the last as ACTION_UP and the ones between as
	 * ACTION_MOVE, 50 ms apart at x = 100; for example, 400, 300, 100, 0 drags the finger 400 px
	 * upward.
	 */
	static void drag(View v, int... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN
					: i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
	}

	// group tab — page 2 by pulling up, category/sub-category, area and sort filters, keyword search (an empty one refused)
	@Test
	public void groupBuyFiltersSearchPaging() {
		MainActivity main = StartNavTest.home();
		main.findViewById(R.id.Imag_Main_Botm_2).performClick();
		ListView list = rows((ListView) group(R.id.List_GroupBuy_Goods), 5);
		// Selecting the fifth and last row puts the list at its bottom, so the upward drag that
		// follows pulls for the next page.
		list.setSelection(4);
		AppHost.settle(300);
		drag(group(R.id.group_goods_refresh_view), 400, 300, 100, 0);
		rows(list, 6);

		// Category item 1, then sub-category item 0, narrows the list to one row; picking category
		// item 0 afterwards brings back all five.
		filter(R.id.Relative_GroupBuy_1, 1);
		StartNavTest.tapItem(rows((ListView) pop().findViewById(R.id.lvGroup_level2), 2), 0);
		rows(list, 1);
		assertEquals("火锅", text(group(R.id.Text_GroupBuy_Pop_1_name), R.id.Text_GroupBuy_Pop_1_name));
		assertTrue(AppHost.texts(list).contains("老济宁火锅4人餐"));
		filter(R.id.Relative_GroupBuy_1, 0);
		rows(list, 5);

		filter(R.id.Relative_GroupBuy_2, 3);
		rows(list, 4);
		assertEquals("曲阜市", text(group(R.id.Text_GroupBuy_Pop_2_name), R.id.Text_GroupBuy_Pop_2_name));
		// The sort does not change the row count, so rows() cannot be used to wait; a fixed settle
		// runs before the first row is checked.
		filter(R.id.Relative_GroupBuy_3, 4);
		AppHost.settle(1500);
		assertTrue(AppHost.texts(list.getChildAt(0)).contains("孔府宾馆家庭套房一晚"));

		// Submitting the search with an empty keyword only shows a toast; the list keeps the
		// sorted order it already had.
		group(R.id.Imag_Group_Sousuo).performClick();
		pop().findViewById(R.id.Text_SouSuo_Edit_get).performClick();
		assertTrue(AppHost.waitForToast("请输入关键字!", 1000));
		AppHost.settle(1500);
		assertTrue(AppHost.texts(list.getChildAt(0)).contains("孔府宾馆家庭套房一晚"));
		((TextView) pop().findViewById(R.id.Edit_Pop_SouSuo)).setText("早餐");
		pop().findViewById(R.id.Text_SouSuo_Edit_get).performClick();
		rows(list, 1);
		assertTrue(AppHost.texts(list).contains("孔府宾馆双人自助早餐"));
	}

	static void shake(SensorManager sm, Sensor s) {
		// The settle runs before each event, so two shakes in a row are always separated by at
		// least 1600 ms of looper time.
		AppHost.settle(1600);
		// The x reading of 18 is well above the 9.8 gravity reading on z.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s)
				.setValues(new float[] { 18f, 3f, 9.8f }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/**
	 * AlertDialogs such as the login prompt and the share dialog are skipped, so only the prize
	 * dialog is returned; after ms of wall time, fail() throws and the return null after it is
	 * never reached.
	 */
	static Dialog shown(long ms) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; AppHost.settle(100)) {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && !(d instanceof AlertDialog))
				return d;
		}
		fail("no dialog");
		return null;
	}

	static MainActivity shakeTab(Sensor s) {
		MainActivity main = StartNavTest.home();
		// The accelerometer is added to the shadow SensorManager before the tab opens, so it is
		// already there when the tab asks for it.
		shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).addSensor(s);
		main.findViewById(R.id.Imag_Main_Botm_3).performClick();
		AppHost.settle(300);
		return main;
	}

	// a shake wins a voucher, the claim puts it among my coupons, the next prize is shared
	@Test
	public void shakeClaimAndShare() {
		AppHost.login("zhangsan", "123456");
		Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		MainActivity main = shakeTab(s);
		SensorManager sm = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		shake(sm, s);
		Dialog d = shown(10000);
		String t = AppHost.texts(d.getWindow().getDecorView());
		assertTrue(t, t.contains("老济宁火锅(代金券)") && t.contains("2016-01-01--2099-12-31") && t.contains("火锅20元代金券代金券,满100,立减20元") && t.contains("立即领取"));
		d.findViewById(R.id.Text_Dialog_Shake_Shou).performClick();
		assertTrue(AppHost.waitForToast("已成功领取！", 10000));
		assertFalse(d.isShowing());
		// Three coupon rows are expected after the claim, one of which shows the 20-yuan discount.
		assertTrue(coupons(main, 3).contains("优惠金额：￥20"));

		shake(sm, s);
		d = shown(10000);
		assertTrue(AppHost.texts(d.getWindow().getDecorView()).contains("超市5元代金券代金券,满30,立减5元"));
		d.findViewById(R.id.Text_Dialog_Shake_Fen).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		AppHost.settle(1000);
		// Sharing the second prize must write a shares row for user 1 and coupon 5.
		assertNotNull(backend.Backend.one("shares", "userid", "1", "couponNo", "5"));
		// the advert (prize 3), then a voucher (prize 5): the claim label is the voucher's again
		for (String label : new String[] { "立即查看", "立即领取" }) {
			// Each round adds two shakelog rows for user 1 dated 2000-01-01, closes the dialog,
			// shakes again, and then checks the claim button's label.
			for (int i = 0; i < 2; i++)
				backend.Backend.add("shakelog", null, null, "userid", "1", "day", "2000-01-01");
			d.findViewById(R.id.Dialog_Shake_Close).performClick();
			shake(sm, s);
			d = shown(10000);
			assertEquals(label, text(d.getWindow().getDecorView(), R.id.Text_Dialog_Shake_Shou));
		}
	}

	// rule: logged out, the tab and the claim ask to log in and claim nothing
	@Test
	public void shakeLoggedOutAsksLogin() {
		Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		MainActivity main = shakeTab(s);
		// Opening the shake tab while logged out shows the login prompt at once; the negative
		// button closes it and the tab stays open.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未登陆,确定要登陆吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shake((SensorManager) main.getSystemService(Context.SENSOR_SERVICE), s);
		// The shake still shows a prize, but its claim button only brings back the login prompt;
		// the positive button then opens EntryActivity.
		shown(10000).findViewById(R.id.Text_Dialog_Shake_Shou).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.next(main, 3000) instanceof EntryActivity);
		// No coupon row may exist for prize 4, since no claim happened.
		assertEquals(0, backend.Backend.find("coupons", "prize", "4").size());
	}

	/**
	 * Logs in, opens the fifth bottom tab, clicks the bottle entry in fragment 5, and returns the
	 * bottle screen that this starts.
	 */
	static Activity bottles() {
		AppHost.login("zhangsan", "123456");
		MainActivity main = StartNavTest.home();
		main.findViewById(R.id.Imag_Main_Botm_5).performClick();
		AppHost.settle(300);
		Tools.fragments.get(5).getView().findViewById(R.id.Relative_More_Reng).performClick();
		return AppHost.next(main, 3000);
	}

	static Activity pick(Activity bott) {
		bott.findViewById(R.id.pickUpBottBtn).performClick();
		return AppHost.next(bott, 5000);
	}

	/**
	 * Waits up to 60 rounds of 100 ms for the picked bottle to become visible, clicks it, and
	 * returns the dialog that shows its content.
	 */
	static Dialog bottle(Activity p) {
		for (int i = 0; i < 60 && p.findViewById(R.id.bottle_picked_voice_msg).getVisibility() != View.VISIBLE; i++)
			AppHost.settle(100);
		p.findViewById(R.id.bottle_picked_voice_msg).performClick();
		return shown(3000);
	}

	// throw a chat bottle, pick and answer one, pick and claim a voucher bottle, see both lists
	@Test
	public void bottlesThrowPickMine() {
		Activity bott = bottles();
		bott.findViewById(R.id.throwBottBtn).performClick();
		// Item 1 of the throw popup is the chat bottle, which asks for its text in a dialog.
		StartNavTest.tapItem((ListView) pop().findViewById(R.id.pop_listview), 1);
		Dialog d = shown(3000);
		((TextView) d.findViewById(R.id.dialog_bott_txt)).setText("周末谁去爬泰山？");
		d.findViewById(R.id.dialog_bott_sure).performClick();
		Activity done = AppHost.next(bott, 5000);
		assertTrue(done instanceof ThrowActivity);
		done.findViewById(R.id.Text_Throw_Bott_Sure).performClick();
		assertTrue(done.isFinishing());

		// The first pick is a chat bottle, answered with "立即回复"; the second is a voucher bottle;
		// the third finds the sea empty.
		Activity p = pick(bott);
		assertTrue(p instanceof PickBottActivity);
		d = bottle(p);
		assertEquals("立即回复", text(d.getWindow().getDecorView(), R.id.Text_Dialog_Shake_Shou));
		d.findViewById(R.id.Text_Dialog_Shake_Shou).performClick();
		assertTrue(AppHost.waitForToast("操作成功！", 5000));
		assertTrue(p.isFinishing());

		p = pick(bott);
		d = bottle(p);
		assertTrue(AppHost.texts(d.getWindow().getDecorView()).contains("老济宁火锅(代金券)"));
		assertEquals("火锅15元代金券代金券,满80,立减15元", text(d.getWindow().getDecorView(), R.id.Dialog_Shake_Details));
		d.findViewById(R.id.Text_Dialog_Shake_Shou).performClick();
		assertTrue(AppHost.waitForToast("领取成功，已放入我的优惠券", 5000));
		p = pick(bott);
		assertTrue(AppHost.waitForToast("海里暂时没有瓶子！", 5000));
		assertEquals(View.GONE, p.findViewById(R.id.bottle_picked_voice_msg).getVisibility());
		assertFalse(AppHost.texts(p).contains("瓶子"));
		// The claimed voucher bottle adds a third coupon row, Q1004.
		assertTrue(coupons(bott, 3).contains("Q1004"));

		bott.findViewById(R.id.myBottBtn).performClick();
		Activity mine = AppHost.next(bott, 5000);
		assertTrue(mine instanceof MyBottActivity);
		assertTrue(AppHost.waitForText(mine, "【聊天】有人一起去微山湖骑行吗？\n2016-05-03 20:15:00", 5000));
		mine.findViewById(R.id.my_bott_reng).performClick();
		// The bottle thrown earlier is listed with today's date, taken as the first ten characters
		// of Backend.now().
		assertTrue(AppHost.waitForText(mine, "【聊天】周末谁去爬泰山？\n" + backend.Backend.now().substring(0, 10), 5000));
	}

	// rules: a voucher thrown from my coupons leaves them; a bottle thrown back goes to the sea again
	@Test
	public void bottleCouponThrowAndThrowBack() {
		Activity bott = bottles();
		bott.findViewById(R.id.throwBottBtn).performClick();
		// Item 0 of the throw popup opens the coupon list. Q1001 can be in either of the first two
		// rows, so the row that holds it is tapped.
		StartNavTest.tapItem((ListView) pop().findViewById(R.id.pop_listview), 0);
		Activity c = AppHost.next(bott, 3000);
		assertTrue(AppHost.waitForText(c, "Q1001", 10000));
		ListView l = (ListView) c.findViewById(R.id.List_MyInfo_Coupons);
		StartNavTest.tapItem(l, AppHost.texts(l.getChildAt(0)).contains("Q1001") ? 0 : 1);
		assertTrue(AppHost.next(c, 5000) instanceof ThrowActivity);
		// After the coupon is thrown, only one coupon row is left and it is not Q1001.
		assertFalse(coupons(bott, 1).contains("Q1001"));

		Activity p = pick(bott);
		// The share button of a picked bottle throws it back to the sea, so the next pick gets a
		// chat bottle again.
		bottle(p).findViewById(R.id.Text_Dialog_Shake_Fen).performClick();
		assertTrue(AppHost.waitForToast("瓶子已扔回大海", 5000));
		assertTrue(AppHost.next(p, 3000) instanceof ThrowActivity);
		p = pick(bott);
		assertEquals("立即回复", text(bottle(p).getWindow().getDecorView(), R.id.Text_Dialog_Shake_Shou));
	}
}
