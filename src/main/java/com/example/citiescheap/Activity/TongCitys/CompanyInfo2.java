/*
 * Company directory list for the current agent. onCreate requests GetCompanyInfo with
 * Tools.agentcodnum on a background thread. The handler turns each JSON object into a
 * CompanyInfoBean appended to list and then sets an inline adapter that shows each entry's name
 * and picture. Tapping a row opens ActivityWebView with that entry's link and name.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Bean.CompanyInfoBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.ActivityWebView;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黄页
 */
@SuppressLint("HandlerLeak")
public class CompanyInfo2 extends Activity {

	private ListView List_Company_Info;
	/**
	 * Shared by the adapter and the click listener, so a row position indexes the same bean in
	 * both.
	 */
	private List<CompanyInfoBean> list = new ArrayList<CompanyInfoBean>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				JSONArray jsonArray = (JSONArray) msg.obj;
				try {
					// Parsing stops at the first malformed object. Entries added before it are
					// kept and shown.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsob = jsonArray.getJSONObject(i);
						list.add(new CompanyInfoBean(jsob.getString("id"), jsob.getString("image"),
								jsob.getString("name"), jsob.getString("Linkadress")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Also reached for a null reply. The adapter is still set afterwards, so the list is
			// simply empty.
			if (list.size() == 0) {
				Toast.makeText(getApplicationContext(), "暂无黄页信息！", Toast.LENGTH_SHORT).show();
			}
			// The resource id 0 is never used because getView inflates its own row layout.
			List_Company_Info.setAdapter(new ArrayAdapter<CompanyInfoBean>(CompanyInfo2.this, 0, list) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Rows are reused, so both the text and the image are set on every call.
					if (convertView == null) {
						convertView = getLayoutInflater().inflate(R.layout.company_info_two_item, null);
					}
					((TextView) convertView.findViewById(R.id.Text_Company_Info_Item)).setText(getItem(position).getName());
					// The image field is a relative path appended to the servicePictrue resource.
					Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + getItem(position).getImag(),
							(ImageView) convertView.findViewById(R.id.Imag_Company_Info_Item));
					return convertView;
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company_info_two);

		findViewById(R.id.Text_Company_Info_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List_Company_Info = (ListView) findViewById(R.id.List_Company_Info);
		List_Company_Info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CompanyInfo2.this, ActivityWebView.class);
				// The page address goes in the wangzhi extra, along with the name.
				intent.putExtra("wangzhi", list.get(position).getLinkadress());
				intent.putExtra("name", list.get(position).getName());
				startActivity(intent);
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray json = HttpUtils.requestMethod(getString(R.string.service) + "GetCompanyInfo", "Agentcodnum", Tools.agentcodnum);
				handler.sendMessage(handler.obtainMessage(1, json));
			}
		}).start();
	}
}
