/*
 * Shows the details of one order. onCreate restores orderNo, type, tag, state and TKsate from the
 * saved bundle or the launching intent, and labels the shared action button from them.
 * getOrderInfo then fetches the order rows on a worker thread and posts them to handler as message
 * 1. JSON_JX runs on the main thread: it builds the OrderBean list, fills the header views from
 * the first row and hands the list to OrderDetailsAdapter through setOrderInfo. onClick reads the
 * same state and tag to push a notice through setTuiSong, open the payment, refund or review
 * screen, or hide the button; the payment, refund and review branches act only once the list has
 * been filled.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.OrderDetailsAdapter;
import com.example.citiescheap.Bean.OrderBean;
import com.example.citiescheap.Bean.OrderCoupon;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "CutPasteId" })
public class OrderSrdzDetailsActivity extends Activity implements
		View.OnClickListener {

	private ImageView order_srdz_details_back;
	private Button order_to_pay;

	private TextView order_srdz_details_orderNo, order_srdz_details_orderTime,
			order_srdz_details_orderCount, order_srdz_details_orderTotal,
			order_srdz_details_seller, order_srdz_details_sellerPhone,
			order_srdz_details_owner, order_srdz_details_serviceTime,
			order_srdz_details_address;
	private TextView order_srdz_details_sellerPhone_img;
	private ListView order_srdz_details_listview;
	// Filled only by JSON_JX, and only when the server returns a non-empty array; it stays null
	// until then, which the pay, refund and review branches of onClick check before using it.
	private List<OrderBean> list;
	private String orderNo;
	private String type; // 表示方式
	// 1 labels the button for payment, 2 for refund (hidden when TKsate is 不可退款), 3 for review and
	// 4 hides it; any other value, such as the default 0, labels the button from state instead.
	private int tag = 0; // 功能按钮的状态标志。
	// When non-empty it takes precedence over tag in onClick: "1", "2" and "3" (trimmed) send push
	// notices with contentTag "0", "1" and "2", and "4" hides the button.
	private String state = ""; // 公共服务订单通知付款状态。

	// JSON_JX overwrites commodity, price and name on every row it parses, so afterwards they hold
	// the last row's values; the pay branch of onClick reuses them for every coupon.
	private String phone, name, commodity, price;

	private String TKsate = ""; // 退款状态。
	private Dialog dialog;

	private RelativeLayout rela_order_srdz_details_sj;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_srdz_details);

		// 添加“数据加载中”遮罩。
		dialog = new Dialog(OrderSrdzDetailsActivity.this,
				R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		dialog.show();

		// A recreated activity reads the bundle written by onSaveInstanceState, so the intent
		// extras are read only on first creation; both paths fall back to empty strings and tag 0.
		if (savedInstanceState != null) {
			orderNo = savedInstanceState.getString("orderNo", "");
			type = savedInstanceState.getString("type", "");
			tag = savedInstanceState.getInt("tag", 0);
			state = savedInstanceState.getString("state", "");
			TKsate = savedInstanceState.getString("TKsate", "");
		} else {
			Bundle b = getIntent().getExtras(); // 接受数据
			orderNo = b.getString("orderNo", "");
			type = b.getString("type", "");
			tag = b.getInt("tag", 0);
			state = b.getString("state", ""); // 公共服务订单通知付款状态。
			TKsate = b.getString("TKsate", "");
		}

		order_srdz_details_listview = (ListView) findViewById(R.id.order_srdz_details_listview);
		order_srdz_details_back = (ImageView) findViewById(R.id.order_srdz_details_back);
		order_srdz_details_back.setOnClickListener(this);

		order_srdz_details_orderNo = (TextView) findViewById(R.id.order_srdz_details_orderNo);
		order_srdz_details_orderTime = (TextView) findViewById(R.id.order_srdz_details_orderTime);
		order_srdz_details_orderCount = (TextView) findViewById(R.id.order_srdz_details_orderCount);
		order_srdz_details_orderTotal = (TextView) findViewById(R.id.order_srdz_details_orderTotal);
		order_srdz_details_seller = (TextView) findViewById(R.id.order_srdz_details_seller);
		order_srdz_details_sellerPhone = (TextView) findViewById(R.id.order_srdz_details_sellerPhone); // 此处为号码文字
		order_srdz_details_sellerPhone_img = (TextView) findViewById(R.id.order_srdz_details_sellerPhone_img);// 此处为拨打电话按钮。
		order_srdz_details_sellerPhone_img.setOnClickListener(this);

		rela_order_srdz_details_sj = (RelativeLayout) findViewById(R.id.rela_order_srdz_details_sj);
		order_srdz_details_owner = (TextView) findViewById(R.id.order_srdz_details_owner);
		order_srdz_details_serviceTime = (TextView) findViewById(R.id.order_srdz_details_serviceTime);
		order_srdz_details_address = (TextView) findViewById(R.id.order_srdz_details_address);

		order_to_pay = (Button) findViewById(R.id.order_to_pay);// 该功能性按钮只能是点击且触发事件；但是因为这个按钮的不同状态，所以设置了一个状态标志来更改按钮上的文字。
		if (tag == 1) {
			// tag为1说明该订单只是刚刚购买，此时需要显示；
			order_to_pay.setText("立即支付");
		} else if (tag == 2) {
			// tag为2说明该订单可能可以申请退款，不可退款时隐藏按钮。
			if (TKsate != null && TKsate.equals("不可退款")) {
				order_to_pay.setVisibility(View.GONE);
			} else {
				order_to_pay.setText("申请退款");
			}
		} else if (tag == 3) {
			// 需要去评论；
			order_to_pay.setText("去评论");
		} else if (tag == 4) {
			// 公共服务——体现系统立即退款的权利。
			order_to_pay.setVisibility(View.GONE);
		} else {// 其他tag按state显示按钮文字。
			rela_order_srdz_details_sj.setVisibility(View.GONE); // 隐藏有关商家信息。
			// state cannot be null here because both Bundle reads above supply "" as the default,
			// so trim() is safe to call.
			if (state.trim().equals("1")) {
				order_to_pay.setText("通知付款");
			} else if (state.trim().equals("2")) {
				order_to_pay.setText("提醒消费");
			} else if (state.trim().equals("3")) {
				order_to_pay.setText("评价有礼");
			}
		}

		order_to_pay.setOnClickListener(this);

		// Called last so that every view the handler later writes to has already been looked up.
		getOrderInfo();
	}

	/**
	 * 保存活动中的数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreate, or a recreated activity loses its
		// order and button mode.
		outState.putString("orderNo", orderNo);
		outState.putString("type", type);
		outState.putInt("tag", tag);
		outState.putString("state", state);
		outState.putString("TKsate", TKsate);
		super.onSaveInstanceState(outState);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setOrderInfo() {
		OrderDetailsAdapter adapter = new OrderDetailsAdapter(
				OrderSrdzDetailsActivity.this, list,
				order_srdz_details_listview);
		order_srdz_details_listview.setAdapter(adapter);
		// The loading dialog opened in onCreate is cancelled here once the list has its
		// adapter, or in JSON_JX when no order data arrives.
		dialog.cancel();
	}

	/**
	 * 解析服务器返回数据
	 * **/
	private void JSON_JX(Object object) {
		try {
			// A null result or an empty array takes the else branch, which closes the dialog and
			// hides the button.
			if (object != null && ((JSONArray) object).length() > 0) {
				// A new list is built for each response, so a response replaces earlier rows
				// instead of adding to them.
				list = new ArrayList<OrderBean>();
				JSONArray jsonArray = (JSONArray) object;
				for (int i = 0; i < jsonArray.length(); i++) { // 遍历JSONArray
					JSONObject json_obj = (JSONObject) jsonArray.get(i);
					if (json_obj != null) {
						// getString throws JSONException when a key is absent, which ends the
						// whole parse in the catch below.
						String goodscodnum = json_obj.getString("goodscodnum"); // ID
						String figure = json_obj.getString("Figure"); // 封面
						commodity = json_obj.getString("commodity"); // 商品名称
						price = json_obj.getString("price"); // 商品价格
						String amount = json_obj.getString("amount"); // 商品数量
						name = json_obj.getString("name"); // 商家名称
						// orderNo is replaced by the server's value, so the field the pay, refund
						// and push actions use is the last row's number.
						orderNo = json_obj.getString("orderNo"); // 订单编号
						String servicetime = json_obj.getString("servicetime"); // 服务时间
						String servicePhone = json_obj
								.getString("servicePhone"); // 商家电话
						String ordertime = json_obj.getString("ordertime"); // 下单时间
						String address = json_obj
								.getString("serviceaddress"); // 服务地址
						OrderBean order_obj = new OrderBean(goodscodnum,
								goodscodnum, figure, commodity, price, amount,
								orderNo, servicePhone, ordertime, name,
								servicetime, address);
						list.add(order_obj);

						// Header fields come from the first row only. The count shows the number
						// of rows, so three rows show 3, and the total shows that first row's
						// price, not a sum.
						if (i == 0) {
							// With org.json a JSON null comes back from getString as the text
							// "null", so blank and "null" values leave the layout's own text in
							// place.
							if (address != null && !address.trim().equals("")
									&& !address.trim().equals("null")) {
								order_srdz_details_address.setText(address);
							}
							order_srdz_details_orderCount
									.setText(jsonArray.length() + "");
							order_srdz_details_orderNo.setText(orderNo);
							order_srdz_details_orderTime.setText(ordertime);
							order_srdz_details_orderTotal.setText(price);
							if (name != null && !name.trim().equals("")
									&& !name.trim().equals("null")) {
								order_srdz_details_owner.setText(name);
								order_srdz_details_seller.setText(name);
							}
							if (servicetime != null
									&& !servicetime.trim().equals("")
									&& !servicetime.trim().equals("null")) {
								order_srdz_details_serviceTime
										.setText(servicetime);
							}
							if (servicePhone != null
									&& !servicePhone.trim().equals("")
									&& !servicePhone.trim().equals("null")) {
								order_srdz_details_sellerPhone
										.setText(servicePhone);
							}
						}

					}
				}
				setOrderInfo();
			} else {
				dialog.cancel();
				Toast.makeText(OrderSrdzDetailsActivity.this, "订单异常!",
						Toast.LENGTH_SHORT).show();
				// 隐藏无用按钮。
				order_to_pay.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// The handler is created on the main thread along with the activity, so handleMessage runs
	// where the views may be changed.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				JSON_JX(msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取订单信息
	 * **/
	private void getOrderInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("orderNo", orderNo);
				params.put("type", type);

				// The result may be null and is posted as it is; JSON_JX treats null the same as
				// an empty order.
				JSONArray order = HttpUtils.requestMethod(
						getString(R.string.service) + "GetMyOrderListDetails",
						params);
				// obtainMessage(1) sets what to 1, the only case handleMessage acts on.
				Message message = handler.obtainMessage(1);
				message.obj = order;
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_srdz_details_back:
			finish();
			break;
		case R.id.order_to_pay:
			/**
			 * 此处功能按钮有不同的状态，需要区分 （共用button）
			 */
			if (state != null && !state.equals("")) {
				// 有服务记录通知状态的公共服务。
				if (state.trim().equals("1")) {
					// 0通知付款。
					setTuiSong(orderNo, "0");
				} else if (state.trim().equals("2")) {
					// 1提醒消费。
					setTuiSong(orderNo, "1");
				} else if (state.trim().equals("3")) {
					// 2评价有礼。
					setTuiSong(orderNo, "2");
				} else if (state.trim().equals("4")) {
					// 专门针对已经退款的公共服务。
					order_to_pay.setVisibility(View.GONE);
				}
			} else {
				if (tag == 1) { // 立即支付
					if (list != null) {
						Tools.orderList = orderNo; // 为支付成功后数据线程打下基础。
						List<OrderCoupon> orderCoupons = new ArrayList<OrderCoupon>();
						// Adds one coupon per row, but each reuses orderNo, price and commodity
						// from the last parsed row; only postage and the delivery flag come from
						// the row itself.
						for (int i = 0; i < list.size(); i++) {
							OrderCoupon orderCoupon = new OrderCoupon(orderNo, price,
									"", commodity, list.get(i).getPostage(),
									list.get(i).getIsneedeliver(),
									new ArrayList<>(), "", "", "", "1");
							orderCoupons.add(orderCoupon);
						}
						Intent intent = new Intent(this, SelectPaySort.class);
						intent.putExtra("list", (Serializable) orderCoupons);
						// The sum is the last parsed price as a double, so "25.50" gives 25.5.
						intent.putExtra("sum", Double.parseDouble(price));
						startActivity(intent);
					}

				} else if (tag == 2) {
					/** 退款 **/
					if (list == null || list.isEmpty()) {
						break;
					}
					Intent intent = new Intent(OrderSrdzDetailsActivity.this,
							TuiKuan_Add.class);
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("type", "私人订制");
					// A blank or "null" price on the first row sends a sum of 0 instead of a
					// parsed amount.
					if (list.get(0).getPrice() != null
							&& !list.get(0).getPrice().trim().equals("")
							&& !list.get(0).getPrice().trim().equals("null")) {
						intent.putExtra("sum", Double.parseDouble(list.get(0)
								.getPrice().trim()));
					} else {
						intent.putExtra("sum", 0);
					}
					intent.putExtra("discount", 0);

					startActivity(intent);
					// Finishing here means that returning from the refund screen skips this
					// details page.
					finish();

				} else if (tag == 3) {
					// 公共服务订单评价。
					if (list != null && list.size() == 1) {
						Intent intent = new Intent(OrderSrdzDetailsActivity.this,
								PingJiaAddActivity.class);
						intent.putExtra("GoodsID", list.get(0).getGoodscodnum());
						intent.putExtra("orderNo", orderNo);
						startActivity(intent);
					} else {
						Toast.makeText(OrderSrdzDetailsActivity.this,
								"一个订单多个商品的评论功能内测中...", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

			break;
		case R.id.order_srdz_details_sellerPhone_img: // 拨打电话。
			// The number is read from the TextView, so it is whatever JSON_JX last set there, or
			// the layout's own text if no phone was received.
			String phone = order_srdz_details_sellerPhone.getText()
					.toString();
			Toast.makeText(getApplicationContext(), "==phone==" + phone,
					Toast.LENGTH_SHORT).show();
			if (null != phone && !phone.equals("")) {
				// ACTION_CALL places the call directly, which Android allows only with the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL); // 创建意图
				Uri data = Uri.parse("tel:" + phone); // 创建播出电话的URI
				intent.setData(data); // 设置意图数据
				startActivity(intent); // 启动意图
			} else {
				Toast.makeText(getApplicationContext(), "暂无商家电话!",
						Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	// Sends a push request and ignores the reply: extras carries the order number and contentTag
	// is "0", "1" or "2" from onClick, and failures are only printed.
	private void setTuiSong(final String extras, final String contentTag) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				try {
					params.put("tag", "0"); // 0表示发送给商家第三种1通知注册用户
					params.put("contentTag", contentTag);
					params.put("extras", extras);
					HttpUtils.requestMethod(getString(R.string.service)
							+ "PushMsgNew", params);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
}
