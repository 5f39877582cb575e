/*
 * Shows a loading-wait popup below an anchor view and hides it. showWindow inflates a fresh layout
 * and dismisses any earlier window through stopShow. It then builds a window as wide as the
 * display and five sixths as tall, and shows it. stopShow dismisses the held window but keeps the
 * reference.
 */
package com.example.citiescheap.Utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.example.citiescheap.R;

public class myLoadWaitPop {
    Context context;
    public PopupWindow popupWindow;
    public View view;


    //侧方弹框
    public myLoadWaitPop(Context context) {
        this.context = context;
    }

    /**
     * Every call dismisses any previous window, then inflates and shows a new one, so
     * stopShow dismisses the one on screen.
     */
    public void showWindow(View parent) {
        LayoutInflater fatherLayout = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        view = fatherLayout.inflate(R.layout.all_load_waiting, null);
        // 创建PopupWindow对象
        stopShow();
        // The height uses integer math with the multiply first, so a 1280-pixel display gives 1280
        // * 5 / 6 = 1066 pixels, with the remainder dropped.
        popupWindow = new PopupWindow(view,
                ((WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getWidth(),
                ((WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getHeight() * 5 / 6);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manager = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        // The window is as wide as the display, so this offset is 0, for example 720 / 2 - 720 / 2
        // = 0.
        int xPos = (manager.getDefaultDisplay().getWidth() / 2 - popupWindow
                .getWidth() / 2);
        popupWindow.showAsDropDown(parent, xPos, 0);

    }


    public void stopShow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
