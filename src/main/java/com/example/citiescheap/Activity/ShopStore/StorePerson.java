/*
 * Shows a seller's profile page with a looping image carousel, buttons to call, favourite, share
 * and add a home-screen shortcut, and links to detail screens that each receive the seller id from
 * the launching intent. onCreate starts two background requests, one for carousel entries and one
 * for the seller card. Each request posts its raw reply to the activity's handler, which parses it
 * on the main thread into fields that the click handlers read later. The nested gallery keeps its
 * own timer, which posts to a second handler to advance one image per interval and pauses while
 * touched. Carousel clicks open either an in-app screen, by parsing a link string, or a web view.
 */
package com.example.citiescheap.Activity.ShopStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.example.citiescheap.Activity.BuMenJiGouActivity;
import com.example.citiescheap.Activity.BuMenJiGouDetailActivity;
import com.example.citiescheap.Activity.GoodsDetailsActivity;
import com.example.citiescheap.Activity.GroupGoodsDetailsActivity;
import com.example.citiescheap.Activity.ShopStore.person.personBrifeActivity;
import com.example.citiescheap.Activity.ShopStore.person.personCompanyActivity;
import com.example.citiescheap.Activity.ShopStore.person.personProjectActivity;
import com.example.citiescheap.Activity.ShopStore.person.personScopeActivity;
import com.example.citiescheap.Activity.ShopStore.person.personTelActivity;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class StorePerson extends Activity implements View.OnClickListener {
	private ImageView Imag_Store_Person_back,Imag_Store_Person_xing,
	Imag_Store_Person_phone,Imag_Store_Person_fenxiang;
	private LinearLayout Linear_Store_person_jianli,Linear_Store_person_fanwei,
	Linear_Store_person_com,Linear_Store_person_project,Linear_Store_person_phone,Linear_Store_person_msg;

	private String sellerid;
	private Handler handler;
	private DisplayImageOptions options;
	private SharedPreferences sharedPreferences;
	private String userID;
	private LinearLayout overlay,overlay1;
	/**
	 * Carousel view; its height is set before start() because ininImages sizes every image from
	 * it.
	 */
	private MyPagerGalleryViewNei mPager;
	private ImageView mImageView2;
	/**
	 * Image paths from the carousel reply; index i matches linkList index i, and onItemClick
	 * relies on that to map a tapped image to its link.
	 */
	private String[] uris;
	private List<ADLinkBean>  linkList;
	/**
	 * Filled by JSON_JXStoreInfo once the card request returns; until then they are null, so
	 * share, call and shortcut fall back or refuse.
	 */
	private String name,sellerFigure,phone,profile;
	private String APPname,appicon;
	/**
	 * Written by the icon download thread and read by createShortCut; if the shortcut is made
	 * before the download finishes, the logo resource is used instead.
	 */
	Bitmap bitm = null;
	/**
	 * Chooses the fallback when no carousel data arrives: 0 shows one static image, any other
	 * value runs the gallery over the four local drawables.
	 */
	int agentFromTools=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_person);
		
		// Every request and every launched detail screen is keyed by this id.
		sellerid = getIntent().getStringExtra("sellerid");
		
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Empty when nobody is logged in; the favourite button checks for this.
		userID = sharedPreferences.getString("userid", "");
		
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();

		Imag_Store_Person_back = (ImageView) this.findViewById(R.id.Imag_Store_Person_back);
		Imag_Store_Person_xing = (ImageView) this.findViewById(R.id.Imag_Store_Person_xing);
		Imag_Store_Person_phone = (ImageView) this.findViewById(R.id.Imag_Store_Person_phone);
		Imag_Store_Person_back.setOnClickListener(this);
		Imag_Store_Person_xing.setOnClickListener(this);
		Imag_Store_Person_phone.setOnClickListener(this);
		
		Linear_Store_person_jianli = (LinearLayout) this.findViewById(R.id.Linear_Store_person_jianli);
		Linear_Store_person_jianli.setOnClickListener(this);
		Linear_Store_person_fanwei = (LinearLayout) this.findViewById(R.id.Linear_Store_person_fanwei);
		Linear_Store_person_fanwei.setOnClickListener(this);
		Linear_Store_person_com = (LinearLayout) this.findViewById(R.id.Linear_Store_person_com);
		Linear_Store_person_com.setOnClickListener(this);
		Linear_Store_person_project = (LinearLayout) this.findViewById(R.id.Linear_Store_person_project);
		Linear_Store_person_project.setOnClickListener(this);
		Linear_Store_person_phone = (LinearLayout) this.findViewById(R.id.Linear_Store_person_phone);
		Linear_Store_person_phone.setOnClickListener(this);
		Linear_Store_person_msg = (LinearLayout) this.findViewById(R.id.Linear_Store_person_msg);
		Linear_Store_person_msg.setOnClickListener(this);
		
		mPager = new MyPagerGalleryViewNei(getApplicationContext());
		overlay1 = (LinearLayout) this.findViewById(R.id.store_person_images);
		overlay = (LinearLayout) this.findViewById(R.id.store_person_overlay);
		// Converts 130 dp to pixels for this screen, so image height follows screen density.
		mPager.height=DisplayUtil.dip2px(this,130);
		Imag_Store_Person_fenxiang = (ImageView) this.findViewById(R.id.Imag_Store_Person_fenxiang);
		Imag_Store_Person_fenxiang.setOnClickListener(this);
		
		// Local drawables used when the server gives no carousel images; entry 0 is also the
		// single static image.
		final int[] imageId = new int[] {
				R.drawable.ab, R.drawable.b, R.drawable.cd, R.drawable.d };
				
		// Created before either request thread starts, so background replies always have a handler
		// on the main thread to post to. what 1 is the seller card, 2 the favourite result and 3
		// the carousel list.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JXStoreInfo(msg.obj.toString());
					break;
				case 2:
					JSON_JXAddShouC(msg.obj.toString());
					break;
				case 3:
					if(msg.obj!=null){
					JSONArray	jsonArray;
					try {
						// msg.obj is the JSONArray that HttpUtils returned; it is turned into text
						// and parsed again here.
						jsonArray = new JSONArray(msg.obj.toString());
						if (jsonArray != null && jsonArray.length() > 0) {
						uris =new String[jsonArray.length()];
						linkList = new ArrayList<ADLinkBean>();
						
						try {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								if(obj!=null){
									String	title = obj.getString("title");
									String	Linktype = obj.getString("Linktype");
									String androidAd = obj.getString("androidAd");
									uris[i] = androidAd;
									String androidLink = obj.getString("androidLink");
									ADLinkBean adBean = new ADLinkBean(title,androidLink,Linktype,androidAd);
									linkList.add(adBean);
								}
							}
							// Runs only if every entry parsed; the break then leaves the switch
							// and skips the fallback below. A parse error in any entry drops to
							// the fallback, which restarts the gallery on local images.
							mPager.start(StorePerson.this, uris,imageId,3000,overlay,R.drawable.dot_focused,
									R.drawable.dot_normal, null,null);	
							
							initOvalLayout();
							break;
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					}
					// 没有可用的轮播数据时显示本地图片
					if(agentFromTools==0){
						mImageView2 = new ImageView(getApplicationContext());
						mImageView2.setBackgroundResource(imageId[0]);
						initOvalLayout2();
					}else{
						// A null URI array makes ininImages build the views from imageId, so four
						// local pictures rotate every 3000 ms.
						mPager.start(StorePerson.this, null,imageId,3000,overlay,R.drawable.dot_focused,
							R.drawable.dot_normal, null,null);
						initOvalLayout();
					}
					break;
				}
			}
		};
		// The carousel request runs off the main thread because network calls are not allowed
		// there; its result comes back as message 3.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("sellercodnum", sellerid);
				String url = getString(R.string.service)+"GetCarouselBySeller";
				JSONArray	jsonArray = HttpUtils.requestMethod(url,params);	
				Message message = handler.obtainMessage(3);
				message.obj = jsonArray;
				handler.sendMessage(message);
				
			}
		}).start();
		getStoreInfo(sellerid);
	}
	@Override
	protected void onDestroy() {
		if (mPager != null) {
			// Cancels the auto-scroll timer so it stops posting to the gallery's handler after the
			// screen is gone.
			mPager.stopTimer();
		}
		super.onDestroy();
	}
	/**
	 * Replaces whatever the image container holds with the gallery; calling it again after a
	 * restart does not add a second copy.
	 */
	private void initOvalLayout() {
		if (overlay1 != null && mPager != null) {
			overlay1.removeAllViews();
			overlay1.addView(mPager);
		}
	}

	/**
	 * Same as initOvalLayout, but puts in the single static image used when agentFromTools is 0.
	 */
	private void initOvalLayout2() {
		if (overlay1 != null && mImageView2 != null) {
			overlay1.removeAllViews();
			overlay1.addView(mImageView2);
		}
	}
	/**
	 * 向横向滑动图的内部跳转
	 * @param linkNowOnclink  
	 */
	private void setStartNeiLian(String linkNowOnclink){
		String	id = "";
		String	type = "";
		if(linkNowOnclink.indexOf(",")!=-1){
			// Each +N below skips the length of the key it follows, e.g. "groupcodnum:" is 12
			// characters.
			type = linkNowOnclink.substring(linkNowOnclink.indexOf("tab:")+4, linkNowOnclink.lastIndexOf(","));
			if(type.equals("1")){
				id =linkNowOnclink.substring(linkNowOnclink.indexOf("groupcodnum:")+12);
				Intent intent = new Intent(StorePerson.this,GroupGoodsDetailsActivity.class);
				intent.putExtra("goodsID", id);
				startActivity(intent);
			}else if(type.equals("2")){
				id =linkNowOnclink.substring(linkNowOnclink.indexOf("goodscodnum:")+12);
				Intent intent = new Intent(StorePerson.this,GoodsDetailsActivity.class);
				intent.putExtra("goodsID", id);
				startActivity(intent);
			}else  if(type.equals("4")){
				id =linkNowOnclink.substring(linkNowOnclink.indexOf("goodstype:")+10);
				// Tools.showfragmentID is shared static state read by the screen being opened, so
				// it is set before the activity starts.
				Tools.showfragmentID = 2;
				Intent intent =new Intent(StorePerson.this,ShowFragmentActivity.class);
				intent.putExtra("sellerid",sellerid);
				intent.putExtra("goodstype",id);
				intent.putExtra("isGoodsList",1);//>>>查询该店铺中该类所有商品
				startActivity(intent);
			}else if(type.equals("5")){
				id =linkNowOnclink.substring(linkNowOnclink.indexOf("newid:")+6);
				Intent intent = new Intent(getApplicationContext(), ZhengWuZiXunDetailActivity.class);
				intent.putExtra("newsid", id);
				startActivity(intent);
			}else if(type.equals("6")){
				id =linkNowOnclink.substring(linkNowOnclink.indexOf("deptid:")+7);
				Intent intent =new Intent(StorePerson.this,BuMenJiGouDetailActivity.class);
				intent.putExtra("deptid",id);
				startActivity(intent);
			}
		}else{
			type = linkNowOnclink.substring(linkNowOnclink.indexOf("tab:")+4);
			if(type.equals("3")){
				Tools.showfragmentID = 2;
				Intent intent =new Intent(StorePerson.this,ShowFragmentActivity.class);
				intent.putExtra("sellerid",sellerid);
				intent.putExtra("isGoodsList",2);//>>>查询所有商品
				startActivity(intent);
			}else if(type.equals("7")){
				Tools.showfragmentID = 21;
				Intent intent =new Intent(StorePerson.this,ZhengWuZiXunActivity.class);
				intent.putExtra("sellerid",sellerid);
				startActivity(intent);
			}else if(type.equals("8")){
				Tools.showfragmentID = 22;
				Intent intent =new Intent(StorePerson.this,BuMenJiGouActivity.class);
				intent.putExtra("sellerid",sellerid);
				startActivity(intent);
			}else if(type.equals("9")){
				Intent intent =new Intent(StorePerson.this,personBrifeActivity.class);
				intent.putExtra("sellerid",sellerid);
				startActivity(intent);
			}else if(type.equals("10")){
				Intent intent =new Intent(StorePerson.this,personScopeActivity.class);
				intent.putExtra("sellerid",sellerid);
				startActivity(intent);
			}else if(type.equals("11")){
				Intent intent =new Intent(StorePerson.this,personProjectActivity.class);
				intent.putExtra("sellerid",sellerid);
				startActivity(intent);
			}else if(type.equals("12")){
				Intent intent =new Intent(StorePerson.this,personCompanyActivity.class);
				intent.putExtra("sellerid",sellerid);
				startActivity(intent);
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Imag_Store_Person_back:
			finish();
			break;
		case R.id.Imag_Store_Person_phone:
			// phone stays null until the seller card arrives, so an early tap also shows the
			// no-phone toast.
			if(phone==null||phone.equals("")){
				Toast.makeText(getApplicationContext(), "暂无电话!", Toast.LENGTH_SHORT).show();
				return;
			}
			// ACTION_CALL dials at once instead of opening the dialer, which Android allows only
			// when the app holds the call-phone permission.
			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + phone);
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.Imag_Store_Person_xing://添加收藏
			// Read again on each tap so a login made after this screen opened is noticed.
			userID = sharedPreferences.getString("userid", "");
			if(userID==null||userID.equals("")){
				Toast.makeText(getApplicationContext(), "您没登陆，请先登录！", Toast.LENGTH_SHORT).show();
				return;
			}
			getAddShouCang();
			break;
		case R.id.Imag_Store_Person_fenxiang:
			// Falls back to a fixed title when the card has not loaded and to a single space for
			// an empty description; the picture address is built from sellerFigure.
			toMyShared.showShare(getApplicationContext(), name==null?"好店通":name, "http://m.citystore.example/SellerHome?type=3&sellercodnum="+sellerid, profile==null?" ":profile,
					"http://m.citystore.example/SellerHome?type=3&sellercodnum="+sellerid,"赞赞赞！",
					"http://203.0.113.10:8888/"+sellerFigure);
			break;
		case R.id.Linear_Store_person_jianli:
			Intent brife =new Intent(StorePerson.this,personBrifeActivity.class);
			brife.putExtra("sellerid",sellerid);
			startActivity(brife);
			break;
		case R.id.Linear_Store_person_fanwei:
			Intent fanwei =new Intent(StorePerson.this,personScopeActivity.class);
			fanwei.putExtra("sellerid",sellerid);
			startActivity(fanwei);
			break;
		case R.id.Linear_Store_person_com:
			Intent company =new Intent(StorePerson.this,personCompanyActivity.class);
			company.putExtra("sellerid",sellerid);
			startActivity(company);
			break;
		case R.id.Linear_Store_person_project:
			Intent project =new Intent(StorePerson.this,personProjectActivity.class);
			project.putExtra("sellerid",sellerid);
			startActivity(project);
			break;
		case R.id.Linear_Store_person_phone:
			Intent tel =new Intent(StorePerson.this,personTelActivity.class);
			tel.putExtra("sellerid",sellerid);
			startActivity(tel);
			break;
		case R.id.Linear_Store_person_msg:
			// The message row does not open a screen; it adds a home-screen shortcut to this
			// store.
			createShortCut();
			break;
		}
	}

	/**
	 * Downloads the shortcut icon in the background; nothing is posted back, so bitm is simply
	 * non-null once the download succeeds.
	 */
	private void setPicturegoods() {
		new Thread(new Runnable() {
			public void run() {
					bitm = HttpUtils.getUrlImage(getResources().getString(R.string.servicePictrue)+appicon, false);
			}
		}).start();
	}
/**
 * 
 * 添加到桌面快捷方式
 */
	public void createShortCut() {
		// Uses the launcher's install-shortcut broadcast, whose extras carry the name, the icon
		// and the intent to launch. duplicate=false asks the launcher not to add a second copy.
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		// 是否允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 名字
		if(APPname!=null&&!APPname.equals("")&&!APPname.equals("null")){
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, APPname);	
		}else{
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		}
		// 图标
		if(bitm!=null){
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON,bitm);
		}else{
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.logo_cities);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,icon);
		}
		// 设置关联程序
		Intent launcherIntent = new Intent(getApplicationContext(),
				StoreAll.class);
		launcherIntent.putExtra("sellerid", sellerid);
		launcherIntent.putExtra("myagentcodnum", Tools.agentcodnum);
		launcherIntent.putExtra("userID", userID);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);

		sendBroadcast(shortcutintent);
		// Shown right after sending; the broadcast returns no result, so this toast does not
		// confirm that the launcher added the shortcut.
		Toast.makeText(getApplicationContext(), "添加桌面快捷方式成功", Toast.LENGTH_SHORT).show();
	}
	/**
	 * 添加商店收藏
	 */
	private void getAddShouCang() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String realUrl = getString(R.string.service)+"AddMyCollect";
				try {
					HttpPost mhttpPost = new HttpPost(realUrl);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userid", userID));
					params.add(new BasicNameValuePair("bm", sellerid));
					params.add(new BasicNameValuePair("type", "3"));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					DefaultHttpClient httpclient = new DefaultHttpClient();
				    // The same Tools.timeout value limits both connecting and waiting for data.
				    httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,Tools.timeout);
				    httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 2;
						msg.obj = strResult;
						handler.sendMessage(msg);
					}else{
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
	/**
	 * Reads Column1 of the first array element: "1" means the store was added, "2" means it was
	 * removed, so the same button works as a toggle. Any other value shows a failure toast, and an
	 * empty array shows a no-data toast.
	 */
	public void JSON_JXAddShouC(String result) {
		try {
			JSONArray jsar = new JSONArray(result);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "未查到该商品的数据", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject job = jsar.getJSONObject(0);
				String Column1 = job.getString("Column1");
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
	/**
	 * 商家信息
	 */
	private void getStoreInfo(final String ShopCodnum) {
		System.out.println("==ShopCodnum=="+ShopCodnum);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(getString(R.string.service)+"GetVcard?sellercodnum="+ShopCodnum);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					String line = null;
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
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
	/**
	 * Takes only the first array element. getString throws if a key is missing, and then every
	 * later field in this list stays unset. The icon download starts only when APPicon is neither
	 * empty nor the text "null".
	 */
	public void JSON_JXStoreInfo(String json) {
		
		try {
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "未查到数据！", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject object = jsar.getJSONObject(0);
				name = object.getString("name");
				sellerFigure = object.getString("sellerFigure");
				phone = object.getString("phone");
				profile = object.getString("profile");
				APPname = object.getString("APPname");
				appicon = object.getString("APPicon");
				if(appicon!=null&&!appicon.equals("")&&!appicon.equals("null")){
					setPicturegoods();//获取快捷方式图标
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Gallery subclass that loops endlessly over a fixed set of ImageViews, shows a dot per image
	 * and auto-advances one image per timer tick. It reads the activity's options and linkList and
	 * calls setStartNeiLian, so it works only inside this activity.
	 */
	private class MyPagerGalleryViewNei extends Gallery  implements
	AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,View.OnTouchListener
	{
		private Timer mTimer;//计时器
		class AdAdapter extends BaseAdapter {

			@Override
			public int getCount() {

				// With two or more images the count is Integer.MAX_VALUE so scrolling never
				// reaches an end; getView wraps the position with modulo. One or zero images give
				// a plain count, so a single image cannot be swiped.
				return (listImgs.size() < 2 ? listImgs.size()
						: Integer.MAX_VALUE);// 当只存在一个广告图片时避免滑动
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
				// Returns the same ImageView objects every time instead of new views, so each
				// image is loaded once in ininImages.
				return listImgs.get(position % listImgs.size());
			}
			}
			private Context mContext;
			private int[] mAdsId;//本地图片
			private String[] mUris;//网络图片
			private List<ImageView> listImgs;
			/**
			 * In milliseconds; the activity passes 3000, and startTimer does nothing when this is
			 * zero or less.
			 */
			private int mSwitchTime;//图片切换的时间，小于或等于0则不切换
			private LinearLayout mOvalLayout;//圆点的容器
			private int mFocusedId;//选中时的图片
			private int mNormalId;//未选中的图片
			private int curIndex = 0;//当前选中的索引
			/**
			 * Index of the dot that is currently highlighted, so onItemSelected can reset it
			 * before highlighting the new one.
			 */
			private int oldIndex = 0;
			private int oldIndex2 = 0;
			private TextView adgallerytxt;
			private String[] txtViewpager;
			private MyPagerGalleryViewAll.MyOnItemClickListener mMyOnItemClickListener;
			/**
			 * 自动滑动
			 */
			@SuppressLint("HandlerLeak")
			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					
			        //开始自动滚动
			        MyPagerGalleryViewNei.this.onScroll(null, null, 1, 0);//重点！
			        MyPagerGalleryViewNei.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
			};
			/**
			 * Fades an image in over 500 ms only the first time its URI finishes loading; later
			 * loads of the same URI appear at once. The seen list is synchronized.
			 */
			class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
						
						final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
						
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
			private ImageLoadingListener animateFirstListener;
					
			public MyPagerGalleryViewNei(Context context) {
				super(context);
			}
			public MyPagerGalleryViewNei(Context context, AttributeSet attrs) {
				super(context, attrs);
			}
			public MyPagerGalleryViewNei(Context context, AttributeSet attrs,int defStyle) {
				super(context, attrs, defStyle);
			}
			public int height=0;
		    /**
		     * Must be called before the gallery is shown; it stores the arguments, builds the
		     * images, attaches the adapter and listeners, then shows the dots and starts the
		     * timer. Calling it again rebuilds everything from the new arguments.
		     */
		    public void start(Context context, String[] adsUris, int[] adsId, int switchTime,
					LinearLayout ovalLayout, int focusedId, int normalId,TextView adgallerytxtt, String[] txtViewpagers) {
				mContext = context;
				mUris = adsUris;
				mAdsId = adsId;
				mSwitchTime = switchTime;
				mOvalLayout = ovalLayout;//底部圆点
				mFocusedId = focusedId;
				mNormalId = normalId;
				adgallerytxt = adgallerytxtt;
				txtViewpager = txtViewpagers;
				
				animateFirstListener = new AnimateFirstDisplayListener();
				ininImages();
				MyPagerGalleryViewNei.this.setAdapter(new AdAdapter());
				MyPagerGalleryViewNei.this.setOnItemClickListener(this);
				MyPagerGalleryViewNei.this.setOnTouchListener(this);//监听触摸事件,停止或开始计时器
				MyPagerGalleryViewNei.this.setOnItemSelectedListener(this);
				
				this.setSoundEffectsEnabled(false);//关闭点击音效
				MyPagerGalleryViewNei.this.setAnimationDuration(700);//滑动快慢	
				MyPagerGalleryViewNei.this.setUnselectedAlpha(1); //不透明度 0-1   值为1表示所有图片都不透明
				MyPagerGalleryViewNei.this.setSpacing(0);//图片间隙  
				// Starts near the middle of the huge virtual range at a multiple of the image
				// count, so index 0 is selected and there is room to scroll both ways. With 4
				// images: 2147483647 / 2 = 1073741823, / 4 = 268435455, * 4 = 1073741820, and
				// 1073741820 % 4 = 0.
				MyPagerGalleryViewNei.this.setSelection(getCount() / 2 / listImgs.size() * listImgs.size());//在中间位置开始滑动 
				MyPagerGalleryViewNei.this.setFocusableInTouchMode(true);
				initOvalLayout();//初始圆点
				startTimer();
				
			}
			/**
			 * 初始化广告图片
			 */
			private void ininImages() {
				listImgs = new ArrayList<ImageView>();
				int len;
				if(mUris!=null){
				len= mUris.length;
				}else{
					len = mAdsId.length;
				}
				for (int i = 0; i < len; i++) {
					ImageView imageview = new ImageView(mContext);
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					// Width is Tools.width; height is the preset height, or 3/4 of the width when
					// it is 0, e.g. width 1080 gives 1080/4*3 = 810.
					imageview.setLayoutParams(new LayoutParams(Tools.width, height > 0 ? height : Tools.width/4*3 ));
					
					if (mUris == null) {
						imageview.setImageResource(mAdsId[i]);
					} else {
						if(mUris[i]!=null&&!mUris[i].trim().equals("")&&!mUris[i].trim().equals("null")){
								Tools.imageLoader.displayImage(mContext.getString(R.string.servicePictrue)+mUris[i], imageview, options, animateFirstListener);
						}
					}
					listImgs.add(imageview);
				}
			}
			/**
			 * 初始化圆点
			 */
			private void initOvalLayout() {
				if (mOvalLayout != null && listImgs.size()<2) {
					mOvalLayout.removeAllViews();
					mOvalLayout.getLayoutParams().height=0;
					
				}else if (mOvalLayout != null) {
					mOvalLayout.removeAllViews();
					int Ovalheight = (int) (mOvalLayout.getLayoutParams().height*0.7);
				
					int Ovalmargin = (int) (mOvalLayout.getLayoutParams().height*0.2);
					LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(Ovalheight,Ovalheight);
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
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
				
		        int kEvent;
		        if(isScrollingLeft(e1, e2)){ 
		        	
		            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		        }else{ 
		        	
		            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT; 
		        } 
		        //每次只翻一张
		       onScroll(null, null, 1, 0);
		       onKeyDown(kEvent, null); 
				return true; 
			}
		    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) { 
		        return e2.getX() > e1.getX()+50 ; 
		    }
		   
		    @Override 
		    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
		            float distanceY) { 
		        return super.onScroll(e1, e2, distanceX, distanceY); 
		    }
		
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
					startTimer();//开始计时
			         
				} else {
					stopTimer();//停止计时
				}
				return false;
			}
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {	
				
				// The virtual position is reduced to the real image index, so the dots and the
				// text label follow the image, not the adapter position.
				curIndex = position % listImgs.size();
									
				if (mOvalLayout != null && listImgs.size()>1) {
					mOvalLayout.getChildAt(oldIndex).setBackgroundResource(mNormalId);
					mOvalLayout.getChildAt(curIndex).setBackgroundResource(mFocusedId);
							
					if (txtViewpager != null) {
						if(txtViewpager.length > curIndex
								&& txtViewpager[curIndex] != null){
							if(adgallerytxt !=null ){
								if(txtViewpager[curIndex].equals("null")){
								}else{
									adgallerytxt.setText(txtViewpager[curIndex]);	
								}
							}
						}
					}
					
					oldIndex = curIndex;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			         int	i = position % listImgs.size();
			         System.out.println("=="+"position=="+i);
			         if (linkList != null && i < linkList.size() && linkList.get(i).getLinkType()!=null
							&& !linkList.get(i).getLinkType().equals("")
							&& !linkList.get(i).getLinkType().equals("null")
							&& linkList.get(i).getUriLink()!=null
							&& !linkList.get(i).getUriLink().equals("")
							&& !linkList.get(i).getUriLink().equals("null")) {
						if(linkList.get(i).getLinkType().equals("0")){
							if(linkList.get(i).getUriLink()!=null){
								setStartNeiLian(linkList.get(i).getUriLink());
							}
						}else{
							Toast.makeText(StorePerson.this, "外部链接", Toast.LENGTH_SHORT).show();
							Intent intent =new Intent(StorePerson.this,ActivityWebView.class);
							if(linkList.get(i).getUriLink()!=null&&(linkList.get(i).getUriLink().startsWith("http://")||linkList.get(i).getUriLink().startsWith("https://"))){
							intent.putExtra("wangzhi",linkList.get(i).getUriLink());
							}else{
							intent.putExtra("wangzhi", "http://"+linkList.get(i).getUriLink());
							}
							intent.putExtra("name", linkList.get(i).getTitle());
							startActivity(intent);
						}
					}
			}
			/**
			 * Setting the timer to null after cancel matters: startTimer only creates a new timer
			 * when the field is null.
			 */
			public void stopTimer(){
		        if(mTimer != null) // timer destroy
		        {
		            mTimer.cancel();
		            mTimer = null;
		        }
		    }//停止计时器
			
			/**
			 * Schedules ticks every mSwitchTime ms after an initial delay of mSwitchTime, e.g.
			 * every 3 s for the activity's 3000. Nothing is scheduled when a timer already runs,
			 * when there are fewer than two images, or when the interval is not positive.
			 */
			public void startTimer(){
		        if(mTimer == null && listImgs.size()>1 && mSwitchTime>0) // if timer paused, restart it or you can call it if you are using timerTask second time.
		        {
		              mTimer = new Timer();
		              mTimer.schedule(new TimerTask() { //time counting
		
		                  @Override
		                  public void run()
		                  {
		                	  handler.sendMessage(handler.obtainMessage(1));
		                  }
		              }, mSwitchTime, mSwitchTime); //the first mSwitchTime means the delay for time counting begining, the second mSwitchTime means interval between twice counting
		        }
		    }//开始计时器
		}
			
}
