/*
 * Shows a list of purchase-on-behalf requests, built from the same record bean as the driving
 * list. Each row gives the goods name, a price in yuan, start address, destination, person and
 * phone, each after a fixed Chinese label. Rows follow the view-holder pattern: six text views are
 * looked up once per inflated row, cached in its tag, and refilled for each bound position. The
 * list is only read.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.citiescheap.Bean.CityDrivingRecordBean;
import com.example.citiescheap.R;

import java.util.List;

/**
 * 我要代购list
 */
public class CityHelpRecordAdapter extends BaseAdapter {

	private Context context;
	private List<CityDrivingRecordBean> list;

	public CityHelpRecordAdapter(Context context,
			List<CityDrivingRecordBean> list) {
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
		// The position serves as the id, so ids are not stable if the list changes.
		return position;
	}

	public int selectIndex;

	@Override
	public View getView(final int position, View convertView,
			ViewGroup viewGroup) {
		ViewHolder holder = null;
		// New rows are inflated and their views cached; a recycled row's holder comes back through
		// getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_city_helpbuy_record, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.Text_View_City_HelpBuy_goodsName = (TextView) convertView
					.findViewById(R.id.Text_View_City_HelpBuy_goodsName);
			holder.Text_View_City_HelpBuy_Price = (TextView) convertView
					.findViewById(R.id.Text_View_City_HelpBuy_Price);
			holder.Text_View_City_HelpBuy_StartAddess = (TextView) convertView
					.findViewById(R.id.Text_View_City_HelpBuy_StartAddess);
			holder.Text_View_City_HelpBuy_EndAddess = (TextView) convertView
					.findViewById(R.id.Text_View_City_HelpBuy_EndAddess);
			holder.Text_View_City_HelpBuy_Person = (TextView) convertView
					.findViewById(R.id.Text_View_City_HelpBuy_Person);
			holder.Text_View_City_HelpBuy_Phone = (TextView) convertView
					.findViewById(R.id.Text_View_City_HelpBuy_Phone);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.Text_View_City_HelpBuy_goodsName.setText("货物："+list.get(position).getStartGoodsName());
		// The price sits between a label and a trailing currency unit, so a price of 25 reads as
		// the label, then 25, then the unit.
		holder.Text_View_City_HelpBuy_Price.setText("货物价格："+list.get(position).getStartPrice()+"元");
		holder.Text_View_City_HelpBuy_StartAddess.setText("始发地："+list.get(position).getStartAddess()); 
		holder.Text_View_City_HelpBuy_EndAddess.setText("目的地："+list.get(position).getEndAddess());
		// This row uses the same person label as the driving list.
		holder.Text_View_City_HelpBuy_Person.setText("代驾人："+list.get(position).getStartPerson());
		holder.Text_View_City_HelpBuy_Phone.setText("手机："+list.get(position).getStartPhone());

		return convertView;
	}

	/**
	 * Holds the six text views of one row for reuse.
	 */
	static class ViewHolder {

		TextView Text_View_City_HelpBuy_goodsName;

		TextView Text_View_City_HelpBuy_Price;
		
		TextView Text_View_City_HelpBuy_StartAddess;
		
		TextView Text_View_City_HelpBuy_EndAddess;

		TextView Text_View_City_HelpBuy_Person;

		TextView Text_View_City_HelpBuy_Phone;

	}
}
