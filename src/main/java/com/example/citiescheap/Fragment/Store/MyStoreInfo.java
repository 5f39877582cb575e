/*
 * Shows the signed-in seller's shop details as read from the server. onCreateView binds the views
 * and reads the account id from the "userInfo" preferences. It then starts getMyStoreInfo, which
 * fetches on a pooled thread and posts the raw reply to a main-thread Handler as message 1.
 * JSON_JX parses the reply into string fields and loads the shop picture through setPicture.
 * setGoodsList then copies those fields into the TextViews. The fetch runs again in onResume after
 * any pause, so coming back from the edit screen reloads the data.
 */
package com.example.citiescheap.Fragment.Store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：我的店铺-店铺-我的店铺信息
 */
@SuppressLint("HandlerLeak")
public class MyStoreInfo extends Fragment implements View.OnClickListener {

    /**
     * Filled by JSON_JX from the last element of the reply and read by setGoodsList. sellerFigure
     * is the picture path that setPicture appends to the servicePictrue string.
     */
    private String sellerFigure, sellerName, profile, shophours;

    private TextView Text_My_Store_Info_Name,
            Text_My_Store_Info_YYTime_1,
            Text_My_Store_Info_SZTime,
            Text_My_Store_Info_Brife,
            Text_My_Store_Info_Price,
            Text_My_Store_Info_DianPrice,
            Text_My_Store_Info_KFPhone,
            Text_My_Store_Info_TrueName,
            Text_My_Store_Info_IDCarde,
            Text_My_Store_Info_Phone,
            Text_My_Store_Info_Update,
            Text_My_Store_Info_YYTime_2,
            Text_My_Store_Info_Addess,
            Text_My_Store_Info_storeType,
            Text_My_Store_Info_storeCity,
            Text_My_Store_Info_InsduSort,
            Text_My_Store_Info_Longt,
            Text_My_Store_Info_Latit;
    private ImageView Imag_My_Store_Info, Imag_My_Store_Info_back;
    private Handler handler;
    /**
     * Also set by JSON_JX. type holds the server code until setGoodsList replaces it with its
     * label; values other than 1, 2 and 3 stay as received.
     */
    private String userID, type, adress, Longitude, Latitude, choice, perprice, discount, name, idcard, phone,
            servicePhone, IndustryType, shophours2, location;
    private SharedPreferences sharedPreferences;
    /**
     * Set in onPause so that onResume reloads only after a pause. The first onResume after
     * onCreateView does not fetch again, because onCreateView has already started a fetch.
     */
    private boolean isResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_store_info, null);
        // 获取当前帐号
        sharedPreferences = getActivity().getSharedPreferences("userInfo", getActivity().MODE_PRIVATE);
        // An empty id is used when no account is stored, and the request still goes out with an
        // empty userid parameter.
        userID = sharedPreferences.getString("userid", "");
        Imag_My_Store_Info = (ImageView) view.findViewById(R.id.Imag_My_Store_Info);
        Imag_My_Store_Info_back = (ImageView) view.findViewById(R.id.Imag_My_Store_Info_back);
        Imag_My_Store_Info_back.setOnClickListener(this);
        Text_My_Store_Info_Name = (TextView) view.findViewById(R.id.Text_My_Store_Info_Name);
        Text_My_Store_Info_InsduSort = (TextView) view.findViewById(R.id.Text_My_Store_Info_InsduSort);
        Text_My_Store_Info_storeType = (TextView) view.findViewById(R.id.Text_My_Store_Info_storeType);
        Text_My_Store_Info_storeCity = (TextView) view.findViewById(R.id.Text_My_Store_Info_storeCity);
        Text_My_Store_Info_Addess = (TextView) view.findViewById(R.id.Text_My_Store_Info_Addess);
        Text_My_Store_Info_Longt = (TextView) view.findViewById(R.id.Text_My_Store_Info_Longt);
        Text_My_Store_Info_Latit = (TextView) view.findViewById(R.id.Text_My_Store_Info_Latit);
        Text_My_Store_Info_YYTime_1 = (TextView) view.findViewById(R.id.Text_My_Store_Info_YYTime_1);
        Text_My_Store_Info_YYTime_2 = (TextView) view.findViewById(R.id.Text_My_Store_Info_YYTime_2);
        Text_My_Store_Info_SZTime = (TextView) view.findViewById(R.id.Text_My_Store_Info_SZTime);
        Text_My_Store_Info_Brife = (TextView) view.findViewById(R.id.Text_My_Store_Info_Brife);
        Text_My_Store_Info_Price = (TextView) view.findViewById(R.id.Text_My_Store_Info_Price);
        Text_My_Store_Info_DianPrice = (TextView) view.findViewById(R.id.Text_My_Store_Info_DianPrice);
        Text_My_Store_Info_KFPhone = (TextView) view.findViewById(R.id.Text_My_Store_Info_KFPhone);
        Text_My_Store_Info_TrueName = (TextView) view.findViewById(R.id.Text_My_Store_Info_TrueName);
        Text_My_Store_Info_IDCarde = (TextView) view.findViewById(R.id.Text_My_Store_Info_IDCarde);
        Text_My_Store_Info_Phone = (TextView) view.findViewById(R.id.Text_My_Store_Info_Phone);
        Text_My_Store_Info_Update = (TextView) view.findViewById(R.id.Text_My_Store_Info_Update);
        Text_My_Store_Info_Update.setOnClickListener(this);
        // Created here on the main thread, so handleMessage runs where views may be changed.
        // Message 1 carries the reply body as a String. The reply is dropped once the fragment has
        // no activity, because JSON_JX needs getActivity for its toast and for the picture URL.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (getActivity() == null) {
                            break;
                        }
                        JSON_JX(msg.obj.toString());
                        break;
                }
            }
        };
        // Runs only after every view and the handler exist, because the worker posts to handler
        // and JSON_JX writes to these views.
        getMyStoreInfo();
        return view;
    }

    // 获取店铺信息
    private void getMyStoreInfo() {
        // Read on the calling thread before the task starts, so the worker only needs the
        // resulting string.
        final String service = getString(R.string.service);
        Tools.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // The userid is appended as it is. The reply is parsed as a JSON array of shop
                    // objects.
                    URL url = new URL(service
                            + "GetMySellerInfo?userid="
                            + userID);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(Tools.timeout);
                    conn.setReadTimeout(Tools.timeout);
                    InputStream in = conn.getInputStream();
                    InputStreamReader ir = new InputStreamReader(in);
                    BufferedReader br = new BufferedReader(ir);
                    StringBuffer sb = new StringBuffer();
                    String line = null;
                    try {
                        // readLine drops line breaks, so the body is joined into one line, which
                        // leaves the JSON meaning unchanged.
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                    } finally {
                        in.close();
                        ir.close();
                        br.close();
                    }
                    // Only reached when the whole body was read. On an IOException or a bad URL
                    // nothing is posted, and the screen keeps what it showed before.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = sb.toString();
                    handler.sendMessage(msg);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure alike, so the connection is released either
                    // way.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }


    // 更新界面
    private void setGoodsList() {
        Text_My_Store_Info_Name.setText(sellerName);
        Text_My_Store_Info_InsduSort.setText(IndustryType);
        // Turns the server's type code into the shown label, e.g. "2" becomes 企业版. This overwrites
        // the field, so the code itself is gone until the next parse.
        if (type.equals("1")) {
            type = "通用版";
        } else if (type.equals("2")) {
            type = "企业版";
        } else if (type.equals("3")) {
            type = "个人版";
        }
        Text_My_Store_Info_storeType.setText(type);
        Text_My_Store_Info_storeCity.setText(location);
        Text_My_Store_Info_Addess.setText(adress);
        Text_My_Store_Info_Longt.setText(Longitude);
        Text_My_Store_Info_Latit.setText(Latitude);
        Text_My_Store_Info_YYTime_1.setText(shophours);
        Text_My_Store_Info_YYTime_2.setText(shophours2);
        Text_My_Store_Info_SZTime.setText(choice);
        Text_My_Store_Info_Brife.setText(profile);
        Text_My_Store_Info_Price.setText(perprice);
        Text_My_Store_Info_DianPrice.setText(discount);
        Text_My_Store_Info_KFPhone.setText(servicePhone);
        Text_My_Store_Info_TrueName.setText(name);
        Text_My_Store_Info_IDCarde.setText(idcard);
        Text_My_Store_Info_Phone.setText(phone);
    }


    /**
     * Each array element overwrites the same fields, so with several shops the last one is shown.
     * An empty array only shows the no-data toast. A missing key throws JSONException, which stops
     * the parse before any view or the picture is updated, though fields already assigned keep
     * their new values.
     */
    public void JSON_JX(String data) {
        try {
            JSONArray jsar = new JSONArray(data);
            if (jsar.length() != 0) {
                JSONObject jsob;
                for (int i = 0; i < jsar.length(); i++) {
                    jsob = (JSONObject) jsar.get(i);

                    jsob.getString("sellerCodnum");
                    sellerName = jsob.getString("sellerName");
                    type = jsob.getString("type");
                    IndustryType = jsob.getString("IndustryType");
                    location = jsob.getString("location");
                    adress = jsob.getString("adress");
                    Longitude = jsob.getString("Longitude");
                    Latitude = jsob.getString("Latitude");
                    shophours = jsob.getString("shophours");
                    shophours2 = jsob.getString("shophours2");
                    choice = jsob.getString("choice");
                    sellerFigure = jsob.getString("sellerFigure");
                    profile = jsob.getString("profile");
                    perprice = jsob.getString("perprice");
                    discount = jsob.getString("discount");
                    name = jsob.getString("name");
                    idcard = jsob.getString("idcard");
                    phone = jsob.getString("phone");

                    jsob.getString("shopLogo");
                    servicePhone = jsob.getString("servicePhone");
                }
                // sellerFigure comes from the last element the loop read.
                setPicture(Imag_My_Store_Info, sellerFigure);
                // 设置宽高比
                int screenWidth = Tools.width;
                ViewGroup.LayoutParams lp = Imag_My_Store_Info.getLayoutParams();
                lp.width = screenWidth;
                // Keeps a 12:7 width-to-height ratio, with the integer division done first. A
                // width of 1080 gives 1080 / 12 * 7 = 90 * 7 = 630. A width of 1000 gives 83 * 7 =
                // 581, just under the exact 583.
                lp.height = screenWidth / 12 * 7;
                Imag_My_Store_Info.setLayoutParams(lp);
                // Called after the loop, so every field it shows is already set.
                setGoodsList();
            } else {
                Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The back arrow pops this fragment. The edit link opens UpdateMyStoreInfo, and returning
        // from it passes through onPause and onResume, which reloads the shop data.
        switch (view.getId()) {
            case R.id.Imag_My_Store_Info_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.Text_My_Store_Info_Update:
                Intent intent = new Intent(getActivity(), UpdateMyStoreInfo.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Fades an image in over 500 ms only the first time its URI loads successfully.
     * displayedImages is static and synchronized, so every instance and every callback thread
     * share it, and nothing here clears it. Later loads of the same URI appear without animation.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A failed load brings no bitmap and leaves the list unchanged, so a later successful
            // load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 通过FadeInBitmapDisplayer.animate(imageView,500)显示图片
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    // 显示网络图片
    private void setPicture(ImageView v, String address) {
        // A new listener on each call, but all of them share the static displayedImages list.
        AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
        // Radius 0 gives square corners. The stub, empty and error drawables cover loading, an
        // empty URI and a failed load.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub)		// 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_error)	// 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)					// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)						// 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(0))// 是否设置为圆角，弧度为多少
                .build();								// 创建配置过得DisplayImageOption对象

        // The full URL is the servicePictrue string followed by the relative path from the reply.
        Tools.imageLoader.displayImage( getActivity().getString(
                R.string.servicePictrue)
                + address, v,
                options, animateFirstListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows a pause reloads, and clearing the flag first keeps it to one
        // reload per pause.
        if (isResume) {
            isResume = false;
            // 获取数据
            getMyStoreInfo();
        }
    }
}
