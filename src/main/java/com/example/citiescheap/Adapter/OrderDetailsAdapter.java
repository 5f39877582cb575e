/*
 * Shows the goods lines of one order, one row per OrderBean, with a picture, name, price and
 * original price. Pictures load through the shared Tools.imageLoader. Its listener fades a picture
 * in only the first time its URL finishes loading. The record of shown URLs is static, so each URL
 * fades in once across all instances of this adapter while the process lives.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Bean.OrderBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {
	private List<OrderBean> list;
	private LayoutInflater inflater;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ViewHodler hodler;

	public OrderDetailsAdapter(Context context, List<OrderBean> list,
			ListView listview) {
		this.context = context;
		// Keeps the caller's list itself rather than a copy, so changes to it appear on the next
		// refresh.
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		hodler = new ViewHodler();
		if (arg1 == null) {
			arg1 = inflater.inflate(R.layout.order_datails_listview, null);
			hodler.order_datails_listview_img = (ImageView) arg1
					.findViewById(R.id.order_datails_listview_img);
			hodler.order_datails_listview_name = (TextView) arg1
					.findViewById(R.id.order_datails_listview_name);
			hodler.order_datails_listview_price = (TextView) arg1
					.findViewById(R.id.order_datails_listview_price);
			hodler.order_datails_listview_orgprice = (TextView) arg1
					.findViewById(R.id.order_datails_listview_orgprice);
			arg1.setTag(hodler);
		} else {
			hodler = (ViewHodler) arg1.getTag();
		}
		// With no figure, the row shows the bundled logo as its background. Otherwise the image
		// URL is the servicePictrue string resource followed by the figure value, for example the
		// prefix plus "a.jpg".
		if (list.get(arg0).getFigure() == null) {
			hodler.order_datails_listview_img
					.setBackgroundResource(R.drawable.logo_100);
		} else {
			
			Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue)+list.get(arg0).getFigure(),
					hodler.order_datails_listview_img, options,
					animateFirstListener);
		}
		hodler.order_datails_listview_name.setText(list.get(arg0).getCommodity());
		// Both prices get a fixed unit suffix; for example, a price of 12.5 shows as "12.5元".
		hodler.order_datails_listview_price.setText(list.get(arg0).getPrice()+"元");
		hodler.order_datails_listview_orgprice.setText(list.get(arg0).getOrgprice()+"元");
		
		// The original price is hidden in both branches. When the trimmed type equals the literal,
		// it is INVISIBLE and keeps its space; for any other or null type, it is GONE and the row
		// closes up.
		if(list.get(arg0).getType()!=null&&list.get(arg0).getType().trim().equals("团购")){
			hodler.order_datails_listview_orgprice.setVisibility(View.INVISIBLE);
		}else{
			hodler.order_datails_listview_orgprice.setVisibility(View.GONE);
		}
		return arg1;
	}

	public class ViewHodler {
		ImageView order_datails_listview_img;
		TextView order_datails_listview_name, order_datails_listview_price,order_datails_listview_orgprice;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every listener instance and safe to update
		 * from several loads. Entries are never removed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A load that yields no bitmap is skipped without being recorded, so that URL can
			// still fade in after a later successful load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades in over 500 ms only on the first completed load of a URI; later
					// displays of the same URI appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

	}
}
