/*
 * Shows a store's orders in three tabs, each a MyinfoStoreOrder fragment whose "type" argument is
 * 1, 2 or 3, and lets a seller check a group-buy code. Worker threads call the server through
 * HttpUtils and post their results to one Handler, which switches on msg.what. Message 3 decides
 * whether the check button appears, 1 reads the seller number and sends the check, 0 reads the
 * check result, and 2 counts down before OrderDetailsActivity opens. The click handlers, the
 * Handler and the lifecycle methods share the fields tag, isReSume and isRedirect. With them,
 * onResume rebuilds the right tab, and moves to the completed tab after a successful check.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Fragment.MyInfoPack.MyinfoStoreOrder;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.RegUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店端订单
 * 
 */
@SuppressLint("HandlerLeak")
public class MyinfoStoreOrderActivity extends ActionBarActivity implements OnClickListener {

	private ImageView myinfo_store_order_back;
	/** 团购卷验证 */
	private TextView myinfo_store_order_validate;
	/** 待确认 */
	private TextView myinfo_store_order_1;
	/** 待使用 */
	private TextView myinfo_store_order_2;
	/** 已完成 */
	private TextView myinfo_store_order_3;
	/** 标记当前界面显示 1:待确认界面;2:待使用界面;3:已完成界面 */
	private int tag = 1;
	/** 加载对话框 */
	private Dialog dialog;
	/**
	 * Views of the check dialog. Each click on the check button builds a new dialog and rebinds
	 * these fields, so they always point to the latest dialog.
	 */
	private TextView dialog_order_validate_code;
	private Dialog dialog_order;
	private TextView dialog_order_validate_time;
	private TextView dialog_order_validate_sure;
	/**
	 * Created in onCreate on the UI thread, so every message from the worker threads and the timer
	 * is handled on the UI thread, where views may be changed.
	 */
	private Handler handler;
	/**
	 * Code typed in the check dialog. It is updated only when the text passes the
	 * letters-and-digits check, so it keeps the last valid value.
	 */
	private String exchangecode;
	/**
	 * Seller number read from the user info reply and sent as codnum together with the code.
	 */
	private String sellercodnum;
	/** 验证成功后跳转倒计时 */
	private Timer timer = new Timer();
	/**
	 * Countdown value in seconds. The UI thread decrements it on each tick sent by the timer.
	 * Starting at 3, the first tick runs at once and shows 2, so the order details open about 2
	 * seconds after a successful check.
	 */
	private int time = 3;
	private LinearLayout dialog_order_validate_lin;
	private SharedPreferences sharedPreferences;
	/** 判断是否进行跳转重新设置样式 */
	private boolean isReSume = false;
	// 判断是否重定向到已完成订单页面
	private boolean isRedirect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myinfo_store_order);
		// 加载对话框
		dialog = new Dialog(this, R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		// Stays on screen until toFragment commits the first tab below, which cancels it.
		dialog.show();
		// 获取用户ID
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Empty when no user id is stored; the value is passed as it is to the permission request.
		final String userId = sp.getString("userid", "");
		// 团购券验证
		myinfo_store_order_validate = (TextView) findViewById(R.id.myinfo_store_order_validate);
		myinfo_store_order_validate.setOnClickListener(this);
		// Hidden until the reply handled as message 3 marks the user as a seller.
		myinfo_store_order_validate.setVisibility(View.GONE);
		// 待确认
		myinfo_store_order_1 = (TextView) findViewById(R.id.myinfo_store_order_1);
		myinfo_store_order_1.setOnClickListener(this);
		// 待使用
		myinfo_store_order_2 = (TextView) findViewById(R.id.myinfo_store_order_2);
		myinfo_store_order_2.setOnClickListener(this);
		// 已完成
		myinfo_store_order_3 = (TextView) findViewById(R.id.myinfo_store_order_3);
		myinfo_store_order_3.setOnClickListener(this);
		// 返回按钮
		myinfo_store_order_back = (ImageView) findViewById(R.id.myinfo_store_order_back);
		myinfo_store_order_back.setOnClickListener(this);
		// Starts on tab 1, which matches the initial value of tag.
		Fragment fragment = new MyinfoStoreOrder();
		Bundle bundle = new Bundle();
		bundle.putString("type", "1");
		fragment.setArguments(bundle);
		toFragment(fragment);

		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// 验证团购券
					dialog.cancel();
					if(msg.obj != null){
						final JSONArray jsonArray = (JSONArray)msg.obj;
						try {
							// 获取返回对象
							final JSONObject jsonObject = jsonArray.getJSONObject(0);
							// org.json getString throws JSONException when the key is missing, so
							// a reply without tag ends in the catch below.
							if(jsonObject != null && jsonObject.getString("tag") != null){
								if(jsonObject.getString("tag").trim().equals("1")){
									// 验证成功,倒计时后跳转到订单详情
									isRedirect = true;
									// Replaces the code input and the confirm button with the
									// countdown row, so the code cannot be sent again while the
									// countdown runs.
									dialog_order_validate_lin.setVisibility(View.VISIBLE);
									dialog_order_validate_sure.setVisibility(View.GONE);
									dialog_order_validate_code.setVisibility(View.GONE);
									// 开启倒计时
									time = 3;
									timer.cancel();
									timer = new Timer();
									timer.schedule(new TimerTask() {
										
										@Override
										public void run() {
											// 通知界面倒计时减一
											final Message message = handler.obtainMessage(2,jsonObject);
											handler.sendMessage(message);
										}
									}, 0, 1000);
								}else{
									// The msg text from the server reply is shown as the reason
									// for the failure.
									Toast.makeText(getApplicationContext() , jsonObject.getString("msg") , Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(getApplicationContext() ,"订单验证失败,检查验证码是否正确!" , Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(getApplicationContext() ,"操作失败！" , Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					if(msg.obj != null){
						// 获取商家编号
						JSONArray jsonArray = (JSONArray)msg.obj;
						try {
							final JSONObject jsonObject = jsonArray.getJSONObject(0);
							if(jsonObject != null && jsonObject.getString("sellerCodnum") != null){
								sellercodnum = jsonObject.getString("sellerCodnum");
								// The check request runs on a separate worker thread, and its
								// reply comes back as message 0.
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										Map<String , String> params = new HashMap<String, String>();
										// If no valid code has been typed in this dialog, the field is
										// still the "" it was reset to when the dialog opened.
										if(exchangecode == null){
											exchangecode = "";
										}
										params.put("exchangecode", exchangecode);
										params.put("codnum", sellercodnum);
										// The result array is posted as message 0 even when it is
										// null; case 0 shows the failure toast for null.
										JSONArray array = HttpUtils.requestMethod(getString(R.string.service) + "VeriGroupAPP", params);
										Message message = handler.obtainMessage(0);
										message.obj = array;
										handler.sendMessage(message);
									}
								}).start();
							}else{
								Toast.makeText(getApplicationContext() ,"数据异常,请联系管理员!" , Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(getApplicationContext() ,"数据异常,请联系管理员!" , Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					// Each tick carries the same reply object, which supplies the order number and
					// type for the details screen.
					final JSONObject jsonObject = (JSONObject)msg.obj;
					time--;
					dialog_order_validate_time.setText(String.valueOf(time) + "秒");
					// Ticks show 2, 1 and 0. On the third tick the timer is stopped so time does
					// not drop below 0, and the dialog closes before the details screen opens.
					if(time == 0){
						timer.cancel();
						Intent intent = new Intent(getApplicationContext(),OrderDetailsActivity.class);
						try {
							intent.putExtra("orderNo", jsonObject.getString("orderno"));
							intent.putExtra("type", jsonObject.getString("type"));
							intent.putExtra("tag", 4);
							intent.putExtra("state", "4");
							dialog_order.cancel();
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 3: 
					if(msg.obj != null){
						JSONArray jsonArray = (JSONArray)msg.obj;
						try {
							// Only "1" after trimming shows the check button. Any other value, or
							// a JSON error, leaves the button hidden.
							String tag = jsonArray.getJSONObject(0).getString("isseller");
							if(tag != null && tag.trim().equals("1")){
								myinfo_store_order_validate.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			}
		};
		// 判断该用户是否有团购券验证权限
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service) + "GetUserInfoById", "userid", userId);
				Message message = handler.obtainMessage(3);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * fragment的跳转
	 * @param fragment 跳转的fragment
	 */
	private void toFragment(Fragment fragment){
		// replace drops the fragment of the previous tab so only one order list is shown, and the
		// loading dialog is cancelled after every switch.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fram_myinfo_store_order, fragment);
		ft.commit();
		dialog.cancel();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 返回按钮
		case R.id.myinfo_store_order_back:
			finish();
			break;
		// 团购卷验证按钮
		case R.id.myinfo_store_order_validate:
			// Cleared for each new dialog so that a code typed in an earlier dialog is not sent.
			exchangecode = "";
			// 验证对话框
			dialog_order = new Dialog(this, R.style.myShakeDialog);
			dialog_order.setContentView(R.layout.dialog_order_validate);
			dialog_order.show();
			// 关闭按钮
			ImageView dialog_order_validate_close = (ImageView)dialog_order.findViewById(R.id.dialog_order_validate_close);
			dialog_order_validate_close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_order.cancel();
				}
			});
			// 确定按钮
			dialog_order_validate_time = (TextView)dialog_order.findViewById(R.id.dialog_order_validate_time);
			dialog_order_validate_lin = (LinearLayout)dialog_order.findViewById(R.id.dialog_order_validate_lin);
			dialog_order_validate_sure = (TextView)dialog_order.findViewById(R.id.dialog_order_validate_sure);
			dialog_order_validate_sure.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// The user info is fetched again on this worker thread to get the
							// seller number for the check; the reply goes to message 1.
							sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
							String userid = sharedPreferences.getString("userid", "");
							JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"GetUserInfoById","userid",userid);
							Message message = handler.obtainMessage(1);
							message.obj = jsonArray;
							handler.sendMessage(message);
						}
					}).start();
				}
			});
			dialog_order_validate_code = (EditText)dialog_order.findViewById(R.id.dialog_order_validate_code);
			dialog_order_validate_code.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// When RegUtils.Regular reports no match, the error is shown and the confirm
					// button stops taking clicks. exchangecode then keeps its previous valid
					// value.
					boolean result = RegUtils.Regular(s.toString(), "^[A-Za-z0-9]+$");
					if(!result){
						dialog_order_validate_code.setError("请输入英文和数字!");
						dialog_order_validate_sure.setClickable(false);
					}else{
						exchangecode = s.toString();
						dialog_order_validate_sure.setClickable(true);
					}
				}
			});
			break;
		// 待确认
		case R.id.myinfo_store_order_1:
			// The tag check skips the rebuild when the tab already shown is tapped. Otherwise the
			// tapped tab gets the zhuse color, the other two get textqianhui, and a new fragment
			// of that type replaces the old one.
			if(tag != 1){
				tag = 1;
				myinfo_store_order_1.setTextColor(getResources().getColor(R.color.zhuse));
				myinfo_store_order_2.setTextColor(getResources().getColor(R.color.textqianhui));
				myinfo_store_order_3.setTextColor(getResources().getColor(R.color.textqianhui));
				Fragment fragment1 = new MyinfoStoreOrder();
				Bundle bundle = new Bundle();
				bundle.putString("type", "1");
				fragment1.setArguments(bundle);
				toFragment(fragment1);
			}
			break;
		// 待使用
		case R.id.myinfo_store_order_2:
			if(tag != 2){
				tag = 2;
				myinfo_store_order_2.setTextColor(getResources().getColor(R.color.zhuse));
				myinfo_store_order_1.setTextColor(getResources().getColor(R.color.textqianhui));
				myinfo_store_order_3.setTextColor(getResources().getColor(R.color.textqianhui));
				Fragment fragment2 = new MyinfoStoreOrder();
				Bundle bundle = new Bundle();
				bundle.putString("type", "2");
				fragment2.setArguments(bundle);
				toFragment(fragment2);
			}
			break;
		// 已完成
		case R.id.myinfo_store_order_3:
			if(tag != 3){
				tag = 3;
				myinfo_store_order_3.setTextColor(getResources().getColor(R.color.zhuse));
				myinfo_store_order_2.setTextColor(getResources().getColor(R.color.textqianhui));
				myinfo_store_order_1.setTextColor(getResources().getColor(R.color.textqianhui));
				Fragment fragment3 = new MyinfoStoreOrder();
				Bundle bundle = new Bundle();
				bundle.putString("type", "3");
				fragment3.setArguments(bundle);
				toFragment(fragment3);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onPause() {
		// 判断Activity是否跳转
		isReSume = true;
        super.onPause();
    }
    @Override
    protected void onDestroy() {
    	// Stops the countdown so that no tick is posted after the activity is destroyed.
    	timer.cancel();
    	super.onDestroy();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	//判断Activity是否在跳转之后还有存在,判断是否需要改变界面样式
    	if(isReSume){
    		isReSume = false;
    		// 重新设置样式
    		if(tag == 3 || isRedirect){
    			tag = 3;
    			isRedirect = false;
    			myinfo_store_order_3.setTextColor(getResources().getColor(R.color.zhuse));
    			myinfo_store_order_2.setTextColor(getResources().getColor(R.color.textqianhui));
    			myinfo_store_order_1.setTextColor(getResources().getColor(R.color.textqianhui));
    			Fragment fragment3 = new MyinfoStoreOrder();
    			Bundle bundle = new Bundle();
    			bundle.putString("type", "3");
    			fragment3.setArguments(bundle);
    			toFragment(fragment3);
    		}else if(tag == 1){
    			myinfo_store_order_1.setTextColor(getResources().getColor(R.color.zhuse));
    			myinfo_store_order_2.setTextColor(getResources().getColor(R.color.textqianhui));
    			myinfo_store_order_3.setTextColor(getResources().getColor(R.color.textqianhui));
    			Fragment fragment1 = new MyinfoStoreOrder();
    			Bundle bundle = new Bundle();
    			bundle.putString("type", "1");
    			fragment1.setArguments(bundle);
    			toFragment(fragment1);
    		}else if(tag == 2){
				myinfo_store_order_2.setTextColor(getResources().getColor(R.color.zhuse));
				myinfo_store_order_1.setTextColor(getResources().getColor(R.color.textqianhui));
				myinfo_store_order_3.setTextColor(getResources().getColor(R.color.textqianhui));
				Fragment fragment2 = new MyinfoStoreOrder();
				Bundle bundle = new Bundle();
				bundle.putString("type", "2");
				fragment2.setArguments(bundle);
				toFragment(fragment2);
			}
    	}
    }
}
