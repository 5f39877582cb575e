/*
 * Shows one forum news item and its latest reply. The news id, header title and picture come from
 * the launching intent or from saved state, and then two background requests fetch the item's
 * detail and its reply list. Each worker reads the whole response into one string and posts it to
 * a main-thread Handler, which passes it to JSON_JX or JSON_JXHFlist to fill the views. The two
 * requests run in parallel and fill separate views, so their arrival order does not matter.
 * Sharing uses the title and content set by JSON_JX, so sharing before the detail arrives passes
 * null for them.
 */
package com.example.citiescheap.Activity.TongCitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Bean.NewsPingLunBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.toMyShared;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//功能：资讯右侧详情
@SuppressLint("HandlerLeak")
public class NewsDetails extends Activity implements View.OnClickListener {
	/**
	 * Used as the newid query value in both request URLs, and kept across recreation by
	 * onSaveInstanceState.
	 */
	private String NewsID;// 新闻ID
	private Handler handler;
	/**
	 * Replaced with a new list on each reply-list response; setHuiFuList reads only its last
	 * entry.
	 */
	private List<NewsPingLunBean> list;
	private ImageView Imag_City_NewsDetails_back, Imag_City_NewsDetails_meniu,
			Imag_City_News_Detail_Content, Imag_City_NewsDetails_fenxiang;// 返回键；菜单；资讯照片；共享
	private TextView Text_City_NewsDetails_Title, Text_News_Detail_Title,
			Text_News_Detail_Content, Text_News_Detail_Person_Name,
			Text_News_Detail_Time, Text_News_Detail_Look,
			Text_News_Detail_HuiFu;// 头部标题；资讯标题；内容；作者；发表时间；看过；回复
	private TextView Text_News_Detail_Person_btm_Name, Text_News_Detail_btm_Time,
			Text_News_Detail_Person_Ceng, Text_News_Detail_btm_Look,
			Text_News_Detail_btm_HuiFu;// 资讯回复楼的作者、时间、楼层、看过、回复
	private EditText Edit_City_News_Detail;// 编辑框
	private LinearLayout Linear_City_News_Detail_Send,
			Linear_City_News_Detail_HuiFu;// 发送；回复楼
	/**
	 * Set only by JSON_JX from the detail response and read by the share action. They are not
	 * saved, because onCreate always fetches the detail again.
	 */
	String title = null;
	String content = null;
	String newsPIC = null;
	private String pagerTitle = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_news_details);
		// Saved state takes precedence over the intent, so a recreated activity reloads the same
		// item. The keys must match those written in onSaveInstanceState.
		if (savedInstanceState != null) {
			pagerTitle = savedInstanceState.getString("pagerTitle", pagerTitle);
			NewsID = savedInstanceState.getString("newsID", NewsID);
			newsPIC = savedInstanceState.getString("newsPIC", newsPIC);
		} else {
			pagerTitle = getIntent().getStringExtra("pagerTitle");
			NewsID = getIntent().getStringExtra("newsID");
			newsPIC = getIntent().getStringExtra("newsPIC");
		}
		// 头标题
		Text_City_NewsDetails_Title = (TextView) findViewById(R.id.Text_City_NewsDetails_Title);
		Text_City_NewsDetails_Title.setText(pagerTitle);
		// 返回键
		Imag_City_NewsDetails_back = (ImageView) findViewById(R.id.Imag_City_NewsDetails_back);
		Imag_City_NewsDetails_back.setOnClickListener(this);
		// 共享图片
		Imag_City_NewsDetails_fenxiang = (ImageView) findViewById(R.id.Imag_City_NewsDetails_fenxiang);
		Imag_City_NewsDetails_fenxiang.setOnClickListener(this);
		// 初始化UI
		Text_News_Detail_Title = (TextView) findViewById(R.id.Text_News_Detail_Title);
		Text_News_Detail_Content = (TextView) findViewById(R.id.Text_News_Detail_Content);
		Text_News_Detail_Person_Name = (TextView) findViewById(R.id.Text_News_Detail_Person_Name);
		Text_News_Detail_Time = (TextView) findViewById(R.id.Text_News_Detail_Time);
		Text_News_Detail_Look = (TextView) findViewById(R.id.Text_News_Detail_Look);
		Text_News_Detail_HuiFu = (TextView) findViewById(R.id.Text_News_Detail_HuiFu);
		Text_News_Detail_Person_btm_Name = (TextView) findViewById(R.id.Text_News_Detail_Person_btm_Name);// 回复楼的作者
		Text_News_Detail_btm_Time = (TextView) findViewById(R.id.Text_News_Detail_btm_Time);// 回复楼的时间
		Text_News_Detail_Person_Ceng = (TextView) findViewById(R.id.Text_News_Detail_Person_Ceng);// 回复楼的楼层
		Text_News_Detail_btm_Look = (TextView) findViewById(R.id.Text_News_Detail_btm_Look);// 回复楼的看过
		Text_News_Detail_btm_HuiFu = (TextView) findViewById(R.id.Text_News_Detail_btm_HuiFu);// 回复楼的回复
		Linear_City_News_Detail_HuiFu = (LinearLayout) findViewById(R.id.Linear_City_News_Detail_HuiFu);// 回复楼
		Edit_City_News_Detail = (EditText) findViewById(R.id.Edit_City_News_Detail);
		Imag_City_News_Detail_Content = (ImageView) findViewById(R.id.Imag_City_News_Detail_Content);
		Linear_City_News_Detail_Send = (LinearLayout) findViewById(R.id.Linear_City_News_Detail_Send);
		Linear_City_News_Detail_Send.setOnClickListener(this);
		Imag_City_NewsDetails_meniu = (ImageView) findViewById(R.id.Imag_City_NewsDetails_meniu);
		Imag_City_NewsDetails_meniu.setOnClickListener(this);
		// Built on the main thread so that JSON_JX and JSON_JXHFlist, which update views, run on
		// the UI thread. what 1 carries the detail JSON and what 2 carries the reply-list JSON.
		// The requests start only after it is set, because both workers post to it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JX(msg.obj.toString());
					break;
				case 2:
					JSON_JXHFlist(msg.obj.toString());
					break;
				}
			}
		};
		// 网络请求
		getLTNewDetail();
		// 获取回复楼列表
		getLTNewHFlist();
	}

	/**
	 * Loads the servicePictrue string resource with imageUrl appended into Picture, through the
	 * shared Tools.imageLoader. It shows ic_stub while loading, ic_empty for an empty URI and
	 * ic_error on failure, and caches the bitmap in memory and on disk. RoundedBitmapDisplayer(0)
	 * uses a corner radius of 0.
	 */
	private void setPicture(ImageView Picture, String imageUrl) {
		AnimateFirstDisplayListener mAnim = new AnimateFirstDisplayListener();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + imageUrl,
				Picture, options, mAnim);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the three launch values are saved; the fetched text is rebuilt by the requests that
		// onCreate starts again.
		outState.putString("pagerTitle", pagerTitle);
		outState.putString("newsID", NewsID);
		outState.putString("newsPIC", newsPIC);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_City_NewsDetails_back:
			finish();
			break;
		case R.id.Imag_City_NewsDetails_fenxiang:
			toMyShared.showShare(getApplicationContext(), title,
					"www.citynews.example", content, "www.citynews.example",
					"赞赞赞！", newsPIC);
			break;
		// The send area and the menu icon both show the same notice dialog, and no reply is
		// posted.
		case R.id.Linear_City_News_Detail_Send:
			// 回复的功能
			showDialog();
			break;
		case R.id.Imag_City_NewsDetails_meniu:
			// 菜单
			showDialog();
			break;
		}
	}

	// 弹出框
	private void showDialog() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
		alertbBuilder.setTitle("提示˾").setMessage("功能内测，暂不开放，敬请期待")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		alertbBuilder.show();
	}

	// 获取资讯详细
	private void getLTNewDetail() {
		// Runs on Tools.cachedThreadPool so the network access stays off the main thread; views
		// are touched only later, through the handler.
		Tools.cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				try {
					URL url = new URL(getString(R.string.service)
							+ "GetNewsForumContent?newid=" + NewsID);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					// Tools.timeout limits both connecting and each read, so a stalled server ends
					// in an IOException.
					conn.setReadTimeout(Tools.timeout);
					in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					String s = null;
					StringBuffer sb = new StringBuffer();
					// readLine drops line breaks, so a response spread over several lines is
					// joined with nothing between the lines, which JSON parsing does not need.
					while ((s = br.readLine()) != null) {
						sb.append(s);
					}
					in.close();
					ir.close();
					br.close();
					// Reached only after a full read. On any IOException nothing is posted, and
					// the detail views keep their layout defaults.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	// 解析返回的json数据
	public void JSON_JX(String json) {
		// A malformed array or a missing key throws JSONException before any view is set, so the
		// screen stays unchanged.
		try {
			String newsid = null;
			String sponsor = null;

			String starttime = null;
			String Popularity = null;
			String Reply = null;
			String portrait = null;
			String image = null;
			JSONArray jsar = new JSONArray(json);
			if (jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
					// Every pass reads element 0, so the values shown always come from the first
					// object.
					JSONObject jsob = (JSONObject) jsar.get(0);
					newsid = jsob.getString("newsid");
					title = jsob.getString("title");
					content = jsob.getString("content");
					sponsor = jsob.getString("sponsor");
					starttime = jsob.getString("starttime");
					Popularity = jsob.getString("Popularity");
					Reply = jsob.getString("Reply");
					portrait = jsob.getString("portrait");
					image = jsob.getString("image");
				}
				setPicture(Imag_City_News_Detail_Content, image);
				Text_News_Detail_Title.setText(title);
				Text_News_Detail_Content.setText(content);
				Text_News_Detail_Person_Name.setText(sponsor);
				Text_News_Detail_Time.setText(starttime);
				// getString returns a JSON null as the text "null", which is shown here as "0".
				// For example, Popularity null displays 0 and Popularity 12 displays 12.
				Text_News_Detail_Look.setText(Popularity.equals("null") ? "0"
						: Popularity);
				Text_News_Detail_HuiFu.setText(Reply.equals("null") ? "0"
						: Reply);
			} else {
				// An empty array means the server has no record for this NewsID.
				Toast.makeText(getApplicationContext(), "未获取到该新闻信息", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 网络请求回复列表
	private void getLTNewHFlist() {
		System.out.println("====home02=========");
		// 网络请求评论列表
		Tools.cachedThreadPool.execute(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				try {
					// Same read-and-post sequence as getLTNewDetail, but for the review endpoint
					// and posted with what 2.
					URL url = new URL(getString(R.string.service)
							+ "GetNewsForumReview?newid=" + NewsID);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					String s = null;
					StringBuffer sb = new StringBuffer();
					while ((s = br.readLine()) != null) {
						sb.append(s);
					}
					in.close();
					ir.close();
					br.close();
					System.out.println("====home03=========");
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	// 回复列表数据解析
	public void JSON_JXHFlist(String json) {
		try {
			JSONArray jsar = new JSONArray(json);
			// Each response builds a new list instead of adding to the old one, so repeated
			// responses do not duplicate replies.
			list = new ArrayList<NewsPingLunBean>();
			if (jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
					// A getString failure on any reply stops the loop before setHuiFuList runs, so
					// a partly parsed list is never shown.
					JSONObject jsob = (JSONObject) jsar.get(i);
					String newsid = jsob.getString("newsid");
					String reviewerId = jsob.getString("reviewerId");
					String reviewername = jsob.getString("reviewername");
					String Floor = jsob.getString("Floor");
					String reviewtime = jsob.getString("reviewtime");
					String Popularity = jsob.getString("Popularity");
					String contents = jsob.getString("contents");
					String image = jsob.getString("portrait");
					NewsPingLunBean newsPingLunBean = new NewsPingLunBean(
							reviewerId, newsid, image, reviewername,
							reviewtime, contents, Popularity, Popularity, Floor);
					list.add(newsPingLunBean);
				}
				// 显示数据
				setHuiFuList();
			} else {
				// With no replies, the whole reply block is hidden instead of being left with
				// empty fields.
				Linear_City_News_Detail_HuiFu.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows only the last parsed reply, at index size - 1 (for example index 2 of three replies).
	 * The list must not be empty; JSON_JXHFlist ensures this by calling it only for a non-empty
	 * array. The floor gets 楼 appended, so Floor 3 shows 3楼, and look and reply counts of "null"
	 * show as "0".
	 */
	private void setHuiFuList() {
		Text_News_Detail_Person_btm_Name.setText(list.get(list.size() - 1)
				.getPersonName());
		// 回复的时间
		Text_News_Detail_btm_Time.setText(list.get(list.size() - 1)
				.getPersonTime());
		// 楼层
		Text_News_Detail_Person_Ceng.setText(list.get(list.size() - 1)
				.getPersonLouceng() + "楼");
		// 回复的看过
		Text_News_Detail_btm_Look.setText(list.get(list.size() - 1)
				.getPersonLook().equals("null") ? "0" : list
				.get(list.size() - 1).getPersonLook());
		// 回复的回复数
		Text_News_Detail_btm_HuiFu.setText(list.get(list.size() - 1)
				.getPersonHuiFu().equals("null") ? "0" : list.get(list.size() - 1)
				.getPersonHuiFu());
	}

	/**
	 * Fades a loaded image in over 500 ms only the first time its URI is displayed; later displays
	 * of the same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of already faded URIs is shared by every listener instance and
		 * every NewsDetails for the life of the process. The synchronized wrapper makes single
		 * calls on the list safe across threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap gives nothing to animate, and the URI is not recorded, so a later
			// successful load can still fade in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);// 自定义长度
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
