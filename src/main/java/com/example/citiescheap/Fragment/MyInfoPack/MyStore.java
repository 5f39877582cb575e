/*
 * Builds a seller dashboard: a grid of eight labelled entries, each opening a fragment, an
 * activity or a dialog. onCreateView reads the logged-in user id from the "userInfo" preferences
 * and starts a background request for that user. A main-thread Handler stores the returned
 * isseller and sellerCodnum values. Grid clicks match on the entry's label text and check isseller
 * before navigating. Fragments replace the fragment_Show container through toFragment and are
 * added to the back stack. Until the request answers, isseller is null, so gated entries show the
 * no-permission toast.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.citiescheap.Activity.MyinfoStoreOrderActivity;
import com.example.citiescheap.Activity.MyinfoStorePrivateActivity;
import com.example.citiescheap.Activity.MyinfoStoreQuanActivity;
import com.example.citiescheap.Activity.ShowFragmentActivity;
import com.example.citiescheap.Adapter.MyinfoCustomAdapter;
import com.example.citiescheap.Bean.PrivateCustomBean;
import com.example.citiescheap.Fragment.Store.MyStoreInfo;
import com.example.citiescheap.Fragment.Store.SortManage;
import com.example.citiescheap.Fragment.Store.goodsManage;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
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

/**
 *	商家的功能
 * 
 */
@SuppressLint("HandlerLeak")
public class MyStore extends Fragment implements View.OnClickListener {

	private GridView Grid_MyInfo_MyStore;
	private ImageView Imag_My_MyStore_back;
	private ImageView Imag_My_MyStore_Person;
	private Handler handler;
	private List<PrivateCustomBean> list;
	private PrivateCustomBean bean;
	
	//商家账号的配置，是否有权限
	private String isseller;
	
	//当前用户的登录ID
	private String userId;
	
	/**
	 * Filled from the user-info response and passed as the sellerid extra when the evaluation
	 * screen is opened.
	 */
	private String sellerCodnum;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.myinfo_mystore, null);

		Grid_MyInfo_MyStore = (GridView) view
				.findViewById(R.id.Grid_MyInfo_MyStore);

		Imag_My_MyStore_back = (ImageView) view
				.findViewById(R.id.Imag_My_MyStore_back);
		Imag_My_MyStore_back.setOnClickListener(this);

		Imag_My_MyStore_Person = (ImageView) view
				.findViewById(R.id.Imag_My_MyStore_Person);
		Imag_My_MyStore_Person.setOnClickListener(this);
		
		
		// An absent userid yields an empty string, which is still sent to the server as the userid
		// parameter.
		SharedPreferences sf = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sf.getString("userid", "");
		
		
		// Created on the UI thread, so handleMessage runs there; background threads post their
		// results through it instead of touching views or fields directly.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case 1:
					// what=1 carries the raw response text that getHOTGoods posts.
					JSON_JX(msg.obj.toString());
					break;
					
				case 2:
					try {
						if (msg.obj != null) {
							// what=2 carries the JSONArray from the user-info request, and only
							// its first object is read. A null array skips everything and leaves
							// isseller null. An empty array or a missing key throws JSONException,
							// which is caught and printed, so the fields keep whatever was
							// assigned before the throw.
							JSONObject json = ((JSONArray) msg.obj).getJSONObject(0);
							if (json != null) {
								// 是否 开通商家账号
								isseller = json.getString("isseller");
								sellerCodnum = json.getString("sellerCodnum");
								// The value "2" hides the edit-profile icon; any other value
								// leaves it visible.
								if (isseller != null && isseller.trim().equals("2")) {
									// 不显示修改
									Imag_My_MyStore_Person.setVisibility(View.GONE);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		};
		// 根据 userid 获取用户信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the main thread, and its result goes to the Handler as
				// message 2 rather than being applied here.
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service) + "GetUserInfoById", "userid", userId);
				Message message = handler.obtainMessage(2);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();

		// This order fixes the grid positions, and the click listener matches on these exact label
		// strings, so any change to a label must be made in the listener too.
		list = new ArrayList<>();
		bean = new PrivateCustomBean("", "", "", "商品管理", R.drawable.my_store_goods);
		list.add(bean);
		bean = new PrivateCustomBean("", "", "", "团购管理", R.drawable.my_store_groups);
		list.add(bean);
		bean = new PrivateCustomBean("", "", "", "分类管理", R.drawable.my_store_sort);
		list.add(bean);
		bean = new PrivateCustomBean("", "", "", "评价管理",R.drawable.my_store_pingjia);
		list.add(bean);
		bean = new PrivateCustomBean("", "", "", "订单管理", R.drawable.my_store_order);
		list.add(bean);
		bean = new PrivateCustomBean("", "", "", "私人订制", R.drawable.my_store_private);
		list.add(bean);
		bean = new PrivateCustomBean("", "", "", "优惠活动", R.drawable.my_store_youhuihd);
		list.add(bean);
		bean = new PrivateCustomBean("", "", "", "卡券管理", R.drawable.my_store_youhuiquant);
		list.add(bean);

		MyinfoCustomAdapter adapter = new MyinfoCustomAdapter(getActivity(),list);
		Grid_MyInfo_MyStore.setAdapter(adapter);

		// Dispatch compares the label at the clicked position, not the position number, so
		// reordering the list needs no listener change.
		Grid_MyInfo_MyStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 商品管理
				if (list.get(position).getPrivateName().equals("商品管理")) {
					
					// 判断 账号 是否 开通了 权限
					if ((isseller != null) && (isseller.trim().equals("1"))) {
						// Goods and group-buy entries open the same fragment; the istuan argument,
						// "0" here and "1" below, selects the mode.
						goodsManage fragment = new goodsManage();
						Bundle data = new Bundle();
						data.putString("istuan", "0");
						fragment.setArguments(data);
						toFragment(fragment);
					} else {
						Toast.makeText(getActivity(), "该账号没有权限!", Toast.LENGTH_SHORT).show();
					}

				// 团购管理
				} else if (list.get(position).getPrivateName().equals("团购管理")) {
					
					// 判断 账号 是否 开通了 权限
					if ((isseller != null) && (isseller.trim().equals("1"))) {
						goodsManage fragment = new goodsManage();
						Bundle data = new Bundle();
						data.putString("istuan", "1");
						fragment.setArguments(data);
						toFragment(fragment);
					} else {
						Toast.makeText(getActivity(), "该账号没有权限!", Toast.LENGTH_SHORT).show();
					}
					
				// 商品分类管理
				} else if (list.get(position).getPrivateName().equals("分类管理")) {
					
					// 判断 账号 是否 开通了 权限
					if ((isseller != null) && (isseller.trim().equals("1"))) {
						SortManage smfragment = new SortManage();
						toFragment(smfragment);
					} else {
						Toast.makeText(getActivity(), "该账号没有权限!", Toast.LENGTH_SHORT).show();
					}

				} else if (list.get(position).getPrivateName().equals("评价管理")) {
						
					// Tools.showfragmentID is set to 19 before ShowFragmentActivity is launched.
					// This entry only requires isseller to be non-null, so any loaded value
					// passes, and a null value does nothing without a toast.
					Tools.showfragmentID = 19;
					
					if (isseller != null ) {
						Intent intent = new Intent(getActivity(), ShowFragmentActivity.class);
						intent.putExtra("sellerid", sellerCodnum);
						intent.putExtra("isshow", "1");
						startActivity(intent);
					}
					
				// 订单管理
				} else if (list.get(position).getPrivateName().equals("订单管理")) {
					 // Order management opens with no isseller check.
					 startActivity(new Intent(getActivity(), MyinfoStoreOrderActivity.class));
					
				// 私人订制
				} else if (list.get(position).getPrivateName().equals("私人订制")) {
					
					// 判断 账号 是否 开通了 权限
					if ((isseller != null) && (isseller.trim().equals("2"))) {
						// 私人订制
						Intent intent = new Intent(getActivity(), MyinfoStorePrivateActivity.class);
						// Reached only when isseller is "2", the opposite value from the other
						// gated entries, which need "1".
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), "该账号没有权限!", Toast.LENGTH_SHORT).show();
					}

				// 优惠活动
				} else if (list.get(position).getPrivateName().equals("优惠活动")) {
					// The promotion entry only shows a notice dialog.
					showDialog();

				// 卡券管理
				} else if (list.get(position).getPrivateName().equals("卡券管理")) {
					
					// 判断 账号 是否 开通了 权限
					if ((isseller != null) && (isseller.trim().equals("1"))) {
						// 卡券管理
						Intent intent = new Intent(getActivity(), MyinfoStoreQuanActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), "该账号没有权限!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		return view;
	}

	// 提示信息
	private void showDialog() {
		// Builder.show() builds and displays the dialog; the OK button cancels it.
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(getActivity());
		alertbBuilder.setTitle("提示")
		.setMessage("功能内测中，尚未开放，敬请期待！")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(android.content.DialogInterface dialog,int which) {
				dialog.cancel();
			}
		}).create();
		alertbBuilder.show();
	}

	// 跳转Fragment
	private void toFragment(Fragment fragment) {
		// Swaps the fragment in R.id.fragment_Show of the host activity. Adding the transaction to
		// the back stack lets Back return to this grid.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment_Show, fragment);
		ft.addToBackStack(null);
		ft.commit();

	}

	/**
	 * 获取 用户热门商品
	 */
	private void getHOTGoods() {

		// Requests GetAppShopMemo for Tools.agentcodnum on the shared thread pool and reads the
		// whole body into one string. It posts that string as message 1. On a malformed URL or an
		// IO failure the error is printed and no message is sent.
		Tools.cachedThreadPool.execute(new Runnable() {

			public void run() {
				URL url = null;
				try {
					url = new URL(getString(R.string.service)+ "GetAppShopMemo" + "?userid=" + Tools.agentcodnum);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream is = conn.getInputStream();
					InputStreamReader reader = new InputStreamReader(is);
					BufferedReader br = new BufferedReader(reader);
					StringBuffer sbf = new StringBuffer();
					String temp = null;
					while ((temp = br.readLine()) != null) {
						// readLine strips line terminators, so the joined text has no newlines.
						sbf.append(temp);
					}
					is.close();
					reader.close();
					br.close();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = sbf.toString();
					handler.sendMessage(msg);

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setGoodsList() {
		// Rebinds the grid to the current list through a new adapter.
		MyinfoCustomAdapter adapter = new MyinfoCustomAdapter(getActivity(),list);
		Grid_MyInfo_MyStore.setAdapter(adapter);
	}

	// 解析JSON
	public void JSON_JX(String JSONDATE) {
		list = new ArrayList<>();

		try {
			JSONArray jsar = new JSONArray(JSONDATE);
			// An empty array shows the no-data toast; text that does not parse as a JSON array is
			// printed and otherwise ignored.
			if (jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
				}
				setGoodsList();
			} else {
				Toast.makeText(getActivity(), "暂时没有数据！", Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon finishes the whole host activity instead of popping the fragment back
		// stack.
		case R.id.Imag_My_MyStore_back:
			getActivity().finish();
			break;

		//跳转修改界面
		case R.id.Imag_My_MyStore_Person:
			// The edit icon opens MyStoreInfo in the same container; the icon stays reachable
			// unless isseller is "2".
			Fragment fragment = new MyStoreInfo();
			toFragment(fragment);

			break;

		default:
			break;
		}

	}

}
