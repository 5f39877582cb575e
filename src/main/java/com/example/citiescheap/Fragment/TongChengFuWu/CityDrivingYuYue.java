/*
 * Collects a designated-driver booking (start, destination, contact, phone) and posts it as a form
 * to the server's AddCityService endpoint. A tap on the submit image re-reads the stored user id
 * and offers the login screen when it is empty. Otherwise it checks the four fields and hands the
 * request to a pooled worker thread. The worker reports back through the handler built in
 * onCreateView; since that handler is created on the main thread, parsing and toasts run on the UI
 * thread. The server's JSON array reply decides whether a success or failure toast is shown.
 */
package com.example.citiescheap.Fragment.TongChengFuWu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.example.citiescheap.Activity.Account.EntryActivity;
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

@SuppressLint("HandlerLeak") public class CityDrivingYuYue extends Fragment implements View.OnClickListener {
	private EditText Edit_City_Driving_StartAddess, Edit_City_Driving_endAddess, Edit_City_Driving_person,
			Edit_City_Driving_phone;
	private ImageView Imag_City_Driving_TiJiao;
	MapView mMapView;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	boolean isFirstLoc = true;
	/**
	 * Snapshots taken by onClick just before setAddNews; the worker thread reads these fields, so
	 * they must be assigned before the request is queued.
	 */
	private String startaddess, endaddess, person, phone, userID;
	private SharedPreferences sharedPreferences;
	/**
	 * Created in onCreateView, so it is null until the view exists; only a submit tap, which needs
	 * the view, leads to its use.
	 */
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_citydriving_yuyue, null);
		sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// An empty default means nobody is logged in. It is read again on each submit tap, so
		// logging in through the dialog takes effect for this view.
		userID = sharedPreferences.getString("userid", "");
		Edit_City_Driving_StartAddess = (EditText) view.findViewById(R.id.Edit_City_Driving_StartAddess);
		Edit_City_Driving_endAddess = (EditText) view.findViewById(R.id.Edit_City_Driving_endAddess);
		Edit_City_Driving_person = (EditText) view.findViewById(R.id.Edit_City_Driving_person);
		Edit_City_Driving_phone = (EditText) view.findViewById(R.id.Edit_City_Driving_phone);

		Imag_City_Driving_TiJiao = (ImageView) view.findViewById(R.id.Imag_City_Driving_TiJiao);
		Imag_City_Driving_TiJiao.setOnClickListener(this);

		// 处理服务器返回的结果
		handler = new Handler() {
			// Only what 1, which carries a 200 response body as a String, is acted on; failures
			// reach the UI through showFailureToast posting to this same handler.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JXIndustry(msg.obj.toString());
					break;
				default:
					break;
				}
			}
		};
		return view;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/********************************************************* 提交代驾 **********************************************************************/
		case R.id.Imag_City_Driving_TiJiao:
			startaddess = Edit_City_Driving_StartAddess.getText().toString();
			endaddess = Edit_City_Driving_endAddess.getText().toString();
			person = Edit_City_Driving_person.getText().toString();
			phone = Edit_City_Driving_phone.getText().toString();
			userID = sharedPreferences.getString("userid", "");
			// An empty id, the default when the preference is absent, opens the login prompt
			// instead of validating, so nothing is sent without a user.
			if (userID == null || userID.equals("")) {
				showdialog();
			} else {
				// Fields are checked in the order phone, contact, destination, start; only the
				// first empty one gets an error marker and nothing is sent. Whitespace-only text
				// counts as filled, since only an exact empty string fails.
				if (phone == null || phone.equals("")) {
					Edit_City_Driving_phone.setError("电话不能为空！");
				} else if (person == null || person.equals("")) {
					Edit_City_Driving_person.setError("联系人不能为空！");
				} else if (endaddess == null || endaddess.equals("")) {
					Edit_City_Driving_endAddess.setError("目的地不能为空！");
				} else if (startaddess == null || startaddess.equals("")) {
					Edit_City_Driving_StartAddess.setError("始发地不能为空！");
				} else {
					setAddNews();
				}
			}
			break;
		default:
			break;
		}
	}

	// 提示登陆——————————————————————————————————————————
	private void showdialog() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(getActivity());
		alertbBuilder.setTitle("提示").setMessage("您尚未登陆,确定要登陆吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), EntryActivity.class);
				// Opens the login screen with request code 0; the stored id is picked up on the
				// next submit tap, when onClick reads it again.
				startActivityForResult(intent, 0);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		alertbBuilder.show();
	}

	/********************************************************** <添加代驾资讯> ******************************************/
	private void setAddNews() {
		// The blocking HTTP call runs on the shared pool rather than the main thread, which
		// Android forbids for network access.
		Tools.cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String uri = getString(R.string.service) + "AddCityService";
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Area code and service type are fixed for this screen; the columns that do
					// not apply to a driving booking are sent with null values.
					params.add(new BasicNameValuePair("areano", "370800"));
					params.add(new BasicNameValuePair("servicetype", "代驾"));
					params.add(new BasicNameValuePair("userid", userID));
					params.add(new BasicNameValuePair("Originatland", startaddess));
					params.add(new BasicNameValuePair("Destination", endaddess));
					params.add(new BasicNameValuePair("linkman", person));
					params.add(new BasicNameValuePair("telphone", phone));
					params.add(new BasicNameValuePair("goodsname", null));
					params.add(new BasicNameValuePair("servicetime", null));
					params.add(new BasicNameValuePair("type", null));
					params.add(new BasicNameValuePair("project", null));
					params.add(new BasicNameValuePair("price", null));

					params.add(new BasicNameValuePair("Require", null));

					mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					// 设置连接和读取超时时间
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					// Blocks this worker until a reply arrives or the connect or read timeout from
					// Tools.timeout expires, the latter surfacing as an IOException.
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					System.out.println("-------yuyuedaijia--0007---" + httpResponse.getStatusLine().getStatusCode());
					// Only status 200 hands the body to the handler; any other status, such as
					// 500, shows the failure toast instead.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);
					} else {
						showFailureToast();
					}
				} catch (MalformedURLException e) {
					// MalformedURLException is a subclass of IOException, so it is caught here
					// first and ends with a log line only, without a toast.
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！111=======+");
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+");
					// Timeouts and other I/O errors land here and show the same failure toast as a
					// non-200 status.
					showFailureToast();
				} finally {
					// Runs on success, failure and exception alike, so every request releases the
					// client's connections.
					httpclient.getConnectionManager().shutdown();
				}
			}
		});
	}

	private void showFailureToast() {
		// Posting to the main-thread handler is needed because a Toast cannot be shown from the
		// worker thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The reply can arrive after the fragment is detached, when there is no activity
				// to show the toast in.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "预约失败！请重新预约！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 解析服务器返回的结果----------------------------------------------------------
	public void JSON_JXIndustry(String result) {
		// A late reply for a detached fragment is dropped before any parsing or toast.
		if (getActivity() == null) {
			return;
		}
		try {
			JSONArray jsar2 = new JSONArray(result);
			String resu = "0";
			System.out.println("-------yuyuedaijia--0003---");
			// The loop keeps only the last element's Column1, so [{"Column1":"0"},{"Column1":"1"}]
			// reports success and the reverse order reports failure.
			if (jsar2.length() != 0) {
				for (int i = 0; i < jsar2.length(); i++) {
					JSONObject jsob = (JSONObject) jsar2.get(i);
					resu = jsob.getString("Column1");
					System.out.println("-------yuyuedaijia--0004---");
				}
				if (resu.equals("1")) {
					Toast.makeText(getActivity(), "预约代驾发布成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "预约代驾发布失败！", Toast.LENGTH_SHORT).show();
				}
			} else {
				// An empty array, "[]", gets its own message rather than the failure toast.
				Toast.makeText(getActivity(), "无返回值！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A body that is not a JSON array, or an element missing Column1, is only logged, so
			// the user sees no message at all.
			e.printStackTrace();
		}
	}
}
