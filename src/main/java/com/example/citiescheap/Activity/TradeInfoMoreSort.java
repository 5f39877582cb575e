/*
 * Fetches level-2 industry records on a worker thread and passes the response to the main thread
 * through the handler, which then builds a grouped list. Message 1 carries the response text and
 * message 2 reports a failure. Codes without "-", or exactly four characters long, become group
 * headers in the parallel lists strlist (codes) and strlist2 (names). Each "-" code is placed
 * under its matching header. gridelist collects the children of the current header and is replaced
 * with a new list each time a group is closed into baglist.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.TradeMoreSortAdapter;
import com.example.citiescheap.Bean.TradeMoreSortListBean;
import com.example.citiescheap.Bean.popSortBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TradeInfoMoreSort extends ActionBarActivity implements
		View.OnClickListener {

	private Handler handler;
	private ImageView Imag_Trade_MoreSort_Back; // 返回
	private ListView List_Trade_Info_More_Sort;

	private List<popSortBean> gridelist;
	private List<TradeMoreSortListBean> baglist;
	private TradeMoreSortListBean bagbean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trade_info_more_sort);
		List_Trade_Info_More_Sort = (ListView) findViewById(R.id.List_Trade_Info_More_Sort);
		Imag_Trade_MoreSort_Back = (ImageView) findViewById(R.id.Imag_Trade_MoreSort_Back);
		Imag_Trade_MoreSort_Back.setOnClickListener(this);

		gridelist = new ArrayList<popSortBean>();
		baglist = new ArrayList<TradeMoreSortListBean>();

		// These lists are only appended to in setIndustryAll, never cleared, so they hold the
		// headers from one response.
		strlist = new ArrayList<String>();
		strlist2 = new ArrayList<String>();

		// Created on the main thread, so JSON parsing and all list and view updates run there.
		handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {

				case 1:
					JSON_JXIndustry(msg.obj.toString());
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "连接超时，请检查网络连接！",
							Toast.LENGTH_SHORT).show();
					break;

				}
			}

		};

		getIndustry();

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Imag_Trade_MoreSort_Back:
			finish();
			break;
		}
	}

	private void getIndustry() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The service base address comes from a string resource, and the method name is
				// appended to it.
				String uri = getString(R.string.service) + "GetIndustry";
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost mhttpPost = new HttpPost(uri);

					// 创建名/值组列表
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("level", "2"));
					params.add(new BasicNameValuePair("parentcodnum", null));
					params.add(new BasicNameValuePair("AgentCodnum",
							Tools.agentcodnum));

					// 为请求创建HTTP请求实体
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							params, "UTF-8");
					// 设置请求的实体
					mhttpPost.setEntity(entity);
					// 发送HttpPost请求
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							Tools.timeout);
					// The same Tools.timeout value limits both connecting and waiting for data.
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);

					// Only a 200 response is parsed. Other statuses and I/O failures are logged
					// and reported to the user, and the list stays empty.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 得到返回的字符串
						String strResult = EntityUtils
								.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);

					} else {
						System.out.println("======连接超时，请检查网络连接！=======+");
						handler.sendEmptyMessage(2);
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！111=======+");
					handler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+");
					handler.sendEmptyMessage(2);
				} finally {
					// Runs on every path, including after a failed request, so the client's
					// connections are always released.
					httpclient.getConnectionManager().shutdown();
				}

			}
		}).start();
	}

	private List<popSortBean> industrylist;

	/**
	 * An empty array shows a toast but still reaches setIndustryAll, which then sets an adapter
	 * with no groups. A JSONException skips setIndustryAll, so the list keeps no adapter.
	 */
	public void JSON_JXIndustry(String json) {
		industrylist = new ArrayList<popSortBean>();
		try {
			JSONArray jsar = new JSONArray(json);
			// The list is rebuilt on each call.
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "暂时没有行业数据！",
						Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);

					String id = jsob.getString("id");
					String name = jsob.getString("name");
					String codnum = jsob.getString("codnum");

					popSortBean bean = new popSortBean(id, name, 1, codnum);
					industrylist.add(bean);
				}
			}

			setIndustryAll();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private List<String> strlist, strlist2;

	private void setIndustryAll() {
		// Collects header codes and names in the order they arrive; strlist.get(j) and
		// strlist2.get(j) always describe the same record.
		for (int i = 0; i < industrylist.size(); i++) {
			if (!(industrylist.get(i).getSortCodnum().equals(""))
					&& industrylist.get(i).getSortCodnum() != null) {
				if (!(industrylist.get(i).getSortCodnum().contains("-"))
						|| industrylist.get(i).getSortCodnum().length() == 4) {

					strlist.add(industrylist.get(i).getSortCodnum());
					strlist2.add(industrylist.get(i).getSortName());

				}
			}
		}

		// j0 is the index of the previous header, whose group is still open while the children of
		// header j are being collected.
		int j0 = 0;
		for (int j = 0; j < strlist.size(); j++) {
			System.out.println("=====" + strlist.get(j) + "===" + strlist2.get(j));
			if (!(j == strlist.size())) {
				// From the second header on, the previous header's group is closed. For headers
				// ["01","02"]: at j=0 nothing closes and 01's children are collected; at j=1 the
				// group for 01 is added, a new list starts, and 02's children are collected.
				if (j0 < j) {
					bagbean = new TradeMoreSortListBean(strlist2.get(j0), gridelist);
					baglist.add(bagbean);
					gridelist = new ArrayList<popSortBean>();
				}
			} else {

			}
			j0 = j;

			for (int i = 0; i < industrylist.size(); i++) {

				// A "-" code goes only into the group of the longest top code it starts with,
				// and a top code is never its own child.
				if (industrylist.get(i).getSortCodnum().contains("-")) {// 判断是不是有-
					// 同类型的就放到子集合里.
					if (belongsTo(industrylist.get(i).getSortCodnum(),
							strlist.get(j))) {
						System.out.println("---strlist.get(j)---" + strlist.get(j) + "---SortCodnum----" + industrylist.get(i).getSortCodnum());
						gridelist.add(industrylist.get(i));
					}
				}
			}
			// 最后一个分类在循环结束前加入
			if (j == strlist.size() - 1) {
				bagbean = new TradeMoreSortListBean(strlist2.get(j), gridelist);
				baglist.add(bagbean);
				gridelist = new ArrayList<popSortBean>();
			}

		}

		TradeMoreSortAdapter adapter = new TradeMoreSortAdapter(TradeInfoMoreSort.this, baglist);
		List_Trade_Info_More_Sort.setAdapter(adapter);

	}

	/**
	 * Returns true only if code is not itself a header, starts with top, and starts with no longer
	 * header. With headers "01" and "01-1", the code "01-1-5" goes under "01-1" and not under
	 * "01".
	 */
	private boolean belongsTo(String code, String top) {
		if (strlist.contains(code) || !code.startsWith(top)) {
			return false;
		}
		for (String other : strlist) {
			if (other.length() > top.length() && code.startsWith(other)) {
				return false;
			}
		}
		return true;
	}



}
