/*
 * Displays the message_liaotian layout without a title bar; the only interaction is the back
 * image, which closes the activity.
 */
package com.example.citiescheap.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.example.citiescheap.R;

public class MessageLiaoTian extends Activity implements View.OnClickListener {

	private ImageView Imag_My_LiaoTian_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_liaotian);

		Imag_My_LiaoTian_back = (ImageView) findViewById(R.id.Imag_My_LiaoTian_back);
		Imag_My_LiaoTian_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		// Dispatches by view id, since this activity is the click listener itself.
		switch (arg0.getId()) {
		case R.id.Imag_My_LiaoTian_back:
			finish();
			break;

		default:
			break;

		}

	}

}
