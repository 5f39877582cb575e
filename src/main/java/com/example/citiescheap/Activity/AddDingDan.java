/*
 * Builds and submits a purchase order from the goods held in Tools.dinglist. On creation it starts
 * a background request for the user's record; that reply (message 2) supplies a codnum, which
 * starts a second request for the default delivery address (message 1). calculatePrice totals
 * goods plus per-shop postage and decides whether a delivery address is required. On submit,
 * isGoodsList chooses between a single-goods request and a cart request; both post their JSON
 * reply as message 5, which JSON_Order groups into per-order coupon lists before opening
 * SelectPaySort. The worker threads only post messages, so every view update from a reply happens
 * in the one Handler.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.OrderGoodsAdapter;
import com.example.citiescheap.Bean.Coupon;
import com.example.citiescheap.Bean.GoodsInfoBean;
import com.example.citiescheap.Bean.MyWallet;
import com.example.citiescheap.Bean.OrderCoupon;
import com.example.citiescheap.Bean.myinfo_AddessBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//订单
@SuppressLint({"HandlerLeak", "DefaultLocale"})
public class AddDingDan extends Activity implements View.OnClickListener {

    private ListView add_order_listview;// 商品
    private TextView add_order_postage;// 运费
    private TextView add_order_num;// 商品数量
    public TextView add_order_sum;// 订单金额总计
    private TextView add_order_submit;// 提交订单
    private LinearLayout linear_add_order_address;// 收货信息
    private TextView add_order_receiver, add_order_phoner;// 姓名，电话
    private TextView add_order_address;// 地址
    private TextView add_order_change;// 更改收货地址
    private ImageView add_order_back;// 返回
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    // Read from the userInfo preferences in onCreate; empty when no user id is stored, and sent
    // as-is with every request.
    private String userId = "";
    // Filled only when the user-info reply arrives, and getDefaultAddress is started from that
    // same step, so the address query never runs with the initial empty value.
    private String userCodnum = "";
    // Goods total plus summed postage, rebuilt from zero by calculatePrice and passed to
    // SelectPaySort as the amount to pay.
    private double sumall = 0.0;
    // A value above zero selects the single-goods submission, which sends only the first list
    // entry and sends this value as lb; zero or less selects the cart submission.
    private int isGoodsList = 0;

    // Runs on the main thread and receives the replies posted by the worker threads. The same
    // handler is handed to each OrderGoodsAdapter; nothing in this class sends what 3 or 4 itself.
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        if (msg.obj != null) {
                            // 设置默认地址
                            JSONArray ja = (JSONArray) msg.obj;
                            // Only the first row is used as the default address; an empty array
                            // makes get(0) throw JSONException, which is caught and leaves the
                            // fields unchanged.
                            JSONObject job = (JSONObject) ja.get(0);
                            // deliveryid is set before the text checks, so a reply without
                            // readable name, phone or address still counts as a chosen address at
                            // submit time.
                            deliveryid = job.getString("id");
                            receiver = job.getString("receiver");
                            // org.json's getString turns a JSON null into the text "null", so that
                            // string is treated like an empty value and the label keeps its layout
                            // text.
                            if (receiver != null && !receiver.trim().equals("") && !receiver.trim().equals("null")) {
                                add_order_receiver.setText(receiver);
                            }
                            phoner = job.getString("telphone");
                            if (phoner != null && !phoner.trim().equals("") && !phoner.trim().equals("null")) {
                                add_order_phoner.setText(phoner);
                            }
                            address = job.getString("address");
                            if (address != null && !address.trim().equals("") && !address.trim().equals("null")) {
                                add_order_address.setText(address);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        JSONArray ja = (JSONArray) msg.obj;
                        JSONObject job;
                        try {
                            job = ja.getJSONObject(0);
                            // The codnum from the user record is the key for the default-address
                            // query, which is why that request is chained here instead of being
                            // started in onCreate.
                            userCodnum = job.getString("codnum");
                            getDefaultAddress();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:// 计算金额和运费(商品数量增加)
                    // Only the totals are refreshed; the list adapter is left in place.
                    calculatePrice();
                    break;
                case 4:// 计算金额和运费（重新加载数据）
                    calculatePrice();
                    // After the totals are recomputed, a new adapter is built over the shared
                    // list, so the rows are rebuilt from the current contents of Tools.dinglist.
                    OrderGoodsAdapter addapter = new OrderGoodsAdapter(AddDingDan.this, Tools.dinglist, add_order_listview, handler, options);
                    add_order_listview.setAdapter(addapter);
                    break;
                case 5:// 生成订单
                    // msg.obj is the JSONArray returned by either submit request; it is turned
                    // back into text and parsed again by JSON_Order.
                    JSON_Order(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    private MyWallet myWallet;// 我的钱包

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_dingdan_activity);

        // Built before either adapter in this class is created, since both receive these options.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_error) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(0))// 设置成圆角图片
                .build(); // 创建配置过得DisplayImageOption对象

        // A recreated activity takes isGoodsList from its saved state; a fresh start reads the
        // extra and defaults to 0, which is the cart path, when the extra is absent.
        if (savedInstanceState != null) {
            isGoodsList = savedInstanceState.getInt("isGoodsList");
        } else {
            Bundle bundle = this.getIntent().getExtras();
            isGoodsList = bundle.getInt("isGoodsList", 0);
        }

        SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = settings.getString("userid", "");
        // 查询用户信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the main thread. The reply, possibly null, is posted
                // as message 2, and the handler ignores a null reply.
                JSONArray products = HttpUtils.requestMethod(getString(R.string.service) + "GetUserInfoById",
                        "userid", userId);
                Message msg = handler.obtainMessage(2);
                msg.obj = products;
                handler.sendMessage(msg);
            }
        }).start();

        add_order_back = (ImageView) findViewById(R.id.add_order_back);// 返回
        add_order_back.setOnClickListener(this);

        add_order_listview = (ListView) findViewById(R.id.add_order_listview);// 商品列表
        linear_add_order_address = (LinearLayout) findViewById(R.id.linear_add_order_address);// 收货信息
        add_order_receiver = (TextView) findViewById(R.id.add_order_receiver);// 姓名
        add_order_phoner = (TextView) findViewById(R.id.add_order_phoner);// 电话
        add_order_address = (TextView) findViewById(R.id.add_order_address);// 地址
        add_order_change = (TextView) findViewById(R.id.add_order_change);// 更改
        add_order_change.setOnClickListener(this);

        add_order_submit = (TextView) findViewById(R.id.add_order_submit);// 提交订单
        add_order_submit.setOnClickListener(this);

        add_order_num = (TextView) findViewById(R.id.add_order_num);// 商品数量
        add_order_sum = (TextView) findViewById(R.id.add_order_sum);// 总价
        add_order_postage = (TextView) findViewById(R.id.add_order_postage);// 运费
        // 查询运费
        calculatePrice();
        // calculatePrice has just run, so isneed already tells whether any listed goods need
        // delivery; the address block is made visible only in that case.
        if (isneed) {
            linear_add_order_address.setVisibility(View.VISIBLE);
        }
        // Shows the number of list entries, not the sum of their buy counts.
        add_order_num.setText(String.valueOf(Tools.dinglist.size()));
        OrderGoodsAdapter addapter = new OrderGoodsAdapter(AddDingDan.this, Tools.dinglist, add_order_listview, handler, options);
        add_order_listview.setAdapter(addapter);
        // The height adjustment is skipped for an empty list.
        if (Tools.dinglist != null && Tools.dinglist.size() != 0)
            Tools.setListViewHeightBasedOnChildren(add_order_listview);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that a recreated activity keeps the same submission path without reading the
        // intent again.
        outState.putInt("isGoodsList", isGoodsList);
        super.onSaveInstanceState(outState);
    }

    // 获取默认收货地址
    private void getDefaultAddress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looks up the default delivery address by the user's codnum; the reply is posted
                // as message 1.
                JSONArray products = HttpUtils.requestMethod(getString(R.string.service) + "GetMyDefaultDelivery",
                        "codnum", userCodnum);
                Message msg = handler.obtainMessage(1);
                msg.obj = products;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * sumall --商品总价格,sumall += postage--加上运费 add_order_postage--显示运费
     * add_order_sum--显示总价格
     */
    private void calculatePrice() {
        // Resets the running total on each call, so repeated messages 3 and 4 never count anything
        // twice.
        sumall = 0;
        Double postage = 0.0;
        GoodsInfoBean bean;
        // goodsID and amount are rebuilt here with trailing commas, but onClick recreates both
        // before submitting, so these values are not what gets sent.
        goodsID = new StringBuilder();
        amount = new StringBuilder();
        Map<String, Double> map = new HashMap<String, Double>();
        Double eliverPrice;
        // With an empty list nothing is computed: sumall stays 0 and the postage and total labels
        // keep their previous text.
        if (Tools.dinglist.size() != 0) {
            for (int i = 0; i < Tools.dinglist.size(); i++) {
                bean = Tools.dinglist.get(i);
                if (bean != null) {
                    // 计算总价格
                    if (bean.getGoodsNowPrice() != null && bean.getBuyCount() != null) {
                        // 商品总价(单价*数量)
                        sumall += (Double.parseDouble(bean.getGoodsNowPrice()) * Double.parseDouble(bean
                                .getBuyCount()));

                        // 商品条码
                        goodsID.append(bean.getGoodsID() + ",");
                        // 数量
                        amount.append(bean.getBuyCount() + ",");
                    }
                    // 计算运费，同一商家取最高运费
                    if (bean.isneedeliver != null && bean.isneedeliver.equals("1")) {
                        // Any entry flagged for delivery makes an address mandatory at submit
                        // time. Nothing resets isneed to false, so it stays true for the rest of
                        // the activity.
                        isneed = true;
                        if (bean.getEliverPrice() != null && !bean.getEliverPrice().equals("") && !bean.getEliverPrice().equals("null")) {
                            // Postage is charged once per shop, at that shop's highest delivery
                            // price. Example: shop A items at 5 and 8 and a shop B item at 6 give
                            // the map {A=8, B=6}, so postage is 14; with goods of 10.00 × 3, the
                            // total shown is 44.00.
                            eliverPrice = map.get(bean.getShopCodNum());
                            if (eliverPrice != null) {
                                Double temp = Double.valueOf(bean.getEliverPrice());
                                if (temp > eliverPrice) {
                                    map.put(bean.getShopCodNum(), Double.valueOf(bean
                                            .getEliverPrice()));
                                }
                            } else {
                                map.put(bean.getShopCodNum(), Double.valueOf(bean
                                        .getEliverPrice()));
                            }
                        }
                    }

                }

            }
            // 将运费加入总价钱里
            for (Map.Entry<String, Double> me : map.entrySet()) {
                // The sum of the per-shop maxima is the postage for the whole order.
                postage += me.getValue();
            }
            sumall += postage;
            // 总运费
            add_order_postage.setText(String.format("%.2f", postage));
            // 总价钱
            add_order_sum.setText(String.format("%.2f", sumall));
        }

    }

    private String name;
    // Whether a delivery address must be chosen before submitting; only calculatePrice sets it.
    private boolean isneed = false;
    // Sent with the single-goods request. It is taken from the first list entry on submit and
    // defaults to "0" when blank.
    private String isneedeliver;

    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {

            case R.id.add_order_back:// 返回
                AddDingDan.this.finish();
                break;
            case R.id.add_order_change:// 更改收货人信息
                // Opened for a result; onActivityResult takes the chosen address when the result
                // code is 1.
                Intent intent = new Intent(this, ChangeAddrActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.add_order_submit:// 提交订单
                // An address is required only when some item needs delivery; otherwise an empty
                // deliveryid is sent.
                if (isneed) {
                    if (deliveryid == null || deliveryid.trim().equals("")) {
                        Toast.makeText(this, "请选择收货地址!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // Rebuilt on every submit, so a repeated tap never appends to the previous
                // request's ids.
                goodsID = new StringBuilder();
                amount = new StringBuilder();
                // Single-goods path: only the first entry is sent, with no separators, and
                // isGoodsList goes to the server as lb.
                if (isGoodsList > 0 && Tools.dinglist.get(0) != null) {
                    name = Tools.dinglist.get(0).getGoodsName();
                    isneedeliver = Tools.dinglist.get(0).getIsneedeliver();
                    goodsID.append(Tools.dinglist.get(0).getGoodsID());
                    amount.append(Tools.dinglist.get(0).getBuyCount());
                    submitOrder();
                } else {
                    // Cart path with several entries: ids and counts are joined with commas and
                    // the trailing comma is removed. Example: entries (id 12, count 2) and (id 15,
                    // count 1) give goodscodnums 12,15 and amounts 2,1. An empty list also lands
                    // here and sends empty strings.
                    if (Tools.dinglist.size() != 1) {
                        name = "批量添加";
                        for (int i = 0; i < Tools.dinglist.size(); i++) {
                            goodsID.append(Tools.dinglist.get(i).getGoodsID() + ",");
                            amount.append(Tools.dinglist.get(i).getBuyCount() + ",");
                        }
                        if (goodsID != null && goodsID.length() > 0)
                            goodsID = goodsID.deleteCharAt(goodsID.length() - 1);
                        if (amount != null && amount.length() > 0)
                            amount = amount.deleteCharAt(amount.length() - 1);
                    } else {
                        // Exactly one cart entry: it is sent without separators, but still through
                        // the cart request.
                        name = Tools.dinglist.get(0).getGoodsName();
                        goodsID.append(Tools.dinglist.get(0).getGoodsID());
                        amount.append(Tools.dinglist.get(0).getBuyCount());
                    }
                    // 下单
                    buyCartOrder();
                    break;
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked. Any result with code 1 and a bean extra replaces the shown
        // address and the deliveryid used on submit.
        if (resultCode == 1) {
            if (data.getSerializableExtra("bean") != null) {
                myinfo_AddessBean bean = (myinfo_AddessBean) data.getSerializableExtra("bean");
                deliveryid = bean.getId();
                add_order_receiver.setText(bean.getName());
                add_order_phoner.setText(bean.getPhone());
                add_order_address.setText(bean.getAddess());
            }
        }
    }

    // Set from the default-address reply or from ChangeAddrActivity's result, and read on the
    // worker thread at submit time, where null becomes an empty string.
    private String deliveryid;// 收货地址ID

    private String receiver;// 收货人

    private String phoner;// 电话
    private String address;// 地址

    // Holds comma-separated ids for the cart request or a single id for the single-goods request.
    // It is built on the main thread and read by the worker thread started right after.
    private StringBuilder goodsID;
    private StringBuilder amount;

    // Sends the single-goods order. The reply is posted as message 5, the same as the cart
    // request's reply, so both are handled by JSON_Order.
    private void submitOrder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", userId);
                map.put("goodscodnum", goodsID.toString());
                map.put("amount", amount.toString());
                map.put("lb", String.valueOf(isGoodsList));
                if (deliveryid == null) {
                    deliveryid = "";
                }
                map.put("deliveryid", deliveryid);
                if (isneedeliver == null || isneedeliver.trim().equals("")) {
                    isneedeliver = "0";
                }
                map.put("isneedeliver", isneedeliver);
                // 城市代码
                map.put("agentcodnum", getResources().getString(R.string.app_moren_city_codnum));
                String url = getString(R.string.service) + "ShopingHandleNew";
                JSONArray array = HttpUtils.requestMethod(url, map);
                Message msg = handler.obtainMessage(5);
                msg.obj = array;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 购买进货单
     */
    private void buyCartOrder() {
        // Here lb is always "1", whereas submitOrder sends isGoodsList, and no isneedeliver value
        // is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.service) + "ShopingCartHandleNew";
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", userId);
                map.put("goodscodnums", goodsID.toString());
                map.put("amounts", amount.toString());
                map.put("lb", "1");
                if (deliveryid == null) {
                    deliveryid = "";
                }
                map.put("deliveryid", deliveryid);
                // 城市代码
                map.put("agentcodnum", getResources().getString(R.string.app_moren_city_codnum));
                JSONArray products = HttpUtils.requestMethod(url, map);
                Message msg = handler.obtainMessage(5);
                msg.obj = products;
                handler.sendMessage(msg);
            }
        }).start();
    }

    // 解析下单结果
    public void JSON_Order(String jsonarray) {
        // Element 0 of the reply carries the result tag. Each later element is one row that pairs
        // an order with at most one coupon, and rows with the same orderno are merged into one
        // OrderCoupon.
        try {
            JSONArray jsar = new JSONArray(jsonarray);
            // An empty array means the submission failed. A missing key makes getString throw
            // JSONException, which is caught and printed and ends the whole parse.
            if (jsar.length() != 0) {
                List<OrderCoupon> cList = new ArrayList<OrderCoupon>();// 订单
                JSONObject jsob;
                double sum = 0;//合并后的订单金额
                for (int i = 0; i < jsar.length(); i++) {
                    jsob = (JSONObject) jsar.get(i);
                    if (i == 0) {
                        String isResult = jsob.getString("tag");
                        // A tag other than "1" shows a failure toast, but parsing continues, so
                        // later rows can still open the payment screen.
                        if (isResult == null || !isResult.equals("1")) {
                            Toast.makeText(getApplicationContext(), "操作失败!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (i > 0) {
                        String orderNo = jsob.getString("orderno");
                        String total = jsob.getString("total");
                        if (total != null && !total.trim().equals("")
                                && !total.trim().equals("null")) {
                            sum += Double.parseDouble(total.trim());
                        }
                        String sellercodnum = jsob.getString("sellercodnum");
                        String sellername = jsob.getString("sellername");
                        String postage = jsob.getString("postage");
                        String isneedeliver = jsob.getString("isneedeliver");
                        if (total != null && total.trim().equals("1")
                                && postage != null && !postage.trim().equals("")
                                && !postage.trim().equals("null")) {
                            sum += Double.parseDouble(postage);
                        }
                        String perprice = jsob.getString("perprice");
                        String sellerDiscount = jsob.getString("sellerDiscount");
                        String conschoice = jsob.getString("conschoice");
                        String withcoupon = jsob.getString("withcoupon");
                        // The first order row creates its OrderCoupon up front with no coupons.
                        // The merge loop below then finds it by orderno and attaches that row's
                        // coupon, so this order is not added twice.
                        if (i == 1) {
                            List<Coupon> coupons = new ArrayList<Coupon>();
                            OrderCoupon orderCoupon = new OrderCoupon(orderNo,
                                    total, sellercodnum, sellername, postage, isneedeliver,
                                    coupons, perprice, sellerDiscount, conschoice, withcoupon);
                            cList.add(orderCoupon);
                        }
                        String couponNo = jsob.getString("couponNo");
                        String type = jsob.getString("type");
                        String name = jsob.getString("name");
                        String range = jsob.getString("range");
                        String discount = jsob.getString("Discount");
                        String bonus = jsob.getString("Bonus");
                        String starttime = jsob.getString("starttime");
                        String endtime = jsob.getString("endtime");

                        // 同一订单号的优惠券合并到已有订单中
                        boolean isNew = true;
                        // Linear search for an existing order with this orderno; a null orderno
                        // never matches, so each such row becomes a new order.
                        for (int j = 0; j < cList.size(); j++) {
                            OrderCoupon orderCoupon = cList.get(j);
                            if (orderCoupon != null && orderNo != null) {
                                if (orderCoupon.getOrderNo().equals(orderNo)) {
                                    isNew = false;
                                    if (type != null) {
                                        boolean isNewCoupon = true;
                                        // Coupons are kept unique by couponNo within an order, so
                                        // a coupon repeated across rows is stored once.
                                        for (int k = 0; k < orderCoupon.getCoupons().size(); k++) {
                                            Coupon coupon = orderCoupon.getCoupons().get(k);
                                            if (coupon != null) {
                                                if (coupon.getCouponNo() != null && coupon.getCouponNo().equals(couponNo)) {
                                                    isNewCoupon = false;
                                                    break;
                                                }
                                            }
                                        }
                                        if (isNewCoupon) {
                                            // A 代金券 needs a usable Bonus value and a 优惠券 a usable
                                            // Discount value; other types and blank amounts are
                                            // dropped. The two branches pass postage and the
                                            // amount to the Coupon constructor in swapped
                                            // positions.
                                            if (type.trim().equals("代金券") && bonus != null
                                                    && !bonus.trim().equals("") && !bonus.trim().equals("null")) {
                                                Coupon coupon = new Coupon(couponNo,
                                                        type, name, range, postage, bonus, starttime, endtime);
                                                cList.get(j).getCoupons().add(coupon);
                                            } else if (type.trim().equals("优惠券") && discount != null
                                                    && !discount.trim().equals("") && !discount.trim().equals("null")) {
                                                Coupon coupon = new Coupon(couponNo,
                                                        type, name, range, discount, postage, starttime, endtime);
                                                cList.get(j).getCoupons().add(coupon);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // No matching order was found, so a new one is started and given this
                        // row's coupon if it qualifies under the same rules as above.
                        if (isNew) {
                            List<Coupon> coupons = new ArrayList<Coupon>();
                            OrderCoupon orderCoupon = new OrderCoupon(orderNo,
                                    total, sellercodnum, sellername, postage, isneedeliver,
                                    coupons, perprice, sellerDiscount, conschoice, withcoupon);
                            cList.add(orderCoupon);
                            if (type != null) {
                                if (type.trim().equals("代金券") && bonus != null
                                        && !bonus.trim().equals("") && !bonus.trim().equals("null")) {
                                    Coupon coupon = new Coupon(couponNo, type, name,
                                            range, postage, bonus, starttime, endtime);
                                    coupons.add(coupon);
                                } else if (type.trim().equals("优惠券") && discount != null
                                        && !discount.trim().equals("") && !discount.trim().equals("null")) {
                                    Coupon coupon = new Coupon(couponNo, type, name,
                                            range, discount, postage, starttime, endtime);
                                    coupons.add(coupon);
                                }
                            }
                        }
                    }
                }
                // Only a reply with at least one order row moves on. The list and sumall, the
                // total computed locally, go to SelectPaySort and this screen closes; a reply
                // holding only the tag row leaves the user here.
                if (jsar.length() > 1) {
                    Intent intent2 = new Intent(AddDingDan.this, SelectPaySort.class);
                    intent2.putExtra("list", (Serializable) cList);
                    intent2.putExtra("sum", sumall);
                    startActivity(intent2);
                    AddDingDan.this.finish();
                }
            } else {
                // Reached when the reply array is empty.
                Toast.makeText(getApplicationContext(), "订单提交失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
