/*
 * Shows the start-up image carousel after WelcomeActivity, then moves to MainActivity when the
 * skip image is tapped. onCreate asks the GetAdvert service for adverts for the current agent code
 * on a worker thread. The handler fills the carousel with the returned image addresses, or with
 * three bundled images when the reply is empty or cannot be read.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.custom.view.MyPagerGalleryView;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class WelcomeThreeActivity extends Activity implements OnClickListener {

	private ImageView Imag_Welcome_Two_TiaoGuo;
	private LinearLayout ovalLayout;
	// 声明一个轮播对象
	private MyPagerGalleryView mpager;
	// 在drawable里面的轮播图片
	private int[] imageId = new int[] { R.drawable.kaiji1, R.drawable.kaiji2,
			R.drawable.kaiji3 };
	private String[] uris;
	// Reads only msg.obj, not msg.what. Each element's androidAd becomes one entry of uris, in
	// reply order.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (null != msg.obj) {
				JSONArray JA = (JSONArray) msg.obj;
				if (null != JA && JA.length() > 0) {
					uris = new String[JA.length()];
					try {
						for (int i = 0; i < JA.length(); i++) {
							JSONObject jsonobj = JA.getJSONObject(i);
							if (null != jsonobj) {
								String androidad = jsonobj
										.getString("androidAd");
								uris[i] = androidad;
							}
						}

						// Remote images are passed instead of the bundled ids; return skips the
						// local fallback below.
						mpager.start(WelcomeThreeActivity.this, uris, null,
								3000, ovalLayout, R.drawable.dot_focused,
								R.drawable.dot_normal, null, null);
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

			// 没有网络广告时使用本地图片轮播
			mpager.start(WelcomeThreeActivity.this, null, imageId, 3000,
					ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal,
					null, null);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_welcome_three);
		Imag_Welcome_Two_TiaoGuo = (ImageView) findViewById(R.id.Imag_Welcome_Two_TiaoGuo);
		Imag_Welcome_Two_TiaoGuo.setOnClickListener(this);
		// 获取轮播的小圆点图层
		ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout1);
		// 实例化轮播对象
		mpager = (MyPagerGalleryView) findViewById(R.id.adgallery);

		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				// Uses the agent code that WelcomeActivity left in Tools.
				params.put("Agentcodnum", Tools.agentcodnum);
				params.put("type", "开机");
				params.put("Correspond", "");
				JSONArray JA = HttpUtils.requestMethod(getString(R.string.service)
						+ "GetAdvert", params);

				Message msg = handler.obtainMessage(1);
				msg.obj = JA;
				handler.sendMessage(msg);

			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		// Stops the carousel's timer before leaving.
		mpager.stopTimer();
		Intent ino = new Intent(this, MainActivity.class);
		startActivity(ino);
		finish();
	}

}
