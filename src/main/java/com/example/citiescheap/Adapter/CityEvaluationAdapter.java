/*
 * Renders user reviews. Each row shows a name, a time, the review text, an avatar loaded from the
 * server and a row of star icons whose count comes from the review's level. Avatars go through the
 * shared image loader with options built once in the constructor (stub, empty and error images,
 * memory and disc caching). A listener fades an image in only the first time its URL is shown.
 * When the adapter is created removable, each row shows a remove icon; tapping one deletes that
 * entry from the caller's list, refreshes the list, and clears the flag so that no row shows the
 * icon afterwards.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.citiescheap.Bean.CityEvaluationBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 评论列表
 * 
 */
public class CityEvaluationAdapter extends BaseAdapter {

	private Context context;
	private List<CityEvaluationBean> list;
	    private boolean removable;
	    
	    private DisplayImageOptions options;
	    
	/**
	 * The removable flag sets only the starting state of the remove icons; the first removal turns
	 * it off for the whole adapter.
	 */
	public CityEvaluationAdapter(Context context,List<CityEvaluationBean> list,
			boolean removable) {
		this.context = context;
		this.list = list;
		this.removable = removable;
		// RoundedBitmapDisplayer(0) uses a zero corner radius, so avatars are drawn with square
		// corners.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(0)).build();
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
		// Views are looked up only for a fresh inflation; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_city_evaluation, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Imag_City_Evaluation=(ImageView) convertView.findViewById(R.id.Imag_City_Evaluation);
			holder.Imag_View_Evaluation_Remove=(ImageView) convertView.findViewById(R.id.Imag_View_Evaluation_Remove);
			holder.Text_View_City_Evaluation_Name=(TextView) convertView.findViewById(R.id.Text_View_City_Evaluation_Name);	
			holder.Text_View_City_Evaluation_Time=(TextView) convertView.findViewById(R.id.Text_View_City_Evaluation_Time);	
			holder.Text_View_City_Evaluation_Content=(TextView) convertView.findViewById(R.id.Text_View_City_Evaluation_Content);	
			holder.Linear_View_City_Evaluation_JiBie=(LinearLayout) convertView.findViewById(R.id.Linear_View_City_Evaluation_JiBie);	
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.Text_View_City_Evaluation_Name.setText(list.get(position).getUsername());
		
		holder.Text_View_City_Evaluation_Time.setText(list.get(position).getEvaltime());
		
		holder.Text_View_City_Evaluation_Content.setText(list.get(position).getContents());
		
		// The level arrives as a string, so Integer.valueOf throws NumberFormatException if it is
		// not a whole number; a level of 3 yields three stars, and 0 or less collapses the star
		// row.
		initStarLayout(Integer.valueOf(list.get(position).getStarlevle()),holder.Linear_View_City_Evaluation_JiBie);
		
		// Visibility is set on every bind because a recycled row keeps whatever state its previous
		// position left.
		if(removable){
			holder.Imag_View_Evaluation_Remove.setVisibility(View.VISIBLE);
		}else{
			holder.Imag_View_Evaluation_Remove.setVisibility(View.GONE);
		}
		// The image URL is the servicePictrue string resource with the portrait path appended; a
		// new listener is created on each bind, but all of them share one static set of shown
		// URLs.
		Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue)+list.get(position).getPortrait(), 
				holder.Imag_City_Evaluation,options,
				new AnimateFirstDisplayListener());
		
		// The listener is reset on each bind and captures this row's position, so a tap removes
		// exactly the entry that is displayed.
		holder.Imag_View_Evaluation_Remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removable = false;
				// Removing from the caller's list shifts later entries down by one, and
				// notifyDataSetChanged then rebinds the visible rows with their new positions.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}


	/**
	 * 星级
	 * @param evalLevle
	 * @param  linear
	 */
	@SuppressWarnings("deprecation")
	private void initStarLayout(int evalLevle,LinearLayout linear) {
		// Old stars are cleared first because the layout may come from a recycled row that already
		// holds icons.
		if (evalLevle > 0) {
			linear.removeAllViews();
			// Setting WRAP_CONTENT undoes a zero height left behind by an earlier bind with no
			// stars.
			linear.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			
			// Each star is 30 by 30 pixels with 5 pixels on each side, and one params object is
			// shared by every star; for example, level 4 gives four views, 160 pixels wide in
			// total.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(30, 30);
			param.setMargins(5, 0, 5, 0);
			for (int i = 0; i < evalLevle; i++) {
				View view = new View(context);
				view.setLayoutParams(param);
		           view.setBackgroundResource(R.drawable.yellow_xing);
				linear.addView(view);
			}
		} else {
			linear.removeAllViews();
			// Zero height hides the empty star row so it takes no space in the list item.
			linear.getLayoutParams().height = 0;
		}
	}
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the set of shown URLs is shared by every listener instance
		 * and persists across rebinding.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A missing bitmap skips the fade; a URL already seen is shown without animation, so a
			// row scrolled back into view does not fade again.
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
	 * Caches the six views of one review row.
	 */
	static class ViewHolder {
		
		ImageView Imag_City_Evaluation;
		
		ImageView Imag_View_Evaluation_Remove;
		
		TextView Text_View_City_Evaluation_Name;
		
		TextView Text_View_City_Evaluation_Time;
		
		TextView Text_View_City_Evaluation_Content;
		
		LinearLayout Linear_View_City_Evaluation_JiBie;
	}
}
