/*
 * Shows one seller's store page with a header image carousel, the store name, and buttons for
 * sharing, favoriting, calling, launching related screens and adding a launcher shortcut. onCreate
 * resolves the seller id, user id and agent code, then starts two worker threads: one fetches the
 * carousel list (message 3) and one fetches the company profile (message 1). The favorite button
 * sends a third request whose result arrives as message 2. All results pass through the activity
 * handler, so parsing and view updates run on the main thread. The profile fields (ShopProfile,
 * ShopName, ShopPhone, APPname, industryType) and the icon bitmap stay null until that data
 * arrives, and the click handlers and createShortCut read them in that state. The carousel is an
 * inner Gallery subclass that loops over a huge virtual item count and advances itself on a timer.
 */
package com.example.citiescheap.Activity.ShopStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.MyPagerGalleryViewAll;
import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Activity.BuMenJiGouActivity;
import com.example.citiescheap.Activity.BuMenJiGouDetailActivity;
import com.example.citiescheap.Activity.GoodsDetailsActivity;
import com.example.citiescheap.Activity.GroupGoodsDetailsActivity;
import com.example.citiescheap.Activity.ShopStore.person.personBrifeActivity;
import com.example.citiescheap.Activity.ShopStore.person.personCompanyActivity;
import com.example.citiescheap.Activity.ShopStore.person.personProjectActivity;
import com.example.citiescheap.Activity.ShopStore.person.personScopeActivity;
import com.example.citiescheap.Activity.ShowFragmentActivity;
import com.example.citiescheap.Activity.ZhengWuZiXunActivity;
import com.example.citiescheap.Activity.ZhengWuZiXunDetailActivity;
import com.example.citiescheap.Bean.ADLinkBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.ActivityWebView;
import com.example.citiescheap.Utils.DisplayUtil;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.toMyShared;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both handlers in this class are non-static inner classes that keep a reference to the activity,
 * so the lint warning about that is suppressed for the whole class.
 */
@SuppressLint("HandlerLeak")
public class StoreQiYe extends Activity implements View.OnClickListener {

	/**
	 * Worker threads post their results here: what 1 is the profile JSON, what 2 is the favorite
	 * result, what 3 is the carousel JSONArray or null.
	 */
	private Handler handler;
	private SharedPreferences sharedPreferences;
	private TextView Store_QiYe_title;
	/**
	 * Sent as the seller code in every request and passed as "sellerid" to every screen launched
	 * from here; it may be null if the intent lacked it.
	 */
	private String sellerid;// 商家编号
	/**
	 * Resolved agent code, used only in the shortcut's launch intent.
	 */
	private String myagentcodnum;
	private String userID;
	private LinearLayout Linear_Store_QiYe_Brife;// 简介
	private LinearLayout Linear_Store_QiYe_ZiXun;// 资讯
	private LinearLayout Linear_Store_QiYe_JiGou;// 机构
	private LinearLayout Linear_Store_QiYe_desk;// 桌面
	private LinearLayout Linear_Store_QiYe_WeiXin;// 微信
	private LinearLayout Linear_Store_QiYe_msg;// 留言
	private MyPagerGalleryViewNei mPager;
	/**
	 * Built in step with uris, so entry i describes carousel item i; it stays null when no
	 * carousel data was parsed, and onItemClick then ignores taps.
	 */
	private List<ADLinkBean> linkList;
	private String[] uris;
	private String ShopProfile;
	private String ShopName;
	private String ShopPhone;
	private String APPname;
	private String sellerFigure;
	/**
	 * Shortcut icon downloaded by setPicturegoods on a worker thread; while it is null,
	 * createShortCut uses the bundled logo resource.
	 */
	Bitmap bitm = null;
	private ImageView Imag_Store_QiYe_fenxiang;
	private ImageView Imag_Store_QiYe_phone;
	private ImageView Imag_Store_QiYe_xing;
	private ImageView Imag_Store_QiYe_back;
	/**
	 * overlay holds the page indicator dots; overlay1 below holds either the carousel or the
	 * single placeholder image.
	 */
	private LinearLayout overlay;
	private LinearLayout overlay1;
	private ImageView mImageView2;
	/**
	 * 1 when the agent code came from Tools.agentcodnum, 0 when it came from the intent or the
	 * default resource; case 3 uses it to choose the fallback view.
	 */
	int agentFromTools = 1;
	private String industryType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.store_qiye);
		// Only sellerid and userID survive recreation; the agent code is resolved again below from
		// Tools and the intent.
		if (savedInstanceState != null) {
			sellerid = savedInstanceState.getString("sellerid", "");
			userID = savedInstanceState.getString("userID", "");
		} else {
			sellerid = this.getIntent().getStringExtra("sellerid");
			userID = this.getIntent().getStringExtra("userID");
			
		}

		// null, the empty string and the literal text "null" all count as missing, here and in the
		// similar checks below.
		if (Tools.agentcodnum != null && !Tools.agentcodnum.equals("") && !Tools.agentcodnum.equals("null")) {
			myagentcodnum = Tools.agentcodnum;
		} else {
			agentFromTools = 0;
			// Fallback order: Tools.agentcodnum, then the "myagentcodnum" extra, then the default
			// city code resource.
			myagentcodnum = this.getIntent().getStringExtra("myagentcodnum");
			if (myagentcodnum == null || myagentcodnum.equals("") || myagentcodnum.equals("null")) {
				myagentcodnum = this.getString(R.string.app_moren_city_codnum);
			}
		}

		// When neither the saved state nor the intent supplied a user, read the logged-in id from
		// prefs; it ends as "" when nobody is logged in.
		if (userID == null || userID.equals("") || userID.equals("null")) {
			sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
			userID = sharedPreferences.getString("userid", "");
		}

		Store_QiYe_title = (TextView) findViewById(R.id.Store_QiYe_title);

		Linear_Store_QiYe_Brife = (LinearLayout) findViewById(R.id.Linear_Store_qiye_brige);
		Linear_Store_QiYe_Brife.setOnClickListener(this);

		Linear_Store_QiYe_ZiXun = (LinearLayout) findViewById(R.id.Linear_Store_qiye_zixun);
		Linear_Store_QiYe_ZiXun.setOnClickListener(this);

		Linear_Store_QiYe_JiGou = (LinearLayout) findViewById(R.id.Linear_Store_qiye_jigou);
		Linear_Store_QiYe_JiGou.setOnClickListener(this);

		Linear_Store_QiYe_desk = (LinearLayout) findViewById(R.id.Linear_Store_qiye_desk);
		Linear_Store_QiYe_desk.setOnClickListener(this);

		Linear_Store_QiYe_WeiXin = (LinearLayout) findViewById(R.id.Linear_Store_qiye_weixin);
		Linear_Store_QiYe_WeiXin.setOnClickListener(this);

		Linear_Store_QiYe_msg = (LinearLayout) findViewById(R.id.Linear_Store_qiye_msg);
		Linear_Store_QiYe_msg.setOnClickListener(this);

		// 轮播商户店铺图片
		mPager = new MyPagerGalleryViewNei(getApplicationContext());

		// 轮播商户店铺图片
		overlay1 = (LinearLayout) findViewById(R.id.store_qiye_images);
		overlay = (LinearLayout) findViewById(R.id.store_qiye_overlay);
		// 130 dp converted to pixels; it must be set before mPager.start, because ininImages reads
		// height when it sizes each image.
		mPager.height = DisplayUtil.dip2px(StoreQiYe.this, 130);

		Imag_Store_QiYe_fenxiang = (ImageView) findViewById(R.id.Imag_Store_QiYe_fenxiang);
		Imag_Store_QiYe_fenxiang.setOnClickListener(this);

		Imag_Store_QiYe_xing = (ImageView) findViewById(R.id.Imag_Store_QiYe_xing);
		Imag_Store_QiYe_xing.setOnClickListener(this);

		Imag_Store_QiYe_phone = (ImageView) findViewById(R.id.Imag_Store_QiYe_phone);
		Imag_Store_QiYe_phone.setOnClickListener(this);

		Imag_Store_QiYe_back = (ImageView) findViewById(R.id.Imag_Store_QiYe_back);
		Imag_Store_QiYe_back.setOnClickListener(this);

		// 传进来需要轮播的图片
		final int[] imageId = new int[] { R.drawable.ab, R.drawable.b, R.drawable.cd, R.drawable.d };

		// 解析商户店铺列表 数据
		handler = new Handler() {
			// Runs on the main thread, so the parsers it calls may touch views and show toasts.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JXStoreInfo(msg.obj.toString());
					break;
				case 2:
					JSON_JXAddShouC(msg.obj.toString());
					break;
				// msg.obj is the JSONArray or null; it is turned into text and parsed again. Only
				// a fully parsed, non-empty array leaves through the break inside the loop. A null
				// result, an empty array or a parse error falls through to the fallback below.
				// Example: a 2-element array gives uris of length 2, two ADLinkBeans, and a remote
				// carousel with two dots.
				case 3:
					if (msg.obj != null) {
						try {
							JSONArray jsonArray = new JSONArray(msg.obj.toString());
							if (jsonArray != null && jsonArray.length() > 0) {
								uris = new String[jsonArray.length()];
								linkList = new ArrayList<ADLinkBean>();
								JSONObject jsonObject = null;
								String title = "";
								String Linktype = "";
								try {
									for (int i = 0; i < jsonArray.length(); i++) {
										jsonObject = jsonArray.getJSONObject(i);
										if (jsonObject != null) {
											// getString throws when a key is missing; the catch
											// then nulls linkList and control drops to the
											// fallback, discarding the partial result.
											title = jsonObject.getString("title");
											Linktype = jsonObject.getString("Linktype");
											String imgpath = jsonObject.getString("androidAd");
											uris[i] = imgpath;
											String link = jsonObject.getString("androidLink");
											ADLinkBean adlinkbean = new ADLinkBean(title, link, Linktype, imgpath);
											linkList.add(adlinkbean);
										}
									}
									// Remote images, no local ids, 3000 ms between automatic
									// slides, no caption view or caption texts.
									mPager.start(StoreQiYe.this, uris, null, 3000, overlay, R.drawable.dot_focused, R.drawable.dot_normal, null, null);
									initOvalLayout();
									// Leaves the switch so the fallback below is skipped.
									break;
								} catch (JSONException e) {
									e.printStackTrace();
									linkList = null;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 没有轮播 同样尺寸的空白图片
					if (agentFromTools == 0) {
						mImageView2 = new ImageView(getApplicationContext());
						mImageView2.setBackgroundResource(imageId[0]);
						initOvalLayout2();
					} else {
						mPager.start(StoreQiYe.this, null, imageId, 3000, overlay, R.drawable.dot_focused, R.drawable.dot_normal, null, null);
						initOvalLayout();
					}

					break;
				}
			}
		};
		// The carousel request posts msg.obj even when the result is null. Case 3 above treats
		// null as "no carousel".
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("sellercodnum", sellerid);
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service) + "GetCarouselBySeller", params);

				// obtainMessage reuses a pooled Message with what already set to 3.
				Message message = handler.obtainMessage(3);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();

		// Runs at the same time as the carousel request, so messages 1 and 3 can arrive in either
		// order.
		getStoreInfo(sellerid);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("sellerid", sellerid);
		outState.putString("userID", userID);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Stops the carousel timer first, so it no longer posts slide steps after the activity is
		// gone.
		mPager.stopTimer();
		super.onDestroy();
	}

	// 轮播商品 内链跳转
	private void setStartNeiLian(String linkNowOnclink) {
		// Parses an internal link string. If it contains a comma, the type is the text between
		// "tab:" and the last comma, and the id is everything after the type-specific key.
		// Example: "tab:2,goodscodnum:123" gives type "2" and id "123", which opens goods details.
		// Without a comma, everything after "tab:" is the type. A type that matches no branch does
		// nothing.
		Intent intent = null;
		String id = "";

		if (linkNowOnclink.indexOf(",") != -1) {
			String type = linkNowOnclink.substring(linkNowOnclink.indexOf("tab:") + 4, linkNowOnclink.lastIndexOf(","));
			if (type.equals("1")) {// 1:团购商品,2:商品,4:商品分类,5:新闻内容,6:部门机构内容
				// Each added offset equals the length of the key it follows, e.g. 12 for
				// "groupcodnum:", so the substring starts right after the colon.
				id = linkNowOnclink.substring(linkNowOnclink.indexOf("groupcodnum:") + 12);
				intent = new Intent(this, GroupGoodsDetailsActivity.class);
				intent.putExtra("goodsID", id);
				startActivity(intent);
			} else if (type.equals("2")) {
				id = linkNowOnclink.substring(linkNowOnclink.indexOf("goodscodnum:") + 12);
				intent = new Intent(this, GoodsDetailsActivity.class);
				intent.putExtra("goodsID", id);
				startActivity(intent);
			} else if (type.equals("4")) {// 4:商品分类
				id = linkNowOnclink.substring(linkNowOnclink.indexOf("goodstype:") + 10);
				// Tools.showfragmentID is a static shared value set just before the launch;
				// ShowFragmentActivity serves several screens here (2, 18).
				Tools.showfragmentID = 2;
				intent = new Intent(StoreQiYe.this, ShowFragmentActivity.class);
				intent.putExtra("sellerid", sellerid);
				intent.putExtra("goodstype", id);
				// isGoodsList 1 goes with a goodstype filter; the type "3" branch below sends 2
				// without one.
				intent.putExtra("isGoodsList", 1);
				startActivity(intent);
			} else if (type.equals("5")) {// 5:新闻内容
				id = linkNowOnclink.substring(linkNowOnclink.indexOf("newid:") + 6);
				intent = new Intent(getApplicationContext(), ZhengWuZiXunDetailActivity.class);
				intent.putExtra("newsid", id);
				startActivity(intent);
				// 6:部门机构内容
			} else if (type.equals("6")) {
				id = linkNowOnclink.substring(linkNowOnclink.indexOf("deptid:") + 7);
				intent = new Intent(this, BuMenJiGouDetailActivity.class);
				intent.putExtra("deptid", id);
				startActivity(intent);
			}
		} else {
			// Example: "tab:10" gives type "10", which opens the business scope screen.
			String type = linkNowOnclink.substring(linkNowOnclink.indexOf("tab:") + 4);
			if (type.equals("3")) {
				// 商品类别列表
				Tools.showfragmentID = 2;
				intent = new Intent(StoreQiYe.this, ShowFragmentActivity.class);
				intent.putExtra("sellerid", sellerid);
				intent.putExtra("isGoodsList", 2);
				startActivity(intent);
			} else if (type.equals("7")) {
				// 新闻资讯
				Tools.showfragmentID = 21;
				intent = new Intent(StoreQiYe.this, ZhengWuZiXunActivity.class);
				intent.putExtra("sellerid", sellerid);
				startActivity(intent);
			} else if (type.equals("8")) {
				// 部门机构
				Tools.showfragmentID = 22;
				intent = new Intent(StoreQiYe.this, BuMenJiGouActivity.class);
				intent.putExtra("sellerid", sellerid);
				startActivity(intent);
			} else if (type.equals("9")) {
				intent = new Intent(StoreQiYe.this, personBrifeActivity.class);
				intent.putExtra("sellerid", sellerid);
				startActivity(intent);
			} else if (type.equals("10")) {
				// 经营范围
				intent = new Intent(StoreQiYe.this, personScopeActivity.class);
				intent.putExtra("sellerid", sellerid);
				startActivity(intent);
			} else if (type.equals("11")) {
				// 工程项目
				intent = new Intent(StoreQiYe.this, personProjectActivity.class);
				intent.putExtra("sellerid", sellerid);
				startActivity(intent);
			} else if (type.equals("12")) {
				intent = new Intent(StoreQiYe.this, personCompanyActivity.class);
				intent.putExtra("sellerid", sellerid);
				startActivity(intent);
			}
		}

	}

	/**
	 * 将轮播控件放入图片容器
	 */
	private void initOvalLayout() {
		// Clearing first keeps exactly one child in the container, because case 3 can swap the
		// carousel and the placeholder.
		if (overlay1 != null && mPager != null) {
			overlay1.removeAllViews();
			overlay1.addView(mPager);
		}
	}

	/**
	 * 将单张默认图片放入图片容器
	 */
	private void initOvalLayout2() {
		if (overlay1 != null && mImageView2 != null) {
			overlay1.removeAllViews();
			overlay1.addView(mImageView2);
		}
	}

	@Override
	public void onClick(View v) {
		// The views are dispatched by their layout id; each was given this activity as listener in
		// onCreate.
		switch (v.getId()) {
		case R.id.Imag_Store_QiYe_back:
			this.finish();
			break;
		case R.id.Imag_Store_QiYe_fenxiang:

			// ShopName is null until the profile loads; a null profile is replaced by an empty
			// description.
			toMyShared.showShare(getApplicationContext(), ShopName, "http://m.shop-portal.example/SellerHome?type=2&sellercodnum=" + sellerid, ShopProfile == null ? "" : ShopProfile, "http://m.shop-portal.example/SellerHome?type=2&sellercodnum=" + sellerid, "赞赞赞！", "http://203.0.113.10:8888/image/logo.png");
			break;
		case R.id.Imag_Store_QiYe_xing:
			// Reads the user id from prefs again, not from the field, so a login completed after
			// this screen opened is picked up.
			sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
			userID = sharedPreferences.getString("userid", "");
			// Not logged in: ask first, and on confirm start EntryActivity for a result with
			// request code 0.
			if (userID == null || userID.equals("")) {
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(StoreQiYe.this);
				alertbBuilder.setTitle("提示").setMessage("您尚未登陆，确定要登陆吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(StoreQiYe.this, EntryActivity.class);
						StoreQiYe.this.startActivityForResult(intent, 0);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
				alertbBuilder.show();
			} else {
				// Logged in: send the favorite request; its reply is handled by JSON_JXAddShouC
				// through message 2.
				getAddShouCang();
			}

			break;
		case R.id.Imag_Store_QiYe_phone:
			// ACTION_CALL dials at once, which requires the CALL_PHONE permission; before the
			// profile loads ShopPhone is null and the toast is shown.
			if (ShopPhone != null && !ShopPhone.equals("")) {
				Intent intent1 = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + ShopPhone);
				intent1.setData(data);
				startActivity(intent1);
			} else {
				Toast.makeText(getApplicationContext(), "暂无部门电话!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Linear_Store_qiye_brige:
			// Trimming catches profiles that are only whitespace or the text "null".
			if (ShopProfile != null && !ShopProfile.trim().equals("") && !ShopProfile.trim().equals("null")) {
				Tools.showfragmentID = 18;
				Intent intent4 = new Intent(StoreQiYe.this, ShowFragmentActivity.class);
				intent4.putExtra("sellerid", sellerid);
				startActivity(intent4);
			} else {
				Toast.makeText(getApplicationContext(), "该部门无简介!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Linear_Store_qiye_zixun:
			Tools.showfragmentID = 21;
			Intent intent5 = new Intent(StoreQiYe.this, ZhengWuZiXunActivity.class);
			intent5.putExtra("sellerid", sellerid);
			startActivity(intent5);
			break;
		case R.id.Linear_Store_qiye_jigou:
			Intent intent6 = new Intent(StoreQiYe.this, BuMenJiGouActivity.class);
			intent6.putExtra("sellerid", sellerid);
			// industryType is null if the profile has not arrived or had no such key.
			intent6.putExtra("industryType", industryType);
			startActivity(intent6);
			break;
		case R.id.Linear_Store_qiye_desk:
			// The toast follows the broadcast directly; no result comes back from the launcher.
			createShortCut();
			Toast.makeText(getApplicationContext(), "添加桌面快捷方式成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.Linear_Store_qiye_weixin:
			// 暂未开通
			Toast.makeText(getApplicationContext(), "未开通", Toast.LENGTH_SHORT).show();
			break;
		case R.id.Linear_Store_qiye_msg:
			// 商家留言，暂未开通
			Toast.makeText(getApplicationContext(), "未开通", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	// 创建桌面快捷键
	public void createShortCut() {
		// Legacy launcher broadcast for installing a shortcut; the "duplicate" extra set to false
		// asks the launcher not to add a second copy.
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 需要现实的名称
		if (APPname != null && !APPname.equals("") && !APPname.equals("null")) {
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, APPname);
		} else {
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ShopName);
		}

		// 快捷图片
		if (bitm != null) {
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitm);
		} else {
			Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.logo_cities);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		}
		// 点击快捷图片，运行的程序主入口
		Intent intent = new Intent(getApplicationContext(), StoreAll.class);
		// The shortcut opens StoreAll, not this activity. It carries the agent code resolved in
		// onCreate.
		intent.putExtra("sellerid", sellerid);
		intent.putExtra("myagentcodnum", myagentcodnum);
		intent.putExtra("userID", userID);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// 发送广播
		sendBroadcast(shortcutintent);

	}

	// 收藏该商户店铺
	private void getAddShouCang() {
		// Posts a form with userid, bm (the seller code) and type 3 to AddMyCollect. Only an HTTP
		// 200 body is forwarded to the handler as message 2; other statuses and IO errors are only
		// printed, so the user sees no feedback.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String uri = getString(R.string.service) + "AddMyCollect";
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userid", userID));
					params.add(new BasicNameValuePair("bm", sellerid));
					params.add(new BasicNameValuePair("type", "3"));
					// Form fields are URL-encoded as UTF-8.
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					@SuppressWarnings("deprecation")
					DefaultHttpClient httpclient = new DefaultHttpClient();
					try {
						// Tools.timeout (milliseconds) is used for both the connect and the read
						// timeout.
						httpclient.getParams().setParameter("http.connection.timeout", Tools.timeout);
						httpclient.getParams().setParameter("http.socket.timeout", Tools.timeout);
						HttpResponse httpResponse = httpclient.execute(mhttpPost);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							// 使用EntityUtils的toString方法读取响应内容
							String strResult = EntityUtils.toString(httpResponse.getEntity());
							Message msg = new Message();
							msg.what = 2;
							msg.obj = strResult;
							handler.sendMessage(msg);
						} else {
							System.out.println("======连接超时，请检查网络连接！=======+");
						}
					} finally {
						// In finally, so the client's connections are released after both success
						// and failure.
						httpclient.getConnectionManager().shutdown();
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

	// 解析收藏
	public void JSON_JXAddShouC(String str) {
		// Reads Column1 of the first element: "1" means added, "2" means removed, anything else
		// means failure. Example: [{"Column1":"2"}] shows "取消收藏成功". Malformed JSON is only logged.
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "未查到该商品的数据", Toast.LENGTH_SHORT).show();
			} else {
				String Column1 = jsar.getJSONObject(0).getString("Column1");
				if (Column1.equals("1")) {
					Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
				} else if (Column1.equals("2")) {
					Toast.makeText(getApplicationContext(), "取消收藏成功", Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(getApplicationContext(), "收藏失败", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 商户店铺介绍
	private void getStoreInfo(final String ShopCodnum) {
		// GETs the profile with the seller code appended to the query as is. Lines are
		// concatenated without newlines, which JSON parsing tolerates. On any error nothing is
		// posted, so the profile fields stay null.
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL url;
				HttpURLConnection conn = null;
				try {
					url = new URL(getString(R.string.service) + "GetCompanyProfile?sellercodnum=" + ShopCodnum);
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
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Disconnects in finally, so the connection is dropped on both success and
					// failure.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	// JSON解析 商户店铺介绍
	public void JSON_JXStoreInfo(String str) {
		// Fills the fields from the first element. getString throws on the first missing key and
		// stops there, so earlier fields keep their values. Example: if "APPname" is absent,
		// profile, name and phone are set, but APPname, the icon and industryType are not.
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "未查到任何数据", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject object = jsar.getJSONObject(0);
				ShopProfile = object.getString("profile");
				ShopName = object.getString("sellerName");
				// The title keeps its layout text unless the name is non-blank.
				if (ShopName != null && !ShopName.trim().equals("")) {
					Store_QiYe_title.setText(ShopName);
				}
				ShopPhone = object.getString("phone");
				APPname = object.getString("APPname");
				sellerFigure = object.getString("APPicon");
				// The icon is downloaded only for a non-blank, non-"null" path.
				if (sellerFigure != null && !sellerFigure.equals("") && !sellerFigure.equals("null")) {
					setPicturegoods();
				}
				industryType = object.getString("IndustryType");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得网络图片资源
	 */
	private void setPicturegoods() {
		// bitm is assigned from this worker thread; createShortCut reads it later on the main
		// thread.
		new Thread(new Runnable() {
			public void run() {
				bitm = HttpUtils.getUrlImage(getResources().getString(R.string.servicePictrue) + sellerFigure, false);
			}
		}).start();
	}

	// ImageLoader加载网络图片
	private void setPicture(ImageView imageView, String imageUrl) {
		// Loads servicePictrue plus the relative path, with stub, empty and error placeholders,
		// memory and disk caching, and corner radius 0. The listener fades an image in the first
		// time its URI is shown.
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();

		Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + imageUrl, imageView, options, animateFirstListener);
	}

	/**
	 * displayedImages is static, so it is shared by all instances for the life of the process;
	 * entries are only added, so each URI fades in at most once.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Looping image carousel. The adapter reports Integer.MAX_VALUE items, and each position maps
	 * to image position % count. A Timer posts to the inner handler, which steps one item right. A
	 * touch pauses the timer, and a selection moves the focused dot. As an inner class it reads
	 * linkList and calls setStartNeiLian.
	 */
	private class MyPagerGalleryViewNei extends Gallery implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

		private Context mContext;
		private String[] mUris;
		private int[] mAdsId;
		private LinearLayout mOvalLayout;
		private List<ImageView> listImgs;
		private MyPagerGalleryViewAll.MyOnItemClickListener mMyOnItemClickListener;
		/**
		 * Null while stopped; startTimer only creates a timer when this is null, so repeated
		 * starts never stack timers.
		 */
		private Timer mTimer;
		// 显示的图片index
		private int curIndex = 0;
		/**
		 * Dot index that currently has the focused background; onItemSelected resets it before
		 * focusing the new one.
		 */
		private int oldIndex = 0;
		private int oldIndex2 = 0;
		private int mSwitchTime;
		private int mFocusedId;
		private int mNormalId;
		// 文本介绍数据
		private String[] txtViewpager;
		// 文本介绍控件
		private TextView adgallerytxt;

		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				MyPagerGalleryViewNei.this.onScroll(null, null, 1f, 0f);
				MyPagerGalleryViewNei.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		};

		public MyPagerGalleryViewNei(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public MyPagerGalleryViewNei(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MyPagerGalleryViewNei(Context context) {
			super(context);
		}

		/**
		 * 启动图片轮播，mris 为空时使用 adsId 中的本地图片
		 */
		public void start(Context mContext, String[] mris, int[] adsId, int switchTime, LinearLayout ovalLayout, int focusedId, int normalId, TextView adgallerytxt, String[] txtViewpager) {

			// Precondition: at least one image, or the division by listImgs.size() below throws.
			// The initial selection is the middle of the virtual range, rounded down to a multiple
			// of the image count, so image 0 shows and scrolling works both ways. Example with 4
			// images: 2147483647/2 = 1073741823, /4 = 268435455, *4 = 1073741820, and 1073741820 %
			// 4 = 0. With one image the count is 1, so the selection is 0.
			this.mContext = mContext;
			this.mUris = mris;
			this.mAdsId = adsId;
			this.mSwitchTime = switchTime;
			this.mOvalLayout = ovalLayout;
			this.mFocusedId = focusedId;
			this.mNormalId = normalId;
			this.adgallerytxt = adgallerytxt;
			this.txtViewpager = txtViewpager;
			ininImages();
			setAdapter(new AdAdapter());
			setOnItemClickListener(this);
			setOnTouchListener(this);
			setOnItemSelectedListener(this);
			setSoundEffectsEnabled(false);
			setAnimationDuration(700);
			setUnselectedAlpha(1);
			setSpacing(0);
			setSelection(getCount() / 2 / listImgs.size() * listImgs.size());
			setFocusableInTouchMode(true);
			initOvalLayout();
			startTimer();
		}

		// 重写滑动，每次只切换一张
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int kEvent;
			// A finger that moved right more than 50 px reveals the previous image; any other
			// fling moves to the next. Returning true consumes the fling, so one fling moves
			// exactly one item.
			if (isScrollingLeft(e1, e2)) {
				kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
			} else {
				kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
			}

			this.onScroll(null, null, 1, 0);
			this.onKeyDown(kEvent, null);
			// 是否消费事件
			return true;
		}

		private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
			return e2.getX() > e1.getX() + 50.0f;
		}

		// 当滚动时会调用该方法
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		// 触摸时暂停自动轮播，抬起或取消时恢复
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the Gallery still handle the touch itself.
			if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
				startTimer();
			} else {
				stopTimer();
			}
			return false;
		}

		// 提供图片被选中的事件监听接口
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Example: position 1073741821 with 4 images gives dot 1. Dots exist only when there
			// are at least 2 images, and there is one dot per image, so both child indices are
			// valid.
			curIndex = position % listImgs.size();
			if (mOvalLayout != null && listImgs.size() > 1) {
				mOvalLayout.getChildAt(oldIndex).setBackgroundResource(mNormalId);
				mOvalLayout.getChildAt(curIndex).setBackgroundResource(mFocusedId);

				// This activity passes null for the caption view and texts, so no caption text is
				// ever set here.
				if (txtViewpager != null && txtViewpager.length > curIndex && txtViewpager[curIndex] != null && adgallerytxt != null && !txtViewpager[curIndex].equals("null")) {
					adgallerytxt.setText(txtViewpager[curIndex]);
				}

				oldIndex = curIndex;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}

		// 处理图片被点击的事件
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int i = position % listImgs.size();

			if (linkList != null && linkList.get(i).getLinkType() != null && !linkList.get(i).getLinkType().equals("") && !linkList.get(i).getLinkType().equals("null") && linkList.get(i).getUriLink() != null
					&& !linkList.get(i).getUriLink().equals("") && !linkList.get(i).getUriLink().equals("null")) {
				if (linkList.get(i).getLinkType().equals("0")) {
					if (linkList.get(i).getUriLink() != null) {
						setStartNeiLian(linkList.get(i).getUriLink());
					}
				} else {
					Toast.makeText(StoreQiYe.this, "外部链接", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(StoreQiYe.this, ActivityWebView.class);
					if (linkList.get(i).getUriLink() != null && (linkList.get(i).getUriLink().startsWith("http://") || linkList.get(i).getUriLink().startsWith("https://"))) {
						intent.putExtra("wangzhi", linkList.get(i).getUriLink());
					} else {
						intent.putExtra("wangzhi", "http://" + linkList.get(i).getUriLink());
					}
					intent.putExtra("name", linkList.get(i).getTitle());
					startActivity(intent);
				}
			}
		}

		public void stopTimer() {
			if (mTimer != null) {
				// Cancelling and nulling lets a later startTimer create a fresh Timer, since a
				// cancelled one cannot be reused.
				mTimer.cancel();
				mTimer = null;
			}
		}

		public void startTimer() {
			// No auto-slide for a single image or a non-positive interval; both the first delay
			// and the period are mSwitchTime (3000 ms here).
			if (mTimer == null && listImgs.size() > 1 && mSwitchTime > 0) {
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendMessage(handler.obtainMessage(1));
					}
				}, mSwitchTime, mSwitchTime);
			}
		}

		/**
		 * Pixel height for each image; 0 means 3/4 of Tools.width, computed with integer division
		 * first, e.g. 1080 / 4 * 3 = 810.
		 */
		public int height = 0;

		// 初始化轮播图片
		private void ininImages() {
			// One ImageView per remote URI or, when mUris is null, per resource id. Blank or
			// "null" URIs still get an empty slot, which keeps indices aligned with linkList and
			// the dots.
			listImgs = new ArrayList<ImageView>();
			int len;
			if (mUris != null) {
				len = mUris.length;
			} else {
				len = mAdsId.length;
			}

			for (int i = 0; i < len; i++) {
				ImageView imageview = new ImageView(mContext);
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				imageview.setLayoutParams(new Gallery.LayoutParams(Tools.width, height > 0 ? height : (Tools.width / 4 * 3)));
				if (mUris == null) {
					imageview.setImageResource(mAdsId[i]);
				} else {
					if (mUris[i] != null && !mUris[i].trim().equals("") && !mUris[i].trim().equals("null")) {
						setPicture(imageview, mUris[i].trim());
					}
				}
				listImgs.add(imageview);
			}
		}

		// 初始化指示图片
		private void initOvalLayout() {
			// With fewer than 2 images the dot bar collapses to height 0. Otherwise each dot is
			// 70% of the bar's layout height, with 20% side margins; e.g. a 20 px bar gives 14 px
			// dots with 4 px margins. The first dot starts focused, matching the initial
			// selection.
			if (mOvalLayout != null && listImgs.size() < 2) {
				mOvalLayout.removeAllViews();
				mOvalLayout.getLayoutParams().height = 0;
			} else if (mOvalLayout != null) {
				mOvalLayout.removeAllViews();
				int Ovalheight = (int) (mOvalLayout.getLayoutParams().height * 0.7);
				int Ovalmargin = (int) (mOvalLayout.getLayoutParams().height * 0.2);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Ovalheight, Ovalheight);
				layoutParams.setMargins(Ovalmargin, 0, Ovalmargin, 0);
				for (int i = 0; i < listImgs.size(); i++) {
					View v = new View(mContext);
					v.setLayoutParams(layoutParams);
					v.setBackgroundResource(mNormalId);
					mOvalLayout.addView(v);
				}

				mOvalLayout.getChildAt(0).setBackgroundResource(mFocusedId);
			}
		}

		/**
		 * Reports the real count for 0 or 1 images and Integer.MAX_VALUE otherwise; getView
		 * returns the same ImageView instance for every position with the same remainder and
		 * ignores convertView.
		 */
		class AdAdapter extends BaseAdapter {

			public int getCount() {
				return (MyPagerGalleryViewNei.this.listImgs.size() < 2) ? MyPagerGalleryViewNei.this.listImgs.size() : Integer.MAX_VALUE;
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				return (View) MyPagerGalleryViewNei.this.listImgs.get(position % MyPagerGalleryViewNei.this.listImgs.size());
			}
		}
	}
}
