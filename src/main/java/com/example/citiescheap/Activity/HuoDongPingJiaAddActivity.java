/*
 * Lets a user write a review of one activity, with up to three pictures. Tapping a picture slot
 * stores 1 to 3 in photoID and offers the camera or the gallery. Either choice goes to the crop
 * screen, and the cropped bitmap is uploaded on a worker thread; the returned path is kept in
 * picPath1, picPath2 or picPath3. Submitting sends the text, the IDs and the joined paths on
 * another thread. handler, built in onCreate, runs on the main thread: message 2 carries the
 * server reply, and message 3 closes the busy dialog.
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

/** 
 * 名称：HuoDongPingJiaAddActivity 
 * 描述：新增评论
 */
@SuppressLint("HandlerLeak")
public class HuoDongPingJiaAddActivity extends Activity implements View.OnClickListener {

	private String activityId;//接收到的活动ID
	private ImageView huodong_pingjia_back_add;//返回按钮
	private TextView pingjia_Btn;//评论按钮
	private EditText huodong_pingjia_edit;//评论内容
	private ImageView huodong_pingjia_get_photo_1;//评论图片1
	private ImageView huodong_pingjia_get_photo_2;//评论图片2
	private ImageView huodong_pingjia_get_photo_3;//评论图片3
	
	private String picPath1;
	private String picPath2;
	private String picPath3;
	private String userID;
	private String contents;
	/**
	 * Reused on every submit; addPingjia empties it before it joins the paths.
	 */
	private StringBuilder image = new StringBuilder();
	
	/** 拍照 */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 6;
    /** 从相册中选取 */
    public static final int SELECT_PIC_BY_PICK_PHOTO = 7;
    /**
     * Holds the JPEG bytes of the latest crop; the upload thread reads them from this field.
     */
    private InputStream in;
	/**
	 * Set by the last tap on a picture slot. While it is still 0, an upload stores no path and
	 * shows no preview.
	 */
	private int photoID = 0;
	
	private Dialog dialog;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huodong_details_pingjia_add);
		
		// Busy overlay, shown while a cropped picture uploads. It is built once here and reused
		// for every upload.
		this.dialog = new Dialog(HuoDongPingJiaAddActivity.this, R.style.activity_translucent);//透明
	    this.dialog.setContentView(R.layout.activity_pop_window);
	    
	    if(savedInstanceState != null){
			this.activityId = savedInstanceState.getString("activityId", "");
		}
		else{
			//接收到页面穿过来的ID
			Bundle bundle = this.getIntent().getExtras();
			this.activityId = bundle.getString("activityId");
		}
	   //userID
	   SharedPreferences user_sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
	   // Empty string when no user ID is stored; the value is sent unchanged.
	   this.userID = user_sp.getString("userid", "");
	   
		
		//点击返回上一页
		this.huodong_pingjia_back_add = (ImageView) this.findViewById(R.id.huodong_pingjia_back_add);
		this.huodong_pingjia_back_add.setOnClickListener(this);
		
		//评论内容
		this.huodong_pingjia_edit = (EditText) this.findViewById(R.id.huodong_pingjia_edit);
		this.huodong_pingjia_edit.setOnClickListener(this);
		
		//第一条图片
		this.huodong_pingjia_get_photo_1 = (ImageView) this.findViewById(R.id.huodong_pingjia_get_photo_1);
		this.huodong_pingjia_get_photo_1.setOnClickListener(this);
		
		//第二条图片
		this.huodong_pingjia_get_photo_2 = (ImageView) this.findViewById(R.id.huodong_pingjia_get_photo_2);
		this.huodong_pingjia_get_photo_2.setOnClickListener(this);
				
		//第三条图片
		this.huodong_pingjia_get_photo_3 = (ImageView) this.findViewById(R.id.huodong_pingjia_get_photo_3);
		this.huodong_pingjia_get_photo_3.setOnClickListener(this);
		
		//点击评论按钮
		this.pingjia_Btn = (TextView) this.findViewById(R.id.huodong_pingjia_Btn);
		this.pingjia_Btn.setOnClickListener(this);
		
		// Must exist before either worker thread posts. Both threads start only from user actions,
		// after onCreate has returned.
		this.handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				//增加评论
				case 2:
					if(msg.obj != null){
						// The reply is a JSONArray; toString turns it back into JSON text, which
						// JSON_JXpingjia parses again. A null reply gives no toast and leaves the
						// button as it was.
						JSON_JXpingjia(msg.obj.toString());
					}
					break;

				case 3: {
					dialog.cancel();
				}
				break;
				default:
					break;
				}
			};
		};
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("activityId", this.activityId);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 设置监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回上一页
		case R.id.huodong_pingjia_back_add:
			finish();
			break;
			
		//点击图片1
		case R.id.huodong_pingjia_get_photo_1:
			photoID = 1;
			this.showDialog();
			break;
			
		//点击图片2
		case R.id.huodong_pingjia_get_photo_2:
			photoID = 2;
            showDialog();
			break;
			
		//点击图片3
		case R.id.huodong_pingjia_get_photo_3:
			photoID = 3;
            showDialog();
			break;
			
		//提交评论
		case R.id.huodong_pingjia_Btn:
			// The text is read on the main thread before the worker starts, so the request sends
			// the text as it was at the tap.
			this.contents = this.huodong_pingjia_edit.getText().toString();
			addPingjia();
			break;
			
		default:
			break;
		}
		
	}
	
	
	/**
	 * 执行增加评论操作
	 */
	private void addPingjia(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends userid, activityid, parentid (the same user ID again), contents and image
				// to the review endpoint.
				String uri = getString(R.string.service)+"AddCityActivityReview"; 
				Map<String , String> params = new HashMap<String , String>();
				// 用户ID
				params.put("userid", userID);
				// 活动ID
				params.put("activityid", activityId);
				// 回复讲者的id 
				params.put("parentid", userID);
				// 评论内容
				params.put("contents", contents);
				// 图片以逗号分开图片地址 
				image.setLength(0);
				// Only non-empty paths are joined, with a comma between neighbours only. Example:
				// picPath1 unset, picPath2 "a.jpg" and picPath3 "b.jpg" give "a.jpg,b.jpg". With
				// no pictures the value is an empty string.
				if(picPath1 != null && !picPath1.equals("")){
					image.append(picPath1);
				}
				if(picPath2 != null && !picPath2.equals("")){
					if(image.length() > 0){
						image.append(",");
					}
					image.append(picPath2);
				}
				if(picPath3 != null && !picPath3.equals("")){
					if(image.length() > 0){
						image.append(",");
					}
					image.append(picPath3);
				}
				params.put("image", image.toString());
				
				// Blocking request. Its result, possibly null, goes to handler as message 2 so the
				// main thread can act on it.
				JSONArray jsonArray = HttpUtils.requestMethod(uri, params);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * 处理返回结果
	 * @param pingjia
	 */
	private void JSON_JXpingjia(String pingjia){
		try {
			JSONArray jsar = new JSONArray(pingjia);
			// An empty array carries no status, so the button's clickable state does not change.
			if(jsar.length() == 0){
				Toast.makeText(this, "服务器未返回任何数据！", Toast.LENGTH_SHORT).show();
			}else{
				for(int i = 0 ; i < jsar.length() ; i++){
					JSONObject jsob = (JSONObject) jsar.get(i);
					// Column1 "1" means the review was stored, and the screen closes. "2" means
					// the activity is not finished, and the submit button is disabled. Any other
					// value re-enables the button so the user can submit again.
					String Column1 = jsob.getString("Column1");
					//评论成功
					if(Column1 != null && Column1.trim().equals("1")){
						Toast.makeText(this, "感谢您的评论！", Toast.LENGTH_SHORT).show();
						finish();
					}
					//活动未完成
					else if(Column1 != null && Column1.trim().equals("2")){
						this.pingjia_Btn.setClickable(false);
						Toast.makeText(this, "活动尚未完成，不能评价！", Toast.LENGTH_SHORT).show();
					}
					else{
						this.pingjia_Btn.setClickable(true);
						Toast.makeText(this, "请重新评论！", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	/** 
     * 弹出选择图片对话框
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setTitle("选择图片出处");

        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                    int which) {
            	// The camera writes its full-size picture to a fixed file in the root of external
            	// storage. Request 2 in onActivityResult reads the same path, so the two names
            	// must stay equal.
            	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"temp_20150824.jpg")));
				// Request codes: 1 is the gallery, 2 the camera, 3 the crop screen.
				// onActivityResult switches on these values.
				startActivityForResult(intent, 2);// 采用ForResult打开
            }
        });
        builder.setNeutralButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            	Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, gallery or crop screen leaves the slot, its path and the dialog
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 如果是直接从相册获取
            case 1:
                // The gallery result's data URI points at the chosen picture, which is sent
                // straight to cropping.
                startPhotoZoom(data.getData());
                break;
            // 如果是调用相机拍照时
            case 2:
                File temp = new File(
                        Environment.getExternalStorageDirectory() + "/temp_20150824.jpg");
                startPhotoZoom(Uri.fromFile(temp));
                break;
            // 取得裁剪后的图片
            case 3:
            	// The busy dialog is shown before the data check. When data, its extras or the
            	// cropped image is missing it is closed below. Otherwise message 3 from the upload
            	// thread closes it.
            	this.dialog.show();
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.getParcelable("data") != null) {
                        Bitmap photo = extras.getParcelable("data");

                        //压缩为JPEG数据流
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Quality 100 compresses the 200 by 200 crop at the highest JPEG quality
                        // setting before upload.
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        this.in = new ByteArrayInputStream(baos.toByteArray());
                        
                        //执行上传操作，完成后由handler关闭对话框
                        final int slot = photoID;
                        new Thread(new Runnable() {
							@Override
							public void run() {
								//上传
								String tempPath = UploadFile.uploadFile(getString(R.string.service)+"ReturnPhoto", in);
								
								// The slot is taken when the upload starts, so tapping another
								// slot before it finishes does not move the path to that slot.
								if(slot == 1){
									picPath1 = tempPath;
								}
								else if(slot == 2){
									picPath2 = tempPath;
								}
								else if(slot == 3){
									picPath3 = tempPath;
								}
								
								// Sent after the path is stored, so the slot's path is set by the
								// time the dialog closes.
								Message message = handler.obtainMessage(3);
							    handler.sendMessage(message);
								
							}
						}).start();
                        

                        // The preview is set at once on the main thread, before the upload ends.
                        // photoID still equals slot here because both are read in the same call.
                        if(photo != null){
                        	/** 此处利用Drawable */
                        	Drawable drawable = new BitmapDrawable(photo);
                        	if(photoID == 1){
                        		this.huodong_pingjia_get_photo_1.setBackgroundDrawable(drawable);
                        		
                        	}else if(photoID == 2){
                        		this.huodong_pingjia_get_photo_2.setBackgroundDrawable(drawable);
                        		
                        	}else if(photoID == 3){
                        		this.huodong_pingjia_get_photo_3.setBackgroundDrawable(drawable);
                        		
                        	}
                        }
                        break;
                    }
                }
                this.dialog.cancel();

                break;
            }
        }
        // Runs for every result, including cancelled ones and unknown request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startPhotoZoom(Uri uri) {
        /** 此处剪切完成后会直接打开第三个Case..case3:if (data != null)这个判断 */
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Asks the crop screen for a square 1:1 crop scaled to 200 by 200 and returned as a bitmap
        // in the result's "data" extra. Request 3 in onActivityResult reads that extra.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        // 直接裁剪获取
        startActivityForResult(intent, 3);
    }

}
