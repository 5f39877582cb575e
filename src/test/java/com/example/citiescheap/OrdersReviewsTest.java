/*
 * Robolectric tests cover the buyer's orders: the lists reached from the my-info tab, paying from
 * a list or a detail with a coupon and the wallet, deleting, buying again, refunds, and reviews of
 * goods, private orders and a store. Local helpers log in and open the my-info tab, open a list by
 * its entry and wait for text, find a row by exact text, open a row's first goods line, tick a
 * coupon on the pay screen and answer the photo pick-and-crop intents. Some tests add backend rows
 * first and later read the wallet, orders, orderitems or evals tables to check what was stored.
 * Steps depend on earlier ones: each payment starts from the wallet balance the one before left.
 */
package com.example.citiescheap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Activity.GoodsDetailsActivity;
import com.example.citiescheap.Activity.MainActivity;
import com.example.citiescheap.Activity.OrderDPJGoodsActivity;
import com.example.citiescheap.Activity.ShowFragmentActivity;
import com.example.citiescheap.Utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OrdersReviewsTest {
	@Before
	public void setUp() {
		backend.Backend.stop();
		// The backend is stopped and started again so each test begins without one left by an
		// earlier test.
		AppHost.backend();
	}

	static Activity myInfo(String user) {
		AppHost.login(user, "123456");
		Activity m = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		m.findViewById(R.id.Imag_Main_Botm_4).performClick();
		// The wait's result is discarded; the callers below wait on list text themselves.
		AppHost.waitForText(m, user, 5000);
		return m;
	}

	static Activity tap(Activity m, int id) {
		m.findViewById(id).performClick();
		// Returns the activity the click started, waiting up to two seconds for it.
		return AppHost.next(m, 2000);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The list row showing the text (null if none). */
	static View row(Activity a, int list, String text) {
		// Searches only laid-out rows and needs the whole text to match, so "20161001" does not
		// match a row whose text only contains it. Callers chain findViewById on the result, so a
		// missing row throws.
		ListView l = (ListView) a.findViewById(list);
		for (int i = 0; i < l.getChildCount(); i++)
			for (View t : AppHost.find(l.getChildAt(i), TextView.class))
				if (((TextView) t).getText().toString().equals(text))
					return l.getChildAt(i);
		return null;
	}

	static Activity list(Activity m, int entry, String shown) {
		Activity o = tap(m, entry);
		// Fails the test if the expected text has not shown within five seconds.
		assertTrue(AppHost.waitForText(o, shown, 5000));
		return o;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Ticks the first order's first coupon on the pay screen; the amount to pay. */
	static String coupon(Activity pay) {
		// The pay screen's outer list has one row per order, each with its own coupons list; this
		// ticks the first coupon of the first order. With a 76.00 order and a 10.00 coupon, the
		// amount read back is ￥66.00.
		ListView cs = (ListView) ((ListView) pay.findViewById(R.id.select_pay_sort_listview)).getChildAt(0).findViewById(R.id.select_pay_listview_coupons);
		cs.getChildAt(0).findViewById(R.id.select_pay_coupon_listview_checkbox).performClick();
		AppHost.settle(300);
		return text(pay, R.id.select_pay_sort_zhi);
	}

	// each list shows its orders, no 删除 word left by a hidden icon; an unpaid order goes to payment (postage once, a
	// coupon taken, the amount shown is the amount taken), or is deleted and gone on reopening; a used order is bought again as a new order
	// or opens to be reviewed; the goods awaiting review, pulled on, repeat none
	@Test
	public void lists() {
		Activity m = myInfo("zhangsan");
		Activity o = list(m, R.id.Linear_My_Info_1, "20161001");
		// The delete icon is hidden until delete mode, and its word must not reach the visible
		// text.
		assertFalse(AppHost.texts(row(o, R.id.order_daifukuan_listview, "20161001")).contains("删除"));
		o.findViewById(R.id.order_listview_button).performClick();
		Activity pay = AppHost.next(o, 5000);
		// The wallet balance of ￥500.00 shows once the pay screen has loaded.
		assertTrue(AppHost.waitForText(pay, "￥500.00", 5000));
		assertEquals("￥66.00", coupon(pay));
		pay.findViewById(R.id.select_pay_sort_checkbox).performClick();
		pay.findViewById(R.id.select_pay_sort_2).performClick();
		assertTrue(AppHost.waitForToast("支付成功!", 5000));
		// 500.00 − 66.00 = 434.00, so the wallet was charged the amount shown after the coupon,
		// not the 76.00 total.
		assertEquals("434.00", backend.Backend.one("wallet", "userid", "1").get("Balance"));
		// The first click turns on delete mode, and only then is the row's remove icon clicked.
		o.findViewById(R.id.order_daifukuan_delete).performClick();
		AppHost.settle(100);
		o.findViewById(R.id.order_listview_remove).performClick();
		assertTrue(AppHost.waitForToast("删除成功!", 5000));
		assertFalse(AppHost.texts(o).contains("20161001"));
		o = tap(m, R.id.Linear_My_Info_1);
		// Reopening the list fetches it again; the no-more-data toast and the missing order show
		// the delete was stored.
		assertTrue(AppHost.waitForToast("暂时没有更多数据！", 5000));
		assertFalse(AppHost.texts(o).contains("20161001"));
		String t = AppHost.texts(list(m, R.id.Linear_My_Info_2, "20161002"));
		assertFalse(t.contains("20161003") || t.contains("删除"));
		Activity u = list(m, R.id.Linear_My_Info_3, "20161003");
		t = AppHost.texts(u);
		// The used list holds the two used orders and not the unused 20161002.
		assertTrue(t.contains("20161004") && !t.contains("20161002"));
		row(u, R.id.order_yixiaofei_listview, "20161003").findViewById(R.id.order_yxf_listview_button).performClick();
		pay = AppHost.next(u, 2000);
		assertEquals("￥ 59.90", text(pay, R.id.select_pay_sort_order_total));
		assertTrue(AppHost.texts(pay).contains("20161003"));
		// Buying 20161004 again and paying takes 434.00 − 276.00 = 158.00 from the wallet, the
		// total of the new order.
		row(u, R.id.order_yixiaofei_listview, "20161004").findViewById(R.id.order_yxf_listview_button).performClick();
		pay = AppHost.next(u, 2000);
		assertTrue(AppHost.waitForText(pay, "￥434.00", 5000));
		pay.findViewById(R.id.select_pay_sort_checkbox).performClick();
		pay.findViewById(R.id.select_pay_sort_2).performClick();
		assertTrue(AppHost.waitForToast("支付成功!", 5000));
		assertEquals("276.00", backend.Backend.one("wallet", "userid", "1").get("Balance"));
		java.util.List<java.util.Map<String, String>> os = backend.Backend.rows("orders");
		// The new order is the last row of the orders table; it keeps the seller, total and goods
		// line of the old one, gets the unused tag, and leaves the old order tagged used.
		java.util.Map<String, String> n = os.get(os.size() - 1), was = backend.Backend.one("orders", "orderNo", "20161004");
		assertEquals("S001 158.00 未消费 已消费 G2001", n.get("sellerCodnum") + " " + n.get("total") + " " + n.get("tag") + " " + was.get("tag") + " "
				+ backend.Backend.one("orderitems", "orderNo", n.get("orderNo")).get("goodscodnum"));
		// The new order must get its own exchange code, not the old order's.
		assertNotEquals(was.get("exchangecode"), n.get("exchangecode"));
		assertEquals("去评论", text(open(u, R.id.order_yixiaofei_listview, "20161003", R.id.order_yxf_goods_listview), R.id.order_to_pay));
		list(m, R.id.Linear_My_Info_4, "20161003");
		// The reset keeps an earlier toast from satisfying the wait below.
		ShadowToast.reset();
		list(m, R.id.Linear_My_Info_5, "退款订单");
		assertTrue(AppHost.waitForToast("暂时没有更多数据！", 5000));
		o = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), OrderDPJGoodsActivity.class));
		assertTrue(AppHost.waitForText(o, "金龙鱼食用油5L", 5000));
		ListView g = (ListView) o.findViewById(R.id.goods_dpj_listview);
		int count = g.getAdapter().getCount();
		// Selecting the last row and dragging the refresh view up asks for another page; an
		// unchanged count means nothing was repeated.
		g.setSelection(count - 1);
		AppHost.settle(300);
		GroupShakeBottleTest.drag(o.findViewById(R.id.order_goods_dpj_refresh_view), 400, 300, 100, 0);
		AppHost.settle(1500);
		assertEquals(count, g.getAdapter().getCount());
	}

	// an unpaid order with no goods lines goes to payment
	@Test
	public void payOrderWithoutGoods() {
		// The order is added with no orderitems rows; the pay screen must still open with its
		// 20.00 total.
		backend.Backend.add("orders", null, "", "orderNo", "20161006", "userid", "1", "sellerCodnum", "S001", "type", "商品", "total", "20.00",
				"postage", "0.00", "isneedeliver", "0", "tag", "待支付", "ordertime", "2016-05-05 10:00:00", "isRefund", "可退款");
		Activity o = list(myInfo("zhangsan"), R.id.Linear_My_Info_1, "20161006");
		row(o, R.id.order_daifukuan_listview, "20161006").findViewById(R.id.order_listview_button).performClick();
		assertEquals("￥ 20.00", text(AppHost.next(o, 5000), R.id.select_pay_sort_order_total));
	}

	/** Taps the first goods line of the order row showing no, and opens what it starts. */
	static Activity open(Activity o, int list, String no, int goods) {
		// The goods line is a nested list inside the order row; its first laid-out child is
		// item-clicked and the started activity returned.
		ListView g = (ListView) row(o, list, no).findViewById(goods);
		g.performItemClick(g.getChildAt(0), 0, 0);
		return AppHost.next(o, 2000);
	}

	/** Taps a photo slot, picks from the gallery, crops; the picture uploads. */
	static void photo(Activity a, View slot) {
		// slot is a view, not an id, so slots inside list rows work as well. The chooser's neutral
		// button leads to the album pick, answered with a content URI, and then to the crop,
		// answered with a 200×200 bitmap.
		slot.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppHost.settle(100);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		AppHost.settle(1000);
	}

	// an unpaid order's detail pays with postage and a coupon as its list does, and its refund offers what was paid; a paid
	// order's detail shows its code; a refund is asked (an amount that is no number refused, amount capped), listed with its state, not
	// asked twice
	@Test
	public void detailsAndRefund() {
		Activity m = myInfo("zhangsan");
		Activity u = open(list(m, R.id.Linear_My_Info_1, "20161001"), R.id.order_daifukuan_listview, "20161001", R.id.order_listview_goods);
		assertTrue(AppHost.waitForText(u, "精品羊肉卷", 5000));
		u.findViewById(R.id.order_to_pay).performClick();
		Activity pay = AppHost.next(u, 5000);
		// The detail passes the same 76.00 total as the list, and the coupon again brings it to
		// ￥66.00.
		assertEquals("￥ 76.00", text(pay, R.id.select_pay_sort_order_total));
		assertTrue(AppHost.waitForText(pay, "￥500.00", 5000));
		assertEquals("￥66.00", coupon(pay));
		pay.findViewById(R.id.select_pay_sort_checkbox).performClick();
		pay.findViewById(R.id.select_pay_sort_2).performClick();
		assertTrue(AppHost.waitForToast("支付成功!", 5000));
		Activity o = list(m, R.id.Linear_My_Info_2, "20161002");
		row(o, R.id.order_weixiaofei_listview, "20161001").findViewById(R.id.order_wxf_listview_button).performClick();
		// After payment, 20161001 is in the unused list; its refund screen states the 10.0 coupon
		// and caps the refund at 66.0.
		assertEquals("*该订单使用过10.0元的代金券,退款金额不得大于66.0元..", text(AppHost.next(o, 2000), R.id.tuikuan_remark_txt));
		Activity d = open(o, R.id.order_weixiaofei_listview, "20161002", R.id.order_wxf_goods_listview);
		assertTrue(AppHost.waitForText(d, "58234671", 5000));
		assertTrue(AppHost.texts(d).contains("老济宁火锅4人餐") && AppHost.texts(d).contains("0537-2345678"));
		d.findViewById(R.id.order_to_pay).performClick();
		Activity r = AppHost.next(d, 2000);
		// A lone dot is not a number, so the request is refused, the screen stays open and the
		// order tag is unchanged.
		type(r, R.id.tuikuan_money_edit, ".");
		r.findViewById(R.id.tuikuan_Btn).performClick();
		assertTrue(AppHost.waitForToast("请输入正确的退款金额！", 5000));
		assertFalse(r.isFinishing());
		assertEquals("未消费", backend.Backend.one("orders", "orderNo", "20161002").get("tag"));
		type(r, R.id.tuikuan_money_edit, "200");
		// Typing 200 alone, with no button press, shows the cap toast and sets the field to the
		// 158.0 maximum.
		assertEquals("退款金额不得大于158.0元..", ShadowToast.getTextOfLatestToast());
		assertEquals("158.0", ((TextView) r.findViewById(R.id.tuikuan_money_edit)).getText().toString());
		type(r, R.id.tuikuan_reason_edit, "临时有事");
		r.findViewById(R.id.tuikuan_Btn).performClick();
		assertTrue(AppHost.waitForToast("退款申请提交成功！", 5000));
		row(o, R.id.order_weixiaofei_listview, "20161002").findViewById(R.id.order_wxf_listview_button).performClick();
		// A second refund for the same order fails.
		AppHost.next(o, 2000).findViewById(R.id.tuikuan_Btn).performClick();
		assertTrue(AppHost.waitForToast("退款申请提交失败！", 5000));
		d = open(list(m, R.id.Linear_My_Info_5, "20161002"), R.id.order_weixiaofei_listview, "20161002", R.id.order_wxf_goods_listview);
		assertTrue(AppHost.waitForText(d, "退款审核中", 5000));
		// In the refund list, the order's detail shows the in-review state and hides the pay
		// button.
		assertFalse(d.findViewById(R.id.order_to_pay).isShown());
		d = open(list(m, R.id.Linear_My_Info_3, "S1001"), R.id.order_yixiaofei_listview, "S1001", R.id.order_yxf_goods_listview);
		// A private-custom order's detail shows its booked address and project.
		assertTrue(AppHost.waitForText(d, "济宁市任城区共青团路66号3单元201", 5000));
		assertTrue(AppHost.texts(d).contains("法式美甲"));
	}

	// review one goods with a photo; the goods' reviews show it and its photo opens; a private order reviewed
	@Test
	public void reviewWithPhoto() {
		Activity m = myInfo("zhangsan");
		Activity o = list(m, R.id.Linear_My_Info_4, "20161003");
		row(o, R.id.order_daipingjia_listview, "20161003").findViewById(R.id.order_dpjlist_listview_button).performClick();
		Activity p = AppHost.next(o, 2000);
		p.findViewById(R.id.goods_pingjia_xing_4).performClick();
		type(p, R.id.goods_pingjia_edit, "油很好，送货快。");
		// Photo slot 1 is filled before submitting, so the stored review has an image.
		photo(p, p.findViewById(R.id.pingjia_get_photo_1));
		p.findViewById(R.id.pingjia_Btn).performClick();
		assertTrue(AppHost.waitForToast("感谢您的评论！", 5000));
		// The goods detail is opened straight by intent for goods 1003, with "isQiangGou" set to
		// "0".
		Activity g = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
				.putExtra("goodsID", "1003").putExtra("isQiangGou", "0"));
		assertTrue(AppHost.waitForText(g, "金龙鱼食用油5L", 5000));
		g.findViewById(R.id.linear_good_details_ping).performClick();
		Activity l = AppHost.next(g, 2000);
		assertTrue(AppHost.waitForText(l, "油很好，送货快。", 5000));
		row(l, R.id.goods_pingjia_listview, "油很好，送货快。").findViewById(R.id.goods_pingjia_list_pingimg1).performClick();
		Intent i = shadowOf(l).getNextStartedActivity();
		// The uri handed to the image viewer must point at the backend's upload folder with a
		// numeric .jpg name; opening it must not fail.
		assertTrue(i.getStringExtra("uri").matches("http://127.0.0.1:18080/upload/\\d+\\.jpg"));
		AppHost.open(i);
		o = list(m, R.id.Linear_My_Info_4, "S1001");
		assertFalse(AppHost.texts(o).contains("20161003"));
		row(o, R.id.order_daipingjia_listview, "S1001").findViewById(R.id.order_dpjlist_listview_button).performClick();
		p = AppHost.next(o, 2000);
		p.findViewById(R.id.goods_pingjia_xing_5).performClick();
		type(p, R.id.goods_pingjia_edit, "手法细致");
		// Both submits give the same thank-you toast, so it is reset first, or the earlier one
		// would pass the wait.
		ShadowToast.reset();
		p.findViewById(R.id.pingjia_Btn).performClick();
		assertTrue(AppHost.waitForToast("感谢您的评论！", 5000));
		// After both reviews, neither order is left in the awaiting-review list.
		assertFalse(AppHost.texts(list(m, R.id.Linear_My_Info_4, "20161004")).contains("S1001"));
	}

	// an order of two goods reviewed at once, each with its own stars, text (the first left empty) and photo (only its own);
	// another order of the same goods still awaits its review
	@Test
	public void reviewSeveralGoods() {
		// A second goods line, 1004, is added to both orders, so 20161003 has two goods to review
		// at once and 20161004 shares one of them.
		for (String no : new String[] { "20161003", "20161004" })
			backend.Backend.add("orderitems", null, "", "orderNo", no, "goodscodnum", "1004", "commodity", "玉堂酱菜礼盒",
					"Figure", "pics/goods3.png", "price", "48", "orgprice", "58", "amount", "1");
		Activity m = myInfo("zhangsan");
		Activity o = list(m, R.id.Linear_My_Info_4, "20161003");
		row(o, R.id.order_daipingjia_listview, "20161003").findViewById(R.id.order_dpjlist_listview_button).performClick();
		Activity p = AppHost.next(o, 2000);
		assertTrue(AppHost.waitForText(p, "玉堂酱菜礼盒", 2000));
		ListView l = (ListView) p.findViewById(R.id.List_pingjia_listgoods);
		String[] said = { "", "酱菜偏咸" };
		int[] stars = { R.id.listgoods_pingjia_xing_5, R.id.listgoods_pingjia_xing_3 };
		// The first goods gets empty text and the fifth star; the second gets text and the third
		// star.
		for (int i = 0; i < 2; i++) {
			((TextView) l.getChildAt(i).findViewById(R.id.listgoods_pingjia_edit)).setText(said[i]);
			l.getChildAt(i).findViewById(stars[i]).performClick();
		}
		photo(p, l.getChildAt(0).findViewById(R.id.listgoods_pingjia_get_photo_2));
		// Slot 2 of the first row and slot 1 of the second row each get a photo; the evals checked
		// below must each hold an image path.
		photo(p, l.getChildAt(1).findViewById(R.id.listgoods_pingjia_get_photo_1));
		p.findViewById(R.id.pingjia_listgoods_tijiao).performClick();
		assertTrue(AppHost.waitForToast("感谢您的评论！", 5000));
		// showfragmentID is static and read by ShowFragmentActivity, so it must be set before the
		// start; 19 shows a review list, here for GoodsID 1004.
		Tools.showfragmentID = 19;
		Activity r = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ShowFragmentActivity.class).putExtra("GoodsID", "1004"));
		assertTrue(AppHost.waitForText(r, "酱菜偏咸", 5000));
		for (String g : new String[] { "1003", "1004" })
			assertTrue(backend.Backend.one("evals", "goodscodnum", g).get("image").matches("upload/\\d+\\.jpg"));
		assertEquals("酱菜偏咸", backend.Backend.one("evals", "goodscodnum", "1004").get("contents"));
		// 20161004 still awaits its own review even though the same goods were reviewed in
		// 20161003.
		assertFalse(AppHost.texts(list(m, R.id.Linear_My_Info_4, "20161004")).contains("20161003"));
	}

	// a store review from its review list (text required) with a photo; the list then shows it; a list paged on
	// and returned to starts again at page 1
	@Test
	public void storeReview() {
		AppHost.login("zhangsan", "123456");
		Tools.showfragmentID = 19;
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShowFragmentActivity.class).putExtra("sellerid", "S001");
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<ShowFragmentActivity> c = Robolectric.buildActivity(ShowFragmentActivity.class, in).setup();
		Activity l = c.get();
		assertTrue(AppHost.waitForText(l, "服务热情，上菜快。", 5000));
		// Three store reviews are added after the first page has loaded, so that page does not
		// show them.
		for (int i = 1; i <= 3; i++)
			backend.Backend.add("evals", "id", "", "userid", "1", "goodscodnum", "", "sellercodnum", "S001", "StarLevle", "5",
					"contents", "好吃" + i, "image", "", "evaltime", "2016-05-0" + i + " 12:00:00");
		((ListView) l.findViewById(R.id.goods_pingjia_listview)).setSelection(2);
		AppHost.settle(300);
		// Scrolling down and dragging the refresh view up loads the next page, which shows an
		// older review.
		GroupShakeBottleTest.drag(l.findViewById(R.id.goods_pingjia_refresh_view), 400, 300, 100, 0);
		assertTrue(AppHost.waitForText(l, "锅底很香，肥牛新鲜，下次还来。", 5000));
		// Pause and resume reload the list from page 1, where the newest added review now appears.
		c.pause().resume();
		AppHost.settle(1500);
		assertTrue(AppHost.texts(l).contains("好吃3"));
		l.findViewById(R.id.pingjia_edit).performClick();
		Activity a = AppHost.next(l, 2000);
		a.findViewById(R.id.goods_pingjia_xing_5).performClick();
		a.findViewById(R.id.pingjia_Btn).performClick();
		// Stars alone are refused: the text field gets an error and nothing is sent.
		assertEquals("请填写评论内容！", ((TextView) a.findViewById(R.id.goods_pingjia_edit)).getError().toString());
		type(a, R.id.goods_pingjia_edit, "环境干净");
		photo(a, a.findViewById(R.id.pingjia_get_photo_1));
		a.findViewById(R.id.pingjia_Btn).performClick();
		assertTrue(AppHost.waitForToast("感谢您的评论！", 5000));
		// A fresh open of the store's review list must show the new review.
		assertTrue(AppHost.waitForText(AppHost.open(in), "环境干净", 5000));
	}
}
