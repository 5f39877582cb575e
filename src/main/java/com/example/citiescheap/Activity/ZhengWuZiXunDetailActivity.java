/*
 * Shows one news item. onCreate reads the "newsid" extra, and a background thread sends it to
 * GetCompanyNewsDetails. The handler then fills the title, time, HTML content and an optional
 * picture from the first element of the returned JSONArray.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻资讯详情
 */
@SuppressLint("HandlerLeak")
public class ZhengWuZiXunDetailActivity extends Activity {

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null msg.obj, an empty array or a missing key all end in the catch and show the
			// not-found toast. Text views already set before the failure keep their new values.
			try {
				JSONObject jsob = ((JSONArray) msg.obj).getJSONObject(0);
				((TextView) findViewById(R.id.Text_ZhengWu_Detail_Title)).setText(jsob.getString("title"));
				((TextView) findViewById(R.id.Text_ZhengWu_Detail_Time)).setText(jsob.getString("time"));
				((TextView) findViewById(R.id.Text_ZhengWu_Detail_Content)).setText(Html.fromHtml(jsob.getString("content")));
				String image = jsob.getString("image");
				// The picture is loaded only when the value is not blank and not the text "null",
				// which is what org.json's getString yields for a JSON null.
				if (!image.trim().equals("") && !image.equals("null")) {
					// The stored image value is a path that is appended to the servicePictrue base
					// string.
					Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + image,
							(ImageView) findViewById(R.id.Imag_ZhengWu_Detail_Picture));
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "未查到该资讯！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhengwu_news_detail);

		findViewById(R.id.Text_ZhengWu_Detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final String newsid = getIntent().getStringExtra("newsid");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call stays off the main thread, and views are updated only when
				// handler receives the result.
				JSONArray json = HttpUtils.requestMethod(getString(R.string.service) + "GetCompanyNewsDetails", "newsid", newsid);
				handler.sendMessage(handler.obtainMessage(1, json));
			}
		}).start();
	}
}
