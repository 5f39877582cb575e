/*
 * Fills a GridView with one image per privateHomeBean. A bean with a picture path has its image
 * loaded through the shared Tools.imageLoader, using the servicePictrue string resource as a
 * prefix and the options given to the constructor. A bean without a path cancels any load still
 * pending on the reused ImageView, clears its image, and shows the bean's local resource id when
 * that id is non-zero.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.citiescheap.Bean.privateHomeBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 旅游首页GridView的 Adapter
 */
public class PrivateHomeAdapter extends BaseAdapter{
	
	private ViewHodler hodler;
	private List<privateHomeBean> list;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	
	public PrivateHomeAdapter(Context context,List<privateHomeBean> list,DisplayImageOptions options) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The new holder is used only when a row is inflated. For a reused row it is replaced by
		// the holder in the row's tag.
		hodler = new ViewHodler();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_private_home_grid, null);
			hodler.Imag_View_Private_home_Grid = (ImageView)convertView.findViewById(R.id.Imag_View_Private_home_Grid);
			convertView.setTag(hodler);
		}else {
			hodler = (ViewHodler) convertView.getTag();
		}
		if (list.get(position).getPicture() == null) {
			// A recycled ImageView may still have a load running for an earlier cell. Cancelling
			// it stops that image from arriving here after the local picture is set.
			Tools.imageLoader.cancelDisplayTask(hodler.Imag_View_Private_home_Grid);
			hodler.Imag_View_Private_home_Grid.setImageDrawable(null);
			// 0 means the bean has no local resource, so the background is left as it is.
			if (list.get(position).getIntpicture() != 0) {
				hodler.Imag_View_Private_home_Grid.setBackgroundResource(list.get(position).getIntpicture());
			}
		} else {
			// The full address is the servicePictrue string followed by the bean's picture path.
			Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue) + list.get(position).getPicture(), hodler.Imag_View_Private_home_Grid, options);
		}
		
		return convertView;
	}
	
	public class ViewHodler{
		ImageView Imag_View_Private_home_Grid;
	}
}
