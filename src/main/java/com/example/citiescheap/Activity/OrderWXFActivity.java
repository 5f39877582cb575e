/*
 * Shows the user's orders of server tag "2" in a paged list that loads more on a pull at the
 * bottom. getOrders shows a progress dialog and fetches the page in pageNum on a worker thread.
 * The JSON array comes back to the main thread as a what-1 message, JSON_JX turns it into
 * myinfo_MyGroupsBean rows in list, and setOrders rebuilds the adapter over the whole list.
 * pageNum and list are shared by the footer listener, the worker thread and the handler, and
 * coming back from another screen reloads from page 1.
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
import android.widget.Toast;

import com.custom.view.PullToRefreshView;
import com.example.citiescheap.Adapter.OrderWXFAdapter;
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

@SuppressLint({"HandlerLeak", "DefaultLocale"}) 
public class OrderWXFActivity extends Activity implements View.OnClickListener{
	private ImageView order_weixiaofei_back;   //返回图标
	private ImageView order_weixiaofei_delete;  //清除图标
	private ListView order_weixiaofei_listview; //未消费订单列表
	private PullToRefreshView order_tk_refresh_view;//下拉刷新
	private OrderWXFAdapter adapter;
	private SharedPreferences sharedPreferences;
	private String userID;
	private ProgressDialog progressDialog;
	// All rows loaded so far. It is null until the first response is parsed, and is replaced by a
	// new list whenever page 1 is parsed.
	private List<myinfo_MyGroupsBean> list;
	// The 1-based page asked next. The footer raises it before a request, and the handler lowers
	// it again when that page comes back null or empty.
	private int pageNum=1;
	// Stays false until the first onPause, so the onResume that follows onCreate does not load
	// page 1 a second time.
	private boolean isResume=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_wxf);
		sharedPreferences=getSharedPreferences("userInfo", MODE_PRIVATE);
		// An empty string when no user id is stored, and it is still sent as the userid parameter.
		userID=sharedPreferences.getString("userid", "");
		order_weixiaofei_listview=(ListView) findViewById(R.id.order_weixiaofei_listview);
		order_tk_refresh_view=(PullToRefreshView) findViewById(R.id.order_tk_refresh_view);
		order_tk_refresh_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pulling down only closes the header and does not reload anything.
				order_tk_refresh_view.onHeaderRefreshComplete();
			}
		});
		order_tk_refresh_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The page is advanced before the request starts because the worker thread reads
				// pageNum when it builds its parameters. While page 1 has not loaded, page 1 is
				// asked again.
				if(list!=null){
					pageNum++;
				}
				getOrders();
			}
		});
		order_tk_refresh_view.onFooterRefreshComplete();
		order_weixiaofei_back= (ImageView) findViewById(R.id.order_weixiaofei_back);
		order_weixiaofei_back.setOnClickListener(this);
		order_weixiaofei_delete= (ImageView) findViewById(R.id.order_weixiaofei_delete);
		order_weixiaofei_delete.setOnClickListener(this);
		getOrders();
	}
	//显示订单列表
	private void setOrders() {
		// A new adapter over the whole list is built for every page, and setSelection then moves
		// to the page that was asked. For example, after page 3 it selects position 10.
		adapter = new OrderWXFAdapter(OrderWXFActivity.this, list, handler);
		order_weixiaofei_listview.setAdapter(adapter);
		order_weixiaofei_listview.setSelection((pageNum-1)*5);
	}
	/** 请求网络数据 */
	public void getOrders() {
		// Any earlier dialog is cancelled first, so overlapping loads leave only one on screen.
		if(progressDialog!=null){
			progressDialog.cancel();
		}
		progressDialog = new ProgressDialog(OrderWXFActivity.this);
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try { 
					Map<String, String> params = new HashMap<String, String>();
					params.put("userid", userID);
					params.put("tag", "2");
					// pageNum is read here, on the worker thread, when the thread runs, not when
					// getOrders is called.
					params.put("pageNum", String.valueOf(pageNum));
					JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"GetMyOrderlistNew",
							params);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = jsonArray;
					// handler was created on the main thread, so parsing and all view updates run
					// there.
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	@SuppressLint("ShowToast")
	public void JSON_JX(JSONArray jsonArray) {
		// Page 1 starts a fresh list, and later pages append to it.
		if(pageNum==1){
			list = new ArrayList<myinfo_MyGroupsBean>();
		}
		try {
			// An empty page still reaches setOrders below, so an empty first page shows an empty
			// list.
			if(jsonArray.length()==0){
				Toast.makeText(this, "暂时没有更多数据！", Toast.LENGTH_SHORT).show();			
			}else{
			for (int i = 0; i < jsonArray.length(); i++) {
				List<orderGoodsBean> ordgoodslist=new ArrayList<orderGoodsBean>();
				// getString throws JSONException when a key is missing. That stops this page
				// before setOrders, and rows already added stay in list.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String orderNo = jsonObject.getString("orderNo");
				String ordertime = jsonObject.getString("ordertime");
				String orderSort = jsonObject.getString("type");
				String orderTotal = jsonObject.getString("total");
				String orderTag = jsonObject.getString("tag");
				String express = jsonObject.getString("Express");
				String expressNo = jsonObject.getString("ExpressNo");
				String sellerName= jsonObject.getString("sellerName");
				jsonObject.getString("exchangecode");
				String postage= jsonObject.getString("postage");
				String isneedeliver= jsonObject.getString("isneedeliver");
				String isRefund= jsonObject.getString("isRefund");
				String discount= jsonObject.getString("discount");
				String refundMsg= jsonObject.getString("refundMsg");
				String goodsinfo =jsonObject.getString("goodsinfo");
				// goodsinfo is itself a JSON array sent as text. When it is blank or the text
				// "null", the order keeps an empty goods list.
				if(goodsinfo!=null&&!goodsinfo.trim().equals("")&&!goodsinfo.trim().equals("null")){
					JSONArray jsonArr = new JSONArray(goodsinfo);
					for (int j = 0; j < jsonArr.length(); j++) {
						JSONObject jsonObject2= jsonArr.getJSONObject(j);
						String goodscodnum = jsonObject2.getString("goodscodnum");
						String Figure=jsonObject2.getString("Figure");
						String commodity=jsonObject2.getString("commodity");
						String price=jsonObject2.getString("price");
						String amount=jsonObject2.getString("amount");
						orderGoodsBean bean=new orderGoodsBean(goodscodnum, Figure, commodity, price, amount, "");
						ordgoodslist.add(bean);
					}
				}
				myinfo_MyGroupsBean group = new myinfo_MyGroupsBean(sellerName,
						orderNo,orderSort,ordertime,"",orderSort, orderTotal, "",
						orderTag, "", express, expressNo, 0, ordgoodslist, orderTag, isneedeliver, postage, "", isRefund);
				group.setDiscount(discount);
				group.setRefundMsg(refundMsg);
				list.add(group);
			}
			}
			setOrders();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** 处理网络返回的数据 */
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 处理返回值
				if (msg.obj != null) {
					JSON_JX((JSONArray) msg.obj);
				}
				// This check runs after JSON_JX, so setOrders has already scrolled by the page
				// that was asked. A null or empty page then steps pageNum back. For example, an
				// empty page 2 returns it to 1, and the next pull asks page 2 again.
				if ((msg.obj == null || ((JSONArray) msg.obj).length() == 0) && pageNum > 1) {
					pageNum--;
				}
				order_tk_refresh_view.onFooterRefreshComplete();
				// progressDialog holds the dialog made by the latest getOrders call.
				progressDialog.cancel();
				break;
			// Shows a fixed toast and changes no state.
			case 3:
				Toast.makeText(OrderWXFActivity.this, "该订单已经申请退款,请耐心等待...",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_weixiaofei_back:
			finish();
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		isResume=true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page is reset before getOrders, so JSON_JX replaces list instead of appending to it.
		if(isResume){
			isResume=false;
			pageNum=1;
			getOrders();
		}
	}
}
