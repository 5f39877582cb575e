/*
 * Lets the user pay a batch of orders, with per-order coupons and an optional wallet balance, and
 * settles either on the server alone or through WeChat Pay. onCreate restores the orders and
 * starting sum, builds the shared Tools.orderList string and starts a background wallet fetch.
 * Worker threads post their results to the handler, which updates the UI on the main thread; the
 * handler is also given to the adapter, and codes 2, 10001 and 10002 are never sent by this class
 * itself. Clicking the pay row sends the order list to a settlement endpoint (reply code 4) or to
 * a prepay endpoint (code 10003), whose reply genPayReq_new signs and hands to the WeChat app.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.SelectPaySortAdapter;
import com.example.citiescheap.Bean.Coupon;
import com.example.citiescheap.Bean.OrderCoupon;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.WX_MD5;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class SelectPaySort extends Activity implements View.OnClickListener {
	private ImageView select_pay_sort_back;
	private LinearLayout select_pay_sort_lin_yue;
	private TextView select_pay_sort_yue;
	private LinearLayout select_pay_sort_lin_use_yue;
	private TextView select_pay_sort_use_yue;
	private LinearLayout select_pay_sort_lin_zhi;
	private TextView select_pay_sort_zhi;
	private ListView select_pay_sort_listview;
	private CheckBox select_pay_sort_checkbox;
	private RelativeLayout select_pay_sort_1;
	private RelativeLayout select_pay_sort_2;
	private RelativeLayout select_pay_sort_3;
	private TextView select_pay_sort_order_count;
	private TextView select_pay_sort_order_total;
	
	// Amount due after coupon deductions and before any balance is applied; rounded to two
	// decimals in onCreate and recomputed by handler code 2.
	private double sum=0;
	private SelectPaySortAdapter adapter;
	private List<OrderCoupon> orderCoupons;
	private String userId;
	// Wallet balance from GetMyWallet, clamped at zero; it stays 0 until that reply arrives, so
	// the checkbox logic treats the wallet as empty before then.
	private double balance=0;
	// Amount to charge through WeChat, parsed back from the text of select_pay_sort_zhi at click
	// time, so it matches whatever that view last showed.
	private double payment=0;
	
	// Request form built on each pay click and read by the worker threads that click starts.
	private Map<String,String> params;
	private PayReq req;
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private ProgressDialog myDialog;
	// Runs on the main thread, so worker threads only fetch and post; every view update happens
	// here.
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 2:
				adapter.notifyDataSetChanged();
				// Rebuilt from scratch: orders are joined by ';' and each order is followed by
				// ",couponNo" for every selected coupon, e.g. order A with coupon c1 and order B
				// gives "A,c1;B".
				Tools.orderList="";
				sum = 0;
				if(orderCoupons!=null && orderCoupons.size()>0){
					for (int i = 0; i < orderCoupons.size(); i++) {
						if(orderCoupons.get(i)!=null)
						{
							Tools.orderList+=orderCoupons.get(i).getOrderNo();
							double orderTotal = 0;
							// A null or blank total counts as 0, so that order adds nothing to
							// sum.
							if(orderCoupons.get(i).getTotal()!=null && !orderCoupons.get(i).getTotal().trim().equals("")){
								orderTotal = Double.parseDouble(orderCoupons.get(i).getTotal());
							}
							sum +=orderTotal;
							List<Coupon> coupons = orderCoupons.get(i).getCoupons();
							if(coupons!=null && coupons.size() > 0){
								for (int j = 0; j < coupons.size(); j++) {
									if(coupons.get(j)!=null && coupons.get(j).isSelected()){
										Tools.orderList+=","+coupons.get(j).getCouponNo();
										if(coupons.get(j).getBonus()!=null&&!coupons.get(j).getBonus().trim().equals("")){
											double couponTotal = Double.parseDouble(coupons.get(j).getBonus());
											// Each selected coupon is compared with the order's
											// full total on its own: with a total of 30, a bonus
											// of 50 subtracts 30, and a bonus of 10 subtracts 10.
											if(orderTotal>=couponTotal)
											{
												sum-=Double.parseDouble(coupons.get(j).getBonus());
											}else{
												sum-=orderTotal;
											}
										}
									}
								}
							}
							if(i!=orderCoupons.size()-1){
								Tools.orderList+=";";
							}
						}
					}
				}
				// With the balance box checked, the due amount is max(sum - balance, 0); with sum
				// 30 and balance 10 it shows 20.00.
				if(select_pay_sort_checkbox.isChecked()){
					if(sum<=balance){
						select_pay_sort_zhi.setText("￥0.00");
					}else{
						select_pay_sort_zhi.setText("￥"+String.format("%.2f", sum-balance));
					}
				}else{
					select_pay_sort_zhi.setText("￥"+String.format("%.2f", sum));
				}
				break;
			case 3:
				// A null reply leaves balance at 0 and the wallet row hidden.
				if(msg.obj!=null){
					try {
						JSONObject jsonObject = ((JSONArray)msg.obj).getJSONObject(0);
						balance =jsonObject.getDouble("Balance");
						if(balance<0){
							balance = 0;
						}
						// The wallet row is shown only for a positive balance; both balance views
						// get the full amount.
						if(balance>0){
							select_pay_sort_lin_yue.setVisibility(View.VISIBLE);
						}
						select_pay_sort_yue.setText("￥"+String.format("%.2f",balance));
						select_pay_sort_use_yue.setText("￥"+String.format("%.2f",balance));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 10001:
				Toast.makeText(SelectPaySort.this, "不在使用范围内不可使用！", Toast.LENGTH_SHORT).show();
				break;
			case 10002:
				Toast.makeText(SelectPaySort.this, "该代金券已被其他订单使用！", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// The dialog is closed and the pay row re-enabled before the result is checked, so
				// on failure the user can try again.
				myDialog.cancel();
				select_pay_sort_2.setClickable(true);
				if(msg.obj!=null){
					try {
						if(msg.obj!=null)
						{
							JSONObject jsonObject = ((JSONArray)msg.obj).getJSONObject(0);
							// Only a first object whose tag is "1" counts as success; a null
							// reply, another tag or a JSON error all fall through to the error
							// toast below.
							if(jsonObject!=null && jsonObject.getString("tag")!=null && jsonObject.getString("tag").equals("1")){
								Toast.makeText(SelectPaySort.this, "支付成功!", Toast.LENGTH_SHORT).show();
								finish();
								Intent intent = new Intent(SelectPaySort.this,PaySuccessActivity.class);
								startActivity(intent);
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Toast.makeText(SelectPaySort.this, "订单异常,请联系客服人员!", Toast.LENGTH_SHORT).show();
				break;
			case 10003:
				// A null prepay reply ends the attempt here, in the same way as a failure inside
				// genPayReq_new.
				if(msg.obj!=null)
				{
					genPayReq_new((JSONObject)msg.obj);
				}else{
					Toast.makeText(SelectPaySort.this, "微信处理异常,请联系工作人员!", Toast.LENGTH_SHORT).show();
					myDialog.cancel();
					select_pay_sort_2.setClickable(true);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_pay_sort);
		// userId is empty when no user id is stored; it is sent to the server unchanged.
		userId = getSharedPreferences("userInfo", MODE_PRIVATE).getString("userid", "");
		// The wallet reply cannot be handled before onCreate returns, because the handler runs on
		// this same main thread, so the views below are bound by then.
		getMyWallet();
		// Saved state wins over the intent, so coupon choices and the recomputed sum survive
		// recreation.
		if(savedInstanceState!=null){
			sum = savedInstanceState.getDouble("sum", 0);
			orderCoupons = (List<OrderCoupon>) savedInstanceState.getSerializable("list");
		}else{
			Intent intent = getIntent();
			sum = intent.getDoubleExtra("sum", 0);
			orderCoupons = (List<OrderCoupon>) intent.getSerializableExtra("list");
		}
		// Locale.US keeps a decimal point that parseDouble accepts; 19.999 becomes 20.00.
		sum =  Double.parseDouble(String.format(Locale.US, "%.2f", sum));
		// At first the list holds order numbers only; coupons join it when handler code 2 runs.
		Tools.orderList="";
		if(orderCoupons!=null){
			for (int i = 0; i < orderCoupons.size(); i++) {
				if(orderCoupons.get(i)!=null){
					if(i==orderCoupons.size()-1){
						Tools.orderList+=orderCoupons.get(i).getOrderNo();
					}else{
						Tools.orderList+=orderCoupons.get(i).getOrderNo()+";";
					}
				}
			}
		}
		req = new PayReq();
		select_pay_sort_back = (ImageView) findViewById(R.id.select_pay_sort_back);
		select_pay_sort_back.setOnClickListener(this);
		select_pay_sort_lin_yue = (LinearLayout) findViewById(R.id.select_pay_sort_lin_yue);
		select_pay_sort_yue = (TextView) findViewById(R.id.select_pay_sort_yue);
		select_pay_sort_lin_use_yue = (LinearLayout) findViewById(R.id.select_pay_sort_lin_use_yue);
		select_pay_sort_use_yue = (TextView) findViewById(R.id.select_pay_sort_use_yue);
		select_pay_sort_lin_zhi = (LinearLayout) findViewById(R.id.select_pay_sort_lin_zhi);
		select_pay_sort_zhi = (TextView) findViewById(R.id.select_pay_sort_zhi);
		select_pay_sort_checkbox = (CheckBox) findViewById(R.id.select_pay_sort_checkbox);
		select_pay_sort_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When checked with balance 50 and sum 30, due shows 0.00 and the remaining
				// balance shows 20.00; with balance 10 it shows 20.00 due and 0.00 remaining.
				// onClick reads both texts back as the amounts it sends.
				if(isChecked){
					if(balance>=sum){
						select_pay_sort_zhi.setText("￥0.00");
						select_pay_sort_use_yue.setText("￥"+String.format("%.2f", balance-sum));
					}else{
						select_pay_sort_zhi.setText("￥"+String.format("%.2f", sum-balance));
						select_pay_sort_use_yue.setText("￥0.00");
					}
					select_pay_sort_lin_use_yue.setVisibility(View.VISIBLE);
				}else{
					select_pay_sort_lin_use_yue.setVisibility(View.INVISIBLE);
					// When unchecked, the raw balance is shown without two-decimal formatting.
					select_pay_sort_use_yue.setText("￥"+balance);
					select_pay_sort_zhi.setText("￥"+String.format("%.2f", sum));
				}
			}
		});
		select_pay_sort_1 = (RelativeLayout) findViewById(R.id.select_pay_sort_1);
		select_pay_sort_1.setOnClickListener(this);
		select_pay_sort_2 = (RelativeLayout) findViewById(R.id.select_pay_sort_2);
		select_pay_sort_2.setOnClickListener(this);
		select_pay_sort_3 = (RelativeLayout) findViewById(R.id.select_pay_sort_3);
		select_pay_sort_3.setOnClickListener(this);
		
		select_pay_sort_order_count = (TextView) findViewById(R.id.select_pay_sort_order_count);
		if(orderCoupons!=null){
			select_pay_sort_order_count.setText(String.valueOf(orderCoupons.size()));
		}
		select_pay_sort_order_total = (TextView) findViewById(R.id.select_pay_sort_order_total);
		select_pay_sort_order_total.setText("￥ "+String.format("%.2f", sum));
		// The leading "￥ " carries a space; onClick drops the first character and trims the rest
		// before parsing.
		select_pay_sort_zhi.setText("￥ "+String.format("%.2f", sum));
		
		select_pay_sort_listview = (ListView) findViewById(R.id.select_pay_sort_listview);
		// An empty list lets the adapter be built even when no orders were passed.
		if(orderCoupons==null){
			orderCoupons = new ArrayList<OrderCoupon>();
		}
		adapter = new SelectPaySortAdapter(this, orderCoupons, select_pay_sort_listview, handler);
		select_pay_sort_listview.setAdapter(adapter);
		Tools.setListViewHeightBasedOnChildren(select_pay_sort_listview);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putDouble("sum", sum);
		// The cast needs the list to be serializable, as the list read from the intent extra
		// already is.
		outState.putSerializable("list", (Serializable)orderCoupons);
		super.onSaveInstanceState(outState);
	}
	
	private void getMyWallet(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"GetMyWallet", "userid", userId);
				// A null reply is still posted; handler code 3 skips it.
				Message msg = handler.obtainMessage(3,jsonArray);
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.select_pay_sort_back:
			finish();
			break;
		case R.id.select_pay_sort_1:
			showdialog();
			break;
		case R.id.select_pay_sort_2:
			// Disabled to block a second submission until a reply or a failure path re-enables it.
			select_pay_sort_2.setClickable(false);
			myDialog = new ProgressDialog(this);
			myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myDialog.setTitle("友情提示");
			myDialog.setMessage("正在打开微信，请稍后...");
			myDialog.setIndeterminate(false);
			myDialog.show();
			String total = select_pay_sort_zhi.getText().toString();
			total = total.substring(1, total.length());
			// Example: "￥ 12.50" becomes " 12.50" and then 12.5; commas become points for locales
			// where %.2f writes a decimal comma.
			payment = Double.parseDouble(String.format(Locale.US, "%.2f", Double.parseDouble(total.trim().replace(',', '.'))));
			String yue = select_pay_sort_use_yue.getText().toString();
			// The first character is dropped but the rest is not trimmed; this text is sent as
			// "money".
			yue = yue.substring(1, yue.length());
			params = new HashMap<String, String>();
			params.put("orderlist", Tools.orderList);
			params.put("money", yue);
			// When nothing is left to pay, the server settles the orders from the balance, and the
			// endpoint is chosen by the first character of the order list, which is the first
			// order's number.
			if (payment <= 0) { 
				if(Tools.orderList.startsWith("T")){
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							JSONArray jsonarray = HttpUtils.requestMethod(getString(R.string.service)+"CityExpressOrderPayNew",params);
							Message message = handler.obtainMessage(4);
							message.obj = jsonarray;
							handler.sendMessage(message);
						}
					}).start();
				}else
				if(Tools.orderList.startsWith("S")){
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							JSONArray jsonarray = HttpUtils.requestMethod(getString(R.string.service)+"PrivateProjectOrderPayNew",params);
							Message message = handler.obtainMessage(4);
							message.obj = jsonarray;
							handler.sendMessage(message);
						}
					}).start();
				}else{
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							JSONArray jsonarray = HttpUtils.requestMethod(getString(R.string.service)+"OrderPayNew",params);
							Message message = handler.obtainMessage(4);
							message.obj = jsonarray;
							handler.sendMessage(message);
						}
					}).start();
				}
				return;
			}
			// Each failed check closes the dialog and re-enables the pay row, as the reply paths
			// do.
			boolean isWxInstall = msgApi.isWXAppInstalled();
			if(!isWxInstall){
				Toast.makeText(getApplicationContext(),"没有安装微信，请下载最新版本微信！", Toast.LENGTH_SHORT).show(); 
				myDialog.cancel();
				select_pay_sort_2.setClickable(true);
				return;
			}
			// The WeChat app's API level is compared with a fixed minimum level.
			boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
			if(!isPaySupported){
				Toast.makeText(getApplicationContext(),"版本不支持,请下载最新版本微信！！", Toast.LENGTH_SHORT).show();
				myDialog.cancel();
				select_pay_sort_2.setClickable(true);
				return;
			}
			msgApi.registerApp(getString(R.string.app_id));
			// Example: a payment of 12.5 gives "1250".
			params.put("price", String.format("%.0f",payment*100));//微信提交价格整数，单位是分
			params.put("areaNo", getResources().getString(R.string.app_moren_city_code));
			new Thread(new Runnable() {

				@Override
				public void run() {
					//get server return prepayid
					JSONObject json = HttpUtils.getPrepayInfo(getString(R.string.payRequest),params);
					Message message = handler.obtainMessage(10003, json);
					handler.sendMessage(message);
				}
			}).start();
			break;
		case R.id.select_pay_sort_3:
			showdialog();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("DefaultLocale")
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size() - 1; i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(getString(R.string.partner_key));
		String appSign = WX_MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}
	
	@SuppressLint("DefaultLocale")
	private String genAppSign(List<NameValuePair> params, String partnerKey) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(partnerKey);
		String appSign = WX_MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}
	
	// The nonce is the MD5 hex of a random integer from 0 to 9999.
	private String genNonceStr() {
		Random random = new Random();
		return WX_MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	private long genTimeStamp() {
		// Unix time in whole seconds.
		return System.currentTimeMillis() / 1000;
	}
	
	// Fills req from the prepay reply plus a local nonce and timestamp, signs it with the
	// partnerKey from the same reply and passes it to WeChat; the activity finishes straight
	// after, without waiting for the payment result.
	private void genPayReq_new(JSONObject json) {
		try {
			req.appId = json.getString("appId");
			req.partnerId = json.getString("partnerId");
			req.prepayId = json.getString("prepayId");
			req.packageValue = "Sign=WXPay";
			req.nonceStr = genNonceStr();
			req.timeStamp = String.valueOf(genTimeStamp());
			// The pairs are added in alphabetical order of name, which the signing method relies
			// on.
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", req.appId));
			signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
			signParams.add(new BasicNameValuePair("package", req.packageValue));
			signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
			signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
			signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
			req.sign = genAppSign(signParams,json.getString("partnerKey"));
			msgApi.sendReq(req);
		} catch (Exception e) {
			// a malformed prepay response is reported and the screen stays open
			e.printStackTrace();
			Toast.makeText(SelectPaySort.this, "微信处理异常,请联系工作人员!", Toast.LENGTH_SHORT).show();
			myDialog.cancel();
			select_pay_sort_2.setClickable(true);
			return;
		}
		finish();
	}

	private void showdialog(){
		// Both the first and third payment rows only show this notice.
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
		alertbBuilder.setTitle("提示").setMessage("功能内测中，暂不开放，敬请期待!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		alertbBuilder.show();
	}
}
