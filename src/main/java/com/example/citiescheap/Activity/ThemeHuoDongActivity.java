/*
 * Shows a themed-activity screen with three parts: a banner carousel of ads, a countdown to the
 * activity's start or end, and one list of goods, group-buy items or sellers. onCreate reads the
 * theme's id, name and time bounds, then starts two background HTTP requests and a location
 * request. The network results are posted to one Handler, which builds the banner, swaps the list
 * adapter and drives the once-per-second countdown. The list response is parsed only after both it
 * and a location fix exist, whichever arrives last, because item distances need the device
 * coordinates. The full parsed lists are the source for search, and the second list of each kind
 * holds the rows shown, so clicks and search use the same indexes.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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

// 专题活动
@SuppressLint("HandlerLeak")
public class ThemeHuoDongActivity extends FragmentActivity implements
		OnClickListener {
	private TextView Text_theme_huodong_Title;
	private TextView Text_theme_huodong_Time;
	private TextView Text_ThemeHD_Title;
	private ImageView Imag_ThemeHD_back;
	private ImageView Imag_ThemeHD_Sousuo;
	private ListView List_Theme;
	/**
	 * Banner image URIs, filled from each ad's androidAd field in the same order as linkList, so a
	 * carousel index selects both the image and its link.
	 */
	private String[] uris;
	/**
	 * Unfiltered goods parsed from the last list response; search filters from here into
	 * goodsBeanlist2, which is the list the adapter and item clicks use.
	 */
	private List<GoodsInfoBean> goodsBeanlist;
	private List<GoodsInfoBean> goodsBeanlist2= new ArrayList<GoodsInfoBean>();
	private List<GoodsInfoBean> groupGoodslist;
	private List<GoodsInfoBean> groupGoodslist2=new ArrayList<GoodsInfoBean>();
	private List<TradeListBean> sellerlist;
	private List<TradeListBean> sellerlist2=new ArrayList<TradeListBean>();
	 private MyPagerGalleryViewAll mPager;
	    private LinearLayout overlay;
	    private PopupWindow popupWindow; 
	    private EditText Edit_Pop_SouSuo;
	    private TextView Text_SouSuo_Edit_get;
	    private View view;
	    private ImageView Imag_ThemeHD_two;
	private Handler handler;
	/**
	 * Tab value of the last parsed list element; it picks which of the three lists the click
	 * listener and the search popup work on.
	 */
	private String tab;
	/**
	 * Zero for both coordinates means no location fix has arrived yet; the list parsing checks
	 * this before building the list.
	 */
	private double lat=0;
	private double longt=0;
	/**
	 * Distance from the device to the item being parsed, overwritten for each group-buy or seller
	 * item before it is stored as text in that bean.
	 */
	double length=0;
	private String type;
	private DisplayImageOptions options ;
	private Timer mTimer;
	/**
	 * Default start instant in epoch milliseconds, compared with System.currentTimeMillis(); it is
	 * replaced when the intent or saved state supplies a usable start value.
	 */
	private long startTime=1435219727526l;
	private String start;
	private String end;
	private String intentID;
	private String intentName;
	private List<ADLinkBean> linkList;
	private LocationClient mLocClient;
	private long endTime =1483164937000l;
	/**
	 * Raw list response waiting for a location fix; it is set on the network thread before message
	 * 1 is sent and cleared by whichever path parses it, so the list is built only once.
	 */
	private String pendingListJson=null;
	/**
	 * Builds the views, restores or reads the theme parameters and starts the countdown loop, the
	 * banner request, the location client and the list request, then wires the list, button and
	 * banner click handlers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  // 无标题
				requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_huodong);
		Text_ThemeHD_Title=(TextView) this.findViewById(R.id.Text_ThemeHD_Title);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				 .displayer(new RoundedBitmapDisplayer(0))
				.build(); // 构建完成
		// On recreation the saved strings are used, with "" as the default, so a restored screen
		// recomputes the same times instead of reading a possibly stale intent.
		if (savedInstanceState != null){
			start=savedInstanceState.getString("startTime", "");
			end=savedInstanceState.getString("endTime", "");
			intentID=savedInstanceState.getString("intentID", "");
			intentName=savedInstanceState.getString("intentName", "");
		    }else{
		    Intent intent=getIntent();
			start=intent.getStringExtra("startTime");
			end=intent.getStringExtra("endTime");
			intentID=intent.getStringExtra("intentID");
			intentName=intent.getStringExtra("intentName");
		    }
		// Start and end count as given only when not null, blank or the literal "null"; otherwise
		// the field defaults stay. Long.valueOf throws on any other non-numeric text.
		if(start !=null && !start.trim().equals("") &&!start.trim().equals("null")){
			startTime=Long.valueOf(start);
		}
		if(end !=null && !end.trim().equals("") &&!end.trim().equals("null")){
			endTime=Long.valueOf(end);
		}
		Text_ThemeHD_Title.setText(intentName==null?"":intentName);
		Text_theme_huodong_Title=(TextView) this.findViewById(R.id.Text_theme_huodong_Title);
		 Text_theme_huodong_Time=(TextView) this.findViewById(R.id.Text_theme_huodong_Time);
		mPager = (MyPagerGalleryViewAll) findViewById(R.id.theme_huodong_images);
		overlay = (LinearLayout) findViewById(R.id.theme_huodong_overlay);
		// The carousel height is 130 dp converted to pixels for this screen's density.
		mPager.height = DisplayUtil.dip2px(this, 130);
	        // Local drawables shown in the carousel when the ad request returns nothing or an ad
	        // entry fails to parse.
	        final int[] imageId = { R.drawable.ab, R.drawable.b, R.drawable.cd,
	        		R.drawable.d};
	     
	        
	        
		 // Runs on the main thread. Codes: 1 list response arrived, 2/4/5 show goods, group-buy or
		 // seller list, 3 ad array arrived, 6/7/8 one countdown tick before start, before end, or
		 // after end.
		 handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						// Parsing waits until both the list response and a non-zero location
						// exist. If the location is still zero here, the raw response kept in
						// pendingListJson is parsed by the location listener instead, so the list is built
						// once either way.
						if (lat != 0 && longt != 0 && pendingListJson != null) {
							JSON_JX(msg.obj.toString());
							pendingListJson = null;
						}
						break;
					
					// A new adapter is made each time, so the list always shows the current
					// goodsBeanlist2 object, even after search replaced it.
					case 2: 
						  MainGoodsAdapter adapter = new MainGoodsAdapter(getApplicationContext(),goodsBeanlist2,options);
						  List_Theme.setAdapter(adapter);
						break;
					// msg.obj is the JSONArray from HttpUtils and may be null; a null or empty
					// array falls back to the local images.
					case 3: 
						JSONArray imageArray=(JSONArray) msg.obj;
						if(imageArray!=null && imageArray.length()>0){
		    				uris = new String[imageArray.length()];
		    				linkList=new ArrayList<ADLinkBean>();
		    			    		try 
		    				{ String androidLink=null;
		    				    String androidAd=null;
		    				    String Linktype=null;
		    				    JSONObject image=null;
		    				    String title=null;
		     	   	   			// Each ad object must have title, Linktype, androidAd and
		     	   	   			// androidLink; any missing key throws JSONException and sends the
		     	   	   			// carousel to the fallback path.
		     	   	   			for (int i = 0; i < imageArray.length(); i++) 
		    			 		{  
		    	   	   			    image=imageArray.getJSONObject(i);
		    				    if(image!=null){
		    				        title=  image.getString("title");
		    				    Linktype = image.getString("Linktype");
		    	   				    androidAd= image.getString("androidAd");
		    	   				    uris[i]=androidAd;
		    	   				    androidLink = image.getString("androidLink"); 
		    	   				    ADLinkBean adLinkBean=new ADLinkBean(title, androidLink, Linktype, androidAd);
		    	   				    linkList.add(adLinkBean);
		    				    }
		    			 		}
		    				// The carousel advances every 3000 ms, with overlay holding the
		    				// focused and normal dots.
		    				mPager.start(ThemeHuoDongActivity.this, uris, null, 3000, overlay, R.drawable.dot_focused, R.drawable.dot_normal,null,null);
		    				} catch (JSONException e) 
		    				{	
		    				// Clearing linkList makes banner clicks do nothing while the fallback
		    				// images are shown, since those images have no links.
		    				e.printStackTrace();
		    				linkList=null;
		    				mPager.start(ThemeHuoDongActivity.this, null,imageId, 3000, overlay, R.drawable.dot_focused, R.drawable.dot_normal,null,null);
		    					}
					    }else{
					    	mPager.start(ThemeHuoDongActivity.this, null,imageId, 3000, overlay, R.drawable.dot_focused, R.drawable.dot_normal,null,null);
					    }
						break;	
					case 4:
						MainGoodsAdapter adapter1=new MainGoodsAdapter(getApplicationContext(),groupGoodslist2,options);
					    List_Theme.setAdapter(adapter1);
					    break;
					case 5:
						TradeInfoNewAdapter adapter2=new TradeInfoNewAdapter(ThemeHuoDongActivity.this,sellerlist2,options);
						List_Theme.setAdapter(adapter2);
						break;
					// Splits the remaining milliseconds into days, hours, minutes and seconds with
					// integer division and remainders. Example: 90,061,000 ms is 1 day
					// (86,400,000), leaving 3,661,000, which is 1 hour, then 61,000, which is 1
					// minute and 1 second, shown as 1日1时1分1秒.
					case 6:
						Text_theme_huodong_Title.setText("距离开始");
						long msToStart=startTime-System.currentTimeMillis();
						int dtime1=(int) (msToStart/(1000*60*60*24));
						int htime1=(int) (msToStart%(1000*60*60*24)/(1000*60*60));
						int mtime1=(int) (msToStart%(1000*60*60*24)%(1000*60*60)/(1000*60));
						int stime1=(int) (msToStart%(1000*60*60*24)%(1000*60*60)%(1000*60)/1000);
						Text_theme_huodong_Time.setText(dtime1+"日"+htime1+"时"+mtime1+"分"+stime1+"秒");
						startTimer();
						break;
					// Setting startTime to now keeps startTimer from choosing the before-start
					// branch, and makes its startTime < endTime test mean "now is before the end".
					case 7:
						Text_theme_huodong_Title.setText("距离结束");
						startTime=System.currentTimeMillis();
						long msToEnd=endTime-startTime;
						int dtime=(int) (msToEnd/(1000*60*60*24));
						int htime=(int) (msToEnd%(1000*60*60*24)/(1000*60*60));
						int mtime=(int) (msToEnd%(1000*60*60*24)%(1000*60*60)/(1000*60));
						int stime=(int) (msToEnd%(1000*60*60*24)%(1000*60*60)%(1000*60)/1000);
						Text_theme_huodong_Time.setText(dtime+"日"+htime+"时"+mtime+"分"+stime+"秒");
						startTimer();
						break;
					// The fixed text stays, but startTimer is still called, so code 8 keeps
					// arriving each second until onDestroy clears the handler.
					case 8:
						Text_theme_huodong_Title.setText("活动结束");
						Text_theme_huodong_Time.setText("00:00:00");
						startTimer();
						break;
					}
				}
			};
			// Starts the tick loop. Each handler case 6, 7 and 8 calls startTimer again, so there
			// is one tick per second until the messages are removed.
			startTimer();
	// Fetches the banner ads for this theme off the main thread, then hands the array, null
	// included, to handler code 3.
	new Thread(new Runnable(){
						public void run() {
							Map<String,String> ma=new HashMap<String,String>();
							ma.put("Agentcodnum", Tools.agentcodnum);
							ma.put("type", "专题");
							ma.put("Correspond", intentID==null?"":intentID);
							JSONArray imageArray=HttpUtils.requestMethod(getString(R.string.service)+"GetAdvert", ma);
							Message message = handler.obtainMessage(3);
							message.obj = imageArray;
							handler.sendMessage(message);
						}
					}).start();
			List_Theme=(ListView) this.findViewById(R.id.List_Theme);
		    
		    // The location listener stores the fix and parses any list response that arrived
		    // first.
		    mLocClient = new LocationClient(getApplicationContext());
			mLocClient.registerLocationListener(new BDLocationListener() {
				
				@Override
				public void onReceiveLocation(BDLocation location) {
					 lat = location.getLatitude();
					 longt = location.getLongitude();
					// When the response came first, parse it now that coordinates are known.
					// Clearing pendingListJson keeps a later fix from parsing it a second time.
					if (pendingListJson != null ) {
						JSON_JX(pendingListJson);
						pendingListJson=null;
					}
					// Stopping after the first callback means only one fix is used, even though
					// setScanSpan asks for repeated updates.
					mLocClient.stop();
				}
			});
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Asks for an update every 2000 ms with coordinates in the bd09ll type; in practice
			// the listener stops the client after its first fix.
			option.setScanSpan(2000);
			option.setAddrType("all");
			mLocClient.setLocOption(option);
			mLocClient.start();
			 // Runs at the same time as the location request; the pendingListJson handoff decides
			 // which of the two parses the response.
			 getHOTGoods();
			  List_Theme.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions index the displayed lists (goodsBeanlist2, groupGoodslist2,
						// sellerlist2), which match the adapter set last, including after a
						// search.
						if(tab.equals("1")){
							Intent intent=new Intent(ThemeHuoDongActivity.this,GoodsDetailsActivity.class);
							intent.putExtra("goodsID", goodsBeanlist2.get(position).getGoodsID());
							startActivity(intent);
						}else if(tab.equals("2")){
							Intent intent=new Intent(ThemeHuoDongActivity.this,GroupGoodsDetailsActivity.class);
							intent.putExtra("goodsID", groupGoodslist2.get(position).getGoodsID());
							startActivity(intent);
						}else{
							Intent intent=null;
							// Seller type 3 opens StorePerson, 2 opens StoreQiYe, and any other
							// number opens StoreAll. Non-numeric text does nothing.
							int sellerType;
							try {
								sellerType=Integer.parseInt(sellerlist2.get(position).getTradeInfoType());
							} catch (NumberFormatException e) {
								return;
							}
							if(sellerType==3){
								intent=new Intent(ThemeHuoDongActivity.this,StorePerson.class);
							}else if(sellerType==2){
								intent=new Intent(ThemeHuoDongActivity.this,StoreQiYe.class);
							}else{
								intent=new Intent(ThemeHuoDongActivity.this,StoreAll.class);
							}
							intent.putExtra("sellerid", sellerlist2.get(position).getTradeInfoID());
							startActivity(intent);
						}
					}
		        });
			 Imag_ThemeHD_back=(ImageView) this.findViewById(R.id.Imag_ThemeHD_back);
			 Imag_ThemeHD_Sousuo=(ImageView) this.findViewById(R.id.Imag_ThemeHD_Sousuo);
			 Imag_ThemeHD_two=(ImageView) this.findViewById(R.id.Imag_ThemeHD_two);
			 Imag_ThemeHD_back.setOnClickListener(this);
			 Imag_ThemeHD_Sousuo.setOnClickListener(this);
			 Imag_ThemeHD_two.setOnClickListener(this);
			 // A banner item opens only when both its link type and link are set and not the
			 // literal "null".
			 mPager.setMyOnItemClickListener(new MyPagerGalleryViewAll.MyOnItemClickListener() {
		            
		            @Override
		            public void onItemClick(int curIndex) {
		            
		            	if(linkList!=null){
		            		if(linkList.get(curIndex).getLinkType()!=null && !linkList.get(curIndex).getLinkType().equals("") && !linkList.get(curIndex).getLinkType().equals("null") 
		            				&& linkList.get(curIndex).getUriLink()!=null && !linkList.get(curIndex).getUriLink().equals("") && !linkList.get(curIndex).getUriLink().equals("null")){
		            			// Link type "0" is an in-app link and is handled only when the
		            			// link contains a comma. Any other type opens the link in
		            			// ActivityWebView with the ad title as its name.
		            			if(linkList.get(curIndex).getLinkType().equals("0")){
		            				if(linkList.get(curIndex).getUriLink()!=null && linkList.get(curIndex).getUriLink().indexOf(",")!=-1){
					            		ADclickUtils adclick =new ADclickUtils(ThemeHuoDongActivity.this,linkList.get(curIndex).getUriLink());
					            		adclick.startClick();
				            		}
		            			}else{
		            				Toast.makeText(ThemeHuoDongActivity.this, "外部链接", Toast.LENGTH_SHORT).show();
		            				 Intent intent = new Intent(ThemeHuoDongActivity.this,ActivityWebView.class);
		            				 intent.putExtra("wangzhi", linkList.get(curIndex).getUriLink());
		            				 intent.putExtra("name", linkList.get(curIndex).getTitle());
		     		                 startActivity(intent);
		            			}
		            		}
		            	}
		            }
		        });
	        
			
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the raw strings are saved; onCreate parses them again, so a null start or end keeps
		// the default on restore.
		outState.putString("startTime", start);
		outState.putString("endTime", end);
		outState.putString("intentID", intentID);
		outState.putString("intentName", intentName);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Picks the next tick from the current time: code 6 after 1 s on the handler while the start
	 * is ahead, code 7 through a one-shot Timer while startTime is before endTime, otherwise code
	 * 8 after 1 s.
	 */
	public void startTimer(){
		if(startTime-System.currentTimeMillis()>0){
			Message msg=new Message();
			msg.what=6;
			handler.sendMessageDelayed(msg, 1000);
		}else if(startTime-endTime<0){
			if(mTimer!=null){
				mTimer.cancel();
			}
			// Any earlier Timer is cancelled first, so at most one pending code 7 task exists at a
			// time.
			mTimer = new Timer();  
		    mTimer.schedule(new TimerTask() {  
	            public void run() {  
	              Message mes = new Message();  
	              mes.what = 7;   
	              handler.sendMessage(mes);   
	             } // 1秒后调用run中的方法
	          }, 1000);
		}else{
			Message msg=new Message();
			msg.what=8;
			handler.sendMessageDelayed(msg, 1000);
		}
		
	}

	// 获取最新的商品数据
	private void getHOTGoods() {
		// Posts the type, theme name and agent code as a UTF-8 form. Only a 200 response is passed
		// on; other statuses and IO errors only log, and the list stays empty.
		new Thread(new Runnable() {
			public void run() {
	      	String uri = getString(R.string.service)+"GetHomeActivityList";
	      	DefaultHttpClient httpclient = null;
			try {
				HttpPost mhttpPost = new HttpPost(uri);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("type", "专题"));
				params.add(new BasicNameValuePair("theme",intentName));
				params.add(new BasicNameValuePair("AgentCodnum",Tools.agentcodnum));
				
				mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				httpclient = new DefaultHttpClient();
				// 请求超时
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT,
						Tools.timeout);
				// 读取超时
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT,
						Tools.timeout);

				HttpResponse httpResponse = httpclient.execute(mhttpPost);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					Message msg = new Message();
					msg.what=1;
					// Must be set before sending message 1, because case 1 and the location
					// listener both need it to be non-null before they parse.
					pendingListJson=strResult.toString();
					msg.obj = strResult;
					handler.sendMessage(msg);
				}else {
					System.out.println("======连接超时，请检查网络连接！=======+");
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Shuts down the connection manager on every path, including failures, once the
				// client has been created.
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
			}
		}).start();
	}

	
	// 解析商品数据
	public void JSON_JX(String str) {
		// The unfiltered lists start empty on each call, and each getJson method adds every bean
		// to both its unfiltered and its displayed list.
		goodsBeanlist = new ArrayList<GoodsInfoBean>();
		groupGoodslist = new ArrayList<GoodsInfoBean>();
		sellerlist = new ArrayList<TradeListBean>();
	   try {
		     JSONArray jsar = new JSONArray(str);
		     if(jsar.length()!=0){
		     for(int i=0;i<jsar.length();i++){
		       JSONObject jsob=(JSONObject) jsar.get(i);
		       // Each element is sent to the parser for its own tab, but the adapter message after
		       // the loop uses only the last element's tab. A JSONException from any element stops
		       // the loop and skips that message.
		       tab = jsob.getString("tab");
		     if (tab.equals("1")) {  // 商品
				 getJsonGoods(jsob);
				
			} else if (tab.equals("2")) {  // 团购
			    getJsonGroup(jsob);
			} else {   // 商家
				 getJsonSeller(jsob);
			}
			}
		     // Codes 2, 4 and 5 make the handler attach the matching adapter, so building the
		     // adapter always runs on the main thread.
		     if (tab.equals("1")) { // 商品
					Message message = handler.obtainMessage(2);
					handler.sendMessage(message);
                    
				} else if (tab.equals("2")) {       // 团购
					Message message = handler.obtainMessage(4);
					handler.sendMessage(message);
				} else {       // 卖家
					Message message = handler.obtainMessage(5);
					handler.sendMessage(message);
				}
		     }else{
		      // An empty array shows a toast and leaves the current adapter in place.
		      Toast.makeText(getApplicationContext(),  "暂时没有商品数据！", Toast.LENGTH_SHORT).show(); 
		     }
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
	}

    // 商品数据
	private void getJsonGoods(JSONObject jsob) throws JSONException{
		// Every key must be present or getJSONObject methods throw and JSON_JX stops. The literal
		// "0" arguments fill bean fields this response does not provide.
		String commodity=jsob.getString("commodity");
		String goodscodnum=jsob.getString("goodscodnum");
		String profile=jsob.getString("profile");
		String orgprice=jsob.getString("orgprice");
		String price=jsob.getString("price");
		String amount=jsob.getString("amount");
		String purchase=jsob.getString("purchase");
		String MainFigure = jsob.getString("MainFigure");
		String IndustryType=jsob.getString("IndustryType");
		String location=jsob.getString("location");		
        String reorder=jsob.getString("reorder");
        String score=jsob.getString("score");	
        String Browse=jsob.getString("Browse");	
        GoodsInfoBean bean = new GoodsInfoBean(goodscodnum, MainFigure, commodity, profile, price, orgprice, purchase,"0",amount,Browse,location,reorder,IndustryType,score,"0");
		goodsBeanlist.add(bean);
		goodsBeanlist2.add(bean);
	}
    // 团购数据
	private void getJsonGroup(JSONObject jsob) throws JSONException{
		// 商品id
		String goodsID = jsob.getString("codnum");
		// 图片
		String goodsPictrue = jsob.getString("MainFigure");
		// 商品名称
		String goodsName = jsob.getString("title");
		// 简介
		String goodsBeif = jsob.getString("profile");
		// 团购价
		
		String goodsNowPrice = jsob.getString("price");
		String goodsOldPrice = jsob.getString("orgprice");
		// 销量
		String goodsPurchase = jsob.getString("purchase");
		String IndustryType=jsob.getString("IndustryType");
		String location=jsob.getString("location");
        String reorder=jsob.getString("reorder");
        String goodsAmount = jsob.getString("amount");
        String score=jsob.getString("score");
        // 商品经纬度:
        double Longitude=0.0;
		// A coordinate that is missing as text, blank or "null" becomes 0.0; other non-numeric
		// text makes Double.parseDouble throw NumberFormatException, which JSON_JX does not catch.
		if(jsob.getString("Longitude")!=null && !jsob.getString("Longitude").trim().equals("")&&!jsob.getString("Longitude").trim().equals("null")){
			Longitude= Double.parseDouble(jsob.getString("Longitude"));
		  }
		double Latitude=0.0;
		if(jsob.getString("Latitude")!=null && !jsob.getString("Latitude").trim().equals("")&&!jsob.getString("Latitude").trim().equals("null")){
			Latitude= Double.parseDouble(jsob.getString("Latitude"));
		  }
	    // Unlike sellers, the distance here is computed even when the item coordinates are 0.0,
	    // and is stored as text in the bean.
	    length = Tools.getDistatce(lat, Latitude, longt, Longitude);
		GoodsInfoBean bean = new GoodsInfoBean(goodsID,goodsPictrue, goodsName, goodsBeif, goodsNowPrice, goodsOldPrice,goodsPurchase,"0",goodsAmount,"0",location,reorder,IndustryType,score,String.valueOf(length));
		groupGoodslist.add(bean);
		groupGoodslist2.add(bean);
	}
    
    // 卖家数据
	private void getJsonSeller(JSONObject jsob) throws JSONException{
	  String sellerid = jsob.getString("codnum");
	  String sellerFigure = jsob.getString("sellerFigure");
	  String sellerName = jsob.getString("sellerName");
	  String profile = jsob.getString("profile");
	  String tradeInfoPrice  =jsob.getString("perprice");
	  // An empty or "null" price or discount becomes "0.0", so the seller adapter always gets a
	  // numeric-looking string.
	  if(tradeInfoPrice==null || tradeInfoPrice.trim().equals("")||tradeInfoPrice.trim().equals("null")){
		  tradeInfoPrice="0.0";
	  }
	  String discount=jsob.getString("discount");
	  if(discount==null || discount.trim().equals("")||discount.trim().equals("null")){
		  discount="0.0";
	  }
	  if(tradeInfoPrice==null || tradeInfoPrice.trim().equals("")||tradeInfoPrice.trim().equals("null")){
	     tradeInfoPrice="0.0";
	  }
	  String adress = jsob.getString("adress");
	  double Longitude=0.0;
		if(jsob.getString("Longitude")!=null && !jsob.getString("Longitude").trim().equals("")&&!jsob.getString("Longitude").trim().equals("null")){
			Longitude= Double.parseDouble(jsob.getString("Longitude"));
		  }
		double Latitude=0.0;
		if(jsob.getString("Latitude")!=null && !jsob.getString("Latitude").trim().equals("")&&!jsob.getString("Latitude").trim().equals("null")){
			Latitude= Double.parseDouble(jsob.getString("Latitude"));
		  }
		// The distance is computed only when both the device and the seller have non-zero
		// coordinates; otherwise it is logged and stored as 0.
		if(lat != 0 && longt != 0 && Latitude != 0.0 && Longitude != 0.0){
             length = Tools.getDistatce(lat, Latitude, longt, Longitude);
		}else{
			System.out.println("经纬度："+lat+"--"+longt+"--"+Latitude+"--"+Longitude);
			length=0;
		}
	    type=jsob.getString("type");
	    String IndustryType=jsob.getString("IndustryType");
		String location=jsob.getString("location");
        String reorder=jsob.getString("reorder");
        String score=jsob.getString("score");
	    // The seller's type value is also the text the item click parses to choose a store screen.
	    TradeListBean bean = new TradeListBean(sellerid, sellerName,sellerFigure, tradeInfoPrice, profile, adress, String.valueOf(length),type,location,reorder,IndustryType,score,String.valueOf(Latitude),String.valueOf(Longitude),discount);
	  	sellerlist.add(bean);
	  	sellerlist2.add(bean);
	  	
	}


	@Override
	public void onClick(View v) {
		// The search button toggles the popup: it is created on first use or when hidden, and
		// dismissed when it is showing.
		switch (v.getId()) {
		case R.id.Imag_ThemeHD_back:
			this.finish();
			break;
		case R.id.Imag_ThemeHD_Sousuo:
			if (popupWindow == null){
				  showWindow(v);  
			}else{
				if (popupWindow.isShowing()) {  
					  popupWindow.dismiss();  
				  }else{  
					  showWindow(v); 
				  }  
			}
			break;
		}
	}
	  /**
	   * Inflates a new search popup as wide as the screen each time it opens, then filters the
	   * current tab's list by item name when the confirm text is clicked.
	   */
	  private void showWindow(View parent){	  
		    LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
		      view = layoutInflater.inflate(R.layout.pop_sousuo, null);  
		     Edit_Pop_SouSuo = (EditText) view.findViewById(R.id.Edit_Pop_SouSuo);
		     Text_SouSuo_Edit_get= (TextView) view.findViewById(R.id.Text_SouSuo_Edit_get);
		     popupWindow = new PopupWindow(view, ( (WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth(),LayoutParams.WRAP_CONTENT);	  
		      //注意  要是点击外部空白处弹框消失  那么必须给弹框设置一个背景色  不然是不起作用的
		     popupWindow.setFocusable(true);
		      popupWindow.setOutsideTouchable(true);
		      //设置点击窗口外边窗口消失
		      popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		      popupWindow.setBackgroundDrawable(new BitmapDrawable());
		      WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		      // The popup is as wide as the display, so this offset is 0. For example, a 1080 px
		      // screen gives 540 − 540 = 0, which aligns the dropdown under its anchor.
		      int xPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2; 
		      popupWindow.showAsDropDown(parent, xPos, 0);
		      Text_SouSuo_Edit_get.setOnClickListener(new View.OnClickListener() {	  
		    	  @Override     
		    	  public void onClick(View v) {
		    	      // The filter is a case-sensitive substring match on the name. Empty input
		    	      // matches every item, which brings back the full list, and nothing changes
		    	      // while the full list is null or empty.
		    	      if("1".equals(tab)){
						        if(goodsBeanlist!=null && goodsBeanlist.size()!=0){
						        goodsBeanlist2=new ArrayList<GoodsInfoBean> ();
						        for(int i=0;i<goodsBeanlist.size();i++){
						           if(goodsBeanlist.get(i).getGoodsName().contains(Edit_Pop_SouSuo.getText().toString())){
						        	   goodsBeanlist2.add(goodsBeanlist.get(i));
						           }
						        }
						       
						        MainGoodsAdapter adapter = new MainGoodsAdapter(getApplicationContext(),goodsBeanlist2,options);
								  List_Theme.setAdapter(adapter);
						        }
						  
		    	      }else if("2".equals(tab)){
		    		    if(groupGoodslist!=null && groupGoodslist.size()!=0){
		    		    groupGoodslist2=new ArrayList<GoodsInfoBean> ();
		    		    for(int i=0;i<groupGoodslist.size();i++){
				           if(groupGoodslist.get(i).getGoodsName().contains(Edit_Pop_SouSuo.getText().toString())){
				        	   groupGoodslist2.add(groupGoodslist.get(i));
				           }
				        }
					    MainGoodsAdapter adapter = new MainGoodsAdapter(getApplicationContext(),groupGoodslist2,options);
						  List_Theme.setAdapter(adapter);
		    		    }
		    	      }else{
		    	    	  if(sellerlist!=null && sellerlist.size()!=0){
		    	    		  sellerlist2=new ArrayList<TradeListBean> ();
		    	    		  for(int i=0;i<sellerlist.size();i++){
						           if(sellerlist.get(i).getTradeInfoName().contains(Edit_Pop_SouSuo.getText().toString())){
						        	   sellerlist2.add(sellerlist.get(i));
						           }
						        }
		    	    		  TradeInfoNewAdapter adapter2=new TradeInfoNewAdapter(ThemeHuoDongActivity.this,sellerlist2,options);
		    	    		  List_Theme.setAdapter(adapter2);
		    	    	  }
		    	      }
		    	      // The popup closes after every confirm, whether or not any filtering took
		    	      // place.
		    	      popupWindow.dismiss();
		    	  }

		    	
		      });
		    }
	@Override
    protected void onDestroy() {
        // Cancels the Timer, clears every pending handler message and stops location, which ends
        // the countdown loop and keeps late results from reaching this finished screen.
        super.onDestroy();
        if(mTimer!=null){
        	mTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if(mLocClient!=null){
        	mLocClient.stop();
        }
    }

	@Override
    public void onPause() {
        super.onPause();
        // Pauses the carousel auto-scroll while the screen is hidden; onResume restarts it.
        mPager.stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mPager!=null){
        	mPager.startTimer();
        }
    }

}
