/*
 * Shows a paged list of goods that the user can filter by category, area, sort order and keyword,
 * with every list fetched from the server named by R.string.service. Each fetch runs on its own
 * thread and posts its reply to one Handler on the main thread, keyed by what: 1 for goods, 2 for
 * top categories, 5 for sub-categories and 6 for areas. The parsers fill the shared lists that the
 * popups read. The filter fields industryCode, cityCode, sortIndex3 and pageNum, plus the location
 * in fromX and fromY, are read by every goods request. onCreateView creates handler before the
 * first three fetches start, because their threads post to it.
 */
package com.example.citiescheap.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.custom.view.PullToRefreshView;
import com.example.citiescheap.Activity.GroupGoodsDetailsActivity;
import com.example.citiescheap.Adapter.GroupAdapter;
import com.example.citiescheap.Adapter.GroupSubAdapter;
import com.example.citiescheap.Adapter.MainGoodsAdapter;
import com.example.citiescheap.Bean.GoodsInfoBean;
import com.example.citiescheap.Bean.popSortBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.DisplayUtil;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class GroupBuy extends Fragment implements View.OnClickListener {
	private ListView List_GroupBuy_Goods;
	private RelativeLayout Relative_GroupBuy_1;// 热门分类
	private RelativeLayout Relative_GroupBuy_2;// 区域选择
	private RelativeLayout Relative_GroupBuy_3;// 智能排序

	private ImageView Imag_GroupBuy_Pop_1_title;
	private TextView Text_GroupBuy_Pop_1_name;
	private ImageView Imag_GroupBuy_Pop_1_jiantou;
	private ImageView Imag_GroupBuy_Pop_2_title;
	private TextView Text_GroupBuy_Pop_2_name;
	private ImageView Imag_GroupBuy_Pop_2_jiantou;
	private ImageView Imag_GroupBuy_Pop_3_title;
	private TextView Text_GroupBuy_Pop_3_name;
	private ImageView Imag_GroupBuy_Pop_3_jiantou;
	private ImageView Imag_Group_Sousuo;

	private ListView lv_group;
	private ListView lvGroup_level2;
	private GroupAdapter topAdapter;
	private List<popSortBean> topList;
	private List<popSortBean> subList;
	private View view;
	private PopupWindow popupWindow;
	private MainGoodsAdapter adapter;
	private DisplayImageOptions options;
	private ProgressDialog progressDialog;
	private List<GoodsInfoBean> list;
	private List<popSortBean> poplist;
	private LinearLayout Linear_Group_2;

	// Index into the category popup's left list, where 0 is the prepended 全部 row, so index n maps
	// to poplist entry n-1.
	private int sortIndex1 = 0;// 第一个搜索条件 分类 选中
	// Stays null until a second-level row is picked. It is not reset when another top category is
	// chosen, so the same position is highlighted in the next sub-list.
	private Integer sortIndex1_2 = null;// 第二个搜索条件 子分类 选中
	// Null means no area picked yet; showWindow then looks in the area list for the current city's
	// code to choose the highlight.
	private Integer sortIndex2 = null;// 第三个搜索条件 城市 选中
	// Index into the five fixed sort labels, sent unchanged as orderNo. Starting at 1 means the
	// first load requests order 1 and highlights 离我最近.
	private int sortIndex3 = 1;// 第四个搜索条件 排序 选中
	// Empty means no category filter. It holds either a top-level or a second-level code,
	// whichever was picked last.
	private String industryCode = "";// 分类代码
	// While empty, getHOTGoods and the search thread replace it with Tools.city_current_xuan_code.
	// Picking 全城 sets it to the first area's code followed by "-".
	private String cityCode = "";// 城市编号
	private String citypop = "全城";

	// JSON_JX and JSON_JXIndustry append a label here when the server returns an empty array.
	private StringBuilder msg = new StringBuilder();
	// Built by message 6 with 全城 at index 0, then one row per returned area. It stays null until
	// the area request returns a non-empty array.
	ArrayList<popSortBean> citynames;

	// 1 for a fresh filtered load, 0 after a keyword search, and higher after footer pulls.
	// JSON_JX starts a new list for 0 or 1 and appends for anything higher.
	private int pageNum = 1;// 当前页数
	// Longitude (fromX) and latitude (fromY) from the first location fix. Any request sent before
	// a fix arrives carries 0.0 for both.
	private double fromX;
	private double fromY;
	private LocationClient mLocClient;
	private Handler handler;
	PullToRefreshView mPullToRefreshView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_groupbuy, null);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true)

				.displayer(new RoundedBitmapDisplayer(20)).build();

		List_GroupBuy_Goods = (ListView) view
				.findViewById(R.id.List_GroupBuy_Goods);
		// ====================================下拉刷新、上拉加载
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.group_goods_refresh_view);
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A header pull only ends the refresh animation; nothing is reloaded.
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				});
		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Requests the next page. JSON_JX appends it to list, or steps pageNum
						// back if the page comes back empty.
						pageNum++;
						getHOTGoods();
					}
				});
		mPullToRefreshView.onFooterRefreshComplete();// ==============关闭上拉加载
		// ======================================================================================

		Relative_GroupBuy_1 = (RelativeLayout) view
				.findViewById(R.id.Relative_GroupBuy_1);
		Relative_GroupBuy_2 = (RelativeLayout) view
				.findViewById(R.id.Relative_GroupBuy_2);
		Relative_GroupBuy_3 = (RelativeLayout) view
				.findViewById(R.id.Relative_GroupBuy_3);
		Imag_GroupBuy_Pop_1_title = (ImageView) view
				.findViewById(R.id.Imag_GroupBuy_Pop_1_title);
		Imag_GroupBuy_Pop_2_title = (ImageView) view
				.findViewById(R.id.Imag_GroupBuy_Pop_2_title);
		Imag_GroupBuy_Pop_3_title = (ImageView) view
				.findViewById(R.id.Imag_GroupBuy_Pop_3_title);
		Imag_GroupBuy_Pop_1_jiantou = (ImageView) view
				.findViewById(R.id.Imag_GroupBuy_Pop_1_jiantou);
		Imag_GroupBuy_Pop_2_jiantou = (ImageView) view
				.findViewById(R.id.Imag_GroupBuy_Pop_2_jiantou);
		Imag_GroupBuy_Pop_3_jiantou = (ImageView) view
				.findViewById(R.id.Imag_GroupBuy_Pop_3_jiantou);
		Text_GroupBuy_Pop_1_name = (TextView) view
				.findViewById(R.id.Text_GroupBuy_Pop_1_name);
		Text_GroupBuy_Pop_2_name = (TextView) view
				.findViewById(R.id.Text_GroupBuy_Pop_2_name);
		// Shows the current city's name until an area is picked.
		Text_GroupBuy_Pop_2_name.setText(Tools.city_current_xuan);
		Text_GroupBuy_Pop_3_name = (TextView) view
				.findViewById(R.id.Text_GroupBuy_Pop_3_name);
		Imag_Group_Sousuo = (ImageView) view
				.findViewById(R.id.Imag_Group_Sousuo);
		Imag_Group_Sousuo.setOnClickListener(this);
		Relative_GroupBuy_1.setOnClickListener(this);
		Relative_GroupBuy_2.setOnClickListener(this);
		Relative_GroupBuy_3.setOnClickListener(this);
		List_GroupBuy_Goods
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(getActivity(),
								GroupGoodsDetailsActivity.class);
						// arg2 indexes list directly. This works because setGoodsList rebuilds the
						// adapter from list after every parse.
						intent.putExtra("goodsID", list.get(arg2).getGoodsID());
						startActivity(intent);
					}
				});

		// Created without a Looper, so it binds to the main thread that runs onCreateView. All
		// parsing and view updates below therefore run on that thread, whichever worker thread
		// posted the message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// obj is null when the goods request failed. A JSONArray's toString yields its
					// JSON text, which JSON_JX parses again. The footer and the dialog are closed
					// in either case, so a failed load does not leave the spinner showing.
					if (msg.obj != null) {
						JSON_JX(msg.obj.toString());// 解析热门商品列表
					}
					mPullToRefreshView.onFooterRefreshComplete();// ===================上拉加载关闭
					progressDialog.cancel();
					break;
				case 2:
					// Carries the raw response body of the top-level category request from
					// getIndustry.
					JSON_JXIndustry(msg.obj.toString());
					break;
				case 3:
					setGoodsList();
					break;
				case 5:
					// Fills the second-level list inside the category popup that is currently
					// built.
					JSON_JXSubIndustry(msg.obj.toString());
					break;
				case 6:
					// 解析区域列表
					try {
						JSONArray jsonArray = (JSONArray) msg.obj;
						citynames = new ArrayList<popSortBean>();
						// The 全城 row has an empty code; its click handler takes the code from
						// index 1 instead.
						popSortBean bean = new popSortBean("", "全城", 2, "");
						citynames.add(bean);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray
									.get(i);
							if (jsonObject != null) {
								String cityCode = jsonObject.getString("AreaNo");
								String cityName = jsonObject
										.getString("AreaName");
								popSortBean bean1 = new popSortBean("", cityName, 2, cityCode);
								citynames.add(bean1);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
		// A scan span of 2000 ms asks for repeated fixes, but the listener stops the client on its
		// first callback. So only one fix, in bd09ll coordinates, updates fromX and fromY.
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation arg0) {
				fromY = arg0.getLatitude();
				fromX = arg0.getLongitude();
				mLocClient.stop();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(2000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The three loads run in parallel and may reply in any order. Until message 2 fills
		// poplist, the category and sort buttons only show a toast; the area button does the same
		// until message 6 fills citynames.
		getHOTGoods();
		getIndustry();
		getCityNames();
		return view;
	}

	/*
	 * 获取城市列表
	 */
	private void getCityNames() {
		// Asks for type-2 areas under the current city's code. On a null or empty reply nothing is
		// posted, so citynames stays null.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String,String>();
				// 设置区域选择类型
				params.put("type", "2");
				params.put("areano", Tools.city_current_xuan_code);
				JSONArray jsonArray = HttpUtils.requestMethod(getResources().getString(R.string.service)+ "GetAreaByNo", params);
				if (jsonArray != null && jsonArray.length() > 0) {
					Message message = handler.obtainMessage(6);
					message.obj = jsonArray;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Imag_Group_Sousuo:// 搜索
			// The search popup is rebuilt each time it opens; a tap while it is showing closes it
			// instead.
			if (spopupWindow == null) {
				showWindow(arg0);
			} else {
				if (spopupWindow.isShowing()) {
					spopupWindow.dismiss();
				} else {
					showWindow(arg0);
				}
			}
			break;

		case R.id.Relative_GroupBuy_1:// 热门 分类选择
			// The sort button below checks poplist too, so both choices wait for the category
			// reply.
			if (poplist != null && poplist.size() != 0) {
				showWindow(arg0, 1);
			} else {
				Toast.makeText(getActivity(), "暂无分类信息！", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case R.id.Relative_GroupBuy_2:// 区域选择
			if (citynames != null && citynames.size() != 0) {
				showWindow(arg0, 2);
			} else {
				Toast.makeText(getActivity(), "暂无地区信息！", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case R.id.Relative_GroupBuy_3:// 智能排序选择
			if (poplist != null && poplist.size() != 0) {
				showWindow(arg0, 3);
			} else {
				Toast.makeText(getActivity(), "暂无排序信息！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	private EditText Edit_Pop_SouSuo;
	private TextView Text_SouSuo_Edit_get;
	private PopupWindow spopupWindow;
	private View sview;

	// ====================================搜索
	private void showWindow(View parent) {
		// 设定pop的布局
		LayoutInflater mLayoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view and popup replace the previous ones on each opening, so the fields always
		// refer to the latest search popup.
		sview = mLayoutInflater.inflate(R.layout.pop_sousuo, null);
		// 初始化控件
		Edit_Pop_SouSuo = (EditText) sview.findViewById(R.id.Edit_Pop_SouSuo);
		Text_SouSuo_Edit_get = (TextView) sview
				.findViewById(R.id.Text_SouSuo_Edit_get);

		// Width equals the display width, which makes the centering offset below zero. For
		// example, a 1080 px display gives 1080/2 - 1080/2 = 0.
		spopupWindow = new PopupWindow(sview,
				((WindowManager) getActivity().getSystemService(
						Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		spopupWindow.setFocusable(true);
		spopupWindow.setOutsideTouchable(true);
		// 设置弹出的spopupWindow的动画效果
		spopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// On older Android versions, PopupWindow needs a background for outside touches and the
		// back key to dismiss it.
		spopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置居中
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int xPos = wm.getDefaultDisplay().getWidth() / 2
				- spopupWindow.getWidth() / 2;
		// 激活pop窗口
		spopupWindow.showAsDropDown(parent, xPos, 0);
		Text_SouSuo_Edit_get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String content = Edit_Pop_SouSuo.getText().toString();
				// Blank or whitespace-only input shows a toast and sends nothing.
				if (content == null || content.trim().equals("")) {
					Toast.makeText(getActivity(), "请输入关键字!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Setting 0 rather than 1 also makes JSON_JX replace the list. A later footer pull
				// moves pageNum to 1 and loads through GetTuangouListNew, which again replaces the
				// list.
				pageNum = 0;// 点击搜索查询后设置从第一页查询
				// 新开线程取数据
				new Thread(new Runnable() {
					@Override
					public void run() {
						String uri = getString(R.string.service)
								+ "GetTuangouListBySearch";
						Map<String, String> params = new HashMap<String, String>();
						params.put("industrytype", industryCode);
						// Falls back to the current city and stores it in cityCode, so later
						// requests reuse that code.
						if (cityCode == null || cityCode.equals("")) {
							cityCode = Tools.city_current_xuan_code;
						}
						params.put("areano", cityCode);
						params.put("search", content);
						params.put("fromX", String.valueOf(fromX));
						params.put("fromY", String.valueOf(fromY));
						JSONArray jsonArray = HttpUtils.requestMethod(uri, params);
						// Posted as message 1 even when jsonArray is null, so the handler still
						// closes the footer.
						Message message = handler.obtainMessage(1,jsonArray);
						handler.sendMessage(message);
					}
				}).start();
				// Dismissed at once; the results arrive later through message 1.
				spopupWindow.dismiss();
			}
		});
	}

	// Restyles the three filter tabs for the given tab id. Tab 2's title and arrow stay on the
	// hover drawables in all three cases, tab 3's switch only in its own case, and the text color
	// setting marks the chosen tab. Ids other than the three tabs change nothing.
	@SuppressLint("ResourceAsColor")
	private void popChangeColor(int a) {
		switch (a) {
		case R.id.Relative_GroupBuy_1:// 热门 分类选择
			Imag_GroupBuy_Pop_1_title
					.setBackgroundResource(R.drawable.top_title1hover);
			Imag_GroupBuy_Pop_1_jiantou
					.setBackgroundResource(R.drawable.topjiantouhover);
			Text_GroupBuy_Pop_1_name.setTextColor(R.color.textpopred);
			Imag_GroupBuy_Pop_2_title
					.setBackgroundResource(R.drawable.top_title1hover);
			Imag_GroupBuy_Pop_2_jiantou
					.setBackgroundResource(R.drawable.topjiantouhover);
			Text_GroupBuy_Pop_2_name.setTextColor(R.color.textqianhui);
			Imag_GroupBuy_Pop_3_title
					.setBackgroundResource(R.drawable.top_title1);
			Imag_GroupBuy_Pop_3_jiantou
					.setBackgroundResource(R.drawable.topjiantou);
			Text_GroupBuy_Pop_3_name.setTextColor(R.color.textqianhui);
			break;
		case R.id.Relative_GroupBuy_2:// 区域选择
			Imag_GroupBuy_Pop_2_title
					.setBackgroundResource(R.drawable.top_title1hover);
			Imag_GroupBuy_Pop_2_jiantou
					.setBackgroundResource(R.drawable.topjiantouhover);
			Text_GroupBuy_Pop_2_name.setTextColor(R.color.textpopred);
			Imag_GroupBuy_Pop_1_title
					.setBackgroundResource(R.drawable.top_title1hover);
			Imag_GroupBuy_Pop_1_jiantou
					.setBackgroundResource(R.drawable.topjiantouhover);
			Text_GroupBuy_Pop_1_name.setTextColor(R.color.textqianhui);
			Imag_GroupBuy_Pop_3_title
					.setBackgroundResource(R.drawable.top_title1);
			Imag_GroupBuy_Pop_3_jiantou
					.setBackgroundResource(R.drawable.topjiantou);
			Text_GroupBuy_Pop_3_name.setTextColor(R.color.textqianhui);
			break;
		case R.id.Relative_GroupBuy_3:// 智能排序选择
			Imag_GroupBuy_Pop_3_title
					.setBackgroundResource(R.drawable.top_title1hover);
			Imag_GroupBuy_Pop_3_jiantou
					.setBackgroundResource(R.drawable.topjiantouhover);
			Text_GroupBuy_Pop_3_name.setTextColor(R.color.textpopred);
			Imag_GroupBuy_Pop_2_title
					.setBackgroundResource(R.drawable.top_title1hover);
			Imag_GroupBuy_Pop_2_jiantou
					.setBackgroundResource(R.drawable.topjiantouhover);
			Text_GroupBuy_Pop_2_name.setTextColor(R.color.textqianhui);
			Imag_GroupBuy_Pop_1_title
					.setBackgroundResource(R.drawable.top_title1);
			Imag_GroupBuy_Pop_1_jiantou
					.setBackgroundResource(R.drawable.topjiantou);
			Text_GroupBuy_Pop_1_name.setTextColor(R.color.textqianhui);
			break;
		}
	}

	/**
	 * 屏蔽系统返回键
	 */
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			// Only the first press of back is consumed; repeated events from a held key are not.
			return arg1 == KeyEvent.KEYCODE_BACK && arg2.getRepeatCount() == 0;
		}
	};

	@Override
	public void onStop() {
		super.onStop();
	};

	@Override
	public void onPause() {
		super.onPause();
	};

	// Stops location updates in case no fix ever arrived, since otherwise only the listener's
	// first callback stops the client.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	// ===============================================================================================选择分类
	private void showWindow(View parent, final int sort) {
		// Builds a fresh popup on every call. Sort 1 shows categories with 全部 prepended next to a
		// sub-category list loaded on demand; sort 2 shows the areas; sort 3 shows five fixed
		// labels. Saved indices restore the highlight, and item clicks update the filter fields
		// and reload page 1.
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.group_list, null);
		lv_group = (ListView) view.findViewById(R.id.lvGroup);
		lvGroup_level2 = (ListView) view.findViewById(R.id.lvGroup_level2);
		Linear_Group_2 = (LinearLayout) view.findViewById(R.id.Linear_Group_2);

		topList = new ArrayList<popSortBean>();
		// The order of these five labels defines the orderNo values 0 to 4 that getHOTGoods sends.
		if (sort == 3) {// 智能排序填充
			Linear_Group_2.setVisibility(View.GONE);
			popSortBean bean = new popSortBean("", "智能排序", 2, "");
			topList.add(bean);
			popSortBean bean1 = new popSortBean("", "离我最近", 2, "");
			topList.add(bean1);
			popSortBean bean2 = new popSortBean("", "评价最好", 2, "");
			topList.add(bean2);
			popSortBean bean3 = new popSortBean("", "人均最低", 2, "");
			topList.add(bean3);
			popSortBean bean4 = new popSortBean("", "人均最高", 2, "");
			topList.add(bean4);
			topAdapter = new GroupAdapter(getActivity(), topList, false);
		} else if (sort == 2) {// 区域搜索填充
			Linear_Group_2.setVisibility(View.GONE);
			// Copies citynames, so index 0 is always 全城.
			topList.addAll(citynames);
			topAdapter = new GroupAdapter(getActivity(), topList, false);
			// 当前城市值选中
			if (sortIndex2 == null) {
				// With no area chosen yet, the highlight goes to the entry whose code matches the
				// current city. If none matches, sortIndex2 stays null and 全城 (index 0) is shown
				// selected.
				for (int i = 0; i < topList.size(); i++) {
					popSortBean sortBean = topList.get(i);
					if (sortBean != null) {
						if (sortBean.getSortCodnum() != null
								&& Tools.city_current_xuan_code != null) {
							if (sortBean.getSortCodnum().equals(Tools.city_current_xuan_code)) {
								sortIndex2 = i;
								break;
							}
						}
					}
				}
			}
		} else {// 分类填充
			Linear_Group_2.setVisibility(View.VISIBLE);
			// The 全部 row at index 0 shifts every category by one relative to poplist.
			popSortBean popSortBean = new popSortBean("", "全部", 1, "");
			topList.add(popSortBean);
			topList.addAll(poplist);
			topAdapter = new GroupAdapter(getActivity(), topList, true);
		}
		lv_group.setAdapter(topAdapter);
		switch (sort) {
		case 1:// 选中分类
			topAdapter.selectIndex = sortIndex1;
			lv_group.setSelection(sortIndex1);
			break;
		case 2:// 选中区域
			// If no row matched the current city, index 0 (全城) is highlighted.
			topAdapter.selectIndex = sortIndex2 == null ? 0 : sortIndex2;
			lv_group.setSelection(topAdapter.selectIndex);
			break;
		case 3:// 选中排序
			topAdapter.selectIndex = sortIndex3;
			lv_group.setSelection(sortIndex3);
			break;
		}
		// The right-hand ListView is new on each opening and starts empty. So when a category
		// other than 全部 was chosen before, its sub-categories are requested again below to refill
		// it.
		subList = new ArrayList<popSortBean>();

		// ==========================分类
		if (sort == 1 && sortIndex1 != 0) {
			popSortBean sortBean = topList.get(sortIndex1);
			if (sortBean != null) {
				if (sortBean.getSortCodnum() != null) {
					industryCode = sortBean.getSortCodnum();
					getSubIndustry();
				}
			}
		}
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				topAdapter.selectIndex = arg2;
				topAdapter.notifyDataSetChanged();
				if (sort == 1) {
					sortIndex1 = arg2;
					// Index 0 (全部) clears the category filter and reloads at once. Other rows keep
					// the popup open and load their sub-categories into the right list through
					// message 5.
					if (arg2 == 0) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
						Text_GroupBuy_Pop_1_name.setText("全部");
						industryCode = "";
						pageNum = 1;
						getHOTGoods();
					} else {// 选中分类
						popSortBean sortBean = topList.get(arg2);
						if (sortBean != null) {
							industryCode = sortBean.getSortCodnum();
							getSubIndustry();
						}
					}
				} else if (sort == 2) {// 区域选择
					popupWindow.dismiss();
					sortIndex2 = arg2;
					String cityName = topList.get(arg2).getSortName();
					// 全城 has an empty code, so cityCode becomes the code at index 1 with "-"
					// appended; for example, a code A1 at index 1 gives A1-. With only the 全城 row,
					// cityCode keeps its previous value.
					if(cityName != null && cityName.trim().equals("全城")){
						if(topList.size()>1){
							cityCode = topList.get(1).getSortCodnum()+"-";
						}						
					}else{
						cityCode = topList.get(arg2).getSortCodnum();
					}
					Text_GroupBuy_Pop_2_name.setText(cityName);
					// Every filter change resets to page 1, so JSON_JX starts a fresh list.
					pageNum = 1;
					getHOTGoods();
				} else if (sort == 3) {// 排序选择
					popupWindow.dismiss();
					sortIndex3 = arg2;
					Text_GroupBuy_Pop_3_name.setText(topList.get(arg2)
							.getSortName());
					pageNum = 1;
					getHOTGoods();
				}
			}
		});

		// The popup height is six times h, where h is 12 sp plus 20 dp converted to pixels.
		int h = DisplayUtil.sp2px(getActivity(), 12)
				+ DisplayUtil.dip2px(getActivity(), 20);
		popupWindow = new PopupWindow(view,
				((WindowManager) getActivity().getSystemService(
						Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(),
				h * 6);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置弹出的popupWindow的动画效果
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置居中
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int xPos = wm.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		// 激活pop窗口
		popupWindow.showAsDropDown(parent, xPos, 0);

		lvGroup_level2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Saved so that JSON_JXSubIndustry highlights this position the next time a
				// sub-list is built.
				sortIndex1_2 = arg2;
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				Text_GroupBuy_Pop_1_name.setText(subList.get(arg2)
						.getSortName());
				popSortBean sortBean = subList.get(arg2);
				if(sortBean != null){
					// The sub-category code replaces the top-level code in industryCode, so the
					// goods request filters by the narrower category.
					industryCode = sortBean.getSortCodnum();
					pageNum = 1;
					getHOTGoods();
				}
			}
		});
	}

	// ======================================================================================填充数据
	private void getHOTGoods() {
		// A new dialog is created and shown on each call. Message 1 cancels whichever dialog the
		// field refers to when it arrives.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String,String>();
				params.put("industrytype", industryCode);
				// An empty cityCode falls back to the current city and is saved back, so this
				// fallback applies only once.
				if (cityCode == null || cityCode.equals("")) {
					cityCode = Tools.city_current_xuan_code;
				}
				params.put("areano", cityCode);
				params.put("fromX", String.valueOf(fromX));
				params.put("fromY", String.valueOf(fromY));
				// The sort index is sent as is; for example, choosing 离我最近 sends orderNo 1.
				params.put("orderNo", String.valueOf(sortIndex3));
				params.put("pageNum", String.valueOf(pageNum));
				String uri = getString(R.string.service)
						+ "GetTuangouListNew";
				JSONArray jsonArray = HttpUtils.requestMethod(uri, params);
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = jsonArray;
				// Sent as message 1 even for a null reply, so the handler still closes the dialog
				// and the footer.
				handler.sendMessage(msg);
			}
		}).start();
	}

	// ======================================================================================填充数据
	private void setGoodsList() {
		// Builds a new adapter over list after every parse, then scrolls to (pageNum-1)*5. For
		// example, page 3 scrolls to position 10.
		adapter = new MainGoodsAdapter(getActivity(), list, options);
		List_GroupBuy_Goods.setAdapter(adapter);
		List_GroupBuy_Goods.setSelection((pageNum-1)*5);
	}

	// ---------------------------------------------------------------------------解析热门商品信息
	public void JSON_JX(String str) {
		// Pages 0 and 1 start a new list and later pages append to it. list is also created here
		// on the first reply, while it is still null.
		if (pageNum ==1 || pageNum == 0 || list == null) {// 页面加载、搜索框开始搜索 --- 跳转到第一页
			list = new ArrayList<GoodsInfoBean>();
		}
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() == 0) {
				msg.append("商家、" );
			} else {
				// Every key is read with getString, so a missing key throws JSONException. Rows
				// parsed before it stay in list, but setGoodsList is skipped for this reply.
				JSONObject jsob;
				for (int i = 0; i < jsar.length(); i++) {
					jsob = (JSONObject) jsar.get(i);

					String goodsID = jsob.getString("goodscodnum");
					String goodsPictrue = jsob.getString("MainFigure");
					String goodsName = jsob.getString("commodity");
					String goodsBeif = jsob.getString("profile");
					String goodsNowPrice = jsob.getString("price");
					String goodsOldPrice = jsob.getString("orgprice");
					String goodsPurchase = jsob.getString("purchase");
					String IndustryType = jsob.getString("IndustryType");
					String location = jsob.getString("location");
					String reorder = jsob.getString("reorder");
					String goodsBrowse = jsob.getString("Browse");
					String goodsAmount = jsob.getString("amount");
					String score = jsob.getString("score");
					String purchamount = jsob.getString("purchamount");

					String distance = jsob.getString("distance");
					GoodsInfoBean bean = new GoodsInfoBean(goodsID,
							goodsPictrue, goodsName, goodsBeif, goodsNowPrice,
							goodsOldPrice, goodsPurchase, purchamount,
							goodsAmount, goodsBrowse, location, reorder,
							IndustryType, score, String.valueOf(distance));

					list.add(bean);
				}
			}
			setGoodsList();
			// An empty later page moves pageNum back, so the next footer pull asks for the same
			// page again. For example, an empty page 3 leaves pageNum at 2, and the next pull
			// requests 3.
			if (jsar.length() == 0 && pageNum > 1) {
				pageNum--;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// Posts level 3 with parentcodnum set to industryCode as the thread reads it. It sends the
	// body as message 5 only on HTTP 200; other statuses and IO errors are just printed, so the
	// right-hand list keeps its rows.
	private void getSubIndustry() {
		// 开启新线程进行post请求数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 设立要用的url访问地址
				String uri = getString(R.string.service) + "GetIndustry";
				HttpPost mhttpPost;
				try {
					mhttpPost = new HttpPost(uri);
					// 分配内存空间，存入参数
					List<NameValuePair> malist = new ArrayList<NameValuePair>();
					malist.add(new BasicNameValuePair("level", "3"));
					malist.add(new BasicNameValuePair("parentcodnum",
							industryCode));
					malist.add(new BasicNameValuePair("AgentCodnum", Tools.agentcodnum));

					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							malist, HTTP.UTF_8);

					// The connect and read timeouts below both use Tools.timeout.
					mhttpPost.setEntity(entity);
					// 获取客户端对象
					DefaultHttpClient httpclient = new DefaultHttpClient();
					// 设置获取超时
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							Tools.timeout);
					// 设置接受数据完毕超时
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					// 请求获取后台数据
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// 解析数据
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = new Message();
						msg.what = 5;
						msg.obj = strResult.toString();
						handler.sendMessage(msg);

					} else {
						System.out
								.println("======连接超时，请检查网络连接！=======+");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！111=======+");
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+");
				}
			}
		}).start();
	}

	// Same request shape as getSubIndustry, but for the top level; it replies as message 2. On
	// failure poplist stays null, so the category and sort buttons only show a toast.
	private void getIndustry() {
		// 开启新线程进行post请求数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 设立要用的url访问地址
				String uri = getString(R.string.service) + "GetIndustry";
				HttpPost mhttpPost;
				try {
					mhttpPost = new HttpPost(uri);
					// 分配内存空间，存入参数
					List<NameValuePair> malist = new ArrayList<NameValuePair>();
					malist.add(new BasicNameValuePair("level", "1"));
					// A null parent code selects the top-level categories.
					malist.add(new BasicNameValuePair("parentcodnum", null));// id
					malist.add(new BasicNameValuePair("AgentCodnum", Tools.agentcodnum));

					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							malist, HTTP.UTF_8);
					mhttpPost.setEntity(entity);
					// 获取客户端对象
					DefaultHttpClient httpclient = new DefaultHttpClient();
					// 设置获取超时
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							Tools.timeout);
					// 设置接受数据完毕超时
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
					// 请求获取后台数据
					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// 解析数据
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = new Message();
						msg.what = 2;
						msg.obj = strResult.toString();
						handler.sendMessage(msg);

					} else {
						System.out
								.println("======连接超时，请检查网络连接！=======+");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！111=======+");
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+");
				}

			}
		}).start();
	}

	// --------------------------------------------------------------解析分类列表
	public void JSON_JXIndustry(String str) {

		// poplist is replaced before parsing. A reply that fails partway leaves only the rows read
		// so far, and an empty array leaves it empty, so the buttons keep showing a toast.
		poplist = new ArrayList<popSortBean>();

		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() == 0) {
				msg.append("行业、" );
			} else {
				JSONObject jsob;
				for (int i = 0; i < jsar.length(); i++) {
					jsob = (JSONObject) jsar.get(i);
					String id = jsob.getString("id");
					String name = jsob.getString("name");
					String codnum = jsob.getString("codnum");
					popSortBean bean = new popSortBean(id, name, 1, codnum);
					poplist.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void JSON_JXSubIndustry(String str) {
		// An empty reply shows a toast but still installs an empty adapter below, clearing the
		// right-hand list.
		subList = new ArrayList<popSortBean>();
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() == 0) {
				Toast.makeText(getActivity(), "暂时没有数据！", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject jsob;
				for (int i = 0; i < jsar.length(); i++) {
					jsob = (JSONObject) jsar.get(i);

					String id = jsob.getString("id");
					// Top-level rows take their name from "name", while these sub-category rows
					// take it from "Column1".
					String name = jsob.getString("Column1");
					String codnum = jsob.getString("codnum");
					popSortBean bean = new popSortBean(id, name, 2, codnum);
					subList.add(bean);
				}
			}

			// sortIndex1_2 is passed to the adapter, and, when set, it is also applied as
			// selectIndex and as the scroll position.
			GroupSubAdapter subAdapter = new GroupSubAdapter(getActivity(),
					subList, sortIndex1_2);
			lvGroup_level2.setAdapter(subAdapter);
			if (sortIndex1_2 != null) {
				subAdapter.selectIndex = sortIndex1_2;
				lvGroup_level2.setSelection(sortIndex1_2);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
