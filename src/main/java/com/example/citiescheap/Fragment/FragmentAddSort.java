/*
 * Shows a form that either adds a new store goods category or renames an existing one. The mode
 * depends on whether a StoreSortBean arrives in the arguments under "bean". Tapping the confirm
 * text checks the name and starts toAdd or toUpdate, each of which posts a UTF-8 form to a service
 * endpoint on a new thread. A reply body with HTTP 200 goes to the handler as message 1, which
 * runs JSON_JX on the UI thread to show the outcome and pop back on success. The handler and
 * userID are set in onCreateView, so the network methods rely on that having run first.
 */
package com.example.citiescheap.Fragment;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Bean.StoreSortBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
public class FragmentAddSort extends Fragment implements View.OnClickListener{
	private TextView Text_MyStore_AddOrUpdate_Title,Text_MyStore_Add_Ok;
	private ImageView Imag_My_MyStore_BangKa;
	private EditText Edit_MyStore_Add_Name;
	
	
	
	private SharedPreferences sharedPreferences;
	private Handler handler;
	private String userID;
	
	/**
	 * Non-null means edit mode: it supplies the name pre-filled in the field and the id that
	 * toUpdate sends; null means add mode.
	 */
	private StoreSortBean bean;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store_sort_add, null);
		// The user id is read once here; if none is stored, userID is the empty string and toAdd
		// still sends it.
		sharedPreferences = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");
		Imag_My_MyStore_BangKa = (ImageView) view.findViewById(R.id.Imag_My_MyStore_BangKa);
		Text_MyStore_AddOrUpdate_Title = (TextView) view.findViewById(R.id.Text_MyStore_AddOrUpdate_Title);
		
		Text_MyStore_Add_Ok = (TextView) view.findViewById(R.id.Text_MyStore_Add_Ok);
		Text_MyStore_Add_Ok.setOnClickListener(this);
		Edit_MyStore_Add_Name = (EditText) view.findViewById(R.id.Edit_MyStore_Add_Name);
		
		Imag_My_MyStore_BangKa.setOnClickListener(this);
		
		// getArguments() must be non-null, so the fragment needs an arguments Bundle even in add
		// mode, where the "bean" entry is simply absent and get returns null.
		bean = (StoreSortBean) getArguments().get("bean");
		if (bean!=null) {
			// The title switches between "edit category" and "add category" to match the mode.
			Text_MyStore_AddOrUpdate_Title.setText("修改分类");
			Edit_MyStore_Add_Name.setText(bean.getSortName());
		}else{
			Text_MyStore_AddOrUpdate_Title.setText("添加分类");
		}
		// Created here on the main thread, so handleMessage runs on the UI thread and can show
		// toasts for replies posted from the worker threads.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A reply can arrive after the fragment is detached; without this check JSON_JX
				// would build toasts with a null context.
				if (getActivity() == null) {
					return;
				}
				switch (msg.what) {
				case 1:
					// msg.obj carries the server's JSON reply
					JSON_JX(msg.obj.toString());
					break;
				}
			}
		};
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_My_MyStore_BangKa:
			getFragmentManager().popBackStack();
			break;
		case R.id.Text_MyStore_Add_Ok:
			String name = Edit_MyStore_Add_Name.getText().toString();
			// Only an exactly empty string is rejected; a name of spaces passes through untrimmed
			// and is sent as typed.
			if (name.equals("")) {
				Edit_MyStore_Add_Name.setError("不能为空！");
			}else {
				// The same bean test as in onCreateView picks the endpoint, so the title and the
				// request always agree.
				if (bean!=null) {
					toUpdate(name);
				}else {
					toAdd(name);
				}
				
			}
			break;
		}
	}
	/**
	 * Runs on a new thread because the HttpClient call blocks; the URL is the "service" string
	 * resource followed by "AddMySellerGoodstype".
	 */
	private void toAdd(final String name) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String path = getString(R.string.service)+"AddMySellerGoodstype";
				HttpPost mhttpPost = null;
				try {
					mhttpPost = new HttpPost(path);
					List<NameValuePair> params=new ArrayList<NameValuePair>(); 
					//	    添加参数 
					params.add(new BasicNameValuePair("Userid", userID)); 
					params.add(new BasicNameValuePair("typename", name)); 
					//	    设置字符集  
					mhttpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
				} 
				catch (UnsupportedEncodingException e) { 
					e.printStackTrace(); 
					System.out.println("======连接超时，请检查网络连接！222=======+");
					return;
				} 
				// A new client is built for each request, with connect and read timeouts both
				// taken from Tools.timeout.
				DefaultHttpClient httpclient = new DefaultHttpClient();
				//设置网络超时参数
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);

				HttpResponse httpResponse;
				try {
					httpResponse = httpclient.execute(mhttpPost);
					// Only status 200 produces a message to the handler; any other status or an
					// IOException is only printed, so the user sees no toast in those cases.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);
					} else {
						System.out.println("======连接超时，请检查网络连接！=======+");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！111=======+");
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+");
				}
			
			}
		}).start();
	}
	/**
	 * Same request flow as toAdd, but it posts to "UpdateMySellerGoodstype" and sends the bean's
	 * sort number as "id" instead of the user id; it is only called when bean is non-null.
	 */
	private void toUpdate(final String name) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String path = getString(R.string.service)+"UpdateMySellerGoodstype";
				HttpPost mhttpPost = null;
				try {
					mhttpPost = new HttpPost(path);
					List<NameValuePair> params=new ArrayList<NameValuePair>(); 
					//	    添加参数 
					params.add(new BasicNameValuePair("id", bean.getSortNum())); 
					params.add(new BasicNameValuePair("typename", name)); 
					//	    设置字符集  
					mhttpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
				} 
				catch (UnsupportedEncodingException e) { 
					e.printStackTrace(); 
					System.out.println("======连接超时，请检查网络连接！222=======+");
					return;
				} 
				DefaultHttpClient httpclient = new DefaultHttpClient();
				//设置网络超时参数
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);

				HttpResponse httpResponse;
				try {
					httpResponse = httpclient.execute(mhttpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);
					} else {
						System.out.println("======连接超时，请检查网络连接！=======+");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！111=======+");
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+");
				}
			
			}
		}).start();
	}
	/**
	 * Expects a JSON array of objects that each carry a string "tag". An empty array shows a "no
	 * category data" toast. Each element is checked on its own: tag "1" shows success and pops the
	 * back stack, and any other value shows failure. For example, [{"tag":"1"}] shows the success
	 * toast and returns to the previous screen. Malformed JSON or a missing "tag" throws a
	 * JSONException, which is caught and only printed.
	 */
	public void JSON_JX(String json) {
		try {
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() == 0) {
				Toast.makeText(getActivity(), "暂时没有分类数据！", Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					if (((JSONObject) jsar.get(i)).getString("tag").equals("1")) {
						Toast.makeText(getActivity(), "成功！", Toast.LENGTH_SHORT).show();
						getFragmentManager().popBackStack();
					}else{
						Toast.makeText(getActivity(), "失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

}
