/*
 * Binds payment records to rows showing name, time, price, type and a second sort field, with a
 * remove icon whose visibility is fixed by the constructor flag. A remove click hands the record's
 * payment order number to the owning PayRecord fragment's removeList and then stores the row
 * position on that fragment.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.myinfo_payBean;
import com.example.citiescheap.Fragment.MyInfoPack.PayRecord;
import com.example.citiescheap.R;

import java.util.List;

public class MyinfoPayAdapter extends BaseAdapter {

	private Context context;
	private List<myinfo_payBean> list;
	private boolean boo;
	/**
	 * Owning fragment; provides the Context and receives remove requests.
	 */
	private PayRecord pay;

	public MyinfoPayAdapter(PayRecord pay, List<myinfo_payBean> list,
			boolean boo) {
		this.context = pay.getActivity();
		// Held by reference, so the fragment's edits show after notifyDataSetChanged.
		this.list = list;
		this.boo = boo;
		this.pay = pay;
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
		TextView Text_View_MyInfo_Pay_name;
		TextView Text_View_MyInfo_Pay_time;
		TextView Text_View_MyInfo_Pay_price;
		TextView Text_View_MyInfo_Pay_sort;
		TextView Text_View_MyInfo_Pay_dsort;
		ImageView Imag_View_Pay_Remove;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// The ViewHolder saved as the view tag lets reused rows skip the findViewById lookups.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_myinfo_pay, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Text_View_MyInfo_Pay_name = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_Pay_name);
			holder.Text_View_MyInfo_Pay_time = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_Pay_time);
			holder.Text_View_MyInfo_Pay_price = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_Pay_price);
			holder.Text_View_MyInfo_Pay_sort = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_Pay_sort);
			holder.Text_View_MyInfo_Pay_dsort = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_Pay_dsort);
			holder.Imag_View_Pay_Remove = (ImageView) convertView
					.findViewById(R.id.Imag_View_Pay_Remove);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null time and the literal text "null" are both treated as absent and shown as empty text.
		if (list.get(position).getPayTime() != null
				&& !list.get(position).getPayTime().equals("null")) {
			holder.Text_View_MyInfo_Pay_time.setText(list.get(position)
					.getPayTime());
		} else {
			holder.Text_View_MyInfo_Pay_time.setText("");
		}
		holder.Text_View_MyInfo_Pay_name.setText(list.get(position).getPayName());
		// Price and type get fixed text prefixes; through string concatenation a null value shows
		// as the text "null".
		holder.Text_View_MyInfo_Pay_price.setText("￥"
				+ list.get(position).getPayPrice());
		holder.Text_View_MyInfo_Pay_sort.setText("类型:"
				+ list.get(position).getPaySort());
		holder.Text_View_MyInfo_Pay_dsort.setText(list.get(position)
				.getPayDDSort());
		// Set on every bind because a recycled row keeps whatever visibility it last had.
		if (boo) {
			holder.Imag_View_Pay_Remove.setVisibility(View.VISIBLE);
		} else {
			holder.Imag_View_Pay_Remove.setVisibility(View.GONE);
		}
		// position is final so the listener reads the row it was bound for; each bind replaces the
		// previous listener.
		holder.Imag_View_Pay_Remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pay.removeList(list.get(position).getPayOrderNo());
				pay.positiona = position;
			}
		});
		return convertView;
	}
}
