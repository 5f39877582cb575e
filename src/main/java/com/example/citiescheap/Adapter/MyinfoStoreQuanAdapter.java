/*
 * Lists coupon types, one row each, in a BaseAdapter. Each row has an image loaded from the
 * servicePictrue prefix plus the coupon's image path, the name, and labelled counts for total,
 * remaining, used and unused. Rows are recycled through a ViewHodler kept in the view's tag. The
 * adapter only displays data and registers no click handling. A nested listener fades in each
 * image URI only the first time it loads.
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

import com.example.citiescheap.Bean.CouponType;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyinfoStoreQuanAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<CouponType> list;
    private ListView listView;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Kept as a field rather than a local, so it refers to the holder of the row bound most
     * recently; getView reassigns it on every call.
     */
    private ViewHodler hodler;
   
	public MyinfoStoreQuanAdapter(Context context, List<CouponType> list,
			ListView listview, DisplayImageOptions options) {
		super();
		this.context = context;
		this.list = list;
		this.options=options;
		this.listView=listview;
		this.inflater=LayoutInflater.from(context);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		hodler=new ViewHodler();
	// A fresh row gets its views looked up and the holder saved in its tag; a recycled row takes
	// the holder from its tag instead.
	if (convertView==null) {
		convertView=inflater.inflate(R.layout.myinfo_store_quan_listview, null);
		hodler.myinfo_store_quan_image=(ImageView) convertView.findViewById(R.id.myinfo_store_quan_image);
		hodler.myinfo_store_quan_name=(TextView) convertView.findViewById(R.id.myinfo_store_quan_name);
		hodler.myinfo_store_quan_total=(TextView) convertView.findViewById(R.id.myinfo_store_quan_total);
		hodler.myinfo_store_quan_surplus=(TextView) convertView.findViewById(R.id.myinfo_store_quan_surplus);
		hodler.myinfo_store_quan_used=(TextView) convertView.findViewById(R.id.myinfo_store_quan_used);
		hodler.myinfo_store_quan_unused=(TextView) convertView.findViewById(R.id.myinfo_store_quan_unused);
		convertView.setTag(hodler);
	}else {
		hodler=(ViewHodler) convertView.getTag();
	}
	CouponType couponType = list.get(position);
	// When the entry is null, nothing is bound and the row is returned as it is.
	if (couponType!=null) {
		// The image view is tagged with its position; this class does not read the tag back.
		hodler.myinfo_store_quan_image.setTag(position);
		Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue)+list.get(position).getImage(),
				hodler.myinfo_store_quan_image, options, animateFirstListener);
		// Each text is set only when the value is non-null and not the literal text "null" after
		// trimming, so " null " is skipped as well. Otherwise the view is left empty.
		hodler.myinfo_store_quan_name.setText("");
		// All five texts are cleared first so that a recycled row does not show the previous
		// coupon's value for a field that is skipped below.
		hodler.myinfo_store_quan_total.setText("");
		hodler.myinfo_store_quan_surplus.setText("");
		hodler.myinfo_store_quan_used.setText("");
		hodler.myinfo_store_quan_unused.setText("");
		if ((couponType.getName()!=null)&&(!couponType.getName().trim().equals("null"))){
			hodler.myinfo_store_quan_name.setText(couponType.getName());
		}
		if ((couponType.getAmount()!=null)&&(!couponType.getAmount().trim().equals("null"))){
			// Each count gets a fixed label in front, so an amount of "50" is shown as 总量：50.
			hodler.myinfo_store_quan_total.setText("总量："+couponType.getAmount());
		}
		if ((couponType.getSurplus()!=null)&&(!couponType.getSurplus().trim().equals("null"))){
			hodler.myinfo_store_quan_surplus.setText("剩余："+couponType.getSurplus());
		}
		if ((couponType.getUsed()!=null)&&(!couponType.getUsed().trim().equals("null"))){
			hodler.myinfo_store_quan_used.setText("已使用："+couponType.getUsed());
		}
		if ((couponType.getUnused()!=null)&&(!couponType.getUnused().trim().equals("null"))){
			hodler.myinfo_store_quan_unused.setText("未使用："+couponType.getUnused());
		}
		
	}
	return convertView;
	}
	
	
	/**
	 * Holds the six views of one row so that a recycled row skips the lookups.
	 */
	public class ViewHodler{
		ImageView myinfo_store_quan_image;//优惠券图片
		TextView myinfo_store_quan_name;//优惠券名称
		TextView myinfo_store_quan_total;//优惠券总量
		TextView myinfo_store_quan_surplus;//优惠券剩余
		TextView myinfo_store_quan_used;//优惠券已使用
		TextView myinfo_store_quan_unused;//优惠券未使用
	}
	/**
	 * Fades a bitmap in over 500 milliseconds only on the first completed load of its URI. The
	 * static list belongs to this nested class, so it is shared by every instance of this adapter
	 * but is separate from the list in MyinfoShouCangAdapter.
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

}
