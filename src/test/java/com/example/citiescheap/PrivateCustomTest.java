/*
 * Robolectric test that drives the private-custom booking flow end to end against the backend
 * started in setUp. The static helpers reach the home screen from the launcher, wait for adapter
 * views to fill, tap list rows and read the newest popup's content. The single test chains them,
 * feeding each screen obtained from AppHost.next into the next step. Static state in Tools
 * (fragment list, current content, shown-fragment id) is reset or set directly before the screens
 * that use it are opened.
 */
package com.example.citiescheap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.example.citiescheap.Activity.Private.WashFuWu;
import com.example.citiescheap.Activity.ShowFragmentActivity;
import com.example.citiescheap.Utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivateCustomTest {
	@Before
	public void setUp() {
		// Stopping before starting gives each test a newly started backend, even when an earlier
		// test left it stopped on purpose to check offline behaviour.
		backend.Backend.stop();
		AppHost.backend();
	}

	/** The launcher's way to the home tab (start ads skipped). */
	static Activity home() {
		// Clearing the static fragment list and current content keeps state from an earlier launch
		// in this JVM away from the new main screen.
		Tools.fragments.clear();
		Tools.mContent = null;
		Context ctx = RuntimeEnvironment.getApplication();
		// The launch intent comes from the package manager, so the app's declared launcher
		// activity is opened, and the test waits up to 15 s for the screen it leads to; that
		// screen must hold Imag_Welcome_Two_TiaoGuo.
		Activity three = AppHost.next(AppHost.open(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())), 15000);
		three.findViewById(R.id.Imag_Welcome_Two_TiaoGuo).performClick();
		Activity main = AppHost.next(three, 5000);
		// Waiting for a home-tab product text confirms the home data finished loading before the
		// caller taps anything.
		AppHost.waitForText(main, "麻辣火锅双人套餐", 15000);
		return main;
	}

	static void tapItem(AdapterView<?> v, int pos) {
		// performItemClick needs a row view, so the adapter builds a fresh one with no
		// convertView; pos is passed as both position and id.
		v.performItemClick(v.getAdapter().getView(pos, null, v), pos, pos);
	}

	static View pop() {
		// Returns the content of whichever popup the application showed last, so call it right
		// after the tap that opens the wanted popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static AdapterView<?> loaded(Activity a, int id) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		// Polls in 100 ms steps, at most 100 times (about 10 s), until an adapter exists and has a
		// row; it returns the view even if it is still empty, leaving the caller's assertion to
		// fail.
		for (int i = 0; i < 100 && (v.getAdapter() == null || v.getAdapter().getCount() == 0); i++)
			AppHost.settle(100);
		return v;
	}

	static Activity tapItem(Activity a, int id, int pos) {
		tapItem(loaded(a, id), pos);
		return AppHost.next(a, 2000);
	}

	// private custom -> a category -> a project: pick tomorrow's slot and an address (both required), book (the server down says so), pay; leaving while the slots load opens no picker; the slot is then taken; the cook's page with its reviews; the paid booking under 已付款 in my orders of its kind
	@Test
	public void bookAndPay() {
		AppHost.login("zhangsan", "123456");
		Activity main = home();
		main.findViewById(R.id.Linear_Home_Siren).performClick();
		Activity p = AppHost.next(main, 2000);
		// The custom grid must show three categories; index 1 is the one whose name extra is
		// checked next.
		assertEquals(3, loaded(p, R.id.Private_Grid_Custom).getCount());
		Activity c = tapItem(p, R.id.Private_Grid_Custom, 1);
		assertEquals("美食", c.getIntent().getStringExtra("name"));
		assertTrue(AppHost.waitForText(c, "家宴四菜一汤", 5000));
		Activity z = tapItem(c, R.id.List_Cook_Food, 0);
		assertTrue(AppHost.waitForText(z, "孙师傅", 5000));
		assertTrue(AppHost.waitForText(z, "\n2人起\n", 5000) && AppHost.texts(z).contains("\n4级技能师\n") && AppHost.texts(z).contains("\n厨师带锅具食材上门，现切现涮。\n"));
		z.findViewById(R.id.Text_MeiJia_ZuoPin_Detail_Button).performClick();
		// With no slot chosen yet, submitting stops at the time check.
		assertTrue(AppHost.waitForToast("预约时间不能为空！", 1000));
		z.findViewById(R.id.Relative_MeiJia_ZuoPin_Detail_Time).performClick();
		AppHost.settle(500);
		// Title_2 switches the picker to its second day, the test's "tomorrow"; slot 0 there must
		// read 11:00.
		pop().findViewById(R.id.Text_Private_Time_Title_2).performClick();
		tapItem((AdapterView<?>) pop().findViewById(R.id.Grid_Pop_Private_Time), 0);
		assertTrue(AppHost.texts(z).contains("11:00"));
		z.findViewById(R.id.Relative_MeiJia_ZuoPin_Detail_Addess).performClick();
		// The address row starts a picker; its intent is kept but not run, so the address is still
		// empty on the next submit.
		Intent pick = shadowOf(z).getNextStartedActivity();
		z.findViewById(R.id.Text_MeiJia_ZuoPin_Detail_Button).performClick();
		assertEquals("预约地址不能为空！", ShadowToast.getTextOfLatestToast());
		// Returning the kept intent with request code 1001 and an "addess" extra is how the detail
		// screen gets the address.
		shadowOf(z).receiveResult(pick, 1001, new Intent().putExtra("addess", "济宁市高新区火炬路8号"));
		// With the backend stopped, the third submit passes both checks but shows the timeout
		// toast; restarting lets the fourth succeed.
		backend.Backend.stop();
		z.findViewById(R.id.Text_MeiJia_ZuoPin_Detail_Button).performClick();
		assertTrue(AppHost.waitForToast("连接超时，请检查网络连接！", 5000));
		AppHost.backend();
		z.findViewById(R.id.Text_MeiJia_ZuoPin_Detail_Button).performClick();
		assertTrue(AppHost.waitForToast("预约成功！", 5000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity pay = AppHost.next(z, 5000);
		assertTrue(AppHost.waitForText(pay, "火锅私宴上门", 5000));
		((CheckBox) pay.findViewById(R.id.select_pay_sort_checkbox)).setChecked(true);
		pay.findViewById(R.id.select_pay_sort_2).performClick();
		Activity ok = AppHost.next(pay, 5000);
		assertEquals("PaySuccessActivity", ok.getClass().getSimpleName());
		// Choosing the same day and first slot again leaves the popup open, which shows the booked
		// slot can no longer be picked.
		z.findViewById(R.id.Relative_MeiJia_ZuoPin_Detail_Time).performClick();
		AppHost.settle(500);
		pop().findViewById(R.id.Text_Private_Time_Title_2).performClick();
		tapItem((AdapterView<?>) pop().findViewById(R.id.Grid_Pop_Private_Time), 0);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		z.findViewById(R.id.Linear_ZuoPin_Detail_Person).performClick();
		Activity cook = AppHost.next(z, 2000);
		assertTrue(AppHost.waitForText(cook, "家宴四菜一汤", 5000));
		// The second radio tab switches the category screen to its cook list; row 0 must open the
		// same cook's page.
		c.findViewById(R.id.Radio_private_two_Food_2).performClick();
		cook = tapItem(c, R.id.List_Cook_Food_Person, 0);
		assertTrue(AppHost.waitForText(cook, "孙师傅", 5000));
		z = tapItem(tapItem(p, R.id.Private_Grid_Custom, 0), R.id.List_Cook_Food, 0);
		z.findViewById(R.id.Linear_ZuoPin_Detail_Person).performClick();
		cook = AppHost.next(z, 2000);
		assertTrue(AppHost.waitForText(cook, "刘晓", 5000));
		assertTrue(AppHost.waitForText(cook, "做得很精致", 5000));
		// The latest popup is remembered, then the time row is tapped and the screen left at once;
		// after a second the latest popup must be unchanged.
		Object last = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		z.findViewById(R.id.Relative_MeiJia_ZuoPin_Detail_Time).performClick();
		z.findViewById(R.id.Imag_Details_zuopin_back).performClick();
		AppHost.settle(1000);
		assertSame(last, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		Activity w = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), WashFuWu.class));
		assertTrue(AppHost.waitForText(w, "会员卡充500元送100元，洗车八折", 5000));
		// Set before the open so the new ShowFragmentActivity sees this id.
		Tools.showfragmentID = 11;
		Activity mine = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ShowFragmentActivity.class));
		assertTrue(AppHost.waitForText(mine, "孙师傅", 5000));
		MyInfoTest.click(mine, R.id.List_My_Private_Custom, "孙师傅");
		assertTrue(AppHost.waitForText(mine, "火锅私宴上门", 5000));
		// The yfk tab must list the order paid above, under the food-orders heading.
		mine.findViewById(R.id.myinfo_mymeijia_yfk).performClick();
		AppHost.settle(200);
		assertTrue(AppHost.texts(mine).contains("我的美食订单\n") && AppHost.texts(mine).contains("火锅私宴上门"));
	}
}
