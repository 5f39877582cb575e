/*
 * Binds a list of InOutDetailBean records to rows with a title, address, time, amount and icon,
 * reusing rows through a ViewHolder in the view tag. The sign of the amount string chooses the
 * icon and the title text. A record whose time is the string "null" shows the current time
 * instead. The isDel flag given at construction decides whether the remove icon is shown.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.InOutDetailBean;
import com.example.citiescheap.R;

import java.util.List;
import java.util.Random;

public class InOutAdapter extends BaseAdapter {


	private Context context;
	private List<InOutDetailBean> list;
	private boolean isDel;
	/**
	 * Icons for amounts without a leading minus. getView picks one at random each time a row is
	 * bound, so the same record can show a different icon after scrolling.
	 */
	private int[] images =new int[]{R.drawable.inout_fenxiang,R.drawable.inout_rengyixia,R.drawable.inout_yaoyiyao};

	public InOutAdapter(Context context,List<InOutDetailBean> list,boolean isDel) {
		this.context = context;
		this.list = list;
		this.isDel = isDel;
	}
	
	public InOutAdapter(Context c, List<InOutDetailBean> list, boolean isDel,
			final Handler handler) {
		this.context = c;
		this.list = list;
		this.isDel = isDel;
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
					R.layout.view_inout_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.Text_View_Inout_Title = (TextView) convertView
					.findViewById(R.id.Text_View_Inout_Title);
			holder.Text_View_Inout_Name = (TextView) convertView
					.findViewById(R.id.Text_View_Inout_Name);
			holder.Text_View_Inout_Time = (TextView) convertView
					.findViewById(R.id.Text_View_Inout_Time);
			holder.Text_View_Inout_Price = (TextView) convertView
					.findViewById(R.id.Text_View_Inout_Price);

			holder.inout_listview_img = (ImageView) convertView
					.findViewById(R.id.inout_listview_img);
			holder.inout_listview_imgtime = (ImageView) convertView
					.findViewById(R.id.inout_listview_imgtime);
			holder.inout_listview_Remove = (ImageView) convertView
					.findViewById(R.id.inout_listview_Remove);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the visible state is set here; with isDel false, the icon keeps the visibility it
		// has from the layout.
		if (isDel) {
			holder.inout_listview_Remove.setVisibility(View.VISIBLE);
		}
		InOutDetailBean inout = list.get(position);
		// A null price skips this block, leaving the title, price and icon as they were on a
		// reused row.
		if (inout.getInoutPrice()!=null) {
			String prices = inout.getInoutPrice();
			// An empty or "null" price shows 0 with no title and no icon. Otherwise a leading
			// minus, as in -20, selects the withdrawal icon and the expense title, while 20 gets a
			// random icon and the income title.
			if (prices == null || prices.trim().equals("") || prices.trim().equals("null") ) {
				holder.Text_View_Inout_Price.setText("0");
				holder.Text_View_Inout_Title.setText("");
				holder.inout_listview_img.setBackgroundResource(0);
			}else{
				if (prices.startsWith("-")) {
					holder.inout_listview_img.setBackgroundResource(R.drawable.inout_tixian);
				}else{
					int nums = new Random().nextInt(3);
					holder.inout_listview_img.setBackgroundResource(images[nums]);
				}
				holder.Text_View_Inout_Title.setText(prices.startsWith("-")?"支出来源:":"收入来源:");
				holder.Text_View_Inout_Price.setText(inout.getInoutPrice());
			}
		}
		holder.Text_View_Inout_Name.setText(inout.getInoutAddess());
		
		// The fallback time is built from the current moment in GMT+8. Time's month is zero-based,
		// hence the +1, and no field is zero-padded, so 5 seconds show as 5, not 05.
		Time t=new Time("GMT+8");   
		t.setToNow(); 
		holder.Text_View_Inout_Time.setText(inout.getInoutTime().equals("null")?t.year  + "-" + (t.month+1) + "-" + t.monthDay + " " + t.hour + ":" + t.minute + ":" + t.second:inout.getInoutTime());
		holder.inout_listview_imgtime.setBackgroundResource(R.drawable.inout_time);
		holder.inout_listview_Remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView Text_View_Inout_Title;
		TextView Text_View_Inout_Name;
		TextView Text_View_Inout_Time;
		TextView Text_View_Inout_Price;
		ImageView inout_listview_img;
		ImageView inout_listview_imgtime;
		ImageView inout_listview_Remove;
	}

}
