/*
 * Binds CookFoodBean items to item_cook_food rows. getView inflates a row only when no recycled
 * view is offered and caches its four child views in a ViewHolder stored as the view's tag. It
 * then fills the picture, title, price and service time for that position. The adapter reads the
 * caller's list directly, so edits to it show once the owner refreshes the list view.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.CookFoodBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 服务人员的项目列表；options为null时用ImageLoader的默认选项
 */
public class CookFoodAdapter extends BaseAdapter {
	private Context context;
	private List<CookFoodBean> list;
	/**
	 * Passed unchanged to every displayImage call.
	 */
	private DisplayImageOptions options;

	public CookFoodAdapter(DisplayImageOptions options, List<CookFoodBean> list, Context context) {
		this.options = options;
		this.list = list;
		this.context = context;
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
		// Inflating and looking up views happens once per row view; recycled views reuse the
		// holder found in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cook_food, parent, false);
			holder = new ViewHolder();
			holder.item_cook_food_img = (ImageView) convertView.findViewById(R.id.item_cook_food_img);
			holder.item_cook_food_name = (TextView) convertView.findViewById(R.id.item_cook_food_name);
			holder.item_cook_food_price = (TextView) convertView.findViewById(R.id.item_cook_food_price);
			holder.item_cook_food_time = (TextView) convertView.findViewById(R.id.item_cook_food_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CookFoodBean bean = list.get(position);
		// The image is requested again on every bind, because the ImageView may have been recycled
		// from another position.
		Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue) + bean.getFoodPicture(),
				holder.item_cook_food_img, options);
		holder.item_cook_food_name.setText(bean.getFoodTitle());
		// Fields are shown as given behind a currency sign or label, so a null field shows as the
		// text "null".
		holder.item_cook_food_price.setText("￥" + bean.getFoodPrice());
		holder.item_cook_food_time.setText("服务时间：" + bean.getFoodTime());
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView item_cook_food_img;
		TextView item_cook_food_name;
		TextView item_cook_food_price;
		TextView item_cook_food_time;
	}
}
