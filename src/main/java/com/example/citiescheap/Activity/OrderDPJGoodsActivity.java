/*
 * Shows the user's goods orders awaiting review, loaded one page at a time from the server.
 * onCreate reads the stored user id, wires the back button and the pull-to-refresh view, then
 * calls getOrders for page 1. getOrders fetches on a worker thread and posts the JSON array to
 * handler, which passes it to JSON_JX; JSON_JX fills list and calls setOrders to rebind the
 * ListView. pageNum is shared state: a footer pull raises it before the request, and handler
 * lowers it again when that page comes back null or empty.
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
import com.example.citiescheap.Adapter.GoodsDPJAdapter;
import com.example.citiescheap.Bean.OrderGoods;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易管理-商品订单-待评价列表
 * 
 */
@SuppressLint("HandlerLeak")
public class OrderDPJGoodsActivity extends Activity implements OnClickListener {

	private PullToRefreshView order_goods_dpj_refresh_view;

	private ProgressDialog progressDialog;

	// 返回
	private ImageView goods_dpj_back;
	// 商品订单列表
	private ListView goods_dpj_listview;

	/**
	 * Holds orders from every page loaded so far; JSON_JX replaces it only when page 1 is parsed
	 * and appends to it for later pages.
	 */
	private List<OrderGoods> list;

	/**
	 * Page sent by the next request; it starts at 1.
	 */
	private int pageNum = 1;// 页码
	private DisplayImageOptions options;

	private GoodsDPJAdapter adapter;

	private SharedPreferences sharedPreferences;
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_dpj);

		// 加载图片参数
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		
		sharedPreferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Sent as "userid" with every order request.
		userID = sharedPreferences.getString("userid", "");

		goods_dpj_back = (ImageView) this.findViewById(R.id.goods_dpj_back);
		goods_dpj_back.setOnClickListener(this);

		goods_dpj_listview = (ListView) this
				.findViewById(R.id.goods_dpj_listview);

		order_goods_dpj_refresh_view = (PullToRefreshView) findViewById(R.id.order_goods_dpj_refresh_view);

		// 下拉刷新
		order_goods_dpj_refresh_view
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Pulling down only closes the header; it neither refetches nor resets
						// pageNum.
						order_goods_dpj_refresh_view.onHeaderRefreshComplete();

					}
				});
		// 上拉加载更多
		order_goods_dpj_refresh_view
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Raised before the fetch so getOrders requests the next page; handler
						// undoes this if nothing comes back.
						pageNum += 1;
						getOrders();
					}
				});
		getOrders();
	}

	private void setOrders() {
		adapter = new GoodsDPJAdapter(OrderDPJGoodsActivity.this, list, options);
		goods_dpj_listview.setAdapter(adapter);
		// Scrolls to the first row of the newest page, assuming five rows per page: for page 3 the
		// position is (3-1)*5 = 10.
		goods_dpj_listview.setSelection((pageNum - 1) * 5);
	}

	// 订单列表handler
	private Handler handler = new Handler() {
		// The Handler is created while the activity is constructed on the main thread, so this
		// runs there and may touch views. Suppose page 3 returns null or an empty array: pageNum
		// drops back to 2, so the next footer pull asks for page 3 again.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				if (msg.obj != null) {
					JSON_JX((JSONArray) msg.obj);
				}
				if ((msg.obj == null || ((JSONArray) msg.obj).length() == 0) && pageNum > 1) {
					pageNum--;
				}
				order_goods_dpj_refresh_view.onFooterRefreshComplete();

				// Closes the dialog from the most recent getOrders call, since that call replaced
				// the field.
				progressDialog.cancel();
				break;
			}
		};
	};

	// JSON解析商品订单
	public void JSON_JX(JSONArray jsonArray) {
		// Page 1 starts a new list, so earlier rows are dropped.
		if (pageNum == 1) {
			list = new ArrayList<OrderGoods>();
		}
		try {
			// An empty array still reaches setOrders below, so an empty page 1 shows an empty
			// list.
			if (jsonArray.length() == 0) {
				Toast.makeText(OrderDPJGoodsActivity.this, "暂时没有数据！",
						Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					// getString throws if any key is missing. The catch below then keeps the rows
					// already added but skips setOrders.
					JSONObject jsob = (JSONObject) jsonArray.get(i);
					String orderNo = jsob.getString("orderNo");
					String ordertime = jsob.getString("ordertime");
					String paytime = jsob.getString("paytime");
					String type = jsob.getString("type");
					String total = jsob.getString("total");
					String isreceipt = jsob.getString("isreceipt");
					String tag = jsob.getString("tag");
					String paytype = jsob.getString("paytype");
					String express = jsob.getString("Express");
					String expressNo = jsob.getString("ExpressNo");
					String goodscodnum = jsob.getString("goodscodnum");
					String figure = jsob.getString("Figure");
					String commodity = jsob.getString("commodity");
					String price = jsob.getString("price");
					String amount = jsob.getString("amount");
					String sellerName = jsob.getString("sellerName");

					OrderGoods orderGoods = new OrderGoods(orderNo, ordertime,
							paytime, type, total, isreceipt, tag, paytype,
							express, expressNo, goodscodnum, figure,
							commodity, price, amount, sellerName);

					list.add(orderGoods);
				}
			}
			setOrders();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取订单列表
	private void getOrders() {

		// Each call builds a new dialog and stores it in the shared field.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userid", userID);
					params.put("tag", "4");
					// pageNum is read here on the worker thread, after the footer listener has
					// already raised it.
					params.put("pageNum", String.valueOf(pageNum));
					// The result may be null, which handler accepts; if this call throws, no
					// message is posted.
					JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service) + "GetMyOrderlist", params);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = jsonArray;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The back button only closes this screen.
		case R.id.goods_dpj_back:
			this.finish();
			break;
		}
	}

}
