/*
 * Picks a bottle for the stored user: onCreate starts a worker thread that posts the form to the
 * GetThrowResult service, and the handler receives the reply on the main thread. The handler fills
 * the shared string fields and the dialog texts, then plays the spray animation in timed steps and
 * finally shows the message icon. Tapping the icon opens the dialog. Its two buttons post the
 * saved ids to HandleThrowResult from new threads. The handler's second case shows the server
 * message, closes the dialog and finishes the activity, opening ThrowActivity first when the
 * bottle was thrown back.
 */
package com.example.citiescheap.Activity.throwbott;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for the dialog's close, pick (Shou) and throw-back (Fen)
 * controls. The handler writes its string fields on the main thread, and worker threads started
 * from onClick read them later.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class PickBottActivity extends Activity implements OnClickListener {
	// These hold the first record of the GetThrowResult reply, plus userId read from preferences;
	// when sent, a null couponid or throwid goes out as an empty string.
	private String	userId, couponid, sellercodnum, sellername, image,
	name, type, starttime, endtime, range, discount, bonus, couponNo,
	content, throwid, codnum, replycontent, throwuser, throwusername;
	private TextView Dialog_Shake_Time, Dialog_Shake_SellerName,
	Dialog_Shake_Details, Text_Dialog_Shake_Fen, Text_Dialog_Shake_Shou,
	Dialog_Shake_Title;
	private ImageView Dialog_Shake_Imag, Dialog_Shake_Close, voice_msg;
	private LinearLayout Linear_Dialog_Shake_Content, Linear_Dialog_Shake_Btn;
	private RelativeLayout pick_up_layout;
	private Dialog dialog;
	int hour, minute, sec;
	// One frame animation is shared by both spray views; onWindowFocusChanged assigns it, and the
	// delayed runnables in the handler start it.
	private AnimationDrawable ad;
	private ImageView pick_spray1;
	private ImageView pick_spray2;

	// It runs on the main looper and receives results from worker threads: what 1 carries the
	// GetThrowResult array, and what 2 carries the HandleThrowResult array, with arg1 set to 1
	// when the throw-back button sent it.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// A null obj, an empty array or a JSONException all fall through to the
					// no-bottles toast. getString throws for a missing key, so one absent field
					// stops the rest of the parsing and also shows that toast.
					if (msg.obj != null) {
						JSONArray jsonArray = (JSONArray) msg.obj;
						if (jsonArray.length() > 0) {
							JSONObject jsonObject = jsonArray
									.getJSONObject(0);
							if (jsonObject != null) {
								couponid = jsonObject.getString("couponid");
								sellercodnum = jsonObject
										.getString("codnum");
								sellername = jsonObject
										.getString("sellername");
								name = jsonObject.getString("name");
								image = jsonObject.getString("image");
								// The literal text null is treated like a blank value, and then no
								// image is requested.
								if (image != null && !image.trim().equals("")
										&& !image.trim().equals("null")) {
									setPicture(Dialog_Shake_Imag,
											image);
								}
								type = jsonObject.getString("type");
								starttime = jsonObject.getString("starttime");
								endtime = jsonObject.getString("endtime");

								// parse reads only a leading yyyy-MM-dd and ignores any trailing
								// text, so format drops a time part. Start and end values that
								// carry times become startDate--endDate; a blank start leaves just
								// the end date, and a value that fails to parse is left out.
								SimpleDateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd");

								String time = "";
								starttime = jsonObject.getString("starttime");
								if (starttime != null
										&& !starttime.trim().equals("")
										&& !starttime.trim().equals("null")) {
									try {
										time += df.format(df.parse(starttime))
												+ "--";
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}

								endtime = jsonObject.getString("endtime");
								if (endtime != null && !endtime.trim().equals("")
										&& !endtime.trim().equals("null")) {
									try {
										time += df.format(df.parse(endtime));
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}

								Dialog_Shake_Time.setText(time);
								range = jsonObject.getString("range");
								discount = jsonObject.getString("Discount");
								bonus = jsonObject.getString("bonus");
								// The type picks the dialog text. 广告 shows a view button and the
								// seller with the type, 聊天 hides the content block and shows a
								// reply button, and any other type shows a claim button and builds
								// the detail line.
								if (type != null && !type.trim().equals("")
										&& !type.trim().equals("null")) {
									if (type.trim().equals("广告")) {
										Text_Dialog_Shake_Shou.setText("立即查看");
										Dialog_Shake_SellerName
												.setText(sellername
														+ "(" + type + ")");
									} else if (type.trim().equals("聊天")) {
										Linear_Dialog_Shake_Content
												.setVisibility(View.GONE);
										Text_Dialog_Shake_Shou.setText("立即回复");
									} else {
										Text_Dialog_Shake_Shou.setText("立即领取");
										Dialog_Shake_SellerName
												.setText(sellername
														+ "(" + type + ")");
										StringBuilder builder = new StringBuilder();
										if (name != null
												&& !name.trim().equals("")
												&& !name.trim().equals("null")) {
											// Example: name "A", type 优惠券, range "100", discount
											// "8" give "A优惠券,满100,8折".
											builder.append(name + type +",");
										}
										if (range != null
												&& !range.trim().equals("")
												&& !range.trim().equals("null")) {
											builder.append("满" + range).append(",");
										}
										// Only 优惠券 appends the discount and only 代金券 appends the
										// bonus, so for other types the line ends with the comma
										// left by the earlier parts.
										if (type.trim().equals("优惠券")) {
											builder.append(discount + "折");
										} else if (type.trim().equals("代金券")) {
											builder.append("立减" + bonus + "元");
										}
										Dialog_Shake_Details.setText(builder.toString());
									}
								}
								couponNo = jsonObject.getString("couponNo");
								throwid = jsonObject.getString("throwid");
								throwuser = jsonObject.getString("throwuser");
								throwusername = jsonObject
										.getString("throwusername");
								content = jsonObject.getString("content");

								Calendar c = Calendar.getInstance();// 可以对每个时间域单独修改
								c.setTimeInMillis(System.currentTimeMillis());
								hour = c.get(Calendar.HOUR_OF_DAY);
								minute = c.get(Calendar.MINUTE);
								sec = c.get(Calendar.SECOND);
								pick_up_layout
										.setBackgroundResource(R.drawable.bottle_pick_bg_day);

								// All three delays count from now. At 1 s spray 1 plays, at 2 s
								// spray 2 replaces it, and at 3 s both hide. setCallback moves the
								// shared drawable's redraws to whichever view is visible.
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										pick_spray1.setVisibility(View.VISIBLE);
										ad.setCallback(pick_spray1);
										ad.setOneShot(true);
										ad.start();
									}
								}, 1000);

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										pick_spray1.setVisibility(View.GONE);
										pick_spray2.setVisibility(View.VISIBLE);
										ad.setCallback(pick_spray2);
										ad.setOneShot(true);
										ad.start();
									}
								}, 2000);

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										pick_spray1.setVisibility(View.GONE);
										pick_spray2.setVisibility(View.GONE);
										// A blank couponid, or one holding the text null, means
										// nothing was picked, so a toast shows instead of the icon
										// and its scale animation.
										if (couponid != null
												&& !couponid.equals("")
												&& !couponid.equals("null")) {
											voice_msg
													.setVisibility(View.VISIBLE);
											doStartAnimation(R.anim.pick_up_scale);
										} else {
											Toast.makeText(
													PickBottActivity.this,
													"没有东西哦！",
													Toast.LENGTH_SHORT).show();
										}
									}
								}, 3000);

							}
							// This returns whenever the array had entries, even if its first
							// object was null, so the failure toast below appears only for a null
							// obj, an empty array or a JSON error.
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(PickBottActivity.this, "海里暂时没有瓶子！",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				try {
					if (msg.obj != null) {
						JSONArray jsonArray = (JSONArray) msg.obj;
						// There is no length check here, so an empty array throws JSONException,
						// which the catch below reports with a toast.
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						// Success requires tag to equal 1 after trimming. A missing tag key throws
						// and reaches the catch toast.
						if (jsonObject != null
								&& jsonObject.getString("tag") != null
								&& jsonObject.getString("tag").trim()
										.equals("1")) {

							if (jsonObject.getString("msg") != null
									&& !jsonObject.getString("msg").trim()
											.equals("")
									&& !jsonObject.getString("msg").trim()
											.equals("null")) {
								Toast.makeText(PickBottActivity.this,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PickBottActivity.this, "操作成功！",
										Toast.LENGTH_SHORT).show();
							}

							// Only the throw-back thread sets arg1 to 1, so ThrowActivity is
							// started only then, before this activity finishes.
							if (msg.arg1 == 1) {
								Intent intent = new Intent(
										PickBottActivity.this,
										ThrowActivity.class);
								startActivity(intent);
							}

							// Only the success path closes the dialog and ends the activity; a
							// failure leaves the dialog open so the user can press again.
							dialog.cancel();
							finish();
							return;
						}
					}
					Toast.makeText(PickBottActivity.this, "数据异常,请联系技术人员!",
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PickBottActivity.this, "数据异常,请联系技术人员!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pick_up_bottle);

		// userId is the empty string when no userid is stored, and it is sent as is.
		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = preferences.getString("userid", "");

		// The request runs off the main thread. Its message is handled on the main looper, so it
		// is processed only after onCreate returns and the dialog views below are bound.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("agentcodnum", Tools.agentcodnum);
				params.put("userid", userId);
				JSONArray getThrowResult = HttpUtils.requestMethod(getString(R.string.service)+"GetThrowResult",
						params);
				Message obtainMessage = handler.obtainMessage(1);
				obtainMessage.obj = getThrowResult;
				handler.sendMessage(obtainMessage);
			}
		}).start();

		// The dialog is built once and reused, and only a tap on voice_msg shows it.
		dialog = new Dialog(this, R.style.myShakeDialog);
		dialog.setContentView(R.layout.dialog_shake);
		dialog.setCancelable(true);
		Dialog_Shake_Title = (TextView) dialog
				.findViewById(R.id.Dialog_Shake_Title);
		Dialog_Shake_Title.setText("捡瓶子");
		Dialog_Shake_Close = (ImageView) dialog
				.findViewById(R.id.Dialog_Shake_Close);
		Dialog_Shake_Close.setOnClickListener(this);

		Linear_Dialog_Shake_Content = (LinearLayout) dialog
				.findViewById(R.id.Linear_Dialog_Shake_Content);
		Dialog_Shake_Imag = (ImageView) dialog
				.findViewById(R.id.Dialog_Shake_Imag);
		Dialog_Shake_SellerName = (TextView) dialog
				.findViewById(R.id.Dialog_Shake_SellerName);
		Dialog_Shake_Time = (TextView) dialog
				.findViewById(R.id.Dialog_Shake_Time);
		Dialog_Shake_Details = (TextView) dialog
				.findViewById(R.id.Dialog_Shake_Details);

		Linear_Dialog_Shake_Btn = (LinearLayout) dialog
				.findViewById(R.id.Linear_Dialog_Shake_Btn);
		Text_Dialog_Shake_Fen = (TextView) dialog
				.findViewById(R.id.Text_Dialog_Shake_Fen);
		Text_Dialog_Shake_Fen.setOnClickListener(this);
		Text_Dialog_Shake_Shou = (TextView) dialog
				.findViewById(R.id.Text_Dialog_Shake_Shou);
		Text_Dialog_Shake_Shou.setOnClickListener(this);

		pick_spray1 = (ImageView) findViewById(R.id.pick_spray1);
		pick_spray2 = (ImageView) findViewById(R.id.pick_spray2);
		voice_msg = (ImageView) findViewById(R.id.bottle_picked_voice_msg);
		voice_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The throw-back label is set again every time before the dialog is shown.
				Text_Dialog_Shake_Fen.setText("扔回海里");
				dialog.show();
			}
		});

		pick_up_layout = (RelativeLayout) findViewById(R.id.pick_up_layout);

	}

	private void doStartAnimation(int anim) {
		Animation animation = AnimationUtils.loadAnimation(this, anim);
		voice_msg.startAnimation(animation);
	}

	// This runs on every focus gain or loss and loads the drawable again. Both spray views get the
	// same instance as background, so one ad drives whichever view is visible.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ad = (AnimationDrawable) getResources().getDrawable(
				R.anim.pick_up_spray);
		if (pick_spray1 != null && pick_spray2 != null) {
			pick_spray1.setBackgroundDrawable(ad);
			pick_spray2.setBackgroundDrawable(ad);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Dialog_Shake_Close:
			dialog.cancel();
			break;
		// The request is sent only when type is non-null, which means a result was parsed. The lb
		// code comes from the type, and replycontent goes out as an empty string when unset.
		case R.id.Text_Dialog_Shake_Shou:
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (type != null) {
						Map<String, String> params = new HashMap<String, String>();
						if (couponid == null) {
							couponid = "";
						}
						params.put("couponid", couponid);
						params.put("userid", userId);

						String lb = "";
						// 优惠券 and 代金券 both map to 1, 广告 to 3 and 聊天 to 4; any other type sends an
						// empty lb.
						if (type.trim().equals("优惠券")) {
							lb = "1";
						} else if (type.trim().equals("代金券")) {
							lb = "1";
						} else if (type.trim().equals("广告")) {
							lb = "3";
						} else if (type.trim().equals("聊天")) {
							lb = "4";
						}
						params.put("lb", lb);
						// A null throwid, or one holding the text null, is sent as an empty string
						// and also stored back into the field.
						if (throwid == null || throwid.trim().equals("null")) {
							throwid = "";
						}
						params.put("throwid", throwid);
						if (replycontent == null) {
							replycontent = "";
						}
						params.put("replycontent", replycontent);

						JSONArray handleThrowResult = HttpUtils
								.requestMethod(getString(R.string.service)+"HandleThrowResult",
										params);
						Message obtainMessage = handler.obtainMessage(2);
						obtainMessage.obj = handleThrowResult;
						handler.sendMessage(obtainMessage);
					}
				}
			}).start();

			break;
		// Throwing back always sends lb 2 and an empty replycontent, and it marks the message with
		// arg1 1 so that success opens ThrowActivity.
		case R.id.Text_Dialog_Shake_Fen:
			new Thread(new Runnable() {

				@Override
				public void run() {

					Map<String, String> params = new HashMap<String, String>();
					if (couponid == null) {
						couponid = "";
					}
					params.put("couponid", couponid);
					params.put("userid", userId);

					params.put("lb", "2");
					if (throwid == null || throwid.trim().equals("null")) {
						throwid = "";
					}
					params.put("throwid", throwid);
					params.put("replycontent", "");
					JSONArray handleThrowResult = HttpUtils.requestMethod(getString(R.string.service)+"HandleThrowResult",
							params);
					Message obtainMessage = handler.obtainMessage(2);
					obtainMessage.obj = handleThrowResult;
					obtainMessage.arg1 = 1;
					handler.sendMessage(obtainMessage);
				}
			}).start();

			break;
		default:
			break;
		}
	}
	
	// The URL is the servicePictrue string with the image path appended. The stub, empty and error
	// drawables cover loading, a blank URI and a failure, images are cached in memory and on disk,
	// and the rounded displayer uses a corner radius of 0.
	private void setPicture(final ImageView imageView, String image) {
		// 显示图片的配置
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		Tools.imageLoader.displayImage(getString(R.string.servicePictrue)+image, imageView,
				options, animateFirstListener);
	}
	
	
	// The fade-in runs only the first time a URI finishes loading in the process, because the
	// static synchronized list is shared by every listener instance and grows by one entry per
	// distinct URI.
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A second load of the same URI, for example after reopening the activity, shows
				// the bitmap without the 500 ms fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 图片淡入效果
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
