/*
 * Shows the current seller's private custom projects in a paged list, lets the user open or add
 * one, and deletes projects on request. Each page is fetched on a background thread by getList,
 * which posts the JSON result to the handler under what 1; JSON_JX then parses it into list and
 * setList rebinds the ListView. Deletion goes through the same handler: what 4 starts the request
 * and what 5 applies the reply. The fields pageNum, list and adapter are shared by these steps,
 * and returning to the screen resets pageNum to 1 and reloads.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.custom.view.PullToRefreshView;
import com.custom.view.PullToRefreshView.OnFooterRefreshListener;
import com.custom.view.PullToRefreshView.OnHeaderRefreshListener;
import com.example.citiescheap.Adapter.PrivateProjectManageAdapter;
import com.example.citiescheap.Bean.PrivateProjectBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家私人定制管理界面
 */
@SuppressLint("HandlerLeak")
public class MyinfoStorePrivateActivity extends Activity implements OnClickListener {
	private ImageView myinfo_store_private_back, myinfo_store_private_add;// 返回
	private ListView myinfo_store_private_listview;
	/**
	 * Page index sent to the server: it starts at 1, rises by one on each footer pull, and returns
	 * to 1 in onResume; page 1 replaces list while later pages append to it.
	 */
	private int pageNum = 1;
	private PrivateProjectManageAdapter adapter;
	private List<PrivateProjectBean> list;
	private PrivateProjectBean bean;
	PullToRefreshView myinfo_store_private_refresh_view;
	private ProgressDialog progressDialog;
	private DisplayImageOptions options;// 图片下载的配置类
	private String userId = "";
	/**
	 * Set in onPause and checked in onResume, so the first onResume after onCreate does not load a
	 * second time, but every later return to the screen does.
	 */
	private boolean isResume = false; // 是否刷新页面标记

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myinfo_store_private);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub) // 加载开始默认的图片
				.showImageForEmptyUri(R.drawable.ic_empty) // 未得到图片时候，加载的图片
				.showImageOnFail(R.drawable.ic_error) // 加载失败的时候显示的图片
				.cacheInMemory(true) // 是否要内存中
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)) // 设置图片圆角为0
				.build();
		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Falls back to an empty string when nothing is stored, and that value is sent unchanged
		// as the userid parameter.
		userId = preferences.getString("userid", "");
		myinfo_store_private_back = (ImageView) findViewById(R.id.myinfo_store_private_back);// 返回
		myinfo_store_private_back.setOnClickListener(this);
		myinfo_store_private_add = (ImageView) findViewById(R.id.myinfo_store_private_add);// 添加
		myinfo_store_private_add.setOnClickListener(this);
		myinfo_store_private_listview = (ListView) findViewById(R.id.myinfo_store_private_listview);// 内容
		myinfo_store_private_refresh_view = (PullToRefreshView) findViewById(R.id.myinfo_store_private_refresh_view);
		// 头部下拉刷新，尾部加载更多事件
		myinfo_store_private_refresh_view.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A header pull only ends the refresh animation; it does not reload any data.
				myinfo_store_private_refresh_view.onHeaderRefreshComplete();
			}
		});
		myinfo_store_private_refresh_view.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// 通过接口获取下一页数据
				pageNum++;
				getList();
			}
		});
		myinfo_store_private_refresh_view.onFooterRefreshComplete();
		// 内容点击查看
		myinfo_store_private_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyinfoStorePrivateActivity.this, MyinfoStorePrivateAddctivity.class);
				// The position indexes list directly, so list must still hold the rows the adapter
				// is showing.
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}
		});
		getList();
	}

	/**
	 * 获取数据
	 */
	private void getList() {
		// Any earlier dialog is cancelled first, so overlapping loads do not leave an old dialog
		// showing.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		progressDialog = new ProgressDialog(MyinfoStorePrivateActivity.this);
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userId);
				params.put("pageNum", String.valueOf(pageNum));
				// Runs off the main thread; the result may be null, and the what 1 branch checks
				// for that.
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service) + "GetSellerPrivateProjectNew", params);
				// The handler field is created on the main thread, so the parsing and UI work it
				// triggers run there.
				Message msg = handler.obtainMessage(1);
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 解析数据
	 */
	private void JSON_JX(JSONArray jsonArray) {
		if (pageNum == 1) {
			list = new ArrayList<PrivateProjectBean>();
		}
		try {
			// A missing key in any item throws and skips setList, but items added before it stay
			// in list.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject josnObject = jsonArray.getJSONObject(i);
				String id = josnObject.getString("id");
				String privateType = josnObject.getString("privateType");
				String image = josnObject.getString("image");
				String projectName = josnObject.getString("projectName");
				String price = josnObject.getString("price");
				String sold = josnObject.getString("sold");
				PrivateProjectBean bean = new PrivateProjectBean(id, privateType, image, projectName, price, sold);
				list.add(bean);
			}
			setList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置数据
	 */
	private void setList() {
		// The adapter is rebuilt on each load and is given the handler as well.
		adapter = new PrivateProjectManageAdapter(MyinfoStorePrivateActivity.this, list, options, handler);
		myinfo_store_private_listview.setAdapter(adapter);
		// Scrolls to the first row of the newest page, assuming five rows per page; for example,
		// pageNum 3 gives position 10.
		myinfo_store_private_listview.setSelection((pageNum - 1) * 5);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinfo_store_private_back:
			finish();
			break;
		case R.id.myinfo_store_private_add:
			Intent intent = new Intent(MyinfoStorePrivateActivity.this, MyinfoStorePrivateAddctivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 获取列表判断
				if (msg.obj != null) {
					JSON_JX((JSONArray) msg.obj);
				}
				// The footer and dialog are closed even when the response was null.
				myinfo_store_private_refresh_view.onFooterRefreshComplete();
				progressDialog.cancel();
				break;
			// What 4 carries the PrivateProjectBean to delete. It is sent back with the reply so
			// that the reply handled under what 5 removes that same object.
			case 4:
				final PrivateProjectBean delBean = (PrivateProjectBean) msg.obj;
				new Thread(new Runnable() {
					@Override
					public void run() {
						JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service) + "DeleteMyPrivateProject", "id", delBean.getId());
						Message msg = handler.obtainMessage(5);
						msg.obj = new Object[] { jsonArray, delBean };
						handler.sendMessage(msg);
					}
				}).start();
				break;
			case 5:
				Object[] result = (Object[]) msg.obj;
				try {
					// Success needs a first object whose tag trims to "1"; a null reply, another
					// tag or a parse error all fall through to the failure toast.
					if (result[0] != null) {
						String tag = ((JSONArray) result[0]).getJSONObject(0).getString("tag");
						if (tag != null && tag.trim().equals("1")) {
							// Removes by equals on the bean that was carried along with the reply,
							// and the break skips the toast.
							list.remove(result[1]);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(MyinfoStorePrivateActivity.this, "操作失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause, including one caused by opening the add screen, marks the list for reloading.
		isResume = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isResume) {
			isResume = false;
			// The page index is reset so that JSON_JX builds a new list instead of appending to
			// the old one.
			pageNum = 1;
			getList();// 刷新页面
		}
	}
}
