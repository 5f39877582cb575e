/*
 * Hosts the driving school screen, where two bottom radio buttons swap the fragment shown in one
 * container, starting with the booking fragment. Each tap creates a new fragment instance, so
 * nothing from the previous tab's fragment is kept.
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

import com.example.citiescheap.Fragment.TongChengFuWu.CityDrivingYYRecord;
import com.example.citiescheap.Fragment.TongChengFuWu.CityDrivingYuYue;
import com.example.citiescheap.R;

/**
 * 驾校信息
 *
 */
public class CityDriving extends FragmentActivity  implements OnClickListener{
	private RadioButton Imag_Driving_Botm_1,Imag_Driving_Botm_2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_driving);
		
		Imag_Driving_Botm_1 = (RadioButton)super.findViewById(R.id.Imag_Driving_Botm_1);
		Imag_Driving_Botm_2 = (RadioButton)super.findViewById(R.id.Imag_Driving_Botm_2);

		Imag_Driving_Botm_1.setOnClickListener(this);
		Imag_Driving_Botm_2.setOnClickListener(this);
		
		//默认显示预约页面
		Fragment fragmentExchange = new CityDrivingYuYue();
		toFragment(fragmentExchange);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){	
			case R.id.Imag_Driving_Botm_1:
					Fragment fragment1 = new CityDrivingYuYue();
					toFragment(fragment1);
				break;
			case R.id.Imag_Driving_Botm_2:
				Fragment fragment2 = new CityDrivingYYRecord();
				toFragment(fragment2);
				break;
		}
	}
	//切换页面
	private void toFragment(Fragment fragment){	
		// 替换Fragment
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// replace removes whatever fragment the container holds. Without addToBackStack, the back
		// key leaves the activity instead of returning to the earlier tab. commit schedules the
		// change rather than applying it at once.
		fragmentTransaction.replace(R.id.fragment_City_Service_Driving, fragment);
		fragmentTransaction.commit();
	}

}
