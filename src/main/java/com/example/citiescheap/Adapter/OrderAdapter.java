/*
 * Binds a list of order records to the rows of an order list screen. Each row shows the order's
 * time, number, total and goods count, plus a nested ListView of its goods. The action button and
 * the remove icon do not act themselves: they post Messages to the handler supplied by the owning
 * activity. Taps on the nested goods list start a details activity directly. The public isShow
 * flag switches every row between normal mode and remove mode, and rows only change when getView
 * runs again, for example after notifyDataSetChanged.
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

import com.example.citiescheap.Activity.OrderActivity;
import com.example.citiescheap.Activity.OrderDetailsActivity;
import com.example.citiescheap.Activity.OrderSrdzDetailsActivity;
import com.example.citiescheap.Bean.myinfo_MyGroupsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter{
	private Context context;
	private List<myinfo_MyGroupsBean> list;
	private DisplayImageOptions options;
	private Handler handler;
	/**
	 * Read on every getView call: true shows the remove icon and hides the action button in each
	 * row, false does the opposite.
	 */
	public boolean isShow=false;
	public OrderAdapter(OrderActivity context,List<myinfo_MyGroupsBean> list,ListView listView,Handler handler){
		this.context=context;
		// The records are copied into a new list, so later changes to the caller's list do not
		// show here; the row count is fixed at construction.
		this.list=new ArrayList<myinfo_MyGroupsBean>();
		this.list.addAll(list);
		this.handler=handler;
		
		List<String> displayedImages = new ArrayList<String>();
		
		// Options handed to every nested goods adapter: stub, empty-URI and error drawables,
		// memory and disk caching, and a rounded displayer with radius 0, which leaves the corners
		// square.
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
		// Ids are just positions, so an order's id changes whenever rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Captured by the listeners below. Because the listeners are reattached on every call, a
		// recycled row always reports the position it currently shows.
		final int itemPosition = position;
		ViewHolder holder;
		if(convertView==null){
			// Only a newly inflated row looks up its views; a recycled row reuses the holder
			// stored in its tag.
			convertView=LayoutInflater.from(context).inflate(R.layout.order_listview, null);
			holder=new ViewHolder();
			convertView.setTag(holder);
			holder.order_listview_remove=(ImageView) convertView.findViewById(R.id.order_listview_remove);
			holder.order_listview_sumNum=(TextView) convertView.findViewById(R.id.order_listview_sumNum);
			holder.order_listview_orderNo=(TextView) convertView.findViewById(R.id.order_listview_orderNo);
			holder.order_listview_sumPrice=(TextView) convertView.findViewById(R.id.order_listview_sumPrice);
			holder.order_listview_goods=(ListView) convertView.findViewById(R.id.order_listview_goods);
			holder.order_listview_button=(TextView) convertView.findViewById(R.id.order_listview_button);
			holder.order_listview_time=(TextView) convertView.findViewById(R.id.order_listview_time);
			
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.order_listview_time.setText(""+list.get(position).getOrderTime());
		// Counts goods lines, not summed quantities: three goods entries display "3", and a null
		// goods list displays "0".
		holder.order_listview_sumNum.setText(""+String.valueOf(list.get(position).getOrdgoodslist()==null?0:list.get(position).getOrdgoodslist().size()));
		holder.order_listview_orderNo.setText(""+list.get(position).getOrderNum());
		holder.order_listview_sumPrice.setText(list.get(position).getOrderTotal());
		
		if(isShow){
			holder.order_listview_remove.setVisibility(View.VISIBLE);
			holder.order_listview_button.setVisibility(View.GONE);
		}else{
			holder.order_listview_remove.setVisibility(View.GONE);
			holder.order_listview_button.setVisibility(View.VISIBLE);
		}
		
		// Posts what 3 with the row position in arg1; the handler decides what the action means.
		holder.order_listview_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg=handler.obtainMessage(3,itemPosition,0);
				handler.sendMessage(msg);
			}
		});
		holder.order_listview_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Posts what 4 with the order number in obj and the row position in arg1, so the
				// handler gets both the order's identifier and its row index.
				Message msg=handler.obtainMessage(4);
				msg.obj=list.get(itemPosition).getOrderNum();
				msg.arg1=itemPosition;
				handler.sendMessage(msg);
			}
		});
		if(list.get(itemPosition).getOrdgoodslist()!=null){
			MyOrderGoodsAdapter adapter=new MyOrderGoodsAdapter(context, list.get(itemPosition).getOrdgoodslist(), options);
			holder.order_listview_goods.setAdapter(adapter);
			// Runs after setAdapter, so the nested list's height is set from the goods rows just
			// bound.
			Tools.setListViewHeightBasedOnChildren(holder.order_listview_goods);
		}
		
		 holder.order_listview_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// If the type equals the fixed literal, the custom-order details screen opens; any
				// other type, including null, opens the general details screen. Both pass orderNo,
				// type and tag 1.
				if(list.get(itemPosition).getType()!=null&&list.get(itemPosition).getType().equals("私人订制")){
					Intent intent=new Intent(context, OrderSrdzDetailsActivity.class);
					intent.putExtra("orderNo", list.get(itemPosition).getOrderNum());
					intent.putExtra("type",list.get(itemPosition).getType());
					intent.putExtra("tag", 1);
					context.startActivity(intent);
				}else{
					Intent intent=new Intent(context, OrderDetailsActivity.class);
					intent.putExtra("orderNo", list.get(itemPosition).getOrderNum());
					intent.putExtra("type",list.get(itemPosition).getType());
					intent.putExtra("tag", 1);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView order_listview_time, order_listview_orderNo, order_listview_sumPrice,order_listview_button,order_listview_sumNum;
		ImageView order_listview_remove;
		ListView order_listview_goods;
	}

}
