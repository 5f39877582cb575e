/*
 * Lists the user's winning items. A pooled thread fetches the winnings JSON for the stored user
 * id, and the main-thread Handler parses each entry's image path into a new bean list. A second
 * thread then downloads every image into its bean before asking the Handler to bind the list to
 * the ListView. The Handler routes message 1 to parsing, 2 to binding and 3 to a network-failure
 * toast.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.ZhongJiangAdapter;
import com.example.citiescheap.Bean.myinfo_CouponsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.toMyShared;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的中奖（我的）
 */
public class MyZhongJiang extends Fragment implements View.OnClickListener
{

	private ImageView Imag_My_zhongjiang_remove;
	private ImageView Imag_My_zhongjiang_fenxiang;
	private ImageView Imag_My_zhongjiang_back;
	private ListView List_My_ZhongJiang;

	/**
	 * Starts false and is toggled by the remove button; it is passed to ZhongJiangAdapter on every
	 * rebind.
	 */
	private boolean boo = false;

	private String userID;
	private SharedPreferences sharedPreferences;

	private Handler handler;
	/**
	 * Replaced on each parse and filled with bitmaps on a background thread. It is bound to the
	 * ListView only after message 2 arrives.
	 */
	private List<myinfo_CouponsBean> list;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.myinfo_zhongjiang, null);

		sharedPreferences = this.getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");

		List_My_ZhongJiang = (ListView) view.findViewById(R.id.List_My_ZhongJiang);
		Imag_My_zhongjiang_fenxiang = (ImageView) view.findViewById(R.id.Imag_My_zhongjiang_fenxiang);
		Imag_My_zhongjiang_back = (ImageView) view.findViewById(R.id.Imag_My_zhongjiang_back);
		Imag_My_zhongjiang_remove = (ImageView) view.findViewById(R.id.Imag_My_zhongjiang_remove);
		Imag_My_zhongjiang_remove.setOnClickListener(this);
		Imag_My_zhongjiang_back.setOnClickListener(this);
		Imag_My_zhongjiang_fenxiang.setOnClickListener(this);

		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch(msg.what)
				{
					case 1:
						JSON_JXZhongJiang(msg.obj.toString());
						break;
					case 2:
						setZhongJiangList();
						break;
					case 3:
						Toast.makeText(getActivity(), "网络连接失败！", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};

		// Called after the handler is assigned, because the worker posts its result through it.
		getZhongJiang();

		return view;
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.Imag_My_zhongjiang_back:
				getActivity().finish();
				break;
			case R.id.Imag_My_zhongjiang_remove:
				boo = !boo;
				// A fresh adapter is built so that it picks up the new flag value over the same
				// list.
				setZhongJiangList();
				break;
			case R.id.Imag_My_zhongjiang_fenxiang:
				toMyShared.showShare(getActivity(), "悦享", "www.shareapp.example",
						"悦享综合生活服务平台”以移动生活服务对于用户需求满足为依托，通过移动互联网的发展，将用户与各类服务商连接起来，"
								+ "提供最适合用户的多类“最后一公里”生活服务。", "www.shareapp.example", "赞赞赞", "http://203.0.113.10:6666/image/logo.png");
				break;
		}
	}

	/**
	 * 获取中奖商品列表
	 */
	private void getZhongJiang()
	{
		Tools.cachedThreadPool.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					URL url = new URL(getString(R.string.service) + "GetMyWinticket?userid=" + userID);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);

					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					try
					{
						String line = null;
						while((line = br.readLine()) != null)
						{
							sb.append(line);
						}
					}
					finally
					{
						in.close();
						ir.close();
						br.close();
						conn.disconnect();
					}

					Message msg = new Message();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				}
				catch(MalformedURLException e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
				catch(IOException e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		});
	}

	private void setZhongJiangList()
	{
		ZhongJiangAdapter adapter = new ZhongJiangAdapter(getActivity(), list, boo);
		List_My_ZhongJiang.setAdapter(adapter);
	}

	/**
	 * 解析中奖商品列表
	 * 
	 * @param json
	 */
	public void JSON_JXZhongJiang(String json)
	{
		// A new list is created before parsing, so an empty or failed response leaves an empty
		// list rather than the previous one.
		list = new ArrayList<myinfo_CouponsBean>();
		try
		{
			JSONArray jsar = new JSONArray(json);
			// An empty array ends here without loading pictures, so no message 2 is sent and the
			// adapter is not rebound.
			if(jsar.length() == 0)
			{
				Toast.makeText(getActivity(), "暂时没有商品数据！", Toast.LENGTH_SHORT).show();
				return;
			}

			JSONObject jsob;
			for(int i = 0; i < jsar.length(); i++)
			{
				jsob = (JSONObject) jsar.get(i);
				String image = jsob.getString("image");
				// Only the image field is read; the other bean fields are empty strings.
				myinfo_CouponsBean bean = new myinfo_CouponsBean(image, "", "", "", "", "", "", "", "");
				list.add(bean);
			}

			setPicture();
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 加载图片
	 */
	private void setPicture()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Images download one after another on this single thread. Message 2 is sent only
				// after all of them finish, so the whole list appears at once.
				for(int i = 0; i < list.size(); i++)
					// 获取对应图片
					list.get(i).setBitm(getUrlImage(list.get(i).getCouponsPicture()));

				Message message = handler.obtainMessage(2);
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 获取网络图片
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getUrlImage(String url)
	{
		Bitmap img = null;
		try
		{
			// The path from the JSON is appended to the picture-server base string from resources.
			URL picurl = new URL(getString(R.string.servicePictrue) + url);
			HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
			conn.setConnectTimeout(6000);// 设置超时
			conn.setDoInput(true);
			conn.setUseCaches(false);// 不缓存
			conn.connect();
			InputStream is = conn.getInputStream();// 获得图片的数据流
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving the memory for
			// each decoded image.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;

			img = BitmapFactory.decodeStream(is, null, opt);
			is.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Any failure returns null, leaving that bean without a bitmap.
		return img;
	}
}
