/*
 * Loads the signed-in user's saved items from the server and shows them in one ListView, split
 * into group-buy, store, goods and custom tabs. A pool thread posts the fetch result to the
 * main-thread Handler. The Handler parses it into two lists: goods-like entries in list and stores
 * in Slist. listSort then holds whichever goods subset the current tab filters out. Adapters send
 * delete requests back to the same Handler, which calls the server on a new thread and, on
 * success, drops the row from the lists and rebuilds the adapter. The isStore flag has to track
 * which list is showing, because item clicks index into Slist or listSort by it.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.example.citiescheap.Activity.GoodsDetailsActivity;
import com.example.citiescheap.Activity.GroupGoodsDetailsActivity;
import com.example.citiescheap.Activity.ShopStore.StoreAll;
import com.example.citiescheap.Activity.ShopStore.StorePerson;
import com.example.citiescheap.Activity.ShopStore.StoreQiYe;
import com.example.citiescheap.Adapter.MyinfoShouCangAdapter;
import com.example.citiescheap.Adapter.TradeInfoSCAdapter;
import com.example.citiescheap.Bean.TradeListBean;
import com.example.citiescheap.Bean.myinfo_ShoucangBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler created in onCreateView holds a reference to this fragment, and the
 * annotation silences lint's warning about that.
 */
@SuppressLint("HandlerLeak")
public class MyShouCang extends Fragment implements View.OnClickListener {

	private ImageView Imag_My_MyShoucang_back ;
	private ImageView Imag_My_MyShoucang_remove ;
	
	private RadioButton Imag_Shoucang_Botm_1 ;  //团购  --列表
	private RadioButton Imag_Shoucang_Botm_2 ;//店铺  --列表
	private RadioButton Imag_Shoucang_Botm_3 ;//商品  --列表
	private RadioButton Imag_Shoucang_Botm_4 ;//定制  --列表
	// boo  编辑按钮
	private boolean boo = false ; 
	// 店铺列表
	private boolean isStore = false ; //判断  列表
	private ListView List_MyShoucang_Coupons ; //收藏列表
	private MyinfoShouCangAdapter adapter ;
	private SharedPreferences sharedPreferences;
	
	/**
	 * Replaced on each parse and null until the first parse runs, which is why the tab handlers
	 * check it before filtering.
	 */
	private List<myinfo_ShoucangBean> list ;//收藏的所有集合
	private Handler handler ;
	private String userID ;
	/**
	 * One instance for the fragment's life, cleared and refilled in place so every adapter built
	 * on it shares the same object.
	 */
	private List<myinfo_ShoucangBean> listSort ;//某一个类型的  集合
	
	private List<TradeListBean> Slist ;//店铺列表
	private Dialog dialog;  //加载框
	private DisplayImageOptions options ;
	/**
	 * Both fields are written when a delete is requested and overwritten from the reply message
	 * when the result arrives.
	 */
	private String id ; //待删除收藏的编号
	private int deleteType = 0 ; //待删除收藏的类型
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myinfo_myshoucang, null) ;
		// The loading dialog is shown at once and cancelled when parsing ends, on an empty result
		// or on a network IOException.
		dialog = new Dialog(getActivity(), R.style.activity_translucent); // 加载框
		dialog.setContentView(R.layout.activity_pop_window);
		dialog.show();
		 // A corner radius of 0 gives square images; stub, empty and error drawables cover
		 // loading, missing URI and failed loads.
		 options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_stub) 
				.showImageForEmptyUri(R.drawable.ic_empty) 
				.showImageOnFail(R.drawable.ic_error) 
				.cacheInMemory(true) // 是否緩存都內存中
				.cacheOnDisc(true) // 是否緩存到sd卡上
				.displayer(new RoundedBitmapDisplayer(0)) // 是否設置爲圓角，弧度爲多少
				.build() ;
		
		List_MyShoucang_Coupons = (ListView) view.findViewById(R.id.List_MyShoucang_Coupons) ; // 收藏列表
		
		sharedPreferences = getActivity().getSharedPreferences("userInfo",
				getActivity().MODE_PRIVATE);
		// Read once here and sent with both the fetch and the delete requests.
		userID = sharedPreferences.getString("userid", "");
		
		listSort = new ArrayList<myinfo_ShoucangBean>() ; //某种专业商品集合
		
		Imag_Shoucang_Botm_1 = (RadioButton) view.findViewById(R.id.Imag_Main_Shoucang_Botm_1) ;
		Imag_Shoucang_Botm_2 = (RadioButton) view.findViewById(R.id.Imag_Main_Shoucang_Botm_2) ;
		Imag_Shoucang_Botm_3 = (RadioButton) view.findViewById(R.id.Imag_Main_Shoucang_Botm_3) ;
		Imag_Shoucang_Botm_4 = (RadioButton) view.findViewById(R.id.Imag_Main_Shoucang_Botm_4) ;
		
		Imag_My_MyShoucang_back = (ImageView) view.findViewById(R.id.Imag_My_MyShoucang_back) ;//返回
		Imag_My_MyShoucang_remove = (ImageView) view.findViewById(R.id.Imag_My_MyShoucang_remove) ;// 编辑
		
		Imag_My_MyShoucang_remove.setOnClickListener(this);
		Imag_My_MyShoucang_back.setOnClickListener(this);
		Imag_Shoucang_Botm_1.setOnClickListener(this);
		Imag_Shoucang_Botm_2.setOnClickListener(this);
		Imag_Shoucang_Botm_3.setOnClickListener(this);
		Imag_Shoucang_Botm_4.setOnClickListener(this);
		//ListView 的item 单击事件
		List_MyShoucang_Coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Store rows route by seller type; goods rows route by their sort string.
				if(isStore){
					Intent intent ;
					// A trade type of 3 opens StorePerson and 2 opens StoreQiYe. Any other number
					// opens StoreAll, and a type that is not a number does nothing.
					int sellerType;
					try {
						sellerType = Integer.parseInt(Slist.get(position).getTradeInfoType());
					} catch (NumberFormatException e) {
						return;
					}
					if(sellerType==3){
						intent = new Intent(getActivity(), StorePerson.class) ;
					}else if(sellerType==2){
						intent = new Intent(getActivity(), StoreQiYe.class) ;
					}else{
						intent = new Intent(getActivity(), StoreAll.class) ;
					}
					intent.putExtra("sellerid", Slist.get(position).getTradeInfoID()) ;
					startActivity(intent);
					// The host activity is closed after each detail screen is launched, in both
					// branches.
					getActivity().finish();
				}else{
					
					// Rows sorted as "团购" open the group-buy detail screen; every other sort opens
					// the ordinary goods detail screen.
					if(listSort.get(position).getGoodsGoodsSort().equals("团购")){
						Intent intent = new Intent(getActivity(), GroupGoodsDetailsActivity.class) ;
						intent.putExtra("goodsID", listSort.get(position).getGoodsGoodsID()) ;
						startActivity(intent);
						
					}else{
						// 商品个人跳
						Intent intent = new Intent(getActivity(),GoodsDetailsActivity.class) ;
						intent.putExtra("goodsID", listSort.get(position).getGoodsGoodsID()) ;
						startActivity(intent);
					}
				
					getActivity().finish();
				}
			}
		});
		
		// Created on the main thread, so list changes and adapter swaps from both background
		// requests happen there.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				/**
				 * 获取网络返回的收藏
				 */
				case 1:
					JSON_JXShouCang(msg.obj.toString()) ;
					break;
				case 2:
					// Re-applies the group-buy filter to list and resets the view, as after a
					// parse.
					setShouCangList() ;
					break ;
				/**
				 * 请求删除收藏
				 */
				case 3:
					// Adapters built with this handler send a delete request here, with the
					// collection id in obj and its type in deleteType.
					if(msg.obj != null){
						// These are kept in fields for case 4, which restores them from the reply
						// message to find the row.
						id = String.valueOf(msg.obj) ;
						deleteType = msg.arg1 ;
						// Final copies let the worker thread capture this request's values even if
						// the fields change before it runs.
						final String delId = id ;
						final int delType = deleteType ;
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								Map<String,String> map = new HashMap<>() ;
								map.put("userid", userID) ;
								map.put("bm", delId) ;
								map.put("type", String.valueOf(delType)) ;
								// Posts userid, the item number bm and the type to the
								// AddMyCollect endpoint and gets back a JSONArray.
								JSONArray jsar = HttpUtils.requestMethod(getString(R.string.service)+"AddMyCollect", map) ;
								Message message = handler.obtainMessage() ;
								message.what = 4 ;
								message.obj = jsar ;
								// The reply carries its own id in a Bundle and its type in arg1,
								// so case 4 matches the row this request was about, not one from a
								// later request.
								message.arg1 = delType ;
								Bundle data = new Bundle() ;
								data.putString("bm", delId) ;
								message.setData(data) ;
								handler.sendMessage(message) ;
								
							}
						}).start() ;
					}
					break ;
				/**
				 * 删除收藏结果
				 */
				case 4:
					if(msg.obj != null){
						try {
							JSONArray jsar = (JSONArray) msg.obj ;
							id = msg.getData().getString("bm") ;
							deleteType = msg.arg1 ;
							// An empty reply shows a not-found toast and leaves the lists
							// unchanged.
							if(jsar.length()==0){
								Toast.makeText(getActivity(), "未查到该商品的数据！", Toast.LENGTH_SHORT).show() ;
								break ;
							}
							// Only a first-row Column1 equal to "2" counts as deleted; any other
							// value shows the failure toast.
							String str = jsar.getJSONObject(0).getString("Column1") ;
							if(str.equals("2")){
								Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show() ;
								// Types 1 and 2 are looked up by goods id in listSort and type 3
								// by trade id in Slist; any other type only shows the toast.
								if(deleteType == 2||deleteType == 1){
									myinfo_ShoucangBean bean = null ;
									for(int i=0;i<listSort.size();i++){
										// Ids are trimmed before comparing, so a stored " 15 "
										// matches a requested "15"; the first match wins.
										if(listSort.get(i)!=null&&listSort.get(i).getGoodsGoodsID()!=null&&listSort.get(i).getGoodsGoodsID().trim().equals(id)){
											bean = listSort.get(i) ;
											break ;
										}
									}
									if(bean !=null){
										// Removing from list as well as listSort keeps the item
										// from coming back when a tab re-filters list.
										list.remove(bean) ;
										listSort.remove(bean) ;
										// A new adapter is set instead of notifying the old one.
										adapter = new MyinfoShouCangAdapter(getActivity(),listSort,options,handler) ;
										List_MyShoucang_Coupons.setAdapter(adapter) ;
									}
								}else if(deleteType == 3){
									for(int i=0;i<Slist.size();i++){
										if(Slist.get(i)!=null&&Slist.get(i).getTradeInfoID()!=null&&Slist.get(i).getTradeInfoID().trim().equals(id)){
											// The loop stops right after removing by index, so the
											// index shift never skips an element.
											Slist.remove(i) ;
											break ;
										}
									}
									TradeInfoSCAdapter ada = new TradeInfoSCAdapter(getActivity(),Slist,options,handler) ;
									List_MyShoucang_Coupons.setAdapter(ada) ;
								}
								
							}else{
								Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show() ;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break ;
				default:
					break;
				}
			}
			
		} ;
		getShouCang() ;
		return view;
	}
	//获取收藏
	private void getShouCang(){
		// Runs on the shared cached pool; only the Handler touches the UI.
		Tools.cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String uri = getString(R.string.service)+"GetMyCollect"; 
				try { 
				                HttpPost mhttpPost = new HttpPost(uri);//url是要提交到的服务器地址 
				                List<NameValuePair> params = new ArrayList<NameValuePair>(); 
				                params.add(new BasicNameValuePair("userid", userID)); 
				                // The body is form-encoded UTF-8 with the single field userid.
				                mhttpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 
				                org.apache.http.client.HttpClient httpclient = new org.apache.http.impl.client.DefaultHttpClient(); 
				                // 请求超时 
				                httpclient.getParams().setParameter( 
				                                CoreConnectionPNames.CONNECTION_TIMEOUT,  
				                                Tools.timeout); 
				                // 读取超时 
				                httpclient.getParams().setParameter( 
				                                CoreConnectionPNames.SO_TIMEOUT,  
				                                Tools.timeout); 
				                HttpResponse httpResponse = httpclient.execute(mhttpPost); 
				                // Only an HTTP 200 forwards the body as what=1; other statuses
				                // just log.
				                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
				                     String strResult = EntityUtils.toString(httpResponse.getEntity());
				                     Message msg = new Message();
				                     msg.what = 1 ;
				                     msg.obj = strResult;
				                     handler.sendMessage(msg);
				                } else { 
				                       System.out.println("======连接超时，请检查网络连接！=======+"); 
				                } 
				} catch (MalformedURLException e) { 
				                e.printStackTrace(); 
				                System.out.println("======连接超时，请检查网络连接！111=======+"); 
				} catch (IOException e) { 
				                e.printStackTrace(); 
				                System.out.println("======连接超时，请检查网络连接！222=======+"); 
				                // The dialog is cancelled via the Handler because this catch runs
				                // on the pool thread.
				                handler.post(new Runnable() {
				                	@Override
				                	public void run() {
				                		dialog.cancel() ;
				                	}
				                }) ;
				} 
				
			} 
		}) ;
	}
	/**
	 * 展示团购商品
	 */
	private void setShouCangList(){
		
		// Resets to the group-buy view: leaves store mode and refills listSort with entries sorted
		// "团购".
		isStore = false ;
		listSort.clear() ;
		for(int i=0;i<list.size();i++){
			if(list.get(i).getGoodsGoodsSort().equals("团购")){
				listSort.add(list.get(i)) ;
			}
		}
		 adapter = new MyinfoShouCangAdapter(getActivity(),listSort,options,handler) ;
		List_MyShoucang_Coupons.setAdapter(adapter) ;
		dialog.cancel() ;
		
	}
	/**
	 * 解析JSON   --收藏
	 * @param json
	 */
	public void JSON_JXShouCang(String json){
		// Fresh lists are built on every call, discarding earlier results before any key is read.
		list = new ArrayList<myinfo_ShoucangBean>();
		Slist  = new ArrayList<TradeListBean>();
		try {
			 JSONArray jsar = new JSONArray(json);
			 if(jsar.length()!=0){
			 for(int i=0;i<jsar.length();i++){
				 // Each entry must hold every key read below; a missing key throws JSONException,
				 // which ends the loop and skips the display refresh, leaving only entries parsed
				 // so far.
				 JSONObject jsob = (JSONObject) jsar.get(i) ;
					//图
					 String Figure = jsob.getString("Figure");  
					//商品、店铺编号
					 String goodscodnum = jsob.getString("goodscodnum");
					//商品名、店铺名称
		             String commodity = jsob.getString("commodity");
		            // 原价
		             String orgprice = jsob.getString("orgprice");
					  //  现价
		             String price = jsob.getString("price");
					//    已购买
		             String purchase = jsob.getString("purchase");
					//    库存
		             String amount = jsob.getString("amount");
					//    类型
		             String type = jsob.getString("type");
					         //卖家编码
					String sellerCodnum = jsob.getString("sellerCodnum");
			               //卖家姓名
					String sellername = jsob.getString("sellername");
					         //卖家类型
					String sellertype = jsob.getString("sellertype");
					         //卖家简介
					String sellerprofile = jsob.getString("sellerprofile");
					       //人均
					String sellerprice = jsob.getString("sellerprice");
					// A null, blank or literal "null" average price becomes "0.0"; for example "
					// " becomes "0.0".
					if(sellerprice ==null||"".equals(sellerprice.trim())||sellerprice.trim().equals("null")){
						 sellerprice="0.0";
					}
					       //卖家地址
					String selleradress = jsob.getString("selleradress");
					// Entries typed "商家" become TradeListBean stores in Slist; any other non-null
					// type becomes a goods bean whose type is the sort string the tabs filter on.
					if(type!=null){
						if(type.trim().equals("商家")){
							String discount = jsob.getString("discount");
							System.out.println("--discount--"+discount);
							// Discount is normalised the same way as sellerprice, so "null"
							// becomes "0.0".
							if(discount ==null||"".equals(discount.trim())||discount.trim().equals("null")){
								discount="0.0";
							}
							TradeListBean Sbean  = new TradeListBean(sellerCodnum, sellername, Figure, sellerprice, sellerprofile, selleradress, "0", sellertype, selleradress, "0", sellertype, "0", "0.0", "0.0", discount);
							Slist.add(Sbean);
						}else{
							myinfo_ShoucangBean bean = new myinfo_ShoucangBean(Figure, commodity, orgprice, price, purchase, amount, goodscodnum, sellerCodnum, sellername, type) ;
							list.add(bean) ;
						}
					}
				
			}
			 // The dialog closes before setShouCangList, which cancels it again.
			 dialog.cancel() ;
			setShouCangList() ;
			 }else{
				 // A zero-length array shows a no-data toast; list and Slist stay as the empty
				 // lists made above.
				 Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_SHORT).show() ;
				 dialog.cancel() ;
			 }
		} catch (JSONException e) {
			e.printStackTrace();
			dialog.cancel() ;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_My_MyShoucang_back:
			getActivity().finish() ;
			break;
		case R.id.Imag_My_MyShoucang_remove:
			// Toggles boo, then rebuilds the goods adapter on the current listSort and leaves
			// store mode.
			boo = boo==true?false:true ;
			isStore = false ;
			 adapter = new MyinfoShouCangAdapter(getActivity(),listSort,options,handler) ;
			List_MyShoucang_Coupons.setAdapter(adapter) ;
			break;
		// 团购
		case R.id.Imag_Main_Shoucang_Botm_1:
			dialog.show() ;
			isStore = false ;
			if(list!=null){
				listSort.clear() ;
				for(int i=0;i<list.size();i++){
					// Only exact "团购" sorts pass, so an entry sorted "商品" is left out of this tab.
					if(list.get(i).getGoodsGoodsSort().equals("团购")){
						listSort.add(list.get(i)) ;
					}
				}
				 adapter = new MyinfoShouCangAdapter(getActivity(),listSort,options,handler) ;
				List_MyShoucang_Coupons.setAdapter(adapter) ;
			}
			dialog.cancel() ;
			break;
		// 店铺
		case R.id.Imag_Main_Shoucang_Botm_2:
			dialog.show() ;
			// Store mode shows Slist as it is, with no filtering.
			isStore = true ;
			TradeInfoSCAdapter adapter1 = new TradeInfoSCAdapter(getActivity(),Slist,options,handler) ;
			List_MyShoucang_Coupons.setAdapter(adapter1) ;
			dialog.cancel() ;
			
			
			break;
		// 商品
		case R.id.Imag_Main_Shoucang_Botm_3:
			dialog.show() ;
			isStore = false ;
			if(list!=null){
				listSort.clear() ;
				for(int i=0;i<list.size();i++){
					// Same filter as the group-buy tab but keeps entries sorted "商品".
					if(list.get(i).getGoodsGoodsSort().equals("商品")){
						listSort.add(list.get(i)) ;
					}
				}
				 adapter = new MyinfoShouCangAdapter(getActivity(),listSort,options,handler) ;
				 List_MyShoucang_Coupons.setAdapter(adapter) ;
			}
			dialog.cancel() ;
			
			break;
		// 定制
		case R.id.Imag_Main_Shoucang_Botm_4:
			isStore = false ;
			// Unlike the other goods tabs, this branch also needs a non-empty list and shows no
			// dialog.
			if(list!=null&&list.size()!=0){
				listSort.clear() ;
				for(int i=0;i<list.size();i++){
					if(list.get(i).getGoodsGoodsSort().equals("私人订制")){
						listSort.add(list.get(i)) ;
					}
				}
				 // This adapter gets the edit flag but no image options or Handler, so it has no
				 // path to send delete messages to case 3.
				 adapter = new MyinfoShouCangAdapter(getActivity(),listSort,boo) ;
				List_MyShoucang_Coupons.setAdapter(adapter) ;
			}
			
			break;
		default:
			break;
		}
		
	}

}
