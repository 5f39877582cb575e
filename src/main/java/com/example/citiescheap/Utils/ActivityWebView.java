/*
 * Full-screen activity that loads the intent's address into a WebView with JavaScript enabled. It
 * shows the intent's name as the title, and its back control finishes the activity.
 */
package com.example.citiescheap.Utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.citiescheap.R;

/**
 * 网页显示：extra "wangzhi" 为网址，"name" 为标题
 */
public class ActivityWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android rejects the feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_view);
		((TextView) findViewById(R.id.web_view_title)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.web_view_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("wangzhi"));
	}
}
