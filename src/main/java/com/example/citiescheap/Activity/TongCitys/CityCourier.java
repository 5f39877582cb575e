/*
 * Drives a city courier landing page: an advert carousel, the current address, and tiles for
 * sending, calling the courier company, records, reviews and rules. onCreate starts two background
 * threads that make HTTP requests and post the JSONArray results to handler as message 1 (adverts)
 * or 2 (fee standard). On the main thread, handler fills linkList and uris and starts the
 * carousel, or stores phone. A Baidu LocationClient writes the address and stops after its first
 * result. Every tile except back requires a non-empty stored userid, and the carousel timer
 * follows onPause and onResume.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.custom.view.MyPagerGalleryViewAll;
import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Bean.ADLinkBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.ADclickUtils;
import com.example.citiescheap.Utils.ActivityWebView;
import com.example.citiescheap.Utils.DisplayUtil;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城快递
 *
 */

@SuppressLint("HandlerLeak")
public class CityCourier extends Activity implements OnClickListener{
	
	/**
	 * 发快递\ 在线预约 \我的邮寄\ 我的评价\  规则
	 */
	private RelativeLayout Relative_Courier_1 , Relative_Courier_2, Relative_Courier_4,
							Relative_Courier_5, Relative_Courier_6 ;
	
	/**
	 * 返回按钮, //地址
	 */
	private ImageView Imag_Details_back;
	private TextView Text_Courier_Addess;// 当前位置
	
	/**
	 * Created in getMyAddess, stopped in the listener after the first fix and again in onDestroy.
	 */
	LocationClient mLocClient;
	
    /**
     * Read by index in the carousel click listener. It is null until the advert JSON parses and is
     * reset to null if parsing fails.
     */
    private List<ADLinkBean> linkList;
    
    private MyPagerGalleryViewAll mpager;
    
    private LinearLayout ovalLayout;// 动态添加的圆点
    
    private SharedPreferences sharedPreferences;
    
    private String userID;
    
    /**
     * Advert image URLs, one slot per row of the advert array, handed to the carousel.
     */
    private String[] uris;
	
	/**
	 * Bundled slides, used when adverts are missing, empty or unparsable.
	 */
	private int[] imageId =new int[]{R.drawable.ab,R.drawable.b,R.drawable.cd,R.drawable.d}; 
	
	
	/**
	 * 快递公司电话号码
	 */
	private String phone ;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_courier);
		
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);   //偏好设置存储
		// The empty-string default stands for a user who is not logged in. onClick reads it again
		// rather than trusting this value.
		userID = sharedPreferences.getString("userid", "");
		
		ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout_courier);  //动态添加圆点
		mpager = (MyPagerGalleryViewAll) findViewById(R.id.adgallery_courier); //滚动图片
		mpager.height = DisplayUtil.dip2px(this, 130); 
		
		
		// Network calls run off the main thread, and results return through handler because views
		// may only be touched on the main thread.
		new Thread(new Runnable() {			//广告搜索
			public void run() {
				
				Map<String,String> mp=new HashMap<String,String>();
				mp.put("Agentcodnum", Tools.agentcodnum);
				mp.put("type", "同城快递");
				mp.put("Correspond", "");
				
				JSONArray jsonAr=HttpUtils.requestMethod(getString(R.string.service)+"GetAdvert",mp);
				// obj may be null when the request yields nothing. handler treats that like an
				// empty result and falls back to the bundled images.
				Message msg=handler.obtainMessage(1);
				msg.obj=jsonAr;

				handler.sendMessage(msg);
				
			}
		}).start();
		
		new Thread(new Runnable() {
			public void run() {
				Map<String,String> mp=new HashMap<String,String>();
				mp.put("Agentcodnum", Tools.agentcodnum);
				// Message 2 carries the fee-standard rows, from which handler takes the courier
				// phone number.
				JSONArray jr=HttpUtils.requestMethod(getString(R.string.service)+"GetCityExpressFeeStandard",mp);
				Message msg=handler.obtainMessage(2);
				msg.obj=jr;
				handler.sendMessage(msg);
			}
		}).start();
		
		
	  //图标条跳转
	  Relative_Courier_1 =(RelativeLayout)findViewById(R.id.Relative_Courier_1);
	  Relative_Courier_2 =(RelativeLayout)findViewById(R.id.Relative_Courier_2);
	  Relative_Courier_4 =(RelativeLayout)findViewById(R.id.Relative_Courier_4);
	  Relative_Courier_5 =(RelativeLayout)findViewById(R.id.Relative_Courier_5);
	  Relative_Courier_6 =(RelativeLayout)findViewById(R.id.Relative_Courier_6);
	  
	  Imag_Details_back =(ImageView)findViewById(R.id.Imag_Details_back); //返回
	  
	  Text_Courier_Addess =(TextView)findViewById(R.id.Text_Courier_Addess);
	  
	  
	  Relative_Courier_1.setOnClickListener(this);
	  Relative_Courier_2.setOnClickListener(this);
	  Relative_Courier_4.setOnClickListener(this);
	  Relative_Courier_5.setOnClickListener(this);
	  Relative_Courier_6.setOnClickListener(this);
	  
	  Imag_Details_back.setOnClickListener(this);
	  
	  
	  
	  // Called after Text_Courier_Addess is bound, since the location callback writes into it.
	  getMyAddess();
	  
//广告
		mpager.setMyOnItemClickListener(new MyPagerGalleryViewAll.MyOnItemClickListener() {
			public void onItemClick(int curIndex) {
				 // Taps made before adverts load, or after a parse failure, do nothing because
				 // linkList is null then.
				 if(linkList!=null){  //判断广告为空？
				// A link type or link that is null, blank or the literal text "null" makes the
				// slide unclickable.
				if (linkList.get(curIndex).getLinkType() == null|| linkList.get(curIndex).getLinkType().equals("")
					|| linkList.get(curIndex).getLinkType().equals("null")
					|| linkList.get(curIndex).getUriLink() == null
					|| linkList.get(curIndex).getUriLink().equals("")
					|| linkList.get(curIndex).getUriLink().equals("null")) {
					return;

				} else {
					// Type "0" is an in-app target, followed only when the link contains a comma.
					// Any other type opens ActivityWebView with the link as the address and the
					// title as the name.
					if (linkList.get(curIndex).getLinkType().equals("0")) { //内部广告
						if (linkList.get(curIndex).getUriLink() != null
								&& linkList.get(curIndex).getUriLink().indexOf(",") != -1) {
							ADclickUtils adclick = new ADclickUtils(CityCourier.this, linkList.get(curIndex).getUriLink());
							adclick.startClick();			//执行广告跳转
						}
					} else {   //外部广告
						Toast.makeText(CityCourier.this, "外部链接", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(CityCourier.this, ActivityWebView.class);
						intent.putExtra("wangzhi", linkList.get(curIndex).getUriLink());   //外部的存json里面，uri 存网址
						intent.putExtra("name", linkList.get(curIndex).getTitle());       //name 是标题
						startActivity(intent);
					}
				}
			 }
			}
		});
	  
	}
	
	
	/**
	 * 当前位置
	 */
	private void getMyAddess() {   //获取当前位置
		mLocClient =new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation bd) {
				Text_Courier_Addess.setText(bd.getAddrStr());
				// Stopping here means only the first fix is used, even though the scan span asks
				// for one every 1000 ms.
				mLocClient.stop();
			}
		});
	     
		LocationClientOption option =new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(1000);
		// Requests address details, which getAddrStr reads in the listener.
		option.setAddrType("all");
		 
		mLocClient.setLocOption(option);
		mLocClient.start();
		
	}




	
	
	/**
	 * 事件按钮
	 */
	@Override
	public void onClick(View v) {
		// Back is handled before the login check so that a user who is not logged in can still
		// leave.
		if (v.getId() == R.id.Imag_Details_back) {
			finish();
			return;
		}
		// Re-read on every click so that a login made through EntryActivity counts without
		// reopening this screen. Every button other than the back arrow is gated by this check.
		userID=sharedPreferences.getString("userid", "");
		  if (userID == null || userID.equals("")) {
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
				alertbBuilder.setTitle("提示")
						.setMessage("您尚未登陆，确定要登陆吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(getApplicationContext(), EntryActivity.class);
								// The result is not read here. After logging in, the user taps the
								// tile again, and that click sees the new userid.
								startActivityForResult(intent, 0);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).create();
				alertbBuilder.show();
			} else {
		
		switch (v.getId()) {
		case R.id.Relative_Courier_1:   //寄快递
			 startActivity(new Intent(CityCourier.this, CityCourierSend.class));
			 break;
			 
		case R.id.Relative_Courier_2:   //快递公司，   电话打电话
			 // phone stays null until message 2 stores a linkphone. An early tap, or fee data with
			 // no rows, shows a toast instead of dialling.
			 if (phone == null) {
				 Toast.makeText(getApplicationContext(), "暂无数据！", Toast.LENGTH_SHORT).show();
				 break;
			 }
			 // ACTION_CALL dials at once, without the dialer's confirmation, and needs the
			 // CALL_PHONE permission. Without it startActivity throws SecurityException.
			 Intent intent =new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
			 startActivity(intent);
			 break;
			 
		case R.id.Relative_Courier_4:   //我的寄送
			 startActivity(new Intent(CityCourier.this, MyRelease.class));
			 break;
			 
		case R.id.Relative_Courier_5:    //我的评价
			Intent inten =new Intent(CityCourier.this, CityEvaluation.class);
			startActivity(inten);
			 break;
			 
		case R.id.Relative_Courier_6:    // 规则
			 Intent inten2 =new Intent(CityCourier.this, CourierGuiZe.class);
			 inten2.putExtra("Sort", "0");
			 startActivity(inten2);
			 break;
			 
			//返回按钮
		case R.id.Imag_Details_back:
			 finish();
			break;
		default:
			break;
		}
		
		
	   }
	}
	
	
	/**
	 * 功能未开放提示框
	 */
	private void showDialog() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
		alertbBuilder.setTitle("提示ʾ").setMessage("功能内测中，尚未开放，静候期待！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		alertbBuilder.show();
		
	}
	
	
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {   //广告搜索Json 解析
			case 1:
				if (msg.obj != null) {
					JSONArray jsonArray = (JSONArray) msg.obj;

					if (jsonArray != null && jsonArray.length() > 0) {   //判断广告是否为空？
						// Both structures are sized from the response. For example, three rows
						// give uris of length 3 and up to three beans in linkList.
						uris = new String[jsonArray.length()];

						linkList = new ArrayList<ADLinkBean>();

						try {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								if (jsonObject != null) {
									// getString throws JSONException when a key is missing, so one
									// incomplete row abandons the whole list for the fallback.
									String title = jsonObject.getString("title");
									String Linktype = jsonObject.getString("Linktype");// 连接类型
									String androidAd = jsonObject.getString("androidAd"); // 广告图链接
									uris[i] = androidAd;
									String androidLink = jsonObject.getString("androidLink");// 内部连接地址
									ADLinkBean linkBean = new ADLinkBean(title, androidLink, Linktype, androidAd);
									linkList.add(linkBean);
								}
							}
							
							// The return skips the fallback below. A JSONException, such as a
							// missing key, falls through to the bundled images, and linkList is
							// cleared so clicks do nothing.
							mpager.start(CityCourier.this, uris, null, 3000, ovalLayout, R.drawable.dot_focused,
									R.drawable.dot_normal, null, null);
							return;
						} catch (JSONException e) {
							e.printStackTrace();
							linkList = null;
						}
					}
				}
				// 如果没有搜到图片或解析失败
				mpager.start(CityCourier.this, null, imageId, 3000, ovalLayout, R.drawable.dot_focused,
							R.drawable.dot_normal, null, null);
				break;
				
			case 2:            //获取快递公司电话
				 try {
					JSONArray jsar =(JSONArray) msg.obj;
					// A null or empty array shows a toast and leaves phone null, so the call tile
					// keeps showing its own toast.
					if(jsar == null || jsar.length() ==0){
						 Toast.makeText(getApplicationContext(), "暂无数据！", Toast.LENGTH_SHORT).show();
					}else{
					// Each row overwrites phone, so the last row wins. For example, rows A then B
					// leave B's linkphone.
					for (int i = 0; i < jsar.length(); i++) {
						JSONObject jsob = (JSONObject) jsar.get(i);
						 phone =jsob.getString("linkphone");
					    }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			
			default:
				break;
			}
		}
	};
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Halts carousel scrolling while hidden. onResume restarts it only when mpager is bound.
		mpager.stopTimer();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (null != mpager) {
			mpager.startTimer();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops location updates if the screen closes before the first fix arrives.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}
	

}
