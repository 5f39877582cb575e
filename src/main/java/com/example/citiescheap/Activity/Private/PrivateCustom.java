/*
 * Lists private-custom categories in a grid with pull-to-refresh, a rotating ad banner and a
 * scrolling marquee. onCreate starts two background requests: one for ads, answered by message 3,
 * and one for categories, answered by message 1. The main-thread handler parses both JSON arrays
 * and fills the banner and the grid. When a request gives nothing usable, local fallbacks appear
 * instead: four bundled banner images, or nine placeholder tiles. Tapping a tile opens CookFood
 * with its id and name. Tapping a banner either runs an ad action or opens a web view. A header
 * pull reloads the categories, and a footer pull advances regoodsSum by one page of nine.
 */
package com.example.citiescheap.Activity.Private;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.custom.view.MyPagerGalleryViewAll;
import com.custom.view.MyPagerGalleryViewAll.MyOnItemClickListener;
import com.custom.view.PullToRefreshView;
import com.custom.view.PullToRefreshView.OnFooterRefreshListener;
import com.custom.view.PullToRefreshView.OnHeaderRefreshListener;
import com.example.citiescheap.Adapter.PrivateHomeAdapter;
import com.example.citiescheap.Bean.ADLinkBean;
import com.example.citiescheap.Bean.privateHomeBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.ADclickUtils;
import com.example.citiescheap.Utils.ActivityWebView;
import com.example.citiescheap.Utils.DisplayUtil;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.MarqueTextView;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    私人订制 页面
 *
 */


@SuppressLint("HandlerLeak")
public class PrivateCustom extends Activity implements OnClickListener,OnHeaderRefreshListener,OnFooterRefreshListener {

	private ImageView Imag_My_Custom_back;
	private GridView Private_Grid_Custom;
	private privateHomeBean privateBean;
	/**
	 * privateList holds every parsed category and is what the grid adapter shows and tile clicks
	 * index into.
	 */
	private  List<privateHomeBean> privateList;
	/**
	 * Collects the nine-item pages that setGoodsList copies out of privateList.
	 */
	private  List<privateHomeBean> privateList2;
	private PrivateHomeAdapter adapter;
	PullToRefreshView mPullToRefreshView;
	private MarqueTextView mMarque;
	/**
	 * Marquee text, taken from the intent extra "pao" or restored from saved state under the same
	 * key.
	 */
	private String textPao;
	private DisplayImageOptions options;
	
	private LinearLayout ovalLayout;// 广点容器
	/**
	 * Local banner images, used whenever the ad request gives no usable list.
	 */
	private int [] imageId = new int[] {R.drawable.ab ,  
            R.drawable.b ,  
            R.drawable.cd ,  
            R.drawable.d };  
	private MyPagerGalleryViewAll mpager;
	
	/**
	 * Ad image addresses, kept index-aligned with linkList so that a banner index picks its
	 * matching link.
	 */
	private String [] uris;
	private List<ADLinkBean> linkList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.private_custom_list);
		// A recreated activity takes the saved text rather than the launch intent.
		if(savedInstanceState!=null){
			 textPao = savedInstanceState.getString("pao");
		}else{
			 textPao = getIntent().getStringExtra("pao");
		}
		
		// These options are shared by every PrivateHomeAdapter built here. A corner radius of 0
		// gives square images.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_stub) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		   .displayer(new RoundedBitmapDisplayer(0))
		.build(); // 创建配置过得DisplayImageOption对象
		
		Private_Grid_Custom=(GridView) findViewById(R.id.Private_Grid_Custom);
		
		Imag_My_Custom_back=(ImageView) findViewById(R.id.Imag_My_Custom_back);
		Imag_My_Custom_back.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.private_custom_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout_private_home);
		mpager = (MyPagerGalleryViewAll) findViewById(R.id.adgallery_private_home);
		// The banner height is 130 dp converted to pixels for the screen's density.
		mpager.height=DisplayUtil.dip2px(PrivateCustom.this, 130);// banner 默认高度
		/**
		 * 加载广告数据
		 */
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The ad request is filtered by agent code and the private-custom type. Whatever
				// requestMethod returns, including null, goes to message 3, which handles the null
				// case.
				Map<String, String> params = new HashMap<String, String>();
				params.put("Agentcodnum", Tools.agentcodnum);
				params.put("type", "私人订制");
				params.put("Correspond", "");
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"GetAdvert", params);
				Message message = handler.obtainMessage(3);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();
		
		mMarque = (MarqueTextView) findViewById(R.id.tv_marque);
		// The text counts as missing when it is null, empty or the literal string "null". The
		// trailing dots lengthen the scrolling line.
		if(textPao!=null&&!textPao.equals("")&&!textPao.equals("null")){
			mMarque.setText(textPao+"...........................................................................................");
		}else{
			mMarque.setText("私人订制模块，火爆招商中，期待您的加入......"+
							"私人订制模块，火爆招商中，期待您的加入......");
		}
		
		getPrivates();
		Private_Grid_Custom.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes privateList. Placeholder tiles carry an empty id and name, and
				// those are passed on as they are.
				Intent it=new Intent(PrivateCustom.this, CookFood.class);
				it.putExtra("id", privateList.get(position).getId());
				it.putExtra("name",privateList.get(position).getName());
				startActivity(it);
			}
		});
		
		mpager.setMyOnItemClickListener(new MyOnItemClickListener() {
			
			@Override
			public void onItemClick(int curIndex) {//这里可以对每个banner设置点击监听等操作
				  // Acts only when linkList exists and both the link type and the link are
				  // non-empty and not "null". Otherwise the tap does nothing.
				  if(linkList!=null&&linkList.get(curIndex).getLinkType()!=null&&!linkList.get(curIndex).getLinkType().equals("")&&!linkList.get(curIndex).getLinkType().equals("null")&&
						  linkList.get(curIndex).getUriLink()!=null&&!linkList.get(curIndex).getUriLink().equals("")&&!linkList.get(curIndex).getUriLink().equals("null")){
					  // Type "0" is handed to ADclickUtils, but only when the link contains a
					  // comma. Any other type opens the link in ActivityWebView, with the ad title
					  // as the page name.
					  if(linkList.get(curIndex).getLinkType().equals("0")){//跳转
						 
						  if(linkList.get(curIndex).getUriLink()!=null&&linkList.get(curIndex).getUriLink().indexOf(",")!=-1){

							  ADclickUtils adclick=new ADclickUtils(PrivateCustom.this, linkList.get(curIndex).getUriLink());
							  adclick.startClick();
						  }
					  }else{//链接
						  Intent it=new Intent(PrivateCustom.this, ActivityWebView.class);
						  it.putExtra("wangzhi",linkList.get(curIndex).getUriLink());
						  it.putExtra("name",linkList.get(curIndex).getTitle());
						  startActivity(it);
					  }
				  }

			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		/**
		 * 保存跑马灯文字
		 */
		outState.putString("pao", textPao);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Created during field initialisation on the main thread, so messages posted from the worker
	 * threads are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				// Both lists are rebuilt on every category response, so a header refresh replaces
				// the grid rather than appending to it.
				privateList = new ArrayList<privateHomeBean>();
				privateList2 = new ArrayList<privateHomeBean>();
				try {
					if(msg.obj!=null){
						JSONArray jsonArray = (JSONArray) msg.obj;
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject)jsonArray.get(i);

								if (jsonObject != null) {
									// getString throws if a key is missing. The catch then
									// discards the partial list and shows the placeholders.
									String id = jsonObject.getString("id");
									String picture = jsonObject.getString("Icon");
									String name = jsonObject.getString("typename");
								    privateBean=new privateHomeBean(id, picture, 0, name);
								    privateList.add(privateBean);
								}
							}
						}
						
						if (privateList != null&& privateList.size() != 0) {
							// Clearing adapter makes setGoodsList bind a new adapter to the new
							// privateList instead of notifying the old one.
							adapter = null;
							setGoodsList();
							// Every branch, including the error path, closes the header refresh
							// indicator.
							mPullToRefreshView.onHeaderRefreshComplete();
						}else{
							NoDataShow();
							mPullToRefreshView.onHeaderRefreshComplete();
						}
					}else{
						NoDataShow();
						mPullToRefreshView.onHeaderRefreshComplete();
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					NoDataShow();
					mPullToRefreshView.onHeaderRefreshComplete();
				}
				break;
	
			case 3:
				/**
				 * 广告商接口回来的数据
				 */
				if(msg.obj!=null){
					JSONArray jsn = (JSONArray) msg.obj;
					if (jsn != null && jsn.length() > 0) {
						// Both structures are sized from the response. For example, three ads give
						// a uris array of length 3 and three beans at matching indices.
						uris = new String[jsn.length()];
						linkList=new ArrayList<ADLinkBean>();
						try {
							for (int i = 0; i < jsn.length(); i++) {
								JSONObject jsonObject = jsn.getJSONObject(i);
								if (jsonObject != null) {
									String title = jsonObject.getString("title");
									String Linktype = jsonObject.getString("Linktype");
									String androidAd = jsonObject.getString("androidAd");
									uris[i] = androidAd;
									String androidLink = jsonObject.getString("androidLink");
									ADLinkBean bean=new ADLinkBean(title, androidLink, Linktype, androidAd);
									linkList.add(bean);
								}
							}
							// Rotates the remote images every 3000 ms and marks the current one
							// with the focused and normal dot drawables in ovalLayout.
							mpager.start(PrivateCustom.this, uris, null, 3000, ovalLayout,
									R.drawable.dot_focused, R.drawable.dot_normal, null, null);
						} catch (JSONException e) {
							e.printStackTrace();
							// With linkList nulled, banner taps are ignored while the local images
							// show.
							linkList = null;
							mpager.start(PrivateCustom.this, null, imageId , 3000, ovalLayout, R.drawable.dot_focused,
									R.drawable.dot_normal, null, null); // 使用本地默认图片
						}
					}else{
						mpager.start(PrivateCustom.this, null, imageId , 3000, ovalLayout, R.drawable.dot_focused,
								R.drawable.dot_normal, null, null); // 使用本地默认图片
					}
				}else{
					mpager.start(PrivateCustom.this, null, imageId , 3000, ovalLayout, R.drawable.dot_focused,
							R.drawable.dot_normal, null, null); // 使用本地默认图片
				}
				break;
			}
		};
	};
	
	/**
	 * Fills the grid with nine local placeholder images that have an empty id and name. The
	 * adapter is a local one and is not stored in the adapter field.
	 */
	private void NoDataShow() {
		privateList = new ArrayList<privateHomeBean>();
		privateBean=new privateHomeBean("", "",R.drawable.private_hone1, "");
		privateList.add(privateBean);
		
		privateBean=new privateHomeBean("", "", R.drawable.private_hone2, "");
		privateList.add(privateBean);
		
		privateBean=new privateHomeBean("", "", R.drawable.private_hone3, "");
		privateList.add(privateBean);
		
		privateBean=new privateHomeBean("", "", R.drawable.private_hone4, "");
		privateList.add(privateBean);
		
		privateBean=new privateHomeBean("", "", R.drawable.private_hone5, "");
		privateList.add(privateBean);
		
		privateBean=new privateHomeBean("", "",R.drawable.private_hone6, "");
		privateList.add(privateBean);
		
		privateBean=new privateHomeBean("", "", R.drawable.private_hone7, "");
		privateList.add(privateBean);
		
		privateBean=new privateHomeBean("", "", R.drawable.private_hone8, "");
		privateList.add(privateBean);
		
		privateBean=new privateHomeBean("", "", R.drawable.private_hone9, "");
		privateList.add(privateBean);
		
		PrivateHomeAdapter adapter=new PrivateHomeAdapter(getApplicationContext(), privateList, options);
		Private_Grid_Custom.setAdapter(adapter);
	}

	/**
	 * One-based page number used by setGoodsList. A header refresh resets it to 1.
	 */
	private int regoodsSum = 1;
	/**
	 * 这里是获取私人订制种类
	 */
	private void getPrivates() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Agentcodnum", Tools.agentcodnum);
				params.put("categoryname", "私人订制");
				params.put("typename", "");
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"GetPrivteType", params);
				Message message = handler.obtainMessage(1);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_My_Custom_back:
			 finish();
			break;

		}
	}
	
	private void setGoodsList() {  
		// Page n covers indices (n-1)*9 up to n*9, clamped to the list size. For example, with 13
		// items page 2 copies indices 9 to 12, and page 3 starts at 18, so nothing is copied.
		int scoPosition = (regoodsSum - 1) * 9;
		int endPosition = scoPosition + 9;  
		if (endPosition > privateList.size()) {  
			endPosition = privateList.size();  
		}  
		for (int i = scoPosition; i < endPosition; i++) {  
			privateList2.add(privateList.get(i));  
		}
		// An existing adapter is only notified of changes. Otherwise a new one is bound to the
		// full privateList.
		if (adapter != null) {  
			adapter.notifyDataSetChanged();  
		} else {  
			adapter = new PrivateHomeAdapter(getApplicationContext(), privateList, options); 
			Private_Grid_Custom.setAdapter(adapter);  
		}  
		// Scrolls the grid to the first index of the page just added. The footer refresh indicator
		// is closed on every call.
		Private_Grid_Custom.setSelection(scoPosition);  
		mPullToRefreshView.onFooterRefreshComplete();  
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With no categories, the footer indicator is closed without advancing the page.
		if (privateList != null && privateList.size() != 0) {  
			regoodsSum++;  
			setGoodsList();  
		} else {  
			mPullToRefreshView.onFooterRefreshComplete();  
		} 	
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		regoodsSum=1;
		getPrivates();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops the banner rotation while the screen is hidden. onResume starts it again.
		mpager.stopTimer();
	}
	@Override
	public void onResume() {
		super.onResume();
		// mpager is assigned in onCreate, which runs before the first onResume.
		if(mpager!=null){
			mpager.startTimer();
		}
	}
}
