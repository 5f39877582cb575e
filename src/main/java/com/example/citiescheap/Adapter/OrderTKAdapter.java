/*
 * Lists orders in a refund context. Each row shows the order time, number of goods entries, order
 * number and total, plus a nested ListView of the order's goods driven by MyOrderGoodsAdapter.
 * Tapping any goods item opens the order's details: OrderSrdzDetailsActivity for type "私人订制",
 * otherwise OrderDetailsActivity. Both get the extras orderNo, type, tag 2 and TKsate. The row
 * button reads "申请退款" and opens TuiKuan_Add only when isRefund is "可退款"; otherwise it shows the
 * order tag and only toasts.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.OrderDetailsActivity;
import com.example.citiescheap.Activity.OrderSrdzDetailsActivity;
import com.example.citiescheap.Activity.OrderTKActivity;
import com.example.citiescheap.Activity.TuiKuan_Add;
import com.example.citiescheap.Bean.myinfo_MyGroupsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class OrderTKAdapter extends BaseAdapter {
	private Context context;
	private List<myinfo_MyGroupsBean> list;
	private DisplayImageOptions options;
	/**
	 * Copies the given beans into a new ArrayList, so later additions or removals in the caller's
	 * list do not reach this adapter. The beans themselves are shared.
	 */
	public OrderTKAdapter(OrderTKActivity instanse,
			List<myinfo_MyGroupsBean> list) {
		context = instanse;
		this.list = new ArrayList<myinfo_MyGroupsBean>();
		this.list.addAll(list);
		// One options object serves every nested goods adapter: stub, empty-URI and failure
		// drawables, memory and disc caching, and a rounded displayer with radius 0.
		options = new DisplayImageOptions
				.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisc(true)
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// Final copy used by the listeners, because onItemClick's own position parameter shadows
		// the outer position.
		final int positiona = position;
		if (convertView == null) {
			LayoutInflater inflater=LayoutInflater.from(context);
			  convertView=inflater.inflate(R.layout.order_wxf_listview, null);
			  ViewHolder holder=new ViewHolder();
			  // Storing the holder before filling it works because the tag refers to the same
			  // object whose fields are set next.
			  convertView.setTag(holder);
			  
			holder.order_wxf_listview_sumNum = (TextView) convertView.findViewById(R.id.order_wxf_listview_sumNum);
			holder.order_wxf_listview_orderNo = (TextView) convertView.findViewById(R.id.order_wxf_listview_orderNo);
			holder.order_wxf_listview_sumPrice = (TextView) convertView.findViewById(R.id.order_wxf_listview_sumPrice);
			holder.order_wxf_goods_listview = (ListView) convertView.findViewById(R.id.order_wxf_goods_listview);
			holder.order_wxf_listview_button = (TextView) convertView.findViewById(R.id.order_wxf_listview_button);
			holder.order_wxf_listview_time = (TextView) convertView.findViewById(R.id.order_wxf_listview_time);
		}

		ViewHolder holder=(ViewHolder)convertView.getTag();
			holder.order_wxf_listview_time.setText(list.get(position).getOrderTime());
			// Counts entries in the order's goods list, not summed quantities: an order with two
			// entries shows 2.
			holder.order_wxf_listview_sumNum.setText(String.valueOf(list.get(position).getOrdgoodslist().size()));
			
			if (list.get(position).getIsRefund() != null
					&& list.get(position).getIsRefund().equals("可退款"))
				holder.order_wxf_listview_button.setText("申请退款");
			else
				holder.order_wxf_listview_button.setText(list.get(position).getOrderTag());
		
			holder.order_wxf_listview_orderNo.setText(list.get(position).getOrderNum());
			holder.order_wxf_listview_sumPrice.setText(list.get(position).getOrderTotal());
			holder.order_wxf_listview_sumPrice.setTag(position);
			
			// A new nested adapter is built on every bind. The height helper is called after
			// setAdapter so it measures the new children.
			MyOrderGoodsAdapter adapter = new MyOrderGoodsAdapter(context, list.get(positiona).getOrdgoodslist(),options);
			holder.order_wxf_goods_listview.setAdapter(adapter);
			Tools.setListViewHeightBasedOnChildren(holder.order_wxf_goods_listview);

			
			holder.order_wxf_goods_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						// Every item of the nested list opens the same order; the clicked item's
						// position and id are not used.
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// 跳转到订单详情界面

							if (list.get(positiona).getType() != null
									&& list.get(positiona).getType().equals("私人订制")) {
								Intent intent = new Intent(context,
										OrderSrdzDetailsActivity.class);
								intent.putExtra("orderNo", list.get(positiona)
										.getOrderNum());
								intent.putExtra("type", list.get(positiona)
										.getType());
								intent.putExtra("tag", 2);
								intent.putExtra("TKsate", list.get(positiona)
										.getIsRefund());
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										OrderDetailsActivity.class);
								intent.putExtra("orderNo", list.get(positiona)
										.getOrderNum());
								intent.putExtra("type", list.get(positiona)
										.getType());
								intent.putExtra("tag", 2);
								intent.putExtra("TKsate", list.get(positiona)
										.getIsRefund());
								context.startActivity(intent);
							}
						}
					});
			
			holder.order_wxf_listview_button
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// 添加退款申请
							if (list.get(positiona).getIsRefund() != null
									&& list.get(positiona).getIsRefund()
											.equals("可退款")) {

								Intent intent = new Intent(context,
										TuiKuan_Add.class);

								intent.putExtra("orderNo", list.get(positiona)
										.getOrderNum());
								intent.putExtra("type", list.get(positiona)
										.getType());
								context.startActivity(intent);
							} else {
								// For orders not marked "可退款", the button only shows this toast.
								Toast.makeText(context, "功能内测中...",
										Toast.LENGTH_SHORT).show();

							}
						}
					});
		return convertView;
	}

	static class ViewHolder {
		ImageView order_wxf_listview_remove;
		ListView order_wxf_goods_listview;
		TextView order_wxf_listview_sumNum;
		TextView order_wxf_listview_sumPrice;
		TextView order_wxf_listview_orderNo;
		TextView order_wxf_listview_time;
		TextView order_wxf_listview_button;
	}

}
