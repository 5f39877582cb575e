/*
 * Builds a menu screen of seven rows that all route through onClick, which dispatches on the
 * tapped view's id. Depending on the row it starts another activity, asks the user to log in, logs
 * out, or schedules background work. The single handler is shared: message 1 shows a cache-cleared
 * toast and message 2 opens EntryActivity. The timer and the login dialog post to it, and it is
 * also passed to UpdateManager. Login state is read from the "userInfo" preferences, where a
 * non-empty "userid" means the user is signed in.
 */
package com.example.citiescheap.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Activity.More.AboutUs;
import com.example.citiescheap.Activity.More.PayHelp;
import com.example.citiescheap.Activity.throwbott.MainActivity;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.UpdateManager;
import com.wyy.twodimcode.CaptureActivity;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MoreList extends Fragment implements View.OnClickListener{
	private RelativeLayout Relative_More_Sao,Relative_More_Reng,Relative_More_Huancun,
	Relative_More_Update,Relative_More_Help,Relative_More_Our,Relative_More_ZhuXiao;
	private Handler handler;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_morelist, null);
		Relative_More_Sao = (RelativeLayout) view.findViewById(R.id.Relative_More_Sao);
		Relative_More_Reng = (RelativeLayout) view.findViewById(R.id.Relative_More_Reng);
		Relative_More_Huancun = (RelativeLayout) view.findViewById(R.id.Relative_More_Huancun);
		Relative_More_Update = (RelativeLayout) view.findViewById(R.id.Relative_More_Update);
		Relative_More_Help = (RelativeLayout) view.findViewById(R.id.Relative_More_Help);
		Relative_More_Our = (RelativeLayout) view.findViewById(R.id.Relative_More_Our);
		Relative_More_ZhuXiao = (RelativeLayout) view.findViewById(R.id.Relative_More_ZhuXiao);
		
		Relative_More_ZhuXiao.setOnClickListener(this);
		Relative_More_Sao.setOnClickListener(this);
		Relative_More_Reng.setOnClickListener(this);
		Relative_More_Huancun.setOnClickListener(this);
		Relative_More_Update.setOnClickListener(this);
		Relative_More_Help.setOnClickListener(this);
		Relative_More_Our.setOnClickListener(this);
		
		// Built on the main thread so both cases run on the UI thread, even when the message was
		// sent from the timer's background thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					DecimalFormat df = new DecimalFormat("######0.00");   
					double sizeKb = Math.random()*100;
					Toast.makeText(getActivity(), "清除数据"+df.format(sizeKb)+"KB", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Intent intent = new Intent(getActivity(), EntryActivity.class);
					startActivity(intent);
					break;
				}
			}
		};
		
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Relative_More_Sao://二维码二维码二维码
			Intent it = new Intent(getActivity(), CaptureActivity.class);
			startActivity(it);
			break;
		case R.id.Relative_More_Reng://我要人扔
			// A missing id comes back as the default "", so only a stored non-empty id counts as
			// logged in and opens MainActivity; otherwise a dialog offers to log in.
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
			String userId = sharedPreferences.getString("userid", "");
			if (userId != null && !"".equals(userId)) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
			} else {
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(getActivity());
				alertbBuilder.setTitle("提示")
					   .setMessage("您尚未登陆,确定要登陆吗？")
					   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The positive button does not start the activity itself; message 2
							// makes the handler launch EntryActivity.
							handler.sendEmptyMessage(2);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
				alertbBuilder.show();
			}
			break;
		case R.id.Relative_More_Huancun://清除缓存
			// The Timer runs its task once on its own thread after 1000 ms, so the toast is routed
			// through handler message 1, and cancel() then ends that Timer's thread.
			final Timer mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					mTimer.cancel();
				}
			}, 1000);
			break;
		case R.id.Relative_More_Update://版本更新
			// UpdateManager gets this fragment's handler, so any message it sends with what 1 or 2
			// would trigger the cache toast or the login screen above.
			UpdateManager update=new UpdateManager(getActivity(),handler);
			update.checkUpdate();
			break;
		case R.id.Relative_More_Help://帮助
			startActivity(new Intent(getActivity(),PayHelp.class));
			break;
		case R.id.Relative_More_Our://关于我们
			startActivity(new Intent(getActivity(),AboutUs.class));
			break;
		case R.id.Relative_More_ZhuXiao:
			SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
			// Logging out clears every entry in "userInfo", not just userid, so any other values
			// stored there are lost as well; with no stored id the user only gets a "not logged
			// in" toast.
			if (sharedPreferences1.getString("userid", "")!=null&&!sharedPreferences1.getString("userid", "").equals("")) {
				SharedPreferences.Editor editor = sharedPreferences1.edit();
				editor.clear();
				editor.commit();
				// Static flag set to 1 on logout; this class only writes it and never reads or
				// resets it.
				Tools.loginChanged=1;
				Toast.makeText(getActivity(), "注销成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "未登录！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
