/*
 * Opens the shop pages directly by intent, each for a seller id, against a newly started backend,
 * and checks what each page shows and which screen or intent each control leads to. open builds
 * the intent with one extra; started clicks a view and takes the intent it fired without running
 * the target; next clicks and waits for the started screen as a live activity.
 * ShowFragmentActivity picks its content from the static Tools.showfragmentID, which has to be set
 * before each such open. Row, item and toast checks come from MyStoreTest's static helpers.
 */
package com.example.citiescheap;

import static com.example.citiescheap.MyStoreTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.Spinner;

import com.example.citiescheap.Activity.ShowFragmentActivity;
import com.example.citiescheap.Activity.ZhengWuZiXunActivity;
import com.example.citiescheap.Activity.ShopStore.StoreAll;
import com.example.citiescheap.Activity.ShopStore.StorePerson;
import com.example.citiescheap.Activity.ShopStore.StoreQiYe;
import com.example.citiescheap.Activity.ShopStore.person.personScopeActivity;
import com.example.citiescheap.Utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	@Before
	public void setUp() {
		// Stopping before starting gives each test a newly started backend; storeAll writes to the
		// backend data with Backend.set.
		backend.Backend.stop();
		AppHost.backend();
	}

	static Activity open(Class<?> c, String key, String value) {
		return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value));
	}

	static Intent started(Activity a, int id) {
		a.findViewById(id).performClick();
		// The 300 ms settle gives the click's handler time to start something;
		// getNextStartedActivity returns null when nothing was started.
		AppHost.settle(300);
		return shadowOf(a).getNextStartedActivity();
	}

	static Activity next(Activity a, int id) {
		a.findViewById(id).performClick();
		return AppHost.next(a, 5000);
	}

	// shop page — favourite asks to log in, then toggles; banner, goods with category filter, group buys,
	// reviews, profile, call, desktop shortcut, share
	@Test
	public void storeAll() {
		Activity a = open(StoreAll.class, "sellerid", "S001");
		assertTrue(AppHost.waitForText(a, "老济宁火锅", 10000));
		// Without a login the star asks by dialog; after AppHost.login the same star toggles, and
		// the first tap removes the favourite, so S001 starts out as a favourite of zhangsan.
		a.findViewById(R.id.Imag_Store_All_xing).performClick();
		assertEquals("您尚未登陆，确定要登陆吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AppHost.login("zhangsan", "123456");
		a.findViewById(R.id.Imag_Store_All_xing).performClick();
		toast("取消收藏成功");
		a.findViewById(R.id.Imag_Store_All_xing).performClick();
		toast("收藏成功");
		// The banner's Gallery sits inside the images view, so it is found by class; its selected
		// item opens the goods page of G2001.
		Gallery g = (Gallery) AppHost.find(a.findViewById(R.id.store_all_images), Gallery.class).get(0);
		g.performItemClick(g.getSelectedView(), g.getSelectedItemPosition(), 0);
		assertEquals("G2001", shadowOf(a).getNextStartedActivity().getStringExtra("goodsID"));
		assertEquals("tel:0537-2345678", started(a, R.id.Imag_Store_All_phone).getDataString());
		a.findViewById(R.id.Linear_Store_All_ZhuoMian).performClick();
		toast("添加桌面快捷方式成功");
		// The shortcut goes out as a broadcast, and the first broadcast recorded carries the shop
		// name as the shortcut name.
		Intent sc = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("老济宁火锅", sc.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		a.findViewById(R.id.Imag_Store_All_fenxiang).performClick();
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		Activity goods = next(a, R.id.Linear_Store_All_Goods);
		int l = R.id.List_ThreeStore_Goods;
		assertTrue(waitRows(goods, l, "精品羊肉卷"));
		assertTrue(rows(goods, l).contains("麻辣火锅双人套餐"));
		((Spinner) goods.findViewById(R.id.Spinner_Store_Goods_Sort)).setSelection(2);
		AppHost.settle(300);
		assertFalse(rows(goods, l).contains("麻辣火锅双人套餐"));
		item(goods, l, 0);
		assertEquals("1002", shadowOf(goods).getNextStartedActivity().getStringExtra("goodsID"));
		// The goodstype extra applies the same filter as the spinner; the extra second of settling
		// lets a late unfiltered load show up in the rows.
		Tools.showfragmentID = 2;
		Activity typed = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ShowFragmentActivity.class)
				.putExtra("sellerid", "S001").putExtra("goodstype", "2").putExtra("isGoodsList", 1));
		assertTrue(waitRows(typed, l, "精品羊肉卷"));
		AppHost.settle(1000);
		assertFalse(rows(typed, l).contains("麻辣火锅双人套餐"));
		Activity group = next(a, R.id.Linear_Store_All_Group);
		assertTrue(waitRows(group, l, "老济宁火锅4人餐"));
		item(group, l, 0);
		assertEquals("G2001", shadowOf(group).getNextStartedActivity().getStringExtra("goodsID"));
		Activity ping = next(a, R.id.Linear_Store_All_Ping);
		assertTrue(AppHost.waitForText(ping, "服务热情，上菜快。", 10000));
		// The seller row is changed before the profile opens, so the page shows the backend's
		// current perprice behind its 人均消费 prefix.
		backend.Backend.set(backend.Backend.one("sellers", "codnum", "S001"), "perprice", "50元");
		Activity profile = next(a, R.id.Linear_Store_All_brife);
		assertTrue(AppHost.waitForText(profile, "10:00-22:00", 10000));
		assertTrue(AppHost.texts(profile).contains("人均消费:￥50元"));
		assertTrue(AppHost.texts(profile).contains("济宁市任城区太白楼中路18号"));
		// Fragment 3 for the same seller lists goods and reviews; a review row joins its goods
		// title, user name, score and text with newlines.
		Tools.showfragmentID = 3;
		Activity three = open(ShowFragmentActivity.class, "sellerid", "S001");
		assertTrue(waitRows(three, l, "精品羊肉卷"));
		assertTrue(rows(three, l).contains("麻辣火锅双人套餐\nzhangsan\n"));
		assertTrue(rows(three, l).contains("5\n锅底很香，肥牛新鲜，下次还来。"));
	}

	// personal card — bio, scope, projects, company, phone pages; favourite needs a login; shortcut; a card
	// without a scope says so
	@Test
	public void storePerson() {
		Activity a = open(StorePerson.class, "sellerid", "S004");
		// The person card is not waited on by text, so a fixed 1.5 s settle lets it load; here the
		// star only toasts a login request, unlike StoreAll's dialog.
		AppHost.settle(1500);
		a.findViewById(R.id.Imag_Store_Person_xing).performClick();
		toast("您没登陆，请先登录！");
		a.findViewById(R.id.Linear_Store_person_msg).performClick();
		toast("添加桌面快捷方式成功");
		// shown[i] is the text the page opened by ids[i] must show; p keeps the last page opened,
		// the phone page.
		String[] shown = { "十年家电维修经验，上门服务", "空调、冰箱、洗衣机维修", "兖州区小区家电维护", "王师傅家电维修部", "13905370004" };
		int[] ids = { R.id.Linear_Store_person_jianli, R.id.Linear_Store_person_fanwei, R.id.Linear_Store_person_project,
				R.id.Linear_Store_person_com, R.id.Linear_Store_person_phone };
		Activity p = null;
		for (int i = 0; i < ids.length; i++) {
			p = next(a, ids[i]);
			assertTrue(shown[i], AppHost.waitForText(p, shown[i], 10000));
		}
		// On the phone page the number itself starts a dial intent.
		assertEquals("tel:13905370004", started(p, R.id.Text_Person_Section_Content).getDataString());
		// Seller S002 has no scope data, so its scope page toasts that there is none.
		open(personScopeActivity.class, "sellerid", "S002");
		toast("暂无数据！");
	}

	// company — banner to departments, a department's detail and call; news list and article; no news
	@Test
	public void storeQiYe() {
		Activity a = open(StoreQiYe.class, "sellerid", "S003");
		assertTrue(AppHost.waitForText(a, "济宁云信息技术有限公司", 10000));
		// The company banner's Gallery exists only once its data has loaded, so this polls up to
		// 100 times at 100 ms.
		for (int i = 0; i < 100 && AppHost.find(a.findViewById(R.id.store_qiye_images), Gallery.class).isEmpty(); i++)
			AppHost.settle(100);
		Gallery g = (Gallery) AppHost.find(a.findViewById(R.id.store_qiye_images), Gallery.class).get(0);
		g.performItemClick(g.getSelectedView(), g.getSelectedItemPosition(), 0);
		// The banner item leads on with the same seller id, not a goods id as in StoreAll.
		assertEquals("S003", shadowOf(a).getNextStartedActivity().getStringExtra("sellerid"));
		Activity depts = next(a, R.id.Linear_Store_qiye_jigou);
		assertTrue(waitRows(depts, R.id.List_QiYe_BMJG, "客户服务部"));
		item(depts, R.id.List_QiYe_BMJG, 0);
		Activity dept = AppHost.next(depts, 5000);
		assertTrue(AppHost.waitForText(dept, "承接网站与手机应用开发", 10000));
		assertEquals("tel:0537-3111001", started(dept, R.id.Text_Bumen_Detail_Phone).getDataString());
		Activity news = next(a, R.id.Linear_Store_qiye_zixun);
		assertTrue(waitRows(news, R.id.List_ZhengWu_News, "招聘安卓开发工程师"));
		item(news, R.id.List_ZhengWu_News, 0);
		Activity art = AppHost.next(news, 5000);
		assertTrue(AppHost.waitForText(art, "本公司已迁至火炬路8号，欢迎来访。", 10000));
		// Seller S001 has no news, so the news page toasts that there is none.
		open(ZhengWuZiXunActivity.class, "sellerid", "S001");
		toast("暂时没有资讯信息！");
	}

	// adGroupGoods lists an industry's group buys in an area and opens one
	@Test
	public void adGroupGoods() {
		// Fragment 24 lists group buys by the IndustryType and areano extras; 孔府宾馆标准间一晚 falls
		// outside them and must not be listed.
		Tools.showfragmentID = 24;
		Activity a = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ShowFragmentActivity.class)
				.putExtra("IndustryType", "0001").putExtra("areano", "370800"));
		assertTrue(waitRows(a, R.id.List_ThreeStore_Goods, "老济宁火锅4人餐"));
		assertFalse(rows(a, R.id.List_ThreeStore_Goods).contains("孔府宾馆标准间一晚"));
		item(a, R.id.List_ThreeStore_Goods, 0);
		assertEquals("G2001", shadowOf(a).getNextStartedActivity().getStringExtra("goodsID"));
	}
}
