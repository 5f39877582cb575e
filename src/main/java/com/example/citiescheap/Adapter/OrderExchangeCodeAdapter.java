/*
 * Binds OrderExchangeCode items to item_order_exchange_code rows, each showing an order number and
 * its redemption code behind fixed labels. Recycled rows are reused through a ViewHolder tag.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.citiescheap.Bean.OrderExchangeCode;
import com.example.citiescheap.R;

import java.util.List;

/**
 * 订单兑换码列表
 */
public class OrderExchangeCodeAdapter extends BaseAdapter {
	private Context context;
	private List<OrderExchangeCode> list;

	public OrderExchangeCodeAdapter(Context context, List<OrderExchangeCode> list) {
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
		// Views are looked up only when a new row is inflated; otherwise the holder from the tag
		// is used.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_exchange_code, parent, false);
			holder = new ViewHolder();
			holder.item_order_exchange_code_orderNo = (TextView) convertView.findViewById(R.id.item_order_exchange_code_orderNo);
			holder.item_order_exchange_code_code = (TextView) convertView.findViewById(R.id.item_order_exchange_code_code);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both values are appended to Chinese labels, so a null order number or code shows as
		// "null" after its label.
		holder.item_order_exchange_code_orderNo.setText("订单号：" + list.get(position).getOrderNo());
		holder.item_order_exchange_code_code.setText("兑换码：" + list.get(position).getExchangeCode());
		return convertView;
	}

	static class ViewHolder {
		TextView item_order_exchange_code_orderNo;
		TextView item_order_exchange_code_code;
	}
}
