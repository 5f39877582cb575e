/*
 * Lets a user write a review with a one-to-five star rating, free text and up to three cropped
 * photos, then submits it to one of three service endpoints for a goods item, a seller or an
 * express order. Which endpoint is used depends on which id the screen was started with. Each
 * photo slot click records the slot in photoID and opens a source chooser. The picked image goes
 * through a crop screen, and the returned bitmap is uploaded on a worker thread; the server path
 * it gets back is stored in picPath1..3. Submission runs on a worker thread, and the server's JSON
 * array is posted to the main-thread handler, which parses it with JSON_JXpingjia and closes the
 * screen on success. The worker threads read fields written on the main thread (rating, text,
 * photo paths), so those must be set before the thread starts.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.UploadFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PingJiaAddActivity extends Activity implements View.OnClickListener {
	/**
	 * goodsid, sellerid and KDOrder pick the review target, and orderNo is sent only with goods
	 * reviews. contents is copied from the edit box when the submit button is clicked.
	 */
	private String goodsid, userID, orderNo, contents;
	/**
	 * Translucent busy dialog shown while a cropped photo is uploaded. The handler's message 3 or
	 * an empty crop result cancels it.
	 */
	private Dialog dialog;
	private ImageView goods_pingjia_back_add, goods_pingjia_xing_1,
			goods_pingjia_xing_2, goods_pingjia_xing_3, goods_pingjia_xing_4,
			goods_pingjia_xing_5, pingjia_get_photo_1, pingjia_get_photo_2,
			pingjia_get_photo_3;
	private TextView goods_pingjia_txt_add, pingjia_Btn;
	private EditText goods_pingjia_edit;
	/**
	 * One click counter per star: its parity decides whether a tap lights stars up to that one or
	 * dims only that star. goods_pingjia_xing_count is the rating actually sent and starts at 1.
	 */
	private int goods_pingjia_xing_count1 = 0, goods_pingjia_xing_count2 = 0,
			goods_pingjia_xing_count3 = 0, goods_pingjia_xing_count4 = 0,
			goods_pingjia_xing_count5 = 0, goods_pingjia_xing_count = 1;
	private String sellerid, KDOrder;
	private Handler handler;
	/**
	 * Holds the compressed JPEG bytes of the latest crop for the upload thread to read.
	 */
	private InputStream in;
	private String picPath1, picPath2, picPath3;
	/**
	 * Photo slot (1..3) that the next crop result belongs to; 0 means none chosen. It is saved in
	 * the instance state so a recreated activity still knows the slot after the camera or crop
	 * screen returns.
	 */
	private int photoID = 0;
	public static final int SELECT_PIC_BY_TACK_PHOTO = 6;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 7;

	/**
	 * Reads the target ids from the saved state if one exists, else from the launch intent's
	 * extras. Restored values default to "" and intent values may be null; isSetPingJia treats
	 * both as absent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_details_pingjia_add);
		dialog = new Dialog(this, R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		/********
		 * save instance
		 */
		if (savedInstanceState != null) {
			goodsid = savedInstanceState.getString("GoodsID", "");
			orderNo = savedInstanceState.getString("orderNo", "");
			sellerid = savedInstanceState.getString("sellerID", "");
			KDOrder = savedInstanceState.getString("KDOrder", "");
			photoID = savedInstanceState.getInt("photoID", 0);
		} else {
			Bundle bundle = getIntent().getExtras();
			goodsid = bundle.getString("GoodsID");
			orderNo = bundle.getString("orderNo");
			sellerid = bundle.getString("sellerID");
			KDOrder = bundle.getString("KDOrder");
		}

		// userID comes from the private "userInfo" preferences and is "" when the user id was
		// never stored.
		SharedPreferences mySharePreferences = getSharedPreferences(
				"userInfo", Activity.MODE_PRIVATE);
		userID = mySharePreferences.getString("userid", "");

		goods_pingjia_back_add = (ImageView) this
				.findViewById(R.id.goods_pingjia_back_add);
		goods_pingjia_back_add.setOnClickListener(this);

		goods_pingjia_txt_add = (TextView) findViewById(R.id.goods_pingjia_txt_add);
		goods_pingjia_txt_add.setText("发表评论");

		goods_pingjia_xing_1 = (ImageView) this
				.findViewById(R.id.goods_pingjia_xing_1);
		goods_pingjia_xing_1.setOnClickListener(this);
		goods_pingjia_xing_2 = (ImageView) this
				.findViewById(R.id.goods_pingjia_xing_2);
		goods_pingjia_xing_2.setOnClickListener(this);
		goods_pingjia_xing_3 = (ImageView) this
				.findViewById(R.id.goods_pingjia_xing_3);
		goods_pingjia_xing_3.setOnClickListener(this);
		goods_pingjia_xing_4 = (ImageView) this
				.findViewById(R.id.goods_pingjia_xing_4);
		goods_pingjia_xing_4.setOnClickListener(this);
		goods_pingjia_xing_5 = (ImageView) this
				.findViewById(R.id.goods_pingjia_xing_5);
		goods_pingjia_xing_5.setOnClickListener(this);

		goods_pingjia_edit = (EditText) this
				.findViewById(R.id.goods_pingjia_edit);
		goods_pingjia_edit.setOnClickListener(this);
		pingjia_get_photo_1 = (ImageView) this
				.findViewById(R.id.pingjia_get_photo_1);
		pingjia_get_photo_1.setOnClickListener(this);
		pingjia_get_photo_2 = (ImageView) this
				.findViewById(R.id.pingjia_get_photo_2);
		pingjia_get_photo_2.setOnClickListener(this);
		pingjia_get_photo_3 = (ImageView) this
				.findViewById(R.id.pingjia_get_photo_3);
		pingjia_get_photo_3.setOnClickListener(this);
		pingjia_Btn = (TextView) this.findViewById(R.id.pingjia_Btn);
		pingjia_Btn.setOnClickListener(this);

		// Created on the main thread, so handleMessage runs on the UI thread and may show toasts
		// and finish. Codes 1, 2 and 4 carry the JSONArray from the goods, seller and express
		// submissions; its toString text is parsed again by JSON_JXpingjia.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JXpingjia(msg.obj.toString());
					break;
				case 2:
					JSON_JXpingjia(msg.obj.toString());
					break;
				case 3:
					// photo upload finished
					dialog.cancel();
					break;
				case 4:
					JSON_JXpingjia(msg.obj.toString());
					break;
				}
			}
		};
	}

	/**
	 * Keeps the target ids and the pending photo slot across recreation; only these five values
	 * are written.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("GoodsID", goodsid);
		outState.putString("orderNo", orderNo);
		outState.putString("sellerID", sellerid);
		outState.putString("KDOrder", KDOrder);
		outState.putInt("photoID", photoID);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Priority is goods, then seller, then express order, and blank or whitespace-only ids count
	 * as absent. Example: goodsid "  " and sellerid "S1" sends a seller review; if all three are
	 * blank, the click does nothing.
	 */
	private void isSetPingJia() {
		if (goodsid != null && !goodsid.trim().equals("")) {
			addGoodsPingjia();
		} else if (sellerid != null && !sellerid.trim().equals("")) {
			addSellerPingjia();
		} else if (KDOrder != null && !KDOrder.trim().equals("")) {
			addKDPingjia();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_pingjia_back_add:
			finish();
			break;
		// Star taps, e.g. star 3. The first tap (count3 0, even) lights stars 1–3, dims 4–5 and
		// sets the rating to 3. A second tap (count3 1, odd) dims only star 3, so 1–2 stay lit.
		// The rating is set to 3 on every tap of star 3, and each star's counter is independent of
		// the others.
		case R.id.goods_pingjia_xing_1:
			if (goods_pingjia_xing_count1 % 2 == 0) {
				goods_pingjia_xing_1
						.setBackgroundResource(R.drawable.ping_xing_show);
			} else {
				goods_pingjia_xing_1
						.setBackgroundResource(R.drawable.ping_xing_hidden);
			}
			goods_pingjia_xing_2
					.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_3
					.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_4
					.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_5
					.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_count1 += 1;
			goods_pingjia_xing_count = 1;
			break;
		case R.id.goods_pingjia_xing_2:
			if (goods_pingjia_xing_count2 % 2 == 0) {
				goods_pingjia_xing_1
						.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_2
						.setBackgroundResource(R.drawable.ping_xing_show);
			} else {
				goods_pingjia_xing_2
						.setBackgroundResource(R.drawable.ping_xing_hidden);
			}
			goods_pingjia_xing_3
					.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_4
					.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_5
					.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_count2 += 1;
			goods_pingjia_xing_count = 2;
			break;
		case R.id.goods_pingjia_xing_3:
			if (goods_pingjia_xing_count3 % 2 == 0) {
				goods_pingjia_xing_1
						.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_2
						.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_3
						.setBackgroundResource(R.drawable.ping_xing_show);
			} else {
				goods_pingjia_xing_3
						.setBackgroundResource(R.drawable.ping_xing_hidden);
			}
			goods_pingjia_xing_4
					.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_5
					.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_count3 += 1;
			goods_pingjia_xing_count = 3;
			break;
		case R.id.goods_pingjia_xing_4:
			if (goods_pingjia_xing_count4 % 2 == 0) {
				goods_pingjia_xing_1
						.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_2
						.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_3
						.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_4
						.setBackgroundResource(R.drawable.ping_xing_show);
			} else {
				goods_pingjia_xing_4
						.setBackgroundResource(R.drawable.ping_xing_hidden);
			}
			goods_pingjia_xing_5
					.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_count4 += 1;
			goods_pingjia_xing_count = 4;
			break;
		case R.id.goods_pingjia_xing_5:
			if (goods_pingjia_xing_count5 % 2 == 0) {
				goods_pingjia_xing_1
						.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_2
						.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_3
						.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_4
						.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_5
						.setBackgroundResource(R.drawable.ping_xing_show);
			} else {
				goods_pingjia_xing_5
						.setBackgroundResource(R.drawable.ping_xing_hidden);
			}
			goods_pingjia_xing_count5 += 1;
			goods_pingjia_xing_count = 5;
			break;
		// The slot must be recorded before the chooser opens, since onActivityResult uses photoID
		// to decide where the upload path and thumbnail go.
		case R.id.pingjia_get_photo_1:
			photoID = 1;
			showDialog();
			break;
		case R.id.pingjia_get_photo_2:
			photoID = 2;
			showDialog();
			break;
		case R.id.pingjia_get_photo_3:
			photoID = 3;
			showDialog();
			break;
		case R.id.pingjia_Btn:
			// Captured here on the main thread so the worker started by isSetPingJia reads a plain
			// string instead of touching the view.
			contents = goods_pingjia_edit.getText().toString();
			isSetPingJia();
			break;
		}
	}

	/**
	 * Posts an express-order review from a worker thread: order number, rating and text, plus the
	 * comma-joined photo paths. The response is handed to the handler as message 4.
	 */
	private void addKDPingjia() {
		new Thread(new Runnable() {
			public void run() {
				String uri = getString(R.string.service) + "AddCityExpressEvaluation";
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userID);
				params.put("orderNo", KDOrder);
				params.put("EvaluatLevel",
						String.valueOf(goods_pingjia_xing_count));
				params.put("EvaluatContent", contents);
				// Joining example: picPath1 "a" and picPath3 "c" give "a,c", while only picPath1
				// "a" and picPath2 "b" give "a,b," with a trailing comma. Null or blank paths are
				// skipped.
				StringBuilder images = new StringBuilder();

				if (picPath1 != null && !picPath1.trim().equals("")) {
					images.append(picPath1).append(",");
				}
				if (picPath2 != null && !picPath2.trim().equals("")) {
					images.append(picPath2).append(",");
				}
				if (picPath3 != null && !picPath3.trim().equals("")) {
					images.append(picPath3);
				}
				params.put("image", images.toString());

				JSONArray jsonArray = HttpUtils.requestMethod(uri, params);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Posts a goods review with the goods id, order number, rating and text, joining the photo
	 * paths the same way as the express variant. The keys "StarLevle" and "goodscodnum" are sent
	 * exactly as spelled, and the reply goes to the handler as message 1.
	 */
	private void addGoodsPingjia() {
		new Thread(new Runnable() {
			public void run() {
				String uri = getString(R.string.service) + "AddGoodsEvaluation";
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userID);
				params.put("goodscodnum", goodsid);
				params.put("StarLevle",
						String.valueOf(goods_pingjia_xing_count));
				params.put("orderNo", orderNo);
				params.put("contents", contents);
				StringBuilder images = new StringBuilder();

				if (picPath1 != null && !picPath1.trim().equals("")) {
					images.append(picPath1).append(",");
				}
				if (picPath2 != null && !picPath2.trim().equals("")) {
					images.append(picPath2).append(",");
				}
				if (picPath3 != null && !picPath3.trim().equals("")) {
					images.append(picPath3);
				}
				params.put("image", images.toString());

				JSONArray jsonArray = HttpUtils.requestMethod(uri, params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Posts a seller review: the same fields as the goods variant but with the seller id and no
	 * order number. The reply goes to the handler as message 2.
	 */
	private void addSellerPingjia() {
		new Thread(new Runnable() {
			public void run() {
				String uri = getString(R.string.service) + "AddSellerEvaluation";
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userID);
				params.put("sellercodnum", sellerid);
				params.put("StarLevle",
						String.valueOf(goods_pingjia_xing_count));
				params.put("contents", contents);
				StringBuilder images = new StringBuilder();

				if (picPath1 != null && !picPath1.trim().equals("")) {
					images.append(picPath1).append(",");
				}
				if (picPath2 != null && !picPath2.trim().equals("")) {
					images.append(picPath2).append(",");
				}
				if (picPath3 != null && !picPath3.trim().equals("")) {
					images.append(picPath3);
				}
				params.put("image", images.toString());

				JSONArray jsonArray = HttpUtils.requestMethod(uri, params);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * An empty array shows the failure toast. For each element, a Column1 value of "1" counts as
	 * success: it thanks the user, sets Tools.tongChengKuaiDiTag to 5 for express reviews and
	 * finishes. Any other value shows the retry toast with that value appended. A missing Column1
	 * or malformed text throws JSONException, which is only printed, so no toast appears.
	 */
	private void JSON_JXpingjia(String s) {
		JSONObject jso = null;
		try {
			JSONArray jsar = new JSONArray(s);
			if (jsar.length() == 0) {
				Toast.makeText(this, "评价失败！", Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					jso = (JSONObject) jsar.get(i);
					String Column1 = jso.getString("Column1");
					if (Column1 != null && Column1.trim().equals("1")) {
						Toast.makeText(this, "感谢您的评论！", Toast.LENGTH_SHORT)
								.show();
						// Besides null and blank, the literal text "null" also counts as no
						// express order here.
						if (KDOrder != null && !KDOrder.trim().equals("")
								&& !KDOrder.trim().equals("null")) {
							Tools.tongChengKuaiDiTag = 5;
						}
						finish();
					} else {
						Toast.makeText(this, "请重新评论！" + Column1,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a three-button chooser. The camera button writes the full-size shot to a fixed file
	 * in external storage and uses request 2, the album button picks from the media store with
	 * request 1, and the last button just closes the chooser.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PingJiaAddActivity.this);
		builder.setTitle("选择图片出处");
		builder.setPositiveButton("拍照",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);

						// 指定调用相机拍照后照片的储存路径
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"temp_20150824.jpg")));
						// Request code 2 must match case 2 in onActivityResult, which reopens the
						// same file name; changing the name in one place breaks the camera path.
						startActivityForResult(intent, 2);
					}
				}).setNeutralButton("相册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");    
				startActivityForResult(intent, 1);	
			}
		})
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.cancel();
					}
				}).create();

		builder.show();

	}

	/**
	 * The album (1) and camera (2) results both feed startPhotoZoom, and the crop result (3)
	 * carries the bitmap in the "data" extra. Results that are not RESULT_OK skip all handling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case 1:

				startPhotoZoom(data.getData());

				break;

			case 2:
				// 设置文件保存路径这里放在跟目录下

				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/temp_20150824.jpg");

				startPhotoZoom(Uri.fromFile(temp));

				break;

			case 3:
				// The busy dialog opens before the result is checked, so each path that ends
				// without starting an upload cancels it; after an upload, handler message 3 closes
				// it.
				dialog.show();

				if (data != null) {

					Bundle extras = data.getExtras();

					if (extras != null) {

						Bitmap photo = (Bitmap) extras.getParcelable("data");
						if (photo == null) {
							dialog.cancel();
							break;
						}

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Quality 100 JPEG into memory; the bytes are parked in the in field for
						// the upload thread.
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

						in = new ByteArrayInputStream(baos.toByteArray());
						// The upload runs off the main thread. The returned path is stored in the
						// slot given by photoID as read when the thread runs, and message 3 is
						// sent whatever the upload returned.
						new Thread(new Runnable() {
							@Override
							public void run() {
								String tempPath = UploadFile.uploadFile(
										getString(R.string.service)
												+ "ReturnPhoto", in);
								if (photoID == 1) {
									picPath1 = tempPath;
								} else if (photoID == 2) {
									picPath2 = tempPath;
								} else if (photoID == 3) {
									picPath3 = tempPath;
								}
								Message message = handler
										.obtainMessage(3);
								handler.sendMessage(message);
							}
						}).start();

						if (photo != null) {

							// The thumbnail is shown at once from the local bitmap, before the
							// upload finishes.
							Drawable drawable = new BitmapDrawable(photo);
							if (photoID == 1) {
								pingjia_get_photo_1.setBackgroundDrawable(drawable);
							} else if (photoID == 2) {
								pingjia_get_photo_2.setBackgroundDrawable(drawable);
							} else if (photoID == 3) {
								pingjia_get_photo_3.setBackgroundDrawable(drawable);
							}
						}
					} else {
						dialog.cancel();
					}
				} else {
					dialog.cancel();
				}
				break;
			}
		}

		// 想想也需要调用一下父函数
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the system crop screen with a 1:1 aspect ratio and a 200 by 200 output. With
	 * return-data true the bitmap comes back in the result extras, not in a file, and arrives as
	 * request 3.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}
}
