/*
 * Shows the signed-in user's coupons a page at a time. getYouHuiQuan posts userid, type and
 * pageNum to the GetMyCouponNew service on a pooled thread, and the handler (what 1) passes the
 * reply to JSON_JXYouHuiQuan. That method fills list, replacing it on page 1 and appending on
 * later pages, then rebinds the ListView. Pulling the footer asks for the next page. A row tap
 * either throws the coupon through ThrowMyBottle (what 5, when source is "分享有礼") or opens
 * DetilsMyCoupons. type and source come from the launching intent or from the saved instance
 * state.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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

import com.custom.view.PullToRefreshView;
import com.example.citiescheap.Activity.throwbott.ThrowActivity;
import com.example.citiescheap.Adapter.MyinfoCouponsAdapter;
import com.example.citiescheap.Bean.myinfo_CouponsBean;
import com.example.citiescheap.Fragment.MyInfoPack.Details.DetilsMyCoupons;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class MyCoupons extends Activity implements View.OnClickListener {
	private ImageView MyInfo_Coupons_back;
	private List<myinfo_CouponsBean> list;
	private ListView List_MyInfo_Coupons;
	MyinfoCouponsAdapter adapter;
	/**
	 * One-based page index sent to the server. It also decides whether a response replaces or
	 * extends list and where the list scrolls, and it is rolled back when a later page fails or
	 * comes back empty.
	 */
	private int pageNum = 1;
	/**
	 * type is sent with each request and selects whether Discount or Bonus fills the bean. source
	 * only chooses which row-click behaviour is installed.
	 */
	private String type,source;
	private PullToRefreshView myinfo_coupons_refresh_view;
	private SharedPreferences sharedPreferences;
	/**
	 * Read from the "userInfo" preferences; it is the empty string when nothing was stored.
	 */
	private String userID;
	private ProgressDialog progressDialog;

	private DisplayImageOptions options;

	@SuppressLint({ "NewApi", "InflateParams" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myinfo_mycoupons);
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_error)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(0))
				// 设置成圆角图片
				.build();// 创建配置过得DisplayImageOption对象
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");
		// Saved state takes priority, so a recreated activity keeps the type and source it was
		// first launched with even if the intent were different.
		if (savedInstanceState != null) {
			type = savedInstanceState.getString("type");
			source = savedInstanceState.getString("source");
		} else {
			type = getIntent().getStringExtra("type");
			source = getIntent().getStringExtra("source");
		}
		List_MyInfo_Coupons = (ListView) findViewById(R.id.List_MyInfo_Coupons);
		myinfo_coupons_refresh_view = (PullToRefreshView) findViewById(R.id.myinfo_coupons_refresh_view);
		myinfo_coupons_refresh_view
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A header pull only ends the refresh animation; it does not reload any
						// data.
						myinfo_coupons_refresh_view.onHeaderRefreshComplete();
					}
				});
		myinfo_coupons_refresh_view
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// The page advances only once a first response has created list; while
						// list is still null, the next pull requests the same page again (for
						// example page 1).
						if (list != null) {
							pageNum++;
						}
						getYouHuiQuan();
					}
				});
		myinfo_coupons_refresh_view.onFooterRefreshComplete();

		MyInfo_Coupons_back = (ImageView) findViewById(R.id.MyInfo_Coupons_back);
		MyInfo_Coupons_back.setOnClickListener(this);
		// trim lets surrounding whitespace still match; a null or different source falls through
		// to the details screen.
		if (source!=null && source.trim().equals("分享有礼")) {
	
			List_MyInfo_Coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The anonymous Runnable can only capture a final local, so position is copied
					// here before the thread starts.
					final int positiona = position;
					new Thread(new Runnable() {
	
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("userid", userID);
							// The coupon number is read from list when the thread runs, and
							// content is always sent empty.
							params.put("couponNo",
									list.get(positiona).getCouponsQuanMa());
							params.put("content", "");
	
							JSONArray jsonArray = HttpUtils.requestMethod(
									getString(R.string.service) + "ThrowMyBottle",
									params);
							// Results go back to the main thread as what 5 so the reply can show a
							// toast or start an activity.
							Message message = handler.obtainMessage(5);
							message.obj = jsonArray;
							handler.sendMessage(message);
	
						}
					}).start();
				}
			});
		} else {
			List_MyInfo_Coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(MyCoupons.this, DetilsMyCoupons.class);
					intent.putExtra("quanma",
							list.get(position).getCouponsQuanMa());
					intent.putExtra("type", type); 
					startActivity(intent);
	
				}
			});
		}
		// First load, with pageNum still 1.
		getYouHuiQuan();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Persisting both strings lets onCreate take the savedInstanceState branch after
		// recreation.
		outState.putString("type", type);
		outState.putString("source", source);
		super.onSaveInstanceState(outState);
	}

	private void getYouHuiQuan() {

		// A new dialog is shown for each request; handler case 1 cancels it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		// The HTTP call runs off the main thread; its result, which may be null, is posted as what
		// 1.
		Tools.cachedThreadPool.execute(new Runnable() {

			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userID);
				params.put("type", type);
				params.put("pageNum", String.valueOf(pageNum));

				String uri = getString(R.string.service) + "GetMyCouponNew";
				JSONArray jsonArray = HttpUtils.requestMethod(uri, params);
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}

		});
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views.
	 */
	Handler handler = new Handler() { // handler处理消息
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					JSON_JXYouHuiQuan(msg.obj.toString());
				} else if (pageNum > 1) {
					pageNum--;
				}
				// The footer and the dialog are closed whatever the reply was.
				myinfo_coupons_refresh_view.onFooterRefreshComplete();
				progressDialog.cancel();
				break;
			case 5:
				try {
					if (msg.obj != null) {
						JSONArray jsAr = (JSONArray) msg.obj;
						// Only the first object is read. Tag "0" shows the server's msg, tag "1"
						// opens ThrowActivity and closes this screen, and any other tag does
						// nothing.
						JSONObject jso = jsAr.getJSONObject(0);
						// getString throws JSONException when "tag" is absent; the catch below
						// only prints it, so no toast appears.
						if (jso != null && jso.getString("tag") != null) {
							if (jso.getString("tag").trim().equals("0")) {
								Toast.makeText(MyCoupons.this,
										jso.getString("msg"), Toast.LENGTH_SHORT).show();
							} else if (jso.getString("tag").trim().equals("1")) {
								Intent intent = new Intent(MyCoupons.this,
										ThrowActivity.class);
								startActivity(intent);
								MyCoupons.this.finish();
							}
						} else {
							Toast.makeText(MyCoupons.this, "数据异常,请联系工作人员！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MyCoupons.this, "数据异常,请联系工作人员！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	private void setYouHuiQuanList() {
		// The adapter is rebuilt over the whole list. setSelection((pageNum-1)*5) jumps to the
		// first row of the newest page assuming five rows per page; page 3 gives position 10.
		adapter = new MyinfoCouponsAdapter(MyCoupons.this, list, options);
		List_MyInfo_Coupons.setAdapter(adapter);
		List_MyInfo_Coupons.setSelection((pageNum-1)*5);
	}

	public void JSON_JXYouHuiQuan(String json) {
		// Only page 1 starts a fresh list; later pages append to the existing one.
		if (pageNum == 1) {
			list = new ArrayList<myinfo_CouponsBean>();
		}
		try {
			int i;
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() != 0) {
				for (i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String image = jsob.getString("image");
					String sellername = jsob.getString("sellername");
					myinfo_CouponsBean bean;
					String Discount = jsob.getString("Discount");
					String starttime = jsob.getString("starttime");
					String endtime = jsob.getString("endtime");
					String telphone = jsob.getString("telphone");
					String address = jsob.getString("address");
					String couponNo =jsob.getString("couponNo");
					String Instructions = jsob.getString("Instructions");

					// For "优惠券" the Discount field is used; any other type reads Bonus into the
					// same constructor slot.
					if (type.equals("优惠券")) {
						bean = new myinfo_CouponsBean(image, sellername,
								starttime, Discount, endtime, telphone, address,
								couponNo, Instructions);
					} else {
						String Bonus = jsob.getString("Bonus");
						bean = new myinfo_CouponsBean(image, sellername,
								starttime, Bonus, endtime, telphone, address,
								couponNo, Instructions);
					}
					bean.setType(type);
					
					list.add(bean);
				}
				setYouHuiQuanList();
			} else {
				// An empty array on a later page undoes the increment so the same page is asked
				// for next time.
				if (pageNum > 1) {
					pageNum--;
				}
				Toast.makeText(MyCoupons.this, "暂时没有数据！", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			// A parse error skips setYouHuiQuanList. Beans added before it stay in list and appear
			// at the next successful bind.
			e.printStackTrace();
		}
		myinfo_coupons_refresh_view.onFooterRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.MyInfo_Coupons_back:
			finish();
			break;
		}
	}
}
