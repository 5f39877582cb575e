/*
 * Activity screen that creates a group-purchase listing or, when started with a non-empty
 * goodcodnum extra, loads an existing listing and edits it. onCreate binds the form, then fetches
 * the user's seller code and, in edit mode, the listing details on worker threads. Every network
 * result comes back to the main thread through the single handler, keyed by msg.what. Up to four
 * pictures are taken or picked, cropped and uploaded one at a time, and the shared tag field
 * selects the slot each step applies to. The submit button gathers the sub-goods rows, validates
 * the form, packs goods and images into delimited strings and posts them from save(); a success
 * reply closes the screen.
 */
package com.example.citiescheap.Fragment.Store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.citiescheap.Adapter.GoodsAdapter;
import com.example.citiescheap.Bean.GoodsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.HttpUtils;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.UploadFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the one onClick switch on view id handles every view given
 * this listener in onCreate. The HandlerLeak suppression covers the anonymous Handler subclass
 * kept in the handler field.
 */
@SuppressLint("HandlerLeak") public class AddGroupGoods extends Activity implements View.OnClickListener {
    private ImageView store_groupgoods_back;

    private TextView store_groupgoods_title;

    private ImageView store_groupgoods_picture1;

    private TextView store_groupgoods_picture_txt1;

    private ImageView store_groupgoods_picture2;

    private TextView store_groupgoods_picture_txt2;

    private ImageView store_groupgoods_picture3;

    private TextView store_groupgoods_picture_txt3;

    private ImageView store_groupgoods_picture4;

    private TextView store_groupgoods_picture_txt4;

    private EditText store_groupgoods_name;

    private EditText store_groupgoods_resume;

    private TextView store_groupgoods_starttime;

    private ImageView store_groupgoods_starttime_img;

    private TextView store_groupgoods_endtime;

    private ImageView store_groupgoods_endtime_img;

    private EditText store_groupgoods_amount;

    private EditText store_groupgoods_purchamount;

    private EditText store_groupgoods_orgprice;

    private EditText store_groupgoods_price;

    private EditText store_groupgoods_reorder;

    private CheckBox store_groupgoods_yes;

    private CheckBox store_groupgoods_no;

    private LinearLayout liear_store_groupgoods_by;

    private CheckBox store_groupgoods_by_yes;

    private CheckBox store_groupgoods_by_no;

    private RelativeLayout rela_store_groupgoods_yf;

    private EditText store_groupgoods_yf;

    private EditText store_groupgoods_memo;

    private Button store_groupgoods_btn;

    /**
     * Read from the userInfo preferences in onCreate and sent as the userid parameter of the
     * user-info request; an empty string when the preference is absent.
     */
    private String userId;

    private TextView store_groupgoods_listview_first;

    private ListView store_groupgoods_listview;

    private GoodsAdapter adapter;

    /**
     * Rows shown by the sub-goods ListView; null until the first row is added or the details reply
     * is parsed. Every adapter built here wraps this same list object, so clearing or refilling it
     * also changes what the current adapter holds.
     */
    private List<GoodsBean> list;

    /**
     * Built on submit as name,price,count entries joined by semicolons, then read by save() on its
     * worker thread.
     */
    private StringBuilder goodsBuilder;

    /**
     * Built on submit as path,caption pairs joined by semicolons, one pair per filled picture
     * slot, then read by save().
     */
    private StringBuilder imageBuilder;

    /**
     * Code of the listing being edited; empty or null means create mode. It is the only value
     * written by onSaveInstanceState, and save() sends it unchanged as the codnum parameter.
     */
    private String codnum;

    /**
     * Server paths for picture slots 1 to 4, set when an upload returns or when details load; a
     * delete sets the slot to an empty string. On submit a slot counts as filled when its path is
     * non-null and non-blank.
     */
    private String picPath1;

    private String picPath2;

    private String picPath3;

    private String picPath4;

    /**
     * Captions for slots 1 to 4, copied from the caption TextViews on submit and paired with the
     * matching path in the image string.
     */
    private String picPathTxt1;

    private String picPathTxt2;

    private String picPathTxt3;

    private String picPathTxt4;

    /**
     * Translucent dialog shown while details load and while a cropped picture uploads; message 1
     * or message 3 cancels it.
     */
    private Dialog dialog;

    private Calendar calendar;

    /**
     * Picture slot (1 to 4) that the current pick, crop, upload or delete applies to. It stays 0
     * until a picture view is tapped, and with 0 an upload or delete changes no slot.
     */
    private int tag = 0;

    /**
     * JPEG bytes of the latest cropped picture, handed to the upload thread through this field.
     */
    private InputStream in;

    /**
     * Form values captured on submit, or filled from the details reply, and read by save() on its
     * worker thread.
     */
    private String title;

    /**
     * Sent as ShopCodnum. Message 11 sets it from sellerCodnum only when that value is non-blank,
     * while the details reply sets it from shopcodnum unconditionally; whichever of the two the
     * handler processes last decides the value.
     */
    private String ShopCodnum;

    private String resume;

    private String starttime;

    private String endtime;

    private String amount;

    private String purchamount;

    private String orgprice;

    private String price;

    private String reorder;

    /**
     * Set to "1" or "0" by the delivery check boxes or by the details reply; null until then, and
     * save() turns null, blank or "null" into "0".
     */
    private String isdelivery;

    /**
     * Set to "1" or "0" by the by_yes and by_no boxes and forced to "0" when delivery is turned
     * off; save() defaults a blank value to "0".
     */
    private String isfs;

    private String postage;

    private String memo;

    /**
     * Position at which message 5 last inserted a blank row.
     */
    private int index = 0;

    // 以下是手机文件相关
    public static final int SELECT_PIC_BY_TACK_PHOTO = 6;//启动相机标识

    public static final int SELECT_PIC_BY_PICK_PHOTO = 7;//启动相册标识

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("goodcodnum", codnum);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.store_groupgoods_add);
        // Shown before anything else so it covers the form while it loads. In create mode it is
        // cancelled at the end of onCreate; in edit mode message 1 cancels it.
        dialog = new Dialog(this, R.style.activity_translucent);
        dialog.setContentView(R.layout.activity_pop_window);
        dialog.show();

        store_groupgoods_back = (ImageView) findViewById(R.id.store_groupgoods_back);
        store_groupgoods_back.setOnClickListener(this);

        store_groupgoods_title = (TextView) findViewById(R.id.store_groupgoods_title);

        store_groupgoods_picture1 = (ImageView) findViewById(R.id.store_groupgoods_picture1);
        store_groupgoods_picture1.setOnClickListener(this);
        store_groupgoods_picture_txt1 = (TextView) findViewById(R.id.store_groupgoods_picture_txt1);

        store_groupgoods_picture2 = (ImageView) findViewById(R.id.store_groupgoods_picture2);
        store_groupgoods_picture2.setOnClickListener(this);
        store_groupgoods_picture_txt2 = (TextView) findViewById(R.id.store_groupgoods_picture_txt2);

        store_groupgoods_picture3 = (ImageView) findViewById(R.id.store_groupgoods_picture3);
        store_groupgoods_picture3.setOnClickListener(this);
        store_groupgoods_picture_txt3 = (TextView) findViewById(R.id.store_groupgoods_picture_txt3);

        store_groupgoods_picture4 = (ImageView) findViewById(R.id.store_groupgoods_picture4);
        store_groupgoods_picture4.setOnClickListener(this);
        store_groupgoods_picture_txt4 = (TextView) findViewById(R.id.store_groupgoods_picture_txt4);

        store_groupgoods_name = (EditText) findViewById(R.id.store_groupgoods_name);
        store_groupgoods_resume = (EditText) findViewById(R.id.store_groupgoods_resume);

        store_groupgoods_starttime = (TextView) findViewById(R.id.store_groupgoods_starttime);
        store_groupgoods_starttime.setOnClickListener(this);
        store_groupgoods_starttime_img = (ImageView) findViewById(R.id.store_groupgoods_starttime_img);
        store_groupgoods_starttime_img.setOnClickListener(this);
        store_groupgoods_endtime = (TextView) findViewById(R.id.store_groupgoods_endtime);
        store_groupgoods_endtime.setOnClickListener(this);
        store_groupgoods_endtime_img = (ImageView) findViewById(R.id.store_groupgoods_endtime_img);
        store_groupgoods_endtime_img.setOnClickListener(this);

        store_groupgoods_listview_first = (TextView) findViewById(R.id.store_groupgoods_listview_first);
        store_groupgoods_listview_first.setOnClickListener(this);
        store_groupgoods_listview = (ListView) findViewById(R.id.store_groupgoods_listview);

        store_groupgoods_amount = (EditText) findViewById(R.id.store_groupgoods_amount);
        store_groupgoods_purchamount = (EditText) findViewById(R.id.store_groupgoods_purchamount);
        store_groupgoods_orgprice = (EditText) findViewById(R.id.store_groupgoods_orgprice);
        store_groupgoods_price = (EditText) findViewById(R.id.store_groupgoods_price);
        store_groupgoods_reorder = (EditText) findViewById(R.id.store_groupgoods_reorder);

        store_groupgoods_yes = (CheckBox) findViewById(R.id.store_groupgoods_yes);
        store_groupgoods_yes.setOnClickListener(this);
        store_groupgoods_no = (CheckBox) findViewById(R.id.store_groupgoods_no);
        store_groupgoods_no.setOnClickListener(this);
        liear_store_groupgoods_by = (LinearLayout) findViewById(R.id.liear_store_groupgoods_by);
        store_groupgoods_by_yes = (CheckBox) findViewById(R.id.store_groupgoods_by_yes);
        store_groupgoods_by_yes.setOnClickListener(this);
        store_groupgoods_by_no = (CheckBox) findViewById(R.id.store_groupgoods_by_no);
        store_groupgoods_by_no.setOnClickListener(this);
        rela_store_groupgoods_yf = (RelativeLayout) findViewById(R.id.rela_store_groupgoods_yf);
        store_groupgoods_yf = (EditText) findViewById(R.id.store_groupgoods_yf);

        store_groupgoods_memo = (EditText) findViewById(R.id.store_groupgoods_memo);
        store_groupgoods_btn = (Button) findViewById(R.id.store_groupgoods_btn);
        store_groupgoods_btn.setOnClickListener(this);

        // A missing userid yields an empty string, which is still sent to the server.
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");

        new Thread(new Runnable() {
            @Override
            public void run() {
                //联网获取数据
                JSONArray jsonArr = HttpUtils
                        .requestMethod(getString(R.string.service) + "GetUserInfoById", "userid",
                                userId);
                // Message 11 carries the raw JSONArray, possibly null, to the handler, which
                // extracts the seller code from it.
                Message message = handler.obtainMessage(11);
                message.obj = jsonArr;
                handler.sendMessage(message);
            }
        }).start();

        // A saved bundle wins over the launch intent, so a recreated screen keeps editing the same
        // listing.
        if (savedInstanceState != null) {
            codnum = savedInstanceState.getString("goodcodnum", codnum);
        } else {
            Bundle bundle = this.getIntent().getExtras();
            // Create mode comes from an empty or missing goodcodnum extra, which gives an empty
            // codnum.
            codnum = bundle.getString("goodcodnum", "");
        }

        // Edit mode relabels the title and the button, then fetches the listing details; the reply
        // arrives as message 1.
        if (codnum != null && !codnum.trim().equals("")) {
            store_groupgoods_title.setText("商品修改");
            store_groupgoods_btn.setText("确认修改");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //联网获取数据
                    JSONArray jsonArr = HttpUtils
                            .requestMethod(getString(R.string.service) + "GetGroupPurchaseDetails",
                                    "codnum", codnum);
                    Message message = handler.obtainMessage(1);
                    message.obj = jsonArr;
                    handler.sendMessage(message);
                }
            }).start();
        }

        // In create mode the dialog closes here; in edit mode it closes once the detail response
        // is handled.
        if (codnum == null || codnum.trim().equals("")) {
            dialog.cancel();
        }
    }

    /**
     * Created by a field initializer, which runs before onCreate, so it already exists when the
     * worker threads post to it. A Handler built without a Looper binds to the looper of the
     * creating thread, here the main thread, so every case may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Details reply: the loading dialog is closed first, then the form is filled. A
                // null reply closes the dialog without the fetch-failure toast, because JSON_JX is
                // not called for null.
                case 1://商品信息
                    dialog.cancel();
                    if (msg.obj != null) {
                        JSON_JX((JSONArray) msg.obj);
                    }
                    break;
                // Posted by the upload thread after the returned path has been stored for its
                // slot; closing the dialog here releases the form again.
                case 3:
                    dialog.cancel();
                    break;
                // Save reply. A null reply is passed on as is, and JSON_JXSaveResult reports it.
                case 4:
                    JSON_JXSaveResult((JSONArray) msg.obj);
                    break;
                // Inserts a blank row right after the row whose position is in msg.obj. With obj
                // 2, index becomes 3 and the new row is the fourth. list.add throws if index is
                // larger than the list size. A new adapter is built over the same list, and the
                // ListView height is then recomputed through Tools.
                case 5:
                    if (msg.obj != null) {
                        GoodsBean goodsBean = new GoodsBean();
                        index = (Integer) msg.obj + 1;//要排序位置
                        list.add(index, goodsBean);
                        adapter = new GoodsAdapter(AddGroupGoods.this, list,
                                store_groupgoods_listview, handler);
                        store_groupgoods_listview.setAdapter(adapter);
                        Tools.setListViewHeightBasedOnChildren(store_groupgoods_listview);
                    }
                    break;
                // Removes the given bean by equality and rebuilds the adapter. When the last row
                // goes, the add-first-row prompt is shown again, while the ListView itself is not
                // hidden.
                case 6:
                    if (msg.obj != null) {
                        list.remove((GoodsBean) msg.obj);
                        adapter = new GoodsAdapter(AddGroupGoods.this, list,
                                store_groupgoods_listview, handler);
                        store_groupgoods_listview.setAdapter(adapter);
                        Tools.setListViewHeightBasedOnChildren(store_groupgoods_listview);
                        if (list.size() == 0) {
                            store_groupgoods_listview_first.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Cases 7 to 10 set the Bitmap in msg.obj as the background of picture slot 1 to 4
                // respectively.
                case 7:
                    if (msg.obj != null) {
                        store_groupgoods_picture1.setBackgroundDrawable(new BitmapDrawable(
                                (Bitmap) msg.obj));
                    }
                    break;
                case 8:
                    if (msg.obj != null) {
                        store_groupgoods_picture2.setBackgroundDrawable(new BitmapDrawable(
                                (Bitmap) msg.obj));
                    }
                    break;
                case 9:
                    if (msg.obj != null) {
                        store_groupgoods_picture3.setBackgroundDrawable(new BitmapDrawable(
                                (Bitmap) msg.obj));
                    }
                    break;
                case 10:
                    if (msg.obj != null) {
                        store_groupgoods_picture4.setBackgroundDrawable(new BitmapDrawable(
                                (Bitmap) msg.obj));
                    }
                    break;
                // User-info reply: only the first object is read. An empty array or a missing
                // sellerCodnum key throws JSONException, and the catch leaves ShopCodnum
                // unchanged. A blank or literal "null" value is ignored too.
                case 11:
                    try {
                        if (msg.obj != null) {
                            JSONObject json = ((JSONArray) msg.obj).getJSONObject(0);
                            if (json != null && json.getString("sellerCodnum") != null &&
                                    !json.getString("sellerCodnum").trim().equals("") &&
                                    !json.getString("sellerCodnum").trim().equals("null")) {
                                ShopCodnum = json.getString("sellerCodnum");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_groupgoods_back:
                AddGroupGoods.this.finish();
                break;
            case R.id.store_groupgoods_picture1:
                tag = 1;
                // A filled slot offers replace or delete, and an empty one goes straight to
                // choosing a source. A literal "null" path counts as empty here.
                if (picPath1 != null && !picPath1.trim().equals("") &&
                        !picPath1.trim().equals("null")) {
                    deleteImage();
                } else {
                    showDialog();
                }
                break;
            case R.id.store_groupgoods_picture2:
                tag = 2;
                if (picPath2 != null && !picPath2.trim().equals("") &&
                        !picPath2.trim().equals("null")) {
                    deleteImage();
                } else {
                    showDialog();
                }
                break;
            case R.id.store_groupgoods_picture3:
                tag = 3;
                if (picPath3 != null && !picPath3.trim().equals("") &&
                        !picPath3.trim().equals("null")) {
                    deleteImage();
                } else {
                    showDialog();
                }
                break;
            case R.id.store_groupgoods_picture4:
                tag = 4;
                if (picPath4 != null && !picPath4.trim().equals("") &&
                        !picPath4.trim().equals("null")) {
                    deleteImage();
                } else {
                    showDialog();
                }
                break;
            case R.id.store_groupgoods_starttime:
                dateTimePickerDialog(store_groupgoods_starttime);
                break;
            // The icon next to a date resets the field to its placeholder text; on submit that
            // placeholder becomes an empty string.
            case R.id.store_groupgoods_starttime_img:
                store_groupgoods_starttime.setText("请选择开始时间");
                break;
            case R.id.store_groupgoods_endtime:
                dateTimePickerDialog(store_groupgoods_endtime);
                break;
            case R.id.store_groupgoods_endtime_img:
                store_groupgoods_endtime.setText("请选择截止时间");
                break;
            // Starts the sub-goods list with one blank row and swaps the prompt for the ListView.
            // Any earlier list object is replaced.
            case R.id.store_groupgoods_listview_first:
                list = new ArrayList<GoodsBean>();
                GoodsBean goodsBean = new GoodsBean();
                list.add(goodsBean);
                adapter = new GoodsAdapter(AddGroupGoods.this, list, store_groupgoods_listview,
                        handler);
                store_groupgoods_listview.setAdapter(adapter);
                store_groupgoods_listview.setVisibility(View.VISIBLE);
                store_groupgoods_listview_first.setVisibility(View.GONE);
                break;
            // The two delivery boxes act as a pair: whatever state the tapped box takes, the other
            // gets the opposite. Turning delivery on checks by_yes, clears by_no and shows the by
            // row. Turning it off forces isfs and the postage text to "0" and hides both the by
            // row and the postage row. setChecked does not fire click listeners, so these calls do
            // not run the by_yes or by_no cases.
            case R.id.store_groupgoods_yes:
                if (((CheckBox) v).isChecked()) {
                    store_groupgoods_no.setChecked(false);
                    isdelivery = "1";
                    store_groupgoods_by_no.setChecked(false);
                    store_groupgoods_by_yes.setChecked(true);
                    liear_store_groupgoods_by.setVisibility(View.VISIBLE);
                } else {
                    store_groupgoods_no.setChecked(true);
                    isdelivery = "0";
                    isfs = "0";
                    store_groupgoods_yf.setText("0");
                    rela_store_groupgoods_yf.setVisibility(View.GONE);
                    liear_store_groupgoods_by.setVisibility(View.GONE);
                }
                break;
            case R.id.store_groupgoods_no:
                if (((CheckBox) v).isChecked()) {
                    store_groupgoods_yes.setChecked(false);
                    isdelivery = "0";
                    isfs = "0";
                    store_groupgoods_yf.setText("0");
                    rela_store_groupgoods_yf.setVisibility(View.GONE);
                    liear_store_groupgoods_by.setVisibility(View.GONE);
                } else {
                    store_groupgoods_yes.setChecked(true);
                    isdelivery = "1";
                    store_groupgoods_by_no.setChecked(false);
                    store_groupgoods_by_yes.setChecked(true);
                    liear_store_groupgoods_by.setVisibility(View.VISIBLE);
                }
                break;
            // by_yes and by_no form the same kind of pair. by_yes checked sets isfs to "1" and
            // hides the postage row. by_no checked sets isfs to "0", resets postage to "0" and
            // shows the postage row so a value can be entered.
            case R.id.store_groupgoods_by_yes:
                if (((CheckBox) v).isChecked()) {
                    isfs = "1";
                    store_groupgoods_by_no.setChecked(false);
                    rela_store_groupgoods_yf.setVisibility(View.GONE);
                } else {
                    isfs = "0";
                    store_groupgoods_yf.setText("0");
                    store_groupgoods_by_no.setChecked(true);
                    rela_store_groupgoods_yf.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.store_groupgoods_by_no:
                if (((CheckBox) v).isChecked()) {
                    isfs = "0";
                    store_groupgoods_yf.setText("0");
                    store_groupgoods_by_yes.setChecked(false);
                    rela_store_groupgoods_yf.setVisibility(View.VISIBLE);
                } else {
                    isfs = "1";
                    store_groupgoods_by_yes.setChecked(true);
                    rela_store_groupgoods_yf.setVisibility(View.GONE);
                }
                break;
            // Submit. The bean list must be non-empty. It is then cleared and rebuilt from the
            // text currently in the row views.
            case R.id.store_groupgoods_btn:
                if (list != null && list.size() != 0) {
                    list.clear();
                    GoodsBean goodsBean2;
                    LinearLayout linear;
                    // getChildCount counts only the row views the ListView currently has laid out.
                    // Each row is cast to LinearLayout and read at child positions 0, 2 and 4 for
                    // name, price and count, so the row layout must keep those positions. The loop
                    // stops at the first row with a blank or "null" name, price or count, and that
                    // row and every row after it are left out.
                    int count = store_groupgoods_listview.getChildCount();
                    for (int i = 0; i < count; i++) {
                        linear = (LinearLayout) store_groupgoods_listview.getChildAt(i);
                        if (linear != null) {
                            goodsBean2 = new GoodsBean();
                            EditText edit_name = (EditText) linear.getChildAt(0);
                            String name = edit_name.getText().toString();
                            if (name == null || name.trim().equals("") ||
                                    name.trim().equals("null")) {
                                break;
                            } else {
                                goodsBean2.setName(name);
                            }
                            EditText edit_price = (EditText) linear.getChildAt(2);
                            String price = edit_price.getText().toString();
                            if (price == null || price.trim().equals("") ||
                                    price.trim().equals("null")) {
                                break;
                            } else {
                                goodsBean2.setPrice(price);
                            }
                            EditText edit_count = (EditText) linear.getChildAt(4);
                            String count2 = edit_count.getText().toString();
                            if (count2 == null || count2.trim().equals("") ||
                                    count2.trim().equals("null")) {
                                break;
                            } else {
                                goodsBean2.setCount(count2);
                            }
                            list.add(goodsBean2);
                        }
                    }
                    // No complete row was found, so the list is reset to one blank row with a
                    // fresh adapter, and a toast asks for at least one item.
                    if (list == null || list.size() == 0) {
                        list = new ArrayList<GoodsBean>();
                        GoodsBean goodsBean1 = new GoodsBean();
                        list.add(goodsBean1);
                        adapter = new GoodsAdapter(AddGroupGoods.this, list,
                                store_groupgoods_listview, handler);
                        store_groupgoods_listview.setAdapter(adapter);
                        Toast.makeText(AddGroupGoods.this, "至少添加一件商品!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Captions are read at submit time, so they pair with whatever paths the
                        // slots hold at that moment.
                        picPathTxt1 = store_groupgoods_picture_txt1.getText().toString();
                        picPathTxt2 = store_groupgoods_picture_txt2.getText().toString();
                        picPathTxt3 = store_groupgoods_picture_txt3.getText().toString();
                        picPathTxt4 = store_groupgoods_picture_txt4.getText().toString();

                        title = store_groupgoods_name.getText().toString();
                        resume = store_groupgoods_resume.getText().toString();
                        starttime = store_groupgoods_starttime.getText().toString();
                        // The placeholder text means no date was chosen, so it is sent as an empty
                        // string.
                        if (starttime != null && starttime.trim().equals("请选择开始时间")) {
                            starttime = "";
                        }
                        endtime = store_groupgoods_endtime.getText().toString();
                        if (endtime != null && endtime.trim().equals("请选择截止时间")) {
                            endtime = "";
                        }
                        amount = store_groupgoods_amount.getText().toString();
                        purchamount = store_groupgoods_purchamount.getText().toString();
                        orgprice = store_groupgoods_orgprice.getText().toString();
                        price = store_groupgoods_price.getText().toString();
                        reorder = store_groupgoods_reorder.getText().toString();
                        postage = store_groupgoods_yf.getText().toString();
                        memo = store_groupgoods_memo.getText().toString();
                        // Checks run in the order title, stock amount, group price, original
                        // price. The first empty one shows its error and nothing is sent. Other
                        // fields may be empty.
                        if (title == null || title.trim().equals("")) {
                            store_groupgoods_name.setError("团购标题不能为空!");
                        } else if (amount == null || amount.trim().equals("")) {
                            store_groupgoods_amount.setError("库存不能为空!");
                        } else if (price == null || price.trim().equals("")) {
                            Toast.makeText(AddGroupGoods.this, "团购价格不能为空!", Toast.LENGTH_SHORT).show();
                        } else if (orgprice == null || orgprice.trim().equals("")) {
                            Toast.makeText(AddGroupGoods.this, "团购原价不能为空!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Rows with a blank name are skipped. Each kept row adds
                            // name,price,count followed by a semicolon, and the trailing semicolon
                            // is then dropped: rows A,10,2 and B,5,1 give "A,10,2;B,5,1".
                            goodsBuilder = new StringBuilder();
                            for (int k = 0; k < list.size(); k++) {
                                GoodsBean goods = list.get(k);
                                if (goods != null && goods.getName() != null &&
                                        !goods.getName().trim().equals("")) {
                                    goodsBuilder.append(goods.getName()).append(",")
                                            .append(goods.getPrice()).append(",")
                                            .append(goods.getCount()).append(";");
                                }
                            }
                            if (goodsBuilder != null && goodsBuilder.length() > 0) {
                                goodsBuilder = goodsBuilder
                                        .deleteCharAt(goodsBuilder.length() - 1);
                            }
                            // Filled slots are joined in slot order as path,caption with a
                            // semicolon between pairs, so empty slots leave no gap. Slot 2 with
                            // path p2 and caption c2 plus slot 4 with path p4 and an empty caption
                            // give "p2,c2;p4,".
                            imageBuilder = new StringBuilder();
                            if (picPath1 != null && !picPath1.trim().equals("")) {
                                imageBuilder.append(picPath1).append(",").append(picPathTxt1);
                            }
                            if (picPath2 != null && !picPath2.trim().equals("")) {
                                if (imageBuilder.length() > 0) {
                                    imageBuilder.append(";").append(picPath2).append(",")
                                            .append(picPathTxt2);
                                } else {
                                    imageBuilder.append(picPath2).append(",").append(picPathTxt2);
                                }
                            }
                            if (picPath3 != null && !picPath3.trim().equals("")) {
                                if (imageBuilder.length() > 0) {
                                    imageBuilder.append(";").append(picPath3).append(",")
                                            .append(picPathTxt3);
                                } else {
                                    imageBuilder.append(picPath3).append(",").append(picPathTxt3);
                                }
                            }
                            if (picPath4 != null && !picPath4.trim().equals("")) {
                                if (imageBuilder.length() > 0) {
                                    imageBuilder.append(";").append(picPath4).append(",")
                                            .append(picPathTxt4);
                                } else {
                                    imageBuilder.append(picPath4).append(",").append(picPathTxt4);
                                }
                            }
                            // At least one filled slot is required before save() runs.
                            if (imageBuilder.length() == 0) {
                                Toast.makeText(AddGroupGoods.this, "至少上传一张图片!",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                save();
                            }
                        }
                    }
                } else {
                    Toast.makeText(AddGroupGoods.this, "至少添加一件商品!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends every captured value from a worker thread to AddGroupPurchase, the same endpoint for
     * create and edit, with codnum empty when creating. It reads fields that onClick sets just
     * before on the main thread, so it must only run after those fields are filled. The reply,
     * possibly null, goes to the handler as message 4.
     */
    private void save() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("codnum", codnum);
                params.put("ShopCodnum", ShopCodnum);
                params.put("title", title);
                params.put("resume", resume);
                params.put("starttime", starttime);
                params.put("endtime", endtime);
                params.put("amount", amount);
                params.put("purchamount", purchamount);
                params.put("orgprice", orgprice);
                params.put("price", price);
                params.put("reorder", reorder);
                // Blank delivery flags and postage default to "0", and the default is also written
                // back into the field.
                if (isdelivery == null || isdelivery.trim().equals("") ||
                        isdelivery.trim().equals("null")) {
                    isdelivery = "0";
                }
                params.put("isdelivery", isdelivery);
                if (isfs == null || isfs.trim().equals("") || isfs.trim().equals("null")) {
                    isfs = "0";
                }
                params.put("isfs", isfs);
                if (postage == null || postage.trim().equals("") || postage.trim().equals("null")) {
                    postage = "0";
                }
                params.put("postage", postage);
                params.put("memo", memo);
                params.put("goods", goodsBuilder.toString());
                params.put("image", imageBuilder.toString());

                JSONArray jsonArr = HttpUtils
                        .requestMethod(getString(R.string.service) + "AddGroupPurchase", params);
                Message message = handler.obtainMessage(4, jsonArr);
                handler.sendMessage(message);
            }
        }).start();
    }

    private void JSON_JX(JSONArray jsonArr) {
        // Fills the form from the first object of the details reply. Each getString throws
        // JSONException when its key is missing; the catch then ends parsing, so the fields after
        // that key keep their previous values. Blank and literal "null" values are still stored in
        // the fields but are not shown.
        try {
            if (jsonArr == null || jsonArr.length() <= 0) {
                Toast.makeText(AddGroupGoods.this, "数据获取失败!", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject json = (JSONObject) jsonArr.get(0);
                if (json != null) {
                    codnum = json.getString("codnum");
                    ShopCodnum = json.getString("shopcodnum");
                    title = json.getString("title");
                    if (title != null && !title.trim().equals("") &&
                            !title.trim().equals("null")) {
                        store_groupgoods_name.setText(title);
                    }
                    resume = json.getString("resume");
                    if (resume != null && !resume.trim().equals("") &&
                            !resume.trim().equals("null")) {
                        store_groupgoods_resume.setText(resume);
                    }
                    starttime = json.getString("starttime");
                    if (starttime != null && !starttime.trim().equals("") &&
                            !starttime.trim().equals("null")) {
                        store_groupgoods_starttime.setText(starttime);
                    }
                    endtime = json.getString("endtime");
                    if (endtime != null && !endtime.trim().equals("") &&
                            !endtime.trim().equals("null")) {
                        store_groupgoods_endtime.setText(endtime);
                    }
                    amount = json.getString("amount");
                    if (amount != null && !amount.trim().equals("") &&
                            !amount.trim().equals("null")) {
                        store_groupgoods_amount.setText(amount);
                    }
                    purchamount = json.getString("purchamount");
                    if (purchamount != null && !purchamount.trim().equals("") &&
                            !purchamount.trim().equals("null")) {
                        store_groupgoods_purchamount.setText(purchamount);
                    }
                    orgprice = json.getString("orgprice");
                    if (orgprice != null && !orgprice.trim().equals("") &&
                            !orgprice.trim().equals("null")) {
                        store_groupgoods_orgprice.setText(orgprice);
                    }
                    price = json.getString("price");
                    if (price != null && !price.trim().equals("") &&
                            !price.trim().equals("null")) {
                        store_groupgoods_price.setText(price);
                    }
                    reorder = json.getString("reorder");
                    if (reorder != null && !reorder.trim().equals("") &&
                            !reorder.trim().equals("null")) {
                        store_groupgoods_reorder.setText(reorder);
                    }
                    isdelivery = json.getString("isdelivery");
                    isfs = json.getString("isfs");
                    postage = json.getString("postage");
                    // With delivery "1" and isfs other than "1", the by row is shown with by_no
                    // checked, and the postage row is shown when a postage value is present. With
                    // delivery off, or with isfs "1", no row visibility changes here.
                    if (isdelivery != null && isdelivery.trim().equals("1")) {
                        store_groupgoods_yes.setChecked(true);
                        store_groupgoods_no.setChecked(false);
                        if (isfs != null && !isfs.trim().equals("1")) {
                            liear_store_groupgoods_by.setVisibility(View.VISIBLE);
                            store_groupgoods_by_yes.setChecked(false);
                            store_groupgoods_by_no.setChecked(true);
                            if (postage != null && !postage.trim().equals("") &&
                                    !postage.trim().equals("null")) {
                                rela_store_groupgoods_yf.setVisibility(View.VISIBLE);
                                store_groupgoods_yf.setText(postage);
                            }
                        }
                    }
                    // The postage text is filled whenever a value is present, even when its row
                    // stays hidden.
                    if (postage != null && !postage.trim().equals("") &&
                            !postage.trim().equals("null")) {
                        store_groupgoods_yf.setText(postage);
                    }
                    memo = json.getString("memo");
                    if (memo != null && !memo.trim().equals("") && !memo.trim().equals("null")) {
                        // memo is parsed as HTML before display, so tags in the stored text are
                        // rendered rather than shown literally.
                        store_groupgoods_memo.setText(Html.fromHtml(memo));
                    }
                    // Uses the format save() writes. In "A,10,2;B,,1" the second entry splits into
                    // B, an empty piece and 1, so continue skips the price and leaves it unset.
                    // String.split drops trailing empty pieces, so "C,5," gives only a name and a
                    // price. Every non-blank entry adds a bean, even when all its pieces are
                    // blank.
                    String goods = json.getString("goods");
                    if (goods != null && !goods.trim().equals("") && !goods.trim().equals("null")) {
                        list = new ArrayList<GoodsBean>();
                        String[] goodsArr = goods.split(";");
                        for (int i = 0; i < goodsArr.length; i++) {
                            String goodInfo = goodsArr[i];
                            if (goodInfo != null && !goodInfo.trim().equals("") &&
                                    !goodInfo.trim().equals("null")) {
                                String[] goodsInfoArr = goodInfo.trim().split(",");
                                GoodsBean goodsBean = new GoodsBean();
                                for (int j = 0; j < goodsInfoArr.length; j++) {
                                    if (j == 0) {
                                        if (goodsInfoArr[0] == null ||
                                                goodsInfoArr[0].trim().equals("") ||
                                                goodsInfoArr[0].trim().equals("null")) {
                                            continue;
                                        } else {
                                            goodsBean.setName(goodsInfoArr[0].trim());
                                        }
                                    }
                                    if (j == 1) {
                                        if (goodsInfoArr[1] == null ||
                                                goodsInfoArr[1].trim().equals("") ||
                                                goodsInfoArr[1].trim().equals("null")) {
                                            continue;
                                        } else {
                                            goodsBean.setPrice(goodsInfoArr[1].trim());
                                        }
                                    }
                                    if (j == 2) {
                                        if (goodsInfoArr[2] == null ||
                                                goodsInfoArr[2].trim().equals("") ||
                                                goodsInfoArr[2].trim().equals("null")) {
                                            continue;
                                        } else {
                                            goodsBean.setCount(goodsInfoArr[2].trim());
                                        }
                                    }
                                }
                                list.add(goodsBean);
                            }
                        }
                        // The prompt is swapped for the ListView only when at least one bean was
                        // parsed.
                        if (list.size() > 0) {
                            adapter = new GoodsAdapter(AddGroupGoods.this, list,
                                    store_groupgoods_listview, handler);
                            store_groupgoods_listview.setAdapter(adapter);
                            store_groupgoods_listview.setVisibility(View.VISIBLE);
                            store_groupgoods_listview_first.setVisibility(View.GONE);
                            Tools.setListViewHeightBasedOnChildren(store_groupgoods_listview);
                        }
                    }

                    // The image string holds path,caption pairs separated by semicolons, in slot
                    // order. A blank or "null" value ends the method here. Only the first four
                    // entries are used.
                    String image = json.getString("image");
                    if (image == null || image.trim().equals("") || image.trim().equals("null")) {
                        return;
                    }
                    String[] imageArr = image.split(";");
                    for (int i = 0; i < imageArr.length; i++) {
                        // Entry i fills slot i+1. The path is stored and loaded into the ImageView
                        // through setPicture, and the caption goes to the caption TextView. A
                        // blank path leaves the slot's path unchanged, while its caption can still
                        // be set.
                        if (i == 0) {
                            String[] imageInfo = imageArr[0].trim().split(",");
                            for (int j = 0; j < imageInfo.length; j++) {
                                if (j == 0) {
                                    if (imageInfo[0] == null || imageInfo[0].trim().equals("") ||
                                            imageInfo[0].trim().equals("null")) {
                                        continue;
                                    } else {
                                        picPath1 = imageInfo[0].trim();
                                        setPicture(store_groupgoods_picture1, picPath1);
                                    }
                                } else if (j == 1) {
                                    if (imageInfo[1] == null || imageInfo[1].trim().equals("") ||
                                            imageInfo[1].trim().equals("null")) {
                                        continue;
                                    } else {
                                        picPathTxt1 = imageInfo[1].trim();
                                        store_groupgoods_picture_txt1.setText(picPathTxt1);
                                    }
                                }
                            }
                        } else if (i == 1) {
                            String[] imageInfo = imageArr[1].trim().split(",");
                            for (int j = 0; j < imageInfo.length; j++) {
                                if (j == 0) {
                                    if (imageInfo[0] == null || imageInfo[0].trim().equals("") ||
                                            imageInfo[0].trim().equals("null")) {
                                        continue;
                                    } else {
                                        picPath2 = imageInfo[0].trim();
                                        setPicture(store_groupgoods_picture2, picPath2);
                                    }
                                } else if (j == 1) {
                                    if (imageInfo[1] == null || imageInfo[1].trim().equals("") ||
                                            imageInfo[1].trim().equals("null")) {
                                        continue;
                                    } else {
                                        picPathTxt2 = imageInfo[1].trim();
                                        store_groupgoods_picture_txt2.setText(picPathTxt2);
                                    }
                                }
                            }
                        } else if (i == 2) {
                            String[] imageInfo = imageArr[2].trim().split(",");
                            for (int j = 0; j < imageInfo.length; j++) {
                                if (j == 0) {
                                    if (imageInfo[0] == null || imageInfo[0].trim().equals("") ||
                                            imageInfo[0].trim().equals("null")) {
                                        continue;
                                    } else {
                                        picPath3 = imageInfo[0].trim();
                                        setPicture(store_groupgoods_picture3, picPath3);
                                    }
                                } else if (j == 1) {
                                    if (imageInfo[1] == null || imageInfo[1].trim().equals("") ||
                                            imageInfo[1].trim().equals("null")) {
                                        continue;
                                    } else {
                                        picPathTxt3 = imageInfo[1].trim();
                                        store_groupgoods_picture_txt3.setText(picPathTxt3);
                                    }
                                }
                            }
                        } else if (i == 3) {
                            String[] imageInfo = imageArr[3].trim().split(",");
                            for (int j = 0; j < imageInfo.length; j++) {
                                if (j == 0) {
                                    if (imageInfo[0] == null || imageInfo[0].trim().equals("") ||
                                            imageInfo[0].trim().equals("null")) {
                                        continue;
                                    } else {
                                        picPath4 = imageInfo[0].trim();
                                        setPicture(store_groupgoods_picture4, picPath4);
                                    }
                                } else if (j == 1) {
                                    if (imageInfo[1] == null || imageInfo[1].trim().equals("") ||
                                            imageInfo[1].trim().equals("null")) {
                                        continue;
                                    } else {
                                        picPathTxt4 = imageInfo[1].trim();
                                        store_groupgoods_picture_txt4.setText(picPathTxt4);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A reply whose first object has tag "1" shows the server's msg and closes the screen. Any
     * other tag shows a generic failure toast and keeps the form open, and a null or empty reply
     * shows a failure toast. A missing tag or msg key throws JSONException, which is only printed.
     * The local tag hides the slot field of the same name.
     */
    private void JSON_JXSaveResult(JSONArray jsonArr) {
        if (jsonArr == null || jsonArr.length() <= 0) {
            Toast.makeText(AddGroupGoods.this, "操作失败!null", Toast.LENGTH_SHORT).show();
        } else {
            try {
                String tag = ((JSONObject) jsonArr.get(0)).getString("tag");
                if (tag != null && tag.trim().equals("1")) {
                    Toast.makeText(AddGroupGoods.this, ((JSONObject) jsonArr.get(0)).getString("msg"),
                            Toast.LENGTH_SHORT).show();
                    AddGroupGoods.this.finish();
                } else {
                    Toast.makeText(AddGroupGoods.this, "操作失败!", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks whether to replace or delete the picture in the slot held by tag. Replace opens the
     * source chooser for the same slot. Delete sets that slot's path to an empty string, so save()
     * skips it, and restores the add placeholder; the caption text is left as it is.
     */
    private void deleteImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("删除或是替换图片?");
        builder.setPositiveButton("替换", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                showDialog();
                dialog.cancel();
            }

        }).setNeutralButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (tag == 1) {
                    picPath1 = "";
                    store_groupgoods_picture1.setBackgroundResource(R.drawable.take_photo_add_1);
                } else if (tag == 2) {
                    picPath2 = "";
                    store_groupgoods_picture2.setBackgroundResource(R.drawable.take_photo_add_1);
                } else if (tag == 3) {
                    picPath3 = "";
                    store_groupgoods_picture3.setBackgroundResource(R.drawable.take_photo_add_1);
                } else if (tag == 4) {
                    picPath4 = "";
                    store_groupgoods_picture4.setBackgroundResource(R.drawable.take_photo_add_1);
                }
                dialog.cancel();
            }
        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).create();
        builder.show();
    }

    /**
     * Offers the camera (request 2) or the gallery (request 1). Both results go through
     * startPhotoZoom, so every picture is cropped before upload.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片出处");
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //调用相机拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its full image to a fixed file on external storage.
                // onActivityResult case 2 reopens the same file by name, so both places must use
                // the same name, and each capture overwrites the previous one.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                        .fromFile(new File(Environment.getExternalStorageDirectory(),
                                "temp_20150824.jpg")));
                startActivityForResult(intent, 2);
            }
        }).setNeutralButton("相册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // Request 1; the chosen image's content URI comes back in the result data.
                startActivityForResult(intent, 1);
            }
        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
        builder.show();
    }

    /**
     * Starts the crop action with a 4:3 frame scaled to 400 by 300 pixels. return-data true asks
     * for the cropped bitmap under the data extra, which case 3 of onActivityResult reads; the
     * result comes back as request 3.
     */
    @SuppressWarnings("deprecation") public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Results other than RESULT_OK are ignored. Requests 1 and 2 both lead to a crop, and request
     * 3 shows the cropped bitmap in the current slot and uploads it.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Gallery result: the picked image's URI is passed on to the crop.
                    startPhotoZoom(data.getData());
                    break;
                case 2:
                    // Camera result: the image is read back from the fixed file the camera wrote
                    // to, since the capture intent set that file as its output.
                    File temp = new File(
                            Environment.getExternalStorageDirectory() + "/temp_20150824.jpg");
                    startPhotoZoom(Uri.fromFile(temp));
                    break;
                case 3:
                    // This dialog stays up until the upload thread posts message 3, which cancels
                    // it. A crop result without a bitmap cancels it at once.
                    dialog.show();
                    // When the data intent, its extras or the bitmap is missing, the dialog is
                    // cancelled and no slot changes.
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap photo = extras.getParcelable("data");
                            if (photo == null) {
                                dialog.cancel();
                                break;
                            }
                            Drawable drawable = null;
                            // The bitmap is compressed to JPEG at quality 100 in memory and
                            // exposed through the in field for the upload thread.
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            in = new ByteArrayInputStream(baos.toByteArray());

                            // The upload thread reads in and tag when it runs, not when it is
                            // created. The slot's path is set only after the upload returns, so
                            // until message 3 closes the dialog save() would still see the slot's
                            // previous path. The returned value is stored as it is.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String picPath = UploadFile
                                            .uploadFile(getString(R.string.service) + "ReturnPhoto",
                                                    in);
                                    if (tag == 1) {
                                        picPath1 = picPath;
                                    } else if (tag == 2) {
                                        picPath2 = picPath;
                                    } else if (tag == 3) {
                                        picPath3 = picPath;
                                    } else if (tag == 4) {
                                        picPath4 = picPath;
                                    }
                                    Message message = handler.obtainMessage(3);
                                    handler.sendMessage(message);
                                }
                            }).start();

                            // The preview comes from the local bitmap at once, without waiting for
                            // the upload; photo is known to be non-null here because of the
                            // earlier check.
                            if (photo != null) {
                                drawable = new BitmapDrawable(photo);
                                if (tag == 1) {
                                    store_groupgoods_picture1.setBackgroundDrawable(drawable);
                                } else if (tag == 2) {
                                    store_groupgoods_picture2.setBackgroundDrawable(drawable);
                                } else if (tag == 3) {
                                    store_groupgoods_picture3.setBackgroundDrawable(drawable);
                                } else if (tag == 4) {
                                    store_groupgoods_picture4.setBackgroundDrawable(drawable);
                                }
                            }
                        } else {
                            dialog.cancel();
                        }
                    } else {
                        dialog.cancel();
                    }
                    break;
                default:
                    break;
            }

        }
        // The superclass is called for every result, after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Picks a date only, starting at today's date, and writes it into textView as year-month-day
     * with month and day padded to two digits. monthOfYear is zero-based, so 2 becomes month 3 and
     * is written 03; day 7 is written 07, day 12 stays 12.
     */
    public void dateTimePickerDialog(final TextView textView) {
        calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                    int dayOfMonth) {
                        int month = monthOfYear + 1;
                        textView.setText(new StringBuilder().append(year).append("-")
                                .append(month < 10 ? "0" + month : month).append("-")
                                .append(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. displayedImages is
     * static and synchronized, so every listener instance shares it and several threads may use
     * it; it only grows, so a given URI fades in once per process.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

    /**
     * Loads the servicePictrue resource string plus imageUrl into imageView through the shared
     * Tools.imageLoader. Stub, empty-URI and error drawables cover loading and failure, images are
     * cached in memory and on disc, and a RoundedBitmapDisplayer with radius 0 keeps square
     * corners. A new listener is made for each call, but its record of shown URIs is shared.
     */
    private void setPicture(ImageView imageView, final String imageUrl) {
        AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(0)).build();
        Tools.imageLoader.displayImage(getString(R.string.servicePictrue) + imageUrl, imageView,
                options, animateFirstListener);
    }

}
