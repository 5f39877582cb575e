/*
 * Shows one seller's storefront screen. onCreate resolves the seller ID, user ID and area code
 * from saved state, the launching intent, the shared Tools statics or the "userInfo" preferences,
 * then starts two worker threads: one fetches the seller record and one fetches the seller's
 * carousel ads. Each worker posts its raw response text to the activity's Handler with a code (1
 * for store info, 2 for the favourite result, 3 for ads), so all JSON parsing and view updates run
 * on the UI thread. The inner Gallery subclass turns the ad list into an auto-advancing, looping
 * banner whose taps go through setStartNeiLian or a web view. The header icons and menu strips
 * launch other screens, place a call, toggle a favourite, share, or build a home-screen shortcut
 * that reopens this screen with the same extras.
 */
package com.example.citiescheap.Activity.ShopStore;

import android.annotation.SuppressLint;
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
import android.support.v7.app.ActionBarActivity;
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
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HandlerLeak lint check is silenced for the anonymous Handler subclasses here and in the
 * carousel, which hold references to their enclosing objects.
 */
@SuppressLint("HandlerLeak")
public class StoreAll extends ActionBarActivity implements View.OnClickListener {
	
	private ImageView Imag_Store_All_back;
	private TextView Txt_Store_title;
	private ImageView Imag_Store_All_phone;
	
	private MyPagerGalleryViewNei mPager;
	private ImageView mImageView, mImageView2, Imag_Store_All_xing,
			Imag_Store_All_fenxiang;
	private LinearLayout overlay, overlay1, Linear_Store_All_ZhuoMian,
			Linear_Store_All_Group, Linear_Store_All_Goods,
			Linear_Store_All_Ping, Linear_Store_All_brife, Linear_Store_All_Pay;
	/**
	 * Receives worker-thread results on the main thread; msg.obj is the response body as a String
	 * and msg.what selects the parser.
	 */
	private Handler handler;
	private DisplayImageOptions options;
	/**
	 * Carousel image paths from the ad response, in the same order as linkList, so one page index
	 * addresses both.
	 */
	private String[] uris;
	/**
	 * Sent as sellercodnum in both startup requests, kept across recreation, and forwarded to the
	 * seller-scoped screens this activity opens.
	 */
	private String sellerid;// 商家ID
	private String userID;
	/**
	 * Status from the last favourite request: "1" means added, "2" means removed, and anything
	 * else means failure.
	 */
	private String Column1;
	private String ShopName;
	private String ShopProfile;// 商家简介
	private String ShopAddess;
	private String ShopPhone;
	/**
	 * Icon path relative to the servicePictrue base; when present it is downloaded into bitm for
	 * the shortcut.
	 */
	private String sellerFigure;
	/**
	 * Shortcut label; when it is empty or "null", createShortCut falls back to ShopName.
	 */
	private String APPname;
	private String IndustryCom;//行业
	/**
	 * Built from the ad response; it is null until ads arrive and stays null if they never do,
	 * which onItemClick checks.
	 */
	private List<ADLinkBean> linkList;
	/**
	 * Written by the setPicturegoods thread and read on the UI thread by createShortCut, so it is
	 * still null until the download finishes.
	 */
	Bitmap bitm = null;
	/**
	 * Area code put into the shortcut intent; it is not saved in onSaveInstanceState, so it is
	 * recomputed from Tools or the intent on each creation.
	 */
	private String myagentcodnum;

	private SharedPreferences sharedPreferences;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_all);
		// Restored state wins over the intent, so a recreated activity keeps the seller and user
		// it already had.
		if (savedInstanceState != null) {

			sellerid = savedInstanceState.getString("sellerid", "");
			userID = savedInstanceState.getString("userID", "");
		} else {
			Intent intent = getIntent();
			sellerid = intent.getStringExtra("sellerid");
			userID = intent.getStringExtra("userID");

			Uri uri = intent.getData();
			if (uri != null) {
				uri.getQuery();
			}
		}
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		
		
		
		// Order of precedence for the area code: a usable shared Tools.agentcodnum, then the
		// intent extra, then the app's default city code. The strings "" and "null" count as
		// absent at each step.
		if (Tools.agentcodnum != null && !Tools.agentcodnum.equals("")
				&& !Tools.agentcodnum.equals("null")) {
			myagentcodnum = Tools.agentcodnum;
		} else {
			// Clearing this flag makes the ad fallback show a single static image instead of
			// cycling the bundled images.
			agentFromTools = 0;
			myagentcodnum = getIntent().getStringExtra("myagentcodnum");
			if (myagentcodnum == null || myagentcodnum.equals("")
					|| myagentcodnum.equals("null")) {
				myagentcodnum = getString(R.string.app_moren_city_codnum);
			}

		}

		// When neither state nor intent supplied a user ID, the stored login is used; an empty
		// string then means not logged in.
		if (userID == null || userID.equals("") || userID.equals("null")) {
			sharedPreferences = this.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
			userID = sharedPreferences.getString("userid", "");
		}
		
		

		Imag_Store_All_back = (ImageView) findViewById(R.id.Imag_Store_All_back);
		Imag_Store_All_back.setOnClickListener(this);

		Imag_Store_All_phone = (ImageView) findViewById(R.id.Imag_Store_All_phone);
		Imag_Store_All_phone.setOnClickListener(this);

		Imag_Store_All_xing = (ImageView) findViewById(R.id.Imag_Store_All_xing);
		Imag_Store_All_xing.setOnClickListener(this);

		Imag_Store_All_fenxiang = (ImageView) findViewById(R.id.Imag_Store_All_fenxiang);
		Imag_Store_All_fenxiang.setOnClickListener(this);
		// 店铺标题
		Txt_Store_title = (TextView) findViewById(R.id.Txt_Store_title);

		// 广告条
		mPager = new MyPagerGalleryViewNei(getApplicationContext());
		// overlay holds the indicator dots; overlay1 is the container that receives either the
		// pager or the fallback image.
		overlay = (LinearLayout) findViewById(R.id.store_all_overlay);
		overlay1 = (LinearLayout) findViewById(R.id.store_all_images);
		

		// title事件
		Linear_Store_All_ZhuoMian = (LinearLayout) findViewById(R.id.Linear_Store_All_ZhuoMian);
		Linear_Store_All_ZhuoMian.setOnClickListener(this);
		
		Linear_Store_All_Group = (LinearLayout) findViewById(R.id.Linear_Store_All_Group);
		Linear_Store_All_Group.setOnClickListener(this);
		
		Linear_Store_All_Goods = (LinearLayout) findViewById(R.id.Linear_Store_All_Goods);
		Linear_Store_All_Goods.setOnClickListener(this);
		
		Linear_Store_All_Ping = (LinearLayout) findViewById(R.id.Linear_Store_All_Ping);
		Linear_Store_All_Ping.setOnClickListener(this);
		
		Linear_Store_All_brife = (LinearLayout) findViewById(R.id.Linear_Store_All_brife);
		Linear_Store_All_brife.setOnClickListener(this);
		
		Linear_Store_All_Pay = (LinearLayout) findViewById(R.id.Linear_Store_All_Pay);
		Linear_Store_All_Pay.setOnClickListener(this);

		// This must be set before mPager.start, because ininImages reads height when it sizes each
		// page. The 130 dp are converted to pixels for the current density.
		mPager.height = DisplayUtil.dip2px(this, 130.0f);
		// Bundled banner images, used when the seller has no usable ads.
		final int[] imageId = new int[] { R.drawable.ab, R.drawable.b,
				R.drawable.cd, R.drawable.d, };
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes: 1 is the store record from getStoreInfo, 2 is the favourite result from
				// getAddShouCang, 3 is the ad list from getADpicture.
				switch (msg.what) {
				case 1:
					JSON_JXStoreInfo(msg.obj.toString());
					break;
				case 2:
					JSON_JXAddShouC(msg.obj.toString());
					break;
				case 3:
					if (msg.obj != null) {
						try {
							// If the body is not a JSON array, the exception is logged and the
							// fallback below runs.
							JSONArray jsonArray = new JSONArray(msg.obj.toString());
							if (jsonArray != null && jsonArray.length()>0) {
								
								// Both arrays are sized from the response, so uris[i] and linkList
								// entries line up by index.
								uris = new String[jsonArray.length()];
								
								linkList = new ArrayList<ADLinkBean>();
								
								try {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json = jsonArray
												.getJSONObject(i);
										if (json != null) {
											String title = json
													.getString("title");
											String Linktype = json
													.getString("Linktype");
											String androidAd = json
													.getString("androidAd");
											uris[i] = androidAd;
											String androidLink = json
													.getString("androidLink");
											ADLinkBean alb = new ADLinkBean(
													title, androidLink,
													Linktype, androidAd);
											linkList.add(alb);
										}
									}
									// Network paths are passed here, so the pager builds one page
									// per ad and ignores imageId; the switch interval is 3000 ms.
									mPager.start(StoreAll.this, uris, imageId,
											3000, overlay,
											R.drawable.dot_focused,
											R.drawable.dot_normal, null, null);
									initOvalLayout();
									// This break leaves the whole switch. The fallback below
									// therefore runs only when the body is null, is not a JSON
									// array, is empty (for example "[]"), or an entry lacks a key
									// partway through parsing.
									break;
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// agentFromTools is 0 only when onCreate found no usable Tools.agentcodnum. Then a single
					// static image replaces the pager; otherwise the pager cycles the bundled
					// images.
					if (agentFromTools == 0) {
						mImageView2 = new ImageView(getApplicationContext());
						mImageView2.setBackgroundResource(imageId[0]);
						initOvalLayout2();
					} else {
						mPager.start(StoreAll.this, null, imageId,
								3000, overlay,
								R.drawable.dot_focused,
								R.drawable.dot_normal, null, null);
						initOvalLayout();
					}
					break;
				default:
				
					break;
				}

			}
		};
		// Both requests run at once and may finish in any order. Each posts to handler, which is
		// created above, so it exists before either thread can use it.
		getStoreInfo(sellerid);// 获取商家信息
		getADpicture();// 获取广告条
	}

	/**
	 * Only the two IDs survive recreation; the store record and the ads are fetched again by
	 * onCreate.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("sellerid", sellerid);
		outState.putString("userID", userID);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Cancels the pager's Timer so its thread stops posting page advances once the screen is
		// gone.
		mPager.stopTimer();
		super.onDestroy();
	}

	// 广告内连接
	private void setStartNeiLian(String linkNowOnclink) {
		
		// Decodes an internal ad link. A link with a comma has the form
		// "tab:<type>,<key>:<value>": the type is the text between "tab:" and the last comma, and
		// the value is everything after the key. For "tab:2,goodscodnum:88" the type is "2" and
		// goodscodnum is "88", skipping the 12 characters of "goodscodnum:". Unknown types do
		// nothing.
		if (linkNowOnclink.indexOf(",")!=-1) {
			String typestart = linkNowOnclink.substring(linkNowOnclink.indexOf("tab:")+4, linkNowOnclink.lastIndexOf(","));
			
			if (typestart.equals("1")) {
//				团购详情
				String groupcodnum = linkNowOnclink.substring(linkNowOnclink.indexOf("groupcodnum:")+12);
				
				Intent intent = new Intent(StoreAll.this, GroupGoodsDetailsActivity.class);
				intent.putExtra("goodsID", groupcodnum);
				startActivity(intent);
			}
			else if (typestart.equals("2")) {
//				商品详情
				String goodscodnum = linkNowOnclink.substring(linkNowOnclink.indexOf("goodscodnum:")+12);
				
				Intent intent = new Intent(StoreAll.this, GoodsDetailsActivity.class);
				intent.putExtra("goodsID", goodscodnum);
				startActivity(intent);
				
			}else if (typestart.equals("4")) {
//				广告跳转选中商家商品类型
				String goodstype = linkNowOnclink.substring(linkNowOnclink.indexOf("goodstype:")+10);
				
				// Tools.showfragmentID is shared static state, so it is written right before each
				// ShowFragmentActivity launch and the last write wins.
				Tools.showfragmentID = 2;
				Intent intent1 = new Intent(StoreAll.this, ShowFragmentActivity.class);
				intent1.putExtra("sellerid", sellerid);
				intent1.putExtra("goodstype", goodstype);
				intent1.putExtra("isGoodsList", 1);
				startActivity(intent1);
				
				
			}else if (typestart.equals("5")) {
//				政务资讯详情
				String newsid = linkNowOnclink.substring(linkNowOnclink.indexOf("newid:")+6);
				 
				Intent intent = new Intent(getApplicationContext(),
						ZhengWuZiXunDetailActivity.class);
				 intent.putExtra("newsid", newsid);
					startActivity(intent);	
				
			}else if (typestart.equals("6")) {
//				部们机构详情
				String deptid = linkNowOnclink.substring(linkNowOnclink.indexOf("deptid:")+7);
				
				Intent intent = new Intent(StoreAll.this, BuMenJiGouDetailActivity.class);
				intent.putExtra("deptid", deptid);
				startActivity(intent);
							
				
			}
			
		}else {
//			单一跳转
			String typestart = linkNowOnclink.substring(linkNowOnclink.indexOf("tab:")+4);		
		
			// Without a comma, the whole tail after "tab:" is the type (for example "tab:9" opens
			// the profile screen), and only the seller ID is passed on.
			if (typestart.equals("3")) {
//				商家所有商品
				Tools.showfragmentID = 2;
				Intent intent = new Intent(StoreAll.this, ShowFragmentActivity.class);
				intent.putExtra("sellerid", sellerid);
				intent.putExtra("goodstype", "");
				intent.putExtra("isGoodsList", 2);	
				startActivity(intent);						
				
			}else if (typestart.equals("7")) {
// 				政务资讯列表
				 Tools.showfragmentID = 21;
				 Intent intent = new Intent(StoreAll.this, ZhengWuZiXunActivity.class);
				intent.putExtra("sellerid", sellerid);
				startActivity(intent);
				
			}else if (typestart.equals("8")) {
//				部们机构列表
				 Tools.showfragmentID = 22;
				 Intent intent = new Intent(StoreAll.this, BuMenJiGouActivity.class);
				intent.putExtra("sellerid", sellerid);
				startActivity(intent);
					
			}else if (typestart.equals("9")) {
//				简介
				Intent intent = new Intent(StoreAll.this, personBrifeActivity.class);
				intent.putExtra("sellerid", sellerid);
				startActivity(intent);
				
			}else if (typestart.equals("10")) {
//				经营范围
				Intent intent = new Intent(StoreAll.this, personScopeActivity.class);
				intent.putExtra("sellerid", sellerid);
				startActivity(intent);
				
			}else if (typestart.equals("11")) {
//				招商项目
				Intent intent = new Intent(StoreAll.this, personProjectActivity.class);
				intent.putExtra("sellerid", sellerid);
				startActivity(intent);
				
			}else if (typestart.equals("12")) {
//				人家公司
				Intent intent = new Intent(StoreAll.this, personCompanyActivity.class);
				intent.putExtra("sellerid", sellerid);
				startActivity(intent);
			}
			
		}
	}

	/**
	 * Swaps the pager into the banner container, dropping any fallback image that was there; the
	 * ad handler calls it after every mPager.start.
	 */
	private void initOvalLayout() {
		if (overlay1 == null || mPager == null) {
			return;
		}
		overlay1.removeAllViews();
		overlay1.addView(mPager);
	}

	/**
	 * Cleared in onCreate when no shared area code was found; the ad handler reads it to choose
	 * the fallback banner.
	 */
	int agentFromTools = 1;

	/**
	 * Replaces the banner container's content with the single fallback image.
	 */
	private void initOvalLayout2() {
		if (overlay1 == null || mImageView2 == null) {
			return;
		}
		overlay1.removeAllViews();
		overlay1.addView(mImageView2);
	}
	// 创建快捷方式
	public void createShortCut() {
		// Asks the launcher, by broadcast, to add a home-screen icon; "duplicate" false requests
		// that no second copy be made for the same target.
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 需要现实的名称
		if (APPname == null || APPname.equals("") || APPname.equals("null")) {
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ShopName);
			
		}else {
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, APPname);
			
		}
		// 快捷图片
		if(bitm != null){
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitm);
		}else{
			Parcelable icon = Intent.ShortcutIconResource.fromContext(
					getApplicationContext(), R.drawable.logo_cities);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		}

		// The shortcut relaunches this activity with the same seller, area code and user, which
		// onCreate reads back from the intent.
		Intent intent1 = new Intent(getApplicationContext(), StoreAll.class);
		intent1.putExtra("sellerid", sellerid);
		intent1.putExtra("myagentcodnum", myagentcodnum);
		intent1.putExtra("userID", userID);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent1);
		// 发送广播
		sendBroadcast(shortcutintent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_Store_All_back:
			finish();
			break;
		case R.id.Imag_Store_All_phone:
			// 商家电话
			if (ShopPhone != null && !ShopPhone.equals("")) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + ShopPhone);
				intent.setData(data);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "暂无商家电话!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Linear_Store_All_Group:
			// Both goods strips need a non-blank seller ID; they differ only in isGoodsList, which
			// is 2 here and 1 for the goods strip.
			if (sellerid != null && !sellerid.trim().equals("")) {

				Tools.showfragmentID = 2;
				Intent intent2 = new Intent(this, ShowFragmentActivity.class);
				intent2.putExtra("sellerid", sellerid);
				intent2.putExtra("isGoodsList", 2);
				startActivity(intent2);
			} else {
				Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Linear_Store_All_Goods:
			if (sellerid != null && !sellerid.trim().equals("")) {

				Tools.showfragmentID = 2;
				Intent intent2 = new Intent(this, ShowFragmentActivity.class);
				intent2.putExtra("sellerid", sellerid);
				intent2.putExtra("isGoodsList", 1);
				startActivity(intent2);
			} else {
				Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Linear_Store_All_Ping:
//		评论
			Tools.showfragmentID = 19;
			Intent intent3 = new Intent(getApplicationContext(), ShowFragmentActivity.class);
			intent3.putExtra("sellerid", sellerid);
			startActivity(intent3);
			break;
			
		case R.id.Linear_Store_All_Pay:
			Toast.makeText(this, "功能内测中...", Toast.LENGTH_SHORT).show();
			
			break;
			
		case R.id.Linear_Store_All_brife:
			
			// The profile strip works only after JSON_JXStoreInfo has stored a non-empty profile;
			// before the record arrives it shows the no-profile toast.
			if (ShopProfile != null && !ShopProfile.equals("")) {
				Tools.showfragmentID = 18;
				Intent intent5 = new Intent(this, ShowFragmentActivity.class);
				intent5.putExtra("sellerid", sellerid);
				startActivity(intent5);
			}else {
				Toast.makeText(getApplicationContext(), "该商家暂无简介!", Toast.LENGTH_SHORT).show();
			}
			
			
			break;
		case R.id.Linear_Store_All_ZhuoMian:
			// 桌面快捷方式

			createShortCut();
			// The toast is shown right after the broadcast is sent, since a broadcast returns no
			// result to this screen.
			Toast.makeText(getApplicationContext(), "添加桌面快捷方式成功",
					Toast.LENGTH_SHORT).show();

			break;
		case R.id.Imag_Store_All_xing:

			if (sharedPreferences == null) {
				sharedPreferences = this.getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
			}
			// The login is read again from preferences on every tap, so a login completed after
			// onCreate is picked up here.
			userID = sharedPreferences.getString("userid", "");

			if (userID != null && !userID.equals("")) {
				getAddShouCang();
			} else {
				AlertDialog.Builder xiaoDialog = new AlertDialog.Builder(
						StoreAll.this);
				xiaoDialog
						.setTitle("提示")
						.setMessage("您尚未登陆，确定要登陆吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												getApplicationContext(),
												EntryActivity.class);
										// Uses request code 0. After logging in, the user taps the
										// star again, which reads the stored ID anew.
										startActivityForResult(intent, 0);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();
				xiaoDialog.show();
			}

			break;
		// Shares the shop name, the profile and a seller page link built from sellerid; the name
		// and profile are null until the store record has loaded.
		case R.id.Imag_Store_All_fenxiang:
			// 分享
			toMyShared.showShare(getApplicationContext(), ShopName,
					"http://m.shopsite.example/SellerHome?type=1&sellercodnum="+sellerid,
					ShopProfile,
					"http://m.shopsite.example/SellerHome?type=1&sellercodnum="+sellerid,
					"赞赞赞！",
					"http://203.0.113.10:8888/image/shopsite.png");
			
			break;
		}
	}

	// 添加收藏
	private void getAddShouCang() {
		// Posts a favourite toggle for this seller with form fields userid, bm (the seller ID, or
		// "0" when it is null) and type "3". A 200 response body goes to handler code 2; any other
		// status or I/O error is only logged.
		new Thread(new Runnable() {
			public void run() {
				String uri = getString(R.string.service) + "AddMyCollect";
				try {
					HttpPost mhttpPost = new HttpPost(uri);

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userid", userID));
					params.add(new BasicNameValuePair("bm",
							sellerid == null ? "0" : sellerid));
					params.add(new BasicNameValuePair("type", "3"));
					/* 添加请求参数到请求对象 */
					mhttpPost.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					// Tools.timeout bounds both the connection attempt and the wait for data.
					httpclient.getParams().setParameter(
							"http.connection.timeout", Tools.timeout);
					httpclient.getParams().setParameter(
							"http.socket.timeout", Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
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

	private void getADpicture() {
		// Same POST pattern as getAddShouCang, sending only sellercodnum; the body becomes handler
		// code 3. When the request fails no message is sent, so neither the ads nor the fallback
		// banner are installed.
		new Thread(new Runnable() {
			public void run() {
				String uri = getString(R.string.service)
						+ "GetCarouselBySeller";
				try {
					HttpPost mhttpPost = new HttpPost(uri);

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("sellercodnum", sellerid));
					/* 添加请求参数到请求对象 */
					mhttpPost.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					httpclient.getParams().setParameter(
							"http.connection.timeout", Tools.timeout);
					httpclient.getParams().setParameter(
							"http.socket.timeout", Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = new Message();
						msg.what = 3;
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

	public void JSON_JXAddShouC(String str) {
		JSONArray jsar;
		try {
			jsar = new JSONArray(str);
			// Only the first object's Column1 is read. The same request can report either adding
			// ("1") or removing ("2"), so one star button both sets and clears the favourite.
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "未查任何信息",
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = jsar.getJSONObject(0);
				Column1 = json.getString("Column1");
				if (Column1.equals("1")) {
					Toast.makeText(getApplicationContext(), "收藏成功",
							Toast.LENGTH_SHORT).show();
				} else if (Column1.equals("2")) {
					Toast.makeText(getApplicationContext(), "取消收藏成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "收藏失败",
							Toast.LENGTH_SHORT).show();
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getStoreInfo(final String ShopCodnum) {
		new Thread(new Runnable() {
			public void run() {
				URL url;
				try {
					// Plain GET with the seller code appended to the query string as is. If this
					// fails, nothing is posted and the title stays empty.
					url = new URL(getString(R.string.service)
							+ "GetSellerByCodnum?sellercodnum=" + ShopCodnum);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = null;
					try {
						in = conn.getInputStream();
						InputStreamReader ir = new InputStreamReader(in);
						BufferedReader br = new BufferedReader(ir);
						StringBuffer sb = new StringBuffer();
						String line;
						while ((line = br.readLine()) != null) {
							// Lines are joined without separators, which leaves a JSON body
							// intact.
							sb.append(line);
						}
						in.close();
						ir.close();
						br.close();
						// 发送获得网络数据的消息给UI主线程
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = sb.toString();
						handler.sendMessage(msg);
					} finally {
						if (in != null) {
							in.close();
						}
						conn.disconnect();
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void JSON_JXStoreInfo(String str) {
		JSONArray jsar;
		try {
			// Only the first object is used. Each getString throws when its key is missing, which
			// stops the rest: fields assigned before the missing key keep their new values, later
			// ones keep their old values, and the icon download does not start.
			jsar = new JSONArray(str);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "没有该商家信息",
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = jsar.getJSONObject(0);
				ShopName = json.getString("sellerName");
				APPname = json.getString("APPname");
				// 商家名称
				Txt_Store_title.setText(ShopName);
				// 商家地址
				ShopAddess = json.getString("adress");
				// 商家电话
				ShopPhone = json.getString("servicePhone");
				//商家简介
				ShopProfile = json.getString("profile");
				// 商家行业
				IndustryCom = json.getString("IndustryType");
				sellerFigure = json.getString("APPicon");
				// An empty or "null" icon path skips the download, leaving bitm null so the
				// shortcut uses the app logo.
				if (sellerFigure != null && !sellerFigure.equals("")
						&& !sellerFigure.equals("null")) {
					setPicturegoods();
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setPicturegoods() {
		new Thread(new Runnable() {
			public void run() {
				// The blocking download runs off the UI thread; the result is only stored for the
				// shortcut, never displayed.
				bitm = HttpUtils.getUrlImage(getResources().getString(
						R.string.servicePictrue)
						+ sellerFigure, false);

			}
		}).start();
	}

	/**
	 * 手动scrollview的效果
	 */
	private class MyPagerGalleryViewNei extends Gallery implements
			AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
			View.OnTouchListener {

		/**
		 * Looping banner built on Gallery. start builds one ImageView per image, and the adapter
		 * reports a near-infinite count so positions wrap by modulo. A Timer ticks a handler that
		 * fakes a right-arrow key to advance, touches pause the timer, and dot views in
		 * mOvalLayout track the current page. mContext is the context passed to start and is used
		 * to build pages and dots.
		 */
		private Context mContext;
		private int[] mAdsId;// 本地图片的id集合
		private String[] mUris;// 网络图片路径集合
		private List<ImageView> listImgs;// 图片列表
		private ImageLoadingListener animateFirstListener;// 动画监听器
		// 用于处理效果和自动跳转效果
		private int curIndex = 0;
		private int oldIndex = 0;
		private int oldIndex2 = 0;
		/**
		 * Page height in pixels; 0 means three quarters of Tools.width.
		 */
		public int height = 0;

		private int mFocusedId;// 当前选中的资源id
		private int mNormalId;// 平常情况下的资源id
		/**
		 * Auto-advance period in milliseconds; zero or less disables the timer.
		 */
		private int mSwitchTime;
		private TextView adgallerytxt;
		private String[] txtViewpager;

		private MyPagerGalleryViewAll.MyOnItemClickListener mMyOnItemClickListener;

		private LinearLayout mOvalLayout;
		
		private Timer mTimer;

		/**
		 * 创建效果
		 * 
		 * @param context
		 */
		public MyPagerGalleryViewNei(Context context) {
			super(context);
		}

		public MyPagerGalleryViewNei(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MyPagerGalleryViewNei(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}

		/**
		 * 开启自动切换
		 */
		public void start(Context mContext, String[] mris, int[] adsId,
				int switchTime, LinearLayout ovalLayout, int focusedId,
				int normalId, TextView adgallerytxt, String[] txtViewpager) {
			// Every call replaces the page list, the adapter and the dots. listImgs must end up
			// non-empty, because the initial selection divides by its size.
			this.mContext = mContext;
			this.mUris = mris;
			this.mAdsId = adsId;
			this.mSwitchTime = switchTime;
			this.mOvalLayout = ovalLayout;
			this.mFocusedId = focusedId;
			this.mNormalId = normalId;
			this.adgallerytxt = adgallerytxt;
			this.txtViewpager = txtViewpager;
			animateFirstListener = new AnimateFirstDisplayListener();
			ininImages();// 初始化图片列表
			setAdapter(new AdAdapter());// 设置图片适配器
			setOnItemClickListener(this);
			setOnTouchListener(this);
			setOnItemSelectedListener(this);

			setSoundEffectsEnabled(false);
			setAnimationDuration(700);// 毫秒为单位
			setUnselectedAlpha(1f);// 設置未被選中的項目透明度
			setSpacing(0);// 设置图片间的间隔
			// Starts near the middle of the virtual range, rounded down to a multiple of the page
			// count, so the first page shows and the user can scroll either way. With 4 pages:
			// MAX_VALUE / 2 = 1073741823, / 4 = 268435455, * 4 = 1073741820, and 1073741820 % 4 =
			// 0. With one page the count is 1 and the selection is 0.
			setSelection(getCount() / 2 / listImgs.size() * listImgs.size());
			setFocusableInTouchMode(true);

			// This call resolves to the carousel's own initOvalLayout, not the activity method
			// with the same name.
			initOvalLayout();
			startTimer();
		}

		/**
		 * 初始化图片列表
		 */
		@SuppressWarnings("deprecation")
		private void ininImages() {
			listImgs = new ArrayList<ImageView>();
			// Network paths win when given; bundled IDs are used only when mUris is null.
			int len = 0;
			if (mUris != null)
				len = mUris.length;
			else
				len = mAdsId.length;
			for (int i = 0; i < len; i++) {
				ImageView imageview = new ImageView(mContext);
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				// Every page is Tools.width wide. For example, width 1080 with height 0 gives 1080
				// / 4 * 3 = 810 px tall.
				imageview.setLayoutParams(new Gallery.LayoutParams(
						Tools.width, height > 0 ? height
								: Tools.width / 4 * 3));
				if (mUris == null) {
					imageview.setImageResource(mAdsId[i]);
				} else {
					// A blank or "null" path leaves that page empty rather than failing; options
					// is the activity's image options, built in onCreate.
					if (mUris[i] == null || mUris[i].trim().equals("")
							|| mUris[i].trim().equals("null")) {
					} else {
						Tools.imageLoader.displayImage(mContext
								.getString(R.string.servicePictrue) + mUris[i],
								imageview, options, animateFirstListener);
					}
				}
				listImgs.add(imageview);
			}
		}

		/**
		 * 初始化标题列表
		 */
		private void initOvalLayout() {
			// With fewer than two pages, the dot row is emptied and collapsed to height 0.
			// Otherwise each dot is sized from the row's current height in pixels: a 20 px row
			// gives 14 px dots with 4 px side margins.
			if ((mOvalLayout != null && listImgs.size() < 2)) {
				mOvalLayout.removeAllViews();

				mOvalLayout.getLayoutParams().height = 0;
			} else {
				if (mOvalLayout == null)
					return;
				mOvalLayout.removeAllViews();

				// 动态设置圆点大小
				int Ovalheight = (int) (mOvalLayout.getLayoutParams().height * 0.7);
				int Ovalmargin = (int) (mOvalLayout.getLayoutParams().height * 0.2);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						Ovalheight, Ovalheight);
				layoutParams.setMargins(Ovalmargin, 0, Ovalmargin, 0);

				for (int i = 0; i < listImgs.size(); i++) {
					View v = new View(mContext);
					v.setLayoutParams(layoutParams);// 设置透视图的大小
					v.setBackgroundResource(mNormalId);// 设置它的背景
					mOvalLayout.addView(v);
				}
				// The first dot starts focused, matching the initial selection, whose index mod
				// size is 0.
				mOvalLayout.getChildAt(0)
						.setBackgroundResource(mFocusedId);
			}
		}

		/**
		 * 重新定义滑动到最后一个图的效果
		 */
		// 循环滑動
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			int kEvent;
			// A drag that ends more than 50 px right of its start shows the previous page;
			// anything else, including short drags, moves to the next page. Returning true after
			// one simulated key press means a fling moves exactly one page, however fast it is.
			if (this.isScrollingLeft(e1, e2)) { // Check if scrolling left
				kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
			} else { // Otherwise scrolling right
				kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
			onScroll(null, null, 1, 0);
			onKeyDown(kEvent, null);
			return true;
		}

		private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
			return e2.getX() > e1.getX() + 50;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		/**
		 * 手动触摸图片的时候，停掉切换效果，手触摸之后继续
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch other than lift or cancel pauses auto-advance, and lifting restarts it
			// after a full period. Returning false leaves the touch to Gallery's own scrolling.
			if (MotionEvent.ACTION_UP == event.getAction()
					|| MotionEvent.ACTION_CANCEL == event.getAction()) {
				startTimer();
			} else {
				stopTimer();
			}
			return false;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// For example, with 4 pages, position 1073741821 gives curIndex 1. With no dot row, or
			// with one page and its emptied row, there are no dots to update, so the method stops
			// here.
			curIndex = position % listImgs.size();
			if (mOvalLayout == null || listImgs.size() <= 1)
				return;
			
			mOvalLayout.getChildAt(oldIndex)
			.setBackgroundResource(mNormalId);
			mOvalLayout.getChildAt(curIndex)
			.setBackgroundResource(mFocusedId);
			
			// The caption changes only when a text array with an entry for this page and a target
			// TextView were both given; the activity passes null for both.
			if(txtViewpager != null && txtViewpager.length > curIndex && txtViewpager[curIndex] != null
					&& adgallerytxt != null && !txtViewpager[curIndex].equals("null")) {
				adgallerytxt.setText(txtViewpager[curIndex]);
			}
			
			oldIndex = curIndex;

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reduces the virtual position to a page index. That index matches linkList because
			// both come from the same ad array. With the bundled fallback, linkList is null or may
			// be shorter, so taps beyond it do nothing.
			position = position % listImgs.size();
			
			if (linkList != null && position < linkList.size() && (linkList.get(position).getLinkType() != null
					&& !linkList.get(position).getLinkType().equals("") && !linkList.get(position).getLinkType().equals("null") )
					&&(linkList.get(position).getUriLink()!= null 
					&& !linkList.get(position).getUriLink().equals("")
					&& !linkList.get(position).getUriLink().equals("null"))) {
				
				// Link type "0" is an internal link handled by setStartNeiLian; any other
				// non-empty type opens the link in ActivityWebView.
				if (linkList.get(position).getLinkType().equals("0")) {
//					cities推广
					if (linkList.get(position).getUriLink() != null) {						
						setStartNeiLian(linkList.get(position).getUriLink());
					}
										
				}else {
//					外部链接
					Toast.makeText(StoreAll.this, "外部链接", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(StoreAll.this, ActivityWebView.class);
					
					if (linkList.get(position).getUriLink() != null && (linkList.get(position).getUriLink().startsWith("http://")
							|| linkList.get(position).getUriLink().startsWith("https://"))) {					
						intent.putExtra("wangzhi", linkList.get(position).getUriLink());
					}else {
						intent.putExtra("wangzhi", "http://" + linkList.get(position).getUriLink());
					}						
					
					intent.putExtra("name", linkList.get(position).getTitle());
					startActivity(intent);
					
				}				

			}
		}

		class AdAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				// Two or more pages report Integer.MAX_VALUE, so the Gallery scrolls practically
				// without end in both directions from the middle. Zero or one page reports the
				// true count, so a single image cannot be swiped.
				return listImgs.size() < 2 ? listImgs.size() : Integer.MAX_VALUE;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The same ImageView objects come back on every wrap of the list and convertView
				// is ignored, so each page view is reused by position mod size.
				return listImgs.get(position % listImgs.size());
			}
		}

		/**
		 * Created with the carousel on the UI thread, so ticks sent from the Timer thread are
		 * handled here. Each tick fakes a right-arrow press, which advances one page with the
		 * Gallery animation.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				onScroll(null, null, 1, 0);

				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			};
		};

		public void stopTimer() {
			// A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer
			// builds a fresh one.
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		}

		public void startTimer() {
			// Only one timer runs at a time, and none for a single page or a non-positive
			// interval. The first tick comes one full period after starting, then one every period
			// (3000 ms here).
			if (mTimer == null && (listImgs.size() > 1) && mSwitchTime > 0) {
				mTimer = new Timer();
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						handler.sendMessage(handler.obtainMessage(1));
					}
				};
				mTimer.schedule(timerTask, mSwitchTime, mSwitchTime);
			}
		}

		/**
		 * 图片加载第一次显示监听器
		 * 
		 */
		class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

			/**
			 * Remembers the URIs that have already faded in, so an image that completes again
			 * appears at once; the list is wrapped in a synchronized list.
			 */
			final List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					// Only the first completion for each URI animates, over 500 ms.
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
	}
}
