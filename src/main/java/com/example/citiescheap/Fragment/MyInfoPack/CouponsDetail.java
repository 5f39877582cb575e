/*
 * Shows the details of one group-buy coupon. In onCreateView it reads a serialized bean from the
 * fragment's "bean" argument, copies its fields into the text views, and loads its picture through
 * the shared image loader; the picture URL is the server picture base string followed by the
 * bean's path. The back image finishes the hosting activity. A nested listener fades an image in
 * only the first time its URI finishes loading, tracked in a static list shared by every instance.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.myinfo_GroupQuanBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CouponsDetail extends Fragment implements OnClickListener {
	private myinfo_GroupQuanBean bean;
	private TextView Text_My_Quan_Title, Text_myinfo_CouponsDetail_Name,
			Text_myinfo_CouponsDetail_Phone, Text_myinfo_CouponsDetail_Addess,
			Text_myinfo_CouponsDetail_QuanNo,
			Text_myinfo_CouponsDetail_StartTime,
			Text_myinfo_CouponsDetail_EndTime,
			Text_myinfo_CouponsDetail_Brife;
	private ImageView Imag_My_CouponsDetail, Imag_My_CouponsDetail_back;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myinfo_couponsdetail, null);
		// Arguments must be set and hold a Serializable under "bean". Without an arguments bundle
		// this line throws, and without the key the bean is null, so the first getter below
		// throws.
		bean = (myinfo_GroupQuanBean) getArguments().getSerializable("bean");
		Text_My_Quan_Title = (TextView) view
				.findViewById(R.id.Text_My_Quan_Title);
		Text_myinfo_CouponsDetail_Name = (TextView) view
				.findViewById(R.id.Text_myinfo_CouponsDetail_Name);
		Text_myinfo_CouponsDetail_Phone = (TextView) view
				.findViewById(R.id.Text_myinfo_CouponsDetail_Phone);
		Text_myinfo_CouponsDetail_Addess = (TextView) view
				.findViewById(R.id.Text_myinfo_CouponsDetail_Addess);
		Text_myinfo_CouponsDetail_QuanNo = (TextView) view
				.findViewById(R.id.Text_myinfo_CouponsDetail_QuanNo);
		Text_myinfo_CouponsDetail_StartTime = (TextView) view
				.findViewById(R.id.Text_myinfo_CouponsDetail_StartTime);
		Text_myinfo_CouponsDetail_EndTime = (TextView) view
				.findViewById(R.id.Text_myinfo_CouponsDetail_EndTime);
		Text_myinfo_CouponsDetail_Brife = (TextView) view
				.findViewById(R.id.Text_myinfo_CouponsDetail_Brife);
		Imag_My_CouponsDetail = (ImageView) view.findViewById(R.id.Imag_My_CouponsDetail);
		Imag_My_CouponsDetail_back = (ImageView) view
				.findViewById(R.id.Imag_My_CouponsDetail_back);
		// Only the back image is given this listener, and onClick picks its action by view id.
		Imag_My_CouponsDetail_back.setOnClickListener(this);
		
		Text_My_Quan_Title.setText("\u6211\u7684\u56e2\u8d2d\u5238");
		Text_myinfo_CouponsDetail_Name.setText(bean.getQuanName());
		Text_myinfo_CouponsDetail_Phone.setText(bean.getQuanPhone());
		Text_myinfo_CouponsDetail_Addess.setText(bean.getQuanAddess());
		Text_myinfo_CouponsDetail_QuanNo.setText(bean.getQuanQuanNum());
		Text_myinfo_CouponsDetail_StartTime.setText(bean.getQuanStartTime());
		Text_myinfo_CouponsDetail_EndTime.setText(bean.getQuanEndTime());
		Text_myinfo_CouponsDetail_Brife.setText(bean.getQuanBrife());
		// The loader runs asynchronously, so the view is returned before the picture arrives.
		// Until then it shows the stub drawable.
		setPicture(Imag_My_CouponsDetail, bean.getQuanPicture());
		return view;
	}
	
	private void setPicture(ImageView image , String picturePath){
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		// A stub shows while loading and ic_error shows on failure. Results are cached in memory
		// and on disc, and a corner radius of 0 keeps the corners square.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		Tools.imageLoader.displayImage(getString(R.string.servicePictrue)+picturePath,
				image, options, animateFirstListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_My_CouponsDetail_back:
			// This finishes the whole activity instead of popping a fragment.
			getActivity().finish();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Static nested class, so it holds no reference to the fragment. A new instance is made for
	 * each picture, but all instances share the static list.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Lives for the whole process and grows by one entry per distinct URI that loads. It is
		 * wrapped in a synchronized list so concurrent loader callbacks don't corrupt it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load gives a null bitmap. In that case nothing is recorded, so a later
			// successful load of the same URI still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, opening the same coupon twice fades the picture in over 500 ms the
				// first time. The second time the URI is already listed and the picture appears
				// without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
