/*
 * Binds shopping-cart goods beans to list rows and lets the user change each row's buy quantity
 * and selection in place. getView fills a new or recycled row from the bean at its position, then
 * attaches four listeners: a quantity dialog on the count, plus and minus buttons, and a checkbox.
 * Each quantity change clamps the new count against the bean's stock and per-purchase limit,
 * writes it to both the bean and the on-screen count view, and posts message 2 with the bean to
 * the handler. The checkbox posts message 3 with a signed line total and updates the shared
 * Tools.dinglist. Binding the last row posts message 5.
 */
package com.example.citiescheap.Adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

@SuppressLint("ShowToast")
public class BuyCarGoodsAdapter extends BaseAdapter
{
	/**
	 * Used to inflate rows, build the quantity dialog and read string resources.
	 */
	private Context context;
	/**
	 * The caller's own list, not a copy, so buy counts and selection flags written here land in
	 * the caller's beans.
	 */
	private List<GoodsInfoBean> list;
	private LayoutInflater inflater;
	/**
	 * Holder for the row being bound; it is reassigned on every getView call.
	 */
	private ViewHodler hodler;
	private DisplayImageOptions options;
	/**
	 * Searched with findViewWithTag so click and text callbacks can reach the current count view
	 * for their row.
	 */
	private ListView listview;
	/**
	 * Receives the what=2, 3 and 5 messages this adapter posts.
	 */
	private Handler handler;
	/**
	 * One fade-in listener instance is shared by every image load this adapter starts.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public BuyCarGoodsAdapter(Context context, List<GoodsInfoBean> list, ListView listview, DisplayImageOptions options,
			Handler handler)
	{
		this.context=context;
		this.list=list;
		this.options=options;
		this.listview=listview;
		this.handler=handler;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount()
	{
		return list.size();
	}
	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an id follows the slot rather than the bean when the
		// list changes.
		return position;
	}
	@Override
	public View getView(final int position, View view, ViewGroup arg2)
	{
		// A fresh holder is built on each call; for a recycled row it is replaced by the one
		// stored in the view's tag.
		hodler=new ViewHodler();
		if(view==null)
		{
			view=inflater.inflate(R.layout.view_goods_info_buycar, null);
			hodler.Imag_View_Goods_Main=(ImageView) view.findViewById(R.id.Imag_View_Goods_BuyCar);
			hodler.Text_View_Goods_Main_Name=(TextView) view.findViewById(R.id.Text_View_Goods_BuyCar_Name);
			hodler.Text_View_Goods_Main_Berif=(TextView) view.findViewById(R.id.Text_View_Goods_BuyCar_Berif);
			
			hodler.Text_ViewGoodsMain_NowPrice=(TextView) view.findViewById(R.id.Text_ViewGoodsBuyCar_NowPrice);
			hodler.Text_ViewGoodsMain_Sum=(TextView) view.findViewById(R.id.Text_ViewGoodsBuyCar_Sum);
			hodler.Text_ViewGoodsBuyCar_Sum_add=(TextView) view.findViewById(R.id.Text_ViewGoodsBuyCar_Sum_add);
			hodler.Text_ViewGoodsBuyCar_Sum_sub=(TextView) view.findViewById(R.id.Text_ViewGoodsBuyCar_Sum_sub);
			hodler.Radio_Buy_Car_single=(CheckBox) view.findViewById(R.id.Radio_Buy_Car_single);
			
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			view.setTag(hodler);
		}
		else
		{
			hodler=(ViewHodler) view.getTag();
		}
		if(list.get(position)!=null)
		{
			if(list.get(position).getGoodsPictrue()!=null)
			{
				// The image URL is the servicePictrue string resource followed by the bean's
				// picture path; with no path, a null URI is handed to the loader, leaving the
				// shown image to the display options.
				Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue)+list.get(position).getGoodsPictrue(), hodler.Imag_View_Goods_Main,options,animateFirstListener);
			}
			else
			{
				Tools.imageLoader.displayImage(null, hodler.Imag_View_Goods_Main,options,animateFirstListener);
			}
			// Each text field treats both null and the literal text null, after trimming, as
			// missing and shows an empty string instead.
			if(list.get(position).getGoodsName()!=null&&!list.get(position).getGoodsName().trim().equals("null"))
			{
				hodler.Text_View_Goods_Main_Name.setText(list.get(position).getGoodsName());
			}
			else
			{
				hodler.Text_View_Goods_Main_Name.setText("");
			}
			if(list.get(position).getGoodsBeif()!=null&&!list.get(position).getGoodsBeif().trim().equals("null"))
			{
				hodler.Text_View_Goods_Main_Berif.setText(list.get(position).getGoodsBeif());
			}
			else
			{
				hodler.Text_View_Goods_Main_Berif.setText("");
			}
			if(list.get(position).getGoodsNowPrice()!=null&&!list.get(position).getGoodsNowPrice().trim().equals("null"))
			{
				// The current price is shown with the 元 suffix appended.
				hodler.Text_ViewGoodsMain_NowPrice.setText(list.get(position).getGoodsNowPrice()+"元");
			}
			else
			{
				hodler.Text_ViewGoodsMain_NowPrice.setText("");
			}
			if(list.get(position).getBuyCount()!=null&&!list.get(position).getBuyCount().trim().equals("null"))
			{
				hodler.Text_ViewGoodsMain_Sum.setText(list.get(position).getBuyCount());
			}
			else
			{
				hodler.Text_ViewGoodsMain_Sum.setText("");
			}
			// The count view is tagged with position plus 1000, so row 3 gets tag 1003, and the
			// callbacks below look it up by that tag.
			hodler.Text_ViewGoodsMain_Sum.setTag(position+1000);
			hodler.Text_ViewGoodsMain_Sum.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Each tap on the count builds a new dialog whose text field applies the
					// quantity on every keystroke.
					final Dialog dialog=new Dialog(context,R.style.myShakeDialog);
					dialog.setContentView(R.layout.dialog_goods_number);
					ImageView Imag_Dialog_Goods_Back=(ImageView) dialog.findViewById(R.id.Imag_Dialog_Goods_Back);
					Imag_Dialog_Goods_Back.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							dialog.cancel();
						}
					});
					EditText Text_Dialog_Goods_Num=(EditText) dialog.findViewById(R.id.Text_Dialog_Goods_Num);
					Text_Dialog_Goods_Num.addTextChangedListener(new TextWatcher()
					{
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count)
						{

						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after)
						{

						}
						@Override
						public void afterTextChanged(Editable edit)
						{
							// The typed text is checked with RegUtils.Regular against a pattern
							// for a positive integer or a lone zero; text that fails, or exactly
							// 0, changes nothing.
							boolean result=RegUtils.Regular(edit.toString(), "^[1-9]\\d*|0$");
							if(result&&!"0".equals(edit.toString()))
							{
								TextView textView_add=(TextView) listview.findViewWithTag(position+1000);
								// Only up to eight digits are applied, at most 99999999, which
								// parses and compares safely against the int stock and limit; a
								// ninth digit goes to the trimming branch below.
								if(edit.length()<9)
								{
									long count=Long.parseLong(edit.toString());
									int amount=0;
									// Stock; an empty, missing or null-text value counts as 0.
									if(list.get(position).getGoodsAmount()!=null&&!list.get(position).getGoodsAmount().equals("")&&!list.get(position).getGoodsAmount().equals("null"))
									{
										amount=Integer.parseInt(list.get(position).getGoodsAmount());
									}
									// A purchase limit applies only when the field is set and is
									// not 不限; otherwise the typed count is clamped to stock alone.
									if(list.get(position).getPurchamount()!=null&&!list.get(position).getPurchamount().trim().equals("")&&!list.get(position).getPurchamount().trim().equals("不限")&&!list.get(position).getPurchamount().trim().equals("null"))
									{
										int purchAmount;
										if(list.get(position).getPurchamount()!=null&&!list.get(position).getPurchamount().equals("")&&!list.get(position).getPurchamount().equals("null"))
										{
											purchAmount=Integer.parseInt(list.get(position).getPurchamount());
										}
										else
										{
											purchAmount=0;
										}

										// A limit of 0 with stock on hand keeps counts below stock
										// and turns anything else into the stock: stock 10 and 15
										// typed gives 10.
										if(purchAmount==0&&amount>0)
										{
											if(count<amount)
											{
												list.get(position).setBuyCount(String.valueOf(count));
												textView_add.setText(String.valueOf(count));
											}
											else
											{
												list.get(position).setBuyCount(String.valueOf(amount));
												textView_add.setText(String.valueOf(amount));
											}
										}
										else if(purchAmount>0&&amount>0)
										{
											// With limit and stock both positive, the smaller one
											// caps the count: stock 10, limit 5 and 8 typed gives
											// 5, while 4 typed stays 4.
											if(purchAmount<amount)
											{
												if(count<=purchAmount)
												{
													list.get(position).setBuyCount(String.valueOf(count));
													textView_add.setText(String.valueOf(count));
												}else
												{
													list.get(position).setBuyCount(String.valueOf(purchAmount));
													textView_add.setText(String.valueOf(purchAmount));
												}
											}else
											{
												if(count<=amount)
												{
													list.get(position).setBuyCount(String.valueOf(count));
													textView_add.setText(String.valueOf(count));
												}else
												{
													list.get(position).setBuyCount(String.valueOf(amount));
													textView_add.setText(String.valueOf(amount));
												}
											}
										}else
										{
											// Any other combination, such as zero stock, sets the
											// count to 0.
											list.get(position).setBuyCount(String.valueOf(0));
											textView_add.setText(String.valueOf(0));
										}
									}else
									{
										// Without a limit the count is clamped to stock; with
										// stock missing it is 0, so any typed number becomes 0.
										if(count>=amount)
										{
											textView_add.setText(String.valueOf(amount));
											list.get(position).setBuyCount(String.valueOf(amount));
										}else
										{
											textView_add.setText(String.valueOf(count));
											list.get(position).setBuyCount(String.valueOf(count));
										}
									}
									// what=2 reports a quantity change with the bean, as the +/- buttons do.
									Message message=handler.obtainMessage(2);
									message.obj=list.get(position);
									handler.sendMessage(message);
								}else
								{
									// Removes the last character from the dialog field, which
									// runs this check again on the shorter input.
									edit.delete(edit.length()-1, edit.length());
								}
							}
						}
					});
					// The confirm button only closes the dialog, since each keystroke has already
					// applied its value and notified the handler.
					TextView Text_Dialog_Goods_Sure=(TextView) dialog.findViewById(R.id.Text_Dialog_Goods_Sure);
					Text_Dialog_Goods_Sure.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.cancel();
						}
					});
					dialog.show();
				}
			});
			hodler.Text_ViewGoodsBuyCar_Sum_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// With no stored count the plus button does nothing and sends no message.
					if(list.get(position).getBuyCount()!=null&&!list.get(position).getBuyCount().equals("")&&!list.get(position).getBuyCount().equals("null")){
						TextView txtView = (TextView)listview.findViewWithTag(position+1000);
						int amount;
						// The stored count is parsed and incremented before clamping, so 4 becomes
						// 5.
						int count = Integer.parseInt(list.get(position).getBuyCount());
						count++;
						if(list.get(position).getGoodsAmount()!=null&&!list.get(position).getGoodsAmount().equals("")&&!list.get(position).getGoodsAmount().equals("null")){
							amount=Integer.parseInt(list.get(position).getGoodsAmount());
						}else{
							amount = 0;
						}
						if(list.get(position).getPurchamount()!=null&&!list.get(position).getPurchamount().trim().equals("")&&!list.get(position).getPurchamount().trim().equals("不限")&&!list.get(position).getPurchamount().trim().equals("null"))
						{
							int purchAmount;
							if(list.get(position).getPurchamount()!=null&&!list.get(position).getPurchamount().equals("")&&!list.get(position).getPurchamount().equals("null")){
								purchAmount=Integer.parseInt(list.get(position).getPurchamount());
							}else{
								purchAmount=0;
							}
							// A zero limit or zero stock forces 0; otherwise the smaller of limit
							// and stock caps the incremented count: count 4, stock 10, limit 3
							// gives 3.
							if(purchAmount==0 || amount==0)
							{
								list.get(position).setBuyCount(String.valueOf("0"));
								txtView.setText("0");
							}else if(purchAmount > 0 && amount > 0 && purchAmount < amount)
							{
								if(count <= purchAmount)
								{
									list.get(position).setBuyCount(String.valueOf(count));
									txtView.setText(String.valueOf(count));
								}else
								{
									list.get(position).setBuyCount(String.valueOf(purchAmount));
									txtView.setText(String.valueOf(purchAmount));
								}
							}else if(purchAmount > 0 && amount > 0 && purchAmount >= amount){
								if(count <= amount)
								{
									list.get(position).setBuyCount(String.valueOf(count));
									txtView.setText(String.valueOf(count));
								}else
								{
									list.get(position).setBuyCount(String.valueOf(amount));
									txtView.setText(String.valueOf(amount));
								}
							}
						}else
						{
							// Without a limit, the incremented count is capped by stock, so count
							// 9 and stock 10 gives 10, and a further tap stays at 10.
							if(count>=amount)
							{
								txtView.setText(String.valueOf(amount));
								list.get(position).setBuyCount(String.valueOf(amount));
							}else
							{
								txtView.setText(String.valueOf(count));
								list.get(position).setBuyCount(String.valueOf(count));
							}
						}
						// The handler is told of the new count even when clamping left it
						// unchanged.
						Message message=handler.obtainMessage(2);
						message.obj=list.get(position);
						handler.sendMessage(message);
					}
				}
			});
			hodler.Text_ViewGoodsBuyCar_Sum_sub.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					int amount;
					int count;
					// Same early exit as the plus button when the bean has no count yet.
					if(list.get(position).getBuyCount()==null||list.get(position).getBuyCount().equals("")||list.get(position).getBuyCount().equals("null")){
						return;
					}
					TextView textView_sub = (TextView) listview.findViewWithTag(position+1000);
					count = Integer.parseInt(list.get(position).getBuyCount());
					// The decrement happens before the floor checks below.
					count--;
					if(list.get(position).getGoodsAmount()!=null&&!list.get(position).getGoodsAmount().equals("")&&!list.get(position).getGoodsAmount().equals("null"))
					{
						amount=Integer.parseInt(list.get(position).getGoodsAmount());
					}else
					{
						amount=0;
					}
					if(list.get(position).getPurchamount()!=null&&!list.get(position).getPurchamount().trim().equals("")&&!list.get(position).getPurchamount().trim().equals("不限")&&!list.get(position).getPurchamount().trim().equals("null"))
					{
						int purchAmount;
						if(list.get(position).getPurchamount()!=null&&!list.get(position).getPurchamount().equals("")&&!list.get(position).getPurchamount().equals("null"))
						{
							purchAmount=Integer.parseInt(list.get(position).getPurchamount());
						}else
						{
							purchAmount=0;
						}
						// While stock and limit are both nonzero the count never drops below 1:
						// count 1 minus one gives 0, which is raised back to 1; zero stock or a
						// zero limit sets 0 instead.
						if(amount == 0 || purchAmount == 0)
						{
							list.get(position).setBuyCount("0");
							textView_sub.setText("0");
						}else if(count < 1)
						{
							list.get(position).setBuyCount("1");
							textView_sub.setText("1");
						}else
						{
							list.get(position).setBuyCount(String.valueOf(count));
							textView_sub.setText(String.valueOf(count));
						}
					}else{
						// Without a limit, only stock decides between 0 and the floor of 1.
						if(amount==0)
						{
							textView_sub.setText("0");
							list.get(position).setBuyCount("0");
						}else if(count<1)
						{
							textView_sub.setText(String.valueOf(1));
							list.get(position).setBuyCount(String.valueOf(1));
						}else
						{
							textView_sub.setText(String.valueOf(count));
							list.get(position).setBuyCount(String.valueOf(count));
						}
					}
					Message message=handler.obtainMessage(2);
					message.obj=list.get(position);
					handler.sendMessage(message);
				}
			});
			// The checkbox mirrors the bean's flag, so a recycled row shows the selection of the
			// bean it now displays.
			hodler.Radio_Buy_Car_single.setChecked(list.get(position).isBoo());
			hodler.Radio_Buy_Car_single.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Line total is now-price times buy count, so 12.5 and 2 give 25.0; if either
					// is missing the total stays 0.
					double price=0;
					if(list.get(position).getGoodsNowPrice()!=null&&!list.get(position).getGoodsNowPrice().trim().equals("")&&!list.get(position).getGoodsNowPrice().trim().equals("null")
							&&list.get(position).getBuyCount()!=null&&!list.get(position).getBuyCount().trim().equals("")&&!list.get(position).getBuyCount().trim().equals("null"))
					{
						price=Double.parseDouble(list.get(position).getGoodsNowPrice().trim())*Double.parseDouble(list.get(position).getBuyCount().trim());
					}
					Message message=handler.obtainMessage();
					message.what=3;
					// Checking sends the positive total as what=3 and adds the bean to
					// Tools.dinglist only if absent, so it is listed once; unchecking sends the
					// negated total and removes it.
					if(((CheckBox)arg0).isChecked())
					{
						message.obj=price;
						if(!Tools.dinglist.contains(list.get(position)))
						{
							Tools.dinglist.add(list.get(position));
						}
						// The flag is stored on the bean so the state survives row recycling
						// through the setChecked call above.
						list.get(position).setBoo(true);
					}else
					{
						message.obj=0-price;
						Tools.dinglist.remove(list.get(position));
						list.get(position).setBoo(false);
					}
					handler.sendMessage(message);
				}
			});
		}
		// Message 5 is posted each time the last position is bound, which can happen repeatedly as
		// the list scrolls or redraws.
		if(position==list.size()-1)
		{
			Message message=handler.obtainMessage(5);
			handler.sendMessage(message);
		}
		return view;
	}
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{
		/**
		 * Static and synchronized, so the remembered URIs are shared by every adapter instance; a
		 * URI is added once and never removed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			// A failed or empty load leaves the URI unrecorded, so a later successful load still
			// fades in.
			if(loadedImage!=null)
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView,500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * View references for one row, created at inflation and kept in the row's tag.
	 */
	public class ViewHodler
	{
		ImageView Imag_View_Goods_Main;
		TextView Text_View_Goods_Main_Name;
		TextView Text_View_Goods_Main_Berif;
		TextView Text_ViewGoodsMain_NowPrice;
		TextView Text_ViewGoodsMain_OldPrice;
		TextView Text_ViewGoodsMain_Sum;
		TextView Text_ViewGoodsBuyCar_Sum_add;
		TextView Text_ViewGoodsBuyCar_Sum_sub;
		CheckBox Radio_Buy_Car_single;
	}
}
