/*
 * Shows a service profile screen, fetching its process, package and membership-card texts from the
 * server for the agent code in Tools.agentcodnum. onCreate binds the views, creates a main-thread
 * Handler, then starts the fetch. The fetch runs on Tools.cachedThreadPool, reads the whole
 * response and posts it with code 1. The Handler passes the string to JSON_JX, which parses the
 * array and writes the three fields into their TextViews. The back icon closes the screen and the
 * share icon opens a share dialog with fixed content.
 */
package com.example.citiescheap.Activity.Private;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.toMyShared;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WashFuWu extends Activity implements OnClickListener {
	private ImageView Imag_Private_WashFuWu_back;

	private ImageView Imag_Private_WashFuWu_fenxiang;
	private TextView Text_Private_Wash_FuWu_Liucheng, Text_Private_Wash_FuWu_Taocan, Text_Private_Wash_FuWu_HuiYuan;

	private Handler handler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.private_wash_fuwu);

		Imag_Private_WashFuWu_back = (ImageView) findViewById(R.id.Imag_Private_WashFuWu_back);
		Imag_Private_WashFuWu_back.setOnClickListener(this);

		Imag_Private_WashFuWu_fenxiang = (ImageView) findViewById(R.id.Imag_Private_WashFuWu_fenxiang);
		Imag_Private_WashFuWu_fenxiang.setOnClickListener(this);

		Text_Private_Wash_FuWu_Liucheng = (TextView) findViewById(R.id.Text_Private_Wash_FuWu_Liucheng);
		Text_Private_Wash_FuWu_Taocan = (TextView) findViewById(R.id.Text_Private_Wash_FuWu_Taocan);
		Text_Private_Wash_FuWu_HuiYuan = (TextView) findViewById(R.id.Text_Private_Wash_FuWu_HuiYuan);
		
		
		// Must be assigned before getHOTGoods runs, because the worker posts to this field as soon
		// as the response is read; creating it in onCreate binds it to the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JX(msg.obj.toString());
					break;
				default:
					break;
				}
			}
		};

		getHOTGoods();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_Private_WashFuWu_back:
			finish();
			break;
		case R.id.Imag_Private_WashFuWu_fenxiang:
			toMyShared.showShare(WashFuWu.this, "百城惠", "www.lifeservice.example",
					"百城惠综合生活服务平台”以移动生活服务对于用户需求满足为依托，通过移动互联网的发展，将用户与各类服务商连接起来，提供最适合用户的多类“最后一公里”生活服务。",
					"www.lifeservice.example", "赞赞赞", "http://203.0.113.10:6666/image/logo.png");
			break;

		}

	}

	/**
	 * Requests GetPrivateProfile with Tools.agentcodnum as its only parameter. A timeout or other
	 * IOException is only logged, so no message is posted and the TextViews keep their layout
	 * text.
	 */
	private void getHOTGoods() {
		Tools.cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				BufferedReader br = null;
				try {
					URL url = new URL(getString(R.string.service) + "GetPrivateProfile?agentcodnum="
							+ Tools.agentcodnum);

					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);

					br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					String temp = null;
					if (in != null) {
						while ((temp = br.readLine()) != null) {
							sb.append(temp);
						}
						in.close();
						ir.close();
						br.close();
					}

					// Uses a new Message instead of a pooled one; code 1 is the only case
					// handleMessage acts on.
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
	 * Overwrites all three TextViews on each call, so it can run repeatedly without any reset.
	 */
	private void setGoodsList(String process,String valuepackage,String membershipcard) {
		
		Text_Private_Wash_FuWu_Liucheng.setText(process);
		Text_Private_Wash_FuWu_Taocan.setText(valuepackage);
		Text_Private_Wash_FuWu_HuiYuan.setText(membershipcard);
		
	}

	public void JSON_JX(String string) {

		try {
			JSONArray jsar = new JSONArray(string);
			// An empty array shows a short toast and leaves the three views unchanged.
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "暂时没有商品！", Toast.LENGTH_SHORT).show();
				return;
			}

			// Each element overwrites the same three views, so only the last one stays visible.
			// For example, a three-element array shows the third object's process, valuepackage
			// and membershipcard. A missing key throws JSONException and stops the loop, leaving
			// the previous element's values on screen.
			for (int i = 0; i < jsar.length(); i++) {
				JSONObject jsob = (JSONObject) jsar.get(i);
				String process=jsob.getString("process"); //普通服务流程
				String valuepackage=jsob.getString("valuepackage"); //特全套餐 
				String membershipcard=jsob.getString("membershipcard"); //会员卡服务
				
				setGoodsList(process, valuepackage, membershipcard);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


}
