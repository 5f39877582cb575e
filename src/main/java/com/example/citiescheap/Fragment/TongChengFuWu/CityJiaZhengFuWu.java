/*
 * Collects a home-service booking and submits it to the server. The user enters an address,
 * contact, phone and head count, picks a category from a spinner built from listall, and picks a
 * date and time in a dialog that keeps its choice in time2. Tapping submit re-reads the stored
 * user id and asks the user to log in if it is empty. Otherwise it checks the four text fields and
 * calls setAddNews, which posts the form from a pooled worker thread. The Handler brings a 200
 * body back to the UI thread, and JSON_JXIndustry reports success or failure in a toast.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
public class CityJiaZhengFuWu extends Fragment implements View.OnClickListener{
	
	
	// Loaded in onCreateView and read again at each submit, so a login completed after the
	// fragment opened is picked up.
	private String userID;
	
	// These form values are copied from the inputs at submit time and read by the worker thread in
	// setAddNews.
	private String addess;
	// Stays null until the date dialog is confirmed, and that null is what gets sent as
	// servicetime.
	private String date;
	// Set by the spinner listener to the selected category label; null until that listener first
	// fires.
	private String sort;
	private String person;
	private String phone;
	private String personNum;
	
	private EditText Edit_City_JiaZheng_YuYue_Addess;
	
	private TextView Text_City_JiaZheng_YuYue_date;
	private EditText Edit_City_JiaZheng_YuYue_Person;
	private EditText Edit_City_JiaZheng_YuYue_Phone;
	private Spinner Spinner_City_JiaZheng_YuYue_Sort;
	
	private EditText Edit_City_JiaZheng_YuYue_PersonNum;

	private TextView Text_City_JiaZheng_YuYue_TiJiao;
	
	private EditText Edit_City_JiaZheng_YuYue_YanZheng;
	
	
	private SharedPreferences sharedPreferences;
	
	// Both pickers are recreated each time the date dialog opens; the confirm button reads the
	// latest pair.
	private DatePicker datePicker;
	private TimePicker timePicker;
	
	private ArrayAdapter<String> adapter;
	// Category labels in spinner order; the spinner position indexes straight into this list.
	private List<String> listall;
	
	// Built in onCreateView on the UI thread: what=1 carries the submit response body, what=2 an
	// IO failure.
	private Handler handler;
	
	// Holds the chosen date and time between dialog openings and starts at the moment the fragment
	// was created. Only the year through the minute are ever set, so the seconds keep their value
	// from creation.
	private Calendar time2 = Calendar.getInstance(Locale.CHINA);
    // Produces the servicetime string; it is used only in the dialog's confirm handler, on the UI
    // thread.
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_city_jiazheng_yuyue, null);
		
		sharedPreferences=getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userID=sharedPreferences.getString("userid", "");
		
		
		Edit_City_JiaZheng_YuYue_Addess=(EditText) view.findViewById(R.id.Edit_City_JiaZheng_YuYue_Addess);
		Text_City_JiaZheng_YuYue_date=(TextView) view.findViewById(R.id.Text_City_JiaZheng_YuYue_date);
		Edit_City_JiaZheng_YuYue_Person=(EditText) view.findViewById(R.id.Edit_City_JiaZheng_YuYue_Person);
		Edit_City_JiaZheng_YuYue_Phone=(EditText) view.findViewById(R.id.Edit_City_JiaZheng_YuYue_Phone);
		Spinner_City_JiaZheng_YuYue_Sort=(Spinner) view.findViewById(R.id.Spinner_City_JiaZheng_YuYue_Sort);
		Edit_City_JiaZheng_YuYue_PersonNum=(EditText) view.findViewById(R.id.Edit_City_JiaZheng_YuYue_PersonNum);
		Text_City_JiaZheng_YuYue_TiJiao=(TextView) view.findViewById(R.id.Text_City_JiaZheng_YuYue_TiJiao);
		
		Text_City_JiaZheng_YuYue_TiJiao.setOnClickListener(this);
		Text_City_JiaZheng_YuYue_date.setOnClickListener(this);
		
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					// No detachment check is made here because JSON_JXIndustry returns early when
					// getActivity() is null.
					JSON_JXIndustry(msg.obj.toString());
					break;
				case 2:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "连接超时，请检查网络连接！", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
		
		// Must be filled before toShowSpinnerAll, which wraps this list in the spinner's adapter.
		listall=new ArrayList<String>();
		listall.add("管道疏通");
		listall.add("家电维修");
		listall.add("保洁清洗");
		listall.add("房屋维修");
		listall.add("保姆/月嫂");
		listall.add("数码维修");
		listall.add("开锁/换锁/修锁");
		listall.add("家具维修");
		listall.add("鲜花绿植");
		listall.add("其他");
		
		toShowSpinnerAll();
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.Text_City_JiaZheng_YuYue_date://选择时间
			dateTimePickerDialog();
			break;
		case R.id.Text_City_JiaZheng_YuYue_TiJiao://提交预约
			// The inputs are copied into fields because setAddNews reads the fields, not the
			// views, from its worker thread.
			addess=Edit_City_JiaZheng_YuYue_Addess.getText().toString();
			person=Edit_City_JiaZheng_YuYue_Person.getText().toString();
			phone=Edit_City_JiaZheng_YuYue_Phone.getText().toString();
			personNum=Edit_City_JiaZheng_YuYue_PersonNum.getText().toString();
			
			// Re-read so that a login done through the dialog below counts on the next tap.
			userID=sharedPreferences.getString("userid", "");
			if(userID==null||userID.equals("")){
				showdialog();
			}else{
				// Checks run in this order and stop at the first empty field, which gets an inline
				// error; date and category are not checked.
				if(phone==null||phone.isEmpty()){
					Edit_City_JiaZheng_YuYue_Phone.setError("电话不能为空！");
				}else if(person==null||person.isEmpty()){
					Edit_City_JiaZheng_YuYue_Person.setError("联系人不能为空！");
				}else if(addess==null||addess.isEmpty()){
					Edit_City_JiaZheng_YuYue_Addess.setError("服务地不能为空！");
				}else if(personNum==null||personNum.isEmpty()){
					Edit_City_JiaZheng_YuYue_PersonNum.setError("所需人数不能为空！");
				}else{
					setAddNews();
				}
			}
			
			break;
		}
	}
	
	// Binds listall to the spinner and keeps sort in step with the selection. Example: choosing
	// the third entry gives position 2, so sort becomes listall.get(2).
	private void toShowSpinnerAll(){
		adapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listall);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner_City_JiaZheng_YuYue_Sort.setAdapter(adapter);
		Spinner_City_JiaZheng_YuYue_Sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int arg2,long id) {
				sort=listall.get(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Falls back to the first label when the selection is cleared.
				sort=listall.get(0);
			}
		});
	}
	
	// Asks whether to log in. Confirming opens EntryActivity with request code 0, and cancelling
	// just closes the dialog; submit stays blocked until a user id is stored.
	private void showdialog(){
		AlertDialog.Builder alertbBuilder=new AlertDialog.Builder(getActivity());
		alertbBuilder.setTitle("提示")
				.setMessage("您尚未登陆,确定要登陆吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent(getActivity(),EntryActivity.class);
						startActivityForResult(intent, 0);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.create();
		alertbBuilder.show();
	}
	
	// Shows date and time pickers seeded from time2. The change listeners write each adjustment
	// into time2 as it happens, so a cancelled dialog still leaves its changes there and the next
	// opening starts from them. Only confirming updates date and the label.
	public void dateTimePickerDialog() {
    	//获取日期时间控件
        LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.date_timer_picker, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);
        //将TimePicker设置为24小时制 
        timePicker.setIs24HourView(true);
        //监听时间改变
        TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                time2.set(Calendar.HOUR_OF_DAY, hourOfDay);
                time2.set(Calendar.MINUTE, minute);
            }};
        
        timePicker.setOnTimeChangedListener(timeListener);
        //监听日期改变
        DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                time2.set(Calendar.YEAR, year);
                // DatePicker months are zero-based like Calendar.MONTH, so the value is copied
                // without adjustment.
                time2.set(Calendar.MONTH, monthOfYear);
                time2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }};
        //设置年月日 时分 
        datePicker.init(time2.get(Calendar.YEAR), time2.get(Calendar.MONTH),
                time2.get(Calendar.DAY_OF_MONTH), dateListener);
        timePicker.setCurrentHour(time2.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(time2.get(Calendar.MINUTE));
        //显示日期时间控件
        new AlertDialog.Builder(getActivity()).setTitle("设置日期时间").setView(dateTimeLayout).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies the pickers' current values again instead of relying on the
                        // listeners having fired for every change.
                        time2.set(Calendar.YEAR, datePicker.getYear());
                        time2.set(Calendar.MONTH, datePicker.getMonth());
                        time2.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                        time2.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        time2.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        // The result follows the pattern yyyy-MM-dd HH:mm:ss, with the seconds
                        // left as they were when time2 was created.
                        date =format.format(time2.getTime());
                        Text_City_JiaZheng_YuYue_date.setText(format.format(time2.getTime()));
                        
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
	
	// Posts the booking as UTF-8 form fields to the AddCityService endpoint from a pooled worker
	// thread. The fields are read when the task runs, not when it is queued.
	private void setAddNews(){
		Tools.cachedThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				String uri = getString(R.string.service) + "AddCityService";  
	             
					DefaultHttpClient httpclient = null;
					try {  
	                    HttpPost mhttpPost = new HttpPost(uri);  
	                    List<NameValuePair> params = new ArrayList<NameValuePair>(); 
	                    // The area code and service type are fixed; the other values come from the
	                    // form fields and the stored user id.
	                    params.add(new BasicNameValuePair("areano", "370800"));
	                    params.add(new BasicNameValuePair("servicetype", "家政"));
	                    params.add(new BasicNameValuePair("userid", userID));
	                    params.add(new BasicNameValuePair("Destination", addess));
	                    params.add(new BasicNameValuePair("linkman", person));
	                    params.add(new BasicNameValuePair("telphone", phone));
	                    params.add(new BasicNameValuePair("servicetime", date));
	                    params.add(new BasicNameValuePair("type", sort));
	                    params.add(new BasicNameValuePair("Require", personNum));
	                    // These four fields are sent with null values for this service type.
	                    params.add(new BasicNameValuePair("Originatland", null));
	                    params.add(new BasicNameValuePair("goodsname", null));
	                    params.add(new BasicNameValuePair("project", null));
	                    params.add(new BasicNameValuePair("price", null));
	                    
	                    mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	                    httpclient = new DefaultHttpClient();  
	                    //请求超时  
	                    httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);  
	                    //读取超时  
	                    httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout); 
	                    HttpResponse httpResponse = httpclient.execute(mhttpPost);  
	                    // Only a 200 response reaches the handler. Other statuses are only logged;
	                    // an IO failure shows the connection toast.
	                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
	                        //使用getEntity方法获得返回结果  
	                        String strResult = EntityUtils.toString(httpResponse.getEntity());  
	                        
	                        Message msg = new Message();
	                        msg.what = 1;
	                        msg.obj = strResult;
	                        handler.sendMessage(msg);
	                    }
	                    else{
	                    	if (httpResponse.getEntity() != null) {
	                    		// The unused body of a non-200 response is consumed before the
	                    		// client is shut down.
	                    		httpResponse.getEntity().consumeContent();
	                    	}
	                    	System.out.println("======连接超时，请检查网络连接！=======+");
	                    }
	                } catch (MalformedURLException e) {  
	                	// MalformedURLException is caught before its superclass IOException, so
	                	// this path only logs and sends no message.
	                	e.printStackTrace();        	
	                	System.out.println("======连接超时，请检查网络连接！111=======+");
	                	
	                } catch (IOException e) {  
	                    e.printStackTrace();  
	                    System.out.println("======连接超时，请检查网络连接！222=======+");
	                    handler.sendEmptyMessage(2);
	                } finally {
	                	if (httpclient != null) {
	                		// Runs on every path and releases the connections of this per-request
	                		// client.
	                		httpclient.getConnectionManager().shutdown();
	                	}
	                }
			}
		});  
	}
	
	// Reads Column1 from the response array. The loop overwrites it on each element, so only the
	// last element decides. Example: [{"Column1":"1"}] shows the success toast, [{"Column1":"0"}]
	// the failure toast, and [] the no-return-value toast. A missing key or malformed body throws
	// JSONException, which is only printed, so the user sees no toast.
	public void JSON_JXIndustry(String json){
		// The reply can arrive after the fragment is detached; toasts need an Activity, so the
		// result is dropped.
		if (getActivity() == null) {
			return;
		}
		try {
			JSONArray jsar=new JSONArray(json);
			String Column1=null;
			
			if(jsar.length()!=0){
				for(int i=0;i<jsar.length();i++){
					JSONObject jsob=(JSONObject) jsar.get(i);
					Column1=jsob.getString("Column1");
				}
				if(Column1.equals("1")){
					Toast.makeText(getActivity(), "预约家政发布成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), "预约家政发布失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), "无返回值！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
