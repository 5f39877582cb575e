/*
 * Hosts the two help-buy screens in one container. The first bottom button, and the initial state,
 * show CityHelpBuyYuYue; the second button shows CityHelpYYRecord. Each tap builds a new fragment
 * and swaps it in through toFragment.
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

import com.example.citiescheap.Fragment.TongChengFuWu.CityHelpBuyYuYue;
import com.example.citiescheap.Fragment.TongChengFuWu.CityHelpYYRecord;
import com.example.citiescheap.R;

/**
 * 同城  帮我买 页面
 * 
 * 
 * */
public class CityHelpBuy extends FragmentActivity implements OnClickListener{

	private RadioButton Imag_HelpBuy_Botm_1,Imag_HelpBuy_Botm_2;//底部导航
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.city_helpbuy);
		
		
		Imag_HelpBuy_Botm_1 = (RadioButton) findViewById(R.id.Imag_HelpBuy_Botm_1);
		Imag_HelpBuy_Botm_2 = (RadioButton) findViewById(R.id.Imag_HelpBuy_Botm_2);
		Imag_HelpBuy_Botm_1.setOnClickListener(this);
		Imag_HelpBuy_Botm_2.setOnClickListener(this);
		
		// Shown at creation so the container has content before any button is tapped.
		Fragment fragment1 = new CityHelpBuyYuYue();
		toFragment(fragment1);		
	}

	
	private void toFragment(Fragment fragment){//跳转fragment
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		// replace removes whatever fragment the container holds and adds the new one. The
		// transaction is not added to the back stack, so Back leaves the activity instead of
		// returning to the previous tab.
		fTransaction.replace(R.id.fragment_City_Service_HelpBuy, fragment);
		fTransaction.commit();

	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.Imag_HelpBuy_Botm_1:
			
			// Creates a new instance on every tap, so the fragment's state starts over each time.
			Fragment fragment1 = new CityHelpBuyYuYue();
			toFragment(fragment1);
			
			break;
		case R.id.Imag_HelpBuy_Botm_2:
			
			Fragment fragment2 = new CityHelpYYRecord();
			toFragment(fragment2);
			
			break;
	
		}
		
	}

}
