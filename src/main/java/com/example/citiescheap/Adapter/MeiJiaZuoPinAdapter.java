/*
 * Binds MeiJiaZuoPinBean entries to view_private_meijia_zuopin rows. Each picture is loaded
 * asynchronously through the shared Tools.imageLoader, using the DisplayImageOptions handed in by
 * the caller. Rows are recycled through a ViewHolder kept in the view's tag, and each bind
 * overwrites the name, price, person count and image.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.MeiJiaZuoPinBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MeiJiaZuoPinAdapter extends BaseAdapter {

	private Context context;
	private List<MeiJiaZuoPinBean> list;
	/**
	 * Passed to every displayImage call; it governs how the row images are loaded and shown.
	 */
	private DisplayImageOptions options;

	public MeiJiaZuoPinAdapter(Context context, List<MeiJiaZuoPinBean> list,
			DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.options = options;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_private_meijia_zuopin, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Text_View_MeiJia_ZuoPin_Name = (TextView) convertView
					.findViewById(R.id.Text_View_MeiJia_ZuoPin_Name);
			holder.Text_View_MeiJia_ZuoPin_Price = (TextView) convertView
					.findViewById(R.id.Text_View_MeiJia_ZuoPin_Price);
			holder.Text_View_MeiJia_ZuoPin_Person = (TextView) convertView
					.findViewById(R.id.Text_View_MeiJia_ZuoPin_Person);
			holder.Imag_View_MeiJia_ZuoPin = (ImageView) convertView
					.findViewById(R.id.Imag_View_MeiJia_ZuoPin);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.Text_View_MeiJia_ZuoPin_Name.setText(list.get(position)
				.getZuopinName());
		holder.Text_View_MeiJia_ZuoPin_Price.setText("￥"
				+ list.get(position).getZuopinPrice());
		// A person value that is the literal text "null" is shown as 0; any other string is shown
		// as is.
		holder.Text_View_MeiJia_ZuoPin_Person.setText(list.get(position)
				.getZuopinPerson().equals("null") ? "0" : list.get(position)
				.getZuopinPerson());
		// For a missing picture, the pending load for this recycled ImageView is cancelled first.
		// Otherwise a load begun for the row's earlier item could finish later and cover the
		// placeholder. The foreground drawable is then cleared so the null_picture background is
		// visible.
		if (list.get(position).getZuopinPicture() == null) {
			Tools.imageLoader.cancelDisplayTask(holder.Imag_View_MeiJia_ZuoPin);
			holder.Imag_View_MeiJia_ZuoPin.setImageDrawable(null);
			holder.Imag_View_MeiJia_ZuoPin
					.setBackgroundResource(R.drawable.null_picture);
		} else {
			// The full URL is the servicePictrue string resource followed by the bean's picture
			// path.
			Tools.imageLoader.displayImage(
					context.getString(R.string.servicePictrue)
							+ list.get(position).getZuopinPicture(),
					holder.Imag_View_MeiJia_ZuoPin, options);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView Text_View_MeiJia_ZuoPin_Name;
		TextView Text_View_MeiJia_ZuoPin_Price;
		TextView Text_View_MeiJia_ZuoPin_Person;
		ImageView Imag_View_MeiJia_ZuoPin;
	}

}
