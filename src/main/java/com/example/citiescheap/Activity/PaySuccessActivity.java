/*
 * Shows a fixed payment-success text and image, then asks the server for the exchange code of each
 * order in Tools.orderList. It lists each order number with its code. The request runs on a worker
 * thread, and the handler passes the returned array to setListViewItems on the main thread.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果界面
 */
@SuppressLint("HandlerLeak")
public class PaySuccessActivity extends Activity {

	private ImageView wx_pay_result_img; // 图片
	private TextView wx_pay_result_txt; // 文字
	private ListView wx_pay_result_listview; // 订单号和对应的消费码列表
	private List<OrderExchangeCode> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		wx_pay_result_img = (ImageView) findViewById(R.id.wx_pay_result_img);
		wx_pay_result_txt = (TextView) findViewById(R.id.wx_pay_result_txt);
		wx_pay_result_listview = (ListView) findViewById(R.id.wx_pay_result_listview);
		// The success text and image are set before the request and do not depend on its outcome.
		wx_pay_result_txt.setText("支付成功！");
		wx_pay_result_img.setBackgroundResource(R.drawable.wx_pay_ok);
		new Thread(new Runnable() {
			public void run() {
				JSONArray jsArray = HttpUtils.requestMethod(getString(R.string.service) + "getExchangeCode",
						"orderlist", Tools.orderList);
				Message msg = handler.obtainMessage(1);
				msg.obj = jsArray;
				handler.sendMessage(msg);
				// Tools.orderList is a static string that other screens can also read. It is
				// cleared only after the response has been queued, so any later read finds it
				// empty.
				Tools.orderList = "";
			}
		}).start();
	}

	// 初始化订单号和消费码列表项
	private void setListViewItems(Object obj) {
		try {
			if (obj != null) {
				// A null response leaves list unset and the list view empty.
				list = new ArrayList<OrderExchangeCode>();
				JSONArray jsArray = (JSONArray) obj;
				for (int i = 0; i < jsArray.length(); i++) {
					// Each element needs both orderNo and exchangecode. A missing key throws
					// before the adapter is set, so no rows show at all.
					JSONObject jObject = jsArray.getJSONObject(i);
					String orderNo = jObject.getString("orderNo");
					String exchangeCode = jObject.getString("exchangecode");
					OrderExchangeCode orderExchangeCode = new OrderExchangeCode(
							orderNo, exchangeCode);
					list.add(orderExchangeCode);
				}
				// With no order, the list view is left without an adapter, so only the success
				// text and image show.
				if (list.size() > 0) {
					OrderExchangeCodeAdapter orderExchangeCodeAdapter = new OrderExchangeCodeAdapter(
							PaySuccessActivity.this, list);
					wx_pay_result_listview.setAdapter(orderExchangeCodeAdapter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message is treated as the response, and msg.what is not checked.
			setListViewItems(msg.obj);
		}
	};
}
