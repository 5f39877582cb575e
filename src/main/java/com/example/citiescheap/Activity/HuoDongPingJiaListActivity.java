/*
 * Lists the reviews of one activity and opens the screen that adds one. getPingjiaList fetches the
 * review JSON on a worker thread and posts the raw text to handler as message 1. On the main
 * thread, JSON_JXPj refills list with HuodongPingjia beans, and setPicture attaches a new adapter.
 * The list loads in onCreate and again on each return after a pause, so a review added meanwhile
 * appears.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.HuodongPingjiaAdapter;
import com.example.citiescheap.Bean.HuodongPingjia;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 名称：HuoDongPingJiaListActivity 
 * 描述：评价列表
 */
@SuppressLint("HandlerLeak")
public class HuoDongPingJiaListActivity extends Activity implements View.OnClickListener {

	private String activityId;//接收到的活动ID
	private ImageView huodong_pingjia_back;//返回按钮
	private ListView huodong_pingjia_listview;//评论列表
	private TextView huodong_pingjia_txt;//标题
	private ImageView huodong_edit;//增加评价
	private String userID;
	/**
	 * Set in onPause and cleared in onResume. It is false at the first onResume after onCreate, so
	 * the initial load is not repeated.
	 */
	private boolean isExecute = false;
	
	//用imageloader加载图片资源
	private DisplayImageOptions options;
	
	/**
	 * Shared with the adapter. JSON_JXPj clears and refills this same list on every load.
	 */
	private List<HuodongPingjia> list = new ArrayList<HuodongPingjia>();
	private HuodongPingjia bean;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The options built next show stub, empty-URI and error drawables while an image loads,
		// when it has no URL, or when it fails. Images are cached in memory and on disk, and a
		// corner radius of 0 keeps square corners.
		setContentView(R.layout.huodong_details_pingjia);
		
		//初始化DisplayImageOptions实例
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_error)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(0)).build();
						
		
		if(savedInstanceState != null){
			this.activityId = savedInstanceState.getString("activityId", "");
		}
		else{
			//接收到页面穿过来的ID
			Bundle bundle = this.getIntent().getExtras();
			this.activityId = bundle.getString("activityId");
		}
		
		//userID
		SharedPreferences user_sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		this.userID = user_sp.getString("userid", "");
		
		//点击返回上一页
		this.huodong_pingjia_back = (ImageView) this.findViewById(R.id.huodong_pingjia_back);
		this.huodong_pingjia_back.setOnClickListener(this);
		
		//标题
		this.huodong_pingjia_txt = (TextView) this.findViewById(R.id.huodong_pingjia_txt);
		this.huodong_pingjia_txt.setText("评价列表");
		
		//提交评论
		this.huodong_edit = (ImageView) this.findViewById(R.id.huodong_edit);
		this.huodong_edit.setOnClickListener(this);
		
		this.huodong_pingjia_listview = (ListView) this.findViewById(R.id.huodong_pingjia_listview);
		
		//初始化
		this.getPingjiaList();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("activityId", this.activityId);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 设置监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huodong_pingjia_back:
			finish();
			break;
			
		case R.id.huodong_edit:
			
			Intent intent = new Intent(HuoDongPingJiaListActivity.this,HuoDongPingJiaAddActivity.class);
			// The add screen needs the activity ID as an extra. When the user comes back, onResume
			// reloads this list.
			intent.putExtra("activityId", this.activityId);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	

	private void getPingjiaList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
			  		// activityId is appended to the query string without URL encoding.
			  		URL url = new URL(getString(R.string.service)+"GetCityActivityReview?activityid="+activityId);
			  		conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					// readLine drops line breaks, which JSON does not need between tokens, so all
					// lines join into one string.
					do {
						String line = br.readLine();
						if(line == null)break;
						sb.append(line);
					} while(true);
					in.close();
					ir.close();
					br.close();
					
					// Message 1 is posted only after a complete read. On an IOException nothing is
					// posted, and the shown list stays as it was.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if(conn != null){
						conn.disconnect();
					}
				}
			}
		}).start();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//获取评论列表
			case 1:
				JSON_JXPj(msg.obj.toString());
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 处理JSON
	 * @param pingjia
	 */
	private void JSON_JXPj(String pingjia){
		// Cleared before parsing, so a reply that fails to parse leaves list empty.
		this.list.clear();
		try {
			JSONArray jsar = new JSONArray(pingjia);
			// For an empty array only a toast appears, and setPicture is not called.
			if(jsar.length() == 0){
				Toast.makeText(this, "暂无评价信息！", Toast.LENGTH_SHORT).show();
			}else{
				for(int i = 0 ; i < jsar.length() ; i++){
					JSONObject jsob = (JSONObject) jsar.get(i);
					// Each of the seven fields is read with getString, so one missing key throws
					// and ends the load before setPicture.
					String id = jsob.getString("id");
					String portrait = jsob.getString("portrait");
					String username = jsob.getString("username");
					String parentid = jsob.getString("parentid");
					String reviewtime = jsob.getString("reviewtime");
					String contents = jsob.getString("contents");
					String image = jsob.getString("image");
					
					HuodongPingjia bean = new HuodongPingjia(id, portrait, username, parentid,
							reviewtime, contents, image);
					list.add(bean);
				}
				setPicture();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
	
	/**
	 * 设置评价列表
	 */
		private void setPicture(){
					// Each load builds a new adapter and passes it the same handler, whose only
					// handled message is 1.
					HuodongPingjiaAdapter pingjiaAdapter = new HuodongPingjiaAdapter(
							this, this.list, this.huodong_pingjia_listview,handler, options);
					this.huodong_pingjia_listview.setAdapter(pingjiaAdapter);
		}
		
		
		
		
		@Override
		protected void onPause() {
				super.onPause();
				isExecute = true;
		}

		@Override
		public void onResume() {
				super.onResume();
				// Only a prior pause, such as opening the add screen, makes this resume reload the
				// list.
				if(isExecute){
					isExecute = false;
					getPingjiaList();
				}
		}	
	
}
