/*
 * Binds a list of TradeListBean merchants to rows showing title, brief, address, distance, a price
 * or discount label and a picture. Rows are inflated only when no recycled view is supplied, and
 * their child views are cached in a ViewHolder stored as the tag. Because rows are reused, getView
 * first restores every visibility it may hide and clears the distance before it applies the
 * current bean. Tapping a row's address area starts AddessTradeOne with the merchant's
 * coordinates, type, id and industry type as extras.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.citiescheap.Activity.AddessTradeOne;
import com.example.citiescheap.Bean.TradeListBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchTradesAdapter extends BaseAdapter{
	/**
	 * Fades a picture in only the first time its address finishes loading; see the nested class
	 * below.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private List<TradeListBean> list;
	//商圈商户列表数据适配器
    private DisplayImageOptions options;
    private Context context;
	public SearchTradesAdapter(Context context,List<TradeListBean> list,DisplayImageOptions options) {
		super();
		this.context=context;
		// Kept as given; the click handlers read it again at click time, not at bind time.
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.view_trade_info_list, null);
			holder=new ViewHolder();
			// The tag is set before the fields are filled, but it is the same holder object, so
			// later reads of the tag see them.
			convertView.setTag(holder);
			
			holder.Text_Trade_Info_View_Title=(TextView) convertView.findViewById(R.id.Text_Trade_Info_View_Title);
			holder.Text_Trade_Info_view_price=(TextView) convertView.findViewById(R.id.Text_Trade_Info_view_price);
			holder.Text_Trade_Info_View_Brief=(TextView) convertView.findViewById(R.id.Text_Trade_Info_View_Brief);
			holder.Text_Trade_Info_View_Addess=(TextView) convertView.findViewById(R.id.Text_Trade_Info_View_Addess);
			holder.Text_Trade_Info_View_Length=(TextView) convertView.findViewById(R.id.Text_Trade_Info_View_Length);
			holder.Text_View_Price_Name_1=(TextView) convertView.findViewById(R.id.Text_View_Price_Name_1);
			holder.Text_View_Price_Name_2=(TextView) convertView.findViewById(R.id.Text_View_Price_Name_2);
			
			holder.Imag_Trade_Info_View=(ImageView) convertView.findViewById(R.id.Imag_Trade_Info_View);
			holder.Linear_View_Info_Addess=(LinearLayout) convertView.findViewById(R.id.Linear_View_Info_Addess);
			holder.lin_Trade_Info_view_price=(LinearLayout) convertView.findViewById(R.id.lin_Trade_Info_view_price);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final TradeListBean bean=list.get(position);
		if(bean!=null){
			
			// 复用的视图可能已被隐藏，先恢复显示
			holder.Text_View_Price_Name_1.setVisibility(View.VISIBLE);
			holder.Text_View_Price_Name_2.setVisibility(View.VISIBLE);
			holder.Text_Trade_Info_view_price.setVisibility(View.VISIBLE);
			// A price or discount that is not a plain number is shown as text. With price 0 and
			// discount 0, the whole label is hidden. With price 0 and discount "8", it shows
			// 进店享：8折. With price "50", it shows 人均：50元.
			if (Tools.isZero(bean.getTradeInfoPrice())) {
				if (Tools.isZero(bean.getDiscount())) {
					holder.Text_View_Price_Name_1.setVisibility(View.GONE);
					holder.Text_View_Price_Name_2.setVisibility(View.GONE);
					holder.Text_Trade_Info_view_price.setVisibility(View.GONE);
					
				}else {
					holder.Text_View_Price_Name_1.setText("进店享：");
					holder.Text_View_Price_Name_2.setText("折");
					
					holder.Text_Trade_Info_view_price.setText(bean.getDiscount());
				}
			}else {
				holder.Text_View_Price_Name_1.setText("人均：");
				holder.Text_View_Price_Name_2.setText("元");
				holder.Text_Trade_Info_view_price.setText(bean.getTradeInfoPrice());
				
			}
			
			holder.Text_Trade_Info_View_Title.setText(bean.getTradeInfoName());
			holder.Text_Trade_Info_View_Brief.setText(bean.getTradeInfoBrief());
			holder.Text_Trade_Info_View_Addess.setText(bean.getTradeInfoAddess());
			
			String string=bean.getTradeInfoLength();
			// A null distance leaves the text empty. A non-numeric one throws.
			holder.Text_Trade_Info_View_Length.setText("");
			if (string!=null) {
				// The value is taken as kilometres.
				double len=Double.parseDouble(string);
				//系统计算的单位是千米，我们在显示时，如果小于1千米，要显示米的单位。
				if(len<1){
					// Worked values: "0.345" gives 345.00m, "2.5" gives 2.50km, and exactly "1"
					// falls to the km branch as 1.00km. String.format uses the default locale, so
					// the decimal mark follows the device.
					holder.Text_Trade_Info_View_Length.setText(String.format("%.2f", len*1000)+"m");
				}else{
					holder.Text_Trade_Info_View_Length.setText(String.format("%.2f", len)+"km");
				}
			}
			//类型不是"1"的商户隐藏价格区域
			holder.lin_Trade_Info_view_price.setVisibility(View.VISIBLE);
			String type=bean.getTradeInfoType();
			// A null type leaves the price area shown, and trim lets " 1 " count as 1.
			if (type!=null&&!type.trim().equals("1")) {
				holder.lin_Trade_Info_view_price.setVisibility(View.GONE);
			}
			
			// The picture address is the servicePictrue string resource followed by the merchant's
			// picture path.
			Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue) + list.get(position).getTradeInfoPicture(), holder.Imag_Trade_Info_View, options, animateFirstListener);
			
			// The listener is replaced on each bind and calls list.get(position) when clicked, so
			// it uses whatever item sits at that position at that moment.
			holder.Linear_View_Info_Addess.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(context,AddessTradeOne.class);
					// AddessTradeOne has to read these extras under the keys lati, longt, type,
					// sellerid and sortid.
					intent.putExtra("lati", list.get(position).getTradeLati());
					intent.putExtra("longt", list.get(position).getTradeLongt());
					intent.putExtra("type", list.get(position).getTradeInfoType());
					intent.putExtra("sellerid", list.get(position).getTradeInfoID());
					intent.putExtra("sortid", list.get(position).getTradeInfoIndustryType());
					context.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
    /**
     * A static nested holder, so it keeps no reference to the adapter.
     */
    static class ViewHolder{
    	TextView Text_Trade_Info_View_Title;//商户名称
    	TextView Text_Trade_Info_view_price;//商户价格
    	TextView Text_Trade_Info_View_Brief;//商户简介
    	ImageView Imag_Trade_Info_View;//商户图片
    	TextView Text_Trade_Info_View_Addess;//商户地址名称
    	TextView Text_Trade_Info_View_Length;//商户距离
    	TextView Text_View_Price_Name_1;//人均： / 进店享：
    	TextView Text_View_Price_Name_2;//元 / 折
    	LinearLayout lin_Trade_Info_view_price;//价格区域
    	
    	LinearLayout Linear_View_Info_Addess;//地址
    
    }
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Holds one entry per distinct address loaded; it never shrinks and is shared by all
		 * instances of this adapter.
		 */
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
}
