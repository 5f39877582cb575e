/*
 * Builds and runs the home screen. It shows recommended goods or shops, paged industry categories,
 * flash-sale and topic tiles, same-city tiles, two ad carousels and a city picker. onCreateView
 * shows a loading dialog, binds the widgets, creates one main-thread handler and starts worker
 * threads that call the server named by R.string.service. Each thread posts its reply to that
 * handler under a "what" code, and the handler passes it to a JSON_JX* parser or to carousel
 * setup; the parser fills a list field and then the matching widgets. Clicks in onClick and in the
 * carousel and list listeners read those lists, so a tile only acts once its reply has arrived.
 * Picking another city rewrites the shared Tools city fields and swaps in a new HomePage instance.
 */
package com.example.citiescheap.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.custom.view.MyPagerGalleryViewAll;
import com.custom.view.PullToRefreshView;
import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Activity.City.CityList;
import com.example.citiescheap.Activity.FirstShoppingActivity;
import com.example.citiescheap.Activity.GoodsDetailsActivity;
import com.example.citiescheap.Activity.MapShopActivity;
import com.example.citiescheap.Activity.Private.PrivateCustom;
import com.example.citiescheap.Activity.SearchGoodsActivity;
import com.example.citiescheap.Activity.ShopStore.StoreAll;
import com.example.citiescheap.Activity.ShopStore.StorePerson;
import com.example.citiescheap.Activity.ShopStore.StoreQiYe;
import com.example.citiescheap.Activity.ThemeHuoDongActivity;
import com.example.citiescheap.Activity.TongCitys.CityCourier;
import com.example.citiescheap.Activity.TongCitys.CityService;
import com.example.citiescheap.Activity.TongCitys.CompanyInfo2;
import com.example.citiescheap.Activity.TongCitys.citiesHuodong;
import com.example.citiescheap.Activity.TradeInfoListNew;
import com.example.citiescheap.Activity.TradeInfoMoreSort;
import com.example.citiescheap.Adapter.MainGoodsAdapter;
import com.example.citiescheap.Adapter.Pop_Addess_JsonArray_Adapter;
import com.example.citiescheap.Adapter.TradeInfoNewAdapter;
import com.example.citiescheap.Bean.ADLinkBean;
import com.example.citiescheap.Bean.ActivityTimeBean;
import com.example.citiescheap.Bean.GoodsInfoBean;
import com.example.citiescheap.Bean.TradeListBean;
import com.example.citiescheap.Bean.industryBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.ADclickUtils;
import com.example.citiescheap.Utils.ActivityWebView;
import com.example.citiescheap.Utils.DisplayUtil;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.viewPage.myViewPage;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.afinal.simplecache.ACache;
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
 * Lint warnings about the non-static Handler and the locale-less SimpleDateFormat are suppressed
 * for the whole class.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class HomePage extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	// Broadcast action whose intent carries an industry page index in its "id" extra. It is
	// registered by registerBoradcastReceiver and handled by myBroadcastReceiver.
	private String ACTION = "com.example.citiescheap.Fragment.HomePage.CHANGEPAGER"; 
	
	private LinearLayout Linear_Home_Addess_butn;
	private TextView Text_Home_Addess;
	private RelativeLayout Rela_Home_Addess_butn;
	private ImageView Imag_Main_Sousuo;
	private ImageView Imag_Main_Dingwei;

	private LinearLayout Relative_Home_Time_More;
	
	// Pager that shows one inflated industry_lay1 view per page of eight industry categories.
	private ViewPager mPager;// 页卡内容
	private List<View> industryListViews; // Tab页面列表
	private ScrollView scrollview_homePage;

	private LinearLayout ovalLayout1;// 放圆点
	// Holds one dot per industry page. initOvalLayoutIndustry fills it, and myBroadcastReceiver
	// moves the focused dot.
	private LinearLayout mOvalLayout; // 放圆点

	// Top carousel. It is started from handler message 11 and paused or resumed with the fragment.
	private MyPagerGalleryViewAll mpager; // 轮播图
	private LinearLayout ovalLayout; // 放圆点

	// Center carousel. It is started from handler message 12 and paused or resumed with the
	// fragment.
	private MyPagerGalleryViewAll mpager_center; // 轮播图
	private LinearLayout ovalLayout_center; // 放圆点

	// Image paths handed to a carousel's start call. The top and center branches of the handler
	// each rebuild it before use, so it only holds the array of the carousel started last.
	private String[] uris;

	// Created in onCreateView before any worker thread starts. Every thread posts its result
	// through it, so parsing and widget updates always run on the main thread.
	private Handler handler;

	private ListView List_Home_remen;

	private SharedPreferences sharedPreferences;
	// Pull-to-refresh container. The header reloads goods and industries, and the footer only
	// rebinds the goods list.
	PullToRefreshView mPullToRefreshView;

	// Recommended goods, for rectype "1" or "2". JSON_JX replaces it with a new list on every
	// reply, and list row positions index into it while rectype is "1" or "2".
	private List<GoodsInfoBean> goodsBeanlist;
	// Recommended shops, for rectype "3". Rebuilt with goodsBeanlist, and indexed by list row
	// position while rectype is "3".
	private List<TradeListBean> sellerlist;
	// Industry categories from JSON_JXIndustry. They are paged eight at a time, so cell i on page
	// p shows item p*8+i.
	private List<industryBean> industrylist;
	// Flash-sale activities from JSON_JXQiangTime. The three sale tiles read indexes 0 to 2 and
	// check the size first.
	private List<industryBean> qianggoulist;
	// Topic activities from JSON_JXQiangTime. The four topic tiles read indexes 0 to 3 and check
	// the size first.
	private List<industryBean> zhuantilist;
	// One entry per activity of any type, holding start and end as epoch milliseconds in text plus
	// the theme. Tile clicks look up their start and end times here by title.
	private List<ActivityTimeBean> timeList;
	private List<industryBean> tongchenglist;

	// Loading dialog shown at creation. It closes either in getIndustryPageNum, once the industry
	// reply is handled, or when the 10-second timer fires, whichever comes first.
	private Dialog dialog;
	// One-shot timer that closes the loading dialog. onPause cancels it.
	private Timer timer;

	// Goods adapter that setGoodsList reuses. JSON_JX sets it to null before each parse, so every
	// new reply gets a fresh adapter over the new list.
	private MainGoodsAdapter adapter;
	// Shop adapter with the same lifecycle as the goods adapter, used while rectype is "3".
	private TradeInfoNewAdapter adapterseller;

	// Last ChargeRule in the same-city reply that is not blank and not the text "null". It is
	// passed to PrivateCustom as the "pao" extra.
	private String textPao;
	private Button Button_Pop_AddessNow_More;

	// City picker popup created by showWindow. The "more" button in onClick dismisses it only when
	// it exists.
	private PopupWindow popupWindow;
	private View view;

	private TextView Text_Pop_Addess_Now_city;

	private ImageView Home_ZhuanTi_imag_1;// 专题一
	private TextView Home_ZhuanTi_Title_1;
	private TextView Home_ZhuanTi_Title2_1;
	private ImageView Home_ZhuanTi_imag_2;// 专题二
	private TextView Home_ZhuanTi_Title_2;
	private TextView Home_ZhuanTi_Title2_2;
	private ImageView Home_ZhuanTi_imag_3;// 专题三
	private TextView Home_ZhuanTi_Title_3;
	private TextView Home_ZhuanTi_Title2_3;
	private ImageView Home_ZhuanTi_imag_4;// 专题四
	private TextView Home_ZhuanTi_Title_4;
	private TextView Home_ZhuanTi_Title2_4;

	private ImageView Home_TongCheng_imag_1;// 同城一
	private TextView Home_TongCheng_Title_1;
	private TextView Home_TongCheng_Title2_1;
	private ImageView Home_TongCheng_imag_2;// 同城二
	private TextView Home_TongCheng_Title_2;
	private TextView Home_TongCheng_Title2_2;
	private ImageView Home_TongCheng_imag_3;// 同城三
	private TextView Home_TongCheng_Title_3;
	private TextView Home_TongCheng_Title2_3;
	private ImageView Home_TongCheng_imag_4;// 同城四
	private TextView Home_TongCheng_Title_4;
	private TextView Home_TongCheng_Title2_4;
	private ImageView Home_TongCheng_imag_5;// 同城五
	private TextView Home_TongCheng_Title_5;
	private TextView Home_TongCheng_Title2_5;
	private ImageView Home_TongCheng_imag_6;// 同城六
	private TextView Home_TongCheng_Title_6;
	private TextView Home_TongCheng_Title2_6;

	private ImageView Home_QiangGou_imag_1;// 抢购一
	private TextView Home_QiangGou_Title_1;
	private ImageView Home_QiangGou_imag_2;// 抢购二
	private TextView Home_QiangGou_Title_2;
	private ImageView Home_QiangGou_imag_3;// 抢购三
	private TextView Home_QiangGou_Title_3;

	private LinearLayout Linear_Home_Huangye;// 黄页
	private LinearLayout Linear_Home_news;// 消息
	private LinearLayout Linear_Home_TongSudi;// 同速递
	private LinearLayout Linear_Home_TongHuodong;// 同活动
	private LinearLayout Linear_Home_TongFuwu;// 同服务
	private LinearLayout Linear_Home_Siren;// 私人定制
	private LinearLayout Linear_Home_Four_1;// 专题一
	private LinearLayout Linear_Home_Four_2;// 专题二
	private LinearLayout Linear_Home_Four_3;// 专题三
	private LinearLayout Linear_Home_Four_4;// 专题四

	private LinearLayout Linear_HomePage_Sort_1;// 抢购活动一
	private LinearLayout Linear_HomePage_Sort_2;// 抢购活动二
	private LinearLayout Linear_HomePage_Sort_3;// 抢购活动三

	// 行业分类控件
	private LinearLayout industryLinear1;
	private LinearLayout industryLinear2;
	private LinearLayout industryLinear3;
	private LinearLayout industryLinear4;
	private LinearLayout industryLinear5;
	private LinearLayout industryLinear6;
	private LinearLayout industryLinear7;
	private LinearLayout industryLinear8;
	private TextView Text_Industry_1;
	private TextView Text_Industry_2;
	private TextView Text_Industry_3;
	private TextView Text_Industry_4;
	private TextView Text_Industry_5;
	private TextView Text_Industry_6;
	private TextView Text_Industry_7;
	private TextView Text_Industry_8;
	private ImageView industryIma1;
	private ImageView industryIma2;
	private ImageView industryIma3;
	private ImageView industryIma4;
	private ImageView industryIma5;
	private ImageView industryIma6;
	private ImageView industryIma7;
	private ImageView industryIma8;

	private DisplayImageOptions options;

	private ACache aCache;

	private GridView Grid_Pop_Addess;
	// Area list from GetAreaByNo, stored by handler case 10. Grid item positions in the city popup
	// index into it.
	private JSONArray jsonArray;

	// Reset to 1 by pull-down and incremented by pull-up.
	private int regoodsSum = 1;

	private ImageView mImageView;
	private Timer mTimer;

	// Bundled drawables for the top carousel, used when the ad reply is null, empty or fails to
	// parse.
	private int[] imageId = { R.drawable.ab, R.drawable.b, R.drawable.cd, R.drawable.d };
	// Single bundled drawable for the center carousel, used in the same fallback cases as imageId.
	private int[] imageId1 = { R.drawable.remen_guanggao };
	// Top-carousel ad links in reply order, so carousel page curIndex maps to
	// linkList.get(curIndex). Set to null on a parse failure, and the click listener then does
	// nothing.
	private List<ADLinkBean> linkList;
	// Center-carousel counterpart of linkList, with the same order and null rule.
	private List<ADLinkBean> linkList2;

	// Gets a section label appended each time a section's reply is an empty array.
	private StringBuilder builder = new StringBuilder();

	// Device position copied from Tools once in onCreateView. JSON_JX measures item distances from
	// this copy, so a later location change does not affect this instance.
	private double lat;// 纬度
	private double longt;// 经度
	LocationClient mLocClient;

	// JSON_JXQiangTime overwrites both values with each flash-sale activity's parsed times, so
	// after a parse they hold those of the last sale in the reply.
	private long startTime = 1435219727526L;// 开始时间
	private long endTime = 1434269727526L;// 结束时间
	private long time = 0;

	// Distance of the item JSON_JX is parsing, stored into that item's bean as text.
	double length = 0;

	// rectype of the last recommended item parsed; "0" until a reply has items. It decides which
	// list and adapter setGoodsList binds and how a row click is handled. Any value other than
	// "1", "2" or "3" binds nothing and ignores clicks.
	private String rectype = "0";

	// Fades in each image URI the first time it loads anywhere in the process.
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	private ProgressDialog pd;

	// Creation runs in a fixed order. Binding the widgets comes first, because the handler and the
	// list listener write into those fields. The handler is created before any thread that posts
	// to it. The carousel views are bound before the ad threads run, and their click listeners
	// read linkList and linkList2, which the handler fills later.
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_homepage, null);
		Rela_Home_Addess_butn = (RelativeLayout) view.findViewById(R.id.Rela_Home_Addess_butn);
		Rela_Home_Addess_butn.setFocusable(true);
		Rela_Home_Addess_butn.setFocusableInTouchMode(true);
		Rela_Home_Addess_butn.requestFocus();
		Rela_Home_Addess_butn.requestFocusFromTouch();
		scrollview_homePage = (ScrollView) view.findViewById(R.id.scrollview_homePage);
		// Shared "userInfo" preferences. Here they give groupRefreshTime, and onClick reads
		// "userid" from the same file.
		sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		// Copies the saved refresh time into the shared Tools field, or an empty string if none
		// was saved.
		Tools.groupRefreshTime = sharedPreferences.getString("groupRefreshTime", "");
		lat = Tools.latitude;
		longt = Tools.longtitude;
		// Images show a stub while loading and fallback drawables for an empty URI or a failure,
		// and are cached in memory and on disc. A RoundedBitmapDisplayer with radius 0 keeps
		// square corners.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();

		dialog = new Dialog(getActivity(), R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		// Consumes the first BACK event of each press (repeat count 0). Together with
		// setCancelable(false), this keeps the user from dismissing the loading dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
		dialog.setCancelable(false);
		dialog.show();

		timer = new Timer();
		// Closes the loading dialog after 10000 ms and stops the timer, so the screen is not
		// blocked when the industry reply never comes. It runs only if onPause has not cancelled
		// the timer first.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				dialog.cancel();
				timer.cancel();
			}
		}, 10000);

		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.home_page_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// initZaAll binds List_Home_remen, which must exist before its item listener is set
		// further down.
		initialQiangGou(view);
		initialTheme(view);
		initZaAll(view);
		initTongCheng(view);
		initQiangGou(view);
		initZhuanTi(view);
		// Routes results by msg.what. 4, 6, 7 and 13 carry reply strings for goods, industries,
		// activities and same-city. 10, 11 and 12 carry JSONArrays for the area grid, the top ads
		// and the center ads. 8 rebuilds the goods adapter, and 9 rebuilds the industry pages.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 4:
					JSON_JX(msg.obj.toString());
					break;
				case 6:
					JSON_JXIndustry(msg.obj.toString());
					break;
				case 7:
					JSON_JXQiangTime(msg.obj.toString());
					break;
				case 8:
					MainGoodsAdapter adapter = new MainGoodsAdapter(getActivity(), goodsBeanlist, options);
					List_Home_remen.setAdapter(adapter);
					mPullToRefreshView.onFooterRefreshComplete();
					break;
				case 9:
					getIndustryPageNum();
				case 10:
					try {
						// Keeps the area array in the field so that a click in the popup grid can
						// read the picked row by position.
						jsonArray = (JSONArray) msg.obj;
						if (jsonArray != null) {
							Pop_Addess_JsonArray_Adapter pop_Addess_Adapter = new Pop_Addess_JsonArray_Adapter(getActivity(), jsonArray);
							Grid_Pop_Addess.setAdapter(pop_Addess_Adapter);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 11:
					// Any null or empty reply, or a JSONException on any entry, starts the top
					// carousel with the bundled imageId drawables. On an exception linkList is
					// also set to null, so ad clicks are ignored.
					if (msg.obj != null) {
						JSONArray jsonArray = (JSONArray) msg.obj;
						if (jsonArray != null && jsonArray.length() > 0) {
							uris = new String[jsonArray.length()];
							linkList = new ArrayList<ADLinkBean>();
							try {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									if (jsonObject != null) {
										String title = jsonObject.getString("title");
										String Linktype = jsonObject.getString("Linktype");// Linktype
										String androidAd = jsonObject.getString("androidAd");// 广告图

										// The image path goes into uris[i] and the link bean into
										// linkList in the same loop, keeping carousel page and
										// link in reply order.
										uris[i] = androidAd;

										String androidLink = jsonObject.getString("androidLink");// 链接
										ADLinkBean bean = new ADLinkBean(title, androidLink, Linktype, androidAd);
										linkList.add(bean);
									}
								}
								// Only reached when every entry parsed; the carousel then gets the
								// server paths and no drawable ids.
								mpager.start(getActivity(), uris, null, 5000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal, null, null, options);
							} catch (JSONException e) {
								e.printStackTrace();
								linkList = null;
								mpager.start(getActivity(), null, imageId, 5000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal, null, null, options);
							}
						} else {
							mpager.start(getActivity(), null, imageId, 5000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal, null, null, options);
						}
					} else {
						mpager.start(getActivity(), null, imageId, 5000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal, null, null, options);
					}
					break;
				case 12:
					// Same flow as the top carousel, but it fills linkList2, starts mpager_center,
					// and falls back to imageId1.
					if (msg.obj != null) {
						JSONArray jsonArray = (JSONArray) msg.obj;
						if (jsonArray != null && jsonArray.length() > 0) {
							uris = new String[jsonArray.length()];
							linkList2 = new ArrayList<ADLinkBean>();
							try {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									if (jsonObject != null) {
										String title = jsonObject.getString("title");
										String Linktype = jsonObject.getString("Linktype");// Linktype
										String androidAd = jsonObject.getString("androidAd");// 广告图

										uris[i] = androidAd;

										String androidLink = jsonObject.getString("androidLink");// 链接
										ADLinkBean bean = new ADLinkBean(title, androidLink, Linktype, androidAd);
										linkList2.add(bean);
									}
								}
								mpager_center.start(getActivity(), uris, null, 3000, ovalLayout_center, R.drawable.dot_focused, R.drawable.dot_normal, null, null, options);
							} catch (JSONException e) {
								e.printStackTrace();
								linkList2 = null;
								mpager_center.start(getActivity(), null, imageId1, 3000, ovalLayout_center, R.drawable.dot_focused, R.drawable.dot_normal, null, null, options);
							}
						} else {
							mpager_center.start(getActivity(), null, imageId1, 3000, ovalLayout_center, R.drawable.dot_focused, R.drawable.dot_normal, null, null, options);
						}
					} else {
						mpager_center.start(getActivity(), null, imageId1, 3000, ovalLayout_center, R.drawable.dot_focused, R.drawable.dot_normal, null, null, options);
					}
					break;
				case 13:
					JSON_JXTongCheng(msg.obj.toString());
					break;
				default:
					break;
				}
			}
		};

		// Row position indexes goodsBeanlist when rectype is "1" or "2" and sellerlist when it is
		// "3". setGoodsList binds the list for the same rectype, so positions match the rows
		// shown. Any other rectype ignores the click.
		List_Home_remen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (rectype.equals("1") || rectype.equals("2")) {
					Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
					intent.putExtra("goodsID", goodsBeanlist.get(position).getGoodsID());
					startActivity(intent);
				} else if (rectype.equals("3")) {
					Intent intent;
					// A TradeInfoType that is not numeric text does nothing. A value of 3
					// opens the personal store, 2 the company store, and anything else the general
					// store.
					int sellerType;
					try {
						sellerType = Integer.parseInt(sellerlist.get(position).getTradeInfoType());
					} catch (NumberFormatException e) {
						return;
					}
					if (sellerType == 3) {
						// 个人
						intent = new Intent(getActivity(), StorePerson.class);
					} else if (sellerType == 2) {
						// 企业
						intent = new Intent(getActivity(), StoreQiYe.class);
					} else {
						// 其他
						intent = new Intent(getActivity(), StoreAll.class);
					}
					// Both store types receive the shop ID under the same "sellerid" extra.
					intent.putExtra("sellerid", sellerlist.get(position).getTradeInfoID());
					startActivity(intent);
				}
			}

		});

		ovalLayout = (LinearLayout) view.findViewById(R.id.homepage_top_overlay);
		mpager = (MyPagerGalleryViewAll) view.findViewById(R.id.homepage_top_ad);
		// Carousel height is 130 dp converted to pixels for this screen's density.
		mpager.height = DisplayUtil.dip2px(getActivity(), 130);
		// The top-ad request runs off the main thread. The result is posted as message 11 even
		// when it is null, so the handler always starts the carousel, with the bundled images if
		// needed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Agentcodnum", Tools.agentcodnum);
				// The "type" value selects the top ad placement, and Correspond is sent empty.
				params.put("type", "首页顶部");
				params.put("Correspond", "");
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service) + "GetAdvert", params);
				android.os.Message message = handler.obtainMessage(11);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();

		ovalLayout_center = (LinearLayout) view.findViewById(R.id.homepage_center_overlay);
		mpager_center = (MyPagerGalleryViewAll) view.findViewById(R.id.homepage_center_ad);
		// The center carousel is 100 dp high. Its request mirrors the top one, with the center
		// placement type and message 12.
		mpager_center.height = DisplayUtil.dip2px(getActivity(), 100);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Agentcodnum", Tools.agentcodnum);
				params.put("type", "首页中间");
				params.put("Correspond", "");
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service) + "GetAdvert", params);
				android.os.Message message = handler.obtainMessage(12);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();

		initialCityWide(view);

		// Each call only starts a thread, and their replies can arrive in any order. An
		// OutOfMemoryError while starting them is printed rather than thrown out of creation, and
		// any section not yet started is skipped.
		try {
			getHOTGoods();
			getIndustry();
			getQiangTime();
			getTongCheng();
		} catch (OutOfMemoryError e) {
			System.out.println("--内存溢出，OutOfMemoryError-首页，热门、行业、抢购、同城-");
		}

		aCache = ACache.get(getActivity());

		// An ad click acts only when linkList exists and both the entry's link type and its link
		// are set and are neither empty nor the text "null". Type "0" is an in-app link. Any other
		// type opens the link in ActivityWebView, titled with the ad's title.
		mpager.setMyOnItemClickListener(new MyPagerGalleryViewAll.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				if (linkList != null && linkList.get(curIndex).getLinkType()
						!= null && !linkList.get(curIndex).getLinkType().equals("") &&
					!linkList.get(curIndex).getLinkType().equals("null") &&
					linkList.get(curIndex).getUriLink()!=null&&
							!linkList.get(curIndex).getUriLink().equals("")&&
							!linkList.get(curIndex).getUriLink().equals("null")){
					if (linkList.get(curIndex).getLinkType().equals("0")) {
						// 0 app内部链接
						if(linkList.get(curIndex).getUriLink() != null&&linkList.get(curIndex).getUriLink().indexOf(",")!=-1){
							ADclickUtils adclick = new ADclickUtils(getActivity(),linkList.get(curIndex).getUriLink());
							adclick.startClick();
						}
					} else {
						// 1外部链接
						Toast.makeText(getActivity(), "外部链接", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(), ActivityWebView.class);
						intent.putExtra("wangzhi", linkList.get(curIndex).getUriLink());
						intent.putExtra("name", linkList.get(curIndex).getTitle());
						startActivity(intent);
					}
				}
			}
		});

		// Same rules as the top carousel, applied to linkList2.
		mpager_center.setMyOnItemClickListener(new MyPagerGalleryViewAll.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				if (linkList2!=null&&linkList2.get(curIndex).getLinkType()
						!= null && !linkList2.get(curIndex).getLinkType().equals("")&&
						!linkList2.get(curIndex).getLinkType().equals("null")&&
						linkList2.get(curIndex).getUriLink()!=null&&
						!linkList2.get(curIndex).getUriLink().equals("")&&
						!linkList2.get(curIndex).getUriLink().equals("null")) {
					if (linkList2.get(curIndex).getLinkType().equals("0")) {
						// 0 app内部链接
						if(linkList2.get(curIndex).getUriLink() != null&&linkList2.get(curIndex).getUriLink().indexOf(",")!=-1){
							ADclickUtils adclick = new ADclickUtils(getActivity(),linkList2.get(curIndex).getUriLink());
							adclick.startClick();
						}
					} else {
						// 1外部链接
						Toast.makeText(getActivity(), "外部链接", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(), ActivityWebView.class);
						intent.putExtra("wangzhi", linkList2.get(curIndex).getUriLink());
						intent.putExtra("name", linkList2.get(curIndex).getTitle());
						startActivity(intent);
					}
				}
			}
		});

		return view;
	}

	// 初始化同城控件
	private void initTongCheng(View view) {
		Home_TongCheng_Title_1 = (TextView) view.findViewById(R.id.Home_TongCheng_Title_1);
		Home_TongCheng_Title2_1 = (TextView) view.findViewById(R.id.Home_TongCheng_Title2_1);
		Home_TongCheng_imag_1 = (ImageView) view.findViewById(R.id.Home_TongCheng_imag_1);
		Home_TongCheng_Title_2 = (TextView) view.findViewById(R.id.Home_TongCheng_Title_2);
		Home_TongCheng_Title2_2 = (TextView) view.findViewById(R.id.Home_TongCheng_Title2_2);
		Home_TongCheng_imag_2 = (ImageView) view.findViewById(R.id.Home_TongCheng_imag_2);
		Home_TongCheng_Title_3 = (TextView) view.findViewById(R.id.Home_TongCheng_Title_3);
		Home_TongCheng_Title2_3 = (TextView) view.findViewById(R.id.Home_TongCheng_Title2_3);
		Home_TongCheng_imag_3 = (ImageView) view.findViewById(R.id.Home_TongCheng_imag_3);
		Home_TongCheng_Title_4 = (TextView) view.findViewById(R.id.Home_TongCheng_Title_4);
		Home_TongCheng_Title2_4 = (TextView) view.findViewById(R.id.Home_TongCheng_Title2_4);
		Home_TongCheng_imag_4 = (ImageView) view.findViewById(R.id.Home_TongCheng_imag_4);
		Home_TongCheng_Title_5 = (TextView) view.findViewById(R.id.Home_TongCheng_Title_5);
		Home_TongCheng_Title2_5 = (TextView) view.findViewById(R.id.Home_TongCheng_Title2_5);
		Home_TongCheng_imag_5 = (ImageView) view.findViewById(R.id.Home_TongCheng_imag_5);
		Home_TongCheng_Title_6 = (TextView) view.findViewById(R.id.Home_TongCheng_Title_6);
		Home_TongCheng_Title2_6 = (TextView) view.findViewById(R.id.Home_TongCheng_Title2_6);
		Home_TongCheng_imag_6 = (ImageView) view.findViewById(R.id.Home_TongCheng_imag_6);
	}

	// 初始化抢购控件
	private void initQiangGou(View view) {
		Home_QiangGou_Title_1 = (TextView) view.findViewById(R.id.Home_QiangGou_Title_1);
		Home_QiangGou_imag_1 = (ImageView) view.findViewById(R.id.Home_QiangGou_imag_1);
		Home_QiangGou_Title_2 = (TextView) view.findViewById(R.id.Home_QiangGou_Title_2);
		Home_QiangGou_imag_2 = (ImageView) view.findViewById(R.id.Home_QiangGou_imag_2);
		Home_QiangGou_Title_3 = (TextView) view.findViewById(R.id.Home_QiangGou_Title_3);
		Home_QiangGou_imag_3 = (ImageView) view.findViewById(R.id.Home_QiangGou_imag_3);
	}

	// 初始化专题控件
	private void initZhuanTi(View view) {
		Home_ZhuanTi_Title_1 = (TextView) view.findViewById(R.id.Home_ZhuanTi_Title_1);
		Home_ZhuanTi_Title2_1 = (TextView) view.findViewById(R.id.Home_ZhuanTi_Title2_1);
		Home_ZhuanTi_imag_1 = (ImageView) view.findViewById(R.id.Home_ZhuanTi_imag_1);
		Home_ZhuanTi_Title_2 = (TextView) view.findViewById(R.id.Home_ZhuanTi_Title_2);
		Home_ZhuanTi_Title2_2 = (TextView) view.findViewById(R.id.Home_ZhuanTi_Title2_2);
		Home_ZhuanTi_imag_2 = (ImageView) view.findViewById(R.id.Home_ZhuanTi_imag_2);
		Home_ZhuanTi_Title_3 = (TextView) view.findViewById(R.id.Home_ZhuanTi_Title_3);
		Home_ZhuanTi_Title2_3 = (TextView) view.findViewById(R.id.Home_ZhuanTi_Title2_3);
		Home_ZhuanTi_imag_3 = (ImageView) view.findViewById(R.id.Home_ZhuanTi_imag_3);
		Home_ZhuanTi_Title_4 = (TextView) view.findViewById(R.id.Home_ZhuanTi_Title_4);
		Home_ZhuanTi_Title2_4 = (TextView) view.findViewById(R.id.Home_ZhuanTi_Title2_4);
		Home_ZhuanTi_imag_4 = (ImageView) view.findViewById(R.id.Home_ZhuanTi_imag_4);
	}

	// Unregisters the page receiver whenever the fragment stops. Any exception, such as the one
	// Android throws for a receiver that is not registered, is swallowed.
	@Override
	public void onStop() {
		super.onStop();
		try {
			getActivity().unregisterReceiver(myBroadcastReceiver);
		} catch (Exception e) {
		}
	}

	// Binds the address bar, which shows the selected city from Tools, along with the search and
	// locate icons, the industry pager, the dot containers and the recommendation list.
	private void initZaAll(View view) {
		mPager = (ViewPager) view.findViewById(R.id.vPager);
		System.out.println("当前时间：" + System.currentTimeMillis());

		Text_Home_Addess = (TextView) view.findViewById(R.id.Text_Home_Addess);
		Text_Home_Addess.setText(Tools.city_current_xuan);
		Linear_Home_Addess_butn = (LinearLayout) view.findViewById(R.id.Linear_Home_Addess_butn);
		// 地址设置按钮监听
		Linear_Home_Addess_butn.setOnClickListener(this);
		// 定位监听

		Imag_Main_Dingwei = (ImageView) view.findViewById(R.id.Imag_Main_Dingwei);
		Imag_Main_Dingwei.setOnClickListener(this);

		// 搜索监听
		Imag_Main_Sousuo = (ImageView) view.findViewById(R.id.Imag_Main_Sousuo);
		Imag_Main_Sousuo.setOnClickListener(this);
		ovalLayout1 = (LinearLayout) view.findViewById(R.id.ovalLayout1);
		mOvalLayout = (LinearLayout) view.findViewById(R.id.ovalLayoutpage);
		List_Home_remen = (ListView) view.findViewById(R.id.List_Home_remen);
	}

	private void initialQiangGou(View view) {
		Relative_Home_Time_More = (LinearLayout) view.findViewById(R.id.Relative_Home_Time_More);
		Relative_Home_Time_More.setOnClickListener(this);
	}

	// Sends the four topic tiles and three sale tiles to onClick. onClick checks the list sizes,
	// so tiles without data only show a toast.
	private void initialTheme(View view) {
		Linear_Home_Four_1 = (LinearLayout) view.findViewById(R.id.Linear_Home_Four_1);
		Linear_Home_Four_1.setOnClickListener(this);
		Linear_Home_Four_2 = (LinearLayout) view.findViewById(R.id.Linear_Home_Four_2);
		Linear_Home_Four_2.setOnClickListener(this);
		Linear_Home_Four_3 = (LinearLayout) view.findViewById(R.id.Linear_Home_Four_3);
		Linear_Home_Four_3.setOnClickListener(this);
		Linear_Home_Four_4 = (LinearLayout) view.findViewById(R.id.Linear_Home_Four_4);
		Linear_Home_Four_4.setOnClickListener(this);
		Linear_HomePage_Sort_1 = (LinearLayout) view.findViewById(R.id.Linear_HomePage_Sort_1);
		Linear_HomePage_Sort_1.setOnClickListener(this);
		Linear_HomePage_Sort_2 = (LinearLayout) view.findViewById(R.id.Linear_HomePage_Sort_2);
		Linear_HomePage_Sort_2.setOnClickListener(this);
		Linear_HomePage_Sort_3 = (LinearLayout) view.findViewById(R.id.Linear_HomePage_Sort_3);
		Linear_HomePage_Sort_3.setOnClickListener(this);
	}

	// Sends the six same-city service entries to onClick.
	private void initialCityWide(View view) {
		Linear_Home_Huangye = (LinearLayout) view.findViewById(R.id.Linear_Home_Huangye);
		Linear_Home_Huangye.setOnClickListener(this);
		Linear_Home_news = (LinearLayout) view.findViewById(R.id.Linear_Home_news);
		Linear_Home_news.setOnClickListener(this);
		Linear_Home_TongSudi = (LinearLayout) view.findViewById(R.id.Linear_Home_TongSudi);
		Linear_Home_TongSudi.setOnClickListener(this);
		Linear_Home_TongHuodong = (LinearLayout) view.findViewById(R.id.Linear_Home_TongHuodong);
		Linear_Home_TongHuodong.setOnClickListener(this);
		Linear_Home_TongFuwu = (LinearLayout) view.findViewById(R.id.Linear_Home_TongFuwu);
		Linear_Home_TongFuwu.setOnClickListener(this);
		Linear_Home_Siren = (LinearLayout) view.findViewById(R.id.Linear_Home_Siren);
		Linear_Home_Siren.setOnClickListener(this);
	}

	// Number of industry pages, the size divided by 8 and rounded up. For example, 19 items give 3
	// pages and 16 items give 2.
	private int industryPagerNum;// 行业分类页数

	// With more than one page, it adds one dot per page. Each dot is 70% of the container's height
	// square, with 20% margins on each side; for example, a 20 px container gives 14 px dots with
	// 4 px margins. The first dot is focused to match page 0. With one page or none, the container
	// is emptied and its height set to 0.
	private void initOvalLayoutIndustry() {

		if (industryPagerNum > 1) {
			mOvalLayout.removeAllViews();
			// 如果是多页面则将小圆点图标显示出来
			int Ovalheight = (int) (mOvalLayout.getLayoutParams().height * 0.7);
			int Ovalmargin = (int) (mOvalLayout.getLayoutParams().height * 0.2);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Ovalheight, Ovalheight);
			layoutParams.setMargins(Ovalmargin, 0, Ovalmargin, 0);

			for (int i = 0; i < industryPagerNum; i++) {
				// 动态加入小圆点图标
				View v = new View(getActivity());
				v.setLayoutParams(layoutParams);

				// 设置小圆点图标背景，指定相应图片，这样默认会平铺
				v.setBackgroundResource(R.drawable.dot_normal);
				mOvalLayout.addView(v);

			}

			// 将第一张图片图标设置为焦点
			mOvalLayout.getChildAt(0).setBackgroundResource(R.drawable.dot_focused);

		} else {
			mOvalLayout.removeAllViews();
			mOvalLayout.getLayoutParams().height = 0;
		}
	}

	// Called from onResume, getIndustryPageNum and onActivityResult, so the receiver is registered
	// again after onStop and after each industry load.
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION);
		getActivity().registerReceiver(myBroadcastReceiver, myIntentFilter);
	}

	// 定义一个变换图片显示的BroadcastReceiver，当广播接受到之后，变幻图片
	private int numpage = 0;
	private int oldnumpage = 0;

	// Handles a page change by refilling the page's cells and moving the focused dot. The "id"
	// extra defaults to 0. Both the old and the new index need a child in mOvalLayout, which
	// initOvalLayoutIndustry only creates when there is more than one page.
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION)) {

				int pageNum = intent.getIntExtra("id", 0);
				oldnumpage = numpage;// 记录前一页
				numpage = pageNum;
				// 修改页的内容
				setIndustryPictrue(pageNum);
				// 小点的点击效果
				mOvalLayout.getChildAt(oldnumpage).setBackgroundResource(R.drawable.dot_normal);
				mOvalLayout.getChildAt(numpage).setBackgroundResource(R.drawable.dot_focused);

			}
		}
	};

	// Registers the page receiver, works out the page count, inflates and fills one view per page,
	// hands the views and mPager to myViewPage, and then builds the dots. The loading dialog
	// closes here in every case, including a null list or zero pages.
	private void getIndustryPageNum() {
		registerBoradcastReceiver();
		if (industrylist != null) {
			// Whole pages plus one for any remainder. For example, 9 items give 9/8 = 1 page plus
			// 1 more, so 2.
			industryPagerNum = industrylist.size() / 8;
			if (industrylist.size() % 8 > 0) {
				industryPagerNum = industryPagerNum + 1;
			}

			industryListViews = new ArrayList<View>();
			if (industryPagerNum > 0) {
				for (int i = 0; i < industryPagerNum; i++) {
					View view0 = getActivity().getLayoutInflater().inflate(R.layout.industry_lay1, null);
					industryListViews.add(view0);
					// Filling pages in order leaves the shared cell arrays pointing at the last
					// page. The receiver rebinds them when the shown page changes.
					setIndustryPictrue(i);

				}

				myViewPage myPageAdapter = new myViewPage(industryListViews, mPager, getActivity());
				initOvalLayoutIndustry();
			}

		}
		dialog.cancel();

	}

	// Slots for the eight cells of one page, in cell order. They start out holding the still-null
	// fields and are overwritten with the views of the page passed to setIndustryPictrue.
	private LinearLayout[] linearLayoutName = { industryLinear1, industryLinear2, industryLinear3, industryLinear4, industryLinear5, industryLinear6, industryLinear7, industryLinear8 };
	// View IDs of the eight cells, in the same order, so cell i uses linearLayoutID[i],
	// textViewID[i] and imageViewID[i].
	private int[] linearLayoutID = { R.id.Linear_Industry_1, R.id.Linear_Industry_2, R.id.Linear_Industry_3, R.id.Linear_Industry_4, R.id.Linear_Industry_5, R.id.Linear_Industry_6, R.id.Linear_Industry_7,
			R.id.Linear_Industry_8 };

	private TextView[] textViewName = { Text_Industry_1, Text_Industry_2, Text_Industry_3, Text_Industry_4, Text_Industry_5, Text_Industry_6, Text_Industry_7, Text_Industry_8 };
	private int[] textViewID = { R.id.Text_Industry_1, R.id.Text_Industry_2, R.id.Text_Industry_3, R.id.Text_Industry_4, R.id.Text_Industry_5, R.id.Text_Industry_6, R.id.Text_Industry_7, R.id.Text_Industry_8 };

	private ImageView[] imageViewName = { industryIma1, industryIma2, industryIma3, industryIma4, industryIma5, industryIma6, industryIma7, industryIma8 };
	private int[] imageViewID = { R.id.Imag_Industry_1, R.id.Imag_Industry_2, R.id.Imag_Industry_3, R.id.Imag_Industry_4, R.id.Imag_Industry_5, R.id.Imag_Industry_6, R.id.Imag_Industry_7, R.id.Imag_Industry_8 };

	// 设置行业图片
	private void setIndustryPictrue(int pageNum) {
		int end;
		if (industrylist.size() % 8 == 0) {
			end = 8;
		} else {
			int count = industrylist.size() / 8;
			if (pageNum < count) {
				end = 8;
			} else {
				end = industrylist.size() % 8;
			}
		}

		for (int i = 0; i < end; i++) {

			linearLayoutName[i] = (LinearLayout) industryListViews.get(pageNum).findViewById(linearLayoutID[i]);

			// 设置监听
			linearLayoutName[i].setOnClickListener(this);

			textViewName[i] = (TextView) industryListViews.get(pageNum).findViewById(textViewID[i]);
			imageViewName[i] = (ImageView) industryListViews.get(pageNum).findViewById(imageViewID[i]);
			// Item index for the cell. For example, cell 2 on page 1 shows item 10. A null bean
			// leaves the cell as laid out, but still clickable.
			industryBean bean = industrylist.get(i + pageNum * 8);
			if (bean != null) {
				// The icon path is relative and gets the R.string.servicePictrue prefix.
				Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + bean.getIndustryImag(), imageViewName[i], options);
				textViewName[i].setText(bean.getIndustryName());
			}
		}
	}

	// Routes clicks by view ID. Tiles that depend on server lists check the list size first and
	// show the "module not open" toast when the entry is missing, including before the reply
	// arrives.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Linear_Home_Addess_butn:// 地址
			showWindow(v);
			break;
		case R.id.Imag_Main_Sousuo:

			Intent intent = new Intent(getActivity(), SearchGoodsActivity.class);
			startActivity(intent);
			break;
		case R.id.Imag_Main_Dingwei://定位
			startActivity(new Intent(getActivity(), MapShopActivity.class));
			break;
		case R.id.Linear_Home_Huangye:// 黄页
			startActivity(new Intent(getActivity(), CompanyInfo2.class));
			break;
		case R.id.Linear_Home_Siren:// 私人定制
			Intent intentp = new Intent(getActivity(), PrivateCustom.class);
			intentp.putExtra("pao", textPao);
			startActivity(intentp);
			break;
		case R.id.Linear_Home_TongSudi:// 同速递
			startActivity(new Intent(getActivity(), CityCourier.class));
			break;
		case R.id.Linear_Home_TongHuodong:// 同活动
			// Same-city activities need a stored userid that is not blank and not the text "null".
			// Otherwise a dialog offers to open EntryActivity.
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			String userID = sharedPreferences.getString("userid", "");
			if (userID != null && !userID.trim().equals("") && !userID.trim().equals("null")) {
				startActivity(new Intent(getActivity(), citiesHuodong.class));
			} else {
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(getActivity());
				alertbBuilder.setTitle("提示").setMessage("您尚未登陆,确定要登陆吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(getActivity(), EntryActivity.class));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
				alertbBuilder.show();
			}

			break;
		case R.id.Linear_Home_TongFuwu:// 同服务
			startActivity(new Intent(getActivity(), CityService.class));
			break;
		case R.id.Linear_Home_Four_1: // 专题图片一
			// timeList is rebuilt in the same parse as zhuantilist, so it is non-null here. When
			// several time entries share the topic's name the last one wins; when none match,
			// startTime and endTime are sent as null.
			if (zhuantilist != null && zhuantilist.size() > 0) {
				String startTimelr = null;
				String endTimelr = null;
				Intent intent1 = new Intent(getActivity(), ThemeHuoDongActivity.class);
				for (int i = 0; i < timeList.size(); i++) {
					if (timeList.get(i).getTitle().equals(zhuantilist.get(0).getIndustryName())) {
						startTimelr = timeList.get(i).getStartTime();
						endTimelr = timeList.get(i).getEndTime();
					}
				}
				intent1.putExtra("intentID", zhuantilist.get(0).getIndustryID());
				intent1.putExtra("intentName", zhuantilist.get(0).getIndustryName());
				intent1.putExtra("startTime", startTimelr);
				intent1.putExtra("endTime", endTimelr);
				startActivity(intent1);
			} else {
				Toast.makeText(getActivity(), "模块未开放！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Linear_Home_Four_2: // 专题图片二
			// Same lookup and extras as the first topic tile, for zhuantilist index 1.
			if (zhuantilist != null && zhuantilist.size() > 1) {
				String startTimesr = null;
				String endTimesr = null;
				Intent intent2 = new Intent(getActivity(), ThemeHuoDongActivity.class);
				for (int i = 0; i < timeList.size(); i++) {
					if (timeList.get(i).getTitle().equals(zhuantilist.get(1).getIndustryName())) {
						startTimesr = timeList.get(i).getStartTime();
						endTimesr = timeList.get(i).getEndTime();
					}
				}
				intent2.putExtra("intentID", zhuantilist.get(1).getIndustryID());
				intent2.putExtra("intentName", zhuantilist.get(1).getIndustryName());
				intent2.putExtra("startTime", startTimesr);
				intent2.putExtra("endTime", endTimesr);
				startActivity(intent2);
			} else {
				Toast.makeText(getActivity(), "模块未开放！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Linear_Home_Four_3: // 专题图片三
			// Same lookup and extras as the first topic tile, for zhuantilist index 2.
			if (zhuantilist != null && zhuantilist.size() > 2) {
				String startTimelv = null;
				String endTimelv = null;
				Intent intent3 = new Intent(getActivity(), ThemeHuoDongActivity.class);
				for (int i = 0; i < timeList.size(); i++) {
					if (timeList.get(i).getTitle().equals(zhuantilist.get(2).getIndustryName())) {
						startTimelv = timeList.get(i).getStartTime();
						endTimelv = timeList.get(i).getEndTime();
					}
				}
				intent3.putExtra("intentID", zhuantilist.get(2).getIndustryID());
				intent3.putExtra("intentName", zhuantilist.get(2).getIndustryName());
				intent3.putExtra("startTime", startTimelv);
				intent3.putExtra("endTime", endTimelv);
				startActivity(intent3);
			} else {
				Toast.makeText(getActivity(), "模块未开放！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Linear_Home_Four_4: // 专题图片四
			// Same lookup and extras as the first topic tile, for zhuantilist index 3.
			if (zhuantilist != null && zhuantilist.size() > 3) {
				String startTimelk = null;
				String endTimelk = null;
				Intent intent4 = new Intent(getActivity(), ThemeHuoDongActivity.class);
				for (int i = 0; i < timeList.size(); i++) {
					if (timeList.get(i).getTitle().equals(zhuantilist.get(3).getIndustryName())) {
						startTimelk = timeList.get(i).getStartTime();
						endTimelk = timeList.get(i).getEndTime();
					}
				}
				intent4.putExtra("intentID", zhuantilist.get(3).getIndustryID());
				intent4.putExtra("intentName", zhuantilist.get(3).getIndustryName());
				intent4.putExtra("startTime", startTimelk);
				intent4.putExtra("endTime", endTimelk);
				startActivity(intent4);
			} else {
				Toast.makeText(getActivity(), "模块未开放！", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.Linear_HomePage_Sort_1: // 热门活动
			// Same time lookup as the topic tiles, for qianggoulist index 0. The result goes to
			// FirstShoppingActivity, with the ID and name under ThemeId and ThemeName.
			if (qianggoulist != null && qianggoulist.size() > 0) {
				String startTimesx = null;
				String endTimesx = null;
				Intent intentm1 = new Intent(getActivity(), FirstShoppingActivity.class);
				for (int i = 0; i < timeList.size(); i++) {
					if (timeList.get(i).getTitle().equals(qianggoulist.get(0).getIndustryName())) {
						startTimesx = timeList.get(i).getStartTime();
						endTimesx = timeList.get(i).getEndTime();
					}
				}
				intentm1.putExtra("startTime", startTimesx);
				intentm1.putExtra("endTime", endTimesx);
				intentm1.putExtra("ThemeId", qianggoulist.get(0).getIndustryID());
				intentm1.putExtra("ThemeName", qianggoulist.get(0).getIndustryName());
				startActivity(intentm1);
			} else {
				Toast.makeText(getActivity(), "模块未开放！", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.Linear_HomePage_Sort_2: // 热门活动
			// Same as the first sale tile, for qianggoulist index 1.
			if (qianggoulist != null && qianggoulist.size() > 1) {
				String startTimemy = null;
				String endTimemy = null;
				Intent intentm2 = new Intent(getActivity(), FirstShoppingActivity.class);
				for (int i = 0; i < timeList.size(); i++) {
					if (timeList.get(i).getTitle().equals(qianggoulist.get(1).getIndustryName())) {
						startTimemy = timeList.get(i).getStartTime();
						endTimemy = timeList.get(i).getEndTime();
					}
				}
				intentm2.putExtra("startTime", startTimemy);
				intentm2.putExtra("endTime", endTimemy);
				intentm2.putExtra("ThemeId", qianggoulist.get(1).getIndustryID());
				intentm2.putExtra("ThemeName", qianggoulist.get(1).getIndustryName());
				startActivity(intentm2);
			} else {
				Toast.makeText(getActivity(), "模块未开放！", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.Linear_HomePage_Sort_3: // 热门活动
			// Same as the first sale tile, for qianggoulist index 2.
			if (qianggoulist != null && qianggoulist.size() > 2) {
				String startTimejj = null;
				String endTimejj = null;
				Intent intentm3 = new Intent(getActivity(), FirstShoppingActivity.class);
				for (int i = 0; i < timeList.size(); i++) {
					if (timeList.get(i).getTitle().equals(qianggoulist.get(2).getIndustryName())) {
						startTimejj = timeList.get(i).getStartTime();
						endTimejj = timeList.get(i).getEndTime();
					}
				}
				intentm3.putExtra("startTime", startTimejj);
				intentm3.putExtra("endTime", endTimejj);
				intentm3.putExtra("ThemeId", qianggoulist.get(2).getIndustryID());
				intentm3.putExtra("ThemeName", qianggoulist.get(2).getIndustryName());
				startActivity(intentm3);
			} else {
				Toast.makeText(getActivity(), "模块未开放！", Toast.LENGTH_SHORT).show();
			}
			break;

		// Passes the cell's index within its page, 0 to 7. setButtonChange adds the current page
		// offset.
		case R.id.Linear_Industry_1:
			setButtonChange(0);
			break;
		case R.id.Linear_Industry_2:
			setButtonChange(1);
			break;
		case R.id.Linear_Industry_3:
			setButtonChange(2);
			break;
		case R.id.Linear_Industry_4:
			setButtonChange(3);
			break;
		case R.id.Linear_Industry_5:
			setButtonChange(4);
			break;
		case R.id.Linear_Industry_6:
			setButtonChange(5);
			break;
		case R.id.Linear_Industry_7:
			setButtonChange(6);
			break;
		case R.id.Linear_Industry_8:
			setButtonChange(7);
			break;
		// Closes the popup and opens CityList with request code 0. onActivityResult handles the
		// result.
		case R.id.Button_Pop_AddessNow_More: // 当前地址更多
			if (popupWindow != null) {
				popupWindow.dismiss();
				Intent intent5 = new Intent(getActivity(), CityList.class);
				startActivityForResult(intent5, 0);
			}
			break;

		default:
			break;
		}
	}

	// Shows a one-button notice saying the feature is still in internal testing.
	private void showDialog() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(getActivity());
		alertbBuilder.setTitle("提示").setMessage("功能内测中，尚未开放，敬请期待！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		alertbBuilder.show();
	}

	// Registers the page receiver again, since onStop unregisters it while another screen covers
	// this one. For request 0, any returned data rebuilds the home page, whatever the result code.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		registerBoradcastReceiver();
		if (requestCode == 0) {
			if (data != null) {
				setVoidDateAll();
			}
		}
	}

	// 切换城市后重建首页
	private void setVoidDateAll() {
		getActivity().unregisterReceiver(myBroadcastReceiver);
		HomePage homePage = new HomePage();
		Tools.fragments.put(1, (Fragment) homePage);
		Tools.toFragment(Tools.mContent, homePage, R.id.Imag_Main_Botm_1, getActivity().getSupportFragmentManager());
		Tools.tuangouIsFrush = 1;
	}

	// Recycles the bitmaps held by the topic, same-city, sale and industry image fields. After
	// that, those views need new images before they are drawn again.
	private void clear() {

		clearImage(Home_ZhuanTi_imag_1);
		clearImage(Home_ZhuanTi_imag_2);
		clearImage(Home_ZhuanTi_imag_3);
		clearImage(Home_ZhuanTi_imag_4);
		clearImage(Home_TongCheng_imag_1);
		clearImage(Home_TongCheng_imag_2);
		clearImage(Home_TongCheng_imag_3);
		clearImage(Home_TongCheng_imag_4);
		clearImage(Home_TongCheng_imag_5);
		clearImage(Home_TongCheng_imag_6);
		clearImage(Home_QiangGou_imag_1);
		clearImage(Home_QiangGou_imag_2);
		clearImage(Home_QiangGou_imag_3);
		clearImage(industryIma1);
		clearImage(industryIma2);
		clearImage(industryIma3);
		clearImage(industryIma4);
		clearImage(industryIma5);
		clearImage(industryIma6);
		clearImage(industryIma7);
		clearImage(industryIma8);

	}

	// Does nothing for a null view or a view without a bitmap. The cast requires the drawable to
	// be a BitmapDrawable. The drawable's callback and the view's background are cleared before
	// its bitmap is recycled, unless it was already recycled.
	@SuppressLint("NewApi")
	private void clearImage(ImageView imageView) {
		if (imageView != null) {
			BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
			if (drawable != null && drawable.getBitmap() != null) {
				drawable.setCallback(null);
				imageView.setBackground(null);
				Bitmap bitmap = drawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}

	// Maps a cell on the current page to its item. For example, cell 3 on page 2 gives index 3 +
	// 2*8 = 19. A link type that is set and is not "", "null" or "0" opens Linkadress in the web
	// view. Otherwise the name "其他" or "更多" opens TradeInfoMoreSort, and any other name opens
	// TradeInfoListNew filtered by the industry code.
	private void setButtonChange(int position) {
		int i = position + numpage * 8;
		System.out.println("--industrylist.get(a).getLinktype()--" + industrylist.get(i).getLinktype());
		if (industrylist.get(i).getLinktype() != null && !industrylist.get(i).getLinktype().equals("") && !industrylist.get(i).getLinktype().equals("null")
				&& !industrylist.get(i).getLinktype().equals("0")) {
			// 不是app内部链接（外部链接）
			Toast.makeText(getActivity(), "外部链接", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), ActivityWebView.class);
			intent.putExtra("wangzhi", industrylist.get(i).getLinkadress());
			intent.putExtra("name", industrylist.get(i).getIndustryName());
			startActivity(intent);
		} else {
			if (industrylist.get(i).getIndustryName().equals("其他") || industrylist.get(i).getIndustryName().equals("更多")) {
				Intent intent = new Intent(getActivity(), TradeInfoMoreSort.class);
				startActivity(intent);

			} else {
				Intent intent = new Intent(getActivity(), TradeInfoListNew.class);
				intent.putExtra("title", industrylist.get(i).getIndustryName());
				intent.putExtra("IndustryCom", industrylist.get(i).getIndustryCodnum());
				startActivity(intent);
			}
		}
	}

	// Builds the city popup and shows the located city. It starts a request for the selected
	// area's sub-areas, which reaches the grid through handler message 10. The popup appears below
	// the address bar at full display width.
	private void showWindow(View parent) {
		LayoutInflater layout = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layout.inflate(R.layout.pop_addess_now, null);

		Button_Pop_AddessNow_More = (Button) view.findViewById(R.id.Button_Pop_AddessNow_More);
		Text_Pop_Addess_Now_city = (TextView) view.findViewById(R.id.Text_Pop_Addess_Now_city);
		Text_Pop_Addess_Now_city.setText(Tools.city_current_ding);
		Button_Pop_AddessNow_More.setOnClickListener(this);

		Grid_Pop_Addess = (GridView) view.findViewById(R.id.Grid_Pop_Addess);
		// 获取服务地址列表
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				// type "2" together with the selected area code asks GetAreaByNo for that area's
				// list.
				params.put("type", "2");
				params.put("areano", (Tools.city_current_xuan_code));
				JSONArray jsonArray = HttpUtils.requestMethod(getResources().getString(R.string.service) + "GetAreaByNo", params);
				// A null or empty reply posts nothing, so the grid stays empty and nothing can be
				// picked.
				if (jsonArray != null && jsonArray.length() > 0) {
					// 将结果发送到消息队列中
					android.os.Message message = handler.obtainMessage(10);
					message.obj = jsonArray;
					handler.sendMessage(message);
				}
			}
		}).start();

		popupWindow = new PopupWindow(view, ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// With a background drawable set, focus and outside-touchable let a tap outside or BACK
		// dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Centers the popup under the anchor. Because its width equals the display width, xPos is
		// 0; for example, 1080/2 - 1080/2 = 0.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(parent, xPos, 0);// 设置layout在PopupWindow中显示的位置

		// Copies AreaName, AgentCodnum and AreaNo of the picked row into Tools, then rebuilds the
		// home page. If reading the row throws a JSONException, the old city is kept but the page
		// is still rebuilt.
		Grid_Pop_Addess.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					JSONObject jsonObject = (JSONObject) jsonArray.get(position);
					if (jsonObject != null) {
						Tools.city_current_xuan = jsonObject.getString("AreaName");
						Tools.agentcodnum = jsonObject.getString("AgentCodnum");
						Tools.city_current_xuan_code = jsonObject.getString("AreaNo");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Text_Home_Addess.setText(Tools.city_current_xuan);
				setVoidDateAll();
				popupWindow.dismiss();
			}

		});
	}

	// Requests AgentRecommend with the agent code in the query, on a worker thread. The body is
	// read line by line and joined with the line breaks dropped, then posted as message 4. An I/O
	// error is only printed and nothing is posted, so the list keeps its previous content.
	private void getHOTGoods() { // 热门商品
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				try {
					URL url = new URL(getString(R.string.service) + "AgentRecommend?agentcodnum=" + Tools.agentcodnum);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					in = conn.getInputStream();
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
					Message msg = new Message();
					msg.what = 4;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}

			}

		}).start();
	}

	// Binds the list that matches rectype. The existing adapter is reused when it exists, and
	// since JSON_JX nulls both adapters first, each reply gets a new one. When rectype is neither
	// goods nor shops, nothing is bound, but the list is still resized and the footer refresh
	// ended.
	private void setGoodsList() { // 设置LISTVIEW显示

		if (rectype.equals("1") || rectype.equals("2")) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new MainGoodsAdapter(getActivity(), goodsBeanlist, options);
				List_Home_remen.setAdapter(adapter);
			}
		} else if (rectype.equals("3")) {
			if (adapterseller != null) {
				adapterseller.notifyDataSetChanged();
			} else {
				adapterseller = new TradeInfoNewAdapter(getActivity(), sellerlist, options);
				List_Home_remen.setAdapter(adapterseller);
			}
		}
		Tools.setListViewHeightBasedOnChildren(List_Home_remen);
		mPullToRefreshView.onFooterRefreshComplete();
	}

	// Replaces both lists and drops both adapters, then parses each item. A blank or "null"
	// perprice or discount becomes "0.0". Each item's distance from the stored device position is
	// computed, and the item becomes a goods bean or a shop bean by its rectype. A JSONException
	// stops parsing before setGoodsList, so the new lists are never bound.
	public void JSON_JX(String json) { // 解析热销json数据
		goodsBeanlist = new ArrayList<GoodsInfoBean>();
		sellerlist = new ArrayList<TradeListBean>();
		adapter = null;
		adapterseller = null;
		try {
			JSONArray jsar = new JSONArray(json);
			// An empty response records a label in builder. The previous lists are already
			// replaced by empty ones, and setGoodsList shows them so no stale row stays clickable.
			if (jsar.length() == 0) {
				builder.append("推荐商品、");
				setGoodsList();
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					// Overwritten for every item, so after the loop rectype is the type of the
					// last item. setGoodsList and the row click both follow that value.
					rectype = jsob.getString("rectype");// 获得返回值类型（1、2为商品，3为商家店铺）
					String codnum = jsob.getString("codnum");// 推荐商品时获得商品编号，推荐商家时获得商家编号
					String reorder = jsob.getString("reorder");
					String MainFigure = jsob.getString("MainFigure");// 推荐商品时获得商品的主图路径，推荐商家时获得商家的宣传图片路径
					String commodity = jsob.getString("commodity");// 推荐商品时获得商品名称，推荐商家时获得商家名称
					String profile = jsob.getString("profile");// 描述
					String price = jsob.getString("price");// 价格
					String orgprice = jsob.getString("orgprice");// 原价
					String purchase = jsob.getString("purchase");// 已经购买的数量
					String amount = jsob.getString("amount");// 商品剩余数量
					String browse = jsob.getString("browse");// 浏览量
					String adress = jsob.getString("adress");// 地址
					String Longitude = jsob.getString("Longitude");// 经度
					String Latitude = jsob.getString("Latitude");// 纬度
					String type = jsob.getString("type");// 商家类型
					String perprice = jsob.getString("perprice");// 人均价格
					if(perprice==null||perprice.trim().equals("")||perprice.trim().equals("null")){
						perprice = "0.0";
					}
					String IndustryType = jsob.getString("IndustryType");
					String location = jsob.getString("location");
					String score = jsob.getString("score");
					// The value is discarded. getString throws when the key is missing, so an item
					// without "tab" ends the parse here.
					jsob.getString("tab");
					String discount = jsob.getString("discount"); // 折扣
					if(discount==null||discount.trim().equals("")||discount.trim().equals("null")){
						discount = "0.0";
					}
					// Items whose Latitude or Longitude is not numeric text are skipped.
					// Latitudes come first, then longitudes. The device position is the snapshot
					// taken in onCreateView.
					try {
						length = Tools.getDistatce(lat, Double.valueOf(Latitude), longt, Double.valueOf(Longitude));
					} catch (NumberFormatException e) {
						e.printStackTrace();
						continue;
					}
					// Types "1" and "2" build the same GoodsInfoBean. An item of any other rectype
					// is read but added to neither list.
					if (rectype.equals("1")) {
						GoodsInfoBean bean = new GoodsInfoBean(codnum, MainFigure, commodity, profile, price, orgprice, purchase, purchase, amount, browse, location, reorder, IndustryType, score,
								String.valueOf(length));
						goodsBeanlist.add(bean);
					} else if (rectype.equals("2")) {
						GoodsInfoBean bean = new GoodsInfoBean(codnum, MainFigure, commodity, profile, price, orgprice, purchase, purchase, amount, browse, location, reorder, IndustryType, score,
								String.valueOf(length));
						goodsBeanlist.add(bean);
					} else if (rectype.equals("3")) {// 商家
						// Shop beans keep the raw Latitude and Longitude text together with the
						// computed distance.
						TradeListBean bean = new TradeListBean(codnum, commodity, MainFigure, perprice, profile, adress, String.valueOf(length), type, location, reorder, IndustryType, score,
								Latitude, Longitude, discount);
						sellerlist.add(bean);
					}

				}
				setGoodsList();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	// 将字符串的时间转换成long 型时间戳
	private long timeConversion(String time) {
		long utime = 0;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			c.setTime(timeformat.parse(time));
			utime = c.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return utime;
	}

	// Replaces the sale, topic and time lists. Every activity adds a time entry, whatever its
	// type. "抢购" items also go to qianggoulist, carrying their times, and "专题" items go to
	// zhuantilist without times. Both tile sections are refreshed even for an empty reply, so
	// their default images appear.
	public void JSON_JXQiangTime(String json) { // 解析抢购json数据
		qianggoulist = new ArrayList<industryBean>();
		zhuantilist = new ArrayList<industryBean>();
		timeList = new ArrayList<ActivityTimeBean>();
		try {
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() == 0) {
				builder.append("抢购时间、");
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String activityid = jsob.getString("activityid"); // activityid
					String type = jsob.getString("type"); // 活动类型（专题，抢购）
					String theme = jsob.getString("theme"); // 图片标题
					String image = jsob.getString("image"); // 图片地址
					String profile = jsob.getString("profile"); // 图片副标题
					String starttimew = jsob.getString("starttime"); // 开始时间
					String endtimew = jsob.getString("endtime"); // 结束时间
					// 其他标题的活动时间
					ActivityTimeBean timebean = new ActivityTimeBean(String.valueOf(timeConversion(starttimew)), String.valueOf(timeConversion(endtimew)), theme);
					timeList.add(timebean);
					if (type.equals("抢购")) {
						startTime = timeConversion(starttimew);
						endTime = timeConversion(endtimew);

						// The arguments follow the order JSON_JXIndustry uses (id, icon, name,
						// codnum, Linktype, Linkadress). Here theme takes the name position and
						// profile the codnum position, which setZhuanTiInfo shows as the subtitle.
						industryBean bean = new industryBean(activityid, image, theme, profile, (startTime) + "", (endTime) + "");
						qianggoulist.add(bean);

					} else if (type.equals("专题")) {
						industryBean bean = new industryBean(activityid, image, theme, profile, null, null);
						zhuantilist.add(bean);
					}

				}
			}
			setZhuanTiInfo();
			setQiangGouInfo();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Posts level 1, an empty parentcodnum and the agent code to GetIndustry with Tools.timeout
	// for connect and read. A 200 reply is posted as message 6. Any other status or an I/O error
	// is only printed, so the loading dialog waits for its timer.
	private void getIndustry() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				String uri = getString(R.string.service) + "GetIndustry";
				HttpPost mhttpPost;
				try {

					mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("level", "1"));
					params.add(new BasicNameValuePair("parentcodnum", null));
					// Turns the text "null" in the shared Tools.agentcodnum into a real null. That
					// changes the value for every later request in the app.
					if (Tools.agentcodnum != null) {
						if (Tools.agentcodnum.equals("null")) {
							Tools.agentcodnum = null;
						}
					}
					params.add(new BasicNameValuePair("AgentCodnum", Tools.agentcodnum));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 6;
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

	// Replaces the industry list and always continues to getIndustryPageNum. An empty reply gives
	// zero pages and still closes the loading dialog. A JSONException skips that call, so the
	// dialog then depends on its timer.
	public void JSON_JXIndustry(String json) { // 解析行业json数据
		industrylist = new ArrayList<industryBean>();
		try {
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() == 0) {
				builder.append("行业分类、");
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String id = jsob.getString("id"); // id
					String industryIcon = jsob.getString("industryIcon"); // 图标
					String name = jsob.getString("name"); // 名称
					String codnum = jsob.getString("codnum");
					String Linktype = jsob.getString("Linktype"); // 跳转类型
					String Linkadress = jsob.getString("Linkadress"); // 链接

					industryBean bean = new industryBean(id, industryIcon, name, codnum, Linktype, Linkadress);
					industrylist.add(bean);
				}
			}
			getIndustryPageNum();// 设置行业图片

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Reloads only recommendations and industries; the activities, same-city tiles and ads keep
	// their current data. The industry reply registers the page receiver again and rebuilds the
	// pages.
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		regoodsSum = 1;
		try {
			getHOTGoods();
			getIndustry();
		} catch (OutOfMemoryError e) {
			System.out.println("--内存溢出，OutOfMemoryError--下拉刷新--");
		}
	}

	// No new request is made. With no goods loaded, including the case where only shops came back,
	// the footer just ends. Otherwise regoodsSum is incremented and the current list is rebound.
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (goodsBeanlist == null || goodsBeanlist.size() == 0) {
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			regoodsSum++;
			setGoodsList();
		}
	}

	// Same request pattern as getHOTGoods, against GetActivity with the agent code. The reply is
	// posted as message 7.
	private void getQiangTime() { // 抢购时间
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				try {
					URL url = new URL(getString(R.string.service) + "GetActivity?agentcodnum=" + Tools.agentcodnum);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					in = conn.getInputStream();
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
					Message msg = new Message();
					msg.what = 7;
					msg.obj = sb.toString();
					handler.sendMessage(msg);

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}

			}

		}).start();
	}

	// Cancels the loading timer, so if the fragment pauses within the first 10 seconds the dialog
	// closes only in getIndustryPageNum. Both carousels stop their timers.
	@Override
	public void onPause() { // 暂停轮播
		super.onPause();
		timer.cancel();
		mpager.stopTimer();
		mpager_center.stopTimer();
	}

	// Restarts each carousel's timer that is already bound, then registers the page receiver that
	// onStop removed.
	@Override
	public void onResume() {
		if (mpager != null) {
			mpager.startTimer();
		}
		if (mpager_center != null) {
			mpager_center.startTimer();
		}
		super.onResume();
		registerBoradcastReceiver();
	}

	// Same request pattern as getIndustry, posting only the agent code to GetCategories. A 200
	// reply is posted as message 13.
	private void getTongCheng() { // 同城分类
		new Thread(new Runnable() {
			@Override
			public void run() {

				String uri = getString(R.string.service) + "GetCategories";
				HttpPost mhttpPost;
				try {

					mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("AgentCodnum", Tools.agentcodnum));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 13;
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

	// Replaces the same-city list. The bean takes profile in the codnum position, shown as the
	// subtitle, and ChargeRule in the Linktype position. textPao ends as the last usable
	// ChargeRule in reply order. Tiles are refreshed even for an empty reply.
	public void JSON_JXTongCheng(String json) { // 解析同城json数据
		tongchenglist = new ArrayList<industryBean>();
		try {
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() == 0) {
				builder.append("同城分类、");
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String id = jsob.getString("id"); // id
					String name = jsob.getString("name"); // 名称
					String profile = jsob.getString("profile"); // 副标题
					String image = jsob.getString("image"); // 图标
					String ChargeRule = jsob.getString("ChargeRule"); // 收费规则

					if (ChargeRule != null && !ChargeRule.equals("") && !ChargeRule.equals("null")) {
						textPao = ChargeRule;
					}

					industryBean bean = new industryBean(id, image, name, profile, ChargeRule, null);
					tongchenglist.add(bean);
				}
			}
			setTongChengInfo();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Fills up to three sale tiles in list order. A missing, empty or "null" image path uses the
	// tile's bundled background instead of loading. An empty or null list sets all three
	// backgrounds, and tiles past the list size keep their layout content.
	private void setQiangGouInfo() {
		if (qianggoulist != null && qianggoulist.size() > 0) {
			if (qianggoulist.size() >= 1) {
				Home_QiangGou_Title_1.setText(qianggoulist.get(0).getIndustryName());
				if (qianggoulist.get(0).getIndustryImag() != null && !qianggoulist.get(0).getIndustryImag().equals("") && !qianggoulist.get(0).getIndustryImag().equals("null")) {
					Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + qianggoulist.get(0).getIndustryImag(), Home_QiangGou_imag_1, options, animateFirstListener);
				} else {
					Home_QiangGou_imag_1.setBackgroundResource(R.drawable.qinag_goods_1);
				}
			}
			if (qianggoulist.size() >= 2) {
				Home_QiangGou_Title_2.setText(qianggoulist.get(1).getIndustryName());
				if (qianggoulist.get(1).getIndustryImag() != null && !qianggoulist.get(1).getIndustryImag().equals("") && !qianggoulist.get(1).getIndustryImag().equals("null")) {
					Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + qianggoulist.get(1).getIndustryImag(), Home_QiangGou_imag_2, options, animateFirstListener);
				} else {
					Home_QiangGou_imag_2.setBackgroundResource(R.drawable.qinag_goods_2);
				}
			}
			if (qianggoulist.size() >= 3) {
				Home_QiangGou_Title_3.setText(qianggoulist.get(2).getIndustryName());
				if (qianggoulist.get(2).getIndustryImag() != null && !qianggoulist.get(2).getIndustryImag().equals("") && !qianggoulist.get(2).getIndustryImag().equals("null")) {
					Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + qianggoulist.get(2).getIndustryImag(), Home_QiangGou_imag_3, options, animateFirstListener);
				} else {
					Home_QiangGou_imag_3.setBackgroundResource(R.drawable.qinag_goods_3);
				}
			}
		}else {
			Home_QiangGou_imag_1.setBackgroundResource(R.drawable.qinag_goods_1);
			Home_QiangGou_imag_2.setBackgroundResource(R.drawable.qinag_goods_2);
			Home_QiangGou_imag_3.setBackgroundResource(R.drawable.qinag_goods_3);
		}
	}

	// Fills up to four topic tiles, using the same image fallback rule as the sale tiles with the
	// zhuanti_four drawables. The subtitle is only set when the codnum-slot text is not empty and
	// not "null".
	private void setZhuanTiInfo() {
		if(zhuantilist!=null&&zhuantilist.size()>0){
		if (zhuantilist.size() >= 1) {
				Home_ZhuanTi_Title_1.setText(zhuantilist.get(0).getIndustryName());
				if (zhuantilist.get(0).getIndustryCodnum() != null && !zhuantilist.get(0).getIndustryCodnum().equals("null") && !zhuantilist.get(0).getIndustryCodnum().equals("")) {
					Home_ZhuanTi_Title2_1.setText(zhuantilist.get(0).getIndustryCodnum());
				}
				if (zhuantilist.get(0).getIndustryImag() != null && !zhuantilist.get(0).getIndustryImag().equals("") && !zhuantilist.get(0).getIndustryImag().equals("null")) {
					Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + zhuantilist.get(0).getIndustryImag(), Home_ZhuanTi_imag_1, options, animateFirstListener);
				}else{
					Home_ZhuanTi_imag_1.setBackgroundResource(R.drawable.zhuanti_four_1);
				}
			}
			if (zhuantilist.size() >= 2) {
				Home_ZhuanTi_Title_2.setText(zhuantilist.get(1).getIndustryName());
				if (zhuantilist.get(1).getIndustryCodnum() != null && !zhuantilist.get(1).getIndustryCodnum().equals("null") && !zhuantilist.get(1).getIndustryCodnum().equals("")) {
					Home_ZhuanTi_Title2_2.setText(zhuantilist.get(1).getIndustryCodnum());
				}
				if (zhuantilist.get(1).getIndustryImag() != null && !zhuantilist.get(1).getIndustryImag().equals("") && !zhuantilist.get(1).getIndustryImag().equals("null")) {
					Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + zhuantilist.get(1).getIndustryImag(), Home_ZhuanTi_imag_2, options, animateFirstListener);
				}else{
					Home_ZhuanTi_imag_2.setBackgroundResource(R.drawable.zhuanti_four_3);
				}
			}
			if (zhuantilist.size() >= 3) {
				Home_ZhuanTi_Title_3.setText(zhuantilist.get(2).getIndustryName());
				if (zhuantilist.get(2).getIndustryCodnum() != null && !zhuantilist.get(2).getIndustryCodnum().equals("null") && !zhuantilist.get(2).getIndustryCodnum().equals("")) {
					Home_ZhuanTi_Title2_3.setText(zhuantilist.get(2).getIndustryCodnum());
				}
				if (zhuantilist.get(2).getIndustryImag() != null && !zhuantilist.get(2).getIndustryImag().equals("") && !zhuantilist.get(2).getIndustryImag().equals("null")) {
					Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + zhuantilist.get(2).getIndustryImag(), Home_ZhuanTi_imag_3, options, animateFirstListener);
				}else{
					Home_ZhuanTi_imag_3.setBackgroundResource(R.drawable.zhuanti_four_4);
				}
			}
			if (zhuantilist.size() >= 4) {
				Home_ZhuanTi_Title_4.setText(zhuantilist.get(3).getIndustryName());
				if (zhuantilist.get(3).getIndustryCodnum() != null && !zhuantilist.get(3).getIndustryCodnum().equals("null") && !zhuantilist.get(3).getIndustryCodnum().equals("")) {
					Home_ZhuanTi_Title2_4.setText(zhuantilist.get(3).getIndustryCodnum());
				}
				if (zhuantilist.get(3).getIndustryImag() != null && !zhuantilist.get(3).getIndustryImag().equals("") && !zhuantilist.get(3).getIndustryImag().equals("null")) {
					Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + zhuantilist.get(3).getIndustryImag(), Home_ZhuanTi_imag_4, options, animateFirstListener);
				}else{
					Home_ZhuanTi_imag_4.setBackgroundResource(R.drawable.zhuanti_four_5);
				}
			}
		}else{
			Home_ZhuanTi_imag_1.setBackgroundResource(R.drawable.zhuanti_four_1);
			Home_ZhuanTi_imag_2.setBackgroundResource(R.drawable.zhuanti_four_3);
			Home_ZhuanTi_imag_3.setBackgroundResource(R.drawable.zhuanti_four_4);
			Home_ZhuanTi_imag_4.setBackgroundResource(R.drawable.zhuanti_four_5);
		}
	}

	// Fills tile 1 when the list has at least one item, tile 2 at two, tile 4 at four, tile 5 at
	// five, and tile 6 only when there are exactly six. This method leaves tile 3 and item index 2
	// untouched.
	private void setTongChengInfo() {
		if (tongchenglist != null && tongchenglist.size() > 0) {
			if (tongchenglist.size() >= 1) {
				Home_TongCheng_Title_1.setText(tongchenglist.get(0).getIndustryName());
				String title2 = tongchenglist.get(0).getIndustryCodnum();
				// The subtitle is skipped only for null or the text "null"; an empty string is
				// still set.
				if (title2 != null && !(title2.equals("null"))) {
					Home_TongCheng_Title2_1.setText(title2);
				}
				if (tongchenglist.get(0).getIndustryImag() != null && !tongchenglist.get(0).getIndustryImag().equals("") && !tongchenglist.get(0).getIndustryImag().equals("null")) {
					Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + tongchenglist.get(0).getIndustryImag(), Home_TongCheng_imag_1, options, animateFirstListener);
				}else{
					Home_TongCheng_imag_1.setBackgroundResource(R.drawable.tongcheng_1);
				}
			}
			if (tongchenglist.size() >= 2) {
				Home_TongCheng_Title_2.setText(tongchenglist.get(1).getIndustryName());
				String title2 = tongchenglist.get(1).getIndustryCodnum();
				if (title2 != null && !(title2.equals("null"))) {
					Home_TongCheng_Title2_2.setText(title2);
				}
				if (tongchenglist.get(1).getIndustryImag() != null && !tongchenglist.get(1).getIndustryImag().equals("") && !tongchenglist.get(1).getIndustryImag().equals("null")) {
					Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + tongchenglist.get(1).getIndustryImag(), Home_TongCheng_imag_2, options, animateFirstListener);
				}else{
					Home_TongCheng_imag_2.setBackgroundResource(R.drawable.tongcheng_3);
				}
			}
			if (tongchenglist.size() >= 4) {
				Home_TongCheng_Title_4.setText(tongchenglist.get(3).getIndustryName());
				String title2 = tongchenglist.get(3).getIndustryCodnum();
				if (title2 != null && !(title2.equals("null"))) {
					Home_TongCheng_Title2_4.setText(title2);
				}
				if (tongchenglist.get(3).getIndustryImag() != null && !tongchenglist.get(3).getIndustryImag().equals("") && !tongchenglist.get(3).getIndustryImag().equals("null")) {
					Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + tongchenglist.get(3).getIndustryImag(), Home_TongCheng_imag_4, options, animateFirstListener);
				}else{
					Home_TongCheng_imag_4.setBackgroundResource(R.drawable.tongcheng_4);
				}
			}
			if (tongchenglist.size() >= 5) {
				Home_TongCheng_Title_5.setText(tongchenglist.get(4).getIndustryName());
				String title2 = tongchenglist.get(4).getIndustryCodnum();
				if (title2 != null && !(title2.equals("null"))) {
					Home_TongCheng_Title2_5.setText(title2);
				}
				if (tongchenglist.get(4).getIndustryImag() != null && !tongchenglist.get(4).getIndustryImag().equals("") && !tongchenglist.get(4).getIndustryImag().equals("null")) {
					Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + tongchenglist.get(4).getIndustryImag(), Home_TongCheng_imag_5, options, animateFirstListener);
				}else{
					Home_TongCheng_imag_5.setBackgroundResource(R.drawable.tongcheng_5);
				}
			}
			if (tongchenglist.size() == 6) {
				Home_TongCheng_Title_6.setText(tongchenglist.get(5).getIndustryName());
				String title2 = tongchenglist.get(5).getIndustryCodnum();
				if (title2 != null && !(title2.equals("null"))) {
					Home_TongCheng_Title2_6.setText(title2);
				}
				if (tongchenglist.get(5).getIndustryImag() != null && !tongchenglist.get(5).getIndustryImag().equals("") && !tongchenglist.get(5).getIndustryImag().equals("null")) {
					Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + tongchenglist.get(5).getIndustryImag(), Home_TongCheng_imag_6, options, animateFirstListener);
				}else{
					Home_TongCheng_imag_6.setBackgroundResource(R.drawable.tongcheng_6);
				}
			}
		}else{
			Home_TongCheng_imag_1.setBackgroundResource(R.drawable.tongcheng_1);
			Home_TongCheng_imag_2.setBackgroundResource(R.drawable.tongcheng_3);
			Home_TongCheng_imag_4.setBackgroundResource(R.drawable.tongcheng_4);
			Home_TongCheng_imag_5.setBackgroundResource(R.drawable.tongcheng_5);
			Home_TongCheng_imag_6.setBackgroundResource(R.drawable.tongcheng_6);
		}
	}

	// The URI set is static and synchronized, so it is shared by every instance and by image
	// loader callbacks on any thread. A URI fades in over 500 ms only the first time it loads in
	// the process, and later loads of it appear without animation.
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


}
