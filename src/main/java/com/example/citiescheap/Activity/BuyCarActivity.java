/*
 * Shows the user's shopping cart and lets them select, delete and check out items. A worker thread
 * fetches the cart and posts it to the handler as message 1, and JSON_JX turns it into
 * GoodsInfoBean rows bound to a BuyCarGoodsAdapter. The selection lives in the shared static
 * Tools.dinglist, which the select-all box rebuilds and which the delete and checkout clicks read;
 * each bean's boo flag decides whether it counts toward the total. The handler given to the
 * adapter also accepts message 2 (recompute the total and push a changed quantity to the server),
 * message 3 (add a price delta to the shown total) and message 5 (hide the loading dialog).
 * Deletions answer as message 4, and coming back after a pause reloads the cart and clears the
 * selection.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.Adapter.BuyCarGoodsAdapter;
import com.example.citiescheap.Bean.GoodsInfoBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BuyCarActivity
 * @Description: 购物车Activity
 */
@SuppressLint("HandlerLeak")
public class BuyCarActivity extends Activity implements View.OnClickListener{
	private ImageView Imag_My_BuyCar_back;//后退

	private TextView Text_Buy_Car_AllPrice;//合计
	private TextView Text_Buy_Car_List_LiJiBuy;//立即结算

	private ListView List_BuyCar_List;//集合
	/**
	 * Last bean whose quantity changed, taken from message 2's payload.
	 */
	private GoodsInfoBean bean;//数量被修改的商品Bean

	private String goodsID = null;//商品ID
	private String goodsCount = "";//商品数量
	/**
	 * Running total of selected items, kept equal to the number shown in Text_Buy_Car_AllPrice by
	 * select-all and by messages 2 and 3.
	 */
	private double sumPrice = 0;//商品总价

	/**
	 * Cart rows from the latest parse; null until the first response arrives, which is why the
	 * select-all listener checks it.
	 */
	private List<GoodsInfoBean> list;
	private DisplayImageOptions options;
	private Handler handler;
	//做删除商品
	private SharedPreferences sharedPreferences;//共享
	private String userID;//用户ID
	/**
	 * Comma-joined IDs of the items to delete; rebuilt on each delete click and read later by the
	 * worker thread.
	 */
	private StringBuilder builder = new StringBuilder();
	/**
	 * Translucent loading overlay, shown before each network call and cancelled on the handler's
	 * empty, failure and message 5 paths.
	 */
	private Dialog dialog;
	private ImageView Imag_My_BuyCar_Delete;//删除商品的图片
	private CheckBox Radio_Buy_Car_quan;//全选
	
	/**
	 * Set on every pause so onResume reloads; it stays false on the first resume, because onCreate
	 * already loads.
	 */
	private boolean isResume = false;//暂停后恢复时是否需要重新加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buy_car_list);

		dialog = new Dialog(BuyCarActivity.this, R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		dialog.show();

		// 图片处理
		options = new DisplayImageOptions.Builder()
	   	 	.showStubImage(R.drawable.ic_stub)
	   	 	.showImageForEmptyUri(R.drawable.ic_empty)
	   	 	.showImageOnFail(R.drawable.ic_error)
	   	 	.cacheInMemory(true)
	   	 	.cacheOnDisc(true)
	   	 	.displayer(new RoundedBitmapDisplayer(0))// 是否设置为圆角，弧度为多少
	   	 	.build();
		
		// Tools.dinglist is static, so entries left from an earlier visit would otherwise still
		// count as selected here.
		Tools.dinglist.clear();

		// 返回按钮
		Imag_My_BuyCar_back = (ImageView) findViewById(R.id.Imag_My_BuyCar_back);
		Imag_My_BuyCar_back.setOnClickListener(this);
		
		Text_Buy_Car_AllPrice = (TextView) findViewById(R.id.Text_Buy_Car_AllPrice);

		Text_Buy_Car_List_LiJiBuy = (TextView) findViewById(R.id.Text_Buy_Car_List_LiJiBuy);//立即结算
		Text_Buy_Car_List_LiJiBuy.setOnClickListener(this);
		
		List_BuyCar_List = (ListView) findViewById(R.id.List_BuyCar_List);
		
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		Imag_My_BuyCar_Delete = (ImageView) findViewById(R.id.Imag_My_BuyCar_Delete);//删除图
		Imag_My_BuyCar_Delete.setOnClickListener(this);

		//全选
		Radio_Buy_Car_quan = (CheckBox) findViewById(R.id.Radio_Buy_Car_quan);
		Radio_Buy_Car_quan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Select-all rebuilds the selection and the total from scratch on every toggle.
				Tools.dinglist.clear();
				sumPrice = 0;
				if(list == null){
					return;
				}
				if(isChecked){
					for(int i = 0; i < list.size(); i++){
						GoodsInfoBean infoBean = list.get(i);
						// The total only counts items with both a price and a count (not empty or
						// "null"), but addAll below still selects every item in the list.
						if(infoBean != null && infoBean.getGoodsNowPrice() != null && !infoBean.getGoodsNowPrice().trim().equals("") && !infoBean.getGoodsNowPrice().trim().equals("null")
								&& infoBean.getBuyCount() != null && !infoBean.getBuyCount().trim().equals("") && !infoBean.getBuyCount().trim().equals("null")){
							double price = Double.parseDouble(infoBean.getGoodsNowPrice().trim()) * Double.parseDouble(infoBean.getBuyCount().trim());
							sumPrice += price;
							infoBean.setBoo(true);
						}
					}
					Tools.dinglist.addAll(list);
				}else{
					for(int i = 0; i < list.size(); i++){
						GoodsInfoBean infoBean = list.get(i);
						infoBean.setBoo(false);
					}
				}
				// A fresh adapter makes every row redraw with the updated boo flags.
				BuyCarGoodsAdapter adapter = new BuyCarGoodsAdapter(BuyCarActivity.this, list, List_BuyCar_List, options,handler);
				List_BuyCar_List.setAdapter(adapter);
				// Locale.US keeps a dot as the decimal separator, so message 3 can parse the label
				// back; for example 12.5 shows as "12.50".
				Text_Buy_Car_AllPrice.setText(String.format(Locale.US, "%.2f", sumPrice));
			}
		});
		// save,获得用户userID
		userID = sharedPreferences.getString("userid", "");
		// The handler is created before getHOTGoods starts its thread, so the worker never sees a
		// null handler; the select-all listener reads the field only when it is clicked.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// A null array means the fetch produced nothing, so only the overlay is
					// dismissed.
					if (msg.obj != null) {
						JSONArray jsar = (JSONArray)msg.obj;
						JSON_JX(jsar);// 解析json数据
					}else{
						dialog.cancel();
					}
					break;
				case 2:
					//改变总的合计价格
					sumPrice = 0;
					for(int i = 0; i < list.size(); i++){
						GoodsInfoBean infoBean = list.get(i);
						if(infoBean != null && infoBean.getGoodsNowPrice() != null && !infoBean.getGoodsNowPrice().trim().equals("") && !infoBean.getGoodsNowPrice().trim().equals("null")
								&& infoBean.getBuyCount() != null && !infoBean.getBuyCount().trim().equals("") && !infoBean.getBuyCount().trim().equals("null") && infoBean.isBoo()){
							double price = Double.parseDouble(infoBean.getGoodsNowPrice().trim()) * Double.parseDouble(infoBean.getBuyCount().trim());
							sumPrice += price;
						}
					}
					Text_Buy_Car_AllPrice.setText(String.format(Locale.US, "%.2f", sumPrice));
					//加减数量----------------------------
					if(msg.obj != null){
						// The worker thread below reads a local copy, since the field may be
						// reassigned before it runs.
						bean = (GoodsInfoBean)msg.obj;
						final GoodsInfoBean changedBean = bean;
						//将修改之后的数据更新到server
						new Thread(new Runnable() {
							@Override
							public void run() {
								Map<String, String> params = new HashMap<String,String>();
								params.put("userid",userID);
								params.put("goodscodnums",changedBean.getGoodsID());
								params.put("amounts",changedBean.getBuyCount());
								params.put("lb","3");
								params.put("deliveryid","");
								HttpUtils.requestMethod(getResources().getString(R.string.service)+"ShopingCartHandle", params);
							}
						}).start();
						
					}
					break;
				case 3:
					// msg.obj must be a Double. It is added to the label's current value, for
					// example "17.00" + 2.5 gives "19.50", and sumPrice is then re-read from the
					// rounded text.
					double price = (Double)msg.obj;
					double txtPrice = Double.parseDouble(Text_Buy_Car_AllPrice.getText().toString());
					Text_Buy_Car_AllPrice.setText(String.format(Locale.US, "%.2f", txtPrice+price));
					sumPrice = Double.parseDouble(Text_Buy_Car_AllPrice.getText().toString());
					break;
				case 4:
				
					try {
						JSONArray jsonArray = (JSONArray)msg.obj;
						if(jsonArray != null){
							// Only the first object's tag is checked, and "1" means the delete
							// succeeded.
							JSONObject jsonObject = (JSONObject)jsonArray.get(0);
							if(jsonObject != null){
								String tag = jsonObject.getString("tag");
								if("1".equals(tag)){
									Toast.makeText(getApplicationContext(), "操作成功!", Toast.LENGTH_SHORT).show();
									Tools.dinglist.clear();
									Text_Buy_Car_AllPrice.setText("0.00");
									// The overlay stays up until the reload's message 1 arrives.
									getHOTGoods();//删除商品之后，再次加载数据
								}else{
									Toast.makeText(getApplicationContext(), "操作失败!", Toast.LENGTH_SHORT).show();
									dialog.cancel();
								}
							}else{
								dialog.cancel();
							}
						}else{
							dialog.cancel();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.cancel();
						Toast.makeText(getApplicationContext(), "操作失败!", Toast.LENGTH_SHORT).show();
					}	
					break;
				case 5:
					dialog.cancel();
					break;
				}
			}
		};
		getHOTGoods();// 获取数据
	}
	
	/**
	 * Fetches the cart off the main thread and hands the result to case 1.
	 */
	private void getHOTGoods() {//获取购物车的数据的网络数据
		// 利用线程异步下载数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray HotgoodsArray = HttpUtils.requestMethod(getString(R.string.service)+"GetMyShopingCartList", "userid",userID);
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = HotgoodsArray;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * Always replaces list with a new one. A missing key throws JSONException, which is only
	 * printed, so setGoodsList is skipped. An empty array shows a toast and still binds the empty
	 * list, which clears the rows.
	 */
	public void JSON_JX(JSONArray jsar) {// 解析json数据
		list = new ArrayList<GoodsInfoBean>();
		try {
			if (jsar != null && jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					String goodsid = jsob.getString("goodscodnum");//商品id
					String goodsPictrue = jsob.getString("MainFigure");//商品图片
					String goodsName = jsob.getString("commodity");//商品名称
					String goodsBeif = jsob.getString("profile");//商品简介
					String goodsNowPrice = jsob.getString("price"); //商品现价
					String goodsPurchase = jsob.getString("purchase");//商品原价
					String purchamount = jsob.getString("purchamount");//商品限购数量
					String goodsAmount = jsob.getString("amount");//商品库存
					String myamount = jsob.getString("myamount");//商品购买数量
					String isneedeliver = jsob.getString("isneedeliver");//是否需要配送
					String postage = jsob.getString("postage");//配送费用
					String shopCodNum = jsob.getString("ShopCodnum");//商家Id
					
					//商品实体类
					GoodsInfoBean bean = new GoodsInfoBean(goodsid, goodsPictrue, goodsName, goodsBeif, 
							goodsNowPrice,"",goodsPurchase,purchamount,goodsAmount,"","","","","","");
					// The cart quantity comes from myamount and is set apart from the
					// constructor's fields.
					bean.setBuyCount(myamount);
					//设置商品是否配送,是否包邮
					bean.isneedeliver = isneedeliver;
					bean.setEliverPrice(postage);
					bean.setShopCodNum(shopCodNum);
					
					list.add(bean);
				}
			} else {
				Toast.makeText(getApplicationContext(), "购物车暂时没有数据", Toast.LENGTH_SHORT).show();
				dialog.cancel();
			}
			setGoodsList();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	private BuyCarGoodsAdapter adapter = null;
	// 数据加载完成，设置购物车列表适配器
	private void setGoodsList() {
		adapter = new BuyCarGoodsAdapter(BuyCarActivity.this, list,List_BuyCar_List, options,handler);
		List_BuyCar_List.setAdapter(adapter);
		Tools.setListViewHeightBasedOnChildren(List_BuyCar_List);//测量高度
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			//删除商品
			case R.id.Imag_My_BuyCar_Delete:
				dialog.show();
				// A new builder keeps IDs from an earlier delete from carrying over.
				builder = new StringBuilder();
				// The user ID is read again here, since the user may have logged in after
				// onCreate.
				userID = sharedPreferences.getString("userid", "");
				if(userID != null && !userID.equals("")){
					List<GoodsInfoBean> dinglist = Tools.dinglist;
					if(dinglist != null){
						for (int i = 0; i < dinglist.size(); i++) {
							GoodsInfoBean bean = dinglist.get(i);
							if(bean != null && bean.getGoodsID() != null){
								builder.append(bean.getGoodsID()).append(",");
							}
						}
					}
					// Nothing is selected, so the overlay is hidden and the switch is left without
					// a request.
					if(builder.length() == 0){
						dialog.cancel();
						Toast.makeText(BuyCarActivity.this,"请选择要删除的商品!",Toast.LENGTH_SHORT).show();
						break;
					}

					if(builder.length() > 0){
						// Drops the trailing comma, so IDs 12 and 15 become "12,15".
						builder = builder.deleteCharAt(builder.length()-1);
					}
					//网络访问,删除商品
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String,String>();
							params.put("userid",userID);
							params.put("goodscodnums",builder.toString());
							params.put("amounts","");
							params.put("lb","2");
							params.put("deliveryid","");
							JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service)+"ShopingCartHandle", params);
							Message message = handler.obtainMessage(4);
							message.obj = jsonArray;
							handler.sendMessage(message);
						}
					}).start();
				}else{
					showdialog();
				}
				break;
				//返回上一级
			case R.id.Imag_My_BuyCar_back:
				finish();
				break;	
			//点击立即结算
			case R.id.Text_Buy_Car_List_LiJiBuy:
				dialog.show();
				userID = sharedPreferences.getString("userid", "");
				if(userID != null && !userID.equals("")){
					// When nothing is selected, the OK button closes both the alert and the
					// loading overlay.
					if(Tools.dinglist.size()==0){
						AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(BuyCarActivity.this);
						alertbBuilder
						.setTitle("提示")
						.setMessage("您未选择结算商品")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								BuyCarActivity.this.dialog.cancel();
							}
						}).create();
						alertbBuilder.show();
						return;
					}
					// The intent carries only the isGoodsList flag, and the selection stays in
					// Tools.dinglist.
					Intent intent = new Intent(this, AddDingDan.class);
					intent.putExtra("isGoodsList", 0);
					startActivity(intent);
				}else{
					showdialog();
				}
				break;
		}
	}
	//再次提示登录对话框
	private void showdialog(){
		// Hides the loading overlay before asking to log in. After the login screen returns, the
		// cart reloads through onResume.
		dialog.cancel();
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(BuyCarActivity.this);
		alertbBuilder
		.setTitle("提示")
		.setMessage("您尚未登陆，确定要登陆吗")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getApplicationContext(), EntryActivity.class);
				startActivityForResult(intent, 0);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		alertbBuilder.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResume = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isResume){
			isResume = false;
			dialog.show();
			getHOTGoods();// 获取数据
			Tools.dinglist.clear();
			Radio_Buy_Car_quan.setChecked(false);
			// Resets the label in step with the cleared selection; "0.0" still parses in message
			// 3.
			Text_Buy_Car_AllPrice.setText("0.0");
		}
	}
}
