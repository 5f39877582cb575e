/*
 * Fragment that lists the user's group-buy coupons. getGroupQuan POSTs type and userID to
 * GetMyCoupon on a pooled thread and delivers the body as what 1. JSON_JXGroupQuan parses it into
 * list, then setPictureindustry downloads every picture on its own thread and posts the rows as
 * what 2; these are appended to list2 and bound to the ListView. Row taps open CouponsDetail with
 * the bean taken from list. The remove icon flips boo and rebinds list2 in the other mode.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.MyinfoGroupQuanAdapter;
import com.example.citiescheap.Bean.myinfo_GroupQuanBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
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

/**
 * 我的团购券
 */
@SuppressLint("HandlerLeak")
public class MyGroupQuan extends Fragment implements View.OnClickListener {
	private ImageView Imag_My_MyGroupQuan_remove,Imag_My_MyGroupQuan_back;
	/**
	 * list holds the beans from the latest response and is used to look up clicked rows. list2
	 * accumulates the rows actually shown.
	 */
	private List<myinfo_GroupQuanBean> list;
	private List<myinfo_GroupQuanBean> list2;
	private ListView List_MyInfo_MyGroupQuan;
	private MyinfoGroupQuanAdapter adapter;
	/**
	 * Passed to the adapter to switch its display mode; it starts false and each tap on the remove
	 * icon flips it.
	 */
	private boolean boo = false;
	private Handler handler;
	private SharedPreferences sharedPreferences;
	private String userID;

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myinfo_mygroupquan, null);
		// Recreated with each view, so rows shown by an earlier view are not carried over.
		list2 = new ArrayList<myinfo_GroupQuanBean>();
		List_MyInfo_MyGroupQuan = (ListView) view
				.findViewById(R.id.List_MyInfo_MyGroupQuan);
		sharedPreferences = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");
		
		Imag_My_MyGroupQuan_remove = (ImageView) view.findViewById(R.id.Imag_My_MyGroupQuan_remove);
		Imag_My_MyGroupQuan_remove.setOnClickListener(this);
		Imag_My_MyGroupQuan_back = (ImageView) view.findViewById(R.id.Imag_My_MyGroupQuan_back);
		Imag_My_MyGroupQuan_back.setOnClickListener(this);
		
		List_MyInfo_MyGroupQuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Fragment f = new CouponsDetail();
				Bundle b = new Bundle();
				// The clicked bean comes from list, not list2. The positions line up only while
				// list2 holds exactly the rows of the last parse, in the same order.
				b.putSerializable("bean", (Serializable) list.get(position));
				f.setArguments(b);
				toFragment(f);
			}

		});

		// Built here on the main thread before getGroupQuan runs, so worker threads always have a
		// handler to post to.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JXGroupQuan(msg.obj.toString());
					break;
				case 2:
					// obj is the loaded list posted by setPictureindustry. addAll appends, so each
					// further load adds its rows after the ones already shown.
					list2.addAll((List<myinfo_GroupQuanBean>) msg.obj);
					setGroupQuanList();
					break;
				default:
					break;
				}
			}
		};
		getGroupQuan();
		return view;
	}

	/**
	 * Fragment 跳转
	 * @param fr
	 */
	private void toFragment(Fragment fr) {
		// The target replaces whatever is in fragment_Show, and adding to the back stack makes
		// Back return here.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_Show, fr);
		ft.addToBackStack(null);
		ft.commit();
	}

	private void getGroupQuan() {

		Tools.cachedThreadPool.execute(new Runnable() {
			public void run() {
				String uri = getString(R.string.service) + "GetMyCoupon";
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();// 创建Http参数
					// The type value is fixed, and the UTF-8 form entity encodes the Chinese text.
					params.add(new BasicNameValuePair("type", "团购券"));/*
																     * 采用UTF-8编码
																     * 方式 对汉字进行
																     * 转码
																     */
					params.add(new BasicNameValuePair("userID", userID));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					// A new client is built per call, with both connect and read timeouts set to
					// Tools.timeout.
					DefaultHttpClient httpclient = new DefaultHttpClient();
					// 设置连接超时和 Socket 超时
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							Tools.timeout);
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					HttpResponse httpResponse;
					httpResponse = httpclient.execute(mhttpPost);
					// Only status 200 reaches the handler. Any other status is just logged, and
					// the list stays empty.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {/*
																     * 返回 successful
																     * 输出
																     * strResult
																     */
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

		});
	}

	private void setGroupQuanList() {
		adapter = new MyinfoGroupQuanAdapter(getActivity(), list2, boo);
		List_MyInfo_MyGroupQuan.setAdapter(adapter);
	}

	public void JSON_JXGroupQuan(String json) {
		list = new ArrayList<myinfo_GroupQuanBean>();
		try {
			int i;
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() != 0) {
				for (i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String image = jsob.getString("image");
					String sellername = jsob.getString("sellername");
					String orgprice = jsob.getString("orgprice");//原价
					String groupprice = jsob.getString("groupprice");//团购价
					String amount = jsob.getString("amount");
					String couponNo = jsob.getString("couponNo");//券码
					String telphone = jsob.getString("telphone");
					String address = jsob.getString("address");
					String starttime = jsob.getString("starttime");
					String endtime = jsob.getString("endtime");
					String Instructions = jsob.getString("Instructions");

					myinfo_GroupQuanBean bean = new myinfo_GroupQuanBean(
							image, orgprice, groupprice, amount,
							sellername, couponNo, telphone, address, starttime,
							endtime, Instructions);
					list.add(bean);
				}
				setPictureindustry();
			} else {
				Toast.makeText(getActivity(), "暂时没有商品数据！", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Blocking download of servicePictrue plus the given path. It must run off the main thread and
	 * returns null on any failure, including a 6-second connect timeout.
	 */
	public Bitmap getUrlImage(String url) { // 根据图片网络地址获取网络图片的
		Bitmap img = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL picurl = new URL(getString(R.string.servicePictrue) + url);
			// 获得连接
			conn = (HttpURLConnection) picurl.openConnection();
			conn.setConnectTimeout(6000);// 设置超时时间为6秒
			conn.setDoInput(true);
			conn.setUseCaches(false);// 不缓存
			conn.connect();
			is = conn.getInputStream();// 获得图片的数据流
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of 4, so a 200×200 picture takes 80,000
			// bytes rather than 160,000.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			img = BitmapFactory.decodeStream(is, null, opt);// 读取图像数据
			is.close();
		} catch (Exception e) {
			e.printStackTrace(); // 出现异常打印异常信息
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Disconnecting in finally releases the connection on both success and error paths.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return img;// 返回Bitmap对象
	}

	private void setPictureindustry() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int i;
				// Pictures load one after another; rows are handed to list2 on the main thread
				// once every picture has finished or failed.
				List<myinfo_GroupQuanBean> loaded = new ArrayList<myinfo_GroupQuanBean>();
				for (i = 0; i < list.size(); i++) {
						// The bitmap is set on the bean in list itself, so loaded holds those same
						// objects, and a failed download leaves a null bitmap instead of dropping
						// the row.
						list.get(i)
								.setBitm(getUrlImage(
										list.get(i).getQuanPicture()));
						loaded.add(list.get(i));
				}
				// obtainMessage(2, loaded) sets both what and obj in one call.
				Message message = handler.obtainMessage(2, loaded);
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_My_MyGroupQuan_back:
			getActivity().finish();
			break; 
		case R.id.Imag_My_MyGroupQuan_remove:
			// Each tap flips the mode, and a new adapter over the same list2 redraws every row in
			// that mode.
			boo = !boo;
			adapter = new MyinfoGroupQuanAdapter(getActivity(), list2,boo);
			List_MyInfo_MyGroupQuan.setAdapter(adapter);
			break;
		}
	}

	private void removeGroupQuan() {
		new Thread(new Runnable() {

			public void run() {
				try {
					// The request is a plain GET with agentcodnum appended to the query string.
					// The body is posted as what 7, which reaches the handler's default branch.
					URL url = new URL(getString(R.string.service)
							+ "GetActivity?agentcodnum=" + Tools.agentcodnum);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					String line = null;
					// readLine drops line terminators, so the lines are joined with no separator.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					ir.close();
					br.close();
					Message msg = new Message();
					msg.what = 7;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
