/*
 * Shows the details of one group-buy product. onCreate binds the views and reads the product id
 * and flash-sale flag, from the saved state or else from the launching intent, then starts a
 * worker thread that fetches the details from the service in R.string.service. The thread posts
 * the raw text to the main-thread handler as what 1, and JSON_JX parses it to fill the views, the
 * carousel and the sub-item list, and finally builds the order bean. onClick routes taps:
 * favouriting and buying need a stored user id, and without one a dialog offers login through
 * handler message 7. Buying only works after JSON_JX has built the bean, which is copied into the
 * shared order list Tools.dinglist.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.MyPagerGalleryViewAll;
import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Activity.ShopStore.StoreAll;
import com.example.citiescheap.Activity.ShopStore.StorePerson;
import com.example.citiescheap.Activity.ShopStore.StoreQiYe;
import com.example.citiescheap.Adapter.GroupGoodDetailsAdapter;
import com.example.citiescheap.Bean.GoodsBean;
import com.example.citiescheap.Bean.GoodsInfoBean;
import com.example.citiescheap.R;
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
import org.apache.http.HttpEntity;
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
 * 团购商品详情界面
 * 
 */
@SuppressLint("HandlerLeak")
public class GroupGoodsDetailsActivity extends Activity implements
		OnClickListener {
	private ACache aCache;
	private SharedPreferences sharedPreferences;
	/**
	 * Read from the "userInfo" preferences key "userid", where an empty string means nobody is
	 * logged in; onClick reloads it on every tap so a login made elsewhere is picked up.
	 */
	private String userId;
	private String goodsId;// 商品id
	/**
	 * Only the value "1" is treated as a flash sale when JSON_JX shows the price; it survives
	 * recreation through onSaveInstanceState.
	 */
	private String isQiangGou;// 是否抢购;
	private ImageView group_good_details_back;// 返回
	private ImageView group_good_details_shoucang;// 收藏
	private ImageView group_good_details_shared;// 分享
	private TextView group_good_details_price;// 商品现价
	private TextView group_good_details_orgprice;// 商品原价
	private TextView group_good_details_name;// 商品名称
	private TextView group_good_details_amount;// 商品剩余数量
	private TextView group_good_details_browse;// 商品浏览量
	private TextView group_good_details_purchamount;// 限购数量
	private TextView group_good_details_purchdate;// 团购时间
	private ListView group_good_listview;// listView
	private TextView group_good_details_details;// 商品详情
	private TextView group_good_details_store_name;// 商家门店名称
	private TextView group_good_details_store_address;// 商家门店地址
	private TextView group_good_details_store_phone;// 商家门店电话
	private TextView group_good_details_buy;// 购买
	private TextView group_good_details_isdeliveryAndIsfs;// 取货方法--是否有快递(只读)
	private CheckBox group_good_details_isdelivery;// 否送货(默认为0)
	private TextView group_good_details_isfs;// 是否包邮
	private ScrollView scroll_group_good_details;// 最外层ScrollView
	private MyPagerGalleryViewAll group_good_details_images;// 轮播图
	private LinearLayout group_good_details_images_overlay;// 轮播图圆点容器
	private TextView group_good_details_title;// 商品名
	private LinearLayout linear_group_good_details_ping;// 评论
	private RelativeLayout relative_group_good_details_ping;// 评论
	private ImageView group_good_details_ping_xing;// 评论星星
	private RelativeLayout rela_group_good_details_store;// 团购商家门店
	private LinearLayout linear_group_good_details_store_address;//团购商家门店地址
	private LinearLayout linear_group_good_details_store_phone;//团购商家门店电话
	private LinearLayout linear_group_good_details_isdelivery;//是否有快递
	private LinearLayout linear_group_good_details_purchdate;//团购时间
	private String[] uris;
	private Bitmap bitmap;

	private String shopCodnum;// 商家ID;

	private String title;// 名称
	private String image;// 图片;
	private List<String> imagePics;// 轮播图地址
	private List<String> imageTxts;// 轮播图文字
	private String mainFigure;// 分享图片
	private String memo;// 详情
	private String price;// 现价

	private String orgprice;// 原价
	private String browse;// 浏览量
	private String purchamount;// 限购数量
	private String amount;// 库存
	private String purchase;
	private String score;// 商品评分

	/**
	 * Server string; only "1" makes JSON_JX show the delivery row, checkbox and postage text.
	 */
	private String isdelivery;// 是否需要快递('0'否 '手动输入1是')
	private String isfs;// 是否包邮
	private String postage;// 邮费
	private String industryType;// 所属行业
	private String purchdate;// 团购时间(为空返回 - )
	private String goods;// 附属商品
	private List<GoodsBean> goodsList;// 实体集合
	private String longitude;// 经度
	private String latitude;// 纬度

	/**
	 * Starts as "1" but JSON_JX replaces it with the server's value; onClick parses it with
	 * Integer.valueOf to choose the store screen.
	 */
	private String type = "1";// 类型 1:普通商贸,2:企业认证,3:个体商贸
	private String shopName;// 商家名称
	private String shopAddess;// 商家地址
	private String shopPhone;// 商家电话;
	private String shopProfile;

	private GroupGoodDetailsAdapter adapter;

	/**
	 * Written only when the delivery checkbox is tapped ("1" checked, "0" unchecked); before the
	 * first tap it is null, and that value is copied into the bean on purchase.
	 */
	private String isneedeliver;// 是否需要快递 (默认为0)

	private Handler handler;

	/**
	 * Null until JSON_JX finishes parsing every key; the buy branch of onClick does nothing while
	 * it is null.
	 */
	private GoodsInfoBean bean;// 创建订单--自己拼的--要从新赋值的;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_goods_details);
		// Sets the result code up front so the caller receives 1001001 however this screen is
		// closed; onDestroy sets it again.
		setResult(1001001, new Intent());
		sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = sharedPreferences.getString("userid", "");

		// 接收传过来的商品id;
		if (savedInstanceState != null) {
			goodsId = savedInstanceState.getString("goodsID", "");
			isQiangGou=savedInstanceState.getString("isQiangGou", "");
		} else {
			goodsId = getIntent().getStringExtra("goodsID");
			isQiangGou=getIntent().getStringExtra("isQiangGou");
		}
		/* 绑定ID */
		group_good_details_back = (ImageView) findViewById(R.id.group_good_details_back);
		group_good_details_back.setOnClickListener(this);
		group_good_details_shoucang = (ImageView) findViewById(R.id.group_good_details_shoucang);
		group_good_details_shoucang.setOnClickListener(this);
		group_good_details_shared = (ImageView) findViewById(R.id.group_good_details_shared);
		group_good_details_shared.setOnClickListener(this);
		group_good_details_price = (TextView) findViewById(R.id.group_good_details_price);
		group_good_details_orgprice = (TextView) findViewById(R.id.group_good_details_orgprice);
		group_good_details_name = (TextView) findViewById(R.id.group_good_details_name);
		group_good_details_amount = (TextView) findViewById(R.id.group_good_details_amount);
		group_good_details_browse = (TextView) findViewById(R.id.group_good_details_browse);
		group_good_details_purchamount = (TextView) findViewById(R.id.group_good_details_purchamount);
		group_good_details_purchdate=(TextView) findViewById(R.id.group_good_details_purchdate);
		linear_group_good_details_purchdate=(LinearLayout) findViewById(R.id.linear_group_good_details_purchdate);
		group_good_listview = (ListView) findViewById(R.id.group_good_listview);
		group_good_details_details = (TextView) findViewById(R.id.group_good_details_details);
		relative_group_good_details_ping = (RelativeLayout) findViewById(R.id.relative_group_good_details_ping);
		relative_group_good_details_ping.setOnClickListener(this);
		group_good_details_ping_xing = (ImageView) findViewById(R.id.group_good_details_ping_xing);
		linear_group_good_details_ping = (LinearLayout) findViewById(R.id.linear_group_good_details_ping);
		linear_group_good_details_ping.setOnClickListener(this);
		rela_group_good_details_store = (RelativeLayout) findViewById(R.id.rela_group_good_details_store);
		rela_group_good_details_store.setOnClickListener(this);
		group_good_details_store_name = (TextView) findViewById(R.id.group_good_details_store_name);
		group_good_details_store_name.setOnClickListener(this);
		linear_group_good_details_store_address=(LinearLayout) findViewById(R.id.linear_group_good_details_store_address);
		linear_group_good_details_store_address.setOnClickListener(this);
		group_good_details_store_address = (TextView) findViewById(R.id.group_good_details_store_address);
		linear_group_good_details_store_phone=(LinearLayout) findViewById(R.id.linear_group_good_details_store_phone);
		linear_group_good_details_store_phone.setOnClickListener(this);
		group_good_details_store_phone = (TextView) findViewById(R.id.group_good_details_store_phone);
		group_good_details_buy = (TextView) findViewById(R.id.group_good_details_buy);
		group_good_details_buy.setOnClickListener(this);
		linear_group_good_details_isdelivery=(LinearLayout) findViewById(R.id.linear_group_good_details_isdelivery);
		group_good_details_isdeliveryAndIsfs = (TextView) findViewById(R.id.group_good_details_isdeliveryAndIsfs);
		group_good_details_isdelivery = (CheckBox) findViewById(R.id.group_good_details_isdelivery);
		group_good_details_isdelivery.setOnClickListener(this);
		group_good_details_isfs = (TextView) findViewById(R.id.group_good_details_isfs);
		scroll_group_good_details = (ScrollView) findViewById(R.id.scroll_group_good_details);
		mpager = (MyPagerGalleryViewAll) findViewById(R.id.group_good_details_images);
		ovalLayout = (LinearLayout) findViewById(R.id.group_good_details_images_overlay);

		// 获取焦点
		mpager.setFocusable(true);
		mpager.setFocusableInTouchMode(true);
		mpager.requestFocus();

		// Created on the main thread, so messages sent from the worker threads are handled on the
		// UI thread where views may be touched; what values other than 1, 2 and 7 reach the
		// default branch and are ignored.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:// 商品详情解析
					JSON_JX(msg.obj.toString());
					break;
				case 2:// 添加收藏
					JSON_JXAddShouC(msg.obj.toString());
					break;
				case 7:// 处理未登陆
					Intent intent = new Intent(GroupGoodsDetailsActivity.this,
							EntryActivity.class);
					// Request code 0 is what onActivityResult checks for when the login screen
					// returns.
					startActivityForResult(intent, 00);
					break;
				default:
					break;
				}
			}

		};

		// Called after the handler is assigned, because the worker thread posts its result to that
		// handler.
		getGoodsDetails();// 获取商品详情

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the two launch values under the same keys onCreate reads back.
		outState.putString("goodsID", goodsId);
		outState.putString("isQiangGou", isQiangGou);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = sharedPreferences.getString("userid", "");
		switch (v.getId()) {
		case R.id.group_good_details_back:// 返回
			finish();
			break;
		case R.id.group_good_details_shared:// 分享
			// Shares with shopName as the title, shopProfile as the text and mainFigure as the
			// image; these are null until JSON_JX has run, because they are only set there.
			toMyShared.showShare(getApplicationContext(), shopName,
					"http://m.groupbuy.example/GroupHome/Detail/" + goodsId,
					shopProfile, "http://m.groupbuy.example/GroupHome/Detail/"
							+ goodsId, "赞赞赞！", mainFigure);
			break;
		case R.id.group_good_details_shoucang:// 收藏
			// A null or empty user id means not logged in, so the login prompt is shown instead of
			// sending the favourite request.
			if (userId == null || userId.equals("")) {
				showdialog();
			} else {
				getAddShouCang();
			}
			break;
		case R.id.group_good_details_buy:// 购买
			if (userId == null || userId.equals("")) {
				showdialog();
			} else {
				// 商品详情尚未加载
				if (bean == null) {
					break;
				}
				// The order screen reads its items from this static list, so it is cleared before
				// the single product is added, leaving exactly one entry.
				Tools.dinglist.clear();// 每次点之前清除购物车(Activity生命周期);
				bean.setIsneedeliver(isneedeliver);// 把选中的值赋进去;
				// 邮费--------------------------------------------------------------------------------
				if (postage != null && !postage.trim().equals("")
						&& !postage.trim().equals("null")) {
					if (bean != null) {
						bean.setEliverPrice(postage);
					}
				} else {
					bean.setEliverPrice("0");
				}
				// 库存-----------------------------------------------------------------------------------------------
				if (bean.getGoodsAmount() != null
						&& !bean.getGoodsAmount().trim().equals("")
						&& !bean.getGoodsAmount().trim().equals("null")
						&& !bean.getGoodsAmount().trim().equals("0")) {
					// 购买数量
					bean.setBuyCount("1");// 默认购买数量为1
					Tools.dinglist.add(bean);
					Intent buyIntent = new Intent(GroupGoodsDetailsActivity.this,
							AddDingDan.class);
					// AddDingDan receives isGoodsList 2 for a group-buy purchase, and it takes the
					// product from Tools.dinglist rather than from the intent.
					buyIntent.putExtra("isGoodsList", 2);// 2:团购购买
					startActivity(buyIntent);
				} else {
					Toast.makeText(GroupGoodsDetailsActivity.this, "库存不足,暂时不能购买...", Toast.LENGTH_LONG).show();
				}

			}
			break;
		case R.id.group_good_details_isdelivery://是否送货
			// Reads the checkbox state after the tap has toggled it, so a check yields "1" and an
			// uncheck "0".
			if(group_good_details_isdelivery.isChecked()){
				isneedeliver="1";
			}else{
				isneedeliver="0";
			}
			break;
		// Both comment views share this case; the static Tools.showfragmentID is set to 19 before
		// ShowFragmentActivity is started with the goods id.
		case R.id.relative_group_good_details_ping://评论
		case R.id.linear_group_good_details_ping:
			Tools.showfragmentID = 19;
			Intent shaiIntent = new Intent(getApplicationContext(),ShowFragmentActivity.class);
			shaiIntent.putExtra("GoodsID", goodsId);
			startActivity(shaiIntent);
			break;
		case R.id.rela_group_good_details_store://团购商家门店
			// Opening the store needs the seller id, name, type and industry; if any is missing,
			// blank or the text "null", a toast appears and nothing opens.
			if(shopCodnum==null||shopCodnum.trim().equals("")||shopCodnum.trim().equals("null")){
				Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(shopName==null||shopName.trim().equals("")||shopName.trim().equals("null")){
				Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(type==null||type.trim().equals("")||type.trim().equals("null")){
				Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(industryType==null||industryType.trim().equals("")||industryType.trim().equals("null")){
				Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent mIntent;
			// Type 1 opens StoreAll, 3 opens StorePerson and any other number opens StoreQiYe; for
			// example "2" goes to StoreQiYe, while text that is not a number makes Integer.valueOf
			// throw NumberFormatException.
			if (Integer.valueOf(type) == 1) {
				mIntent = new Intent(this, StoreAll.class);
			} else if (Integer.valueOf(type) == 3) {
				mIntent = new Intent(this, StorePerson.class);
			} else {
				mIntent = new Intent(this, StoreQiYe.class);
			}
			// 商家id
			mIntent.putExtra("sellerid", shopCodnum);
			// 商家名称
			mIntent.putExtra("name", shopName);
			// 商家所属行业
			mIntent.putExtra("IndustryCom", industryType);
			startActivity(mIntent);
			break;
		case R.id.linear_group_good_details_store_address://商家地址
			// Passes coordinates, type, seller id and industry as loaded by JSON_JX; before
			// loading finishes these extras are null.
			Intent intenta = new Intent(this, AddessTradeOne.class);
			intenta.putExtra("lati", latitude);
			intenta.putExtra("longt", longitude);
			intenta.putExtra("type", type);
			intenta.putExtra("sellerid", shopCodnum);
			intenta.putExtra("sortid", industryType);
			startActivity(intenta);
			break;
		case R.id.linear_group_good_details_store_phone://商家电话
			// A phone that is missing, blank or "null" only produces a toast and no call is
			// started.
			if(shopPhone==null||shopPhone.trim().equals("")||shopPhone.trim().equals("null")){
				Toast.makeText(getApplicationContext(), "暂无商家电话!", Toast.LENGTH_SHORT).show();
				return;
			}
			// ACTION_CALL places the call directly rather than opening the dialer, which on
			// Android requires the CALL_PHONE permission.
			Intent dialIntent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" +shopPhone);
			dialIntent.setData(data);
			startActivity(dialIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks whether to log in: the confirm button posts message 7 so the handler starts
	 * EntryActivity, and the cancel button only dismisses the dialog.
	 */
	private void showdialog() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(
				GroupGoodsDetailsActivity.this);
		alertbBuilder
				.setTitle("提示")
				.setMessage("您尚未登陆,确定要登陆吗？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The login screen is started through the handler's case 7 rather
								// than directly in this listener.
								Message message = handler.obtainMessage(7);
								handler.sendMessage(message);
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		alertbBuilder.show();
	}

	/**
	 * 添加收藏
	 */
	private void getAddShouCang() {
		// Sends the favourite request as a form POST, encoded in UTF-8, with userid, bm set to the
		// goods id and type "2", using Tools.timeout for both connecting and reading. Only an HTTP
		// 200 body is passed on, as what 2 to JSON_JXAddShouC; any other status, and any I/O
		// error, is only printed, so the user sees no message.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String uri = getString(R.string.service) + "AddMyCollect";

				try {
					HttpPost mhttpPost = new HttpPost(uri);
					// 使用NameValuePair来保存要传递的Post参数
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// 添加要传递的参数

					params.add(new BasicNameValuePair("userid", userId));
					params.add(new BasicNameValuePair("bm", goodsId));
					params.add(new BasicNameValuePair("type", "2"));

					// 设置字符集
					HttpEntity httpentity = new UrlEncodedFormEntity(params,
							"UTF-8");

					mhttpPost.setEntity(httpentity);

					DefaultHttpClient httpclient = new DefaultHttpClient();
					// 设置请求参数
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							Tools.timeout);// 连接时间
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);// 数据传输时间
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = httpResponse.getEntity();
						String strResult = EntityUtils.toString(entity);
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

	/**
	 * service解析方法(收藏)
	 * 
	 * @param jsonStr
	 */
	public void JSON_JXAddShouC(String jsonStr) {
		/*
		 *  [{"Column1":"1"}]1:已收藏;0：收藏失败；2：取消收藏
		 */
		try {
			// The reply is read from its first element's Column1: "1" shows the saved toast, "2"
			// the removed toast and any other value the failure toast. For example
			// [{"Column1":"2"}] reports removal. A body that is not an array, or lacks Column1,
			// raises JSONException, which is printed without any toast.
			JSONArray jsar = new JSONArray(jsonStr);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "数据异常！", Toast.LENGTH_SHORT).show();
			} else {
				String Column1 = jsar.getJSONObject(0).getString("Column1");
				if(Column1.equals("1")){
					Toast.makeText(getApplicationContext(), "收藏成功！", Toast.LENGTH_SHORT).show();
				}else if(Column1.equals("2")){
					Toast.makeText(getApplicationContext(), "取消收藏成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "收藏失败！", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private MyPagerGalleryViewAll mpager;

	private LinearLayout ovalLayout;

	/**
	 * 获取商品详情;
	 */
	private void getGoodsDetails() {
		// Fetches the details with a GET request that puts goodsid and userID in the query string,
		// again with Tools.timeout for both timeouts. The finally block closes the stream and
		// disconnects even when reading fails. An IOException skips the message, so the screen
		// stays unfilled and the bean stays null.
		new Thread(new Runnable() {

			public void run() {
				try {
					URL url = new URL(getString(R.string.service)
							+ "GetGoodsDetails?goodsid=" + goodsId 
							+ "&userID=" + userId);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = null;
					StringBuffer sb = new StringBuffer();
					try {
						in = conn.getInputStream();

						InputStreamReader ir = new InputStreamReader(in);
						BufferedReader br = new BufferedReader(ir);

						String line;
						// The lines are joined without separators, which does not change how the
						// JSON parses.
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
						conn.disconnect();
					}
					// Reached only after the whole body has been read, so the handler's case 1
					// always receives the full text.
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

	/**
	 * service解析方法(商品详情)
	 * 
	 * @param jsonStr
	 */
	public void JSON_JX(String jsonStr) {
		// Every getString below throws JSONException if its key is absent, which stops parsing at
		// that point. In that case later views keep their layout defaults and the bean, built
		// last, stays null. An empty array only shows the no-group-buy toast.
		try {
			JSONArray jsar = new JSONArray(jsonStr);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "该商家暂无团购信息！", Toast.LENGTH_SHORT).show();
			} else {
				// 第一个
				JSONObject object = jsar.getJSONObject(0);
				// Replaces the launch id with the server's id, so sharing, comments and favourites
				// use this value afterwards.
				goodsId = object.getString("goodsid");// 商品ID
				// This value is overwritten later in the method by the "codnum" key.
				shopCodnum = object.getString("ShopCodnum");// 商家ID
				mainFigure = object.getString("MainFigure");// 分享图片
				
				// The image string holds entries split by ";", each "path" or "path,caption". For
				// example "a.jpg,Front;b.jpg" gives pics [a.jpg, b.jpg] and captions [Front]. A
				// caption is added only for two-part entries, so the caption list can be shorter
				// than the picture list.
				image = object.getString("image");// 轮播图
				if (image != null && !image.trim().equals("")
						&& !image.trim().equals("null")) {
					String[] images = image.split(";");
					imagePics = new ArrayList<String>();
					imageTxts = new ArrayList<String>();
					for (int i = 0; i < images.length; i++) {
						if (images[i] != null && !images[i].trim().equals("")
								&& !images[i].trim().equals("null")) {
							String[] pathAndTxts = images[i].split(",");
							// Only the first part of each entry adds a picture, and it also takes
							// the caption when the entry has exactly two parts; entries with three
							// or more parts add the picture without a caption.
							for (int j = 0; j < pathAndTxts.length; j++) {
								if (j == 0 && pathAndTxts[0] != null&& !pathAndTxts[0].trim().equals("")
										&& !pathAndTxts[0].trim().equals("null")) {
									imagePics.add(pathAndTxts[j].trim());
									if(pathAndTxts.length==2){
										imageTxts.add(pathAndTxts[1].trim());
									}
								}
							}
						}

					}
					//轮播图
					if(imagePics.size()>0){
						mpager.start(this, imagePics.toArray(new String[0]), null, 3000,
								ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal,
								null, imageTxts.toArray(new String[0]));
					}
				}
				title=object.getString("title");
				if(title!=null&&!title.trim().equals("")&&!title.trim().equals("null")){
					group_good_details_name.setText(title);
				}

				memo = object.getString("memo");// 详情
				if (memo != null && !memo.trim().equals("")
						&& !memo.trim().equals("null")) {
					group_good_details_details.setText(Html.fromHtml(memo));
				}
				price=object.getString("price");//现价
				// The flash-sale and normal branches set the same "￥" plus price text.
				if(isQiangGou!=null&&!isQiangGou.equals("")&&!isQiangGou.equals("null")&&isQiangGou.equals("1")){//抢购
					if(price!=null&&!price.trim().equals("")&&!price.trim().equals("null")){
						group_good_details_price.setText("￥"+price);
						
					}
				}else{//正常团购---现价/优惠价
					if(price!=null&&!price.trim().equals("")&&!price.trim().equals("null")){
						group_good_details_price.setText("￥"+price);
					}
				}
				orgprice=object.getString("orgprice");//原价
				if(orgprice!=null&&!orgprice.trim().equals("")&&!orgprice.trim().equals("null")){
						group_good_details_orgprice .setText("￥"+orgprice);
				}
				
				browse=object.getString("browse");//浏览量
				if(browse!=null&&!browse.trim().equals("")&&!browse.trim().equals("null")){
					group_good_details_browse.setText(browse);
				}
				purchamount=object.getString("purchamount");
				if(purchamount!=null&&!purchamount.trim().equals("")&&!purchamount.trim().equals("null")){
					if(purchamount.trim().equals("0")){//限购数量为0表示不限制购买数量,展示为不限--------------------
						group_good_details_purchamount.setText("不限");
					}else{
							group_good_details_purchamount.setText(purchamount);
					}
				}
				amount= object.getString("amount");
				if(amount!=null&&!amount.trim().equals("")&&!amount.trim().equals("null")){
					group_good_details_amount.setText(amount);
				}
				purchase=object.getString("purchase");//购买量

				score=object.getString("score");//评分
				if(score!=null&&!score.trim().equals("")&&!score.trim().equals("null")){
					// Only the first character counts as the score, so "4.5" becomes "4" and shows
					// ping_xing_4. A first character outside 0 to 5 leaves the star image
					// unchanged, while a missing or blank score shows zero stars.
					score=score.substring(0, 1);//取第一个字符当做评分--------------------
					if(score.trim().equals("0")){
						group_good_details_ping_xing.setBackgroundResource(R.drawable.ping_xing_0);
					}else if(score.trim().equals("1")){
						group_good_details_ping_xing.setBackgroundResource(R.drawable.ping_xing_1);
					}else if(score.trim().equals("2")){
						group_good_details_ping_xing.setBackgroundResource(R.drawable.ping_xing_2);
					}else if(score.trim().equals("3")){
						group_good_details_ping_xing.setBackgroundResource(R.drawable.ping_xing_3);
					}else if(score.trim().equals("4")){
						group_good_details_ping_xing.setBackgroundResource(R.drawable.ping_xing_4);
					}else if(score.trim().equals("5")){
						group_good_details_ping_xing.setBackgroundResource(R.drawable.ping_xing_5);
					}
				}else{
					group_good_details_ping_xing.setBackgroundResource(R.drawable.ping_xing_0);
				}
				isdelivery=object.getString("isdelivery");//是否提供快递----------------------
				isfs = object.getString("isfs");//是否包邮---------------------------------
				postage = object.getString("postage");//运费
				// The delivery row appears only when isdelivery is "1". isfs "1" shows free
				// shipping; otherwise the postage is shown, or 0 when it is blank. For example
				// isfs "0" with postage "10" shows "支持送货,邮费10元.".
				if (isdelivery != null) {
					if (isdelivery.trim().equals("1")) {
						linear_group_good_details_isdelivery.setVisibility(View.VISIBLE);
						if (isfs != null
								&& isfs.trim().equals("1")) {
							group_good_details_isdeliveryAndIsfs
									.setText("支持送货,包邮");
						} else {
							if (postage != null
									&& !postage.trim().equals("")
									&& !postage.trim().equals("null")) {
								group_good_details_isdeliveryAndIsfs
										.setText("支持送货,邮费" + postage + "元.");
							} else {
								group_good_details_isdeliveryAndIsfs
										.setText("支持送货,邮费0元.");
							}
						}
						group_good_details_isdeliveryAndIsfs.setVisibility(View.VISIBLE);
						group_good_details_isdelivery.setVisibility(View.VISIBLE);//是否送货(默认为false)
						group_good_details_isfs.setVisibility(View.VISIBLE);
					}
				}
				industryType = object.getString("IndustryType");//所属行业-----------------
				purchdate=object.getString("purchdate");//团购时间-----------------------
				if(purchdate!=null&&!purchdate.trim().equals("")&&!purchdate.trim().equals("null")){
					// A blank group-buy time arrives as "-", and the whole row is hidden instead
					// of showing the dash.
					if(purchdate.trim().equals("-")){//为空返回 - ----------------------------------
						linear_group_good_details_purchdate.setVisibility(View.GONE);
					}else{
						group_good_details_purchdate.setText(purchdate);
					} 
				}
				goods=object.getString("goods");//商品1,￥20,6;商品2,￥30,7;商品3,￥40,8----名称|金额|数量
				if(goods!=null&&!goods.trim().equals("")&&!goods.trim().equals("null")){
					// Each ";" entry is split on commas into name, price and count by position.
					// For example "A,￥20,6" gives name A, price ￥20 and count 6. Blank or "null"
					// parts are left unset and any part after the third is ignored.
					String[] goodArr=goods.split(";");
					goodsList=new ArrayList<>();
					for (int i = 0; i < goodArr.length; i++) {
						if(goodArr[i]!=null&&!goodArr[i].trim().equals("")&&!goodArr[i].trim().equals("null")){
							String[] goodInfos=goodArr[i].split(",");
							if(goodInfos!=null&&goodInfos.length>0){
								GoodsBean goodsBean=new GoodsBean();
								for (int j = 0; j < goodInfos.length; j++) {
									if(goodInfos[j]!=null&&!goodInfos[j].trim().equals("")&&!goodInfos[j].trim().equals("null")){
										if(j==0){
											goodsBean.setName(goodInfos[0]);
										}else if(j==1){
											goodsBean.setPrice(goodInfos[1]);
										}else if(j==2){
											goodsBean.setCount(goodInfos[2]);
										}
									}
								}
								goodsList.add(goodsBean);
							}
						}
					}
					adapter = new GroupGoodDetailsAdapter(GroupGoodsDetailsActivity.this, goodsList);
					group_good_listview.setAdapter(adapter);
					// Called after the adapter is set, so it works from the new rows.
					Tools.setListViewHeightBasedOnChildren(group_good_listview);
				}
				 longitude=object.getString("Longitude");//经度
				 latitude=object.getString("Latitude");//纬度
				 shopName=object.getString("sellerName");//商家名称
				 if(shopName!=null&&!shopName.trim().equals("")&&(!shopName.trim().equals("null"))){
					 group_good_details_store_name.setText(shopName);
				 }
				 shopAddess=object.getString("adress");//商家地址
				 if(shopAddess!=null&&!shopAddess.trim().equals("")&&!shopAddess.trim().equals("null")){
					 group_good_details_store_address.setText(shopAddess);
				 }
				 // These overwrite the default type "1" and the seller id read earlier from
				 // ShopCodnum, and they are the values the store, address and share taps use.
				 type=object.getString("type");
				 shopCodnum=object.getString("codnum");
				 shopProfile=object.getString("sellerprofile");
				 shopPhone=object.getString("servicePhone");
				 if(shopPhone!=null&&!shopPhone.trim().equals("")&&!shopPhone.trim().equals("null")){
					 group_good_details_store_phone.setText(shopPhone);
				 }
				 // Built after every other key has been read, so it exists only when parsing ran
				 // to the end. onClick fills in the delivery choice, postage and buy count just
				 // before the purchase.
				 bean=new GoodsInfoBean(goodsId, mainFigure, title, memo, price, "", purchase, purchamount, amount, browse, "", "", industryType, "", "");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	/*
	 *  登录页面返回后处理
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login screen returns here with request code 0, sent by handler case 7; its userid
		// extra replaces the field when the result carries data.
		super.onActivityResult(requestCode, resultCode, data);
		// 未登录-->登录(更改用户id)
		if (requestCode == 00 && data != null) {
			userId = data.getStringExtra("userid");
			if (userId != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("goodsid", "");
						map.put("userID", userId);
						JSONArray jsonArray = HttpUtils.requestMethod(
								getString(R.string.service) + "GetGoodsDetails",
								map);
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

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the same 1001001 result that onCreate set, with an empty intent.
		Intent intent = new Intent();
		// 返回数据
		setResult(1001001, intent);
	}

}
