/*
 * Shows one group-buy order, passed in the arguments under "bean". It fills text views with the
 * order number, order and pay times, status, sort, receipt flag, courier and tracking number, and
 * lists the order's goods through MyOrderGoodsAdapter using image options built here. Tapping a
 * goods row opens GroupGoodsDetailsActivity for that item. Of the two header images, the back
 * image pops the fragment back stack and the other opens a share dialog through toMyShared.
 */
package com.example.citiescheap.Fragment.MyInfoPack.Details;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.citiescheap.Activity.GroupGoodsDetailsActivity;
import com.example.citiescheap.Adapter.MyOrderGoodsAdapter;
import com.example.citiescheap.Bean.myinfo_MyGroupsBean;
import com.example.citiescheap.Bean.orderGoodsBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.example.citiescheap.Utils.toMyShared;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DetailsRecord extends Fragment implements View.OnClickListener {
    /**
     * The order read from the arguments. It is not written to instance state; on recreation it is
     * read from the fragment's arguments again, since the framework keeps those.
     */
    private myinfo_MyGroupsBean bean;
    private DisplayImageOptions options;
    private ListView List_Detail_MyGroup_Recode_Goods;

    private TextView Text_Detail_ZhiFu_orderNo;
    private TextView Text_Detail_ZhiFu_orderTime;
    private TextView Text_Detail_ZhiFu_payTime;
    private TextView Text_Detail_ZhiFu_Sate;
    private TextView Text_Detail_ZhiFu_Sort;
    private TextView Text_Detail_ZhiFu_isreceipt;
    private ImageView Imag_Details_Record_back;
    private ImageView Imag_Details_Record_remove;
    private TextView Text_Detail_ZhiFu_Express;
    private TextView Text_Detail_ZhiFu_ExpressNo;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.details_fragment_record, null);
        // The options are built before the adapter is created, because the adapter receives them
        // for drawing the goods images.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0，即不做圆角
                .build(); // 创建配置过得DisplayImageOption对象
        List_Detail_MyGroup_Recode_Goods = (ListView)view.findViewById(R.id.List_Detail_MyGroup_Recode_Goods);
        Imag_Details_Record_back = (ImageView)view.findViewById(R.id.Imag_Details_Record_back);
        Imag_Details_Record_remove = (ImageView)view.findViewById(R.id.Imag_Details_Record_remove);
        // Both header images share this fragment as their listener, and onClick tells them apart
        // by view id.
        Imag_Details_Record_back.setOnClickListener(this);
        Imag_Details_Record_remove.setOnClickListener(this);
        Text_Detail_ZhiFu_orderNo= (TextView)view.findViewById(R.id.Text_Detail_ZhiFu_orderNo);
        Text_Detail_ZhiFu_orderTime= (TextView)view.findViewById(R.id.Text_Detail_ZhiFu_orderTime);
        Text_Detail_ZhiFu_payTime= (TextView)view.findViewById(R.id.Text_Detail_ZhiFu_payTime);
        Text_Detail_ZhiFu_Sate= (TextView)view.findViewById(R.id.Text_Detail_ZhiFu_Sate);
        Text_Detail_ZhiFu_Sort= (TextView)view.findViewById(R.id.Text_Detail_ZhiFu_Sort);
        Text_Detail_ZhiFu_isreceipt= (TextView)view.findViewById(R.id.Text_Detail_ZhiFu_isreceipt);
        Text_Detail_ZhiFu_Express= (TextView)view.findViewById(R.id.Text_Detail_ZhiFu_Express);
        Text_Detail_ZhiFu_ExpressNo= (TextView)view.findViewById(R.id.Text_Detail_ZhiFu_ExpressNo);
        // The caller must set arguments holding a myinfo_MyGroupsBean under "bean". There is no
        // saved-state branch here, and the bundle is used without a null check.
        Bundle bundle = getArguments();
        bean= (myinfo_MyGroupsBean) bundle.getSerializable("bean");
        Text_Detail_ZhiFu_orderNo.setText(bean.getOrderNum());
        Text_Detail_ZhiFu_orderTime.setText(bean.getOrderTime());
        Text_Detail_ZhiFu_payTime.setText(bean.getPayTime());
        Text_Detail_ZhiFu_Sate.setText(bean.getOrderTag());
        Text_Detail_ZhiFu_Sort.setText(bean.getOrderSort());
        Text_Detail_ZhiFu_isreceipt.setText(bean.getIsreceipt());
        Text_Detail_ZhiFu_Express.setText(bean.getExpress());
        Text_Detail_ZhiFu_ExpressNo.setText(bean.getExpressNo());
        // The adapter gets the order's own goods list, and the click handler below indexes into
        // that same list.
        MyOrderGoodsAdapter adapter=new MyOrderGoodsAdapter(getActivity(),bean.getOrdgoodslist(),options);
        List_Detail_MyGroup_Recode_Goods.setAdapter(adapter);
        // This is called only after the adapter is attached, so it sees the list with its goods
        // rows.
        Tools.setListViewHeightBasedOnChildren(List_Detail_MyGroup_Recode_Goods);
        List_Detail_MyGroup_Recode_Goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GroupGoodsDetailsActivity.class);
                // position indexes the list handed to the adapter, so row n opens goods n of this
                // order, identified by its code number. The "typeT" value "1" and the
                // "isGoodsList" value 1 are fixed extras sent with every click.
                intent.putExtra("goodsID", bean.getOrdgoodslist().get(position).getOrdergoodsCodnum());
                intent.putExtra("typeT", "1");
                intent.putExtra("isGoodsList", 1);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Imag_Details_Record_back:
                // Returns to the previous screen by popping the back stack. If the stack is empty,
                // nothing is popped and this fragment stays.
                getFragmentManager().popBackStack();
                break;
            case R.id.Imag_Details_Record_remove:

                // The share call uses only fixed title, link, description, comment and image
                // values. Nothing from the order bean is included.
                toMyShared.showShare( getActivity(),"示例商城","www.shop.example","示例商城综合生活服务平台”以移动生活服务对于用户需求满足为依托，通过移动互联网的发展，将用户与各类服务商连接起来，提供最适合用户的多类“最后一公里”生活服务。", "www.shop.example","赞赞赞！","http://203.0.113.10:8888/image/shop.png");

                break;
        }

    }
}
