/*
 * Runs a form for adding or editing a custom work: when a non-empty id arrives by intent or saved
 * state, a background thread fetches the work and the handler fills the fields, otherwise the form
 * starts empty. The picture is taken by camera or chosen from the gallery, cropped, compressed,
 * uploaded on a worker thread, and the server's reply is kept in image. Submitting validates the
 * name and price, copies every field into the string fields, and posts them all on a worker
 * thread. Results come back to the UI thread as handler messages: 1 for save, 2 for upload, 3 for
 * load.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.UploadFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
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
 * 私人定制--添加作品
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class MyinfoStorePrivateAddctivity extends Activity implements
		OnClickListener {

	// 标题
	private ImageView myinfo_store_private_add_back;
	private TextView myinfo_store_private_add_title;

	// 内容
	private ImageView myinfo_store_private_add_picture;
	private EditText myinfo_store_private_add_name;
	private EditText myinfo_store_private_add_price;
	private EditText myinfo_store_private_add_servicetime;
	private EditText myinfo_store_private_add_limit;
	private EditText myinfo_store_private_add_days;
	private EditText myinfo_store_private_add_taboo;
	private EditText myinfo_store_private_add_methods;
	private TextView myinfo_store_private_add_starttime;
	private ImageView myinfo_store_private_add_starttime_img;
	private EditText myinfo_store_private_add_details;
	private EditText myinfo_store_private_add_content;
	private EditText myinfo_store_private_add_ordernotice;

	// 提交按钮
	private Button myinfo_store_private_add_btn;

	// 弹出框
	private Dialog dialog;

	// 对话框时间
	private Calendar calendar;

	// 参数id
	private String id = "";
	// Server-side picture reference, set either by the load result or by the upload reply and sent
	// unchanged as "image" on save; submit does not re-read it from any view.
	private String image = "";
	private String name = "";
	private String price = "";
	private String servicetime = "";
	private String limit = "";
	private String keepdays = "";
	private String taboo = "";
	private String methods = "";
	private String starttime = "";
	private String details = "";
	private String content = "";
	private String ordernotice = "";
	// Empty when no "userid" has been stored in preferences; it is still sent as is on save.
	private String userId = "";
	// 拍照摄像
	public static final int SELECT_PIC_BY_TACK_PHOTO = 6;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 7;

	// 待上传图片的输入流
	private InputStream in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView, because Android refuses
		// window features once content is set.
		setContentView(R.layout.myinfo_store_private_add);
		// Loading进度条
		dialog = new Dialog(this, R.style.activity_translucent);
		// Serves as a loading overlay. It is shown before a load or an upload and cancelled by
		// handler messages 3 and 2 respectively.
		dialog.setContentView(R.layout.activity_pop_window);
		// 得到用户ID
		SharedPreferences pre = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// The empty-string default means a user who never logged in submits an empty userid rather
		// than failing here.
		userId = pre.getString("userid", "");
		// 当屏幕旋转时调用
		if (savedInstanceState != null) {
			// After a rotation the id comes from the bundle written in onSaveInstanceState, so
			// edit mode survives recreation; a missing key falls back to "".
			id = savedInstanceState.getString("id", "");
		} else {
			// 得到从默认页面传递过来的参数id
			id = getIntent().getStringExtra("id");
		}

		// 标题
		myinfo_store_private_add_back = (ImageView) findViewById(R.id.myinfo_store_private_add_back);
		myinfo_store_private_add_back.setOnClickListener(this);
		myinfo_store_private_add_title = (TextView) findViewById(R.id.myinfo_store_private_add_title);

		// 内容
		myinfo_store_private_add_picture = (ImageView) findViewById(R.id.myinfo_store_private_add_picture);
		myinfo_store_private_add_picture.setOnClickListener(this);
		myinfo_store_private_add_name = (EditText) findViewById(R.id.myinfo_store_private_add_name);
		myinfo_store_private_add_price = (EditText) findViewById(R.id.myinfo_store_private_add_price);
		myinfo_store_private_add_servicetime = (EditText) findViewById(R.id.myinfo_store_private_add_servicetime);
		myinfo_store_private_add_limit = (EditText) findViewById(R.id.myinfo_store_private_add_limit);
		myinfo_store_private_add_days = (EditText) findViewById(R.id.myinfo_store_private_add_days);
		myinfo_store_private_add_taboo = (EditText) findViewById(R.id.myinfo_store_private_add_taboo);
		myinfo_store_private_add_methods = (EditText) findViewById(R.id.myinfo_store_private_add_methods);
		myinfo_store_private_add_starttime = (TextView) findViewById(R.id.myinfo_store_private_add_starttime);
		myinfo_store_private_add_starttime.setOnClickListener(this);
		myinfo_store_private_add_starttime_img = (ImageView) findViewById(R.id.myinfo_store_private_add_starttime_img);
		myinfo_store_private_add_starttime_img.setOnClickListener(this);
		myinfo_store_private_add_details = (EditText) findViewById(R.id.myinfo_store_private_add_details);
		myinfo_store_private_add_content = (EditText) findViewById(R.id.myinfo_store_private_add_content);
		myinfo_store_private_add_ordernotice = (EditText) findViewById(R.id.myinfo_store_private_add_ordernotice);

		// 提交按钮
		myinfo_store_private_add_btn = (Button) findViewById(R.id.myinfo_store_private_add_btn);
		myinfo_store_private_add_btn.setOnClickListener(this);

		// getStringExtra returns null when the caller passed no id, so both null and blank ids
		// mean add mode: the layout's title stays and nothing is fetched.
		if (id != null && !id.trim().equals("")) {
			// 修改作品
			myinfo_store_private_add_title.setText("修改作品");
			// 得到作品数据
			getProject();

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 当屏幕旋转时保存变量
		outState.putString("id", id);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 得到作品数据
	 */
	private void getProject() {
		// The overlay stays up until handler case 3 runs, and that case cancels it whether parsing
		// succeeded or threw.
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request runs off the UI thread. Its array, which may be null, is handed back
				// as message 3 so the views are filled on the thread that owns them.
				String url = getString(R.string.service) + "GetPrivateProjectById";
				JSONArray array = HttpUtils.requestMethod(url, "id", id);
				Message message = handler.obtainMessage(3);
				message.obj = array;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 解析json数据 (操作)
	 * 
	 * @param array
	 */
	private void JSON_JX(JSONArray array) {
		// Handles the save response on the UI thread. Tag "1" means added and tag "2" means
		// modified, and each shows its own toast.
		try {
			JSONObject object;
			String tag;
			// An empty array makes getJSONObject(0) throw. That is caught, and the failure toast is shown.
			object = array.getJSONObject(0);
			if (object != null) {
				tag = object.getString("tag");
				if (tag != null) {
					if (tag.trim().equals("1")) {
						Toast.makeText(this, "作品添加成功!", Toast.LENGTH_SHORT)
								.show();
					} else if (tag.trim().equals("2")) {
						Toast.makeText(this, "作品修改成功!", Toast.LENGTH_SHORT)
								.show();
					}
					// Any tag value closes the screen; only "1" and "2" get a success toast, so
					// another value finishes silently.
					finish();
					return;
				}
			}
			// Reached only when the first element is null; a missing "tag" key throws instead and
			// ends in the catch below.
			Toast.makeText(this, "操作失败!", Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "操作失败!", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View arg0) {
		// Dispatches on view id: back, picture, start-time label, start-time image and submit;
		// other views fall to the default and do nothing.
		switch (arg0.getId()) {
		case R.id.myinfo_store_private_add_back:
			finish();
			break;
		case R.id.myinfo_store_private_add_picture:
			// 上传图片
			showDialog();
			break;
		case R.id.myinfo_store_private_add_starttime:
			// 选择开始日期
			dateTimePickerDialog(myinfo_store_private_add_starttime);
			break;
		case R.id.myinfo_store_private_add_starttime_img:
			// Clearing works by restoring the placeholder text, which submit then turns into an
			// empty starttime.
			myinfo_store_private_add_starttime.setText("请选择开始日期");
			break;
		case R.id.myinfo_store_private_add_btn:
			// 提交
			name = myinfo_store_private_add_name.getText().toString();
			// An empty or whitespace-only name marks the field and stops submission before any
			// other field is read.
			if (name == null || name.trim().equals("")) {
				myinfo_store_private_add_name.setError("作品名称不能为空!");
				break;
			}
			price = myinfo_store_private_add_price.getText().toString();
			// The price also rejects the literal text "null", the same sentinel the load handler
			// treats as absent.
			if (price == null || price.trim().equals("")
					|| price.trim().equals("null")) {
				myinfo_store_private_add_price.setError("作品价格不能为空!");
				break;
			}
			servicetime = myinfo_store_private_add_servicetime.getText()
					.toString();
			limit = myinfo_store_private_add_limit.getText().toString();
			keepdays = myinfo_store_private_add_days.getText().toString();
			taboo = myinfo_store_private_add_taboo.getText().toString();
			methods = myinfo_store_private_add_methods.getText().toString();
			// This reads the label text as shown. After the start-time image is clicked, that text
			// is the placeholder, which is sent as an empty value.
			starttime = myinfo_store_private_add_starttime.getText().toString();
			if (starttime.trim().equals("请选择开始日期")) {
				starttime = "";
			}
			details = myinfo_store_private_add_details.getText().toString();
			content = myinfo_store_private_add_content.getText().toString();
			ordernotice = myinfo_store_private_add_ordernotice.getText()
					.toString();
			// All string fields are set just above, before the worker thread reads them in
			// saveOrUpdate.
			saveOrUpdate();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加完成或修改完成后的数据交互
	 */
	private void saveOrUpdate() {

		// Adding and editing use the same endpoint and the same parameters; only id differs, and
		// it is empty or null for a new work.
		new Thread(new Runnable() {

			@Override
			public void run() {

				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("userid", userId);
				map.put("image", image);
				map.put("projectName", name);
				map.put("details", details);
				map.put("price", price);
				map.put("servicetime", servicetime);
				map.put("limit", limit);
				map.put("keepdays", keepdays);
				map.put("content", content);
				map.put("taboo", taboo);
				map.put("orderNotice", ordernotice);
				map.put("starttime", starttime);
				map.put("Methods", methods);
				String url = getString(R.string.service) + "AddPrivateProject";
				// No overlay is shown during the save, and the response, possibly null, is posted
				// as message 1.
				JSONArray array = HttpUtils.requestMethod(url, map);

				Message message = handler.obtainMessage(1);
				message.obj = array;
				handler.sendMessage(message);

			}
		}).start();

	}

	// Created as a field while the activity is constructed on the main thread, so every message
	// from the worker threads is handled on the UI thread.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json;
			switch (msg.what) {
			case 1:
				// A null response, for instance after a failed request, produces no toast and
				// leaves the form open.
				if (msg.obj != null) {
					JSON_JX((JSONArray) msg.obj);
				}

				break;

			// The upload thread has already stored the reply in image before sending this message,
			// so cancelling the overlay here follows that assignment.
			case 2:
				// 添加图片成功!
				dialog.cancel();
				break;

			case 3:
				// 根据作品id得到作品数据成功!
				try {
					if (msg.obj != null) {
						// Each key below is read with getString, which throws when a key is
						// absent; that aborts the remaining fields, but the overlay is still
						// cancelled after the catch.
						json = ((JSONArray) msg.obj).getJSONObject(0);
						if (json != null) {

							// 图片
							image = json.getString("image");
							// The field keeps whatever was read, even "null". Since submit never
							// re-reads the picture, that value is sent again unless a new picture
							// is uploaded.
							if (image != null && !image.trim().equals("")
									&& !image.trim().equals("null")) {
								setPicture(myinfo_store_private_add_picture,
										image);
							}
							// 名称
							name = json.getString("projectName");
							if (name != null && !name.trim().equals("")
									&& !name.trim().equals("null")) {
								myinfo_store_private_add_name.setText(name);
							}
							// 介绍
							details = json.getString("details");
							if (details != null && !details.trim().equals("")
									&& !details.trim().equals("null")) {
								myinfo_store_private_add_details
										.setText(details);
							}
							// 费用
							price = json.getString("price");
							if (price != null && !price.trim().equals("")
									&& !price.trim().equals("null")) {
								myinfo_store_private_add_price.setText(price);
							}
							// 时长
							servicetime = json.getString("servicetime");
							if (servicetime != null
									&& !servicetime.trim().equals("")
									&& !servicetime.trim().equals("null")) {
								myinfo_store_private_add_servicetime
										.setText(servicetime);
							}
							// 适合
							limit = json.getString("limit");
							if (limit != null && !limit.trim().equals("")
									&& !limit.trim().equals("null")) {
								myinfo_store_private_add_limit.setText(limit);
							}
							// 保质天数
							keepdays = json.getString("keepdays");
							if (keepdays != null && !keepdays.trim().equals("")
									&& !keepdays.trim().equals("null")) {
								myinfo_store_private_add_days
										.setText(keepdays);
							}
							// 特点
							content = json.getString("content");
							if (content != null && !content.trim().equals("")
									&& !content.trim().equals("null")) {
								myinfo_store_private_add_content
										.setText(content);
							}
							// 禁忌
							taboo = json.getString("taboo");
							if (taboo != null && !taboo.trim().equals("")
									&& !taboo.trim().equals("null")) {
								myinfo_store_private_add_taboo.setText(taboo);
							}
							// 下单须知
							ordernotice = json.getString("orderNotice");
							if (ordernotice != null
									&& !ordernotice.trim().equals("")
									&& !ordernotice.trim().equals("null")) {
								myinfo_store_private_add_ordernotice
										.setText(ordernotice);
							}
							// 开始时间
							starttime = json.getString("starttime");
							if (starttime != null
									&& !starttime.trim().equals("")
									&& !starttime.trim().equals("null")) {
								// Parsing ignores trailing text and formatting re-pads, so a value
								// with a time part is shown as yyyy-MM-dd only, and a single-digit
								// month or day gains a leading zero; an unparsable value leaves
								// the label unchanged.
								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyy-MM-dd");
								try {
									myinfo_store_private_add_starttime
											.setText(formatter
													.format(formatter
															.parse(starttime
																	.trim())));
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							// 服务方式
							methods = json.getString("Methods");
							if (methods != null && !methods.trim().equals("")
									&& !methods.trim().equals("null")) {
								myinfo_store_private_add_methods
										.setText(methods);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs on success and after a JSONException, so the overlay from getProject
				// never stays up once message 3 arrives.
				dialog.cancel();
				break;

			default:
				break;
			}
		}
	};

	/*
	 * 设置图片的方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 拍照的请求标志
		 */
		final int SELECT_PIC_BY_TACK_PHOTO = 2;
		/**
		 * 从相册中选择的请求标志
		 */
		final int SELECT_PIC_BY_PICK_PHOTO = 1;
		// Cancelled or failed results are ignored, and the superclass is still notified below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The local constants shadow the class fields of the same names; the codes matched
			// here are the 1 and 2 that showDialog actually passes.
			case SELECT_PIC_BY_PICK_PHOTO:
				Uri uri = data.getData();
				this.startPhotoZoom(uri);
				break;
			case SELECT_PIC_BY_TACK_PHOTO:
				// The camera wrote to the fixed file given as EXTRA_OUTPUT in showDialog, so the
				// image is read from that path rather than from data; both names must stay
				// identical.
				File tempFile = new File(Environment
						.getExternalStorageDirectory() + "/temp_20150824.jpg");
				this.startPhotoZoom(Uri.fromFile(tempFile));
				break;
			case 3:
				// Overlay covers the screen during the upload; every branch that does not upload
				// cancels it again.
				dialog.show();
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						// 裁剪未返回图片时不上传
						if (photo == null) {
							dialog.cancel();
							break;
						}
						// Quality 100 keeps the 400x300 crop at full JPEG quality, and the bytes
						// are buffered in memory so the upload can stream them.
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
						// 压缩后的图片转为输入流用于上传
						in = new ByteArrayInputStream(os.toByteArray());
						// The upload blocks, so it runs off the UI thread; image is replaced by
						// the server's reply, and message 2 then removes the overlay.
						new Thread(new Runnable() {
							@Override
							public void run() {
								image = UploadFile
										.uploadFile(getString(R.string.service)
												+ "ReturnPhoto", in);
								Message message = handler.obtainMessage(2);
								handler.sendMessage(message);
							}
						}).start();
						// The preview is set immediately, before the upload thread has returned,
						// so the picture can show while image still holds its previous value.
						if (photo != null) {
							@SuppressWarnings("deprecation")
							Drawable drawable = new BitmapDrawable(photo);
							myinfo_store_private_add_picture
									.setBackgroundDrawable(drawable);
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
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 截取图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Sends the picked or captured image to the system crop action with request code 3, which
		// onActivityResult case 3 handles.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		// return-data makes the cropped bitmap come back in the result extras under "data", which
		// is where case 3 reads it.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 显示图片的对话框
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图片出处");

		// 拍照
		builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 拍照

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Full-size output goes to a fixed file in external storage, and request code 2
				// routes the result to the camera branch of onActivityResult.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(),
						"temp_20150824.jpg")));
				startActivityForResult(intent, 2);
			}
		});
		// 相片
		builder.setNeutralButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				// 从相册中选择照片

				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Request code 1 routes the gallery result, whose chosen image arrives as
				// data.getData().
				startActivityForResult(intent, 1);

			}
		});
		// 返回
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.cancel();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * 日期选择框
	 */
	@SuppressLint("SimpleDateFormat")
	public void dateTimePickerDialog(final TextView textView) {
		// The picker opens on today's date each time, not on the date currently shown in the
		// label.
		calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months start at 0, hence the +1. For example monthOfYear 2
						// and dayOfMonth 5 give "-03-05" after the year, with zero padding below
						// 10.
						int month = monthOfYear + 1;
						textView.setText(year + "-"
								+ (month < 10 ? "0" + month : month) + "-"
								+ (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
					}
				}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
	
	/**
	 * 设置图片方法
	 * 
	 * @param imgUrl
	 */
	@SuppressWarnings("deprecation")
	private void setPicture(ImageView imageView, String imgUrl) {
		// Loads a server-relative path by prefixing the picture service URL, with stub, empty and
		// error drawables as fallbacks.
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		// 显示的图片参数
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		// A radius of 0 draws square corners, and memory plus disc caching lets a repeated load of
		// the same URL skip the network.
		Tools.imageLoader
				.displayImage(getString(R.string.servicePictrue) + imgUrl,
						imageView, options, animateFirstListener);
	}

	// Fades an image in only the first time its URI finishes loading. Later loads of the same URI
	// are shown without animation.
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener instance for the life of the process, and
		 * wrapped in a synchronized list so concurrent calls don't corrupt it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The URI is recorded after the 500 ms fade starts, so each URI animates at
					// most once per process.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
