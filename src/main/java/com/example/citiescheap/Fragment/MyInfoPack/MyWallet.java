/*
 * Shows the user's wallet. When the view is created, it fetches the wallet record for the user id
 * stored in preferences on a pooled thread, and a main-thread Handler parses it into the points,
 * commission and bonus text views. Clicks open detail, card-list and withdrawal fragments in the
 * shared fragment_Show container, and the parsed commission is passed to the withdrawal screen.
 * The points exchange posts the current points string on its own thread, and the Handler resets
 * the shown points on success. The Integral and commissionValue fields are shared by the parse,
 * click and exchange paths, so exchange and withdrawal use whatever the last parse left.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Fragment.WalletDetails.InOutDetails;
import com.example.citiescheap.Fragment.WalletDetails.MingXiList;
import com.example.citiescheap.Fragment.WalletDetails.MyCardList;
import com.example.citiescheap.Fragment.WalletDetails.TiXian;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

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
 * 我的钱包（我的）
 */
@SuppressLint("HandlerLeak")
public class MyWallet extends Fragment implements View.OnClickListener
{

	private TextView Imag_My_MyWallet_wenzi;
	/** 兑换 */
	private TextView Text_Myinfo_MyWallet_Detail_DH;
	/** 我的银行卡 */
	private TextView Text_My_MyWallet_MyCard;
	/** 提现 */
	private TextView Text_My_MyWallet_TiXian;
	private ImageView Imag_My_MyWallet_back;

	/**
	 * These three detail links each open MingXiList, telling it through the "type" argument which
	 * kind of record to list: 积分, 佣金 or 红包.
	 */
	private TextView Text_Myinfo_MyWallet_Detail;
	private TextView Text_Myinfo_MyWallet_Detail_2;
	private TextView Text_Myinfo_MyWallet_Detail_3;
	/** 应用积分 */
	private TextView Text_My_MyWallet_Fen;
	/** 可提现佣金 */
	private TextView Text_My_MyWallet_YongJin;
	/** 红包 */
	private TextView Text_My_MyWallet_HongBao;
	/** 总余额 */
	private TextView Text_My_MyWallet_Sum;

	/**
	 * Holds the commission from the last wallet response and starts at 0.0. The withdrawal click
	 * passes it as a string under "sum".
	 */
	private double commissionValue;

	private String userID;
	private SharedPreferences sharedPreferences;
	/**
	 * Holds the points as the raw server string, with "null" mapped to "0". It decides whether the
	 * exchange dialog opens, is posted as the amount to exchange, and is set back to "0" after a
	 * successful exchange.
	 */
	private String Integral = "0";

	/**
	 * Created in onCreateView on the main thread, so background network threads hand results here
	 * and views are touched only on the UI thread. Message 1 carries the wallet JSON, 2 the
	 * exchange JSON and 3 signals a network error.
	 */
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.myinfo_mywallet, null);

		sharedPreferences = this.getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		// When no id is stored, the empty string is sent as userid in both the wallet and the
		// exchange requests.
		userID = sharedPreferences.getString("userid", "");

		Imag_My_MyWallet_wenzi = (TextView) view.findViewById(R.id.Imag_My_MyWallet_wenzi);
		Imag_My_MyWallet_wenzi.setOnClickListener(this);

		Text_Myinfo_MyWallet_Detail_DH = (TextView) view.findViewById(R.id.Text_Myinfo_MyWallet_Detail_DH);
		Text_Myinfo_MyWallet_Detail_DH.setOnClickListener(this);

		Text_My_MyWallet_MyCard = (TextView) view.findViewById(R.id.Text_My_MyWallet_MyCard);
		Text_My_MyWallet_MyCard.setOnClickListener(this);
		Text_My_MyWallet_TiXian = (TextView) view.findViewById(R.id.Text_My_MyWallet_TiXian);
		Text_My_MyWallet_TiXian.setOnClickListener(this);

		Text_Myinfo_MyWallet_Detail = (TextView) view.findViewById(R.id.Text_Myinfo_MyWallet_Detail);
		Text_Myinfo_MyWallet_Detail.setOnClickListener(this);
		Text_Myinfo_MyWallet_Detail_2 = (TextView) view.findViewById(R.id.Text_Myinfo_MyWallet_Detail_2);
		Text_Myinfo_MyWallet_Detail_2.setOnClickListener(this);
		Text_Myinfo_MyWallet_Detail_3 = (TextView) view.findViewById(R.id.Text_Myinfo_MyWallet_Detail_3);
		Text_Myinfo_MyWallet_Detail_3.setOnClickListener(this);

		Text_My_MyWallet_Fen = (TextView) view.findViewById(R.id.Text_My_MyWallet_Fen);
		Text_My_MyWallet_YongJin = (TextView) view.findViewById(R.id.Text_My_MyWallet_YongJin);
		Text_My_MyWallet_HongBao = (TextView) view.findViewById(R.id.Text_My_MyWallet_HongBao);
		Text_My_MyWallet_Sum = (TextView) view.findViewById(R.id.Text_My_MyWallet_Sum);

		Imag_My_MyWallet_back = (ImageView) view.findViewById(R.id.Imag_My_MyWallet_back);
		Imag_My_MyWallet_back.setOnClickListener(this);

		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Results can arrive after the fragment has been detached, and without an activity
				// there is no context for toasts, so the message is dropped.
				if(getActivity() == null)
				{
					return;
				}
				switch(msg.what)
				{
					case 1:
						JSON_JXZhiFuList(msg.obj.toString());
						break;
					case 2:
						JSON_JXDh(msg.obj.toString());
						break;
					case 3:
						Toast.makeText(getActivity(), "连接超时，请检查网络连接！", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};

		// Started only after the handler is assigned, because the background thread posts its
		// result through it.
		getZhiFuList();
		return view;
	}

	/**
	 * Kept as a field, unlike the other targets, so that onActivityResult can forward results to
	 * the most recently opened withdrawal screen.
	 */
	private Fragment fragment4;

	@Override
	public void onClick(View view)
	{
		Fragment fragment1;
		Fragment fragment2;
		Fragment fragment5;
		Fragment fragment7;
		Fragment fragment8;
		Bundle bundle;
		Bundle bundle5;
		Bundle bundle7;
		Bundle bundle8;

		switch(view.getId())
		{
			case R.id.Imag_My_MyWallet_back:
				getActivity().finish();
				break;
			case R.id.Imag_My_MyWallet_wenzi:
				// 转到明细详情
				fragment1 = new InOutDetails();
				toFragment(fragment1);
				break;
			case R.id.Text_My_MyWallet_MyCard:
				// 跳转到我的银行卡界面；
				fragment2 = new MyCardList();
				toFragment(fragment2);
				break;
			case R.id.Text_My_MyWallet_TiXian:
				// 跳转到提现界面；
				fragment4 = new TiXian();

				bundle = new Bundle();
				// For example, commission "12.5" in the last response gives commissionValue 12.5
				// and "12.5" here. If no response has been parsed yet, this is "0.0".
				bundle.putString("sum", String.valueOf(commissionValue));
				fragment4.setArguments(bundle);

				toFragment(fragment4);
				break;
			case R.id.Text_Myinfo_MyWallet_Detail:
				// 转到积分详情
				fragment5 = new MingXiList();
				bundle5 = new Bundle();
				bundle5.putString("type", "积分");
				fragment5.setArguments(bundle5);
				toFragment(fragment5);
				break;
			case R.id.Text_Myinfo_MyWallet_Detail_DH:
				// 兑换积分
				if(Integral == null || Integral.equals("") || Integral.equals("null") || Integral.equals("0"))
				{
					Toast.makeText(getActivity(), "没有可兑换积分！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(getActivity());
					alertbBuilder.setTitle("提示").setMessage("确认兑换" + Integral + "积分？").setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							// The exchange starts only from the positive button; the negative one
							// just closes the dialog.
							duihuanFen();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					}).create();
					alertbBuilder.show();
				}
				break;
			case R.id.Text_Myinfo_MyWallet_Detail_2:
				// 转到佣金详情
				fragment7 = new MingXiList();
				bundle7 = new Bundle();
				bundle7.putString("type", "佣金");
				fragment7.setArguments(bundle7);
				toFragment(fragment7);
				break;
			case R.id.Text_Myinfo_MyWallet_Detail_3:
				// 转到红包详情
				fragment8 = new MingXiList();
				bundle8 = new Bundle();
				bundle8.putString("type", "红包");
				fragment8.setArguments(bundle8);
				toFragment(fragment8);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		if(fragment4 != null)
		{
			// Results delivered to this fragment are passed on to the withdrawal fragment; if it
			// was never opened, they are ignored.
			fragment4.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void toFragment(Fragment fragment)
	{
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Replaces whatever is in fragment_Show and records the step on the back stack, so Back
		// returns to the wallet.
		transaction.replace(R.id.fragment_Show, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * 兑换积分
	 */
	private void duihuanFen()
	{
		final String uri = getString(R.string.service) + "IntegralExchange";
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HttpPost mhttpPost = new HttpPost(uri);

					// 使用NameValuePair来保存要传递的Post参数,准备POST数据
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userid", userID));
					params.add(new BasicNameValuePair("Integral", Integral));
					// userid and Integral are sent as a UTF-8 url-encoded form body.
					mhttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

					DefaultHttpClient httpclient = new DefaultHttpClient();
					// The same Tools.timeout limits both connecting and waiting for data.
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Tools.timeout);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Tools.timeout);

					HttpResponse httpResponse = httpclient.execute(mhttpPost);
					if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					{
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.what = 2;
						msg.obj = strResult;
						handler.sendMessage(msg);
					}
					else
					{
						// A non-200 status is only printed to the console; no message is posted,
						// so the user sees nothing.
						System.out.println("======连接超时，请检查网络连接！=======+");
					}
				}
				catch(MalformedURLException e)
				{
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！111=======+");
				}
				catch(IOException e)
				{
					e.printStackTrace();
					System.out.println("======连接超时，请检查网络连接！222=======+");
					// Only an IOException, which includes timeouts, reaches the user, as the
					// message 3 toast.
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * 初始化钱包数据
	 */
	private void getZhiFuList()
	{
		// A GET request with the user id appended as the userid query parameter.
		final String uri = getString(R.string.service) + "GetMyWallet?userid=" + userID;
		Tools.cachedThreadPool.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					URL url = new URL(uri);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);

					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					String line = null;
					// Lines are joined without separators; the JSON body still parses because line
					// breaks between tokens are only whitespace.
					while((line = br.readLine()) != null)
					{
						sb.append(line);
					}
					in.close();
					ir.close();
					br.close();

					Message msg = new Message();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				}
				catch(MalformedURLException e)
				{
					e.printStackTrace();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 解析钱包数据
	 * 
	 * @param json
	 */
	public void JSON_JXZhiFuList(String json)
	{
		try
		{
			// Expects a JSON array of wallet objects; a body that is not an array throws
			// JSONException, which is only printed.
			JSONArray jsar = new JSONArray(json);
			if(jsar.length() == 0)
			{
				Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_SHORT).show();
			}
			else
			{
				JSONObject jsob;
				for(int i = 0; i < jsar.length(); i++)
				{
					jsob = (JSONObject) jsar.get(i);
					// Each getString throws if its key is missing. An object lacking one of the
					// four keys therefore stops the parse there, with Integral possibly already
					// updated but the views not.
					Integral = jsob.getString("Integral").equals("null") ? "0" : jsob.getString("Integral");
					String commission = jsob.getString("commission");
					String Bonus = jsob.getString("Bonus");
					String Balance = jsob.getString("Balance");

					// A server "null" for commission or bonus displays as "0.0", and for
					// commission this also gives Double.valueOf below a numeric string.
					if(commission == null || commission.equals("null"))
					{
						commission = "0.0";
					}
					if(Bonus == null || Bonus.equals("null"))
					{
						Bonus = "0.0";
					}
					if(Balance != null && Balance.equals("null"))
					{
					}

					Text_My_MyWallet_Fen.setText(Integral);
					Text_My_MyWallet_YongJin.setText(commission);
					Text_My_MyWallet_HongBao.setText(Bonus);

					// Stored for the withdrawal click. When the array has several elements, the
					// values of the last one are what remain, both here and on screen.
					commissionValue = Double.valueOf(commission);
					Text_My_MyWallet_Sum.setText(String.valueOf(Double.valueOf(commission)));
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 解析兑换积分数据
	 * 
	 * @param json
	 */
	public void JSON_JXDh(String json)
	{
		try
		{
			// Expects an array of objects with a "tag" field; an empty array is reported as
			// failure.
			JSONArray jsar = new JSONArray(json);
			if(jsar.length() == 0)
			{
				Toast.makeText(getActivity(), "兑换失败！", Toast.LENGTH_SHORT).show();
			}
			else
			{
				JSONObject jsob;
				for(int i = 0; i < jsar.length(); i++)
				{
					jsob = (JSONObject) jsar.get(i);
					// Tag "1" means success: points are set to "0" locally, so another exchange
					// click shows the no-points toast until the wallet is loaded again in
					// onCreateView.
					if(jsob.getString("tag").equals("1"))
					{
						Toast.makeText(getActivity(), "兑换成功！", Toast.LENGTH_SHORT).show();
						Integral = "0";
						Text_My_MyWallet_Fen.setText(Integral);
					}
					else
					{
						Toast.makeText(getActivity(), "兑换失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
}
