/*
 * Lists the user's delivery addresses in view_myinfo_addess rows with name, phone and address.
 * Removal is delegated to the owner. The remove text on a row posts a message with what 2 and that
 * row's address bean to the Handler given by the owner, which must delete the entry and refresh
 * the list. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.citiescheap.Bean.myinfo_AddessBean;
import com.example.citiescheap.R;

import java.util.List;

/**
 * 我的收货地址_Adapter
 */
public class MyinfoAddessAdapter extends BaseAdapter {
	
	private Context context;
	private List<myinfo_AddessBean> list;
	/**
	 * Receives the remove requests from all rows.
	 */
	private Handler handler;
	public MyinfoAddessAdapter(Context context,List<myinfo_AddessBean> list,Handler handler){
		this.context=context;
		this.list=list;
		this.handler = handler;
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
			convertView=LayoutInflater.from(context).inflate(R.layout.view_myinfo_addess, null);
			holder=new ViewHolder();
			convertView.setTag(holder);
			//名字
			holder.Text_My_Addess_view_Name=(TextView) convertView.findViewById(R.id.Text_My_Addess_view_Name);
			//手机
			holder.Text_My_Addess_view_Phone=(TextView) convertView.findViewById(R.id.Text_My_Addess_view_Phone);
			//地址
			holder.Text_My_Addess_view_Addess=(TextView) convertView.findViewById(R.id.Text_My_Addess_view_Addess);
			//移除按钮
			holder.Text_My_Addess_view_Remove=(TextView) convertView.findViewById(R.id.Text_My_Addess_view_Remove);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.Text_My_Addess_view_Name.setText(list.get(position).getName());
		holder.Text_My_Addess_view_Phone.setText(list.get(position).getPhone());
		holder.Text_My_Addess_view_Addess.setText(list.get(position).getAddess());
		// Set again on each bind, so a recycled row sends the bean at its current position, not
		// the one it was first built for.
		holder.Text_My_Addess_view_Remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The message carries the bean itself rather than an index.
				Message msg = handler.obtainMessage(2);
				msg.obj = list.get(position);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
	
	static class ViewHolder{
		//名字
		TextView Text_My_Addess_view_Name;
		//手机
		TextView Text_My_Addess_view_Phone;
		//地址
		TextView Text_My_Addess_view_Addess;
		//移除按钮
		TextView Text_My_Addess_view_Remove;
	}

}
