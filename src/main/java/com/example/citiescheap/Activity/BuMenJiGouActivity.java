/*
 * Lists a company's departments for the seller id the screen was opened with, and opens a
 * department's detail screen on tap. onCreate reads sellerid and industryType, builds the image
 * options and the handler, then calls getCompanyDepts. That method fetches from the service on a
 * worker thread and posts the raw text to the handler as message 1. On the UI thread, JSON_JXNews
 * parses it into BumenjigouBean items and setCompanyDepts binds them through BumenAdapter; the
 * item listener reads list by position.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.BumenAdapter;
import com.example.citiescheap.Bean.BumenjigouBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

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
 * 部门机构
 */
@SuppressLint("HandlerLeak")
public class BuMenJiGouActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Image options handed to BumenAdapter: placeholder, empty and error images, memory and disk
	 * caching, and a zero corner radius, so images are drawn square.
	 */
	private DisplayImageOptions options;
	
	/**
	 * Carries worker-thread results to the UI thread: what 1 holds response text to parse, and
	 * what 2 refreshes the existing adapter.
	 */
	private Handler handler;
	private ImageView Imag_bumen_back;
	private ListView List_QiYe_BMJG;
	private String sellerid;
	private String industryType;
	/**
	 * Replaced on each parse; it stays null if no response arrives, in which case no adapter is
	 * set and no item can be clicked.
	 */
	private List<BumenjigouBean> list;
	private BumenAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_bumenjigou);
		
		// Saved state is preferred on recreation, so the ids survive without the original Intent.
		if(savedInstanceState!=null){
			sellerid=savedInstanceState.getString("sellerid", "");
			industryType=savedInstanceState.getString("industryType", "");
		}else{
			sellerid=getIntent().getStringExtra("sellerid");
			industryType=getIntent().getStringExtra("industryType");
		}
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_stub)          //设置图片下载期间显示的图片  
        .showImageForEmptyUri(R.drawable.ic_empty)  //设置图片Uri为空或是错误的时候显示的图片  
        .showImageOnFail(R.drawable.ic_error)       //设置图片加载或解码过程中发生错误显示的图片      
        .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中  
        .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中  
        .displayer(new RoundedBitmapDisplayer(0))  // 设置成圆角图片  这里圆角半径为0
        .build();    


		// Created before getCompanyDepts starts the worker thread that posts to it.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSON_JXNews(msg.obj.toString());
					break;
				case 2:
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
		
		Imag_bumen_back=(ImageView) findViewById(R.id.Imag_bumen_back);
		Imag_bumen_back.setOnClickListener(this);
		List_QiYe_BMJG=(ListView) findViewById(R.id.List_QiYe_BMJG);
		List_QiYe_BMJG.setOnItemClickListener(new AdapterView.OnItemClickListener() {//根据id获取详细信息

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent=new Intent(BuMenJiGouActivity.this,BuMenJiGouDetailActivity.class);
				// position indexes list directly because the adapter was built from that same
				// list.
				intent.putExtra("deptid", list.get(position).getId());
				intent.putExtra("sellerid", sellerid);
				intent.putExtra("industryType", industryType);
				startActivity(intent);
				
			}
		});
		
		getCompanyDepts();
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("sellerid", sellerid);
		outState.putString("industryType", industryType);
		super.onSaveInstanceState(outState);
	}
/**
 * 获取企业部门
 */
	private void getCompanyDepts(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// sellerid is appended to the query as sellercodnum; the same Tools timeout
					// bounds both the connect and each read.
					URL url = new URL(getString(R.string.service)+"GetCompanyDept?sellercodnum="+sellerid);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					String line;
					// Lines are joined without separators, which leaves the JSON text parseable.
					while ((line=br.readLine())!=null) {
						sb.append(line);
					}
					in.close();
					ir.close();
					br.close();
					
					// Parsing is left to the handler, so list, the adapter and any Toast are
					// touched only on the UI thread.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	private void setCompanyDepts(){
		// 内容
		adapter = new BumenAdapter(getApplicationContext(), list, options);
		List_QiYe_BMJG.setAdapter(adapter);
	}
	/**
	 * Json解析 企业部门
	 * 
	 * @param jsonString
	 */
	public void JSON_JXNews(String jsonString) {
		// A fresh list each time discards any earlier result.
		list = new ArrayList<BumenjigouBean>();
		try {
			JSONArray jsar = new JSONArray(jsonString);
			//解析有没有数据
			if (jsar.length()!=0) {
				//有数据 循环获取数据
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					// Every key read here must be present in every object; a missing one throws
					// JSONException, which ends the parse before setCompanyDepts, so a partial
					// list is never shown.
					String id = jsob.getString("id");
					String name = jsob.getString("name");
					String image= jsob.getString("image");
					String phone= jsob.getString("phone");
					String address=jsob.getString("adress");
					String longitude=jsob.getString("Longitude");
					String latitude=jsob.getString("Latitude");
					String profile=jsob.getString("profile");
					String codnum=jsob.getString("codnum");
					String IndustryType=jsob.getString("IndustryType");
					
					
					BumenjigouBean bean = new BumenjigouBean(id, image, name, phone, address, longitude, latitude, profile,IndustryType,codnum);
					list.add(bean);
				}
				// The adapter is created only after all items parse; an empty array shows a Toast
				// instead and binds nothing.
				setCompanyDepts();
			}else{
				//没有数据
				Toast.makeText(getApplicationContext(), "暂时没有咨询信息！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_bumen_back:
			finish();
			break;
		}
	}

}
