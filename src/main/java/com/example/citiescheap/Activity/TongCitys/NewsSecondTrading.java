/*
 * Shows a list of second-hand trading posts under a rotating ad banner, with a popup search that
 * filters the list. onCreate starts two background requests, and both report to one main-thread
 * Handler. The ad request sends message 3, which fills the banner. The post request sends message
 * 1, which JSON_JX parses into list. setPicture then downloads each picture, appends each item to
 * list2 and sends message 2, which binds list2 to the ListView. Item clicks and search results
 * both read list2, which must stay in the same order as the adapter that is showing.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.MyPagerGalleryViewAll;
import com.example.citiescheap.Adapter.NewsBBSAdapter;
import com.example.citiescheap.Adapter.SouSuoJiLuAdapter;
import com.example.citiescheap.Bean.ADLinkBean;
import com.example.citiescheap.Bean.news_bbs_listBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.ADclickUtils;
import com.example.citiescheap.Utils.ActivityWebView;
import com.example.citiescheap.Utils.DisplayUtil;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.toMyShared;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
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
 * 同城信息二手交易界面
 * @Title:NewsSecondTrading.java
 *
 */
@SuppressLint("HandlerLeak")
public class NewsSecondTrading extends Activity implements View.OnClickListener{
	private ListView List_News_SecondTrad;
	private ImageView Imag_City_SecondTrad_back;
	private ImageView Imag_City_SecondTrad_fenxiang,Imag_City_SecondTrad_new,Imag_City_SecondTrad_sousuo;
	private PopupWindow popupWindow;
	private View view;
	private EditText Edit_Pop_SouSuo;
	private TextView Text_SouSuo_Edit_get;
	/**
	 * Every item from the last parse; search filters from this list.
	 */
	private List<news_bbs_listBean> list;
	/**
	 * Items currently bound to the ListView; item clicks index into it by position.
	 */
	private List<news_bbs_listBean> list2;
	/**
	 * Created in onCreate on the main thread, so its handleMessage runs there and may touch views.
	 */
	private Handler handler;
	private Spinner Spinner_SecondTrad;
	private MyPagerGalleryViewAll mPager;// viewpager
	private LinearLayout overlay;
	/**
	 * Remote banner image addresses, filled in the same loop as linkList so a banner index also
	 * indexes linkList.
	 */
	private String[] uris;// 广告图
	/**
	 * Local banner images, used when the ad request returns nothing or its parse fails.
	 */
	private int[] imageId = { R.drawable.ab, R.drawable.b,
			R.drawable.cd, R.drawable.d, };
	/**
	 * Stays null when local images are shown, so banner clicks then do nothing.
	 */
	private List<ADLinkBean> linkList;// 广告详细
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_news_secondtrading);
		
		list2 = new ArrayList<news_bbs_listBean>();
		mPager = (MyPagerGalleryViewAll) findViewById(R.id.city_news_secondtrading_images);
		overlay = (LinearLayout) findViewById(R.id.city_news_secondtrading_overlay);// 指示灯
		// The height is converted from dp to pixels for this screen, e.g. 130 dp at density 3.0
		// gives 390 px.
		mPager.height = DisplayUtil.dip2px(NewsSecondTrading.this, 130);// 设置pager的高度
		List_News_SecondTrad = (ListView) findViewById(R.id.List_News_SecondTrad);
		
		Imag_City_SecondTrad_back = (ImageView) findViewById(R.id.Imag_City_SecondTrad_back);
		Imag_City_SecondTrad_back.setOnClickListener(this);
		Imag_City_SecondTrad_fenxiang = (ImageView) findViewById(R.id.Imag_City_SecondTrad_fenxiang);
		Imag_City_SecondTrad_fenxiang.setOnClickListener(this);
		Imag_City_SecondTrad_new = (ImageView) findViewById(R.id.Imag_City_SecondTrad_new);
		Imag_City_SecondTrad_new.setOnClickListener(this);
		Imag_City_SecondTrad_sousuo = (ImageView) findViewById(R.id.Imag_City_SecondTrad_sousuo);
		Imag_City_SecondTrad_sousuo.setOnClickListener(this);

		 
		 List_News_SecondTrad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent=new Intent(NewsSecondTrading.this, NewsDetails.class);
					// The position indexes list2, which holds the same items in the same
					// order as the adapter.
					intent.putExtra("newsID", list2.get(position).getNewsID());
					intent.putExtra("pagerTitle", "二手交易");
					startActivity(intent);
				}
			});
		 
		 
		 // The spinner is filled with four fixed labels.
		 Spinner_SecondTrad = (Spinner) findViewById(R.id.Spinner_SecondTrad);
			List<String> strlist = new ArrayList<String>();
			strlist.add("二手交易");
			strlist.add("加精区");
			strlist.add("带图区");
			strlist.add("推荐区");
			SouSuoJiLuAdapter adapter1 = new SouSuoJiLuAdapter(getApplicationContext(), strlist);
			Spinner_SecondTrad.setAdapter(adapter1);
			
		
		 handler=new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// msg.obj is the raw response body sent by getHOTGoods.
					case 1:
						// 将得到的json数组交给解析并解析
						JSON_JX(msg.obj.toString());
						break;
					// Sent by setPicture after every picture download has returned.
					case 2:
						
						setGoodsList();
						break;
					// msg.obj is the JSONArray from the ad request, which may be null if the
					// request gave nothing.
					case 3:
						if (msg.obj != null) {
							JSONArray jsonArray = (JSONArray) msg.obj;
							if (null != jsonArray && jsonArray.length() > 0) {
								uris = new String[jsonArray.length()];
								linkList = new ArrayList<ADLinkBean>();
								try {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										if (null != jsonObject) {
											String title = jsonObject
													.getString("title");
											String Linktype = jsonObject
													.getString("Linktype");
											String androidAd = jsonObject
													.getString("androidAd");
											// If an element is null its slot in uris stays null
											// and linkList gets no entry for it, so later indices
											// shift.
											uris[i] = androidAd;
											String androidLink = jsonObject
													.getString("androidLink");
											ADLinkBean bean = new ADLinkBean(
													title, androidLink,
													Linktype, androidAd);
											linkList.add(bean);
										}
									}
									// The break leaves the switch at once, so the local-image
									// fallback below runs only on a null or empty array or a parse
									// failure.
									mPager.start(NewsSecondTrading.this, uris,
											null,
											3000, overlay,
											R.drawable.dot_focused,
											R.drawable.dot_normal, null, null);
									break;
								} catch (JSONException e) {
									e.printStackTrace();
									// A missing key makes getString throw, and the whole ad list
									// is dropped so clicks cannot reach a half-built list.
									linkList = null;
								}
							}
						}
						// 没有广告数据时使用本地图片
						mPager.start(NewsSecondTrading.this, null, imageId, 3000,
								overlay, R.drawable.dot_focused,
								R.drawable.dot_normal, null, null);
						break;
				}
			}
		};
		// 获取广告
				new Thread(new Runnable() {
					@Override
					public void run() {
						// These three values form the ad query sent to the GetAdvert endpoint.
						Map<String, String> params = new HashMap<String, String>();
						params.put("Agentcodnum", Tools.agentcodnum);
						params.put("type", "同城快递");
						params.put("Correspond", "");
						JSONArray jsonArray = HttpUtils.requestMethod(
								getString(R.string.service) + "GetAdvert",
								params);
						// The result goes back through the handler because mPager and linkList are
						// used on the main thread.
						Message message = handler.obtainMessage(3);
						message.obj = jsonArray;
						handler.sendMessage(message);
					}
				}).start();
		 // The post list loads in parallel with the ads, so messages 1, 2 and 3 can arrive in any
		 // order.
		 getHOTGoods();
		
			// 图片的点击事件
					mPager.setMyOnItemClickListener(new MyPagerGalleryViewAll.MyOnItemClickListener() {
						@Override
						public void onItemClick(int curIndex) {// 广告点击事件
							// A link is followed only if both type and link are non-null,
							// non-empty and not the literal text "null".
							if (null != linkList && null != linkList.get(curIndex).getLinkType()
									&& !linkList.get(curIndex).getLinkType().equals("")
									&& !linkList.get(curIndex).getLinkType().equals("null")
									&& null != linkList.get(curIndex).getUriLink()
									&& !linkList.get(curIndex).getUriLink().equals("")
									&& !linkList.get(curIndex).getUriLink().equals("null")) {
								// Type "0" is handled in the app. Any other non-empty type opens
								// the link in ActivityWebView.
								if (linkList.get(curIndex).getLinkType().equals("0")) {// 广告内部链接
									// An internal link is passed to ADclickUtils only if it
									// contains a comma; without one the click does nothing.
									if (null != linkList.get(curIndex).getUriLink()&& 
											linkList.get(curIndex).getUriLink().indexOf(",") != -1) {
										ADclickUtils adclick = new ADclickUtils(
												NewsSecondTrading.this, linkList
														.get(curIndex).getUriLink());
										adclick.startClick();
									}
								} else {// 广告外部链接
									Toast.makeText(NewsSecondTrading.this, "外部链接",
											Toast.LENGTH_SHORT).show();
									// The link goes in as "wangzhi" and the ad title as "name".
									Intent intent = new Intent(
											NewsSecondTrading.this,
											ActivityWebView.class);
									intent.putExtra("wangzhi", linkList
											.get(curIndex).getUriLink());
									intent.putExtra("name", linkList.get(
											curIndex).getTitle());
									startActivity(intent);
								}
							}
						}
					});
	}
	
	
	
	/**
	 * 弹出下拉框的方法
	 *
	 */
	@SuppressWarnings("deprecation")
	private void showWindow(View parent) {
		// 获取自定义布局文件pop_sousuo.xml的视图
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated again on every call, so earlier search text is not kept between
		// openings.
		view = layoutInflater.inflate(R.layout.pop_sousuo, null);
		Edit_Pop_SouSuo = (EditText) view.findViewById(R.id.Edit_Pop_SouSuo);
		Text_SouSuo_Edit_get = (TextView) view.findViewById(R.id.Text_SouSuo_Edit_get);
		
		
		// 创建PopupWindow实例,宽度为屏幕宽度,高度自适应
		popupWindow = new PopupWindow(view, ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth(), LayoutParams.WRAP_CONTENT);
		// 点击其他地方消失
		popupWindow.setFocusable(true);//设置响应触摸事件
		// Outside touches close the window only together with the background drawable set below.
		popupWindow.setOutsideTouchable(true);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 设置背景，点击外部才能关闭
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The popup is as wide as the screen, so the offset works out to zero, e.g. 1080 / 2 -
		// 1080 / 2 = 0.
		int xPos = wm.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(parent, xPos, 0);
		//文本框内容的获取
		Text_SouSuo_Edit_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no loaded posts the list is left as it was and the popup just closes.
				if(list!=null && list.size()!=0){
					list2=new ArrayList<news_bbs_listBean>();
					for(int i=0;i<list.size();i++){
						// Matching is a case-sensitive substring test on name or title; an empty
						// query matches every item, which restores the full list.
						if(list.get(i).getNewsName().contains(Edit_Pop_SouSuo.getText().toString()) || list.get(i).getNewsTitle().contains(Edit_Pop_SouSuo.getText().toString())){
							list2.add(list.get(i));
						}
						
					}
					// list2 is replaced by a new filtered list, and list itself is not changed, so
					// a later search still sees every item.
					NewsBBSAdapter adapter=new NewsBBSAdapter(getApplicationContext(), list2);
					List_News_SecondTrad.setAdapter(adapter);
				}
				// The popup closes whether or not a search ran.
				popupWindow.dismiss();
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
			switch(v.getId()){
			case R.id.Imag_City_SecondTrad_back://返回按钮
				finish();
				break;
			case R.id.Imag_City_SecondTrad_fenxiang:
				toMyShared.showShare(getApplicationContext(), "乐享城", "www.lexiangcheng.example", "乐享城综合生活服务平台”以移动生活服务对于用户需求满足为依托，通过移动互联网的发展，将用户与各类服务商连接起来，提供最适合用户的多类“最后一公里”生活服务。", "www.lexiangcheng.example", "赞赞赞！", "http://203.0.113.10:8888/image/lexiangcheng.png");
				break;
			case R.id.Imag_City_SecondTrad_sousuo:
				// The search button toggles: it opens a new popup when there is none or none is
				// showing, and closes the one that is showing.
				if (popupWindow == null) {
					showWindow(v);
				} else if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}else{
					showWindow(v);
				}
				break;
			case R.id.Imag_City_SecondTrad_new:
				//没做先
				showDialog();
				break;
		}
	}
	
	/**
	 * Shows a notice dialog with a single button that only closes it.
	 */
	private void showDialog() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
		alertbBuilder.setTitle("提示").setMessage("功能内测，暂不开放，敬请期待").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		alertbBuilder.show();
	}
	
	
	/**
	 * 获取二手交易的信息
	 */
	private void getHOTGoods() {
		System.out.println("====home02=========");
		// The request runs on the shared pool because network calls are not allowed on the main
		// thread.
		Tools.cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					String uri = getString(R.string.service)+ "GetNewsForumList";
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// 添加请求参数到请求对象
					params.add(new BasicNameValuePair("newstype", "二手交易"));
					params.add(new BasicNameValuePair("agentcodnum",Tools.agentcodnum));
					// The form body is encoded as UTF-8 because the newstype value is non-ASCII
					// text.
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					//设置超时
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,Tools.timeout);
					//读取超时
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// On any status other than 200 nothing is sent to the handler, so the list
					// stays empty with no message to the user.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						//得到json数组
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);
					}else{
						System.out.println("======连接超时，请检查网络连接=======+");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Runs on success and on failure and frees this request's client connections;
					// each call builds its own client.
					httpclient.getConnectionManager().shutdown();
				}
			}
		});
	}


	/**
	 * Called from message 2, after list2 holds every item with its picture attempt done.
	 */
	private void setGoodsList() {
		NewsBBSAdapter adapter=new NewsBBSAdapter(getApplicationContext(), list2);
		List_News_SecondTrad.setAdapter(adapter);
	}
	/**
	 * 解析json数组并生成newsbean集合
	 * @param json
	 */
	public void JSON_JX(String json) {
		// Each parse starts a new list, so items from an earlier response are not kept here.
		list =new ArrayList<news_bbs_listBean>() ;
		try {
			JSONArray jsar=new JSONArray(json);
			// An empty array shows a toast and starts no picture downloads, so message 2 is never
			// sent.
			if(jsar.length()!=0){
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob= (JSONObject)(jsar.get(i));
					// getString throws if any key is missing, which stops the loop. Items parsed
					// before it stay in list, but setPicture is not called.
					String newsid=jsob.getString("newsid");
					String image=jsob.getString("image");
					String title=jsob.getString("title");
					String sponsor=jsob.getString("sponsor");
					String starttime=jsob.getString("starttime");
					String Popularity=jsob.getString("Popularity");
					String Reply=jsob.getString("Reply");
					news_bbs_listBean bean=new news_bbs_listBean(newsid, title, sponsor, starttime, Popularity, Reply, image);
					list.add(bean);
				}
				//在子线程中执行网络操作
				setPicture();
			}else {
				Toast.makeText(getApplicationContext(), "暂时没有新闻信息", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// After a parse error no pictures load and the ListView gets no adapter from this
			// response.
			e.printStackTrace();
		}
	}
	//获取远程图片
	public Bitmap getUrlImage(String url) {
        // Stays null on any failure, so callers get null rather than an exception.
        Bitmap img = null;  
        try {  
        	// The relative path from the post is joined to the picture server base string.
        	URL picurl = new URL(getString(R.string.servicePictrue)+url);
            HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();   
            conn.setConnectTimeout(6000);//设置超时  
            conn.setDoInput(true);  
            conn.setUseCaches(false);//不缓存  
            conn.connect();  
            InputStream is = conn.getInputStream();//获得图片的数据流  
            //内存优化
            BitmapFactory.Options opt=new BitmapFactory.Options();
            // RGB_565 takes 2 bytes per pixel instead of 4, e.g. a 200×200 picture takes 80,000
            // bytes instead of 160,000.
            opt.inPreferredConfig=Bitmap.Config.RGB_565;  
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // decodeStream returns null if the data is not a readable image, and that null is
            // stored on the bean.
            img = BitmapFactory.decodeStream(is,null,opt);//读取图像数据  
            is.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return img;  
    }
	
	private void setPicture(){
		final List<news_bbs_listBean> target = list2;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Downloads run one after another on this single thread, so the list shows only
				// once the slowest chain of downloads has finished.
				for(int i=0;i<list.size();i++){
					list.get(i).setBitm(getUrlImage(list.get(i).getNewsPicture()));
					// target is the list2 that existed when the load started. Each item is
					// added after its picture download returns, whether or not a bitmap came back.
					target.add(list.get(i));
				}
				// From here on list holds every loaded item. Item clicks index list2 by
				// position, which matches the adapter built from list2 in setGoodsList.
				list=target;
				// The adapter is set through the handler because setGoodsList touches the
				// ListView, which must happen on the main thread.
				Message message=handler.obtainMessage(2);
				handler.sendMessage(message);
			}
		}).start();
		
	}
}
