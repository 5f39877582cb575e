/*
 * Lists the signed-in user's bottles for one tab. onCreateView inflates a ListView that serves as
 * the whole fragment view. It reads userid from the userInfo preferences and tab from the
 * arguments, then posts both to GetMyBottle on a worker thread. The handler turns each returned
 * object into a two-line row and binds the rows with a SimpleAdapter.
 */
package com.example.citiescheap.Fragment.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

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
 * 我的瓶子列表，参数 tab："2" 捡到的，"1" 扔出的
 */
@SuppressLint("HandlerLeak")
public class MyBott extends Fragment {

	private ListView List_My_Bott_Rows;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			if (msg.obj != null) {
				JSONArray jsonArray = (JSONArray) msg.obj;
				try {
					// A missing key ends parsing at that object, but the rows built before it are
					// still shown.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsob = jsonArray.getJSONObject(i);
						Map<String, String> row = new HashMap<String, String>();
						// The title is the type in 【】 brackets, followed by name and content run
						// together; for example type "A", name "B" and content "hi" give "【A】Bhi".
						row.put("title", "【" + jsob.getString("type") + "】" + jsob.getString("name") + jsob.getString("content"));
						row.put("time", jsob.getString("time"));
						rows.add(row);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Drops the result if the fragment was detached while the request was running, since
			// there is no context for the Toast or adapter.
			if (getActivity() == null) {
				return;
			}
			if (rows.size() == 0) {
				Toast.makeText(getActivity(), "暂无瓶子！", Toast.LENGTH_SHORT).show();
			}
			// The title and time keys feed text1 and text2 of the built-in two-line row layout, in
			// that order.
			List_My_Bott_Rows.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
					new String[] { "title", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout's root must be a ListView because it is cast and returned as the fragment
		// view; attachToRoot false leaves attaching it to the fragment machinery.
		List_My_Bott_Rows = (ListView) inflater.inflate(R.layout.fragment_my_bott_rows, container, false);
		final String userId = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userid", "");
		// The creator must supply arguments; if getArguments() is null, onCreateView throws here.
		final String tab = getArguments().getString("tab");
		final String url = getString(R.string.service) + "GetMyBottle";
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userId);
				params.put("tab", tab);
				JSONArray json = HttpUtils.requestMethod(url, params);
				handler.sendMessage(handler.obtainMessage(1, json));
			}
		}).start();
		return List_My_Bott_Rows;
	}
}
