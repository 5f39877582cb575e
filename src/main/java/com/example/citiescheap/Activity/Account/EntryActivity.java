/*
 * Login screen: it checks the two inputs, posts them to the server on a worker thread and handles
 * the reply on the main thread through a handler, where what 1 carries the response text and what
 * 2 signals a failed request. A successful login stores the user in the "userInfo" preferences,
 * registers a push tag for the user id and returns the user data to the caller with result code 0.
 * Pressing back returns result code 10 with the current userid and username. The other two buttons
 * open registration or password recovery and close this screen.
 */
package com.example.citiescheap.Activity.Account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: EntryActivity
 * @describe 登陆页面
 */
@SuppressLint("HandlerLeak")
public class EntryActivity extends InstrumentedActivity implements View.OnClickListener {

	private TextView Text_Entry_Btn,Text_Entry_Enrrol,Text_Entry_Chenge; //登陆，跳转注册,跳转修改密码
	private EditText Edit_Entry_Password,Edit_Entry_Phone; //密码，账号
	private Handler handler;
	/**
	 * Empty until a login reply is parsed; onKeyDown returns whatever these hold.
	 */
	private String userid ="";
	private String username ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.entry_activity);
		
		Text_Entry_Enrrol=(TextView)findViewById(R.id.Text_Entry_Enrrol); //跳转注册
		Text_Entry_Enrrol.setOnClickListener(this);
		
		Text_Entry_Btn=(TextView)findViewById(R.id.Text_Entry_Btn); //登陆
		Text_Entry_Btn.setOnClickListener(this);
		
		Text_Entry_Chenge=(TextView)findViewById(R.id.Text_Entry_Chenge); //跳转修改密码
		Text_Entry_Chenge.setOnClickListener(this);
		
		Edit_Entry_Phone=(EditText)findViewById(R.id.Edit_Entry_Phone);   //手机号/用户名
		Edit_Entry_Password=(EditText)findViewById(R.id.Edit_Entry_Password); //密码
		
		// username is still its initial empty string here, so the field starts empty.
		Edit_Entry_Phone.setText(username);

		// Created in onCreate on the main thread, so the worker thread's results are handled where
		// toasts, preferences and finish can be called.
		handler =new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JXloginUser(msg.obj.toString()); //登陆
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "连接超时，请检查网络连接", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			};
		};
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Text_Entry_Enrrol: //跳转注册
			startActivity(new Intent(EntryActivity.this, EnroolActivityOne.class));
			finish();
			break;
		case R.id.Text_Entry_Chenge: //跳转修改密码
			startActivity(new Intent(EntryActivity.this, ForgetPasswordActivity.class));
			finish();
			break;
		case R.id.Text_Entry_Btn: //登陆
			String name=Edit_Entry_Phone.getText().toString();
			String pass=Edit_Entry_Password.getText().toString();
			// Only emptiness is checked here; the format of the account or password is left to the
			// server.
			if (name==null || name.equals("")) {
				Edit_Entry_Phone.setError("不能为空");
			} else if (pass==null ||  pass.equals("")) {
				Edit_Entry_Password.setError("不能为空");
			} else {
				loginUser(); //登陆
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 登陆
	 */
	private void loginUser() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				//1、地址
				final String uri =getString(R.string.service)+"LoginVerify";
				DefaultHttpClient httpclient = null;
				
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					//2、值
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					//手机号
					params.add(new BasicNameValuePair("zh", Edit_Entry_Phone.getText().toString()));
					//密码
					params.add(new BasicNameValuePair("password", Tools.getMD5Str(Edit_Entry_Password.getText().toString())));
					// The account goes under "zh" and the password as the Tools.getMD5Str digest,
					// form-encoded as UTF-8.
					mhttpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
					
					//设置超时
			        httpclient = new DefaultHttpClient();
			        // Tools.timeout bounds both connecting and waiting for data; exceeding either
			        // throws an IOException handled below.
			        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
			        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					
			        //请求数据，获取结果
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// Any status other than 200 is reported as a connection problem (message 2),
					// the same as an exception.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg=new Message();
						msg.what=1;
						msg.obj=strResult;
						handler.sendMessage(msg);
					} else {
						System.out.println("======连接超时，请检查网络连接=======+");
						handler.sendEmptyMessage(2);
					}
				}catch(MalformedURLException e){
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接111=======+");
					handler.sendEmptyMessage(2);
				}catch(IOException e){
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接222=======+");
					handler.sendEmptyMessage(2);
				}finally{
					// Runs on success and on failure so the client's connections are released;
					// httpclient is null only if an exception came before it was created.
					if (httpclient != null) {
						httpclient.getConnectionManager().shutdown();
					}
				}
			}
		}).start();
	}
	
	public void JSON_JXloginUser(String str) {
		try {
			JSONArray jsar = new JSONArray(str);
			// An empty array means login failed; otherwise the first object is the user. A missing
			// key such as "portrait" makes getString throw, which lands in the failure toast
			// below.
			if(jsar.length() == 0){
				Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
				JSONObject jsob=(JSONObject) jsar.get(0);
				userid = jsob.getString("userid");
				username = jsob.getString("username");
				String codnum=jsob.getString("codnum");
				String portrait=jsob.getString("portrait");
				
				//存储登录id
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE); 
				Editor editor = sharedPreferences.edit();
				editor.putString("userid", userid);
				editor.putString("codnum", codnum);
				editor.putString("username", jsob.getString("username"));
				editor.commit();
				
				// 设置用户id别名
				Set<String> set = new HashSet<String>();
				set.add(jsob.getString("userid"));
				// Passes null as the alias and the user id as the only tag.
				JPushInterface.setAliasAndTags(EntryActivity.this.getApplicationContext(), null, set);
				Intent intent=getIntent();   
				//将数据传递回去
				intent.putExtra("userid",userid); 
				intent.putExtra("username",jsob.getString("username")); 
				intent.putExtra("portrait",portrait); 
				// Result code 0 marks a successful login for the calling activity, with userid,
				// username and portrait as extras.
				EntryActivity.this.setResult(0, intent);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean  result=false;
		//点击了返回键   
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	Intent intent=getIntent();   
			//将数据传递回去
			intent.putExtra("userid",userid); 
			intent.putExtra("username",username); 
			// Result code 10 marks leaving without logging in; the extras hold the empty defaults
			// unless a login reply was parsed.
			EntryActivity.this.setResult(10, intent);
        	finish();
        	result =true;
        }else{
        	result=super.onKeyDown(keyCode, event);
        }
        return result;
	}
}
