/*
 * Shows one same-city courier order and offers the next step for its status. onCreate binds the
 * views, reads the user id from preferences and the order id and status from the Intent, sets the
 * action button, builds a main-thread Handler and then calls getDDdetails. Background threads post
 * the server's raw JSON to that Handler: message 1 carries order details to JSON_JXDDdetails and
 * message 2 carries the receipt confirmation to JSON_JXDDQueRen, and both run on the UI thread.
 * goodsname and Total are filled by the detail parse and later read by onClick when it builds the
 * payment request.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.PingJiaAddActivity;
import com.example.citiescheap.Activity.SelectPaySort;
import com.example.citiescheap.Bean.CityModel;
import com.example.citiescheap.Bean.Coupon;
import com.example.citiescheap.Bean.OrderCoupon;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.afinal.simplecache.ACache;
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
 * The lint warning is suppressed because the Handler below is an anonymous inner class, which
 * keeps a reference to this activity while its messages are queued.
 */
@SuppressLint("HandlerLeak")
public class CityCourierDetailDD extends Activity implements OnClickListener {
	private TextView Text_Detail_City_Send_GName,Text_Detail_Courier_Send_Time,Text_Detail_City_Send_ShouPerson,
			 Text_Detail_City_SDTime,Text_Detail_City_KuaiDiNo,Text_Detail_City_SHperson,Text_Detail_City_Send_ShouPhone;
	private TextView Text_Detail_City_Send_GBag,Text_Detail_City_Send_JiaJi,Text_Detail_City_Send_FaPerson,
			Text_Detail_City_Send_FaPhone,Text_Detail_City_Send_FaAddess,Text_Detail_City_Send_ShouAddess,
			Text_Detail_City_Send_SumPrice,Text_City_Courier_ZhiFu;
	private ImageView Imag_Courier_my_Detail_back,Imag_Courier_Detail_KD;
	private LinearLayout Linear_Courier_Detail_SHInfo;
	private RelativeLayout Relative_Courier_Detail_KDOrder;
	/**
	 * DDid and DanSort come from the Intent extras, and userID comes from the userInfo
	 * preferences, where it is empty if no id is stored. goodsname and Total stay null until
	 * JSON_JXDDdetails has run.
	 */
	private String DDid,userID,DanSort,goodsname,Total;
	private SharedPreferences sharedPreferences;
	private Handler handler;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	ArrayList<CityModel> cityname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_courier_my_detail);
		sharedPreferences = getSharedPreferences("userInfo",MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");
		
		Text_Detail_City_Send_GName = (TextView)super.findViewById(R.id.Text_Detail_City_Send_GName);		
		Text_Detail_Courier_Send_Time = (TextView)super.findViewById(R.id.Text_Detail_Courier_Send_Time);
		Text_Detail_City_Send_GBag = (TextView)super.findViewById(R.id.Text_Detail_City_Send_GBag);
		Text_Detail_City_Send_JiaJi = (TextView)super.findViewById(R.id.Text_Detail_City_Send_JiaJi);
		Text_Detail_City_Send_FaPerson = (TextView)super.findViewById(R.id.Text_Detail_City_Send_FaPerson);
		Text_Detail_City_Send_FaPhone = (TextView)super.findViewById(R.id.Text_Detail_City_Send_FaPhone);
		Text_Detail_City_Send_FaAddess = (TextView)super.findViewById(R.id.Text_Detail_City_Send_FaAddess);
		Text_Detail_City_Send_ShouPerson = (TextView)super.findViewById(R.id.Text_Detail_City_Send_ShouPerson);		
		Text_Detail_City_Send_ShouPhone = (TextView)super.findViewById(R.id.Text_Detail_City_Send_ShouPhone);
		Text_Detail_City_Send_ShouAddess = (TextView)super.findViewById(R.id.Text_Detail_City_Send_ShouAddess);
		Text_Detail_City_Send_SumPrice = (TextView)super.findViewById(R.id.Text_Detail_City_Send_SumPrice);
		Text_Detail_City_KuaiDiNo = (TextView)super.findViewById(R.id.Text_Detail_City_KuaiDiNo);
		Text_Detail_City_SHperson = (TextView)super.findViewById(R.id.Text_Detail_City_SHperson);
		Text_Detail_City_SDTime = (TextView)super.findViewById(R.id.Text_Detail_City_SDTime);
		
		Linear_Courier_Detail_SHInfo = (LinearLayout)super.findViewById(R.id.Linear_Courier_Detail_SHInfo);
		Relative_Courier_Detail_KDOrder = (RelativeLayout)super.findViewById(R.id.Relative_Courier_Detail_KDOrder);
		
		Text_City_Courier_ZhiFu = (TextView)super.findViewById(R.id.Text_City_Courier_ZhiFu);
		Text_City_Courier_ZhiFu.setOnClickListener(this);
		Imag_Courier_my_Detail_back = (ImageView)super.findViewById(R.id.Imag_Courier_my_Detail_back);
		Imag_Courier_my_Detail_back.setOnClickListener(this);
		Imag_Courier_Detail_KD = (ImageView)super.findViewById(R.id.Imag_Courier_Detail_KD);
		
		cityname = Tools.getJSON_City(ACache.get(getApplicationContext()).getAsJSONArray("CityName"));// 获取城市名称
		
		DDid = getIntent().getStringExtra("DDid");
		DanSort = getIntent().getStringExtra("DanSort");
		// DanSort must be present in the Intent, since equals is called on it. It picks the
		// button: unpaid shows pay, awaiting receipt shows confirm and awaiting review shows
		// review. Awaiting shipment and finished hide the button, and any other value leaves the
		// layout's default.
		if(DanSort.equals("未支付")){
			Text_City_Courier_ZhiFu.setText("立即支付");
			Text_City_Courier_ZhiFu.setVisibility(View.VISIBLE);
		}else if(DanSort.equals("待发货")){
			Text_City_Courier_ZhiFu.setVisibility(View.GONE);
		}else if(DanSort.equals("待收货")){
			Text_City_Courier_ZhiFu.setText("立即收货");
			Text_City_Courier_ZhiFu.setVisibility(View.VISIBLE);
		}else if(DanSort.equals("待评价")){
			Text_City_Courier_ZhiFu.setText("立即评价");
			Text_City_Courier_ZhiFu.setVisibility(View.VISIBLE);
		}else if(DanSort.equals("已完成")){
			Text_City_Courier_ZhiFu.setVisibility(View.GONE);
		}
		
		 /*接收当前线程数据更新主界面*/
        handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				 case 1:
					 JSON_JXDDdetails(msg.obj.toString());
					break;
				 case 2:
					 JSON_JXDDQueRen(msg.obj.toString());
					break;
				 // Case 3 expects a JSONArray whose first object has tag equal to 1 on success. An
				 // empty array or a missing tag throws JSONException, which is only printed.
				 case 3:
					 JSONArray obj = (JSONArray) msg.obj;
					 try {
						JSONObject jsonObject = obj.getJSONObject(0);
						if(jsonObject!=null&&jsonObject.getString("tag")!=null&&jsonObject.getString("tag").equals("1")){
							Toast.makeText(getApplicationContext(),"成功！"+jsonObject.getString("tag"), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getApplicationContext(),"异常！"+jsonObject.getString("tag"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 break;
				}
			}
        	
        };
        // This call must stay after the handler assignment above.
        getDDdetails();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.Imag_Courier_my_Detail_back:
				finish();
				break;
			case R.id.Text_City_Courier_ZhiFu:
				// The order is wrapped as a single OrderCoupon with an empty coupon list and
				// passed to SelectPaySort together with the numeric sum. This activity then
				// finishes.
				if(DanSort.equals("未支付")) {
					//进入支付页
					Toast.makeText(getApplicationContext(), "支付的快递单："+DDid, Toast.LENGTH_SHORT).show();
					List<OrderCoupon> orderCoupons = new ArrayList<OrderCoupon>();
					List<Coupon> coupons = new ArrayList<Coupon>();
					OrderCoupon orderCoupon = new OrderCoupon(DDid, Total,"","同城快递-"+goodsname,
							"", "", coupons, "", "", "", "1");
					orderCoupons.add(orderCoupon);
					Intent intent = new Intent(this, SelectPaySort.class);
					intent.putExtra("list", (Serializable) orderCoupons);
					// Total is parsed only when it holds real text, so "12.50" gives 12.5. It
					// gives 0.0 when it is null because the details have not loaded yet, when it
					// is blank, or when it is the text null.
					if (Total!=null&&!Total.trim().equals("")&&!Total.trim().equals("null")) {
						intent.putExtra("sum", Double.parseDouble(Total.trim()));
					} else {
						intent.putExtra("sum", 0.0);
					}
					startActivity(intent);
					finish();
				}else if(DanSort.equals("待收货")){
					//立即收货
					setDDQueRen();
				}else if(DanSort.equals("待评价")){
					//进入评价界面
					Intent intent = new Intent(this, PingJiaAddActivity.class);
					// The review screen receives the order id under the KDOrder key. This screen
					// finishes, so the user does not come back to it.
					intent.putExtra("KDOrder", DDid);
					startActivity(intent);
					finish();
				}
		}
	}
	/**
	 * On a new thread, posts the order id and user id as a UTF-8 form to the
	 * CityExpressConfirmReceipt service. Only an HTTP 200 body reaches the handler, as message 2.
	 * Other statuses and IO errors are only printed, so the user sees no feedback.
	 */
	private void setDDQueRen(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				String uri =getString(R.string.service)+"CityExpressConfirmReceipt";
				try{
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("orderNo", DDid));
					params.add(new BasicNameValuePair("userid", userID));
			        mhttpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));	
			        DefaultHttpClient httpclient = new DefaultHttpClient();  
			        // Tools.timeout limits both connecting and waiting for data. A timeout shows
			        // up as an IOException and is caught below.
			        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,Tools.timeout);
			        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
			        HttpResponse httpResponse = httpclient.execute(mhttpPost); 
			    	if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				    		String strResult = EntityUtils.toString(httpResponse.getEntity());				    		
				    		Message msg = new Message();
				    		msg.what = 2;
				    		msg.obj = strResult;
				    		handler.sendMessage(msg);
				    }else {
				    	 System.out.println("======连接超时，请检查网络连接！=======+");
				    }
			    }catch(MalformedURLException e){
			    	e.printStackTrace();
			    	 System.out.println("======连接超时，请检查网络连接！111=======+");
			    }catch (IOException e){
			    	e.printStackTrace();
			    	System.out.println("======连接超时，请检查网络连接！222=======+");
			    } 
			}			
		}).start();
	}
	/**
	 * Expects a JSON array of objects that each have a Column1 field, and an empty array counts as
	 * failure. Each element shows its own toast. A Column1 equal to 1 sets
	 * Tools.tongChengKuaiDiTag to 4 and finishes the activity. Bad JSON or a missing Column1
	 * throws JSONException, which is only printed.
	 */
	public void JSON_JXDDQueRen(String json){
		try {
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "k确认收货失败！",Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					if(jsob.getString("Column1").equals("1")){
						Toast.makeText(getApplicationContext(), "确认收货成功!",Toast.LENGTH_SHORT).show();
						Tools.tongChengKuaiDiTag = 4;
						finish();
					}else{
						Toast.makeText(getApplicationContext(), "确认收货失败!",Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the request the same way as setDDQueRen, but sends only the order id, under the key
	 * orderno, to GetCityExpressDetails. A 200 body is posted as message 1.
	 */
	private void getDDdetails( ) {
		new Thread(new Runnable() {
		@Override
		public void run() {
		String uri =getString(R.string.service)+"GetCityExpressDetails";
			try{
				HttpPost mhttpPost = new HttpPost(uri);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("orderno", DDid));
		        mhttpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));	
		        DefaultHttpClient httpclient = new DefaultHttpClient();  
		        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,Tools.timeout);
		        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
		        HttpResponse httpResponse = httpclient.execute(mhttpPost); 
		    	if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			    		String strResult = EntityUtils.toString(httpResponse.getEntity());				    		
			    		Message msg = new Message();
			    		msg.what = 1;
			    		msg.obj = strResult;
			    		handler.sendMessage(msg);
			    }else {
			    	 System.out.println("======连接超时，请检查网络连接！=======+");
			    }
		    }catch(MalformedURLException e){
		    	e.printStackTrace();
		    	 System.out.println("======连接超时，请检查网络连接！111=======+");
		    }catch (IOException e){
		    	e.printStackTrace();
		    	System.out.println("======连接超时，请检查网络连接！222=======+");
		    } 
		}		
	}).start();
	}
	/**
	 * Every row of the array is written into the same views, so with several rows the last one
	 * wins, and goodsname and Total keep the last row's values. Each field is read with getString,
	 * so one missing key throws, stops the parse and leaves the screen partly filled.
	 */
	public void JSON_JXDDdetails(String json){
		try {
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "暂无数据！",Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String orderno = jsob.getString("orderno");
					String collecttime = jsob.getString("collecttime");
					goodsname = jsob.getString("goodsname");
					String goodsWeight = jsob.getString("goodsWeight");
					String Expeditefee = jsob.getString("Expeditefee");
					String Delivery = jsob.getString("Delivery");
					String Deliveryphone = jsob.getString("Deliveryphone");
					String Deliveryplace = jsob.getString("Deliveryplace");
					String receiver = jsob.getString("receiver");
					String receivephone = jsob.getString("receivephone");
					String Receivingland = jsob.getString("Receivingland");
					Total = jsob.getString("Total");
					String sender = jsob.getString("sender");
					String sendtime = jsob.getString("sendtime");
					String sendimage = jsob.getString("sendimage");
					System.out.println("=="+"sendimage"+"=="+sendimage);
					// The image, tracking number and courier block stay hidden unless their value
					// is non-null, not empty and not the text null. The image URL is the
					// servicePictrue string followed by the returned path.
					if(sendimage != null&&!sendimage.equals("null")&&!sendimage.equals("")){
						Imag_Courier_Detail_KD.setVisibility(View.VISIBLE);
						Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + sendimage,Imag_Courier_Detail_KD, options, animateFirstListener);
					}
					
					Text_Detail_City_Send_GName.setText(goodsname);
					Text_Detail_Courier_Send_Time.setText(collecttime);
					Text_Detail_City_Send_GBag.setText(goodsWeight);
					// Expeditefee is parsed as a number: "0" or "0.0" gives 否, and any other value
					// such as "5" gives 是. A missing or non-numeric value counts as 0.
					Text_Detail_City_Send_JiaJi.setText(Tools.price(Expeditefee)==0?"否":"是");
					Text_Detail_City_Send_FaPerson.setText(Delivery);
					Text_Detail_City_Send_FaPhone.setText(Deliveryphone);
					Text_Detail_City_Send_FaAddess.setText(Deliveryplace);
					Text_Detail_City_Send_ShouPerson.setText(receiver);
					Text_Detail_City_Send_ShouPhone.setText(receivephone);
					Text_Detail_City_Send_ShouAddess.setText(Receivingland);
					// For a Total of 12.5 the label reads 12.5元.
					Text_Detail_City_Send_SumPrice.setText(Total+"元");
					if(orderno != null&&!orderno.equals("null")&&!orderno.equals("")){
						Relative_Courier_Detail_KDOrder.setVisibility(View.VISIBLE);
						Text_Detail_City_KuaiDiNo.setText(orderno);
					}
					if(sender != null&&!sender.equals("null")&&!sender.equals("")){
						Linear_Courier_Detail_SHInfo.setVisibility(View.VISIBLE);
						Text_Detail_City_SHperson.setText(sender);
						// The send time is shown only inside the courier block, so a send time
						// without a sender is not shown.
						if(sendtime != null&&!sendtime.equals("null")&&!sendtime.equals("")){
							Text_Detail_City_SDTime.setText(sendtime);
						}						
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//表示监听返回按钮
		public boolean onKeyDown(int keyCode, KeyEvent event) {       
			// Sets Tools.isBackFinish when the back key is pressed. It then returns the default
			// result, so the normal back handling still runs.
			if(keyCode == KeyEvent.KEYCODE_BACK ){ 		
				Tools.isBackFinish = true;
			} 
	        return super.onKeyDown(keyCode,event);     
	    }
		//图片首次显示时淡入
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * This list is static, so the record of shown URIs outlives this activity and each URI
		 * fades in only once per process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves nothing to animate. The first completed load of a URI runs a
			// 500 ms fade and records the URI, and later loads of it appear without the fade.
			if(loadedImage!=null){
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if(firstDisplay){
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}		
	}
}
