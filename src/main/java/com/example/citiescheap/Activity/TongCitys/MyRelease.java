/*
 * Shows the orders the signed-in user has released and lets the user filter them by status tab,
 * delete them and open their details. getMyFaDan fetches the orders on a worker thread and posts
 * the raw JSON to the handler. JSON_JXMyFaDan parses that JSON into list, and setFaDanList then
 * runs the tab branch of onClick, which copies matching orders into listAll and rebinds the
 * adapter. The adapter is given the same handler: message 2 carries an order number to delete, and
 * message 3 brings back the result. onPause and onResume together move the selected tab forward
 * and reload the orders when the screen comes back.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.CityMyReleaseAdapter;
import com.example.citiescheap.Bean.city_MyReleaseBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发的单
 */
@SuppressLint("HandlerLeak")
public class MyRelease extends Activity implements OnClickListener{
	
	private ImageView	Imag_My_MyRelease_back;			//返回
	private ImageView	Imag_My_MyRelease_remove;		//编辑
	private ImageView	Imag_My_MyRelease_sousuo;		//搜索
	
	private RadioButton Imag_MyRelease_Botm_1;			//未支付
	private RadioButton Imag_MyRelease_Botm_2;			//待发货
	private RadioButton Imag_MyRelease_Botm_3;			//待收货
	private RadioButton Imag_MyRelease_Botm_4;			//待评价
	private RadioButton Imag_MyRelease_Botm_5;			//已完成
	
	private ListView 	List_MyRelease;
	
	/**
	 * Passed to every new adapter, so the delete mode survives tab switches; only the edit button
	 * toggles it.
	 */
	private boolean		boo;							//标识是否显示删除按钮
	/**
	 * Filled only by JSON_JXMyFaDan with every parsed order; tab switches filter from it and never
	 * change it.
	 */
	private List<city_MyReleaseBean>		list;		//未处理data
	/**
	 * Replaced on each tab switch; item clicks index into it, so it must stay the list the current
	 * adapter was built with.
	 */
	private List<city_MyReleaseBean>		listAll;	//处理后data
	private CityMyReleaseAdapter			adapter;	//适配器
	private city_MyReleaseBean				bean;
	private SharedPreferences				sharedPreferences;
	/**
	 * Empty when no user id was saved; the request then carries an empty Userid parameter.
	 */
	private String							userID="";		  //user标识
	/**
	 * Recreated on each fetch; it is cancelled after filtering, on an empty result or on message
	 * 4.
	 */
	private ProgressDialog					pdislog;   //进度条
	
	/**
	 * Created on the main thread, so workers post results here instead of touching views. Codes: 1
	 * is list JSON, 2 is an order number to delete, 3 is the delete result, 4 is a list fetch IO
	 * error.
	 */
	private Handler handler;
	
	/**
	 * Null until search is first pressed; each showWindow call builds a new one.
	 */
	private PopupWindow				popupWindow;
	private EditText				Edit_Pop_SouSuo;
	private View					view;
	private TextView				Text_SouSuo_Edit_get;
	
	/**
	 * Starts as the sentinel "1", which setFaDanList maps to the unpaid tab on first load; later
	 * assignments are always one of the five status labels, which are compared with each order's
	 * tag.
	 */
	private String					DanSort="1";//单的分类（未支付、待发货、待收货等等）
	/**
	 * Set by onPause, so onResume does nothing on first start, where onCreate already fetched, and
	 * acts only when the screen returns.
	 */
	private boolean					isResume=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity上面的标题栏
		setContentView(R.layout.city_myrelease);
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");
		Imag_My_MyRelease_back = (ImageView)findViewById(R.id.Imag_My_MyRelease_back);
		Imag_My_MyRelease_back.setOnClickListener(this);
		Imag_My_MyRelease_remove = (ImageView)findViewById(R.id.Imag_My_MyRelease_remove);
		Imag_My_MyRelease_remove.setOnClickListener(this);
		Imag_My_MyRelease_sousuo = (ImageView)findViewById(R.id.Imag_My_MyRelease_sousuo);
		Imag_My_MyRelease_sousuo.setOnClickListener(this);
		
	//底部
		Imag_MyRelease_Botm_1 = (RadioButton)findViewById(R.id.Imag_MyRelease_Botm_1);
		Imag_MyRelease_Botm_1.setOnClickListener(this);
		Imag_MyRelease_Botm_2 = (RadioButton)findViewById(R.id.Imag_MyRelease_Botm_2);
		Imag_MyRelease_Botm_2.setOnClickListener(this);
		Imag_MyRelease_Botm_3 = (RadioButton)findViewById(R.id.Imag_MyRelease_Botm_3);
		Imag_MyRelease_Botm_3.setOnClickListener(this);
		Imag_MyRelease_Botm_4 = (RadioButton)findViewById(R.id.Imag_MyRelease_Botm_4);
		Imag_MyRelease_Botm_4.setOnClickListener(this);
		Imag_MyRelease_Botm_5 = (RadioButton)findViewById(R.id.Imag_MyRelease_Botm_5);
		Imag_MyRelease_Botm_5.setOnClickListener(this);
		
	//ListView
		List_MyRelease = (ListView)findViewById(R.id.List_MyRelease);
		
	//处理返回数据与删除结果
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Read before the switch and kept final so the worker thread in case 2 can use it;
				// null when the message has no object.
				final String orderNo=msg.obj!=null?msg.obj.toString():null;
				switch (msg.what) {
				case 1:
					// Only getMyFaDan posts what 1, and it always sets obj to the response text.
					JSON_JXMyFaDan(msg.obj.toString());
					break;
				case 2:
					// The delete request runs off the main thread; its result comes back as what
					// 3, so the toast and refresh happen on the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("orderno", orderNo);
							JSONArray array = HttpUtils.requestMethod(getString(R.string.service)+"delmyorderlist", params);
							Message msg = handler.obtainMessage(3);
							msg.obj = array;
							handler.sendMessage(msg);
						}
					}).start();
					break;
				case 3:
					try {
						if (msg.obj != null) {
							JSONArray arr = (JSONArray) msg.obj;
							if (arr != null) {
								// Only the first element is read: tag 0 means failure, and tag 1
								// means success and triggers a full refetch so the deleted order
								// disappears; any other value shows nothing.
								JSONObject obj = (JSONObject) arr.get(0);
								if (obj != null) {
									if(obj.getString("tag")!=null){
										if(Integer.valueOf(obj.getString("tag"))==0){
											Toast.makeText(getApplicationContext(), "删除失败!", Toast.LENGTH_SHORT).show();
										}else if(Integer.valueOf(obj.getString("tag"))==1){
											Toast.makeText(getApplicationContext(), "删除成功!", Toast.LENGTH_SHORT).show();
											getMyFaDan();
										}
									}
								}
							}
						} else {
							Toast.makeText(getApplicationContext(), "操作失败!", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// what 4: the list request failed.
				case 4:
					// getMyFaDan creates pdislog before starting the thread that posts 4, so it is
					// set here.
					pdislog.cancel();
					Toast.makeText(getApplicationContext(), "连接超时，请检查网络连接！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			};
		};
		
	//获取数据
		listAll = new ArrayList<city_MyReleaseBean>();
		// The list appears only once the handler receives what 1.
		getMyFaDan();//get数据
		
		List_MyRelease.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyRelease.this, CityCourierDetailDD.class);
	    		// position indexes listAll; DanSort tells the detail screen which status tab the
	    		// order came from.
	    		intent.putExtra("DDid", listAll.get(position).getDanID());
	    		intent.putExtra("DanSort", DanSort);
	    		startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_My_MyRelease_back:
			finish();
			break;
			
		case R.id.Imag_My_MyRelease_remove:
			// Ignored when nothing is shown; a new adapter is built so every row redraws with or
			// without its delete button.
			if(listAll!=null&&listAll.size()!=0){
				boo=!boo;
				adapter = null;
				adapter = new CityMyReleaseAdapter(getApplicationContext(), listAll, boo, handler);
				List_MyRelease.setAdapter(adapter);
			}
			break;
			
		case R.id.Imag_My_MyRelease_sousuo:
			// Pressing search while the popup is open closes it; otherwise a fresh popup is built
			// and shown.
			if (popupWindow == null) {
				showWindow(v);
			} else if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				showWindow(v);
			}
			break;
			
	//底部
		case R.id.Imag_MyRelease_Botm_1://未支付
			// Each tab sets DanSort, copies the orders whose status equals it from list into a new
			// listAll, reverses it and binds a new adapter. If list is null or empty, only DanSort
			// changes. Example: list [A unpaid, B shipped, C unpaid] gives listAll [C, A].
			DanSort="未支付";
			if(list!=null&&list.size()>0){
				listAll=new ArrayList<>();
				for(int i=0;i<list.size();i++){
					if(list.get(i).getDanSort().equals(DanSort)){
						listAll.add(list.get(i));
					}
				}
				// Shows the response order backwards, so the server's last matching entry comes
				// first.
				Collections.reverse(listAll);
				adapter = null;
				adapter = new CityMyReleaseAdapter(getApplicationContext(), listAll, boo, handler);
				List_MyRelease.setAdapter(adapter);
			}
			
			break;
		case R.id.Imag_MyRelease_Botm_2://待发货
			// Same filtering as the unpaid tab, for orders awaiting shipment.
			DanSort="待发货";
			if(list!=null&&list.size()>0){
				listAll=new ArrayList<>();
				for(int i=0;i<list.size();i++){
					if(list.get(i).getDanSort().equals(DanSort)){
						listAll.add(list.get(i));
					}
				}
				Collections.reverse(listAll);
				adapter = null;
				adapter = new CityMyReleaseAdapter(getApplicationContext(), listAll, boo, handler);
				List_MyRelease.setAdapter(adapter);
			}
			
			break;
		case R.id.Imag_MyRelease_Botm_3://待收货
			DanSort="待收货";
			if(list!=null&&list.size()>0){
				listAll=new ArrayList<>();
				for(int i=0;i<list.size();i++){
					if(list.get(i).getDanSort().equals(DanSort)){
						listAll.add(list.get(i));
					}
				}
				Collections.reverse(listAll);
				adapter = null;
				adapter = new CityMyReleaseAdapter(getApplicationContext(), listAll, boo, handler);
				List_MyRelease.setAdapter(adapter);
			}
			
			break;
		case R.id.Imag_MyRelease_Botm_4://待评价
			DanSort="待评价";
			if(list!=null&&list.size()>0){
				listAll=new ArrayList<>();
				for(int i=0;i<list.size();i++){
					if(list.get(i).getDanSort().equals(DanSort)){
						listAll.add(list.get(i));
					}
				}
				Collections.reverse(listAll);
				adapter = null;
				adapter = new CityMyReleaseAdapter(getApplicationContext(), listAll, boo, handler);
				List_MyRelease.setAdapter(adapter);
			}
			
			break;
		case R.id.Imag_MyRelease_Botm_5://已完成
			// Same filtering, for completed orders; this is the last step onResume can move to.
			DanSort="已完成";
			if(list!=null&&list.size()>0){
				listAll=new ArrayList<>();
				for(int i=0;i<list.size();i++){
					if(list.get(i).getDanSort().equals(DanSort)){
						listAll.add(list.get(i));
					}
				}
				Collections.reverse(listAll);
				adapter = null;
				adapter = new CityMyReleaseAdapter(getApplicationContext(), listAll, boo, handler);
				List_MyRelease.setAdapter(adapter);
			}
			
			break;
		}
	}
	
	/** 我发的单 **/
	private void getMyFaDan(){
		// Shown on the main thread before the worker starts, so the user sees loading until
		// parsing or an error closes it.
		pdislog=new ProgressDialog(MyRelease.this);
		pdislog.setMessage("正在加载......");
		pdislog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Plain GET with the user id appended as the Userid query parameter.
					URL url=new URL(getString(R.string.service)+"GetMyCityExpress?Userid="+userID);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();//打开网络链接
					conn.setConnectTimeout(Tools.timeout);//设置网络连接超时事件
					conn.setReadTimeout(Tools.timeout);//读取数据超时的时间
					InputStream ins=conn.getInputStream();//获得服务器返回的数据
					InputStreamReader isr=new InputStreamReader(ins);//字符流
					BufferedReader br=new BufferedReader(isr);//缓冲字符流
					StringBuffer sb=new StringBuffer();
					String line=null;
					// readLine drops line breaks, so the body is joined into one string before
					// parsing.
					while((line=br.readLine())!=null){
						sb.append(line);
					}
					ins.close();isr.close();br.close();//关流
					Message msg=new Message();
					msg.what=1;
					msg.obj=sb.toString();
					// On a URL or IO error the list is not replaced; an IO error posts what 4.
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}
	
	/** 截取tag设置页面显示 **/
	private void setFaDanList(){
		// The sentinel "1" exists only before the first load; mapping it to the unpaid label makes
		// that load show the first tab.
		if ("1".equals(DanSort)) {
			DanSort="未支付";
		}
		// Calling onClick with the tab view reuses its filtering, so a refetch keeps the tab the
		// user was on or the one onResume moved to.
		if("未支付".equals(DanSort)){
			onClick(Imag_MyRelease_Botm_1);
		}else if("待发货".equals(DanSort)){
			onClick(Imag_MyRelease_Botm_2);
		}else if("待收货".equals(DanSort)){
			onClick(Imag_MyRelease_Botm_3);
		}else if("待评价".equals(DanSort)){
			onClick(Imag_MyRelease_Botm_4);
		}else if("已完成".equals(DanSort)){
			onClick(Imag_MyRelease_Botm_5);
		}
		// Cancelled only after filtering, so the dialog covers the whole load.
		if (pdislog!=null&&pdislog.isShowing()) pdislog.cancel();
	}
	
	/** 解析我发的单 **/
	public void JSON_JXMyFaDan( String json){
		// A fresh list per response, so a refetch never keeps old orders; on a JSONException the
		// method just prints the trace and leaves the shown list as it was.
		list=new ArrayList<city_MyReleaseBean>();
		try {
			JSONArray jsar=new JSONArray(json);
			// An empty array shows a toast and empties the shown list.
			if (jsar.length()!=0) {
				for(int i=0;i<jsar.length();i++){
					JSONObject jsob=(JSONObject)jsar.get(i);
					// getString throws if a key is missing, which aborts the whole parse; a JSON
					// null comes back as the text "null", which is handled below.
					String 	orderno 	=	jsob.getString("orderno");
					String 	realname 	=	jsob.getString("name");
					String 	telphone 	=	jsob.getString("telphone");
					String	tag			=	jsob.getString("tag");
					// An order with no status counts as unpaid, so it appears under the first tab.
					if(tag==null||tag.equals("null")){
						tag="未支付";
					}
					// A missing name or phone is shown as 无; the fourth field is always empty
					// here.
					bean = new city_MyReleaseBean(orderno,realname.equals("null")?"无":realname,
												telphone.equals("null")?"无":telphone,"",tag);
					list.add(bean);
				}
				setFaDanList();
			}else{
				listAll.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				if (pdislog!=null&&pdislog.isShowing()) pdislog.cancel();
				Toast.makeText(getApplicationContext(), "暂时没有数据", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示popupWindow
	 */
	private void showWindow(View parent) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.pop_sousuo, null);// 转换Layout
		Edit_Pop_SouSuo=(EditText)view.findViewById(R.id.Edit_Pop_SouSuo);
		Text_SouSuo_Edit_get=(TextView)view.findViewById(R.id.Text_SouSuo_Edit_get);
		
		// As wide as the display and as tall as its content.
		popupWindow = new PopupWindow(view, ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth(),
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 获取焦点
		popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 空的背景 实现点击外部消失
		// 设置位置
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Centres the popup. With a full-width popup on a 1080 px display, 1080/2 - 1080/2 gives
		// 0, so it sits flush with the search button's left edge.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(parent, xPos, 0);
		
		Text_SouSuo_Edit_get.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the screen was paused, so the next onResume refreshes.
		isResume=true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isResume){
			isResume=false;
			// Tools.tongChengKuaiDiTag is a shared static value. When it is the next step for the
			// current tab (2 on unpaid, 3 on awaiting shipment, 4 on awaiting receipt, 5 on
			// awaiting review), the tab moves one step ahead and the value resets to 0 so it is
			// used once. Example: on 未支付 with value 2, DanSort becomes 待发货.
			if("未支付".equals(DanSort)&&Tools.tongChengKuaiDiTag==2){
				Tools.tongChengKuaiDiTag=0;
				DanSort="待发货";
				// setChecked only changes the button state; the list is re-filtered for the new
				// DanSort by the refetch below, through setFaDanList.
				Imag_MyRelease_Botm_1.setChecked(false);
				Imag_MyRelease_Botm_2.setChecked(true);
			}else if("待发货".equals(DanSort)&&Tools.tongChengKuaiDiTag==3){
				Tools.tongChengKuaiDiTag=0;
				DanSort="待收货";
				Imag_MyRelease_Botm_2.setChecked(false);
				Imag_MyRelease_Botm_3.setChecked(true);
			}else if("待收货".equals(DanSort)&&Tools.tongChengKuaiDiTag==4){
				Tools.tongChengKuaiDiTag=0;
				DanSort="待评价";
				Imag_MyRelease_Botm_3.setChecked(false);
				Imag_MyRelease_Botm_4.setChecked(true);
			}else if("待评价".equals(DanSort)&&Tools.tongChengKuaiDiTag==5){
				Tools.tongChengKuaiDiTag=0;
				DanSort="已完成";
				Imag_MyRelease_Botm_4.setChecked(false);
				Imag_MyRelease_Botm_5.setChecked(true);
			}
			
			// Tools.isBackFinish skips one reload and is reset here so it applies once; otherwise
			// the orders are fetched again.
			if(!Tools.isBackFinish){
				getMyFaDan();
			}else{
				Tools.isBackFinish=false;
			}
		}
	}
}
