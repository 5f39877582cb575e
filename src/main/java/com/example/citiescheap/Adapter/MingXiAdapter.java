/*
 * Binds MingXiBean records to view_mingxi_item rows showing goods name, price, time, order number
 * and an amount. The type string given at construction decides, for the whole list, which unit the
 * amount column carries. The other columns are the same for every type. Views are recycled through
 * a ViewHolder stored in the row's tag.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.citiescheap.Bean.MingXiBean;
import com.example.citiescheap.R;

import java.util.List;

public class MingXiAdapter extends BaseAdapter {

	private Context context;
	private List<MingXiBean> list;
	/**
	 * May be null; only the exact value 积分 changes the unit in getView.
	 */
	private String type;

	public MingXiAdapter(Context context, List<MingXiBean> list, String type) {
		this.context = context;
		this.list = list;
		this.type = type;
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
					R.layout.view_mingxi_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Text_View_MingXi_Title = (TextView) convertView
					.findViewById(R.id.Text_View_MingXi_Title);
			holder.Text_View_MingXi_Price = (TextView) convertView
					.findViewById(R.id.Text_View_MingXi_Price);
			holder.Text_View_MingXi_Time = (TextView) convertView
					.findViewById(R.id.Text_View_MingXi_Time);
			holder.Text_View_MingXi_Ding = (TextView) convertView
					.findViewById(R.id.Text_View_MingXi_Ding);
			holder.Text_View_MingXi_Fen = (TextView) convertView
					.findViewById(R.id.Text_View_MingXi_Fen);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.Text_View_MingXi_Title.setText(list.get(position).getGoodsName());
		holder.Text_View_MingXi_Price
				.setText(list.get(position).getGoodsPrice() + "元");
		holder.Text_View_MingXi_Time.setText(list.get(position).getGoodsTime());
		holder.Text_View_MingXi_Ding.setText(list.get(position)
				.getGoodsDanHao());
		// The unit is 积分 when type equals 积分, and 元 otherwise, including when type is null. For
		// example, an amount of 20 shows as 20积分 or 20元. The null check comes first so equals is
		// never called on null.
		holder.Text_View_MingXi_Fen.setText(list.get(position).getGoodsFen()
				+ (type != null && type.equals("积分") ? "积分" : "元"));
		return convertView;
	}

	static class ViewHolder {
		TextView Text_View_MingXi_Title;
		TextView Text_View_MingXi_Price;
		TextView Text_View_MingXi_Time;
		TextView Text_View_MingXi_Ding;
		TextView Text_View_MingXi_Fen;
	}

}
