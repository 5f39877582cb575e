/*
 * Renders errand records from CityDrivingRecordBean into the view_city_paotui_record layout:
 * project name, origin, destination, person and phone, each after a fixed Chinese label. A row is
 * inflated only when none is recycled, and its five TextViews are cached in a ViewHolder kept in
 * the view's tag. Every getView call rewrites all five texts from the item at that position, so
 * recycled rows show current data. Count, item lookup and binding all read the caller's list
 * directly.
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

public class CityPaoRecordAdapter extends BaseAdapter{
	private Context context;
	private List<CityDrivingRecordBean> list;
	/**
	 * 选中的索引
	 */
	public int selectIndex=0;
	public CityPaoRecordAdapter(Context context,List<CityDrivingRecordBean> list){
		this.context=context;
		this.list=list;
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
		// The id equals the position, so it identifies a slot in the list rather than a particular
		// record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.view_city_paotui_record, null);
			viewHolder=new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.Text_View_City_PaoTui_Name=(TextView) convertView.findViewById(R.id.Text_View_City_PaoTui_Name);
			viewHolder.Text_View_City_PaoTui_StartAddess=(TextView) convertView.findViewById(R.id.Text_View_City_PaoTui_StartAddess);
			viewHolder.Text_View_City_PaoTui_EndAddess=(TextView) convertView.findViewById(R.id.Text_View_City_PaoTui_EndAddess);
			viewHolder.Text_View_City_PaoTui_Person=(TextView) convertView.findViewById(R.id.Text_View_City_PaoTui_Person);
			viewHolder.Text_View_City_PaoTui_Phone=(TextView) convertView.findViewById(R.id.Text_View_City_PaoTui_Phone);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Concatenating a label with a null getter result yields the label followed by "null"
		// instead of an exception.
		viewHolder.Text_View_City_PaoTui_Name.setText("项目名称："+list.get(position).getStartProject());
		viewHolder.Text_View_City_PaoTui_StartAddess.setText("始发地："+list.get(position).getStartAddess());
		viewHolder.Text_View_City_PaoTui_EndAddess.setText("目的地："+list.get(position).getEndAddess());
		viewHolder.Text_View_City_PaoTui_Person.setText("代驾人："+list.get(position).getStartPerson());
		viewHolder.Text_View_City_PaoTui_Phone.setText("手机："+list.get(position).getStartPhone());
		return convertView;
	}
	/**
	 * Caches the five TextViews so each row looks them up only once, when it is inflated.
	 */
	static class ViewHolder{
		TextView Text_View_City_PaoTui_Name;
		TextView Text_View_City_PaoTui_StartAddess;
		TextView Text_View_City_PaoTui_EndAddess;
		TextView Text_View_City_PaoTui_Person;
		TextView Text_View_City_PaoTui_Phone;
	}
}
