/*
 * Binds group-buy entries to list rows. Each row shows a bitmap held by the entry, the name, the
 * old and group prices suffixed with 元, and two count fields. The boo flag decides whether every
 * row's remove button is visible. Tapping one removes that entry from the list passed to the
 * constructor, turns boo off and refreshes, so all remove buttons disappear after one removal; a
 * short toast follows.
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
import android.widget.Toast;

import com.example.citiescheap.Bean.myinfo_GroupQuanBean;
import com.example.citiescheap.R;

import java.util.List;

public class MyinfoGroupQuanAdapter extends BaseAdapter {
	private Context context;
	private List<myinfo_GroupQuanBean> list;
	/**
	 * Flag read on every bind to show or hide the remove buttons; only the remove click listener
	 * changes it after construction.
	 */
	private boolean boo;

	public MyinfoGroupQuanAdapter(Context context,
			List<myinfo_GroupQuanBean> list, boolean boo) {
		this.context = context;
		this.list = list;
		this.boo = boo;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_myinfo_groupquan, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Imag_Myinfo_view_GroupQuan = (ImageView) convertView
					.findViewById(R.id.Imag_Myinfo_view_GroupQuan);
			holder.Imag_View_GroupQuan_Remove = (ImageView) convertView
					.findViewById(R.id.Imag_View_GroupQuan_Remove);
			holder.Text_Myinfo_view_Name = (TextView) convertView
					.findViewById(R.id.Text_Myinfo_view_Name);
			holder.Text_Myinfo_view_Old = (TextView) convertView
					.findViewById(R.id.Text_Myinfo_view_Old);
			holder.Text_Myinfo_view_Group = (TextView) convertView
					.findViewById(R.id.Text_Myinfo_view_Group);
			holder.Text_Myinfo_view_Num = (TextView) convertView
					.findViewById(R.id.Text_Myinfo_view_Num);
			holder.Text_Myinfo_view_Quan = (TextView) convertView
					.findViewById(R.id.Text_Myinfo_view_Quan);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// No image loading happens here; the row shows whatever bitmap the entry already holds.
		holder.Imag_Myinfo_view_GroupQuan.setBackgroundDrawable(new BitmapDrawable(list.get(position).getBitm()));
		holder.Text_Myinfo_view_Name.setText(list.get(position).getQuanName());
		holder.Text_Myinfo_view_Old.setText(list.get(position).getQuanOldPrice()
				+ "元");
		holder.Text_Myinfo_view_Group.setText(list.get(position)
				.getQuanTuanPrice() + "元");
		holder.Text_Myinfo_view_Num
				.setText(list.get(position).getQuanNumber());
		holder.Text_Myinfo_view_Quan.setText(list.get(position).getQuanQuanNum());
		if (boo) {
			holder.Imag_View_GroupQuan_Remove.setVisibility(View.VISIBLE);
		} else {
			holder.Imag_View_GroupQuan_Remove.setVisibility(View.GONE);
		}
		holder.Imag_View_GroupQuan_Remove
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing boo first means the rebind triggered below hides every row's remove
				// button.
				boo=false;
				// The position was captured when the row was bound. notifyDataSetChanged makes the
				// list view rebind its rows, so rows that shift up get new listeners with their
				// new positions.
				list.remove(position);
				notifyDataSetChanged();
				// Only the in-memory list changes and no other call is made. The toast is shown
				// after the refresh has been requested.
				Toast.makeText(context, "由于数据内测，暂不提供真正的删除！", Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView Imag_Myinfo_view_GroupQuan;
		ImageView Imag_View_GroupQuan_Remove;
		TextView Text_Myinfo_view_Name;
		TextView Text_Myinfo_view_Old;
		TextView Text_Myinfo_view_Group;
		TextView Text_Myinfo_view_Num;
		TextView Text_Myinfo_view_Quan;
	}
}
