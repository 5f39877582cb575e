/*
 * Shows the user's orders of server tag "3" in a paged list and deletes single orders on request.
 * getOrders fetches page pageNum on a worker thread, the handler's what-1 case hands the array to
 * JSON_JX, and setOrders rebuilds an OrderYXFAdapter over the whole list. A what-4 message
 * carrying an order number and a row index starts a delete on another worker thread. Its result
 * comes back as what 5, which shows a toast and rebuilds the adapter. list is read and changed
 * only on the main thread, and the delete thread only holds a reference to one row.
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
import com.example.citiescheap.Adapter.OrderYXFAdapter;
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
public class OrderYXFActivity extends Activity implements View.OnClickListener {

	private ImageView order_yixiaofei_back;   //返回图标
	private ImageView order_yixiaofei_delete; //删除图标
	private ListView order_yixiaofei_listview; //已消费订单列表
	private OrderYXFAdapter adapter;
	// Rows loaded so far. It is null until the first page is parsed and is replaced when page 1 is
	// parsed.
	private List<myinfo_MyGroupsBean> list;
	private PullToRefreshView order_yxf_refresh_view;
	private SharedPreferences sharedPreferences;
	private String userID;
	private ProgressDialog progressDialog;
	// The 1-based page asked next. The handler lowers it again after a null or empty page.
	private int pageNum=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_yxf);
		sharedPreferences=getSharedPreferences("userInfo", MODE_PRIVATE);
		// An empty string when no user id is stored, and it is still sent as userid.
		userID=sharedPreferences.getString("userid", "");
		order_yixiaofei_listview=(ListView) findViewById(R.id.order_yixiaofei_listview);
		order_yxf_refresh_view=(PullToRefreshView) findViewById(R.id.order_yxf_refresh_view);
		order_yxf_refresh_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pulling down only closes the header and does not reload anything.
				order_yxf_refresh_view.onHeaderRefreshComplete();
			}
		});
		order_yxf_refresh_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The page is advanced before the worker thread reads it for the request. While page 1
				// has not loaded, page 1 is asked again.
				if(list!=null){
					pageNum++;
				}
				getOrders();
			}
		});
		order_yxf_refresh_view.onFooterRefreshComplete();
		order_yixiaofei_back= (ImageView) findViewById(R.id.order_yixiaofei_back);
		order_yixiaofei_back.setOnClickListener(this);
		order_yixiaofei_delete= (ImageView) findViewById(R.id.order_yixiaofei_delete);
		order_yixiaofei_delete.setOnClickListener(this);
		getOrders();
	}
	//显示已消费订单列表
	private void setOrders() {
		// The list view and the handler go to the adapter along with the list. After page 2, for
		// example, position 5 is selected.
		adapter = new OrderYXFAdapter(OrderYXFActivity.this, list,order_yixiaofei_listview, handler);
		order_yixiaofei_listview.setAdapter(adapter);
		order_yixiaofei_listview.setSelection((pageNum-1)*5);
	}
	/** 请求网络数据 */
	public void getOrders() {
		// Each call puts a new dialog in the field, and the handler cancels whichever dialog the
		// field holds when a response arrives.
		progressDialog = new ProgressDialog(OrderYXFActivity.this);
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try { 
					Map<String, String> params = new HashMap<String, String>();
					params.put("userid", userID);
					// The endpoint is the same GetMyOrderlistNew used for other order lists, and
					// tag "3" selects this list.
					params.put("tag", "3");
					// pageNum is read on the worker thread when it runs.
					params.put("pageNum", String.valueOf(pageNum));
					JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"GetMyOrderlistNew",
							params);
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
	public void JSON_JX(JSONArray jsonArray) {
		// Page 1 starts a fresh list, and later pages append to it.
		if(pageNum==1){
			list = new ArrayList<myinfo_MyGroupsBean>();
		}
		try { 
			// setOrders runs for a non-empty page or after a parse error. An empty page leaves the
			// current adapter and scroll position in place.
			if(jsonArray.length()!=0){
			for (int i = 0; i < jsonArray.length(); i++) {
				List<orderGoodsBean> ordgoodslist=new ArrayList<orderGoodsBean>();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// getString throws when a key is missing. Rows parsed before that stay in list and
				// are shown by setOrders in the catch block.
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
				String goodsinfo =jsonObject.getString("goodsinfo");
				// goodsinfo is a JSON array sent as text. When it is blank or "null", the order
				// has no goods.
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
				
				list.add(group);
			}
			setOrders();
			}else{
				Toast.makeText(this, "暂时没有更多数据！", Toast.LENGTH_SHORT).show();	
			}
		} catch (JSONException e) {
			e.printStackTrace();
			setOrders();
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_yixiaofei_back:
			finish();
			break;
		case R.id.order_yixiaofei_delete:
			// Rebuilds the adapter over the current list and selects the page position, as
			// setOrders does. Nothing is fetched or removed here.
			adapter = new OrderYXFAdapter(OrderYXFActivity.this, list,
					order_yixiaofei_listview, handler);
			order_yixiaofei_listview.setAdapter(adapter);
			order_yixiaofei_listview.setSelection((pageNum-1)*5);
			break;
		}
	}
	/** 处理网络返回的数据 */
	@SuppressLint("ShowToast")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 处理返回值
				if (msg.obj != null) {
					JSON_JX((JSONArray) msg.obj);
				}
				// This runs after JSON_JX, so any setOrders has scrolled by the page that was
				// asked. A null or empty page then steps pageNum back, so the next pull asks for
				// that page again.
				if ((msg.obj == null || ((JSONArray) msg.obj).length() == 0) && pageNum > 1) {
					pageNum--;
				}
				order_yxf_refresh_view.onFooterRefreshComplete();
				progressDialog.cancel();
				break;
			case 4:
				// obj carries the order number, and arg1 carries the row's index in list at the
				// time the message was sent.
				if (msg.obj != null) {
					final String orderno=String.valueOf(msg.obj);
					final int arg1=msg.arg1;
					// The row is taken now, on the main thread, so the later removal finds it by
					// identity even if rows move before the reply comes.
					final myinfo_MyGroupsBean item=list.get(arg1);
					// The delete request runs off the main thread, and list is not touched here.
					new Thread(new Runnable() {
						public void run() {
							try {
								JSONArray jsonArray = HttpUtils.requestMethod(
										getString(R.string.service)+"DelMyOrderList", 
										"orderno", orderno);
								// A null response reports failure as what 5, and the row
								// stays.
								if(jsonArray!=null){
									// Only the first element is read. An empty array throws here,
									// and failure is reported.
									JSONObject jsonObject=(JSONObject) jsonArray.get(0);
									Message msg = handler.obtainMessage(5);
									// Only tag "1" counts as success. Only then is the order
									// removed from the list.
									if(jsonObject!=null&&jsonObject.getString("tag")!=null&&jsonObject.getString("tag").equals("1")){
										msg.obj = "删除成功!";
										// The posted Runnable already removes the row, so arg1 is
										// -1 to stop case 5 from removing a second row by index.
										msg.arg1 = -1;
										// The removal is posted before the what-5 message is sent.
										// Both go into the same main-thread queue in that order,
										// so the row is gone when case 5 rebuilds the adapter.
										handler.post(new Runnable() {
											public void run() {
												list.remove(item);
											}
										});
									}else{
										msg.obj = "删除失败!";
										// 删除失败时不移除任何项
										msg.arg1 = -1;
									}
									handler.sendMessage(msg);
								}else{
									handler.sendMessage(handler.obtainMessage(5, -1, 0, "删除失败!"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A missing tag key or an empty array also ends up here. The toast
								// reports failure, and no row is removed.
								handler.sendMessage(handler.obtainMessage(5, -1, 0, "删除失败!"));
							}
						}
					}).start();
				}
				break;
			case 5:
				// The toast shows the text set by the delete thread.
				Toast.makeText(OrderYXFActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				// arg1 is -1 when no row is removed here. Otherwise it must still be the row's position in list
				// when this message arrives.
				if (msg.arg1 >= 0) {
					list.remove(msg.arg1);
				}
				// The adapter is rebuilt after both success and failure, so the list view matches
				// list.
				adapter=new OrderYXFAdapter(OrderYXFActivity.this, list, order_yixiaofei_listview, handler);
				order_yixiaofei_listview.setAdapter(adapter);
				order_yixiaofei_listview.setSelection((pageNum-1)*5);
				break;
			}
		}
	};
}
