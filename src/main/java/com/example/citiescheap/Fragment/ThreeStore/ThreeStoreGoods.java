/*
 * Shows one seller's goods or group-buy goods in a list, fetched as a JSON array from a web
 * service on a worker thread and handed to the main thread through a Handler. The goods fetch
 * posts message 1, which JSON_JX parses into goodsBeanlist, copies the entries matching goodstype
 * into temp and binds temp to the list. In the plain goods mode a second fetch posts message 2,
 * which JSON_JXSort turns into spinner entries; picking one rebuilds temp from goodsBeanlist. The
 * mode, seller id and category come from the arguments or saved state, and a row click opens the
 * details screen for the entry of temp at that position.
 */
package com.example.citiescheap.Fragment.ThreeStore;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.GoodsDetailsActivity;
import com.example.citiescheap.Activity.GroupGoodsDetailsActivity;
import com.example.citiescheap.Adapter.MainGoodsAdapter;
import com.example.citiescheap.Bean.GoodsInfoBean;
import com.example.citiescheap.Bean.Question;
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
public class ThreeStoreGoods extends Fragment {
	private ListView List_ThreeStore_Goods;
	private ImageView Imag_ThreeStore_back;
	private MainGoodsAdapter adapter;
	private Handler handler;
	private String sellerid;
	private Dialog dialog;
	/**
	 * Full, unfiltered result of the goods request; JSON_JX only appends to it and the spinner
	 * filters from it.
	 */
	private List<GoodsInfoBean> goodsBeanlist;
	private GoodsInfoBean bean;
	/**
	 * 1 selects the goods endpoint, title, category spinner and goods details screen; 2 selects
	 * group-buy. With any other value the title keeps its layout text and row clicks do nothing.
	 */
	private int isGoodsList = 0;
	private TextView store_three_goods_title;
	
	private Spinner Spinner_Store_Goods_Sort;
	private Question beansp;
	/**
	 * Parallel to listSortStr: index i in the spinner is entry i here, with index 0 being the all
	 * entry whose id is empty.
	 */
	private List<Question> listall;
	private ArrayAdapter<String> adaptersp;
	private List<String> listSortStr;
	
	/**
	 * The list currently bound to the ListView; row clicks index into it, so it must be replaced
	 * together with the adapter.
	 */
	private List<GoodsInfoBean> temp;
	private List<GoodsInfoBean> temp2;
	/**
	 * Category id used as the first filter; null, empty or the text "null" means show every item.
	 */
	private String goodstype;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.store_three_goods, null);
		// The dialog blocks input while loading. It is closed once the goods request ends,
		// whether it failed, could not be parsed or held any items.
		dialog = new Dialog(getActivity(), R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		dialog.setOnKeyListener(onKeyListener);
		dialog.setCancelable(false);
		dialog.show();

		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();
		// A restored state wins over the arguments; missing saved values fall back to an empty
		// string or 0.
		if (savedInstanceState != null) {
			sellerid = savedInstanceState.getString("sellerid", "");
			isGoodsList = savedInstanceState.getInt("isGoodsList", 0);
			goodstype = savedInstanceState.getString("goodstype", "");
		} else {
			sellerid = getArguments().getString("sellerid");
			isGoodsList = getArguments().getInt("isGoodsList", 0);
			goodstype = getArguments().getString("goodstype");
		}
		
		Spinner_Store_Goods_Sort = (Spinner) view.findViewById(R.id.Spinner_Store_Goods_Sort);
		store_three_goods_title = (TextView) view.findViewById(R.id.store_three_goods_title);
		if (isGoodsList == 1) {
			store_three_goods_title.setText("商品列表");
		} else if (isGoodsList == 2) {
			store_three_goods_title.setText("团购列表");
		}
		List_ThreeStore_Goods = (ListView) view.findViewById(R.id.List_ThreeStore_Goods);
		Imag_ThreeStore_back = (ImageView) view.findViewById(R.id.Imag_ThreeStore_back);
		Imag_ThreeStore_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		// Built on the main thread, so worker threads reach the UI only through it. Replies that
		// arrive after the fragment has left its activity are dropped.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (getActivity() == null)
					return;
				switch (msg.what) {
				case 1:
					JSON_JX(msg.obj.toString());
					break;
				case 2:
					JSON_JXSort(msg.obj.toString());
					break;
				case 4:
					temp.addAll(temp2);
					adapter = new MainGoodsAdapter(getActivity(), temp, options);
					adapter.isGoodsList = isGoodsList;
					List_ThreeStore_Goods.setAdapter(adapter);
					List_ThreeStore_Goods.setSelection(start);
					break;
				default:
					break;
				}
			}
		};
		// The handler has to exist before this call, because the worker thread sends its result
		// through it.
		if (sellerid != null)
			getHOTGoods(isGoodsList);
		// Only goods-mode entries carry a goodstype, so the category filter is offered in that
		// mode alone.
		if (isGoodsList == 1) {
			getGoodsSort();
		} else {
			Spinner_Store_Goods_Sort.setVisibility(View.GONE);
		}
		List_ThreeStore_Goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent ;
				// The clicked position matches temp because setGoodsList always builds the adapter
				// from temp.
				if (isGoodsList == 2) {
					intent = new Intent(getActivity(),
							GroupGoodsDetailsActivity.class);
					intent.putExtra("goodsID", temp.get(arg2)
							.getGoodsID());
					startActivity(intent);
				}else if (isGoodsList == 1) {
					intent = new Intent(getActivity(),
							GoodsDetailsActivity.class);
					intent.putExtra("goodsID", temp.get(arg2).getGoodsID());
					startActivity(intent);
				}
			}
		});
		// Creating these after the fetch starts is fine: the reply is handled on the main thread,
		// which cannot run it before this method returns.
		goodsBeanlist = new ArrayList<GoodsInfoBean>();
		temp = new ArrayList<GoodsInfoBean>();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("sellerid", sellerid);
		outState.putInt("isGoodsList", isGoodsList);
		outState.putString("goodstype", goodstype);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Fills the spinner and preselects the entry whose id equals goodstype; if several match, the
	 * last one wins. With goodstype empty the all entry (id "") is chosen. With null nothing
	 * matches and the spinner stays at index 0.
	 */
	private void toShowSpinnerAll() {
		adaptersp = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, listSortStr);
		adaptersp.setDropDownViewResource(R.layout.view_map_industry);
		Spinner_Store_Goods_Sort.setAdapter(adaptersp);
		for (int i = 0; i < listall.size(); i++) {
			if (listall.get(i).getId().equals(goodstype)) {
				Spinner_Store_Goods_Sort.setSelection(i);
			}
		}
		// The spinner also reports its initial selection, so this listener runs once without a
		// user action and rebuilds temp for the preselected category.
		Spinner_Store_Goods_Sort
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// A fresh list each time leaves goodsBeanlist untouched, so every choice
						// filters from the full set.
						temp = new ArrayList<GoodsInfoBean>();
						// The all entry is recognised by its label, not by its empty id.
						if (listall.get(arg2).getQuestionString().equals("全部")) {
							for (int i = 0; i < goodsBeanlist.size(); i++) {
								temp.add(goodsBeanlist.get(i));
							}
						} else {
							for (int i = 0; i < goodsBeanlist.size(); i++) {
								// Compares each item's industry with the category id. For example,
								// choosing category id "3" keeps only items whose goodstype was
								// "3".
								if (goodsBeanlist
										.get(i)
										.getGoodsIndustry()
										.equals(listall.get(arg2).getId())) {
									temp.add(goodsBeanlist.get(i));
								}
							}
						}
						setGoodsList();

					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}
	/**
	 * Worker-thread fetch. The parameter picks the endpoint: 1 means the seller's goods and
	 * anything else means group-buy goods. Lines are joined without separators. An I/O failure
	 * only closes the loading dialog.
	 */
	private void getHOTGoods(final int isGoodsList) {
		// Runs the request off the main thread, since network access there is not allowed.
		new Thread(new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// For goods mode this yields service + "GetGoodsListBySeller?ShopCodnum=" +
					// sellerid, otherwise the group-buy list endpoint with the same query.
					URL url = new URL(getString(R.string.service)
							+ (isGoodsList == 1 ? "GetGoodsListBySeller"
									: "GetTuanGoodsListBySeller")
							+ "?ShopCodnum=" + sellerid);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					String line = null;
					StringBuffer sb = new StringBuffer();
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					ir.close();
					br.close();
					// Both modes post message 1; JSON_JX reads the mode from the field to decide
					// how to build each bean.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null)
								dialog.cancel();
						}
					});
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		})).start();
	}

	/**
	 * Builds a new adapter on each call rather than updating the old one, so the list scrolls back
	 * to the top.
	 */
	private void setGoodsList() {
		adapter = new MainGoodsAdapter(getActivity(), temp, options);
		adapter.isGoodsList = isGoodsList;
		List_ThreeStore_Goods.setAdapter(adapter);
	}

	/**
	 * Each array entry must hold every key read below. A missing key throws, stops the loop and
	 * leaves earlier entries in goodsBeanlist, but nothing is bound to the list.
	 */
	public void JSON_JX(String str) {
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String goodsid = jsob.getString("codnum");
					String goodsPictrue = jsob.getString("MainFigure");
					String goodsName = jsob.getString("commodity");
					String goodsBeif = jsob.getString("profile");
					String goodsNowPrice = jsob.getString("price");
					String goodsOldPrice = jsob.getString("orgprice");
					String goodsPurchase = jsob.getString("purchase");
					String goodsAmount = jsob.getString("purchamount");
					String browser = jsob.getString("Browse");
					String reorder = jsob.getString("reorder");
					// Only goods-mode responses are read for goodstype; this local shadows the
					// field, and group-buy beans get an empty industry.
					if (isGoodsList == 1) {
						String goodstype = jsob.getString("goodstype");
						bean = new GoodsInfoBean(goodsid, goodsPictrue,
								goodsName, goodsBeif, goodsNowPrice,
								goodsOldPrice, goodsPurchase, goodsAmount,
								goodsAmount, browser, "", reorder, goodstype,
								"", "");
					} else {
						bean = new GoodsInfoBean(goodsid, goodsPictrue,
								goodsName, goodsBeif, goodsNowPrice,
								goodsOldPrice, goodsPurchase, goodsAmount,
								goodsAmount, browser, "", reorder, "", "", "");
					}
					goodsBeanlist.add(bean);
				}
				// Since goodsBeanlist is appended to rather than replaced, this filter assumes one
				// goods response per view.
				for (int i = 0; i < goodsBeanlist.size(); i++) {
					if (goodstype == null || goodstype.equals("") || goodstype.equals("null")) {
						temp.add(goodsBeanlist.get(i));
					}else if (goodsBeanlist.get(i).getGoodsIndustry()
							.equals(goodstype)) {
						temp.add(goodsBeanlist.get(i));
					}
				}
				setGoodsList();
			} else {
				Toast.makeText(getActivity(), "暂无商品数据！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			dialog.cancel();
		}
	}
	/**
	 * Fetches the seller's categories. A failure is only logged, leaving the spinner empty.
	 */
	private void getGoodsSort() {
		new Thread(new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(getString(R.string.service) + "GetGoodsTypeBySellerCodnum"
							+ "?sellercodnum=" + sellerid);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					String line = null;
					StringBuffer sb = new StringBuffer();
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					ir.close();
					br.close();
					Message msg = new Message();
					msg.what = 2;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		})).start();
	}
	/**
	 * Rebuilds both spinner lists on each call. An empty array shows a toast and leaves the
	 * spinner as it was.
	 */
	public void JSON_JXSort(String str) {
		
		listall = new ArrayList<Question>();
		listSortStr = new ArrayList<String>();
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() != 0) {
				// The all entry is put first so spinner positions and listall indexes stay
				// aligned.
				beansp = new Question("", "全部");
				listall.add(beansp);
				listSortStr.add("全部");
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String id = jsob.getString("id");
					String typename = jsob.getString("typename");
					beansp = new Question(id, typename);
					listall.add(beansp);
					listSortStr.add(typename);
				}
				toShowSpinnerAll();
			} else {
				Toast.makeText(getActivity(), "暂无分类数据！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*************************** 商品列表分页 ****************************/
	private int start = 0;
	// Swallows the first press of the back key while the loading dialog is shown
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// A repeated back event returns false; setCancelable(false) still keeps the dialog
				// from closing. Every other key falls through to default handling.
				return event.getRepeatCount() == 0;
			default:
				return false;
			}
		}
	};

	/**
	 * Built in onCreateView before any adapter is created. It is shared by every adapter here and
	 * sets a stub, an empty-URI and an error image, memory and disk caching, and a rounded
	 * displayer of radius 0.
	 */
	private DisplayImageOptions options;
}
