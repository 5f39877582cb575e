/*
 * Exercises the wallet screens of the logged-in user zhangsan against the backend: points exchange
 * and histories, an exchange that outlives its screen, binding, changing and unbinding a bank
 * card, and commission withdrawal. Each test reaches the wallet from the My page and steps with
 * the static helpers of AccountTest and AppHost for pressing, typing, picking and waiting for
 * text. Some tests stop the backend partway to get the timeout toast, then start it again. The
 * tests run on a tall screen set by the h1200dp qualifier.
 */
package com.example.citiescheap;

import static com.example.citiescheap.AccountTest.*;
import static com.example.citiescheap.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.citiescheap.Activity.ShowFragmentActivity;
import com.example.citiescheap.Utils.Tools;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class WalletTest {
	@Before
	public void setUp() {
		// A test may have stopped the backend partway, so each test begins by stopping and
		// starting it again.
		backend.Backend.stop();
		backend();
	}

	static Activity wallet() {
		Activity s = enter(myInfo("zhangsan"), R.id.Relative_MyInfo_Wallet);
		// Waiting for the balance 15.50 makes sure the wallet's data has loaded before a test
		// reads its fields.
		see(s, "15.50");
		return s;
	}

	// exchange all points; points details and balance history (filtered) show it
	@Test
	public void points() {
		Activity s = wallet();
		// All 120 points are offered in one confirm; after the exchange the field reads 0, and a
		// second tap toasts that nothing is left.
		assertEquals("120", text(s, R.id.Text_My_MyWallet_Fen));
		press(s, R.id.Text_Myinfo_MyWallet_Detail_DH);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认兑换120积分？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("兑换成功！");
		assertEquals("0", text(s, R.id.Text_My_MyWallet_Fen));
		press(s, R.id.Text_Myinfo_MyWallet_Detail_DH);
		toast("没有可兑换积分！");
		press(s, R.id.Text_Myinfo_MyWallet_Detail);
		see(s, "积分兑换");
		see(s, "注册赠送");
		// The balance history lists incoming and outgoing entries until the out radio narrows it
		// to payments alone.
		press(s, R.id.Imag_My_MyWallet_MingXi);
		press(s, R.id.Imag_My_MyWallet_wenzi);
		see(s, "账户充值");
		see(s, "积分兑换");
		press(s, R.id.Radio_inout_out);
		see(s, "订单支付");
		assertFalse(texts(s).contains("账户充值"));
		press(s, R.id.Imag_inout_back);
		// With the backend stopped, opening the points details ends in the timeout toast.
		backend.Backend.stop();
		press(s, R.id.Text_Myinfo_MyWallet_Detail);
		toast("连接超时，请检查网络连接！");
	}

	// points exchanged and the wallet left before the answer comes: the app goes on, the points are exchanged
	@Test
	public void exchangeThenLeave() {
		Activity m = myInfo("zhangsan");
		m.findViewById(R.id.Relative_MyInfo_Wallet).performClick();
		// The wallet is built with its own controller, so the test can pause, stop and destroy it
		// by hand.
		ActivityController<ShowFragmentActivity> c = Robolectric.buildActivity(ShowFragmentActivity.class, shadowOf(m).getNextStartedActivity()).setup();
		see(c.get(), "15.50");
		c.get().findViewById(R.id.Text_Myinfo_MyWallet_Detail_DH).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work queued by the confirm click before the back press.
		shadowOf(Looper.getMainLooper()).idle();
		c.get().findViewById(R.id.Imag_My_MyWallet_back).performClick();
		c.pause().stop().destroy();
		settle(1000);
		// The exchange still lands after the screen is destroyed: the wallet row with userid 1
		// holds 0 points.
		assertEquals("0", backend.Backend.one("wallet", "userid", "1").get("Integral"));
	}

	/**
	 * The caller sets the pay password and security question first; this fills the answer and
	 * submits.
	 */
	static void dialog(Dialog d, String answer) {
		((TextView) d.findViewById(R.id.dialog_gaika_answer)).setText(answer);
		d.findViewById(R.id.dialog_gaika_btn).performClick();
	}

	// bind a card; change it after checking pay password and security answer (pay password typed again); unbind it
	@Test
	public void bankCards() {
		Activity s = wallet();
		press(s, R.id.Text_My_MyWallet_MyCard);
		see(s, "尾号4567");
		press(s, R.id.wallet_my_card_list_add);
		type(s, R.id.Edit_Wallet_BangKa_Person, "张三");
		pick(s, R.id.Spinner_BangKa_YHName, 1);
		type(s, R.id.Edit_BangKa_YHcoed, "6217");
		type(s, R.id.Edit_BangKa_ZhiHang, "济宁分行");
		// With only four digits in the card number, submitting is not possible; the full number is
		// typed next.
		assertFalse(s.findViewById(R.id.Text_Wallet_TiJiao).isClickable());
		type(s, R.id.Edit_BangKa_YHcoed, "6217000000001234");
		type(s, R.id.Edit_BangKa_PayPass, "654321");
		type(s, R.id.Edit_BangKa_TPayPass, "654321");
		pick(s, R.id.Spinner_BangKa_WenTi, 1);
		type(s, R.id.Edit_BangKa_DaAn, "济宁");
		type(s, R.id.Edit_BangKa_Youxiang, "zhangsan@example.com");
		type(s, R.id.Edit_BangKa_Phone, "13805370001");
		press(s, R.id.Text_Wallet_TiJiao);
		toast("操作成功！");
		see(s, "尾号1234");
		ListView l = (ListView) s.findViewById(R.id.wallet_my_card_listview);
		// Clicking a card row opens the change dialog, which checks the pay password and the
		// security answer.
		l.performItemClick(row(s, R.id.wallet_my_card_listview, "尾号1234"), 1, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.dialog_gaika_password)).setText("654321");
		pick((Spinner) d.findViewById(R.id.dialog_gaika_question), 1);
		// A wrong answer toasts an error; the right one opens the bind form filled with the card
		// number.
		dialog(d, "泰安");
		toast("支付密码或密保答案错误");
		dialog(d, "济宁");
		see(s, "6217000000001234");
		type(s, R.id.Edit_BangKa_ZhiHang, "任城支行");
		press(s, R.id.Text_Wallet_TiJiao);
		// Changing a card needs the pay password typed again; left empty, the field shows this
		// error.
		assertEquals("密码不能为空!", ((TextView) s.findViewById(R.id.Edit_BangKa_PayPass)).getError().toString());
		type(s, R.id.Edit_BangKa_PayPass, "654321");
		type(s, R.id.Edit_BangKa_TPayPass, "654321");
		// Resetting the toasts keeps the earlier 操作成功！ from satisfying the next check.
		ShadowToast.reset();
		press(s, R.id.Text_Wallet_TiJiao);
		toast("操作成功！");
		// The backend keeps the new branch and stores the pay password as Tools.getMD5Str of it.
		Map<String, String> c = backend.Backend.one("bankcards", "cardnum", "6217000000001234");
		assertEquals("任城支行", c.get("Branch"));
		assertEquals(Tools.getMD5Str("654321"), c.get("password"));
		see(s, "尾号1234");
		ShadowToast.reset();
		// The row's own remove button unbinds the card; reopening the list shows 尾号4567 still
		// there and 尾号1234 gone.
		row(s, R.id.wallet_my_card_listview, "尾号1234").findViewById(R.id.wallet_my_card_listview_remove).performClick();
		toast("操作成功！");
		press(s, R.id.wallet_my_card_list_back);
		press(s, R.id.Text_My_MyWallet_MyCard);
		see(s, "尾号4567");
		assertFalse(texts(s).contains("尾号1234"));
	}

	// withdraw commission to a chosen card (card needed, up to 60%, right pay password); the wallet shows the rest
	@Test
	public void withdraw() {
		Activity s = wallet();
		press(s, R.id.Text_My_MyWallet_TiXian);
		press(s, R.id.Text_Wallet_TiXian_TiJiao);
		toast("请选择提现银行卡！");
		press(s, R.id.Text_Wallet_TiXian_YHcode);
		// The bank chooser is opened from the started intent, and its result is delivered back by
		// hand; row 0 fills the card field.
		Intent i = shadowOf(s).getNextStartedActivity();
		Activity b = open(i);
		see(b, "中国工商银行  6222021602001234567");
		ListView l = (ListView) b.findViewById(R.id.List_Xuanze_Bank);
		l.performItemClick(l.getChildAt(0), 0, 0);
		shadowOf(s).receiveResult(i, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		assertEquals("6222021602001234567", text(s, R.id.Text_Wallet_TiXian_YHcode));
		// The allowed amount is 60% of the wallet's 15.50: 15.50 × 0.6 = 9.30.
		assertEquals("9.30", text(s, R.id.Text_Wallet_TiXian_Ok));
		type(s, R.id.Edit_Wallet_TiXian_YHMoney, "10");
		type(s, R.id.Edit_Wallet_TiXian_YHPass, "123456");
		press(s, R.id.Text_Wallet_TiXian_TiJiao);
		// 10 exceeds the 9.30 allowed, so the amount is refused.
		toast("请正确填写提现金额！");
		type(s, R.id.Edit_Wallet_TiXian_YHMoney, "9.3");
		type(s, R.id.Edit_Wallet_TiXian_YHPass, "111111");
		// With 9.3 and a wrong password, the stopped backend gives the timeout toast; once
		// restarted, it rejects the password.
		backend.Backend.stop();
		press(s, R.id.Text_Wallet_TiXian_TiJiao);
		toast("连接超时，请检查网络连接！");
		backend();
		press(s, R.id.Text_Wallet_TiXian_TiJiao);
		toast("提交失败！银行卡或支付密码错误");
		type(s, R.id.Edit_Wallet_TiXian_YHPass, "123456");
		press(s, R.id.Text_Wallet_TiXian_TiJiao);
		toast("提交成功！");
		press(s, R.id.Imag_My_MyWallet_TiXian);
		// The wallet then shows 6.20, which is 15.50 less the 9.30 withdrawn.
		see(s, "6.20");
	}
}
