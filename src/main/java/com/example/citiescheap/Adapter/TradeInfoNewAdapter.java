/*
 * Feeds a list view with trade entries, filling each row with title, per-person price, brief,
 * address, distance and a remote picture. Rows are inflated only when no recycled view is passed
 * in, and a ViewHolder kept in the view's tag saves the view lookups on reuse. Tapping a row's
 * address block opens AddessTradeOne with that entry's coordinates, type, id and industry type.
 * The screen is started through whichever activity the constructor received, otherwise through the
 * context. Pictures go through the shared Tools image loader, and a listener fades each URI in
 * only the first time it loads.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.citiescheap.Activity.AddessTradeOne;
import com.example.citiescheap.Activity.FirstShoppingActivity;
import com.example.citiescheap.Activity.ThemeHuoDongActivity;
import com.example.citiescheap.Bean.TradeListBean;
import com.example.citiescheap.R;
import com.example.citiescheap.Utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TradeInfoNewAdapter extends BaseAdapter {

    private Context context;
    private List<TradeListBean> list;
    private DisplayImageOptions options;
    /**
     * One listener per adapter, but the set of URIs it has already shown is static, so it is
     * shared by every instance of this adapter.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * At most one of activity and activity2 is set, by the matching constructor; the Context
     * constructor leaves both null.
     */
    private ThemeHuoDongActivity activity;
    private FirstShoppingActivity activity2;

    /**
     * The list is held by reference, not copied, so the caller's later changes show up on the next
     * bind.
     */
    public TradeInfoNewAdapter(Context context, List<TradeListBean> list,DisplayImageOptions options){
        this.context=context;
        this.list=list;
        this.options=options;
    }
    public TradeInfoNewAdapter(FirstShoppingActivity activity2, List<TradeListBean> list,DisplayImageOptions options){
        this.activity2=activity2;
        // The application context is used only for inflating rows, reading strings and loading
        // images; starting screens goes through activity2.
        this.context=activity2.getApplicationContext();
        this.list=list;
        this.options=options;
    }
    public TradeInfoNewAdapter(ThemeHuoDongActivity activity, List<TradeListBean> list,DisplayImageOptions options){
        this.activity=activity;
        this.context=activity.getApplicationContext();
        this.list=list;
        this.options=options;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The item id is just the position, so it does not stay tied to an entry when the list
        // changes.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        final ViewHolder holder;
        if(null == convertview){
            // The view and holder are created together and the holder goes into the tag, so a
            // recycled view always carries its holder.
            convertview = LayoutInflater.from(context).inflate(R.layout.view_trade_info_list, null);
            holder = new ViewHolder();
            convertview.setTag(holder);
            holder.Text_Trade_Info_View_Title = (TextView)convertview.findViewById(R.id.Text_Trade_Info_View_Title);
            holder.Text_Trade_Info_view_price = (TextView)convertview.findViewById(R.id.Text_Trade_Info_view_price);
            holder.Text_Trade_Info_View_Brief = (TextView)convertview.findViewById(R.id.Text_Trade_Info_View_Brief);
            holder.Text_Trade_Info_View_Addess = (TextView)convertview.findViewById(R.id.Text_Trade_Info_View_Addess);
            holder.Text_Trade_Info_View_Length = (TextView)convertview.findViewById(R.id.Text_Trade_Info_View_Length);
            holder.Text_View_Price_Name_1= (TextView)convertview.findViewById(R.id.Text_View_Price_Name_1);
            holder.Text_View_Price_Name_2= (TextView)convertview.findViewById(R.id.Text_View_Price_Name_2);
            holder.Imag_Trade_Info_View = (ImageView)convertview.findViewById(R.id.Imag_Trade_Info_View);
            holder.Linear_View_Info_Addess=(LinearLayout)convertview.findViewById(R.id.Linear_View_Info_Addess);
            holder.lin_Trade_Info_view_price=(LinearLayout)convertview.findViewById(R.id.lin_Trade_Info_view_price);
        }else{
            holder = (ViewHolder)convertview.getTag();
        }
        final TradeListBean bean=list.get(position);
        // A null entry skips all binding, so a recycled row keeps whatever the previous row wrote
        // into it.
        if(bean!=null){
            holder.Text_Trade_Info_View_Title.setText(bean.getTradeInfoName());
            // A null, blank or literal "null" price hides the whole price block; any other value
            // is framed by the two labels, e.g. "35" is shown as 人均 35 元.
            if(bean.getTradeInfoPrice()==null || bean.getTradeInfoPrice().trim().equals("") || bean.getTradeInfoPrice().trim().equals("null")){
                holder.lin_Trade_Info_view_price.setVisibility(View.GONE);
            }else{
                holder.lin_Trade_Info_view_price.setVisibility(View.VISIBLE);
                holder.Text_View_Price_Name_1.setText("人均");
                holder.Text_Trade_Info_view_price.setText(""+bean.getTradeInfoPrice());
                holder.Text_View_Price_Name_2.setText("元");
            }
            holder.Text_Trade_Info_View_Brief.setText(bean.getTradeInfoBrief());
            holder.Text_Trade_Info_View_Addess.setText(bean.getTradeInfoAddess());
            // A null, blank or "null" distance leaves the view untouched. Anything else must parse as a double, or
            // parseDouble throws NumberFormatException out of getView.
            String infoLength=bean.getTradeInfoLength();
            if(infoLength!=null && !infoLength.trim().equals("") && !infoLength.trim().equals("null")){

                double length=Double.parseDouble(infoLength.trim());

                // Values of at least one are shown in km with two decimals, e.g. "1.234" becomes
                // "1.23km".
                if (length >= 1) {
                    holder.Text_Trade_Info_View_Length.setText(String.format("%.2f",length)+"km");
                } else {
                    // Below one the value is scaled to metres, e.g. "0.4567" becomes "456.70m".
                    holder.Text_Trade_Info_View_Length.setText(String.format("%.2f",length*1000)+"m");
                }
            }
            String tradeInfoType=bean.getTradeInfoType();
            // A type other than "1" hides the price block even when a price is present, overriding
            // the choice made above; a null type keeps that choice.
            if(tradeInfoType!=null && !tradeInfoType.trim().equals("1")){
                holder.lin_Trade_Info_view_price.setVisibility(View.GONE);
            }
            // The image URL is the servicePictrue string resource followed by the entry's picture
            // field.
            Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue) + list.get(position).getTradeInfoPicture(),
                    holder.Imag_Trade_Info_View, options, animateFirstListener);

            // A new listener replaces the old one on each bind, so a recycled row opens the entry
            // it currently shows.
            holder.Linear_View_Info_Addess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent=new Intent(context,AddessTradeOne.class);
                    // The extras are read from the list when the tap happens, not when the row was
                    // bound.
                    intent.putExtra("lati", list.get(position).getTradeLati());
                    intent.putExtra("longt", list.get(position).getTradeLongt());
                    intent.putExtra("type", list.get(position).getTradeInfoType());
                    intent.putExtra("sellerid", list.get(position).getTradeInfoID());
                    intent.putExtra("sortid", list.get(position).getTradeInfoIndustryType());
                    // The ThemeHuoDongActivity takes precedence, then the FirstShoppingActivity,
                    // then the stored context.
                    if(activity!=null){
                        activity.startActivity(intent);
                    }
                    else if(activity2!=null){
                        activity2.startActivity(intent);
                    }
                    else{
                        context.startActivity(intent);
                    }

                }
            });

        }

        return convertview;
    }

    /**
     * Holds the views of one row layout so they are found once, at inflation.
     */
    static class ViewHolder {
        TextView Text_Trade_Info_View_Title;
        TextView Text_Trade_Info_view_price;
        TextView Text_Trade_Info_View_Brief;
        TextView Text_Trade_Info_View_Addess;
        TextView Text_Trade_Info_View_Length;
        TextView Text_View_Price_Name_1;
        TextView Text_View_Price_Name_2;
        ImageView Imag_Trade_Info_View;
        LinearLayout Linear_View_Info_Addess;
        LinearLayout lin_Trade_Info_view_price;
    }

    /**
     * Fades in a loaded bitmap over 500 ms only the first time its URI completes, so rows that
     * scroll back in show their image without animating again.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Synchronized because load callbacks and binding may touch it from different threads;
         * each distinct URI is added once.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap records nothing, so that URI can still fade in on a later successful
            // load.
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
}
