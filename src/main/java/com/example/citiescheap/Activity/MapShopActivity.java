/*
 * Shows the agent's sellers as markers on a Baidu map, centres the map once on the device location
 * or on the agent's configured centre, and filters the markers by industry through a spinner.
 * onCreate starts two worker threads. One fetches the industries, which arrive as message what=1,
 * go to JSON_JXIndustry and fill the spinner. The other fetches all sellers, which arrive as
 * what=2 and go to JSON_JX, which fills maplist and draws the markers. maplist holds every seller
 * with numeric coordinates and maplist2 holds the subset now shown. markerlist is kept parallel to
 * maplist2, so a tapped marker's index finds its seller. Worker threads reach the UI only through
 * handler.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.example.citiescheap.Bean.industryBean;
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
 * Silences the lint warning about the anonymous Handler subclass created in onCreate.
 */
@SuppressLint("HandlerLeak")
public class MapShopActivity extends FragmentActivity {   
	MapView mMapView;
	BaiduMap mBaiduMap;   
	boolean isFirstLoc = true;// 是否首次定位  
	/**
	 * Read by handler case 0, where "0", "1" or "2" selects which no-data toast is shown.
	 */
	private String back;
	/**
	 * Level-one industries in server order; spinner position p > 0 maps to industrylist.get(p - 1)
	 * because listall has an extra "全部" entry at index 0.
	 */
	private List<industryBean> industrylist;
	private ImageView Imag_map_shop_back;
	/**
	 * Spinner labels: "全部" (all sellers) at index 0, then the industry names in the same order as
	 * industrylist.
	 */
	private List<String> listall = new ArrayList<String>();  
	private ArrayAdapter<String> adapter;
	private Spinner Spinner_Near_Shop_Map;
	/**
	 * Parallel to maplist2: entry i is the marker drawn for maplist2.get(i), or null when that
	 * seller got no marker, so the marker click handler can match by index.
	 */
	private List<Marker> markerlist;
	/**
	 * Marker icon that initOverlay reassigns per seller; whatever it holds last is recycled in
	 * onDestroy.
	 */
	private BitmapDescriptor bdA;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private Marker mMarkerA;
	LocationClient mLocClient;   
	/**
	 * Every seller parsed by JSON_JX whose latitude and longitude both parse as doubles.
	 */
	private List<MapAddessBean> maplist;
	/**
	 * Sellers currently drawn on the map, either a copy of maplist or the subset of one industry.
	 */
	private List<MapAddessBean> maplist2;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// SDKInitializer must run before setContentView inflates the MapView, and
		// requestWindowFeature must come before setContentView or Android throws.
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_near_shop);
		// Both lists exist before the fetch threads start, because handler callbacks and the
		// marker click handler read them.
		maplist2 = new ArrayList<MapAddessBean>();
		maplist = new ArrayList<MapAddessBean>();
		Spinner_Near_Shop_Map = (Spinner) findViewById(R.id.Spinner_Near_Shop_Map);
		Imag_map_shop_back = (ImageView) findViewById(R.id.Imag_map_shop_back);
		Imag_map_shop_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MapShopActivity.this.finish();
			}
		});
		markerlist = new ArrayList<Marker>();
		// Built on the main thread, so handleMessage runs on the UI thread; what=0 shows a no-data
		// toast, what=1 carries industry JSON, what=2 carries seller JSON.
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if(back.equals("0")){
						Toast.makeText(MapShopActivity.this.getApplicationContext(),
								"暂时没有商家的地址信息", Toast.LENGTH_SHORT).show();
					}else if(back.equals("1")){
						Toast.makeText(MapShopActivity.this.getApplicationContext(),
								"暂时没有商家信息", Toast.LENGTH_SHORT).show();
					}else if(back.equals("2")){
						Toast.makeText(MapShopActivity.this.getApplicationContext(),
								"附近1000米内没有商家", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					String result = msg.obj.toString();
					JSON_JXIndustry(result);
					break;
				case 2:
					String result2 = msg.obj.toString();
					JSON_JX(result2);
					break;
				default:
					break;
				}
			};
		};
		// Called after handler is assigned, since the worker thread sends its result to it.
		getIndustry();//获取所有行业信息
		//构造位置图标
		bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		// 以普通态显示
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) findViewById(R.id.bmapView);   
		mBaiduMap = mMapView.getMap();   
		mBaiduMap.setMyLocationEnabled(true);   
		mBaiduMap.setMyLocationConfigeration(
				new MyLocationConfiguration(mCurrentMode, true, null));
		// 定位初始化
		mLocClient = new LocationClient(this);   
		// Picks a centre: a real fix if one came, otherwise the agent's stored coordinates from
		// Tools; if neither exists both stay 0.0 and the map is not moved.
		mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				double latitude = 0.0;
				double longtitude = 0.0;
				if(location == null){
					if(Tools.agent_latitude != null && Tools.agent_longitude !=null &&
							!Tools.agent_longitude.equals("") && !Tools.agent_latitude.equals("")){
						// parseDouble throws NumberFormatException if the stored strings are not
						// numbers.
						latitude = Double.parseDouble(Tools.agent_latitude);
						longtitude = Double.parseDouble(Tools.agent_longitude);
					}else{
						Toast.makeText(MapShopActivity.this, "定位失败,代理商没有设置地图中心!", Toast.LENGTH_SHORT).show();
					}
				}else{
					latitude = location.getLatitude();
					longtitude = location.getLongitude();
				}
				// Only a real fix sets the my-location dot; the agent fallback just moves the
				// camera.
				if(location != null){
					// 构造定位数据  
					MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360  
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);
				}
				// Example: agent_latitude "30.5" and agent_longitude "114.3" give LatLng(30.5,
				// 114.3) and the map animates there.
				if(latitude != 0.0 || longtitude != 0.0){
					LatLng ll = new LatLng(latitude, longtitude);  
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);  
					mBaiduMap.animateMapStatus(u);
				}
				// Stopping after the first callback means one centring only, even though the scan
				// span would repeat requests every 2000 ms.
				mLocClient.stop();
			}   
		});   
		LocationClientOption option = new LocationClientOption();   
		option.setOpenGps(true);// 打开gps  
		// bd09ll is the coordinate system the Baidu map draws in, so the fix lines up with the
		// markers.
		option.setCoorType("bd09ll"); // 设置坐标类型  
		option.setAddrType("all");// 返回的定位结果包含地址信息  
		option.setScanSpan(2000);// 设置发起定位请求的间隔时间为2000ms  
		mLocClient.setLocOption(option);   
		mLocClient.start();   
		//设置点击事件每一个标注
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Finds the tapped marker by identity in markerlist and opens the store page by
				// type: 1 opens StoreAll, 2 StoreQiYe and 3 StorePerson, each passing the seller
				// ID as "sellerid". Integer.valueOf throws if the type is not numeric. Returning
				// true consumes the tap.
				for (int i = 0; i < maplist2.size(); i++) {
					if(marker == markerlist.get(i)){
						if(Integer.valueOf(maplist2.get(i).getStoretype()) ==1){
							Intent intent = new Intent(MapShopActivity.this, StoreAll.class);
							intent.putExtra("sellerid", maplist2.get(i).getStoreID());
							startActivity(intent);
						}else if(Integer.valueOf(maplist2.get(i).getStoretype()) ==3){
							Intent intent = new Intent(MapShopActivity.this, StorePerson.class);
							intent.putExtra("sellerid", maplist2.get(i).getStoreID());
							startActivity(intent);
						}else if(Integer.valueOf(maplist2.get(i).getStoretype()) ==2){
							Intent intent = new Intent(MapShopActivity.this, StoreQiYe.class);
							intent.putExtra("sellerid", maplist2.get(i).getStoreID());
							startActivity(intent);
						}
					}
				}
				return true;
			}
		});
		//获取地图中所有商家
		getHOTGoods();
	}
	//加载行业 的适配器（代理商的所有行业）    
		private void toShowSpinnerAll() {
			// Android fires onItemSelected for position 0 once the spinner is first laid out, so
			// setting this adapter redraws all sellers.
			adapter = new ArrayAdapter<String>(MapShopActivity.this.getApplicationContext(),
					android.R.layout.simple_spinner_item, listall);    
			adapter.setDropDownViewResource(R.layout.view_map_industry); 
			Spinner_Near_Shop_Map.setAdapter(adapter);    
			Spinner_Near_Shop_Map.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// markerlist and the map are both reset before redrawing, so marker indexes
					// restart at 0 in step with the new maplist2.
					markerlist = new ArrayList<Marker>();
					clearOverlay(null);
					if(position == 0){//显示所有商家
						maplist2 = new ArrayList<MapAddessBean>();
						maplist2.addAll(maplist);
						// 增加地图标点  
						for (int i = 0; i < maplist2.size(); i++) {
							initOverlay(Double.valueOf(maplist2.get(i).getStoreLat()),
									Double.valueOf(maplist2.get(i).getStoreLong()), i);
						}
					}else{//显示具体行业
						maplist2 = new ArrayList<MapAddessBean>();
						for (int i = 0; i < maplist.size(); i++) {
							// A seller matches when the first four characters of its storeSort
							// equal the industry codnum; e.g. position 2 selects
							// industrylist.get(1), and with codnum "0002" a storeSort of "000203"
							// matches while "0001" or null does not.
							if(maplist.get(i).getStoreSort() != null
									&& maplist.get(i).getStoreSort().length() >= 4
									&& maplist.get(i).getStoreSort()
									.substring(0, 4).equals(industrylist.get(position-1).getIndustryCodnum())){
								maplist2.add(maplist.get(i));
							}
						}
						// With no match the map stays cleared.
						if(maplist2.size() != 0){//该行当有商家时显示相应坐标
							// 增加地图标点  
							for (int i = 0; i < maplist2.size(); i++) {
								initOverlay(Double.valueOf(maplist2.get(i).getStoreLat()),
										Double.valueOf(maplist2.get(i).getStoreLong()), i);
							}
						}
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		}
		//获取行业信息
		private void getIndustry() {
			// Runs the industry request off the main thread; on HTTP 200 the body goes to handler
			// as what=1, a non-200 status only prints a line, and an IOException also shows a
			// toast.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String uri = getString(R.string.service) + "GetIndustry";
					try {  
						HttpPost mhttpPost = new HttpPost(uri);  
						List<NameValuePair> params = new ArrayList<NameValuePair>();  
						params.add(new BasicNameValuePair("level", "1"));
						params.add(new BasicNameValuePair("parentcodnum", null));//为空时  获取所有
						params.add(new BasicNameValuePair("AgentCodnum", Tools.agentcodnum));//区分代理商
						mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));  
						DefaultHttpClient httpclient = new DefaultHttpClient();
						// Both the connect and the read timeout come from Tools.timeout.
						httpclient.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);  
						httpclient.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
						HttpResponse httpResponse = httpclient.execute(mhttpPost);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
							String strResult = EntityUtils.toString(httpResponse.getEntity());
							Message msg = new Message();
							msg.what = 1;
							msg.obj = strResult;  
							handler.sendMessage(msg);
						} else {  
							System.out.println("======连接超时，请检查网络连接！=======+");  
						}
					} catch (MalformedURLException e) {  
						e.printStackTrace();
						System.out.println("======连接超时，请检查网络连接！111=======+");  
					} catch (IOException e) {  
						e.printStackTrace();  
						System.out.println("======连接超时，请检查网络连接！222=======+");
						showNetworkError();
					}
				}
			}).start();
		}
	
		private void showNetworkError() {
			// Posts to handler because callers run on worker threads and Toast must be shown on
			// the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MapShopActivity.this.getApplicationContext(),
							"连接超时，请检查网络连接！", Toast.LENGTH_SHORT).show();
				}
			});
		}
	
		public void JSON_JXIndustry(String json) {
			// Runs on the main thread via handler. getString throws JSONException on a missing
			// key, which skips the remaining entries and leaves the spinner unset; an empty array
			// shows a toast instead.
			industrylist = new ArrayList<industryBean>();
			try {
				JSONArray jsar = new JSONArray(json);
				if(jsar.length() != 0){
					// Added first so that spinner index 0 means all sellers.
					listall.add("全部");
					for (int i = 0; i < jsar.length(); i++) {
						JSONObject jsob = (JSONObject) jsar.get(i);
						String id = jsob.getString("id");
						String industryIcon = jsob.getString("industryIcon");
						String name = jsob.getString("name");
						String codnum = jsob.getString("codnum");
						industryBean bean = new industryBean(id, industryIcon, name, codnum, null, null);
						industrylist.add(bean);
						listall.add(name);
					}
					toShowSpinnerAll();//显示行业下拉列表
				}else{
					Toast.makeText(this.getApplicationContext(), "暂时没有行业数据！",  
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		private void getHOTGoods() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					try {
						// GETs the sellers of the agent identified by Tools.agentcodnum; the body
						// is read line by line and joined without newlines.
						URL url = new URL(getString(R.string.service) + "GetAllSellerList?agentcodnum="+Tools.agentcodnum);
						conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(Tools.timeout);
						conn.setReadTimeout(Tools.timeout);
						InputStream in = conn.getInputStream();
						InputStreamReader ir = new InputStreamReader(in);
						BufferedReader br = new BufferedReader(ir);
						StringBuffer sb = new StringBuffer();
						String line;
						while ((line = br.readLine()) != null) {
							sb.append(line);
						}
						in.close();
						ir.close();
						br.close();
						Message msg = new Message();
						msg.what = 2;
						msg.obj = sb.toString(); 
						// Hands the raw JSON to the main thread as what=2 for JSON_JX.
						handler.sendMessage(msg);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						showNetworkError();
					} finally {
						// Runs on success and failure alike, so the connection is always released
						// once opened.
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}).start();
		}
	
		public void JSON_JX(String json) {
			try {
				// Runs on the main thread via handler; a missing key throws JSONException, which
				// stops parsing and drawing the remaining entries.
				JSONArray jsar = new JSONArray(json);
				if(jsar.length() != 0){
					for (int i = 0; i < jsar.length(); i++) {
						JSONObject jsob = (JSONObject) jsar.get(i);
						String storeID  = jsob.getString("codnum");//商家ID
						String storeSort  = jsob.getString("IndustryType");//所属行业
						String storeLong  = jsob.getString("Longitude");//经度
						String storeLat  = jsob.getString("Latitude");//纬度
						String storetype =  jsob.getString("type");//商家类型
						String storeLocation =  jsob.getString("location");//商家地址
						String storePicture =  jsob.getString("sellerFigure");//商家图片
						String storeName =  jsob.getString("sellerName");//商家名称
						MapAddessBean bean = new MapAddessBean(storeID, storeSort, storeLong, storeLat,storetype,storeLocation,storePicture,storeName);
						try {
							// Entries whose coordinates do not parse, e.g. Latitude "", are
							// skipped by continue and never reach maplist.
							Double.valueOf(storeLat);
							Double.valueOf(storeLong);
						} catch (NumberFormatException e) {
							continue;
						}
						maplist.add(bean);
						// Rebuilding maplist2 after each add keeps it equal to maplist, so the
						// drawing loop below can index maplist2 with maplist's size.
						maplist2.clear();
						maplist2.addAll(maplist);
					}
					//增加地图标点  
					for (int i = 0; i < maplist.size(); i++) {
						// markerlist gets one entry per call, in the same order as maplist2.
						initOverlay(Double.valueOf(maplist2.get(i).getStoreLat()),
								Double.valueOf(maplist2.get(i).getStoreLong()), i);
					}
				}else{
					Toast.makeText(this.getApplicationContext(), "暂时没有商家数据！",  
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	@Override
	protected void onPause() {   
		// The Baidu MapView must receive the activity's lifecycle calls to pause and resume its
		// rendering.
		mMapView.onPause();   
		super.onPause();   
	}   
	
	@Override
	protected void onResume() {   
		mMapView.onResume();   
		super.onResume();   
	}   
	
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
	 * 添加标记物 
	 */  
	public void initOverlay(double latitude, double longtitude,int index) {   
		// Adds exactly one markerlist entry per call, so callers reset markerlist and call it for
		// index 0, 1, 2, … in maplist2 order to keep the two lists aligned.
		LatLng llA = new LatLng(latitude, longtitude);
		// Only stores whose storeSort is longer than four characters get a marker; others get a null
		// markerlist entry. An unmatched prefix keeps the icon bdA already holds, which is the last one used
		// or icon_gcoding.
		if(maplist2.get(index) != null && maplist2.get(index).getStoreSort() != null && 
				maplist2.get(index).getStoreSort().length()>4){
			if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0001")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0001);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0002")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0002);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0004")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0004);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0005")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0005);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0006")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0006);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0007")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0007);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0008")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0008);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0009")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0009);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0010")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0010);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0011")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0011);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0012")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0012);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0013")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0013);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0014")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0014);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0015")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0015);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0016")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0016);
		    }else if(maplist2.get(index).getStoreSort()
		    		.substring(0, 4).equals("0017")){
		    	bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0017);
		    }
			// zIndex 9 sets the drawing order among overlays; draggable lets the user drag the
			// marker.
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)   
					.zIndex(9).draggable(true);   
			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
			markerlist.add(mMarkerA);
		}else{
			markerlist.add(null);
		}
	}   
	/** 
	 * 清除所有Overlay 
	 */  
	public void clearOverlay(View view) { 
		// Removes every overlay, markers included; callers also replace markerlist so stale Marker
		// references are not matched on click.
		mBaiduMap.clear();
	}   
	/** 
	 * 重新添加Overlay 
	 */  
	@SuppressWarnings("static-access")
	public void resetOverlay(View view) {   
		// Does the same as spinner position 0: clears the map and redraws every seller in maplist.
		markerlist = new ArrayList<Marker>();
		clearOverlay(null);   
		maplist2 = new ArrayList<MapAddessBean>();
		maplist2.addAll(maplist);
		// 增加地图标点  
		for (int i = 0; i < maplist2.size(); i++) {
			initOverlay(Double.valueOf(maplist2.get(i).getStoreLat()),
					Double.valueOf(maplist2.get(i).getStoreLong()), i);
		}
	}   
}
