/*
 * Binds a list of HuodongPersons to rows showing username, time and phone, reusing inflated rows
 * through a ViewHolder kept in the view tag. Each bind also attaches a click listener to the phone
 * text. A tap places a call to that person's number, or shows a toast when the number is unusable.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Bean.HuodongPersons;
import com.example.citiescheap.R;

import java.util.List;

public class HuodongPersonsAdapter extends BaseAdapter {

	private List<HuodongPersons> list;
	private Context context;
	
	public HuodongPersonsAdapter(Context context,List<HuodongPersons> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.huodong_persons_listview, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.huodong_persons_listview_username = (TextView) convertView.findViewById(R.id.huodong_persons_listview_username);
			holder.huodong_persons_listview_time = (TextView) convertView.findViewById(R.id.huodong_persons_listview_time);
			holder.huodong_persons_listview_phone = (TextView) convertView.findViewById(R.id.huodong_persons_listview_phone);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HuodongPersons persons = list.get(position);
		// A field that is null or reads "null" after trimming is not written, so its TextView
		// is cleared instead.
		if (persons != null) {
			if (persons.getUsername() != null
					&& !persons.getUsername().trim().equals("null"))
				holder.huodong_persons_listview_username.setText(persons.getUsername());
			else
				holder.huodong_persons_listview_username.setText("");
			if (persons.getTime() != null
					&& !persons.getTime().trim().equals("null"))
				holder.huodong_persons_listview_time.setText(persons.getTime());
			else
				holder.huodong_persons_listview_time.setText("");
			if (persons.getPhone() != null
					&& !persons.getPhone().trim().equals("null"))
				holder.huodong_persons_listview_phone.setText(persons.getPhone());
			else
				holder.huodong_persons_listview_phone.setText("");
			
		}
		// A new listener is attached on every bind, replacing the one left from the row's previous
		// position. It captures position, so a tap reads the list at that index when tapped rather
		// than the text shown.
		holder.huodong_persons_listview_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the display code above, an empty or blank phone is also rejected here, so
				// a blank number never reaches the call intent and shows the error toast instead.
				if (list.get(position).getPhone()!=null && !list.get(position).getPhone().trim().equals("") && !list.get(position).getPhone().trim().equals("null")) {
					// ACTION_CALL starts the call directly instead of opening the dialer, which on
					// Android requires the CALL_PHONE permission. The number is appended to the
					// tel: scheme unchanged.
					Intent intent = new Intent(Intent.ACTION_CALL);   
					Uri data = Uri.parse("tel:"+list.get(position).getPhone());   
					intent.setData(data);   
					context.startActivity(intent);
				}else {
					Toast.makeText(context, "数据异常,请联系技术人员!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView huodong_persons_listview_username;
		TextView huodong_persons_listview_time;
		TextView huodong_persons_listview_phone;
	}

}
