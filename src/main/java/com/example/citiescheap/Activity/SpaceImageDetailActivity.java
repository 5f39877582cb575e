/*
 * Full-screen viewer that loads the uri extra and scales the image up from the thumbnail's size
 * and screen position. Tapping it closes the screen without a transition.
 */
package com.example.citiescheap.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

/**
 * 评价图片全屏查看，从缩略图位置放大展开
 */
public class SpaceImageDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.space_image_detail);

		ImageView imageView = (ImageView) findViewById(R.id.Imag_Space_Image_Detail);
		Intent intent = getIntent();
		Tools.imageLoader.displayImage(intent.getStringExtra("uri"), imageView);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The start scale is thumbnail size over screen size. For example, a 270px thumbnail on a
		// 1080px-wide screen gives 0.25.
		float sx = (float) intent.getIntExtra("width", 0) / dm.widthPixels;
		float sy = (float) intent.getIntExtra("height", 0) / dm.heightPixels;
		// The pivot is chosen so the shrunken image starts at the thumbnail's corner. With sx 0.25
		// and locationX 90, the pivot is 120, and 120 × (1 − 0.25) = 90.
		ScaleAnimation animation = new ScaleAnimation(sx, 1, sy, 1,
				Animation.ABSOLUTE, intent.getIntExtra("locationX", 0) / (1 - sx),
				Animation.ABSOLUTE, intent.getIntExtra("locationY", 0) / (1 - sy));
		animation.setDuration(300);
		imageView.startAnimation(animation);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Passing 0, 0 suppresses the exit animation.
				overridePendingTransition(0, 0);
			}
		});
	}
}
