/*
 * Shows one coupon from the user's coupon pack, looked up by its coupon code. onCreate reads the
 * code and the display flags from saved state or from the launching Intent, binds the views,
 * builds a main-thread Handler, and starts a worker thread that posts the server's JSON array back
 * as message 0. JSON_JX copies the fields into instance strings, then setDetails writes them to
 * the views and starts the image load. Tapping the seller block uses the seller type and number
 * filled in by that parse to open a store screen.
 */
package com.example.citiescheap.Fragment.MyInfoPack.Details;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.ShopStore.StoreAll;
import com.example.citiescheap.Activity.ShopStore.StorePerson;
import com.example.citiescheap.Activity.ShopStore.StoreQiYe;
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
 * 
 * 我的劵包详情
 *
 */
@SuppressLint("HandlerLeak")
public class DetilsMyCoupons extends ActionBarActivity implements View.OnClickListener{

	
	/**
	 * Sent to the server as "couponNo" and kept across recreation by onSaveInstanceState.
	 */
	private String quanma;//劵码
	private String type;//该页面来自哪里
	/**
	 * Filled only by JSON_JX. onClick parses it as an int to choose the store screen, so it is
	 * null until the details arrive.
	 */
	private String sellertype;//商家类型
	private String sellercodnum;//商家编号
	/**
	 * Compared after trim, so " 1 " also hides the block. Null or any other value leaves the
	 * seller block visible.
	 */
	private String isShowSeller;//判断是否显示该页面上面的商家模块，1表示不显示

	/**
	 * 上面部分
	 */
	private ImageView Imag_Details_MyCoupons_back;//返回键
	/**
	 * Tapping this row opens the seller's store page. It is hidden along with the phone row, the
	 * address row and the divider when isShowSeller is "1".
	 */
	private LinearLayout Linear_Details_MyCoupons_Seller;
	private LinearLayout Linear_Details_MyCoupons_Seller_Phone;
	private LinearLayout Linear_Details_MyCoupons_Seller_Addr;
	private View View_Details_MyCoupons_Hengx;
	
	//背景图片
	private ImageView Imag_Details_MyCoupoins_picture;


	//商家名称
	private TextView Text_Details_MyCoupoins_Seller_Name;
	//名称
	private TextView Text_Details_MyCoupoins_Name;
	//劵码
	private TextView Text_Details_MyCoupoins_QuanMa;
	//折扣
	private TextView Text_Details_MyCoupoins_ZheKou;
	//有效时间
	private TextView Text_Details_MyCoupoins_Time;
	//联系电话
	private TextView Text_Details_MyCoupoins_Phone;
	//联系地址
	private TextView Text_Details_MyCoupoins_Addess;
	
	/**
	 * 详细内容部分
	 */
	//返佣佣金额
	private TextView Text_Details_MyCoupoins_Price;
	//返佣包数
	private TextView Text_Details_MyCoupoins_number;
	//使用区域
	private TextView Text_Details_MyCoupoins_fanwei;
	//说明
	private TextView Text_Details_MyCoupoins_shuoming;
	//状态
	private TextView Text_Details_MyCoupoins_Sate;
	
	/**
	 * Created on the main thread in onCreate, so messages posted from the worker thread run
	 * JSON_JX on the UI thread, where Toast and setText may be called.
	 */
	private Handler handler;
	private Bitmap bitmap;//网络图片

	
	
	//接受数据
	private String image;
	/**
	 * These fields are overwritten by each JSON_JX call and read by setDetails. They stay null
	 * until the first response arrives.
	 */
	private String couponNo;
	private String name;
	private String Effectime;
	private String Discount;
	private String address;
	private String telphone;
	private String commission;
	private String purchamount;
	private String range;
	private String Instructions;
	private String enable;
	private String sellername;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.details_activity_mycoupins);
		
		// A recreated activity restores only the three request values. The coupon data is not
		// saved, so onCreate fetches it again.
		if(savedInstanceState != null){
			quanma = savedInstanceState.getString("quanma");
			type = savedInstanceState.getString("type");
			isShowSeller = savedInstanceState.getString("isShowSeller");
		}else{
			quanma = getIntent().getStringExtra("quanma");
			type = getIntent().getStringExtra("type");	
			isShowSeller =  getIntent().getStringExtra("isShowSeller");
		}
		
		
		Imag_Details_MyCoupons_back = (ImageView)findViewById(R.id.Imag_Details_MyCoupons_back);
		Imag_Details_MyCoupons_back.setOnClickListener(this);
		Linear_Details_MyCoupons_Seller= (LinearLayout) findViewById(R.id.Linear_Details_MyCoupons_Seller);
		Linear_Details_MyCoupons_Seller.setOnClickListener(this);
		Linear_Details_MyCoupons_Seller_Phone= (LinearLayout) findViewById(R.id.Linear_Details_MyCoupons_Seller_Phone);
		Linear_Details_MyCoupons_Seller_Addr = (LinearLayout) findViewById(R.id.Linear_Details_MyCoupons_Seller_Addr);
		View_Details_MyCoupons_Hengx = findViewById(R.id.View_Details_MyCoupons_Hengx);
		if(isShowSeller != null && isShowSeller.trim().equals("1")){//隐藏商家模块
			Linear_Details_MyCoupons_Seller.setVisibility(View.GONE);
			Linear_Details_MyCoupons_Seller_Phone.setVisibility(View.GONE);
			Linear_Details_MyCoupons_Seller_Addr.setVisibility(View.GONE);
			View_Details_MyCoupons_Hengx.setVisibility(View.GONE);
		}

		
		
		Imag_Details_MyCoupoins_picture= (ImageView) findViewById(R.id.Imag_Details_MyCoupoins_picture);
		Text_Details_MyCoupoins_Name = (TextView) findViewById(R.id.Text_Details_MyCoupoins_Name);
		Text_Details_MyCoupoins_Seller_Name = (TextView) findViewById(R.id.Text_Details_MyCoupoins_Seller_Name);
		Text_Details_MyCoupoins_QuanMa = (TextView) findViewById(R.id.Text_Details_MyCoupoins_QuanMa);
		Text_Details_MyCoupoins_ZheKou = (TextView) findViewById(R.id.Text_Details_MyCoupoins_ZheKou);
		Text_Details_MyCoupoins_Time = (TextView) findViewById(R.id.Text_Details_MyCoupoins_Time);
		Text_Details_MyCoupoins_Phone = (TextView) findViewById(R.id.Text_Details_MyCoupoins_Phone);
		Text_Details_MyCoupoins_Addess = (TextView) findViewById(R.id.Text_Details_MyCoupoins_Addess);
		Text_Details_MyCoupoins_Price = (TextView) findViewById(R.id.Text_Details_MyCoupoins_Price);
		Text_Details_MyCoupoins_number = (TextView) findViewById(R.id.Text_Details_MyCoupoins_number);
		Text_Details_MyCoupoins_fanwei = (TextView) findViewById(R.id.Text_Details_MyCoupoins_fanwei);
		Text_Details_MyCoupoins_shuoming = (TextView) findViewById(R.id.Text_Details_MyCoupoins_shuoming);
		Text_Details_MyCoupoins_Sate = (TextView) findViewById(R.id.Text_Details_MyCoupoins_Sate);
		
		
		// Must be assigned before getCouponsDetails starts the thread, because run() reads this
		// field to send its result.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0://获取劵包的详细信息
					JSON_JX((JSONArray) msg.obj);
					break;
				case 1://获取图片
					// Message 1 sets the background from the bitmap field. getCouponsDetails only
					// ever sends message 0.
					Imag_Details_MyCoupoins_picture.setBackgroundDrawable(new BitmapDrawable(bitmap));
					
					break;
				}
			}
		};
		
		getCouponsDetails();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the inputs are stored. The seller type and number come back from the fetch that
		// follows recreation.
		outState.putString("quanma", quanma);
		outState.putString("type", type);
		outState.putString("isShowSeller", isShowSeller);
		
		super.onSaveInstanceState(outState);
	}
	
	
	/**
	 * 按劵码获取劵包详情
	 */
	private void getCouponsDetails(){
		
		// The network call runs off the main thread. If requestMethod throws, the exception is
		// printed and no message is sent, so the views keep their layout defaults.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("couponNo", quanma);	
					JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"GetDetailByCouponNo", params);
					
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
	 * 解析详细劵包的详情数据
	 * @param jsonArray
	 */
	public void JSON_JX(JSONArray jsonArray) {
		try {
			// For an empty array a toast is shown, but setDetails still runs with whatever the
			// fields hold; on a first load they are null, giving empty texts and 不可用.
			if(jsonArray.length() == 0)
			{
				
				Toast.makeText(this, "暂时没有数据！", Toast.LENGTH_SHORT).show();
				
			}else{
				// Each object overwrites the same fields, so when there are several objects the
				// last one is what gets shown. A missing key makes getString throw, which skips
				// setDetails but keeps the fields already assigned in that pass.
				for (int i = 0; i < jsonArray.length(); i++) {
					
					JSONObject jsob = (JSONObject) jsonArray.get(i);
					
					this.image = jsob.getString("image");
					this.sellercodnum = jsob.getString("sellercodnum");
					this.sellertype = jsob.getString("sellertype");
					this.sellername = jsob.getString("sellername");
					this.name = jsob.getString("name");
					this.couponNo = jsob.getString("couponNo");
					this.Effectime = jsob.getString("Effectime");
					this.Discount = jsob.getString("Discount");
					this.telphone = jsob.getString("telphone");
					this.address = jsob.getString("address");
					this.commission = jsob.getString("commission");
					this.purchamount = jsob.getString("purchamount");
					this.range = jsob.getString("range");
					this.Instructions = jsob.getString("Instructions");
					this.enable = jsob.getString("enable");
					
				}
				
			}
			
			setDetails();//添加数据到view中
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 *添加详细信息数据到view中
	 */
	private void setDetails(){
		
		//设置图片
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		// Options: a stub image while loading, ic_empty for an empty URI, ic_error on failure.
		// Images are cached in memory and on disk, and a corner radius of 0 leaves the corners
		// square.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
		// The image path is appended to the picture base URL from resources. If image is null,
		// Java string concatenation inserts the text "null".
		String imgUrl = getString(R.string.servicePictrue)+image;
		// Loads asynchronously into the picture view. The text fields set next map both null and
		// the literal text "null" to an empty string. Only commission gets 元 appended, and only in
		// its non-empty branch: "12" gives "12元", while "null" gives "".
		Tools.imageLoader.displayImage(imgUrl, Imag_Details_MyCoupoins_picture, options, animateFirstListener);
			
		//商家名称
		Text_Details_MyCoupoins_Seller_Name.setText(sellername == null?"":sellername.equals("null")?"":sellername);
		//劵包名称
		Text_Details_MyCoupoins_Name.setText( name == null?"": name.equals("null")?"": name);
		//劵码
		Text_Details_MyCoupoins_QuanMa.setText( couponNo == null?"": couponNo.equals("null")?"": couponNo);
		//折扣
		Text_Details_MyCoupoins_ZheKou.setText( Discount == null?"": Discount.equals("null")?"": Discount);
		//有效时间
		Text_Details_MyCoupoins_Time.setText( Effectime == null?"": Effectime.equals("null")?"": Effectime);
		//联系电话
		Text_Details_MyCoupoins_Phone.setText( telphone == null?"": telphone.equals("null")?"": telphone);
		//联系地址
		Text_Details_MyCoupoins_Addess.setText( address == null?"": address.equals("null")?"": address);
		//返佣佣金额
		Text_Details_MyCoupoins_Price.setText( commission == null?"": commission.equals("null")?"": commission+"元");
		//返佣包数
		Text_Details_MyCoupoins_number.setText( purchamount == null?"": purchamount.equals("null")?"": purchamount);
		//使用区域
		Text_Details_MyCoupoins_fanwei.setText( range == null?"": range.equals("null")?"": range);
		//说明
		Text_Details_MyCoupoins_shuoming.setText( Instructions == null?"": Instructions.equals("null")?"": Instructions);
		//状态
		if(enable != null && enable.equals("1")){
			// Only the exact text "1" counts as usable. Null, "0" or "null" all show 不可用.
			Text_Details_MyCoupoins_Sate.setText("可用");	
		}else{
			Text_Details_MyCoupoins_Sate.setText("不可用");
		}
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_Details_MyCoupons_back:
			DetilsMyCoupons.this.finish();//关闭当前界面
			break;
			//跳转到商家界面
		case R.id.Linear_Details_MyCoupons_Seller:
			// Both stay null until the details load, so a tap before then does nothing. A seller
			// type that is not a number also does nothing.
			if(sellertype != null && sellercodnum != null)
			{
				Intent intent = null;
				int sellerTypeNum;
				try {
					sellerTypeNum = Integer.parseInt(sellertype);
				} catch (NumberFormatException e) {
					// Leaves the switch without starting anything.
					break;
				}
				// Type 3 opens StorePerson, type 2 opens StoreQiYe, and any other number, for
				// example 1 or 0, opens StoreAll.
				if(sellerTypeNum == 3)//表示是个人
				{
					intent = new Intent(this, StorePerson.class);
				}else if(sellerTypeNum == 2){//企业
					intent = new Intent(this, StoreQiYe.class);
				}else {//其他商家
					intent = new Intent(this, StoreAll.class);
				}
				// The seller number is passed under the key "sellerid", whichever screen was
				// chosen.
				intent.putExtra("sellerid", sellercodnum);
				startActivity(intent);
			}
			break;
		}
		
	}
	
	 
	 /**
	  * 图片首次显示时淡入
	  *
	  */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener of this class for the life of the process. It
		 * gains one entry per distinct URI and is never cleared.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Fades in over 500 ms only the first time a URI finishes loading. Later loads of the
			// same URI, including cache hits after reopening the screen, appear without animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}


}
