/*
 * Shows the about-us page. A back image closes the activity. At creation a background thread
 * fetches the about-us record from the service and passes the raw text to a main-thread handler.
 * The handler parses the JSON array, puts the profile HTML into the brief TextView and starts a
 * second thread. That thread downloads the logo into the shared bit field and then posts message
 * 2, so the handler can paint it.
 */
package com.example.citiescheap.Activity.More;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUs extends Activity {

	private ImageView Imag_More_Us_back,Imag_More_About_Logo;
	private TextView Text_More_About_Brife;
	
	/**
	 * Created in onCreate on the main thread. Message 1 carries the whole response body as a
	 * string, and message 2 signals that bit may now hold a logo.
	 */
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_aboutus);
		
		Imag_More_Us_back=(ImageView) findViewById(R.id.Imag_More_Us_back);
		Imag_More_About_Logo=(ImageView) findViewById(R.id.Imag_More_About_Logo);

		Imag_More_Us_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		

		Text_More_About_Brife=(TextView) findViewById(R.id.Text_More_About_Brife);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case 1:
					// Parsing happens here because JSON_JXZhiFuList changes views, which may only
					// be touched on the main thread.
					JSON_JXZhiFuList(msg.obj.toString());
					break;
				case 2:
					 // If no bitmap was stored, the logo view keeps whatever the layout gave it.
					 if(bit!=null){
						 Imag_More_About_Logo.setBackgroundDrawable(new BitmapDrawable(bit));
					 }
					break;

				default:
					break;
				}
			}

		};
		// Called only after handler is assigned, because the worker thread posts its result to it.
		getZhiFuList();
	}
	
	
	/**
	 * 获取
	 */
	private void getZhiFuList() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				BufferedReader br = null;
				try {
					// The request URL is the service base string, plus GetAboutUs, plus the agent
					// code as a query parameter.
					URL url = new URL(getString(R.string.service)
							+ "GetAboutUs?agentcodnum="+Tools.agentcodnum);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					// Lines are joined without separators, so newlines in the body are dropped
					// before JSON parsing.
					while (true) {
						String line = br.readLine();
						if (line == null) {
							break;
						}
						sb.append(line);
					}
					in.close();
					ir.close();
					br.close();

					// On any exception this point is never reached, so no message is sent and the
					// page keeps its layout defaults.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Runs on success and on failure, so the reader and connection are released
					// either way.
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
		}).start();
	}
	/** 解析json数据 */
	
	
	
	public void JSON_JXZhiFuList(String json) {
		try {
			JSONArray jsar = new JSONArray(json);
			// An empty array only shows a short toast and leaves the views as they are.
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(),"暂无数据！", Toast.LENGTH_SHORT).show();
			} else {
				// Each element starts its own logo download and overwrites the text, so with
				// several elements the last profile is what stays shown.
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String logo = jsob.getString("logo");
					String profile = jsob.getString("profile");
				    setPictureindustry(logo);
				    Text_More_About_Brife.setText(Html.fromHtml(profile));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Written by the download thread and read by the handler on message 2. It holds only the most
	 * recently fetched logo.
	 */
	Bitmap bit;
	private void setPictureindustry(final String picture) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				bit = HttpUtils.getUrlImage(
						getString(R.string.servicePictrue) + picture,true);
				// obtainMessage(2) takes a pooled message with what set to 2. It is sent whatever
				// the download returned, and the handler's null check covers the empty case.
				Message message = handler.obtainMessage(2);
				handler.sendMessage(message);
			}
		}).start();
	}
	
	
	/**
	 * Opens servicePictrue plus the given path with a 6000 ms connect timeout. It decodes the
	 * image as RGB_565, which takes two bytes per pixel instead of four for ARGB_8888, and returns
	 * null on any exception.
	 */
	public Bitmap getUrlImage(String url) {
		Bitmap img = null;
		try {
			URL picurl = new URL(getString(R.string.servicePictrue)+url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
			// 设置超时时间为6秒
			conn.setConnectTimeout(6000);
			// 不使用缓存
			conn.setDoInput(true);
			conn.setUseCaches(false);
			
			// 得到输入流
				conn.connect();
				InputStream is = conn.getInputStream();

			BitmapFactory.Options opt;
			opt = new BitmapFactory.Options();
			// 16位
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			// 产生reference情况下的bitmap
			img = BitmapFactory.decodeStream(is, null, opt);
		    is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}
}
