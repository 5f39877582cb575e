/*
 * Screen without a title bar showing the bn_guide_page layout. Its only wired control is the back
 * button, which closes it.
 */
package com.example.citiescheap.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.citiescheap.R;

/**
 * 导航诱导页（extra "routePlanNode"）：导航引擎不可用，只提示
 */
public class BNDemoGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bn_guide_page);

		findViewById(R.id.Text_BN_Guide_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
