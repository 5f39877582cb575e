/*
 * Shows the city activity list for the logged-in user. The list comes from a web service on a
 * background thread and is filtered or sorted on the main thread. Network threads hand raw
 * response bodies to the handler. It parses the activity list into listAll and then into list,
 * which shows only upcoming activities, and parses the category list into a drop-down popup. Three
 * bottom buttons and a search popup each rebuild list from listAll: upcoming only, sorted with
 * HuodongLengthComparator, one category label, or a text match. With no stored user id, nothing is
 * fetched until the login screen returns.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Activity.HuoDongDetails;
import com.example.citiescheap.Activity.ShowFragmentActivity;
import com.example.citiescheap.Adapter.CityHuoDongAdapter;
import com.example.citiescheap.Adapter.cityHDAdapter;
import com.example.citiescheap.Bean.CityHuoDongBean;
import com.example.citiescheap.Bean.Comparator.HuodongLengthComparator;
import com.example.citiescheap.Bean.hdSortBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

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

@SuppressLint({ "ResourceAsColor", "SimpleDateFormat", "HandlerLeak" })
public class citiesHuodong extends Activity implements View.OnClickListener {
	// List_City_Huodong is the main list. lvAll_HuoDong sits inside the category popup and is
	// replaced each time that popup is built.
	private ListView List_City_Huodong, lvAll_HuoDong;
	private ImageView Imag_City_HuoDong_SouSuo, Imag_City_HuoDong_back,
			Imag_City_HuoDong_New;
	private View view, sview;
	private RadioButton Imag_ChuoDong_Botm_1, Imag_ChuoDong_Botm_2,
			Imag_ChuoDong_Botm_4;
	// This is the list on screen. Every CityHuoDongAdapter in this class is built over this same
	// instance, and filters clear and refill it in place, which is why activityListview can
	// refresh with notifyDataSetChanged.
	private List<CityHuoDongBean> list = new ArrayList<CityHuoDongBean>();
	private List<hdSortBean> hdSort;
	private CityHuoDongAdapter adapter;
	private DisplayImageOptions options;
	private PopupWindow popupWindow, spopupWindow;
	private EditText Edit_Pop_SouSuo;
	private TextView Text_SouSuo_Edit_get;
	private SharedPreferences sharedPreferences;
	// Holds the full parsed result and is the source for every filter. It stays null until the
	// first activity response is parsed, so each filter checks it for null.
	private List<CityHuoDongBean> listAll;
	// A scratch field reused while building the category list. Only the last entry added is left
	// in it.
	private hdSortBean bean;
	private String userID;
	// Created in onCreate on the main thread, so the parsing and UI updates it dispatches run on
	// that thread. Background fetches must not touch views directly.
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cities_huodong);
		// An empty string means no user is logged in. The check below treats null and "" the same
		// way.
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userID = sharedPreferences.getString("userid", "");
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		List_City_Huodong = (ListView) findViewById(R.id.List_City_Huodong);
		Imag_City_HuoDong_SouSuo = (ImageView) findViewById(R.id.Imag_City_HuoDong_SouSuo);
		Imag_City_HuoDong_SouSuo.setOnClickListener(this);
		Imag_City_HuoDong_back = (ImageView) findViewById(R.id.Imag_City_HuoDong_back);
		Imag_City_HuoDong_back.setOnClickListener(this);
		Imag_City_HuoDong_New = (ImageView) findViewById(R.id.Imag_City_HuoDong_New);
		Imag_City_HuoDong_New.setOnClickListener(this);
		// Dispatches on msg.what. 1 carries the activity list JSON, 2 only refreshes the upcoming
		// view, and 3 carries the category JSON. The bodies in 1 and 3 arrive as Strings in
		// msg.obj.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JXlist(msg.obj.toString());
					break;
				case 2:
					activityListview();
					break;
				case 3:
					JSON_JXHDSort(msg.obj.toString());
					break;
				}
			}
		};

		// The list is fetched only when a user id exists. The login screen uses request code 0,
		// which onActivityResult handles by reading the stored id again and fetching if one now
		// exists.
		if (userID != null && !userID.equals("")) {
			getActivityList(3);
		} else {
			AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(citiesHuodong.this);
			alertbBuilder.setTitle("提示")
					.setMessage("您尚未登陆,确定要登陆吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(citiesHuodong.this, EntryActivity.class);
							startActivityForResult(intent, 0);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
			alertbBuilder.show();
		}

		List_City_Huodong.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 跳转到详情界面
				Intent intent = new Intent(citiesHuodong.this,
						HuoDongDetails.class);
				// arg2 indexes list, the filtered list on screen, not listAll. The id therefore
				// matches the row the user sees, whatever filter is active.
				intent.putExtra("activityId", list.get(arg2).getHdID());
				startActivity(intent);
			}
		});

		Imag_ChuoDong_Botm_1 = (RadioButton) findViewById(R.id.Imag_ChuoDong_Botm_1);
		Imag_ChuoDong_Botm_2 = (RadioButton) findViewById(R.id.Imag_ChuoDong_Botm_2);
		Imag_ChuoDong_Botm_4 = (RadioButton) findViewById(R.id.Imag_ChuoDong_Botm_4);
		Imag_ChuoDong_Botm_1.setOnClickListener(this);
		Imag_ChuoDong_Botm_2.setOnClickListener(this);
		Imag_ChuoDong_Botm_4.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.Imag_City_HuoDong_back:
				finish();
				break;
			case R.id.Imag_City_HuoDong_SouSuo:
				// The first tap builds the search popup. Later taps close it if it is open, or
				// build a new one if it is closed, so a new EditText starts empty each time.
				if (popupWindow == null) {
					showWindow(arg0);
				} else {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						showWindow(arg0);
					}
				}
				break;
			case R.id.Imag_City_HuoDong_New:
				// Sets a shared static before launching ShowFragmentActivity. The request code
				// 1001001 makes onActivityResult refetch when that screen returns, whatever its
				// result code.
				Tools.showfragmentID = 1;
				Intent intent = new Intent(citiesHuodong.this,
						ShowFragmentActivity.class);
				startActivityForResult(intent, 1001001);

				break;
			case R.id.Imag_ChuoDong_Botm_1:
				activityListview();
				break;
			case R.id.Imag_ChuoDong_Botm_2:
				// Copies the full set into list and sorts that copy, so listAll keeps its server
				// order for later filters.
				list.clear();
				if (listAll != null) {
					list.addAll(listAll);
				}
				Collections.sort(list, new HuodongLengthComparator());
				adapter = new CityHuoDongAdapter(getApplicationContext(), list, options);
				List_City_Huodong.setAdapter(adapter);

				break;
			case R.id.Imag_ChuoDong_Botm_4:
				getActivitySort();
				break;

		}

	}

	// Fetches the activity categories by POST and posts the body as message 3. Nothing is posted
	// on a non-200 status or an IO failure, so in those cases no popup appears.
	private void getActivitySort() {
		// 开启线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder url = new StringBuilder()
						.append(getString(R.string.service))
						.append("GetPrivteType");
				try {
					HttpPost mhttpPost = new HttpPost(url.toString());
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("Agentcodnum", Tools.agentcodnum));
					params.add(new BasicNameValuePair("categoryname", "同城活动"));
					params.add(new BasicNameValuePair("typename", null));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					mhttpPost.setEntity(entity);
				    DefaultHttpClient httpclient = new DefaultHttpClient();
					try {
					// The same Tools.timeout value bounds both connecting and waiting for data.
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
		            // 取得HttpResponse
			        HttpResponse httpResponse = httpclient.execute(mhttpPost);
					
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 3;
						msg.obj = strResult;
						handler.sendMessage(msg);
					}
				    else {
						System.out.println("======连接超时，请检查网络连接！=======+");
					}
					} finally {
						// Runs in finally, so the client's connections are released after a
						// failure as well as after success.
						httpclient.getConnectionManager().shutdown();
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

	// Runs on the main thread through message 3. The first entry is always the "全部活动" item with an
	// empty id, so even an empty server array still opens a popup with that single choice after
	// the toast. A missing "id" or "typename" key throws JSONException, and the popup is then not
	// shown at all.
	public void JSON_JXHDSort(String str) {
		hdSort = new ArrayList<hdSortBean>();
		bean = new hdSortBean("全部活动", "");
		hdSort.add(bean);
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() == 0) {
				Toast.makeText(citiesHuodong.this, "暂时没有数据！",
						Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String id = jsob.getString("id");
					String typename = jsob.getString("typename");
					bean = new hdSortBean(typename, id);
					hdSort.add(bean);
				}
			}
			showWindowAll(hdSort);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Builds a new category popup on each call, a quarter of the screen width, and drops it below
	// the category button. Choosing an entry filters by name, not id.
	private void showWindowAll(final List<hdSortBean> hdSort) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sview = inflater.inflate(R.layout.all_huodong_list, null);
		lvAll_HuoDong = (ListView) sview.findViewById(R.id.lvAll_HuoDong);
		// 设置适配器
		cityHDAdapter cityHD = new cityHDAdapter(getApplicationContext(), hdSort);
		lvAll_HuoDong.setAdapter(cityHD);
		// 2.  创建PopipWindow
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// For a 1080-pixel-wide display the popup is 270 pixels wide.
		spopupWindow = new PopupWindow(sview, wm.getDefaultDisplay().getWidth() / 4, LayoutParams.WRAP_CONTENT);
		// 3.设置获取焦点，对不可获取焦点的控件无响应
		spopupWindow.setFocusable(true);
		// 设置点击其他地方可以取消显示
		spopupWindow.setOutsideTouchable(true);
		// 设置弹出和退出时候的动画
		spopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 4.设置背景，响应返回键，必须的
		spopupWindow.setBackgroundDrawable(new BitmapDrawable());
		spopupWindow.showAsDropDown(Imag_ChuoDong_Botm_4, 0, 0);
		lvAll_HuoDong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The chosen name replaces the button's label, so it stays visible until another
				// choice is made.
				Imag_ChuoDong_Botm_4.setText(hdSort.get(arg2).getSortName());
				list.clear();
				if (hdSort.get(arg2).getSortName().equals("全部活动")) {
					if (listAll != null) {
						list.addAll(listAll);
					}
				} else {
					if (listAll != null) {
						for (int i = 0; i < listAll.size(); i++) {
							// The match is exact string equality between the activity's label and
							// the category name. An activity whose label differs by case or
							// spacing is left out.
							if (listAll.get(i).getHDlabel()
									.equals(hdSort.get(arg2).getSortName())) {
								list.add(listAll.get(i));
							}
						}
					}
				}
				adapter = new CityHuoDongAdapter(getApplicationContext(), list, options);
				List_City_Huodong.setAdapter(adapter);
				spopupWindow.dismiss();
			}

		});
	}

	// Builds the search popup at full screen width below the search icon. The search button then
	// filters listAll by substring.
	private void showWindow(View parent) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_sousuo, null);
		Edit_Pop_SouSuo = (EditText) view.findViewById(R.id.Edit_Pop_SouSuo);
		Text_SouSuo_Edit_get = (TextView) view
				.findViewById(R.id.Text_SouSuo_Edit_get);
		// 2.  创建PopipWindow
		popupWindow = new PopupWindow(view, ((WindowManager)getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth(),
				LayoutParams.WRAP_CONTENT);
		// 3.设置获取焦点，对不可获取焦点的控件无响应
		popupWindow.setFocusable(true);
		// 设置点击其他地方可以取消显示
		popupWindow.setOutsideTouchable(true);
		// 设置弹出和退出时候的动画
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 4.设置背景，响应返回键，必须的
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 出现位置
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The popup is as wide as the display, so this always comes to zero. For example, 1080/2 -
		// 1080/2 = 0.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(parent, xPos, 0);
		Text_SouSuo_Edit_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (list != null) {
					list.clear();
				}
				if (listAll != null) {
					for (int i = 0; i < listAll.size(); i++) {
						// Matching uses String.contains on title, brief, address and person, and
						// is case-sensitive. An empty query matches every activity, because
						// contains("") is true.
						if ((listAll.get(i).getHdTitle()
								.contains(Edit_Pop_SouSuo.getText().toString()))
								|| (listAll.get(i).getHDBrife()
										.contains(Edit_Pop_SouSuo.getText()
												.toString()))
								|| (listAll.get(i).getHdAddess()
										.contains(Edit_Pop_SouSuo.getText()
												.toString()))
								|| (listAll.get(i).getHdPerson()
										.contains(Edit_Pop_SouSuo.getText()
												.toString()))) {
							list.add(listAll.get(i));
						}
					}
				}
				adapter = new CityHuoDongAdapter(getApplicationContext(), list,
						options);
				List_City_Huodong.setAdapter(adapter);
				popupWindow.dismiss();
			}
		});
	}

	// Fetches the activity list by GET, with the agent code and user id in the query string. The
	// body is posted as message 1. On a MalformedURLException or IOException nothing is posted,
	// and the displayed list stays as it was.
	private void getActivityList(int tag) {
		// 开启线程
		new Thread(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder url = new StringBuilder()
							.append(getString(R.string.service))
							.append("GetCityActivity?")
							.append("AgentCodnum=")
							.append(Tools.agentcodnum)
							.append("&userid=")
							.append(userID);

					URL urls = new URL(url.toString());
					HttpURLConnection conn = (HttpURLConnection) urls.openConnection();
					try {
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();

					String line = null;
					// readLine strips line breaks, so the lines are joined with no separator. That
					// is harmless for JSON but changes any multi-line string values.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					// The readers are closed only on the success path. A failure here skips them
					// and goes straight to the finally that disconnects.
					in.close();
					ir.close();
					br.close();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
					} finally {
						conn.disconnect();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		})).start();
	}
	// Keeps only activities that start after the current time. It is the default view after every
	// successful parse.
	private void activityListview() {
		list.clear();
		Calendar c = Calendar.getInstance();
		if (listAll != null) {
			for (int i = 0; i < listAll.size(); i++) {
				CityHuoDongBean dongBean = listAll.get(i);
				// A null bean, or a missing or blank start time, is skipped, so such activities
				// never show in the upcoming view.
				if (dongBean != null && dongBean.getHdStartTime() != null && !dongBean.getHdStartTime()
						.trim().equals("")) {
					try {
						// The start time must match yyyy-MM-dd HH:mm:ss exactly. For example,
						// "2030-05-01 09:00:00" parses and is kept if still in the future, while
						// "2030/05/01" throws ParseException and is only logged and skipped.
						c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.parse(dongBean.getHdStartTime()));
						if (c.getTimeInMillis() > System.currentTimeMillis()) {
							list.add(dongBean);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// A new adapter is needed only the first time. After that, any adapter already set wraps
		// the same list object, so notifying it is enough.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new CityHuoDongAdapter(getApplicationContext(), list,
					options);
			List_City_Huodong.setAdapter(adapter);
		}
	}
	// Holds the distance for the activity being parsed. It is overwritten for each array element
	// and reset to 0.0 when coordinates are missing, so it never carries over to the next
	// activity.
	double length = 0.0;

	// Replaces listAll with a new list before parsing, so earlier results are lost even if parsing
	// fails. On an empty array only a toast appears, and the screen keeps its previous rows. A
	// missing key in any element throws JSONException, leaving listAll with the elements parsed so
	// far and list not refreshed.
	public void JSON_JXlist(String str) {
		listAll = new ArrayList<CityHuoDongBean>();
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "暂无数据！",
						Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);

					String id = jsob.getString("id");
					String image = jsob.getString("image");
					String title = jsob.getString("title");
					String enrolling = jsob.getString("enrolling");
					String interestNumber = jsob.getString("interestNumber");
					String EvaluatNumber = jsob.getString("EvaluatNumber");
					String starttime = jsob.getString("starttime");
					String endtime = jsob.getString("endtime");
					String adress = jsob.getString("adress");
					double Longitude = 0.0;
					// A coordinate that is blank or the literal text "null" is treated as 0.0
					// instead of being parsed.
					if (jsob.getString("Longitude") != null && !jsob.getString("Longitude").trim().equals("")
						&& !jsob.getString("Longitude").trim().equals("null")) {
						Longitude = Double.parseDouble(jsob.getString("Longitude"));
					}
					double Latitude = 0.0;
					if (jsob.getString("Latitude") != null && !jsob.getString("Latitude").trim().equals("")
						&& !jsob.getString("Latitude").trim().equals("null")) {
						Latitude = Double.parseDouble(jsob.getString("Latitude"));
					}
					String sponsor = jsob.getString("sponsor");
					String supportCall = jsob.getString("supportCall");
					String limit = jsob.getString("limit");
					String profile = jsob.getString("profile");
					String equip = jsob.getString("equip");
					String Itinerary = jsob.getString("Itinerary");
					String Reminder = jsob.getString("Reminder");
					String cost = jsob.getString("cost");
					String label = jsob.getString("Label");
					String mytype = jsob.getString("mytype");				
					// Distance is computed only when both coordinates are present and non-zero.
					// Otherwise it is 0.0, which the bean receives as the string "0.0". Note the
					// argument order here: the two latitudes first, then the two longitudes.
					if (jsob.getString("Longitude") != null && !jsob.getString("Longitude").trim().equals("") 
						&& !jsob.getString("Longitude").trim().equals("null")
						&& Double.valueOf(jsob.getString("Longitude")) != 0.0
						&& jsob.getString("Latitude") != null && !jsob.getString("Latitude").trim().equals("") 
						&& !jsob.getString("Latitude").trim().equals("null")
						&& Double.valueOf(jsob.getString("Latitude")) != 0.0) {
						length = Tools.getDistatce(Tools.latitude, Latitude, Tools.longtitude, Longitude);
					} else {
						length = 0.0;
					}
					CityHuoDongBean bean = new CityHuoDongBean(1, image, title,
							enrolling, interestNumber, EvaluatNumber,
							starttime, endtime, adress, length + "", sponsor,
							supportCall, limit, profile, equip, Itinerary,
							Reminder, cost, label, id);
					bean.setHDmyType(mytype);
					listAll.add(bean);
				}
				// Called only when the array was non-empty, so the displayed list switches to
				// upcoming activities after each successful load.
				activityListview();
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Handles the two screens this activity starts for a result. Neither branch looks at
	// resultCode.
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
			case 1001001:
				// The refetch ends in activityListview, which shows upcoming activities. The
				// buttons are reset so that the first one is checked, matching that view.
				getActivityList(3);
				Imag_ChuoDong_Botm_1.setChecked(true);
				Imag_ChuoDong_Botm_2.setChecked(false);
				Imag_ChuoDong_Botm_4.setChecked(false);
				break;
			case 0:
				// Reads the stored id again, because the login screen is expected to have written
				// it to the same preferences. If the user backed out without logging in, nothing
				// is fetched.
				userID = sharedPreferences.getString("userid", "");
				if (userID != null && !userID.equals("")) {
					getActivityList(3);
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
