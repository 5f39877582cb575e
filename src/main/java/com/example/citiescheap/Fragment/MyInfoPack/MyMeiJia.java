/*
 * Shows the signed-in user's service orders of one category, named by the "title" argument, in a
 * list with filter tabs, a search popup and deletion. Loading runs as a chain: getPrivateList
 * fetches the order JSON on a worker thread and posts message 1, then JSON_JXPrivate keeps the
 * rows whose typename matches the title. setPicture then downloads each thumbnail on another
 * thread and posts message 2, and setPrivateList binds the adapter. Two lists are shared: sortlist
 * holds every matching order, while list holds what the tabs, search and delete currently show,
 * and what item clicks and positiona index into.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.MyinfoMeijiaAdapter;
import com.example.citiescheap.Bean.myinfo_MeijiaBean;
import com.example.citiescheap.Fragment.FragmentMeiJia.ZuoPinDetails;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的美佳服务订单
 */
@SuppressLint("HandlerLeak")
public class MyMeiJia extends Fragment implements View.OnClickListener {

	private TextView Text_MyMeiJia_Order_Title;
	private ListView List_MyInfo_Coupons;
	private ImageView Imag_My_MyCoupons_back, Imag_My_MyCoupons_remove,
			Imag_My_MyCoupons_sousuo;
	/**
	 * Public so it can be set from outside this class; JSON_JXremoveList reads it as an index into
	 * list.
	 */
	public int positiona;
	/**
	 * Edit-mode flag handed to every adapter built here; it starts false, the edit button flips
	 * it, and a successful delete resets it to false.
	 */
	private boolean boo;
	private SharedPreferences sharedPreferences;
	private String userID;
	/**
	 * Orders currently on screen. Each tab or search replaces it with a new list, so item clicks
	 * and positiona refer to the latest filter.
	 */
	private List<myinfo_MeijiaBean> list;
	// 备份集合
	private List<myinfo_MeijiaBean> sortlist;

	// 定义四个单选框
	RadioButton myinfo_mymeijia_all, myinfo_mymeijia_dfk,
			myinfo_mymeijia_yfk, myinfo_mymeijia_dpj;
	private PopupWindow popupWindow;
	private View view;
	private EditText Edit_Pop_SouSuo;
	private TextView Text_SouSuo_Edit_get;
	/**
	 * Filled in onCreateView in the order all, dfk, yfk, dpj, which are the indexes 0 to 3 that
	 * witchSelected expects.
	 */
	private List<RadioButton> radioButtons = new ArrayList<RadioButton>();

	private String title;
	/**
	 * Created in onCreateView on the main thread so worker threads can hand results back to the UI
	 * through it.
	 */
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myinfo_mymeijia, null);
		if (savedInstanceState != null) {
			// After recreation the title comes from onSaveInstanceState; on first creation the
			// fragment must have arguments holding "title", because getArguments() is used
			// directly.
			title = savedInstanceState.getString("title", "");
		}else{
			title = getArguments().getString("title");
		}
		Text_MyMeiJia_Order_Title = (TextView) view
				.findViewById(R.id.Text_MyMeiJia_Order_Title);
		Text_MyMeiJia_Order_Title.setText("我的" + title + "订单");
		List_MyInfo_Coupons = (ListView) view
				.findViewById(R.id.List_MyInfo_Coupons);
		Imag_My_MyCoupons_back = (ImageView) view
				.findViewById(R.id.Imag_My_MyCoupons_back);
		Imag_My_MyCoupons_back.setOnClickListener(this);
		Imag_My_MyCoupons_remove = (ImageView) view
				.findViewById(R.id.Imag_My_MyCoupons_remove);
		Imag_My_MyCoupons_remove.setOnClickListener(this);
		Imag_My_MyCoupons_sousuo = (ImageView) view
				.findViewById(R.id.Imag_My_MyCoupons_sousuo);
		Imag_My_MyCoupons_sousuo.setOnClickListener(this);
		myinfo_mymeijia_all = (RadioButton) view
				.findViewById(R.id.myinfo_mymeijia_all);
		myinfo_mymeijia_all.setOnClickListener(this);
		radioButtons.add(myinfo_mymeijia_all);
		myinfo_mymeijia_dfk = (RadioButton) view
				.findViewById(R.id.myinfo_mymeijia_dfk);
		myinfo_mymeijia_dfk.setOnClickListener(this);
		radioButtons.add(myinfo_mymeijia_dfk);
		myinfo_mymeijia_yfk = (RadioButton) view
				.findViewById(R.id.myinfo_mymeijia_yfk);
		myinfo_mymeijia_yfk.setOnClickListener(this);
		radioButtons.add(myinfo_mymeijia_yfk);
		myinfo_mymeijia_dpj = (RadioButton) view
				.findViewById(R.id.myinfo_mymeijia_dpj);
		myinfo_mymeijia_dpj.setOnClickListener(this);
		radioButtons.add(myinfo_mymeijia_dpj);
		sharedPreferences = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Empty string when no user id was stored, and it is sent to the server as is.
		userID = sharedPreferences.getString("userid", "");

		sortlist = new ArrayList<myinfo_MeijiaBean>();

		List_MyInfo_Coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(), ZuoPinDetails.class);
				// arg2 indexes list, which matches the displayed rows because every adapter after
				// the first is built on list; on first load list and sortlist hold the same beans
				// in the same order.
				intent.putExtra("projectID", list.get(arg2).getMeijiaproject());
				intent.putExtra("privateMan",
						list.get(arg2).getMeijiapersonID());
				startActivity(intent);
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what codes: 1 carries the order JSON, 2 signals that thumbnails are loaded, 3
				// carries the delete reply.
				switch (msg.what) {
				case 1:
					JSON_JXPrivate(msg.obj.toString());
					break;
				case 2:
					setPrivateList();
					break;
				case 3:
					JSON_JXremoveList(msg.obj.toString());
					break;
				}
			}
		};
		// Started last so the handler and sortlist already exist when replies arrive.
		getPrivateList();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the title so the header and the typename filter survive recreation.
		outState.putString("title", title);
		super.onSaveInstanceState(outState);
	}

	// 获取美家网络订单列表
	private void getPrivateList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection con = null;
				try {
					// Queries by user id; the reply is posted as message 1 so that JSON_JXPrivate
					// parses it on the main thread.
					URL url = new URL(getString(R.string.service)
							+ "GetMyPrivateOrderList?userid=" + userID);
					con = (HttpURLConnection) url
							.openConnection();
					// 设置连接超时时间
					con.setConnectTimeout(Tools.timeout);
					// 设置读取数据超时时间
					con.setReadTimeout(Tools.timeout);
					InputStream in = con.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					String temp = "";
					// readLine strips line breaks, so the lines are joined into one JSON string.
					while ((temp = br.readLine()) != null) {
						sb.append(temp);
					}
					in.close();
					ir.close();
					br.close();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (con != null) {
						con.disconnect();
					}
				}
			}
		}).start();
	}

	// 加载美家列表
	private void setPrivateList() {
		// Binds sortlist, not list; at this point both hold the same beans because JSON_JXPrivate
		// adds each bean to both.
		MyinfoMeijiaAdapter adapter = new MyinfoMeijiaAdapter(this,
				sortlist, boo);
		List_MyInfo_Coupons.setAdapter(adapter);
	}

	// 解析JSON数据
	public void JSON_JXPrivate(String str) {
		// list is replaced but sortlist is appended to, so each bean is one object held by both
		// lists, and bitmaps set on it later show in both.
		list = new ArrayList<myinfo_MeijiaBean>();
		JSONArray jsar = null;
		try {
			jsar = new JSONArray(str);
			if (jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					// getString throws JSONException when a key is missing, which ends the loop;
					// rows already added stay, but setPicture is not called.
					String image = jsob.getString("image");
					String projectName = jsob.getString("projectName");
					String servicetime = jsob.getString("servicetime");
					String serviceaddress = jsob.getString("serviceaddress");
					String name = jsob.getString("name");
					String tag = jsob.getString("tag");
					String orderno = jsob.getString("orderno");
					String price = jsob.getString("price");
					String typename = jsob.getString("typename");
					String privateProject = jsob.getString("privateProject");
					String privateMan = jsob.getString("privateMan");
					// Only orders whose typename equals the title are kept; with title A, rows
					// typed A are kept and rows typed B are dropped.
					if (typename.equals(title)) {
						myinfo_MeijiaBean bean = new myinfo_MeijiaBean(image,
								projectName, servicetime, serviceaddress, name,
								tag, orderno, price, typename, privateProject,
								privateMan);
						list.add(bean);
						sortlist.add(bean);
					}
				}
				// Called even when no row matched, so an empty list is still bound via message 2.
				setPicture();
			} else if (getActivity() != null) {
				Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 加载图片
	private void setPicture() {
		// Captures the current list so later reassignments of the field do not change what this
		// thread iterates.
		final List<myinfo_MeijiaBean> beans = list;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Images are fetched one after another, and message 2 is sent only after the last
				// one, so the list appears once every thumbnail is set; failed downloads leave a
				// null bitmap.
				for (int i = 0; i < beans.size(); i++) {
					beans.get(i).setBitm(
							getUrlImage(beans.get(i).getMeijiaPicture()));
				}
				Message message = handler.obtainMessage(2);
				handler.sendMessage(message);
			}
		}).start();
	}

	// 从服务器取图片
	public Bitmap getUrlImage(String url) {
		Bitmap img = null;
		try {
			// The bean's picture path is appended to the picture server base string.
			URL picurl = new URL(getString(R.string.servicePictrue) + url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
			// 设置超时时间为6000毫秒
			conn.setConnectTimeout(6000);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// 连接
			conn.connect();
			InputStream is = conn.getInputStream();
			// 得到数据流
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving memory at
			// the cost of transparency.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			// 获取资源图片
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			img = BitmapFactory.decodeStream(is, null, opt);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_My_MyCoupons_back:
			getFragmentManager().popBackStack();
			break;
		// 编辑按钮
		case R.id.Imag_My_MyCoupons_remove:
			// Toggles edit mode and rebinds the current list so the adapter redraws with the new
			// flag.
			boo = boo ? false : true;
			MyinfoMeijiaAdapter adapter4 = new MyinfoMeijiaAdapter(this,
					list, boo);
			List_MyInfo_Coupons.setAdapter(adapter4);
			break;
		case R.id.Imag_My_MyCoupons_sousuo:
			// A new popup is built on each open; a popup that is already showing is dismissed
			// instead.
			if (popupWindow == null) {
				showWindow(v);
			} else if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				showWindow(v);
			}
			break;
		case R.id.myinfo_mymeijia_all:
			witchSelected(0);
			// Copies sortlist so that removing from list later does not change the backup.
			list = new ArrayList<myinfo_MeijiaBean>();
			list.addAll(sortlist);
			MyinfoMeijiaAdapter adapter = new MyinfoMeijiaAdapter(this,
					list, boo);
			List_MyInfo_Coupons.setAdapter(adapter);
			break;
		case R.id.myinfo_mymeijia_dfk:
			witchSelected(1);
			list = new ArrayList<myinfo_MeijiaBean>();
			for (int i = 0; i < sortlist.size(); i++) {
				// Each tab rebuilds list from sortlist, keeping only orders whose state equals
				// that tab's fixed label; a null state would throw here.
				if (sortlist.get(i).getMeijiaState().equals("待支付")) {
					list.add(sortlist.get(i));
				}
			}
			MyinfoMeijiaAdapter adapter1 = new MyinfoMeijiaAdapter(
					this, list, boo);
			List_MyInfo_Coupons.setAdapter(adapter1);
			break;
		case R.id.myinfo_mymeijia_yfk:
			witchSelected(2);
			list = new ArrayList<myinfo_MeijiaBean>();
			for (int i = 0; i < sortlist.size(); i++) {
				if (sortlist.get(i).getMeijiaState().equals("已消费")) {
					list.add(sortlist.get(i));
				}
			}
			MyinfoMeijiaAdapter adapter2 = new MyinfoMeijiaAdapter(
					this, list, boo);
			List_MyInfo_Coupons.setAdapter(adapter2);
			break;
		case R.id.myinfo_mymeijia_dpj:
			witchSelected(3);
			list = new ArrayList<myinfo_MeijiaBean>();
			for (int i = 0; i < sortlist.size(); i++) {
				if (sortlist.get(i).getMeijiaState().equals("已送货未评价")) {
					list.add(sortlist.get(i));
				}
			}
			MyinfoMeijiaAdapter adapter3 = new MyinfoMeijiaAdapter(
					this, list, boo);
			List_MyInfo_Coupons.setAdapter(adapter3);
			break;
		}
	}

	// 选择事件
	private void witchSelected(int tag) {
		for (int i = 0; i < radioButtons.size(); i++) {
			RadioButton radioButton = radioButtons.get(i);
			// Only the button at index tag is checked; a tag outside 0 to 3 unchecks all of them.
			if (i == tag) {
				radioButton.setChecked(true);
			} else {
				radioButton.setChecked(false);
			}
		}
	}

	// 定义方法弹出PopupWindow
	private void showWindow(View parent) {
		view = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_sousuo,
				null);
		Edit_Pop_SouSuo = (EditText) view.findViewById(R.id.Edit_Pop_SouSuo);
		Text_SouSuo_Edit_get = (TextView) view
				.findViewById(R.id.Text_SouSuo_Edit_get);
		// 创建一个PopupWindow
		popupWindow = new PopupWindow(view,
				((WindowManager) getActivity().getSystemService(
						Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 获取焦点获取不获取焦点会影响	按钮的onclick点击事件
		popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// setOutsideTouchable only takes effect when the popup has a background, hence the empty
		// drawable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 显示的位置为:屏幕的宽度的一半-PopupWindow的宽度的一半
		int xPos = ((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		// The popup is as wide as the display, so xPos is zero: on a 1080-pixel display it is 1080
		// / 2 - 1080 / 2 = 0, and the popup drops straight down from the search icon.
		popupWindow.showAsDropDown(parent, xPos, 0);
		Text_SouSuo_Edit_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Keeps orders whose name or address contains the typed text; an empty query
				// matches every order, since any string contains the empty string. When sortlist
				// is empty, the shown list is left as it is.
				if (sortlist.size() != 0 && sortlist != null) {
					list = new ArrayList<myinfo_MeijiaBean>();
					for (int i = 0; i < sortlist.size(); i++) {
						if (sortlist.get(i).getMeijiaName()
								.contains(Edit_Pop_SouSuo.getText().toString())
								|| sortlist
										.get(i)
										.getMeijiaAddess()
										.contains(
												Edit_Pop_SouSuo.getText()
														.toString())) {
							list.add(sortlist.get(i));
						}
					}
					MyinfoMeijiaAdapter adapter = new MyinfoMeijiaAdapter(
							MyMeiJia.this, list, boo);
					List_MyInfo_Coupons.setAdapter(adapter);
				}
				// Dismissed whether or not a search ran.
				popupWindow.dismiss();
			}
		});
	}

	// 删除订单
	public void removeList(final String orderno) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// orderno is appended to the query as given; the reply goes back to the main
					// thread as message 3.
					URL url = new URL(getString(R.string.service)
							+ "DelMyOrderList?orderno=" + orderno);
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					// 设置连接超时时间
					con.setConnectTimeout(Tools.timeout);
					// 设置读取数据超时时间
					con.setReadTimeout(Tools.timeout);
					InputStream in = con.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					String temp = "";
					while ((temp = br.readLine()) != null) {
						sb.append(temp);
					}
					in.close();
					ir.close();
					br.close();
					Message msg = new Message();
					msg.what = 3;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 解析删除列表的json数据
	public void JSON_JXremoveList(String str) {
		JSONArray jsar = null;
		try {
			jsar = new JSONArray(str);
			// An empty reply array is treated as a failed delete.
			if (jsar.length() == 0) {
				Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String tag = jsob.getString("tag");
					// Each element is judged by its tag: "0" means failure, any other value means
					// success.
					if (tag.equals("0")) {
						Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT)
								.show();
						// Leaves edit mode after a successful delete, so the adapter built below
						// gets false.
						boo = false;
						// positiona must hold the index in list of the deleted order before this
						// reply arrives. The row is removed from both list and sortlist.
						sortlist.remove(list.remove(positiona));
						MyinfoMeijiaAdapter adapter = new MyinfoMeijiaAdapter(this,
								list, boo);
						List_MyInfo_Coupons.setAdapter(adapter);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
