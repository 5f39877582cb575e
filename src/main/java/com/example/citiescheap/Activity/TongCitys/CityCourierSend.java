/*
 * A screen for filling in a same-city courier shipment: it shows a price worked out from a weight
 * tariff supplied by the server, lets the user pick a pickup time, and posts the order. onCreate
 * wires the views, builds the Handler, then starts a background fetch of the tariff; that JSON
 * returns through the Handler into the tier fields that setSumText reads. Typing a weight or
 * toggling the expedite radios recomputes sum. The publish click checks login and the fields, then
 * getSendCity posts them on a worker thread. Its reply also comes back through the Handler, where
 * JSON_JXSendCity either offers payment through SelectPaySort or shows a failure toast.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Activity.SelectPaySort;
import com.example.citiescheap.Bean.Coupon;
import com.example.citiescheap.Bean.OrderCoupon;
import com.example.citiescheap.Fragment.Addess.XuanZeAddess;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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

/**
 * Lint warnings for a SimpleDateFormat built without an explicit locale and for the non-static
 * anonymous Handler are suppressed for the whole class.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class CityCourierSend extends ActionBarActivity implements View.OnClickListener{

	// 控件
    private ImageView Imag_Courier_Send_back;
	private EditText Edit_City_Send_GBag,Edit_City_Send_GName;
	private EditText Edit_City_Send_FaPerson,Edit_City_Send_FaPhone,Edit_City_Send_FaAddess;
	private EditText Edit_City_Send_ShouPerson,Edit_City_Send_ShouPhone,Edit_City_Send_ShouAddess;
	private TextView Text_City_Send_SumPrice,Text_City_Send_FaBu;
	// This label's text is what gets posted as the pickup time, so it stays empty until a time
	// passes the check in the date dialog.
	private TextView Text_Courier_Send_Time;
	private RadioButton Radio_Send_JiaJi_Yes,Radio_Send_JiaJi_No;
	private RelativeLayout Relative_Courier_Send_MyFaAddess;// 我的发货地址
	private LinearLayout Linear_Courier_Send_JinZhi;// 禁忌
    // 传值
	private String userID,name,shouhuoperson,shouhuophone,fahuoperson,fahuophone,fahuo,shouhuo,bag,time;
    // 时间信息
    private Calendar time2 = Calendar.getInstance(Locale.CHINA);// 获得当前时间
    // Renders the chosen pickup time into the label, and through it into the posted collecttime
    // value, as a date followed by 24-hour time with seconds.
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DatePicker datePicker;// 日期
    private TimePicker timePicker;// 时间
    // 传值
    private String DDid,je,goodsname;
    // 标准
    private String price = "0",weight1 = null,WeightMoney1 = null,Weight2 = null,WeightMoney2 = null,
    		Weight3 = null,WeightMoney3 = null,Expeditefee = "0";
    // The tariff strings above come from server text and can be null, empty or the literal "null",
    // which is why setSumText tests all three forms; sum holds the last total computed and is what
    // getSendCity posts as total.
    private double sum = 0.0;

	
	// 线程
	private Handler handler;
	
	// 标记信息
	private SharedPreferences sharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android refuses window features requested
		// after the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.city_courier_send);
		
		// 读取用户信息
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// An empty id means the user is not signed in; the publish click reads it again, so a
		// login done from this screen is picked up.
		userID = sharedPreferences.getString("userid", "");
		
		// 输入物品信息
		Edit_City_Send_GBag = (EditText) findViewById(R.id.Edit_City_Send_GBag);// 物品重量
		Edit_City_Send_GName = (EditText) findViewById(R.id.Edit_City_Send_GName);// 物品名称
		// 输入发货信息
		Edit_City_Send_FaPerson = (EditText) findViewById(R.id.Edit_City_Send_FaPerson);// EditText发货人姓名
		Edit_City_Send_FaPhone = (EditText) findViewById(R.id.Edit_City_Send_FaPhone);// 联系电话
		Edit_City_Send_FaAddess = (EditText) findViewById(R.id.Edit_City_Send_FaAddess);// 联系地址
		// 收货地址信息
		Edit_City_Send_ShouPerson = (EditText) findViewById(R.id.Edit_City_Send_ShouPerson);// 收货人姓名
		Edit_City_Send_ShouPhone = (EditText) findViewById(R.id.Edit_City_Send_ShouPhone);// 收货电话
		Edit_City_Send_ShouAddess = (EditText) findViewById(R.id.Edit_City_Send_ShouAddess);// 收货地址
		
		// 合计价格
		Text_City_Send_SumPrice = (TextView) findViewById(R.id.Text_City_Send_SumPrice);
		Text_City_Send_FaBu = (TextView) findViewById(R.id.Text_City_Send_FaBu);// 发布
		Text_City_Send_FaBu.setOnClickListener(this);

		// 取货时间的选择
		Text_Courier_Send_Time = (TextView) findViewById(R.id.Text_Courier_Send_Time);// 时间显示
		Text_Courier_Send_Time.setOnClickListener(this);
		// 事件监听
		Imag_Courier_Send_back = (ImageView) findViewById(R.id.Imag_Courier_Send_back);// 返回
		Imag_Courier_Send_back.setOnClickListener(this);
		// 我的发货地址
		Relative_Courier_Send_MyFaAddess = (RelativeLayout) findViewById(R.id.Relative_Courier_Send_MyFaAddess);
		Relative_Courier_Send_MyFaAddess.setOnClickListener(this);
		// 加急选择
		Radio_Send_JiaJi_Yes = (RadioButton) findViewById(R.id.Radio_Send_JiaJi_Yes);
		Radio_Send_JiaJi_Yes.setOnClickListener(this);
		Radio_Send_JiaJi_No = (RadioButton) findViewById(R.id.Radio_Send_JiaJi_No);
		Radio_Send_JiaJi_No.setOnClickListener(this);
		// 事件监听
		Linear_Courier_Send_JinZhi = (LinearLayout) findViewById(R.id.Linear_Courier_Send_JinZhi);// 禁忌
		Linear_Courier_Send_JinZhi.setOnClickListener(this);
		
		// 数据改变监听
		Edit_City_Send_GBag.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit of the weight field recomputes the displayed total from the current
				// tariff and expedite fee.
				setSumText(s.toString());
			}
		});
		
        // 接收解析数据
        handler = new Handler(){
            // The Handler is created on the main thread without an explicit Looper, so this runs
            // on the UI thread, and the parse methods below may touch views and show dialogs.
            public void handleMessage(Message msg) {
            	super.handleMessage(msg);
            	switch (msg.what) {
				case 1:// 发货
					// what 1 carries the raw reply text of the order post from getSendCity.
					JSON_JXSendCity(msg.obj.toString());
					break;
				case 2:// 发货快递标准
					// getCourierSend passes along whatever HttpUtils.requestMethod returned, so a
					// null result is skipped and the tier fields keep their initial null values.
					if (msg.obj != null) {
						JSON_JXSendBag(msg.obj.toString());
					}
				default:
					break;
				}
            };
        };
        // This is started only after handler is assigned, because the worker thread posts its
        // result to it.
        getCourierSend();
	}
	
    // 日期时间选择对话框
    public void dateTimePickerDialog() {
        // The layout is inflated with no parent because it becomes the dialog's content view.
        LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.date_timer_picker, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);
        timePicker.setIs24HourView(true);// 设置时间的显示格式
        // 绑定监听器

        TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // 将选择的小时信息设置给Calendar
                time2.set(Calendar.HOUR_OF_DAY, hourOfDay);
                // 将选择的分钟信息设置给Calendar
                time2.set(Calendar.MINUTE, minute);
            }
        };

        // These listeners write into time2 while the user scrolls, so cancelling the dialog still
        // leaves time2 at the last scrolled values, though the label keeps its old text.
        DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                time2.set(Calendar.YEAR, year);
                time2.set(Calendar.MONTH, monthOfYear);
                time2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        };

        // 绑定监听器
        datePicker.init(time2.get(Calendar.YEAR), time2.get(Calendar.MONTH), time2.get(Calendar.DAY_OF_MONTH),
                dateListener);
        // 绑定监听器
        timePicker.setOnTimeChangedListener(timeListener);
        // The pickers start from time2, so reopening the dialog shows the last picked or reset
        // time rather than the current clock.
        timePicker.setCurrentHour(time2.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(time2.get(Calendar.MINUTE));
        new AlertDialog.Builder(this).setTitle("\u8bbe\u7f6e\u65e5\u671f\u65f6\u95f4").setView(dateTimeLayout)
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// The pickers are read again on confirm so that time2 matches exactly what
                    	// is shown, whichever listeners fired.
                    	time2.set(Calendar.YEAR, datePicker.getYear());
                    	time2.set(Calendar.MONTH, datePicker.getMonth());
                    	time2.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    	time2.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    	time2.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                    	// 取货时间须在当前时间一小时之后
                    	Calendar cal = Calendar.getInstance();
                    	// The fields are compared from most to least significant, and the first
                    	// one that differs decides; a past year, month or day resets the time, and
                    	// a later one is accepted as it is.
                    	if (time2.get(Calendar.YEAR) < cal.get(Calendar.YEAR)) {
                    		morenTime();
						}else if (time2.get(Calendar.YEAR) > cal.get(Calendar.YEAR)) {
							Text_Courier_Send_Time.setText(format.format(time2.getTime()));// 设置时间显示
						}else if (time2.get(Calendar.MONTH) < cal.get(Calendar.MONTH)) {
							morenTime();
						}else if (time2.get(Calendar.MONTH) > cal.get(Calendar.MONTH)) {
							Text_Courier_Send_Time.setText(format.format(time2.getTime()));// 设置时间显示
						}else if (time2.get(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH)) {
							morenTime();
						}else if (time2.get(Calendar.DAY_OF_MONTH) > cal.get(Calendar.DAY_OF_MONTH)) {
							Text_Courier_Send_Time.setText(format.format(time2.getTime()));// 设置时间显示
						}else if (time2.get(Calendar.HOUR_OF_DAY) < cal.get(Calendar.HOUR_OF_DAY)+1) {
							morenTime();
						}else if (time2.get(Calendar.HOUR_OF_DAY) > cal.get(Calendar.HOUR_OF_DAY)+1) {
							Text_Courier_Send_Time.setText(format.format(time2.getTime()));// 设置时间显示
						}else if (time2.get(Calendar.MINUTE) < cal.get(Calendar.MINUTE)) {
							morenTime();
						}else {
							Text_Courier_Send_Time.setText(format.format(time2.getTime()));// 设置时间显示
						}
                    }
                }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
	
	// 求钱数
	private void setSumText(String editSum){
		// Empty text shows a zero total and leaves sum as it was; publishing needs a non-empty
		// weight, and entering one recomputes sum.
		if (editSum != null && !editSum.equals("")) {
			// A leading dot such as ".5" is turned into "0.5" before any numeric parsing.
			if (editSum.substring(0, 1).equals(".")) {// .号开头
				editSum = "0"+editSum;
			}
			// Tiered pricing is used only when all three weight thresholds are usable values.
			if ((weight1 != null && !weight1.equals("null") && !weight1.equals(""))
					&& (Weight2 != null && !Weight2.equals("null") && !Weight2.equals(""))
					&& (Weight3 != null && !Weight3.equals("null") && !Weight3.equals(""))) {
				
				// Below weight1 the flat WeightMoney1 applies, and an unusable amount gives zero.
				if (Double.valueOf(editSum) < Double.valueOf(weight1)) {
					if (WeightMoney1 != null && !WeightMoney1.equals("") && !WeightMoney1.equals("null")) {
						sum = Double.valueOf(WeightMoney1);
					}else {
						sum = 0.0;
					}
				}else {
					// From weight1 up to just below Weight2, the flat WeightMoney2 applies.
					if (Double.valueOf(editSum) < Double.valueOf(Weight2)) {
						if (WeightMoney2 != null && !WeightMoney2.equals("") && !WeightMoney2.equals("null")) {
							sum = Double.valueOf(WeightMoney2);
						}else {
							sum = 0.0;
						}
					}else {
						if (WeightMoney2 != null && !WeightMoney2.equals("") && !WeightMoney2.equals("null")) {
							if (WeightMoney3 != null && !WeightMoney3.equals("") && !WeightMoney3.equals("null")) {
								// At or above Weight2 the base is WeightMoney2, and each started
								// Weight3 of excess costs WeightMoney3.
								sum = Double.valueOf(WeightMoney2);
								// 超出部分按Weight3为一档向上取整计费
								int extraSteps = (int)((Double.valueOf(editSum)-Double.valueOf(Weight2)) / Double.valueOf(Weight3));
								if ((Double.valueOf(editSum)-Double.valueOf(Weight2)) % Double.valueOf(Weight3) > 0) {
									extraSteps = extraSteps+1;
								}
								sum = sum + extraSteps * Double.valueOf(WeightMoney3);
							}else {
								sum = 0.0;
							}
						}else {
							sum = 0.0;
						}
					}
				}
				// The expedite fee currently in price is added on top; with WeightMoney2=12,
				// WeightMoney3=3 and the 8.5 example, the total is 12+6=18.0 before the fee.
				if (price != null && !price.equals("") && !price.equals("null")) {
					sum = sum + Double.valueOf(price);
				}
				Text_City_Send_SumPrice.setText(String.valueOf(sum)+"\u5143");
			}else {
				// Without a usable tariff, the entered number itself is added to price; if price
				// is unusable, sum keeps its earlier value.
				if (price != null && !price.equals("") && !price.equals("null")) {
					sum = Double.valueOf(editSum) + Double.valueOf(price);
				}
				Text_City_Send_SumPrice.setText(sum+"\u5143");
			}
		}else {
			Text_City_Send_SumPrice.setText("0.0 \u5143");
		}
	}
	
	// 重置为一小时后的默认时间
	private void morenTime(){
		// The rejected time is replaced by one an hour from now, but the label keeps its previous
		// text, so the user has to confirm a valid time again.
		Toast.makeText(getApplicationContext(), "\u53d6\u8d27\u65f6\u95f4\u5fc5\u987b\u9009\u62e9\u4e00\u5c0f\u65f6\u4ee5\u5916!", Toast.LENGTH_SHORT).show();
		Calendar cal = Calendar.getInstance();
		time2.set(Calendar.YEAR, cal.get(Calendar.YEAR));
		time2.set(Calendar.MONTH, cal.get(Calendar.MONTH));
		time2.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
		// At hour 23 this sets 24, which the default lenient Calendar rolls over to hour 0 of the
		// next day.
		time2.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 1);
		time2.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
	}
	
	// 事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_Courier_Send_back:// 返回
			finish();
			break;
		case R.id.Text_Courier_Send_Time:// 时间
			dateTimePickerDialog();
			break;
        case R.id.Radio_Send_JiaJi_Yes:// 加急
			// Expeditefee is "0" until the tariff arrives; the fee is applied by copying it into
			// price and recomputing.
			price = Expeditefee;
			setSumText(Edit_City_Send_GBag.getText().toString());
			break;
        case R.id.Radio_Send_JiaJi_No:// 不加急
        	price = "0";
			setSumText(Edit_City_Send_GBag.getText().toString());
			break;
		// The chosen address comes back through onActivityResult.
		case R.id.Relative_Courier_Send_MyFaAddess:// 先选择地址
			Intent intent = new Intent(this, XuanZeAddess.class);
			startActivityForResult(intent, 1001);
			break;
		case R.id.Linear_Courier_Send_JinZhi:// 禁忌
			Intent intent1 = new Intent(this, CourierGuiZe.class);
			// CourierGuiZe receives the extra Sort set to "1".
			intent1.putExtra("Sort", "1");
			startActivity(intent1);
			break;
        case R.id.Text_City_Send_FaBu:// 发布
    		// Every field is read fresh at click time; getSendCity's worker thread then reads
    		// these fields, not the views.
    		userID = sharedPreferences.getString("userid", "");
        	name = Edit_City_Send_GName.getText().toString();
        	shouhuoperson = Edit_City_Send_ShouPerson.getText().toString();
        	shouhuophone = Edit_City_Send_ShouPhone.getText().toString();
        	fahuoperson = Edit_City_Send_FaPerson.getText().toString();
        	fahuophone = Edit_City_Send_FaPhone.getText().toString();
        	fahuo = Edit_City_Send_FaAddess.getText().toString();
        	shouhuo = Edit_City_Send_ShouAddess.getText().toString();
        	bag = Edit_City_Send_GBag.getText().toString();
        	time = Text_Courier_Send_Time.getText().toString();
        	// The login check comes before validation, so a signed-out user sees only the login
        	// prompt.
        	if (userID == null || userID.equals("")) {
        		showDialog();// 没有登录提示
			}else {
	        	// Fields are checked in this fixed order, and only the first empty one gets an
	        	// error, which stops the check.
	        	if (name == null || name.equals("")) {
	        		Edit_City_Send_GName.setError("\u7269\u54c1\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
	        	}else if (bag == null || bag.equals("")) {
	        		Edit_City_Send_GBag.setError("\u7269\u54c1\u91cd\u91cf\u4e0d\u80fd\u4e3a\u7a7a");
	        	}else if (fahuoperson == null || fahuoperson.equals("")) {
	        		Edit_City_Send_FaPerson.setError("\u53d1\u8d27\u4eba\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a");
	        	}else if (fahuophone == null || fahuophone.equals("")) {
	        		Edit_City_Send_FaPhone.setError("\u53d1\u8d27\u4eba\u7535\u8bdd\u4e0d\u80fd\u4e3a\u7a7a");
	        	}else if (fahuo == null || fahuo.equals("")) {
	        		Edit_City_Send_FaAddess.setError("\u53d1\u8d27\u5730\u4e0d\u80fd\u4e3a\u7a7a");
	        	}else if (shouhuo == null || shouhuo.equals("")) {
	        		Edit_City_Send_ShouAddess.setError("\u6536\u8d27\u5730\u4e0d\u80fd\u4e3a\u7a7a");
	        	}else if (shouhuoperson == null || shouhuoperson.equals("")) {
	        		Edit_City_Send_ShouPerson.setError("\u6536\u8d27\u4eba\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a");
	        	}else if (shouhuophone == null || shouhuophone.equals("")) {
	        		Edit_City_Send_ShouPhone.setError("\u6536\u8d27\u4eba\u7535\u8bdd\u4e0d\u80fd\u4e3a\u7a7a");
	        	}else if (time == null || time.equals("")) {
	        		Toast.makeText(getApplicationContext(), "\u8bf7\u9009\u62e9\u65f6\u95f4", Toast.LENGTH_SHORT).show();
				}else {
	        		getSendCity();
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branch keys on the result code 1001, not the request code, and expects an "addess"
		// string extra in the returned intent.
		if (resultCode == 1001) {
			fahuo = data.getStringExtra("addess").toString();// 地址信息
			Edit_City_Send_FaAddess.setText(fahuo);
		}
	}
	
	// 提示对话框
	private void showDialog() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
		alertbBuilder.setTitle("\u63d0\u793a").setMessage("\u60a8\u5c1a\u672a\u767b\u9646\uff0c\u786e\u5b9a\u8981\u767b\u5f55\u5417").setPositiveButton("\u786e\u5b9a",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getApplicationContext(), EntryActivity.class);
						// Once the user comes back, the next publish click reads userid again from
						// preferences.
						startActivityForResult(intent, 0);
					}
				}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		alertbBuilder.show();
	}
	
	// 发特快的接口
	private void getSendCity() {
        new Thread(new Runnable() {
        	
        @Override
        public void run() {
        	// The endpoint is built from the service base string resource.
        	String uri = getString(R.string.service) + "AddCityExpressNew";
        	try {
                        //创建HttpPost
        		HttpPost mhttpPost = new HttpPost(uri);
        		List<NameValuePair> params = new ArrayList<NameValuePair>();

        		params.add(new BasicNameValuePair("userid", userID));
        		params.add(new BasicNameValuePair("collecttime", time));
        		params.add(new BasicNameValuePair("goodsname", name));
        		params.add(new BasicNameValuePair("goodsWeight", bag));
        		params.add(new BasicNameValuePair("Expeditefee", price));
        		params.add(new BasicNameValuePair("areaNo", Tools.city_current_xuan_code));
        		params.add(new BasicNameValuePair("Delivery", fahuoperson));
        		params.add(new BasicNameValuePair("Deliveryphone", fahuophone));
        		params.add(new BasicNameValuePair("Deliveryplace", fahuo));
        		params.add(new BasicNameValuePair("Receivingland", shouhuo));
        		params.add(new BasicNameValuePair("receiver", shouhuoperson));
        		params.add(new BasicNameValuePair("receivephone", shouhuophone));
        		// The total is sent as its double text, for example "18.0", taken from whatever
        		// setSumText last computed.
        		params.add(new BasicNameValuePair("total", String.valueOf(sum)));
            	params.add(new BasicNameValuePair("agentcodnum", getResources().getString(R.string.app_moren_city_codnum)));
        		mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                        //新建HttpClient对象
        		DefaultHttpClient httpclient = new DefaultHttpClient();
        		//设置HTTP连接超时
                    	httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);//设置请求超时
                    	// The same Tools.timeout value is used both for connecting and for waiting
                    	// on the response.
                    	httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,Tools.timeout);//设置接受返回超时
                        //取得HttpResponse
        		HttpResponse httpResponse = httpclient.execute(mhttpPost);

                        //200表示连接成功
        		if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                            //取得返回的数据
            		String strResult = EntityUtils.toString(httpResponse.getEntity());

            		// Only a 200 reply reaches the Handler; other statuses and the exceptions
            		// below are just printed, so the screen gets no feedback in those cases.
            		Message msg = new Message();
					msg.what = 1;
					msg.obj = strResult;
					handler.sendMessage(msg);
        		}else {
        			System.out.println("======\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5=======+");
        		}
            } catch (MalformedURLException e) {
                    e.printStackTrace();
                    System.out.println("======\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5111=======+");
            } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("======\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5222=======+");
            }
        }
        }).start();
	}
	
	// 解析
	public void JSON_JXSendCity(String str) {
		String Column1 = null;
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() != 0) {
				// Every row overwrites the same fields, so the values of the last row are the ones
				// used.
				for (int i = 0; i < jsar.length(); i++) {
					// 解析
					JSONObject jsob = (JSONObject) jsar.get(i);
					Column1 = jsob.getString("Column1");
					DDid = jsob.getString("orderNo");
					je = jsob.getString("je");
					goodsname = jsob.getString("goodsname");
				}
				// Column1 equal to "1" counts as success and leads to the payment prompt; any
				// other value shows a failure toast.
				if (Column1.trim().equals("1")) {
					AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
					alertbBuilder.setTitle("\u63d0\u793a").setMessage("\u53d1\u5e03\u6210\u529f\uff0c\u60a8\u8981\u7acb\u5373\u652f\u4ed8\u5417\uff1f").setPositiveButton("\u786e\u5b9a",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									List<OrderCoupon> orderCoupons = new ArrayList<OrderCoupon>();
									List<Coupon> coupons = new ArrayList<Coupon>();
									// A single OrderCoupon is built from the returned order
									// number, amount and goods name, with an empty coupon list.
									OrderCoupon orderCoupon = new OrderCoupon(DDid, je, "", "\u540c\u57ce\u5feb\u9012-"+goodsname, "", "",
											coupons, "", "", "", "1");
									orderCoupons.add(orderCoupon);
									
									Intent intent = new Intent(CityCourierSend.this, SelectPaySort.class);
									intent.putExtra("list", (Serializable) orderCoupons);
									// The amount is passed as a double only when je holds a usable
									// value.
									if (je != null && !je.trim().equals("") && !je.trim().equals("null")) {
										intent.putExtra("sum", Double.parseDouble(je));
		    						}else {
		    							intent.putExtra("sum", 0);
									}
									
									startActivity(intent);
								}
							}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// Declining to pay closes this screen.
							finish();
						}
					}).create();
					alertbBuilder.show();	
				}else {
					Toast.makeText(getApplicationContext(), "\u53d1\u5e03\u5931\u8d25", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "\u65e0\u8fd4\u56de\u503c", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 发件快递-重量标准
	private void getCourierSend() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				// The tariff is requested for Tools.agentcodnum.
				params.put("Agentcodnum", Tools.agentcodnum);

				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"GetCityExpressFeeStandard", params);
				// what 2 sends the tariff result to handleMessage, which turns it back into text
				// for JSON_JXSendBag.
				Message message = handler.obtainMessage(2);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();
	}

	// 发件快递--解析重量标准
	public void JSON_JXSendBag(String str) {
		try {
			// The text is the toString form of the JSONArray sent by getCourierSend, so it is
			// parsed again here.
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "\u65e0\u8fd4\u56de\u503c", Toast.LENGTH_SHORT).show();
			} else {
				// As with the order reply, a later row overwrites the tier values set by an
				// earlier one.
				for (int i = 0; i < jsar.length(); i++) {
					// 解析
					JSONObject jsob = (JSONObject) jsar.get(i);
					weight1 = jsob.getString("weight1");
					// The content fields are read and discarded; getString throws when a key is
					// missing, which ends the parse with the fields set so far kept.
					jsob.getString("content1");
					WeightMoney1 = jsob.getString("WeightMoney1");
					
					Weight2 = jsob.getString("Weight2");
					jsob.getString("content2");
					WeightMoney2 = jsob.getString("WeightMoney2");
					
					Weight3 = jsob.getString("Weight3");
					jsob.getString("content3");
					WeightMoney3 = jsob.getString("WeightMoney3");
					
					// The new fee does not touch price by itself; it affects the total only once
					// the expedite Yes radio is clicked.
					Expeditefee = jsob.getString("Expeditefee");
				}
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
