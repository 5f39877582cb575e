/*
 * Backs a ListView of per-goods review rows: each row shows a title from list2, an editable text
 * box, five star images and three photo slots, all bound to the pingjiaList bean at the same
 * position. The row count comes from list, so list2 and pingjiaList must hold at least as many
 * entries as list. User input flows back into the beans: typed text sets the content, and a star
 * tap sets the level and repaints the stars. A photo tap records the slot number, the row position
 * and the tapped ImageView on the activity, then calls showDialog. index remembers the last row
 * whose text box was touched, so that row can take focus again when it is rebound.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Activity.PingJiaListGoodsActivity;
import com.example.citiescheap.Bean.pingjiaListGoodsBean;
import com.example.citiescheap.R;

import java.util.ArrayList;
import java.util.List;

public class PingJiaListGoodsAdapter extends BaseAdapter {
	
	/**
	 * Only its size and elements matter here: getCount uses its size as the row count and getItem
	 * returns its element, while titles and review data come from the other two lists.
	 */
	private ArrayList<String> list;
	/**
	 * Row titles, read with the same position as pingjiaList, so it must not be shorter than list.
	 */
	private ArrayList<String> list2;
	private Context context;
	private PingJiaListGoodsActivity pingActivity;
	/**
	 * Each row reads its state from the bean at its own position and writes edits back into it.
	 * Unsaved text, stars and photos therefore survive scrolling and recycling.
	 */
	private List<pingjiaListGoodsBean> pingjiaList;
	/**
	 * -1 means no text box has been touched yet. Otherwise it holds the position of the row whose
	 * box last got an ACTION_UP.
	 */
	private int index = -1;
	@SuppressWarnings("deprecation")
	public PingJiaListGoodsAdapter(PingJiaListGoodsActivity pingActivity,ArrayList<String> list, ArrayList<String> list2,List<pingjiaListGoodsBean> pingjiaList,ListView listView) {
		this.list = list;
		this.list2 = list2;
		this.pingjiaList = pingjiaList;
		this.pingActivity = pingActivity;
		// The application context is used only to inflate the row layout.
		context=pingActivity.getApplicationContext();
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
		final ViewHolder holder;
		// A null convertView means a fresh row: inflate it and cache its children in a holder.
		// Otherwise the holder stored in the tag is reused, and every child below is rebound to
		// the new position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_pingjia_listgoods_list, null);
			holder = new ViewHolder();
			// The tag can be set before the holder's fields are filled because it stores the same
			// holder object that the following lines fill in.
			convertView.setTag(holder);
			holder.listgoods_pingjia_edit = (EditText) convertView.findViewById(R.id.listgoods_pingjia_edit);//编辑
			holder.listgoods_pingjia_xing_1 = (ImageView) convertView.findViewById(R.id.listgoods_pingjia_xing_1);//五星
			holder.listgoods_pingjia_xing_2 = (ImageView) convertView.findViewById(R.id.listgoods_pingjia_xing_2);//五星
			holder.listgoods_pingjia_xing_3 = (ImageView) convertView.findViewById(R.id.listgoods_pingjia_xing_3);//五星
			holder.listgoods_pingjia_xing_4 = (ImageView) convertView.findViewById(R.id.listgoods_pingjia_xing_4);//五星
			holder.listgoods_pingjia_xing_5 = (ImageView) convertView.findViewById(R.id.listgoods_pingjia_xing_5);//五星
			holder.listgoods_pingjia_get_photo_1 = (ImageView) convertView.findViewById(R.id.listgoods_pingjia_get_photo_1);//图1
			holder.listgoods_pingjia_get_photo_2 = (ImageView) convertView.findViewById(R.id.listgoods_pingjia_get_photo_2);//图2
			holder.listgoods_pingjia_get_photo_3 = (ImageView) convertView.findViewById(R.id.listgoods_pingjia_get_photo_3);//图3
			holder.Text_View_listgoods_pingjia_title = (TextView) convertView.findViewById(R.id.Text_View_listgoods_pingjia_title);//提名
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// setOnTouchListener replaces the listener from an earlier bind, so only the current
		// position is recorded. Returning false lets the EditText still handle the touch itself,
		// so the cursor and keyboard behave normally.
		holder.listgoods_pingjia_edit.setOnTouchListener(new View.OnTouchListener() {

			   @Override

			   public boolean onTouch(View v, MotionEvent event) {				   
				   if (event.getAction() == MotionEvent.ACTION_UP) {

				    index = position;
				   }
				   return false;

			   }

			  });
		System.out.println("--1--position----"+position);  //同位置
		System.out.println("--1--position----"+position);		//每次重置			
		// The tag records the position this text box is bound to now. It must be set before the
		// setText call further down, because that call fires the watchers and they check this tag.
		holder.listgoods_pingjia_edit.setTag(position);
		// addTextChangedListener adds to the watchers already on the view, so a recycled box keeps
		// the watchers from earlier binds. The tag check below lets only the watcher whose
		// captured position equals the current tag write to pingjiaList.
		holder.listgoods_pingjia_edit.addTextChangedListener(new TextWatcher() {

			    @Override
			    public void onTextChanged(CharSequence s, int start, int before,
			      int count) {

			    }

			    @Override
			    public void beforeTextChanged(CharSequence s, int start, int count,
			      int after) {

			    }

			    @Override
			    public void afterTextChanged(Editable s) {
			    	System.out.println("--edit--position----"+position+"====="+s.toString());
			    	// Example: a box first bound at position 2 and then reused for position 7
			    	// carries watchers capturing 2 and 7. Its tag is 7, so an edit only updates
			    	// bean 7 and bean 2 is left alone.
			    	if(((Integer) holder.listgoods_pingjia_edit.getTag()) == position)
			    	  pingjiaList.get(position).setContent(s.toString() == null ? "" :s.toString());
			    }
			   });
		 
		holder.Text_View_listgoods_pingjia_title.setText(list2.get(position));
		// A null content shows as an empty box. Calling setText here also fires afterTextChanged,
		// which writes the same text back into this row's bean.
		if(pingjiaList.get(position).getContent()!=null)
		holder.listgoods_pingjia_edit.setText(pingjiaList.get(position).getContent());//编辑
		else
		holder.listgoods_pingjia_edit.setText("");
		// Each photo slot takes its drawable from the bean only when the matching picture field is
		// non-null.
		if(pingjiaList.get(position).getPicture1()!=null)
			holder.listgoods_pingjia_get_photo_1.setBackgroundDrawable(pingjiaList.get(position).getDrawable1());//图1
		if(pingjiaList.get(position).getPicture2()!=null)
				holder.listgoods_pingjia_get_photo_2.setBackgroundDrawable(pingjiaList.get(position).getDrawable2());//图2
		if(pingjiaList.get(position).getPicture3()!=null)
			holder.listgoods_pingjia_get_photo_3.setBackgroundDrawable(pingjiaList.get(position).getDrawable3());//图3
		// Levels 1 to 5 light that many stars from the left and hide the rest. Any other level
		// hides all five stars.
		if(pingjiaList.get(position).getLevel()==1){
			holder.listgoods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
			holder.listgoods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_hidden);
			holder.listgoods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_hidden);
			holder.listgoods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_hidden);
			holder.listgoods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_hidden);
		}else if(pingjiaList.get(position).getLevel()==2){
			holder.listgoods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
			holder.listgoods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_show);
			holder.listgoods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_hidden);
			holder.listgoods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_hidden);
			holder.listgoods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_hidden);
			
		}else if(pingjiaList.get(position).getLevel()==3){
			holder.listgoods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
			holder.listgoods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_show);
			holder.listgoods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_show);
			holder.listgoods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_hidden);
			holder.listgoods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_hidden);
			
		}else if(pingjiaList.get(position).getLevel()==4){
			holder.listgoods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
			holder.listgoods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_show);
			holder.listgoods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_show);
			holder.listgoods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_show);
			holder.listgoods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_hidden);
			
		}else if(pingjiaList.get(position).getLevel()==5){
			holder.listgoods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
			holder.listgoods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_show);
			holder.listgoods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_show);
			holder.listgoods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_show);
			holder.listgoods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_show);
		}else{
			holder.listgoods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_hidden);
			holder.listgoods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_hidden);
			holder.listgoods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_hidden);
			holder.listgoods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_hidden);
			holder.listgoods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_hidden);
		}
		// Each star listener stores the chosen level, 1 to 5, in this row's bean. It then repaints
		// the five stars directly, the same way the level branches above would draw them. Example:
		// tapping star 3 stores level 3, so stars 1 to 3 show and stars 4 and 5 are hidden.
		holder.listgoods_pingjia_xing_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pingjiaList.get(position).setLevel(1);
				holder.listgoods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
				holder.listgoods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_hidden);
				holder.listgoods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_hidden);
				holder.listgoods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_hidden);
				holder.listgoods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_hidden);
				
			}
		} );
		holder.listgoods_pingjia_xing_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pingjiaList.get(position).setLevel(2);
				holder.listgoods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
				holder.listgoods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_show);
				holder.listgoods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_hidden);
				holder.listgoods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_hidden);
				holder.listgoods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_hidden);
				
			}
		} );
		holder.listgoods_pingjia_xing_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pingjiaList.get(position).setLevel(3);
				holder.listgoods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
				holder.listgoods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_show);
				holder.listgoods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_show);
				holder.listgoods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_hidden);
				holder.listgoods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_hidden);
				
			}
		} );
		holder.listgoods_pingjia_xing_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pingjiaList.get(position).setLevel(4);
				holder.listgoods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
				holder.listgoods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_show);
				holder.listgoods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_show);
				holder.listgoods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_show);
				holder.listgoods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_hidden);
				
			}
		} );
		holder.listgoods_pingjia_xing_5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pingjiaList.get(position).setLevel(5);
				holder.listgoods_pingjia_xing_1.setBackgroundResource(R.drawable.ping_xing_show);
				holder.listgoods_pingjia_xing_2.setBackgroundResource(R.drawable.ping_xing_show);
				holder.listgoods_pingjia_xing_3.setBackgroundResource(R.drawable.ping_xing_show);
				holder.listgoods_pingjia_xing_4.setBackgroundResource(R.drawable.ping_xing_show);
				holder.listgoods_pingjia_xing_5.setBackgroundResource(R.drawable.ping_xing_show);
				
				
			}
		} );
		// Every photo slot writes its slot number (1, 2 or 3), this row's position and its own
		// ImageView into the activity before calling showDialog, so these fields hold this row's
		// values when showDialog runs. Slot 1 writes only pingjia_get_photo_1, slot 2 only
		// pingjia_get_photo_2, and slot 3 only pingjia_get_photo_3.
		holder.listgoods_pingjia_get_photo_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pingActivity.photoID = 1;
				pingActivity.PingGoodsID = position;
				pingActivity.pingjia_get_photo_1=holder.listgoods_pingjia_get_photo_1;
				pingActivity.showDialog();
			}
		} );
		holder.listgoods_pingjia_get_photo_2.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				pingActivity.photoID = 2;
				pingActivity.PingGoodsID = position;
				pingActivity.pingjia_get_photo_2=holder.listgoods_pingjia_get_photo_2;
				pingActivity.showDialog();
			}
		} );
		holder.listgoods_pingjia_get_photo_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pingActivity.photoID = 3;
				pingActivity.PingGoodsID = position;
				pingActivity.pingjia_get_photo_3=holder.listgoods_pingjia_get_photo_3;
				pingActivity.showDialog();
			}
		} );
		System.out.println("--edit--str----"+pingjiaList.get(position).getContent());
		
		if(index != -1 && index == position) {

		    // 如果当前行就是最后一次触摸的行，就让这行请求获得焦点

			  holder.listgoods_pingjia_edit.requestFocus();

		   }
		return convertView;
	}

	/**
	 * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups. The listeners capture the holder, so they always act on the views of the row they
	 * were bound with.
	 */
	static class ViewHolder { 
	      EditText listgoods_pingjia_edit;     
	      ImageView listgoods_pingjia_xing_1;
	      ImageView listgoods_pingjia_xing_2;
	      ImageView listgoods_pingjia_xing_3;
	      ImageView listgoods_pingjia_xing_4;
	      ImageView listgoods_pingjia_xing_5;
	      ImageView listgoods_pingjia_get_photo_1;
	      ImageView listgoods_pingjia_get_photo_2;
	      ImageView listgoods_pingjia_get_photo_3;
	      TextView Text_View_listgoods_pingjia_title;
	      }
}
