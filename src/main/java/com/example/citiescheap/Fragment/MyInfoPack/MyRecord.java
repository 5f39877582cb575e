/*
 * Shows the user's order goods list, fetched from the server over HttpURLConnection on a worker
 * thread and bound on the UI thread through MyOrderGoodsAdapter with shared image options. Workers
 * post raw response text to handler. Code 1 parses into ordgoolist and binds it, 2 rebinds
 * ordgoolist, and 3 reads a delete reply. removeList asks the server to delete an order by number.
 * On a reply tag other than "0", the row at positiona is removed from ordgoolist and the list is
 * rebound, so positiona must hold that row's index before the call. A search popup copies matching
 * rows into ordgoolist2 and shows those instead.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.MyOrderGoodsAdapter;
import com.example.citiescheap.Bean.orderGoodsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyRecord extends Fragment implements OnClickListener{

	private ImageView Imag_My_MyRecord_remove;
	private ImageView Imag_My_MyRecord_sousuo;
	private ImageView Imag_My_MyRecord_back;
	
	private View view;
	private ListView List_MyInfo_MyRecord;
	private PopupWindow popupWindow;
	private EditText Edit_Pop_SouSuo;
	private TextView Text_SouSuo_Edit_get;
	
	private String userID;
	
	private MyOrderGoodsAdapter adapter;
	
	private Handler handler;
	
	private SharedPreferences sharedPreferences;
	/**
	 * Holds the last bean built during parsing.
	 */
	orderGoodsBean ordGoodsBean;
	/**
	 * All rows from the latest order reply, replaced on every parse. Deletes remove entries from
	 * it by index.
	 */
	List<orderGoodsBean> ordgoolist = null;
	/**
	 * Search results, rebuilt on each search and shown without changing ordgoolist.
	 */
	List<orderGoodsBean> ordgoolist2 = null;
	/**
	 * Index into ordgoolist of the row to drop when a delete reply reports success.
	 */
	public int positiona;
	
	private DisplayImageOptions options;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myinfo_myrecord, null);
		// Sets a stub image while loading, a fallback for an empty URI and another for a failed
		// load. Images are cached in memory and on disc, and the rounded displayer has radius 0.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		
		List_MyInfo_MyRecord = (ListView) view.findViewById(R.id.List_MyInfo_MyRecord);
		sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");
		Imag_My_MyRecord_remove = (ImageView) view.findViewById(R.id.Imag_My_MyRecord_remove);
		Imag_My_MyRecord_sousuo = (ImageView) view.findViewById(R.id.Imag_My_MyRecord_sousuo);
		Imag_My_MyRecord_back = (ImageView) view.findViewById(R.id.Imag_My_MyRecord_back);
		Imag_My_MyRecord_back.setOnClickListener(MyRecord.this);
		Imag_My_MyRecord_remove.setOnClickListener(MyRecord.this);
		Imag_My_MyRecord_sousuo.setOnClickListener(MyRecord.this);
		
		List_MyInfo_MyRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			}
		});
		
		// what 1 parses the order list and binds it, 2 binds ordgoolist to the adapter, 3 handles
		// a delete reply. It must exist before any worker posts.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A detached fragment has no Activity, and toasts and adapters need one, so late
				// replies are dropped.
				if (getActivity() == null) {
					return;
				}
				switch(msg.what){
					case 1:
						// The what 1 and 3 payloads are the response bodies as String.
						JSON_JXMyOrder(msg.obj.toString());
						setMyOrderList();
						break;
					case 2:
						setMyOrderList();
						break;
					case 3:
						JSON_JXremoveList(msg.obj.toString());
						break;
				}
			}
		};
		getMyOrder();
		return view;
	}
	
	private void getMyOrder(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL url;
				HttpURLConnection conn = null;
				BufferedReader br = null;
				try {
					url = new URL(getString(R.string.service)+"GetMyOrderlist?userid="+userID);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					br = new BufferedReader(ir);
					String line;
					StringBuffer sb = new StringBuffer();
					// readLine drops line terminators, so a multi-line body is joined into one
					// string before JSON parsing.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					ir.close();
					br.close();
					
					Message msg = new Message();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try { br.close(); } catch (IOException e) { e.printStackTrace(); }
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
	
	private void setMyOrderList(){
		adapter = new MyOrderGoodsAdapter(getActivity(),ordgoolist,options);
		List_MyInfo_MyRecord.setAdapter(adapter);
		
	}
	public void JSON_JXMyOrder(String json){
		// A new list is made for every reply. An empty reply binds an empty list. On a
		// JSONException, rows parsed before the error are still bound, because the handler calls
		// setMyOrderList afterward.
		ordgoolist = new ArrayList<orderGoodsBean>();
		try {
			JSONArray jsar = new JSONArray(json);
			if(jsar.length() == 0){
				Toast.makeText(getActivity(), "暂时没有数据！",
						Toast.LENGTH_SHORT).show();
			}else{
				for(int i=0;i<jsar.length();i++){
					JSONObject jsob = (JSONObject) jsar.get(i);
					String goodscodnum = jsob.getString("goodscodnum");
					String Figure = jsob.getString("Figure");
					String commodity = jsob.getString("commodity");
					String price = jsob.getString("price");
					String amount = jsob.getString("amount");
					ordGoodsBean = new orderGoodsBean(goodscodnum,Figure,commodity,
							price,amount,null);
					ordgoolist.add(ordGoodsBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Blocking network call: the platform rejects network access on the UI thread, so callers must
	 * run it on a worker. The url is a path appended to the picture base address. Any exception,
	 * or a stream that does not decode, yields null.
	 */
	public Bitmap getUrlImage(String url) {
		Bitmap img = null;
		try {  
            URL picurl = new URL(getString(R.string.servicePictrue)+ url);  
            HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            InputStream is = conn.getInputStream();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4, so a 100x100 image takes 20000 bytes.
            // The purgeable flags let older platform versions reclaim the pixel memory.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            img = BitmapFactory.decodeStream(is, null, opt);
            is.close();
  
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return img;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_My_MyRecord_back:
			getActivity().finish();
			break;
		case R.id.Imag_My_MyRecord_sousuo:
			if (popupWindow == null) {
				showWindow(v);
			} else {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					showWindow(v);
				}
			}
			break;
		}

	};
	private void showWindow(View parent) {
		LayoutInflater inflater =(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        view = inflater.inflate(R.layout.pop_sousuo, null);
        Edit_Pop_SouSuo = (EditText) view.findViewById(R.id.Edit_Pop_SouSuo);
        Text_SouSuo_Edit_get = (TextView) view.findViewById(R.id.Text_SouSuo_Edit_get);
        
        // A new result list is made for each popup, and the click handler clears it before each
        // search.
        ordgoolist2 = new ArrayList<orderGoodsBean>();
        popupWindow = new PopupWindow(view, 
        		((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(),
        		LayoutParams.WRAP_CONTENT);
        
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = (WindowManager) getActivity()  
                .getSystemService(Context.WINDOW_SERVICE);  
        // Center the popup horizontally under the anchor
        int xpos = wm.getDefaultDisplay().getWidth() / 2  
                - popupWindow.getWidth() / 2;  
        popupWindow.showAsDropDown(parent, xpos, 0);  
        
        Text_SouSuo_Edit_get.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search runs only when orders are loaded. It uses a case-sensitive substring
				// test on the goods name, and an empty query matches every row.
				if(ordgoolist != null && ordgoolist.size() != 0){
					ordgoolist2.clear();
			for(int i = 0;i < ordgoolist.size();i++){
				if(ordgoolist.get(i).getOrdergoodsName().contains(Edit_Pop_SouSuo.getText().toString())){
					ordgoolist2.add(ordgoolist.get(i));
				}
			}
			adapter = new MyOrderGoodsAdapter(getActivity(), ordgoolist2,options);
            List_MyInfo_MyRecord.setAdapter(adapter);
				}
            popupWindow.dismiss();
			}
		});

	}
	/**
	 * Sends the order number as a query parameter and posts the reply text to the handler as what
	 * 3.
	 */
	public void removeList(final String orderno){
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL url;
				HttpURLConnection conn = null;
				BufferedReader br = null;
				try {
					url = new URL(getString(R.string.service)+"DelMyOrderList?orderno="+orderno);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					br = new BufferedReader(ir);
					String line;
					StringBuffer sb = new StringBuffer();
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					ir.close();
					br.close();
					
					Message msg = new Message();
					msg.what = 3;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try { br.close(); } catch (IOException e) { e.printStackTrace(); }
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
	/**
	 * An empty array counts as failure. Otherwise each element's tag is checked: "0" means
	 * failure, and any other value removes the row at positiona and rebinds the full ordgoolist,
	 * which drops any search filter.
	 */
	public void JSON_JXremoveList(String json){
		try {
			JSONArray jsar = new JSONArray(json);
			if(jsar.length() == 0){
				Toast.makeText(getActivity(), "删除失败！",
						Toast.LENGTH_SHORT).show();
			}else{
				for(int i=0;i<jsar.length();i++){
					JSONObject jsob = (JSONObject) jsar.get(i);
					// A missing tag makes getString throw, and the catch below leaves the list
					// unchanged.
					String tag = jsob.getString("tag");
					if(tag.equals("0")){
						Toast.makeText(getActivity(), "删除失败！",
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getActivity(), "删除成功！",
								Toast.LENGTH_SHORT).show();
						ordgoolist.remove(positiona);
						adapter = new MyOrderGoodsAdapter(getActivity(), ordgoolist,options);
			            List_MyInfo_MyRecord.setAdapter(adapter);
						
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
