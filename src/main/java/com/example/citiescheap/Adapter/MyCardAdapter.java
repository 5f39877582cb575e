/*
 * Lists the user's bank cards in wallet_my_card_listview rows, showing a fixed logo, the bank name
 * and the last four digits of the card number. Unbinding is not done here. Tapping a row's remove
 * text posts a message with what 2 and the row's MyCard to the Handler given by the owner. That
 * handler does the work and must refresh the list itself.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.MyCard;
import com.example.citiescheap.R;

import java.util.List;

/**
 * 我的银行卡Adapter
 */
public class MyCardAdapter extends BaseAdapter{

	private Context context;
	private List<MyCard> list;
	private LayoutInflater inflater;
	/**
	 * Shared across getView calls; each call assigns it before use, so it only holds the holder of
	 * the row bound last.
	 */
	private ViewHodler hodler;
	/**
	 * Receives the unbind requests from every row.
	 */
	private Handler handler;
	
	public MyCardAdapter(Context context,List<MyCard> list,Handler handler){
		this.context=context;
		this.list=list;
		this.handler = handler;
		inflater=LayoutInflater.from(context);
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
		hodler=new ViewHodler();
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.wallet_my_card_listview, null);
			//图标
			hodler.wallet_my_card_listview_logo=(ImageView) convertView.findViewById(R.id.wallet_my_card_listview_logo);	
			//姓名
			hodler.wallet_my_card_listview_name=(TextView) convertView.findViewById(R.id.wallet_my_card_listview_name);
			//卡号
			hodler.wallet_my_card_listview_card=(TextView) convertView.findViewById(R.id.wallet_my_card_listview_card);
			//解绑
			hodler.wallet_my_card_listview_remove=(TextView) convertView.findViewById(R.id.wallet_my_card_listview_remove);
			
			convertView.setTag(hodler);
		}else {
			hodler=(ViewHodler) convertView.getTag();
		}
		//图标
		hodler.wallet_my_card_listview_logo.setBackgroundResource(R.drawable.logo_100);
		//姓名
		hodler.wallet_my_card_listview_name.setText(list.get(position).getBank());
		//卡号
		if (list.get(position)!=null&&list.get(position).getCardnum()!=null&&list.get(position).getCardnum().length()>4) {
			String cardnum = list.get(position).getCardnum();
			hodler.wallet_my_card_listview_card.setText("尾号"+cardnum.substring(cardnum.length()-4, cardnum.length()));
		} else {
			hodler.wallet_my_card_listview_card.setText("");
		}
		
		//解绑
		hodler.wallet_my_card_listview_remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(2);
				msg.obj=list.get(position);
				handler.sendMessage(msg);
			}
		});
		
		
		
		return convertView;
	}
	
	public class ViewHodler{
		ImageView wallet_my_card_listview_logo;
		TextView wallet_my_card_listview_name;
		TextView wallet_my_card_listview_card;
		TextView wallet_my_card_listview_remove;
	}

}
