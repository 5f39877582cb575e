/*
 * Lets the user pick a delivery address and returns it to the screen that opened this one. A
 * worker thread fetches the user's addresses, and the handler parses them into myinfo_AddessBean
 * items bound to a ChangeAddressAdapter, which is given the same handler. Message 2 carries a
 * chosen bean, which goes back with result code 1 before the activity finishes. The add button
 * opens ShowFragmentActivity with Tools.showfragmentID set, and the list reloads whenever the
 * screen resumes after a pause.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.ChangeAddressAdapter;
import com.example.citiescheap.Bean.myinfo_AddessBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择用户地址的Activity
 */
@SuppressLint("HandlerLeak")
public class ChangeAddrActivity extends Activity implements View.OnClickListener {
	private ListView change_address_listview;// 地址listview
	private ImageView change_address_add;

	private List<myinfo_AddessBean> list ;
	private Dialog dialog;
	private SharedPreferences sharedPreferences;
	private String userID;
	private ImageView change_address_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_myaddess);
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Read once here, and used by every fetch.
		userID = sharedPreferences.getString("userid", "");
		dialog = new Dialog(ChangeAddrActivity.this,
				R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		
		dialog.show();
		change_address_add = (ImageView) findViewById(R.id.change_address_add);
		change_address_add.setOnClickListener(this);
		change_address_back = (ImageView) findViewById(R.id.change_address_back);
		change_address_back.setOnClickListener(this);
		change_address_listview = (ListView) findViewById(R.id.change_address_listview);
		// Row clicks do nothing here; a choice reaches the caller only through message 2.
		change_address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				
			}
		});
		getMyAddess();
	}
	
	//数据加载完成，设置适配对象
	private void setMyAddessList() {
		// The adapter gets the handler, which is the path for message 2.
		ChangeAddressAdapter adapter = new ChangeAddressAdapter(ChangeAddrActivity.this, list,handler);
		change_address_listview.setAdapter(adapter);
		dialog.cancel();
	}

	//异步下载数据
	private void getMyAddess() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"GetMyDelivery", "userid", userID);
				
				Message msg = new Message();
				msg.what = 1;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
			
		}).start();
	}
	
	/**
	 * Set on every pause so onResume fetches again, for example after returning from the
	 * add-address screen.
	 */
	private boolean isExecute = false;
	//通过handler接收异步下载地址
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1://获取地址数据
				if(msg.obj != null){
					list = new ArrayList<myinfo_AddessBean>();
					try {
						JSONArray jsar = (JSONArray)msg.obj;
						// An empty array returns before any adapter is set, so rows from an
						// earlier load stay on screen.
						if(jsar.length()==0){
							Toast.makeText(ChangeAddrActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
							dialog.cancel();
							break;
						}
						// A missing key throws JSONException, which is only printed and stops the
						// parse before setMyAddessList runs.
						for(int i=0;i<jsar.length();i++){
							JSONObject jsob = (JSONObject)jsar.get(i);
							String id = jsob.getString("id");//地址ID
							String receiver = jsob.getString("receiver");//收货人
							String telphone = jsob.getString("telphone");//联系方式
							String address = jsob.getString("address");//收货地址
							String isDefault = jsob.getString("isdefault");//是否是默认地址
							//实体类
							myinfo_AddessBean bean = new myinfo_AddessBean(id, receiver, telphone,  address,isDefault);
							list.add(bean);
						}
						setMyAddessList();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(ChangeAddrActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
					dialog.cancel();
				}
				break;
			case 2:
				// The launching intent is reused as the result data. putExtra only compiles for a
				// myinfo_AddessBean if that type is Serializable or Parcelable.
				Intent intent = getIntent();
				intent.putExtra("bean", (myinfo_AddessBean)msg.obj);
				setResult(1,intent );
				finish();
				break;
			}
		}
	};

	//点击事件处理
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.change_address_back:
			finish();
			break;
		case R.id.change_address_add:
		    Tools.showfragmentID = 22;// 显示用户填写地址界面
		    Intent intent = new Intent(this, ShowFragmentActivity.class);
		    startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isExecute = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isExecute){
			isExecute = false;
			getMyAddess();
		}
	}
}
