/*
 * Shows one detail list for the type passed in the fragment arguments, such as points, coupons or
 * balance, and uses that type as the title prefix. onCreateView reads the user id, creates a
 * Handler and calls getMingXi. getMingXi posts userid and type as a UTF-8 form to
 * GetIntegralDetails on a worker thread, with Tools.timeout as both connect and socket timeout. A
 * 200 body reaches the handler as message 1 and is parsed by JSON_JXMingXi into a new list for
 * MingXiAdapter; message 2 shows a timeout toast. Each request loads the whole list, with no
 * paging.
 */
package com.example.citiescheap.Fragment.WalletDetails;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.MingXiAdapter;
import com.example.citiescheap.Bean.MingXiBean;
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

/**
 * 积分，优惠券，账户余额 明细
 * 
 */
@SuppressLint("HandlerLeak")
public class MingXiList extends Fragment implements View.OnClickListener {
	private SharedPreferences sharedPreferences;// 数据的存储

	private ListView List_Wallet_MingXi;// 显示Wallet_MX的列表view
	private String userID;// userid
	private List<MingXiBean> list;// JSON解析到list中.
	private ImageView Imag_My_MyWallet_MingXi;// 返回图片的按钮的id
	private TextView text_My_MyWallet_MingXi;
	/**
	 * Used as the request parameter, the title prefix and an adapter argument; saved in
	 * onSaveInstanceState so it survives recreation.
	 */
	private String type;
	private Handler handler;// Handler

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wallet_mingxi, null);
		Imag_My_MyWallet_MingXi = (ImageView) view
				.findViewById(R.id.Imag_My_MyWallet_MingXi);
		Imag_My_MyWallet_MingXi.setOnClickListener(this);

		text_My_MyWallet_MingXi = (TextView) view
				.findViewById(R.id.text_My_MyWallet_MingXi);

		// Saved state wins over the arguments; on first creation the fragment needs arguments
		// holding "type".
		if (savedInstanceState != null) {
			// Falls back to an empty string when the saved bundle lacks the key.
			type = savedInstanceState.getString("type", "");
		} else {
			Bundle bundle = this.getArguments();
			type = bundle.getString("type");
		}
		text_My_MyWallet_MingXi.setText(type + "明细");

		sharedPreferences = getActivity().getSharedPreferences("userInfo",
				getActivity().MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");
		List_Wallet_MingXi = (ListView) view
				.findViewById(R.id.List_Wallet_MingXi);
		// Created before getMingXi starts, since the worker thread sends its messages here.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// A response after detach is dropped, as the Toast and adapter need an activity.
				if (getActivity() == null) {
					return;
				}
				switch (msg.what) {
				case 1:
					if (msg.obj != null) {
						JSON_JXMingXi(msg.obj.toString());
					}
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
			};
		};
		
		getMingXi();

		return view;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Written before the superclass call so the restore branch in onCreateView can read it
		// back.
		outState.putString("type", type);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	/**
	 * 获取明细
	 */
	private void getMingXi() {
		// The request runs off the main thread; the response body (what 1) or an IO failure (what 2)
		// is handed to the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String url = getString(R.string.service) + "GetIntegralDetails";
				try {
					HttpPost mhttpPost = new HttpPost(url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userid", userID));
					params.add(new BasicNameValuePair("type", type));

					mhttpPost.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));

					DefaultHttpClient httpclient = new DefaultHttpClient();
					// 设置连接超时和 Socket 超时
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							Tools.timeout);
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);

					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// Only a 200 response is forwarded. Other statuses are just logged, and IO
					// failures send a message so that an error is shown.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						// Reads the whole response body as a string on the worker thread, before
						// handing it to the main thread.
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);

					} else {
						// For a non-200 status no message is sent, so the list stays as it was and
						// the user sees nothing.
						System.out.println("======连接超时，请检查网络连接！=======+");
					}

				} catch (MalformedURLException e) {
					// MalformedURLException is a subclass of IOException and is caught first, so
					// this path shows no toast.
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！111=======+");

				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+");
					// Only this branch tells the user, through message 2.
					handler.sendEmptyMessage(2);

				}

			}
		}).start();

	}

	/**
	 * 把数据添加到列表中
	 */
	private void setMingXiList() {
		MingXiAdapter adapter = new MingXiAdapter(getActivity(), list, type);
		List_Wallet_MingXi.setAdapter(adapter);
	}

	/**
	 * 解析JSON
	 */
	public void JSON_JXMingXi(String json) {
		// Each response replaces the whole list rather than appending to it.
		list = new ArrayList<MingXiBean>();// JSON解析到list中.
		String name;
		String total;
		String paytime;
		String orderno; // 交易号/其他号
		String Integral; // 积分

		try {
			JSONArray jsar = new JSONArray(json);
			// For an empty array only a toast appears; the previous adapter, if any, stays in
			// place.
			if (jsar.length() == 0) {
				Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_SHORT)
						.show();
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					// A missing key makes getString throw, ending the loop before setMingXiList,
					// so none of the parsed rows are shown.
					JSONObject jsob = (JSONObject) jsar.get(i);
					name = jsob.getString("name");
					total = jsob.getString("total");
					paytime = jsob.getString("paytime");
					orderno = jsob.getString("orderno"); // 交易号/其他号
					Integral = jsob.getString("Integral"); // 积分

					MingXiBean bean = new MingXiBean(name, total, paytime,
							orderno, Integral);
					list.add(bean);
				}
				// The adapter is built only after every row has parsed.
				setMingXiList();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_My_MyWallet_MingXi:
			// Returns to the previous fragment on the back stack.
			getFragmentManager().popBackStack();
			break;


		}
	}

}
