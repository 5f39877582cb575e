/*
 * Lists a store's goods with prices, sale count, stock, category and image, and lets each row
 * delete an item or switch it between on-shelf and off-shelf. Neither action changes the list
 * here. Deletion posts message 6 carrying the bean. The shelf toggle calls a server endpoint on a
 * background thread and posts message 3 with the row position and the returned JSONArray, so the
 * owning screen's Handler must act on the result and refresh. Binding the last row also posts
 * message 100.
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

import com.example.citiescheap.Bean.StoreGoodsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class StoreGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<StoreGoodsBean> list;
	/**
	 * Stays null when the three-argument constructor is used, and is passed to displayImage as is.
	 */
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Handler handler;

	public StoreGoodsAdapter(Context context, List<StoreGoodsBean> list ,Handler handler) {
		this.context = context;
		this.list = list;
		this.handler=handler;
	}

	public StoreGoodsAdapter(Context context, List<StoreGoodsBean> list,
			DisplayImageOptions options,Handler handler) {
		this.context = context;
		this.list = list;
		this.options = options;
		this.handler=handler;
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
		// 复用convertView
		ViewHolder holder;
		// Final so the click listeners, which run later, can read the position this row was bound
		// for. Listeners are replaced on every bind, so a recycled row acts on its current item.
		final int itemPosition = position;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_store_goods_listview, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.Text_View_StoreGoods_GroupPrice = (TextView) convertView
					.findViewById(R.id.Text_View_StoreGoods_GroupPrice);
			holder.Text_View_StoreGoods_Name = (TextView) convertView
					.findViewById(R.id.Text_View_StoreGoods_Name);
			holder.Text_View_StoreGoods_Price = (TextView) convertView
					.findViewById(R.id.Text_View_StoreGoods_Price);
			holder.Text_View_StoreGoods_Sate = (TextView) convertView
					.findViewById(R.id.Text_View_StoreGoods_Sate);
			holder.Text_View_StoreGoods_BuyNum = (TextView) convertView
					.findViewById(R.id.Text_View_StoreGoods_BuyNum);
			holder.Text_View_StoreGoods_HaveNum = (TextView) convertView
					.findViewById(R.id.Text_View_StoreGoods_HaveNum);
			holder.Text_View_StoreGoods_Sort = (TextView) convertView
					.findViewById(R.id.Text_View_StoreGoods_Sort);
			holder.Text_View_StoreGoods_Remove = (TextView) convertView
					.findViewById(R.id.Text_View_StoreGoods_Remove);
			holder.Imag_View_Store_Goods_Picture = (ImageView) convertView
					.findViewById(R.id.Imag_View_Store_Goods_Picture);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoreGoodsBean bean = list.get(position);
		if (bean != null) {
			// The original price appears only when it is neither null, empty nor the text "null";
			// otherwise the view is hidden rather than cleared.
			if (bean.getOrgprice() != null
					&& !bean.getOrgprice().equals("")
					&& !bean.getOrgprice().equals("null")) {
				holder.Text_View_StoreGoods_GroupPrice.setVisibility(View.VISIBLE);
				holder.Text_View_StoreGoods_GroupPrice.setText("￥"
						+ bean.getOrgprice());
			} else {
				holder.Text_View_StoreGoods_GroupPrice.setVisibility(View.GONE);
			}
			holder.Text_View_StoreGoods_Name.setText(bean.getName());
			holder.Text_View_StoreGoods_Price.setText("￥" + bean.getPrice());
			holder.Text_View_StoreGoods_Sate.setText(bean.getIsoff());
			// A missing or "null" sale count is shown as "0".
			if (bean.getPurchase() != null
					&& !bean.getPurchase().trim().equals("")
					&& !bean.getPurchase().trim().equals("null"))
				holder.Text_View_StoreGoods_BuyNum.setText(bean.getPurchase());
			else
				holder.Text_View_StoreGoods_BuyNum
						.setText("0");
			holder.Text_View_StoreGoods_HaveNum.setText(bean.getAmount());
			holder.Text_View_StoreGoods_Sort.setText(bean.getGoodstype());
			// 加载图片
			Tools.imageLoader.displayImage(context
					.getString(R.string.servicePictrue)+list.get(position).getMainFigure(),
					holder.Imag_View_Store_Goods_Picture, options,
					animateFirstListener);
			
			// Sends the bean itself rather than its index, so the handler gets the item even if
			// positions shift before the message is handled.
			holder.Text_View_StoreGoods_Remove
			.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Message msg=handler.obtainMessage(6);
					msg.obj=list.get(itemPosition);
					handler.sendMessage(msg);
				}
			});
			
			// The label shows the opposite of the current state: "上架" gives "下架", and any other
			// value gives "上架". When isoff is null this whole block is skipped, so the earlier
			// setText is kept and neither label nor listener is updated.
			if(bean.getIsoff()!=null){
			if(bean.getIsoff().trim().equals("上架"))
				holder.Text_View_StoreGoods_Sate.setText("下架");
			else 
				holder.Text_View_StoreGoods_Sate.setText("上架");
			holder.Text_View_StoreGoods_Sate.setTag(position+10000);
			holder.Text_View_StoreGoods_Sate
			.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					final Map<String, String> params = new HashMap<String, String>();
					// A codnum containing "G" is treated as a group-purchase item. For example
					// "G105" is sent as Groupcodnum to GroupPurchaseOnOrOff, while "105" goes as
					// goodscodnum to GoodsOnOrOff.
					if(list.get(itemPosition).getCodnum().contains("G")){
						params.put("Groupcodnum", list.get(itemPosition).getCodnum());
						// The HTTP call runs off the UI thread and only reaches the UI through the
						// handler. Both branches reply with the same what and arg1, so the handler
						// cannot tell which endpoint answered.
						new Thread(new Runnable() {
							public void run() {
								JSONArray jsonArr = HttpUtils.requestMethod(
										context.getString(R.string.service)
												+ "GroupPurchaseOnOrOff", params);
								Message msg = handler
										.obtainMessage(3);
								// arg1 carries the row index at click time, which the handler must
								// map back to the list.
								msg.arg1=itemPosition;
								msg.obj = jsonArr;
								handler.sendMessage(msg);

							}
						}).start();
					}
					else{
						params.put("goodscodnum", list.get(itemPosition).getCodnum());
						new Thread(new Runnable() {
							public void run() {
								JSONArray jsonArr = HttpUtils.requestMethod(
										context.getString(R.string.service)
												+ "GoodsOnOrOff", params);
								Message msg = handler
										.obtainMessage(3);
								msg.arg1=itemPosition;
								msg.obj = jsonArr;
								handler.sendMessage(msg);

							}
						}).start();
					}
					
				}
			});
			
			}


		}
		// Sent every time the last row is bound, including re-binds while scrolling, not once per
		// load; an empty list never sends it.
		if (position == (list.size() - 1)) {
			Message msg = handler.obtainMessage(100);
			handler.sendMessage(msg);
		}
		return convertView;
	}

	/**
	 * The static list is shared by every StoreGoodsAdapter, so an image that faded in once is
	 * shown without animation in any later list; the list is never cleared.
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
					// A 500 ms fade, applied only when a bitmap arrived and its URI has not been
					// recorded yet.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}

			}
		}
	}

	/**
	 * Holds the row's child views so they are looked up once per inflated row.
	 */
	static class ViewHolder {
		TextView Text_View_StoreGoods_GroupPrice;// 商品团购价格显示
		TextView Text_View_StoreGoods_Name;// 商品名字
		TextView Text_View_StoreGoods_Price;// 商品原价
		TextView Text_View_StoreGoods_Sate;// 商品是否上架
		TextView Text_View_StoreGoods_BuyNum;// 商品出售量
		TextView Text_View_StoreGoods_HaveNum;// 商品现有库存
		TextView Text_View_StoreGoods_Sort;// 商品分类
		TextView Text_View_StoreGoods_Remove;// 删除商品
		ImageView Imag_View_Store_Goods_Picture;// 商品图片
	}
}
