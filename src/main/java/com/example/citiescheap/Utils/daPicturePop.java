/*
 * Shows a popup holding a fixed logo image below an anchor view, and hides it again. showWindow
 * inflates the layout, sizes the window to the full display width and five sixths of the display
 * height, and shows it. stopShow dismisses the window and clears popupWindow, so the next
 * showWindow builds a fresh one. The public popupWindow and view fields let callers reach the
 * window directly.
 */
package com.example.citiescheap.Utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.citiescheap.R;

public class daPicturePop {
    Context context;
    public PopupWindow popupWindow;
    public View view;
    private ImageView Imag_DaPicture_PopDialog;

    //侧方弹框
    public daPicturePop(Context context) {
        this.context = context;
    }

    public void showWindow(View parent) {
        // The window is built and shown only when none is held. Because stopShow dismisses and
        // clears the field, a later call shows it again.
        if (popupWindow == null) {
            LayoutInflater fatherLayout = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 引入窗口配置文件
            view = fatherLayout.inflate(R.layout.da_picture_dialog_pop, null);
            Imag_DaPicture_PopDialog =(ImageView) view.findViewById(R.id.Imag_DaPicture_PopDialog);
            Imag_DaPicture_PopDialog.setBackgroundResource(R.drawable.logo_100);
            // 创建PopupWindow对象
            popupWindow = new PopupWindow(view,
                    ((WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getWidth(),
                    ((WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getHeight() * 5 / 6);
            // Because the window takes no focus and ignores outside touches, closing it is left to
            // stopShow.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            WindowManager manager = ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE));
            // The window is exactly as wide as the display, so this offset works out to 0 (for
            // example 1080 / 2 - 1080 / 2 = 0) and the window lines up with the anchor's left
            // edge.
            int xPos = (manager.getDefaultDisplay().getWidth() / 2 - popupWindow
                    .getWidth() / 2);
            popupWindow.showAsDropDown(parent, xPos, 0);

        }
    }


    public void stopShow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
