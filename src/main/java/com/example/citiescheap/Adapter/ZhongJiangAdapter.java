/*
 * Shows a list of myinfo_CouponsBean items in a list view: each row uses the item's bitmap as its
 * background and has a remove image that deletes that item from the caller's list and refreshes
 * the view. Rows are reused through a ViewHolder kept as the view tag, so inflation and view
 * lookup happen only when a row view is first created.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.citiescheap.Bean.myinfo_CouponsBean;
import com.example.citiescheap.R;

import java.util.List;

public class ZhongJiangAdapter extends BaseAdapter {
	private Context context;
	private List<myinfo_CouponsBean> list;

	public ZhongJiangAdapter(Context context, List<myinfo_CouponsBean> list,
			boolean boo) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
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
					R.layout.view_myinfo_zhongjiang, null);
			holder = new ViewHolder();
			// The holder is attached before its fields are filled, which works because the same
			// object is stored and then filled in right after.
			convertView.setTag(holder);
			holder.Imag_View_Myinfo_ZhongJiang = (ImageView) convertView
					.findViewById(R.id.Imag_View_Myinfo_ZhongJiang);
			holder.Imag_View_MyInfo_Remove = (ImageView) convertView
					.findViewById(R.id.Imag_View_MyInfo_Remove);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This runs for new and recycled views alike, so a reused row always gets the bitmap and
		// listener of its current position.
		holder.Imag_View_Myinfo_ZhongJiang
				.setBackgroundDrawable(new BitmapDrawable(list.get(position)
						.getBitm()));
		holder.Imag_View_MyInfo_Remove
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The item is removed at the position captured when this row was bound,
						// and notifyDataSetChanged then rebinds every row so each listener gets
						// its new position; for example, removing item 1 of 3 moves the old item 2
						// to position 1.
						list.remove(position);
						notifyDataSetChanged();
					}
				});

		return convertView;
	}

	static class ViewHolder {
		ImageView Imag_View_Myinfo_ZhongJiang, Imag_View_MyInfo_Remove;
	}
}
