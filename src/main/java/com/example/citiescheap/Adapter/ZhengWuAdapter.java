/*
 * Binds news items into rows showing a title, content rendered from HTML, a time and a picture. A
 * row whose picture field is empty gets a placeholder background instead of a download. Rows are
 * inflated only without a recycled view, and their views are cached in a ViewHolder stored in the
 * tag. Pictures load through the shared Tools image loader with a listener that fades each URI in
 * only on its first load.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.zhengwuzixunBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ZhengWuAdapter extends BaseAdapter {

	private Context context;
	private List<zhengwuzixunBean> list;
	public int selectIndex;
	 private DisplayImageOptions options;
	 private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * The list is kept by reference, so the caller's later changes appear after the adapter is
	 * notified.
	 */
	public ZhengWuAdapter(Context context, List<zhengwuzixunBean> list,DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.options=options;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		final ViewHolder holder;
		if (null == convertview) {
			// Inflation and view lookups happen only here; reused rows take their holder from the
			// tag.
			convertview = LayoutInflater.from(context).inflate(R.layout.view_zhengwuzixun_news_listview, null);
			holder = new ViewHolder();
			convertview.setTag(holder);
			holder.Text_View_ZhengWuZiXun_Title = (TextView) convertview.findViewById(R.id.Text_View_ZhengWuZiXun_Title);
			holder.Text_View_ZhengWuZiXun_Brife = (TextView) convertview.findViewById(R.id.Text_View_ZhengWuZiXun_Brife);
			holder.Text_View_ZhengWuZiXun_Time= (TextView) convertview.findViewById(R.id.Text_View_ZhengWuZiXun_Time);
			holder.Imag_View_ZhengWuZiXun_Picture= (ImageView) convertview.findViewById(R.id.Imag_View_ZhengWuZiXun_Picture);

		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		holder.Text_View_ZhengWuZiXun_Title.setText(list.get(position).getZhengwuTitle());
		// Html.fromHtml turns the content markup into styled text, so tags in the content are
		// rendered, not shown raw.
		holder.Text_View_ZhengWuZiXun_Brife.setText(Html.fromHtml(list.get(position).getZhengwuContent()));
		holder.Text_View_ZhengWuZiXun_Time.setText(list.get(position).getZhengwuTime());
		// A null, blank or literal "null" picture counts as no picture.
		if(list.get(position).getZhengwuPicture()==null || list.get(position).getZhengwuPicture().trim().equals("") || 
				list.get(position).getZhengwuPicture().trim().equals("null")){
			// Cancelling any load still pending for this recycled ImageView stops an earlier row's
			// picture from arriving later in this row.
			Tools.imageLoader.cancelDisplayTask(holder.Imag_View_ZhengWuZiXun_Picture);
			// Clearing the drawable lets the null_picture background show through.
			holder.Imag_View_ZhengWuZiXun_Picture.setImageDrawable(null);
			holder.Imag_View_ZhengWuZiXun_Picture.setBackgroundResource(R.drawable.null_picture);
		}else{
			// The background is not reset in this branch, so a recycled row that once showed the
			// placeholder keeps it behind the loaded image.
			Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue) + list.get(position).getZhengwuPicture(),
					holder.Imag_View_ZhengWuZiXun_Picture, options, animateFirstListener);
		}


		return convertview;
	}

	static class ViewHolder {
		TextView Text_View_ZhengWuZiXun_Title;
		TextView Text_View_ZhengWuZiXun_Brife;
		TextView Text_View_ZhengWuZiXun_Time;
		ImageView Imag_View_ZhengWuZiXun_Picture;
	}

	 private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	        /**
	         * Static and synchronized: the URIs that have faded in are shared by every instance,
	         * and load callbacks may add to it from other threads.
	         */
	        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	        @Override
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	            // Only a non-null bitmap is recorded, so a failed load can still fade in later.
	            if (loadedImage != null) {
	                ImageView imageView = (ImageView) view;
	                boolean firstDisplay = !displayedImages.contains(imageUri);
	                if (firstDisplay) {
	                    FadeInBitmapDisplayer.animate(imageView, 500);
	                    displayedImages.add(imageUri);
	                }
	            }
	        }
	    }

}
