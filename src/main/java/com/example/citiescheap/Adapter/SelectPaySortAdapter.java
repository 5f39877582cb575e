/*
 * Builds one row per OrderCoupon in a payment selection list, showing seller name, order number,
 * formatted total, an optional postage block and a nested ListView of that order's coupons. Each
 * row's coupon list gets its own SelectPayCouponAdapter. That adapter receives the whole order
 * list, that order's coupons, the shared Handler, the seller code and the total, so coupon choices
 * travel through that Handler rather than through this adapter. Rows are recycled through a
 * ViewHolder kept as the inflated view's tag.
 */
package com.example.citiescheap.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.citiescheap.Bean.OrderCoupon;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SelectPaySortAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	ViewHolder holder;
	private Context context;
	private List<OrderCoupon> list;
	private Handler handler;

	public SelectPaySortAdapter(Context context, List<OrderCoupon> list,
			ListView listview, Handler handler) {
		this.context = context;
		this.list = list;
		// The Handler is kept only to hand on to each nested coupon adapter.
		this.handler = handler;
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

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// 复用convertView
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_pay_listview, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.select_pay_listview_seller = (TextView) convertView
					.findViewById(R.id.select_pay_listview_seller);
			holder.select_pay_listview_coupons = (ListView) convertView
					.findViewById(R.id.select_pay_listview_coupons);
			holder.select_pay_listview_orderno = (TextView) convertView
					.findViewById(R.id.select_pay_listview_orderno);
			holder.select_pay_listview_price = (TextView) convertView
					.findViewById(R.id.select_pay_listview_price);
			holder.select_pay_listview_postage = (TextView) convertView
					.findViewById(R.id.select_pay_listview_postage);
			holder.linear_select_pay_listview_postage =(LinearLayout) convertView
					.findViewById(R.id.linear_select_pay_listview_postage);
			holder.select_pay_listview_divider = convertView
					.findViewById(R.id.select_pay_listview_divider);
			holder.Relative_Pay_List_YouHui = (RelativeLayout) convertView
					.findViewById(R.id.Relative_Pay_List_YouHui);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderCoupon bean = list.get(position);
		// For a null entry nothing is rebound, so the row keeps whatever it displayed before.
		// Server strings here may hold the literal text "null", which is shown as empty just like
		// a Java null.
		if (bean != null) {
			if (bean.getSellername() != null
					&& !bean.getSellername().trim().equals("null"))
				holder.select_pay_listview_seller.setText(bean.getSellername());
			else
				holder.select_pay_listview_seller.setText("");
			if (bean.getOrderNo() != null
					&& !bean.getOrderNo().trim().equals("null"))
				holder.select_pay_listview_orderno.setText(bean.getOrderNo());
			else
				holder.select_pay_listview_orderno.setText("");
			// The empty string is excluded because Double.parseDouble would throw on it; any other
			// non-numeric text still throws NumberFormatException out of getView. Example: "12.5"
			// is shown as "￥ 12.50".
			if (bean.getTotal() != null
					&& !bean.getTotal().trim().equals("null")
					&& !bean.getTotal().trim().equals("")) {
				double total = Double.parseDouble(bean.getTotal());
				holder.select_pay_listview_price.setText("￥ "
						+ String.format("%.2f", total));
			} else {
				holder.select_pay_listview_price.setText("");
			}
			// Postage is shown only when isneedeliver trims to "1". A missing or blank postage
			// then shows "￥ 0.0", and a present value is not reformatted, so "8" shows as "￥ 8".
			if (bean.getIsneedeliver() != null
					&& bean.getIsneedeliver().trim().equals("1")) {
				holder.linear_select_pay_listview_postage.setVisibility(View.VISIBLE);
				if (bean.getPostage() != null
						&& !bean.getPostage().trim().equals("")
						&& !bean.getPostage().trim().equals("null"))
					holder.select_pay_listview_postage.setText("￥ "
							+ bean.getPostage());
				else
					holder.select_pay_listview_postage.setText("￥ 0.0");
			} else {
				holder.linear_select_pay_listview_postage.setVisibility(View.GONE);
				holder.select_pay_listview_postage.setText("");
			}

			// A fresh coupon adapter is built on every bind, so a recycled row never shows another
			// order's coupons.
			if (bean.getCoupons() != null && bean.getCoupons().size() > 0) {
				holder.select_pay_listview_coupons.setVisibility(View.VISIBLE);

				SelectPayCouponAdapter adapter = new SelectPayCouponAdapter(
						context, list, bean.getCoupons(), handler,
						bean.getSellercodnum(), bean.getTotal());
				holder.select_pay_listview_coupons.setAdapter(adapter);
				// Runs after setAdapter so it works with the coupon rows just attached.
				Tools.setListViewHeightBasedOnChildren(holder.select_pay_listview_coupons);
			} else {
				// Clearing the adapter as well as hiding the list drops the previous order's
				// coupons from a recycled row.
				holder.select_pay_listview_coupons.setAdapter(null);
				holder.select_pay_listview_coupons.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row; the divider and
	 * Relative_Pay_List_YouHui are looked up but not changed in getView.
	 */
	static class ViewHolder {
		TextView select_pay_listview_seller;
		ListView select_pay_listview_coupons;
		TextView select_pay_listview_orderno;
		TextView select_pay_listview_price;
		TextView select_pay_listview_postage;
		LinearLayout linear_select_pay_listview_postage;
		View select_pay_listview_divider;
		RelativeLayout Relative_Pay_List_YouHui;
	}
}
