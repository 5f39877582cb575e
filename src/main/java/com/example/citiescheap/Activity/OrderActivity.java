/*
 * Lists the signed-in user's orders, fetched page by page from the server with tag "1", and lets a
 * row be paid for or deleted. Every network call runs on a new worker thread and reports back
 * through the one main-thread handler, which is where list, pageNum and adapter change. JSON_JX
 * parses each page into list, and setOrders rebuilds the adapter over it. Paying fetches the
 * order's coupons and then opens SelectPaySort with them; deleting calls the server and redraws.
 * This class never sends codes 3 and 4 itself; they carry a row index in arg1 and, for 4, an order
 * number in obj.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.custom.view.PullToRefreshView;
import com.custom.view.PullToRefreshView.OnFooterRefreshListener;
import com.custom.view.PullToRefreshView.OnHeaderRefreshListener;
import com.example.citiescheap.Adapter.OrderAdapter;
import com.example.citiescheap.Bean.Coupon;
import com.example.citiescheap.Bean.OrderCoupon;
import com.example.citiescheap.Bean.myinfo_MyGroupsBean;
import com.example.citiescheap.Bean.orderGoodsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待付款
 * 
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class OrderActivity extends Activity implements OnClickListener {

	private ListView order_daifukuan_listview;
	private ImageView order_daifukuan_back;
	private ImageView order_daifukuan_delete;
	private PullToRefreshView order_daifukuan_refresh_view;
	private ProgressDialog progressDialog;
	private SharedPreferences sharedPreferences;
	private String userID;
	// Holds the orders of every loaded page in display order. It is null until the first page is
	// parsed, and a fresh list replaces it whenever page 1 is parsed.
	private List<myinfo_MyGroupsBean> list;// 底层
	private OrderAdapter adapter;
	// Page last requested, starting at 1. The footer pull raises it before a request, and case 1
	// lowers it again when that page comes back null or empty, so the next pull asks for the same
	// page.
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order);

		// 获取userid
		sharedPreferences = this.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// An empty string is sent as userid when none is stored.
		userID = sharedPreferences.getString("userid", "");

		order_daifukuan_listview = (ListView) findViewById(R.id.order_daifukuan_listview);
		order_daifukuan_refresh_view = (PullToRefreshView) findViewById(R.id.order_daifukuan_refresh_view);
		// A header pull only ends its own animation; nothing is reloaded.
		order_daifukuan_refresh_view
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						order_daifukuan_refresh_view.onHeaderRefreshComplete();
					}
				});
		order_daifukuan_refresh_view
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// While page 1 has not loaded, page 1 is asked again.
						if (list != null) {
							pageNum++;
						}
						getOrders();
					}
				});
		order_daifukuan_refresh_view.onFooterRefreshComplete();
		order_daifukuan_back = (ImageView) findViewById(R.id.order_daifukuan_back);
		order_daifukuan_back.setOnClickListener(this);
		order_daifukuan_delete = (ImageView) findViewById(R.id.order_daifukuan_delete);
		order_daifukuan_delete.setOnClickListener(this);

		// First request, for page 1.
		getOrders();
	}

	// Builds a new adapter over the whole list instead of appending rows, then scrolls to row
	// (pageNum - 1) * 5, e.g. row 10 after page 3.
	private void setOrders() {
		adapter = new OrderAdapter(OrderActivity.this, list,
				order_daifukuan_listview, handler);
		order_daifukuan_listview.setAdapter(adapter);
		order_daifukuan_listview.setSelection((pageNum - 1) * 5);
	}

	// Created on the main thread with the activity, so each message and posted runnable runs there
	// in queue order, never at the same time as another one.
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:// 获取订单列表
				if (msg.obj != null) {
					JSON_JX((JSONArray) msg.obj);
				}
				// Runs after JSON_JX has parsed the page with pageNum still raised. For example, a
				// pull to page 3 that returns [] shows the no-data toast, and pageNum drops back
				// to 2. A null reply is rolled back in the same way.
				if ((msg.obj == null || ((JSONArray) msg.obj).length() == 0) && pageNum > 1) {
					pageNum--;
				}
				order_daifukuan_refresh_view.onFooterRefreshComplete();
				progressDialog.cancel();
				break;
			case 3:// 待付款付款
				// The order is taken from list before the thread starts. Its current row is looked
				// up again on the main thread and sent as arg1 of code 6, so case 6 reads the same
				// order from list.
				final int i = msg.arg1;
				final myinfo_MyGroupsBean order = list.get(i);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The reply may be null; case 6 then opens the payment screen with an
						// empty coupon list.
						final JSONArray jsonArray = HttpUtils.requestMethod(
								getResources().getString(R.string.service)
										+ "getCouponsByOrderno", "orderNo",
								order.getOrderNum());
						handler.post(new Runnable() {

							@Override
							public void run() {
								int row = list.indexOf(order);
								if (row >= 0) {
									Message message = handler.obtainMessage(6,
											jsonArray);
									message.arg1 = row;
									// Runs case 6 at once inside this posted runnable, without
									// queueing a second message.
									handler.dispatchMessage(message);
								}
							}
						});
					}
				}).start();
				break;
			case 4:// 删除
				// The network call runs on a worker thread, and only the result is posted back as
				// code 5. If the server returns no array or a bad reply, code 5 reports the failure.
				if (msg.obj != null) {
					final String orderno = String.valueOf(msg.obj);
					final int arg1 = msg.arg1;
					final myinfo_MyGroupsBean item = list.get(arg1);
					new Thread(new Runnable() {

						@Override
						public void run() {// 调用请求数据接口
							try {
								JSONArray jsonArray = HttpUtils
										.requestMethod(
												getString(R.string.service)
														+ "DelMyOrderList",
												"orderno", orderno);
								if (jsonArray != null) {
									// On an empty array, get(0) throws a JSONException, which the
									// catch below reports as a failure.
									JSONObject jsonObject = (JSONObject) jsonArray
											.get(0);
									Message msg = handler.obtainMessage(5);
									// A reply without a tag key also throws here and ends as a
									// failure.
									if (jsonObject != null
											&& jsonObject.getString("tag") != null
											&& jsonObject.getString("tag")
													.equals("1")) {
										msg.obj = "删除成功!";
										msg.arg1 = -1;
										// This is posted before the code-5 message below, and both
										// go to the same main-thread queue. So the order leaves
										// list before case 5 builds the new adapter.
										handler.post(new Runnable() {

											@Override
											public void run() {
												list.remove(item);
											}
										});
									} else {
										msg.obj = "删除失败!";
										// 删除失败时不移除列表项
										msg.arg1 = -1;
									}
									handler.sendMessage(msg);
								} else {
									handler.sendMessage(handler.obtainMessage(5,
											-1, 0, "删除失败!"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendMessage(handler.obtainMessage(5, -1,
										0, "删除失败!"));
							}
						}
					}).start();
				}
				break;
			case 5:// 删除后更新
				Toast.makeText(OrderActivity.this, String.valueOf(msg.obj),
						Toast.LENGTH_SHORT).show();
				// arg1 is -1 when no row is removed here: a successful delete has already removed its
				// order from list. A fresh adapter redraws the list either way.
				if (msg.arg1 >= 0) {
					list.remove(msg.arg1);
				}
				// The new adapter does not carry over the isShow flag that onClick toggled.
				adapter = new OrderAdapter(OrderActivity.this, list,
						order_daifukuan_listview, handler);
				order_daifukuan_listview.setAdapter(adapter);
				break;
			case 6:
				// 解析该订单的所有优惠券
				ArrayList<Coupon> arrayList = new ArrayList<Coupon>();
				if (msg.obj != null) {
					JSONArray jsonArray2 = (JSONArray) msg.obj;
					if (jsonArray2.length() > 0) {
						for (int x = 0; x < jsonArray2.length(); x++) {
							JSONObject jsonObject1;
							try {
								// A coupon with a missing key is skipped on its own, and the
								// remaining coupons are still added.
								jsonObject1 = jsonArray2.getJSONObject(x);
								String couponNo = jsonObject1
										.getString("couponNo");
								String type = jsonObject1.getString("type");
								String name = jsonObject1.getString("name");
								String range = jsonObject1.getString("range");
								String Bonus = jsonObject1.getString("Bonus");
								String starttime = jsonObject1
										.getString("starttime");
								String endtime = jsonObject1
										.getString("endtime");
								Coupon coupon = new Coupon(couponNo, type,
										name, range, "1", Bonus, starttime,
										endtime);
								arrayList.add(coupon);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
				// 实例化Intent对象
				Intent intent = new Intent(OrderActivity.this,
						SelectPaySort.class);
				// 添加数据到Intent对象
				List<OrderCoupon> orderCoupons = new ArrayList<OrderCoupon>();
				// Only the first goods item's name is used, or an empty name if the order has no
				// goods items.
				OrderCoupon orderCoupon = new OrderCoupon(list.get(msg.arg1)
						.getOrderNum(), list.get(msg.arg1).getOrderTotal(), "",
						list.get(msg.arg1).getOrdgoodslist().isEmpty() ? ""
								: list.get(msg.arg1).getOrdgoodslist().get(0)
										.getOrdergoodsName(), list.get(msg.arg1)
								.getPostage(), list.get(msg.arg1)
								.getIsneedeliver(), arrayList, "", "", "", "1");
				orderCoupons.add(orderCoupon);
				// SelectPaySort gets a one-element list holding this order.
				intent.putExtra("list", (Serializable) orderCoupons);
				// 判断值
				if (list.get(msg.arg1).getOrderTotal() != null
						&& !list.get(msg.arg1).getOrderTotal().trim()
								.equals("")) {
					intent.putExtra("sum", Double.parseDouble(list
							.get(msg.arg1).getOrderTotal()));
				} else {
					intent.putExtra("sum", 0);
				}
				// 启动Intent
				startActivity(intent);
				break;
			}
		}

	};

	// Each call makes a new dialog and replaces progressDialog, and case 1 cancels only the newest
	// one. The worker reads pageNum when it builds the parameters. If the request throws, no
	// message is sent, so case 1 does not run for it.
	public void getOrders() {
		// 显示刷新提示
		progressDialog = new ProgressDialog(OrderActivity.this);
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userid", userID);
					params.put("tag", "1");
					params.put("pageNum", pageNum + "");
					// 调用接口
					JSONArray jsonArray = HttpUtils.requestMethod(
							getString(R.string.service) + "GetMyOrderlistNew",
							params);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = jsonArray;
					handler.sendMessage(msg);// 在主线程中显示
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// A page-1 reply starts a new list, and later pages are appended. getString throws on any
	// missing key, and the catch then stops parsing. Orders already added from this page stay in
	// list, but setOrders is skipped.
	public void JSON_JX(JSONArray jsonArray) {
		if (pageNum == 1) {
			list = new ArrayList<myinfo_MyGroupsBean>();
		}
		try {
			if (jsonArray.length() == 0) {
				Toast.makeText(this, "暂时没有更多数据！", Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					List<orderGoodsBean> ordgoodslist = new ArrayList<orderGoodsBean>();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// 获取数据
					String orderNo = jsonObject.getString("orderNo");
					String ordertime = jsonObject.getString("ordertime");
					String orderSort = jsonObject.getString("type");
					String orderTotal = jsonObject.getString("total");
					String orderTag = jsonObject.getString("tag");
					String express = jsonObject.getString("Express");
					String expressNo = jsonObject.getString("ExpressNo");
					String sellerName = jsonObject.getString("sellerName");
					jsonObject.getString("exchangecode");
					String postage = jsonObject.getString("postage");
					String isneedeliver = jsonObject.getString("isneedeliver");
					String isRefund = jsonObject.getString("isRefund");
					// 解析商品相关信息
					String goodsinfo = jsonObject.getString("goodsinfo");
					// goodsinfo holds a JSON array as text. Empty text or the literal text "null"
					// leaves the order with no goods items.
					if (goodsinfo != null && !goodsinfo.trim().equals("")
							&& !goodsinfo.trim().equals("null")) {
						JSONArray jsonArr = new JSONArray(goodsinfo);
						for (int j = 0; j < jsonArr.length(); j++) {
							JSONObject jsonObject2 = jsonArr.getJSONObject(j);
							String goodscodnum = jsonObject2
									.getString("goodscodnum");
							String Figure = jsonObject2.getString("Figure");
							String commodity = jsonObject2
									.getString("commodity");
							String price = jsonObject2.getString("price");
							String amount = jsonObject2.getString("amount");
							orderGoodsBean bean = new orderGoodsBean(
									goodscodnum, Figure, commodity, price,
									amount, "");
							ordgoodslist.add(bean);
						}
					}
					myinfo_MyGroupsBean myinfo_MyGroupsBean = new myinfo_MyGroupsBean(
							sellerName, orderNo, orderSort, ordertime, "",
							orderSort, orderTotal, "", orderTag, "", express,
							expressNo, 0, ordgoodslist, orderTag, isneedeliver,
							postage, "", isRefund);
					list.add(myinfo_MyGroupsBean);
				}
			}
			// This also runs for an empty page, so a first page with no orders shows an empty
			// list.
			setOrders();// 设置
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_daifukuan_back:
			finish();
			break;
		case R.id.order_daifukuan_delete:
			// Before the first page is shown there is no adapter, so the tap does nothing.
			if (adapter == null) {
				break;
			}
			boolean isShow = adapter.isShow;
			// Flips delete mode by building a new adapter over the same list with the opposite
			// isShow value.
			adapter = new OrderAdapter(OrderActivity.this, list,
					order_daifukuan_listview, handler);
			adapter.isShow = !isShow;
			order_daifukuan_listview.setAdapter(adapter);
			break;
		}
	}

}
