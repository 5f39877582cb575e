/*
 * A refund request form for one order. The order number, type label, total and discount come from
 * the intent, or from saved state after the activity is recreated, and the type label is mapped to
 * a code from 1 to 4. The amount field starts at the total and is held at or below it while the
 * user edits. On submit, the amount and reason are stored in fields, a progress dialog appears,
 * and a worker thread posts the request. The handler's message 0 reports the result, closes the
 * dialog and finishes the activity.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增退款申请
 */
@SuppressLint("HandlerLeak")
public class TuiKuan_Add extends ActionBarActivity implements View.OnClickListener{
    
	private ImageView goods_tuikuan_back_add;
	private EditText tuikuan_reason_edit;//退款原因
	private EditText tuikuan_money_edit;
	private TextView tuikuan_remark_txt;
	private TextView tuikuan_Btn;//退款申请提交
	private ProgressDialog prodialog;
	private String orderno,type;
	private Handler handler; 
	private SharedPreferences sharedPreferences;//获取用户id
	/**
	 * Upper limit for the refund amount; it is also the amount that fills the field at the start.
	 */
	private double total=0.00;
	private double discount=0.00;
	
	private String yuanyin;
	private double returnMoney=0.00;
	private String userID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tuikuan_add);
		//获取用户登录信息
    	sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    	userID = sharedPreferences.getString("userid", "");
    	//获取订单号
    	if(savedInstanceState!=null){
    		orderno = savedInstanceState.getString("orderNo","");
    		type = savedInstanceState.getString("type", "");
    		total = savedInstanceState.getDouble("sum");
    		discount = savedInstanceState.getDouble("discount");
    	}else{
    		Intent intent = getIntent();
    		orderno = intent.getStringExtra("orderNo");
    		type = intent.getStringExtra("type");
    		total = intent.getDoubleExtra("sum", 0.00);
    		discount = intent.getDoubleExtra("discount", 0.00);
    	}
    	
		// After the activity is recreated, type already holds the code saved by
		// onSaveInstanceState. That code matches no label and is kept as it is; any other label is
		// also sent unchanged.
		if(type.equals("商品")){
    		type = "1";
    	}else if(type.equals("团购")){
    		type = "2";
    	}else if(type.equals("私人订制")){
    		type = "3";
    	}else if(type.equals("同城快递")){
    		type = "4";
    	}
		
		
		goods_tuikuan_back_add = (ImageView) findViewById(R.id.goods_tuikuan_back_add);//返回按钮
		goods_tuikuan_back_add.setOnClickListener(this);
		tuikuan_reason_edit = (EditText) findViewById(R.id.tuikuan_reason_edit);
		tuikuan_money_edit = (EditText) findViewById(R.id.tuikuan_money_edit);
		
		// Locale.US forces a dot as the decimal separator so Double.parseDouble can read it back;
		// a total of 12.5 shows as "12.50".
		tuikuan_money_edit.setText(String.format(Locale.US, "%.2f",total));
		tuikuan_money_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Blank text becomes "0", and text that does not parse is left for the submit
				// check to reject. A value above the total is replaced, so with a total of 12.5,
				// typing 20 leaves "12.5". setText runs this watcher again, but the new value no
				// longer exceeds the total.
				if(s.toString()!=null && !s.toString().trim().equals("")){
					double money;
					try {
						money = Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
						return;
					}
					if(money>total){
						tuikuan_money_edit.setText(String.valueOf(total));
						Toast.makeText(TuiKuan_Add.this, "退款金额不得大于"+total+"元..", Toast.LENGTH_SHORT).show();
					}
				}else{
					tuikuan_money_edit.setText("0");
				}
			}
		});
		tuikuan_remark_txt = (TextView) findViewById(R.id.tuikuan_remark_txt);
		if(discount>0.00){
			tuikuan_remark_txt.setText("*该订单使用过"+discount+"元的代金券,退款金额不得大于"+total+"元..");
		}else{
			tuikuan_remark_txt.setText("*该订单退款金额不得大于"+total+"元..");
		}
		
		tuikuan_Btn = (TextView) findViewById(R.id.tuikuan_Btn);
		tuikuan_Btn.setOnClickListener(this);

		handler = new Handler(){

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						// msg.obj is the array from HttpUtils.requestMethod. Success requires the
						// first object's tag to be "1". An empty array or a missing tag throws a
						// JSONException and shows the server-error toast. A null array shows no
						// toast but still closes the dialog.
						JSONArray jsonArray = (JSONArray) msg.obj;
						if(jsonArray!=null){
							try {
								JSONObject jsonObject = (JSONObject) jsonArray.get(0);
								if(jsonObject!=null && jsonObject.getString("tag")!=null && jsonObject.getString("tag").equals("1")){
									Toast.makeText(getApplicationContext(), "退款申请提交成功！", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(getApplicationContext(), "退款申请提交失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(), "服务器异常,请联系客服人员！", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
						
						if(prodialog!=null){
							prodialog.cancel();
						}
						// The activity finishes after every reply, whether or not it succeeded.
						finish();
					break;
					default:
					break;
				}
			}
		};
	}	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the type code that was already mapped, not the original label.
		outState.putString("orderNo", orderno);
		outState.putString("type", type);
		outState.putDouble("sum", total);
		outState.putDouble("discount", discount);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Reads yuanyin and returnMoney, which onClick sets before starting this thread.
	 */
	private void setTuiKuan(){//提交退款申请至服务器
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String , String> params = new HashMap<String, String>();
				params.put("orderform", type);
				params.put("orderno", orderno);
				params.put("RefundReason", yuanyin);
				// Sent with two decimals and a dot separator; 3.456 is sent as "3.46".
				params.put("returnMoney", String.format(Locale.US, "%.2f", returnMoney));
				params.put("AddUserID", userID);
				
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"ApplyOrderRefundNew", params);
				// Always sends message 0, even when the array is null, so the dialog is closed on
				// every path.
				Message message = handler.obtainMessage(0);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();
		
	}
	
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.goods_tuikuan_back_add:
				finish();
			break;
			case R.id.tuikuan_Btn:
				try {
					// If the amount does not parse, a toast is shown and no request is made, and
					// the button stays enabled so the user can try again.
					returnMoney = Double.parseDouble(tuikuan_money_edit.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(TuiKuan_Add.this, "请输入正确的退款金额！", Toast.LENGTH_SHORT).show();
					break;
				}
				// The button is disabled before the request starts so that repeated taps cannot
				// send a second request.
				tuikuan_Btn.setEnabled(false);
				prodialog = new ProgressDialog(this);
				prodialog.setMessage("正在提交......");
				prodialog.show();
				
				yuanyin = tuikuan_reason_edit.getText().toString();
				
				setTuiKuan();
				
			break;
		default:
			break;
		}
	}


}
