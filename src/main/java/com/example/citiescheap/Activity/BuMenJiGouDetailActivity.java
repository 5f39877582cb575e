/*
 * Shows one department's details. onCreate reads the deptid extra and requests
 * GetCompanyDeptDetails on a background thread, then posts the JSONArray to a main-thread handler.
 * The handler fills name, phone, address, HTML profile and picture from the first array element
 * and keeps the phone number for the call action. Any failure while reading the reply, including a
 * null result, ends in a not-found toast.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 部门机构详情
 */
@SuppressLint("HandlerLeak")
public class BuMenJiGouDetailActivity extends Activity implements View.OnClickListener {

	private String phone;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				JSONObject jsob = ((JSONArray) msg.obj).getJSONObject(0);
				// Assigned before the views are filled, so a later missing field still leaves the
				// number available to onClick.
				phone = jsob.getString("phone");
				((TextView) findViewById(R.id.Text_Bumen_Detail_Name)).setText(jsob.getString("name"));
				((TextView) findViewById(R.id.Text_Bumen_Detail_Phone)).setText("电话：" + phone);
				((TextView) findViewById(R.id.Text_Bumen_Detail_Addess)).setText("地址：" + jsob.getString("adress"));
				((TextView) findViewById(R.id.Text_Bumen_Detail_Profile)).setText(Html.fromHtml(jsob.getString("profile")));
				// The image field is a relative path appended to the servicePictrue resource.
				Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + jsob.getString("image"),
						(ImageView) findViewById(R.id.Imag_Bumen_Detail_Picture));
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "未查到该部门信息！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bumen_dept_detail);

		findViewById(R.id.Text_Bumen_Detail_back).setOnClickListener(this);
		findViewById(R.id.Text_Bumen_Detail_Phone).setOnClickListener(this);

		final String deptid = getIntent().getStringExtra("deptid");
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray json = HttpUtils.requestMethod(getString(R.string.service) + "GetCompanyDeptDetails", "deptid", deptid);
				handler.sendMessage(handler.obtainMessage(1, json));
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Text_Bumen_Detail_back:
			finish();
			break;
		case R.id.Text_Bumen_Detail_Phone:
			// phone is null until the reply arrives. The server may also send an empty or literal
			// "null" value, and each case shows a toast instead of dialling.
			if (phone == null || phone.equals("") || phone.equals("null")) {
				Toast.makeText(getApplicationContext(), "暂无电话!", Toast.LENGTH_SHORT).show();
				return;
			}
			// ACTION_CALL places the call directly rather than opening the dialer, which requires
			// the CALL_PHONE permission.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.trim())));
			break;
		}
	}
}
