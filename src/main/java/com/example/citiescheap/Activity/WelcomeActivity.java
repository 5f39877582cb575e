/*
 * Runs the splash screen and gathers the start-up state that later screens read from the static
 * fields of Tools. A deep link with a query opens a goods page first, and returning from it starts
 * the normal path. The normal path checks the network and runs UpdateManager, which is given this
 * class's handler. Message 30000000 starts a four-second timer and a Baidu location lookup in
 * parallel. The timer fills in default city values and asks the server for city and agent codes,
 * and that reply leads through messages 4 and 5 to WelcomeThreeActivity.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.citiescheap.Bean.AdBean;
import com.example.citiescheap.Bean.CityModel;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.GetGeoCodeResultListener;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.UpdateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class WelcomeActivity extends Activity {
	// One-shot timer for the delayed city request; the task cancels it once it has run.
	private Timer timer;
	private ArrayList<CityModel> mCityNames;
	// Sent as the "level" parameter of getCityAndAgentCode; the reverse-geocode callback raises it
	// to 2 when the district is used instead of the city.
	private int level = 1;
	LocationClient mLocClient;
	private ACache aCache;
	private NotificationManager notificationManager;
	private Notification notification;
	private ArrayList<AdBean> list;
	private TextView Text_Welcome_City, Text_Welcome_State, Text_Welcome_Wendu,
			Text_Welcome_Feng;
	private ImageView Imag_Welcome_GuangGao;
	private ProgressBar progress;
	private TextView progress_txt;

	// Runs on the main thread and is the only place worker threads report back to. No code here
	// sends 30000000 or 40000000; the handler is handed to UpdateManager in NormalStartAPP.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 30000000:
				getTimerIntent();
				getMyAddess();
				break;

			case 40000000:

				// The notification is built only once, on the first progress message, with the
				// layout id as its notification id; later messages only update the on-screen bar.
				if (notificationManager == null || notification == null) {

					Intent intent = new Intent(WelcomeActivity.this,
							WelcomeActivity.class);
					PendingIntent pIntent = PendingIntent.getActivity(
							WelcomeActivity.this, 0, intent, 0);

					notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
					notification = new Notification();

					notification.icon = R.drawable.logo_100;
					notification.tickerText = "开始下载";
					notification.contentView = new RemoteViews(
							getPackageName(),
							R.layout.notification_download_progress);
					notification.contentIntent = pIntent;
					notificationManager.notify(
							R.layout.notification_download_progress,
							notification);
				}
				// msg.arg1 is a percentage: an arg1 of 37 sets the bar to 37 and the label to
				// "37%". The bar and label are shown on the first update.
				if (null != progress) {
					int vis = progress.getVisibility();

					if (vis != View.VISIBLE) {
						progress.setVisibility(View.VISIBLE);
						progress_txt.setVisibility(View.VISIBLE);
					}
					progress.setProgress(msg.arg1);
					progress_txt.setText(String.valueOf(msg.arg1) + "%");

				}
				break;

			// msg.obj is the JSONArray from getCityAndAgentCode, or null. Only the first element
			// is read, and its areaNo becomes both the located and the selected city code.
			case 4:
				try {

					JSONArray JA = (JSONArray) msg.obj;
					if (null != JA && JA.length() > 0) {

						JSONObject jsonobj = JA.getJSONObject(0);
						Tools.city_current_ding_code = jsonobj
								.getString("areaNo");

						Tools.city_current_xuan_code = jsonobj
								.getString("areaNo");

						Tools.agentcodnum = jsonobj.getString("codnum");
						Tools.latitude = jsonobj.getDouble("latitude");
						Tools.longtitude = jsonobj.getDouble("longtitude");
					}

				} catch (Exception e) {
				}
				TelephonyManager tm = (TelephonyManager) getBaseContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				String tmDevice, tmSerial, androidId;
				// String concatenation turns a null result into the text "null", so hashCode below
				// never meets null.
				tmDevice = "" + tm.getDeviceId();
				tmSerial = "" + tm.getSimSerialNumber();

				androidId = ""
						+ android.provider.Settings.Secure.getString(
								getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);

				// Most significant bits come from the Android ID hash and least significant from
				// the two phone hashes. For example, device hash 1 and serial hash 2 give low bits
				// 0x0000000100000002.
				UUID deviceUuid = new UUID(androidId.hashCode(),
						((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
				Tools.machinecode = deviceUuid.toString();

				SharedPreferences sp = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				userId = sp.getString("userid", "");

				// The login record is posted off the main thread; message 5 follows whatever the
				// request returns, so a failed request does not stop the move to the next screen.
				new Thread(new Runnable() {
					@Override
					public void run() {

						Map<String, String> params = new HashMap<String, String>();
						if (userId == null) {
							userId = "";
						}
						params.put("userid", userId);
						params.put("areano", Tools.city_current_xuan_code);
						params.put("MACode", Tools.machinecode);

						HttpUtils.requestMethod(
								getString(R.string.service) + "AddLoginfo",
								params);

						handler.sendEmptyMessage(5);
					}
				}).start();

				break;
			// Leaves the splash screen; WelcomeThreeActivity takes over from here.
			case 5:
				Intent in = new Intent(WelcomeActivity.this,
						WelcomeThreeActivity.class);
				startActivity(in);
				WelcomeActivity.this.finish();
				break;
			case 6:

				Toast.makeText(WelcomeActivity.this, "后台数据有问题",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_welcome);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// A launch with data goes to a goods page; one without data starts the normal flow
		// straight away.
		if (uri != null) {

			String uristr = uri.getQuery();

			if (uristr != null) {
				// The query carries type, isQiangGou and goodsID. For example,
				// "type=0&isQiangGou=1&goodsID=42" gives type "0", isQiangGou "1", goodsID "42".
				String type = uri.getQueryParameter("type");

				String isQiangGou, goodsID;
				isQiangGou = uri.getQueryParameter("isQiangGou");
				goodsID = uri.getQueryParameter("goodsID");

				// Only type "0" opens GoodsDetailsActivity; any other value, including a missing
				// one, opens GroupGoodsDetailsActivity. Both use request code 1001001, which
				// onActivityResult answers.
				if ("0".equals(type)) {
					Intent in = new Intent(this, GoodsDetailsActivity.class);
					in.putExtra("goodsID", goodsID);
					in.putExtra("isQiangGou", isQiangGou);
					startActivityForResult(in, 1001001);
				} else {
					Intent in = new Intent(this,
							GroupGoodsDetailsActivity.class);
					in.putExtra("goodsID", goodsID);
					in.putExtra("isQiangGou", isQiangGou);
					startActivityForResult(in, 1001001);
				}

			} else {
				Toast.makeText(getApplicationContext(), "--数据错误--" + uristr, Toast.LENGTH_SHORT)
						.show();
			}

		} else {

			NormalStartAPP();
		}

	}

	// Runs either directly from onCreate or after a deep-linked goods page returns. The screen
	// size and views below are set whether or not the no-network dialog appears.
	private void NormalStartAPP() {
		progress = (ProgressBar) findViewById(R.id.progress);
		progress_txt = (TextView) findViewById(R.id.progress_txt);
		UpdateManager update = new UpdateManager(WelcomeActivity.this, handler);
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// With no usable network, the update check is skipped and the only way out is the dialog
		// button, which ends the process.
		if (networkInfo != null && networkInfo.isAvailable())
			update.checkUpdate();
		else {
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle("没有可用的网络").setMessage("请链接网络再来体验本软件！");
			b.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					WelcomeActivity.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}).show();

		}

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Stores the screen size in Tools for use by other code.
		Tools.width = wm.getDefaultDisplay().getWidth();
		Tools.height = wm.getDefaultDisplay().getHeight();
		aCache = ACache.get(this);

		Text_Welcome_City = (TextView) findViewById(R.id.Text_Welcome_City);
		Text_Welcome_State = (TextView) findViewById(R.id.Text_Welcome_State);
		Text_Welcome_Wendu = (TextView) findViewById(R.id.Text_Welcome_Wendu);
		Text_Welcome_Feng = (TextView) findViewById(R.id.Text_Welcome_Feng);
		Imag_Welcome_GuangGao = (ImageView) findViewById(R.id.Imag_Welcome_GuangGao);
	}

	/**
	 * 4秒后补全默认城市信息，并请求城市和代理编码
	 * */
	private void getTimerIntent() {

		// The four-second wait gives the location callback time to set the city name and level,
		// which this task then sends.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {

				// Each pair is reset together: if either the located or the selected value is
				// empty, both take the app's default from resources.
				if (Tools.agentcodnum == null || Tools.agentcodnum.equals("")
						|| Tools.agentcodnum_ding == null
						|| Tools.agentcodnum_ding.equals("")) {
					Tools.agentcodnum = getString(R.string.app_moren_city_codnum);
					Tools.agentcodnum_ding = getString(R.string.app_moren_city_codnum);
				}

				if (Tools.city_current_xuan_code == null
						|| Tools.city_current_xuan_code.equals("")
						|| Tools.city_current_ding_code == null
						|| Tools.city_current_ding_code.equals("")) {
					Tools.city_current_ding_code = getString(R.string.app_moren_city_code);
					Tools.city_current_xuan_code = getString(R.string.app_moren_city_code);
				}

				if (Tools.city_current_ding == null
						|| Tools.city_current_ding.equals("")
						|| Tools.city_current_xuan == null
						|| Tools.city_current_xuan.equals("")) {
					Tools.city_current_ding = getString(R.string.app_moren_city);
					Tools.city_current_xuan = getString(R.string.app_moren_city);
				}

				// Ends the Timer's background thread; the task was scheduled only once.
				timer.cancel();

				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("level", String.valueOf(level));
						params.put("areaName", Tools.city_current_ding);
						JSONArray JA = HttpUtils.requestMethod(
								getString(R.string.service)
										+ "getCityAndAgentCode", params);
						// Hands the reply, or null, to message 4 on the main thread.
						Message msg = handler.obtainMessage(4, JA);
						handler.sendMessage(msg);

					}
				}).start();
			}

		}, 4000);

	}

	/**
	 * 获得百度定位的地址信息
	 * */
	private void getMyAddess() {
		// The Baidu SDK is initialised before the LocationClient is created.
		SDKInitializer.initialize(getApplicationContext());
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Latitude, longitude and city are written to Tools before the reverse-geocode
				// lookup, so the city name is set even if the lookup gives nothing.
				if (location != null) {
					try {
						Tools.latitude = location.getLatitude();
						Tools.longtitude = location.getLongitude();
						Tools.city_current_ding = location.getCity();
						Tools.city_current_xuan = location.getCity();
						// The client stops after the first non-null fix even though it is set to
						// repeat.
						mLocClient.stop();
						// The anonymous listener is not kept; its geoCoderResult receives the
						// reverse-geocode result for these coordinates.
						new GetGeoCodeResultListener(Tools.latitude,
								Tools.longtitude) {

							@Override
							public void geoCoderResult(
									ReverseGeoCodeResult reverseGeoCodeResult) {

								if (null != reverseGeoCodeResult) {

									ReverseGeoCodeResult.AddressComponent mAddressDetail = reverseGeoCodeResult
											.getAddressDetail();
									if (null != mAddressDetail) {

										if (null != mAddressDetail.district) {
											String mdistrict = mAddressDetail.district;

											// 县级行政区按二级地区查询
											if (!mdistrict.endsWith("区")) {
												Tools.city_current_ding = mdistrict;
												Tools.city_current_xuan = mdistrict;
												level = 2;
											}
										}
									}

								}
							}
						};

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms until the listener stops the client.
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the process, not just this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		} else {
			return super.onKeyDown(keyCode, event);

		}
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(getApplicationContext());
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(getApplicationContext());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Coming back from the deep-linked goods page starts the normal start-up that onCreate
		// skipped.
		if (requestCode == 1001001) {

			NormalStartAPP();

			Toast.makeText(getApplicationContext(), "正在进入....", Toast.LENGTH_SHORT).show();

		}
	}
}
