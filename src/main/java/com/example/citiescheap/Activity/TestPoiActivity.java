/*
 * A test screen for place lookup: a button click starts the place-confirmation helper with this
 * activity as its callback, and when the helper returns coordinates through backLatAndLon, a
 * nearby search with the fixed keyword 酒店 is started around that point.
 */
package com.example.citiescheap.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.StartPoiHelper;
import com.example.citiescheap.Utils.StartSurePlaceHelper;
import com.example.citiescheap.Utils.SurePlaceCallBack;

public class TestPoiActivity extends Activity implements View.OnClickListener, SurePlaceCallBack{

	private Button startPoiBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_poi);
		startPoiBtn = (Button) findViewById(R.id.startPoiBtn);
		startPoiBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Each click builds a new helper with the application context and this activity as the
		// receiver of the result.
		StartSurePlaceHelper startSurePlaceHelper = new StartSurePlaceHelper(getApplicationContext(), this);
		startSurePlaceHelper.startSurePlaceFunction();
	}

	@Override
	public void backLatAndLon(double mLat, double mLon) {
		// The coordinates come straight from the callback and are passed on unchanged.
		StartPoiHelper startPoiHelper = new StartPoiHelper(this, mLat, mLon, "酒店");
		startPoiHelper.startPoiNearbySearch();
	}

}
