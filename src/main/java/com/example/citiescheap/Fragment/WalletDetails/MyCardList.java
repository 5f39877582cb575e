/*
 * Shows the signed-in user's bank cards, lets the user delete a card or pass a password and
 * security-question check before editing one, and opens BangDingKa to add or edit a card. Every
 * network call runs on its own thread and posts its result to one Handler, keyed by message code:
 * 1 loads the card list, 2 carries a MyCard to delete, 3 handles the delete reply, 4 fills the
 * question spinner, and 5 handles the verification reply. The dialog fields and the verification
 * fields are shared between the item-click dialog and the handler. The handler is assigned before
 * getMyCards starts, so the first posted message always finds it.
 */
package com.example.citiescheap.Fragment.WalletDetails;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.MyCardAdapter;
import com.example.citiescheap.Adapter.MySpinnerAdapter;
import com.example.citiescheap.Bean.MyCard;
import com.example.citiescheap.Bean.Question;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler below holds a reference to this fragment, so the lint warning about that
 * is suppressed.
 */
@SuppressLint("HandlerLeak")
public class MyCardList extends Fragment implements android.view.View.OnClickListener{

	private SharedPreferences sharedPreferences;
	/**
	 * Read from the "userInfo" preferences under "userid". It is empty when the key is absent, and
	 * it is sent as is to GetMyBankcard.
	 */
	private String userID;
	
	private ImageView wallet_my_card_list_add;
	private ListView wallet_my_card_listview;
	
	private Handler handler;
	/**
	 * Rebuilt from scratch on each message 1. Its indexes match ListView positions, which the item
	 * click and message 5 (through arg1) rely on.
	 */
	private List<MyCard> list;	//我的银行卡集合
	private MyCardAdapter adapter;
	
	/**
	 * The card taken from message 2 is kept until message 3 arrives, so that it can be removed
	 * from list when the server reports success.
	 */
	private MyCard myCard;
	
	//是否运行
	private boolean isExecute = false;
	private ImageView wallet_my_card_list_back;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wallet_my_card_list, null);
		
		sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userID = sharedPreferences.getString("userid", "");
		
		wallet_my_card_list_add = (ImageView) view.findViewById(R.id.wallet_my_card_list_add);
		wallet_my_card_list_add.setOnClickListener(this);
		wallet_my_card_list_back = (ImageView) view.findViewById(R.id.wallet_my_card_list_back);
		wallet_my_card_list_back.setOnClickListener(this);
		wallet_my_card_listview = (ListView) view.findViewById(R.id.wallet_my_card_listview);  //用户的银行卡列表
		
		wallet_my_card_listview.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long tag) {
					final int clickedPosition = position;
						// Each click builds a new Dialog and stores it in the shared field.
						// Handler case 5 then cancels whichever dialog was opened last.
						dialog = new Dialog(getActivity(), R.style.myShakeDialog);
						dialog.setContentView(R.layout.dialog_gaika_validate);
						ImageView dialog_gaika_back = (ImageView) dialog.findViewById(R.id.dialog_gaika_back);
						dialog_gaika_back.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							}
						);

						dialog_gaika_password = (EditText) dialog.findViewById(R.id.dialog_gaika_password);
						dialog_gaika_question = (Spinner) dialog.findViewById(R.id.dialog_gaika_question);
						dialog_gaika_question.setOnItemSelectedListener(
							new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, final int position,long id) {
									// The position indexes questions, whose entry 0 is the
									// placeholder "请选择安全问题". Picking the placeholder stores its
									// text, and the submit check rejects that text.
									question = questions.get(position).getQuestionString();
								}
			
								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
								
							}
						);
						// Questions arrive asynchronously through message 4. Until then the
						// spinner has no items and no selection callback fires.
						getQuestions();
						dialog_gaika_answer = (EditText) dialog.findViewById(R.id.dialog_gaika_answer);
						
						// The card id is captured when the item is clicked and is later sent as
						// the "id" parameter of the verification.
						id = list.get(position).getId();
						TextView dialog_gaika_btn = (TextView) dialog.findViewById(R.id.dialog_gaika_btn);
						dialog_gaika_btn.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									password = dialog_gaika_password.getText().toString();
									// Only the raw text is checked for blankness. The MD5 hash
									// from Tools.getMD5Str replaces it only after it passes.
									if(password == null || password.trim().equals("")){
										dialog_gaika_password.setError("请输入支付密码!");
									}else{
										password = Tools.getMD5Str(password);
										//验证用户安全问题是否填写
										if(question == null || question.trim().equals("") || question.trim().equals("请选择安全问题")){
											Toast.makeText(getActivity(), "请选择安全问题", Toast.LENGTH_SHORT).show();
										}else{
											answer = dialog_gaika_answer.getText().toString();
											if(answer == null || answer.trim().equals("")){
												dialog_gaika_answer.setError("请输入安全问题答案!");
											}else{
												//验证银行卡信息
												new Thread(
													new Runnable() {
														@Override
														public void run() {
															Map<String, String> params = new HashMap<String, String>();
															// "codnum" is always sent empty. The card is
															// identified by its id.
															params.put("codnum", "");
															params.put("id", id);
															params.put("password", password);
															params.put("question", question);
															params.put("answer", answer);
															JSONArray result = HttpUtils.requestMethod(getString(R.string.service) + "VerificateMyBankcard", params);
															Message message = handler.obtainMessage(5);
															message.obj = result;
															// arg1 carries the clicked position so that case 5
															// can read that card's number from list.
															message.arg1 = clickedPosition;
															handler.sendMessage(message);
														}
													}
												).start();
											}
										}
									}
								}
							}
						);
				
						dialog.show();
					
				}
			}
		);
		
		//异步消息处理机制
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Replies can arrive after the fragment is detached. Dropping them avoids calls
				// that need an Activity.
				if (getActivity() == null) {
					return;
				}
				switch (msg.what) {
					case 1:
						try {
							if(msg.obj != null){
									JSONArray jsonArray = (JSONArray) msg.obj;
									// The whole list is replaced and a new adapter is set, rather
									// than notifying the old one. getString throws JSONException
									// for a missing key, and the catch below then skips setting
									// the adapter.
									list = new ArrayList<MyCard>();
									for(int i=0; i<jsonArray.length(); i++){
										JSONObject json = (JSONObject) jsonArray.get(i);
										if(json != null){
											String id = json.getString("id");
											String bank = json.getString("bank");
											String branch = json.getString("Branch");
											String cardnum = json.getString("cardnum");
											String cardholder = json.getString("Cardholder");
											String isdefault = json.getString("isdefault");
											MyCard myCard = new MyCard(id, bank, branch, cardnum, cardholder, isdefault);
											list.add(myCard);
										}
									}
									adapter = new MyCardAdapter(getActivity(), list, handler);
									wallet_my_card_listview.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 2:
						if(msg.obj != null){
							myCard = (MyCard) msg.obj;
							new Thread(
									new Runnable() {
										@Override
										public void run() {
											// Deletion identifies the card only by its card
											// number.
											JSONArray result = HttpUtils.requestMethod(getString(R.string.service) + "DelMyBankcard", "cardnum", myCard.getCardnum());
											Message message = handler.obtainMessage(3);
											message.obj = result;
											handler.sendMessage(message);
										}
									}
								).start();
						}
						break;
					case 3:
						try {
							if(msg.obj != null){
								JSONArray jsonArray = (JSONArray) msg.obj;
								// Only the first array element is read. Its "tag" must trim to "1"
								// for success.
								JSONObject jsonObject = (JSONObject) jsonArray.get(0);
								if(jsonObject != null && jsonObject.getString("tag") != null
										 && jsonObject.getString("tag").trim().equals("1")){
									Toast.makeText(getActivity(), "操作成功！", Toast.LENGTH_SHORT).show();
									// List.remove(Object) drops the first element equal to the
									// card from message 2. The adapter is then rebuilt so the row
									// disappears.
									list.remove(myCard);
									adapter = new MyCardAdapter(getActivity(), list, handler);
									wallet_my_card_listview.setAdapter(adapter);
								}else{
									Toast.makeText(getActivity(), "操作失败！", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 4:
						try {
							if(msg.obj != null){
								JSONArray jsArr = (JSONArray) msg.obj;
								questions = new ArrayList<Question>();
								//首先添加一条默认项目(请选择安全问题)
								Question question = new Question("", "请选择安全问题");
								questions.add(question);
								for(int i=0; i<jsArr.length(); i++){
									JSONObject json = (JSONObject) jsArr.get(i);
									String id = json.getString("id");
									String questionStr = json.getString("question");
									question = new Question(id, questionStr);
									questions.add(question);
								}
								MySpinnerAdapter adapter = new MySpinnerAdapter(questions, getActivity());
								dialog_gaika_question.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 5:
						try {
							
							if(msg.obj != null){
								JSONArray jsArr = (JSONArray) msg.obj;
								JSONObject jsonObject = (JSONObject) jsArr.get(0);
								// A "column1" value of "1" means verified. Any other value shows
								// the server's "msg" text and leaves the dialog open for another
								// try.
								if(jsonObject != null && jsonObject.getString("column1") != null && jsonObject.getString("column1").trim().equals("1")){
									dialog.cancel();
									//跳转到改卡页面
									BangDingKa bangDingKa = new BangDingKa();
									Bundle bundle = new Bundle();
									// Editing passes "cardnum" and no "isUpdate". Adding, in
									// onClick, passes "isUpdate" as "0" instead.
									bundle.putString("cardnum", list.get(msg.arg1).getCardnum());
									bangDingKa.setArguments(bundle);
									toFragment(bangDingKa);
								}else{
									Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(getActivity(), "操作失败,请检查信息!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		};
		getMyCards();
		
		return view;
	}

	//获取安全问题
	private void getQuestions() {
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						// No parameters are sent. A null reply posts nothing, so the spinner stays
						// empty.
						JSONArray jsArr = HttpUtils.requestMethod(getResources().getString(R.string.service) + "GetSecQuestion", null);
						if(jsArr != null){
							Message message = handler.obtainMessage(4);
							message.obj = jsArr;
							handler.sendMessage(message);
						}
					}
				}
			).start();
	}

	//获取银行卡信息
	private void getMyCards() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray array = HttpUtils.requestMethod(getString(R.string.service) + "GetMyBankcard", "userid", userID);
				// The message is posted even when array is null, and case 1 then ignores it.
				Message message = handler.obtainMessage(1);
				message.obj = array;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//返回
			case R.id.wallet_my_card_list_back:
				getFragmentManager().popBackStack();
				break;
			case R.id.wallet_my_card_list_add:
					BangDingKa bangDingKa = new BangDingKa();
					Bundle bundle = new Bundle();
					bundle.putString("isUpdate", "0");
					bangDingKa.setArguments(bundle);
					toFragment(bangDingKa);
				break;
		}
	}
	/**
	 * fragment转向方法
	 */
	private void toFragment(Fragment fragment){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		
		// The target replaces the content of fragment_Show. addToBackStack lets popBackStack
		// return here, and the view rebuilt by onCreateView reloads the cards.
		ft.replace(R.id.fragment_Show, fragment);
		ft.addToBackStack(null);// 最后提交事务
		ft.commit();
	}

	/**
	 * These are set by the item-click dialog and its listeners, and are read by the verification
	 * thread and by handler cases 4 and 5.
	 */
	private String question, answer, id, password;	//改卡验证信息
	private Dialog dialog;
	private EditText dialog_gaika_password, dialog_gaika_answer;
	private Spinner dialog_gaika_question;
	private List<Question> questions;
	@Override
	public void onPause() {
		super.onPause();
		// isExecute is set here and cleared in onResume. Nothing else in this class reads it.
		isExecute = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isExecute){
			isExecute = false;
		}
	}

}
