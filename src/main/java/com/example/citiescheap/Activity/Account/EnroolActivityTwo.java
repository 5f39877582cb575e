/*
 * Collects the second registration step (login name, password twice, phone number, a security
 * question and its answer) and submits it to the server. onCreate wires text watchers that check
 * each field as it changes, then starts a background fetch of the security questions. Worker
 * threads hand their JSON replies to the main-thread handler, which routes what 1 to JSON_JX and
 * what 2 to JSON_JXQuestions. The question list fills mList and the spinner, and the spinner's
 * selection sets questionId. onClick checks the fields in a fixed order before register posts
 * them, and a successful reply stores the user in the "userInfo" preferences and closes the
 * screen.
 */
package com.example.citiescheap.Activity.Account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.MySpinnerAdapter;
import com.example.citiescheap.Bean.Question;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.RegUtils;
import com.example.citiescheap.Utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: EnroolActivityTwo
 * @describe 注册第二步  填写个人信息
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class EnroolActivityTwo extends Activity implements View.OnClickListener{
	
	// Acts as the submit button; each watcher below toggles its clickability from the field it
	// watches alone, so the most recently edited field decides whether it responds.
	private TextView Text_Enroll_Two_Next;//下一步
	private EditText Edit_Enrool_Two_Name,Edit_Enrool_Two_pass,Edit_Enrool_Two_quepass,Edit_Enrool_Two_phone;
	// Snapshot of the inputs taken in onClick; the registration thread reads these, so they must
	// be assigned before register starts.
	private String name,pass,quepass,phone;
	private Handler handler;
	private Spinner questionSpinner;  //安全问题
	private EditText user_answer_edt; //问题答案
	// Spinner data: index 0 is a placeholder with an empty id, followed by the server questions in
	// reply order, so a spinner position maps directly to an index here. Null until the question
	// list arrives.
	private List<Question> mList;
	// Empty or null while no real question is chosen; onClick refuses to register in that state.
	private String questionId; //安全问题id
	private String answer;  //安全问题答案
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.enroll_activity_two);
		
		Text_Enroll_Two_Next = (TextView)findViewById(R.id.Text_Enroll_Two_Next); //下一步
		Text_Enroll_Two_Next.setOnClickListener(this);
		
		Edit_Enrool_Two_Name=(EditText)findViewById(R.id.Edit_Enrool_Two_Name); //登录名
		Edit_Enrool_Two_Name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// The same check, error text and button toggle are used for the name, password and
				// confirmation fields.
				boolean result=RegUtils.STR_ENG_NUM_C(arg0.toString());
				if(!result){
					Edit_Enrool_Two_Name.setError(getResources().getString(R.string.pass_name_edit));
					Text_Enroll_Two_Next.setClickable(false);
				}else{
					Text_Enroll_Two_Next.setClickable(true);
				}
			}
		});
		
		Edit_Enrool_Two_pass=(EditText)findViewById(R.id.Edit_Enrool_Two_pass); //密码
		Edit_Enrool_Two_pass.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				boolean result=RegUtils.STR_ENG_NUM_C(arg0.toString());
				if(!result){
					Edit_Enrool_Two_pass.setError(getResources().getString(R.string.pass_name_edit));
					Text_Enroll_Two_Next.setClickable(false);
				}else{
					Text_Enroll_Two_Next.setClickable(true);
				}
			}
		});
		
		Edit_Enrool_Two_quepass=(EditText)findViewById(R.id.Edit_Enrool_Two_quepass); //密码  确认密码
		Edit_Enrool_Two_quepass.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				boolean result=RegUtils.STR_ENG_NUM_C(arg0.toString());
				if(!result){
					Edit_Enrool_Two_quepass.setError(getResources().getString(R.string.pass_name_edit));
					Text_Enroll_Two_Next.setClickable(false);
				}else{
					Text_Enroll_Two_Next.setClickable(true);
				}
			}
		});
		
		Edit_Enrool_Two_phone=(EditText)findViewById(R.id.Edit_Enrool_Two_phone); //手机号
		Edit_Enrool_Two_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Accepts 11 digits starting with 13, 14, 15, 17 or 18; for example 13812345678
				// passes, while 16012345678 or a 10-digit number fails.
				boolean result=RegUtils.Regular(arg0.toString(), "^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$");
				if(!result){
					Edit_Enrool_Two_phone.setError("电话号码格式不正确");
					Text_Enroll_Two_Next.setClickable(false);
				}else{
					Text_Enroll_Two_Next.setClickable(true);
				}
			}
		});
		
		
		questionSpinner = (Spinner) findViewById(R.id.questionSpinner); //安全问题选择框
		
		//添加事件Spinner事件监听  
		questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long arg3) {
				// Position indexes mList directly because the adapter is built from this same
				// list; choosing the placeholder at 0 sets questionId to its empty id.
				Question question = mList.get(position);
				if (question != null) {
					questionId = question.getId();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		user_answer_edt = (EditText) findViewById(R.id.user_answer_edt);  //安全问题答案
		user_answer_edt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// One to twenty letters, digits or CJK characters; "abc 1" fails because of the
				// space, and an empty answer also fails.
				boolean result=RegUtils.Regular(arg0.toString(), "^[a-zA-Z0-9\u4e00-\u9fa5]{1,20}$");
				if(!result){
					user_answer_edt.setError(getResources().getString(R.string.question_answer_edit));
					Text_Enroll_Two_Next.setClickable(false);
				}else{
					Text_Enroll_Two_Next.setClickable(true);
				}
			}
		});
		
		 // Created on the main thread, so messages sent from the worker threads are handled here
		 // on the UI thread, where views and toasts can be touched. Both workers put a JSONArray
		 // in obj, which is turned back into text and parsed again.
		 handler =new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JX(msg.obj.toString()); //注册
					break;
					
				case 2:
					JSON_JXQuestions(msg.obj.toString()); //安全问题
					break;	
				default:
					break;
				}
			};
		};
		
		// Runs last so the handler exists before the worker can post its reply.
		getQuestions(); //获取安全问题列表
	}
	
	/**
	 * 安全问题
	 */
	private void getQuestions() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				//地址
				String uri=getResources().getString(R.string.service)+"GetSecQuestion";
				
				// When the request yields null no message is posted, mList stays null and the
				// spinner has no entries.
				JSONArray jsArr=HttpUtils.requestMethod(uri, null);
				if (jsArr!=null) {
					Message message=handler.obtainMessage(2);
					message.obj=jsArr;
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * 安全问题解析
	 * @param str
	 */
	private void JSON_JXQuestions(String str) {
		mList = new ArrayList<Question>();
		// The placeholder with an empty id is kept first so the spinner starts on a choice that
		// onClick rejects.
		Question q = new Question("","请选择安全问题");
		mList.add(q);
		JSONArray jsArr;
		try {
			jsArr = new JSONArray(str);
			if(jsArr.length() != 0){
					for (int i=0;i<jsArr.length();i++) {
						JSONObject item=jsArr.getJSONObject(i);
						Question q1 = new Question();
						String id = item.getString("id");
						String questionStr = item.getString("question");
						q1.setId(id);
						q1.setQuestionString(questionStr);
						mList.add(q1);
					}
			}else{
			   // An empty reply still falls through to the adapter setup, leaving only the
			   // placeholder to choose.
			   Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_LONG).show();
			}
			// Built only after the list is complete, so positions and mList stay aligned; a
			// JSONException skips this and the spinner stays empty.
			initSpinnerFunction();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 *  初始化安全问题Spinner
	 */
	private void initSpinnerFunction() {
		MySpinnerAdapter adapter = new MySpinnerAdapter(mList,this);
		questionSpinner.setAdapter(adapter);
	}
	
	
	@Override
	public void onClick(View arg0) {
		// Checks run in this order and only the first failure is reported; for example, an empty
		// name with mismatched passwords shows only the name error. register is reached only when
		// all of them pass.
		name=Edit_Enrool_Two_Name.getText().toString();
		pass=Edit_Enrool_Two_pass.getText().toString();
		quepass=Edit_Enrool_Two_quepass.getText().toString();
		answer = user_answer_edt.getText().toString();
		phone=Edit_Enrool_Two_phone.getText().toString();
		if(name.equals("")){
			Edit_Enrool_Two_Name.setError("用户名不能为空！");
		}else if (pass.equals("")) {
			Edit_Enrool_Two_pass.setError("密码不能为空！");
		}else if (quepass.equals("")) {
			Edit_Enrool_Two_quepass.setError("确认密码不能为空！");
		}else if (!pass.equals(quepass)) {
			Edit_Enrool_Two_quepass.setError("确认密码与密码不匹配！");
		}else if (phone.equals("")) {
			Edit_Enrool_Two_phone.setError("手机号码不能为空！");	
		}else if(questionId == null || questionId.trim().equals("")){
			 Toast.makeText(this, "请选择安全问题", Toast.LENGTH_SHORT).show();
		} else  if (answer.equals("")) {
			user_answer_edt.setError("安全问题答案不能为空！");
		}else {
			//注册
			register();
		}
	}
	 /**
     * 提交注册信息
     */
    private void register() {
		new Thread(new Runnable() {
			public void run() {
				try{
					//地址
					String urlpath = getString(R.string.service)+"RegistrationNew";
					
					// The password is sent only as the digest from Tools.getMD5Str, and the
					// confirmation copy is not sent. Area code, user type and email come from
					// resources and Tools, not from the form.
					Map<String, String> param = new HashMap<String, String>();
					//区域编号
					param.put("AreaNo", getString(R.string.app_moren_city_code));
					//区分类型
					param.put("type", Tools.enroolUserType);
					//手机号
					param.put("telphone", phone);
					//用户名
					param.put("username", name);
					//密码
					param.put("password", Tools.getMD5Str(pass));
					//安全问题
					param.put("question", questionId);
					//安全问题的答案
					param.put("answer", answer);
					//邮箱
					param.put("email", Tools.email);
					
					JSONArray jsonArray=HttpUtils.requestMethod(urlpath,param);
					// A null result or an exception ends the thread without posting a message, so
					// the user sees no feedback in that case.
					if (jsonArray!=null) {
						Message msg=handler.obtainMessage();
						msg.what=1;
						msg.obj=jsonArray;
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
    /**
     * 注册信息解析
     * @param str
     */
    public void JSON_JX(String str) {
		try {
			JSONArray jsar = new JSONArray(str);
			// An empty array is treated as a rejection; otherwise only the first object's "tag" is
			// checked, and "1" means success.
			if(jsar.length() == 0){
				Toast.makeText(getApplicationContext(), "数据异常,请更换用户名或是邮箱!", Toast.LENGTH_SHORT).show();
			}else{
				JSONObject jsob=(JSONObject) jsar.get(0);
				if(jsob.getString("tag").equals("1")){
					SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE); 
					Editor editor = sharedPreferences.edit();
					editor.putString("userid", jsob.getString("userid"));
					editor.putString("codnum", jsob.getString("codnum"));
					editor.putString("username", jsob.getString("username"));
					// commit writes synchronously, so the stored user is in place before finish
					// closes the screen.
					editor.commit();
					Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "注册失败，用户名或是邮箱已被占用...", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
