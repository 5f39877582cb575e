/*
 * Shows one product's details from the server and lets the user favourite it, add it to the cart,
 * buy it, call or open its store, read its comments and see the store on a map. Each network call
 * runs on its own worker thread and posts its result to the single handler made in onCreate, which
 * dispatches on msg.what: 1 fills the page, 2 reports a favourite toggle, 4 reports an
 * add-to-cart, 6 refreshes the cart count, and 7 opens the login screen. JSON_JX stores the parsed
 * values in fields and builds the bean that the buy button hands to the order screen, so buying
 * does nothing until the details have arrived. The user id is re-read from the "userInfo"
 * preferences on every click, so a login made elsewhere takes effect without restarting this
 * screen.
 */
package com.example.citiescheap.Activity;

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
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.MyPagerGalleryViewAll;
import com.custom.view.ObservableScrollView;
import com.custom.view.ScrollViewListener;
import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Activity.ShopStore.StoreAll;
import com.example.citiescheap.Activity.ShopStore.StorePerson;
import com.example.citiescheap.Activity.ShopStore.StoreQiYe;
import com.example.citiescheap.Bean.ADLinkBean;
import com.example.citiescheap.Bean.GoodsInfoBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.ADclickUtils;
import com.example.citiescheap.Utils.ActivityWebView;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.toMyShared;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * The handler is an anonymous inner class that keeps a reference to this activity, which is what
 * the lint suppression covers. Most fields below hold either views or the raw strings parsed from
 * the details JSON, and click handling later reads those strings back.
 */
@SuppressLint("HandlerLeak")
public class GoodsDetailsActivity extends Activity implements View.OnClickListener {
	// 返回
	private ImageView good_details_back;
	private ImageView good_details_shared;
	private TextView good_details_title;
	private LinearLayout linear_good_details_NotSong;

	// 收藏
	private ImageView good_details_shoucang;
	// 图片指示点层
	private LinearLayout good_details_images_overlay;
	/**
	 * Floating bar whose visibility follows the scroll position: hidden while the page is scrolled
	 * to the very top, shown otherwise.
	 */
	private LinearLayout linear_good_details_bar;
	// 图片
	private MyPagerGalleryViewAll good_details_images;
	/**
	 * Image carousel bound to the good_details_images view. It is started only from JSON_JX, once
	 * at least one picture path has been parsed.
	 */
	private MyPagerGalleryViewAll mpager;
	/**
	 * Container that receives the carousel's indicator dots.
	 */
	private LinearLayout ovalLayout;
	// 价格
	private TextView good_details_price;
	// 名称
	private TextView good_details_name;
	// 数量
	private TextView good_details_amount;
	// 浏览量
	private TextView good_details_browse;
	// 限购数量
	private TextView good_details_purchamount;
	// 截止时间
	private LinearLayout linear_good_details_purchdate;
	/**
	 * Hidden when the details text is empty or "null".
	 */
	private LinearLayout Linear_goods_details_name;
	/**
	 * Hidden when the parameters text is empty or "null".
	 */
	private LinearLayout Linear_goods_canshu_name;

	private TextView good_details_purchdate;
	// 详情
	private TextView good_details_details;
	// 参数
	private TextView good_details_params;
	// 评价
	private RelativeLayout relative_good_details_ping;
	/**
	 * Receives a star drawable chosen from a whole-number score between 0 and 5.
	 */
	private ImageView good_details_ping_xing;
	private LinearLayout linear_good_details_ping;
	// 商家名称
	private RelativeLayout rela_good_details_store;
	private TextView good_details_store_name;
	// 商家地址
	private LinearLayout linear_good_details_store_address;
	private TextView good_details_store_address;
	// 商家电话
	private LinearLayout linear_good_details_store_phone;
	private TextView good_details_store_phone;
	// 购物车
	private LinearLayout linear_good_details_store_shoppingCar;
	// 购物车数量
	private TextView good_details_car_num;
	// 购买
	private TextView good_details_buy;
	// 加入购物车
	private TextView good_details_shoppingCar;

	/**
	 * Read for the "userid" key; an empty string means no one is logged in.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Bounds for dragging in ImgBtnOnTouchListener; set by init.
	 */
	private int screenWidth;// 屏幕宽
	private int screenHeight;// 屏幕高

	// 商品详细
	private String goodsId;
	// "1" 为抢购
	private String isQiangGou;
	/**
	 * Assigned twice in JSON_JX, first from "ShopCodnum" and then from "codnum". The later value
	 * is the one the store screens and the bean receive.
	 */
	private String shopCodnum;
	private String mainFigure;
	private String image;
	private String commodity;
	private String profile;
	private String details;
	private String price;
	private String orgprice;
	private String browse;
	private String purchamount;
	private String amount;
	private String purchase;
	private String goodsparameters;
	private String score;
	/**
	 * The server sends these delivery flags as strings; "1" means supported or free. The postage
	 * value also becomes the delivery price on the bean when buying.
	 */
	private String isdelivery;
	private String isfs;
	private String postage;
	private String purchdate;
	private String longitude;
	private String latitude;
	private String shopName;
	private String shopAddess;
	/**
	 * Replaced by the server's "type" in JSON_JX. When opening the store, 1 selects StoreAll, 3
	 * selects StorePerson and any other number selects StoreQiYe.
	 */
	private String type = "1";
	private String shopProfile;
	private String shopPhone;
	/**
	 * Initial cart count from the details response. Later counts come from JSON_JXBuyCarGoodsNum
	 * or from the local increment after an add.
	 */
	private String cartnum;

	/**
	 * Captions are added only for entries with exactly two comma parts, so the two lists can
	 * differ in length. For example, "a.jpg,Front;b.jpg" gives pictures [a.jpg, b.jpg] and
	 * captions [Front].
	 */
	private List<String> imagePics;
	private List<String> imageTxts;
	// 是否需要配送 1送货上门，0上门自取
	private String isneedeliver;
	// 行业
	private String industryType;

	// 用户ID
	private String userId;

	// 商品详情信息
	private GoodsInfoBean bean;

	// 送货上门 上门自取
	private LinearLayout linear_good_details_isdelivery;
	/**
	 * Toggling it sets isneedeliver in onClick: "1" when checked, "0" when unchecked. Until the
	 * first toggle, isneedeliver stays null.
	 */
	private CheckBox good_details_isdelivery;
	private TextView good_details_isdeliveryAndIsfs;
	private TextView good_details_isfs;

	// ViewPager广告
	private String[] uris;
	private Bitmap bitmap;
	private List<ADLinkBean> linkList;
	/**
	 * Created on the main thread in onCreate, so handleMessage runs on the UI thread. This is what
	 * lets the worker threads' results touch views.
	 */
	private Handler handler;

	private ObservableScrollView scroll_good_details;

	// 数据缓存
	private ACache aCache;

	/**
	 * Binds the views, restores the product id, creates the handler and only then starts the
	 * details download.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_details);
		// Sets the result up front so the caller receives 1001001 even when the user leaves with
		// the system back key.
		setResult(1001001, new Intent());
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("userid", "");

		// After the process has been recreated, the id comes from the bundle written by
		// onSaveInstanceState rather than from the launching intent.
		if (savedInstanceState != null) {
			goodsId = savedInstanceState.getString("goodsID", "");
			isQiangGou = savedInstanceState.getString("isQiangGou", "");
		} else {
			// 获取商品ID
			goodsId = getIntent().getStringExtra("goodsID");
			// Both extras may be absent and then stay null. A null isQiangGou is treated as a
			// normal, non-flash-sale product.
			isQiangGou = getIntent().getStringExtra("isQiangGou");
		}

		good_details_back = (ImageView) findViewById(R.id.good_details_back);
		good_details_back.setOnClickListener(this);
		good_details_shoucang = (ImageView) findViewById(R.id.good_details_shoucang);
		good_details_shoucang.setOnClickListener(this);

		good_details_shared = (ImageView) findViewById(R.id.good_details_shared);
		good_details_shared.setOnClickListener(this);

		good_details_title = (TextView) findViewById(R.id.good_details_title);
		linear_good_details_NotSong = (LinearLayout) findViewById(R.id.linear_good_details_NotSong);
		good_details_title.setText("商品详情");

		good_details_price = (TextView) findViewById(R.id.good_details_price);
		good_details_name = (TextView) findViewById(R.id.good_details_name);
		good_details_amount = (TextView) findViewById(R.id.good_details_amount);
		good_details_browse = (TextView) findViewById(R.id.good_details_browse);
		good_details_purchamount = (TextView) findViewById(R.id.good_details_purchamount);
		linear_good_details_purchdate = (LinearLayout) findViewById(R.id.linear_good_details_purchdate);
		Linear_goods_details_name = (LinearLayout) findViewById(R.id.Linear_goods_details_name);

		Linear_goods_canshu_name = (LinearLayout) findViewById(R.id.Linear_goods_canshu_name);

		good_details_purchdate = (TextView) findViewById(R.id.good_details_purchdate);
		good_details_details = (TextView) findViewById(R.id.good_details_details);
		good_details_params = (TextView) findViewById(R.id.good_details_params);
		relative_good_details_ping = (RelativeLayout) findViewById(R.id.relative_good_details_ping);
		relative_good_details_ping.setOnClickListener(this);
		good_details_ping_xing = (ImageView) findViewById(R.id.good_details_ping_xing);

		linear_good_details_ping = (LinearLayout) findViewById(R.id.linear_good_details_ping);
		linear_good_details_ping.setOnClickListener(this);
		rela_good_details_store = (RelativeLayout) findViewById(R.id.rela_good_details_store);
		rela_good_details_store.setOnClickListener(this);
		good_details_store_name = (TextView) findViewById(R.id.good_details_store_name);
		good_details_store_name.setOnClickListener(this);
		linear_good_details_store_address = (LinearLayout) findViewById(R.id.linear_good_details_store_address);
		linear_good_details_store_address.setOnClickListener(this);
		good_details_store_address = (TextView) findViewById(R.id.good_details_store_address);
		linear_good_details_store_phone = (LinearLayout) findViewById(R.id.linear_good_details_store_phone);
		linear_good_details_store_phone.setOnClickListener(this);
		good_details_store_phone = (TextView) findViewById(R.id.good_details_store_phone);
		linear_good_details_store_shoppingCar = (LinearLayout) findViewById(R.id.linear_good_details_store_shoppingCar);
		linear_good_details_store_shoppingCar.setOnClickListener(this);
		good_details_car_num = (TextView) findViewById(R.id.good_details_car_num);
		good_details_buy = (TextView) findViewById(R.id.good_details_buy);
		good_details_buy.setOnClickListener(this);
		good_details_shoppingCar = (TextView) findViewById(R.id.good_details_shoppingCar);
		good_details_shoppingCar.setOnClickListener(this);

		// 是否是抢购商品
		if (isQiangGou != null && !isQiangGou.equals("") && !isQiangGou.equals("null") && isQiangGou.equals("1")) {
			good_details_buy.setText("立即抢购");
			good_details_shoppingCar.setVisibility(View.GONE);
		}

		// 配送 自取
		linear_good_details_isdelivery = (LinearLayout) findViewById(R.id.linear_good_details_isdelivery);
		good_details_isdeliveryAndIsfs = (TextView) findViewById(R.id.good_details_isdeliveryAndIsfs);
		good_details_isdelivery = (CheckBox) findViewById(R.id.good_details_isdelivery);
		good_details_isdelivery.setOnClickListener(this);

		linear_good_details_bar = (LinearLayout) findViewById(R.id.linear_good_details_bar);

		good_details_isfs = (TextView) findViewById(R.id.good_details_isfs);

		// 滚动变化
		scroll_good_details = (ObservableScrollView) findViewById(R.id.scroll_good_details);
		// The listener reacts only to the vertical offset; y == 0 means the page is at its top.
		scroll_good_details.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				if (y == 0) {
					linear_good_details_bar.setVisibility(View.GONE);
				} else {
					linear_good_details_bar.setVisibility(View.VISIBLE);
				}
			}
		});
		mpager = (MyPagerGalleryViewAll) findViewById(R.id.good_details_images);
		ovalLayout = (LinearLayout) findViewById(R.id.good_details_images_overlay);

		// 处理网络返回结果及去往登录界面
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Cases 1, 2 and 6 call toString on msg.obj, so senders must never post a null
				// object with those codes. Case 4 checks for null because getAddCar posts whatever
				// HttpUtils returned.
				switch (msg.what) {
				case 1:
					JSON_JX(msg.obj.toString());
					break;
				case 2:
					JSON_JXAddShouC(msg.obj.toString());
					break;
				case 4:
					if (msg.obj != null) {
						JSONArray jsar = (JSONArray) msg.obj;
						JSON_JXAddCar(jsar);
					}
					break;
				case 6:
					// msg.obj here is a JSONArray, and its toString yields JSON text that the
					// parser reads back in.
					JSON_JXBuyCarGoodsNum(msg.obj.toString());
					break;
				case 7:
					// Request code 0 is what onActivityResult matches to refresh the cart count
					// after a login.
					Intent i = new Intent(GoodsDetailsActivity.this, EntryActivity.class);
					startActivityForResult(i, 0);
					break;
				default:
					break;
				}
			}
		};

		// Must run after the handler is assigned, because the worker thread posts its result
		// through it.
		getGoodsDetails();

		// 图片点击跳转链接
		mpager.setMyOnItemClickListener(new MyPagerGalleryViewAll.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				if (linkList != null) {
					if (linkList.get(curIndex).getLinkType() != null && !linkList.get(curIndex).getLinkType().equals("")
							&& !linkList.get(curIndex).getLinkType().equals("null")) {
						if (linkList.get(curIndex).getUriLink() != null && !linkList.get(curIndex).getUriLink().equals("")
								&& !linkList.get(curIndex).getUriLink().equals("null")) {
							// Link type "0" is handled internally and needs a comma in the link
							// before ADclickUtils is used; without a comma nothing happens. Any
							// other non-empty type opens the link in the web view, with the item
							// title as its name.
							if (linkList.get(curIndex).getLinkType().equals("0")) {
								if (linkList.get(curIndex).getUriLink() != null
										&& linkList.get(curIndex).getUriLink().indexOf(",") != -1) {
									ADclickUtils adclick = new ADclickUtils(GoodsDetailsActivity.this, linkList.get(curIndex).getUriLink());
									adclick.startClick();
								}
							} else {
								// 外链
								Toast.makeText(GoodsDetailsActivity.this, "外部链接", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(GoodsDetailsActivity.this, ActivityWebView.class);
								intent.putExtra("wangzhi", linkList.get(curIndex).getUriLink());
								intent.putExtra("name", linkList.get(curIndex).getTitle());
								startActivity(intent);
							}
						}
					}

				}
			}
		});
	}

	/**
	 * Saves the two keys that onCreate reads back, so the same product reloads after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("goodsID", goodsId);
		outState.putString("isQiangGou", isQiangGou);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View arg0) {
		// Re-read on every click because login can happen after this screen was created, for
		// example through the dialog.
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("userid", "");
		switch (arg0.getId()) {
		//返回
		case R.id.good_details_back:
			finish();
			break;
		//分享
		case R.id.good_details_shared:
			toMyShared.showShare(getApplicationContext(), shopName, "http://m.goods-portal.example/GoodsHome/Detail/" + goodsId,
					shopProfile, "http://m.goods-portal.example/GoodsHome/Detail/" + goodsId, "赞赞赞！", mainFigure);
			break;
		//收藏
		case R.id.good_details_shoucang:
			// The server toggles the favourite state; JSON_JXAddShouC reports which way it went.
			if (userId != null && !userId.equals("")) {
				getAddShouCang();
			} else {
				showdialog();
			}
			break;
		//配送
		case R.id.good_details_isdelivery:
			if (good_details_isdelivery.isChecked()) {
				isneedeliver = "1";
			} else {
				isneedeliver = "0";
			}
			break;
		//评论
		case R.id.relative_good_details_ping:
		case R.id.linear_good_details_ping:
			// The value 19 is written to the shared Tools field before ShowFragmentActivity
			// starts, and the product id travels as the "GoodsID" extra.
			Tools.showfragmentID = 19;
			Intent intent2 = new Intent(getApplicationContext(), ShowFragmentActivity.class);
			intent2.putExtra("GoodsID", goodsId);
			startActivity(intent2);
			break;
		//商家
		case R.id.rela_good_details_store:
			// All four values come from JSON_JX, so before the details have loaded, or when the
			// server sent "null", this shows the data-error toast instead of navigating.
			if (shopCodnum == null || shopCodnum.trim().equals("") || shopCodnum.trim().equals("null")) {
				Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
			} else if (shopName == null || shopName.trim().equals("") || shopName.trim().equals("null")) {
				Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
			} else if (type == null || type.trim().equals("") || type.trim().equals("null")) {
				Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
			} else if (industryType == null || industryType.trim().equals("") || industryType.trim().equals("null")) {
				Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = null;
				// Integer.valueOf throws NumberFormatException when type is not numeric. For
				// example, type "2" falls through to StoreQiYe.
				if (Integer.valueOf(type) == 1) {
					intent = new Intent(this, StoreAll.class);
				} else if (Integer.valueOf(type) == 3) {
					intent = new Intent(this, StorePerson.class);
				} else {
					intent = new Intent(this, StoreQiYe.class);
				}
				intent.putExtra("sellerid", shopCodnum);
				intent.putExtra("name", shopName);
				intent.putExtra("IndustryCom", industryType);
				startActivity(intent);
			}

			break;
		//电话
		case R.id.linear_good_details_store_phone:
			// A missing number, blank or the text "null", shows a toast. Otherwise ACTION_CALL
			// dials directly, which Android allows only with the call-phone permission.
			if (shopPhone == null || shopPhone.trim().equals("") || shopPhone.trim().equals("null")) {
				Toast.makeText(getApplicationContext(), "暂无商家电话!", Toast.LENGTH_SHORT).show();
			} else {
				Intent mintent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + shopPhone);
				mintent.setData(data);
				startActivity(mintent);
			}
			break;
			//地址
		case R.id.linear_good_details_store_address:
			// Passes the store coordinates and identifiers parsed by JSON_JX; before loading,
			// these extras are null.
			Intent intenta = new Intent(this, AddessTradeOne.class);
			intenta.putExtra("lati", latitude);
			intenta.putExtra("longt", longitude);
			intenta.putExtra("type", type);
			intenta.putExtra("sellerid", shopCodnum);
			intenta.putExtra("sortid", industryType);
			startActivity(intenta);
			break;
			//购买
		case R.id.good_details_buy:
			if (userId != null && !userId.equals("")) {
				// The shared order list is emptied first, so an earlier product can never ride
				// along with this purchase.
				Tools.dinglist.clear();
				// 商品详情尚未加载
				if (bean == null) {
					break;
				}
				// isneedeliver can still be null here if the delivery checkbox was never toggled
				// and no add-to-cart has run.
				bean.setIsneedeliver(isneedeliver);
				// A missing or "null" postage becomes a delivery price of "0".
				if (postage != null && !postage.trim().equals("") && !postage.trim().equals("null")) {
					if (bean != null) {
						bean.setEliverPrice(postage);
					}
				} else {
					bean.setEliverPrice("0");
				}

				// Blocks the purchase when stock is empty, "null" or "0". The return leaves
				// onClick just as a break would.
				if (bean.getGoodsAmount() == null || bean.getGoodsAmount().trim().equals("")
						|| bean.getGoodsAmount().trim().equals("null") || bean.getGoodsAmount().trim().equals("0")) {
					Toast.makeText(this, "库存不足,暂时不能购买...", Toast.LENGTH_LONG).show();
					return;
				}
				// Buying from this page always orders exactly one item; the order screen is told
				// through isGoodsList = 1 that the items come from the list.
				bean.setBuyCount("1");
				Tools.dinglist.add(bean);
				Intent intent1 = new Intent(this, AddDingDan.class);
				intent1.putExtra("isGoodsList", 1);
				startActivity(intent1);
			} else {
				showdialog();
			}
			break;
			//加入购物车
		case R.id.good_details_shoppingCar:
			if (userId != null && !userId.equals("")) {
				getAddCar();
			} else {
				showdialog();
			}
			break;
			//购物车
		case R.id.linear_good_details_store_shoppingCar:
			if (userId != null && !userId.equals("")) {
				// The count is taken from the label's text, which JSON_JX, the cart refresh and
				// the local increment keep up to date.
				String carNum = good_details_car_num.getText().toString();
				if (carNum != null && carNum.trim().equals("0")) {
					Toast.makeText(this, "购物车没有商品!", Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(this, BuyCarActivity.class));
				}
			} else {
				showdialog();
			}
			break;

		default:
			break;
		}
	}

	// 加入购物车接口
	private void getAddCar() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = getString(R.string.service) + "AddMyShopingCart";
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userId);
				params.put("type", "1");
				params.put("goodscodnum", goodsId);
				params.put("amount", "1");
				// Writes "0", meaning pick-up, back into the field itself, so a later purchase
				// from this screen also sees "0" instead of null.
				if (isneedeliver == null || isneedeliver.trim().equals("")) {
					isneedeliver = "0";
				}
				params.put("isneedeliver", isneedeliver);
				JSONArray jsonArray = HttpUtils.requestMethod(path, params);
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 加入购物车解析
	public void JSON_JXAddCar(JSONArray jsar) {
		try {
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "未查到该商品的数据！", Toast.LENGTH_SHORT).show();
			} else {
				String tag = jsar.getJSONObject(0).getString("Column1");
				if (tag != null && tag.equals("1")) {
					Toast.makeText(getApplicationContext(), "购物车已存在！", Toast.LENGTH_SHORT).show();
				} else if (tag != null && tag.equals("2")) {
					Toast.makeText(getApplicationContext(), "已加入购物车！", Toast.LENGTH_SHORT).show();
					// The label must hold an integer, or Integer.valueOf throws. For example, "3"
					// becomes "4" without asking the server again.
					int a = Integer.valueOf(good_details_car_num.getText().toString());
					a++;
					good_details_car_num.setText(String.valueOf(a));
				} else if (tag != null && tag.equals("3")) {
					Toast.makeText(getApplicationContext(), "库存不足！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "加入购物车失败！", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 弹出登录
	private void showdialog() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
		alertbBuilder.setTitle("提示").setMessage("您尚未登陆,确定要登陆吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message message = handler.obtainMessage(7);
						handler.sendMessage(message);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();// 创建
		alertbBuilder.show();
	}

	// 接口加入收藏
	private void getAddShouCang() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = getString(R.string.service) + "AddMyCollect";

				try {
					HttpPost mhttpPost = new HttpPost(path);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userid", userId));
					params.add(new BasicNameValuePair("bm", goodsId));
					params.add(new BasicNameValuePair("type", "1"));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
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

	// 解析收藏
	public void JSON_JXAddShouC(String str) {
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "未查到该商品的数据！", Toast.LENGTH_SHORT).show();
			} else {
				String Column1 = jsar.getJSONObject(0).getString("Column1");
				if (Column1.equals("1")) {
					Toast.makeText(getApplicationContext(), "收藏成功！", Toast.LENGTH_SHORT).show();
				} else if (Column1.equals("2")) {
					Toast.makeText(getApplicationContext(), "取消收藏成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "收藏失败！", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取商品详情
	private void getGoodsDetails() {
		// 加载商品详情数据
		System.out.println("==goodsid==" + goodsId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(getString(R.string.service) + "GetGoodsDetails?goodsid=" + goodsId
							+ "&userID=" + userId);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);// 请求超时的设置
					conn.setReadTimeout(Tools.timeout);// 读取数据超时的设置
					InputStream in = null;
					StringBuffer sb = new StringBuffer();
					try {
						in = conn.getInputStream();
						// 读取输入流
						InputStreamReader ir = new InputStreamReader(in);
						BufferedReader br = new BufferedReader(ir);
						String line;
						// readLine drops the line breaks, so the body is joined into one string;
						// JSON does not depend on them.
						while ((line = br.readLine()) != null) {
							sb.append(line);
						}
						in.close();
						ir.close();
						br.close();
					} finally {
						if (in != null) {
							in.close();
						}
						// Runs even when reading fails, so the connection is always released.
						conn.disconnect();
					}
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 加载数据解析
	public void JSON_JX(String str) {
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "未查到该商品的数据！", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject object = jsar.getJSONObject(0);
				// 商品ID
				goodsId = object.getString("goodsid");
				shopCodnum = object.getString("ShopCodnum");
				// 商品图片
				mainFigure = object.getString("MainFigure");

				// 商品图片
				image = object.getString("image");
				if (image != null && !image.trim().equals("") && !image.trim().equals("null")) {
					// Pictures are separated by ";" and each one is "path" or "path,caption".
					// Blank and "null" entries are skipped.
					String[] images = image.split(";");
					imagePics = new ArrayList<String>();
					imageTxts = new ArrayList<String>();
					for (int i = 0; i < images.length; i++) {
						if (images[i] != null && !images[i].trim().equals("") && !images[i].trim().equals("null")) {
							String[] pathAndTxts = images[i].split(",");
							for (int j = 0; j < pathAndTxts.length; j++) {
								// Only the j == 0 pass adds anything: the path, plus its caption
								// when the entry split into exactly two parts.
								if (j == 0 && pathAndTxts[0] != null && !pathAndTxts[0].trim().equals("")
										&& !pathAndTxts[0].trim().equals("null")) {
									imagePics.add(pathAndTxts[j].trim());
									if (pathAndTxts.length == 2) {
										imageTxts.add(pathAndTxts[1].trim());
									}
								}
							}
						}
					}
					// An image string made only of blank entries gives an empty list, and then the
					// carousel is not started.
					if (imagePics.size() > 0) {
						// 显示商品图片
						mpager.start(this, imagePics
								.toArray(new String[0]), null, 3000, ovalLayout, R.drawable.dot_focused,
								R.drawable.dot_normal, null, imageTxts.toArray(new String[0]));
					}
				}

				// 商品名
				commodity = object.getString("commodity");
				if (commodity != null && !commodity.trim().equals("") && !commodity.trim().equals("null")) {
					good_details_name.setText(commodity);
				}

				// 简介
				profile = object.getString("profile");

				// 详情
				details = object.getString("details");
				if (details != null && !details.trim().equals("") && !details.trim().equals("null")) {
					// The details are HTML, rendered into styled text rather than shown as tags.
					good_details_details.setText(Html.fromHtml(details));
				} else {
					Linear_goods_details_name.setVisibility(View.GONE);
				}
				// 价格
				price = object.getString("price");

				// 是否是抢购商品
				if (isQiangGou != null && !isQiangGou.equals("") && !isQiangGou.equals("null")
						&& isQiangGou.equals("1")) {
					if (price != null && !price.trim().equals("") && !price.trim().equals("null")) {
						good_details_price.setText("￥" + price);
					}
				} else {
					if (price != null && !price.trim().equals("") && !price.trim().equals("null")) {
						good_details_price.setText("￥" + price);
					}
				}

				// 原价
				orgprice = object.getString("orgprice");
				// 浏览量
				browse = object.getString("browse");
				if (browse != null && !browse.trim().equals("") && !browse.trim().equals("null")) {
					good_details_browse.setText(browse);
				}

				// 购买限额
				purchamount = object.getString("purchamount");
				if (purchamount != null && !purchamount.trim().equals("") && !purchamount.trim().equals("null")) {
					// A limit of "0" means no limit and is shown as the unlimited label.
					if (purchamount.trim().equals("0")) {
						good_details_purchamount.setText("不限");
					} else {
						good_details_purchamount.setText(purchamount);
					}
				}

				// 总共发布量
				amount = object.getString("amount");
				if (amount != null && !amount.trim().equals("") && !amount.trim().equals("null")) {
					good_details_amount.setText(amount);
				}

				// 已购买数量
				purchase = object.getString("purchase");
				// 商品参数
				goodsparameters = object.getString("goodsparameters");
				if (goodsparameters != null && !goodsparameters.trim().equals("") && !goodsparameters.trim().equals("null")) {
					good_details_params.setText(goodsparameters);
				} else {
					Linear_goods_canshu_name.setVisibility(View.GONE);
				}

				// 得分
				score = object.getString("score");
				if (score != null && !score.trim().equals("") && !score.trim().equals("null")) {
					// Only exact whole values 0 to 5 match. A score such as "3.5" matches no
					// branch and leaves the star image unchanged, and non-numeric text makes
					// Double.valueOf throw.
					if (Double.valueOf(score) == 0) {
						good_details_ping_xing.setBackgroundResource(R.drawable.ping_xing_0);
					} else if (Double.valueOf(score) == 1) {
						good_details_ping_xing.setBackgroundResource(R.drawable.ping_xing_1);
					} else if (Double.valueOf(score) == 2) {
						good_details_ping_xing.setBackgroundResource(R.drawable.ping_xing_2);
					} else if (Double.valueOf(score) == 3) {
						good_details_ping_xing.setBackgroundResource(R.drawable.ping_xing_3);
					} else if (Double.valueOf(score) == 4) {
						good_details_ping_xing.setBackgroundResource(R.drawable.ping_xing_4);
					} else if (Double.valueOf(score) == 5) {
						good_details_ping_xing.setBackgroundResource(R.drawable.ping_xing_5);
					}
				} else {
					good_details_ping_xing.setBackgroundResource(R.drawable.ping_xing_0);
				}

				// 是否在线配送
				isdelivery = object.getString("isdelivery");
				// 是否包邮
				isfs = object.getString("isfs");
				// 运费
				postage = object.getString("postage");

				// Only "1" shows the delivery row and hides the no-delivery row. The text then
				// depends on isfs: "1" gives free shipping, otherwise the postage is shown, with 0
				// when it is missing.
				if (isdelivery != null && isdelivery.trim().equals("1")) {
					linear_good_details_isdelivery.setVisibility(View.VISIBLE);
					linear_good_details_NotSong.setVisibility(View.GONE);

					if (isfs != null && isfs.trim().equals("1")) {
						good_details_isdeliveryAndIsfs.setText("支持送货,包邮");
					} else {
						if (postage != null && !postage.trim().equals("") && !postage.trim().equals("null")) {
							good_details_isdeliveryAndIsfs.setText("支持送货,邮费" + postage + "元.");
						} else {
							good_details_isdeliveryAndIsfs.setText("支持送货,邮费0元.");
						}
					}
					good_details_isdeliveryAndIsfs.setVisibility(View.VISIBLE);
					good_details_isdelivery.setVisibility(View.VISIBLE);
					good_details_isfs.setVisibility(View.VISIBLE);

				} else {
					linear_good_details_NotSong.setVisibility(View.VISIBLE);
				}

				// 行业
				industryType = object.getString("IndustryType");
				// 开始购买时间
				purchdate = object.getString("purchdate");
				if (purchdate != null && !purchdate.trim().equals("") && !purchdate.trim().equals("null")) {
					// A date of "-" hides the whole date row instead of showing the dash.
					if (purchdate.trim().equals("-")) {
						linear_good_details_purchdate.setVisibility(View.GONE);
					} else {
						good_details_purchdate.setText(purchdate);
					}
				}

				// 经度 用于商家地址Map定位
				longitude = object.getString("Longitude");
				// 纬度
				latitude = object.getString("Latitude");
				// 商家名称
				shopName = object.getString("sellerName");
				if (shopName != null && !shopName.trim().equals("") && !shopName.trim().equals("null")) {
					good_details_store_name.setText(shopName);
				}

				// 商家地址
				shopAddess = object.getString("adress");
				if (shopAddess != null && !shopAddess.trim().equals("") && !shopAddess.trim().equals("null")) {
					good_details_store_address.setText(shopAddess);
				}

				// 商家类型
				type = object.getString("type");
				// Replaces the "ShopCodnum" value read earlier; this "codnum" is what the store,
				// map and bean use.
				shopCodnum = object.getString("codnum");
				shopProfile = object.getString("sellerprofile");
				shopPhone = object.getString("servicePhone");
				if (shopPhone != null && !shopPhone.trim().equals("") && !shopPhone.trim().equals("null")) {
					good_details_store_phone.setText(shopPhone);
				}

				// 购物车数量
				cartnum = object.getString("cartnum");
				if (cartnum != null && !cartnum.trim().equals("") && !cartnum.trim().equals("null")) {
					good_details_car_num.setText(cartnum);
				}

				// 商品详情信息
				bean = new GoodsInfoBean(goodsId, mainFigure, commodity, profile, price, "", "", purchamount, amount, "",
						"", "", industryType, "", "");
				bean.setShopCodNum(shopCodnum);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request code 0 comes from the login screen started by the handler. The new user id it
	 * returns is used to fetch the cart count, which arrives as message 6.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && data != null) {
			// 刷新购物车数量
			userId = data.getStringExtra("userid");
			// getStringExtra returns null when the login screen sent no id; then no refresh is
			// made.
			if (userId != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String path = getString(R.string.service) + "GetGoodsDetails";
						Map<String, String> map = new HashMap<String, String>();
						map.put("goodsid", "");
						map.put("userID", userId);
						JSONArray jsonArray = HttpUtils.requestMethod(path, map);
						if (jsonArray != null) {
							Message message = handler.obtainMessage();
							message.what = 6;
							message.obj = jsonArray;
							handler.sendMessage(message);
						}
					}
				}).start();
			}
		}
	}

	// 加入购物车刷新购物车数量
	public void JSON_JXBuyCarGoodsNum(String str) {
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "未查到购物车数据！", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject object = jsar.getJSONObject(0);
				good_details_car_num.setText(object.getString("cartnum"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs after onCreate and on every return to this screen, so the cart count is fetched again
	 * with an empty goodsid and the user id read in onCreate or onClick.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = getString(R.string.service) + "GetGoodsDetails";
				Map<String, String> map = new HashMap<String, String>();
				map.put("goodsid", "");
				map.put("userID", userId);
				JSONArray jsonArray = HttpUtils.requestMethod(path, map);
				if (jsonArray != null) {
					Message message = handler.obtainMessage();
					message.what = 6;
					message.obj = jsonArray;
					handler.sendMessage(message);
				}
			}
		}).start();

		// Clears any order items left behind when the user came back from the order screen.
		Tools.dinglist.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		// Sets the same result code as onCreate.
		setResult(1001001, intent);
	}

	/**
	 * Raw screen position of the previous touch event, used to compute each drag step.
	 */
	private float lastX;
	private float lastY;

	// 设置观点图标可移动位置
	private void init() {
		// Fills the drag bounds used by ImgBtnOnTouchListener.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels; // 得到宽度
		screenHeight = dm.heightPixels - 70; // 得到高度，有些机子总是遮住了底部，所以减去一些位移
	}

	// 设置观点图标移动监听
	class ImgBtnOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getRawX();
				lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The offset since the last event is added to all four edges, which keeps the
				// view's size unchanged.
				float dx = event.getRawX() - lastX;
				float dy = event.getRawY() - lastY;

				float left = v.getLeft() + dx;
				float top = v.getTop() + dy;
				float right = v.getRight() + dx;
				float bottom = v.getBottom() + dy;

				// Each clamp moves the opposite edge with it. For example, with width 100 and
				// screenWidth 1080, a computed right edge of 1100 becomes right 1080 and left 980.
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (right > screenWidth) {
					right = screenWidth;
					left = right - v.getWidth();

				}
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				if (bottom > screenHeight) {
					bottom = screenHeight;
					top = bottom - v.getHeight();
				}
				// Places the view directly at the new edges, converted to int.
				v.layout((int) left, (int) top, (int) right, (int) bottom);

				// Stored only after moving, so the next step measures from this position.
				lastX = event.getRawX();
				lastY = event.getRawY();
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so other handlers on the view, such as
			// a click listener, still receive it.
			return false;
		}
	}
}
