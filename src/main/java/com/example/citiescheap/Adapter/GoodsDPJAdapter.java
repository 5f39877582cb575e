/*
 * Binds a list of order goods into rows showing order number, picture, name, price, amount and
 * order time, and starts other screens when a row is tapped. The adapter keeps its own copy of the
 * goods list and reuses row views through a holder stored in each view's tag. Both click listeners
 * are set again on every bind, so they read the item at the row's current position. Pictures load
 * through the shared Tools.imageLoader with the options passed in, and a shared listener fades
 * each picture URI in only the first time it finishes loading.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.citiescheap.Activity.OrderDPJGoodsActivity;
import com.example.citiescheap.Activity.OrderDetailsActivity;
import com.example.citiescheap.Activity.OrderSrdzDetailsActivity;
import com.example.citiescheap.Activity.PingJiaAddActivity;
import com.example.citiescheap.Bean.OrderGoods;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GoodsDPJAdapter extends BaseAdapter {

	/**
	 * Filled only in the constructor, so this class never adds or removes entries after
	 * construction; getView and the click listeners only read it.
	 */
	private List<OrderGoods> list;
	private Context context;
	private DisplayImageOptions options;
	/**
	 * One listener instance serves every picture load in this adapter; all of its state is the
	 * static URI record in its class.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public boolean isShow = false;

	/**
	 * Copies the caller's entries into a new ArrayList, so later adds or removals on the caller's
	 * list do not reach this adapter. The element objects themselves are shared, not copied.
	 */
	public GoodsDPJAdapter(OrderDPJGoodsActivity instanse, List<OrderGoods> list, DisplayImageOptions options) {
		this.context = instanse;
		this.list = new ArrayList<OrderGoods>();
		this.list.addAll(list);
		this.options = options;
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
		// A new row is inflated once, and its child views are looked up and cached in the holder.
		// A recycled row just fetches that holder from its tag, so setTag must run for every newly
		// inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the layout params of the row's root element are
			// not applied from a parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.order_dpj_listview, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.order_dpj_listview = (RelativeLayout) convertView.findViewById(R.id.order_dpj_listview);
			holder.order_dpj_listview_orderNo = (TextView) convertView.findViewById(R.id.order_dpj_listview_orderNo);
			holder.order_dpj_listview_button = (TextView) convertView.findViewById(R.id.order_dpj_listview_button);
			holder.order_dpj_listview_picture = (ImageView) convertView.findViewById(R.id.order_dpj_listview_picture);
			holder.order_dpj_listview_name = (TextView) convertView.findViewById(R.id.order_dpj_listview_name);
			holder.order_dpj_listview_price = (TextView) convertView.findViewById(R.id.order_dpj_listview_price);
			holder.order_dpj_listview_num = (TextView) convertView.findViewById(R.id.order_dpj_listview_num);
			holder.order_dpj_listview_time = (TextView) convertView.findViewById(R.id.order_dpj_listview_time);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.order_dpj_listview_orderNo.setText(list.get(position).getOrderNo());
		// The picture URL is the server prefix string resource with the item's figure value
		// appended directly, with no separator or trimming added.
		Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue) + list.get(position).getFigure(),
				holder.order_dpj_listview_picture, options, animateFirstListener);
		holder.order_dpj_listview_name.setText(list.get(position).getCommodity());
		holder.order_dpj_listview_price.setText(list.get(position).getPrice());
		holder.order_dpj_listview_num.setText(String.valueOf(list.get(position).getAmount()));
		holder.order_dpj_listview_time.setText(list.get(position).getOrdertime());

		// This listener is replaced on every bind and captures this call's position, so a recycled
		// row opens the item it now shows. The item is read from the adapter's list at click time.
		holder.order_dpj_listview_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PingJiaAddActivity.class);
				intent.putExtra("GoodsID", list.get(position).getGoodscodnum()); // 商品的GoodsID
				intent.putExtra("orderNo", list.get(position).getOrderNo()); // 订单的orderNo
				context.startActivity(intent);
			}
		});
		holder.order_dpj_listview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a non-null type equal to the literal here opens the custom-order detail
				// screen. A null or any other type goes to the general order detail screen, which
				// then receives a null type extra when the type is null. Both paths pass the order
				// number, the type and the fixed tag 3.
				if (list.get(position).getType() != null && list.get(position).getType().equals("私人订制")) {
					Intent intent = new Intent(context, OrderSrdzDetailsActivity.class);
					intent.putExtra("orderNo", list.get(position).getOrderNo());
					intent.putExtra("type", list.get(position).getType());
					intent.putExtra("tag", 3);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, OrderDetailsActivity.class);
					intent.putExtra("orderNo", list.get(position).getOrderNo());
					intent.putExtra("type", list.get(position).getType());
					intent.putExtra("tag", 3);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView order_dpj_listview_orderNo;
		ImageView order_dpj_listview_picture;
		TextView order_dpj_listview_name;
		TextView order_dpj_listview_price;
		TextView order_dpj_listview_num;
		TextView order_dpj_listview_time;
		TextView order_dpj_listview_button;
		RelativeLayout order_dpj_listview;
	}
	
	/**
	 * Its only state is the static set of URIs already faded in, which every instance of this
	 * class shares.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one record of URIs is shared process-wide and each add or
		 * contains call is serialized. Entries are only ever added, so a URI fades in just once
		 * while the process lives.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips both the fade and the record, so the next successful load of
			// that URI still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The match is on the full URI string, so the same picture reached through a
				// different URI counts as new and fades again.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
