/*
 * Collects a seller-upgrade application. The contact fields are checked as they are typed and
 * again on submit. Three spinners form a cascade from seller type to top-level industry to
 * sub-industry. Each spinner choice starts a worker thread that calls the service and posts the
 * JSONArray back to handler: its what picks the parser (1 industry, 2 private-order types, 3
 * submit result) and its arg1 picks which list to refill. type, industryType, privateType, topList
 * and subList are shared by the listeners, the handler and the submit thread, so the lower
 * spinners only mean something after a type is chosen.
 */
package com.example.citiescheap.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.citiescheap.Adapter.MySpinnerAdapter;
import com.example.citiescheap.Bean.Question;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.RegUtils;
import com.example.citiescheap.Utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 申请升级卖家
 * */
@SuppressLint("HandlerLeak") public class SQsellerActivity extends Activity implements View.OnClickListener {

	private ImageView shenq_seller_back;
	private EditText shenq_seller_sellername,shenq_seller_name, shenq_seller_phone, shenq_seller_addr;
	private EditText shenq_seller_youxiang;
	private Button shenq_seller_btn;
	/**
	 * Read from the userInfo preferences in onCreate; it is an empty string when no user id is
	 * stored, and it is sent unchanged with the application.
	 */
	private String userId;
	private Spinner shenq_seller_type, shenq_seller_top_industry,shenq_seller_sub_industry;
    /**
     * Backing data for the top-level and sub-industry spinners; the handler clears and refills
     * them, then binds a new adapter each time.
     */
    private List<Question>topList;
    private List<Question>subList;
	/**
	 * type holds the id of the selected seller type; "" means the placeholder is selected, which
	 * stops both the cascade and submission.
	 */
	private String type,sellername;
	private List<Question> sellerTypes;
	private String name, phone, addr;
	private String youxiang;
	/**
	 * Ids chosen in the sub-industry spinner: industryType for ordinary types, privateType when
	 * type is "5"; both keep their last value across type changes and both are sent on submit.
	 */
	private String industryType,privateType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shenq_seller);
		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = preferences.getString("userid", "");

		shenq_seller_btn = (Button) findViewById(R.id.shenq_seller_btn);
		shenq_seller_btn.setOnClickListener(this);

		shenq_seller_back = (ImageView) findViewById(R.id.shenq_seller_back);
		shenq_seller_back.setOnClickListener(this);
		
		shenq_seller_sellername = (EditText) findViewById(R.id.shenq_seller_sellername);
		shenq_seller_name = (EditText) findViewById(R.id.shenq_seller_name);
		shenq_seller_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressWarnings("static-access")
			@Override
			public void afterTextChanged(Editable s) {
				// Accepts 1 to 20 characters that are ASCII letters, digits or CJK ideographs in
				// U+4E00–U+9FA5, so "张三abc" passes but an empty field or "a b" fails.
				boolean result = RegUtils.Regular(s.toString(),
						"^[a-zA-Z0-9\u4E00-\u9FA5]{1,20}$");
				if (!result) {
					shenq_seller_name.setError(getString(R.string.question_answer_edit));
					shenq_seller_btn.setClickable(false);
				} else {
					shenq_seller_btn.setClickable(true);
				}
			}
		});

		shenq_seller_phone = (EditText) findViewById(R.id.shenq_seller_phone);
		shenq_seller_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressWarnings("static-access")
			@Override
			public void afterTextChanged(Editable s) {
				// First tries an 11-digit mobile number with a 13x–18x prefix, e.g. 13812345678.
				boolean result = RegUtils.Regular(s.toString(),
						"^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$");
				if (!result) {
					// Otherwise accepts a landline: an optional 3–4 digit area code, an optional
					// dash, then 7–8 digits, so 010-12345678 and 12345678 pass but 12345 does not.
					if (!RegUtils.Regular(s.toString(),
							"^([0-9]{3,4})?(-)?[0-9]{7,8}$")) {
						shenq_seller_phone.setError(getString(R.string.validate_mobilephone));
						shenq_seller_btn.setClickable(false);
					} else {
						shenq_seller_btn.setClickable(true);
					}
				} else {
					shenq_seller_btn.setClickable(true);
				}
			}
		});

		shenq_seller_addr = (EditText) findViewById(R.id.shenq_seller_addr);
		shenq_seller_youxiang = (EditText) findViewById(R.id.shenq_seller_youxiang);

		shenq_seller_type = (Spinner) findViewById(R.id.shenq_seller_type);
		shenq_seller_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the placeholder with id "", which returns here without
						// loading anything; id "5" loads private-order categories (tag 1, empty
						// typename), and every other id loads level-1 industries with no parent
						// code.
						type = sellerTypes.get(position).getId();
						if (type == null || type.trim().equals("")) {
							return;
						} else if (type.trim().equals("5")) {
							getPrivateIndustry(1, "");
						} else {
							getIndustry("1", null);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		shenq_seller_top_industry = (Spinner) findViewById(R.id.shenq_seller_top_industry);
		shenq_seller_top_industry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						// Private-order sub-types are looked up by the selected category's display
						// text, ordinary ones by its codnum with level "3"; Integer.parseInt turns
						// "3" into arg1 3, which the handler treats as a sub-level reply because
						// it is not 1.
						if (type == null || type.trim().equals("")) {
							return;
						} else if (type.trim().equals("5")) {//如果是私人定制
							String name = topList.get(position).getQuestionString();
							getPrivateIndustry(2, name);
						} else {
							String industryCode = topList.get(position).getId();
							getIndustry("3", industryCode);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		shenq_seller_sub_industry = (Spinner) findViewById(R.id.shenq_seller_sub_industry);
		shenq_seller_sub_industry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (type == null || type.trim().equals("")) {
					return;
				} else if (type.trim().equals("5")) {//如果是私人定制
					// Choosing a placeholder stores its empty id, which makes submit refuse the
					// form.
					privateType = subList.get(position).getId();
				} else {
					industryType = subList.get(position).getId();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Both lists are created before any spinner adapter is set, so the industry listeners
		// index existing lists.
		topList = new ArrayList<Question>();
        subList = new ArrayList<Question>();

		//类型
		sellerTypes = new ArrayList<Question>();
		// The placeholder comes first with an empty id; the other ids are what gets sent as type,
		// and "5" switches the cascade to private-order categories.
		Question question = new Question("", "选择分类");
		sellerTypes.add(question);
		question = new Question("1", "商铺");
		sellerTypes.add(question);
		question = new Question("2", "企业");
		sellerTypes.add(question);
		question = new Question("3", "电子名片");
		sellerTypes.add(question);
		question = new Question("5", "私人订制");
		sellerTypes.add(question);
		initTypes(sellerTypes, shenq_seller_type);
	}

	/**
	 * Wraps the given list in a fresh MySpinnerAdapter on every call, so the handler calls this
	 * again after changing a list instead of notifying the old adapter.
	 */
	private void initTypes(List<Question> types, Spinner spinner) {
		MySpinnerAdapter adapter = new MySpinnerAdapter(types, this);
		spinner.setAdapter(adapter);
	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs on the
	 * main thread and can touch views and the shared lists with results posted from worker
	 * threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			JSONArray jsonArray;
			JSONObject jsonObject;
			switch (msg.what) {
			case 1://行业分类
				try {
					if (msg.obj != null) {
						// A top-level reply (arg1 1) empties both spinners so sub-industries from
						// the previous parent disappear; a sub-level reply empties only the lower
						// spinner.
						if (msg.arg1 == 1) {
                            topList.clear();
							initTypes(topList, shenq_seller_top_industry);
                            subList.clear();
                            initTypes(subList, shenq_seller_sub_industry);
                        }else {
                            subList.clear();
                            initTypes(subList, shenq_seller_sub_industry);
                        }
						jsonArray = (JSONArray) msg.obj;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							if (null != jsonObject) {
								if (msg.arg1 == 1) {
									// The placeholder is inserted only when the reply has at least
									// one element, so an empty array leaves the top spinner empty.
									if (i == 0) {
										Question r = new Question("", "选择一级行业");
										topList.add(r);
									}
									Question r = new Question(jsonObject.getString("codnum"), jsonObject.getString("name"));
									topList.add(r);
                                }else {
									Question r;
									// The server's "全部" row becomes the sub-level placeholder with
									// an empty id; other rows use codnum as id and Column1 as
									// text.
									if (jsonObject.getString("Column1") != null
											&& jsonObject.getString("Column1").trim().equals("全部")) {
										r = new Question("", "选择二级行业");
									}else {
										r = new Question(jsonObject.getString("codnum"), jsonObject.getString("Column1"));
									}
                                    subList.add(r);
                                }
							}
						}
						// Rebinding happens only after the whole array has been parsed; a
						// JSONException from a missing key jumps to the catch and skips this
						// rebind.
						if (msg.arg1 == 1) {
                            initTypes(topList, shenq_seller_top_industry);
                        }else {
                            initTypes(subList, shenq_seller_sub_industry);
                        }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2://私人订制种类
				try {
					if (msg.obj != null) {
						if (msg.arg1 == 1) {
                            topList.clear();
							initTypes(topList, shenq_seller_top_industry);
                            subList.clear();
                            initTypes(subList, shenq_seller_sub_industry);
                        }else {
                            subList.clear();
                            initTypes(subList, shenq_seller_sub_industry);
                        }
                        jsonArray = (JSONArray) msg.obj;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							if (null != jsonObject) {
								if (msg.arg1 == 1) {
									if (i == 0) {
										Question r = new Question("", "选择一级行业");
										topList.add(r);
									}
									// Private-order categories use id and typename in place of
									// codnum and name.
									Question r = new Question(jsonObject.getString("id"), jsonObject.getString("typename"));
									topList.add(r);
                                }else {
									// The sub-level placeholder is added before the first row, and
									// rows whose id is "0" are dropped, so a reply made only of id
									// "0" rows yields just the placeholder.
									if (i == 0) {
										Question r = new Question("", "选择二级行业");
										subList.add(r);
									}
									if (null == jsonObject.getString("id") || jsonObject.getString("id").trim().equals("0")) {
									}else {
										Question r = new Question(jsonObject.getString("id"), jsonObject.getString("typename"));
                                    	subList.add(r);
									}
                                }
							}
						}
						if (msg.arg1 == 1) {
                            initTypes(topList, shenq_seller_top_industry);
                        }else {
                            initTypes(subList, shenq_seller_sub_industry);
                        }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3://返回申请结果
				try {
					if (msg.obj != null) {
						// Only the first element's msg text is shown, and the activity closes on
						// that path; the break leaves the switch, so the failure toast below is
						// reached only when obj is null.
						jsonArray = (JSONArray) msg.obj;
						jsonObject = jsonArray.getJSONObject(0);
						if (null != jsonObject) {
							Toast.makeText(SQsellerActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
									.show();
							finish();
							break;
						}
					}
					Toast.makeText(SQsellerActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shenq_seller_back:
            finish();
			break;
		case R.id.shenq_seller_btn:
			//店铺名称
			sellername = shenq_seller_sellername.getText().toString();
			// Each field is checked in form order, and the first failure sets an error and
			// returns; the literal text "null" counts as empty, the same as blank input.
			if (sellername == null || sellername.trim().equals("") || sellername.trim().equals("null")) {
				shenq_seller_sellername.setError("店铺名称不能为空！");
				return;
			}
			//联系人
			name = shenq_seller_name.getText().toString();
			if (name == null || name.trim().equals("") || name.trim().equals("null")) {
				shenq_seller_name.setError("联系人不能为空！");
				return;
			}
			// Repeats the typing-time name rule at submit time; the phone field only gets an empty
			// check here, and its format rule lives in its watcher.
			if (!RegUtils.Regular(name, "^[a-zA-Z0-9\u4E00-\u9FA5]{1,20}$")) {
				shenq_seller_name.setError(getString(R.string.question_answer_edit));
				return;
			}

			phone = shenq_seller_phone.getText().toString();
			if (phone == null || phone.trim().equals("") || phone.trim().equals("null")) {
				shenq_seller_phone.setError("联系电话不能为空！");
				return;
			}

			addr = shenq_seller_addr.getText().toString();
			if (addr == null || addr.trim().equals("") || addr.trim().equals("null")) {
				shenq_seller_addr.setError("地址不能为空！");
				return;
			}

			youxiang = shenq_seller_youxiang.getText().toString();
			if (youxiang == null || youxiang.trim().equals("") || youxiang.trim().equals("null")) {
				shenq_seller_youxiang.setError("邮箱不能为空！");
				return;
			}

			// A seller type is required; "5" then needs a private-order sub-type, and any other
			// type needs a non-empty industryType from the sub-industry spinner.
			if (type == null || type.trim().equals("")) {
				Toast.makeText(SQsellerActivity.this, "请选择店铺类型!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (type.trim().equals("5")) {
				if (privateType == null || privateType.trim().equals("")) {
					Toast.makeText(SQsellerActivity.this, "请选择私人订制类型!", Toast.LENGTH_SHORT).show();
					return;
				}
			}else if (industryType == null || industryType.trim().equals("")){
				if (industryType != null && industryType.contains("-")) {
				}else {
					Toast.makeText(SQsellerActivity.this, "请选择行业分类!", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			
			// The fields were read on the main thread above; the worker only builds parameters,
			// makes the synchronous request and hands the JSONArray to handler as what 3.
			new Thread(new Runnable() {

				@Override
				public void run() {
					String uri;
					Map<String, String> params;
					uri = getString(R.string.service) + "ApplyUpgradeSeller";
					params = new HashMap<String, String>();
					params.put("userid", userId);
					params.put("type", type);
					params.put("sellername", sellername);
					// Nulls become "" before being put, so every parameter key is sent; both
					// industry ids go out whatever the type, each holding whichever value was last
					// chosen.
					if (industryType == null) {
						industryType = "";
					}
					params.put("IndustryType", industryType);
					if (privateType == null) {
						privateType = "";
					}
					params.put("privateType", privateType);
					if (name == null) {
						name = "";
					}
					params.put("linkman", name);
					if (phone == null) {
						phone = "";
					}
					params.put("linkphone", phone);
					if (addr == null) {
						addr = "";
					}
					params.put("adress", addr);
					if (youxiang == null) {
						youxiang = "";
					}
					params.put("email", youxiang);
					
					JSONArray jsonArray = HttpUtils.requestMethod(uri,
							params);
					Message msg = handler.obtainMessage(3);
					msg.obj = jsonArray;
					handler.sendMessage(msg);
				}
			}).start();

			break;
		default:
			break;
		}
	}

	/**
	 * level "1" asks for top-level industries with parentcodnum null, and level "3" asks for
	 * children of parentcodnum; the parsed level becomes arg1 so the handler knows which spinner
	 * to refill.
	 */
	private void getIndustry(final String level,final String parentcodnum){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uri = getString(R.string.service) + "GetIndustry";
				Map<String, String> params = new HashMap<String, String>();
				params.put("level", level);
				params.put("parentcodnum", parentcodnum);
				params.put("AgentCodnum", Tools.agentcodnum);
				JSONArray jsonArray = HttpUtils.requestMethod(uri, params);
				Message msg = handler.obtainMessage(1);
				msg.arg1 = Integer.parseInt(level);
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * tag goes into arg1 unchanged: 1 for top-level categories (typename ""), 2 for sub-types of
	 * the category named by typename; the categoryname sent is fixed.
	 */
	private void getPrivateIndustry(final int tag ,final String typename){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params;
				params = new HashMap<String, String>();
				params.put("Agentcodnum", Tools.agentcodnum);
				params.put("categoryname", "私人订制");
				params.put("typename", typename);
				JSONArray jsonArray = HttpUtils.requestMethod(
						getString(R.string.service) + "GetPrivteType", params);
				Message msg = handler.obtainMessage(2);
				msg.arg1 = tag;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
