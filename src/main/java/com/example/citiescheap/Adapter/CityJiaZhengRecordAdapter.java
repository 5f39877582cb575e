/*
 * Fills a list with one row per CityDrivingRecordBean, showing service type, required headcount,
 * origin, destination, driver and phone, each after a fixed Chinese label, in the
 * view_city_helpbuy_record layout. getView inflates a row only when the list offers no recycled
 * view. It caches that row's six TextViews in a ViewHolder stored as the view's tag. On every call
 * it rewrites all six texts from the bean at that position, so a recycled row never keeps values
 * from its former item. Count, lookup and binding all read the caller's list directly, so they
 * follow whatever the caller puts in it.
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

public class CityJiaZhengRecordAdapter extends BaseAdapter{
	private Context context;
	private List<CityDrivingRecordBean> list;
	/**
	 * 选中的索引
	 */
	public int selectIndex=0;
	public CityJiaZhengRecordAdapter(Context context,List<CityDrivingRecordBean> list){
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
		// The row id is the position itself, so it names a slot in the list rather than a
		// particular record, and shifts when earlier items are added or removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.view_city_helpbuy_record, null);
			viewHolder=new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.Text_View_City_HelpBuy_goodsName=(TextView) convertView.findViewById(R.id.Text_View_City_HelpBuy_goodsName);
			viewHolder.Text_View_City_HelpBuy_Price=(TextView) convertView.findViewById(R.id.Text_View_City_HelpBuy_Price);
			viewHolder.Text_View_City_HelpBuy_StartAddess=(TextView) convertView.findViewById(R.id.Text_View_City_HelpBuy_StartAddess);
			viewHolder.Text_View_City_HelpBuy_EndAddess=(TextView) convertView.findViewById(R.id.Text_View_City_HelpBuy_EndAddess);
			viewHolder.Text_View_City_HelpBuy_Person=(TextView) convertView.findViewById(R.id.Text_View_City_HelpBuy_Person);
			viewHolder.Text_View_City_HelpBuy_Phone=(TextView) convertView.findViewById(R.id.Text_View_City_HelpBuy_Phone);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Each label is joined to the getter's result by string concatenation, so a null value
		// shows as the label followed by the text "null" rather than throwing.
		viewHolder.Text_View_City_HelpBuy_goodsName.setText("服务类型："+list.get(position).getStartSort());
		viewHolder.Text_View_City_HelpBuy_Price.setText("所需人数："+list.get(position).getStartPerNum());
		viewHolder.Text_View_City_HelpBuy_StartAddess.setText("始发地："+list.get(position).getStartAddess());
		viewHolder.Text_View_City_HelpBuy_EndAddess.setText("目的地："+list.get(position).getEndAddess());
		viewHolder.Text_View_City_HelpBuy_Person.setText("代驾人："+list.get(position).getStartPerson());
		viewHolder.Text_View_City_HelpBuy_Phone.setText("手机："+list.get(position).getStartPhone());
		return convertView;
	}
	/**
	 * Holds the looked-up TextViews so that findViewById runs once per inflated row instead of on
	 * every bind.
	 */
	static class ViewHolder{
		TextView Text_View_City_HelpBuy_goodsName;
		TextView Text_View_City_HelpBuy_Price;
		TextView Text_View_City_HelpBuy_StartAddess;
		TextView Text_View_City_HelpBuy_EndAddess;
		TextView Text_View_City_HelpBuy_Person;
		TextView Text_View_City_HelpBuy_Phone;
	}
}
