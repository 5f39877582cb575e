/*
 * Drives the account screens under Robolectric as a user would: it types into fields, taps views
 * and waits on toasts, window text and started screens. Small static helpers wrap the AppHost
 * calls with timeouts and assertions, and tests chain them. changePassword, for example, builds on
 * myInfo (login plus the main screen) to reach the profile and then the password form. Some tests
 * also read backend rows directly to confirm what the app saved, not just what it showed.
 */
package com.example.citiescheap;

import static com.example.citiescheap.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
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
		// Restarted before every test, because register and changePassword alter accounts while
		// later tests still log in with the original password.
		backend.Backend.stop();
		backend();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void see(Activity a, String text) {
		// The expected text doubles as the failure message, so a failed wait names what never
		// appeared.
		assertTrue(text, waitForText(a, text, 5000));
	}

	static void toast(String text) {
		assertTrue(text, waitForToast(text, 5000));
	}

	static void press(Activity a, int id) {
		// The click runs at once; the 200 ms settle lets posted work and quick replies land.
		// Slower results need see or toast.
		a.findViewById(id).performClick();
		settle(200);
	}

	/** Taps a view and opens the screen it starts. */
	static Activity enter(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns null if no screen starts within 2 s.
		return next(a, 2000);
	}

	static Activity start(Class<?> c) {
		return open(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** Logs in and opens the my-info tab of the main screen. */
	static Activity myInfo(String user) {
		// The login password is fixed, and the wait for the user name only paces the test: its
		// result is not checked.
		login(user, "123456");
		Activity m = start(MainActivity.class);
		m.findViewById(R.id.Imag_Main_Botm_4).performClick();
		waitForText(m, user, 5000);
		return m;
	}

	/** The list row showing the text (null if none). */
	static View row(Activity a, int list, String text) {
		// Only rows currently laid out as children are searched, so an off-screen row gives null
		// even if the adapter holds it. Any TextView in the row may match, by exact text.
		ListView l = (ListView) a.findViewById(list);
		for (int i = 0; i < l.getChildCount(); i++)
			for (View t : find(l.getChildAt(i), TextView.class))
				if (((TextView) t).getText().toString().equals(text))
					return l.getChildAt(i);
		return null;
	}

	static void pick(Spinner s, int item) {
		// Spinner items may load late. It polls up to 50 × 100 ms (about 5 s) until the count
		// exceeds item (for item 2, at least 3 entries), then selects even if they never came.
		for (int i = 0; i < 50 && s.getCount() <= item; i++)
			settle(100);
		s.setSelection(item);
		settle(200);
	}

	static void pick(Activity a, int id, int item) {
		pick((Spinner) a.findViewById(id), item);
	}

	// log in by phone number; the user id is kept and handed back
	@Test
	public void logIn() {
		Activity a = login("13805370001", "123456");
		toast("登陆成功");
		assertTrue(a.isFinishing());
		// The name comes back in the result intent even though the login was typed as a phone
		// number.
		assertEquals("zhangsan", shadowOf(a).getResultIntent().getStringExtra("username"));
		// The empty default means a missing userid fails the comparison instead of throwing.
		assertEquals("1", a.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userid", ""));
	}

	// a wrong password is refused and the screen stays; empty fields are not sent
	@Test
	public void logInRefused() {
		// login waits up to about 10 s (100 settles of at least 100 ms) for the screen to finish.
		// A refused login never finishes, so this call uses the full wait.
		Activity a = login("zhangsan", "654321");
		toast("登陆失败");
		assertFalse(a.isFinishing());
		type(a, R.id.Edit_Entry_Password, "");
		press(a, R.id.Text_Entry_Btn);
		// The empty-field error is set on the password field itself, before any request.
		assertEquals("不能为空", ((TextView) a.findViewById(R.id.Edit_Entry_Password)).getError().toString());
	}

	static Activity enrollTwo(String email) {
		// Only the e-mail is filled on the first enrolment screen. The second screen comes back
		// with its question spinner on index 2.
		Activity one = enter(start(EntryActivity.class), R.id.Text_Entry_Enrrol);
		type(one, R.id.Edit_Enrool_One_Email, email);
		Activity two = enter(one, R.id.Text_Enroll_One_Next);
		pick(two, R.id.questionSpinner, 2);
		return two;
	}

	static void fill(Activity two, String name, String pass, String pass2) {
		// Phone and answer are fixed, so between calls only the name and the two passwords vary;
		// the final press submits.
		type(two, R.id.Edit_Enrool_Two_Name, name);
		type(two, R.id.Edit_Enrool_Two_pass, pass);
		type(two, R.id.Edit_Enrool_Two_quepass, pass2);
		type(two, R.id.Edit_Enrool_Two_phone, "13905371234");
		type(two, R.id.user_answer_edt, "张老师");
		press(two, R.id.Text_Enroll_Two_Next);
	}

	// register in two steps, then log in with the new account
	@Test
	public void register() {
		Activity two = enrollTwo("wangwu@example.com");
		fill(two, "wangwu", "abc123", "abc123");
		toast("注册成功");
		assertTrue(two.isFinishing());
		// A successful login with the new name proves the account reached the backend, not just
		// the screen.
		login("wangwu", "abc123");
		toast("登陆成功");
	}

	// a taken user name is refused; unmatched passwords are not sent
	@Test
	public void registerRefused() {
		Activity two = enrollTwo("x@example.com");
		fill(two, "wangwu", "abc123", "abc124");
		// The mismatch error lands on the confirm field.
		assertEquals("确认密码与密码不匹配！", ((TextView) two.findViewById(R.id.Edit_Enrool_Two_quepass)).getError().toString());
		// Refilling the same screen with an existing name and matching passwords gets past the
		// client check, and the server refuses it.
		fill(two, "zhangsan", "abc123", "abc123");
		toast("注册失败，用户名或是邮箱已被占用...");
		assertFalse(two.isFinishing());
	}

	// edit nickname, sex and avatar (picked from the gallery, cropped, uploaded); the edit screen shows them again
	@Test
	public void editProfile() {
		Activity m = myInfo("zhangsan");
		Activity u = enter(m, R.id.Text_My_Info_Name);
		see(u, "小张");
		press(u, R.id.imageView);
		// The avatar dialog's neutral button starts a picker. The test answers it with a content
		// URI; that makes the screen start a crop intent, which is answered in turn with a 200 ×
		// 200 bitmap in the "data" extra.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle(100);
		shadowOf(u).receiveResult(shadowOf(u).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(u).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(u).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// One second gives the cropped image's upload time to finish before the form is submitted.
		settle(1000);
		type(u, R.id.user_info_nickname, "三哥");
		press(u, R.id.Radio_User_Info_Sex_W);
		press(u, R.id.user_info_update_btn);
		toast("修改成功!");
		see(enter(m, R.id.Text_My_Info_Name), "三哥");
		// Userid 1's backend row must now carry the chosen sex, and a portrait value that keys an
		// uploaded file.
		Map<String, String> r = backend.Backend.one("users", "userid", "1");
		assertEquals("女", r.get("sex"));
		assertTrue(backend.Backend.files.containsKey(r.get("portrait")));
	}

	// forgotten password by user name and e-mail
	@Test
	public void forgotPassword() {
		Activity f = enter(start(EntryActivity.class), R.id.Text_Entry_Chenge);
		type(f, R.id.txt_user_name, "zhangsan");
		type(f, R.id.txt_user_email, "zhangsan@example.com");
		press(f, R.id.sure_edit_user_pass);
		toast("申请提交成功,请尽快前往注册邮箱中修改密码!");
		assertTrue(f.isFinishing());
	}

	static Activity changePassword(String old) {
		// Always the same account, with the same new password typed twice; only the old password
		// varies between callers.
		Activity p = enter(enter(myInfo("zhangsan"), R.id.Text_My_Info_Name), R.id.Imag_MyInfo_Update_Password);
		type(p, R.id.txt_user_old_pwd, old);
		type(p, R.id.txt_user_pwd_first, "abc456");
		type(p, R.id.txt_user_pwd_second, "abc456");
		press(p, R.id.sure_edit_user_pass);
		return p;
	}

	// change the password from the profile screen; only the new one logs in then
	@Test
	public void changePassword() {
		Activity p = changePassword("123456");
		toast("修改成功!");
		assertTrue(p.isFinishing());
		// The old password must now fail and the new one succeed. The failed login waits out the
		// full finish loop first.
		login("zhangsan", "123456");
		toast("登陆失败");
		login("zhangsan", "abc456");
		toast("登陆成功");
	}

	// wrong old password, unknown user name and wrong e-mail are refused
	@Test
	public void passwordRefused() {
		Activity p = changePassword("111111");
		toast("原密码不正确!");
		assertFalse(p.isFinishing());
		// Opened directly, not through the entry screen. The name and the e-mail are then refused
		// separately, with one wrong at a time.
		Activity f = start(ForgetPasswordActivity.class);
		type(f, R.id.txt_user_name, "nobody");
		type(f, R.id.txt_user_email, "zhangsan@example.com");
		press(f, R.id.sure_edit_user_pass);
		toast("用户名不正确!");
		type(f, R.id.txt_user_name, "zhangsan");
		type(f, R.id.txt_user_email, "lisi@example.com");
		press(f, R.id.sure_edit_user_pass);
		toast("邮箱不正确!");
	}
}
