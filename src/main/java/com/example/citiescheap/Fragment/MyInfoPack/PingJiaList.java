/*
 * Shows a paged list of reviews for either a goods item or a seller, chosen by which id arrives in
 * the fragment arguments or the saved state. onCreateView reads the ids, wires pull-to-refresh and
 * a main-thread Handler, then starts the first load. Each loader runs an HTTP request on a
 * background thread and posts the resulting JSON array to the handler with what 1 for goods or 2
 * for sellers. The handler parses rows into the shared list, rebuilds the adapter through set(),
 * and closes the footer spinner and progress dialog. pageNum is shared state: a footer pull raises
 * it, an empty page lowers it, and a resume after a pause resets it to 1 and reloads.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.PullToRefreshView;
import com.custom.view.PullToRefreshView.OnFooterRefreshListener;
import com.custom.view.PullToRefreshView.OnHeaderRefreshListener;
import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Adapter.GoodsPingjiaAdapter;
import com.example.citiescheap.Bean.GoodsPingjia;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 评价列表
 * 
 */
@SuppressLint("HandlerLeak")
public class PingJiaList extends Fragment implements View.OnClickListener {

	private ImageView goods_pingjia_back;
	private TextView goods_pingjia_txt;
	private ListView goods_pingjia_listview;
	private GoodsPingjiaAdapter adapter;
	private List<GoodsPingjia> list;
	/**
	 * A non-blank GoodsID wins over sellerID everywhere a load is chosen, so sellerID is only used
	 * when GoodsID is null or blank; isshow matters only in seller mode.
	 */
	private String GoodsID,sellerID,isshow;
	private Handler handler;
	private ProgressDialog progressDialog;
	private PullToRefreshView goods_pingjia_refresh_view;
	// 写评价
	private ImageView pingjia_edit;
	/**
	 * One-based page number sent to the server as pageNum; each loader copies it into a final
	 * local before starting its thread.
	 */
	private int pageNum = 1;
	private String userID;
	/**
	 * Set by onPause and consumed by onResume, so only a resume that follows a pause triggers a
	 * reload.
	 */
	private boolean isResume = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.goods_details_pingjia, null);
		// Keys match those written in onSaveInstanceState; a missing key becomes an empty string,
		// which the blank checks below treat as no id.
		if (savedInstanceState != null) {
			// 如果是重启的Activity，则先从保存的Bundle里获取数据，赋给全局变量
			GoodsID = savedInstanceState.getString("GoodsID", "");
			sellerID = savedInstanceState.getString("sellerid", "");
			isshow = savedInstanceState.getString("isshow", "");
		} else {
			// On first creation the fragment must have been given arguments, otherwise
			// getArguments() returns null and this line throws.
			GoodsID = getArguments().getString("GoodsID");
			sellerID = getArguments().getString("sellerid");
			isshow = getArguments().getString("isshow");
		}
		
		SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Read here at creation; the edit click reads it again because the user may have logged in
		// since.
		userID = preferences.getString("userid", "");

		goods_pingjia_back = (ImageView) view.findViewById(R.id.goods_pingjia_back);
		goods_pingjia_back.setOnClickListener(this);
		goods_pingjia_txt = (TextView) view.findViewById(R.id.goods_pingjia_txt);
		goods_pingjia_txt.setText("评价列表");
		goods_pingjia_listview = (ListView) view.findViewById(R.id.goods_pingjia_listview);
		goods_pingjia_refresh_view = (PullToRefreshView) view
				.findViewById(R.id.goods_pingjia_refresh_view);

		goods_pingjia_refresh_view
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A header pull only closes the header spinner; it neither reloads nor
						// resets pageNum.
						goods_pingjia_refresh_view.onHeaderRefreshComplete();
					}
				});

		goods_pingjia_refresh_view
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// The page is raised before the request; if that page comes back empty the
						// parser steps it back, e.g. pages 1 to 3 loaded, pull gives 4, empty
						// result returns it to 3.
						pageNum += 1;
						if (GoodsID != null && !GoodsID.trim().equals("")) {
							getGoodsPingjiaList(GoodsID);
						} else if (sellerID != null
								&& !sellerID.trim().equals("")) {
							getSellerPingjiaList(sellerID);
						}
					}
				});

		goods_pingjia_refresh_view.onFooterRefreshComplete(); // 加载完毕方法
		pingjia_edit = (ImageView) view.findViewById(R.id.pingjia_edit);
		
		// Built on the main thread before any loader runs, since both loaders post to this field
		// from their threads; that is why the first load comes after this assignment.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A reply arriving after the fragment has detached is dropped, because parsing
				// needs the activity for toasts and the adapter.
				if (getActivity() == null) {
					return;
				}
				switch (msg.what) {
				case 1:
					// With a null result only the footer spinner and the dialog are closed and the
					// list is left as it was.
					if (msg.obj != null) {
						JSON_JXGoodsPj(msg.obj.toString());
					}
					goods_pingjia_refresh_view.onFooterRefreshComplete();
					progressDialog.cancel();
					break;
				case 2:
					if (msg.obj != null) {
						JSON_JXSellersPj(msg.obj.toString());
					}
					goods_pingjia_refresh_view.onFooterRefreshComplete();
					progressDialog.cancel();
					break;
				}
			}

		};
		
		if (GoodsID != null && !GoodsID.trim().equals("")) {
			getGoodsPingjiaList(GoodsID);
			// Goods mode always hides the write-review button.
			pingjia_edit.setVisibility(View.GONE);
		} else if (sellerID != null && !sellerID.trim().equals("")) {
			// In seller mode an isshow of "1" hides the button; any other value keeps it visible
			// and wires its click.
			if(isshow != null && isshow.trim().equals("1"))
			{
				pingjia_edit.setVisibility(View.GONE);
			}
			else
			{
				pingjia_edit = (ImageView) view.findViewById(R.id.pingjia_edit);
				pingjia_edit.setOnClickListener(this);
			}
			getSellerPingjiaList(sellerID);
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 先保存自己的状态数据到bundle里
		outState.putString("GoodsID", GoodsID);
		outState.putString("sellerid", sellerID);
		outState.putString("isshow", isshow);
		// 最后调用接口
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_pingjia_back:
			// Finishes the whole host activity rather than only removing this fragment.
			getActivity().finish();
			break;

		case R.id.goods_pingjia_txt:
			goods_pingjia_txt.setText("商品评价");
			break;

		case R.id.pingjia_edit:
			SharedPreferences preferences = getActivity().getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
			userID = preferences.getString("userid", "");
			if(userID == null || userID.trim().equals(""))
			{
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(getActivity());
				alertbBuilder.setTitle("提示")
					.setMessage("您尚未登陆,确定要登陆吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(), EntryActivity.class);
							// After login returns, onResume sees the earlier pause and reloads
							// page 1.
							startActivityForResult(intent, 0);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					})
				.create();
				
				alertbBuilder.show();
			}
			else
			{
				// 写卖家评价
				Intent intent = new Intent(getActivity(), PingJiaAdd.class);
				// Only the seller id is passed, because the button is wired only in seller mode.
				intent.putExtra("sellerID", sellerID);
				startActivity(intent);
			}
			
			break;

		}
	}

	/**
	 * 获取商品的评价列表
	 * 
	 * @param goodsCodnum
	 */
	private void getGoodsPingjiaList(final String goodsCodnum) {
		// Snapshot so the thread sends the page current at request time even if a later pull
		// changes pageNum.
		final int page = pageNum;
		// Each request cancels and replaces the dialog field, and the handler cancels whichever
		// dialog is current.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("goodscodnum", goodsCodnum);
				params.put("pageNum", String.valueOf(page));
				String url = getString(R.string.service)
						+ "GetEvaluationByGoodsCodnumNew";
				JSONArray jsonArray = HttpUtils.requestMethod(url,
						params);
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 解析数据
	 * 
	 * @param pingjia
	 */
	private void JSON_JXGoodsPj(String pingjia) {
		// Page 1 starts a fresh list and later pages append to it; the seller parser instead
		// creates the list only when it is null.
		if (pageNum == 1) {
			list = new ArrayList<GoodsPingjia>();
		}
		try {
			JSONArray jsar = new JSONArray(pingjia);
			// An empty page steps pageNum back and shows a toast; the adapter keeps its previous
			// rows.
			if(jsar.length() != 0)
			{
				for (int i = 0; i < jsar.length(); i++) {
					// A missing key throws JSONException, which skips set() for this page while
					// rows already added stay in list.
					JSONObject jsob = (JSONObject) jsar.get(i);
					String goodscodenum = jsob.getString("goodscodnum");
					String username = jsob.getString("username");
					// The star key is StarLevle here but starlevle in the seller parser; each
					// matches its own endpoint's JSON.
					String starLevel = jsob.getString("StarLevle");
					String portrait = jsob.getString("portrait");
					String addtime = jsob.getString("evaltime");
					String contents = jsob.getString("contents");
					String image = jsob.getString("image");
	
					GoodsPingjia goodsPingjia = new GoodsPingjia(goodscodenum, username, portrait,
							addtime, starLevel, contents, image);
					list.add(goodsPingjia);
				}
				set();
			}
			else {
				if (pageNum > 1) {
					pageNum -= 1;
				}
				Toast.makeText(getActivity(), "暂时没有评价信息！", Toast.LENGTH_SHORT).show();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void set() {
		// The adapter is rebuilt over the whole list on every page and receives the same handler.
		adapter = new GoodsPingjiaAdapter(this, list, goods_pingjia_listview, handler);
		goods_pingjia_listview.setAdapter(adapter);
		// Scrolls to the first row of the newest page on the assumption of five rows per page,
		// e.g. pageNum 3 selects position 10.
		goods_pingjia_listview.setSelection((pageNum - 1) * 5);
	}

	/**
	 * 商家评价列表
	 */
	private void getSellerPingjiaList(final String codnum) {
		final int page = pageNum;
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("sellercodnum", codnum);
				params.put("pageNum", String.valueOf(page));
				String url = getString(R.string.service)
						+ "GetSellerEvaluationNew";
				// Same flow as the goods loader but with the seller endpoint, key sellercodnum and
				// what 2.
				JSONArray jsonArray = HttpUtils.requestMethod(url, params);
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 解析卖家评价列表
	 * 
	 * @param pingjia
	 */
	private void JSON_JXSellersPj(String pingjia) {
		// After onResume clears the list it is reused, so a fresh page 1 appends into an empty
		// list.
		if (list == null) {
			list = new ArrayList<GoodsPingjia>();
		}
		try {
			JSONArray jsar = new JSONArray(pingjia);
			if(jsar.length() != 0)
			{
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String codenum = jsob.getString("sellercodnum");
					String username = jsob.getString("username");
					String portrait = jsob.getString("portrait");
					String evaltime = jsob.getString("evaltime");
					String starLevel = jsob.getString("starlevle");
					String contents = jsob.getString("contents");
					String image = jsob.getString("image");
	
					GoodsPingjia goodsPingjia = new GoodsPingjia(codenum, username,
							portrait, evaltime, starLevel, contents, image);
					list.add(goodsPingjia);
				}
				set();
			}
			else {
				if (pageNum > 1) {
					pageNum -= 1;
				}
				Toast.makeText(getActivity(), "暂时没有评价信息！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Marks that the next onResume is a return to this screen, e.g. from login or PingJiaAdd.
		isResume = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// isResume is set only in onPause, so the first onResume after onCreateView does not load
		// a second time; later resumes, such as returning from login or PingJiaAdd, clear the list
		// and reload from page 1.
		if (isResume) {
			// Cleared at once so further resumes without a pause do not reload again.
			isResume = !isResume;
			// Reload starts over from the first page regardless of how far the user had scrolled.
			pageNum = 1;
			if (list != null) {
				// Clearing and notifying removes the old rows on screen before the new page 1
				// arrives.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			
			if (GoodsID != null && !GoodsID.trim().equals("")) {
				getGoodsPingjiaList(GoodsID);
			} else if (sellerID != null && !sellerID.trim().equals("")) {
				getSellerPingjiaList(sellerID);
			}
		}
	}
}
