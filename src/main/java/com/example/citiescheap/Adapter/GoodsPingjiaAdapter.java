/*
 * Shows product reviews as rows with the reviewer's portrait, name, time, a star-level image, the
 * review text and up to three review photos. Tapping a photo opens a full-image screen. The
 * adapter keeps a direct reference to the list it is given, so changes to that list appear once
 * the owning fragment refreshes the adapter. Row views are reused, so each bind first cancels and
 * clears image slots before loading new pictures through Tools.imageLoader. Binding the last
 * position sends message 5 to the fragment's handler, and a static listener fades each picture URI
 * in only on its first successful load.
 */
package com.example.citiescheap.Adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Activity.SpaceImageDetailActivity;
import com.example.citiescheap.Bean.GoodsPingjia;
import com.example.citiescheap.Fragment.MyInfoPack.PingJiaList;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GoodsPingjiaAdapter extends BaseAdapter {

	private List<GoodsPingjia> list;
	/**
	 * Holds the holder of the row currently being bound; getView overwrites it on every call, so
	 * it means nothing outside that call.
	 */
	private ViewHodler hodler;
	private LayoutInflater inflater;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ListView listView;
	private DisplayImageOptions options;
	private PingJiaList fragment;
	private Handler handler;

	/**
	 * The list is stored by reference, not copied. The inflater is built from the fragment's
	 * activity, so the fragment must already have an activity when the adapter is created.
	 */
	public GoodsPingjiaAdapter(PingJiaList fragment, List<GoodsPingjia> list, ListView listView, Handler handler) {
		this.fragment = fragment;
		this.list = list;
		this.listView = listView;
		this.handler = handler;
		inflater = LayoutInflater.from(fragment.getActivity());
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
		// A fresh holder is made on every call but is kept only for newly inflated rows. For a
		// recycled row it is replaced by the holder saved in the view's tag.
		hodler = new ViewHodler();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goods_details_pingjia_listview, null);
			hodler.goods_pingjia_list_img = (ImageView) convertView.findViewById(R.id.goods_pingjia_list_img);
			hodler.goods_pingjia_list_name = (TextView) convertView.findViewById(R.id.goods_pingjia_list_name);
			hodler.goods_pingjia_list_time = (TextView) convertView.findViewById(R.id.goods_pingjia_list_time);
			hodler.goods_pingjia_list_xing = (ImageView) convertView.findViewById(R.id.goods_pingjia_list_xing);
			hodler.goods_pingjia_list_content = (TextView) convertView.findViewById(R.id.goods_pingjia_list_content);
			hodler.goods_pingjia_list_pingimg1 = (ImageView) convertView
					.findViewById(R.id.goods_pingjia_list_pingimg1);
			hodler.goods_pingjia_list_pingimg2 = (ImageView) convertView
					.findViewById(R.id.goods_pingjia_list_pingimg2);
			hodler.goods_pingjia_list_pingimg3 = (ImageView) convertView
					.findViewById(R.id.goods_pingjia_list_pingimg3);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		GoodsPingjia bean = list.get(position);
		// A null entry skips all field binding, so a recycled row keeps the previous item's
		// content; the last-row message and the click listeners below still run.
		if (bean != null) {
			// A portrait that is null, blank or the literal text null counts as missing and falls
			// through to the placeholder branch.
			if (bean != null && bean.getPortrait() != null && !bean.getPortrait().trim().equals("")
					&& !bean.getPortrait().trim().equals("null")) {
				Tools.imageLoader.displayImage(fragment.getString(R.string.servicePictrue)
						+ list.get(position).getPortrait(), hodler.goods_pingjia_list_img, options,
						animateFirstListener);
			} else {
				// Cancelling first stops an earlier load started for this reused view from
				// arriving later and covering the placeholder.
				Tools.imageLoader.cancelDisplayTask(hodler.goods_pingjia_list_img);
				hodler.goods_pingjia_list_img.setImageDrawable(null);
				hodler.goods_pingjia_list_img.setBackgroundResource(R.drawable.huodong_baoming);
			}
			hodler.goods_pingjia_list_name.setText(bean.getUsername());
			hodler.goods_pingjia_list_time.setText(bean.getEvaltime());
			if (bean.getStarLevel() != null && !bean.getStarLevel().trim().equals("")
					&& !bean.getStarLevel().trim().equals("null")) {
				// The trimmed star level must parse as an integer, or this throws
				// NumberFormatException. Values 1 to 5 pick the matching star image, and any other
				// number leaves whatever background the reused view already had.
				switch (Integer.parseInt(bean.getStarLevel().trim())) {
				case 1:
					hodler.goods_pingjia_list_xing.setBackgroundResource(R.drawable.ping_xing_1);
					break;
				case 2:
					hodler.goods_pingjia_list_xing.setBackgroundResource(R.drawable.ping_xing_2);
					break;
				case 3:
					hodler.goods_pingjia_list_xing.setBackgroundResource(R.drawable.ping_xing_3);
					break;
				case 4:
					hodler.goods_pingjia_list_xing.setBackgroundResource(R.drawable.ping_xing_4);
					break;
				case 5:
					hodler.goods_pingjia_list_xing.setBackgroundResource(R.drawable.ping_xing_5);
					break;
				}
			} else {
				// A missing star level (null, blank or the text null) shows the zero-star image.
				hodler.goods_pingjia_list_xing.setBackgroundResource(R.drawable.ping_xing_0);
			}
			hodler.goods_pingjia_list_content.setText(bean.getContents());
			// All three photo slots are cancelled and cleared before the count is checked, so a
			// reused row never shows photos from an earlier item when this review has fewer photos
			// or none.
			Tools.imageLoader.cancelDisplayTask(hodler.goods_pingjia_list_pingimg1);
			hodler.goods_pingjia_list_pingimg1.setImageDrawable(null);
			Tools.imageLoader.cancelDisplayTask(hodler.goods_pingjia_list_pingimg2);
			hodler.goods_pingjia_list_pingimg2.setImageDrawable(null);
			Tools.imageLoader.cancelDisplayTask(hodler.goods_pingjia_list_pingimg3);
			hodler.goods_pingjia_list_pingimg3.setImageDrawable(null);
			if (bean.getImages() != null) {
				// Photos arrive as one comma-separated string, and only 1, 2 or 3 parts load,
				// filling slots from the first. For example, a,b splits into two parts and fills
				// slots 1 and 2, while four or more parts load nothing. Here the parts are
				// appended to the server prefix without trimming.
				String[] imgs = bean.getImages().split(",");
				if (imgs.length == 1) {
					// Each loaded slot is tagged with its slot number times 100000 plus the
					// position; for example, position 7 gives 100007, 200007 and 300007. Slots
					// that are not loaded keep whatever tag they had before.
					hodler.goods_pingjia_list_pingimg1.setTag(100000 + position);
					Tools.imageLoader.displayImage(fragment.getString(R.string.servicePictrue) + imgs[0],
							hodler.goods_pingjia_list_pingimg1, options, animateFirstListener);
				} else if (imgs.length == 2) {
					hodler.goods_pingjia_list_pingimg1.setTag(100000 + position);
					hodler.goods_pingjia_list_pingimg2.setTag(200000 + position);
					Tools.imageLoader.displayImage(fragment.getString(R.string.servicePictrue) + imgs[0],
							hodler.goods_pingjia_list_pingimg1, options, animateFirstListener);
					Tools.imageLoader.displayImage(fragment.getString(R.string.servicePictrue) + imgs[1],
							hodler.goods_pingjia_list_pingimg2, options, animateFirstListener);
				} else if (imgs.length == 3) {
					hodler.goods_pingjia_list_pingimg1.setTag(100000 + position);
					hodler.goods_pingjia_list_pingimg2.setTag(200000 + position);
					hodler.goods_pingjia_list_pingimg3.setTag(300000 + position);
					Tools.imageLoader.displayImage(fragment.getString(R.string.servicePictrue) + imgs[0],
							hodler.goods_pingjia_list_pingimg1, options, animateFirstListener);
					Tools.imageLoader.displayImage(fragment.getString(R.string.servicePictrue) + imgs[1],
							hodler.goods_pingjia_list_pingimg2, options, animateFirstListener);
					Tools.imageLoader.displayImage(fragment.getString(R.string.servicePictrue) + imgs[2],
							hodler.goods_pingjia_list_pingimg3, options, animateFirstListener);
				}
			}
		}
		// notify the handler once the last row has been bound
		if(position == list.size()-1) {
			// This fires every time the last row is bound, including after scrolling back to it,
			// not just once. With an empty list the list view never calls getView, so no message
			// is sent.
			handler.sendEmptyMessage(5);
		}
		
		// Each photo listener re-reads and re-splits the images string at click time. It returns
		// early when its slot has no photo, so tapping an empty slot does nothing.
		hodler.goods_pingjia_list_pingimg1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.get(position).getImages() == null) return;
				Intent intent = new Intent(fragment.getActivity(), SpaceImageDetailActivity.class);
				// Unlike the loading code, the URI here trims the chosen part. The tapped view's
				// screen position and size go to the detail screen along with it.
				intent.putExtra("uri", fragment.getResources().getString(R.string.servicePictrue)
						+ list.get(position).getImages().split(",")[0].trim());
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", v.getWidth());
				intent.putExtra("height", v.getHeight());
				fragment.startActivity(intent);
				// Passing 0 for both animations turns off the default activity transition, leaving
				// the opening effect to the started screen.
				fragment.getActivity().overridePendingTransition(0, 0);
			}
		});

		hodler.goods_pingjia_list_pingimg2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.get(position).getImages() == null || list.get(position).getImages().split(",").length < 2) return;
				Intent intent = new Intent(fragment.getActivity(), SpaceImageDetailActivity.class);
				intent.putExtra("uri", fragment.getResources().getString(R.string.servicePictrue)
						+ list.get(position).getImages().split(",")[1].trim());
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", v.getWidth());
				intent.putExtra("height", v.getHeight());
				fragment.startActivity(intent);
				fragment.getActivity().overridePendingTransition(0, 0);
			}
		});

		hodler.goods_pingjia_list_pingimg3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.get(position).getImages() == null || list.get(position).getImages().split(",").length < 3) return;
				Intent intent = new Intent(fragment.getActivity(), SpaceImageDetailActivity.class);
				intent.putExtra("uri", fragment.getResources().getString(R.string.servicePictrue)
						+ list.get(position).getImages().split(",")[2].trim());
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", v.getWidth());
				intent.putExtra("height", v.getHeight());
				fragment.startActivity(intent);
				fragment.getActivity().overridePendingTransition(0, 0);
			}
		});
		return convertView;
	}

	/**
	 * The same first-display fade listener as in the order adapter, but with its own static URI
	 * record, so a URI already faded in there still fades in once here.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
		private ImageView goods_pingjia_list_img;
		private TextView goods_pingjia_list_name;
		private TextView goods_pingjia_list_time;
		private TextView goods_pingjia_list_content;
		private ImageView goods_pingjia_list_xing;
		private ImageView goods_pingjia_list_pingimg1;
		private ImageView goods_pingjia_list_pingimg2;
		private ImageView goods_pingjia_list_pingimg3;
	}
}
