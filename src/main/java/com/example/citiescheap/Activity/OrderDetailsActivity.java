/*
 * Loads one order from the server and shows its items, buyer, seller, delivery, exchange-code and
 * refund details, then offers a single action button whose meaning depends on the launch values.
 * onCreate reads orderNo, type, state, tag and TKsate from the saved state or the launch extras,
 * shows a loading dialog and starts getOrderInfo on a worker thread. The reply comes back through
 * the handler as message 1; JSON_JX fills the views and the shared list, then setOrderInfo binds
 * the adapter and closes the dialog. When state is non-empty, the button sends push requests
 * through setTuiSong. Otherwise tag selects payment (coupons arrive as message 2, then
 * SelectPaySort), refund (TuiKuan_Add) or rating.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.OrderDetailsAdapter;
import com.example.citiescheap.Bean.Coupon;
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

/**
 * Worker threads only fetch data; every view change and every write to list happens in the
 * handler, on the main thread.
 */
@SuppressLint({ "HandlerLeak", "CutPasteId" })
public class OrderDetailsActivity extends Activity implements View.OnClickListener {

	private ListView order_details_listview;
	private ImageView order_details_back;
	private TextView order_details_orderNo;// 订单号
	private TextView order_details_orderTime;// 下单时间
	private TextView order_details_orderCount;// 下单数量
	private TextView order_details_orderTotal;// 订单总额
	private TextView order_details_orderYunfei;// 运费

	private TextView order_details_seller;// 商家名称
	private TextView order_details_sellerPhone;// 商家电话
	private TextView order_details_sellerPhone_img;// 商家电话图标

	private View order_details_express_view;
	private LinearLayout order_details_express_linear;
	private TextView order_details_express;// 快递公司
	private TextView order_details_expressNo;// 快单号
	private LinearLayout linear_order_details_exchangecode;// 兑换码
	private TextView order_details_exchangecode;// 兑换码
	private TextView order_details_remark;// 备注

	private RelativeLayout rela_order_details_sj;// 商家信息

	private TextView order_details_owner;// 下单人
	private TextView order_details_phone;// 下单人电话
	private TextView order_details_address;// 下单地址

	private LinearLayout order_details_addr_linear;// 收货地址
	private View order_details_addr_view;// 收货地址view

	private Button order_to_pay;

	// Sent as the key in every request this screen makes: details, coupons and push.
	private String orderNo;
	// Arrives as a code; onCreate swaps "1" and "2" for their labels before the request, so the
	// label is what gets saved and forwarded to the refund screen.
	private String type;
	// A non-empty state hides the seller block and the exchange code, and turns the button into a
	// push-notification sender. The "" default lets onCreate call trim() when no value is given.
	private String state = "";
	private int tag = 0;// 1，未付款;2,已付款;3已确认收货,4订单完成
	// Stays null until a non-empty detail reply is parsed; the pay and rating branches check it
	// before use.
	private List<OrderBean> list;
	private Dialog dialog;
	private SharedPreferences sharedPreferences;
	private String userid;
	private String phone;
	private LinearLayout lin_order_details_refund_state;
	private TextView order_details_refund_state;
	private LinearLayout lin_order_details_refund_reason;
	private TextView order_details_refund_reason;
	// Only the value "不可退款" changes anything: for tag 2 it hides the refund button.
	private String TKsate;
	private ArrayList<String> listgoodsid;
	private ArrayList<String> listgoodsname;
	// Recomputed from total and discount on every refund click, then sent as the refund sum.
	private double orderTotal = 0.00;
	private double orderDiscount = 0.00;
	// Overwritten for each parsed row, so total and discount end up holding the last row's values.
	private String total;
	private String discount;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_details);
		// The loading dialog is shown before any request and is cancelled on every path of
		// JSON_JX, success, empty or error.
		dialog = new Dialog(this, R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		dialog.show();
		sharedPreferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		userid = sharedPreferences.getString("userid", "");
		// Restoring from the saved bundle keeps the same five values after recreation. list is not
		// saved, so the details are fetched again.
		if (savedInstanceState != null) {
			orderNo = savedInstanceState.getString("orderNo", "");
			type = savedInstanceState.getString("type", "");
			state = savedInstanceState.getString("state", "");
			tag = savedInstanceState.getInt("tag", 0);
			TKsate = savedInstanceState.getString("TKsate", "");
		} else {
			// getExtras() is null when no extras were sent, so launching this screen without
			// extras throws here.
			Bundle bundle = this.getIntent().getExtras();
			orderNo = bundle.getString("orderNo", "");
			type = bundle.getString("type", "");
			state = bundle.getString("state", "");
			tag = bundle.getInt("tag", 0);
			TKsate = bundle.getString("TKsate", "");
		}
		order_details_listview = (ListView) findViewById(R.id.order_details_listview);
		order_details_back = (ImageView) findViewById(R.id.order_details_back);
		order_details_back.setOnClickListener(this);
		order_details_orderNo = (TextView) findViewById(R.id.order_details_orderNo);
		order_details_orderTime = (TextView) findViewById(R.id.order_details_orderTime);
		order_details_orderCount = (TextView) findViewById(R.id.order_details_orderCount);
		order_details_orderTotal = (TextView) findViewById(R.id.order_details_orderTotal);
		order_details_orderYunfei = (TextView) findViewById(R.id.order_details_orderYunfei);

		order_details_refund_state = (TextView) findViewById(R.id.order_details_refund_state);
		lin_order_details_refund_state = (LinearLayout) findViewById(R.id.lin_order_details_refund_state);

		order_details_refund_reason = (TextView) findViewById(R.id.order_details_refund_reason);
		lin_order_details_refund_reason = (LinearLayout) findViewById(R.id.lin_order_details_refund_reason);

		order_details_seller = (TextView) findViewById(R.id.order_details_seller);
		order_details_sellerPhone = (TextView) findViewById(R.id.order_details_sellerPhone);
		order_details_sellerPhone_img = (TextView) findViewById(R.id.order_details_sellerPhone_img);
		order_details_sellerPhone_img.setOnClickListener(this);

		order_details_express_view = findViewById(R.id.order_details_express_view);
		order_details_express_linear = (LinearLayout) findViewById(R.id.order_details_express_linear);
		order_details_express = (TextView) findViewById(R.id.order_details_express);
		order_details_expressNo = (TextView) findViewById(R.id.order_details_expressNo);
		linear_order_details_exchangecode = (LinearLayout) findViewById(R.id.linear_order_details_exchangecode);// 兑换码
		order_details_exchangecode = (TextView) findViewById(R.id.order_details_exchangecode);// 兑换码
		order_details_remark = (TextView) findViewById(R.id.order_details_remark);
		rela_order_details_sj = (RelativeLayout) findViewById(R.id.rela_order_details_sj);

		order_details_owner = (TextView) findViewById(R.id.order_details_owner);
		order_details_phone = (TextView) findViewById(R.id.order_details_phone);
		order_details_address = (TextView) findViewById(R.id.order_details_address);
		order_details_addr_view = findViewById(R.id.order_details_addr_view);
		order_details_addr_linear = (LinearLayout) findViewById(R.id.order_details_addr_linear);
		order_to_pay = (Button) findViewById(R.id.order_to_pay);
		order_to_pay.setOnClickListener(this);

		// A type that is neither "1" nor "2", such as a label restored from saved state, is sent
		// unchanged. A null type means no request is made and the loading dialog stays open.
		if (type != null) {
			if (type.equals("1")) {
				type = "商品";
				getOrderInfo(type);
			} else if (type.equals("2")) {
				type = "团购";
				getOrderInfo(type);
			} else {
				getOrderInfo(type);
			}
		}

		// The tag branches decide the button for a buyer. Only when tag is outside 1 to 4 do the
		// state codes set the notification text.
		if (tag == 1) {// 未付款，立即支付
			order_to_pay.setText("立即支付");
		} else if (tag == 2) {// 已付款，申请退款
			if (TKsate != null && TKsate.equals("不可退款")) {
				order_to_pay.setVisibility(View.GONE);
			} else {
				order_to_pay.setText("申请退款");
			}
		} else if (tag == 3) {// 已确认收货，去评论
			order_to_pay.setText("去评论");
		} else if (tag == 4) {// 订单完成
			order_to_pay.setVisibility(View.GONE);
		} else {
			// Any state other than "1" to "3" keeps the layout's default button text.
			if (state.trim().equals("1")) {
				order_to_pay.setText("通知付款");
			} else if (state.trim().equals("2")) {
				order_to_pay.setText("提醒消费");
			} else if (state.trim().equals("3")) {
				order_to_pay.setText("评价有礼");
			}
		}
	}

	// Saves the already converted type. After a restore, type is the label, and onCreate passes it
	// through its else branch unchanged.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("orderNo", orderNo);
		outState.putString("type", type);
		outState.putString("state", state);
		outState.putInt("tag", tag);
		outState.putString("TKsate", TKsate);
		super.onSaveInstanceState(outState);
	}

	// The success path ends here: the adapter is built over the freshly parsed list, and only
	// after that is the loading dialog cancelled.
	private void setOrderInfo() {
		OrderDetailsAdapter adapter = new OrderDetailsAdapter(this, list,
				order_details_listview);
		order_details_listview.setAdapter(adapter);
		Tools.setListViewHeightBasedOnChildren(order_details_listview);
		dialog.cancel();

	}

	// Created in a field initializer while the activity is built on the main thread, so
	// handleMessage runs on that thread.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				JSON_JX(msg.obj);
				break;
			case 2:
				// Coupon entries that fail to parse are skipped one at a time by the inner catch.
				// A null or empty reply gives an empty coupon list, and payment still goes ahead.
				ArrayList<Coupon> arrlist = new ArrayList<Coupon>();
				if (msg.obj != null) {
					JSONArray object = (JSONArray) msg.obj;
					if (object.length() > 0) {
						for (int x = 0; x < object.length(); x++) {
							
							try {
								JSONObject jsonObject = object.getJSONObject(x);
								String code = jsonObject.getString("couponNo");
								String leixinbie = jsonObject.getString("type");
								String name = jsonObject.getString("name");
								String guige = jsonObject.getString("range");
								// Each coupon is given the fixed tag "1" for the payment screen.
								String tag = "1";
								String jine = jsonObject.getString("Bonus");
								String statime = jsonObject
										.getString("starttime");
								String endtime = jsonObject
										.getString("endtime");
								Coupon coupon = new Coupon(code, leixinbie,
										name, guige, tag, jine, statime,
										endtime);
								arrlist.add(coupon);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Postage is charged once per order, at the highest value among the items, not
				// added up. Example: items (price 10, amount 2, postage 5) and (price 3, amount 1,
				// postage 8) give sum 23 and yunfei 8, so 31 is sent.
				List<OrderCoupon> list2 = new ArrayList<OrderCoupon>();
				double sum = 0.00;
				double amount = 0.00;
				double yunfei = 0.00;
				// Price and amount must parse as numbers. Double.valueOf throws
				// NumberFormatException otherwise, and nothing here catches it.
				for (int j = 0; j < list.size(); j++) {
					// 判断邮费，拿到最大的一个
					if (list.get(j).getPostage() != null
							&& !list.get(j).getPostage().equals("")
							&& !list.get(j).getPostage().equals("null")) {
						// Rows whose postage is empty or the text "null" are skipped, and if every
						// row is skipped yunfei stays 0.
						if (Double.valueOf(list.get(j).getPostage()) > yunfei) {
							yunfei = Double.valueOf(list.get(j).getPostage());
						}
					}
					// 计算商品总额
					sum += Double.valueOf(list.get(j).getPrice())
							* Double.valueOf(list.get(j).getAmount());
					// Adds up the item count; the result is not used after this loop.
					amount += Double.valueOf(list.get(j).getAmount());
				}
				// Puts the order number into the shared static field of Tools before the payment
				// screen opens.
				Tools.orderList = orderNo;
				// The coupon bean carries the goods sum with postage, and the postage and
				// delivery flag of the first item only. list is non-empty here because the button
				// only starts the coupon request when it is.
				OrderCoupon bean2 = new OrderCoupon(
						orderNo,
						new StringBuilder(String.valueOf(sum + yunfei)).toString(),
						"", list.get(0).getSellerName(), list.get(0)
								.getPostage(), list.get(0).getIsneedeliver(),
						arrlist, "", "", "", "1");
				list2.add(bean2);
				Intent intent = new Intent(OrderDetailsActivity.this,
						SelectPaySort.class);
				// The OrderCoupon list and the combined total go to SelectPaySort. This screen
				// then finishes, so going back does not return here.
				intent.putExtra("list", (Serializable) list2);
				intent.putExtra("sum", sum + yunfei);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	// Every row builds an OrderBean. Row 0 fills the header fields, the last row decides whether
	// the address and express sections show, and the number of rows becomes the displayed item
	// count. A null or empty array leaves list unset and only closes the dialog. A JSONException,
	// including a missing key from getString, stops parsing and closes the dialog without binding
	// the list.
	private void JSON_JX(Object obj) {
		try {
			if (obj != null) {
				JSONArray object = (JSONArray) obj;
				// list is replaced only for a non-empty reply, so an earlier list is kept when the
				// reply is empty.
				if (object.length() > 0) {
					list = new ArrayList<OrderBean>();
					for (int i = 0; i < object.length(); i++) {
						JSONObject jsonObject = (JSONObject) object.get(i);
						if (jsonObject != null) {
							String goodscodnum = jsonObject.getString("goodscodnum");
							String Figure = jsonObject.getString("Figure");
							String commodity = jsonObject.getString("commodity");
							String price = jsonObject.getString("price");
							String orgprice = jsonObject.getString("orgprice");
							String amount = jsonObject.getString("amount");
							String sellerCodnum = jsonObject.getString("sellerCodnum");
							String sellerName = jsonObject.getString("sellerName");
							String servicePhone = jsonObject.getString("servicePhone");
							total = jsonObject.getString("total");
							discount = jsonObject.getString("discount");
							String isneedeliver = jsonObject.getString("isneedeliver");
							jsonObject.getString("tag");
							jsonObject.getString("userid");

							// 最后一条需要配送时显示收货地址和快递信息
							if (i == object.length() - 1) {
								if (isneedeliver != null
										&& isneedeliver.equals("1")) {
									order_details_addr_view.setVisibility(View.VISIBLE);
									order_details_addr_linear.setVisibility(View.VISIBLE);
									order_details_express_view.setVisibility(View.VISIBLE);
									order_details_express_linear.setVisibility(View.VISIBLE);
								}
							}

							String posttype = jsonObject.getString("posttype");
							String postage = jsonObject.getString("postage");
							String ordertime = jsonObject.getString("ordertime");
							String exchangecode = jsonObject.getString("exchangecode");
							String express = jsonObject.getString("Express");
							String expressNo = jsonObject.getString("ExpressNo");
							String receiver = jsonObject.getString("receiver");
							String telphone = jsonObject.getString("telphone");
							String address = jsonObject.getString("address");
							String memo = jsonObject.getString("memo");

							// Android's getString returns a JSON null as the text "null", which is
							// why the checks below also reject that string.
							if (state != null && !state.trim().equals("")) {
								rela_order_details_sj.setVisibility(View.GONE);// 隐藏商家
							}

							// Refund details and the exchange code are shown only for paid orders
							// (tag 2).
							if (tag == 2) {
								if (state == null || state.trim().equals("")) {// state有值的话不显示兑换码
									if (exchangecode != null && !exchangecode.trim().equals("") && !exchangecode.trim().equals("null")) {
										linear_order_details_exchangecode.setVisibility(View.VISIBLE);
									}
								}
								// 退款状态
								String refundState = jsonObject.getString("refundMsg");

								// refundMsg holds a JSON array encoded as a string; only its first
								// element is shown.
								if (refundState != null
										&& !refundState.equals("")
										&& !refundState.equals("null")) {
									JSONArray jsonaArray = new JSONArray(
											refundState);
									if (jsonaArray != null
											&& jsonaArray.length() > 0) {
										JSONObject jsonObject2 = jsonaArray
												.getJSONObject(0);
										String refundState2 = jsonObject2
												.getString("refundState");
										String refundReason = jsonObject2
												.getString("refundReason");
										String refuseReason = jsonObject2
												.getString("refuseReason");

										lin_order_details_refund_state
												.setVisibility(View.VISIBLE);
										order_details_refund_state
												.setText(refundState2);

										lin_order_details_refund_reason
												.setVisibility(View.VISIBLE);

										// Builds HTML with <br> breaks. Example: refundReason "A"
										// and refuseReason "B" give
										// "商家拒绝理由:<br>A<br>总部拒绝理由:<br>B". The middle <br> is added
										// only when both reasons are present.
										String orderRefundState = "";
										if (refundReason != null
												&& !refundReason.trim().equals(
														"")) {
											orderRefundState += "商家拒绝理由:<br>"
													+ refundReason;

											if (refuseReason != null
													&& !refuseReason.trim()
															.equals("")) {
												orderRefundState += "<br>";
											}
										}
										if (refuseReason != null
												&& !refuseReason.trim()
														.equals("")) {
											orderRefundState += "总部拒绝理由:<br>"
													+ refuseReason;
										}
										// Html.fromHtml turns the <br> tags into line breaks in
										// the TextView.
										order_details_refund_reason
												.setText(Html
														.fromHtml(orderRefundState));
									}
								}

							}

							// Arguments are positional, so the order must match the OrderBean
							// constructor.
							OrderBean bean = new OrderBean(goodscodnum,
									posttype, Figure, commodity, price,
									orgprice, amount, ordertime, sellerCodnum,
									sellerName, servicePhone, total,
									isneedeliver, posttype, postage,
									ordertime, exchangecode, express,
									expressNo, receiver, telphone, address);
							list.add(bean);

							// Header fields come from the first row. Rows are expected to share
							// the order-level values, so later rows do not overwrite them.
							if (i == 0) {
								if (address != null
										&& !address.trim().equals("")
										&& !address.trim().equals("null")) {
									order_details_address.setText(address);
								}
								if (express != null
										&& !express.trim().equals("")
										&& !express.trim().equals("null")) {
									order_details_express.setText(express);
								}
								if (expressNo != null
										&& !expressNo.trim().equals("")
										&& !expressNo.trim().equals("null")) {
									order_details_expressNo.setText(expressNo);
								}

								if (exchangecode != null
										&& !exchangecode.trim().equals("")
										&& !exchangecode.trim().equals("null")) {
									order_details_exchangecode
											.setText(exchangecode);
								}

								// The count is the number of rows, not the sum of their amounts.
								// Three rows with amount 2 each show 3.
								order_details_orderCount
										.setText(new StringBuilder(String
												.valueOf(object.length()))
												.toString());
								order_details_orderNo.setText(orderNo);
								order_details_orderTime.setText(ordertime);
								order_details_orderTotal.setText(total);
								if (postage != null
										&& !postage.trim().equals("")
										&& !postage.trim().equals("null")) {
									order_details_orderYunfei.setText(postage);
								}
								if (receiver != null
										&& !receiver.trim().equals("")
										&& !receiver.trim().equals("null")) {
									order_details_owner.setText(receiver);
								}
								if (telphone != null
										&& !telphone.trim().equals("")
										&& !telphone.trim().equals("null")) {
									order_details_phone.setText(telphone);
								}

								if (memo != null && !memo.trim().equals("")
										&& !memo.trim().equals("null")) {
									order_details_remark.setText(memo);
								}

								order_details_seller.setText(sellerName);
								order_details_sellerPhone
										.setText(servicePhone);
							}
						}
					}
					setOrderInfo();
				} else {
					// An empty array closes the dialog but leaves the list unbound, so the pay and
					// rating actions do nothing.
					dialog.cancel();
				}
			} else {
				dialog.cancel();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dialog.cancel();
		}

	}

	// mytype is passed in explicitly so the request uses the converted label. The reply, even a
	// null one, is always posted as message 1 so JSON_JX can close the dialog.
	private void getOrderInfo(final String mytype) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("orderNo", orderNo);
				params.put("type", mytype);
				JSONArray object = null;
				object = HttpUtils
						.requestMethod(
								getString(R.string.service)
										+ "GetMyOrderListDetails", params);
				// obtainMessage(1) sets what to 1, which the handler sends to JSON_JX.
				Message msg = handler.obtainMessage(1);
				msg.obj = object;
				handler.sendMessage(msg);

			}
		}).start();
	}

	// Handles three controls: back, the seller phone icon and the action button.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_details_back:
			this.finish();
			break;
		case R.id.order_details_sellerPhone_img:// 商家电话
			String phone = order_details_sellerPhone.getText().toString();
			Toast.makeText(getApplicationContext(), "==phone==" + phone, Toast.LENGTH_SHORT)
					.show();
			// The number is read from the displayed seller phone text, so it stays empty until the
			// details have loaded.
			if (phone != null && !phone.equals("")) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + phone);
				intent.setData(data);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "暂无商家电话!", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.order_to_pay:// 立即付款/申请退款
			// When state is set, its code is passed to setTuiSong as contentTag: "1" becomes "0",
			// "2" becomes "1", "3" becomes "2". State "4" only hides the button.
			if (state != null && !state.equals("")) {
				if (state.trim().equals("1")) {// 通知付款
					setTuiSong(orderNo, "0");
				} else if (state.trim().equals("2")) {// 提醒消费
					setTuiSong(orderNo, "1");
				} else if (state.trim().equals("3")) {// 评价有礼
					setTuiSong(orderNo, "2");
				} else if (state.trim().equals("4")) {// 隐藏按钮
					order_to_pay.setVisibility(View.GONE);
				}
			} else {// tag == 1 时获取优惠券后跳转支付
				if (tag == 1) {
					// Without loaded items no coupon request is made, so tapping pay before the
					// details arrive does nothing.
					if (list != null && list.size() > 0) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								JSONArray object = null;
								object = HttpUtils.requestMethod(getResources()
										.getString(R.string.service)
										+ "getCouponsByOrderno", "orderNo",
										orderNo);
								// obtainMessage(2, object) carries the coupon array to the
								// handler, which builds the payment data from it.
								Message msg = handler.obtainMessage(2, object);
								handler.sendMessage(msg);

							}
						}).start();
					}
				} else if (tag == 2) {// 申请退款
					Intent intent2 = new Intent(OrderDetailsActivity.this,
							TuiKuan_Add.class);
					intent2.putExtra("orderNo", orderNo);
					intent2.putExtra("type", type);
					
					// A blank total or discount keeps the value from the previous click, or the
					// 0.00 start value. Example: total "50.00" and discount "-5.00" send sum 45.0
					// and discount 5.0.
					if(total != null && !total.trim().equals("")){
						orderTotal = Double.parseDouble(total.trim());
					}
					
					if(discount != null && !discount.trim().equals("")){
						orderDiscount = Double.parseDouble(discount.trim());
					}
					orderTotal = orderTotal +orderDiscount;
					
					// A negative result is clamped to 0.00 before it is sent.
					if(orderTotal<0){
						orderTotal = 0.00;
					}
					
					intent2.putExtra("sum", orderTotal);
					intent2.putExtra("discount", Math.abs(orderDiscount));
					startActivity(intent2);
				} else if (tag == 3) {// 去评论
					// A single item opens the rating form for that goods id directly. Several
					// items open a chooser that gets parallel lists of ids and names.
					if (list != null && list.size() == 1) {
						Intent intent = new Intent(OrderDetailsActivity.this,
								PingJiaAddActivity.class);
						intent.putExtra("GoodsID", list.get(0).getGoodscodnum());
						intent.putExtra("orderNo", orderNo);
						startActivity(intent);
					} else {

						if (list != null) {
							listgoodsid = new ArrayList<String>();
							listgoodsname = new ArrayList<String>();
							for (int i = 0; i < list.size(); i++) {
								listgoodsid.add(list.get(i).getGoodscodnum());
								listgoodsname.add(list.get(i).getName());
							}
							Intent intent = new Intent(
									OrderDetailsActivity.this,
									PingJiaListGoodsActivity.class);
							intent.putStringArrayListExtra("list", listgoodsid);
							intent.putStringArrayListExtra("list2", listgoodsname);
							intent.putExtra("orderNo", orderNo);
							startActivity(intent);
						}
					}
				}
			}

			break;
		}
	}

	// Sends one push request on a worker thread and ignores the reply. Any exception is only
	// printed, so the user gets no feedback either way.
	private void setTuiSong(final String orderNo, final String contentTag) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 提交推送
				Map<String, String> params_sub2 = new HashMap<String, String>();
				String url = "";
				try {
					// tag is always "0" here. contentTag chooses the message kind, and extras
					// carries the order number.
					params_sub2.put("tag", "0");
					params_sub2.put("contentTag", contentTag);
					params_sub2.put("extras", orderNo);
					url = getString(R.string.service) + "PushMsgNew";
					HttpUtils.requestMethod(url, params_sub2);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
