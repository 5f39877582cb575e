/*
 * Lets a seller edit their shop details. onCreate binds edits[i] to IDS[i] and loads
 * GetMySellerInfo on a worker thread. The handler's what 1 branch then fills edits[i] from field
 * KEYS[i] and sets loaded. Save is refused until loaded is true. It then posts userid and every
 * box's text to UpdateMySellerInfo, and what 2 closes the screen on success.
 */
package com.example.citiescheap.Fragment.Store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：我的店铺-修改店铺信息
 */
@SuppressLint("HandlerLeak")
public class UpdateMyStoreInfo extends Activity implements View.OnClickListener {

	/** GetMySellerInfo 的字段，与下面的输入框一一对应，也是 UpdateMySellerInfo 的参数名 */
	private static final String[] KEYS = { "sellerName", "adress", "shophours", "shophours2", "profile",
			"perprice", "discount", "servicePhone" };
	/**
	 * Must match KEYS in length and order, because index i pairs a JSON field with its input box
	 * and edits is sized from KEYS.
	 */
	private static final int[] IDS = { R.id.Edit_Update_Store_Name, R.id.Edit_Update_Store_Addess,
			R.id.Edit_Update_Store_YYTime_1, R.id.Edit_Update_Store_YYTime_2, R.id.Edit_Update_Store_Brife,
			R.id.Edit_Update_Store_Price, R.id.Edit_Update_Store_DianPrice, R.id.Edit_Update_Store_KFPhone };
	private EditText[] edits = new EditText[KEYS.length];
	private String userID;
	/**
	 * Becomes true only after every box has been filled from the server, so Save can never send
	 * the boxes' pre-load contents over the stored shop info.
	 */
	private boolean loaded = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONArray jsonArray = (JSONArray) msg.obj;
			try {
				switch (msg.what) {
				case 1:
					// Uses the last object of the array. A null or empty array throws here and
					// reaches the catch, which shows the load-failure toast.
					JSONObject jsob = jsonArray.getJSONObject(jsonArray.length() - 1);
					// A missing key throws partway through, leaving the earlier boxes filled and
					// loaded false, so Save stays blocked.
					for (int i = 0; i < KEYS.length; i++) {
						edits[i].setText(jsob.getString(KEYS[i]));
					}
					loaded = true;
					break;
				case 2:
					// Success needs a non-empty array whose first object has tag "1". A null or
					// empty array, or any other tag, shows the failure toast and keeps the screen
					// open. A first object with no tag throws and is only logged.
					if (jsonArray != null && jsonArray.length() > 0 && jsonArray.getJSONObject(0).getString("tag").equals("1")) {
						Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (msg.what == 1) {
					Toast.makeText(getApplicationContext(), "店铺信息加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_my_store_info);

		for (int i = 0; i < IDS.length; i++) {
			edits[i] = (EditText) findViewById(IDS[i]);
		}
		findViewById(R.id.Text_Update_Store_back).setOnClickListener(this);
		findViewById(R.id.Text_Update_Store_Save).setOnClickListener(this);

		userID = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userid", "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray json = HttpUtils.requestMethod(getString(R.string.service) + "GetMySellerInfo", "userid", userID);
				handler.sendMessage(handler.obtainMessage(1, json));
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Text_Update_Store_back:
			finish();
			break;
		case R.id.Text_Update_Store_Save:
			if (!loaded) {
				Toast.makeText(getApplicationContext(), "店铺信息未加载，无法保存", Toast.LENGTH_SHORT).show();
				break;
			}
			// Built on the main thread from the boxes' current text and never changed afterwards,
			// so the worker sends exactly what was on screen at the tap.
			final Map<String, String> params = new HashMap<String, String>();
			params.put("userid", userID);
			for (int i = 0; i < KEYS.length; i++) {
				params.put(KEYS[i], edits[i].getText().toString());
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The map overload posts userid plus all eight KEYS fields as one form.
					JSONArray json = HttpUtils.requestMethod(getString(R.string.service) + "UpdateMySellerInfo", params);
					handler.sendMessage(handler.obtainMessage(2, json));
				}
			}).start();
			break;
		}
	}
}
