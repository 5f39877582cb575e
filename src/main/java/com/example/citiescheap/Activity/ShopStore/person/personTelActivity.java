/*
 * Phone section of the business card. Tapping the displayed number dials it directly, and other
 * clicks fall back to the base handling.
 */
package com.example.citiescheap.Activity.ShopStore.person;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.citiescheap.R;

/**
 * 个人名片-联系电话，点击号码拨打
 */
public class personTelActivity extends personBrifeActivity {
	{
		title = "联系电话";
		key = "phone";
	}

	@Override
	public void onClick(View v) {
		String phone = Text_Person_Section_Content.getText().toString();
		// Empty text means no number has loaded, so the tap goes to super, which ignores it.
		if (v.getId() == R.id.Text_Person_Section_Content && !phone.equals("")) {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
		} else {
			super.onClick(v);
		}
	}
}
