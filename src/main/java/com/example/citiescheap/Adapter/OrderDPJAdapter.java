/*
 * Binds order records to list rows using the same holder-and-recycle pattern as the general order
 * adapter, but with its own layout ids. The row's action button opens a review screen directly
 * instead of messaging the handler. An order with one goods entry goes straight to the
 * single-goods review activity with that entry's code. Other orders go to a goods picker, which
 * receives parallel lists of codes and names. The remove icon still posts what 4 to the handler.
 * Taps on the nested goods list open a details screen with tag 3. The isShow flag toggles remove
 * mode exactly as in the general adapter.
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

import com.example.citiescheap.Activity.OrderDPJActivity;
import com.example.citiescheap.Activity.OrderDetailsActivity;
import com.example.citiescheap.Activity.OrderSrdzDetailsActivity;
import com.example.citiescheap.Activity.PingJiaAddActivity;
import com.example.citiescheap.Activity.PingJiaListGoodsActivity;
import com.example.citiescheap.Bean.myinfo_MyGroupsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class OrderDPJAdapter extends BaseAdapter{
	private Context context;
	private List<myinfo_MyGroupsBean> list;
	private DisplayImageOptions options;
	private Handler handler;
	public boolean isShow=false;
	/**
	 * Recreated on each multi-goods button click, so they hold the codes and names of the last
	 * order clicked.
	 */
	private ArrayList<String> listgoodsid;
	private ArrayList<String> listgoodsname;
	public OrderDPJAdapter(OrderDPJActivity context,List<myinfo_MyGroupsBean> list,Handler handler){
		this.context=context;
		// The records are copied, so the caller's later list changes are not reflected until a new
		// adapter is built.
		this.list=new ArrayList<myinfo_MyGroupsBean>();
		this.list.addAll(list);
		this.handler=handler;
		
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final int itemPosition = position;
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.order_dpj_list_listview, null);
			holder=new ViewHolder();
			convertView.setTag(holder);
			holder.order_dpjlist_listview_remove=(ImageView) convertView.findViewById(R.id.order_dpjlist_listview_remove);
			holder.order_dpjlist_listview_sumNum=(TextView) convertView.findViewById(R.id.order_dpjlist_listview_sumNum);
			holder.order_dpjlist_listview_orderNo=(TextView) convertView.findViewById(R.id.order_dpjlist_listview_orderNo);
			holder.order_dpjlist_listview_sumPrice=(TextView) convertView.findViewById(R.id.order_dpjlist_listview_sumPrice);
			holder.order_dpjlist_listview_goods=(ListView) convertView.findViewById(R.id.order_dpjlist_listview_goods);
			holder.order_dpjlist_listview_button=(TextView) convertView.findViewById(R.id.order_dpjlist_listview_button);
			holder.order_dpjlist_listview_time=(TextView) convertView.findViewById(R.id.order_dpjlist_listview_time);
			
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.order_dpjlist_listview_time.setText(list.get(position).getOrderTime());
		// Shows the number of goods lines: two entries display "2", and a null goods list displays
		// "0".
		holder.order_dpjlist_listview_sumNum.setText(String.valueOf(list.get(position).getOrdgoodslist()==null?0:list.get(position).getOrdgoodslist().size()));
		holder.order_dpjlist_listview_orderNo.setText(list.get(position).getOrderNum());
		holder.order_dpjlist_listview_sumPrice.setText(list.get(position).getOrderTotal());
		// Tags the total view with 1000 plus the position; for example, row 2 gets 1002. Nothing
		// in this adapter reads the tag back.
		holder.order_dpjlist_listview_sumPrice.setTag(1000+position);
		
		// true shows the remove icon and hides the review button; false does the opposite.
		if(isShow){
			holder.order_dpjlist_listview_remove.setVisibility(View.VISIBLE);
			holder.order_dpjlist_listview_button.setVisibility(View.GONE);
		}else{
			holder.order_dpjlist_listview_remove.setVisibility(View.GONE);
			holder.order_dpjlist_listview_button.setVisibility(View.VISIBLE);
		}
		
		holder.order_dpjlist_listview_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the goods list is null, the click does nothing.
				if(list.get(itemPosition).getOrdgoodslist()!=null){
					// Exactly one goods entry skips the picker: its code is sent as GoodsID
					// together with the order number.
					if(list.get(itemPosition).getOrdgoodslist().size()==1){
						Intent intent=new Intent(context, PingJiaAddActivity.class);
						intent.putExtra("GoodsID", list.get(itemPosition).getOrdgoodslist().get(0).getOrdergoodsCodnum());
						intent.putExtra("orderNo",list.get(itemPosition).getOrderNum());	
						context.startActivity(intent);
					}else{
						if(list.get(itemPosition).getOrdgoodslist()!=null){
							listgoodsid=new ArrayList<String>();
							listgoodsname=new ArrayList<String>();
							// Builds index-aligned lists: entry i of "list" is the code and entry
							// i of "list2" the name of the same goods line. For example, two goods
							// give codes [a, b] and names [x, y].
							for(int i=0;i<list.get(itemPosition).getOrdgoodslist().size();i++){
								listgoodsid.add(list.get(itemPosition).getOrdgoodslist().get(i).getOrdergoodsCodnum());
								listgoodsname.add(list.get(itemPosition).getOrdgoodslist().get(i).getOrdergoodsName());
							}
							Intent intent=new Intent(context, PingJiaListGoodsActivity.class);
							intent.putStringArrayListExtra("list", listgoodsid);
							intent.putStringArrayListExtra("list2", listgoodsname);
							intent.putExtra("orderNo",list.get(itemPosition).getOrderNum());
							context.startActivity(intent);
						}
					}
				}
			}
		});
		holder.order_dpjlist_listview_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Posts what 4 with the order number in obj and the row position in arg1, the same
				// message the general adapter sends.
				Message msg=handler.obtainMessage(4);
				msg.obj=list.get(itemPosition).getOrderNum();
				msg.arg1=itemPosition;
				handler.sendMessage(msg);
			}
		});
		// A new goods adapter is set on every getView, so a recycled row never keeps the previous
		// order's goods.
		MyOrderGoodsAdapter adapter=new MyOrderGoodsAdapter(context, list.get(itemPosition).getOrdgoodslist(), options);
		holder.order_dpjlist_listview_goods.setAdapter(adapter);
		Tools.setListViewHeightBasedOnChildren(holder.order_dpjlist_listview_goods);
		 holder.order_dpjlist_listview_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// If the type equals the fixed literal, the custom-order details screen opens,
				// otherwise the general one. A null type takes the general path, and both paths
				// pass tag 3.
				if(list.get(itemPosition).getType()!=null&&list.get(itemPosition).getType().equals("私人订制")){
					Intent intent=new Intent(context, OrderSrdzDetailsActivity.class);
					intent.putExtra("orderNo", list.get(itemPosition).getOrderNum());
					intent.putExtra("type",list.get(itemPosition).getType());
					intent.putExtra("tag", 3);
					context.startActivity(intent);
				}else{
					Intent intent=new Intent(context, OrderDetailsActivity.class);
					intent.putExtra("orderNo", list.get(itemPosition).getOrderNum());
					intent.putExtra("type",list.get(itemPosition).getType());
					intent.putExtra("tag", 3);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView order_dpjlist_listview_time, order_dpjlist_listview_orderNo, order_dpjlist_listview_sumPrice,order_dpjlist_listview_button,order_dpjlist_listview_sumNum;
		ImageView order_dpjlist_listview_remove;
		ListView order_dpjlist_listview_goods;
	}

}
