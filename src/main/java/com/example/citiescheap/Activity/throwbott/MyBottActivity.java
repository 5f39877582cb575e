/*
 * Shows the user's bottles in two text tabs. Each tab places a new MyBott fragment in
 * my_bott_list, passing a tab argument of "2" or "1". A translucent dialog is shown in onCreate
 * and is cancelled by the first fragment swap. The tag field remembers the selected tab, so
 * tapping the current tab again does nothing. onCreate simulates a tap on the first tab to load
 * the starting list.
 */
package com.example.citiescheap.Activity.throwbott;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Fragment.more.MyBott;
import com.example.citiescheap.R;

/**
 * 我的瓶子：捡到的与扔出的
 */
public class MyBottActivity extends ActionBarActivity implements View.OnClickListener {

	private ImageView my_bott_back;
	private TextView my_bott_jian, my_bott_reng;
	/**
	 * 0 means no tab is selected yet, 2 the my_bott_jian tab, and 1 the my_bott_reng tab.
	 */
	private int tag = 0;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_bott);

		// This covers the screen until toFragment runs.
		dialog = new Dialog(this, R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		dialog.show();

		my_bott_jian = (TextView) findViewById(R.id.my_bott_jian);
		my_bott_jian.setOnClickListener(this);
		my_bott_reng = (TextView) findViewById(R.id.my_bott_reng);
		my_bott_reng.setOnClickListener(this);
		my_bott_back = (ImageView) findViewById(R.id.my_bott_back);
		my_bott_back.setOnClickListener(this);

		// Because tag starts at 0, this call always passes the check and loads tab "2".
		onClick(my_bott_jian);
	}

	private void toFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.my_bott_list, fragment);
		fragmentTransaction.commit();
		// This runs after every swap, not only the first one.
		dialog.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_bott_back:
			finish();
			break;
		case R.id.my_bott_jian:
			// The guard stops a repeated tap from rebuilding a fragment that is already shown. For
			// example, tapping this tab while tag is 2 changes nothing.
			if (tag != 2) {
				tag = 2;
				my_bott_jian.setTextColor(getResources().getColor(R.color.zhuse));
				my_bott_reng.setTextColor(getResources().getColor(R.color.textqianhui));
				Fragment fragment = new MyBott();
				Bundle bundle = new Bundle();
				bundle.putString("tab", "2");
				fragment.setArguments(bundle);
				toFragment(fragment);
			}
			break;
		case R.id.my_bott_reng:
			if (tag != 1) {
				tag = 1;
				my_bott_jian.setTextColor(getResources().getColor(R.color.textqianhui));
				my_bott_reng.setTextColor(getResources().getColor(R.color.zhuse));
				Fragment fragment2 = new MyBott();
				Bundle bundle2 = new Bundle();
				bundle2.putString("tab", "1");
				fragment2.setArguments(bundle2);
				toFragment(fragment2);
			}
			break;
		}

	}

}
