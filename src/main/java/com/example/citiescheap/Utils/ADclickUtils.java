/*
 * Turns an ad's internal link into an activity launch. startClick parses the tab and the trailing
 * id, chooses one of two detail activities and passes the id as goodsID.
 */
package com.example.citiescheap.Utils;

import android.content.Context;
import android.content.Intent;

import com.example.citiescheap.Activity.GoodsDetailsActivity;
import com.example.citiescheap.Activity.GroupGoodsDetailsActivity;

/**
 * 广告内部链接，形如 "tab:1,groupcodnum:123"（团购详情）或 "tab:2,goodscodnum:123"（商品详情）
 */
public class ADclickUtils {
	private Context context;
	private String link;

	public ADclickUtils(Context context, String link) {
		this.context = context;
		this.link = link;
	}

	public void startClick() {
		// The type is the text between "tab:" and the last comma, so "tab:2,goodscodnum:123" gives
		// "2". A link with no comma throws StringIndexOutOfBoundsException.
		String type = link.substring(link.indexOf("tab:") + 4, link.lastIndexOf(",")).trim();
		// The id is everything after the last colon, so it does not depend on the key's name.
		String id = link.substring(link.lastIndexOf(":") + 1).trim();
		Intent intent;
		if (type.equals("1")) {
			intent = new Intent(context, GroupGoodsDetailsActivity.class);
		} else if (type.equals("2")) {
			intent = new Intent(context, GoodsDetailsActivity.class);
		} else {
			// Any other type is ignored, and nothing is launched.
			return;
		}
		intent.putExtra("goodsID", id);
		context.startActivity(intent);
	}
}
