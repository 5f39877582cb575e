/*
 * Serves a fixed list of ready-made views as ViewPager pages. Each time a page is selected, it
 * sends a broadcast so other parts of the app learn which page is showing. The constructor both
 * sets itself as the pager's adapter and installs the listener, so creating one is all it takes to
 * wire a pager.
 */
package com.example.citiescheap.viewPage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 把页面装入 ViewPager；翻页时广播 HomePage 的 CHANGEPAGER，int extra "id" 为页号
 */
public class myViewPage extends PagerAdapter {
	private List<View> views;

	public myViewPage(List<View> views, ViewPager pager, final Context context) {
		this.views = views;
		pager.setAdapter(this);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Intent intent = new Intent("com.example.citiescheap.Fragment.HomePage.CHANGEPAGER");
				intent.putExtra("id", position);
				context.sendBroadcast(intent);
			}
		});
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so a plain identity check is
		// all the pager needs.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
