/*
 * Turns a phone shake into a coupon draw. An accelerometer listener spots a strong jolt, vibrates,
 * and asks the server for a shake result on a background thread; the reply comes back to the
 * handler as message 1. The handler then fills and shows the coupon dialog, or shows the
 * short-lived empty-result dialog that setmtime closes after a second. The coupon dialog's buttons
 * claim the item (the reply arrives as message 2) or share it, using the id, type and image stored
 * by the last shake. The listener is registered in onCreateView and onResume and removed in
 * onPause, onStop and onDestroyView.
 */
package com.example.citiescheap.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.toMyShared;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图形化的摇一摇
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ShakeCoupons extends Fragment implements View.OnClickListener {
	// dialog shows a drawn coupon; mulldialog shows a one-line message for an empty draw or a
	// used-up daily quota.
	private Dialog mulldialog,dialog;
	private TextView Dialog_Shake_SellerName,Dialog_Shake_Time, Dialog_Shake_Details;
	private TextView Text_Dialog_Shake_Fen,Text_Dialog_Shake_Shou;
	private TextView Text_Dialog_Shake_null_Shou;
	private ImageView Dialog_Shake_Imag;
	private ImageView Dialog_Shake_Close;
	private Vibrator vibrator;
	private SensorManager sensorManager;
	// Time in milliseconds of the last shake that sent a request; starting at 0 lets the first
	// shake always pass the 1500 ms gap check.
	private long time = 0;
	private SharedPreferences sharedPreferences;
	// These fields hold the last drawn item, so the claim and share buttons act on whatever the
	// most recent shake returned.
	private String userId, id, image, type, sellername, starttime, endtime,lb;
	private String name, range, discount, bonus;
    private GifView gifLoading;
	private Timer mtime;
	// The claim button's layout text, saved so it can be restored after an advertisement result
	// has relabelled it "立即查看".
	private CharSequence shouDefaultText;
	// Runs on the main thread and takes replies from the request threads: what 1 carries the shake
	// result and what 2 the claim result, each as a JSONArray or null.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					
					if (msg.obj != null) {
						JSONArray jsonArray = (JSONArray) msg.obj;
						if (jsonArray.length() != 0) {
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							if (jsonObject != null) {
								String msgStr= jsonObject.getString("msg");
								// org.json's getString turns a JSON null into the text "null", so
								// only a real server message counts here; any such message is read
								// as the daily limit being reached.
								if(msgStr!=null&&!msgStr.equals("null")){
									Text_Dialog_Shake_null_Shou.setText("今日的摇一摇次数已经用完！");
									mulldialog.show();
									setmtime();
									return;
								}
								id = jsonObject.getString("id");
								jsonObject.getString("codnum");
								sellername = jsonObject.getString("sellername");
								name = jsonObject.getString("name");
								image = jsonObject.getString("image");
								// The image is loaded only for a real path; otherwise the view
								// keeps whatever the previous draw showed.
								if(image!=null&&!image.trim().equals("")&&!image.trim().equals("null"))
										setPicture(Dialog_Shake_Imag,image);
								type = jsonObject.getString("type");
								Dialog_Shake_SellerName.setText("");
								if (sellername != null
										&& !sellername.trim().equals("")
										&& !sellername.trim().equals("null")) {
									Dialog_Shake_SellerName.setText(sellername+"("+type+")");
								}
								
								// Parsing and reformatting with the same day pattern drops
								// anything after the day part, since parse ignores trailing text.
								// With only a start value the text ends in "--"; with only an end
								// value no separator is added.
								SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
								String time= "";
								starttime = jsonObject.getString("starttime");
								if (starttime != null
										&& !starttime.trim().equals("")&&!starttime.trim().equals("null")) {
									try {
										time += (df.format(df.parse(starttime)))+"--";
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
								
								endtime = jsonObject.getString("endtime");
								if (endtime != null && !endtime.trim().equals("")&&!endtime.trim().equals("null")) {
									try {
										time +=df.format(df.parse(endtime));
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
								Dialog_Shake_Time.setText(time);
								
								range = jsonObject.getString("range");
								discount = jsonObject.getString("Discount");
								bonus = jsonObject.getString("bonus");
								
								Dialog_Shake_Details.setText("");
								// Reset first, so a label changed by an earlier advertisement
								// result does not carry over to this draw.
								Text_Dialog_Shake_Shou.setText(shouDefaultText);
								if (type != null&&!type.trim().equals("")&&!type.trim().equals("null")) {
									if (type.trim().equals("广告")) {
										Text_Dialog_Shake_Shou.setText("立即查看");
									} else {
										// For example, name "A", type 优惠券, range 100 and Discount
										// 8 give "A优惠券,满100,8折"; a 代金券 with bonus 5 ends in "立减5元"
										// instead.
										StringBuilder stringBuilder = new StringBuilder();
										if (name != null
												&& !name.trim().equals("")&&!name.trim().equals("null")) {
											stringBuilder.append(name).append(type).append(",");
										}
										if (range != null
												&& !range.trim().equals("")&&!range.trim().equals("null")) {
											stringBuilder.append( "满"+range).append(",");
										}
										if (type.trim().equals("优惠券")) {
											stringBuilder.append(discount + "折");
										} else if (type.trim().equals("代金券")) {
											stringBuilder.append( "立减"+bonus + "元");
										} 
										Dialog_Shake_Details.setText(stringBuilder.toString());
									}
								} 
								// A missing or null type means nothing was won, so the miss
								// message is shown and closed after a second.
								if (type != null&&!type.equals("null")) {
									dialog.show();
								} else {
									
									Text_Dialog_Shake_null_Shou.setText("与奖券擦肩而过，不要灰心，再摇一次！");
									mulldialog.show();
									setmtime();
								}
								return;
							}
						} else {
							// 空结果表示今日次数已用完
							Text_Dialog_Shake_null_Shou.setText("今日的摇一摇次数已经用完！");
							mulldialog.show();
							setmtime();
							return;
						}
					} 
					// Reached when the reply is null or its first object is null; both count as a
					// miss.
					Text_Dialog_Shake_null_Shou.setText("与奖券擦肩而过，不要灰心，再摇一次！");
					mulldialog.show();
					setmtime();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Closes the coupon dialog before reporting the claim; only a first object whose tag
			// is "1" counts as success.
			case 2:
				dialog.cancel();
				try {
					if (msg.obj != null) {
						JSONObject jsonObject = ((JSONArray) msg.obj).getJSONObject(0);
						if (jsonObject != null&&jsonObject.getString("tag")!=null&&jsonObject.getString("tag").equals("1")) {
							Toast.makeText(getActivity(), "已成功领取！", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					Toast.makeText(getActivity(), "领取失败，不要灰心，再摇一次！", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Messages with what 3, sent after a share, end here and are ignored.
			default:
				break;
			}
		};
	};

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shake_coupons, null);
		// An empty user id means nobody is logged in, so the login prompt is shown. Shaking still
		// works without a login, and the id is read again before each request.
		sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("userid", "");
		if (userId == null || userId.equals("")) {
			showDialog();
		}

        gifLoading=(GifView)view.findViewById(R.id.shake_loading);
        gifLoading.setVisibility(View.VISIBLE);
        gifLoading.setGifImage(R.drawable.shake_wait);
		
		dialog = new Dialog(getActivity(), R.style.myShakeDialog);
		dialog.setContentView(R.layout.dialog_shake);
		dialog.setCancelable(true);
		// 关闭
		Dialog_Shake_Close = (ImageView) dialog .findViewById(R.id.Dialog_Shake_Close);
		Dialog_Shake_Close.setOnClickListener(this);
		// 图片
		Dialog_Shake_Imag = (ImageView) dialog .findViewById(R.id.Dialog_Shake_Imag);
		// 商家与有效时间
		Dialog_Shake_SellerName = (TextView) dialog .findViewById(R.id.Dialog_Shake_SellerName);
		Dialog_Shake_Time = (TextView) dialog .findViewById(R.id.Dialog_Shake_Time);
		// 详情
		Dialog_Shake_Details = (TextView) dialog.findViewById(R.id.Dialog_Shake_Details);
		Text_Dialog_Shake_Fen = (TextView) dialog.findViewById(R.id.Text_Dialog_Shake_Fen);
		Text_Dialog_Shake_Fen.setOnClickListener(this);
		Text_Dialog_Shake_Shou = (TextView) dialog.findViewById(R.id.Text_Dialog_Shake_Shou);
		shouDefaultText = Text_Dialog_Shake_Shou.getText();
		Text_Dialog_Shake_Shou.setOnClickListener(this);

		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		}
		mulldialog = new Dialog(getActivity(), R.style.myShakenullDialog);
		mulldialog.setContentView(R.layout.dialog_shake_null);
		mulldialog.setCancelable(true);
		// 详情
		Text_Dialog_Shake_null_Shou = (TextView) mulldialog.findViewById(R.id.Dialog_Shake_null_Details);
		return view;
	}

	// Offers the login screen; cancelling only closes the prompt and leaves the fragment as it is.
	private void showDialog() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder( getActivity());
		alertbBuilder
				.setTitle("提示")
				.setMessage("您尚未登陆,确定要登陆吗？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(getActivity(),
										EntryActivity.class));
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		alertbBuilder.show();
	}

	// Closes mulldialog one second after it is shown. A pending earlier timer is cancelled first,
	// so rapid misses do not close the newer message too soon.
	private void setmtime() {
		if (mtime != null) {
			mtime.cancel();
		}
		mtime = new Timer();
		// The task keeps its own Timer so it can cancel that one and end its thread, even if mtime
		// has been replaced meanwhile.
		final Timer timer = mtime;
		mtime.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mulldialog!=null&&mulldialog.isShowing()) {
					mulldialog.dismiss();
				}
				timer.cancel();
			}
		}, 1000);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.Dialog_Shake_Close:
				dialog.cancel();
				break;
			case R.id.Text_Dialog_Shake_Shou:
				// Read again because the user may have logged in through the prompt since the
				// fragment was created.
				userId = sharedPreferences.getString("userid", "");
				if (userId==null || userId.equals("")) {
					showDialog();
				} else {
					// 领取优惠券
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("couponid", id);
							params.put("userid", userId);
							// lb is "3" for an advertisement and "1" otherwise; if no type was
							// ever drawn, lb keeps its previous value, which may still be null.
							if(type!=null){
								if(type.trim().equals("广告")){
									lb="3";
								} else{
									lb="1";
								}
							}
							params.put("lb", lb);
							params.put("sharetype","1");

							JSONArray jsonArray = HttpUtils.requestMethod( getString(R.string.service)
											+ "HandleShakeResult", params);
							Message mesage = handler.obtainMessage(2);
							mesage.obj = jsonArray;
							handler.sendMessage(mesage);
						}
					}).start();
					
				}
				break;
			// 分享给好友
			case R.id.Text_Dialog_Shake_Fen:
				// Only a non-advertisement draw shares the coupon link and reports the share to
				// the server; with no draw yet, a generic share is shown instead.
				if (type != null ) {
					if (type.trim().equals("广告")) {
						lb="3";
					} else{
						lb="1";
					
						// The same link serves as both the title link and the target, and carries
						// the sharer's id and the coupon id.
						toMyShared.showShare(getActivity(), name, "http://m.coupons.example/CouponHome/?shareuserid="+userId+"&couponNo="+id+"&few=1",
								"乐购坊生活服务平台",
								"http://m.coupons.example/CouponHome/?shareuserid="+userId+"&couponNo="+id+"&few=1",
								"分享出去你我都优惠！",getString(R.string.servicePictrue)+image);
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								Map<String, String> params = new HashMap<String, String>();
								params.put("couponNo", id);
								params.put("userid", userId);
								params.put("sharetype","1");

								JSONArray jsonArray = HttpUtils.requestMethod( getString(R.string.service)
												+ "ShareCoupon", params);
								Message mesage = handler.obtainMessage(3);
								mesage.obj = jsonArray;
								handler.sendMessage(mesage);
							}
						}).start();
						
					}
				}else{
					toMyShared.showShare(getActivity(), "乐购坊", "www.coupons.example",
							
						"乐购坊生活服务平台", "www.coupons.example",
						"分享出去你我都优惠！","");
				}
				break;
			default:
				break;
		}
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {

			// Shakes count only when Tools.mainfragmentID is 3; any other value makes the event do
			// nothing.
			if (Tools.mainfragmentID != 3) {
				return;
			}
			float[] values = sensorEvent.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];
			// Accelerometer values are in m/s² and include gravity, so 13 on any axis needs a
			// clear jolt beyond the roughly 9.8 of resting.
			int medumValue = 13;
			long timenow = System.currentTimeMillis();
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				vibrator.vibrate(200);
				// Every strong reading vibrates, but requests are throttled: readings at 0, 800
				// and 1600 ms send requests only at 0 and 1600.
				if (timenow - time > 1500) {
					time = timenow;
					// The user id is read afresh so a login made since the last shake is used in
					// the request.
					sharedPreferences = getActivity().getSharedPreferences( "userInfo", Context.MODE_PRIVATE);
					userId = sharedPreferences.getString("userid", "");
					new Thread(new Runnable() {
						@Override
						public void run() {

							String uri = getString(R.string.service)
									+ "GetShakeResult";
							Map<String, String> params = new HashMap<String, String>();
							params.put("agentcodnum", Tools.agentcodnum);
							params.put("userid", userId);

							JSONArray jsonArray = HttpUtils.requestMethod(uri,
									params);
							Message mesage = handler.obtainMessage(1);
							mesage.obj = jsonArray;
							handler.sendMessage(mesage);
						}
					}).start();
				}
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Unregistered in onPause, onStop and onDestroyView so the sensor stops delivering events
		// whenever the fragment leaves the foreground.
		sensorManager.unregisterListener(sensorEventListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		sensorManager.unregisterListener(sensorEventListener);
	}

	public void onDestroyView() {
		super.onDestroyView();
		sensorManager.unregisterListener(sensorEventListener);
	}

    // Registers the listener again when the fragment comes back, pairing with the removal in
    // onPause.
    @Override
	public void onResume() {
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		}
		super.onResume();
	}

	// imageUrl is a path relative to the servicePictrue resource. Stub, empty and error drawables
	// cover loading and failure, and a corner radius of 0 keeps the corners square.
	private void setPicture(ImageView imageView, String imageUrl) {
		AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory( true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + imageUrl,
				imageView, options, animateFirstDisplayListener);
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener instance; each distinct URI fades in only on
		 * its first load in the process, and the list grows with every new URI.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The fade-in lasts 500 ms; later loads of the same URI appear without it.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
