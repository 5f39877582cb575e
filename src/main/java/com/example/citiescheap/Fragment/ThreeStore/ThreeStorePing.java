/*
 * Shows a seller's reviews in a list, reusing the goods-list layout. A task on
 * Tools.cachedThreadPool requests the seller's list from the service and posts the JSON text as
 * message 1 to a main-thread Handler. JSON_JX then turns each entry into a StorePingLunBean bound
 * through StorePingLunAdapter. The seller id comes from the arguments or saved state, and any row
 * click opens the group-buy details screen without a goods id.
 */
package com.example.citiescheap.Fragment.ThreeStore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.citiescheap.Activity.GroupGoodsDetailsActivity;
import com.example.citiescheap.Adapter.StorePingLunAdapter;
import com.example.citiescheap.Bean.StorePingLunBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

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
public class ThreeStorePing extends Fragment {
	private ListView List_ThreeStore_Goods;
	private ImageView Imag_ThreeStore_back;
	private Handler handler;
	private String sellerid;
	private List<StorePingLunBean> pinglist;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.store_three_goods, null);
		if (savedInstanceState != null) {
			sellerid = savedInstanceState.getString("sellerid", "");
		} else {
			sellerid = getArguments().getString("sellerid");
		}
		List_ThreeStore_Goods = (ListView) view.findViewById(R.id.List_ThreeStore_Goods);
		Imag_ThreeStore_back = (ImageView) view.findViewById(R.id.Imag_ThreeStore_back);
		Imag_ThreeStore_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		// Replies that arrive after the fragment has left its activity are not parsed.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if (getActivity() == null) {
						break;
					}
					JSON_JX(msg.obj.toString());
					break;
				default:
					break;
				}
			}
		};
		// Started only after the handler is assigned, because the task sends its result through
		// it.
		getHOTGoods();
		List_ThreeStore_Goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						GroupGoodsDetailsActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("sellerid", sellerid);
		super.onSaveInstanceState(outState);
	}

	private void getHOTGoods() {
		// Read here on the main thread so the pooled task does not touch the fragment's resources.
		final String service = getString(R.string.service);
		// The pool calls the Thread object's run directly as a Runnable, so the work runs on a
		// pool thread.
		Tools.cachedThreadPool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(service
							+ "GetGoodsListBySeller"
							+ "?ShopCodnum=" + sellerid);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream in = null;
					try {
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					in = conn.getInputStream();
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
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
					} finally {
						if (in != null) {
							in.close();
						}
						conn.disconnect();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}));
	}
	private void setGoodsList() {
		StorePingLunAdapter adapter = new StorePingLunAdapter(getActivity(), pinglist);
		List_ThreeStore_Goods.setAdapter(adapter);
	}
	/**
	 * Replaces the list on each call. A missing key in any entry throws, and nothing is bound.
	 */
	public void JSON_JX(String str) {
		pinglist = new ArrayList<StorePingLunBean>();
		try {
			JSONArray jsar = new JSONArray(str);
			if (jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String goodscodnum = jsob.getString("goodscodnum");
					String MainFigure  = jsob.getString("MainFigure");
					String commodity  = jsob.getString("commodity");
					String price  = jsob.getString("price");
					String amount  = jsob.getString("amount");
					String userid  = jsob.getString("userid");
					String username  = jsob.getString("username");
					String StarLevle  = jsob.getString("StarLevle");
					String contents  = jsob.getString("contents");
					// The constructor takes the values in a different order from the JSON reads
					// above, so check its signature when adding fields.
					StorePingLunBean bean = new StorePingLunBean(goodscodnum, userid, MainFigure, username, contents, StarLevle, commodity, price, amount);
					pinglist.add(bean);
				}
				setGoodsList();
			} else {
				Toast.makeText(getActivity(), "暂时没有商品数据",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
