/*
 * Shows the user's profile screen and routes its taps to other screens. `onCreateView` reads the
 * stored user id from the "userInfo" preferences. If one is set, it fetches the user's data on a
 * background thread and posts the `JSONArray` to the handler as message 2. On the main thread, the
 * handler fills in the name, the seller-application row, the portrait and the sex icon. Every tap
 * goes through `onClick`, which re-reads the stored id and shows a login prompt instead when it is
 * empty. `onPause` and `onResume` share the `isResume` flag so that coming back to the screen
 * fetches the user data again.
 */
package com.example.citiescheap.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Activity.Account.UpdateUserInfoActivity;
import com.example.citiescheap.Activity.OrderActivity;
import com.example.citiescheap.Activity.OrderDPJActivity;
import com.example.citiescheap.Activity.OrderTKActivity;
import com.example.citiescheap.Activity.OrderWXFActivity;
import com.example.citiescheap.Activity.OrderYXFActivity;
import com.example.citiescheap.Activity.SQsellerActivity;
import com.example.citiescheap.Activity.ShowFragmentActivity;
import com.example.citiescheap.Fragment.MyInfoPack.MyCoupons;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MyInfo extends Fragment implements View.OnClickListener {
	// Re-read in `onCreateView`, `onClick` and `onResume`, so each read sees the latest login
	// state written by other screens.
	private SharedPreferences sharedPreferences;
	// `userID` is empty when nobody is logged in; every path that needs the user tests for ""
	// rather than null.
	private String userID, tuanQuan, shouCang;// 用户ID,精选吧优惠劵、收藏数量
	private TextView Text_MyInfo_ShenQing;// 申请开店按钮
	private RelativeLayout Relative_MyInfo_Store, Relative_MyInfo_Wallet, // 我的商家、钱包
			Relative_MyInfo_Addess, Relative_MyInfo_Huodong, // 地址、活动
			Relative_MyInfo_pingjia;// 评价
	private LinearLayout Linear_My_Info_1, Linear_My_Info_2, Linear_My_Info_3,
			Linear_My_Info_4, Linear_My_Info_5, Linear_My_Info_Entry; // 订单列表入口，登录
	private TextView Text_My_Info_Name, Text_MyInfo_Order, Text_MyInfo_ShouCang;
	private ImageView fragment_myinfo_imageview, User_Info_Portrait,
			Imag_MyInfo_JianTou, Text_My_Info_sex;//头像显示，头像，箭头，性别
	// Starts false so the first `onResume` after creation does not repeat the fetch `onCreateView`
	// already started; `onPause` sets it to request a refetch.
	private boolean isResume = false;
	// Keep the last values read from a message 2 reply.
	private String portrait, isseller;
	private RelativeLayout User_Info_Img, Relative_User_Info;
	// 网络请求返回消息
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:
				// `msg.obj` is the whole response body read by `getHOTGoods`.
				JSON_JX(msg.obj.toString());
				break;
			case 2:
				try {
					if (msg.obj != null) {
						// `getJSONObject(0)` throws `JSONException` on an empty array, and the
						// catch below then leaves every view as it was.
						JSONArray jarr = (JSONArray) msg.obj;
						JSONObject json = jarr.getJSONObject(0);
						if(json != null){
							String username = json.getString("username");
							Text_My_Info_Name.setText(username);
							// `getString` throws when a key is missing, so a reply without e.g.
							// "applyinfo" stops here and skips the portrait and sex updates that
							// follow.
							isseller = json.getString("isseller");
							//判断是否是商家
							if (isseller != null && isseller.trim().equals("0")) {
								// 判断是否申请商家
								String applyinfo = json.getString("applyinfo");
								if(applyinfo != null && !applyinfo.trim().equals("")){
									// While the application is under review both the store row and
									// the apply button are hidden and only the arrow shows. Any
									// other text, or none, shows the apply button instead.
									if(applyinfo.trim().equals("申请审核中")){
										Relative_MyInfo_Store.setVisibility(View.GONE);
										Text_MyInfo_ShenQing.setVisibility(View.GONE);
										Imag_MyInfo_JianTou.setVisibility(View.VISIBLE);
									}else{
										Relative_MyInfo_Store.setVisibility(View.GONE);
										Text_MyInfo_ShenQing.setVisibility(View.VISIBLE);
										Imag_MyInfo_JianTou.setVisibility(View.GONE);
									}
								}else{
									Relative_MyInfo_Store.setVisibility(View.GONE);
									Text_MyInfo_ShenQing.setVisibility(View.VISIBLE);
									Imag_MyInfo_JianTou.setVisibility(View.GONE);
								}
							}
							portrait = json.getString("portrait");
							// 获取头像
							if (portrait != null && !portrait.trim().equals("")) {
								setPicture(fragment_myinfo_imageview, portrait);
							}
							// 获取性别
							String sex = json.getString("sex");
							// Values other than the two listed leave the icon's visibility
							// unchanged.
							if (sex != null) {
								if (sex.trim().equals("女")) {
									Text_My_Info_sex.setBackgroundResource(R.drawable.sex_w);
									Text_My_Info_sex.setVisibility(View.VISIBLE);
								}else if(sex.trim().equals("男")){
									Text_My_Info_sex.setBackgroundResource(R.drawable.sex_m);
									Text_My_Info_sex.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// 跳转到登录界面
				Intent intent = new Intent(getActivity(), EntryActivity.class);
				startActivityForResult(intent, 0);
				break;
			case 4:
				try {
					if (msg.obj != null) {
						JSONArray jrar = (JSONArray) msg.obj;
						JSONObject json = jrar.getJSONObject(0);
						if(json!= null){
							// Both branches show the server's "msg" text; "tag" does not change
							// what the user sees.
							if(json.getString("tag") != null &&  json.getString("tag").equals("1")){
								Toast toast = Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT);
								toast.show();
							}else{
								Toast toast = Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT);
								toast.show();
							}
						}
					} else {
						// A null object means the request produced no array at all.
						Toast toast = Toast.makeText(getActivity(), "数据异常!", Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_info, null);
		sharedPreferences = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");
		
		Text_My_Info_sex = (ImageView) view.findViewById(R.id.Text_My_Info_sex);
		Text_My_Info_sex.setOnClickListener(this);
		// 用户名
		Text_My_Info_Name = (TextView) view.findViewById(R.id.Text_My_Info_Name);
		Text_My_Info_Name.setOnClickListener(this);
		// 申请开店箭头
		Imag_MyInfo_JianTou = (ImageView) view.findViewById(R.id.Imag_MyInfo_JianTou);
		// 用户信息布局
		Relative_User_Info = (RelativeLayout) view.findViewById(R.id.Relative_User_Info);
		Relative_User_Info.setOnClickListener(this);
		// 修改个人信息头像布局
		User_Info_Img = (RelativeLayout) view.findViewById(R.id.User_Info_Img);
		User_Info_Img.setOnClickListener(this);
		// 头像
		User_Info_Portrait = (ImageView) view.findViewById(R.id.User_Info_Portrait);
		User_Info_Portrait.setOnClickListener(this);
		// 申请开店
		Text_MyInfo_ShenQing = (TextView) view.findViewById(R.id.Text_MyInfo_ShenQing);
		Text_MyInfo_ShenQing.setOnClickListener(this);
		fragment_myinfo_imageview = (ImageView) view.findViewById(R.id.fragment_myinfo_imageview);
		String username = sharedPreferences.getString("username", "");
		// 登录
		Linear_My_Info_Entry = (LinearLayout) view.findViewById(R.id.Linear_My_Info_Entry);
		Linear_My_Info_Entry.setOnClickListener(this);
		// 商家
		Relative_MyInfo_Store = (RelativeLayout) view.findViewById(R.id.Relative_MyInfo_Store);
		Relative_MyInfo_Store.setOnClickListener(this);
		// 优惠券
		Text_MyInfo_Order = (TextView) view.findViewById(R.id.Text_MyInfo_Order);
		Text_MyInfo_Order.setOnClickListener(this);

		//我的评价
		Relative_MyInfo_pingjia = (RelativeLayout) view.findViewById(R.id.Relative_MyInfo_pingjia);
		Relative_MyInfo_pingjia.setOnClickListener(this);
		// 钱包
		Relative_MyInfo_Wallet = (RelativeLayout) view.findViewById(R.id.Relative_MyInfo_Wallet);
		Relative_MyInfo_Wallet.setOnClickListener(this);
		// 活动
		Relative_MyInfo_Huodong = (RelativeLayout) view.findViewById(R.id.Relative_MyInfo_HuoDong);
		Relative_MyInfo_Huodong.setOnClickListener(this);
		// 地址
		Relative_MyInfo_Addess = (RelativeLayout) view.findViewById(R.id.Relative_MyInfo_Addess);
		Relative_MyInfo_Addess.setOnClickListener(this);

		//收藏
		Text_MyInfo_ShouCang = (TextView) view.findViewById(R.id.Text_MyInfo_ShouCang);
		Text_MyInfo_ShouCang.setOnClickListener(this);
		// 活动订单
		Linear_My_Info_1 = (LinearLayout) view.findViewById(R.id.Linear_My_Info_1);
		Linear_My_Info_1.setOnClickListener(this);
		// 未消费
		Linear_My_Info_2 = (LinearLayout) view.findViewById(R.id.Linear_My_Info_2);
		Linear_My_Info_2.setOnClickListener(this);

		// 已消费
		Linear_My_Info_3 = (LinearLayout) view.findViewById(R.id.Linear_My_Info_3);
		Linear_My_Info_3.setOnClickListener(this);
		// 待评价
		Linear_My_Info_4 = (LinearLayout) view.findViewById(R.id.Linear_My_Info_4);
		Linear_My_Info_4.setOnClickListener(this);
		// 退款
		Linear_My_Info_5 = (LinearLayout) view.findViewById(R.id.Linear_My_Info_5);
		Linear_My_Info_5.setOnClickListener(this);

		// The stored name shows at once; the server's name replaces it when message 2 arrives.
		if (userID != null && !userID.equals("")) {
			Text_My_Info_Name.setText(username + "");
			// 请求服务器数据
			new Thread(new Runnable() {
				@Override
				public void run() {
					// `HttpUtils.requestMethod` runs on this worker thread, and its result is
					// handed to the handler because views may only be changed on the main thread.
					JSONArray jrar = HttpUtils.requestMethod(getString(R.string.service) + "GetUserInfoById", "userid",
							userID);
					Message message = handler.obtainMessage(2);
					message.obj = jrar;
					handler.sendMessage(message);
				}
			}).start();
		}else{
			// Without a logged-in user the sex icon would otherwise keep its layout default.
			Text_My_Info_sex.setVisibility(View.GONE);
		}
		return view;
	}

	// 监听方法
	@Override
	public void onClick(View arg0) {
		// Re-read here because a login or logout may have happened since the view was created.
		sharedPreferences = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");
		// Only the login row passes while no user ID is stored. Every other view then shows the
		// login prompt instead of its action, and the login row opens the login screen.
		if (arg0.getId() == R.id.Linear_My_Info_Entry || !userID.equals("")) {
			switch (arg0.getId()) {
			// These three ids fall through to the same action, opening the profile editor with the
			// user id.
			case R.id.Text_My_Info_sex:
			case R.id.Text_My_Info_Name:
			case R.id.Relative_User_Info:
				Intent it=new Intent(getActivity(), UpdateUserInfoActivity.class);
				it.putExtra("userid", userID);
				startActivity(it);
				break;
			case R.id.User_Info_Img:
				Intent it1=new Intent(getActivity(), UpdateUserInfoActivity.class);
				it1.putExtra("userid", userID);
				startActivity(it1);
				break;
			case R.id.User_Info_Portrait:
				Intent it2=new Intent(getActivity(), UpdateUserInfoActivity.class);
				it2.putExtra("userid", userID);
				startActivity(it2);
				break;
			case R.id.Text_MyInfo_ShenQing: //申请开店
				Intent itshengqing=new Intent(getActivity(), SQsellerActivity.class);
				startActivity(itshengqing);
				break;
			case R.id.Text_MyInfo_Order:
				//跳转到优惠券界面
				Intent intent = new Intent(getActivity(), MyCoupons.class);
				// `MyCoupons` receives the coupon type as the "type" extra.
				intent.putExtra("type", "代金券");
				startActivity(intent);
				
				break;
			case R.id.Text_MyInfo_ShouCang:
				// `ShowFragmentActivity` gets no extras here; the only value set before starting
				// it is the static `Tools.showfragmentID`.
				Tools.showfragmentID = 4;
				startActivity(new Intent(getActivity(), ShowFragmentActivity.class));
				break;	
			case R.id.Linear_My_Info_Entry:
				startActivityForResult(new Intent(getActivity(), EntryActivity.class), 0);
				break;
			case R.id.Linear_My_Info_1:
				// All five order entries write 16 and differ only in the activity they start.
				Tools.showfragmentID = 16;
				startActivity(new Intent(getActivity(), OrderActivity.class));
				break;
			case R.id.Linear_My_Info_2:
				Tools.showfragmentID = 16;
				startActivity(new Intent(getActivity(), OrderWXFActivity.class));
				break;
			case R.id.Linear_My_Info_3:
				Tools.showfragmentID = 16;
				startActivity(new Intent(getActivity(), OrderYXFActivity.class));
				break;
			case R.id.Linear_My_Info_4:
				Tools.showfragmentID = 16;
				startActivity(new Intent(getActivity(), OrderDPJActivity.class));
				break;
			case R.id.Linear_My_Info_5:
				Tools.showfragmentID = 16;
				startActivity(new Intent(getActivity(), OrderTKActivity.class));
				break;
			case R.id.Relative_MyInfo_Store:
				// 商家权限
				String sellerCodnum = sharedPreferences.getString("sellerCodnum", "");
				if(sellerCodnum != null && sellerCodnum.trim().equals("0")){
					Toast toast = Toast.makeText(getActivity(), "您不是商家账号，没有权限!", Toast.LENGTH_SHORT);
					toast.show();
				}else{
					Tools.showfragmentID = 7;
					startActivity(new Intent(getActivity(), ShowFragmentActivity.class));
				}
				break;
			case R.id.Relative_MyInfo_pingjia:
				// 我的评价
				Tools.showfragmentID = 21;
				startActivity(new Intent(getActivity(), ShowFragmentActivity.class));
				break;	
			case R.id.Relative_MyInfo_Wallet:
				Tools.showfragmentID = 12;
				startActivity(new Intent(getActivity(), ShowFragmentActivity.class));
				break;
			case R.id.Relative_MyInfo_HuoDong:
				Tools.showfragmentID = 6;
				startActivity(new Intent(getActivity(), ShowFragmentActivity.class));
				break;
			
			case R.id.Relative_MyInfo_Xiaoxi:
				// Shows a fixed notice instead of opening a screen.
				showDialog();
				break;
			case R.id.Relative_MyInfo_Addess:
				Tools.showfragmentID = 15;
				startActivity(new Intent(getActivity(), ShowFragmentActivity.class));
				break;
			default:
				break;
			}
		} else {
			// The confirm button posts message 3 rather than starting the login screen itself; the
			// handler then calls `startActivityForResult` with request code 0.
			AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(getActivity());// 创建一个对话框
			alertbBuilder
					.setTitle("提示")
					.setMessage("您尚未登陆,确定要登陆吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Message message = handler.obtainMessage(3);
									handler.sendMessage(message);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).create();
			alertbBuilder.show();
		}
	}

	private void showDialog() {
		// A one-button notice; dismissing it does nothing else.
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(getActivity());// 创建一个对话框
		alertbBuilder
				.setTitle("提示")
				.setMessage("功能内测中，尚未开放，敬请期待！")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).create();
		alertbBuilder.show();
	}

	// 获取团券、收藏数量
	private void getHOTGoods() {
		// Fetches the coupon and favourite counts with a plain GET, with the user id appended as a
		// query parameter. It joins the response lines without separators and sends the body as
		// message 1. On `MalformedURLException` or `IOException` only a stack trace is printed and
		// no message is sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(getString(R.string.service) + "GetMyTuanScollect?userid=" + userID);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// `Tools.timeout` bounds both connecting and reading, so a stalled server ends
					// in the `IOException` branch.
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					// The stream and both readers are closed only on success; an exception skips
					// these lines.
					in.close();
					ir.close();
					br.close();
					Message msg = new Message();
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

	// 解析了json数据
	public void JSON_JX(String str) {
		// An empty array shows a toast and the loop does not run. Each element must carry
		// "couponsl" and "collectsl", or `getString` throws and the catch ends parsing.
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() == 0) {
				Toast toast = Toast.makeText(getActivity(), "暂时没有商品数据！",
						Toast.LENGTH_SHORT);
				toast.show();
			} 
			//精选数据
			for (int i = 0; i != jsar.length(); i++) {
				JSONObject jsob = (JSONObject) jsar.get(i);
				jsob.getString("couponsl");
				jsob.getString("collectsl");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// True only after a pause, so returning from another screen such as the profile editor
		// reloads the name, portrait and sex.
		if (isResume) {
			isResume = false;
			// The stored id is re-read before the request so a login made on another screen is
			// used.
			sharedPreferences = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
			userID = sharedPreferences.getString("userid", "");
			// 请求服务器数据
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONArray jrar = HttpUtils.requestMethod(getString(R.string.service) + "GetUserInfoById", "userid",
							userID);
					Message message = handler.obtainMessage(2);
					message.obj = jrar;
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks that the next `onResume` must fetch the user data again.
		isResume = true;
	}

	// 显示图片
	private void setPicture(ImageView imageView, String imagename) {
		// A new listener per call, but its `displayedImages` list is static, so the fade plays
		// once per URI for the life of the process.
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		// 构建显示选项
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				// 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.ic_empty)
				// image连接地址为空时
				.showImageOnFail(R.drawable.ic_error)
				// image加载失败
				.cacheInMemory(true)
				// 加载图片时会在内存中加载缓存
				.cacheOnDisc(true)
				// 加载图片时会在磁盘中加载缓存
				.displayer(new RoundedBitmapDisplayer(180))
				// 设置用户加载图片task(这里是圆角图片显示)
				.build();
		// The full URL is the `servicePictrue` string resource with the portrait name appended;
		// `RoundedBitmapDisplayer(180)` draws the image with a corner radius of 180 px.
		Tools.imageLoader.displayImage(getString(R.string.servicePictrue)
				+ imagename, imageView, options, animateFirstListener);
	}

	/**
	 * 图片显示监听类
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		// 已显示过的图片
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		// 网络图片加载完成时监听类
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means nothing was decoded, so neither the animation nor the record
			// happens.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The list is synchronized because load callbacks may come from more than one
				// loader; `contains` scans it linearly.
				boolean firstDisplay = !displayedImages.contains(imageUri); // 第一次加载
				if (firstDisplay) { // 第一次才显示渐现动画
					// Fades the image in over 500 ms, and the URI is recorded only after that, so
					// reloading the same portrait shows it without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
