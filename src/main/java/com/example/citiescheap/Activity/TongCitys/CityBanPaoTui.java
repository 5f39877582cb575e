/*
 * Runs an errand-service screen with one fragment container, switched by three bottom radio
 * buttons. onCreate wires the buttons to this activity's onClick and shows the booking fragment
 * first. Each tap builds a new fragment and passes it to toFragment, which swaps it into the
 * container.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;

import com.example.citiescheap.Fragment.TongChengFuWu.CityPaoTuiYuYue;
import com.example.citiescheap.Fragment.TongChengFuWu.CityPaoYYRecord;
import com.example.citiescheap.R;

/**
 * 同城跑腿
 *
 */

public class CityBanPaoTui extends FragmentActivity implements OnClickListener{

	/**
	 * // 预约上门    //更多 //订单
	 */
	private RadioButton Imag_BanPT_Botm_1,Imag_BanPT_Botm_2,Imag_BanPT_Botm_3;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_ban_paotui);
		
		//底部按钮
		Imag_BanPT_Botm_1 = (RadioButton)findViewById(R.id.Imag_BanPT_Botm_1);
		Imag_BanPT_Botm_2 = (RadioButton)findViewById(R.id.Imag_BanPT_Botm_2);
		Imag_BanPT_Botm_3 = (RadioButton)findViewById(R.id.Imag_BanPT_Botm_3);
		
		Imag_BanPT_Botm_1.setOnClickListener(this);
		Imag_BanPT_Botm_2.setOnClickListener(this);
		Imag_BanPT_Botm_3.setOnClickListener(this);
		
		Fragment fragment1 = new CityPaoTuiYuYue();
		// Fills the container at startup so it is not empty before the first tap.
		toFragment(fragment1);
	}

	@Override
	public void onClick(View v) {
		// Every tap creates a fresh fragment, even for the button already selected, so that
		// fragment's state starts over.
		switch (v.getId()) {
		case R.id.Imag_BanPT_Botm_1:
			Fragment fragment1 = new CityPaoTuiYuYue();
			toFragment(fragment1);
			 break;
		case R.id.Imag_BanPT_Botm_2:
			Fragment fragment2 = new CityPaoYYRecord();
			toFragment(fragment2);
			break;  
		case R.id.Imag_BanPT_Botm_3:
			Fragment fragment3 = new CityPaoYYRecord();
			toFragment(fragment3);
			break;
		default:
			
			break;
		}
	}
	
	
	/**
	 * 替换显示的碎片
	 * @param fragment
	 */
	private void toFragment(Fragment fragment){
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// replace removes whatever fragments sit in that container before adding this one. Nothing
		// is added to the back stack, so Back leaves the activity instead of returning to the
		// previous tab.
		ft.replace(R.id.fragment_City_Service_PaoTui, fragment);
		ft.commit();
	}

}
