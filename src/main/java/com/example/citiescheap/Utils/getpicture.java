/*
 * Loads advertisement data from the server and downloads each ad's picture, leaving the results in
 * the shared Tools.adlist and Tools.pictureList. getADPicture must be called first: it creates the
 * thread pool and, on a pool thread, posts the type, Correspond and Tools.agentcodnum values to
 * the GetAdvert service. JSON_JXADPicture parses a 200 reply into a new adlist, and then
 * setADPicture submits one download task per entry to the same pool. Each download decodes the
 * image and appends it to pictureList. Failures are only printed, and nothing is returned to the
 * caller.
 */
package com.example.citiescheap.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.citiescheap.Bean.adPictureBean;
import com.example.citiescheap.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

public class getpicture {
    private Context context;
    /**
     * Created in getADPicture; getPictureBitemap uses it and is reached only through that call
     * chain, so the pool exists whenever a download is submitted.
     */
    ExecutorService cachedThreadPool;//线程池
    private String type, Correspond;

    public getpicture(Context context, String type, String Correspond) {
        this.context = context;
        this.type = type;
        this.Correspond = Correspond;
    }

    /**
     * @功能 根据图片路径获取Bitmap
     */
    private void getPictureBitemap(final String imageUrl) {
        cachedThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(imageUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream inputStream = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    // The download tasks run in parallel, so bitmaps are appended in the order
                    // they finish, which need not match adlist order; the lock keeps these
                    // concurrent adds from colliding.
                    synchronized (Tools.pictureList) {
                        Tools.pictureList.add(bitmap);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * @功能 拿到图片路径数组
     */
    public void getADPicture() {
        //创建线程池
        cachedThreadPool = Executors.newCachedThreadPool();
        // Each call makes a new pool, and pictureList is only appended to and never cleared here,
        // so a second call adds a second set of bitmaps.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The base address comes from the service string resource, so the request goes to
                // that value followed by GetAdvert.
                String uri = context.getString(R.string.service) + "GetAdvert";
                try {
                    // 创建一个HttpPost对象
                    HttpPost mhttpPost = new HttpPost(uri);
                    // 创建一个要传输的参数
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("type", type));
                    params.add(new BasicNameValuePair("Correspond", Correspond));
                    params.add(new BasicNameValuePair("AgentCodnum", Tools.agentcodnum));
                    // 设置请求参数
                    mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    // 设置连接超时和 Socket 超时
                    httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
                    httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);
                    // 执行请求操作
                    HttpResponse httpResponse = httpclient.execute(mhttpPost);
                     // Any status other than 200 only prints a message, and adlist and pictureList
                     // are left as they were.
                     if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String sResponse = EntityUtils.toString(httpResponse.getEntity());
                        JSON_JXADPicture(sResponse);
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
        });
    }

    /**
     * @功能 根据图片路径获取Bitmap数组
     */
    private void setADPicture() {
        for (int i = 0; i < Tools.adlist.size(); i++) {
            getPictureBitemap(Tools.adlist.get(i).getAdpicture());
        }
    }

    private void JSON_JXADPicture(String strResult) {
        // The old list is replaced before parsing. After a JSONException the new list holds only
        // the beans read before the bad element, and no downloads start because setADPicture is
        // never reached.
        Tools.adlist = new ArrayList<adPictureBean>();
        JSONArray jsar;
        try {
            jsar = new JSONArray(strResult);
            if (jsar.length() != 0) {
                for (int i = 0; i < jsar.length(); i++) {
                    // getString throws JSONException when a key is missing, and that ends the loop
                    // for every remaining element.
                    JSONObject jsob = (JSONObject) jsar.get(i);
                    String id = jsob.getString("id");// 后台物品ID
                    String title = jsob.getString("title");//广告名称
                    String Linktype = jsob.getString("Linktype");//链接类型
                    String androidAd = jsob.getString("androidAd");//广告图片地址
                    String androidLink = jsob.getString("androidLink");//Android跳转地址
                    //添加到bean类
                    adPictureBean bean = new adPictureBean(id, title, Linktype, androidAd, androidLink);
                    //添加到列表
                    Tools.adlist.add(bean);
                }
                //根据图片路径获取Bitmap数组
                setADPicture();
            } else {
                // 在工作线程中调用，Toast 需在主线程显示
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "暂时没有商品数据！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
}
