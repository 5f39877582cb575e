/** Stand-in for the code scanner (a device): a plain screen saying there is no camera. */
package com.wyy.twodimcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("没有可用的摄像头，无法扫描二维码");
		setContentView(text);
	}
}
