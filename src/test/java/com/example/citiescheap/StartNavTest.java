/*
 * Drives the app through Robolectric against the backend replacement that setUp starts before each
 * test. home() replays a cold start from the launcher intent, taps past the start-ads screen and
 * waits for the home page's first goods. The tests then check the located city, deep links, tab
 * switching with the quit dialog, and city changes. Home-page views are reached through the static
 * Tools.fragments list, and the assertions read state from Tools' static fields. Popups and screen
 * results go through Robolectric shadows: pop() reads the latest popup window, and back() or
 * receiveResult hands a finished screen's result to the screen that started it.
 */
package com.example.citiescheap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Activity.City.CityList;
import com.example.citiescheap.Activity.GoodsDetailsActivity;
import com.example.citiescheap.Activity.GroupGoodsDetailsActivity;
import com.example.citiescheap.Activity.MainActivity;
import com.example.citiescheap.Activity.TongCitys.NewsBBS;
import com.example.citiescheap.Activity.WelcomeActivity;
import com.example.citiescheap.Activity.WelcomeThreeActivity;
import com.example.citiescheap.Fragment.GroupBuy;
import com.example.citiescheap.Fragment.MoreList;
import com.example.citiescheap.Fragment.MyInfo;
import com.example.citiescheap.Fragment.ShakeCoupons;
import com.example.citiescheap.Utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartNavTest {
	@Before
	public void setUp() {
		// Runs before every test, so home() and the deep-link screens load their data from the
		// backend replacement.
		AppHost.backend();
	}

	/** Starts the app from the launcher (a fresh process holds no fragments) and taps past the start ads. */
	static MainActivity home() {
		// Tools keeps these in static fields that outlive an activity in the same JVM, so homeView
		// reads the fragment of this start and not one left from an earlier home() call.
		Tools.fragments.clear();
		Tools.mContent = null;
		Context ctx = RuntimeEnvironment.getApplication();
		Activity w = AppHost.open(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
		// The launcher screen shows no text at all; within 15 seconds it starts the start-ads
		// screen by itself.
		assertEquals("", AppHost.texts(w));
		Activity three = AppHost.next(w, 15000);
		assertTrue(three instanceof WelcomeThreeActivity);
		// The skip button sits on the ads screen itself, and its click is what starts MainActivity
		// within the 5-second wait.
		three.findViewById(R.id.Imag_Welcome_Two_TiaoGuo).performClick();
		MainActivity main = AppHost.next(three, 5000);
		// A goods title from the backend shows that the home lists have loaded and not only been
		// inflated; callers read homeView only after this.
		assertTrue(AppHost.waitForText(main, "麻辣火锅双人套餐", 15000));
		return main;
	}

	static View homeView(int id) {
		// Index 1 is the home fragment, as tabsAndBack checks after tapping the first tab; its
		// view exists only after home() has run.
		return Tools.fragments.get(1).getView().findViewById(id);
	}

	static View pop() {
		// The area popups are PopupWindows rather than activities; each call returns the content
		// of the one shown most recently.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void tapItem(AdapterView<?> v, int pos) {
		// Builds a fresh row view from the adapter and passes pos as both position and row id, so
		// the row need not be laid out.
		v.performItemClick(v.getAdapter().getView(pos, null, v), pos, pos);
	}

	/** Delivers a finished screen's result to the screen that started it. */
	static void back(Activity from, Activity child) {
		// Uses the child's starting intent as the request, with the result code and data the child
		// set before it finished.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	// launcher -> start ads -> home with the backend's data for the located city
	@Test
	public void startShowsHomeOfLocatedCity() {
		MainActivity main = home();
		String t = AppHost.texts(main);
		// Passing t as the message prints every screen text when the check fails.
		assertTrue(t, t.contains("济宁市") && t.contains("美食") && t.contains("限时抢购") && t.contains("美食节") && t.contains("私人订制"));
		// Both values follow the located city; cityPickerRebuildsHome checks that they change with
		// the chosen city.
		assertEquals("0537", Tools.agentcodnum);
		assertEquals("370800", Tools.city_current_xuan_code);
		assertEquals(3, ((ViewGroup) homeView(R.id.homepage_top_overlay)).getChildCount());
		// This property changes the reported district for a second start; finally clears it even
		// if home() fails, so later tests see the default location.
		System.setProperty("stub.location.district", "曲阜市");
		try { home(); } finally { System.clearProperty("stub.location.district"); }
		// Started in a district, home shows the district's name and selects the district's code
		// rather than the city's.
		assertEquals("曲阜市", ((TextView) homeView(R.id.Text_Home_Addess)).getText().toString());
		assertEquals("370881", Tools.city_current_xuan_code);
	}

	// a link opens the goods page (type 0) or the group-buy page, its query in any order; then the normal start follows
	@Test
	public void deepLinkOpensGoods() {
		Context ctx = RuntimeEnvironment.getApplication();
		// This link has type=1 and its query in another order than the second one, and it leads to
		// the group-buy page; the target activity is set explicitly.
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18080/s?type=1&isQiangGou=0&goodsID=G2001"));
		Activity g = AppHost.next(AppHost.open(in.setClass(ctx, WelcomeActivity.class)), 5000);
		assertTrue(g instanceof GroupGoodsDetailsActivity);
		assertTrue(AppHost.waitForText(g, "老济宁火锅4人餐", 10000));
		in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.goods-portal.example/GoodsHome/Detail/1001?goodsID=1001&type=0&isQiangGou=0"));
		// Resolving with the BROWSABLE category checks that the manifest routes this web link to
		// WelcomeActivity, as a browser would.
		in.addCategory(Intent.CATEGORY_BROWSABLE).setComponent(in.resolveActivity(ctx.getPackageManager()));
		assertEquals(new ComponentName(ctx, WelcomeActivity.class), in.getComponent());
		Activity w = AppHost.open(in);
		g = AppHost.next(w, 5000);
		assertTrue(g instanceof GoodsDetailsActivity);
		// The goodsID query parameter reaches the goods page as an intent extra.
		assertEquals("1001", g.getIntent().getStringExtra("goodsID"));
		assertTrue(AppHost.waitForText(g, "麻辣火锅双人套餐", 10000));
		// Leaving the goods page finishes it; once its result is delivered, the welcome screen
		// toasts 正在进入.... and goes on to the start ads.
		g.findViewById(R.id.good_details_back).performClick();
		assertTrue(g.isFinishing());
		back(w, g);
		assertEquals("正在进入....", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.next(w, 15000) instanceof WelcomeThreeActivity);
	}

	// the five tabs, and back asks before quitting
	@Test
	public void tabsAndBack() {
		MainActivity main = home();
		// Tabs 2 to 5 pair with the fragment class each should show; tab 1 is tapped after the
		// loop, so the return to home is covered as well.
		int[] tabs = { R.id.Imag_Main_Botm_2, R.id.Imag_Main_Botm_3, R.id.Imag_Main_Botm_4, R.id.Imag_Main_Botm_5 };
		Class<?>[] kinds = { GroupBuy.class, ShakeCoupons.class, MyInfo.class, MoreList.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			AppHost.settle(500);
			// Tools.mContent holds the fragment now shown, and it must also be visible, not only
			// created.
			assertTrue(kinds[i].isInstance(Tools.mContent));
			assertTrue(Tools.mContent.isVisible());
		}
		assertTrue(AppHost.texts(main).contains("退出登录"));
		main.findViewById(R.id.Imag_Main_Botm_1).performClick();
		AppHost.settle(300);
		assertSame(Tools.fragments.get(1), Tools.mContent);
		assertTrue(Tools.mContent.isVisible());

		// Back on the home tab opens a confirm dialog instead of finishing at once.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出程序？", shadowOf(d).getMessage().toString());
		// The negative button closes the dialog and leaves the activity running.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.settle(100);
		assertFalse(d.isShowing());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(100);
		assertTrue(main.isFinishing());
		// The positive button finishes the activity and kills the process; the shadow records the
		// kill, and clearing it resets that record.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowProcess.clearKilledProcesses();
	}

	// a district from the home page's area popup, then another city from CityList; the home page rebuilds
	@Test
	public void cityPickerRebuildsHome() {
		MainActivity main = home();
		homeView(R.id.Linear_Home_Addess_butn).performClick();
		View pop = pop();
		AdapterView<?> grid = (AdapterView<?>) pop.findViewById(R.id.Grid_Pop_Addess);
		// The grid's adapter may arrive after the popup shows, so this polls up to 50 times at 100
		// ms.
		for (int i = 0; i < 50 && grid.getAdapter() == null; i++)
			AppHost.settle(100);
		assertEquals(4, grid.getAdapter().getCount());
		// Row 1 of the four 济宁市 districts becomes the home address and sets its own code.
		tapItem(grid, 1);
		AppHost.settle(500);
		assertEquals("兖州区", ((TextView) homeView(R.id.Text_Home_Addess)).getText().toString());
		assertEquals("370812", Tools.city_current_xuan_code);

		homeView(R.id.Linear_Home_Addess_butn).performClick();
		pop().findViewById(R.id.Button_Pop_AddessNow_More).performClick();
		// Peeked rather than taken, so the start stays queued for AppHost.next and the same intent
		// can be passed to receiveResult later.
		Intent req = shadowOf(main).peekNextStartedActivity();
		CityList cl = AppHost.next(main, 3000);
		ListView lv = (ListView) cl.findViewById(R.id.List_City_List);
		for (int i = 0; i < 50 && lv.getAdapter() == null; i++)
			AppHost.settle(100);
		// The last row equal to 泰安市 wins; pos stays -1 if no row matches.
		int pos = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if ("泰安市".equals(lv.getAdapter().getItem(i)))
				pos = i;
		tapItem(lv, pos);
		// CityList finishes itself after a pick, and it has already changed Tools.agentcodnum
		// before home receives the result.
		for (int i = 0; i < 50 && !cl.isFinishing(); i++)
			AppHost.settle(100);
		assertEquals("0538", Tools.agentcodnum);
		// Delivering the result rebuilds home for 泰安市, whose recommendation list then holds no
		// rows.
		shadowOf(main).receiveResult(req, shadowOf(cl).getResultCode(), shadowOf(cl).getResultIntent());
		AppHost.settle(3000);
		assertEquals("泰安市", ((TextView) homeView(R.id.Text_Home_Addess)).getText().toString());
		ListView rec = (ListView) homeView(R.id.List_Home_remen);
		assertTrue(rec.getAdapter() == null || rec.getAdapter().getCount() == 0);

		// NewsBBS has its own address bar and popup; for 泰安市 it offers two entries.
		NewsBBS bbs = AppHost.open(new Intent(main, NewsBBS.class));
		bbs.findViewById(R.id.Linear_Home_Addess_butn).performClick();
		assertEquals(2, ((AdapterView<?>) pop().findViewById(R.id.Grid_Pop_Addess)).getCount());
		pop().findViewById(R.id.Button_Pop_AddessNow_More).performClick();
		req = shadowOf(bbs).peekNextStartedActivity();
		cl = AppHost.next(bbs, 3000);
		// This CityList entry returns to 济宁市, the city located by home().
		cl.findViewById(R.id.Text_City_List_Ding).performClick();
		for (int i = 0; i < 50 && !cl.isFinishing(); i++)
			AppHost.settle(100);
		assertEquals("济宁市", Tools.city_current_xuan);
		assertEquals("0537", Tools.agentcodnum);
		shadowOf(bbs).receiveResult(req, shadowOf(cl).getResultCode(), shadowOf(cl).getResultIntent());
		assertEquals("济宁市", ((TextView) bbs.findViewById(R.id.Text_Home_Addess)).getText().toString());
		bbs.findViewById(R.id.Linear_Home_Addess_butn).performClick();
		// For 济宁市 this grid holds five entries, one more than the home popup's grid counted above.
		assertEquals(5, ((AdapterView<?>) pop().findViewById(R.id.Grid_Pop_Addess)).getCount());
	}
}
