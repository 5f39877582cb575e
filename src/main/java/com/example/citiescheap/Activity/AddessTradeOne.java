/*
 * Shows one seller's position on a Baidu map and lets the user open that seller's store page or
 * start turn-by-turn guidance to it. onCreate reads coordinates, store type, seller id and
 * category id from the saved state or the launching Intent, then initOverlay places a single
 * marker whose icon depends on the category. Navigation needs initDirs to find external storage
 * before initNavi sets up the navi SDK. The navigate button then builds a two-node route from the
 * shared current position to the seller and hands the start node to DemoRoutePlanListener, which
 * opens the guide screen.
 */
package com.example.citiescheap.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.example.citiescheap.Activity.ShopStore.StoreAll;
import com.example.citiescheap.Activity.ShopStore.StorePerson;
import com.example.citiescheap.Activity.ShopStore.StoreQiYe;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城销售类型 单个 地图查询
 */
public class AddessTradeOne extends Activity{
	
	/**
	 * Folder that initDirs creates under external storage if it is missing; it is passed with the
	 * storage root to BaiduNaviManager.init.
	 */
	private static final String APP_FOLDER_NAME = "BNSDKDemo";
	/**
	 * External storage root, or null when storage is not mounted; initNavi builds the native
	 * library path from it.
	 */
	private String mSDCardPath = null;
	
	// 定位相关声明
	boolean isFirstLoc = true;// 是否首次定位
	LocationClient mLocClient;
	BaiduMap mBaiduMap;
	MapView mMapView;
	
	// UI相关
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Marker icon; it starts as the generic icon_gcoding image, and initOverlay replaces it by
	 * category before adding the marker.
	 */
	private BitmapDescriptor bdA;
	
	/**
	 * Seller coordinates and ids are kept as strings exactly as received so onSaveInstanceState
	 * can store them back; lati and longt must parse as doubles for onCreate and the navigate
	 * button.
	 */
	String lati;
	String longt;
	/**
	 * Selects the store screen opened on a marker tap: 1 opens StoreAll, 2 opens StoreQiYe, 3
	 * opens StorePerson, and any other number opens nothing.
	 */
	String type;
	String sellerid;
	String sortid; //送养一体类型
	//导航模块
	private ImageView current_to_seller_navi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised with the application context before setContentView inflates
		// the layout that holds the MapView.
		SDKInitializer.initialize(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addess_one_map);
		
		// initNavi only runs when external storage is available and the app folder exists or could
		// be created.
		if(initDirs()){
			initNavi();
		}
		
		current_to_seller_navi = (ImageView) findViewById(R.id.current_to_seller_navi);
		current_to_seller_navi.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				
				// Taps are ignored until the navi SDK reports that it is initialised, so a tap
				// while init is still running starts nothing.
				if (BaiduNaviManager.isNaviInited()) {
					// BNRoutePlanNode takes longitude before latitude. The start is the current
					// position shared through Tools (bd09ll fix), and the end is the seller passed
					// in; both are given as BD09LL like the map marker.
					BNRoutePlanNode sNode = new BNRoutePlanNode(Tools.longtitude,
							Tools.latitude, "", null, BNRoutePlanNode.CoordinateType.BD09LL);
					BNRoutePlanNode eNode = new BNRoutePlanNode(Double.parseDouble(longt),
							Double.parseDouble(lati), "", null, BNRoutePlanNode.CoordinateType.BD09LL);
					if (sNode != null && eNode != null) {
						List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
						list.add(sNode);
						list.add(eNode);
						// The start node is handed to the listener so onJumpToNavigator can pass
						// it on to the guide screen.
						BaiduNaviManager.getInstance().launchNavigator(AddessTradeOne.this, 
								list, 1, true, new DemoRoutePlanListener(sNode));
					}
				}
				
				
			}
		});	
		
		// A recreated activity reads the five values back from the state written in
		// onSaveInstanceState; a fresh start reads them from the Intent extras.
		Bundle b = savedInstanceState;
		if(b != null){
			// A missing or null entry comes back as an empty string here rather than null.
			lati = b.getString("lati", "");
			longt = b.getString("longt", "");
			type = b.getString("type", "");
			sellerid = b.getString("sellerid", "");
			sortid = b.getString("sortid", "");
		}else{
			lati = this.getIntent().getStringExtra("lati");
			longt = this.getIntent().getStringExtra("longt");
			type = this.getIntent().getStringExtra("type");
			sellerid = this.getIntent().getStringExtra("sellerid");
			sortid = this.getIntent().getStringExtra("sortid");
		}
		// markerlist must exist before initOverlay adds to it and before the click listener
		// iterates over it.
		markerlist = new ArrayList<Marker>();
		bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 地图初始化
		mMapView = (MapView)findViewById(R.id.bmapView_addess);
		mBaiduMap = mMapView.getMap();
		// Turns on the my-location layer in NORMAL mode; the null argument keeps the SDK's default
		// location icon.
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));
		
		// 标记覆盖物 单
		initOverlay(Double.valueOf(lati), Double.valueOf(longt));
		//覆盖物响应点击
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {			
			@Override
			public boolean onMarkerClick(Marker marker) {
				
				// Only a tap on this activity's own marker acts, matched by identity; with a
				// single seller the list holds at most one entry. Example: type "2" parses to 2
				// and opens StoreQiYe with the sellerid extra.
				for (int i = 0; i < markerlist.size(); i++) {
					if (marker==markerlist.get(i)) {
						if (Integer.valueOf(type)==1) {
							Intent intent2=new Intent(AddessTradeOne.this,StoreAll.class);
							intent2.putExtra("sellerid",sellerid);
							startActivity(intent2);
						}else if (Integer.valueOf(type)==3) {
							Intent intent3=new Intent(AddessTradeOne.this,StorePerson.class);
							intent3.putExtra("sellerid",sellerid);
							startActivity(intent3);
						}else if(Integer.valueOf(type)==2){
							Intent intent2=new Intent(AddessTradeOne.this,StoreQiYe.class);
							intent2.putExtra("sellerid",sellerid);
							startActivity(intent2);
						}
					}
				}
				
				return true; //不初始化显示弹窗
			}
		});

		
		
		
	}
	


	
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView follows the activity lifecycle: it is resumed after super.onResume and
		// paused before super.onPause.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The location layer is switched off before the MapView is destroyed.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These values are read back in onCreate whenever savedInstanceState is non-null.
		outState.putString("lati", lati);
		outState.putString("longt", longt);
		outState.putString("type", type);
		outState.putString("sellerid", sellerid);
		outState.putString("sortid", sortid);
		super.onSaveInstanceState(outState);
	}
	
	
	private Marker mMarkerA;
	private List<Marker> markerlist;
	/**
	 * 初始化标记覆盖物  单
	 */
	public void initOverlay(double latitude,double longtitude) {
		
		// Only a sortid longer than four characters gets a marker. Its first four characters pick
		// the icon, and an unmatched prefix such as "0003" falls back to addess_0017. A null
		// sortid, or one of four characters or fewer, leaves the map with no marker and no camera
		// move. Example: sortid "00051234" yields addess_0005.
		LatLng llA = new LatLng(latitude,longtitude);
		
		//送养一体覆盖物 通过传递的sortid与后台一直 作出不同的判断
		if (sortid!=null&&sortid.length()>4) {	
			if (sortid.substring(0, 4).equals("0001")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0001);
			}else if (sortid.substring(0, 4).equals("0002")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0002);
			}else if (sortid.substring(0, 4).equals("0004")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0004);
			}else if (sortid.substring(0, 4).equals("0005")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0005);
			}else if (sortid.substring(0, 4).equals("0006")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0006);
			}else if (sortid.substring(0, 4).equals("0007")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0007);
			}else if (sortid.substring(0, 4).equals("0008")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0008);
			}else if (sortid.substring(0, 4).equals("0009")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0009);
			}else if (sortid.substring(0, 4).equals("0010")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0010);
			}else if (sortid.substring(0, 4).equals("0011")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0011);
			}else if (sortid.substring(0, 4).equals("0012")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0012);
			}else if (sortid.substring(0, 4).equals("0013")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0013);
			}else if (sortid.substring(0, 4).equals("0014")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0014);
			}else if (sortid.substring(0, 4).equals("0015")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0015);
			}else if (sortid.substring(0, 4).equals("0016")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0016);
			}else if (sortid.substring(0, 4).equals("0017")) {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0017);
			}else {
				bdA = BitmapDescriptorFactory.fromResource(R.drawable.addess_0017);
			}
			
			
			
			// The returned Marker is kept in markerlist so the click listener can match a tapped
			// marker against it; draggable lets the user move it.
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
					.zIndex(9).draggable(true);
			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
			
			markerlist.add(mMarkerA);
			
			// Centres the map on the seller with an animation instead of jumping there.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
			mBaiduMap.animateMapStatus(u);
		}
		
	}


	
	/**
	 * Resolves mSDCardPath and makes sure the navi folder exists; a folder that already exists
	 * counts as success without creating anything.
	 */
	private boolean initDirs() {
		
		// Returns false when external storage is not mounted or the folder cannot be created.
		boolean isOK= false;
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return isOK;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				if (!f.mkdir()) {
					return isOK;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return isOK;
			}
		}
		isOK=true;
		return isOK;
	}

	private void initNavi() {
		// Native libraries are looked up under BaiduNaviSDK_SO in the storage root. The init
		// callbacks take no action, so success or failure shows only through isNaviInited.
		BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			public void initStart() {
			}

			public void initSuccess() {
				
			}

			public void initFailed() {
				
			}
		}, null);

	}

	/**
	 * Returns null instead of a path when external storage is not mounted, which makes initDirs
	 * fail.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	
	/**
	 * 内部类，实现RoutePlanListener接口，拦截此接口的两个方法，实现诱导的个性化，如果不继承，会使用默认诱导
	 *
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener{

		/**
		 * Start node of the launched route, forwarded unchanged to the guide screen.
		 */
		private BNRoutePlanNode mBNRoutePlanNode = null;

	    public DemoRoutePlanListener(BNRoutePlanNode node){
			mBNRoutePlanNode = node;
		}

	    @Override
		public void onJumpToNavigator() {
			/*
			 * 设置途径点以及resetEndNode会回调该接口
			 * 			 
			 */
			
			Intent intent = new Intent(AddessTradeOne.this, BNDemoGuideActivity.class);
			// The node goes in as a Serializable extra under the key routePlanNode.
			Bundle bundle = new Bundle();
			bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}

		/**
		 * A failed route plan is ignored, which leaves the user on the map.
		 */
		@Override
		public void onRoutePlanFailed() {

		}

	}
	
}
