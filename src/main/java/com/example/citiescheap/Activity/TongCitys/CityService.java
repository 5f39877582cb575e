/*
 * Shows the local-services screen: an auto-scrolling ad carousel on top and four service tiles
 * below, each opening a details screen. onCreate binds the views and starts three background
 * threads that request ads, company info and service types from the server. Each thread posts its
 * JSON array to the handler with what 1, 2 or 3, and the handler fills the carousel and tiles on
 * the main thread. The responses can arrive in any order, so the handler and click listeners share
 * the linkList and serviceList fields, which stay null until their response is parsed, and check
 * them before use. onPause and onResume stop and restart the carousel timer.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.MyPagerGalleryViewAll;
import com.example.citiescheap.Bean.ADLinkBean;
import com.example.citiescheap.Bean.serviceShBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.ADclickUtils;
import com.example.citiescheap.Utils.ActivityWebView;
import com.example.citiescheap.Utils.DisplayUtil;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//同城服务主页面

@SuppressLint("HandlerLeak")
public class CityService extends Activity implements View.OnClickListener {
	/**
	 * Clickable containers of the four tiles; tile N opens the details for serviceList entry N-1.
	 */
	private LinearLayout Linear_City_Service_1, Linear_City_Service_2,
			Linear_City_Service_3, Linear_City_Service_4;
	private MyPagerGalleryViewAll mPager;
	private LinearLayout overlay;
	/**
	 * Bundled drawables shown in the carousel when the ad request yields nothing usable.
	 */
	private int imageId[] = { R.drawable.ab, R.drawable.b, R.drawable.cd,
			R.drawable.d };
	private DisplayImageOptions options;
	/**
	 * One listener instance serves all four icons; it fades an image in only the first time its
	 * URI finishes loading.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageView Imag_City_Service_S1, Imag_City_Service_S2,
			Imag_City_Service_S3, Imag_City_Service_S4;
	private TextView Text_City_Service_Title1_S1, Text_City_Service_Title1_S2,
			Text_City_Service_Title1_S3, Text_City_Service_Title1_S4;
	private TextView Text_City_Service_Title2_S1, Text_City_Service_Title2_S2,
			Text_City_Service_Title2_S3, Text_City_Service_Title2_S4;
	/**
	 * Ad entries in response order. onItemClick uses the carousel page index directly as an index
	 * here, so this list must stay aligned with uris. It is null until a usable ad response is
	 * parsed, and it is reset to null on a parse error so that clicks on the fallback images are
	 * ignored.
	 */
	private List<ADLinkBean> linkList;
	/**
	 * Service types from the what 3 response; tile i is filled from get(i). It stays null until
	 * that response arrives, and onClick checks for that before use.
	 */
	private List<serviceShBean> serviceList;
	/**
	 * Ad image URIs handed to the carousel, one per JSON element, with the same index as the
	 * matching linkList entry.
	 */
	private String[] uris;

	/**
	 * Runs on the main thread, so view updates are allowed here. msg.what tells which request
	 * answered, and msg.obj holds its JSONArray, which may be null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					JSONArray jsonArray = (JSONArray) msg.obj;
					if (jsonArray != null && jsonArray.length() > 0) {
						// Sized to the array so uris[i] lines up with the i-th ad; a 3-element
						// response gives the carousel 3 pages and linkList 3 entries.
						uris = new String[jsonArray.length()];
						linkList = new ArrayList<ADLinkBean>();
						try {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								if (jsonObject != null) {
									String title = jsonObject
											.getString("title");
									String Linktype = jsonObject
											.getString("Linktype");
									String androidAd = jsonObject
											.getString("androidAd");
									uris[i] = androidAd;
									String androidLink = jsonObject
											.getString("androidLink");
									ADLinkBean adLinkBean = new ADLinkBean(
											title, androidLink, Linktype,
											androidAd);
									linkList.add(adLinkBean);
								}
							}
							// 广告栏展示
							mPager.start(CityService.this,
									uris,
									null,
									3000,
									overlay,
									R.drawable.dot_focused,
									R.drawable.dot_normal,
									null,
									null);
							// This break sits inside the try, so success skips the fallback below.
							// A JSONException instead leaves the try, clears linkList and
							// continues on to the bundled images.
							break;
						} catch (JSONException e) {
							e.printStackTrace();
							linkList = null;
						}

					}
				}

				// Reached when obj is null, the array is empty or parsing failed. It shows the
				// bundled imageId drawables with the same 3000 interval and dot drawables used for
				// remote ads.
				mPager.start(CityService.this, null, imageId, 3000, overlay,
						R.drawable.dot_focused, R.drawable.dot_normal, null,
						null);
				break;

			// Company info response; a missing linkphone key in any element throws JSONException,
			// which ends the loop and is only printed.
			case 2:
				if (msg.obj != null) {
					JSONArray jsonArray = (JSONArray) msg.obj;
					if (jsonArray != null && jsonArray.length() > 0) {
						try {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								if (jsonObject != null) {
									if (i == 0
											&& !jsonObject.getString(
													"linkphone").equals("null"))
										jsonObject.getString("linkphone");
									if (i == 1
											&& !jsonObject.getString(
													"linkphone").equals("null"))
										jsonObject.getString("linkphone");
									if (i == 2
											&& !jsonObject.getString(
													"linkphone").equals("null"))
										jsonObject.getString("linkphone");
									if (i == 3
											&& !jsonObject.getString(
													"linkphone").equals("null"))
										jsonObject.getString("linkphone");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				break;
			case 3:
				if (msg.obj != null) {
					JSONArray jsonArray = (JSONArray) msg.obj;
					if (jsonArray != null && jsonArray.length() > 0) {
						try {

							// A new list replaces the old one on each response instead of
							// appending to it. If an element fails to parse, the entries parsed
							// before it stay in the list and are still shown below.
							serviceList = new ArrayList<serviceShBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								if (jsonObject != null) {
									String id = jsonObject.getString("id");
									String icon = jsonObject.getString("Icon");
									String title = jsonObject
											.getString("title");
									String subtopic = jsonObject
											.getString("subtopic");
									String typename = jsonObject
											.getString("typename");
									// Values are kept as the raw strings from JSON, so a JSON null
									// arrives as the text "null", which the icon checks below
									// treat as absent.
									serviceShBean serviceShBean = new serviceShBean(
											id, icon, title, subtopic, typename);
									serviceList.add(serviceShBean);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// Runs even when this response was empty or malformed, using whatever serviceList
				// already holds; if it is still null, the tiles keep their layout defaults. Slot i
				// is filled only when size > i and otherwise gets a fixed drawable. For example,
				// with 2 services, tiles 1 and 2 show server data while tiles 3 and 4 show
				// city_service_look and city_service_ban.
				if (serviceList != null) {
					if (serviceList.size() > 0) {
						Text_City_Service_Title1_S1.setText(serviceList.get(0)
								.getTitle());
						Text_City_Service_Title2_S1.setText(serviceList.get(0)
								.getSubtopic());
						// The icon URL is the servicePictrue string prefix plus the icon value. An
						// icon that is null, blank after trim, or the text "null" falls back to
						// the tile's bundled car drawable.
						if (serviceList.get(0) != null
								&& serviceList.get(0).getIcon() != null
								&& !serviceList.get(0).getIcon().trim()
										.equals("")
								&& !serviceList.get(0).getIcon().trim()
										.equals("null"))
							Tools.imageLoader
									.displayImage(
											getString(R.string.servicePictrue)
													+ serviceList.get(0)
															.getIcon(),
											Imag_City_Service_S1, options,
											animateFirstListener);
						else
							Imag_City_Service_S1.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.city_service_car));
								}else
						Imag_City_Service_S1.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.city_service_car));
			
					// Same rule for index 1, falling back to city_service_buy.
					if (serviceList.size() > 1) {
						Text_City_Service_Title1_S2.setText(serviceList.get(1)
								.getTitle());
						Text_City_Service_Title2_S2.setText(serviceList.get(1)
								.getSubtopic());
						if (serviceList.get(1) != null
								&& serviceList.get(1).getIcon() != null
								&& !serviceList.get(1).getIcon().trim()
										.equals("")
								&& !serviceList.get(1).getIcon().trim()
										.equals("null"))

							Tools.imageLoader
									.displayImage(
											getString(R.string.servicePictrue)
													+ serviceList.get(1)
															.getIcon(),
											Imag_City_Service_S2, options,
											animateFirstListener);
						else
							Imag_City_Service_S2.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.city_service_buy));
						}else
							Imag_City_Service_S2.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.city_service_buy));

					// Same rule for index 2, falling back to city_service_look.
					if (serviceList.size() > 2) {

						Text_City_Service_Title1_S3.setText(serviceList.get(2)
								.getTitle());
						Text_City_Service_Title2_S3.setText(serviceList.get(2)
								.getSubtopic());
						if (serviceList.get(2) != null
								&& serviceList.get(2).getIcon() != null
								&& !serviceList.get(2).getIcon().trim()
										.equals("")
								&& !serviceList.get(2).getIcon().trim()
										.equals("null"))
							Tools.imageLoader
									.displayImage(
											getString(R.string.servicePictrue)
													+ serviceList.get(2)
															.getIcon(),
											Imag_City_Service_S3, options,
											animateFirstListener);
						else
							Imag_City_Service_S3.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.city_service_look));
					}else
						Imag_City_Service_S3.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.city_service_look));

					// Same rule for index 3, falling back to city_service_ban.
					if (serviceList.size() > 3) {
						Text_City_Service_Title1_S4.setText(serviceList.get(3)
								.getTitle());
						Text_City_Service_Title2_S4.setText(serviceList.get(3)
								.getSubtopic());
						if (serviceList.get(3) != null
								&& serviceList.get(3).getIcon() != null
								&& !serviceList.get(3).getIcon().trim()
										.equals("")
								&& !serviceList.get(3).getIcon().trim()
										.equals("null"))

							Tools.imageLoader
									.displayImage(
											getString(R.string.servicePictrue)
													+ serviceList.get(3)
															.getIcon(),
											Imag_City_Service_S4, options,
											animateFirstListener);
						else
							Imag_City_Service_S4.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.city_service_ban));
					}else
						Imag_City_Service_S4.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.city_service_ban));

				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_service);

		mPager = (MyPagerGalleryViewAll) findViewById(R.id.city_service_images);
		overlay = (LinearLayout) findViewById(R.id.city_service_overlay);
		// Fixes the carousel height at 130 dp, converted to pixels for this screen, before the
		// handler later calls start.
		mPager.height = DisplayUtil.dip2px(this, 130);

		// 图片初始化
		Imag_City_Service_S1 = (ImageView) findViewById(R.id.Imag_City_Service_S1);
		Imag_City_Service_S2 = (ImageView) findViewById(R.id.Imag_City_Service_S2);
		Imag_City_Service_S3 = (ImageView) findViewById(R.id.Imag_City_Service_S3);
		Imag_City_Service_S4 = (ImageView) findViewById(R.id.Imag_City_Service_S4);

		// 一级标题初始化
		Text_City_Service_Title1_S1 = (TextView) findViewById(R.id.Text_City_Service_Title1_S1);
		Text_City_Service_Title1_S2 = (TextView) findViewById(R.id.Text_City_Service_Title1_S2);
		Text_City_Service_Title1_S3 = (TextView) findViewById(R.id.Text_City_Service_Title1_S3);
		Text_City_Service_Title1_S4 = (TextView) findViewById(R.id.Text_City_Service_Title1_S4);

		// 二级标题初始化
		Text_City_Service_Title2_S1 = (TextView) findViewById(R.id.Text_City_Service_Title2_S1);
		Text_City_Service_Title2_S2 = (TextView) findViewById(R.id.Text_City_Service_Title2_S2);
		Text_City_Service_Title2_S3 = (TextView) findViewById(R.id.Text_City_Service_Title2_S3);
		Text_City_Service_Title2_S4 = (TextView) findViewById(R.id.Text_City_Service_Title2_S4);

		// 后台获取广告数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Agentcodnum", Tools.agentcodnum);
				// Asks for the ads of this screen's category, using the same category text as the
				// service-type request below.
				params.put("type", "同城服务");
				params.put("Correspond", "");
				JSONArray jsonArray = HttpUtils.requestMethod(
						getString(R.string.service) + "GetAdvert", params);
				// what 1 routes to the ad branch; a null jsonArray is passed on unchanged and
				// leads to the bundled-image fallback.
				Message message = handler.obtainMessage(1);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();
		// 后台获取服务公司数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Agentcodnum", Tools.agentcodnum);
				JSONArray jsonArray = HttpUtils.requestMethod(
						getString(R.string.service)
								+ "GetCityServiceCompanyInfo", params);
				// what 2 routes to the company info branch.
				Message message = handler.obtainMessage(2);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();
		// 后台获取服务数据

		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Agentcodnum", Tools.agentcodnum);
				params.put("categoryname", "同城服务");
				params.put("typename", "");
				JSONArray jsonArray = HttpUtils.requestMethod(
						getString(R.string.service) + "GetPrivteType", params);
				// what 3 routes to the branch that builds serviceList and fills the tiles.
				Message message = handler.obtainMessage(3);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();

		// 按钮点击事件

		Linear_City_Service_1 = (LinearLayout) findViewById(R.id.Linear_City_Service_1);
		Linear_City_Service_1.setOnClickListener(this);

		Linear_City_Service_2 = (LinearLayout) findViewById(R.id.Linear_City_Service_2);
		Linear_City_Service_2.setOnClickListener(this);

		Linear_City_Service_3 = (LinearLayout) findViewById(R.id.Linear_City_Service_3);
		Linear_City_Service_3.setOnClickListener(this);

		Linear_City_Service_4 = (LinearLayout) findViewById(R.id.Linear_City_Service_4);
		Linear_City_Service_4.setOnClickListener(this);

		// Only ads parsed from a response react to clicks; while bundled images are shown,
		// linkList is null and a click does nothing.
		mPager.setMyOnItemClickListener(new MyPagerGalleryViewAll.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				// Both the link type and the link must be present, non-empty and not the text
				// "null"; curIndex is the ad's position in the response.
				if (linkList != null
						&& linkList.get(curIndex).getLinkType() != null
						&& !linkList.get(curIndex).getLinkType().equals("")
						&& !linkList.get(curIndex).getLinkType()
								.equals("null")
						&& linkList.get(curIndex).getUriLink() != null
						&& !linkList.get(curIndex).getUriLink().equals("")
						&& !linkList.get(curIndex).getUriLink().equals("null")) {
					// Type "0" is handled in the app, and only when the link contains a comma; the
					// whole link string goes to ADclickUtils. Any other type opens the link in
					// ActivityWebView, passing the ad title as its name.
					if (linkList.get(curIndex).getLinkType().equals("0")) {

						if (linkList.get(curIndex).getUriLink() != null
								&& linkList.get(curIndex).getUriLink()
										.indexOf(",") != -1) {
							ADclickUtils adclickUtils = new ADclickUtils(
									CityService.this, linkList.get(curIndex)
											.getUriLink());
							adclickUtils.startClick();
						}
					} else {
						Toast.makeText(CityService.this, "外部链接", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(CityService.this,
								ActivityWebView.class);
						intent.putExtra("wangzhi", linkList.get(curIndex)
								.getUriLink());
						intent.putExtra("name", linkList.get(curIndex)
								.getTitle());
						startActivity(intent);
					}
				}
			}
		});

	}

	/**
	 * Each tile passes its service's typename as the id extra to DetailsServiceOne. A tile whose
	 * index is beyond the list, or any click before the what 3 response arrives, shows a toast
	 * instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Linear_City_Service_1:
			if (serviceList != null && serviceList.size() > 0) {
				Intent intent = new Intent(CityService.this,
						DetailsServiceOne.class);
				intent.putExtra("id", serviceList.get(0).getTypename());
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "代理商未开通！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Linear_City_Service_2:
			if (serviceList != null && serviceList.size() > 1) {
				Intent intent = new Intent(CityService.this,
						DetailsServiceOne.class);
				intent.putExtra("id", serviceList.get(1).getTypename());
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "代理商未开通！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.Linear_City_Service_3:
			if (serviceList != null && serviceList.size() > 2) {
				Intent intent = new Intent(CityService.this,
						DetailsServiceOne.class);
				intent.putExtra("id", serviceList.get(2).getTypename());
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "代理商未开通！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.Linear_City_Service_4:
			if (serviceList != null && serviceList.size() > 3) {
				Intent intent = new Intent(CityService.this,
						DetailsServiceOne.class);
				intent.putExtra("id", serviceList.get(3).getTypename());
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "代理商未开通！", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the carousel's auto-scroll while the screen is hidden.
		mPager.stopTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the auto-scroll stopped in onPause.
		if (mPager != null)
			mPager.startTimer();
	}

	/**
	 * 图片加载第一次显示监听器
	 * */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one list is shared by every instance and every loader
		 * callback thread. It keeps each URI for the life of the process, so an image loaded again
		 * later appears without the fade.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI already in the list skips the animation; the first display fades in over
				// 500 ms and then records the URI.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
