/*
 * Walks the shopping flows through real activities against a backend started before and stopped
 * after each test: goods and group-buy details, cart edits, order confirmation, address choice,
 * coupons and payment. Screens are reached either by opening an intent directly or by catching the
 * intent a tap starts with AppHost.next. That way a test follows the chain details, cart, order
 * form, pay screen, result screen. Some tests edit backend rows first (postage, stock, addresses)
 * and then check the prices, toasts and dialogs that follow.
 */
package com.example.citiescheap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Activity.BuyCarActivity;
import com.example.citiescheap.Activity.GoodsDetailsActivity;
import com.example.citiescheap.Activity.GroupGoodsDetailsActivity;
import com.example.citiescheap.Activity.StorePayAcyitivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartOrderPayTest {
	@Before
	public void setUp() {
		backend.Backend.stop();
		AppHost.backend();
	}

	@After
	public void tearDown() {
		// Stopping after each test as well leaves no backend running past the last one.
		backend.Backend.stop();
	}

	private static Intent screen(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	private static Activity goods(Class<?> c, String id, String name) {
		// Every details screen here gets isQiangGou "0". The goods name appearing within 10 s is
		// taken as the sign the details have loaded.
		Activity a = AppHost.open(screen(c).putExtra("goodsID", id).putExtra("isQiangGou", "0"));
		assertTrue(AppHost.waitForText(a, name, 10000));
		return a;
	}

	private static void toast(String text) {
		// ShadowToast.showedToast matches any toast shown so far, not only the latest, so two
		// toasts in quick succession can both be asserted. It polls up to 100 × 100 ms.
		for (int i = 0; i < 100 && !ShadowToast.showedToast(text); i++)
			AppHost.settle(100);
		assertTrue(text, ShadowToast.showedToast(text));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void row(Activity a, int list, int pos, int id) {
		((ListView) a.findViewById(list)).getChildAt(pos).findViewById(id).performClick();
		AppHost.settle(300);
	}

	/** Ticks the wallet balance (once shown) on the pay screen and taps pay. */
	private static Activity payByBalance(Activity pay, String balance) {
		// The balance text appearing also shows that the screen has loaded its wallet data. The
		// method returns the same screen without waiting for the result, so callers chain next or
		// paid.
		assertTrue(AppHost.waitForText(pay, balance, 10000));
		pay.findViewById(R.id.select_pay_sort_checkbox).performClick();
		pay.findViewById(R.id.select_pay_sort_2).performClick();
		return pay;
	}

	private static void paid(Activity pay) {
		Activity done = AppHost.next(pay, 10000);
		assertEquals("支付成功！", text(done, R.id.wx_pay_result_txt));
		AppHost.settle(1000);
		// After a second, the result list must hold exactly one entry.
		assertEquals(1, ((ListView) done.findViewById(R.id.wx_pay_result_listview)).getAdapter().getCount());
	}

	// goods detail — collect, add to cart (badge), reviews, share, call, map
	@Test
	public void goodsDetail() {
		AppHost.login("zhangsan", "123456");
		Activity a = goods(GoodsDetailsActivity.class, "1002", "精品羊肉卷");
		String t = AppHost.texts(a);
		// Goods 1002 charges postage, so the free-postage label must be absent while the postage
		// line and the buy button show.
		assertTrue(t, t.contains("支持送货,邮费6元.") && !t.contains("包邮") && t.contains("立即购买"));
		a.findViewById(R.id.good_details_shoucang).performClick();
		toast("收藏成功！");
		a.findViewById(R.id.good_details_shoppingCar).performClick();
		toast("已加入购物车！");
		// One add leaves the badge at 2, so it counts what the cart already held, not just this
		// tap.
		assertEquals("2", text(a, R.id.good_details_car_num));
		a.findViewById(R.id.linear_good_details_ping).performClick();
		// getNextStartedActivity consumes the intent it returns, so each later check sees only the
		// next tap's intent.
		assertEquals("1002", shadowOf(a).getNextStartedActivity().getStringExtra("GoodsID"));
		a.findViewById(R.id.linear_good_details_store_phone).performClick();
		assertEquals("tel:0537-2345678", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.linear_good_details_store_address).performClick();
		assertEquals("35.4132", shadowOf(a).getNextStartedActivity().getStringExtra("lati"));
		a.findViewById(R.id.good_details_shared).performClick();
		// The first item is the first entry of OnekeyShare.PLATFORMS, which shows sharing goes
		// through that dialog.
		assertEquals("微信好友", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
	}

	// group-buy detail — collect, buy -> confirm order -> pay screen
	@Test
	public void groupDetailCollectAndBuy() {
		AppHost.login("zhangsan", "123456");
		Activity a = goods(GroupGoodsDetailsActivity.class, "G2002", "孔府宾馆标准间一晚");
		assertTrue(AppHost.texts(a).contains("标准间"));
		a.findViewById(R.id.group_good_details_shoucang).performClick();
		toast("收藏成功！");
		a.findViewById(R.id.group_good_details_buy).performClick();
		Activity order = AppHost.next(a, 5000);
		assertEquals("199.00", text(order, R.id.add_order_sum));
		order.findViewById(R.id.add_order_submit).performClick();
		Activity pay = AppHost.next(order, 10000);
		assertTrue(AppHost.texts(pay).contains("曲阜孔府宾馆"));
		// The pay screen shows the order form's 199.00 with a currency sign and a space in front.
		assertEquals("￥ 199.00", text(pay, R.id.select_pay_sort_order_total));
	}

	// cart — change quantity by +/- and by typing (kept by the server), delete
	@Test
	public void cartQuantityAndDelete() {
		AppHost.login("zhangsan", "123456");
		Activity car = AppHost.open(screen(BuyCarActivity.class));
		assertTrue(AppHost.waitForText(car, "金龙鱼食用油5L", 10000));
		row(car, R.id.List_BuyCar_List, 0, R.id.Text_ViewGoodsBuyCar_Sum_add);
		// One plus tap takes the first row to 3. A freshly opened cart also shows 3, so the change
		// was saved on the server and not just in the list.
		assertEquals("3", text(car, R.id.Text_ViewGoodsBuyCar_Sum));
		Activity again = AppHost.open(screen(BuyCarActivity.class));
		assertTrue(AppHost.waitForText(again, "金龙鱼食用油5L", 10000));
		assertEquals("3", text(again, R.id.Text_ViewGoodsBuyCar_Sum));
		row(again, R.id.List_BuyCar_List, 0, R.id.Text_ViewGoodsBuyCar_Sum);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.Text_Dialog_Goods_Num)).setText("9");
		AppHost.settle(300);
		again = AppHost.open(screen(BuyCarActivity.class));
		assertTrue(AppHost.waitForText(again, "金龙鱼食用油5L", 10000));
		assertEquals("9", text(again, R.id.Text_ViewGoodsBuyCar_Sum));
		row(again, R.id.List_BuyCar_List, 0, R.id.Radio_Buy_Car_single);
		// With only that row ticked, 9 items come to 539.10, that is 59.90 each.
		assertEquals("539.10", text(again, R.id.Text_Buy_Car_AllPrice));
		again.findViewById(R.id.Imag_My_BuyCar_Delete).performClick();
		toast("操作成功!");
		// Both toasts are asserted in order; the delete toast still counts after the empty-cart
		// message replaces it.
		toast("购物车暂时没有数据");
	}

	// add to the cart, check out two sellers' goods (one with postage), add an address and pick it, take a coupon, pay by balance
	// (the amount shown is the amount taken); paying the orders again buys them again
	@Test
	public void checkoutAddressCouponBalance() {
		// Setting goods 1003's postage to 8 shows up on the order form: the cart's 154.80 becomes
		// 162.80 there.
		backend.Backend.one("goods", "goodscodnum", "1003").put("postage", "8");
		AppHost.login("zhangsan", "123456");
		Activity a = goods(GoodsDetailsActivity.class, "1002", "精品羊肉卷");
		a.findViewById(R.id.good_details_shoppingCar).performClick();
		toast("已加入购物车！");
		a.findViewById(R.id.linear_good_details_store_shoppingCar).performClick();
		Activity car = AppHost.next(a, 5000);
		assertTrue(AppHost.waitForText(car, "精品羊肉卷", 10000));
		assertTrue(AppHost.texts(car).contains("金龙鱼食用油5L"));
		car.findViewById(R.id.Radio_Buy_Car_quan).performClick();
		assertEquals("154.80", text(car, R.id.Text_Buy_Car_AllPrice));
		car.findViewById(R.id.Text_Buy_Car_List_LiJiBuy).performClick();
		Activity order = AppHost.next(car, 5000);
		assertTrue(AppHost.waitForText(order, "济宁市任城区共青团路66号3单元201", 10000));
		assertEquals("162.80", text(order, R.id.add_order_sum));
		order.findViewById(R.id.add_order_change).performClick();
		Activity addr = AppHost.next(order, 5000);
		assertTrue(AppHost.waitForText(addr, "济宁市高新区火炬路8号", 10000));
		addr.findViewById(R.id.change_address_add).performClick();
		Activity form = AppHost.next(addr, 5000);
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		// The address list is paused by hand while the form is open and resumed after it finishes,
		// as a device would do on return; only then does the new address appear.
		host.callActivityOnPause(addr);
		((EditText) form.findViewById(R.id.Edit_Addess_Add_Name)).setText("王五");
		((EditText) form.findViewById(R.id.Edit_Addess_Add_Phone)).setText("13805370009");
		((EditText) form.findViewById(R.id.Edit_Addess_Add_Addess)).setText("济宁市兖州区建设路1号");
		form.findViewById(R.id.Text_Addess_Add_Ok).performClick();
		toast("添加成功！");
		assertTrue(form.isFinishing());
		host.callActivityOnResume(addr);
		assertTrue(AppHost.waitForText(addr, "济宁市兖州区建设路1号", 10000));
		// Index 2 is the third laid-out row: the new address, after the two already listed.
		row(addr, R.id.change_address_listview, 2, R.id.linear_change_address_listview_selected);
		// The address screen's result is delivered to the order form by hand, using the code and
		// intent it set when the row was picked.
		shadowOf(order).receiveResult(addr.getIntent(), shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
		assertEquals("济宁市兖州区建设路1号", text(order, R.id.add_order_address));
		order.findViewById(R.id.add_order_submit).performClick();
		Activity pay = AppHost.next(order, 10000);
		assertTrue(AppHost.waitForText(pay, "使用范围：满30元立减8.00元", 10000));
		ListView orders = (ListView) pay.findViewById(R.id.select_pay_sort_listview);
		// Coupons sit inside each order row; the second coupon of the first order is ticked here.
		ListView coupons = (ListView) orders.getChildAt(0).findViewById(R.id.select_pay_listview_coupons);
		coupons.getChildAt(1).findViewById(R.id.select_pay_coupon_listview_checkbox).performClick();
		AppHost.settle(300);
		// The 8.00 coupon takes the 162.80 total to 154.80 payable.
		assertEquals("￥154.80", text(pay, R.id.select_pay_sort_zhi));
		// Paying 154.80 from a 500.00 balance leaves 345.20, the balance expected when the same
		// pay intent is opened again.
		Activity done = AppHost.next(payByBalance(pay, "￥500.00"), 10000);
		assertTrue(AppHost.waitForText(done, "兑换码：8", 5000));
		// Splitting gives one more piece than there are labels, so 2 means two orders, one per
		// seller.
		assertEquals(2, AppHost.texts(done).split("订单号：").length - 1);
		AppHost.open(screen(BuyCarActivity.class));
		toast("购物车暂时没有数据");
		payByBalance(AppHost.open(pay.getIntent()), "￥345.20");
		toast("支付成功!");
	}

	// WeChat pay — the stand-in answers cancelled, the order stays unpaid and can be paid by balance
	@Test
	public void weChatPayLeavesOrderUnpaid() {
		AppHost.login("zhangsan", "123456");
		Activity a = goods(GoodsDetailsActivity.class, "1001", "麻辣火锅双人套餐");
		a.findViewById(R.id.good_details_buy).performClick();
		Activity order = AppHost.next(a, 5000);
		order.findViewById(R.id.add_order_submit).performClick();
		Activity pay = AppHost.next(order, 10000);
		assertTrue(AppHost.waitForText(pay, "￥500.00", 10000));
		// With the balance box left unticked, the pay tap takes the other payment route and leads
		// to a result screen instead of paying.
		pay.findViewById(R.id.select_pay_sort_2).performClick();
		Activity wx = AppHost.next(pay, 10000);
		assertEquals("取消支付！", text(wx, R.id.wx_pay_result_txt));
		// A new pay screen from the same intent still finds the full 500.00, so the cancelled
		// attempt took nothing.
		paid(payByBalance(AppHost.open(pay.getIntent()), "￥500.00"));
	}

	// pay a seller directly (logged out, pay asks to log in; once logged in it pays); nothing to pay is refused
	@Test
	public void payStoreDirectly() {
		Activity a = AppHost.open(screen(StorePayAcyitivity.class).putExtra("sellerid", "S001").putExtra("ShopName", "老济宁火锅")
				.putExtra("IndustryCom", "0001-01"));
		((EditText) a.findViewById(R.id.Edit_Store_Pay_Name)).setText("张三");
		((EditText) a.findViewById(R.id.Edit_Store_Pay_Phone)).setText("13805370001");
		((EditText) a.findViewById(R.id.Edit_Store_Pay_Price)).setText("0");
		// The login check comes before the amount check: with 0 entered, the logged-out tap still
		// gets the login dialog.
		a.findViewById(R.id.Text_Store_Pay_LiJiPay).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("您尚未登陆"));
		// Logging in on a separate entry screen is enough for this store screen, which is still
		// open, to pay.
		AppHost.login("zhangsan", "123456");
		a.findViewById(R.id.Text_Store_Pay_LiJiPay).performClick();
		toast("操作失败!");
		((EditText) a.findViewById(R.id.Edit_Store_Pay_Price)).setText("50");
		a.findViewById(R.id.Text_Store_Pay_LiJiPay).performClick();
		Activity pay = AppHost.next(a, 10000);
		assertTrue(AppHost.texts(pay).contains("老济宁火锅--立即支付"));
		// The title joins the shop name and a fixed suffix, and the 50 typed shows as ￥ 50.00.
		assertEquals("￥ 50.00", text(pay, R.id.select_pay_sort_order_total));
		paid(payByBalance(pay, "￥500.00"));
	}

	// rules: login asked, out of stock refused, nothing selected in the cart, address required
	@Test
	public void refusals() {
		Activity a = goods(GoodsDetailsActivity.class, "1004", "玉堂酱菜礼盒");
		a.findViewById(R.id.good_details_shoppingCar).performClick();
		// No login has happened yet in this test, so adding to the cart asks for one.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("您尚未登陆"));
		AppHost.login("zhangsan", "123456");
		backend.Backend.one("goods", "goodscodnum", "1004").put("amount", "0");
		// Stock is set to 0 on the backend row and the details are reopened, so both refusals come
		// from the freshly loaded amount.
		a = goods(GoodsDetailsActivity.class, "1004", "玉堂酱菜礼盒");
		a.findViewById(R.id.good_details_shoppingCar).performClick();
		toast("库存不足！");
		a.findViewById(R.id.good_details_buy).performClick();
		toast("库存不足,暂时不能购买...");
		Activity car = AppHost.open(screen(BuyCarActivity.class));
		assertTrue(AppHost.waitForText(car, "金龙鱼食用油5L", 10000));
		// Nothing is ticked in the new cart, so both delete and checkout refuse.
		car.findViewById(R.id.Imag_My_BuyCar_Delete).performClick();
		toast("请选择要删除的商品!");
		car.findViewById(R.id.Text_Buy_Car_List_LiJiBuy).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("您未选择结算商品"));
		// Deleting all of user 1's addresses leaves the order form with none to fill in.
		backend.Backend.del("addresses", "userid", "1");
		car.findViewById(R.id.Radio_Buy_Car_quan).performClick();
		car.findViewById(R.id.Text_Buy_Car_List_LiJiBuy).performClick();
		Activity order = AppHost.next(car, 5000);
		// The pause lets the order form finish loading, with no address found, before submit is
		// tapped.
		AppHost.settle(1000);
		order.findViewById(R.id.add_order_submit).performClick();
		toast("请选择收货地址!");
	}
}
