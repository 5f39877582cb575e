/*
 * Binds MyPingLunBean items to item_my_ping_list rows with the holder pattern. A row is inflated
 * only when no recycled view is offered, and its seven child views are cached in a ViewHolder on
 * the view's tag. Each bind loads the goods picture from the servicePictrue base plus the bean's
 * path, fills the text fields and turns the rating string into a star value.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.citiescheap.Bean.MyPingLunBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.util.List;

/**
 * 我的评论列表：商品图片、名称、价格、数量、星级、内容、时间
 */
public class MyPingListAdapter extends BaseAdapter {
	private Context context;
	private List<MyPingLunBean> list;

	public MyPingListAdapter(Context context, List<MyPingLunBean> list, ListView listView) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with false uses its layout params without attaching the row, which
			// the ListView does itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_ping_list, parent, false);
			holder = new ViewHolder();
			holder.item_my_ping_list_img = (ImageView) convertView.findViewById(R.id.item_my_ping_list_img);
			holder.item_my_ping_list_name = (TextView) convertView.findViewById(R.id.item_my_ping_list_name);
			holder.item_my_ping_list_price = (TextView) convertView.findViewById(R.id.item_my_ping_list_price);
			holder.item_my_ping_list_num = (TextView) convertView.findViewById(R.id.item_my_ping_list_num);
			holder.item_my_ping_list_xing = (RatingBar) convertView.findViewById(R.id.item_my_ping_list_xing);
			holder.item_my_ping_list_content = (TextView) convertView.findViewById(R.id.item_my_ping_list_content);
			holder.item_my_ping_list_time = (TextView) convertView.findViewById(R.id.item_my_ping_list_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyPingLunBean bean = list.get(position);
		// No options are given here, so the loader's default display options apply.
		Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue) + bean.getGoodsPicture(),
				holder.item_my_ping_list_img);
		holder.item_my_ping_list_name.setText(bean.getGoodsName());
		// Price and count are shown as raw strings behind "￥" and "x", so a price of "12.5" with a
		// count of "2" shows as ￥12.5 and x2.
		holder.item_my_ping_list_price.setText("￥" + bean.getGoodsPrice());
		holder.item_my_ping_list_num.setText("x" + bean.getGoodsNum());
		String xing = bean.getGoodsPingJi();
		// The rating arrives as text. A null, blank or "null" value gives zero stars, while "4.5"
		// is trimmed and parsed to 4.5 stars. Non-numeric text would make parseFloat throw
		// NumberFormatException out of getView.
		if (xing != null && !xing.trim().equals("") && !xing.trim().equals("null")) {
			holder.item_my_ping_list_xing.setRating(Float.parseFloat(xing.trim()));
		} else {
			// The reset is explicit so that a recycled row does not keep the stars of the item it
			// showed before.
			holder.item_my_ping_list_xing.setRating(0);
		}
		holder.item_my_ping_list_content.setText(bean.getGoodsPingCon());
		holder.item_my_ping_list_time.setText(bean.getGoodsPingTime());
		return convertView;
	}

	static class ViewHolder {
		ImageView item_my_ping_list_img;
		TextView item_my_ping_list_name;
		TextView item_my_ping_list_price;
		TextView item_my_ping_list_num;
		RatingBar item_my_ping_list_xing;
		TextView item_my_ping_list_content;
		TextView item_my_ping_list_time;
	}
}
