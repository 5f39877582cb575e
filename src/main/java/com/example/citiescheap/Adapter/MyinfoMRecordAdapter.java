/*
 * Binds purchase-record rows for the MyRecord fragment, showing the entry's bitmap and name, the
 * item count as 共N件商品, the total as 合计:￥price, and a time string. The boo flag sets the remove
 * button's visibility on every row. A remove tap leaves the list unchanged: it passes the entry's
 * order number to MyRecord.removeList and stores the tapped position in MyRecord.positiona. Any
 * removal and refresh are left to the fragment.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.myinfo_payBean;
import com.example.citiescheap.Fragment.MyInfoPack.MyRecord;
import com.example.citiescheap.R;

import java.util.List;

public class MyinfoMRecordAdapter extends BaseAdapter {
	private Context context;
	private List<myinfo_payBean> list;
	private boolean boo;
	private MyRecord myrecord;

	public MyinfoMRecordAdapter(MyRecord myrecord,List<myinfo_payBean> list,
			boolean boo) {
		// The context comes from the fragment's activity, so the adapter must be built while the
		// fragment is attached. Otherwise getActivity returns null and inflation in getView fails.
		this.context = myrecord.getActivity();
		this.list = list;
		this.boo = boo;
		this.myrecord=myrecord;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing on size.
		return list==null?0:list.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_myinfo_myrecord, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Imag_View_MyInfo_MyRecord = (ImageView) convertView
					.findViewById(R.id.Imag_View_MyInfo_MyRecord);
			holder.Imag_View_MyRecode_Remove = (ImageView) convertView
					.findViewById(R.id.Imag_View_MyRecode_Remove);
			holder.Text_View_MyInfo_Myecord_Name = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_Myecord_Name);
			holder.Text_View_MyInfo_Myecord_1 = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_Myecord_1);
			holder.Text_View_MyInfo_Myecord_2 = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_Myecord_2);
			holder.Text_View_MyInfo_Myecord_3 = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_Myecord_3);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.Imag_View_MyInfo_MyRecord.setBackgroundDrawable(new BitmapDrawable(list.get(position).getBitm()));
		holder.Text_View_MyInfo_Myecord_Name.setText(list.get(position).getPayName());
		// For example, a count of 3 and a price of 12.5 show as 共3件商品 and 合计:￥12.5.
		holder.Text_View_MyInfo_Myecord_1.setText("共"+list.get(position).getPayGoodsNum()+"件商品");
		holder.Text_View_MyInfo_Myecord_2.setText("合计:￥"+list.get(position).getPayPrice());
		holder.Text_View_MyInfo_Myecord_3.setText(list.get(position).getPayTime());
		if (boo) {
			holder.Imag_View_MyRecode_Remove.setVisibility(View.VISIBLE);
		} else {
			holder.Imag_View_MyRecode_Remove.setVisibility(View.GONE);
		}
		holder.Imag_View_MyRecode_Remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				myrecord.removeList(list.get(position).getPayOrderNo());
				// positiona is assigned after removeList returns, so anything removeList does
				// synchronously still sees the previously stored position.
				myrecord.positiona=position;
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView Imag_View_MyInfo_MyRecord;
		ImageView Imag_View_MyRecode_Remove;
		TextView Text_View_MyInfo_Myecord_Name;
		TextView Text_View_MyInfo_Myecord_1;
		TextView Text_View_MyInfo_Myecord_2;
		TextView Text_View_MyInfo_Myecord_3;
	}
}
