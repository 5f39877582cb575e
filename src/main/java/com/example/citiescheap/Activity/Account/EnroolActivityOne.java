/*
 * First registration screen. It validates the trimmed email, stores it and user type "1" in static
 * Tools fields, then opens EnroolActivityTwo and closes itself.
 */
package com.example.citiescheap.Activity.Account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.RegUtils;
import com.example.citiescheap.Utils.Tools;

/**
 * @ClassName: EnroolActivityOne
 * @describe 注册第一步  填写邮箱（找回密码用），下一步进入EnroolActivityTwo
 */
public class EnroolActivityOne extends Activity implements View.OnClickListener {

	private EditText Edit_Enrool_One_Email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.enroll_activity_one);

		Edit_Enrool_One_Email = (EditText) findViewById(R.id.Edit_Enrool_One_Email);
		findViewById(R.id.Text_Enroll_One_back).setOnClickListener(this);
		findViewById(R.id.Text_Enroll_One_Next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Text_Enroll_One_back:
			finish();
			break;
		case R.id.Text_Enroll_One_Next:
			String email = Edit_Enrool_One_Email.getText().toString().trim();
			// An invalid address shows an inline error and keeps the user on this screen.
			if (!RegUtils.isEmail(email)) {
				Edit_Enrool_One_Email.setError("邮箱格式不正确");
			} else {
				// 普通用户注册；邮箱随第二步提交
				Tools.enroolUserType = "1";
				// Only stored here. The next step reads it from Tools instead of an Intent extra.
				Tools.email = email;
				startActivity(new Intent(EnroolActivityOne.this, EnroolActivityTwo.class));
				// Finishing removes this screen from the back stack, so going back from step two
				// skips it.
				finish();
			}
			break;
		}
	}
}
