/*
 * Shows a form for adding or editing a delivery address and submits it to the server. The "type"
 * argument picks the mode: "add" and "xuanze" start with an empty form, and any other value fills
 * the fields from the arguments. Text watchers on the name and phone fields switch the OK button's
 * clickability. On OK, the form is checked and the data is posted on a pool thread. The result
 * comes back through the handler to JSON_JX on the main thread, which shows a toast and then
 * either pops this fragment or finishes the host activity.
 */
package com.example.citiescheap.Fragment.Addess;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Activity.Account.EntryActivity;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.RegUtils;
import com.example.citiescheap.Utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AddAddess extends Fragment implements View.OnClickListener  {
	private ImageView Imag_My_MyWallet_BangKa;
	private TextView Text_Addess_Add_Ok;
	private EditText Edit_Addess_Add_Name;
	private EditText Edit_Addess_Add_Phone;
	private EditText Edit_Addess_Add_Addess;
	private CheckBox Add_Addess_IsDefault;

	private Handler handler;
	private SharedPreferences sharedPreferences;

	/**
	 * Read from the "userInfo" preferences, and read again on each OK tap; an empty value means no
	 * one is logged in.
	 */
	private String userID;
	private String name;
	private String phone;
	private String addess;
	/**
	 * Holds "1" or "0" once the checkbox is clicked. It stays null in add mode until then, and the
	 * worker then sends "0".
	 */
	private String isDefault;
	private String id;
	/**
	 * Decides the title, whether the fields are filled from the arguments, and what happens after
	 * a successful add.
	 */
	private String type;
	private TextView Text_Addess_AddOrUpdate_Title;

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_addess_add,null);
		sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");

		Imag_My_MyWallet_BangKa = (ImageView) view.findViewById(R.id.Imag_My_MyWallet_BangKa);
		Imag_My_MyWallet_BangKa.setOnClickListener(this);

		Text_Addess_Add_Ok = (TextView) view.findViewById(R.id.Text_Addess_Add_Ok);
		Text_Addess_Add_Ok.setOnClickListener(this);

		Text_Addess_AddOrUpdate_Title = (TextView) view.findViewById(R.id.Text_Addess_AddOrUpdate_Title);

		Edit_Addess_Add_Name = (EditText) view.findViewById(R.id.Edit_Addess_Add_Name);
		Edit_Addess_Add_Name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Accepts 1 to 20 ASCII letters, digits or CJK ideographs, with no spaces or
				// punctuation. For example, "Li3" passes and "Li Ming" fails on the space.
				boolean result = RegUtils.Regular(s.toString(), "^[a-zA-Z0-9\u4E00-\u9FA5]{1,20}$") ;
				// Each watcher enables the button only when both the name and the phone are
				// valid.
				if (!result) {
					Edit_Addess_Add_Name.setError(getString(R.string.question_answer_edit));
					Text_Addess_Add_Ok.setClickable(false);
				}else{
					Text_Addess_Add_Ok.setClickable(isPhoneValid());
				}
			}
		});

		Edit_Addess_Add_Phone = (EditText) view.findViewById(R.id.Edit_Addess_Add_Phone);
		Edit_Addess_Add_Phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Accepts an 11-digit mobile number whose first two digits are 13, 14, 15, 17 or
				// 18, such as "13812345678".
				boolean result = RegUtils.Regular(s.toString(), "^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$");
				if (!result) {
					// Falls back to a landline format: an optional 3-4 digit area code, an
					// optional hyphen, then 7-8 digits. For example, "010-12345678" and "1234567"
					// both pass.
					if (!RegUtils.Regular(s.toString(), "^([0-9]{3,4})?(-)?[0-9]{7,8}$")) {
						Edit_Addess_Add_Phone.setError(getString(R.string.validate_mobilephone));
						Text_Addess_Add_Ok.setClickable(false);
					}else{
						Text_Addess_Add_Ok.setClickable(isNameValid());
					}
				}else{
					Text_Addess_Add_Ok.setClickable(isNameValid());
				}
			}
		});

		Edit_Addess_Add_Addess = (EditText) view.findViewById(R.id.Edit_Addess_Add_Addess);

		Add_Addess_IsDefault = (CheckBox) view.findViewById(R.id.Add_Addess_IsDefault);
		Add_Addess_IsDefault.setOnClickListener(this);

		// getArguments() must be non-null here. A null "type" falls to the edit branch.
		type = getArguments().getString("type");

		if (type != null && type.equals("add")){
			Text_Addess_AddOrUpdate_Title.setText("添加地址");
		}else if (type != null && type.equals("xuanze")){
			Text_Addess_AddOrUpdate_Title.setText("添加地址");
		}else {
			Text_Addess_AddOrUpdate_Title.setText("修改地址");

			id = getArguments().getString("id");
			name = getArguments().getString("name");
			phone = getArguments().getString("phone");
			addess = getArguments().getString("addess");
			isDefault = getArguments().getString("isDefault");

			// The literal text "null" is treated like an empty value, so it is never put into the
			// field.
			if (name != null && !name.trim().equals("") && !name.trim().equals("null")){
				Edit_Addess_Add_Name.setText(name);
			}

			if (phone != null && !phone.trim().equals("") && !phone.trim().equals("null")){
				Edit_Addess_Add_Phone.setText(phone);
			}

			if (addess != null && !addess.trim().equals("") && !addess.trim().equals("null")){
				Edit_Addess_Add_Addess.setText(addess);
			}

			// setChecked does not call the click listener, so isDefault keeps the argument's value
			// unless the user taps the box.
			if (isDefault != null && isDefault.trim().equals("1")){
				Add_Addess_IsDefault.setChecked(true);
			}
		}

		// Created on the main thread, so handleMessage runs there and may touch views. The worker
		// sends what = 1.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){
					case 1:
						// obj is null when HttpUtils.requestMethod gave no array.
						if (msg.obj != null) {
							JSON_JX((JSONArray) msg.obj);
						}else{
							Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_SHORT).show();
						}
						break;
				}
			};
		};
		return view;
	}

	public void onClick(View v) {
		switch (v.getId()){
			case R.id.Imag_My_MyWallet_BangKa:
				getFragmentManager().popBackStack();
				break;
			case R.id.Add_Addess_IsDefault:
				if (Add_Addess_IsDefault.isChecked()){
					isDefault = "1";
				}else{
					isDefault = "0";
				}
				break;
			case R.id.Text_Addess_Add_Ok:
				// Reading again here means a login made through the dialog's EntryActivity counts
				// on the next tap.
				sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				userID = sharedPreferences.getString("userid", "");
				if (userID != null && !userID.equals("")){
					name = Edit_Addess_Add_Name.getText().toString();
					phone = Edit_Addess_Add_Phone.getText().toString();
					addess = Edit_Addess_Add_Addess.getText().toString();

					// Checks run in the order name, phone, address. Only the first empty field
					// gets an error, and the request is sent only when all three have content.
					if(name != null && !name.trim().equals("") && !name.trim().equals("null")){
						if(phone != null && !phone.trim().equals("") && !phone.trim().equals("null")){
							if(addess != null && !addess.trim().equals("") && !addess.trim().equals("null")){
								addOrUpdateAddress();
							}else{
								Edit_Addess_Add_Addess.setError("不能为空！");
							}
						}else{
							Edit_Addess_Add_Phone.setError("不能为空！");
						}
					}else{
						Edit_Addess_Add_Name.setError("不能为空！");
					}
				}else{
					// Shown when no user id is stored. Confirming opens EntryActivity; cancelling
					// only closes the dialog.
					AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(getActivity());
					alertbBuilder
							.setTitle("提示")
							.setMessage("您尚未登陆,确定要登陆吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent=new Intent(getActivity(), EntryActivity.class);
									startActivity(intent);
								}

							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消按钮
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).create();
					alertbBuilder.show();
				}
				break;
		}
	}

	/**
	 * Lets the phone watcher check the name field without waiting for a name edit.
	 */
	private boolean isNameValid() {
		return RegUtils.Regular(Edit_Addess_Add_Name.getText().toString(), "^[a-zA-Z0-9\u4E00-\u9FA5]{1,20}$");
	}

	/**
	 * Accepts either of the two phone patterns the phone watcher uses.
	 */
	private boolean isPhoneValid() {
		String s = Edit_Addess_Add_Phone.getText().toString();
		return RegUtils.Regular(s, "^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$")
				|| RegUtils.Regular(s, "^([0-9]{3,4})?(-)?[0-9]{7,8}$");
	}

	/**
	 * 增加或修改收货地址
	 */
	private void addOrUpdateAddress() {
		// The network call runs on the shared cached pool. It reads the fields set in onClick, and
		// it also writes id and isDefault.
		Tools.cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String uri = getString(R.string.service) + "AddMyDelivery";
				Map<String,String> params = new HashMap<>();
				// A missing id, or the text "null", is sent as an empty string. This is the case
				// in add mode.
				if (id == null || id.trim().equals("null")){
					id = "";
				}
				params.put("id", id);
				params.put("userid", userID);
				params.put("receiver", name);
				params.put("telphone", phone);
				params.put("address", addess);
				if (isDefault == null || isDefault.trim().equals("null")){
					isDefault = "0";
				}
				params.put("isdefault", isDefault);
				JSONArray jsonArray = HttpUtils.requestMethod(uri, params);
				// The result is handed back through the handler, because JSON_JX shows toasts and
				// changes fragments.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		});
	}

	public void JSON_JX(JSONArray jsar) {
		try {
			if (jsar.length() != 0){
				String Column1 = null;
				// Only the last element's "Column1" is kept. An element with no "Column1" throws
				// JSONException, which ends the method after printing the trace.
				for (int i = 0; i < jsar.length(); i++) {
					// 解析json
					JSONObject jsob = (JSONObject) jsar.get(i);
					Column1 = jsob.getString("Column1");
				}
				if (Column1.equals("1")){ // 添加成功
					Toast.makeText(getActivity(), "添加成功！", Toast.LENGTH_SHORT).show();
					// After an add, "change" and "xuanze" close the whole activity, while other
					// types just pop this fragment.
					if (type != null && type.trim().equals("change")){
						getActivity().finish();
					}else if (type != null && type.trim().equals("xuanze")){
						getActivity().finish();
					}else{
						getFragmentManager().popBackStack();
					}
				}else if (Column1.equals("2")){  // 修改成功
					Toast.makeText(getActivity(), "修改成功！", Toast.LENGTH_SHORT).show();
					getFragmentManager().popBackStack();
				}else{
					Toast.makeText(getActivity(), "操作失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), "暂无数据！", Toast.LENGTH_SHORT ).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
