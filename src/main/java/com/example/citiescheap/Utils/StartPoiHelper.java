/*
 * Opens a keyword search for places around a given point through the Baidu map POI utility, using
 * the values fixed in the constructor. startPoiNearbySearch builds the search option from them and
 * shows a short Toast if the search fails to open.
 */
package com.example.citiescheap.Utils;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.poi.BaiduMapPoiSearch;
import com.baidu.mapapi.utils.poi.PoiParaOption;

public class StartPoiHelper {
    double mLat1 = 40.05087;  // 纬度
    double mLon1 = 116.30142; // 经度
    private String value = "";//分类关键字
    private Activity context;
    //构造函数
    public StartPoiHelper(Activity context,double lat,double lon,String value){
         this.context=context;
         this.mLat1=lat;
         this.mLon1=lon;
         this.value=value;
    }

    /**
     * 开始周边搜索
     */
    public void startPoiNearbySearch() {
        // LatLng takes latitude first, and the keyword and a fixed radius of 10000 complete the
        // option.
        LatLng pt_center = new LatLng(mLat1, mLon1);
        // 检索关键字
        PoiParaOption para = new PoiParaOption()
                .key(value)
                .center(pt_center)
                .radius(10000);
        // Any exception from opening the search is logged and reported to the user.
        try {
            BaiduMapPoiSearch.openBaiduMapPoiNearbySearch(para, context);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "无法打开周边搜索", Toast.LENGTH_SHORT).show();
        }
    }

}
