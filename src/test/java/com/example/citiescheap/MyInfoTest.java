/*
 * Robolectric tests drive the my-info tab of the main screen, and the screens it opens, against a
 * backend that is stopped and started again before each test. Each test clicks views, types into
 * fields and picks list rows, then checks screen text, started intents, dialogs, toasts and
 * activity results. Helpers imported from AccountTest and AppHost log in, open screens, find rows
 * and wait; the two helpers here add intent reading and list item clicks on top of them. Steps
 * inside a test build on each other, so a later check reads what an earlier add, edit or delete
 * left in the backend.
 */
package com.example.citiescheap;

import static com.example.citiescheap.AccountTest.*;
import static com.example.citiescheap.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
	@Before
	public void setUp() {
		// Stopping before starting again keeps a backend left running by an earlier test from
		// serving this one.
		backend.Backend.stop();
		backend();
	}

	static String started(Activity a) {
		// getNextStartedActivity takes the intent off the shadow's queue, so two calls in a row
		// report two different starts; null means nothing was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	static void click(Activity a, int list, String text) {
		ListView l = (ListView) a.findViewById(list);
		View r = row(a, list, text);
		// An item click runs the list's item listener, not a child view's click. The position is
		// the row's index among laid-out children, which matches the adapter position only while
		// the list is scrolled to the top; the id passed is always 0.
		l.performItemClick(r, l.indexOfChild(r), 0);
		settle(300);
	}

	// the tab shows the user's name and the apply-for-a-store entry; entries open their screens
	@Test
	public void hub() {
		Activity m = myInfo("zhangsan");
		// Polls up to 50 times while the store entry is still shown, so the text checks below run
		// against the loaded profile, in which that entry is hidden.
		for (int i = 0; i < 50 && m.findViewById(R.id.Relative_MyInfo_Store).isShown(); i++)
			settle(100);
		String t = texts(m);
		assertTrue(t, t.contains("zhangsan") && t.contains("申请开店") && !t.contains("登录/注册"));
		assertFalse(t.contains("我的店铺"));
		m.findViewById(R.id.Text_MyInfo_Order).performClick();
		// The intent is read here rather than through started because its "type" extra is checked
		// as well.
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(MyCoupons.class.getName(), i.getComponent().getClassName());
		assertEquals("代金券", i.getStringExtra("type"));
		m.findViewById(R.id.Linear_My_Info_2).performClick();
		assertEquals(OrderWXFActivity.class.getName(), started(m));
	}

	// logged out, an entry asks to log in first and opens the login screen; the login row opens it at once (fresh process: no cached tabs)
	@Test
	public void hubLoggedOut() {
		// Tools.fragments is a static collection, so emptying it keeps tabs built by an earlier
		// logged-in test from being reused here.
		Tools.fragments.clear();
		Activity m = start(MainActivity.class);
		m.findViewById(R.id.Imag_Main_Botm_4).performClick();
		m.findViewById(R.id.Relative_MyInfo_Wallet).performClick();
		// While logged out, the wallet entry starts nothing and only shows the confirm dialog.
		assertNull(shadowOf(m).getNextStartedActivity());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未登陆,确定要登陆吗？", shadowOf(d).getMessage().toString());
		// Only the positive button of that dialog starts the login screen.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(200);
		assertEquals(EntryActivity.class.getName(), started(m));
		m.findViewById(R.id.Linear_My_Info_Entry).performClick();
		assertEquals(EntryActivity.class.getName(), started(m));
	}

	// list, add, edit and delete delivery addresses
	@Test
	public void addresses() {
		Activity s = enter(myInfo("zhangsan"), R.id.Relative_MyInfo_Addess);
		see(s, "济宁市高新区火炬路8号");
		press(s, R.id.Imag_MyInfo_Addess_Add);
		type(s, R.id.Edit_Addess_Add_Name, "王五");
		type(s, R.id.Edit_Addess_Add_Phone, "13905371234");
		type(s, R.id.Edit_Addess_Add_Addess, "曲阜市鼓楼北街9号");
		press(s, R.id.Text_Addess_Add_Ok);
		toast("添加成功！");
		see(s, "曲阜市鼓楼北街9号");
		// Clicking an address row reopens the same form in edit mode, with its title switched.
		click(s, R.id.List_MyInfo_MyAddess, "曲阜市鼓楼北街9号");
		assertEquals("修改地址", text(s, R.id.Text_Addess_AddOrUpdate_Title));
		type(s, R.id.Edit_Addess_Add_Addess, "曲阜市鼓楼北街10号");
		press(s, R.id.Text_Addess_Add_Ok);
		toast("修改成功！");
		see(s, "曲阜市鼓楼北街10号");
		row(s, R.id.List_MyInfo_MyAddess, "曲阜市鼓楼北街10号").findViewById(R.id.Text_My_Addess_view_Remove).performClick();
		toast("操作成功！");
		// A new my-info screen reloads the list from the backend, so this shows the delete was
		// stored and did not only change the adapter.
		s = enter(myInfo("zhangsan"), R.id.Relative_MyInfo_Addess);
		see(s, "济宁市高新区火炬路8号");
		assertFalse(texts(s).contains("曲阜市鼓楼北街"));
	}

	// pick a delivery address for a booking (XuanZeAddess hands it back)
	@Test
	public void chooseAddress() {
		login("zhangsan", "123456");
		Activity x = start(XuanZeAddess.class);
		see(x, "济宁市高新区火炬路8号");
		click(x, R.id.List_MyInfo_XuanZe_Addess, "济宁市高新区火炬路8号");
		// The picker ends with result code 1001 and returns the chosen address in the "addess"
		// extra.
		assertEquals(1001, shadowOf(x).getResultCode());
		assertEquals("济宁市高新区火炬路8号", shadowOf(x).getResultIntent().getStringExtra("addess"));
	}

	// favourites by tab; removing a goods favourite keeps it out of the list
	@Test
	public void favourites() {
		Activity m = myInfo("zhangsan");
		Activity s = enter(m, R.id.Text_MyInfo_ShouCang);
		see(s, "老济宁火锅4人餐");
		press(s, R.id.Imag_Main_Shoucang_Botm_2);
		see(s, "济宁市任城区太白楼中路18号");
		press(s, R.id.Imag_Main_Shoucang_Botm_3);
		see(s, "麻辣火锅双人套餐");
		row(s, R.id.List_MyShoucang_Coupons, "麻辣火锅双人套餐").findViewById(R.id.Text_Myinfo_Shoucang_Remove).performClick();
		toast("删除成功！");
		s = enter(m, R.id.Text_MyInfo_ShouCang);
		see(s, "老济宁火锅4人餐");
		press(s, R.id.Imag_Main_Shoucang_Botm_3);
		assertFalse(texts(s).contains("麻辣火锅双人套餐"));
	}

	// apply to become a seller; the hub then no longer offers it. Without a type it is not sent
	@Test
	public void applySeller() {
		Activity m = myInfo("zhangsan");
		Activity a = enter(m, R.id.Text_MyInfo_ShenQing);
		type(a, R.id.shenq_seller_sellername, "张记小吃");
		type(a, R.id.shenq_seller_name, "张三");
		type(a, R.id.shenq_seller_phone, "13805370001");
		type(a, R.id.shenq_seller_addr, "济宁市任城区古槐路1号");
		type(a, R.id.shenq_seller_youxiang, "zhangsan@example.com");
		// The first submit, with no store type picked, is refused by a toast and the screen stays
		// open.
		press(a, R.id.shenq_seller_btn);
		toast("请选择店铺类型!");
		pick(a, R.id.shenq_seller_type, 1);
		pick(a, R.id.shenq_seller_top_industry, 1);
		pick(a, R.id.shenq_seller_sub_industry, 1);
		press(a, R.id.shenq_seller_btn);
		toast("申请已提交，请等待审核");
		assertTrue(a.isFinishing());
		// Tapping the tab again and waiting reloads the profile; once an application exists, the
		// apply entry no longer appears.
		m.findViewById(R.id.Imag_Main_Botm_4).performClick();
		settle(1000);
		assertTrue(texts(m).contains("zhangsan"));
		assertFalse(texts(m).contains("申请开店"));
	}
}
