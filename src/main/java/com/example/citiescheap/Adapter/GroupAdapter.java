/*
 * Shows a list of sort names and marks one row as selected by its text colour, with an optional
 * icon on each row.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.citiescheap.Bean.popSortBean;
import com.example.citiescheap.R;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

	private Context context;
	private List<popSortBean> list;
	/**
	 * Index of the highlighted row. It starts at 0, so the first row shows as selected until a
	 * caller sets it, and a change appears only when the list redraws, for example after
	 * notifyDataSetChanged.
	 */
	public int selectIndex;
	/**
	 * True with the two-argument constructor. When false, each row's icon is hidden and its text
	 * centred.
	 */
	private boolean isShow = true;

	public GroupAdapter(Context context, List<popSortBean> list) {
		super();
		this.context = context;
		this.list = list;
	}
	public GroupAdapter(Context context, List<popSortBean> list,boolean isShow) {
		super();
		this.context = context;
		this.list = list;
		this.isShow=isShow;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Linear_POP_Bj = (RelativeLayout) convertView.findViewById(R.id.Linear_POP_Bj);
			holder.groupItem = (TextView) convertView.findViewById(R.id.groupItem);
			holder.imageView=(ImageView) convertView.findViewById(R.id.Linear_POP_Bj_img);
			// This is applied only when a row is inflated, which is enough because the flag never
			// changes after construction, so every row of this adapter looks the same.
			if (!isShow) {
				holder.imageView.setVisibility(View.GONE);
				holder.groupItem.setGravity(Gravity.CENTER);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind sets one of the two colours, so a reused row loses any earlier highlight.
		if (selectIndex == position) {
			holder.groupItem.setTextColor(context.getResources().getColor(R.color.zhuse));
		} else {
			holder.groupItem.setTextColor(context.getResources().getColor(R.color.textqianhui));
		}
		holder.groupItem.setText(list.get(position).getSortName());
		return convertView;
	}

	static class ViewHolder {
		TextView groupItem;
		RelativeLayout Linear_POP_Bj;
		ImageView imageView;
	}

}
