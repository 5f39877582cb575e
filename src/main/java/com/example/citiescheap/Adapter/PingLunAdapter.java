/*
 * Turns a list of comment beans into rows that show the commenter's name, the comment text and a
 * strip of star views. getView reuses rows through a ViewHolder kept in the row tag. It reads the
 * rating as an integer and passes it to initStarLayout, which rebuilds the star strip on each bind
 * because recycled rows still hold the stars of an earlier item.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.citiescheap.Bean.PingLunListBean;
import com.example.citiescheap.R;

import java.util.List;

/**
 * 为服务界面提供数据的的lisetview中，评论列表Adapter
 */
public class PingLunAdapter  extends BaseAdapter{

	private Context context;
	private List<PingLunListBean> list;
	
	public PingLunAdapter(Context context, List<PingLunListBean> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_pinglun_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Text_PingLun_Name = (TextView)convertView.findViewById(R.id.Text_PingLun_Name);
			holder.Text_PingLun_Content = (TextView)convertView.findViewById(R.id.Text_PingLun_Content);
			holder.Linear_View_PingJia_JiBie = (LinearLayout)convertView.findViewById(R.id.Linear_View_PingJia_JiBie);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.Text_PingLun_Name.setText(list.get(position).getPersonName());
		holder.Text_PingLun_Content.setText(list.get(position).getPersonContent());
		// The bean's rating becomes the number of stars drawn into this row's strip.
		initStarLayout(Integer.valueOf(list.get(position).getPersonJiBie()),holder.Linear_View_PingJia_JiBie);
		
		return convertView;
	}
	
	/**
	 * For a positive count it clears the strip and adds that many 30x30 pixel views with 5 pixel
	 * side margins. Example: 3 gives three stars taking 3 × (30 + 10) = 120 pixels across. A count
	 * of zero or less empties the strip and collapses its height to 0.
	 */
	private void initStarLayout(int i, LinearLayout industry) {
		if(i > 0){
			industry.removeAllViews();
			// A recycled row may have been collapsed by a zero rating, so its height is restored
			// to WRAP_CONTENT before new stars are added.
			if (industry.getLayoutParams().height == 0) {
				industry.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			// All star views in the strip share this one LayoutParams object.
			LinearLayout.LayoutParams layoutparans=new LinearLayout.LayoutParams(30, 30);
			layoutparans.setMargins(5, 0, 5, 0);
			for (int j = 0; j < i; j++) {
				View imageview = new View(context);
				imageview.setLayoutParams(layoutparans);
				imageview.setBackgroundResource(R.drawable.yellow_xing);
				industry.addView(imageview);
			}
		}else{
			industry.removeAllViews();
			industry.getLayoutParams().height = 0;
		}
	}
	
	static class ViewHolder{
		TextView Text_PingLun_Name;
		TextView Text_PingLun_Content;
		LinearLayout Linear_View_PingJia_JiBie;
	}
}
