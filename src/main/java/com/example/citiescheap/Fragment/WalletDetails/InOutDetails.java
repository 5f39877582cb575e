/*
 * Loads the current user's wallet income and expense records from the service page by page and
 * shows them in a list. onCreateView wires the buttons and pull-to-refresh, reads the user id,
 * creates the Handler and requests page 1. getWalletMX sends the request on a worker thread using
 * the current tag and pageNum. The result returns to the main thread as message 1, where
 * JSON_JXWalletMX fills or extends list and setWalletMXList rebuilds the adapter. The filter
 * buttons change tag and restart at page 1, a footer pull asks for the next page, and the remove
 * button toggles boo and redraws.
 */
package com.example.citiescheap.Fragment.WalletDetails;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.custom.view.PullToRefreshView;
import com.example.citiescheap.Adapter.InOutAdapter;
import com.example.citiescheap.Bean.InOutDetailBean;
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
 * 余额明细 收入支出明细
 * 
 */
@SuppressLint("HandlerLeak")
public class InOutDetails extends Fragment implements View.OnClickListener {
	private SharedPreferences sharedPreferences;// 数据的存储

	private ListView List_InOut;// 显示Wallet_MX的列表view
	private List<InOutDetailBean> list;// JSON解析到list中.
	private InOutAdapter adapter;// 适配器
	private ImageView Imag_inout_back;// 返回的按钮img
	private ImageView Imag_inout_remove;// 隐藏的按钮img
	/**
	 * Passed to every InOutAdapter built here and flipped by the remove button, which only acts
	 * while rows exist.
	 */
	private boolean boo = false;// 隐藏
	private String userID;// userid
	private Handler handler;// Handler
	private ProgressDialog progressDialog;// 提示的Dialog

	private RadioButton radio_inout_all;// 全部
	private RadioButton radio_inout_in;// 收入
	private RadioButton radio_inout_out;// 支出
	/**
	 * Starts at 1. A footer pull adds one once a list exists, and any filter button resets it to
	 * 1. Page 1 replaces the list and later pages append to it.
	 */
	private int pageNum = 1;// 页码
	private int tag = 0;// 请求的type 0全部 1收入 2支出

	private PullToRefreshView wallet_inout_refresh_view;// 刷新的view

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inout, null);
		List_InOut = (ListView) view.findViewById(R.id.List_InOut);

		Imag_inout_back = (ImageView) view.findViewById(R.id.Imag_inout_back);
		Imag_inout_back.setOnClickListener(this);

		Imag_inout_remove = (ImageView) view.findViewById(R.id.Imag_inout_remove);
		Imag_inout_remove.setOnClickListener(this);

		radio_inout_all = (RadioButton) view.findViewById(R.id.Radio_inout_All);
		radio_inout_all.setOnClickListener(this);
		radio_inout_in = (RadioButton) view.findViewById(R.id.Radio_inout_in);
		radio_inout_in.setOnClickListener(this);
		radio_inout_out = (RadioButton) view.findViewById(R.id.Radio_inout_out);
		radio_inout_out.setOnClickListener(this);

		// 获取刷新组件控件
		wallet_inout_refresh_view = (PullToRefreshView) view.findViewById(R.id.wallet_inout_refresh_view);
		// 设置刷新组件事件监听
		wallet_inout_refresh_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
			
				// A header pull reloads nothing; it only ends the refresh gesture.
				wallet_inout_refresh_view.onHeaderRefreshComplete();
			}
		});
		wallet_inout_refresh_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {

				// Incremented before the request, because the worker thread reads pageNum when it
				// builds the parameters. While page 1 has not loaded, page 1 is asked again.
				if (list != null) {
					pageNum = pageNum+1;
				}
				getWalletMX();
				
			}
		});
		wallet_inout_refresh_view.onFooterRefreshComplete();
		
		sharedPreferences = getActivity().getSharedPreferences("userInfo",getActivity().MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");

		// Must exist before the first getWalletMX call below, because the worker thread posts its
		// result to this handler.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// The response can arrive after the fragment is detached; without an activity the
				// Toast and adapter calls below cannot run, so the message is dropped.
				if (getActivity() == null) {
					return;
				}
				switch (msg.what) {
				case 1:
					// A null result rolls back the page a footer pull added, so the next pull
					// retries it, e.g. a failed request for page 3 leaves pageNum at 2.
					if (msg.obj != null) {
						JSON_JXWalletMX(msg.obj.toString());
					} else if (pageNum > 1) {
						pageNum--;
					}
					wallet_inout_refresh_view.onFooterRefreshComplete();
					// Cancels whichever dialog is stored in progressDialog, which getWalletMX
					// replaces on each request.
					progressDialog.cancel();
					break;
				default:
					break;
				}
			};
		};
		
      
		getWalletMX();

		return view;

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onPause() {
		super.onPause();
	
	}

	/**
	 * 获取余额明细
	 */
	private void getWalletMX() {
		// A new dialog is created and stored for every request, replacing the field's previous
		// value.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		final String url = getString(R.string.service)
				+ "GetMyIncomeDetailsNew";
		new Thread(new Runnable() {
			@Override
			public void run() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userID);// 用户id
				params.put("tag", String.valueOf(tag)); // 0全部 1收入 2支出
				params.put("pageNum", String.valueOf(pageNum)); // 页码
				// The result may be null; it is forwarded unchanged and the handler decides what
				// to do with it.
				JSONArray jsonArray = HttpUtils.requestMethod(url, params);

				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 把数据添加到列表中
	 */
	private void setWalletMXList() {
		adapter = new InOutAdapter(getActivity(), list, boo);
		List_InOut.setAdapter(adapter);
		// Scrolls to the first row of the newest page, counting ten rows per page, e.g. pageNum 3
		// gives row 20.
		List_InOut.setSelection((pageNum - 1) * 10);
	}

	/**
	 * 解析JSON
	 */
	public void JSON_JXWalletMX(String json) {
		// Page 1 starts a fresh list; any later page appends to the existing one, which the footer
		// listener guarantees is non-null.
		if (pageNum == 1) {
			list = new ArrayList<InOutDetailBean>();// JSON解析到list中.
		}
		String name;
		String total;
		String paytime;

		try {
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() == 0) {
				Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_SHORT)
						.show();
				wallet_inout_refresh_view.onHeaderRefreshComplete();
			}else{
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);

					name = jsob.getString("name");
					total = jsob.getString("total");
					paytime = jsob.getString("paytime");

					InOutDetailBean bean = new InOutDetailBean(name, paytime, total);
					list.add(bean);
				}
			}
			// Runs even for an empty array, so a filter with no rows clears what the previous
			// filter showed.
			setWalletMXList();
			// An empty later page rolls back the increment, e.g. pulling page 4 with no data
			// leaves pageNum at 3, so the next pull asks for page 4 again.
			if (jsar.length() == 0 && pageNum > 1) {
				pageNum--;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_inout_back:
			getFragmentManager().popBackStack();
			break;
		case R.id.Imag_inout_remove:
			// With no rows loaded the toggle is ignored and boo keeps its value.
			if (list == null || list.size() == 0) {
			} else {
				if (boo) {
					boo = false;
				} else {
					boo = true;
				}
				adapter = new InOutAdapter(getActivity(), list, boo);
				List_InOut.setAdapter(adapter);
				List_InOut.setSelection((pageNum - 1) * 10);
			}
			break;
			
		case R.id.Radio_inout_All:
			//全部
			pageNum = 1;
			tag = 0;
			getWalletMX();
			break;
		case R.id.Radio_inout_in:
			//收入
			pageNum = 1;
			tag = 1;
			getWalletMX();
			break;
		case R.id.Radio_inout_out:
			//支出
			pageNum = 1;
			tag = 2;
			getWalletMX();
			break;
		}
	}

}
