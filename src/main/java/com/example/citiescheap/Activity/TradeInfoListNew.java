/*
 * Shows the sellers of one industry as a list, with three filter tabs (sub-industry, area and sort
 * order), a keyword search popup and a scrolling ad gallery. onCreate shows a blocking progress
 * dialog and starts background threads that fetch ads, sub-industries and areas. It waits for the
 * first location fix before it requests sellers. Every thread reports back through one main-thread
 * Handler by message code. Seller JSON is parsed into list, and setGoodsList then sorts it and
 * copies it into temp, which backs the ListView adapter, and closes the dialog. Picking a
 * sub-industry or area clears list and fetches sellers again; picking a sort order only reorders
 * the sellers already loaded.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.custom.view.MyPagerGalleryViewAll;
import com.custom.view.MyPagerGalleryViewAll.MyOnItemClickListener;
import com.example.citiescheap.Activity.ShopStore.StoreAll;
import com.example.citiescheap.Activity.ShopStore.StorePerson;
import com.example.citiescheap.Activity.ShopStore.StoreQiYe;
import com.example.citiescheap.Adapter.GroupNewAdapter;
import com.example.citiescheap.Adapter.TradeInfoNewAdapter;
import com.example.citiescheap.Bean.ADLinkBean;
import com.example.citiescheap.Bean.Comparator.TradeListBeanLengthComparator;
import com.example.citiescheap.Bean.Comparator.TradeListBeanPriceAscComparator;
import com.example.citiescheap.Bean.Comparator.TradeListBeanPriceDescComparator;
import com.example.citiescheap.Bean.Comparator.TradeListBeanScoreComparator;
import com.example.citiescheap.Bean.TradeListBean;
import com.example.citiescheap.Bean.popSortBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.ADclickUtils;
import com.example.citiescheap.Utils.ActivityWebView;
import com.example.citiescheap.Utils.DisplayUtil;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the anonymous Handler assigned in onCreate, which keeps a reference
 * to this activity while messages are queued.
 */
@SuppressLint("HandlerLeak")
public class TradeInfoListNew extends Activity implements OnClickListener {
    /**
     * Rebuilt whenever the shown list changes: in setGoodsList, after a search, and when a page is
     * appended. It is null until the first setGoodsList, which is why the first load is never
     * sorted.
     */
    private TradeInfoNewAdapter adapter;
    /**
     * Every seller parsed by JSON_JX. It is appended to, not replaced, so the filter handlers
     * clear it before each new request.
     */
    private List<TradeListBean> list;
    /**
     * Copy of the last search result, built when a search is run.
     */
    private List<TradeListBean> list2;
    private ImageView Imag_TradeInfo_back, Imag_TradeInfo_Sousuo,Imag_Main_Dingwei;
    private TextView Text_Trade_Info_Title;
    private ListView List_TradeInfo_Goods;
    private String title, industryCode;
    private RelativeLayout Relative_TradeInfo_1, Relative_TradeInfo_2, Relative_TradeInfo_3;
    private TextView Text_TradeInfo_Pop_1_name, Text_TradeInfo_Pop_2_name, Text_TradeInfo_Pop_3_name;
    /**
     * Set to 0 by setGoodsList and to 1 when a keyword search runs.
     */
    private int tag = 0;
    /**
     * Area code sent as areano. An empty value makes getSellers fall back to the current city code
     * and store that back here.
     */
    private String cityCode = "";
    private ImageView Imag_TradeInfo_Pop_1_jiantou, Imag_TradeInfo_Pop_2_jiantou, Imag_TradeInfo_Pop_3_jiantou;
    private ImageView Imag_TradeInfo_Pop_1_title, Imag_TradeInfo_Pop_2_title, Imag_TradeInfo_Pop_3_title;
    /**
     * Sub-industries from JSON_JXIndustry. They fill the first filter tab, and a null or empty
     * list makes all three tabs show a toast instead of a popup.
     */
    private List<popSortBean> poplist;  //pop_Group所需类
    /**
     * Progress dialog. It is shown at start and on every filter pick, and closed by setGoodsList
     * or by message 9.
     */
    private Dialog dialog;
    private PopupWindow popupWindow, spopupWindow;
    /**
     * view is inflated once in onCreate and reused by every filter popup; sview is inflated again
     * each time the search popup opens.
     */
    private View view, sview;  //pop_Group
    private EditText Edit_Pop_SouSuo;
    private TextView Text_SouSuo_Edit_get;
    private ImageView mImageView;
    /**
     * Selected row in each filter popup (1 sub-industry, 2 area, 3 sort). Null means nothing is
     * chosen yet, so no row is highlighted.
     */
    private Integer sortIndex1 = null, sortIndex2 = null, sortIndex3 = null;
    private ListView lv_group;
    private List<popSortBean> groups1; //pop_Group所需类
    /**
     * Sellers now shown in the ListView. The item click handler indexes it by list position.
     */
    private List<TradeListBean> temp;
    /**
     * Extra sellers that message 6 appends to temp. setGoodsList resets it to empty.
     */
    private List<TradeListBean> temp2;
    private DisplayImageOptions options;
    private List<ADLinkBean> linkList;
    private LocationClient mLocClient;
    /**
     * Created on the main thread, so its cases can touch views while the workers run on their own
     * threads.
     */
    private Handler handler;
    /**
     * Seller type from the last seller parsed by JSON_JX, because each row overwrites it. It
     * decides which sort options appear and the row height of the sort popup.
     */
    private String type;
    /**
     * Areas for the second tab. Entry 0 is always the whole-city choice with an empty code.
     */
    ArrayList<popSortBean> citynames, cityname1;
    /**
     * Device position from the location client. The value 0 means no fix, and JSON_JX then gives
     * every seller a distance of 0.0.
     */
    private double lat, longt;
    /**
     * Distance worked out for the seller row being parsed, stored into its bean as text.
     */
    double length = 0;
    private LinearLayout tradeinfoovalLayout1;
    private MyPagerGalleryViewAll mpager;
    private LinearLayout ovalLayout;
    private String[] uris;   //广告图片链接地址
    private List<Integer> listimag;
    /**
     * Local images that the ad gallery shows when there is no ad data or it cannot be parsed.
     */
    private int[] imageId = new int[]{R.drawable.ab, R.drawable.b, R.drawable.cd, R.drawable.d};
    /**
     * Paging state. setGoodsList resets pageNum to 1 and start to 0 and sets end to the number of
     * sellers to copy. Message 6 scrolls back to start after appending.
     */
    private int pageNum = 1, start = 0, end = 0;
    /**
     * Collects a label for each request that returned an empty array: sellers add one label in
     * JSON_JX, industries another in JSON_JXIndustry.
     */
    private StringBuilder builder = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trade_info_list_new);
        // One set of image options shared by every TradeInfoNewAdapter this activity builds, so
        // list images hit the same memory and disk caches.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_error) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(0)) // 设置成圆角图片
                .build(); // 构建完成
        list = new ArrayList<TradeListBean>();
        // A saved state wins over the launching intent. onSaveInstanceState stores the current
        // industryCode, so a recreated activity keeps the sub-industry picked in tab 1 rather than
        // the one it was opened with.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title", "");
            industryCode = savedInstanceState.getString("IndustryCom", "");
        } else {
            title = getIntent().getStringExtra("title");
            industryCode = getIntent().getStringExtra("IndustryCom");
        }
        Text_Trade_Info_Title = (TextView) findViewById(R.id.Text_Trade_Info_Title);
        Text_Trade_Info_Title.setText(title);
        // Layout for the three filter popups, inflated once so each showWindow call can reuse its
        // lvGroup list.
        view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.group_list_new, null);
        
        Imag_Main_Dingwei = (ImageView) findViewById(R.id.Imag_Main_Dingwei);
        Imag_Main_Dingwei.setOnClickListener(this);
        
        Imag_TradeInfo_back = (ImageView) findViewById(R.id.Imag_TradeInfo_back);
        Imag_TradeInfo_back.setOnClickListener(this);
        Imag_TradeInfo_Sousuo = (ImageView) findViewById(R.id.Imag_TradeInfo_Sousuo);
        Imag_TradeInfo_Sousuo.setOnClickListener(this);

        dialog = new Dialog(this, R.style.activity_translucent);
        dialog.setContentView(R.layout.activity_pop_window);
        // Only the first back-key event is swallowed; together with setCancelable(false), the user
        // cannot dismiss the loading dialog while data loads.
        dialog.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        // Must run before the item click listener and the Handler are set up, because they use
        // List_TradeInfo_Goods, which is found here.
        initiaAll();
        mLocClient = new LocationClient(
                getApplicationContext());
        // On the first fix the client is stopped, so the 2000 ms scan span only repeats until a
        // position arrives. Message 7 then starts the first seller request, so sellers always load
        // after location.
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                lat = location.getLatitude();
                longt = location.getLongitude();
                mLocClient.stop();
                handler.sendEmptyMessage(7);
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(2000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
        /////////**********************  广告   图片滚动***************************
        ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout4);
        mpager = (MyPagerGalleryViewAll) findViewById(R.id.adgallery_all4);
        // Gallery height is 130 dp converted to pixels for this screen.
        mpager.height = DisplayUtil.dip2px(this, 130);

        List_TradeInfo_Goods.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = null;
                // A seller type that is not a number does nothing. Type 3 opens StorePerson, type 2
                // opens StoreQiYe, and every other number opens StoreAll.
                int sellerType;
                try {
                    sellerType = Integer.parseInt(temp.get(position).getTradeInfoType());
                } catch (NumberFormatException e) {
                    return;
                }
                if (sellerType == 3) {
                    intent = new Intent(TradeInfoListNew.this, StorePerson.class);
                }else if (sellerType == 2) {
                    intent = new Intent(TradeInfoListNew.this, StoreQiYe.class);
                }else {
                    intent = new Intent(TradeInfoListNew.this, StoreAll.class);
                }
                // The chosen seller id is passed under "sellerid" whichever store screen opens.
                intent.putExtra("sellerid", temp.get(position).getTradeInfoID());
                startActivity(intent);
			}
		});

        // The handler is created on the main thread, so every case below updates views on the UI
        // thread. The codes are: 1 sellers, 2 industries, 3 rebuild, 4 areas, 6 next page, 7
        // location ready, 8 ads, 9 seller request failed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg1) {
                super.handleMessage(msg1);
                switch (msg1.what) {
                    // Rebuilds the shown list from list, sorting by the current sort choice.
                    case 3:
                        setGoodsList();
                        break;
                    case 1:
                        JSON_JX(msg1.obj.toString());
                        break;
                    case 2:
                        JSON_JXIndustry(msg1.obj.toString());
                        break;
                    case 4:
                        // Builds the area list for tab 2. The whole-city entry goes first, then
                        // one entry per area with its AreaNo as the code. A JSONException keeps
                        // the areas added so far.
                        try {
                            JSONArray array = (JSONArray) msg1.obj;
                            citynames = new ArrayList<popSortBean>();
                            popSortBean bean = new popSortBean("", "全城", 2, "");
                            citynames.add(bean);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = (JSONObject) array.get(i);
                                if (obj != null) {
                                    String areaNo = obj.getString("AreaNo");
                                    String areaName = obj.getString("AreaName");
                                    popSortBean bean1 = new popSortBean("", areaName, 2, areaNo);
                                    citynames.add(bean1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Appends the next page to what is shown, rebuilds the adapter and scrolls
                    // back to start so the view does not jump to the top.
                    case 6: {
                        temp.addAll(temp2);
                        adapter = new TradeInfoNewAdapter(TradeInfoListNew.this, temp, options);
                        List_TradeInfo_Goods.setAdapter(adapter);
                        List_TradeInfo_Goods.setSelection(start);
                    }
                    break;
                    // Location is ready, so the seller request can carry distances.
                    case 7:
                        getSellers();
                        break;
                    case 8:
                        // On a full parse, the break inside the try ends the case with the remote
                        // ad images. A null or empty array, or a JSONException (which also sets
                        // linkList to null so ad clicks do nothing), falls through to the local
                        // images below.
                        if (msg1.obj != null) {
                            JSONArray jsonArray = (JSONArray) msg1.obj;
                            if (jsonArray != null && jsonArray.length() > 0) {
                                uris = new String[jsonArray.length()];
                                linkList = new ArrayList<ADLinkBean>();
                                try {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (jsonObject != null) {
                                            String name = jsonObject.getString("title");  // 获得广告的名称
                                            String tradeInfoType = jsonObject.getString("Linktype");  //广告链接类型  0 内部链接，其他为外部链接
                                            String androidAd = jsonObject.getString("androidAd"); //广告图片链接地址
                                            uris[i] = androidAd;
                                            String uri = jsonObject.getString("androidLink"); //广告内部或者是外部的  链接地址
                                            System.out.println("--androidAd--" + androidAd + "--androidLink--" + uri);
                                            ADLinkBean bean = new ADLinkBean(name, uri, tradeInfoType, androidAd); //得到广告链接
                                            linkList.add(bean);
                                        }
                                    }
                                    mpager.start(TradeInfoListNew.this, uris, null, 3000,
                                            ovalLayout, R.drawable.dot_focused,
                                            R.drawable.dot_normal, null, null);
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    linkList = null;
                                }
                            }
                        }
                        // 没有广告数据时显示本地图片
                        mpager.start(TradeInfoListNew.this, null, imageId,
                                3000, ovalLayout, R.drawable.dot_focused,
                                R.drawable.dot_normal, null, null);
                        break;
                    case 9:
                        // Closes the loading dialog so the screen is usable after a failed seller
                        // request.
                        dialog.cancel();
                        Toast.makeText(getApplicationContext(), "连接超时，请检查网络连接！", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };

        // Ad request on its own thread. It asks for the ads of type "行业" (industry) tied to
        // industryCode. Message 8 is sent even when the result is null, so the gallery always
        // starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("Agentcodnum", Tools.agentcodnum);
                params.put("type", "行业");
                params.put("Correspond", industryCode);
                JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service) + "GetAdvert", params);
                Message msg = handler.obtainMessage(8);
                msg.obj = jsonArray;
                handler.sendMessage(msg);
            }
        }).start();
        // Sub-industries and areas load in parallel with the ads; their results only fill the
        // filter tab data and do not touch the list.
        getIndustry();
        getCityNames();
        mpager.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                // An ad reacts only when linkList exists and both its link type and link text are
                // non-empty and not the text "null".
                if (linkList != null && linkList.get(curIndex).getLinkType() != null && !linkList.get(curIndex).getLinkType().equals("") &&
                        !linkList.get(curIndex).getLinkType().equals("null") && linkList.get(curIndex).getUriLink() != null && !linkList.get(curIndex).getUriLink().equals("")
                        && !linkList.get(curIndex).getUriLink().equals("null")) {
                    // Type "0" is an internal link, passed to ADclickUtils only when the link text
                    // contains a comma. Any other type opens the link in ActivityWebView under the
                    // extras "wangzhi" and "name".
                    if (linkList.get(curIndex).getLinkType().equals("0")) {
                        if (linkList.get(curIndex).getUriLink() != null && linkList.get(curIndex).getUriLink().indexOf(",") != -1) {
                            ADclickUtils adclick = new ADclickUtils(TradeInfoListNew.this, linkList.get(curIndex).getUriLink());
                            adclick.startClick();
                        }
                    } else {
                        Toast.makeText(TradeInfoListNew.this, "外部链接", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(TradeInfoListNew.this, ActivityWebView.class);
                        intent.putExtra("wangzhi", linkList.get(curIndex).getUriLink());
                        intent.putExtra("name", linkList.get(curIndex).getTitle());
                        startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones onCreate reads, so a restored activity asks for the same title
        // and industry.
        outState.putString("title", title);
        outState.putString("IndustryCom", industryCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client only stops itself after a fix; stopping it here covers leaving the screen
        // before any position arrived.
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * Fetches the areas under the current city on a worker thread. Message 4 is sent only for a
     * non-empty array, so otherwise citynames stays null and tab 2 keeps showing its toast.
     */
    private void getCityNames() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("type", "2");
                params.put("areano", Tools.city_current_xuan_code);
                JSONArray jsonArray = HttpUtils.requestMethod(getResources().getString(R.string.service) + "GetAreaByNo", params);
                if (jsonArray != null && jsonArray.length() > 0) {
                    Message msg = handler.obtainMessage(4);
                    msg.obj = jsonArray;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Finds the list and the three filter tabs. Each tab click goes to onClick below, so these
     * views must exist before any tab can be used.
     */
    private void initiaAll() {
        List_TradeInfo_Goods = (ListView) findViewById(R.id.List_TradeInfo_Goods);
        Relative_TradeInfo_1 = (RelativeLayout) findViewById(R.id.Relative_TradeInfo_1);
        Relative_TradeInfo_2 = (RelativeLayout) findViewById(R.id.Relative_TradeInfo_2);
        Relative_TradeInfo_3 = (RelativeLayout) findViewById(R.id.Relative_TradeInfo_3);
        Imag_TradeInfo_Pop_1_title = (ImageView) findViewById(R.id.Imag_TradeInfo_Pop_1_title);
        Imag_TradeInfo_Pop_2_title = (ImageView) findViewById(R.id.Imag_TradeInfo_Pop_2_title);
        Imag_TradeInfo_Pop_3_title = (ImageView) findViewById(R.id.Imag_TradeInfo_Pop_3_title);
        Text_TradeInfo_Pop_1_name = (TextView) findViewById(R.id.Text_TradeInfo_Pop_1_name);
        Text_TradeInfo_Pop_2_name = (TextView) findViewById(R.id.Text_TradeInfo_Pop_2_name);
        Text_TradeInfo_Pop_3_name = (TextView) findViewById(R.id.Text_TradeInfo_Pop_3_name);
        Imag_TradeInfo_Pop_1_jiantou = (ImageView) findViewById(R.id.Imag_TradeInfo_Pop_1_jiantou);
        Imag_TradeInfo_Pop_2_jiantou = (ImageView) findViewById(R.id.Imag_TradeInfo_Pop_2_jiantou);
        Imag_TradeInfo_Pop_3_jiantou = (ImageView) findViewById(R.id.Imag_TradeInfo_Pop_3_jiantou);
        Relative_TradeInfo_1.setOnClickListener(this);
        Relative_TradeInfo_2.setOnClickListener(this);
        Relative_TradeInfo_3.setOnClickListener(this);
    }

    /**
     * Map button, back button, search toggle and the three filter tabs. Each tab highlights its
     * own label in the main color, greys the other two, and opens its popup only once the data it
     * needs has loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.Imag_Main_Dingwei:
        	   Intent intent = new Intent(this, MapShopActivity2.class);
               intent.putExtra("IndustryCom", industryCode);
               startActivity(intent);
        	break;
            case R.id.Imag_TradeInfo_back:
                finish();
                break;
            case R.id.Imag_TradeInfo_Sousuo:
                // The search popup acts as a toggle: the first press creates it, and later presses
                // close it if shown or build a new one if not.
                if (spopupWindow == null) {
                    showWindow(v);
                } else {
                    if (spopupWindow.isShowing()) {
                        spopupWindow.dismiss();
                    } else {
                        showWindow(v);
                    }
                }
                break;
            case R.id.Relative_TradeInfo_1:
                Text_TradeInfo_Pop_1_name.setTextColor(getResources().getColor(R.color.zhuse));
                Text_TradeInfo_Pop_2_name.setTextColor(getResources().getColor(R.color.textqianhui));
                Text_TradeInfo_Pop_3_name.setTextColor(getResources().getColor(R.color.textqianhui));
                if (poplist == null || poplist.size() == 0) {
                    Toast.makeText(getApplicationContext(), "暂无分类信息！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    showWindow(v, poplist, 1);
                }
                break;
            case R.id.Relative_TradeInfo_2:
                Text_TradeInfo_Pop_1_name.setTextColor(getResources().getColor(R.color.textqianhui));
                Text_TradeInfo_Pop_2_name.setTextColor(getResources().getColor(R.color.zhuse));
                Text_TradeInfo_Pop_3_name.setTextColor(getResources().getColor(R.color.textqianhui));

                // The area tab also needs citynames, which stays null until message 4 has been
                // handled.
                if (poplist == null || poplist.size() == 0 || citynames == null) {
                    Toast.makeText(getApplicationContext(), "暂无分类信息！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    showWindow(v, poplist, 2);
                }
                break;
            case R.id.Relative_TradeInfo_3:
                Text_TradeInfo_Pop_1_name.setTextColor(getResources().getColor(R.color.textqianhui));
                Text_TradeInfo_Pop_2_name.setTextColor(getResources().getColor(R.color.textqianhui));
                Text_TradeInfo_Pop_3_name.setTextColor(getResources().getColor(R.color.zhuse));
                if (poplist == null || poplist.size() == 0) {
                    Toast.makeText(getApplicationContext(), "暂无分类信息！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    showWindow(v, poplist, 3);
                }
                break;
            default:
                break;
        }
    }

    // 搜索
    private void showWindow(View parent) {

        // A new layout and popup are made on every open, so the search box starts empty each time.
        sview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_sousuo, null);
        Edit_Pop_SouSuo = (EditText) sview.findViewById(R.id.Edit_Pop_SouSuo);
        Text_SouSuo_Edit_get = (TextView) sview.findViewById(R.id.Text_SouSuo_Edit_get);
        spopupWindow = new PopupWindow(sview, ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth(), LayoutParams.WRAP_CONTENT);
        spopupWindow.setFocusable(true);
        spopupWindow.setOutsideTouchable(true);
        spopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        spopupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manage = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup is as wide as the display, so the offset is 0; for example 1080 / 2 - 1080 / 2
        // = 0.
        int xPos = manage.getDefaultDisplay().getWidth() / 2
                - spopupWindow.getWidth() / 2;
        spopupWindow.showAsDropDown(parent, xPos, 0);

        Text_SouSuo_Edit_get.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 1;
                pageNum = 1;
                String content = Edit_Pop_SouSuo.getText().toString();
                // An empty keyword only shows a hint. The filter below still runs, and since every
                // string contains the empty string, all sellers with a name are kept.
                if (content == null || content.trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入关键字!", Toast.LENGTH_SHORT)
                            .show();
                }
                // Searches match by substring in the full list, not in what is shown, so a search
                // can return sellers that an earlier search hid.
                temp.clear();
                for (int i = 0; i < list.size(); i++) {
                    TradeListBean bean = list.get(i);
                    if (bean != null) {
                        if (bean.getTradeInfoName() != null) {
                            if (bean.getTradeInfoName().contains(content)) {
                                temp.add(bean);
                            }
                        }
                    }
                }
                list2 = new ArrayList<TradeListBean>();
                list2.addAll(temp);
                adapter = new TradeInfoNewAdapter(TradeInfoListNew.this, temp,
                        options);
                List_TradeInfo_Goods.setAdapter(adapter);
                spopupWindow.dismiss();
            }
        });
    }

    /**
     * Fills the shared popup list for one tab: sort 3 gets fixed sort options, sort 2 gets the
     * areas, and any other value gets the groups passed in. It then highlights the remembered
     * choice and shows the popup under the tab.
     */
    private void showWindow(View parent, final List<popSortBean> groups,
			final int sort) {
		lv_group = (ListView) view.findViewById(R.id.lvGroup);
		groups1 = new ArrayList<popSortBean>();
		// The option positions here must match the switch in setGoodsList: 0 smart order with no
		// sort, 1 nearest, 2 best rated, 3 lowest per person, 4 highest per person. The two price
		// options are offered only when type is "1".
		if (sort == 3) {
			popSortBean bean = new popSortBean("", "智能排序", 2, "");
			groups1.add(bean);
			bean = new popSortBean("", "离我最近", 2, "");
			groups1.add(bean);
			bean = new popSortBean("", "评价最好", 2, "");
			groups1.add(bean);
			if (type != null && type.equals("1")) {
				bean = new popSortBean("", "人均最低", 2, "");
				groups1.add(bean);
				bean = new popSortBean("", "人均最高", 2, "");
				groups1.add(bean);
			}
		} else if (sort == 2) {
			groups1.addAll(citynames);
			// Before any area is picked, the highlighted row is the first area whose code equals
			// the current city code. With no match it stays null and nothing is highlighted.
			if (sortIndex2 == null) {
				for (int i = 0; i < groups1.size(); i++) {
					popSortBean bean = groups1.get(i);
					if (bean != null) {
						if (bean.getSortCodnum() != null
								&& Tools.city_current_xuan_code != null) {
							if (bean.getSortCodnum().equals(
									Tools.city_current_xuan_code)) {
								sortIndex2 = i;
								break;
							}
						}
					}
				}
			}
		} else {
			groups1.addAll(groups);
		}

		final GroupNewAdapter groupAdapter = new GroupNewAdapter(
				getApplicationContext(), groups1);
		lv_group.setAdapter(groupAdapter);

		if (sort == 1) {
			if (sortIndex1 != null) {
				groupAdapter.selectedIndex = sortIndex1;
				lv_group.setSelection(sortIndex1);
			}
		} else if (sort == 2) {
			if (sortIndex2 != null) {
				groupAdapter.selectedIndex = sortIndex2;
				lv_group.setSelection(sortIndex2);
			}
		} else if (sort == 3) {
			if (sortIndex3 != null) {
				groupAdapter.selectedIndex = sortIndex3;
				lv_group.setSelection(sortIndex3);
			}
		}

		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog stays up until setGoodsList runs after the reload or resort, or until
				// message 9 reports a failed request.
				dialog.show();
				switch (sort) {
				case 1:
					sortIndex1 = position;
					// Changing the industry code affects the seller request only; the ads already
					// shown are not fetched again.
					industryCode = groups1.get(position).getSortCodnum();

					Text_TradeInfo_Pop_1_name.setText(groups1.get(position)
							.getSortName());
					// JSON_JX appends, so the old sellers must be cleared before the new request
					// or the two results would mix.
					list.clear();
					getSellers();
					break;
				case 2:
					sortIndex2 = position;
					String cname = groups1.get(position).getSortName();
					// Whole city sends the first real area code with a dash appended, for example
					// "A1" becomes "A1-". If the list holds only the whole-city row, cityCode
					// keeps its previous value.
					if (cname != null && cname.trim().equals("全城")) {
						if (groups1.size() > 1) {
							cityCode = groups1.get(1).getSortCodnum() + "-";
						}
					} else {
						cityCode = groups1.get(position).getSortCodnum();
					}
					Text_TradeInfo_Pop_2_name.setText(cname);
					list.clear();
					getSellers();
					break;
				case 3:
					// Sorting needs no request: setGoodsList reorders the loaded sellers and
					// closes the dialog shown above.
					sortIndex3 = position;
					Text_TradeInfo_Pop_3_name.setText(groups1.get(position)
							.getSortName());
					setGoodsList();
					break;

				default:
					break;
				}

				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		// 设置最小部分item布局
		int singlerowheight = DisplayUtil.dip2px(getApplicationContext(), 20)
				+ DisplayUtil.sp2px(getApplicationContext(), 12);

		// For seller types "2" and "3" the sort popup is shorter. Integer division comes first, so
		// a 52 px row becomes 52 / 5 * 3 = 10 * 3 = 30 px.
		if (type != null && sort == 3) {
			if (type.equals("2") || type.equals("3")) {
				singlerowheight = singlerowheight / 5 * 3;
			}
		}
		// The popup fits six rows, for example 6 * 52 = 312 px high, at full display width. The
		// list scrolls when there are more rows.
		popupWindow = new PopupWindow(view,
				((WindowManager) getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getWidth(), singlerowheight * 6);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager manage = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xPos = manage.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(parent, xPos, 0);
	}

	/**
	 * Posts the industry code and area code to GetSellerList on a worker thread. Both connect and
	 * read time out after Tools.timeout.
	 */
	private void getSellers() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uri = getString(R.string.service) + "GetSellerList";
				try {
					HttpPost mhttpPost = new HttpPost(uri);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("industrytype",
							industryCode));
					// The fallback is written into the field, so later requests reuse the city
					// code until an area is picked.
					if (cityCode == null || cityCode.equals("")) {
						cityCode = Tools.city_current_xuan_code;
					}
					params.add(new BasicNameValuePair("areano", cityCode));
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

					DefaultHttpClient httpclient = new DefaultHttpClient();
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							Tools.timeout); // 连接超时
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, Tools.timeout); // 请求超时

					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					// Message 1 carrying the body is sent only on HTTP 200. Any other status, and
					// any IO failure, sends message 9.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = new Message();
						msg.what = 1;
						msg.obj = strResult;
						handler.sendMessage(msg);

					} else {
						System.out.println("======连接超时，请检查网络连接！=======+");
						handler.sendEmptyMessage(9);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(9);
				}
			}
		}).start();
	}

	/**
	 * Resets paging, sorts list by the current sort choice, then copies the first end sellers into
	 * a new temp and shows them. Because sorting needs an adapter to exist, the very first load
	 * keeps the server order.
	 */
	private void setGoodsList() {
		tag = 0;
		pageNum = 1;
		start = 0;
		// end covers every loaded seller, so all of them are shown at once.
		end = list.size();
		if (end>list.size()) end = list.size();
        if (adapter != null) {
            int sort = 0;
            if (sortIndex3 != null) {
                sort = sortIndex3;
            }
            // With no sort picked, sort stays 0 and the list keeps its server order.
            switch (sort) {
                case 1:
                    Collections.sort(list, new TradeListBeanLengthComparator());
                    break;
                case 2:
                    Collections.sort(list, new TradeListBeanScoreComparator());
                    break;
                case 3:
                    Collections.sort(list, new TradeListBeanPriceAscComparator());
                    break;
                case 4:
                    Collections.sort(list, new TradeListBeanPriceDescComparator());
                    break;
                default:
                    break;
            }
        }
        // temp is a new list, not the one list points to, so later searches that clear temp leave
        // list whole.
        temp = new ArrayList<TradeListBean>();
        temp2 = new ArrayList<TradeListBean>();
        for (int i = 0; i < end; i++) {
            temp.add(list.get(i));
        }
        adapter = new TradeInfoNewAdapter(TradeInfoListNew.this, temp, options);
        List_TradeInfo_Goods.setAdapter(adapter);
        // Called after every load or resort, including an empty result, so the dialog never stays
        // up once sellers have been processed.
        dialog.cancel();
    }

    /**
     * Parses the seller array into beans appended to list, then calls setGoodsList. An empty array
     * only adds a label to builder before that call. A JSONException stops parsing before
     * setGoodsList runs, so the dialog stays open.
     */
    public void JSON_JX(String json) {
        try {
            JSONArray jsar = new JSONArray(json);
            if (jsar.length() == 0) {
                builder.append("商家、");
            } else {
                for (int i = 0; i < jsar.length(); i++) {
                    JSONObject jsob = (JSONObject) jsar.get(i);
                    String sellerid = jsob.getString("sellerid");
                    String sellerFigure = jsob.getString("sellerFigure");
                    String sellerName = jsob.getString("sellerName");
                    String profile = jsob.getString("profile");
                    String tradeInfoPrice = jsob.getString("perprice");
                    // Blank or "null" per-person prices become "0.0" so later price sorting gets a
                    // number.
                    if (tradeInfoPrice == null
                            || tradeInfoPrice.trim().equals("")
                            || tradeInfoPrice.trim().equals("null")) {
                        tradeInfoPrice = "0.0";
                    }

                    String discount = jsob.getString("discount");
                    if (discount == null || discount.trim().equals("")
                            || discount.trim().equals("null")) {
                        discount = "0.0";
                    }
                    String adress = jsob.getString("adress");

                    double longt1 = 0;

                    // A missing, blank or "null" coordinate stays 0. A value that is not a number
                    // throws NumberFormatException, which is not caught here.
                    if (jsob.getString("Longitude") != null
                            && !jsob.getString("Longitude").trim().equals("")
                            && !jsob.getString("Longitude").trim().equals("null")) {
                        longt1 = Double.parseDouble(jsob.getString("Longitude"));
                    }

                    double lat1 = 0;
                    if (jsob.getString("Latitude") != null
                            && !jsob.getString("Latitude").trim().equals("")
                            && !jsob.getString("Latitude").trim().equals("null")) {
                        lat1 = Double.parseDouble(jsob.getString("Latitude"));
                    }

                    // Distance is worked out only when both the device and the seller have nonzero
                    // coordinates; otherwise the seller gets 0.0, which sorts as nearest.
                    if (lat != 0.0 && longt != 0.0 && lat1 != 0 && longt1 != 0) {
                        length = Tools.getDistatce(lat, lat1, longt, longt1);
                    } else {
                        length = 0.0;
                    }

                    // Overwritten on each row, so after the loop type holds the last seller's
                    // type.
                    type = jsob.getString("type");
                    String IndustryType = jsob.getString("IndustryType");
                    String location = jsob.getString("location");
                    String reorder = jsob.getString("reorder");
                    String score = jsob.getString("score");
                    String conschoice = jsob.getString("conschoice");
                    TradeListBean bean = new TradeListBean(sellerid, sellerName,
                            sellerFigure, tradeInfoPrice, profile, adress,
                            String.valueOf(length), type, location, reorder,
                            IndustryType, score, String.valueOf(lat1),
                            String.valueOf(longt1), discount);
                    bean.setConschoice(conschoice);
                    list.add(bean);
                }
            }
            setGoodsList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the level 3 sub-industries under industryCode for this agent. Only an HTTP 200 sends
     * message 2. Failures just print, leaving poplist null so every tab shows its toast.
     */
    private void getIndustry() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uri = getString(R.string.service) + "GetIndustry";
                try {
                    HttpPost mhttpPost = new HttpPost(uri);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("level", "3"));
                    params.add(new BasicNameValuePair("parentcodnum",
                            industryCode));
                    params.add(new BasicNameValuePair("AgentCodnum",
                            Tools.agentcodnum));
                    mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    httpclient.getParams().setParameter(
                            CoreConnectionPNames.CONNECTION_TIMEOUT,
                            Tools.timeout); // 连接超时
                    httpclient.getParams().setParameter(
                            CoreConnectionPNames.SO_TIMEOUT, Tools.timeout); // 请求超时
                    HttpResponse httpResponse = httpclient.execute(mhttpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(httpResponse
                                .getEntity());
                        Message msg = new Message();
                        msg.what = 2;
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
                }
            }
        }).start();
    }

    /**
     * poplist is replaced before parsing, so a retry never keeps old entries. On a JSONException
     * it keeps the rows parsed so far. Each row's Column1 field is the label and codnum is the
     * code a tab 1 pick sends as industryCode.
     */
    public void JSON_JXIndustry(String json) {
        poplist = new ArrayList<popSortBean>();
        try {
            JSONArray jsar = new JSONArray(json);
            if (jsar.length() == 0) {
                builder.append("行业、");
            } else {

                for (int i = 0; i < jsar.length(); i++) {
                    JSONObject jsob = (JSONObject) jsar.get(i);
                    String id = jsob.getString("id");
                    String name = jsob.getString("Column1");
                    String codnum = jsob.getString("codnum");
                    popSortBean bean = new popSortBean(id, name, 2, codnum);
                    poplist.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
