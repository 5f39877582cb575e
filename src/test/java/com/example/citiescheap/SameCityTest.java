/*
 * Robolectric tests for the same-city services: the service directory and yellow pages, the
 * courier send, pay and order lifecycle, activity enrolment, review and creation, the forum, and
 * the booking forms. Shared static helpers open activities by class, log in and reach home through
 * StartNavTest.home, fill text fields from id/value pairs, poll a list for a row holding some
 * text, press buttons on the latest dialog and set dates through the date dialog. Tests check both
 * what the screens show (texts, toasts, field errors) and row counts in backend tables such as
 * express and citysvc. Some tests stop the backend mid-flow to check the failure messages.
 */
package com.example.citiescheap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.citiescheap.Activity.HuoDongDetails;
import com.example.citiescheap.Activity.HuoDongPingJiaListActivity;
import com.example.citiescheap.Activity.PaySuccessActivity;
import com.example.citiescheap.Activity.SelectPaySort;
import com.example.citiescheap.Activity.TongCitys.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SameCityTest {
	@Before
	public void setUp() {
		// Stopping before starting gives every test a newly started backend, even after a test
		// that ended with it stopped.
		backend.Backend.stop();
		AppHost.backend();
	}

	static Activity open(Class<?> c) {
		// An explicit intent from the application context opens the screen directly, skipping the
		// taps that would normally lead there.
		return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	static void start(String user) {
		// An empty user name keeps the session logged out; any other name logs in with the shared
		// test password before home is reached.
		if (!user.isEmpty())
			AppHost.login(user, "123456");
		StartNavTest.home();
	}

	static <T extends Activity> T tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// The short settle lets the click's work run before AppHost.next waits up to 3 s; the
		// generic return lets callers assign a concrete activity type without a cast.
		AppHost.settle(300);
		return AppHost.next(a, 3000);
	}

	/**
	 * f holds pairs of (Integer view id, String text), so an odd length throws
	 * ArrayIndexOutOfBoundsException on the last id and a wrong type in either slot throws
	 * ClassCastException; set(a, X, "1", Y, "2") fills two fields.
	 */
	static void set(Activity a, Object... f) {
		for (int i = 0; i < f.length; i += 2)
			((TextView) a.findViewById((Integer) f[i])).setText((String) f[i + 1]);
	}

	static int find(Activity a, int list, String text) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(list);
		// Up to 100 rounds with a 100 ms settle after each (about 10 s); each round rebuilds every
		// row from the adapter and returns the first index whose texts contain the text, so a text
		// found in several rows gives the lowest index.
		for (int t = 0; t < 100; t++, AppHost.settle(100))
			for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
				if (AppHost.texts(l.getAdapter().getView(i, null, l)).contains(text))
					return i;
		// fail throws, so the return below is never reached; the method just needs one.
		fail("no row " + text);
		return -1;
	}

	static void row(Activity a, int list, String text) {
		// Finding first means the test fails with the missing text rather than tapping a wrong
		// row.
		StartNavTest.tapItem((AdapterView<?>) a.findViewById(list), find(a, list, text));
	}

	static void dialogButton(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Acts on the most recently created AlertDialog, so it must follow the action that showed
		// the intended dialog; the settle lets the button's handler run.
		d.getButton(which).performClick();
		AppHost.settle(300);
	}

	static void date(Activity a, int id, int day) {
		a.findViewById(id).performClick();
		((DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.DatePicker)).updateDate(2099, 5, day);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
	}

	// service tiles -> a service company's page; yellow pages -> a link
	@Test
	public void servicesAndYellowPages() {
		start("");
		Activity s = open(CityService.class);
		assertTrue(AppHost.waitForText(s, "酒后代驾", 10000));
		Activity d = tap(s, R.id.Linear_City_Service_1);
		// Tile 1 hands its service name to the company page as the id extra.
		assertEquals("代驾", d.getIntent().getStringExtra("id"));
		assertTrue(AppHost.waitForText(d, "济宁安达代驾", 10000));
		assertTrue(AppHost.texts(d).contains("0537-2661001"));
		Activity y = open(CompanyInfo2.class);
		row(y, R.id.List_Company_Info, "济宁供电服务中心");
		// The yellow-page row opens a screen that receives the row's web address in the wangzhi
		// extra.
		assertEquals("http://127.0.0.1:18080/pics/ad2.png", AppHost.next(y, 3000).getIntent().getStringExtra("wangzhi"));
	}

	// the courier rules, a new courier order priced by weight and urgency, paid from the wallet, then waiting to ship
	@Test
	public void courierSendAndPay() {
		start("zhangsan");
		Activity c = open(CityCourier.class);
		// Lets the courier screen finish loading before its tiles are tapped.
		AppHost.settle(1000);
		assertTrue(AppHost.waitForText(tap(c, R.id.Relative_Courier_6), "1公斤以内8元", 10000));
		Activity s = tap(c, R.id.Relative_Courier_1);
		assertTrue(AppHost.waitForText(tap(s, R.id.Linear_Courier_Send_JinZhi), "禁止寄送易燃易爆物品", 10000));
		set(s, R.id.Edit_City_Send_GName, "蛋糕", R.id.Edit_City_Send_GBag, "2.5");
		// With a weight of 2.5 the price must read 12.0; choosing urgent raises it by 5.0 to 17.0,
		// the sum later passed to the pay screen.
		assertTrue(AppHost.texts(s).contains("12.0元"));
		s.findViewById(R.id.Radio_Send_JiaJi_Yes).performClick();
		assertTrue(AppHost.texts(s).contains("17.0元"));
		set(s, R.id.Edit_City_Send_FaPerson, "张三", R.id.Edit_City_Send_FaPhone, "13805370001", R.id.Edit_City_Send_FaAddess, "共青团路66号",
				R.id.Edit_City_Send_ShouPerson, "王五", R.id.Edit_City_Send_ShouPhone, "13905370005", R.id.Edit_City_Send_ShouAddess, "火炬路8号");
		date(s, R.id.Text_Courier_Send_Time, 1);
		assertTrue(text(s, R.id.Text_Courier_Send_Time).startsWith("2099-06-01"));
		s.findViewById(R.id.Text_City_Send_FaBu).performClick();
		// Polls up to 50 × 100 ms until the latest dialog carries the publish-success message, so
		// the positive button pressed next belongs to that dialog and not an older one.
		for (int i = 0; i < 50 && !"发布成功，您要立即支付吗？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())); i++)
			AppHost.settle(100);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		Activity pay = AppHost.next(s, 3000);
		assertEquals(17.0, pay.getIntent().getDoubleExtra("sum", 0), 0.001);
		assertTrue(AppHost.waitForText(pay, "￥500.00", 10000));
		((CheckBox) pay.findViewById(R.id.select_pay_sort_checkbox)).setChecked(true);
		pay.findViewById(R.id.select_pay_sort_2).performClick();
		assertTrue(AppHost.next(pay, 10000) instanceof PaySuccessActivity);
		// The second tab of my orders holds orders waiting to ship, where the new order must
		// appear.
		Activity mine = tap(c, R.id.Relative_Courier_4);
		AppHost.settle(1500);
		mine.findViewById(R.id.Imag_MyRelease_Botm_2).performClick();
		row(mine, R.id.List_MyRelease, "王五");
		assertEquals("待发货", AppHost.next(mine, 3000).getIntent().getStringExtra("DanSort"));
	}

	static Activity myOrder(String tab, int tabId, String who) {
		Activity m = open(MyRelease.class);
		AppHost.settle(1500);
		m.findViewById(tabId).performClick();
		row(m, R.id.List_MyRelease, who);
		Activity d = AppHost.next(m, 3000);
		assertEquals(tab, d.getIntent().getStringExtra("DanSort"));
		AppHost.settle(1000);
		return d;
	}

	// an unpaid order (no urgent fee sent) goes to pay; a shipped one is confirmed, then reviewed; the review is listed; all orders get deleted
	@Test
	public void courierOrders() {
		start("zhangsan");
		// Blanking the urgent fee on the seeded order T1001 must make its detail show no urgent
		// fee while still offering payment.
		backend.Backend.set(backend.Backend.one("express", "orderno", "T1001"), "Expeditefee", "");
		Activity d = myOrder("未支付", R.id.Imag_MyRelease_Botm_1, "王五");
		assertEquals("否", text(d, R.id.Text_Detail_City_Send_JiaJi));
		assertTrue(AppHost.texts(d).contains("立即支付"));
		assertTrue(((Activity) tap(d, R.id.Text_City_Courier_ZhiFu)) instanceof SelectPaySort);
		d = myOrder("待收货", R.id.Imag_MyRelease_Botm_3, "赵六");
		assertTrue(AppHost.texts(d).contains("孙师傅"));
		// In a to-receive detail the same button confirms receipt, which moves the order to the
		// to-review tab opened next.
		d.findViewById(R.id.Text_City_Courier_ZhiFu).performClick();
		assertTrue(AppHost.waitForToast("确认收货成功!", 5000));
		d = myOrder("待评价", R.id.Imag_MyRelease_Botm_4, "赵六");
		Activity p = tap(d, R.id.Text_City_Courier_ZhiFu);
		set(p, R.id.goods_pingjia_edit, "快递员很准时");
		p.findViewById(R.id.pingjia_Btn).performClick();
		assertTrue(AppHost.waitForToast("感谢您的评论！", 5000));
		assertTrue(AppHost.waitForText(open(CityEvaluation.class), "快递员很准时", 10000));

		Activity m = open(MyRelease.class);
		AppHost.settle(1500);
		m.findViewById(R.id.Imag_MyRelease_Botm_5).performClick();
		// The fifth tab must list two orders; after one delete it lists one.
		assertEquals(2, ((ListView) m.findViewById(R.id.List_MyRelease)).getAdapter().getCount());
		// The remove icon must be tapped before a row's own remove button is clicked.
		m.findViewById(R.id.Imag_My_MyRelease_remove).performClick();
		AppHost.settle(300);
		((ListView) m.findViewById(R.id.List_MyRelease)).getChildAt(0).findViewById(R.id.Imag_View_Release_Remove).performClick();
		assertTrue(AppHost.waitForToast("删除成功!", 5000));
		AppHost.settle(1500);
		assertEquals(1, ((ListView) m.findViewById(R.id.List_MyRelease)).getAdapter().getCount());
		// Deleting the first row of the fifth and then the first tab clears what is left, so the
		// express table and the list both end empty.
		for (int tab : new int[] { R.id.Imag_MyRelease_Botm_5, R.id.Imag_MyRelease_Botm_1 }) {
			m.findViewById(tab).performClick();
			AppHost.settle(300);
			((ListView) m.findViewById(R.id.List_MyRelease)).getChildAt(0).findViewById(R.id.Imag_View_Release_Remove).performClick();
			AppHost.settle(1500);
		}
		assertEquals(0, backend.Backend.rows("express").size());
		assertEquals(0, ((ListView) m.findViewById(R.id.List_MyRelease)).getCount());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	// rules: logged out the courier asks to log in, yet its back arrow leaves; a missing goods name or pickup time stops the order; my orders with the
	// server down say so
	@Test
	public void courierRules() {
		start("");
		Activity c = open(CityCourier.class);
		c.findViewById(R.id.Relative_Courier_1).performClick();
		// Logged out, the send tile only shows a login prompt and starts no screen; the back arrow
		// still finishes the activity.
		assertEquals("您尚未登陆，确定要登陆吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(c).getNextStartedActivity());
		c.findViewById(R.id.Imag_Details_back).performClick();
		assertTrue(c.isFinishing());
		AppHost.login("zhangsan", "123456");
		Activity s = open(CityCourierSend.class);
		set(s, R.id.Edit_City_Send_GBag, "1");
		s.findViewById(R.id.Text_City_Send_FaBu).performClick();
		// An empty goods name is refused with an error on that field.
		assertEquals("物品名称不能为空", String.valueOf(((TextView) s.findViewById(R.id.Edit_City_Send_GName)).getError()));
		set(s, R.id.Edit_City_Send_GName, "蛋糕", R.id.Edit_City_Send_FaPerson, "张三", R.id.Edit_City_Send_FaPhone, "13805370001", R.id.Edit_City_Send_FaAddess,
				"共青团路66号", R.id.Edit_City_Send_ShouPerson, "王五", R.id.Edit_City_Send_ShouPhone, "13905370005", R.id.Edit_City_Send_ShouAddess, "火炬路8号");
		s.findViewById(R.id.Text_City_Send_FaBu).performClick();
		// With every field filled but the pickup time, the time toast stops the order.
		assertTrue(AppHost.waitForToast("请选择时间", 2000));
		AppHost.settle(1000);
		// The express table still holds three rows, so neither rejected submit wrote one.
		assertEquals(3, backend.Backend.rows("express").size());
		backend.Backend.stop();
		open(MyRelease.class);
		// With the backend stopped, opening my orders must show the timeout toast and leave no
		// dialog showing.
		assertTrue(AppHost.waitForToast("连接超时，请检查网络连接！", 5000));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	static HuoDongDetails details(Activity list, String title) {
		row(list, R.id.List_City_Huodong, title);
		HuoDongDetails d = AppHost.next(list, 3000);
		// Waiting for the title confirms the detail screen loaded the chosen activity.
		assertTrue(AppHost.waitForText(d, title, 10000));
		return d;
	}

	static String text(Activity a, int id) {
		// Read as a String so assertEquals compares text, not CharSequence objects.
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	// enroll in an activity, see the enrolled people; review an ended one; an unfinished one refuses reviews
	@Test
	public void activityEnrollAndReview() {
		start("zhangsan");
		Activity l = open(citiesHuodong.class);
		HuoDongDetails d = details(l, "微山湖骑行");
		assertEquals("我要报名", text(d, R.id.Text_My_HDDetial_TiJiao));
		// Enrolling must raise the enrolled count from 0 to 1 and list the user among the enrolled
		// people.
		assertEquals("0", text(d, R.id.Text_My_HDDetial_yiBao));
		d.findViewById(R.id.Text_My_HDDetial_TiJiao).performClick();
		assertTrue(AppHost.waitForToast("操作成功！", 5000));
		assertEquals("1", text(d, R.id.Text_My_HDDetial_yiBao));
		assertTrue(AppHost.waitForText(tap(d, R.id.Lin_My_HDDetial_yiBao), "zhangsan", 10000));
		d = details(l, "微山湖骑行");
		// Once enrolled the button offers a review, which is refused while the activity has not
		// ended.
		assertEquals("我要评论", text(d, R.id.Text_My_HDDetial_TiJiao));
		d.findViewById(R.id.Text_My_HDDetial_TiJiao).performClick();
		assertTrue(AppHost.waitForToast("活动尚未结束，请等待活动结束后再进行评价...", 3000));

		// Activity id 3 is opened directly through the activityId extra; its detail must already
		// offer a review and list existing ones.
		d = AppHost.open(new Intent(l, HuoDongDetails.class).putExtra("activityId", "3"));
		assertTrue(AppHost.waitForText(d, "我要评论", 10000));
		Activity r = tap(d, R.id.Text_My_HDDetial_TiJiao);
		assertTrue(AppHost.waitForText(r, "孩子们玩得很开心", 10000));
		Activity add = tap(r, R.id.huodong_edit);
		set(add, R.id.huodong_pingjia_edit, "认识了白鹭");
		add.findViewById(R.id.huodong_pingjia_Btn).performClick();
		assertTrue(AppHost.waitForToast("感谢您的评论！", 5000));
		assertTrue(AppHost.waitForText(AppHost.open(new Intent(d, HuoDongPingJiaListActivity.class).putExtra("activityId", "3")), "认识了白鹭", 10000));
	}

	// create an activity, edit it; another user marks interest and shows among the interested
	@Test
	public void activityCreateEditInterest() {
		start("zhangsan");
		Activity l = open(citiesHuodong.class);
		Activity n = tap(l, R.id.Imag_City_HuoDong_New);
		set(n, R.id.Edit_New_HD_Name, "运河夜跑", R.id.Edit_New_HD_Addess, "太白湖", R.id.Edit_New_HD_PersonNum, "10", R.id.Edit_New_HD_Price, "0",
				R.id.Edit_New_HD_Phone, "13805370001");
		// Start on 2099-06-01 and end on 2099-06-02.
		date(n, R.id.Text_New_HD_StartTime_date, 1);
		date(n, R.id.Text_New_HD_EndTime_date, 2);
		Spinner sp = (Spinner) n.findViewById(R.id.Spinner_New_HD_Sort);
		// Polls up to 5 s for the sort spinner to hold four entries before choosing index 1.
		for (int i = 0; i < 50 && (sp.getAdapter() == null || sp.getAdapter().getCount() < 4); i++)
			AppHost.settle(100);
		sp.setSelection(1);
		AppHost.settle(300);
		n.findViewById(R.id.Text_New_HD_FaBu).performClick();
		assertTrue(AppHost.waitForToast("发布成功", 5000));
		assertTrue(n.isFinishing());

		HuoDongDetails d = details(open(citiesHuodong.class), "运河夜跑");
		// For the user who created it, the button must offer editing.
		assertEquals("我要修改", text(d, R.id.Text_My_HDDetial_TiJiao));
		Activity e = tap(d, R.id.Text_My_HDDetial_TiJiao);
		// Waits until the edit form is filled with the stored name, so the new name typed next is
		// not overwritten when the form loads.
		for (int i = 0; i < 50 && !text(e, R.id.Edit_New_HD_Name).equals("运河夜跑"); i++)
			AppHost.settle(100);
		set(e, R.id.Edit_New_HD_Name, "运河夜跑二期");
		e.findViewById(R.id.Text_New_HD_FaBu).performClick();
		assertTrue(AppHost.waitForToast("修改成功", 5000));

		// A second user marks interest with the other button; the interest count must reach 1 and
		// list that user.
		AppHost.login("lisi", "123456");
		d = details(open(citiesHuodong.class), "运河夜跑二期");
		d.findViewById(R.id.Text_My_HDDetial_TiJiao_2).performClick();
		assertTrue(AppHost.waitForToast("操作成功！", 5000));
		assertEquals("1", text(d, R.id.Text_My_HDDetial_XingQu));
		assertTrue(AppHost.waitForText(tap(d, R.id.Lin_My_HDDetial_XingQu), "lisi", 10000));
	}

	// the forum lists all posts, filters by a word, opens one (its view count rises); the boards show theirs
	@Test
	public void forum() {
		start("");
		Activity b = open(NewsBBS.class);
		assertTrue(AppHost.waitForText(b, "运河文化节开幕", 10000));
		assertTrue(GroupShakeBottleTest.all((ListView) b.findViewById(R.id.List_News_BBS)).contains("九成新自行车转让"));
		ListView l = (ListView) b.findViewById(R.id.List_News_BBS);
		// The post count is kept so the reload after tapping the headline tab can be checked to
		// return the same number.
		int posts = l.getCount();
		b.findViewById(R.id.Relative_News_BBS_TouTiao).performClick();
		if (l.getCount() > 0) // a row still shown while the posts reload is tapped at once
			StartNavTest.tapItem(l, 0);
		// The headline tab empties the list at once and refills it to the earlier count within two
		// seconds.
		assertEquals(0, l.getCount());
		AppHost.settle(2000);
		assertEquals(posts, l.getCount());
		// The search popup's word must hide posts without it, leaving the matching post to be
		// opened.
		b.findViewById(R.id.Imag_News_BBS_SouSuo).performClick();
		View pop = GroupShakeBottleTest.pop();
		((TextView) pop.findViewById(R.id.Edit_Pop_SouSuo)).setText("堵车");
		pop.findViewById(R.id.Text_SouSuo_Edit_get).performClick();
		assertFalse(AppHost.texts(b).contains("运河文化节开幕"));
		row(b, R.id.List_News_BBS, "共青团路又堵车了");
		Activity n = AppHost.next(b, 3000);
		assertTrue(AppHost.waitForText(n, "\n早高峰堵了半小时。\n", 10000));
		assertTrue(AppHost.waitForText(n, "2016-05-02 09:00:00", 10000));
		assertTrue(AppHost.texts(n).contains("\n1楼\n"));
		// A new forum screen must show the opened post's updated counter text.
		find(open(NewsBBS.class), R.id.List_News_BBS, "人气59/回复1");

		// Board 1 lists the trade post with its board title, board 2 the festival post without the
		// traffic post, and board 4 the traffic post.
		Activity t = tap(b, R.id.Linear_News_BBS_To_1);
		row(t, R.id.List_News_SecondTrad, "九成新自行车转让");
		n = AppHost.next(t, 3000);
		assertEquals("二手交易", n.getIntent().getStringExtra("pagerTitle"));
		assertTrue(AppHost.waitForText(n, "骑了半年，二百元出。", 10000));
		Activity c = tap(b, R.id.Linear_News_BBS_To_2);
		assertTrue(AppHost.waitForText(c, "运河文化节开幕", 10000));
		assertFalse(AppHost.texts(c).contains("共青团路又堵车了"));
		assertTrue(AppHost.waitForText(tap(b, R.id.Linear_News_BBS_To_4), "共青团路又堵车了", 10000));
	}

	/**
	 * fields are the pairs passed to set; their last element is the final value, which the records
	 * tab must then show, and ok also serves as the assertion message.
	 */
	static void book(Class<?> host, int submit, String ok, int records, Object... fields) {
		Activity h = open(host);
		AppHost.settle(500);
		set(h, fields);
		h.findViewById(submit).performClick();
		assertTrue(ok, AppHost.waitForToast(ok, 5000));
		h.findViewById(records).performClick();
		assertTrue(AppHost.waitForText(h, (String) fields[fields.length - 1], 10000));
	}

	// each booking form books, and its record tab lists the booking; a form with an empty phone sends nothing
	@Test
	public void bookings() {
		start("zhangsan");
		Activity h = open(CityDriving.class);
		h.findViewById(R.id.Imag_City_Driving_TiJiao).performClick();
		// An empty phone is refused with an error on the phone field.
		assertEquals("电话不能为空！", String.valueOf(((TextView) h.findViewById(R.id.Edit_City_Driving_phone)).getError()));
		book(CityDriving.class, R.id.Imag_City_Driving_TiJiao, "预约代驾发布成功！", R.id.Imag_Driving_Botm_2, R.id.Edit_City_Driving_person, "张三",
				R.id.Edit_City_Driving_phone, "13805370001", R.id.Edit_City_Driving_StartAddess, "万达广场", R.id.Edit_City_Driving_endAddess, "兖州火车站");
		book(CityBanPaoTui.class, R.id.Text_City_PaoTui_TiJiao, "预约跑腿发布成功！", R.id.Imag_BanPT_Botm_2, R.id.Edit_City_PaoTui_Person, "张三",
				R.id.Edit_City_PaoTui_Phone, "13805370001", R.id.Edit_City_PaoTui_Name, "取执照", R.id.Edit_City_PaoTui_MyAddess, "共青团路",
				R.id.Edit_City_PaoTui_PaoAddess, "政务中心");
		book(CityHelpBuy.class, R.id.Imag_HelpBuy_YuYue_TiJiao, "预约代购发布成功", R.id.Imag_HelpBuy_Botm_2, R.id.Edit_HelpBuy_YuYue_person, "张三",
				R.id.Edit_HelpBuy_YuYue_phone, "13805370001", R.id.Edit_HelpBuy_YuYue_BuyAddess, "运河超市", R.id.Edit_HelpBuy_YuYue_SongAddess, "共青团路",
				R.id.Edit_HelpBuy_YuYue_Price, "60", R.id.Edit_HelpBuy_YuYue_Name, "大米");
		book(CityLookJiazheng.class, R.id.Text_City_JiaZheng_YuYue_TiJiao, "预约家政发布成功！", R.id.Imag_Main_Botm_2, R.id.Edit_City_JiaZheng_YuYue_Person,
				"张三", R.id.Edit_City_JiaZheng_YuYue_Phone, "13805370001", R.id.Edit_City_JiaZheng_YuYue_PersonNum, "1", R.id.Edit_City_JiaZheng_YuYue_Addess, "红星路8号");
		// bookingLeftBeforeReply finds three citysvc rows after one booking, so this test starts
		// from two, and 2 + 4 = 6 shows the empty-phone attempt sent nothing.
		assertEquals(6, backend.Backend.rows("citysvc").size());
	}

	// rules: logged out, the form asks to log in; once logged in the same form books; with the server down it says it failed
	@Test
	public void bookingAfterLoginAndOffline() {
		start("");
		Activity h = open(CityDriving.class);
		set(h, R.id.Edit_City_Driving_person, "张三", R.id.Edit_City_Driving_phone, "13805370001", R.id.Edit_City_Driving_StartAddess, "万达广场",
				R.id.Edit_City_Driving_endAddess, "兖州火车站");
		h.findViewById(R.id.Imag_City_Driving_TiJiao).performClick();
		// Logged out, submitting only shows the login prompt; after logging in, the same filled
		// form books without being filled again.
		assertEquals("您尚未登陆,确定要登陆吗？", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		AppHost.login("zhangsan", "123456");
		h.findViewById(R.id.Imag_City_Driving_TiJiao).performClick();
		assertTrue(AppHost.waitForToast("预约代驾发布成功！", 5000));
		// With the backend stopped, a third submit must show the booking-failed toast.
		backend.Backend.stop();
		h.findViewById(R.id.Imag_City_Driving_TiJiao).performClick();
		assertTrue(AppHost.waitForToast("预约失败！请重新预约！", 5000));
	}

	// rules: leaving a booking form for its record tab before the reply comes neither crashes nor loses the booking
	@Test
	public void bookingLeftBeforeReply() {
		start("zhangsan");
		Activity p = open(CityBanPaoTui.class);
		AppHost.settle(500);
		set(p, R.id.Edit_City_PaoTui_Person, "张三", R.id.Edit_City_PaoTui_Phone, "13805370001", R.id.Edit_City_PaoTui_Name, "取执照",
				R.id.Edit_City_PaoTui_MyAddess, "共青团路", R.id.Edit_City_PaoTui_PaoAddess, "政务中心");
		p.findViewById(R.id.Text_City_PaoTui_TiJiao).performClick();
		// The records tab is tapped right after submitting, before any settle; after three seconds
		// the table must hold 2 + 1 = 3 rows, so the booking was kept.
		p.findViewById(R.id.Imag_BanPT_Botm_2).performClick();
		AppHost.settle(3000);
		assertEquals(3, backend.Backend.rows("citysvc").size());
	}
}
