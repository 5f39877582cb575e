/*
 * Binds a list of orders to rows with time, goods count, order number and total, a pay button, a
 * remove icon and a nested goods list. The pay button reads the displayed total back out of the
 * outer listView. It finds it through a position tag set during binding, then starts SelectPaySort
 * with the amount and a one-element OrderCoupon list. The remove icon does not touch the adapter's
 * data and only posts a message to the supplied handler. Goods item clicks open an order detail
 * screen and pass a numeric stage derived from the order's tag text.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Activity.OrderDetailsActivity;
import com.example.citiescheap.Activity.OrderSrdzDetailsActivity;
import com.example.citiescheap.Activity.OrderYXFActivity;
import com.example.citiescheap.Activity.SelectPaySort;
import com.example.citiescheap.Bean.Coupon;
import com.example.citiescheap.Bean.OrderCoupon;
import com.example.citiescheap.Bean.myinfo_MyGroupsBean;
import com.example.citiescheap.Bean.orderGoodsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 已消费  Adapter
 *
 */

public class OrderYXFAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shallow copy made at construction, and the adapter never changes it. A removal requested
	 * through handler takes effect only if its receiver supplies new data.
	 */
	private List<myinfo_MyGroupsBean> list;
	/**
	 * The outer list that holds these rows. The pay button searches it with findViewWithTag to
	 * find the price view of its own row.
	 */
	private ListView listView;
	/**
	 * Receives the remove requests built in the remove icon's listener.
	 */
	private Handler handler;
	private DisplayImageOptions options;

	public OrderYXFAdapter(OrderYXFActivity instanse,
			List<myinfo_MyGroupsBean> list, ListView listView, Handler handler) {
		this.context = instanse;
		this.list = new ArrayList<myinfo_MyGroupsBean>();
		this.list.addAll(list);
		this.listView = listView;
		this.handler = handler;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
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

	static class ViewHolder {
		public ImageView order_yxf_listview_remove;
		public TextView order_yxf_listview_time;
		public TextView order_yxf_listview_sumNum;
		public TextView order_yxf_listview_orderNo;
		public TextView order_yxf_listview_sumPrice;
		public ListView order_yxf_goods_listview;
		public TextView order_yxf_listview_button;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_yxf_listview, null);
			holder = new ViewHolder();

			// Setting the tag before the lookups is harmless because the same holder object is
			// filled in just below.
			convertView.setTag(holder);

			holder.order_yxf_listview_remove = (ImageView) convertView
					.findViewById(R.id.order_yxf_listview_remove);
			holder.order_yxf_listview_sumNum = (TextView) convertView
					.findViewById(R.id.order_yxf_listview_sumNum);
			holder.order_yxf_listview_orderNo = (TextView) convertView
					.findViewById(R.id.order_yxf_listview_orderNo);
			holder.order_yxf_listview_sumPrice = (TextView) convertView
					.findViewById(R.id.order_yxf_listview_sumPrice);
			holder.order_yxf_goods_listview = (ListView) convertView
					.findViewById(R.id.order_yxf_goods_listview);
			holder.order_yxf_listview_button = (TextView) convertView
					.findViewById(R.id.order_yxf_listview_button);
			holder.order_yxf_listview_time = (TextView) convertView
					.findViewById(R.id.order_yxf_listview_time);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.order_yxf_listview_time
				.setText(list.get(position).getOrderTime());
		holder.order_yxf_listview_sumNum.setText(String.valueOf(list
				.get(position).getOrdgoodslist().size()));
		holder.order_yxf_listview_orderNo.setText(list.get(position)
				.getOrderNum());
		holder.order_yxf_listview_sumPrice.setText(list.get(position)
				.getOrderTotal());
		// Tags the price view with the row's position as an Integer. The autoboxed position passed
		// to findViewWithTag is equal to it, so the lookup matches the view bound to this
		// position.
		holder.order_yxf_listview_sumPrice.setTag(Integer.valueOf(position));
		holder.order_yxf_listview_button
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								SelectPaySort.class);
						// This works only while the row for position is attached to listView,
						// because findViewWithTag returns null otherwise. The price sent is the
						// displayed text, which equals getOrderTotal().
						String sumPrice = ((TextView) listView
								.findViewWithTag(position)).getText()
								.toString();
						// A blank price text sends 0. Otherwise the text is parsed as a double,
						// and text that is not numeric makes parseDouble throw.
						intent.putExtra("sum", sumPrice.trim().equals("") ? 0 : Double.parseDouble(sumPrice));

						List<orderGoodsBean> ordergoodslist = list
								.get(position).getOrdgoodslist();
						// The name stays null only when the goods list is null. Exactly one item
						// gives that item's name, and zero or several items give "批量购买". For
						// example, two goods give "批量购买".
						String name = null;
						if (ordergoodslist != null) {
							if (ordergoodslist.size() == 1) {
								name = ordergoodslist.get(0).getOrdergoodsName();
							} else {
								name = "批量购买";
							}
						}

						String payCode = list.get(position).getOrderNum();

						List<OrderCoupon> orderCoupons = new ArrayList<OrderCoupon>();
						// The order number is the payCode, and sumPrice goes in as the untrimmed
						// displayed text. The entry carries an empty Coupon list.
						orderCoupons.add(new OrderCoupon(payCode, sumPrice, "", name, list.get(position).getPostage(),
								list.get(position).getIsneedeliver(), new ArrayList<Coupon>(), "", "", "", "1"));
						// The cast selects the Serializable overload of putExtra. The ArrayList it
						// holds is serializable.
						intent.putExtra("list", (Serializable) orderCoupons);
						context.startActivity(intent);
					}
				});

		holder.order_yxf_listview_remove
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Puts the order number in obj and the row position in arg1 so the handler
						// can identify the order. The message code is 4.
						Message message = handler
								.obtainMessage(4);
						message.obj = list.get(position).getOrderNum();
						message.arg1 = position;
						handler.sendMessage(message);
					}
				});

		holder.order_yxf_listview_orderNo
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});

		MyOrderGoodsAdapter adapter = new MyOrderGoodsAdapter(context,
				list.get(position).getOrdgoodslist(), options);
		holder.order_yxf_goods_listview.setAdapter(adapter);
		Tools.setListViewHeightBasedOnChildren(holder.order_yxf_goods_listview);
		
		// Private-custom orders map "已消费" to tag 3 and "已评价" to tag 4. Other orders also map "已送货"
		// to 3. Any other tag text gives 0, so "已送货" on a "私人订制" order sends 0.
		holder.order_yxf_goods_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(list.get(position).getType()!=null&&list.get(position).getType().equals("私人订制")){
					Intent intent=new Intent(context, OrderSrdzDetailsActivity.class);
					intent.putExtra("orderNo", list.get(position).getOrderNum());
					intent.putExtra("type", list.get(position).getType());
					int tag=0;
					if(list.get(position).getOrderTag().equals("已消费")){
						tag=3;
					}else if(list.get(position).getOrderTag().equals("已评价")){
						tag=4;
					}
					intent.putExtra("tag", tag);
					context.startActivity(intent);
				}else{
					Intent intent=new Intent(context, OrderDetailsActivity.class);
					intent.putExtra("orderNo", list.get(position).getOrderNum());
					intent.putExtra("type", list.get(position).getType());
					int tag=0;
					if(list.get(position).getOrderTag().equals("已送货")||list.get(position).getOrderTag().equals("已消费")){
						tag=3;
					}else if(list.get(position).getOrderTag().equals("已评价")){
						tag=4;
					}
					intent.putExtra("tag", tag);
					context.startActivity(intent);
				}
			}
			
		});
		return convertView;
	}

}
