/*
 * Builds the bottle screen, where three buttons either open a throw menu or start the pick-up and
 * my-bottle screens. The throw menu is a popup list. Its first entry opens MyCoupons with type and
 * source extras. Its second entry opens a dialog, and that dialog's confirm button posts the typed
 * text and the stored user id to the ThrowMyBottle service on a worker thread. The handler then
 * opens ThrowActivity on the main thread. The dialog views and the userId and value fields are
 * only set once dialog() has run, so the dialog cases in onClick depend on that call having
 * happened first.
 */
package com.example.citiescheap.Activity.throwbott;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.citiescheap.Fragment.MyInfoPack.MyCoupons;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * The last of these, the close icon, is only assigned inside dialog().
	 */
	private ImageView throwBottBtn, pickUpBottBtn, myBottBtn, dialog_bott_close;
	private EditText dialog_bott_txt;
	private TextView dialog_bott_sure;
	private PopupWindow popupWindow;

	private FrameLayout throw_bott_frame; // popupwindow参照视图
	private ListView lv_group = null; // 弹窗中的选项列表
	/**
	 * userId and value are written on the UI thread before the worker thread starts, and
	 * Thread.start makes those writes visible to the thread that reads them.
	 */
	private String userId;
	private String value;
	private Dialog dialog;

	// 扔瓶子请求返回后跳转到扔瓶子页面
	private Handler handler = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so this
		// runs there. Any message, whatever its what or obj, leads to starting ThrowActivity.
		public void handleMessage(android.os.Message msg) {
			Intent intent = new Intent(MainActivity.this, ThrowActivity.class);
			startActivity(intent);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window feature requests
		// made after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_delete);
		initView();
	}

	private void initView() {
		throw_bott_frame = (FrameLayout) findViewById(R.id.throw_bott_frame);

		throwBottBtn = (ImageView) findViewById(R.id.throwBottBtn);
		throwBottBtn.setOnClickListener(this);
		pickUpBottBtn = (ImageView) findViewById(R.id.pickUpBottBtn);
		pickUpBottBtn.setOnClickListener(this);
		myBottBtn = (ImageView) findViewById(R.id.myBottBtn);
		myBottBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent toPickBottActivityIntent;
		// This activity listens to both the main-screen buttons and the dialog views, so one
		// switch serves both.
		switch (v.getId()) {
		case R.id.throwBottBtn:
			showWindow();
			break;
		case R.id.pickUpBottBtn:
			toPickBottActivityIntent = new Intent(this, PickBottActivity.class);
			startActivity(toPickBottActivityIntent);
			break;
		case R.id.myBottBtn:
			startActivity(new Intent(this, MyBottActivity.class));
			break;

		// The dialog is non-null here because this view only exists after dialog() has built the
		// dialog and registered this listener.
		case R.id.dialog_bott_close:
			dialog.cancel();
			break;
		case R.id.dialog_bott_sure:
			// Falls back to an empty string when no user id has been saved.
			userId = getSharedPreferences("userInfo", MODE_PRIVATE).getString("userid", "");
			value = dialog_bott_txt.getText().toString();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userid", userId);
					// A chat bottle carries no coupon, so couponNo is sent empty.
					params.put("couponNo", "");
					params.put("content", value);
					// The request runs off the main thread because Android does not allow network
					// access on the UI thread.
					JSONArray json = HttpUtils.requestMethod(getString(R.string.service) + "ThrowMyBottle", params);
					Message msg = handler.obtainMessage(1);
					msg.obj = json;
					handler.sendMessage(msg);
				}
			}).start();

			// The dialog closes at once and does not wait for the request to finish.
			dialog.cancel();
			break;
		}
	}

	// 显示扔瓶子类型选择弹窗
	private void showWindow() {
		// The popup and its list are built on the first tap only and reused on later taps.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.pop_listview, null);

			lv_group = (ListView) view.findViewById(R.id.pop_listview);
			List<String> groups = new ArrayList<String>();
			groups.add("代金券");
			groups.add("聊天");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, groups);
			lv_group.setAdapter(adapter);
			// The 300 by 350 size is replaced every time by the display-based size set below.
			popupWindow = new PopupWindow(view, 300, 350);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// For example, a display 1080 pixels wide gives a popup 270 wide and 540 high.
		popupWindow.setWidth(windowManager.getDefaultDisplay().getWidth() / 4);
		popupWindow.setHeight(windowManager.getDefaultDisplay().getWidth() / 2);
		popupWindow.showAtLocation(throw_bott_frame, Gravity.LEFT | Gravity.BOTTOM, 20, 60);
		// The listener is set again on every show, replacing the previous one.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				Intent intent = new Intent(MainActivity.this, MyCoupons.class);
				// Position 0 starts MyCoupons with both extras. Position 1 opens the chat dialog
				// instead and returns before startActivity.
				if (position == 0) {
					intent.putExtra("type", "代金券");
				} else if (position == 1) {
					dialog();
					return;
				}
				intent.putExtra("source", "分享有礼");
				startActivity(intent);
			}
		});
	}

	/**
	 * Each call builds a new Dialog and reassigns the view fields, so onClick always works on the
	 * newest dialog.
	 */
	private void dialog() {

		dialog = new Dialog(MainActivity.this, R.style.myShakeDialog);
		dialog.setContentView(R.layout.dialog_bott);

		dialog_bott_close = (ImageView) dialog.findViewById(R.id.dialog_bott_close);
		dialog_bott_close.setOnClickListener(this);
		dialog_bott_txt = (EditText) dialog.findViewById(R.id.dialog_bott_txt);
		dialog_bott_sure = (TextView) dialog.findViewById(R.id.dialog_bott_sure);
		dialog_bott_sure.setOnClickListener(this);

		dialog.show();
	}
}
