/*
 * Shows the sellers whose name matches a search term passed in the launching Intent, ordered and
 * filtered by the device's position. A progress dialog appears and a Baidu location client starts;
 * when a location arrives the client is stopped and a background thread posts the term, agent code
 * and coordinates to the "GetSellerByNameNew" service. The resulting JSONArray returns to the UI
 * thread through a Handler, where it is parsed into TradeListBean items and bound to the list.
 * Tapping a row opens one of three store screens chosen by the seller's type, passing the seller
 * id.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.citiescheap.Activity.ShopStore.StoreAll;
import com.example.citiescheap.Activity.ShopStore.StorePerson;
import com.example.citiescheap.Activity.ShopStore.StoreQiYe;
import com.example.citiescheap.Adapter.SearchTradesAdapter;
import com.example.citiescheap.Bean.TradeListBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SearchResultActivity extends Activity implements View.OnClickListener {

	private DisplayImageOptions options;
	private ProgressDialog progressDialog;
	private ImageView Imag_sousuo_result_back;
	private ListView List_Search_Info;
	private List<TradeListBean> list;
	private SearchTradesAdapter adapter;
	private String search = "";// 搜索条件
	double length = 0;
	private Handler handler;

	/**
	 * Written by the location callback and then read by the search thread, so a search always
	 * carries the coordinates of the fix that started it.
	 */
	private double longt;
	private double lat;
	private LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_result);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();

		search = getIntent().getStringExtra("search");// 搜索条件

		// 商家图片配置
		options = new DisplayImageOptions.Builder()// 图片加载中...
				.showStubImage(R.drawable.ic_stub)
				// 图片URL为空时显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)// 图片加载失败
				.cacheInMemory(true)// 把图片缓存到内存
				.cacheOnDisc(true)// 把图片缓存到本地硬盘
				.displayer(new RoundedBitmapDisplayer(0))// 设置圆角
				.build();

		// The search waits on this client: no request is sent until onReceiveLocation runs.
		mLocClient = new LocationClient(
				getApplicationContext());
		// 注册监听函数，定位一次后停止并开始搜索
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				lat = location.getLatitude();
				longt = location.getLongitude();
				// Stopping here ends the 2000 ms periodic updates set below, so one fix leads to
				// one search rather than a new request on every update.
				mLocClient.stop();
				getHOTGoods();// 获取搜索结果
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(2000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();

		List_Search_Info = (ListView) findViewById(R.id.List_Search_Info);
		List_Search_Info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent; // 跳转界面
				// Type "3" opens StorePerson, type "2" opens StoreQiYe, and any other value opens
				// StoreAll; for example type "2" goes to StoreQiYe.
				if (Integer.valueOf(
						list.get(position).getTradeInfoType()).intValue() == 3) {
					intent = new Intent(SearchResultActivity.this,
							StorePerson.class);
				} else if (Integer
						.valueOf(
								list.get(position).getTradeInfoType())
						.intValue() == 2) {
					intent = new Intent(SearchResultActivity.this,
							StoreQiYe.class);
				} else {
					intent = new Intent(SearchResultActivity.this,
							StoreAll.class);
				}

				intent.putExtra("sellerid", list.get(position).getTradeInfoID());
				startActivity(intent);
			}
		});
		Imag_sousuo_result_back = (ImageView) findViewById(R.id.Imag_sousuo_result_back);
		Imag_sousuo_result_back.setOnClickListener(this);

		// Created on the main thread, so handleMessage runs there and may touch views and the
		// dialog that the worker thread must not touch.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// A null result skips parsing, so the list keeps its previous contents, or
					// stays empty before the first result.
					if (msg.obj != null) {
						JSON_JX((JSONArray) msg.obj);
					}
					// Cancelled on every what=1 message, whether or not a result came back, so the
					// dialog never outlives the request.
					progressDialog.cancel();
					break;
				}
			}
		};

	}

	/**
	 * 商品列表界面设置
	 * */
	private void setGoodsList() {
		/* ListView列表 */
		adapter = new SearchTradesAdapter(SearchResultActivity.this, list,
				options);
		// A new adapter is built over the freshly built list each time, replacing whatever the
		// view showed before.
		List_Search_Info.setAdapter(adapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates if the screen closes before any fix arrived.
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.Imag_sousuo_result_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取商铺 通过商铺名
	 * */
	private void getHOTGoods() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("agentcodnum", Tools.agentcodnum);
				params.put("sellername", search); // 搜索条件
				params.put("fromX", String.valueOf(longt)); // 搜索条件经度
				params.put("fromY", String.valueOf(lat)); // 搜索纬度
				JSONArray jsonObject = HttpUtils.requestMethod(
						getString(R.string.service) + "GetSellerByNameNew",
						params);
				// The message carries the service result from this worker thread to the Handler;
				// what=1 is the only case the Handler acts on.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = jsonObject;
				handler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * JSONArray解析
	 * */
	public void JSON_JX(JSONArray jsar) {
		// Replaced on each parse, so the adapter set later binds only this response's sellers.
		list = new ArrayList<TradeListBean>();
		try {

			// An empty array shows a toast and still reaches setGoodsList, so the view shows an
			// empty list.
			if (jsar.length() == 0) { // 判断是否搜索到值

				Toast.makeText(getApplicationContext(), "暂无商家数据！",
						Toast.LENGTH_SHORT).show();
			} else {

				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);

					String sellerid = jsob.getString("sellerid");// id
					String sellerFigure = jsob.getString("sellerFigure");// 图片路径
					String sellerName = jsob.getString("sellerName");// 商家名称
					String profile = jsob.getString("profile");// 商家简介
					String tradeInfoPrice = jsob.getString("perprice"); // 消费金额

					// Blank, missing or literal "null" prices become "0.0"; for example " null "
					// trims to "null" and is stored as "0.0".
					if (tradeInfoPrice == null || tradeInfoPrice.trim().equals("")
							|| tradeInfoPrice.trim().equals("null")) {
						// tradeInfoPrice 为null 或空白 或字符串"null" 赋值为0.0
						tradeInfoPrice = "0.0";
					}
					String discount = jsob.getString("discount"); // 打折信息

					if (discount == null || discount.trim().equals("")
							|| discount.trim().equals("null")) {
						// discount 为null 或空白 或字符串"null" 赋值为0.0
						discount = "0.0";
					}
					String adress = jsob.getString("adress");// 地址
					// Kept in the bean and read later by the item click handler to choose the
					// store screen.
					String type = jsob.getString("type");// 商家类型：3 个人；2 企业；其他

					String IndustryType = jsob.getString("IndustryType");
					String location = jsob.getString("location");
					String reorder = jsob.getString("reorder");// 列表位置
					String distance = jsob.getString("distance"); // 距离
					String Longitude = jsob.getString("Longitude"); // 经度
					String Latitude = jsob.getString("Latitude"); // 纬度
					TradeListBean bean = new TradeListBean(sellerid,
							sellerName, sellerFigure, tradeInfoPrice, profile,
							adress, distance, type, location, reorder,
							IndustryType, "", Latitude, Longitude, discount);
					list.add(bean);

				}
			}
			setGoodsList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
