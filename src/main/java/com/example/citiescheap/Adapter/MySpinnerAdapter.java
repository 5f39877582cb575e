/*
 * Supplies Question items to a spinner or list, one item_my_spinner row per entry, showing each
 * question's text and reusing recycled rows through a ViewHolder tag.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.citiescheap.Bean.Question;
import com.example.citiescheap.R;

import java.util.List;

public class MySpinnerAdapter extends BaseAdapter {
	private Context context;
	private List<Question> list;

	/**
	 * Note the argument order: the list comes first and the context second, unlike most adapters
	 * here.
	 */
	public MySpinnerAdapter(List<Question> list, Context context) {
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
		// The id is just the position, so ids shift if the list is edited.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when nothing is offered for reuse. A reused view already carries
		// its holder as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_spinner, parent, false);
			holder = new ViewHolder();
			holder.item_my_spinner_text = (TextView) convertView.findViewById(R.id.item_my_spinner_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_my_spinner_text.setText(list.get(position).getQuestionString());
		return convertView;
	}

	static class ViewHolder {
		TextView item_my_spinner_text;
	}
}
