/*
 * Collects an errand booking (addresses, contact, phone, task and time) and posts it to the
 * AddCityService endpoint. onClick sends taps on the date field to dateTimePickerDialog, which
 * keeps the chosen moment in the time2 Calendar and the formatted date string. It sends taps on
 * submit through a login check and field validation before setAddNews runs the request on the
 * fragment's own thread pool. The server reply returns to the main-thread Handler as message 1 and
 * is read by JSON_JXIndustry, while a caught exception becomes message 2 and a timeout toast.
 * onPause and onStop shut the pool down, and setAddNews recreates it, so a submit after the
 * fragment resumes still has a live executor.
 */
package com.example.citiescheap.Fragment.TongChengFuWu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class CityPaoTuiYuYue extends Fragment implements View.OnClickListener{
	// 提交
	private TextView Text_City_PaoTui_TiJiao;
	// 跑腿日期
	private TextView Text_City_PaoTui_date;
	// 联系电话
	private EditText Edit_City_PaoTui_Phone;
	// 联系人
	private EditText Edit_City_PaoTui_Person;
	// 跑腿项目
	private EditText Edit_City_PaoTui_Name;
	// 我的地址
	private EditText Edit_City_PaoTui_MyAddess;
	// 跑腿地址
	private EditText Edit_City_PaoTui_PaoAddess;
	
	// These are snapshots of the form fields taken on submit; the worker thread reads these
	// strings, not the EditTexts.
	private String phone;
	private String person;
	private String myaddess;
	private String paoaddess;
	private String name;

	// 用来存储简单数据的对象
	private SharedPreferences sharedPreferences;
	//  用来存储用户Id
	private String userID;
	
	// 日期控件 
	private DatePicker datePicker;
	// 时间控件
	private TimePicker timePicker;
	// Formatted booking time. It stays null until the picker's OK button is pressed and is then
	// sent as servicetime.
	private String date;
	
	// 获取当前的时间和日期 
	private Calendar time2 = Calendar.getInstance(Locale.CHINA);
	// The pattern pads to 24-hour fields, so picking 9:05 gives "09:05". The seconds are never set
	// by the picker and keep the value captured when time2 was created.
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	// Owned by this fragment, unlike the shared Tools pool. It is replaced in setAddNews after a
	// shutdownNow.
	ExecutorService cachedThreadPool;
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_citypaotui_yuyue, null);
		// 读取登陆用户的ID
		sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");
		
		Text_City_PaoTui_TiJiao = (TextView) view.findViewById(R.id.Text_City_PaoTui_TiJiao);
		
		Text_City_PaoTui_date = (TextView) view.findViewById(R.id.Text_City_PaoTui_date);
		
		Edit_City_PaoTui_MyAddess= (EditText) view.findViewById(R.id.Edit_City_PaoTui_MyAddess);
		Edit_City_PaoTui_PaoAddess= (EditText) view.findViewById(R.id.Edit_City_PaoTui_PaoAddess);
		Edit_City_PaoTui_Person= (EditText) view.findViewById(R.id.Edit_City_PaoTui_Person);
		
		Edit_City_PaoTui_Phone= (EditText) view.findViewById(R.id.Edit_City_PaoTui_Phone);
		Edit_City_PaoTui_Name= (EditText) view.findViewById(R.id.Edit_City_PaoTui_Name);
		
		// 提交
		Text_City_PaoTui_TiJiao.setOnClickListener(this);
		// 日期和时间
		Text_City_PaoTui_date.setOnClickListener(this);
		
		// 初始化线程池
		cachedThreadPool = Executors.newCachedThreadPool();

		// Case 1 carries the raw response text, and JSON_JXIndustry does its own detached check.
		// Case 2 checks for a detached fragment here instead.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JXIndustry(msg.obj.toString());
					break;
				case 2:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "连接超时，请检查网络连接！", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		};
		return view;	
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Text_City_PaoTui_date:
			dateTimePickerDialog();
			break;
			// 提交
		case R.id.Text_City_PaoTui_TiJiao:
				myaddess = Edit_City_PaoTui_MyAddess.getText().toString();
				paoaddess = Edit_City_PaoTui_PaoAddess.getText().toString();
				person = Edit_City_PaoTui_Person.getText().toString();
				phone = Edit_City_PaoTui_Phone.getText().toString();
				name = Edit_City_PaoTui_Name.getText().toString();
				// Re-read at submit time so that a login completed in EntryActivity since
				// onCreateView is picked up.
				userID = sharedPreferences.getString("userid", "");
				// 用sharedPreference来存储有没有 存在userId 如果存在说明已经去登陆了，不存在说明还没有登陆
				if (userID!= null && !userID.equals("")) {
					// 已登陆去预约
					if(phone==null || phone.equals("")){
						Edit_City_PaoTui_Phone.setError("电话不能为空！");
					}else if(person==null || person.equals("")){
						Edit_City_PaoTui_Person.setError("联系人不能为空！");
					}else if(myaddess==null || myaddess.equals("")){
						Edit_City_PaoTui_MyAddess.setError("我的地址不能为空！");
					}else if(paoaddess==null || paoaddess.equals("")){
						Edit_City_PaoTui_PaoAddess.setError("跑腿地址地不能为空！");
					}else if(name==null || name.equals("")){
						Edit_City_PaoTui_Name.setError("联系人不能为空！");
					}else{
						// Reached only when all five text fields are non-empty; the booking time
						// is not checked.
						setAddNews();
					}
				} else {
					// 没有登陆去登陆，说明用户未登陆
					showdialog();
				}
			break;
		}
	}
	//登陆对话框显示
	private void showdialog() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(getActivity());
		alertbBuilder.setTitle("提示").setMessage("您尚未登陆,确定要登陆吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),
								EntryActivity.class);
						// Launches the login screen with request code 0.
						startActivityForResult(intent, 0);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		alertbBuilder.show();
	}
	
	// 日期选择控件
	public void dateTimePickerDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.date_timer_picker, null);
		// 获取时间和日期控件
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);

		// The 24-hour view matches the HH field used by the format.
		timePicker.setIs24HourView(true);
		timePicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						// These listeners update time2 as the user scrolls. Cancel does not undo
						// those changes, so the next dialog opens on the last scrolled values,
						// while the date string and label stay as they were.
						time2.set(Calendar.HOUR_OF_DAY, hourOfDay);
						time2.set(Calendar.MINUTE, minute);
					}
				});

		// Calendar.MONTH and DatePicker months are both zero-based, so the values pass through
		// unchanged in both directions.
		datePicker.init(time2.get(Calendar.YEAR), time2.get(Calendar.MONTH),
				time2.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						time2.set(Calendar.YEAR, year);
						time2.set(Calendar.MONTH, monthOfYear);
						time2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					}
				});

		timePicker.setCurrentHour(time2.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time2.get(Calendar.MINUTE));

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle("设置日期时间").setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK reads the pickers' final values straight into time2, then formats the
						// result once for both the date field and the label.
						time2.set(Calendar.YEAR, datePicker.getYear());
						time2.set(Calendar.MONTH, datePicker.getMonth());
						time2.set(Calendar.DAY_OF_MONTH,
								datePicker.getDayOfMonth());
						time2.set(Calendar.HOUR_OF_DAY,
								timePicker.getCurrentHour());
						time2.set(Calendar.MINUTE, timePicker.getCurrentMinute());
						date = format.format(time2.getTime());
						Text_City_PaoTui_date.setText(format.format(time2.getTime()));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// 关闭线程池
		cachedThreadPool.shutdownNow();
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPause has already shut the pool down, so the call in onStop has no further effect.
		// shutdownNow rejects new tasks and interrupts running ones.
		cachedThreadPool.shutdownNow();
	}
	

	/**
	 * 连接发送数据到服务器
	 */
	private void setAddNews() {
		// 线程池在 onPause/onStop 中已关闭时重新创建
		if (cachedThreadPool.isShutdown()) {
			// An executor cannot be restarted after shutdown, and execute on the old one would
			// throw RejectedExecutionException.
			cachedThreadPool = Executors.newCachedThreadPool();
		}
		cachedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				String uri = getString(R.string.service) + "AddCityService";
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					
					// areano and servicetype are fixed values. goodsname, type, price and Require
					// are sent with null values.
					params.add(new BasicNameValuePair("areano", "370800"));
					params.add(new BasicNameValuePair("servicetype", "跑腿"));
					params.add(new BasicNameValuePair("userid", userID));
					
					// The errand address goes as Originatland and the user's own address as
					// Destination.
					params.add(new BasicNameValuePair("Originatland", paoaddess));
					params.add(new BasicNameValuePair("Destination", myaddess));
					params.add(new BasicNameValuePair("linkman", person));
					
					params.add(new BasicNameValuePair("telphone", phone));
					params.add(new BasicNameValuePair("servicetime", date));
					params.add(new BasicNameValuePair("project", name));
					
					params.add(new BasicNameValuePair("goodsname", null));
					params.add(new BasicNameValuePair("type", null));
					params.add(new BasicNameValuePair("price", null));
					
					params.add(new BasicNameValuePair("Require", null));
					
					mhttpPost.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							Tools.timeout);
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// 判断是否请求成功
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获得服务器响应的字符串
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);
					} else {
						System.out.println("======连接超时，请检查网络连接！=======+");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！111=======+");
					// Both caught exceptions post message 2. A non-200 status is only logged and
					// posts nothing.
					handler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+");
					handler.sendEmptyMessage(2);
				} finally {
					// Shuts the client down whatever the outcome, including after an exception.
					httpclient.getConnectionManager().shutdown();
				}
			}
		});
	}

	// 解析跑腿预约JSON
	public void JSON_JXIndustry(String str) {
		// Returns early when the fragment is detached, because every branch below needs
		// getActivity() for a toast.
		if (getActivity() == null) {
			return;
		}
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() != 0) {
				String Column1 = null;
				// Only the last object's Column1 survives the loop; with three objects, the third
				// one decides the result.
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					Column1 = jsob.getString("Column1");
				}
				// Success is reported only when that value is exactly "1"; any other value, such
				// as "0", shows the failure toast.
				if (Column1.equals("1")) {
					Toast.makeText(getActivity(), "预约跑腿发布成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "预约跑腿发布失败！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "无返回值！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A parse error is only logged; no toast is shown.
			e.printStackTrace();
		}
	}
}
