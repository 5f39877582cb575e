/*
 * Shows the user's releases as rows of DanID, DanName and DanPhone, with a remove icon whose
 * visibility follows the boo flag passed in. getView reuses rows through a ViewHolder tag and, on
 * each call, rebinds the texts, the icon's visibility and a click listener. Tapping the icon
 * clears boo, reads the row's DanID, removes the item from the shared list and then posts message
 * what=2 carrying that DanID to the caller's Handler. Any further reaction to the removal happens
 * in that Handler.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.city_MyReleaseBean;
import com.example.citiescheap.R;

import java.util.List;

public class CityMyReleaseAdapter extends BaseAdapter{
	private Context context;
	private List<city_MyReleaseBean> list;
	private Handler handler;
	/**
	 * While true, every bound row shows the remove icon; once any icon is tapped it becomes false,
	 * so rows bound after that hide the icon.
	 */
	private boolean boo=false;
	public CityMyReleaseAdapter(Context context,List<city_MyReleaseBean> list,boolean boo,Handler handler){
		this.context=context;
		this.list=list;
		this.boo=boo;
		this.handler=handler;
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.view_city_myrelease, null);
			viewHolder=new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.Text_View_City_Release_DH=(TextView) convertView.findViewById(R.id.Text_View_City_Release_DH);
			viewHolder.Text_View_City_Release_Name=(TextView) convertView.findViewById(R.id.Text_View_City_Release_Name);
			viewHolder.Text_View_City_Release_Phone=(TextView) convertView.findViewById(R.id.Text_View_City_Release_Phone);
			viewHolder.Imag_View_Release_Remove=(ImageView) convertView.findViewById(R.id.Imag_View_Release_Remove);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.Text_View_City_Release_DH.setText(list.get(position).getDanID());
		viewHolder.Text_View_City_Release_Name.setText(list.get(position).getDanName());
		viewHolder.Text_View_City_Release_Phone.setText(list.get(position).getDanPhone());
		if (boo) {
			viewHolder.Imag_View_Release_Remove.setVisibility(View.VISIBLE);
		}else{
			viewHolder.Imag_View_Release_Remove.setVisibility(View.GONE);
		}
		// A new listener is set on each bind, so a recycled icon captures the position it is bound
		// to now, not the one it had when first created.
		viewHolder.Imag_View_Release_Remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boo=false;
				// The DanID is read before list.remove, because after removal the same position
				// refers to the next item, or lies past the end if it was the last row.
				Message message=handler.obtainMessage(2);
				message.obj=list.get(position).getDanID();
				list.remove(position);
				handler.sendMessage(message);
			}
		});
		return convertView;
	}
	static class ViewHolder{
		TextView Text_View_City_Release_DH;
		TextView Text_View_City_Release_Name;
		TextView Text_View_City_Release_Phone;
		ImageView Imag_View_Release_Remove;
	}
}
