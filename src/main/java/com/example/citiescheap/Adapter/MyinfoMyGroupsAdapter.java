/*
 * Fills each row of a group-order list with one order's status text, total item count, order
 * number and total price, plus a nested ListView of that order's goods. Rows are inflated once and
 * then reused through a ViewHolder stored as the view tag, so every field and visibility is set
 * again on each bind. Clicks go back to the owning MyGroups fragment: the remove icon stores the
 * row position on it and calls removeList, the order number swaps a DetailsRecord fragment into
 * fragment_Show, and a goods row starts GroupGoodsDetailsActivity.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Activity.GroupGoodsDetailsActivity;
import com.example.citiescheap.Bean.myinfo_MyGroupsBean;
import com.example.citiescheap.Bean.orderGoodsBean;
import com.example.citiescheap.Fragment.MyInfoPack.Details.DetailsRecord;
import com.example.citiescheap.Fragment.MyInfoPack.MyGroups;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyinfoMyGroupsAdapter extends BaseAdapter {

	private Context context;
	private List<myinfo_MyGroupsBean> list;
	/**
	 * Set only in the constructor; when true every row shows its remove icon, when false every row
	 * hides it.
	 */
	private boolean boo;

	public MyinfoMyGroupsAdapter(MyGroups mygroup,
			List<myinfo_MyGroupsBean> list, boolean boo) {
		this.context = mygroup.getActivity();
		// Copies the caller's list, so later edits to the caller's list never reach this adapter.
		this.list = new ArrayList<myinfo_MyGroupsBean>();
		this.list.addAll(list);
		this.boo = boo;
		this.mygroup = mygroup;
		// Built once and shared by every nested goods adapter created in getView; a corner radius
		// of 0 leaves bitmaps with square corners.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	private DisplayImageOptions options;
	MyGroups mygroup;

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
		ListView List_View_MyGroup_Goods;
		TextView Text_View_MyGroup_orderTag;
		TextView Text_View_MyGroup_SumNum;
		TextView Text_View_MyGroup_orderNo;
		TextView Text_View_MyGroup_SumPrice;
		TextView Text_View_MyGroup_Button_2;
		TextView Text_View_MyGroup_Button_3;
		ImageView Imag_View_MyGroupo_remove;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// Captured for the listeners below; the nested goods listener needs it because its own
		// position parameter shadows this one.
		final int positiona = position;
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_myinfo_mygroups,
					null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.Imag_View_MyGroupo_remove = (ImageView) convertView
					.findViewById(R.id.Imag_View_MyGroupo_remove);
			holder.Text_View_MyGroup_orderTag = (TextView) convertView
					.findViewById(R.id.Text_View_MyGroup_orderTag);
			holder.Text_View_MyGroup_SumNum = (TextView) convertView
					.findViewById(R.id.Text_View_MyGroup_SumNum);
			holder.Text_View_MyGroup_orderNo = (TextView) convertView
					.findViewById(R.id.Text_View_MyGroup_orderNo);
			holder.Text_View_MyGroup_SumPrice = (TextView) convertView
					.findViewById(R.id.Text_View_MyGroup_SumPrice);
			holder.Text_View_MyGroup_Button_2 = (TextView) convertView
					.findViewById(R.id.Text_View_MyGroup_Button_2);
			holder.Text_View_MyGroup_Button_3 = (TextView) convertView
					.findViewById(R.id.Text_View_MyGroup_Button_3);
			holder.List_View_MyGroup_Goods = (ListView) convertView
					.findViewById(R.id.List_View_MyGroup_Goods);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both buttons are set in every branch because a recycled row may still carry another
		// order's visibility. The first two tag texts show button 2, the third shows button 3, and
		// any other tag hides both; a null tag throws NullPointerException at equals.
		if (list.get(position).getOrderTag().equals("待支付")
				|| list.get(position).getOrderTag().equals("未消费")) {
			holder.Text_View_MyGroup_Button_2.setVisibility(View.VISIBLE);
			holder.Text_View_MyGroup_Button_3.setVisibility(View.GONE);
		} else {
			if (list.get(position).getOrderTag().equals("已送货未评价")) {
				holder.Text_View_MyGroup_Button_3.setVisibility(View.VISIBLE);
				holder.Text_View_MyGroup_Button_2.setVisibility(View.GONE);
			} else {
				holder.Text_View_MyGroup_Button_2.setVisibility(View.GONE);
				holder.Text_View_MyGroup_Button_3.setVisibility(View.GONE);
			}
		}
		holder.Text_View_MyGroup_orderTag.setText(list.get(position)
				.getOrderTag());
		// Quantities are strings parsed with Integer.valueOf: quantities "2" and "3" show 5, an
		// empty goods list shows 0, and a non-numeric quantity throws NumberFormatException.
		int a = 0;
		for (int i = 0; i < list.get(position).getOrdgoodslist().size(); i++) {
			a += Integer.valueOf(list.get(position).getOrdgoodslist().get(i)
					.getOrdergoodsNum());
		}
		holder.Text_View_MyGroup_SumNum.setText(String.valueOf(a));
		holder.Text_View_MyGroup_orderNo.setText(list.get(position)
				.getOrderNum());
		holder.Text_View_MyGroup_SumPrice.setText("￥" + list.get(position).getOrderTotal());
		if (boo) {
			holder.Imag_View_MyGroupo_remove.setVisibility(View.VISIBLE);
		} else {
			holder.Imag_View_MyGroupo_remove.setVisibility(View.GONE);
		}
		holder.Imag_View_MyGroupo_remove
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The position is stored on the fragment before removeList is called with
						// the order number.
						mygroup.positiona = positiona;
						mygroup.removeList(list.get(positiona).getOrderNum());
					}
				});

		holder.Text_View_MyGroup_orderNo
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Fragment fragment = new DetailsRecord();
						FragmentTransaction ft = mygroup
								.getFragmentManager().beginTransaction();
						Bundle bun = new Bundle();
						// The cast throws ClassCastException if the bean class does not implement
						// Serializable.
						bun.putSerializable("bean", (Serializable) list.get(positiona));
						fragment.setArguments(bun);
						// No addToBackStack call is made, so this transaction adds no back-stack
						// entry.
						ft.replace(R.id.fragment_Show, fragment);
						ft.commit();
					}
				});
		// A fresh goods adapter is built on every bind, so a recycled row always shows the current
		// order's goods.
		MyOrderGoodsAdapter adapter = new MyOrderGoodsAdapter(context, list
				.get(positiona).getOrdgoodslist(), options);
		holder.List_View_MyGroup_Goods.setAdapter(adapter);
		Tools.setListViewHeightBasedOnChildren(holder.List_View_MyGroup_Goods);
		holder.List_View_MyGroup_Goods
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(context,
								GroupGoodsDetailsActivity.class);
						// The inner position picks the goods item and positiona picks the order.
						intent.putExtra("goodsID", list.get(positiona)
								.getOrdgoodslist().get(position).getOrdergoodsCodnum());
						intent.putExtra("typeT", "1");
						intent.putExtra("isGoodsList", 1);
						context.startActivity(intent);
					}
				});
		return convertView;
	}
}
