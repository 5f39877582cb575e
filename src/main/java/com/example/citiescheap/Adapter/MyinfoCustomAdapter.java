/*
 * Binds PrivateCustomBean entries to item_myinfo_custom cells, each showing a local image resource
 * and a name. Recycled cells are reused through a ViewHolder kept in the view's tag.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.PrivateCustomBean;
import com.example.citiescheap.R;

import java.util.List;

/**
 * 我的店铺功能格子：图标加名称
 */
public class MyinfoCustomAdapter extends BaseAdapter {
	private Context context;
	private List<PrivateCustomBean> list;

	public MyinfoCustomAdapter(Context context, List<PrivateCustomBean> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups happen once per cell view; after that, getTag returns the
		// cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myinfo_custom, parent, false);
			holder = new ViewHolder();
			holder.item_myinfo_custom_img = (ImageView) convertView.findViewById(R.id.item_myinfo_custom_img);
			holder.item_myinfo_custom_name = (TextView) convertView.findViewById(R.id.item_myinfo_custom_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getPicture is passed to setImageResource, so it must be a drawable resource id, not a
		// URL or path.
		holder.item_myinfo_custom_img.setImageResource(list.get(position).getPicture());
		holder.item_myinfo_custom_name.setText(list.get(position).getPrivateName());
		return convertView;
	}

	static class ViewHolder {
		ImageView item_myinfo_custom_img;
		TextView item_myinfo_custom_name;
	}
}
