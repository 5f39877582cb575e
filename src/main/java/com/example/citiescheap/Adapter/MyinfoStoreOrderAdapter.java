/*
 * Shows one row per order with its time, goods count, order number, total and an action label
 * chosen from the order's state, plus a nested ListView of the order's goods. The caller's list is
 * copied at construction, so later changes to it are not seen unless a new adapter is made. Action
 * clicks are not handled here: they post message 4, 5 or 6 to the owner's handler with the row
 * position in arg1. Tapping any goods line opens a detail screen for the whole order.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.OrderDetailsActivity;
import com.example.citiescheap.Activity.OrderSrdzDetailsActivity;
import com.example.citiescheap.Bean.myinfo_MyGroupsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MyinfoStoreOrderAdapter extends BaseAdapter{
private Context context;
private List<myinfo_MyGroupsBean> list;
private Handler handler;
/**
 * Built once in the constructor and handed to every nested goods adapter; images are cached in
 * memory and on disk, and RoundedBitmapDisplayer(0) gives a corner radius of 0.
 */
private DisplayImageOptions options;
public MyinfoStoreOrderAdapter(Context context, List<myinfo_MyGroupsBean> list,Handler handler) {
	super();
	this.context = context;
	// Copies the element references into a new ArrayList, so positions sent in messages index this
	// copy; they match the caller's list only while both hold the same orders in the same order.
	this.list = new ArrayList<myinfo_MyGroupsBean>();
	this.list.addAll(list);
	this.handler=handler;
	// 圖片顯示配置
	options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_stub)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(0)).build();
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

public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder holder=null;
	if (convertView==null) {
		convertView=LayoutInflater.from(context).inflate(R.layout.myinfo_store_order_listview, null);
		holder=new ViewHolder();
		convertView.setTag(holder);
		holder.myinfo_store_order_listview_sumNum = (TextView)convertView.findViewById(R.id.myinfo_store_order_listview_sumNum);
		holder.myinfo_store_order_listview_orderNo = (TextView)convertView.findViewById(R.id.myinfo_store_order_listview_orderNo);
		holder.myinfo_store_order_listview_sumPrice = (TextView)convertView.findViewById(R.id.myinfo_store_order_listview_sumPrice);
		holder.myinfo_store_order_listview_goods = (ListView)convertView.findViewById(R.id.myinfo_store_order_listview_goods);
		holder.myinfo_store_order_listview_button = (TextView)convertView.findViewById(R.id.myinfo_store_order_listview_button);
		holder.myinfo_store_order_listview_time = (TextView)convertView.findViewById(R.id.myinfo_store_order_listview_time);
	}else {
		holder=(ViewHolder) convertView.getTag();
	}
	
	holder.myinfo_store_order_listview_time.setText(list.get(position).getOrderTime());
	// The count is the size of the order's goods list; an order with three goods lines shows 3.
	holder.myinfo_store_order_listview_sumNum.setText(String.valueOf(list.get(position).getOrdgoodslist().size()));
	holder.myinfo_store_order_listview_orderNo.setText(list.get(position).getOrderNum());
	// 获取总价
	holder.myinfo_store_order_listview_sumPrice.setText(list.get(position).getOrderTotal());
	// The price view is tagged with the position plus 1000, so row 2 carries 1002; nothing in this
	// class reads that tag.
	holder.myinfo_store_order_listview_sumPrice.setTag(position+1000);
	
	// 获取订单状态
	final String state=list.get(position).getState();
	// State codes are compared after trimming: "1" notify payment, "2" remind to consume, "3"
	// review. Any other value leaves the button text empty.
	holder.myinfo_store_order_listview_button.setText("");
	if (state!=null) {
		if (state.trim().equals("1")) {
			holder.myinfo_store_order_listview_button.setText("通知付款");
		}else if (state.trim().equals("2")) {
			holder.myinfo_store_order_listview_button.setText("提醒消费");
		}else if (state.trim().equals("3")) {
			holder.myinfo_store_order_listview_button.setText("评价有礼");
		}
	}
	// The listener captures state and position from this bind. A state of " 2 " trims to "2" and
	// sends what 5 with arg1 set to the position. A non-null state other than 1, 2 or 3 sends
	// nothing, and a null state only shows a toast.
	holder.myinfo_store_order_listview_button.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (state!=null) {
				if (state.trim().equals("1")) {
					Message msg=handler.obtainMessage();
					msg.what=4;
					msg.arg1=position;
					handler.sendMessage(msg);
					
				}else if (state.trim().equals("2")) {
					Message msg=handler.obtainMessage();
					msg.what=5;
					msg.arg1=position;
					handler.sendMessage(msg);
					
				}else if (state.trim().equals("3")) {
					Message msg=handler.obtainMessage();
					msg.what=6;
					msg.arg1=position;
					handler.sendMessage(msg);
				}
			}else {
				Toast.makeText(context, "数据异常...", Toast.LENGTH_SHORT).show();
			}
		}
	});
	
	// A new goods adapter is made on every bind, even for a recycled row, so the nested list
	// always shows this order's goods with the shared options.
	MyOrderGoodsAdapter adapter=new MyOrderGoodsAdapter(context, list.get(position).getOrdgoodslist(),options);
	holder.myinfo_store_order_listview_goods.setAdapter(adapter);
	Tools.setListViewHeightBasedOnChildren(holder.myinfo_store_order_listview_goods);
	// The tapped goods position is ignored: every line in the nested list opens the same order,
	// picked by the outer position.
	holder.myinfo_store_order_listview_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parentView, View itemView, int itemPosition,
				long itemId) {
			// A null type goes to OrderDetailsActivity. Both screens get the same extras: the
			// order number, the order sort as "type" (not the type tested here), tag 0 and the
			// captured state.
			if (list.get(position).getType()!=null&&list.get(position).getType().equals("私人订制")) {
				Intent intent = new Intent(context, OrderSrdzDetailsActivity.class);
				intent.putExtra("orderNo", list.get(position).getOrderNum());
				intent.putExtra("type", list.get(position).getOrderSort());
				intent.putExtra("tag",0);
				intent.putExtra("state", state);
				context.startActivity(intent);
			}else {
				Intent intent = new Intent(context, OrderDetailsActivity.class);
				intent.putExtra("orderNo", list.get(position).getOrderNum());
				intent.putExtra("type", list.get(position).getOrderSort());
				intent.putExtra("tag",0);
				intent.putExtra("state", state);
				context.startActivity(intent);
			}
		}
	});

	return convertView;
}





/**
 * Caches the row's views so a recycled row skips findViewById.
 */
static class ViewHolder{
	TextView myinfo_store_order_listview_sumNum;//订单商品数量
	TextView myinfo_store_order_listview_orderNo;//订单编号
	TextView myinfo_store_order_listview_sumPrice;//总价
	ListView myinfo_store_order_listview_goods;//订单商品
	TextView myinfo_store_order_listview_button;//订单按钮
	TextView myinfo_store_order_listview_time;//订单时间
}
}
