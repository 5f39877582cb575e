/*
 * Shows either a city-news or a discussion list for the current agent code, with an advert
 * carousel above it, and lets the user filter the list with a search popup. onCreate picks the
 * category from the "yemianID" extra, then starts two background jobs: one fetches adverts and one
 * posts for the list. Workers report to the main thread through one Handler using message codes 1
 * (raw list JSON), 2 (the parsed list with bitmaps filled in) and 3 (the advert JSONArray). Code 1
 * parses the JSON and starts the picture download, which ends in code 2. list holds the full
 * result and list2 the rows on screen, which a search replaces with a filtered copy.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.MyPagerGalleryViewAll;
import com.example.citiescheap.Adapter.NewsBBSAdapter;
import com.example.citiescheap.Bean.ADLinkBean;
import com.example.citiescheap.Bean.news_bbs_listBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.ADclickUtils;
import com.example.citiescheap.Utils.ActivityWebView;
import com.example.citiescheap.Utils.DisplayUtil;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.toMyShared;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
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
 * HandlerLeak is suppressed because the Handler below is an anonymous inner class that holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class NewsCityNews extends Activity implements View.OnClickListener {

    private ImageView Imag_City_CityNews_back, Imag_City_CityNews_sousuo, Imag_City_CityNews_fenxiang;
    private ListView List_News_CityNews;
    private TextView Text_City_CityNews_Title, Text_SouSuo_Edit_get;
    /**
     * The full, unfiltered result. Search filters from it, and the message-2 case resets it to the
     * newly loaded list.
     */
    private List<news_bbs_listBean> list;
    private Handler handler;
    /**
     * The rows the ListView adapter was built from, so list positions index into this list. It is
     * either the same object as list or a filtered copy of it.
     */
    private List<news_bbs_listBean> list2;
    /**
     * yemianTitle is the category name shown in the title bar, and getHOTGoods also sends it as
     * the "newstype" form field.
     */
    private String yemianID, yemianTitle;
    private EditText Edit_Pop_SouSuo;
    /**
     * The search popup is recreated on every show, and the existing reference is only used to
     * check whether a popup is still showing.
     */
    private PopupWindow popupWindow;
    private View view;

    private MyPagerGalleryViewAll mPager;
    private LinearLayout overlay;
    /**
     * Bundled images that the carousel falls back to when there are no usable adverts.
     */
    private int[] imageId = { R.drawable.ab, R.drawable.b, R.drawable.cd, R.drawable.d };
    /**
     * uris and linkList are filled in the same loop, so the image at carousel index i and the link
     * at linkList index i describe the same advert.
     */
    private String[] uris;
    private List<ADLinkBean> linkList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.city_news_citynews);
        Text_City_CityNews_Title = (TextView) findViewById(R.id.Text_City_CityNews_Title);
        list2 = new ArrayList<news_bbs_listBean>();
        // Any value other than "1", including an empty string, selects the discussion category.
        yemianID = getIntent().getStringExtra("yemianID");
        if(yemianID.equals("1")){
            Text_City_CityNews_Title.setText("城市新闻");
            yemianTitle = "城市新闻";
        }else{
            Text_City_CityNews_Title.setText("杂谈吐槽");
            yemianTitle = "杂谈吐槽";
        }

        mPager = (MyPagerGalleryViewAll) findViewById(R.id.city_news_citynews_images);
        overlay = (LinearLayout) findViewById(R.id.city_news_citynews_overlay);
        // The carousel's height field is set before its images are started, so pages are sized
        // from this value.
        mPager.height = DisplayUtil.dip2px(this, 130);


        List_News_CityNews = (ListView) findViewById(R.id.List_News_CityNews);
        Imag_City_CityNews_back = (ImageView) findViewById(R.id.Imag_City_CityNews_back);
        Imag_City_CityNews_back.setOnClickListener(this);
        Imag_City_CityNews_fenxiang = (ImageView) findViewById(R.id.Imag_City_CityNews_fenxiang);
        Imag_City_CityNews_fenxiang.setOnClickListener(this);
        Imag_City_CityNews_sousuo = (ImageView) findViewById(R.id.Imag_City_CityNews_sousuo);
        Imag_City_CityNews_sousuo.setOnClickListener(this);

        List_News_CityNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(NewsCityNews.this, NewsDetails.class);
                // 列表显示的是list2（搜索后为过滤结果）
                intent.putExtra("newsID", list2.get(position).getNewsID());
                // The title is recomputed from yemianID here instead of reusing yemianTitle, but
                // both follow the same "1" test.
                intent.putExtra("pagerTitle", yemianID.equals("1") ? "城市新闻" : "杂谈吐槽");
                startActivity(intent);
            }
        });

        // The handler must be assigned before either background job starts, because both jobs post
        // to this field.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Message 1 carries the response body as a String, and parsing runs on the
                        // main thread.
                        JSON_JX(msg.obj.toString());
                        break;
                    case 2:
                        list2 = (List<news_bbs_listBean>) msg.obj;
                        // list and list2 become the same object here. A later search assigns list2
                        // a new filtered list, so list keeps the full set.
                        list = list2;
                        setGoodsList();
                        break;
                    case 3:
                        JSONArray jsonArray = (JSONArray) msg.obj;
                        if (msg.obj != null) {
                            // jsonArray is the same object as msg.obj, so the outer null test and
                            // this inner test check the same reference.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                uris = new String[jsonArray.length()];
                                linkList = new ArrayList<ADLinkBean>();
                                try {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (jsonObject != null) {
                                            String title = jsonObject.getString("title");
                                            String Linktype = jsonObject.getString("Linktype");
                                            String androidAd = jsonObject.getString("androidAd");
                                            // Any getString below throws a JSONException if its
                                            // key is missing, which skips to the catch block and
                                            // the local-image fallback.
                                            uris[i] = androidAd;
                                            String androidLink = jsonObject.getString("androidLink");
                                            ADLinkBean bean = new ADLinkBean(title, androidLink,
                                                    Linktype, androidAd);
                                            linkList.add(bean);
                                        }

                                    }
                                    mPager.start(NewsCityNews.this, uris, null,3*1000,
                                            overlay, R.drawable.dot_focused,
                                            R.drawable.dot_normal, null, null);
                                    // This break leaves the whole switch, so the fallback start
                                    // below only runs for a null or empty array or a parse
                                    // failure.
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // 没有广告数据或解析失败时显示本地图片
                        mPager.start(NewsCityNews.this, null, imageId,3*1000,
                                overlay, R.drawable.dot_focused,
                                R.drawable.dot_normal, null, null);
                        break;
                    default:
                        break;
                }
            }

        };
        // The advert request runs on its own thread and may finish before or after the list
        // request, so message 3 and messages 1 or 2 arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Agentcodnum", Tools.agentcodnum);
                params.put("type", "新闻论坛");
                params.put("Correspond", "");
                JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service) + "GetAdvert", params);
                // obtainMessage(3) is addressed to this handler, so sendMessage queues it for the
                // main thread.
                Message message = handler.obtainMessage(3);
                message.obj = jsonArray;
                handler.sendMessage(message);
            }
        }).start();
        getHOTGoods();

        mPager.setMyOnItemClickListener(new MyPagerGalleryViewAll.MyOnItemClickListener() {

            @Override
            public void onItemClick(int curIndex) {
                // The bounds check stops a carousel index from reading past linkList, for example
                // an index into the local fallback images when linkList is still null.
                if (linkList != null && curIndex < linkList.size()) {
                    // org.json returns the text "null" for JSON null values, so the literal "null"
                    // is rejected along with null and empty values.
                    if (linkList.get(curIndex).getLinkType() != null
                            && !linkList.get(curIndex).getLinkType().equals("")
                            && !linkList.get(curIndex).getLinkType().equals("null")
                            && linkList.get(curIndex).getUriLink() != null
                            && !linkList.get(curIndex).getUriLink().equals("")
                            && !linkList.get(curIndex).getUriLink().equals("null")) {
                        // Link type "0" is handed to ADclickUtils only when the link contains a
                        // comma. Without a comma the tap does nothing. Any other type opens the
                        // link in ActivityWebView.
                        if (linkList.get(curIndex).getLinkType().equals("0")) {
                            //联盟内部链接
                            if (linkList.get(curIndex).getUriLink() != null
                                    && linkList.get(curIndex).getUriLink()
                                    .indexOf(",") != -1) {
                                ADclickUtils adclick = new ADclickUtils(NewsCityNews.this, linkList.get(curIndex).getUriLink());
                                adclick.startClick();
                            }
                        } else {
                            //外部连接
                            Toast.makeText(NewsCityNews.this, "外部链接", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(NewsCityNews.this, ActivityWebView.class);
                            intent.putExtra("wangzhi", linkList.get(curIndex).getUriLink());
                            intent.putExtra("name", linkList.get(curIndex).getTitle());
                            startActivity(intent);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Imag_City_CityNews_back:
                finish();
                break;

            case R.id.Imag_City_CityNews_fenxiang:
                // 分享
                toMyShared.showShare(getApplicationContext(), "乐享生活",
                        "www.citycheap.example",
                        "乐享生活综合生活服务平台”以移动生活服务对于用户需求满足为依托，通过移动互联网的发展，将用户与各类服务商连接起来，提供最适合用户的多类“最后一公里”生活服务。",
                        "www.citycheap.example", "赞赞赞！",
                        "http://203.0.113.10:8888/image/share.png");
                break;

            case R.id.Imag_City_CityNews_sousuo:
                // Tapping the search icon toggles the popup: it is created when absent or hidden,
                // and dismissed when showing.
                if (popupWindow == null) {
                    showWindow(v);
                } else {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showWindow(v);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void showWindow(View v) {
        // 加载布局创建视图对象
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // A new layout, EditText and TextView are inflated for every show. The field references
        // are replaced, and the search handler below reads the new ones.
        view = inflater.inflate(R.layout.pop_sousuo, null);
        Edit_Pop_SouSuo = (EditText) view.findViewById(R.id.Edit_Pop_SouSuo);
        Text_SouSuo_Edit_get = (TextView) view
                .findViewById(R.id.Text_SouSuo_Edit_get);

        popupWindow = new PopupWindow(view,
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getWidth(),
                LayoutParams.WRAP_CONTENT);
        // Focusable lets the EditText receive typing. Outside-touchable plus a background drawable
        // lets a touch outside dismiss the popup on older platform versions.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 显示的位置为:屏幕的宽度的一半-PopupWindow的宽度的一半
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup's width equals the screen width, so the offset is always zero. For example, on
        // a 1080-pixel screen it is 540 - 540 = 0, and the popup drops down flush with the
        // anchor's left edge.
        int xPos = manager.getDefaultDisplay().getWidth() / 2
                - popupWindow.getWidth() / 2;
        // 设置PopupWindow的显示方式
        popupWindow.showAsDropDown(v, xPos, 0);

        Text_SouSuo_Edit_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no data loaded the search only closes the popup. Otherwise list2 is
                // replaced by items whose name or title contains the typed text, and list itself
                // is left untouched.
                if(list != null&&list.size()!=0){
                    list2 = new ArrayList<news_bbs_listBean>();
                    for (int i = 0; i < list.size(); i++) {
                        // contains("") is true, so an empty query keeps every item and restores
                        // the full list. The query "雨" keeps only items whose name or title
                        // includes that character.
                        if(list.get(i).getNewsName().contains(Edit_Pop_SouSuo.getText().toString())||list.get(i).getNewsTitle().contains(Edit_Pop_SouSuo.getText().toString()))
                            list2.add(list.get(i));
                    }
                    NewsBBSAdapter adapter = new NewsBBSAdapter(getApplicationContext(),
                            list2);
                    List_News_CityNews.setAdapter(adapter);
                }
                popupWindow.dismiss();
            }
        });
    }

    //获取服务器JSON信息
    private void getHOTGoods() {
        System.out.println("====home02=========");
        // The list request runs on the shared cachedThreadPool, while the advert request uses its
        // own Thread.
        Tools.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String uri = getString(R.string.service)+"GetNewsForumList";
                    HttpPost mhttpPost = new HttpPost(uri);

                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    // The category name itself, not the "1"/other ID, is sent as newstype, UTF-8
                    // form-encoded.
                    params.add(new BasicNameValuePair("newstype", yemianTitle));
                    params.add(new BasicNameValuePair("agentcodnum", Tools.agentcodnum));

                    /**
                     * 把参数封装到HttpEntity中
                     */
                    mhttpPost.setEntity(new UrlEncodedFormEntity(params,
                            HTTP.UTF_8));
                    /**
                     * 发送Post请求
                     */
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    // Tools.timeout is used both as the connect timeout and as the socket read
                    // timeout.
                    httpclient.getParams().setParameter(
                            CoreConnectionPNames.CONNECTION_TIMEOUT,Tools.timeout);
                    httpclient.getParams().setParameter(
                            CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
                    try {
                    HttpResponse httpResponse = httpclient.execute(mhttpPost);
                    /**
                     * 如果状态码为200,就是正常返回
                     */
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(httpResponse
                                .getEntity());
                        // Only a 200 response posts message 1. Other statuses are only printed,
                        // and the list keeps whatever it showed before.
                        Message msg = new Message();
                        // 设置获取消息的标志
                        msg.what = 1;
                        // 设置获取的消息内容为服务器返回的json
                        msg.obj = strResult;
                        // 发送消息
                        handler.sendMessage(msg);
                    } else {
                        System.out.println("======连接超时，请检查网络连接=======+");
                    }
                    } finally {
                        // The connection manager is shut down whether or not execute or reading
                        // the body threw, because a new client is built for every call.
                        httpclient.getConnectionManager().shutdown();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // MalformedURLException is a subclass of IOException, so timeouts and network
                    // failures also end here, printed and without any message to the handler.
                    e.printStackTrace();
                }
            }
        });
    }

    // 根据解析的json显示新闻列表
    private void setGoodsList() {
        NewsBBSAdapter adapter = new NewsBBSAdapter(getApplicationContext(),
                list2);
        // A new adapter is built over list2 on every call rather than notifying an existing one.
        List_News_CityNews.setAdapter(adapter);
    }

    // 解析Json信息
    public void JSON_JX(String result) {
        // list is replaced at once, but the ListView still shows the old list2 until message 2
        // arrives after the pictures download.
        list = new ArrayList<news_bbs_listBean>();
        try {
            JSONArray jsar = new JSONArray(result);
            // An empty array shows a toast and skips setPicture, so no message 2 follows and the
            // screen keeps its previous rows.
            if (jsar.length() == 0) {
                Toast.makeText(getApplicationContext(), "暂时没有新闻信息",
                        Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < jsar.length(); i++) {
                    JSONObject jsob = (JSONObject) jsar.get(i);
                    // A missing key throws a JSONException that abandons the remaining items and
                    // setPicture, so a partial list stays in the list field but is never shown.
                    String newsid = jsob.getString("newsid");
                    String image = jsob.getString("image");
                    String title = jsob.getString("title");
                    String sponsor = jsob.getString("sponsor");
                    String starttime = jsob.getString("starttime");
                    String Popularity = jsob.getString("Popularity");
                    String Reply = jsob.getString("Reply");
                    news_bbs_listBean bean = new news_bbs_listBean(newsid,
                            title, sponsor, starttime, Popularity, Reply, image);
                    list.add(bean);
                }
                setPicture();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 根据服务器返回的图片相对路径获取网络图片
    public Bitmap getUrlImage(String img) {
        // The result is null when the URL, connection or decode fails, and callers store that null
        // bitmap as is.
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // 取到远程URL对象
            URL picurl = new URL(getString(R.string.servicePictrue) + img);
            // 获得连接
            conn = (HttpURLConnection) picurl
                    .openConnection();

            // 设置超时时间为6秒
            conn.setConnectTimeout(6 * 1000);

            conn.setDoInput(true);
            conn.setUseCaches(false);

            // 连接web服务器
            conn.connect();

            // 获得数据流
            is = conn.getInputStream();

            // 解析成一个图片对象
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for
            // thumbnails that need no transparency.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            // inPurgeable and inInputShareable let older Android versions reclaim the decoded
            // pixel memory and share the input.
            opt.inPurgeable = true;
            opt.inInputShareable = true;

            bmp = BitmapFactory.decodeStream(is, null, opt);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream and disconnects whether decoding succeeded or
            // threw, so the connection is released on every path.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bmp;
    }

    // 在子线程中获取图片
    private void setPicture() {
        // The current list is captured in a final local, so the worker fills and hands off the
        // list as it was at this call even if JSON_JX later replaces the field.
        final List<news_bbs_listBean> loaded = list;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Images download one after another on this single thread, and getUrlImage
                // performs network I/O, so it must not run on the main thread.
                for (int i = 0; i < loaded.size(); i++) {
                    loaded.get(i).setBitm(
                            getUrlImage(loaded.get(i).getNewsPicture()));
                }
                // The loaded list is handed to the main thread, which makes it list and list2.
                Message message = handler.obtainMessage(2, loaded);
                handler.sendMessage(message);
            }
        }).start();
    }
}
