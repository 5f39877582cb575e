/*
 * Changes the password of the user named by the launching Intent's userid extra. The user enters
 * the old password and the new one twice; watchers flag bad characters and switch the submit
 * button. onClick checks for empty fields, format and a match between the two new entries, then
 * starts a worker thread. That thread sends userid plus the Tools.getMD5Str forms of the old and
 * new passwords to the updatePassword endpoint. The result returns to mHandler on the main thread
 * as message 2, where the first object's tag picks a toast and tag 3 closes the screen; a back
 * image also closes it.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.RegUtils;
import com.example.citiescheap.Utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UpdatePasswordActivity extends Activity implements View.OnClickListener{
	
	private EditText txt_user_pwd_first,txt_user_pwd_second,txt_user_old_pwd;
	private ImageView Imag_Update_Userinfo_Back;
	private Button sure_edit_user_pass;
	/**
	 * Taken from the Intent in onCreate and sent unchanged; getStringExtra gives null if the extra
	 * is absent.
	 */
	private String userid;
	/**
	 * Set on the UI thread in onClick and read by the worker started right after.
	 */
	private String firstPass = "" ,oldPass = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update_user_pass);
        userid = getIntent().getStringExtra("userid");
        initView();
        getQuestions();
	}
	
	/**
	 * Fetches GetSecQuestion on a background thread and posts the result to mHandler as message 1
	 * only when it is non-null; a null result posts nothing.
	 */
	private void getQuestions(){
		new Thread(new Runnable() {
			@Override
			public void run() {
			  JSONArray jsArr = HttpUtils.requestMethod(getResources().getString(R.string.service)+"GetSecQuestion", null);
			  if(jsArr != null){
				Message message = mHandler.obtainMessage(1);
				message.obj = jsArr;
				mHandler.sendMessage(message);
			  }
				
			}
		}).start();			
       
    }
	
	private void initView(){
		sure_edit_user_pass = (Button)findViewById(R.id.sure_edit_user_pass);
		sure_edit_user_pass.setOnClickListener(this);
		
		Imag_Update_Userinfo_Back = (ImageView)findViewById(R.id.Imag_Update_Userinfo_Back);
		Imag_Update_Userinfo_Back.setOnClickListener(this);
		
		txt_user_pwd_first = (EditText)findViewById(R.id.txt_user_pwd_first);
		// Each of the three watchers sets the button's clickability from its own field alone, so
		// the most recent edit decides; onClick repeats the checks on the new passwords before
		// sending.
		txt_user_pwd_first.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				boolean result = RegUtils.STR_ENG_NUM_C(s.toString());
				if (!result) {
					txt_user_pwd_first.setError(UpdatePasswordActivity.this.getResources().getString(R.string.pass_name_edit));
					sure_edit_user_pass.setClickable(false);
				}else{
					sure_edit_user_pass.setClickable(true);
				}
			}
		});
		
		txt_user_pwd_second = (EditText)findViewById(R.id.txt_user_pwd_second);
		txt_user_pwd_second.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				boolean result = RegUtils.STR_ENG_NUM_C(s.toString());
				if (!result) {
					txt_user_pwd_second.setError(UpdatePasswordActivity.this.getResources().getString(R.string.pass_name_edit));
					sure_edit_user_pass.setClickable(false); 
				}else{
					sure_edit_user_pass.setClickable(true);
				}
			}
		});
		

		txt_user_old_pwd = (EditText)findViewById(R.id.txt_user_old_pwd);
		txt_user_old_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				boolean result = RegUtils.Regular(s.toString(),"^[a-zA-Z0-9\u4e00-\u9fa5]{1,20}$");
				if (!result) {
					txt_user_old_pwd.setError(UpdatePasswordActivity.this.getResources().getString(R.string.question_answer_edit));
					sure_edit_user_pass.setClickable(false);  
				}else{
					sure_edit_user_pass.setClickable(true);   
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.sure_edit_user_pass://密码修改
			firstPass = txt_user_pwd_first.getText().toString();
			 
			 // The checks run in order and stop at the first failure, with an error on that field:
			 // new password empty, new password format, confirmation empty, mismatch, old password
			 // empty.
			 if(firstPass.equals("")){
				 txt_user_pwd_first.setError("新密码不能为空！");
				 break;
			 }
			 if(!RegUtils.STR_ENG_NUM_C(firstPass)){
				 txt_user_pwd_first.setError(getResources().getString(R.string.pass_name_edit));
				 break;
			 }
			 String secondPass = txt_user_pwd_second.getText().toString();
			 if(secondPass.equals("")){
				 txt_user_pwd_second.setError("新密码不能为空！");
				 break;
			 }
			 
			 // Compared exactly as typed, so case and whitespace count; "Abc1" against "abc1"
			 // fails.
			 if(!firstPass.equals(secondPass)){
				 txt_user_pwd_second.setError("两次输入密码不一致!");
				 break;
			 }
			 oldPass = txt_user_old_pwd.getText().toString();
			 if(oldPass.equals("")){
				 txt_user_old_pwd.setError("原密码不能为空！");
				 break;
			 }
			 new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("userid", userid);
						// Both passwords are sent as the output of Tools.getMD5Str, not as typed;
						// userid is sent as it came from the Intent.
						params.put("oldpass", Tools.getMD5Str(oldPass));
						params.put("password", Tools.getMD5Str(firstPass));
						JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"updatePassword", params);
						Message message = mHandler.obtainMessage(2);
						message.obj = jsonArray;
						mHandler.sendMessage(message);
					}
				}).start();			
			break;
		// The back image only closes the screen; a request thread that has already started still
		// posts to mHandler.
		case R.id.Imag_Update_Userinfo_Back:
			finish();
			break;
	}

	}
	
	/**
	 * Built in a field initialiser on the main thread, so handleMessage runs there and may show
	 * toasts and call finish.
	 */
	@SuppressLint("NewApi") private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")  
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 2://请求结果
				try {
					JSONObject jsonObj = null;
					// An empty array or a missing tag raises JSONException, which is caught below
					// and shows the same failure toast as a null result.
					if ((msg.obj != null)&&(jsonObj = (JSONObject) ((JSONArray) msg.obj).get(0))!= null&&(jsonObj.getString("tag")!= null)) {
						// Tags 1 and 2 show rejection toasts and leave the form open; tag 3 shows
						// success and finishes; any other tag matches no branch and shows nothing.
						if(jsonObj.getString("tag").equals("1")){
							Toast.makeText(UpdatePasswordActivity.this, "该用户已不存在！", Toast.LENGTH_SHORT).show();
						}else if(jsonObj.getString("tag").equals("2")){
							Toast.makeText(UpdatePasswordActivity.this,"原密码不正确!" , Toast.LENGTH_SHORT).show();
						}else if(jsonObj.getString("tag").equals("3")){
							Toast.makeText(UpdatePasswordActivity.this,"修改成功!" , Toast.LENGTH_SHORT).show();
							UpdatePasswordActivity.this.finish();
						}
				}else{
					Toast.makeText(UpdatePasswordActivity.this, "修改失败!", Toast.LENGTH_SHORT).show();
				 }
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UpdatePasswordActivity.this, "修改失败!", Toast.LENGTH_SHORT).show();
				}

				break;

			}
		}

	};

}
