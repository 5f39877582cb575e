/*
 * Lets a user write a star rating, a text comment and up to three photos, and submit them as a
 * review of a seller. onCreate takes the goods or seller ID from saved state or the launching
 * Intent, reads the user ID from shared preferences, and routes every view's taps to onClick.
 * Photo taps go through showDialog, onActivityResult and startPhotoZoom: the captured or picked
 * image is cropped, shown as a preview and uploaded on a background thread, which stores the
 * returned path in picPath1–3. Submitting joins those paths and, for a seller ID, posts the form
 * from a worker thread. The Handler built in onCreate brings the JSON reply (what 2) and the end
 * of an upload (what 4) back to the UI thread.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.UploadFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class PingJiaAdd extends Activity implements android.view.View.OnClickListener {

	private String goodsid;
	private String sellerid;
	private ImageView goods_pingjia_back_add;
	private TextView goods_pingjia_txt_add;
	private ImageView goods_pingjia_xing_1;
	private ImageView goods_pingjia_xing_2;
	private ImageView goods_pingjia_xing_3;
	private ImageView goods_pingjia_xing_4;
	private ImageView goods_pingjia_xing_5;
	// Per-star tap counters whose parity decides whether a tap lights or unlights that star; each
	// star has its own counter, so one star's counter does not reset another's.
	private int goods_pingjia_xing_count1 = 0;
	private int goods_pingjia_xing_count2 = 0;
	private int goods_pingjia_xing_count3 = 0;
	private int goods_pingjia_xing_count4 = 0;
	private int goods_pingjia_xing_count5 = 0;
	// Rating sent as StarLevle; it starts at 1, so a review submitted without tapping any star
	// still carries 1.
	private int goods_pingjia_xing_count = 1;
	private EditText goods_pingjia_edit;

	// tupain
	private ImageView pingjia_get_photo_1;
	private ImageView pingjia_get_photo_2;
	private ImageView pingjia_get_photo_3;

	// fabiao
	private TextView pingjia_Btn;

	private String userID;
	private String contents; // 评论内容
	// Built fresh on each submit as the comma-joined uploaded image paths, each followed by a
	// comma.
	private StringBuilder images; // 图片地址
	private String picPath1; // 图片存放地址1
	private String picPath2; // 图片存放地址2
	private String picPath3; // 图片存放地址3

	// Which preview and picPath slot (1–3) the next cropped photo belongs to; it is set before
	// showDialog and read again when the crop result and upload arrive.
	private int photoID = 0;
	public static final int SELECT_PIC_BY_TACK_PHOTO = 6; // 拍照
	public static final int SELECT_PIC_BY_PICK_PHOTO = 7; // 相册获取

	// handler
	private Handler handler;

	// 网络请求的时候加载框
	private Dialog dialog;

	// Carries the JPEG bytes of the cropped photo from onActivityResult to the upload thread.
	private InputStream in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_details_pingjia_add);

		// On recreation the IDs come from onSaveInstanceState, where a missing key falls back to
		// ""; on a first launch they come from the Intent and may be null.
		if (savedInstanceState != null) {
			goodsid = savedInstanceState.getString("GoodsID", "");
			sellerid = savedInstanceState.getString("sellerID", "");
		} else {
			goodsid = getIntent().getStringExtra("GoodsID");
			sellerid = getIntent().getStringExtra("sellerID");
		}

		// userid
		SharedPreferences sp = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Falls back to "" when no user is stored, and that empty value is still posted as userid.
		userID = sp.getString("userid", "");

		goods_pingjia_back_add = (ImageView) findViewById(R.id.goods_pingjia_back_add);
		goods_pingjia_back_add.setOnClickListener(this);
		goods_pingjia_txt_add = (TextView) findViewById(R.id.goods_pingjia_txt_add);
		goods_pingjia_txt_add.setText("发表评论");
		goods_pingjia_xing_1 = (ImageView) findViewById(R.id.goods_pingjia_xing_1);
		goods_pingjia_xing_1.setOnClickListener(this);
		goods_pingjia_xing_2 = (ImageView) findViewById(R.id.goods_pingjia_xing_2);
		goods_pingjia_xing_2.setOnClickListener(this);
		goods_pingjia_xing_3 = (ImageView) findViewById(R.id.goods_pingjia_xing_3);
		goods_pingjia_xing_3.setOnClickListener(this);
		goods_pingjia_xing_4 = (ImageView) findViewById(R.id.goods_pingjia_xing_4);
		goods_pingjia_xing_4.setOnClickListener(this);
		goods_pingjia_xing_5 = (ImageView) findViewById(R.id.goods_pingjia_xing_5);
		goods_pingjia_xing_5.setOnClickListener(this);
		goods_pingjia_edit = (EditText) findViewById(R.id.goods_pingjia_edit);
		goods_pingjia_edit.setOnClickListener(this);

		pingjia_get_photo_1 = (ImageView) findViewById(R.id.pingjia_get_photo_1);
		pingjia_get_photo_1.setOnClickListener(this);
		pingjia_get_photo_2 = (ImageView) findViewById(R.id.pingjia_get_photo_2);
		pingjia_get_photo_2.setOnClickListener(this);
		pingjia_get_photo_3 = (ImageView) findViewById(R.id.pingjia_get_photo_3);
		pingjia_get_photo_3.setOnClickListener(this);

		pingjia_Btn = (TextView) findViewById(R.id.pingjia_Btn);
		pingjia_Btn.setOnClickListener(this);

		// Created on the UI thread, so the messages sent from worker threads are handled here,
		// where views and dialogs may be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2:
					JSON_JXpingjia(msg.obj.toString());
					break;
				case 4:
					dialog.cancel();
					break;
				}
			}
		};

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("GoodsID", goodsid);
		outState.putString("sellerID", sellerid);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_pingjia_back_add: // 返回
			PingJiaAdd.this.finish();
			break;
		case R.id.goods_pingjia_xing_1: // 1颗星
			// Example: first tap on star 3 (count3 = 0, even) lights stars 1–3 and clears 4–5; a
			// second tap (count3 = 1, odd) clears only star 3. Either way the rating becomes 3.
			if (goods_pingjia_xing_count1 % 2 == 0) {
				goods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
			} else {
				goods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_hidden);
			}
			goods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_hidden);

			// Every branch sets the rating to the tapped star's number, whether that tap lit or
			// cleared it.
			goods_pingjia_xing_count1++;
			goods_pingjia_xing_count = 1;

			break;
		case R.id.goods_pingjia_xing_2: // 2颗星
			if (goods_pingjia_xing_count2 % 2 == 0) {
				goods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_show);
			} else {
				goods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_hidden);
			}
			goods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_count2++;
			goods_pingjia_xing_count = 2;
			break;
		case R.id.goods_pingjia_xing_3: // 3颗星
			if (goods_pingjia_xing_count3 % 2 == 0) {
				goods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_show);
			} else {
				goods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_hidden);
			}
			goods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_count3++;
			goods_pingjia_xing_count = 3;
			break;
		case R.id.goods_pingjia_xing_4: // 4颗星
			if (goods_pingjia_xing_count4 % 2 == 0) {
				goods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_show);
			} else {
				goods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_hidden);
			}
			goods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_hidden);
			goods_pingjia_xing_count4++;
			goods_pingjia_xing_count = 4;
			break;
		case R.id.goods_pingjia_xing_5: // 5颗星
			if (goods_pingjia_xing_count5 % 2 == 0) {
				goods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_show);
				goods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_show);
			} else {
				goods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_hidden);
			}
			goods_pingjia_xing_count5++;
			goods_pingjia_xing_count = 5;
			break;
		// showDialog starts camera or gallery; the result comes back through onActivityResult with
		// photoID still naming this slot.
		case R.id.pingjia_get_photo_1: // 取得图片1
			photoID = 1;
			showDialog();
			break;
		case R.id.pingjia_get_photo_2: // 取得图片2
			photoID = 2;
			showDialog();
			break;
		case R.id.pingjia_get_photo_3: // 取得图片3
			photoID = 3;
			showDialog();
			break;
		case R.id.pingjia_Btn: // 发送评论
			contents = goods_pingjia_edit.getText().toString();
			// The empty-text check runs before the image paths are gathered, so nothing is sent
			// without comment text.
			if (contents == null || contents.trim().equals("")) {
				goods_pingjia_edit.setError("请填写评论内容！");
				return;
			}
			// Only paths that are non-blank and not the text "null" are kept; with picPath1 =
			// "a.jpg", picPath2 unset and picPath3 = "c.jpg" the result is "a.jpg,c.jpg,".
			images = new StringBuilder();
			if (picPath1 != null && !picPath1.trim().equals("")
					&& !picPath1.trim().equals("null")) {
				images.append(picPath1).append(",");
			}
			if (picPath2 != null && !picPath2.trim().equals("")
					&& !picPath2.trim().equals("null")) {
				images.append(picPath2).append(",");
			}
			if (picPath3 != null && !picPath3.trim().equals("")
					&& !picPath3.trim().equals("null")) {
				images.append(picPath3).append(",");
			}
			// A non-blank goods ID takes precedence; the seller branch runs only when the goods ID
			// is null or blank, and nothing is sent if both are.
			if (goodsid != null && !goodsid.trim().equals("")) {
				addGoodsPingjia(goodsid);
			} else if (sellerid != null && !sellerid.trim().equals("")) {
				addSellerPingjia(sellerid);
			}
			break;
		}
	}

	private void addGoodsPingjia(String goodsId) {
	}

	/**
	 * 添加商家评论
	 * @param sellerCodnum 商家编号
	 */
	private void addSellerPingjia(final String sellerCodnum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The endpoint is the base address in the string resource service plus the
				// operation name.
				String uri = getString(R.string.service)
						+ "AddSellerEvaluation";
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Fields are read when the thread runs, so they reflect the values set by the
					// submit tap that started it.
					params.add(new BasicNameValuePair("userid", userID));
					params.add(new BasicNameValuePair("sellercodnum", sellerid));
					params.add(new BasicNameValuePair("StarLevle",
							String.valueOf(goods_pingjia_xing_count)));
					params.add(new BasicNameValuePair("contents", contents));
					params.add(new BasicNameValuePair("image", images
							.toString()));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					// Tools.timeout applies both to connecting and to waiting for data.
					// 设置超时时间
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							Tools.timeout);
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					HttpResponse httpResponse = null;
					httpResponse = httpclient.execute(mhttpPost);
					// Only a 200 response reaches the handler; other statuses and I/O errors are
					// just printed, so the screen stays as it was.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = new Message();
						msg.what = 2;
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
				} finally {
					// Runs after success and failure alike, so each request's client releases its
					// connections.
					httpclient.getConnectionManager().shutdown();
				}
			}
		}).start();

	}

	/**
	 * 解析json 提交评论成功或失败
	 * 
	 * @param pingjia
	 *            json
	 */
	private void JSON_JXpingjia(String pingjia) {
		try {
			// The reply must be a JSON array of objects holding Column1; a missing key throws
			// JSONException, which is caught below and printed.
			JSONArray jsar = new JSONArray(pingjia);
			if (jsar.length() == 0) {
				Toast.makeText(PingJiaAdd.this, "服务器未返回任何数据！",
						Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject js = (JSONObject) jsar.get(i);
					String Column1 = js.getString("Column1");
					// Column1 equal to "1" means the review was accepted; any other value shows a
					// retry prompt.
					if (Column1 != null && Column1.trim().equals("1")) {
						Toast.makeText(PingJiaAdd.this, "感谢您的评论！",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// Result code 0 with an empty Intent tells the launching screen the review
						// was sent before this screen closes.
						PingJiaAdd.this.setResult(0, intent);
						PingJiaAdd.this.finish();
					} else {
						Toast.makeText(PingJiaAdd.this, "请重新评论！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 图片取得
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored; request codes 1, 2 and 3 come from the gallery,
		// camera and crop steps.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 如果是直接从相册获取
			case 1:
				// Gallery results give the chosen image's Uri, which goes straight to cropping.
				startPhotoZoom(data.getData());
				break;
			// 如果是调用相机拍照时
			case 2:
				// The camera was told to write to this same external-storage file in showDialog,
				// so the names must match.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/temp_20150824.jpg");
				startPhotoZoom(Uri.fromFile(temp));
				break;
			// 取得裁剪后的图片
			case 3:
				// Loading dialog shown while the cropped photo is processed; it is cancelled at
				// once when there is no data or no bitmap, otherwise by handler message 4 after
				// the upload.
				dialog = new Dialog(PingJiaAdd.this, R.style.activity_translucent);
				dialog.setContentView(R.layout.activity_pop_window);
				dialog.show();

				// 非空判断：放弃裁剪时 data 为空
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						// Only a non-null bitmap goes on to upload and preview.
						if (photo == null) {
							dialog.cancel();
							break;
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Quality 100 keeps the 200×200 crop at full JPEG quality before it is
						// handed to the upload thread through in.
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						in = new ByteArrayInputStream(baos.toByteArray());

						// 上传完成后由 handler 关闭加载框
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The returned path goes into the slot chosen by photoID, so a
								// later submit includes it in images.
								if (photoID == 1) {
									picPath1 = UploadFile
											.uploadFile(
													getString(R.string.service)
															+ "ReturnPhoto",
													in);
								} else if (photoID == 2) {
									picPath2 = UploadFile
											.uploadFile(
													getString(R.string.service)
															+ "ReturnPhoto",
													in);
								} else if (photoID == 3) {
									picPath3 = UploadFile
											.uploadFile(
													getString(R.string.service)
															+ "ReturnPhoto",
													in);
								}

								// Message 4 makes the handler cancel the loading dialog on the UI
								// thread once the upload call returns.
								Message message = handler.obtainMessage(4);
								handler.sendMessage(message);
							}
						}).start();

						if (photo != null) {
							// The preview is set on the UI thread right away, without waiting for
							// the upload.
							Drawable drawable = new BitmapDrawable(photo);
							if (photoID == 1) {
								pingjia_get_photo_1.setBackgroundDrawable(drawable);
							} else if (photoID == 2) {
								pingjia_get_photo_2.setBackgroundDrawable(drawable);
							} else if (photoID == 3) {
								pingjia_get_photo_3.setBackgroundDrawable(drawable);
							}
						}
					}
				} else {
					dialog.cancel();
				}

				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Crops to a 1:1 square of 200×200 pixels, and its result returns under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// return-data makes the crop result carry the bitmap in its extras under "data", which
		// request code 3 reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * dialog选择弹窗
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PingJiaAdd.this);
		builder.setTitle("选择图片出处");
		builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 调用系统的拍照功能
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The full-size photo goes to this fixed file, and case 2 of onActivityResult
				// reads it back for cropping.
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								"temp_20150824.jpg")));
				startActivityForResult(intent, 2);
			}
		});
		builder.setNeutralButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 调用相册功能
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 1 marks a gallery pick, whose result carries the image Uri.
				startActivityForResult(intent, 1);
			}
		});
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

}
