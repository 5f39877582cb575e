/*
 * Opens from a push notification and routes on the JSON extras it carries. It reads the title,
 * alert text and extra JSON from the intent, then uses the fields tag, contentTag, extras and type
 * to choose a target. Tag "0" opens an order screen chosen by the prefix of extras, and tag "1"
 * opens HuoDongDetails. After either, and after any other non-empty tag, the activity finishes. A
 * missing, empty or "null" tag, including when JSON parsing fails, instead shows the title and
 * alert text on its own layout.
 */
package com.example.jpush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.citiescheap.Activity.HuoDongDetails;
import com.example.citiescheap.Activity.OrderDetailsActivity;
import com.example.citiescheap.Activity.OrderSrdzDetailsActivity;
import com.example.citiescheap.Activity.TongCitys.CityCourierDetailDD;
import com.example.citiescheap.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseValueOf")
public class TestActivity extends Activity {
	
	private TextView Text_testActivity_title;
	private TextView Text_testActivity_CVontent;
	private String tag;
	private String contentTag;
	private String extras;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		Intent intent =getIntent();
		if(intent!=null){
			Bundle bundle =getIntent().getExtras();
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			String jsons = bundle.getString(JPushInterface.EXTRA_EXTRA);
			
			JSONObject json;
			try {
				json = new JSONObject(jsons);
				tag=json.getString("tag");
				contentTag=json.getString("contentTag");
				extras=json.getString("extras");
				type=json.getString("type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!(tag==null || tag.equals("") || tag.equals("null"))) {
				if (tag.equals("0")) {
					// contentTag must hold an integer, which is passed on plus one; for example,
					// "2" becomes tag 3.
					int tags =  new Integer(contentTag.trim())+1;
					// Prefix "S" opens OrderSrdzDetailsActivity and "T" opens CityCourierDetailDD;
					// any other value, null included, opens OrderDetailsActivity.
					if (extras != null && extras.startsWith("S")) {
						Intent intent1 = new Intent(this, OrderSrdzDetailsActivity.class);
						intent1.putExtra("orderNo", extras);
						intent1.putExtra("type", "私人订制");
						intent1.putExtra("tag", tags);
						startActivity(intent1);
					}else if (extras != null && extras.startsWith("T")){
						//城市快递
						Intent intent3 = new Intent(this, CityCourierDetailDD.class);	
						intent3.putExtra("DDid", extras);		
						intent3.putExtra("DanSort", "");		
						startActivity(intent3);
					}else{
						Intent intent2 = new Intent(this, OrderDetailsActivity.class);
						intent2.putExtra("orderNo", extras);
						intent2.putExtra("type", type);
						intent2.putExtra("tag", tags);
						startActivity(intent2);
					}
				}else if(tag.equals("1")){
						Intent intent4 = new Intent(this, HuoDongDetails.class); // 活动
						intent4.putExtra("activityId", extras);
						startActivity(intent4);
				}
				finish();
			}else {
				// requestWindowFeature must come before setContentView, or Android throws.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.test_activity_jiguang);
				
				Text_testActivity_title=(TextView) findViewById(R.id.Text_testActivity_title);
				Text_testActivity_CVontent=(TextView) findViewById(R.id.Text_testActivity_CVontent);
				
				Text_testActivity_title.setText(title);
				Text_testActivity_CVontent.setText(content);
			}
		}
		// The empty TextView is added on every path, even after finish() was called.
		addContentView(tv, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
