/*
 * Binds a list of MeiJiaPersonBean entries to rows of the view_private_meijia_person layout.
 * getView inflates a row only when no recycled view is passed in, and keeps the row's child views
 * in a ViewHolder stored as the view's tag. On every call it rewrites all five views from the bean
 * at that position, so a recycled row never keeps data from its earlier item. The list is held by
 * reference, so a caller that changes it must call notifyDataSetChanged.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.MeiJiaPersonBean;
import com.example.citiescheap.R;

import java.util.List;

public class MeiJiaPersonAdapter extends BaseAdapter {

	private Context context;
	private List<MeiJiaPersonBean> list;
	/**
	 * Keeps the caller's list itself, not a copy; getCount and getView read it live.
	 */
	public MeiJiaPersonAdapter(Context context,List<MeiJiaPersonBean> list){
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
		// The id is just the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The findViewById lookups run once per inflated row; later binds go straight through the
		// holder.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.view_private_meijia_person, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Text_Private_MeiJia_Person_Name = (TextView) convertView.findViewById(R.id.Text_Private_MeiJia_Person_Name);
			holder.Text_Private_MeiJia_Person_Num = (TextView) convertView.findViewById(R.id.Text_Private_MeiJia_Person_Num);
			holder.Text_Private_MeiJia_Person_JiBie = (TextView) convertView.findViewById(R.id.Text_Private_MeiJia_Person_JiBie);
			holder.Text_Private_MeiJia_Person_Price = (TextView) convertView.findViewById(R.id.Text_Private_MeiJia_Person_Price);
			holder.Iamg_Private_MeiJia_Person = (ImageView) convertView.findViewById(R.id.Iamg_Private_MeiJia_Person);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.Text_Private_MeiJia_Person_Name.setText(list.get(position).getPersonName());
		// The count gets the suffix 次, so a count of 3 shows as 3次.
		holder.Text_Private_MeiJia_Person_Num.setText(list.get(position).getPersonNum()+"次");
		holder.Text_Private_MeiJia_Person_JiBie.setText(list.get(position).getPersonJiBie());
		holder.Text_Private_MeiJia_Person_Price.setText("￥"+list.get(position).getPersonPrice());
		// Both branches set the background, so a recycled row that showed a bitmap gets the
		// placeholder when the new bean has none.
		if(list.get(position).getBitm()==null){
			holder.Iamg_Private_MeiJia_Person.setBackgroundResource(R.drawable.null_picture);
		}else{
			holder.Iamg_Private_MeiJia_Person.setBackgroundDrawable(new BitmapDrawable(list.get(position).getBitm()));
		}
		return convertView;
	}
	
	static class ViewHolder{
		TextView Text_Private_MeiJia_Person_Name;
		TextView Text_Private_MeiJia_Person_Num;
		TextView Text_Private_MeiJia_Person_JiBie;
		TextView Text_Private_MeiJia_Person_Price;
		ImageView Iamg_Private_MeiJia_Person;
	}

}
