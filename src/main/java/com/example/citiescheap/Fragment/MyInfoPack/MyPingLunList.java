/*
 * Shows the user's own evaluations (request type "G") in a pull-to-refresh list, fetching one page
 * at a time from the server on a worker thread and binding it on the UI thread. getMyEvaluations
 * shows a progress dialog and starts a thread that calls HttpUtils.requestMethod with the current
 * pageNum, then posts the JSONArray to handler as what 1. The handler parses it through
 * JSON_JXMyEvaluation into list, and setMyEvaluationList then rebuilds the adapter. pageNum, list
 * and shownList are shared state: pageNum goes up before a footer request and back down on a null
 * or empty reply. shownList is whatever the ListView currently shows, either all loaded rows or a
 * search result from the popup, and item taps read from it.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

import com.custom.view.PullToRefreshView;
import com.example.citiescheap.Adapter.MyPingListAdapter;
import com.example.citiescheap.Bean.MyPingLunBean;
import com.example.citiescheap.Fragment.MyInfoPack.Details.DetailMyPing;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyPingLunList extends Fragment implements OnClickListener {

	private ImageView Imag_My_MyPing_sousuo;
	private ImageView Imag_My_MyPing_back;
	private PullToRefreshView myinfo_pl_refresh_view;
	private View view;
	private ListView List_MyInfo_MyPing;
	private EditText Edit_Pop_SouSuo;
	private TextView Text_SouSuo_Edit_get;
	private PopupWindow popupWindow;
	
	private String userID;
	
	private ProgressDialog progressDialog;
	/**
	 * One-based page number sent with each request. setMyEvaluationList also uses it to pick the
	 * scroll position.
	 */
	private int pageNum = 1;
	
	/**
	 * Every row loaded so far across pages, in server order. It is replaced when page 1 is parsed
	 * and appended to for later pages.
	 */
	private List<MyPingLunBean> list;
	
	/**
	 * Backs the current adapter, so its indexes match ListView positions. It points to list after
	 * a load, or to the filtered copy after a search.
	 */
	private List<MyPingLunBean> shownList;
	
	private MyPingListAdapter adapter;
	private MyPingLunBean bean;
	
	private Handler handler;
	
	private SharedPreferences sharedPreferences;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myinfo_myping, null);
		sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");
		
		Imag_My_MyPing_back = (ImageView) view.findViewById(R.id.Imag_My_MyPing_back);
		Imag_My_MyPing_sousuo = (ImageView) view.findViewById(R.id.Imag_My_MyPing_sousuo);
		Imag_My_MyPing_sousuo.setOnClickListener(this);
		List_MyInfo_MyPing = (ListView) view.findViewById(R.id.List_MyInfo_MyPing);
		Imag_My_MyPing_back.setOnClickListener(this);
		
		
		myinfo_pl_refresh_view = (PullToRefreshView) view.findViewById(R.id.myinfo_pl_refresh_view);
		myinfo_pl_refresh_view.onFooterRefreshComplete();
		myinfo_pl_refresh_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A header pull only ends the refresh animation and does not reload anything.
				myinfo_pl_refresh_view.onHeaderRefreshComplete();
			}
		});
		myinfo_pl_refresh_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Advanced before the request so that the worker asks for the next page; an empty
				// reply steps it back. While page 1 has not loaded, page 1 is asked again.
				if (list != null) {
					pageNum++;
				}
				getMyEvaluations();
			}
		});
		
		// Created on the UI thread, so handleMessage runs there. It must exist before getMyEvaluations,
		// because the worker posts to it.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
					case 1:
						// A null obj means requestMethod returned no array. The footer advance is
						// then undone, for example pageNum 3 goes back to 2.
						if(msg.obj != null){
							JSON_JXMyEvaluation(msg.obj.toString());
						}else if(pageNum > 1){
							pageNum--;
						}
						myinfo_pl_refresh_view.onFooterRefreshComplete();
						// Cancels only the dialog of the latest getMyEvaluations call, since each call
						// replaces the field.
						progressDialog.cancel();
						break;
				}
			}
		};
		getMyEvaluations();
		
		List_MyInfo_MyPing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				Fragment fragment = new DetailMyPing();
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				Bundle bundle = new Bundle();
				// Position indexes shownList, not list, so after a search the tapped filtered row
				// is the one passed to DetailMyPing.
				bundle.putSerializable("bean", (Serializable) shownList.get(position));
				fragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.fragment_Show, fragment);
				fragmentTransaction.commit();
			}
		});
		
		return view;
	}
	
	private void getMyEvaluations(){
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uri = getString(R.string.service) + "GetMyEvaluationNew";
				Map<String, String> params = new HashMap<>();
				params.put("userid", userID);
				params.put("type", "G");
				// pageNum is read when the worker runs, not when getMyEvaluations is called.
				params.put("pageNum", String.valueOf(pageNum));
				JSONArray jsonArray = HttpUtils.requestMethod(uri, params);
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void setMyEvaluationList(){
		// Binding the full list resets shownList, which clears any search filter. The scroll
		// target is (pageNum - 1) * 5, so pageNum 3 scrolls to row 10.
		adapter = new MyPingListAdapter(getActivity(),list,List_MyInfo_MyPing);
		shownList = list;
		List_MyInfo_MyPing.setAdapter(adapter);
		List_MyInfo_MyPing.setSelection((pageNum - 1) * 5);
		
	}
	public void JSON_JXMyEvaluation(String json){
		// A first page, or a later page arriving before any list exists, starts a fresh list.
		// Other pages append to the rows already held.
		if(pageNum == 1 || list == null){
			list = new ArrayList<MyPingLunBean>();
		}
		try {
			JSONArray jsar = new JSONArray(json);
			// An empty array still falls through to setMyEvaluationList, so the list is rebound
			// after the toast.
			if(jsar.length() == 0){
				Toast.makeText(getActivity(), "暂时没有数据！",
						Toast.LENGTH_SHORT).show();
			}else{
				for(int i=0;i<jsar.length();i++){
					JSONObject jsob = (JSONObject) jsar.get(i);
					String MainFigure = jsob.getString("MainFigure");
					String goodscodnum = jsob.getString("goodscodnum");
					String commodity = jsob.getString("commodity");
					String price = jsob.getString("price");
					String amount = jsob.getString("amount");
					String contents = jsob.getString("contents");
					String StarLevle = jsob.getString("StarLevle");
					String evaltime = jsob.getString("evaltime");
					bean = new MyPingLunBean(MainFigure,goodscodnum,
							commodity,price,amount,contents,StarLevle,evaltime);
					list.add(bean);
				}
			}
			// The rebind runs before the step-back, so an empty page 3 scrolls using pageNum 3 and
			// then sets pageNum to 2, and the next pull asks for page 3 again.
			setMyEvaluationList();
			if(jsar.length() == 0 && pageNum > 1){
				pageNum--;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_My_MyPing_back:
			getActivity().finish();
			break;
		case R.id.Imag_My_MyPing_sousuo:
			// The first tap builds the popup, a tap while it is showing dismisses it, and any
			// other tap builds a new one.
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
        // Each call inflates a new view and popup and overwrites the fields, so the click handler
        // below reads this popup's EditText.
        view = inflater.inflate(R.layout.pop_sousuo, null);
        Edit_Pop_SouSuo = (EditText) view.findViewById(R.id.Edit_Pop_SouSuo);
        Text_SouSuo_Edit_get = (TextView) view.findViewById(R.id.Text_SouSuo_Edit_get);
        
        popupWindow = new PopupWindow(view, 
        		((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(),
        		LayoutParams.WRAP_CONTENT);
        
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // On older platform versions, a background drawable is what lets setOutsideTouchable
        // dismiss the popup on outside taps.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = (WindowManager) getActivity()  
                .getSystemService(Context.WINDOW_SERVICE);  
        // Center the popup horizontally under the anchor
        int xpos = wm.getDefaultDisplay().getWidth() / 2  
                - popupWindow.getWidth() / 2;  
        // Because the popup is as wide as the display, xpos works out to 0, for example 1080 / 2 -
        // 1080 / 2.
        popupWindow.showAsDropDown(parent, xpos, 0);  
        
        Text_SouSuo_Edit_get.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Matching is a case-sensitive substring test on the goods name over all loaded
				// rows. An empty query matches every row.
				List<MyPingLunBean> temp = new ArrayList<MyPingLunBean>();
				if(list != null && list.size() != 0){
					
				
			for(int i = 0;i < list.size();i++){
				if(list.get(i).getGoodsName().contains(Edit_Pop_SouSuo.getText().toString())){
						temp.add(list.get(i));
				}
			}
			// Only the displayed list is replaced, and list keeps all rows. With nothing loaded,
			// the view is left as it was and the popup still closes.
			adapter = new MyPingListAdapter(getActivity(), temp,List_MyInfo_MyPing);
			shownList = temp;
            List_MyInfo_MyPing.setAdapter(adapter);
				}
            popupWindow.dismiss();
			}
		});

	}
}
