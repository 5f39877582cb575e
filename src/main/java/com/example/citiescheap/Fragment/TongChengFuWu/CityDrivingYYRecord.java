/*
 * Loads the logged-in user's booked chauffeur-service records and shows them in a list. The user
 * id is read from the "userInfo" preferences, and a pooled worker thread posts it with a fixed
 * service type. A 200 body reaches the main-thread handler as message 1 and is parsed into beans
 * for the adapter, while an IO failure sends message 2, which shows a connection toast.
 */
package com.example.citiescheap.Fragment.TongChengFuWu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.CityDrivingRecordAdapter;
import com.example.citiescheap.Bean.CityDrivingRecordBean;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CityDrivingYYRecord extends Fragment {
	/** 预约记录列表 **/
	private ListView List_citydriving_yyrecord;
	/** SharedPreferences对象 **/
	private SharedPreferences sharedPreferences;
	/** 用户标识 **/
	private String userID;
	private Handler handler;
	/**
	 * Replaced with a new list on each parse, so an adapter keeps its own list until it is
	 * rebuilt.
	 */
	private List<CityDrivingRecordBean> list;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_citydriving_yyrecord, null);
		sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Falls back to "" when no user is stored, and that empty id is still sent with the
		// request.
		userID = sharedPreferences.getString("userid", "");
		List_citydriving_yyrecord = (ListView) view.findViewById(R.id.List_citydriving_yyrecord);
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				/** 代驾预约 **/
				case 1:
					// Parsing needs a Context for the adapter and toasts, so it is skipped once
					// the fragment is detached.
					if (getActivity() == null) {
						break;
					}
					JSON_JXRecordDriving(msg.obj.toString());
					break;
				case 2:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "连接超时，请检查网络连接！", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			};
		};
		// Started only after the handler exists, because the worker thread posts to it.
		getRecordDriving();
		return view;
	}

	/** 获取预约代驾记录 **/
	private void getRecordDriving() {
		/** URL前缀 **/
		Tools.cachedThreadPool.execute(new Runnable() {
			public void run() {
				final String uri = getString(R.string.service) + "GetCityService";
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					/** 拼凑出地址的字符串 */
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("Userid", userID));
					// The service type is fixed, so only records of this one type are requested.
					params.add(new BasicNameValuePair("servicetype", "代驾"));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// 请求和响应都成功了
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获取返回数据
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						// Only a 200 response is passed on. Other codes are printed and the list is
						// left unchanged; an IO failure shows the connection toast.
						handler.sendMessage(msg);
					} else {
						System.out.println("======连接超时，请检查网络连接！=======+");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// A malformed URL is only printed; no toast is shown for it.
					System.out.println("======连接超时，请检查网络连接！111=======+");
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+");
					handler.sendEmptyMessage(2);
				} finally {
					// Shuts the client down on every path, including non-200 codes and exceptions.
					httpclient.getConnectionManager().shutdown();
				}
			}
		});
	}

	/** 填入预约代驾记录列表 **/
	private void setRecordDrivingList() {
		CityDrivingRecordAdapter adapter = new CityDrivingRecordAdapter(getActivity(), list);
		List_citydriving_yyrecord.setAdapter(adapter);
		/** 解决多层布局 **/
		Tools.setListViewHeightBasedOnChildren(List_citydriving_yyrecord);
	}

	/** 解析json **/
	public void JSON_JXRecordDriving(String str) {
		list = new ArrayList<CityDrivingRecordBean>();
		try {
			JSONArray jsar = new JSONArray(str);
			CityDrivingRecordBean bean;
			if (jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String userid = jsob.getString("userid");
					String Originatland = jsob.getString("Originatland");
					String Destination = jsob.getString("Destination");
					String linkman = jsob.getString("linkman");
					String telphone = jsob.getString("telphone");
					// Only the five parsed fields are filled; the other five constructor arguments
					// are null.
					bean = new CityDrivingRecordBean(userid, Originatland, Destination, linkman, telphone, null, null,
							null, null, null);
					list.add(bean);
				}
				setRecordDrivingList();
			} else {
				// An empty array shows a toast and sets no adapter, so the list keeps its earlier
				// contents.
				Toast.makeText(getActivity(), "暂时没有商品数据！", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure shows a toast; beans already added are not shown because no adapter
			// is set.
			Toast.makeText(getActivity(), "数据解析失败！", Toast.LENGTH_SHORT).show();
		}
	}
}
