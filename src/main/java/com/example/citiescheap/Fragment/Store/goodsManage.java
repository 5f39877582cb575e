/*
 * Shows a merchant's goods or group-buy items as a paged list, lets the merchant open an item for
 * editing, add a new one, switch items on or off the shelf and delete them. Each load runs
 * getGoods on a worker thread, which posts the server's JSONArray to handler as message 1. The
 * handler parses it with JSON_JXTuanGou or JSON_JXGoods, depending on istuan, into list, then
 * setGoodsList rebinds the adapter. The same handler is handed to the adapter and also handles
 * codes 2, 3, 6 and 7: rebinding, on/off-shelf results, delete requests and delete results.
 * onPause and onResume together force a fresh reload from page 1 after the fragment comes back.
 */
package com.example.citiescheap.Fragment.Store;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.PullToRefreshView;
import com.custom.view.PullToRefreshView.OnFooterRefreshListener;
import com.custom.view.PullToRefreshView.OnHeaderRefreshListener;
import com.example.citiescheap.Adapter.StoreGoodsAdapter;
import com.example.citiescheap.Bean.StoreGoodsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler is an anonymous inner Handler that keeps a reference to this fragment; the
 * annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class goodsManage extends Fragment implements OnClickListener{

	private ImageView Imag_Store_ManaGoods_back;//返回
	private ImageView Imag_Store_ManaGoods_Add;//添加产品
	private ListView List_Store_Goods;//产品列表显示
	private PullToRefreshView goods_manage_refresh_view;//上拉刷新扩展
	private SharedPreferences sharedPreferences;
	private String userID;//用户ID
	private ProgressDialog progressDialog;
	private List<StoreGoodsBean> list;//存储产品信息
	private TextView Text_Store_Manager_Group_Title;//产品和团购判断赋值
	private String istuan;//判断是团购还是商品
	/**
	 * Page 1 replaces list while later pages append to it; after an empty or failed later page the
	 * handler steps this back, so it names the last page that returned rows.
	 */
	private int pageNum = 1;//当前加载的页码
	private StoreGoodsAdapter adapter;//商家产品信息Adapter
	/**
	 * Set in onPause and consumed in onResume, so the very first resume does not load a second
	 * time after onCreateView.
	 */
	private boolean isExecute = false;//暂停后恢复时是否重新加载数据
	/**
	 * Holds the item picked for deletion in message 6, so message 7 can remove that same object
	 * once the server confirms; the item click listener uses its own local variable instead.
	 */
	private StoreGoodsBean bean;//存放当前点击Item获取数据
	private DisplayImageOptions options;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		/**
		 * 查看商家所有已经上架和下架产品界面
		 */
		View view = inflater.inflate(R.layout.store_manage_goods, null);
		// A corner radius of 0 keeps images square; the stub, empty and error drawables cover
		// loading, a missing URI and a failed load, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		Imag_Store_ManaGoods_Add = (ImageView) view.findViewById(R.id.Imag_Store_ManaGoods_Add);
		List_Store_Goods = (ListView) view.findViewById(R.id.List_Store_Goods);
		Text_Store_Manager_Group_Title = (TextView) view.findViewById(R.id.Text_Store_Manager_Group_Title);
		Imag_Store_ManaGoods_back = (ImageView) view.findViewById(R.id.Imag_Store_ManaGoods_back);
		Imag_Store_ManaGoods_back.setOnClickListener(this);
		Imag_Store_ManaGoods_Add.setOnClickListener(this);
		
		sharedPreferences = getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		// Falls back to an empty string when no user is stored; the value is sent as the userid
		// request parameter.
		userID = sharedPreferences.getString("userid", "");
		
		//判断实例化是否为空，团购对应值为1，否则为0
		if(savedInstanceState != null){
			istuan = savedInstanceState.getString("istuan", "");
		}else{
			istuan = getArguments().getString("istuan");
		}
		if(istuan.equals("1")){
			Text_Store_Manager_Group_Title.setText("团购管理");
		}else{
			Text_Store_Manager_Group_Title.setText("商品管理");
		}
		
		goods_manage_refresh_view = (PullToRefreshView) view.findViewById(R.id.goods_manage_refresh_view);
		goods_manage_refresh_view.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				//下拉时直接结束刷新
				view.onHeaderRefreshComplete();
			}
		});
		//上拉加载下一页数据
		goods_manage_refresh_view.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The page is bumped before the request; if that page comes back empty, the
				// handler steps it back.
				pageNum++;//加载数据，重新请求一次服务
				getGoods();
			}
		});
		goods_manage_refresh_view.onFooterRefreshComplete();
		List_Store_Goods = (ListView) view.findViewById(R.id.List_Store_Goods);
		List_Store_Goods.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				/**
				 * 当istuan=1的时候则为团购，打开AddGroupGoods
				 * 否则为产品，打开AddGoods
				 */
				//上架状态的商品不能进行修改
				StoreGoodsBean bean = list.get(position);
				// Items marked "上架" (on shelf) cannot be edited; group-buy items open
				// AddGroupGoods with the item code, while goods open AddGoods with both the goods
				// type and the code.
				if(bean != null && bean.getIsoff() != null && bean.getIsoff().equals("上架")){
					Toast.makeText(getActivity(), "请下架后再进行修改！", Toast.LENGTH_SHORT).show();
				}else{
						if(istuan != null && istuan.trim().equals("1")){
							Intent intent = new Intent(getActivity(), AddGroupGoods.class);
							intent.putExtra("goodcodnum", list.get(position).getCodnum());
							getActivity().startActivity(intent);
						}else{
							Intent intent = new Intent(getActivity(), AddGoods.class);
							intent.putExtra("type", list.get(position).getGoodstype());
							intent.putExtra("goodcodnum", list.get(position).getCodnum());
							getActivity().startActivity(intent);
						}
				}
			}
		});
		getGoods();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving istuan lets onCreateView rebuild the title and the request parameters without
		// relying on the arguments.
		outState.putString("istuan", istuan);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Imag_Store_ManaGoods_back:
			getFragmentManager().popBackStack();
			break;
		case R.id.Imag_Store_ManaGoods_Add:
			// Both branches send an empty type, and the group-buy branch also sends an empty
			// goodcodnum, unlike the edit path, which sends the clicked item's code.
			String type="";
			String goodcodnum = "";
			if(istuan.equals("1")){
				Intent intent = new Intent(getActivity(),AddGroupGoods.class);
				intent.putExtra("type", type);
				intent.putExtra("goodcodnum", goodcodnum);
				getActivity().startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),AddGoods.class);
				intent.putExtra("type", type);
				getActivity().startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	public void toShowFragment(Fragment fragment){
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Replaces the fragment_Show container and records it on the back stack, so popBackStack,
		// as used by the back button, returns to this list.
		transaction.replace(R.id.fragment_Show, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	/**
	 * 后台获取所有数据
	 */
	private void getGoods(){
		// A new dialog is shown for each request and is cancelled when message 1 arrives; an
		// earlier one still showing is cancelled first.
		if(progressDialog != null){
			progressDialog.cancel();
		}
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在加载,请稍后...");
		progressDialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String,String> map = new HashMap<String,String>();
				map.put("userid", userID);
				map.put("istuan", istuan);
				// type is always sent as "0", and pageNum is sent as text.
				map.put("type", "0");
				map.put("pageNum", String.valueOf(pageNum));
				JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)
								+"getGoodsByUseridNew", map);
				// Message 1 is posted even when the request returns null, so the handler can still
				// close the dialog and the footer spinner.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 获取数据后赋值商品信息
	 */
	private void setGoodsList(){
		// A new adapter is built on every load and gets the handler so it can post messages back.
		// The selection assumes five rows per page: with pageNum 3 it scrolls to position (3-1)*5
		// = 10, the first row of the newest page.
		adapter = new StoreGoodsAdapter(getActivity(), list,options,handler);
		List_Store_Goods.setAdapter(adapter);
		List_Store_Goods.setSelection((pageNum-1)*5);
	}
	
	/**
	 * 解析产品数据信息
	 */
	public void JSON_JXGoods(JSONArray jsar){
		// A later page can only append if an earlier page already created list.
		if(pageNum == 1){
			list = new ArrayList<StoreGoodsBean>();
		}
		try {
			// An empty page rebinds too, so the adapter never shows rows the list no longer holds.
			if(jsar.length() != 0){
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String ShopCodnum = jsob.getString("ShopCodnum");
					String codnum = jsob.getString("codnum");
					String MainFigure = jsob.getString("MainFigure");
					String commodity = jsob.getString("commodity");
					String price = jsob.getString("price");
					String purchase = jsob.getString("purchase");
					String amount = jsob.getString("amount");
					String goodstype = jsob.getString("goodstype");
					String isoff = jsob.getString("isoff");
					String purchamount = jsob.getString("purchamount");
					String profile = jsob.getString("profile");
					// Goods rows leave slots 5 and 6 empty where group-buy rows pass orgprice and
					// resume, and they pass goodstype and profile where group-buy rows pass an
					// empty string and memo.
					StoreGoodsBean bean = new StoreGoodsBean(ShopCodnum, codnum, MainFigure, commodity, "", "", price, "", purchase, amount, isoff, purchamount, goodstype, profile);
					list.add(bean);
				}
				setGoodsList();
			}else{
				Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_SHORT).show();
				setGoodsList();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			setGoodsList();
		}
	}
	
	/**
	 * 解析团购数据信息
	 */
	public void JSON_JXTuanGou(JSONArray jsar){
		if(pageNum == 1){
			list = new ArrayList<StoreGoodsBean>();
		}
		try {
			// An empty page only shows a toast and then falls through to the same rebind as a full
			// page.
			if(jsar.length() == 0){
				Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_SHORT).show();
			}else{
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String ShopCodnum = jsob.getString("ShopCodnum");
					String codnum = jsob.getString("codnum");
					String MainFigure = jsob.getString("MainFigure");
					String title = jsob.getString("title");
					String resume = jsob.getString("resume");
					String orgprice = jsob.getString("orgprice");
					String price = jsob.getString("price");
					String amount = jsob.getString("amount");
					String purchase = jsob.getString("purchase");
					String isoff = jsob.getString("isoff");
					String purchamount = jsob.getString("purchamount");
					String memo = jsob.getString("memo");
					StoreGoodsBean bean = new StoreGoodsBean(ShopCodnum, codnum, MainFigure, title, orgprice, resume, price, "", purchase, amount, isoff, purchamount, "", memo);
					list.add(bean);
				}
			}
			setGoodsList();
		} catch (JSONException e) {
			e.printStackTrace();
			setGoodsList();
		}
	}
	
	/**
	 * 对上下架状态进行变更原有数据
	 * @param jsonArr
	 * @param tag 列表中的位置
	 */
	private void JSON_JXIsoff(JSONArray jsonArr,int tag){
		// Column1 in the first object carries the result: "1" means the item is now on the shelf,
		// so its button offers "下架", and "2" means it is now off. The status view is found by
		// position plus 10000, so position 3 uses tag 10003. When that row is off screen only the
		// bean is updated, and the next rebind shows the new state.
		if(jsonArr.length() > 0){
			try {
				JSONObject json = (JSONObject) jsonArr.get(0);
				String result = json.getString("Column1");
				if(result != null){
					TextView stateok = (TextView) List_Store_Goods.findViewWithTag(tag+10000);
					if(result.trim().equals("1")){
						Toast.makeText(getActivity(), "上架成功!", Toast.LENGTH_SHORT).show();
						if(stateok != null){
							stateok.setText("下架");
						}
						if(list.get(tag) != null){
							list.get(tag).setIsoff("上架");
						}
					}else if(result.trim().equals("2")){
						Toast.makeText(getActivity(), "下架成功!", Toast.LENGTH_SHORT).show();
						if(stateok != null){
							stateok.setText("上架");
						}
						if(list.get(tag) != null){
							list.get(tag).setIsoff("下架");
						}
					}else{
						Toast.makeText(getActivity(), "操作失败!", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(getActivity(), "操作失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the fragment has detached are dropped, since the toasts
			// and getString below need an attached activity.
			if(getActivity() == null){
				return;
			}
			switch (msg.what) {
			case 1:
				if(msg.obj != null){
					if(istuan != null && istuan.trim().equals("1")){
						JSON_JXTuanGou((JSONArray)msg.obj);
					} else {
						JSON_JXGoods((JSONArray)msg.obj);
					}
				}
				// Page 1 is never stepped back. At page 2, pulling up asks for page 3; if it comes
				// back empty, pageNum returns to 2, so the next pull asks for page 3 again. A null
				// result leaves list unchanged because neither parser runs.
				if((msg.obj == null || ((JSONArray)msg.obj).length() == 0) && pageNum > 1){
					pageNum--;
				}
				//结束上拉加载状态
				goods_manage_refresh_view.onFooterRefreshComplete();
				//取消显示加载样式DialogShow
				progressDialog.cancel();
				break;
			case 2:
				setGoodsList();
				break;
			case 3:
				// arg1 carries the list position of the item whose shelf state changed.
				JSON_JXIsoff((JSONArray)msg.obj, msg.arg1);
				break;
			case 6:
				if(msg.obj != null){
					bean = (StoreGoodsBean)msg.obj;
					// On-shelf items are refused here; otherwise the bean stays in the field so
					// message 7 knows which row to remove.
					if(bean.getIsoff().equals("上架")){
						Toast.makeText(getActivity(), "请下架商品之后再删除！", Toast.LENGTH_SHORT).show();
						break;
					}
					// Items without a code send no request, so no message 7 follows.
					if(bean.getCodnum() != null && !bean.getCodnum().equals("")){
						/**
						 * 删除数据提交数据
						 */
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								JSONArray json = HttpUtils.requestMethod(getString(R.string.service)+"DelMySellerGoods","goodscodnum",bean.getCodnum());
								Message msg = handler.obtainMessage(7);
								msg.obj = json;
								handler.sendMessage(msg);
							}
						}).start();
					}
				}
				break;
			case 7:
				try {
					if(msg.obj != null){
						JSONArray jsOb = (JSONArray)msg.obj;
						JSONObject json = (JSONObject) jsOb.get(0);
						// A Column1 value of "1" means the delete succeeded. Removing the stored
						// bean and notifying the existing adapter, instead of calling
						// setGoodsList, avoids the page-based jump in setSelection.
						if(json != null && json.getString("Column1") != null && json.getString("Column1").trim().equals("1")){
							list.remove(bean);
							adapter.notifyDataSetChanged();
							Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 当resume被调用时
	 * 重新请求数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		// After any pause, such as leaving for AddGoods or AddGroupGoods, the list reloads from
		// page 1, so edits made there appear when the merchant returns.
		if(isExecute){
			isExecute = false;
			pageNum = 1;
			getGoods();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isExecute = true;
	}
}
