/*
 * Runs a withdrawal screen. It shows the balance passed in as argument "sum" and caps the
 * withdrawable amount at 60% of it, rounded to two decimals. The user picks a card through the
 * xuanzeBankNumber activity, whose number arrives in onActivityResult. The submit click checks the
 * card, amount and password in that order, disables the button, and calls getTiXian, which posts a
 * form-encoded request on a worker thread. The Handler re-enables the button on any reply, then
 * either parses the JSON body (code 1) or shows a network-error toast (code 2).
 * onSaveInstanceState keeps "sum" across recreation.
 */
package com.example.citiescheap.Fragment.WalletDetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.xuanzeBankNumber;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
 * 钱包页面提现界面fragment
 *
 */
@SuppressLint("HandlerLeak")
public class TiXian extends Fragment implements View.OnClickListener{
	//1.提交按钮	2.收款金额	3.选择收款银行	4.可提现金额
	private TextView Text_Wallet_TiXian_TiJiao,Text_Wallet_TiXian_Sum,Text_Wallet_TiXian_YHcode,
	Text_Wallet_TiXian_Ok;
	//1.提现金额	2.支付密码
	private EditText Edit_Wallet_TiXian_YHMoney,Edit_Wallet_TiXian_YHPass;
	private ImageView Imag_My_MyWallet_TiXian;
	
	private SharedPreferences sharedPreferences;
	private String userID = "";

	/**
	 * sum is the balance text. code is the card number chosen in the picker. money and pass are
	 * read at submit, and pass is replaced by its MD5 hash before sending.
	 */
	private String sum,code,money,pass;
	private Handler handler;
	
	/**
	 * Derived once in onCreateView from sum. Every entered amount is compared against it.
	 */
	double maxMoney;//可提现金额上限
	
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_wallet_tixian, null);

		// A restored state takes priority over the fragment arguments. Either way "0" is used when
		// the key is missing.
		if (savedInstanceState != null) {
			sum = savedInstanceState.getString("sum", "0");
		}else {
			sum = getArguments().getString("sum", "0");
		}
		
		sharedPreferences = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");

		Text_Wallet_TiXian_TiJiao = (TextView) view.findViewById(R.id.Text_Wallet_TiXian_TiJiao);
		Text_Wallet_TiXian_TiJiao.setOnClickListener(this);
		
		Text_Wallet_TiXian_Sum = (TextView) view.findViewById(R.id.Text_Wallet_TiXian_Sum);//收款金额
		Text_Wallet_TiXian_Ok = (TextView) view.findViewById(R.id.Text_Wallet_TiXian_Ok);//可提现金额
		Text_Wallet_TiXian_YHcode = (TextView) view.findViewById(R.id.Text_Wallet_TiXian_YHcode);//选择银行卡
		
		Edit_Wallet_TiXian_YHMoney = (EditText) view.findViewById(R.id.Edit_Wallet_TiXian_YHMoney);//提现金额
		Edit_Wallet_TiXian_YHPass = (EditText) view.findViewById(R.id.Edit_Wallet_TiXian_YHPass);//支付密码
	
		Imag_My_MyWallet_TiXian = (ImageView) view.findViewById(R.id.Imag_My_MyWallet_TiXian);
		Imag_My_MyWallet_TiXian.setOnClickListener(this);
		
		Text_Wallet_TiXian_YHcode.setOnClickListener(this);
		Text_Wallet_TiXian_Sum.setText(sum);// 收款金额
		
		// For example, sum "125.50" gives 75.3, formatted as "75.30" and parsed back to 75.3.
		// Locale.US keeps the decimal point a '.', so parseDouble accepts it. A sum that is not a
		// number makes Double.valueOf throw NumberFormatException.
		maxMoney = Double.parseDouble(String.format(Locale.US, "%.2f", Double.valueOf(sum)*0.6));
		
		// Display only: this format uses the default locale, unlike the Locale.US value used for
		// comparison.
		Text_Wallet_TiXian_Ok.setText(String.format("%.2f", maxMoney));
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (getActivity() == null) {
					return;
				}
				// Every reply, success or failure, unlocks the submit button that onClick
				// disabled.
				Text_Wallet_TiXian_TiJiao.setEnabled(true);
				switch (msg.what) {
				    case 1:
				    	JSON_JXTiXian(msg.obj.toString());
						break;
				    case 2:
				    	Toast.makeText(getActivity(), "连接超时，请检查网络连接！", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
		return view;
	}
	
	//缓存活动的数据
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("sum", sum);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.Imag_My_MyWallet_TiXian:
				getFragmentManager().popBackStack();
				break;
			case R.id.Text_Wallet_TiXian_YHcode:
				intent = new Intent(getActivity(), xuanzeBankNumber.class);
				// Picks a card in another activity. Its result comes back through
				// onActivityResult.
				startActivityForResult(intent, 1111);
				break;
			case R.id.Text_Wallet_TiXian_TiJiao:
				
				//判断输入不为空
				money = Edit_Wallet_TiXian_YHMoney.getText().toString();
				pass = Edit_Wallet_TiXian_YHPass.getText().toString();
				// Only the first failing check is reported, in this order: card, then amount, then
				// password.
				if(code!=null && !code.equals("")){
					if(money!=null && !money.equals("")){
						if(pass!=null && !pass.equals("")){
							// With maxMoney at 75.3, entering 80 shows the toast and entering 75.3
							// passes. Text that is not a number throws NumberFormatException here.
							if(Double.valueOf(money)>maxMoney){//判断提现是否超过可提现金额
								Toast.makeText(getActivity(), "请正确填写提现金额！", Toast.LENGTH_SHORT).show();
							}else {
								pass = Tools.getMD5Str(pass);
								// Disabled until the handler receives a reply, which prevents
								// duplicate submissions.
								Text_Wallet_TiXian_TiJiao.setEnabled(false);
								getTiXian();
							}
						}else{
							Edit_Wallet_TiXian_YHPass.setError("不能为空！");
						}
					}else{
						Edit_Wallet_TiXian_YHMoney.setError("不能为空！");
					}
				}else{
					Toast.makeText(getActivity(), "请选择提现银行卡！", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	//处理带回来的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tests resultCode, not requestCode, so the picker must finish with result code 1111 and a
		// "number" extra.
		if(resultCode==1111){
			code = data.getStringExtra("number").toString();
			Text_Wallet_TiXian_YHcode.setText(code);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	//请求提现接口
	private void getTiXian(){
		// Built on the UI thread, where getString can read the resources.
		final String uri = getString(R.string.service)+"AddApplyFor";
		new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userid", userID));
					params.add(new BasicNameValuePair("cardnum", code));
					params.add(new BasicNameValuePair("amounts", money));
					params.add(new BasicNameValuePair("password", pass)); 
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					// Tools.timeout is used for both the connect timeout and the read timeout.
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							Tools.timeout); // 设置连接超时时间
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout); // 设置读取数据超时时间
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// A non-200 status sends the same message 2 as an I/O error, so both show the
					// same network toast.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);
					} else {
						System.out.println("======连接超时，请检查网络连接！=======+");
						handler.sendEmptyMessage(2);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！111=======+");
					handler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+");
					handler.sendEmptyMessage(2);
				} finally {
					// Runs on success, on a bad status and on exceptions, closing the client's
					// connections each time.
					httpclient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
	
	/////////////////////////////////////////json解析
	public void JSON_JXTiXian(String jsonString){
		 try {
			 JSONArray jsar = new JSONArray(jsonString);
			 if(jsar.length() == 0){
				 Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_SHORT).show();
			 }else {
				 // Shows a toast for each element. A "tag" of "1" is success, and anything else
				 // appends "errmsg". A missing "errmsg" throws even on success, so no toast
				 // appears.
				 for(int i=0;i<jsar.length();i++){
					 JSONObject jsob = (JSONObject)jsar.get(i);
					 String tag = jsob.getString("tag");
					 String errmsg = jsob.getString("errmsg");
					 if(tag.equals("1")){//1-成功
						 Toast.makeText(getActivity(), "提交成功！", Toast.LENGTH_SHORT).show();
					 }else{
						 Toast.makeText(getActivity(), "提交失败！"+errmsg, Toast.LENGTH_SHORT).show();
					 }
				 }
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
