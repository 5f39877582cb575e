/*
 * Lists theme deals, one ThemeListBean per row, with title, brief, current and old price, stock,
 * sold count and an image. The image URL is the servicePictrue string resource followed by the
 * bean's picture path, loaded through Tools.imageLoader with the given options.
 * AnimateFirstDisplayListener fades in each URI only the first time it appears. Rows are recycled
 * via a ViewHolder stored as the view's tag.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.ThemeListBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ThemeListAdapter extends BaseAdapter {
	private Context context;
	private List<ThemeListBean> list;
	private DisplayImageOptions options;
	/**
	 * One listener per adapter, but its record of shown URIs is static and so shared by every
	 * ThemeListAdapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ThemeListAdapter(Context context, List<ThemeListBean> list,
			DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.options = options;
	}

	
	public int getCount() {
		return list.size();
	}

	
	public Object getItem(int position) {
		return list.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		// 复用convertView
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_theme_list, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Text_Theme_view_title = (TextView) convertView
					.findViewById(R.id.Text_Theme_view_title);
			holder.Text_Theme_view_Brief = (TextView) convertView
					.findViewById(R.id.Text_Theme_view_Brief);
			holder.Text_Theme_View_NowPrice = (TextView) convertView
					.findViewById(R.id.Text_Theme_View_NowPrice);
			holder.Text_Theme_View_OldPrice = (TextView) convertView
					.findViewById(R.id.Text_Theme_View_OldPrice);
			holder.Text_Theme_View_HaveNum = (TextView) convertView
					.findViewById(R.id.Text_Theme_View_HaveNum);
			holder.Text_Theme_View_BuyNum = (TextView) convertView
					.findViewById(R.id.Text_Theme_View_BuyNum);
			holder.Imag_Theme_View = (ImageView) convertView
					.findViewById(R.id.Imag_Theme_View);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All fields are rebound on every call, so recycled rows show only the current bean.
		// Prices get "元" appended, e.g. "9.9" shows as "9.9元", and stock and sales get their
		// labels in front.
		holder.Text_Theme_view_title.setText(list.get(position).getThemeTitle());
		holder.Text_Theme_view_Brief.setText(list.get(position)
				.getThemeBrief());
		holder.Text_Theme_View_NowPrice.setText(list.get(position)
				.getThemeNowPrice() + "元");
		holder.Text_Theme_View_OldPrice.setText(list.get(position)
				.getThemeOldPrice() + "元");
		holder.Text_Theme_View_HaveNum.setText("库存："
				+ list.get(position).getThemeHaveNum());
		holder.Text_Theme_View_BuyNum.setText("已售："
				+ list.get(position).getThemeBuyNum());
		// 加载图片
		Tools.imageLoader.displayImage(context
				.getString(R.string.servicePictrue)
				+ list.get(position).getThemePicture(),
				holder.Imag_Theme_View, options, animateFirstListener);
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		TextView Text_Theme_view_title;// 标题
		TextView Text_Theme_view_Brief;// 摘要
		TextView Text_Theme_View_NowPrice;// 现价
		TextView Text_Theme_View_OldPrice;// 老价
		TextView Text_Theme_View_HaveNum;// 库存
		TextView Text_Theme_View_BuyNum;// 购买数量
		ImageView Imag_Theme_View;// 图片
	}

	/**
	 * Keeps every URI it has faded in and never clears them. This list is separate from the one in
	 * StoreGoodsAdapter, so the same image can fade in once in each adapter.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

			// A null bitmap is neither animated nor recorded, so a later load of the same URI that
			// brings a bitmap still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains on a LinkedList scans the whole list, so each check costs more as more
				// distinct images are shown.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}

			}
		}
	}
}
