/*
 * Receives the WeChat SDK's payment result and shows it on the pay_result screen. Both onCreate
 * and onNewIntent pass the launching intent to the IWXAPI, which calls back onResp. On success, a
 * background thread posts the order list held in Tools.orderList to the getExchangeCode service.
 * The handler then passes the returned JSON array to setListViewItems on the UI thread, which
 * lists order numbers with their exchange codes. Tools.orderList is shared static state and is
 * emptied on success, failure and cancellation.
 */
package com.example.citiescheap.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Adapter.OrderExchangeCodeAdapter;
import com.example.citiescheap.Bean.OrderExchangeCode;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private  IWXAPI api;

	private ImageView wx_pay_result_img;
	private TextView wx_pay_result_txt;
	private ListView wx_pay_result_listview;
	private List<OrderExchangeCode> list;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		wx_pay_result_img = (ImageView) findViewById(R.id.wx_pay_result_img);
		wx_pay_result_txt = (TextView) findViewById(R.id.wx_pay_result_txt);
		wx_pay_result_listview = (ListView) findViewById(R.id.wx_pay_result_listview);
		api = WXAPIFactory.createWXAPI(this, getString(R.string.app_id));
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent() matched to the result now being handled
		// when the activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if(resp.getType()==5){
			// Error code 0 shows success, -1 shows failure and -2 shows cancellation; any other
			// code leaves the screen unchanged.
			if(resp.errCode==0){
				wx_pay_result_txt.setText("支付成功！");
				wx_pay_result_img.setBackgroundResource(R.drawable.wx_pay_ok);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// This is a network call, so it runs off the main thread. Tools.orderList
						// is read here and only cleared after the message is sent, so reordering
						// these steps would post an empty list.
						JSONArray json=HttpUtils.requestMethod(getString(R.string.service)+"getExchangeCode", "orderlist", Tools.orderList);
						Message msg = handler.obtainMessage(1);
						msg.obj=json;
						handler.sendMessage(msg);
						Tools.orderList="";
					}
				}).start();
			}else if(resp.errCode==-1){
				Tools.orderList="";
				wx_pay_result_txt.setText("支付失败！");
				wx_pay_result_img.setBackgroundResource(R.drawable.wx_pay_fial);
			}else if(resp.errCode==-2){
				Tools.orderList="";
				wx_pay_result_txt.setText("取消支付！");
				wx_pay_result_img.setBackgroundResource(R.drawable.wx_pay_fial);
			}
		}
	}
	
	/**
	 * The handler is built during construction on the main thread, so handleMessage and the list
	 * view update run on the UI thread.
	 */
	Handler handler = new Handler() {		// 定义Handler
		public void handleMessage(Message msg) {
			setListViewItems(msg.obj);
		};
	};
	
	private void setListViewItems(Object obj) {
		try {
			// A null result leaves the list view untouched. A JSONException on any element drops
			// the whole result, and an empty array sets no adapter.
			if(obj!=null){
				list = new ArrayList<>();
				JSONArray json=(JSONArray)obj;
				for (int i = 0; i < json.length(); i++) {
					JSONObject e=json.getJSONObject(i);
					String orderNo=e.getString("orderNo");
					String ecode=e.getString("exchangecode");
					OrderExchangeCode eec=new OrderExchangeCode(orderNo,ecode);
					list.add(eec);
				}
				if(list.size()>0){
					OrderExchangeCodeAdapter adapter=new OrderExchangeCodeAdapter(WXPayEntryActivity.this, list);
					wx_pay_result_listview.setAdapter(adapter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
