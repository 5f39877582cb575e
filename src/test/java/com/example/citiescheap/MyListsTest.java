package com.example.citiescheap;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.example.citiescheap.Activity.ShowFragmentActivity;
import com.example.citiescheap.Fragment.MyInfoPack.MyMeiJia;
import com.example.citiescheap.Utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MyListsTest {
	@Before
	public void setUp() {
		backend.Backend.stop();
		AppHost.backend();
	}

	/** Logged in, the fragment host showing page id (what its caller would set). */
	static Activity page(int id) {
		AppHost.login("zhangsan", "123456");
		Tools.showfragmentID = id;
		return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ShowFragmentActivity.class));
	}

	static void click(Activity s, int list, String text) {
		ListView l = (ListView) s.findViewById(list);
		View r = MyInfoTest.row(s, list, text);
		l.performItemClick(r, l.indexOfChild(r), 0);
		AppHost.settle(300);
	}

	static void open(Activity s, int list, String text, String shown) {
		assertTrue(AppHost.waitForText(s, text, 5000));
		click(s, list, text);
		assertTrue(AppHost.waitForText(s, shown, 5000));
	}

	// job 30: my vouchers from the hub and one voucher's detail; group-buy coupons and one's detail
	@Test
	public void coupons() {
		Activity c = MyInfoTest.tap(AccountTest.myInfo("zhangsan"), R.id.Text_MyInfo_Order);
		assertTrue(AppHost.waitForText(c, "运河超市", 5000));
		click(c, R.id.List_MyInfo_Coupons, "老济宁火锅");
		Activity d = AppHost.next(c, 2000);
		assertTrue(AppHost.waitForText(d, "火锅10元代金券", 5000));
		assertTrue(AppHost.texts(d).contains("Q1001\n") && AppHost.texts(d).contains("可用"));
		Activity g = page(5);
		open(g, R.id.List_MyInfo_MyGroupQuan, "58234671", "我的团购券");
		assertTrue(AppHost.texts(g).contains("0537-2345678"));
	}

	// job 31: my activities by tab; my reviews and one review's detail
	@Test
	public void activitiesAndReviews() {
		Activity m = AccountTest.myInfo("zhangsan");
		Activity h = MyInfoTest.tap(m, R.id.Relative_MyInfo_HuoDong);
		assertTrue(AppHost.waitForText(h, "太白湖亲子游", 5000));
		h.findViewById(R.id.Radio_MyInfo_HD_FaQi).performClick();
		assertTrue(AppHost.waitForText(h, "周末桌游聚会", 5000));
		assertFalse(AppHost.texts(h).contains("太白湖亲子游"));
		Activity p = MyInfoTest.tap(m, R.id.Relative_MyInfo_pingjia);
		open(p, R.id.List_MyInfo_MyPing, "麻辣火锅双人套餐", "锅底很香，肥牛新鲜，下次还来。");
	}

	// job 31: orders grouped by number, filtered by state, with detail; paid records; ordered goods
	@Test
	public void orders() {
		Activity s = page(16);
		assertTrue(AppHost.waitForText(s, "20161002", 5000));
		s.findViewById(R.id.Imag_MyGroups_Botm_2).performClick();
		assertTrue(AppHost.waitForText(s, "20161001", 2000));
		assertFalse(AppHost.texts(s).contains("20161002"));
		MyInfoTest.row(s, R.id.List_MyInfo_MyGroups, "20161001").findViewById(R.id.Text_View_MyGroup_orderNo).performClick();
		assertTrue(AppHost.waitForText(s, "待支付", 2000));
		s = page(8);
		open(s, R.id.List_MyInfo_Pay, "金龙鱼食用油5L", "20161003");
		s = page(9);
		assertTrue(AppHost.waitForText(s, "金龙鱼食用油5L", 5000));
	}

	// job 31: prizes; private-service orders, all and of one kind (opens the booked project)
	@Test
	public void prizesAndPrivate() {
		Activity s = page(13);
		ListView l = (ListView) s.findViewById(R.id.List_My_ZhongJiang);
		for (int i = 0; i < 50 && l.getAdapter() == null; i++)
			AppHost.settle(100);
		assertEquals(1, l.getAdapter().getCount());
		s = page(11);
		assertTrue(AppHost.waitForText(s, "刘晓", 5000));
		assertTrue(AppHost.texts(s).contains("S1001"));
		s = page(0);
		Fragment f = new MyMeiJia();
		Bundle b = new Bundle();
		b.putString("title", "美甲");
		f.setArguments(b);
		((FragmentActivity) s).getSupportFragmentManager().beginTransaction().add(R.id.fragment_Show, f).commit();
		open(s, R.id.List_MyInfo_Coupons, "法式美甲", "法式美甲");
		Intent z = org.robolectric.Shadows.shadowOf(s).getNextStartedActivity();
		assertEquals("101", z.getStringExtra("projectID"));
		assertEquals("P1", z.getStringExtra("privateMan"));
	}
}
