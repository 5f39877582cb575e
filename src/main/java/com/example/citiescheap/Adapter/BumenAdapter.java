/*
 * Binds a list of BumenjigouBean items to rows built from the view_bumenjigou_listview layout,
 * reusing recycled rows through a ViewHolder kept in each row's tag. Each bind sets the name,
 * loads the image through the shared Tools.imageLoader, and attaches fresh click listeners. Those
 * listeners capture the row's bean: the address area opens AddessTradeOne with the coordinates,
 * and the phone area places a call. A static listener fades in each image URI only the first time
 * it is shown.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.AddessTradeOne;
import com.example.citiescheap.Bean.BumenjigouBean;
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
 * 描述：本项目中ListView的Adapter
 *
 */
public class BumenAdapter extends BaseAdapter {
	private Context context;
	private List<BumenjigouBean> list;
	private DisplayImageOptions options;
    /**
     * One listener instance is passed to every displayImage call from this adapter, so it sees
     * completed loads from all rows.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public int selectIndex;


	/**
	 * The list reference is stored as given, so later changes to that list show up in getCount and
	 * getView.
	 */
	public BumenAdapter(Context context, List<BumenjigouBean> list,
			DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.options = options;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(final int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row: inflate one and cache its child views
		// in a new holder; otherwise reuse the holder stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_bumenjigou_listview, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.View_bumenjianjie_picture = (ImageView) convertView
					.findViewById(R.id.View_bumenjianjie_picture);
			holder.View_bumenjianjie_name = (TextView) convertView
					.findViewById(R.id.View_bumenjianjie_name);
			holder.linear_bumenjianjie_phone = (LinearLayout) convertView
					.findViewById(R.id.linear_bumenjianjie_phone);
			holder.linear_bumenjianjie_address = (LinearLayout) convertView
					.findViewById(R.id.linear_bumenjianjie_address);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below can capture this row's bean.
		final BumenjigouBean bean = list.get(position);
		if (bean != null) {
			holder.View_bumenjianjie_name.setText(bean.getName());
			
			
			// Listeners are replaced on every bind, so a recycled row acts on its current bean and
			// not on the one it showed before.
			holder.linear_bumenjianjie_address.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both coordinates must be non-null, non-empty, not the literal text "null",
					// and parse to a nonzero double. For example, a latitude of "0.0" makes the
					// click do nothing.
					if (bean.getLatitude() != null&&!bean.getLatitude().equals("")&&!bean.getLatitude().equals("null")&&Double.valueOf(bean.getLatitude())!=0 &&
							bean.getLongitude() != null&&!bean.getLongitude().equals("")&&!bean.getLongitude().equals("null")&&Double.valueOf(bean.getLongitude())!=0) {
						// NEW_TASK lets startActivity work even when context is not an Activity.
						Intent intentaddess = new Intent(context,
								AddessTradeOne.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentaddess.putExtra("lati", bean.getLatitude());
						intentaddess.putExtra("longt", bean.getLongitude());
						intentaddess.putExtra("type", "2");
						intentaddess.putExtra("sellerid", bean.getCodnum());
						intentaddess.putExtra("sortid",  bean.getIndustry());
						context.startActivity(intentaddess);
					}
				}
			});
			
			holder.linear_bumenjianjie_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty phone or the text "null" counts as no number and shows a toast
					// instead of calling.
					if (bean.getPhone() != null&&!bean.getPhone().equals("")&&!bean.getPhone().equals("null")) {
						

								// ACTION_CALL dials immediately and needs the CALL_PHONE
								// permission; trim removes stray spaces around the number.
								Intent intenta = new Intent(Intent.ACTION_CALL);
								Uri data = Uri.parse("tel:" 
										+ bean.getPhone()
												.trim());
								intenta.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								intenta.setData(data);
								context.startActivity(intenta);

					}else {
						
						Toast.makeText(context, "暂无电话!", Toast.LENGTH_SHORT).show();
					}

				}
			});
			
			if (list.get(position).getImage() != null) {

				// The image path is appended to the servicePictrue string resource to form the
				// full URL.
				Tools.imageLoader.displayImage(
						context.getString(R.string.servicePictrue)
								+ list.get(position).getImage(),
						holder.View_bumenjianjie_picture, options,
						animateFirstListener);
			} else {
				// Cancel any pending load first, so an earlier row's image can't land in this
				// recycled view after it is cleared.
				Tools.imageLoader.cancelDisplayTask(holder.View_bumenjianjie_picture);
				holder.View_bumenjianjie_picture.setImageDrawable(null);
			}
		}
		
		return convertView;
	}

	/***
	 * 描述：本项目中用于控制和管理子视图
	 * 
	 * 
	 */
	static class ViewHolder {
		ImageView View_bumenjianjie_picture;
		TextView View_bumenjianjie_name,View_bumenjianjie_phone,View_bumenjianjie_address;
		LinearLayout linear_bumenjianjie_phone,linear_bumenjianjie_address;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every adapter instance; synchronized because load callbacks
		 * may touch it concurrently.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of URL A fades in over 500 ms and records A;
				// later loads of A are shown without the animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
