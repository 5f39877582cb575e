/*
 * Shows one city service company and an ad carousel for the category passed as the "id" extra,
 * which also becomes the title. onCreate builds a main-thread Handler and starts a worker that
 * requests GetAdvert for this type, posted as message 1. It then starts the pager with the bundled
 * images in imageId and starts a second worker that requests GetCityServiceCompanyInfo, posted as
 * message 0. Message 0 fills the name, phone, address and profile views from entries whose
 * citytype equals id. Message 1 restarts the pager with the ad image URLs, or again with the
 * bundled images if the reply is null, empty or malformed.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.view.MyPagerGalleryViewAll;
import com.example.citiescheap.Bean.ADLinkBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.DisplayUtil;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DetailsServiceOne extends ActionBarActivity {
    /**
     * Category key from the intent or the saved state. It is used as the title, as the ad "type"
     * parameter and as the citytype filter for company entries.
     */
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.city_details_service_two);
        // Saved state takes precedence. A missing saved key gives an empty string, which then
        // matches only entries with an empty citytype.
        if (savedInstanceState != null) {
            id = savedInstanceState.getString("id", "");
        } else {
            Intent intent = getIntent();
            id = intent.getStringExtra("id");
        }

        Text_City_Details_Title = (TextView) findViewById(R.id.Text_City_Details_Title);
        Text_City_Details_Title.setText(id);

        // Created on the main thread, so handleMessage runs only after onCreate returns. That is
        // why the ad worker may start before mPager, overlay and the detail views are assigned
        // further down.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        if (msg.obj != null) {
                            JSONArray jsonArray = (JSONArray) msg.obj;
                            if (jsonArray != null && jsonArray.length() > 0) {
                                try {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (jsonObject != null) {
                                            // getString throws JSONException on any missing key,
                                            // which ends the whole loop. Entries already processed
                                            // keep their effect.
                                            String citytype = jsonObject.getString("citytype");
                                            String sellerName = jsonObject.getString("sellerName");
                                            String adress = jsonObject.getString("adress");
                                            String linkphone = jsonObject.getString("linkphone");
                                            String profile = jsonObject.getString("profile");
                                            // Only entries for this category are shown. If several
                                            // match, the last one wins; if none match, the views
                                            // keep their layout text.
                                            if (id.equals(citytype)){
                                                Text_City_Service_Details_Two_Name.setText(sellerName);
                                                Text_City_Service_Details_Two_Phone.setText(linkphone);
                                                Text_City_Service_Details_Two_Addess.setText(adress);
                                                Text_City_Service_Details_Two_Text.setText(Html.fromHtml(profile));
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case 1:
                        if (msg.obj != null) {
                            JSONArray jsonArray = (JSONArray) msg.obj;
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // uris is sized to the reply, so position i holds the androidAd of
                                // entry i, in the order the pager receives them. linkList is
                                // rebuilt alongside it with one ADLinkBean per entry.
                                uris = new String[jsonArray.length()];
                                linkList = new ArrayList<ADLinkBean>();
                                try {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (jsonObject != null) {
                                            String title = jsonObject.getString("title");
                                            String Linktype = jsonObject.getString("Linktype");
                                            String androidAd = jsonObject.getString("androidAd");
                                            uris[i] = androidAd;
                                            String androidLink = jsonObject.getString("androidLink");
                                            ADLinkBean bean = new ADLinkBean(title, androidLink, Linktype, androidAd);
                                            linkList.add(bean);
                                        }
                                    }
                                    // Reached only when every entry parsed. The break then leaves
                                    // the switch and skips the fallback below, while any
                                    // JSONException drops to that fallback and discards the partly
                                    // filled uris.
                                    mPager.start(DetailsServiceOne.this, uris, null, 3000, overlay, R.drawable.dot_focused,
                                            R.drawable.dot_normal, null, null);
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // No usable ads: show the bundled images instead
                        mPager.start(DetailsServiceOne.this, null, imageId, 3000,
                                overlay, R.drawable.dot_focused,
                                R.drawable.dot_normal, null, null);
                        break;
                }
            }
        };

        /**
         * 请求轮播图
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                // type carries id so the ads are for this category, and Correspond is sent as an
                // empty string.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Agentcodnum", Tools.agentcodnum);
                params.put("type", id);
                params.put("Correspond", "");
                JSONArray json = HttpUtils.requestMethod(getString(R.string.service) + "GetAdvert", params);
                Message message = handler.obtainMessage(1);
                message.obj = json;
                handler.sendMessage(message);
            }
        }).start();

        mPager = (MyPagerGalleryViewAll) findViewById(R.id.city_servicedetails_images);
        overlay = (LinearLayout) findViewById(R.id.city_servicedetails_overlay);
        // The height is set to 130 dp converted to pixels before start is called. This first start
        // uses the bundled drawables so the carousel has content until the ad reply arrives.
        mPager.height = DisplayUtil.dip2px(this, 130);
        mPager.start(this, null, imageId, 3000, overlay, R.drawable.dot_focused,
                R.drawable.dot_normal, null, null);

        Text_City_Service_Details_Two_Name = (TextView) findViewById(R.id.Text_City_Service_Details_Two_Name);
        Text_City_Service_Details_Two_Phone = (TextView) findViewById(R.id.Text_City_Service_Details_Two_Phone);
        Text_City_Service_Details_Two_Addess = (TextView) findViewById(R.id.Text_City_Service_Details_Two_Addess);
        Text_City_Service_Details_Two_Text = (TextView) findViewById(R.id.Text_City_Service_Details_Two_Text);

        // The company request sends only the agent code; filtering by category happens in handler
        // case 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Agentcodnum", Tools.agentcodnum);
                JSONArray json = HttpUtils.requestMethod(getString(R.string.service) + "GetCityServiceCompanyInfo", params);
                Message message = handler.obtainMessage(0);
                message.obj = json;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key "id" matches the one onCreate reads back when restoring.
        outState.putString("id", id);
        super.onSaveInstanceState(outState);
    }

    private TextView Text_City_Details_Title;
    private Handler handler;
    private TextView Text_City_Service_Details_Two_Name;
    private TextView Text_City_Service_Details_Two_Phone;
    private TextView Text_City_Service_Details_Two_Addess;
    private TextView Text_City_Service_Details_Two_Text;
    private LinearLayout overlay;
    private MyPagerGalleryViewAll mPager;
    private String[] uris;
    private List<ADLinkBean> linkList;
    /**
     * Bundled fallback images, used at startup and whenever the ad reply gives no usable list.
     */
    private int imageId[] = { R.drawable.ab, R.drawable.b,
            R.drawable.cd, R.drawable.d };
}
