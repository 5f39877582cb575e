/*
 * Shows one cook's profile screen from the shared Tools.cookpersonBean, then loads that cook's
 * dishes and received reviews from the server. onCreate fills the header text and picture, builds
 * a main-thread Handler, and starts two background HTTP GETs keyed by the cook's ID. Each worker
 * reads the whole response into one string and posts it with a message code: 1 for dishes, 4 for
 * reviews. The Handler sends each code to its JSON parser, which builds a bean list and attaches
 * it to one of the two ListViews on the UI thread. Tapping a dish opens ZuoPinDetails with that
 * dish's IDs, and the two header icons either close the screen or open a share dialog.
 */
package com.example.citiescheap.Activity.Private.Details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.CookFoodAdapter;
import com.example.citiescheap.Adapter.PingLunAdapter;
import com.example.citiescheap.Bean.CookFoodBean;
import com.example.citiescheap.Bean.PingLunListBean;
import com.example.citiescheap.Fragment.FragmentMeiJia.ZuoPinDetails;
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

@SuppressLint("HandlerLeak")
public class CookPerson extends Activity implements OnClickListener {

	/**
	 * The dish list is filled by JSON_JX and the review list by JSON_JXpersonPJ; each gets an
	 * adapter only after a non-empty, fully parsed response.
	 */
	private ListView List_Cook_Person_Goods, List_Cook_Person_Ping;

	private ImageView Imag_Details_CookPerson_back, Imag_Details_CookPerson_fenxiang, Imag_Detail_Cook_Person_Head;

	/**
	 * Created in onCreate, so it is bound to the main thread's looper; worker threads post raw
	 * response strings to it so that parsing and view updates happen on the UI thread.
	 */
	private Handler handler;

	private List<PingLunListBean> pinglist;
	/**
	 * Rebuilt on every dish response; the item click listener indexes into it by row position, so
	 * its order must match the rows the adapter shows.
	 */
	private List<CookFoodBean> list;

	private TextView Text_Details_CookPerson_Title, Text_Details_CookPerson_Name, Text_Details_CookPerson_JiBie,
			Text_Details_CookPerson_Dan, Text_Details_CookPerson_Price, Text_Details_CookPerson_Addess,
			Text_Details_CookPerson_Good, Text_Details_CookPerson_Second, Text_Details_CookPerson_Poor;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.details_cook_person);

		List_Cook_Person_Goods = (ListView) findViewById(R.id.List_Cook_Person_Goods);
		List_Cook_Person_Ping = (ListView) findViewById(R.id.List_Cook_Person_Ping);

		Imag_Details_CookPerson_back = (ImageView) findViewById(R.id.Imag_Details_CookPerson_back);
		Imag_Details_CookPerson_back.setOnClickListener(this);
		Imag_Details_CookPerson_fenxiang = (ImageView) findViewById(R.id.Imag_Details_CookPerson_fenxiang);
		Imag_Details_CookPerson_fenxiang.setOnClickListener(this);

		Imag_Detail_Cook_Person_Head = (ImageView) findViewById(R.id.Imag_Detail_Cook_Person_Head);
		Text_Details_CookPerson_Title = (TextView) findViewById(R.id.Text_Details_CookPerson_Title);
		Text_Details_CookPerson_Name = (TextView) findViewById(R.id.Text_Details_CookPerson_Name);

		Text_Details_CookPerson_JiBie = (TextView) findViewById(R.id.Text_Details_CookPerson_JiBie);
		Text_Details_CookPerson_Dan = (TextView) findViewById(R.id.Text_Details_CookPerson_Dan);
		Text_Details_CookPerson_Price = (TextView) findViewById(R.id.Text_Details_CookPerson_Price);
		Text_Details_CookPerson_Addess = (TextView) findViewById(R.id.Text_Details_CookPerson_Addess);

		Text_Details_CookPerson_Good = (TextView) findViewById(R.id.Text_Details_CookPerson_Good);
		Text_Details_CookPerson_Second = (TextView) findViewById(R.id.Text_Details_CookPerson_Second);
		Text_Details_CookPerson_Poor = (TextView) findViewById(R.id.Text_Details_CookPerson_Poor);

		// Every field comes from the static bean; when it is null the screen keeps the layout's
		// default text, and no request or image load is started further down.
		if (Tools.cookpersonBean != null) {
			Text_Details_CookPerson_Title.setText(Tools.cookpersonBean.getCookName());
			Text_Details_CookPerson_Name.setText(Tools.cookpersonBean.getCookName());
			Text_Details_CookPerson_JiBie.setText(Tools.cookpersonBean.getCookJiBie());
			Text_Details_CookPerson_Dan.setText(Tools.cookpersonBean.getCookDanNum());
			Text_Details_CookPerson_Price.setText(Tools.cookpersonBean.getCookPrice());
			Text_Details_CookPerson_Addess.setText(Tools.cookpersonBean.getCookAddess());
			Text_Details_CookPerson_Good.setText(Tools.cookpersonBean.getCookGood());
			Text_Details_CookPerson_Second.setText(Tools.cookpersonBean.getCookSecond());
			Text_Details_CookPerson_Poor.setText(Tools.cookpersonBean.getCookpoor());

		}

		List_Cook_Person_Goods.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Intent intent = new Intent(CookPerson.this, ZuoPinDetails.class);
				// Both extras come from the clicked row's bean, so list must be the same instance
				// that was handed to the adapter in setGoodsList.
				intent.putExtra("projectID", list.get(position).getFoodID());
				intent.putExtra("privateMan", list.get(position).getFoodPersonID());
				startActivity(intent);
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes 1 and 4 match the what values set in getHOTGoods and getpersonPJ; any
				// other code is ignored.
				switch (msg.what) {
				case 1:
					JSON_JX(msg.obj.toString());
					break;
				case 4:
					JSON_JXpersonPJ(msg.obj.toString());
					break;
				default:
					break;
				}
			}
		};

		// The handler must already be assigned here, since the fetch threads post to it.
		if (Tools.cookpersonBean != null) {
			getHOTGoods();
			getpersonPJ();
			setPicture(Imag_Detail_Cook_Person_Head, Tools.cookpersonBean.getCookPicture());
		}

	}

	/**
	 * Forms the full image URL by prefixing the picture path with the servicePictrue string
	 * resource, and shows stub, empty-URI and error drawables for the loading, blank and failed
	 * cases.
	 */
	private void setPicture(ImageView imageView, String str) {
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		// Images are cached in memory and on disc, and a RoundedBitmapDisplayer with radius 0
		// draws them with square corners.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();

		Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + str, imageView, options,
				animateFirstListener);

	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener instance in the process: a given image URI
		 * fades in only the first time it loads. The synchronized wrapper guards each contains and
		 * add call separately.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves nothing to animate and the URI is not recorded, so a later
			// successful load of the same URI still fades in for 500 milliseconds.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_Details_CookPerson_back:
			finish();
			break;
		// Opens the share dialog with a fixed title, link, description and logo, none of which
		// depend on the cook being shown.
		case R.id.Imag_Details_CookPerson_fenxiang:
			toMyShared.showShare(CookPerson.this, "百城惠", "www.lifeservice.example",
					"百城惠综合生活服务平台”以移动生活服务对于用户需求满足为依托，通过移动互联网的发展，将用户与各类服务商连接起来，提供最适合用户的多类“最后一公里”生活服务。", "www.lifeservice.example", "赞赞赞",
					"http://203.0.113.10:6666/image/logo.png");
			break;

		}

	}

	/**
	 * Runs on a new Thread, unlike getpersonPJ which uses the shared Tools.cachedThreadPool; both
	 * finish by posting to handler.
	 */
	private void getHOTGoods() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				BufferedReader br = null;
				try {
					URL url = new URL(getString(R.string.service) + "GetPrivateProjectByPrivateMan?privateManid="
							+ Tools.cookpersonBean.getCookID());

					conn = (HttpURLConnection) url.openConnection();
					// Tools.timeout applies both to connecting and to each read. A timeout raises
					// an IOException, which is only logged, so no message is posted and the dish
					// list stays empty.
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);

					br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					String temp = null;
					if (in != null) {
						// readLine drops line terminators, so a multi-line body is joined with no
						// separators; the JSON still parses because line breaks only sit between
						// tokens.
						while ((temp = br.readLine()) != null) {
							sb.append(temp);
						}
						in.close();
						ir.close();
						br.close();
					}

					// Sent only after the whole body has been read; obtainMessage takes a pooled
					// Message already targeted at this handler.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Closing again here covers the path where reading threw before the inline
					// close; closing an already closed reader has no effect.
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Called only from JSON_JX, after list holds every parsed dish; the adapter receives null as
	 * its first argument and this activity as its last.
	 */
	private void setGoodsList() {
		CookFoodAdapter adapter = new CookFoodAdapter(null, list, this);
		List_Cook_Person_Goods.setAdapter(adapter);
		Tools.setListViewHeightBasedOnChildren(List_Cook_Person_Goods);

	}

	public void JSON_JX(String string) {
		list = new ArrayList<CookFoodBean>();
		try {
			JSONArray jsar = new JSONArray(string);
			// An empty array shows a short toast and returns before setGoodsList, so the dish list
			// gets no adapter.
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(), "暂时没有数据！", Toast.LENGTH_SHORT).show();
				return;
			}

			// Every element must have all six keys, since getString throws JSONException on a
			// missing key, which aborts the whole parse before any adapter is set. For example,
			// two complete objects yield two CookFoodBeans passed on through setGoodsList.
			for (int i = 0; i < jsar.length(); i++) {
				JSONObject jsob = (JSONObject) jsar.get(i);
				String Projectid = jsob.getString("Projectid");
				String image = jsob.getString("image");
				String projectName = jsob.getString("projectName");
				String price = jsob.getString("price");
				String starttime = jsob.getString("servicetime");
				String privateMan = jsob.getString("privateMan");
				CookFoodBean bean = new CookFoodBean(Projectid, privateMan, image, projectName, price, starttime);
				list.add(bean);
			}
			setGoodsList();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getpersonPJ() {
		// Same read-and-post pattern as getHOTGoods, but queued on Tools.cachedThreadPool and
		// tagged with code 4 for the review parser.
		Tools.cachedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				BufferedReader br = null;
				try {
					URL url = new URL(getString(R.string.service) + "GetPrivateManEvaluate?privateManid="
							+ Tools.cookpersonBean.getCookID());

					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);

					br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					String temp = null;
					if (in != null) {
						while ((temp = br.readLine()) != null) {
							sb.append(temp);
						}
						in.close();
						ir.close();
						br.close();
					}

					Message msg = handler.obtainMessage();
					msg.what = 4;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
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

	/**
	 * Builds the adapter with the application context, whereas the dish adapter receives this
	 * activity.
	 */
	private void setpersonPJList() {
		PingLunAdapter pingadapter = new PingLunAdapter(getApplicationContext(), pinglist);
		List_Cook_Person_Ping.setAdapter(pingadapter);
		Tools.setListViewHeightBasedOnChildren(List_Cook_Person_Ping);
	}

	public void JSON_JXpersonPJ(String string) {
		pinglist = new ArrayList<PingLunListBean>();

		try {
			JSONArray jsar = new JSONArray(string);
			// An empty array shows a short toast and returns before setpersonPJList, so the review
			// list gets no adapter.
			if (jsar.length() == 0) {
				Toast.makeText(getApplicationContext(),
						"\ufffd\ufffd\u02b1\u00fb\ufffd\ufffd\ufffd\ufffd\u01b7\ufffd\ufffd\u0763\ufffd", Toast.LENGTH_SHORT).show();
				return;
			}

			for (int i = 0; i < jsar.length(); i++) {
				JSONObject jsob = (JSONObject) jsar.get(i);
				// userid, price, evalimage and evaltime are read and discarded, but getString
				// still throws if any is missing, so they are required keys as well.
				jsob.getString("userid");// 用户ID
				String username = jsob.getString("username");
				String portrait = jsob.getString("portrait");
				jsob.getString("price");
				String Evaluatlevel = jsob.getString("EvaluatLevel");

				String EvaluatContent = jsob.getString("EvaluatContent");
				jsob.getString("evalimage");
				jsob.getString("evaltime");

				// Only portrait, username, content and level reach the adapter, in that
				// constructor order.
				PingLunListBean bean = new PingLunListBean(portrait, username, EvaluatContent, Evaluatlevel);

				pinglist.add(bean);
			}
			setpersonPJList();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
