/*
 * Shows the goods of an order in order_goods_listview rows, with pictures loaded by the shared
 * Tools.imageLoader. The adapter works on its own copy of the list passed in, so later changes to
 * the caller's list are not seen. Each picture load reports back to one
 * AnimateFirstDisplayListener. It fades an image in only the first time its URI finishes loading
 * in the process. Later loads of the same URI, such as when a row scrolls back, appear without
 * animation.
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

import com.example.citiescheap.Bean.orderGoodsBean;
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

/**
 * 订单中的商品列表，图片用Universal-Image-Loader加载
 */
public class MyOrderGoodsAdapter extends BaseAdapter {
	
	private Context context;
	private List<orderGoodsBean> list;
	private DisplayImageOptions options;// ListView中的图片显示选项
	/**
	 * There is one listener per adapter, but the URIs it remembers live in a static list shared by
	 * all adapters.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public MyOrderGoodsAdapter(Context context,List<orderGoodsBean> list,DisplayImageOptions options){
		this.context=context;
		// A new ArrayList filled from the argument, so adding to or removing from the caller's
		// list does not change these rows. The beans themselves are still shared.
		this.list=new ArrayList<orderGoodsBean>();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.order_goods_listview,null);
			holder=new ViewHolder();
			convertView.setTag(holder);
			//图片
			holder.order_goods_listview_picture=(ImageView) convertView.findViewById(R.id.order_goods_listview_picture);
			//名称
			holder.order_goods_listview_name=(TextView) convertView.findViewById(R.id.order_goods_listview_name);
			//价格
			holder.order_goods_listview_price=(TextView) convertView.findViewById(R.id.order_goods_listview_price);
			//数量
			holder.order_goods_listview_num=(TextView) convertView.findViewById(R.id.order_goods_listview_num);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		//图片
		Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue)+list.get(position).getOrdergoodsPicture(), holder.order_goods_listview_picture, options, animateFirstListener);
		//名称
		holder.order_goods_listview_name.setText(list.get(position).getOrdergoodsName());
		//价格
		holder.order_goods_listview_price.setText(list.get(position).getOrdergoodsPrice());
		//数量
		if(list.get(position).getOrdergoodsNum()==null||list.get(position).getOrdergoodsNum().equals("")||list.get(position).getOrdergoodsNum().equals("null")){
			holder.order_goods_listview_num.setText("1");
		}else{
			holder.order_goods_listview_num.setText(list.get(position).getOrdergoodsNum());
		}
		
		return convertView;
	}
	static class ViewHolder{
		//图片
		ImageView order_goods_listview_picture;
		//名称
		TextView order_goods_listview_name;
		//价格
		TextView order_goods_listview_price;
		//数量
		TextView order_goods_listview_num;
	}
	
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the URIs already seen persist across adapter instances, and
		 * each add or lookup on the list is serialized.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Null bitmaps are skipped and not recorded, so a later load of the same URI that
			// yields a bitmap still fades in.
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

}
