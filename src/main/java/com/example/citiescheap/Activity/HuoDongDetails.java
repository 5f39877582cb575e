/*
 * Shows one city activity's details and lets the user mark interest, enroll, edit or comment on
 * it. onCreate reads the user id from preferences and the activity id from saved state or the
 * intent, then binds the views. getActivityById posts to the server on a worker thread and passes
 * the reply to a UI-thread handler, which fills the views and calls setTypeActivity to choose the
 * submit label and the tag field. Clicks go through onClick to tijiao, which compares the end time
 * with now and then either opens another screen or posts an interest or enroll request.
 * JSON_JXtijiao reads that reply, raises the shown counts and moves tag to the next step, so the
 * handler, tag, mytype and the two time strings are state shared by all these steps.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Bean.CityHuoDongBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.toMyShared;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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
 * Activity screen for one activity's details; every clickable view is routed to onClick through
 * this class as the listener.
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat", "NewApi"})
public class HuoDongDetails extends Activity implements View.OnClickListener {

	private ImageView Imag_My_HDdetails_back;
	private TextView activity_main_title_name;
	private ImageView Imag_My_HDdetails_fenxiang;

	private RadioButton Imag_HDDetails_Botm_1;
	private RadioButton Imag_HDDetails_Botm_2;
	private RadioButton Imag_HDDetails_Botm_3;

	private TextView Text_My_HDDetial_perName;

	// Organizer phone from the detail reply, used to build the tel: URI when the phone row is
	// clicked.
	private String ZZPersonPhone;
	private TextView Text_My_HDDetial_startTime;
	private TextView Text_My_HDDetial_perPhone;
	private TextView Text_My_HDDetial_endTime;

	private TextView Text_My_HDDetial_Addess;
	private TextView Text_My_HDDetial_XianNum;

	private TextView Text_My_HDDetial_XingQu;
	private LinearLayout Lin_My_HDDetial_XingQu;

	private TextView Text_My_HDDetial_yiBao;
	private LinearLayout Lin_My_HDDetial_yiBao;

	private TextView Text_My_HDDetial_Price;

	private TextView Text_My_HDDetial_HDBrife;
	private String HDBrife;

	private TextView Text_My_HDDetial_BaoMingNum;
	private TextView Text_My_HDDetial_HDBao;

	private TextView Text_My_HDDetial_ZhuangBei;
	private TextView Text_My_HDDetial_XingCheng;
	private TextView Text_My_HDDetial_WEIxing;

	private TextView Text_My_HDDetial_TiJiao;
	private TextView Text_My_HDDetial_TiJiao_2;
	private LinearLayout Linear_Myinfo_HuoDong_Detail_BDPhone;

	private Handler handler;

	private String userID;
	private SharedPreferences sharedPreferences;
	// Replaced in onCreate by the saved or intent extra, so it can become null if the intent
	// carries no "activityId".
	private String hdID = "";
	// Server-side relation of this user to the activity ("我参与", "我感兴趣", "我发起" or other); it drives
	// both the button label and tag.
	private String mytype = "";

	private CityHuoDongBean bean;
	private ImageView detail_hd_pic;

	// Submit mode: 1 interest, 2 enroll, 3 organizer edit, 4 comment; it stays 0 until
	// setTypeActivity or onClick assigns it, and tijiao does nothing for 0.
	private int tag;
	private String hdTitle;
	private String hdPicture;
	// Both times are expected as "yyyy-MM-dd HH:mm:ss" text, because setTypeActivity and tijiao
	// parse them with that pattern.
	private String startTime = "";
	private String endTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myinfo_huodong_details);
		sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Read once here; an empty string means not logged in and makes both submit buttons show
		// the login prompt instead of submitting.
		userID = sharedPreferences.getString("userid", "");

		// A saved instance takes priority, so recreation after rotation reloads the same activity
		// that onSaveInstanceState stored.
		if (savedInstanceState != null) {
			hdID = savedInstanceState.getString("activityId", "");
		} else
			hdID = getIntent().getStringExtra("activityId");

		// Views are bound before the handler exists and before the fetch starts, because the
		// handler writes into these fields as soon as a reply arrives.
		initAllText();
		// Created on the main thread, so handleMessage runs on the UI thread and may touch views;
		// worker threads only send messages to it.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// 解析获取参加或者感兴趣结果的结果
					JSON_JXtijiao(msg.obj.toString());
					break;
				case 2: // 获取活动详情
					if (msg.obj != null) {
						String result = msg.obj.toString();
						try {
							JSONArray jsoa = new JSONArray(result);
							// Only the first element is used; an empty array leaves the screen at
							// its layout defaults, and any missing key makes getString throw,
							// caught below, which stops filling at that field.
							if (jsoa.length() > 0) {
								JSONObject jsob = (JSONObject) jsoa.get(0);
								String id = jsob.getString("id");

								int hdSort = 1;
								hdPicture = jsob.getString("image");
								hdTitle = jsob.getString("title");
								// 活动详情活动名称

								activity_main_title_name.setText(hdTitle == null ? "活动详情"
										: hdTitle);
								// The text "null" is treated as zero; the same enrolled value
								// feeds both enrolled-count views, which JSON_JXtijiao later
								// increments together.
								String hdPerson = jsob.getString("enrolling");
								Text_My_HDDetial_yiBao
										.setText(hdPerson.equals("null") ? "0"
												: hdPerson);
								Text_My_HDDetial_BaoMingNum
										.setText(hdPerson == null
												|| hdPerson.equals("null") ? "0"
												: hdPerson);

								String hdLook = jsob
										.getString("interestNumber");
								Text_My_HDDetial_XingQu
										.setText(hdLook.equals("null") ? "0"
												: hdLook);

								String hdPingLun = "";

								startTime = jsob.getString("starttime");
								Text_My_HDDetial_startTime
										.setText(startTime == null ? ""
												: startTime);
								endTime = jsob.getString("endtime");
								Text_My_HDDetial_endTime
										.setText(endTime == null ? "" : endTime);
								String hdAddess = jsob.getString("adress");
								Text_My_HDDetial_Addess
										.setText(hdAddess == null ? "" : hdAddess);
								String hdLength = "";
								String ZZPerson = jsob.getString("sponsor");
								Text_My_HDDetial_perName.setText(ZZPerson == null ? ""
										: ZZPerson);
								ZZPersonPhone = jsob.getString("supportCall");
								Text_My_HDDetial_perPhone
										.setText(ZZPersonPhone == null ? ""
												: ZZPersonPhone);
								String XZPersonNum = jsob.getString("limit");
								Text_My_HDDetial_XianNum
										.setText((XZPersonNum.equals("null") ? "0"
												: XZPersonNum));

								HDBrife = jsob.getString("profile");
								Text_My_HDDetial_HDBrife.setText(HDBrife == null
										|| HDBrife.equals("null") ? "暂无简介"
										: HDBrife);
								String HDzhuangbei = jsob.getString("equip");
								Text_My_HDDetial_ZhuangBei
										.setText(HDzhuangbei == null ? "暂无要求"
												: HDzhuangbei);
								String HDXingCheng = jsob
										.getString("Itinerary");
								Text_My_HDDetial_XingCheng
										.setText(HDXingCheng == null ? "行程不定"
												: HDXingCheng);
								String HDTiShi = jsob.getString("Reminder");
								Text_My_HDDetial_WEIxing
										.setText(HDTiShi == null ? "" : HDTiShi);
								String HDPrice = jsob.getString("cost");
								// Shows the cost with the per-person prefix, and the free label
								// only when the value is null.
								Text_My_HDDetial_Price
										.setText(HDPrice == null ? "免费"
												: ("人均费用:" + HDPrice));
								String HDlabel = jsob.getString("Label");

								// mytype has to be assigned before setTypeActivity runs, since
								// that method reads it together with startTime and endTime set
								// above.
								mytype = jsob.getString("mytype");
								setTypeActivity();
								// bean keeps all parsed fields; case 3 reads its bitmap, so case 3
								// depends on this branch having run first.
								bean = new CityHuoDongBean(hdSort, hdPicture,
										hdTitle, hdPerson, hdLook, hdPingLun,
										startTime, endTime, hdAddess,
										hdLength, ZZPerson, ZZPersonPhone,
										XZPersonNum, HDBrife, HDzhuangbei,
										HDXingCheng, HDTiShi, HDPrice, HDlabel,
										id);
								setPicture(detail_hd_pic, hdPicture);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				// Puts the bean's bitmap behind the picture view; bean is null until a detail
				// reply has been parsed.
				case 3:
					detail_hd_pic.setBackgroundDrawable(new BitmapDrawable(bean
							.getBitm()));
					break;
				default:
					break;
				}
			}
		};
		getActivityById();
	}

	private void setPicture(ImageView imageView, String picUri) {
		// A new listener per call, but its displayed-URI list is static, so the fade-in runs once
		// per URI for the whole process.
		AnimateFirstDisplayListener mImageLoadingListener = new AnimateFirstDisplayListener();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				// 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.ic_empty)
				// image连接地址为空时
				.showImageOnFail(R.drawable.ic_error)
				// image加载失败
				.cacheInMemory(true)
				// 加载图片时会在内存中加载缓存
				.cacheOnDisc(true)
				// 加载图片时会在磁盘中加载缓存
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// The reply's image value is a path appended to the picture base URL resource;
		// RoundedBitmapDisplayer(0) means zero corner radius.
		Tools.imageLoader.displayImage(getString(R.string.servicePictrue)
				+ picUri, imageView, options, mImageLoadingListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the activity id across recreation; onCreate reads it back under the same key.
		outState.putString("activityId", hdID);
		super.onSaveInstanceState(outState);
	}

	// 设置活动的类型
	@SuppressLint("SimpleDateFormat")
	private void setTypeActivity() {
		// current is taken once, so the start-time comparison below uses the moment this method
		// runs.
		long current = new Date().getTime();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = null;
		try {
			date = df.parse(endTime == null ? "" : endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If mytype is null, nothing changes here: the labels stay as laid out and tag keeps its
		// earlier value.
		if (mytype != null) {
			// A participant gets only the comment button (tag 4); an interested user gets only the
			// enroll button (tag 2).
			if (mytype.equals("我参与")) {
				Text_My_HDDetial_TiJiao_2.setVisibility(View.GONE);
				Text_My_HDDetial_TiJiao.setText("我要评论");
				tag = 4;
			} else if (mytype.equals("我感兴趣")) {
				Text_My_HDDetial_TiJiao_2.setVisibility(View.GONE);
				Text_My_HDDetial_TiJiao.setText("我要报名");
				tag = 2;
			} else if (mytype.equals("我发起")) {
				Text_My_HDDetial_TiJiao_2.setVisibility(View.GONE);

				try {
					date = df.parse(startTime == null ? "" : startTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// For an organizer, a start time one hour ahead gives a larger millisecond value
				// than current, so the edit label shows; a past or unparsable start hides the
				// button, but tag is still 3.
				if (date != null && date.getTime() > current) {
					Text_My_HDDetial_TiJiao.setText("我要修改");
				} else {
					Text_My_HDDetial_TiJiao.setVisibility(View.GONE);
				}
				tag = 3;
			} else {
				// Any other mytype shows the enroll label without touching tag; onClick sets tag
				// to 2 for this case when the button is pressed.
				Text_My_HDDetial_TiJiao.setText("我要报名");
			}
		}
	}

	// 获取活动详情
	private void getActivityById() {
		// Network work runs off the UI thread; the only result path back is a what=2 message to
		// the handler.
		new Thread(new Runnable() {
			public void run() {
				String uri = getString(R.string.service)
						+ "GetCityActivityDetails";
				HttpPost mhttpPost;
				try {
					mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Both values are sent form-encoded as UTF-8; userid is an empty string when
					// no one is logged in.
					params.add(new BasicNameValuePair("Id", hdID));
					params.add(new BasicNameValuePair("userid", userID));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					// 请求超时
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							Tools.timeout);
					// 读取超时
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					// 取得HTTP response
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// 若状态值为200
					int code = httpResponse.getStatusLine().getStatusCode();
					// Only status 200 sends a message; other codes and IO errors are just logged,
					// so the screen keeps its defaults.
					if (code == HttpStatus.SC_OK) {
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

	// 初始化界面显示
	private void initAllText() {
		// Each view given this activity as click listener here must have a matching case in
		// onClick to do anything.
		detail_hd_pic = (ImageView) findViewById(R.id.detail_hd_pic);
		Imag_My_HDdetails_back = (ImageView) findViewById(R.id.Imag_My_HDdetails_back);
		Imag_My_HDdetails_back.setOnClickListener(this);
		activity_main_title_name = (TextView) findViewById(R.id.activity_main_title_name);
		Imag_My_HDdetails_fenxiang = (ImageView) findViewById(R.id.Imag_My_HDdetails_fenxiang);
		Imag_My_HDdetails_fenxiang.setOnClickListener(this);

		Imag_HDDetails_Botm_1 = (RadioButton) findViewById(R.id.Imag_HDDetails_Botm_1);
		Imag_HDDetails_Botm_1.setOnClickListener(this);
		Imag_HDDetails_Botm_2 = (RadioButton) findViewById(R.id.Imag_HDDetails_Botm_2);
		Imag_HDDetails_Botm_2.setOnClickListener(this);
		Imag_HDDetails_Botm_3 = (RadioButton) findViewById(R.id.Imag_HDDetails_Botm_3);
		Imag_HDDetails_Botm_3.setOnClickListener(this);

		Text_My_HDDetial_perName = (TextView) findViewById(R.id.Text_My_HDDetial_perName);
		Text_My_HDDetial_perPhone = (TextView) findViewById(R.id.Text_My_HDDetial_perPhone);
		Text_My_HDDetial_startTime = (TextView) findViewById(R.id.Text_My_HDDetial_startTime);
		Text_My_HDDetial_endTime = (TextView) findViewById(R.id.Text_My_HDDetial_endTime);
		Text_My_HDDetial_Addess = (TextView) findViewById(R.id.Text_My_HDDetial_Addess);
		Text_My_HDDetial_XianNum = (TextView) findViewById(R.id.Text_My_HDDetial_XianNum);

		Text_My_HDDetial_XingQu = (TextView) findViewById(R.id.Text_My_HDDetial_XingQu);
		Text_My_HDDetial_XingQu.setOnClickListener(this);
		Lin_My_HDDetial_XingQu = (LinearLayout) findViewById(R.id.Lin_My_HDDetial_XingQu);
		Lin_My_HDDetial_XingQu.setOnClickListener(this);

		Text_My_HDDetial_yiBao = (TextView) findViewById(R.id.Text_My_HDDetial_yiBao);
		Text_My_HDDetial_yiBao.setOnClickListener(this);
		Lin_My_HDDetial_yiBao = (LinearLayout) findViewById(R.id.Lin_My_HDDetial_yiBao);
		Lin_My_HDDetial_yiBao.setOnClickListener(this);

		Text_My_HDDetial_Price = (TextView) findViewById(R.id.Text_My_HDDetial_Price);

		Text_My_HDDetial_HDBrife = (TextView) findViewById(R.id.Text_My_HDDetial_HDBrife);
		Text_My_HDDetial_BaoMingNum = (TextView) findViewById(R.id.Text_My_HDDetial_BaoMingNum);
		Text_My_HDDetial_HDBao = (TextView) findViewById(R.id.Text_My_HDDetial_HDBao);
		Text_My_HDDetial_ZhuangBei = (TextView) findViewById(R.id.Text_My_HDDetial_ZhuangBei);
		Text_My_HDDetial_XingCheng = (TextView) findViewById(R.id.Text_My_HDDetial_XingCheng);
		Text_My_HDDetial_WEIxing = (TextView) findViewById(R.id.Text_My_HDDetial_WEIxing);

		Text_My_HDDetial_TiJiao = (TextView) findViewById(R.id.Text_My_HDDetial_TiJiao);
		Text_My_HDDetial_TiJiao.setOnClickListener(this);
		Text_My_HDDetial_TiJiao_2 = (TextView) findViewById(R.id.Text_My_HDDetial_TiJiao_2);
		Text_My_HDDetial_TiJiao_2.setOnClickListener(this);
		Linear_Myinfo_HuoDong_Detail_BDPhone = (LinearLayout) findViewById(R.id.Linear_Myinfo_HuoDong_Detail_BDPhone);
		Linear_Myinfo_HuoDong_Detail_BDPhone.setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View arg0) {
		// Dispatch is by view id; the interest and enrolled rows each share one case for their
		// text and their layout.
		switch (arg0.getId()) {
		case R.id.Imag_My_HDdetails_back: // 后退
			finish();
			break;
		case R.id.Imag_My_HDdetails_fenxiang: // 分享
			// Title, brief and picture come from the detail reply and are null before it has been
			// parsed.
			toMyShared.showShare(getApplicationContext(), hdTitle,
					"www.cityshare.example", HDBrife, "www.cityshare.example",
					"赞赞赞！", hdPicture);
			break;
		case R.id.Linear_Myinfo_HuoDong_Detail_BDPhone:
			// Skip to call phone
			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + ZZPersonPhone);
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.Text_My_HDDetial_XingQu: // 感兴趣
		case R.id.Lin_My_HDDetial_XingQu:
			Intent intent3 = new Intent(this, HuoDongPersonsActivity.class);
			intent3.putExtra("activityId", hdID);
			// The people list gets its mode as a string extra: "2" for interested users, "1" for
			// enrolled ones.
			intent3.putExtra("tag", "2");
			startActivity(intent3);

			break;
		case R.id.Text_My_HDDetial_yiBao: // 参与
		case R.id.Lin_My_HDDetial_yiBao:
			Intent intent2 = new Intent(this, HuoDongPersonsActivity.class);
			intent2.putExtra("activityId", hdID);
			intent2.putExtra("tag", "1");
			startActivity(intent2);
			break;
		case R.id.Text_My_HDDetial_TiJiao: // 我要成为某个状态的人

			// Without a stored user id the login dialog opens and no request is made.
			if (userID == null || userID.equals("")) {
				toEntry();
			} else {
				// 1代表感兴趣，2代表报名
				if (mytype != null && !mytype.equals("我参与")
						&& !mytype.equals("我感兴趣") && !mytype.equals("我发起")) {
					tag = 2;
				}

				tijiao();
			}
			break;
		case R.id.Text_My_HDDetial_TiJiao_2: // 感兴趣
			if (userID == null || userID.equals("")) {
				toEntry();
			} else {
				// The second button always means interest, overriding whatever tag held.
				tag = 1;
				tijiao();
			}
			break;
		default:
			break;
		}
	}

	// 获取报名或感兴趣的人员
	private void getHuodongPersons(final int tag) {
		// Posts the activity id and the given type to the enroller-or-interester endpoint on a
		// worker thread.
		new Thread(new Runnable() {

			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", hdID);
				params.put("type", String.valueOf(tag));
				HttpUtils.requestMethod(getString(R.string.service)
						+ "GetCityActivityEnrollerOrInterester", params);
				handler.obtainMessage(4);
			}
		}).start();

	}

	// 如果是未登录则先登录

	private void toEntry() {
		// The positive button starts the login screen with request code 0; cancel just closes the
		// dialog.
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
		alertbBuilder.setTitle("提示")
				.setMessage("您尚未登陆,确定要登陆吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										HuoDongDetails.this,
										EntryActivity.class);
								startActivityForResult(intent, 0);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		alertbBuilder.show();
	}

	// 感兴趣或报名前先判断活动是否已结束；发起人进入修改，参与者进入评价
	private void tijiao() {
		// Interest and enroll go ahead when the end time is empty, the text "null", or later than
		// now; an end time one hour past makes the comparison false, so the toast shows and
		// nothing is sent.
		if (tag == 1 || tag == 2) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				if (!(endTime == null || endTime.equals("")
						|| endTime.trim().equals("null") || (df.parse(endTime
						.trim()).getTime() > System.currentTimeMillis()))) {
					Toast.makeText(HuoDongDetails.this, "很遗憾,活动已经结束...",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (ParseException e) {
				// An end time that fails to parse is only logged, and execution falls through to
				// the request below.
				e.printStackTrace();
			}
		} else if (tag == 3) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				if (!(endTime == null || endTime.equals("")
						|| endTime.trim().equals("null") || (df.parse(endTime
						.trim()).getTime() > System.currentTimeMillis()))) {
					Toast.makeText(HuoDongDetails.this, "很遗憾,活动已经结束...",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The static fragment id is set before the edit screen is started, with the same
			// end-time check as interest and enroll.
			Tools.showfragmentID = 1;
			Intent intent = new Intent(this, ShowFragmentActivity.class);
			intent.putExtra("activityId", hdID);
			startActivity(intent);
			return;
		} else if (tag == 4) { // 评论
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// The comparison is inverted here: comments open only when the end time is missing
				// or already past, for example one hour ago.
				if (!(endTime == null || endTime.equals("")
						|| endTime.trim().equals("null") || (df.parse(endTime
						.trim()).getTime() < System.currentTimeMillis()))) {
					Toast.makeText(HuoDongDetails.this,
							"活动尚未结束，请等待活动结束后再进行评价...", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, HuoDongPingJiaListActivity.class);
			intent.putExtra("activityId", hdID);
			startActivity(intent);

			return;
		} else {
			// tag 0 or any other value does nothing.
			return;
		}

		// Reached only for tags 1 and 2; the runnable reads the tag field when it runs, not when
		// the thread is created.
		new Thread(new Runnable() {
			public void run() {
				String uri = getString(R.string.service)
						+ "AddCityActivityInterestOrEnroll";
				Map<String, String> params = new HashMap<String, String>();
				params.put("activityId", hdID);
				params.put("type", String.valueOf(tag));
				params.put("userid", userID);
				JSONArray jsonArray = HttpUtils.requestMethod(uri, params);
				Message msg = new Message();
				// 解析我参加的或我的兴趣
				msg.what = 1;
				// The JSONArray is sent as is; case 1 of the handler turns it back into text for
				// JSON_JXtijiao.
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 加入兴趣解析
	public void JSON_JXtijiao(String str) {
		try {
			JSONArray jsar = new JSONArray(str);
			// An empty reply counts as failure; otherwise only the first object's "tag" is
			// checked.
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "操作失败！",
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject jsob = (JSONObject) jsar.get(0);
				String Column1 = jsob.getString("tag");
				// A "tag" of "1" is success, and the main button stops accepting clicks; any other
				// value shows the server's "errmsg" text.
				if (Column1 != null && Column1.equals("1")) {
					Toast.makeText(getApplicationContext(), "操作成功！",
							Toast.LENGTH_SHORT).show();
					Text_My_HDDetial_TiJiao.setClickable(false);
					// After interest, a shown count of "5" becomes "6", an empty or "null" count
					// becomes "1", and the mode moves to enroll (tag 2).
					if (tag == 1) {

						String xignqu = Text_My_HDDetial_XingQu.getText()
								.toString();
						if (xignqu != null && !xignqu.trim().equals("")
								&& !xignqu.trim().equals("null")) {
							Text_My_HDDetial_XingQu.setText(String
									.valueOf(Integer.parseInt(xignqu.trim()) + 1));
						} else {
							Text_My_HDDetial_XingQu.setText("1");
						}
						Text_My_HDDetial_TiJiao_2.setVisibility(View.GONE);
						Text_My_HDDetial_TiJiao.setText("我要报名");
						tag = 2;
					} else if (tag == 2) {
						// After enrolling, both enrolled views get the same value plus one and the
						// mode moves to comment (tag 4); a non-numeric count makes parseInt throw.
						String baoming = Text_My_HDDetial_yiBao.getText()
								.toString();
						if (baoming != null && !baoming.trim().equals("")
								&& !baoming.trim().equals("null")) {
							Text_My_HDDetial_yiBao.setText(String
									.valueOf(Integer.parseInt(baoming.trim()) + 1));
							Text_My_HDDetial_BaoMingNum.setText(String
									.valueOf(Integer.parseInt(baoming.trim()) + 1));
						} else {
							Text_My_HDDetial_yiBao.setText("1");
							Text_My_HDDetial_BaoMingNum.setText("1");
						}
						Text_My_HDDetial_TiJiao_2.setVisibility(View.GONE);
						Text_My_HDDetial_TiJiao.setText("我要评论");
						tag = 4;
					}
				} else {
					Toast.makeText(getApplicationContext(),
							jsob.getString("errmsg"), Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ImageLoadingLinstener的listener实现类
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance and loader thread shares one record
		 * of URIs already shown.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first successful load of a URI fades in over 500 ms; later loads of the
				// same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);// 设置图片显示时动画效果
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
