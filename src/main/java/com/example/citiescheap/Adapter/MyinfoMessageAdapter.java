/*
 * Binds goods-message rows showing the entry's bitmap and name, the old and group prices with 元, a
 * latest-message count, and sold and stock counts with 件. The boo flag sets the visibility of each
 * row's remove button. A remove tap deletes that entry from the caller's list, clears boo and
 * refreshes, so the buttons hide.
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

import com.example.citiescheap.Bean.myinfo_MessageBoxBean;
import com.example.citiescheap.R;

import java.util.List;

public class MyinfoMessageAdapter extends BaseAdapter {
	private Context context;
	private List<myinfo_MessageBoxBean> list;
	/**
	 * Remove-button visibility flag: set by the constructor and cleared by the first removal.
	 */
	private boolean boo;

	public MyinfoMessageAdapter(Context context,List<myinfo_MessageBoxBean> list,boolean boo)
	{
		this.context=context;
		// The reference is kept, not copied, so removals in getView also change the caller's list.
		this.list=list;
		this.boo=boo;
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
		ViewHolder holder =null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.view_myinfo_message, null);
			holder=new ViewHolder();
			convertView.setTag(holder);
			holder.Imag_MyInfo_Message_Pic=(ImageView)convertView.findViewById(R.id.Imag_MyInfo_Message_Pic);
			holder.Imag_View_Myinfo_Remove=(ImageView)convertView.findViewById(R.id.Imag_View_Myinfo_Remove);
			holder.Imag_MyInfo_Message_buy=(TextView)convertView.findViewById(R.id.Imag_MyInfo_Message_buy);
			holder.Imag_MyInfo_Message_huifu=(TextView)convertView.findViewById(R.id.Imag_MyInfo_Message_huifu);
			holder.Text_MyInfo_Message_Name=(TextView)convertView.findViewById(R.id.Text_MyInfo_Message_Name);
			holder.Text_MyInfo_Message_Yuan=(TextView)convertView.findViewById(R.id.Text_MyInfo_Message_Yuan);
			holder.Text_MyInfo_Message_Tuan=(TextView)convertView.findViewById(R.id.Text_MyInfo_Message_Tuan);
			holder.Text_MyInfo_Message_messageNum=(TextView)convertView.findViewById(R.id.Text_MyInfo_Message_messageNum);
			holder.Text_MyInfo_Message_Yishou=(TextView)convertView.findViewById(R.id.Text_MyInfo_Message_Yishou);
			holder.Text_MyInfo_Message_Kucun=(TextView)convertView.findViewById(R.id.Text_MyInfo_Message_Kucun);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		holder.Imag_MyInfo_Message_Pic.setBackgroundDrawable(new BitmapDrawable(list.get(position).getBitm()));
		holder.Text_MyInfo_Message_Name.setText(list.get(position).getGoodsName());
		holder.Text_MyInfo_Message_Yuan.setText(list.get(position).getGoodsOldPrice()+"元");
		holder.Text_MyInfo_Message_Tuan.setText(list.get(position).getGoodsTuanPrice()+"元");
		// For example, a count of 2 shows as 最新消息:2.
		holder.Text_MyInfo_Message_messageNum.setText("最新消息:"+list.get(position).getGoodsMessageNum());
		// Sold and stock counts both get the 件 suffix, e.g. 5 sold and 20 left show as 5件 and 20件.
		holder.Text_MyInfo_Message_Yishou.setText(list.get(position).getGoodsBuyNum()+"件");
		holder.Text_MyInfo_Message_Kucun.setText(list.get(position).getGoodsHaveNum()+"件");
		if (boo) {
			holder.Imag_View_Myinfo_Remove.setVisibility(View.VISIBLE);
		}else {
			holder.Imag_View_Myinfo_Remove.setVisibility(View.GONE);
		}
		holder.Imag_MyInfo_Message_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
			
		// The listener is replaced on each bind, so it removes the position this view was last
		// bound to. notifyDataSetChanged then rebinds the rows and replaces any stale positions.
		holder.Imag_View_Myinfo_Remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With boo false before the rebind, every row hides its remove button after one
				// removal. Since only the constructor sets boo, showing the buttons again requires
				// a new adapter.
				boo=false;
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
		}
	/**
	 * Holds each row's child views. It is attached as the view's tag at inflation so recycled rows
	 * skip the findViewById lookups.
	 */
	static class ViewHolder{
		ImageView Imag_MyInfo_Message_Pic;
		ImageView Imag_View_Myinfo_Remove;
		TextView Imag_MyInfo_Message_buy;
		TextView Imag_MyInfo_Message_huifu;
		TextView Text_MyInfo_Message_Name;
		TextView Text_MyInfo_Message_Yuan;
		TextView Text_MyInfo_Message_Tuan;
		TextView Text_MyInfo_Message_messageNum;
		TextView Text_MyInfo_Message_Yishou;
		TextView Text_MyInfo_Message_Kucun;
	}
}
