/*
 * Lists city activities. Each row shows a title, counts of participants, onlookers and comments,
 * start and end times, an address, a formatted distance, an activity picture and a status icon.
 * The status is worked out on every bind by parsing the start and end times and comparing them
 * with the current clock, giving not started, in progress or ended. Pictures load through the
 * shared image loader, using options supplied by the caller and a single listener that fades each
 * URL in only on its first display. Tapping the participant or onlooker count opens the persons
 * screen for that activity, passing a tag that says which group to show.
 */
package com.example.citiescheap.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Activity.HuoDongPersonsActivity;
import com.example.citiescheap.Bean.CityHuoDongBean;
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

/**
 * 所有同城活动的list
 * 
 */
@SuppressLint("SimpleDateFormat")
public class CityHuoDongAdapter extends BaseAdapter{

	private Context context;
	private List<CityHuoDongBean> list;
	/**
	 * One listener per adapter is reused for every picture, whose URL is the servicePictrue string
	 * resource followed by the activity's picture path; the listener's set of shown URLs is
	 * static, so it is shared by every adapter of this class.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	private DisplayImageOptions options;
	/**
	 * The display options come from the caller rather than being built here, so caching and
	 * placeholder images are decided by whoever creates the adapter.
	 */
	public CityHuoDongAdapter(Context context,List<CityHuoDongBean> list,
			DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.options = options;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Only fresh inflations look up the ten views; recycled rows reuse the holder held in
		// their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_city_huodong, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Text_City_Huodong_Title = (TextView) convertView.findViewById(R.id.Text_City_Huodong_Title);
			holder.Text_City_Huodong_View1 = (TextView) convertView.findViewById(R.id.Text_City_Huodong_View1);
			holder.Text_City_Huodong_View2 = (TextView) convertView.findViewById(R.id.Text_City_Huodong_View2);
			holder.Text_City_Huodong_View3 = (TextView) convertView.findViewById(R.id.Text_City_Huodong_View3);
			holder.Text_City_Huodong_View_start = (TextView) convertView.findViewById(R.id.Text_City_Huodong_View_start);
			holder.Text_City_Huodong_View_end = (TextView) convertView.findViewById(R.id.Text_City_Huodong_View_end);
			holder.Text_City_Huodong_View_addess = (TextView) convertView.findViewById(R.id.Text_City_Huodong_View_addess);
			holder.Text_City_Huodong_View_length= (TextView) convertView.findViewById(R.id.Text_City_Huodong_View_length);
			
			holder.Imag_City_HuoDong_sort = (ImageView) convertView.findViewById(R.id.Imag_City_HuoDong_sort);
			holder.Imag_City_HuoDong_Pic = (ImageView) convertView.findViewById(R.id.Imag_City_HuoDong_Pic);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
				holder.Text_City_Huodong_Title.setText(list.get(position).getHdTitle());
				// A count that arrives as the literal text "null" is shown as 0 instead.
				holder.Text_City_Huodong_View1.setText(list.get(position).getHdPerson().equals("null")?"0":list.get(position).getHdPerson());
				holder.Text_City_Huodong_View2.setText(list.get(position).getHdLook().equals("null")?"0":list.get(position).getHdLook());
				holder.Text_City_Huodong_View3.setText(list.get(position).getHdPingLun().equals("null")?"0":list.get(position).getHdPingLun());
				holder.Text_City_Huodong_View_start.setText(list.get(position).getHdStartTime());
				holder.Text_City_Huodong_View_end.setText(list.get(position).getHdEndTime());
				holder.Text_City_Huodong_View_addess.setText(list.get(position).getHdAddess());
				String infoLength = list.get(position).getHdLength();
				// The distance is cleared first so a recycled row does not keep the previous
				// entry's value when this entry has none.
				holder.Text_City_Huodong_View_length.setText("");
				if(infoLength!=null){
					// Values of 1000 or more are divided by 1000 and the rest are shown as they
					// are, both to two decimals: "1534" becomes 1.53 and "850" becomes 850.00. A
					// non-numeric value throws NumberFormatException.
					if(Double.parseDouble(infoLength.trim())>=1000){
						 holder.Text_City_Huodong_View_length.setText(String.format("%.2f", Double.parseDouble(infoLength.trim())/1000)); 
					}else{
						holder.Text_City_Huodong_View_length.setText(String.format("%.2f", Double.parseDouble(infoLength.trim()))); 
					} 
				}
					
				
				// Both calendars start at the current time; if a time fails to parse, the stack
				// trace is printed and that calendar keeps this starting instant.
				Calendar calendar2 = Calendar.getInstance();
				Calendar calendar3 = Calendar.getInstance();
				try {
					// Times must match the pattern year-month-day hour:minute:second, and a new
					// formatter is created for each parse.
					calendar2.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(list.get(position).getHdStartTime()));
					calendar3.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(list.get(position).getHdEndTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				//时间
				if (System.currentTimeMillis() < calendar2.getTimeInMillis()) {		// 未开始
					// This branch is reached while the start is still ahead, whatever the end time
					// is, because the start is checked before the end.
					holder.Imag_City_HuoDong_sort.setBackgroundResource(R.drawable.hd_time_start);
				} else if (System.currentTimeMillis() < calendar3.getTimeInMillis()){	// 中
					// In progress means the current time is at or after the start and before the
					// end; at the end instant or later, the ended icon is used.
					holder.Imag_City_HuoDong_sort.setBackgroundResource(R.drawable.hd_time_in);
				} else {	// 结束
					holder.Imag_City_HuoDong_sort.setBackgroundResource(R.drawable.hd_time_end);
				}
				
				//活动的图片
				Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue)+list.get(position).getHdPicture(),holder.Imag_City_HuoDong_Pic,options,animateFirstListener);
				/**
				 * 点击参加的人数
				 */
				holder.Text_City_Huodong_View1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The intent is built at click time from the captured final position, so a
						// recycled row opens the activity it currently shows.
						Intent intent = new Intent(context, HuoDongPersonsActivity.class);
						// FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an
						// Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("activityId", list.get(position).getHdID());
						// Tag "1" asks the persons screen for participants; the onlooker handler
						// below sends "2" with the same activity id.
						intent.putExtra("tag", "1");
						context.startActivity(intent);
					}
				});
				/**
				 * 点击围观的人数	
				 */
				holder.Text_City_Huodong_View2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, HuoDongPersonsActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("activityId", list.get(position).getHdID());
						intent.putExtra("tag", "2");
						context.startActivity(intent);
					}
				});
				
		return convertView;
	}
	
	/**
	 * Fades an image in over 500 milliseconds the first time its URL loads successfully, and shows
	 * later loads of that URL without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	
	/**
	 * Caches the eight text views and two image views of one activity row.
	 */
	static class ViewHolder {
		
		TextView Text_City_Huodong_Title;
		
		TextView Text_City_Huodong_View1;
		
		TextView Text_City_Huodong_View2;
		
		TextView Text_City_Huodong_View3;
		
		TextView Text_City_Huodong_View_start;
		
		TextView Text_City_Huodong_View_end;
		
		TextView Text_City_Huodong_View_addess;

		TextView Text_City_Huodong_View_length;
		
		ImageView Imag_City_HuoDong_sort;
		
		ImageView Imag_City_HuoDong_Pic;
	}
	
}
