/*
 * Shows the news list for one seller. onCreate wires the back button and row taps, then starts a
 * background thread that sends the launching Intent's "sellerid" extra to the GetCompanyNews
 * service as "sellercodnum". The thread passes the returned JSONArray to handler on the main
 * thread. The handler turns each element into a zhengwuzixunBean, appends it to list and sets a
 * new ZhengWuAdapter on the ListView. A row tap opens ZhengWuZiXunDetailActivity with that row's
 * news id.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.ZhengWuAdapter;
import com.example.citiescheap.Bean.zhengwuzixunBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻资讯列表
 */
@SuppressLint("HandlerLeak")
public class ZhengWuZiXunActivity extends Activity {

	private ListView List_ZhengWu_News;
	/**
	 * Written by the handler and read by the row click listener by position. It is only ever
	 * appended to here, so whatever handleMessage adds stays for the life of the activity.
	 */
	private List<zhengwuzixunBean> list = new ArrayList<zhengwuzixunBean>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is whatever requestMethod returned, so a null result skips parsing, leaves
			// list empty and leads to the toast below.
			if (msg.obj != null) {
				JSONArray jsonArray = (JSONArray) msg.obj;
				// If element 3 of 10 lacks a key, getString throws and the loop stops, but
				// elements 0 to 2 are already in list and are still shown.
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsob = jsonArray.getJSONObject(i);
						list.add(new zhengwuzixunBean(jsob.getString("newsid"), jsob.getString("image"),
								jsob.getString("title"), jsob.getString("time"), jsob.getString("content")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (list.size() == 0) {
				Toast.makeText(getApplicationContext(), "暂时没有资讯信息！", Toast.LENGTH_SHORT).show();
			}
			// A fresh adapter is built over the same list each time. Its image options cache
			// pictures both in memory and on disk.
			List_ZhengWu_News.setAdapter(new ZhengWuAdapter(ZhengWuZiXunActivity.this, list,
					new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhengwu_news_list);

		findViewById(R.id.Text_ZhengWu_News_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List_ZhengWu_News = (ListView) findViewById(R.id.List_ZhengWu_News);
		List_ZhengWu_News.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ZhengWuZiXunActivity.this, ZhengWuZiXunDetailActivity.class);
				// position indexes list directly, which lines up only because the adapter was
				// built over this same list.
				intent.putExtra("newsid", list.get(position).getZhengwuID());
				startActivity(intent);
			}
		});

		final String sellerid = getIntent().getStringExtra("sellerid");
		// The request runs off the main thread and hands its result back through handler, so the
		// views are only touched on the UI thread; handleMessage does not read the what value of
		// 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray json = HttpUtils.requestMethod(getString(R.string.service) + "GetCompanyNews", "sellercodnum", sellerid);
				handler.sendMessage(handler.obtainMessage(1, json));
			}
		}).start();
	}
}
