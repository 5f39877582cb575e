/*
 * Shows a list of express-company evaluations fetched from the server. onCreate binds the views
 * and a main-thread Handler, then getKDPingjia posts the agent code on a worker thread. A 200
 * response body reaches the Handler as message 1, and JSON_JXKDPingjia parses it into a new list
 * of CityEvaluationBean and binds that list through setKDPingjiaList. Failures arrive as message 3
 * and show a timeout toast. The Handler is the only path from the worker thread back to the views.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.example.citiescheap.Adapter.CityEvaluationAdapter;
import com.example.citiescheap.Bean.CityEvaluationBean;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城 评价 页面
 * 
 * 
 * */
@SuppressLint("HandlerLeak") 
public class CityEvaluation extends Activity implements OnClickListener {

	/**
	 * All five bottom radio buttons get this activity as click listener, but onClick has no case
	 * for their ids, so tapping them does nothing here.
	 */
	private RadioButton	Imag_Evaluation_Botm_1,Imag_Evaluation_Botm_2,Imag_Evaluation_Botm_3,Imag_Evaluation_Botm_4,Imag_Evaluation_Botm_5;
	private ImageView Imag_My_Evaluation_back,Imag_My_Evaluation_sousuo,Imag_My_Evaluation_remove;	//返回按钮
	private ListView List_Evaluation;
	/**
	 * Replaced by a new list on every parse and null until the first response has been parsed.
	 */
	private List<CityEvaluationBean> list;
	private CityEvaluationAdapter adapter;
	private SharedPreferences sharedPreferences; 
	private Handler handler;
	
	/**
	 * Passed unchanged into the adapter's constructor; nothing in this class sets it to true.
	 */
	private boolean boo = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_evaluation);
		
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		sharedPreferences.getString("userid", "");
		
		Imag_My_Evaluation_back = (ImageView) findViewById(R.id.Imag_My_Evaluation_back);
		
		Imag_My_Evaluation_sousuo =(ImageView) findViewById(R.id.Imag_My_Evaluation_sousuo);
		Imag_My_Evaluation_remove = (ImageView) findViewById(R.id.Imag_My_Evaluation_remove);
		
		List_Evaluation =(ListView) findViewById(R.id.List_Evaluation);
		
		
		Imag_My_Evaluation_back.setOnClickListener(this);
		
		Imag_My_Evaluation_sousuo.setOnClickListener(this);
		Imag_My_Evaluation_remove.setOnClickListener(this);
		
		
		
		Imag_Evaluation_Botm_1 = (RadioButton) findViewById(R.id.Imag_Evaluation_Botm_1);
		Imag_Evaluation_Botm_1.setOnClickListener(this);
		Imag_Evaluation_Botm_2 = (RadioButton) findViewById(R.id.Imag_Evaluation_Botm_2);
		Imag_Evaluation_Botm_2.setOnClickListener(this);
		Imag_Evaluation_Botm_3 = (RadioButton) findViewById(R.id.Imag_Evaluation_Botm_3);
		Imag_Evaluation_Botm_3.setOnClickListener(this);
		Imag_Evaluation_Botm_4 = (RadioButton) findViewById(R.id.Imag_Evaluation_Botm_4);
		Imag_Evaluation_Botm_4.setOnClickListener(this);
		Imag_Evaluation_Botm_5 = (RadioButton) findViewById(R.id.Imag_Evaluation_Botm_5);
		Imag_Evaluation_Botm_5.setOnClickListener(this);
		
		
		// The Handler is created on the main thread, so handleMessage runs on the UI thread and
		// may touch views. Message 1 carries the response body as a String, 2 refreshes the
		// existing adapter, and 3 shows the timeout toast.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JXKDPingjia(msg.obj.toString());

					break;
				case 2:
					// Relies on setKDPingjiaList having run, because adapter is only assigned
					// there.
					adapter.notifyDataSetChanged();
					break;
				case 3:
					Toast.makeText(getApplicationContext(), "连接超时，请检查网络连接！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		// Called last, after handler is assigned, because the worker thread sends its results
		// through that field.
		getKDPingjia();
	}

	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image is the only id handled; it closes this activity.
		case R.id.Imag_My_Evaluation_back:
			finish();
			break;

		}
	}
	
	//获取快递公司评价
	private void getKDPingjia() {
		// The network call runs off the main thread because Android rejects HTTP on the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The endpoint is the R.string.service base with the method name appended.
				String uri = getString(R.string.service) + "GetExpressCompanyEvaluation";
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The agent code from Tools is the only form field, URL-encoded as UTF-8.
					params.add(new BasicNameValuePair("Agentcodnum",Tools.agentcodnum));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					// 请求超时
					httpclient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,Tools.timeout);
					// 读取超时
					httpclient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,Tools.timeout);
					// execute blocks this worker thread, and a connect or read timeout surfaces as
					// an IOException in the catch below.
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// Only a 200 response reaches the handler with data. Any other status or an
					// IOException leaves the list unset and shows a toast to the user.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// The whole body is read into a String here, so the Handler only ever
						// receives plain text.
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);

					} else{
						System.out.println("======连接超时，请检查网络连接！=======+");
						handler.sendEmptyMessage(3);
					}
						
				} catch (MalformedURLException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！111=======+");
					handler.sendEmptyMessage(3);
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+");
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	
	
	/**
	 * Builds a new adapter over the current list on every call, so a repeat load replaces the old
	 * adapter instead of updating it.
	 */
	private void setKDPingjiaList() { // 快递公司评价
		adapter = new CityEvaluationAdapter(getApplicationContext(), list, boo);
		List_Evaluation.setAdapter(adapter);
	}
	
	//解析快递公司评价
	public void JSON_JXKDPingjia(String str) {
		// A fresh list is made before parsing, so a parse that fails keeps only the rows read
		// before the error.
		list = new ArrayList<CityEvaluationBean>();
		try {
			JSONArray jsar = new JSONArray(str);
			// An empty array leaves the adapter unset and shows a "no evaluations yet" toast
			// instead.
			if (jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					
					// getString throws JSONException when any of these six keys is missing.
					// Example: in a 3-element array whose second object lacks "image", list ends
					// with one bean, the catch is reached and no adapter is set.
					String username= jsob.getString("username");
					String evaltime= jsob.getString("evaltime");
					String starlevle= jsob.getString("starlevle");
					String contents= jsob.getString("contents");
					String image= jsob.getString("image");
					String portrait= jsob.getString("portrait");
					
					CityEvaluationBean bean = new CityEvaluationBean(username, evaltime, starlevle, contents, image,portrait);
					list.add(bean);
				}
					// Runs once after the loop, on the UI thread, because this method is reached
					// from the Handler.
					setKDPingjiaList();
			} else {
				Toast.makeText(getApplicationContext(), "暂时没有评价数据", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
