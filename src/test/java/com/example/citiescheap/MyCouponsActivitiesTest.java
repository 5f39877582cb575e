package com.example.citiescheap;

import static com.example.citiescheap.AccountTest.*;
import static com.example.citiescheap.AppHost.*;
import static com.example.citiescheap.MyListsTest.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Spinner;

import com.example.citiescheap.Bean.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MyCouponsActivitiesTest {
	@Before
	public void setUp() {
		backend.Backend.stop();
		backend();
	}

	/** Waits until the spinner's second entry reads text, then picks entry item. */
	static void pickIn(Activity a, int id, String text, int item) {
		Spinner s = (Spinner) a.findViewById(id);
		for (int i = 0; i < 50 && !(s.getAdapter().getCount() > 1 && text.equals(((Question) s.getAdapter().getItem(1)).getQuestionString())); i++)
			settle(100);
		pick(s, item);
	}

	// deleting an activity I started, after confirming, drops it; opened again the started tab is empty, the other tab's rows gone
	@Test
	public void deleteMyActivity() {
		Activity m = myInfo("zhangsan");
		Activity h = enter(m, R.id.Relative_MyInfo_HuoDong);
		see(h, "太白湖亲子游");
		press(h, R.id.Radio_MyInfo_HD_FaQi);
		see(h, "周末桌游聚会");
		row(h, R.id.List_MyInfo_HuoDong, "周末桌游聚会").findViewById(R.id.Text_View_MyInfo_MyHuoDong_Btn).performClick();
		settle(200);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 50 && texts(h).contains("周末桌游聚会"); i++)
			settle(100);
		assertFalse(texts(h).contains("周末桌游聚会"));
		h = enter(m, R.id.Relative_MyInfo_HuoDong);
		see(h, "太白湖亲子游");
		ShadowToast.reset();
		press(h, R.id.Radio_MyInfo_HD_FaQi);
		toast("暂无活动数据！");
		assertFalse(texts(h).contains("太白湖亲子游"));
	}

	// in edit mode a grouped order is deleted from the full tab after a filtered one; the full tab shown again, and the order
	// list fetched again, no longer hold it
	@Test
	public void deleteGroupedOrder() {
		Activity s = page(16);
		see(s, "20161003");
		press(s, R.id.Imag_My_MyGroupso_remove);
		press(s, R.id.Imag_MyGroups_Botm_4);
		press(s, R.id.Imag_MyGroups_Botm_1);
		row(s, R.id.List_MyInfo_MyGroups, "20161003").findViewById(R.id.Imag_View_MyGroupo_remove).performClick();
		toast("删除成功！");
		assertFalse(texts(s).contains("20161003"));
		press(s, R.id.Imag_MyGroups_Botm_1);
		assertFalse(texts(s).contains("20161003"));
		s = page(16);
		see(s, "20161002");
		assertFalse(texts(s).contains("20161003"));
	}

	// a shop needs an industry; a private-custom seller needs a second-level private type, then it is sent
	@Test
	public void applySellerTypeRules() {
		StartNavTest.home();
		Activity a = enter(myInfo("zhangsan"), R.id.Text_MyInfo_ShenQing);
		type(a, R.id.shenq_seller_sellername, "张记美甲");
		type(a, R.id.shenq_seller_name, "张三");
		type(a, R.id.shenq_seller_phone, "0537-2345678");
		type(a, R.id.shenq_seller_addr, "济宁市任城区古槐路1号");
		type(a, R.id.shenq_seller_youxiang, "zhangsan@example.com");
		pick(a, R.id.shenq_seller_type, 1);
		press(a, R.id.shenq_seller_btn);
		toast("请选择行业分类!");
		pick(a, R.id.shenq_seller_type, 4);
		pickIn(a, R.id.shenq_seller_top_industry, "美甲", 1);
		pickIn(a, R.id.shenq_seller_sub_industry, "美甲作品", 0);
		press(a, R.id.shenq_seller_btn);
		toast("请选择私人订制类型!");
		pick(a, R.id.shenq_seller_sub_industry, 1);
		press(a, R.id.shenq_seller_btn);
		toast("申请已提交，请等待审核");
		assertTrue(a.isFinishing());
	}
}
