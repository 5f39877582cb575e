/*
 * Lists goods with name, price and count text in each row, reusing row views through a holder kept
 * in each view's tag. Any field whose value is missing is blanked, so a reused row does not show
 * another item's text.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.citiescheap.Bean.GoodsBean;
import com.example.citiescheap.R;

import java.util.List;

public class GroupGoodDetailsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * This and the bean field are reassigned on every getView call and only hold the row currently
	 * being bound.
	 */
	private ViewHodler hodler;
	private GoodsBean bean;
	private List<GoodsBean> list;

	public GroupGoodDetailsAdapter(Context context, List<GoodsBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call but kept only for freshly inflated rows; recycled
		// rows use the holder saved in their tag.
		hodler = new ViewHodler();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_goods_details_listview, null);
			hodler.group_goods_details_listview_name = (TextView) convertView
					.findViewById(R.id.group_goods_details_listview_name);
			hodler.group_goods_details_listview_price = (TextView) convertView
					.findViewById(R.id.group_goods_details_listview_price);
			hodler.group_goods_details_listview_count = (TextView) convertView
					.findViewById(R.id.group_goods_details_listview_count);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// A null entry skips all three fields, so a recycled row keeps the text of whichever item
		// it showed before.
		bean = list.get(position);
		if (bean != null) {
			// Each field is written only when it is non-null, non-blank and not the literal text
			// "null". Otherwise the view is cleared.
			if (bean.getName() != null && !bean.getName().trim().equals("")
					&& !bean.getName().trim().equals("null")) {
				hodler.group_goods_details_listview_name.setText(bean.getName());
			} else {
				// Writing an empty string instead of skipping the view matters because the view
				// may come from another row.
				hodler.group_goods_details_listview_name.setText("");
			}
			if (bean.getPrice() != null && !bean.getPrice().trim().equals("")
					&& !bean.getPrice().trim().equals("null")) {
				hodler.group_goods_details_listview_price.setText(bean.getPrice());
			} else {
				hodler.group_goods_details_listview_price.setText("");
			}
			if (bean.getCount() != null && !bean.getCount().trim().equals("")
					&& !bean.getCount().trim().equals("null")) {
				hodler.group_goods_details_listview_count.setText(bean.getCount());
			} else {
				hodler.group_goods_details_listview_count.setText("");
			}
		}
		return convertView;
	}

	public class ViewHodler {
		TextView group_goods_details_listview_name;
		TextView group_goods_details_listview_price;
		TextView group_goods_details_listview_count;
	}
}
