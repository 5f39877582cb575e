/*
 * Base screen for one business-card section. It shows title, requests GetVcard for the sellerid
 * extra on a background thread and renders the key field of the first record as HTML. Subclasses
 * change only title and key in instance initialisers. These run at construction, before onCreate,
 * so the inherited code uses the subclass values.
 */
package com.example.citiescheap.Activity.ShopStore.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;

import org.json.JSONArray;

/**
 * 个人名片-个人简介；其它栏目页继承本页，只换标题和名片字段
 */
@SuppressLint("HandlerLeak")
public class personBrifeActivity extends Activity implements View.OnClickListener {

	/**
	 * Defaults for the profile section, overwritten by subclasses.
	 */
	protected String title = "个人简介", key = "profile";
	protected TextView Text_Person_Section_Content;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String text = ((JSONArray) msg.obj).getJSONObject(0).getString(key);
				// A literal "null" leaves the content empty. A null reply or missing field shows
				// the no-data toast instead.
				if (!text.equals("null")) {
					Text_Person_Section_Content.setText(Html.fromHtml(text));
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "暂无数据！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_section_page);

		((TextView) findViewById(R.id.Text_Person_Section_Title)).setText(title);
		findViewById(R.id.Text_Person_Section_back).setOnClickListener(this);
		Text_Person_Section_Content = (TextView) findViewById(R.id.Text_Person_Section_Content);
		// Registered so personTelActivity can react to taps on the number. The base onClick
		// ignores it.
		Text_Person_Section_Content.setOnClickListener(this);

		final String sellerid = getIntent().getStringExtra("sellerid");
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray json = HttpUtils.requestMethod(getString(R.string.service) + "GetVcard", "sellercodnum", sellerid);
				handler.sendMessage(handler.obtainMessage(1, json));
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Text_Person_Section_back) {
			finish();
		}
	}
}
