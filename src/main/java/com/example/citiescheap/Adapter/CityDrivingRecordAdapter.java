/*
 * Shows a list of designated-driving records, one recycled row per entry, with start address,
 * destination, driver and phone, each after a fixed Chinese label. Rows use the view-holder
 * pattern: each row is inflated once, its four text views are cached in the tag, and they are
 * refilled for whichever position is bound. The list is held by reference and only read.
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
 * 同城代驾的list
 * 
 */
public class CityDrivingRecordAdapter extends BaseAdapter {

	private Context context;
	private List<CityDrivingRecordBean> list;
	public CityDrivingRecordAdapter(Context context,List<CityDrivingRecordBean> list) {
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
		// Ids are just positions, so they change when entries are inserted or removed before them.
		return position;
	}
	public int selectIndex;

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Only a fresh inflation looks up the text views; a recycled row brings back its holder
		// through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_city_driving_record, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			
			holder.Text_View_City_Driving_StartAddess=(TextView) convertView.findViewById(R.id.Text_View_City_Driving_StartAddess);	
			holder.Text_View_City_Driving_EndAddess=(TextView) convertView.findViewById(R.id.Text_View_City_Driving_EndAddess);	
			holder.Text_View_City_Driving_Person=(TextView) convertView.findViewById(R.id.Text_View_City_Driving_Person);	
			holder.Text_View_City_Driving_Phone=(TextView) convertView.findViewById(R.id.Text_View_City_Driving_Phone);	
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each value is appended to its label, so a null getter result shows as the text "null"
		// after the label.
		holder.Text_View_City_Driving_StartAddess.setText("始发地："+list.get(position).getStartAddess());
		holder.Text_View_City_Driving_EndAddess.setText("目的地："+list.get(position).getEndAddess());
		holder.Text_View_City_Driving_Person.setText("代驾人："+list.get(position).getStartPerson());
		holder.Text_View_City_Driving_Phone.setText("手机："+list.get(position).getStartPhone());
	
		return convertView;
	}

	/**
	 * Holds the four text views of one row so that rebinding avoids repeated lookups.
	 */
	static class ViewHolder {
		
		TextView Text_View_City_Driving_StartAddess;
		
		TextView Text_View_City_Driving_EndAddess;
		
		TextView Text_View_City_Driving_Person;
		
		TextView Text_View_City_Driving_Phone;
		
	}


}
