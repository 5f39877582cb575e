/*
 * Shows a forum-style news list for the chosen city and lets the user filter it or switch city.
 * getHOTGoods fetches the list text on the Tools thread pool and posts it to the handler as
 * message 1. JSON_JX parses it into list, and setPicture downloads each picture on its own thread
 * before posting message 2, which points list and list2 at the loaded items and renders them. list
 * keeps the full result and list2 holds the rows on screen, which the search popup narrows. The
 * city popup and the CityList screen change the Tools city fields and clear the rows before
 * reloading.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.City.CityList;
import com.example.citiescheap.Adapter.NewsBBSAdapter;
import com.example.citiescheap.Adapter.Pop_Addess_Adapter;
import com.example.citiescheap.Bean.CityModel;
import com.example.citiescheap.Bean.news_bbs_listBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class NewsBBS extends FragmentActivity implements OnClickListener{
	private LinearLayout Linear_News_BBS_To_1;
	private LinearLayout Linear_News_BBS_To_2;
	private LinearLayout Linear_News_BBS_To_3;
	private LinearLayout Linear_News_BBS_To_4;
	private ListView List_News_BBS;
	private Handler handler;
	/**
	 * Full result of the last parse or load; the search filter always reads from this list, never
	 * from list2.
	 */
	private List<news_bbs_listBean> list;
	/**
	 * Rows the adapter shows; list positions index into it, so it must be replaced and then passed
	 * to setGoodsList together.
	 */
	private List<news_bbs_listBean> list2;
	private ImageView Imag_News_BBS_SouSuo;

	private View view;// 城市分站
	private PopupWindow popupWindow;
	private View view1;
	private PopupWindow popupWindow1;
	private RelativeLayout Relative_News_BBS_TouTiao;

	private Button Button_Pop_AddessNow_More;
	private TextView Text_Pop_Addess_Now_city;
	private GridView Grid_Pop_Addess;
	private TextView Text_SouSuo_Edit_get;
	private EditText Edit_Pop_SouSuo;
	/**
	 * City table read from the ACache entry "CityName"; set to null after CityList returns, so the
	 * next popup open reads it again and resolves cityID again.
	 */
	ArrayList<CityModel> cityname;
	/**
	 * Entries shown in the city grid, in grid order, so a grid position indexes straight into it.
	 */
	ArrayList<CityModel> cityname1;

	/**
	 * ID of the selected city in the city table; stays null until a table entry matches the
	 * current city name.
	 */
	private String cityID;
	private LinearLayout Linear_Home_Addess_butn;
	private TextView Text_Home_Addess;
	private ImageView Imag_Main_Sousuo;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_bbs);
		list2 = new ArrayList<news_bbs_listBean>();
		List_News_BBS = (ListView) findViewById(R.id.List_News_BBS);
		Imag_Main_Sousuo = (ImageView) findViewById(R.id.Imag_Main_Sousuo);
		Imag_News_BBS_SouSuo = (ImageView) findViewById(R.id.Imag_News_BBS_SouSuo);
		Linear_News_BBS_To_1 = (LinearLayout) findViewById(R.id.Linear_News_BBS_To_1);
		Linear_News_BBS_To_2 = (LinearLayout) findViewById(R.id.Linear_News_BBS_To_2);
		Linear_News_BBS_To_3 = (LinearLayout) findViewById(R.id.Linear_News_BBS_To_3);
		Linear_News_BBS_To_4 = (LinearLayout) findViewById(R.id.Linear_News_BBS_To_4);
		Linear_Home_Addess_butn = (LinearLayout) findViewById(R.id.Linear_Home_Addess_butn);
		Relative_News_BBS_TouTiao = (RelativeLayout) findViewById(R.id.Relative_News_BBS_TouTiao);
		Text_Home_Addess = (TextView) findViewById(R.id.Text_Home_Addess);
		if (Tools.city_current_xuan != null) {
			Text_Home_Addess.setText(Tools.city_current_xuan);
		}
		Relative_News_BBS_TouTiao.setOnClickListener(this);
		Imag_Main_Sousuo.setOnClickListener(this);
		Linear_News_BBS_To_1.setOnClickListener(this);
		Linear_News_BBS_To_2.setOnClickListener(this);
		Linear_News_BBS_To_3.setOnClickListener(this);
		Linear_News_BBS_To_4.setOnClickListener(this);
		Linear_Home_Addess_butn.setOnClickListener(this);
		Imag_News_BBS_SouSuo.setOnClickListener(this);
		
		List_News_BBS.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(NewsBBS.this, NewsDetails.class);
				// arg2 is the tapped row's position, which matches list2 because setGoodsList
				// builds the adapter from list2.
				intent.putExtra("newsID", list2.get(arg2).getNewsID());
				intent.putExtra("newsPIC", list2.get(arg2).getNewsPicture());
				startActivity(intent);
			}
		});
		
		handler = new Handler() {
			// Runs on the main thread, whose looper this handler was created on. Message 1 carries
			// the response text; message 2 carries the loaded list to show.
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Message 1's obj is the raw response text built in getHOTGoods.
					JSON_JX(msg.obj.toString());
					break;
				case 2:	
					// After this both fields share one list, so a later search must build a new
					// list2 rather than edit this one.
					list2 = (List<news_bbs_listBean>) msg.obj;
					list = list2;
					setGoodsList();
					break;
				default:
					break;
				}
			}
		};
		// First load; the list stays empty until messages 1 and 2 both arrive.
		getHOTGoods();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.Linear_Home_Addess_butn:
			// The city table is read from the cache on the first open and after a city pick. The last
			// visible entry whose name equals the selected city sets the code, cityID and Tools.ParentID.
			if (cityname == null || cityname.size() == 0) {
				cityname = Tools.getJSON_City(ACache.get(NewsBBS.this)
						.getAsJSONArray("CityName"));
				// No break, so with two visible entries named like the current city the later one
				// wins; with no match cityID stays null and showWindow falls back to
				// Tools.ParentID.
				for (int i = 0; i < cityname.size(); i++) {
					if (cityname.get(i).getCityName()
							.equals(Tools.city_current_xuan)
							&& cityname.get(i).getCityisShow().equals("1")) {
						Tools.city_current_xuan_code = cityname.get(i)
								.getCityCode();
						cityID = cityname.get(i).getCtiyID();
						Tools.ParentID = cityname.get(i).getParentID();
					}
				}
			}
			showWindow(v);
			break;
		case R.id.Imag_News_BBS_SouSuo:
			// First tap creates the popup; later taps close it if it is showing or build a fresh
			// one if not.
			if (popupWindow1 == null) {
				showWindow1(v);
			} else if (popupWindow1.isShowing()) {
				popupWindow1.dismiss();
			} else {
				showWindow1(v);
			}
			break;
		case R.id.Imag_Main_Sousuo:
			showDialog();
			break;
		case R.id.Linear_News_BBS_To_1:
			startActivity(new Intent(NewsBBS.this, NewsSecondTrading.class));
			break;
		case R.id.Linear_News_BBS_To_2:
			Intent intent = new Intent(NewsBBS.this, NewsCityNews.class);
			intent.putExtra("yemianID", "1");
			startActivity(intent);
			break;
		case R.id.Linear_News_BBS_To_3:
			showDialog();
			break;
		case R.id.Linear_News_BBS_To_4:
			Intent intent2 = new Intent(NewsBBS.this, NewsCityNews.class);
			intent2.putExtra("yemianID", "2");
			startActivity(intent2);
			break;
		case R.id.Relative_News_BBS_TouTiao:
			// Clearing the rows first hides the old list while the reload runs.
			list2 = new ArrayList<news_bbs_listBean>();
			setGoodsList();
			getHOTGoods();
			break;
		default:
			break;
		}
	}
	//功能内测，暂不开放，敬请期待
	private void showDialog(){
		// Builds a one-button notice for features that are not yet open; the button only cancels
		// the dialog.
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder((NewsBBS.this));  
        alertbBuilder.setTitle("提示").setMessage("功能内测，暂不开放，敬请期待")   
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.cancel();  
                    }  
                }).create();             //创建AlertDialog对象  
        alertbBuilder.show();  
	}
	/**
	 * Inflates a new search popup on each call, so the text field starts empty every time.
	 */
	private void showWindow1(final View view2) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view1 = inflater.inflate(R.layout.pop_sousuo, null);
		Edit_Pop_SouSuo = (EditText) view1.findViewById(R.id.Edit_Pop_SouSuo);
		Text_SouSuo_Edit_get = (TextView) view1
				.findViewById(R.id.Text_SouSuo_Edit_get);
		popupWindow1 = new PopupWindow(view1, ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The popup is as wide as the screen, so the offset works out to 0, e.g. 1080 / 2 - 1080 /
		// 2.
		int popupWindow_x = m.getDefaultDisplay().getWidth() / 2
				- popupWindow1.getWidth() / 2;
		popupWindow1.showAsDropDown(view2, popupWindow_x, 0);
		Text_SouSuo_Edit_get.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Matching is a case-sensitive substring test on name or title; an empty query
				// matches every item. With no loaded items the popup just closes and the rows stay
				// unchanged.
				if(list != null && list.size() != 0){
					list2 = new ArrayList<news_bbs_listBean>();
					for(int i = 0 ; i < list.size() ; i++){
						if(list.get(i).getNewsName().contains(Edit_Pop_SouSuo.getText().toString()) || list.get(i).getNewsTitle().contains(Edit_Pop_SouSuo.getText().toString())){
							list2.add(list.get(i));
						}
					}
					setGoodsList();
				}
				popupWindow1.dismiss();
			}
		});
	} 

	/**
	 * Needs cityname to be loaded already, which the address button click does before calling
	 * this.
	 */
	private void showWindow(final View view3) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_addess_now, null);
		Button_Pop_AddessNow_More = (Button) view
				.findViewById(R.id.Button_Pop_AddessNow_More);
		Text_Pop_Addess_Now_city = (TextView) view
				.findViewById(R.id.Text_Pop_Addess_Now_city);
		if (Text_Home_Addess.getText() != null
				&& !Text_Home_Addess.getText().equals("")) {
			Text_Pop_Addess_Now_city.setText(Text_Home_Addess.getText());
		}
		Button_Pop_AddessNow_More.setOnClickListener(this);
		// Request code 0 is what onActivityResult checks for.
		Button_Pop_AddessNow_More.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					Intent intent = new Intent(getApplicationContext(),
							CityList.class);
					startActivityForResult(intent, 0);
				}
			}
		});
		Grid_Pop_Addess = (GridView) view.findViewById(R.id.Grid_Pop_Addess);
		cityname1 = new ArrayList<CityModel>();
		// Collects the visible children of the selected city.
		for (int i = 0; i < cityname.size(); i++) {
			if (cityname.get(i).getParentID().equals(cityID)
					&& cityname.get(i).getCityisShow().equals("1")) {
				cityname1.add(cityname.get(i));
			}
		}
		// With no children (cityID is a leaf or null) the grid shows the visible siblings under
		// Tools.ParentID instead. Otherwise the selected city itself is added after its children,
		// e.g. a city with two visible children gives three grid entries.
		if (cityname1.size() == 0) {

			for (int i = 0; i < cityname.size(); i++) {
				if (cityname.get(i).getParentID().equals(Tools.ParentID)
						&& cityname.get(i).getCityisShow().equals("1")) {
					cityname1.add(cityname.get(i));
				}
			}
		} else {
			for (int i = 0; i < cityname.size(); i++) {
				if (cityname.get(i).getCtiyID().equals(cityID)
						&& cityname.get(i).getCityisShow().equals("1")) {
					cityname1.add(cityname.get(i));
				}
			}
		}

		final Pop_Addess_Adapter groupAdapter = new Pop_Addess_Adapter(
				getApplicationContext(), cityname1);
		Grid_Pop_Addess.setAdapter(groupAdapter);
		// Full screen width, with the height taken from the content.
		popupWindow = new PopupWindow(view, ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE);
		int popupWindow_x = m.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(view3, popupWindow_x, 0);
		Grid_Pop_Addess.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View arg1,
					final int position, final long arg3) {
				// The pick updates the Tools city fields, the header and cityID, then clears the
				// rows and reloads.
				Tools.city_current_xuan = cityname1.get(position)
						.getCityName();
				Tools.city_current_xuan_code = cityname1.get(position)
						.getCityCode();
				cityID = cityname1.get(position).getCtiyID();
				Tools.ParentID = cityname1.get(position).getParentID();
				Tools.CityisShow = cityname1.get(position).getCityisShow();
				Text_Home_Addess.setText(Tools.city_current_xuan);
				list2 = new ArrayList<news_bbs_listBean>();
				setGoodsList();
				getHOTGoods();
				popupWindow.dismiss();
			}
		});

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so leaving CityList any way also triggers a reload.
		if (requestCode == 0) {
			Text_Home_Addess.setText(Tools.city_current_xuan);
			// Forces the next address-button tap to read the city table again and match the new
			// Tools.city_current_xuan.
			cityname = null;
			list2 = new ArrayList<news_bbs_listBean>();
			setGoodsList();
			getHOTGoods();
		}
	}

	/**
	 * Runs the request on Tools.cachedThreadPool so the network call stays off the main thread.
	 * The query carries Tools.agentcodnum and an empty newstype.
	 */
	private void getHOTGoods() {
		System.out.println("====home02=========");
		Tools.cachedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				try {
					URL url = new URL(getString(R.string.service)
							+ "GetNewsForumList"+"?AgentCodnum="+Tools.agentcodnum+"&newstype=");
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					String line = null;
					// readLine drops line breaks, so the lines are joined with no separator; this
					// is harmless for JSON text.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					ir.close();
					br.close();
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = sb.toString();
					// On any exception no message is sent, so the screen keeps whatever rows it
					// had, which is none after a refresh.
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Second close after the one in the try; it also covers the case where reading
					// failed before that close.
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
		});

	}

	/**
	 * Builds a new adapter over the current list2 on every call; the list view is then handed to
	 * Tools.setListViewHeightBasedOnChildren.
	 */
	private void setGoodsList() {
		NewsBBSAdapter adapter = new NewsBBSAdapter(getApplicationContext(),
				list2);
		List_News_BBS.setAdapter(adapter);
		Tools.setListViewHeightBasedOnChildren(List_News_BBS);
	}
	/**
	 * Replaces list before parsing. An empty array shows a toast and leaves list empty and list2
	 * untouched. A missing key throws JSONException and stops the parse, so setPicture is not
	 * called and nothing new is shown.
	 */
	public void JSON_JX(final String json) {
		list = new ArrayList<news_bbs_listBean>();
		try {
			JSONArray jsar = new JSONArray(json);
				if(jsar.length() == 0){
					Toast.makeText(getApplicationContext(), "暂时没有新闻信息", Toast.LENGTH_SHORT).show();
				}else{
					for (int i = 0; i < jsar.length(); i++) {
						JSONObject jsob = (JSONObject) jsar.get(i);
						String newsid = jsob.getString("newsid");
						String image = jsob.getString("image");
						String title = jsob.getString("title");
						String sponsor = jsob.getString("sponsor");
						String starttime = jsob.getString("starttime");
						String Popularity = jsob.getString("Popularity");
						String Reply = jsob.getString("Reply");
						// The constructor takes the fields in a different order from the reads
						// above: id, title, sponsor, start time, popularity, reply, image.
						news_bbs_listBean bean = new news_bbs_listBean(newsid,title, sponsor, starttime, Popularity, Reply, image);
						list.add(bean);
					}
					setPicture();
				}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Downloads every picture on a plain background thread into a new list. Message 2 then makes
	 * list2 and list point at that list and renders it on the main thread.
	 */
	private void setPicture() {
		// Captures the current list so that a later reassignment of the field cannot change what
		// this thread walks.
		final List<news_bbs_listBean> items = list;
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<news_bbs_listBean> loaded = new ArrayList<news_bbs_listBean>();
				for (int i = 0; i < items.size(); i++) {
					// Downloads one at a time; a failed download leaves a null bitmap, and the
					// item is still shown.
					items.get(i).setBitm(getUrlImage(items.get(i).getNewsPicture()));
					loaded.add(items.get(i));
				}
				Message message = handler.obtainMessage(2, loaded);
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Joins the picture base URL with the item's path and decodes the response. Any exception is
	 * printed and null is returned.
	 */
	public Bitmap getUrlImage(final String url) {
		Bitmap img = null;
		try {
			URL picurl = new URL(getString(R.string.servicePictrue)
					+ url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) picurl
					.openConnection();
			// Only the connect timeout is set here; no read timeout is set.
			conn.setConnectTimeout(6000);// 设置超时时间为6000毫秒
			conn.setDoInput(true);
			conn.setUseCaches(false);// 不缓存
			conn.connect();
			InputStream is = conn.getInputStream();// 获得图片的数据流
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves memory
			// for opaque pictures.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			img = BitmapFactory.decodeStream(is, null, opt);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

}
