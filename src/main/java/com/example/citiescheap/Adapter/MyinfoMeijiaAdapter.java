/*
 * Binds MyMeiJia entries to rows showing the entry's bitmap and its name, time, address and person
 * strings. The boo flag, set only in the constructor, sets whether each row's remove button is
 * visible. A remove tap stores the row's position in meijia.positiona and then calls
 * meijia.removeList with the entry's DD order value. The list is not changed here; removal and
 * refresh are left to the fragment.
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

import com.example.citiescheap.Bean.myinfo_MeijiaBean;
import com.example.citiescheap.Fragment.MyInfoPack.MyMeiJia;
import com.example.citiescheap.R;

import java.util.List;

public class MyinfoMeijiaAdapter extends BaseAdapter {
	private Context context;
	private List<myinfo_MeijiaBean> list;
	private boolean boo;
	private MyMeiJia meijia;

	public MyinfoMeijiaAdapter(MyMeiJia meijia,List<myinfo_MeijiaBean> list,
			boolean boo) {
		// The adapter must be built while the fragment is attached, because a null activity here
		// would make inflation in getView fail.
		this.context = meijia.getActivity();
		this.list = list;
		this.boo = boo;
		this.meijia=meijia;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly.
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_myinfo_meijia, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.Imag_View_MyInfo_Meijia = (ImageView) convertView
					.findViewById(R.id.Imag_View_MyInfo_Meijia);
			holder.Imag_View_MeiJia_Remove = (ImageView) convertView
					.findViewById(R.id.Imag_View_MeiJia_Remove);
			holder.Text_View_MyInfo_Meijia_name = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_Meijia_name);
			holder.Text_View_MyInfo_Meijia_1 = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_Meijia_1);
			holder.Text_View_MyInfo_Meijia_2 = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_Meijia_2);
			holder.Text_View_MyInfo_Meijia_3 = (TextView) convertView
					.findViewById(R.id.Text_View_MyInfo_Meijia_3);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// No image loading happens here; the row shows whatever bitmap the entry already holds.
		holder.Imag_View_MyInfo_Meijia.setBackgroundDrawable(new BitmapDrawable(list.get(position).getBitm()));
		holder.Text_View_MyInfo_Meijia_name.setText(list.get(position).getMeijiaName());
		holder.Text_View_MyInfo_Meijia_1.setText(list.get(position).getMeijiaTime());
		holder.Text_View_MyInfo_Meijia_2.setText(list.get(position).getMeijiaAddess());
		holder.Text_View_MyInfo_Meijia_3.setText(list.get(position).getMeijiaPerson());
		// boo never changes after construction, so remove buttons stay shown or hidden for the
		// adapter's lifetime.
		if (boo) {
			holder.Imag_View_MeiJia_Remove.setVisibility(View.VISIBLE);
		} else {
			holder.Imag_View_MeiJia_Remove.setVisibility(View.GONE);
		}
		holder.Imag_View_MeiJia_Remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// positiona is set before removeList runs, so the fragment can read the tapped
				// row's position during that call.
				meijia.positiona=position;
				meijia.removeList(list.get(position).getMeijiaDDOrder());
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView Imag_View_MyInfo_Meijia;
		ImageView Imag_View_MeiJia_Remove;
		TextView Text_View_MyInfo_Meijia_name;
		TextView Text_View_MyInfo_Meijia_1;
		TextView Text_View_MyInfo_Meijia_2;
		TextView Text_View_MyInfo_Meijia_3;
	}
}
