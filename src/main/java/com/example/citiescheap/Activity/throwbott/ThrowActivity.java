/*
 * Shows the confirmation screen after a bottle is thrown, with no title bar. Its only action is
 * the confirm text, which closes the activity.
 */
package com.example.citiescheap.Activity.throwbott;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.citiescheap.R;

/**
 * 扔瓶子完成
 */
public class ThrowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.throw_bottle_done);

		findViewById(R.id.Text_Throw_Bott_Sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
