/*
 * Binds privatePersonTimeBean slots to item_pop_private_time cells. Each cell shows the service
 * time and a bookable or full label, and full slots have greyed time text. Cells are reused
 * through a ViewHolder tag.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.citiescheap.Bean.privatePersonTimeBean;
import com.example.citiescheap.R;

import java.util.List;

/**
 * 预约时间格子，enable为"1"时可预约
 */
public class PopPrivateTimeAdapter extends BaseAdapter {
	private Context context;
	private List<privatePersonTimeBean> list;

	public PopPrivateTimeAdapter(Context context, List<privatePersonTimeBean> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_private_time, parent, false);
			holder = new ViewHolder();
			holder.item_pop_private_time_time = (TextView) convertView.findViewById(R.id.item_pop_private_time_time);
			holder.item_pop_private_time_state = (TextView) convertView.findViewById(R.id.item_pop_private_time_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		privatePersonTimeBean bean = list.get(position);
		holder.item_pop_private_time_time.setText(bean.getServiceTime());
		// Only exactly "1" counts as bookable; null, "0" or " 1" all show as full. Calling equals
		// on the literal keeps a null value from throwing.
		boolean enable = "1".equals(bean.getEnable());
		holder.item_pop_private_time_state.setText(enable ? "可预约" : "已约满");
		// The colour is set in both branches, so a recycled cell never keeps the grey of a full
		// slot it showed earlier.
		holder.item_pop_private_time_time.setTextColor(enable ? Color.parseColor("#333333") : Color.GRAY);
		return convertView;
	}

	static class ViewHolder {
		TextView item_pop_private_time_time;
		TextView item_pop_private_time_state;
	}
}
