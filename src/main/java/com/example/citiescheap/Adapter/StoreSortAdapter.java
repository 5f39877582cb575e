/*
 * Shows a store's categories with number and name, and routes each row's delete control to the
 * owning SortManage, which does the removal. The adapter never changes its own list. Its inflating
 * context comes from SortManage.getActivity().
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.citiescheap.Bean.StoreSortBean;
import com.example.citiescheap.Fragment.Store.SortManage;
import com.example.citiescheap.R;

import java.util.List;

public class StoreSortAdapter extends BaseAdapter {
	private Context context;
	private List<StoreSortBean> list;
	private SortManage sort;

	public StoreSortAdapter(SortManage sort, List<StoreSortBean> list) {
		this.context = sort.getActivity();
		this.list = list;
		this.sort = sort;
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
		// 复用convertView
		ViewHolder holder;
		// Final so the click listener can use it. The listener is set again on every bind, so a
		// recycled row deletes the item now at its position.
		final int itemPosition = position;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_store_sort, null);
			holder = new ViewHolder();
			holder.Text_View_Store_Sort_Num = (TextView) convertView
					.findViewById(R.id.Text_View_Store_Sort_Num_);
			holder.Text_View_Store_Sort_Name = (TextView) convertView
					.findViewById(R.id.Text_View_Store_Sort_Name_);
			holder.Text_View_Store_Sort_Shan = (TextView) convertView
					.findViewById(R.id.Text_View_Store_Sort_Shan_);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.Text_View_Store_Sort_Name.setText(list.get(position)
				.getSortName());
		holder.Text_View_Store_Sort_Num.setText(list.get(position).getSortNum());

		holder.Text_View_Store_Sort_Shan
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// Passes the bean rather than the index, so finding the item, removing it
						// and refreshing the list are up to SortManage.
						sort.removeSort(list.get(itemPosition));
					}
				});
		return convertView;

	}

	static class ViewHolder {
		TextView Text_View_Store_Sort_Num;
		TextView Text_View_Store_Sort_Name;
		TextView Text_View_Store_Sort_Shan;
	}
}
