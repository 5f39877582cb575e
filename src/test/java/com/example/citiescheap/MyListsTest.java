package com.example.citiescheap;

import static com.example.citiescheap.AccountTest.*;
import static com.example.citiescheap.AppHost.*;
import static com.example.citiescheap.MyInfoTest.click;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.example.citiescheap.Activity.ShowFragmentActivity;
import com.example.citiescheap.Utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MyListsTest {
	@Before
	public void setUp() {
		backend.Backend.stop();
		backend();
	}

	/** Logged in, the fragment host showing page id (what a caller would set). */
	static Activity page(int id) {
		login("zhangsan", "123456");
		Tools.showfragmentID = id;
		return start(ShowFragmentActivity.class);
	}

	static void detail(Activity s, int list, String text, String shown) {
		see(s, text);
		click(s, list, text);
		see(s, shown);
	}

	// my vouchers from the hub and one voucher's detail; group-buy coupons and one's detail
	@Test
	public void coupons() {
		Activity c = enter(myInfo("zhangsan"), R.id.Text_MyInfo_Order);
		see(c, "运河超市");
		click(c, R.id.List_MyInfo_Coupons, "老济宁火锅");
		Activity d = next(c, 2000);
		see(d, "火锅10元代金券");
		assertTrue(texts(d).contains("Q1001\n") && texts(d).contains("可用") && texts(d).contains("\n1.00元\n"));
		Activity g = page(5);
		detail(g, R.id.List_MyInfo_MyGroupQuan, "58234671", "我的团购券");
		assertTrue(texts(g).contains("0537-2345678"));
	}

	// my activities by tab; my reviews and one review's detail
	@Test
	public void activitiesAndReviews() {
		Activity m = myInfo("zhangsan");
		Activity h = enter(m, R.id.Relative_MyInfo_HuoDong);
		see(h, "太白湖亲子游");
		press(h, R.id.Radio_MyInfo_HD_FaQi);
		see(h, "周末桌游聚会");
		assertFalse(texts(h).contains("太白湖亲子游"));
		detail(enter(m, R.id.Relative_MyInfo_pingjia), R.id.List_MyInfo_MyPing, "麻辣火锅双人套餐", "锅底很香，肥牛新鲜，下次还来。");
	}

	// orders grouped by number (with their totals), filtered by state (a delivered one to review), with detail; paid records with detail; ordered goods
	@Test
	public void orders() {
		Activity s = page(16);
		see(s, "20161003");
		press(s, R.id.Imag_MyGroups_Botm_4);
		assertTrue(row(s, R.id.List_MyInfo_MyGroups, "20161003").findViewById(R.id.Text_View_MyGroup_Button_3).isShown());
		press(s, R.id.Imag_MyGroups_Botm_2);
		see(s, "20161001");
		assertFalse(texts(s).contains("20161003"));
		assertTrue(texts(row(s, R.id.List_MyInfo_MyGroups, "20161001")).contains("￥76.00"));
		row(s, R.id.List_MyInfo_MyGroups, "20161001").findViewById(R.id.Text_View_MyGroup_orderNo).performClick();
		see(s, "2016-05-01 12:00:00");
		detail(page(8), R.id.List_MyInfo_Pay, "金龙鱼食用油5L", "20161003");
		see(page(9), "金龙鱼食用油5L");
	}

	// prizes; private-service orders, all and of one kind (a row opens the booked project)
	@Test
	public void prizesAndPrivate() {
		ListView l = (ListView) page(13).findViewById(R.id.List_My_ZhongJiang);
		for (int i = 0; i < 50 && l.getAdapter() == null; i++)
			settle(100);
		assertEquals(1, l.getAdapter().getCount());
		Activity s = page(11);
		see(s, "刘晓");
		detail(s, R.id.List_My_Private_Custom, "S1001", "我的美甲订单");
		see(s, "法式美甲");
		press(s, R.id.myinfo_mymeijia_yfk);
		assertFalse(texts(s).contains("法式美甲"));
		press(s, R.id.myinfo_mymeijia_dpj);
		click(s, R.id.List_MyInfo_Coupons, "法式美甲");
		Intent z = Shadows.shadowOf(s).getNextStartedActivity();
		assertEquals("101", z.getStringExtra("projectID"));
		assertEquals("P1", z.getStringExtra("privateMan"));
		press(s, R.id.Imag_My_MyCoupons_back);
		see(s, "S1001");
	}
}
