/*
 * Shows store reviews, one row per StorePingLunBean, with goods name, reviewer, price paid,
 * quantity, rating, text and a picture. The picture is a Bitmap the bean already holds, wrapped in
 * a BitmapDrawable and set as the view's background, so nothing is loaded here. Rows are recycled
 * through a ViewHolder stored in the view's tag.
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

import com.example.citiescheap.Bean.StorePingLunBean;
import com.example.citiescheap.R;

import java.util.List;

public class StorePingLunAdapter extends BaseAdapter {
	private Context context;
	private List<StorePingLunBean> list;

	public StorePingLunAdapter(Context context, List<StorePingLunBean> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 复用convertView
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_store_pinglun, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Text_View_Store_Ping_GName = (TextView) convertView
					.findViewById(R.id.Text_View_Store_Ping_GName);
			holder.Text_View_Store_Ping_PName = (TextView) convertView
					.findViewById(R.id.Text_View_Store_Ping_PName);
			holder.Text_View_Store_Ping_Price = (TextView) convertView
					.findViewById(R.id.Text_View_Store_Ping_Price);
			holder.Text_View_Store_Ping_Num = (TextView) convertView
					.findViewById(R.id.Text_View_Store_Ping_Num);
			holder.Text_View_Store_Ping_Xing = (TextView) convertView
					.findViewById(R.id.Text_View_Store_Ping_Xing);
			holder.Text_View_Store_Ping_Content = (TextView) convertView
					.findViewById(R.id.Text_View_Store_Ping_Content);
			holder.Imag_View_PingLun_Pic = (ImageView) convertView
					.findViewById(R.id.Imag_View_PingLun_Pic);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each bind, so a recycled row never keeps the previous item's text.
		// Entries must be non-null because none are checked.
		holder.Text_View_Store_Ping_GName
				.setText(list.get(position).getGoodsName());
		holder.Text_View_Store_Ping_PName
				.setText(list.get(position).getPersonName());
		// The price gets a currency sign before and "元" after, e.g. "25" shows as "￥25"+"元"; a
		// null price is concatenated as the text "null".
		holder.Text_View_Store_Ping_Price.setText("￥"
				+ list.get(position).getPersonPrice() + "元");
		holder.Text_View_Store_Ping_Num.setText(list.get(position)
				.getPersonNum());
		holder.Text_View_Store_Ping_Xing.setText(list.get(position)
				.getPersonJiBie());
		holder.Text_View_Store_Ping_Content.setText(list.get(position)
				.getPersonContent());
		// A new drawable wraps the bean's in-memory bitmap on every bind.
		holder.Imag_View_PingLun_Pic.setBackgroundDrawable(new BitmapDrawable(
				list.get(position).getBitm()));

		return convertView;
	}

	static class ViewHolder {
		TextView Text_View_Store_Ping_GName;// 商品名字
		TextView Text_View_Store_Ping_PName;// 评论人
		TextView Text_View_Store_Ping_Price;// 支付的价格
		TextView Text_View_Store_Ping_Num;// 购买数量
		TextView Text_View_Store_Ping_Xing;// 评分
		TextView Text_View_Store_Ping_Content;// 评论内容
		ImageView Imag_View_PingLun_Pic;// 评论图片
	}
}
