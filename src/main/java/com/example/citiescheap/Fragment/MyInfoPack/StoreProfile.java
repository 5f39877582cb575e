/*
 * Shows the profile of one seller whose id comes from the fragment arguments or saved state. A
 * background thread fetches the seller record as JSON, and a main-thread Handler passes it to
 * JSON_JXStoreInfo, which fills the views and stores the phone, coordinates, type and IndustryCode
 * in fields. onClick later reads those fields to place a call or open AddessTradeOne, so both stay
 * null until the response is parsed. The collect button posts the user id and seller id on another
 * thread, and the reply comes back through the same Handler. The Handler must be created before
 * getStoreInfo starts, because the worker thread sends its result through it.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Activity.AddessTradeOne;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler below is an anonymous inner subclass, which the HandlerLeak lint check flags; this
 * annotation silences that warning for the class.
 */
@SuppressLint("HandlerLeak")
public class StoreProfile extends Fragment implements View.OnClickListener {

	private View Store_profile_priceHengxian;
	private RelativeLayout Store_profile_priceLayout;
	private RelativeLayout Relative_Store_Brife_Addess;
	private ImageView Imag_Store_profile_back;
	private ImageView Imag_Store_profile_shoucang;
	private TextView Txt_Store_title;
	private TextView Store_profile_phonetxt_1;
	
	private ImageView store_profile_picture;
	
	private TextView Store_profile_timetxt;
	private TextView Store_profile_pricetxt;
	private TextView Store_profile_addresstxt;
	private TextView Store_profile_phonetxt;
	private TextView store_profile;

	private TextView Store_profile_wifi;

	private TextView Store_profile_wifi_mm;

	/**
	 * Used both as the sellercodnum query value when loading the profile and as the "bm" form
	 * field when posting a collect request.
	 */
	private String sellerid;// 商家传的id
	/**
	 * Read from the "userInfo" preferences under "userid"; an empty string means nobody is logged
	 * in.
	 */
	private String userID;//用户id

	private String shopTime;
	private String shopPrice;
	private String shopPhone;
	private String shopProfile;
	private String WifiName;
	private String WifiPassword;
	private String shopAddress;
	
	/**
	 * Latitude and longitude strings copied from the JSON without checks; the address click
	 * handler validates them before it uses them.
	 */
	private String lati;
	private String longt;
	private String type;
	private String discount;
	private String sortid;
	/**
	 * Dispatches by msg.what: 1 is the profile JSON, 2 is the collect reply, 3 is a downloaded
	 * Bitmap.
	 */
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.store_profile, null);

		// A recreated fragment takes the id from the bundle written in onSaveInstanceState; on
		// first creation the arguments must hold "sellerid".
		if (savedInstanceState != null) {
			sellerid = savedInstanceState.getString("sellerid", "");
		} else {
			sellerid = getArguments().getString("sellerid");
		}

		Store_profile_priceLayout = (RelativeLayout) view.findViewById(R.id.Store_profile_priceLayout);
		Relative_Store_Brife_Addess = (RelativeLayout) view.findViewById(R.id.Relative_Store_Brife_Addess);
		Relative_Store_Brife_Addess.setOnClickListener(this);
		
		Store_profile_priceHengxian = view.findViewById(R.id.Store_profile_priceHengxian);
		
		Imag_Store_profile_back = (ImageView) view.findViewById(R.id.Imag_Store_profile_back);
		Imag_Store_profile_back.setOnClickListener(this);
		
		Imag_Store_profile_shoucang = (ImageView) view.findViewById(R.id.Imag_Store_profile_shoucang);
		Imag_Store_profile_shoucang.setOnClickListener(this);
		
		Txt_Store_title = (TextView) view.findViewById(R.id.Txt_Store_title);
		
		store_profile_picture = (ImageView) view.findViewById(R.id.store_profile_picture);
		
		Store_profile_timetxt = (TextView) view.findViewById(R.id.Store_profile_timetxt);
		Store_profile_pricetxt = (TextView) view.findViewById(R.id.Store_profile_pricetxt);
		
		Store_profile_addresstxt = (TextView) view.findViewById(R.id.Store_profile_addresstxt);
		Store_profile_addresstxt.setOnClickListener(this);
		
		Store_profile_phonetxt = (TextView) view.findViewById(R.id.Store_profile_phonetxt);
		Store_profile_phonetxt_1 = (TextView) view.findViewById(R.id.Store_profile_phonetxt_1);
		
		Store_profile_phonetxt.setOnClickListener(this);
		store_profile = (TextView) view.findViewById(R.id.store_profile);
		
		Store_profile_wifi = (TextView) view.findViewById(R.id.Store_profile_wifi);
		Store_profile_wifi_mm = (TextView) view.findViewById(R.id.Store_profile_wifi_mm);
		
		// Read once here; the collect click reads it again, so a login made in between is picked
		// up.
		userID =getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userid", "");

		// Created inside onCreateView, which runs on the main thread, so handleMessage runs there
		// too and may touch the views.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// If the fragment is detached before a worker thread answers, getActivity is null;
				// returning here keeps the parsers away from Toast contexts and views.
				if (getActivity() == null)
					return;
				switch(msg.what)
				{
				case 1:
					JSON_JXStoreInfo(msg.obj.toString());
					break;
				case 2:
					JSON_JXAddShouC(msg.obj.toString());
					break;

					case 3:
						store_profile_picture.setBackgroundDrawable(new BitmapDrawable((Bitmap)msg.obj));
						break;
				}
			}
			
		};

		// Starts only after the handler is assigned, since the worker thread posts its result
		// through it.
		getStoreInfo(sellerid);


		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the seller id so onCreateView can reload the same seller after the fragment is
		// recreated.
		outState.putString("sellerid", sellerid);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Imag_Store_profile_back:
			getActivity().finish();
			break;
		
		case R.id.Imag_Store_profile_shoucang:

			// Re-read on each click, because the login screen started from the dialog below may
			// have stored a user id since the view was built.
			userID =getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userid", "");
			if(userID==null||userID.equals(""))
			{
				AlertDialog.Builder alertbBuilder=new AlertDialog.Builder(getActivity());
	     		alertbBuilder.setTitle("提示").setMessage("您尚未登陆,确定要登陆吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

	         		@Override
	         		public void onClick(DialogInterface dialog, int which) {
	         			Intent intent=new Intent(getActivity(),EntryActivity.class);
	         			startActivityForResult(intent,0);
	         		}
	         		
	         	}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

	         		@Override
	         		public void onClick(DialogInterface dialog, int which) {
	         			dialog.cancel();
	         		}
	         		
	         	}).create(); 
	     		alertbBuilder.show();	
	     		return;
			}
			
			getAddShouCang();
			break;
			
		case R.id.Store_profile_phonetxt:
			// shopPhone stays null until the profile response is parsed, so an early tap shows the
			// toast.
			if (shopPhone == null || shopPhone.equals("")) {
				Toast.makeText(getActivity().getApplicationContext(), "暂无商家电话!",
						Toast.LENGTH_SHORT).show();
			} else {
				// ACTION_CALL dials at once instead of opening the dialer, and Android allows it
				// only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + shopPhone);
				intent.setData(data);
				startActivity(intent);
			}
			
			break;
			
		case R.id.Relative_Store_Brife_Addess:
		case R.id.Store_profile_addresstxt:
			// Both coordinates must be present and non-blank; they are only set once
			// JSON_JXStoreInfo has run.
			if (lati == null || longt == null || lati.trim().equals("")|| longt.trim().equals("")) {
				Toast.makeText(getActivity(), "该商家没有设置地点坐标！", Toast.LENGTH_SHORT)
				.show();
			} else {
				   // Hands the coordinates, seller type, seller id and IndustryCode to the map
				   // screen.
				   Intent intent = new Intent(getActivity(), AddessTradeOne.class);
				   intent.putExtra("lati", lati);
				   intent.putExtra("longt", longt);
				   
				   intent.putExtra("type", type);
				   intent.putExtra("sellerid", sellerid);
				   intent.putExtra("sortid", sortid);
				   
				   getActivity().startActivity(intent);
			}
			break;
		}

	}

	// 请求商家信息
	private void getStoreInfo(final String ShopCodnum) {
		// Network access runs off the main thread; the body is delivered to the handler as a
		// String with what = 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The code is appended unencoded, so sellerid "A12" produces the service base
					// followed by "GetSellerByCodnum?sellercodnum=A12".
					URL url = new URL(
							getString(R.string.service)
									+ "GetSellerByCodnum?sellercodnum="
									+ ShopCodnum);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);

					// A connect or read timeout, or an error status, throws IOException here; it
					// is only printed, no message is sent, and the views keep their layout text.
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);

					StringBuffer sb = new StringBuffer();
					try {
					// Lines are joined with no separator, which is harmless for JSON because line
					// breaks there are only whitespace.
					while (true) {
						String line = br.readLine();
						if (line == null)
						{
							in.close();
							ir.close();
							br.close();
							break;
						}
						sb.append(line);
					}
					} finally {
						br.close();
						conn.disconnect();
					}
					Message msg = handler.obtainMessage();
					msg.what = 1;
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

	// json解析商家信息
	public void JSON_JXStoreInfo(String json) {
		try {
			// The reply must be a JSON array; only its first object is read, and an empty array
			// shows a toast instead.
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() == 0) {
				Toast.makeText(getActivity().getApplicationContext(),
						"暂无信息！", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject object = jsar.getJSONObject(0);
				
				shopTime = object.getString("shophour");
				// The server may send the literal text "null", so that case is treated like a
				// blank value and the view keeps its layout default.
				if (shopTime == null|| shopTime.trim().equals("")|| shopTime.trim().equals("null"))
				{
				} else {
					Store_profile_timetxt.setText(shopTime);
				}

				shopPrice = object.getString("perprice");
				discount = object.getString("discount");
				// Per-person price wins when it is set and Tools.isZero does not report it as
				// zero; otherwise the discount is shown; otherwise a not-set message. With
				// perprice "0" and discount "8.5", the text becomes "商家折扣:8.5".
				if (shopPrice == null|| shopPrice.trim().equals("")|| shopPrice.trim().equals("null")||Tools.isZero(shopPrice))
				{
					if (discount == null|| discount.trim().equals("")|| discount.trim().equals("null")||Tools.isZero(discount))
					{
						Store_profile_pricetxt.setText("商家未设置优惠信息！");
					}else{
						Store_profile_pricetxt.setText("商家折扣:" + discount);
					}
				} else {
					Store_profile_pricetxt.setText("人均消费:￥" + shopPrice);
				}

				shopPhone = object.getString("servicePhone");
				if (shopPhone == null|| shopPhone.trim().equals("")|| shopPhone.trim().equals("null"))
				{
				} else {
					Store_profile_phonetxt_1.setText("联系电话:");
					Store_profile_phonetxt.setText(shopPhone);
				}

				shopAddress = object.getString("adress");
				if (shopAddress == null|| shopAddress.trim().equals("")|| shopAddress.trim().equals("null"))
				{
				} else {
					Store_profile_addresstxt.setText(shopAddress);
				}

				shopProfile = object.getString("profile");
				if (shopProfile == null|| shopProfile.trim().equals("")|| shopProfile.trim().equals("null"))
				{
				} else {
					// The profile text is rendered as HTML markup, not shown as raw text.
					store_profile.setText(Html.fromHtml(shopProfile));
				}

				lati = object.getString("Latitude");
				longt = object.getString("Longitude");
				
				type = object.getString("type");
				sortid = object.getString("IndustryCode");
				// Type "2" also hides the price row and Store_profile_priceHengxian; values other
				// than "1", "2" and "3" leave the title from the layout.
				if (type == null || type.trim().equals(""))
				 {
				 } else {
					if (type.equals("1")) {
						Txt_Store_title.setText("商家简介");
					} else if (type.equals("2")) {
						Store_profile_priceLayout.setVisibility(View.GONE);
						Store_profile_priceHengxian.setVisibility(View.GONE);
						Txt_Store_title.setText("部门简介");
						
					} else if (type.equals("3")) {
						Txt_Store_title.setText("个人简介");
					}
				 }
				
				// The WiFi fields are shown as received, with no blank or "null" check.
				WifiName=object.getString("WifiName");
				WifiPassword=object.getString("WifiPassword");
				Store_profile_wifi.setText(WifiName);
				Store_profile_wifi_mm.setText(WifiPassword);
				final String pic =  object.getString("sellerFigure");
				if (pic == null || pic.trim().equals("")) 
				{
					
				} else {
					  // The picture download needs its own thread; its Bitmap, or null on failure,
					  // returns with what = 3.
					  new Thread(new Runnable() {
								@Override
								public void run() {
									 Message message = handler.obtainMessage();
							         message.what = 3;
							         /** 通过图片url获取网络资源 */
							         message.obj = getUrlImage(pic);
							         handler.sendMessage(message);
								}
					     }).start();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts userid, bm = sellerid and the fixed type "3" as a UTF-8 form; only an HTTP 200 body is
	 * handed to the handler with what = 2.
	 */
	private void getAddShouCang() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uri = getString(R.string.service)+"AddMyCollect";			
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userid", userID));
					params.add(new BasicNameValuePair("bm", sellerid));
					params.add(new BasicNameValuePair("type", "3"));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
					DefaultHttpClient httpclient = new DefaultHttpClient();
					// Both the connect timeout and the socket read timeout use Tools.timeout.
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);  //请求路线连接超时操作       	
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);		      //Socket缓冲信息连接超时
		        	HttpResponse httpResponse = httpclient.execute(mhttpPost);
		        	if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		        		String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();  
		                msg.what = 2;   
		                msg.obj = strResult; 
		                handler.sendMessage(msg);  
					} else {
						// A non-200 status is only printed to the console, so the user sees no
						// toast.
						System.out.println("======连接超时，请检查网络连接！=======+");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reads Column1 of the first object; the toasts treat "1" as added, "2" as cancelled and any
	 * other value as a failure.
	 */
	public void JSON_JXAddShouC(String json) {
		try {
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() == 0) {
				Toast.makeText(getActivity().getApplicationContext(),
						"未查到任何信息！", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject object = jsar.getJSONObject(0);
				// A missing Column1 throws JSONException, which is caught below without a toast.
				String Column = object.getString("Column1");
				if (Column.equals("1")) {
					Toast.makeText(getActivity().getApplicationContext(),
							"收藏成功！", Toast.LENGTH_SHORT).show();
				} else if (Column.equals("2")) {
					Toast.makeText(getActivity().getApplicationContext(),
							"收藏已取消！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							"收藏失败！", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过url获取网络资源
	 */
	public Bitmap getUrlImage(String url) {
		Bitmap img = null;
		try {
			URL picurl = new URL(getString(R.string.servicePictrue)+url);
			HttpURLConnection conn = (HttpURLConnection) picurl
					.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.connect();
			InputStream is = conn.getInputStream();
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, so a 400x300 image
			// takes 240,000 bytes instead of 480,000, at the cost of transparency.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			/** 内存不足时允许回收图片像素 */  
            opt.inPurgeable = true;  
            opt.inInputShareable = true;  
			img = BitmapFactory.decodeStream(is, null, opt);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

}
