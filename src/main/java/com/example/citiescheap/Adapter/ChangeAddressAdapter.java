/*
 * Binds a list of delivery address entries to rows showing name, phone and address, and reports a
 * tapped row back through the handler given at construction. Rows are inflated once and then
 * recycled, with a ViewHolder kept in each row's tag, so the three text views and the tappable
 * area are looked up only on first inflation. Tapping a row's selection area sends message code 2
 * carrying that row's address bean, so the handler's owner must recognise that code to act on the
 * choice. This adapter reads the list but does not change it.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.citiescheap.Bean.myinfo_AddessBean;
import com.example.citiescheap.R;

import java.util.List;

/**
 * 所有快递地址
 *
 */
public class ChangeAddressAdapter extends BaseAdapter{

	private Context context;
	private List<myinfo_AddessBean> list;
	
	private Handler handler;
	
	/**
	 * The list and handler are kept by reference, so changes the caller makes to the list appear
	 * once notifyDataSetChanged is called.
	 */
	public ChangeAddressAdapter(Context context,List<myinfo_AddessBean> list,
			Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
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
		final ViewHolder holder;
		// A null convertView means no row is available for reuse; otherwise the holder stored in
		// the row's tag is reused and its views are only refilled below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.change_address_listview, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			
			holder.change_address_listview_name = (TextView) convertView.findViewById(R.id.change_address_listview_name);
			holder.change_address_listview_phone = (TextView) convertView.findViewById(R.id.change_address_listview_phone);
			holder.change_address_listview_address = (TextView) convertView.findViewById(R.id.change_address_listview_address);
			
			holder.linear_change_address_listview_selected = (LinearLayout) convertView.findViewById(R.id.linear_change_address_listview_selected);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			holder.change_address_listview_name.setText(list.get(position).getName()); 
			holder.change_address_listview_phone.setText(list.get(position).getPhone());
			holder.change_address_listview_address.setText(list.get(position).getAddess());
			
			// The listener is replaced on every bind because a recycled row may have shown another
			// position; the final position is captured so the click reports the entry this row
			// currently shows.
			holder.linear_change_address_listview_selected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// obtainMessage(2) takes a pooled message with what set to 2, and the bean
					// travels in obj for the receiver.
					Message msg = handler.obtainMessage(2);
					msg.obj = list.get(position);
					handler.sendMessage(msg);
				}
			});
		return convertView;
	}
	
	/**
	 * Caches a row's child views so findViewById runs once per inflated row rather than on every
	 * rebind.
	 */
	static class ViewHolder{
		
		TextView  change_address_listview_name;
		TextView  change_address_listview_phone;
		TextView  change_address_listview_address;
		
		LinearLayout linear_change_address_listview_selected; 
	}

}
