/*
 * Shows the merchant's coupon list and lets a seller check a coupon code. On create, it reads the
 * user id from shared preferences and fetches the user info on a background thread. The handler's
 * code 6 branch then stores the merchant code, starts the coupon-list request and shows the
 * validate entry for sellers. The code 1 reply is parsed into CouponType beans by JSON_JX and
 * bound to the list by sellerCouponList, which closes the loading dialog. Each network call runs
 * on its own thread and reports back only through a handler message, so views are touched on the
 * main thread.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.MyinfoStoreQuanAdapter;
import com.example.citiescheap.Bean.CouponType;
import com.example.citiescheap.Fragment.MyInfoPack.Details.DetilsMyCoupons;
import com.example.citiescheap.Fragment.MyInfoPack.Details.DetilsSellerCoupons;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.RegUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyinfoStoreQuanActivity extends ActionBarActivity implements
		OnClickListener {
	private ImageView myinfo_store_quan_back;
	private ListView myinfo_store_quan_listview;
	private MyinfoStoreQuanAdapter adapter;
	private DisplayImageOptions options;
	/**
	 * Set only by the code 6 user-info reply; it stays null until then, and the verify thread
	 * sends "" in its place if it is still null.
	 */
	private String sellercodnum;// 商户码
	/**
	 * list holds the coupons now shown and is replaced whole by each code 1 reply; item clicks
	 * index into it, so it must stay the same list the adapter was built from.
	 */
	private List<CouponType> list, temp, temp2;
	private Dialog dialog, dialog_quan;
	private String userId;
	/**
	 * Sent with each list request; nothing here changes it, so the request always asks for page 1.
	 */
	private int pageNum = 1;
	private TextView myinfo_store_quan_validate, dialog_quan_validate_sure;//验证入口
	private EditText dialog_quan_validate_code;
	/**
	 * Holds the last input that passed the letters-and-digits check, not simply the current text.
	 */
	private String couponNo = "";//券码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myinfo_store_quan);
		// 对话框
		dialog = new Dialog(MyinfoStoreQuanActivity.this,
				R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		// This loading dialog stays up until a coupon-list reply (code 1) arrives, whether it has
		// data or is null, or until the user-info reply (code 6) fails to start that request.
		dialog.show();
		// Stub, empty and error drawables cover loading, missing URI and failure; images are
		// cached in memory and on disk, and RoundedBitmapDisplayer(0) uses a zero corner radius.
		// These options are passed to the adapter.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// 取用户ID
		SharedPreferences sharename = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		// Falls back to "" when no user id is stored, and that value is still sent to
		// GetUserInfoById.
		userId = sharename.getString("userid", "");
		//获取用户信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The reply may be null; it is posted as code 6 either way so the handler can
				// decide whether to close the loading dialog.
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service) + "GetUserInfoById", "userid", userId);
				Message msg = handler.obtainMessage(6);
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
			
		}).start();
		myinfo_store_quan_back = (ImageView) findViewById(R.id.myinfo_store_quan_back);
		myinfo_store_quan_back.setOnClickListener(this);
		myinfo_store_quan_validate = (TextView) findViewById(R.id.myinfo_store_quan_validate);
		myinfo_store_quan_validate.setOnClickListener(this);
		// Kept hidden until the code 6 reply reports isseller "1".
		myinfo_store_quan_validate.setVisibility(View.GONE);
		myinfo_store_quan_listview = (ListView) findViewById(R.id.myinfo_store_quan_listview);
		myinfo_store_quan_listview
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								MyinfoStoreQuanActivity.this,
								DetilsSellerCoupons.class);
						// The click position indexes list directly because the adapter holds that
						// same list.
						intent.putExtra("couponId", list.get(position).getId());
						startActivity(intent);
					}

				});
	}
	/**
	 * 获取优惠券
	 */
	private void getQuans() {
		// Must run only after sellercodnum is set; case 6 calls it right after assigning that
		// field. The reply is posted as code 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("sellercodnum", sellercodnum);
				params.put("pageNum", String.valueOf(pageNum));
				JSONArray jsonArray = HttpUtils.requestMethod(
						getString(R.string.service)
								+ "GetMySellerCouponListNew", params);
				Message msg = handler.obtainMessage(1);
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Runs on the main thread and receives every background reply: code 1 is the coupon list, 4
	 * the coupon-verify result and 6 the user info.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1://商户优惠券
				// A null reply closes the loading dialog and leaves the list as it was.
				if (msg.obj != null) {
					JSON_JX((JSONArray) msg.obj);
				} else {
					dialog.cancel();
				}
				break;
			case 3:
				temp.addAll(temp2);// 得出组合的所有数据
				myinfo_store_quan_listview
						.setSelection((pageNum - 1) * 5 + 1 - 1);
				dialog.cancel();
				break;
			case 4:// 验证类型
				try {
					if (msg != null && msg.obj != null) {
						JSONArray array = (JSONArray) msg.obj;
						// Only the first object of the reply is read, here and in the other
						// branches.
						JSONObject jsonObject = array.getJSONObject(0);
						if (jsonObject != null) {
							if (jsonObject.getString("tag") != null) {
								//券码有效,跳入用券页面
								if (jsonObject.getString("tag").trim()
										.equals("1")) {
									if(dialog_quan!=null){
										dialog_quan.cancel();
									}
									Intent intent = new Intent(
											getApplicationContext(),
											DetilsMyCoupons.class);
									// The detail page gets the entered code, an empty type and
									// isShowSeller "1".
									intent.putExtra("quanma", couponNo);
									intent.putExtra("type", "");
									intent.putExtra("isShowSeller", "1");
									startActivity(intent);
								}else {
									// For any tag other than "1", the server's own "msg" text is
									// shown.
									Toast.makeText(MyinfoStoreQuanActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();;
								}
							}
						}
					} else {
						// Shown only when the verify reply is null.
						Toast.makeText(MyinfoStoreQuanActivity.this, "验证失败!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5://类型判断
				try {
					if (msg != null && msg.obj != null) {
						JSONArray array = (JSONArray) msg.obj;
						JSONObject jsonObject = array.getJSONObject(0);
						if (jsonObject != null) {
							if (jsonObject.getString("tag") != null) {
								if (jsonObject.getString("tag").trim()
										.equals("1")) {
									Toast.makeText(MyinfoStoreQuanActivity.this, "该券码标记为已使用!", Toast.LENGTH_SHORT).show();
									break;
								}
							}
						}
					}
					Toast.makeText(MyinfoStoreQuanActivity.this, "验证失败!", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 6://用户信息
				// Stays false when the reply is null, parsing throws, or the sellerCouponList
				// field cannot be read. In those cases no code 1 reply will come, so the dialog is
				// closed below.
				boolean quansRequested = false;
				try {
					if (msg != null && msg.obj != null) {
						JSONArray array = (JSONArray) msg.obj;
						JSONObject jsonObject = array.getJSONObject(0);
						if (jsonObject != null) {
							if (jsonObject.getString("sellerCodnum") != null) {
								sellercodnum = jsonObject.getString("sellerCodnum");
								getQuans();
								quansRequested = true;
								// If "isseller" is absent, getString throws after getQuans has
								// already started. quansRequested is already true, so the dialog
								// waits for the code 1 reply.
								String isseller = jsonObject.getString("isseller");
								if (isseller!=null) {
									if (isseller.trim().equals("1")) {
										myinfo_store_quan_validate.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!quansRequested) {
					dialog.cancel();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Builds a new list in which each element's ten string fields go into CouponType in
	 * constructor order. An empty array gives an empty list, and sellerCouponList still binds it
	 * and closes the dialog.
	 */
	private void JSON_JX(JSONArray jsonArray) {
		try {
			list = new ArrayList<CouponType>();
			JSONObject jsonObject = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				String id = jsonObject.getString("id");
				String type = jsonObject.getString("type");
				String name = jsonObject.getString("name");
				String image = jsonObject.getString("image");
				String progressive = jsonObject.getString("Progressive");
				String amount = jsonObject.getString("amount");
				String surplus = jsonObject.getString("Surplus");
				String used = jsonObject.getString("used");
				String unused = jsonObject.getString("unused");
				String tag = jsonObject.getString("tag");//优惠券类型
				CouponType bean = new CouponType(id, type, name, image,
						progressive, amount, surplus, used, unused, tag);
				list.add(bean);
			}
			 sellerCouponList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new adapter is made on each call rather than refreshing the old one. Closing the loading
	 * dialog here completes the normal code 1 path.
	 */
	private void sellerCouponList() {
		adapter = new MyinfoStoreQuanAdapter(this, list,
				myinfo_store_quan_listview, options);
		myinfo_store_quan_listview.setAdapter(adapter);
		dialog.cancel();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.myinfo_store_quan_back:
			finish();
			break;
		case R.id.myinfo_store_quan_validate:
			// Cleared so a code from a previous dialog is not sent again.
			couponNo = "";
			// A fresh dialog is built on each click, and its views are looked up from that dialog.
			dialog_quan = new Dialog(MyinfoStoreQuanActivity.this,
					R.style.myShakeDialog);
			dialog_quan.setContentView(R.layout.dialog_quan_validate);
			dialog_quan.show();
			ImageView dialog_quan_validate_close = (ImageView) dialog_quan
			.findViewById(R.id.dialog_quan_validate_close);
			dialog_quan_validate_close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog_quan.cancel();
				}
			});
			dialog_quan_validate_sure = (TextView) dialog_quan
					.findViewById(R.id.dialog_quan_validate_sure);
			// Confirming sends couponNo, sellercodnum and isused "1" to VeriCoupon on a background
			// thread; the result arrives as code 4.
			dialog_quan_validate_sure
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							//券码验证
							new Thread(new Runnable() {
								@Override
								public void run() {
									Map<String, String> params = new HashMap<String, String>();
									// Null values are replaced with "" before going into the
									// request map. If nothing valid was typed, couponNo is still
									// the "" it was reset to when this dialog opened.
									if(couponNo==null){
										couponNo = "";
									}
									params.put("couponNo", couponNo);
									if (sellercodnum == null) {
										sellercodnum = "";
									}
									params.put("sellercodnum", sellercodnum);
									params.put("isused", "1");
									JSONArray jsonArray = HttpUtils
											.requestMethod(
													getString(R.string.service)
															+ "VeriCoupon",
													params);
									Message msg = handler.obtainMessage(4);
									msg.obj = jsonArray;
									handler.sendMessage(msg);
								}
							}).start();
						}
					});
			//商户券校验
			dialog_quan_validate_code = (EditText) dialog_quan.findViewById(R.id.dialog_quan_validate_code);
			dialog_quan_validate_code.addTextChangedListener(new TextWatcher() {
				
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
					// The pattern needs at least one ASCII letter or digit and nothing else, so
					// "AB12" passes while "" or "ab-1" fails.
					boolean result = RegUtils.Regular(s.toString(), "^[A-Za-z0-9]+$");
					if (!result) {
						dialog_quan_validate_code.setError("请输入英文和数字!");
						// On invalid input couponNo keeps its last valid value, but the confirm
						// button stops responding until the text is valid again.
						dialog_quan_validate_sure.setClickable(false);
					}else {
						couponNo = s.toString();
						dialog_quan_validate_sure.setClickable(true);
					}
					
				}
			});
			break;
		default:
			break;
		}
	}
}
