/*
 * Lists the logged-in user's delivery addresses so one can be picked and returned to the caller.
 * onCreate wires the views and starts getMyAddess on a pool thread. The thread sends the raw
 * response text to the handler, which calls JSON_JXgetMyAddess on the main thread to build the
 * bean list and set the adapter. Tapping a row returns its address as a result and finishes. The
 * add button opens another screen, and onPause/onResume reload the list when the user comes back.
 */
package com.example.citiescheap.Fragment.Addess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.citiescheap.Activity.ShowFragmentActivity;
import com.example.citiescheap.Adapter.MyinfoAddessAdapter;
import com.example.citiescheap.Bean.myinfo_AddessBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class XuanZeAddess extends FragmentActivity implements View.OnClickListener {

	private ImageView Imag_XuanZe_Addess_back;
	private ImageView Imag_XuanZe_Addess_Add;
	private ListView List_MyInfo_XuanZe_Addess;

	private Handler handler;
	private SharedPreferences sharedPreferences;

	private String userID;
	private List<myinfo_AddessBean> list;
	/**
	 * Set in onPause so that onResume fetches again only after a pause, not on the first resume
	 * that follows onCreate.
	 */
	private boolean isExecute = false; //判断是否执行onPause方法

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xuanze_myaddess);
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");

		Imag_XuanZe_Addess_back = (ImageView) findViewById(R.id.Imag_XuanZe_Addess_back);
		Imag_XuanZe_Addess_Add = (ImageView) findViewById(R.id.Imag_XuanZe_Addess_Add);
		List_MyInfo_XuanZe_Addess = (ListView) findViewById(R.id.List_MyInfo_XuanZe_Addess);

		Imag_XuanZe_Addess_back.setOnClickListener(this);
		Imag_XuanZe_Addess_Add.setOnClickListener(this);

		/**
		 * 选择地址点击事件
		 */
		List_MyInfo_XuanZe_Addess.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Reads from the list that the current adapter was built from, so position matches
				// the row tapped.
				intent.putExtra("addess", list.get(position).getAddess());
				// Result code 1001 carries the chosen address in the "addess" extra.
				setResult(1001, intent);
				finish();
			}
		});

		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){
					case 1:
						// A message is sent only after the whole body has been read, so obj is the
						// non-null response text.
						JSON_JXgetMyAddess(msg.obj.toString());
						break;
				}
			};
		};
		getMyAddess();
	}

	/**
	 * 获取收货地址
	 */
	private void getMyAddess() {
		Tools.cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				BufferedReader br = null;
				try {
					// userID is added to the query as stored, without encoding; it may be empty.
					URL url = new URL(getString(R.string.service) + "GetMyDelivery?userid=" + userID);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					String line = null;
					// readLine removes line breaks, so the body is joined into one line before
					// JSON parsing.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					ir.close();
					br.close();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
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
	 * 查看收货地址adapter
	 */
	private void setgetMyAddessList() {
		// The adapter is rebuilt on each successful load and also gets the handler.
		MyinfoAddessAdapter adapter = new MyinfoAddessAdapter(getApplicationContext(), list, handler);
		List_MyInfo_XuanZe_Addess.setAdapter(adapter);
	}

	/**
	 * JSON解析
	 * @param json
	 */
	public void JSON_JXgetMyAddess(String json) {
		List<myinfo_AddessBean> newList = new ArrayList<>();
		try {
			JSONArray jsar = new JSONArray(json);
			// An empty array only shows a toast, so the old list and adapter stay in place. A
			// parse error leaves them unchanged too.
			if (jsar.length() != 0){
				for (int i = 0; i < jsar.length(); i++) {
					// 解析json
					JSONObject jsob = (JSONObject) jsar.get(i);
					String receiver = jsob.getString("receiver");
					String telphone = jsob.getString("telphone");
					String address = jsob.getString("address");
					myinfo_AddessBean bean = new myinfo_AddessBean(receiver, telphone, address);
					newList.add(bean);
				}
				list = newList;
				setgetMyAddessList();
			}else{
				Toast.makeText(getApplicationContext(), "暂时没有商品数据！", Toast.LENGTH_SHORT ).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.Imag_XuanZe_Addess_back:
				finish();
				break;
			case R.id.Imag_XuanZe_Addess_Add:
				// The fragment ID is set in Tools before ShowFragmentActivity starts, so that
				// activity can read it.
				Tools.showfragmentID = 25;
				startActivity(new Intent(this, ShowFragmentActivity.class));
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isExecute = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the flag before fetching, so each return from a pause reloads the list once.
		if (isExecute) {
			isExecute = false;
			getMyAddess();
		}
	}
}
