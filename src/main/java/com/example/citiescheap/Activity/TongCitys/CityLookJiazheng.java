/*
 * Shows service screens as fragments in a single container, switched by three bottom buttons. The
 * first button and the initial state show CityJiaZhengFuWu. The second and third buttons both show
 * CityJiaZhengYYRecord. Each switch builds a new fragment instance and hands it to toFragment,
 * which replaces the container's content.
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

import com.example.citiescheap.Fragment.TongChengFuWu.CityJiaZhengFuWu;
import com.example.citiescheap.Fragment.TongChengFuWu.CityJiaZhengYYRecord;
import com.example.citiescheap.R;

/**
 * 拟作 查看家政服务 页面
 * 
 * 
 * */
public class CityLookJiazheng extends FragmentActivity implements OnClickListener {

	private RadioButton Imag_Main_Botm_1,Imag_Main_Botm_2,Imag_Main_Botm_3;//底部导航
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.city_look_jiazheng);
		
		
		Imag_Main_Botm_1 = (RadioButton) findViewById(R.id.Imag_Main_Botm_1);
		Imag_Main_Botm_2 = (RadioButton) findViewById(R.id.Imag_Main_Botm_2);
		Imag_Main_Botm_3 = (RadioButton) findViewById(R.id.Imag_Main_Botm_3);
		Imag_Main_Botm_1.setOnClickListener(this);
		Imag_Main_Botm_2.setOnClickListener(this);
		Imag_Main_Botm_3.setOnClickListener(this);
		
		// Placed at creation so the container is not empty before the first tap.
		Fragment fragment1 = new CityJiaZhengFuWu();
		toFragment(fragment1);		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.Imag_Main_Botm_1:
			
			Fragment fragment1 = new CityJiaZhengFuWu();
			toFragment(fragment1);
			
			break;
		case R.id.Imag_Main_Botm_2:
			
			// Each tap makes a new instance, so switching tabs does not keep the previous
			// fragment's state.
			Fragment fragment2 = new CityJiaZhengYYRecord();
			toFragment(fragment2);
			
			break;
		case R.id.Imag_Main_Botm_3:
			
			// Uses the same fragment class as button 2, so these two buttons show the same screen.
			Fragment fragment3 = new CityJiaZhengYYRecord();
			toFragment(fragment3);
			
			break;
		}
		
		
	}
	
	private void toFragment(Fragment fragment){//跳转fragment
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		// commit schedules the swap to run later on the main thread rather than at once, and adds
		// no back-stack entry.
		fTransaction.replace(R.id.fragment_City_Service_JiaZheng, fragment);
		fTransaction.commit();

	}
	
	
}
