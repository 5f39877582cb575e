/*
 * Shows a map centred on the device location, with one marker for each seller from the
 * GetSellerList service whose industry code matches the "IndustryCom" intent extra. onCreate sets
 * up the map, a location client and marker taps, then calls getHOTGoods. That method posts the
 * industry and area codes on a background thread and hands the response text to the main-thread
 * handler as message 2. JSON_JX parses it and clears the map, then showIndustryStores filters the
 * sellers and initOverlay draws each marker. markerlist and maplist2 are filled in the same order,
 * so a tapped marker's index finds its seller.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.citiescheap.Activity.ShopStore.StoreAll;
import com.example.citiescheap.Activity.ShopStore.StorePerson;
import com.example.citiescheap.Activity.ShopStore.StoreQiYe;
import com.example.citiescheap.Bean.MapAddessBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MapShopActivity2 extends Activity {

	MapView mMapView;
	BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Marker icon; initOverlay replaces it for each seller, so onDestroy recycles whichever
	 * descriptor was assigned last.
	 */
	private BitmapDescriptor bdA;
	// 定位相关
	LocationClient mLocClient;
	boolean isFirstLoc = true; // 是否首次定位

	private Spinner Spinner_Near_Shop_Map;
	/**
	 * Sellers that passed the industry filter; entry i belongs to markerlist entry i.
	 */
	private List<MapAddessBean> maplist2;
	/**
	 * Sellers from the latest response whose coordinates parse as numbers, before industry
	 * filtering.
	 */
	private List<MapAddessBean> maplist;
	/**
	 * Built in onCreate on the main thread, so the network thread sends results here and the UI
	 * work runs on the main thread.
	 */
	private Handler handler;

	/**
	 * Markers in the order they were added to the map, used to map a tapped marker back to its
	 * seller.
	 */
	private List<Marker> markerlist;
	private Marker mMarkerA;
	private String back;
	private ImageView Imag_map_shop_back;

	/**
	 * Sent to the service as "industrytype" and compared with the first four characters of each
	 * seller's IndustryType.
	 */
	String IndustryCom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be initialised before setContentView inflates the layout that holds the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_near_shop);
		maplist2 = new ArrayList<MapAddessBean>();
		maplist = new ArrayList<MapAddessBean>();
		Spinner_Near_Shop_Map = (Spinner) findViewById(R.id.Spinner_Near_Shop_Map);
		Spinner_Near_Shop_Map.setVisibility(View.GONE);
		Imag_map_shop_back = (ImageView) findViewById(R.id.Imag_map_shop_back);
		Imag_map_shop_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		IndustryCom = getIntent().getStringExtra("IndustryCom");
		markerlist = new ArrayList<Marker>();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:

					// Message 0 picks its toast text from back ("0", "1" or "2"); any other value
					// shows nothing.
					if (back.equals("0")) {
						Toast.makeText(getApplicationContext(), "暂时没有商家的地址信息",

						Toast.LENGTH_LONG).show();
					} else if (back.equals("1")) {
						Toast.makeText(getApplicationContext(), "暂时没有商家信息",

						Toast.LENGTH_LONG).show();
					} else if (back.equals("2")) {
						Toast.makeText(getApplicationContext(), "附近1000米内没有商家",

						Toast.LENGTH_LONG).show();
					}

					break;
				case 2:

					// Parses the seller list posted by getHOTGoods. It falls through to default,
					// which only breaks. Nothing is drawn once the map view has been destroyed.
					if (mMapView == null) {
						break;
					}
					JSON_JX(msg.obj.toString());

				default:
					break;
				}
			}
		};
		// 地图初始化
		// 可以自动定位当前位置，当前位置用小箭头表示
		bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// NORMAL mode keeps the camera still as the location moves; true shows direction and null
		// keeps the default location icon.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));
		mLocClient = new LocationClient(this);
		// 定位SDK监听函数
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation arg0) {
				double latitude = 0;
				double longtitude = 0;
				// With no fix, the centre falls back to the agent coordinates in Tools; if those
				// are also null the map animates to latitude 0, longitude 0 after the toast.
				if (arg0 == null) {
					if (Tools.agent_latitude != null && Tools.agent_longitude != null) {
						latitude = Double.parseDouble(Tools.agent_latitude);
						longtitude = Double.parseDouble(Tools.agent_longitude);
					} else {
						Toast.makeText(MapShopActivity2.this, "定位失败,代理商没有设置地图中心!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					latitude = arg0.getLatitude();
					longtitude = arg0.getLongitude();
				}
				// The blue location dot is drawn only for a real fix, not for the agent fallback.
				if (arg0 != null) {
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(arg0.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(100).latitude(arg0.getLatitude())
							.longitude(arg0.getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);
				}
				LatLng ll = new LatLng(latitude, longtitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// Stopping after the first callback means the map recentres once, even though the
				// scan span asks for a fix every 2000 ms.
				mLocClient.stop();

			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		option.setScanSpan(2000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker arg0) {

				// Markers are matched by identity, since the SDK hands back the same Marker object
				// that addOverlay returned.
				for (int i = 0; i < markerlist.size(); i++) {

					// Marker i belongs to maplist2 entry i, because showIndustryStores adds markers in
					// maplist2 order.
					if (arg0 == markerlist.get(i)) {

						// Store type 1 opens StoreAll, 3 opens StorePerson and 2 opens StoreQiYe,
						// each given the seller id; any other type opens nothing.
						if (Integer
								.valueOf(maplist2.get(i).getStoretype()) == 1) {// 集团，连锁

							Intent intent = new Intent(MapShopActivity2.this,
									StoreAll.class);
							intent.putExtra("sellerid", maplist2.get(i)
									.getStoreID());
							startActivity(intent);

						} else if (Integer.valueOf(maplist2.get(
								i).getStoretype()) == 3) {// 个人

							Intent intent = new Intent(MapShopActivity2.this,
									StorePerson.class);
							intent.putExtra("sellerid", maplist2.get(i)
									.getStoreID());
							startActivity(intent);
						} else if (Integer
								.valueOf(maplist2.get(i).getStoretype()) == 2) {// 企业商家

							Intent intent = new Intent(MapShopActivity2.this,
									StoreQiYe.class);
							intent.putExtra("sellerid", maplist2.get(i)
									.getStoreID());
							startActivity(intent);

						}
					}

				}

				// Returning true tells the map the tap was handled.
				return true;
			}
		});

		getHOTGoods();

	}

	/**
	 * 获取推荐商家列表
	 * 
	 * */
	private void getHOTGoods() {

		// Network work runs off the main thread; results come back only through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The service base address comes from a string resource; the endpoint name is
				// appended directly.
				String uri = getString(R.string.service) + "GetSellerList";
				HttpPost post = null;

				try {
					post = new HttpPost(uri);
					// 设置HTTP POST请求参数必须用NameValuePair对象
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("industrytype",
							IndustryCom));// 行业分类编码
					params.add(new BasicNameValuePair("areano",
							Tools.city_current_xuan_code));// 区域

					// 设置HTTP POST请求参数
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

					// 发送HTTP POST请求
					DefaultHttpClient httpclient = new DefaultHttpClient();
					// Tools.timeout bounds both connecting and waiting for data, so a stalled
					// server ends in an IOException.
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							Tools.timeout); // 请求超时时间
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout); // 读取超时时间

					// 读取响应文本内容
					HttpResponse httpResponse = httpclient.execute(post);
					// Only HTTP 200 produces a message; other statuses are just logged and the map
					// stays as it was.
					if (httpResponse.getStatusLine()
							.getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg1 = new Message();
						msg1.what = 2;
						msg1.obj = strResult;

						handler.sendMessage(msg1);

					} else {
						System.out.println("======连接超时，请检查网络连接！=======+");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// MalformedURLException is a subclass of IOException and is caught first, so
					// only the other IO failures show the timeout toast.
					showNetworkError();
				}

			}
		}).start();

	}

	private void showNetworkError() {
		// Posting to handler runs the Toast on the main thread, as the caller is the network
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "连接超时，请检查网络连接！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * GPS地址内容解析
	 * 
	 * */
	public void JSON_JX(String str) {


		// A fresh list per response, so sellers from an earlier response are dropped.
		maplist = new ArrayList<MapAddessBean>();
		try {

			JSONArray jsar = new JSONArray(str);



			// An empty array only shows a toast; markers already on the map are left in place.
			if (jsar.length()!=0) {

				for (int i = 0; i < jsar.length(); i++) {



					// A missing key makes getString throw, which leaves the whole loop, so nothing
					// from this response is drawn.
					JSONObject jsob = (JSONObject) jsar.get(i);
					String storeSort = jsob.getString("IndustryType");// 获取商家的行业类型
					String storeLong = jsob.getString("Longitude");
					String storeLat = jsob.getString("Latitude");
					String storetype = jsob.getString("type");
					String storeLocation = jsob.getString("location");
					String storePicture = jsob.getString("sellerFigure");
					String storeName = jsob.getString("sellerName");
					MapAddessBean bean = new MapAddessBean(jsob.getString("sellerid"), storeSort,
							storeLong, storeLat, storetype, storeLocation,
							storePicture, storeName);
					// Entries whose Latitude or Longitude isn't numeric (for example "") are
					// skipped, which lets later code call Double.valueOf without a try.
					try {
						Double.valueOf(storeLat);
						Double.valueOf(storeLong);
					} catch (NumberFormatException e) {
						continue;
					}

					maplist.add(bean);

				}

				// markerlist restarts empty while the map is cleared, so new marker indexes start
				// at 0 and line up with the new maplist2.
				markerlist = new ArrayList<Marker>();
				clearOverlay(null);

				showIndustryStores();

			} else {
				Toast.makeText(getApplicationContext(), "暂时没有商品数据！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}


	private void showIndustryStores() {
		// Rebuilt on each call, keeping its order in step with the markers added below.
		maplist2 = new ArrayList<MapAddessBean>();
		for (int i = 0; i < maplist.size(); i++) {
			System.out.println(
					"maplist.get(i).getStoreSort()=="
							+ maplist.get(i).getStoreSort().substring(0,4)
			 + "IndustryCom==" + IndustryCom);
			// Prefix match: an IndustryType of "000203" is kept when IndustryCom is "0002".
			if (maplist.get(i).getStoreSort().substring(0,4).equals(IndustryCom)) {
				maplist2.add(maplist.get(i));
			}
		}



		if (maplist2.size() != 0) {
			for (int i = 0; i < maplist2.size(); i++) {
				// JSON_JX keeps only stores whose coordinates are numeric, so Double.valueOf
				// does not throw here.
				initOverlay(Double.valueOf(maplist2.get(i).getStoreLat()),
						Double.valueOf(maplist2.get(i).getStoreLong()), i);

			}
		}

	}

	@Override
	protected void onPause() {
		// The MapView must follow the activity lifecycle to pause and resume its rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Setting mMapView to null makes the handler ignore a seller response that arrives after the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		bdA.recycle();
		super.onDestroy();
	}


	/**
	 * 添加覆盖物图层
	 */
	public void initOverlay(double lat, double lon, int i) {
		// add marker overlay
		LatLng llA = new LatLng(lat, lon);

		// The icon is chosen by the seller's four-character industry prefix; a prefix not listed
		// here, such as "0003", keeps the previous bdA, so the marker reuses the last icon (at
		// first icon_gcoding).
		if (maplist2.get(i).getStoreSort().substring(0,4).equals("0001")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0001);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0002")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0002);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0004")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0004);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0005")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0005);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0006")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0006);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0007")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0007);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0008")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0008);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0009")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0009);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0010")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0010);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0011")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0011);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0012")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0012);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0013")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0013);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0014")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0014);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0015")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0015);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0016")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0016);
		} else if (maplist2.get(i).getStoreSort().substring(0,4).equals("0017")) {
			bdA = BitmapDescriptorFactory
					.fromResource(R.drawable.addess_0017);
		}

		// zIndex 9 draws these markers above overlays with a lower z-index; draggable lets the
		// user long-press and move them.
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(9).draggable(true);
		// addOverlay returns the Overlay it created, which for MarkerOptions is a Marker;
		// appending it keeps markerlist index equal to i.
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		markerlist.add(mMarkerA);

	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		// Removes every overlay on the map; markerlist is not changed here, so callers reset it
		// themselves.
		mBaiduMap.clear();
	}

	/**
	 * 重新添加Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// Redraws from maplist, passing each maplist index j as initOverlay's index.
		clearOverlay(null);
		for (int j = 0; j < maplist.size(); j++) {
			initOverlay(Double.valueOf(maplist.get(j).getStoreLat()),
					Double.valueOf(maplist.get(j).getStoreLong()), j);
		}
	}

}
