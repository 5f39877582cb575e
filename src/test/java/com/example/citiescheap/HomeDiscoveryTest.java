/*
 * Robolectric tests of the home page and the screens it opens: entry tiles, seller search,
 * industry lists with their filters and maps, flash-sale and theme lists, and banners. Most checks
 * click a view and then read the next intent the activity shadow recorded, matching the target's
 * short class name and one string extra. Lists and maps are awaited by settling until their row or
 * marker count matches. openBounded opens a screen by hand and lets it run for a bounded time,
 * failing instead of hanging when its main looper never idles.
 */
package com.example.citiescheap;

import static com.example.citiescheap.StartNavTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.example.citiescheap.Activity.FirstShoppingActivity;
import com.example.citiescheap.Activity.MainActivity;
import com.example.citiescheap.Activity.ThemeHuoDongActivity;
import com.example.citiescheap.Utils.Tools;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeDiscoveryTest {
	@Before
	public void setUp() {
		AppHost.backend();
	}

	static Intent started(Activity a) {
		// Each call consumes one recorded intent, and returns null when nothing was started.
		AppHost.settle(100);
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertOpens(Activity a, String cls, String key, String val) {
		Intent in = started(a);
		assertNotNull(cls, in);
		// Everything up to the last dot is removed, so ".Activity.StoreAll" becomes "StoreAll"; a
		// null key skips the extra check.
		assertEquals(cls, in.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		if (key != null)
			assertEquals(val, in.getStringExtra(key));
	}

	/**
	 * Waits up to 100 rounds of 100 ms for exactly rows adapter rows, with no extra settle
	 * afterwards.
	 */
	static ListView loaded(Activity a, int id, int rows) {
		ListView lv = (ListView) a.findViewById(id);
		for (int i = 0; i < 100 && (lv.getAdapter() == null || lv.getAdapter().getCount() != rows); i++)
			AppHost.settle(100);
		assertEquals(rows, lv.getAdapter().getCount());
		return lv;
	}

	static BaiduMap map(Activity a, int id, int markers) {
		BaiduMap m = ((MapView) a.findViewById(id)).getMap();
		// Waits until the marker count matches, checking up to 100 times.
		for (int i = 0; i < 100 && m.getMarkers().size() != markers; i++)
			AppHost.settle(100);
		assertEquals(markers, m.getMarkers().size());
		return m;
	}

	/** Opens the screen as AppHost.open does, after letting it run for about ms; a message that re-posts itself at once fails the test rather than hang it. */
	@SuppressWarnings("unchecked")
	static Activity openBounded(Intent in, long ms) throws Exception {
		// Only create() runs here; the rest of the lifecycle waits until the looper loop below has
		// finished.
		ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(in.getComponent().getClassName()), in).create();
		ShadowLooper l = shadowOf(Looper.getMainLooper());
		// Every 50 ms of wall time, the shadow clock is moved forward by 50 ms and at most 1000
		// queued tasks are run; if the looper is still busy after that, the assertion fails.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			for (int i = 0; i < 1000 && !l.isIdle(); i++)
				l.runOneTask();
			assertTrue("the main thread never idles", l.isIdle());
		}
		c.start().postCreate(null).resume().visible().windowFocusChanged(true);
		return c.get();
	}

	// what each part of the home page opens
	@Test
	public void homePageEntries() {
		MainActivity main = home();
		assertTrue(AppHost.texts(main).contains("吃遍济宁"));
		homeView(R.id.Linear_Industry_1).performClick();
		// The first industry tile passes the industry code "0001" to the seller list.
		assertOpens(main, "TradeInfoListNew", "IndustryCom", "0001");
		homeView(R.id.Linear_Industry_7).performClick();
		assertOpens(main, "TradeInfoMoreSort", null, null);
		homeView(R.id.Linear_HomePage_Sort_2).performClick();
		assertOpens(main, "FirstShoppingActivity", "ThemeName", "团购秒杀");
		homeView(R.id.Linear_Home_Four_4).performClick();
		assertOpens(main, "ThemeHuoDongActivity", "intentName", "品牌商家");
		tapItem((ListView) homeView(R.id.List_Home_remen), 1);
		assertOpens(main, "GoodsDetailsActivity", "goodsID", "1002");
		homeView(R.id.Linear_Home_TongFuwu).performClick();
		assertOpens(main, "CityService", null, null);
		homeView(R.id.Linear_Home_TongHuodong).performClick();
		// The local-activity tile, when logged out, starts nothing and asks to log in; confirming
		// opens EntryActivity.
		assertNull(started(main));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未登陆,确定要登陆吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertOpens(main, "EntryActivity", null, null);
		homeView(R.id.Imag_Main_Dingwei).performClick();
		assertOpens(main, "MapShopActivity", null, null);
	}

	// search sellers by name; empty keyword and no match are told
	@Test
	public void searchSellers() {
		MainActivity main = home();
		homeView(R.id.Imag_Main_Sousuo).performClick();
		Activity s = AppHost.next(main, 3000);
		s.findViewById(R.id.Text_Search_Edit_get).performClick();
		// The empty-keyword toast is checked at once, with no settle, so it is shown during the
		// click itself.
		assertEquals("请输入要搜索的关键字！", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.Edit_Search)).setText("火锅");
		s.findViewById(R.id.Text_Search_Edit_get).performClick();
		// The keyword must already be in Tools.historyList before the result screen is read.
		assertTrue(Tools.historyList.contains("火锅"));
		Activity r = AppHost.next(s, 3000);
		ListView lv = loaded(r, R.id.List_Search_Info, 1);
		assertTrue(AppHost.waitForText(r, "老济宁火锅", 3000));
		tapItem(lv, 0);
		assertOpens(r, "StoreAll", "sellerid", "S001");
		((EditText) s.findViewById(R.id.Edit_Search)).setText("不存在的店");
		s.findViewById(R.id.Text_Search_Edit_get).performClick();
		AppHost.next(s, 3000);
		assertTrue(AppHost.waitForToast("暂无商家数据！", 5000));
	}

	// industries -> sellers of one, name and area filters, maps of one industry and one seller
	@Test
	public void industrySellersAndMaps() {
		MainActivity main = home();
		homeView(R.id.Linear_Industry_7).performClick();
		Activity more = AppHost.next(main, 3000);
		// The industry list has seven rows. Row 5 is built fresh to reach its GridView, and the
		// grid's item 1 opens the sellers of sub-industry "0006-02".
		ListView sorts = loaded(more, R.id.List_Trade_Info_More_Sort, 7);
		assertTrue(AppHost.waitForText(more, "小吃快餐", 3000));
		GridView g = (GridView) AppHost.find(sorts.getAdapter().getView(5, null, sorts), GridView.class).get(0);
		tapItem(g, 1);
		Activity t = AppHost.next(more, 3000);
		assertEquals("0006-02", t.getIntent().getStringExtra("IndustryCom"));
		ListView lv = loaded(t, R.id.List_TradeInfo_Goods, 1);
		assertTrue(AppHost.waitForText(t, "王师傅家电维修", 3000));

		homeView(R.id.Linear_Industry_6).performClick();
		t = AppHost.next(main, 3000);
		lv = loaded(t, R.id.List_TradeInfo_Goods, 2);
		t.findViewById(R.id.Imag_TradeInfo_Sousuo).performClick();
		((EditText) pop().findViewById(R.id.Edit_Pop_SouSuo)).setText("云");
		pop().findViewById(R.id.Text_SouSuo_Edit_get).performClick();
		assertEquals(1, lv.getAdapter().getCount());
		t.findViewById(R.id.Relative_TradeInfo_2).performClick();
		// Area item 2 leaves a single seller, the one in 兖州区.
		tapItem((ListView) pop().findViewById(R.id.lvGroup), 2);
		assertTrue(AppHost.waitForText(t, "王师傅家电维修", 5000));
		assertTrue(AppHost.texts(t).contains("兖州区"));
		assertEquals(1, lv.getAdapter().getCount());
		tapItem(lv, 0);
		assertOpens(t, "StorePerson", "sellerid", "S004");

		// The address link in the row opens a one-marker map. Its marker opens the same seller,
		// and the navigation button starts nothing and keeps the map open.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.Linear_View_Info_Addess).performClick();
		Activity one = AppHost.next(t, 3000);
		BaiduMap m = map(one, R.id.bmapView_addess, 1);
		m.clickMarker(m.getMarkers().get(0));
		assertOpens(one, "StorePerson", "sellerid", "S004");
		one.findViewById(R.id.current_to_seller_navi).performClick();
		assertNull(started(one));
		assertFalse(one.isFinishing());

		// The map of this industry has two markers, and the first one opens seller S003.
		t.findViewById(R.id.Imag_Main_Dingwei).performClick();
		Activity m2 = AppHost.next(t, 3000);
		m = map(m2, R.id.bmapView, 2);
		m.clickMarker(m.getMarkers().get(0));
		assertOpens(m2, "StoreQiYe", "sellerid", "S003");
	}

	// an industry's sellers when the city has no districts (the area bar says so) and with the server down (the loading dialog closes and says so)
	@Test
	public void industrySellersWithoutAreasOrServer() {
		MainActivity main = home();
		// With the child areas of 370800 deleted, opening the area bar shows a toast instead of a
		// list.
		backend.Backend.del("areas", "parent", "370800");
		homeView(R.id.Linear_Industry_6).performClick();
		Activity t = AppHost.next(main, 3000);
		loaded(t, R.id.List_TradeInfo_Goods, 2);
		t.findViewById(R.id.Relative_TradeInfo_2).performClick();
		assertEquals("暂无分类信息！", ShadowToast.getTextOfLatestToast());
		// With the backend stopped, the next list must close its loading dialog and show the
		// timeout toast.
		backend.Backend.stop();
		homeView(R.id.Linear_Industry_6).performClick();
		AppHost.next(main, 3000);
		assertTrue(AppHost.waitForToast("连接超时，请检查网络连接！", 5000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// all sellers on the map, one industry picked, a marker opens the store
	@Test
	public void mapOfAllSellers() {
		MainActivity main = home();
		homeView(R.id.Imag_Main_Dingwei).performClick();
		Activity a = AppHost.next(main, 3000);
		// The full map shows one marker for each seller row in the backend; spinner item 5 leaves
		// one marker.
		BaiduMap m = map(a, R.id.bmapView, backend.Backend.rows("sellers").size());
		Spinner sp = (Spinner) a.findViewById(R.id.Spinner_Near_Shop_Map);
		assertEquals("全部", sp.getAdapter().getItem(0));
		sp.setSelection(5);
		m = map(a, R.id.bmapView, 1);
		m.clickMarker(m.getMarkers().get(0));
		assertOpens(a, "StoreAll", "sellerid", "S002");
	}

	// flash sale (goods, group buys, sellers) and theme pages; an unknown theme shows nothing; an ended sale or theme says so
	@Test
	public void flashSaleAndTheme() throws Exception {
		MainActivity main = home();
		// The arrays are read by the same index i; tile 2 lists sellers, so its check uses
		// "sellerid" instead of "goodsID".
		int[] tiles = { R.id.Linear_HomePage_Sort_1, R.id.Linear_HomePage_Sort_2, R.id.Linear_HomePage_Sort_3, R.id.Linear_Home_Four_1, R.id.Linear_Home_Four_2 };
		String[] first = { "麻辣火锅双人套餐", "老济宁火锅4人餐", "老济宁火锅", "麻辣火锅双人套餐", "孔府宾馆标准间一晚" };
		String[] opens = { "GoodsDetailsActivity", "GroupGoodsDetailsActivity", "StoreAll", "GoodsDetailsActivity", "GroupGoodsDetailsActivity" };
		String[] ids = { "1001", "G2001", "S001", "1001", "G2002" };
		int[] lists = { R.id.List_First_Shopping, R.id.List_First_Shopping, R.id.List_First_Shopping, R.id.List_Theme, R.id.List_Theme };
		int[] rows = { 3, 3, 3, 2, 1 };
		for (int i = 0; i < tiles.length; i++) {
			homeView(tiles[i]).performClick();
			Activity a = AppHost.next(main, 3000);
			ListView lv = loaded(a, lists[i], rows[i]);
			assertTrue(AppHost.waitForText(a, first[i], 3000));
			assertTrue(AppHost.waitForText(a, "距离结束", 3000));
			tapItem(lv, 0);
			assertOpens(a, opens[i], i == 2 ? "sellerid" : "goodsID", ids[i]);
		}
		// The start time is now and the end time is now plus 86400000 ms (one day), both as
		// millisecond strings; unknown theme names give an empty-data toast.
		String now = "" + System.currentTimeMillis(), end = "" + (System.currentTimeMillis() + 86400000L);
		AppHost.open(new Intent(main, FirstShoppingActivity.class).putExtra("ThemeName", "无此活动").putExtra("startTime", now).putExtra("endTime", end));
		assertTrue(AppHost.waitForToast("暂无数据!", 5000));
		AppHost.open(new Intent(main, ThemeHuoDongActivity.class).putExtra("intentName", "无此专题").putExtra("startTime", now).putExtra("endTime", end));
		assertTrue(AppHost.waitForToast("暂时没有商品数据！", 5000));
		// The window runs from two days ago to one day ago, so the sale has already ended.
		String ago2 = "" + (System.currentTimeMillis() - 2 * 86400000L), ago1 = "" + (System.currentTimeMillis() - 86400000L);
		for (int tile : new int[] { R.id.Linear_HomePage_Sort_1, R.id.Linear_Home_Four_1 }) {
			homeView(tile).performClick();
			// The intent the tile just started is taken, given the past window, and opened through
			// openBounded, so an ended countdown has to show "活动结束" and 00:00:00 without blocking
			// the looper.
			Activity a = openBounded(started(main).putExtra("startTime", ago2).putExtra("endTime", ago1), 2000);
			assertTrue(AppHost.waitForText(a, "活动结束", 3000));
			assertTrue(AppHost.texts(a).contains("00:00:00"));
		}
	}

	// banner links: in-app goods / group buys, web link opens the web page
	@Test
	public void bannerLinks() {
		MainActivity main = home();
		AdapterView<?> top = (AdapterView<?>) homeView(R.id.homepage_top_ad);
		// Top banner positions 0 to 2 open goods 1001, group buy G2001 and group buy G2003.
		tapItem(top, 0);
		assertOpens(main, "GoodsDetailsActivity", "goodsID", "1001");
		tapItem(top, 1);
		assertOpens(main, "GroupGoodsDetailsActivity", "goodsID", "G2001");
		tapItem(top, 2);
		assertOpens(main, "GroupGoodsDetailsActivity", "goodsID", "G2003");
		// The centre banner first shows a toast, then opens the web screen with the link in the
		// "wangzhi" extra; its back button closes that screen.
		tapItem((AdapterView<?>) homeView(R.id.homepage_center_ad), 0);
		assertEquals("外部链接", ShadowToast.getTextOfLatestToast());
		Activity w = AppHost.next(main, 3000);
		assertEquals("http://127.0.0.1:18080/pics/ad2.png", w.getIntent().getStringExtra("wangzhi"));
		assertTrue(AppHost.texts(w).contains("新用户注册送积分"));
		w.findViewById(R.id.web_view_back).performClick();
		assertTrue(w.isFinishing());
	}
}
