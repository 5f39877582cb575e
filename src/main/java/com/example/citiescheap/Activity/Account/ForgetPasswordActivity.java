/*
 * Lets a user ask for a password reset by sending a username and an email to the server's
 * forgetPassword endpoint. Text watchers check each field as it is edited and switch whether the
 * submit button can be clicked. onClick checks again for empty fields, copies the values into the
 * username and email fields, and starts a worker thread for the HTTP call. The thread posts the
 * resulting JSONArray to mHandler as message 2. On the main thread the handler reads the first
 * object's tag, shows a toast, and closes the activity on tag 3.
 */
package com.example.citiescheap.Activity.Account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.RegUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ForgetPasswordActivity extends Activity implements View.OnClickListener{
	private EditText txt_user_name,txt_user_email;
	private Button sure_edit_user_pass;
	/**
	 * Written on the UI thread in onClick before the worker starts, then read by that worker;
	 * Thread.start makes the writes visible to it.
	 */
	private String username = "",email="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forget_user_pass);
        initView();
	}
	
	private void initView(){
		sure_edit_user_pass = (Button)findViewById(R.id.sure_edit_user_pass);
		sure_edit_user_pass.setOnClickListener(this);
		
		txt_user_name = (EditText)findViewById(R.id.txt_user_name);
		// The button becomes clickable only when this name passes STR_ENG_NUM_C and the email is
		// either empty or matches the email pattern, so an edit to either field judges both. This
		// watcher reads txt_user_email, which is assigned further down; that works because
		// watchers fire only on edits made after initView returns.
		txt_user_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				boolean result = RegUtils.STR_ENG_NUM_C(s.toString());
				if (!result) {
					txt_user_name.setError(getResources().getString(R.string.pass_name_edit));
					sure_edit_user_pass.setClickable(false); 
				}else{
					String mail = txt_user_email.getText().toString();
					sure_edit_user_pass.setClickable(mail.equals("") || RegUtils.Regular(mail,"^[a-zA-Z0-9_\\-]{1,}@[a-zA-Z0-9_\\-]{1,}\\.[a-zA-Z0-9_\\-.]{1,}$"));
				}
			}
		});
		
		txt_user_email = (EditText)findViewById(R.id.txt_user_email);
		txt_user_email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				boolean result = RegUtils.Regular(s.toString(),"^[a-zA-Z0-9_\\-]{1,}@[a-zA-Z0-9_\\-]{1,}\\.[a-zA-Z0-9_\\-.]{1,}$");
				if (!result) {
					txt_user_email.setError("邮箱格式不正确");
					sure_edit_user_pass.setClickable(false);
				}else{
					String name = txt_user_name.getText().toString();
					// Mirror of the name watcher: an empty name keeps the button clickable, and
					// onClick stops it.
					sure_edit_user_pass.setClickable(name.equals("") || RegUtils.STR_ENG_NUM_C(name)); 
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.sure_edit_user_pass://提交申请
			username = txt_user_name.getText().toString();
			// Each empty field stops submission with an error on that field instead of sending a
			// request; the name is checked first, so an empty email shows up only once the name is
			// filled.
			if(username.equals("")){
				txt_user_name.setError(getString(R.string.pass_name_edit));
				break;
			 }
			email = txt_user_email.getText().toString();
			if(email.equals("")){
				txt_user_email.setError(getString(R.string.question_answer_edit));
				break;
			}
			// The network call runs off the main thread, and the result comes back through
			// mHandler instead of touching views here.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", username);
					params.put("email", email);
					// The URL is the service base string from resources with the endpoint name
					// appended; the handler checks the result for null.
					JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"forgetPassword", params);
					Message message = mHandler.obtainMessage(2);
					message.obj = jsonArray;
					mHandler.sendMessage(message);
				}
			}).start();			
			break;
	}

	}
	
	/**
	 * Created during field initialisation on the main thread, so it binds to the main looper and
	 * handleMessage can show toasts and finish the activity.
	 */
	@SuppressLint("NewApi") private Handler mHandler = new Handler() {
		@SuppressWarnings({ "unused" })
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2://请求结果
				try {
					JSONObject jsonObj = null;
					// Only the first array element is read. An empty array or a missing tag makes
					// org.json throw JSONException, which goes to the catch and shows the same
					// failure toast as a null result.
					if ((msg.obj != null)&&(jsonObj = (JSONObject) ((JSONArray) msg.obj).get(0))!= null&&(jsonObj.getString("tag")!= null)) {
						// Tags 1 and 2 reject the name or the email and leave the screen open for
						// another try; tag 3 finishes the activity; any other tag shows the
						// failure toast.
						if(jsonObj.getString("tag").equals("1")){
							Toast.makeText(ForgetPasswordActivity.this, "用户名不正确!", Toast.LENGTH_SHORT).show();
						}else if(jsonObj.getString("tag").equals("2")){
							Toast.makeText(ForgetPasswordActivity.this,"邮箱不正确!" , Toast.LENGTH_SHORT).show();
						}else if(jsonObj.getString("tag").equals("3")){
							Toast.makeText(ForgetPasswordActivity.this,"申请提交成功,请尽快前往注册邮箱中修改密码!" , Toast.LENGTH_SHORT).show();
							ForgetPasswordActivity.this.finish();
						}else{
							Toast.makeText(ForgetPasswordActivity.this, "申请提交失败，请联系管理员!", Toast.LENGTH_SHORT).show();
						}
				}else{
					Toast.makeText(ForgetPasswordActivity.this, "申请提交失败，请联系管理员!", Toast.LENGTH_SHORT).show();
				 }
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ForgetPasswordActivity.this, "申请提交失败，请联系管理员!", Toast.LENGTH_SHORT).show();
				}

				break;

			}
		}

	};
}
