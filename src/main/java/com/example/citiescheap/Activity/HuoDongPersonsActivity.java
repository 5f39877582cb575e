/*
 * Shows the people who enrolled in, or are interested in, one activity. onCreate reads the
 * activity ID and a type tag, titles the screen from the tag, and starts a worker thread that
 * sends both values to the service. handler receives the reply as message 1 on the main thread,
 * turns each object into a HuodongPersons bean, and calls setPersons to attach a new adapter.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Adapter.HuodongPersonsAdapter;
import com.example.citiescheap.Bean.HuodongPersons;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：HuoDongPersonsActivity 
 * 描述：活动报名或者感兴趣人员
 */
@SuppressLint("HandlerLeak")
public class HuoDongPersonsActivity extends Activity implements View.OnClickListener {

	private ImageView huodong_persons_back;//返回按钮
	private TextView huodong_persons_title;//标题
	private ListView listView;//listView
	private List<HuodongPersons> list;//返回的data数据
	private HuodongPersonsAdapter adapter;//适配器
	private List<HuodongPersons> temp;
	private List<HuodongPersons> temp2;
	
	/**
	 * end is set to the row count in setPersons. start is the row that message 3 scrolls to after
	 * it appends temp2.
	 */
	private int start = 0; //实现分页的开始位置
	private int end = 0;   //实现分页的结束位置
	private int pageNum = 1;//页码
	
	private String hdId;//活动ID
	private String tag;//活动类别
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huodong_persons);
		
		// A restored bundle takes priority over the intent. Keys missing from the bundle become an
		// empty string, while extras missing from the intent become null.
		if(savedInstanceState != null){
			this.hdId = savedInstanceState.getString("activityId", "");
			this.tag = savedInstanceState.getString("tag", "");
		}
		else{
			//接收到活动ID
			this.hdId = this.getIntent().getStringExtra("activityId");
			this.tag = this.getIntent().getStringExtra("tag");
		}
		this.huodong_persons_back = (ImageView) this.findViewById(R.id.huodong_persons_back);
		this.huodong_persons_back.setOnClickListener(this);
		
		this.huodong_persons_title = (TextView) this.findViewById(R.id.huodong_persons_title);
		// Only "1" and "2", after trimming, set a title. Any other tag, or null, keeps the
		// layout's text and is still sent to the service as type.
		if(tag != null){
			if(tag.trim().equals("1")){
				this.huodong_persons_title.setText("已报名人员");
			}else if(tag.trim().equals("2")){
				this.huodong_persons_title.setText("感兴趣人员");
			}
		}
		
		
		this.listView = (ListView) this.findViewById(R.id.huodong_persons_listview);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String , String> params = new HashMap<String , String>();
				// 活动ID
				params.put("id", hdId);
				// 报名人员或者是感兴趣人员
				params.put("type", tag);
				String url = getString(R.string.service) + "GetCityActivityEnrollerOrInterester";
				// Blocking request made off the main thread. Its result, which may be null,
				// reaches the UI only through handler.
				JSONArray jsonArray = HttpUtils.requestMethod(url, params);
				Message message = handler.obtainMessage(1);
				message.obj = jsonArray;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("activityId", this.hdId);
		outState.putString("tag", this.tag);
		super.onSaveInstanceState(outState);
	}


	/**
	 * Built by a field initializer, so it exists before onCreate starts the request thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
				list = new ArrayList<HuodongPersons>();
				// A null result leaves list empty, and setPersons still runs, so an empty list is
				// shown.
				if(msg.obj != null){
					JSONArray jsonArray = (JSONArray) msg.obj;
					for(int i = 0 ; i < jsonArray.length() ; i ++){
						// Every field is read with getString, so one object missing userid,
						// username, sj or telphone throws. setPersons is then skipped and no
						// adapter is set.
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if(jsonObject != null){
							String userid = jsonObject.getString("userid");
							String username = jsonObject.getString("username");
							String time = jsonObject.getString("sj");
							String phone = jsonObject.getString("telphone");
							
							HuodongPersons bean = new HuodongPersons(userid, username, "", time, phone);
							list.add(bean);
						}
					}
				}
				setPersons();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			// Needs setPersons to have run first, because temp, temp2 and adapter are created only
			// there.
			case 3: {
				temp.addAll(temp2);
				adapter.notifyDataSetChanged();
				listView.setSelection(start);
			}	
			break;


			default:
				break;
			}
		}
	};
	
	
	private void setPersons(){
		this.end = this.list.size();
		this.temp = new ArrayList<HuodongPersons>();
		this.temp2 = new ArrayList<HuodongPersons>();
		// Copies each row into temp, the list the adapter holds, so rows appended to temp later do
		// not change list.
		for(int i = 0 ; i < this.end ; i ++){
			this.temp.add(this.list.get(i));
		}
		this.adapter = new HuodongPersonsAdapter(this, this.temp);
		this.listView.setAdapter(this.adapter);
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回上一页
		case R.id.huodong_persons_back:
			
			finish();
			break;

		default:
			break;
		}
		
	}
	
}
