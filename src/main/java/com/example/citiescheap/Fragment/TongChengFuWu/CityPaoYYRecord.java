/*
 * Fragment that fetches the current user's errand-service records from the server and shows them
 * in a list. onCreateView reads the stored user id, creates the thread pool and a main-thread
 * Handler, then starts getRecordDriving. That request runs on the pool and sends its result to the
 * Handler: message 1 carries the response body, and message 2 reports a network error. For message
 * 1, the Handler calls JSON_JXRecordDriving, which builds the bean list and hands it to
 * setRecordDrivingList. onPause and onStop shut the pool down.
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

import com.example.citiescheap.Adapter.CityPaoRecordAdapter;
import com.example.citiescheap.Bean.CityDrivingRecordBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

/**
 * 城市服务==跑腿记录界面
 */
@SuppressLint("HandlerLeak")
public class CityPaoYYRecord extends Fragment {
	
	/**
	 * Read only in onCreateView for "userid"; if no user id is stored, an empty string is sent as
	 * Userid.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * Created anew on each onCreateView, so requests can only be submitted until the next pause or
	 * stop shuts it down.
	 */
	ExecutorService cachedThreadPool;
	//跳转过来控件
	private ListView List_citydriving_yyrecord;
	
	/**
	 * Created on the UI thread without an explicit Looper, so handleMessage runs on the UI thread.
	 */
	private Handler handler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, 
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_citydriving_yyrecord, null);
		//实例化对象(获得存储用户数据)
		sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		final String Userid = sharedPreferences.getString("userid", "");
		cachedThreadPool = Executors.newCachedThreadPool();
		//控件初始化
		List_citydriving_yyrecord  = (ListView) view.findViewById(R.id.List_citydriving_yyrecord);
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// The response can arrive after the fragment is detached; parsing needs
					// getActivity for the adapter and the toasts, so the message is dropped
					// instead.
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
				}
			}
		};
		// The request runs asynchronously, and the list is filled only later, when message 1 is
		// handled.
		getRecordDriving(Userid);//获取办事员预约过的记录
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		// shutdownNow interrupts a request still in flight, so its result is never delivered.
		cachedThreadPool.shutdownNow();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// onPause runs before onStop, so the later call in onStop finds the pool already shut
		// down.
		cachedThreadPool.shutdownNow();
	}
	
	private void getRecordDriving(final String Userid) {
		cachedThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				// getString runs on the worker thread and needs the fragment to still be attached.
				String uri = getString(R.string.service)+"GetCityService";
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("Userid", Userid));
					params.add(new BasicNameValuePair("servicetype", "跑腿"));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					// The same Tools.timeout bounds both connecting and waiting for data.
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					try {
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// Only HTTP 200 reaches the UI; any other status is just printed, so the user
					// sees nothing.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);
					} else {
						System.out.println("======连接超时，请检查网络连接！=======+");
					}
					} finally {
						// Releases the connection whether execute returned or threw.
						httpclient.getConnectionManager().shutdown();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！111=======+");
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+");
					// MalformedURLException is a subclass of IOException and is caught first, so
					// only other IOExceptions show the timeout toast.
					handler.sendEmptyMessage(2);
				}
			}
		});
	}
	
	/**
	 * Replaced on every parse and passed straight to the adapter.
	 */
	private List<CityDrivingRecordBean> list ;
	
	/**
	 * 获取预约记录数据，适配到预约记录界面
	 */
	private void setRecordDrivingList() {
		final CityPaoRecordAdapter adapter = new CityPaoRecordAdapter(getActivity(), list);
		List_citydriving_yyrecord.setAdapter(adapter);
		// Called after setAdapter so that it works on the new adapter's rows.
		Tools.setListViewHeightBasedOnChildren(List_citydriving_yyrecord);
	}
	
	/**
	 * 解析数据
	 * @param str
	 */
	public void JSON_JXRecordDriving(String str) {
		// A fresh list per response keeps records from earlier responses from piling up.
		list = new ArrayList<>();
		try {
			JSONArray jsar = new JSONArray(str);
			if(jsar.length()!=0){
				for (int i=0; i<jsar.length(); i++ ) {
					// Each element must be an object with all six keys; a missing key throws
					// JSONException, which ends the loop and shows the failure toast without
					// showing any records.
					JSONObject jsob = (JSONObject) jsar.get(i);
					String userid = jsob.getString("userid");
					String Originatland = jsob.getString("Originatland");
					String Destination = jsob.getString("Destination");
					String linkman = jsob.getString("linkman");
					String telphone = jsob.getString("telphone");
					String project = jsob.getString("project");
					CityDrivingRecordBean bean = new CityDrivingRecordBean(userid, Originatland, Destination, linkman,
							telphone, null, null, null, null,project);
					list.add(bean);
				}
				setRecordDrivingList();
				}else{
					// An empty array leaves any earlier adapter on screen.
					Toast.makeText(getActivity(), "暂时没有商品数据！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "数据解析失败！", Toast.LENGTH_SHORT).show();
			}
		} 
	}
