/*
 * Shows one custom-order category screen: an ad banner, up to five category buttons, and either a
 * grid of products or a paged list of service staff for the selected category. onCreate starts two
 * worker threads, one for banner ads and one for the category types. Every worker posts its result
 * to the main-thread handler, which parses it and updates views. The type list drives the chain:
 * parse (message 5), icons fetched on a thread (message 6), buttons filled, then the first type's
 * products requested (message 1). Button clicks and pull-to-refresh switch between product mode
 * and staff mode through isCookFoodzp and reset or advance the staff page counter regoodsSum.
 * Staff requests read the category id from the shared static Tools.PrivateTypeID, which each
 * caller sets before the request.
 */
package com.example.citiescheap.Activity.Private;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.MyPagerGalleryViewAll;
import com.custom.view.MyPagerGalleryViewAll.MyOnItemClickListener;
import com.custom.view.PullToRefreshView;
import com.custom.view.PullToRefreshView.OnFooterRefreshListener;
import com.custom.view.PullToRefreshView.OnHeaderRefreshListener;
import com.example.citiescheap.Activity.Private.Details.CookPerson;
import com.example.citiescheap.Adapter.CookPersonAdapter;
import com.example.citiescheap.Adapter.MeiJiaZuoPinAdapter;
import com.example.citiescheap.Adapter.cityHDAdapter;
import com.example.citiescheap.Bean.ADLinkBean;
import com.example.citiescheap.Bean.CookFoodBean;
import com.example.citiescheap.Bean.CookPersonBean;
import com.example.citiescheap.Bean.MeiJiaZuoPinBean;
import com.example.citiescheap.Bean.hdSortBean;
import com.example.citiescheap.Bean.privateHomeBean;
import com.example.citiescheap.Fragment.FragmentMeiJia.ZuoPinDetails;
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

import org.afinal.simplecache.ACache;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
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
 * ☆☆☆☆☆私人订制分类页面：广告轮播、分类按钮、作品列表与服务人员列表
 * 
 */
@SuppressLint("HandlerLeak")
public class CookFood extends FragmentActivity implements OnClickListener,OnHeaderRefreshListener,OnFooterRefreshListener{
	/**
	 * Back arrow; its click finishes the activity.
	 */
	private ImageView Imag_Wash_Car_back;
	/**美家美点私人订制列表**/
	private GridView List_Cook_Food;
	/**私人厨师**/
	private ListView List_Cook_Food_Person;
	/**
	 * Created in onCreate, so its messages are handled on the main thread. Codes: 1 product JSON
	 * text, 2 staff JSON text, 5 type JSONArray, 6 type icons loaded, 7 ad JSONArray.
	 */
	private Handler handler;
	/**列表数据**/
	private List<CookFoodBean> list;
	private int cookfoodID=0;
	/**
	 * The five buttons are filled in order from privateList, so button n always stands for
	 * privateList index n-1.
	 */
	private RadioButton Radio_private_two_Food_1,Radio_private_two_Food_2,Radio_private_two_Food_3;
	private RadioButton Radio_private_two_Food_4,Radio_private_two_Food_5;
	/**
	 * Local banner images, used when the server returns no ads or the ad JSON fails to parse.
	 */
	private int[] imageId = new int[] { R.drawable.ab, R.drawable.b,	R.drawable.cd, R.drawable.d};
	/**
	 * Disk cache for category icons, keyed by the icon path the server returns (see
	 * setPictureSort).
	 */
	private ACache aCache;
	private PopupWindow spopupWindow;
	private ListView lvAll_HuoDong;
	/**
	 * privateID starts as the intent's "id" extra and is overwritten with the selected type's id;
	 * header refresh reloads products for it. privateName comes from the "name" extra and is sent
	 * to the server as the type name and ad label.
	 */
	private String privateID,privateName;
	/**
	 * Every type except "服务人员", in privateList order; it backs the popup list, whose positions are
	 * mapped back into privateList by skipping that name.
	 */
	private List<hdSortBean> hdSort;
	private privateHomeBean privateBean=null;
	/**
	 * Stays null until message 5 arrives, so the click handlers check it before indexing.
	 */
	private List<privateHomeBean> privateList=null;
	/**
	 * personlist holds the whole parsed staff response; personlist2 holds the rows shown so far,
	 * growing one page at a time.
	 */
	private List<CookPersonBean> personlist,personlist2;
	private CookPersonAdapter personadapter;
	private TextView Text_Private_Two_Title;
	/**刷新控件**/
	PullToRefreshView mPullToRefreshView;
	/**私人定制产品**/
	private List<MeiJiaZuoPinBean> zplist;
	/**
	 * One-based page number of the staff list. It is reset to 1 on every category switch and
	 * header refresh and increased by footer refresh.
	 */
	private int regoodsSum = 1;
	/**
	 * Selects what the refresh callbacks reload: product grid (1) or staff list (0).
	 */
	private int isCookFoodzp=1;//0是私厨，1是制品
	private List<MeiJiaZuoPinBean> zplist2;
	private MeiJiaZuoPinAdapter adapterm;
	private DisplayImageOptions options;
	/**控件**/
	//广告滚动布局
	private MyPagerGalleryViewAll mpager;
	private LinearLayout ovalLayout;
	/**
	 * Ad image URLs, index-aligned with linkList so a banner click index finds its link.
	 */
	private String[] uris=null;
	/**广告链接**/
	private List<ADLinkBean> linkList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.private_cook_food);
		// ACache.get is given the application context, so the cache does not hold on to this
		// activity.
		aCache=ACache.get(this.getApplicationContext());
		//ImageLoader图片显示配置
		options = new DisplayImageOptions.Builder()
         .showStubImage(R.drawable.ic_stub)          //设置图片下载期间显示的图片    
		 .showImageForEmptyUri(R.drawable.ic_empty)  //设置图片Uri为空或是错误的时候显示的图片
		 .showImageOnFail(R.drawable.ic_error)       //设置图片加载或解码过程中发生错误显示的图片
		 .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
		 .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中
		 .displayer(new RoundedBitmapDisplayer(0))   //圆角显示器，圆角半径为0
		 .build();
		
		List_Cook_Food=(GridView) findViewById(R.id.List_Cook_Food);
		List_Cook_Food_Person=(ListView) findViewById(R.id.List_Cook_Food_Person);
		Text_Private_Two_Title=(TextView) findViewById(R.id.Text_Private_Two_Title);
		// The screen's category id and title come from the launching intent.
		privateID=this.getIntent().getStringExtra("id");
		privateName=this.getIntent().getStringExtra("name");
		Text_Private_Two_Title.setText(privateName);
		hdSort=new ArrayList<hdSortBean>();
		// This activity receives both the pull-down (header) and pull-up (footer) refresh
		// callbacks.
		mPullToRefreshView=(PullToRefreshView) findViewById(R.id.private_cookfood_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		//广告控件
		ovalLayout=(LinearLayout) findViewById(R.id.ovalLayout_private_cookfood);
		mpager=(MyPagerGalleryViewAll) findViewById(R.id.adgallery_private_cookfood);
		// The banner height is 130dp, converted to pixels for the current screen density.
		mpager.height=DisplayUtil.dip2px(this, 130);
		
		
		//▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣广告点击事件▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣
		mpager.setMyOnItemClickListener(new MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				//链接类型为0时为活动，否则跳到外部链接
				if(linkList!=null&&linkList.get(curIndex).getLinkType()!=null&&!linkList.get(curIndex).getLinkType().equals("")&&!linkList.get(curIndex).getLinkType().equals("null")){
					if(linkList.get(curIndex).getUriLink()!=null&&!linkList.get(curIndex).getUriLink().equals("")&&!linkList.get(curIndex).getUriLink().equals("null")){
						if(linkList.get(curIndex).getLinkType().equals("0")){
							if(linkList.get(curIndex).getUriLink()!=null&&linkList.get(curIndex).getUriLink().indexOf(",")!=-1){
								ADclickUtils adclick=new ADclickUtils(CookFood.this, linkList.get(curIndex).getUriLink());
								adclick.startClick();//调用广告的点击事件
							}
						}else{
							Toast.makeText(CookFood.this, "外部链接", Toast.LENGTH_SHORT).show();
							Intent intent =new Intent(CookFood.this,ActivityWebView.class);
							intent.putExtra("wangzhi",linkList.get(curIndex).getUriLink());
							intent.putExtra("name",linkList.get(curIndex).getTitle());
							startActivity(intent);
						}
					}
				}
			}
		});
		//▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣广告点击事件▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣▣
		
		list=new ArrayList<CookFoodBean>();
		personlist=new ArrayList<CookPersonBean>();
		// Grid positions index zplist because the grid adapter is always built from zplist.
		List_Cook_Food.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
					Intent intent=new Intent(CookFood.this, ZuoPinDetails.class);
					intent.putExtra("projectID", zplist.get(arg2).getZuopinID());
					intent.putExtra("privateMan",zplist.get(arg2).getZuopinPerID());
					startActivity(intent);
				
			}
		});
		List_Cook_Food_Person.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The chosen staff member is handed over through the shared static
				// Tools.cookpersonBean instead of intent extras. personlist2 is filled in order
				// from the start of personlist, so a list position means the same row in both.
				Tools.cookpersonBean=personlist.get(arg2);
				Intent intent =new Intent(CookFood.this, CookPerson.class);
				startActivity(intent);
			}
		});
		Imag_Wash_Car_back=(ImageView) findViewById(R.id.Imag_Wash_Car_back);
		Imag_Wash_Car_back.setOnClickListener(this);
		Radio_private_two_Food_1=(RadioButton) findViewById(R.id.Radio_private_two_Food_1);
		Radio_private_two_Food_1.setOnClickListener(this);
		Radio_private_two_Food_2=(RadioButton) findViewById(R.id.Radio_private_two_Food_2);
		Radio_private_two_Food_2.setOnClickListener(this);
		Radio_private_two_Food_3=(RadioButton) findViewById(R.id.Radio_private_two_Food_3);
		Radio_private_two_Food_3.setOnClickListener(this);
		Radio_private_two_Food_4=(RadioButton) findViewById(R.id.Radio_private_two_Food_4);
		Radio_private_two_Food_4.setOnClickListener(this);
		Radio_private_two_Food_5=(RadioButton) findViewById(R.id.Radio_private_two_Food_5);
		Radio_private_two_Food_5.setOnClickListener(this);
		
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						// Product and staff responses arrive as raw strings and are parsed here,
						// on the main thread.
						JSON_JX(msg.obj.toString());
						break;
					case 2:
						JSON_JXperson(msg.obj.toString());
						break;
					case 3:
						setpersonList();
						break;
					case 4:
						setGoodsList();
						break;
					case 5:
						// Both lists are rebuilt from scratch on each type response. A missing
						// "id", "Icon" or "typename" key throws, which stops the loop and skips
						// the icon load.
						privateList=new ArrayList<privateHomeBean>();
						hdSort=new ArrayList<hdSortBean>();
						try {
							if(msg.obj!=null){
								JSONArray jsonArray=(JSONArray) msg.obj;
								if(jsonArray!=null){
									for(int i=0;i<jsonArray.length();i++){
										JSONObject jsonObject=(JSONObject) jsonArray.get(i);
										if(jsonObject!=null){
											String id=jsonObject.getString("id");
											String picture=jsonObject.getString("Icon");
											String name=jsonObject.getString("typename");
											privateBean=new privateHomeBean(id,picture,0,name);
											privateList.add(privateBean);
											// "服务人员" stays in privateList and so gets a button,
											// but it is left out of the popup list.
											if(!name.equals("服务人员")){
												hdSortBean bean=new hdSortBean(name,id);
												hdSort.add(bean);
											}
										}
									}
								}
								//获取图片，并且赋值到控件上
								setPictureSort();
							}
						} catch (JSONException e) {
							e.printStackTrace(); 
						}
						break;
					//6.为rodio控件赋值
					case 6:
						// One button is shown per type, up to five. With more than five types,
						// only the first five get buttons.
						if(privateList!=null&&privateList.size()!=0){
							if(privateList.size()==1){
								Radio_private_two_Food_1.setVisibility(View.VISIBLE);
								Radio_private_two_Food_2.setVisibility(View.GONE);
								Radio_private_two_Food_3.setVisibility(View.GONE);
								Radio_private_two_Food_4.setVisibility(View.GONE);
								Radio_private_two_Food_5.setVisibility(View.GONE);
								Radio_private_two_Food_1.setText(privateList.get(0).getName());
								if(privateList.get(0).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(0).getBitm());
									// setCompoundDrawables draws nothing without bounds, so each
									// icon is given a box from 1 to 70 px.
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_1.setCompoundDrawables(null, drawable, null, null);
								}
							}else if(privateList.size()==2){
								Radio_private_two_Food_1.setVisibility(View.VISIBLE);
								Radio_private_two_Food_2.setVisibility(View.VISIBLE);
								Radio_private_two_Food_3.setVisibility(View.GONE);
								Radio_private_two_Food_4.setVisibility(View.GONE);
								Radio_private_two_Food_5.setVisibility(View.GONE);
								Radio_private_two_Food_1.setText(privateList.get(0).getName());
								Radio_private_two_Food_2.setText(privateList.get(1).getName());
								if(privateList.get(0).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(0).getBitm());
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_1.setCompoundDrawables(null, drawable, null, null);
								}
								if(privateList.get(1).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(1).getBitm());
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_2.setCompoundDrawables(null, drawable, null, null);
								}
							}else if(privateList.size()==3){
								Radio_private_two_Food_1.setVisibility(View.VISIBLE);
								Radio_private_two_Food_2.setVisibility(View.VISIBLE);
								Radio_private_two_Food_3.setVisibility(View.VISIBLE);
								Radio_private_two_Food_4.setVisibility(View.GONE);
								Radio_private_two_Food_5.setVisibility(View.GONE);
								Radio_private_two_Food_1.setText(privateList.get(0).getName());
								Radio_private_two_Food_2.setText(privateList.get(1).getName());
								Radio_private_two_Food_3.setText(privateList.get(2).getName());
								if(privateList.get(0).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(0).getBitm());
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_1.setCompoundDrawables(null, drawable, null, null);
								}
								if(privateList.get(1).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(1).getBitm());
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_2.setCompoundDrawables(null, drawable, null, null);
								}
								if(privateList.get(2).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(2).getBitm());
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_3.setCompoundDrawables(null, drawable, null, null);
								}
							}else if(privateList.size()==4){
								Radio_private_two_Food_1.setVisibility(View.VISIBLE);
								Radio_private_two_Food_2.setVisibility(View.VISIBLE);
								Radio_private_two_Food_3.setVisibility(View.VISIBLE);
								Radio_private_two_Food_4.setVisibility(View.VISIBLE);
								Radio_private_two_Food_5.setVisibility(View.GONE);
								Radio_private_two_Food_1.setText(privateList.get(0).getName());
								Radio_private_two_Food_2.setText(privateList.get(1).getName());
								Radio_private_two_Food_3.setText(privateList.get(2).getName());
								Radio_private_two_Food_4.setText(privateList.get(3).getName());
								if(privateList.get(0).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(0).getBitm());
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_1.setCompoundDrawables(null, drawable, null, null);
								}
								if(privateList.get(1).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(1).getBitm());
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_2.setCompoundDrawables(null, drawable, null, null);
								}
								if(privateList.get(2).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(2).getBitm());
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_3.setCompoundDrawables(null, drawable, null, null);
								}
								if(privateList.get(3).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(3).getBitm());
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_4.setCompoundDrawables(null, drawable, null, null);
								}
							}else{
								Radio_private_two_Food_1.setVisibility(View.VISIBLE);
								Radio_private_two_Food_2.setVisibility(View.VISIBLE);
								Radio_private_two_Food_3.setVisibility(View.VISIBLE);
								Radio_private_two_Food_4.setVisibility(View.VISIBLE);
								Radio_private_two_Food_5.setVisibility(View.VISIBLE);
								Radio_private_two_Food_1.setText(privateList.get(0).getName());
								Radio_private_two_Food_2.setText(privateList.get(1).getName());
								Radio_private_two_Food_3.setText(privateList.get(2).getName());
								Radio_private_two_Food_4.setText(privateList.get(3).getName());
								Radio_private_two_Food_5.setText(privateList.get(4).getName());
								if(privateList.get(0).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(0).getBitm());
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_1.setCompoundDrawables(null, drawable, null, null);
								}
								if(privateList.get(1).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(1).getBitm());
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_2.setCompoundDrawables(null, drawable, null, null);
								}
								if(privateList.get(2).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(2).getBitm());
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_3.setCompoundDrawables(null, drawable, null, null);
								}
								if(privateList.get(3).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(3).getBitm());
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_4.setCompoundDrawables(null, drawable, null, null);
								}
								if(privateList.get(4).getBitm()!=null){
									Drawable drawable = new BitmapDrawable(privateList.get(4).getBitm());
									drawable.setBounds(1, 1, 70, 70);
									Radio_private_two_Food_5.setCompoundDrawables(null, drawable, null, null);
								}
							}
							// After the buttons are filled, the first type becomes the selection
							// and its products are requested, whatever its name.
							privateID=privateList.get(0).getId();
							getHOTGoods(privateID);
						}
						break;
					//7.获取店铺广告
					case 7:
						// A null or empty array skips straight to the default-image start below.
						if(msg.obj!=null){
							JSONArray jsonArray=(JSONArray) msg.obj;
							if(jsonArray!=null&&jsonArray.length()>0){
								uris=new String[jsonArray.length()];
								linkList=new ArrayList<ADLinkBean>();
								try {
									for(int i=0;i<jsonArray.length();i++){
										JSONObject jsonObject=jsonArray.getJSONObject(i);
										if(jsonObject!=null){
											String title=jsonObject.getString("title");
											String Linktype=jsonObject.getString("Linktype");
											String androidAd=jsonObject.getString("androidAd");
											uris[i]=androidAd;
											String androidLink=jsonObject.getString("androidLink");
											ADLinkBean bean=new ADLinkBean(title, androidLink, Linktype, androidAd);
											linkList.add(bean);
										}
									}
									// Server images rotate every 3000 ms. The break inside the try
									// leaves the switch, so the default start below is skipped on
									// success.
									mpager.start(CookFood.this,uris, null, 3000, ovalLayout, R.drawable.dot_focused,R.drawable.dot_normal, null, null);
									break;
								} catch (JSONException e) {
									e.printStackTrace();
									// On a parse error the links are dropped and execution falls
									// through to the local images.
									linkList=null;
								}
							}
						}
						//没有服务器广告时使用默认图片
						mpager.start(CookFood.this,null, imageId, 3000, ovalLayout, R.drawable.dot_focused,R.drawable.dot_normal, null, null);
						break;
				}
			}
		};
		// A final copy is taken so the worker thread can read the title.
		final String typename=privateName;
		//如果服务器有商家广告，那么就更改为服务器上的图片
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Agentcodnum",Tools.agentcodnum);//代理商编号
				params.put("type","私人订制");//广告所在频道
				params.put("Correspond",typename);//广告标签（不同频道不同标签）
				// The result, even null, is posted as message 7, and the handler then falls back
				// to the local images.
				JSONArray jsonArray=HttpUtils.requestMethod(getString(R.string.service)+"GetAdvert", params);
				Message message=handler.obtainMessage(7);
				message.obj=jsonArray;
				handler.sendMessage(message);
			}
		}).start();
		
		// The type list is the start of the chain that fills the buttons and loads the first
		// products.
		getPrivates();//获取私人订制数据
		isCookFoodzp=1;//0是私厨，1是制品
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.Imag_Wash_Car_back:
				finish();
				break;
			case R.id.Radio_private_two_Food_1:
				if(privateList==null||privateList.size()==0){
					break;
				}
				regoodsSum = 1;
				// && binds tighter than ||, so staff mode is chosen when the only type is "服务人员",
				// or when the first type is "公司介绍". That path fixes Tools.PrivateTypeID to "0"
				// before getChuShi reads it.
				if((privateList.size()==1&&privateList.get(0).getName().equals("服务人员"))||privateList.get(0).getName().equals("公司介绍")){
					isCookFoodzp=0;
					Tools.PrivateTypeID="0";
					List_Cook_Food_Person.setVisibility(View.VISIBLE);
					List_Cook_Food.setVisibility(View.GONE);
					getChuShi();
				}else{
					isCookFoodzp=1;
					List_Cook_Food_Person.setVisibility(View.GONE);
					List_Cook_Food.setVisibility(View.VISIBLE);
					privateID=privateList.get(0).getId();
					getHOTGoods(privateID);
				}
				break;
			case R.id.Radio_private_two_Food_2:
				if(privateList!=null&&privateList.size()>=2){
					regoodsSum = 1;
					// In staff mode the second button sends the first type's id as the staff
					// category.
					if(privateList.get(1).getName().equals("服务人员")||privateList.get(1).getName().equals("公司介绍")){
						isCookFoodzp=0;
						List_Cook_Food_Person.setVisibility(View.VISIBLE);
						List_Cook_Food.setVisibility(View.GONE);
						Tools.PrivateTypeID=privateList.get(0).getId();
						getChuShi();
					}else{
						isCookFoodzp=1;
						List_Cook_Food_Person.setVisibility(View.GONE);
						List_Cook_Food.setVisibility(View.VISIBLE);
						privateID=privateList.get(1).getId();
						getHOTGoods(privateID);
					}
				}
				break;
			case R.id.Radio_private_two_Food_3:
				if(privateList!=null&&privateList.size()>=3){
					regoodsSum = 1;
					// For buttons 3 to 5, staff mode only opens the category popup; the staff
					// request starts when a popup row is picked.
					if(privateList.get(2).getName().equals("服务人员")||privateList.get(2).getName().equals("公司介绍")){
						showWindowAll(arg0);
						isCookFoodzp=0;
						List_Cook_Food_Person.setVisibility(View.VISIBLE);
						List_Cook_Food.setVisibility(View.GONE);
					}else{
						isCookFoodzp=1;
						List_Cook_Food_Person.setVisibility(View.GONE);
						List_Cook_Food.setVisibility(View.VISIBLE);
						privateID=privateList.get(2).getId();
						getHOTGoods(privateID);
					}
				}
				break;
			case R.id.Radio_private_two_Food_4:
				if(privateList!=null&&privateList.size()>=4){
					regoodsSum = 1;
					if(privateList.get(3).getName().equals("服务人员")||privateList.get(3).getName().equals("公司介绍")){
						showWindowAll(arg0);
						isCookFoodzp=0;
						List_Cook_Food_Person.setVisibility(View.VISIBLE);
						List_Cook_Food.setVisibility(View.GONE);
					}else{
						isCookFoodzp=1;
						List_Cook_Food_Person.setVisibility(View.GONE);
						List_Cook_Food.setVisibility(View.VISIBLE);
						privateID=privateList.get(3).getId();
						getHOTGoods(privateID);
					}
				}
				break;
			case R.id.Radio_private_two_Food_5:
				if(privateList!=null&&privateList.size()>=5){
					regoodsSum = 1;
					if(privateList.get(4).getName().equals("服务人员")||privateList.get(4).getName().equals("公司介绍")){
						showWindowAll(arg0);
						isCookFoodzp=0;
						List_Cook_Food_Person.setVisibility(View.VISIBLE);
						List_Cook_Food.setVisibility(View.GONE);
					}else{
						isCookFoodzp=1;
						List_Cook_Food_Person.setVisibility(View.GONE);
						List_Cook_Food.setVisibility(View.VISIBLE);
						privateID=privateList.get(4).getId();
						getHOTGoods(privateID);
					}
				}
				break;
		}	
	}
	/**☆☆☆☆☆☆☆☆☆☆☆☆☆☆分类列表点击弹出☆☆☆☆☆☆☆☆☆☆☆☆☆**/
	private void showWindowAll(View parent) {
		// The popup is inflated and given a new adapter over hdSort each time it opens.
		View sview = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.all_huodong_list, null);
		lvAll_HuoDong=(ListView) sview.findViewById(R.id.lvAll_HuoDong);
		cityHDAdapter cityHD=new cityHDAdapter(getApplicationContext(),hdSort);
		lvAll_HuoDong.setAdapter(cityHD);
		
		WindowManager wm=(WindowManager) getSystemService(Context.WINDOW_SERVICE);//获取控制面板
		// The popup is a quarter of the screen width and drops down from the clicked button.
		int width =wm.getDefaultDisplay().getWidth()/4;
		spopupWindow = new PopupWindow(sview, width, LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable together with a background drawable let a tap outside
		// the popup dismiss it.
		spopupWindow.setFocusable(true);
		spopupWindow.setOutsideTouchable(true);
		spopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);  //设置动画  
	    spopupWindow.setBackgroundDrawable(new BitmapDrawable());  
		spopupWindow.showAsDropDown(parent, 0, 0);	
		lvAll_HuoDong.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				regoodsSum = 1;
				// Maps a popup row back to privateList by counting only non-"服务人员" entries. The
				// ++n runs only for those entries because && short-circuits. Example: [A, 服务人员, B]
				// with row 1 tapped gives A n=0, the middle entry skipped, B n=1, so B's id is
				// used. With no match, the previous PrivateTypeID is kept.
				int n=-1;
				for(privateHomeBean b:privateList){
					if(!b.getName().equals("服务人员")&&++n==arg2){
						Tools.PrivateTypeID=b.getId();
						break;
					}
				}
				getChuShi();
				spopupWindow.dismiss();
			}
		});
	}
		
		
	/***************************1.获取私人订制数据*******************************/
	private void getPrivates(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Agentcodnum",Tools.agentcodnum);// 代理商编号
				params.put("categoryname","私人订制");// 产品类别
				params.put("typename", privateName);
				// The array, possibly null, goes to message 5; the handler builds empty lists and
				// skips the icon load when it is null.
				JSONArray jsonArray=HttpUtils.requestMethod(getString(R.string.service)+"GetPrivteType", params);
				Message msg=handler.obtainMessage(5);
				msg.obj=jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/***************************2.根据列表栏目ID获取数据*******************************/
	private void getHOTGoods(final String id){
		// id is final because the worker thread captures it; it is sent as the privateType form
		// field.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponse httpResponse;
				try {
					String uri=getString(R.string.service)+"GetPrivateProjectList";// 上传的服务器的路径
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();// 上传的参数
					params.add(new BasicNameValuePair("privateType",id));//分类id
					params.add(new BasicNameValuePair("AgentCodnum",Tools.agentcodnum));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					// Both the connect timeout and the read timeout come from Tools.timeout.
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,Tools.timeout);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,Tools.timeout);
					httpResponse = httpclient.execute(mhttpPost);
					// Only an HTTP 200 body is posted, as message 1; any other status is just
					// printed and the grid keeps its previous contents.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 请求成功
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg=new Message();
						msg.what=1;
						msg.obj=strResult;
						handler.sendMessage(msg);
					} else {
						System.out.println("======连接超时，请检查网络连接=======+");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/*******************3.解析JSON,菜品数据***********************/
	public void JSON_JX(String str) {
		// Fresh lists on every parse, so a response replaces the grid instead of appending to it.
		zplist = new ArrayList<MeiJiaZuoPinBean>();
		zplist2 = new ArrayList<MeiJiaZuoPinBean>();
		try {
			JSONArray jsar = new JSONArray(str);
			// An empty array shows a toast and then shows an empty grid through setGoodsList.
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "暂时没有数据!",Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String Projectid=jsob.getString("Projectid");
					String image = jsob.getString("image");
					String projectName = jsob.getString("projectName");
					String price = jsob.getString("price");
					// The value is not kept, but a missing "servicetime" key still throws and
					// aborts the parse before the grid updates.
					jsob.getString("servicetime");
					String privateMan = jsob.getString("privateMan");
					String purchase = jsob.getString("purchase");
					MeiJiaZuoPinBean bean=new MeiJiaZuoPinBean(Projectid, privateMan, image, projectName, price, purchase);
					zplist.add(bean);
				}
			}
			setGoodsList();
			// The pull-down indicator is closed only after a successful parse.
			mPullToRefreshView.onHeaderRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/********************************4.厨师获取*******************************************************/
	//根据列表栏目ID获取数据
	private void getChuShi() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponse httpResponse;
				try {
					String uri=getString(R.string.service)+"GetPrivateManlist";// 上传的服务器的路径
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();// 上传的参数
					// Reads the category id from the static Tools.PrivateTypeID, so callers must
					// set it before calling this.
					params.add(new BasicNameValuePair("privateType",Tools.PrivateTypeID));//分类id
					params.add(new BasicNameValuePair("AgentCodnum",Tools.agentcodnum));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
					HttpClient httpClient = new DefaultHttpClient();
					// No timeouts are set here, and the body is posted as message 2 whatever the
					// status code; a non-JSON body ends in a JSONException in JSON_JXperson.
					httpResponse = httpClient.execute(mhttpPost);
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					Message msg=handler.obtainMessage();
					msg.what=2;
					msg.obj=strResult;
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/*******************************厨师解析JSON*******************************/
	public void JSON_JXperson(String str) {
		try {
			// Both lists restart, so a new response is paged from regoodsSum, which every caller
			// resets to 1 first.
			personlist=new ArrayList<CookPersonBean>();
			personlist2=new ArrayList<CookPersonBean>();
			JSONArray jsar = new JSONArray(str);
			// On an empty response a toast is shown and the list is reset to the new empty list.
			if (jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String privateManid = jsob.getString("privateManid");
					String picture = jsob.getString("picture");
					String name = jsob.getString("name");
					String level = jsob.getString("level");
					String scope = jsob.getString("scope");
					String Praise = jsob.getString("Praise");
					String MiddlePraise = jsob.getString("MiddlePraise");
					String Bad = jsob.getString("Bad");
					String totalOrders = jsob.getString("totalOrders");
					String averagePrice=jsob.getString("averagePrice");
					CookPersonBean bean=new CookPersonBean(privateManid, picture, name, scope, level, Praise, MiddlePraise, Bad, totalOrders, averagePrice);
					personlist.add(bean);
				}
				// Shows the first page of the new data.
				setpersonList();
				mPullToRefreshView.onHeaderRefreshComplete();
			} else {
				Toast.makeText(getApplicationContext(),"暂时没有数据", Toast.LENGTH_SHORT).show();
				setpersonList();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 5.一、分类图片设置，从缓存或网络获取图片并缓存,键是服务器请求的图片地址，值是Bitmap格式的；
	 * 1、radio赋值使用;
	 */
	private void setPictureSort() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread and sets bitmaps on the beans in privateList; message
				// 6 is posted only after every icon has been tried.
				for(int i=0;i<privateList.size();i++){
					String pictrue=privateList.get(i).getPicture();
					if(pictrue!=null&&!pictrue.trim().equals("")){
						Bitmap bitmap=aCache.getAsBitmap(pictrue);
						if(bitmap!=null){
							privateList.get(i).setBitm(bitmap);
						}else{
							// A cache miss downloads from the servicePictrue prefix plus the path
							// and caches the bitmap under the bare path. A failed download leaves
							// the bean without a bitmap, so its button gets no icon.
							Bitmap bitmap1=HttpUtils.getUrlImage(getResources().getString(R.string.servicePictrue)+pictrue, false);
							if(bitmap1!=null){
								privateList.get(i).setBitm(bitmap1);
								aCache.put(pictrue, bitmap1);
							}
						}
					}
				}
				Message message=handler.obtainMessage(6);
				handler.sendMessage(message);
			}
		}).start();
	}
	/*************************6.菜品设置**************************/
	private void setGoodsList() {
		// A new adapter over the whole zplist is built on each call. In product mode a footer
		// refresh adds no rows and only ends the pull-up indicator.
		adapterm=new MeiJiaZuoPinAdapter(this.getApplicationContext(), zplist,options);
		List_Cook_Food.setAdapter(adapterm);
		mPullToRefreshView.onFooterRefreshComplete();
	}
	/*******************7.设置厨师************************/
	private void setpersonList() {
		// A page is six rows. Example: regoodsSum 3 with 14 rows gives start 12, end 18 clamped to
		// 14, so rows 12 and 13 are appended. A start past the end appends nothing.
		int start = (regoodsSum - 1) * 6;
		int end = start + 6;
		if (end > personlist.size()) {
			end = personlist.size();
		}
		for (int i = start; i < end; i++) {
			personlist2.add(personlist.get(i));
		}
		// Either branch sets a new adapter over personlist2, so the list shows every page loaded
		// so far.
		if (personadapter != null) {
			personadapter = new CookPersonAdapter(this,personlist2,options);
			List_Cook_Food_Person.setAdapter(personadapter);
		} else {
			personadapter = new CookPersonAdapter(this,personlist2,options);
			List_Cook_Food_Person.setAdapter(personadapter);
		}
		mPullToRefreshView.onFooterRefreshComplete();
	}
	/***********************************底部刷新***************************************/
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pages only advance when data is already loaded; otherwise the pull-up is left
		// unanswered.
		if(isCookFoodzp==1){
			if(zplist!=null&&zplist.size()!=0){
				regoodsSum++;
				setGoodsList();
			}
		}else{//服务人员
			if(personlist!=null&&personlist.size()!=0){
				regoodsSum++;
				setpersonList();
			}
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(isCookFoodzp==1){
			regoodsSum = 1;
			// With no category id known yet, a pull-down in product mode sends no request.
			if(privateID!=null){
				getHOTGoods(privateID);
			}
		}else{
			regoodsSum = 1;
			getChuShi();
		}
	}
	
	/**广告关闭开启 
	 * 必须执行！！！
	 * */
	@Override
	public void onPause() {//当Activity不再位于前台时，停止自动轮播
		super.onPause();
		// Stops the banner's auto-rotation timer while the screen is not in the foreground.
		mpager.stopTimer();
	}
	@Override
	public void onResume() {
		super.onResume();//当Activity重新回到前台时，开启自动轮播
		// Restarts the rotation timer when the screen returns to the foreground.
		if(mpager!=null){
			mpager.startTimer();
		}
	}
}
