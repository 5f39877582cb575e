/*
 * Builds and submits a form for creating or editing a city activity, posting it URL-encoded to the
 * service named by R.string.service. onCreateView wires the form and starts a category request,
 * plus a detail request when an activity id comes from the arguments or saved state. Every request
 * runs on a worker thread and hands its JSON back through the handler, so parsing and view updates
 * happen on the main thread. A Baidu map centres on the first location fix, and a tap on it sets
 * the coordinates sent with the form and fills the address by reverse geocoding. A photo goes from
 * camera or album to the cropper, then to an upload whose returned path is sent on the next
 * submission.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Adapter.MySpinnerAdapter;
import com.example.citiescheap.Bean.Question;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.RegUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.UploadFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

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

/**
 * Fragment whose fields hold the form values gathered on submit; as click listener and geocoder
 * listener it routes button taps and reverse-geocode results into that same state.
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class NewHuoDong extends Fragment implements View.OnClickListener,OnGetGeoCoderResultListener{
	
	private TextView Text_New_HD_FaBu,Text_New_HD_StartTime_date,Text_New_HD_EndTime_date,newhuodong_title_name;
	private EditText Edit_New_HD_Name,Edit_New_HD_Addess,Edit_New_HD_PersonNum,Edit_New_HD_Price,Edit_New_HD_Phone,Edit_New_HD_Brife,
					Edit_New_HD_TiShi,Edit_New_HD_XingCheng,Edit_New_HD_ZhuangBei;
	private Spinner Spinner_New_HD_Sort;
	private MySpinnerAdapter adapter;
	private ImageView Imag_City_fabu_back,Imag_New_HuoDong_picture_1;

	private DatePicker datePicker;
	private TimePicker timePicker;
	// One calendar serves both the start and end pickers, so opening the second picker begins at
	// the value last chosen in the first; seconds are never set by a picker and keep the value
	// from when the calendar was created.
	private Calendar time2 = Calendar.getInstance(Locale.CHINA);
	// The same pattern formats picked times and reformats times loaded from the server, so both
	// reach the date labels and the POST in one shape.
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// Spinner position to select: the index whose name equals Oldlabel, and 0, the placeholder,
	// until a match is found.
	private int tag = 0;
	// HDID is null for a new activity and holds the id when editing; label is the chosen category
	// name and Oldlabel the name loaded from the server.
	private String userID,name,date1,date2,xingcheng,zhuangbei,addess,personNum,Price,phone,brife,label,tishi,HDID,Oldlabel;
	private Question question;
	// Category list built by JSON_JXHDSort, with the placeholder entry at index 0 and server
	// entries after it.
	private List<Question> listall;
	// Receives the worker threads' replies: 1 submit result, 2 activity details, 3 resubmit, 4
	// close busy dialog, 5 category list.
	private Handler handler;
	private SharedPreferences sharedPreferences;
	
	// 11 makes the picker fill the start time; any other value (21 is set for the end button)
	// fills the end time.
	private int whereID;
	// Translucent overlay shown while a cropped photo uploads.
	private Dialog dialog;
	// Holds the JPEG bytes for the upload thread, which reads the stream after onActivityResult
	// has returned.
	private InputStream in;
	// Server path of the activity image, from the upload or from the loaded activity; null or the
	// text "null" is sent as "".
	private String picPath;
	
    private MapView mMapView;
    private BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode mCurrentMode;
    private LocationClient mLocClient;
	boolean isFirstLoc = true;// 是否首次定位
	private Marker mMarkerA;
	private BitmapDescriptor bdA;
	
	private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	// Chosen point; stays 0 until the map is tapped or an existing activity is loaded, in which
	// case "0.0" is posted for both.
	private double xLongitude = 0;
	private double xLatitude = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getActivity().getApplicationContext());
		// Inflating this layout creates the MapView, which is why the SDK is initialised on the
		// line before.
		View view = inflater.inflate(R.layout.new_huodong, null);
		// The busy dialog is built once here and only shown and cancelled afterwards.
		dialog = new Dialog(getActivity(), R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		initAll(view);
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Reverse-geocode results come back to onGetReverseGeoCodeResult on this fragment.
		mSearch.setOnGetGeoCodeResultListener(this);
		sharedPreferences = getActivity().getSharedPreferences("userInfo", getActivity().MODE_PRIVATE);
		// Empty when nobody is logged in; it is read again on submit, since the login screen may
		// have been visited in between.
		userID = sharedPreferences.getString("userid", "");
		// After recreation the id comes from the saved state, keeping an edit form in edit mode; a
		// fresh instance needs arguments set, even without an activityId.
		if (savedInstanceState != null) {
			HDID = savedInstanceState.getString("activityId");
		}else {
			HDID = getArguments().getString("activityId");
		}
		Imag_New_HuoDong_picture_1 = (ImageView) view.findViewById(R.id.Imag_New_HuoDong_picture_1);
		Imag_New_HuoDong_picture_1.setOnClickListener(this);
		// Created on the main thread, so each message sent by the worker threads is handled where
		// views may be touched.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					//新建活动的新闻
					JSON_JXNewHD(msg.obj.toString());
					break;
				case 2:
					//获取活动信息
					JSON_JXOldHD(msg.obj.toString());
					break;
				// There is no break here, so after starting a submission this case runs on into
				// case 4 and also cancels the busy dialog.
				case 3:
					getNewHD();
				case 4:
					dialog.cancel();
					break;
				case 5:
					//获取活动类别
					JSON_JXHDSort(msg.obj.toString()); 
					break;
				default:
					break;
				}
			}
		};
		
		// The category and detail requests run at the same time; whichever reply lands second
		// applies the loaded label to the spinner.
		getActivitySort();
		// A non-null id switches the title and button text to edit mode and loads the stored
		// values into the form.
		if (HDID != null) {
			newhuodong_title_name.setText("修改活动");
			//获取活动信息
			getActivityById();
			Text_New_HD_FaBu.setText("我要提交");
		}
		//我的位置图标
		bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		// 地图初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) view.findViewById(R.id.bmapView_huodong);
		mBaiduMap = mMapView.getMap();
	// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		// Fixes arrive on the location client's callback; the only map work done is setting the
		// location dot and centring.
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				double latitude = 0;
				double longtitude = 0;
				// A null location returns before stop(), so the client keeps scanning every 2000
				// ms until a real fix arrives.
				if (location == null ) {
					return;
				}else {
					latitude = location.getLatitude();
					longtitude = location.getLongitude();
				}
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// Centres the map only when a coordinate is non-zero; a fix of exactly 0,0 still
				// updates the location dot.
				if (latitude != 0 || longtitude !=0) {
					LatLng ll = new LatLng(latitude, longtitude);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
				// Stopping after the first fix means the map is centred once and later fixes never
				// pull it away from where the user is looking.
				mLocClient.stop();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// "all" asks the location client to include address details with each fix.
		option.setAddrType("all");
		option.setScanSpan(2000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		//地图点击事件处理
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * @param latLng 点击的地理坐标
			 */
			public void onMapClick(LatLng latLng) {
				// 清空上一定点坐标
				mBaiduMap.clear();
				// The tapped coordinates become the values sent as Latitude and Longitude by
				// getNewHD.
				xLatitude = latLng.latitude;
				xLongitude = latLng.longitude;
				// The geocoder input goes through float, keeping about seven significant digits;
				// the marker and the submitted values keep the full double.
				LatLng ptCenter = new LatLng(Float.valueOf(String.valueOf(xLatitude)) , (Float.valueOf(String.valueOf(xLongitude))));
				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
				
				LatLng llA = new LatLng(xLatitude, xLongitude);
				OverlayOptions ooA = new MarkerOptions().position(llA)
						.icon(bdA).zIndex(9).draggable(true);
				// mBaiduMap.clear() at the start of this callback removes the earlier marker, so
				// one tap leaves one marker.
				mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

			}
			/**
			 * 地图内 Poi 单击事件回调函数
			 * @param mapPoi 点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		});
		return view;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps edit mode across recreation; a null HDID is stored for a new activity and read
		// back as null.
		outState.putString("activityId", HDID);
		super.onSaveInstanceState(outState);
	}
	//获取活动类别
	private void getActivitySort() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uri = getString(R.string.service) + "GetPrivteType";
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("Agentcodnum", Tools.agentcodnum));
					params.add(new BasicNameValuePair("categoryname", "同城活动"));
					params.add(new BasicNameValuePair("typename", null));
					// 设置字符集
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout); // 请求超时
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout); // 读取超时
					HttpResponse httpResponse = httpclient
							.execute(mhttpPost);
					// 若状态码为200,则请求成功
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = new Message();
						msg.what = 5;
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
				}
			}
		}).start();
	}
	//获取活动信息
	private void getActivityById() {
		// Logs the id; null here would mean the method was called outside edit mode, which
		// onCreateView avoids.
		System.out.println("==HDID=="+HDID);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uri = getString(R.string.service) + "GetCityActivityDetails";
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Sends the activity id together with the user id; the reply is parsed by
					// JSON_JXOldHD through message 2.
					params.add(new BasicNameValuePair("Id",HDID));
					params.add(new BasicNameValuePair("userid",userID));
					// 设置字符集
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout); // 请求超时
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout); // 读取超时
					HttpResponse httpResponse = httpclient
							.execute(mhttpPost);
					// 若状态码为200,则请求成功
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = new Message();
						msg.what = 2;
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
				}
			}
		}).start();
	}
	// Looks up every form view in the inflated layout and attaches this fragment as click listener
	// to the back button, submit button and both date labels.
	private void initAll(View view){
		Text_New_HD_FaBu = (TextView) view.findViewById(R.id.Text_New_HD_FaBu);
		Text_New_HD_FaBu.setOnClickListener(this);
		Imag_City_fabu_back = (ImageView) view.findViewById(R.id.Imag_City_fabu_back);
		Imag_City_fabu_back.setOnClickListener(this);
		
		newhuodong_title_name = (TextView) view.findViewById(R.id.newhuodong_title_name);
		
		Edit_New_HD_Name = (EditText) view.findViewById(R.id.Edit_New_HD_Name);
		Edit_New_HD_Addess = (EditText) view.findViewById(R.id.Edit_New_HD_Addess);
		Edit_New_HD_PersonNum = (EditText) view.findViewById(R.id.Edit_New_HD_PersonNum);
		Edit_New_HD_Price = (EditText) view.findViewById(R.id.Edit_New_HD_Price);
		Edit_New_HD_Brife = (EditText) view.findViewById(R.id.Edit_New_HD_Brife);
		Edit_New_HD_Phone = (EditText) view.findViewById(R.id.Edit_New_HD_Phone);
		//Edittext增加输入监听，判断手机号码是否正确
		Edit_New_HD_Phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				 // First tries an 11-digit mobile number: 13812345678 matches, since 138 is
				 // followed by eight digits.
				 boolean result = RegUtils.Regular(s.toString(), "^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$");
				 if(!result){
					 //验证带区号的
					 result = RegUtils.Regular(s.toString(), "^([0-9]{3,4})?(-)?[0-9]{7,8}$");
					 if(!result){
						 // The error only marks the field; onClick still submits unless the text
						 // is empty or equals the hint text.
						 Edit_New_HD_Phone.setError(getString(R.string.validate_mobilephone));
					 }
				 }
			}
		});
		Edit_New_HD_TiShi = (EditText) view.findViewById(R.id.Edit_New_HD_TiShi);
		Edit_New_HD_XingCheng = (EditText) view.findViewById(R.id.Edit_New_HD_XingCheng);
		Edit_New_HD_ZhuangBei = (EditText) view.findViewById(R.id.Edit_New_HD_ZhuangBei);
		
		Text_New_HD_StartTime_date = (TextView) view.findViewById(R.id.Text_New_HD_StartTime_date);
		Text_New_HD_StartTime_date.setOnClickListener(this);
		
		Text_New_HD_EndTime_date = (TextView) view.findViewById(R.id.Text_New_HD_EndTime_date);
		Text_New_HD_EndTime_date.setOnClickListener(this);
		
		Spinner_New_HD_Sort = (Spinner) view.findViewById(R.id.Spinner_New_HD_Sort);
	}
	
	// Rebuilds the adapter from listall on every call, then selects tag, so a later call with a
	// new tag moves the selection.
	private void toShowSpinnerAll(){
		adapter = new MySpinnerAdapter(listall, getActivity());
		Spinner_New_HD_Sort.setAdapter(adapter);
		Spinner_New_HD_Sort.setSelection(tag, true);
		Spinner_New_HD_Sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// label takes the entry's name, not its id; picking index 0 yields the placeholder
				// text, which onClick rejects and getNewHD sends as "".
				label = listall.get(position).getQuestionString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Imag_City_fabu_back:
			//结束当前的界面
			getActivity().finish();
			break;
		case R.id.Text_New_HD_StartTime_date:
			// whereID must be set before the dialog opens, because the dialog's OK handler reads
			// it to choose the target label.
			whereID = 11;
			dateTimePickerDialog();
			break;
		case R.id.Text_New_HD_EndTime_date:
			whereID = 21;
			dateTimePickerDialog();
			break;
		case R.id.Imag_New_HuoDong_picture_1:
			showDialog();
			break;
		case R.id.Text_New_HD_FaBu:
			//判断是否登陆
			sharedPreferences = getActivity().getSharedPreferences("userInfo", getActivity().MODE_PRIVATE);
			userID = sharedPreferences.getString("userid", "");
			if(userID == null || userID.trim().equals("")){
				//登陆提示
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(getActivity());
					alertbBuilder.setTitle("提示").setMessage("您尚未登陆,确定要登陆吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(), EntryActivity.class); 
							startActivityForResult(intent, 0);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();//创建对象
					alertbBuilder.show(); // 显示对话框
				return;
			}
			
			// All fields are copied into members at submit time, because getNewHD reads them later
			// on its own thread.
			name = Edit_New_HD_Name.getText().toString();
			date1 = Text_New_HD_StartTime_date.getText().toString();
			date2 = Text_New_HD_EndTime_date.getText().toString();
			addess = Edit_New_HD_Addess.getText().toString();
			personNum = Edit_New_HD_PersonNum.getText().toString();
			Price = Edit_New_HD_Price.getText().toString();
			phone = Edit_New_HD_Phone.getText().toString();
			brife = Edit_New_HD_Brife.getText().toString();
			tishi = Edit_New_HD_TiShi.getText().toString();
			xingcheng = Edit_New_HD_XingCheng.getText().toString();
			zhuangbei = Edit_New_HD_ZhuangBei.getText().toString();
			if(userID == null || userID.equals("")){
				showdialog();
				return;
			}
			// The else-if chain stops at the first failing field, marks only that one and sends
			// nothing.
			if (name == null || name.trim().equals("")) {
				Edit_New_HD_Name.setError("名称不能为空！");
			}
			else if (addess == null || addess.trim().equals("")) {
				Edit_New_HD_Addess.setError("地址不能为空！");
			}
			else if (personNum == null || personNum.trim().equals("")) {
				Edit_New_HD_PersonNum.setError("人数不能为空！");
			}
			else if(Price == null || Price.trim().equals("")){
				Edit_New_HD_Price.setError("人均费用不能为空！");
			}
			else if (date1 == null || date1.equals("选择开始日期")) {
				Text_New_HD_StartTime_date.setError("开始日期必须选择!");
			}
			else if (date2 == null || date2.equals("选择结束日期")) {
				Text_New_HD_EndTime_date.setError("结束日期必须选择!");
			}
			else if(label == null || label.trim().equals("请选择标签")){
				Toast.makeText(getActivity(), "标签必须选择！", Toast.LENGTH_SHORT).show();
				return;
			}
			//判断手机号码是否正确
			else if(Edit_New_HD_Phone.getText().toString() == null || Edit_New_HD_Phone.getText().toString().trim().equals("请输入联系方式") || Edit_New_HD_Phone.getText().toString().trim().equals("")){
				Edit_New_HD_Phone.setError(getString(R.string.validate_mobilephone));
				return;
			}
			else {
				Toast.makeText(getActivity(), "正在发布！", Toast.LENGTH_SHORT).show();
				// Every check passed; the request runs in the background and its reply comes back
				// as message 1.
				getNewHD();
			}
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// 创建意图
		Intent intent = new Intent();
		// 设置解果集
		getActivity().setResult(1001001, intent);
		// The location client, map and geocoder are released here; they were all created in
		// onCreateView, so this assumes that ran.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}

	// Called from the worker thread, so the Toast is posted through the handler to run on the main
	// thread.
	private void postSubmitFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), "连接超时，请检查网络连接！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// Same login prompt as in onClick; the positive button opens EntryActivity with request code
	// 0.
	private void showdialog(){
		//登陆提示
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(getActivity());
			alertbBuilder.setTitle("提示").setMessage("您尚未登陆,确定要登陆吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(getActivity(), EntryActivity.class); 
					startActivityForResult(intent, 0);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create();//创建对象
			alertbBuilder.show(); // 显示对话框
	}
	
	// Shows a date and a time picker in one dialog, both starting from time2, and writes the
	// confirmed value to the start or end label.
	public void dateTimePickerDialog()
	{
		LinearLayout dateTimeLayout = (LinearLayout)LayoutInflater.from(getActivity())
				.inflate(R.layout.date_timer_picker, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);
		timePicker.setIs24HourView(true);
		
		TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener(){
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// These listeners change time2 while the user scrolls, so pressing cancel still
				// leaves those changes in time2 for the next opening.
				time2.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time2.set(Calendar.MINUTE, minute);
			}
		};
		timePicker.setOnTimeChangedListener(timeListener);
		DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener(){
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				time2.set(Calendar.YEAR, year);
				time2.set(Calendar.MONTH, monthOfYear);
				time2.set(Calendar.DATE, dayOfMonth);
			}
		};
		// Calendar.MONTH is zero-based, as DatePicker expects, so no offset is applied here or
		// when reading back.
		datePicker.init(time2.get(Calendar.YEAR), time2.get(Calendar.MONTH), time2.get(Calendar.DATE), dateListener);
		timePicker.setCurrentHour(time2.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time2.get(Calendar.MINUTE));
		new AlertDialog.Builder(getActivity())
			.setTitle("设置日期时间").setView(dateTimeLayout)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// On OK the pickers are read again, so the stored value matches what is shown
					// even if a listener missed a change.
					time2.set(Calendar.YEAR, datePicker.getYear());
					time2.set(Calendar.MONTH, datePicker.getMonth());
					time2.set(Calendar.DATE, datePicker.getDayOfMonth());
					time2.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
					time2.set(Calendar.MINUTE, timePicker.getCurrentMinute());
					// Both the member and the label are updated; onClick re-reads the label on
					// submit, so the label is what decides the sent value.
					if (whereID == 11) {
						date1 = format.format(time2.getTime());
						Text_New_HD_StartTime_date.setText(format.format(time2
								.getTime()));
					} 
					else {
						date2 = format.format(time2.getTime());
						Text_New_HD_EndTime_date.setText(format.format(time2
								.getTime()));
					}
				}
			})
			.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			}).show();
	}
	// Posts the whole form to AddCityActivity on a worker thread; a 200 reply goes to JSON_JXNewHD
	// as message 1, other outcomes show a Toast.
	private void getNewHD() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uri = getString(R.string.service) + "AddCityActivity";
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// A null id or the text "null" is replaced by "", so a new activity is posted
					// with an empty id field.
					if (HDID == null || HDID.trim().equals("null")) {
						HDID = "";
					}
					params.add(new BasicNameValuePair("id", HDID));
					params.add(new BasicNameValuePair("sponsor", userID));
					params.add(new BasicNameValuePair("title", name));
					params.add(new BasicNameValuePair("starttime", date1));
					params.add(new BasicNameValuePair("endtime", date2));
					params.add(new BasicNameValuePair("adress", addess));
					params.add(new BasicNameValuePair("limit", personNum));
					params.add(new BasicNameValuePair("cost", Price));
					params.add(new BasicNameValuePair("profile", brife));
					params.add(new BasicNameValuePair("supportCall", phone));
					
					params.add(new BasicNameValuePair("Reminder", tishi));
					params.add(new BasicNameValuePair("Itinerary", xingcheng));
					params.add(new BasicNameValuePair("equip", zhuangbei));
					//经纬度
					params.add(new BasicNameValuePair("Latitude", xLatitude+""));
					params.add(new BasicNameValuePair("Longitude", xLongitude+""));

					// The placeholder is cleared before sending so its text never reaches the
					// server as a category.
					if(label != null && label.trim().equals("请选择标签")){
						label = "";
					}
					
					params.add(new BasicNameValuePair("label", label));
					// With no uploaded or loaded photo the image field is sent as "".
					if (picPath == null || picPath.trim().equals("null")) {
						picPath = "";
					}
					params.add(new BasicNameValuePair("image", picPath));
					
					// 设置字符集
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout); // 请求超时
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout); // 读取超时    
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// 若状态码为200,则请求成功
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);
					} else {
						System.out.println("======连接超时，请检查网络连接！=======+500");
						// Toast 只能在主线程显示
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "连接超时，请检查网络连接！500", Toast.LENGTH_SHORT).show();
							}
						});
					}
				 }catch (MalformedURLException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！111=======+"+e);
					postSubmitFailed();
				 }catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+"+e);
					postSubmitFailed();
				 }
			}
		}).start();
	}
	
	//获取活动信息
		public void JSON_JXOldHD(String json){
			try {
				JSONArray jsar = new JSONArray(json);
				JSONObject jsono=null;
				// An empty array shows a Toast and leaves the form empty, while HDID stays set, so
				// a submit still carries the id.
				if (jsar.length() == 0) {
					Toast.makeText(getActivity(), "暂时没有数据！", Toast.LENGTH_SHORT).show();
				} else {
					if(jsar != null && jsar.length()>0){
						try {
							jsono=(JSONObject) jsar.get(0);
							String name = (String) jsono.get("title");
							Edit_New_HD_Name.setText(name == null ? "" : name);
							
							SimpleDateFormat all = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							
							String hdStartTime = jsono.getString("starttime");
							if (hdStartTime != null) {
								// Parsing and reformatting with one pattern checks the shape; a
								// value in another format throws ParseException, caught below, and
								// skips every field after it.
								Text_New_HD_StartTime_date.setText(all.format(all.parse(hdStartTime)));
							}
							String hdEndTime = jsono.getString("endtime");
							if (hdEndTime != null) {
								Text_New_HD_EndTime_date.setText(all.format(all.parse(hdEndTime)));
							}
							String address = jsono.getString("adress");
							Edit_New_HD_Addess.setText(address == null ? "" : address);
							
							String limit = jsono.getString("limit");
							Edit_New_HD_PersonNum.setText(limit == null ? "" : limit);
							
							String cost = jsono.getString("cost");
							Edit_New_HD_Price.setText(cost == null ? "" : cost);
							// 获取标签ID，在与标签list中对比，选择标签
							Oldlabel = jsono.getString("Label");
							label = Oldlabel;
							// When categories are already loaded the spinner is rebuilt here at
							// the matched index; the loop has no break, so with duplicate names
							// the last match wins.
							if (Oldlabel != null && !Oldlabel.trim().equals("") && !Oldlabel.trim().equals("null")) {
								// 判断数据库有没有标签数据
								if (listall != null && listall.size() != 0) {
									for (int i = 0; i < listall.size(); i++) {
										Question question = listall.get(i);
										if (question != null && question.getQuestionString() != null) {
											if (Oldlabel.equals(question.getQuestionString())) {
												tag = i;
											}
										}
									}
								toShowSpinnerAll();
								}
							}
							
							String profile = jsono.getString("profile");
							Edit_New_HD_Brife.setText(profile == null ? "" : profile);
							
							String phone = jsono.getString("supportCall");
							Edit_New_HD_Phone.setText(phone == null ? "" : phone);
							
							String Reminder = jsono.getString("Reminder");
							Edit_New_HD_TiShi.setText(Reminder == null ? "" : Reminder);
							
							String Itinerary = jsono.getString("Itinerary");
							Edit_New_HD_XingCheng.setText(Itinerary == null ? "" : Itinerary);
							
							String equip = jsono.getString("equip");
							Edit_New_HD_ZhuangBei.setText(equip == null ? "" : equip);
							
							//获取经纬度
							xLongitude = Double.valueOf(jsono.getString("Longitude"));
							xLatitude = Double.valueOf(jsono.getString("Latitude"));
							
							// Only a real path is kept; empty or "null" leaves picPath untouched
							// and no image is requested.
							if (jsono.getString("image") != null && !jsono.getString("image").trim().equals("") && !jsono.getString("image").trim().equals("null")) {
								picPath = jsono.getString("image");
								// 显示活动图片
								setPicture(Imag_New_HuoDong_picture_1,
										picPath);
							}
							
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * 显示活动图片
		 */
		private void setPicture(ImageView imageView, String imageUrl) {
			// Loads the image with placeholder, empty and error drawables, caching both in memory
			// and on disc, and fades it in the first time.
			AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_stub) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.displayer(new RoundedBitmapDisplayer(0)) // 设置圆角显示（半径为0）
					.build(); // 创建配置过得DisplayImageOption对象
			// The stored value is a path relative to the picture server prefix from resources.
			Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + imageUrl, imageView, options,
					animateFirstListener);
		}

		// Fades an image in only the first time its URI finishes loading in this process.
		private static class AnimateFirstDisplayListener extends
				SimpleImageLoadingListener {
			/**
			 * Static and synchronised, so the record is shared by all listeners and survives this
			 * fragment.
			 */
			static final List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					// A URI seen before is shown without animation; a new one fades in over 500 ms
					// and is recorded.
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
	// 添加新闻，解析json
	public void JSON_JXNewHD(String json) {
		try {
			JSONArray jsar = new JSONArray(json);
			JSONObject jsob;
			if (jsar.length() == 0) {
				Toast.makeText(getActivity(), "暂时没有数据！", Toast.LENGTH_SHORT).show();
			} else {
				jsob = (JSONObject) jsar.get(0);
				// "1" closes the form after the message; any other value only shows errmsg,
				// leaving the form open to edit and resubmit.
				if(jsob.getString("Column1").equals("1")){
					Toast.makeText(getActivity(), jsob.getString("errmsg"), Toast.LENGTH_SHORT).show();
					//关闭当前掉页面
					getActivity().finish();
				}else{
					Toast.makeText(getActivity(), jsob.getString("errmsg"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// 获取标签列表
	public void JSON_JXHDSort(String json) {
		// Replaces the list on every reply, and adds the placeholder first so index 0 always means
		// nothing chosen.
		listall = new ArrayList<Question>();
		question = new Question("","请选择标签");
		listall.add(question);
		try {
			JSONArray jsar = new JSONArray(json);
			// An empty reply shows a Toast but still builds the spinner with only the placeholder.
			if (jsar.length() == 0) {
				Toast.makeText(getActivity(),"暂时没有数据！", Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String id = jsob.getString("id");
					String typename = jsob.getString("typename");
					question = new Question(id, typename);
					listall.add(question);
				}
			}
			// 获取标签ID，在与标签list中对比，选择标签
			if (Oldlabel != null && !Oldlabel.trim().equals("")	&& !Oldlabel.trim().equals("null")) {
				// 判断数据库有没有标签数据
				if (listall != null && listall.size() != 0) {
					for (int i = 0; i < listall.size(); i++) {
						Question question = listall.get(i);
						if (question != null && question.getQuestionString() != null) {
							if (Oldlabel.equals(question.getQuestionString())) {
								tag = i;
							}
						}
					}
				}
			}
			toShowSpinnerAll();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// 选择图片来源：拍照或相册
		private void showDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setTitle("选择图片出处")
					// 设置对话框的标题
					.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The camera writes to a fixed file in the external storage root, read back
							// under the same name.
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// 指定调用相机拍照后照片的储存路径
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
							startActivityForResult(intent, 2);
						}
					})
					.setNeutralButton("相册", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
							// The album pick returns a content URI in the result intent, passed
							// straight to the cropper.
							startActivityForResult(intent,1);
						}
					})
					.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.show();
		}
		
		/**  
		 * 拍照后切割图片  
		 */   
		public void startPhotoZoom(Uri uri) {  
		    // Asks the system crop activity to cut the image and return it inline; the result
		    // comes back under PHOTO_REQUEST_CUT.
		    Intent intent = new Intent("com.android.camera.action.CROP");  
		    intent.setDataAndType(uri, "image/*");  
		    // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪   
		    intent.putExtra("crop", "true");  
		    // aspectX aspectY 是宽高的比例   
		    intent.putExtra("aspectX", 3);  
		    intent.putExtra("aspectY", 1);  
		    // outputX,outputY 是剪裁图片的宽高   
		    intent.putExtra("outputX", 360);  
		    intent.putExtra("outputY", 120);  
		    // With return-data the bitmap comes back in the "data" extra, which the crop branch of
		    // onActivityResult reads.
		    intent.putExtra("return-data", true);  
		    startActivityForResult(intent, PHOTO_REQUEST_CUT);  
		}
		
		public static final int SELECT_PIC_BY_TACK_PHOTO = 6;// 拍照后获取图片
		public static final int SELECT_PIC_BY_PICK_PHOTO = 7;// 选择相册
		// One name is shared by the camera intent and the result branch, so the cropper opens the
		// file the camera wrote.
		private static final String PHOTO_FILE_NAME = "temp_20150824.jpg";
		private static final int PHOTO_REQUEST_CUT = 3; // 裁剪后图片  

		@Override  
		public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		    Bitmap bitmap = null;  
		    // Results other than RESULT_OK, such as a cancelled camera, album or crop, are
		    // ignored.
		    if (resultCode == Activity.RESULT_OK) {
		        switch (requestCode) {    

					case 65538: // 拍照返回
						// The photo is read back from the file named in the camera intent, not
						// from data, which may be null here.
						File temp = new File(Environment.getExternalStorageDirectory() + "/" + PHOTO_FILE_NAME);
						startPhotoZoom(Uri.fromFile(temp));
						break;

					case 65537: // 相册返回
						startPhotoZoom(data.getData());
						break;

					case 65539: // 裁剪返回
						// The busy dialog is shown before the checks; a missing intent or bitmap
						// cancels it at once, and after a successful read message 4 from the
						// upload thread cancels it.
						dialog.show();
		                if (data != null) {    
		                    Bundle extras = data.getExtras();    
		                    if (extras != null) {    
		                        bitmap = extras.getParcelable("data"); 
		                        if (bitmap == null) {
		                        	dialog.cancel();
		                        	break;
		                        }
		        				ByteArrayOutputStream baos = new ByteArrayOutputStream();
		                        // Quality 100 JPEG of the 360 by 120 crop; the bytes go into in
		                        // for the upload thread.
		                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		                        in = new ByteArrayInputStream(baos.toByteArray());
		                        new Thread(new Runnable() {
		                        	@Override
		                        	public void run() {
		                        		// picPath is written on the worker thread to whatever
		                        		// uploadFile returns, and getNewHD later sends that as the
		                        		// image field.
		                        		picPath = UploadFile.uploadFile(getString(R.string.service)
												+ "ReturnPhoto", in);
		                        		Message message = handler.obtainMessage(4);
										handler.sendMessage(message);
		                        	}
		                        }).start();
		                        if (bitmap != null) {
									// The preview is set as the view's background from the cropped
									// bitmap, before the upload finishes.
									Drawable drawable = new BitmapDrawable(bitmap);
									Imag_New_HuoDong_picture_1.setBackgroundDrawable(drawable);
								}
		                    }    
		                    break;
		                }    
		                dialog.cancel();
		                break;    
		        	}  
		    }
		    super.onActivityResult(requestCode, resultCode, data);
		}
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A null result or any error code shows a Toast and leaves the address field
			// unchanged.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// The found address is both shown and written into the address field, replacing what
			// the user typed.
			Toast.makeText(getActivity(), result.getAddress(),
					Toast.LENGTH_LONG).show();
			Edit_New_HD_Addess.setText(result.getAddress());
			
		}
		
	}
