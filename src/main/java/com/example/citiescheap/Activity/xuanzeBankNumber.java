/*
 * Lets the user pick a bank card and returns it to the caller. onCreate reads the user id from the
 * "userInfo" preferences, and a background thread asks GetMyBankcard for that user's cards. The
 * handler builds display rows of bank name plus card number. numbers keeps the bare card numbers
 * in the same order, and a tap returns the number at the tapped position before finishing.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择提现银行卡，结果码1111，extra "number" 为卡号
 */
@SuppressLint("HandlerLeak")
public class xuanzeBankNumber extends Activity {

	private ListView List_Xuanze_Bank;
	/**
	 * Kept index-aligned with the displayed rows, because both are appended in the same loop step;
	 * a tap on row 2 returns numbers.get(2).
	 */
	private List<String> numbers = new ArrayList<String>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// rows is rebuilt for each message, while numbers is a field that only grows.
			List<String> rows = new ArrayList<String>();
			if (msg.obj != null) {
				JSONArray jsonArray = (JSONArray) msg.obj;
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsob = jsonArray.getJSONObject(i);
						String cardnum = jsob.getString("cardnum");
						// If "bank" is missing, getString throws before either add runs, so rows
						// and numbers stay the same length.
						rows.add(jsob.getString("bank") + "  " + cardnum);
						numbers.add(cardnum);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (rows.size() == 0) {
				Toast.makeText(getApplicationContext(), "暂无银行卡，请先绑定！", Toast.LENGTH_SHORT).show();
			}
			List_Xuanze_Bank.setAdapter(new ArrayAdapter<String>(xuanzeBankNumber.this, android.R.layout.simple_list_item_1, rows));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xuanze_bank_number);

		findViewById(R.id.Text_Xuanze_Bank_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving this way sets no result, so the caller gets RESULT_CANCELED and no
				// "number" extra.
				finish();
			}
		});
		List_Xuanze_Bank = (ListView) findViewById(R.id.List_Xuanze_Bank);
		List_Xuanze_Bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("number", numbers.get(position));
				setResult(1111, data);
				finish();
			}
		});

		// If no user id was ever saved, an empty string is sent to the service.
		final String userID = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userid", "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray json = HttpUtils.requestMethod(getString(R.string.service) + "GetMyBankcard", "userid", userID);
				handler.sendMessage(handler.obtainMessage(1, json));
			}
		}).start();
	}
}
