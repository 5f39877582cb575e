package com.example.citiescheap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.citiescheap.Activity.MainActivity;
import com.example.citiescheap.Activity.Account.*;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() {
		backend.Backend.stop();
		AppHost.backend();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static Activity entry() {
		return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class));
	}

	// job 22: log in by phone number; the user id is kept and handed back
	@Test
	public void logIn() {
		Activity a = AppHost.login("13805370001", "123456");
		assertTrue(AppHost.waitForToast("登陆成功", 5000));
		assertTrue(a.isFinishing());
		assertEquals("zhangsan", shadowOf(a).getResultIntent().getStringExtra("username"));
		assertEquals("1", a.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userid", ""));
	}

	// a wrong password is refused and the screen stays; empty fields are not sent
	@Test
	public void logInRefused() {
		Activity a = AppHost.login("zhangsan", "654321");
		assertTrue(AppHost.waitForToast("登陆失败", 5000));
		assertFalse(a.isFinishing());
		type(a, R.id.Edit_Entry_Password, "");
		a.findViewById(R.id.Text_Entry_Btn).performClick();
		assertEquals("不能为空", ((TextView) a.findViewById(R.id.Edit_Entry_Password)).getError().toString());
	}

	static Activity enrollTwo(String email) {
		Activity e = entry();
		e.findViewById(R.id.Text_Entry_Enrrol).performClick();
		Activity one = AppHost.next(e, 2000);
		type(one, R.id.Edit_Enrool_One_Email, email);
		one.findViewById(R.id.Text_Enroll_One_Next).performClick();
		Activity two = AppHost.next(one, 2000);
		Spinner q = (Spinner) two.findViewById(R.id.questionSpinner);
		for (int i = 0; i < 50 && q.getAdapter() == null; i++)
			AppHost.settle(100);
		q.setSelection(2);
		AppHost.settle(100);
		return two;
	}

	static void fill(Activity two, String name, String pass, String pass2, String phone) {
		type(two, R.id.Edit_Enrool_Two_Name, name);
		type(two, R.id.Edit_Enrool_Two_pass, pass);
		type(two, R.id.Edit_Enrool_Two_quepass, pass2);
		type(two, R.id.Edit_Enrool_Two_phone, phone);
		type(two, R.id.user_answer_edt, "张老师");
		two.findViewById(R.id.Text_Enroll_Two_Next).performClick();
	}

	// job 23: register in two steps, then log in with the new account
	@Test
	public void register() {
		Activity two = enrollTwo("wangwu@example.com");
		fill(two, "wangwu", "abc123", "abc123", "13905371234");
		assertTrue(AppHost.waitForToast("注册成功", 5000));
		assertTrue(two.isFinishing());
		AppHost.login("wangwu", "abc123");
		assertTrue(AppHost.waitForToast("登陆成功", 5000));
	}

	// a taken user name is refused; unmatched passwords are not sent
	@Test
	public void registerRefused() {
		Activity two = enrollTwo("x@example.com");
		fill(two, "wangwu", "abc123", "abc124", "13905371234");
		assertEquals("确认密码与密码不匹配！", ((TextView) two.findViewById(R.id.Edit_Enrool_Two_quepass)).getError().toString());
		fill(two, "zhangsan", "abc123", "abc123", "13905371234");
		assertTrue(AppHost.waitForToast("注册失败，用户名或是邮箱已被占用...", 5000));
		assertFalse(two.isFinishing());
	}

	// logs in and opens the my-info tab of the main screen
	static Activity myInfo(String user) {
		AppHost.login(user, "123456");
		Activity m = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		m.findViewById(R.id.Imag_Main_Botm_4).performClick();
		AppHost.waitForText(m, user, 5000);
		return m;
	}

	// job 25: edit nickname, sex and avatar (picked from the gallery, cropped, uploaded); the edit screen shows them again
	@Test
	public void editProfile() {
		Activity m = myInfo("zhangsan");
		m.findViewById(R.id.Text_My_Info_Name).performClick();
		Activity u = AppHost.next(m, 2000);
		assertTrue(AppHost.waitForText(u, "小张", 5000));
		u.findViewById(R.id.imageView).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppHost.settle(100);
		shadowOf(u).receiveResult(shadowOf(u).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(u).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(u).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		AppHost.settle(1000);
		type(u, R.id.user_info_nickname, "三哥");
		u.findViewById(R.id.Radio_User_Info_Sex_W).performClick();
		u.findViewById(R.id.user_info_update_btn).performClick();
		assertTrue(AppHost.waitForToast("修改成功!", 5000));
		m.findViewById(R.id.Text_My_Info_Name).performClick();
		u = AppHost.next(m, 2000);
		assertTrue(AppHost.waitForText(u, "三哥", 5000));
		Map<String, String> row = backend.Backend.one("users", "userid", "1");
		assertEquals("女", row.get("sex"));
		assertTrue(backend.Backend.files.containsKey(row.get("portrait")));
	}

	// job 24: forgotten password by user name and e-mail
	@Test
	public void forgotPassword() {
		Activity e = entry();
		e.findViewById(R.id.Text_Entry_Chenge).performClick();
		Activity f = AppHost.next(e, 2000);
		type(f, R.id.txt_user_name, "zhangsan");
		type(f, R.id.txt_user_email, "zhangsan@example.com");
		f.findViewById(R.id.sure_edit_user_pass).performClick();
		assertTrue(AppHost.waitForToast("申请提交成功,请尽快前往注册邮箱中修改密码!", 5000));
		assertTrue(f.isFinishing());
	}

	static Activity changePassword(Activity m, String old, String pass) {
		m.findViewById(R.id.Text_My_Info_Name).performClick();
		Activity u = AppHost.next(m, 2000);
		u.findViewById(R.id.Imag_MyInfo_Update_Password).performClick();
		Activity p = AppHost.next(u, 2000);
		type(p, R.id.txt_user_old_pwd, old);
		type(p, R.id.txt_user_pwd_first, pass);
		type(p, R.id.txt_user_pwd_second, pass);
		p.findViewById(R.id.sure_edit_user_pass).performClick();
		return p;
	}

	// job 24: change the password from the profile screen; only the new one logs in then
	@Test
	public void changePassword() {
		Activity p = changePassword(myInfo("zhangsan"), "123456", "abc456");
		assertTrue(AppHost.waitForToast("修改成功!", 5000));
		assertTrue(p.isFinishing());
		AppHost.login("zhangsan", "123456");
		assertTrue(AppHost.waitForToast("登陆失败", 5000));
		AppHost.login("zhangsan", "abc456");
		assertTrue(AppHost.waitForToast("登陆成功", 5000));
	}

	// wrong old password, unknown user name and wrong e-mail are refused
	@Test
	public void passwordRefused() {
		Activity p = changePassword(myInfo("zhangsan"), "111111", "abc456");
		assertTrue(AppHost.waitForToast("原密码不正确!", 5000));
		assertFalse(p.isFinishing());
		Activity f = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class));
		type(f, R.id.txt_user_name, "nobody");
		type(f, R.id.txt_user_email, "zhangsan@example.com");
		f.findViewById(R.id.sure_edit_user_pass).performClick();
		assertTrue(AppHost.waitForToast("用户名不正确!", 5000));
		type(f, R.id.txt_user_name, "zhangsan");
		type(f, R.id.txt_user_email, "lisi@example.com");
		f.findViewById(R.id.sure_edit_user_pass).performClick();
		assertTrue(AppHost.waitForToast("邮箱不正确!", 5000));
	}
}
