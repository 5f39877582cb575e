/*
 * Binds activity beans to rows showing picture, time, name, start and end times and address, plus
 * a state icon and one action button. The picture loads asynchronously through the shared image
 * loader, with a listener that fades an image in only the first time its URI finishes loading. The
 * state icon comes from comparing the current clock with the parsed start and end times. The
 * action button does no work itself: it posts message 5 carrying the row's bean to the caller's
 * Handler.
 */
package com.example.citiescheap.Adapter;

import android.annotation.SuppressLint;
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

import com.example.citiescheap.Bean.MyHuoDongBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MyinfoMyHuoDongAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so changes the caller makes show after notifyDataSetChanged.
	 */
	private List<MyHuoDongBean> list;
	private DisplayImageOptions options;
	private Handler handler;

	/**
	 * One listener per adapter, but its record of shown URIs is static and so shared by every
	 * adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public MyinfoMyHuoDongAdapter(Context context, List<MyHuoDongBean> list,
			Handler handler, DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.options = options;
		this.handler = handler;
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
		return position;
	}

	static class ViewHolder {
		ImageView Imag_View_MyInfo_MyHuoDong_Pic;
		ImageView Imag_View_MyInfo_MyHuoDong_Sate;
		TextView Text_View_MyInfo_MyHuoDong_Time;
		TextView Text_View_MyInfo_MyHuoDong_Name;
		TextView Text_View_MyInfo_MyHuoDong_Starttime;
		TextView Text_View_MyInfo_MyHuoDong_endtime;
		TextView Text_View_MyInfo_MyHuoDong_Addess;
		TextView Text_View_MyInfo_MyHuoDong_Btn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final int positiona = position;
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_myinfo_myhuodong, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Imag_View_MyInfo_MyHuoDong_Pic = (ImageView) convertView
					.findViewById(R.id.Imag_View_MyInfo_MyHuoDong_Pic);
			holder.Imag_View_MyInfo_MyHuoDong_Sate = (ImageView) convertView
					.findViewById(R.id.Imag_View_MyInfo_MyHuoDong_Sate);
			holder.Text_View_MyInfo_MyHuoDong_Time = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_MyHuoDong_Time);
			holder.Text_View_MyInfo_MyHuoDong_Name = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_MyHuoDong_Name);
			holder.Text_View_MyInfo_MyHuoDong_Starttime = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_MyHuoDong_Starttime);
			holder.Text_View_MyInfo_MyHuoDong_endtime = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_MyHuoDong_endtime);
			holder.Text_View_MyInfo_MyHuoDong_Addess = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_MyHuoDong_Addess);
			holder.Text_View_MyInfo_MyHuoDong_Btn = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_MyHuoDong_Btn);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.Imag_View_MyInfo_MyHuoDong_Pic.setTag(position);
		// The URL is the servicePictrue string resource followed by the bean's picture path;
		// display options come from the caller.
		Tools.imageLoader.displayImage(
				context.getString(R.string.servicePictrue)
						+ list.get(position).getHuodongPicture(),
				holder.Imag_View_MyInfo_MyHuoDong_Pic, options,
				animateFirstListener);

		holder.Text_View_MyInfo_MyHuoDong_Time.setText(list.get(position)
				.getHuodongTime());
		holder.Text_View_MyInfo_MyHuoDong_Name.setText(list.get(position)
				.getHuodongName());
		holder.Text_View_MyInfo_MyHuoDong_Starttime.setText(list.get(position)
				.getHuodongStartTime());
		holder.Text_View_MyInfo_MyHuoDong_endtime.setText(list.get(position)
				.getHuodongEndTime());
		holder.Text_View_MyInfo_MyHuoDong_Addess.setText(list.get(position)
				.getHuodongAddess());
		if (list.get(position).getTag() == 0) {
			holder.Text_View_MyInfo_MyHuoDong_Btn.setText("取消");
		} else if (list.get(position).getTag() == 1) {
			holder.Text_View_MyInfo_MyHuoDong_Btn.setText("取消");
		} else if (list.get(position).getTag() == 2) {
			holder.Text_View_MyInfo_MyHuoDong_Btn.setText("删除");
		}
		// Both calendars start at the current time and are overwritten by the parsed start and
		// end. Strings must match yyyy-MM-dd HH:mm:ss; a ParseException is only printed, and a
		// calendar whose string fails to parse keeps the current time.
		Calendar c = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(list
					.get(positiona).getHuodongStartTime()));
			c2.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(list
					.get(positiona).getHuodongEndTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Example: start 10:00, end 12:00; at 09:00 the start icon shows, at 11:00 the in-progress
		// icon, at 13:00 the ended icon.
		if (System.currentTimeMillis() < c.getTimeInMillis()) {
			holder.Imag_View_MyInfo_MyHuoDong_Sate
					.setBackgroundResource(R.drawable.hd_time_start);
		} else if (System.currentTimeMillis() < c2.getTimeInMillis()) {
			holder.Imag_View_MyInfo_MyHuoDong_Sate
					.setBackgroundResource(R.drawable.hd_time_in);
		} else if (System.currentTimeMillis() > c2.getTimeInMillis()) {
			holder.Imag_View_MyInfo_MyHuoDong_Sate
					.setBackgroundResource(R.drawable.hd_time_end);
		}
		holder.Text_View_MyInfo_MyHuoDong_Btn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// What is done with the bean is decided by the Handler's owner;
						// obtainMessage binds the message to this handler, so sendMessage delivers
						// it there.
						Message message = handler.obtainMessage(5);
						message.obj = list.get(positiona);
						handler.sendMessage(message);
					}
				});
		return convertView;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Synchronized because it is static and shared across all adapters; contains is a linear
		 * scan of the LinkedList.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped, so it is neither animated nor recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Checking and then adding means a URI fades in over 500 ms only on its first
				// completed load; later loads of the same URI show without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
