/*
 * Shows a seller's coupon looked up by coupon id. onCreate reads "couponId" from saved state or
 * from the Intent, binds the views, creates a main-thread Handler, and starts a worker thread that
 * calls GetDetailByCouponId and posts the JSON array back as message 0. JSON_JX copies the
 * response into the string fields, and setDetails puts them on screen and starts the image load.
 * The back arrow finishes the activity.
 */
package com.example.citiescheap.Fragment.MyInfoPack.Details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家劵包
 *
 */
@SuppressLint("HandlerLeak")
public class DetilsSellerCoupons extends Activity {

	/**
	 * The only value saved across recreation. The details are fetched again each time onCreate
	 * runs.
	 */
	private String couponId;
	
	private ImageView details_seller_coupon_back;//返回键
	
	private ImageView details_seller_coupon_img;//图片
	
	private TextView details_seller_coupon_name;//名称
	private TextView details_seller_coupon_bonus;//红利
	private TextView details_seller_coupon_commission;//佣金
	private TextView details_seller_coupon_total;//总数
	private TextView details_seller_coupon_used;//已返还
	private TextView details_seller_coupon_unused;//未返还
	private TextView details_seller_coupon_date;//返还期限
	private TextView details_seller_coupon_range;//使用范围
	private TextView details_seller_coupon_remark;//活动介绍
	
	
	/**
	 * Filled by JSON_JX. total is read from the "amount" key and remark from "instructions"; the
	 * other fields use their own names, except img, which comes from "image".
	 */
	private String img;//图片链接
	private String name;//名称
	private String bonus;//红利
	private String commission;//佣金
	private String total;//总数
	private String used;//已返还
	private String unused;//未返还
	private String date;//返还期限
	private String range;//使用范围
	private String remark;//活动介绍
	
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.details_activity_seller_coupins);
		
		if(savedInstanceState != null){
			couponId = savedInstanceState.getString("couponId");
		}else{
			couponId = getIntent().getStringExtra("couponId");
		}
		
		
		details_seller_coupon_back = (ImageView) findViewById(R.id.details_seller_coupon_back);
		details_seller_coupon_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DetilsSellerCoupons.this.finish();
			}
		});
		
		details_seller_coupon_img = (ImageView) findViewById(R.id.details_seller_coupon_img);
		details_seller_coupon_name = (TextView) findViewById(R.id.details_seller_coupon_name);
		details_seller_coupon_bonus = (TextView) findViewById(R.id.details_seller_coupon_bonus);
		details_seller_coupon_commission = (TextView) findViewById(R.id.details_seller_coupon_commission);
		details_seller_coupon_total = (TextView) findViewById(R.id.details_seller_coupon_total);
		details_seller_coupon_used = (TextView) findViewById(R.id.details_seller_coupon_used);
		details_seller_coupon_unused = (TextView) findViewById(R.id.details_seller_coupon_unused);
		details_seller_coupon_date = (TextView) findViewById(R.id.details_seller_coupon_date);
		details_seller_coupon_range = (TextView) findViewById(R.id.details_seller_coupon_fanw);
		details_seller_coupon_remark = (TextView) findViewById(R.id.details_seller_coupon_remark);
		
		// Built on the main thread and assigned before getCouponsDetails, because the worker
		// thread sends its result through this field.
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0://获取劵包的详细信息
					JSON_JX((JSONArray) msg.obj);
					break;
				}
			}
		};
		
		getCouponsDetails();
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("couponId", couponId);
		super.onSaveInstanceState(outState);
	}
	/**
	 * 按劵包编号获取劵包详情
	 */
	private void getCouponsDetails(){
		
		// The request runs on a background thread. Any exception is printed and no message
		// follows, so the screen keeps its layout defaults.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("couponId", couponId);	
					JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"GetDetailByCouponId", params);
					
					
					
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = jsonArray;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			
		}).start();
	}
	
	
	/**
	 * 解析劵包的详情数据
	 * @param jsonArray
	 */
	public void JSON_JX(JSONArray jsonArray) {
		try {
			// An empty array shows a toast, yet setDetails still runs with the current field
			// values, which are null on a first load.
			if(jsonArray.length() == 0)
			{
				
				Toast.makeText(this, "暂时没有数据！", Toast.LENGTH_SHORT).show();
				
			}else{
				//从服务器端获取返回的数据
				for (int i = 0; i < jsonArray.length(); i++) {
					
					// Every object overwrites the same fields, so the last one wins. A missing key
					// throws JSONException, which skips setDetails.
					JSONObject jsob = (JSONObject) jsonArray.get(i);
					this.img = jsob.getString("image");
					this.name = jsob.getString("name");
					this.total = jsob.getString("amount");
					this.bonus = jsob.getString("bonus");
					this.commission = jsob.getString("commission");
					this.used = jsob.getString("used");
					this.unused = jsob.getString("unused");
					this.date = jsob.getString("date");
					this.range = jsob.getString("range");
					this.remark = jsob.getString("instructions");
				}
				
			}
			
			setDetails();//添加数据到view中
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * 添加数据到view中
	 */
	private void setDetails(){
		
		//图片
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
		// Base picture URL plus the image path. Concatenating a null img yields the text "null" in
		// the URL.
		String imgUrl = getString(R.string.servicePictrue)+img;
		Tools.imageLoader.displayImage(imgUrl, details_seller_coupon_img, options, animateFirstListener);
		
		// Unlike DetilsMyCoupons, the values are shown exactly as received, with no mapping of
		// null or "null". Bonus and commission get 元 appended, so "5" shows as "5元".
		details_seller_coupon_name.setText(name);
		details_seller_coupon_total.setText(total);
		details_seller_coupon_bonus.setText(bonus+"元");
		details_seller_coupon_used.setText(used);
		details_seller_coupon_unused.setText(unused);
		details_seller_coupon_date.setText(date);
		details_seller_coupon_range.setText(range);
		details_seller_coupon_commission.setText(commission+"元");
		details_seller_coupon_remark.setText(remark);
		
	}
	
	
	/**
	 * 图片首次显示时淡入
	 *
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and separate from the list in DetilsMyCoupons. It keeps one entry per URI already
		 * shown for as long as the process lives.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The 500 ms fade runs only on the first successful load of a URI. A null bitmap
				// leaves the list unchanged.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	
}
