/*
 * Lets a seller create a new goods entry or edit an existing one, and posts the form to the
 * server. onCreate wires the views and reads the category and goods id from the saved state or the
 * launching intent. It then starts worker threads that fetch the seller id, the category list and,
 * in edit mode, the current goods record. Every reply comes back through one main-thread Handler,
 * which fills the form and closes the loading dialog. Pictures go through camera or album, then
 * the system crop, then an upload whose returned path lands in the slot named by the shared tag
 * field, and the save button validates the form and posts it on a background thread.
 */
package com.example.citiescheap.Fragment.Store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.MySpinnerAdapter;
import com.example.citiescheap.Bean.Question;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.UploadFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * 新增商品
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class AddGoods extends Activity implements View.OnClickListener {

	// Created in onCreate before any worker thread starts, because every thread in this class
	// posts its result here.
	private Handler handler;

	private TextView Imag_Store_AddGoods_title;
	private ImageView Imag_Store_AddGoods_back;
	private EditText Edit_Store_AddGoods_Name;
	private EditText Edit_Store_AddGoods_Brife;
	private EditText Edit_Store_AddGoods_Price;
	private EditText Edit_Store_AddGoods_KuCun;
	private EditText Edit_Store_AddGoods_Num;
	private TextView Edit_Store_AddGoods_Params;
	private TextView Edit_Store_AddGoods_details;

	private TextView Edit_Store_AddGoods_Starttime;
	private ImageView Edit_Store_AddGoods_Starttime_img;
	private TextView Edit_Store_AddGoods_Endtime;
	private ImageView Edit_Store_AddGoods_Endtime_img;

	private ImageView store_goods_picture1;
	private ImageView store_goods_picture2;
	private ImageView store_goods_picture3;
	private ImageView store_goods_picture4;
	
	private TextView store_goods_picture_txt1;
	private TextView store_goods_picture_txt2;
	private TextView store_goods_picture_txt3;
	private TextView store_goods_picture_txt4;
	
	private TextView Text_Store_AddGoods_AddBtn;// 添加商品按钮
	private Spinner Spinner_Store_AddGoods_Xiala;
	// Rebuilt each time the category reply arrives, over the fresh listall.
	private MySpinnerAdapter adapter;
	// Position 0 is always a placeholder row with an empty id, so server category i sits at
	// spinner position i + 1.
	private List<Question> listall = new ArrayList<Question>();
	// 运费单独添加布局
	private RelativeLayout Rela_Store_AddGoods_Yf;
	private EditText Edit_Store_AddGoods_Yf;
	private CheckBox Edit_Store_AddGoods_Yes;
	private CheckBox Edit_Store_AddGoods_No;
	// 快递单独添加布局
	private LinearLayout Liear_Store_AddGoods_By;
	private CheckBox Edit_Store_AddGoods_By_Yes;
	private CheckBox Edit_Store_AddGoods_By_No;

	private String name;// 商品名
	private String sellerID;// 所属商家
	// Kept in step with the delivery checkboxes in onClick; save() falls back to "0" when it is
	// null, empty or the text "null".
	private String isdelivery = "0";// 是否送货(0否，1是)
	private String isfs = "0";// 是否包邮(0否，1是)
	private String postage = "0";// 运费
	private String brife;// 简介
	private String goodsId;// 商品ID
	private String goodstype; // 产品的分类ID
	private String price;// 产品的价格（元）
	private String amount;// 产品库存
	private String purchamount;// 产品已购买量
	private String details;// 产品的详细说明
	private String parameters;// 商品参数
	private String starttime;// 开始日期
	private String endtime;// 结束日期

	// Server-side path of slot 1, taken from the upload reply or from MainFigure and set to "" on
	// delete. A non-empty value makes a click on the slot open the delete/replace dialog and puts
	// the slot into the saved image string.
	private String picPath1;// 图片
	private String picPath2;// 图片
	private String picPath3;// 图片
	private String picPath4;// 图片
	// Caption of slot 1, read back from its text view when the save button is pressed.
	private String picPathTxt1;// 图片
	private String picPathTxt2;// 图片
	private String picPathTxt3;// 图片
	private String picPathTxt4;// 图片

	// Translucent loading dialog shown at start and again for each upload; messages 3, 5 and 12
	// and both category-reply paths cancel it.
	private Dialog dialog;
	// Picture slot (1 to 4) that the current pick, crop, upload or delete acts on; onClick sets
	// it, and the upload thread reads it only when the upload returns.
	private int tag = 0;
	private Calendar calendar;
	// Date format yyyy-MM-dd, used both to trim server dates and to match the text the date picker
	// writes.
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	public static final int SELECT_PIC_BY_TACK_PHOTO = 6;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 7;

	private String userID;
	// Spinner position to preselect; stays 0 (the placeholder) unless a category name matches
	// goodstype.
	private int index = 0;
	private Drawable drawable;
	// JPEG bytes of the cropped bitmap, passed to the upload thread through this field.
	private InputStream in;
	// Built on the main thread by the save click and read later by the save thread.
	private StringBuilder imageBuilder;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_goods_add);

		// The dialog is shown before any request starts, so the screen stays covered until a reply
		// cancels it.
		dialog = new Dialog(this, R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		dialog.show();

		store_goods_picture1 = (ImageView) findViewById(R.id.store_goods_picture1);
		store_goods_picture1.setOnClickListener(this);
		store_goods_picture_txt1 = (TextView) findViewById(R.id.store_goods_picture_txt1);
		
		store_goods_picture2 = (ImageView) findViewById(R.id.store_goods_picture2);
		store_goods_picture2.setOnClickListener(this);
		store_goods_picture_txt2 = (TextView) findViewById(R.id.store_goods_picture_txt2);
		
		store_goods_picture3 = (ImageView) findViewById(R.id.store_goods_picture3);
		store_goods_picture3.setOnClickListener(this);
		store_goods_picture_txt3 = (TextView) findViewById(R.id.store_goods_picture_txt3);
		
		store_goods_picture4 = (ImageView) findViewById(R.id.store_goods_picture4);
		store_goods_picture4.setOnClickListener(this);
		store_goods_picture_txt4 = (TextView) findViewById(R.id.store_goods_picture_txt4);

		Spinner_Store_AddGoods_Xiala = (Spinner) findViewById(R.id.Spinner_Store_AddGoods_Xiala);

		Edit_Store_AddGoods_Name = (EditText) findViewById(R.id.Edit_Store_AddGoods_Name);
		Edit_Store_AddGoods_Price = (EditText) findViewById(R.id.Edit_Store_AddGoods_Price);
		Edit_Store_AddGoods_KuCun = (EditText) findViewById(R.id.Edit_Store_AddGoods_KuCun);
		Edit_Store_AddGoods_Brife = (EditText) findViewById(R.id.Edit_Store_AddGoods_Brife);
		Edit_Store_AddGoods_Num = (EditText) findViewById(R.id.Edit_Store_AddGoods_Num);

		Edit_Store_AddGoods_Starttime = (TextView) findViewById(R.id.Edit_Store_AddGoods_Starttime);
		Edit_Store_AddGoods_Starttime.setOnClickListener(this);
		Edit_Store_AddGoods_Starttime_img = (ImageView) findViewById(R.id.Edit_Store_AddGoods_Starttime_img);
		Edit_Store_AddGoods_Starttime_img.setOnClickListener(this);
		Edit_Store_AddGoods_Endtime = (TextView) findViewById(R.id.Edit_Store_AddGoods_Endtime);
		Edit_Store_AddGoods_Endtime.setOnClickListener(this);
		Edit_Store_AddGoods_Endtime_img = (ImageView) findViewById(R.id.Edit_Store_AddGoods_Endtime_img);
		Edit_Store_AddGoods_Endtime_img.setOnClickListener(this);

		Imag_Store_AddGoods_title = (TextView) findViewById(R.id.Imag_Store_AddGoods_title);
		Imag_Store_AddGoods_back = (ImageView) findViewById(R.id.Imag_Store_AddGoods_back);
		Imag_Store_AddGoods_back.setOnClickListener(this);
		Text_Store_AddGoods_AddBtn = (TextView) findViewById(R.id.Text_Store_AddGoods_AddBtn);
		Text_Store_AddGoods_AddBtn.setOnClickListener(this);

		// 运费单独添加布局
		Rela_Store_AddGoods_Yf = (RelativeLayout) findViewById(R.id.Rela_Store_AddGoods_Yf);
		Edit_Store_AddGoods_Yf = (EditText) findViewById(R.id.Edit_Store_AddGoods_Yf);
		Edit_Store_AddGoods_Yes = (CheckBox) findViewById(R.id.Edit_Store_AddGoods_Yes);
		Edit_Store_AddGoods_Yes.setOnClickListener(this);
		Edit_Store_AddGoods_No = (CheckBox) findViewById(R.id.Edit_Store_AddGoods_No);
		Edit_Store_AddGoods_No.setOnClickListener(this);
		// 快递单独添加布局
		Liear_Store_AddGoods_By = (LinearLayout) findViewById(R.id.Liear_Store_AddGoods_By);
		Edit_Store_AddGoods_By_Yes = (CheckBox) findViewById(R.id.Edit_Store_AddGoods_By_Yes);
		Edit_Store_AddGoods_By_Yes.setOnClickListener(this);
		Edit_Store_AddGoods_By_No = (CheckBox) findViewById(R.id.Edit_Store_AddGoods_By_No);
		Edit_Store_AddGoods_By_No.setOnClickListener(this);

		Edit_Store_AddGoods_Params = (TextView) findViewById(R.id.Edit_Store_AddGoods_Params);
		Edit_Store_AddGoods_details = (TextView) findViewById(R.id.Edit_Store_AddGoods_details);

		// The user id comes from the "userInfo" preferences and is empty when none is stored; both
		// the seller lookup and the category request send it.
		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		userID = preferences.getString("userid", "");

		// After recreation the values written by onSaveInstanceState are used; otherwise the
		// launching intent must carry extras, since getExtras() is read without a null check.
		if (savedInstanceState != null) {
			goodstype = savedInstanceState.getString("type", "");
			goodsId = savedInstanceState.getString("goodcodnum", "");
		} else {
			Bundle bundle = this.getIntent().getExtras();
			goodstype = bundle.getString("type", "");
			goodsId = bundle.getString("goodcodnum", "");
		}

		// Message codes this handler expects: 1 is the category list as text, 3 means a picture
		// upload finished, 4 is the save reply, 5 is the goods details, 7 to 10 are bitmaps for
		// picture slots 1 to 4, 11 is the user info holding the seller id, and 12 means the category
		// request failed. It runs on the main thread, so the worker threads hand every view update
		// to it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Cases for which msg.obj is expected to be null skip a check; those that use it
				// guard with a null test, except case 1, which calls toString() on it.
				switch (msg.what) {
				// 图片上传完毕
				case 3:
					dialog.cancel();
					break;
				// 下载指定id的商品信息
				case 5:
					try {
						if (msg.obj != null) {
							JSONArray jsonArray = (JSONArray) msg.obj;
							JSONObject jsonObject = (JSONObject) jsonArray.get(0);
							if (jsonObject != null) {
								// 更新显示图片
								String image = jsonObject.getString("MainFigure");
								if (image != null && !image.trim().equals("") && !image.trim().equals("null")) {
									// 图片之间用；分隔
									String[] goodsArr = image.split(";");
									// Segment i of MainFigure fills slot i + 1, and segments past
									// the fourth are ignored. Within a segment, the text before
									// the first comma is the server path shown through setPicture,
									// and the text after it is the caption. For
									// "a.jpg,front;b.jpg," slot 1 gets path a.jpg with caption
									// front, and slot 2 gets b.jpg with no caption, because split
									// drops the trailing empty piece.
									for (int i = 0; i < goodsArr.length; i++) {
										if (i == 0) {
											String goodInfo = goodsArr[0];
											if (goodInfo != null && !goodInfo.trim().equals("")
													&& !goodInfo.trim().equals("null")) {
												String[] goodInfos = goodInfo.trim().split(",");
												for (int j = 0; j < goodInfos.length; j++) {
													if (j == 0 && goodInfos[0] != null && !goodInfos[0].trim().equals("") && !goodInfos[0].trim().equals("null")) {
														picPath1 = goodInfos[0].trim();
														setPicture(store_goods_picture1, picPath1);
													} else if(j==1){
														if (goodInfos[1] != null && !goodInfos[1].trim().equals("") && !goodInfos[1].trim().equals("null")) {
															picPathTxt1 = goodInfos[1].trim();
															store_goods_picture_txt1.setText(picPathTxt1);
														}
													}
												}
											}
										} else if (i == 1) {
											String goodInfo = goodsArr[1];
											if (goodInfo != null && !goodInfo.trim().equals("")
													&& !goodInfo.trim().equals("null")) {
												String[] goodInfos = goodInfo.trim().split(",");
												for (int j = 0; j < goodInfos.length; j++) {
													if (j == 0 && goodInfos[0] != null && !goodInfos[0].trim().equals("") && !goodInfos[0].trim().equals("null")) {
														picPath2 = goodInfos[0].trim();
														setPicture(store_goods_picture2, picPath2);
													} else if(j==1){
														if (goodInfos[1] != null && !goodInfos[1].trim().equals("") && !goodInfos[1].trim().equals("null")) {
															picPathTxt2 = goodInfos[1].trim();
															store_goods_picture_txt2.setText(picPathTxt2);
														}
													}
												}
											}
										} else if (i == 2) {
											String goodInfo = goodsArr[2];
											if (goodInfo != null && !goodInfo.trim().equals("")
													&& !goodInfo.trim().equals("null")) {
												String[] goodInfos = goodInfo.trim().split(",");
												for (int j = 0; j < goodInfos.length; j++) {
													if (j == 0 && goodInfos[0] != null && !goodInfos[0].trim().equals("") && !goodInfos[0].trim().equals("null")) {
														picPath3 = goodInfos[0].trim();
														setPicture(store_goods_picture3, picPath3);
													} else if(j==1){
														if (goodInfos[1] != null && !goodInfos[1].trim().equals("") && !goodInfos[1].trim().equals("null")) {
															picPathTxt3 = goodInfos[1].trim();
															store_goods_picture_txt3.setText(picPathTxt3);
														}
													}
												}
											}
										} else if (i == 3) {
											String goodInfo = goodsArr[3];
											if (goodInfo != null && !goodInfo.trim().equals("")
													&& !goodInfo.trim().equals("null")) {
												String[] goodInfos = goodInfo.trim().split(",");
												for (int j = 0; j < goodInfos.length; j++) {
													if (j == 0 && goodInfos[0] != null && !goodInfos[0].trim().equals("") && !goodInfos[0].trim().equals("null")) {
														picPath4 = goodInfos[0].trim();
														setPicture(store_goods_picture4, picPath4);
													} else if(j==1){
														if (goodInfos[1] != null && !goodInfos[1].trim().equals("") && !goodInfos[1].trim().equals("null")) {
															picPathTxt4 = goodInfos[1].trim();
															store_goods_picture_txt4.setText(picPathTxt4);
														}
													}
												}
											}
										}
									}
								}

								// These replace the ids from the intent and from message 11, so
								// the seller id is decided by whichever of messages 5 and 11 is
								// handled last.
								goodsId = jsonObject.getString("goodcodnum");
								sellerID = jsonObject.getString("ShopCodnum");

								name = jsonObject.getString("commodity");
								// Each text field is filled only when the server value is neither
								// empty nor the literal text "null"; otherwise the layout default
								// stays.
								if (name != null && !name.trim().equals("") && !name.trim().equals("null")) {
									Edit_Store_AddGoods_Name.setText(name);
								}

								brife = jsonObject.getString("profile");
								if (brife != null && !brife.trim().equals("") && !brife.trim().equals("null")) {
									Edit_Store_AddGoods_Brife.setText(brife);
								}

								price = jsonObject.getString("price");
								if (price != null && !price.trim().equals("") && !price.trim().equals("null")) {
									Edit_Store_AddGoods_Price.setText(price);
								}

								amount = jsonObject.getString("amount");
								if (amount != null && !amount.trim().equals("") && !amount.trim().equals("null")) {
									Edit_Store_AddGoods_KuCun.setText(amount);
								}

								purchamount = jsonObject.getString("purchamount");
								if (purchamount != null && !purchamount.trim().equals("")
										&& !purchamount.trim().equals("null")) {
									Edit_Store_AddGoods_Num.setText(purchamount);
								}

								// Only a value of "1" turns on the delivery box, shows the
								// free-shipping row and reads isfs and postage; any other value
								// leaves the form in its not-delivered state.
								isdelivery = jsonObject.getString("isdelivery");
								if (isdelivery != null && isdelivery.trim().equals("1")) {
									Edit_Store_AddGoods_Yes.setChecked(true);
									Edit_Store_AddGoods_No.setChecked(false);

									isfs = jsonObject.getString("isfs");
									if (isdelivery != null && isdelivery.trim().equals("1")) {
										Liear_Store_AddGoods_By.setVisibility(View.VISIBLE);
										Edit_Store_AddGoods_Yes.setChecked(true);
										Edit_Store_AddGoods_No.setChecked(false);
										postage = jsonObject.getString("postage");
										// The postage row is shown and filled only when the server
										// gives a non-empty postage.
										if (postage != null && !postage.trim().equals("") && !postage.trim().equals("null")) {
											Rela_Store_AddGoods_Yf.setVisibility(View.VISIBLE);
											Edit_Store_AddGoods_Yf.setText(postage);
										} 
									}
								}

								starttime = jsonObject.getString("starttime");
								if (starttime != null && !starttime.trim().equals("")
										&& !starttime.trim().equals("null")) {
									try {
										// Parsing with df and formatting again keeps only the
										// year-month-day prefix, dropping any time part the server
										// appends; a parse failure leaves the layout text in
										// place.
										Edit_Store_AddGoods_Starttime.setText(df.format(df.parse(starttime)));
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}

								endtime = jsonObject.getString("endtime");
								if (endtime != null && !endtime.trim().equals("") && !endtime.trim().equals("null")) {
									try {
										Edit_Store_AddGoods_Endtime.setText(df.format(df.parse(endtime)));
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}

								parameters = jsonObject.getString("goodsparameters");
								if (parameters != null && !parameters.trim().equals("")
										&& !parameters.trim().equals("null")) {
									Edit_Store_AddGoods_Params.setText(parameters);
								}

								details = jsonObject.getString("details");
								if (details != null && !details.trim().equals("") && !details.trim().equals("null")) {
									Edit_Store_AddGoods_details.setText(details);
								}
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Placed after the catch, so the dialog closes even when the record could not
					// be read.
					dialog.cancel();
					break;
				// Cases 7 to 10 set the matching slot background from a Bitmap and ignore a null
				// payload.
				case 7:
					if (msg.obj != null)
						store_goods_picture1.setBackgroundDrawable(new BitmapDrawable((Bitmap) msg.obj));
					break;
				case 8:
					if (msg.obj != null)
						store_goods_picture2.setBackgroundDrawable(new BitmapDrawable((Bitmap) msg.obj));
					break;
				case 9:
					if (msg.obj != null)
						store_goods_picture3.setBackgroundDrawable(new BitmapDrawable((Bitmap) msg.obj));
					break;
				case 10:
					if (msg.obj != null)
						store_goods_picture4.setBackgroundDrawable(new BitmapDrawable((Bitmap) msg.obj));
					break;
				// 从用户信息中取得商家id
				case 11:
					try {
						if (msg.obj != null) {
							JSONArray jsonArray = (JSONArray) msg.obj;
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							if (jsonObject != null) {
								// Only a non-empty, non-"null" seller id replaces the current one,
								// so a failed lookup keeps whatever message 5 may have set.
								if (jsonObject.getString("sellerCodnum") != null
										&& !jsonObject.getString("sellerCodnum").trim().equals("")
										&& !jsonObject.getString("sellerCodnum").trim().equals("null")) {
									sellerID = jsonObject.getString("sellerCodnum");
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					// A null reply is passed through, and JSON_JXResult reports it as a failure.
					JSON_JXResult((JSONArray) msg.obj);
					break;
				case 1:
					// msg.obj is the raw response body string sent by getGoodsTypes.
					JSON_JXGoodsTypes(msg.obj.toString());
					break;
				case 12:
					dialog.cancel();
					Toast.makeText(AddGoods.this, "连接超时，请检查网络连接！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		// 根据用户id查询商家id
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The reply may be null; case 11 checks for that before reading it.
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service) + "GetUserInfoById", "userid",
						userID);
				Message message = handler.obtainMessage(11);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();

		// 取出数据
		if (goodsId != null && !goodsId.trim().equals("") && !goodsId.trim().equals("null")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONArray jsonArray = HttpUtils.requestMethod(
							getString(R.string.service) + "GetGoodsDetailsByCodnum", "goodcodnum", goodsId);
					Message message = handler.obtainMessage(5);
					message.obj = jsonArray;
					handler.sendMessage(message);
				}
			}).start();

			Imag_Store_AddGoods_title.setText("商品修改");
			Text_Store_AddGoods_AddBtn.setText("确认修改");
		}
		// Runs in both modes, and its reply cancels the dialog, so in edit mode the dialog can
		// close before the goods details arrive.
		getGoodsTypes();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving the category and goods id lets onCreate restore the edit target after the
		// activity is recreated.
		outState.putString("type", goodstype);
		outState.putString("goodcodnum", goodsId);
		super.onSaveInstanceState(outState);
	}

	// 加载所有商品类型---------------------------------------------------------------
	private void toShowSpinnerAll() {
		adapter = new MySpinnerAdapter(listall, AddGoods.this);
		Spinner_Store_AddGoods_Xiala.setAdapter(adapter);
		// The selection is set before the listener is attached, and index points past the
		// placeholder when a category name matched.
		Spinner_Store_AddGoods_Xiala.setSelection(index, true);
		Spinner_Store_AddGoods_Xiala.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Stores the row's id, not its name, so picking the placeholder row gives an empty
				// category id.
				goodstype = listall.get(arg2).getId() + "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		dialog.cancel();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_Store_AddGoods_back:
			finish();
			break;
		// 图片1点击事件------------------------------------------------------------------
		case R.id.store_goods_picture1:
			// The slot number is recorded first because every later step (chooser, crop, upload,
			// delete) reads tag. A filled slot offers delete or replace, and an empty slot goes
			// straight to the source chooser.
			tag = 1;
			if (picPath1 != null && !picPath1.trim().equals("") && !picPath1.trim().equals("null"))
				deleteImage();
			else
				showDialog();
			break;
		// 图片2点击事件------------------------------------------------------------------
		case R.id.store_goods_picture2:
			tag = 2;
			if (picPath2 != null && !picPath2.trim().equals("") && !picPath2.trim().equals("null"))
				deleteImage();
			else
				showDialog();
			break;
		// 图片3点击事件------------------------------------------------------------------
		case R.id.store_goods_picture3:
			tag = 3;
			if (picPath3 != null && !picPath3.trim().equals("") && !picPath3.trim().equals("null"))
				deleteImage();
			else
				showDialog();
			break;
		// 图片4点击事件------------------------------------------------------------------
		case R.id.store_goods_picture4:
			tag = 4;
			if (picPath4 != null && !picPath4.trim().equals("") && !picPath4.trim().equals("null"))
				deleteImage();
			else
				showDialog();
			break;
		// 时间控件点击事件------------------------------------------------------------------
		case R.id.Edit_Store_AddGoods_Starttime:
			dateTimePickerDialog(Edit_Store_AddGoods_Starttime);
			break;
		case R.id.Edit_Store_AddGoods_Starttime_img:
			// The icon resets the text to the placeholder, which the save step turns into an empty
			// date.
			Edit_Store_AddGoods_Starttime.setText("请选择开始日期");
			break;
		case R.id.Edit_Store_AddGoods_Endtime:
			dateTimePickerDialog(Edit_Store_AddGoods_Endtime);
			break;
		case R.id.Edit_Store_AddGoods_Endtime_img:
			Edit_Store_AddGoods_Endtime.setText("请选择截止日期");
			break;
		// 运费单独添加布局------------------------------------------------------------------
		case R.id.Edit_Store_AddGoods_Yes:
			// The delivery Yes and No boxes act as a pair: checking one unchecks the other and
			// unchecking one checks the other. Turning delivery on shows the free-shipping row
			// with its yes box checked. Turning it off sets isfs and postage to "0" and hides both
			// rows.
			if (((CheckBox) v).isChecked()) {
				Edit_Store_AddGoods_No.setChecked(false);
				isdelivery = "1";
				Liear_Store_AddGoods_By.setVisibility(View.VISIBLE);
				Edit_Store_AddGoods_By_No.setChecked(false);
				Edit_Store_AddGoods_By_Yes.setChecked(true);
			} else {
				Edit_Store_AddGoods_No.setChecked(true);
				isdelivery = "0";
				isfs = "0";
				Edit_Store_AddGoods_Yf.setText("0");
				Rela_Store_AddGoods_Yf.setVisibility(View.GONE);
				Liear_Store_AddGoods_By.setVisibility(View.GONE);
			}
			break;
		case R.id.Edit_Store_AddGoods_No:
			if (((CheckBox) v).isChecked()) {
				Edit_Store_AddGoods_Yes.setChecked(false);
				// 是否送货
				isdelivery = "0";
				// 是否包邮
				isfs = "0";
				Edit_Store_AddGoods_Yf.setText("0");
				Rela_Store_AddGoods_Yf.setVisibility(View.GONE);
				Liear_Store_AddGoods_By.setVisibility(View.GONE);
			} else {
				Edit_Store_AddGoods_Yes.setChecked(true);
				isdelivery = "1";
				Liear_Store_AddGoods_By.setVisibility(View.VISIBLE);
				Edit_Store_AddGoods_By_No.setChecked(false);
				Edit_Store_AddGoods_By_Yes.setChecked(true);
			}
			break;
		// 快递单独添加布局------------------------------------------------------------------
		case R.id.Edit_Store_AddGoods_By_Yes:
			// The free-shipping pair follows the same rule. Yes sets isfs to "1", sets postage to
			// 0 and hides the postage row. No sets isfs to "0" and shows the postage row for
			// entry.
			if (((CheckBox) v).isChecked()) {
				// 是否包邮
				isfs = "1";
				Edit_Store_AddGoods_By_No.setChecked(false);
				Rela_Store_AddGoods_Yf.setVisibility(View.GONE);
				Edit_Store_AddGoods_Yf.setText("0");
			} else {
				// 是否包邮
				isfs = "0";
				Edit_Store_AddGoods_By_No.setChecked(true);
				Rela_Store_AddGoods_Yf.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.Edit_Store_AddGoods_By_No:
			if (((CheckBox) v).isChecked()) {
				// 是否包邮
				isfs = "0";
				Edit_Store_AddGoods_Yf.setText("0");
				Edit_Store_AddGoods_By_Yes.setChecked(false);
				Rela_Store_AddGoods_Yf.setVisibility(View.VISIBLE);
			} else {
				// 是否包邮
				isfs = "1";
				Edit_Store_AddGoods_By_Yes.setChecked(true);
				Rela_Store_AddGoods_Yf.setVisibility(View.GONE);
			}
			break;
		// 保存商品按钮------------------------------------------------------------------
		case R.id.Text_Store_AddGoods_AddBtn:
			// All values are read at click time into the shared fields that the save thread uses
			// later.
			name = Edit_Store_AddGoods_Name.getText().toString();
			price = Edit_Store_AddGoods_Price.getText().toString();
			amount = Edit_Store_AddGoods_KuCun.getText().toString();
			purchamount = Edit_Store_AddGoods_Num.getText().toString();
			brife = Edit_Store_AddGoods_Brife.getText().toString();
			parameters = Edit_Store_AddGoods_Params.getText().toString();
			details = Edit_Store_AddGoods_details.getText().toString();
			postage = Edit_Store_AddGoods_Yf.getText().toString();

			starttime = Edit_Store_AddGoods_Starttime.getText().toString();
			// The placeholder text means no date was picked, so the server receives an empty
			// string.
			if (starttime != null && starttime.trim().equals("请选择开始日期"))
				starttime = "";

			endtime = Edit_Store_AddGoods_Endtime.getText().toString();
			if (endtime != null && endtime.trim().equals("请选择截止日期"))
				endtime = "";
			
			picPathTxt1 = store_goods_picture_txt1.getText().toString();
			picPathTxt2 = store_goods_picture_txt2.getText().toString();
			picPathTxt3 = store_goods_picture_txt3.getText().toString();
			picPathTxt4 = store_goods_picture_txt4.getText().toString();

			// Name, then price, then stock are checked in that order. The first failure shows an
			// error on its field, and break leaves the switch without saving.
			if (name == null || name.equals("")) {
				Edit_Store_AddGoods_Name.setError("商品名不能为空！");
				break;
			}

			if (price.trim() == null || price.trim().equals("")) {
				Edit_Store_AddGoods_Price.setError("商品价格不能为空！");
				break;
			}

			if (amount.trim() == null || amount.trim().equals("")) {
				Edit_Store_AddGoods_KuCun.setError("商品库存不能为空！");
				break;
			}

			// Rebuilds MainFigure as "path,caption" for each slot with a path, joined by ";",
			// skipping empty slots. With slots 1 and 3 filled the result is "p1,c1;p3,c3", so
			// after reloading, the third picture appears in slot 2 because parsing is positional.
			imageBuilder = new StringBuilder();
			if (picPath1 != null && !picPath1.trim().equals("")) {
				imageBuilder.append(picPath1).append(",").append(picPathTxt1);
			}
			if (picPath2 != null && !picPath2.trim().equals("")) {
				if (imageBuilder.length() > 0) {
					imageBuilder.append(";").append(picPath2).append(",").append(picPathTxt2);
				} else {
					imageBuilder.append(picPath2).append(",").append(picPathTxt2);
				}
			}
			if (picPath3 != null && !picPath3.trim().equals("")) {
				if (imageBuilder.length() > 0) {
					imageBuilder.append(";").append(picPath3).append(",").append(picPathTxt3);
				} else {
					imageBuilder.append(picPath3).append(",").append(picPathTxt3);
				}
			}
			if (picPath4 != null && !picPath4.trim().equals("")) {
				if (imageBuilder.length() > 0) {
					imageBuilder.append(";").append(picPath4).append(",").append(picPathTxt4);
				} else {
					imageBuilder.append(picPath4).append(",").append(picPathTxt4);
				}
			}
			// At least one picture is required before anything is sent.
			if (imageBuilder.length() == 0) {
				Toast.makeText(AddGoods.this, "至少上传一张图片!", Toast.LENGTH_SHORT).show();
				break;
			}
			save();
			break;
		}
	}

	// 添加和修改商品信息---------------------------------------------------------------------------
	private void save() {
		// Runs off the main thread because HttpUtils.requestMethod performs network I/O; the reply
		// goes back as message 4.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Null id and category become empty strings, and blank or "null" delivery values
				// become "0". The server's reply code then tells an add (1) from a modify (2).
				Map<String, String> params = new HashMap<String, String>();
				params.put("ShopCodnum", sellerID);
				params.put("MainFigure", imageBuilder.toString());
				params.put("commodity", name);
				params.put("profile", brife);
				params.put("price", price);
				params.put("amount", amount);
				params.put("purchamount", purchamount);
				params.put("goodsparameters", parameters);
				params.put("details", details);
				// 商品ID为空时传空串
				if (goodsId == null)
					goodsId = "";
				params.put("goodscodnum", goodsId);
				// 商品类别
				if (goodstype == null)
					goodstype = "";
				params.put("goodstype", goodstype);

				if (isdelivery == null || isdelivery.trim().equals("") || isdelivery.trim().equals("null"))
					isdelivery = "0";
				params.put("isdelivery", isdelivery);
				if (isfs == null || isfs.trim().equals("") || isfs.trim().equals("null"))
					isfs = "0";
				params.put("isfs", isfs);
				if (postage == null || postage.trim().equals("") || postage.trim().equals("null"))
					postage = "0";
				params.put("postage", postage);
				params.put("starttime", starttime);
				params.put("endtime", endtime);

				// The full parameter map is posted to the AddGoods endpoint under the service base
				// URL.
				JSONArray jsonArr = HttpUtils.requestMethod(getString(R.string.service) + "AddGoods", params);
				Message message = handler.obtainMessage(4);
				message.obj = jsonArr;
				handler.sendMessage(message);
			}
		}).start();
	}

	// 处理添加或修改商品的返回结果------------------------------------------------------------
	private void JSON_JXResult(JSONArray jsonArr) {
		String Column1;
		// Only the first object's Column1 is read. "1" and "2" show success and close the screen,
		// any other value shows a failure toast and keeps the form for a retry, and a null or
		// empty reply shows the failure toast with "null".
		if (jsonArr != null && jsonArr.length() > 0) {
			try {
				Column1 = ((JSONObject) jsonArr.get(0)).getString("Column1");
				System.out.println("---Column1----" + Column1);
				if (Column1 != null && Column1.trim().equals("1")) {
					Toast.makeText(AddGoods.this, "商品添加成功!", Toast.LENGTH_SHORT).show();
					finish();
				} else if (Column1 != null && Column1.trim().equals("2")) {
					Toast.makeText(AddGoods.this, "商品修改成功!", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(AddGoods.this, "操作失败!", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A reply without Column1 is only logged, with no toast.
				e.printStackTrace();
			}
		} else {
			Toast.makeText(AddGoods.this, "操作失败!null", Toast.LENGTH_SHORT).show();
		}
	}

	// 商品分类请求接口
	private void getGoodsTypes() {
		// Issues a plain GET with the user id in the query string. Tools.timeout is used for both
		// the connect and read timeouts.
		new Thread(new Runnable() {
			public void run() {
				URL url;
				HttpURLConnection conn = null;
				BufferedReader br = null;
				try {
					// On an exception the category list and spinner are not built; an IO failure
					// sends message 12.
					url = new URL(getString(R.string.service) + "GetMySellerGoodstype?userid=" + userID);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					String line = null;
					// Lines are concatenated without separators, which is enough for the JSON
					// array parsed later.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					ir.close();
					br.close();
					// The body string is sent as message 1 and parsed on the main thread by
					// JSON_JXGoodsTypes.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(12);
				} finally {
					// The reader is closed here again so that it is also released when an
					// exception skips the close calls above.
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null)
						conn.disconnect();
				}
			}
		}).start();
	}

	// 接受商品分类结果
	public void JSON_JXGoodsTypes(String string) {
		// Always starts a new list with the placeholder first. A row whose typename equals the
		// current goodstype sets index to its position and replaces goodstype with that row's id.
		// With goodstype "Food" and rows {7, Clothes}, {9, Food}, index becomes 2 and goodstype
		// becomes "9".
		listall = new ArrayList<Question>();
		Question question = new Question("", "请选择分类");
		listall.add(question);
		try {
			JSONArray jsar = new JSONArray(string);
			if (jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String id = jsob.getString("id");
					String typename = jsob.getString("typename");
					if (goodstype != null && typename != null && typename.equals(goodstype)) {
						index = i + 1;
						goodstype = id;
					}
					Question question2 = new Question(id, typename);
					listall.add(question2);
				}
				toShowSpinnerAll();
			} else {
				Toast.makeText(AddGoods.this, "暂无分类数据！", Toast.LENGTH_SHORT).show();
			}
			// The dialog is cancelled on every path through this method, including the parse-error
			// path below.
			dialog.cancel();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(AddGoods.this, "暂无分类数据！", Toast.LENGTH_SHORT).show();
			dialog.cancel();
		}
	}

	// 选择、拍照与裁剪图片的回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pick, capture or crop results fall through to super without any action.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// 从相册选图片
				startPhotoZoom(data.getData());
				break;
			case 2:
				// 选择拍照
				File temp = new File(Environment.getExternalStorageDirectory() + "/temp_20150824.jpg");
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case 3:
				// The dialog stays open during the upload and is closed by message 3. A crop
				// result without a bitmap closes it at once.
				dialog.show();
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = (Bitmap) extras.getParcelable("data");
						if (photo == null) {
							dialog.cancel();
							break;
						}
						// 将图片转换成的二进制流
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						in = new ByteArrayInputStream(baos.toByteArray());
						// 上传图片-----------------------------------------------------
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The upload returns the server path, which is stored in the slot
								// chosen by tag; message 3 then closes the dialog.
								String picPath = UploadFile.uploadFile(getString(R.string.service) + "ReturnPhoto", in);
								if (tag == 1)
									picPath1 = picPath;
								else if (tag == 2)
									picPath2 = picPath;
								else if (tag == 3)
									picPath3 = picPath;
								else if (tag == 4)
									picPath4 = picPath;
								Message message = handler.obtainMessage(3);
								handler.sendMessage(message);
							}
						}).start();

						// The local bitmap is shown at once as the slot background, before the
						// upload finishes.
						if (photo != null) {
							Drawable drawable = new BitmapDrawable(photo);
							if (tag == 1)
								store_goods_picture1.setBackgroundDrawable(drawable);
							else if (tag == 2)
								store_goods_picture2.setBackgroundDrawable(drawable);
							else if (tag == 3)
								store_goods_picture3.setBackgroundDrawable(drawable);
							else if (tag == 4)
								store_goods_picture4.setBackgroundDrawable(drawable);
						}
					} else
						dialog.cancel();
				} else
					dialog.cancel();
				break;
			}
		}
		// Called for every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 对图像进行剪切
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 4:3 crop scaled to 400 by 300. return-data makes the
		// bitmap come back in the "data" extra that request 3 reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	// 弹窗更改图片出处--------------------------------------------------------------------
	private void deleteImage() {
		// Offers replace, delete or back for the slot in tag. Replace opens the source chooser for
		// the same slot. Delete empties the path and restores the add-photo drawable but leaves
		// the caption text, which save then skips because the path is empty.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("删除或是替换图片?");
		builder.setPositiveButton("替换", new DialogInterface.OnClickListener() {// 点击替换按钮
			public void onClick(DialogInterface dialog, int which) {
				showDialog();
				dialog.cancel();
			}
		}).setNeutralButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (tag == 1) {
					picPath1 = "";
					store_goods_picture1.setBackgroundResource(R.drawable.take_photo_add_1);
				} else if (tag == 2) {
					picPath2 = "";
					store_goods_picture2.setBackgroundResource(R.drawable.take_photo_add_1);
				} else if (tag == 3) {
					picPath3 = "";
					store_goods_picture3.setBackgroundResource(R.drawable.take_photo_add_1);
				} else if (tag == 4) {
					picPath4 = "";
					store_goods_picture4.setBackgroundResource(R.drawable.take_photo_add_1);
				}
				dialog.cancel();
			}
		}).setNegativeButton("返回", new DialogInterface.OnClickListener() {// 点击取消按钮
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();// 创建
		builder.show();
	}

	// 弹窗选择图片出处------------------------------------------------------------------
	private void showDialog() {
		// The camera choice writes to a fixed file on external storage, later read under request
		// 2; the album choice picks from external images under request 1.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图片出处");
		builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {// 点击确认按钮
			public void onClick(DialogInterface dialog, int which) {
				// 调用系统的拍照功能
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"temp_20150824.jpg")));
				startActivityForResult(intent, 2);
			}
		}).setNeutralButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 打开手机的图片库
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
			}
		}).setNegativeButton("返回", new DialogInterface.OnClickListener() {// 点击取消按钮
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();// 创建
		builder.show();
	}

	// 时间calendar
	public void dateTimePickerDialog(final TextView textView) {
		// Opens on today's date. The listener adds 1 to the zero-based month and pads month and
		// day to two digits, so month index 2 and day 5 become "-03-05", matching the df format.
		calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				int monthOfYear1 = monthOfYear + 1;
				textView.setText(year + "-" + (monthOfYear1 < 10 ? "0" + monthOfYear1 : monthOfYear1) + "-"
						+ (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	// 下载图片---------------------------------------------------------------
	private void setPicture(ImageView imageView, String imageUrl) {
		// Loads a server picture into a slot, using stub, empty and error drawables and caching in
		// memory and on disk. The relative path is appended to the servicePictrue base URL.
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + imageUrl, imageView, options,
				animateFirstListener);
	}

	// Fades an image in over 500 ms only the first time its URI finishes loading. The URI list is
	// static, so it is shared by every instance of this activity in the process, and a repeat load
	// shows the picture without the fade.
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
