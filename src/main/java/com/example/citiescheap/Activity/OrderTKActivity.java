/*
 * Lists the current user's refund orders page by page. onCreate reads userid from the userInfo
 * preferences, sets the footer pull to request the next page, and calls getOrders for page 1.
 * getOrders shows a progress dialog and, on a worker thread, posts the server's JSONArray, or an
 * empty message on error, to handler as message 1. The handler parses the array with JSON_JX,
 * steps the page back when nothing came, and closes the footer and the dialog. JSON_JX adds each
 * order with its goods to list and rebuilds the adapter through setOrders.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.PullToRefreshView;
import com.example.citiescheap.Adapter.OrderTKAdapter;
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
 * 退款订单
 * ***/
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class OrderTKActivity extends Activity implements View.OnClickListener{
	private ListView order_weixiaofei_listview;
	private OrderTKAdapter adapter;
	private ProgressDialog progressDialog;
	// 1-based page index sent as pageNum; it is shared by the footer listener, the worker thread
	// and the handler.
	private int i_PageNum = 1;
	// Collects orders across pages; JSON_JX starts it over when page 1 is parsed.
	private List<myinfo_MyGroupsBean> list;
	private ImageView order_weixiaofei_back,order_weixiaofei_delete;
	private PullToRefreshView order_tk_refresh_view;
	private TextView Text_Order_Title;
	
	private String userID;
	private SharedPreferences sharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_wxf);
		
		sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");
		
		Text_Order_Title = (TextView) findViewById(R.id.Text_Order_Title);
		Text_Order_Title.setText("退款订单");
		
		order_weixiaofei_listview = (ListView) findViewById(R.id.order_weixiaofei_listview);
		order_tk_refresh_view = (PullToRefreshView) findViewById(R.id.order_tk_refresh_view);
		order_tk_refresh_view
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A header pull only ends its animation; no reload is requested.
						order_tk_refresh_view.onHeaderRefreshComplete();
					}
				});
		order_tk_refresh_view
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// The page number advances before the request and is rolled back when that
						// page comes back empty.
						i_PageNum += 1;
						getOrders();
					}
				});

		order_tk_refresh_view.onFooterRefreshComplete();
		order_weixiaofei_back = (ImageView) findViewById(R.id.order_weixiaofei_back);
		order_weixiaofei_back.setOnClickListener(this);
		order_weixiaofei_delete = (ImageView) findViewById(R.id.order_weixiaofei_delete);
		order_weixiaofei_delete.setOnClickListener(this);
		getOrders();
	}
	
	private void setOrders() {
		adapter = new OrderTKAdapter(OrderTKActivity.this, list);
		order_weixiaofei_listview.setAdapter(adapter);
		// Scrolls to the first row of the newest page, assuming five orders per page: on page 3
		// the selection is (3 - 1) * 5 = 10.
		order_weixiaofei_listview.setSelection((i_PageNum - 1) * 5);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A null result skips parsing; a null or empty one steps a later page back so it can
				// be requested again, and the footer and dialog are still closed.
				if (msg.obj != null) {
					JSON_JX((JSONArray) msg.obj);
				}
				if ((msg.obj == null || ((JSONArray) msg.obj).length() == 0) && i_PageNum > 1) {
					i_PageNum -= 1;
				}
				order_tk_refresh_view.onFooterRefreshComplete();
				// Cancels the dialog most recently created by getOrders, which replaces the field
				// on every call.
				progressDialog.cancel();
				break;
			}
		};
	};
	
	public void getOrders() {
		// Shown on the calling thread before the worker starts; the handler cancels it whether or
		// not the load succeeded.
		progressDialog = new ProgressDialog(OrderTKActivity.this);
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userid", userID);
					params.put("tag", "5"); //5为退款中订单
					// The page number is read when the worker runs, after the footer listener has
					// already incremented it.
					params.put("pageNum", String.valueOf(i_PageNum));

					JSONArray result = HttpUtils.requestMethod(
							getString(R.string.service)
									+ "GetMyOrderlistNew", params);
					Message message = new Message();
					message.what = 1;
					message.obj = result;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					// An empty message leaves obj null, so the handler skips parsing and only
					// steps the page back and closes the footer and dialog.
					handler.sendEmptyMessage(1);
				}

			}
		}).start();
	}
	
	// Page 1, or a missing list, starts a new list; later pages are added to the existing one.
	public void JSON_JX(JSONArray requestResultArray) {
		//遍历数组
		if (i_PageNum == 1 || list == null)
			list = new ArrayList<myinfo_MyGroupsBean>();

		try {
			// An empty page shows a "no more data" toast and leaves list and adapter unchanged.
			if (requestResultArray.length() != 0) {
				for (int i = 0; i < requestResultArray.length(); i++) {
					List<orderGoodsBean> ordgoodslist = new ArrayList<orderGoodsBean>();
					JSONObject jsonObj_request = requestResultArray
							.getJSONObject(i);
					String orderNo = jsonObj_request.getString("orderNo");
					String ordertime = jsonObj_request.getString("ordertime");
					String orderSort = jsonObj_request.getString("type");
					String orderTotal = jsonObj_request.getString("total");
					String orderTag = jsonObj_request.getString("tag");
					String express = jsonObj_request.getString("Express");
					String expressNo = jsonObj_request.getString("ExpressNo");
					String sellerName = jsonObj_request.getString("sellerName");
					// The value is discarded, but the key must still be present or getString
					// throws and the parse stops.
					jsonObj_request.getString("exchangecode"); //团购券
					String postage = jsonObj_request.getString("postage"); // 邮费
					String isneedeliver = jsonObj_request.getString("isneedeliver"); // 订单是否参与邮费
					String isRefund = jsonObj_request.getString("isRefund"); // 退款标签
					
					String goodsinfo = jsonObj_request.getString("goodsinfo");
					// goodsinfo holds a nested JSON array as text and is parsed separately; a
					// blank or "null" value gives the order an empty goods list.
					if (goodsinfo != null && !goodsinfo.trim().equals("")
							&& !goodsinfo.trim().equals("null")) {
						JSONArray goodsArray_request = new JSONArray(goodsinfo);
						for (int j = 0; j < goodsArray_request.length(); j++) {
							JSONObject goodsjsonObj_request = goodsArray_request
									.getJSONObject(j);
							String goodscodnum = goodsjsonObj_request
									.getString("goodscodnum");
							String Figure = goodsjsonObj_request
									.getString("Figure");
							String commodity = goodsjsonObj_request
									.getString("commodity");
							String price = goodsjsonObj_request
									.getString("price");
							String amount = goodsjsonObj_request
									.getString("amount");
							orderGoodsBean orderBean = new orderGoodsBean(
									goodscodnum, Figure, commodity, price,
									amount, "");
							ordgoodslist.add(orderBean);
						}
					}
					myinfo_MyGroupsBean myorderBean = new myinfo_MyGroupsBean(
							sellerName, orderNo, orderSort, ordertime, "", // storeurl
							orderSort, orderTotal, "", orderTag, "", express,
							expressNo, 0, ordgoodslist, orderTag,isneedeliver,postage,"",isRefund);
					list.add(myorderBean);
				}
				// A new adapter is built over the whole list after each non-empty page, then
				// setOrders scrolls to that page.
				setOrders();
			} else {
				Toast.makeText(this, "暂时没有更多数据！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks on the delete icon reach this method but do
		// nothing.
		switch (v.getId()) {
		case R.id.order_weixiaofei_back:
			this.finish();
			break;
		}
	}
}
