/*
 * Lists coupons that can be applied to a payment, each with a checkbox, name, spending threshold
 * and validity dates. Selection state lives in the Coupon objects themselves, and getView sets
 * each checkbox from isSelected on every bind. A click that checks a box clears the other coupons
 * and selects the clicked one, unless the order total is below its threshold (the handler gets
 * 10001) or another order from the same seller already holds that coupon number (the handler gets
 * 10002). Every click, accepted or not, ends by sending 2 to the handler.
 */
package com.example.citiescheap.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.citiescheap.Bean.Coupon;
import com.example.citiescheap.Bean.OrderCoupon;
import com.example.citiescheap.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 1.点击选中时，如果使用范围，金额比订单金额大，则不让其选中
 * 2.点击选中时，如果同商家的其他订单已选优惠券，则不让选中
 *
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class SelectPayCouponAdapter extends BaseAdapter{
	private Context context;
	private List<Coupon> coupons;//优惠券数据
	// Coupon choices already made for other orders; scanned so that one coupon is not applied
	// twice for the same seller.
	private List<OrderCoupon> orderCoupons;
	// Kept as text and parsed with Double.valueOf on each check, so it must hold a number.
	private String total;//购买金额
	private Handler handler;
	// Compared, after trimming, against each order's seller code.
	private String sellerCodNum;

	public SelectPayCouponAdapter(Context context,
			List<OrderCoupon> orderCoupons,List<Coupon> coupons, Handler handler,String sellerCodNum,String total) {
		super();
		this.context = context;
		this.orderCoupons=orderCoupons;
		this.coupons = coupons;
		this.handler = handler;
		this.sellerCodNum=sellerCodNum;
		this.total=total;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.select_pay_coupon_listview, null);
			holder=new ViewHolder();
			convertView.setTag(holder);
			holder.select_pay_coupon_listview_checkbox=(CheckBox) convertView.findViewById(R.id.select_pay_coupon_listview_checkbox);
			holder.select_pay_coupon_listview_name=(TextView) convertView.findViewById(R.id.select_pay_coupon_listview_name);
			holder.select_pay_coupon_listview_range=(TextView) convertView.findViewById(R.id.select_pay_coupon_listview_range);
			holder.select_pay_coupon_listview_start=(TextView) convertView.findViewById(R.id.select_pay_coupon_listview_start);
			holder.select_pay_coupon_listview_end=(TextView) convertView.findViewById(R.id.select_pay_coupon_listview_end);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final Coupon coupon=coupons.get(position);
		if (coupon!=null) {
			if (coupon.isSelected()) {
				holder.select_pay_coupon_listview_checkbox.setChecked(true);
			}else {
				holder.select_pay_coupon_listview_checkbox.setChecked(false);
			}
			
			//选中/不选中
			holder.select_pay_coupon_listview_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The checkbox has already toggled when onClick runs, so isChecked is the
					// state the user just chose.
					if (((CheckBox)v).isChecked()) {
						
						for (int i = 0; i < coupons.size(); i++) {
							if (i==position) {
								
								// Worked case: total "30" with range "50" gives 30 < 50, so the
								// coupon is refused, while total "60" passes. A null or "null"
								// range means no threshold.
								if (coupon.getRange()!=null&&!coupon.getRange().trim().equals("null")
										&&Double.valueOf(total)<Double.valueOf(coupon.getRange())) {
									coupons.get(i).setSelected(false);
									((CheckBox)v).setChecked(false);
									handler.sendEmptyMessage(10001);
									// Stopping here leaves coupons after the clicked row
									// unchanged; only the earlier ones were cleared.
									break;
								}
								
								boolean isUsed=false;//当前优惠卷是否可以被使用，已被同商户的订单使用过不能再用
								forOut:for (int j = 0; j < orderCoupons.size(); j++) {
									OrderCoupon orderCoupon=orderCoupons.get(j);
									// Only orders whose seller code matches this adapter's, after
									// trimming, are searched, and within them only coupons marked
									// selected count.
									if (orderCoupon!=null&&orderCoupon.getSellercodnum()!=null
											&&sellerCodNum!=null&&sellerCodNum.trim().equals(orderCoupon.getSellercodnum().trim())) {
										
										if (orderCoupon.getCoupons()!=null) {
											for (int k = 0; k < orderCoupon.getCoupons().size(); k++) {
												Coupon coupon=orderCoupon.getCoupons().get(k);
												if (coupon!=null&&coupon.isSelected()&&coupon.getCouponNo()!=null
														&&coupons.get(i)!=null&&coupons.get(i).getCouponNo()!=null&&
														coupon.getCouponNo().trim().equals(coupons.get(i).getCouponNo().trim())) {
													isUsed=true;
													break forOut;
												}
											}
										}
									}
								}
								
								if (isUsed) {
									coupons.get(i).setSelected(false);
									handler.sendEmptyMessage(10002);
									break;
								} else {
									coupons.get(i).setSelected(true);
								}
							}else {
								coupons.get(i).setSelected(false);
							}
						}
						
					}else {
						// Unchecking clears every coupon, so none is selected afterwards.
						for (int i = 0; i < coupons.size(); i++) {
							coupons.get(i).setSelected(false);
						}
					}
					// Sent after every click, including refused ones.
					handler.sendEmptyMessage(2);
				}
			});
			// Name, range and dates are bound only when the type is present and is not the text
			// "null".
			if (coupon.getType()!=null&&!coupon.getType().trim().equals("null")) {
				
				holder.select_pay_coupon_listview_name.setText(coupon.getName());
				
				//使用范围
				holder.select_pay_coupon_listview_range.setText("");
				if (coupon.getRange()!=null&&!coupon.getRange().trim().equals("null")) {
					// For range "100" and bonus "10" this reads 使用范围：满100元立减10元.
					holder.select_pay_coupon_listview_range.setText("使用范围："+"满"+coupon.getRange()+"元立减"+coupon.getBonus()+"元");
				}
				// 格式化日期格式
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				//开始日期
				holder.select_pay_coupon_listview_start.setText("");
				if (coupon.getStarttime()!=null&&!coupon.getStarttime().trim().equals("")
						&&!coupon.getStarttime().trim().equals("null")) {
					try {
						// Parsing with yyyy-MM-dd and formatting back keeps only the date, since
						// parse reads just the leading part that fits the pattern. If parsing
						// fails, the text stays empty.
						holder.select_pay_coupon_listview_start.setText(sdf.format(sdf.parse(coupon.getStarttime())));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				//结束日期
				holder.select_pay_coupon_listview_end.setText("");
				if (coupon.getEndtime()!=null&&!coupon.getEndtime().trim().equals("")
						&&!coupon.getEndtime().trim().equals("null")) {
					try {
						holder.select_pay_coupon_listview_end.setText(sdf.format(sdf.parse(coupon.getEndtime())));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
		return convertView;
	}
	
	static class ViewHolder{
		CheckBox select_pay_coupon_listview_checkbox;
		TextView select_pay_coupon_listview_name;
		TextView select_pay_coupon_listview_range;
		TextView select_pay_coupon_listview_start;
		TextView select_pay_coupon_listview_end;
		
	}

}
