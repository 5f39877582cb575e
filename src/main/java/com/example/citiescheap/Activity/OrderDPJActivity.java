/*
 * Lists the user's orders, requested page by page with tag "4", and lets a row be deleted,
 * following the same message flow as OrderActivity but with no payment step. getOrders fetches a
 * page on a worker thread and hands the array to the main-thread handler as code 1. JSON_JX then
 * appends it to list, and setOrders rebuilds the adapter. A delete arrives as code 4, calls the
 * server on a worker thread and ends in code 5, which shows the result and redraws. This class
 * never sends code 4 itself; it carries the row in arg1 and the order number in obj.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.example.citiescheap.Adapter.OrderDPJAdapter;
import com.example.citiescheap.Bean.myinfo_MyGroupsBean;
import com.example.citiescheap.Bean.orderGoodsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待评价
 * 
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class OrderDPJActivity extends Activity implements OnClickListener {

	private ListView order_daipingjia_listview;
	private ImageView order_daipingjia_back;
	private ProgressDialog progressDialog;
	private ImageView order_daipingjia_delete;
	private PullToRefreshView order_dpj_refresh_view;
	private SharedPreferences sharedPreferences;
	private String userID;
	// Holds the orders of all loaded pages. It is null until the first page is parsed and is
	// replaced whenever page 1 is parsed.
	private List<myinfo_MyGroupsBean> list;// 底层
	private OrderDPJAdapter adapter;
	// Page last requested. The footer pull raises it, and case 1 lowers it again after a null or
	// empty reply.
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_dpjlist);

		// 获取userid
		sharedPreferences = this.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// An empty string is sent as userid when none is stored.
		userID = sharedPreferences.getString("userid", "");

		order_daipingjia_listview = (ListView) findViewById(R.id.order_daipingjia_listview);
		order_dpj_refresh_view = (PullToRefreshView) findViewById(R.id.order_dpj_refresh_view);
		// A header pull only ends its own animation; nothing is reloaded.
		order_dpj_refresh_view
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						order_dpj_refresh_view.onHeaderRefreshComplete();
					}
				});
		order_dpj_refresh_view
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
		order_dpj_refresh_view.onFooterRefreshComplete();
		order_daipingjia_back = (ImageView) findViewById(R.id.order_daipingjia_back);
		order_daipingjia_back.setOnClickListener(this);
		order_daipingjia_delete = (ImageView) findViewById(R.id.order_daipingjia_delete);
		order_daipingjia_delete.setOnClickListener(this);
		getOrders();
	}

	// Builds a new adapter over the whole list, then scrolls to row (pageNum - 1) * 5, e.g. row 5
	// after page 2.
	private void setOrders() {
		adapter = new OrderDPJAdapter(OrderDPJActivity.this, list, handler);
		order_daipingjia_listview.setAdapter(adapter);
		order_daipingjia_listview.setSelection((pageNum - 1) * 5);
	}

	// Created on the main thread with the activity, so each message and posted runnable runs there
	// in queue order.
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 获取数据
				if (msg.obj != null) {
					JSON_JX((JSONArray) msg.obj);
				}
				// Runs after JSON_JX. For example, a pull to page 2 that returns [] sets pageNum
				// back to 1, so the next pull asks for page 2 again.
				if ((msg.obj == null || ((JSONArray) msg.obj).length() == 0) && pageNum > 1) {
					pageNum--;
				}
				order_dpj_refresh_view.onFooterRefreshComplete();
				progressDialog.cancel();
				break;
			case 4:
				// The request runs on a worker thread. The row's order is taken from list first so a
				// success can remove that same order.
				if (msg.obj != null) {
					final String orderno = String.valueOf(msg.obj);
					final int arg1 = msg.arg1;
					final myinfo_MyGroupsBean item = list.get(arg1);
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// 调用请求数据接口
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
										// Posted before the code-5 message, on the same queue, so
										// the order leaves list before case 5 redraws.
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
			case 5:
				Toast.makeText(OrderDPJActivity.this, String.valueOf(msg.obj),
						Toast.LENGTH_SHORT).show();
				// -1 means no row is removed here: a successful delete has already removed its order
				// from list. The list is redrawn either way.
				if (msg.arg1 >= 0) {
					list.remove(msg.arg1);
				}
				// The new adapter does not carry over the isShow flag that onClick toggled.
				adapter = new OrderDPJAdapter(OrderDPJActivity.this, list,
						handler);
				order_daipingjia_listview.setAdapter(adapter);
				break;
			}
		}

	};

	// Each call replaces progressDialog with a new one. If the request throws, no code-1 message
	// is sent, so that dialog is not cancelled by case 1.
	private void getOrders() {
		// 显示刷新提示
		progressDialog = new ProgressDialog(OrderDPJActivity.this);
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userid", userID);
					params.put("tag", "4");
					params.put("pageNum", pageNum + "");
					// 调用接口
					JSONArray jsonArray = HttpUtils.requestMethod(
							getString(R.string.service) + "GetMyOrderlistNew",
							params);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = jsonArray;
					handler.sendMessage(msg);// 在主线程中显示
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// A page-1 reply starts a new list, and later pages are appended. Any missing key makes
	// getString throw, and parsing stops with the earlier orders of the page already in list.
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
					// goodsinfo is a JSON array held as text. Empty text or the text "null" gives
					// an order with no goods items.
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
				// Called only for a non-empty page, so an empty page leaves the current adapter
				// and scroll position as they are.
				setOrders();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_daipingjia_back:
			finish();
			break;
		case R.id.order_daipingjia_delete:
			// Before the first non-empty page there is no adapter, so the tap does nothing.
			if (adapter == null) {
				break;
			}
			boolean isShow = adapter.isShow;
			// Flips delete mode by building a new adapter over the same list with the opposite
			// isShow value.
			adapter = new OrderDPJAdapter(OrderDPJActivity.this, list, handler);
			adapter.isShow = !isShow;
			order_daipingjia_listview.setAdapter(adapter);
			// After the swap, scrolls back to row (pageNum - 1) * 5, as setOrders does.
			order_daipingjia_listview.setSelection((pageNum - 1) * 5);
			break;
		}
	}

}
