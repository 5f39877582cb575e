/*
 * Lists private orders in view_city_myrelease rows with order number, name and phone, plus an
 * optional delete icon per row. The boo flag set at construction shows or hides that icon on every
 * row. A tap on any icon removes that order from the shared list, turns boo off and redraws the
 * list. After one deletion, the icons are therefore hidden on all rows.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.myPrivateDingDanBean;
import com.example.citiescheap.R;

import java.util.List;

/**
 * 同城订单——我的私人订单adapter
 */
public class MyPrivateOrderAdapter extends BaseAdapter {
	
	private Context context;
	private List<myPrivateDingDanBean> list;
	/**
	 * Controls the delete icon's visibility on every row; only the click handler changes it.
	 */
	private boolean boo;
	public MyPrivateOrderAdapter(Context context,List<myPrivateDingDanBean> list,boolean boo){
		this.context=context;
		this.list=list;
		this.boo=boo;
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
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.view_city_myrelease, null);
			holder=new ViewHolder();
			convertView.setTag(holder);
			//订单号
			holder.Text_View_City_Release_DH=(TextView) convertView.findViewById(R.id.Text_View_City_Release_DH);
			//姓名
			holder.Text_View_City_Release_Name=(TextView) convertView.findViewById(R.id.Text_View_City_Release_Name);
			//电话
			holder.Text_View_City_Release_Phone=(TextView) convertView.findViewById(R.id.Text_View_City_Release_Phone);
			//删除按钮
			holder.Imag_View_Release_Remove=(ImageView) convertView.findViewById(R.id.Imag_View_Release_Remove);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.Text_View_City_Release_DH.setText(list.get(position).getOrderNo());
		holder.Text_View_City_Release_Name.setText(list.get(position).getName());
		holder.Text_View_City_Release_Phone.setText(list.get(position).getPhone());
		if(boo){
			holder.Imag_View_Release_Remove.setVisibility(View.VISIBLE);
		}else{
			holder.Imag_View_Release_Remove.setVisibility(View.GONE);
		}
		// The position is captured per bind. Because notifyDataSetChanged rebinds each visible
		// row, the captured positions line up with the shortened list again.
		holder.Imag_View_Release_Remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cleared before the redraw so the next getView pass hides every delete icon.
				boo=false;
				// This removes from the caller's own list, since the adapter holds that list by
				// reference.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	static class ViewHolder{
		//订单号
		TextView Text_View_City_Release_DH;
		//姓名
		TextView Text_View_City_Release_Name;
		//电话
		TextView Text_View_City_Release_Phone;
		//删除按钮
		ImageView Imag_View_Release_Remove;
	}

}
