/*
 * Binds a list of orders to rows that show each order's time, goods count, order number and total,
 * plus a refund button or refund message. The constructor copies the entries, so the rows are
 * fixed to that snapshot. Each row holds a nested goods list that gets a fresh MyOrderGoodsAdapter
 * on every bind. The nested list shares one set of image options. Tapping the refund button starts
 * TuiKuan_Add with a computed refund amount. Tapping any goods item opens the whole order's detail
 * screen, and the screen is chosen by the order type.
 */
package com.example.citiescheap.Adapter;

import android.content.Intent;
import android.os.Handler;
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
import com.example.citiescheap.Activity.OrderWXFActivity;
import com.example.citiescheap.Activity.TuiKuan_Add;
import com.example.citiescheap.Bean.myinfo_MyGroupsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 待消费  Adapter
 *
 */
public class OrderWXFAdapter extends BaseAdapter {
	
	/**
	 * Serves as the inflater's context and as the launcher for every Intent started from a row.
	 */
	private OrderWXFActivity context;
	/**
	 * Shallow copy of the caller's list, made once at construction. Nothing in the adapter changes
	 * it, so later edits to the caller's list do not reach the rows.
	 */
	private List<myinfo_MyGroupsBean> list;
	/**
	 * Built once and shared by every nested goods adapter. It sets placeholder images for loading,
	 * empty URI and failure, caches in memory and on disc, and uses corner radius 0.
	 */
	private DisplayImageOptions options;
	
	public OrderWXFAdapter(OrderWXFActivity instanse,List<myinfo_MyGroupsBean> list,Handler handler){
		this.context = instanse;
		this.list = new ArrayList<myinfo_MyGroupsBean>();
		this.list.addAll(list);
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(0))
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
		// The id is just the row position, so ids are not stable across data changes.
		return position;
	}

	/**
	 * Caches the child views of one inflated row so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public TextView order_wxf_listview_time;
		public TextView order_wxf_listview_sumNum;
		public TextView order_wxf_listview_orderNo;
		public TextView order_wxf_listview_sumPrice;
		public ListView order_wxf_goods_listview;
		public TextView order_wxf_listview_button;
		public TextView order_wxf_listview_msg;
		public ImageView order_wxf_listview_remove;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_wxf_listview, null);
			holder = new ViewHolder();
			holder.order_wxf_listview_msg=(TextView) convertView.findViewById(R.id.order_wxf_listview_msg);
			holder.order_wxf_listview_sumNum = (TextView) convertView
					.findViewById(R.id.order_wxf_listview_sumNum);
			holder.order_wxf_listview_orderNo = (TextView) convertView
					.findViewById(R.id.order_wxf_listview_orderNo);
			holder.order_wxf_listview_sumPrice = (TextView) convertView
					.findViewById(R.id.order_wxf_listview_sumPrice);
			holder.order_wxf_goods_listview = (ListView) convertView
					.findViewById(R.id.order_wxf_goods_listview);
			holder.order_wxf_listview_button = (TextView) convertView
					.findViewById(R.id.order_wxf_listview_button);
			holder.order_wxf_listview_time=(TextView) convertView.findViewById(R.id.order_wxf_listview_time);
			// The holder travels with the view as its tag and is read back in the else branch when
			// the row is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.order_wxf_listview_time.setText(list.get(position).getOrderTime());
		// Shows the number of goods entries in the order, not a sum of quantities.
		holder.order_wxf_listview_sumNum
				.setText(String.valueOf(list.get(position).getOrdgoodslist().size()));
		holder.order_wxf_listview_orderNo.setText(list.get(position)
				.getOrderNum());
		holder.order_wxf_listview_sumPrice.setText(list.get(position).getOrderTotal());
		// A null refund message hides both the button and the message. Only a trimmed "申请退款"
		// shows the button. Any other message is shown as plain
		// text instead.
		if(list.get(position).getRefundMsg()!=null){
			if (list.get(position).getRefundMsg().trim().equals("申请退款")) {
				holder.order_wxf_listview_button.setVisibility(View.VISIBLE);
				holder.order_wxf_listview_msg.setVisibility(View.GONE);
				holder.order_wxf_listview_button.setText(list.get(position).getRefundMsg());
			}else{
				holder.order_wxf_listview_button.setVisibility(View.GONE);
				holder.order_wxf_listview_msg.setVisibility(View.VISIBLE);
				
				holder.order_wxf_listview_msg.setText(list.get(position).getRefundMsg());
			}
		}else{
			holder.order_wxf_listview_button.setVisibility(View.GONE);
			holder.order_wxf_listview_msg.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind, so position always refers to the order this row
		// now shows.
		holder.order_wxf_listview_button
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The message is checked again at click time, so the Intent is built only
						// for the refund case.
						if (list.get(position).getRefundMsg().trim().equals("申请退款")) {
							Intent intent = new Intent(context,
									TuiKuan_Add.class);
							intent.putExtra("orderNo", list.get(position).getOrderNum());
							intent.putExtra("type", list.get(position).getType());
							// Null or blank total and discount count as 0, and non-numeric text
							// makes Double.parseDouble throw. For example, total "100" with
							// discount "-20" gives sum 80 and discount 20. Total "10" with
							// discount "-30" gives -20, which is clamped to 0.
							double sum=0;
							if(list.get(position).getOrderTotal()!=null&&!list.get(position).getOrderTotal().trim().equals("")){
								sum=Double.parseDouble(list.get(position).getOrderTotal());
							}
							double dc=0;
							if(list.get(position).getDiscount()!=null&&!list.get(position).getDiscount().trim().equals("")){
								dc=Double.parseDouble(list.get(position).getDiscount());
							}
							
							sum+=dc;
							
							if(sum<0){
								sum=0;
							}
							intent.putExtra("sum",sum);
							intent.putExtra("discount", Math.abs(dc));
							context.startActivity(intent);
						}
					}
				});

		// A new goods adapter is made on each bind, so a recycled row never keeps another order's
		// goods.
		MyOrderGoodsAdapter adapter = new MyOrderGoodsAdapter(context,
				list.get(position).getOrdgoodslist(),options);
		holder.order_wxf_goods_listview.setAdapter(adapter);
		// Called after setAdapter so the helper works with this order's goods.
		Tools.setListViewHeightBasedOnChildren(holder.order_wxf_goods_listview);

		
		// The clicked goods index is ignored, and every item opens the same order. "私人订制" orders
		// go to OrderSrdzDetailsActivity with that literal type, and all other orders, including a
		// null type, go to OrderDetailsActivity.
		holder.order_wxf_goods_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(list.get(position).getType()!=null&&list.get(position).getType().equals("私人订制")){
					Intent intent=new Intent(context, OrderSrdzDetailsActivity.class);
					intent.putExtra("orderNo", list.get(position).getOrderNum());
					intent.putExtra("type", "私人订制");
					intent.putExtra("tag", 2);//状态设为已付款
					intent.putExtra("TKsate", list.get(position).getIsRefund());
					context.startActivity(intent);
				}else{
					Intent intent=new Intent(context, OrderDetailsActivity.class);
					intent.putExtra("orderNo", list.get(position).getOrderNum());
					intent.putExtra("type", list.get(position).getType());
					intent.putExtra("tag", 2);//状态设为已付款
					intent.putExtra("TKsate", list.get(position).getIsRefund());
					context.startActivity(intent);
				}
			}
			
		});
		return convertView;
	}

}
