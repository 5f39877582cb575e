/*
 * Lists a seller's orders page by page and sends order push notices for rows the adapter reports.
 * onCreateView reads the user id and the order type, taking the type from saved state first and
 * otherwise from the arguments, then starts the first fetch. getSellerOrders queries the service
 * on a worker thread and hands the JSON array to handler as message 1, where JSON_JX parses it
 * into list and rebuilds the adapter. The footer pull moves pageNum forward and fetches again, and
 * handler moves it back when a later page comes back empty. Messages 4 to 6 carry a row index and
 * call setTuiSong, whose reply comes back as message 7.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.custom.view.PullToRefreshView;
import com.example.citiescheap.Adapter.MyinfoStoreOrderAdapter;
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
 * 用户中心-发货单管理
 * */
@SuppressLint("HandlerLeak")
public class MyinfoStoreOrder extends Fragment implements View.OnClickListener {
	/**
	 * Order category sent to the service as "tag" and copied into every parsed bean; it is kept
	 * across recreation through onSaveInstanceState.
	 */
	private String type;
	private ListView myinfo_store_order_listview;
	/**
	 * Orders from every loaded page. It stays null until the first non-null response, and handler
	 * cases 4 to 6 index into it by row.
	 */
	private List<myinfo_MyGroupsBean> list;
	MyinfoStoreOrderAdapter adapter;
	private PullToRefreshView myinfo_store_order_refresh_view;
	private ProgressDialog progressDialog;
	private SharedPreferences sharedPreferences;
	private String userID;
	/**
	 * Page to request next. It starts at 1, the footer pull raises it, and handler lowers it again
	 * when a later page is empty.
	 */
	private int pageNum = 1;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.myinfo_store_order_list, null);
		sharedPreferences = getActivity().getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		// Empty string if the preference is missing; it is sent unchanged as "userid".
		userID = sharedPreferences.getString("userid", "");

		// Saved state is read before the arguments so the type survives recreation; on a first
		// launch the arguments must be set or getArguments() is null.
		if (savedInstanceState != null) {
			type = savedInstanceState.getString("type", "");
		} else {
			type = getArguments().getString("type", "");
		}
		myinfo_store_order_listview = (ListView) view
				.findViewById(R.id.myinfo_store_order_listview);
		myinfo_store_order_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						System.err.println();
					}
				});
		myinfo_store_order_refresh_view = (PullToRefreshView) view
				.findViewById(R.id.myinfo_store_order_refresh_view);
		// 设置顶部顶下拉刷新监听器
		myinfo_store_order_refresh_view
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					// The pull-down only ends its animation and does not reload anything.
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// 下拉刷新完成
						myinfo_store_order_refresh_view
								.onHeaderRefreshComplete();
					}
				});

		// 设置 底部上拉刷新监听器
		myinfo_store_order_refresh_view
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// 上拉加载下一页
						// While page 1 has not loaded, page 1 is asked again.
						if (list != null) {
							pageNum++;
						}
						getSellerOrders();
					}
				});

		myinfo_store_order_refresh_view.onFooterRefreshComplete();

		getSellerOrders();
		return view;
	}

	// 保存订单类型
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("type", type);
		super.onSaveInstanceState(outState);
	};

	// 获取卖家订单
	private void getSellerOrders() {
		// A new dialog is made for each request and stored in the field, so handler cancels the
		// most recent one.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userid", userID);
					params.put("tag", type);
					// Example: after two footer pulls that each returned rows, pageNum is 3 and
					// "3" is sent.
					params.put("pageNum", pageNum + "");
					JSONArray jsonArray = HttpUtils.requestMethod(
							getString(R.string.service) + "GetSellerOrderListNew",
							params);

					// The result goes through handler because JSON_JX touches views, which must
					// run on the main thread; if the request throws, no message is sent.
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

	// 推送
	private void setTuiSong(final String orderNo, final String contentTag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				try {
					// The order number travels as "extras" and contentTag is the value chosen by
					// the handler case.
					params.put("tag", "0");
					params.put("contentTag", contentTag);
					params.put("extras", orderNo);

					JSONObject jsonObject = HttpUtils.requestJson(
							getString(R.string.service) + "PushMsgNew", params);

					Message msg = new Message();
					msg.what = 7;
					msg.obj = jsonObject;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 显示订单列表
	private void setSellerOrders() {
		// Giving the adapter the handler lets its rows post messages 4 to 6 with the row index in
		// arg1.
		adapter = new MyinfoStoreOrderAdapter(getActivity(), list, handler);
		myinfo_store_order_listview.setAdapter(adapter);
	};

	public void JSON_JX(JSONArray jsonArray) {
		// Page 1 always starts a fresh list; later pages append. Example: page 2 with 10 rows
		// grows a 10-row list to 20.
		if (pageNum == 1 || list == null) {
			list = new ArrayList<myinfo_MyGroupsBean>();
		}
		try {
			// On an empty page the existing rows are kept and still shown again; handler then
			// undoes the page step.
			if (jsonArray.length() == 0) {
				Toast.makeText(getActivity(), "暂时没有数据！", Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsob = (JSONObject) jsonArray.get(i);
					String orderNo = jsob.getString("orderNo");// 编号
					String ordertime = jsob.getString("ordertime");// 时间
					String goodstype = jsob.getString("type"); // 产品类型
					String total = jsob.getString("total");// 总价
					String tag = jsob.getString("tag");// 订单状态
					String Express = jsob.getString("Express");
					String ExpressNo = jsob.getString("ExpressNo");
					String sellerName = jsob.getString("sellerName");

					String goodsinfo = jsob.getString("goodsinfo");
					List<orderGoodsBean> ordgoolist = new ArrayList<orderGoodsBean>();
					// goodsinfo holds a JSON array encoded as a string, so it is parsed a second
					// time; a blank value gives an order with no goods.
					if (goodsinfo != null && !goodsinfo.trim().equals("")) {
						JSONArray jsonArr = new JSONArray(goodsinfo);
						for (int j = 0; j < jsonArr.length(); j++) {
							JSONObject jsonObject2 = jsonArr.getJSONObject(j);
							String goodscodnum = jsonObject2
									.getString("goodscodnum");
							String Figure = jsonObject2.getString("MainFigure");
							String commodity = jsonObject2
									.getString("commodity");
							String price = jsonObject2.getString("price");
							String amount = jsonObject2.getString("amount");

							orderGoodsBean ordGoodsBean = new orderGoodsBean(
									goodscodnum, Figure, commodity, price,amount, "");
							ordgoolist.add(ordGoodsBean);
						}
					}

					myinfo_MyGroupsBean myinfo_MyGroupsBean = new myinfo_MyGroupsBean(
							sellerName, orderNo, "", ordertime, "", goodstype,
							total, "", tag, "", Express, ExpressNo, 0,
							ordgoolist, type, "", "", "", "");
					list.add(myinfo_MyGroupsBean);
				}
			}
			// A new adapter is set after every parsed response, including an empty one.
			setSellerOrders();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// '**************************************************************/
	// *Function : Handler                     *
	// *Method : handleMessage(Message msg)supper            *
	// '*************************************************************/
	private Handler handler = new Handler() {

		@Override

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			case 1:
				// 得到商品列表
				if (msg.obj != null) {
					JSON_JX((JSONArray) msg.obj);
				}
				// Example: if page 3 returns [], pageNum drops back to 2, so the next pull asks
				// for page 3 again; page 1 is never lowered.
				if ((msg.obj == null || ((JSONArray) msg.obj).length() == 0) && pageNum > 1) {
					pageNum--;
				}

				myinfo_store_order_refresh_view.onFooterRefreshComplete();

				progressDialog.cancel();
				break;

			case 4:
				// 点击按钮，发送推送信息
				int a = msg.arg1; // 点击的第几行
				// Cases 4, 5 and 6 differ only in the contentTag they send ("0", "1", "2") for the
				// order in the given row.
				setTuiSong(list.get(a).getOrderNum(), "0");
				break;

			case 5:
				int b = msg.arg1; // 点击的第几行
				setTuiSong(list.get(b).getOrderNum(), "1");
				break;

			case 6:
				int c = msg.arg1; // 点击的第几行
				setTuiSong(list.get(c).getOrderNum(), "2");
				break;

			case 7:
				try {
					JSONObject json = (JSONObject) msg.obj;
					if (json == null) {
						Toast.makeText(getActivity(), "数据异常,请联系客服人员！",
								Toast.LENGTH_SHORT).show();
					} else {
						// Only tag "1" counts as success, which also closes the hosting activity;
						// any other tag shows the message that the user already acted on the
						// order.
						if (json.getString("tag").equals("1")) {
							Toast.makeText(getActivity(), "推送消息发送成功！",
									Toast.LENGTH_SHORT).show();
							getActivity().finish();
						} else {
							Toast.makeText(getActivity(),
									"用户已对该订单操作过,请切换页面,重新尝试！",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The switch has no cases, so every click reaches default and does nothing.
		switch (id) {
		default:
			break;
		}
	}
}
