/*
 * City picker. onCreate downloads GetCityList on a background thread. Message 1 caches the raw
 * array under CityName with ACache, sorts the parsed cities with CityNameSortComparator and lists
 * their names. Tapping a row or the current-location label calls setCity, which queries
 * getCityAndAgentCode and delivers message 2. Message 2 copies area number, agent code and
 * coordinates into static Tools fields, records the chosen name, returns RESULT_OK and finishes. A
 * parse failure leaves the screen open.
 */
package com.example.citiescheap.Activity.City;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Bean.CityModel;
import com.example.citiescheap.Bean.Comparator.CityNameSortComparator;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择城市
 */
@SuppressLint("HandlerLeak")
public class CityList extends Activity implements View.OnClickListener {

	private TextView Text_City_List_Ding;
	private ListView List_City_List;
	private List<CityModel> citys;
	/**
	 * Holds the name passed to setCity until its reply arrives, so message 2 can store it next to
	 * the codes.
	 */
	private String pendingCity;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A null reply leaves the list without an adapter.
				if (msg.obj != null) {
					ACache.get(CityList.this).put("CityName", (JSONArray) msg.obj);
					citys = Tools.getJSON_City((JSONArray) msg.obj);
					// Sorted in place before the names are built, so a row's position equals its
					// index in citys for the click listener.
					Collections.sort(citys, new CityNameSortComparator());
					List<String> names = new ArrayList<String>();
					for (int i = 0; i < citys.size(); i++) {
						names.add(citys.get(i).getCityName());
					}
					List_City_List.setAdapter(new ArrayAdapter<String>(CityList.this, android.R.layout.simple_list_item_1, names));
				}
				break;
			case 2:
				try {
					JSONObject jsonObject = ((JSONArray) msg.obj).getJSONObject(0);
					Tools.city_current_xuan_code = jsonObject.getString("areaNo");
					Tools.agentcodnum = jsonObject.getString("codnum");
					Tools.agent_latitude = jsonObject.getString("latitude");
					Tools.agent_longitude = jsonObject.getString("longtitude");
					// The chosen name is stored only after all four values have parsed.
					Tools.city_current_xuan = pendingCity;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				// The result carries no extras. The caller reads the new selection from Tools.
				setResult(RESULT_OK, new Intent());
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_list_page);

		findViewById(R.id.Text_City_List_back).setOnClickListener(this);
		Text_City_List_Ding = (TextView) findViewById(R.id.Text_City_List_Ding);
		Text_City_List_Ding.setText("当前定位城市：" + Tools.city_current_ding);
		Text_City_List_Ding.setOnClickListener(this);
		List_City_List = (ListView) findViewById(R.id.List_City_List);
		List_City_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only after message 1 has set citys, in the same order.
				setCity(citys.get(position).getCityName());
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray json = HttpUtils.requestMethod(getString(R.string.service) + "GetCityList", null);
				handler.sendMessage(handler.obtainMessage(1, json));
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Text_City_List_back:
			finish();
			break;
		case R.id.Text_City_List_Ding:
			setCity(Tools.city_current_ding);
			break;
		}
	}

	// 选定城市后查询其区域编号与代理编码
	private void setCity(final String name) {
		pendingCity = name;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				// Parameters sent with the lookup: level "1" and the chosen area name.
				params.put("level", "1");
				params.put("areaName", name);
				JSONArray json = HttpUtils.requestMethod(getString(R.string.service) + "getCityAndAgentCode", params);
				handler.sendMessage(handler.obtainMessage(2, json));
			}
		}).start();
	}
}
