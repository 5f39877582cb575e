/*
 * Shows the signed-in user's orders in a list. onCreateView reads the user id from the userInfo
 * preferences and requests GetMyPrivateOrderList on a worker thread. The worker hands the
 * JSONArray, or null, to the handler. On the handler's thread the handler builds
 * myPrivateDingDanBean rows and binds them through MyPrivateOrderAdapter. A tapped row swaps the
 * fragment_Show container to MyMeiJia through this fragment's manager.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.MyPrivateOrderAdapter;
import com.example.citiescheap.Bean.myPrivateDingDanBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的私人订制订单
 */
@SuppressLint("HandlerLeak")
public class MyPrivateCustom extends Fragment {

	private ListView List_My_Private_Custom;

	/**
	 * Created with the fragment, so it runs on that thread, normally the main one, where views may
	 * be touched. The worker only passes the raw result as msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<myPrivateDingDanBean> list = new ArrayList<myPrivateDingDanBean>();
			// A null obj means HttpUtils had no usable result; it is treated exactly like an empty
			// list.
			if (msg.obj != null) {
				JSONArray jsonArray = (JSONArray) msg.obj;
				// A missing key stops parsing at that row, but the rows already added are still
				// shown.
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsob = jsonArray.getJSONObject(i);
						list.add(new myPrivateDingDanBean(jsob.getString("name"), jsob.getString("telphone"),
								jsob.getString("orderno"), jsob.getString("typename")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The request can finish after the fragment is detached; with no activity there is no
			// context for the Toast or the adapter, so the result is dropped.
			if (getActivity() == null) {
				return;
			}
			if (list.size() == 0) {
				Toast.makeText(getActivity(), "暂无订单！", Toast.LENGTH_SHORT).show();
			}
			List_My_Private_Custom.setAdapter(new MyPrivateOrderAdapter(getActivity(), list, false));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myinfo_private_custom, null);
		view.findViewById(R.id.Text_My_Private_Custom_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes the whole host activity, not only this fragment.
				getActivity().finish();
			}
		});
		List_My_Private_Custom = (ListView) view.findViewById(R.id.List_My_Private_Custom);
		// A row opens the orders of its kind (MyMeiJia, titled by the typename); Back returns here.
		List_My_Private_Custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Fragment fragment = new MyMeiJia();
				Bundle bundle = new Bundle();
				bundle.putString("title", ((myPrivateDingDanBean) parent.getItemAtPosition(position)).getSort());
				fragment.setArguments(bundle);
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.fragment_Show, fragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

		// Falls back to an empty userid when none is stored, and the request is still sent.
		final String userID = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userid", "");
		final String url = getString(R.string.service) + "GetMyPrivateOrderList";
		// Network I/O stays off the main thread. The result comes back as what 1, which the
		// handler never checks.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray json = HttpUtils.requestMethod(url, "userid", userID);
				handler.sendMessage(handler.obtainMessage(1, json));
			}
		}).start();
		return view;
	}
}
