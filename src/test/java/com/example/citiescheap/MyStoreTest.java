/*
 * Robolectric tests for the seller side log in as a seller, open the store screen from the my-info
 * tab and use its menu grid to reach goods, group buys, categories, orders, coupons and
 * private-custom projects. Helpers here wrap clicks on views, grid cells, list rows and list
 * items, fill fields in activities or dialogs, enter a code through a dialog and feed results into
 * the photo pick-and-crop flow, and each one calls AppHost.settle afterwards. Checks read screen
 * text, toasts, started intents or backend rows. The backend is stopped and started before each
 * test, and steps within a test depend on one another: a row edited or added early is looked for
 * later.
 */
package com.example.citiescheap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Activity.MainActivity;
import com.example.citiescheap.Activity.MyinfoStorePrivateActivity;
import com.example.citiescheap.Bean.StoreSortBean;
import com.example.citiescheap.Fragment.FragmentAddSort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyStoreTest {
	@Before
	public void setUp() {
		backend.Backend.stop();
		// A stop followed by a start gives each test a backend of its own, not one left by an
		// earlier test.
		AppHost.backend();
	}

	static Activity store() {
		// With no user given, logs in as the goods seller account that most of the tests use.
		return store("lisi");
	}

	/** Logs in as the seller, my-info tab, 我的商家. */
	static Activity store(String user) {
		AppHost.login(user, "123456");
		Activity main = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.Imag_Main_Botm_4).performClick();
		// Waits for the user's name on the my-info tab, so the profile has loaded before the store
		// entry is tapped.
		assertTrue(AppHost.waitForText(main, user, 10000));
		main.findViewById(R.id.Relative_MyInfo_Store).performClick();
		Activity s = AppHost.next(main, 5000);
		// The extra wait lets the store screen's first load finish before callers read it.
		AppHost.settle(1500);
		return s;
	}

	static void back(Activity s, int id) {
		s.findViewById(id).performClick();
		AppHost.settle(300);
	}

	static void menu(Activity s, int i) {
		GridView g = (GridView) s.findViewById(R.id.Grid_MyInfo_MyStore);
		// The cell at i is passed as the clicked view, and i as both position and id. Positions
		// used below are 0 goods, 1 group buys, 2 categories, 4 orders, 5 private projects and 7
		// coupons; only laid-out cells can be reached.
		g.performItemClick(g.getChildAt(i), i, i);
		AppHost.settle(300);
	}

	static void type(Object v, int id, String text) {
		// Accepts an Activity or a Dialog and searches the window's decor view, so one helper
		// fills fields in screens and pop-ups alike; any other type fails on the cast.
		View root = v instanceof Activity ? ((Activity) v).getWindow().getDecorView() : ((Dialog) v).getWindow().getDecorView();
		((TextView) root.findViewById(id)).setText(text);
	}

	static View row(Activity a, int list, int pos, int id) {
		ListView l = (ListView) a.findViewById(list);
		// pos counts laid-out children, not adapter positions, so a row scrolled off gives null
		// from getChildAt and the lookup throws.
		return l.getChildAt(pos).findViewById(id);
	}

	/** Texts of every row the list holds, shown or scrolled off. */
	static String rows(Activity a, int list) {
		ListView l = (ListView) a.findViewById(list);
		StringBuilder sb = new StringBuilder();
		// Builds a fresh view for each adapter position through getView with no convertView, so
		// rows scrolled off are included as well. A missing list or adapter yields an empty
		// string, and each TextView's text ends with a newline.
		for (int i = 0; l != null && l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
			for (View t : AppHost.find(l.getAdapter().getView(i, null, l), TextView.class))
				sb.append(((TextView) t).getText()).append('\n');
		return sb.toString();
	}

	static boolean waitRows(Activity a, int list, String text) {
		// Polls up to 100 times, 100 ms apart, and returns the final check so the caller can
		// assert on it.
		for (int i = 0; i < 100 && !rows(a, list).contains(text); i++)
			AppHost.settle(100);
		return rows(a, list).contains(text);
	}

	static void tap(Activity a, int list, int pos, int id) {
		row(a, list, pos, id).performClick();
		// Clicks a child view inside a laid-out row, such as a remove or state button, and not the
		// row itself.
		AppHost.settle(500);
	}

	static void item(Activity a, int list, int pos) {
		ListView l = (ListView) a.findViewById(list);
		// Runs the list's item listener for a laid-out row, passing pos as the id as well.
		l.performItemClick(l.getChildAt(pos), pos, pos);
		AppHost.settle(300);
	}

	/** Opens a code dialog, types the code and confirms. */
	static void code(Activity a, int[] ids, String code) {
		// ids holds, in order, the button on the activity that opens the dialog, the code field in
		// the dialog and its confirm button. The dialog is taken as the latest one shown, so the
		// first click must show it at once.
		a.findViewById(ids[0]).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, ids[1], code);
		d.findViewById(ids[2]).performClick();
		AppHost.settle(1000);
	}

	static void toast(String text) {
		AppHost.waitForToast(text, 10000);
		// After the wait, only the latest toast is compared, so a different toast shown afterwards
		// fails the check even if the wanted one appeared.
		assertEquals(text, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** Picks a photo from the album and crops it, as the picture slots ask. */
	static void photo(Activity a, int id) {
		a.findViewById(id).performClick();
		// The neutral button of the chooser dialog is the album choice; the two intents it leads
		// to are answered in the order the screen starts them: first the pick, with a content URI,
		// then the crop, with a 40×30 bitmap in "data".
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppHost.settle(100);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		AppHost.settle(1000);
	}

	// store menu; store details shown, edited, shown again changed
	@Test
	public void storeInfo() {
		Activity s = store();
		s.findViewById(R.id.Imag_My_MyStore_Person).performClick();
		// The details panel is opened on the store screen itself; it is ready once its version
		// text appears.
		assertTrue(AppHost.waitForText(s, "通用版", 10000));
		assertTrue(AppHost.texts(s).contains("老济宁火锅"));
		s.findViewById(R.id.Text_My_Store_Info_Update).performClick();
		Activity u = AppHost.next(s, 5000);
		assertTrue(AppHost.waitForText(u, "0537-2345678", 10000));
		type(u, R.id.Edit_Update_Store_Name, "老济宁火锅总店");
		type(u, R.id.Edit_Update_Store_YYTime_2, "23:30");
		u.findViewById(R.id.Text_Update_Store_Save).performClick();
		toast("修改成功");
		// A successful save closes the edit screen.
		assertTrue(u.isFinishing());
		s.findViewById(R.id.Imag_My_Store_Info_back).performClick();
		AppHost.settle(300);
		// Closing and reopening the panel reloads the details, so the new name and closing time
		// must come from the stored record.
		s.findViewById(R.id.Imag_My_MyStore_Person).performClick();
		assertTrue(AppHost.waitForText(s, "老济宁火锅总店", 10000));
		assertTrue(AppHost.texts(s).contains("23:30"));
	}

	// goods — on-shelf goods can't be edited or deleted; off shelf, edit, add with a photo, delete; offline, adding says so and stops loading
	@Test
	public void goods() {
		Activity s = store();
		menu(s, 0);
		assertTrue(AppHost.waitForText(s, "麻辣火锅双人套餐", 10000));
		assertTrue(AppHost.texts(s).contains("火锅套餐"));
		int l = R.id.List_Store_Goods;
		// Row 0 starts on shelf: an item click and delete are both refused, then the state button
		// takes it off shelf and its label changes to the put-on-shelf word.
		item(s, l, 0);
		toast("请下架后再进行修改！");
		tap(s, l, 0, R.id.Text_View_StoreGoods_Remove);
		toast("请下架商品之后再删除！");
		tap(s, l, 0, R.id.Text_View_StoreGoods_Sate);
		toast("下架成功!");
		assertEquals("上架", ((TextView) row(s, l, 0, R.id.Text_View_StoreGoods_Sate)).getText().toString());
		item(s, l, 0);
		Activity e = AppHost.next(s, 5000);
		assertTrue(AppHost.waitForText(e, "麻辣火锅双人套餐", 10000));
		type(e, R.id.Edit_Store_AddGoods_Name, "麻辣火锅双人餐");
		e.findViewById(R.id.Text_Store_AddGoods_AddBtn).performClick();
		toast("商品修改成功!");
		// The first submit on the add screen has no photo and is refused; photo fills the first
		// slot before the second submit.
		s.findViewById(R.id.Imag_Store_ManaGoods_Add).performClick();
		Activity a = AppHost.next(s, 5000);
		AppHost.settle(1000);
		type(a, R.id.Edit_Store_AddGoods_Name, "涮羊肉套餐");
		type(a, R.id.Edit_Store_AddGoods_Price, "66");
		type(a, R.id.Edit_Store_AddGoods_KuCun, "20");
		a.findViewById(R.id.Text_Store_AddGoods_AddBtn).performClick();
		toast("至少上传一张图片!");
		photo(a, R.id.store_goods_picture1);
		a.findViewById(R.id.Text_Store_AddGoods_AddBtn).performClick();
		toast("商品添加成功!");
		// Leaving and reopening the menu reloads the list; waitRows and rows read every adapter
		// row, because added rows may be scrolled off.
		back(s, R.id.Imag_Store_ManaGoods_back);
		menu(s, 0);
		assertTrue(waitRows(s, l, "涮羊肉套餐"));
		assertTrue(rows(s, l).contains("麻辣火锅双人餐"));
		assertTrue(rows(s, l).contains("火锅套餐"));
		// Row 0 is now the goods taken off shelf and renamed, so it can be deleted; the rows read
		// later must no longer list its new name.
		tap(s, l, 0, R.id.Text_View_StoreGoods_Remove);
		toast("删除成功！");
		back(s, R.id.Imag_Store_ManaGoods_back);
		menu(s, 0);
		assertTrue(waitRows(s, l, "涮羊肉套餐"));
		assertFalse(rows(s, l).contains("麻辣火锅双人餐"));
		// With the backend stopped, opening the add screen must end in a timeout toast and leave
		// no loading dialog showing.
		backend.Backend.stop();
		s.findViewById(R.id.Imag_Store_ManaGoods_Add).performClick();
		AppHost.next(s, 5000);
		toast("连接超时，请检查网络连接！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// group buys — off shelf, edit, add with an item row and a photo
	@Test
	public void groupGoods() {
		Activity s = store();
		menu(s, 1);
		assertTrue(AppHost.waitForText(s, "老济宁火锅4人餐", 10000));
		int l = R.id.List_Store_Goods;
		// The first group buy is taken off shelf before its item click opens it for editing.
		tap(s, l, 0, R.id.Text_View_StoreGoods_Sate);
		toast("下架成功!");
		item(s, l, 0);
		Activity e = AppHost.next(s, 5000);
		assertTrue(AppHost.waitForText(e, "确认修改", 10000));
		assertEquals("老济宁火锅4人餐", ((TextView) e.findViewById(R.id.store_groupgoods_name)).getText().toString());
		type(e, R.id.store_groupgoods_price, "148");
		e.findViewById(R.id.store_groupgoods_btn).performClick();
		toast("修改成功");
		s.findViewById(R.id.Imag_Store_ManaGoods_Add).performClick();
		Activity a = AppHost.next(s, 5000);
		type(a, R.id.store_groupgoods_name, "火锅6人餐");
		type(a, R.id.store_groupgoods_amount, "10");
		type(a, R.id.store_groupgoods_orgprice, "328");
		type(a, R.id.store_groupgoods_price, "268");
		a.findViewById(R.id.store_groupgoods_btn).performClick();
		// Header fields alone are refused; the item-row button then reveals the fields for one
		// goods line, which are filled before the photo.
		toast("至少添加一件商品!");
		a.findViewById(R.id.store_groupgoods_listview_first).performClick();
		AppHost.settle(300);
		type(a, R.id.store_groupgoods_listview_name, "肥牛");
		type(a, R.id.store_groupgoods_listview_price, "48");
		type(a, R.id.store_groupgoods_listview_count, "3");
		photo(a, R.id.store_groupgoods_picture1);
		a.findViewById(R.id.store_groupgoods_btn).performClick();
		toast("添加成功");
		back(s, R.id.Imag_Store_ManaGoods_back);
		menu(s, 1);
		assertTrue(AppHost.waitForText(s, "火锅6人餐", 10000));
		// The reloaded list must show the price of 148 set during the edit above.
		assertTrue(AppHost.texts(s).contains("￥148"));
	}

	// categories — add (a duplicate refused), rename, delete; FragmentAddSort adds and renames, and is left before its reply safely
	@Test
	public void sorts() {
		Activity s = store();
		menu(s, 2);
		assertTrue(AppHost.waitForText(s, "涮菜", 10000));
		// The same name is added twice; the second request is refused with the failure toast, and
		// the name from the first one is still listed.
		for (String name : new String[] { "饮品", "饮品" }) {
			s.findViewById(R.id.Imag_Store_ManaSort_Add).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			type(d, R.id.dialog_store_sort_name, name);
			d.findViewById(R.id.dialog_store_sort_btn).performClick();
			AppHost.settle(500);
		}
		toast("操作失败！");
		assertTrue(AppHost.waitForText(s, "饮品", 5000));
		// An item click on row 1 opens the same dialog for renaming that category.
		item(s, R.id.List_Store_Sort, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.dialog_store_sort_name, "涮菜拼盘");
		d.findViewById(R.id.dialog_store_sort_btn).performClick();
		toast("操作成功！");
		assertTrue(AppHost.waitForText(s, "涮菜拼盘", 5000));
		tap(s, R.id.List_Store_Sort, 0, R.id.Text_View_Store_Sort_Shan_);
		toast("删除成功！");
		// rows reads every adapter row, so the deleted category is gone from the whole list, not
		// only from the visible part.
		assertFalse(rows(s, R.id.List_Store_Sort).contains("火锅套餐"));
		for (StoreSortBean b : new StoreSortBean[] { null, new StoreSortBean("2", "涮菜拼盘") }) {
			// A null bean makes FragmentAddSort add a new category; the bean with id "2" renames
			// that category instead.
			addSort(s, b, b == null ? "主食" : "精品涮菜");
			toast("成功！");
		}
		assertTrue(waitRows(s, R.id.List_Store_Sort, "精品涮菜"));
		assertTrue(rows(s, R.id.List_Store_Sort).contains("主食"));
		addSort(s, null, "凉菜");
		// Back is pressed right after OK, before any settle, so the fragment is left while its
		// request is still out; the backend row must exist anyway.
		s.onBackPressed();
		AppHost.settle(1000);
		assertNotNull(backend.Backend.one("goodstypes", "typename", "凉菜"));
	}

	/** Opens FragmentAddSort on the store screen (adding, or renaming b), types the name and taps OK. */
	static void addSort(Activity s, StoreSortBean b, String name) {
		FragmentAddSort f = new FragmentAddSort();
		Bundle args = new Bundle();
		// A null bean is still put into the arguments, so the key is present with no value.
		args.putSerializable("bean", b);
		f.setArguments(args);
		((android.support.v4.app.FragmentActivity) s).getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_Show, f).addToBackStack(null).commit();
		AppHost.settle(300);
		type(s, R.id.Edit_MyStore_Add_Name, name);
		s.findViewById(R.id.Text_MyStore_Add_Ok).performClick();
	}

	// seller orders (with their totals) — remind a buyer; verify group-buy codes one after another (a wrong one refused)
	@Test
	public void orders() {
		Activity s = store();
		menu(s, 4);
		Activity o = AppHost.next(s, 5000);
		// The order list is ready once a row with the 76.00 total appears anywhere in the adapter.
		assertTrue(waitRows(o, R.id.myinfo_store_order_listview, "76.00"));
		o.findViewById(R.id.myinfo_store_order_2).performClick();
		assertTrue(AppHost.waitForText(o, "20161002", 10000));
		assertTrue(AppHost.texts(o).contains("提醒消费"));
		tap(o, R.id.myinfo_store_order_listview, 0, R.id.myinfo_store_order_listview_button);
		toast("推送消息发送成功！");
		// After the reminder is sent, the orders screen closes, so the menu is used again to
		// reopen it.
		assertTrue(o.isFinishing());
		menu(s, 4);
		o = AppHost.next(s, 5000);
		AppHost.settle(1000);
		assertEquals(View.VISIBLE, o.findViewById(R.id.myinfo_store_order_validate).getVisibility());
		int[] v = { R.id.myinfo_store_order_validate, R.id.dialog_order_validate_code, R.id.dialog_order_validate_sure };
		// A wrong code is refused; each valid code then starts an order screen whose intent
		// carries the matching orderNo, which shows the dialog can be used for codes one after
		// another.
		code(o, v, "12345678");
		toast("兑换码无效或已使用");
		code(o, v, "58234671");
		assertEquals("20161002", AppHost.next(o, 6000).getIntent().getStringExtra("orderNo"));
		code(o, v, "58234672");
		assertEquals("20161005", AppHost.next(o, 6000).getIntent().getStringExtra("orderNo"));
		o.findViewById(R.id.myinfo_store_order_2).performClick();
		// Once both codes are used, the second tab has nothing left and says so.
		toast("暂时没有数据！");
	}

	// seller coupons — batch details; a code typed into a closed dialog is not sent from the next one; verify a customer's code once (a second time refused)
	@Test
	public void coupons() {
		Activity s = store();
		menu(s, 7);
		Activity q = AppHost.next(s, 5000);
		assertTrue(AppHost.waitForText(q, "火锅20元代金券", 10000));
		item(q, R.id.myinfo_store_quan_listview, 0);
		Activity d = AppHost.next(q, 5000);
		assertTrue(AppHost.waitForText(d, "20元", 10000));
		int[] v = { R.id.myinfo_store_quan_validate, R.id.dialog_quan_validate_code, R.id.dialog_quan_validate_sure };
		q.findViewById(v[0]).performClick();
		type(ShadowDialog.getLatestDialog(), v[1], "Q1003");
		// The code is typed into a dialog that is then closed. The next dialog is confirmed
		// without typing, and the backend coupon must stay unused with no screen started.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quan_validate_close).performClick();
		q.findViewById(v[0]).performClick();
		ShadowDialog.getLatestDialog().findViewById(v[2]).performClick();
		AppHost.settle(1000);
		assertEquals("0", backend.Backend.one("coupons", "couponNo", "Q1003").get("isused"));
		assertNull(shadowOf(q).getNextStartedActivity());
		code(q, v, "Q1001");
		// A valid code starts the detail screen with the code in "quanma"; using the same code
		// again is refused.
		assertEquals("Q1001", shadowOf(q).getNextStartedActivity().getStringExtra("quanma"));
		code(q, v, "Q1001");
		toast("券码无效或已使用");
	}

	// private-custom projects — refused from the menu for a goods seller; edit, add, delete; a private-custom
	// seller opens them from the menu, and pulling up brings no repeats
	@Test
	public void privateProjects() {
		Activity s = store();
		menu(s, 5);
		// From the menu, the goods seller only gets the no-permission toast, so the projects
		// screen is then opened straight by intent for the edit, add and delete steps.
		toast("该账号没有权限!");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MyinfoStorePrivateActivity.class);
		Activity p = AppHost.open(in);
		assertTrue(AppHost.waitForText(p, "火锅私宴上门", 10000));
		item(p, R.id.myinfo_store_private_listview, 0);
		Activity e = AppHost.next(p, 5000);
		assertTrue(AppHost.waitForText(e, "火锅私宴上门", 10000));
		type(e, R.id.myinfo_store_private_add_price, "358");
		e.findViewById(R.id.myinfo_store_private_add_btn).performClick();
		toast("作品修改成功!");
		p.findViewById(R.id.myinfo_store_private_add).performClick();
		Activity a = AppHost.next(p, 5000);
		type(a, R.id.myinfo_store_private_add_name, "家宴火锅");
		type(a, R.id.myinfo_store_private_add_price, "288");
		a.findViewById(R.id.myinfo_store_private_add_btn).performClick();
		toast("作品添加成功!");
		// A fresh open reloads from the backend, so both the added project and the edited price of
		// 358 must come from stored data.
		p = AppHost.open(in);
		assertTrue(AppHost.waitForText(p, "家宴火锅", 10000));
		assertTrue(AppHost.texts(p).contains("358"));
		tap(p, R.id.myinfo_store_private_listview, 0, R.id.myinfo_store_private_listview_remove);
		assertFalse(AppHost.texts(AppHost.open(in)).contains("火锅私宴上门"));
		s = store("liuxiao");
		menu(s, 5);
		p = AppHost.next(s, 5000);
		assertTrue(AppHost.waitForText(p, "法式美甲", 10000));
		ListView lv = (ListView) p.findViewById(R.id.myinfo_store_private_listview);
		// Scrolling to a late row and dragging the refresh view up asks for more; the count must
		// stay at 4, so no rows are repeated.
		lv.setSelection(3);
		AppHost.settle(300);
		GroupShakeBottleTest.drag(p.findViewById(R.id.myinfo_store_private_refresh_view), 400, 300, 100, 0);
		AppHost.settle(1000);
		assertEquals(4, lv.getAdapter().getCount());
	}
}
