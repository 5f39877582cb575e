/*
 * Feeds a list of popSortBean entries to a list view, one row per entry showing its sort name.
 * Rows are inflated once and then reused through a ViewHolder kept in the view's tag. The row
 * whose position equals selectedIndex is drawn in a different text color.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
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

public class GroupNewAdapter extends BaseAdapter {

	private Context context;
	private List<popSortBean> list;
	/**
	 * Position of the row that gets the highlight color. It is public and read on every getView
	 * call, so a change shows once rows are bound again. With the default 0, the first row is
	 * highlighted.
	 */
	public int selectedIndex = 0;

	public GroupNewAdapter(Context c, List<popSortBean> list) {
		this.context = c;
		this.list = list;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_item_new, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Linear_POP_Bj = (RelativeLayout) convertView.findViewById(R.id.Linear_POP_Bj);
			holder.groupItem = (TextView) convertView.findViewById(R.id.groupItem);
			holder.imageView = (ImageView) convertView.findViewById(R.id.Linear_POP_Bj_img);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set a color because a reused row may still carry the highlight from
		// another position.
		if (selectedIndex == position) {
			holder.groupItem.setTextColor(context.getResources().getColor(R.color.zhuse));
		} else {
			holder.groupItem.setTextColor(context.getResources().getColor(R.color.textqianhui));
		}
		holder.groupItem.setText(list.get(position).getSortName());
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout Linear_POP_Bj;
		TextView groupItem;
		ImageView imageView;
	}

}
