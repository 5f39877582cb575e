/*
 * Collects a purchase-on-behalf order (where to buy, where to deliver, contact, phone, item name
 * and value) and submits it as a form to AddCityService. The submit tap re-reads the stored user
 * id and prompts for login when it is empty. Otherwise it validates all six fields and starts a
 * pooled worker that posts the form. Results come back through a handler built on the main thread:
 * a 200 body is parsed for the success flag, and an I/O failure triggers a timeout toast.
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

@SuppressLint("HandlerLeak") public class CityHelpBuyYuYue extends Fragment implements View.OnClickListener {
	private EditText Edit_HelpBuy_YuYue_BuyAddess, Edit_HelpBuy_YuYue_SongAddess, Edit_HelpBuy_YuYue_person,
			Edit_HelpBuy_YuYue_phone, Edit_HelpBuy_YuYue_Name, Edit_HelpBuy_YuYue_Price;
	private ImageView Imag_HelpBuy_YuYue_TiJiao;
	/**
	 * Filled by onClick immediately before setAddNews; the worker reads these fields rather than
	 * the EditTexts, which may only be touched on the UI thread.
	 */
	private String buyaddess, songaddess, person, phone, name, price, userID;
	private SharedPreferences sharedPreferences;
	/**
	 * Exists only after onCreateView, which is fine because requests start only from a tap on its
	 * view.
	 */
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_city_helpbuy_yuyue, null);
		sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// An empty default means nobody is logged in. It is read again on each submit tap, so
		// a login started from the dialog is picked up.
		userID = sharedPreferences.getString("userid", "");
		Edit_HelpBuy_YuYue_BuyAddess = (EditText) view.findViewById(R.id.Edit_HelpBuy_YuYue_BuyAddess);
		Edit_HelpBuy_YuYue_SongAddess = (EditText) view.findViewById(R.id.Edit_HelpBuy_YuYue_SongAddess);
		Edit_HelpBuy_YuYue_person = (EditText) view.findViewById(R.id.Edit_HelpBuy_YuYue_person);
		Edit_HelpBuy_YuYue_phone = (EditText) view.findViewById(R.id.Edit_HelpBuy_YuYue_phone);
		Edit_HelpBuy_YuYue_Name = (EditText) view.findViewById(R.id.Edit_HelpBuy_YuYue_Name);
		Edit_HelpBuy_YuYue_Price = (EditText) view.findViewById(R.id.Edit_HelpBuy_YuYue_Price);

		Imag_HelpBuy_YuYue_TiJiao = (ImageView) view.findViewById(R.id.Imag_HelpBuy_YuYue_TiJiao);
		Imag_HelpBuy_YuYue_TiJiao.setOnClickListener(this);
		// 处理服务器返回的结果
		handler = new Handler() {
			// Two message kinds arrive: what 1 carries the response body for parsing, and what 2
			// signals an I/O failure. Any other value is ignored.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JXIndustry(msg.obj.toString());
					break;
				case 2:
					// The worker may finish after the fragment has left its activity, so the toast
					// is skipped then.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "连接超时，请检查网络连接！", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		};
		return view;
	}

	// 提交代购信息
	private void setAddNews() {
		// Network I/O must stay off the main thread, so the post runs on the shared pool.
		Tools.cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String uri = getString(R.string.service) + "AddCityService";
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The area code is fixed, and the service type marks this as a purchase order.
					// Item name and value are sent as typed, with price as raw text, and the
					// columns unused here are null.
					params.add(new BasicNameValuePair("areano", "370800"));
					params.add(new BasicNameValuePair("servicetype", "代购"));
					params.add(new BasicNameValuePair("userid", userID));
					params.add(new BasicNameValuePair("Originatland", buyaddess));
					params.add(new BasicNameValuePair("Destination", songaddess));
					params.add(new BasicNameValuePair("linkman", person));
					params.add(new BasicNameValuePair("telphone", phone));
					params.add(new BasicNameValuePair("goodsname", name));
					params.add(new BasicNameValuePair("price", price));

					params.add(new BasicNameValuePair("servicetime", null));

					params.add(new BasicNameValuePair("type", null));
					params.add(new BasicNameValuePair("project", null));
					params.add(new BasicNameValuePair("Require", null));

					mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

					// 设置连接和读取超时时间
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					// Waits up to the Tools.timeout limits; expiry raises an IOException handled
					// below.
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// Only a 200 reply reaches the UI. Other statuses are just printed, so the
					// user gets no feedback for them.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);
					} else {
						System.out.println("======连接超时，请检查网络连接=======+");
					}
				} catch (MalformedURLException e) {
					// Being a subclass of IOException, this is caught before the general branch
					// and sends no message, so no toast appears.
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接111=======+");
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接222=======+");
					// Connection and read timeouts end here and show the timeout toast via message
					// 2.
					handler.sendEmptyMessage(2);
				} finally {
					// Runs on every path so the client's connections are always shut down.
					httpclient.getConnectionManager().shutdown();
				}
			}
		});
	}

	// 解析服务器返回的结果----------------------------------------------------------
	public void JSON_JXIndustry(String result) {
		// A reply for a fragment that has left its activity is discarded.
		if (getActivity() == null) {
			return;
		}
		try {
			JSONArray jsar2 = new JSONArray(result);
			String resu = "0";
			// The last element's Column1 wins: for [{"Column1":"1"},{"Column1":"0"}] the final
			// value is "0" and the failure toast shows. An empty array skips to the "no return
			// value" message.
			if (jsar2.length() != 0) {
				for (int i = 0; i < jsar2.length(); i++) {
					JSONObject jsob = (JSONObject) jsar2.get(i);
					resu = jsob.getString("Column1");
				}
				if (resu.equals("1")) {
					Toast.makeText(getActivity(), "预约代购发布成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "预约代购发布失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "无返回值", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// Malformed JSON or an element without Column1 is logged only, with no toast.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_HelpBuy_YuYue_TiJiao:
			buyaddess = Edit_HelpBuy_YuYue_BuyAddess.getText().toString();
			songaddess = Edit_HelpBuy_YuYue_SongAddess.getText().toString();
			person = Edit_HelpBuy_YuYue_person.getText().toString();
			phone = Edit_HelpBuy_YuYue_phone.getText().toString();
			name = Edit_HelpBuy_YuYue_Name.getText().toString();
			price = Edit_HelpBuy_YuYue_Price.getText().toString();
			// The id is read again on each tap so a login completed since the view was created
			// takes effect. An empty string means no one is logged in.
			userID = sharedPreferences.getString("userid", "");
			if (userID == null || userID.equals("")) {
				showdialog();
			} else {
				// The order of checks is phone, contact, buy address, delivery address, item name,
				// value. The first empty one gets the error and stops submission, and text of only
				// spaces passes.
				if (phone == null || phone.equals("")) {
					Edit_HelpBuy_YuYue_phone.setError("电话不能为空");
				} else if (person == null || person.equals("")) {
					Edit_HelpBuy_YuYue_person.setError("联系人不能为空");
				} else if (buyaddess == null || buyaddess.equals("")) {
					Edit_HelpBuy_YuYue_BuyAddess.setError("购买地不能为空");
				} else if (songaddess == null || songaddess.equals("")) {
					Edit_HelpBuy_YuYue_SongAddess.setError("送货地不能为空");
				} else if (name == null || name.equals("")) {
					Edit_HelpBuy_YuYue_Name.setError("物品名称不能为空");
				} else if (price == null || price.equals("")) {
					Edit_HelpBuy_YuYue_Price.setError("物品价值不能为空");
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
		alertbBuilder.setTitle("提示ʾ").setMessage("您尚未登陆，确定要登陆吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), EntryActivity.class);
				// Starts the login screen with request code 0; the new id is read on the next
				// submit tap rather than in a result callback.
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

	
}
