/*
 * Binds coupon entries to list rows and reuses each row's child views through a ViewHolder stored
 * as the view's tag. Each row loads a remote picture through the shared Tools.imageLoader using
 * the caller's display options. It fills in the name and code text, picks a discount line or an
 * amount line from the entry's type, and shows a validity range built from the start and end time
 * strings. A listener shared across the whole process fades each image in the first time its URI
 * loads.
 */
package com.example.citiescheap.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.myinfo_CouponsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Suppresses the lint warning for the SimpleDateFormat in getView, which is built without an
 * explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class MyinfoCouponsAdapter extends BaseAdapter {
	private Context context;
	private List<myinfo_CouponsBean> list;
	private DisplayImageOptions options;
	// 加载图片监听器
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public MyinfoCouponsAdapter(Context context,List<myinfo_CouponsBean> list,DisplayImageOptions options)
	{
		this.context=context;
		this.list=list;
		this.options=options;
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder =null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.view_myinfo_coupons, null);
			holder=new ViewHolder();
			convertView.setTag(holder);
			holder.Imag_Coupons_view_title=(ImageView)convertView.findViewById(R.id.Imag_Coupons_view_title);
			holder.Imag_View_Coupons_Remove=(ImageView)convertView.findViewById(R.id.Imag_View_Coupons_Remove);
			holder.Text_Coupons_view_name=(TextView)convertView.findViewById(R.id.Text_Coupons_view_name);
			holder.Text_Coupons_view_time=(TextView)convertView.findViewById(R.id.Text_Coupons_view_time);
			holder.Text_Coupons_view_code=(TextView)convertView.findViewById(R.id.Text_Coupons_view_code);
			holder.Text_Coupons_view_details=(TextView)convertView.findViewById(R.id.Text_Coupons_view_details);
			
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		// For a null entry every setter below is skipped and the view is returned without binding.
		if (list.get(position)!=null) {
			holder.Imag_Coupons_view_title.setTag(position);
			// The URL is the servicePictrue string resource with the entry's picture value
			// appended, so that value must be a path relative to the resource's base.
			String url=context.getString(R.string.servicePictrue)+list.get(position).getCouponsPicture();
			Tools.imageLoader.displayImage(url, holder.Imag_Coupons_view_title, options, animateFirstListener);
			holder.Text_Coupons_view_name.setText(list.get(position).getCouponsName());

			// The code and details views are set before the dates are parsed. A ParseException
			// clears the time view.
			try {
				holder.Text_Coupons_view_code.setText(list.get(position).getCouponsQuanMa());
				if (list.get(position).getType()!=null) {
					// Only this exact type string gets the discount form, e.g. a value of 8 shows
					// as 优惠折扣：8折. Any other non-null type gets the amount form, and a null type
					// leaves the details view as it was.
					if (list.get(position).getType().equals("优惠券")) {
						holder.Text_Coupons_view_details.setText("优惠折扣："+list.get(position).getCouponsZheKou()+"折");
					}else {
						// The literal text "null" from the data is shown as 0, giving 优惠金额：￥0.
						String kou=list.get(position).getCouponsZheKou().equals("null")?"0":list.get(position).getCouponsZheKou();
						holder.Text_Coupons_view_details.setText("优惠金额：￥"+kou);
					}
				}
				// Parsing and then reformatting with the same pattern keeps only the date part,
				// because parse reads a leading yyyy-MM-dd and ignores any trailing text such as a
				// time of day.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				String  time="";
				if (list.get(position).getCouponsTime()!=null && !list.get(position).getCouponsTime().equals("") && !list.get(position).getCouponsTime().equals("null")) {
				time+=sdf.format(sdf.parse(list.get(position).getCouponsTime()));
				}
				// The separator is always added: a missing start gives "--" followed by the end
				// date, a missing end gives the start date followed by "--", and both missing give
				// just "--".
				time=time+"--";
				if (list.get(position).getCouponsEndTime()!=null && !list.get(position).getCouponsEndTime().equals("") && !list.get(position).getCouponsEndTime().equals("null")) {
				time+=sdf.format(sdf.parse(list.get(position).getCouponsEndTime()));
				}
				holder.Text_Coupons_view_time.setText(time);
			} catch (ParseException e) {
				holder.Text_Coupons_view_time.setText("");
				e.printStackTrace();
			}
			holder.Imag_View_Coupons_Remove.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
		}
		return convertView;
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized so every adapter shares one record. Entries are only ever added,
		 * so the list grows with each distinct URI and contains scans it linearly.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A load with a null bitmap is neither animated nor recorded, so the next successful
			// load of that URI still fades in.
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
	static class ViewHolder{
		ImageView Imag_Coupons_view_title;
		ImageView Imag_View_Coupons_Remove;
		TextView Text_Coupons_view_name;
		TextView Text_Coupons_view_time;
		TextView Text_Coupons_view_code;
		TextView Text_Coupons_view_details;
	}
}
