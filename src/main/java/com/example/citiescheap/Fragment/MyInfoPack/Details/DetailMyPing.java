/*
 * Shows one of the user's reviews in detail. onCreateView inflates the layout and takes a
 * MyPingLunBean from the saved state when the fragment is being recreated, or else from its
 * arguments, both under the key "bean". It then fills the text views, a star image and a goods
 * picture from that bean. onSaveInstanceState writes the same bean back under that key, so a
 * recreated fragment takes the saved-state branch and shows the same review. The picture is
 * fetched through the shared image loader held in Tools.
 */
package com.example.citiescheap.Fragment.MyInfoPack.Details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.citiescheap.Bean.MyPingLunBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DetailMyPing extends Fragment {
    /**
     * The review being shown. It is set in onCreateView and written out again in
     * onSaveInstanceState, and both reads cast it from getSerializable.
     */
    private MyPingLunBean bean;
    private TextView Text_Detail_MyPing_Detail;
    private TextView Text_Detail_MyPing_GoodsName;
    private TextView Text_Detail_MyPing_GoodsPrice;
    private TextView Text_Detail_MyPing_GoodsNum;
    private ImageView Text_Detail_MyPing_PingJi;
    private TextView Text_Detail_MyPing_PingTime;
    private TextView Text_Detail_MyPing_PingContent;
    private ImageView Imag_Detail_MyPing_Goods;
    private DisplayImageOptions options;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_myping_itemdetail, null);
        // Saved state is checked first, so after recreation the bean from onSaveInstanceState is
        // used. On first creation the caller must have supplied arguments with a "bean" entry,
        // because the result of getArguments is used without a check.
        if (savedInstanceState != null) {
            bean=   (MyPingLunBean) savedInstanceState.getSerializable("bean");
        } else {
            Bundle bundle =   getArguments();
             bean = (MyPingLunBean) bundle.getSerializable("bean");
        }
        Text_Detail_MyPing_Detail = (TextView)view.findViewById(R.id.Text_Detail_MyPing_Detail);
        Text_Detail_MyPing_GoodsName = (TextView)view.findViewById(R.id.Text_Detail_MyPing_GoodsName);
        Text_Detail_MyPing_GoodsPrice = (TextView)view.findViewById(R.id.Text_Detail_MyPing_GoodsPrice);
        Text_Detail_MyPing_GoodsNum = (TextView)view.findViewById(R.id.Text_Detail_MyPing_GoodsNum);
        Text_Detail_MyPing_PingJi = (ImageView)view.findViewById(R.id.Text_Detail_MyPing_PingJi);
        Text_Detail_MyPing_PingTime = (TextView)view.findViewById(R.id.Text_Detail_MyPing_PingTime);
        Text_Detail_MyPing_PingContent = (TextView)view.findViewById(R.id.Text_Detail_MyPing_PingContent);
        Imag_Detail_MyPing_Goods = (ImageView)view.findViewById(R.id.Imag_Detail_MyPing_Goods);
        // Both the header text and the goods name text get the goods name.
        Text_Detail_MyPing_Detail.setText(bean.getGoodsName());
        Text_Detail_MyPing_GoodsName.setText(bean.getGoodsName());
        Text_Detail_MyPing_GoodsPrice.setText(bean.getGoodsPrice());
        Text_Detail_MyPing_GoodsNum.setText(bean.getGoodsNum());
        // The rating string chooses one of six star drawables. Only the exact strings "0" to "5"
        // match, so a value such as "3.5" or " 3" leaves the layout's default background. equals
        // is called on getGoodsPingJi's result, so that value must not be null.
        if (bean.getGoodsPingJi().equals("0")) {
            Text_Detail_MyPing_PingJi.setBackgroundResource(R.drawable.ping_xing_0);
        }else if(bean.getGoodsPingJi().equals("1")){
            Text_Detail_MyPing_PingJi.setBackgroundResource(R.drawable.ping_xing_1);
        }else if(bean.getGoodsPingJi().equals("2")){
            Text_Detail_MyPing_PingJi.setBackgroundResource(R.drawable.ping_xing_2);
        }else if(bean.getGoodsPingJi().equals("3")){
            Text_Detail_MyPing_PingJi.setBackgroundResource(R.drawable.ping_xing_3);
        }else if(bean.getGoodsPingJi().equals("4")){
            Text_Detail_MyPing_PingJi.setBackgroundResource(R.drawable.ping_xing_4);
        }else if(bean.getGoodsPingJi().equals("5")){
            Text_Detail_MyPing_PingJi.setBackgroundResource(R.drawable.ping_xing_5);
        }
        Text_Detail_MyPing_PingTime.setText(bean.getGoodsPingTime());
        Text_Detail_MyPing_PingContent.setText(bean.getGoodsPingCon());
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0，即不做圆角
                .build(); // 创建配置过得DisplayImageOption对象
        // A picture is requested only when the stored name is non-null, is not the literal text
        // "null" and is not empty. The URL is the servicePictrue string resource with the name
        // appended, for example that prefix followed by "a.jpg". In the other cases the image view
        // keeps whatever the layout gives it.
        if (bean.getGoodsPicture() !=null && !bean.getGoodsPicture().equals("null")&&!bean.getGoodsPicture().equals("")) {
            Tools.imageLoader.displayImage(getString(R.string.servicePictrue)+bean.getGoodsPicture(), Imag_Detail_MyPing_Goods,options);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Putting the bean into outState keeps it with the fragment's state, where the
        // savedInstanceState branch of onCreateView reads it back.
        outState.putSerializable("bean", bean);
        super.onSaveInstanceState(outState);
    }

}
