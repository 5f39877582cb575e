/*
 * Binds a list of HuodongPingjia reviews to rows with an avatar, name, time, text, up to three
 * attached images and a remove button. Images load through the shared Tools.imageLoader with the
 * caller's DisplayImageOptions, using the server prefix from the servicePictrue string resource.
 * Each image fades in the first time its URI is shown. Tapping remove does not change the list
 * itself; it posts a message carrying the review to the caller's Handler.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Bean.HuodongPingjia;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/*
 * 评价的适配器
 */
public class HuodongPingjiaAdapter extends BaseAdapter {

	private Context context;
	private List<HuodongPingjia> list;
	private LayoutInflater inflater;
	/**
	 * Holds the holder of the latest getView call; it is overwritten on each bind and only used
	 * within that call.
	 */
	private ViewHodler hodler;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ListView listView;
	private Handler handler;

	public HuodongPingjiaAdapter(Context context,
			List<HuodongPingjia> list, ListView listView,Handler handler,DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.listView = listView;
		this.options = options;
		this.handler = handler;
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
		// A fresh holder is created every time, but when a row is reused it is replaced by the
		// tagged one, so it is kept only in the inflate branch.
		hodler = new ViewHodler();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.huodong_details_pingjia_listview, null);
			hodler.huodong_pingjia_list_img = (ImageView) convertView.findViewById(R.id.huodong_pingjia_list_img);
			hodler.huodong_pingjia_list_name = (TextView) convertView.findViewById(R.id.huodong_pingjia_list_name);
			hodler.huodong_pingjia_list_time = (TextView) convertView.findViewById(R.id.huodong_pingjia_list_time);
			hodler.huodong_pingjia_list_content = (TextView) convertView.findViewById(R.id.huodong_pingjia_list_content);
			hodler.huodong_pingjia_list_linear = (LinearLayout) convertView.findViewById(R.id.huodong_pingjia_list_linear);
			hodler.huodong_pingjia_list_img_1 = (ImageView) convertView.findViewById(R.id.huodong_pingjia_list_img_1);
			hodler.huodong_pingjia_list_img_2 = (ImageView) convertView.findViewById(R.id.huodong_pingjia_list_img_2);
			hodler.huodong_pingjia_list_img_3 = (ImageView) convertView.findViewById(R.id.huodong_pingjia_list_img_3);
			hodler.huodong_pingjia_list_remove = (TextView) convertView.findViewById(R.id.huodong_pingjia_list_remove);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		
		HuodongPingjia pingjia = list.get(position);
		if (pingjia != null) {
			if (pingjia == null
					|| pingjia.getPortrait() == null
					|| pingjia.getPortrait().trim().equals("")
					|| pingjia.getPortrait().trim().equals("null")) {
				// Without a usable portrait path, the placeholder drawable goes in the background.
				// clearImage then removes any image still showing or loading from the row's
				// previous position.
				hodler.huodong_pingjia_list_img.setBackgroundResource(R.drawable.huodong_baoming);
				clearImage(hodler.huodong_pingjia_list_img);
			}else{
				hodler.huodong_pingjia_list_img.setTag(position);
				Tools.imageLoader.displayImage(
						context.getString(R.string.servicePictrue)
								+ list.get(position).getPortrait(), hodler.huodong_pingjia_list_img,
						options, animateFirstListener);
			}
			hodler.huodong_pingjia_list_name.setText(pingjia.getUsername());
			hodler.huodong_pingjia_list_time.setText(pingjia.getReviewtime());
			hodler.huodong_pingjia_list_content.setText(pingjia.getContents());
			// All three image slots are cleared before loading, which also cancels pending loads,
			// so a reused row does not keep another review's pictures when this one has fewer or
			// none.
			clearImage(hodler.huodong_pingjia_list_img_1);
			clearImage(hodler.huodong_pingjia_list_img_2);
			clearImage(hodler.huodong_pingjia_list_img_3);
			if (pingjia.getImage()!=null) {
				// Image holds comma-separated paths that fill the three slots in order. An empty
				// string still splits into one empty element, so it loads the bare prefix into
				// slot 1. More than three paths load nothing. Slots beyond the count stay
				// cleared.
				String[] imgs=pingjia.getImage().split(",");
				if (imgs.length==1) {
					// The first slot's tag is the position plus 10000, which keeps it distinct
					// from the avatar's tag, the plain position.
					hodler.huodong_pingjia_list_img_1.setTag(position+10000);
					Tools.imageLoader.displayImage(
							context.getString(R.string.servicePictrue)
							+ imgs[0], hodler.huodong_pingjia_list_img_1,
							options, animateFirstListener);
				}else if (imgs.length==2) {
					hodler.huodong_pingjia_list_img_1.setTag(position+10000);
					Tools.imageLoader.displayImage(
						context.getString(R.string.servicePictrue)
								+ imgs[0], hodler.huodong_pingjia_list_img_1,
							options, animateFirstListener);
					Tools.imageLoader.displayImage(
						context.getString(R.string.servicePictrue)
								+ imgs[1], hodler.huodong_pingjia_list_img_2,
							options, animateFirstListener);
				}else if (imgs.length==3) {
					Tools.imageLoader.displayImage(
						context.getString(R.string.servicePictrue)
								+ imgs[0], hodler.huodong_pingjia_list_img_1,
							options, animateFirstListener);
					Tools.imageLoader.displayImage(
						context.getString(R.string.servicePictrue)
								+ imgs[1], hodler.huodong_pingjia_list_img_2,
							options, animateFirstListener);
					Tools.imageLoader.displayImage(
						context.getString(R.string.servicePictrue)
								+ imgs[2], hodler.huodong_pingjia_list_img_3,
							options, animateFirstListener);
				}
			}
			// The listener captures position and reads the list at click time, so the message
			// carries whatever review sits at that index when tapped. The handler receives it as
			// message what 2.
			hodler.huodong_pingjia_list_remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = handler.obtainMessage(2);
					message.obj = list.get(position);
					handler.sendMessage(message);
				}
			});
			
		}
		return convertView;
	}

	/**
	 * Cancelling the loader's task for this view first keeps a late load, started for a previous
	 * position, from landing after the view was cleared.
	 */
	private void clearImage(ImageView imageView) {
		Tools.imageLoader.cancelDisplayTask(imageView);
		imageView.setImageDrawable(null);
	}

	/**
	 * Fades a loaded image in over 500 ms only the first time its URI completes. Later loads of
	 * the same URI, in any row, show without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Because the list is static, the record of already-shown URIs is shared by every instance
		 * of this adapter for the life of the process. It is wrapped with
		 * Collections.synchronizedList, so each add or contains call is serialized.
		 */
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
		private ImageView huodong_pingjia_list_img;
		private TextView huodong_pingjia_list_name;
		private TextView huodong_pingjia_list_time;
		private TextView huodong_pingjia_list_content;
		private LinearLayout huodong_pingjia_list_linear;
		private ImageView huodong_pingjia_list_img_1;
		private ImageView huodong_pingjia_list_img_2;
		private ImageView huodong_pingjia_list_img_3;
		private TextView huodong_pingjia_list_remove;
	}

}
