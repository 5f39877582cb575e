/*
 * Lists cook profiles as rows with name, level, address, the good, second and poor values, and a
 * head image loaded through the shared Tools.imageLoader. The constructor keeps the application
 * context from the CookFood argument and the caller's DisplayImageOptions. getView inflates a row
 * only when none is recycled, caches its views in a ViewHolder, and rebinds every field on each
 * call. An image URI is the servicePictrue string resource followed by the bean's picture name.
 * One listener per adapter fades an image in only the first time its URI finishes loading.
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

import com.example.citiescheap.Activity.Private.CookFood;
import com.example.citiescheap.Bean.CookPersonBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CookPersonAdapter extends BaseAdapter{
	private Context context;
	private List<CookPersonBean> list;
	private DisplayImageOptions options;
	/**
	 * Each adapter gets its own listener instance, but the record of already shown URIs it checks
	 * is static, so all adapters share it.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public CookPersonAdapter(CookFood context,List<CookPersonBean> list,DisplayImageOptions options){
		// Only the application context is stored, so the adapter keeps no reference to the
		// CookFood object itself.
		this.context=context.getApplicationContext();
		this.list=list;
		this.options=options;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.view_cook_person, null);
			viewHolder=new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.Text_Private_CookPerson_Name=(TextView) convertView.findViewById(R.id.Text_Private_CookPerson_Name);
			viewHolder.Text_Private_CookPerson_Jibie=(TextView) convertView.findViewById(R.id.Text_Private_CookPerson_Jibie);
			viewHolder.Text_Private_CookPerson_Addess=(TextView) convertView.findViewById(R.id.Text_Private_CookPerson_Addess);
			viewHolder.Text_Private_CookPerson_Good=(TextView) convertView.findViewById(R.id.Text_Private_CookPerson_Good);
			viewHolder.Text_Private_CookPerson_Second=(TextView) convertView.findViewById(R.id.Text_Private_CookPerson_Second);
			viewHolder.Text_Private_CookPerson_Poor=(TextView) convertView.findViewById(R.id.Text_Private_CookPerson_Poor);
			viewHolder.imag_View_CookPerson_head=(ImageView) convertView.findViewById(R.id.imag_View_CookPerson_head);
			viewHolder.Imag_View_CookPerson_Buy=(ImageView) convertView.findViewById(R.id.Imag_View_CookPerson_Buy);
			
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.Text_Private_CookPerson_Name.setText(list.get(position).getCookName());
		// The level value goes before the fixed suffix 级技能师, so a level of 3 reads 3级技能师.
		viewHolder.Text_Private_CookPerson_Jibie.setText(list.get(position).getCookJiBie()+"级技能师");
		viewHolder.Text_Private_CookPerson_Addess.setText(list.get(position).getCookAddess());
		viewHolder.Text_Private_CookPerson_Good.setText(list.get(position).getCookGood());
		viewHolder.Text_Private_CookPerson_Second.setText(list.get(position).getCookSecond());
		viewHolder.Text_Private_CookPerson_Poor.setText(list.get(position).getCookpoor());
		if (list.get(position).getCookPicture()!=null) {
			// The full URI is the servicePictrue resource text with the picture name appended, and
			// it is loaded with the caller's options and the fade-in listener.
			Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue)+list.get(position).getCookPicture(), viewHolder.imag_View_CookPerson_head, options, animateFirstListener);
		} else {
			// With no picture, any pending load aimed at this recycled ImageView is cancelled and
			// the image is cleared. This keeps the row from showing, or later receiving, the
			// previous item's photo.
			Tools.imageLoader.cancelDisplayTask(viewHolder.imag_View_CookPerson_head);
			viewHolder.imag_View_CookPerson_head.setImageDrawable(null);
		}
		
		viewHolder.Imag_View_CookPerson_Buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		return convertView;
	}

	static class ViewHolder{
		TextView Text_Private_CookPerson_Name;
		TextView Text_Private_CookPerson_Jibie;
		TextView Text_Private_CookPerson_Addess;
		TextView Text_Private_CookPerson_Good;
		TextView Text_Private_CookPerson_Second;
		TextView Text_Private_CookPerson_Poor;
		ImageView imag_View_CookPerson_head;
		ImageView Imag_View_CookPerson_Buy;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Wrapped as a synchronized list so that calls from any thread are serialized. Entries are
		 * only ever added, so a given URI fades in at most once while the class stays loaded.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leads to no fade and no record, so that URI can still fade in on a
			// later successful load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 ms and the URI is recorded straight after, so later binds
					// of the same image appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
