/*
 * Static payment-help screen: it shows the more_payhelp layout without a title bar and closes
 * itself when the back image is tapped.
 */
package com.example.citiescheap.Activity.More;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.example.citiescheap.R;

/**
 * 支付帮助
 *
 */

public class PayHelp extends Activity {

	private ImageView Imag_More_PayHelp_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_payhelp);
		
		Imag_More_PayHelp_back=(ImageView) findViewById(R.id.Imag_More_PayHelp_back);
		// Finishing returns the user to the activity that started this screen.
		Imag_More_PayHelp_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		
	}
}
