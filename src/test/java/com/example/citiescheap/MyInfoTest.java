package com.example.citiescheap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.citiescheap.Activity.MainActivity;
import com.example.citiescheap.Activity.OrderWXFActivity;
import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Fragment.Addess.XuanZeAddess;
import com.example.citiescheap.Fragment.MyInfoPack.MyCoupons;
import com.example.citiescheap.Utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
	@Before
	public void setUp() {
		backend.Backend.stop();
		AppHost.backend();
	}

	/** The list row showing the text (null if none). */
	static View row(Activity a, int list, String text) {
		ListView l = (ListView) a.findViewById(list);
		for (int i = 0; i < l.getChildCount(); i++)
			for (View t : AppHost.find(l.getChildAt(i), TextView.class))
				if (((TextView) t).getText().toString().equals(text))
					return l.getChildAt(i);
		return null;
	}

	/** Taps an entry of the my-info tab and opens the screen it starts. */
	static Activity tap(Activity m, int id) {
		m.findViewById(id).performClick();
		return AppHost.next(m, 2000);
	}

	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	// job 26: the tab shows the user's name and the apply-for-a-store entry; entries open their screens
	@Test
	public void hub() {
		Activity m = AccountTest.myInfo("zhangsan");
		for (int i = 0; i < 50 && m.findViewById(R.id.Relative_MyInfo_Store).isShown(); i++)
			AppHost.settle(100);
		String t = AppHost.texts(m);
		assertTrue(t.contains("zhangsan") && t.contains("申请开店"));
		assertFalse(t.contains("我的店铺"));
		m.findViewById(R.id.Text_MyInfo_Order).performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(MyCoupons.class.getName(), i.getComponent().getClassName());
		assertEquals("代金券", i.getStringExtra("type"));
		m.findViewById(R.id.Linear_My_Info_2).performClick();
		assertEquals(OrderWXFActivity.class.getName(), started(m));
	}

	// logged out, an entry asks to log in first and opens the login screen
	@Test
	public void hubLoggedOut() {
		Tools.fragments.clear();
		Activity m = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		m.findViewById(R.id.Imag_Main_Botm_4).performClick();
		m.findViewById(R.id.Relative_MyInfo_Wallet).performClick();
		assertNull(shadowOf(m).getNextStartedActivity());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未登陆,确定要登陆吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(200);
		assertEquals(EntryActivity.class.getName(), started(m));
	}

	// job 28: list, add, edit and delete delivery addresses
	@Test
	public void addresses() {
		Activity s = tap(AccountTest.myInfo("zhangsan"), R.id.Relative_MyInfo_Addess);
		assertTrue(AppHost.waitForText(s, "济宁市高新区火炬路8号", 5000));
		s.findViewById(R.id.Imag_MyInfo_Addess_Add).performClick();
		AppHost.settle(200);
		AccountTest.type(s, R.id.Edit_Addess_Add_Name, "王五");
		AccountTest.type(s, R.id.Edit_Addess_Add_Phone, "13905371234");
		AccountTest.type(s, R.id.Edit_Addess_Add_Addess, "曲阜市鼓楼北街9号");
		s.findViewById(R.id.Text_Addess_Add_Ok).performClick();
		assertTrue(AppHost.waitForToast("添加成功！", 5000));
		assertTrue(AppHost.waitForText(s, "曲阜市鼓楼北街9号", 5000));
		ListView l = (ListView) s.findViewById(R.id.List_MyInfo_MyAddess);
		View r = row(s, R.id.List_MyInfo_MyAddess, "曲阜市鼓楼北街9号");
		l.performItemClick(r, l.indexOfChild(r), 0);
		AppHost.settle(200);
		assertEquals("修改地址", ((TextView) s.findViewById(R.id.Text_Addess_AddOrUpdate_Title)).getText().toString());
		AccountTest.type(s, R.id.Edit_Addess_Add_Addess, "曲阜市鼓楼北街10号");
		s.findViewById(R.id.Text_Addess_Add_Ok).performClick();
		assertTrue(AppHost.waitForToast("修改成功！", 5000));
		assertTrue(AppHost.waitForText(s, "曲阜市鼓楼北街10号", 5000));
		row(s, R.id.List_MyInfo_MyAddess, "曲阜市鼓楼北街10号").findViewById(R.id.Text_My_Addess_view_Remove).performClick();
		assertTrue(AppHost.waitForToast("操作成功！", 5000));
		s = tap(AccountTest.myInfo("zhangsan"), R.id.Relative_MyInfo_Addess);
		assertTrue(AppHost.waitForText(s, "济宁市高新区火炬路8号", 5000));
		assertFalse(AppHost.texts(s).contains("曲阜市鼓楼北街"));
	}

	// job 28: pick a delivery address for a booking (XuanZeAddess hands it back)
	@Test
	public void chooseAddress() {
		AppHost.login("zhangsan", "123456");
		Activity x = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), XuanZeAddess.class));
		assertTrue(AppHost.waitForText(x, "济宁市高新区火炬路8号", 5000));
		ListView l = (ListView) x.findViewById(R.id.List_MyInfo_XuanZe_Addess);
		View r = row(x, R.id.List_MyInfo_XuanZe_Addess, "济宁市高新区火炬路8号");
		l.performItemClick(r, l.indexOfChild(r), 0);
		assertEquals(1001, shadowOf(x).getResultCode());
		assertEquals("济宁市高新区火炬路8号", shadowOf(x).getResultIntent().getStringExtra("addess"));
	}

	// job 27: favourites by tab; removing a goods favourite keeps it out of the list
	@Test
	public void favourites() {
		Activity m = AccountTest.myInfo("zhangsan");
		Activity s = tap(m, R.id.Text_MyInfo_ShouCang);
		assertTrue(AppHost.waitForText(s, "老济宁火锅4人餐", 5000));
		s.findViewById(R.id.Imag_Main_Shoucang_Botm_2).performClick();
		assertTrue(AppHost.waitForText(s, "老济宁火锅", 2000));
		s.findViewById(R.id.Imag_Main_Shoucang_Botm_3).performClick();
		assertTrue(AppHost.waitForText(s, "麻辣火锅双人套餐", 2000));
		row(s, R.id.List_MyShoucang_Coupons, "麻辣火锅双人套餐").findViewById(R.id.Text_Myinfo_Shoucang_Remove).performClick();
		assertTrue(AppHost.waitForToast("删除成功！", 5000));
		s = tap(m, R.id.Text_MyInfo_ShouCang);
		assertTrue(AppHost.waitForText(s, "老济宁火锅4人餐", 5000));
		s.findViewById(R.id.Imag_Main_Shoucang_Botm_3).performClick();
		AppHost.settle(300);
		assertFalse(AppHost.texts(s).contains("麻辣火锅双人套餐"));
	}

	static void pick(Activity a, int id, int item) {
		pick((Spinner) a.findViewById(id), item);
	}

	static void pick(Spinner s, int item) {
		for (int i = 0; i < 50 && s.getCount() <= item; i++)
			AppHost.settle(100);
		s.setSelection(item);
		AppHost.settle(200);
	}

	// job 32: apply to become a seller; the hub then no longer offers it. Without a type it is not sent
	@Test
	public void applySeller() {
		Activity m = AccountTest.myInfo("zhangsan");
		Activity a = tap(m, R.id.Text_MyInfo_ShenQing);
		AccountTest.type(a, R.id.shenq_seller_sellername, "张记小吃");
		AccountTest.type(a, R.id.shenq_seller_name, "张三");
		AccountTest.type(a, R.id.shenq_seller_phone, "13805370001");
		AccountTest.type(a, R.id.shenq_seller_addr, "济宁市任城区古槐路1号");
		AccountTest.type(a, R.id.shenq_seller_youxiang, "zhangsan@example.com");
		a.findViewById(R.id.shenq_seller_btn).performClick();
		assertTrue(AppHost.waitForToast("请选择店铺类型!", 2000));
		pick(a, R.id.shenq_seller_type, 1);
		pick(a, R.id.shenq_seller_top_industry, 1);
		pick(a, R.id.shenq_seller_sub_industry, 1);
		a.findViewById(R.id.shenq_seller_btn).performClick();
		assertTrue(AppHost.waitForToast("申请已提交，请等待审核", 5000));
		assertTrue(a.isFinishing());
		m.findViewById(R.id.Imag_Main_Botm_4).performClick();
		AppHost.settle(1000);
		assertTrue(AppHost.texts(m).contains("zhangsan"));
		assertFalse(AppHost.texts(m).contains("申请开店"));
	}
}
