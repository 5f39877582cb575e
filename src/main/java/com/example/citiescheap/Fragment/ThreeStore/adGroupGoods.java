/*
 * Fetches the group-buy goods for the industry type and area passed in the arguments and shows
 * them in a list behind a progress dialog that cannot be dismissed. A worker thread posts the form
 * request, and a 200 response body reaches the main-thread handler as message 1, which parses it
 * into goodsBeanlist and shows at most the first five items. Baidu location runs alongside the
 * request. Each parsed body is kept in goodsJson, so when a fix arrives the same body is parsed
 * again with real coordinates, and the client stops after that fix. The handler must exist before
 * the request thread or the location client starts.
 */
package com.example.citiescheap.Fragment.ThreeStore;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.citiescheap.Activity.GroupGoodsDetailsActivity;
import com.example.citiescheap.Adapter.MainGoodsAdapter;
import com.example.citiescheap.Bean.GoodsInfoBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购商品列表
 */
@SuppressLint("HandlerLeak")
public class adGroupGoods extends Fragment {
	/** 类型标识 **/
	private String IndustryType;
	/** 区域标识 **/
	private String areano;
	/** 一次加载5条数据 **/
	private int start = 0;
	private int end = 0;
	/** 自定义标题栏 **/
	private TextView store_three_goods_title;
	private ListView List_ThreeStore_Goods;
	/** 返回按钮 **/
	private ImageView Imag_ThreeStore_back;
	/**
	 * temp backs the adapter with the visible items; message 4 appends temp2 to it, and
	 * setGoodsList always recreates temp2 empty.
	 */
	private List<GoodsInfoBean> temp;
	private List<GoodsInfoBean> temp2;
	private MainGoodsAdapter adapter;
	/**
	 * The full parsed list; item clicks index it by list position, not temp.
	 */
	private List<GoodsInfoBean> goodsBeanlist;
	private Dialog dialog;
	private DisplayImageOptions options;
	private Handler handler;
	/** 经纬度 **/
	private double lat;
	private double longt;
	private LocationClient mLocClient;
	/**
	 * Overwritten for each parsed item; it holds only the last item's distance.
	 */
	double length = 0;
	/** 最近一次返回的商品数据 **/
	private volatile String goodsJson;

	/** 在主线程关闭进度框 **/
	private void cancelDialog() {
		// Called from the worker thread, so the cancel is posted to the main thread, and it is
		// skipped once the fragment is detached.
		handler.post(new Runnable() {
			public void run() {
				if (getActivity() != null)
					dialog.cancel();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.store_three_goods, null);
		dialog = new Dialog(getActivity(), R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		// The dialog cannot be cancelled and the back key is swallowed, so it closes only through
		// setGoodsList, an empty result array or a failed load.
		dialog.setOnKeyListener(onKeyListener);
		dialog.setCancelable(false);
		dialog.show();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_error)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(0))// 设置成圆角图片
				.build();// 创建配置过得DisplayImageOption对象
		// After recreation the saved values are used with "" as default; on first creation
		// getArguments() must be non-null.
		if (savedInstanceState != null) {
			IndustryType = savedInstanceState.getString("IndustryType", "");
			areano = savedInstanceState.getString("areano", "");
		} else {
			IndustryType = getArguments().getString("IndustryType");
			areano = getArguments().getString("areano");
		}
		store_three_goods_title = (TextView) view.findViewById(R.id.store_three_goods_title);
		store_three_goods_title.setText("团购列表");
		List_ThreeStore_Goods = (ListView) view.findViewById(R.id.List_ThreeStore_Goods);
		Imag_ThreeStore_back = (ImageView) view.findViewById(R.id.Imag_ThreeStore_back);
		Imag_ThreeStore_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		// Created on the main thread, so handleMessage runs there and may touch views; detached
		// fragments drop every message.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (getActivity() == null)
					return;
				switch (msg.what) {
				/** 团购商品信息 **/
				case 1:
					// Kept so the location callback can parse the same body again once coordinates
					// are known.
					goodsJson = msg.obj.toString();
					JSON_JX(goodsJson);
					break;
				/** 上拉加载刷新 **/
				case 4:
					// Rebuilds the adapter over the grown temp with isGoodsList set to 2 and
					// scrolls to start.
					temp.addAll(temp2);
					adapter = new MainGoodsAdapter(getActivity(), temp, options);
					adapter.isGoodsList = 2;
					List_ThreeStore_Goods.setAdapter(adapter);
					List_ThreeStore_Goods.setSelection(start);
					break;

				default:
					break;
				}
			};

		};
		/** 获取当前经纬度 **/
		mLocClient = new LocationClient(getActivity()); // 声明LocationClient类
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation arg0) {
				// A fix replaces the 0,0 default used by JSON_JX.
				lat = arg0.getLatitude();
				longt = arg0.getLongitude();
				// Goods already parsed without a location get their distances computed again.
				String json = goodsJson;
				if (json != null) {
					handler.obtainMessage(1, json).sendToTarget();
				}
				// The scan span is 2000 ms, so without this stop the client would keep reporting a
				// fix every two seconds.
				mLocClient.stop();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(2000);
		option.setAddrType("all");
		// 设置定位参数
		mLocClient.setLocOption(option);
		// 开始定位
		mLocClient.start();
		/** 开始获取商品数据 */
		getHOTGoods();
		/** 点击商品详情 **/
		List_ThreeStore_Goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(getActivity(), GroupGoodsDetailsActivity.class);
				// arg2 is the row position, matched against goodsBeanlist, whose first rows are
				// the same beans setGoodsList puts in temp.
				intent.putExtra("goodsID", goodsBeanlist.get(arg2).getGoodsID());
				startActivity(intent);
			}
		});
		return view;
	}

	/** 切换时保存数据 **/
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored so onCreateView can restore both values instead of reading the arguments again.
		outState.putString("IndustryType", IndustryType);
		outState.putString("areano", areano);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the location requests when the fragment is destroyed.
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	/** 获取团购商品列表 **/
	private void getHOTGoods() {
		// Empties the visible items before the new request; the adapter still holds this same
		// list.
		if (temp != null) {
			temp.clear();
		}
		/** URL前缀 **/
		new Thread(new Runnable() {
			public void run() {
				final String uri = getString(R.string.service) + "GetTuangouList";
				try {
					/** 拼凑出地址的字符串 */
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("industrytype", IndustryType));
					params.add(new BasicNameValuePair("areano", areano));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					// Tools.timeout is applied to both connecting and reading the response.
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// 请求和响应都成功了
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获取返回数据
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						// Only a 200 response reaches the handler. Other status codes and IO
						// failures are logged and close the loading dialog.
						handler.sendMessage(msg);
					} else {
						// A non-200 status only logs and closes the dialog; the list keeps
						// whatever it showed.
						System.out.println("======连接超时，请检查网络连接！=======+");
						cancelDialog();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					cancelDialog();
				} catch (IOException e) {
					e.printStackTrace();
					cancelDialog();
				}
			}
		}).start();
	}

	/** 一次加载5条数据 **/
	private void setGoodsList() {
		// Example: with 7 goods, end becomes 5 and temp gets indexes 0 to 4.
		start = 0;
		end = start + 5;
		if (end > goodsBeanlist.size()) {
			end = goodsBeanlist.size();
		}
		temp = new ArrayList<GoodsInfoBean>();
		temp2 = new ArrayList<GoodsInfoBean>();
		/** 第一次进去加载时 **/
		for (int i = start; i < end; i++) {
			temp.add(goodsBeanlist.get(i));
		}
		adapter = new MainGoodsAdapter(getActivity(), temp, options);
		List_ThreeStore_Goods.setAdapter(adapter);
		List_ThreeStore_Goods.setSelection(start);
		// The success path's dialog close; it runs on the main thread because JSON_JX is called
		// from the handler.
		dialog.cancel();
	}

	/** 解析json **/
	public void JSON_JX(String str) {
		// Reused across parses, so a second parse after a location fix replaces the earlier beans.
		if (goodsBeanlist != null) {
			goodsBeanlist.clear();
		} else {
			goodsBeanlist = new ArrayList<GoodsInfoBean>();
		}
		try {
			JSONArray jsar = new JSONArray(str);
			GoodsInfoBean bean;
			// An empty array closes the dialog and keeps the previous adapter and rows.
			if (jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					/** 商品编号 **/
					String goodsID = jsob.getString("goodscodnum");
					/** 图片 **/
					String goodsPictrue = jsob.getString("MainFigure");
					/** 商品名字 **/
					String goodsName = jsob.getString("commodity");
					/** 商品简介 **/
					String goodsBeif = jsob.getString("profile");
					/** 商品现价 **/
					String goodsNowPrice = jsob.getString("price");
					/** 商品原价 **/
					String goodsOldPrice = jsob.getString("orgprice");
					/** 商品购买 **/
					String goodsPurchase = jsob.getString("purchase");
					/** IndustryType **/
					String IndustryType = jsob.getString("IndustryType");
					/** 购买人地址 **/
					String location = jsob.getString("location");
					/** 回购 **/
					String reorder = jsob.getString("reorder");
					/** 商品浏览 **/
					String goodsBrowse = jsob.getString("Browse");
					/** 购买人多少 **/
					String goodsAmount = jsob.getString("amount");
					String score = jsob.getString("score");
					String purchamount = jsob.getString("purchamount");
					/** 地址 **/
					double Longitude = 0;
					// A blank value or the literal text "null" is treated as coordinate 0;
					// anything else must parse as a double.
					if (jsob.getString("Longitude") == null || jsob.getString("Longitude").trim().equals("")
							|| jsob.getString("Longitude").trim().equals("null")) {
						Longitude = 0;
					} else {
						Longitude = Double.parseDouble(jsob.getString("Longitude"));
					}
					double Latitude = 0;
					if (jsob.getString("Latitude") == null || jsob.getString("Latitude").trim().equals("")
							|| jsob.getString("Latitude").trim().equals("null")) {
						Latitude = 0;
					} else {
						Latitude = Double.parseDouble(jsob.getString("Latitude"));
					}
					// Argument order is own latitude, item latitude, own longitude, item
					// longitude; the result is stored in the bean as text.
					length = Tools.getDistatce(lat, Latitude, longt, Longitude);
					bean = new GoodsInfoBean(goodsID, goodsPictrue, goodsName, goodsBeif, goodsNowPrice, goodsOldPrice,
							goodsPurchase, purchamount, goodsAmount, goodsBrowse, location, reorder, IndustryType,
							score, String.valueOf(length));
					goodsBeanlist.add(bean);
				}
				// The list is shown only after every item has parsed.
				setGoodsList();
			} else {
				dialog.cancel();
			}
		} catch (JSONException e) {
			// A parse failure closes the dialog; beans added before the failing item stay in
			// goodsBeanlist but are not shown.
			e.printStackTrace();
			dialog.cancel();
		}
	}

	/** 进度框显示时屏蔽返回键 **/
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			// Consumes back events with no repeat, so the dialog cannot be closed by the back key;
			// other keys pass through.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			}

			return false;
		}
	};
}
