/*
 * Backs an editable goods list in which each row holds name, price and count EditTexts plus add
 * and delete buttons. getView binds the bean at a position into the three fields. It tags each
 * field with the position plus an offset, so the click listeners can find that row's fields again
 * through listView.findViewWithTag. The add button appears only on the last row; it checks the
 * row's inputs, saves them into the bean and posts message what=5 with the position. Delete posts
 * what=6 with the bean. Both leave any change to the list to the Handler's owner.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Bean.GoodsBean;
import com.example.citiescheap.R;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	
	private List<GoodsBean> list=null;
	/**
	 * Shared across calls and overwritten by every getView, so it only refers to the row being
	 * bound at that moment.
	 */
	private ViewHodler hodler=null;
	private LayoutInflater inflater=null;
	/**
	 * Also overwritten on each bind with the current position's bean, and used only within that
	 * call.
	 */
	private GoodsBean bean=null;
	private ListView listView=null;
	private Handler handler=null;

	public GoodsAdapter(Context conetxt,List<GoodsBean> list,ListView listView,Handler handler){
		this.list=list;
		this.listView=listView;
		this.handler=handler;
		inflater=LayoutInflater.from(conetxt);
		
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
		if(convertView==null){
			convertView=inflater.inflate(R.layout.store_groupgoods_listview, null);
			hodler.store_groupgoods_listview_name=(EditText) convertView.findViewById(R.id.store_groupgoods_listview_name);
			hodler.store_groupgoods_listview_price=(EditText) convertView.findViewById(R.id.store_groupgoods_listview_price);
			hodler.store_groupgoods_listview_count=(EditText) convertView.findViewById(R.id.store_groupgoods_listview_count);
			hodler.store_groupgoods_listview_add=(TextView) convertView.findViewById(R.id.store_groupgoods_listview_add);
			hodler.store_groupgoods_listview_delete=(TextView) convertView.findViewById(R.id.store_groupgoods_listview_delete);
			convertView.setTag(hodler);
		}else{
			hodler=(ViewHodler) convertView.getTag();
		}
		bean=list.get(position);
		// The offsets 1000, 2000 and 3000 keep a row's three fields apart; for example, row 2 gets
		// tags 1002, 2002 and 3002. Tags of different fields stay distinct while positions are
		// below 1000.
		hodler.store_groupgoods_listview_name.setTag(position+1000);
		hodler.store_groupgoods_listview_price.setTag(position+2000);
		hodler.store_groupgoods_listview_count.setTag(position+3000);
		// A field is written only when it is non-null, not blank and not the text "null".
		// Otherwise the EditText is left empty.
		hodler.store_groupgoods_listview_name.setText("");
		hodler.store_groupgoods_listview_price.setText("");
		hodler.store_groupgoods_listview_count.setText("");
		if(bean!=null){
			if(bean.getName()!=null&&!bean.getName().trim().equals("")&&!bean.getName().trim().equals("null")){
				hodler.store_groupgoods_listview_name.setText(bean.getName());
			}
			if(bean.getPrice()!=null&&!bean.getPrice().trim().equals("")&&!bean.getPrice().trim().equals("null")){
				hodler.store_groupgoods_listview_price.setText(bean.getPrice());
			}
			if(bean.getCount()!=null&&!bean.getCount().trim().equals("")&&!bean.getCount().trim().equals("null")){
				hodler.store_groupgoods_listview_count.setText(bean.getCount());
			}
		}
		// only the last row offers the add button
		if(position<(list.size()-1)){
			// With three rows, positions 0 and 1 hide the add button and position 2 shows it.
			hodler.store_groupgoods_listview_add.setVisibility(View.GONE);
		}else{
			hodler.store_groupgoods_listview_add.setVisibility(View.VISIBLE);
		}
		hodler.store_groupgoods_listview_add.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The bean is fetched again at click time, using the position captured
							// at bind time, so it is whatever item occupies that slot when the
							// button is tapped.
							GoodsBean bean=list.get(position);
							if(bean!=null ){
								// The field is found by tag in the ListView rather than through
								// the holder field, which each bind overwrites.
								EditText edit_name=(EditText) listView.findViewWithTag(position+1000);
								String name=edit_name.getText().toString();
								if(name==null || name.trim().equals("") || name.trim().equals("null")){
									edit_name.setError("请填写商品名称！");
									return;
								}
								// The fields are checked in the order name, price, count, and each
								// valid value is saved into the bean before the next is checked.
								// So if the price check fails, the new name has already been
								// stored.
								bean.setName(name);
								EditText edit_price=(EditText) listView.findViewWithTag(position+2000);
								String price=edit_price.getText().toString();
								if(price==null || price.trim().equals("") || price.trim().equals("null")){
									edit_price.setError("请填写商品价格！");
									return;
								}
								bean.setPrice(price);
								EditText edit_count=(EditText) listView.findViewWithTag(position+3000);
								String count=edit_count.getText().toString();
								if(count==null || count.trim().equals("") || count.trim().equals("null")){
									edit_count.setError("请填写数量单位！");
									return;
								}
								bean.setCount(count);
								// what=5 is sent only after all three fields pass, with the row's
								// position as obj.
								Message message=handler.obtainMessage(5);
								message.obj=position;
								handler.sendMessage(message);
							}
						}
					});
		hodler.store_groupgoods_listview_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Delete performs no checks and sends the bean object itself, not its position,
				// with what=6.
				Message message=handler.obtainMessage(6);
				message.obj= list.get(position);
				handler.sendMessage(message);
				
			}
		});
		
		return convertView;
	}

	
	/**
	 * Being a non-static inner class, each holder keeps a reference to its adapter.
	 */
	public class ViewHodler{
		 EditText store_groupgoods_listview_name;
		 EditText store_groupgoods_listview_price;
		 EditText store_groupgoods_listview_count;
		 TextView store_groupgoods_listview_add;
		 TextView store_groupgoods_listview_delete;
	}
}
