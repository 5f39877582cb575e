/*
 * Shows and edits a user's profile, reading the user id from saved state or the launching intent.
 * On creation it fetches the profile on a worker thread and posts the JSON array to a main-thread
 * Handler, which fills the form. Text watchers check nickname, real name and email against
 * patterns and switch the save button's clickability. An avatar change goes from camera or gallery
 * through the system crop screen to JPEG compression and an upload thread; the returned path is
 * stored in portrait and shown again through the Handler. Saving sends every field, portrait
 * included, from another worker thread, and a success reply closes the screen.
 */
package com.example.citiescheap.Activity.Account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.RegUtils;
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
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新个人信息
 */

@SuppressLint({ "HandlerLeak", "SdCardPath", "SimpleDateFormat" })
public class UpdateUserInfoActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	// Runs on the main thread and receives worker results by what code: 1 for the loaded profile,
	// POST_UPLOAD for a finished avatar upload and 6 for the save reply. It is assigned in
	// onCreate before the fetch thread starts, so that thread always finds it set.
	private Handler handler;

	// 头像
	private ImageView imageView;

	// 昵称
	private EditText user_info_nickname;

	// 真实姓名
	private EditText user_info_realname;

	// 男
	private RadioButton Radio_User_Info_Sex_M;

	// 女
	private RadioButton Radio_User_Info_Sex_W;

	// 邮箱
	private EditText user_info_email;

	// 出生日期
	private TextView user_info_birth;

	// 输入流
	private InputStream in;

	// Loading dialog for the avatar upload. It is created when the crop result arrives and
	// cancelled by the POST_UPLOAD message or by an early exit on an empty crop result.
	private Dialog dialog;

	// 上传成功标识码
	private static final int POST_UPLOAD = 0x004;

	// 更新密码
	private ImageView Imag_MyInfo_Update_Password;

	// 返回
	private ImageView Imag_My_info_back;

	// 获取服务器绝对路径方面于回收服务器上的个人信息
	private String portrait;

	// 默认出生年月
	private Calendar calendar = Calendar.getInstance();
	// 接收传入用户id
	private String userid;

	// Last values read from the server reply or the form; worker threads read these fields when
	// they run. sex stays null until the reply or a radio click sets it, and the save request then
	// sends 男.
	private String nickname;
	private String name;
	private String sex;
	private String email;
	private String birthday;

	// 保存个人信息
	private Button user_info_update_btn;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 通知Activity去掉Bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, because Android refuses window
		// features once content has been set.
		setContentView(R.layout.activity_update_user_info);

		// Views are bound before the handler exists, so the profile reply always has fields to
		// fill.
		initView();

		// Restored state takes precedence, so the id kept by onSaveInstanceState survives
		// recreation. A missing key yields an empty string; with no extras at all userid stays
		// null, and in both cases no fetch runs.
		if (null != savedInstanceState) {
			userid = savedInstanceState.getString("userid", "");

		} else {
			Bundle extras = getIntent().getExtras();
			if (null != extras) {
				userid = extras.getString("userid", "");
			}
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (msg.obj != null) {
						try {
							// Only the first array element is read. An empty array or a missing
							// key makes get or getString throw JSONException, which is caught
							// below and stops filling the remaining fields.
							JSONObject jsonObject = (JSONObject) (((JSONArray) msg.obj)
									.get(0));
							if (null != jsonObject) {
								nickname = jsonObject.getString("Nickname");
								// A JSON null comes back from Android's getString as the text
								// "null", so it is skipped like an empty value.
								if (null != nickname
										&& !nickname.trim().equals("")
										&& !nickname.trim().equals("null")) {
									user_info_nickname.setText(nickname);
								}

								name = jsonObject.getString("name");
								if (null != name && !name.trim().equals("")
										&& !name.trim().equals("null")) {
									user_info_realname.setText(name);
								}

								sex = jsonObject.getString("sex");
								if (null != sex) {

									// check_2 marks the chosen button and check_1 the other. Any
									// other text keeps the default male mark set in initView.
									if (sex.trim().equals("男")) {
										Radio_User_Info_Sex_M
												.setBackgroundResource(R.drawable.check_2);
										Radio_User_Info_Sex_W
												.setBackgroundResource(R.drawable.check_1);
									} else if (sex.trim().equals("女")) {

										Radio_User_Info_Sex_W
												.setBackgroundResource(R.drawable.check_2);
										Radio_User_Info_Sex_M
												.setBackgroundResource(R.drawable.check_1);
									}
								}

								birthday = jsonObject.getString("birthday");
								if (null != birthday
										&& !birthday.trim().equals("")
										&& !birthday.trim().equals("null")) {
									try {
										// Parsing and reformatting shows the value as yyyy-MM-dd.
										// parse reads only from the start, so trailing time text
										// after the date is dropped. Text that cannot be parsed
										// leaves the field unchanged.
										SimpleDateFormat df = new SimpleDateFormat(
												"yyyy-MM-dd");
										Date date = df.parse(birthday);
										user_info_birth.setText(df.format(date));
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}

								email = jsonObject.getString("email");
								if (null != email && !email.trim().equals("")
										&& !email.trim().equals("null")) {
									user_info_email.setText(email);
								}

								// Kept even when empty because the save request sends portrait
								// back. setPicture puts the picture server base in front of it.
								portrait = jsonObject.getString("portrait");
								// 设置头像
								setPicture(imageView, portrait);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				// 上传照片成功
				case POST_UPLOAD:
					// 从新设置头像
					setPicture(imageView, portrait);
					dialog.cancel();
					break;
				case 3:
					user_info_email.setError(getResources().getString(
							R.string.user_email_edit));
					break;

				// An empty array means the server gave no answer. Otherwise Column1 equal to "1"
				// is success and closes the screen; any other value shows a failure message that
				// names a possibly used email.
				case 6:
					JSONArray state6 = (JSONArray) msg.obj;
					if (state6.length() == 0) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.server_not_resp),
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject me6 = (JSONObject) state6.get(0);
							if (me6 != null
									&& me6.getString("Column1").equals("1")) {
								Toast.makeText(UpdateUserInfoActivity.this,
										"修改成功!", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(UpdateUserInfoActivity.this,
										"修改个人信息失败,可能是邮箱已被使用!", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		};

		// 查询当前登录用户的个人信息
		if (null != userid && userid.trim().length() > 0) {
			// The request runs off the main thread. A null result is still posted, and case 1
			// ignores it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONArray jsonArray = HttpUtils.requestMethod(
							getString(R.string.service) + "GetUserinfo",
							"userid", userid);
					// 将获取的服务器数据回传到主线程
					Message message = handler.obtainMessage(1);
					message.obj = jsonArray;
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	// Binds the views, registers this activity as click listener and adds the three validating
	// watchers.
	private void initView() {
		// 修改密码
		Imag_MyInfo_Update_Password = (ImageView) findViewById(R.id.Imag_MyInfo_Update_Password);
		Imag_MyInfo_Update_Password.setOnClickListener(this);
		// 返回个人信息
		Imag_My_info_back = (ImageView) findViewById(R.id.Imag_My_info_back);
		Imag_My_info_back.setOnClickListener(this);

		// 保存用户信息
		user_info_update_btn = (Button) findViewById(R.id.user_info_update_btn);
		user_info_update_btn.setOnClickListener(this);

		imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setOnClickListener(this);

		// 昵称
		user_info_nickname = (EditText) findViewById(R.id.user_info_nickname);
		user_info_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean result = RegUtils.Regular(s.toString(),
						"^[a-zA-Z0-9\u4e00-\u9fa5]{1,20}$");
				if (!result) {
					user_info_nickname.setError(getString(R.string.question_answer_edit));
					user_info_update_btn.setClickable(false);
				} else {
					user_info_update_btn.setClickable(isInputValid());
				}
			}
		});

		// 真实姓名
		user_info_realname = (EditText) findViewById(R.id.user_info_realname);
		user_info_realname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean result = RegUtils.Regular(s.toString(),
						"^[a-zA-Z0-9\u4e00-\u9fa5]{1,20}$");
				if (!result) {
					user_info_realname
							.setError(getString(R.string.question_answer_edit));
					user_info_update_btn.setClickable(false);
				} else {
					user_info_update_btn.setClickable(isInputValid());
				}
			}
		});

		// 性別女
		Radio_User_Info_Sex_W = (RadioButton) findViewById(R.id.Radio_User_Info_Sex_W);
		Radio_User_Info_Sex_W.setOnClickListener(this);

		// 性別男
		Radio_User_Info_Sex_M = (RadioButton) findViewById(R.id.Radio_User_Info_Sex_M);
		// 性別默认为男
		Radio_User_Info_Sex_M.setBackgroundResource(R.drawable.check_2);
		Radio_User_Info_Sex_M.setOnClickListener(this);

		// 邮箱
		user_info_email = (EditText) findViewById(R.id.user_info_email);
		user_info_email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean result = RegUtils.Regular(s.toString(),
						"^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.[a-zA-Z0-9_-]+)+$");
				if (!result) {
					user_info_email.setError(getString(R.string.user_email_edit));
					user_info_update_btn.setClickable(false);
				} else {
					user_info_update_btn.setClickable(isInputValid());
				}
			}
		});

		// 日期
		user_info_birth = (TextView) findViewById(R.id.user_info_birth);
		user_info_birth.setOnClickListener(this);
	}

	// Checks all three fields, so fixing one field does not re-enable saving while another is
	// still invalid. Birthday and sex are not checked.
	private boolean isInputValid() {
		String nameReg = "^[a-zA-Z0-9\u4e00-\u9fa5]{1,20}$";
		return RegUtils.Regular(user_info_nickname.getText().toString(), nameReg)
				&& RegUtils.Regular(user_info_realname.getText().toString(), nameReg)
				&& RegUtils.Regular(user_info_email.getText().toString(),
						"^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.[a-zA-Z0-9_-]+)+$");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("userid", userid);
	}

	// Both item-selection callbacks are empty and only meet the interface.
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {
		case R.id.imageView:
			showDialog();
			break;
		// 男
		case R.id.Radio_User_Info_Sex_M:
			// Acts only when the radio reports itself checked after the click. The backgrounds
			// swap so the chosen option shows check_2.
			Boolean checked1 = ((RadioButton) v).isChecked();
			if (checked1) {
				Radio_User_Info_Sex_M.setBackgroundResource(R.drawable.check_2);
				Radio_User_Info_Sex_W.setBackgroundResource(R.drawable.check_1);
				sex = "男";
			}
			break;
		// 女
		case R.id.Radio_User_Info_Sex_W:
			Boolean checked2 = ((RadioButton) v).isChecked();
			if (checked2) {
				Radio_User_Info_Sex_M.setBackgroundResource(R.drawable.check_1);
				Radio_User_Info_Sex_W.setBackgroundResource(R.drawable.check_2);
				sex = "女";
			}
			break;

		case R.id.user_info_birth:
			dateTimePickerDialog();
			break;

		case R.id.user_info_update_btn:
			// Here only blank values are rejected; the pattern rules work only through the
			// clickability set by the watchers. break leaves the switch, so nothing is sent.
			nickname = user_info_nickname.getText().toString();
			if(null == nickname || nickname.trim().equals("")){
				user_info_nickname.setError(getResources().
                		getString(R.string.nickname_not_null));
				break;
            }

			name = user_info_realname.getText().toString();
			if(null == name || name.trim().equals("")){
				user_info_realname.setError(getResources().
                		getString(R.string.realname_not_null));
				break;
            }

			email = user_info_email.getText().toString();
			if (null == email || email.trim().equals("")) {
				user_info_email.setError("邮箱不能为空!");
			} else {
				birthday = user_info_birth.getText().toString();
				// The prompt text means no date was chosen, so the request sends an empty
				// birthday.
				if (null != birthday && birthday.trim().equals("点击选择时间")) {
					birthday = "";
				}
				
				// 保存个人资料
				if (null != userid && !userid.trim().equals("")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String, String> papams = new HashMap<String, String>();
							papams.put("userid", userid);
							papams.put("portrait", portrait);
							papams.put("nickname", nickname);
							papams.put("name", name);
							papams.put("sex", sex == null ? "男" : sex);
							papams.put("email", email);
							papams.put("birthday", birthday);
							JSONArray state6 = HttpUtils.requestMethod(
									getResources().getString(R.string.service)
											+ "UpdatePortrait", papams);
							if (null != state6) {
								Message message = handler.obtainMessage(6);
								message.obj = state6;
								handler.sendMessage(message);
							}
						}
					}).start();
				}
			}
			break;

		case R.id.Imag_My_info_back:
			finish();
			break;

		case R.id.Imag_MyInfo_Update_Password:
			// Passes the user id on and closes this screen, so leaving the password screen does
			// not return here.
			Intent intent = new Intent(this, UpdatePasswordActivity.class);
			intent.putExtra("userid", userid);
			startActivity(intent);
			finish();
			break;
		}
	}

	public static final int SELECT_PIC_BY_TACK_PHOTO = 6;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 7;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled pick, photo or crop does nothing. The
		// request codes are gallery 1, camera 2 and crop 3.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 如果是直接从相册获取
			case PHOTO_REQUEST_GALLERY:
				this.startPhotoZoom(data.getData());
				break;
			// 如果是调用相机拍照时
			case PHOTO_REQUEST_CAMERA:
				// Reads the same external-storage file that showDialog passed as EXTRA_OUTPUT,
				// because the full photo is written there and is not returned in data.
				File avatar = new File(
						Environment.getExternalStorageDirectory()
								+ "/temp_20150824.jpg");
				this.startPhotoZoom(Uri.fromFile(avatar));
				break;
			// 取得裁剪后的图片
			case PHOTO_REQUEST_CUT:
				// The dialog is shown before the checks, so each early exit below must cancel it.
				dialog = new Dialog(this, R.style.activity_translucent);
				dialog.setContentView(R.layout.activity_pop_window);
				dialog.show();
				if (data == null) {
					dialog.cancel();
					break;
				}
				Bundle extras = data.getExtras();
				if (extras == null || extras.getParcelable("data") == null) {
					dialog.cancel();
					break;
				}
				// The bitmap is compressed as JPEG at quality 100 into memory and kept in the in
				// field for the upload thread. The upload's return value becomes the new portrait,
				// and POST_UPLOAD is posted either way.
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					in = new ByteArrayInputStream(baos.toByteArray());

					// 请求服务器,上传图片
					new Thread(new Runnable() {
						@Override
						public void run() {
							portrait = UploadFile.uploadFile(
									getString(R.string.service)
											+ "ReturnPhoto", in);
							Message message = handler
									.obtainMessage(POST_UPLOAD);
							handler.sendMessage(message);
						}
					}).start();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 调用系统裁剪图片功能
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a square 1:1 crop scaled to 200 by 200. With return-data true the bitmap comes
		// back in the "data" extra that the crop case reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// 允许当前类接收回传结果的请求码
	private static final int PHOTO_REQUEST_GALLERY = 1;
	// 允许当前类接收回传结果的请求码
	private static final int PHOTO_REQUEST_CAMERA = 2;
	// 允许当前类接收回传结果的请求码
	private static final int PHOTO_REQUEST_CUT = 3;

	/**
	 * 提示对话选择图片
	 */
	private void showDialog() {
		// Camera writes its photo to a fixed file in external storage, gallery picks from the
		// media store, and the last button only closes the dialog. Each choice sets the request
		// code that onActivityResult branches on.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图片出处");
		builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								"temp_20150824.jpg")));
				startActivityForResult(i, PHOTO_REQUEST_CAMERA);
			}
		}).setNeutralButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				Intent i = new Intent(Intent.ACTION_PICK, null);
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(i, PHOTO_REQUEST_GALLERY);
			}
		}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.cancel();
			}
		}).create();
		builder.show();
	}

	/**
	 * 修改出生年月
	 */
	public void dateTimePickerDialog() {
		// Opens at the date held by calendar, set when the activity was created, not at the
		// birthday shown. monthOfYear is zero-based, so one is added and both parts are
		// zero-padded; for example monthOfYear 8 and dayOfMonth 3 give 09 and 03.
		DatePickerDialog dateTimePicKDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						int month = monthOfYear + 1;
						String monthStr = (month < 10) ? ("0" + month) : ""
								+ month;
						String dayStr = (dayOfMonth < 10) ? ("0" + dayOfMonth)
								: dayOfMonth + "";
						user_info_birth.setText(year + "-" + monthStr + "-"
								+ dayStr);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dateTimePicKDialog.show();
	}

	/**
	 * 设置头像
	 * 
	 * @param imageView
	 * @param imageUrl
	 */
	private void setPicture(ImageView imageView, String imageUrl) {
		// The URL is the picture server base followed by imageUrl. An empty URI or a failed load
		// shows head_icon, loading shows ic_stub, and the result is cached in memory and on disk
		// and drawn with rounded corners of radius 180.
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub) // 显示图片的加载图片
				.showImageForEmptyUri(R.drawable.head_icon)// 不存在的时候显示的图片
				.showImageOnFail(R.drawable.head_icon)// 加载失败显示的图片
				.cacheInMemory(true)// 启用内存缓存
				.cacheOnDisc(true)// 启用外存缓存
				.displayer(new RoundedBitmapDisplayer(180)) // 设置成圆角图片
				.build();
		Tools.imageLoader.displayImage(
				getString(R.string.servicePictrue) + imageUrl, imageView,
				options, animateFirstListener);
	}

	/**
	 * 图片加载第一次显示监听器
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener instance in the process and the fade plays
		 * only the first time each URI finishes loading. The synchronized wrapper makes each
		 * single contains or add call thread-safe.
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
					// 首次显示时播放淡入动画
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
