/*
 * Hosts the main screen, where five bottom radio buttons each swap the content area to one of five
 * fragments. Fragments are cached in the shared Tools.fragments map under keys 1 to 5 and shown
 * through Tools.toFragment with the support fragment manager, while Tools.mainfragmentID records
 * the last selected tab. Flags in Tools force a fresh fragment for the group-buy and user-info
 * tabs and are reset to 0 once used. Pressing back asks for confirmation before ending the
 * process.
 */
package com.example.citiescheap.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;

import com.example.citiescheap.Fragment.GroupBuy;
import com.example.citiescheap.Fragment.HomePage;
import com.example.citiescheap.Fragment.MoreList;
import com.example.citiescheap.Fragment.MyInfo;
import com.example.citiescheap.Fragment.ShakeCoupons;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

/**@category 主页面
 * */
public class MainActivity extends ActionBarActivity implements OnClickListener {
	
	/**
	 * The five bottom tab buttons; all share this activity as their click listener, so onClick
	 * tells them apart by view id.
	 */
	private RadioButton Imag_Main_Botm_1,Imag_Main_Botm_2,Imag_Main_Botm_3,Imag_Main_Botm_4,Imag_Main_Botm_5;
	
	//初始化控件资源
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		Imag_Main_Botm_1 = (RadioButton) findViewById(R.id.Imag_Main_Botm_1);
		Imag_Main_Botm_2 = (RadioButton) findViewById(R.id.Imag_Main_Botm_2);
		Imag_Main_Botm_3 = (RadioButton) findViewById(R.id.Imag_Main_Botm_3);
		Imag_Main_Botm_4 = (RadioButton) findViewById(R.id.Imag_Main_Botm_4);
		Imag_Main_Botm_5 = (RadioButton) findViewById(R.id.Imag_Main_Botm_5);
		
		Imag_Main_Botm_1.setOnClickListener(this);
		Imag_Main_Botm_2.setOnClickListener(this);
		Imag_Main_Botm_3.setOnClickListener(this);
		Imag_Main_Botm_4.setOnClickListener(this);
		Imag_Main_Botm_5.setOnClickListener(this);
		

		// Starts on tab 1 with a new HomePage cached under key 1, so later taps on the first tab
		// reuse this instance.
		Tools.mainfragmentID = 1;
		Fragment fragment = new HomePage();
		Tools.fragments.put(1, fragment);
		Tools.toFragment(Tools.mContent, fragment,R.id.Imag_Main_Botm_1, getSupportFragmentManager());
		
	}
	
	@Override
	public void onClick(View v) {
		Fragment fragment;

		switch (v.getId()) {
		case R.id.Imag_Main_Botm_1:
			fragment =  Tools.fragments.get(1);
			// With no cached entry a HomePage is built; a cached one has onResume called directly
			// before being shown again.
			if(fragment == null){
				fragment = new HomePage();
				Tools.fragments.put(1, fragment);
			}else
				fragment.onResume();
			Tools.toFragment(Tools.mContent, fragment, 1, getSupportFragmentManager());					
			Tools.mainfragmentID =1;
			// After the switch, the fragment held in Tools.mContent, if set, is paused.
			if (Tools.mContent!=null) {
				Tools.mContent.onPause();
				}			
			break;

		case R.id.Imag_Main_Botm_2:
			// A flag of 1 discards the cached GroupBuy for a fresh one, and resetting it to 0 lets
			// later taps reuse that instance; any other value reuses the cache, building only when
			// it is empty.
			if(Tools.tuangouIsFrush == 1){
				fragment = new GroupBuy();
				Tools.fragments.put(2, fragment);
				Tools.toFragment(Tools.mContent, fragment, 2, getSupportFragmentManager());
				Tools.tuangouIsFrush = 0;
			}else{
				fragment = Tools.fragments.get(2);
				if (fragment == null) {
					fragment = new GroupBuy();
				}
				Tools.fragments.put(2, fragment);
				Tools.toFragment(Tools.mContent, fragment, 2, getSupportFragmentManager());
			}	
			Tools.mainfragmentID = 2;
			break;

		case R.id.Imag_Main_Botm_3:
			// ShakeCoupons is built once and reused; unlike tab 1, no onResume call is made on
			// reuse.
			fragment =  Tools.fragments.get(3);
			if(fragment == null){
				fragment = new ShakeCoupons();
				Tools.fragments.put(3, fragment);
			}	
			Tools.toFragment(Tools.mContent, fragment,3, getSupportFragmentManager());
			Tools.mainfragmentID = 3;
			break;

		case R.id.Imag_Main_Botm_4:
			// Reads the id from the private "userInfo" preferences with "" as default; the null
			// check below keeps the equals call from failing.
			String userID = this.getSharedPreferences("userInfo", MODE_PRIVATE).getString("userid", "");
			if (userID == null) {
				userID = "";
			}
			// A login flag or a stored user id rebuilds MyInfo. With a stored id this happens on
			// every tap, since only loginChanged is reset. Only with neither is the cached instance
			// reused.
			if (Tools.loginChanged == 1 || !userID.equals("")) {
				fragment =  new MyInfo();
				Tools.fragments.put(4, fragment);
				Tools.toFragment(Tools.mContent, fragment,4, getSupportFragmentManager());
				Tools.loginChanged = 0;
			}else {
				fragment =  Tools.fragments.get(4);
				if(fragment == null){
					fragment = new MyInfo();
					Tools.fragments.put(4, fragment);
				}
				Tools.toFragment(Tools.mContent, fragment,4, getSupportFragmentManager());
			}
			Tools.mainfragmentID = 4;
			break;

		case R.id.Imag_Main_Botm_5:
			// Same build-once, reuse-later pattern as tab 3.
			fragment =  Tools.fragments.get(5);
			if(fragment == null){
				fragment = new MoreList();
				Tools.fragments.put(5, fragment);
			}	
			Tools.toFragment( Tools.mContent, fragment, 5, getSupportFragmentManager());
			Tools.mainfragmentID = 5;
			break;
			
		// Unknown ids change nothing, including mainfragmentID.
		default:
			break;
		}
	}
	 @Override  
	 //监听返回键按下事件，创建一个对话框创建到按钮的点击事件中
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	     // Only the back key opens the dialog; returning true consumes it so the default handling
	     // does not close the activity, while other keys go to the superclass.
	     if(keyCode == KeyEvent.KEYCODE_BACK){  
	    	 AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
	     	alertbBuilder
	     				.setTitle("提示")
	     				.setMessage("确认退出程序？")
	         			.setPositiveButton("确定", new DialogInterface.OnClickListener() {				
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Besides finishing, the process is killed, so static state such
								// as the Tools caches and flags is lost too.
								MainActivity.this.finish();
								android.os.Process.killProcess(android.os.Process.myPid());								
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancelling only closes the dialog and the app keeps running.
								dialog.cancel();
							}
						}).create();
						
				alertbBuilder.show();
				return true;	        	    
	     }else{  
	         return super.onKeyDown(keyCode, event);  
	     }      
	 }  
	
	
	
        
}
