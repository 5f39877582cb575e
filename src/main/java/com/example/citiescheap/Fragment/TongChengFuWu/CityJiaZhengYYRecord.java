/*
 * Shows the logged-in user's housekeeping bookings. onCreateView reads the user id from the
 * "userInfo" preferences, builds a main-thread Handler, then calls getRecordDriving, which posts
 * the id with service type "家政" to the GetCityService endpoint on a shared pool thread. The reply
 * body comes back to the Handler as message 1, and JSON_JXRecordDriving parses it into a list that
 * setRecordDrivingList binds to the ListView. An IOException becomes message 2 and a timeout
 * toast. The handler field must be assigned before the request starts, because the worker thread
 * sends to it.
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

import com.example.citiescheap.Adapter.CityJiaZhengRecordAdapter;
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
public class CityJiaZhengYYRecord extends Fragment{
	// 家政预约记录
	private ListView List_citydriving_yyrecord;


	// 用来存放预约数据的List集合
	private List<CityDrivingRecordBean> list;

	// 用来存储简单数据的对象（在此读取登陆用户的ID）
	private SharedPreferences sharedPreferences;

	// 用来存放用户ID
	private String userID;

	/**
	 * Created in onCreateView on the main thread, so messages sent from the pool thread are
	 * handled on the UI thread, where views and toasts may be touched.
	 */
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_citydriving_yyrecord,
				null);

		// 读取登陆用户的ID
		sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Holds an empty string when nobody is logged in; that empty value is still sent as
		// Userid.
		userID = sharedPreferences.getString("userid", "");

		List_citydriving_yyrecord = (ListView) view
				.findViewById(R.id.List_citydriving_yyrecord);

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// The reply can arrive after the fragment is detached. Parsing would then need
					// getActivity() for the adapter and toasts, so the message is dropped.
					if (getActivity() == null) {
						break;
					}
					JSON_JXRecordDriving(msg.obj.toString());
					break;
				case 2:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "连接超时，请检查网络连接！",
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		};
		// Runs only after the handler is assigned and the ListView is looked up, because the
		// request's result path relies on both.
		getRecordDriving();
		return view;
	}

	// 从服务器获取家政预约记录
	private void getRecordDriving() {
		Tools.cachedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				String uri = getString(R.string.service) + "GetCityService";
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("Userid", userID));
					params.add(new BasicNameValuePair("servicetype", "家政"));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							Tools.timeout);
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					try {
					// Wrapped by the inner finally, so the client's connection manager is shut
					// down whether the request succeeds, returns a non-200 status or throws.
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// 判断是否请求成功
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获得服务器响应的字符串
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);
					} else {
						// A non-200 status is only logged. No message is sent, so the user sees
						// neither a list nor a toast.
						System.out.println("======连接超时，请检查网络连接！=======+");
					}
					} finally {
						httpclient.getConnectionManager().shutdown();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！111=======+");
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+");
					// Only an IOException reaches the user as a timeout toast; a
					// MalformedURLException, caught first, is just logged.
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	private void setRecordDrivingList() {
		// 设置预约记录列表
		CityJiaZhengRecordAdapter adapter = new CityJiaZhengRecordAdapter(
				getActivity(), list);
		List_citydriving_yyrecord.setAdapter(adapter);
		// Recomputes the ListView height from its children after the adapter is set, so the height
		// matches the new rows.
		Tools.setListViewHeightBasedOnChildren(List_citydriving_yyrecord);
	}

	// 解析JSON家政预约记录
	public void JSON_JXRecordDriving(String str) {
		// Every call replaces the previous list with a new one, so repeated replies do not pile up
		// rows.
		list = new ArrayList<CityDrivingRecordBean>();
		try {
			JSONArray jsar = new JSONArray(str);
			// An empty array "[]" shows a no-data toast instead of an empty list. A missing key in
			// any object throws JSONException and aborts the whole parse, so no rows are shown at
			// all.
			if (jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String userid = jsob.getString("userid");
					String Originatland = jsob.getString("Originatland");
					String Destination = jsob.getString("Destination");
					String linkman = jsob.getString("linkman");
					String telphone = jsob.getString("telphone");
					String type = jsob.getString("type");
					String Require = jsob.getString("Require");
					// Only seven fields come from the JSON; the constructor's sixth, seventh and
					// tenth arguments are null.
					CityDrivingRecordBean bean = new CityDrivingRecordBean(
							userid, Originatland, Destination, linkman,
							telphone, null, null, type, Require, null);
					list.add(bean);
				}
				setRecordDrivingList();
			} else {
				Toast.makeText(getActivity(), "暂时没有商品数据！", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "数据解析失败！", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
