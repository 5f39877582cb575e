/*
 * Binds photography items to view_photo_graphy rows. Each row shows the title, the brief, a
 * duration with a "小时" suffix, a count, current and old prices with a "￥" prefix, and the item's
 * bitmap as the image background. The adapter holds the caller's list itself, so changes the
 * caller makes appear once the list view refreshes.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.PhotoGraphyBean;
import com.example.citiescheap.R;

import java.util.List;

public class PhotoGraphyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Same list object the caller passed in, not a copy. getCount and getView read it live.
	 */
	private List<PhotoGraphyBean> list; 

	public PhotoGraphyAdapter(Context context, List<PhotoGraphyBean> list) {
		super();
		this.context = context;
		this.list = list; 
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
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_photo_graphy, null);
			holder = new ViewHolder();
			// The holder is attached before its fields are set, which is fine because the tag
			// refers to the same object.
			convertView.setTag(holder);
			holder.Text_Photo_Graphy_Title = (TextView) convertView.findViewById(R.id.Text_Photo_Graphy_Title);
			holder.Text_Photo_Graphy_Brief = (TextView) convertView.findViewById(R.id.Text_Photo_Graphy_Brief);
			holder.Text_Photo_Graphy_Time = (TextView) convertView.findViewById(R.id.Text_Photo_Graphy_Time);
			holder.Text_Photo_Graphy_Num = (TextView) convertView.findViewById(R.id.Text_Photo_Graphy_Num);
			holder.Text_Photo_Graphy_Now = (TextView) convertView.findViewById(R.id.Text_Photo_Graphy_Now);
			holder.Text_Photo_Graphy_Old = (TextView) convertView.findViewById(R.id.Text_Photo_Graphy_Old);
			holder.ImagText_Photo_Graphy = (ImageView) convertView.findViewById(R.id.ImagText_Photo_Graphy);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.Text_Photo_Graphy_Title.setText(list.get(position).getPhotoTitle());
		holder.Text_Photo_Graphy_Brief.setText(list.get(position).getPhotoBrief());
		// A time of "2" is displayed as "2小时".
		holder.Text_Photo_Graphy_Time.setText(list.get(position).getPhotoTime()+"小时");
		holder.Text_Photo_Graphy_Num.setText(list.get(position).getPhotoNum());
		// Both prices are shown with a "￥" prefix, for example "￥88".
		holder.Text_Photo_Graphy_Now.setText("￥"+list.get(position).getPhotoNowPrice());
		holder.Text_Photo_Graphy_Old.setText("￥"+list.get(position).getPhotoOldPrice());
		// A null bitmap clears any background a recycled view last had.
		if(list.get(position).getBitm()!=null){
			// The bitmap is applied as the ImageView's background rather than its image content.
			holder.ImagText_Photo_Graphy.setBackgroundDrawable(new BitmapDrawable(list.get(position).getBitm()));
		} else {
			holder.ImagText_Photo_Graphy.setBackgroundDrawable(null);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView Text_Photo_Graphy_Title;
		TextView Text_Photo_Graphy_Brief;
		TextView Text_Photo_Graphy_Time;
		TextView Text_Photo_Graphy_Num;
		TextView Text_Photo_Graphy_Now;
		TextView Text_Photo_Graphy_Old;
		ImageView ImagText_Photo_Graphy;
	}
}
