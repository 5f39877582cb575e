/*
 * Binds a list of news_bbs_listBean entries to rows of view_news_bbs, each showing the title,
 * time, poster name, a popularity and reply line, and a background image. The adapter loads
 * nothing itself: it wraps the bitmap the bean already holds in a drawable. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.news_bbs_listBean;
import com.example.citiescheap.R;

import java.util.List;

public class NewsBBSAdapter extends BaseAdapter {
	private Context context;
	private List<news_bbs_listBean> list;

	public NewsBBSAdapter(Context context, List<news_bbs_listBean> list) {
		super();
		this.context = context;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated with no parent and its views are looked up once; a recycled row
		// reuses the holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_news_bbs, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Text_News_BBS_title = (TextView) convertView.findViewById(R.id.Text_News_BBS_title);
			holder.Text_News_BBS_time = (TextView) convertView.findViewById(R.id.Text_News_BBS_time);
			holder.Text_News_BBS_person = (TextView) convertView.findViewById(R.id.Text_News_BBS_person);
			holder.Text_News_BBS_back = (TextView) convertView.findViewById(R.id.Text_News_BBS_back);
			holder.Imag_News_BBS_view = (ImageView) convertView.findViewById(R.id.Imag_News_BBS_view);
		}else{
		holder = (ViewHolder) convertView.getTag();
		}
		holder.Text_News_BBS_title.setText(list.get(position).getNewsTitle());
		holder.Text_News_BBS_time.setText(list.get(position).getNewsTime());
		holder.Text_News_BBS_person.setText(list.get(position).getNewsName());
		// A look or reply count equal to the text "null" is shown as 0, so a look of "null" and a
		// back of "7" give 人气0/回复7.
		holder.Text_News_BBS_back.setText("人气"+(list.get(position).getNewsLook().equals("null") ? "0" : list.get(position).getNewsLook())+"/回复"+
				(list.get(position).getNewsBack().equals("null") ? "0" : list.get(position).getNewsBack()));
		// The test is on the picture path, but what is drawn is the bean's bitmap. A null path
		// clears the background, so a recycled row does not keep the previous entry's image.
		if (list.get(position).getNewsPicture() != null) {
			holder.Imag_News_BBS_view.setBackgroundDrawable(new BitmapDrawable(list.get(position).getBitm()));
		} else {
			holder.Imag_News_BBS_view.setBackgroundDrawable(null);
		}
		return convertView;
	}
	/**
	 * Caches the row's five views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView Text_News_BBS_title;
		TextView Text_News_BBS_time;
		TextView Text_News_BBS_person;
		TextView Text_News_BBS_back;
		ImageView Imag_News_BBS_view;

	}
}
