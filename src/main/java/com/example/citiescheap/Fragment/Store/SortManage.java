/*
 * Lists the signed-in seller's product categories and lets the user add, rename and delete them.
 * Each server call runs on a new thread and hands its result to one main-thread Handler: message 1
 * carries the list reply for JSON_JX, 2 the delete reply for JSON_JXremove, and 3 the add or
 * rename reply. The tag field picks add or rename when the dialog's confirm button is pressed, and
 * bean holds the row being renamed or deleted. A successful add or rename reloads the whole list,
 * while a successful delete removes the row locally. The list also reloads on resume after a
 * pause.
 */
package com.example.citiescheap.Fragment.Store;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.StoreSortAdapter;
import com.example.citiescheap.Bean.StoreSortBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.RegUtils;
import com.example.citiescheap.Utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：我的店铺-店铺-分类管理
 */
@SuppressLint("HandlerLeak")
public class SortManage extends Fragment implements View.OnClickListener {

    private ListView List_Store_Sort;
    private ImageView Imag_Store_ManaSort_Add, Imag_Store_ManaSort_back, dialog_store_sort_close;
    /**
     * The rows currently given to the adapter. JSON_JX replaces it, and JSON_JXremove removes the
     * deleted row from it.
     */
    private List<StoreSortBean> list;
    private Handler handler;
    private StoreSortAdapter adapter;
    /**
     * The row being renamed, set by an item click, or being deleted, set by removeSort. The rename
     * request and the delete result both read it.
     */
    private StoreSortBean bean;
    private EditText dialog_store_sort_name;
    /**
     * Only removeSort creates it, so it stays null until the first delete.
     */
    private ProgressDialog pd;

    /**
     * Each showSortDialog call makes a new Dialog and rebinds the dialog view fields to it.
     * Message 3 cancels the latest one on success.
     */
    private Dialog dialog;
    private TextView dialog_store_sort_title, dialog_store_sort_btn;
    private String typename,userID;
    private SharedPreferences sharedPreferences;
    /**
     * Set in onPause so that onResume reloads the list only after a pause, not on the first resume
     * after onCreateView.
     */
    private boolean isEcecute = false;
    /**
     * 0 before any dialog opens, 1 when the dialog was opened to add, 2 when it was opened to
     * rename. It is read when the confirm button is pressed.
     */
    private int tag = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_manage_sort, null);
        List_Store_Sort = (ListView) view.findViewById(R.id.List_Store_Sort);

        // 获取当前帐号
        sharedPreferences = getActivity().getSharedPreferences("userInfo", getActivity().MODE_PRIVATE);
        // Empty when no account is stored.
        userID = sharedPreferences.getString("userid", "");

        Imag_Store_ManaSort_Add = (ImageView) view.findViewById(R.id.Imag_Store_ManaSort_Add);
        Imag_Store_ManaSort_Add.setOnClickListener(this);
        Imag_Store_ManaSort_back = (ImageView) view.findViewById(R.id.Imag_Store_ManaSort_back);
        Imag_Store_ManaSort_back.setOnClickListener(this);
        // Opens the rename dialog for the tapped row. tag and bean are set in the same main-thread
        // call, so both are in place before the user can press confirm.
        List_Store_Sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                showSortDialog("修改分类");
                tag = 2;
                bean = list.get(arg2);
            }
        });
        handler = new Handler() {
			public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Replies are dropped once the fragment has no activity, because the handled
                // messages show toasts or change views.
                if (getActivity() == null) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        JSON_JX(msg.obj.toString());
                        break;
                    case 2:
                        // msg.obj is the JSONArray from HttpUtils, and its text is parsed again in
                        // JSON_JXremove. A null result becomes an empty array, which reports a
                        // failed delete.
                        JSON_JXremove(msg.obj == null ? "[]" : msg.obj.toString());
                        break;
                    case 3:
                        // 操作成功与否
                        try {
                            String tag = null;
                            if (msg.obj != null) {
                                // The add and rename replies arrive as the JSONArray itself.
                                // Success needs a first element whose tag is "1", e.g.
                                // [{"tag":"1"}]. A null or empty result or another tag shows the
                                // failure toast. A first element without a tag key throws
                                // JSONException, so no toast appears.
                                JSONArray jsonArray = (JSONArray) msg.obj;
                                if (jsonArray.length() > 0) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                    if (jsonObject != null) {
                                        tag = jsonObject.getString("tag");
                                        if (tag != null && tag.equals("1")) {
                                            Toast.makeText(getActivity(),
                                                    "操作成功！", Toast.LENGTH_SHORT)
                                                    .show();
                                            // On success the dialog closes and the list reloads
                                            // from the server, so the added or renamed row
                                            // appears.
                                            dialog.cancel();
                                            getHOTGoods();
                                            return;
                                        }
                                    }
                                }
                            }
                            Toast.makeText(getActivity(), "操作失败！",
                                    Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        //获取店铺分类列表
        getHOTGoods();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_store_sort_close:
                //关闭dialog
                dialog.cancel();
                break;
            case R.id.dialog_store_sort_btn:
                //确定对分类的操作
                typename = dialog_store_sort_name.getText().toString();
                // Rejects empty or blank text and the literal word null. The value sent is the
                // text as typed, untrimmed.
                if (typename == null || typename.trim().equals("") || typename.trim().equals("null")) {
                    dialog_store_sort_name.setError("分类名称不能为空!");
                } else {
                    // 将新的分类名称放入map中传到服务器
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("typename", typename);
                    // tag chooses the request: 2 renames the row held in bean by its id, and 1
                    // adds a category under the current account. With tag 0 nothing is sent.
                    if (tag == 2) {
                        // 修改分类
                        params.put("id", bean.getSortNum());
                        saveOrUpdate(
                                "UpdateMySellerGoodstype",
                                params);
                    } else if (tag == 1) {
                        // 添加分类
                        params.put("Userid", userID);
                        saveOrUpdate(
                                "AddMySellerGoodstype",
                                params);
                    }
                }
                break;
            case R.id.Imag_Store_ManaSort_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.Imag_Store_ManaSort_Add:
                // 添加分类
                tag = 1;
                // tag is set here so that the confirm button treats the dialog as an add.
                showSortDialog("添加分类");
                break;
            default:
                break;
        }
    }

    /**
     * 保存或更新分类信息
     *
     * @param task
     *            要执行的任务
     * @param params
     *            要传到服务器中的参数
     */
    private void saveOrUpdate(final String task, final Map<String, String> params) {
        // A new thread per call. The result, which may be null, is posted as message 3 and handled
        // on the main thread.
        new Thread(new Runnable() {
            public void run() {
                // 发送请求,并解析返回的数据
                JSONArray jsonArray = HttpUtils.requestMethod(
                        getString(R.string.service)
                                + task, params);
                // obtainMessage(3) ties the message to handler, so sendMessage delivers it there.
                Message message = handler.obtainMessage(3);
                message.obj = jsonArray;
                handler.sendMessage(message);
            }
        }).start();
    }

    /*
     * 弹出框
     */
    public void showSortDialog(String title) {
        // A new dialog per call. The view fields below are reassigned, so they refer to the dialog
        // shown most recently.
        dialog = new Dialog(getActivity(), R.style.myShakeDialog);

        dialog.setContentView(R.layout.dialog_store_sort);
        dialog_store_sort_title = (TextView) dialog
                .findViewById(R.id.dialog_store_sort_title);
        dialog_store_sort_title.setText(title);
        dialog_store_sort_close = (ImageView) dialog
                .findViewById(R.id.dialog_store_sort_close);
        dialog_store_sort_close.setOnClickListener(this);
        dialog_store_sort_name = (EditText) dialog
                .findViewById(R.id.dialog_store_sort_name);

        // 对EditText添加监听
        dialog_store_sort_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 定义要判断的内容
                boolean result = RegUtils.Regular(
                        s.toString(),
                        "^[a-zA-Z0-9\u4e00-\u9fa5]{1,20}$");
                // 判断输入的是否符合规则
                if (!result) {
                    // 输入内容不符合规则
                    dialog_store_sort_name
                            .setError(getString(R.string.question_answer_edit));
                    // Blocking clicks keeps the confirm handler from running while the text breaks
                    // the rule. Before the first edit the button stays clickable, so the empty
                    // check in onClick still applies.
                    dialog_store_sort_btn.setClickable(false);
                } else {
                    dialog_store_sort_btn.setClickable(true);
                }
            }
        });

        // Bound after the watcher is added. That order works because the watcher only fires on
        // later edits, by which time this field is set.
        dialog_store_sort_btn = (TextView) dialog
                .findViewById(R.id.dialog_store_sort_btn);
        dialog_store_sort_btn.setOnClickListener(this);

        // 弹出对话框
        dialog.show();

    }

    /**
     * 获取店铺分类列表
     *
     */
    private void getHOTGoods() {
        // Fetches the category list on a new thread and posts the body as message 1. On an
        // IOException or a bad URL nothing is posted, and the current list stays.
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(getString(R.string.service)
                            + "GetMySellerGoodstype?userid="
                            + userID);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    InputStream in = null;
                    try {
                    conn.setConnectTimeout(Tools.timeout);
                    conn.setReadTimeout(Tools.timeout);
                    in = conn.getInputStream();
                    InputStreamReader ir = new InputStreamReader(in);
                    BufferedReader br = new BufferedReader(ir);
                    StringBuffer sb = new StringBuffer();
                    String line = null;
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
                    } finally {
                        // Disconnects and closes the stream even when reading throws.
                        conn.disconnect();
                        if (in != null) {
                            in.close();
                        }
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public void JSON_JX(String data) {
        // The list and the adapter are replaced together once the reply parses; an empty reply
        // empties both. After an unparsable reply the previous rows stay in both.
        List<StoreSortBean> list = new ArrayList<StoreSortBean>();
        try {
            JSONArray jsar = new JSONArray(data);
            if (jsar.length() != 0) {
                JSONObject jsob;
                for (int i = 0; i < jsar.length(); i++) {
                    jsob = (JSONObject) jsar.get(i);
                    // id becomes the row's sort number, which is sent later as the id parameter
                    // for rename and delete; typename is the name shown.
                    String sortNum = jsob.getString("id");
                    String sortName = jsob.getString("typename");
                    StoreSortBean bean = new StoreSortBean(sortNum, sortName);
                    list.add(bean);
                }
                // 关闭加载中窗口
                if (pd != null) {
                    pd.dismiss();
                }
            } else {
                Toast.makeText(getActivity(), "暂无分类数据！", Toast.LENGTH_SHORT).show();
            }
            this.list = list;
            adapter = new StoreSortAdapter(this, list);
            List_Store_Sort.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores a null row. Otherwise it stores the row in bean and shows a progress dialog that a
     * touch outside cannot close. It then sends the row's id to DelMySellerGoodstype on a new
     * thread and posts the JSONArray result as message 2.
     */
    public void removeSort(StoreSortBean bean) {
        if (bean != null) {
            this.bean = bean;
            // 创建进度条对话框
            pd = new ProgressDialog(getActivity());
            pd.setMessage("正在删除数据！");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONArray jsonArray = HttpUtils.requestMethod(
                            getString(R.string.service)
                                    + "DelMySellerGoodstype", "id",
                            SortManage.this.bean.getSortNum());
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = jsonArray;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Success needs a first element whose tag is "1". The row is then removed from list locally
     * and the adapter rebuilt without asking the server again. An empty array, including the null
     * case from the handler, or any other tag shows the failure toast.
     */
    public void JSON_JXremove(String data) {
        try {
            JSONArray jsar = new JSONArray(data);
            if (jsar.length() == 0) {
                Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject job = (JSONObject) jsar.get(0);
                String tag = job.getString("tag");
                if (tag.equals("1")) {
                    Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
                    // Removes the row that removeSort stored in bean; List.remove matches it
                    // through StoreSortBean's equals.
                    list.remove(bean);
                    adapter = new StoreSortAdapter(this, list);
                    List_Store_Sort.setAdapter(adapter);
                } else {
                    Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
                }
            }
            // The progress dialog closes after a success and after a reported failure alike.
            if (pd != null) {
                pd.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isEcecute = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a pause, and only once per pause because the flag is cleared first.
        if (isEcecute) {
            isEcecute = false;
            // 获取店铺分类列表
            getHOTGoods();
        }
    }
}
