/*
 * Shows the user's group-buy orders in a list, fetched from the service by user id on a background
 * thread and handed back through a Handler to the main thread. Each raw JSON row is one ordered
 * goods item; the rows are merged into one bean per order number in list. grouplist holds the
 * subset the ListView currently shows and is rebuilt by the bottom filter buttons. A delete toggle
 * switches the adapter into a selection mode, and removeList sends a delete request whose reply
 * removes the row at positiona from both lists.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.example.citiescheap.Adapter.MyinfoMyGroupsAdapter;
import com.example.citiescheap.Bean.myinfo_MyGroupsBean;
import com.example.citiescheap.Bean.orderGoodsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的拼团列表
 */
@SuppressLint("HandlerLeak")
public class MyGroups extends Fragment implements View.OnClickListener {
	private ImageView Imag_My_MyGroups_back;
	private ImageView Imag_My_MyGroupso_remove;
	private ListView List_MyInfo_MyGroups;
	private SharedPreferences sharedPreferences;
	private String userID;
	/**
	 * Every parsed order, one bean per order number; it is the source that the filters and the
	 * full view copy from.
	 */
	private List<myinfo_MyGroupsBean> list;
	/**
	 * Orders currently bound to the ListView; each filter or reload replaces it with a new list
	 * rather than changing it in place.
	 */
	private List<myinfo_MyGroupsBean> grouplist;
	private Handler handler;
	/**
	 * Delete-selection mode flag passed to every adapter built here, so switching filters keeps
	 * the current mode.
	 */
	private boolean boo = false;
	private RadioButton Imag_MyGroups_Botm_1;
	private RadioButton Imag_MyGroups_Botm_2;
	private RadioButton Imag_MyGroups_Botm_3;
	private RadioButton Imag_MyGroups_Botm_4;
	private RadioButton Imag_MyGroups_Botm_5;
	private Dialog dialog;
	/**
	 * Index into grouplist, not list; it must point at the chosen row before the delete reply is
	 * handled.
	 */
	public int positiona;//删除条目位置
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myinfo_mygroups, null);
		grouplist = new ArrayList<myinfo_MyGroupsBean>();
		sharedPreferences = getActivity().getSharedPreferences("userInfo",
				getActivity().MODE_PRIVATE);
		// Loading dialog that cannot be cancelled, so it stays up until message 1 or message 4
		// dismisses it.
		dialog = new Dialog(getActivity(), R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		dialog.setCancelable(false);
		dialog.show();
		// An empty id is used if none was saved, and it goes into the query string unchanged.
		userID = sharedPreferences.getString("userid", "");
		Imag_My_MyGroups_back = (ImageView) view
				.findViewById(R.id.Imag_My_MyGroups_back);
		Imag_My_MyGroupso_remove = (ImageView) view
				.findViewById(R.id.Imag_My_MyGroupso_remove);
		List_MyInfo_MyGroups = (ListView) view
				.findViewById(R.id.List_MyInfo_MyGroups);
		Imag_My_MyGroups_back.setOnClickListener(this);
		Imag_My_MyGroupso_remove.setOnClickListener(this);
		/* 底部按钮改变切换 */
		Imag_MyGroups_Botm_1 = (RadioButton) view
				.findViewById(R.id.Imag_MyGroups_Botm_1);
		Imag_MyGroups_Botm_2 = (RadioButton) view
				.findViewById(R.id.Imag_MyGroups_Botm_2);
		Imag_MyGroups_Botm_3 = (RadioButton) view
				.findViewById(R.id.Imag_MyGroups_Botm_3);
		Imag_MyGroups_Botm_4 = (RadioButton) view
				.findViewById(R.id.Imag_MyGroups_Botm_4);
		Imag_MyGroups_Botm_5 = (RadioButton) view
				.findViewById(R.id.Imag_MyGroups_Botm_5);
		Imag_MyGroups_Botm_1.setOnClickListener(this);
		Imag_MyGroups_Botm_2.setOnClickListener(this);
		Imag_MyGroups_Botm_3.setOnClickListener(this);
		Imag_MyGroups_Botm_4.setOnClickListener(this);
		Imag_MyGroups_Botm_5.setOnClickListener(this);

		// Row clicks are ignored; row actions are left to the adapter.
		List_MyInfo_MyGroups
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

		// Created on the main thread before getZhiFuList starts its thread, because the worker
		// threads post to this handler and all UI updates happen here. Codes: 1 order list JSON, 3
		// delete reply, 4 network failure.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Parsing runs before display because setZhiFuListList copies list, which
				// JSON_JXZhiFuList has just rebuilt.
				case 1:
					// 将获得的json传给解析方法获得一个list
					JSON_JXZhiFuList(msg.obj.toString());
					// 解析完成后关闭加载框并显示数据
					setZhiFuListList();
					break;

				case 2:// 得到数据显示到listview中
					setZhiFuListList();
					break;
					
				case 3:
					JSON_JXremoveList(msg.obj.toString());
					break;
				// Only getZhiFuList sends this code; it closes the loading dialog so the screen is
				// not left blocked.
				case 4:
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					Toast.makeText(getActivity(), "网络连接失败！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};

		getZhiFuList();
		return view;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_My_MyGroups_back:
			getActivity().finish();
			break;

		case R.id.Imag_My_MyGroupso_remove:// 点击删除切换显示删除选择

			// Each click flips the mode and rebuilds the adapter; with nothing shown the click
			// does nothing.
			if (grouplist != null && grouplist.size() != 0) {
				boo = !boo;
				MyinfoMyGroupsAdapter adapter = new MyinfoMyGroupsAdapter(this,grouplist, boo);
				List_MyInfo_MyGroups.setAdapter(adapter);
			}

			break;
		case R.id.Imag_MyGroups_Botm_1:// 未分组的拼团项

			// A copy of list is bound, so removing a row from grouplist by index does not shift
			// list, which is cleaned by reference instead. If list is empty the current adapter
			// stays.
			if (list != null && list.size() != 0) {
				grouplist = new ArrayList<myinfo_MyGroupsBean>(list);
				MyinfoMyGroupsAdapter adapter = new MyinfoMyGroupsAdapter(this,grouplist, boo);
				List_MyInfo_MyGroups.setAdapter(adapter);
			}
			break;

		case R.id.Imag_MyGroups_Botm_2:

			setSortGroupList("待支付");

			break;

		case R.id.Imag_MyGroups_Botm_3:

			setSortGroupList("未消费");

			break;

		case R.id.Imag_MyGroups_Botm_4:

			setSortGroupList("已送货未评价");

			break;

		case R.id.Imag_MyGroups_Botm_5:

			setSortGroupList("退款单");
			break;
		default:
			break;
		}
	}

	/*将数据分组到grouplist集合中*/
	private void setSortGroupList(String orderTag)
	{
		// Keeps only orders whose tag equals orderTag exactly; for example "未消费" keeps just beans
		// with that exact tag. An empty result is still bound, which clears the view.
		grouplist = new ArrayList<myinfo_MyGroupsBean>();
		//判断集合存在 并且长度不为0
		if (list != null && list.size() != 0) {
			for(int i=0;i<list.size();i++){
				if(list.get(i).getOrderTag().equals(orderTag))
				{
					grouplist.add(list.get(i));
				}
			}
		}
		MyinfoMyGroupsAdapter adapter = new MyinfoMyGroupsAdapter(this,grouplist, boo);
		List_MyInfo_MyGroups.setAdapter(adapter);
	}
	
	// 请求订单列表
		private void getZhiFuList() {
			// Reads the whole reply, joining lines without separators, which is harmless for JSON,
			// then sends it as message 1; a bad URL or an I/O error sends message 4 instead.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						URL url = new URL(getString(R.string.service)
								+ "GetMyOrderlist?userid=" + userID);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setConnectTimeout(Tools.timeout);
						conn.setReadTimeout(Tools.timeout);
						InputStream in = conn.getInputStream();
						InputStreamReader ir = new InputStreamReader(in);
						BufferedReader br = new BufferedReader(ir);
						String line = null;
						StringBuffer sb = new StringBuffer();
						try {
							while ((line = br.readLine()) != null) {
								sb.append(line);
							}
						} finally {
							in.close();
							ir.close();
							br.close();
							conn.disconnect();
						}

						Message msg = new Message();
						msg.what = 1;
						msg.obj = sb.toString();
						handler.sendMessage(msg);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);
					}
				}

			}).start();
		}

		/**
		 * Showing the full list also ends the initial loading state, so the dialog is dismissed
		 * here.
		 */
		private void setZhiFuListList() {// 查询到的list显示到listview中
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			grouplist = new ArrayList<myinfo_MyGroupsBean>();
			grouplist.addAll(list);
			MyinfoMyGroupsAdapter adapter = new MyinfoMyGroupsAdapter(this,
					grouplist, boo);
			List_MyInfo_MyGroups.setAdapter(adapter);
			
		}

		// 将json解析为list
		public void JSON_JXZhiFuList(String json) {
			// Rebuilt on every parse; if a JSONException is thrown, the orders merged before that
			// row stay in list.
			list = new ArrayList<myinfo_MyGroupsBean>();
			try {
				JSONArray jsar = new JSONArray(json);
				// 判断获得的json长度是否为0
				if (jsar.length() == 0) {
					Toast.makeText(getActivity(), "暂时没有数据！", Toast.LENGTH_SHORT)
							.show();
				} else {

					for (int i = 0; i < jsar.length(); i++) {
						JSONObject jsob = (JSONObject) jsar.get(i);
						// 订单编号
						String orderNo = jsob.getString("orderNo");
						// 下单时间
						String ordertime = jsob.getString("ordertime");
						// 付款时间
						String paytime = jsob.getString("paytime");
						// 订单类型
						String type = jsob.getString("type");
						// 订单金额
						String total = jsob.getString("total");
						// 提取状态
						String isreceipt = jsob.getString("isreceipt");
						// 订单状态
						String tag = jsob.getString("tag");
						// 支付方式
						String paytype = jsob.getString("paytype");
						// 快递名称
						String Express = jsob.getString("Express");
						// 快递单号
						String ExpressNo = jsob.getString("ExpressNo");
						// 商品编码
						String goodscodnum = jsob.getString("goodscodnum");
						// 图片编号
						String Figure = jsob.getString("Figure");
						// 商品名称
						String commodity = jsob.getString("commodity");
						// 商品价格
						String price = jsob.getString("price");
						// 商品数量
						String amount = jsob.getString("amount");

						// Rows sharing an order number are merged. For example rows A/g1, A/g2 and
						// B/g3 give two beans: A holding goods [g1, g2] and B holding [g3].
						if (list.size() != 0) {
							int count = 0;
							for (int m = 0; m < list.size(); m++) {
								if (list.get(m).getOrderNum().equals(orderNo)) {
									orderGoodsBean ordGoodsBean = new orderGoodsBean(
											goodscodnum, Figure, commodity,
											price, amount, null);
									list.get(m).getOrdgoodslist()
											.add(ordGoodsBean);
									count++;
								}
							}
							// No existing bean had this order number, so the row starts a new
							// order with a one-item goods list.
							if (count == 0) {
								List<orderGoodsBean> ordgoolist = new ArrayList<orderGoodsBean>();
								orderGoodsBean ordGoodsBean = new orderGoodsBean(
										goodscodnum, Figure, commodity, price,
										amount, null);
								ordgoolist.add(ordGoodsBean);
								myinfo_MyGroupsBean bean = new myinfo_MyGroupsBean(
										orderNo, type, ordertime, paytime,
										type, total, isreceipt, tag, paytype,
										Express, ExpressNo, ordgoolist);
								list.add(bean);
							}

						} else {
							List<orderGoodsBean> ordgoolist = new ArrayList<orderGoodsBean>();
							orderGoodsBean ordGoodsBean = new orderGoodsBean(
									goodscodnum, Figure, commodity, price,
									amount, null);
							ordgoolist.add(ordGoodsBean);
							myinfo_MyGroupsBean bean = new myinfo_MyGroupsBean(
									orderNo, type, ordertime, paytime, type,
									total, isreceipt, tag, paytype, Express,
									ExpressNo, ordgoolist);
							list.add(bean);
						}

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		/**
		 * Sends the delete request on its own thread and posts the reply as message 3; on an
		 * exception only the stack trace is printed, so no message is posted.
		 */
		public void removeList(final String orderno){
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						URL url = new URL(getString(R.string.service)
								+ "DelMyOrderList?orderno=" + orderno);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setConnectTimeout(Tools.timeout);
						conn.setReadTimeout(Tools.timeout);
						InputStream in = conn.getInputStream();
						InputStreamReader ir = new InputStreamReader(in);
						BufferedReader br = new BufferedReader(ir);
						String line = null;
						StringBuffer sb = new StringBuffer();
						try {
							while ((line = br.readLine()) != null) {
								sb.append(line);
							}
						} finally {
							in.close();
							ir.close();
							br.close();
							conn.disconnect();
						}

						Message msg = new Message();
						msg.what = 3;
						msg.obj = sb.toString();
						handler.sendMessage(msg);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}).start();
		}
		
		/**
		 * The reply is an array of objects, each carrying a tag. "0" or an empty array shows the
		 * failure toast, and any other tag counts as success.
		 */
		public void JSON_JXremoveList(String json) {
			try {
				JSONArray jsar = new JSONArray(json);
				if (jsar.length() == 0) {
					Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT)
							.show();
				} else {
					for (int i = 0; i < jsar.length(); i++) {
						JSONObject jsob = (JSONObject) jsar.get(i);
						String tag = jsob.getString("tag");
						if (tag.equals("0")) {
							Toast.makeText(getActivity(), "删除失败！",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "删除成功！",
									Toast.LENGTH_SHORT).show();
							boo = false;
							// grouplist.remove(int) returns the removed bean, and
							// list.remove(Object) then drops that same bean. For example,
							// positiona 2 under a filter removes the third visible order and its
							// entry in the full list.
							list.remove(grouplist.remove(positiona));
							// The adapter is rebuilt with boo reset to false, so the view leaves
							// delete mode after a successful delete.
							MyinfoMyGroupsAdapter adapter = new MyinfoMyGroupsAdapter(this,grouplist, boo);
							List_MyInfo_MyGroups.setAdapter(adapter);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
}
