/*
 * Shows one of two texts from the city express fee service, chosen by the "Sort" value: "1" picks
 * the Prohibition field and the 禁忌 title, and any other value picks the profile field and the 收费规则
 * title. onCreate wires the views and a main-thread Handler, then getCourierSend fetches a JSON
 * array on a worker thread and posts it as message 1. The Handler passes that array's text to
 * JSON_JXZhiFuList, which fills the text view and calls setPictureindustry for each entry. Each
 * image worker stores its bitmap in the shared bit field and posts message 2, on which the Handler
 * sets the logo background.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CourierGuiZe extends Activity {
    /**
     * Holds the "Sort" intent extra or, after recreation, the saved value. It is compared with "1"
     * both for the title and for which JSON field is displayed.
     */
    private String sort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.courier_guize_details);

        // Saved state wins over the intent, so the choice survives recreation. A missing saved key
        // gives an empty string, which falls into the fee-rule branch.
        if (savedInstanceState != null) {
            sort = savedInstanceState.getString("sort", "");
        } else {
            Intent intent = getIntent();
            sort = intent.getStringExtra("Sort");
        }

        Text_Courier_GuiZe_Title = (TextView) findViewById(R.id.Text_Courier_GuiZe_Title);

        if (sort.equals("1")){
            Text_Courier_GuiZe_Title.setText("禁忌");
        }else {
            Text_Courier_GuiZe_Title.setText("收费规则");
        }

        Imag_Courier_guize_back = (ImageView) findViewById(R.id.Imag_Courier_guize_back);
        this.Imag_Courier_guize_Logo = ((ImageView) findViewById(R.id.Imag_Courier_guize_Logo));

        Imag_Courier_guize_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        Text_Courier_guize_Brife = (TextView) findViewById(R.id.Text_Courier_guize_Brife);

        // The Handler is created on the main thread, so handleMessage runs there and may touch
        // views. Workers only post message 1 (the JSON result) or message 2 (image ready).
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // A null request result is ignored without any feedback. Otherwise the
                        // array is turned back into text and parsed again by JSON_JXZhiFuList.
                        if (msg.obj != null) {
                            JSON_JXZhiFuList(msg.obj.toString());
                        }
                        break;
                    case 2:
                        // bit is read when the message is handled, so the logo shows whichever
                        // download last assigned the field. While the field is still null, nothing
                        // changes.
                        if (bit != null) {
                            Imag_Courier_guize_Logo
                                    .setBackgroundDrawable(new BitmapDrawable(
                                            bit));
                        }
                        break;
                }
            }
        };
        // Started only after handler is assigned, because the worker calls handler.obtainMessage.
        getCourierSend();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the lowercase key "sort", which is separate from the intent's "Sort" extra;
        // onCreate reads it back under the same key.
        outState.putString("sort", sort);
        super.onSaveInstanceState(outState);
    }

    private void getCourierSend() {
        new Thread(new Runnable() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                // Only the agent code is sent, so one request serves both sorts. The choice
                // between them is made when the reply is displayed.
                params.put("Agentcodnum", Tools.agentcodnum);
                JSONArray jsonArray = HttpUtils.requestMethod(getString(R.string.service) + "GetCityExpressFeeStandard", params);
                Message message = handler.obtainMessage(1);
                message.obj = jsonArray;
                handler.sendMessage(message);
            }
        }).start();
    }

    public void JSON_JXZhiFuList(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            // An empty array only shows a toast; the text and logo keep their layout defaults.
            if (jsonArray.length() == 0) {
                Toast.makeText(getApplicationContext(), "暂无数据！", Toast.LENGTH_SHORT).show();
            } else {
                // Each entry overwrites the text, so with several entries the last one is shown,
                // and each entry starts its own image download. A missing key throws
                // JSONException, which ends the loop and is only logged.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    String image = jsonObject.getString("image");
                    String Prohibition = jsonObject.getString("Prohibition");
                    String profile = jsonObject.getString("profile");
                    setPictureindustry(image);
                    if (sort.equals("1")) {
                        Text_Courier_guize_Brife.setText(Html.fromHtml(Prohibition));
                    } else {
                        Text_Courier_guize_Brife.setText(Html.fromHtml(profile));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setPictureindustry(final String image) {
        new Thread(new Runnable() {
            public void run() {
                // The image name is appended to the servicePictrue base URL. The result goes into
                // the shared bit field, which the main thread reads on message 2.
                bit = HttpUtils.getUrlImage(getString(R.string.servicePictrue) + image, true);
                Message message = handler.obtainMessage(2);
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Downloads and decodes a bitmap from the servicePictrue base URL plus the given path, with a
     * 6000 ms connect timeout. Any exception is logged and null is returned.
     */
    public Bitmap getUrlImage(String url) {
        Bitmap img = null;
        try {
            URL picurl = new URL(getString(R.string.servicePictrue) + url);
            HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            InputStream is = conn.getInputStream();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, which halves memory
            // but drops alpha.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            img = BitmapFactory.decodeStream(is, null, opt);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    private Handler handler;
    Bitmap bit;

    private TextView Text_Courier_GuiZe_Title;
    private ImageView Imag_Courier_guize_back;
    private ImageView Imag_Courier_guize_Logo;
    private TextView Text_Courier_guize_Brife;

}
