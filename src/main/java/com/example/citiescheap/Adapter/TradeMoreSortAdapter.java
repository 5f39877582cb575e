/*
 * Lists categories, each row showing a name and a nested grid of subcategories built by
 * TradeMoreSortGridAdapter. A category with more than eight subcategories first shows seven plus a
 * "......" placeholder cell. Tapping the placeholder swaps in the full list and resizes the grid.
 * Tapping any real cell opens TradeInfoListNew with that subcategory's name and code, through
 * startScreen.
 */
package com.example.citiescheap.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.citiescheap.Activity.TradeInfoListNew;
import com.example.citiescheap.Activity.TradeInfoMoreSort;
import com.example.citiescheap.Bean.TradeMoreSortListBean;
import com.example.citiescheap.Bean.popSortBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class TradeMoreSortAdapter extends BaseAdapter {

	private Context context;
	private List<TradeMoreSortListBean> list;
	public int selectIndex;
	/**
	 * Replaced with a new placeholder each time a long category is bound; each grid keeps its own
	 * reference in its list.
	 */
	private popSortBean popbean;
	private TradeInfoMoreSort trade;

	/**
	 * This constructor leaves trade null, so grid clicks start their screen through context.
	 */
	public TradeMoreSortAdapter(Context context, List<TradeMoreSortListBean> list) {
		this.context = context;
		this.list = list;

	}
	/**
	 * Keeping the activity lets grid taps start screens from it rather than from the application
	 * context.
	 */
	public TradeMoreSortAdapter(TradeInfoMoreSort trade, List<TradeMoreSortListBean> list) {
		this.context = trade.getApplicationContext();
		this.list = list;
		this.trade=trade;

	}

	/**
	 * Prefers the stored activity; otherwise a context that is not an Activity gets
	 * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside an
	 * Activity.
	 */
	private void startScreen(Intent intent) {
		if (trade != null) {
			trade.startActivity(intent);
			return;
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		final ViewHolder holder;
		if (null == convertview) {
			convertview = LayoutInflater.from(context).inflate(  R.layout.view_trade_moresort_gridview, null);
			holder = new ViewHolder();
			convertview.setTag(holder);
			// The grid is nested inside this row, so its height is recomputed by Tools after every
			// adapter change.
			holder.GridView_View_Trade_More_Sort = (GridView) convertview.findViewById(R.id.GridView_View_Trade_More_Sort);
			holder.Text_View_Trade_MoreSort_Name = (TextView) convertview.findViewById(R.id.Text_View_Trade_MoreSort_Name);

		} else {
			holder = (ViewHolder) convertview.getTag();
		}


				holder.Text_View_Trade_MoreSort_Name.setText(list.get(position).getName());


				List<popSortBean> gridlist = null;
				TradeMoreSortGridAdapter adapter;
				// more than 8 entries: show the first 7 plus a "......" placeholder that expands the grid
				if (list.get(position).getList().size() > 8) {
                gridlist = new ArrayList<popSortBean>();
                for (int i = 0; i < 7; i++) {
						gridlist.add(list.get(position).getList().get(i));
			 }

			 // The sort ID "10101010" is only a marker: the click handler compares against it to
			 // tell the placeholder apart from a real subcategory.
			 popbean = new popSortBean("10101010", "......", 1, "");
			 gridlist.add(popbean);

			 adapter = new TradeMoreSortGridAdapter(context, gridlist);
			 holder.GridView_View_Trade_More_Sort.setAdapter(adapter);
			 Tools.setGridViewHeightBasedOnChildren(holder.GridView_View_Trade_More_Sort);

		} else {

			// Eight or fewer entries are copied unchanged, so grid index and entry index always
			// match.
			gridlist = new ArrayList<popSortBean>();
			for (int i = 0; i < list.get(position).getList().size(); i++) {
				gridlist.add(list.get(position).getList().get(i));
			}
			adapter = new TradeMoreSortGridAdapter(context, gridlist);
			holder.GridView_View_Trade_More_Sort.setAdapter(adapter);
			Tools.setGridViewHeightBasedOnChildren(holder.GridView_View_Trade_More_Sort);
		}

		// This local list shadows the field: inside the listener, list means this row's grid list
		// and TradeMoreSortAdapter.this.list means the categories.
		final List<popSortBean> list=gridlist;
		holder.GridView_View_Trade_More_Sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// Cell 7 is the placeholder only in a long category whose grid has not
						// been expanded yet; both conditions are checked below.
						if(arg2==7){
						  if(TradeMoreSortAdapter.this.list.get(position).getList().size()>8){
						  	  System.out.println("---list > 8--7-");
		                 // After expansion, cell 7 holds the real eighth entry. For example, with
		                 // 12 entries the first tap on cell 7 expands the grid to 12, and a second
		                 // tap opens entry 7.
		                 if(list.get(7).getSortID().equals("10101010")){
		                	  System.out.println("---gridlist = 8--7-");
		                	 // Refilling the captured grid list keeps it matching the expanded
		                	 // grid, so the next check at cell 7 sees a real ID rather than the
		                	 // marker.
		                	 list.clear();
		                	 list.addAll(TradeMoreSortAdapter.this.list.get(position).getList());
						  TradeMoreSortGridAdapter adapter = new TradeMoreSortGridAdapter(
								context, TradeMoreSortAdapter.this.list.get(position).getList());
						  holder.GridView_View_Trade_More_Sort.setAdapter(adapter);
						  Tools.setGridViewHeightBasedOnChildren(holder.GridView_View_Trade_More_Sort);

		                 }else{
		                	 System.out.println("---gridlist != 8--7-");
		                	 // arg2 indexes the full list directly; this works because the first
		                	 // seven cells match and the expanded grid shows the full list in
		                	 // order.
		                	 Intent intent=new Intent(context,TradeInfoListNew.class);
								intent.putExtra("title", 
										TradeMoreSortAdapter.this.list.get(position).getList().get(arg2).getSortName());
								intent.putExtra("IndustryCom", 
										TradeMoreSortAdapter.this.list.get(position).getList().get(arg2).getSortCodnum());
								startScreen(intent);
		                 }
						  }else{
								 // With eight or fewer entries, cell 7 is a real subcategory.
								 Intent intent=new Intent(context,TradeInfoListNew.class);
									intent.putExtra("title", 
											TradeMoreSortAdapter.this.list.get(position).getList().get(arg2).getSortName());
									intent.putExtra("IndustryCom", 
											TradeMoreSortAdapter.this.list.get(position).getList().get(arg2).getSortCodnum());
									startScreen(intent);
						  }

					}else{
						// Cells 0 to 6 are real entries in every grid state, so they always open
						// the list screen.
						System.out.println("---arg2 != 7---");
						 Intent intent=new Intent(context,TradeInfoListNew.class);
							intent.putExtra("title", 
									TradeMoreSortAdapter.this.list.get(position).getList().get(arg2).getSortName());
							intent.putExtra("IndustryCom", 
									TradeMoreSortAdapter.this.list.get(position).getList().get(arg2).getSortCodnum());
							startScreen(intent);
					}
					}
				});
		return convertview;
	}

	static class ViewHolder {
		GridView GridView_View_Trade_More_Sort;
		TextView Text_View_Trade_MoreSort_Name;
	}
}
