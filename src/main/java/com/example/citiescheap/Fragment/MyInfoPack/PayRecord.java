/*
 * Shows the user's payment records in an all-records tab and a last-month tab, opens a record's
 * details, and deletes records. onCreateView binds the views, creates handler and calls
 * getZhiFuList, whose worker thread fetches the records and posts the response body as message 1;
 * JSON_JXZhiFuList fills payListAll and shows it. The month tab filters payListAll into payList.
 * The code treats the month tab as active exactly when its background is non-null. removeList
 * posts the delete reply as message 2, and JSON_JXremoveList removes row positiona from the active
 * tab's list.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.MyinfoPayAdapter;
import com.example.citiescheap.Bean.myinfo_MyGroupsBean;
import com.example.citiescheap.Bean.myinfo_payBean;
import com.example.citiescheap.Bean.orderGoodsBean;
import com.example.citiescheap.Fragment.MyInfoPack.Details.DetailsRecord;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class PayRecord extends Fragment implements View.OnClickListener {
    private TextView Text_MyInfo_PayRecode_AllPay, Text_MyInfo_PayRecode_Yue;
    private ListView List_MyInfo_Pay;
    // Month-tab subset of payListAll. It is refilled on each month-tab click and holds the same
    // bean objects as payListAll.
    private List<myinfo_payBean> payList = new ArrayList<myinfo_payBean>();
    // Every record with a pay time from the last load. It is null until the first reply is parsed,
    // which the tab handlers check before using it.
    private List<myinfo_payBean> payListAll;
    private MyinfoPayAdapter adapter;
    // Row index removed after a successful delete. This class only reads it, so it must hold the
    // deleted row's index before the delete reply arrives.
    public int positiona;
    private ImageView Imag_My_Pay_remove, Imag_My_Pay_back;
    // Edit-mode flag passed to every adapter built here; the edit button toggles it and a
    // successful delete clears it.
    private boolean boo = false;
    private SharedPreferences sharedPreferences;
    private String userID;
    // Assigned in onCreateView before getZhiFuList starts its thread, so the first fetch always
    // finds it set.
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myinfo_payrecord, null);
        sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userID = sharedPreferences.getString("userid", "");

        List_MyInfo_Pay = (ListView) view.findViewById(R.id.List_MyInfo_Pay);
        Imag_My_Pay_remove = (ImageView) view.findViewById(R.id.Imag_My_Pay_remove);
        Imag_My_Pay_remove.setOnClickListener(this);
        Imag_My_Pay_back = (ImageView) view.findViewById(R.id.Imag_My_Pay_back);
        Imag_My_Pay_back.setOnClickListener(this);
        Text_MyInfo_PayRecode_Yue = (TextView) view.findViewById(R.id.Text_MyInfo_PayRecode_Yue);
        Text_MyInfo_PayRecode_Yue.setOnClickListener(this);
        Text_MyInfo_PayRecode_AllPay = (TextView) view.findViewById(R.id.Text_MyInfo_PayRecode_AllPay);
        Text_MyInfo_PayRecode_AllPay.setOnClickListener(this);
        List_MyInfo_Pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment = new DetailsRecord();
                Bundle bundle = new Bundle();
                // DetailsRecord reads an order bean, so the shown record goes as a one-line order.
                // addToBackStack lets Back return to this list.
                myinfo_payBean p = (myinfo_payBean) parent.getItemAtPosition(position);
                List<orderGoodsBean> g = new ArrayList<orderGoodsBean>();
                // The first and last goods fields are null; picture, name, price and count come
                // from the tapped record.
                g.add(new orderGoodsBean(null, p.getPayPicture(), p.getPayName(), p.getPayPrice(), p.getPayGoodsNum(), null));
                bundle.putSerializable("bean", new myinfo_MyGroupsBean(p.getPayOrderNo(), p.getPaySort(), "", p.getPayTime(), p.getPaySort(),
                        p.getPayPrice(), p.getPayDDSort(), p.getPayDDSate(), p.getPayZFsort(), p.getPayKDCompany(), p.getPayKDorder(), g));
                bundle.putString("recoreID", "pay");
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Replaces whatever is in the activity's fragment_Show container, so the host
                // layout must contain that id.
                transaction.replace(R.id.fragment_Show, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // '**************************************************************/
        // *Function : Handler *
        // *Method : handleMessage(Message msg)supper *
        // '*************************************************************/
        handler = new Handler() {

            @Override

            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                switch (msg.what) {

                    case 1:
                        // msg.obj is the raw response body string built by the worker thread.
                        JSON_JXZhiFuList(msg.obj.toString());
                        break;
                    case 2:
                        JSON_JXremoveList(msg.obj.toString());
                        break;

                }
            }
        };
        getZhiFuList();
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Imag_My_Pay_back:// 返回按钮
                getActivity().finish();
                break;
            case R.id.Imag_My_Pay_remove:// 编辑按钮
                // Toggling rebuilds the adapter on the list of the active tab: payList when the
                // month tab has a background, otherwise payListAll.
                boo = !boo;
                Drawable background = Text_MyInfo_PayRecode_Yue.getBackground();
                if (background != null) {
                    adapter = new MyinfoPayAdapter(this, payList, boo);
                } else {
                    adapter = new MyinfoPayAdapter(this, payListAll, boo);
                }
                List_MyInfo_Pay.setAdapter(adapter);
                break;
            case R.id.Text_MyInfo_PayRecode_Yue:

                // The month tab takes the highlight and the all tab loses its background, which
                // later code reads as "month tab active".
                Text_MyInfo_PayRecode_Yue.setBackgroundResource(R.drawable.nav_right_hover);
                Text_MyInfo_PayRecode_AllPay.setBackgroundDrawable(null);
                Text_MyInfo_PayRecode_Yue.setTextColor(Color.WHITE);
                Text_MyInfo_PayRecode_AllPay.setTextColor(getResources().getColor(R.color.zhuse));
                // Before the first load payListAll is null, so only the tab styling changes.
                if (payListAll != null) {
                    // Clearing first keeps repeated clicks from adding the same rows twice.
                    payList.clear();
                    /* 筛选从一个月前到当前时间的记录 */
                    long current = System.currentTimeMillis();
                    Calendar newDate = Calendar.getInstance();
                    // Calendar.add steps back one calendar month, so the window spans 28 to 31
                    // days depending on the month.
                    newDate.add(Calendar.MONTH, -1);
                    long start = newDate.getTime().getTime();// 一个月前
                    SimpleDateFormat df = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    for (int i = 0; i < payListAll.size(); i++) {
                        myinfo_payBean myinfo_payBean = payListAll.get(i);
                        if (myinfo_payBean != null
                                && myinfo_payBean.getPayTime() != null) {
                            long ordertime;
                            try {
                                ordertime = df.parse(
                                        myinfo_payBean.getPayTime())
                                        .getTime();

                                // Example: a record paid 40 days ago is before start and dropped,
                                // and one paid 3 days ago is kept. A pay time later than now is
                                // also dropped. Times that do not match the pattern throw
                                // ParseException and are skipped with a stack trace.
                                if (ordertime >= start
                                        && ordertime <= current) {
                                    payList.add(payListAll.get(i));
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    adapter = new MyinfoPayAdapter(this, payList, boo);
                    List_MyInfo_Pay.setAdapter(adapter);
                }
                break;
            case R.id.Text_MyInfo_PayRecode_AllPay:
                Text_MyInfo_PayRecode_AllPay.setBackgroundResource(R.drawable.nav_right_hover);
                Text_MyInfo_PayRecode_Yue.setBackgroundDrawable(null);
                Text_MyInfo_PayRecode_AllPay.setTextColor(Color.WHITE);
                Text_MyInfo_PayRecode_Yue.setTextColor(getResources().getColor(R.color.zhuse));
                if (payListAll != null) {
                    adapter = new MyinfoPayAdapter(this, payListAll, boo);
                    List_MyInfo_Pay.setAdapter(adapter);
                }
                break;
        }

    }

    private void getZhiFuList() {
        // 调用线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 建立连接
                    URL url = new URL(getString(R.string.service) + "GetMyOrderlist?userid=" + userID);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    // 设置响应超时事件
                    conn.setConnectTimeout(Tools.timeout);
                    conn.setReadTimeout(Tools.timeout);


                    // 得到输入流
                    StringBuffer sb = new StringBuffer();
                    try {
                        // The inner finally closes the streams and the outer one disconnects even
                        // when reading fails. On any IOException no message is posted and the list
                        // on screen stays as it was.
                        InputStream in = conn.getInputStream();
                        InputStreamReader ir = new InputStreamReader(in);
                        BufferedReader br = new BufferedReader(ir);

                        try {
                            String line = null;
                            while ((line = br.readLine()) != null) {
                                // readLine drops line breaks, so the body is joined into one line
                                // before it is parsed as JSON.
                                sb.append(line);
                            }
                        } finally {
                            in.close();
                            ir.close();
                            br.close();
                        }
                    } finally {
                        conn.disconnect();
                    }

                    // 发送消息到hadler
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = sb.toString();
                    handler.sendMessage(msg);

                } catch (MalformedURLException e) {

                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void setZhiFuListList() {
        // Null before any successful parse, in which case nothing is shown.
        if (payListAll != null) {
            adapter = new MyinfoPayAdapter(this, payListAll, boo);
            List_MyInfo_Pay.setAdapter(adapter);
        }
    }


    public void JSON_JXZhiFuList(String jsonStr) {
        // Each reply replaces the previous list. With an empty array only the toast shows and no
        // adapter is set, so the list view keeps its previous adapter.
        payListAll = new ArrayList<myinfo_payBean>();
        try {
            JSONArray jsar = new JSONArray(jsonStr);
            if (jsar.length() == 0) {
                Toast.makeText(getActivity(), "暂时没有商品数据！", Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < jsar.length(); i++) {
                    JSONObject jsob = (JSONObject) jsar.get(i);
                    String Figure = jsob.getString("Figure");  //图片
                    String commodity = jsob.getString("commodity");//商品名
                    String paytime = jsob.getString("paytime"); //支付时间
                    String price = jsob.getString("price"); //价格
                    String type = jsob.getString("type");   //支付的商品类型
                    String isreceipt = jsob.getString("isreceipt");
                    String amount = jsob.getString("amount");
                    String tag = jsob.getString("tag");
                    String paytype = jsob.getString("paytype");//支付类型
                    String orderNo = jsob.getString("orderNo");
                    String Express = jsob.getString("Express");
                    String ExpressNo = jsob.getString("ExpressNo");
                    // 只保留有支付时间的记录
                    if (paytime != null && !paytime.equals("null")) {
                        myinfo_payBean bean = new myinfo_payBean(commodity, paytime, type, price, isreceipt, Figure, amount, tag, paytype, orderNo, Express, ExpressNo);
                        payListAll.add(bean);
                    }
                }
                setZhiFuListList();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeList(final String orderno) { //从网络上删除数据
        // 调用线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 建立连接
                    URL url = new URL(getString(R.string.service) + "DelMyOrderList?orderno=" + orderno);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    // 设置响应超时事件
                    conn.setConnectTimeout(Tools.timeout);
                    conn.setReadTimeout(Tools.timeout);


                    // 得到输入流
                    InputStream in = conn.getInputStream();
                    InputStreamReader ir = new InputStreamReader(in);
                    BufferedReader br = new BufferedReader(ir);

                    StringBuffer sb = new StringBuffer();
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }

                    in.close();
                    ir.close();
                    br.close();

                    // 发送消息到hadler
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = sb.toString();
                    handler.sendMessage(msg);

                } catch (MalformedURLException e) {

                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }).start();

    }


    // Every element of the reply is checked: tag "0" means failure and any other tag means
    // success.
    public void JSON_JXremoveList(String str) {
        try {
            JSONArray jsar = new JSONArray(str);
            if (jsar.length() == 0) {
                Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < jsar.length(); i++) {
                    JSONObject jsob = (JSONObject) jsar.get(i);
                    if (jsob.getString("tag").equals("0")) {
                        Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
                        // A delete leaves edit mode, so the rebuilt adapter gets false.
                        boo = false;
                        Drawable background = Text_MyInfo_PayRecode_Yue.getBackground();
                        // The row leaves the active tab's list and payListAll; payList keeps it
                        // until the next load or month filter.
                        if (background != null) {
                            // Example: with positiona 2, row 2 is taken out of payList, and the
                            // returned bean is then removed from payListAll by equality.
                            payListAll.remove(payList.remove(positiona));
                            adapter = new MyinfoPayAdapter(this, payList, boo);
                            List_MyInfo_Pay.setAdapter(adapter);
                        } else {
                            // In the all tab positiona indexes payListAll directly.
                            payListAll.remove(positiona);
                            adapter = new MyinfoPayAdapter(this, payListAll, boo);
                            List_MyInfo_Pay.setAdapter(adapter);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
