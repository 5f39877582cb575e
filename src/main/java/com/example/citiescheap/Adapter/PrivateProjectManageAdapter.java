/*
 * Shows a list of PrivateProjectBean items as rows with a picture, name, price, sold count and a
 * remove control. getView inflates a row layout only when no recycled view is given, caches its
 * child views in a ViewHodler kept as the row's tag, and rebinds every field on each call. Tapping
 * remove sends a message with what 4 and that row's bean to the Handler passed in, and any change
 * to the list is left to that handler. Pictures go through Tools.imageLoader, with a listener that
 * fades an image in only the first time its address finishes loading.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.PrivateProjectBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PrivateProjectManageAdapter extends BaseAdapter{
	private Context context;
	private List<PrivateProjectBean> list;
	private LayoutInflater inflater;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	/**
	 * Receives the remove requests posted from rows; this adapter never edits the list itself.
	 */
	private Handler handler;

	public PrivateProjectManageAdapter(Context context,
			List<PrivateProjectBean> list,DisplayImageOptions options,Handler handler) {
		super();
		this.context = context;
		// The list is kept as given, so getCount and getView see whatever the caller later adds or
		// removes.
		this.list = list;
		this.options=options;
		this.handler=handler;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when an earlier row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On the recycled path this new holder is dropped and replaced by the one stored in the
		// view's tag.
		hodler = new ViewHodler();
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.myinfo_store_private_listview, null);
			hodler.myinfo_store_private_listview_img=(ImageView) convertView.
					findViewById(R.id.myinfo_store_private_listview_img);
			hodler.myinfo_store_private_listview_name=(TextView) convertView.
					findViewById(R.id.myinfo_store_private_listview_name);
			hodler.myinfo_store_private_listview_price=(TextView) convertView.
					findViewById(R.id.myinfo_store_private_listview_price);
			hodler.myinfo_store_private_listview_sold=(TextView) convertView.
					findViewById(R.id.myinfo_store_private_listview_sold);
			hodler.myinfo_store_private_listview_remove=(TextView) convertView.
					findViewById(R.id.myinfo_store_private_listview_remove);
			convertView.setTag(hodler);
		}else {
			hodler=(ViewHodler) convertView.getTag();
		}
		final PrivateProjectBean bean = list.get(position);
		hodler.myinfo_store_private_listview_img.setTag(position);
		if (bean != null) {
			// The picture address is the servicePictrue string resource followed by the bean's
			// image path.
			Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue)+ list.get(position).getImage(), hodler.myinfo_store_private_listview_img, options, animateFirstListener);
			// A missing value, whether null or the literal text "null", clears the view's
			// text. This applies to all three text fields.
			if (bean.getProjectName()!=null&&!bean.getProjectName().trim().equals("null")) {
				hodler.myinfo_store_private_listview_name.setText(bean.getProjectName());
			} else {
				hodler.myinfo_store_private_listview_name.setText("");
			}
			if (bean.getPrice()!=null&&!bean.getPrice().trim().equals("null")) {
				// The price gets a ￥ prefix, so "12.5" shows as ￥12.5.
				hodler.myinfo_store_private_listview_price.setText("￥"+bean.getPrice());
			} else {
				hodler.myinfo_store_private_listview_price.setText("");
			}
			if (bean.getSold()!=null&&!bean.getSold().trim().equals("null")) {
				hodler.myinfo_store_private_listview_sold.setText(bean.getSold());
			} else {
				hodler.myinfo_store_private_listview_sold.setText("");
			}
			// The listener is set again on every bind so a recycled row reports its current bean,
			// not the one it was first built for.
			hodler.myinfo_store_private_listview_remove.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message message=handler.obtainMessage(4);
					message.obj=bean;
					handler.sendMessage(message);
				}
			});
		}
		return convertView;
	}
	
	public class ViewHodler {
		ImageView myinfo_store_private_listview_img;
		TextView myinfo_store_private_listview_name;
		TextView myinfo_store_private_listview_price;
		TextView myinfo_store_private_listview_sold;
		TextView myinfo_store_private_listview_remove;
	}
	/**
	 * Each getView call assigns this field before using it, so it carries nothing from one row to
	 * the next.
	 */
	private ViewHodler hodler;
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {	
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The lookup scans a list that only grows, one entry per distinct address ever
				// loaded, and it is shared by every instance of this adapter.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades in over 500 ms; a repeated address shows without animation when
					// scrolling back.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
