/*
 * Shows the signed-in user's activities in three categories, chosen by radio button, as a paged,
 * searchable, deletable list. Each fetch runs on a background thread and posts its JSON reply to
 * the handler. The handler parses it into list, rebuilds the adapter and closes the progress
 * dialog. Pulling the footer loads the next page, and the search popup filters the loaded rows
 * into shownList. A what-5 message carrying a bean opens a delete confirmation, and the server
 * reply to the delete comes back as what 6.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.custom.view.PullToRefreshView;
import com.example.citiescheap.Activity.HuoDongDetails;
import com.example.citiescheap.Adapter.MyinfoMyHuoDongAdapter;
import com.example.citiescheap.Bean.MyHuoDongBean;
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
 * 我的活动界面
 *
 */
@SuppressLint({"HandlerLeak","SimpleDateFormat"})
public class MyHuoDong extends Fragment implements View.OnClickListener {

	private ListView List_MyInfo_HuoDong;

	private ImageView Imag_My_HuoDong_back, Imag_My_HuoDong_remove,
			Imag_My_HuoDong_sousuo;
	// 参与的活动，感兴趣的活动，发起的活动
	private RadioButton Radio_MyInfo_HD_CanYu, Radio_MyInfo_HD_XingQu,
			Radio_MyInfo_HD_FaQi;
	private MyinfoMyHuoDongAdapter adapter;
	private PullToRefreshView myinfo_huodong_refresh_view;

	private SharedPreferences sharedPreferences;
	private String userID;

	// Every row loaded so far for the current category. Page 1 replaces it and later pages append
	// to it.
	private List<MyHuoDongBean> list;
	// The rows the list view currently shows, either list or a search result.
	private List<MyHuoDongBean> shownList;
	private PopupWindow popupWindow;

	private View view;
	private EditText Edit_Pop_SouSuo;
	private TextView Text_SouSuo_Edit_get;

	// One-based page of the current category last requested. It is sent to the server and also
	// drives the scroll position.
	private int pageNum = 1;
	// Category sent to the server. It is 0, 1 or 2, in the order of the three radio buttons, and
	// each parsed bean is tagged with it.
	private int type = 0;

	private ProgressDialog progressDialog;

	private Handler handler;
	
	//图片加载类
	private DisplayImageOptions options;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myinfo_myhuodong, null);
		sharedPreferences = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// An empty string is sent as the user id when none has been saved.
		userID = sharedPreferences.getString("userid", "");
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_stub)          //设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_empty)  //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_error)       //设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中
		.displayer(new RoundedBitmapDisplayer(0))   //设置成圆角图片
		.build();                                   //创建配置过得DisplayImageOption对象
		
		List_MyInfo_HuoDong = (ListView) view
				.findViewById(R.id.List_MyInfo_HuoDong);

		Imag_My_HuoDong_back = (ImageView) view
				.findViewById(R.id.Imag_My_HuoDong_back);
		Imag_My_HuoDong_back.setOnClickListener(this);
		Imag_My_HuoDong_remove = (ImageView) view
				.findViewById(R.id.Imag_My_HuoDong_remove);
		Imag_My_HuoDong_remove.setOnClickListener(this);
		Imag_My_HuoDong_sousuo = (ImageView) view
				.findViewById(R.id.Imag_My_HuoDong_sousuo);
		Imag_My_HuoDong_sousuo.setOnClickListener(this);

		Radio_MyInfo_HD_CanYu = (RadioButton) view
				.findViewById(R.id.Radio_MyInfo_HD_CanYu);
		Radio_MyInfo_HD_CanYu.setOnClickListener(this);
		Radio_MyInfo_HD_XingQu = (RadioButton) view
				.findViewById(R.id.Radio_MyInfo_HD_XingQu);
		Radio_MyInfo_HD_XingQu.setOnClickListener(this);
		Radio_MyInfo_HD_FaQi = (RadioButton) view
				.findViewById(R.id.Radio_MyInfo_HD_FaQi);
		Radio_MyInfo_HD_FaQi.setOnClickListener(this);

		// 初始化下拉刷新View
		myinfo_huodong_refresh_view = (PullToRefreshView) view
				.findViewById(R.id.myinfo_huodong_refresh_view);
		// 设置下拉刷新监听器
		myinfo_huodong_refresh_view
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A header pull only ends the refresh animation and does not reload
						// anything.
						myinfo_huodong_refresh_view.onHeaderRefreshComplete();
					}
				});
		// 设置加载更多监听器
		myinfo_huodong_refresh_view
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// The page number is raised before the fetch, so JSON_JXMYHuoDong sees
						// pageNum above 1 and appends instead of replacing.
						pageNum++;
						getMYHuoDong();
					}
				});
		myinfo_huodong_refresh_view.onFooterRefreshComplete();
		List_MyInfo_HuoDong.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(getActivity(), HuoDongDetails.class);
				// Indexes shownList rather than list, so a tap on a filtered search result opens
				// that row's activity.
				intent.putExtra("activityId", String.valueOf(shownList.get(position).getId()));
				startActivity(intent);
			}
		});
		// Runs on the main thread and dispatches on msg.what. Value 1 is a page reply, 5 is a
		// delete request carrying the bean, and 6 is the delete reply.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JXMYHuoDong(msg.obj.toString());
					myinfo_huodong_refresh_view.onFooterRefreshComplete();
					// Cancels the dialog most recently stored by getMYHuoDong.
					progressDialog.cancel();
					break;
				case 5:
					if (msg.obj != null) {
						// The bean is kept in a field because the confirmation dialog and the
						// later what-6 reply both need it.
						bean = (MyHuoDongBean) msg.obj;
						removeHd();
					}
					
					break;
				case 6:
					try {
						if (msg.obj != null) {
							JSONArray jsonArray = (JSONArray) msg.obj;
							if (jsonArray != null) {
								// Only the first element's tag is read. "0" means the delete
								// failed, and any other value is treated as success.
								JSONObject obj = (JSONObject) jsonArray.get(0);
								if (obj != null && obj.getString("tag") != null) {
									if (obj.getString("tag").equals("0")) {
										Toast.makeText(getActivity(), "删除失败!",
												Toast.LENGTH_SHORT).show();
									} else {
										// Removes the row by reference and rebuilds the adapter.
										// pageNum returns to 1 and page 1 is loaded again, so the
										// next footer load asks for page 2.
										list.remove(bean);
										pageNum = 1;
										adapter = new MyinfoMyHuoDongAdapter(
												getActivity(), list, handler, options);
										shownList = list;
										List_MyInfo_HuoDong.setAdapter(adapter);
										getMYHuoDong();
									}
								}
							}
						} else {
							// A reply that is not a JSON array at all shows a generic failure
							// toast.
							Toast.makeText(getActivity(), "操作失败!",
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			};
		};
		getMYHuoDong();
		return view;
	}
		
	// Row waiting to be deleted, set by the what-5 case and removed from list once the what-6
	// reply succeeds.
	private MyHuoDongBean bean;

	/**
	 * 获取我的活动
	 */
	private void getMYHuoDong() {
		// Each call creates and shows a new dialog, which the what-1 case cancels once the reply
		// has been parsed.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userID);
				params.put("type", String.valueOf(type));
				params.put("pageNum", String.valueOf(pageNum));
				// userID, type and pageNum are read when the thread runs, so they hold whatever
				// values the fields have at that moment.
				JSONArray json = HttpUtils.requestMethod(getString(R.string.service)+"getmyCityActivityNew", params);
				// The reply goes back through the handler because the list and dialog may only be
				// touched on the main thread.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = json;
				handler.sendMessage(msg);
				
			}
		}).start();
	}
	/**
	 * 显示我的活动
	 */
	private void setMYHuoDongList() {

		adapter = new MyinfoMyHuoDongAdapter(getActivity(), list, handler, options);
		shownList = list;
		List_MyInfo_HuoDong.setAdapter(adapter);
		// Scrolls to the first row of the newest page, counting five rows per page. For example,
		// pageNum 3 gives position (3-1)*5 = 10.
		List_MyInfo_HuoDong.setSelection((pageNum - 1) * 5);
	}
	/**
	 *  解析JSON
	 * @param json
	 */
	public void JSON_JXMYHuoDong(String json) {
		// A fresh list for page 1 drops the rows of a previous category or an earlier load.
		if (pageNum == 1) {
			list = new ArrayList<MyHuoDongBean>();
		}
		try {
			JSONArray jsonArray = new JSONArray(json);
			// An empty reply shows a toast. On page 1 the adapter is rebuilt over the empty list;
			// on later pages the rows already on screen stay.
			if (jsonArray.length() == 0) {
				Toast.makeText(getActivity(), "暂无活动数据！", Toast.LENGTH_SHORT).show();
				if (pageNum == 1) {
					setMYHuoDongList();
				} else {
					// This undoes the footer's increment, so the next footer pull asks for the
					// same page again. For example, a pull from page 2 requests page 3, gets an
					// empty reply and steps back to 2.
					pageNum--;
				}
			} else {
				// Each reply object becomes one bean, tagged with the current category and
				// appended to list. The view is rebuilt once after the loop.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					String id = jsonObject.getString("id");
					String image = jsonObject.getString("image");
					String title = jsonObject.getString("title");
					String adress = jsonObject.getString("adress");
					String Activitytype = jsonObject.getString("Activitytype");
					String starttime = jsonObject.getString("starttime");
					String endtime = jsonObject.getString("endtime");
					String Label = jsonObject.getString("Label");
					if (id==null) {
						id = "0";
					}
					MyHuoDongBean bean = new MyHuoDongBean(Integer.parseInt(id), image,
							title, starttime, endtime, adress, starttime,
							Activitytype, Label);
					bean.setTag(type);
					list.add(bean);
				}
				setMYHuoDongList();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_My_HuoDong_back:
			getActivity().finish();
			break;
		case R.id.Imag_My_HuoDong_remove:
			// Leaves any search and shows the full list again, scrolled to the newest page.
			adapter = new MyinfoMyHuoDongAdapter(getActivity(),
					list, handler, options);
			shownList = list;
			List_MyInfo_HuoDong.setAdapter(adapter);
			List_MyInfo_HuoDong.setSelection((pageNum - 1) * 5);
			break;
		case R.id.Imag_My_HuoDong_sousuo:
			// The search icon acts as a toggle. The first tap builds and shows the popup, and
			// later taps dismiss it if it is showing or build a new one if not.
			if (popupWindow == null) {
				showWindow(v);
			} else {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}else {
					showWindow(v);
				}
			}
			break;
		case R.id.Radio_MyInfo_HD_CanYu:
			// Switching category resets to page 1, so the reply replaces list instead of appending
			// to it.
			type = 0;
			pageNum = 1;
			getMYHuoDong();
			break;
		case R.id.Radio_MyInfo_HD_XingQu:
			type = 1;
			pageNum = 1;
			getMYHuoDong();
			break;
		case R.id.Radio_MyInfo_HD_FaQi:
			type = 2;
			pageNum = 1;
			getMYHuoDong();
			break;

		default:
			break;
		}
	}

	// 显示popupWindow
	private void showWindow(View parent) {

		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new popup layout and replaces the view, edit field and popup
		// fields.
		view = layoutInflater.inflate(R.layout.pop_sousuo, null);
		Edit_Pop_SouSuo = (EditText) view.findViewById(R.id.Edit_Pop_SouSuo);
		Text_SouSuo_Edit_get = (TextView) view
				.findViewById(R.id.Text_SouSuo_Edit_get);
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(view,
				((WindowManager) getActivity().getSystemService(
						Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 使其聚焦
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 获取屏幕的宽度
		int scrWidth = ((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// The popup is as wide as the screen, so the offset works out to 0. For example, a
		// 1080-pixel screen gives 540 - 540 = 0.
		int xPos = scrWidth / 2 - popupWindow.getWidth() / 2;
		// 显示位置
		popupWindow.showAsDropDown(parent, xPos, 0);
		Text_SouSuo_Edit_get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String search = Edit_Pop_SouSuo.getText().toString();
				if (search != null) {
					List<MyHuoDongBean> temp = new ArrayList<MyHuoDongBean>();
					// Matching is a case-sensitive substring test on the activity name. An empty
					// keyword matches every non-null row, because contains("") is true.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i) != null) {
							if (list.get(i).getHuodongName().contains(search)) {
								temp.add(list.get(i));
							}
						}
					}
					MyinfoMyHuoDongAdapter adapter = new MyinfoMyHuoDongAdapter(
							getActivity(), temp, handler, options);
					// Only the displayed list changes. The adapter field and list still hold the
					// full data, which the remove icon restores.
					shownList = temp;
					List_MyInfo_HuoDong.setAdapter(adapter);
					popupWindow.dismiss();
				} else {
					Edit_Pop_SouSuo.setError("请输入关键字！");
				}
			}
		});
	}
	
	private void removeHd() {
		// The server is called only after the user confirms, and cancelling just closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示")
				.setMessage("确认删除？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new Thread (new Runnable() {
									
									@Override
									public void run() {
										Map<String, String> params = new HashMap<String, String>();
										// The activity id is taken from the bean field when the
										// thread runs.
										params.put("CityActivityId", String.valueOf(bean.getId()));
										params.put("userid", userID);
										JSONArray json = HttpUtils.requestMethod(getString(R.string.service)+"DelMyCityActivity", params);
										// The reply, which may be null, is posted as what 6 so the
										// result can be handled on the main thread.
										Message msg = handler.obtainMessage(6);
										msg.obj = json;
										handler.sendMessage(msg);
									}
								}).start();
								dialog.cancel();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}

				}).create();
		builder.show();
	}

}
