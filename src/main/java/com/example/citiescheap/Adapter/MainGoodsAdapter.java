/*
 * Binds a list of GoodsInfoBean goods to rows with a picture, name, brief, current price, optional
 * old price and browse count, reusing rows through a holder in the view tag. Pictures load through
 * the shared Tools.imageLoader from the servicePictrue prefix plus the goods' picture path, and
 * fade in the first time each URI is shown. The public isGoodsList field, set from outside, turns
 * the old price off for every row.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.GoodsInfoBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 主页数据适配器
 */
public class MainGoodsAdapter extends BaseAdapter {
	/**
	 * Value 1 hides the old price on all rows. Any other value, including the default 0, shows it
	 * when it differs from the current price.
	 */
	public int isGoodsList;
	private Context context;
	private List<GoodsInfoBean> list;
	private LayoutInflater inflater;
	private int isFirst = 0;
	/**
	 * Overwritten on each getView call and only used within that call.
	 */
	private ViewHodler hodler;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public MainGoodsAdapter(Context context, List<GoodsInfoBean> list,
			DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.options = options;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		hodler = new ViewHodler();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_goods_info_main, null);
			hodler.Imag_View_Goods_Main = (ImageView) convertView
					.findViewById(R.id.Imag_View_Goods_Main);
			hodler.Text_View_Goods_Main_Name = (TextView) convertView
					.findViewById(R.id.Text_View_Goods_Main_Name);
			hodler.Text_View_Goods_Main_Berif = (TextView) convertView
					.findViewById(R.id.Text_View_Goods_Main_Berif);

			hodler.Text_ViewGoodsMain_NowPrice = (TextView) convertView
					.findViewById(R.id.Text_ViewGoodsMain_NowPrice);
			hodler.Text_ViewGoodsMain_OldPrice = (TextView) convertView
					.findViewById(R.id.Text_ViewGoodsMain_OldPrice);
			hodler.Text_ViewGoodsMain_Sum = (TextView) convertView
					.findViewById(R.id.Text_ViewGoodsMain_Sum);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// The load is started on every bind for the reused image view, replacing whatever URI that
		// view was showing.
		Tools.imageLoader.displayImage(
				context.getString(R.string.servicePictrue)
						+ list.get(position).getGoodsPictrue(),
				hodler.Imag_View_Goods_Main, options, animateFirstListener);
		hodler.Text_View_Goods_Main_Name
				.setText(list.get(position).getGoodsName());

		// A brief that is null, the string "null" or a single apostrophe shows as empty text.
		if (list.get(position).getGoodsBeif() == null
				|| list.get(position).getGoodsBeif().equals("null")
				|| list.get(position).getGoodsBeif().equals("'")) {
			hodler.Text_View_Goods_Main_Berif.setText("");
		} else {
			hodler.Text_View_Goods_Main_Berif.setText(list.get(position)
					.getGoodsBeif().equals("null") ? "" : list.get(position)
					.getGoodsBeif());
		}
		hodler.Text_ViewGoodsMain_NowPrice.setText(list.get(position)
				.getGoodsNowPrice() + "元");
		if (isGoodsList == 1) {
			hodler.Text_ViewGoodsMain_OldPrice.setVisibility(View.GONE);
		} else {
			// Prices are compared as strings, so "10" and "10.0" count as different and both are
			// shown. The old price is hidden when it is null, empty or textually equal to the
			// current one.
			if (list.get(position).getGoodsOldPrice() == null
					|| list.get(position).getGoodsOldPrice().equals("")
					|| list.get(position).getGoodsOldPrice()
							.equals(list.get(position).getGoodsNowPrice())) {
				hodler.Text_ViewGoodsMain_OldPrice.setVisibility(View.GONE);
			} else {
				// a recycled row may have hidden the old price before
				hodler.Text_ViewGoodsMain_OldPrice.setVisibility(View.VISIBLE);
				hodler.Text_ViewGoodsMain_OldPrice.setText(list.get(position)
						.getGoodsOldPrice() + "元");
			}
		}
		hodler.Text_ViewGoodsMain_Sum.setText("已浏览"
				+ list.get(position).getGoodsBrowse());
		return convertView;
	}

	/**
	 * Uses the same first-display fade as the review adapter, but its static URI list belongs to
	 * this class. Images already faded in by another adapter class still fade in here.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public class ViewHodler {
		ImageView Imag_View_Goods_Main;
		TextView Text_View_Goods_Main_Name;
		TextView Text_View_Goods_Main_Berif;
		TextView Text_ViewGoodsMain_NowPrice;
		TextView Text_ViewGoodsMain_OldPrice;
		TextView Text_ViewGoodsMain_Sum;
	}

}
