/*
 * Feeds a dropdown list from a JSONArray of objects, showing each entry's "AreaName" string in a
 * single TextView per row. Rows are reused through a holder stored in the row's tag. A read error
 * is printed, not thrown: getItem then returns an empty JSONObject, and getView leaves the row
 * text as it was.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.citiescheap.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下拉列表的Adapter
 */
public class Pop_Addess_JsonArray_Adapter extends BaseAdapter{
	
	/**
	 * Shared across calls but used only within a single getView call, where it is replaced each
	 * time.
	 */
	private ViewHodler hodler;
	private JSONArray jsonArray;
	private LayoutInflater inflater;
	
	public Pop_Addess_JsonArray_Adapter(Context context,JSONArray jsonArray) {
		this.jsonArray = jsonArray;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return jsonArray.length();
	}
	
	@Override
	public Object getItem(int position) {
		Object item;
		try {
			// JSONArray.get throws JSONException when no value exists at the index, and an empty
			// JSONObject is then returned.
			item = jsonArray.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
			item = new JSONObject();
		}
		return item;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// The new holder is kept only for a freshly inflated row. A reused row replaces it
			// with the holder from its tag.
			hodler = new ViewHodler();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_pop_addess, null);
				hodler.Text_Pop_Addess = (TextView)convertView.findViewById(R.id.Text_Pop_Addess);
				convertView.setTag(hodler);
			}else {
				hodler = (ViewHodler) convertView.getTag();
			}
			
			JSONObject jsonObject = (JSONObject)jsonArray.get(position);
			
			// getString throws JSONException if "AreaName" is absent. The catch below then leaves
			// the row's earlier text in place.
			hodler.Text_Pop_Addess.setText(jsonObject.getString("AreaName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	public class ViewHodler{
		TextView Text_Pop_Addess;
	}
}
