/*
 * Shows the goods of an order as list rows and lets the user change each row's buy count with plus
 * and minus buttons or by typing it into a dialog. Each row binds one GoodsInfoBean: its image,
 * name, HTML brief, price with a "元" suffix, and buy count. Every change is clamped against the
 * bean's stock and purchase limit. The result is written back into the bean in the shared list and
 * into the row's count view, which is found through the ListView by the tag 10000 + position.
 * Message 4 is then sent to the supplied handler. Images load through Tools.imageLoader, and a
 * shared listener fades each image URI in only on its first load.
 */
package com.example.citiescheap.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Bean.GoodsInfoBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.RegUtils;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so setBuyCount changes made here are seen by whoever passed the list in.
	 */
	private List<GoodsInfoBean> list;
	private ListView listView;
	private Handler handler;
	/**
	 * Reassigned on every getView call; the click listeners rely on the final position and list,
	 * not on this field or infoBean.
	 */
	private ViewHodler hodler;
	private GoodsInfoBean infoBean;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * A single listener instance serves all rows; its record of already-shown URIs is static and
	 * so also shared across adapters.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public OrderGoodsAdapter(Context context, List<GoodsInfoBean> list,
			ListView listView,Handler handler,DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.listView = listView;
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call, but for a recycled view it is replaced at once by
		// the one stored in the view's tag.
		hodler = new ViewHodler();
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.view_goods_info_order, null);
			hodler.Imag_View_Goods_Main = (ImageView) convertView
					.findViewById(R.id.Imag_View_Goods_BuyCar);
			hodler.Text_View_Goods_Main_Name = (TextView) convertView
					.findViewById(R.id.Text_View_Goods_BuyCar_Name);
			hodler.Text_View_Goods_Main_Berif = (TextView) convertView
					.findViewById(R.id.Text_View_Goods_BuyCar_Berif);
			hodler.Text_ViewGoodsMain_NowPrice = (TextView) convertView
					.findViewById(R.id.Text_ViewGoodsBuyCar_NowPrice);
			hodler.Text_ViewGoodsMain_Sum = (TextView) convertView
					.findViewById(R.id.Text_ViewGoodsBuyCar_Sum);
			hodler.Text_ViewGoodsBuyCar_Sum_add = (TextView) convertView.findViewById(R.id.Text_ViewGoodsBuyCar_Sum_add);
			hodler.Text_ViewGoodsBuyCar_Sum_sub = (TextView) convertView.findViewById(R.id.Text_ViewGoodsBuyCar_Sum_sub);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		
		// Each field below is set only when it is neither null nor the literal text "null";
		// otherwise a recycled row keeps the text it showed for its previous item.
		infoBean = list.get(position);

		if (infoBean != null) {
			if (infoBean.getGoodsPictrue() != null) {
				// The picture value is appended to the servicePictrue string resource to form the
				// full image URI.
				Tools.imageLoader.displayImage(context
						.getString(R.string.servicePictrue) + list.get(position).getGoodsPictrue(), hodler.Imag_View_Goods_Main,
						options,animateFirstListener);
			}
			if (infoBean.getGoodsName() != null  && !infoBean.getGoodsName().trim().equals("null")) {
				hodler.Text_View_Goods_Main_Name.setText(infoBean.getGoodsName());
			}
			if (infoBean.getGoodsBeif() != null && !infoBean.getGoodsBeif().trim().equals("null")) {
			hodler.Text_View_Goods_Main_Berif.setText(Html.fromHtml(infoBean.getGoodsBeif()));
			}
			if (infoBean.getGoodsNowPrice() != null && !infoBean.getGoodsNowPrice().trim().equals("null")) {
				hodler.Text_ViewGoodsMain_NowPrice.setText(infoBean
						.getGoodsNowPrice() + "元");
			}
			if (infoBean.getBuyCount() != null && !infoBean.getBuyCount().trim().equals("null")) {
				hodler.Text_ViewGoodsMain_Sum.setText(infoBean.getBuyCount());
			}
			// The count view is tagged 10000 + position so the listeners can find it again through
			// listView.findViewWithTag; row 3 gets tag 10003.
			hodler.Text_ViewGoodsMain_Sum.setTag(10000 + position);
			// Tapping the count opens a dialog whose number field applies each valid edit to the
			// row immediately, while the user is still typing.
			hodler.Text_ViewGoodsMain_Sum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(context,R.style.myShakeDialog);
					dialog.setContentView(R.layout.dialog_goods_number);
					ImageView Imag_Dialog_Goods_Back = (ImageView) dialog.findViewById(R.id.Imag_Dialog_Goods_Back);
					Imag_Dialog_Goods_Back.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					EditText Text_Dialog_Goods_Num = (EditText) dialog.findViewById(R.id.Text_Dialog_Goods_Num);
					Text_Dialog_Goods_Num.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence arg0, int arg1, int arg2,
								int arg3) {
						}
						
						@Override
						public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
								int arg3) {
						}
						
						@Override
						public void afterTextChanged(Editable arg0) {
							// Text must pass RegUtils.Regular with this pattern and must not be
							// exactly "0"; any other text is ignored and the stored count stays as
							// it was.
							boolean result = RegUtils.Regular(arg0.toString(), "^[1-9]\\d*|0$");
								if (result && !("0").equals(arg0.toString())) {
									
									TextView textView_add = (TextView) listView.findViewWithTag(position + 10000);
									// Only inputs of at most 8 digits (up to 99,999,999) are
									// applied. Longer input loses its last character in the
									// dialog field, which runs this check again on the shorter
									// input.
									if (arg0.length()<9) {
										// At most 8 digits always fits in a long, so this parse
										// cannot overflow.
										long currentCount = Long.parseLong(arg0.toString());
										long amount = 0;
										// A stock or limit that is null, empty or "null" counts as
										// 0 in the clamping below.
										if (list.get(position).getGoodsAmount() != null && !list.get(position).getGoodsAmount().equals("")
												&& !list.get(position).getGoodsAmount().equals("null"))
											amount = Long.parseLong(list.get(position).getGoodsAmount());
										long purchAmount = 0;
										if (list.get(position).getPurchamount() != null && !list.get(position).getPurchamount().equals("")
												&& !list.get(position).getPurchamount().equals("null"))
											purchAmount = Long.parseLong(list.get(position).getPurchamount());
										
										
										// A count within both the stock and the purchase limit is
										// taken as entered. Otherwise it is capped at the smaller
										// of the two, except that a limit of 0 caps it at the
										// stock only. With stock 20 and limit 5, input 8 becomes 5.
										// With stock 20 and limit 0, input 8 stays 8.
										if (currentCount <= amount && currentCount <= purchAmount) {
											list.get(position).setBuyCount(arg0.toString());
											textView_add.setText(arg0.toString());
										}
										else {
											if (amount > purchAmount) {
												if (purchAmount == 0) {
													list.get(position).setBuyCount(String.valueOf(Math.min(currentCount, amount)));
													textView_add.setText(String.valueOf(Math.min(currentCount, amount)));
												} else {
													list.get(position).setBuyCount(String.valueOf(purchAmount));
													textView_add.setText(String.valueOf(purchAmount));
												}
											} else {
												// Reached when the limit is at least the stock, so
												// the count is capped at the stock: with stock 3 and
												// limit 10, input 7 becomes 3.
												list.get(position).setBuyCount(String.valueOf(amount));
												textView_add.setText(String.valueOf(amount));
											}
										}
										// Message 4 is sent after each applied edit, so typing
										// "12" sends it twice, once for "1" and once for "12".
										Message message = handler.obtainMessage(4);
										handler.sendMessage(message);
									} else {
										// Deleting the last character changes the Editable, which
										// runs afterTextChanged again on the shorter text.
										arg0.delete(arg0.length()-1, arg0.length());
									}
									
								
									
								}
							}
					});
					// Confirming only closes the dialog, since the count was already applied while
					// typing.
					TextView Text_Dialog_Goods_Sure = (TextView) dialog.findViewById(R.id.Text_Dialog_Goods_Sure);
					Text_Dialog_Goods_Sure.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					dialog.show();
				}
			});
			// Plus does nothing when the current count is null, empty or "null"; otherwise it
			// raises the count by one and then clamps it, so at the cap the shown value stays the
			// same.
			hodler.Text_ViewGoodsBuyCar_Sum_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (list.get(position).getBuyCount() != null && !list.get(position).getBuyCount().equals("")
							&& !list.get(position).getBuyCount().equals("null")) {
						TextView txtView = (TextView) listView.findViewWithTag(position + 10000);
						// Parsed as int here, unlike the long used in the dialog, so a stored
						// count must fit in an int.
						int count = Integer.parseInt(list.get(position).getBuyCount());
						count++;
						int amount = 0;
						if (list.get(position).getGoodsAmount() != null && !list.get(position).getGoodsAmount().equals("")
								&& !list.get(position).getGoodsAmount().equals("null")) 
							amount = Integer.parseInt(list.get(position).getGoodsAmount());
						int purchAmount = 0;
						if (list.get(position).getPurchamount()!= null && !list.get(position).getPurchamount().equals("")
								&& !list.get(position).getPurchamount().equals("null")) 
							purchAmount = Integer.parseInt(list.get(position).getPurchamount());
						
						
						// Stock of 0 or less forces the count to 0. With a positive limit, the
						// count is capped at the smaller of the limit and the stock. With stock 10
						// and limit 5, a count of 5 stays at 5. A limit of 0 caps it at the stock. A
						// negative limit leaves the count unchanged, but the message is still
						// sent.
						if (amount <= 0) {
							list.get(position).setBuyCount("0");
							txtView.setText("0");
						} else {
							if (purchAmount > 0 && amount > 0) {
								if (purchAmount < amount) {
									if (count <= purchAmount) {
										list.get(position).setBuyCount(String.valueOf(count));
										txtView.setText(String.valueOf(count));
									} else {
										list.get(position).setBuyCount(String.valueOf(purchAmount));
										txtView.setText(String.valueOf(purchAmount));
										
									}
								} else {
									if (count <= amount) {
										list.get(position).setBuyCount(String.valueOf(count));
										txtView.setText(String.valueOf(count));
									} else {
										list.get(position).setBuyCount(String.valueOf(amount));
										txtView.setText(String.valueOf(amount));
									}
								}
							} else {
								if (purchAmount == 0) {
									list.get(position).setBuyCount(String.valueOf(Math.min(count, amount)));
									txtView.setText(String.valueOf(Math.min(count, amount)));
								}
							}
						}
						
						Message message = handler.obtainMessage(4);
						handler.sendMessage(message);
					}
				}
			});
			
			// Minus lowers the count by one but never below 1 while the stock is nonzero; with a
			// count of 1 it stays 1. With stock 0 (or stock missing) the count becomes 0. The
			// limit plays no part here.
			hodler.Text_ViewGoodsBuyCar_Sum_sub.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TextView txtView = (TextView) listView.findViewWithTag(position + 10000);
					if (list.get(position).getBuyCount() == null || list.get(position).getBuyCount().equals("")
							|| list.get(position).getBuyCount().equals("null"))
						return;
					int count = Integer.parseInt(list.get(position).getBuyCount());
					count--;
					int amount = 0;
					if (list.get(position).getGoodsAmount() != null && !list.get(position).getGoodsAmount().equals("")
							&& !list.get(position).getGoodsAmount().equals("null")) 
						amount = Integer.parseInt(list.get(position).getGoodsAmount());
					if (list.get(position).getPurchamount()!= null && !list.get(position).getPurchamount().equals(""))
						   list.get(position).getPurchamount().equals("null");
					
					// The stock test is an exact 0 check, so a negative stock goes down the normal
					// decrement path.
					if (amount == 0) {
						list.get(position).setBuyCount("0");
						txtView.setText("0");
					} else {
						if (count < 1) {
							list.get(position).setBuyCount("1");
							txtView.setText("1");
						} else {
							list.get(position).setBuyCount(String.valueOf(count));
							txtView.setText(String.valueOf(count));
						}
					}
					// The message is sent on every minus tap that passes the empty-count check,
					// including when the value did not change.
					Message message = handler.obtainMessage(4);
					handler.sendMessage(message);
				}
			});
		}

		return convertView;
	}

	public class ViewHodler {
		CheckBox Radio_Buy_Car_single;
		ImageView Imag_View_Goods_Main;
		TextView Text_View_Goods_Main_Name, Text_View_Goods_Main_Berif,
				Text_ViewGoodsMain_NowPrice, Text_ViewGoodsMain_Sum, Text_ViewGoodsBuyCar_Sum_add, Text_ViewGoodsBuyCar_Sum_sub;
	}
	
	/**
	 * When a loaded bitmap is non-null and its URI is not yet in the static list, the image is
	 * faded in over 500 ms and the URI is recorded. Later loads of the same URI display without
	 * animation for as long as the process lives.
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
}
