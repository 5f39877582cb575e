/*
 * Manages the signed-in user's delivery address list. onCreateView reads the user id from the
 * "userInfo" preferences, shows a loading dialog and fetches the addresses on a pooled thread. The
 * raw reply reaches the UI thread as handler message 1, where it is parsed into a fresh list and
 * bound to an adapter that is also given the handler. Deleting runs on a new thread and returns
 * through message 3, after which the entry is removed locally and the list is rebound. Tapping an
 * item or the add button opens AddAddess in "update" or "add" mode, and resuming after a pause
 * reloads the list.
 */
package com.example.citiescheap.Fragment.MyInfoPack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.citiescheap.Adapter.MyinfoAddessAdapter;
import com.example.citiescheap.Bean.myinfo_AddessBean;
import com.example.citiescheap.Fragment.Addess.AddAddess;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: lists, edits and deletes the user's delivery addresses.
 */

@SuppressLint("HandlerLeak")
public class MyAddess extends Fragment implements OnClickListener {
	private ImageView Imag_MyInfo_Addess_Add, Imag_My_MyAddess_back;
	private ListView List_MyInfo_MyAddess;
	/**
	 * Null until the first reply is parsed. Item clicks and delete results index into it, which
	 * works because rows exist only after an adapter is bound to this list.
	 */
	private List<myinfo_AddessBean> list;
	/**
	 * The address being deleted. Message 2 sets it, and both the delete thread and message 3 read
	 * it.
	 */
	private myinfo_AddessBean bean;
	private Handler handler;
	private SharedPreferences sharedPreferences;
	private String userID;
	private Dialog dialog;
	private RelativeLayout Relative_User_Info;
	/**
	 * Set on every pause so the next resume reloads. It starts false so the first resume doesn't
	 * repeat the load started in onCreateView.
	 */
	private boolean isExecute = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myinfo_myaddess, null);
		sharedPreferences = getActivity().getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		// Empty when no id is stored. The request below is still sent with that value.
		userID = sharedPreferences.getString("userid", "");
		// This loading dialog stays up until a load or a delete finishes or fails.
		dialog = new Dialog(getActivity(), R.style.activity_translucent);
		dialog.setContentView(R.layout.activity_pop_window);
		dialog.show();
		List_MyInfo_MyAddess = (ListView) view
				.findViewById(R.id.List_MyInfo_MyAddess);
		Imag_MyInfo_Addess_Add = (ImageView) view
				.findViewById(R.id.Imag_MyInfo_Addess_Add);
		Imag_MyInfo_Addess_Add.setOnClickListener(this);
		Imag_My_MyAddess_back = (ImageView) view
				.findViewById(R.id.Imag_My_MyAddess_back);
		Imag_My_MyAddess_back.setOnClickListener(this);
		List_MyInfo_MyAddess
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						// Pre-fills the edit form with the tapped row's fields. "type" = "update"
						// tells AddAddess to edit rather than create.
						Fragment fragment = new AddAddess();
						Bundle bundle = new Bundle();
						bundle.putString("type", "update");
						bundle.putString("id", list.get(i).getId());
						bundle.putString("name", list.get(i).getName());
						bundle.putString("addess", list.get(i).getAddess());
						bundle.putString("phone", list.get(i).getPhone());
						bundle.putString("isDefault", list.get(i).getIsDefault());
						fragment.setArguments(bundle);
						toFragment(fragment);
					}
				});

		// 1: address list loaded, 2: delete requested by the adapter, 3: delete result
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// obj is the String built in getMyAddess.
					JSON_JXgetMyAddess(msg.obj.toString());
					break;
				case 2:
					dialog.show();
					if (msg.obj != null) {
						bean = (myinfo_AddessBean) msg.obj;
						// Runs on a plain thread, not the shared pool. Whatever requestMethod
						// returns is handed back unchanged as message 3.
						new Thread(new Runnable() {

							@Override
							public void run() {
								JSONArray result = HttpUtils
										.requestMethod(getString(R.string.service)
												+ "DeleteMyDelivery", "id",
												bean.getId());
								Message message = handler.obtainMessage(3);
								message.obj = result;
								handler.sendMessage(message);
							}
						}).start();

					}
					break;
				case 3:
					try {
						if (msg.obj != null) {
							JSONArray JSA = (JSONArray) msg.obj;
							// The reply must be an array whose first object has "Column1" equal to
							// "1" on success. An empty array throws JSONException, which is reported
							// as a failure.
							JSONObject josnObject = (JSONObject) JSA.get(0);
							if (josnObject != null
									&& josnObject.getString("Column1").equals(
											"1")) {
								// The entry is removed locally instead of reloading from the
								// server. setgetMyAddessList then rebinds a new adapter and closes
								// the dialog.
								list.remove(bean);
								setgetMyAddessList();
								Toast.makeText(
										getActivity(),
										"\u64cd\u4f5c\u6210\u529f\uff01",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										getActivity(),
										"\u64cd\u4f5c\u5931\u8d25\uff01",
										Toast.LENGTH_SHORT).show();
								dialog.cancel();
							}
						} else
							dialog.cancel();
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.cancel();
						Toast.makeText(
								getActivity(),
								"\u64cd\u4f5c\u5931\u8d25\uff01",
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		};
		getMyAddess();
		return view;
	}

	/**
	 * Replaces the content area with the given fragment and adds it to the back stack.
	 * 
	 * @param fragment
	 */
	public void toFragment(Fragment fragment) {
		// The hosting activity's layout must contain fragment_Show. The back-stack entry lets Back
		// return to this list, and onResume then reloads it because the pause set isExecute.
		FragmentTransaction beginTransaction = getFragmentManager()
				.beginTransaction();
		beginTransaction.replace(R.id.fragment_Show, fragment);
		beginTransaction.addToBackStack(null);
		beginTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imag_My_MyAddess_back:
			getActivity().finish();
			break;

		case R.id.Imag_MyInfo_Addess_Add:
			sharedPreferences = getActivity().getSharedPreferences("userInfo",
					Activity.MODE_PRIVATE);
			userID = sharedPreferences.getString("userid", "");
			// An empty id, a whitespace-only id or the literal text "null" all count as not logged
			// in.
			if (userID == null || userID.trim().equals("")
					|| userID.trim().equals("null")) {
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(
						getActivity());
				alertbBuilder.setTitle("\u63d0\u793a").setMessage("\u60a8\u5c1a\u672a\u767b\u9646,\u786e\u5b9a\u8981\u767b\u9646\u5417\uff1f")
						.setPositiveButton("\u786e\u5b9a",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Fragment fragment = new AddAddess();
										Bundle bundle = new Bundle();
										bundle.putString("type", "add");
										fragment.setArguments(bundle);
										toFragment(fragment);
									}
								})
						.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}

								}).create();
				alertbBuilder.show();
			} else {
				Fragment fragment = new AddAddess();
				Bundle bundle = new Bundle();
				bundle.putString("type", "add");
				fragment.setArguments(bundle);
				toFragment(fragment);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the user's delivery addresses on a background thread.
	 */
	private void getMyAddess() {
		Tools.cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				BufferedReader br = null;
				try {
					URL url = new URL(getString(R.string.service)
							+ "GetMyDelivery?userid=" + userID);
					conn = (HttpURLConnection) url
							.openConnection();
					// The same Tools.timeout applies to connecting and to each read, so a stalled
					// server surfaces as an IOException below.
					conn.setConnectTimeout(Tools.timeout);
					conn.setReadTimeout(Tools.timeout);
					InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in);
					br = new BufferedReader(ir);
					StringBuffer sb = new StringBuffer();
					String line = null;
					// readLine drops the line breaks, so the lines are joined without separators.
					// That is harmless for a JSON body.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					ir.close();
					br.close();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.cancel();
							Toast.makeText(getActivity(),
									"\u64cd\u4f5c\u5931\u8d25\uff01",
									Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					// Releases the reader and the connection on every path. After a success the
					// reader is already closed, and closing it again has no effect.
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
	 * A new adapter is built from the current list on every call. It is the single place where a
	 * successful load or delete closes the dialog.
	 */
	private void setgetMyAddessList() {
		MyinfoAddessAdapter madapter = new MyinfoAddessAdapter(getActivity(),
				list, handler);
		List_MyInfo_MyAddess.setAdapter(madapter);
		dialog.cancel();
	}

	public void JSON_JXgetMyAddess(String jsonString) {
		// The list is replaced on every parse. An empty array sets an empty adapter and closes the
		// dialog.
		list = new ArrayList<myinfo_AddessBean>();
		try {
			JSONArray jsar = new JSONArray(jsonString);
			// For example, a reply of "[]" has length 0, so a toast appears and an empty adapter
			// is bound. A reply with one object yields a one-row list.
			if (jsar.length() != 0) {
				for (int i = 0; i < jsar.length(); i++) {
					JSONObject jsob = (JSONObject) jsar.get(i);
					// getString throws JSONException if a key is missing. The parse then stops
					// with the list partly filled and no adapter set.
					String id = jsob.getString("id");
					String receiver = jsob.getString("receiver");
					String telphone = jsob.getString("telphone");
					String address = jsob.getString("address");
					String isDefault = jsob.getString("isdefault");
					myinfo_AddessBean bean = new myinfo_AddessBean(id, receiver,
							telphone, address, isDefault);
					list.add(bean);
				}
				setgetMyAddessList();
			} else {
				Toast.makeText(getActivity(), "\u6682\u65e0\u6570\u636e\uff01", Toast.LENGTH_SHORT)
						.show();
				setgetMyAddessList();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// This records that the user left the screen, for example by opening AddAddess.
		isExecute = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isExecute) {
			isExecute = false;
			// The reload reuses the existing dialog and handler. Its reply arrives as message 1
			// and rebuilds the list.
			getMyAddess();
		}
	}
}
