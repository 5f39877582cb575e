/*
 * Shows the user's booking records of one fixed service type in a list. onCreateView reads the
 * stored user id, builds a Handler on the UI thread and then starts getRecordDriving, which posts
 * the id to the server from a pooled worker thread. A 200 body returns to the Handler as message
 * 1, and JSON_JXRecordDriving turns it into beans that setRecordDrivingList binds to the ListView.
 * An IO failure returns as message 2 and shows a toast.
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

import com.example.citiescheap.Adapter.CityHelpRecordAdapter;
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
public class CityHelpYYRecord extends Fragment {
	
	/**
	 * Read once in onCreateView from the userInfo preferences; it is an empty string when no id is
	 * stored, and the request still sends it.
	 */
	private String userID;
	
	private ListView List_citydriving_yyrecord;
	
	private SharedPreferences sharedPreferences;
	
	/**
	 * A new list is built on each parse and handed to the adapter created in setRecordDrivingList.
	 */
	private List<CityDrivingRecordBean> list;
	
	/**
	 * Created in onCreateView on the UI thread, so messages sent by the worker thread are handled
	 * there: what=1 carries the response body, what=2 signals an IO failure.
	 */
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_citydriving_yyrecord, null);
		
		sharedPreferences=getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userID=sharedPreferences.getString("userid", "");
		List_citydriving_yyrecord=(ListView) view.findViewById(R.id.List_citydriving_yyrecord);
		
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					// The reply can arrive after the fragment is detached; parsing needs an
					// Activity for the adapter and toasts, so the message is dropped.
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
			};
		};
		// Started only after handler is assigned, because the worker thread posts its result to
		// it.
		getRecordDriving();
		
		return view;
	}
	
	//获取代购预约的记录
	private void getRecordDriving() {
		Tools.cachedThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				// The endpoint is the service base URL from resources followed by the operation
				// name.
				String uri = getString(R.string.service) + "GetCityService";  
				DefaultHttpClient httpclient = null;
	             
					try {  
	                    HttpPost mhttpPost = new HttpPost(uri);  
	                    List<NameValuePair> params = new ArrayList<NameValuePair>(); 
	                    
	                    params.add(new BasicNameValuePair("Userid", userID));
	                    params.add(new BasicNameValuePair("servicetype", "代购"));
	                    
	                    mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	                    httpclient = new DefaultHttpClient();  
	                    //请求超时  
	                    httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);  
	                    //读取超时  
	                    httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout); 
	                    HttpResponse httpResponse = httpclient.execute(mhttpPost);  
	                    // Other statuses only print a line, so the user sees neither a list nor a
	                    // toast.
	                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
	                        //使用getEntity方法获得返回结果  
	                        String strResult = EntityUtils.toString(httpResponse.getEntity());  
	                        
	                        Message msg = new Message();
	                        msg.what = 1;
	                        msg.obj = strResult;
	                        // Parsing and view updates must run on the UI thread, so the raw body
	                        // is passed over instead of handled here.
	                        handler.sendMessage(msg);
	                    }
	                    else{
	                    	System.out.println("======连接超时，请检查网络连接！=======+");
	                    }
	                } catch (MalformedURLException e) {  
	                	// MalformedURLException is a subclass of IOException and is caught first,
	                	// so this case only logs and sends no message.
	                	e.printStackTrace();        	
	                	System.out.println("======连接超时，请检查网络连接！111=======+");
	                	
	                } catch (IOException e) {  
	                    e.printStackTrace();  
	                    System.out.println("======连接超时，请检查网络连接！222=======+");
	                    handler.sendEmptyMessage(2);
	                } finally {
	                	if (httpclient != null) {
	                		// Runs on every path, including after an exception, and releases the
	                		// connections of this per-request client.
	                		httpclient.getConnectionManager().shutdown();
	                	}
	                }
			}
		});  
	}
	
	//设置List列表显示
	private void setRecordDrivingList(){
		CityHelpRecordAdapter adapter=new CityHelpRecordAdapter(getActivity(), list);
		List_citydriving_yyrecord.setAdapter(adapter);
		// Called after setAdapter so the helper works on the newly bound rows.
		Tools.setListViewHeightBasedOnChildren(List_citydriving_yyrecord);
	}
	
	/**
	 * Expects a JSON array of objects, each with the seven string keys read below. Example: an
	 * array of two such objects yields two beans and then binds the list. An empty array shows the
	 * no-data toast and does not rebind. A missing key throws JSONException, which ends the loop
	 * and shows the parse-failure toast without rebinding.
	 */
	public void JSON_JXRecordDriving(String json){
		list=new ArrayList<CityDrivingRecordBean>();
		try {
			JSONArray jsar=new JSONArray(json);
			String userid=null;
			String Originatland=null;
			String Destination=null;
			String linkman=null;
			String telphone=null;
			String goodsname=null;
			String price=null;
			CityDrivingRecordBean bean;
			if(jsar.length()!=0){
				for(int i=0;i<jsar.length();i++){
					JSONObject jsob=(JSONObject) jsar.get(i);
					userid=jsob.getString("userid");
					Originatland=jsob.getString("Originatland");
					Destination=jsob.getString("Destination");
					linkman=jsob.getString("linkman");
					telphone=jsob.getString("telphone");
					goodsname=jsob.getString("goodsname");
					price=jsob.getString("price");
					// Only the seven parsed values are filled; the last three constructor
					// arguments are passed as null.
					bean=new CityDrivingRecordBean(userid, Originatland, Destination, linkman, telphone, goodsname, price, null, null, null);
					list.add(bean);
				}
				setRecordDrivingList();
				
			}else{
				Toast.makeText(getActivity(), "暂时没有商品数据！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "数据解析失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
}
