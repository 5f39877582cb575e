/*
 * Lets the user rate and comment on each item of one order, attach up to three cropped photos per
 * item, and send all reviews in a single request. onCreate builds one bean per goods id from the
 * launching intent and gives the list to the adapter. A photo goes through showDialog, then camera
 * or gallery, then startPhotoZoom, then onActivityResult, which uploads it on a worker thread;
 * handler message 1 then stores the returned path in the bean selected by PingGoodsID and photoID.
 * On submit, onClick joins every bean's fields into four "-DIV-" separated strings,
 * addGoodsPingjia posts them off the main thread, and handler message 0 parses the reply.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.PingJiaListGoodsAdapter;
import com.example.citiescheap.Bean.pingjiaListGoodsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.UploadFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PingJiaListGoodsActivity extends ActionBarActivity implements View.OnClickListener {
	private ImageView goods_pingjia_back_listgoods;
	private TextView goods_pingjia_listgoods_title;
	private ListView List_pingjia_listgoods;
	private Button pingjia_listgoods_tijiao;
	/**
	 * Goods ids and names from the intent extras "list" and "list2"; both are passed to the
	 * adapter.
	 */
	private ArrayList<String> listgoodsid;
	private ArrayList<String> listgoodsname;
	private List<pingjiaListGoodsBean> pingjiaList;
	private Handler handler;
	private String userID;
	private String goodsid;
	/**
	 * Order number from the intent; it is sent unchanged with the submission.
	 */
	private String orderNo;
	private String contents;
	private String imagestr;
	/**
	 * Joined per-item star levels, built in onClick and read by the worker thread in
	 * addGoodsPingjia.
	 */
	private String StarLevle; 
	/**
	 * Server paths of freshly uploaded photos; at most one is set per upload, and handler case 1
	 * resets all three to null.
	 */
	private String picPath1, picPath2, picPath3;
	/**
	 * Selects which of the three photo slots (1 to 3) an upload or preview fills; any other value
	 * leaves every slot untouched.
	 */
	public int photoID = 0;
	/**
	 * Index into pingjiaList of the item whose photos are being edited.
	 */
	public int PingGoodsID = 0;
	public ImageView pingjia_get_photo_1, pingjia_get_photo_2,
			pingjia_get_photo_3;
	private Dialog dialog; // 提示框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pingjia_list_goods_list);
		pingjiaList = new ArrayList<pingjiaListGoodsBean>();
		
		dialog = new Dialog(this, R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		
		goods_pingjia_back_listgoods = (ImageView) findViewById(R.id.goods_pingjia_back_listgoods);
		goods_pingjia_listgoods_title = (TextView) findViewById(R.id.goods_pingjia_listgoods_title);
		List_pingjia_listgoods = (ListView) findViewById(R.id.List_pingjia_listgoods);
		pingjia_listgoods_tijiao = (Button) findViewById(R.id.pingjia_listgoods_tijiao);
		
		// Falls back to an empty string when no user id has been saved.
		userID = getSharedPreferences("userInfo", MODE_PRIVATE).getString("userid", "");
		Bundle extras = getIntent().getExtras();
		listgoodsid = extras.getStringArrayList("list");
		listgoodsname = extras.getStringArrayList("list2");
		orderNo = extras.getString("orderNo");
		// One bean per goods id, in the same order, so index i of pingjiaList matches
		// listgoodsid.get(i); that is the index PingGoodsID selects.
		if (listgoodsid != null && listgoodsid.size() > 0) {
			for (int i = 0; i < listgoodsid.size(); i++){
				pingjiaListGoodsBean pingjiaGoods = new pingjiaListGoodsBean(0,listgoodsid.get(i),"");
				pingjiaList.add(pingjiaGoods);
			}
			
		}
		PingJiaListGoodsAdapter adapter = new PingJiaListGoodsAdapter(this,
				listgoodsid ,listgoodsname,pingjiaList,List_pingjia_listgoods);
		List_pingjia_listgoods.setAdapter(adapter);
		// Runs on the main thread and receives results from worker threads: what 0 carries the
		// submission reply, what 1 signals a finished photo upload.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						// msg.obj is the JSONArray from HttpUtils; toString turns it back into
						// JSON text for JSON_JXpingjia.
						String pingjia = msg.obj.toString();
						JSON_JXpingjia(pingjia);
						break;
					// Runs after a photo upload. It copies the picture path just set into the bean
					// at PingGoodsID and clears it, then closes the waiting dialog that was opened
					// in onActivityResult.
					case 1:
						if (picPath1 != null && !picPath1.trim().equals("")) {
							pingjiaListGoodsBean pingjiaGoods = pingjiaList.get(PingGoodsID);
							pingjiaGoods.setPicture1(picPath1);
						}
						if (picPath2 != null && !picPath2.trim().equals("")) {
							pingjiaListGoodsBean pingjiaGoods = pingjiaList.get(PingGoodsID);
							pingjiaGoods.setPicture2(picPath2);
						}
						if (picPath3 != null && !picPath3.trim().equals("")) {
							pingjiaListGoodsBean pingjiaGoods = pingjiaList.get(PingGoodsID);
							pingjiaGoods.setPicture3(picPath3);
						}
						picPath1 = picPath2 = picPath3 = null;
						dialog.cancel();
						break;
				}
			}
		};
	};
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.goods_pingjia_back_listgoods:
				finish();
				break;
			case R.id.pingjia_listgoods_tijiao:
				// 每次提交都重新拼接，避免重复提交时累加上一次的数据
				goodsid = null;
				contents = null;
				imagestr = null;
				StarLevle = null;
				// Joins in item order. With goods ids A and B and levels 5 and 3, goodsid becomes
				// "A-DIV-B" and StarLevle becomes "5-DIV-3".
				for(int i=0;i<pingjiaList.size();i++){
					//商品ID
					if(goodsid != null && !goodsid.equals("")){
						goodsid += "-DIV-" + pingjiaList.get(i).getGoodsid();
					}else{
						goodsid = pingjiaList.get(i).getGoodsid();
					}
					//评论
					if(i > 0){
						contents += "-DIV-" + pingjiaList.get(i).getContent();
					}else{
						contents = pingjiaList.get(i).getContent();
					}
					//图片3张
					if(imagestr != null && !imagestr.equals("")){
						// Each item contributes its three picture paths joined by commas, and
						// items are separated by "-DIV-".
						imagestr += "-DIV-" + pingjiaList.get(i).getPicture1() + "," + pingjiaList.get(i).getPicture2() +"," + pingjiaList.get(i).getPicture3();
					}else{
						imagestr = pingjiaList.get(i).getPicture1() + "," + pingjiaList.get(i).getPicture2() +"," + pingjiaList.get(i).getPicture3();
					}
					
					//商品的评分等级
					if(StarLevle != null && !StarLevle.equals("")){
						StarLevle += "-DIV-" + String.valueOf(pingjiaList.get(i).getLevel());
					}else{
						StarLevle = String.valueOf(pingjiaList.get(i).getLevel());
					}
					
				}
				
				addGoodsPingjia();
				break;
		}
	}

	/**
	 * The network call runs on a new thread because it blocks. The reply goes back through the
	 * handler so that the UI is only touched on the main thread.
	 */
	private void addGoodsPingjia() {
		new Thread(new Runnable() {
			public void run() {
				final String uri = getString(R.string.service)
						+ "AddGoodsEvaluation";
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userID);
				params.put("goodscodnum", goodsid);
				params.put("StarLevle", StarLevle);
				params.put("orderNo", orderNo);
				params.put("contents", contents);
				params.put("image", imagestr);
				JSONArray jsonArray = HttpUtils.requestMethod(uri,
						params);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Expects an array of objects whose "Column1" is "1" on success. Success shows thanks and
	 * closes the screen. Any other value is shown with a retry message, and an empty array counts
	 * as a failure.
	 */
	private void JSON_JXpingjia(String pingjia) {
		try {
			JSONArray jsar = new JSONArray(pingjia);
			if (jsar.length() == 0) {
				Toast.makeText(PingJiaListGoodsActivity.this, "评价失败！",Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jso = (JSONObject) jsar.get(i);
					String result = jso.getString("Column1");
					if (result != null && result.trim().equals("1")) {
						Toast.makeText(PingJiaListGoodsActivity.this,"感谢您的评论！", Toast.LENGTH_SHORT).show();
						this.finish();
					}else{
						Toast.makeText(PingJiaListGoodsActivity.this,"请重新评论！" + result, Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request codes: 2 is the camera, which writes to a fixed file on external storage, and 1 is
	 * the gallery picker. onActivityResult uses both codes to find the image it should crop.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);// 提示框
		builder.setTitle("选择图片出处");
		builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(),
						"temp_20150824.jpg")));
				startActivityForResult(intent, 2);
			}
		}).setNeutralButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
			}
		}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.cancel();
				return;
			}
		}).create();
		builder.show();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) { // 如果返回码是可以用的
			switch (requestCode) {
				case 1:
					startPhotoZoom(data.getData()); // 剪辑图片
					break;
				case 2:
					// Reads back the same file path that the camera intent in showDialog was told
					// to write to.
					File temp = new File(Environment.getExternalStorageDirectory() + "/temp_20150824.jpg");
					startPhotoZoom(Uri.fromFile(temp)); // 裁剪图片
					break;
				case 3:
					// The waiting dialog stays open until handler case 1 closes it after the
					// upload, or until one of the branches below finds no cropped bitmap.
					dialog.show();
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras != null && extras.getParcelable("data") != null) {
							Bitmap photo = extras.getParcelable("data");
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// Compresses the cropped bitmap to JPEG at full quality and wraps the
							// bytes in a stream held in the field in, which the upload thread
							// reads.
							photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							in = new ByteArrayInputStream(baos.toByteArray());
							new Thread(new Runnable() {
								public void run() {
									String tempPath = UploadFile.uploadFile(getString(R.string.service)+ "ReturnPhoto", in);
									if (photoID == 1) {
										picPath1 = tempPath;
									}else if (photoID == 2) {
										picPath2 = tempPath;
									}else if (photoID == 3) {
										picPath3 = tempPath;
									}
									Message message = handler.obtainMessage(1);
									handler.sendMessage(message);
								}
							}).start();
							// The preview is set right away on the main thread while the upload is
							// still running, both in the bean at PingGoodsID and on the matching
							// ImageView.
							if (photo != null) {
								Drawable drawable = new BitmapDrawable(photo);
								if (photoID == 1) {
									pingjiaList.get(PingGoodsID).setDrawable1(drawable);
									pingjia_get_photo_1.setBackgroundDrawable(drawable);
								} else if (photoID == 2) {
									pingjiaList.get(PingGoodsID).setDrawable2(drawable);
									pingjia_get_photo_2.setBackgroundDrawable(drawable);
								} else if (photoID == 3) {
									pingjiaList.get(PingGoodsID).setDrawable3(drawable);
									pingjia_get_photo_3.setBackgroundDrawable(drawable);
								}
							}
						} else {
							dialog.cancel();
						}
					}else{
						dialog.cancel();
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Holds the stream for the most recent crop. Each new crop result replaces it.
	 */
	private InputStream in;

	/**
	 * Asks for a 1:1 crop scaled to 200 by 200 with "return-data" set, so the bitmap comes back in
	 * the result extras under "data", which is where case 3 of onActivityResult reads it.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200); // 输出图片大小
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
}
