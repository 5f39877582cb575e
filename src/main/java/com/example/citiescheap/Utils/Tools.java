/*
 * Holds app-wide public static state: selected and located city codes, agent ids, screen size, the
 * main page's fragment map and current fragment, cached lists and flags. Any class can read or
 * change these fields, and the values last for the whole process. Alongside the state it offers
 * helpers for switching fragments, measuring distance, parsing prices, MD5, parsing city JSON, and
 * sizing list and grid views to their content.
 */
package com.example.citiescheap.Utils;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.citiescheap.Bean.CityModel;
import com.example.citiescheap.Bean.CookPersonBean;
import com.example.citiescheap.Bean.GoodsInfoBean;
import com.example.citiescheap.Bean.adPictureBean;
import com.example.citiescheap.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全局共享的状态和工具方法
 */
public class Tools {
	/**
	 * Milliseconds; HttpUtils and UpdateManager use it for both the connect and the read timeout.
	 */
	public static int timeout = 10000;
	/**
	 * Creates threads on demand and reuses idle ones; one pool is shared across the app.
	 */
	public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
	/**
	 * Holds the same singleton that CitiesApplication initializes, so the reference can be taken
	 * before init runs.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	// 城市与代理
	public static String city_current_ding, city_current_xuan;
	public static String city_current_ding_code, city_current_xuan_code;
	public static String agentcodnum, agentcodnum_ding;
	public static String agent_latitude, agent_longitude;
	public static double latitude, longtitude;
	public static String ParentID, CityisShow;

	public static int width, height;
	public static String machinecode;

	// 主页面碎片
	public static Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
	/**
	 * Updated by toFragment to the fragment it last showed.
	 */
	public static Fragment mContent;
	public static int mainfragmentID;
	public static int showfragmentID;

	public static List<GoodsInfoBean> dinglist = new ArrayList<GoodsInfoBean>();
	public static String orderList = "";
	public static List<adPictureBean> adlist;
	public static List<Bitmap> pictureList = new ArrayList<Bitmap>();
	public static List<String> historyList = new ArrayList<String>();
	public static CookPersonBean cookpersonBean;
	public static String PrivateTypeID;
	public static String enroolUserType, email;
	public static String groupRefreshTime;
	public static int loginChanged, tuangouIsFrush, tongChengKuaiDiTag;
	public static boolean isBackFinish;

	/**
	 * 在主页面内容区显示 to，隐藏 from；id 为底部标签，不参与切换
	 */
	public static void toFragment(Fragment from, Fragment to, int id, FragmentManager fm) {
		// Switching to the fragment already shown does nothing.
		if (from == to) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		// from is hidden only when it belongs to this manager, so a fragment owned by another
		// manager is left untouched.
		if (from != null && from.getFragmentManager() == fm) {
			ft.hide(from);
		}
		// An already-added fragment is only shown, which keeps its views and state; a new fragment
		// is added into Frame_Main_Content.
		if (to.isAdded()) {
			ft.show(to);
		} else {
			ft.add(R.id.Frame_Main_Content, to);
		}
		// Commits even after state has been saved, so the switch may be lost if the activity is
		// restored. executePendingTransactions then applies it at once, so mContent matches the
		// visible fragment when this method returns.
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		mContent = to;
	}

	/**
	 * 两点间球面距离，单位千米
	 */
	public static double getDistatce(double lat1, double lat2, double lon1, double lon2) {
		// Haversine formula with an Earth radius of 6378.137 km. Note the parameter order is lat1,
		// lat2, lon1, lon2. Two equator points 1° of longitude apart give about 111.32 km.
		double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
		double a = Math.sin((r1 - r2) / 2), b = Math.sin(Math.toRadians(lon1 - lon2) / 2);
		return 2 * 6378.137 * Math.asin(Math.sqrt(a * a + Math.cos(r1) * Math.cos(r2) * b * b));
	}

	/**
	 * 价格或折扣是否为 0；不是纯数字的文本（如 "50元"）不为 0，照原样显示
	 */
	public static boolean isZero(String s) {
		try {
			// The Double is unboxed and compared with 0, so "0.00" counts as zero. A null input
			// throws NullPointerException, which this catch does not handle.
			return Double.valueOf(s) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 价格或费用的数值（排序、判断是否加急）；不是纯数字的文本按 0 计
	 */
	public static double price(String s) {
		try {
			// "12.5" gives 12.5 and "abc" gives 0; null throws NullPointerException instead.
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getMD5Str(String str) {
		try {
			// Hashes the UTF-8 bytes with WX_MD5. Any failure, including a null str, returns null.
			return WX_MD5.getMessageDigest(str.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public static ArrayList<CityModel> getJSON_City(JSONArray ja) {
		ArrayList<CityModel> list = new ArrayList<CityModel>();
		// A null array yields an empty list. optString returns "" for a missing key, so absent
		// fields become empty strings rather than errors.
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject o = ja.optJSONObject(i);
			CityModel m = new CityModel();
			m.setCtiyID(o.optString("CityID"));
			m.setParentID(o.optString("ParentID"));
			m.setCityCode(o.optString("CityCode"));
			m.setCityPersonCode(o.optString("CityPersonCode"));
			m.setCityisShow(o.optString("CityisShow"));
			m.setCityName(o.optString("CityName"));
			m.setNameSort(o.optString("NameSort"));
			list.add(m);
		}
		return list;
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int total = 0;
		// Measures each row with unspecified specs (0, 0) so it takes its natural height; the
		// views built here are discarded.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: 3 rows of 40px with 1px dividers give 120 +
		// 2 = 122. An empty adapter gives 0.
		params.height = total + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Clamped to at least 1 so a non-positive column count cannot stall the loop. Only the
		// first item of each grid row is measured, on the assumption that a row's items share a
		// height; 7 items in 3 columns measures items 0, 3 and 6.
		int cols = Math.max(gridView.getNumColumns(), 1), total = 0;
		for (int i = 0; i < adapter.getCount(); i += cols) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = total;
		gridView.setLayoutParams(params);
	}
}
