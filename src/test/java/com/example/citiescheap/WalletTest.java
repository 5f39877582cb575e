package com.example.citiescheap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class WalletTest {
	@Before
	public void setUp() {
		backend.Backend.stop();
		AppHost.backend();
	}

	static Activity wallet() {
		Activity s = MyInfoTest.tap(AccountTest.myInfo("zhangsan"), R.id.Relative_MyInfo_Wallet);
		assertTrue(AppHost.waitForText(s, "15.50", 5000));
		return s;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		AppHost.settle(200);
	}

	// job 29: exchange all points; points details and balance history (filtered) show it
	@Test
	public void points() {
		Activity s = wallet();
		assertEquals("120", text(s, R.id.Text_My_MyWallet_Fen));
		tap(s, R.id.Text_Myinfo_MyWallet_Detail_DH);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认兑换120积分？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitForToast("兑换成功！", 5000));
		assertEquals("0", text(s, R.id.Text_My_MyWallet_Fen));
		tap(s, R.id.Text_Myinfo_MyWallet_Detail_DH);
		assertTrue(AppHost.waitForToast("没有可兑换积分！", 1000));
		tap(s, R.id.Text_Myinfo_MyWallet_Detail);
		assertTrue(AppHost.waitForText(s, "积分兑换", 5000));
		assertTrue(AppHost.texts(s).contains("注册赠送"));
		tap(s, R.id.Imag_My_MyWallet_MingXi);
		tap(s, R.id.Imag_My_MyWallet_wenzi);
		assertTrue(AppHost.waitForText(s, "账户充值", 5000));
		assertTrue(AppHost.texts(s).contains("积分兑换"));
		tap(s, R.id.Radio_inout_out);
		assertTrue(AppHost.waitForText(s, "订单支付", 5000));
		assertFalse(AppHost.texts(s).contains("账户充值"));
	}

	// job 29: bind a card, change it after checking pay password and security answer, unbind it
	@Test
	public void bankCards() {
		Activity s = wallet();
		tap(s, R.id.Text_My_MyWallet_MyCard);
		assertTrue(AppHost.waitForText(s, "尾号4567", 5000));
		tap(s, R.id.wallet_my_card_list_add);
		AccountTest.type(s, R.id.Edit_Wallet_BangKa_Person, "张三");
		MyInfoTest.pick(s, R.id.Spinner_BangKa_YHName, 1);
		AccountTest.type(s, R.id.Edit_BangKa_YHcoed, "6217000000001234");
		AccountTest.type(s, R.id.Edit_BangKa_ZhiHang, "济宁分行");
		AccountTest.type(s, R.id.Edit_BangKa_PayPass, "654321");
		AccountTest.type(s, R.id.Edit_BangKa_TPayPass, "654321");
		MyInfoTest.pick(s, R.id.Spinner_BangKa_WenTi, 1);
		AccountTest.type(s, R.id.Edit_BangKa_DaAn, "济宁");
		AccountTest.type(s, R.id.Edit_BangKa_Youxiang, "zhangsan@example.com");
		AccountTest.type(s, R.id.Edit_BangKa_Phone, "13805370001");
		tap(s, R.id.Text_Wallet_TiJiao);
		assertTrue(AppHost.waitForToast("操作成功！", 5000));
		assertTrue(AppHost.waitForText(s, "尾号1234", 5000));
		ListView l = (ListView) s.findViewById(R.id.wallet_my_card_listview);
		l.performItemClick(MyInfoTest.row(s, R.id.wallet_my_card_listview, "尾号1234"), 1, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.dialog_gaika_password)).setText("654321");
		MyInfoTest.pick((Spinner) d.findViewById(R.id.dialog_gaika_question), 1);
		((TextView) d.findViewById(R.id.dialog_gaika_answer)).setText("泰安");
		d.findViewById(R.id.dialog_gaika_btn).performClick();
		assertTrue(AppHost.waitForToast("支付密码或密保答案错误", 5000));
		((TextView) d.findViewById(R.id.dialog_gaika_answer)).setText("济宁");
		d.findViewById(R.id.dialog_gaika_btn).performClick();
		assertTrue(AppHost.waitForText(s, "6217000000001234", 5000));
		AccountTest.type(s, R.id.Edit_BangKa_ZhiHang, "任城支行");
		ShadowToast.reset();
		tap(s, R.id.Text_Wallet_TiJiao);
		assertTrue(AppHost.waitForToast("操作成功！", 5000));
		assertEquals("任城支行", backend.Backend.one("bankcards", "cardnum", "6217000000001234").get("Branch"));
		assertTrue(AppHost.waitForText(s, "尾号1234", 5000));
		ShadowToast.reset();
		MyInfoTest.row(s, R.id.wallet_my_card_listview, "尾号1234").findViewById(R.id.wallet_my_card_listview_remove).performClick();
		assertTrue(AppHost.waitForToast("操作成功！", 5000));
		tap(s, R.id.wallet_my_card_list_back);
		tap(s, R.id.Text_My_MyWallet_MyCard);
		assertTrue(AppHost.waitForText(s, "尾号4567", 5000));
		assertFalse(AppHost.texts(s).contains("尾号1234"));
	}

	// job 29: withdraw commission to a chosen card (up to 60%, right pay password); the wallet shows the rest
	@Test
	public void withdraw() {
		Activity s = wallet();
		tap(s, R.id.Text_My_MyWallet_TiXian);
		tap(s, R.id.Text_Wallet_TiXian_TiJiao);
		assertTrue(AppHost.waitForToast("请选择提现银行卡！", 1000));
		tap(s, R.id.Text_Wallet_TiXian_YHcode);
		Intent i = shadowOf(s).getNextStartedActivity();
		Activity b = AppHost.open(i);
		assertTrue(AppHost.waitForText(b, "中国工商银行  6222021602001234567", 5000));
		ListView l = (ListView) b.findViewById(R.id.List_Xuanze_Bank);
		l.performItemClick(l.getChildAt(0), 0, 0);
		shadowOf(s).receiveResult(i, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		assertEquals("6222021602001234567", text(s, R.id.Text_Wallet_TiXian_YHcode));
		AccountTest.type(s, R.id.Edit_Wallet_TiXian_YHMoney, "10");
		AccountTest.type(s, R.id.Edit_Wallet_TiXian_YHPass, "123456");
		tap(s, R.id.Text_Wallet_TiXian_TiJiao);
		assertTrue(AppHost.waitForToast("请正确填写提现金额！", 1000));
		AccountTest.type(s, R.id.Edit_Wallet_TiXian_YHMoney, "5");
		AccountTest.type(s, R.id.Edit_Wallet_TiXian_YHPass, "111111");
		tap(s, R.id.Text_Wallet_TiXian_TiJiao);
		assertTrue(AppHost.waitForToast("提交失败！银行卡或支付密码错误", 5000));
		AccountTest.type(s, R.id.Edit_Wallet_TiXian_YHPass, "123456");
		tap(s, R.id.Text_Wallet_TiXian_TiJiao);
		assertTrue(AppHost.waitForToast("提交成功！", 5000));
		tap(s, R.id.Imag_My_MyWallet_TiXian);
		assertTrue(AppHost.waitForText(s, "10.50", 5000));
	}
}
