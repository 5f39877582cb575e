/*
 * Binds a list of goods entries to rows of view_myinfo_shoucang. Each row shows a picture loaded
 * from the server, the name, prices and counts with unit suffixes. Rows are recycled through a
 * ViewHolder kept in the view's tag. The remove label on a row does not change the list itself: it
 * posts message 3 to the handler supplied by the owner, with the goods ID and a kind flag, so the
 * owner does the removal and refresh. A listener shared by all instances fades each image URI in
 * only the first time it loads.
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
import android.widget.TextView;

import com.example.citiescheap.Bean.myinfo_ShoucangBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyinfoShouCangAdapter extends BaseAdapter {
	private Context context;
	private List<myinfo_ShoucangBean> list;
	private Handler handler;
	/**
	 * One listener per adapter, but the set of already shown URIs it checks is static, so every
	 * instance of this adapter shares it.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	/**
	 * Used when rows need images and removal: options go to every displayImage call, and handler
	 * receives the remove messages.
	 */
	public MyinfoShouCangAdapter(Context context,
			List<myinfo_ShoucangBean> list, DisplayImageOptions options,
			Handler handler) {
		super();
		this.context = context;
		this.list = list;
		this.options = options;
		this.handler = handler;
	}
   /**
    * Stores only the context and the list; the flag is not read, and handler and options are left
    * null.
    */
   public MyinfoShouCangAdapter(Context context,
			List<myinfo_ShoucangBean> list, boolean boo) {
		super();
		this.context = context;
		this.list = list;

	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The ID is just the position, so it changes whenever entries before it are added or
		// removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated with no parent and its views are looked up once into the holder;
		// a recycled row reuses the holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_myinfo_shoucang, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Imag_Myinfo_Shoucang = (ImageView) convertView.findViewById(R.id.Imag_Myinfo_Shoucang);
			holder.Text_View_ShouCang_Remove = (TextView) convertView.findViewById(R.id.Text_Myinfo_Shoucang_Remove);
			holder.Text_Myinfo_Shoucang_Name = (TextView) convertView.findViewById(R.id.Text_Myinfo_Shoucang_Name);
			holder.Text_Myinfo_Shoucang_Old = (TextView) convertView.findViewById(R.id.Text_Myinfo_Shoucang_Old);
			holder.Text_Myinfo_Shoucang_Group = (TextView) convertView.findViewById(R.id.Text_Myinfo_Shoucang_Group);
			holder.Text_Myinfo_Shoucang_BuyNum = (TextView) convertView
					.findViewById(R.id.Text_Myinfo_Shoucang_BuyNum);
			holder.Text_Myinfo_Shoucang_HaveNum = (TextView) convertView
					.findViewById(R.id.Text_Myinfo_Shoucang_HaveNum);
			holder.Text_Myinfo_Shoucang_Group_ = (TextView) convertView.findViewById(R.id.Text_Myinfo_Shoucang_Group_);
		}else{
		holder = (ViewHolder) convertView.getTag();
		}
		// The picture URL is the servicePictrue string resource followed directly by the entry's
		// picture path, with no separator added between them.
		Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue)+list.get(position).getGoodsPicture(), holder.Imag_Myinfo_Shoucang,options,animateFirstListener);
		
		holder.Text_Myinfo_Shoucang_Name.setText(list.get(position).getGoodsName());
		// Only a sort of exactly "团购" shows the group marker and the old price with 元. Any other
		// sort hides the marker and clears the old price, which also resets a recycled row that
		// last showed a group item.
		if(list.get(position)!=null&&"团购".equals(list.get(position).getGoodsGoodsSort())){
			holder.Text_Myinfo_Shoucang_Group_.setVisibility(View.VISIBLE);
			holder.Text_Myinfo_Shoucang_Old.setText(list.get(position).getGoodsOldPrice()+"元");
		}else{
			holder.Text_Myinfo_Shoucang_Group_.setVisibility(View.GONE);
			holder.Text_Myinfo_Shoucang_Old.setText("");
		}
		// Group price, bought count and stock count are set for every entry, each with a unit
		// suffix, so 12 bought shows as 12件.
		holder.Text_Myinfo_Shoucang_Group.setText(list.get(position).getGoodsGroupPrice()+"元");
		holder.Text_Myinfo_Shoucang_BuyNum.setText(list.get(position).getGoodsBuyNum()+"件");
		holder.Text_Myinfo_Shoucang_HaveNum.setText(list.get(position).getGoodsHaveNum()+"件");
		// A new listener replaces the previous one on each bind; position is final, so the click
		// acts on the entry bound here, not on whatever the row showed before.
		holder.Text_View_ShouCang_Remove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The message has what 3 and the goods ID as obj. arg1 is 1 when the sort equals
				// "商品" and 2 for any other sort, including "团购".
				Message msg = handler.obtainMessage(3);
				msg.obj = list.get(position).getGoodsGoodsID(); 
				if(list.get(position).getGoodsGoodsSort().equals("商品")){
					msg.arg1 = 1; 
				}else{
					msg.arg1 = 2; 
				}
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
	/**
	 * Fades in a loaded bitmap only the first time its URI completes. Later loads of the same URI,
	 * such as after scrolling back, appear without animation for as long as the class stays
	 * loaded.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Synchronized because this static list is shared by every adapter instance; lookups scan
		 * it in order.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade runs for 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	static class ViewHolder {
		ImageView Imag_Myinfo_Shoucang;
		TextView Text_Myinfo_Shoucang_Name;
		TextView Text_Myinfo_Shoucang_Old;
	    TextView Text_Myinfo_Shoucang_Group_;
		TextView Text_View_ShouCang_Remove;
		TextView Text_Myinfo_Shoucang_Group;
		TextView Text_Myinfo_Shoucang_BuyNum;
		TextView Text_Myinfo_Shoucang_HaveNum;
		

	}

}
