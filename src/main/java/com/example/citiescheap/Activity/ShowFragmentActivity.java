/*
 * Hosts one fragment in the fragment_Show container, picked by the static Tools.showfragmentID
 * when the activity is created. onCreate gets each case's parameters from saved state after
 * recreation, or from the launching Intent otherwise. It copies them into a Bundle of fragment
 * arguments and passes the fragment to toFragment. onSaveInstanceState writes the same keys for
 * the cases that take parameters, so the two switch statements must agree on keys case by case.
 * Activity results go only to fragments kept in fields rather than in locals.
 */
package com.example.citiescheap.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.example.citiescheap.Fragment.Addess.AddAddess;
import com.example.citiescheap.Fragment.MyInfoPack.MyAddess;
import com.example.citiescheap.Fragment.MyInfoPack.MyGroupQuan;
import com.example.citiescheap.Fragment.MyInfoPack.MyGroups;
import com.example.citiescheap.Fragment.MyInfoPack.MyHuoDong;
import com.example.citiescheap.Fragment.MyInfoPack.MyPingLunList;
import com.example.citiescheap.Fragment.MyInfoPack.MyPrivateCustom;
import com.example.citiescheap.Fragment.MyInfoPack.MyRecord;
import com.example.citiescheap.Fragment.MyInfoPack.MyShouCang;
import com.example.citiescheap.Fragment.MyInfoPack.MyStore;
import com.example.citiescheap.Fragment.MyInfoPack.MyWallet;
import com.example.citiescheap.Fragment.MyInfoPack.MyZhongJiang;
import com.example.citiescheap.Fragment.MyInfoPack.NewHuoDong;
import com.example.citiescheap.Fragment.MyInfoPack.PayRecord;
import com.example.citiescheap.Fragment.MyInfoPack.PingJiaList;
import com.example.citiescheap.Fragment.MyInfoPack.StoreProfile;
import com.example.citiescheap.Fragment.ThreeStore.ThreeStoreGoods;
import com.example.citiescheap.Fragment.ThreeStore.ThreeStorePing;
import com.example.citiescheap.Fragment.ThreeStore.adGroupGoods;
import com.example.citiescheap.Fragment.WalletDetails.BangDingKa;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

/*****
 * Fragment界面切换显示
 */
public class ShowFragmentActivity extends FragmentActivity
{
	/**
	 * Only these fields outlive onCreate, so they are the only fragments onActivityResult can
	 * reach: case 1 stores into fragment, case 12 into fragment12 and case 17 into fragment17.
	 */
	private Fragment fragment,fragment7,fragment12,fragment17;
	/**商家ID*/
	private String sellerid;
	/**商品类*/
	private String goodstype;
	/**商家分类*/
	private String sellerSort;
	/**是否显示商品*/
	private int isGoodsList;
	/***商品ID*/
	private String goodsId;
	/**判断是否来源于商家用户页*/
	private String isshow;
	/**商家类型*/
	private String industryType;
	/**商家地区*/
	private String areano;
	/***活动ID*/
	private String activityId;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showfragmentactivity);
		
		Intent data = getIntent();
		
		// The ID comes from a static field set outside this activity, not from the Intent. An ID
		// with no case, such as 10, 14, 20, zero or anything above 26, leaves the container empty.
		switch (Tools.showfragmentID)
		{
			case 1:

				fragment = new NewHuoDong();
				Bundle b3 = new Bundle();
				// Saved state wins over the Intent after recreation. A missing key or a saved null
				// yields null from the saved state, as from getStringExtra.
				if (savedInstanceState != null)
				{
					activityId = savedInstanceState.getString("activityId");
				}
				else 
				{
					activityId = data.getStringExtra("activityId");
				}
				
				b3.putString("activityId", activityId);
				fragment.setArguments(b3);
				toFragment(fragment);
				break;
			//商家商品界面
			case 2:
				if (savedInstanceState != null)
				{
					// Saved-state reads default to an empty string and 0. The Intent path yields
					// null for a missing string extra and 0 for a missing isGoodsList.
					sellerid = savedInstanceState.getString("sellerid","");
					goodstype = savedInstanceState.getString("goodstype", "");
					isGoodsList = savedInstanceState.getInt("isGoodsList", 0);
				}
				else 
				{
					sellerid = data.getStringExtra("sellerid");
					goodstype = data.getStringExtra("goodstype");
					isGoodsList = data.getIntExtra("isGoodsList", 0);
				}
				
				Fragment threeGoodsFragment = new ThreeStoreGoods();
				Bundle b2 = new Bundle();
				b2.putString("sellerid", sellerid);
				b2.putInt("isGoodsList", isGoodsList);
				// goodstype is passed only when it is non-null, non-empty and not the literal text
				// "null". For example, the "" default from saved state or a missing extra leaves
				// the key out of the arguments entirely.
				if (goodstype != null && !goodstype.equals("") &&!goodstype.equals("null")) 
				{
					b2.putString("goodstype", goodstype);
				}
				threeGoodsFragment.setArguments(b2);
				toFragment(threeGoodsFragment);
				break;
			//商家点评界面
			case 3:
				if (savedInstanceState != null)
				{
					sellerid = savedInstanceState.getString("sellerid","");
				}
				else 
				{
					sellerid = data.getStringExtra("sellerid");
				}
				Fragment threeStoreDianPing = new ThreeStorePing();
				Bundle b3Ping = new Bundle();
				b3Ping.putString("sellerid", sellerid);
				threeStoreDianPing.setArguments(b3Ping);
				toFragment(threeStoreDianPing);
				break;
			// Cases without parameters build a new fragment with no arguments, and
			// onSaveInstanceState stores nothing for them.
			case 4://我的收藏
				Fragment myfragment = new MyShouCang();
				toFragment(myfragment);
				break;
			case 5://我的圈
				Fragment myfragment2 = new MyGroupQuan();
				toFragment(myfragment2);
				break;
			case 6://我的活动
				Fragment myfragment3 = new MyHuoDong();
				toFragment(myfragment3);
				break;
			case 7://我的商家
				Fragment myStore = new MyStore();
				toFragment(myStore);
				break;
			case 8://银行卡用于支付记录绑定
				Fragment mybank = new PayRecord();
				toFragment(mybank);
				break;
			case 9://支付记录
				Fragment payRecord = new MyRecord();
				toFragment(payRecord);
				break;
			case 11://我的一对一定制
				Fragment myCustom = new MyPrivateCustom();
				toFragment(myCustom);
				break;
			case 12://我的余额
				fragment12 = new MyWallet();
				toFragment(fragment12);
				break;
			case 13://我的中奖
				Fragment myZhongJiang = new MyZhongJiang();
				toFragment(myZhongJiang);
				break;
			case 15://我的地址
				Fragment myAddess = new MyAddess();
				toFragment(myAddess);
				break;
			case 16://我的商圈
				Fragment myQuan = new MyGroups();
				toFragment(myQuan);
				break;
			case 17://最新活动
				if (savedInstanceState != null)
				{
					activityId = savedInstanceState.getString("activityId","");
				}
				else 
				{
					activityId = data.getStringExtra("activityId");
				}
				// Uses the same fragment class as case 1, but keeps it in fragment17 so results
				// reach it. Its saved-state read defaults to an empty string instead of null.
				fragment17 = new NewHuoDong();
				Bundle bundle = new Bundle();
				bundle.putString("activityId", activityId);
				fragment17.setArguments(bundle);
				toFragment(fragment17);
				break;
			case 18:
				if (savedInstanceState != null)
				{
					sellerid = savedInstanceState.getString("sellerid","");
				}
				else 
				{
					sellerid = data.getStringExtra("sellerid");
				}
				Fragment storeInfo = new StoreProfile();
				Bundle bundle2 = new Bundle();
				bundle2.putString("sellerid", sellerid);
				bundle2.putString("sellerSort", sellerSort);
				storeInfo.setArguments(bundle2);
				toFragment(storeInfo);
				break;

			case 19:// 商品的评论列表
			    if (savedInstanceState != null)
				{
					// The goods key is spelled "GoodsID" here and in onSaveInstanceState, so both
					// places must change together.
					goodsId = savedInstanceState.getString("GoodsID","");
					sellerid = savedInstanceState.getString("sellerid","");
					isshow = savedInstanceState.getString("isshow", "");
				}
				else 
				{
					goodsId = data.getStringExtra("GoodsID");
					sellerid = data.getStringExtra("sellerid");
					isshow = data.getStringExtra("isshow");
				}	
				Fragment pingJia = new PingJiaList();
				Bundle b10 = new Bundle();
				b10.putString("GoodsID", goodsId);
				b10.putString("sellerid", sellerid);
				b10.putString("isshow", isshow);
				pingJia.setArguments(b10);
				toFragment(pingJia);
				break;
			case 21:// 我的评论列表
				Fragment myPingLun = new MyPingLunList();
				toFragment(myPingLun);
				break;
			case 22://修改我的地址
				// Cases 22, 23 and 25 share AddAddess and differ only in the type argument:
				// "change", "add" or "xuanze".
				Fragment changeAddess = new AddAddess();
				Bundle bundle3 = new Bundle();
				bundle3.putString("type", "change");
				changeAddess.setArguments(bundle3);
				toFragment(changeAddess);
				break;
			case 23://添加我的地址
				Fragment addAddess = new AddAddess();
				Bundle bundle4 = new Bundle();
				bundle4.putString("type", "add");
				addAddess.setArguments(bundle4);
				toFragment(addAddess);
				break;
			case 24://筛选查询的商品列表
				if (savedInstanceState != null)
				{
					// The key is "IndustryType" with capitals in both the Intent and the saved
					// state, while the field name is lower-case.
					industryType = savedInstanceState.getString("IndustryType","");
					areano = savedInstanceState.getString("areano","");
				}
				else 
				{
					industryType = data.getStringExtra("IndustryType");
					areano = data.getStringExtra("areano");
					
				}
				Fragment findShang = new adGroupGoods();
				Bundle b11 = new Bundle();
				b11.putString("IndustryType", industryType);
				b11.putString("areano", areano);
				findShang.setArguments(b11);
				toFragment(findShang);
				break;
			case 25://选择我的地址
				Fragment xuanZe = new AddAddess();
				Bundle bundle5 = new Bundle();
				bundle5.putString("type", "xuanze");
				xuanZe.setArguments(bundle5);
				toFragment(xuanZe);
				break;
			case 26://选择绑定的银行卡
				Fragment bindingCard = new BangDingKa();
				Bundle bundle6 = new Bundle();
				bundle6.putString("type", "xuanze");
				bindingCard.setArguments(bundle6);
				toFragment(bindingCard);
				break;
			default:
				break;
		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each case must store every key its onCreate branch reads. On recreation onCreate reads
		// only the saved state, and a missing key becomes its default value rather than falling
		// back to the Intent.
		switch (Tools.showfragmentID) {
		case 2:
			
			outState.putString("sellerid",sellerid);
			outState.putInt("isGoodsList", isGoodsList);
			outState.putString("goodstype", goodstype);
			break;
		case 3:

			outState.putString("sellerid",sellerid);
			break;
		case 17:
			outState.putString("activityId", activityId);

			break;
		case 24:
			outState.putString("IndustryType",industryType);
			outState.putString("areano",areano);
			break;
		case 19:
			outState.putString("GoodsID",goodsId);
			outState.putString("sellerid",sellerid);
			outState.putString("isshow", isshow);
			break;
		case 18:
			outState.putString("sellerid",sellerid);
			break;
		case 1://我的活动
			outState.putString("activityId", activityId);
			break;
		default:
			break;
		}
		
		// The superclass adds the fragment manager's own state after these keys. It is restored in
		// super.onCreate before the switch builds the fragment again.
		super.onSaveInstanceState(outState);
	}
	/**
	 * replace removes whatever fragment the container holds, including one the fragment manager
	 * restored, so a recreated activity shows only the newly built fragment. commit runs
	 * asynchronously and is reached only from onCreate, before any state is saved.
	 */
	private void toFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_Show, fragment);
		fragmentTransaction.commit();
	}
	
	//把返回结果转给已创建的碎片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Fragments created for other cases live in locals of onCreate and receive nothing here.
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		if (fragment7 != null) {
			fragment7.onActivityResult(requestCode, resultCode, data);
		}
		if (fragment12 != null) {
			fragment12.onActivityResult(requestCode, resultCode, data);
		}
		if (fragment17 != null) {
			fragment17.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
}
