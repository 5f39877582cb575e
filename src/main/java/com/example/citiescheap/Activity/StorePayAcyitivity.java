/*
 * Lets a signed-in user pay a merchant an amount they type in. The merchant ID, name and industry
 * come from saved state or the Intent. When only the ID is known, getStoreInfo fetches the rest on
 * a background thread. Tapping pay checks the stored user ID, then the name and amount, and
 * buyCartOrder posts the order from another thread. Both threads send their JSON back through
 * handler on the main thread: message 1 fills in the merchant name, and message 5 goes to
 * JSON_Order, which opens SelectPaySort on success.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Bean.Coupon;
import com.example.citiescheap.Bean.OrderCoupon;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.RegUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家全名支付类
 *
 */
@SuppressLint("HandlerLeak")
public class StorePayAcyitivity extends Activity implements View.OnClickListener {
	private ImageView Imag_Store_All_Pay_back;// 返回按钮
	private TextView Text_Store_All_Pay_Name;// 商家名字
	private EditText Edit_Store_Pay_Name;// 姓名
	private EditText Edit_Store_Pay_Phone;// 电话
	private EditText Edit_Store_Pay_Price;// 价格
	private EditText Edit_Store_Pay_BeiZhu;// 备注
	private TextView Text_Store_Pay_LiJiPay;// 立即支付
	/**
	 * Created on each accepted pay tap; JSON_Order cancels it when the reply arrives.
	 */
	private ProgressDialog prodialog;// 圆形提示框
	private String sellerid;// 设置传过来的商家ID
	private String shopName;// 商家名字
	private String IndustryCom;// 行业类别

	private String name;// 姓名
	/**
	 * Set on the pay tap and read later by buyCartOrder's thread and by JSON_Order, so it holds
	 * the amount typed when the order was submitted.
	 */
	private String price;// 价格
	private SharedPreferences sharedPreferences;// 存储傅参数
	private String userID;// userid

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_all_pay);
		if (savedInstanceState != null) {
			sellerid = savedInstanceState.getString("sellerid", "");
			shopName = savedInstanceState.getString("ShopName","");
			IndustryCom = savedInstanceState.getString("IndustryCom","");
		} else {
			sellerid = getIntent().getStringExtra("sellerid");
			shopName = getIntent().getStringExtra("ShopName");
			IndustryCom = getIntent().getStringExtra("IndustryCom");
		}
		// The lookup runs only when an ID arrived without a name and without an industry. After
		// recreation the saved strings default to empty rather than null, so the lookup is not
		// repeated.
		if (sellerid != null && shopName == null
				&& IndustryCom == null) {
			getStoreInfo(sellerid);
		}
		sharedPreferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		// Empty when no user is signed in. onClick reads it again on each tap, so a later login is
		// picked up.
		userID = sharedPreferences.getString("userid", "");
		Imag_Store_All_Pay_back = (ImageView) findViewById(R.id.Imag_Store_All_Pay_back);
		// setOnClickListener on the next line makes the view clickable again, so the back button
		// still responds.
		Imag_Store_All_Pay_back.setClickable(false);
		Imag_Store_All_Pay_back.setOnClickListener(this);
		Text_Store_Pay_LiJiPay = (TextView) findViewById(R.id.Text_Store_Pay_LiJiPay);
		Text_Store_Pay_LiJiPay.setOnClickListener(this);
		Text_Store_All_Pay_Name = (TextView) findViewById(R.id.Text_Store_All_Pay_Name);
		Edit_Store_Pay_Name = (EditText) findViewById(R.id.Edit_Store_Pay_Name);
		Edit_Store_Pay_Name.addTextChangedListener(new TextWatcher() {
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
				// Accepts 1 to 20 ASCII letters, digits or CJK ideographs. Spaces and punctuation
				// fail, so "ab c" is rejected.
				boolean result = RegUtils.Regular(s.toString(),
						"^[a-zA-Z0-9\u4E00-\u9FA5]{1,20}$");
				if (!result) {
					Edit_Store_Pay_Name
							.setError(getString(R.string.question_answer_edit));
					// The pay button's clickable state is set by whichever of the name and phone
					// fields changed last. A valid phone edit therefore makes it clickable even
					// while the name is invalid.
					Text_Store_Pay_LiJiPay.setClickable(false);
				} else {
					Text_Store_Pay_LiJiPay.setClickable(true);
				}
			}
		});
		Edit_Store_Pay_Phone = (EditText) findViewById(R.id.Edit_Store_Pay_Phone);
		Edit_Store_Pay_Phone.addTextChangedListener(new TextWatcher() {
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
				// First tries an 11-digit mobile number starting with 13, 14, 15, 17 or 18, such
				// as 13812345678. Failing that, it accepts a landline of 7 to 8 digits with an
				// optional 3 to 4 digit area code and optional hyphen, such as 010-12345678.
				boolean result = RegUtils.Regular(s.toString(),
						"^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$");
				if (!result) {
					boolean elePhone = RegUtils.Regular(s.toString(),
							"^([0-9]{3,4})?(-)?[0-9]{7,8}$");
					if (!elePhone) {
						Edit_Store_Pay_Phone
								.setError(getString(R.string.validate_mobilephone));
						Text_Store_Pay_LiJiPay.setClickable(false);
					} else {
						Text_Store_Pay_LiJiPay.setClickable(true);
					}

				} else {
					Text_Store_Pay_LiJiPay.setClickable(true);
				}
			}
		});
		Edit_Store_Pay_BeiZhu = (EditText) findViewById(R.id.Edit_Store_Pay_BeiZhu);
		Edit_Store_Pay_Price = (EditText) findViewById(R.id.Edit_Store_Pay_Price);
		// When only the ID was given, this stays empty until the lookup finishes and handler
		// message 1 sets the name.
		Text_Store_All_Pay_Name.setText(shopName);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("sellerid", sellerid);
		outState.putString("ShopName", shopName);
		outState.putString("IndustryCom", IndustryCom);
		super.onSaveInstanceState(outState);
	}

	/***
	 * 刷新主要信息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only non-null arrays arrive, because getStoreInfo sends nothing on a null reply. An
			// empty array shows a toast. A missing key throws and is logged, and shopName keeps
			// any value assigned before the throw.
			case 1:// 商家信息
				try {
					JSONArray jsar = (JSONArray) msg.obj;
					if (jsar != null) {
						if (jsar.length() == 0) {
							Toast.makeText(getApplicationContext(), "没有该商家信息",
									Toast.LENGTH_SHORT).show();
						} else {
							// Only the first element of the reply is read.
							JSONObject jsob = jsar.getJSONObject(0);
							shopName = jsob.getString("sellerName");
							IndustryCom = jsob.getString("IndustryType");
							Text_Store_All_Pay_Name.setText(shopName);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				JSON_Order(String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		};
	};

	/***
	 * 通过商家的码值获取简单的商家信息：名字 行业类别
	 * 
	 * @param ShopCodnum
	 *            码值
	 */
	private void getStoreInfo(final String ShopCodnum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uri = getString(R.string.service) + "GetSellerByCodnum";
				// Sends the sellerid field under "sellercodnum" rather than the ShopCodnum
				// parameter. The only caller passes sellerid, so the two are equal.
				JSONArray jsar = HttpUtils.requestMethod(uri, "sellercodnum",
						sellerid);
				if (jsar != null) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = jsar;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_Store_All_Pay_back:// 返回
			finish();
			break;
		case R.id.Text_Store_Pay_LiJiPay:// 立即支付
			// Read again on every tap, so a login completed after onCreate takes effect.
			userID = sharedPreferences.getString("userid", "");
			if (userID == null ||userID.equals("")) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
				alertBuilder
						.setTitle("提示")
						.setMessage("您尚未登陆,确定要登陆吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent in = new Intent(
												getApplicationContext(),
												EntryActivity.class);
										startActivityForResult(in, 0);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();
				alertBuilder.show();
			} else {
				name = Edit_Store_Pay_Name.getText().toString();
				String Phone = Edit_Store_Pay_Phone.getText().toString();
				price = Edit_Store_Pay_Price.getText().toString();
				String BeiZhu = Edit_Store_Pay_BeiZhu.getText().toString();
				// A blank name is rejected before the amount is checked, so each tap shows at most
				// one error.
				if (name == null || name.trim().equals("")) {
					Edit_Store_Pay_Name
							.setError(getString(R.string.realname_not_null));
				} else {
					// getText().toString() never returns null, so this test rejects a blank or
					// whitespace-only amount.
					if (price != null && price.trim().equals("")) {
						Edit_Store_Pay_Price
								.setError(getString(R.string.price_not_null));
					} else {
						prodialog = new ProgressDialog(this);
						prodialog.setMessage("正在提交订单......");
						prodialog.show();
						// buyCartOrder returns at once, so the toast below appears before the
						// reply is handled.
						buyCartOrder();
						Toast.makeText(this, "功能内测中...", Toast.LENGTH_SHORT).show();
					}
				}
			}

			break;
		}
	}

	/** 提交计算成功之后的订单 */
	private void buyCartOrder() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// userID and price are the fields onClick just set. The request is sent whether or
				// not the merchant lookup succeeded.
				String uri = getString(R.string.service) + "DirectPayment";
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userID);
				params.put("sellerCodnum", sellerid);
				params.put("total", price);
				JSONArray jsar = HttpUtils.requestMethod(uri, params);
				// A null reply is still posted. String.valueOf in the handler turns it into the
				// text "null", which JSON_Order cannot parse as an array, so it shows the failure
				// toast.
				Message message = handler.obtainMessage(5);
				message.obj = jsar;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * The reply is parsed as a JSON array whose first object carries "tag" and "orderNo". Tag "1"
	 * opens SelectPaySort with one OrderCoupon covering the whole price; any other tag shows a
	 * failure toast. The progress dialog is cancelled first, and a missing key throws, which is
	 * caught, logged and reported with a failure toast.
	 */
	public void JSON_Order(String json) {
		if (prodialog != null) {
			prodialog.cancel();
		}
		try {
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "订单提交失败",
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject jsob = (JSONObject) jsar.get(0);
				String tag = jsob.getString("tag");// 状态标记
				String orderNo = jsob.getString("orderNo");// 订单号
				if (tag != null && tag.equals("1")) {
					List<OrderCoupon> mlistOrder = new ArrayList<OrderCoupon>();
					List<Coupon> mListCoupon = new ArrayList<Coupon>();

					OrderCoupon orderCoupon = new OrderCoupon(orderNo, price, "",
							shopName + "--立即支付", "", "", mListCoupon, "", "", "", "1");
					mlistOrder.add(orderCoupon);

					Intent intent = new Intent(this, SelectPaySort.class);
					intent.putExtra("list", (Serializable) mlistOrder);

					// The amount is parsed from the typed text, so "12.5" gives a sum of 12.5,
					// which matches the price of the single order in the list.
					intent.putExtra("sum", Double.parseDouble(price));
					startActivity(intent);

				} else {
					Toast.makeText(getApplicationContext(), "操作失败!",
							Toast.LENGTH_SHORT).show();
				}
				if (prodialog != null) {
					prodialog.cancel();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "订单提交失败",
					Toast.LENGTH_SHORT).show();
		}
	}
}
