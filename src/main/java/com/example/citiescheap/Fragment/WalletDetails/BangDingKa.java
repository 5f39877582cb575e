/*
 * Drives a form that binds a bank card to the user's wallet, or edits an existing binding when the
 * fragment arguments carry a card number. Creating the view starts a background fetch of security
 * questions; its reply reaches the handler, which fills the question spinner and only then
 * requests the card's details, so the saved question can be matched in that spinner. Text watchers
 * mark invalid fields and toggle the submit button, onClick validates the whole form and starts
 * the upload, and the handler turns the server's reply into a toast and a return to the previous
 * screen. Form values live in fields that both the UI thread and the worker threads read and
 * write.
 */
package com.example.citiescheap.Fragment.WalletDetails;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.MySpinnerAdapter;
import com.example.citiescheap.Bean.Question;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.RegUtils;
import com.example.citiescheap.Utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BangDingKa extends Fragment implements View.OnClickListener {

	//我的钱包绑定银行卡fragment
	private EditText Edit_BangKa_DaAn, Edit_BangKa_PayPass,
	  Edit_BangKa_TPayPass,Edit_BangKa_Youxiang, Edit_BangKa_Phone,Edit_BangKa_ZhiHang;
	private Spinner Spinner_BangKa_WenTi, Spinner_BangKa_YHName;
	private MySpinnerAdapter adapter;
	/**
	 * Both spinners use Question items as (id, label) pairs; index 0 of each list is a placeholder
	 * prompt that submit rejects.
	 */
	private List<Question> listQuestions,listBanks;
	private SharedPreferences sharedPreferences;
	private String userID;//用户id
	private EditText Edit_Wallet_BangKa_Person,Edit_BangKa_YHcoed;//持卡人
	private String Bank;//开户银行
	private String Branch;//开户支行
	private String cardnum;//卡号
	private String Cardholder;//持卡人
	private String password;//密码
	private String twoPass;//确认密码
	private String question;//安全问题
	private String answer;//安全问题答案
	private String telphone;//预留手机号
	private String email;//绑定邮箱
	/**
	 * Card record id taken from the details reply; it stays null for a new binding until getBangKa
	 * turns it into an empty string.
	 */
	private String id;
	/**
	 * Set only by JSON_JXCardInfo; lets submit tell an unchanged prefilled password from newly
	 * typed text.
	 */
	private String storedPassword;//已保存的支付密码
	
	@Override
	public View onCreateView(LayoutInflater inflater,
 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_wallet_bangka,null);

		Spinner_BangKa_WenTi = (Spinner) view.findViewById(R.id.Spinner_BangKa_WenTi);
		// Spinner_BangKa_WenTi is looked up first because the reply to this fetch fills that
		// spinner through JSON_JX, and the reply may arrive at any later time.
		getBangWenTi();
		sharedPreferences = getActivity().getSharedPreferences("userInfo",
		  getActivity().MODE_PRIVATE);
		// Falls back to an empty string when no user id was saved, and that empty value is still
		// sent as userid on submit.
		userID = sharedPreferences.getString("userid", "");
		Text_Wallet_TiJiao= (TextView) view.findViewById(R.id.Text_Wallet_TiJiao);
		Text_Wallet_TiJiao.setOnClickListener(this);
		
		Imag_My_MyWallet_BangKa = (ImageView) view.findViewById(R.id.Imag_My_MyWallet_BangKa);
		Imag_My_MyWallet_BangKa.setOnClickListener(this);
		
		Edit_Wallet_BangKa_Person = (EditText) view.findViewById(R.id.Edit_Wallet_BangKa_Person);
		Edit_Wallet_BangKa_Person.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean result = RegUtils.Regular(s.toString(), "^[a-zA-Z0-9\u4e00-\u9fa5]{1,20}$");
				if (result == false) {
					Edit_Wallet_BangKa_Person.setError(getString(R.string.question_answer_edit));
					// A failing field disables submit at once; a passing one re-enables it only if
					// noFieldErrors finds no error left on the other watched fields.
					Text_Wallet_TiJiao.setClickable(false);
				} else {
					Edit_Wallet_BangKa_Person.setError(null);
					Text_Wallet_TiJiao.setClickable(noFieldErrors());
				}
			}
		});
		Spinner_BangKa_YHName = (Spinner) view.findViewById(R.id.Spinner_BangKa_YHName);
		Edit_BangKa_YHcoed = (EditText) view.findViewById(R.id.Edit_BangKa_YHcoed);
		Edit_BangKa_YHcoed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only exactly 16 or 19 digits pass: a 16-digit number matches the first branch,
				// while an 18-digit number matches neither.
				boolean result = RegUtils.Regular(s.toString(), "^(\\d{16}|\\d{19})$");
				if (result == false) {
					Edit_BangKa_YHcoed.setError(getString(R.string.validate_card_code));
					Text_Wallet_TiJiao.setClickable(false);
				} else {
					Edit_BangKa_YHcoed.setError(null);
					Text_Wallet_TiJiao.setClickable(noFieldErrors());
				}
			}
		});
		Edit_BangKa_ZhiHang = (EditText) view.findViewById(R.id.Edit_BangKa_ZhiHang);
		Edit_BangKa_ZhiHang.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean result = RegUtils.Regular(s.toString(), "^[a-zA-Z0-9\u4e00-\u9fa5]{1,20}$");
				if (result == false) {
					Edit_BangKa_ZhiHang.setError(getString(R.string.question_answer_edit));
					Text_Wallet_TiJiao.setClickable(false);
				} else {
					Edit_BangKa_ZhiHang.setError(null);
					Text_Wallet_TiJiao.setClickable(noFieldErrors());
				}
			}
		});
		Edit_BangKa_PayPass = (EditText) view.findViewById(R.id.Edit_BangKa_PayPass);
		Edit_BangKa_TPayPass = (EditText) view.findViewById(R.id.Edit_BangKa_TPayPass);
		Edit_BangKa_DaAn = (EditText) view.findViewById(R.id.Edit_BangKa_DaAn);
		Edit_BangKa_Youxiang = (EditText) view.findViewById(R.id.Edit_BangKa_Youxiang);
		Edit_BangKa_Youxiang.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Email is optional: an empty box counts as valid, and anything else must pass
				// RegUtils.isEmail.
				boolean result = s.length() == 0 || RegUtils.isEmail(s.toString());
				if (result == false) {
					Edit_BangKa_Youxiang.setError(getString(R.string.user_email_edit));
					Text_Wallet_TiJiao.setClickable(false);
				} else {
					Edit_BangKa_Youxiang.setError(null);
					Text_Wallet_TiJiao.setClickable(noFieldErrors());
				}
			}
		});
		Edit_BangKa_Phone = (EditText) view.findViewById(R.id.Edit_BangKa_Phone);
		Edit_BangKa_Phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Needs eleven digits whose first two are 13, 14, 15, 17 or 18; for example
				// 13812345678 passes, while a number starting with 16, or one digit short, fails.
				boolean result = RegUtils.Regular(s.toString(), "^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$");
				if (result == false) {
					Edit_BangKa_Phone.setError(getString(R.string.validate_mobilephone));
					Text_Wallet_TiJiao.setClickable(false);
				} else {
					Edit_BangKa_Phone.setError(null);
					Text_Wallet_TiJiao.setClickable(noFieldErrors());
				}
			}
		});
		// Bank choices are fixed here; Bank keeps the selected label, and JSON_JXCardInfo matches
		// the server's bank name against these labels.
		listBanks = new ArrayList<Question>();
		Question question=new Question("", "请选择银行");
		listBanks.add(question);
		Question bean1=new Question("1", "中国银行");
		listBanks.add(bean1);
		Question bean2=new Question("1", "中国农业银行");
		listBanks.add(bean2);
		Question bean3=new Question("1", "中国交通银行");
		listBanks.add(bean3);
		Question bean4=new Question("1", "中国工商银行");
		listBanks.add(bean4);
		Question bean5=new Question("1", "中国建设银行");
		listBanks.add(bean5);
		Question bean6=new Question("1", "中国邮政储蓄银行");
		listBanks.add(bean6);
		Question bean7=new Question("1", "招商银行");
		listBanks.add(bean7);
		Question bean8=new Question("1", "广发银行");
		listBanks.add(bean8);
		Question bean9=new Question("1", "华夏银行");
		listBanks.add(bean9);
		Question bean10=new Question("1", "浦发银行");
		listBanks.add(bean10);
		Question bean11=new Question("1", "中国民生银行");
		listBanks.add(bean11);
		Question bean12=new Question("1", "平安银行");
		listBanks.add(bean12);
		Question bean13=new Question("1", "中国光大银行");
		listBanks.add(bean13);
		Question bean14=new Question("1", "中信银行");
		listBanks.add(bean14);
		Question bean15=new Question("1", "兴业银行");
		listBanks.add(bean15);
		Question bean16=new Question("1", "其他银行");
		listBanks.add(bean16);
		toShowSpinnerYH();
		return view;
	}
	
	/**
	 * Only the five watched fields are checked; the password, confirmation and answer boxes have
	 * no watcher, so they never block the button here and onClick checks them instead.
	 */
	private boolean noFieldErrors() {
		return Edit_Wallet_BangKa_Person.getError() == null
				&& Edit_BangKa_YHcoed.getError() == null
				&& Edit_BangKa_ZhiHang.getError() == null
				&& Edit_BangKa_Youxiang.getError() == null
				&& Edit_BangKa_Phone.getError() == null;
	}

	private TextView Text_Wallet_TiJiao;//提交
	private ImageView Imag_My_MyWallet_BangKa;//返回键

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_My_MyWallet_BangKa:
			// 返回
			getFragmentManager().popBackStack();
			break;
		case R.id.Text_Wallet_TiJiao://提交
			Cardholder = Edit_Wallet_BangKa_Person.getText().toString();
			// Rejects blank input and the literal text "null"; each failed check leaves onClick
			// before later fields are read, so only the first problem is shown.
			if(Cardholder==null||Cardholder.trim().equals("")||Cardholder.trim().equals("null")){
				Edit_Wallet_BangKa_Person.setError("持卡人不能为空!");
				return;
			}
			// Bank comes from the spinner listener rather than from a view, so it is null until a
			// selection event has fired and holds the placeholder label while index 0 is selected.
			if(Bank==null||Bank.trim().equals("")||Bank.trim().equals("请选择银行")){
				Toast.makeText(getActivity(), "请选择银行", Toast.LENGTH_SHORT).show();
				break;
			}
			cardnum = Edit_BangKa_YHcoed.getText().toString();
			if(cardnum==null||cardnum.trim().equals("")||cardnum.trim().equals("null")){
				Edit_BangKa_YHcoed.setError("卡号不能为空!");
				return;
			}
			Branch = Edit_BangKa_ZhiHang.getText().toString();
			if(Branch==null||Branch.trim().equals("")){
				Edit_BangKa_ZhiHang.setError("开户支行不能为空!");
				return;
			}
			password = Edit_BangKa_PayPass.getText().toString();
			if(password==null||password.trim().equals("")||password.trim().equals("null")){
				Edit_BangKa_PayPass.setError("密码不能为空!");
				return;
			}
			twoPass = Edit_BangKa_TPayPass.getText().toString();
			// The two entries are compared as raw text, before any hashing.
			if (password == null || twoPass==null||!password.equals(twoPass)) {
				Edit_BangKa_PayPass.setError("两次输入密码不一致!");
				return;
			}
			// When editing, both boxes are prefilled with the password from the card details; if
			// the user leaves it unchanged it is sent back as received, while any new text is
			// MD5-hashed before upload.
			if (!password.equals(storedPassword)) {
				password = Tools.getMD5Str(password);
			}
			// question is written by the question spinner listener, so it stays null if the
			// questions never loaded.
			if(question==null||question.equals("请选择安全问题")){
				Toast.makeText(getActivity(), "请选择安全问题!", Toast.LENGTH_SHORT).show();
				return;
			}
			answer = Edit_BangKa_DaAn.getText().toString();
			if(answer==null||answer.trim().equals("")||answer.trim().equals("null")){
				Edit_BangKa_DaAn.setError("安全问题答案不能为空!");
				return;
			}
			// Email needs no check here because the watcher already allows it to be empty.
			email = Edit_BangKa_Youxiang.getText().toString();
			telphone = Edit_BangKa_Phone.getText().toString();
			if(telphone==null||telphone.trim().equals("")||telphone.trim().equals("null")){
				Edit_BangKa_Phone.setError("手机号不能为空!");
				return;
			}
			// Every value is stored in a field before the thread starts, because getBangKa's
			// worker reads them from those fields.
			getBangKa();
			break;
		default:
			break;
		}
	}

	/**
	 * Created with the fragment, normally on the UI thread, so replies from the worker threads are
	 * applied to views on that thread; results that arrive after the fragment has left its
	 * activity are dropped.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1://绑定银行卡
				// A null reply from HttpUtils is ignored and shows no toast.
				if(msg.obj!=null){
					JSONArray jsar=(JSONArray) msg.obj;
					JSON_JXBangKa(jsar);
				}
				break;
			case 2://获取安全问题
				// obj is the response body string that getBangWenTi collected.
				JSON_JX(msg.obj.toString());
				break;
			case 3://获取银行卡信息
				if(msg.obj!=null){
					JSONArray jsar=(JSONArray) msg.obj;
					JSON_JXCardInfo(jsar);
				}
				break;
			default:
				break;
			}
		
		}
	};
	
	//绑定银行卡
	private void getBangKa(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = getString(R.string.service)+ "BoundBankcard";
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userID);
				params.put("Bank", Bank);
				params.put("Branch", Branch);
				params.put("cardnum", cardnum);
				params.put("Cardholder", Cardholder);
				params.put("password", password);
				params.put("question", question);
				params.put("answer", answer);
				params.put("telphone", telphone);
				params.put("email", email);
				// The field itself changes from null to empty, so later submits from this fragment
				// also send an empty id.
				if(id==null){
					id="";
				}
				params.put("id", id);//银行卡表id,修改银行卡信息时使用,新绑定时为""
				// Runs off the UI thread; the resulting array, possibly null, reaches
				// handleMessage as what=1.
				JSONArray jsonArray = HttpUtils.requestMethod(url, params);
				Message me=new Message();
				me.what=1;
				me.obj=jsonArray;
				handler.sendMessage(me);
			}
		}).start();
	}
	
	/**
	 * 解析银行卡详情并填入界面
	 * @param jsar
	 */
	public void JSON_JXCardInfo(JSONArray jsar) {
		try {
			// Only the first record is read. A missing key throws JSONException, which is caught
			// and logged, leaving every later field unfilled.
			JSONObject jsob = (JSONObject) jsar.get(0);
			id=jsob.getString("id");
			Cardholder = jsob.getString("Cardholder");
			if(Cardholder!=null&&!Cardholder.trim().equals("")&&!Cardholder.trim().equals("null")){
				Edit_Wallet_BangKa_Person.setText(Cardholder);
			}
			Bank = jsob.getString("Bank");
			int index=0;
			// The loop keeps the last label equal to the server's bank name; with no match index
			// stays 0, the placeholder, and submit will ask for a bank again.
			for(int i=0;i<listBanks.size();i++){
				Question ques = listBanks.get(i);
				if(ques!=null&&ques.getQuestionString()!=null){
					if(ques.getQuestionString().trim().equals(Bank)){
						index=i;
					}
				}
			}
			// The spinner's selection listener writes Bank from the selected label.
			Spinner_BangKa_YHName.setSelection(index, true);
			
			cardnum = jsob.getString("cardnum");
			index=0;
			if(cardnum!=null&&!cardnum.trim().equals("")&&!cardnum.trim().equals("null")){
				// setText runs the text watchers, so prefilled values are validated the same way
				// as typed ones.
				Edit_BangKa_YHcoed.setText(cardnum);
			}
			Branch = jsob.getString("Branch");
			if(Branch!=null&&!Branch.trim().equals("")&&!Branch.trim().equals("null")){
				Edit_BangKa_ZhiHang.setText(Branch);
			}
			password = jsob.getString("password");
			storedPassword = password;
			if(password!=null&&!password.trim().equals("")&&!password.trim().equals("null")){
				Edit_BangKa_TPayPass.setText(password);
				Edit_BangKa_PayPass.setText(password);
			}
			question=jsob.getString("question");
			// listQuestions was built by JSON_JX before this request was sent, so it is populated
			// here; matching works like the bank loop, with index reset to 0 above.
			for(int i=0;i<listQuestions.size();i++){
				Question ques = listQuestions.get(i);
				if(ques!=null&&ques.getQuestionString()!=null){
					if(ques.getQuestionString().trim().equals(question)){
						index=i;
					}
				}
			}
			Spinner_BangKa_WenTi.setSelection(index, true);
			answer = jsob.getString("answer");
			if(answer!=null&&!answer.trim().equals("")&&!answer.trim().equals("null")){
				Edit_BangKa_DaAn.setText(answer);
			}
			email = jsob.getString("email");
			if(email!=null&&!email.trim().equals("")&&!email.trim().equals("null")){
				Edit_BangKa_Youxiang.setText(email);
			}
			telphone = jsob.getString("telphone");
			if(telphone!=null&&!telphone.trim().equals("")&&!telphone.trim().equals("null")){
				Edit_BangKa_Phone.setText(telphone);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 绑定银行卡提交后返回成功失败的解析
	 * "1"或"2"为成功,其他为失败
	 * @param jsar
	 */
	public void JSON_JXBangKa(JSONArray jsar) {
		try {
			// The loop overwrites Column1 on each element, so only the last element decides the
			// result; an empty array is treated as failure.
			if (jsar.length() != 0) {
				String Column1=null;
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					Column1 = jsob.getString("Column1");
				}
				if(Column1.equals("1")){
					Toast.makeText(getActivity(), "操作成功！",
							Toast.LENGTH_SHORT).show();
					// Returns to the previous screen only on success, so after a failure the form
					// stays open for another try.
					getFragmentManager().popBackStack();
				}else if(Column1.equals("2")){
					Toast.makeText(getActivity(), "操作成功！",
							Toast.LENGTH_SHORT).show();
					getFragmentManager().popBackStack();
				}else{
					Toast.makeText(getActivity(), "操作失败！", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getActivity(), "操作失败！", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * 获取安全问题
	 */
	private void getBangWenTi() {
		new Thread(new Runnable() {
			public void run() {
				String url = getString(R.string.service)+ "GetSecQuestion";
				HttpURLConnection conn = null;
				BufferedReader br = null;
				try {
					URL realUrl = new URL(url);
					//打开连接
					conn = (HttpURLConnection) realUrl.openConnection();
					// Tools.timeout bounds both connecting and reading, so a stalled server ends
					// in the IOException branch.
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					//获得读取的内容
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					//获取输入流
					br = new BufferedReader(ir);
					String line = null;
					StringBuffer sb = new StringBuffer();
					// Lines are joined without separators, which leaves a JSON body intact.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					ir.close();
					br.close();
					Message msg = handler.obtainMessage();
					msg.what=2;
					msg.obj=sb.toString();
					handler.sendMessage(msg); 
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// Toasts must be shown on the UI thread, so this one is posted to the handler
					// and skipped if the fragment has been detached by then.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "获取安全问题失败！", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} finally {
					// Runs on every path, closing the reader and dropping the connection even
					// after a failure.
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}// end run
	}).start();
}
	
	/**
	 * 获取安全问题解析
	 * @param json
	 */
	public void JSON_JX(String json) {
		// A fresh list is built on each call, with the placeholder first, so list positions match
		// spinner positions.
		listQuestions = new ArrayList<Question>();
		Question bean=new Question("", "请选择安全问题");
		listQuestions.add(bean);
		try {
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String id = jsob.getString("id");
					String wenti = jsob.getString("question");
					
					Question bean1=new Question(id, wenti);
					listQuestions.add(bean1);
				}
				// The adapter is set only when at least one question arrived; an empty reply
				// leaves the spinner without an adapter.
				toShowSpinnerAll();
			} else {
				Toast.makeText(getActivity(), "暂时没有数据！", Toast.LENGTH_SHORT)
						.show();
			}
			
			//获取安全问题后,看fragment是否携带了cardnum.如有，进行修改操作
			cardnum= getArguments().getString("cardnum", "");
			if(cardnum!=null&&!cardnum.trim().equals("")&&!cardnum.trim().equals("null")){
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url = getString(R.string.service)+ "GetBankcardDetails";
						JSONArray jsonArray = HttpUtils.requestMethod(url, "cardnum",cardnum);
						// Delivered as what=3, which the handler passes to JSON_JXCardInfo.
						Message message=handler.obtainMessage(3);
						message.obj=jsonArray;
						handler.sendMessage(message);
					}
				}).start();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 对spinner进行设置
	 */
	private void toShowSpinnerAll() {
		// Kept in the adapter field, unlike the bank adapter, which stays a local variable.
		adapter = new MySpinnerAdapter(listQuestions,getActivity());
		Spinner_BangKa_WenTi.setAdapter(adapter);
		Spinner_BangKa_WenTi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Stores the label, not the id, so at position 0 it holds the placeholder label
				// that submit checks against.
				question = listQuestions.get(position).getQuestionString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
	
	private void toShowSpinnerYH(){
		MySpinnerAdapter adapter = new MySpinnerAdapter(listBanks,getActivity());
		Spinner_BangKa_YHName.setAdapter(adapter);
		Spinner_BangKa_YHName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Stores the bank's label; onClick rejects the placeholder label.
				Bank = listBanks.get(position).getQuestionString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
