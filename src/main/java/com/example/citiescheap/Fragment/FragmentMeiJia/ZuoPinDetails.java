/*
 * Shows one bookable service project and its provider, lets the user pick a time slot and an
 * address, then posts an order and offers to go to payment. Each network call runs on a background
 * thread and posts its reply to the main-thread handler under a message code, and a parse method
 * then fills fields and views. The project reply sets Projectid, price and privateMan, which the
 * slot request and the order use later. An order is sent only after time (from the slot popup) and
 * addess (from the address picker) are both set. Picture loads pass their bitmaps through the bitm
 * and bitm2 fields rather than in the message.
 */
package com.example.citiescheap.Fragment.FragmentMeiJia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Activity.Private.Details.CookPerson;
import com.example.citiescheap.Activity.SelectPaySort;
import com.example.citiescheap.Activity.ShowFragmentActivity;
import com.example.citiescheap.Adapter.PopPrivateTimeAdapter;
import com.example.citiescheap.Bean.CookPersonBean;
import com.example.citiescheap.Bean.Coupon;
import com.example.citiescheap.Bean.OrderCoupon;
import com.example.citiescheap.Bean.privatePersonTimeBean;
import com.example.citiescheap.Fragment.Addess.XuanZeAddess;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.toMyShared;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

//作品详情
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ZuoPinDetails extends FragmentActivity implements View.OnClickListener{

	private ImageView Imag_Details_zuopin_back ;
	private RelativeLayout Relative_ZuoPin_Detalis_Ping;		//用户评论
	private ImageView Imag_Details_zuopin_Shared ;
	private ImageView Imag_MeiJia_ZuoPin_Detail_Picture ;	//行业图片
	private ImageView Imag_MeiJia_ZuoPin_Detail_PerHead ;	//头像
	private TextView MeiJia_ZuoPin_Details_Price;		//价格
	private TextView MeiJia_ZuoPin_Details_Person;	//做过人数
	private TextView MeiJia_ZuoPin_Details_Brife;	//简介
	private TextView MeiJia_ZuoPin_Details_Time ;	//时间
	private TextView MeiJia_ZuoPin_Details_XianPerson ;	//限制人数
	private TextView MeiJia_ZuoPin_Details_BaoChi;		//保持
	private RelativeLayout Relative_MeiJia_ZuoPin_Detail_Time;	//选择时间
	private RelativeLayout Relative_MeiJia_ZuoPin_Detail_Addess ;		//预约地址
	private TextView MeiJia_ZuoPin_Details_PerName ;		//服务人员名字
	private TextView MeiJia_ZuoPin_Details_DanCi ;				//成功订单
	private TextView MeiJia_ZuoPin_Details_JiBie ;			//级别
	private TextView MeiJia_ZuoPin_Details_PerPrice ;		//人均消费
	private TextView MeiJia_ZuoPin_Details_PerAddess;		//覆盖面积
	private TextView MeiJia_ZuoPin_Details_PerPing ; 		//用户评价数量
	private TextView MeiJia_ZuoPin_Details_BtmPrice;		//底部价格
	private TextView MeiJia_ZuoPin_Details_BtmTime;		//底部时间
	private TextView MeiJia_ZuoPin_Details_BtmSumPrice ;//底部总价
	private TextView MeiJia_ZuoPin_Detail_Text_MyAdeess ; 	//预约地址的值
	private TextView MeiJia_ZuoPin_Detail_Text_MyTime ; 	//预约时间
	private RelativeLayout Relative_MeiJia_Details_Title;		//标题
	private LinearLayout Linear_ZuoPin_Detail_Person ;
	private TextView Text_MeiJia_ZuoPin_Detail_Button;
	// Scratch bean, overwritten for each slot that listDetailTime keeps.
	privatePersonTimeBean bean ;
	// privatepertimeListAll holds every slot from the last time-slot reply; privatepertimeList
	// holds only the slots of the selected day and is rebuilt on each tab tap. The grid's click
	// listener indexes into privatepertimeList, so it must stay the same list the current adapter
	// was built from.
	private List<privatePersonTimeBean> privatepertimeList,privatepertimeListAll ;
	private SharedPreferences sharedPreferences;
	private String userID ;	
	// Written by the picture-loading threads and read by the handler on messages 2 and 4; null
	// when the download or decode failed.
	private Bitmap bitm ;
	private Bitmap bitm2 ;
	private List<String> list ;
	private Handler handler ;
	// Comes from the launching intent; it selects the project details and is passed on as GoodsID
	// to the reviews screen.
	private String projectID; //商品ID
	// Starts as the intent value, but JSON_JX replaces it with the provider id from the project
	// reply, so the slot request and the order use the server's value once that reply has arrived.
	private String privateMan;
	// Set by JSON_JX from the project reply; Projectid and price are sent with the order, and
	// price also becomes the payment sum.
	String Projectid ;
	String image ;
	String projectName ;
	String price;
	String purchase ;
	// The full "yyyy-MM-dd HH:mm" string of the chosen slot; it stays null until an enabled slot
	// is tapped, and the order button refuses to submit while it is null.
	String time ;
	String timeDay ;
	String servicetime ;
	String limit ;
	String keepdays ;
	String details ;
	// name and phone come from the user-info reply (message 7) and are sent empty if it has not
	// arrived; addess is set only by onActivityResult.
	String name,phone,addess;
	
	private GridView Grid_Pop_Private_Time;
	// Null until the first slot reply opens the popup; the time row uses it to decide between
	// dismissing and fetching again.
	private PopupWindow spopupWindow;
	private View sview;
	private Calendar cal;
	// format gives the MM-dd tab labels and the key slots are matched on, format2 parses and
	// re-prints full slot times, and format3 gives the HH:mm text shown in the grid.
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd");
	private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private SimpleDateFormat format3 = new SimpleDateFormat("HH:mm");

	// These tab views live inside the popup layout and are looked up again each time showWindow
	// inflates it.
	private TextView Text_Private_Time_Title_1,Text_Private_Time_Title_2,Text_Private_Time_Title_3,Text_Private_Time_Title_4,Text_Private_Time_Title_5
				,Text_Private_Time_Title_6,Text_Private_Time_Title_7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meijia_zuopin_details);
		
		//当前用户信息
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Empty string when no user id is stored; the address row treats that as not logged in.
		userID =sharedPreferences.getString("userid", "");
		
		projectID = getIntent().getStringExtra("projectID");
		privateMan = getIntent().getStringExtra("privateMan");
		Imag_Details_zuopin_back = (ImageView) findViewById(R.id.Imag_Details_zuopin_back);
		Imag_Details_zuopin_Shared = (ImageView) findViewById(R.id.Imag_Details_zuopin_Shared);
		Imag_Details_zuopin_back.setOnClickListener(this);
		Relative_ZuoPin_Detalis_Ping = (RelativeLayout) findViewById(R.id.Relative_ZuoPin_Detalis_Ping);
		Relative_ZuoPin_Detalis_Ping.setOnClickListener(this);
		Imag_Details_zuopin_Shared.setOnClickListener(this);
		Imag_MeiJia_ZuoPin_Detail_Picture=(ImageView) findViewById(R.id.Imag_MeiJia_ZuoPin_Detail_Picture);
		Imag_MeiJia_ZuoPin_Detail_PerHead=(ImageView) findViewById(R.id.Imag_MeiJia_ZuoPin_Detail_PerHead);
		MeiJia_ZuoPin_Details_Price=(TextView) findViewById(R.id.MeiJia_ZuoPin_Details_Price);
		MeiJia_ZuoPin_Details_Person = (TextView) findViewById(R.id.MeiJia_ZuoPin_Details_Person);
		MeiJia_ZuoPin_Details_Brife = (TextView) findViewById(R.id.MeiJia_ZuoPin_Details_Brife);
		MeiJia_ZuoPin_Details_Time = (TextView) findViewById(R.id.MeiJia_ZuoPin_Details_Time);
		MeiJia_ZuoPin_Details_XianPerson = (TextView) findViewById(R.id.MeiJia_ZuoPin_Details_XianPerson);
		MeiJia_ZuoPin_Details_BaoChi = (TextView) findViewById(R.id.MeiJia_ZuoPin_Details_BaoChi);
		Relative_MeiJia_ZuoPin_Detail_Time = (RelativeLayout) findViewById(R.id.Relative_MeiJia_ZuoPin_Detail_Time);
		Relative_MeiJia_ZuoPin_Detail_Addess = (RelativeLayout) findViewById(R.id.Relative_MeiJia_ZuoPin_Detail_Addess);
		Relative_MeiJia_Details_Title = (RelativeLayout) findViewById(R.id.Relative_MeiJia_Details_Title);
		Relative_MeiJia_ZuoPin_Detail_Time.setOnClickListener(this);
		Relative_MeiJia_ZuoPin_Detail_Addess.setOnClickListener(this);
		
		MeiJia_ZuoPin_Details_PerName = (TextView) findViewById(R.id.MeiJia_ZuoPin_Details_PerName);
		MeiJia_ZuoPin_Details_DanCi = (TextView) findViewById(R.id.MeiJia_ZuoPin_Details_DanCi);
		MeiJia_ZuoPin_Details_JiBie = (TextView) findViewById(R.id.MeiJia_ZuoPin_Details_JiBie);
		MeiJia_ZuoPin_Details_PerPrice = (TextView) findViewById(R.id.MeiJia_ZuoPin_Details_PerPrice);
		MeiJia_ZuoPin_Details_PerAddess = (TextView) findViewById(R.id.MeiJia_ZuoPin_Details_PerAddess);
	    MeiJia_ZuoPin_Details_PerPing = (TextView) findViewById(R.id.MeiJia_ZuoPin_Details_PerPing); 
		MeiJia_ZuoPin_Details_BtmPrice=(TextView) findViewById(R.id.MeiJia_ZuoPin_Details_BtmPrice);
		MeiJia_ZuoPin_Details_BtmTime=(TextView) findViewById(R.id.MeiJia_ZuoPin_Details_BtmTime);
		MeiJia_ZuoPin_Details_BtmSumPrice=(TextView) findViewById(R.id.MeiJia_ZuoPin_Details_BtmSumPrice);
		MeiJia_ZuoPin_Detail_Text_MyAdeess =(TextView) findViewById (R.id.MeiJia_ZuoPin_Detail_Text_MyAdeess);
		Text_MeiJia_ZuoPin_Detail_Button = (TextView) findViewById(R.id.Text_MeiJia_ZuoPin_Detail_Button);
		MeiJia_ZuoPin_Detail_Text_MyAdeess = (TextView) findViewById(R.id.MeiJia_ZuoPin_Detail_Text_MyAdeess);
		MeiJia_ZuoPin_Detail_Text_MyTime = (TextView) findViewById(R.id.MeiJia_ZuoPin_Detail_Text_MyTime);
		Text_MeiJia_ZuoPin_Detail_Button.setOnClickListener(this);
		
		Linear_ZuoPin_Detail_Person = (LinearLayout) findViewById(R.id.Linear_ZuoPin_Detail_Person);
		Linear_ZuoPin_Detail_Person.setOnClickListener(this);
		// Created in onCreate on the main thread, so it is bound to the main looper. Message
		// codes: 1 project JSON, 2 project picture ready in bitm, 3 provider JSON, 4 head picture
		// ready in bitm2, 5 order reply, 6 time slot JSON, 7 user info, 8 order request failed.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JX(msg.obj.toString());
					break;
				case 2:
					Imag_MeiJia_ZuoPin_Detail_Picture.setBackgroundDrawable(new BitmapDrawable(bitm));
					break;
				case 3:
					JSON_JXPerson(msg.obj.toString());
					break;
				case 4:
					Imag_MeiJia_ZuoPin_Detail_PerHead.setBackgroundDrawable(new BitmapDrawable(bitm2));
					break;
				case 5:
					JSON_JXyuyue(msg.obj.toString());
					break;
				case 6:
					// A reply that arrives after the screen was left opens no popup.
					if (!isFinishing()) {
						JSON_JXPersonTime(msg.obj.toString());
					}
					break;
				case 7:
					// msg.obj is the JSONArray returned by HttpUtils.requestMethod; a null result
					// leaves name and phone unset, and a missing key throws and is only logged.
					try {
						if(msg.obj!=null){
							JSONArray jsonArray = (JSONArray) msg.obj;
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							if(jsonObject!=null){
								phone = jsonObject.getString("telphone");
								name = jsonObject.getString("username");
							}
						}						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;	
				case 8:
					Toast.makeText(getApplicationContext(), "连接超时，请检查网络连接！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			};
		};
		new Thread(new Runnable() {				
			@Override
			public void run() {
				// Sent even when userID is empty, since nothing checks the login state first.
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"GetUserInfoById", "userid",userID);
				Message message = handler.obtainMessage(7);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();
		// Intent extras can be null, empty or the literal text "null"; each of these skips the
		// request.
		if(projectID!=null&&!projectID.equals("")&&!projectID.equals("null")){
			getHOTGoods();
		}
		if(privateMan!=null&&!privateMan.equals("")&&!privateMan.equals("null")){
			getPerson();
		}

	}
	// Only a result code of 1001 is handled, with the chosen address read from the "addess" extra;
	// storing it in the field is what lets the order button pass its address check.
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if(arg1==1001){
			String addess = arg2.getStringExtra("addess").toString();
			MeiJia_ZuoPin_Detail_Text_MyAdeess.setText(addess);
			this.addess = addess;
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Imag_Details_zuopin_back:
			finish();
			break;
		case R.id.Imag_Details_zuopin_Shared:
			// Opens the share sheet through toMyShared with fixed title, link, text and logo
			// arguments.
			toMyShared.showShare(ZuoPinDetails.this, "百城惠", "www.citylife.example",
					"百城惠综合生活服务平台”以移动生活服务对于用户需求满足为依托，"
					+ "通过移动互联网的发展，将用户与各类服务商连接起来，提供最适合用户的多类“最后一公里”生活服务。", "www.citylife.example",
					"赞赞赞", "http://203.0.113.10:6666/image/logo.png");
			break;
		case R.id.Relative_MeiJia_ZuoPin_Detail_Time:
			// Tapping the time row while the popup shows closes it; any other tap fetches the
			// slots again, and the reply builds a new popup.
			if (spopupWindow == null) {
				getPersonTime();
			} else {
				if (spopupWindow.isShowing()) {
					spopupWindow.dismiss();
				}else{
					getPersonTime();
				}
			}
			break;
		case R.id.Relative_MeiJia_ZuoPin_Detail_Addess:
			// Reads the id again rather than relying on onCreate, so an id stored in the userInfo
			// preferences later, for example after the login screen opened below, is seen here.
			sharedPreferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
			userID = sharedPreferences.getString("userid", "");
			if(userID==null||userID.equals("")){
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
				alertbBuilder.setTitle("提示").setMessage("您尚未登陆,确定要登陆吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(ZuoPinDetails.this,EntryActivity.class);
						startActivity(intent);
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						
					}
				}).create();
				alertbBuilder.show();
			}else{
				Intent intent = new Intent(this,XuanZeAddess.class);
				// The address picker is expected to finish with result code 1001, which
				// onActivityResult checks.
				startActivityForResult(intent, 1001);
			}
			break;
		case R.id.Linear_ZuoPin_Detail_Person:
			// CookPerson gets no extras from here; the provider data parsed by JSON_JXPerson is
			// kept in the static Tools.cookpersonBean.
			Intent intent1 = new Intent(this,CookPerson.class);
			startActivity(intent1);
			break;
		case R.id.Relative_ZuoPin_Detalis_Ping:
			// The static selector in Tools is set to 19 just before the host activity starts, and
			// the project id goes along as GoodsID.
			Tools.showfragmentID=19;
			Intent intent2 = new Intent(getApplicationContext(), ShowFragmentActivity.class);
			intent2.putExtra("GoodsID", projectID);
			startActivity(intent2);
			break;
		case R.id.Text_MeiJia_ZuoPin_Detail_Button:
			// time is set only by tapping an enabled slot and addess only by the address picker
			// result, so both steps must happen before an order is posted.
			if(time==null){
				Toast.makeText(getApplicationContext(), "预约时间不能为空！", Toast.LENGTH_SHORT).show();
			}else if(addess==null){
				Toast.makeText(getApplicationContext(), "预约地址不能为空！", Toast.LENGTH_SHORT).show();
			}else{
				getyUYue();
			}
			break;
		//按日期显示可预约服务时间
		case R.id.Text_Private_Time_Title_1:
				cal = Calendar.getInstance();
				listDetailTime(format.format(cal.getTime()));
				PopPrivateTimeAdapter adapter = new PopPrivateTimeAdapter(getApplicationContext(), privatepertimeList);
				Grid_Pop_Private_Time.setAdapter(adapter);
			break;
		case R.id.Text_Private_Time_Title_2:
			cal = Calendar.getInstance();
			cal.add(Calendar.DATE, 1);
			listDetailTime(format.format(cal.getTime()));
			PopPrivateTimeAdapter adapter1 = new PopPrivateTimeAdapter(getApplicationContext(), privatepertimeList);
			Grid_Pop_Private_Time.setAdapter(adapter1);
			break;
		case R.id.Text_Private_Time_Title_3:
			cal = Calendar.getInstance();
			cal.add(Calendar.DATE, 2);
			listDetailTime(format.format(cal.getTime()));
			PopPrivateTimeAdapter adapter2 = new PopPrivateTimeAdapter(getApplicationContext(), privatepertimeList);
			Grid_Pop_Private_Time.setAdapter(adapter2);
			break;
		case R.id.Text_Private_Time_Title_4:
			cal = Calendar.getInstance();
			cal.add(Calendar.DATE, 3);
			listDetailTime(format.format(cal.getTime()));
			PopPrivateTimeAdapter adapter3 = new PopPrivateTimeAdapter(getApplicationContext(), privatepertimeList);
			Grid_Pop_Private_Time.setAdapter(adapter3);
			break;
		case R.id.Text_Private_Time_Title_5:
			cal = Calendar.getInstance();
			cal.add(Calendar.DATE, 4);
			listDetailTime(format.format(cal.getTime()));
			PopPrivateTimeAdapter adapter4 = new PopPrivateTimeAdapter(getApplicationContext(), privatepertimeList);
			Grid_Pop_Private_Time.setAdapter(adapter4);
			break;
		case R.id.Text_Private_Time_Title_6:
			cal = Calendar.getInstance();
			cal.add(Calendar.DATE, 5);
			listDetailTime(format.format(cal.getTime()));
			PopPrivateTimeAdapter adapter5 = new PopPrivateTimeAdapter(getApplicationContext(), privatepertimeList);
			Grid_Pop_Private_Time.setAdapter(adapter5);
			break;
		case R.id.Text_Private_Time_Title_7:
			cal = Calendar.getInstance();
			cal.add(Calendar.DATE, 6);
			listDetailTime(format.format(cal.getTime()));
			PopPrivateTimeAdapter adapter6 = new PopPrivateTimeAdapter(getApplicationContext(), privatepertimeList);
			Grid_Pop_Private_Time.setAdapter(adapter6);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示今天起七天的日期
	 */
	private void listTimeDate() {
		// Steps one shared Calendar forward a day at a time, so the labels run from today through
		// six days ahead; Calendar.add carries over month and year ends.
		cal = Calendar.getInstance();
		Text_Private_Time_Title_1.setText(format.format(cal.getTime()));
		cal.add(Calendar.DATE, 1);
		Text_Private_Time_Title_2.setText(format.format(cal.getTime()));
		cal.add(Calendar.DATE, 1);
		Text_Private_Time_Title_3.setText(format.format(cal.getTime()));
		cal.add(Calendar.DATE, 1);
		Text_Private_Time_Title_4.setText(format.format(cal.getTime()));
		cal.add(Calendar.DATE, 1);
		Text_Private_Time_Title_5.setText(format.format(cal.getTime()));
		cal.add(Calendar.DATE, 1);
		Text_Private_Time_Title_6.setText(format.format(cal.getTime()));
		cal.add(Calendar.DATE, 1);
		Text_Private_Time_Title_7.setText(format.format(cal.getTime()));
	}
	/**
	 * 点击显示预约时间
	 */
	private void listDetailTime(String time){
		try {
			privatepertimeList = new ArrayList<privatePersonTimeBean>();
			for(int i = 0 ; i < privatepertimeListAll.size() ; i ++){
				if(privatepertimeListAll.get(i).getServiceTime().contains(time)){
					// Reuses the shared cal field, so after this call it holds the last matched
					// slot's time rather than the tab's date.
					cal.setTime(format2.parse(privatepertimeListAll.get(i).getServiceTime()));
					bean = new privatePersonTimeBean(format3.format(cal.getTime()), privatepertimeListAll.get(i).getEnable
							(),format2.format(cal.getTime()));
					privatepertimeList.add(bean);
				}
			}
			} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示预约时间窗口
	 */
	private void showWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		sview = inflater.inflate(R.layout.pop_private_person_time, null);
		Text_Private_Time_Title_1 = (TextView) sview.findViewById(R.id.Text_Private_Time_Title_1);
		Text_Private_Time_Title_2 = (TextView) sview.findViewById(R.id.Text_Private_Time_Title_2);
		Text_Private_Time_Title_3 = (TextView) sview.findViewById(R.id.Text_Private_Time_Title_3);
		Text_Private_Time_Title_4 = (TextView) sview.findViewById(R.id.Text_Private_Time_Title_4);
		Text_Private_Time_Title_5 = (TextView) sview.findViewById(R.id.Text_Private_Time_Title_5);
		Text_Private_Time_Title_6 = (TextView) sview.findViewById(R.id.Text_Private_Time_Title_6);
		Text_Private_Time_Title_7 = (TextView) sview.findViewById(R.id.Text_Private_Time_Title_7);
		//GridView显示预约时间
		Grid_Pop_Private_Time= (GridView) sview.findViewById(R.id.Grid_Pop_Private_Time); 
		// Labels the tabs first, then shows today's slots as the initial grid content.
		listTimeDate();
		cal = Calendar.getInstance();
		listDetailTime(format.format(cal.getTime()));
		PopPrivateTimeAdapter adapter = new PopPrivateTimeAdapter(getApplicationContext(), privatepertimeList);
		Grid_Pop_Private_Time.setAdapter(adapter);
		
		// The popup is as wide as the screen and as tall as its content.
		spopupWindow = new PopupWindow(sview,((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(), LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, together with a non-null background, let a touch
		// outside the popup or the back key close it.
		spopupWindow.setFocusable(true);
		spopupWindow.setOutsideTouchable(true);
		spopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 设置弹出窗体的背景
		spopupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Because the popup width equals the display width, this is always zero; with a 1080-pixel
		// display it is 540 - 540 = 0.
		int xPos = wm.getDefaultDisplay().getWidth() / 2 - spopupWindow.getWidth() / 2;
		// 显示在标题栏下方  
        spopupWindow.showAsDropDown(Relative_MeiJia_Details_Title, xPos, 0); 
		//点击判断预约时间是否有效
		Grid_Pop_Private_Time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only slots whose enable value is "1" can be chosen; tapping any other slot does
				// nothing and the popup stays open.
				if(privatepertimeList.get(arg2).getEnable().equals("1")){
					MeiJia_ZuoPin_Detail_Text_MyTime.setText(privatepertimeList.get(arg2).getServiceTime());
					// The view shows only HH:mm, while the field keeps the full date and time that
					// the order sends.
					time = privatepertimeList.get(arg2).getServiceTimeAll();
					spopupWindow.dismiss();
				}
			}
		});
		// The tabs route their taps to onClick, where the seven date cases rebuild the grid.
		Text_Private_Time_Title_1.setOnClickListener(this);
		Text_Private_Time_Title_2.setOnClickListener(this);
		Text_Private_Time_Title_3.setOnClickListener(this);
		Text_Private_Time_Title_4.setOnClickListener(this);
		Text_Private_Time_Title_5.setOnClickListener(this);
		Text_Private_Time_Title_6.setOnClickListener(this);
		Text_Private_Time_Title_7.setOnClickListener(this);

	}
	//提交预约订单
	private void getyUYue(){
		// Runs on a plain thread; the reply reaches the main thread only through the handler, as
		// message 5 or 8.
		new Thread(new Runnable() {				
			@Override
			public void run() {
				String uri = getString(R.string.service)+"AddPrivateOrderNew";
				HttpPost mhttpPost = new HttpPost(uri);
				try {
					//订单参数
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userid", userID));
					// A null time or addess is replaced by a fixed value, and a missing name or
					// phone is sent as an empty string.
					params.add(new BasicNameValuePair("servicetime", time==null?"2015-08-06 ":time));
					params.add(new BasicNameValuePair("serviceaddress", addess==null?"山东济宁":addess));
					params.add(new BasicNameValuePair("linkman", name==null?"":name));
					params.add(new BasicNameValuePair("telphone", phone==null?"":phone));
					params.add(new BasicNameValuePair("privateProject", Projectid));
					params.add(new BasicNameValuePair("privateMan", privateMan));
					params.add(new BasicNameValuePair("price", price));
					params.add(new BasicNameValuePair("carsinfo", null));
					params.add(new BasicNameValuePair("isclearinter", "0"));
					// The agent code is read from a string resource rather than from the user or
					// the project.
					params.add(new BasicNameValuePair("agentcodnum", getResources().getString(R.string.app_moren_city_codnum)));
					
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					//请求超时
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
					//读取超时
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					System.out.println("======002====="+httpResponse.getStatusLine().getStatusCode());
					// Only a 200 response reaches the handler as message 5. Any other status, and
					// any IO failure, sends message 8.
					if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 5;
						msg.obj = strResult;
						handler.sendMessage(msg);
					}else{
						System.out.println("======连接超时，请检查网络连接！=======+");
						handler.sendEmptyMessage(8);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(8);
				}
			}
		}).start();	
	}
	// Runs on the main thread for message 5. A "Column1" value of "1" in the first element counts
	// as success and opens the pay-now dialog; any other value shows the failure toast, and an
	// empty array shows the no-data toast.
	public void JSON_JXyuyue(String str){
		try {
			JSONArray jsar  = new JSONArray(str);
			if(jsar.length()==0){
				Toast.makeText(getApplicationContext(), "暂时没有数据！", Toast.LENGTH_SHORT).show();
			}else{
				JSONObject jsob = (JSONObject) jsar.get(0);
				if(jsob.getString("Column1").equals("1")){
					Toast.makeText(getApplicationContext(), "预约成功！", Toast.LENGTH_SHORT).show();
					// Declared final so the dialog's listener can use them after this method
					// returns.
					final String orderNo = jsob.getString("orderNo");
					jsob.getString("je");
					final String goodsname = jsob.getString("goodsname");
					AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
					alertbBuilder.setTitle("提示").setMessage("预约成功，您要立即支付吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							List<OrderCoupon> orderCoupons = new ArrayList<OrderCoupon>();
							List<Coupon> coupons = new ArrayList<Coupon>();
							// Builds a single-order list for the payment screen, with no coupons,
							// from the order number, the project price and the goods name in the
							// reply.
							OrderCoupon orderCoupon = new OrderCoupon(orderNo, price, 
									"", goodsname, "", "", coupons, "", "", "", "1");
							orderCoupons.add(orderCoupon);
							Intent intent = new Intent(ZuoPinDetails.this,SelectPaySort.class);
							intent.putExtra("list", (Serializable)orderCoupons);
							// A blank price or the literal text "null" sends a sum of 0; otherwise
							// the sum is the price parsed as a double.
							if (price != null && !price.trim().equals("") && !price.trim().equals("null")) {
								intent.putExtra("sum",
										Double.parseDouble(price));
							} else {
								intent.putExtra("sum", 0);
							}
							startActivity(intent);
						}

					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// Declining payment also closes this screen, not just the dialog.
							finish();
						}
					}).create();
					alertbBuilder.show();
				}else{
					Toast.makeText(getApplicationContext(), "预约失败！", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//获取热门产品内容
	private void getHOTGoods(){
		// Unlike the other requests, this one runs on the shared Tools.cachedThreadPool instead of
		// a new thread.
		Tools.cachedThreadPool.execute(new Runnable() {				
			@Override
			public void run() {
				try {
					String uri = getString(R.string.service)+"GetPrivateProjectDetails";
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("Projectid", projectID));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					//请求超时
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
					//读取超时
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// A non-200 status is only logged, with no message to the handler, so the
					// detail views stay unfilled.
					if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);
					}else{
						System.out.println("======连接超时，请检查网络连接！=======+");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	// Runs on the main thread for message 1 and reads only the first element. Each getString
	// throws when its key is missing, and the catch then skips every later view update and the
	// picture load.
	public void JSON_JX(String str){
		try {
			JSONArray jsar  = new JSONArray(str);
			if(jsar.length()==0){
				Toast.makeText(getApplicationContext(), "暂时没有数据！", Toast.LENGTH_SHORT).show();
			}else{
				JSONObject jsob = (JSONObject) jsar.get(0);
				Projectid = jsob.getString("Projectid");
				image= jsob.getString("image");
				projectName= jsob.getString("projectName");
				price= jsob.getString("price");
				purchase = jsob.getString("purchase");
				// Replaces the provider id taken from the intent; the slot request and the order
				// read this field later.
				privateMan = jsob.getString("privateMan");
				servicetime = jsob.getString("servicetime");
				limit = jsob.getString("limit");
				keepdays = jsob.getString("keepdays");
				details = jsob.getString("details");
				String evaluations = jsob.getString("evaluations");
				
				MeiJia_ZuoPin_Details_Price.setText("￥"+price);
				// The empty and literal "null" cases show as 0 in the "made by" text.
				if(purchase==null||purchase.equals("")||purchase.equals("null")){
					purchase="0";
				}
				MeiJia_ZuoPin_Details_PerPing.setText("顾客评价("+evaluations+")");
				MeiJia_ZuoPin_Details_Person.setText(purchase+"人做过");
				MeiJia_ZuoPin_Details_Brife.setText(details);
				MeiJia_ZuoPin_Details_Time.setText(servicetime+"分钟");
				MeiJia_ZuoPin_Details_XianPerson.setText(limit+"人起");
				MeiJia_ZuoPin_Details_BaoChi.setText("保持"+keepdays+"天");
				MeiJia_ZuoPin_Details_BtmPrice.setText("￥"+price);
				MeiJia_ZuoPin_Details_BtmTime.setText(servicetime+"分钟");
				MeiJia_ZuoPin_Details_BtmSumPrice.setText("￥"+price);
				// The project picture is loaded last and arrives later as message 2.
				setPictureindustry(image);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//获取预约时间
	private void getPersonTime(){
		// Each tap on the time row that does not close the popup sends a new request; the reply is
		// message 6.
		new Thread(new Runnable() {				
			@Override
			public void run() {
				try {
					String uri = getString(R.string.service)+"GetPrivateManUnusedTime";
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("privateManid", privateMan));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					//请求超时
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
					//读取超时
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 6;
						msg.obj = strResult;
						handler.sendMessage(msg);
					}else{
						System.out.println("======连接超时，请检查网络连接！=======+");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();	
	}
	// Rebuilds the full slot list from every element of the reply, and opens the popup only when
	// at least one slot arrived; an empty array shows a toast instead.
	public void JSON_JXPersonTime(String str){
		privatepertimeListAll = new ArrayList<privatePersonTimeBean>();
		try {
			JSONArray jsar  = new JSONArray(str);
			if(jsar.length()==0){
				Toast.makeText(getApplicationContext(), "暂时没有时间数据！", Toast.LENGTH_SHORT).show();
			}else{
				for(int i = 0 ; i < jsar.length() ; i++){
					JSONObject jsob = (JSONObject) jsar.get(i);
					String time = jsob.getString("servicetime");//预约时间
					String enable = jsob.getString("enable");//是否可预约
					// The third value is left empty here; listDetailTime fills in the full time
					// when it copies slots for a day.
					privatePersonTimeBean bean = new privatePersonTimeBean(time, enable,"");
					privatepertimeListAll.add(bean);
				}
				showWindow();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//获取厨师内容
	private void getPerson(){
		// Sent from onCreate when the intent names a provider; the reply is message 3.
		new Thread(new Runnable() {				
			@Override
			public void run() {
				try {
					String uri = getString(R.string.service)+"GetPrivateManDetails";
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("privateManid", privateMan));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					//请求超时
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
					//读取超时
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 3;
						msg.obj = strResult;
						handler.sendMessage(msg);
					}else{
						System.out.println("======连接超时，请检查网络连接！=======+");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();	
	}
	// Runs on the main thread for message 3 with the first element of the reply; any missing key
	// throws before the views or the shared bean are updated.
	public void JSON_JXPerson(String str){
		try {
			JSONArray jsar  = new JSONArray(str);
			if(jsar.length()==0){
				Toast.makeText(getApplicationContext(), "暂时没有数据！", Toast.LENGTH_SHORT).show();
			}else{
				JSONObject jsob = (JSONObject) jsar.get(0);
				String privateManid = jsob.getString("privateManid");
				String picture = jsob.getString("picture");
				String name = jsob.getString("name");
				String level = jsob.getString("level");
				String scope = jsob.getString("scope");
				String Praise = jsob.getString("Praise");
				String MiddlePraise = jsob.getString("MiddlePraise");
				String Bad = jsob.getString("Bad");
				String totalOrders = jsob.getString("totalOrders");
				String averagePrice = jsob.getString("averagePrice");
				jsob.getString("goodat");
				
				// The bean is built before totalOrders is defaulted below, so it holds the raw
				// server values, including empty or "null" text.
				Tools.cookpersonBean = new CookPersonBean(privateManid, picture, name, scope, level, Praise, MiddlePraise, Bad, totalOrders, averagePrice);
				
				MeiJia_ZuoPin_Details_PerName.setText(name);
				// Only the displayed order count is defaulted to "0" for empty or "null" text.
				if(totalOrders==null||totalOrders.equals("")||totalOrders.equals("null")){
					totalOrders="0";
				}
				MeiJia_ZuoPin_Details_DanCi.setText(totalOrders);
				MeiJia_ZuoPin_Details_JiBie.setText(level+"级技能师");
				MeiJia_ZuoPin_Details_PerPrice.setText(averagePrice);
				MeiJia_ZuoPin_Details_PerAddess.setText(scope);
				if(Praise==null||Praise.equals("")||Praise.equals("null")){
					Praise="0";
				}
				if(Bad==null||Bad.equals("")||Bad.equals("null")){
					Bad="0";
				}
				if(MiddlePraise==null||MiddlePraise.equals("")||MiddlePraise.equals("null")){
					MiddlePraise="0";
				}
				// The head picture is loaded last and arrives later as message 4.
				setPictureindustry2(picture);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//行业图片
	private void setPictureindustry(final String str){
		// bitm is assigned before message 2 is sent, so the handler sees either the loaded picture
		// or null.
		new Thread(new Runnable() {
			@Override
			public void run() {
				bitm = getUrlImage(str);
				Message message = handler.obtainMessage(2);
				handler.sendMessage(message);
			}
		}).start();
	}
	//服务人员头像
	private void setPictureindustry2(final String str){
		new Thread(new Runnable() {
			@Override
			public void run() {
				bitm2 = getUrlImage(str);
				Message message = handler.obtainMessage(4);
				handler.sendMessage(message);
			}
		}).start();
	}
	
	// Blocking download, so it must run off the main thread; both picture loaders call it from
	// their own threads. Any failure, including a bad URL or an undecodable stream, is caught and
	// returns null.
	public  Bitmap getUrlImage(String url) {
		Bitmap img = null;
		try {
			// The server gives a relative path, which is appended to the base picture address held
			// in a string resource.
			URL picurl = new URL(getString(R.string.servicePictrue)+url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection)picurl.openConnection();
			//设置超时时间为6秒
			conn.setConnectTimeout(6*1000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.connect();
			//得到输入流
			InputStream is = conn.getInputStream();
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of the default 4, so a 1000 by 1000 picture
			// takes about 2 MB rather than 4 MB.
			opt.inPreferredConfig = Bitmap.Config.RGB_565; 
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			//获取资源图片
			img = BitmapFactory.decodeStream(is,null,opt);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

}
