/*
 * Runs a timed flash-sale page with a countdown header, an ad carousel and one list that shows
 * goods, group-buy goods or stores, depending on the server data. onCreate reads the theme and the
 * start and end times, then starts two background threads (ads through HttpUtils, the list through
 * a raw HTTP POST) and a location client. Each network result comes back to the UI thread through
 * the one handler, keyed by message code. The handler parses the list JSON, picks the adapter,
 * fills the carousel and drives the countdown loop together with startTimer. The fields tab,
 * lat/longt and the three lists are shared by the parsing, the distance calculation and the
 * item-click handler.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.custom.view.MyPagerGalleryViewAll;
import com.example.citiescheap.Activity.ShopStore.StoreAll;
import com.example.citiescheap.Activity.ShopStore.StorePerson;
import com.example.citiescheap.Activity.ShopStore.StoreQiYe;
import com.example.citiescheap.Adapter.MainGoodsAdapter;
import com.example.citiescheap.Adapter.TradeInfoNewAdapter;
import com.example.citiescheap.Bean.ADLinkBean;
import com.example.citiescheap.Bean.GoodsInfoBean;
import com.example.citiescheap.Bean.TradeListBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.ADclickUtils;
import com.example.citiescheap.Utils.ActivityWebView;
import com.example.citiescheap.Utils.DisplayUtil;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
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

/**
 * 快点抢
 */
@SuppressLint("HandlerLeak") public class FirstShoppingActivity extends Activity implements View.OnClickListener {
		private TextView Text_First_Shopping_Title, Text_First_Shopping_Time;
		private ImageView Imag_First_Shopping_back, Imag_First_Shopping_Shared;// 返回按钮 ，分享按钮
		private ListView List_First_Shopping;// 快点抢ListView
		private TextView Text_Shopping_Title;
		/**
		 * Scratch distance reused by getJsonGroup and getJsonSeller; each parsed record overwrites
		 * it before it is stored as text in that record's bean.
		 */
		double length = 0;
		private DisplayImageOptions options;
		private List<GoodsInfoBean> goodsBeanlist, groupGoodslist;
		private List<TradeListBean> sellerlist;
		private String ThemeName, ThemeId, type; // 活动主题名称、主题id、店铺类型
		private Handler handler;// 更新UI的handler
		private double lat, longt;
		/**
		 * These initial values never survive onCreate, which always replaces both with the parsed
		 * extras or with 0.
		 */
		private long startTime = 1435219727526L;// 活动开始时间
		private long endTime = 1434269727526L;// 活动结束时间 两个事件确定是否计时,时间间隔
		private Timer mTimer;
		/**
		 * start and end keep the raw millisecond strings so onSaveInstanceState can store them
		 * unchanged; tab holds the tab value of the most recently parsed list record.
		 */
		private String start, end, tab;// 时间格式转换，详情页面tab标签
		private MyPagerGalleryViewAll mPager;// 控件
		private LinearLayout overlay;// 底部视图
		private String[] uris;// 轮播图图片网络地址
		/**
		 * Built in message 6 in the same order as uris, so the carousel index passed to the click
		 * listener also indexes this list; null when no ads were loaded or parsing failed.
		 */
		private List<ADLinkBean> linkList;
		private LocationClient mLocClient;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
			setContentView(R.layout.first_shopping);
			// 设置imageloader图片的显示样式
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
					.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();
			// 取出bundle对象里面的数据
			if (savedInstanceState != null) {
				start = savedInstanceState.getString("startTime", "");
				ThemeName = savedInstanceState.getString("ThemeName", "");
				ThemeId = savedInstanceState.getString("ThemeId", "");
				end = savedInstanceState.getString("endTime", "");
			} else {
				start = getIntent().getStringExtra("startTime");
				ThemeName = getIntent().getStringExtra("ThemeName");
				ThemeId = getIntent().getStringExtra("ThemeId");
				end = getIntent().getStringExtra("endTime");
			}
			// Null, blank, whitespace or the literal text "null" falls back to 0; any other text
			// must be a valid long, since Long.valueOf throws on non-numeric input.
			if (start != null && !start.trim().equals("") && !start.trim().equals("null")) {
				startTime = Long.valueOf(start);
			}
			else
				startTime = 0;
			if (end != null && !end.trim().equals("") && !end.trim().equals("null")) {
				endTime = Long.valueOf(end);
			}
			else
				endTime = 0;
			
			Text_Shopping_Title = (TextView) findViewById(R.id.Text_Shopping_Title);
			// A missing or empty theme name shows the default title instead.
			Text_Shopping_Title.setText(ThemeName == null || ThemeName.equals("") ? "快点抢" : ThemeName);
			
			mPager = (MyPagerGalleryViewAll) findViewById(R.id.first_shop_images);
			overlay = (LinearLayout) findViewById(R.id.first_shop_overlay);
			// 130 dp converted to pixels for the current screen density.
			mPager.height = DisplayUtil.dip2px(this, 130f);// 设置轮播图图片高度
			
			Text_First_Shopping_Title = (TextView) findViewById(R.id.Text_First_Shopping_Title);// 标题
			Text_First_Shopping_Time = (TextView) findViewById(R.id.Text_First_Shopping_Time);// 时间
			List_First_Shopping = (ListView) findViewById(R.id.List_First_Shopping);// 表
			Imag_First_Shopping_back = (ImageView) findViewById(R.id.Imag_First_Shopping_back);// 返回
			Imag_First_Shopping_Shared = (ImageView) findViewById(R.id.Imag_First_Shopping_Shared);// 分享
			Imag_First_Shopping_back.setOnClickListener(this);
			Imag_First_Shopping_Shared.setOnClickListener(this);
			
			// 条目点击事件
			List_First_Shopping.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// tab is the value left by the last record parsed in JSON_JXqiang, the same
					// value that chose the adapter, so position indexes the list currently shown.
					if (tab.equals("1")) {
						// 为商品时跳转到商品详情
						Intent intent = new Intent(FirstShoppingActivity.this, GoodsDetailsActivity.class);
						intent.putExtra("goodsID", goodsBeanlist.get(position).getGoodsID());
						// 标记为抢购
						intent.putExtra("isQiangGou", "1");
						startActivity(intent);
					} else if (tab.equals("2")) {
						// 为团购时
						Intent intent = new Intent(FirstShoppingActivity.this, GroupGoodsDetailsActivity.class);
						intent.putExtra("goodsID", groupGoodslist.get(position).getGoodsID());
						// 标记为抢购
						intent.putExtra("isQiangGou", "1");
						startActivity(intent);
					} else {
						Intent intent;
						// Seller type 3 opens the personal store, 2 the organisation store, and
						// anything else the general store. Non-numeric text does nothing.
						int sellerType;
						try {
							sellerType = Integer.parseInt(sellerlist.get(position).getTradeInfoType());
						} catch (NumberFormatException e) {
							return;
						}
						if (sellerType == 3) {
							// 代表是个人
							intent = new Intent(FirstShoppingActivity.this, StorePerson.class);
						} else if (sellerType == 2) {
							// 2机构
							intent = new Intent(FirstShoppingActivity.this, StoreQiYe.class);
						} else {
							// 其他
							intent = new Intent(FirstShoppingActivity.this, StoreAll.class);
						}
						// The store id is passed under "sellerid" to whichever of the three store
						// screens was chosen.
						intent.putExtra("sellerid", sellerlist.get(position).getTradeInfoID());
						startActivity(intent);
					}
				}
			});
			
			// Local fallback images for the carousel, used by message 6 when no ad could be shown.
			final int[] imageId = new int[] { R.drawable.ab, R.drawable.b, R.drawable.cd, R.drawable.d };
			
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Message codes: 1 carries raw list JSON from getQiangGoods, 2/7/8 install the
					// goods, group-buy or store adapter, 3/4/5 are the countdown phases, and 6
					// carries the ad array.
					switch (msg.what) {
						case 1:
							// Runs on the UI thread, so the parser's Toast and its follow-up
							// display message are issued from here.
							JSON_JXqiang(msg.obj.toString());
							break;
						case 2:
							MainGoodsAdapter adapter = new MainGoodsAdapter(getApplicationContext(), goodsBeanlist, options);
							List_First_Shopping.setAdapter(adapter);
							
							break;
						
						case 3:
							Text_First_Shopping_Title.setText("距离开始");
							// Worked example: msToStart = 90,061,000 ms gives 1 day (86,400,000),
							// then the remainder 3,661,000 gives 1 hour, 61,000 gives 1 minute and
							// 1,000 gives 1 second, shown as "1日1时1分1秒".
							long msToStart = startTime - System.currentTimeMillis();
							// 日
							int dtime1 = (int) (msToStart / (24 * 60 * 60 * 1000));
							// 时
							int htime1 = (int) (msToStart % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
							// 分
							int mtime1 = (int) (msToStart % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000));
							// 秒
							int stime1 = (int) (msToStart % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) % (60 * 1000) / 1000);
							Text_First_Shopping_Time.setText(dtime1 + "日" + htime1 + "时" + mtime1 + "分" + stime1 + "秒");
							// Re-entering startTimer posts the next tick, so this case keeps
							// itself going once a second until the start time passes.
							startTimer();
							break;
						case 4:
							Text_First_Shopping_Title.setText("距离结束");
							// Overwriting startTime with the current time makes startTimer's first
							// test fail from now on, so it only compares startTime with endTime;
							// once the clock reaches endTime it switches to message 5.
							startTime = System.currentTimeMillis();
							long msToEnd = endTime - startTime;
							// 日
							int dtime = (int) (msToEnd / (24 * 60 * 60 * 1000));
							// 时
							int htime = (int) (msToEnd % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
							// 分
							int mtime = (int) (msToEnd % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000));
							// 秒
							int stime = (int) (msToEnd % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) % (60 * 1000) / 1000);
							Text_First_Shopping_Time.setText(dtime + "日" + htime + "时" + mtime + "分" + stime + "秒");
							startTimer();
							break;
						case 5:
							Text_First_Shopping_Title.setText("活动结束");
							Text_First_Shopping_Time.setText("00:00:00");
							// Cancels the Timer used in the running phase; nothing posts message 3
							// or 4 after this, so the countdown ends here.
							if (mTimer != null) {
								mTimer.cancel();
							}
							break;
						case 6:
							if(msg.obj != null){
								// obj is whatever HttpUtils.requestMethod returned, and it may be
								// null, which skips straight to the local images.
								JSONArray jsonArray = (JSONArray) msg.obj;
								if(jsonArray != null && jsonArray.length() > 0){
									uris = new String[jsonArray.length()];// 轮播图图片地址
									linkList = new ArrayList<ADLinkBean>();
									
									try {
										for(int i=0;i<jsonArray.length();i++){
											JSONObject jsonObject = jsonArray.getJSONObject(i);
											if(jsonObject != null){
												String title = jsonObject.getString("title");
												String Linktype = jsonObject.getString("Linktype");
												String androidAd = jsonObject.getString("androidAd");
												uris[i] = androidAd;// 图片地址
												String androidLink = jsonObject.getString("androidLink");
												// 图片跳转外链信息
												ADLinkBean adLinkBean = new ADLinkBean(title, androidLink, Linktype, androidAd);
												linkList.add(adLinkBean);
											}
										}
										// This break leaves the switch and skips the local-image
										// fallback below; it is reached only after every entry has
										// parsed.
										mPager.start(FirstShoppingActivity.this, uris, null, 3000, overlay, R.drawable.dot_focused, R.drawable.dot_normal, null, null);
										break;
									} catch (JSONException e) {
										e.printStackTrace();
										// A missing key makes getString throw; linkList is cleared
										// so carousel clicks do nothing, and control falls through
										// to the local images.
										linkList = null;
									}
								}
							}
							// 没有网络轮播图时显示本地图片
							mPager.start(FirstShoppingActivity.this, null, imageId, 3000, overlay, R.drawable.dot_focused, R.drawable.dot_normal, null, null);
							

							break;
						case 7:
							MainGoodsAdapter adapter1 = new MainGoodsAdapter(getApplicationContext(), groupGoodslist, options);
							List_First_Shopping.setAdapter(adapter1);
							break;
						case 8:
							TradeInfoNewAdapter adapter2 = new TradeInfoNewAdapter(FirstShoppingActivity.this, sellerlist, options);
							List_First_Shopping.setAdapter(adapter2);
							break;
						default:
							break;
					}
					
				}
			};
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Runs off the UI thread; the ad array is handed back through message 6 even
					// when it is null, so the carousel is started in every case.
					Map<String, String> params = new HashMap<String, String>();
					params.put("Agentcodnum", Tools.agentcodnum);// 代理商编号
					params.put("type", "抢购");// 轮播图类型
					// A missing theme id is sent as an empty string.
					params.put("Correspond", ThemeId == null ? "" : ThemeId);// 活动id
					JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service) + "GetAdvert", params);
					Message message = handler.obtainMessage(6);
					message.obj = jsonArray;
					handler.sendMessage(message);
				}
			}).start();
			// 实例化LocationClient
			mLocClient = new LocationClient(getApplicationContext());
			// 实例化监听接口BDLocationListener，接收位置更新通知
			mLocClient.registerLocationListener(new BDLocationListener() {
				// lat and longt stay 0 until this callback runs, so list records parsed before the
				// first fix get distance 0.
				public void onReceiveLocation(BDLocation location) {
					// 获取纬度信息
					lat = location.getLatitude();
					// 获得经度值
					longt = location.getLongitude();
					
					// Stopping the client here turns the 2000 ms scan interval into a single fix.
					mLocClient.stop();
					
				}
			});
			LocationClientOption option = new LocationClientOption();
			// 设置是否要gps
			option.setOpenGps(true);
			// 返回的定位结果是百度经纬度，默认值gcj02
			option.setCoorType("bd09ll");
			// 设置发起定位请求的间隔时间为2000ms
			option.setScanSpan(2000);
			// 返回的定位结果包含地址信息
			option.setAddrType("all");
			mLocClient.setLocOption(option);
			mLocClient.start();
			
			// First countdown tick; startTime, endTime and handler are all set by this point, and
			// startTimer needs each of them.
			startTimer();
			// Starts the list request; its result arrives as message 1.
			getQiangGoods();
			
			mPager.setMyOnItemClickListener(new MyPagerGalleryViewAll.MyOnItemClickListener() {
				@Override
				public void onItemClick(int curIndex) {
					// The link type and link text must each be non-null, non-empty and not the
					// text "null" before any navigation happens.
					if (linkList != null && linkList.get(curIndex).getLinkType() != null && !linkList.get(curIndex).getLinkType().equals("")
							&& !linkList.get(curIndex).getLinkType().equals("null") && linkList.get(curIndex).getUriLink() != null && !linkList.get(curIndex).getUriLink().equals("")
							&& !linkList.get(curIndex).getUriLink().equals("null")) {
						// Link type "0" is an in-app link; it is handled only when the link text
						// contains a comma, and ADclickUtils receives the whole text.
						if (linkList.get(curIndex).getLinkType().equals("0")) {
							// 本地链接
							if(linkList.get(curIndex).getUriLink() != null && linkList.get(curIndex).getUriLink().indexOf(",") != -1){
								ADclickUtils adclick = new ADclickUtils(FirstShoppingActivity.this, linkList.get(curIndex).getUriLink());
								adclick.startClick();
							}
						} else {
							// 外部链接
							Toast.makeText(FirstShoppingActivity.this, "外部链接", Toast.LENGTH_SHORT).show();
							// Any other link type opens the web view, with the link under
							// "wangzhi" and the ad title under "name".
							Intent intent = new Intent(FirstShoppingActivity.this, ActivityWebView.class);
							intent.putExtra("wangzhi", linkList.get(curIndex).getUriLink());
							intent.putExtra("name", linkList.get(curIndex).getTitle());
							startActivity(intent);
						}
					}
				}
			});
			
		}
		
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			// 保存屏幕旋转时的数据
			outState.putString("startTime", start);
			outState.putString("ThemeName", ThemeName);
			outState.putString("ThemeId", ThemeId);
			outState.putString("endTime", end);
			super.onSaveInstanceState(outState);
		}
		
		@Override
		public void onClick(View v) {
			// 点击事件
			switch (v.getId()) {
			// 后退按钮
				case R.id.Imag_First_Shopping_back:
					// Ending the activity leads to onDestroy, which cancels the timer and the
					// pending handler messages.
					finish();
					break;
				default:
					break;
			}
			
		}
		
		/** 开始计时 **/
		public void startTimer() {
			// Three phases. Before the start, message 3 is posted after 1000 ms. While startTime is
			// before endTime, message 4 is posted after 1000 ms from a Timer thread through the
			// handler. Otherwise message 5.
			if ((startTime - System.currentTimeMillis()) > 0) {
				// This delayed message sits in the handler queue, so removeCallbacksAndMessages in
				// onDestroy drops it if the page closes first.
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessageDelayed(msg, 1000);
			} else if ((startTime - endTime) < 0) {
				// Any earlier Timer is cancelled before a new one is made, so only one Timer
				// thread posts message 4 at a time.
				if (mTimer != null) {
					mTimer.cancel();
				}
				mTimer = new Timer();
				// A single delayed run, not a repeating one; the next tick is scheduled when
				// message 4 calls startTimer again.
				mTimer.schedule(new TimerTask() {
					public void run() {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}
				}, 1000);
			} else {
				// Reached when startTime is not before endTime, for example both 0 when the extras
				// were missing, so the page shows the ended state at once.
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		}
		
		// 获取抢购商品
		private void getQiangGoods() {
			new Thread(new Runnable() {
				public void run() {
					// The endpoint is the service base string plus the method name.
					String uri = getString(R.string.service) + "GetHomeActivityList";
					DefaultHttpClient httpclient = new DefaultHttpClient();
					try {
						HttpPost mhttpPost = new HttpPost(uri);
						// 设置参数
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("type", "抢购"));// 活动类型
						// The theme parameter sends ThemeName, not ThemeId.
						params.add(new BasicNameValuePair("theme", ThemeName));
						params.add(new BasicNameValuePair("AgentCodnum", Tools.agentcodnum));// 设置代理商ID号
						// The form body is encoded as UTF-8 so the Chinese type value is sent
						// intact.
						mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
						
						// The same Tools.timeout value applies to connecting and to reading.
						httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
						httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
						HttpResponse httpResponse = httpclient.execute(mhttpPost);
						// Only a 200 response is forwarded; for other statuses the body is
						// consumed and no message is sent, so the list stays as it was.
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String strResult = EntityUtils.toString(httpResponse.getEntity());
							Message msg = new Message();
							msg.what = 1;
							msg.obj = strResult;
							handler.sendMessage(msg);
						}
						
						else {
							System.out.println("======连接超时，请检查网络连接=======+");
							if (httpResponse.getEntity() != null) {
								httpResponse.getEntity().consumeContent();
							}
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
						System.out.println("======连接超时，请检查网络连接111=======+");
						
					} catch (IOException e) {
						e.printStackTrace();
						System.out.println("======连接超时，请检查网络连接222=======+");
						
					} finally {
						// Shuts down the client's connections on every path, success or exception.
						httpclient.getConnectionManager().shutdown();
					}
				}
				
			}).start();
		}
		
		// 解析活动商品信息，JSON 数据,更新List
		public void JSON_JXqiang(String jsonStr) {
			// New lists replace the old ones on each call, so the adapters built afterwards see
			// only this response.
			goodsBeanlist = new ArrayList<GoodsInfoBean>();
			groupGoodslist = new ArrayList<GoodsInfoBean>();
			sellerlist = new ArrayList<TradeListBean>();
			try {
				JSONArray jsar = new JSONArray(jsonStr);
				if (jsar.length() != 0) {
					for (int i = 0; i < jsar.length(); i++) {
						JSONObject jsob = (JSONObject) jsar.get(i);
						// Each record is routed by its own tab, but the field keeps only the last
						// value, and that alone picks the list shown; for example, tabs
						// "1","1","3" fill two goods and one seller but display the store list.
						tab = jsob.getString("tab");
						if (tab.equals("1")) {
							getJsonGoods(jsob);
						} else if (tab.equals("2")) {
							getJsonGroup(jsob);
						} else {
							getJsonSeller(jsob);
						}
					}
				} else {
					// 数据为空时Toast提示信息
					Toast.makeText(getApplicationContext(), "暂无数据!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (tab.equals("1")) {
					// 显示商品列表
					Message message = handler.obtainMessage(2);
					handler.sendMessage(message);
					return;
				}
				if (tab.equals("2")) {
					// 显示团购列表
					Message message = handler.obtainMessage(7);
					handler.sendMessage(message);
					return;
				}
				// 显示店铺列表
				Message message = handler.obtainMessage(8);
				handler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/*
		 * 商品数据解析
		 */
		private void getJsonGoods(JSONObject jsob) throws JSONException {
			// Every key is required; getString throws JSONException when one is missing, which
			// ends the whole parse in JSON_JXqiang.
			String commodity = jsob.getString("commodity");
			String goodscodnum = jsob.getString("goodscodnum");
			String profile = jsob.getString("profile");
			String orgprice = jsob.getString("orgprice");
			String price = jsob.getString("price");
			String amount = jsob.getString("amount");
			String purchase = jsob.getString("purchase");
			String MainFigure = jsob.getString("MainFigure");
			String IndustryType = jsob.getString("IndustryType");
			String location = jsob.getString("location");
			String reorder = jsob.getString("reorder");
			String score = jsob.getString("score");
			String Browse = jsob.getString("Browse");
			// 关注量
			String watch = "0";
			GoodsInfoBean bm = new GoodsInfoBean(goodscodnum, MainFigure, commodity, profile, price, orgprice, purchase, watch, amount, Browse, location, reorder, IndustryType, score,
					"0");
			
			goodsBeanlist.add(bm);
		}
		
		/*
		 * 团购数据解析
		 */
		private void getJsonGroup(JSONObject jsob) throws JSONException {
			String goodsID = jsob.getString("codnum");
			String goodsPictrue = jsob.getString("MainFigure");
			String goodsName = jsob.getString("title");
			String goodsBeif = jsob.getString("profile");
			String goodsNowPrice = jsob.getString("price");
			String goodsOldPrice = jsob.getString("orgprice");
			String goodsPurchase = jsob.getString("purchase");
			String IndustryType = jsob.getString("IndustryType");
			String location = jsob.getString("location");
			String reorder = jsob.getString("reorder");
			String goodsAmount = jsob.getString("amount");
			String score = jsob.getString("score");
			String Browse = jsob.getString("Browse");
			double Longitude = 0;
			// Blank or "null" coordinates stay 0; any other text must parse as a double.
			if (jsob.getString("Longitude") != null && !jsob.getString("Longitude").trim().equals("") && !jsob.getString("Longitude").trim().equals("null")) {
				Longitude = Double.parseDouble(jsob.getString("Longitude"));
			}
			double Latitude = 0;
			if (jsob.getString("Latitude") != null && !jsob.getString("Latitude").trim().equals("") && !jsob.getString("Latitude").trim().equals("null")) {
				Latitude = Double.parseDouble(jsob.getString("Latitude"));
			}
			// 计算距离
			if (lat == 0 || longt == 0 || Latitude == 0 || Longitude == 0) {
				length = 0;
			} else {
				length = Tools.getDistatce(lat, Latitude, longt, Longitude);
			}
			// 关注量
			String watch = "0";
			// The distance is stored as text, for example "0.0" when it is unknown.
			GoodsInfoBean bm = new GoodsInfoBean(goodsID, goodsPictrue, goodsName, goodsBeif, goodsNowPrice, goodsOldPrice, goodsPurchase, watch, goodsAmount, Browse, location, reorder,
					IndustryType, score, String.valueOf(length));
			
			groupGoodslist.add(bm);
		}
		
		/*
		 * 店铺数据解析
		 */
		private void getJsonSeller(JSONObject jsob) throws JSONException {
			String sellerid = jsob.getString("codnum");
			String sellerFigure = jsob.getString("sellerFigure");
			String sellerName = jsob.getString("sellerName");
			String profile = jsob.getString("profile");
			String tradeInfoPrice = jsob.getString("perprice");
			// A missing price or discount becomes "0.0", so the bean always receives a
			// numeric-looking string.
			if (tradeInfoPrice == null || tradeInfoPrice.trim().equals("") || tradeInfoPrice.trim().equals("null")) {
				tradeInfoPrice = "0.0";
			}
			String discount = jsob.getString("discount");
			if (discount == null || discount.trim().equals("") || discount.trim().equals("null")) {
				discount = "0.0";
			}
			String adress = jsob.getString("adress");
			// 解析经度
			double Longitude = 0;
			if (jsob.getString("Longitude") != null && !jsob.getString("Longitude").trim().equals("") && !jsob.getString("Longitude").trim().equals("null")) {
				Longitude = Double.parseDouble(jsob.getString("Longitude"));
			}
			// 解析纬度
			double Latitude = 0;
			if (jsob.getString("Latitude") != null && !jsob.getString("Latitude").trim().equals("") && !jsob.getString("Latitude").trim().equals("null")) {
				Latitude = Double.parseDouble(jsob.getString("Latitude"));
			}
			if (lat == 0 || longt == 0 || Latitude == 0 || Longitude == 0) {
				length = 0;
			} else {
				length = Tools.getDistatce(lat, Latitude, longt, Longitude);
			}
			// 店铺类型
			type = jsob.getString("type");
			String IndustryType = jsob.getString("IndustryType");
			String location = jsob.getString("location");
			String reorder = jsob.getString("reorder");
			String score = jsob.getString("score");
			
			// The coordinates go back in as text, "0.0" when they were blank.
			TradeListBean bm = new TradeListBean(sellerid, sellerName, sellerFigure, tradeInfoPrice, profile, adress, String.valueOf(length), type, location, reorder, IndustryType,
					score, String.valueOf(Latitude), String.valueOf(Longitude), discount);
			sellerlist.add(bm);
		}
		
		@Override
		public void onPause() {
			super.onPause();
			// Stops the carousel's auto-scroll while the page is hidden; onResume restarts it.
			mPager.stopTimer();
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// onResume also runs right after onCreate, so the carousel timer is started then as
			// well.
			if(mPager != null){
				mPager.startTimer();
			}
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			if (mTimer != null) {
				mTimer.cancel();
			}
			// Drops pending countdown ticks and undelivered network results so none reach the
			// handler after destroy.
			handler.removeCallbacksAndMessages(null);
			if (mLocClient != null) {
				// Stops location updates in case no fix arrived before the page closed.
				mLocClient.stop();
			}
		}
		
	}
