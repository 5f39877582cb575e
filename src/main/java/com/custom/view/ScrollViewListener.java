/*
 * Callback receiving a scroll view with its new and old x/y positions.
 */
package com.custom.view;

public interface ScrollViewListener {  
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);  
}
