/*
 * Binds saved (favourited) trade entries into rows with name, brief, address and picture, and
 * writes an empty string where any of the three texts is null. The adapter does not remove entries
 * itself. Tapping a row's remove label sends the owner's Handler a message carrying the entry's
 * id, and the owner has to act on it. Pictures load through the shared Tools image loader, with
 * the same fade-on-first-load listener used by the other adapters.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

public class TradeInfoSCAdapter extends BaseAdapter {

    private Context context;
    private List<TradeListBean> list;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * The owner's handler; it must be non-null before any remove label is tapped.
	 */
	private Handler handler;
    
    public TradeInfoSCAdapter(Context context, List<TradeListBean> list,DisplayImageOptions options,Handler handler){
        this.context=context;
        this.list=list;
        this.options=options;
		this.handler=handler;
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
        return arg0;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        final ViewHolder holder;
        if(null == convertview){
            // A row is inflated only without a recycled view, and its holder is stored in the tag
            // for later reuse.
            convertview = LayoutInflater.from(context).inflate(R.layout.view_tradeinfo_shoucang, null);
            holder = new ViewHolder();
            convertview.setTag(holder);
             holder.Text_View_Trade_SC_Name = (TextView)convertview.findViewById(R.id.Text_View_Trade_SC_Name);
             holder.Text_View_Trade_SC_Remove = (TextView)convertview.findViewById(R.id.Text_View_Trade_SC_Remove);
             holder.Text_View_Trade_SC_Content = (TextView)convertview.findViewById(R.id.Text_View_Trade_SC_Content);
             holder.Text_Trade_Info_SC_Addess = (TextView)convertview.findViewById(R.id.Text_Trade_Info_SC_Addess);
             holder.Imag_View_Trade_SC_Title = (ImageView)convertview.findViewById(R.id.Imag_View_Trade_SC_Title);
        }else{
            holder = (ViewHolder)convertview.getTag();
        }
        // Null name, brief or address becomes "", so a recycled row never keeps the previous row's
        // text.
        holder.Text_View_Trade_SC_Name.setText(list.get(position).getTradeInfoName()==null ? "" : list.get(position).getTradeInfoName());
		holder.Text_View_Trade_SC_Content.setText(list.get(position).getTradeInfoBrief()==null ? "" : list.get(position).getTradeInfoBrief());
		holder.Text_Trade_Info_SC_Addess.setText(list.get(position).getTradeInfoAddess()==null ? "" : list.get(position).getTradeInfoAddess());
		holder.Text_Trade_Info_SC_Addess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		// The picture field is appended to the servicePictrue resource without a null check.
		Tools.imageLoader.displayImage(context.getString(R.string.servicePictrue) + list.get(position).getTradeInfoPicture(),
				holder.Imag_View_Trade_SC_Title, options, animateFirstListener);
		// Set again on each bind so the label always removes the row's current entry.
		holder.Text_View_Trade_SC_Remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtainMessage(3) sets what to 3; arg1 is also 3 and obj holds the entry id, so
				// the handler can match on either field.
				Message message=handler.obtainMessage(3);
				// The id is read at tap time, so it belongs to whatever entry sits at this
				// position when the tap happens.
				message.obj=list.get(position).getTradeInfoID();
				message.arg1=3;
				handler.sendMessage(message);
			}
		});

		
        return convertview;
    }

    static class ViewHolder {
        TextView Text_View_Trade_SC_Name;
        TextView Text_View_Trade_SC_Remove;
        TextView Text_View_Trade_SC_Content;
        TextView Text_Trade_Info_SC_Addess;
        ImageView Imag_View_Trade_SC_Title;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the URIs that have faded in are shared by every instance of this adapter.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
